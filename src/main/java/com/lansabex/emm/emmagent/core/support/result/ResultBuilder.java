/*
 * Holds the result codes that agent responses carry under the "Result" key.
 * AbstractManager.checkAPIResult treats "Success", or a null code, as success and turns every
 * other code into an EMMAgentLibException.
 */
package com.lansabex.emm.emmagent.core.support.result;

public final class ResultBuilder {
  public static final String RESULT_NONE = "None";
  public static final String RESULT_SUCCESS = "Success";
  public static final String RESULT_PENDING = "Pending";

  public static final String RESULT_NOT_SUPPORT_MANUFACTURER = "NotSupportManufacturer";
  public static final String RESULT_NOT_SUPPORT_PRODUCT = "NotSupportProduct";
  public static final String RESULT_NOT_SUPPORT_SDK_VERSION = "NotSupportSdkVersion";
  public static final String RESULT_NOT_SUPPORT_ACTION = "NotSupportAction";

  public static final String RESULT_SERVER_ERROR = "ServerError";

  /**
   * This value is stored as an empty String.
   */
  public static final String RESULT_UNEXPECTED_EXCEPTION_OCCURRED = "";

  /**
   * The private constructor prevents instantiation, since the class holds only constants.
   */
  private ResultBuilder() {}
}
