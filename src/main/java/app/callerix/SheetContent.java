/*
 * Holds the captured values for one of two composable sheet bodies. When Compose calls it with a
 * StabilityMarker scope, a Composer and an Integer flags word, it passes everything on to the
 * matching screen function. The fields are shared slots of type Object so that both constructors
 * can fill them with different types, and invoke casts them back by variant. Variant 0 renders the
 * CalleRix sheet from a view model, several State objects, a Density and a camera controller.
 * Variant 1 renders the QR-code sheet from strings, a bjw_2 host and a bijq_2 object.
 */
package app.callerix;

import app.dispatch.bjw_2;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.unit.Density;

import analytics.PageRecorder;

import app.camera.CameraController2;

import app.screen.StabilityMarker;

import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.bijq_2;

import qrcode.QrCodeDisplayScreenKt;

/** Composable sheet body; the variant selects which screen's sheet content is rendered with the captured values. */
public final class SheetContent implements Function3 {
    /**
     * The slots mean different things per variant: density holds a Density in variant 0 but a
     * String in variant 1, and themeState holds a CameraController2 or a String.
     */
    public final Object extraState;
    public final Object headerState;
    public final Object labelState;
    public final MutableState sheetState;
    public final int variant;
    public final Context context;
    public final Object density;
    public final Object model;
    public final PageRecorder config;
    public final Object themeState;
    public final Object valueState;

    /**
     * The only variant-1 constructor, chosen when the first argument is a String. Here the fifth
     * argument is config and the tenth is sheetState.
     */
    public SheetContent(String model, bjw_2 headerState, String labelState, String valueState, PageRecorder config, Context context, bijq_2 extraState, String density, String themeState, MutableState sheetState) {
        this.variant = 1;
        this.model = model;
        this.headerState = headerState;
        this.labelState = labelState;
        this.valueState = valueState;
        this.config = config;
        this.context = context;
        this.extraState = extraState;
        this.density = density;
        this.themeState = themeState;
        this.sheetState = sheetState;
    }

    /**
     * The only variant-0 constructor, told apart from the other by its CalleRixViewModel first
     * parameter. Its argument order follows the order the screen function expects.
     */
    public SheetContent(CalleRixViewModel model, PageRecorder config, MutableState sheetState, State headerState, Density density, CameraController2 themeState, State labelState, State valueState, Context context, State extraState) {
        this.variant = 0;
        this.model = model;
        this.config = config;
        this.sheetState = sheetState;
        this.headerState = headerState;
        this.density = density;
        this.themeState = themeState;
        this.labelState = labelState;
        this.valueState = valueState;
        this.context = context;
        this.extraState = extraState;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // Each branch casts fields back to the types its own constructor stored, so reusing a slot
        // for another type in one constructor would throw ClassCastException here.
        switch (this.variant) {
            case 0:
                final CalleRixViewModel viewModel = (CalleRixViewModel) this.model;
                final State header = (State) this.headerState;
                final Density densityValue = (Density) this.density;
                final CameraController2 cameraController = (CameraController2) this.themeState;
                final State label = (State) this.labelState;
                final State value = (State) this.valueState;
                final State extra = (State) this.extraState;
                // The three invoke arguments are added last as scope, composer and flags. The
                // flags Integer is unboxed, so a null would throw.
                return CalleRixScreenKt.calleRixSheetContent(viewModel, this.config, this.sheetState, header, densityValue, cameraController, label, value, this.context, extra, (StabilityMarker) obj, (Composer) obj2, ((Integer) obj3).intValue());
            default:
                final String modelText = (String) this.model;
                final bjw_2 host = (bjw_2) this.headerState;
                final String labelText = (String) this.labelState;
                final String valueText = (String) this.valueState;
                final bijq_2 scope = (bijq_2) this.extraState;
                final String densityText = (String) this.density;
                final String themeText = (String) this.themeState;
                // The same trailing arguments, but here config and context follow the four leading
                // values and sheetState comes just before the scope.
                return QrCodeDisplayScreenKt.qrCodeSheetContent(modelText, host, labelText, valueText, this.config, this.context, scope, densityText, themeText, this.sheetState, (StabilityMarker) obj, (Composer) obj2, ((Integer) obj3).intValue());
        }
    }
}
