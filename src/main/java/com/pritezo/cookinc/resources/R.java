package com.pritezo.cookinc.resources;

public final class R {

    public static final class color {
        public static final int colorAccent = 2131689503;
        public static final int colorPrimary = 2131689504;
        public static final int colorPrimaryDark = 2131689505;
        public static final int ic_launcher_background = 2131689586;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131427358;
        public static final int activity_vertical_margin = 2131427420;
    }

    public static final class drawable {
        public static final int notify_icon_small = 2130837709;
    }

    public static final class id {
        public static final int activity_main = 2131755164;
        public static final int activity_reward = 2131755167;
        public static final int button_load = 2131755168;
        public static final int button_show = 2131755169;
        public static final int lv = 2131755349;
        public static final int native_ad_icon_image = 2131755345;
        public static final int native_ad_listview = 2131755165;
        public static final int native_ad_main_image = 2131755344;
        public static final int native_ad_privacy_information_icon_image = 2131755348;
        public static final int native_ad_text = 2131755347;
        public static final int native_ad_title = 2131755346;
        public static final int reward_ad_btn = 2131755166;
    }

    public static final class layout {
        public static final int activity_main = 2130968603;
        public static final int activity_reward = 2130968604;
        public static final int native_ad_layout = 2130968680;
        public static final int native_ad_listview_activity = 2130968681;
    }

    public static final class mipmap {
        public static final int ic_launcher = 2130903040;
    }

    public static final class string {
        public static final int app_id = 2131296460;
        public static final int app_name = 2131296461;
        public static final int context = 2131296466;
        public static final int native_ad_listview = 2131296469;
        public static final int native_ad_normal = 2131296470;
        public static final int title = 2131296477;
        public static final int title_activity_native_ad_list_view = 2131296478;
    }

    public static final class style {
        public static final int AppTheme = 2131493062;
    }
}
