/* Stand-in for the chart options library's time options: held by the root options (or a part of them) and turned into a map; the app sets none of them, so the map is empty. */
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.common.a_2;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class HITime extends Observable implements a_2 {

    public HITime() {}

    @Override
    public Map<String, Object> getParams() {
        return new HashMap<String, Object>();
    }

}
