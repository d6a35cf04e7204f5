/* Stand-in for the chart options library's option interface: every option object turns its set fields into a map with getParams(). */
package com.highsoft.highcharts.common;

import java.util.Map;

public interface a_2 {
    Map<String, Object> getParams();
}
