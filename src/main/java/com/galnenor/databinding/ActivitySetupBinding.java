/*
 * Holds direct references to the views of the activity_setup layout so callers avoid repeated
 * lookups. Both inflate overloads build the layout and hand its root to bind. bind looks up each
 * required child by id and builds the binding only when all are found. A missing child ends in an
 * exception naming its id.
 */
package com.galnenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenor.R;

/**
 * Binds the activity_setup root with its title and the container that shows the current step.
 */
public final class ActivitySetupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout setupContainer;

  @NonNull
  public final TextView setupTitle;

  private ActivitySetupBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout setupContainer, @NonNull TextView setupTitle) {
    this.rootView = rootView;
    this.setupContainer = setupContainer;
    this.setupTitle = setupTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here because attachToParent is false; the root is
    // attached by the addView below, so passing true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetupBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so a break leaves it on the first missing view; lookups
    // run in the order setupContainer, then setupTitle.
    missingId: {
      id = R.id.setupContainer;
      FrameLayout setupContainer = ViewBindings.findChildViewById(rootView, id);
      if (setupContainer == null) {
        break missingId;
      }

      id = R.id.setupTitle;
      TextView setupTitle = ViewBindings.findChildViewById(rootView, id);
      if (setupTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new ActivitySetupBinding((LinearLayout) rootView, setupContainer, setupTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
