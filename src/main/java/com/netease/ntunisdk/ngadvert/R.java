package com.netease.ntunisdk.ngadvert;

public final class R {
    public static final class attr {
    }
    public static final class bool {
        public static final int unisdk_common_isTablet = 0x7f0a0000;
    }
    public static final class color {
        public static final int unisdk_protocol_color_dark_green = 0x7f070006;
        public static final int unisdk_protocol_color_dark_red = 0x7f070008;
        public static final int unisdk_protocol_color_light_green = 0x7f070005;
        public static final int unisdk_protocol_color_light_red = 0x7f070007;
        public static final int unisdk_protocol_color_white = 0x7f070004;
    }
    public static final class dimen {
        public static final int unisdk_protocol_view_bottom_height = 0x7f080002;
        public static final int unisdk_protocol_view_btn_width = 0x7f080003;
        public static final int unisdk_protocol_view_top_height = 0x7f080001;
    }
    public static final class drawable {
        public static final int ic_launcher = 0x7f020007;
        public static final int unisdk_protocol_green_btn_selector = 0x7f02001b;
        public static final int unisdk_protocol_left = 0x7f02001c;
        public static final int unisdk_protocol_left_white = 0x7f02001d;
        public static final int unisdk_protocol_line = 0x7f02001e;
        public static final int unisdk_protocol_logo = 0x7f02001f;
        public static final int unisdk_protocol_logo_envoy = 0x7f020020;
        public static final int unisdk_protocol_logo_long = 0x7f020021;
        public static final int unisdk_protocol_red_btn_selector = 0x7f020022;
        public static final int unisdk_protocol_right = 0x7f020023;
        public static final int unisdk_protocol_right_white = 0x7f020024;
        public static final int unisdk_webview_close = 0x7f020025;
    }
    public static final class id {
        public static final int progressBar1 = 0x7f0b0025;
        public static final int protocol_agree_tv = 0x7f0b0020;
        public static final int protocol_center_layout = 0x7f0b0021;
        public static final int unisdk_protocol_accept_btn = 0x7f0b001f;
        public static final int unisdk_protocol_accept_ll = 0x7f0b001e;
        public static final int unisdk_protocol_botttom_layout = 0x7f0b0019;
        public static final int unisdk_protocol_confirm_btn = 0x7f0b001b;
        public static final int unisdk_protocol_confirm_ll = 0x7f0b001a;
        public static final int unisdk_protocol_left_btn = 0x7f0b0022;
        public static final int unisdk_protocol_logo_iv = 0x7f0b0016;
        public static final int unisdk_protocol_page_tv = 0x7f0b0018;
        public static final int unisdk_protocol_reject_btn = 0x7f0b001d;
        public static final int unisdk_protocol_reject_ll = 0x7f0b001c;
        public static final int unisdk_protocol_right_btn = 0x7f0b0023;
        public static final int unisdk_protocol_title_tv = 0x7f0b0017;
        public static final int unisdk_protocol_top_layout = 0x7f0b0015;
        public static final int unisdk_protocol_tv = 0x7f0b0024;
    }
    public static final class layout {
        public static final int unisdk_protocol_view = 0x7f030007;
        public static final int unisdk_webview_progressdialog = 0x7f030008;
    }
    public static final class string {
        public static final int app_name = 0x7f050020;
        public static final int unisdk_protocol_accept = 0x7f050066;
        public static final int unisdk_protocol_confirm = 0x7f050065;
        public static final int unisdk_protocol_reject = 0x7f050067;
        public static final int unisdk_protocol_title = 0x7f050064;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f060017;
        public static final int AppTheme = 0x7f060018;
        public static final int unisdk_protocol_dialog = 0x7f06000c;
        public static final int unisdk_webview_dialog = 0x7f06000d;
    }
}
