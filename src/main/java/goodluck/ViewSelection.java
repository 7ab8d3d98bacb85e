/*
 * Shows a view as activated on any platform level. From Honeycomb on it sets the view's activated
 * state. Before Honeycomb it uses a light gray background for activated and the theme's list
 * selector for not activated.
 */
package goodluck;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

/**
 * Handles view selection.  <br />
 */
public class ViewSelection
{
    @SuppressLint("NewApi")
    public static void setActivatedCompat(View view, boolean activated)
    {
        if(SdkVersions.hasHoneycomb) {
            view.setActivated(activated);
        } else {
            if(activated) {
                view.setBackgroundColor(Color.LTGRAY);
            } else {
                // Used when the theme lookup throws. If the attribute does not resolve without
                // throwing, resourceId stays 0, and the background is set from 0.
                int bgRes = FlagResources.iconTertiary;
                try {
                    TypedValue typedValue = new TypedValue();
                    view.getContext().getTheme().resolveAttribute(android.R.attr.listSelector, typedValue, true);
                    bgRes = typedValue.resourceId;
                } catch(Throwable tw) {
                    // ignore, use default
                }
                view.setBackgroundResource(bgRes);
            }
        }
    }

}
