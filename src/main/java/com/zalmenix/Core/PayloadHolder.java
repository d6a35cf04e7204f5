package com.zalmenix.Core;

import com.zalmenix.Json.MainObject;

/**
 * Mutable holder pairing a name with a MainObject payload and an optional extra object; it starts
 * as an empty name with null data and extra, and only its package can set the name.
 */
public class PayloadHolder {
    private String name = "";
    private MainObject data = null;
    private Object extra =null;

    void setName(String s) {
        name = s;
    }

    public String getName() {
        return name;
    }

    public void setData(MainObject obj) {
        data = obj;
    }

    public MainObject getData() {
        return data;
    }

    public void setExtra(Object obj) {
        extra = obj;
    }

    public Object getExtra() {
        return extra;
    }
}
