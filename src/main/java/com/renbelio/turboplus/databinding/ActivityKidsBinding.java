/*
 * Binds the activity_kids layout to typed fields. inflate creates the tree from
 * R.layout.activity_kids, adds it to a parent when asked, and passes the root to bind. bind looks
 * up five child views by ID in a fixed order and returns a binding that holds the ConstraintLayout
 * root plus those views. If a view is missing, it throws a NullPointerException naming the first
 * ID not found. The fields are final, so a binding stays tied to the one tree it was built from.
 */
package com.renbelio.turboplus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
 * Classe de ligação para a tela activity_kids.xml.
 * Fornece acesso direto aos elementos visuais (views) sem precisar usar findViewById.
 */
public final class ActivityKidsBinding implements ViewBinding {
  /**
   * Private root, reachable only through getRoot. bind casts the inflated root to ConstraintLayout
   * before storing it here.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Unlike the root, this container is typed as LinearLayout. If the layout gives it another view
   * type, bind throws ClassCastException at its lookup rather than reaching the null check.
   */
  @NonNull
  public final LinearLayout contentView;

  @NonNull
  public final BackgroundView imgBackground;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final RecyclerView rvCategorias;

  @NonNull
  public final RecyclerView rvKids;

  private ActivityKidsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout contentView, @NonNull BackgroundView imgBackground,
      @NonNull ProgressBar loadingView, @NonNull RecyclerView rvCategorias,
      @NonNull RecyclerView rvKids) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.imgBackground = imgBackground;
    this.loadingView = loadingView;
    this.rvCategorias = rvCategorias;
    this.rvKids = rvKids;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityKidsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned tree is unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityKidsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout root rather than the parent. The manual addView below
    // attaches it and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_kids, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityKidsBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out to report its ID.
    int id;
    // A break leaves id holding the failed lookup. For example, if only rvKids is missing, the
    // first four lookups pass and the exception names rvKids. Only a full pass reaches the return.
    missingId: {
      id = R.id.contentView;
      LinearLayout contentView = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.rvKids;
      RecyclerView rvKids = ViewBindings.findChildViewById(rootView, id);
      if (rvKids == null) {
        break missingId;
      }

      return new ActivityKidsBinding((ConstraintLayout) rootView, contentView, imgBackground,
          loadingView, rvCategorias, rvKids);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
