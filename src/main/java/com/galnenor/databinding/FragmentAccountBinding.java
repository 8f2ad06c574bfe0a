/*
 * Binds the fragment_account layout, exposing a LinearLayout root with email, new-password and
 * confirm-password inputs, each paired with its TextInputLayout. The layout also has
 * change-password, delete-account and logout controls. Instances come either from an inflate
 * overload, which inflates the layout and forwards the root to bind, or from bind on an existing
 * view. bind requires all nine children below the root and throws on the first one it cannot find,
 * so it never returns a partly filled binding.
 */
package com.galnenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.galnenor.R;

public final class FragmentAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is final and set once in the private constructor from bind's lookups, so
   * none can be reassigned or null afterwards.
   */
  @NonNull
  public final Button changePasswordButton;

  @NonNull
  public final TextInputEditText confirmPassword;

  @NonNull
  public final TextInputLayout confirmPasswordLayout;

  @NonNull
  public final Button deleteAccountButton;

  @NonNull
  public final TextInputEditText email;

  /**
   * The edit text and its surrounding layout are separate fields, each looked up by its own id, so
   * both ids must exist in the layout.
   */
  @NonNull
  public final TextInputLayout emailLayout;

  /**
   * Declared as TextView, so the view with id logoutButton may be any TextView subclass, and only
   * TextView members are reachable through this field.
   */
  @NonNull
  public final TextView logoutButton;

  @NonNull
  public final TextInputEditText newPassword;

  @NonNull
  public final TextInputLayout newPasswordLayout;

  private FragmentAccountBinding(@NonNull LinearLayout rootView,
      @NonNull Button changePasswordButton, @NonNull TextInputEditText confirmPassword,
      @NonNull TextInputLayout confirmPasswordLayout, @NonNull Button deleteAccountButton,
      @NonNull TextInputEditText email, @NonNull TextInputLayout emailLayout,
      @NonNull TextView logoutButton, @NonNull TextInputEditText newPassword,
      @NonNull TextInputLayout newPasswordLayout) {
    this.rootView = rootView;
    this.changePasswordButton = changePasswordButton;
    this.confirmPassword = confirmPassword;
    this.confirmPasswordLayout = confirmPasswordLayout;
    this.deleteAccountButton = deleteAccountButton;
    this.email = email;
    this.emailLayout = emailLayout;
    this.logoutButton = logoutButton;
    this.newPassword = newPassword;
    this.newPasswordLayout = newPasswordLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's XML layout parameters are not resolved, which suits callers that
    // attach the root themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater returning the layout root rather than parent, which bind needs.
    // parent is still used to build layout params, and attaching happens below only if requested,
    // with a non-null parent.
    View root = inflater.inflate(R.layout.fragment_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before every lookup so that the break leaves the failing id behind. For
    // example, if email and newPassword both lack views, the search stops at email, the fifth
    // lookup, and only email is named.
    missingId: {
      id = R.id.changePasswordButton;
      Button changePasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordButton == null) {
        break missingId;
      }

      id = R.id.confirmPassword;
      TextInputEditText confirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (confirmPassword == null) {
        break missingId;
      }

      id = R.id.confirmPasswordLayout;
      TextInputLayout confirmPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmPasswordLayout == null) {
        break missingId;
      }

      id = R.id.deleteAccountButton;
      Button deleteAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountButton == null) {
        break missingId;
      }

      id = R.id.email;
      TextInputEditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.emailLayout;
      TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.logoutButton;
      TextView logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.newPassword;
      TextInputEditText newPassword = ViewBindings.findChildViewById(rootView, id);
      if (newPassword == null) {
        break missingId;
      }

      id = R.id.newPasswordLayout;
      TextInputLayout newPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (newPasswordLayout == null) {
        break missingId;
      }

      // Reached only after all nine lookups returned views; the cast throws ClassCastException if
      // the root is not a LinearLayout.
      return new FragmentAccountBinding((LinearLayout) rootView, changePasswordButton,
          confirmPassword, confirmPasswordLayout, deleteAccountButton, email, emailLayout,
          logoutButton, newPassword, newPasswordLayout);
    }
    // The numeric id is converted to its resource name so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
