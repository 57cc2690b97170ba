/*
 * Hands out one shared MessageManager through a nested holder class, whose static field the JVM
 * initializes once on the holder's first use, so every getInstance call returns the same instance.
 */
package com.lansabex.emm.emmagent.lib.message;

import com.lansabex.emm.emmagent.lib.AbstractManager;

/**
 * Message Lib interface
 */
public final class MessageManager extends AbstractManager {

    /**
     * Private so that only the holder can create an instance.
     */
    private MessageManager() {

    }

    /**
     * Get MessageManager singleton
     *
     * @return MessageManager singleton {@link MessageManager}
     */
    public static MessageManager getInstance() {
        return Singleton.getSharedMessageManager();
    }

    public static final class Singleton {
        private static final MessageManager INSTANCE = new MessageManager();

        public static MessageManager getSharedMessageManager() {
            return INSTANCE;
        }

        private Singleton() {

        }
    }
}
