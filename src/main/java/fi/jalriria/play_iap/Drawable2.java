/*
 * Holds 337 int constants and nothing else: no methods, no mutable state. Every value has the high
 * half 0x7f08. Reading from top to bottom, the low half rises by exactly one per field, with a
 * single skip near ic_local_offer_black_24dp. The fields are also in ascending name order,
 * compared character by character by code. Each field is a static final int set from a literal, so
 * it is a constant variable. Java therefore copies its value into any class compiled against it,
 * and a changed value reaches callers only when they are recompiled.
 */
package fi.jalriria.play_iap;

/**
 * The class is final and declares no constructor, so it cannot be subclassed and Java gives it a
 * default public no-argument constructor. An instance would carry no state, so fields are read
 * through the class name, and each can serve as a switch case label.
 */
public final class Drawable2 {
    /**
     * This is the first and lowest value: 0x7f080007 = 0x7f08 × 65536 + 7 = 2,131,230,720 + 7 =
     * 2,131,230,727. The highest value, at the end of the class, is still far below
     * Integer.MAX_VALUE (2,147,483,647), so no value here is negative.
     */
    public static final int abc_ab_share_pack_mtrl_alpha=0x7f080007;

    /**
     * This value is one above the previous field: 0x7f080008 − 0x7f080007 = 1. Up to
     * ic_launcher_background, a field's low half equals 6 plus its 1-based position, so this
     * second field gets 6 + 2 = 8.
     */
    public static final int abc_action_bar_item_background_material=0x7f080008;

    public static final int abc_btn_borderless_material=0x7f080009;

    public static final int abc_btn_check_material=0x7f08000a;

    /**
     * A name sorts directly after any shorter name that is its prefix. abc_btn_check_material
     * (0x0a) is a prefix of this name, so this field follows it at 0x0b.
     */
    public static final int abc_btn_check_material_anim=0x7f08000b;

    /**
     * The _mtrl_000 and _mtrl_015 fields come after abc_btn_check_material_anim because 'm' is
     * below 't' at the first character where the names differ.
     */
    public static final int abc_btn_check_to_on_mtrl_000=0x7f08000c;

    public static final int abc_btn_check_to_on_mtrl_015=0x7f08000d;

    public static final int abc_btn_colored_material=0x7f08000e;

    public static final int abc_btn_default_mtrl_shape=0x7f08000f;

    public static final int abc_btn_radio_material=0x7f080010;

    public static final int abc_btn_radio_material_anim=0x7f080011;

    public static final int abc_btn_radio_to_on_mtrl_000=0x7f080012;

    public static final int abc_btn_radio_to_on_mtrl_015=0x7f080013;

    /**
     * Suffixes compare as text, digit by digit, not as numbers. 00001 precedes 00012 because '0'
     * is below '1' at the fourth digit, giving 0x14 and 0x15.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001=0x7f080014;

    public static final int abc_btn_switch_to_on_mtrl_00012=0x7f080015;

    public static final int abc_cab_background_internal_bg=0x7f080016;

    public static final int abc_cab_background_top_material=0x7f080017;

    public static final int abc_cab_background_top_mtrl_alpha=0x7f080018;

    public static final int abc_control_background_material=0x7f080019;

    public static final int abc_dialog_material_background=0x7f08001a;

    public static final int abc_edit_text_material=0x7f08001b;

    /**
     * abc_ic_ab_back_material precedes abc_ic_arrow_ because 'b' (0x62) is below 'r' (0x72) at the
     * first difference. Its position is 22, so the low half is 6 + 22 = 28 = 0x1c.
     */
    public static final int abc_ic_ab_back_material=0x7f08001c;

    public static final int abc_ic_arrow_drop_right_black_24dp=0x7f08001d;

    public static final int abc_ic_clear_material=0x7f08001e;

    public static final int abc_ic_commit_search_api_mtrl_alpha=0x7f08001f;

    public static final int abc_ic_go_search_api_material=0x7f080020;

    public static final int abc_ic_menu_copy_mtrl_am_alpha=0x7f080021;

    public static final int abc_ic_menu_cut_mtrl_alpha=0x7f080022;

    public static final int abc_ic_menu_overflow_material=0x7f080023;

    public static final int abc_ic_menu_paste_mtrl_am_alpha=0x7f080024;

    public static final int abc_ic_menu_selectall_mtrl_alpha=0x7f080025;

    public static final int abc_ic_menu_share_mtrl_alpha=0x7f080026;

    public static final int abc_ic_search_api_material=0x7f080027;

    public static final int abc_ic_star_black_16dp=0x7f080028;

    public static final int abc_ic_star_black_36dp=0x7f080029;

    public static final int abc_ic_star_black_48dp=0x7f08002a;

    /**
     * The full-star fields for sizes 16, 36 and 48 take 0x28, 0x29 and 0x2a. The half-star fields
     * for the same sizes follow at 0x2b, 0x2c and 0x2d. As declared, each half-star value is its
     * full-star value plus 3, for example 0x7f080028 + 3 = 0x7f08002b.
     */
    public static final int abc_ic_star_half_black_16dp=0x7f08002b;

    public static final int abc_ic_star_half_black_36dp=0x7f08002c;

    public static final int abc_ic_star_half_black_48dp=0x7f08002d;

    public static final int abc_ic_voice_search_api_material=0x7f08002e;

    public static final int abc_item_background_holo_dark=0x7f08002f;

    public static final int abc_item_background_holo_light=0x7f080030;

    public static final int abc_list_divider_material=0x7f080031;

    /**
     * Position 44 gives 6 + 44 = 50 = 0x32. Here "mtrl" follows "material" because 'a' is below
     * 't' at the second letter of that word.
     */
    public static final int abc_list_divider_mtrl_alpha=0x7f080032;

    public static final int abc_list_focused_holo=0x7f080033;

    public static final int abc_list_longpressed_holo=0x7f080034;

    public static final int abc_list_pressed_holo_dark=0x7f080035;

    public static final int abc_list_pressed_holo_light=0x7f080036;

    /**
     * Underscore (0x5F) is below every lowercase letter, yet 'p' is below 's', so
     * abc_list_pressed_ fields come before abc_list_selector_. This field is at position 49, so
     * its low half is 6 + 49 = 55 = 0x37.
     */
    public static final int abc_list_selector_background_transition_holo_dark=0x7f080037;

    public static final int abc_list_selector_background_transition_holo_light=0x7f080038;

    public static final int abc_list_selector_disabled_holo_dark=0x7f080039;

    public static final int abc_list_selector_disabled_holo_light=0x7f08003a;

    public static final int abc_list_selector_holo_dark=0x7f08003b;

    public static final int abc_list_selector_holo_light=0x7f08003c;

    public static final int abc_menu_hardkey_panel_mtrl_mult=0x7f08003d;

    public static final int abc_popup_background_mtrl_mult=0x7f08003e;

    public static final int abc_ratingbar_indicator_material=0x7f08003f;

    public static final int abc_ratingbar_material=0x7f080040;

    public static final int abc_ratingbar_small_material=0x7f080041;

    public static final int abc_scrubber_control_off_mtrl_alpha=0x7f080042;

    public static final int abc_scrubber_control_to_pressed_mtrl_000=0x7f080043;

    public static final int abc_scrubber_control_to_pressed_mtrl_005=0x7f080044;

    public static final int abc_scrubber_primary_mtrl_alpha=0x7f080045;

    public static final int abc_scrubber_track_mtrl_alpha=0x7f080046;

    /**
     * abc_seekbar_ fields follow abc_scrubber_ fields because 'c' is below 'e' at the sixth
     * character.
     */
    public static final int abc_seekbar_thumb_material=0x7f080047;

    public static final int abc_seekbar_tick_mark_material=0x7f080048;

    public static final int abc_seekbar_track_material=0x7f080049;

    public static final int abc_spinner_mtrl_am_alpha=0x7f08004a;

    public static final int abc_spinner_textfield_background_material=0x7f08004b;

    public static final int abc_switch_thumb_material=0x7f08004c;

    public static final int abc_switch_track_mtrl_alpha=0x7f08004d;

    public static final int abc_tab_indicator_material=0x7f08004e;

    public static final int abc_tab_indicator_mtrl_alpha=0x7f08004f;

    /**
     * abc_text_cursor_material (0x50) precedes the abc_textfield_ fields (0x57 onward). At the
     * ninth character, '_' (0x5F) is below 'f' (0x66).
     */
    public static final int abc_text_cursor_material=0x7f080050;

    public static final int abc_text_select_handle_left_mtrl_dark=0x7f080051;

    public static final int abc_text_select_handle_left_mtrl_light=0x7f080052;

    public static final int abc_text_select_handle_middle_mtrl_dark=0x7f080053;

    public static final int abc_text_select_handle_middle_mtrl_light=0x7f080054;

    public static final int abc_text_select_handle_right_mtrl_dark=0x7f080055;

    public static final int abc_text_select_handle_right_mtrl_light=0x7f080056;

    public static final int abc_textfield_activated_mtrl_alpha=0x7f080057;

    public static final int abc_textfield_default_mtrl_alpha=0x7f080058;

    public static final int abc_textfield_search_activated_mtrl_alpha=0x7f080059;

    public static final int abc_textfield_search_default_mtrl_alpha=0x7f08005a;

    public static final int abc_textfield_search_material=0x7f08005b;

    /**
     * This is the last name with the abc_ prefix: position 86, low half 6 + 86 = 92 = 0x5c. The 86
     * abc_ fields therefore fill 0x07 through 0x5c without a gap.
     */
    public static final int abc_vector_test=0x7f08005c;

    /**
     * Under the prefix rule, arm (0x5d) comes right before armor (0x5e).
     */
    public static final int arm=0x7f08005d;

    public static final int armor=0x7f08005e;

    public static final int avd_hide_password=0x7f08005f;

    public static final int avd_show_password=0x7f080060;

    public static final int background=0x7f080061;

    /**
     * This field and uninstall_button_outline (0x158) are separate constants 246 values apart,
     * since 0x158 − 0x62 = 344 − 98 = 246. Ordering is decided by the first character, not by
     * shared word endings.
     */
    public static final int background_uninstall_button_outline=0x7f080062;

    public static final int bag_gold=0x7f080063;

    public static final int bag_silver=0x7f080064;

    public static final int banner_bg=0x7f080065;

    public static final int bare_skin=0x7f080066;

    public static final int best_price=0x7f080067;

    public static final int best_value=0x7f080068;

    public static final int bg=0x7f080069;

    public static final int bg_lower=0x7f08006a;

    public static final int block_of_diamond=0x7f08006b;

    public static final int block_of_gold=0x7f08006c;

    public static final int bottom_gradient=0x7f08006d;

    /**
     * A worked check in the middle of the range: position 104 gives 6 + 104 = 110 = 0x6e. So
     * 0x7f08006e = 2,131,230,720 + 110 = 2,131,230,830.
     */
    public static final int btn_checkbox_checked_mtrl=0x7f08006e;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation=0x7f08006f;

    public static final int btn_checkbox_unchecked_mtrl=0x7f080070;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation=0x7f080071;

    public static final int btn_radio_off_mtrl=0x7f080072;

    public static final int btn_radio_off_to_on_mtrl_animation=0x7f080073;

    public static final int btn_radio_on_mtrl=0x7f080074;

    public static final int btn_radio_on_to_off_mtrl_animation=0x7f080075;

    /**
     * button_pill_background follows every btn_ field because 't' (0x74) is below 'u' (0x75) at
     * the second character.
     */
    public static final int button_pill_background=0x7f080076;

    public static final int category_spinner_background=0x7f080077;

    public static final int charcoal=0x7f080078;

    public static final int chest_gold=0x7f080079;

    public static final int chest_silver=0x7f08007a;

    public static final int coal=0x7f08007b;

    public static final int coin_gold=0x7f08007c;

    public static final int coin_silver=0x7f08007d;

    /**
     * color precedes the com_facebook_ fields because 'l' is below 'm' at the third character.
     * Those fields in turn precede common_ because '_' is below 'm' at the fourth.
     */
    public static final int color=0x7f08007e;

    public static final int com_facebook_auth_dialog_background=0x7f08007f;

    public static final int com_facebook_auth_dialog_cancel_background=0x7f080080;

    public static final int com_facebook_auth_dialog_header_background=0x7f080081;

    public static final int com_facebook_button_background=0x7f080082;

    public static final int com_facebook_button_icon=0x7f080083;

    public static final int com_facebook_button_like_background=0x7f080084;

    public static final int com_facebook_button_like_icon_selected=0x7f080085;

    public static final int com_facebook_button_send_background=0x7f080086;

    public static final int com_facebook_button_send_icon_blue=0x7f080087;

    public static final int com_facebook_button_send_icon_white=0x7f080088;

    public static final int com_facebook_close=0x7f080089;

    public static final int com_facebook_favicon_blue=0x7f08008a;

    public static final int com_facebook_profile_picture_blank_portrait=0x7f08008b;

    public static final int com_facebook_profile_picture_blank_square=0x7f08008c;

    public static final int com_facebook_send_button_icon=0x7f08008d;

    public static final int com_facebook_tooltip_black_background=0x7f08008e;

    public static final int com_facebook_tooltip_black_bottomnub=0x7f08008f;

    public static final int com_facebook_tooltip_black_topnub=0x7f080090;

    public static final int com_facebook_tooltip_black_xout=0x7f080091;

    public static final int com_facebook_tooltip_blue_background=0x7f080092;

    public static final int com_facebook_tooltip_blue_bottomnub=0x7f080093;

    public static final int com_facebook_tooltip_blue_topnub=0x7f080094;

    public static final int com_facebook_tooltip_blue_xout=0x7f080095;

    /**
     * This field (0x96) comes before the 18 common_google_signin_ fields at 0x97 through 0xa8. The
     * count checks out: 0xa8 − 0x97 + 1 = 17 + 1 = 18.
     */
    public static final int common_full_open_on_phone=0x7f080096;

    public static final int common_google_signin_btn_icon_dark=0x7f080097;

    public static final int common_google_signin_btn_icon_dark_focused=0x7f080098;

    public static final int common_google_signin_btn_icon_dark_normal=0x7f080099;

    public static final int common_google_signin_btn_icon_dark_normal_background=0x7f08009a;

    public static final int common_google_signin_btn_icon_disabled=0x7f08009b;

    public static final int common_google_signin_btn_icon_light=0x7f08009c;

    public static final int common_google_signin_btn_icon_light_focused=0x7f08009d;

    public static final int common_google_signin_btn_icon_light_normal=0x7f08009e;

    public static final int common_google_signin_btn_icon_light_normal_background=0x7f08009f;

    public static final int common_google_signin_btn_text_dark=0x7f0800a0;

    public static final int common_google_signin_btn_text_dark_focused=0x7f0800a1;

    public static final int common_google_signin_btn_text_dark_normal=0x7f0800a2;

    public static final int common_google_signin_btn_text_dark_normal_background=0x7f0800a3;

    public static final int common_google_signin_btn_text_disabled=0x7f0800a4;

    public static final int common_google_signin_btn_text_light=0x7f0800a5;

    public static final int common_google_signin_btn_text_light_focused=0x7f0800a6;

    public static final int common_google_signin_btn_text_light_normal=0x7f0800a7;

    public static final int common_google_signin_btn_text_light_normal_background=0x7f0800a8;

    /**
     * Position 163 gives 6 + 163 = 169 = 0xa9.
     */
    public static final int cpv_alpha=0x7f0800a9;

    public static final int cpv_btn_background=0x7f0800aa;

    public static final int cpv_btn_background_pressed=0x7f0800ab;

    public static final int cpv_ic_arrow_right_black_24dp=0x7f0800ac;

    public static final int cpv_preset_checked=0x7f0800ad;

    /**
     * The six design_ fields take 0xae through 0xb3, since 0xb3 − 0xae + 1 = 6.
     */
    public static final int design_bottom_navigation_item_background=0x7f0800ae;

    public static final int design_fab_background=0x7f0800af;

    public static final int design_ic_visibility=0x7f0800b0;

    public static final int design_ic_visibility_off=0x7f0800b1;

    public static final int design_password_eye=0x7f0800b2;

    public static final int design_snackbar_background=0x7f0800b3;

    public static final int diamond=0x7f0800b4;

    public static final int edittext_background=0x7f0800b5;

    /**
     * gold_ore (0xb6) precedes golden_carrot (0xb7) because '_' is below 'e' at the fifth
     * character.
     */
    public static final int gold_ore=0x7f0800b6;

    public static final int golden_carrot=0x7f0800b7;

    public static final int googleg_disabled_color_18=0x7f0800b8;

    public static final int googleg_standard_color_18=0x7f0800b9;

    public static final int head=0x7f0800ba;

    /**
     * Ordering compares whole names, so word order inside a name decides the position.
     * heap_gold_medium is 0xbb, but heap_medium_gold is 0xbe, three fields later.
     */
    public static final int heap_gold_medium=0x7f0800bb;

    public static final int heap_huge_gold=0x7f0800bc;

    public static final int heap_huge_silver=0x7f0800bd;

    public static final int heap_medium_gold=0x7f0800be;

    public static final int heap_medium_silver=0x7f0800bf;

    public static final int heap_small_gold=0x7f0800c0;

    public static final int heap_small_silver=0x7f0800c1;

    public static final int ic_add_black_24dp=0x7f0800c2;

    public static final int ic_armor_lock_black_24dp=0x7f0800c3;

    public static final int ic_arrow_drop_down_black_24dp=0x7f0800c4;

    public static final int ic_arrow_forward_black_24dp=0x7f0800c5;

    public static final int ic_arrow_upward_black_24dp=0x7f0800c6;

    public static final int ic_attach_money_black_24dp=0x7f0800c7;

    public static final int ic_brush_black_24dp=0x7f0800c8;

    public static final int ic_brush_white_24dp=0x7f0800c9;

    public static final int ic_bug_report_black_24dp=0x7f0800ca;

    public static final int ic_building=0x7f0800cb;

    public static final int ic_calendar_black_24dp=0x7f0800cc;

    public static final int ic_cancel_black_24dp=0x7f0800cd;

    public static final int ic_cancel_white_48dp=0x7f0800ce;

    public static final int ic_chevron_left_black_24dp=0x7f0800cf;

    public static final int ic_chevron_right_black_24dp=0x7f0800d0;

    public static final int ic_clear_black_24dp=0x7f0800d1;

    public static final int ic_cloud_done_black_24dp=0x7f0800d2;

    public static final int ic_cloud_upload_black_24dp=0x7f0800d3;

    /**
     * ic_coins (0xd4, position 206, 6 + 206 = 212) precedes ic_color_ because 'i' is below 'l' at
     * the sixth character.
     */
    public static final int ic_coins=0x7f0800d4;

    public static final int ic_color_lens_black_24dp=0x7f0800d5;

    public static final int ic_colorize_black_24dp=0x7f0800d6;

    public static final int ic_content_copy_black_24dp=0x7f0800d7;

    public static final int ic_delete_forever_black_24dp=0x7f0800d8;

    public static final int ic_dice_multiple=0x7f0800d9;

    public static final int ic_done_black_24dp=0x7f0800da;

    public static final int ic_edit_black_24dp=0x7f0800db;

    public static final int ic_eraser=0x7f0800dc;

    public static final int ic_error_outline_black_24dp=0x7f0800dd;

    public static final int ic_expand_more_black_24dp=0x7f0800de;

    /**
     * ic_favorite_24dp (0xdf) precedes ic_favorite_border_24dp (0xe0) because the digit '2' (0x32)
     * is below 'b' (0x62).
     */
    public static final int ic_favorite_24dp=0x7f0800df;

    public static final int ic_favorite_border_24dp=0x7f0800e0;

    public static final int ic_file_upload_black_24dp=0x7f0800e1;

    public static final int ic_filter_1_black_24dp=0x7f0800e2;

    public static final int ic_filter_2_black_24dp=0x7f0800e3;

    public static final int ic_format_paint_black_24dp=0x7f0800e4;

    public static final int ic_grid_off_black_24dp=0x7f0800e5;

    public static final int ic_grid_on_black_24dp=0x7f0800e6;

    public static final int ic_group_black_24dp=0x7f0800e7;

    public static final int ic_hanger=0x7f0800e8;

    public static final int ic_hanger_black=0x7f0800e9;

    public static final int ic_help=0x7f0800ea;

    public static final int ic_help_black_24dp=0x7f0800eb;

    public static final int ic_image_black_24dp=0x7f0800ec;

    public static final int ic_keyboard_arrow_down_black_24dp=0x7f0800ed;

    public static final int ic_keyboard_arrow_down_white_24dp=0x7f0800ee;

    public static final int ic_keyboard_arrow_left_black_24dp=0x7f0800ef;

    public static final int ic_keyboard_arrow_right_black_24dp=0x7f0800f0;

    public static final int ic_keyboard_arrow_up_black_24dp=0x7f0800f1;

    public static final int ic_label_black_24dp=0x7f0800f2;

    /**
     * This ic_launcher is 0x7f0800f3. Mipmap.ic_launcher shares the name but holds 0x7f0e0000, so
     * the two are distinct values and any reference has to name its class.
     */
    public static final int ic_launcher=0x7f0800f3;

    /**
     * This is the last field of the first run: position 238, low half 6 + 238 = 244 = 0xf4.
     */
    public static final int ic_launcher_background=0x7f0800f4;

    /**
     * Values jump here from 0x7f0800f4 to 0x7f0800f6, skipping 0x7f0800f5. From this field to the
     * end, the low half is 7 plus the position, not 6. For this 239th field, 7 + 239 = 246 = 0xf6.
     * Arithmetic that derives a value from a field's position is off by one across this line.
     */
    public static final int ic_local_offer_black_24dp=0x7f0800f6;

    public static final int ic_lock_black_24dp=0x7f0800f7;

    public static final int ic_lock_outline_black_24dp=0x7f0800f8;

    public static final int ic_mail_black_24dp=0x7f0800f9;

    public static final int ic_map=0x7f0800fa;

    public static final int ic_menu_arrow_down_black_24dp=0x7f0800fb;

    public static final int ic_menu_arrow_up_black_24dp=0x7f0800fc;

    public static final int ic_menu_black_24dp=0x7f0800fd;

    public static final int ic_mood_black_24dp=0x7f0800fe;

    public static final int ic_more_vert_black_24dp=0x7f0800ff;

    /**
     * The ic_mtrl_ fields follow ic_more_vert_ because 'o' is below 't' at the fifth character.
     * This field is position 249, so 7 + 249 = 256 = 0x100, the first low half that needs three
     * hex digits.
     */
    public static final int ic_mtrl_checked_circle=0x7f080100;

    public static final int ic_mtrl_chip_checked_black=0x7f080101;

    public static final int ic_mtrl_chip_checked_circle=0x7f080102;

    public static final int ic_mtrl_chip_close_circle=0x7f080103;

    public static final int ic_people_black_24dp=0x7f080104;

    public static final int ic_play_arrow_black_24dp=0x7f080105;

    public static final int ic_play_arrow_white_24dp=0x7f080106;

    public static final int ic_print_black_24dp=0x7f080107;

    public static final int ic_save_black_24dp=0x7f080108;

    public static final int ic_search_black_24dp=0x7f080109;

    public static final int ic_seeds=0x7f08010a;

    public static final int ic_settings=0x7f08010b;

    public static final int ic_share_black_24dp=0x7f08010c;

    public static final int ic_share_white_24dp=0x7f08010d;

    public static final int ic_skins=0x7f08010e;

    public static final int ic_star_black_24dp=0x7f08010f;

    public static final int ic_textures=0x7f080110;

    public static final int ic_thief=0x7f080111;

    public static final int ic_transparent_clear_black_24dp=0x7f080112;

    public static final int ic_undo_black_24dp=0x7f080113;

    public static final int ic_undo_grey_24dp=0x7f080114;

    public static final int ic_visibility_black_24dp=0x7f080115;

    /**
     * iron_ingot (0x116) follows every ic_ field because 'c' is below 'r' at the second character.
     */
    public static final int iron_ingot=0x7f080116;

    public static final int layer_animation=0x7f080117;

    public static final int left_gradient=0x7f080118;

    public static final int leg=0x7f080119;

    /**
     * The nine messenger_ fields take 0x11a through 0x122, since 0x122 − 0x11a + 1 = 9.
     */
    public static final int messenger_bubble_large_blue=0x7f08011a;

    public static final int messenger_bubble_large_white=0x7f08011b;

    public static final int messenger_bubble_small_blue=0x7f08011c;

    public static final int messenger_bubble_small_white=0x7f08011d;

    public static final int messenger_button_blue_bg_round=0x7f08011e;

    public static final int messenger_button_blue_bg_selector=0x7f08011f;

    public static final int messenger_button_send_round_shadow=0x7f080120;

    public static final int messenger_button_white_bg_round=0x7f080121;

    public static final int messenger_button_white_bg_selector=0x7f080122;

    public static final int minecraft_hero=0x7f080123;

    /**
     * The ten mtrl_ fields take 0x124 through 0x12d. They follow minecraft_hero because 'i' is
     * below 't' at the second character. They sit far from the ic_mtrl_ fields at 0x100–0x103,
     * which sort under ic_.
     */
    public static final int mtrl_dialog_background=0x7f080124;

    public static final int mtrl_dropdown_arrow=0x7f080125;

    public static final int mtrl_ic_arrow_drop_down=0x7f080126;

    public static final int mtrl_ic_arrow_drop_up=0x7f080127;

    public static final int mtrl_ic_cancel=0x7f080128;

    public static final int mtrl_ic_error=0x7f080129;

    /**
     * By the prefix rule, the _dark variant (0x12b) comes right after this field (0x12a).
     */
    public static final int mtrl_popupmenu_background=0x7f08012a;

    public static final int mtrl_popupmenu_background_dark=0x7f08012b;

    public static final int mtrl_slider_label=0x7f08012c;

    public static final int mtrl_tabs_default_indicator=0x7f08012d;

    public static final int navigation_empty_icon=0x7f08012e;

    public static final int notification_action_background=0x7f08012f;

    public static final int notification_bg=0x7f080130;

    public static final int notification_bg_low=0x7f080131;

    public static final int notification_bg_low_normal=0x7f080132;

    public static final int notification_bg_low_pressed=0x7f080133;

    public static final int notification_bg_normal=0x7f080134;

    public static final int notification_bg_normal_pressed=0x7f080135;

    public static final int notification_icon_background=0x7f080136;

    public static final int notification_template_icon_bg=0x7f080137;

    public static final int notification_template_icon_low_bg=0x7f080138;

    public static final int notification_tile_bg=0x7f080139;

    /**
     * notify_panel_notification_icon_bg comes after every notification_ field. The names share
     * their first five characters, and at the sixth, 'i' is below 'y'.
     */
    public static final int notify_panel_notification_icon_bg=0x7f08013a;

    public static final int option_pill_background=0x7f08013b;

    /**
     * The seven part_ fields take 0x13c through 0x142 in name order. That is why part_full (0x13d)
     * sits between part_body and part_head.
     */
    public static final int part_body=0x7f08013c;

    public static final int part_full=0x7f08013d;

    public static final int part_head=0x7f08013e;

    public static final int part_left_arm=0x7f08013f;

    public static final int part_left_leg=0x7f080140;

    public static final int part_right_arm=0x7f080141;

    public static final int part_right_leg=0x7f080142;

    public static final int popular=0x7f080143;

    public static final int redstone_dust=0x7f080144;

    public static final int right_gradient=0x7f080145;

    public static final int rounded_rectangle=0x7f080146;

    public static final int sale=0x7f080147;

    public static final int shirt=0x7f080148;

    public static final int shop_item_divider=0x7f080149;

    /**
     * The five side_ fields take 0x14a through 0x14e in name order.
     */
    public static final int side_bottom_back=0x7f08014a;

    public static final int side_front=0x7f08014b;

    public static final int side_left=0x7f08014c;

    public static final int side_right=0x7f08014d;

    public static final int side_top=0x7f08014e;

    public static final int spinner_background=0x7f08014f;

    public static final int steve=0x7f080150;

    public static final int steve_front=0x7f080151;

    public static final int test_custom_background=0x7f080152;

    public static final int three_dee=0x7f080153;

    public static final int tooltip_frame_dark=0x7f080154;

    public static final int tooltip_frame_light=0x7f080155;

    /**
     * top_gradient (0x156) follows both tooltip_frame_ fields because 'o' is below 'p' at the
     * third character.
     */
    public static final int top_gradient=0x7f080156;

    public static final int two_dee=0x7f080157;

    /**
     * This is the last and highest value: position 337, 7 + 337 = 344 = 0x158, so 0x7f080158 =
     * 2,131,230,720 + 344 = 2,131,231,064. The class spans the 338 values 0x07 through 0x158,
     * minus the one skipped, which gives its 337 fields.
     */
    public static final int uninstall_button_outline=0x7f080158;
}
