package com.netease.frxy;

public final class R {
    public static final class attr {
        public static final int cropImageStyle=0x7f010000;
        /** <p>May be a color value, in the form of "<code>#<i>rgb</i></code>",
<code>#<i>argb</i></code>, "<code>#<i>rrggbb</i></code>", or
"<code>#<i>aarrggbb</i></code>".
         */
        public static final int highlightColor=0x7f010001;
        public static final int showHandles=0x7f010003;
        public static final int showThirds=0x7f010002;
    }
    public static final class array {
        public static final int uni_gm_img_pick_dlg_items=0x7f090000;
    }
    public static final class bool {
        public static final int unisdk_common_isTablet=0x7f0a0000;
    }
    public static final class color {
        /**  Crop Colors 
         */
        public static final int crop__button_bar=0x7f070000;
        public static final int crop__button_text=0x7f070001;
        public static final int crop__selector_focused=0x7f070002;
        public static final int crop__selector_pressed=0x7f070003;
        /**  protocol view
 colors 
         */
        public static final int unisdk_protocol_color_dark_green=0x7f070006;
        public static final int unisdk_protocol_color_dark_red=0x7f070008;
        public static final int unisdk_protocol_color_light_green=0x7f070005;
        public static final int unisdk_protocol_color_light_red=0x7f070007;
        public static final int unisdk_protocol_color_white=0x7f070004;
    }
    public static final class dimen {
        /**  Crop-specific dimensions 
         */
        public static final int crop__bar_height=0x7f080000;
        /**  protocol view bottom view height
         */
        public static final int unisdk_protocol_view_bottom_height=0x7f080002;
        public static final int unisdk_protocol_view_btn_width=0x7f080003;
        /**  protocol view top view height
         */
        public static final int unisdk_protocol_view_top_height=0x7f080001;
    }
    public static final class drawable {
        public static final int black=0x7f020000;
        /**  Crop Drawables 
         */
        public static final int crop__divider=0x7f020001;
        public static final int crop__ic_cancel=0x7f020002;
        public static final int crop__ic_done=0x7f020003;
        public static final int crop__selectable_background=0x7f020004;
        public static final int crop__texture=0x7f020005;
        public static final int crop__tile=0x7f020006;
        public static final int ic_launcher=0x7f020007;
        public static final int icon_1001=0x7f020008;
        public static final int icon_1002=0x7f020009;
        public static final int icon_1003=0x7f02000a;
        public static final int icon_1004=0x7f02000b;
        public static final int icon_1005=0x7f02000c;
        public static final int icon_1006=0x7f02000d;
        public static final int icon_1007=0x7f02000e;
        public static final int icon_1008=0x7f02000f;
        public static final int icon_1009=0x7f020010;
        public static final int icon_1010=0x7f020011;
        public static final int icon_1012=0x7f020012;
        public static final int icon_1013=0x7f020013;
        public static final int icon_1014=0x7f020014;
        public static final int icon_1015=0x7f020015;
        public static final int icon_1016=0x7f020016;
        public static final int icon_1017=0x7f020017;
        public static final int init=0x7f020018;
        public static final int notification=0x7f020019;
        public static final int notify_panel_notification_icon_bg=0x7f02001a;
        public static final int unisdk_protocol_green_btn_selector=0x7f02001b;
        public static final int unisdk_protocol_left=0x7f02001c;
        public static final int unisdk_protocol_left_white=0x7f02001d;
        public static final int unisdk_protocol_line=0x7f02001e;
        public static final int unisdk_protocol_logo=0x7f02001f;
        public static final int unisdk_protocol_logo_envoy=0x7f020020;
        public static final int unisdk_protocol_logo_long=0x7f020021;
        public static final int unisdk_protocol_red_btn_selector=0x7f020022;
        public static final int unisdk_protocol_right=0x7f020023;
        public static final int unisdk_protocol_right_white=0x7f020024;
        public static final int unisdk_webview_close=0x7f020025;
    }
    public static final class id {
        public static final int ButtonCancel=0x7f0b0009;
        public static final int ButtonComfirm=0x7f0b0008;
        /** For rsync
         */
        public static final int ButtonRsyncAll=0x7f0b0028;
        public static final int always=0x7f0b0000;
        public static final int appIcon=0x7f0b000e;
        public static final int btn_cancel=0x7f0b0005;
        public static final int btn_done=0x7f0b0006;
        /** For rsync
         */
        public static final int buttonRsyncScript=0x7f0b0029;
        public static final int buttonStartEngine=0x7f0b0027;
        public static final int cancel_button=0x7f0b000c;
        public static final int changing=0x7f0b0001;
        public static final int crop_image=0x7f0b0004;
        public static final int description=0x7f0b0014;
        public static final int done_cancel_bar=0x7f0b0003;
        public static final int edit_text=0x7f0b000a;
        public static final int labelConnectServer=0x7f0b002a;
        public static final int labelDumpText=0x7f0b0007;
        public static final int labelUpdateStatus=0x7f0b002b;
        public static final int never=0x7f0b0002;
        public static final int notificationLayout=0x7f0b000d;
        public static final int ok_button=0x7f0b000b;
        public static final int progressBar1=0x7f0b0025;
        public static final int progress_bar=0x7f0b0013;
        public static final int progress_bar_frame=0x7f0b0012;
        public static final int progress_text=0x7f0b000f;
        public static final int protocol_agree_tv=0x7f0b0020;
        public static final int protocol_center_layout=0x7f0b0021;
        public static final int surfaceView1=0x7f0b0026;
        public static final int time_remaining=0x7f0b0011;
        public static final int title=0x7f0b0010;
        /** protocol view
         */
        public static final int unisdk_protocol_accept_btn=0x7f0b001f;
        public static final int unisdk_protocol_accept_ll=0x7f0b001e;
        public static final int unisdk_protocol_botttom_layout=0x7f0b0019;
        public static final int unisdk_protocol_confirm_btn=0x7f0b001b;
        public static final int unisdk_protocol_confirm_ll=0x7f0b001a;
        public static final int unisdk_protocol_left_btn=0x7f0b0022;
        public static final int unisdk_protocol_logo_iv=0x7f0b0016;
        public static final int unisdk_protocol_page_tv=0x7f0b0018;
        public static final int unisdk_protocol_reject_btn=0x7f0b001d;
        public static final int unisdk_protocol_reject_ll=0x7f0b001c;
        public static final int unisdk_protocol_right_btn=0x7f0b0023;
        public static final int unisdk_protocol_title_tv=0x7f0b0017;
        public static final int unisdk_protocol_top_layout=0x7f0b0015;
        public static final int unisdk_protocol_tv=0x7f0b0024;
    }
    public static final class layout {
        /**  Crop layouts 
         */
        public static final int crop__activity_crop=0x7f030000;
        public static final int crop__layout_done_cancel=0x7f030001;
        /** DumpView layout
         */
        public static final int dumpview=0x7f030002;
        /** InputView layout
 InputView2 layout
         */
        public static final int inputview=0x7f030003;
        public static final int inputview2=0x7f030004;
        /** Main layout
         */
        public static final int main=0x7f030005;
        public static final int status_bar_ongoing_event_progress_bar=0x7f030006;
        /**  protocol view
         */
        public static final int unisdk_protocol_view=0x7f030007;
        public static final int unisdk_webview_progressdialog=0x7f030008;
        /** VideoView layout
         */
        public static final int videoview=0x7f030009;
        /** WelcomeView layout
         */
        public static final int welcomeview=0x7f03000a;
    }
    public static final class raw {
        public static final int pushconfig=0x7f040000;
    }
    public static final class string {
        public static final int app_name=0x7f050020;
        /** Buttons used for done/cancel
         */
        public static final int crop__cancel=0x7f050017;
        public static final int crop__done=0x7f050018;
        public static final int crop__pick_error=0x7f050019;
        public static final int crop__saving=0x7f05001a;
        public static final int crop__wait=0x7f05001b;
        public static final int downlaod_obb_title=0x7f050052;
        public static final int download_with_cellular=0x7f050051;
        public static final int exit_view_content=0x7f050050;
        public static final int exit_view_title=0x7f05004f;
        public static final int kilobytes_per_second=0x7f050014;
        public static final int neox_abort=0x7f050028;
        public static final int neox_available=0x7f05002b;
        public static final int neox_back=0x7f05002a;
        public static final int neox_cancel=0x7f050024;
        public static final int neox_confirm=0x7f050023;
        public static final int neox_dumpview_cancel=0x7f050033;
        public static final int neox_dumpview_confirm=0x7f050032;
        public static final int neox_dumpview_label=0x7f050034;
        public static final int neox_hello=0x7f05001f;
        public static final int neox_ignore=0x7f050029;
        public static final int neox_launcher_adjust_res=0x7f05003a;
        public static final int neox_launcher_asset_size_to_copy=0x7f050041;
        public static final int neox_launcher_auto_res=0x7f050039;
        public static final int neox_launcher_check_update=0x7f05004b;
        public static final int neox_launcher_continue=0x7f050044;
        public static final int neox_launcher_copy_data=0x7f050037;
        public static final int neox_launcher_copying=0x7f050038;
        public static final int neox_launcher_data_dir=0x7f050036;
        public static final int neox_launcher_data_sd=0x7f05003f;
        public static final int neox_launcher_device_test=0x7f050040;
        public static final int neox_launcher_external_sd=0x7f05003e;
        public static final int neox_launcher_failure=0x7f050048;
        public static final int neox_launcher_failure_checkupdate=0x7f05004a;
        public static final int neox_launcher_failure_engine=0x7f050049;
        public static final int neox_launcher_internal_sd=0x7f05003d;
        public static final int neox_launcher_multithread_gpures=0x7f05003c;
        public static final int neox_launcher_multithread_render=0x7f05003b;
        public static final int neox_launcher_no_enough_space=0x7f050042;
        public static final int neox_launcher_not_wifi=0x7f050046;
        public static final int neox_launcher_start_game=0x7f050035;
        public static final int neox_launcher_stop=0x7f050043;
        public static final int neox_launcher_updating=0x7f050047;
        public static final int neox_launcher_warn=0x7f050045;
        public static final int neox_no=0x7f050026;
        public static final int neox_pick_from_camera=0x7f05004d;
        public static final int neox_pick_from_library=0x7f05004e;
        public static final int neox_pick_image=0x7f05004c;
        public static final int neox_retry=0x7f050027;
        public static final int neox_root=0x7f050021;
        public static final int neox_unavailable=0x7f05002c;
        public static final int neox_version_name=0x7f050022;
        public static final int neox_welcomeview_rsync_all=0x7f05002e;
        public static final int neox_welcomeview_rsync_script=0x7f05002f;
        public static final int neox_welcomeview_start_engine=0x7f05002d;
        public static final int neox_welcomeview_total_update_file_num=0x7f050031;
        public static final int neox_welcomeview_updated_file_num=0x7f050030;
        public static final int neox_yes=0x7f050025;
        /**  Strings used for various status bar notifications 
         */
        public static final int notification_download_complete=0x7f050000;
        public static final int notification_download_failed=0x7f050001;
        public static final int nxcrashhunter_appkey=0x7f05001d;
        public static final int nxcrashhunter_project=0x7f05001c;
        public static final int nxcrashhunter_url=0x7f05001e;
        public static final int permission_again_content=0x7f050059;
        public static final int permission_again_request=0x7f05005a;
        public static final int permission_cancel=0x7f050058;
        public static final int permission_content=0x7f050056;
        public static final int permission_necessary_needed=0x7f05005b;
        public static final int permission_setting=0x7f050057;
        public static final int state_completed=0x7f050007;
        public static final int state_connecting=0x7f050005;
        public static final int state_downloading=0x7f050006;
        public static final int state_failed=0x7f050013;
        public static final int state_failed_cancelled=0x7f050012;
        public static final int state_failed_fetching_url=0x7f050010;
        public static final int state_failed_sdcard_full=0x7f050011;
        public static final int state_failed_unlicensed=0x7f05000f;
        public static final int state_fetching_url=0x7f050004;
        public static final int state_idle=0x7f050003;
        public static final int state_paused_by_request=0x7f05000a;
        public static final int state_paused_network_setup_failure=0x7f050009;
        public static final int state_paused_network_unavailable=0x7f050008;
        public static final int state_paused_roaming=0x7f05000d;
        public static final int state_paused_sdcard_unavailable=0x7f05000e;
        public static final int state_paused_wifi_disabled=0x7f05000c;
        public static final int state_paused_wifi_unavailable=0x7f05000b;
        public static final int state_unknown=0x7f050002;
        public static final int time_remaining=0x7f050015;
        public static final int time_remaining_notification=0x7f050016;
        public static final int uni_gm_f_close=0x7f05005f;
        public static final int uni_gm_f_close_cancel=0x7f050062;
        public static final int uni_gm_f_close_confirm1=0x7f050060;
        public static final int uni_gm_f_close_confirm2=0x7f050061;
        public static final int uni_gm_f_close_sure=0x7f050063;
        public static final int uni_gm_f_msg=0x7f05005e;
        public static final int uni_gm_f_private=0x7f05005d;
        public static final int uni_gm_img_pick_dlg_title=0x7f05005c;
        public static final int unisdk_protocol_accept=0x7f050066;
        public static final int unisdk_protocol_confirm=0x7f050065;
        public static final int unisdk_protocol_reject=0x7f050067;
        public static final int unisdk_protocol_title=0x7f050064;
        public static final int unzip_error=0x7f050055;
        public static final int unzip_obb_message=0x7f050054;
        public static final int unzip_obb_title=0x7f050053;
    }
    public static final class style {
        public static final int ButtonBackground=0x7f060003;
        public static final int Crop=0x7f060005;
        public static final int Crop_ActionButton=0x7f060006;
        public static final int Crop_ActionButtonText=0x7f060007;
        public static final int Crop_ActionButtonText_Cancel=0x7f060008;
        public static final int Crop_ActionButtonText_Done=0x7f060009;
        public static final int Crop_DoneCancelBar=0x7f06000a;
        public static final int H52eaTheme=0x7f06000b;
        public static final int NotificationText=0x7f060000;
        public static final int NotificationTextSecondary=0x7f060004;
        public static final int NotificationTextShadow=0x7f060001;
        public static final int NotificationTitle=0x7f060002;
        public static final int unisdk_protocol_dialog=0x7f06000c;
        public static final int unisdk_webview_dialog=0x7f06000d;
    }
    public static final class styleable {
        /** Attributes that can be used with a CropImageView.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #CropImageView_highlightColor com.netease.frxy:highlightColor}</code></td><td>May be a color value, in the form of "<code>#<i>rgb</i></code>",
<code>#<i>argb</i></code>, "<code>#<i>rrggbb</i></code>", or
"<code>#<i>aarrggbb</i></code>"</td></tr>
           <tr><td><code>{@link #CropImageView_showThirds com.netease.frxy:showThirds}</code></td><td></td></tr>
           <tr><td><code>{@link #CropImageView_showHandles com.netease.frxy:showHandles}</code></td><td></td></tr>
           </table>
         @see #CropImageView_highlightColor
         @see #CropImageView_showHandles
         @see #CropImageView_showThirds
         */
        public static final int[] CropImageView = {
            0x7f010001, 0x7f010002, 0x7f010003
        };
        /**
          <p>May be a color value, in the form of "<code>#<i>rgb</i></code>",
<code>#<i>argb</i></code>, "<code>#<i>rrggbb</i></code>", or
"<code>#<i>aarrggbb</i></code>".
 
  <p>This symbol is the offset where the {@link com.netease.frxy.R.attr#highlightColor}
  attribute's value can be found in the {@link #CropImageView} array.


  @attr description
  */
        public static final int CropImageView_highlightColor = 0;
        /**
         <p>This symbol is the offset where the {@link com.netease.frxy.R.attr#showHandles}
         attribute's value can be found in the {@link #CropImageView} array.


         @attr description
         */
        public static final int CropImageView_showHandles = 2;
        /**
         <p>This symbol is the offset where the {@link com.netease.frxy.R.attr#showThirds}
         attribute's value can be found in the {@link #CropImageView} array.


         @attr description
         */
        public static final int CropImageView_showThirds = 1;
    };
}
