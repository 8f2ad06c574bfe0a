/*
 * Wraps the custom_datetime_picker layout so callers get its root LinearLayout and four buttons as
 * typed fields instead of repeated view lookups. Either inflate overload inflates the layout and
 * hands the root to bind. Callers can also call bind directly on a view already inflated from that
 * layout. bind resolves every required child at once, then either returns a complete instance or
 * throws.
 */
package com.galnenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.galnenor.R;

public final class CustomDatetimePickerBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type narrows ViewBinding's View to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton datePickerButton;

  @NonNull
  public final Button okButton;

  @NonNull
  public final Button resetToNow;

  @NonNull
  public final MaterialButton timePickerButton;

  private CustomDatetimePickerBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton datePickerButton, @NonNull Button okButton,
      @NonNull Button resetToNow, @NonNull MaterialButton timePickerButton) {
    this.rootView = rootView;
    this.datePickerButton = datePickerButton;
    this.okButton = okButton;
    this.resetToNow = resetToNow;
    this.timePickerButton = timePickerButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomDatetimePickerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no container to build the root's XML layout parameters
    // against, so they are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomDatetimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root's layout attributes become layout params. False stops the
    // inflater from attaching, because attaching there would make it return parent rather than the
    // layout root that bind needs. A true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.custom_datetime_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomDatetimePickerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so a break leaves it holding the first missing view's id. For
    // example, if ok_button is absent, date_picker_button has already been found and the exception
    // names ok_button.
    missingId: {
      id = R.id.date_picker_button;
      MaterialButton datePickerButton = ViewBindings.findChildViewById(rootView, id);
      if (datePickerButton == null) {
        break missingId;
      }

      id = R.id.ok_button;
      Button okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.reset_to_now;
      Button resetToNow = ViewBindings.findChildViewById(rootView, id);
      if (resetToNow == null) {
        break missingId;
      }

      id = R.id.time_picker_button;
      MaterialButton timePickerButton = ViewBindings.findChildViewById(rootView, id);
      if (timePickerButton == null) {
        break missingId;
      }

      // Reached only when all four lookups returned views; the cast throws ClassCastException if
      // the root is not a LinearLayout.
      return new CustomDatetimePickerBinding((LinearLayout) rootView, datePickerButton, okButton,
          resetToNow, timePickerButton);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
