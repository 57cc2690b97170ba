/*
 * AutoCompleteTextView that reads one EMMPolicy boolean at each key, touch, long-click and
 * input-connection event. When the policy is off, it limits what the user can do with the text.
 * Below API 28 a LegacyTextHelper restricts selection and insertion after every touch. From API 28
 * on, configure installs action-mode callbacks and turns off long click once, at construction.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AutoCompleteTextView;

import com.lansabex.emm.sdk.core.apis.common.EMMException;
import com.lansabex.emm.sdk.core.apis.policy.EMMPolicy;
import com.lansabex.emm.sdk.core.apis.sso.EMMSSO;
import com.lansabex.emm.sdk.core.local.utils.Utils;

public class SecureAutoCompleteTextView extends AutoCompleteTextView {
   private Context context;
   private static final String EMPTY_TEXT = "";
   private LegacyTextHelper legacyHelper = null;

   /**
    * A failed lookup leaves the value false, so an error counts as disallowed.
    */
   private final boolean isPolicyAllowed(Context ctx) {
      boolean allowed = false;

      try {
         allowed = EMMPolicy.getPolicyVal(ctx, EMMSSO.substring("", 115), false);
      } catch (EMMException e) {
         e.printStackTrace();
         Utils.DebugLog(EMMSSO.substring("", 34), EMMSSO.substring("", 124) + e.getErrorCode());
      }

      Utils.DebugLog(EMMSSO.substring("", 74), EMMSSO.substring("", 6) + allowed);
      return allowed;
   }

   /**
    * Only configure calls this, and only on API 28 or higher, which covers the API 23 need of
    * setCustomInsertionActionModeCallback.
    */
   @TargetApi(23)
   private final void installSelectionCallback() {
      try {
         ActionModeCallback callback = new ActionModeCallback();
         this.setCustomSelectionActionModeCallback(callback);
         this.setCustomInsertionActionModeCallback(callback);
      } catch (SdkKeyException e) {
      }

   }

   // Before API 28 a helper handles the restriction; from 28 on, selection menus and long click are blocked when the policy disallows it
   private final void configure(Context ctx) {
      if(Build.VERSION.SDK_INT < 28) {
         this.legacyHelper = new LegacyTextHelper(ctx);
      } else if(!this.isPolicyAllowed(this.context)) {
         this.installSelectionCallback();
         this.setLongClickable(false);
      }

   }

   public boolean dispatchKeyEventPreIme(KeyEvent event) {
      try {
         boolean allowed = this.isPolicyAllowed(this.context);
         if(allowed) {
            return super.dispatchKeyEventPreIme(event);
         } else if(event.isCtrlPressed() && (event.getKeyCode() == 29 || event.getKeyCode() == 31 || event.getKeyCode() == 50 || event.getKeyCode() == 52)) {
            String tag = EMMSSO.substring("", 48);
            String message = EMMSSO.substring("", 26) + event.getAction() + EMMSSO.substring("", 61) + event.getKeyCode() + EMMSSO.substring("", 84) + event.isCtrlPressed() + EMMSSO.substring("", 116) + allowed;
            Utils.DebugLog(tag, message);
            return true;
         } else {
            return super.dispatchKeyEventPreIme(event);
         }
      } catch (SdkKeyException e) {
         return false;
      }
   }

   public SecureAutoCompleteTextView(Context context) {
      super(context);
      // context must be set before configure, which reads it for the policy lookup.
      this.context = context;
      this.configure(context);
   }

   public SecureAutoCompleteTextView(Context context, AttributeSet attributeSet) {
      super(context, attributeSet);
      this.context = context;
      this.configure(context);
   }

   public SecureAutoCompleteTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
      super(context, attributeSet, defStyleAttr);
      this.context = context;
      this.configure(context);
   }

   @TargetApi(21)
   public SecureAutoCompleteTextView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
      super(context, attributeSet, defStyleAttr, defStyleRes);
      this.context = context;
      this.configure(context);
   }

   public void finalize() throws Throwable {
      try {
         this.context = null;
         // Drops the references before the superclass finalizer runs.
         this.legacyHelper = null;
         super.finalize();
      } catch (SdkKeyException e) {
      }

   }

   public InputConnection onCreateInputConnection(EditorInfo info) {
      boolean allowed = this.isPolicyAllowed(this.context);
      // Each new input connection chooses its private IME options from the current policy value.
      String options = allowed?EMMSSO.substring("", 114):EMMSSO.substring("", 118);
      this.setPrivateImeOptions(options);
      return super.onCreateInputConnection(info);
   }

   public boolean onTouchEvent(MotionEvent event) {
      if(Build.VERSION.SDK_INT < 28) {
         boolean allowed = this.isPolicyAllowed(this.context);
         if(allowed) {
            return super.onTouchEvent(event);
         } else {
            boolean handled = false;

            try {
               // A NullPointerException from the superclass is swallowed so that the restrictions
               // below still run.
               handled = super.onTouchEvent(event);
            } catch (NullPointerException e) {
               e.printStackTrace();
            }

            // Both restrictions run after every disallowed touch, and the handled value from the
            // superclass is returned unchanged.
            boolean selectionResult = this.legacyHelper.restrictSelection(this, allowed);
            boolean insertionResult = this.legacyHelper.restrictInsertion(this, allowed);
            Utils.DebugLog(EMMSSO.substring("", 126), EMMSSO.substring("", 114) + handled + EMMSSO.substring("", 23) + insertionResult + EMMSSO.substring("", 9) + selectionResult);
            return handled;
         }
      } else {
         return super.onTouchEvent(event);
      }
   }

   public boolean performLongClick() {
      try {
         boolean allowed = this.isPolicyAllowed(this.context);
         if(allowed) {
            return super.performLongClick();
         } else {
            Utils.DebugLog(EMMSSO.substring("", 87), EMMSSO.substring("", 35) + allowed);
            // Returning true reports the long click as handled, so the superclass never acts on
            // it.
            return true;
         }
      } catch (SdkKeyException e) {
         return false;
      }
   }
}
