package com.lansabex.emm.emmagent.core.actionentity.base;

/**
 * An enum constant with a display name and a value, matched by EnumUtils.nameOf and valueOf.
 */
public interface EMMEnum<V> {

    String getName();

    V getValue();
}
