/*
 * Fragment that inflates a ViewPager layout and fills it from an adapter that subclasses create.
 * For a circular adapter, it opens on page 1 and attaches a CircularPageChangeListener. pager and
 * adapter are set only in onCreateView, so setPage and refreshPager need the view created first.
 */
package goodluck;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class TaskPagerFragment extends BaseListFragment {

    private TabPagerAdapter adapter;
    ViewPager pager;

    protected TabPagerAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // An elevation of 0 removes the action bar's shadow above the pager.
        getHostActionBar().setElevation(0f);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View vg = inflater.inflate(Layouts.fragment_pager, container, false);


        pager = (ViewPager) vg.findViewById(Ids.pager);

        adapter = createAdapter();

        pager.setAdapter(adapter);


        if (adapter.isCircular()) {
            // Circular adapters start on page 1 rather than page 0.
            setPage(1);
        }


        if (adapter.isCircular()) {
            pager.setOnPageChangeListener(new CircularPageChangeListener(this));
        }


        return vg;
    }




    protected abstract TabPagerAdapter createAdapter();




    protected void setPage(int page) {
        pager.setCurrentItem(page);
    }

    /**
     * Passes the pager created in onCreateView to updatePager.
     */
    protected final void refreshPager() {
        updatePager(pager);
    }


}
