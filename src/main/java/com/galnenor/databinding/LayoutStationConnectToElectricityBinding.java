/*
 * Wraps layout_station_connect_to_electricity, exposing an image, a next button and a title under
 * a root RelativeLayout. Callers get an instance from inflate, which inflates and then calls bind,
 * or from bind on an existing tree. bind checks image, nextButtonElectricity and title in that
 * order and throws NullPointerException naming the first one missing.
 */
package com.galnenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenor.R;

public final class LayoutStationConnectToElectricityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final Button nextButtonElectricity;

  @NonNull
  public final TextView title;

  private LayoutStationConnectToElectricityBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView image, @NonNull Button nextButtonElectricity, @NonNull TextView title) {
    this.rootView = rootView;
    this.image = image;
    this.nextButtonElectricity = nextButtonElectricity;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutStationConnectToElectricityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutStationConnectToElectricityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_station_connect_to_electricity, parent, false);
    // Attaching happens here, after inflation, so the same bind call runs whether or not the root
    // was added. parent must be non-null in this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutStationConnectToElectricityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.nextButtonElectricity;
      Button nextButtonElectricity = ViewBindings.findChildViewById(rootView, id);
      if (nextButtonElectricity == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // All three lookups succeeded. The cast requires the root to be a RelativeLayout; otherwise
      // ClassCastException is thrown instead of the missing-view error.
      return new LayoutStationConnectToElectricityBinding((RelativeLayout) rootView, image,
          nextButtonElectricity, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
