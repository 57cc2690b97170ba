/*
 * Implements CryptoService by delegating to the CryptoHelper in ManagerRegistry. encrypt and
 * encryptWithTable call aesEncrypt, and encryptWithTable also records the given table name.
 * decrypt calls the static aesDecrypt. Any exception is logged and turned into "", so callers
 * cannot tell a failure apart from empty input.
 */
package com.lansabex.emm.client.core.support.sdk.security;

import android.util.Log;

import crypto.CryptoService;

import logging.Logger2;

import app.registry.ManagerRegistry;

public final class CryptoManagerImpl implements CryptoService {
    @Override
    public final String encrypt(String str) {
        CryptoHelper cryptoHelper = (CryptoHelper) ManagerRegistry.getCryptoHelper();
        // Null or empty input returns "" without touching the cipher.
        if (str != null && !str.isEmpty()) {
            try {
                return cryptoHelper.aesEncrypt(null, str);
            } catch (Exception e) {
                Logger2.error(CryptoHelper.class, true, Log.getStackTraceString(e));
            }
        }
        return "";
    }

    @Override
    public final String decrypt(String str) {
        CryptoHelper cryptoHelper = (CryptoHelper) ManagerRegistry.getCryptoHelper();
        if (str != null && !str.isEmpty()) {
            try {
                return CryptoHelper.aesDecrypt(str);
            } catch (Exception e) {
                Logger2.error(CryptoHelper.class, true, Log.getStackTraceString(e));
            }
        }
        return "";
    }

    @Override
    public final String encryptWithTable(String str, String str2) {
        CryptoHelper cryptoHelper = (CryptoHelper) ManagerRegistry.getCryptoHelper();
        // Only emptiness is checked, so str2 must be non-null or isEmpty throws
        // NullPointerException. A null or empty str skips the table update inside aesEncrypt.
        if (!str2.isEmpty()) {
            try {
                return cryptoHelper.aesEncrypt(str, str2);
            } catch (Exception e) {
                Logger2.error(CryptoHelper.class, true, Log.getStackTraceString(e));
            }
        }
        return "";
    }
}
