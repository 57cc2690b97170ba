/*
 * Holds three shared string constants: a fully qualified class name, that class's package, and one
 * further identifier.
 */
package com.lansabex.push.agent.constants;

public class PushConstants {
    public static final String CLASSNAME_NAME = "com.lansabex.push.agent.PushService";
    public static final String PACKAGE_NAME = "com.lansabex.push.agent";
    public static final String KNOX_VERSION1 = "sec_container_1";
}
