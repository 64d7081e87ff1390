/*
 * Binds the activity_login_us layout to typed fields. inflate creates the tree from
 * R.layout.activity_login_us, adds it to a parent when asked, and passes the root to bind. bind
 * looks up six child views by ID in a fixed order and returns a binding over them. If any view is
 * missing, it throws a NullPointerException naming the first ID not found. The fields are final
 * and all refer to the tree whose FrameLayout root getRoot returns.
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

/**
 * Classe de ligação para a tela activity_login_us.xml.
 * Fornece acesso direto aos elementos visuais (views) sem precisar usar findViewById.
 */
public final class ActivityLoginUsBinding implements ViewBinding {
  /**
   * Private root, exposed only through getRoot. bind casts the inflated root to FrameLayout before
   * storing it here.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnEntrar;

  @NonNull
  public final EditText edtPass;

  @NonNull
  public final EditText edtUser;

  @NonNull
  public final LogoView logo;

  @NonNull
  public final LinearLayout mainContainer;

  @NonNull
  public final TextView txtLogin;

  /**
   * Private, so instances come only from bind once all six lookups have returned non-null views.
   */
  private ActivityLoginUsBinding(@NonNull FrameLayout rootView, @NonNull Button btnEntrar,
      @NonNull EditText edtPass, @NonNull EditText edtUser, @NonNull LogoView logo,
      @NonNull LinearLayout mainContainer, @NonNull TextView txtLogin) {
    this.rootView = rootView;
    this.btnEntrar = btnEntrar;
    this.edtPass = edtPass;
    this.edtUser = edtUser;
    this.logo = logo;
    this.mainContainer = mainContainer;
    this.txtLogin = txtLogin;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginUsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root, not the parent. Attachment is done by
    // hand below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_login_us, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginUsBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out to report its ID.
    int id;
    // A break leaves id on the lookup that returned null. For example, if only txtLogin is
    // missing, the first five pass and the exception names txtLogin.
    missingId: {
      id = R.id.btnEntrar;
      Button btnEntrar = ViewBindings.findChildViewById(rootView, id);
      if (btnEntrar == null) {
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

      id = R.id.txtLogin;
      TextView txtLogin = ViewBindings.findChildViewById(rootView, id);
      if (txtLogin == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a FrameLayout.
      return new ActivityLoginUsBinding((FrameLayout) rootView, btnEntrar, edtPass, edtUser, logo,
          mainContainer, txtLogin);
    }
    // Converts the failed numeric ID into its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
