/* Stand-in for the chart options library's attr options: held by the root options (or a part of them) and turned into a map; the app sets none of them, so the map is empty. */
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.common.a_2;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class ct extends Observable implements a_2 {

    public ct() {}

    @Override
    public Map<String, Object> getParams() {
        return new HashMap<String, Object>();
    }

}
