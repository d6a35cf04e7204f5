/* Stand-in for the shrunk confirm-dialog builder the app calls com.a.a.c: builds and shows a platform AlertDialog with a coloured title, a message, a "no" button that closes it and a "yes" button that calls its listener. */
package com.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

public class c {
    private final Context context;
    private int titleColorRes;
    private int buttonColorRes;
    private CharSequence title;
    private CharSequence message;
    private boolean cancelable = true;
    private CharSequence negativeText;
    private CharSequence positiveText;
    private View.OnClickListener positiveListener;

    public c(Context context) {
        this.context = context;
    }

    /** Title colour, a colour resource. */
    public c c(int colorRes) {
        this.titleColorRes = colorRes;
        return this;
    }

    /** Button colour, a colour resource. */
    public c a(int colorRes) {
        this.buttonColorRes = colorRes;
        return this;
    }

    /** Title. */
    public c b(String title) {
        this.title = title;
        return this;
    }

    /** Message. */
    public c a(CharSequence message) {
        this.message = message;
        return this;
    }

    /** Whether back or a touch outside can dismiss the dialog. */
    public c a(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** Negative button text; the button only closes the dialog. */
    public c a(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    /** Positive button text and what a click on it does (given the button). */
    public c a(String positiveText, View.OnClickListener listener) {
        this.positiveText = positiveText;
        this.positiveListener = listener;
        return this;
    }

    /** Builds and shows the dialog. */
    public AlertDialog b() {
        CharSequence shownTitle = title;
        if (title != null && titleColorRes != 0) {
            SpannableString coloured = new SpannableString(title);
            coloured.setSpan(new ForegroundColorSpan(context.getColor(titleColorRes)), 0, coloured.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            shownTitle = coloured;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(shownTitle)
                .setMessage(message)
                .setCancelable(cancelable);
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, null);
        }
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, (dialog, which) -> {
                if (positiveListener != null) {
                    positiveListener.onClick(((AlertDialog) dialog).getButton(which));
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        if (buttonColorRes != 0) {
            int color = context.getColor(buttonColorRes);
            if (dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
            }
            if (dialog.getButton(AlertDialog.BUTTON_NEGATIVE) != null) {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
            }
        }
        return dialog;
    }
}
