/*
 * Assigns MainActivity's six bound view fields from a source view when constructed and sets them
 * back to null in unbind. Each lookup goes through ButterKnife's Utils, which throws when a
 * required id is missing or has another type, naming the field in the message.
 */
package com.zalmenix;

import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

public class MainActivity_ViewBinding implements Unbinder
{
    /**
     * Null once unbind has run, which marks the binding as released.
     */
    private MainActivity target;

    /**
     * The quoted field names are used only in the error raised when a view cannot be found or
     * cast.
     */
    public MainActivity_ViewBinding(MainActivity target, View source)
    {
        this.target = target;

        target._nav_view = Utils.findRequiredViewAsType(source, R.id.nav_view, "field '_nav_view'", NavigationView.class);
        target._bnb_navigation = Utils.findRequiredViewAsType(source, R.id.bnb_navigation, "field '_bnb_navigation'", BottomNavigationViewEx.class);
        target.mLoadingView = Utils.findRequiredView(source, android.R.id.content, "field 'mLoadingView'");
        target._debug_floatingActionButton = Utils.findRequiredViewAsType(source, R.id.debug_floating_action_button, "field '_debug_floatingActionButton'", FloatingActionButton.class);
        target._rights_linearLayout = Utils.findRequiredViewAsType(source, R.id.rights_linearLayout, "field '_rights_linearLayout'", LinearLayout.class);
        target._text_rights = Utils.findRequiredViewAsType(source, R.id.text_rights, "field '_text_rights'", TextView.class);
    }

    @Override
    public void unbind()
    {
        // Release the bound views so the activity can be collected
        MainActivity target = this.target;
        // A second unbind call finds the target already null and returns without touching the
        // activity.
        if(target == null)
        {
            return;
        }
        // The reference is cleared before the fields, so any later unbind call stops at the null
        // check.
        this.target = null;

        target._nav_view = null;
        target._bnb_navigation = null;
        target.mLoadingView = null;
        target._debug_floatingActionButton = null;
        target._rights_linearLayout = null;
        target._text_rights = null;
    }
}
