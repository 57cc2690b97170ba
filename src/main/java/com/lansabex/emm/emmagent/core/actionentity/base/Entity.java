package com.lansabex.emm.emmagent.core.actionentity.base;

/**
 * An agent entity, known by the code of its {@link EntityType}.
 */
public interface Entity {

    String getCode();
}
