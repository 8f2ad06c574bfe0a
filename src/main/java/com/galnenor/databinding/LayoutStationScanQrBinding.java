/*
 * Wraps layout_station_scan_qr, exposing an image, a scan button and a title under a root
 * RelativeLayout. Instances come from inflate, which inflates and then binds, or from bind on an
 * existing tree. bind resolves imageScanQr, scanButton and titleScanQr in that order and throws
 * NullPointerException naming the first absent one; otherwise every field is non-null.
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

public final class LayoutStationScanQrBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageScanQr;

  @NonNull
  public final Button scanButton;

  @NonNull
  public final TextView titleScanQr;

  /**
   * Private, so bind is the only path to an instance.
   */
  private LayoutStationScanQrBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageScanQr, @NonNull Button scanButton, @NonNull TextView titleScanQr) {
    this.rootView = rootView;
    this.imageScanQr = imageScanQr;
    this.scanButton = scanButton;
    this.titleScanQr = titleScanQr;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutStationScanQrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutStationScanQrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent with attach set to false gives the root layout params matching parent
    // without adding it yet.
    View root = inflater.inflate(R.layout.layout_station_scan_qr, parent, false);
    // When true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutStationScanQrBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.imageScanQr;
      ImageView imageScanQr = ViewBindings.findChildViewById(rootView, id);
      if (imageScanQr == null) {
        break missingId;
      }

      // Reached only after imageScanQr was found; reassigning id keeps the error pointing at
      // scanButton if it is absent.
      id = R.id.scanButton;
      Button scanButton = ViewBindings.findChildViewById(rootView, id);
      if (scanButton == null) {
        break missingId;
      }

      id = R.id.titleScanQr;
      TextView titleScanQr = ViewBindings.findChildViewById(rootView, id);
      if (titleScanQr == null) {
        break missingId;
      }

      return new LayoutStationScanQrBinding((RelativeLayout) rootView, imageScanQr, scanButton,
          titleScanQr);
    }
    // getResourceName converts the numeric ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
