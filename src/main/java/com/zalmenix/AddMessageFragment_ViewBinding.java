/*
 * ButterKnife binding for AddMessageFragment: the constructor looks up the title, description and
 * submit button views in the inflated layout and stores them in the fragment's fields, and unbind
 * only drops its reference to the fragment, leaving those fields set.
 */
package com.zalmenix;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AddMessageFragment_ViewBinding implements Unbinder {
  private AddMessageFragment target;

  public AddMessageFragment_ViewBinding(AddMessageFragment target, View source) {
    this.target = target;

    target._title = Utils.findRequiredViewAsType(source, R.id.title, "field '_title'", EditText.class);
    target._description = Utils.findRequiredViewAsType(source, R.id.description, "field '_description'", EditText.class);
    target._button_add_message = Utils.findRequiredViewAsType(source, R.id.button_add_message, "field '_button_add_message'", Button.class);
  }

  @Override
  public void unbind() {
    target = null;
  }

}
