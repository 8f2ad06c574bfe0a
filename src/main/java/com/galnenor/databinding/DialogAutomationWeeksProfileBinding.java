/*
 * Binds the dialog_automation_weeks_profile layout: a LinearLayout root holding seven day
 * CheckBoxes and a Spinner named profilesSpinner. Both inflate overloads inflate the layout and
 * pass its root to bind. bind looks up all eight children and returns a filled instance only when
 * none is missing; otherwise it throws, naming the first absent id. The fields are final, so a
 * binding reflects only the view tree it was built from and must be rebuilt after inflating again.
 */
package com.galnenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenor.R;

public final class DialogAutomationWeeksProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The day fields follow the alphabetical order of their ids, not weekday order; the constructor
   * parameters and bind use the same order.
   */
  @NonNull
  public final CheckBox fri;

  @NonNull
  public final CheckBox mon;

  @NonNull
  public final Spinner profilesSpinner;

  @NonNull
  public final CheckBox sat;

  @NonNull
  public final CheckBox sun;

  @NonNull
  public final CheckBox thu;

  @NonNull
  public final CheckBox tue;

  @NonNull
  public final CheckBox wed;

  private DialogAutomationWeeksProfileBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox fri, @NonNull CheckBox mon, @NonNull Spinner profilesSpinner,
      @NonNull CheckBox sat, @NonNull CheckBox sun, @NonNull CheckBox thu, @NonNull CheckBox tue,
      @NonNull CheckBox wed) {
    this.rootView = rootView;
    this.fri = fri;
    this.mon = mon;
    this.profilesSpinner = profilesSpinner;
    this.sat = sat;
    this.sun = sun;
    this.thu = thu;
    this.tue = tue;
    this.wed = wed;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAutomationWeeksProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's own layout parameters from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAutomationWeeksProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false keeps the returned view as the layout root for bind, while parent
    // still supplies layout params. A true attachToParent requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.dialog_automation_weeks_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAutomationWeeksProfileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order fri, mon, profilesSpinner, sat, sun, thu, tue, wed, with id set
    // before each one. If both mon and wed are missing, the break happens at mon and only mon is
    // reported.
    missingId: {
      id = R.id.fri;
      CheckBox fri = ViewBindings.findChildViewById(rootView, id);
      if (fri == null) {
        break missingId;
      }

      id = R.id.mon;
      CheckBox mon = ViewBindings.findChildViewById(rootView, id);
      if (mon == null) {
        break missingId;
      }

      id = R.id.profilesSpinner;
      Spinner profilesSpinner = ViewBindings.findChildViewById(rootView, id);
      if (profilesSpinner == null) {
        break missingId;
      }

      id = R.id.sat;
      CheckBox sat = ViewBindings.findChildViewById(rootView, id);
      if (sat == null) {
        break missingId;
      }

      id = R.id.sun;
      CheckBox sun = ViewBindings.findChildViewById(rootView, id);
      if (sun == null) {
        break missingId;
      }

      id = R.id.thu;
      CheckBox thu = ViewBindings.findChildViewById(rootView, id);
      if (thu == null) {
        break missingId;
      }

      id = R.id.tue;
      CheckBox tue = ViewBindings.findChildViewById(rootView, id);
      if (tue == null) {
        break missingId;
      }

      id = R.id.wed;
      CheckBox wed = ViewBindings.findChildViewById(rootView, id);
      if (wed == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new DialogAutomationWeeksProfileBinding((LinearLayout) rootView, fri, mon,
          profilesSpinner, sat, sun, thu, tue, wed);
    }
    // getResourceName gives the readable name of whichever id caused the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
