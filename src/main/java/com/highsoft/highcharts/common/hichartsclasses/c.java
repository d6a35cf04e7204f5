/*
 * Options holder with one optional number: getParams returns a new map holding "duration" when
 * that number is set, otherwise an empty map.
 */
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.common.a_2;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class c extends Observable implements a_2 {
    private Number a;

    
    public c() {}

    @Override
    public Map<String, Object> getParams() {
        HashMap<String, Object> map = new HashMap<String, Object>();

        if(this.a != null) map.put("duration", this.a);

        return map;
    }

}
