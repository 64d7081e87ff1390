/*
 * Binds R.layout.item_categoria_vertical to a RecyclerView and two TextViews under a LinearLayout
 * root. inflate builds the tree and calls bind, which finds rvFilmesCategoria, txtCategoriaNome
 * and txtVerTodos in that order and builds the instance only when all three exist. The first
 * missing id ends bind with a NullPointerException naming it.
 */
package com.renbelio.turboplus.databinding;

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

import com.renbelio.turboplus.R;

public final class ItemCategoriaVerticalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The nested list is only located here; its adapter and layout manager are left to the caller.
   */
  @NonNull
  public final RecyclerView rvFilmesCategoria;

  @NonNull
  public final TextView txtCategoriaNome;

  @NonNull
  public final TextView txtVerTodos;

  private ItemCategoriaVerticalBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvFilmesCategoria, @NonNull TextView txtCategoriaNome,
      @NonNull TextView txtVerTodos) {
    this.rootView = rootView;
    this.rvFilmesCategoria = rvFilmesCategoria;
    this.txtCategoriaNome = txtCategoriaNome;
    this.txtVerTodos = txtVerTodos;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCategoriaVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategoriaVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent informs layout params only and the layout root is returned; when attachToParent is
    // true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.item_categoria_vertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategoriaVerticalBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order decides which id is reported when several views are missing: only the first
      // null breaks out.
      id = R.id.rvFilmesCategoria;
      RecyclerView rvFilmesCategoria = ViewBindings.findChildViewById(rootView, id);
      if (rvFilmesCategoria == null) {
        break missingId;
      }

      id = R.id.txtCategoriaNome;
      TextView txtCategoriaNome = ViewBindings.findChildViewById(rootView, id);
      if (txtCategoriaNome == null) {
        break missingId;
      }

      id = R.id.txtVerTodos;
      TextView txtVerTodos = ViewBindings.findChildViewById(rootView, id);
      if (txtVerTodos == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a LinearLayout.
      return new ItemCategoriaVerticalBinding((LinearLayout) rootView, rvFilmesCategoria,
          txtCategoriaNome, txtVerTodos);
    }
    // Reached only by a break; id holds the first view, in lookup order, that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
