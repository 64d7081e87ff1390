/*
 * Binds the activity_login layout to typed fields. inflate creates the tree from
 * R.layout.activity_login, adds it to a parent when asked, and passes the root to bind. bind looks
 * up twelve child views by ID in a fixed order. It builds the binding from them only if all twelve
 * are found. Otherwise it throws a NullPointerException naming the first missing ID. All fields
 * are final and refer to views of the one tree passed to bind, which getRoot returns as a
 * FrameLayout.
 */
package com.renbelio.turboplus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
 * Classe de ligação para a tela activity_login.xml.
 * Permite acessar os componentes da tela (botões, campos de texto, imagens, etc.)
 */
public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Private root, exposed only through getRoot. It is typed as FrameLayout because bind casts the
   * root to that type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnEntrar;

  @NonNull
  public final Button btnTesteAutomatico;

  @NonNull
  public final EditText edtPass;

  @NonNull
  public final EditText edtUser;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final LogoView logo;

  @NonNull
  public final LinearLayout mainContainer;

  @NonNull
  public final QRCodeView sideImage;

  @NonNull
  public final TextView txtDeviceId;

  @NonNull
  public final TextView txtLogin;

  @NonNull
  public final TextView txtLogo;

  @NonNull
  public final TextView txtTesteServidor;

  /**
   * Private, so instances come only from bind, after every argument has passed its null check.
   */
  private ActivityLoginBinding(@NonNull FrameLayout rootView, @NonNull Button btnEntrar,
      @NonNull Button btnTesteAutomatico, @NonNull EditText edtPass, @NonNull EditText edtUser,
      @NonNull LinearLayout header, @NonNull LogoView logo, @NonNull LinearLayout mainContainer,
      @NonNull QRCodeView sideImage, @NonNull TextView txtDeviceId, @NonNull TextView txtLogin,
      @NonNull TextView txtLogo, @NonNull TextView txtTesteServidor) {
    this.rootView = rootView;
    this.btnEntrar = btnEntrar;
    this.btnTesteAutomatico = btnTesteAutomatico;
    this.edtPass = edtPass;
    this.edtUser = edtUser;
    this.header = header;
    this.logo = logo;
    this.mainContainer = mainContainer;
    this.sideImage = sideImage;
    this.txtDeviceId = txtDeviceId;
    this.txtLogin = txtLogin;
    this.txtLogo = txtLogo;
    this.txtTesteServidor = txtTesteServidor;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the caller receives an unattached tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the layout root rather than the parent. Attachment,
    // if requested, is done by hand on the next lines.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, and then parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out to report its ID.
    int id;
    // Labeled block: a break jumps past the return with id still set to the lookup that returned
    // null. Reaching the return means all twelve views were found.
    missingId: {
      id = R.id.btnEntrar;
      Button btnEntrar = ViewBindings.findChildViewById(rootView, id);
      if (btnEntrar == null) {
        break missingId;
      }

      id = R.id.btnTesteAutomatico;
      Button btnTesteAutomatico = ViewBindings.findChildViewById(rootView, id);
      if (btnTesteAutomatico == null) {
        break missingId;
      }

      id = R.id.edtPass;
      EditText edtPass = ViewBindings.findChildViewById(rootView, id);
      if (edtPass == null) {
        break missingId;
      }

      id = R.id.edtUser;
      EditText edtUser = ViewBindings.findChildViewById(rootView, id);
      if (edtUser == null) {
        break missingId;
      }

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.logo;
      LogoView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.mainContainer;
      LinearLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.sideImage;
      QRCodeView sideImage = ViewBindings.findChildViewById(rootView, id);
      if (sideImage == null) {
        break missingId;
      }

      id = R.id.txtDeviceId;
      TextView txtDeviceId = ViewBindings.findChildViewById(rootView, id);
      if (txtDeviceId == null) {
        break missingId;
      }

      id = R.id.txtLogin;
      TextView txtLogin = ViewBindings.findChildViewById(rootView, id);
      if (txtLogin == null) {
        break missingId;
      }

      // The resource ID is txt_logo, while the field and local variable are named txtLogo. An
      // error message for this view therefore shows txt_logo.
      id = R.id.txt_logo;
      TextView txtLogo = ViewBindings.findChildViewById(rootView, id);
      if (txtLogo == null) {
        break missingId;
      }

      id = R.id.txtTesteServidor;
      TextView txtTesteServidor = ViewBindings.findChildViewById(rootView, id);
      if (txtTesteServidor == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a FrameLayout.
      return new ActivityLoginBinding((FrameLayout) rootView, btnEntrar, btnTesteAutomatico,
          edtPass, edtUser, header, logo, mainContainer, sideImage, txtDeviceId, txtLogin, txtLogo,
          txtTesteServidor);
    }
    // Converts the failed ID to its resource name for the message. For example, if only
    // txtTesteServidor is missing, eleven lookups pass first and the message names
    // txtTesteServidor.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
