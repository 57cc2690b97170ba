/*
 * CryptoService that wraps MessageDataEncryptionFactory for client-side message exchange. The
 * factory is created lazily by initFactory, which the constructor calls, with Target.CLIENT and a
 * MessageHandler built with 26 and this instance. encrypt builds a request from the tenant id held
 * in SharedInstanceCache and the device id and server public key from the provisioning data.
 * decodeMessage analyses an incoming message using the provisioned private key. Both hold the
 * MessageCrypto class lock, so these calls run one at a time across all instances. decrypt and
 * encryptWithTable only return null.
 */
package com.lansabex.emm.client.core.support.sdk.security;

import android.util.Base64;
import android.util.Log;

import com.lansabex.emm.emmagent.core.support.message.AlertException;
import com.lansabex.emm.emmagent.core.support.message.EncryptBuilder;
import com.lansabex.emm.emmagent.core.support.message.MessageData;
import com.lansabex.emm.emmagent.core.support.message.MessageDataEncryptionFactory;
import com.lansabex.emm.emmagent.core.support.message.Target;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;

import crypto.CryptoService;

import logging.Logger2;

import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;

import messaging.MessageHandler;

import app.model.ProvisionData;

public final class MessageCrypto implements CryptoService {
    /**
     * Null until initFactory runs. Every use below first calls initFactory.
     */
    public MessageDataEncryptionFactory messageFactory = null;

    /**
     * Parses the provisioned private key through CryptoHelper.loadPrivateKey. A parse failure is
     * logged and gives null, which decodeMessage then passes to analyzeMessage.
     */
    public static PrivateKey getPrivateKey() {
        Class<MessageCrypto> cls = MessageCrypto.class;
        // Java monitors are reentrant, so decodeMessage can call this method while it already
        // holds the same class lock.
        synchronized (MessageCrypto.class) {
            try {
                ProvisionData provisionData = ManagerRegistry.getAccountStore().getProvision();
                String privateKey = provisionData.getPrivateKey();
                return ((CryptoHelper) ManagerRegistry.getCryptoHelper()).loadPrivateKey(privateKey);
            } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
                Logger2.error(cls, true, Log.getStackTraceString(e));
                return null;
            }
        }
    }

    public final void initFactory() {
        // The null check means the factory is created once per instance, and the calls made while
        // holding the class lock reuse it.
        if (this.messageFactory == null) {
            this.messageFactory = MessageDataEncryptionFactory.getInstance(Target.CLIENT, new MessageHandler(26, this));
        }
    }

    public final MessageData decodeMessage(String str) throws AlertException, IOException {
        MessageData messageDataAnalyzeMessage;
        synchronized (MessageCrypto.class) {
            initFactory();
            // Exceptions from analyzeMessage, AlertException and IOException, are not caught here
            // and reach the caller.
            messageDataAnalyzeMessage = this.messageFactory.analyzeMessage(str, getPrivateKey());
        }
        return messageDataAnalyzeMessage;
    }

    @Override
    public final String encryptWithTable(String str, String str2) {
        return null;
    }

    @Override
    public final String encrypt(String str) {
        String message;
        Class<MessageCrypto> cls = MessageCrypto.class;
        synchronized (MessageCrypto.class) {
            initFactory();
            try {
                ProvisionData provisionData = ManagerRegistry.getAccountStore().getProvision();
                String tenantId = SharedInstanceCache.getSharedInstance().getValue("TENANT_ID");
                String serverPublicKey = provisionData.getServerPublicKey();
                String clientId = provisionData.getDeviceId();
                // The provisioned server key is Base64-decoded and turned into an RSA PublicKey,
                // using the factory's provider list and log.
                PublicKey publicKeyByteToPublicKey = EncryptBuilder.byteToPublicKey(Base64.decode(serverPublicKey, 0), "RSA", this.messageFactory.getProviderList(), this.messageFactory.getLog());
                // The request is built from tenant id, device id, plaintext and server key, and
                // only its message string is returned.
                message = this.messageFactory.makeRequest(tenantId, clientId, str, publicKeyByteToPublicKey).getMessage();
            } catch (Exception e) {
                Logger2.error(cls, true, Log.getStackTraceString(e));
                // Any failure returns null, unlike CryptoManagerImpl, which returns "".
                return null;
            }
        }
        return message;
    }

    @Override
    public final String decrypt(String str) {
        // This method always returns null. Incoming messages are decoded through decodeMessage
        // instead.
        Logger2.error(MessageCrypto.class, true, "Decrypt, this method is not used. please refer to getMessage() method instead");
        return null;
    }

    public MessageCrypto() {
        initFactory();
    }
}
