/*
 * Declares the string keys that EMM Agent and applications put on explicit intents, as constants
 * only, with no methods or state. ACTION_ constants are intent action names, EXTRA_ constants are
 * Bundle keys for values carried with those intents, and VALUE_ constants are payload values. Most
 * strings share one of two fixed prefixes, one for actions and one for extras, followed by a final
 * segment that often differs from the field name. Android matches actions and looks up extras by
 * exact string, so the field name is irrelevant at runtime and only the value must agree on both
 * sides. Several EXTRA_ fields hold the same string, so those keys address one Bundle entry.
 */
package com.lansabex.emm.emmagent.lib;

/**
 * <code>AgentIntent</code> provides constants related to actions and extras for explicit intents for EMM Agent or an application. Explicit intents can be sent from EMM Agent to an application or vice versa.
 */
public final class AgentIntent {
	/**
	 * Use this action when EMM Agent gets ready after starting<br>
	 */
	public static final String ACTION_EMM_AGENT_READY = "com.lansabex.emm.emmagent.intent.action.READY";

	/**
	 * Use this action when EMM Agent starts initialization process after starting<br>
	 */
	public static final String ACTION_EMM_AGENT_INITIALIZING = "com.lansabex.emm.emmagent.intent.action.INITIALIZING";

	/**
	 * Differs from ACTION_EMM_AGENT_INITIALIZING only in the last segment (INITIALIZED versus
	 * INITIALIZING). Filters compare whole strings, so a receiver needs both actions listed to see
	 * the start and the end of initialization.
	 */
	public static final String ACTION_INITIALIZED = "com.lansabex.emm.emmagent.intent.action.INITIALIZED";

	/**
	 * Use this action for receiving request message from EMM Agent<br>
	 */
	public static final String ACTION_RECEIVING_MESSAGE = "com.lansabex.emm.emmagent.intent.action.RECEIVING_MESSAGE";

	/**
	 * Pairs with ACTION_RECEIVING_MESSAGE above; the two values differ only in the final segment,
	 * so each direction needs its own filter entry.
	 */
	public static final String ACTION_SENDING_MESSAGE = "com.lansabex.emm.emmagent.intent.action.SENDING_MESSAGE";

	public static final String ACTION_PROFILE_STATE_CHANGED = "com.lansabex.emm.emmagent.intent.action.PROFILE_STATE_CHANGED";

	/**
	 * EXTRA_CURRENT_FAILED_PASSWORD_ATTEMPTS, declared further down beside
	 * ACTION_PASSWORD_EXPIRING, is the only extra whose name shares this stem.
	 */
	public static final String ACTION_CURRENT_FAILED_PASSWORD_CHANGED = "com.lansabex.emm.emmagent.intent.action.CURRENT_FAILED_PASSWORD_CHANGED";

	/**
	 * Started and finished states are separate actions. EXTRA_ENROLLMENT_STAGE and
	 * EXTRA_UNENROLLMENT_STAGE are declared much further down, beside the KME enrollment keys.
	 */
	public static final String ACTION_ENROLL_STARTED = "com.lansabex.emm.emmagent.intent.action.ENROLL_STARTED";
	public static final String ACTION_ENROLLED = "com.lansabex.emm.emmagent.intent.action.ENROLLED";

	public static final String ACTION_UNENROLL_STARTED = "com.lansabex.emm.emmagent.intent.action.UNENROLL_STARTED";
	public static final String ACTION_UNENROLLED = "com.lansabex.emm.emmagent.intent.action.UNENROLLED";

	/**
	 * Each install, uninstall and KNOX-named group below is a set of three separate actions ending
	 * in STARTED, SUCCEEDED and FAILED. A receiver that registers only one suffix never sees the
	 * other two outcomes.
	 */
	public static final String ACTION_INSTALL_APP_STARTED = "com.lansabex.emm.emmagent.intent.action.INSTALL_APP_STARTED";
	public static final String ACTION_INSTALL_APP_SUCCEEDED = "com.lansabex.emm.emmagent.intent.action.INSTALL_APP_SUCCEEDED";
	public static final String ACTION_INSTALL_APP_FAILED = "com.lansabex.emm.emmagent.intent.action.INSTALL_APP_FAILED";
	/**
	 * The KNOX-named values are distinct strings from the plain install actions above, so a filter
	 * on ACTION_INSTALL_APP_SUCCEEDED does not match these.
	 */
	public static final String ACTION_INSTALL_KNOX_APP_STARTED = "com.lansabex.emm.emmagent.intent.action.INSTALL_KNOX_APP_STARTED";
	public static final String ACTION_INSTALL_KNOX_APP_SUCCEEDED = "com.lansabex.emm.emmagent.intent.action.INSTALL_KNOX_APP_SUCCEEDED";
	public static final String ACTION_INSTALL_KNOX_APP_FAILED = "com.lansabex.emm.emmagent.intent.action.INSTALL_KNOX_APP_FAILED";

	public static final String ACTION_UNINSTALL_APP_STARTED = "com.lansabex.emm.emmagent.intent.action.UNINSTALL_APP_STARTED";
	public static final String ACTION_UNINSTALL_APP_SUCCEEDED = "com.lansabex.emm.emmagent.intent.action.UNINSTALL_APP_SUCCEEDED";
	public static final String ACTION_UNINSTALL_APP_FAILED = "com.lansabex.emm.emmagent.intent.action.UNINSTALL_APP_FAILED";

	public static final String ACTION_UNINSTALL_KNOX_APP_STARTED = "com.lansabex.emm.emmagent.intent.action.UNINSTALL_KNOX_APP_STARTED";
	public static final String ACTION_UNINSTALL_KNOX_APP_SUCCEEDED = "com.lansabex.emm.emmagent.intent.action.UNINSTALL_KNOX_APP_SUCCEEDED";
	public static final String ACTION_UNINSTALL_KNOX_APP_FAILED = "com.lansabex.emm.emmagent.intent.action.UNINSTALL_KNOX_APP_FAILED";

	/**
	 * Differs from ACTION_DEVICE_COMMAND_RECEIVED and ACTION_PROCESSING_COMMAND further down by
	 * exact value, so a filter on one matches none of the others.
	 */
	public static final String ACTION_COMMAND_ADDED = "com.lansabex.emm.emmagent.intent.action.COMMAND_ADDED";

	public static final String ACTION_PROCESS_COMMAND_STARTED = "com.lansabex.emm.emmagent.intent.action.PROCESS_COMMAND_STARTED";
	public static final String ACTION_PROCESS_COMMAND_FINISHED = "com.lansabex.emm.emmagent.intent.action.PROCESS_COMMAND_FINISHED";

	/**
	 * Still defined and still a valid action string; the annotation only makes Java code that
	 * references the field produce a deprecation warning.
	 */
	@Deprecated
	public static final String ACTION_SYSTEM_VERIFIED = "com.lansabex.emm.emmagent.intent.action.SYSTEM_VERIFIED";

	/**
	 * The value sits under this class's action prefix, so it is a different string from the
	 * platform's android.intent.action.BOOT_COMPLETED and is not matched by a filter for that
	 * system broadcast.
	 */
	public static final String ACTION_EMM_BOOT_COMPLETED = "com.lansabex.emm.emmagent.intent.action.BOOT_COMPLETED";

	/**
	 * Same as above: distinct from the platform's USER_UNLOCKED action because of the prefix.
	 */
	public static final String ACTION_EMM_USER_UNLOCKED = "com.lansabex.emm.emmagent.intent.action.USER_UNLOCKED";

	/**
	 * Declared among actions but uses the extra prefix; Bundle keys and action names share no
	 * namespace, so the ordering here has no effect.
	 */
	public static final String EXTRA_GOOGLE_DEVICE_ID = "com.lansabex.emm.emmagent.intent.extra.GOOGLE_DEVICE_ID";

	/** A String property used to identify the result corresponding to a request made to EMM Agent.
	 */
	public static final String EXTRA_AGENT_CONTEXT = "com.lansabex.emm.emmagent.intent.extra.CONTEXT";

	public static final String ACTION_CONFIGURATION_STARTED = "com.lansabex.emm.emmagent.intent.action.CONFIGURATION_STARTED";
	public static final String EXTRA_PROFILE_ID = "com.lansabex.emm.emmagent.intent.extra.PROFILE_ID";

	public static final String ACTION_DEVICE_COMMAND_RECEIVED = "com.lansabex.emm.emmagent.intent.action.DEVICE_COMMAND_RECEIVED";
	public static final String ACTION_DEVICE_COMMAND_VERIFIED = "com.lansabex.emm.emmagent.intent.action.DEVICE_COMMAND_VERIFIED";
	public static final String ACTION_DEVICE_COMMAND_CANNOT_VERIFY = "com.lansabex.emm.emmagent.intent.action.DEVICE_COMMAND_CANNOT_VERIFY";
	public static final String ACTION_APP_CRC_VERIFIED = "com.lansabex.emm.emmagent.intent.action.APP_CRC_VERIFIED";
	public static final String ACTION_APP_PUBLIC_KEY_HASH_VERIFIED = "com.lansabex.emm.emmagent.intent.action.APP_PUBLIC_KEY_HASH_VERIFIED";

	/**
	 * Together with ACTION_CONFIGURATION_STARTED, CREATED and REMOVED, and the CANNOT_ variants
	 * further down, each configuration state is its own action string.
	 */
	public static final String ACTION_CONFIGURATION_STOPPED = "com.lansabex.emm.emmagent.intent.action.CONFIGURATION_STOPPED";

	public static final String ACTION_CONFIGURATION_CREATED = "com.lansabex.emm.emmagent.intent.action.CONFIGURATION_CREATED";
	/**
	 * EXTRA_CONFIGURATION_ID and EXTRA_PACKAGE_NAME are keys only; this class defines no link
	 * between them and any one action.
	 */
	public static final String EXTRA_CONFIGURATION_ID = "com.lansabex.emm.emmagent.intent.extra.CONFIGURATION_ID";
	public static final String EXTRA_PACKAGE_NAME = "com.lansabex.emm.emmagent.intent.extra.PACKAGE_NAME";

	public static final String ACTION_CONFIGURATION_REMOVED = "com.lansabex.emm.emmagent.intent.action.CONFIGURATION_REMOVED";

	/**
	 * EXTRA_SETUP_TYPE on the next line is a key; the VALUE_ strings below are literal payload
	 * values with no prefix.
	 */
	public static final String ACTION_CONFIGURATION_SETUP_PRECONDITION = "com.lansabex.emm.emmagent.intent.action.CONFIGURATION_SETUP_PRECONDITION";
	public static final String EXTRA_SETUP_TYPE = "com.lansabex.emm.emmagent.intent.extra.SETUP_TYPE";
	/**
	 * The VALUE_ constants are bare strings with no package prefix and are compared exactly as
	 * written.
	 */
	public static final String VALUE_COMMAND_SILENT_CONFIGURATION_PAUSED = "SilentConfigurationPaused";
	public static final String VALUE_COMMAND_SILENT_CONFIGURATION_INSTALLED = "SilentConfigurationInstalled";
	public static final String VALUE_COMMAND_SILENT_CONFIGURATION_MODIFIED = "SilentConfigurationModified";
	/**
	 * The PAUSED_ group has five keys (a count plus ID, name, precondition and type lists) while
	 * the SUCCEEDED_ group has four, with no precondition list. A receiver that reads both groups
	 * must not expect a SUCCEEDED_PRECONDITION_LIST key.
	 */
	public static final String EXTRA_PAUSED_COUNT = "com.lansabex.emm.emmagent.intent.extra.PAUSED_COUNT";
	public static final String EXTRA_PAUSED_ID_LIST = "com.lansabex.emm.emmagent.intent.extra.PAUSED_ID_LIST";
	public static final String EXTRA_PAUSED_NAME_LIST = "com.lansabex.emm.emmagent.intent.extra.PAUSED_NAME_LIST";
	public static final String EXTRA_PAUSED_PRECONDITION_LIST = "com.lansabex.emm.emmagent.intent.extra.PAUSED_PRECONDITION_LIST";
	public static final String EXTRA_PAUSED_TYPE_LIST = "com.lansabex.emm.emmagent.intent.extra.PAUSED_TYPE_LIST";
	public static final String EXTRA_SUCCEEDED_COUNT = "com.lansabex.emm.emmagent.intent.extra.SUCCEEDED_COUNT";
	public static final String EXTRA_SUCCEEDED_ID_LIST = "com.lansabex.emm.emmagent.intent.extra.SUCCEEDED_ID_LIST";
	public static final String EXTRA_SUCCEEDED_NAME_LIST = "com.lansabex.emm.emmagent.intent.extra.SUCCEEDED_NAME_LIST";
	public static final String EXTRA_SUCCEEDED_TYPE_LIST = "com.lansabex.emm.emmagent.intent.extra.SUCCEEDED_TYPE_LIST";
	/**
	 * EXTRA_PRODUCT and EXTRA_SUCCESS are generic keys that do not belong to the PAUSED_ or
	 * SUCCEEDED_ groups by name.
	 */
	public static final String EXTRA_PRODUCT = "com.lansabex.emm.emmagent.intent.extra.PRODUCT";
	public static final String EXTRA_SUCCESS = "com.lansabex.emm.emmagent.intent.extra.SUCCESS";

	public static final String ACTION_CLIENT_PUSH_MESSAGE_RECEIVED = "com.lansabex.emm.emmagent.intent.action.CLIENT_PUSH_MESSAGE_RECEIVED";
	public static final String EXTRA_PUSH_TYPE = "com.lansabex.emm.emmagent.intent.extra.PUSH_TYPE";
	public static final String EXTRA_MESSAGE = "com.lansabex.emm.emmagent.intent.extra.MESSAGE";
	/**
	 * The value ends in NOTIFICATION_ID, without the PUSH_ part of the field name.
	 */
	public static final String EXTRA_PUSH_NOTIFICATION_ID = "com.lansabex.emm.emmagent.intent.extra.NOTIFICATION_ID";

	public static final String ACTION_GET_DEVICE_COMMAND_REQUESTED = "com.lansabex.emm.emmagent.intent.action.GET_DEVICE_COMMAND_REQUESTED";

	public static final String ACTION_COMMON_UPDATED = "com.lansabex.emm.emmagent.intent.action.COMMON_UPDATED";

	public static final String ACTION_WORK_PROFILE_CREATED = "com.lansabex.emm.emmagent.intent.action.WORK_PROFILE_CREATED";
	public static final String ACTION_WORK_PROFILE_INITIALIZED = "com.lansabex.emm.emmagent.intent.action.WORK_PROFILE_INITIALIZED";
	public static final String ACTION_WORK_PROFILE_REMOVED = "com.lansabex.emm.emmagent.intent.action.WORK_PROFILE_REMOVED";

	public static final String ACTION_KNOX_CONTAINER_CREATION_STARTED = "com.lansabex.emm.emmagent.intent.action.KNOX_CONTAINER_CREATION_STARTED";
	public static final String ACTION_KNOX_CONTAINER_CREATED = "com.lansabex.emm.emmagent.intent.action.KNOX_CONTAINER_CREATED";
	public static final String ACTION_KNOX_CONTAINER_REMOVED = "com.lansabex.emm.emmagent.intent.action.KNOX_CONTAINER_REMOVED";

	public static final String ACTION_PROFILE_UPDATED = "com.lansabex.emm.emmagent.intent.action.PROFILE_UPDATED";

	/**
	 * Like the VALUE_ constants, this key has no package prefix, so it shares a namespace with any
	 * other unprefixed Bundle key an application uses.
	 */
	public static final String EXTRA_CLIENT_SUB_ACTIVITY_KEY = "EMMClientSubActivityKey";

	/**
	 * The trigger identity and state come under the two keys that follow; the class fixes only the
	 * key names, not their value types.
	 */
	public static final String ACTION_TRIGGER_CHANGED = "com.lansabex.emm.emmagent.intent.action.TRIGGER_CHANGED";
	public static final String EXTRA_TRIGGER_ID = "com.lansabex.emm.emmagent.intent.extra.TRIGGER_ID";
	public static final String EXTRA_TRIGGER_STATE = "com.lansabex.emm.emmagent.intent.extra.TRIGGER_STATE";

	/**
	 * Sufficient and insufficient are two separate actions, not one action with a flag extra.
	 */
	public static final String ACTION_PASSWORD_SUFFICIENT = "com.lansabex.emm.emmagent.intent.action.PASSWORD_SUFFICIENT";
	public static final String ACTION_PASSWORD_INSUFFICIENT = "com.lansabex.emm.emmagent.intent.action.PASSWORD_INSUFFICIENT";

	public static final String ACTION_PASSWORD_EXPIRING = "com.lansabex.emm.emmagent.intent.action.PASSWORD_EXPIRING";
	public static final String EXTRA_CURRENT_FAILED_PASSWORD_ATTEMPTS = "com.lansabex.emm.emmagent.intent.extra.CURRENT_FAILED_PASSWORD_ATTEMPTS";

	/**
	 * The DEVICE_CANNOT_LOCK keys that follow have values that do not repeat the field name.
	 */
	public static final String ACTION_DEVICE_CANNOT_LOCK = "com.lansabex.emm.emmagent.intent.action.DEVICE_CANNOT_LOCK";
	/**
	 * Holds the same string as EXTRA_CAUSE further down, so both names address the same Bundle
	 * entry, and writing one overwrites the other.
	 */
	public static final String EXTRA_DEVICE_CANNOT_LOCK_CAUSE = "com.lansabex.emm.emmagent.intent.extra.CAUSE";
	/**
	 * The value's last segment is UNLOCK_MODE even though the field says LOCK_MODE.
	 */
	public static final String EXTRA_DEVICE_CANNOT_LOCK_MODE = "com.lansabex.emm.emmagent.intent.extra.UNLOCK_MODE";
	/**
	 * Holds the same string as EXTRA_ERROR_CODE and EXTRA_CONTENT_UPDATE_ERROR_CODE, so all three
	 * read and write one Bundle entry.
	 */
	public static final String EXTRA_DEVICE_CANNOT_LOCK_ERROR_CODE = "com.lansabex.emm.emmagent.intent.extra.ERROR_CODE";
	/**
	 * The value's last segment is just DATA.
	 */
	public static final String EXTRA_DEVICE_CANNOT_LOCK_EXTRA = "com.lansabex.emm.emmagent.intent.extra.DATA";

	public static final String ACTION_DEVICE_LOCKED = "com.lansabex.emm.emmagent.intent.action.DEVICE_LOCKED";
	public static final String ACTION_DEVICE_UNLOCKED = "com.lansabex.emm.emmagent.intent.action.DEVICE_UNLOCKED";

	/**
	 * EXTRA_EXIT_KIOSK_STATUS and EXTRA_LOCK_TASK_TYPE below are the keys whose names match this
	 * group's actions.
	 */
	public static final String ACTION_EXIT_KIOSK_STATUS_CHANGED = "com.lansabex.emm.emmagent.intent.action.EXIT_KIOSK_STATUS_CHANGED";
	public static final String ACTION_ALL_NOTIFICATION_HIDDEN = "com.lansabex.emm.emmagent.intent.action.ALL_NOTIFICATION_HIDDEN";
	public static final String ACTION_LOCK_TASK_INFO_CHANGED = "com.lansabex.emm.emmagent.intent.action.LOCK_TASK_INFO_CHANGED";
	public static final String EXTRA_LOCK_TASK_TYPE = "com.lansabex.emm.emmagent.intent.extra.LOCK_TASK_TYPE";
	public static final String EXTRA_EXIT_KIOSK_STATUS = "com.lansabex.emm.emmagent.intent.extra.EXIT_KIOSK_STATUS";


	/**
	 * The value of the next field ends in LOCK_SUSPEND_START_TIME, not SUSPEND_STATE_TIME, and
	 * senders and receivers using raw strings must match that exact form.
	 */
	public static final String EXTRA_DEVICE_CANNOT_LOCK_SUSPEND_STATE = "com.lansabex.emm.emmagent.intent.extra.LOCK_SUSPEND_STATE";
	public static final String EXTRA_DEVICE_CANNOT_LOCK_SUSPEND_STATE_TIME = "com.lansabex.emm.emmagent.intent.extra.LOCK_SUSPEND_START_TIME";

	/**
	 * The value ends in DEVICE_LOCKED. It does not clash with ACTION_DEVICE_LOCKED because the two
	 * strings differ in the extra and action prefixes.
	 */
	public static final String EXTRA_DEVICE_CANNOT_LOCK_STATE = "com.lansabex.emm.emmagent.intent.extra.DEVICE_LOCKED";
	public static final String EXTRA_DEVICE_CANNOT_LOCK_REMAINED_CAUSE_LIST = "com.lansabex.emm.emmagent.intent.extra.REMAINED_CAUSE_LIST";

	public static final String ACTION_APP_PERMISSION_STATE_CHANGED = "com.lansabex.emm.emmagent.intent.action.APP_PERMISSION_STATE_CHANGED";
	/**
	 * The value inserts APP_ before DANGEROUS_PERMISSION, so it is not the field name under the
	 * action prefix.
	 */
	public static final String ACTION_DANGEROUS_PERMISSION_STATE_CHANGED = "com.lansabex.emm.emmagent.intent.action.APP_DANGEROUS_PERMISSION_STATE_CHANGED";
	/**
	 * Granted and denied permissions go under two separate keys; the class does not fix their
	 * value type.
	 */
	public static final String EXTRA_GRANTED_PERMISSIONS = "com.lansabex.emm.emmagent.intent.extra.GRANTED_PERMISSIONS";
	public static final String EXTRA_DENIED_PERMISSIONS = "com.lansabex.emm.emmagent.intent.extra.DENIED_PERMISSIONS";

	public static final String ACTION_MANAGED_PROFILE_CROSS_COMMAND_RECEIVED = "com.lansabex.emm.emmagent.intent.action.MANAGED_PROFILE_CROSS_COMMAND_RECEIVED";
	public static final String EXTRA_COMMAND = "com.lansabex.emm.emmagent.intent.extra.COMMAND";
	/**
	 * EXTRA_VERSION_CODE is a key only; the numeric type is chosen by whoever puts it.
	 */
	public static final String EXTRA_VERSION_CODE = "com.lansabex.emm.emmagent.intent.extra.VERSION_CODE";

	public static final String ACTION_CONFIGURATION_CANNOT_STOP = "com.lansabex.emm.emmagent.intent.action.CONFIGURATION_CANNOT_STOP";
	public static final String ACTION_CONFIGURATION_CANNOT_CREATE = "com.lansabex.emm.emmagent.intent.action.CONFIGURATION_CANNOT_CREATE";
	public static final String ACTION_CONFIGURATION_CANNOT_START = "com.lansabex.emm.emmagent.intent.action.CONFIGURATION_CANNOT_START";
	public static final String ACTION_CONFIGURATION_CANNOT_REMOVE = "com.lansabex.emm.emmagent.intent.action.CONFIGURATION_CANNOT_REMOVE";
	public static final String EXTRA_CONFIGURATION_SUBJECT = "com.lansabex.emm.emmagent.intent.extra.CONFIGURATION_SUBJECT";
	/**
	 * Same string as EXTRA_DEVICE_CANNOT_LOCK_ERROR_CODE and EXTRA_CONTENT_UPDATE_ERROR_CODE.
	 */
	public static final String EXTRA_ERROR_CODE = "com.lansabex.emm.emmagent.intent.extra.ERROR_CODE";
	public static final String EXTRA_ERROR_DETAIL_MESSAGE = "com.lansabex.emm.emmagent.intent.extra.ERROR_DETAIL_MESSAGE";

	public static final String ACTION_KIOSK_CHANGED = "com.lansabex.emm.emmagent.intent.action.KIOSK_CHANGED";
	public static final String EXTRA_COMMAND_CODE = "com.lansabex.emm.emmagent.intent.extra.COMMAND_CODE";

	public static final String ACTION_KEEP_ALIVE_REPORT = "com.lansabex.emm.emmagent.intent.action.KEEP_ALIVE_REPORT";
	/**
	 * EXTRA_NEXT_REPORT_TIME, EXTRA_LIMIT_TIME and EXTRA_TIME_LIMIT_MEASURE are keys only; the
	 * class defines no unit for these times.
	 */
	public static final String EXTRA_NEXT_REPORT_TIME = "com.lansabex.emm.emmagent.intent.extra.NEXT_REPORT_TIME";

	public static final String ACTION_KEEP_ALIVE_TIME_LIMIT = "com.lansabex.emm.emmagent.intent.action.KEEP_ALIVE_TIME_LIMIT";
	public static final String EXTRA_LIMIT_TIME = "com.lansabex.emm.emmagent.intent.extra.LIMIT_TIME";
	public static final String EXTRA_TIME_LIMIT_MEASURE = "com.lansabex.emm.emmagent.intent.extra.TIME_LIMIT_MEASURE";

	public static final String ACTION_KEEP_ALIVE_NOTICE = "com.lansabex.emm.emmagent.intent.action.KEEP_ALIVE_NOTICE";
	public static final String EXTRA_TYPE = "com.lansabex.emm.emmagent.intent.extra.TYPE";

	/**
	 * Profile owner and device owner launch are separate actions.
	 */
	public static final String ACTION_PROFILE_OWNER_MODE_LAUNCHED = "com.lansabex.emm.emmagent.intent.action.PROFILE_OWNER_MODE_LAUNCHED";
	public static final String ACTION_DEVICE_OWNER_MODE_LAUNCHED = "com.lansabex.emm.emmagent.intent.action.DEVICE_OWNER_MODE_LAUNCHED";

	/**
	 * The CANNOT_ and IN_PROGRESS actions that follow are each a distinct string from
	 * ACTION_ENROLL_STARTED, ACTION_ENROLLED and the unenroll pair above.
	 */
	public static final String ACTION_CANNOT_ENROLL = "com.lansabex.emm.emmagent.intent.action.CANNOT_ENROLL";
	public static final String ACTION_CANNOT_UNENROLL = "com.lansabex.emm.emmagent.intent.action.CANNOT_UNENROLL";

	public static final String ACTION_ENROLL_IN_PROGRESS = "com.lansabex.emm.emmagent.intent.action.ENROLL_IN_PROGRESS";
	public static final String ACTION_UNENROLL_IN_PROGRESS = "com.lansabex.emm.emmagent.intent.action.UNENROLL_IN_PROGRESS";

	public static final String ACTION_PROVISION_MANAGED_DEVICE_COMPLETED = "com.lansabex.emm.emmagent.intent.action.PROVISION_MANAGED_DEVICE_COMPLETED";
	public static final String ACTION_DEVICE_POLICY_MANAGER_GRANTED = "com.lansabex.emm.emmagent.intent.action.DEVICE_POLICY_MANAGER_GRANTED";
	public static final String ACTION_MANAGED_GOOGLE_PLAY_ACCOUNT_REGISTRATION_COMPLETE = "com.lansabex.emm.emmagent.intent.action.MANAGED_GOOGLE_PLAY_ACCOUNT_REGISTRATION_COMPLETE";
	public static final String ACTION_MANAGED_GOOGLE_PLAY_ACCOUNT_REGISTRATION_STARTED = "com.lansabex.emm.emmagent.intent.action.MANAGED_GOOGLE_PLAY_ACCOUNT_REGISTRATION_STARTED";
	public static final String ACTION_CANNOT_WORK_PROFILE_ENROLL = "com.lansabex.emm.emmagent.intent.action.CANNOT_WORK_PROFILE_ENROLL";
	/**
	 * The value ends in GRANT_DENIED, not the field's POLICY_MANAGER_DENIED, so raw-string filters
	 * must use the value as written.
	 */
	public static final String ACTION_DEVICE_POLICY_MANAGER_DENIED = "com.lansabex.emm.emmagent.intent.action.DEVICE_POLICY_MANAGER_GRANT_DENIED";


	public static final String EXTRA_COMMAND_PARAMETERS = "com.lansabex.emm.emmagent.intent.extra.COMMAND_PARAMETERS";
	/**
	 * Same string as EXTRA_DEVICE_CANNOT_LOCK_CAUSE.
	 */
	public static final String EXTRA_CAUSE = "com.lansabex.emm.emmagent.intent.extra.CAUSE";

	/**
	 * A separate string from ACTION_PROCESS_COMMAND_STARTED and ACTION_PROCESS_COMMAND_FINISHED.
	 */
	public static final String ACTION_PROCESSING_COMMAND = "com.lansabex.emm.emmagent.intent.action.PROCESSING_COMMAND";

	public static final String ACTION_FILE_DOWNLOAD_STATE_CHANGED = "com.lansabex.emm.emmagent.intent.action.FILE_DOWNLOAD_STATE_CHANGED";
	public static final String EXTRA_FILE_DOWNLOAD_ID = "com.lansabex.emm.emmagent.intent.extra.FILE_DOWNLOAD_ID";
	public static final String EXTRA_FILE_NAME = "com.lansabex.emm.emmagent.intent.extra.FILE_NAME";
	public static final String EXTRA_FILE_DOWNLOAD_STATUS = "com.lansabex.emm.emmagent.intent.extra.FILE_DOWNLOAD_STATUS";
	public static final String EXTRA_FILE_DOWNLOAD_TYPE = "com.lansabex.emm.emmagent.intent.extra.FILE_DOWNLOAD_TYPE";
	public static final String EXTRA_FILE_PATH = "com.lansabex.emm.emmagent.intent.extra.FILE_PATH";
	/**
	 * There are two sets of size keys: RECEIVED_SIZE, TOTAL_SIZE and SENT_SIZE, and the
	 * FILE_DOWNLOAD_-prefixed received and total sizes. They are different strings, so a value put
	 * under one set is not found under the other.
	 */
	public static final String EXTRA_RECEIVED_SIZE = "com.lansabex.emm.emmagent.intent.extra.RECEIVED_SIZE";
	public static final String EXTRA_TOTAL_SIZE = "com.lansabex.emm.emmagent.intent.extra.TOTAL_SIZE";
	public static final String EXTRA_SENT_SIZE = "com.lansabex.emm.emmagent.intent.extra.SENT_SIZE";
	public static final String EXTRA_FILE_DOWNLOAD_RECEIVED_SIZE = "com.lansabex.emm.emmagent.intent.extra.FILE_DOWNLOAD_RECEIVED_SIZE";
	public static final String EXTRA_FILE_DOWNLOAD_TOTAL_SIZE = "com.lansabex.emm.emmagent.intent.extra.FILE_DOWNLOAD_TOTAL_SIZE";
	public static final String EXTRA_FILE_DOWNLOAD_RETRY_INTERVAL = "com.lansabex.emm.emmagent.intent.extra.FILE_DOWNLOAD_RETRY_INTERVAL";
	/**
	 * The value repeats DOWNLOAD (FILE_DOWNLOAD_DOWNLOAD_END_DATE_TIME), unlike the field name.
	 */
	public static final String EXTRA_FILE_DOWNLOAD_END_DATE_TIME = "com.lansabex.emm.emmagent.intent.extra.FILE_DOWNLOAD_DOWNLOAD_END_DATE_TIME";

	public static final String ACTION_FILE_DOWNLOAD_IN_PROGRESS = "com.lansabex.emm.emmagent.intent.action.FILE_DOWNLOAD_IN_PROGRESS";

	public static final String ACTION_CONTENT_DOWNLOAD_RESULT = "com.lansabex.emm.emmagent.intent.action.CONTENT_DOWNLOAD_RESULT";
	/**
	 * Same string as EXTRA_ERROR_CODE and EXTRA_DEVICE_CANNOT_LOCK_ERROR_CODE, despite the
	 * content-specific field name.
	 */
	public static final String EXTRA_CONTENT_UPDATE_ERROR_CODE = "com.lansabex.emm.emmagent.intent.extra.ERROR_CODE";
	public static final String EXTRA_DETAIL_ERROR_MESSAGE = "com.lansabex.emm.emmagent.intent.extra.DETAIL_ERROR_MESSAGE";

	public static final String ACTION_CONTENT_LIST_UPDATED = "com.lansabex.emm.emmagent.intent.action.CONTENT_LIST_UPDATED";
	public static final String ACTION_CONTENT_UPDATED = "com.lansabex.emm.emmagent.intent.action.CONTENT_UPDATED";

	public static final String ACTION_DEVICE_CERTIFICATE_ISSUED = "com.lansabex.emm.emmagent.intent.action.DEVICE_CERTIFICATE_ISSUED";
	public static final String ACTION_DEVICE_CERTIFICATE_ISSUE_FAILED = "com.lansabex.emm.emmagent.intent.action.DEVICE_CERTIFICATE_ISSUE_FAILED";
	public static final String EXTRA_DEVICE_CERTIFICATE_ALIAS = "com.lansabex.emm.emmagent.intent.extra.DEVICE_CERTIFICATE_ALIAS";
	/**
	 * The field name has FAILE_ERRORCODE while the value spells FAILED_ERRORCODE; the value is the
	 * one matched at runtime.
	 */
	public static final String EXTRA_DEVICE_CERTIFICATE_ISSUE_FAILE_ERRORCODE = "com.lansabex.emm.emmagent.intent.extra.DEVICE_CERTIFICATE_ISSUE_FAILED_ERRORCODE";

	public static final String EXTRA_ENROLLMENT_STAGE = "com.lansabex.emm.emmagent.intent.extra.ENROLLMENT_STAGE";
	public static final String EXTRA_UNENROLLMENT_STAGE = "com.lansabex.emm.emmagent.intent.extra.UNENROLLMENT_STAGE";

	public static final String ACTION_PROCEED_KME_ENROLLMENT = "com.lansabex.emm.emmagent.intent.action.PROCEED_KME_ENROLLMENT";
	/**
	 * The KME-named keys from here on drop KME from their values; for example, this one is just
	 * SERVER_URL under the extra prefix.
	 */
	public static final String EXTRA_KME_ENROLLMENT_SERVERURL = "com.lansabex.emm.emmagent.intent.extra.SERVER_URL";
	public static final String EXTRA_KME_ENROLLMENT_PROVISIONING_METHOD = "com.lansabex.emm.emmagent.intent.extra.PROVISIONING_METHOD";
	public static final String EXTRA_KME_ENROLLMENT_MDM_INFRA = "com.lansabex.emm.emmagent.intent.extra.MDM_INFRA";
	public static final String EXTRA_KME_ENROLLMENT_SHOW_MOBILE_ID = "com.lansabex.emm.emmagent.intent.extra.SHOW_MOBILE_ID";

	/**
	 * These field names use a lowercase l in ENROLlMENT. Their values are TENANT_TYPE, USER_ID,
	 * PASSWORD, MOBILE_ID and TENANT_ID under the extra prefix.
	 */
	public static final String EXTRA_KME_ENROLlMENT_TENANT_TYPE = "com.lansabex.emm.emmagent.intent.extra.TENANT_TYPE";
	public static final String EXTRA_KME_ENROLlMENT_USER_ID = "com.lansabex.emm.emmagent.intent.extra.USER_ID";
	public static final String EXTRA_KME_ENROLlMENT_PASSWORD = "com.lansabex.emm.emmagent.intent.extra.PASSWORD";
	public static final String EXTRA_KME_ENROLlMENT_MOBILE_ID = "com.lansabex.emm.emmagent.intent.extra.MOBILE_ID";
	public static final String EXTRA_KME_ENROLlMENT_TENANT_ID = "com.lansabex.emm.emmagent.intent.extra.TENANT_ID";
	/**
	 * The value ends in USER_ID_EDITABLE, not ALLOW_MODIFY_USERID.
	 */
	public static final String EXTRA_KME_ENROLLMENT_ALLOW_MODIFY_USERID = "com.lansabex.emm.emmagent.intent.extra.USER_ID_EDITABLE";
	/**
	 * A different string from ACTION_ENROLLED and ACTION_PROVISION_MANAGED_DEVICE_COMPLETED.
	 */
	public static final String ACTION_ENROLL_COMPLETE = "com.lansabex.emm.emmagent.intent.action.ENROLL_COMPLETE";

	public static final String ACTION_KNOX_CONTAINER_CREATION_REQUESTED = "com.lansabex.emm.emmagent.intent.action.KNOX_CONTAINER_CREATION_REQUESTED";
	public static final String ACTION_KNOX_CONTAINER_CREATION_REPORTED = "com.lansabex.emm.emmagent.intent.action.KNOX_CONTAINER_CREATION_REPORTED";

	public static final String ACTION_KNOX_CONTAINER_CANNOT_CREATE = "com.lansabex.emm.emmagent.intent.action.KNOX_CONTAINER_CANNOT_CREATE";
	public static final String ACTION_KNOX_CONTAINER_CANNOT_REMOVE = "com.lansabex.emm.emmagent.intent.action.KNOX_CONTAINER_CANNOT_REMOVE";
	/**
	 * Three separate container ID keys exist: a KNOX container ID, a client ID and a server ID.
	 * Each is its own Bundle entry.
	 */
	public static final String EXTRA_KNOX_CONTAINER_ID = "com.lansabex.emm.emmagent.intent.extra.KNOX_CONTAINER_ID";
	public static final String EXTRA_CLIENT_CONTAINER_ID = "com.lansabex.emm.emmagent.intent.extra.CLIENT_CONTAINER_ID";
	public static final String EXTRA_SERVER_CONTAINER_ID = "com.lansabex.emm.emmagent.intent.extra.SERVER_CONTAINER_ID";

	public static final String ACTION_PROFILE_UPDATE_REPORTED = "com.lansabex.emm.emmagent.intent.action.PROFILE_UPDATE_REPORTED";

	public static final String ACTION_DEVICE_MEMORY_STORAGE_ENCRYPTION_REQUIRED = "com.lansabex.emm.emmagent.intent.action.DEVICE_MEMORY_STORAGE_ENCRYPTION_REQUIRED";
	public static final String ACTION_EXTERNAL_SD_CARD_STORAGE_ENCRYPTION_REQUIRED = "com.lansabex.emm.emmagent.intent.action.EXTERNAL_SD_CARD_STORAGE_ENCRYPTION_REQUIRED";

	public static final String ACTION_REAL_EXTERNAL_SD_CARD_MOUNTED = "com.lansabex.emm.emmagent.intent.action.REAL_EXTERNAL_SD_CARD_MOUNTED";

	public static final String ACTION_REAL_EXTERNAL_SD_CARD_UNMOUNTED = "com.lansabex.emm.emmagent.intent.action.REAL_EXTERNAL_SD_CARD_UNMOUNTED";

	public static final String ACTION_EXECUTION_ONLY_ONCE_AFTER_LOGIN = "com.lansabex.emm.emmagent.intent.action.EXECUTION_ONLY_ONCE_AFTER_LOGIN";

	/**
	 * The generic result keys that follow (HTTP status, integrity state, event code, request ID,
	 * result code, result error code, path, by-command) are not tied to any action by this class.
	 */
	public static final String EXTRA_HTTP_STATUS_CODE = "com.lansabex.emm.emmagent.intent.extra.HTTP_STATUS_CODE";

	public static final String EXTRA_INTEGRITY_STATE = "com.lansabex.emm.emmagent.intent.extra.INTEGRITY_STATE";

	public static final String EXTRA_EVENT_CODE = "com.lansabex.emm.emmagent.intent.extra.EVENT_CODE";

	public static final String EXTRA_REQUEST_ID = "com.lansabex.emm.emmagent.intent.extra.REQUEST_ID";

	public static final String EXTRA_RESULT_CODE = "com.lansabex.emm.emmagent.intent.extra.RESULT_CODE";

	/**
	 * A different string from EXTRA_RESULT_CODE and EXTRA_ERROR_CODE, so the three coexist in one
	 * Bundle.
	 */
	public static final String EXTRA_RESULT_ERROR_CODE = "com.lansabex.emm.emmagent.intent.extra.RESULT_ERROR_CODE";

	public static final String EXTRA_PATH = "com.lansabex.emm.emmagent.intent.extra.PATH";

	public static final String EXTRA_BY_COMMAND = "com.lansabex.emm.emmagent.intent.extra.BY_COMMAND";

	public static final String ACTION_LOG_SENT_COMPLETED = "com.lansabex.emm.emmagent.intent.action.LOG_SENT_COMPLETED";
	/**
	 * A different string from EXTRA_RESULT_CODE.
	 */
	public static final String EXTRA_LOG_SENT_RESULT_CODE = "com.lansabex.emm.emmagent.intent.extra.LOG_SENT_RESULT_CODE";
}
