package com.lansabex.emm.sdk.core.local.security;

import android.content.Context;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import unnamed.CryptoFacade;

/**
 * Sets up the SDK's crypto (CryptoFacade) and keeps the app-family seeds by alias.
 */
public class EMMSDKSecurityManager {
    private static Context context;
    private static final Map<String, byte[]> familySeeds = new HashMap<>();

    public static boolean initialize(Context ctx) {
        if (ctx == null) {
            return false;
        }
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        return CryptoFacade.getInstance(context).init(context, false);
    }

    /**
     * Sets the crypto up again with the context of the last initialize(Context); false before that.
     */
    public static boolean initialize() {
        return context != null && initialize(context);
    }

    /**
     * The alias (Base64 of its SHA-256) under which a family seed is kept; null for no seed.
     */
    public static synchronized String getFamilyKey(byte[] family) {
        if (family == null) {
            return null;
        }
        try {
            String alias = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(family), Base64.NO_WRAP);
            familySeeds.put(alias, family);
            return alias;
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static synchronized byte[] getFamilySeed(String alias) {
        return familySeeds.get(alias);
    }
}
