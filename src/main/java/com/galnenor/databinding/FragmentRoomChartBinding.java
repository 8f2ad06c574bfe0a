/*
 * Gives typed access to the views of the fragment_room_chart layout, whose root is a FrameLayout.
 * Inflation goes through bind, which looks up each of the twenty-one child views by ID in
 * declaration order and stops at the first one it cannot find. Layout IDs written with
 * underscores, such as date_selected, appear here as camel-case fields, such as dateSelected. The
 * Java side uses only the field names. All fields are final and are set once in the private
 * constructor.
 */
package com.galnenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.galnenor.R;
import com.galnenor.fragments.CustomLineChart;

public final class FragmentRoomChartBinding implements ViewBinding {
  /**
   * The inflated root, exposed only through getRoot, which returns this same object on every call.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * A chart class from the app's own fragments package rather than a framework widget. The view
   * with this ID must be of that class, or the typed lookup in bind fails with ClassCastException.
   */
  @NonNull
  public final CustomLineChart chartView;

  @NonNull
  public final MaterialButton dateSelected;

  @NonNull
  public final MaterialButton deviceSelected;

  /**
   * Declared as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View dimView;

  @NonNull
  public final LinearLayout driveOptions;

  @NonNull
  public final LinearLayout optionsView;

  /**
   * Typed as MaterialButton, not RadioButton, despite the radio prefix, so RadioButton methods are
   * not available on these three fields.
   */
  @NonNull
  public final MaterialButton radioDay;

  @NonNull
  public final MaterialButton radioHour;

  @NonNull
  public final MaterialButton radioWeek;

  @NonNull
  public final LinearLayout stationOptions;

  /**
   * The ten switch fields each hold one SwitchCompat, and bind requires every one of them to exist
   * in the layout.
   */
  @NonNull
  public final SwitchCompat switchBatteryPerc;

  @NonNull
  public final SwitchCompat switchBatteryVoltage;

  @NonNull
  public final SwitchCompat switchCo2;

  @NonNull
  public final SwitchCompat switchDriveNoise;

  @NonNull
  public final SwitchCompat switchDrivePosition;

  @NonNull
  public final SwitchCompat switchHumidity;

  @NonNull
  public final SwitchCompat switchLight;

  @NonNull
  public final SwitchCompat switchNoise;

  @NonNull
  public final SwitchCompat switchRadiation;

  @NonNull
  public final SwitchCompat switchTemperature;

  /**
   * The toggle group is held as its own field, separate from the individual buttons above.
   */
  @NonNull
  public final MaterialButtonToggleGroup toggleButton;

  /**
   * Private, so instances come only from bind after every argument has been checked for null. The
   * constructor only stores the references.
   */
  private FragmentRoomChartBinding(@NonNull FrameLayout rootView,
      @NonNull CustomLineChart chartView, @NonNull MaterialButton dateSelected,
      @NonNull MaterialButton deviceSelected, @NonNull View dimView,
      @NonNull LinearLayout driveOptions, @NonNull LinearLayout optionsView,
      @NonNull MaterialButton radioDay, @NonNull MaterialButton radioHour,
      @NonNull MaterialButton radioWeek, @NonNull LinearLayout stationOptions,
      @NonNull SwitchCompat switchBatteryPerc, @NonNull SwitchCompat switchBatteryVoltage,
      @NonNull SwitchCompat switchCo2, @NonNull SwitchCompat switchDriveNoise,
      @NonNull SwitchCompat switchDrivePosition, @NonNull SwitchCompat switchHumidity,
      @NonNull SwitchCompat switchLight, @NonNull SwitchCompat switchNoise,
      @NonNull SwitchCompat switchRadiation, @NonNull SwitchCompat switchTemperature,
      @NonNull MaterialButtonToggleGroup toggleButton) {
    this.rootView = rootView;
    this.chartView = chartView;
    this.dateSelected = dateSelected;
    this.deviceSelected = deviceSelected;
    this.dimView = dimView;
    this.driveOptions = driveOptions;
    this.optionsView = optionsView;
    this.radioDay = radioDay;
    this.radioHour = radioHour;
    this.radioWeek = radioWeek;
    this.stationOptions = stationOptions;
    this.switchBatteryPerc = switchBatteryPerc;
    this.switchBatteryVoltage = switchBatteryVoltage;
    this.switchCo2 = switchCo2;
    this.switchDriveNoise = switchDriveNoise;
    this.switchDrivePosition = switchDrivePosition;
    this.switchHumidity = switchHumidity;
    this.switchLight = switchLight;
    this.switchNoise = switchNoise;
    this.switchRadiation = switchRadiation;
    this.switchTemperature = switchTemperature;
    this.toggleButton = toggleButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Same object that was passed to bind. After the no-parent inflate it is still unattached.
    return rootView;
  }

  @NonNull
  public static FragmentRoomChartBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root receives no parent-generated layout params and the
    // caller has to attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRoomChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so that inflate returns the layout's own root rather than the
    // parent. The parent, when present, only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_room_chart, parent, false);
    // Precondition: parent must be non-null when attachToParent is true; otherwise addView throws
    // NullPointerException. The root is attached before bind runs, so a bind failure leaves it
    // already added.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRoomChartBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Labeled block used as a forward jump. A null lookup breaks straight to the throw below,
    // skipping the return.
    missingId: {
      // Setting id before each lookup keeps it pointing at the view being searched for, so a break
      // reports the first view not found.
      id = R.id.chartView;
      CustomLineChart chartView = ViewBindings.findChildViewById(rootView, id);
      if (chartView == null) {
        break missingId;
      }

      id = R.id.date_selected;
      MaterialButton dateSelected = ViewBindings.findChildViewById(rootView, id);
      if (dateSelected == null) {
        break missingId;
      }

      id = R.id.device_selected;
      MaterialButton deviceSelected = ViewBindings.findChildViewById(rootView, id);
      if (deviceSelected == null) {
        break missingId;
      }

      id = R.id.dim_view;
      // Any view type matches here, because the local is a plain View.
      View dimView = ViewBindings.findChildViewById(rootView, id);
      if (dimView == null) {
        break missingId;
      }

      id = R.id.drive_options;
      LinearLayout driveOptions = ViewBindings.findChildViewById(rootView, id);
      if (driveOptions == null) {
        break missingId;
      }

      id = R.id.options_view;
      LinearLayout optionsView = ViewBindings.findChildViewById(rootView, id);
      if (optionsView == null) {
        break missingId;
      }

      id = R.id.radio_day;
      MaterialButton radioDay = ViewBindings.findChildViewById(rootView, id);
      if (radioDay == null) {
        break missingId;
      }

      id = R.id.radio_hour;
      MaterialButton radioHour = ViewBindings.findChildViewById(rootView, id);
      if (radioHour == null) {
        break missingId;
      }

      id = R.id.radio_week;
      MaterialButton radioWeek = ViewBindings.findChildViewById(rootView, id);
      if (radioWeek == null) {
        break missingId;
      }

      id = R.id.station_options;
      LinearLayout stationOptions = ViewBindings.findChildViewById(rootView, id);
      if (stationOptions == null) {
        break missingId;
      }

      id = R.id.switch_battery_perc;
      SwitchCompat switchBatteryPerc = ViewBindings.findChildViewById(rootView, id);
      if (switchBatteryPerc == null) {
        break missingId;
      }

      id = R.id.switch_battery_voltage;
      SwitchCompat switchBatteryVoltage = ViewBindings.findChildViewById(rootView, id);
      if (switchBatteryVoltage == null) {
        break missingId;
      }

      id = R.id.switch_co2;
      SwitchCompat switchCo2 = ViewBindings.findChildViewById(rootView, id);
      if (switchCo2 == null) {
        break missingId;
      }

      id = R.id.switch_drive_noise;
      SwitchCompat switchDriveNoise = ViewBindings.findChildViewById(rootView, id);
      if (switchDriveNoise == null) {
        break missingId;
      }

      id = R.id.switch_drive_position;
      SwitchCompat switchDrivePosition = ViewBindings.findChildViewById(rootView, id);
      if (switchDrivePosition == null) {
        break missingId;
      }

      id = R.id.switch_humidity;
      SwitchCompat switchHumidity = ViewBindings.findChildViewById(rootView, id);
      if (switchHumidity == null) {
        break missingId;
      }

      id = R.id.switch_light;
      SwitchCompat switchLight = ViewBindings.findChildViewById(rootView, id);
      if (switchLight == null) {
        break missingId;
      }

      id = R.id.switch_noise;
      SwitchCompat switchNoise = ViewBindings.findChildViewById(rootView, id);
      if (switchNoise == null) {
        break missingId;
      }

      id = R.id.switch_radiation;
      SwitchCompat switchRadiation = ViewBindings.findChildViewById(rootView, id);
      if (switchRadiation == null) {
        break missingId;
      }

      id = R.id.switch_temperature;
      SwitchCompat switchTemperature = ViewBindings.findChildViewById(rootView, id);
      if (switchTemperature == null) {
        break missingId;
      }

      id = R.id.toggleButton;
      MaterialButtonToggleGroup toggleButton = ViewBindings.findChildViewById(rootView, id);
      if (toggleButton == null) {
        break missingId;
      }

      // Runs only after every lookup succeeded. A root that is not a FrameLayout fails this cast
      // with ClassCastException instead of the missing-view message.
      return new FragmentRoomChartBinding((FrameLayout) rootView, chartView, dateSelected,
          deviceSelected, dimView, driveOptions, optionsView, radioDay, radioHour, radioWeek,
          stationOptions, switchBatteryPerc, switchBatteryVoltage, switchCo2, switchDriveNoise,
          switchDrivePosition, switchHumidity, switchLight, switchNoise, switchRadiation,
          switchTemperature, toggleButton);
    }
    // Example: if the chart, date, device and every earlier view are found but switch_co2 is not,
    // id still holds R.id.switch_co2. The message then ends with a name of the form
    // package:id/switch_co2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
