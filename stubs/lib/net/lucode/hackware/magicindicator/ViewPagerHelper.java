// Stand-in for the MagicIndicator library's ViewPagerHelper, written for this app; it holds only
// the members the app calls.
package net.lucode.hackware.magicindicator;

import androidx.viewpager.widget.ViewPager;

public final class ViewPagerHelper {
    private ViewPagerHelper() {
    }

    // Forwards the pager's scroll and selection to the indicator, starting from the current page.
    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The library's bind only adds the listener, and it also forwards scroll-state changes,
        // which this stub drops.
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
    }
}
