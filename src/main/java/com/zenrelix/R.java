package com.zenrelix;

public final class R {
    private R() {}

    public static final class id {
        private id() {}

        public static int widget_root = 2131230839;
        public static int widget_label = 2131230837;
        public static int widget_prayer = 2131230838;
        public static int widget_countdown = 2131230836;
        public static int widget_schedule = 2131230840;
        public static int widget_alarm = 2131230820;
        public static int widget_col0 = 2131230821;
        public static int widget_col0_name = 2131230822;
        public static int widget_col0_time = 2131230823;
        public static int widget_col1 = 2131230824;
        public static int widget_col1_name = 2131230825;
        public static int widget_col1_time = 2131230826;
        public static int widget_col2 = 2131230827;
        public static int widget_col2_name = 2131230828;
        public static int widget_col2_time = 2131230829;
        public static int widget_col3 = 2131230830;
        public static int widget_col3_name = 2131230831;
        public static int widget_col3_time = 2131230832;
        public static int widget_col4 = 2131230833;
        public static int widget_col4_name = 2131230834;
        public static int widget_col4_time = 2131230835;
    }

    public static final class layout {
        private layout() {}

        public static int widget_next_prayer_small = 2131361803;
        public static int widget_next_prayer_medium = 2131361802;
        public static int widget_next_prayer_large = 2131361801;
    }

    public static final class drawable {
        private drawable() {}

        public static int widget_background = 2131165227;
        public static int ic_stat_alarm = 2131165213;
        public static int ic_launcher_foreground = 2131165211;
        public static int ic_launcher_monochrome = 2131165212;
    }

    public static final class color {
        private color() {}

        public static int widget_text_primary = 2131034134;
        public static int widget_text_secondary = 2131034135;
        public static int widget_text_accent = 2131034133;
        public static int widget_divider = 2131034132;
        public static int ic_launcher_background = 2131034127;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131623972;
        public static int widget_label = 2131624201;
        public static int widget_description = 2131624200;
        public static int widget_unavailable = 2131624204;
        public static int widget_alarm_today = 2131624195;
        public static int widget_alarm_tomorrow = 2131624196;
        public static int widget_alarm_off = 2131624194;
        public static int widget_countdown_prayer = 2131624198;
        public static int widget_countdown_alarm = 2131624197;
        public static int widget_countdown_short = 2131624199;
        public static int widget_preview_prayer = 2131624203;
        public static int widget_preview_alarm = 2131624202;
        public static int widget_a11y = 2131624193;
        public static int alarm_ringing_text = 2131623956;
        public static int alarm_boundary_imsak = 2131623944;
        public static int alarm_boundary_sunrise = 2131623945;
        public static int alarm_slot_makeup = 2131623957;
        public static int alarm_slot_offset_after = 2131623958;
        public static int alarm_slot_offset_at = 2131623959;
        public static int alarm_snooze_three = 2131623962;
        public static int alarm_snooze_five = 2131623960;
        public static int alarm_snooze_minutes = 2131623961;
        public static int alarm_at = 2131623943;
        public static int alarm_time_for = 2131623964;
        public static int alarm_prayed = 2131623954;
        public static int alarm_dismiss = 2131623949;
        public static int alarm_test_title = 2131623963;
        public static int alarm_volume_title = 2131623966;
        public static int alarm_volume_body = 2131623965;
        public static int alarms_enabled = 2131623967;
        public static int alarms_failed_body = 2131623968;
        public static int alarms_failed_title = 2131623969;
        public static int alarms_scheduled_count = 2131623970;
        public static int time_to_prayer = 2131624190;
        public static int channel_general_name = 2131623989;
        public static int channel_general_desc = 2131623988;
        public static int channel_alarm_name = 2131623985;
        public static int channel_alarm_desc = 2131623982;
        public static int channel_alarm_watch_bridge_name = 2131623987;
        public static int channel_alarm_watch_bridge_desc = 2131623986;
        public static int channel_alarm_fallback_name = 2131623984;
        public static int channel_alarm_fallback_desc = 2131623983;
        public static int channel_prayer_reminder_name = 2131623991;
        public static int channel_prayer_reminder_desc = 2131623990;
        public static int action_back = 2131623936;
        public static int action_settings = 2131623942;
        public static int next_prayer = 2131624092;
        public static int next_alarm_line = 2131624090;
        public static int next_alarm_line_tomorrow = 2131624091;
        public static int action_refresh = 2131623940;
        public static int action_select_city = 2131623941;
        public static int location_source_manual = 2131624031;
        public static int location_source_live = 2131624030;
        public static int data_source_aladhan = 2131624012;
        public static int data_source_diyanet = 2131624014;
        public static int data_source_offline = 2131624015;
        public static int loading = 2131624024;
        public static int profiles_title = 2131624126;
        public static int profile_default = 2131624121;
        public static int profile_dus_abdest = 2131624122;
        public static int time_to_alarm = 2131624189;
        public static int permission_fullscreen_title = 2131624098;
        public static int permission_fullscreen_body = 2131624097;
        public static int permission_exact_alarm_title = 2131624096;
        public static int permission_exact_alarm_body = 2131624095;
        public static int battery_title = 2131623974;
        public static int readiness_title = 2131624129;
        public static int test_alarm_button = 2131624186;
        public static int status_missing = 2131624181;
        public static int status_granted = 2131624180;
        public static int battery_optimization_warning = 2131623973;
        public static int yatsi_makeup_info = 2131624205;
        public static int alarm_offset_info_imsak = 2131623951;
        public static int alarm_offset_info_sunrise = 2131623952;
        public static int alarm_offset_info = 2131623950;
        public static int alarm_panel_collapse_hint = 2131623953;
        public static int alarm_prayer_time_at = 2131623955;
        public static int alarm_detail_master_off = 2131623946;
        public static int alarm_detail_subtitle = 2131623947;
        public static int alarm_detail_times_note = 2131623948;
        public static int settings_battery_title = 2131624148;
        public static int settings_battery_ok = 2131624147;
        public static int settings_battery_action = 2131624145;
        public static int settings_battery_desc = 2131624146;
        public static int test_alarm_set = 2131624188;
        public static int permission_location_title = 2131624100;
        public static int permission_location_rationale = 2131624099;
        public static int permission_notification_body = 2131624101;
        public static int location_default = 2131624025;
        public static int location_note_default = 2131624028;
        public static int location_note_saved = 2131624029;
        public static int dnd_title = 2131624019;
        public static int dnd_body = 2131624018;
        public static int permission_alarm_required = 2131624094;
        public static int sunrise_info = 2131624182;
        public static int permission_notification_required = 2131624102;
        public static int action_open_settings = 2131623939;
        public static int action_grant = 2131623938;
        public static int prayer_times_empty_title = 2131624113;
        public static int prayer_times_empty_desc = 2131624112;
        public static int location_loading = 2131624027;
        public static int action_close = 2131623937;
        public static int profile_sabah_10 = 2131624123;
        public static int profile_yatsi_10 = 2131624124;
        public static int profile_yatsi_20 = 2131624125;
        public static int prayer_times_unavailable = 2131624115;
        public static int settings_exact_alarm_title = 2131624155;
        public static int settings_exact_alarm_desc = 2131624153;
        public static int settings_exact_alarm_ok = 2131624154;
        public static int prayer_times_title = 2131624114;
        public static int prayer_fajr = 2131624105;
        public static int prayer_sunrise = 2131624111;
        public static int prayer_dhuhr = 2131624104;
        public static int prayer_asr = 2131624103;
        public static int prayer_maghrib = 2131624107;
        public static int prayer_isha = 2131624106;
        public static int prayer_reminder_title = 2131624108;
        public static int prayer_state_next = 2131624109;
        public static int prayer_state_passed = 2131624110;
        public static int data_source_calc = 2131624013;
        public static int last_updated = 2131624023;
        public static int settings_title = 2131624173;
        public static int settings_manual_city = 2131624156;
        public static int settings_selected_city = 2131624169;
        public static int settings_select_city = 2131624168;
        public static int settings_auto_location = 2131624143;
        public static int settings_auto_location_desc = 2131624144;
        public static int settings_section_location = 2131624165;
        public static int settings_city_dialog_title = 2131624150;
        public static int settings_city_search_hint = 2131624152;
        public static int settings_city_not_found = 2131624151;
        public static int settings_section_calculation = 2131624164;
        public static int settings_calculation_desc = 2131624149;
        public static int settings_section_alarms = 2131624162;
        public static int settings_section_alarms_desc = 2131624163;
        public static int settings_permission_fullscreen = 2131624157;
        public static int settings_permission_fullscreen_ok = 2131624158;
        public static int profile_chip_sabah_20 = 2131624118;
        public static int profile_chip_sabah_10 = 2131624117;
        public static int profile_chip_default = 2131624116;
        public static int profile_chip_yatsi_20 = 2131624120;
        public static int profile_chip_yatsi_10 = 2131624119;
        public static int test_alarm_failed = 2131624187;
        public static int location_denied = 2131624026;
        public static int settings_permission_notification = 2131624159;
        public static int settings_permission_notification_ok = 2131624160;
        public static int settings_section_sound_vibration = 2131624167;
        public static int settings_vibration = 2131624174;
        public static int settings_vibration_desc = 2131624175;
        public static int settings_system_sound = 2131624171;
        public static int settings_system_sound_desc = 2131624172;
        public static int settings_reminder_tone_section = 2131624161;
        public static int settings_slot_forced_off = 2131624170;
        public static int reminder_tone_alarm_settings = 2131624130;
        public static int reminder_tone_picker_title = 2131624135;
        public static int reminder_tone_duration_400 = 2131624132;
        public static int reminder_tone_duration_550 = 2131624133;
        public static int reminder_tone_duration_700 = 2131624134;
        public static int reminder_tone_duration_1000 = 2131624131;
        public static int reminder_tone_test_selected_button = 2131624140;
        public static int reminder_tone_test_cancel = 2131624136;
        public static int reminder_tone_testing = 2131624141;
        public static int reminder_tone_test_countdown = 2131624137;
        public static int reminder_tone_test_note = 2131624139;
        public static int reminder_tone_test_failed = 2131624138;
        public static int settings_section_reliability = 2131624166;
        public static int alarm_detail_collapse = 2131624206;
        public static int alarm_detail_full_alarm_settings = 2131624207;
        public static int alarm_snooze_3_minutes = 2131624208;
        public static int alarm_snooze_5_minutes = 2131624209;
        public static int alarm_stop = 2131624210;
        public static int reminder_tone_picker_current = 2131624211;
        public static int reminder_tone_test = 2131624212;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131427328;
        public static int ic_launcher_round = 2131427329;
    }

    public static final class plurals {
        private plurals() {}

        public static int prayer_reminder_minutes = 2131492864;
    }

    public static final class xml {
        private xml() {}

        public static int namaz_widget_info = 2131820544;
    }

    public static final class style {
        private style() {}

        public static int Theme_ZenreLix = 2131689482;
    }

    public static final class raw {
        private raw() {}

        public static int prayer_cue_400ms = 2131558401;
        public static int prayer_cue_550ms = 2131558402;
        public static int prayer_cue_700ms = 2131558403;
        public static int prayer_cue_1000ms = 2131558400;
        public static int reminder_reference_beep = 2131558407;
        public static int reminder_bell = 2131558404;
        public static int reminder_steady = 2131558409;
        public static int reminder_descending = 2131558405;
        public static int reminder_rising = 2131558408;
        public static int reminder_double = 2131558406;
        public static int reminder_user_sample = 2131558410;
    }

    public static final class integer {
        private integer() {}

        public static int foreground_service_type_system_exempted = 2131296256;
    }
}
