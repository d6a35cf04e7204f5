/* Stand-in for the chart options library's tooltip options (point format), turned into a map with getParams(). */
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.common.a_2;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class HITooltip extends Observable implements a_2 {
    private String a;

    public HITooltip() {}

    public void setPointFormat(String pointFormat) {
        this.a = pointFormat;
        setChanged();
        notifyObservers();
    }

    @Override
    public Map<String, Object> getParams() {
        HashMap<String, Object> map = new HashMap<String, Object>();

        if(this.a != null) map.put("pointFormat", this.a);

        return map;
    }

}
