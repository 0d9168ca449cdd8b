package com.brirelin.core.util;

import java.lang.reflect.Constructor;

/**
 * Reflection helpers for classes named in settings.
 */
public class IntroSpectionHelper {

    /**
     * Calls the object's public method without arguments and returns its result.
     */
    public static Object callFunktion(Object target, String functionName) {
        try {
            return target.getClass().getMethod(functionName).invoke(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot call " + target.getClass().getName() + "." + functionName + "()", e);
        }
    }

    /**
     * A new instance of the named class, loaded by the given class loader (the system's when null),
     * made by the constructor with those parameter types; null when no class is named.
     */
    public static Object createObjectByClassloader(String className, Class<?>[] parameterTypes, Object[] parameters,
            ClassLoader classLoader) throws ReflectiveOperationException {
        if (className == null || className.length() == 0) {
            return null;
        }
        ClassLoader loader = classLoader != null ? classLoader : IntroSpectionHelper.class.getClassLoader();
        Constructor<?> constructor = Class.forName(className, true, loader).getConstructor(parameterTypes);
        return constructor.newInstance(parameters);
    }
}
