/*
 * Wraps layout_setup_station_device_done, a root RelativeLayout with a finish button, an image and
 * a title. The inflate overloads create the view tree and pass it to bind, which resolves
 * finishButtonDevice, imageDone and titleDone in that order. A wrapper is built only when all
 * three exist. The first missing one ends the lookup and is named in the thrown
 * NullPointerException.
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

public final class LayoutSetupStationDeviceDoneBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button finishButtonDevice;

  @NonNull
  public final ImageView imageDone;

  @NonNull
  public final TextView titleDone;

  /**
   * Private, so instances come only from bind, which passes non-null views.
   */
  private LayoutSetupStationDeviceDoneBinding(@NonNull RelativeLayout rootView,
      @NonNull Button finishButtonDevice, @NonNull ImageView imageDone,
      @NonNull TextView titleDone) {
    this.rootView = rootView;
    this.finishButtonDevice = finishButtonDevice;
    this.imageDone = imageDone;
    this.titleDone = titleDone;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSetupStationDeviceDoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSetupStationDeviceDoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attach set to false gives the root layout params sized for parent,
    // while the add is deferred to the branch below.
    View root = inflater.inflate(R.layout.layout_setup_station_device_done, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSetupStationDeviceDoneBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.finishButtonDevice;
      Button finishButtonDevice = ViewBindings.findChildViewById(rootView, id);
      if (finishButtonDevice == null) {
        break missingId;
      }

      // Reached only if finishButtonDevice was found; a missing image overwrites id so the error
      // reports imageDone.
      id = R.id.imageDone;
      ImageView imageDone = ViewBindings.findChildViewById(rootView, id);
      if (imageDone == null) {
        break missingId;
      }

      id = R.id.titleDone;
      TextView titleDone = ViewBindings.findChildViewById(rootView, id);
      if (titleDone == null) {
        break missingId;
      }

      return new LayoutSetupStationDeviceDoneBinding((RelativeLayout) rootView, finishButtonDevice,
          imageDone, titleDone);
    }
    // getResourceName converts the numeric ID into its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
