package app.ui;

import androidx.viewpager.widget.ViewPager;

import com.lansabex.emm.client.ui.home.EMMClientMainActivity;

/**
 * Page listener of the home view pager: the selected page is kept in the main activity's
 * homePagerIndex, which the next home fragment starts on (HOME_PAGER).
 */
public final class ClickHandlerFunc extends ViewPager.SimpleOnPageChangeListener {

    public final KnoxContainerFragment fragment;

    public ClickHandlerFunc(KnoxContainerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        if (fragment.getActivity() instanceof EMMClientMainActivity) {
            ((EMMClientMainActivity) fragment.getActivity()).homePagerIndex = position;
        }
    }
}
