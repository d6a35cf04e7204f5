/* Stand-in for the chart options library's colour: made with b.a(r, g, b, alpha), written into option maps as its CSS value. */
package com.highsoft.highcharts.common;

public class b {
    private final String css;

    private b(String css) {
        this.css = css;
    }

    public static b a(int red, int green, int blue, double alpha) {
        return new b("rgba(" + red + "," + green + "," + blue + "," + alpha + ")");
    }

    // The CSS value, e.g. "rgba(255,255,255,1.0)".
    public String a() {
        return css;
    }
}
