/*
 * Binds the fragment_profile layout, a NestedScrollView root with thirty-one required children, to
 * typed public fields. inflate builds the tree and passes its root to bind. bind looks up each
 * child by id in a fixed order and stops at the first one that is absent. Only when all are found
 * does it call the private constructor, which copies each reference into a final field. A missing
 * view ends binding with a NullPointerException whose message names that id, so a layout and this
 * class must agree on every id and view type.
 */
package com.galnenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenor.R;

public final class FragmentProfileBinding implements ViewBinding {
  /**
   * The view bind received, cast to NestedScrollView; exposed through getRoot rather than as a
   * public field.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * First view that bind checks, so a layout without it is reported before any other missing view.
   */
  @NonNull
  public final TextView breadcrumb;

  @NonNull
  public final TextView closeTimerText;

  /**
   * Starts the first of five SeekBar, TextView and ToggleButton trios: co2 close, co2 open, noise
   * close, temperature close and temperature open. bind checks the three members of each trio one
   * after another, in that order.
   */
  @NonNull
  public final SeekBar co2CloseSeekbar;

  @NonNull
  public final TextView co2CloseText;

  @NonNull
  public final ToggleButton co2CloseToggle;

  @NonNull
  public final SeekBar co2OpenSeekbar;

  @NonNull
  public final TextView co2OpenText;

  @NonNull
  public final ToggleButton co2OpenToggle;

  /**
   * A LinearLayout container bound separately from the views inside it, so the container and its
   * children each need their own id in the layout.
   */
  @NonNull
  public final LinearLayout co2TemperatureLayout;

  /**
   * Declared as ToggleButton, so whatever the layout places under this id must be a ToggleButton
   * or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ToggleButton manualOpenCloseCheckbox;

  @NonNull
  public final LinearLayout manualOpenCloseLayout;

  @NonNull
  public final TextView manualOpenCloseText;

  @NonNull
  public final LinearLayout manualOpenLayout;

  @NonNull
  public final ToggleButton manualToggle;

  @NonNull
  public final SeekBar noiseCloseSeekbar;

  @NonNull
  public final TextView noiseCloseText;

  @NonNull
  public final ToggleButton noiseCloseToggle;

  @NonNull
  public final TextView noiseTimerText;

  @NonNull
  public final TextView openTimerText;

  /**
   * The only EditText in this binding; every other text field here is a plain TextView.
   */
  @NonNull
  public final EditText profileName;

  /**
   * First of three Button fields; all three are bound only by id and type, with no listeners set
   * in this class.
   */
  @NonNull
  public final Button resetProfileButton;

  @NonNull
  public final Button saveAsProfileButton;

  @NonNull
  public final Button saveProfileButton;

  @NonNull
  public final TextView sensorLessLabel;

  @NonNull
  public final TextView stationSensorsLabel;

  @NonNull
  public final SeekBar temperatureCloseSeekbar;

  @NonNull
  public final TextView temperatureCloseText;

  @NonNull
  public final ToggleButton temperatureCloseToggle;

  @NonNull
  public final SeekBar temperatureOpenSeekbar;

  @NonNull
  public final TextView temperatureOpenText;

  @NonNull
  public final ToggleButton temperatureOpenToggle;

  /**
   * Takes the thirty-one views in the same order as the field declarations, which is also the
   * order bind passes them. Many neighbouring parameters share a type, so swapping two arguments
   * would still compile and silently attach a view to the wrong field; keep both lists aligned
   * when adding a view.
   */
  private FragmentProfileBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView breadcrumb, @NonNull TextView closeTimerText,
      @NonNull SeekBar co2CloseSeekbar, @NonNull TextView co2CloseText,
      @NonNull ToggleButton co2CloseToggle, @NonNull SeekBar co2OpenSeekbar,
      @NonNull TextView co2OpenText, @NonNull ToggleButton co2OpenToggle,
      @NonNull LinearLayout co2TemperatureLayout, @NonNull ToggleButton manualOpenCloseCheckbox,
      @NonNull LinearLayout manualOpenCloseLayout, @NonNull TextView manualOpenCloseText,
      @NonNull LinearLayout manualOpenLayout, @NonNull ToggleButton manualToggle,
      @NonNull SeekBar noiseCloseSeekbar, @NonNull TextView noiseCloseText,
      @NonNull ToggleButton noiseCloseToggle, @NonNull TextView noiseTimerText,
      @NonNull TextView openTimerText, @NonNull EditText profileName,
      @NonNull Button resetProfileButton, @NonNull Button saveAsProfileButton,
      @NonNull Button saveProfileButton, @NonNull TextView sensorLessLabel,
      @NonNull TextView stationSensorsLabel, @NonNull SeekBar temperatureCloseSeekbar,
      @NonNull TextView temperatureCloseText, @NonNull ToggleButton temperatureCloseToggle,
      @NonNull SeekBar temperatureOpenSeekbar, @NonNull TextView temperatureOpenText,
      @NonNull ToggleButton temperatureOpenToggle) {
    this.rootView = rootView;
    this.breadcrumb = breadcrumb;
    this.closeTimerText = closeTimerText;
    this.co2CloseSeekbar = co2CloseSeekbar;
    this.co2CloseText = co2CloseText;
    this.co2CloseToggle = co2CloseToggle;
    this.co2OpenSeekbar = co2OpenSeekbar;
    this.co2OpenText = co2OpenText;
    this.co2OpenToggle = co2OpenToggle;
    this.co2TemperatureLayout = co2TemperatureLayout;
    this.manualOpenCloseCheckbox = manualOpenCloseCheckbox;
    this.manualOpenCloseLayout = manualOpenCloseLayout;
    this.manualOpenCloseText = manualOpenCloseText;
    this.manualOpenLayout = manualOpenLayout;
    this.manualToggle = manualToggle;
    this.noiseCloseSeekbar = noiseCloseSeekbar;
    this.noiseCloseText = noiseCloseText;
    this.noiseCloseToggle = noiseCloseToggle;
    this.noiseTimerText = noiseTimerText;
    this.openTimerText = openTimerText;
    this.profileName = profileName;
    this.resetProfileButton = resetProfileButton;
    this.saveAsProfileButton = saveAsProfileButton;
    this.saveProfileButton = saveProfileButton;
    this.sensorLessLabel = sensorLessLabel;
    this.stationSensorsLabel = stationSensorsLabel;
    this.temperatureCloseSeekbar = temperatureCloseSeekbar;
    this.temperatureCloseText = temperatureCloseText;
    this.temperatureCloseToggle = temperatureCloseToggle;
    this.temperatureOpenSeekbar = temperatureOpenSeekbar;
    this.temperatureOpenText = temperatureOpenText;
    this.temperatureOpenToggle = temperatureOpenToggle;
  }

  /**
   * Returns the view that was passed to bind; the covariant NestedScrollView return type spares
   * callers a cast.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Same as passing a null parent and false, so the root gets no layout parameters from a
   * container.
   */
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the inflated root itself; with true,
    // LayoutInflater would return the parent and bind would search the wrong tree. The parent is
    // still passed so the root gets layout parameters suited to it.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind succeeds only if every id below is present somewhere under this root.
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The label lets any failed lookup jump straight to the throw with id still set. If, say, both
    // profileName and saveProfileButton are absent, the chain stops at profileName, id holds
    // R.id.profileName, and saveProfileButton is never looked up.
    missingId: {
      id = R.id.breadcrumb;
      // findChildViewById searches below the root and returns null when nothing carries the id;
      // the generic result is cast to TextView on assignment.
      TextView breadcrumb = ViewBindings.findChildViewById(rootView, id);
      if (breadcrumb == null) {
        break missingId;
      }

      id = R.id.closeTimerText;
      TextView closeTimerText = ViewBindings.findChildViewById(rootView, id);
      if (closeTimerText == null) {
        break missingId;
      }

      id = R.id.co2CloseSeekbar;
      SeekBar co2CloseSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (co2CloseSeekbar == null) {
        break missingId;
      }

      id = R.id.co2CloseText;
      TextView co2CloseText = ViewBindings.findChildViewById(rootView, id);
      if (co2CloseText == null) {
        break missingId;
      }

      id = R.id.co2CloseToggle;
      ToggleButton co2CloseToggle = ViewBindings.findChildViewById(rootView, id);
      if (co2CloseToggle == null) {
        break missingId;
      }

      id = R.id.co2OpenSeekbar;
      SeekBar co2OpenSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (co2OpenSeekbar == null) {
        break missingId;
      }

      id = R.id.co2OpenText;
      TextView co2OpenText = ViewBindings.findChildViewById(rootView, id);
      if (co2OpenText == null) {
        break missingId;
      }

      id = R.id.co2OpenToggle;
      ToggleButton co2OpenToggle = ViewBindings.findChildViewById(rootView, id);
      if (co2OpenToggle == null) {
        break missingId;
      }

      id = R.id.co2TemperatureLayout;
      LinearLayout co2TemperatureLayout = ViewBindings.findChildViewById(rootView, id);
      if (co2TemperatureLayout == null) {
        break missingId;
      }

      id = R.id.manualOpenCloseCheckbox;
      // The ToggleButton type is checked here, at the assignment, not when the layout is inflated.
      ToggleButton manualOpenCloseCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (manualOpenCloseCheckbox == null) {
        break missingId;
      }

      id = R.id.manualOpenCloseLayout;
      LinearLayout manualOpenCloseLayout = ViewBindings.findChildViewById(rootView, id);
      if (manualOpenCloseLayout == null) {
        break missingId;
      }

      id = R.id.manualOpenCloseText;
      TextView manualOpenCloseText = ViewBindings.findChildViewById(rootView, id);
      if (manualOpenCloseText == null) {
        break missingId;
      }

      id = R.id.manualOpenLayout;
      LinearLayout manualOpenLayout = ViewBindings.findChildViewById(rootView, id);
      if (manualOpenLayout == null) {
        break missingId;
      }

      id = R.id.manualToggle;
      ToggleButton manualToggle = ViewBindings.findChildViewById(rootView, id);
      if (manualToggle == null) {
        break missingId;
      }

      id = R.id.noiseCloseSeekbar;
      SeekBar noiseCloseSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (noiseCloseSeekbar == null) {
        break missingId;
      }

      id = R.id.noiseCloseText;
      TextView noiseCloseText = ViewBindings.findChildViewById(rootView, id);
      if (noiseCloseText == null) {
        break missingId;
      }

      id = R.id.noiseCloseToggle;
      ToggleButton noiseCloseToggle = ViewBindings.findChildViewById(rootView, id);
      if (noiseCloseToggle == null) {
        break missingId;
      }

      id = R.id.noiseTimerText;
      TextView noiseTimerText = ViewBindings.findChildViewById(rootView, id);
      if (noiseTimerText == null) {
        break missingId;
      }

      id = R.id.openTimerText;
      TextView openTimerText = ViewBindings.findChildViewById(rootView, id);
      if (openTimerText == null) {
        break missingId;
      }

      id = R.id.profileName;
      EditText profileName = ViewBindings.findChildViewById(rootView, id);
      if (profileName == null) {
        break missingId;
      }

      id = R.id.resetProfileButton;
      Button resetProfileButton = ViewBindings.findChildViewById(rootView, id);
      if (resetProfileButton == null) {
        break missingId;
      }

      id = R.id.saveAsProfileButton;
      Button saveAsProfileButton = ViewBindings.findChildViewById(rootView, id);
      if (saveAsProfileButton == null) {
        break missingId;
      }

      id = R.id.saveProfileButton;
      Button saveProfileButton = ViewBindings.findChildViewById(rootView, id);
      if (saveProfileButton == null) {
        break missingId;
      }

      id = R.id.sensorLessLabel;
      TextView sensorLessLabel = ViewBindings.findChildViewById(rootView, id);
      if (sensorLessLabel == null) {
        break missingId;
      }

      id = R.id.stationSensorsLabel;
      TextView stationSensorsLabel = ViewBindings.findChildViewById(rootView, id);
      if (stationSensorsLabel == null) {
        break missingId;
      }

      id = R.id.temperatureCloseSeekbar;
      SeekBar temperatureCloseSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (temperatureCloseSeekbar == null) {
        break missingId;
      }

      id = R.id.temperatureCloseText;
      TextView temperatureCloseText = ViewBindings.findChildViewById(rootView, id);
      if (temperatureCloseText == null) {
        break missingId;
      }

      id = R.id.temperatureCloseToggle;
      ToggleButton temperatureCloseToggle = ViewBindings.findChildViewById(rootView, id);
      if (temperatureCloseToggle == null) {
        break missingId;
      }

      id = R.id.temperatureOpenSeekbar;
      SeekBar temperatureOpenSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (temperatureOpenSeekbar == null) {
        break missingId;
      }

      id = R.id.temperatureOpenText;
      TextView temperatureOpenText = ViewBindings.findChildViewById(rootView, id);
      if (temperatureOpenText == null) {
        break missingId;
      }

      id = R.id.temperatureOpenToggle;
      ToggleButton temperatureOpenToggle = ViewBindings.findChildViewById(rootView, id);
      if (temperatureOpenToggle == null) {
        break missingId;
      }

      // Reached only after all thirty-one lookups returned non-null, so every field of the new
      // binding is set; the cast needs a NestedScrollView root.
      return new FragmentProfileBinding((NestedScrollView) rootView, breadcrumb, closeTimerText,
          co2CloseSeekbar, co2CloseText, co2CloseToggle, co2OpenSeekbar, co2OpenText, co2OpenToggle,
          co2TemperatureLayout, manualOpenCloseCheckbox, manualOpenCloseLayout, manualOpenCloseText,
          manualOpenLayout, manualToggle, noiseCloseSeekbar, noiseCloseText, noiseCloseToggle,
          noiseTimerText, openTimerText, profileName, resetProfileButton, saveAsProfileButton,
          saveProfileButton, sensorLessLabel, stationSensorsLabel, temperatureCloseSeekbar,
          temperatureCloseText, temperatureCloseToggle, temperatureOpenSeekbar, temperatureOpenText,
          temperatureOpenToggle);
    }
    // Converts the numeric id into its package:type/entry name, so a missing profileName shows up
    // as text ending in :id/profileName.
    String missingId = rootView.getResources().getResourceName(id);
    // A mismatch between layout and binding surfaces as this NullPointerException, and the text
    // after the colon names the id to add or restore.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
