/* Stand-in for the chart options library's legend options (enabled flag), turned into a map with getParams(). */
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.common.a_2;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class HILegend extends Observable implements a_2 {
    private Boolean a;

    public HILegend() {}

    public void setEnabled(Boolean enabled) {
        this.a = enabled;
        setChanged();
        notifyObservers();
    }

    @Override
    public Map<String, Object> getParams() {
        HashMap<String, Object> map = new HashMap<String, Object>();

        if(this.a != null) map.put("enabled", this.a);

        return map;
    }

}
