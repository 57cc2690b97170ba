/*
 * Handles a click in one of two modes, chosen by which constructor built the listener. Mode 0
 * posts a supplied runnable and then an ActionRunnable for the button and layout to the owner's
 * handler. Mode 1 accepts a certificate error: it sets the shared SSL flag, posts a HideViewTask
 * and proceeds the pending SslErrorHandler. The untyped fields hold different objects per mode and
 * are cast back in onClick.
 */
package app.support;

import android.view.View;
import android.webkit.SslErrorHandler;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

import app.auth.ActionRunnable;

public final class ClickActionListener implements View.OnClickListener {

	public final SupportViewController owner;
	public final Object payload;
	public final Object secondary;
	public final ConstraintLayout layout;

	/**
	 * Mode 0: payload holds the runnable and secondary holds the button.
	 */
	public ClickActionListener(SupportViewController supportView, Runnable runnableHolder, Button view, ConstraintLayout layoutToHide) {
		super();
		krun = 0;
		owner = supportView;
		payload = runnableHolder;
		secondary = view;
		layout = layoutToHide;
	}

	/**
	 * Mode 1: payload holds the shared flag and secondary holds the SSL handler, which may be
	 * null.
	 */
	public ClickActionListener(kotlin.jvm.internal.Ref.BooleanRef sslState, SupportViewController view, SslErrorHandler handler, ConstraintLayout layoutToHide) {
		super();
		krun = 1;
		payload = sslState;
		owner = view;
		secondary = handler;
		layout = layoutToHide;
	}



	@Override
	public void onClick(View view) {
		switch(krun) {
			case 0: {

				Object task = payload;
				Object buttonObj = secondary;
				kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner, "this$0");
				// Posting the task before the ActionRunnable on the same handler makes it run
				// first.
				owner.handler.post((Runnable) task);
				owner.handler.post(new ActionRunnable((Button) buttonObj, layout, owner, 3));
				break;}
			case 1: {

				// the user accepted the certificate: remember it and continue loading
				kotlin.jvm.internal.Ref.BooleanRef sslIsOk = (kotlin.jvm.internal.Ref.BooleanRef) payload;
				SslErrorHandler sslErrorHandler = (SslErrorHandler) secondary;
				int defaultCode = SupportWebViewClient.defaultCode;
				kotlin.jvm.internal.Intrinsics.checkNotNullParameter(sslIsOk, "$sslIsOk");
				kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner, "this$0");
				// Setting the shared flag makes SupportWebViewClient cancel later certificate
				// errors instead of prompting again.
				sslIsOk.element = true;
				owner.handler.post(new HideViewTask(layout, 1));
				if (sslErrorHandler != null) {
					try {
						sslErrorHandler.proceed();
						ArrayList requests = owner.sslRequests;
						// Drops the newest entry, which matches the append in onReceivedSslError.
						// If the list is empty, remove(-1) throws and the catch below ignores it.
						requests.remove(requests.size() - 1);
					} catch (Exception e) {
						e.getStackTrace();
					}
					break;
				}

				break;
			}
		}
		return;
	}
	/**
	 * Mode selector, 0 or 1; any other value makes onClick do nothing.
	 */
	public final    int krun;

}
