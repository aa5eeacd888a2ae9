/*
 * A plain View with the three standard constructors, so it can be built in code or inflated from
 * XML with or without a style attribute; it adds no drawing or state.
 */
package com.talrelin.youtiapp.Core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Placeholder view for a list screen's loading area. Screens only look it up from their layout
 * (R.id.loading_view); it draws nothing of its own.
 */
public class LoadingView extends View {
    public LoadingView(Context context) {
        super(context);
    }

    /**
     * The constructor used when the view is inflated from a layout.
     */
    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
