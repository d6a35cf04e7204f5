/* Stand-in for QBadgeView: a small round TextView put over (or next to) its target view, showing the badge number. */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class QBadgeView extends TextView {
    private View target;

    public QBadgeView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(100 * getResources().getDisplayMetrics().density);
        setBackground(background);
        setVisibility(GONE);
    }

    /** Puts the badge in the target's parent: over the target's top end corner where the parent allows it, else right after it. */
    public QBadgeView bindTarget(View target) {
        this.target = target;
        if (!(target.getParent() instanceof ViewGroup)) {
            return this;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (parent instanceof FrameLayout) {
            parent.addView(this, new FrameLayout.LayoutParams(wrap, wrap, Gravity.TOP | Gravity.END));
        } else if (parent instanceof RelativeLayout && target.getId() != View.NO_ID) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wrap, wrap);
            params.addRule(RelativeLayout.ALIGN_TOP, target.getId());
            params.addRule(RelativeLayout.ALIGN_END, target.getId());
            parent.addView(this, params);
        } else {
            parent.addView(this, parent.indexOfChild(target) + 1, new ViewGroup.MarginLayoutParams(wrap, wrap));
        }
        return this;
    }

    /** Shows the number; 0 hides the badge. */
    public QBadgeView setBadgeNumber(int number) {
        // Shows any number as it is, negatives too; the library shows 99+ above 99 and a plain dot
        // below 0.
        setText(String.valueOf(number));
        setVisibility(number == 0 ? GONE : VISIBLE);
        return this;
    }
}
