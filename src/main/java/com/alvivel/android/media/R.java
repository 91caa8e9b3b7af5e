package com.alvivel.android.media;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int lrcAnimationDuration = 2130969416;
        public static final int lrcCurrentTextColor = 2130969417;
        public static final int lrcDividerHeight = 2130969418;
        public static final int lrcLabel = 2130969419;
        public static final int lrcNormalTextColor = 2130969420;
        public static final int lrcPadding = 2130969421;
        public static final int lrcPlayDrawable = 2130969422;
        public static final int lrcTextGravity = 2130969423;
        public static final int lrcTextSize = 2130969424;
        public static final int lrcTimeTextColor = 2130969425;
        public static final int lrcTimeTextSize = 2130969426;
        public static final int lrcTimelineColor = 2130969427;
        public static final int lrcTimelineHeight = 2130969428;
        public static final int lrcTimelineTextColor = 2130969429;

        private attr() {
        }
    }

    public static final class color {
        public static final int media_player_bottom_progress_bg_color = 2131100525;
        public static final int media_player_loading_text_color = 2131100526;
        public static final int media_player_progress_color = 2131100527;
        public static final int media_player_retry_btn_color = 2131100528;
        public static final int media_player_retry_btn_disabled_color = 2131100529;
        public static final int media_player_retry_btn_pressed_color = 2131100530;
        public static final int media_player_secondary_progress_color = 2131100531;
        public static final int media_player_video_error_text_color = 2131100532;
        public static final int transparent = 2131100668;

        private color() {
        }
    }

    public static final class dimen {
        public static final int media_player_back_width = 2131166593;
        public static final int media_player_battery_height = 2131166594;
        public static final int media_player_battery_right_margin = 2131166595;
        public static final int media_player_battery_width = 2131166596;
        public static final int media_player_bottom_layout_height = 2131166597;
        public static final int media_player_bottom_layout_horizontal_padding = 2131166598;
        public static final int media_player_bottom_progress_height = 2131166599;
        public static final int media_player_btn_stroke_width = 2131166600;
        public static final int media_player_clarity_left_padding = 2131166601;
        public static final int media_player_fullscreen_btn_left_margin = 2131166602;
        public static final int media_player_loading_icon_height = 2131166603;
        public static final int media_player_loading_icon_width = 2131166604;
        public static final int media_player_loading_text_size = 2131166605;
        public static final int media_player_loading_text_top_margin = 2131166606;
        public static final int media_player_position_text_size = 2131166607;
        public static final int media_player_replay_text_size = 2131166608;
        public static final int media_player_replay_top_margin = 2131166609;
        public static final int media_player_retry_btn_height = 2131166610;
        public static final int media_player_retry_btn_padding_end = 2131166611;
        public static final int media_player_retry_btn_padding_start = 2131166612;
        public static final int media_player_retry_btn_radius = 2131166613;
        public static final int media_player_seek_thumb_diameter = 2131166614;
        public static final int media_player_seekbar_height = 2131166615;
        public static final int media_player_seekbar_horizontal_padding = 2131166616;
        public static final int media_player_seekbar_radius = 2131166617;
        public static final int media_player_seekbar_vertical_padding = 2131166618;
        public static final int media_player_subtitle_bottom_margin = 2131166619;
        public static final int media_player_subtitle_text_size = 2131166620;
        public static final int media_player_tiny_back_height = 2131166621;
        public static final int media_player_tiny_back_left_margin = 2131166622;
        public static final int media_player_tiny_back_top_margin = 2131166623;
        public static final int media_player_tiny_back_width = 2131166624;
        public static final int media_player_title_size = 2131166625;
        public static final int media_player_title_vertical_padding = 2131166626;
        public static final int media_player_top_layout_horizontal_padding = 2131166627;
        public static final int media_player_top_layout_top_margin = 2131166628;
        public static final int media_player_top_right_icon_end_margin = 2131166629;
        public static final int media_player_video_error_text_size = 2131166630;
        public static final int media_player_video_error_top_margin = 2131166631;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int alo7_media_player_bottom_progress = 2131230843;
        public static final int btn_play = 2131231120;
        public static final int btn_small_stroke_bg = 2131231145;
        public static final int btn_small_stroke_bg_disabled = 2131231146;
        public static final int btn_small_stroke_bg_enabled = 2131231147;
        public static final int btn_small_stroke_bg_pressed = 2131231148;
        public static final int ic_back_white = 2131231271;
        public static final int ic_play = 2131231408;
        public static final int ic_share_white = 2131231472;
        public static final int ic_videolost = 2131231527;
        public static final int media_player_seek_progress = 2131231704;
        public static final int media_player_seek_thumb = 2131231705;
        public static final int media_player_seek_thumb_normal = 2131231706;
        public static final int media_player_seek_thumb_pressed = 2131231707;
        public static final int video_loading_animation = 2131231942;
        public static final int videoexport_w_1 = 2131231954;
        public static final int videoexport_w_2 = 2131231955;
        public static final int videoexport_w_3 = 2131231956;
        public static final int videoexport_w_4 = 2131231957;
        public static final int videoexport_w_5 = 2131231958;
        public static final int videoexport_w_6 = 2131231959;

        private drawable() {
        }
    }

    public static final class id {
        public static final int back = 2131296411;
        public static final int back_tiny = 2131296416;
        public static final int battery_level = 2131296435;
        public static final int battery_time_layout = 2131296436;
        public static final int bottom_progress = 2131296462;
        public static final int bottom_seek_progress = 2131296463;
        public static final int center = 2131296546;
        public static final int clarity = 2131296575;
        public static final int current = 2131296683;
        public static final int fullscreen = 2131296904;
        public static final int layout_bottom = 2131297185;
        public static final int layout_top = 2131297190;
        public static final int left = 2131297194;
        public static final int loading = 2131297290;
        public static final int loading_layout = 2131297295;
        public static final int poster = 2131297596;
        public static final int replay_text = 2131297711;
        public static final int retry_btn = 2131297721;
        public static final int retry_layout = 2131297722;
        public static final int right = 2131297725;
        public static final int start = 2131297911;
        public static final int start_layout = 2131297918;
        public static final int subtitle = 2131297976;
        public static final int surface_container = 2131297983;
        public static final int title = 2131298103;
        public static final int top_right_icon = 2131298138;
        public static final int total = 2131298142;
        public static final int video_current_time = 2131298363;

        private id() {
        }
    }

    public static final class layout {
        public static final int default_media_player = 2131493097;
        public static final int layout_video_loading = 2131493266;

        private layout() {
        }
    }

    public static final class string {
        public static final int media_player_loading_text = 2131887030;
        public static final int media_player_playing_failed = 2131887031;
        public static final int media_player_video_error = 2131887032;
        public static final int reload = 2131887375;

        private string() {
        }
    }

    public static final class style {
        public static final int MediaPlayerRetryBtnStyle = 2131951976;
        public static final int MediaPlayerRetryBtnTextStyle = 2131951977;
        public static final int VideoSubtitleStyle = 2131952418;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] LrcView = new int[]{com.alvivel.android.media.R.attr.lrcAnimationDuration,
                com.alvivel.android.media.R.attr.lrcCurrentTextColor,
                com.alvivel.android.media.R.attr.lrcDividerHeight,
                com.alvivel.android.media.R.attr.lrcLabel,
                com.alvivel.android.media.R.attr.lrcNormalTextColor,
                com.alvivel.android.media.R.attr.lrcPadding,
                com.alvivel.android.media.R.attr.lrcPlayDrawable,
                com.alvivel.android.media.R.attr.lrcTextGravity,
                com.alvivel.android.media.R.attr.lrcTextSize,
                com.alvivel.android.media.R.attr.lrcTimeTextColor,
                com.alvivel.android.media.R.attr.lrcTimeTextSize,
                com.alvivel.android.media.R.attr.lrcTimelineColor,
                com.alvivel.android.media.R.attr.lrcTimelineHeight,
                com.alvivel.android.media.R.attr.lrcTimelineTextColor};
        public static final int LrcView_lrcAnimationDuration = 0;
        public static final int LrcView_lrcCurrentTextColor = 1;
        public static final int LrcView_lrcDividerHeight = 2;
        public static final int LrcView_lrcLabel = 3;
        public static final int LrcView_lrcNormalTextColor = 4;
        public static final int LrcView_lrcPadding = 5;
        public static final int LrcView_lrcPlayDrawable = 6;
        public static final int LrcView_lrcTextGravity = 7;
        public static final int LrcView_lrcTextSize = 8;
        public static final int LrcView_lrcTimeTextColor = 9;
        public static final int LrcView_lrcTimeTextSize = 10;
        public static final int LrcView_lrcTimelineColor = 11;
        public static final int LrcView_lrcTimelineHeight = 12;
        public static final int LrcView_lrcTimelineTextColor = 13;

        private styleable() {
        }
    }
}
