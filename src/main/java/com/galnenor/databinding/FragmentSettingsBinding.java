/*
 * Gives the settings screen typed references to its dimmer seekbar and label, the refresh and
 * relax time fields, the save button, and the temperature-unit and timezone labels. inflate
 * produces the fragment_settings view tree and passes its root to bind. bind finds all seven
 * children by id before building the binding. The first child not found stops the search and is
 * reported by resource name in a NullPointerException.
 */
package com.galnenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenor.R;

/**
 * Binding for R.layout.fragment_settings (the Preferences screen), whose root is a ScrollView.
 */
public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final SeekBar dimmerSeekbar;

  @NonNull
  public final TextView dimmerValue;

  @NonNull
  public final EditText refreshTime;

  @NonNull
  public final EditText relaxTime;

  @NonNull
  public final Button saveSettingsButton;

  @NonNull
  public final TextView temperatureUnit;

  @NonNull
  public final TextView timezone;

  private FragmentSettingsBinding(@NonNull ScrollView rootView, @NonNull SeekBar dimmerSeekbar,
      @NonNull TextView dimmerValue, @NonNull EditText refreshTime, @NonNull EditText relaxTime,
      @NonNull Button saveSettingsButton, @NonNull TextView temperatureUnit,
      @NonNull TextView timezone) {
    this.rootView = rootView;
    this.dimmerSeekbar = dimmerSeekbar;
    this.dimmerValue = dimmerValue;
    this.refreshTime = refreshTime;
    this.relaxTime = relaxTime;
    this.saveSettingsButton = saveSettingsButton;
    this.temperatureUnit = temperatureUnit;
    this.timezone = timezone;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is false here even when a parent is given, so the parent only supplies layout
    // params; the addView below does the attaching.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order dimmerSeekbar, dimmerValue, refreshTime, relaxTime,
    // saveSettingsButton, temperatureUnit, timezone, and each assigns id first, so a break leaves
    // id on the view that was not found. For example, a layout without relaxTime stops with id
    // equal to R.id.relaxTime, and the message ends with that resource name.
    missingId: {
      id = R.id.dimmerSeekbar;
      SeekBar dimmerSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (dimmerSeekbar == null) {
        break missingId;
      }

      id = R.id.dimmerValue;
      TextView dimmerValue = ViewBindings.findChildViewById(rootView, id);
      if (dimmerValue == null) {
        break missingId;
      }

      id = R.id.refreshTime;
      EditText refreshTime = ViewBindings.findChildViewById(rootView, id);
      if (refreshTime == null) {
        break missingId;
      }

      id = R.id.relaxTime;
      EditText relaxTime = ViewBindings.findChildViewById(rootView, id);
      if (relaxTime == null) {
        break missingId;
      }

      id = R.id.saveSettingsButton;
      Button saveSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (saveSettingsButton == null) {
        break missingId;
      }

      id = R.id.temperatureUnit;
      TextView temperatureUnit = ViewBindings.findChildViewById(rootView, id);
      if (temperatureUnit == null) {
        break missingId;
      }

      id = R.id.timezone;
      TextView timezone = ViewBindings.findChildViewById(rootView, id);
      if (timezone == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned a view; the cast throws ClassCastException if
      // the root is not a ScrollView.
      return new FragmentSettingsBinding((ScrollView) rootView, dimmerSeekbar, dimmerValue,
          refreshTime, relaxTime, saveSettingsButton, temperatureUnit, timezone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
