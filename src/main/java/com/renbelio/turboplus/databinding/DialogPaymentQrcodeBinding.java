/*
 * Gives typed access to the five child views of the R.layout.dialog_payment_qrcode layout, rooted
 * at a LinearLayout. inflate builds the tree and passes the root to bind. bind looks up each child
 * by ID and then calls the private constructor. If any child is absent, bind throws instead of
 * returning a partly filled object.
 */
package com.renbelio.turboplus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renbelio.turboplus.R;

public final class DialogPaymentQrcodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnFecharPayment;

  @NonNull
  public final Button btnVerificarPagamento;

  @NonNull
  public final ImageView imgQrCodePayment;

  @NonNull
  public final TextView txtMessagePayment;

  @NonNull
  public final TextView txtTempoRestante;

  /**
   * Only bind calls this, after every argument has been found non-null.
   */
  private DialogPaymentQrcodeBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnFecharPayment, @NonNull Button btnVerificarPagamento,
      @NonNull ImageView imgQrCodePayment, @NonNull TextView txtMessagePayment,
      @NonNull TextView txtTempoRestante) {
    this.rootView = rootView;
    this.btnFecharPayment = btnFecharPayment;
    this.btnVerificarPagamento = btnVerificarPagamento;
    this.imgQrCodePayment = imgQrCodePayment;
    this.txtMessagePayment = txtMessagePayment;
    this.txtTempoRestante = txtTempoRestante;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPaymentQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPaymentQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching, so the result is the inflated root
    // rather than parent; a non-null parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.dialog_payment_qrcode, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPaymentQrcodeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order and id always holds the ID being tried, so breaking out leaves id
    // on the first view not found, e.g. R.id.btnVerificarPagamento when only btnFecharPayment
    // exists.
    missingId: {
      id = R.id.btnFecharPayment;
      Button btnFecharPayment = ViewBindings.findChildViewById(rootView, id);
      if (btnFecharPayment == null) {
        break missingId;
      }

      id = R.id.btnVerificarPagamento;
      Button btnVerificarPagamento = ViewBindings.findChildViewById(rootView, id);
      if (btnVerificarPagamento == null) {
        break missingId;
      }

      id = R.id.imgQrCodePayment;
      ImageView imgQrCodePayment = ViewBindings.findChildViewById(rootView, id);
      if (imgQrCodePayment == null) {
        break missingId;
      }

      id = R.id.txtMessagePayment;
      TextView txtMessagePayment = ViewBindings.findChildViewById(rootView, id);
      if (txtMessagePayment == null) {
        break missingId;
      }

      id = R.id.txtTempoRestante;
      TextView txtTempoRestante = ViewBindings.findChildViewById(rootView, id);
      if (txtTempoRestante == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new DialogPaymentQrcodeBinding((LinearLayout) rootView, btnFecharPayment,
          btnVerificarPagamento, imgQrCodePayment, txtMessagePayment, txtTempoRestante);
    }
    // Converts the failing ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
