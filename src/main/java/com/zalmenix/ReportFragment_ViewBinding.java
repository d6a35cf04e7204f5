/*
 * Connects the views in a ReportFragment layout to the fragment's underscore-prefixed fields, and
 * later disconnects them, using Butter Knife's Unbinder pattern. The constructor looks up each id
 * in the given root view and casts it to the field's type. findRequiredViewAsType throws if a view
 * is missing or has another type, so a layout change must keep these ids and view classes. unbind
 * clears the stored target before it nulls the view fields, so a second unbind call fails with
 * IllegalStateException and touches nothing.
 */
package com.zalmenix;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class ReportFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value means the bindings have already
   * been released.
   */
  private ReportFragment target;

  public ReportFragment_ViewBinding(ReportFragment target, View source) {
    this.target = target;

    // The quoted text only names the field in the error raised when a lookup fails, so it must
    // match the field when that field is renamed.
    target._sr_content = Utils.findRequiredViewAsType(source, R.id.sr_content, "field '_sr_content'", SwipyRefreshLayout.class);
    target._rv_content = Utils.findRequiredViewAsType(source, R.id.rv_content, "field '_rv_content'", RecyclerView.class);
    target._users_bigtitle = Utils.findRequiredViewAsType(source, R.id.users_bigtitle, "field '_users_bigtitle'", TextView.class);
    target._users = Utils.findRequiredViewAsType(source, R.id.users, "field '_users'", ImageView.class);
    target._users_detail = Utils.findRequiredViewAsType(source, R.id.users_detail, "field '_users_detail'", TextView.class);
    target._evaluated = Utils.findRequiredViewAsType(source, R.id.evaluated, "field '_evaluated'", ImageView.class);
    target._evaluated_detail = Utils.findRequiredViewAsType(source, R.id.evaluated_detail, "field '_evaluated_detail'", TextView.class);
    target._logins = Utils.findRequiredViewAsType(source, R.id.logins, "field '_logins'", ImageView.class);
    target._logins_detail = Utils.findRequiredViewAsType(source, R.id.logins_detail, "field '_logins_detail'", TextView.class);
    target._voted = Utils.findRequiredViewAsType(source, R.id.voted, "field '_voted'", ImageView.class);
    target._voted_detail = Utils.findRequiredViewAsType(source, R.id.voted_detail, "field '_voted_detail'", TextView.class);
  }

  @Override
  public void unbind() {
    ReportFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._sr_content = null;
    target._rv_content = null;
    target._users_bigtitle = null;
    target._users = null;
    target._users_detail = null;
    target._evaluated = null;
    target._evaluated_detail = null;
    target._logins = null;
    target._logins_detail = null;
    target._voted = null;
    target._voted_detail = null;
  }
}
