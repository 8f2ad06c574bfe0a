/*
 * Binds the fragment_profiles layout, a LinearLayout root holding a RecyclerView and a TextView,
 * to two typed fields. inflate builds the tree and passes its root to bind. bind checks both ids
 * before it constructs the binding and throws a NullPointerException naming the first absent one.
 */
package com.galnenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenor.R;

public final class FragmentProfilesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView profilesRv;

  /**
   * Bound to the view whose id is room_profiles; the field name is the camel-case form of that id.
   */
  @NonNull
  public final TextView roomProfiles;

  private FragmentProfilesBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView profilesRv, @NonNull TextView roomProfiles) {
    this.rootView = rootView;
    this.profilesRv = profilesRv;
    this.roomProfiles = roomProfiles;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfilesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the inflated root that bind expects, not the
    // parent.
    View root = inflater.inflate(R.layout.fragment_profiles, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfilesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // profilesRv is checked first, so if both views are absent only its id is reported.
    missingId: {
      id = R.id.profilesRv;
      RecyclerView profilesRv = ViewBindings.findChildViewById(rootView, id);
      if (profilesRv == null) {
        break missingId;
      }

      id = R.id.room_profiles;
      TextView roomProfiles = ViewBindings.findChildViewById(rootView, id);
      if (roomProfiles == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new FragmentProfilesBinding((LinearLayout) rootView, profilesRv, roomProfiles);
    }
    // If only the TextView is missing, the message ends in :id/room_profiles.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
