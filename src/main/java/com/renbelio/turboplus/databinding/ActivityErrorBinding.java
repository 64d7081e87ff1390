/*
 * Binds the activity_error layout to typed fields. inflate builds the tree from
 * R.layout.activity_error without attaching it, adds it to a parent when asked, and then passes
 * the root to bind. bind looks up eleven child views by ID in a fixed order. It either builds the
 * binding from them or throws a NullPointerException that names the first ID it could not find.
 * All fields are final, so every public field and getRoot refer to views of the one tree the
 * binding was built from.
 */
package com.renbelio.turboplus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renbelio.turboplus.R;
import com.renbelio.turboplus.views.LogoView;
import com.renbelio.turboplus.views.QRCodeView;

/**
 * Classe de ligação para a tela activity_error.xml.
 *
 * Ela contém referências diretas aos componentes do XML,
 * como Button, LinearLayout, LogoView, QRCodeView e TextView.
 */
public final class ActivityErrorBinding implements ViewBinding {
  /**
   * The root of the inflated layout, kept private and exposed only through getRoot. Its type is
   * FrameLayout because bind casts the root to that type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnExitApp;

  @NonNull
  public final Button btnGoLogin;

  @NonNull
  public final Button btnRetry;

  @NonNull
  public final LogoView imgLogo;

  @NonNull
  public final LinearLayout layoutvencimento;

  @NonNull
  public final QRCodeView sideImage;

  @NonNull
  public final TextView txtErrorMessage;

  @NonNull
  public final TextView txtQRCodeLabel;

  @NonNull
  public final TextView txtUsuarioLogado;

  @NonNull
  public final TextView txtVencimento;

  @NonNull
  public final LinearLayout userBox;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private ActivityErrorBinding(@NonNull FrameLayout rootView, @NonNull Button btnExitApp,
      @NonNull Button btnGoLogin, @NonNull Button btnRetry, @NonNull LogoView imgLogo,
      @NonNull LinearLayout layoutvencimento, @NonNull QRCodeView sideImage,
      @NonNull TextView txtErrorMessage, @NonNull TextView txtQRCodeLabel,
      @NonNull TextView txtUsuarioLogado, @NonNull TextView txtVencimento,
      @NonNull LinearLayout userBox) {
    this.rootView = rootView;
    this.btnExitApp = btnExitApp;
    this.btnGoLogin = btnGoLogin;
    this.btnRetry = btnRetry;
    this.imgLogo = imgLogo;
    this.layoutvencimento = layoutvencimento;
    this.sideImage = sideImage;
    this.txtErrorMessage = txtErrorMessage;
    this.txtQRCodeLabel = txtQRCodeLabel;
    this.txtUsuarioLogado = txtUsuarioLogado;
    this.txtVencimento = txtVencimento;
    this.userBox = userBox;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityErrorBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no parent to build layout params from, and the returned
    // root is not attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so that inflate returns the layout's own root rather than
    // the parent. Attachment is done by hand on the next lines.
    View root = inflater.inflate(R.layout.activity_error, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityErrorBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out to report its ID.
    int id;
    // Labeled block whose only normal exit is the return at its end. Any break skips that return
    // and leaves id holding the resource ID whose lookup returned null.
    missingId: {
      id = R.id.btnExitApp;
      Button btnExitApp = ViewBindings.findChildViewById(rootView, id);
      if (btnExitApp == null) {
        break missingId;
      }

      id = R.id.btnGoLogin;
      Button btnGoLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnGoLogin == null) {
        break missingId;
      }

      id = R.id.btnRetry;
      Button btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.imgLogo;
      LogoView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.layoutvencimento;
      LinearLayout layoutvencimento = ViewBindings.findChildViewById(rootView, id);
      if (layoutvencimento == null) {
        break missingId;
      }

      id = R.id.sideImage;
      QRCodeView sideImage = ViewBindings.findChildViewById(rootView, id);
      if (sideImage == null) {
        break missingId;
      }

      id = R.id.txtErrorMessage;
      TextView txtErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtErrorMessage == null) {
        break missingId;
      }

      id = R.id.txtQRCodeLabel;
      TextView txtQRCodeLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtQRCodeLabel == null) {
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

      id = R.id.userBox;
      LinearLayout userBox = ViewBindings.findChildViewById(rootView, id);
      if (userBox == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed. The cast assumes the layout root is a
      // FrameLayout and throws ClassCastException if it is not.
      return new ActivityErrorBinding((FrameLayout) rootView, btnExitApp, btnGoLogin, btnRetry,
          imgLogo, layoutvencimento, sideImage, txtErrorMessage, txtQRCodeLabel, txtUsuarioLogado,
          txtVencimento, userBox);
    }
    // Turns the numeric ID into its resource name for the message. For example, if only userBox is
    // absent, the other ten lookups pass and the message ends with id/userBox.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
