/*
 * ListView that, while its expanded flag is true (the default), measures itself to the full height
 * of all its rows instead of a scrolling window. Clearing the flag brings back normal ListView
 * measurement using the parent's height spec.
 */
package com.zalmenix.Core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class FullLengthListView extends ListView {
    boolean expanded = true;

    public FullLengthListView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }

    public FullLengthListView(Context context, AttributeSet attributeset, int defStyleAttr) {
        super(context, attributeset, defStyleAttr);
    }

    public boolean getExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When expanded, measure with an unbounded height so every row is laid out
        if (getExpanded()) {
            // MEASURED_SIZE_MASK is the largest size a measure spec can hold, so AT_MOST with it
            // is effectively no height limit.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST));
            ViewGroup.LayoutParams layoutparams = getLayoutParams();
            // The measured height is written back into the layout params so later layout passes
            // keep the full height.
            layoutparams.height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
