package com.wb.thebatmobile.locale.uk;

public final class R {
    public static final class menu {
        public static final int activity_main = 0x7f080000;
        public static final int share = 0x7f080001;
    }

    public static final class id {
        public static final int menu_settings = 0x7f090000;
        public static final int action_share = 0x7f090001;
    }

    public static final class drawable {
        public static final int ic_action_search = 0x7f020000;
        public static final int ic_launcher = 0x7f020001;
        public static final int ic_menu_share_holo_dark = 0x7f020002;
        public static final int icon = 0x7f020003;
    }

    public static final class attr {
    }

    public static final class anim {
        public static final int push_left_in = 0x7f040000;
        public static final int push_left_out = 0x7f040001;
        public static final int push_right_in = 0x7f040002;
        public static final int push_right_out = 0x7f040003;
    }

    public static final class layout {
        public static final int activity_main = 0x7f030000;
        public static final int main = 0x7f030001;
    }

    public static final class raw {
        public static final int ad_banner_image = 0x7f050000;
        public static final int livetextfonts = 0x7f050001;
        public static final int main_menu_bg = 0x7f050002;
        public static final int main_menu_segment = 0x7f050003;
        public static final int splash_bg = 0x7f050004;
        public static final int splash_segment = 0x7f050005;
        public static final int unlock_marker_pu_segment = 0x7f050006;
        public static final int walmart_app = 0x7f050007;
        public static final int walmart_cards = 0x7f050008;
    }

    public static final class string {
        public static final int hello = 0x7f060000;
        public static final int title_activity_main = 0x7f060002;
        public static final int app_name = 0x7f060001;
        public static final int locale_code = 0x7f060003;
        public static final int analytics_key = 0x7f060004;
        public static final int share_item_text = 0x7f060005;
        public static final int share_bitly_item_text = 0x7f060006;
        public static final int at_walmart_button_livetext = 0x7f060007;
        public static final int at_walmart_go_button_livetext = 0x7f060008;
        public static final int buy_button_livetext = 0x7f060009;
        public static final int camera_view_inst_2_livetext = 0x7f06000a;
        public static final int cancel_button_livetext = 0x7f06000b;
        public static final int gamelink_button_livetext = 0x7f06000c;
        public static final int help_button_livetext = 0x7f06000d;
        public static final int help_lt_button_livetext = 0x7f06000e;
        public static final int info_mx_livetext = 0x7f06000f;
        public static final int info_version_livetext = 0x7f060010;
        public static final int info_wb_email_livetext = 0x7f060011;
        public static final int info_wb_email_title_livetext = 0x7f060012;
        public static final int info_wb_title_livetext = 0x7f060013;
        public static final int info_wb_url_livetext = 0x7f060014;
        public static final int inst_photo_caption_livetext = 0x7f060015;
        public static final int instruction_body_livetext = 0x7f060016;
        public static final int lock_message_livetext = 0x7f060017;
        public static final int main_button_livetext = 0x7f060018;
        public static final int marker_inst_livetext = 0x7f060019;
        public static final int mobile_pu_select_livetext = 0x7f06001a;
        public static final int mobile01_pu_dates_livetext = 0x7f06001b;
        public static final int mobile01_pu_title_livetext = 0x7f06001c;
        public static final int mobile02_pu_dates_livetext = 0x7f06001d;
        public static final int mobile02_pu_title_livetext = 0x7f06001e;
        public static final int mobile03_pu_dates_livetext = 0x7f06001f;
        public static final int mobile03_pu_title_livetext = 0x7f060020;
        public static final int mobile04_pu_dates_livetext = 0x7f060021;
        public static final int mobile04_pu_title_livetext = 0x7f060022;
        public static final int mobile05_1_pu_dates_livetext = 0x7f060023;
        public static final int mobile05_1_pu_title_livetext = 0x7f060024;
        public static final int mobile05_2_pu_dates_livetext = 0x7f060025;
        public static final int mobile05_2_pu_title_livetext = 0x7f060026;
        public static final int mobile05_pu_dates_livetext = 0x7f060027;
        public static final int mobile05_pu_title_livetext = 0x7f060028;
        public static final int ok_button_livetext = 0x7f060029;
        public static final int photo_share_button_livetext = 0x7f06002a;
        public static final int preorder_button_livetext = 0x7f06002b;
        public static final int save_button_livetext = 0x7f06002c;
        public static final int selection_title_livetext = 0x7f06002d;
        public static final int share_button_livetext = 0x7f06002e;
        public static final int share_photo_desc_livetext = 0x7f06002f;
        public static final int start_button_livetext = 0x7f060030;
        public static final int take_photo_inst_livetext = 0x7f060031;
        public static final int unlock_error_livetext = 0x7f060032;
        public static final int unlocked_mobile_01_livetext = 0x7f060033;
        public static final int unlocked_mobile_02_livetext = 0x7f060034;
        public static final int visit_walmart_body_01_livetext = 0x7f060035;
        public static final int visit_walmart_body_02_livetext = 0x7f060036;
        public static final int visit_walmart_body_03_livetext = 0x7f060037;
        public static final int video_adj_delete_livetext = 0x7f060038;
        public static final int yes_button_livetext = 0x7f060039;
        public static final int no_button_livetext = 0x7f06003a;
        public static final int already_unlocked_livetext = 0x7f06003b;
        public static final int find_another_button_livetext = 0x7f06003c;
        public static final int unlock_failure_livetext = 0x7f06003d;
        public static final int try_again_button_livetext = 0x7f06003e;
        public static final int recog_inprog_livetext = 0x7f06003f;
    }

    public static final class style {
        public static final int AppTheme = 0x7f070000;
    }

    public static final class styleable {
        public static final int[] Gallery = {android.R.attr.galleryItemBackground};
        public static final int Gallery_android_galleryItemBackground = 0;
    }
}
