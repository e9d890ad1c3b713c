package app.zendario;

import com.callelor.moment.home.page.zendario.api.ZendaRioApi;
import com.callelor.moment.home.page.zendario.api.ZendaRioApiKt;

public final class ApiAccessor {
    public static final int $stable = 0;

    public static final ZendaRioApi _access$getApi(ApiAccessor accessor) {
        // Throws NullPointerException for a null accessor; otherwise returns ZendaRioApi.instance
        // on each call.
        accessor.getClass();
        ZendaRioApi.Companion.getClass();
        return ZendaRioApiKt.getInstance(ZendaRioApi.Companion);
    }
}
