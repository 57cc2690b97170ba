package app.consent;

import android.view.MotionEvent;
import android.view.View;

/**
 * 스크롤뷰용 터치 리스너(뎁스 깊은 곳용, kind 0) 및 터치 이벤트를 소비하는 리스너(그 외)
 */
public final class ConsentScrollTouchListener implements View.OnTouchListener {

    public final int kind;

    public ConsentScrollTouchListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (kind) {
            case 0:
                v.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            default:
                // 터치 이벤트 소비
                return true;
        }
    }
}
