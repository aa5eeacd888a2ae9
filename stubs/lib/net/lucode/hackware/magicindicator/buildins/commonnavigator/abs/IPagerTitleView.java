// Stand-in for the MagicIndicator library's IPagerTitleView, written for this app; it holds only
// what the app's title views need.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * The library calls onSelected, onDeselected, onEnter and onLeave instead.
 */
public interface IPagerTitleView {
    // 0 = not selected, 1 = selected; values between while the pager scrolls.
    void onSelectionFraction(float fraction);
}
