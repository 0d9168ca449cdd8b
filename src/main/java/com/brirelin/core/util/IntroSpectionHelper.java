package com.brirelin.core.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Reflection helpers for classes named in settings.
 */
public class IntroSpectionHelper {

    /**
     * Calls the public method without arguments of the named class and returns its result; a
     * method that is not static is called on a new instance made by the constructor without
     * arguments.
     */
    public static Object callFunktion(String className, String functionName) {
        try {
            Class<?> type = Class.forName(className);
            Method method = type.getMethod(functionName);
            // Static methods are called with a null target; any other needs a constructor without
            // arguments that can be called from here.
            Object target = Modifier.isStatic(method.getModifiers()) ? null : type.getDeclaredConstructor().newInstance();
            return method.invoke(target);
        } catch (ReflectiveOperationException e) {
            // Every reflective failure, including an exception thrown by the called method itself,
            // becomes an IllegalArgumentException with the cause kept.
            throw new IllegalArgumentException("cannot call " + className + "." + functionName + "()", e);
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
        // With no loader given, the loader that loaded this class is used.
        ClassLoader loader = classLoader != null ? classLoader : IntroSpectionHelper.class.getClassLoader();
        // The class is initialized on loading; getConstructor finds only public constructors whose
        // parameter types match exactly.
        Constructor<?> constructor = Class.forName(className, true, loader).getConstructor(parameterTypes);
        return constructor.newInstance(parameters);
    }
}
