/*
 * Wraps the inflated item_room_share layout and exposes its root RelativeLayout, two buttons and
 * two text views as typed fields. Callers either go through one of the inflate overloads, which
 * both end in bind, or pass an existing view tree to bind directly. bind looks up every required
 * child by ID and builds the wrapper only when all four exist. Otherwise it throws an error naming
 * the first one that is absent.
 */
package com.galnenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenor.R;

public final class ItemRoomShareBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button acceptInvitationButton;

  @NonNull
  public final Button declineInvitationButton;

  @NonNull
  public final TextView email;

  @NonNull
  public final TextView name;

  /**
   * Private, so bind is the only path that constructs an instance, and it passes only non-null
   * views.
   */
  private ItemRoomShareBinding(@NonNull RelativeLayout rootView,
      @NonNull Button acceptInvitationButton, @NonNull Button declineInvitationButton,
      @NonNull TextView email, @NonNull TextView name) {
    this.rootView = rootView;
    this.acceptInvitationButton = acceptInvitationButton;
    this.declineInvitationButton = declineInvitationButton;
    this.email = email;
    this.name = name;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRoomShareBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root gets no layout params from a container and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRoomShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false lets the inflater take layout params from
    // parent while the view stays detached until the next step.
    View root = inflater.inflate(R.layout.item_room_share, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRoomShareBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.acceptInvitationButton;
      Button acceptInvitationButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptInvitationButton == null) {
        break missingId;
      }

      id = R.id.declineInvitationButton;
      Button declineInvitationButton = ViewBindings.findChildViewById(rootView, id);
      if (declineInvitationButton == null) {
        break missingId;
      }

      id = R.id.email;
      TextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      return new ItemRoomShareBinding((RelativeLayout) rootView, acceptInvitationButton,
          declineInvitationButton, email, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
