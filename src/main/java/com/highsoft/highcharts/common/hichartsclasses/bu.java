/*
 * Builds a parameter map from two optional settings, leaving out any that are unset.
 */
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.common.a_2;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class bu extends Observable implements a_2 {
    private String b;
    private Boolean a;

    
    public bu() {}

    @Override
    public Map<String, Object> getParams() {
        HashMap<String, Object> map = new HashMap<String, Object>();

        // A null Boolean adds no key, while false is written under range like true.
        if(this.a != null) map.put("range", this.a);
        if(this.b != null) map.put("main", this.b);

        return map;
    }

}
