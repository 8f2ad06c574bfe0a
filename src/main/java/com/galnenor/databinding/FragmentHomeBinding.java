/*
 * Binds the fragment_home layout, whose root is a SwipeRefreshLayout, to typed fields. inflate
 * builds the tree and hands its root to bind, which looks up four children by id before
 * constructing the binding. The root is held twice, as the private rootView behind getRoot and as
 * the public swipeContainer field, both the same object. Binding fails with a NullPointerException
 * naming the first id that is missing.
 */
package com.galnenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.galnenor.R;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final TextView newRoomSharesNotice;

  @NonNull
  public final LinearLayout roomsPagination;

  @NonNull
  public final NestedScrollView roomsScrollView;

  @NonNull
  public final ViewPager2 roomsViewPager;

  /**
   * Same object as rootView; bind takes it from the root by casting instead of by lookup.
   */
  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  private FragmentHomeBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull TextView newRoomSharesNotice, @NonNull LinearLayout roomsPagination,
      @NonNull NestedScrollView roomsScrollView, @NonNull ViewPager2 roomsViewPager,
      @NonNull SwipeRefreshLayout swipeContainer) {
    this.rootView = rootView;
    this.newRoomSharesNotice = newRoomSharesNotice;
    this.roomsPagination = roomsPagination;
    this.roomsScrollView = roomsScrollView;
    this.roomsViewPager = roomsViewPager;
    this.swipeContainer = swipeContainer;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the inflated root, not the parent, reaches bind; a true
    // attachToParent needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in the order below, and id keeps the value that failed: if only roomsPagination
    // is absent, the block is left with id equal to R.id.roomsPagination and the last two lookups
    // never run.
    missingId: {
      id = R.id.newRoomSharesNotice;
      TextView newRoomSharesNotice = ViewBindings.findChildViewById(rootView, id);
      if (newRoomSharesNotice == null) {
        break missingId;
      }

      id = R.id.roomsPagination;
      LinearLayout roomsPagination = ViewBindings.findChildViewById(rootView, id);
      if (roomsPagination == null) {
        break missingId;
      }

      id = R.id.roomsScrollView;
      NestedScrollView roomsScrollView = ViewBindings.findChildViewById(rootView, id);
      if (roomsScrollView == null) {
        break missingId;
      }

      id = R.id.roomsViewPager;
      ViewPager2 roomsViewPager = ViewBindings.findChildViewById(rootView, id);
      if (roomsViewPager == null) {
        break missingId;
      }

      // The root is not looked up, because findChildViewById searches only below the view it is
      // given and would not match the root's own id; this cast fails if the layout's root changes
      // type.
      SwipeRefreshLayout swipeContainer = (SwipeRefreshLayout) rootView;

      return new FragmentHomeBinding((SwipeRefreshLayout) rootView, newRoomSharesNotice,
          roomsPagination, roomsScrollView, roomsViewPager, swipeContainer);
    }
    // Turns the int id into its readable package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
