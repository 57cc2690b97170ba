/*
 * Stores the signed-in account, the provisioning record and the user details. Each is kept in a
 * field and persisted through the shared instance cache. getAuthentication, getProvision and
 * loadUserMeta fill their fields from authentication.dat, provision.dat and user_meta.dat when
 * they are empty. Each save deletes its file, sets the field and writes JSON back. User detail XML
 * passes through parseUserXml into xmlValues; its mapped tags also fill userMeta, which is then
 * rewritten to user_meta.dat. Static helpers grade a password with a numeric code and keep a hash
 * of the screen lock password, and the short methods near the end only delegate.
 */
package app.auth2;

import android.util.Log;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.lansabex.emm.emmagent.lib.BindManager;
import com.lansabex.emm.emmagent.lib.EMMAgentManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import java.io.StringReader;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import agent.EmmAgentBase;
import common.EmmException;
import logging.Logger2;
import app.device.DeviceAdminChecker;
import app.model.AuthenticationInfo;
import app.model.PasswordComplexity;
import app.model.ProvisionData;
import app.model.UserMeta;
import app.model2.PasswordPolicy;
import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;
import app.storage.SecureStorage;
import app.util.HashUtils;

public final class AccountStore {

    /**
     * Cached authentication; null until getAuthentication or saveAuthentication fills it, and this
     * class never sets it back to null afterwards.
     */
    public AuthenticationInfo authInfo;
    /**
     * Cached provisioning record; getProvision replaces a null here with an empty record.
     */
    public ProvisionData provisionInfo;
    /**
     * Text of parsed XML tags keyed by the tag name's String.hashCode() rather than the name
     * itself; saveEmployeeData sets it back to null on empty input.
     */
    public SparseArray<String> xmlValues;
    
    /**
     * User metadata from user_meta.dat, from parsed XML or from updateUserMeta; null until one of
     * these supplies it.
     */
    public UserMeta userMeta;
    {
        xmlValues = null;
        provisionInfo = null;
        authInfo = null;
        userMeta = null;
    }

    // true when three consecutive bytes ascend by one
    public static boolean hasSequence(String value) {
        // Bytes come from the platform default charset. Example: "x123" gives 120,49,50,51, and at
        // i=1 the bytes 49,50,51 each step up by one, so the result is true; "321" is false
        // because only rising runs count.
        byte[] bytes = value.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            // The j bound stops reads past the end, so strings shorter than three bytes return
            // false.
            int j = i+2;
            if ((j < bytes.length) && (bytes[i] + 1 == bytes[i + 1]) && ((bytes[i] + 2) == bytes[i+2])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the code of the first failing check, in this order: 2 too short, 8 no uppercase, 9
     * no digit, 4 a rising three-byte run when runs are not allowed, 10 no special character; 0
     * when all pass. Example: with minimum 8 and capitals required, "abcdefgh" returns 8 before
     * the run check sees "abc".
     */
    public static int validatePassword(PasswordPolicy passwordPolicy, String password) {
        boolean useCapitalChar = passwordPolicy.isUseCapitalChar();
        boolean allowContinuousThreeChar = passwordPolicy.isAllowContinuousThreeChar();
        boolean useNumber = passwordPolicy.isUseNumber();
        boolean useSpecialChar = passwordPolicy.isUseSpecialChar();
        
        int minimumLength = passwordPolicy.getMinimumLength();
        if (password.length() < minimumLength) {
            return 2;
        }
        if (useCapitalChar) {
            // A password unchanged by English lowercasing has no uppercase letter, so an all-digit
            // password also fails here.
            if (password.equals(password.toLowerCase(Locale.ENGLISH))) {
                return 8;
            }
        }
        if (useNumber) {
            // matches needs the whole string, hence .* on both sides; one digit anywhere is
            // enough.
            if (!password.matches(".*\\d.*")) {
                return 9;
            }
        }
        if (!allowContinuousThreeChar && hasSequence(password)) {
            return 4;
        }
        if (useSpecialChar) {
            // Any character besides an ASCII letter of either case, a digit or a space counts as
            // special, so "_" or an accented letter passes.
            Matcher matcher = Pattern.compile("[^a-z0-9 ]", Pattern.CASE_INSENSITIVE).matcher(password);
            if (!matcher.find()) {
                return 10;
            }
        }
        return 0;
    }

    /**
     * Same checks, order and codes as validatePassword, but the policy arrives as strings. A flag
     * is on only for exactly "true", so "True" is off. A null or non-numeric minimum length makes
     * parseInt throw NumberFormatException to the caller.
     */
    public static int checkPasswordComplexity(PasswordComplexity passwordComplexity, String password) {
        int minimumLength = Integer.parseInt(passwordComplexity.getMinimumLength());
        boolean useCapitalChar = "true".equals(passwordComplexity.getUseCapitalChar());
        boolean useNumber = "true".equals(passwordComplexity.getUseNumber());
        boolean useSpecialChar = "true".equals(passwordComplexity.getUseSpecialChar());
        boolean allowContinuousThreeChar = "true".equals(passwordComplexity.getAllowContinuousThreeChar());
        
        if (password.length() < minimumLength) {
            return 2;
        }
        if (useCapitalChar) {
            if (password.equals(password.toLowerCase(Locale.ENGLISH))) {
                return 8;
            }
        }
        if (useNumber && !password.matches(".*\\d.*")) {
            return 9;
        }
        if (!allowContinuousThreeChar && hasSequence(password)) {
            return 4;
        }
        if (useSpecialChar && !Pattern.compile("[^a-z0-9 ]", Pattern.CASE_INSENSITIVE).matcher(password).find()) {
            return 10;
        }
        return 0;
    }

    public static void savePassword(String plainText) {
        // Removing first means a null argument leaves no stored password; only the hash is
        // written.
        SharedInstanceCache.getSharedInstance().removeKey("SCREEN_LOCK_PASSWORD");
        if (plainText != null) {
            SharedInstanceCache.getSharedInstance().saveString("SCREEN_LOCK_PASSWORD", HashUtils.hash(plainText));
        }
    }

    public static boolean verifyPassword(String encodedValue) {
        // Hashes the candidate with the same HashUtils.hash as savePassword and compares it with
        // the stored string.
        return HashUtils.hash(encodedValue).equals(SharedInstanceCache.getSharedInstance().getString("SCREEN_LOCK_PASSWORD"));
    }

    /**
     * Reads authentication.dat only while the field is null. Once a value is cached, including the
     * empty fallback, later calls skip the file, so only saveAuthentication replaces it. Errors
     * are logged and fall through to the fallback, so the result is never null.
     */
    public final AuthenticationInfo getAuthentication() {
        try {
            if (authInfo == null) {
                Gson gson = new Gson();
                byte[] bytes = SharedInstanceCache.getSharedInstance().readBytes("authentication.dat");
                if (bytes != null) {
                    authInfo = gson.fromJson(new String(bytes), AuthenticationInfo.class);
                }
            }
        } catch (Exception e) {
            Logger2.error(AccountStore.class, true, Log.getStackTraceString(e));
        }
        if (authInfo == null) {
            authInfo = new AuthenticationInfo(null, null, null);
        }
        return authInfo;
    }

    /**
     * Prefers the user id in userMeta, loading user_meta.dat if needed, then the provisioning
     * record's id, which can be null. Either id goes to DeviceAdminChecker.setUserId before it is
     * returned.
     */
    public final String getUserId() {
        String knoxId;

        if (this.userMeta == null) {
            loadUserMeta();
        }
        if ((this.userMeta != null) && (this.userMeta.getUserId() != null)) {
            DeviceAdminChecker knoxStateManager = ManagerRegistry.getDeviceAdminChecker();
            String id = this.userMeta.getUserId();

            knoxStateManager.getClass();
            DeviceAdminChecker.setUserId(id);

            knoxId = this.userMeta.getUserId();
        } else {
            getProvision();
            if (provisionInfo == null) {
                return "";
            }

            DeviceAdminChecker knoxStateManager = ManagerRegistry.getDeviceAdminChecker();
            String id = this.provisionInfo.getUserId();

            knoxStateManager.getClass();
            DeviceAdminChecker.setUserId(id);

            knoxId = this.provisionInfo.getUserId();
        }
        return knoxId;
    }

    /**
     * Loads provision.dat once, with an empty record on a missing file or parse error. While the
     * device id is null or empty, it asks the agent library for it using the stored TENANT_ID. A
     * found id is set on the cached record only; provision.dat is not rewritten here.
     */
    public final ProvisionData getProvision() {
        if (provisionInfo == null) {
            Gson gson = new Gson();
            byte[] bytes = SharedInstanceCache.getSharedInstance().readBytes("provision.dat");
            if (bytes != null) {
                try {
                    provisionInfo = gson.fromJson(new String(bytes), ProvisionData.class);
                } catch (Exception e) {
                    Logger2.error(AccountStore.class, true, Log.getStackTraceString(e));
                }
            }
        }
        if (provisionInfo == null) {
            provisionInfo = new ProvisionData(null, null, null, null, null, null);
        }
        if ((provisionInfo.getDeviceId() == null) || (provisionInfo.getDeviceId().isEmpty())) {
            String tenantId = SharedInstanceCache.getSharedInstance().getString("TENANT_ID");

            ManagerRegistry.getProvisionHelper().getClass();

            String deviceId = "";
            try {
                EmmAgentBase agentManager = (EmmAgentBase) ManagerRegistry.getAgentManager();
                // When the device is not enrolled or an EMMAgentLibException occurs, deviceId
                // stays empty and the record is unchanged, so the next call asks again.
                if (agentManager.isEmmEnrolled()) {
                    agentManager = (EmmAgentBase) ManagerRegistry.getAgentManager();
                    EMMAgentManager bindManager = BindManager.obtainManager();
                    deviceId = bindManager.getProvisionManager().getDeviceId(tenantId);
                }
            } catch (EMMAgentLibException e) {
                // device id stays empty when the agent library fails
            }
            if ((deviceId != null) && (!deviceId.isEmpty())) {
                provisionInfo.setDeviceId(deviceId);
            }
        }
        return provisionInfo;
    }

    /**
     * Reparses employee.dat on every call, which also rewrites user_meta.dat through parseUserXml.
     * A stored tag returns its trimmed text, so " 5 " gives "5"; an absent tag gives "undefined".
     */
    public final String getXmlValue(String key) {
        loadEmployeeData();
        String value = "";
        if (xmlValues != null) {
            if (xmlValues.get(key.hashCode()) != null) {
                value = xmlValues.get(key.hashCode());
            } else {
                value = "undefined";
            }
            return value.trim();
        }
        return value;
    }

    /**
     * Takes the password JSON from userMeta, or from the sds:userPassword tag when there is no
     * metadata, and returns its UserPassword object. A missing key gives null. Unparsable text,
     * such as "undefined" for an absent tag, is logged and also gives null.
     */
    public final JSONObject getUserPasswordJson() {
        String json;
        if (this.userMeta == null) {
            loadUserMeta();
        }
        if (this.userMeta == null) {
            json = getXmlValue("sds:userPassword");
        } else {
            json = this.userMeta.getUserPassword();
        }
        try {
            JSONObject obj = new JSONObject(json);
            if (obj.has("UserPassword")) {
                return obj.getJSONObject("UserPassword");
            }
            return null;
        } catch (Exception e) {
            Logger2.error(AccountStore.class, true, Log.getStackTraceString(e));
            return null;
        }
    }

    /**
     * Reads the password JSON twice, takes its PasswordComplexity string and parses that with
     * Gson. A missing key's JSONException is logged; that case, or no password JSON, returns a
     * default PasswordComplexity. Gson errors are not caught here.
     */
    public final PasswordComplexity getPasswordComplexity() {
        Gson gson = new Gson();
        try {
            if (getUserPasswordJson() != null) {
                PasswordComplexity passwordComplexity = (PasswordComplexity) gson.fromJson(getUserPasswordJson().getString("PasswordComplexity"), PasswordComplexity.class);
                return passwordComplexity;
            }
        } catch (JSONException e) {
            Logger2.error(AccountStore.class, true, Log.getStackTraceString(e));
        }
        return new PasswordComplexity();
    }

    /**
     * Reloading replaces the in-memory userMeta when user_meta.dat parses; without a preference it
     * falls back to the sds:userPreference tag.
     */
    public final String getUserPreference() {
        String userPreference;
        if ((this.userMeta == null) || (this.userMeta.getUserPreference() == null)) {
            loadUserMeta();
        }
        if ((this.userMeta == null) || (this.userMeta.getUserPreference() == null)) {
            userPreference = getXmlValue("sds:userPreference");
        } else {
            userPreference = this.userMeta.getUserPreference();
        }
        return userPreference;
    }

    /**
     * Inside an item element, each start tag's name becomes the key for the text that follows;
     * outside items only the three sds: tags are recorded. The first text stored for a key wins.
     * Example: <item><userName>u1</userName></item> sets key userName, stores "u1" under its hash
     * and sets userMeta's user name.
     */
    public final void parseUserXml(String xml) {
        try {
            if (xmlValues != null) {
                Logger2.info(AccountStore.class, true, "mXMLValues is not empty, clear buffer before saving new SSO information");
                // Old values must go because a key already present is never overwritten below, so
                // stale text would survive.
                this.xmlValues.clear();
            } else {
                this.xmlValues = new SparseArray<>();
            }
            try {
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(new StringReader(xml));
                
                String str = null;
                boolean isSectionStart = false;
                boolean isDataStart = false;
                
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                            
                        case XmlPullParser.START_TAG:
                            if (isSectionStart) {
                                str = parser.getName();
                            } else if (parser.getName().equals("item")) {
                                isSectionStart = true;
                            } else if (parser.getName().equals("sds:userPreference") || parser.getName().equals("sds:license") || parser.getName().equals("sds:userPassword")) {
                                str = parser.getName();
                                isDataStart = true;
                            }
                            break;
                            
                        case XmlPullParser.TEXT:
                            // The key is not cleared at end tags, so text between an end tag and
                            // the next start tag lands under the last key if that key is still
                            // unset.
                            if (((((isSectionStart) || (isDataStart)) && (str != null))) && (this.xmlValues.get(str.hashCode()) == null)) {
                                this.xmlValues.put(str.hashCode(), parser.getText());
                                setUserMetaField(str, parser.getText());
                            }
                            break;
                            
                        case XmlPullParser.END_TAG:
                            if (parser.getName().equals("item")) {
                                isSectionStart = false;
                            } else if (parser.getName().equals("sds:userPreference") || parser.getName().equals("sds:license") || parser.getName().equals("sds:userPassword")) {
                                isDataStart = false;
                            }
                            break;
                        default:
                            break;
                    }
                    eventType = parser.next();
                }
            } catch (Exception e) {
                Logger2.error(AccountStore.class, true, Log.getStackTraceString(e));
            }
        } finally {
            SharedInstanceCache.getSharedInstance().getClass();
            // The old file goes even if parsing failed. It is rewritten only when userMeta is
            // non-null, holding this parse's fields plus any set earlier, since userMeta is not
            // reset first.
            SecureStorage.deleteFile("user_meta.dat");
            if (this.userMeta != null) {
                String userMetaJson = new Gson().toJson(this.userMeta);
                if (userMetaJson != null) {
                    SharedInstanceCache.getSharedInstance().writeBytes("user_meta.dat", userMetaJson.getBytes(), true);
                }
            }
        }
    }

    /**
     * A missing file still parses an empty string, which empties xmlValues and rewrites
     * user_meta.dat.
     */
    public final void loadEmployeeData() {
        byte[] bytes = SharedInstanceCache.getSharedInstance().readBytes("employee.dat");
        if (bytes != null) {
            try {
                parseUserXml(new String(bytes));
            } catch (Exception e) {
                Logger2.error(AccountStore.class, true, Log.getStackTraceString(e));
            }
        } else {
        	parseUserXml("");
        }
    }

    /**
     * A missing file or bad JSON is logged and leaves userMeta as it was.
     */
    public final void loadUserMeta() {
        byte[] bytes = SharedInstanceCache.getSharedInstance().readBytes("user_meta.dat");
        try {
            if (bytes != null) {
                this.userMeta = (UserMeta) new Gson().fromJson(new String(bytes), UserMeta.class);
            } else {
                Logger2.error(AccountStore.class, true, "Saved data is null");
            }
        } catch (Exception e) {
            Logger2.error(AccountStore.class, true, Log.getStackTraceString(e));
        }
    }

    /**
     * A null argument is stored as an empty record, so later reads are non-null. The cache is set
     * before the write and failures are only logged, so memory can hold a value the file lacks.
     */
    public final void saveAuthentication(AuthenticationInfo authentication) {
        try {
            SharedInstanceCache.getSharedInstance().getClass();
            SecureStorage.deleteFile("authentication.dat");
            if (authentication == null) {
                Logger2.info(AccountStore.class, true, "Account data is null or empty.");
                authentication = new AuthenticationInfo(null, null, null);
            }
            this.authInfo = authentication;
            String inputString = new Gson().toJson(authentication);
            if (inputString != null) {
                Logger2.info(AccountStore.class, true, "Save authentication data in file : authentication.dat");
                SharedInstanceCache.getSharedInstance().writeBytes("authentication.dat", inputString.getBytes(), true);
                this.authInfo = authentication;
            } else {
                throw new EmmException("Input string could not be transformed into AuthenticationInfo object");
            }
        } catch (Exception e) {
            Logger2.exception(AccountStore.class, Log.getStackTraceString(e));
        }
    }

    /**
     * Same steps as saveAuthentication, but any failure, checked or not, reaches the caller
     * through sneakyThrow.
     */
    public final void saveProvision(ProvisionData provision) {
        try {
            SharedInstanceCache.getSharedInstance().getClass();
            SecureStorage.deleteFile("provision.dat");

            if (provision == null) {
                Logger2.info(AccountStore.class, true, "Provision data is null or empty, delete file provision.dat");
                provision = new ProvisionData(null, null, null, null, null, null);
            }
            this.provisionInfo = provision;

            String inputString = new Gson().toJson(provision);
            if (inputString != null) {
                Logger2.info(AccountStore.class, true, "Save provision data in file provision.dat");
                SharedInstanceCache.getSharedInstance().writeBytes("provision.dat", inputString.getBytes(), true);
                return;
            }
            throw new EmmException("Input string could not be transformed into ProvisionResult object");
        } catch (Throwable th) {
            // sneakyThrow never returns; the throw keyword tells the compiler this path ends.
            throw sneakyThrow(th);
        }
    }

    /**
     * LF and CRLF breaks are removed, then the XML is parsed before it is written, which fills
     * userMeta and rewrites user_meta.dat. The metadata's user id then goes to DeviceAdminChecker.
     * Null or empty input deletes employee.dat and nulls xmlValues but keeps userMeta.
     */
    public final void saveEmployeeData(String userDetail) {
        try {
            SharedInstanceCache.getSharedInstance().getClass();
            SecureStorage.deleteFile("employee.dat");
            if ((userDetail != null) && (!userDetail.isEmpty())) {
                Logger2.info(AccountStore.class, true, "Save user detail data in file employee.dat");
                String output = userDetail.replaceAll("\\r?\\n", "");
                parseUserXml(output);
                SharedInstanceCache.getSharedInstance().writeBytes("employee.dat", output.getBytes(), true);

                DeviceAdminChecker knoxStateManager = ManagerRegistry.getDeviceAdminChecker();
                String id = this.userMeta.getUserId();

                knoxStateManager.getClass();
                DeviceAdminChecker.setUserId(id);
            } else {
                Logger2.info(AccountStore.class, true, "User Detail data is null or empty, delete file employee.dat");
                this.xmlValues = null;
            }
        } catch (Exception e) {
            Logger2.exception(AccountStore.class, Log.getStackTraceString(e));
        }
    }

    /**
     * Creates userMeta on first use; only six keys map to setters, so "userName" sets the user
     * name and any other key is ignored.
     */
    public final void setUserMetaField(String key, String content) {
        if (this.userMeta == null) {
            this.userMeta = new UserMeta();
        }
        if ("sds:userPreference".equals(key)) {
            this.userMeta.setUserPreference(content);
        } else if ("sds:license".equals(key)) {
            this.userMeta.setLicense(content);
        } else if ("enableMobileMail".equals(key)) {
            this.userMeta.setEnableMobileMail(content);
        } else if ("securityCamera".equals(key)) {
            this.userMeta.setSecurityCamera(content);
        } else if ("userName".equals(key)) {
            this.userMeta.setUserName(content);
        } else if ("sds:userPassword".equals(key)) {
            this.userMeta.setUserPassword(content);
        }
    }

    /**
     * Deletes user_meta.dat first, so bad JSON or a missing UserInformation object leaves no file
     * while userMeta keeps its old value; null input also clears userMeta. On success the
     * UserInformation JSON text itself is written, not a re-serialized UserMeta.
     */
    public final void updateUserMeta(String jsonData) {
        SharedInstanceCache.getSharedInstance().getClass();
        SecureStorage.deleteFile("user_meta.dat");
        if (jsonData != null) {
            try {
                JSONObject json = new JSONObject(jsonData);
                if (json.has("UserInformation")) {
                    JSONObject userInfoJson = json.getJSONObject("UserInformation");
                    UserMeta parsedMeta = (UserMeta) new Gson().fromJson(userInfoJson.toString(), UserMeta.class);
                    if (parsedMeta != null) {
                        Logger2.info(AccountStore.class, true, "Update user meta information is completed.");
                        this.userMeta = parsedMeta;
                        DeviceAdminChecker knoxStateManager = ManagerRegistry.getDeviceAdminChecker();
                        String id = this.userMeta.getUserId();

                        knoxStateManager.getClass();
                        DeviceAdminChecker.setUserId(id);

                        SharedInstanceCache.getSharedInstance().writeBytes("user_meta.dat", userInfoJson.toString().getBytes(), true);
                    }
                }
            } catch (JSONException e) {
                Logger2.exception(AccountStore.class, Log.getStackTraceString(e));
            }
            return;
        }
        
        this.userMeta = null;
        Logger2.warn(AccountStore.class, false, "", "Can not update user meta information, data is null");
    }

    // The names the callers use for the members above.
    public final AuthenticationInfo getAccount() {
        return getAuthentication();
    }

    public final AuthenticationInfo getUser() {
        return getAuthentication();
    }

    public final AuthenticationInfo getAuthenticationInfo() {
        return getAuthentication();
    }

    public final AuthenticationInfo getSavedEnrollment() {
        return getAuthentication();
    }

    public final AuthenticationInfo getUserData() {
        return getAuthentication();
    }

    public final AuthenticationInfo getAuthSession() {
        return getAuthentication();
    }

    public final AuthenticationInfo b() {
        return getAuthentication();
    }

    public final AuthenticationInfo getPushSettings() {
        return getAuthentication();
    }

    public final AuthenticationInfo getRequestHelper() {
        return getAuthentication();
    }

    /**
     * The group the user belongs to for push registration: the tenant.
     */
    public final String getGroupId() {
        return SharedInstanceCache.getSharedInstance().getString("TENANT_ID");
    }

    public final void setAuthenticationInfo(AuthenticationInfo authentication) {
        saveAuthentication(authentication);
    }

    public final ProvisionData getProvisionInfo() {
        return getProvision();
    }

    public final ProvisionData getProvisionData() {
        return getProvision();
    }

    public final ProvisionData getDevice() {
        return getProvision();
    }

    public final ProvisionData getDeviceProfile() {
        return getProvision();
    }

    /**
     * The store whose provision setPolicy replaces (LoginHandler2 clears it before provisioning
     * again).
     */
    public final AccountStore getPolicyConfig() {
        return this;
    }

    public final void setPolicy(ProvisionData provision) {
        saveProvision(provision);
    }

    public final void storeProfile(ProvisionData provision) {
        saveProvision(provision);
    }

    public final void saveDeviceToken(ProvisionData provision) {
        saveProvision(provision);
    }

    public final void clearAndRestoreKeys(ProvisionData provision) {
        saveProvision(provision);
    }

    public final String getAttribute(String key) {
        return getXmlValue(key);
    }

    public final void loadResponse(String userDetail) {
        saveEmployeeData(userDetail);
    }

    public final void saveLoginInfo(String userDetail) {
        saveEmployeeData(userDetail);
    }

    public final void savePolicy(String userDetail) {
        saveEmployeeData(userDetail);
    }

    public final void setUserInfo(String jsonData) {
        updateUserMeta(jsonData);
    }

    public final void saveUserProfile(String jsonData) {
        updateUserMeta(jsonData);
    }

    public static void saveSessionKey(String plainText) {
        savePassword(plainText);
    }

    /**
     * The signed-in account, whose user id the SDK's server info reports as the account id.
     */
    public final AuthenticationInfo getAccountStore() {
        return getAuthentication();
    }

    /**
     * The licence the SDK asks for (EMM_LICENSE, queryDeviceLicense).
     */
    public final String getDeviceLicense() {
        return getLicense();
    }

    /**
     * The user's preference (sds:userPreference), which carries the browser homepage and
     * bookmarks the SDK asks for.
     */
    public final String getHomepageBookmark() {
        return getUserPreference();
    }

    /**
     * The user metadata, loaded from user_meta.dat when not in memory; an empty one when there is
     * none.
     */
    public final UserMeta getUserInfo() {
        if (this.userMeta == null) {
            loadUserMeta();
        }
        // The fallback object is not stored, so changes made to it are lost.
        return this.userMeta != null ? this.userMeta : new UserMeta();
    }

    /**
     * The licence that came with the user metadata (sds:license), or null.
     */
    public final String getLicense() {
        return getUserInfo().getLicense();
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates unwrapped
        // and no value is ever returned.
        throw (T) thrown;
    }
}
