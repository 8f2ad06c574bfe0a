/*
 * Binds the fragment_room_shares layout, a LinearLayout root with one required RecyclerView child.
 * inflate creates the tree and passes it to bind, which either returns the binding or throws if
 * roomSharesRv cannot be found.
 */
package com.galnenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenor.R;

public final class FragmentRoomSharesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView roomSharesRv;

  private FragmentRoomSharesBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView roomSharesRv) {
    this.rootView = rootView;
    this.roomSharesRv = roomSharesRv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRoomSharesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRoomSharesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout root. The parent only supplies
    // layout params, and it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_room_shares, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRoomSharesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // There is only one lookup, so a failure message can only ever name roomSharesRv.
      id = R.id.roomSharesRv;
      RecyclerView roomSharesRv = ViewBindings.findChildViewById(rootView, id);
      if (roomSharesRv == null) {
        break missingId;
      }

      // The cast to LinearLayout comes after the lookup, so a root of another type fails with
      // ClassCastException rather than the missing-view message.
      return new FragmentRoomSharesBinding((LinearLayout) rootView, roomSharesRv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
