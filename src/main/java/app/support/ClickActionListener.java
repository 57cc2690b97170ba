package app.support;

import android.view.View;
import android.webkit.SslErrorHandler;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

import app.auth.ActionRunnable;

public final class ClickActionListener implements View.OnClickListener {

	public final SupportView owner;
	public final Object payload;
	public final Object secondary;
	public final ConstraintLayout layout;

	public ClickActionListener(SupportView supportView, Runnable runnableHolder, Button view, ConstraintLayout layoutToHide) {
		super();
		krun = 0;
		owner = supportView;
		payload = runnableHolder;
		secondary = view;
		layout = layoutToHide;
	}

	public ClickActionListener(x6.k_2 sslState, SupportView view, SslErrorHandler handler, ConstraintLayout layoutToHide) {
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
				r6.c_2.p(owner, "this$0");
				owner.handler.post((Runnable) task);
				owner.handler.post(new ActionRunnable((Button) buttonObj, layout, owner, 3));
				break;}
			case 1: {

				// the user accepted the certificate: remember it and continue loading
				x6.k_2 sslIsOk = (x6.k_2) payload;
				SslErrorHandler sslErrorHandler = (SslErrorHandler) secondary;
				int defaultCode = SupportWebViewClient.defaultCode;
				r6.c_2.p(sslIsOk, "$sslIsOk");
				r6.c_2.p(owner, "this$0");
				sslIsOk.a = true;
				owner.handler.post(new HideViewTask(layout, 1));
				if (sslErrorHandler != null) {
					try {
						sslErrorHandler.proceed();
						ArrayList requests = owner.sslRequests;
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
	public final    int krun;

}
