/*
 * Binds the fragment_room_devices layout, whose root is a SwipeRefreshLayout holding a breadcrumb
 * TextView and a RecyclerView. bind looks up the two children by ID and throws if either is
 * absent. The root itself is exposed twice, as getRoot() and as swipeContainer, both the same
 * object.
 */
package com.galnenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenor.R;

public final class FragmentRoomDevicesBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final TextView breadcrumb;

  @NonNull
  public final RecyclerView devicesRv;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  private FragmentRoomDevicesBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull TextView breadcrumb, @NonNull RecyclerView devicesRv,
      @NonNull SwipeRefreshLayout swipeContainer) {
    this.rootView = rootView;
    this.breadcrumb = breadcrumb;
    this.devicesRv = devicesRv;
    this.swipeContainer = swipeContainer;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRoomDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRoomDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout root. The parent only supplies
    // layout params.
    View root = inflater.inflate(R.layout.fragment_room_devices, parent, false);
    // Precondition: parent must be non-null when attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRoomDevicesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.breadcrumb;
      TextView breadcrumb = ViewBindings.findChildViewById(rootView, id);
      if (breadcrumb == null) {
        break missingId;
      }

      id = R.id.devicesRv;
      RecyclerView devicesRv = ViewBindings.findChildViewById(rootView, id);
      if (devicesRv == null) {
        break missingId;
      }

      // No lookup is done for swipeContainer: it is rootView itself, so it can never be reported
      // missing. A root of another type fails this cast with ClassCastException.
      SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout) rootView;

      return new FragmentRoomDevicesBinding((SwipeRefreshLayout) rootView, breadcrumb, devicesRv,
          swipeContainer);
    }
    // Example: if breadcrumb is found but devicesRv is not, id holds R.id.devicesRv and the
    // message names devicesRv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
