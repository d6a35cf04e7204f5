/*
 * Builds the "pane" option map: getParams puts the two angles and size as they are, and converts
 * the center and background lists item by item, flattening a_2 items to their maps.
 */
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.common.a_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class HIPane extends Observable implements a_2 {
    private Number a;
    private Number b;
    /**
     * Raw list, so center items may be of any type; plain ones, such as numbers or strings, are
     * copied unchanged into a new list.
     */
    private ArrayList c;
    private ArrayList<Object> d;
    private Object e;

    
    public HIPane() {}

    @Override
    public Map<String, Object> getParams() {
        HashMap<String, Object> map = new HashMap<String, Object>();

        if(this.a != null) map.put("endAngle", this.a);
        if(this.b != null) map.put("startAngle", this.b);

        if(this.c != null) {
            ArrayList<Object> centerArray = new ArrayList<Object>();

            for(Object centerItem : c){
                if(centerItem instanceof a_2){
                    centerArray.add((Map)((a_2)centerItem).getParams());
                } else {
                    centerArray.add(centerItem);
                }
            }

            map.put("center", centerArray);
        }

        if(this.d != null) {
            ArrayList<Object> backgroundArray = new ArrayList<Object>();

            for(Object backgroundItem : d){
                if(backgroundItem instanceof a_2){
                    backgroundArray.add((Map)((a_2)backgroundItem).getParams());
                } else {
                    backgroundArray.add(backgroundItem);
                }
            }

            map.put("background", backgroundArray);
        }

        // size is an Object and goes in unconverted; an unset field, like every other here, leaves
        // its key out.
        if(this.e != null) map.put("size", this.e);

        return map;
    }

}
