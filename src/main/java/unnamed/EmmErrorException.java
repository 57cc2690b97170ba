/*
 * Checked exception carrying an integer errorCode and an errorMessage. Both fields are public and
 * mutable, and each constructor fills only what it is given: the code-only one leaves the message
 * null, and the message-only one leaves the code at 0.
 */
package unnamed;

import com.lansabex.emm.sdk.core.apis.sso.EMMSSO;

public class EmmErrorException extends Exception {
   public String errorMessage;
   public int errorCode;

   public EmmErrorException() {
      super();
      this.errorMessage = EMMSSO.substring("", 84);
   }

   public String getError() {
      return this.errorMessage;
   }

   public int getErrorCode() {
      return this.errorCode;
   }

   public EmmErrorException(int errorCode) {
      this.errorCode = errorCode;
   }

   public EmmErrorException(int errorCode, String message) {
      super(message);
      this.errorMessage = message;
      this.errorCode = errorCode;
   }

   public EmmErrorException(String message) {
      super(message);
      this.errorMessage = message;
   }
}
