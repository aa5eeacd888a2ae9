// Stand-in for the MagicIndicator library's IPagerIndicator, written for this app; it holds only
// what the app's indicator needs.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/**
 * The library's interface gets PositionData, not Rects.
 */
public interface IPagerIndicator {
    // Bounds of each title view, in the indicator's own coordinates.
    void onTitleBounds(List<Rect> bounds);

    // The pager shows page position, moved positionOffset (0..1) towards position + 1.
    void onPageScrolled(int position, float positionOffset);
}
