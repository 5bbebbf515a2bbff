package com.misalin.androidplaybulbcolor;

public final class R {
    public static final class anim {
        public static final int fix = 0x7f010000;
        public static final int push_down_in = 0x7f010001;
        public static final int push_down_out = 0x7f010002;
        public static final int push_left_in = 0x7f010003;
        public static final int push_left_out = 0x7f010004;
        public static final int push_right_in = 0x7f010005;
        public static final int push_right_out = 0x7f010006;
        public static final int push_up_in = 0x7f010007;
        public static final int push_up_out = 0x7f010008;
    }
    public static final class attr {
        public static final int centered = 0x7f020000;
        public static final int clipPadding = 0x7f020001;
        public static final int fadeDelay = 0x7f020002;
        public static final int fadeLength = 0x7f020003;
        public static final int fades = 0x7f020004;
        public static final int fillColor = 0x7f020005;
        public static final int footerColor = 0x7f020006;
        public static final int footerIndicatorHeight = 0x7f020007;
        public static final int footerIndicatorStyle = 0x7f020008;
        public static final int footerIndicatorUnderlinePadding = 0x7f020009;
        public static final int footerLineHeight = 0x7f02000a;
        public static final int footerPadding = 0x7f02000b;
        public static final int gapWidth = 0x7f02000c;
        public static final int linePosition = 0x7f02000d;
        public static final int lineWidth = 0x7f02000e;
        public static final int pageColor = 0x7f02000f;
        public static final int radius = 0x7f020010;
        public static final int selectedBold = 0x7f020011;
        public static final int selectedColor = 0x7f020012;
        public static final int snap = 0x7f020013;
        public static final int strokeColor = 0x7f020014;
        public static final int strokeWidth = 0x7f020015;
        public static final int titlePadding = 0x7f020016;
        public static final int topPadding = 0x7f020017;
        public static final int unselectedColor = 0x7f020018;
        public static final int vpiCirclePageIndicatorStyle = 0x7f020019;
        public static final int vpiIconPageIndicatorStyle = 0x7f02001a;
        public static final int vpiLinePageIndicatorStyle = 0x7f02001b;
        public static final int vpiTabPageIndicatorStyle = 0x7f02001c;
        public static final int vpiTitlePageIndicatorStyle = 0x7f02001d;
        public static final int vpiUnderlinePageIndicatorStyle = 0x7f02001e;
    }
    public static final class bool {
        public static final int default_circle_indicator_centered = 0x7f030000;
        public static final int default_circle_indicator_snap = 0x7f030001;
        public static final int default_line_indicator_centered = 0x7f030002;
        public static final int default_title_indicator_selected_bold = 0x7f030003;
        public static final int default_underline_indicator_fades = 0x7f030004;
    }
    public static final class color {
        public static final int black2_transparent = 0x7f040000;
        public static final int black_transparent = 0x7f040001;
        public static final int default_circle_indicator_fill_color = 0x7f040002;
        public static final int default_circle_indicator_page_color = 0x7f040003;
        public static final int default_circle_indicator_stroke_color = 0x7f040004;
        public static final int default_line_indicator_selected_color = 0x7f040005;
        public static final int default_line_indicator_unselected_color = 0x7f040006;
        public static final int default_title_indicator_footer_color = 0x7f040007;
        public static final int default_title_indicator_selected_color = 0x7f040008;
        public static final int default_title_indicator_text_color = 0x7f040009;
        public static final int default_underline_indicator_selected_color = 0x7f04000a;
        public static final int gray_full = 0x7f04000b;
        public static final int red_full = 0x7f04000c;
        public static final int red_transparent = 0x7f04000d;
        public static final int vpi__background_holo_dark = 0x7f04000e;
        public static final int vpi__background_holo_light = 0x7f04000f;
        public static final int vpi__bright_foreground_disabled_holo_dark = 0x7f040010;
        public static final int vpi__bright_foreground_disabled_holo_light = 0x7f040011;
        public static final int vpi__bright_foreground_holo_dark = 0x7f040012;
        public static final int vpi__bright_foreground_holo_light = 0x7f040013;
        public static final int vpi__bright_foreground_inverse_holo_dark = 0x7f040014;
        public static final int vpi__bright_foreground_inverse_holo_light = 0x7f040015;
        public static final int vpi__dark_theme = 0x7f040016;
        public static final int vpi__light_theme = 0x7f040017;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f050000;
        public static final int activity_vertical_margin = 0x7f050001;
        public static final int ambilwarna_hsvHeight = 0x7f050002;
        public static final int ambilwarna_hsvWidth = 0x7f050003;
        public static final int ambilwarna_hueWidth = 0x7f050004;
        public static final int ambilwarna_spacer = 0x7f050005;
        public static final int default_circle_indicator_radius = 0x7f050006;
        public static final int default_circle_indicator_stroke_width = 0x7f050007;
        public static final int default_line_indicator_gap_width = 0x7f050008;
        public static final int default_line_indicator_line_width = 0x7f050009;
        public static final int default_line_indicator_stroke_width = 0x7f05000a;
        public static final int default_title_indicator_clip_padding = 0x7f05000b;
        public static final int default_title_indicator_footer_indicator_height = 0x7f05000c;
        public static final int default_title_indicator_footer_indicator_underline_padding = 0x7f05000d;
        public static final int default_title_indicator_footer_line_height = 0x7f05000e;
        public static final int default_title_indicator_footer_padding = 0x7f05000f;
        public static final int default_title_indicator_text_size = 0x7f050010;
        public static final int default_title_indicator_title_padding = 0x7f050011;
        public static final int default_title_indicator_top_padding = 0x7f050012;
    }
    public static final class drawable {
        public static final int banner01 = 0x7f060000;
        public static final int banner02 = 0x7f060001;
        public static final int bg_switch_track = 0x7f060002;
        public static final int black = 0x7f060003;
        public static final int blue = 0x7f060004;
        public static final int border_button = 0x7f060005;
        public static final int btn_energy_off = 0x7f060006;
        public static final int btn_energy_on = 0x7f060007;
        public static final int btn_eq_off = 0x7f060008;
        public static final int btn_eq_on = 0x7f060009;
        public static final int btn_general_setting_09 = 0x7f06000a;
        public static final int btn_general_setting_11 = 0x7f06000b;
        public static final int btn_general_setting_12 = 0x7f06000c;
        public static final int btn_setting_interactive = 0x7f06000d;
        public static final int btn_sleep_off = 0x7f06000e;
        public static final int btn_sleep_on = 0x7f06000f;
        public static final int btn_voice_off = 0x7f060010;
        public static final int btn_voice_on = 0x7f060011;
        public static final int btn_wakeup_off = 0x7f060012;
        public static final int btn_wakeup_on = 0x7f060013;
        public static final int circle_dim = 0x7f060014;
        public static final int color_2_setting_button = 0x7f060015;
        public static final int color_2_sphere_add_btn = 0x7f060016;
        public static final int color_2_sphere_deduct_btn = 0x7f060017;
        public static final int color_2_sphere_flashing = 0x7f060018;
        public static final int color_2_sphere_flashing_disable = 0x7f060019;
        public static final int color_2_sphere_normal = 0x7f06001a;
        public static final int color_2_sphere_normal_disable = 0x7f06001b;
        public static final int color_2_sphere_number_bg = 0x7f06001c;
        public static final int color_2_sphere_pulsing = 0x7f06001d;
        public static final int color_2_sphere_pulsing_disable = 0x7f06001e;
        public static final int color_2_sphere_rainbow = 0x7f06001f;
        public static final int color_2_sphere_rainbow_disable = 0x7f060020;
        public static final int color_2_sphere_rainbow_fade = 0x7f060021;
        public static final int color_2_sphere_rainbow_fade_disable = 0x7f060022;
        public static final int color_2_sphere_seq = 0x7f060023;
        public static final int color_2_sphere_seq_disable = 0x7f060024;
        public static final int color_2_sphere_tap_sign = 0x7f060025;
        public static final int color_2_sphere_warm = 0x7f060026;
        public static final int color_2_sphere_warm_disable = 0x7f060027;
        public static final int color_app_name = 0x7f060028;
        public static final int color_bar01 = 0x7f060029;
        public static final int color_batt_0 = 0x7f06002a;
        public static final int color_batt_1 = 0x7f06002b;
        public static final int color_batt_2 = 0x7f06002c;
        public static final int color_batt_3 = 0x7f06002d;
        public static final int color_batt_4 = 0x7f06002e;
        public static final int color_batt_5 = 0x7f06002f;
        public static final int color_batt_b0 = 0x7f060030;
        public static final int color_batt_b1 = 0x7f060031;
        public static final int color_batt_high = 0x7f060032;
        public static final int color_batt_low1 = 0x7f060033;
        public static final int color_batt_low2 = 0x7f060034;
        public static final int color_bg_image = 0x7f060035;
        public static final int color_blue_arrow = 0x7f060036;
        public static final int color_btn_add = 0x7f060037;
        public static final int color_btn_airplay = 0x7f060038;
        public static final int color_btn_airplay2 = 0x7f060039;
        public static final int color_btn_arrow_blue = 0x7f06003a;
        public static final int color_btn_arrow_grey = 0x7f06003b;
        public static final int color_btn_blue = 0x7f06003c;
        public static final int color_btn_camera = 0x7f06003d;
        public static final int color_btn_color_wheel = 0x7f06003e;
        public static final int color_btn_connect = 0x7f06003f;
        public static final int color_btn_connect2 = 0x7f060040;
        public static final int color_btn_device_adapter_off = 0x7f060041;
        public static final int color_btn_device_adapter_on = 0x7f060042;
        public static final int color_btn_device_aroma = 0x7f060043;
        public static final int color_btn_device_aroma_active = 0x7f060044;
        public static final int color_btn_device_bear_off = 0x7f060045;
        public static final int color_btn_device_bear_on = 0x7f060046;
        public static final int color_btn_device_bunny_off = 0x7f060047;
        public static final int color_btn_device_bunny_on = 0x7f060048;
        public static final int color_btn_device_candle_ii_off = 0x7f060049;
        public static final int color_btn_device_candle_ii_on = 0x7f06004a;
        public static final int color_btn_device_candle_off = 0x7f06004b;
        public static final int color_btn_device_candle_on = 0x7f06004c;
        public static final int color_btn_device_color_off = 0x7f06004d;
        public static final int color_btn_device_color_on = 0x7f06004e;
        public static final int color_btn_device_duck_off = 0x7f06004f;
        public static final int color_btn_device_duck_on = 0x7f060050;
        public static final int color_btn_device_fe0b_off = 0x7f060051;
        public static final int color_btn_device_fe0b_on = 0x7f060052;
        public static final int color_btn_device_flight_off = 0x7f060053;
        public static final int color_btn_device_flight_on = 0x7f060054;
        public static final int color_btn_device_garden_off = 0x7f060055;
        public static final int color_btn_device_garden_on = 0x7f060056;
        public static final int color_btn_device_loop_off = 0x7f060057;
        public static final int color_btn_device_loop_on = 0x7f060058;
        public static final int color_btn_device_playbulb_off = 0x7f060059;
        public static final int color_btn_device_playbulb_on = 0x7f06005a;
        public static final int color_btn_device_plggy_off = 0x7f06005b;
        public static final int color_btn_device_plggy_on = 0x7f06005c;
        public static final int color_btn_device_pool = 0x7f06005d;
        public static final int color_btn_device_pool_active = 0x7f06005e;
        public static final int color_btn_device_rainbow_off = 0x7f06005f;
        public static final int color_btn_device_rainbow_on = 0x7f060060;
        public static final int color_btn_device_rainbow_v2 = 0x7f060061;
        public static final int color_btn_device_rainbow_v2_active = 0x7f060062;
        public static final int color_btn_device_rainbow_v2_off = 0x7f060063;
        public static final int color_btn_device_rainbow_v2_on = 0x7f060064;
        public static final int color_btn_device_rainbow_v3 = 0x7f060065;
        public static final int color_btn_device_rainbow_v3_active = 0x7f060066;
        public static final int color_btn_device_row_off = 0x7f060067;
        public static final int color_btn_device_row_on = 0x7f060068;
        public static final int color_btn_device_slime_ii_off = 0x7f060069;
        public static final int color_btn_device_slime_ii_on = 0x7f06006a;
        public static final int color_btn_device_sphere = 0x7f06006b;
        public static final int color_btn_device_sphere_active = 0x7f06006c;
        public static final int color_btn_device_sphere_off = 0x7f06006d;
        public static final int color_btn_device_sphere_on = 0x7f06006e;
        public static final int color_btn_device_spot = 0x7f06006f;
        public static final int color_btn_device_spot_active = 0x7f060070;
        public static final int color_btn_device_tape = 0x7f060071;
        public static final int color_btn_device_tape_active = 0x7f060072;
        public static final int color_btn_device_tape_off = 0x7f060073;
        public static final int color_btn_device_tape_on = 0x7f060074;
        public static final int color_btn_device_wealth_off = 0x7f060075;
        public static final int color_btn_device_wealth_on = 0x7f060076;
        public static final int color_btn_disconnect2 = 0x7f060077;
        public static final int color_btn_edit = 0x7f060078;
        public static final int color_btn_effects = 0x7f060079;
        public static final int color_btn_eq = 0x7f06007a;
        public static final int color_btn_eq2 = 0x7f06007b;
        public static final int color_btn_flash = 0x7f06007c;
        public static final int color_btn_flash2 = 0x7f06007d;
        public static final int color_btn_flash_red = 0x7f06007e;
        public static final int color_btn_green = 0x7f06007f;
        public static final int color_btn_light_control_off = 0x7f060080;
        public static final int color_btn_light_control_off2 = 0x7f060081;
        public static final int color_btn_menu = 0x7f060082;
        public static final int color_btn_mode_off = 0x7f060083;
        public static final int color_btn_mode_on = 0x7f060084;
        public static final int color_btn_music_player_off = 0x7f060085;
        public static final int color_btn_music_player_off2 = 0x7f060086;
        public static final int color_btn_next = 0x7f060087;
        public static final int color_btn_next_press = 0x7f060088;
        public static final int color_btn_pause = 0x7f060089;
        public static final int color_btn_pause_press = 0x7f06008a;
        public static final int color_btn_play = 0x7f06008b;
        public static final int color_btn_play_press = 0x7f06008c;
        public static final int color_btn_playlist = 0x7f06008d;
        public static final int color_btn_playlist2 = 0x7f06008e;
        public static final int color_btn_previous = 0x7f06008f;
        public static final int color_btn_previous_press = 0x7f060090;
        public static final int color_btn_red = 0x7f060091;
        public static final int color_btn_scene_off = 0x7f060092;
        public static final int color_btn_scene_off2 = 0x7f060093;
        public static final int color_btn_setting = 0x7f060094;
        public static final int color_btn_white = 0x7f060095;
        public static final int color_button01 = 0x7f060096;
        public static final int color_check_box_off = 0x7f060097;
        public static final int color_check_box_on = 0x7f060098;
        public static final int color_color_picker = 0x7f060099;
        public static final int color_color_picker2 = 0x7f06009a;
        public static final int color_color_wheel = 0x7f06009b;
        public static final int color_colorwheel_shading01 = 0x7f06009c;
        public static final int color_colorwheel_shading02 = 0x7f06009d;
        public static final int color_contrast = 0x7f06009e;
        public static final int color_divider_02 = 0x7f06009f;
        public static final int color_drop_high = 0x7f0600a0;
        public static final int color_drop_low = 0x7f0600a1;
        public static final int color_effect_arrow_left = 0x7f0600a2;
        public static final int color_effect_arrow_right = 0x7f0600a3;
        public static final int color_effect_blue = 0x7f0600a4;
        public static final int color_effect_cyan = 0x7f0600a5;
        public static final int color_effect_green = 0x7f0600a6;
        public static final int color_effect_purple = 0x7f0600a7;
        public static final int color_effect_red = 0x7f0600a8;
        public static final int color_effect_white = 0x7f0600a9;
        public static final int color_effect_yellow = 0x7f0600aa;
        public static final int color_icon_about = 0x7f0600ab;
        public static final int color_icon_calculator = 0x7f0600ac;
        public static final int color_icon_camera = 0x7f0600ad;
        public static final int color_icon_connect = 0x7f0600ae;
        public static final int color_icon_custom1_off = 0x7f0600af;
        public static final int color_icon_custom1_on = 0x7f0600b0;
        public static final int color_icon_custom2_off = 0x7f0600b1;
        public static final int color_icon_custom2_on = 0x7f0600b2;
        public static final int color_icon_group = 0x7f0600b3;
        public static final int color_icon_light_control_off = 0x7f0600b4;
        public static final int color_icon_light_control_on = 0x7f0600b5;
        public static final int color_icon_music_player_off = 0x7f0600b6;
        public static final int color_icon_music_player_on = 0x7f0600b7;
        public static final int color_icon_notification = 0x7f0600b8;
        public static final int color_icon_photo_album = 0x7f0600b9;
        public static final int color_icon_preferences = 0x7f0600ba;
        public static final int color_icon_scene_off = 0x7f0600bb;
        public static final int color_icon_scene_on = 0x7f0600bc;
        public static final int color_icon_sleep_off = 0x7f0600bd;
        public static final int color_icon_sleep_on = 0x7f0600be;
        public static final int color_icon_timelist = 0x7f0600bf;
        public static final int color_icon_timer = 0x7f0600c0;
        public static final int color_icon_wake_off = 0x7f0600c1;
        public static final int color_icon_wake_on = 0x7f0600c2;
        public static final int color_light_bigger = 0x7f0600c3;
        public static final int color_light_smaller = 0x7f0600c4;
        public static final int color_menu_bar1 = 0x7f0600c5;
        public static final int color_menu_bar2 = 0x7f0600c6;
        public static final int color_misalin_banner = 0x7f0600c7;
        public static final int color_misalin_logo = 0x7f0600c8;
        public static final int color_navigation_bar = 0x7f0600c9;
        public static final int color_ooops = 0x7f0600ca;
        public static final int color_otau_flicker = 0x7f0600cb;
        public static final int color_otau_flicker_space = 0x7f0600cc;
        public static final int color_otau_indicator_1 = 0x7f0600cd;
        public static final int color_otau_indicator_2 = 0x7f0600ce;
        public static final int color_otau_indicator_3 = 0x7f0600cf;
        public static final int color_otau_indicator_4 = 0x7f0600d0;
        public static final int color_otau_inside_indicator = 0x7f0600d1;
        public static final int color_photo_area = 0x7f0600d2;
        public static final int color_playbulb_x_logo = 0x7f0600d3;
        public static final int color_playlist_bar = 0x7f0600d4;
        public static final int color_scene_icon_frame = 0x7f0600d5;
        public static final int color_slide_btn = 0x7f0600d6;
        public static final int color_slide_btn2 = 0x7f0600d7;
        public static final int color_slider_1 = 0x7f0600d8;
        public static final int color_slider_2 = 0x7f0600d9;
        public static final int color_slider_3 = 0x7f0600da;
        public static final int color_slider_btn = 0x7f0600db;
        public static final int color_slider_color_brightnes01 = 0x7f0600dc;
        public static final int color_slider_color_brightnes02 = 0x7f0600dd;
        public static final int color_slider_color_brightnes03 = 0x7f0600de;
        public static final int color_slider_volume = 0x7f0600df;
        public static final int color_tab_candle_off = 0x7f0600e0;
        public static final int color_tab_candle_on = 0x7f0600e1;
        public static final int color_tab_flashing_off = 0x7f0600e2;
        public static final int color_tab_flashing_on = 0x7f0600e3;
        public static final int color_tab_pulse_off = 0x7f0600e4;
        public static final int color_tab_pulse_on = 0x7f0600e5;
        public static final int color_tab_rainbow_fade_off = 0x7f0600e6;
        public static final int color_tab_rainbow_fade_on = 0x7f0600e7;
        public static final int color_tab_rainbow_off = 0x7f0600e8;
        public static final int color_tab_rainbow_on = 0x7f0600e9;
        public static final int color_text_box = 0x7f0600ea;
        public static final int color_text_input_box = 0x7f0600eb;
        public static final int color_volume_mute = 0x7f0600ec;
        public static final int color_volume_on = 0x7f0600ed;
        public static final int color_welcome_page01 = 0x7f0600ee;
        public static final int color_welcome_page03 = 0x7f0600ef;
        public static final int color_welcome_page04_trans = 0x7f0600f0;
        public static final int color_wheel_inner_circle = 0x7f0600f1;
        public static final int color_wheel_shadow = 0x7f0600f2;
        public static final int connect_btn = 0x7f0600f3;
        public static final int control_bg = 0x7f0600f4;
        public static final int cyan = 0x7f0600f5;
        public static final int darkgray = 0x7f0600f6;
        public static final int default_568h = 0x7f0600f7;
        public static final int discount = 0x7f0600f8;
        public static final int edit_false = 0x7f0600f9;
        public static final int edit_true = 0x7f0600fa;
        public static final int enter_pairing_btn = 0x7f0600fb;
        public static final int eq_btn = 0x7f0600fc;
        public static final int eq_btn_pressed = 0x7f0600fd;
        public static final int factory_reset_btn = 0x7f0600fe;
        public static final int grad_0 = 0x7f0600ff;
        public static final int gray = 0x7f060100;
        public static final int green = 0x7f060101;
        public static final int grey_button_05 = 0x7f060102;
        public static final int helplanding = 0x7f060103;
        public static final int ic_launcher = 0x7f060104;
        public static final int ic_on = 0x7f060105;
        public static final int instruct_page_01 = 0x7f060106;
        public static final int instruct_page_02 = 0x7f060107;
        public static final int instruct_page_03 = 0x7f060108;
        public static final int instruct_page_04 = 0x7f060109;
        public static final int instruct_page_05 = 0x7f06010a;
        public static final int instruct_page_06 = 0x7f06010b;
        public static final int knob = 0x7f06010c;
        public static final int knob_0 = 0x7f06010d;
        public static final int knob_background = 0x7f06010e;
        public static final int lightgray = 0x7f06010f;
        public static final int magenta = 0x7f060110;
        public static final int mode_rename_btn = 0x7f060111;
        public static final int music_backward_off = 0x7f060112;
        public static final int music_btn_bg_1a = 0x7f060113;
        public static final int music_btn_bg_a = 0x7f060114;
        public static final int music_btn_bg_b = 0x7f060115;
        public static final int music_control_bg = 0x7f060116;
        public static final int music_control_bg_1 = 0x7f060117;
        public static final int music_control_bg_2 = 0x7f060118;
        public static final int music_control_bg_3 = 0x7f060119;
        public static final int music_control_bg_4 = 0x7f06011a;
        public static final int music_forward_off = 0x7f06011b;
        public static final int music_play_off = 0x7f06011c;
        public static final int music_play_on = 0x7f06011d;
        public static final int music_stop_off = 0x7f06011e;
        public static final int name_bg_02 = 0x7f06011f;
        public static final int playlist_bar = 0x7f060120;
        public static final int playlist_btn = 0x7f060121;
        public static final int progress_color = 0x7f060122;
        public static final int progress_vol = 0x7f060123;
        public static final int ptr_pulltorefresh_arrow = 0x7f060124;
        public static final int red = 0x7f060125;
        public static final int rename_btn = 0x7f060126;
        public static final int seek_progress = 0x7f060127;
        public static final int seekbar_black = 0x7f060128;
        public static final int seekbar_color = 0x7f060129;
        public static final int setting_bottom_bg = 0x7f06012a;
        public static final int switch_bg = 0x7f06012b;
        public static final int test_color_point = 0x7f06012c;
        public static final int textview_bg = 0x7f06012d;
        public static final int tint_circle = 0x7f06012e;
        public static final int tint_selector = 0x7f06012f;
        public static final int tut1 = 0x7f060130;
        public static final int tut2 = 0x7f060131;
        public static final int tut3 = 0x7f060132;
        public static final int vpi__tab_indicator = 0x7f060133;
        public static final int vpi__tab_selected_focused_holo = 0x7f060134;
        public static final int vpi__tab_selected_holo = 0x7f060135;
        public static final int vpi__tab_selected_pressed_holo = 0x7f060136;
        public static final int vpi__tab_unselected_focused_holo = 0x7f060137;
        public static final int vpi__tab_unselected_holo = 0x7f060138;
        public static final int vpi__tab_unselected_pressed_holo = 0x7f060139;
        public static final int white = 0x7f06013a;
        public static final int yellow = 0x7f06013b;
    }
    public static final class id {
        public static final int IV_Knob = 0x7f070000;
        public static final int Layout_BG = 0x7f070001;
        public static final int aboutButton = 0x7f070002;
        public static final int aboutImageView = 0x7f070003;
        public static final int aboutLineView1 = 0x7f070004;
        public static final int aboutLineView2 = 0x7f070005;
        public static final int about_group = 0x7f070006;
        public static final int action1Button = 0x7f070007;
        public static final int actionCameraButton = 0x7f070008;
        public static final int actionCameraButton2 = 0x7f070009;
        public static final int actionCandleButton = 0x7f07000a;
        public static final int actionDeviceButton = 0x7f07000b;
        public static final int actionFadingButton = 0x7f07000c;
        public static final int actionFlashButton = 0x7f07000d;
        public static final int actionFlashingButton = 0x7f07000e;
        public static final int actionGroupButton = 0x7f07000f;
        public static final int actionOffButton = 0x7f070010;
        public static final int actionOnButton = 0x7f070011;
        public static final int actionPhotoAlbumButton = 0x7f070012;
        public static final int actionPhotoAlbumButton2 = 0x7f070013;
        public static final int actionPhotoCancelButton = 0x7f070014;
        public static final int actionPicker = 0x7f070015;
        public static final int actionPickerButton = 0x7f070016;
        public static final int actionPickerSetButton = 0x7f070017;
        public static final int actionRainbowButton = 0x7f070018;
        public static final int actionRainbowFadeButton = 0x7f070019;
        public static final int actionSelectButton = 0x7f07001a;
        public static final int actionSkipButton = 0x7f07001b;
        public static final int actionSkipButton1 = 0x7f07001c;
        public static final int actionStartButton = 0x7f07001d;
        public static final int actionSubmitButton = 0x7f07001e;
        public static final int actionTakeButton = 0x7f07001f;
        public static final int action_group = 0x7f070020;
        public static final int action_picker_group = 0x7f070021;
        public static final int action_settings = 0x7f070022;
        public static final int add_group = 0x7f070023;
        public static final int add_name_group = 0x7f070024;
        public static final int add_seq_button = 0x7f070025;
        public static final int all2_group = 0x7f070026;
        public static final int all_group = 0x7f070027;
        public static final int app_version = 0x7f070028;
        public static final int app_version_lable = 0x7f070029;
        public static final int aromaButton = 0x7f07002a;
        public static final int aromaDurationBar = 0x7f07002b;
        public static final int aromaImageView = 0x7f07002c;
        public static final int aromaPeriodBar = 0x7f07002d;
        public static final int aroma_bottom_title = 0x7f07002e;
        public static final int aroma_btn_group = 0x7f07002f;
        public static final int aroma_cancel_btn = 0x7f070030;
        public static final int aroma_control_group = 0x7f070031;
        public static final int aroma_druation_title = 0x7f070032;
        public static final int aroma_druation_value = 0x7f070033;
        public static final int aroma_level_btn = 0x7f070034;
        public static final int aroma_period_title = 0x7f070035;
        public static final int aroma_period_value = 0x7f070036;
        public static final int aroma_set_btn = 0x7f070037;
        public static final int arrow = 0x7f070038;
        public static final int arrowImageView1 = 0x7f070039;
        public static final int arrowImageView2 = 0x7f07003a;
        public static final int audio_backward_bg = 0x7f07003b;
        public static final int audio_control_group = 0x7f07003c;
        public static final int audio_control_outside_group = 0x7f07003d;
        public static final int audio_forward_bg = 0x7f07003e;
        public static final int audio_name = 0x7f07003f;
        public static final int audio_name_group = 0x7f070040;
        public static final int audio_name_group2 = 0x7f070041;
        public static final int audio_play_bg = 0x7f070042;
        public static final int audio_stop_bg = 0x7f070043;
        public static final int backButton = 0x7f070044;
        public static final int backwardButton = 0x7f070045;
        public static final int base = 0x7f070046;
        public static final int base2 = 0x7f070047;
        public static final int baseIndicatorView = 0x7f070048;
        public static final int battImageView = 0x7f070049;
        public static final int blockBackButton = 0x7f07004a;
        public static final int blockButton = 0x7f07004b;
        public static final int blockTextView = 0x7f07004c;
        public static final int block_group = 0x7f07004d;
        public static final int blow_group = 0x7f07004e;
        public static final int blueButton = 0x7f07004f;
        public static final int blueMaskView = 0x7f070050;
        public static final int bootload_version = 0x7f070051;
        public static final int bootload_version_layout = 0x7f070052;
        public static final int bottom = 0x7f070053;
        public static final int bulbConnectView1 = 0x7f070054;
        public static final int bulbConnectView2 = 0x7f070055;
        public static final int bulbImageIconView1 = 0x7f070056;
        public static final int bulbImageView1 = 0x7f070057;
        public static final int button_bright = 0x7f070058;
        public static final int button_clear_sim1 = 0x7f070059;
        public static final int button_csr = 0x7f07005a;
        public static final int button_disable = 0x7f07005b;
        public static final int button_group = 0x7f07005c;
        public static final int button_notify = 0x7f07005d;
        public static final int button_notify_off = 0x7f07005e;
        public static final int button_notify_on = 0x7f07005f;
        public static final int button_read = 0x7f070060;
        public static final int button_send_name = 0x7f070061;
        public static final int button_sim1 = 0x7f070062;
        public static final int button_time = 0x7f070063;
        public static final int button_time1 = 0x7f070064;
        public static final int call_group = 0x7f070065;
        public static final int cancelButton = 0x7f070066;
        public static final int cancel_download = 0x7f070067;
        public static final int candleEffectButton = 0x7f070068;
        public static final int candle_btn_group = 0x7f070069;
        public static final int candle_btn_group_bg = 0x7f07006a;
        public static final int centerDrawImageView = 0x7f07006b;
        public static final int challenge_response_label = 0x7f07006c;
        public static final int challenge_response_value = 0x7f07006d;
        public static final int chooseButton = 0x7f07006e;
        public static final int choose_file = 0x7f07006f;
        public static final int colorButton = 0x7f070070;
        public static final int colorButtonL = 0x7f070071;
        public static final int colorButtonR = 0x7f070072;
        public static final int colorControlButton = 0x7f070073;
        public static final int colorView = 0x7f070074;
        public static final int color_bar_group = 0x7f070075;
        public static final int color_bar_group1 = 0x7f070076;
        public static final int color_bar_group2 = 0x7f070077;
        public static final int color_brightness_group = 0x7f070078;
        public static final int color_brightness_seekbar = 0x7f070079;
        public static final int color_brightness_text = 0x7f07007a;
        public static final int color_group = 0x7f07007b;
        public static final int color_picker_group_view = 0x7f07007c;
        public static final int color_picker_inner_shadow = 0x7f07007d;
        public static final int color_picker_mask = 0x7f07007e;
        public static final int color_picker_shadow = 0x7f07007f;
        public static final int color_picker_view = 0x7f070080;
        public static final int color_slider = 0x7f070081;
        public static final int color_slider_group = 0x7f070082;
        public static final int color_slider_group_view = 0x7f070083;
        public static final int color_switch_enable = 0x7f070084;
        public static final int color_switch_group = 0x7f070085;
        public static final int color_white_group = 0x7f070086;
        public static final int connect1Button = 0x7f070087;
        public static final int connect2Button = 0x7f070088;
        public static final int connectButton = 0x7f070089;
        public static final int connectImageView = 0x7f07008a;
        public static final int connect_act_group = 0x7f07008b;
        public static final int connect_group = 0x7f07008c;
        public static final int connection_state = 0x7f07008d;
        public static final int ctrlActivityIndicator = 0x7f07008e;
        public static final int cyanButton = 0x7f07008f;
        public static final int cyanMaskView = 0x7f070090;
        public static final int data_value = 0x7f070091;
        public static final int date_group = 0x7f070092;
        public static final int deassoAllMeshButton = 0x7f070093;
        public static final int deassoMeshButton = 0x7f070094;
        public static final int deduct_seq_button = 0x7f070095;
        public static final int deviceConnectButton = 0x7f070096;
        public static final int deviceSelectButton = 0x7f070097;
        public static final int deviceUpdateButton = 0x7f070098;
        public static final int device_address = 0x7f070099;
        public static final int device_address2 = 0x7f07009a;
        public static final int device_name = 0x7f07009b;
        public static final int disconnect_groupButton = 0x7f07009c;
        public static final int discount_group01 = 0x7f07009d;
        public static final int discoveredTextView = 0x7f07009e;
        public static final int discovered_group = 0x7f07009f;
        public static final int displayname = 0x7f0700a0;
        public static final int download_progress = 0x7f0700a1;
        public static final int download_progress2 = 0x7f0700a2;
        public static final int dropImageView = 0x7f0700a3;
        public static final int enable_group = 0x7f0700a4;
        public static final int end_timePickerButton = 0x7f0700a5;
        public static final int end_time_group = 0x7f0700a6;
        public static final int end_time_picker_group = 0x7f0700a7;
        public static final int end_timerAPicker = 0x7f0700a8;
        public static final int end_timerPickerSetButton = 0x7f0700a9;
        public static final int energyButton = 0x7f0700aa;
        public static final int enterPairingButton = 0x7f0700ab;
        public static final int eqButton = 0x7f0700ac;
        public static final int factoryResetButton = 0x7f0700ad;
        public static final int field_add_new = 0x7f0700ae;
        public static final int field_ble_name = 0x7f0700af;
        public static final int field_bright_notify = 0x7f0700b0;
        public static final int field_bright_type = 0x7f0700b1;
        public static final int field_bright_type1 = 0x7f0700b2;
        public static final int field_bright_value = 0x7f0700b3;
        public static final int field_csr_type = 0x7f0700b4;
        public static final int field_mode_read = 0x7f0700b5;
        public static final int field_time_action = 0x7f0700b6;
        public static final int field_time_hh = 0x7f0700b7;
        public static final int field_time_mm = 0x7f0700b8;
        public static final int field_time_mode = 0x7f0700b9;
        public static final int field_time_ss = 0x7f0700ba;
        public static final int field_timeact_hh = 0x7f0700bb;
        public static final int field_timeact_mm = 0x7f0700bc;
        public static final int field_timeact_ss = 0x7f0700bd;
        public static final int field_title = 0x7f0700be;
        public static final int flashActionButton = 0x7f0700bf;
        public static final int flashLightButton = 0x7f0700c0;
        public static final int flash_btn_group2 = 0x7f0700c1;
        public static final int forwardButton = 0x7f0700c2;
        public static final int gatt_services_list = 0x7f0700c3;
        public static final int greenButton = 0x7f0700c4;
        public static final int greenMaskView = 0x7f0700c5;
        public static final int groupConnectButton = 0x7f0700c6;
        public static final int groupDeleteButton = 0x7f0700c7;
        public static final int groupEditButton = 0x7f0700c8;
        public static final int hex_val = 0x7f0700c9;
        public static final int hidePickerButton = 0x7f0700ca;
        public static final int hsvButton = 0x7f0700cb;
        public static final int imageNameView222 = 0x7f0700cc;
        public static final int imageView1 = 0x7f0700cd;
        public static final int imageView11 = 0x7f0700ce;
        public static final int imageView121 = 0x7f0700cf;
        public static final int imageView1Left = 0x7f0700d0;
        public static final int imageView1Left2 = 0x7f0700d1;
        public static final int imageView1Right = 0x7f0700d2;
        public static final int imageView1Right2 = 0x7f0700d3;
        public static final int imageView2 = 0x7f0700d4;
        public static final int imageView222 = 0x7f0700d5;
        public static final int imageViewA = 0x7f0700d6;
        public static final int imageViewB = 0x7f0700d7;
        public static final int img_file_name = 0x7f0700d8;
        public static final int indicatorFlickerView = 0x7f0700d9;
        public static final int indicatorView = 0x7f0700da;
        public static final int indicator_group = 0x7f0700db;
        public static final int infoTextView = 0x7f0700dc;
        public static final int infoTextView2 = 0x7f0700dd;
        public static final int info_webview = 0x7f0700de;
        public static final int introImageView = 0x7f0700df;
        public static final int intro_control = 0x7f0700e0;
        public static final int intro_start_group = 0x7f0700e1;
        public static final int knob_1 = 0x7f0700e2;
        public static final int layout_knob = 0x7f0700e3;
        public static final int leftImageView = 0x7f0700e4;
        public static final int lightIconImageView1 = 0x7f0700e5;
        public static final int light_group = 0x7f0700e6;
        public static final int list1 = 0x7f0700e7;
        public static final int magButton = 0x7f0700e8;
        public static final int magMaskView = 0x7f0700e9;
        public static final int main_bkgd = 0x7f0700ea;
        public static final int main_splash = 0x7f0700eb;
        public static final int menu_connect = 0x7f0700ec;
        public static final int menu_disconnect = 0x7f0700ed;
        public static final int menu_menu = 0x7f0700ee;
        public static final int menu_refresh = 0x7f0700ef;
        public static final int menu_scan = 0x7f0700f0;
        public static final int menu_setting = 0x7f0700f1;
        public static final int menu_stop = 0x7f0700f2;
        public static final int menu_test = 0x7f0700f3;
        public static final int modeButton = 0x7f0700f4;
        public static final int modeImageView = 0x7f0700f5;
        public static final int mode_1_button = 0x7f0700f6;
        public static final int mode_2_button = 0x7f0700f7;
        public static final int mode_3_button = 0x7f0700f8;
        public static final int mode_4_button = 0x7f0700f9;
        public static final int mode_5_button = 0x7f0700fa;
        public static final int mode_6_button = 0x7f0700fb;
        public static final int mode_bar_group = 0x7f0700fc;
        public static final int mode_bar_scroll_group = 0x7f0700fd;
        public static final int mode_control_group = 0x7f0700fe;
        public static final int mode_group = 0x7f0700ff;
        public static final int musicLight_btn_group = 0x7f070100;
        public static final int music_graph_group = 0x7f070101;
        public static final int nameBGImageView = 0x7f070102;
        public static final int new_color_panel = 0x7f070103;
        public static final int nextButton = 0x7f070104;
        public static final int noGroupTextView = 0x7f070105;
        public static final int noPlayBulbTextView = 0x7f070106;
        public static final int none = 0x7f070107;
        public static final int old_color_panel = 0x7f070108;
        public static final int ooopsImageView = 0x7f070109;
        public static final int ota_main_layout = 0x7f07010a;
        public static final int otauButton = 0x7f07010b;
        public static final int otauImageView = 0x7f07010c;
        public static final int otau_group = 0x7f07010d;
        public static final int otaus_group = 0x7f07010e;
        public static final int p_group_1 = 0x7f07010f;
        public static final int p_group_2 = 0x7f070110;
        public static final int p_group_3 = 0x7f070111;
        public static final int papaButton = 0x7f070112;
        public static final int papaImageView = 0x7f070113;
        public static final int papa_btn_group = 0x7f070114;
        public static final int pass_block_group = 0x7f070115;
        public static final int pass_block_text = 0x7f070116;
        public static final int periodMaxPicker = 0x7f070117;
        public static final int periodMaxPickerButton = 0x7f070118;
        public static final int periodMaxPickerSetButton = 0x7f070119;
        public static final int periodPicker = 0x7f07011a;
        public static final int periodPickerButton = 0x7f07011b;
        public static final int periodPickerSetButton = 0x7f07011c;
        public static final int period_group = 0x7f07011d;
        public static final int period_max_group = 0x7f07011e;
        public static final int period_max_picker_group = 0x7f07011f;
        public static final int period_picker_group = 0x7f070120;
        public static final int photo_base_image = 0x7f070121;
        public static final int photo_group = 0x7f070122;
        public static final int photo_image = 0x7f070123;
        public static final int photo_image2222 = 0x7f070124;
        public static final int photo_touch = 0x7f070125;
        public static final int phototakingview = 0x7f070126;
        public static final int playButton = 0x7f070127;
        public static final int playGroupBGImageView = 0x7f070128;
        public static final int playListBtton = 0x7f070129;
        public static final int playerControlButton = 0x7f07012a;
        public static final int playerIconImageView1 = 0x7f07012b;
        public static final int player_group = 0x7f07012c;
        public static final int preferenceButton = 0x7f07012d;
        public static final int preferenceImageView = 0x7f07012e;
        public static final int preference_group = 0x7f07012f;
        public static final int privacyButton = 0x7f070130;
        public static final int privacyImageView = 0x7f070131;
        public static final int privacy_group = 0x7f070132;
        public static final int progress_indicator = 0x7f070133;
        public static final int progress_indicator2 = 0x7f070134;
        public static final int progress_init = 0x7f070135;
        public static final int ptr_id_header = 0x7f070136;
        public static final int ptr_id_image = 0x7f070137;
        public static final int ptr_id_last_updated = 0x7f070138;
        public static final int ptr_id_spinner = 0x7f070139;
        public static final int ptr_id_text = 0x7f07013a;
        public static final int ptr_id_textwrapper = 0x7f07013b;
        public static final int pushImageView = 0x7f07013c;
        public static final int push_group = 0x7f07013d;
        public static final int real_group = 0x7f07013e;
        public static final int reconnect_group = 0x7f07013f;
        public static final int redButton = 0x7f070140;
        public static final int redMaskView = 0x7f070141;
        public static final int renameButton = 0x7f070142;
        public static final int repeat_switch_enable = 0x7f070143;
        public static final int repeat_switch_group = 0x7f070144;
        public static final int rightImageView = 0x7f070145;
        public static final int sceneControlButton = 0x7f070146;
        public static final int sceneIconImageView1 = 0x7f070147;
        public static final int sceneRelView = 0x7f070148;
        public static final int sceneView = 0x7f070149;
        public static final int scene_group = 0x7f07014a;
        public static final int scrollView1 = 0x7f07014b;
        public static final int scroll_group = 0x7f07014c;
        public static final int scroll_seq_group = 0x7f07014d;
        public static final int secButton = 0x7f07014e;
        public static final int secImageView = 0x7f07014f;
        public static final int security_group = 0x7f070150;
        public static final int seekbar = 0x7f070151;
        public static final int selectImageView = 0x7f070152;
        public static final int select_color = 0x7f070153;
        public static final int select_photo_btn_group = 0x7f070154;
        public static final int selected_ble_device = 0x7f070155;
        public static final int sendPassButton = 0x7f070156;
        public static final int seqNumBaseImageView = 0x7f070157;
        public static final int seq_1_button = 0x7f070158;
        public static final int seq_2_button = 0x7f070159;
        public static final int seq_3_button = 0x7f07015a;
        public static final int seq_4_button = 0x7f07015b;
        public static final int seq_5_button = 0x7f07015c;
        public static final int seq_control_group = 0x7f07015d;
        public static final int seq_select_group = 0x7f07015e;
        public static final int seq_select_group2 = 0x7f07015f;
        public static final int setPassButton = 0x7f070160;
        public static final int set_pass_group = 0x7f070161;
        public static final int set_target = 0x7f070162;
        public static final int shake_control_group = 0x7f070163;
        public static final int shake_group = 0x7f070164;
        public static final int shake_seek_bar = 0x7f070165;
        public static final int show_tap_bar_group = 0x7f070166;
        public static final int sleepButton = 0x7f070167;
        public static final int speed_group = 0x7f070168;
        public static final int speed_seek_bar = 0x7f070169;
        public static final int sphereImageView1 = 0x7f07016a;
        public static final int start_download = 0x7f07016b;
        public static final int statusResultTextView = 0x7f07016c;
        public static final int statusTextView = 0x7f07016d;
        public static final int status_group = 0x7f07016e;
        public static final int stopButton = 0x7f07016f;
        public static final int storeButton = 0x7f070170;
        public static final int storeImageView = 0x7f070171;
        public static final int store_group = 0x7f070172;
        public static final int store_otau = 0x7f070173;
        public static final int supportButton = 0x7f070174;
        public static final int supportImageView = 0x7f070175;
        public static final int support_group = 0x7f070176;
        public static final int switch_Color = 0x7f070177;
        public static final int switch_Enable = 0x7f070178;
        public static final int switch_Light = 0x7f070179;
        public static final int switch_Shake = 0x7f07017a;
        public static final int switch_blow = 0x7f07017b;
        public static final int switch_call = 0x7f07017c;
        public static final int switch_photosensitive = 0x7f07017d;
        public static final int switch_push = 0x7f07017e;
        public static final int switch_reconnect = 0x7f07017f;
        public static final int switch_scan = 0x7f070180;
        public static final int switch_timer1 = 0x7f070181;
        public static final int switch_timer2 = 0x7f070182;
        public static final int switch_timer3 = 0x7f070183;
        public static final int switch_timer4 = 0x7f070184;
        public static final int swtich_mistbtn = 0x7f070185;
        public static final int tabIconImageView1 = 0x7f070186;
        public static final int tabIconImageView2 = 0x7f070187;
        public static final int tabIconImageView3 = 0x7f070188;
        public static final int tabIconImageView4 = 0x7f070189;
        public static final int tabIconImageView5 = 0x7f07018a;
        public static final int tap_bar_group = 0x7f07018b;
        public static final int tap_bar_group_fade = 0x7f07018c;
        public static final int tap_bar_scroll_group = 0x7f07018d;
        public static final int tap_group_1 = 0x7f07018e;
        public static final int tap_group_2 = 0x7f07018f;
        public static final int tap_group_3 = 0x7f070190;
        public static final int tap_group_4 = 0x7f070191;
        public static final int tap_group_5 = 0x7f070192;
        public static final int testButton = 0x7f070193;
        public static final int textView1 = 0x7f070194;
        public static final int text_about = 0x7f070195;
        public static final int text_about_content = 0x7f070196;
        public static final int text_add_new = 0x7f070197;
        public static final int text_aroma_btn = 0x7f070198;
        public static final int text_batt = 0x7f070199;
        public static final int text_blow = 0x7f07019a;
        public static final int text_brightness = 0x7f07019b;
        public static final int text_bt_speaker = 0x7f07019c;
        public static final int text_call = 0x7f07019d;
        public static final int text_candle_action = 0x7f07019e;
        public static final int text_cemera_action = 0x7f07019f;
        public static final int text_color = 0x7f0701a0;
        public static final int text_color_bright = 0x7f0701a1;
        public static final int text_color_switch = 0x7f0701a2;
        public static final int text_connect = 0x7f0701a3;
        public static final int text_connect_status = 0x7f0701a4;
        public static final int text_copyright_name = 0x7f0701a5;
        public static final int text_date = 0x7f0701a6;
        public static final int text_device1 = 0x7f0701a7;
        public static final int text_device2 = 0x7f0701a8;
        public static final int text_device3 = 0x7f0701a9;
        public static final int text_device4 = 0x7f0701aa;
        public static final int text_device_action = 0x7f0701ab;
        public static final int text_device_name = 0x7f0701ac;
        public static final int text_effect_title = 0x7f0701ad;
        public static final int text_end_time_mode = 0x7f0701ae;
        public static final int text_fading_action = 0x7f0701af;
        public static final int text_fast_speed = 0x7f0701b0;
        public static final int text_flash_btn1 = 0x7f0701b1;
        public static final int text_flash_btn2 = 0x7f0701b2;
        public static final int text_flashing_action = 0x7f0701b3;
        public static final int text_group_action = 0x7f0701b4;
        public static final int text_hex_wrapper = 0x7f0701b5;
        public static final int text_light = 0x7f0701b6;
        public static final int text_light_bright = 0x7f0701b7;
        public static final int text_light_tap = 0x7f0701b8;
        public static final int text_middle_seq = 0x7f0701b9;
        public static final int text_middle_seq_ctl = 0x7f0701ba;
        public static final int text_middle_seq_num = 0x7f0701bb;
        public static final int text_mode = 0x7f0701bc;
        public static final int text_music_tap = 0x7f0701bd;
        public static final int text_off_bright1 = 0x7f0701be;
        public static final int text_off_bright2 = 0x7f0701bf;
        public static final int text_on_bright1 = 0x7f0701c0;
        public static final int text_on_bright2 = 0x7f0701c1;
        public static final int text_otau = 0x7f0701c2;
        public static final int text_papa_btn = 0x7f0701c3;
        public static final int text_period = 0x7f0701c4;
        public static final int text_period_max = 0x7f0701c5;
        public static final int text_photo_action = 0x7f0701c6;
        public static final int text_photo_action2 = 0x7f0701c7;
        public static final int text_photo_cancel_action = 0x7f0701c8;
        public static final int text_preference = 0x7f0701c9;
        public static final int text_privacy = 0x7f0701ca;
        public static final int text_push = 0x7f0701cb;
        public static final int text_rainbow_action = 0x7f0701cc;
        public static final int text_rainbow_fade_action = 0x7f0701cd;
        public static final int text_reconnect = 0x7f0701ce;
        public static final int text_repeat_switch = 0x7f0701cf;
        public static final int text_scene_tap = 0x7f0701d0;
        public static final int text_sec = 0x7f0701d1;
        public static final int text_select_color = 0x7f0701d2;
        public static final int text_selected_action = 0x7f0701d3;
        public static final int text_selected_end_time = 0x7f0701d4;
        public static final int text_selected_period = 0x7f0701d5;
        public static final int text_selected_period_max = 0x7f0701d6;
        public static final int text_selected_speed = 0x7f0701d7;
        public static final int text_selected_time = 0x7f0701d8;
        public static final int text_selected_vol = 0x7f0701d9;
        public static final int text_selected_vol1 = 0x7f0701da;
        public static final int text_seq_num_label = 0x7f0701db;
        public static final int text_shake = 0x7f0701dc;
        public static final int text_sim1_label = 0x7f0701dd;
        public static final int text_slow_speed = 0x7f0701de;
        public static final int text_sphere_desc = 0x7f0701df;
        public static final int text_sphere_seq_1 = 0x7f0701e0;
        public static final int text_sphere_seq_2 = 0x7f0701e1;
        public static final int text_sphere_seq_3 = 0x7f0701e2;
        public static final int text_sphere_seq_4 = 0x7f0701e3;
        public static final int text_sphere_seq_5 = 0x7f0701e4;
        public static final int text_store = 0x7f0701e5;
        public static final int text_support = 0x7f0701e6;
        public static final int text_time = 0x7f0701e7;
        public static final int text_time_mode = 0x7f0701e8;
        public static final int text_timer1 = 0x7f0701e9;
        public static final int text_timer2 = 0x7f0701ea;
        public static final int text_timer3 = 0x7f0701eb;
        public static final int text_timer4 = 0x7f0701ec;
        public static final int text_title = 0x7f0701ed;
        public static final int text_title_mode = 0x7f0701ee;
        public static final int text_verName = 0x7f0701ef;
        public static final int text_version = 0x7f0701f0;
        public static final int text_version_name = 0x7f0701f1;
        public static final int text_wl = 0x7f0701f2;
        public static final int textview_scrollview = 0x7f0701f3;
        public static final int timePickerButton = 0x7f0701f4;
        public static final int time_group = 0x7f0701f5;
        public static final int time_picker_group = 0x7f0701f6;
        public static final int timerAPicker = 0x7f0701f7;
        public static final int timerImageView1 = 0x7f0701f8;
        public static final int timerImageView2 = 0x7f0701f9;
        public static final int timerImageView3 = 0x7f0701fa;
        public static final int timerImageView4 = 0x7f0701fb;
        public static final int timerPickerSetButton = 0x7f0701fc;
        public static final int timer_group_1 = 0x7f0701fd;
        public static final int timer_group_2 = 0x7f0701fe;
        public static final int timer_group_3 = 0x7f0701ff;
        public static final int timer_group_4 = 0x7f070200;
        public static final int title_group = 0x7f070201;
        public static final int title_group_group = 0x7f070202;
        public static final int top = 0x7f070203;
        public static final int top_bar_group = 0x7f070204;
        public static final int top_bar_group_fade = 0x7f070205;
        public static final int top_left_button = 0x7f070206;
        public static final int top_left_button2 = 0x7f070207;
        public static final int top_right_button = 0x7f070208;
        public static final int top_right_button1 = 0x7f070209;
        public static final int top_right_button2 = 0x7f07020a;
        public static final int top_title = 0x7f07020b;
        public static final int top_title2 = 0x7f07020c;
        public static final int touch_point_group = 0x7f07020d;
        public static final int triangle = 0x7f07020e;
        public static final int turnOnMeshAllButton = 0x7f07020f;
        public static final int turnOnMeshButton = 0x7f070210;
        public static final int tutViewPager = 0x7f070211;
        public static final int tut_page_indicator = 0x7f070212;
        public static final int tutorial_image = 0x7f070213;
        public static final int underline = 0x7f070214;
        public static final int unsupport_group = 0x7f070215;
        public static final int unsupport_msg = 0x7f070216;
        public static final int unsupport_msg_group = 0x7f070217;
        public static final int visualizer_View = 0x7f070218;
        public static final int voiceButton = 0x7f070219;
        public static final int vol_group = 0x7f07021a;
        public static final int vol_mode = 0x7f07021b;
        public static final int volbar = 0x7f07021c;
        public static final int wake_vol_control_group = 0x7f07021d;
        public static final int wake_vol_group = 0x7f07021e;
        public static final int wake_vol_seek_bar = 0x7f07021f;
        public static final int wakeupButton = 0x7f070220;
        public static final int webview = 0x7f070221;
        public static final int whiteButton = 0x7f070222;
        public static final int whiteButton2 = 0x7f070223;
        public static final int whiteButtonL = 0x7f070224;
        public static final int whiteButtonR = 0x7f070225;
        public static final int whiteMaskView = 0x7f070226;
        public static final int white_group = 0x7f070227;
        public static final int white_light_seek_bar = 0x7f070228;
        public static final int white_slider_group_view = 0x7f070229;
        public static final int whitebar = 0x7f07022a;
        public static final int xlst_lable = 0x7f07022b;
        public static final int xlst_value = 0x7f07022c;
        public static final int yellowButton = 0x7f07022d;
        public static final int yellowMaskView = 0x7f07022e;
        public static final int zd_main_btn_chat = 0x7f07022f;
        public static final int zd_main_btn_contact_us = 0x7f070230;
        public static final int zd_main_btn_knowledge_base = 0x7f070231;
        public static final int zd_main_btn_my_tickets = 0x7f070232;
        public static final int zd_main_btn_rate_the_app = 0x7f070233;
    }
    public static final class integer {
        public static final int default_circle_indicator_orientation = 0x7f080000;
        public static final int default_title_indicator_footer_indicator_style = 0x7f080001;
        public static final int default_title_indicator_line_position = 0x7f080002;
        public static final int default_underline_indicator_fade_delay = 0x7f080003;
        public static final int default_underline_indicator_fade_length = 0x7f080004;
    }
    public static final class layout {
        public static final int actionbar_indeterminate_progress = 0x7f090000;
        public static final int activity_knob = 0x7f090001;
        public static final int activity_mi_main2 = 0x7f090002;
        public static final int dialog_color_picker = 0x7f090003;
        public static final int gatt_services_characteristics = 0x7f090004;
        public static final int listitem_device = 0x7f090005;
        public static final int listitem_group_edit = 0x7f090006;
        public static final int listitem_group_mana = 0x7f090007;
        public static final int listitem_otau_device = 0x7f090008;
        public static final int mi_about = 0x7f090009;
        public static final int mi_about_privacy = 0x7f09000a;
        public static final int mi_contest = 0x7f09000b;
        public static final int mi_cover = 0x7f09000c;
        public static final int mi_detail = 0x7f09000d;
        public static final int mi_detail2 = 0x7f09000e;
        public static final int mi_detail3 = 0x7f09000f;
        public static final int mi_flash = 0x7f090010;
        public static final int mi_group_edit = 0x7f090011;
        public static final int mi_group_manage = 0x7f090012;
        public static final int mi_guide = 0x7f090013;
        public static final int mi_interactive = 0x7f090014;
        public static final int mi_main_menu = 0x7f090015;
        public static final int mi_main_menu_multi = 0x7f090016;
        public static final int mi_mode = 0x7f090017;
        public static final int mi_mode2 = 0x7f090018;
        public static final int mi_mode_color = 0x7f090019;
        public static final int mi_mode_energy = 0x7f09001a;
        public static final int mi_mode_sleep = 0x7f09001b;
        public static final int mi_mode_voice = 0x7f09001c;
        public static final int mi_mode_wake = 0x7f09001d;
        public static final int mi_music = 0x7f09001e;
        public static final int mi_ota_update_activity = 0x7f09001f;
        public static final int mi_otau_list = 0x7f090020;
        public static final int mi_playlist = 0x7f090021;
        public static final int mi_playlist_row = 0x7f090022;
        public static final int mi_preference = 0x7f090023;
        public static final int mi_scene = 0x7f090024;
        public static final int mi_scene_control = 0x7f090025;
        public static final int mi_scene_edit = 0x7f090026;
        public static final int mi_security = 0x7f090027;
        public static final int mi_select_color = 0x7f090028;
        public static final int mi_select_color_r = 0x7f090029;
        public static final int mi_select_hsv = 0x7f09002a;
        public static final int mi_setting = 0x7f09002b;
        public static final int mi_sphere_base = 0x7f09002c;
        public static final int mi_sphere_set = 0x7f09002d;
        public static final int mi_support = 0x7f09002e;
        public static final int mi_test = 0x7f09002f;
        public static final int mi_test2 = 0x7f090030;
        public static final int mi_tutorials = 0x7f090031;
        public static final int phototaking = 0x7f090032;
        public static final int ptr_header = 0x7f090033;
        public static final int viewpager_item = 0x7f090034;
        public static final int widget_onoff = 0x7f090035;
    }
    public static final class menu {
        public static final int detail_menu = 0x7f0a0000;
        public static final int gatt_services = 0x7f0a0001;
        public static final int main = 0x7f0a0002;
        public static final int mi_main = 0x7f0a0003;
    }
    public static final class raw {
        public static final int abc = 0x7f0b0000;
        public static final int bootloader_fixer_v0 = 0x7f0b0001;
        public static final int clockalarm = 0x7f0b0002;
        public static final int cskey_db = 0x7f0b0003;
        public static final int scene_icon_image_1 = 0x7f0b0004;
        public static final int scene_icon_image_1_h = 0x7f0b0005;
        public static final int scene_icon_image_2 = 0x7f0b0006;
        public static final int scene_icon_image_2_h = 0x7f0b0007;
        public static final int scene_icon_image_3 = 0x7f0b0008;
        public static final int scene_icon_image_3_h = 0x7f0b0009;
        public static final int scene_image_1 = 0x7f0b000a;
        public static final int scene_image_2 = 0x7f0b000b;
        public static final int scene_image_3 = 0x7f0b000c;
        public static final int userkey = 0x7f0b000d;
    }
    public static final class string {
        public static final int Functionality_limited = 0x7f0c0000;
        public static final int Since_location_access = 0x7f0c0001;
        public static final int about_contact = 0x7f0c0003;
        public static final int about_contact_old = 0x7f0c0004;
        public static final int about_content = 0x7f0c0005;
        public static final int about_title = 0x7f0c0006;
        public static final int about_version = 0x7f0c0007;
        public static final int action_settings = 0x7f0c0008;
        public static final int activity_brightness_decrease = 0x7f0c0009;
        public static final int activity_brightness_increase = 0x7f0c000a;
        public static final int activity_button_set = 0x7f0c000b;
        public static final int activity_enable = 0x7f0c000c;
        public static final int activity_low_light = 0x7f0c000d;
        public static final int activity_mode_energy_saver = 0x7f0c000e;
        public static final int activity_mode_night = 0x7f0c000f;
        public static final int activity_mode_sleep = 0x7f0c0010;
        public static final int activity_mode_wakeup = 0x7f0c0011;
        public static final int activity_night_volume = 0x7f0c0012;
        public static final int activity_no_change = 0x7f0c0013;
        public static final int activity_off_sound = 0x7f0c0014;
        public static final int activity_playbulb = 0x7f0c0015;
        public static final int activity_time_energy_saver = 0x7f0c0016;
        public static final int activity_time_night = 0x7f0c0017;
        public static final int activity_time_not_set = 0x7f0c0018;
        public static final int activity_time_sleep = 0x7f0c0019;
        public static final int activity_time_wakeup = 0x7f0c001a;
        public static final int activity_turn_off = 0x7f0c001b;
        public static final int activity_turn_on = 0x7f0c001c;
        public static final int alert_cancel = 0x7f0c001d;
        public static final int alert_cannot_connect = 0x7f0c001e;
        public static final int alert_delete_group = 0x7f0c001f;
        public static final int alert_delete_scene = 0x7f0c0020;
        public static final int alert_disconnect = 0x7f0c0021;
        public static final int alert_invalid_interval_security = 0x7f0c0022;
        public static final int alert_no_connect = 0x7f0c0023;
        public static final int alert_ok = 0x7f0c0024;
        public static final int alert_received_timer_response = 0x7f0c0025;
        public static final int alert_same_mode_time = 0x7f0c0026;
        public static final int alert_turn_off_security = 0x7f0c0027;
        public static final int alert_turn_off_timer = 0x7f0c0028;
        public static final int app_name = 0x7f0c0029;
        public static final int app_name2 = 0x7f0c002a;
        public static final int app_version = 0x7f0c002b;
        public static final int aroma = 0x7f0c002c;
        public static final int aroma_60_mins = 0x7f0c002d;
        public static final int aroma_text = 0x7f0c002e;
        public static final int audio_alert_head_text = 0x7f0c002f;
        public static final int audio_alert_not_show_text = 0x7f0c0030;
        public static final int audio_alert_skip_text = 0x7f0c0031;
        public static final int audio_alert_text = 0x7f0c0032;
        public static final int back_text = 0x7f0c0033;
        public static final int beat_text = 0x7f0c0034;
        public static final int bl_contransfer_control_aborted = 0x7f0c0035;
        public static final int bl_contransfer_control_completed = 0x7f0c0036;
        public static final int bl_contransfer_control_failed = 0x7f0c0037;
        public static final int bl_contransfer_control_inprogress = 0x7f0c0038;
        public static final int bl_contransfer_control_paused = 0x7f0c0039;
        public static final int bl_contransfer_control_ready = 0x7f0c003a;
        public static final int bl_contransfer_control_unknown = 0x7f0c003b;
        public static final int ble_bonded_state_desc = 0x7f0c003c;
        public static final int ble_bonding_desc = 0x7f0c003d;
        public static final int ble_boot_loader_mode = 0x7f0c003e;
        public static final int ble_csr_ota_version_desc = 0x7f0c003f;
        public static final int ble_device = 0x7f0c0040;
        public static final int ble_download_cancelled_desc = 0x7f0c0041;
        public static final int ble_download_complete_desc = 0x7f0c0042;
        public static final int ble_download_paused_desc = 0x7f0c0043;
        public static final int ble_downloading_desc = 0x7f0c0044;
        public static final int ble_encryption_root_value = 0x7f0c0045;
        public static final int ble_identity_root_value = 0x7f0c0046;
        public static final int ble_nobond_desc = 0x7f0c0047;
        public static final int ble_not_support_ota_feature = 0x7f0c0048;
        public static final int ble_not_supported = 0x7f0c0049;
        public static final int ble_ota_success = 0x7f0c004a;
        public static final int ble_read_btaddress = 0x7f0c004b;
        public static final int ble_read_challenge_key = 0x7f0c004c;
        public static final int ble_read_cs_block = 0x7f0c004d;
        public static final int ble_read_encryption_root = 0x7f0c004e;
        public static final int ble_read_identity_root = 0x7f0c004f;
        public static final int ble_read_xlst = 0x7f0c0050;
        public static final int ble_reset_bluetooth = 0x7f0c0051;
        public static final int ble_respond_challenge_key = 0x7f0c0052;
        public static final int ble_set_onchip_application_desc = 0x7f0c0053;
        public static final int btloader_software_version = 0x7f0c0054;
        public static final int btloader_version = 0x7f0c0055;
        public static final int call_effect_text = 0x7f0c0056;
        public static final int cancel_btn = 0x7f0c0057;
        public static final int cancel_text = 0x7f0c0058;
        public static final int candle_effect_text = 0x7f0c0059;
        public static final int candle_off_text = 0x7f0c005a;
        public static final int candle_on_text = 0x7f0c005b;
        public static final int challenge_response_disabled = 0x7f0c005c;
        public static final int challenge_response_enabled = 0x7f0c005d;
        public static final int challenge_response_label = 0x7f0c005e;
        public static final int change_name_success_text = 0x7f0c005f;
        public static final int choose_file_hint = 0x7f0c0060;
        public static final int choose_image_or_target_prompt = 0x7f0c0061;
        public static final int color_switch_text = 0x7f0c0062;
        public static final int color_text = 0x7f0c0063;
        public static final int color_white_light_text = 0x7f0c0064;
        public static final int connected = 0x7f0c0065;
        public static final int connected_text = 0x7f0c0066;
        public static final int contest_last_submit = 0x7f0c0067;
        public static final int contest_play = 0x7f0c0068;
        public static final int contest_select_photo = 0x7f0c0069;
        public static final int contest_submit = 0x7f0c006a;
        public static final int contest_take_photo = 0x7f0c006b;
        public static final int contest_title = 0x7f0c006c;
        public static final int control_text = 0x7f0c006d;
        public static final int crystal_trim = 0x7f0c006e;
        public static final int cskey_db_xml_io_error = 0x7f0c006f;
        public static final int custom_timer1_text = 0x7f0c0070;
        public static final int custom_timer2_text = 0x7f0c0071;
        public static final int default_cskey_db_xml = 0x7f0c0072;
        public static final int delete_text = 0x7f0c0073;
        public static final int detail_light = 0x7f0c0074;
        public static final int detail_shake = 0x7f0c0075;
        public static final int device_text = 0x7f0c0076;
        public static final int dialog_color_picker = 0x7f0c0077;
        public static final int disconnect_all_text = 0x7f0c0078;
        public static final int disconnected = 0x7f0c0079;
        public static final int disconnected_text = 0x7f0c007a;
        public static final int done_text = 0x7f0c007b;
        public static final int download_btn = 0x7f0c007c;
        public static final int duration_text = 0x7f0c007d;
        public static final int edit_text = 0x7f0c007e;
        public static final int effect_text = 0x7f0c007f;
        public static final int effects_on_the_sun = 0x7f0c0080;
        public static final int end_time_text = 0x7f0c0081;
        public static final int error_bluetooth_not_supported = 0x7f0c0082;
        public static final int error_message_id_bl_transfercontrol_notification = 0x7f0c0083;
        public static final int error_message_id_challenge_response = 0x7f0c0084;
        public static final int error_message_id_enable_ota = 0x7f0c0085;
        public static final int error_message_id_null_service = 0x7f0c0086;
        public static final int error_message_id_readcskey_btaddress = 0x7f0c0087;
        public static final int error_message_id_readcskey_encroot = 0x7f0c0088;
        public static final int error_message_id_readcskey_idroot = 0x7f0c0089;
        public static final int error_message_id_readcskey_xlst = 0x7f0c008a;
        public static final int error_message_id_set_application_id = 0x7f0c008b;
        public static final int error_message_id_write_to_target = 0x7f0c008c;
        public static final int fading_text = 0x7f0c008d;
        public static final int fast_text = 0x7f0c008e;
        public static final int file_dialog_title = 0x7f0c008f;
        public static final int flash_text = 0x7f0c0090;
        public static final int flashing_text = 0x7f0c0091;
        public static final int gatt_connected_desc = 0x7f0c0092;
        public static final int group_add = 0x7f0c0093;
        public static final int group_blow_text = 0x7f0c0094;
        public static final int group_menu = 0x7f0c0095;
        public static final int group_timer = 0x7f0c0096;
        public static final int group_title = 0x7f0c0097;
        public static final int hello_world = 0x7f0c0098;
        public static final int high_text = 0x7f0c0099;
        public static final int hsv_color_bright = 0x7f0c009a;
        public static final int hsv_color_picker = 0x7f0c009b;
        public static final int hsv_flash = 0x7f0c009c;
        public static final int hsv_flash_off = 0x7f0c009d;
        public static final int hsv_light_bright = 0x7f0c009e;
        public static final int hsv_selected_color = 0x7f0c009f;
        public static final int interval_max_text = 0x7f0c00a0;
        public static final int interval_min_text = 0x7f0c00a1;
        public static final int interval_text = 0x7f0c00a2;
        public static final int invalid_csblock_id = 0x7f0c00a3;
        public static final int knob_control_tap = 0x7f0c00a4;
        public static final int label_data = 0x7f0c00a5;
        public static final int label_device_address = 0x7f0c00a6;
        public static final int label_state = 0x7f0c00a7;
        public static final int label_text = 0x7f0c00a8;
        public static final int light_control_tap = 0x7f0c00a9;
        public static final int loading_cskey_db_xml = 0x7f0c00aa;
        public static final int loading_detail_text = 0x7f0c00ab;
        public static final int low_text = 0x7f0c00ad;
        public static final int main_connecting = 0x7f0c00ae;
        public static final int main_discovered = 0x7f0c00af;
        public static final int main_discovering = 0x7f0c00b0;
        public static final int main_no_playbulb = 0x7f0c00b1;
        public static final int main_not_discover = 0x7f0c00b2;
        public static final int main_status = 0x7f0c00b3;
        public static final int media_access = 0x7f0c00b4;
        public static final int menu_connect = 0x7f0c00b5;
        public static final int menu_disconnect = 0x7f0c00b6;
        public static final int menu_menu = 0x7f0c00b7;
        public static final int menu_scan = 0x7f0c00b8;
        public static final int menu_setting = 0x7f0c00b9;
        public static final int menu_stop = 0x7f0c00ba;
        public static final int menu_test = 0x7f0c00bb;
        public static final int merging_image_cs_key_exception = 0x7f0c00bc;
        public static final int middle_text = 0x7f0c00bd;
        public static final int minutes_text = 0x7f0c00be;
        public static final int mist = 0x7f0c00bf;
        public static final int mode_connect_btn = 0x7f0c00c0;
        public static final int mode_energy_saver = 0x7f0c00c1;
        public static final int mode_firmware = 0x7f0c00c2;
        public static final int mode_night = 0x7f0c00c3;
        public static final int mode_pairing_btn = 0x7f0c00c4;
        public static final int mode_rename_alert = 0x7f0c00c5;
        public static final int mode_rename_btn = 0x7f0c00c6;
        public static final int mode_reset_btn = 0x7f0c00c7;
        public static final int mode_sleep = 0x7f0c00c8;
        public static final int mode_text = 0x7f0c00c9;
        public static final int mode_wakeup = 0x7f0c00ca;
        public static final int mode_wakeup_mode = 0x7f0c00cb;
        public static final int music_control_tap = 0x7f0c00cc;
        public static final int no_data = 0x7f0c00cd;
        public static final int no_media_grant = 0x7f0c00ce;
        public static final int null_btaddress_xlst = 0x7f0c00cf;
        public static final int null_value = 0x7f0c00d0;
        public static final int off_text = 0x7f0c00d1;
        public static final int on_text = 0x7f0c00d2;
        public static final int option_about = 0x7f0c00d3;
        public static final int option_alert_volume = 0x7f0c00d4;
        public static final int option_alert_volume2 = 0x7f0c00d5;
        public static final int option_default = 0x7f0c00d6;
        public static final int option_general = 0x7f0c00d7;
        public static final int option_interactive = 0x7f0c00d8;
        public static final int option_otau = 0x7f0c00d9;
        public static final int option_preference = 0x7f0c00da;
        public static final int option_push_notification = 0x7f0c00db;
        public static final int option_reconnect = 0x7f0c00dc;
        public static final int option_shake_sensor = 0x7f0c00dd;
        public static final int option_support = 0x7f0c00de;
        public static final int option_title = 0x7f0c00df;
        public static final int option_tutorial = 0x7f0c00e0;
        public static final int ota_started = 0x7f0c00e1;
        public static final int otau_alert_msg_a = 0x7f0c00e2;
        public static final int otau_alert_msg_abort = 0x7f0c00e3;
        public static final int otau_alert_msg_b = 0x7f0c00e4;
        public static final int otau_alert_msg_base = 0x7f0c00e5;
        public static final int otau_alert_msg_c = 0x7f0c00e6;
        public static final int otau_alert_msg_d = 0x7f0c00e7;
        public static final int otau_alert_msg_e = 0x7f0c00e8;
        public static final int otau_alert_msg_f = 0x7f0c00e9;
        public static final int otau_alert_title = 0x7f0c00ea;
        public static final int otau_alert_title_abort = 0x7f0c00eb;
        public static final int otau_alert_title_base = 0x7f0c00ec;
        public static final int otau_alert_title_upgrade = 0x7f0c00ed;
        public static final int otau_checking = 0x7f0c00ee;
        public static final int otau_checking_failed = 0x7f0c00ef;
        public static final int otau_discover_device_title = 0x7f0c00f0;
        public static final int otau_firmware_download_failed = 0x7f0c00f1;
        public static final int otau_firmware_download_success = 0x7f0c00f2;
        public static final int otau_firmware_downloading = 0x7f0c00f3;
        public static final int otau_list_text = 0x7f0c00f4;
        public static final int otau_prepare_connect = 0x7f0c00f5;
        public static final int otau_prepare_upgrade_connect = 0x7f0c00f6;
        public static final int otau_title = 0x7f0c00f7;
        public static final int otau_title2 = 0x7f0c00f8;
        public static final int otau_update_complete_msg = 0x7f0c00f9;
        public static final int otau_update_failed = 0x7f0c00fa;
        public static final int otau_update_success = 0x7f0c00fb;
        public static final int otau_updating = 0x7f0c00fc;
        public static final int otau_upgrade_complete_msg = 0x7f0c00fd;
        public static final int otau_upgrade_failed = 0x7f0c00fe;
        public static final int otau_upgrade_success = 0x7f0c00ff;
        public static final int otau_upgrading = 0x7f0c0100;
        public static final int pass_check_failed_text = 0x7f0c0101;
        public static final int password_set_device_changed = 0x7f0c0102;
        public static final int password_set_device_text = 0x7f0c0103;
        public static final int password_set_text = 0x7f0c0104;
        public static final int password_success_text = 0x7f0c0105;
        public static final int password_warn_text = 0x7f0c0106;
        public static final int period_text = 0x7f0c0107;
        public static final int playlist_all_song = 0x7f0c0108;
        public static final int playlist_set_title = 0x7f0c0109;
        public static final int playlist_title = 0x7f0c010a;
        public static final int press_color_to_apply = 0x7f0c010b;
        public static final int privacy_policy_text = 0x7f0c010c;
        public static final int privacy_text = 0x7f0c010d;
        public static final int ptr_last_updated = 0x7f0c010e;
        public static final int ptr_pull_to_refresh = 0x7f0c010f;
        public static final int ptr_refreshing = 0x7f0c0110;
        public static final int ptr_release_to_refresh = 0x7f0c0111;
        public static final int rainbow_cyc_text = 0x7f0c0112;
        public static final int rainbow_fad_text = 0x7f0c0113;
        public static final int reconnect_gatt = 0x7f0c0114;
        public static final int rename_device_text = 0x7f0c0115;
        public static final int repeat_text = 0x7f0c0116;
        public static final int reset_success_text = 0x7f0c0117;
        public static final int save_text = 0x7f0c0118;
        public static final int scene_control_tap = 0x7f0c0119;
        public static final int scene_edit = 0x7f0c011a;
        public static final int scene_name = 0x7f0c011b;
        public static final int scene_name_text = 0x7f0c011c;
        public static final int scene_new = 0x7f0c011d;
        public static final int second_text = 0x7f0c011e;
        public static final int security_text = 0x7f0c011f;
        public static final int select_image_label = 0x7f0c0120;
        public static final int seq_1_text = 0x7f0c0121;
        public static final int seq_2_text = 0x7f0c0122;
        public static final int seq_3_text = 0x7f0c0123;
        public static final int seq_4_text = 0x7f0c0124;
        public static final int seq_5_text = 0x7f0c0125;
        public static final int seq_text = 0x7f0c0126;
        public static final int service_name = 0x7f0c0127;
        public static final int set_target = 0x7f0c0128;
        public static final int skip_text = 0x7f0c0129;
        public static final int sleep_text = 0x7f0c012a;
        public static final int slow_text = 0x7f0c012b;
        public static final int speed_text = 0x7f0c012c;
        public static final int sphere_desc = 0x7f0c012d;
        public static final int sphere_text = 0x7f0c012e;
        public static final int start_time_text = 0x7f0c012f;
        public static final int switch_solar = 0x7f0c0130;
        public static final int take_photo_text = 0x7f0c0131;
        public static final int tap_seq_text = 0x7f0c0132;
        public static final int target_device = 0x7f0c0133;
        public static final int test_brightness = 0x7f0c0134;
        public static final int test_bt_speaker = 0x7f0c0135;
        public static final int test_clear = 0x7f0c0136;
        public static final int test_connected = 0x7f0c0137;
        public static final int test_device_name = 0x7f0c0138;
        public static final int test_disable = 0x7f0c0139;
        public static final int test_disconnected = 0x7f0c013a;
        public static final int test_label_sim = 0x7f0c013b;
        public static final int test_mode = 0x7f0c013c;
        public static final int test_notify_off = 0x7f0c013d;
        public static final int test_notify_on = 0x7f0c013e;
        public static final int test_send = 0x7f0c013f;
        public static final int test_sim1 = 0x7f0c0140;
        public static final int text_title = 0x7f0c0141;
        public static final int time_text = 0x7f0c0142;
        public static final int title_devices = 0x7f0c0143;
        public static final int tutorial_title = 0x7f0c0144;
        public static final int unknown_characteristic = 0x7f0c0145;
        public static final int unknown_device = 0x7f0c0146;
        public static final int unknown_service = 0x7f0c0147;
        public static final int unsupport_msg = 0x7f0c0148;
        public static final int update_text = 0x7f0c0149;
        public static final int upgrade_text = 0x7f0c014a;
        public static final int vol_decrease_text = 0x7f0c014b;
        public static final int vol_increase_text = 0x7f0c014c;
        public static final int vol_no_change_text = 0x7f0c014d;
        public static final int volume_mode_text = 0x7f0c014e;
        public static final int volume_text = 0x7f0c014f;
        public static final int wake_text = 0x7f0c0150;
        public static final int widget_on_off_msg = 0x7f0c0151;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f0d0000;
        public static final int AppTheme = 0x7f0d0001;
        public static final int TextAppearance_TabPageIndicator = 0x7f0d0002;
        public static final int Theme_PageIndicatorDefaults = 0x7f0d0003;
        public static final int Theme_Transparent = 0x7f0d0004;
        public static final int Widget = 0x7f0d0005;
        public static final int Widget_IconPageIndicator = 0x7f0d0006;
        public static final int Widget_TabPageIndicator = 0x7f0d0007;
        public static final int ptr_arrow = 0x7f0d0008;
        public static final int ptr_header = 0x7f0d0009;
        public static final int ptr_headerContainer = 0x7f0d000a;
        public static final int ptr_last_updated = 0x7f0d000b;
        public static final int ptr_spinner = 0x7f0d000c;
        public static final int ptr_text = 0x7f0d000d;
        public static final int ptr_textwrapper = 0x7f0d000e;
    }
    public static final class styleable {
        /**  Attributes that can be used with a CirclePageIndicator.
         <p>Includes the following attributes:</p>
        <table>
        <colgroup align="left" />
        <colgroup align="left" />
        <tr><th>Attribute</th><th>Description</th></tr>
        <tr><td><code>{@link #CirclePageIndicator_centered com.misalin.androidplaybulbcolor:centered}</code></td><td></td></tr>
        <tr><td><code>{@link #CirclePageIndicator_fillColor com.misalin.androidplaybulbcolor:fillColor}</code></td><td></td></tr>
        <tr><td><code>{@link #CirclePageIndicator_pageColor com.misalin.androidplaybulbcolor:pageColor}</code></td><td></td></tr>
        <tr><td><code>{@link #CirclePageIndicator_radius com.misalin.androidplaybulbcolor:radius}</code></td><td></td></tr>
        <tr><td><code>{@link #CirclePageIndicator_snap com.misalin.androidplaybulbcolor:snap}</code></td><td></td></tr>
        <tr><td><code>{@link #CirclePageIndicator_strokeColor com.misalin.androidplaybulbcolor:strokeColor}</code></td><td></td></tr>
        <tr><td><code>{@link #CirclePageIndicator_strokeWidth com.misalin.androidplaybulbcolor:strokeWidth}</code></td><td></td></tr>
        </table>
        @see #CirclePageIndicator_android_background
        @see #CirclePageIndicator_android_orientation
        @see #CirclePageIndicator_centered
        @see #CirclePageIndicator_fillColor
        @see #CirclePageIndicator_pageColor
        @see #CirclePageIndicator_radius
        @see #CirclePageIndicator_snap
        @see #CirclePageIndicator_strokeColor
        @see #CirclePageIndicator_strokeWidth
         */
        public static final int[] CirclePageIndicator = {
            0x010100c4, 0x010100d4, 0x7f020000, 0x7f020005,
            0x7f02000f, 0x7f020010, 0x7f020013, 0x7f020014,
            0x7f020015
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#background}
          attribute's value can be found in the {@link #CirclePageIndicator} array.

          @attr name android:background
        */
        public static final int CirclePageIndicator_android_background = 1;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#orientation}
          attribute's value can be found in the {@link #CirclePageIndicator} array.

          @attr name android:orientation
        */
        public static final int CirclePageIndicator_android_orientation = 0;
        /**
          <p>This symbol is the offset where the {@link com.misalin.androidplaybulbcolor.R.attr#centered}
          attribute's value can be found in the {@link #CirclePageIndicator} array.

          @attr name com.misalin.androidplaybulbcolor:centered
        */
        public static final int CirclePageIndicator_centered = 2;
        /**
          <p>This symbol is the offset where the {@link com.misalin.androidplaybulbcolor.R.attr#fillColor}
          attribute's value can be found in the {@link #CirclePageIndicator} array.

          @attr name com.misalin.androidplaybulbcolor:fillColor
        */
        public static final int CirclePageIndicator_fillColor = 3;
        /**
          <p>This symbol is the offset where the {@link com.misalin.androidplaybulbcolor.R.attr#pageColor}
          attribute's value can be found in the {@link #CirclePageIndicator} array.

          @attr name com.misalin.androidplaybulbcolor:pageColor
        */
        public static final int CirclePageIndicator_pageColor = 4;
        /**
          <p>This symbol is the offset where the {@link com.misalin.androidplaybulbcolor.R.attr#radius}
          attribute's value can be found in the {@link #CirclePageIndicator} array.

          @attr name com.misalin.androidplaybulbcolor:radius
        */
        public static final int CirclePageIndicator_radius = 5;
        /**
          <p>This symbol is the offset where the {@link com.misalin.androidplaybulbcolor.R.attr#snap}
          attribute's value can be found in the {@link #CirclePageIndicator} array.

          @attr name com.misalin.androidplaybulbcolor:snap
        */
        public static final int CirclePageIndicator_snap = 6;
        /**
          <p>This symbol is the offset where the {@link com.misalin.androidplaybulbcolor.R.attr#strokeColor}
          attribute's value can be found in the {@link #CirclePageIndicator} array.

          @attr name com.misalin.androidplaybulbcolor:strokeColor
        */
        public static final int CirclePageIndicator_strokeColor = 7;
        /**
          <p>This symbol is the offset where the {@link com.misalin.androidplaybulbcolor.R.attr#strokeWidth}
          attribute's value can be found in the {@link #CirclePageIndicator} array.

          @attr name com.misalin.androidplaybulbcolor:strokeWidth
        */
        public static final int CirclePageIndicator_strokeWidth = 8;
        /**  Attributes that can be used with a LinePageIndicator.
         <p>Includes the following attributes:</p>
        <table>
        <colgroup align="left" />
        <colgroup align="left" />
        <tr><th>Attribute</th><th>Description</th></tr>
        <tr><td><code>{@link #LinePageIndicator_centered com.misalin.androidplaybulbcolor:centered}</code></td><td></td></tr>
        <tr><td><code>{@link #LinePageIndicator_gapWidth com.misalin.androidplaybulbcolor:gapWidth}</code></td><td></td></tr>
        <tr><td><code>{@link #LinePageIndicator_lineWidth com.misalin.androidplaybulbcolor:lineWidth}</code></td><td></td></tr>
        <tr><td><code>{@link #LinePageIndicator_selectedColor com.misalin.androidplaybulbcolor:selectedColor}</code></td><td></td></tr>
        <tr><td><code>{@link #LinePageIndicator_strokeWidth com.misalin.androidplaybulbcolor:strokeWidth}</code></td><td></td></tr>
        <tr><td><code>{@link #LinePageIndicator_unselectedColor com.misalin.androidplaybulbcolor:unselectedColor}</code></td><td></td></tr>
        </table>
        @see #LinePageIndicator_android_background
        @see #LinePageIndicator_centered
        @see #LinePageIndicator_gapWidth
        @see #LinePageIndicator_lineWidth
        @see #LinePageIndicator_selectedColor
        @see #LinePageIndicator_strokeWidth
        @see #LinePageIndicator_unselectedColor
         */
        public static final int[] LinePageIndicator = {
            0x010100d4, 0x7f020000, 0x7f02000c, 0x7f02000e,
            0x7f020012, 0x7f020015, 0x7f020018
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#background}
          attribute's value can be found in the {@link #LinePageIndicator} array.

          @attr name android:background
        */
        public static final int LinePageIndicator_android_background = 0;
        /**
          <p>This symbol is the offset where the {@link com.misalin.androidplaybulbcolor.R.attr#centered}
          attribute's value can be found in the {@link #LinePageIndicator} array.

          @attr name com.misalin.androidplaybulbcolor:centered
        */
        public static final int LinePageIndicator_centered = 1;
        /**
          <p>This symbol is the offset where the {@link com.misalin.androidplaybulbcolor.R.attr#gapWidth}
          attribute's value can be found in the {@link #LinePageIndicator} array.

          @attr name com.misalin.androidplaybulbcolor:gapWidth
        */
        public static final int LinePageIndicator_gapWidth = 2;
        /**
          <p>This symbol is the offset where the {@link com.misalin.androidplaybulbcolor.R.attr#lineWidth}
          attribute's value can be found in the {@link #LinePageIndicator} array.

          @attr name com.misalin.androidplaybulbcolor:lineWidth
        */
        public static final int LinePageIndicator_lineWidth = 3;
        /**
          <p>This symbol is the offset where the {@link com.misalin.androidplaybulbcolor.R.attr#selectedColor}
          attribute's value can be found in the {@link #LinePageIndicator} array.

          @attr name com.misalin.androidplaybulbcolor:selectedColor
        */
        public static final int LinePageIndicator_selectedColor = 4;
        /**
          <p>This symbol is the offset where the {@link com.misalin.androidplaybulbcolor.R.attr#strokeWidth}
          attribute's value can be found in the {@link #LinePageIndicator} array.

          @attr name com.misalin.androidplaybulbcolor:strokeWidth
        */
        public static final int LinePageIndicator_strokeWidth = 5;
        /**
          <p>This symbol is the offset where the {@link com.misalin.androidplaybulbcolor.R.attr#unselectedColor}
          attribute's value can be found in the {@link #LinePageIndicator} array.

          @attr name com.misalin.androidplaybulbcolor:unselectedColor
        */
        public static final int LinePageIndicator_unselectedColor = 6;
        /**  Attributes that can be used with a TitlePageIndicator.
         <p>Includes the following attributes:</p>
        <table>
        <colgroup align="left" />
        <colgroup align="left" />
        <tr><th>Attribute</th><th>Description</th></tr>
        <tr><td><code>{@link #TitlePageIndicator_android_background android:background}</code></td><td></td></tr>
        <tr><td><code>{@link #TitlePageIndicator_android_textColor android:textColor}</code></td><td></td></tr>
        <tr><td><code>{@link #TitlePageIndicator_android_textSize android:textSize}</code></td><td></td></tr>
        <tr><td><code>{@link #TitlePageIndicator_clipPadding com.misalin.androidplaybulbcolor:clipPadding}</code></td><td></td></tr>
        <tr><td><code>{@link #TitlePageIndicator_footerColor com.misalin.androidplaybulbcolor:footerColor}</code></td><td></td></tr>
        <tr><td><code>{@link #TitlePageIndicator_footerIndicatorHeight com.misalin.androidplaybulbcolor:footerIndicatorHeight}</code></td><td></td></tr>
        <tr><td><code>{@link #TitlePageIndicator_footerIndicatorStyle com.misalin.androidplaybulbcolor:footerIndicatorStyle}</code></td><td></td></tr>
        <tr><td><code>{@link #TitlePageIndicator_footerIndicatorUnderlinePadding com.misalin.androidplaybulbcolor:footerIndicatorUnderlinePadding}</code></td><td></td></tr>
        <tr><td><code>{@link #TitlePageIndicator_footerLineHeight com.misalin.androidplaybulbcolor:footerLineHeight}</code></td><td></td></tr>
        <tr><td><code>{@link #TitlePageIndicator_footerPadding com.misalin.androidplaybulbcolor:footerPadding}</code></td><td></td></tr>
        <tr><td><code>{@link #TitlePageIndicator_linePosition com.misalin.androidplaybulbcolor:linePosition}</code></td><td></td></tr>
        <tr><td><code>{@link #TitlePageIndicator_selectedBold com.misalin.androidplaybulbcolor:selectedBold}</code></td><td></td></tr>
        <tr><td><code>{@link #TitlePageIndicator_selectedColor com.misalin.androidplaybulbcolor:selectedColor}</code></td><td></td></tr>
        <tr><td><code>{@link #TitlePageIndicator_titlePadding com.misalin.androidplaybulbcolor:titlePadding}</code></td><td></td></tr>
        <tr><td><code>{@link #TitlePageIndicator_topPadding com.misalin.androidplaybulbcolor:topPadding}</code></td><td></td></tr>
        </table>
        @see #TitlePageIndicator_android_background
        @see #TitlePageIndicator_android_textColor
        @see #TitlePageIndicator_android_textSize
        @see #TitlePageIndicator_clipPadding
        @see #TitlePageIndicator_footerColor
        @see #TitlePageIndicator_footerIndicatorHeight
        @see #TitlePageIndicator_footerIndicatorStyle
        @see #TitlePageIndicator_footerIndicatorUnderlinePadding
        @see #TitlePageIndicator_footerLineHeight
        @see #TitlePageIndicator_footerPadding
        @see #TitlePageIndicator_linePosition
        @see #TitlePageIndicator_selectedBold
        @see #TitlePageIndicator_selectedColor
        @see #TitlePageIndicator_titlePadding
        @see #TitlePageIndicator_topPadding
         */
        public static final int[] TitlePageIndicator = {
            0x01010095, 0x01010098, 0x010100d4, 0x7f020001,
            0x7f020006, 0x7f020007, 0x7f020008, 0x7f020009,
            0x7f02000a, 0x7f02000b, 0x7f02000d, 0x7f020011,
            0x7f020012, 0x7f020016, 0x7f020017
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#textSize}
          attribute's value can be found in the {@link #TitlePageIndicator} array.

          @attr name android:textSize
        */
        public static final int TitlePageIndicator_android_textSize = 0;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#textColor}
          attribute's value can be found in the {@link #TitlePageIndicator} array.

          @attr name android:textColor
        */
        public static final int TitlePageIndicator_android_textColor = 1;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#background}
          attribute's value can be found in the {@link #TitlePageIndicator} array.

          @attr name android:background
        */
        public static final int TitlePageIndicator_android_background = 2;
        /**
          <p>This symbol is the offset where the {@link com.misalin.androidplaybulbcolor.R.attr#clipPadding}
          attribute's value can be found in the {@link #TitlePageIndicator} array.

          @attr name com.misalin.androidplaybulbcolor:clipPadding
        */
        public static final int TitlePageIndicator_clipPadding = 3;
        /**
          <p>This symbol is the offset where the {@link com.misalin.androidplaybulbcolor.R.attr#footerColor}
          attribute's value can be found in the {@link #TitlePageIndicator} array.

          @attr name com.misalin.androidplaybulbcolor:footerColor
        */
        public static final int TitlePageIndicator_footerColor = 4;
        /**
          <p>This symbol is the offset where the {@link com.misalin.androidplaybulbcolor.R.attr#footerIndicatorHeight}
          attribute's value can be found in the {@link #TitlePageIndicator} array.

          @attr name com.misalin.androidplaybulbcolor:footerIndicatorHeight
        */
        public static final int TitlePageIndicator_footerIndicatorHeight = 5;
        /**
          <p>This symbol is the offset where the {@link com.misalin.androidplaybulbcolor.R.attr#footerIndicatorStyle}
          attribute's value can be found in the {@link #TitlePageIndicator} array.

          @attr name com.misalin.androidplaybulbcolor:footerIndicatorStyle
        */
        public static final int TitlePageIndicator_footerIndicatorStyle = 6;
        /**
          <p>This symbol is the offset where the {@link com.misalin.androidplaybulbcolor.R.attr#footerIndicatorUnderlinePadding}
          attribute's value can be found in the {@link #TitlePageIndicator} array.

          @attr name com.misalin.androidplaybulbcolor:footerIndicatorUnderlinePadding
        */
        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 7;
        /**
          <p>This symbol is the offset where the {@link com.misalin.androidplaybulbcolor.R.attr#footerLineHeight}
          attribute's value can be found in the {@link #TitlePageIndicator} array.

          @attr name com.misalin.androidplaybulbcolor:footerLineHeight
        */
        public static final int TitlePageIndicator_footerLineHeight = 8;
        /**
          <p>This symbol is the offset where the {@link com.misalin.androidplaybulbcolor.R.attr#footerPadding}
          attribute's value can be found in the {@link #TitlePageIndicator} array.

          @attr name com.misalin.androidplaybulbcolor:footerPadding
        */
        public static final int TitlePageIndicator_footerPadding = 9;
        /**
          <p>This symbol is the offset where the {@link com.misalin.androidplaybulbcolor.R.attr#linePosition}
          attribute's value can be found in the {@link #TitlePageIndicator} array.

          @attr name com.misalin.androidplaybulbcolor:linePosition
        */
        public static final int TitlePageIndicator_linePosition = 10;
        /**
          <p>This symbol is the offset where the {@link com.misalin.androidplaybulbcolor.R.attr#selectedBold}
          attribute's value can be found in the {@link #TitlePageIndicator} array.

          @attr name com.misalin.androidplaybulbcolor:selectedBold
        */
        public static final int TitlePageIndicator_selectedBold = 11;
        /**
          <p>This symbol is the offset where the {@link com.misalin.androidplaybulbcolor.R.attr#selectedColor}
          attribute's value can be found in the {@link #TitlePageIndicator} array.

          @attr name com.misalin.androidplaybulbcolor:selectedColor
        */
        public static final int TitlePageIndicator_selectedColor = 12;
        /**
          <p>This symbol is the offset where the {@link com.misalin.androidplaybulbcolor.R.attr#titlePadding}
          attribute's value can be found in the {@link #TitlePageIndicator} array.

          @attr name com.misalin.androidplaybulbcolor:titlePadding
        */
        public static final int TitlePageIndicator_titlePadding = 13;
        /**
          <p>This symbol is the offset where the {@link com.misalin.androidplaybulbcolor.R.attr#topPadding}
          attribute's value can be found in the {@link #TitlePageIndicator} array.

          @attr name com.misalin.androidplaybulbcolor:topPadding
        */
        public static final int TitlePageIndicator_topPadding = 14;
        /**  Attributes that can be used with a UnderlinePageIndicator.
         <p>Includes the following attributes:</p>
        <table>
        <colgroup align="left" />
        <colgroup align="left" />
        <tr><th>Attribute</th><th>Description</th></tr>
        <tr><td><code>{@link #UnderlinePageIndicator_android_background android:background}</code></td><td></td></tr>
        <tr><td><code>{@link #UnderlinePageIndicator_fadeDelay com.misalin.androidplaybulbcolor:fadeDelay}</code></td><td></td></tr>
        <tr><td><code>{@link #UnderlinePageIndicator_fadeLength com.misalin.androidplaybulbcolor:fadeLength}</code></td><td></td></tr>
        <tr><td><code>{@link #UnderlinePageIndicator_fades com.misalin.androidplaybulbcolor:fades}</code></td><td></td></tr>
        <tr><td><code>{@link #UnderlinePageIndicator_selectedColor com.misalin.androidplaybulbcolor:selectedColor}</code></td><td></td></tr>
        </table>
        @see #UnderlinePageIndicator_android_background
        @see #UnderlinePageIndicator_fadeDelay
        @see #UnderlinePageIndicator_fadeLength
        @see #UnderlinePageIndicator_fades
        @see #UnderlinePageIndicator_selectedColor
         */
        public static final int[] UnderlinePageIndicator = {
            0x010100d4, 0x7f020002, 0x7f020003, 0x7f020004,
            0x7f020012
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#background}
          attribute's value can be found in the {@link #UnderlinePageIndicator} array.

          @attr name android:background
        */
        public static final int UnderlinePageIndicator_android_background = 0;
        /**
          <p>This symbol is the offset where the {@link com.misalin.androidplaybulbcolor.R.attr#fadeDelay}
          attribute's value can be found in the {@link #UnderlinePageIndicator} array.

          @attr name com.misalin.androidplaybulbcolor:fadeDelay
        */
        public static final int UnderlinePageIndicator_fadeDelay = 1;
        /**
          <p>This symbol is the offset where the {@link com.misalin.androidplaybulbcolor.R.attr#fadeLength}
          attribute's value can be found in the {@link #UnderlinePageIndicator} array.

          @attr name com.misalin.androidplaybulbcolor:fadeLength
        */
        public static final int UnderlinePageIndicator_fadeLength = 2;
        /**
          <p>This symbol is the offset where the {@link com.misalin.androidplaybulbcolor.R.attr#fades}
          attribute's value can be found in the {@link #UnderlinePageIndicator} array.

          @attr name com.misalin.androidplaybulbcolor:fades
        */
        public static final int UnderlinePageIndicator_fades = 3;
        /**
          <p>This symbol is the offset where the {@link com.misalin.androidplaybulbcolor.R.attr#selectedColor}
          attribute's value can be found in the {@link #UnderlinePageIndicator} array.

          @attr name com.misalin.androidplaybulbcolor:selectedColor
        */
        public static final int UnderlinePageIndicator_selectedColor = 4;
        /**  Attributes that can be used with a ViewPagerIndicator.
         */
        public static final int[] ViewPagerIndicator = {
            0x7f020019, 0x7f02001a, 0x7f02001b, 0x7f02001c,
            0x7f02001d, 0x7f02001e
        };
        /**
          <p>This symbol is the offset where the {@link com.misalin.androidplaybulbcolor.R.attr#vpiCirclePageIndicatorStyle}
          attribute's value can be found in the {@link #ViewPagerIndicator} array.

          @attr name com.misalin.androidplaybulbcolor:vpiCirclePageIndicatorStyle
        */
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        /**
          <p>This symbol is the offset where the {@link com.misalin.androidplaybulbcolor.R.attr#vpiIconPageIndicatorStyle}
          attribute's value can be found in the {@link #ViewPagerIndicator} array.

          @attr name com.misalin.androidplaybulbcolor:vpiIconPageIndicatorStyle
        */
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
        /**
          <p>This symbol is the offset where the {@link com.misalin.androidplaybulbcolor.R.attr#vpiLinePageIndicatorStyle}
          attribute's value can be found in the {@link #ViewPagerIndicator} array.

          @attr name com.misalin.androidplaybulbcolor:vpiLinePageIndicatorStyle
        */
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
        /**
          <p>This symbol is the offset where the {@link com.misalin.androidplaybulbcolor.R.attr#vpiTabPageIndicatorStyle}
          attribute's value can be found in the {@link #ViewPagerIndicator} array.

          @attr name com.misalin.androidplaybulbcolor:vpiTabPageIndicatorStyle
        */
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 3;
        /**
          <p>This symbol is the offset where the {@link com.misalin.androidplaybulbcolor.R.attr#vpiTitlePageIndicatorStyle}
          attribute's value can be found in the {@link #ViewPagerIndicator} array.

          @attr name com.misalin.androidplaybulbcolor:vpiTitlePageIndicatorStyle
        */
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 4;
        /**
          <p>This symbol is the offset where the {@link com.misalin.androidplaybulbcolor.R.attr#vpiUnderlinePageIndicatorStyle}
          attribute's value can be found in the {@link #ViewPagerIndicator} array.

          @attr name com.misalin.androidplaybulbcolor:vpiUnderlinePageIndicatorStyle
        */
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
    }
    public static final class xml {
        public static final int widget_provider = 0x7f0f0000;
    }
}
