package com.fenvalix.lis10;

public final class R {

    private R() {
    }

    public static final class animator {
        public static final int splash = 2130837538;
        public static final int splash2 = 2130837539;

        private animator() {
        }
    }

    public static final class array {
        public static final int session_background_entries = 2130903040;
        public static final int session_background_values = 2130903041;

        private array() {
        }
    }

    public static final class color {
        public static final int black = 2131099681;
        public static final int ic_launcher_background = 2131099755;
        public static final int primary = 2131100414;
        public static final int purple_200 = 2131100423;
        public static final int purple_500 = 2131100424;
        public static final int purple_700 = 2131100425;
        public static final int teal_200 = 2131100438;
        public static final int teal_700 = 2131100439;
        public static final int white = 2131100444;

        private color() {
        }
    }

    public static final class drawable {
        public static final int bg0 = 2131230841;
        public static final int bg1 = 2131230842;
        public static final int bg2 = 2131230843;
        public static final int bg3 = 2131230844;
        public static final int bg4 = 2131230845;
        public static final int bg5 = 2131230846;
        public static final int bg6 = 2131230847;
        public static final int bg7 = 2131230848;
        public static final int bg8 = 2131230849;
        public static final int bg9 =                 2131230850;
        public static final int feedbackdroid = 2131230883;
        public static final int ic_back_24 = 2131230888;
        public static final int ic_forward_24 = 2131230897;
        public static final int ic_launcher_foreground = 2131230899;
        public static final int ic_mic = 2131230903;
        public static final int ic_notification = 2131230908;
        public static final int ic_pause = 2131230909;
        public static final int ic_play = 2131230910;
        public static final int ic_stop = 2131230912;
        public static final int lovedroid = 2131230914;
        public static final int ratedroid = 2131230988;
        public static final int splash = 2131230989;
        public static final int splash_animated = 2131230990;

        private drawable() {
        }
    }

    public static final class id {
        public static final int rating_image = 2131296638;
        public static final int rating_text = 2131296639;

        private id() {
        }
    }

    public static final class layout {
        public static final int rating_dialog_image = 2131492994;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131623936;

        private mipmap() {
        }
    }

    public static final class raw {
        public static final int sp_bells_1_loop_priority =             2131755010;
        public static final int sp_bells_2_r2_l2 = 2131755011;
        public static final int sp_bells_3_r3_l2 = 2131755012;
        public static final int sp_bells_4_r4_l2 = 2131755013;
        public static final int sp_cave_1_loop_priority = 2131755014;
        public static final int sp_cave_2_r3_midpitch = 2131755015;
        public static final int sp_cave_3_r3_midpitch = 2131755016;
        public static final int sp_cave_4_r3_midpitch = 2131755017;
        public static final int sp_cave_5_r2_lowpitch = 2131755018;
        public static final int sp_clock_1_loop_priority = 2131755019;
        public static final int sp_fireplace_1_loop_priority = 2131755020;
        public static final int sp_fireplace_2_r2_midpitch = 2131755021;
        public static final int sp_fireplace_3_r3_midpitch = 2131755022;
        public static final int sp_fireplace_4_r1_midpitch = 2131755023;
        public static final int sp_night_1_loop_priority = 2131755024;
        public static final int sp_night_2_r2_l3_midpitch = 2131755025;
        public static final int sp_night_3_r2_l3 = 2131755026;
        public static final int sp_none_1_loop_priority = 2131755027;
        public static final int sp_ohm_1_loop_priority = 2131755028;
        public static final int sp_sea_1_loop_priority = 2131755029;
        public static final int sp_sea_2_r2_priority = 2131755030;
        public static final int sp_sea_3_r1_l2 = 2131755031;
        public static final int sp_sea_4_l1 = 2131755032;
        public static final int sp_storm_1_loop_priority = 2131755033;
        public static final int sp_storm_2_r2_pitch = 2131755034;
        public static final int sp_storm_3_r1_pitch = 2131755035;
        public static final int sp_storm_4_pitch = 2131755036;
        public static final int sp_storm_5_pitch = 2131755037;
        public static final int sp_storm_6_pitch = 2131755038;
        public static final int sp_stream_1_loop_priority = 2131755039;
        public static final int sp_stream_2_r1_midpitch = 2131755040;
        public static final int sp_stream_3_r1_midpitch = 2131755041;
        public static final int sp_stream_4_r3_l1_midpitch = 2131755042;
        public static final int sp_stream_5_r1_l2_midpitch = 2131755043;
        public static final int sp_stream_6_r1_l3_midpitch = 2131755044;
        public static final int sp_stream_7_r1_midpitch = 2131755045;
        public static final int sp_stream_8_r1_l2 = 2131755046;
        public static final int sp_stream_9_r1_l3_midpitch = 2131755047;
        public static final int sp_tibet_1_loop_priority = 2131755048;
        public static final int sp_tibet_2_r4_lowpitch = 2131755049;
        public static final int sp_whale_1_loop_priority = 2131755050;
        public static final int sp_whale_2_r2_pitch_priority = 2131755051;
        public static final int sp_whale_3_r2_pitch = 2131755052;
        public static final int sp_whale_4_r2_pitch = 2131755053;
        public static final int sp_whale_5_r3_lowpitch = 2131755054;
        public static final int sp_whale_6_r3_l3_lowpitch = 2131755055;
        public static final int sp_whale_7_r4_pitch = 2131755056;
        public static final int sp_whitenoise_1_loop_priority = 2131755057;
        public static final int sp_wind_1_loop_priority = 2131755058;
        public static final int sp_wind_2_l4_midpitch = 2131755059;
        public static final int sp_your_1_loop_priority = 2131755060;

        private raw() {
        }
    }

    public static final class string {
        public static final int add = 2131820571;
        public static final int add_param = 2131820572;
        public static final int addon = 2131820573;
        public static final int app_name = 2131820575;
        public static final int back = 2131820577;
        public static final int background_sound = 2131820869;
        public static final int cancel = 2131820591;
        public static final int contact_us = 2131820616;
        public static final int delete = 2131820620;
        public static final int delete_confirmation_text = 2131820870;
        public static final int delete_confirmation_title = 2131820871;
        public static final int delete_param = 2131820621;
        public static final int edit = 2131820623;
        public static final int edit_param = 2131820624;
        public static final int error = 2131820625;
        public static final int feedback = 2131820632;
        public static final int forward = 2131820633;
        public static final int get_pro_message = 2131820872;
        public static final int get_pro_title = 2131820873;
        public static final int go_pro = 2131820634;
        public static final int group = 2131820635;
        public static final int group_default = 2131820636;
        public static final int group_speed = 2131820874;
        public static final int group_speed_discount = 2131820875;
        public static final int improvement_feedback = 2131820639;
        public static final int language = 2131820643;
        public static final int later = 2131820644;
        public static final int long_press = 2131820645;
        public static final int message_install_tts = 2131820740;
        public static final int more = 2131820741;
        public static final int never = 2131820805;
        public static final int no = 2131820806;
        public static final int pause = 2131820816;
        public static final int pause_s = 2131820817;
        public static final int play = 2131820818;
        public static final int pro_reminder = 2131820820;
        public static final int rate = 2131820823;
        public static final int rate_text = 2131820824;
        public static final int rate_text_2 = 2131820825;
        public static final int rename = 2131820826;
        public static final int running = 2131820827;
        public static final int save = 2131820828;
        public static final int say = 2131820829;
        public static final int seek = 2131820834;
        public static final int select = 2131820835;
        public static final int session_autogenic = 2131820837;
        public static final int session_autogenic_fall_asleep = 2131820838;
        public static final int session_meditation_daytime = 2131820839;
        public static final int session_meditation_fall_asleep = 2131820840;
        public static final int session_name = 2131820841;
        public static final int session_speed = 2131820842;
        public static final int session_wim_hof_breathing = 2131820843;
        public static final int sessions = 2131820844;
        public static final int settings = 2131820845;
        public static final int share = 2131820846;
        public static final int sharing_session = 2131820847;
        public static final int sound = 2131820850;
        public static final int stop = 2131820852;
        public static final int sure = 2131820854;
        public static final int untitled_session = 2131820860;
        public static final int voice_default = 2131820863;
        public static final int voice_input = 2131820864;
        public static final int voice_pitch = 2131820865;
        public static final int voice_setup = 2131820866;
        public static final int voice_speed = 2131820867;
        public static final int yes = 2131820868;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_Lis10 = 2131886671;

        private style() {
        }
    }

    public static final class xml {
        public static final int _generated_res_locale_config = 2132017152;
        public static final int filepaths = 2132017154;

        private xml() {
        }
    }
}
