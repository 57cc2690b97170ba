/*
 * Shows one fixed long toast on the handler's activity, chosen by code. Code 0 follows the
 * no-entry-history case and 3 the last-entry-in case. Any other code, such as 4 after a failure or
 * empty reply, gets the default message.
 */
package app.login;

import android.widget.Toast;

public final class LoginToastRunnable implements Runnable {
    public final int code;
    public final GateInOutResponseHandler handler;

    public LoginToastRunnable(GateInOutResponseHandler handler, int code) {
        this.code = code;
        this.handler = handler;
    }

    @Override
    public final void run() {
        switch (code) {
                case 0: {
                    Toast.makeText(this.handler.activity, "출입 이력이 없습니다.", Toast.LENGTH_LONG).show();
                    return;
                }
                case 3: {
                    Toast.makeText(this.handler.activity, "사내에서는 MDM을 활성화 할 수 없습니다. 사외에서 활성화 부탁드립니다.", Toast.LENGTH_LONG).show();
                    return;
                }
                default: {
                    Toast.makeText(this.handler.activity, "OTP 요청 전 사용자 정보 확인 실패.", Toast.LENGTH_LONG).show();
                }
            }
    }
}
