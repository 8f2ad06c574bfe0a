/*
 * Wraps layout_devices_list, a root RelativeLayout with a status label and a RecyclerView, and
 * exposes both as fields. inflate produces the view tree and hands it to bind. bind requires both
 * children by ID, checking the label before the list, and throws NullPointerException naming the
 * first one absent.
 */
package com.galnenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenor.R;

public final class LayoutDevicesListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView connectingWithDeviceLabel;

  @NonNull
  public final RecyclerView scanResults;

  private LayoutDevicesListBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView connectingWithDeviceLabel, @NonNull RecyclerView scanResults) {
    this.rootView = rootView;
    this.connectingWithDeviceLabel = connectingWithDeviceLabel;
    this.scanResults = scanResults;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDevicesListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDevicesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params at inflate time; attachment, if requested, happens
    // separately below.
    View root = inflater.inflate(R.layout.layout_devices_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDevicesListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // If scanResults is missing while the label is present, the error names scanResults, since id
    // is reassigned before each lookup.
    missingId: {
      id = R.id.connectingWithDeviceLabel;
      TextView connectingWithDeviceLabel = ViewBindings.findChildViewById(rootView, id);
      if (connectingWithDeviceLabel == null) {
        break missingId;
      }

      id = R.id.scanResults;
      RecyclerView scanResults = ViewBindings.findChildViewById(rootView, id);
      if (scanResults == null) {
        break missingId;
      }

      // Both lookups passed, so every public field is non-null from here on. The root cast
      // requires the layout root to be a RelativeLayout.
      return new LayoutDevicesListBinding((RelativeLayout) rootView, connectingWithDeviceLabel,
          scanResults);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
