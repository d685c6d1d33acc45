package com.rentedor.just_waveform;

public final class R {
    private R() {}
    public static final class attr {
        private attr() {}

        public static final int activityAction = 2130903079;
        public static final int activityName = 2130903081;
        public static final int alpha = 2130903087;
        public static final int alwaysExpand = 2130903090;
        public static final int clearTop = 2130903234;
        public static final int finishPrimaryWithSecondary = 2130903418;
        public static final int finishSecondaryWithPrimary = 2130903419;
        public static final int font = 2130903441;
        public static final int fontProviderAuthority = 2130903443;
        public static final int fontProviderCerts = 2130903444;
        public static final int fontProviderFetchStrategy = 2130903445;
        public static final int fontProviderFetchTimeout = 2130903446;
        public static final int fontProviderPackage = 2130903447;
        public static final int fontProviderQuery = 2130903448;
        public static final int fontProviderSystemFontFamily = 2130903449;
        public static final int fontStyle = 2130903450;
        public static final int fontVariationSettings = 2130903451;
        public static final int fontWeight = 2130903452;
        public static final int nestedScrollViewStyle = 2130903725;
        public static final int placeholderActivityName = 2130903795;
        public static final int primaryActivityName = 2130903810;
        public static final int queryPatterns = 2130903818;
        public static final int secondaryActivityAction = 2130903849;
        public static final int secondaryActivityName = 2130903850;
        public static final int shortcutMatchRequired = 2130903862;
        public static final int splitLayoutDirection = 2130903884;
        public static final int splitMinSmallestWidth = 2130903885;
        public static final int splitMinWidth = 2130903886;
        public static final int splitRatio = 2130903887;
        public static final int ttcIndex = 2130904073;
    }
    public static final class color {
        private color() {}

        public static final int androidx_core_ripple_material_light = 2131034139;
        public static final int androidx_core_secondary_text_default_material_light = 2131034140;
        public static final int notification_action_color_filter = 2131034345;
        public static final int notification_icon_bg_color = 2131034346;
        public static final int ripple_material_light = 2131034401;
        public static final int secondary_text_default_material_light = 2131034403;
    }
    public static final class dimen {
        private dimen() {}

        public static final int compat_button_inset_horizontal_material = 2131099775;
        public static final int compat_button_inset_vertical_material = 2131099776;
        public static final int compat_button_padding_horizontal_material = 2131099777;
        public static final int compat_button_padding_vertical_material = 2131099778;
        public static final int compat_control_corner_material = 2131099779;
        public static final int compat_notification_large_icon_max_height = 2131099780;
        public static final int compat_notification_large_icon_max_width = 2131099781;
        public static final int notification_action_icon_size = 2131100077;
        public static final int notification_action_text_size = 2131100078;
        public static final int notification_big_circle_margin = 2131100079;
        public static final int notification_content_margin_start = 2131100080;
        public static final int notification_large_icon_height = 2131100081;
        public static final int notification_large_icon_width = 2131100082;
        public static final int notification_main_column_padding_top = 2131100083;
        public static final int notification_media_narrow_margin = 2131100084;
        public static final int notification_right_icon_size = 2131100085;
        public static final int notification_right_side_padding_top = 2131100086;
        public static final int notification_small_icon_background_padding = 2131100087;
        public static final int notification_small_icon_size_as_large = 2131100088;
        public static final int notification_subtext_size = 2131100089;
        public static final int notification_top_pad = 2131100090;
        public static final int notification_top_pad_large_text = 2131100091;
    }
    public static final class drawable {
        private drawable() {}

        public static final int notification_action_background = 2131165548;
        public static final int notification_bg = 2131165549;
        public static final int notification_bg_low = 2131165550;
        public static final int notification_bg_low_normal = 2131165551;
        public static final int notification_bg_low_pressed = 2131165552;
        public static final int notification_bg_normal = 2131165553;
        public static final int notification_bg_normal_pressed = 2131165554;
        public static final int notification_icon_background = 2131165555;
        public static final int notification_template_icon_bg = 2131165556;
        public static final int notification_template_icon_low_bg = 2131165557;
        public static final int notification_tile_bg = 2131165558;
        public static final int notify_panel_notification_icon_bg = 2131165559;
    }
    public static final class id {
        private id() {}

        public static final int accessibility_action_clickable_span = 2131230737;
        public static final int accessibility_custom_action_0 = 2131230738;
        public static final int accessibility_custom_action_1 = 2131230739;
        public static final int accessibility_custom_action_10 = 2131230740;
        public static final int accessibility_custom_action_11 = 2131230741;
        public static final int accessibility_custom_action_12 = 2131230742;
        public static final int accessibility_custom_action_13 = 2131230743;
        public static final int accessibility_custom_action_14 = 2131230744;
        public static final int accessibility_custom_action_15 = 2131230745;
        public static final int accessibility_custom_action_16 = 2131230746;
        public static final int accessibility_custom_action_17 = 2131230747;
        public static final int accessibility_custom_action_18 = 2131230748;
        public static final int accessibility_custom_action_19 = 2131230749;
        public static final int accessibility_custom_action_2 = 2131230750;
        public static final int accessibility_custom_action_20 = 2131230751;
        public static final int accessibility_custom_action_21 = 2131230752;
        public static final int accessibility_custom_action_22 = 2131230753;
        public static final int accessibility_custom_action_23 = 2131230754;
        public static final int accessibility_custom_action_24 = 2131230755;
        public static final int accessibility_custom_action_25 = 2131230756;
        public static final int accessibility_custom_action_26 = 2131230757;
        public static final int accessibility_custom_action_27 = 2131230758;
        public static final int accessibility_custom_action_28 = 2131230759;
        public static final int accessibility_custom_action_29 = 2131230760;
        public static final int accessibility_custom_action_3 = 2131230761;
        public static final int accessibility_custom_action_30 = 2131230762;
        public static final int accessibility_custom_action_31 = 2131230763;
        public static final int accessibility_custom_action_4 = 2131230764;
        public static final int accessibility_custom_action_5 = 2131230765;
        public static final int accessibility_custom_action_6 = 2131230766;
        public static final int accessibility_custom_action_7 = 2131230767;
        public static final int accessibility_custom_action_8 = 2131230768;
        public static final int accessibility_custom_action_9 = 2131230769;
        public static final int action_container = 2131230782;
        public static final int action_divider = 2131230784;
        public static final int action_image = 2131230787;
        public static final int action_text = 2131230795;
        public static final int actions = 2131230796;
        public static final int async = 2131230820;
        public static final int blocking = 2131231097;
        public static final int chronometer = 2131231116;
        public static final int dialog_button = 2131231188;
        public static final int edit_text_id = 2131231250;
        public static final int forever = 2131231311;
        public static final int hide_ime_id = 2131231343;
        public static final int icon = 2131231344;
        public static final int icon_group = 2131231365;
        public static final int info = 2131231384;
        public static final int is_pooling_container_tag = 2131231445;
        public static final int italic = 2131231446;
        public static final int line1 = 2131231458;
        public static final int line3 = 2131231462;
        public static final int normal = 2131231539;
        public static final int notification_background = 2131231542;
        public static final int notification_main_column = 2131231545;
        public static final int notification_main_column_container = 2131231546;
        public static final int pooling_container_listener_holder_tag = 2131231667;
        public static final int right_icon = 2131231668;
        public static final int right_side = 2131231676;
        public static final int tag_accessibility_actions = 2131231760;
        public static final int tag_accessibility_clickable_spans = 2131231761;
        public static final int tag_accessibility_heading = 2131231762;
        public static final int tag_accessibility_pane_title = 2131231763;
        public static final int tag_on_apply_window_listener = 2131231765;
        public static final int tag_on_receive_content_listener = 2131231766;
        public static final int tag_on_receive_content_mime_types = 2131231767;
        public static final int tag_screen_reader_focusable = 2131231768;
        public static final int tag_state_description = 2131231769;
        public static final int tag_transition_group = 2131231770;
        public static final int tag_unhandled_key_event_manager = 2131231771;
        public static final int tag_unhandled_key_listeners = 2131231772;
        public static final int tag_window_insets_animation_callback = 2131231773;
        public static final int text = 2131231804;
        public static final int text2 = 2131231805;
        public static final int time = 2131231825;
        public static final int title = 2131231826;
    }
    public static final class integer {
        private integer() {}

        public static final int status_bar_notification_info_maxnum = 2131296289;
    }
    public static final class layout {
        private layout() {}

        public static final int custom_dialog = 2131427478;
        public static final int notification_action = 2131427549;
        public static final int notification_action_tombstone = 2131427550;
        public static final int notification_template_custom_big = 2131427557;
        public static final int notification_template_icon_group = 2131427558;
        public static final int notification_template_part_chronometer = 2131427562;
        public static final int notification_template_part_time = 2131427563;
    }
    public static final class string {
        private string() {}

        public static final int status_bar_notification_info_overflow = 2131755695;
    }
    public static final class style {
        private style() {}

        public static final int TextAppearance_Compat_Notification = 2131820929;
        public static final int TextAppearance_Compat_Notification_Info = 2131820930;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131820932;
        public static final int TextAppearance_Compat_Notification_Time = 2131820935;
        public static final int TextAppearance_Compat_Notification_Title = 2131820937;
        public static final int Widget_Compat_NotificationActionContainer = 2131821172;
        public static final int Widget_Compat_NotificationActionText = 2131821173;
    }
    public static final class styleable {
        private styleable() {}

        public static final int[] ActivityFilter={2130903079,2130903081};
        public static final int ActivityFilter_activityAction=0;
        public static final int ActivityFilter_activityName=1;
        public static final int[] ActivityRule={2130903090};
        public static final int ActivityRule_alwaysExpand=0;
        public static final int[] Capability={2130903818,2130903862};
        public static final int Capability_queryPatterns=0;
        public static final int Capability_shortcutMatchRequired=1;
        public static final int[] ColorStateListItem={16843173,16843551,16844359,2130903087,2130903536};
        public static final int ColorStateListItem_android_color=0;
        public static final int ColorStateListItem_android_alpha=1;
        public static final int ColorStateListItem_android_lStar=2;
        public static final int ColorStateListItem_alpha=3;
        public static final int ColorStateListItem_lStar=4;
        public static final int[] FontFamily={2130903443,2130903444,2130903445,2130903446,2130903447,2130903448,2130903449};
        public static final int FontFamily_fontProviderAuthority=0;
        public static final int FontFamily_fontProviderCerts=1;
        public static final int FontFamily_fontProviderFetchStrategy=2;
        public static final int FontFamily_fontProviderFetchTimeout=3;
        public static final int FontFamily_fontProviderPackage=4;
        public static final int FontFamily_fontProviderQuery=5;
        public static final int FontFamily_fontProviderSystemFontFamily=6;
        public static final int[] FontFamilyFont={16844082,16844083,16844095,16844143,16844144,2130903441,2130903450,2130903451,2130903452,2130904073};
        public static final int FontFamilyFont_android_font=0;
        public static final int FontFamilyFont_android_fontWeight=1;
        public static final int FontFamilyFont_android_fontStyle=2;
        public static final int FontFamilyFont_android_ttcIndex=3;
        public static final int FontFamilyFont_android_fontVariationSettings=4;
        public static final int FontFamilyFont_font=5;
        public static final int FontFamilyFont_fontStyle=6;
        public static final int FontFamilyFont_fontVariationSettings=7;
        public static final int FontFamilyFont_fontWeight=8;
        public static final int FontFamilyFont_ttcIndex=9;
        public static final int[] GradientColor={16843165,16843166,16843169,16843170,16843171,16843172,16843265,16843275,16844048,16844049,16844050,16844051};
        public static final int GradientColor_android_startColor=0;
        public static final int GradientColor_android_endColor=1;
        public static final int GradientColor_android_type=2;
        public static final int GradientColor_android_centerX=3;
        public static final int GradientColor_android_centerY=4;
        public static final int GradientColor_android_gradientRadius=5;
        public static final int GradientColor_android_tileMode=6;
        public static final int GradientColor_android_centerColor=7;
        public static final int GradientColor_android_startX=8;
        public static final int GradientColor_android_startY=9;
        public static final int GradientColor_android_endX=10;
        public static final int GradientColor_android_endY=11;
        public static final int[] GradientColorItem={16843173,16844052};
        public static final int GradientColorItem_android_color=0;
        public static final int GradientColorItem_android_offset=1;
        public static final int[] SplitPairFilter={2130903810,2130903849,2130903850};
        public static final int SplitPairFilter_primaryActivityName=0;
        public static final int SplitPairFilter_secondaryActivityAction=1;
        public static final int SplitPairFilter_secondaryActivityName=2;
        public static final int[] SplitPairRule={2130903234,2130903418,2130903419,2130903884,2130903885,2130903886,2130903887};
        public static final int SplitPairRule_clearTop=0;
        public static final int SplitPairRule_finishPrimaryWithSecondary=1;
        public static final int SplitPairRule_finishSecondaryWithPrimary=2;
        public static final int SplitPairRule_splitLayoutDirection=3;
        public static final int SplitPairRule_splitMinSmallestWidth=4;
        public static final int SplitPairRule_splitMinWidth=5;
        public static final int SplitPairRule_splitRatio=6;
        public static final int[] SplitPlaceholderRule={2130903795,2130903884,2130903885,2130903886,2130903887};
        public static final int SplitPlaceholderRule_placeholderActivityName=0;
        public static final int SplitPlaceholderRule_splitLayoutDirection=1;
        public static final int SplitPlaceholderRule_splitMinSmallestWidth=2;
        public static final int SplitPlaceholderRule_splitMinWidth=3;
        public static final int SplitPlaceholderRule_splitRatio=4;
    }
}
