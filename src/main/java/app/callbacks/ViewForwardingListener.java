/*
 * Supplies the popup and start/stop hooks of ForwardingListener for two kinds of owner view. Kind
 * 0 uses a SupportViewAddTask whose state holds a menu; any other kind uses a DropdownView with
 * its own popup. All three methods switch on the same kind, so ownerView and data must match it.
 */
package app.callbacks;

import android.view.View;

import ui.menu.MenuPopupHelper;
import ui.menu.ShowableMenuPopup;

public final class ViewForwardingListener extends app.callbacks.ForwardingListener {

    public final int kind;

    public final View ownerView;
    public final Object data;

    public ViewForwardingListener(View ownerView, View sourceView, Object data, int kind) {
        super(sourceView);
        this.kind = kind;
        this.ownerView = ownerView;
        this.data = data;
    }

    @Override
    public final ShowableMenuPopup getPopup() {
        // Kind 0 returns null while the owner's menu helper is unset; other kinds return data cast
        // to PopupProvider.
        switch (this.kind) {
            case 0:
                MenuPopupHelper menuPopupHelper = ((SupportViewAddTask) this.ownerView).state.showable;
                if (menuPopupHelper == null) {
                    return null;
                }
                return menuPopupHelper.getPopup();
            default:
                return (PopupProvider) this.data;
        }
    }

    @Override
    public final boolean onForwardingStarted() {
        int kind = this.kind;
        View view = this.ownerView;
        switch (kind) {
            case 0:
                ((SupportViewAddTask) view).state.showMenu();
                return true;
            default:
                DropdownView dropdownView = (DropdownView) view;
                // The dropdown popup is shown only if it is hidden, using the view's current text
                // direction and alignment.
                if (!dropdownView.getInternalPopup().isShowing()) {
                    int textDirection = dropdownView.getTextDirection();
                    int textAlignment = dropdownView.getTextAlignment();
                    dropdownView.popup.show(textDirection, textAlignment);
                }
                return true;
        }
    }

    @Override
    public final boolean onForwardingStopped() {
        boolean handled = true;
        switch (this.kind) {
            case 0:
                PopupTaskState popupTaskState = ((SupportViewAddTask) this.ownerView).state;
                // While an open runnable is still posted, kind 0 starts nothing and returns false;
                // otherwise it starts the menu and returns true. Other kinds return true whatever
                // the base method does.
                if (popupTaskState.postedOpenRunnable == null) {
                    popupTaskState.startMenu();
                    return handled;
                }
                handled = false;
                return handled;
            default:
                super.onForwardingStopped();
                return handled;
        }
    }
}
