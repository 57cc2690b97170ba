package com.lansabex.emm.emmagent.core.profile.general.policy;

/**
 * Level of the policies asked from the agent: those in force now, those of the server profile, or the initial
 * ones. getName is the name sent to the agent.
 */
public enum PolicyLevel {

    CURRENT("Current"),

    PROFILE("Profile"),

    INITIAL("Initial");

    private final String name;

    PolicyLevel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
