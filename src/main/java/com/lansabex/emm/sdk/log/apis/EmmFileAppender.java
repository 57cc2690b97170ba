/*
 * Package-private Logback FileAppender subclass adding only an explicit no-argument constructor.
 */
package com.lansabex.emm.sdk.log.apis;

import ch.qos.logback.core.FileAppender;

class EmmFileAppender<E> extends FileAppender<E> {

    public EmmFileAppender() {
    }

}
