/*
 * Pairs a tab title with the BaseListFragment class its page shows. The title is stored as a
 * Serializable and turned into text by TextUtils2.resolveText on each getTitle call.
 */
package goodluck;

import android.support.v4.app.Fragment;

import java.io.Serializable;

public final class TabSpec {
    final Serializable title;
    private final Class<? extends BaseListFragment> fragmentClass;

    public TabSpec(final Serializable title,
            final Class<? extends BaseListFragment> fragmentClass) {
        this.title = title;
        this.fragmentClass = fragmentClass;
    }

    public Class<? extends Fragment> getFragmentClass() {
        return this.fragmentClass;
    }

    public String getTitle() {
        return TextUtils2.resolveText(this.title);
    }

}
