/* Stand-in for the chart options library's data label options (enabled, colour, format, distance), turned into a map with getParams(). */
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.common.a_2;
import com.highsoft.highcharts.common.HIColor;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class HIDataLabels extends Observable implements a_2 {
    private Boolean a;
    private HIColor b;
    private String c;
    private Number d;

    public HIDataLabels() {}

    public void setEnabled(Boolean enabled) {
        this.a = enabled;
        setChanged();
        notifyObservers();
    }

    public void setColor(HIColor color) {
        this.b = color;
        setChanged();
        notifyObservers();
    }

    public void setFormat(String format) {
        this.c = format;
        setChanged();
        notifyObservers();
    }

    public void setDistance(Number distance) {
        this.d = distance;
        setChanged();
        notifyObservers();
    }

    @Override
    public Map<String, Object> getParams() {
        HashMap<String, Object> map = new HashMap<String, Object>();

        if(this.a != null) map.put("enabled", this.a);
        if(this.b != null) map.put("color", this.b.getData());
        if(this.c != null) map.put("format", this.c);
        if(this.d != null) map.put("distance", this.d);

        return map;
    }

}
