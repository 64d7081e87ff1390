/*
 * Wraps an inflated activity_player view tree in typed final fields: a media3 PlayerView, two
 * RecyclerViews, two progress bars, an image view, and several linear layouts and text views. The
 * inflate overloads inflate R.layout.activity_player, attach it to a parent only when asked, and
 * hand the root to bind. bind looks up all thirteen views beneath the root in the order the fields
 * are declared. It constructs the binding only when every view is found; otherwise it throws
 * NullPointerException naming the first missing id.
 */
package com.renbelio.turboplus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renbelio.turboplus.R;

public final class ActivityPlayerBinding implements ViewBinding {
  /**
   * Private root, exposed through getRoot; bind requires it to be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout channelListOverlay;

  @NonNull
  public final LinearLayout epgChannelInfo;

  @NonNull
  public final LinearLayout epgOverlay;

  @NonNull
  public final ProgressBar epgProgressBar;

  @NonNull
  public final ImageView imgChannelLogo;

  /**
   * Must be an androidx.media3.ui.PlayerView in the layout, since bind assigns the found view to
   * that type.
   */
  @NonNull
  public final PlayerView playerView;

  /**
   * Bound from R.id.progress_bar, separate from epgProgressBar, which is bound from
   * R.id.epg_progress_bar.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerCanaisPlayer;

  @NonNull
  public final RecyclerView recyclerCategoriasPlayer;

  @NonNull
  public final TextView txtChannelName;

  @NonNull
  public final TextView txtEpgNext;

  @NonNull
  public final TextView txtEpgNow;

  @NonNull
  public final TextView txtTimeRemaining;

  /**
   * Only bind calls this, after confirming each view exists, so no field of a built instance is
   * null.
   */
  private ActivityPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout channelListOverlay, @NonNull LinearLayout epgChannelInfo,
      @NonNull LinearLayout epgOverlay, @NonNull ProgressBar epgProgressBar,
      @NonNull ImageView imgChannelLogo, @NonNull PlayerView playerView,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerCanaisPlayer,
      @NonNull RecyclerView recyclerCategoriasPlayer, @NonNull TextView txtChannelName,
      @NonNull TextView txtEpgNext, @NonNull TextView txtEpgNow,
      @NonNull TextView txtTimeRemaining) {
    this.rootView = rootView;
    this.channelListOverlay = channelListOverlay;
    this.epgChannelInfo = epgChannelInfo;
    this.epgOverlay = epgOverlay;
    this.epgProgressBar = epgProgressBar;
    this.imgChannelLogo = imgChannelLogo;
    this.playerView = playerView;
    this.progressBar = progressBar;
    this.recyclerCanaisPlayer = recyclerCanaisPlayer;
    this.recyclerCategoriasPlayer = recyclerCategoriasPlayer;
    this.txtChannelName = txtChannelName;
    this.txtEpgNext = txtEpgNext;
    this.txtEpgNow = txtEpgNow;
    this.txtTimeRemaining = txtTimeRemaining;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the call returns the layout root for bind; a given parent
    // only supplies layout parameters here.
    View root = inflater.inflate(R.layout.activity_player, parent, false);
    // Adding to the parent happens here instead, which needs a non-null parent whenever
    // attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each view is searched for beneath rootView, and rootView is cast to ConstraintLayout only once
   * every search succeeds.
   */
  @NonNull
  public static ActivityPlayerBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.channel_list_overlay;
      LinearLayout channelListOverlay = ViewBindings.findChildViewById(rootView, id);
      if (channelListOverlay == null) {
        break missingId;
      }

      id = R.id.epg_channel_info;
      LinearLayout epgChannelInfo = ViewBindings.findChildViewById(rootView, id);
      if (epgChannelInfo == null) {
        break missingId;
      }

      id = R.id.epg_overlay;
      LinearLayout epgOverlay = ViewBindings.findChildViewById(rootView, id);
      if (epgOverlay == null) {
        break missingId;
      }

      id = R.id.epg_progress_bar;
      ProgressBar epgProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (epgProgressBar == null) {
        break missingId;
      }

      id = R.id.img_channel_logo;
      ImageView imgChannelLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgChannelLogo == null) {
        break missingId;
      }

      // If the first five views are found but no view has id player_view, the break leaves id at
      // R.id.player_view. The remaining seven lookups are skipped, and the exception names
      // player_view.
      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recycler_canais_player;
      RecyclerView recyclerCanaisPlayer = ViewBindings.findChildViewById(rootView, id);
      if (recyclerCanaisPlayer == null) {
        break missingId;
      }

      id = R.id.recycler_categorias_player;
      RecyclerView recyclerCategoriasPlayer = ViewBindings.findChildViewById(rootView, id);
      if (recyclerCategoriasPlayer == null) {
        break missingId;
      }

      id = R.id.txt_channel_name;
      TextView txtChannelName = ViewBindings.findChildViewById(rootView, id);
      if (txtChannelName == null) {
        break missingId;
      }

      id = R.id.txt_epg_next;
      TextView txtEpgNext = ViewBindings.findChildViewById(rootView, id);
      if (txtEpgNext == null) {
        break missingId;
      }

      id = R.id.txt_epg_now;
      TextView txtEpgNow = ViewBindings.findChildViewById(rootView, id);
      if (txtEpgNow == null) {
        break missingId;
      }

      id = R.id.txt_time_remaining;
      TextView txtTimeRemaining = ViewBindings.findChildViewById(rootView, id);
      if (txtTimeRemaining == null) {
        break missingId;
      }

      // The cast of rootView happens only here, after all thirteen views were found.
      return new ActivityPlayerBinding((ConstraintLayout) rootView, channelListOverlay,
          epgChannelInfo, epgOverlay, epgProgressBar, imgChannelLogo, playerView, progressBar,
          recyclerCanaisPlayer, recyclerCategoriasPlayer, txtChannelName, txtEpgNext, txtEpgNow,
          txtTimeRemaining);
    }
    // id is the first one not found; getResourceName turns it into package:type/entry form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
