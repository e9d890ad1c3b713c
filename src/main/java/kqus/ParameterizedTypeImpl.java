/*
 * Presents a raw class with the given type arguments as a ParameterizedType.
 */
package kqus;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class ParameterizedTypeImpl implements ParameterizedType {
    public final Class rawType;
    public final Type[] actualTypeArguments;

    public ParameterizedTypeImpl(Class rawType, Type[] actualTypeArguments) {
        super();
        this.rawType = rawType;
        this.actualTypeArguments = actualTypeArguments;
    }

    @Override
    public final Type[] getActualTypeArguments() {
        // Returns the stored array itself, so a caller that changes it changes this type too.
        return this.actualTypeArguments;
    }

    @Override
    public final Type getOwnerType() {
        // Always null, so the type reports no enclosing owner type.
        return null;
    }

    @Override
    public final Type getRawType() {
        return this.rawType;
    }
}
