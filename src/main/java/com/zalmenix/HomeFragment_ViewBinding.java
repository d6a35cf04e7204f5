/*
 * Connects HomeFragment's seven annotated view fields to views found by id in the inflated layout,
 * and clears them again on unbind.
 */
package com.zalmenix;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // Each lookup throws if the layout has no view with that id or the view has a different type,
    // so a layout change fails at bind time.
    target._rv_content = Utils.findRequiredViewAsType(source, R.id.rv_content, "field '_rv_content'", RecyclerView.class);
    target._sr_content = Utils.findRequiredViewAsType(source, R.id.sr_content, "field '_sr_content'", SwipyRefreshLayout.class);
    target._scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field '_scrollView'", ScrollView.class);
    target._title = Utils.findRequiredViewAsType(source, R.id.title, "field '_title'", TextView.class);
    target._subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field '_subtitle'", TextView.class);
    target._title_media = Utils.findRequiredViewAsType(source, R.id.title_media, "field '_title_media'", ImageView.class);
    target._title_media_bottom = Utils.findRequiredViewAsType(source, R.id.title_media_bottom, "field '_title_media_bottom'", ImageView.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // Unbinding twice throws, because the first call clears the stored target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped first, so this binding no longer holds onto the fragment.
    this.target = null;

    // Nulling the fields lets the views be released while the fragment instance stays alive.
    target._rv_content = null;
    target._sr_content = null;
    target._scrollView = null;
    target._title = null;
    target._subtitle = null;
    target._title_media = null;
    target._title_media_bottom = null;
  }
}
