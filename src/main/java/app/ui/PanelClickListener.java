/*
 * Click handler tied to a FingerprintDialog whose behavior depends on the action code. Action 0
 * only dismisses the dialog; any other value acts only when the dialog's stage is 1, first
 * expanding the main activity's sliding panel and then dismissing.
 */
package app.ui;

import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.lansabex.emm.client.ui.home.EMMClientMainActivity;

import logging.Logger2;

public final class PanelClickListener implements View.OnClickListener {

      public final FingerprintDialog fragment;
      public final int action;

      public PanelClickListener(FingerprintDialog fragment, int type) {
         this.action = type;
         this.fragment = fragment;
      }

      @Override
      public final void onClick(View view) {
         int type = action;
         FingerprintDialog fragment = this.fragment;
         switch(type) {
            case 0:
               fragment.dismissDialogSafely();
               break;
            default:
               // At any stage other than 1 the click does nothing and the dialog stays open.
               if(fragment.stage == 1) {
                  FragmentActivity listener = fragment.getActivity();
                  // A host other than EMMClientMainActivity skips the expansion, and a failed
                  // expansion is only logged; in both cases the dialog is still dismissed.
                  if(listener instanceof EMMClientMainActivity) {
                     EMMClientMainActivity activity = (EMMClientMainActivity)listener;
                     try {
                        activity.getSlidingLayout().setPanelState(app.slidingpanel.PanelState.EXPANDED);
                     } catch (Exception e) {
                        String str = Log.getStackTraceString(e);
                        Logger2.error(EMMClientMainActivity.class, false, "setPanelExpanded", str);
                     }
                  }

                  fragment.dismissDialogSafely();
               }
               break;
         }
      }
   }
