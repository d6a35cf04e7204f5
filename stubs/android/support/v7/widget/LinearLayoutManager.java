/* Stand-in for the support library's LinearLayoutManager: tells the RecyclerView stand-in to stack items one per row. */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {
    }
}
