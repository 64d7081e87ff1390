/*
 * Gives typed access to eleven child views of the R.layout.fragment_canais layout under a
 * ConstraintLayout root. They include a media3 PlayerView, two RecyclerViews, several containers
 * and three TextViews. inflate builds the tree and passes the root to bind, which finds each child
 * by ID in a fixed order and hands them to the private constructor. A missing child makes bind
 * throw, and the message names the first absent ID.
 */
package com.renbelio.turboplus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renbelio.turboplus.R;

public final class FragmentCanaisBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout channelInfoBar;

  /**
   * This class only holds the reference to the player surface; it creates and attaches no player.
   */
  @NonNull
  public final PlayerView exoPlayerView;

  @NonNull
  public final LinearLayout leftPanel;

  /**
   * The container and the player view are found independently by ID, so neither lookup depends on
   * how the two are nested.
   */
  @NonNull
  public final FrameLayout playerContainer;

  /**
   * Typed as ImageView, so the layout's progressBar view must be an ImageView or a subclass, or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ImageView progressBar;

  @NonNull
  public final RecyclerView recyclerCanais;

  @NonNull
  public final RecyclerView recyclerCategorias;

  /**
   * A nested ConstraintLayout, distinct from the root ConstraintLayout held in rootView.
   */
  @NonNull
  public final ConstraintLayout rightPanel;

  @NonNull
  public final TextView txtEpgAgora;

  @NonNull
  public final TextView txtEpgProximo;

  @NonNull
  public final TextView txtNomeCanal;

  private FragmentCanaisBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout channelInfoBar, @NonNull PlayerView exoPlayerView,
      @NonNull LinearLayout leftPanel, @NonNull FrameLayout playerContainer,
      @NonNull ImageView progressBar, @NonNull RecyclerView recyclerCanais,
      @NonNull RecyclerView recyclerCategorias, @NonNull ConstraintLayout rightPanel,
      @NonNull TextView txtEpgAgora, @NonNull TextView txtEpgProximo,
      @NonNull TextView txtNomeCanal) {
    this.rootView = rootView;
    this.channelInfoBar = channelInfoBar;
    this.exoPlayerView = exoPlayerView;
    this.leftPanel = leftPanel;
    this.playerContainer = playerContainer;
    this.progressBar = progressBar;
    this.recyclerCanais = recyclerCanais;
    this.recyclerCategorias = recyclerCategorias;
    this.rightPanel = rightPanel;
    this.txtEpgAgora = txtEpgAgora;
    this.txtEpgProximo = txtEpgProximo;
    this.txtNomeCanal = txtNomeCanal;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCanaisBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCanaisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflated root, not parent, is returned; parent only
    // contributes layout parameters.
    View root = inflater.inflate(R.layout.fragment_canais, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCanaisBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order and set id first; the first null exits this block with id still
    // on that view, e.g. R.id.player_container if channel_info_bar, exoPlayerView and left_panel
    // were found but it was not.
    missingId: {
      // IDs mix snake_case (channel_info_bar, left_panel) and camelCase (exoPlayerView,
      // txtEpgAgora), while the fields are camelCase throughout.
      id = R.id.channel_info_bar;
      LinearLayout channelInfoBar = ViewBindings.findChildViewById(rootView, id);
      if (channelInfoBar == null) {
        break missingId;
      }

      id = R.id.exoPlayerView;
      PlayerView exoPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (exoPlayerView == null) {
        break missingId;
      }

      id = R.id.left_panel;
      LinearLayout leftPanel = ViewBindings.findChildViewById(rootView, id);
      if (leftPanel == null) {
        break missingId;
      }

      id = R.id.player_container;
      FrameLayout playerContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ImageView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recycler_canais;
      RecyclerView recyclerCanais = ViewBindings.findChildViewById(rootView, id);
      if (recyclerCanais == null) {
        break missingId;
      }

      id = R.id.recycler_categorias;
      RecyclerView recyclerCategorias = ViewBindings.findChildViewById(rootView, id);
      if (recyclerCategorias == null) {
        break missingId;
      }

      id = R.id.right_panel;
      ConstraintLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      id = R.id.txtEpgAgora;
      TextView txtEpgAgora = ViewBindings.findChildViewById(rootView, id);
      if (txtEpgAgora == null) {
        break missingId;
      }

      id = R.id.txtEpgProximo;
      TextView txtEpgProximo = ViewBindings.findChildViewById(rootView, id);
      if (txtEpgProximo == null) {
        break missingId;
      }

      id = R.id.txtNomeCanal;
      TextView txtNomeCanal = ViewBindings.findChildViewById(rootView, id);
      if (txtNomeCanal == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new FragmentCanaisBinding((ConstraintLayout) rootView, channelInfoBar, exoPlayerView,
          leftPanel, playerContainer, progressBar, recyclerCanais, recyclerCategorias, rightPanel,
          txtEpgAgora, txtEpgProximo, txtNomeCanal);
    }
    // Resolves the numeric ID to its resource name so the exception names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
