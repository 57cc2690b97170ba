/*
 * Empties contextual action mode menus: create and prepare log the incoming item count and then
 * clear the menu, a click clears the menu and then logs, and destruction only logs.
 */
package unnamed;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.lansabex.emm.sdk.core.apis.sso.EMMSSO;
import com.lansabex.emm.sdk.core.local.utils.Utils;

/**
 * ActionMode.Callback that clears the menus it is given and logs their sizes.
 */
public class ActionModeCallback implements ActionMode.Callback {
	private final String logTag = "";

	/**
	 * The clear runs before the log here, so the logged count is the size after clearing;
	 * returning false leaves the click unhandled.
	 */
	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

		try {
			mode.getMenu().clear();
			Utils.DebugLog(logTag,EMMSSO.substring("",91)+ mode.getMenu().size());
		}
		catch (EmmStorageException e) {

		}
		return false;

	}



	/**
	 * Returning false tells Android not to start the action mode at all.
	 */
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		try {

			Utils.DebugLog(logTag,EMMSSO.substring("",16)+ menu.size());
			menu.clear();
		}
		catch (EmmStorageException e) {

		}
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		try {

			Utils.DebugLog(logTag,EMMSSO.substring("",125)+ mode.getMenu().size());
		}
		catch (EmmStorageException e) {

		}

	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		try {
			Utils.DebugLog(logTag,EMMSSO.substring("",114)+ menu.size());


			menu.clear();
		}
		catch (EmmStorageException e) {

		}
		return false;
	}
}
