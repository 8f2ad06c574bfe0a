/*
 * Wraps layout_station_device_activate_bluetooth, a root RelativeLayout holding a description
 * text, a settings button and an image. Both inflate overloads end in bind, which resolves each
 * child by ID in field order. If all three are present, it returns the wrapper with non-null
 * fields. Otherwise the first one not found stops the search, and its resource name goes into a
 * thrown NullPointerException.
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

public final class LayoutStationDeviceActivateBluetoothBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView descriptionTurnBluetooth;

  @NonNull
  public final Button goToSettingsButton;

  @NonNull
  public final ImageView imageTurnBluetooth;

  /**
   * Private, so bind is the only creator, and each field here is guaranteed non-null.
   */
  private LayoutStationDeviceActivateBluetoothBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView descriptionTurnBluetooth, @NonNull Button goToSettingsButton,
      @NonNull ImageView imageTurnBluetooth) {
    this.rootView = rootView;
    this.descriptionTurnBluetooth = descriptionTurnBluetooth;
    this.goToSettingsButton = goToSettingsButton;
    this.imageTurnBluetooth = imageTurnBluetooth;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutStationDeviceActivateBluetoothBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutStationDeviceActivateBluetoothBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params from parent
    // while leaving the view detached.
    View root = inflater.inflate(R.layout.layout_station_device_activate_bluetooth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutStationDeviceActivateBluetoothBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      // Checked first, so when several views are missing the error names descriptionTurnBluetooth.
      id = R.id.descriptionTurnBluetooth;
      TextView descriptionTurnBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTurnBluetooth == null) {
        break missingId;
      }

      id = R.id.goToSettingsButton;
      Button goToSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (goToSettingsButton == null) {
        break missingId;
      }

      id = R.id.imageTurnBluetooth;
      ImageView imageTurnBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (imageTurnBluetooth == null) {
        break missingId;
      }

      // The unchecked cast throws ClassCastException if the layout root is not a RelativeLayout.
      return new LayoutStationDeviceActivateBluetoothBinding((RelativeLayout) rootView,
          descriptionTurnBluetooth, goToSettingsButton, imageTurnBluetooth);
    }
    // Reached only via break, with id still holding the lookup that failed, for example
    // imageTurnBluetooth when the first two were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
