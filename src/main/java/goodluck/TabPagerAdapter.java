/*
 * Pager adapter that creates one BaseListFragment per tab on first request and caches it by
 * position, optionally adding placeholder pages at both ends for circular paging. Titles and the
 * page count come from the stored tab array, which in circular mode is two longer than the one
 * passed in.
 */
package goodluck;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.HashMap;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private final TabSpec[] tabs;
    /**
     * Index-aligned with tabs; each slot stays null until getFragment creates that page.
     */
    private final BaseListFragment[] fragments;
    private final boolean circular;
    /**
     * Filled by getFragment so that indexOf can find created pages without a scan.
     */
    private final HashMap<Class<? extends BaseListFragment>, Integer> positionByType = new HashMap<Class<? extends BaseListFragment>, Integer>();

    @Override
    public Fragment getItem(final int position) {
        return getFragment(position);
    }

    public TabPagerAdapter(final FragmentManager fm, final TabSpec[] tabs,
            final boolean circular) {
        super(fm);

        final TabSpec[] allTabs;

        // Circular mode needs at least one tab, because it reads both tabs[0] and tabs[tabs.length
        // - 1].
        if (circular) {
            // Circular mode adds a placeholder EmptyPageFragment at each end. The first takes the
            // last tab's title and the last takes the first's, so tabs A,B,C become [C',A,B,C,A'].
            allTabs = new TabSpec[tabs.length + 2];
            allTabs[0] = new TabSpec(tabs[tabs.length - 1].title,
                    EmptyPageFragment.class);
            allTabs[allTabs.length - 1] = new TabSpec(tabs[0].title,
                    EmptyPageFragment.class);
            for (int i = 0; i < tabs.length; ++i) {
                allTabs[i + 1] = tabs[i];
            }
        }
        else {
            allTabs = tabs;
        }

        this.tabs = allTabs;
        this.fragments = new BaseListFragment[allTabs.length];
        this.circular = circular;
    }

    @Override
    public final int getCount() {
        return this.tabs.length;
    }

    public int indexOf(final Class<? extends BaseListFragment> fragmentClass) {
        // A class is registered only once getFragment has created it. Pages the pager restored
        // after recreation never pass there, so they are found among the tabs.
        final Integer position = this.positionByType.get(fragmentClass);
        if (position != null) {
            return position.intValue();
        }
        // Returns the first position whose class matches. In circular mode the two ends hold
        // EmptyPageFragment, so the passed-in tabs sit at positions 1 to n.
        for (int i = 0; i < this.tabs.length; ++i) {
            if (this.tabs[i].getFragmentClass() == fragmentClass) {
                return i;
            }
        }
        return -1;
    }

    public final BaseListFragment getFragment(final int position) {
        // If instantiation throws, the slot stays null, null is returned, and the next call tries
        // again.
        if (this.fragments[position] == null) {
            try {
                this.fragments[position] = (BaseListFragment) this.tabs[position]
                        .getFragmentClass().newInstance();

                if (this.fragments[position] instanceof BaseListFragment) {
                    this.positionByType.put(this.tabs[position]
                            .getFragmentClass().asSubclass(
                                    BaseListFragment.class), Integer
                            .valueOf(position));
                }
            }
            catch (final Throwable t) {
                AppLog.logErrorStackTrace(t);
            }
        }

        return this.fragments[position];
    }

    @Override
    public final CharSequence getPageTitle(final int position) {
        return this.tabs[position].getTitle();
    }

    public boolean isCircular() {
        return this.circular;
    }

}
