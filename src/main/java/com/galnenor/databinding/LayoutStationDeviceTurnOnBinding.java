/*
 * Wraps layout_station_device_turn_on, a root RelativeLayout with an image, a next button and a
 * title. inflate inflates the layout and hands the root to bind, which requires imageTurnOn,
 * nextButtonTurnOn and titleTurnOn in that order. Success yields a wrapper with all fields
 * non-null. A missing child raises NullPointerException naming the first one not found.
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

public final class LayoutStationDeviceTurnOnBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageTurnOn;

  @NonNull
  public final Button nextButtonTurnOn;

  @NonNull
  public final TextView titleTurnOn;

  /**
   * Private, so only bind creates instances, and every argument has passed its null check.
   */
  private LayoutStationDeviceTurnOnBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageTurnOn, @NonNull Button nextButtonTurnOn,
      @NonNull TextView titleTurnOn) {
    this.rootView = rootView;
    this.imageTurnOn = imageTurnOn;
    this.nextButtonTurnOn = nextButtonTurnOn;
    this.titleTurnOn = titleTurnOn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutStationDeviceTurnOnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutStationDeviceTurnOnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. Whether the root is added is decided below, and
    // bind runs on the same root either way.
    View root = inflater.inflate(R.layout.layout_station_device_turn_on, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutStationDeviceTurnOnBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.imageTurnOn;
      ImageView imageTurnOn = ViewBindings.findChildViewById(rootView, id);
      if (imageTurnOn == null) {
        break missingId;
      }

      id = R.id.nextButtonTurnOn;
      Button nextButtonTurnOn = ViewBindings.findChildViewById(rootView, id);
      if (nextButtonTurnOn == null) {
        break missingId;
      }

      id = R.id.titleTurnOn;
      TextView titleTurnOn = ViewBindings.findChildViewById(rootView, id);
      if (titleTurnOn == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; any other type fails with
      // ClassCastException.
      return new LayoutStationDeviceTurnOnBinding((RelativeLayout) rootView, imageTurnOn,
          nextButtonTurnOn, titleTurnOn);
    }
    // Reached only by break. id holds the failed lookup, for example titleTurnOn when the first
    // two were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
