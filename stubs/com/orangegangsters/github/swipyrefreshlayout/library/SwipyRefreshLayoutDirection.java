/* Stand-in for SwipyRefreshLayout's direction: the side the refresh was pulled from. */
package com.orangegangsters.github.swipyrefreshlayout.library;

public enum SwipyRefreshLayoutDirection {
    /**
     * Only TOP here; the library also has BOTTOM and BOTH.
     */
    TOP
}
