/*
 * Wraps an optional nested setting in a map under the key animation, converting it through its own
 * getParams.
 */
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.common.a_2;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class bz extends Observable implements a_2 {
    private d a;

    
    public bz() {}

    @Override
    public Map<String, Object> getParams() {
        HashMap<String, Object> map = new HashMap<String, Object>();

        // When the field is null, the map stays empty.
        if(this.a != null) map.put("animation", this.a.getParams());

        return map;
    }

}
