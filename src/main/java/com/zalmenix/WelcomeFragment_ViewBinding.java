/*
 * Binds WelcomeFragment's refresh layout and top image view by id, throwing if either is missing
 * or has another type, and nulls both in unbind. WelcomeFragment calls unbind on the Unbinder it
 * stores, from onDestroyView, and a second call throws IllegalStateException.
 */
package com.zalmenix;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class WelcomeFragment_ViewBinding implements Unbinder {
  private WelcomeFragment target;

  public WelcomeFragment_ViewBinding(WelcomeFragment target, View source) {
    this.target = target;

    target._sr_content = Utils.findRequiredViewAsType(source, R.id.sr_content, "field '_sr_content'", SwipyRefreshLayout.class);
    target._title_media = Utils.findRequiredViewAsType(source, R.id.title_media, "field '_title_media'", ImageView.class);
  }

  @Override
  public void unbind() {
    WelcomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._sr_content = null;
    target._title_media = null;
  }
}
