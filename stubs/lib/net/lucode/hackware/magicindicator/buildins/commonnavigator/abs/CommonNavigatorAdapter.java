// Stand-in for the MagicIndicator library's CommonNavigatorAdapter, written for this app; it holds
// only the members the app calls. It supplies one title view per page and the indicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/**
 * This lacks the library's notifyDataSetChanged; calling setAdapter again rebuilds instead.
 */
public abstract class CommonNavigatorAdapter {
    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
