/*
 * Binds the home screen layout to typed fields under a RelativeLayout root. inflate creates the
 * layout and hands it to bind, which looks up each child view by id in turn. If any view is
 * absent, bind throws an error naming that id. The private constructor only stores the found
 * views, and callers reach them through the public final fields and the root through getRoot.
 */
package com.galnenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenor.R;

/**
 * Binding for the home screen (activity_home) with a RelativeLayout root: the top bar and its
 * buttons, the fragment container, the bottom bar of room actions and the side menu with its two
 * lists.
 */
public final class ActivityHomeBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to RelativeLayout and returned by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView addButton;

  @NonNull
  public final TextView appVersion;

  @NonNull
  public final TextView backMenuButton;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final TextView closeMenuButton;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final LinearLayout menuLayout;

  @NonNull
  public final RecyclerView menuRv;

  @NonNull
  public final TextView openMenuButton;

  @NonNull
  public final TextView roomAutomationButton;

  @NonNull
  public final TextView roomChartsButton;

  @NonNull
  public final TextView roomDevicesButton;

  @NonNull
  public final TextView roomProfileButton;

  @NonNull
  public final TextView roomSettingsButton;

  @NonNull
  public final RecyclerView subMenuRv;

  @NonNull
  public final RelativeLayout topBar;

  @NonNull
  public final ImageView topDeleteButton;

  @NonNull
  public final LinearLayout topRightMenu;

  @NonNull
  public final TextView topSettingsButton;

  /**
   * Private, so instances come only from bind after every view has been found; no field is left
   * null.
   */
  private ActivityHomeBinding(@NonNull RelativeLayout rootView, @NonNull ImageView addButton,
      @NonNull TextView appVersion, @NonNull TextView backMenuButton,
      @NonNull LinearLayout bottomBar, @NonNull TextView closeMenuButton,
      @NonNull FrameLayout fragmentContainer, @NonNull LinearLayout menuLayout,
      @NonNull RecyclerView menuRv, @NonNull TextView openMenuButton,
      @NonNull TextView roomAutomationButton, @NonNull TextView roomChartsButton,
      @NonNull TextView roomDevicesButton, @NonNull TextView roomProfileButton,
      @NonNull TextView roomSettingsButton, @NonNull RecyclerView subMenuRv,
      @NonNull RelativeLayout topBar, @NonNull ImageView topDeleteButton,
      @NonNull LinearLayout topRightMenu, @NonNull TextView topSettingsButton) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.appVersion = appVersion;
    this.backMenuButton = backMenuButton;
    this.bottomBar = bottomBar;
    this.closeMenuButton = closeMenuButton;
    this.fragmentContainer = fragmentContainer;
    this.menuLayout = menuLayout;
    this.menuRv = menuRv;
    this.openMenuButton = openMenuButton;
    this.roomAutomationButton = roomAutomationButton;
    this.roomChartsButton = roomChartsButton;
    this.roomDevicesButton = roomDevicesButton;
    this.roomProfileButton = roomProfileButton;
    this.roomSettingsButton = roomSettingsButton;
    this.subMenuRv = subMenuRv;
    this.topBar = topBar;
    this.topDeleteButton = topDeleteButton;
    this.topRightMenu = topRightMenu;
    this.topSettingsButton = topSettingsButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false even when attaching, then added by hand, so bind receives
    // the layout's own root rather than the parent that inflate would return.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the error below can name the one that was not
    // found.
    int id;
    // Any failed lookup breaks out of this labelled block to the shared error after it; reaching
    // the return means all nineteen child views were found.
    missingId: {
      id = R.id.addButton;
      // findChildViewById searches the children of rootView and returns null when none has this
      // id.
      ImageView addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.appVersion;
      TextView appVersion = ViewBindings.findChildViewById(rootView, id);
      if (appVersion == null) {
        break missingId;
      }

      id = R.id.backMenuButton;
      TextView backMenuButton = ViewBindings.findChildViewById(rootView, id);
      if (backMenuButton == null) {
        break missingId;
      }

      id = R.id.bottomBar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.closeMenuButton;
      TextView closeMenuButton = ViewBindings.findChildViewById(rootView, id);
      if (closeMenuButton == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.menuLayout;
      LinearLayout menuLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuLayout == null) {
        break missingId;
      }

      id = R.id.menuRv;
      RecyclerView menuRv = ViewBindings.findChildViewById(rootView, id);
      if (menuRv == null) {
        break missingId;
      }

      id = R.id.openMenuButton;
      TextView openMenuButton = ViewBindings.findChildViewById(rootView, id);
      if (openMenuButton == null) {
        break missingId;
      }

      id = R.id.roomAutomationButton;
      TextView roomAutomationButton = ViewBindings.findChildViewById(rootView, id);
      if (roomAutomationButton == null) {
        break missingId;
      }

      id = R.id.roomChartsButton;
      TextView roomChartsButton = ViewBindings.findChildViewById(rootView, id);
      if (roomChartsButton == null) {
        break missingId;
      }

      id = R.id.roomDevicesButton;
      TextView roomDevicesButton = ViewBindings.findChildViewById(rootView, id);
      if (roomDevicesButton == null) {
        break missingId;
      }

      id = R.id.roomProfileButton;
      TextView roomProfileButton = ViewBindings.findChildViewById(rootView, id);
      if (roomProfileButton == null) {
        break missingId;
      }

      id = R.id.roomSettingsButton;
      TextView roomSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (roomSettingsButton == null) {
        break missingId;
      }

      id = R.id.subMenuRv;
      RecyclerView subMenuRv = ViewBindings.findChildViewById(rootView, id);
      if (subMenuRv == null) {
        break missingId;
      }

      id = R.id.topBar;
      RelativeLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.topDeleteButton;
      ImageView topDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (topDeleteButton == null) {
        break missingId;
      }

      id = R.id.topRightMenu;
      LinearLayout topRightMenu = ViewBindings.findChildViewById(rootView, id);
      if (topRightMenu == null) {
        break missingId;
      }

      id = R.id.topSettingsButton;
      TextView topSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (topSettingsButton == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout.
      return new ActivityHomeBinding((RelativeLayout) rootView, addButton, appVersion,
          backMenuButton, bottomBar, closeMenuButton, fragmentContainer, menuLayout, menuRv,
          openMenuButton, roomAutomationButton, roomChartsButton, roomDevicesButton,
          roomProfileButton, roomSettingsButton, subMenuRv, topBar, topDeleteButton, topRightMenu,
          topSettingsButton);
    }
    // For example, if topBar were absent, id still holds R.id.topBar and the message names its
    // resource in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view fails here at bind time rather than at first use in the screen's code.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
