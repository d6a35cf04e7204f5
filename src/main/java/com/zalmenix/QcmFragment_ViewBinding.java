/*
 * Binds the fragment's title, list, refresh layout and send button to its fields from the inflated
 * layout, and releases them on unbind. It follows the same lookup-then-null lifecycle as the
 * profile binding, with only one unbind allowed.
 */
package com.zalmenix;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class QcmFragment_ViewBinding implements Unbinder {
  private QcmFragment target;

  public QcmFragment_ViewBinding(QcmFragment target, View source) {
    this.target = target;

    // If any of these four ids is missing, construction fails before the later fields are set.
    target._title = Utils.findRequiredViewAsType(source, R.id.title, "field '_title'", TextView.class);
    target._rv_content = Utils.findRequiredViewAsType(source, R.id.rv_content, "field '_rv_content'", RecyclerView.class);
    target._sr_content = Utils.findRequiredViewAsType(source, R.id.sr_content, "field '_sr_content'", SwipyRefreshLayout.class);
    target._button_send = Utils.findRequiredViewAsType(source, R.id.button_send, "field '_button_send'", Button.class);
  }

  @Override
  public void unbind() {
    QcmFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeat call hits the check above.
    this.target = null;

    target._title = null;
    target._rv_content = null;
    target._sr_content = null;
    target._button_send = null;
  }
}
