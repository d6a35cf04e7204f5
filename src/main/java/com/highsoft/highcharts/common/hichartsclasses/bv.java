/*
 * Turns one optional text setting into a parameter map under the key main.
 */
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.common.a_2;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class bv extends Observable implements a_2 {
    private String a;

    
    public bv() {}

    @Override
    public Map<String, Object> getParams() {
        HashMap<String, Object> map = new HashMap<String, Object>();

        // A null field leaves the map empty rather than holding a null entry.
        if(this.a != null) map.put("main", this.a);

        return map;
    }

}
