/* Stand-in for the chart options library's colour: made with b.a(r, g, b, alpha), written into option maps as its CSS value. */
package com.highsoft.highcharts.common;

public class HIColor {
    private final String css;

    private HIColor(String css) {
        this.css = css;
    }

    public static HIColor a(int red, int green, int blue, double alpha) {
        return new HIColor("rgba(" + red + "," + green + "," + blue + "," + alpha + ")");
    }

    // The CSS value, e.g. "rgba(255,255,255,1.0)".
    public String a() {
        return css;
    }
}
