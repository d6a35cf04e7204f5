/* Stand-in for the chart options library's title options (text, vertical alignment), turned into a map with getParams(). */
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.common.a_2;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * Keeps title text and vertical alignment; getParams maps each one set under its key.
 */
public class HITitle extends Observable implements a_2 {
    private String a;
    private String b;

    public HITitle() {}

    public void setVerticalAlign(String verticalAlign) {
        this.a = verticalAlign;
        setChanged();
        notifyObservers();
    }

    public void setText(String text) {
        this.b = text;
        setChanged();
        notifyObservers();
    }

    @Override
    public Map<String, Object> getParams() {
        HashMap<String, Object> map = new HashMap<String, Object>();

        if(this.a != null) map.put("verticalAlign", this.a);
        if(this.b != null) map.put("text", this.b);

        return map;
    }

}
