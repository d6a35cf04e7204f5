/*
 * Turns two optional settings into a parameter map, including only those that are set.
 */
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.common.a_2;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class bt extends Observable implements a_2 {
    private String b;
    private Boolean a;

    
    public bt() {}

    @Override
    public Map<String, Object> getParams() {
        HashMap<String, Object> map = new HashMap<String, Object>();

        // Null fields are skipped, but false is still written as an explicit range value.
        if(this.a != null) map.put("range", this.a);
        if(this.b != null) map.put("main", this.b);

        return map;
    }

}
