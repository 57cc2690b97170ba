package app.slidingpanel;

import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.DialogFragment;

/**
 * Sliding up 패널의 전역 참조변수를 보관하는 클래스
 */
public final class PanelHolder {

    /**
     * These fields are static, so they stay referenced for the whole process until they are set
     * back to null.
     */
    public static FragmentManager fragmentManager = null;

    public static DialogFragment dialog = null;

    // Singleton
    public static final PanelHolder INSTANCE = new PanelHolder();

}
