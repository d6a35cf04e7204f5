/* Stand-in for the chart options library's series options: setData(ArrayList) sets the data (points as maps or values), getData() returns it, getParams() turns it into a map. */
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.common.a_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class HISeries extends Observable implements a_2 {
    private ArrayList<Object> a;

    public HISeries() {}

    public void setData(ArrayList<Object> data) {
        this.a = data;
        setChanged();
        notifyObservers();
    }

    public ArrayList<Object> getData() {
        return this.a;
    }

    @Override
    public Map<String, Object> getParams() {
        HashMap<String, Object> map = new HashMap<String, Object>();

        if(this.a != null) {
            ArrayList<Object> dataArray = new ArrayList<Object>();

            for(Object dataItem : a){
                if(dataItem instanceof a_2){
                    dataArray.add((Map)((a_2)dataItem).getParams());
                } else {
                    dataArray.add(dataItem);
                }
            }

            map.put("data", dataArray);
        }

        return map;
    }

}
