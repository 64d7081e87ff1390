/*
 * Binds the series list layout, R.layout.fragment_series_vertical, to typed fields: inflate builds
 * the tree and passes it to bind, which requires contentView, loadingView and rvCategorias before
 * the private constructor stores them with the LinearLayout root. A missing child aborts bind with
 * a NullPointerException naming the first absent id, so any instance holds all three views.
 */
package com.renbelio.turboplus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renbelio.turboplus.R;

public final class FragmentSeriesVerticalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentView;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final RecyclerView rvCategorias;

  private FragmentSeriesVerticalBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentView, @NonNull ProgressBar loadingView,
      @NonNull RecyclerView rvCategorias) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.loadingView = loadingView;
    this.rvCategorias = rvCategorias;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSeriesVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSeriesVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only for layout params; attaching is done separately so that the returned view
    // is the layout root itself, and parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_series_vertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSeriesVerticalBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks to the throw with id still set to that view, so only the first
    // missing one in this order is reported.
    missingId: {
      id = R.id.contentView;
      LinearLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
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

      // Throws ClassCastException if the given root is not a LinearLayout.
      return new FragmentSeriesVerticalBinding((LinearLayout) rootView, contentView, loadingView,
          rvCategorias);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
