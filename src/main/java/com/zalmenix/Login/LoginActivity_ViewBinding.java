/*
 * Wires LoginActivity's view fields to views found under the given source view. The constructor
 * fills each field through Utils.findRequiredView, which throws with the quoted field name when an
 * id is missing, and unbind() sets every field back to null. ButterKnife.bind in
 * LoginActivity.onCreate is what creates this binding.
 */
package com.zalmenix.Login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmenix.R;

public class LoginActivity_ViewBinding implements Unbinder
{
    private LoginActivity target;

    public LoginActivity_ViewBinding(LoginActivity target, View source)
    {
        this.target = target;

        // mLoadingView is fetched as a plain View from the root content id; every other field is
        // cast to the widget class declared on it.
        target.mLoadingView = Utils.findRequiredView(source, android.R.id.content, "field 'mLoadingView'");
        target._et_email = Utils.findRequiredViewAsType(source, R.id.input_email, "field '_et_email'", EditText.class);
        target._et_password = Utils.findRequiredViewAsType(source, R.id.input_password, "field '_et_password'", EditText.class);
        target._button_login = Utils.findRequiredViewAsType(source, R.id.button_login, "field '_button_login'", Button.class);
        target._tv_retrievepassword = Utils.findRequiredViewAsType(source, R.id.link_retrievepassword, "field '_tv_retrievepassword'", TextView.class);
        target._tv_guess = Utils.findRequiredViewAsType(source, R.id.link_guess, "field '_tv_guess'", TextView.class);
        target._button_signup = Utils.findRequiredViewAsType(source, R.id.button_signup, "field '_button_signup'", Button.class);
        target._logo = Utils.findRequiredViewAsType(source, R.id.logo, "field '_logo'", ImageView.class);
    }

    @Override
    public void unbind()
    {
        LoginActivity target = this.target;
        // A second unbind throws, because the target reference is cleared before the fields are.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLoadingView = null;
        target._et_email = null;
        target._et_password = null;
        target._button_login = null;
        target._tv_retrievepassword = null;
        target._tv_guess = null;
        target._button_signup = null;
        target._logo = null;
    }
}
