/*
 * Binds the fragment_add_edit_room layout, whose ScrollView root has twelve required views below
 * it. These include two LinearLayouts, a room image and name field, a RecyclerView named
 * roomSharedRv, and share-by-email controls. Both inflate overloads inflate the layout and hand
 * the root to bind. bind finds every child in a fixed order and builds the instance only if all
 * twelve are present, otherwise throwing with the first missing id. The binding holds references
 * only and keeps no other state, so one instance per inflated tree is all it needs.
 */
package com.galnenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenor.R;

public final class FragmentAddEditRoomBinding implements ViewBinding {
  /**
   * getRoot returns this as ScrollView, so callers get the scrolling container without a cast.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Typed as TextView, so only TextView members are available through this field whatever the
   * view's declared class.
   */
  @NonNull
  public final TextView addPictureButton;

  @NonNull
  public final Button addRoomButton;

  /**
   * Found by searching below the root, unlike the root itself, which findChildViewById never
   * examines.
   */
  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final ImageView roomImage;

  @NonNull
  public final EditText roomName;

  @NonNull
  public final RecyclerView roomSharedRv;

  @NonNull
  public final LinearLayout roomSharesLayout;

  @NonNull
  public final TextView shareRoomTitle;

  @NonNull
  public final EditText shareUserEmail;

  @NonNull
  public final Button shareWithAnotherUserButton;

  @NonNull
  public final TextView showRoomName;

  @NonNull
  public final TextView title;

  private FragmentAddEditRoomBinding(@NonNull ScrollView rootView,
      @NonNull TextView addPictureButton, @NonNull Button addRoomButton,
      @NonNull LinearLayout mainLayout, @NonNull ImageView roomImage, @NonNull EditText roomName,
      @NonNull RecyclerView roomSharedRv, @NonNull LinearLayout roomSharesLayout,
      @NonNull TextView shareRoomTitle, @NonNull EditText shareUserEmail,
      @NonNull Button shareWithAnotherUserButton, @NonNull TextView showRoomName,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.addPictureButton = addPictureButton;
    this.addRoomButton = addRoomButton;
    this.mainLayout = mainLayout;
    this.roomImage = roomImage;
    this.roomName = roomName;
    this.roomSharedRv = roomSharedRv;
    this.roomSharesLayout = roomSharesLayout;
    this.shareRoomTitle = shareRoomTitle;
    this.shareUserEmail = shareUserEmail;
    this.shareWithAnotherUserButton = shareWithAnotherUserButton;
    this.showRoomName = showRoomName;
    this.title = title;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddEditRoomBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching; the root's XML layout parameters are then not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddEditRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the layout root, which is what bind must receive. parent
    // still lets layout params be generated, and a true attachToParent needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.fragment_add_edit_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddEditRoomBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each id is stored before its lookup so the break carries the failing one out of the block.
    // Because title is searched last, a missing title is reported only after the other eleven
    // lookups succeed.
    missingId: {
      id = R.id.addPictureButton;
      TextView addPictureButton = ViewBindings.findChildViewById(rootView, id);
      if (addPictureButton == null) {
        break missingId;
      }

      id = R.id.addRoomButton;
      Button addRoomButton = ViewBindings.findChildViewById(rootView, id);
      if (addRoomButton == null) {
        break missingId;
      }

      id = R.id.mainLayout;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.roomImage;
      ImageView roomImage = ViewBindings.findChildViewById(rootView, id);
      if (roomImage == null) {
        break missingId;
      }

      id = R.id.roomName;
      EditText roomName = ViewBindings.findChildViewById(rootView, id);
      if (roomName == null) {
        break missingId;
      }

      id = R.id.roomSharedRv;
      RecyclerView roomSharedRv = ViewBindings.findChildViewById(rootView, id);
      if (roomSharedRv == null) {
        break missingId;
      }

      id = R.id.roomSharesLayout;
      LinearLayout roomSharesLayout = ViewBindings.findChildViewById(rootView, id);
      if (roomSharesLayout == null) {
        break missingId;
      }

      id = R.id.shareRoomTitle;
      TextView shareRoomTitle = ViewBindings.findChildViewById(rootView, id);
      if (shareRoomTitle == null) {
        break missingId;
      }

      id = R.id.shareUserEmail;
      EditText shareUserEmail = ViewBindings.findChildViewById(rootView, id);
      if (shareUserEmail == null) {
        break missingId;
      }

      id = R.id.shareWithAnotherUserButton;
      Button shareWithAnotherUserButton = ViewBindings.findChildViewById(rootView, id);
      if (shareWithAnotherUserButton == null) {
        break missingId;
      }

      id = R.id.showRoomName;
      TextView showRoomName = ViewBindings.findChildViewById(rootView, id);
      if (showRoomName == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Only reached once all twelve views were found; the cast throws ClassCastException if the
      // root is not a ScrollView.
      return new FragmentAddEditRoomBinding((ScrollView) rootView, addPictureButton, addRoomButton,
          mainLayout, roomImage, roomName, roomSharedRv, roomSharesLayout, shareRoomTitle,
          shareUserEmail, shareWithAnotherUserButton, showRoomName, title);
    }
    // getResourceName yields the readable name of the id that broke the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
