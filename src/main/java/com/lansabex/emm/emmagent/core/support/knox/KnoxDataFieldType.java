package com.lansabex.emm.emmagent.core.support.knox;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A field of a {@link KnoxDataEntity}: its fixed length (0: a 3-digit length prefix), its position in the
 * message and its one-letter id.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface KnoxDataFieldType {

    int length();

    int priority();

    String shortenId();
}
