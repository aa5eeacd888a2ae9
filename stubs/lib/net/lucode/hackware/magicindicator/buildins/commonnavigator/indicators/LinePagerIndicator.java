// Stand-in for the MagicIndicator library's LinePagerIndicator, written for this app; it holds
// only the members the app calls. Draws a rounded line along the bottom under the current title,
// sliding and blending between titles while the pager scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    // The line is as wide as setLineWidth, centred under the title; otherwise it spans the title.
    public static final int MODE_EXACTLY = 2;
    private static final int MODE_TITLE_WIDTH = 0;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private List<Rect> bounds = new ArrayList<>();
    private int mode = MODE_TITLE_WIDTH;
    private float lineWidth;
    private float lineHeight;
    private float roundRadius;
    private int[] colors = {Color.BLACK};
    private int position;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        lineWidth = UIUtil.dip2px(context, 10);
        lineHeight = UIUtil.dip2px(context, 3);
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    // With several colours, page i uses colors[i % n] and the line blends between them.
    public void setColors(int... colors) {
        if (colors != null && colors.length > 0) {
            this.colors = colors.clone();
            invalidate();
        }
    }

    @Override
    public void onTitleBounds(List<Rect> bounds) {
        this.bounds = bounds;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bounds.isEmpty()) {
            return;
        }
        Rect from = bounds.get(Math.max(0, Math.min(position, bounds.size() - 1)));
        Rect to = bounds.get(Math.max(0, Math.min(position + 1, bounds.size() - 1)));
        // Every mode except MODE_EXACTLY spans the full title bounds here. The library's
        // MODE_WRAP_CONTENT, which fits the line to the title's text, therefore acts as normal
        // mode.
        float fromWidth = mode == MODE_EXACTLY ? lineWidth : from.width();
        float toWidth = mode == MODE_EXACTLY ? lineWidth : to.width();
        float centerX = from.exactCenterX() + (to.exactCenterX() - from.exactCenterX()) * positionOffset;
        float width = fromWidth + (toWidth - fromWidth) * positionOffset;
        lineRect.set(centerX - width / 2f, getHeight() - lineHeight, centerX + width / 2f, getHeight());
        int fromColor = colors[Math.abs(position) % colors.length];
        int toColor = colors[Math.abs(position + 1) % colors.length];
        paint.setColor(ColorUtils.blendARGB(fromColor, toColor, positionOffset));
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }
}
