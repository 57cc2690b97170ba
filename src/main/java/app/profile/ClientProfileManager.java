/*
 * Keeps the device policy profile as raw JSON in memory, loaded from and saved to profile.dat
 * through the shared instance cache, and parses it on demand. Every parse goes through
 * extractDataObject, which walks EMM, Body and Data. getClientProfile and parseProfileForPackage
 * then pick the entry keyed by this app's package name, while the two map parsers turn each object
 * entry into an AppInfo or AppDlpPolicy. saveProfile compares the old and new Data objects to
 * decide whether to broadcast a UI update, backs up the old file and rewrites it. The constructor
 * loads eagerly, and getters reload when the cached text is empty.
 */
package app.profile;

import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;

import com.google.gson.Gson;

import common.EmmException;
import logging.Logger2;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.model2.AppDlpPolicy;
import app.model2.AppInfo;
import app.model2.DevicePolicy;
import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;
import app.util.AppContextHolder;

import app.analytics.AnalyticsReporter;
import broadcast.LocalBroadcaster;
import app.storage.SecureStorage;
import app.manage.ManageDeleteTag;

/**
 * 정책정보.
 */

public final class ClientProfileManager implements ManageDeleteTag {

    /**
     * Raw profile JSON last loaded or saved; null or empty means nothing usable is cached, which
     * makes ensureProfileLoaded read the file again.
     */
    public String     profileJson;


    public ClientProfileManager() {

        // 클라이언트 정책 정보 로딩
        loadProfile();
    }

    /**
     * Rereads profile.dat only when the cache is null or empty, so an empty or missing file is
     * read again on every call until data appears.
     */
    public void ensureProfileLoaded() {
        if (profileJson == null || profileJson.isEmpty()) {
            loadProfile();
        }
    }

    /**
     * JSON 기반의 클라이언트 설정 정보 조회
     *
     * @return DevicePolicy: 클라이언트 정책 정보
     */
    public DevicePolicy getClientProfile() {
        try {
            // 프로파일 로딩
            ensureProfileLoaded();

            // Default-constructed policy, returned as is when the cache is empty or no Data key
            // matches this app's package name.
            DevicePolicy profile = new DevicePolicy();

            // 파라미터 체크
            if (profileJson == null || profileJson.isEmpty()) {
                Logger2.error(ClientProfileManager.class, true, "Getting ClientProfile is failed. Client profile is null or empty.");
                return profile;
            }

            // 객체 생성
            JSONObject object;
            Gson gson = new Gson();

            // JSON String -> JSON 객체
            JSONObject dataObject = extractDataObject(profileJson);
            if (dataObject == null) {
                return profile;
            }

            // 단말 정책 정보 추출
            Iterator<String> iterator = dataObject.keys();
            String key;

            // Scans the Data keys for the one equal to this app's package name; the first match is
            // mapped by Gson and ends the loop, and all other keys are ignored.
            while (iterator.hasNext()) {
                key = iterator.next();
                if (key == null) {
                    continue;
                }
                if (AppContextHolder.context.getPackageName().equals(key)) {
                    object = dataObject.getJSONObject(key);

                    profile = gson.fromJson(object.toString(), DevicePolicy.class);
                    break;
                }
            }

            return profile;
        } catch (Throwable t) {
            // Any failure, including the checked EmmException and JSONException from
            // extractDataObject, is rethrown unchanged through sneakyThrow without being declared,
            // so callers get no compile-time prompt to handle it.
            throw sneakyThrow(t);
        }
    }

    /**
     * JSON 문자열에서 Data 필드 추출
     *
     * @param contents json string
     * @return JSONObject json object
     * @throws JSONException Exception
     */
    public static JSONObject extractDataObject(String contents) throws EmmException, JSONException {

        JSONObject jsonObject;

        // Walks EMM, then Body, then Data; each missing level throws EmmException with its own
        // message, and text that is not a JSON object makes this constructor throw JSONException.
        // A document shaped EMM.Body.Data yields the inner Data object.
        jsonObject = new JSONObject(contents);

        // "EMM" JSON Object 를 체크한다.
        if (!jsonObject.has("EMM")) {
            throw new EmmException("Json string could not be transformed to JsonObject or could not find EMM object in json string");
        }
        jsonObject = jsonObject.getJSONObject("EMM");
        // "Body" JSON Object 를 체크한다.
        if (jsonObject == null || !jsonObject.has("Body")) {
            throw new EmmException("Could not find Body object in json string");
        }

        // "Data" JSON Object 를 체크하여 return 한다.
        jsonObject = jsonObject.getJSONObject("Body");
        if (jsonObject == null || !jsonObject.has("Data")) {
            throw new EmmException("Could not find Data object in json string");
        }

        return jsonObject.getJSONObject("Data");
    }

    /**
     * 단말 OS 버전 체크
     */
    public int checkOsVersionLock() {
        // Result codes: -1 means no action (control off, version valid, unknown condition or
        // action, or an error), 1 means lock the device, 0 means lock EAS.
        int osVersionCheckResult = -1;

        try {
            DevicePolicy devicePolicy = getClientProfile();
            if (!devicePolicy.isAndroidOSVersionControl()) {
                return osVersionCheckResult;
            }

            // 단말 버전
            int currentOsVersion = Build.VERSION.SDK_INT;
            // 정책 버전
            int requestOSVersion = devicePolicy.getAndroidOSVersion();
            // 정책 체크 타입
            String condition = devicePolicy.getAndroidOSValidCondition();

            // The condition states how the device SDK must relate to the policy version. For
            // example, LessThanOrEqualTo with policy 30 on SDK 33 fails because 30 < 33, so
            // LockDevice gives 1; GreaterThanOrEqualTo with policy 30 on SDK 33 passes and gives
            // -1.
            if ("EqualTo".equals(condition)) {
                if (requestOSVersion != currentOsVersion) {
                    String invalidAction = devicePolicy.getInvalidAndroidOSAction();

                    // An invalid version whose action is neither LockDevice nor LockEas leaves the
                    // result at -1.
                    if ("LockDevice".equals(invalidAction)) {
                        Logger2.info(ClientProfileManager.class, true, "OS version is invalid, Send DeviceLock OTC");
                        osVersionCheckResult = 1;
                    } else if ("LockEas".equals(invalidAction)) {
                        Logger2.info(ClientProfileManager.class, true, "OS version is invalid, Send EAS Lock OTC");
                        osVersionCheckResult = 0;
                    }
                } else {
                    Logger2.info(ClientProfileManager.class, true, "OS version is valid");
                    osVersionCheckResult = -1;
                }
            } else if ("LessThanOrEqualTo".equals(condition)) {
                if (requestOSVersion < currentOsVersion) {
                    String invalidAction = devicePolicy.getInvalidAndroidOSAction();

                    if ("LockDevice".equals(invalidAction)) {
                        Logger2.info(ClientProfileManager.class, true, "OS version is invalid, Send DeviceLock OTC");
                        osVersionCheckResult = 1;
                    } else if ("LockEas".equals(invalidAction)) {
                        Logger2.info(ClientProfileManager.class, true, "OS version is invalid, Send EAS Lock OTC");
                        osVersionCheckResult = 0;
                    }
                } else {
                    Logger2.info(ClientProfileManager.class, true, "OS version is valid");
                    osVersionCheckResult = -1;
                }
            } else if ("GreaterThanOrEqualTo".equals(condition)) {
                if (requestOSVersion > currentOsVersion) {
                    String invalidAction = devicePolicy.getInvalidAndroidOSAction();

                    if ("LockDevice".equals(invalidAction)) {
                        Logger2.info(ClientProfileManager.class, true, "OS version is invalid, Send DeviceLock OTC");
                        osVersionCheckResult = 1;
                    } else if ("LockEas".equals(invalidAction)) {
                        Logger2.info(ClientProfileManager.class, true, "OS version is invalid, Send EAS Lock OTC");
                        osVersionCheckResult = 0;
                    }
                } else {
                    Logger2.info(ClientProfileManager.class, true, "OS version is valid");
                    osVersionCheckResult = -1;
                }
            } else {
                Logger2.info(ClientProfileManager.class, true, "OS version is valid");
            }
        } catch (Exception e) {
            // Errors, including checked ones rethrown undeclared from getClientProfile, are logged
            // and the method falls back to -1.
            Logger2.error(ClientProfileManager.class, true, Log.getStackTraceString(e));
        }
        return osVersionCheckResult;
    }

    /**
     * 클라이언트 App 정보
     *
     * @param jsonString: JSON 문자열
     * @return SparseArray<AppInfo>: AppList 항목 파싱한 결과
     * @throws JSONException Exception
     */
    public SparseArray<AppInfo> parseAppInfoMap(String jsonString) throws EmmException, JSONException {

        SparseArray<AppInfo> result = new SparseArray<>();

        // Null or empty input returns an empty map without parsing; malformed JSON or a missing
        // EMM, Body or Data level propagates as a declared exception.
        if (jsonString == null || jsonString.isEmpty()) {
            Logger2.error(ClientProfileManager.class, true, "Getting AppInfo from json is failed. Json is null or empty");
            return result;
        }

        // Data Object 추출
        JSONObject dataObject = extractDataObject(jsonString);
        if (dataObject == null) {
            return result;
        }

        result = new SparseArray<>();

        // 단말 정책 정보 추출
        Iterator<String> iterator = dataObject.keys();
        String key;
        Gson gson = new Gson();
        JSONObject object;
        AppInfo appInfo;

        // Each Data entry becomes one AppInfo keyed by the package name's hashCode, with the
        // package name taken from the JSON key rather than from the AppInfo body.
        while (iterator.hasNext()) {
            key = iterator.next();
            if (key == null) {
                continue;
            }
            try {
                // A non-object value fails this cast and is skipped by the ClassCastException
                // handler. An object without AppInfo throws EmmException, which is not caught here
                // and aborts the whole parse.
                object = (JSONObject) dataObject.get(key);

                if (object == null || !object.has("AppInfo")) {
                    throw new EmmException("Could not find AppInfo object in json string");
                }

                appInfo = gson.fromJson(object.getJSONObject("AppInfo").toString(), AppInfo.class);
                appInfo.setPackageName(key);

                result.put(key.hashCode(), appInfo);
            } catch (ClassCastException e) {
                // JSON 객체가 아닌 항목은 건너뜀
            }
        }

        return result;
    }

    /**
     * 클라이언트 App 제어 정보
     *
     * @param jsonString JSON 문자열
     * @return SparseArray<AppDlpPolicy>: AppList 항목 파싱한 결과
     * @throws JSONException Exception
     */
    public SparseArray<AppDlpPolicy> parseAppSecurityMap(String jsonString) throws EmmException, JSONException {

        SparseArray<AppDlpPolicy> result = new SparseArray<>();

        if (jsonString == null || jsonString.isEmpty()) {
            Logger2.error(ClientProfileManager.class, true, "Getting AppSecurity from json is failed. Json is null or empty");
            return result;
        }

        // Data Object 추출
        JSONObject dataObject = extractDataObject(jsonString);
        if (dataObject == null) {
            return result;
        }

        result = new SparseArray<>();

        // 단말 정책 정보 추출
        Iterator<String> iterator = dataObject.keys();
        String key;
        Gson gson = new Gson();
        JSONObject object;
        AppDlpPolicy appPolicy;

        // Same walk as parseAppInfoMap, reading each entry's AppSecurity object instead;
        // non-object values are skipped, and an object lacking AppSecurity aborts with
        // EmmException.
        while (iterator.hasNext()) {
            key = iterator.next();
            if (key == null) {
                continue;
            }

            try {
                object = (JSONObject) dataObject.get(key);

                if (object == null || !object.has("AppSecurity")) {
                    throw new EmmException("Could not find AppInfo object in json string");
                }
                appPolicy = gson.fromJson(object.getJSONObject("AppSecurity").toString(), AppDlpPolicy.class);
                appPolicy.setPackageName(key);
                result.put(key.hashCode(), appPolicy);
            } catch (ClassCastException e) {
                // JSON 객체가 아닌 항목은 건너뜀
            }
        }

        return result;
    }

    /**
     * Profile 로딩.
     */
    public void loadProfile() {
        // 프로파일 로딩
        byte[] loadData = SharedInstanceCache.getSharedInstance().readFile("profile.dat");

        // A missing file leaves an empty string rather than null, so ensureProfileLoaded keeps
        // retrying; bytes are decoded with the platform default charset, matching getBytes in
        // saveProfile.
        if (loadData != null) {
            profileJson = new String(loadData);
        } else {
            profileJson = "";
        }
    }

    public void saveProfile(String newProfileJson) {
        // 새로운 정책으로 변경된 경우 true
        boolean isChanged = true;

        // The comparison runs only when there is an old non-empty profile and a non-null new one;
        // otherwise isChanged stays true, and any non-empty save is followed by a UI-update
        // broadcast.
        if (profileJson != null && newProfileJson != null && !profileJson.isEmpty()) {
            // 기존 정책
            DevicePolicy oldReq = parseProfileForPackage(profileJson);
            // 새로운 정책
            DevicePolicy newReq = parseProfileForPackage(newProfileJson);

            // 정책이 변경 여부 판단
            try {
                // Change is judged on the serialized Data objects, so differences outside
                // EMM.Body.Data do not count; if either side fails to parse, a warning is logged
                // and the profile is treated as changed.
                JSONObject oldRoot = extractDataObject(profileJson);
                JSONObject newRoot = extractDataObject(newProfileJson);

                if (oldRoot.toString().equals(newRoot.toString())) {
                    isChanged = false;
                    Logger2.info(ClientProfileManager.class, true, "ClientProfile is not changed.");
                }
            } catch (Exception e) {
                Logger2.warn(ClientProfileManager.class, Log.getStackTraceString(e));
            }

            // 단말 등록 해제 허용 정책이 변경된 경우 로그 등록
            if (oldReq.isAllowUnenrollDevice() != newReq.isAllowUnenrollDevice()) {
                // A flip of AllowUnenrollDevice, such as false -> true, is logged and reported to
                // analytics; parseProfileForPackage returns null only for null input, and both
                // inputs are non-null here.
                String message = "AllowUnenrollDevice value is changed. " + oldReq.isAllowUnenrollDevice() + " -> " + newReq.isAllowUnenrollDevice();
                Logger2.info(ClientProfileManager.class, true, message);
                ((AnalyticsReporter) ManagerRegistry.getAnalyticsReporter()).report("DCDE0004", message);
            }
        }

        // The in-memory copy is replaced before the file work, so it holds the new text even if
        // the writes below fail.
        profileJson = newProfileJson;

        try {
            // 백업을 위한 정책 스트링 추출
            byte[] oldProfileData = SharedInstanceCache.getSharedInstance().readFile("profile.dat");
            // The old file is copied to profile_backup.dat before profile.dat is deleted;
            // reversing these steps would lose the previous profile.
            if (oldProfileData != null && oldProfileData.length > 0) {
                SharedInstanceCache.getSharedInstance().writeFile("profile_backup.dat", oldProfileData, true);
            }
            // 기존정책 파일 삭제
            SecureStorage.deleteFile("profile.dat");

            // 저장할 데이터가 있는 경우
            if (newProfileJson != null && !newProfileJson.isEmpty()) {
                Logger2.info(ClientProfileManager.class, true, "Saving profile data is completed. File : profile.dat");
                // 저장
                SharedInstanceCache.getSharedInstance().writeFile("profile.dat", newProfileJson.getBytes(), true);

                Logger2.info(ClientProfileManager.class, true, "Update to request time.");
                // Time of this save in milliseconds; it is recorded only when a non-empty profile
                // was written.
                SharedInstanceCache.getSharedInstance().putLong("LAST_CLIENT_PROFILE_REQUEST", System.currentTimeMillis());

                // 정책이 변경된 경우 UI 업데이트를 위해 Broadcast 발송
                if (isChanged) {
                    // Local broadcast that asks UI listeners to refresh; it is skipped when the
                    // Data object is unchanged.
                    Intent intent = new Intent("com.lansabex.emm.client.INTENT_CLIENT_EVENT");
                    intent.putExtra("com.lansabex.emm.client.INTENT_EXTRA_CLIENT_NEED_TO_UPDATE_UI", true);
                    LocalBroadcaster.getInstance(AppContextHolder.context).sendBroadcast(intent);
                }
            } else {
                // With null or empty input, the old file is already deleted and nothing is
                // written, so the next load yields an empty profile.
                Logger2.error(ClientProfileManager.class, true, "Saving Profile data is failed. Data is null or empty, delete file");
            }
        } catch (Exception e) {
            Logger2.error(ClientProfileManager.class, true, Log.getStackTraceString(e));
        }
    }


    /**
     * 앱 구분 체크.
     *
     * @param jsonData: 프로파일
     * @return 클라이언트 정책
     */
    public static DevicePolicy parseProfileForPackage(String jsonData) {

        // Null input returns null. Any other input returns a policy object, the default one when
        // no key matches this package or when JSON or EMM errors occur; those errors are only
        // logged.
        if (jsonData == null) {
            return null;
        }

        DevicePolicy result = new DevicePolicy();

        Gson gson = new Gson();
        JSONObject object;

        try {
            JSONObject deviceObject = extractDataObject(jsonData);

            if (deviceObject != null) {

                //Extract Request Data
                Iterator<String> iterator = deviceObject.keys();
                String key;

                while (iterator.hasNext()) {
                    key = iterator.next();
                    if (key == null) {
                        continue;
                    }
                    if (AppContextHolder.context.getPackageName().equals(key)) {
                        object = deviceObject.getJSONObject(key);
                        result = gson.fromJson(object.toString(), DevicePolicy.class);
                        break;
                    }
                }
            }
        } catch (JSONException | EmmException e) {
            Logger2.error(ClientProfileManager.class, true, Log.getStackTraceString(e));
        }
        return result;
    }

    // 검사 예외를 선언 없이 그대로 호출자에게 전달
    // The names the callers use for the members above.
    public void fetchProfileFromPerm() {
        loadProfile();
    }

    /**
     * This method, refresh and fetchProfileFromPerm all reread profile.dat unconditionally,
     * replacing the cached text with the file contents.
     */
    public void loadApplicationInfo() {
        loadProfile();
    }

    public void refresh() {
        loadProfile();
    }

    /**
     * Goes through saveProfile, so backup, change detection and the broadcast all apply.
     */
    public void setProfile(String newProfileJson) {
        saveProfile(newProfileJson);
    }

    public SparseArray<AppInfo> getAppInfos(String jsonString) throws EmmException, JSONException {
        return parseAppInfoMap(jsonString);
    }

    /**
     * T is inferred as RuntimeException at the call site, so the compiler needs no throws clause.
     * Because the cast is unchecked and erased, the original throwable propagates unchanged. The
     * RuntimeException return type lets callers write throw sneakyThrow(t) to satisfy flow
     * analysis.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
