/* Stand-in for the chart library's chart view: a plain FrameLayout that keeps the options it is given (it draws nothing); b() builds their map with HIOptions.getParams(). */
package com.highsoft.highcharts.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.highsoft.highcharts.common.hichartsclasses.HIOptions;

import java.util.Map;

public class HIChartView extends FrameLayout {
    private HIOptions options;

    public HIChartView(Context context) {
        super(context);
    }

    public HIChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOptions(HIOptions options) {
        this.options = options;
    }

    // The map of the options last given, or null when none were given.
    public Map<String, Object> b() {
        return options == null ? null : options.getParams();
    }
}
