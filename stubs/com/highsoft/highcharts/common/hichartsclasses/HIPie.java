/* Stand-in for the chart options library's pie series options (type, point selection, cursor, data labels) on top of the series entries from da. */
package com.highsoft.highcharts.common.hichartsclasses;

import java.util.Map;
import java.util.Observer;

public class HIPie extends HISeries {
    private String a;
    private Boolean b;
    private String c;
    private HIDataLabels d;

    // passes changes of the data labels on to this object's observers
    private final Observer e = (o, arg) -> {
        setChanged();
        notifyObservers();
    };

    public HIPie() {}

    public void setType(String type) {
        this.a = type;
        setChanged();
        notifyObservers();
    }

    public void setAllowPointSelect(Boolean allowPointSelect) {
        this.b = allowPointSelect;
        setChanged();
        notifyObservers();
    }

    // The only one-argument setCursor, so setCursor(null) is not ambiguous.
    public void setCursor(String cursor) {
        this.c = cursor;
        setChanged();
        notifyObservers();
    }

    public void setDataLabels(HIDataLabels dataLabels) {
        this.d = dataLabels;
        this.d.addObserver(e);
        setChanged();
        notifyObservers();
    }

    public HIDataLabels getDataLabels() {
        return this.d;
    }

    @Override
    public Map<String, Object> getParams() {
        // da's entries first; the keys below are the pie's own.
        Map<String, Object> map = super.getParams();

        if(this.a != null) map.put("type", this.a);
        if(this.b != null) map.put("allowPointSelect", this.b);
        if(this.c != null) map.put("cursor", this.c);
        if(this.d != null) map.put("dataLabels", this.d.getParams());

        return map;
    }

}
