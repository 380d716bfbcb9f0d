package com.motorola.cmas;

public final class R {
    public static final class array {
        public static final int alertrem = 0x7f060000;
        public static final int alertrem_codes = 0x7f060001;
        public static final int alertvib = 0x7f060002;
        public static final int alertvib_codes = 0x7f060003;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int black = 0x7f070007;
        public static final int brown = 0x7f070006;
        public static final int dark_gray = 0x7f070001;
        public static final int dark_green = 0x7f070003;
        public static final int gray = 0x7f070004;
        public static final int light_gray = 0x7f070000;
        public static final int red = 0x7f070005;
        public static final int white = 0x7f070002;
    }
    public static final class dimen {
        public static final int att_list_item_spacing_bottom = 0x7f090020;
        public static final int att_list_item_spacing_left = 0x7f090021;
        public static final int att_list_item_spacing_top = 0x7f09001f;
        public static final int badge_hspacing = 0x7f090014;
        public static final int badge_vspacing = 0x7f090015;
        public static final int button_bar_vspacing = 0x7f090022;
        public static final int content_area_bottom_padding = 0x7f090011;
        public static final int content_area_left_padding = 0x7f090012;
        public static final int content_area_right_padding = 0x7f090013;
        public static final int content_area_top_padding = 0x7f090010;
        public static final int count_bubble_offset = 0x7f090018;
        public static final int cp_close_icon_size = 0x7f09001c;
        public static final int cp_source_icon_size = 0x7f09001b;
        public static final int detailitem_col1 = 0x7f09000b;
        public static final int detailitem_height = 0x7f09000c;
        public static final int formitem_hspacing = 0x7f09001e;
        public static final int formitem_vspacing = 0x7f09001d;
        public static final int icon_launcher_size = 0x7f090016;
        public static final int icon_thumbnail_size = 0x7f090017;
        public static final int list_item_checkbox_expand_touch_bottom = 0x7f090028;
        public static final int list_item_checkbox_expand_touch_left = 0x7f090025;
        public static final int list_item_checkbox_expand_touch_right = 0x7f090027;
        public static final int list_item_checkbox_expand_touch_top = 0x7f090026;
        public static final int list_item_checkbox_width = 0x7f090024;
        public static final int listitem_contact_photo_size = 0x7f090006;
        public static final int listitem_hspacing = 0x7f090002;
        public static final int listitem_messaging_photo_size = 0x7f090005;
        public static final int listitem_photo_hspacing = 0x7f090003;
        public static final int listitem_source_icon_size = 0x7f090004;
        public static final int listitem_vspacing = 0x7f090001;
        public static final int menuitem_hspacing = 0x7f090008;
        public static final int menuitem_vspacing = 0x7f090007;
        public static final int msg_aw_hspacing = 0x7f09000a;
        public static final int msg_aw_vspacing = 0x7f090009;
        public static final int read_subject_size = 0x7f090000;
        public static final int title_bar_control_size = 0x7f09001a;
        public static final int title_bar_padding = 0x7f090019;
        public static final int title_bar_vspacing = 0x7f090023;
        public static final int tree_picker_bottom_padding = 0x7f09000d;
        public static final int tree_picker_nav_area_size = 0x7f09000e;
        public static final int tree_picker_subfolder_indent_size = 0x7f09000f;
    }
    public static final class drawable {
        public static final int blank_background = 0x7f020000;
        public static final int class_zero_background = 0x7f020010;
        public static final int cmas_icon = 0x7f020001;
        public static final int ic_dialog_cmas_amber = 0x7f020002;
        public static final int ic_dialog_cmas_immdis = 0x7f020003;
        public static final int ic_dialog_cmas_immdis_severe = 0x7f020004;
        public static final int ic_dialog_cmas_pres = 0x7f020005;
        public static final int ic_list_unread = 0x7f020006;
        public static final int ic_menu_delete = 0x7f020007;
        public static final int ic_menu_preferences = 0x7f020008;
        public static final int ic_thb_cmas_amber = 0x7f020009;
        public static final int ic_thb_cmas_immdis = 0x7f02000a;
        public static final int ic_thb_cmas_immdis_severe = 0x7f02000b;
        public static final int ic_thb_cmas_pres = 0x7f02000c;
        public static final int ic_thb_cmas_test = 0x7f02000d;
        public static final int light_blue_background = 0x7f020018;
        public static final int medium_blue_background = 0x7f020019;
        public static final int message_box_background = 0x7f020012;
        public static final int picker_empty_list_text_color = 0x7f020021;
        public static final int picture_emergency = 0x7f02000e;
        public static final int pref_background = 0x7f020011;
        public static final int stat_cmas_generic = 0x7f02000f;
        public static final int sub_toolbar_background = 0x7f020016;
        public static final int text_color = 0x7f02001b;
        public static final int text_color_black = 0x7f02001d;
        public static final int text_color_gray = 0x7f02001e;
        public static final int text_color_offwhite = 0x7f02001f;
        public static final int text_color_red = 0x7f02001c;
        public static final int toolbar_background = 0x7f020015;
        public static final int toolbar_label_shadow_color = 0x7f020014;
        public static final int toolbar_label_text_color = 0x7f020013;
        public static final int tooltips_text_color = 0x7f020020;
        public static final int white_background = 0x7f02001a;
        public static final int widget_background = 0x7f020017;
    }
    public static final class id {
        public static final int alert_category = 0x7f0c0019;
        public static final int alert_response_type = 0x7f0c0018;
        public static final int alert_type = 0x7f0c0014;
        public static final int certainty = 0x7f0c001a;
        public static final int cmas_ac = 0x7f0c0004;
        public static final int cmas_header = 0x7f0c0000;
        public static final int cmas_msg_icon = 0x7f0c0008;
        public static final int cmas_service_icon_layout = 0x7f0c0003;
        public static final int d_alert_category = 0x7f0c0011;
        public static final int d_alert_response_type = 0x7f0c0010;
        public static final int d_alert_type = 0x7f0c000d;
        public static final int d_certainty = 0x7f0c0012;
        public static final int d_date_time = 0x7f0c0009;
        public static final int d_expiration = 0x7f0c0013;
        public static final int d_severity = 0x7f0c000e;
        public static final int d_urgency = 0x7f0c000f;
        public static final int date_time = 0x7f0c0015;
        public static final int date_view = 0x7f0c0007;
        public static final int expiration = 0x7f0c001b;
        public static final int left_icons = 0x7f0c0001;
        public static final int messageText = 0x7f0c0006;
        public static final int message_info = 0x7f0c000c;
        public static final int message_line = 0x7f0c000b;
        public static final int message_text = 0x7f0c000a;
        public static final int read_status = 0x7f0c0002;
        public static final int service_category = 0x7f0c0005;
        public static final int severity = 0x7f0c0016;
        public static final int urgency = 0x7f0c0017;
    }
    public static final class integer {
        public static final int def_cmas_messaging_setting = 0x7f080000;
    }
    public static final class layout {
        public static final int cmas_list_row_item = 0x7f030000;
        public static final int cmas_list_screen = 0x7f030001;
        public static final int message_detail_screen = 0x7f030002;
        public static final int message_info_screen = 0x7f030003;
        public static final int receive_alerts_screen = 0x7f030004;
    }
    public static final class raw {
        public static final int cmas_alert_tone = 0x7f050000;
        public static final int short_beep = 0x7f050001;
    }
    public static final class string {
        public static final int airplane_mode_enabled = 0x7f0a0035;
        public static final int airplane_mode_message = 0x7f0a0036;
        public static final int alert_messages = 0x7f0a0001;
        public static final int alert_reminder = 0x7f0a0003;
        public static final int alert_vibrate = 0x7f0a0004;
        public static final int app_name = 0x7f0a0000;
        public static final int cmae_category_cbrne = 0x7f0a0041;
        public static final int cmae_category_env = 0x7f0a003e;
        public static final int cmae_category_fire = 0x7f0a003c;
        public static final int cmae_category_geo = 0x7f0a0037;
        public static final int cmae_category_health = 0x7f0a003d;
        public static final int cmae_category_infra = 0x7f0a0040;
        public static final int cmae_category_met = 0x7f0a0038;
        public static final int cmae_category_other = 0x7f0a0042;
        public static final int cmae_category_rescue = 0x7f0a003b;
        public static final int cmae_category_safety = 0x7f0a0039;
        public static final int cmae_category_security = 0x7f0a003a;
        public static final int cmae_category_transport = 0x7f0a003f;
        public static final int cmae_certainty_type_likely = 0x7f0a0050;
        public static final int cmae_certainty_type_observed = 0x7f0a004f;
        public static final int cmae_response_type_assess = 0x7f0a0049;
        public static final int cmae_response_type_evacuate = 0x7f0a0045;
        public static final int cmae_response_type_execute = 0x7f0a0047;
        public static final int cmae_response_type_monitor = 0x7f0a0048;
        public static final int cmae_response_type_none = 0x7f0a004a;
        public static final int cmae_response_type_prepare = 0x7f0a0046;
        public static final int cmae_response_type_shelter = 0x7f0a0044;
        public static final int cmae_service_defined = 0x7f0a0051;
        public static final int cmae_severity_type_extreme = 0x7f0a004b;
        public static final int cmae_severity_type_severe = 0x7f0a004c;
        public static final int cmae_unknown = 0x7f0a0052;
        public static final int cmae_urgency_type_expected = 0x7f0a004e;
        public static final int cmae_urgency_type_immediate = 0x7f0a004d;
        public static final int cmas_message_detail_screen_test_message = 0x7f0a0020;
        public static final int cmas_message_detail_screen_title = 0x7f0a001e;
        public static final int cmas_message_info_screen_title = 0x7f0a001f;
        public static final int cmas_reserved = 0x7f0a0043;
        public static final int cmas_settings_alert_reminder = 0x7f0a0018;
        public static final int cmas_settings_alert_vibrate = 0x7f0a0019;
        public static final int cmas_settings_amber = 0x7f0a0013;
        public static final int cmas_settings_defined = 0x7f0a0016;
        public static final int cmas_settings_exercise = 0x7f0a0015;
        public static final int cmas_settings_extreme = 0x7f0a0011;
        public static final int cmas_settings_help_text = 0x7f0a0010;
        public static final int cmas_settings_rmt = 0x7f0a0014;
        public static final int cmas_settings_severe = 0x7f0a0012;
        public static final int confirm = 0x7f0a0030;
        public static final int delete = 0x7f0a001b;
        public static final int emergency_alerts_future = 0x7f0a002c;
        public static final int emergency_dailog = 0x7f0a0017;
        public static final int erase = 0x7f0a001c;
        public static final int menu_preferences = 0x7f0a0033;
        public static final int message_delete_all = 0x7f0a002f;
        public static final int message_delete_all_confirm = 0x7f0a002e;
        public static final int message_delete_confirm = 0x7f0a002d;
        public static final int message_detail_first_cmas_dialog_message = 0x7f0a002b;
        public static final int message_info = 0x7f0a001d;
        public static final int message_info_alert_category = 0x7f0a0028;
        public static final int message_info_alert_response_type = 0x7f0a0027;
        public static final int message_info_alert_type = 0x7f0a0023;
        public static final int message_info_certainty = 0x7f0a0029;
        public static final int message_info_expiration = 0x7f0a002a;
        public static final int message_info_severity = 0x7f0a0025;
        public static final int message_info_time_date = 0x7f0a0024;
        public static final int message_info_urgency = 0x7f0a0026;
        public static final int message_information = 0x7f0a0005;
        public static final int more = 0x7f0a001a;
        public static final int new_messages = 0x7f0a0054;
        public static final int no = 0x7f0a0032;
        public static final int ok = 0x7f0a0034;
        public static final int pref_cmas_settings_alert_reminder_title = 0x7f0a000d;
        public static final int pref_cmas_settings_title = 0x7f0a000f;
        public static final int pref_presidential_alert_summary = 0x7f0a000e;
        public static final int receive_alerts = 0x7f0a0002;
        public static final int rmt_alert_reset = 0x7f0a0022;
        public static final int rmt_alert_set = 0x7f0a0021;
        public static final int time_stamp_full = 0x7f0a0058;
        public static final int time_stamp_full_time_12 = 0x7f0a0059;
        public static final int time_stamp_full_time_24 = 0x7f0a005a;
        public static final int time_stamp_same_day_12_format = 0x7f0a0055;
        public static final int time_stamp_same_day_24_format = 0x7f0a0056;
        public static final int time_stamp_same_year = 0x7f0a0057;
        public static final int title_amber_alert = 0x7f0a0009;
        public static final int title_defined_alert = 0x7f0a000c;
        public static final int title_exercise_alert = 0x7f0a000b;
        public static final int title_extreme_alert = 0x7f0a0007;
        public static final int title_presidential_alert = 0x7f0a0006;
        public static final int title_rmt_alert = 0x7f0a000a;
        public static final int title_severe_alert = 0x7f0a0008;
        public static final int unread_messages = 0x7f0a0053;
        public static final int yes = 0x7f0a0031;
    }
    public static final class style {
        public static final int Theme_Conversations = 0x7f0b0000;
        public static final int TxtDateTimeStamp = 0x7f0b0001;
        public static final int TxtListItemA = 0x7f0b0002;
        public static final int TxtListItemB = 0x7f0b0004;
        public static final int TxtListItemB_SingleLine = 0x7f0b0003;
    }
    public static final class xml {
        public static final int cdma_cmas_ui_preferences = 0x7f040000;
        public static final int gsm_cmas_ui_preference = 0x7f040001;
    }
}
