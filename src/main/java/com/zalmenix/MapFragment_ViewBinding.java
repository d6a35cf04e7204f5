/*
 * Connects MapFragment's two view fields to views in the inflated layout and clears them again.
 * The constructor looks up sr_content and title by id, requiring each to exist with the expected
 * type. unbind nulls both fields and the stored target, so a second call throws.
 */
package com.zalmenix;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class MapFragment_ViewBinding implements Unbinder
{
    private MapFragment target;
    public MapFragment_ViewBinding(MapFragment target, View source)
    {
        this.target = target;
        target._sr_content = Utils.findRequiredViewAsType(source, R.id.sr_content, "field '_sr_content'", SwipyRefreshLayout.class);
        target._title = Utils.findRequiredViewAsType(source, R.id.title, "field '_title'", TextView.class);
    }

    @Override
    public void unbind()
    {
        MapFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target._sr_content = null;
        target._title = null;
    }
}
