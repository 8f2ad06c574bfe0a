/*
 * Wraps the item_small_stat layout, whose root RelativeLayout carries an icon and three text
 * views. bind resolves description, typeIcon, unit and value by ID in that order and stops at the
 * first missing one, throwing with its resource name. statLayout is not looked up: it is the root
 * view itself, so statLayout and getRoot() return the same object.
 */
package com.galnenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenor.R;

public final class ItemSmallStatBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final RelativeLayout statLayout;

  @NonNull
  public final ImageView typeIcon;

  @NonNull
  public final TextView unit;

  @NonNull
  public final TextView value;

  private ItemSmallStatBinding(@NonNull RelativeLayout rootView, @NonNull TextView description,
      @NonNull RelativeLayout statLayout, @NonNull ImageView typeIcon, @NonNull TextView unit,
      @NonNull TextView value) {
    this.rootView = rootView;
    this.description = description;
    this.statLayout = statLayout;
    this.typeIcon = typeIcon;
    this.unit = unit;
    this.value = value;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSmallStatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSmallStatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated view is handed to bind whether or not it was attached, so attachment does not
    // change which views are found.
    View root = inflater.inflate(R.layout.item_small_stat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSmallStatBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // Taking the root here needs no null check, since rootView is already non-null. The cast
      // fails with ClassCastException if the layout root is not a RelativeLayout.
      RelativeLayout statLayout = (RelativeLayout) rootView;

      id = R.id.typeIcon;
      ImageView typeIcon = ViewBindings.findChildViewById(rootView, id);
      if (typeIcon == null) {
        break missingId;
      }

      id = R.id.unit;
      TextView unit = ViewBindings.findChildViewById(rootView, id);
      if (unit == null) {
        break missingId;
      }

      id = R.id.value;
      TextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      return new ItemSmallStatBinding((RelativeLayout) rootView, description, statLayout, typeIcon,
          unit, value);
    }
    // Reached only via a break. getResourceName turns the numeric ID into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
