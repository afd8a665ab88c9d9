package com.mirefen.app;

public final class R {
    private R() {}

    public static final class anim {
        public static int slide_in_bottom = 2130772018;
        public static int slide_out_bottom = 2130772019;

        private anim() {}
    }

    public static final class color {
        public static int background_search = 2131099688;
        public static int bg_color = 2131099689;
        public static int bg_color_gradient = 2131099690;
        public static int black = 2131099691;
        public static int border_button = 2131099692;
        public static int bottom_navigation_line = 2131099693;
        public static int button_background_tint = 2131099700;
        public static int button_text_color = 2131099703;
        public static int daily_repeat_text_color = 2131099721;
        public static int dialog_button = 2131099761;
        public static int font_color = 2131099776;
        public static int main_theme_color = 2131100265;
        public static int main_theme_color_focused = 2131100266;
        public static int main_theme_color_normal = 2131100267;
        public static int main_theme_color_pressed = 2131100268;
        public static int play_button_border_color = 2131100491;
        public static int player_control = 2131100492;
        public static int primary = 2131100493;
        public static int primaryActive = 2131100494;
        public static int primaryInactive = 2131100495;
        public static int primaryRipple = 2131100496;
        public static int statusBar = 2131100513;
        public static int stop_timer_color = 2131100514;
        public static int switch_track = 2131100521;
        public static int tabs_color = 2131100522;
        public static int tabs_icon_color = 2131100523;
        public static int tabs_icon_selected_color = 2131100524;
        public static int text_secondary_color = 2131100525;
        public static int timepicker_header_text_color = 2131100526;
        public static int timepicker_text_color = 2131100527;
        public static int timer_tab_color = 2131100528;
        public static int volume_bar_active_color = 2131100531;
        public static int volume_bar_inactive_color = 2131100532;
        public static int volume_buttons_color = 2131100533;
        public static int white = 2131100534;

        private color() {}
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131165265;
        public static int activity_vertical_margin = 2131165266;
        public static int design_bottom_navigation_height = 2131165287;
        public static int double_margin = 2131165332;
        public static int halve_margin = 2131165371;
        public static int large_margin = 2131165382;
        public static int size_10dp = 2131166257;
        public static int size_16dp = 2131166258;
        public static int size_1dp = 2131166259;
        public static int size_24dp = 2131166260;
        public static int size_2dp = 2131166261;
        public static int size_32dp = 2131166262;
        public static int size_40dp = 2131166263;
        public static int size_48dp = 2131166264;
        public static int size_56dp = 2131166265;
        public static int size_60dp = 2131166266;
        public static int size_80dp = 2131166267;
        public static int size_8dp = 2131166268;
        public static int standard_margin = 2131166277;
        public static int textSize_button = 2131166278;
        public static int textSize_navBar = 2131166279;
        public static int textSize_navBar_active = 2131166280;
        public static int textSize_normal = 2131166281;
        public static int textSize_small = 2131166282;
        public static int textSize_subtitle = 2131166283;
        public static int textSize_timer = 2131166284;
        public static int textSize_title = 2131166285;

        private dimen() {}
    }

    public static final class drawable {
        public static int background_bottom_navigation = 2131230842;
        public static int background_cover = 2131230843;
        public static int background_daily_repeat = 2131230844;
        public static int background_daily_repeat_off = 2131230845;
        public static int background_daily_repeat_on = 2131230846;
        public static int background_gradient = 2131230847;
        public static int background_like = 2131230848;
        public static int background_like_ripple = 2131230849;
        public static int background_like_state = 2131230850;
        public static int background_search = 2131230851;
        public static int color_bottom_navigation = 2131230860;
        public static int cover = 2131230882;
        public static int ic_baseline_arrow_back_24 = 2131230970;
        public static int ic_baseline_close_24 = 2131230971;
        public static int ic_baseline_keyboard_arrow_down_24 = 2131230972;
        public static int ic_baseline_menu_24 = 2131230973;
        public static int ic_baseline_play_arrow_24 = 2131230974;
        public static int ic_baseline_search_24 = 2131230975;
        public static int ic_baseline_stop_24 = 2131230976;
        public static int ic_dislike = 2131230985;
        public static int ic_launcher_background = 2131230987;
        public static int ic_launcher_foreground = 2131230988;
        public static int ic_like = 2131230989;
        public static int ic_nav_categories = 2131230997;
        public static int ic_nav_debug = 2131230998;
        public static int ic_nav_info = 2131230999;
        public static int ic_nav_player = 2131231000;
        public static int ic_nav_request = 2131231001;
        public static int ic_nav_timer = 2131231002;
        public static int ic_notification = 2131231003;
        public static int ic_pause = 2131231004;
        public static int ic_play = 2131231005;
        public static int ic_stop = 2131231007;
        public static int ic_timer = 2131231008;
        public static int ic_volume_down = 2131231009;
        public static int ic_volume_up = 2131231010;
        public static int notification_button = 2131231137;
        public static int notification_button_touched = 2131231138;
        public static int placeholder_song = 2131231145;
        public static int seek_arc_control_selector = 2131231150;
        public static int seek_bar = 2131231151;
        public static int seekbar_thumb = 2131231152;
        public static int splash = 2131231153;
        public static int timer_tab = 2131231155;
        public static int timer_tab_focused = 2131231156;

        private drawable() {}
    }

    public static final class id {
        public static int back_btn = 2131427423;
        public static int center = 2131427454;
        public static int channel_select = 2131427461;
        public static int channels = 2131427462;
        public static int close_button = 2131427471;
        public static int contact = 2131427477;
        public static int container = 2131427478;
        public static int dislike_btn = 2131427532;
        public static int dislike_count = 2131427533;
        public static int fragment_copyright = 2131427630;
        public static int fragment_subtitle = 2131427631;
        public static int fragment_title = 2131427632;
        public static int like_btn = 2131427735;
        public static int like_count = 2131427736;
        public static int media_metadata = 2131427786;
        public static int mobile_navigation = 2131427790;
        public static int nav_host_fragment = 2131427824;
        public static int nav_view = 2131427826;
        public static int navigate_to_track_request = 2131427827;
        public static int navigation_debug = 2131427834;
        public static int navigation_info = 2131427836;
        public static int navigation_player = 2131427837;
        public static int navigation_request = 2131427838;
        public static int navigation_request_track = 2131427839;
        public static int navigation_server_select = 2131427840;
        public static int navigation_timer = 2131427841;
        public static int pager = 2131427873;
        public static int play_pause_btn = 2131427887;
        public static int play_pause_progress = 2131427888;
        public static int preference_autostart = 2131427897;
        public static int preference_autostart_title = 2131427898;
        public static int quality_btn = 2131427902;
        public static int radio_image = 2131427904;
        public static int radio_link = 2131427905;
        public static int radio_title = 2131427906;
        public static int repeat_friday = 2131427909;
        public static int repeat_group = 2131427910;
        public static int repeat_monday = 2131427911;
        public static int repeat_saturday = 2131427912;
        public static int repeat_sunday = 2131427913;
        public static int repeat_thursday = 2131427914;
        public static int repeat_title = 2131427915;
        public static int repeat_tuesday = 2131427916;
        public static int repeat_wednesday = 2131427917;
        public static int request_message = 2131427919;
        public static int request_name = 2131427920;
        public static int scroll_container = 2131427943;
        public static int search_field = 2131427950;
        public static int search_input = 2131427952;
        public static int send_broadcast = 2131427962;
        public static int server_list = 2131427965;
        public static int song_icon = 2131427979;
        public static int song_list_container = 2131427980;
        public static int song_list_pages = 2131427981;
        public static int song_list_seek_bar = 2131427982;
        public static int song_title = 2131427983;
        public static int start_timer_button = 2131428001;
        public static int tab_layout = 2131428011;
        public static int time_picker = 2131428044;
        public static int timer = 2131428045;
        public static int timer_group = 2131428046;
        public static int timer_hint_0 = 2131428047;
        public static int timer_hint_15 = 2131428048;
        public static int timer_hint_30 = 2131428049;
        public static int timer_hint_45 = 2131428050;
        public static int timer_setup = 2131428051;
        public static int timer_state = 2131428052;
        public static int title_settings = 2131428057;
        public static int track_1 = 2131428068;
        public static int track_2 = 2131428069;
        public static int track_3 = 2131428070;
        public static int track_4 = 2131428071;
        public static int track_5 = 2131428072;
        public static int track_6 = 2131428073;
        public static int track_7 = 2131428074;
        public static int track_8 = 2131428075;
        public static int track_9 = 2131428076;
        public static int track_image = 2131428077;
        public static int track_title = 2131428078;
        public static int visualizer = 2131428104;
        public static int volume_down = 2131428105;
        public static int volume_slider = 2131428106;
        public static int volume_up = 2131428107;

        private id() {}
    }

    public static final class integer {
        public static int request_grid_cols = 2131492968;
        public static int request_grid_rows = 2131492969;

        private integer() {}
    }

    public static final class layout {
        public static int activity_main = 2131623964;
        public static int dialog_channel_select = 2131623981;
        public static int fragment_info = 2131623992;
        public static int fragment_player = 2131623993;
        public static int fragment_request = 2131623994;
        public static int fragment_request_page = 2131623995;
        public static int fragment_request_track = 2131623996;
        public static int fragment_server_select = 2131623997;
        public static int fragment_timer = 2131623998;
        public static int fragment_timer_start = 2131623999;
        public static int fragment_timer_stop = 2131624000;
        public static int list_item_server = 2131624063;
        public static int list_item_song = 2131624064;

        private layout() {}
    }

    public static final class menu {
        public static int bottom_nav_menu = 2131755008;

        private menu() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131820544;
        public static int ic_launcher_round = 2131820545;

        private mipmap() {}
    }

    public static final class navigation {
        public static int mobile_navigation = 2131886080;

        private navigation() {}
    }

    public static final class string {
        public static int app_name = 2132082716;
        public static int broadcast_message = 2132082725;
        public static int button_close = 2132082726;
        public static int channel = 2132082734;
        public static int channel_description = 2132082735;
        public static int channel_name = 2132082736;
        public static int channel_select = 2132082737;
        public static int clear_alarm = 2132082741;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2132082743;
        public static int contact = 2132082762;
        public static int contact_email = 2132082763;
        public static int copyright_link = 2132082764;
        public static int cover = 2132082765;
        public static int default_notification_channel = 2132082766;
        public static int default_notification_channel_id = 2132082767;
        public static int default_web_client_id = 2132082769;
        public static int dialog_quit_cancel = 2132082771;
        public static int dialog_quit_message = 2132082772;
        public static int dialog_quit_quit = 2132082773;
        public static int dialog_quit_title = 2132082774;
        public static int error_already_voted = 2132082776;
        public static int firebase_database_url = 2132082835;
        public static int gcm_defaultSenderId = 2132082836;
        public static int google_api_key = 2132082837;
        public static int google_app_id = 2132082838;
        public static int google_crash_reporting_api_key = 2132082839;
        public static int google_storage_bucket = 2132082840;
        public static int hint_name = 2132082842;
        public static int loading = 2132082883;
        public static int placeholder = 2132082998;
        public static int play_stop = 2132082999;
        public static int player_link = 2132083000;
        public static int player_user_agent = 2132083001;
        public static int preference_autostart_title = 2132083002;
        public static int project_id = 2132083003;
        public static int radio_link = 2132083004;
        public static int repeat_alarm = 2132083005;
        public static int repeat_friday_short = 2132083006;
        public static int repeat_monday_short = 2132083007;
        public static int repeat_saturday_short = 2132083008;
        public static int repeat_sunday_short = 2132083009;
        public static int repeat_thursday_short = 2132083010;
        public static int repeat_tuesday_short = 2132083011;
        public static int repeat_wednesday_short = 2132083012;
        public static int search = 2132083013;
        public static int send_broadcast = 2132083018;
        public static int set_alarm = 2132083019;
        public static int set_wake_up_alarm = 2132083020;
        public static int song_select_no_tracks_available = 2132083023;
        public static int start_timer = 2132083024;
        public static int stop_timer = 2132083026;
        public static int subtitle_alarm = 2132083027;
        public static int subtitle_info = 2132083028;
        public static int subtitle_timer = 2132083029;
        public static int timer_hint_0 = 2132083030;
        public static int timer_hint_15 = 2132083031;
        public static int timer_hint_30 = 2132083032;
        public static int timer_hint_45 = 2132083033;
        public static int timer_hour_0 = 2132083034;
        public static int timer_hour_1 = 2132083035;
        public static int timer_hour_10 = 2132083036;
        public static int timer_hour_11 = 2132083037;
        public static int timer_hour_12 = 2132083038;
        public static int timer_hour_13 = 2132083039;
        public static int timer_hour_14 = 2132083040;
        public static int timer_hour_15 = 2132083041;
        public static int timer_hour_16 = 2132083042;
        public static int timer_hour_17 = 2132083043;
        public static int timer_hour_18 = 2132083044;
        public static int timer_hour_19 = 2132083045;
        public static int timer_hour_2 = 2132083046;
        public static int timer_hour_20 = 2132083047;
        public static int timer_hour_21 = 2132083048;
        public static int timer_hour_22 = 2132083049;
        public static int timer_hour_23 = 2132083050;
        public static int timer_hour_3 = 2132083051;
        public static int timer_hour_4 = 2132083052;
        public static int timer_hour_5 = 2132083053;
        public static int timer_hour_6 = 2132083054;
        public static int timer_hour_7 = 2132083055;
        public static int timer_hour_8 = 2132083056;
        public static int timer_hour_9 = 2132083057;
        public static int timer_is_off = 2132083058;
        public static int timer_is_on = 2132083059;
        public static int timer_placeholder = 2132083060;
        public static int title_alarm_fragment = 2132083061;
        public static int title_categories = 2132083062;
        public static int title_channel_select = 2132083063;
        public static int title_debug = 2132083064;
        public static int title_info = 2132083065;
        public static int title_info_title = 2132083066;
        public static int title_player = 2132083067;
        public static int title_request = 2132083068;
        public static int title_request_song = 2132083069;
        public static int title_server_select = 2132083070;
        public static int title_settings = 2132083071;
        public static int title_timer = 2132083072;
        public static int title_timer_fragment = 2132083073;
        public static int track_request_blocked = 2132083074;
        public static int track_request_blocked_ip = 2132083075;
        public static int track_request_failure = 2132083076;
        public static int track_request_successful = 2132083077;
        public static int unknown_error = 2132083078;
        public static int yandex_metrika_key = 2132083079;

        private string() {}
    }

    public static final class style {
        public static int App_Tabs_TextAppearance = 2132148235;
        public static int App_TimePicker_HeaderTextAppearance = 2132148236;
        public static int BottomNavigation = 2132148520;
        public static int BottomNavigation_Active = 2132148521;
        public static int Theme_BlurredDialog = 2132148854;
        public static int Theme_Radio = 2132148946;
        public static int shape_cover_overlay = 2132149521;

        private style() {}
    }

    public static final class xml {
        public static int automotive_app_desc = 2132344832;
        public static int backup_rules = 2132344833;
        public static int data_extraction_rules = 2132344834;
        public static int network_security_config = 2132344835;

        private xml() {}
    }
}
