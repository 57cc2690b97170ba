/*
 * Reflection helpers that look up fields and methods along a class hierarchy, read or write field
 * values by temporarily lifting access checks, and write a class's structure to logcat. Lookup
 * runs in two passes: getFindField and getFindMethod first walk the getDeclared* calls from the
 * runtime class upward, stopping before Object, then fall back to the public getField or getMethod
 * search. getFieldObj and setValue take the Field such a lookup returns and restore its original
 * accessible flag in a finally block, so the flag is left as found even when get or set throws.
 * The describe and display methods only log and keep no state.
 */
package com.lansabex.emm.sdk.core.local.utils;

import android.util.Log;

import com.lansabex.emm.sdk.core.apis.sso.EMMSSO;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.EmmReflectionException;

public class ReflectionUtils {
    private static final String TAG = "";

    private static void classReflection(Class<?> clz) {
    }

    /**
     * Walks from clz up through its superclasses, trying getDeclaredField at each level so that
     * private and protected fields of ancestors are found. The first match wins, so a field
     * shadowed in a subclass hides the ancestor's. Object is searched only when clz is Object
     * itself, because the loop condition stops before moving on to it.
     */
    private static Field getDeclaredField(Class<?> clz, String mName) {
        Field field = null;
        Class<?> tmpClass = clz;
        do {
            try {
                field = tmpClass.getDeclaredField(mName);
            } catch (NoSuchFieldException e) {
            }
            tmpClass = tmpClass.getSuperclass();
        } while ((null == field) && (tmpClass != null && !tmpClass.equals(Object.class)));
        return field;
    }

    /**
     * Same walk using getField, which sees only public fields but already includes those inherited
     * from superclasses and interfaces, so a match normally comes from the first level tried.
     */
    private static Field getField(Class<?> clz, String mName) {
        Field field = null;
        Class<?> tmpClass = clz;
        do {
            try {
                field = tmpClass.getField(mName);
            } catch (NoSuchFieldException e) {
            }
            tmpClass = tmpClass.getSuperclass();
        } while ((null == field) && (tmpClass != null && !tmpClass.equals(Object.class)));
        return field;
    }

    /**
     * Returns null both when no field is found and when the field holds null, so callers cannot
     * tell the two apart. Because obj has static type Object, the getFindField(Object, String)
     * overload is chosen even when a Class is passed, so a Class argument searches
     * java.lang.Class's own fields rather than that class's static fields.
     */
    public static Object getFieldObj(Object obj, String mName)
            throws IllegalAccessException {
        Object ret = null;
        Field field = getFindField(obj, mName);
        if (null != field) {
            boolean isAccessible = field.isAccessible();
            try {
                field.setAccessible(true);
                ret = field.get(obj);
            } finally {
                field.setAccessible(isAccessible);
            }
        }
        return ret;
    }

    /**
     * Class-based lookup that tries declared fields along the superclass chain first, then public
     * fields, including interface constants, through getField; it returns null when neither search
     * finds mName.
     */
    public static Field getFindField(Class<?> clz, String mName) {
        Field field = getDeclaredField(clz, mName);
        if (field == null) {
            field = getField(clz, mName);
        }
        return field;
    }


    /**
     * Any failure, including an access error or a type mismatch from Field.set, reaches the caller
     * as a new plain Exception with no message or cause. For a static field, Field.set ignores
     * obj, so null may be passed.
     */
    public static void setValue(Field field, Object obj, Object value)
            throws Exception {
        try {
            boolean isAccessible = field.isAccessible();
            try {
                field.setAccessible(true);
                field.set(obj, value);
            } finally {
                field.setAccessible(isAccessible);
            }
        } catch (Exception e) {
            throw new Exception();
        }
    }

    /**
     * The static type of clz is Class<?>, so this call binds to the private classReflection(Class)
     * overload rather than recursing into this method.
     */
    public static void classReflection(Object param) {
        try {
            Class<?> clz = param.getClass();
            classReflection(clz);
        } catch (EmmReflectionException e2) {
        }
    }

    /**
     * Same superclass walk as the Class-based variant, starting from obj's runtime class; a null
     * obj throws NullPointerException from getClass.
     */
    private static Field getDeclaredField(Object obj, String mName) {
        Field field = null;
        Class<?> clz = obj.getClass();
        do {
            try {
                field = clz.getDeclaredField(mName);
            } catch (NoSuchFieldException e) {
            }
            clz = clz.getSuperclass();
        } while ((null == field) && (clz != null && !clz.equals(Object.class)));

        return field;
    }

    private static Field getField(Object obj, String mName) {
        Field field = null;
        Class<?> clz = obj.getClass();
        do {
            try {
                field = clz.getField(mName);
            } catch (NoSuchFieldException e) {
            }
            clz = clz.getSuperclass();
        } while ((null == field) && (clz != null && !clz.equals(Object.class)));

        return field;
    }

    /**
     * Reads through a Field the caller already holds, with the same save-and-restore of the
     * accessible flag; for a static field, obj is ignored.
     */
    public static Object getFieldObj(Field field, Object obj, String mName)
            throws IllegalAccessException {
        Object ret = null;
        boolean isAccessible = field.isAccessible();
        try {
            field.setAccessible(true);
            ret = field.get(obj);
        } finally {
            field.setAccessible(isAccessible);
        }
        return ret;
    }

    /**
     * Object-based counterpart of the Class lookup: it searches from obj.getClass(), declared
     * fields before public ones.
     */
    public static Field getFindField(Object obj, String mName) {
        Field field = getDeclaredField(obj, mName);
        if (field == null) {
            field = getField(obj, mName);
        }
        return field;
    }

    /**
     * When the field's type name matches the EMMSSO.substring constant, setBoolean writes the
     * value directly. Every other field receives the value autoboxed to Boolean through set.
     * Failures are rethrown as a plain Exception, as in the Object overload.
     */
    public static void setValue(Field field, Object obj, boolean value)
            throws Exception {
        try {
            boolean isAccessible = field.isAccessible();
            try {
                field.setAccessible(true);
                Class<?> clz = field.getType();
                if (EMMSSO.substring("", 95).equals(clz.getName())) {
                    field.setBoolean(obj, value);
                } else {

                    field.set(obj, value);
                }
            } finally {
                field.setAccessible(isAccessible);
            }
        } catch (Exception e) {
            throw new Exception();
        }
    }

    /**
     * Visits the runtime class and each superclass below Object. param must be of a class other
     * than Object, because for a plain Object the loop steps to a null superclass before
     * clz.equals is called.
     */
    public static void classReflectionRecursive(Object param) {
        Class<?> clz = param.getClass();

        do {
            classReflection(clz);
            clz = clz.getSuperclass();

        } while (!clz.equals(Object.class));
    }

    /**
     * Logs modifiers, then declared fields, then declared methods, in that order. An interface
     * then gets only a name entry, while a class gets a name entry followed by its directly
     * implemented interfaces and its declared constructors. name is used only in the log text and
     * is not checked against clz.
     */
    public static void describeClassOrInterface(Class<?> clz, String name) {
        try {
            displayModifiers(clz.getModifiers());
            displayFields(clz.getDeclaredFields());
            displayMethods(clz.getDeclaredMethods());

            if (clz.isInterface()) {
                Log.d(EMMSSO.substring("", 122), EMMSSO.substring("", 57) + name);
            } else {
                Log.d(EMMSSO.substring("", 75), EMMSSO.substring("", 50) + name);
                displayInterfaces(clz.getInterfaces());
                displayConstructors(clz.getDeclaredConstructors());
            }
        } catch (EmmReflectionException e) {
        }

    }

    /**
     * Logs a header only when the array is non-empty, then one entry per constructor with its
     * toString signature; a null array throws NullPointerException.
     */
    public static void displayConstructors(Constructor<?>[] clz) {
        if (clz.length > 0) {
            Log.d(EMMSSO.substring("", 4), EMMSSO.substring("", 116));

            for (int i = 0; i < clz.length; i++) {
                Log.d(EMMSSO.substring("", 63), clz[i].toString());
            }
        }
    }

    /**
     * Same shape as displayConstructors: a header, then one entry per field's toString, and
     * nothing at all for an empty array.
     */
    public static void displayFields(Field[] fields) {
        if (fields.length > 0) {

            Log.d(EMMSSO.substring("", 79), EMMSSO.substring("", 12));
            for (int i = 0; i < fields.length; i++) {
                Log.d(EMMSSO.substring("", 28), fields[i].toString());
            }
        }
    }

    /**
     * Each interface is logged by its binary name under an empty tag.
     */
    public static void displayInterfaces(Class<?>[] interfaces) {
        try {
            if (interfaces.length > 0) {
                Log.d(EMMSSO.substring("", 6), EMMSSO.substring("", 104));
                for (int i = 0; i < interfaces.length; i++) {
                    Log.d("", interfaces[i].getName());
                }
            }
        } catch (EmmReflectionException e) {
        }
    }

    public static void displayMethods(Method[] methods) {
        if (methods.length > 0) {
            Log.d(EMMSSO.substring("", 90), EMMSSO.substring("", 96));
            for (int i = 0; i < methods.length; i++) {
                Log.d(EMMSSO.substring("", 123), methods[i].toString());
            }
        }
    }

    /**
     * Modifier.toString turns the bit mask into keywords; for example, 17 (PUBLIC 1 | FINAL 16) is
     * logged as "public final".
     */
    public static void displayModifiers(int modifiers) {
        try {
            Log.d(EMMSSO.substring("", 24), EMMSSO.substring("", 124) + Modifier.toString(modifiers));
        } catch (EmmReflectionException e) {
        }
    }

    /**
     * Recursively collects the declared fields of clazz and then of each superclass up to and
     * including Object, subclass fields first; a field shadowed in a subclass appears once per
     * declaring class. For an interface, getSuperclass is null, so only its own fields are
     * returned. Example: if B extends A, A declares x and B declares y, the result is [y, x]
     * followed by any fields Object declares.
     */
    @SuppressWarnings("rawtypes")
    public static Field[] getAllFields(Class clazz) {
        ArrayList<Field> fields = new ArrayList<Field>();
        fields.addAll(Arrays.asList(clazz.getDeclaredFields()));
        if (clazz.getSuperclass() != null) {
            fields.addAll(Arrays.asList(getAllFields(clazz.getSuperclass())));
        }
        return fields.toArray(new Field[0]);
    }

    /**
     * Needs the exact parameter types: a method declared with int is not found when Integer.class
     * is passed. The walk stops before Object, as in the field lookup.
     */
    private static Method getDeclaredMethod(Object obj, String mName,
                                            Class<?>[] paramArgs) {
        Method method = null;
        Class<?> clz = obj.getClass();
        do {
            try {
                method = clz.getDeclaredMethod(mName, paramArgs);
            } catch (NoSuchMethodException e) {
            }
            clz = clz.getSuperclass();
        } while ((null == method) && (clz != null && !clz.equals(Object.class)));
        return method;
    }

    /**
     * Declared methods of any access along the superclass chain come first; if none match,
     * getMethod finds public ones, including those inherited from Object and from interfaces.
     * Example: getFindMethod(obj, "toString", null) misses in the declared walk when no class
     * below Object overrides it, and getMethod then returns Object.toString.
     */
    public static Method getFindMethod(Object obj, String mName,
                                       Class<?>[] paramArgs) {
        Method method = getDeclaredMethod(obj, mName, paramArgs);
        if (method == null) {
            method = getMethod(obj, mName, paramArgs);
        }
        return method;
    }

    private static Method getMethod(Object obj, String mName,
                                    Class<?>[] paramArgs) {
        Method method = null;
        Class<?> clz = obj.getClass();
        do {
            try {
                method = clz.getMethod(mName, paramArgs);
            } catch (NoSuchMethodException e) {
            }
            clz = clz.getSuperclass();
        } while ((null == method) && (clz != null && !clz.equals(Object.class)));
        return method;
    }

}
