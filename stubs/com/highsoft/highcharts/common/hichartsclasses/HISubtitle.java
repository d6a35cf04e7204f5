/* Stand-in for the chart options library's subtitle options (text), turned into a map with getParams(). */
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.common.a_2;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class HISubtitle extends Observable implements a_2 {
    private String a;

    public HISubtitle() {}

    public void setText(String text) {
        this.a = text;
        setChanged();
        notifyObservers();
    }

    @Override
    public Map<String, Object> getParams() {
        HashMap<String, Object> map = new HashMap<String, Object>();

        if(this.a != null) map.put("text", this.a);

        return map;
    }

}
