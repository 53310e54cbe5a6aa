/*
 * Holds int constants keyed by drawable names, all as static fields of one final class. Most are
 * set inline, which makes them compile-time constants: any class that reads them gets the value
 * copied in when that class is compiled. The three star entries are blank finals assigned in the
 * static initializer, so code that reads them loads this class and gets the value set there at run
 * time. In declaration order the values only rise, and no two fields share a value.
 */
package com.draveria.ratingbar_lib;

/**
 * Final, so it cannot be subclassed. It has only static fields, so an instance would carry no
 * state of its own.
 */
public final class DrawableResources
{
  /**
   * Values mostly go up by one per entry, but some numbers are skipped. For example,
   * abc_btn_check_material is 2131165218 and the next entry is 2131165220, so an entry's value
   * cannot be worked out from its position in the list.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131165215;
  public static final int abc_action_bar_item_background_material = 2131165216;
  public static final int abc_btn_borderless_material = 2131165217;
  public static final int abc_btn_check_material = 2131165218;
  public static final int abc_btn_check_to_on_mtrl_000 = 2131165220;
  public static final int abc_btn_check_to_on_mtrl_015 = 2131165221;
  public static final int abc_btn_colored_material = 2131165222;
  public static final int abc_btn_default_mtrl_shape = 2131165223;
  public static final int abc_btn_radio_material = 2131165224;
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131165226;
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131165227;
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165228;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165229;
  public static final int abc_cab_background_internal_bg = 2131165230;
  public static final int abc_cab_background_top_material = 2131165231;
  public static final int abc_cab_background_top_mtrl_alpha = 2131165232;
  public static final int abc_control_background_material = 2131165233;
  public static final int abc_dialog_material_background = 2131165234;
  public static final int abc_edit_text_material = 2131165235;
  public static final int abc_ic_ab_back_material = 2131165236;
  public static final int abc_ic_arrow_drop_right_black_24dp = 2131165237;
  public static final int abc_ic_clear_material = 2131165238;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165239;
  public static final int abc_ic_go_search_api_material = 2131165240;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165241;
  public static final int abc_ic_menu_cut_mtrl_alpha = 2131165242;
  public static final int abc_ic_menu_overflow_material = 2131165243;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165244;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165245;
  public static final int abc_ic_menu_share_mtrl_alpha = 2131165246;
  public static final int abc_ic_search_api_material = 2131165247;
  public static final int abc_ic_voice_search_api_material = 2131165248;
  public static final int abc_item_background_holo_dark = 2131165249;
  public static final int abc_item_background_holo_light = 2131165250;
  public static final int abc_list_divider_mtrl_alpha = 2131165252;
  public static final int abc_list_focused_holo = 2131165253;
  public static final int abc_list_longpressed_holo = 2131165254;
  public static final int abc_list_pressed_holo_dark = 2131165255;
  public static final int abc_list_pressed_holo_light = 2131165256;
  public static final int abc_list_selector_background_transition_holo_dark = 2131165257;
  public static final int abc_list_selector_background_transition_holo_light = 2131165258;
  public static final int abc_list_selector_disabled_holo_dark = 2131165259;
  public static final int abc_list_selector_disabled_holo_light = 2131165260;
  public static final int abc_list_selector_holo_dark = 2131165261;
  public static final int abc_list_selector_holo_light = 2131165262;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165263;
  public static final int abc_popup_background_mtrl_mult = 2131165264;
  public static final int abc_ratingbar_indicator_material = 2131165265;
  public static final int abc_ratingbar_material = 2131165266;
  public static final int abc_ratingbar_small_material = 2131165267;
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131165268;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165269;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165270;
  public static final int abc_scrubber_primary_mtrl_alpha = 2131165271;
  public static final int abc_scrubber_track_mtrl_alpha = 2131165272;
  public static final int abc_seekbar_thumb_material = 2131165273;
  public static final int abc_seekbar_tick_mark_material = 2131165274;
  public static final int abc_seekbar_track_material = 2131165275;
  public static final int abc_spinner_mtrl_am_alpha = 2131165276;
  public static final int abc_spinner_textfield_background_material = 2131165277;
  public static final int abc_switch_thumb_material = 2131165280;
  public static final int abc_switch_track_mtrl_alpha = 2131165281;
  public static final int abc_tab_indicator_material = 2131165282;
  public static final int abc_tab_indicator_mtrl_alpha = 2131165283;
  public static final int abc_text_cursor_material = 2131165284;
  public static final int abc_textfield_activated_mtrl_alpha = 2131165288;
  public static final int abc_textfield_default_mtrl_alpha = 2131165289;
  public static final int abc_textfield_search_activated_mtrl_alpha = 2131165290;
  public static final int abc_textfield_search_default_mtrl_alpha = 2131165291;
  public static final int abc_textfield_search_material = 2131165292;
  public static final int abc_vector_test = 2131165293;
  /**
   * These three have no initializer, so Java requires each to be assigned exactly once. The static
   * block below does that, and leaving one of them out there would be a compile error.
   */
  public static final int ic_star_empty;
  public static final int ic_star_filled;
  public static final int ic_star_half;
  /**
   * Numbering resumes here at 2131165464, after the star values. The notification entries then run
   * one apart up to 2131165475.
   */
  public static final int notification_action_background = 2131165464;
  public static final int notification_bg = 2131165465;
  public static final int notification_bg_low = 2131165466;
  public static final int notification_bg_low_normal = 2131165467;
  public static final int notification_bg_low_pressed = 2131165468;
  public static final int notification_bg_normal = 2131165469;
  public static final int notification_bg_normal_pressed = 2131165470;
  public static final int notification_icon_background = 2131165471;
  public static final int notification_template_icon_bg = 2131165472;
  public static final int notification_template_icon_low_bg = 2131165473;
  public static final int notification_tile_bg = 2131165474;
  public static final int notify_panel_notification_icon_bg = 2131165475;

  /**
   * Runs once, when the class is initialized, for example on the first read of a star field.
   * Reading one of the inline constants above does not trigger it, because that value is already
   * built into the caller.
   */
  static
  {
    ic_star_empty = 2131165409;
    // The three star values are consecutive: empty is 2131165409, filled 2131165410 and half
    // 2131165411. They fall between abc_vector_test (2131165293) and
    // notification_action_background (2131165464), so the values keep rising in declaration order.
    ic_star_filled = 2131165410;
    ic_star_half = 2131165411;
  }
}
