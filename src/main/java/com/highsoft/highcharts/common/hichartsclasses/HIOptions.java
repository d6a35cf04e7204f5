/*
 * Holds a chart's root options and turns them into one nested map. Most setters store a part,
 * register the shared observer b on it and then call setChanged and notifyObservers, so observers
 * of this object hear about direct changes and, through b, about changes inside the parts.
 * getParams asks each set part for its own map, rebuilds each list with a_2 items flattened, and
 * lays additionalOptions over the result last.
 */
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.common.a_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Root options object: setters store a part and notify observers, and getParams() flattens every
 * non-null part into one map.
 */
public class HIOptions extends Observable  {
    private ArrayList<String> h;
    private HIBoost q;
    /**
     * Put under "defs" exactly as stored, with no conversion of any kind.
     */
    private Object s;
    private HIAccessibility g;
    /**
     * Lists read by getParams as xAxis (w), yAxis (d), zAxis (v) and annotations (r); each item
     * may be an a_2, replaced by its map, or any other value, copied as is.
     */
    private ArrayList<Object> w;
    private ArrayList<Object> d;
    private ArrayList<Object> v;
    private ArrayList<HISeries> e;
    private ArrayList<Object> r;
    private HIChart t;
    private HITitle m;
    private HISubtitle c;
    private HITooltip n;
    private HIPlotOptions o;
    private HIExporting p;
    private HIDrilldown x;
    private HILegend z;
    private HIColorAxis A;
    private bj f;
    private HIResponsive j;
    private HINoData k;
    private HILoading l;
    private HITime B;
    private HINavigation C;
    // extra entries, merged over the generated ones
    public Map<String, Object> additionalOptions;
    private HIPane i;
    private HICredits u;
    private HIData y;

    // passes change notifications of child options on to this object's observers
    private Observer b = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            // setChanged must come first: Observable.notifyObservers does nothing unless the
            // changed flag is set, and it clears the flag after notifying.
            setChanged();
            notifyObservers();
        }
    };
    
    /**
     * Every part starts null, so getParams on a fresh object returns an empty map.
     */
    public HIOptions() {}

    public void setSubtitle(HISubtitle subtitle) {
        this.c = subtitle;
        // subtitle must not be null: the addObserver call on it would throw NullPointerException,
        // as in every setter that registers b.
        this.c.addObserver(b);
        setChanged();
        notifyObservers();
    }

    public void setSeries(ArrayList<HISeries> series) {
        // Lists get no observer, so later edits to this list send no notification, though the next
        // getParams sees them.
        this.e = series;
        
        setChanged();
        notifyObservers();
    }

    public ArrayList<HISeries> getSeries() {
        // Returns the stored list itself, not a copy, so changes through it reach getParams
        // unannounced.
        return this.e;
    }

    public void setColors(ArrayList<String> colors) {
        this.h = colors;
        
        setChanged();
        notifyObservers();
    }

    public void setTitle(HITitle title) {
        this.m = title;
        this.m.addObserver(b);
        setChanged();
        notifyObservers();
    }

    public void setTooltip(HITooltip tooltip) {
        this.n = tooltip;
        this.n.addObserver(b);
        setChanged();
        notifyObservers();
    }

    public void setPlotOptions(HIPlotOptions plotOptions) {
        this.o = plotOptions;
        this.o.addObserver(b);
        setChanged();
        notifyObservers();
    }

    public void setExporting(HIExporting exporting) {
        this.p = exporting;
        this.p.addObserver(b);
        setChanged();
        notifyObservers();
    }

    public void setChart(HIChart chart) {
        this.t = chart;
        this.t.addObserver(b);
        setChanged();
        notifyObservers();
    }

    public void setCredits(HICredits credits) {
        this.u = credits;
        this.u.addObserver(b);
        setChanged();
        notifyObservers();
    }

    public void setLegend(HILegend legend) {
        this.z = legend;
        this.z.addObserver(b);
        setChanged();
        notifyObservers();
    }

    public Map<String, Object> getParams() {
        // A new map is built on each call; only set fields get a key, and HashMap keeps no key
        // order.
        HashMap<String, Object> map = new HashMap<String, Object>();

        if(this.c != null) map.put("subtitle", this.c.getParams());

        // An empty list still yields a key with an empty array, and a null item fails instanceof
        // and is copied as null.
        if(this.d != null) {
            ArrayList<Object> yAxisArray = new ArrayList<Object>();

            for(Object yAxisItem : d){
                if(yAxisItem instanceof a_2){
                    yAxisArray.add((Map)((a_2)yAxisItem).getParams());
                } else {
                    yAxisArray.add(yAxisItem);
                }
            }

            map.put("yAxis", yAxisArray);
        }

        if(this.e != null) {
            ArrayList<Object> seriesArray = new ArrayList<Object>();

            for(Object seriesItem : e){
                // Example: a list [s1, s2] whose items implement a_2 becomes "series" ->
                // [s1.getParams(), s2.getParams()].
                if(seriesItem instanceof a_2){
                    seriesArray.add((Map)((a_2)seriesItem).getParams());
                } else {
                    seriesArray.add(seriesItem);
                }
            }

            map.put("series", seriesArray);
        }

        if(this.f != null) map.put("labels", this.f.getParams());
        if(this.g != null) map.put("accessibility", this.g.getParams());

        // Colors are strings, so they pass through unchanged: ["red", "blue"] becomes a new list
        // ["red", "blue"].
        if(this.h != null) {
            ArrayList<Object> colorsArray = new ArrayList<Object>();

            for(Object colorsItem : h){
                if(colorsItem instanceof a_2){
                    colorsArray.add((Map)((a_2)colorsItem).getParams());
                } else {
                    colorsArray.add(colorsItem);
                }
            }

            map.put("colors", colorsArray);
        }

        // Single parts, unlike the lists, are nested as the part's own getParams map under the
        // key.
        if(this.i != null) map.put("pane", this.i.getParams());
        if(this.j != null) map.put("responsive", this.j.getParams());
        if(this.k != null) map.put("noData", this.k.getParams());
        if(this.l != null) map.put("loading", this.l.getParams());
        if(this.m != null) map.put("title", this.m.getParams());
        if(this.n != null) map.put("tooltip", this.n.getParams());
        if(this.o != null) map.put("plotOptions", this.o.getParams());
        if(this.p != null) map.put("exporting", this.p.getParams());
        if(this.q != null) map.put("boost", this.q.getParams());

        if(this.r != null) {
            ArrayList<Object> annotationsArray = new ArrayList<Object>();

            for(Object annotationsItem : r){
                if(annotationsItem instanceof a_2){
                    annotationsArray.add((Map)((a_2)annotationsItem).getParams());
                } else {
                    annotationsArray.add(annotationsItem);
                }
            }

            map.put("annotations", annotationsArray);
        }

        if(this.s != null) map.put("defs", this.s);
        if(this.t != null) map.put("chart", this.t.getParams());
        if(this.u != null) map.put("credits", this.u.getParams());

        if(this.v != null) {
            ArrayList<Object> zAxisArray = new ArrayList<Object>();

            for(Object zAxisItem : v){
                if(zAxisItem instanceof a_2){
                    zAxisArray.add((Map)((a_2)zAxisItem).getParams());
                } else {
                    zAxisArray.add(zAxisItem);
                }
            }

            map.put("zAxis", zAxisArray);
        }

        if(this.w != null) {
            ArrayList<Object> xAxisArray = new ArrayList<Object>();

            for(Object xAxisItem : w){
                if(xAxisItem instanceof a_2){
                    xAxisArray.add((Map)((a_2)xAxisItem).getParams());
                } else {
                    xAxisArray.add(xAxisItem);
                }
            }

            map.put("xAxis", xAxisArray);
        }

        if(this.x != null) map.put("drilldown", this.x.getParams());
        if(this.y != null) map.put("data", this.y.getParams());
        if(this.z != null) map.put("legend", this.z.getParams());
        if(this.A != null) map.put("colorAxis", this.A.getParams());
        if(this.B != null) map.put("time", this.B.getParams());
        if(this.C != null) map.put("navigation", this.C.getParams());
        // Applied last, so entries in additionalOptions override any generated key with the same
        // name, including "series" or "chart".
        if(this.additionalOptions != null) map.putAll(this.additionalOptions);

        // Example: with only a title set and additionalOptions {"title": "x"}, the result is
        // {"title": "x"}, the title part's map replaced.
        return map;
    }

}
