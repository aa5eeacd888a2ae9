// Stand-in for the MagicIndicator library's ColorTransitionPagerTitleView, written for this app;
// it holds only the members the app calls. Its colour blends gradually while the pager scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

import androidx.core.graphics.ColorUtils;

public class ColorTransitionPagerTitleView extends SimplePagerTitleView {
    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelectionFraction(float fraction) {
        selectionFraction = fraction;
        setTextColor(ColorUtils.blendARGB(normalColor, selectedColor, fraction));
    }
}
