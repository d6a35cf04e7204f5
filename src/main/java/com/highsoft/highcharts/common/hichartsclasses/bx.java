/*
 * Adds node, layout, link and drag options to the map built by HISeries, turning nested option
 * objects into maps through their own getParams.
 */
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.common.a_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class bx  extends HISeries  {
    private Boolean c;
    private ArrayList<Object> a;
    private bl b;
    private bq d;

    
    public bx() {}

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> map = new HashMap<String, Object>();

        // The empty map above is replaced, so these keys go into the map the parent returns and
        // override any parent keys with the same name.
        map = super.getParams();

        if(this.a != null) {
            ArrayList<Object> nodesArray = new ArrayList<Object>();

            for(Object nodesItem : a){
                // Items that implement getParams become maps, and other items are copied as they
                // are, keeping list order.
                if(nodesItem instanceof a_2){
                    nodesArray.add((Map)((a_2)nodesItem).getParams());
                } else {
                    nodesArray.add(nodesItem);
                }
            }

            map.put("nodes", nodesArray);
        }

        if(this.b != null) map.put("layoutAlgorithm", this.b.getParams());
        if(this.c != null) map.put("draggable", this.c);
        if(this.d != null) map.put("link", this.d.getParams());

        return map;
    }

}
