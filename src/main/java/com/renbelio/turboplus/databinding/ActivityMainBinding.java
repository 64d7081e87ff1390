/*
 * Wraps an inflated activity_main view tree in an object whose final fields hold its buttons,
 * images, text views, containers and two custom views, each typed as the layout declares it. Both
 * inflate overloads inflate R.layout.activity_main without attaching it, optionally add it to a
 * parent, and pass the root to bind. bind looks up each view by id beneath the root in a fixed
 * order. It calls the private constructor only once all twenty-four lookups succeed, so a
 * constructed instance never has a null field. When a lookup fails it throws NullPointerException
 * naming the resource of the first missing id.
 */
package com.renbelio.turboplus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renbelio.turboplus.R;
import com.renbelio.turboplus.views.BackgroundView;
import com.renbelio.turboplus.views.LogoView;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * The layout's top-level view, kept private and returned by getRoot; bind casts the view it
   * receives to ConstraintLayout before storing it here.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Callers read these public final fields directly. Each holds the descendant whose id matches
   * its name, with snake-case ids such as fragment_container or navigation_buttons held in
   * camel-case fields.
   */
  @NonNull
  public final Button btnCanais;

  @NonNull
  public final ImageView btnChangeDns;

  @NonNull
  public final Button btnDestaqueSlc;

  @NonNull
  public final Button btnFilmes;

  @NonNull
  public final ImageView btnJogos;

  @NonNull
  public final ImageView btnKids;

  @NonNull
  public final Button btnNovidadesSlc;

  @NonNull
  public final ImageView btnPaySlc;

  @NonNull
  public final ImageView btnSearch;

  @NonNull
  public final Button btnSeries;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final ImageView imageSlc;

  /**
   * Typed as the custom LogoView, so the view with id image_slclogo must be that class or a
   * subclass; any other class with that id makes the assignment in bind throw ClassCastException.
   */
  @NonNull
  public final LogoView imageSlclogo;

  @NonNull
  public final BackgroundView imgBackground;

  @NonNull
  public final ImageView imgReload;

  @NonNull
  public final ImageView imgSair;

  @NonNull
  public final ImageView imgWifi;

  @NonNull
  public final ImageView inUsuario;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final HorizontalScrollView navigationButtons;

  @NonNull
  public final TextView textUnitvslc;

  @NonNull
  public final LinearLayout topBar;

  @NonNull
  public final TextView txtHoraAtual;

  @NonNull
  public final TextView txtVencimento;

  /**
   * Private, so bind is the only caller, and every argument has already been checked for null.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCanais,
      @NonNull ImageView btnChangeDns, @NonNull Button btnDestaqueSlc, @NonNull Button btnFilmes,
      @NonNull ImageView btnJogos, @NonNull ImageView btnKids, @NonNull Button btnNovidadesSlc,
      @NonNull ImageView btnPaySlc, @NonNull ImageView btnSearch, @NonNull Button btnSeries,
      @NonNull FrameLayout fragmentContainer, @NonNull ImageView imageSlc,
      @NonNull LogoView imageSlclogo, @NonNull BackgroundView imgBackground,
      @NonNull ImageView imgReload, @NonNull ImageView imgSair, @NonNull ImageView imgWifi,
      @NonNull ImageView inUsuario, @NonNull LinearLayout linearLayout,
      @NonNull HorizontalScrollView navigationButtons, @NonNull TextView textUnitvslc,
      @NonNull LinearLayout topBar, @NonNull TextView txtHoraAtual,
      @NonNull TextView txtVencimento) {
    this.rootView = rootView;
    this.btnCanais = btnCanais;
    this.btnChangeDns = btnChangeDns;
    this.btnDestaqueSlc = btnDestaqueSlc;
    this.btnFilmes = btnFilmes;
    this.btnJogos = btnJogos;
    this.btnKids = btnKids;
    this.btnNovidadesSlc = btnNovidadesSlc;
    this.btnPaySlc = btnPaySlc;
    this.btnSearch = btnSearch;
    this.btnSeries = btnSeries;
    this.fragmentContainer = fragmentContainer;
    this.imageSlc = imageSlc;
    this.imageSlclogo = imageSlclogo;
    this.imgBackground = imgBackground;
    this.imgReload = imgReload;
    this.imgSair = imgSair;
    this.imgWifi = imgWifi;
    this.inUsuario = inUsuario;
    this.linearLayout = linearLayout;
    this.navigationButtons = navigationButtons;
    this.textUnitvslc = textUnitvslc;
    this.topBar = topBar;
    this.txtHoraAtual = txtHoraAtual;
    this.txtVencimento = txtVencimento;
  }

  /**
   * Returns ConstraintLayout rather than the plain View of the ViewBinding interface, so
   * root-specific methods need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates a standalone tree: no parent supplies layout parameters and nothing is attached.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attachToRoot, so a given parent is used only to build the root's
    // layout parameters. The inflater then returns the layout root itself, which is what bind
    // needs, rather than the parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups search beneath rootView, and rootView itself is cast to ConstraintLayout only after
   * all of them succeed. A root of another type therefore fails with ClassCastException even when
   * every child is found.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.btnCanais;
      // The generic result takes the variable's type, so a view with this id but an incompatible
      // class fails with ClassCastException here rather than being reported as missing.
      Button btnCanais = ViewBindings.findChildViewById(rootView, id);
      if (btnCanais == null) {
        break missingId;
      }

      id = R.id.btnChangeDns;
      ImageView btnChangeDns = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeDns == null) {
        break missingId;
      }

      // Lookups run in this fixed order and stop at the first failure. If btnCanais and
      // btnChangeDns are found but btnDestaqueSlc is not, id still holds R.id.btnDestaqueSlc at
      // the break, the later lookups never run, and only that id is reported.
      id = R.id.btnDestaqueSlc;
      Button btnDestaqueSlc = ViewBindings.findChildViewById(rootView, id);
      if (btnDestaqueSlc == null) {
        break missingId;
      }

      id = R.id.btnFilmes;
      Button btnFilmes = ViewBindings.findChildViewById(rootView, id);
      if (btnFilmes == null) {
        break missingId;
      }

      id = R.id.btnJogos;
      ImageView btnJogos = ViewBindings.findChildViewById(rootView, id);
      if (btnJogos == null) {
        break missingId;
      }

      id = R.id.btnKids;
      ImageView btnKids = ViewBindings.findChildViewById(rootView, id);
      if (btnKids == null) {
        break missingId;
      }

      id = R.id.btnNovidadesSlc;
      Button btnNovidadesSlc = ViewBindings.findChildViewById(rootView, id);
      if (btnNovidadesSlc == null) {
        break missingId;
      }

      id = R.id.btnPaySlc;
      ImageView btnPaySlc = ViewBindings.findChildViewById(rootView, id);
      if (btnPaySlc == null) {
        break missingId;
      }

      id = R.id.btnSearch;
      ImageView btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.btnSeries;
      Button btnSeries = ViewBindings.findChildViewById(rootView, id);
      if (btnSeries == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.image_slc;
      ImageView imageSlc = ViewBindings.findChildViewById(rootView, id);
      if (imageSlc == null) {
        break missingId;
      }

      id = R.id.image_slclogo;
      LogoView imageSlclogo = ViewBindings.findChildViewById(rootView, id);
      if (imageSlclogo == null) {
        break missingId;
      }

      id = R.id.imgBackground;
      BackgroundView imgBackground = ViewBindings.findChildViewById(rootView, id);
      if (imgBackground == null) {
        break missingId;
      }

      id = R.id.imgReload;
      ImageView imgReload = ViewBindings.findChildViewById(rootView, id);
      if (imgReload == null) {
        break missingId;
      }

      id = R.id.imgSair;
      ImageView imgSair = ViewBindings.findChildViewById(rootView, id);
      if (imgSair == null) {
        break missingId;
      }

      id = R.id.imgWifi;
      ImageView imgWifi = ViewBindings.findChildViewById(rootView, id);
      if (imgWifi == null) {
        break missingId;
      }

      id = R.id.inUsuario;
      ImageView inUsuario = ViewBindings.findChildViewById(rootView, id);
      if (inUsuario == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.navigation_buttons;
      HorizontalScrollView navigationButtons = ViewBindings.findChildViewById(rootView, id);
      if (navigationButtons == null) {
        break missingId;
      }

      id = R.id.text_unitvslc;
      TextView textUnitvslc = ViewBindings.findChildViewById(rootView, id);
      if (textUnitvslc == null) {
        break missingId;
      }

      id = R.id.top_bar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.txtHoraAtual;
      TextView txtHoraAtual = ViewBindings.findChildViewById(rootView, id);
      if (txtHoraAtual == null) {
        break missingId;
      }

      id = R.id.txtVencimento;
      TextView txtVencimento = ViewBindings.findChildViewById(rootView, id);
      if (txtVencimento == null) {
        break missingId;
      }

      // Reached only when all twenty-four lookups returned views, which is what lets every
      // constructor parameter be marked NonNull.
      return new ActivityMainBinding((ConstraintLayout) rootView, btnCanais, btnChangeDns,
          btnDestaqueSlc, btnFilmes, btnJogos, btnKids, btnNovidadesSlc, btnPaySlc, btnSearch,
          btnSeries, fragmentContainer, imageSlc, imageSlclogo, imgBackground, imgReload, imgSair,
          imgWifi, inUsuario, linearLayout, navigationButtons, textUnitvslc, topBar, txtHoraAtual,
          txtVencimento);
    }
    // Reached only through a break, with id holding the first id not found. getResourceName gives
    // its full name in the form package:type/entry, so the message names the view instead of a raw
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers that want to handle a missing view must catch NullPointerException, though no null
    // was dereferenced.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
