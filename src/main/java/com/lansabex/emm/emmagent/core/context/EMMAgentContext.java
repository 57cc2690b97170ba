/*
 * Lists the agent's two contexts, each pairing a name returned by getName with a storage-root
 * string returned by getValue.
 */
package com.lansabex.emm.emmagent.core.context;

import com.lansabex.emm.emmagent.core.actionentity.base.EMMEnum;

public enum EMMAgentContext implements EMMEnum<String> {

    /**
     * 직원용 컨텍스트
     */
    EMPLOYEE("Employee", ""),

    /**
     * 방문객용 컨텍스트
     */
    VISITOR("Visitor", "Visitor");


    private String name;
    /**
     * Returned by getValue, so EnumUtils.valueOf finds a context by this string rather than by its
     * name.
     */
    private String storageRoot;

    EMMAgentContext(String name, String storageRoot) {
        this.name = name;
        this.storageRoot = storageRoot;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return storageRoot;
    }
}
