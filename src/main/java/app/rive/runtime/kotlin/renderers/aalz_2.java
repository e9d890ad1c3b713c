/*
 * Packages a deferred two-argument call as a Runnable: the constructor stores an integer opcode
 * and two untyped values, and run later switches on the opcode to cast both values and hand them
 * to one fixed target method. The opcode alone picks the target, so whoever creates the object
 * must pair each opcode with values of the types that branch casts to; a mismatch surfaces as a
 * ClassCastException only when run executes.
 */
package app.rive.runtime.kotlin.renderers;

import android.content.Context;

import abconfig.AbConfigProvider;
import abconfig.ConfigCallback;

import quatevik.AnimationSpec;
import quatevik.QuateVikBinder;
import quatevik.QuateVikViewModel;

import com.bytedance.frameworks.baselib.network.asynctask.NetworkThreadFactory;
import com.google.android.material.datepicker.aay_2;
import com.google.android.material.datepicker.awcs;
import com.google.android.material.shape.apc;
import com.google.android.material.textfield.TextInputLayout;
import com.google.common.base.byie_2;
import com.google.common.collect.cyb_2;
import com.google.common.util.concurrent.aoy_2;
import com.google.common.util.concurrent.atk_2;
import com.journeyapps.barcodescanner.ah_2;

import resources.Strings;

import java.text.DateFormat;
import java.util.Date;

import kotlin.jvm.functions.Function1;

/* Runs one of several deferred calls, selected by the opcode, on the two stored arguments. */
public final /* synthetic */ class aalz_2 implements Runnable {
    /**
     * Selects the switch branch in run; final, so one instance performs the same call every time
     * it runs.
     */
    public final /* synthetic */ int opcode;
    /**
     * First argument of the chosen call, held as Object and cast inside run to the type the
     * selected branch needs.
     */
    public final /* synthetic */ Object first;
    /**
     * Second argument of the chosen call, cast per branch like first; for opcodes 4 and 7 it must
     * be a Runnable.
     */
    public final /* synthetic */ Object second;

    /**
     * Stores the three values unchanged and checks neither the opcode nor the argument types; no
     * call happens until run is invoked.
     */
    public /* synthetic */ aalz_2(final int opcode2, final Object first, final Object o2) {
        this.opcode = opcode2;
        this.first = first;
        second = o2;
    }

    @Override
    public final void run() {
        final int opcode = this.opcode;
        final Object o = second;
        final Object first = this.first;
        // Opcodes 0 through 28 each have a branch that returns right after its call; any other
        // value, including negatives or numbers above 28, falls to the default branch instead of
        // being rejected.
        switch (opcode) {
            case 0:
                Renderer.aalz((Function1) first, (RenderContextEvent) o);
                return;
            case 1:
                AbConfigProvider.fetch((String) first, (ConfigCallback) o);
                return;
            case 2:
                QuateVikBinder.bind((AnimationSpec) first, (QuateVikViewModel) o);
                return;
            case 3:
                androidx.window.layout.adapter.sidecar.a_2.aaod_2.a((androidx.window.layout.adapter.sidecar.a_2.aaod_2) first, (androidx.window.layout.am) o);
                return;
            case 4:
                NetworkThreadFactory.a((NetworkThreadFactory) first, (Runnable) o);
                return;
            case 5:
                // Opcode 5 is the one branch with inline logic: first supplies a text input layout
                // and a date format, and second is the text reported as invalid.
                final aay_2 watcher = (aay_2) first;
                final String s = (String) o;
                final TextInputLayout textInputLayout = watcher.a;
                final DateFormat dateFormat = watcher.aaod;
                final Context context = textInputLayout.getContext();
                // Builds a three-line error: the invalid-format message, the format hint filled
                // with second, and an example showing today's date in the stored date format.
                // Spaces in both inserted values become U+00A0 no-break spaces so neither value is
                // split across lines; for example, the pattern "MMM d, yyyy" is shown as one
                // unbroken run.
                textInputLayout.setError(context.getString(Strings.mtrl_picker_invalid_format) + "\n" + String.format(context.getString(Strings.mtrl_picker_invalid_format_use), s.replace(' ', '\u00a0')) + "\n" + String.format(context.getString(Strings.mtrl_picker_invalid_format_example), dateFormat.format(new Date(awcs.getTodayCalendar().getTimeInMillis())).replace(' ', '\u00a0')));
                // Runs only after setError, so the error text is already on the layout when this
                // follow-up call starts.
                watcher.a();
                return;
            case 6:
                ((aoy_2) first).alqn((cyb_2) o);
                return;
            case 7:
                atk_2.a((byie_2) first, (Runnable) o);
                return;
            case 8:
                ((ah_2) ((apc) first).aalz).acuf((com.journeyapps.barcodescanner.aalz_2) o);
                return;
            case 9:
                com.meizu.cloud.pushsdk.b.a_2.a((com.meizu.cloud.pushsdk.b.a_2) first, (Context) o);
                return;
            // Opcodes 10 through 28 and the default all route to static methods of one manager
            // class; some take a manager instance plus an event model, others a model plus a
            // strategy builder, or a string with JSON data.
            case 10:
                com.reyun.solar.engine.SolarEngineManager.bom((java.lang.String) first, (java.lang.String) o);
                return;
            case 11:
                com.reyun.solar.engine.SolarEngineManager.alw((com.reyun.solar.engine.SolarEngineManager) first, (com.reyun.solar.engine.infos.SEAppAchieveLevelModel) o);
                return;
            case 12:
                com.reyun.solar.engine.SolarEngineManager.aop((com.reyun.solar.engine.infos.SEAppGameInitInfoModel) first, (com.reyun.solar.engine.partner.StrategyBuilder) o);
                return;
            case 13:
                com.reyun.solar.engine.SolarEngineManager.aizi((com.reyun.solar.engine.SolarEngineManager) first, (com.reyun.solar.engine.infos.SEAppGetCoinsModel) o);
                return;
            case 14:
                com.reyun.solar.engine.SolarEngineManager.aeg((com.reyun.solar.engine.infos.SEAppGetCoinsModel) first, (com.reyun.solar.engine.partner.StrategyBuilder) o);
                return;
            case 15:
                com.reyun.solar.engine.SolarEngineManager.bnfg((java.lang.String) first, (org.json.JSONArray) o);
                return;
            case 16:
                com.reyun.solar.engine.SolarEngineManager.ah((com.reyun.solar.engine.SolarEngineManager) first, (com.reyun.solar.engine.infos.SEAppAdShowEndModel) o);
                return;
            case 17:
                com.reyun.solar.engine.SolarEngineManager.bb((com.reyun.solar.engine.SolarEngineManager) first, (com.reyun.solar.engine.infos.SEAppCostCoinsModel) o);
                return;
            case 18:
                com.reyun.solar.engine.SolarEngineManager.bny((com.reyun.solar.engine.SolarEngineManager) first, (com.reyun.solar.engine.infos.SEAppGameInitInfoModel) o);
                return;
            case 19:
                com.reyun.solar.engine.SolarEngineManager.aalz((com.reyun.solar.engine.SolarEngineManager) first, (com.reyun.solar.engine.infos.SEAppEndPlayModel) o);
                return;
            case 20:
                com.reyun.solar.engine.SolarEngineManager.awt((java.lang.String) first, (org.json.JSONObject) o);
                return;
            case 21:
                com.reyun.solar.engine.SolarEngineManager.awcs((com.reyun.solar.engine.infos.SEAppAdShowEndModel) first, (com.reyun.solar.engine.partner.StrategyBuilder) o);
                return;
            case 22:
                com.reyun.solar.engine.SolarEngineManager.bc((com.reyun.solar.engine.SolarEngineManager) first, (com.reyun.solar.engine.infos.SEAppUpdateLevelModel) o);
                return;
            case 23:
                com.reyun.solar.engine.SolarEngineManager.acuf((com.reyun.solar.engine.infos.PresetEventType) first, (org.json.JSONObject) o);
                return;
            case 24:
                com.reyun.solar.engine.SolarEngineManager.an((com.reyun.solar.engine.infos.SEAppAdShowStartModel) first, (com.reyun.solar.engine.partner.StrategyBuilder) o);
                return;
            case 25:
                com.reyun.solar.engine.SolarEngineManager.am((com.reyun.solar.engine.SolarEngineManager) first, (com.reyun.solar.engine.infos.SEAppStartPlayModel) o);
                return;
            case 26:
                com.reyun.solar.engine.SolarEngineManager.bdva((com.reyun.solar.engine.SolarEngineManager) first, (com.reyun.solar.engine.infos.SEAppAdShowStartModel) o);
                return;
            case 27:
                com.reyun.solar.engine.SolarEngineManager.atk((com.reyun.solar.engine.infos.SEAppAdButtonClickModel) first, (com.reyun.solar.engine.partner.StrategyBuilder) o);
                return;
            case 28:
                com.reyun.solar.engine.SolarEngineManager.bl((com.reyun.solar.engine.SolarEngineManager) first, (com.reyun.solar.engine.infos.SEAppAdButtonClickModel) o);
                return;
            // Reached for every opcode not matched above, so an unexpected opcode still performs
            // this call rather than doing nothing.
            default:
                com.reyun.solar.engine.SolarEngineManager.anj((com.reyun.solar.engine.infos.SEAppUpdateLevelModel) first, (com.reyun.solar.engine.partner.StrategyBuilder) o);
                break;
        }
    }
}
