/*
 * Gives typed access to the child views of the R.layout.dialog_expired layout, so callers read
 * fields instead of repeating view lookups. Instances come only from inflate or bind. inflate
 * builds the view tree and passes its root to bind, which finds all eleven children by ID and
 * hands them to the private constructor. Because bind throws on any absent child, an instance that
 * exists has every field set.
 */
package com.renbelio.turboplus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renbelio.turboplus.R;

public final class DialogExpiredBinding implements ViewBinding {
  /**
   * Root of the inflated tree, exposed only through getRoot; bind casts it to ConstraintLayout, so
   * a layout with another root type fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field below is final and set once from a non-null lookup in bind, so it can be
   * read without null checks.
   */
  @NonNull
  public final Button btnGerarQrCode;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final Button btnRecarregar;

  @NonNull
  public final Button btnSair;

  @NonNull
  public final View glassOverlay;

  @NonNull
  public final ImageView imgQrCode;

  @NonNull
  public final TextView txtContador;

  @NonNull
  public final TextView txtMessage;

  @NonNull
  public final TextView txtStatus;

  @NonNull
  public final TextView txtUsuarioLogado;

  @NonNull
  public final TextView txtVencimento;

  /**
   * Private, so bind is the only way to create an instance; it stores the references as given and
   * checks nothing itself.
   */
  private DialogExpiredBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnGerarQrCode,
      @NonNull Button btnLogin, @NonNull Button btnRecarregar, @NonNull Button btnSair,
      @NonNull View glassOverlay, @NonNull ImageView imgQrCode, @NonNull TextView txtContador,
      @NonNull TextView txtMessage, @NonNull TextView txtStatus, @NonNull TextView txtUsuarioLogado,
      @NonNull TextView txtVencimento) {
    this.rootView = rootView;
    this.btnGerarQrCode = btnGerarQrCode;
    this.btnLogin = btnLogin;
    this.btnRecarregar = btnRecarregar;
    this.btnSair = btnSair;
    this.glassOverlay = glassOverlay;
    this.imgQrCode = imgQrCode;
    this.txtContador = txtContador;
    this.txtMessage = txtMessage;
    this.txtStatus = txtStatus;
    this.txtUsuarioLogado = txtUsuarioLogado;
    this.txtVencimento = txtVencimento;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogExpiredBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: no parent supplies layout parameters and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogExpiredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, so this returns the inflated view itself rather than parent;
    // a non-null parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.dialog_expired, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogExpiredBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its ID in id first and breaks out on the first null, so id then names the
    // first missing view; if btnGerarQrCode is found but btnLogin is not, id holds R.id.btnLogin
    // and later lookups never run.
    missingId: {
      id = R.id.btnGerarQrCode;
      Button btnGerarQrCode = ViewBindings.findChildViewById(rootView, id);
      if (btnGerarQrCode == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btnRecarregar;
      Button btnRecarregar = ViewBindings.findChildViewById(rootView, id);
      if (btnRecarregar == null) {
        break missingId;
      }

      id = R.id.btnSair;
      Button btnSair = ViewBindings.findChildViewById(rootView, id);
      if (btnSair == null) {
        break missingId;
      }

      id = R.id.glassOverlay;
      View glassOverlay = ViewBindings.findChildViewById(rootView, id);
      if (glassOverlay == null) {
        break missingId;
      }

      id = R.id.imgQrCode;
      ImageView imgQrCode = ViewBindings.findChildViewById(rootView, id);
      if (imgQrCode == null) {
        break missingId;
      }

      id = R.id.txtContador;
      TextView txtContador = ViewBindings.findChildViewById(rootView, id);
      if (txtContador == null) {
        break missingId;
      }

      id = R.id.txtMessage;
      TextView txtMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      id = R.id.txtStatus;
      TextView txtStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtStatus == null) {
        break missingId;
      }

      id = R.id.txtUsuarioLogado;
      TextView txtUsuarioLogado = ViewBindings.findChildViewById(rootView, id);
      if (txtUsuarioLogado == null) {
        break missingId;
      }

      id = R.id.txtVencimento;
      TextView txtVencimento = ViewBindings.findChildViewById(rootView, id);
      if (txtVencimento == null) {
        break missingId;
      }

      return new DialogExpiredBinding((ConstraintLayout) rootView, btnGerarQrCode, btnLogin,
          btnRecarregar, btnSair, glassOverlay, imgQrCode, txtContador, txtMessage, txtStatus,
          txtUsuarioLogado, txtVencimento);
    }
    // getResourceName turns the numeric ID back into its full resource name, so the message names
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
