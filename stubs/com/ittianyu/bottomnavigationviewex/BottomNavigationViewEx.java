/* Stand-in for BottomNavigationViewEx: the BottomNavigationView stand-in plus the animation, shifting, title, icon-size and item-height settings the app makes. */
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.support.design.widget.BottomNavigationView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomNavigationViewEx extends BottomNavigationView {
    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Dips to whole pixels. */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Item animation on or off: the stand-in does not animate. */
    public void enableAnimation(boolean enabled) {
    }

    /** Shifting mode on or off: the stand-in never shifts. */
    public void c(boolean enabled) {
    }

    /** Shows or hides the item titles. */
    public void setTextVisibility(boolean visible) {
        for (TextView label : labels) {
            label.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Title text size, in sp. */
    public void setTextSize(float sp) {
        for (TextView label : labels) {
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
    }

    /** Icon width and height, in dp. */
    public void setIconSize(float widthDp, float heightDp) {
        for (ImageView icon : icons) {
            ViewGroup.LayoutParams params = icon.getLayoutParams();
            params.width = dp2px(getContext(), widthDp);
            params.height = dp2px(getContext(), heightDp);
            icon.setLayoutParams(params);
        }
    }

    /** Item height, in pixels. */
    public void setItemHeight(int height) {
        for (LinearLayout cell : itemViews) {
            ViewGroup.LayoutParams params = cell.getLayoutParams();
            params.height = height;
            cell.setLayoutParams(params);
        }
    }
}
