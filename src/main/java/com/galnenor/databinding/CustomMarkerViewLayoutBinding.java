/*
 * Binds the custom_marker_view_layout, whose RelativeLayout root is also published as
 * markerLayout, alongside a TextView named tvContent. The inflate overloads inflate the layout and
 * pass its root to bind, which checks for the one required child and builds the instance or
 * throws.
 */
package com.galnenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenor.R;

public final class CustomMarkerViewLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout markerLayout;

  @NonNull
  public final TextView tvContent;

  private CustomMarkerViewLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout markerLayout, @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.markerLayout = markerLayout;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomMarkerViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomMarkerViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root itself, which bind
    // requires; any attaching is done afterwards with addView.
    View root = inflater.inflate(R.layout.custom_marker_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomMarkerViewLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    RelativeLayout markerLayout = (RelativeLayout) rootView;

    int id;
    // Only tvContent is looked up here, so it is the only id the exception can name.
    missingId: {
      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      return new CustomMarkerViewLayoutBinding((RelativeLayout) rootView, markerLayout, tvContent);
    }
    // The numeric id is turned into its resource name so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
