/*
 * Binds R.layout.item_destaque to five typed views under a ConstraintLayout root: an ImageView, a
 * FrameLayout and three TextViews. inflate builds the tree and calls bind, which looks them up in
 * the order imgPoster, posterContainer, tvRankNumber, tvRatingBadge, tvTitle and builds the
 * instance only when all are found. The first absent id ends bind with a NullPointerException, so
 * any instance holds five non-null views.
 */
package com.renbelio.turboplus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renbelio.turboplus.R;

public final class ItemDestaqueBinding implements ViewBinding {
  /**
   * Kept private; getRoot returns it typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgPoster;

  @NonNull
  public final FrameLayout posterContainer;

  @NonNull
  public final TextView tvRankNumber;

  @NonNull
  public final TextView tvRatingBadge;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only bind calls this, after every lookup succeeded, so the final fields are never null.
   */
  private ItemDestaqueBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgPoster,
      @NonNull FrameLayout posterContainer, @NonNull TextView tvRankNumber,
      @NonNull TextView tvRatingBadge, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.imgPoster = imgPoster;
    this.posterContainer = posterContainer;
    this.tvRankNumber = tvRankNumber;
    this.tvRatingBadge = tvRatingBadge;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDestaqueBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root's layout_ attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDestaqueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the item root, not parent, is returned to bind; addView below needs
    // parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_destaque, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDestaqueBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block as a forward jump: a null lookup breaks out with id still naming that view,
    // and only the first missing one in this order is reported.
    missingId: {
      id = R.id.imgPoster;
      ImageView imgPoster = ViewBindings.findChildViewById(rootView, id);
      if (imgPoster == null) {
        break missingId;
      }

      id = R.id.posterContainer;
      FrameLayout posterContainer = ViewBindings.findChildViewById(rootView, id);
      if (posterContainer == null) {
        break missingId;
      }

      id = R.id.tvRankNumber;
      TextView tvRankNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvRankNumber == null) {
        break missingId;
      }

      id = R.id.tvRatingBadge;
      TextView tvRatingBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvRatingBadge == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a ConstraintLayout.
      return new ItemDestaqueBinding((ConstraintLayout) rootView, imgPoster, posterContainer,
          tvRankNumber, tvRatingBadge, tvTitle);
    }
    // For example, a missing rank view gives "Missing required view with ID:
    // com.renbelio.turboplus:id/tvRankNumber".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
