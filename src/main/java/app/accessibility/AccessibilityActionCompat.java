/*
 * Wraps Android accessibility actions in objects that each carry an action id, an optional
 * PanelCallback and Class, and a framework AccessibilityNodeInfo.AccessibilityAction. The static
 * block builds one instance per standard action when the class loads and keeps some of them in
 * public constants. For actions added in later API levels, it passes the framework constant where
 * the running SDK has it and null otherwise; the main constructor then builds an equivalent action
 * from the id. The id, equality and hashing all go through that wrapped action, so two wrappers
 * holding the same action are interchangeable.
 */
package app.accessibility;

import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo;

public final class AccessibilityActionCompat {
   public static final AccessibilityActionCompat ACTION_FOCUS = new AccessibilityActionCompat(1);
   public static final AccessibilityActionCompat ACTION_CLEAR_FOCUS = new AccessibilityActionCompat(2);
   public static final AccessibilityActionCompat ACTION_CLICK;
   public static final AccessibilityActionCompat ACTION_SCROLL_FORWARD;
   public static final AccessibilityActionCompat ACTION_SCROLL_BACKWARD;
   public static final AccessibilityActionCompat ACTION_EXPAND;
   public static final AccessibilityActionCompat ACTION_COLLAPSE;
   public static final AccessibilityActionCompat ACTION_DISMISS;
   public static final AccessibilityActionCompat ACTION_SCROLL_UP;
   public static final AccessibilityActionCompat ACTION_SCROLL_DOWN;
   /**
    * Id given at construction; getId does not read this field but asks the wrapped action instead.
    */
   public final int actionId;
   /**
    * Callback passed to the five-argument constructor; the two shorter constructors leave it null,
    * as does every instance built in this class.
    */
   public final PanelCallback converter;
   /**
    * Not null after construction, because a null argument is replaced by a newly built framework
    * action.
    */
   public final Object action;
   /**
    * Class given at construction, such as the argument class paired with some actions in the
    * static block; null when none was given.
    */
   public final Class viewClass;

   static {
      new AccessibilityActionCompat(4);
      new AccessibilityActionCompat(8);
      // The plain ids in this block are single bits, doubling from 1 upward, and only some of the
      // resulting instances are kept in constants.
      ACTION_CLICK = new AccessibilityActionCompat(16);
      new AccessibilityActionCompat(32);
      new AccessibilityActionCompat(64);
      new AccessibilityActionCompat(128);
      new AccessibilityActionCompat(256, MovementGranularityArguments.class);
      new AccessibilityActionCompat(512, MovementGranularityArguments.class);
      new AccessibilityActionCompat(1024, HtmlElementArguments.class);
      new AccessibilityActionCompat(2048, HtmlElementArguments.class);
      ACTION_SCROLL_FORWARD = new AccessibilityActionCompat(4096);
      ACTION_SCROLL_BACKWARD = new AccessibilityActionCompat(8192);
      new AccessibilityActionCompat(16384);
      new AccessibilityActionCompat(32768);
      new AccessibilityActionCompat(65536);
      new AccessibilityActionCompat(131072, SetSelectionArguments.class);
      ACTION_EXPAND = new AccessibilityActionCompat(262144);
      ACTION_COLLAPSE = new AccessibilityActionCompat(524288);
      ACTION_DISMISS = new AccessibilityActionCompat(1048576);
      new AccessibilityActionCompat(2097152, OtpErrorHolder.class);
      // Framework actions are only available on newer API levels; older ones get a created action.
      int sdkInt = Build.VERSION.SDK_INT;
      // On API 22, for example, the test yields null, so the constructor creates a new
      // AccessibilityAction from android.R.id.accessibilityActionShowOnScreen with a null label;
      // on API 23 and up the framework's own constant is wrapped.
      new AccessibilityActionCompat(sdkInt >= 23 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_ON_SCREEN : null,
            android.R.id.accessibilityActionShowOnScreen, null, null, null);
      new AccessibilityActionCompat(sdkInt >= 23 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_TO_POSITION : null,
            android.R.id.accessibilityActionScrollToPosition, null, null, SupportViewAddTask.class);
      ACTION_SCROLL_UP = new AccessibilityActionCompat(sdkInt >= 23 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_UP : null,
            android.R.id.accessibilityActionScrollUp, null, null, null);
      new AccessibilityActionCompat(sdkInt >= 23 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_LEFT : null,
            android.R.id.accessibilityActionScrollLeft, null, null, null);
      ACTION_SCROLL_DOWN = new AccessibilityActionCompat(sdkInt >= 23 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_DOWN : null,
            android.R.id.accessibilityActionScrollDown, null, null, null);
      new AccessibilityActionCompat(sdkInt >= 23 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_RIGHT : null,
            android.R.id.accessibilityActionScrollRight, null, null, null);
      // Page actions need API 29, a higher threshold than the scroll actions above, so on API 23
      // to 28 these four are built from their ids.
      new AccessibilityActionCompat(sdkInt >= 29 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_UP : null,
            android.R.id.accessibilityActionPageUp, null, null, null);
      new AccessibilityActionCompat(sdkInt >= 29 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_DOWN : null,
            android.R.id.accessibilityActionPageDown, null, null, null);
      new AccessibilityActionCompat(sdkInt >= 29 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_LEFT : null,
            android.R.id.accessibilityActionPageLeft, null, null, null);
      new AccessibilityActionCompat(sdkInt >= 29 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_RIGHT : null,
            android.R.id.accessibilityActionPageRight, null, null, null);
      new AccessibilityActionCompat(sdkInt >= 23 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_CONTEXT_CLICK : null,
            android.R.id.accessibilityActionContextClick, null, null, null);
      new AccessibilityActionCompat(sdkInt >= 24 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_PROGRESS : null,
            android.R.id.accessibilityActionSetProgress, null, null, ProgressHandler.class);
      new AccessibilityActionCompat(sdkInt >= 26 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_MOVE_WINDOW : null,
            android.R.id.accessibilityActionMoveWindow, null, null, MoveWindowArguments.class);
      new AccessibilityActionCompat(sdkInt >= 28 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TOOLTIP : null,
            android.R.id.accessibilityActionShowTooltip, null, null, null);
      new AccessibilityActionCompat(sdkInt >= 28 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_HIDE_TOOLTIP : null,
            android.R.id.accessibilityActionHideTooltip, null, null, null);
      new AccessibilityActionCompat(sdkInt >= 30 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PRESS_AND_HOLD : null,
            android.R.id.accessibilityActionPressAndHold, null, null, null);
      new AccessibilityActionCompat(sdkInt >= 30 ? AccessibilityNodeInfo.AccessibilityAction.ACTION_IME_ENTER : null,
            android.R.id.accessibilityActionImeEnter, null, null, null);
   }

   /**
    * Passes no framework action, label, callback or class, so the action is built from the id
    * alone.
    */
   public AccessibilityActionCompat(int actionId) {
      this(null, actionId, null, null, null);
   }

   public AccessibilityActionCompat(int actionId, Class viewClass) {
      this(null, actionId, null, null, viewClass);
   }

   /**
    * The label is used only when action is null, as the label of the framework action created from
    * actionId.
    */
   public AccessibilityActionCompat(Object action, int actionId, String label, PanelCallback converter, Class viewClass) {
      this.actionId = actionId;
      this.converter = converter;
      Object resolvedAction = action;
      if (action == null) {
         resolvedAction = new AccessibilityNodeInfo.AccessibilityAction(actionId, label);
      }

      this.action = resolvedAction;
      this.viewClass = viewClass;
   }

   /**
    * For ACTION_CLICK this returns 16, the id its action was built from. The cast requires action
    * to be an AccessibilityNodeInfo.AccessibilityAction.
    */
   public final int getId() {
      return ((AccessibilityNodeInfo.AccessibilityAction)this.action).getId();
   }

   /**
    * Compares only the wrapped actions; actionId, converter and viewClass take no part, so two
    * instances holding the same framework action are equal.
    */
   @Override
   public final boolean equals(Object other) {
      if (other == null) {
         return false;
      } else if (!(other instanceof AccessibilityActionCompat)) {
         return false;
      } else {
         Object otherAction = ((AccessibilityActionCompat)other).action;
         Object ownAction = this.action;
         if (ownAction == null) {
            if (otherAction != null) {
               return false;
            }
         } else if (!ownAction.equals(otherAction)) {
            return false;
         }

         return true;
      }
   }

   /**
    * Uses the wrapped action's hash, which matches equals, since equals also compares only that
    * action.
    */
   @Override
   public final int hashCode() {
      Object ownAction = this.action;
      int hash;
      if (ownAction != null) {
         hash = ownAction.hashCode();
      } else {
         hash = 0;
      }

      return hash;
   }
}
