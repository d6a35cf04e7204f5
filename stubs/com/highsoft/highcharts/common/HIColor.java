/* Stand-in for the chart options library's colour: made with HIColor.initWithRGBA(r, g, b, alpha), written into option maps as its CSS value. */
package com.highsoft.highcharts.common;

public class HIColor {
    private final String css;

    private HIColor(String css) {
        this.css = css;
    }

    public static HIColor initWithRGBA(int red, int green, int blue, double alpha) {
        return new HIColor("rgba(" + red + "," + green + "," + blue + "," + alpha + ")");
    }

    // The CSS value, e.g. "rgba(255,255,255,1.0)".
    public String getData() {
        return css;
    }
}
