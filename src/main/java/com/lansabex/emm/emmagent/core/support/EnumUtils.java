/*
 * Maps enum constants to and from strings, preferring the EMMEnum getName and getValue accessors
 * and falling back to toString for enums that do not implement EMMEnum. Lookups scan the constants
 * in declaration order and return the first match, or null when none matches or the input is null.
 */
package com.lansabex.emm.emmagent.core.support;

import com.lansabex.emm.emmagent.core.actionentity.base.EMMEnum;
import com.lansabex.emm.emmagent.core.support.log.ExceptionLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class EnumUtils {

    private EnumUtils() {

    }

    public static String getName(Object enumConstant) {
        String name = null;
        // Null and non-enum arguments give null.
        if (enumConstant != null && enumConstant.getClass().isEnum()) {
            try {
                // A cast failure means the enum does not implement EMMEnum, so its toString is
                // used instead.
                name = EMMEnum.class.cast(enumConstant).getName();
            } catch (ClassCastException e) {
                ExceptionLog.conditional(e);
                name = enumConstant.toString();
            }
        }
        return name;
    }

    public static <T extends Enum<T>> T nameOf(Class<T> enumType, String name) {
        List<Enum<T>> list = new ArrayList<Enum<T>>();
        list.addAll(Arrays.asList(enumType.getEnumConstants()));
        Enum<T> target = null;
        for (Enum<T> e : list) {
            try {
                String code = EMMEnum.class.cast(e).getName();
                // A null name matches nothing, so every constant is skipped and the result is
                // null.
                if (name == null) {
                    continue;
                }
                // For example, nameOf(EMMAgentContext.class, "Visitor") matches VISITOR through
                // getName.
                if (name.equals(code)) {
                    target = e;
                    break;
                }
            } catch (ClassCastException castException) {
                // For an enum outside EMMEnum, each constant fails the cast and is logged, then
                // compared by toString.
                ExceptionLog.conditional(castException);
                if (name != null && name.equals(e.toString())) {
                    target = e;
                    break;
                }
            }
        }
        return (T) target;
    }

    public static <T extends Enum<T>, V> T valueOf(Class<T> enumType, V value) {
        List<Enum<T>> list = new ArrayList<Enum<T>>();
        list.addAll(Arrays.asList(enumType.getEnumConstants()));
        Enum<T> target = null;
        for (Enum<T> e : list) {
            try {
                // The cast is unchecked, so a value of another type, such as an Integer against
                // String values, fails equals and finds nothing.
                V curValue = (V) EMMEnum.class.cast(e).getValue();
                if (value == null) {
                    continue;
                }
                // For example, valueOf(EMMAgentContext.class, "Visitor") matches VISITOR through
                // its storage root.
                if (value.equals(curValue)) {
                    target = e;
                    break;
                }
            } catch (ClassCastException castException) {
                ExceptionLog.conditional(castException);
                if (value != null && value.equals(e.toString())) {
                    target = e;
                    break;
                }
            }
        }
        return (T) target;
    }

}
