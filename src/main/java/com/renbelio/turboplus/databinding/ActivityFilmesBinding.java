/*
 * Binds the activity_filmes layout to typed fields. inflate creates the tree from
 * R.layout.activity_filmes, adds it to a parent when asked, and passes the root to bind. bind
 * looks up five child views by ID in a fixed order and returns a binding that holds the
 * ConstraintLayout root plus those views. If a view is missing, it throws a NullPointerException
 * naming the first ID not found. The fields are final, so a binding always refers to the one tree
 * it was built from.
 */
package com.renbelio.turboplus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renbelio.turboplus.R;
import com.renbelio.turboplus.views.BackgroundView;

/**
 * Classe de ligação para a tela activity_filmes.xml.
 * Fornece acesso direto aos elementos visuais (views) sem precisar usar findViewById.
 */
public final class ActivityFilmesBinding implements ViewBinding {
  /**
   * Private root, reachable only through getRoot. bind casts the inflated root to ConstraintLayout
   * before storing it here.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final BackgroundView imgBackground;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final RecyclerView rvCategorias;

  @NonNull
  public final RecyclerView rvFilmes;

  private ActivityFilmesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentView, @NonNull BackgroundView imgBackground,
      @NonNull ProgressBar loadingView, @NonNull RecyclerView rvCategorias,
      @NonNull RecyclerView rvFilmes) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.imgBackground = imgBackground;
    this.loadingView = loadingView;
    this.rvCategorias = rvCategorias;
    this.rvFilmes = rvFilmes;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFilmesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned tree is unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFilmesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so that inflate returns the layout root instead of the parent. Attaching is
    // done by hand below, and that step needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_filmes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFilmesBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out to report its ID.
    int id;
    // Any break skips the return and leaves id set to the lookup that returned null. For example,
    // if only rvFilmes is absent, the first four lookups succeed and the message names rvFilmes.
    missingId: {
      id = R.id.contentView;
      ConstraintLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.imgBackground;
      BackgroundView imgBackground = ViewBindings.findChildViewById(rootView, id);
      if (imgBackground == null) {
        break missingId;
      }

      id = R.id.loadingView;
      ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.rvCategorias;
      RecyclerView rvCategorias = ViewBindings.findChildViewById(rootView, id);
      if (rvCategorias == null) {
        break missingId;
      }

      id = R.id.rvFilmes;
      RecyclerView rvFilmes = ViewBindings.findChildViewById(rootView, id);
      if (rvFilmes == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new ActivityFilmesBinding((ConstraintLayout) rootView, contentView, imgBackground,
          loadingView, rvCategorias, rvFilmes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
