/*
 * Binds R.layout.item_categoria_vertical_series to typed fields under a LinearLayout root, using
 * the same field names as the other vertical category bindings but views from this layout. inflate
 * builds the tree and calls bind, which looks up rvFilmesCategoria, txtCategoriaNome and
 * txtVerTodos in order and constructs the instance only when all three exist; the first one
 * missing ends bind with a NullPointerException naming its id.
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

public final class ItemCategoriaVerticalSeriesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only located here; adapter and layout manager are left for the caller to set.
   */
  @NonNull
  public final RecyclerView rvFilmesCategoria;

  @NonNull
  public final TextView txtCategoriaNome;

  @NonNull
  public final TextView txtVerTodos;

  private ItemCategoriaVerticalSeriesBinding(@NonNull LinearLayout rootView,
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
  public static ItemCategoriaVerticalSeriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategoriaVerticalSeriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false yields the layout root for bind; parent is used only for layout
    // params, and must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_categoria_vertical_series, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategoriaVerticalSeriesBinding bind(@NonNull View rootView) {
    // Left at the id of the lookup that failed, so the throw below can name it.
    int id;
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

      // Throws ClassCastException if the given root is not a LinearLayout.
      return new ItemCategoriaVerticalSeriesBinding((LinearLayout) rootView, rvFilmesCategoria,
          txtCategoriaNome, txtVerTodos);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
