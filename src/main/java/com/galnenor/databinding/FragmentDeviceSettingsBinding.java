/*
 * Binds the fragment_device_settings layout to typed view references. The three-argument inflate
 * builds the tree and calls bind on its root. bind looks up each required child by id and, once
 * all are found, passes them with the root to the private constructor. Callers reach the views
 * only through the returned object's final fields and getRoot. A missing child stops binding with
 * a NullPointerException naming that id, so no field is ever left null.
 */
package com.galnenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenor.R;

/**
 * Holds the views of one inflated tree; every field is final and set once in the constructor, so a
 * new tree needs a new instance from bind or inflate.
 */
public final class FragmentDeviceSettingsBinding implements ViewBinding {
  /**
   * Typed NestedScrollView because bind casts the view it receives to that type; kept private and
   * exposed only through getRoot.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final RecyclerView deviceInformationRv;

  @NonNull
  public final EditText deviceName;

  @NonNull
  public final ImageView deviceRssi;

  @NonNull
  public final ImageView deviceStatus;

  @NonNull
  public final LinearLayout lightIndicatorLayout;

  @NonNull
  public final SeekBar lightIndicatorSeekbar;

  @NonNull
  public final TextView lightIndicatorValue;

  @NonNull
  public final TextView resetWifiButton;

  @NonNull
  public final RelativeLayout roomRow;

  @NonNull
  public final Button saveDeviceButton;

  @NonNull
  public final TextView selectedRoomName;

  /**
   * Private so the only way to build an instance is through bind, which has already checked that
   * none of these arguments is null.
   */
  private FragmentDeviceSettingsBinding(@NonNull NestedScrollView rootView,
      @NonNull RecyclerView deviceInformationRv, @NonNull EditText deviceName,
      @NonNull ImageView deviceRssi, @NonNull ImageView deviceStatus,
      @NonNull LinearLayout lightIndicatorLayout, @NonNull SeekBar lightIndicatorSeekbar,
      @NonNull TextView lightIndicatorValue, @NonNull TextView resetWifiButton,
      @NonNull RelativeLayout roomRow, @NonNull Button saveDeviceButton,
      @NonNull TextView selectedRoomName) {
    this.rootView = rootView;
    this.deviceInformationRv = deviceInformationRv;
    this.deviceName = deviceName;
    this.deviceRssi = deviceRssi;
    this.deviceStatus = deviceStatus;
    this.lightIndicatorLayout = lightIndicatorLayout;
    this.lightIndicatorSeekbar = lightIndicatorSeekbar;
    this.lightIndicatorValue = lightIndicatorValue;
    this.resetWifiButton = resetWifiButton;
    this.roomRow = roomRow;
    this.saveDeviceButton = saveDeviceButton;
    this.selectedRoomName = selectedRoomName;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching, because with true LayoutInflater
    // returns the parent instead of the inflated root, and bind would then search the wrong view;
    // the parent is still passed so the root gets layout parameters suited to it.
    View root = inflater.inflate(R.layout.fragment_device_settings, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step stores the id before its lookup, so after a break id holds exactly the view that
    // was not found. Views are checked in field order and only the first missing one is reported.
    missingId: {
      id = R.id.deviceInformationRv;
      // findChildViewById searches below the root and returns null when no view has the id; a view
      // of another class under this id makes the assignment throw ClassCastException.
      RecyclerView deviceInformationRv = ViewBindings.findChildViewById(rootView, id);
      if (deviceInformationRv == null) {
        break missingId;
      }

      id = R.id.deviceName;
      EditText deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.deviceRssi;
      ImageView deviceRssi = ViewBindings.findChildViewById(rootView, id);
      if (deviceRssi == null) {
        break missingId;
      }

      id = R.id.deviceStatus;
      ImageView deviceStatus = ViewBindings.findChildViewById(rootView, id);
      if (deviceStatus == null) {
        break missingId;
      }

      id = R.id.lightIndicatorLayout;
      LinearLayout lightIndicatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (lightIndicatorLayout == null) {
        break missingId;
      }

      id = R.id.lightIndicatorSeekbar;
      SeekBar lightIndicatorSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (lightIndicatorSeekbar == null) {
        break missingId;
      }

      id = R.id.lightIndicatorValue;
      TextView lightIndicatorValue = ViewBindings.findChildViewById(rootView, id);
      if (lightIndicatorValue == null) {
        break missingId;
      }

      id = R.id.resetWifiButton;
      TextView resetWifiButton = ViewBindings.findChildViewById(rootView, id);
      if (resetWifiButton == null) {
        break missingId;
      }

      id = R.id.roomRow;
      RelativeLayout roomRow = ViewBindings.findChildViewById(rootView, id);
      if (roomRow == null) {
        break missingId;
      }

      id = R.id.saveDeviceButton;
      Button saveDeviceButton = ViewBindings.findChildViewById(rootView, id);
      if (saveDeviceButton == null) {
        break missingId;
      }

      id = R.id.selectedRoomName;
      TextView selectedRoomName = ViewBindings.findChildViewById(rootView, id);
      if (selectedRoomName == null) {
        break missingId;
      }

      // Reached only after all eleven lookups returned non-null; the cast throws
      // ClassCastException if the layout's root is not a NestedScrollView.
      return new FragmentDeviceSettingsBinding((NestedScrollView) rootView, deviceInformationRv,
          deviceName, deviceRssi, deviceStatus, lightIndicatorLayout, lightIndicatorSeekbar,
          lightIndicatorValue, resetWifiButton, roomRow, saveDeviceButton, selectedRoomName);
    }
    // getResourceName gives the package:type/entry form, so if only the deviceName lookup failed,
    // the message ends in :id/deviceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
