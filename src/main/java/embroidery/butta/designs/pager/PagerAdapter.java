/*
 * Feeds a ViewPager a single page, a Dst_Fragment titled DST.
 */
package embroidery.butta.designs.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class PagerAdapter extends FragmentPagerAdapter {
    /**
     * One page, so getItem and getPageTitle are only asked for position 0; any other position
     * returns null from both.
     */
    private static int NUM_ITEMS = 1;

    public PagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE reports the page as no longer present, so on notifyDataSetChanged the
        // ViewPager instantiates it again.
        return POSITION_NONE;
    }



    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return Dst_Fragment.newInstance(0, "DST");
        }
        return null;
    }

    // Returns the page title for the top indicator
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "DST";

        }
        return null;
    }

}
