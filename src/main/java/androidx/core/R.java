package androidx.core;

public final class R {
    public static final class attr {
        public static final int alpha = 2130772183;
        public static final int font = 2130772199;
        public static final int fontProviderAuthority = 2130772192;
        public static final int fontProviderCerts = 2130772195;
        public static final int fontProviderFetchStrategy = 2130772196;
        public static final int fontProviderFetchTimeout = 2130772197;
        public static final int fontProviderPackage = 2130772193;
        public static final int fontProviderQuery = 2130772194;
        public static final int fontStyle = 2130772198;
        public static final int fontVariationSettings = 2130772201;
        public static final int fontWeight = 2130772200;
        public static final int ttcIndex = 2130772202;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131165333;
        public static final int notification_icon_bg_color = 2131165342;
        public static final int ripple_material_light = 2131165251;
        public static final int secondary_text_default_material_light = 2131165275;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131230963;
        public static final int compat_button_inset_vertical_material = 2131230964;
        public static final int compat_button_padding_horizontal_material = 2131230965;
        public static final int compat_button_padding_vertical_material = 2131230966;
        public static final int compat_control_corner_material = 2131230967;
        public static final int compat_notification_large_icon_max_height = 2131230968;
        public static final int compat_notification_large_icon_max_width = 2131230969;
        public static final int notification_action_icon_size = 2131230970;
        public static final int notification_action_text_size = 2131230971;
        public static final int notification_big_circle_margin = 2131230972;
        public static final int notification_content_margin_start = 2131230960;
        public static final int notification_large_icon_height = 2131230895;
        public static final int notification_large_icon_width = 2131230894;
        public static final int notification_main_column_padding_top = 2131230961;
        public static final int notification_media_narrow_margin = 2131230962;
        public static final int notification_right_icon_size = 2131230973;
        public static final int notification_right_side_padding_top = 2131230959;
        public static final int notification_small_icon_background_padding = 2131230974;
        public static final int notification_small_icon_size_as_large = 2131230975;
        public static final int notification_subtext_size = 2131230896;
        public static final int notification_top_pad = 2131230976;
        public static final int notification_top_pad_large_text = 2131230977;
    }

    public static final class drawable {
        public static final int notification_action_background = 2130837803;
        public static final int notification_bg = 2130837798;
        public static final int notification_bg_low = 2130837799;
        public static final int notification_bg_low_normal = 2130837810;
        public static final int notification_bg_low_pressed = 2130837811;
        public static final int notification_bg_normal = 2130837812;
        public static final int notification_bg_normal_pressed = 2130837813;
        public static final int notification_icon_background = 2130837800;
        public static final int notification_template_icon_bg = 2130837722;
        public static final int notification_template_icon_low_bg = 2130837802;
        public static final int notification_tile_bg = 2130837801;
        public static final int notify_panel_notification_icon_bg = 2130837530;
    }

    public static final class id {
        public static final int action_container = 2131427600;
        public static final int action_divider = 2131427528;
        public static final int action_image = 2131427601;
        public static final int action_text = 2131427602;
        public static final int actions = 2131427608;
        public static final int async = 2131427588;
        public static final int blocking = 2131427589;
        public static final int chronometer = 2131427531;
        public static final int forever = 2131427590;
        public static final int icon = 2131427486;
        public static final int icon_group = 2131427609;
        public static final int info = 2131427535;
        public static final int italic = 2131427591;
        public static final int line1 = 2131427529;
        public static final int line3 = 2131427533;
        public static final int normal = 2131427458;
        public static final int notification_background = 2131427603;
        public static final int notification_main_column = 2131427605;
        public static final int notification_main_column_container = 2131427604;
        public static final int right_icon = 2131427607;
        public static final int right_side = 2131427606;
        public static final int tag_transition_group = 2131427571;
        public static final int tag_unhandled_key_event_manager = 2131427572;
        public static final int tag_unhandled_key_listeners = 2131427573;
        public static final int text = 2131427534;
        public static final int text2 = 2131427532;
        public static final int time = 2131427530;
        public static final int title = 2131427344;
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131492867;
    }

    public static final class layout {
        public static final int notification_action = 2130903124;
        public static final int notification_action_tombstone = 2130903125;
        public static final int notification_template_custom_big = 2130903127;
        public static final int notification_template_icon_group = 2130903126;
        public static final int notification_template_part_chronometer = 2130903112;
        public static final int notification_template_part_time = 2130903113;
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131034333;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131099983;
        public static final int TextAppearance_Compat_Notification_Info = 2131099984;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131099989;
        public static final int TextAppearance_Compat_Notification_Time = 2131099985;
        public static final int TextAppearance_Compat_Notification_Title = 2131099986;
        public static final int Widget_Compat_NotificationActionContainer = 2131099987;
        public static final int Widget_Compat_NotificationActionText = 2131099988;
    }

    public static final class styleable {
        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int[] FontFamily = new int[]{2130772192, 2130772193, 2130772194, 2130772195, 2130772196, 2130772197};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 6;
        public static final int FontFamilyFont_fontStyle = 5;
        public static final int FontFamilyFont_fontVariationSettings = 8;
        public static final int FontFamilyFont_fontWeight = 7;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130772198, 2130772199, 2130772200, 2130772201, 2130772202};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        public static final int[] GradientColorItem = new int[]{16843173, 16844052};
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_type = 2;
        public static final int[] ColorStateListItem = new int[]{16843173, 16843551, 2130772183};
        public static final int[] GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    }

}
