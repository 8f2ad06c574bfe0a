/*
 * Binds the fragment_choose_room layout: a RelativeLayout root with a title TextView, a continue
 * Button and a RecyclerView named roomsRv. Either inflate overload inflates the layout and
 * forwards the root to bind, and bind can also be called on a view inflated elsewhere from this
 * layout. bind returns an instance only when all three children are found, otherwise it throws
 * naming the first missing id.
 */
package com.galnenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenor.R;

public final class FragmentChooseRoomBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView chooseRoomTitle;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final RecyclerView roomsRv;

  private FragmentChooseRoomBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView chooseRoomTitle, @NonNull Button continueButton,
      @NonNull RecyclerView roomsRv) {
    this.rootView = rootView;
    this.chooseRoomTitle = chooseRoomTitle;
    this.continueButton = continueButton;
    this.roomsRv = roomsRv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChooseRoomBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's XML layout parameters are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChooseRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater returning the layout root that bind needs, instead of parent. A
    // true attachToParent requires a non-null parent for the later addView.
    View root = inflater.inflate(R.layout.fragment_choose_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChooseRoomBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups go chooseRoomTitle, continueButton, roomsRv. For example, with continueButton and
    // roomsRv both missing, the break happens at continueButton and only that id is reported.
    missingId: {
      id = R.id.chooseRoomTitle;
      TextView chooseRoomTitle = ViewBindings.findChildViewById(rootView, id);
      if (chooseRoomTitle == null) {
        break missingId;
      }

      id = R.id.continueButton;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.roomsRv;
      RecyclerView roomsRv = ViewBindings.findChildViewById(rootView, id);
      if (roomsRv == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; the cast throws ClassCastException if the
      // root is not a RelativeLayout.
      return new FragmentChooseRoomBinding((RelativeLayout) rootView, chooseRoomTitle,
          continueButton, roomsRv);
    }
    // getResourceName converts the failing id into its readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
