/* Stand-in for the support library's RecyclerView: a vertical LinearLayout that creates and binds one holder per adapter item (N per row for a GridLayoutManager) on setAdapter and notifyDataSetChanged. */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends LinearLayout {
    private Adapter adapter;
    private LayoutManager layoutManager;
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        rebuild();
    }

    /** The stand-in does not animate, so the animator is not used. */
    public void setItemAnimator(ItemAnimator itemAnimator) {
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        rebuild();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrolled(this, l - oldl, t - oldt);
        }
    }

    /** Drops the item views and makes a fresh holder for every item of the adapter. */
    void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int span = layoutManager instanceof GridLayoutManager ? Math.max(1, ((GridLayoutManager) layoutManager).spanCount) : 1;
        int count = adapter.getItemCount();
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            // Unlike the library's RecyclerView, which creates holders only for items on screen
            // and reuses them while scrolling, every item here gets a new holder and is bound at
            // once.
            ViewHolder holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            if (span == 1) {
                addView(holder.itemView);
                continue;
            }
            if (i % span == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            ViewGroup.LayoutParams itemParams = holder.itemView.getLayoutParams();
            LayoutParams cell = itemParams instanceof MarginLayoutParams
                    ? new LayoutParams((MarginLayoutParams) itemParams)
                    : new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            cell.width = 0;
            cell.weight = 1;
            row.addView(holder.itemView, cell);
        }
        // Empty cells keep the last, shorter row's items at the same width as the others.
        for (int i = count; span > 1 && i % span != 0; i++) {
            row.addView(new Space(getContext()), new LayoutParams(0, 0, 1));
        }
    }

    public abstract static class Adapter {
        RecyclerView recyclerView;

        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                // Rebuilds at once, and only the view this adapter was last set on; the library's
                // adapter notifies every view it is attached to, and rebinding waits for the next
                // layout pass.
                recyclerView.rebuild();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class OnScrollListener {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ItemAnimator {
    }
}
