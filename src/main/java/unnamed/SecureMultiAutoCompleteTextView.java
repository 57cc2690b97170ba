/*
 * MultiAutoCompleteTextView that blocks clipboard use when a policy read through EMMPolicy is off;
 * the policy key and all log texts come from EMMSSO.substring calls. isPolicyAllowed is re-read on
 * each key, touch, long click and new input connection. From API 28 construction installs
 * ActionModeCallback for selection and insertion and turns long click off when the policy is off;
 * below 28 it creates a LegacyTextHelper that onTouchEvent uses to undo selections after each
 * touch. Ctrl+A/C/V/X are swallowed before the IME sees them.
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
import android.widget.MultiAutoCompleteTextView;

import com.lansabex.emm.sdk.core.apis.common.EMMException;
import com.lansabex.emm.sdk.core.apis.policy.EMMPolicy;
import com.lansabex.emm.sdk.core.apis.sso.EMMSSO;
import com.lansabex.emm.sdk.core.local.utils.Utils;

/**
 * 정책에 따라 복사&붙여넣기 차단 기능을 제공하는 AutoCompleteTextView
 */
public class SecureMultiAutoCompleteTextView extends MultiAutoCompleteTextView {
	/**
	 * Kept from the constructor and passed to every policy read.
	 */
	private Context context = null;
	private static final String EMPTY = "";
	/**
	 * Created only below API 28; onTouchEvent uses it only on that path, so it stays null
	 * otherwise.
	 */
	private LegacyTextHelper touchHelper = null;


	public SecureMultiAutoCompleteTextView(Context context) {
		super(context);
		this.context = context;

		initialize(context);
	}

	public SecureMultiAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		initialize(context);
	}

	public SecureMultiAutoCompleteTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		initialize(context);

	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public SecureMultiAutoCompleteTextView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.context = context;

		initialize(context);
	}

	/**
	 * 복사&붙여넣기 차단 설정을 초기화한다.
	 *
	 * @param context
	 */
	private final void initialize(Context context) {
		// Below 28 nothing is installed at construction; the restriction is applied per touch
		// instead.
		if (Build.VERSION.SDK_INT < 28) {
			touchHelper = new LegacyTextHelper(context);
		} else if (!isPolicyAllowed(this.context)) {
			installSelectionCallbacks();
			setLongClickable(false);
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private final void installSelectionCallbacks() {
		try {
			ActionModeCallback actionModeCallback = new ActionModeCallback();
			setCustomSelectionActionModeCallback(actionModeCallback);
			setCustomInsertionActionModeCallback(actionModeCallback);
		} catch (EmmIgnoredException e) {

		}
	}

	private final boolean isPolicyAllowed(Context context) {
		// Starts false, so a failed read leaves copying blocked.
		boolean policyVal = false;

		try {
			// Default false: an absent key also blocks copying.
			policyVal = EMMPolicy.getPolicyVal(context,
					EMMSSO.substring(EMPTY, 98), false);
		} catch (EMMException e) {
			e.printStackTrace();
			Utils.DebugLog(EMMSSO.substring(EMPTY, 71),
					EMMSSO.substring(EMPTY, 104) + e.getErrorCode());
		}

		Utils.DebugLog(EMMSSO.substring(EMPTY, 126),
				EMMSSO.substring(EMPTY, 79) + policyVal);

		return policyVal;
	}

	// 정책이 허용되지 않으면 ctrl + a, ctrl + c, ctrl + v, ctrl + x 만 막아놓음
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// Read on each key event, so a policy change takes effect on the next key.
		boolean policyAllowed = isPolicyAllowed(context);

		if (!policyAllowed) {
			if (event.isCtrlPressed()
					&& (event.getKeyCode() == KeyEvent.KEYCODE_A
							|| event.getKeyCode() == KeyEvent.KEYCODE_C || event
							.getKeyCode() == KeyEvent.KEYCODE_V || event.getKeyCode() == KeyEvent.KEYCODE_X)) {

				Utils.DebugLog(
						EMMSSO.substring(EMPTY, 41),
						EMMSSO.substring(EMPTY, 40) + event.getAction()
								+ EMMSSO.substring(EMPTY, 20)
								+ event.getKeyCode()
								+ EMMSSO.substring(EMPTY, 11)
								+ event.isCtrlPressed()
								+ EMMSSO.substring(EMPTY, 14) + policyAllowed);

				// Consumes the shortcut before the IME and the view see it; both key down and key
				// up are swallowed because the action isn't checked.
				return true;
			}
		}
		return super.dispatchKeyEventPreIme(event);
	}

	@Override
	public void finalize() throws Throwable {
		try {
			// Drops the held references before the superclass finalizer runs.
			context = null;
			touchHelper = null;
			super.finalize();
		} catch (EmmIgnoredException e) {

		}
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
		// Chosen anew for each connection, so the keyboard receives the policy state current at
		// that moment.
		if (isPolicyAllowed(context)) {
			setPrivateImeOptions(EMMSSO.substring(EMPTY, 38));
		} else {
			setPrivateImeOptions(EMMSSO.substring(EMPTY, 53));
		}

		return super.onCreateInputConnection(editorInfo);
	}

	@SuppressWarnings("ConstantConditions")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (Build.VERSION.SDK_INT < 28) {
			boolean policyAllowed = isPolicyAllowed(context);

			if (policyAllowed) {
				return super.onTouchEvent(event);
			} else {

				boolean touchResult = false;
				try {
					// A NullPointerException from the superclass is printed and the touch is
					// reported unhandled (false).
					touchResult = super.onTouchEvent(event);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

				// Runs after the superclass so the selection it just made is collapsed; both
				// helpers get false here, so each one acts.
				boolean selectionResult = touchHelper.restrictSelection(this, policyAllowed);
				boolean insertionResult = touchHelper.restrictInsertion(this, policyAllowed);

				Utils.DebugLog(
						EMMSSO.substring(EMPTY, 50),
						EMMSSO.substring(EMPTY, 123) + touchResult
								+ EMMSSO.substring(EMPTY, 46) + insertionResult
								+ EMMSSO.substring(EMPTY, 92) + selectionResult);

				// Reports the superclass result, not whether the helpers undid anything.
				return touchResult;
			}
		} else {
			return super.onTouchEvent(event);
		}
	}

	@Override
	public boolean performLongClick() {
		try {
			boolean policyAllowed = isPolicyAllowed(context);

			if (policyAllowed)
				return super.performLongClick();

			Utils.DebugLog(EMMSSO.substring(EMPTY, 79),
					EMMSSO.substring(EMPTY, 53) + policyAllowed);
			// Consumes the long click, so no selection or paste popup opens.
			return true;
		} catch (EmmIgnoredException e) {
			// An EmmIgnoredException gives false, leaving the long click unhandled.
			return false;
		}
	}
}
