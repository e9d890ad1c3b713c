/*
 * Adapts a six-argument function interface to two static GlobalZenroBexInput entry points, chosen
 * by kind, that take an init param, a string, a list, an Integer and two Booleans.
 */
package app.chat;

import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam;

import java.util.List;

import kotlin.jvm.functions.Function6;

public final class ChatFunction6 implements Function6
{
    public final int kind;

    public ChatFunction6(int kind)
    {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object o, Object o2, Object o3, Object o4, Object o5, Object o6) {
        // Kind 0 calls onClearedWithParam and every other value calls
        // initializeNewSessionCallback. Each argument is cast by position, so a mis-ordered call
        // throws ClassCastException.
        switch (this.kind) {
            default:
                return GlobalZenroBexInput.initializeNewSessionCallback((GlobalZenroBexInitParam)o, (String)o2, (List)o3, (Integer)o4, (Boolean)o5, (Boolean)o6);
            case 0:
                return GlobalZenroBexInput.onClearedWithParam((GlobalZenroBexInitParam)o, (String)o2, (List)o3, (Integer)o4, (Boolean)o5, (Boolean)o6);
        }
    }
}
