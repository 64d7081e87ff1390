/*
 * Binds the channel row layout, R.layout.item_canal, to four typed child views under a
 * LinearLayout root. inflate creates the tree, optionally adds it to a parent, then calls bind,
 * which finds imgFav, imgLogoCanal, txtCategoriaCanal and txtNomeCanalItem in that order and
 * constructs the instance only when all exist; otherwise it throws a NullPointerException for the
 * first absent id.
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

public final class ItemCanalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgFav;

  @NonNull
  public final ImageView imgLogoCanal;

  @NonNull
  public final TextView txtCategoriaCanal;

  @NonNull
  public final TextView txtNomeCanalItem;

  /**
   * Only bind calls this, after checking every view, so the final fields are never null.
   */
  private ItemCanalBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgFav,
      @NonNull ImageView imgLogoCanal, @NonNull TextView txtCategoriaCanal,
      @NonNull TextView txtNomeCanalItem) {
    this.rootView = rootView;
    this.imgFav = imgFav;
    this.imgLogoCanal = imgLogoCanal;
    this.txtCategoriaCanal = txtCategoriaCanal;
    this.txtNomeCanalItem = txtNomeCanalItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCanalBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's layout_ attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCanalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the row root rather than the parent, which bind needs;
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_canal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCanalBinding bind(@NonNull View rootView) {
    // Tracks the current lookup so the throw below can name whichever view broke out of the block.
    int id;
    missingId: {
      id = R.id.imgFav;
      ImageView imgFav = ViewBindings.findChildViewById(rootView, id);
      if (imgFav == null) {
        break missingId;
      }

      id = R.id.imgLogoCanal;
      ImageView imgLogoCanal = ViewBindings.findChildViewById(rootView, id);
      if (imgLogoCanal == null) {
        break missingId;
      }

      id = R.id.txtCategoriaCanal;
      TextView txtCategoriaCanal = ViewBindings.findChildViewById(rootView, id);
      if (txtCategoriaCanal == null) {
        break missingId;
      }

      id = R.id.txtNomeCanalItem;
      TextView txtNomeCanalItem = ViewBindings.findChildViewById(rootView, id);
      if (txtNomeCanalItem == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if bind is given a root that is not a LinearLayout.
      return new ItemCanalBinding((LinearLayout) rootView, imgFav, imgLogoCanal, txtCategoriaCanal,
          txtNomeCanalItem);
    }
    // getResourceName returns "package:id/name", for example
    // "com.renbelio.turboplus:id/imgFav".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
