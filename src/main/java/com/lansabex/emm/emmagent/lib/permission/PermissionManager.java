package com.lansabex.emm.emmagent.lib.permission;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.RemoteException;

import com.lansabex.emm.emmagent.core.support.log.ExceptionLog;
import com.lansabex.emm.emmagent.lib.AbstractManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import java.util.List;

import unnamed.StringUtils;

/**
 * Permission Lib interface
 */
public final class PermissionManager extends AbstractManager {

    private PermissionManager() {
    }

    /**
     * Get PermissionManager singleton
     *
     * @return PermissionManager singleton {@link PermissionManager}
     */
    public static PermissionManager getInstance() {
        return Singleton.getSharedPermissionManager();
    }

    /**
     * Same holder pattern: one PermissionManager, created on first getInstance and shared by all
     * callers.
     */
    public static final class Singleton {
        private static final PermissionManager INSTANCE = new PermissionManager();

        public static PermissionManager getSharedPermissionManager() {
            return INSTANCE;
        }

        private Singleton() {
        }
    }

    /**
     * Check all permissions are granted
     *
     * @return true: All required permissions are granted<br>
     * false: otherwise
     */
    public boolean checkAllPermissionsGranted() throws EMMAgentLibException {
        String result;
        try {
            result = (String) checkAPIResult(agentBridge.checkAllPermissionsGranted(), "PrimitiveData");
            // parseBoolean yields true only for "true" in any letter case. Null, empty text or
            // anything else, such as "1", yields false, so an unexpected reply reads as not
            // granted.
            return Boolean.parseBoolean(result);
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }

    /**
     * Check all permissions are granted excluding sms permissions.
     *
     * @return true: All required permissions excluding sms are granted<br>
     * false: otherwise
     * @throws EMMAgentLibException exception
     */
    public boolean checkAllPermissionsGrantedExcludingSms() throws EMMAgentLibException {
        String result;

        try {
            result = (String) checkAPIResult(agentBridge.checkAllPermissionsGrantedExcludingSms(), "PrimitiveData");
            return Boolean.parseBoolean(result);
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }

    /**
     * Check all permissions are granted including sms permissions
     *
     * @return true: All required permissions including sms are granted<br>
     * false: otherwise
     * @throws EMMAgentLibException exception
     */
    public boolean checkAllPermissionsGrantedIncludingSms() throws EMMAgentLibException {
        // Holds the same key as the literal used in the two methods above; only the local name
        // differs.
        final String KNOX_KEY = "PrimitiveData";

        String result;
        try {
            result = (String) checkAPIResult(agentBridge.checkAllPermissionsGrantedIncludingSms(), KNOX_KEY);
            return Boolean.parseBoolean(result);
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }


    /**
     * Request all permissions
     *
     * @throws EMMAgentLibException exception
     */
    public void requestAllPermissions() throws EMMAgentLibException {
        try {
            // No key is given and the return value is ignored. The call is made only for its
            // effect and for any exception it raises.
            checkAPIResult(agentBridge.requestAllPermissions(), null);
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }

    /**
     * Request all permissions excluding sms permissions.
     *
     * @throws EMMAgentLibException exception
     */
    public void requestAllPermissionsExcludingSms() throws EMMAgentLibException {
        try {
            checkAPIResult(agentBridge.requestAllPermissionsExcludingSms(), null);
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }

    /**
     * Request all permissions including sms permissions.
     *
     * @throws EMMAgentLibException exception
     */
    public void requestAllPermissionsIncludingSms() throws EMMAgentLibException {
        try {
            checkAPIResult(agentBridge.requestAllPermissionsIncludingSms(), null);
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }

    /**
     * set permissions to exempt
     *
     * @param exemptPermissions Permissions that will not be requested
     * @throws EMMAgentLibException exception
     */
    public void setExemptUnnecessaryPermissions(List<String> exemptPermissions) throws EMMAgentLibException {
        try {
            // The list goes to the bridge unchanged. Permissions in it are the ones that will not
            // be requested.
            checkAPIResult(agentBridge.setExemptUnnecessaryPermissions(exemptPermissions), null);
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }

    /**
     * Query whether all permissions and consent are agreed
     *
     * @param context caller context
     * @throws EMMAgentLibException exception
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    public void startPermissionScreen(Context context) throws EMMAgentLibException {
        try {
            String result = (String) checkAPIResult(agentBridge.isAllPermissionsAndConsentAgreed(), "PrimitiveData");
            Boolean agreement = Boolean.parseBoolean(result);
        } catch (Exception e) {
            ExceptionLog.unexpected(e);
            throw new EMMAgentLibException(e);
        }

    }
}
