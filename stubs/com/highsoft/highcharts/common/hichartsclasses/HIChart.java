/* Stand-in for the chart options library's chart options (background colour, series type, plot border width, plot shadow), turned into a map with getParams(). */
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.common.a_2;
import com.highsoft.highcharts.common.HIColor;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class HIChart extends Observable implements a_2 {
    private HIColor a;
    private String b;
    private Number c;
    private Boolean d;

    public HIChart() {}

    public void setBackgroundColor(HIColor backgroundColor) {
        this.a = backgroundColor;
        setChanged();
        notifyObservers();
    }

    public void setType(String type) {
        this.b = type;
        setChanged();
        notifyObservers();
    }

    public void setPlotBorderWidth(Number plotBorderWidth) {
        this.c = plotBorderWidth;
        setChanged();
        notifyObservers();
    }

    public void setPlotShadow(Boolean plotShadow) {
        this.d = plotShadow;
        setChanged();
        notifyObservers();
    }

    @Override
    public Map<String, Object> getParams() {
        HashMap<String, Object> map = new HashMap<String, Object>();

        if(this.a != null) map.put("backgroundColor", this.a.getData());
        if(this.b != null) map.put("type", this.b);
        if(this.c != null) map.put("plotBorderWidth", this.c);
        if(this.d != null) map.put("plotShadow", this.d);

        return map;
    }

}
