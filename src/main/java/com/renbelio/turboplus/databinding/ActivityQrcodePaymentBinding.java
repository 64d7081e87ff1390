/*
 * Wraps an inflated activity_qrcode_payment view tree in typed final fields: three buttons, a
 * progress bar, a CardView, an ImageView and three text views. inflate produces the tree and
 * passes its root to bind. bind finds all nine views beneath the root before calling the private
 * constructor, and throws NullPointerException naming the first id it could not find.
 */
package com.renbelio.turboplus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renbelio.turboplus.R;

public final class ActivityQrcodePaymentBinding implements ViewBinding {
  /**
   * Returned by getRoot; stored only after bind casts the received view to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAbrirLink;

  @NonNull
  public final Button btnCopiarLink;

  @NonNull
  public final Button btnVoltar;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Typed as androidx CardView, so the view with id qrCodeContainer must be that class or a
   * subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final CardView qrCodeContainer;

  @NonNull
  public final ImageView qrCodeImage;

  @NonNull
  public final TextView txtInfoDispositivo;

  @NonNull
  public final TextView txtMensagem;

  @NonNull
  public final TextView txtTitulo;

  /**
   * Reached only from bind, which passes nine views already checked for null.
   */
  private ActivityQrcodePaymentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnAbrirLink, @NonNull Button btnCopiarLink, @NonNull Button btnVoltar,
      @NonNull ProgressBar progressBar, @NonNull CardView qrCodeContainer,
      @NonNull ImageView qrCodeImage, @NonNull TextView txtInfoDispositivo,
      @NonNull TextView txtMensagem, @NonNull TextView txtTitulo) {
    this.rootView = rootView;
    this.btnAbrirLink = btnAbrirLink;
    this.btnCopiarLink = btnCopiarLink;
    this.btnVoltar = btnVoltar;
    this.progressBar = progressBar;
    this.qrCodeContainer = qrCodeContainer;
    this.qrCodeImage = qrCodeImage;
    this.txtInfoDispositivo = txtInfoDispositivo;
    this.txtMensagem = txtMensagem;
    this.txtTitulo = txtTitulo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQrcodePaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQrcodePaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout root, not the parent, comes back for bind; a non-null
    // parent only shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.activity_qrcode_payment, parent, false);
    // Needs a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookup order below decides which id is reported when several are missing.
   */
  @NonNull
  public static ActivityQrcodePaymentBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.btnAbrirLink;
      Button btnAbrirLink = ViewBindings.findChildViewById(rootView, id);
      if (btnAbrirLink == null) {
        break missingId;
      }

      id = R.id.btnCopiarLink;
      Button btnCopiarLink = ViewBindings.findChildViewById(rootView, id);
      if (btnCopiarLink == null) {
        break missingId;
      }

      // For example, with btnAbrirLink and btnCopiarLink present but btnVoltar absent, id is left
      // at R.id.btnVoltar, the six later lookups never run, and the message names btnVoltar.
      id = R.id.btnVoltar;
      Button btnVoltar = ViewBindings.findChildViewById(rootView, id);
      if (btnVoltar == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.qrCodeContainer;
      CardView qrCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeContainer == null) {
        break missingId;
      }

      id = R.id.qrCodeImage;
      ImageView qrCodeImage = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeImage == null) {
        break missingId;
      }

      id = R.id.txtInfoDispositivo;
      TextView txtInfoDispositivo = ViewBindings.findChildViewById(rootView, id);
      if (txtInfoDispositivo == null) {
        break missingId;
      }

      id = R.id.txtMensagem;
      TextView txtMensagem = ViewBindings.findChildViewById(rootView, id);
      if (txtMensagem == null) {
        break missingId;
      }

      id = R.id.txtTitulo;
      TextView txtTitulo = ViewBindings.findChildViewById(rootView, id);
      if (txtTitulo == null) {
        break missingId;
      }

      // Runs only when all nine lookups succeeded; a root that is not a ConstraintLayout fails at
      // this cast.
      return new ActivityQrcodePaymentBinding((ConstraintLayout) rootView, btnAbrirLink,
          btnCopiarLink, btnVoltar, progressBar, qrCodeContainer, qrCodeImage, txtInfoDispositivo,
          txtMensagem, txtTitulo);
    }
    // Reached only by a break; getResourceName gives the full package:type/entry name of id, so
    // the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
