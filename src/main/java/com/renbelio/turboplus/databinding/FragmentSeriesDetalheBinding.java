/*
 * Ties the series-detail layout, R.layout.fragment_series_detalhe, to typed fields: a static
 * inflate builds the view tree and hands it to bind, which looks up sixteen required child views
 * by id and passes them with the root to the private constructor. An instance therefore exists
 * only when every child was found, and the first missing id ends the lookup with a
 * NullPointerException naming it. The fields are final and set once, so each instance holds fixed
 * references into one inflated tree, whose root getRoot returns typed as NestedScrollView.
 */
package com.renbelio.turboplus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.renbelio.turboplus.R;

public final class FragmentSeriesDetalheBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and reached through getRoot so callers receive it
   * already typed as NestedScrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton btnFavorite;

  @NonNull
  public final MaterialCardView cardBackgroundContainer;

  @NonNull
  public final MaterialCardView cardCover;

  @NonNull
  public final MaterialCardView cardEpisodios;

  @NonNull
  public final MaterialCardView cardSinopse;

  @NonNull
  public final MaterialCardView cardTemporadas;

  @NonNull
  public final Chip chipRating;

  @NonNull
  public final Chip chipYear;

  @NonNull
  public final ImageView imgBackground;

  @NonNull
  public final ImageView imgSerieCover;

  @NonNull
  public final TextView lblEpisodios;

  @NonNull
  public final TextView lblTemporadas;

  /**
   * The two lists are only located here; adapters and layout managers are left for the caller to
   * set.
   */
  @NonNull
  public final RecyclerView rvEpisodios;

  @NonNull
  public final RecyclerView rvTemporadas;

  @NonNull
  public final TextView txtSerieName;

  @NonNull
  public final TextView txtSeriePlot;

  /**
   * Private so that bind is the only way to build an instance, which is what guarantees every
   * field is non-null; the constructor itself only stores references and checks nothing.
   */
  private FragmentSeriesDetalheBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton btnFavorite, @NonNull MaterialCardView cardBackgroundContainer,
      @NonNull MaterialCardView cardCover, @NonNull MaterialCardView cardEpisodios,
      @NonNull MaterialCardView cardSinopse, @NonNull MaterialCardView cardTemporadas,
      @NonNull Chip chipRating, @NonNull Chip chipYear, @NonNull ImageView imgBackground,
      @NonNull ImageView imgSerieCover, @NonNull TextView lblEpisodios,
      @NonNull TextView lblTemporadas, @NonNull RecyclerView rvEpisodios,
      @NonNull RecyclerView rvTemporadas, @NonNull TextView txtSerieName,
      @NonNull TextView txtSeriePlot) {
    this.rootView = rootView;
    this.btnFavorite = btnFavorite;
    this.cardBackgroundContainer = cardBackgroundContainer;
    this.cardCover = cardCover;
    this.cardEpisodios = cardEpisodios;
    this.cardSinopse = cardSinopse;
    this.cardTemporadas = cardTemporadas;
    this.chipRating = chipRating;
    this.chipYear = chipYear;
    this.imgBackground = imgBackground;
    this.imgSerieCover = imgSerieCover;
    this.lblEpisodios = lblEpisodios;
    this.lblTemporadas = lblTemporadas;
    this.rvEpisodios = rvEpisodios;
    this.rvTemporadas = rvTemporadas;
    this.txtSerieName = txtSerieName;
    this.txtSeriePlot = txtSeriePlot;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSeriesDetalheBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes are not turned into layout params;
    // whoever adds the root to a container later gets default params unless they set their own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSeriesDetalheBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so the inflater uses parent only to build layout params and
    // returns the layout root itself rather than parent, which is what bind needs; attaching is
    // done by addView below instead.
    View root = inflater.inflate(R.layout.fragment_series_detalhe, parent, false);
    // Precondition: parent must be non-null whenever attachToParent is true, because it is
    // dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a child view is missing the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentSeriesDetalheBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up; after a break it still names the view that was
    // missing, which the error message below reads.
    int id;
    // Labeled block used as a forward jump: each failed lookup breaks out to the throw, and the
    // return inside is reached only when all sixteen lookups succeed. Lookups run in the listed
    // order, so when several views are missing only the first in this order is reported.
    missingId: {
      id = R.id.btnFavorite;
      MaterialButton btnFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorite == null) {
        break missingId;
      }

      id = R.id.cardBackgroundContainer;
      MaterialCardView cardBackgroundContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardBackgroundContainer == null) {
        break missingId;
      }

      id = R.id.cardCover;
      MaterialCardView cardCover = ViewBindings.findChildViewById(rootView, id);
      if (cardCover == null) {
        break missingId;
      }

      id = R.id.cardEpisodios;
      MaterialCardView cardEpisodios = ViewBindings.findChildViewById(rootView, id);
      if (cardEpisodios == null) {
        break missingId;
      }

      id = R.id.cardSinopse;
      MaterialCardView cardSinopse = ViewBindings.findChildViewById(rootView, id);
      if (cardSinopse == null) {
        break missingId;
      }

      id = R.id.cardTemporadas;
      MaterialCardView cardTemporadas = ViewBindings.findChildViewById(rootView, id);
      if (cardTemporadas == null) {
        break missingId;
      }

      id = R.id.chipRating;
      Chip chipRating = ViewBindings.findChildViewById(rootView, id);
      if (chipRating == null) {
        break missingId;
      }

      id = R.id.chipYear;
      Chip chipYear = ViewBindings.findChildViewById(rootView, id);
      if (chipYear == null) {
        break missingId;
      }

      id = R.id.imgBackground;
      ImageView imgBackground = ViewBindings.findChildViewById(rootView, id);
      if (imgBackground == null) {
        break missingId;
      }

      id = R.id.imgSerieCover;
      ImageView imgSerieCover = ViewBindings.findChildViewById(rootView, id);
      if (imgSerieCover == null) {
        break missingId;
      }

      id = R.id.lblEpisodios;
      TextView lblEpisodios = ViewBindings.findChildViewById(rootView, id);
      if (lblEpisodios == null) {
        break missingId;
      }

      id = R.id.lblTemporadas;
      TextView lblTemporadas = ViewBindings.findChildViewById(rootView, id);
      if (lblTemporadas == null) {
        break missingId;
      }

      id = R.id.rvEpisodios;
      RecyclerView rvEpisodios = ViewBindings.findChildViewById(rootView, id);
      if (rvEpisodios == null) {
        break missingId;
      }

      id = R.id.rvTemporadas;
      RecyclerView rvTemporadas = ViewBindings.findChildViewById(rootView, id);
      if (rvTemporadas == null) {
        break missingId;
      }

      id = R.id.txtSerieName;
      TextView txtSerieName = ViewBindings.findChildViewById(rootView, id);
      if (txtSerieName == null) {
        break missingId;
      }

      id = R.id.txtSeriePlot;
      TextView txtSeriePlot = ViewBindings.findChildViewById(rootView, id);
      if (txtSeriePlot == null) {
        break missingId;
      }

      // The cast assumes the layout root is a NestedScrollView; a root of another type passed to
      // bind fails here with ClassCastException, after all sixteen lookups have already succeeded.
      return new FragmentSeriesDetalheBinding((NestedScrollView) rootView, btnFavorite,
          cardBackgroundContainer, cardCover, cardEpisodios, cardSinopse, cardTemporadas, chipRating,
          chipYear, imgBackground, imgSerieCover, lblEpisodios, lblTemporadas, rvEpisodios,
          rvTemporadas, txtSerieName, txtSeriePlot);
    }
    // Reached only through a break. The message carries the full resource name, for example
    // "com.renbelio.turboplus:id/btnFavorite".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
