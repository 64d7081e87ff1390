/*
 * Binds the category row layout, R.layout.item_categoria, to an ImageView and a TextView under a
 * LinearLayout root. inflate builds the tree and calls bind, which looks up icCategoria then
 * txtCategoria and builds the instance only when both exist, otherwise throwing a
 * NullPointerException naming the missing id.
 */
package com.renbelio.turboplus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renbelio.turboplus.R;

public final class ItemCategoriaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icCategoria;

  @NonNull
  public final TextView txtCategoria;

  private ItemCategoriaBinding(@NonNull LinearLayout rootView, @NonNull ImageView icCategoria,
      @NonNull TextView txtCategoria) {
    this.rootView = rootView;
    this.icCategoria = icCategoria;
    this.txtCategoria = txtCategoria;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCategoriaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategoriaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the row root, not the parent, is returned to bind; addView below
    // attaches it and needs parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_categoria, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategoriaBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.icCategoria;
      ImageView icCategoria = ViewBindings.findChildViewById(rootView, id);
      if (icCategoria == null) {
        break missingId;
      }

      id = R.id.txtCategoria;
      TextView txtCategoria = ViewBindings.findChildViewById(rootView, id);
      if (txtCategoria == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a LinearLayout.
      return new ItemCategoriaBinding((LinearLayout) rootView, icCategoria, txtCategoria);
    }
    // Reached only by a break, with id still holding the view whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
