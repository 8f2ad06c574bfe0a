/*
 * Wraps the item_room_shared layout, a root LinearLayout holding an email text view and a removal
 * button, and exposes them as fields. Both inflate overloads end in bind, which checks the two
 * children in order. It either returns a fully populated wrapper or throws.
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

import com.galnenor.R;

public final class ItemRoomSharedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView email;

  @NonNull
  public final Button removeSharingButton;

  private ItemRoomSharedBinding(@NonNull LinearLayout rootView, @NonNull TextView email,
      @NonNull Button removeSharingButton) {
    this.rootView = rootView;
    this.email = email;
    this.removeSharingButton = removeSharingButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoomSharedBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the returned root has no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoomSharedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_room_shared, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoomSharedBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // The labeled block acts as the failure exit: any break skips the return and falls through to
    // the throw, with id still set to the lookup that failed. For example, a present email but a
    // missing button reports removeSharingButton.
    missingId: {
      id = R.id.email;
      TextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.removeSharingButton;
      Button removeSharingButton = ViewBindings.findChildViewById(rootView, id);
      if (removeSharingButton == null) {
        break missingId;
      }

      return new ItemRoomSharedBinding((LinearLayout) rootView, email, removeSharingButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
