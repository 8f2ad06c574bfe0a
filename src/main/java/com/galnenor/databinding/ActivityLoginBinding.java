/*
 * Binds the login screen layout to typed fields under a ScrollView root. inflate creates the
 * layout and passes it to bind, which looks up seventeen child views by id in a fixed order. The
 * first view not found ends the lookups with an error naming its id. Otherwise the private
 * constructor stores the views, which callers reach through the public final fields, with the root
 * through getRoot.
 */
package com.galnenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenor.R;

/**
 * Binding for the login screen (activity_login) with a ScrollView root: the two tabs, the login,
 * register and forgot-password forms with their fields and buttons, Google sign-in and the website
 * link.
 */
public final class ActivityLoginBinding implements ViewBinding {
  /**
   * The ScrollView that getRoot returns, as passed to bind.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button forgotButton;

  @NonNull
  public final EditText forgotEmail;

  @NonNull
  public final TextView forgotPasswordButton;

  @NonNull
  public final LinearLayout forgotPasswordLayout;

  @NonNull
  public final Button googleSignIn;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final EditText loginEmail;

  @NonNull
  public final LinearLayout loginLayout;

  @NonNull
  public final EditText loginPassword;

  @NonNull
  public final TextView loginTab;

  @NonNull
  public final Button registerButton;

  @NonNull
  public final EditText registerConfirmPassword;

  @NonNull
  public final EditText registerEmail;

  @NonNull
  public final LinearLayout registerLayout;

  @NonNull
  public final EditText registerPassword;

  @NonNull
  public final TextView registerTab;

  @NonNull
  public final TextView visitWebsiteButton;

  /**
   * Reached only from bind, after every lookup has succeeded, so all fields hold views.
   */
  private ActivityLoginBinding(@NonNull ScrollView rootView, @NonNull Button forgotButton,
      @NonNull EditText forgotEmail, @NonNull TextView forgotPasswordButton,
      @NonNull LinearLayout forgotPasswordLayout, @NonNull Button googleSignIn,
      @NonNull Button loginButton, @NonNull EditText loginEmail, @NonNull LinearLayout loginLayout,
      @NonNull EditText loginPassword, @NonNull TextView loginTab, @NonNull Button registerButton,
      @NonNull EditText registerConfirmPassword, @NonNull EditText registerEmail,
      @NonNull LinearLayout registerLayout, @NonNull EditText registerPassword,
      @NonNull TextView registerTab, @NonNull TextView visitWebsiteButton) {
    this.rootView = rootView;
    this.forgotButton = forgotButton;
    this.forgotEmail = forgotEmail;
    this.forgotPasswordButton = forgotPasswordButton;
    this.forgotPasswordLayout = forgotPasswordLayout;
    this.googleSignIn = googleSignIn;
    this.loginButton = loginButton;
    this.loginEmail = loginEmail;
    this.loginLayout = loginLayout;
    this.loginPassword = loginPassword;
    this.loginTab = loginTab;
    this.registerButton = registerButton;
    this.registerConfirmPassword = registerConfirmPassword;
    this.registerEmail = registerEmail;
    this.registerLayout = registerLayout;
    this.registerPassword = registerPassword;
    this.registerTab = registerTab;
    this.visitWebsiteButton = visitWebsiteButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form neither uses a parent nor attaches.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view the layout's root, which bind
    // needs; the parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that a failure can report which id was missing.
    int id;
    // A null result at any step jumps past the return to the error at the end of the method.
    missingId: {
      id = R.id.forgotButton;
      // The lookup searches the children of rootView by id; the local's type sets the class the
      // view must have.
      Button forgotButton = ViewBindings.findChildViewById(rootView, id);
      if (forgotButton == null) {
        break missingId;
      }

      id = R.id.forgotEmail;
      EditText forgotEmail = ViewBindings.findChildViewById(rootView, id);
      if (forgotEmail == null) {
        break missingId;
      }

      id = R.id.forgotPasswordButton;
      TextView forgotPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordButton == null) {
        break missingId;
      }

      id = R.id.forgotPasswordLayout;
      LinearLayout forgotPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordLayout == null) {
        break missingId;
      }

      id = R.id.googleSignIn;
      Button googleSignIn = ViewBindings.findChildViewById(rootView, id);
      if (googleSignIn == null) {
        break missingId;
      }

      id = R.id.loginButton;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.loginEmail;
      EditText loginEmail = ViewBindings.findChildViewById(rootView, id);
      if (loginEmail == null) {
        break missingId;
      }

      id = R.id.loginLayout;
      LinearLayout loginLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginLayout == null) {
        break missingId;
      }

      id = R.id.loginPassword;
      EditText loginPassword = ViewBindings.findChildViewById(rootView, id);
      if (loginPassword == null) {
        break missingId;
      }

      id = R.id.loginTab;
      TextView loginTab = ViewBindings.findChildViewById(rootView, id);
      if (loginTab == null) {
        break missingId;
      }

      id = R.id.registerButton;
      Button registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      id = R.id.registerConfirmPassword;
      EditText registerConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (registerConfirmPassword == null) {
        break missingId;
      }

      id = R.id.registerEmail;
      EditText registerEmail = ViewBindings.findChildViewById(rootView, id);
      if (registerEmail == null) {
        break missingId;
      }

      id = R.id.registerLayout;
      LinearLayout registerLayout = ViewBindings.findChildViewById(rootView, id);
      if (registerLayout == null) {
        break missingId;
      }

      id = R.id.registerPassword;
      EditText registerPassword = ViewBindings.findChildViewById(rootView, id);
      if (registerPassword == null) {
        break missingId;
      }

      id = R.id.registerTab;
      TextView registerTab = ViewBindings.findChildViewById(rootView, id);
      if (registerTab == null) {
        break missingId;
      }

      id = R.id.visitWebsiteButton;
      TextView visitWebsiteButton = ViewBindings.findChildViewById(rootView, id);
      if (visitWebsiteButton == null) {
        break missingId;
      }

      // rootView must be a ScrollView for this cast to succeed.
      return new ActivityLoginBinding((ScrollView) rootView, forgotButton, forgotEmail,
          forgotPasswordButton, forgotPasswordLayout, googleSignIn, loginButton, loginEmail,
          loginLayout, loginPassword, loginTab, registerButton, registerConfirmPassword,
          registerEmail, registerLayout, registerPassword, registerTab, visitWebsiteButton);
    }
    // The resource name of the id that failed, for example the entry for loginPassword if that
    // field were not in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    // The error is raised when the screen binds, not later when a field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
