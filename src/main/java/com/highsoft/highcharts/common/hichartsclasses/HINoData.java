/*
 * Builds the "noData" option map: getParams puts each set field under its key, nesting the three
 * object fields as their own getParams maps.
 */
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.common.a_2;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class HINoData extends Observable implements a_2 {
    private b a;
    private u b;
    private ct c;
    private Boolean d;

    
    public HINoData() {}

    @Override
    public Map<String, Object> getParams() {
        HashMap<String, Object> map = new HashMap<String, Object>();

        if(this.a != null) map.put("position", this.a.getParams());
        if(this.b != null) map.put("style", this.b.getParams());
        if(this.c != null) map.put("attr", this.c.getParams());
        // useHTML goes in as the Boolean itself; unset fields leave their keys out.
        if(this.d != null) map.put("useHTML", this.d);

        return map;
    }

}
