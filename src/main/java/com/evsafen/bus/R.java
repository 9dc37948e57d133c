package com.evsafen.bus;

public final class R {

    private R() {
    }

    public static final class layout {

        private layout() {
        } // constructor

        public static final int jie_bus_layout_search_route_keyboard = 2131427378;
        public static final int jie_bus_layout_table_list_item = 2131427379;
    } // layout

    public static final class string {

        private string() {
        } // constructor

        public static final int defaultBusCity = 2131820620;
    } // string

    public static final class id {

        private id() {
        } // constructor

        public static final int adLayout = 2131230792;
        public static final int bottomLineLayout = 2131230831;
        public static final int contentLayout = 2131230874;
        public static final int descLayout = 2131230901;
        public static final int descTextView = 2131230902;
        public static final int iconImageLayout = 2131230995;
        public static final int iconLayout = 2131230997;
        public static final int itemLayout = 2131231013;
        public static final int keyTextView1 = 2131231017;
        public static final int keyTextView10 = 2131231018;
        public static final int keyTextView11 = 2131231019;
        public static final int keyTextView12 = 2131231020;
        public static final int keyTextView13 = 2131231021;
        public static final int keyTextView14 = 2131231022;
        public static final int keyTextView15 = 2131231023;
        public static final int keyTextView16 = 2131231024;
        public static final int keyTextView17 = 2131231025;
        public static final int keyTextView18 = 2131231026;
        public static final int keyTextView19 = 2131231027;
        public static final int keyTextView2 = 2131231028;
        public static final int keyTextView20 = 2131231029;
        public static final int keyTextView3 = 2131231030;
        public static final int keyTextView4 = 2131231031;
        public static final int keyTextView5 = 2131231032;
        public static final int keyTextView6 = 2131231033;
        public static final int keyTextView7 = 2131231034;
        public static final int keyTextView8 = 2131231035;
        public static final int keyTextView9 = 2131231036;
        public static final int tagLayout = 2131231289;
        public static final int tagTextView = 2131231290;
        public static final int textLayout = 2131231311;
        public static final int titleDescLayout = 2131231331;
        public static final int titleLayout = 2131231333;
        public static final int titleTextView = 2131231334;
        public static final int topLineLayout = 2131231343;
        public static final int valueLayout = 2131231368;
        public static final int valueTextView = 2131231369;
    } // id

} // R
