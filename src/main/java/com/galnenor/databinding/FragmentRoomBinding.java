/*
 * Holds direct, typed references to the views of the fragment_room layout, so callers need no
 * repeated findViewById lookups. Both inflate overloads create the view tree and pass it to bind.
 * bind resolves each child by ID in a fixed order and only then builds the instance through the
 * private constructor. The root must be a LinearLayout and all twenty-four child views must be
 * present, or bind throws before any binding exists. Every field is final, so a binding never
 * changes which views it points to.
 */
package com.galnenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenor.R;

public final class FragmentRoomBinding implements ViewBinding {
  /**
   * The inflated root itself, kept private and exposed only through getRoot, which returns this
   * same object on every call.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public child reference is non-null, because bind refuses to construct the binding if any
   * lookup comes back null.
   */
  @NonNull
  public final LinearLayout actionsLayout;

  @NonNull
  public final LinearLayout actionsLayoutOpenClose;

  @NonNull
  public final Button airingButton;

  @NonNull
  public final Button autoButton;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final RelativeLayout cardViewFrame;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final Button ecoButton;

  @NonNull
  public final Button openButton;

  @NonNull
  public final TextView positionLabel;

  @NonNull
  public final TextView profileLabel;

  @NonNull
  public final TextView profileName;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView progressText;

  /**
   * Typed as ImageView although named as a button, so only ImageView methods are available without
   * a cast.
   */
  @NonNull
  public final ImageView reasonButton;

  @NonNull
  public final Button relaxButton;

  @NonNull
  public final ImageView roomImage;

  @NonNull
  public final RelativeLayout roomLayout;

  @NonNull
  public final TextView roomName;

  @NonNull
  public final ImageView scheduleIndicator;

  @NonNull
  public final LinearLayout stateLayout;

  @NonNull
  public final LinearLayout stationHeader;

  @NonNull
  public final LinearLayout statsLoading;

  @NonNull
  public final RecyclerView statsRv;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   * The constructor just stores references and does no lookup or validation of its own.
   */
  private FragmentRoomBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout actionsLayout, @NonNull LinearLayout actionsLayoutOpenClose,
      @NonNull Button airingButton, @NonNull Button autoButton, @NonNull CardView cardView,
      @NonNull RelativeLayout cardViewFrame, @NonNull Button closeButton,
      @NonNull Button ecoButton, @NonNull Button openButton, @NonNull TextView positionLabel,
      @NonNull TextView profileLabel, @NonNull TextView profileName,
      @NonNull ProgressBar progressBar, @NonNull TextView progressText,
      @NonNull ImageView reasonButton, @NonNull Button relaxButton, @NonNull ImageView roomImage,
      @NonNull RelativeLayout roomLayout, @NonNull TextView roomName,
      @NonNull ImageView scheduleIndicator, @NonNull LinearLayout stateLayout,
      @NonNull LinearLayout stationHeader, @NonNull LinearLayout statsLoading,
      @NonNull RecyclerView statsRv) {
    this.rootView = rootView;
    this.actionsLayout = actionsLayout;
    this.actionsLayoutOpenClose = actionsLayoutOpenClose;
    this.airingButton = airingButton;
    this.autoButton = autoButton;
    this.cardView = cardView;
    this.cardViewFrame = cardViewFrame;
    this.closeButton = closeButton;
    this.ecoButton = ecoButton;
    this.openButton = openButton;
    this.positionLabel = positionLabel;
    this.profileLabel = profileLabel;
    this.profileName = profileName;
    this.progressBar = progressBar;
    this.progressText = progressText;
    this.reasonButton = reasonButton;
    this.relaxButton = relaxButton;
    this.roomImage = roomImage;
    this.roomLayout = roomLayout;
    this.roomName = roomName;
    this.scheduleIndicator = scheduleIndicator;
    this.stateLayout = stateLayout;
    this.stationHeader = stationHeader;
    this.statsLoading = statsLoading;
    this.statsRv = statsRv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Same object that was passed to bind. After the no-parent inflate it has no parent yet, so
    // the caller has to attach it somewhere.
    return rootView;
  }

  @NonNull
  public static FragmentRoomBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-generated layout params and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. The parent, if given, only supplies layout params for the
    // root. Attaching is done separately below so that inflate returns the layout's own root, not
    // the parent, and bind receives the right view.
    View root = inflater.inflate(R.layout.fragment_room, parent, false);
    // Precondition: parent must be non-null when attachToParent is true; otherwise addView is
    // called on null and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Attaching happens before bind, so if bind throws, the root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentRoomBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Labeled block used as a forward jump. Any null lookup breaks out past the return to the
    // throw below, with the offending ID still held in id.
    missingId: {
      // id is assigned before each lookup so that, at the moment of a break, it names exactly the
      // view that was not found. Lookups run top to bottom, so only the first absent view is
      // reported.
      id = R.id.actionsLayout;
      // findChildViewById searches below rootView and returns null, rather than throwing, when
      // nothing matches. Its generic result is inferred from the local's declared type.
      LinearLayout actionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionsLayout == null) {
        break missingId;
      }

      id = R.id.actionsLayoutOpenClose;
      LinearLayout actionsLayoutOpenClose = ViewBindings.findChildViewById(rootView, id);
      if (actionsLayoutOpenClose == null) {
        break missingId;
      }

      id = R.id.airingButton;
      Button airingButton = ViewBindings.findChildViewById(rootView, id);
      if (airingButton == null) {
        break missingId;
      }

      id = R.id.autoButton;
      Button autoButton = ViewBindings.findChildViewById(rootView, id);
      if (autoButton == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.cardViewFrame;
      RelativeLayout cardViewFrame = ViewBindings.findChildViewById(rootView, id);
      if (cardViewFrame == null) {
        break missingId;
      }

      id = R.id.closeButton;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.ecoButton;
      Button ecoButton = ViewBindings.findChildViewById(rootView, id);
      if (ecoButton == null) {
        break missingId;
      }

      id = R.id.openButton;
      Button openButton = ViewBindings.findChildViewById(rootView, id);
      if (openButton == null) {
        break missingId;
      }

      id = R.id.positionLabel;
      TextView positionLabel = ViewBindings.findChildViewById(rootView, id);
      if (positionLabel == null) {
        break missingId;
      }

      id = R.id.profileLabel;
      TextView profileLabel = ViewBindings.findChildViewById(rootView, id);
      if (profileLabel == null) {
        break missingId;
      }

      id = R.id.profileName;
      TextView profileName = ViewBindings.findChildViewById(rootView, id);
      if (profileName == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressText;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.reasonButton;
      ImageView reasonButton = ViewBindings.findChildViewById(rootView, id);
      if (reasonButton == null) {
        break missingId;
      }

      id = R.id.relaxButton;
      Button relaxButton = ViewBindings.findChildViewById(rootView, id);
      if (relaxButton == null) {
        break missingId;
      }

      id = R.id.roomImage;
      ImageView roomImage = ViewBindings.findChildViewById(rootView, id);
      if (roomImage == null) {
        break missingId;
      }

      id = R.id.roomLayout;
      RelativeLayout roomLayout = ViewBindings.findChildViewById(rootView, id);
      if (roomLayout == null) {
        break missingId;
      }

      id = R.id.roomName;
      TextView roomName = ViewBindings.findChildViewById(rootView, id);
      if (roomName == null) {
        break missingId;
      }

      id = R.id.scheduleIndicator;
      ImageView scheduleIndicator = ViewBindings.findChildViewById(rootView, id);
      if (scheduleIndicator == null) {
        break missingId;
      }

      id = R.id.stateLayout;
      LinearLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.stationHeader;
      LinearLayout stationHeader = ViewBindings.findChildViewById(rootView, id);
      if (stationHeader == null) {
        break missingId;
      }

      id = R.id.statsLoading;
      LinearLayout statsLoading = ViewBindings.findChildViewById(rootView, id);
      if (statsLoading == null) {
        break missingId;
      }

      id = R.id.statsRv;
      RecyclerView statsRv = ViewBindings.findChildViewById(rootView, id);
      if (statsRv == null) {
        break missingId;
      }

      // Reached only after all twenty-four lookups succeed. The cast of rootView to LinearLayout
      // comes last, so a root of another type fails with ClassCastException rather than the
      // missing-view message.
      return new FragmentRoomBinding((LinearLayout) rootView, actionsLayout,
          actionsLayoutOpenClose, airingButton, autoButton, cardView, cardViewFrame, closeButton,
          ecoButton, openButton, positionLabel, profileLabel, profileName, progressBar,
          progressText, reasonButton, relaxButton, roomImage, roomLayout, roomName,
          scheduleIndicator, stateLayout, stationHeader, statsLoading, statsRv);
    }
    // Example: if roomName cannot be found, id still holds R.id.roomName. getResourceName turns it
    // into a name of the form package:id/roomName, and the exception message ends with that name.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here with NullPointerException surfaces a layout mismatch at bind time instead of
    // later, as a null access on some field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
