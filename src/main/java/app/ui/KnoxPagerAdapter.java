package app.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Pages of the home view pager (KnoxContainerFragment): pageMode pages, the home events first.
 * Every page is rebuilt on notifyDataSetChanged.
 */
public final class KnoxPagerAdapter extends FragmentStatePagerAdapter {

    public int pageMode = 0;

    public KnoxPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        return new HomeEventFragment();
    }

    @Override
    public int getCount() {
        return pageMode;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
