/*
 * Binds the fragment_automation layout: a LinearLayout root with a RecyclerView named
 * automationsRv and a TextView named breadcrumb. The inflate overloads create the view tree and
 * pass its root to bind, which finds both children or throws naming the first one missing.
 */
package com.galnenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galnenor.R;

public final class FragmentAutomationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView automationsRv;

  @NonNull
  public final TextView breadcrumb;

  private FragmentAutomationBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView automationsRv, @NonNull TextView breadcrumb) {
    this.rootView = rootView;
    this.automationsRv = automationsRv;
    this.breadcrumb = breadcrumb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAutomationBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's XML layout parameters are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAutomationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root that bind expects, instead of parent.
    // Attaching is done afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_automation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAutomationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If automationsRv is missing, id still holds R.id.automationsRv when the block breaks, and
    // the breadcrumb lookup is never attempted.
    missingId: {
      id = R.id.automationsRv;
      RecyclerView automationsRv = ViewBindings.findChildViewById(rootView, id);
      if (automationsRv == null) {
        break missingId;
      }

      id = R.id.breadcrumb;
      TextView breadcrumb = ViewBindings.findChildViewById(rootView, id);
      if (breadcrumb == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root and throws ClassCastException for any other type.
      return new FragmentAutomationBinding((LinearLayout) rootView, automationsRv, breadcrumb);
    }
    // The numeric id becomes its resource name so the thrown message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
