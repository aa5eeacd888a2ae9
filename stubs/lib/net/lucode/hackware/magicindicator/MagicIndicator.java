// Stand-in for the MagicIndicator library's MagicIndicator view, written for this app; it holds
// only the members the app calls. A FrameLayout that hosts one CommonNavigator.
package net.lucode.hackware.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class MagicIndicator extends FrameLayout {
    private CommonNavigator navigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Setting the same navigator again keeps it (and any changes made to its title container).
    public void setNavigator(CommonNavigator newNavigator) {
        if (navigator == newNavigator) {
            return;
        }
        // The old navigator is dropped without the onDetachFromMagicIndicator call that the
        // library makes.
        removeAllViews();
        navigator = newNavigator;
        if (navigator != null) {
            addView(navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            navigator.onAttachToMagicIndicator();
        }
    }

    public void onPageScrolled(int position, float positionOffset) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset);
        }
    }

    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }
}
