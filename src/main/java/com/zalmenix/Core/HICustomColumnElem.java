package com.zalmenix.Core;

import java.util.ArrayList;

/**
 * Holds a label and a number both as fields and as a two-entry list, label first.
 */
class HICustomColumnElem extends ArrayList<Object> {
    public String mStr;
    public Number mNr;

    HICustomColumnElem(String str, Number nr) {
        mStr = str;
        mNr = nr;
        // the values are also kept as list entries
        add(str);
        add(nr);
    }
}
