/*
 * Gives each entity the code from the EntityType annotation on its runtime class, read once and
 * cached; a subclass lacking that annotation makes getCode throw NullPointerException.
 */
package com.lansabex.emm.emmagent.core.actionentity.base;

public abstract class AbstractEntity implements Entity {

    private transient EntityType entityAnnotation;

    private EntityType getEntityAnnotation() {
        if (entityAnnotation == null) {
            entityAnnotation = getClass().getAnnotation(EntityType.class);
        }
        return entityAnnotation;
    }

    @Override
    public String getCode() {
        return getEntityAnnotation().code();
    }
}
