// Stand-in for the MagicIndicator library's SimplePagerTitleView, written for this app; it holds
// only the members the app calls. A centred TextView that switches between the normal and the
// selected colour.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class SimplePagerTitleView extends TextView implements IPagerTitleView {
    protected int normalColor;
    protected int selectedColor;
    protected float selectionFraction;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = UIUtil.dip2px(context, 10);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        // This recolours the text at once, whereas the library's setter only stores the colour for
        // the next selection change.
        onSelectionFraction(selectionFraction);
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        onSelectionFraction(selectionFraction);
    }

    @Override
    public void onSelectionFraction(float fraction) {
        selectionFraction = fraction;
        setTextColor(fraction >= 0.5f ? selectedColor : normalColor);
    }
}
