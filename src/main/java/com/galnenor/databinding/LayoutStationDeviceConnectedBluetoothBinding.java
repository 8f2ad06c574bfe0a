/*
 * Wraps layout_station_device_connected_bluetooth, exposing a description text, an image and a
 * wifiNetworks button under a root RelativeLayout. inflate creates the tree from the layout
 * resource and passes it to bind, which looks up the three children by ID in that order. The
 * wrapper is returned only when all three are present. Otherwise the first absent ID is turned
 * into its resource name and thrown in a NullPointerException.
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

public final class LayoutStationDeviceConnectedBluetoothBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView descriptionConnectedBluetooth;

  @NonNull
  public final ImageView imageConnectedBluetooth;

  @NonNull
  public final Button wifiNetworks;

  private LayoutStationDeviceConnectedBluetoothBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView descriptionConnectedBluetooth, @NonNull ImageView imageConnectedBluetooth,
      @NonNull Button wifiNetworks) {
    this.rootView = rootView;
    this.descriptionConnectedBluetooth = descriptionConnectedBluetooth;
    this.imageConnectedBluetooth = imageConnectedBluetooth;
    this.wifiNetworks = wifiNetworks;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutStationDeviceConnectedBluetoothBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the returned root is not in any container
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutStationDeviceConnectedBluetoothBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_station_device_connected_bluetooth, parent, false);
    // parent must be non-null here. addView runs after inflation, so bind sees the same tree
    // either way.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutStationDeviceConnectedBluetoothBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Each lookup sets id first, so a break leaves id at the view that failed, for example
    // wifiNetworks when description and image were found.
    missingId: {
      id = R.id.descriptionConnectedBluetooth;
      TextView descriptionConnectedBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (descriptionConnectedBluetooth == null) {
        break missingId;
      }

      id = R.id.imageConnectedBluetooth;
      ImageView imageConnectedBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (imageConnectedBluetooth == null) {
        break missingId;
      }

      id = R.id.wifiNetworks;
      Button wifiNetworks = ViewBindings.findChildViewById(rootView, id);
      if (wifiNetworks == null) {
        break missingId;
      }

      return new LayoutStationDeviceConnectedBluetoothBinding((RelativeLayout) rootView,
          descriptionConnectedBluetooth, imageConnectedBluetooth, wifiNetworks);
    }
    // getResourceName maps the numeric ID to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
