package com.briravik.android.new_putils;

public final class R {
    public static final class drawable {
        public static final int drawer_shadow=0x7f020072;
        public static final int ic_drawer=0x7f020074;
        public static final int ic_menu_home=0x7f020075;
        public static final int market=0x7f02007d;
    }
    public static final class id {
        public static final int app_rater_rl=0x7f070061;
        public static final int app_rater_text=0x7f070062;
        public static final int app_rater_btn_buy=0x7f070066;
        public static final int app_rater_btn_no_thanks=0x7f070065;
        public static final int app_rater_btn_rate=0x7f070063;
        public static final int app_rater_btn_remind_later=0x7f070064;
    }
    public static final class layout {
        public static final int app_rater=0x7f03001a;
    }
    public static final class string {
        public static final int admob_id=0x7f060000;
        public static final int admob_med_id=0x7f060001;
        public static final int app_name=0x7f060002;
        public static final int rate=0x7f060003;
        public static final int remind_later=0x7f060004;
        public static final int no_thanks=0x7f060005;
        public static final int buy=0x7f060006;
        public static final int empty=0x7f060007;
        public static final int more=0x7f060008;
        public static final int save=0x7f060009;
        public static final int search=0x7f06000a;
        public static final int rate_app=0x7f06000b;
        public static final int share_app=0x7f06000c;
        public static final int more_apps=0x7f06000d;
        public static final int feedback=0x7f06000e;
        public static final int about=0x7f06000f;
        public static final int changelog=0x7f060010;
        public static final int exit=0x7f060011;
        public static final int briravik_punchline=0x7f060012;
        public static final int drawer_open=0x7f060013;
        public static final int drawer_close=0x7f060014;
    }
}
