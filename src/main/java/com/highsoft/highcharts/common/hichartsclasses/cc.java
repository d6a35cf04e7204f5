/*
 * Adds size, sign and threshold options to the map built by HISeries, writing each one only when
 * it is set.
 */
package com.highsoft.highcharts.common.hichartsclasses;

import java.util.HashMap;
import java.util.Map;

public class cc extends HISeries  {
    private Object a;
    private Object b;
    private String c;
    private Boolean d;
    private Number e;

    
    public cc() {}

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> map = new HashMap<String, Object>();

        map = super.getParams();

        // The size bounds are plain Objects, so numbers and strings alike pass through unchanged.
        if(this.a != null) map.put("minSize", this.a);
        if(this.b != null) map.put("maxSize", this.b);
        if(this.c != null) map.put("sizeBy", this.c);
        if(this.d != null) map.put("displayNegative", this.d);
        if(this.e != null) map.put("zThreshold", this.e);

        return map;
    }

}
