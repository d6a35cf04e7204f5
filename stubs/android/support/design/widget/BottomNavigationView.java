/* Stand-in for the design library's BottomNavigationView: a horizontal bar with one clickable icon-and-title cell per item of the layout's app:menu, each click handed to the item-selected listener. */
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BottomNavigationView extends LinearLayout {
    /** The item cells, their icons and their titles, in menu order. */
    protected final List<LinearLayout> itemViews = new ArrayList<>();
    protected final List<ImageView> icons = new ArrayList<>();
    protected final List<TextView> labels = new ArrayList<>();
    private OnNavigationItemSelectedListener listener;

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    public BottomNavigationView(Context context) {
        this(context, null);
    }

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        PopupMenu popup = new PopupMenu(context, this);
        // Only app:menu is read. The library's view also reads attributes such as itemIconTint,
        // itemTextColor and itemBackground, which this stub ignores.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("menu".equals(attrs.getAttributeName(i))) {
                popup.inflate(attrs.getAttributeResourceValue(i, 0));
            }
        }
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            addCell(menu.getItem(i));
        }
    }

    private void addCell(MenuItem item) {
        LinearLayout cell = new LinearLayout(getContext());
        cell.setOrientation(VERTICAL);
        cell.setGravity(Gravity.CENTER);
        if (item.getItemId() != 0) {
            cell.setId(item.getItemId());
        }
        cell.setClickable(true);
        cell.setOnClickListener(v -> select(item));
        ImageView icon = new ImageView(getContext());
        icon.setImageDrawable(item.getIcon());
        TextView label = new TextView(getContext());
        label.setText(item.getTitle());
        label.setGravity(Gravity.CENTER);
        // Titles are always white here, where the library takes their colour from itemTextColor.
        label.setTextColor(0xFFFFFFFF);
        int iconSize = (int) (24 * getResources().getDisplayMetrics().density);
        cell.addView(icon, new LayoutParams(iconSize, iconSize));
        cell.addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        itemViews.add(cell);
        icons.add(icon);
        labels.add(label);
    }

    private void select(MenuItem item) {
        if (listener == null || listener.onNavigationItemSelected(item)) {
            item.setChecked(true);
            for (LinearLayout cell : itemViews) {
                cell.setSelected(cell.getId() == item.getItemId());
            }
        }
    }

    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setItemBackgroundResource(int resId) {
        for (LinearLayout cell : itemViews) {
            cell.setBackgroundResource(resId);
        }
    }
}
