package com.renbelio.turboplus;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static @androidx.annotation.AnimRes int zoom_in = 2130772016;

    public static @androidx.annotation.AnimRes int zoom_out = 2130772017;
  }

  public static final class color {
    private color() {}

    public static @androidx.annotation.ColorRes int amber_dark = 2131099675;

    public static @androidx.annotation.ColorRes int amber_light = 2131099676;

    public static @androidx.annotation.ColorRes int amber_medium = 2131099677;

    public static @androidx.annotation.ColorRes int azul_sxproslc_100 = 2131099680;

    public static @androidx.annotation.ColorRes int azul_sxproslc_200 = 2131099681;

    public static @androidx.annotation.ColorRes int azul_sxproslc_300 = 2131099682;

    public static @androidx.annotation.ColorRes int azul_sxproslc_50 = 2131099683;

    public static @androidx.annotation.ColorRes int azul_sxproslc_500 = 2131099684;

    public static @androidx.annotation.ColorRes int azul_sxproslc_700 = 2131099685;

    public static @androidx.annotation.ColorRes int azul_sxproslc_dark = 2131099686;

    public static @androidx.annotation.ColorRes int azul_sxproslc_primary = 2131099687;

    public static @androidx.annotation.ColorRes int beige_yellow_dark = 2131099692;

    public static @androidx.annotation.ColorRes int beige_yellow_light = 2131099693;

    public static @androidx.annotation.ColorRes int beige_yellow_medium = 2131099694;

    public static @androidx.annotation.ColorRes int black = 2131099695;

    public static @androidx.annotation.ColorRes int black_10 = 2131099696;

    public static @androidx.annotation.ColorRes int black_20_percent_alpha = 2131099697;

    public static @androidx.annotation.ColorRes int black_30 = 2131099698;

    public static @androidx.annotation.ColorRes int black_50 = 2131099699;

    public static @androidx.annotation.ColorRes int black_50_percent_alpha = 2131099700;

    public static @androidx.annotation.ColorRes int black_70 = 2131099701;

    public static @androidx.annotation.ColorRes int black_90 = 2131099702;

    public static @androidx.annotation.ColorRes int blue_500 = 2131099703;

    public static @androidx.annotation.ColorRes int blue_500_10 = 2131099704;

    public static @androidx.annotation.ColorRes int blue_500_20 = 2131099705;

    public static @androidx.annotation.ColorRes int blue_500_30 = 2131099706;

    public static @androidx.annotation.ColorRes int blue_500_40 = 2131099707;

    public static @androidx.annotation.ColorRes int blue_500_50 = 2131099708;

    public static @androidx.annotation.ColorRes int blue_500_60 = 2131099709;

    public static @androidx.annotation.ColorRes int blue_500_70 = 2131099710;

    public static @androidx.annotation.ColorRes int blue_500_80 = 2131099711;

    public static @androidx.annotation.ColorRes int blue_500_90 = 2131099712;

    public static @androidx.annotation.ColorRes int blue_700 = 2131099713;

    public static @androidx.annotation.ColorRes int blue_700_10 = 2131099714;

    public static @androidx.annotation.ColorRes int blue_700_20 = 2131099715;

    public static @androidx.annotation.ColorRes int blue_700_30 = 2131099716;

    public static @androidx.annotation.ColorRes int blue_700_40 = 2131099717;

    public static @androidx.annotation.ColorRes int blue_700_50 = 2131099718;

    public static @androidx.annotation.ColorRes int blue_700_60 = 2131099719;

    public static @androidx.annotation.ColorRes int blue_700_70 = 2131099720;

    public static @androidx.annotation.ColorRes int blue_700_80 = 2131099721;

    public static @androidx.annotation.ColorRes int blue_700_90 = 2131099722;

    public static @androidx.annotation.ColorRes int blue_900 = 2131099723;

    public static @androidx.annotation.ColorRes int blue_a200 = 2131099724;

    public static @androidx.annotation.ColorRes int blue_a400 = 2131099725;

    public static @androidx.annotation.ColorRes int border_azul_light = 2131099726;

    public static @androidx.annotation.ColorRes int border_orange_dark = 2131099727;

    public static @androidx.annotation.ColorRes int border_orange_light = 2131099728;

    public static @androidx.annotation.ColorRes int border_purple_dark = 2131099729;

    public static @androidx.annotation.ColorRes int border_purple_light = 2131099730;

    public static @androidx.annotation.ColorRes int brown_500 = 2131099737;

    public static @androidx.annotation.ColorRes int card_background = 2131099742;

    public static @androidx.annotation.ColorRes int card_dark = 2131099743;

    public static @androidx.annotation.ColorRes int chartreuse_dark = 2131099748;

    public static @androidx.annotation.ColorRes int chartreuse_light = 2131099749;

    public static @androidx.annotation.ColorRes int chartreuse_medium = 2131099750;

    public static @androidx.annotation.ColorRes int colorAccent = 2131099751;

    public static @androidx.annotation.ColorRes int colorAccent_10 = 2131099752;

    public static @androidx.annotation.ColorRes int colorAccent_20 = 2131099753;

    public static @androidx.annotation.ColorRes int colorAccent_30 = 2131099754;

    public static @androidx.annotation.ColorRes int colorAccent_40 = 2131099755;

    public static @androidx.annotation.ColorRes int colorAccent_50 = 2131099756;

    public static @androidx.annotation.ColorRes int colorAccent_60 = 2131099757;

    public static @androidx.annotation.ColorRes int colorAccent_70 = 2131099758;

    public static @androidx.annotation.ColorRes int colorAccent_80 = 2131099759;

    public static @androidx.annotation.ColorRes int colorAccent_90 = 2131099760;

    public static @androidx.annotation.ColorRes int colorPrimary = 2131099761;

    public static @androidx.annotation.ColorRes int colorPrimaryDark = 2131099762;

    public static @androidx.annotation.ColorRes int colorPrimary_10 = 2131099763;

    public static @androidx.annotation.ColorRes int colorPrimary_20 = 2131099764;

    public static @androidx.annotation.ColorRes int colorPrimary_30 = 2131099765;

    public static @androidx.annotation.ColorRes int colorPrimary_40 = 2131099766;

    public static @androidx.annotation.ColorRes int colorPrimary_50 = 2131099767;

    public static @androidx.annotation.ColorRes int colorPrimary_60 = 2131099768;

    public static @androidx.annotation.ColorRes int colorPrimary_70 = 2131099769;

    public static @androidx.annotation.ColorRes int colorPrimary_80 = 2131099770;

    public static @androidx.annotation.ColorRes int colorPrimary_90 = 2131099771;

    public static @androidx.annotation.ColorRes int color_azul_normal = 2131099772;

    public static @androidx.annotation.ColorRes int color_azul_pressed = 2131099773;

    public static @androidx.annotation.ColorRes int color_orange_dark = 2131099774;

    public static @androidx.annotation.ColorRes int color_orange_focused = 2131099775;

    public static @androidx.annotation.ColorRes int color_orange_light = 2131099776;

    public static @androidx.annotation.ColorRes int color_orange_normal = 2131099777;

    public static @androidx.annotation.ColorRes int color_orange_pressed = 2131099778;

    public static @androidx.annotation.ColorRes int color_primary_focused = 2131099779;

    public static @androidx.annotation.ColorRes int color_primary_normal = 2131099780;

    public static @androidx.annotation.ColorRes int color_primary_pressed = 2131099781;

    public static @androidx.annotation.ColorRes int color_purple_dark = 2131099782;

    public static @androidx.annotation.ColorRes int color_purple_focused = 2131099783;

    public static @androidx.annotation.ColorRes int color_purple_light = 2131099784;

    public static @androidx.annotation.ColorRes int color_purple_normal = 2131099785;

    public static @androidx.annotation.ColorRes int color_purple_pressed = 2131099786;

    public static @androidx.annotation.ColorRes int color_secondary_focused = 2131099787;

    public static @androidx.annotation.ColorRes int color_secondary_normal = 2131099788;

    public static @androidx.annotation.ColorRes int color_secondary_pressed = 2131099789;

    public static @androidx.annotation.ColorRes int corFoco = 2131099790;

    public static @androidx.annotation.ColorRes int corNormal = 2131099791;

    public static @androidx.annotation.ColorRes int corSelecionada = 2131099792;

    public static @androidx.annotation.ColorRes int cream_dark = 2131099793;

    public static @androidx.annotation.ColorRes int cream_light = 2131099794;

    public static @androidx.annotation.ColorRes int cream_medium = 2131099795;

    public static @androidx.annotation.ColorRes int dark_red = 2131099796;

    public static @androidx.annotation.ColorRes int gold = 2131099851;

    public static @androidx.annotation.ColorRes int gold_dark = 2131099852;

    public static @androidx.annotation.ColorRes int gold_deep = 2131099853;

    public static @androidx.annotation.ColorRes int gold_light = 2131099854;

    public static @androidx.annotation.ColorRes int gold_medium = 2131099855;

    public static @androidx.annotation.ColorRes int gold_rich = 2131099856;

    public static @androidx.annotation.ColorRes int gray_light = 2131099857;

    public static @androidx.annotation.ColorRes int green_500 = 2131099858;

    public static @androidx.annotation.ColorRes int grey_500 = 2131099859;

    public static @androidx.annotation.ColorRes int grey_500_10 = 2131099860;

    public static @androidx.annotation.ColorRes int grey_500_20 = 2131099861;

    public static @androidx.annotation.ColorRes int grey_500_30 = 2131099862;

    public static @androidx.annotation.ColorRes int grey_500_40 = 2131099863;

    public static @androidx.annotation.ColorRes int grey_500_50 = 2131099864;

    public static @androidx.annotation.ColorRes int grey_500_60 = 2131099865;

    public static @androidx.annotation.ColorRes int grey_500_70 = 2131099866;

    public static @androidx.annotation.ColorRes int grey_500_80 = 2131099867;

    public static @androidx.annotation.ColorRes int grey_500_90 = 2131099868;

    public static @androidx.annotation.ColorRes int grey_700 = 2131099869;

    public static @androidx.annotation.ColorRes int grey_800 = 2131099870;

    public static @androidx.annotation.ColorRes int grey_900 = 2131099871;

    public static @androidx.annotation.ColorRes int ic_banner_background = 2131099874;

    public static @androidx.annotation.ColorRes int ic_channel_background = 2131099875;

    public static @androidx.annotation.ColorRes int ic_launcher_background = 2131099876;

    public static @androidx.annotation.ColorRes int lime_yellow_dark = 2131099877;

    public static @androidx.annotation.ColorRes int lime_yellow_light = 2131099878;

    public static @androidx.annotation.ColorRes int lime_yellow_medium = 2131099879;

    public static @androidx.annotation.ColorRes int match_time_background = 2131100312;

    public static @androidx.annotation.ColorRes int mustard_dark = 2131100532;

    public static @androidx.annotation.ColorRes int mustard_light = 2131100533;

    public static @androidx.annotation.ColorRes int mustard_medium = 2131100534;

    public static @androidx.annotation.ColorRes int orange_100 = 2131100538;

    public static @androidx.annotation.ColorRes int orange_200 = 2131100539;

    public static @androidx.annotation.ColorRes int orange_300 = 2131100540;

    public static @androidx.annotation.ColorRes int orange_400 = 2131100541;

    public static @androidx.annotation.ColorRes int orange_50 = 2131100542;

    public static @androidx.annotation.ColorRes int orange_500 = 2131100543;

    public static @androidx.annotation.ColorRes int orange_500_10 = 2131100544;

    public static @androidx.annotation.ColorRes int orange_500_20 = 2131100545;

    public static @androidx.annotation.ColorRes int orange_500_30 = 2131100546;

    public static @androidx.annotation.ColorRes int orange_500_40 = 2131100547;

    public static @androidx.annotation.ColorRes int orange_500_50 = 2131100548;

    public static @androidx.annotation.ColorRes int orange_500_60 = 2131100549;

    public static @androidx.annotation.ColorRes int orange_500_70 = 2131100550;

    public static @androidx.annotation.ColorRes int orange_500_80 = 2131100551;

    public static @androidx.annotation.ColorRes int orange_500_90 = 2131100552;

    public static @androidx.annotation.ColorRes int orange_600 = 2131100553;

    public static @androidx.annotation.ColorRes int orange_700 = 2131100554;

    public static @androidx.annotation.ColorRes int orange_700_10 = 2131100555;

    public static @androidx.annotation.ColorRes int orange_700_20 = 2131100556;

    public static @androidx.annotation.ColorRes int orange_700_30 = 2131100557;

    public static @androidx.annotation.ColorRes int orange_700_40 = 2131100558;

    public static @androidx.annotation.ColorRes int orange_700_50 = 2131100559;

    public static @androidx.annotation.ColorRes int orange_700_60 = 2131100560;

    public static @androidx.annotation.ColorRes int orange_700_70 = 2131100561;

    public static @androidx.annotation.ColorRes int orange_700_80 = 2131100562;

    public static @androidx.annotation.ColorRes int orange_700_90 = 2131100563;

    public static @androidx.annotation.ColorRes int orange_800 = 2131100564;

    public static @androidx.annotation.ColorRes int orange_900 = 2131100565;

    public static @androidx.annotation.ColorRes int orange_a100 = 2131100566;

    public static @androidx.annotation.ColorRes int orange_a200 = 2131100567;

    public static @androidx.annotation.ColorRes int orange_a400 = 2131100568;

    public static @androidx.annotation.ColorRes int orange_a700 = 2131100569;

    public static @androidx.annotation.ColorRes int orange_gradient_dark = 2131100570;

    public static @androidx.annotation.ColorRes int orange_gradient_end = 2131100571;

    public static @androidx.annotation.ColorRes int orange_gradient_light = 2131100572;

    public static @androidx.annotation.ColorRes int orange_gradient_start = 2131100573;

    public static @androidx.annotation.ColorRes int orange_gradient_start_20 = 2131100574;

    public static @androidx.annotation.ColorRes int orange_gradient_start_40 = 2131100575;

    public static @androidx.annotation.ColorRes int orange_gradient_start_60 = 2131100576;

    public static @androidx.annotation.ColorRes int orange_gradient_start_80 = 2131100577;

    public static @androidx.annotation.ColorRes int orange_yellow_dark = 2131100578;

    public static @androidx.annotation.ColorRes int orange_yellow_light = 2131100579;

    public static @androidx.annotation.ColorRes int orange_yellow_medium = 2131100580;

    public static @androidx.annotation.ColorRes int primary_text = 2131100585;

    public static @androidx.annotation.ColorRes int purple_100 = 2131100590;

    public static @androidx.annotation.ColorRes int purple_200 = 2131100591;

    public static @androidx.annotation.ColorRes int purple_300 = 2131100592;

    public static @androidx.annotation.ColorRes int purple_400 = 2131100593;

    public static @androidx.annotation.ColorRes int purple_50 = 2131100594;

    public static @androidx.annotation.ColorRes int purple_500 = 2131100595;

    public static @androidx.annotation.ColorRes int purple_500_10 = 2131100596;

    public static @androidx.annotation.ColorRes int purple_500_20 = 2131100597;

    public static @androidx.annotation.ColorRes int purple_500_30 = 2131100598;

    public static @androidx.annotation.ColorRes int purple_500_40 = 2131100599;

    public static @androidx.annotation.ColorRes int purple_500_50 = 2131100600;

    public static @androidx.annotation.ColorRes int purple_500_60 = 2131100601;

    public static @androidx.annotation.ColorRes int purple_500_70 = 2131100602;

    public static @androidx.annotation.ColorRes int purple_500_80 = 2131100603;

    public static @androidx.annotation.ColorRes int purple_500_90 = 2131100604;

    public static @androidx.annotation.ColorRes int purple_600 = 2131100605;

    public static @androidx.annotation.ColorRes int purple_700 = 2131100606;

    public static @androidx.annotation.ColorRes int purple_700_10 = 2131100607;

    public static @androidx.annotation.ColorRes int purple_700_20 = 2131100608;

    public static @androidx.annotation.ColorRes int purple_700_30 = 2131100609;

    public static @androidx.annotation.ColorRes int purple_700_40 = 2131100610;

    public static @androidx.annotation.ColorRes int purple_700_50 = 2131100611;

    public static @androidx.annotation.ColorRes int purple_700_60 = 2131100612;

    public static @androidx.annotation.ColorRes int purple_700_70 = 2131100613;

    public static @androidx.annotation.ColorRes int purple_700_80 = 2131100614;

    public static @androidx.annotation.ColorRes int purple_700_90 = 2131100615;

    public static @androidx.annotation.ColorRes int purple_800 = 2131100616;

    public static @androidx.annotation.ColorRes int purple_900 = 2131100617;

    public static @androidx.annotation.ColorRes int purple_a100 = 2131100618;

    public static @androidx.annotation.ColorRes int purple_a200 = 2131100619;

    public static @androidx.annotation.ColorRes int purple_a400 = 2131100620;

    public static @androidx.annotation.ColorRes int purple_a700 = 2131100621;

    public static @androidx.annotation.ColorRes int purple_gradient_dark = 2131100622;

    public static @androidx.annotation.ColorRes int purple_gradient_end = 2131100623;

    public static @androidx.annotation.ColorRes int purple_gradient_light = 2131100624;

    public static @androidx.annotation.ColorRes int purple_gradient_start = 2131100625;

    public static @androidx.annotation.ColorRes int purple_gradient_start_20 = 2131100626;

    public static @androidx.annotation.ColorRes int purple_gradient_start_40 = 2131100627;

    public static @androidx.annotation.ColorRes int purple_gradient_start_60 = 2131100628;

    public static @androidx.annotation.ColorRes int purple_gradient_start_80 = 2131100629;

    public static @androidx.annotation.ColorRes int red_500 = 2131100630;

    public static @androidx.annotation.ColorRes int red_500_10 = 2131100631;

    public static @androidx.annotation.ColorRes int red_500_20 = 2131100632;

    public static @androidx.annotation.ColorRes int red_500_30 = 2131100633;

    public static @androidx.annotation.ColorRes int red_500_40 = 2131100634;

    public static @androidx.annotation.ColorRes int red_500_50 = 2131100635;

    public static @androidx.annotation.ColorRes int red_500_60 = 2131100636;

    public static @androidx.annotation.ColorRes int red_500_70 = 2131100637;

    public static @androidx.annotation.ColorRes int red_500_80 = 2131100638;

    public static @androidx.annotation.ColorRes int red_500_90 = 2131100639;

    public static @androidx.annotation.ColorRes int red_700 = 2131100640;

    public static @androidx.annotation.ColorRes int red_700_10 = 2131100641;

    public static @androidx.annotation.ColorRes int red_700_20 = 2131100642;

    public static @androidx.annotation.ColorRes int red_700_30 = 2131100643;

    public static @androidx.annotation.ColorRes int red_700_40 = 2131100644;

    public static @androidx.annotation.ColorRes int red_700_50 = 2131100645;

    public static @androidx.annotation.ColorRes int red_700_60 = 2131100646;

    public static @androidx.annotation.ColorRes int red_700_70 = 2131100647;

    public static @androidx.annotation.ColorRes int red_700_80 = 2131100648;

    public static @androidx.annotation.ColorRes int red_700_90 = 2131100649;

    public static @androidx.annotation.ColorRes int red_800 = 2131100650;

    public static @androidx.annotation.ColorRes int red_900 = 2131100651;

    public static @androidx.annotation.ColorRes int red_a200 = 2131100652;

    public static @androidx.annotation.ColorRes int red_a400 = 2131100653;

    public static @androidx.annotation.ColorRes int secondary_text = 2131100656;

    public static @androidx.annotation.ColorRes int shadow_orange = 2131100661;

    public static @androidx.annotation.ColorRes int shadow_purple = 2131100662;

    public static @androidx.annotation.ColorRes int teal_200 = 2131100669;

    public static @androidx.annotation.ColorRes int teal_700 = 2131100670;

    public static @androidx.annotation.ColorRes int text_on_light_orange = 2131100671;

    public static @androidx.annotation.ColorRes int text_on_light_purple = 2131100672;

    public static @androidx.annotation.ColorRes int text_on_orange = 2131100673;

    public static @androidx.annotation.ColorRes int text_on_purple = 2131100674;

    public static @androidx.annotation.ColorRes int transparent = 2131100677;

    public static @androidx.annotation.ColorRes int white = 2131100680;

    public static @androidx.annotation.ColorRes int white_10 = 2131100681;

    public static @androidx.annotation.ColorRes int white_20 = 2131100682;

    public static @androidx.annotation.ColorRes int white_30 = 2131100683;

    public static @androidx.annotation.ColorRes int white_40 = 2131100684;

    public static @androidx.annotation.ColorRes int white_50 = 2131100685;

    public static @androidx.annotation.ColorRes int white_60 = 2131100686;

    public static @androidx.annotation.ColorRes int white_70 = 2131100687;

    public static @androidx.annotation.ColorRes int white_80 = 2131100688;

    public static @androidx.annotation.ColorRes int white_90 = 2131100689;

    public static @androidx.annotation.ColorRes int yellow_100 = 2131100690;

    public static @androidx.annotation.ColorRes int yellow_200 = 2131100691;

    public static @androidx.annotation.ColorRes int yellow_300 = 2131100692;

    public static @androidx.annotation.ColorRes int yellow_400 = 2131100693;

    public static @androidx.annotation.ColorRes int yellow_50 = 2131100694;

    public static @androidx.annotation.ColorRes int yellow_500 = 2131100695;

    public static @androidx.annotation.ColorRes int yellow_600 = 2131100696;

    public static @androidx.annotation.ColorRes int yellow_700 = 2131100697;

    public static @androidx.annotation.ColorRes int yellow_800 = 2131100698;

    public static @androidx.annotation.ColorRes int yellow_900 = 2131100699;

    public static @androidx.annotation.ColorRes int yellow_light_1 = 2131100700;

    public static @androidx.annotation.ColorRes int yellow_light_2 = 2131100701;

    public static @androidx.annotation.ColorRes int yellow_light_3 = 2131100702;

    public static @androidx.annotation.ColorRes int yellow_orange_dark = 2131100703;

    public static @androidx.annotation.ColorRes int yellow_orange_light = 2131100704;

    public static @androidx.annotation.ColorRes int yellow_orange_medium = 2131100705;

    public static @androidx.annotation.ColorRes int yellow_pastel_1 = 2131100706;

    public static @androidx.annotation.ColorRes int yellow_pastel_2 = 2131100707;

    public static @androidx.annotation.ColorRes int yellow_pastel_3 = 2131100708;
  }

  public static final class dimen {
    private dimen() {}

    public static @androidx.annotation.DimenRes int player_height_normal = 2131166007;

    public static @androidx.annotation.DimenRes int top10_hero_height = 2131166017;

    public static @androidx.annotation.DimenRes int top10_overview_line_height = 2131166018;

    public static @androidx.annotation.DimenRes int top10_poster_h = 2131166019;

    public static @androidx.annotation.DimenRes int top10_poster_w = 2131166020;

    public static @androidx.annotation.DimenRes int top10_rating_text = 2131166021;

    public static @androidx.annotation.DimenRes int top10_row_min_height = 2131166022;

    public static @androidx.annotation.DimenRes int top10_subtitle_line_height = 2131166023;

    public static @androidx.annotation.DimenRes int top10_title_line_height = 2131166024;

    public static @androidx.annotation.DimenRes int top10_title_text = 2131166025;
  }

  public static final class drawable {
    private drawable() {}

    public static @androidx.annotation.DrawableRes int background_gradient = 2131230842;

    public static @androidx.annotation.DrawableRes int banner = 2131230843;

    public static @androidx.annotation.DrawableRes int bg_alert = 2131230844;

    public static @androidx.annotation.DrawableRes int bg_button_primary = 2131230845;

    public static @androidx.annotation.DrawableRes int bg_button_rounded = 2131230846;

    public static @androidx.annotation.DrawableRes int bg_button_secondary = 2131230847;

    public static @androidx.annotation.DrawableRes int bg_button_selector = 2131230848;

    public static @androidx.annotation.DrawableRes int bg_card_focused = 2131230849;

    public static @androidx.annotation.DrawableRes int bg_card_rounded = 2131230850;

    public static @androidx.annotation.DrawableRes int bg_card_selector = 2131230851;

    public static @androidx.annotation.DrawableRes int bg_categoria = 2131230852;

    public static @androidx.annotation.DrawableRes int bg_categoria_normal = 2131230853;

    public static @androidx.annotation.DrawableRes int bg_categoria_selecionada = 2131230854;

    public static @androidx.annotation.DrawableRes int bg_glass = 2131230855;

    public static @androidx.annotation.DrawableRes int bg_glass_button = 2131230856;

    public static @androidx.annotation.DrawableRes int bg_glass_morph = 2131230857;

    public static @androidx.annotation.DrawableRes int bg_input_dark = 2131230858;

    public static @androidx.annotation.DrawableRes int bg_input_rounded = 2131230859;

    public static @androidx.annotation.DrawableRes int bg_match_time = 2131230860;

    public static @androidx.annotation.DrawableRes int bg_qr_code = 2131230861;

    public static @androidx.annotation.DrawableRes int bg_rating_badge = 2131230862;

    public static @androidx.annotation.DrawableRes int bg_recent_badge = 2131230863;

    public static @androidx.annotation.DrawableRes int bg_user_box = 2131230864;

    public static @androidx.annotation.DrawableRes int bg_user_info = 2131230865;

    public static @androidx.annotation.DrawableRes int bgapp_item_focused = 2131230866;

    public static @androidx.annotation.DrawableRes int bgapp_item_normal = 2131230867;

    public static @androidx.annotation.DrawableRes int botao_assistir_focado = 2131230868;

    public static @androidx.annotation.DrawableRes int botao_assistir_normal = 2131230869;

    public static @androidx.annotation.DrawableRes int botao_assistir_pressionado = 2131230870;

    public static @androidx.annotation.DrawableRes int botao_assistir_selector = 2131230871;

    public static @androidx.annotation.DrawableRes int botao_focado = 2131230872;

    public static @androidx.annotation.DrawableRes int botao_foco_selector = 2131230873;

    public static @androidx.annotation.DrawableRes int botao_normal = 2131230874;

    public static @androidx.annotation.DrawableRes int botao_pressionado = 2131230875;

    public static @androidx.annotation.DrawableRes int botao_renovar_selector = 2131230876;

    public static @androidx.annotation.DrawableRes int botao_selector = 2131230877;

    public static @androidx.annotation.DrawableRes int botao_selector_pagamento = 2131230878;

    public static @androidx.annotation.DrawableRes int botao_selector_recarregar = 2131230879;

    public static @androidx.annotation.DrawableRes int btn_login_selector = 2131230884;

    public static @androidx.annotation.DrawableRes int button_primary = 2131230889;

    public static @androidx.annotation.DrawableRes int button_secondary = 2131230890;

    public static @androidx.annotation.DrawableRes int dialog_background = 2131230896;

    public static @androidx.annotation.DrawableRes int fundo = 2131230976;

    public static @androidx.annotation.DrawableRes int futbol = 2131230977;

    public static @androidx.annotation.DrawableRes int gradient_overlay = 2131230978;

    public static @androidx.annotation.DrawableRes int hero_card_focus = 2131230979;

    public static @androidx.annotation.DrawableRes int hero_dark_gradient = 2131230980;

    public static @androidx.annotation.DrawableRes int hero_right_gradient = 2131230981;

    public static @androidx.annotation.DrawableRes int ic_arrow_back = 2131230982;

    public static @androidx.annotation.DrawableRes int ic_arrow_back_focused = 2131230984;

    public static @androidx.annotation.DrawableRes int ic_arrow_back_pressed = 2131230985;

    public static @androidx.annotation.DrawableRes int ic_arrow_left = 2131230986;

    public static @androidx.annotation.DrawableRes int ic_arrow_right = 2131230987;

    public static @androidx.annotation.DrawableRes int ic_banner = 2131230988;

    public static @androidx.annotation.DrawableRes int ic_check = 2131230995;

    public static @androidx.annotation.DrawableRes int ic_close = 2131230998;

    public static @androidx.annotation.DrawableRes int ic_culturais = 2131230999;

    public static @androidx.annotation.DrawableRes int ic_default = 2131231000;

    public static @androidx.annotation.DrawableRes int ic_dns = 2131231001;

    public static @androidx.annotation.DrawableRes int ic_error = 2131231002;

    public static @androidx.annotation.DrawableRes int ic_favorite = 2131231003;

    public static @androidx.annotation.DrawableRes int ic_favorite_border = 2131231004;

    public static @androidx.annotation.DrawableRes int ic_launcher_background = 2131231006;

    public static @androidx.annotation.DrawableRes int ic_launcher_foreground = 2131231007;

    public static @androidx.annotation.DrawableRes int ic_loading = 2131231008;

    public static @androidx.annotation.DrawableRes int ic_lock_login = 2131231009;

    public static @androidx.annotation.DrawableRes int ic_logout = 2131231010;

    public static @androidx.annotation.DrawableRes int ic_movie = 2131231014;

    public static @androidx.annotation.DrawableRes int ic_placeholder = 2131231019;

    public static @androidx.annotation.DrawableRes int ic_play = 2131231020;

    public static @androidx.annotation.DrawableRes int ic_qrcode = 2131231021;

    public static @androidx.annotation.DrawableRes int ic_reload = 2131231022;

    public static @androidx.annotation.DrawableRes int ic_search = 2131231023;

    public static @androidx.annotation.DrawableRes int ic_search_empty = 2131231025;

    public static @androidx.annotation.DrawableRes int ic_soccer_ball = 2131231026;

    public static @androidx.annotation.DrawableRes int ic_sports = 2131231027;

    public static @androidx.annotation.DrawableRes int ic_star = 2131231028;

    public static @androidx.annotation.DrawableRes int ic_user = 2131231029;

    public static @androidx.annotation.DrawableRes int ic_user_circle = 2131231030;

    public static @androidx.annotation.DrawableRes int ic_user_login = 2131231031;

    public static @androidx.annotation.DrawableRes int ic_warning = 2131231032;

    public static @androidx.annotation.DrawableRes int imgslc = 2131231033;

    public static @androidx.annotation.DrawableRes int input_login_background = 2131231034;

    public static @androidx.annotation.DrawableRes int item_background_barra = 2131231035;

    public static @androidx.annotation.DrawableRes int item_background_selector = 2131231036;

    public static @androidx.annotation.DrawableRes int item_background_selector_categoria = 2131231037;

    public static @androidx.annotation.DrawableRes int item_canal_background = 2131231038;

    public static @androidx.annotation.DrawableRes int item_categoria_background = 2131231039;

    public static @androidx.annotation.DrawableRes int itemapp_background_selector = 2131231040;

    public static @androidx.annotation.DrawableRes int kids = 2131231041;

    public static @androidx.annotation.DrawableRes int loader = 2131231042;

    public static @androidx.annotation.DrawableRes int loading_animation = 2131231043;

    public static @androidx.annotation.DrawableRes int logo = 2131231044;

    public static @androidx.annotation.DrawableRes int logo_futebol = 2131231045;

    public static @androidx.annotation.DrawableRes int logo_placeholder = 2131231046;

    public static @androidx.annotation.DrawableRes int modal_background = 2131231077;

    public static @androidx.annotation.DrawableRes int modal_user_background = 2131231078;

    public static @androidx.annotation.DrawableRes int placeholder = 2131231130;

    public static @androidx.annotation.DrawableRes int placeholder_image = 2131231131;

    public static @androidx.annotation.DrawableRes int player_background_selector = 2131231132;

    public static @androidx.annotation.DrawableRes int player_selected_border = 2131231133;

    public static @androidx.annotation.DrawableRes int qr_code_background = 2131231134;

    public static @androidx.annotation.DrawableRes int renovar = 2131231135;

    public static @androidx.annotation.DrawableRes int rounded_corners = 2131231136;

    public static @androidx.annotation.DrawableRes int search = 2131231137;

    public static @androidx.annotation.DrawableRes int selector_arrow_back = 2131231138;

    public static @androidx.annotation.DrawableRes int selector_simple_border = 2131231139;

    public static @androidx.annotation.DrawableRes int sports = 2131231140;

    public static @androidx.annotation.DrawableRes int uni_renbelio = 2131231144;

    public static @androidx.annotation.DrawableRes int user = 2131231145;

    public static @androidx.annotation.DrawableRes int venc = 2131231146;

    public static @androidx.annotation.DrawableRes int wifi = 2131231147;
  }

  public static final class id {
    private id() {}

    public static @androidx.annotation.IdRes int banner_image = 2131361882;

    public static @androidx.annotation.IdRes int btnAbrirLink = 2131361894;

    public static @androidx.annotation.IdRes int btnBack = 2131361895;

    public static @androidx.annotation.IdRes int btnCanais = 2131361896;

    public static @androidx.annotation.IdRes int btnCancelModal = 2131361897;

    public static @androidx.annotation.IdRes int btnCancelar = 2131361898;

    public static @androidx.annotation.IdRes int btnCarregar = 2131361899;

    public static @androidx.annotation.IdRes int btnChangeDns = 2131361900;

    public static @androidx.annotation.IdRes int btnClear = 2131361901;

    public static @androidx.annotation.IdRes int btnCopiarLink = 2131361902;

    public static @androidx.annotation.IdRes int btnDestaqueSlc = 2131361903;

    public static @androidx.annotation.IdRes int btnEntrar = 2131361904;

    public static @androidx.annotation.IdRes int btnExitApp = 2131361905;

    public static @androidx.annotation.IdRes int btnFavVod = 2131361906;

    public static @androidx.annotation.IdRes int btnFavoritar = 2131361907;

    public static @androidx.annotation.IdRes int btnFavorite = 2131361908;

    public static @androidx.annotation.IdRes int btnFechar = 2131361909;

    public static @androidx.annotation.IdRes int btnFecharPayment = 2131361910;

    public static @androidx.annotation.IdRes int btnFilmes = 2131361911;

    public static @androidx.annotation.IdRes int btnGerarQrCode = 2131361912;

    public static @androidx.annotation.IdRes int btnGoLogin = 2131361913;

    public static @androidx.annotation.IdRes int btnJogos = 2131361914;

    public static @androidx.annotation.IdRes int btnKids = 2131361915;

    public static @androidx.annotation.IdRes int btnLogin = 2131361916;

    public static @androidx.annotation.IdRes int btnNovidadesSlc = 2131361917;

    public static @androidx.annotation.IdRes int btnOkVencimento = 2131361918;

    public static @androidx.annotation.IdRes int btnPaySlc = 2131361919;

    public static @androidx.annotation.IdRes int btnPlayCard = 2131361920;

    public static @androidx.annotation.IdRes int btnPlayLayout = 2131361921;

    public static @androidx.annotation.IdRes int btnRecarregar = 2131361922;

    public static @androidx.annotation.IdRes int btnReproduzir = 2131361923;

    public static @androidx.annotation.IdRes int btnRetry = 2131361924;

    public static @androidx.annotation.IdRes int btnSair = 2131361925;

    public static @androidx.annotation.IdRes int btnSearch = 2131361926;

    public static @androidx.annotation.IdRes int btnSeries = 2131361927;

    public static @androidx.annotation.IdRes int btnTesteAutomatico = 2131361928;

    public static @androidx.annotation.IdRes int btnTrocarServidor = 2131361929;

    public static @androidx.annotation.IdRes int btnVerificarPagamento = 2131361930;

    public static @androidx.annotation.IdRes int btnVoltar = 2131361931;

    public static @androidx.annotation.IdRes int btn_next = 2131361932;

    public static @androidx.annotation.IdRes int btn_prev = 2131361933;

    public static @androidx.annotation.IdRes int cardBackgroundContainer = 2131361939;

    public static @androidx.annotation.IdRes int cardCover = 2131361940;

    public static @androidx.annotation.IdRes int cardEpisodios = 2131361941;

    public static @androidx.annotation.IdRes int cardSinopse = 2131361942;

    public static @androidx.annotation.IdRes int cardTemporadas = 2131361943;

    public static @androidx.annotation.IdRes int channel_info_bar = 2131361953;

    public static @androidx.annotation.IdRes int channel_list_overlay = 2131361954;

    public static @androidx.annotation.IdRes int chipRating = 2131361957;

    public static @androidx.annotation.IdRes int chipYear = 2131361958;

    public static @androidx.annotation.IdRes int containerBotoes = 2131361973;

    public static @androidx.annotation.IdRes int contentView = 2131361976;

    public static @androidx.annotation.IdRes int edtPass = 2131362024;

    public static @androidx.annotation.IdRes int edtUrl = 2131362025;

    public static @androidx.annotation.IdRes int edtUser = 2131362026;

    public static @androidx.annotation.IdRes int emptyIcon = 2131362029;

    public static @androidx.annotation.IdRes int emptyMessage = 2131362030;

    public static @androidx.annotation.IdRes int emptyState = 2131362031;

    public static @androidx.annotation.IdRes int emptyTitle = 2131362032;

    public static @androidx.annotation.IdRes int epgPanelRoot = 2131362038;

    public static @androidx.annotation.IdRes int epg_channel_info = 2131362039;

    public static @androidx.annotation.IdRes int epg_overlay = 2131362040;

    public static @androidx.annotation.IdRes int epg_progress_bar = 2131362041;

    public static @androidx.annotation.IdRes int exoPlayerView = 2131362043;

    public static @androidx.annotation.IdRes int fragment_container = 2131362112;

    public static @androidx.annotation.IdRes int fragment_container_series = 2131362113;

    public static @androidx.annotation.IdRes int gifLoader = 2131362119;

    public static @androidx.annotation.IdRes int glassOverlay = 2131362120;

    public static @androidx.annotation.IdRes int header = 2131362128;

    public static @androidx.annotation.IdRes int headerLayout = 2131362129;

    public static @androidx.annotation.IdRes int heroCard = 2131362131;

    public static @androidx.annotation.IdRes int icCategoria = 2131362139;

    public static @androidx.annotation.IdRes int image_slc = 2131362146;

    public static @androidx.annotation.IdRes int image_slclogo = 2131362147;

    public static @androidx.annotation.IdRes int imgBackground = 2131362148;

    public static @androidx.annotation.IdRes int imgCapaFilme = 2131362149;

    public static @androidx.annotation.IdRes int imgEpisodioCover = 2131362150;

    public static @androidx.annotation.IdRes int imgFav = 2131362151;

    public static @androidx.annotation.IdRes int imgKidsCover = 2131362152;

    public static @androidx.annotation.IdRes int imgLogo = 2131362153;

    public static @androidx.annotation.IdRes int imgLogoCanal = 2131362154;

    public static @androidx.annotation.IdRes int imgPoster = 2131362155;

    public static @androidx.annotation.IdRes int imgQrCode = 2131362156;

    public static @androidx.annotation.IdRes int imgQrCodePayment = 2131362157;

    public static @androidx.annotation.IdRes int imgReload = 2131362158;

    public static @androidx.annotation.IdRes int imgSair = 2131362159;

    public static @androidx.annotation.IdRes int imgSerieCover = 2131362160;

    public static @androidx.annotation.IdRes int imgVodStreamCover = 2131362161;

    public static @androidx.annotation.IdRes int imgWifi = 2131362162;

    public static @androidx.annotation.IdRes int img_channel_logo = 2131362163;

    public static @androidx.annotation.IdRes int inUsuario = 2131362165;

    public static @androidx.annotation.IdRes int inputSearch = 2131362169;

    public static @androidx.annotation.IdRes int ivAwayTeam = 2131362176;

    public static @androidx.annotation.IdRes int ivHeroBackdrop = 2131362177;

    public static @androidx.annotation.IdRes int ivHeroPoster = 2131362178;

    public static @androidx.annotation.IdRes int ivHomeTeam = 2131362179;

    public static @androidx.annotation.IdRes int ivPoster = 2131362180;

    public static @androidx.annotation.IdRes int jogos_root = 2131362181;

    public static @androidx.annotation.IdRes int labelSinopse = 2131362184;

    public static @androidx.annotation.IdRes int layoutvencimento = 2131362187;

    public static @androidx.annotation.IdRes int lblEpisodios = 2131362188;

    public static @androidx.annotation.IdRes int lblTemporadas = 2131362189;

    public static @androidx.annotation.IdRes int left_panel = 2131362192;

    public static @androidx.annotation.IdRes int linearLayout = 2131362197;

    public static @androidx.annotation.IdRes int loadingContainer = 2131362200;

    public static @androidx.annotation.IdRes int loadingImage = 2131362201;

    public static @androidx.annotation.IdRes int loadingText = 2131362202;

    public static @androidx.annotation.IdRes int loadingView = 2131362203;

    public static @androidx.annotation.IdRes int logo = 2131362205;

    public static @androidx.annotation.IdRes int mainContainer = 2131362208;

    public static @androidx.annotation.IdRes int modalAdditionalMessage = 2131362239;

    public static @androidx.annotation.IdRes int modalContainer = 2131362240;

    public static @androidx.annotation.IdRes int modalProgressBar = 2131362241;

    public static @androidx.annotation.IdRes int modalProgressContainer = 2131362242;

    public static @androidx.annotation.IdRes int modalStatusMessage = 2131362243;

    public static @androidx.annotation.IdRes int navigation_buttons = 2131362283;

    public static @androidx.annotation.IdRes int playerView = 2131362331;

    public static @androidx.annotation.IdRes int playerViewSeries = 2131362332;

    public static @androidx.annotation.IdRes int player_container = 2131362333;

    public static @androidx.annotation.IdRes int player_view = 2131362334;

    public static @androidx.annotation.IdRes int posterContainer = 2131362338;

    public static @androidx.annotation.IdRes int progress = 2131362340;

    public static @androidx.annotation.IdRes int progressBar = 2131362341;

    public static @androidx.annotation.IdRes int progress_bar = 2131362342;

    public static @androidx.annotation.IdRes int qrCodeContainer = 2131362345;

    public static @androidx.annotation.IdRes int qrCodeImage = 2131362346;

    public static @androidx.annotation.IdRes int recycler_canais = 2131362350;

    public static @androidx.annotation.IdRes int recycler_canais_player = 2131362351;

    public static @androidx.annotation.IdRes int recycler_categorias = 2131362352;

    public static @androidx.annotation.IdRes int recycler_categorias_player = 2131362353;

    public static @androidx.annotation.IdRes int resultsCard = 2131362355;

    public static @androidx.annotation.IdRes int right_panel = 2131362360;

    public static @androidx.annotation.IdRes int rvCategorias = 2131362365;

    public static @androidx.annotation.IdRes int rvEpisodios = 2131362366;

    public static @androidx.annotation.IdRes int rvFilmes = 2131362367;

    public static @androidx.annotation.IdRes int rvFilmesCategoria = 2131362368;

    public static @androidx.annotation.IdRes int rvKids = 2131362369;

    public static @androidx.annotation.IdRes int rvSearchResult = 2131362370;

    public static @androidx.annotation.IdRes int rvSeries = 2131362371;

    public static @androidx.annotation.IdRes int rvSportsEvents = 2131362372;

    public static @androidx.annotation.IdRes int rvTemporadas = 2131362373;

    public static @androidx.annotation.IdRes int rvTop10 = 2131362374;

    public static @androidx.annotation.IdRes int searchCard = 2131362385;

    public static @androidx.annotation.IdRes int search_root = 2131362394;

    public static @androidx.annotation.IdRes int series_player_root = 2131362400;

    public static @androidx.annotation.IdRes int sideImage = 2131362407;

    public static @androidx.annotation.IdRes int text_unitvslc = 2131362470;

    public static @androidx.annotation.IdRes int top10_root = 2131362484;

    public static @androidx.annotation.IdRes int top_bar = 2131362486;

    public static @androidx.annotation.IdRes int tvAddedInfo = 2131362496;

    public static @androidx.annotation.IdRes int tvAwayTeam = 2131362497;

    public static @androidx.annotation.IdRes int tvEmptyState = 2131362498;

    public static @androidx.annotation.IdRes int tvHeader = 2131362499;

    public static @androidx.annotation.IdRes int tvHeroOverview = 2131362500;

    public static @androidx.annotation.IdRes int tvHeroRating = 2131362501;

    public static @androidx.annotation.IdRes int tvHeroSubtitle = 2131362502;

    public static @androidx.annotation.IdRes int tvHeroTitle = 2131362503;

    public static @androidx.annotation.IdRes int tvHomeTeam = 2131362504;

    public static @androidx.annotation.IdRes int tvLeague = 2131362505;

    public static @androidx.annotation.IdRes int tvMatchDate = 2131362506;

    public static @androidx.annotation.IdRes int tvMatchTime = 2131362507;

    public static @androidx.annotation.IdRes int tvRankNumber = 2131362508;

    public static @androidx.annotation.IdRes int tvRatingBadge = 2131362509;

    public static @androidx.annotation.IdRes int tvResultsCount = 2131362510;

    public static @androidx.annotation.IdRes int tvSectionTitle = 2131362511;

    public static @androidx.annotation.IdRes int tvTitle = 2131362512;

    public static @androidx.annotation.IdRes int tvVenue = 2131362513;

    public static @androidx.annotation.IdRes int txtCategoria = 2131362514;

    public static @androidx.annotation.IdRes int txtCategoriaCanal = 2131362515;

    public static @androidx.annotation.IdRes int txtCategoriaNome = 2131362516;

    public static @androidx.annotation.IdRes int txtContador = 2131362517;

    public static @androidx.annotation.IdRes int txtDeviceId = 2131362518;

    public static @androidx.annotation.IdRes int txtDiasRestantes = 2131362519;

    public static @androidx.annotation.IdRes int txtDuracao = 2131362520;

    public static @androidx.annotation.IdRes int txtEpgAgora = 2131362521;

    public static @androidx.annotation.IdRes int txtEpgAgoraPlayer = 2131362522;

    public static @androidx.annotation.IdRes int txtEpgProximo = 2131362523;

    public static @androidx.annotation.IdRes int txtEpgProximoPlayer = 2131362524;

    public static @androidx.annotation.IdRes int txtEpisodioPlot = 2131362525;

    public static @androidx.annotation.IdRes int txtEpisodioTitle = 2131362526;

    public static @androidx.annotation.IdRes int txtErrorMessage = 2131362527;

    public static @androidx.annotation.IdRes int txtHoraAtual = 2131362528;

    public static @androidx.annotation.IdRes int txtInfoDispositivo = 2131362529;

    public static @androidx.annotation.IdRes int txtLogin = 2131362530;

    public static @androidx.annotation.IdRes int txtMensagem = 2131362531;

    public static @androidx.annotation.IdRes int txtMensagemVencimento = 2131362532;

    public static @androidx.annotation.IdRes int txtMessage = 2131362533;

    public static @androidx.annotation.IdRes int txtMessagePayment = 2131362534;

    public static @androidx.annotation.IdRes int txtNomeCanal = 2131362535;

    public static @androidx.annotation.IdRes int txtNomeCanalItem = 2131362536;

    public static @androidx.annotation.IdRes int txtQRCodeLabel = 2131362537;

    public static @androidx.annotation.IdRes int txtSerieName = 2131362538;

    public static @androidx.annotation.IdRes int txtSeriePlot = 2131362539;

    public static @androidx.annotation.IdRes int txtSinopse = 2131362540;

    public static @androidx.annotation.IdRes int txtStatus = 2131362541;

    public static @androidx.annotation.IdRes int txtSubtitulo = 2131362542;

    public static @androidx.annotation.IdRes int txtTempoRestante = 2131362543;

    public static @androidx.annotation.IdRes int txtTemporada = 2131362544;

    public static @androidx.annotation.IdRes int txtTesteServidor = 2131362545;

    public static @androidx.annotation.IdRes int txtTitulo = 2131362546;

    public static @androidx.annotation.IdRes int txtTituloPrincipal = 2131362547;

    public static @androidx.annotation.IdRes int txtUsuario = 2131362548;

    public static @androidx.annotation.IdRes int txtUsuarioLogado = 2131362549;

    public static @androidx.annotation.IdRes int txtVencimento = 2131362550;

    public static @androidx.annotation.IdRes int txtVerTodos = 2131362551;

    public static @androidx.annotation.IdRes int txtVodStreamName = 2131362552;

    public static @androidx.annotation.IdRes int txt_channel_name = 2131362553;

    public static @androidx.annotation.IdRes int txt_epg_next = 2131362554;

    public static @androidx.annotation.IdRes int txt_epg_now = 2131362555;

    public static @androidx.annotation.IdRes int txt_logo = 2131362556;

    public static @androidx.annotation.IdRes int txt_time_remaining = 2131362557;

    public static @androidx.annotation.IdRes int url_bar = 2131362562;

    public static @androidx.annotation.IdRes int userBox = 2131362564;

    public static @androidx.annotation.IdRes int vod_root = 2131362575;

    public static @androidx.annotation.IdRes int webView = 2131362576;
  }

  public static final class layout {
    private layout() {}

    public static @androidx.annotation.LayoutRes int activity_error = 2131558428;

    public static @androidx.annotation.LayoutRes int activity_filmes = 2131558429;

    public static @androidx.annotation.LayoutRes int activity_kids = 2131558430;

    public static @androidx.annotation.LayoutRes int activity_login = 2131558431;

    public static @androidx.annotation.LayoutRes int activity_login_us = 2131558432;

    public static @androidx.annotation.LayoutRes int activity_main = 2131558433;

    public static @androidx.annotation.LayoutRes int activity_player = 2131558434;

    public static @androidx.annotation.LayoutRes int activity_qrcode_payment = 2131558435;

    public static @androidx.annotation.LayoutRes int activity_search = 2131558436;

    public static @androidx.annotation.LayoutRes int activity_series = 2131558437;

    public static @androidx.annotation.LayoutRes int activity_series_detalhe = 2131558438;

    public static @androidx.annotation.LayoutRes int activity_series_player = 2131558439;

    public static @androidx.annotation.LayoutRes int activity_splash = 2131558440;

    public static @androidx.annotation.LayoutRes int activity_user_info = 2131558441;

    public static @androidx.annotation.LayoutRes int activity_vod_player = 2131558442;

    public static @androidx.annotation.LayoutRes int activity_webview = 2131558443;

    public static @androidx.annotation.LayoutRes int custom_exo_controller = 2131558445;

    public static @androidx.annotation.LayoutRes int dialog_expired = 2131558461;

    public static @androidx.annotation.LayoutRes int dialog_payment_qrcode = 2131558462;

    public static @androidx.annotation.LayoutRes int dialog_vencimento = 2131558463;

    public static @androidx.annotation.LayoutRes int fragment_banner_simple = 2131558474;

    public static @androidx.annotation.LayoutRes int fragment_canais = 2131558475;

    public static @androidx.annotation.LayoutRes int fragment_destaques = 2131558476;

    public static @androidx.annotation.LayoutRes int fragment_filmes = 2131558477;

    public static @androidx.annotation.LayoutRes int fragment_jogos = 2131558478;

    public static @androidx.annotation.LayoutRes int fragment_kids = 2131558479;

    public static @androidx.annotation.LayoutRes int fragment_native_sports = 2131558480;

    public static @androidx.annotation.LayoutRes int fragment_search = 2131558481;

    public static @androidx.annotation.LayoutRes int fragment_series = 2131558482;

    public static @androidx.annotation.LayoutRes int fragment_series_detalhe = 2131558483;

    public static @androidx.annotation.LayoutRes int fragment_series_vertical = 2131558484;

    public static @androidx.annotation.LayoutRes int item_canal = 2131558487;

    public static @androidx.annotation.LayoutRes int item_categoria = 2131558488;

    public static @androidx.annotation.LayoutRes int item_categoria_vertical = 2131558489;

    public static @androidx.annotation.LayoutRes int item_categoria_vertical_kids = 2131558490;

    public static @androidx.annotation.LayoutRes int item_categoria_vertical_series = 2131558491;

    public static @androidx.annotation.LayoutRes int item_destaque = 2131558492;

    public static @androidx.annotation.LayoutRes int item_episodio = 2131558493;

    public static @androidx.annotation.LayoutRes int item_kids = 2131558494;

    public static @androidx.annotation.LayoutRes int item_kids_stream = 2131558495;

    public static @androidx.annotation.LayoutRes int item_search_header = 2131558496;

    public static @androidx.annotation.LayoutRes int item_serie = 2131558497;

    public static @androidx.annotation.LayoutRes int item_serie_search = 2131558498;

    public static @androidx.annotation.LayoutRes int item_serie_stream = 2131558499;

    public static @androidx.annotation.LayoutRes int item_sport_event = 2131558500;

    public static @androidx.annotation.LayoutRes int item_temporada = 2131558501;

    public static @androidx.annotation.LayoutRes int item_vod_stream = 2131558502;

    public static @androidx.annotation.LayoutRes int modal_filme_detalhes = 2131558522;

    public static @androidx.annotation.LayoutRes int modal_progress = 2131558523;

    public static @androidx.annotation.LayoutRes int view_epg_panel = 2131558575;
  }

  public static final class mipmap {
    private mipmap() {}

    public static @androidx.annotation.DrawableRes int ic_banner = 2131689472;

    public static @androidx.annotation.DrawableRes int ic_banner_foreground = 2131689473;

    public static @androidx.annotation.DrawableRes int ic_channel = 2131689474;

    public static @androidx.annotation.DrawableRes int ic_channel_foreground = 2131689475;

    public static @androidx.annotation.DrawableRes int ic_launcher = 2131689476;

    public static @androidx.annotation.DrawableRes int ic_launcher_foreground = 2131689477;

    public static @androidx.annotation.DrawableRes int ic_launcher_round = 2131689478;
  }

  public static final class string {
    private string() {}

    public static @androidx.annotation.StringRes int _00_00 = 2131820544;

    public static @androidx.annotation.StringRes int app_name = 2131820573;

    public static @androidx.annotation.StringRes int atualizar = 2131820575;

    public static @androidx.annotation.StringRes int busca = 2131820583;

    public static @androidx.annotation.StringRes int canais = 2131820591;

    public static @androidx.annotation.StringRes int conectar = 2131820598;

    public static @androidx.annotation.StringRes int digite_seu_usu_rio = 2131820603;

    public static @androidx.annotation.StringRes int digite_sua_senha = 2131820604;

    public static @androidx.annotation.StringRes int digite_suas_credenciais = 2131820605;

    public static @androidx.annotation.StringRes int dns = 2131820606;

    public static @androidx.annotation.StringRes int episodio_cover_image = 2131820608;

    public static @androidx.annotation.StringRes int error_loading_events = 2131820611;

    public static @androidx.annotation.StringRes int expira_n_a = 2131820666;

    public static @androidx.annotation.StringRes int fechar_aplicativo = 2131820670;

    public static @androidx.annotation.StringRes int filmes = 2131820671;

    public static @androidx.annotation.StringRes int futebol = 2131820672;

    public static @androidx.annotation.StringRes int imagem_slc = 2131820675;

    public static @androidx.annotation.StringRes int imgsport = 2131820676;

    public static @androidx.annotation.StringRes int info_usuario = 2131820679;

    public static @androidx.annotation.StringRes int insira_seus_dados_abaixo = 2131820680;

    public static @androidx.annotation.StringRes int ir_para_login = 2131820681;

    public static @androidx.annotation.StringRes int kids = 2131820683;

    public static @androidx.annotation.StringRes int lista_de_canais = 2131820684;

    public static @androidx.annotation.StringRes int logo = 2131820685;

    public static @androidx.annotation.StringRes int logo_login = 2131820686;

    public static @androidx.annotation.StringRes int mensagem_de_erro = 2131820787;

    public static @androidx.annotation.StringRes int no_sports_events = 2131820853;

    public static @androidx.annotation.StringRes int pagar = 2131820857;

    public static @androidx.annotation.StringRes int playertv = 2131820863;

    public static @androidx.annotation.StringRes int promo = 2131820864;

    public static @androidx.annotation.StringRes int s_ries = 2131820867;

    public static @androidx.annotation.StringRes int sair = 2131820868;

    public static @androidx.annotation.StringRes int sairapp = 2131820869;

    public static @androidx.annotation.StringRes int seja_bem_vindo = 2131820874;

    public static @androidx.annotation.StringRes int seja_bem_vindo_presione_ok_no_player_para_reproduzir_em_tela_cheia = 2131820875;

    public static @androidx.annotation.StringRes int serie_cover_image = 2131820877;

    public static @androidx.annotation.StringRes int tentar_novamente = 2131820884;

    public static @androidx.annotation.StringRes int todo = 2131820885;

    public static @androidx.annotation.StringRes int top_filmes = 2131820888;

    public static @androidx.annotation.StringRes int unitv_slc = 2131820889;

    public static @androidx.annotation.StringRes int userlogin = 2131820890;

    public static @androidx.annotation.StringRes int vencimento = 2131820891;

    public static @androidx.annotation.StringRes int vod_image_desc = 2131820892;

    public static @androidx.annotation.StringRes int vod_stream_cover_image = 2131820893;

    public static @androidx.annotation.StringRes int wifi = 2131820894;
  }

  public static final class style {
    private style() {}

    public static @androidx.annotation.StyleRes int Theme_UniTV = 2131886745;

    public static @androidx.annotation.StyleRes int Theme_UniTV_AzulSXPRO = 2131886746;

    public static @androidx.annotation.StyleRes int Theme_UniTV_AzulSXPRO_Light = 2131886747;

    public static @androidx.annotation.StyleRes int Theme_UniTV_AzulSXPRO_Light_RenbeLio = 2131886748;

    public static @androidx.annotation.StyleRes int Theme_UniTV_AzulSXPRO_RenbeLio = 2131886749;

    public static @androidx.annotation.StyleRes int Theme_UniTV_Orange = 2131886750;

    public static @androidx.annotation.StyleRes int Theme_UniTV_Orange_Light = 2131886751;

    public static @androidx.annotation.StyleRes int Theme_UniTV_Orange_Light_RenbeLio = 2131886752;

    public static @androidx.annotation.StyleRes int Theme_UniTV_Orange_RenbeLio = 2131886753;

    public static @androidx.annotation.StyleRes int Theme_UniTV_Purple = 2131886754;

    public static @androidx.annotation.StyleRes int Theme_UniTV_Purple_Light = 2131886755;

    public static @androidx.annotation.StyleRes int Theme_UniTV_Purple_RenbeLio = 2131886756;

    public static @androidx.annotation.StyleRes int Theme_UniTV_RenbeLio = 2131886757;

    public static @androidx.annotation.StyleRes int Widget_UniTV_Button_AzulSXPRO = 2131887249;

    public static @androidx.annotation.StyleRes int Widget_UniTV_Button_Orange = 2131887250;

    public static @androidx.annotation.StyleRes int Widget_UniTV_Button_Purple = 2131887251;

    public static @androidx.annotation.StyleRes int Widget_UniTV_CardView_AzulSXPRO = 2131887252;

    public static @androidx.annotation.StyleRes int Widget_UniTV_CardView_Orange = 2131887253;

    public static @androidx.annotation.StyleRes int Widget_UniTV_CardView_Purple = 2131887254;

    public static @androidx.annotation.StyleRes int Widget_UniTV_ProgressBar_AzulSXPRO = 2131887255;

    public static @androidx.annotation.StyleRes int roundedCorners = 2131887256;
  }

  public static final class xml {
    private xml() {}

    public static @androidx.annotation.XmlRes int backup_rules = 2132017152;

    public static @androidx.annotation.XmlRes int data_extraction_rules = 2132017153;

    public static @androidx.annotation.XmlRes int file_paths = 2132017154;

    public static @androidx.annotation.XmlRes int network_security_config = 2132017155;
  }
}
