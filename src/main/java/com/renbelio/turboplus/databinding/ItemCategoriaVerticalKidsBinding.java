/*
 * Binds R.layout.item_categoria_vertical_kids to typed fields under a LinearLayout root; the field
 * names match those of the plain vertical category binding, but the views come from this separate
 * layout. inflate builds the tree and calls bind, which must find rvFilmesCategoria,
 * txtCategoriaNome and txtVerTodos before the private constructor stores them, otherwise it throws
 * a NullPointerException naming the first missing id.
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

public final class ItemCategoriaVerticalKidsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only located here; setting its adapter and layout manager is up to the caller.
   */
  @NonNull
  public final RecyclerView rvFilmesCategoria;

  @NonNull
  public final TextView txtCategoriaNome;

  @NonNull
  public final TextView txtVerTodos;

  private ItemCategoriaVerticalKidsBinding(@NonNull LinearLayout rootView,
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
  public static ItemCategoriaVerticalKidsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategoriaVerticalKidsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout root, not parent, reaches bind; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_categoria_vertical_kids, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategoriaVerticalKidsBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block as a forward jump: success returns inside it, and any null lookup breaks out
    // to the throw with id naming that view.
    missingId: {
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

      // ClassCastException here if the given root is not a LinearLayout.
      return new ItemCategoriaVerticalKidsBinding((LinearLayout) rootView, rvFilmesCategoria,
          txtCategoriaNome, txtVerTodos);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
