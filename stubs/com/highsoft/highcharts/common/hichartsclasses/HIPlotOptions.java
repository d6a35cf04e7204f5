/* Stand-in for the chart options library's plot options: holds the pie options (getPie() returns them), turned into a map with getParams(). */
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.common.a_2;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class HIPlotOptions extends Observable implements a_2 {
    private HIPie a;

    // passes changes of the pie options on to this object's observers
    private final Observer b = (o, arg) -> {
        setChanged();
        notifyObservers();
    };

    public HIPlotOptions() {}

    public void setPie(HIPie pie) {
        this.a = pie;
        this.a.addObserver(b);
        setChanged();
        notifyObservers();
    }

    public HIPie getPie() {
        return this.a;
    }

    @Override
    public Map<String, Object> getParams() {
        HashMap<String, Object> map = new HashMap<String, Object>();

        if(this.a != null) map.put("pie", this.a.getParams());

        return map;
    }

}
