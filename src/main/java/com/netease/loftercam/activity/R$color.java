package com.netease.loftercam.activity;

/**
 * Color ids use type 0x06. Its 62 entries fill indices 0x00 to 0x3d in string order. Each value
 * must match the app's resource table, or it names a different color or none at all.
 */
public final class R$color {
    public static final int alpha_background = 0x7f060000;
    public static final int alpha_black = 0x7f060001;
    public static final int background = 0x7f060002;
    public static final int black = 0x7f060003;
    public static final int cancel_item_background = 0x7f060004;
    public static final int cancel_item_background_pressed = 0x7f060005;
    public static final int cancel_list_divider_color = 0x7f060006;
    public static final int collections_text = 0x7f060007;
    public static final int colorline = 0x7f060008;
    /**
     * filter0 to filter15 are not zero-padded, so they sort as strings. filter1 is 0x0a, filter10
     * to filter15 follow at 0x0b to 0x10, and filter2 comes only at 0x11. Computing filter0 + 2
     * gives 0x7f06000b, which is filter10, not filter2. Map filter numbers to ids explicitly.
     */
    public static final int filter0 = 0x7f060009;
    public static final int filter1 = 0x7f06000a;
    public static final int filter10 = 0x7f06000b;
    public static final int filter11 = 0x7f06000c;
    public static final int filter12 = 0x7f06000d;
    public static final int filter13 = 0x7f06000e;
    public static final int filter14 = 0x7f06000f;
    public static final int filter15 = 0x7f060010;
    public static final int filter2 = 0x7f060011;
    public static final int filter3 = 0x7f060012;
    public static final int filter4 = 0x7f060013;
    public static final int filter5 = 0x7f060014;
    public static final int filter6 = 0x7f060015;
    public static final int filter7 = 0x7f060016;
    public static final int filter8 = 0x7f060017;
    public static final int filter9 = 0x7f060018;
    public static final int lightblack1 = 0x7f060019;
    public static final int lightblack2 = 0x7f06001a;
    public static final int lightblue = 0x7f06001b;
    public static final int lightgray = 0x7f06001c;
    public static final int lightgray2 = 0x7f06001d;
    public static final int lightgreen = 0x7f06001e;
    public static final int photo_list_word = 0x7f06001f;
    public static final int ps_background = 0x7f060020;
    public static final int ps_background_white = 0x7f060021;
    public static final int ps_crop_text_color = 0x7f060022;
    public static final int ps_crop_text_pressed_color = 0x7f060023;
    public static final int ps_divider_line_color = 0x7f060024;
    public static final int ps_title_color = 0x7f060025;
    public static final int render_background = 0x7f060026;
    public static final int seekclick = 0x7f060027;
    public static final int seekunclick = 0x7f060028;
    public static final int share_text_color = 0x7f060029;
    public static final int sort_txt_color = 0x7f06002a;
    public static final int spinner_num_text = 0x7f06002b;
    public static final int spinnertext = 0x7f06002c;
    /**
     * An uppercase letter sorts before '_' (0x42 < 0x5f), so transparentBlack takes 0x2d, ahead of
     * transparent_ps_background.
     */
    public static final int transparentBlack = 0x7f06002d;
    public static final int transparent_ps_background = 0x7f06002e;
    public static final int umeng_socialize_color_group = 0x7f06002f;
    public static final int umeng_socialize_comments_bg = 0x7f060030;
    public static final int umeng_socialize_divider = 0x7f060031;
    public static final int umeng_socialize_edit_bg = 0x7f060032;
    public static final int umeng_socialize_grid_divider_line = 0x7f060033;
    public static final int umeng_socialize_list_item_bgcolor = 0x7f060034;
    public static final int umeng_socialize_list_item_textcolor = 0x7f060035;
    public static final int umeng_socialize_text_friends_list = 0x7f060036;
    public static final int umeng_socialize_text_share_content = 0x7f060037;
    public static final int umeng_socialize_text_time = 0x7f060038;
    public static final int umeng_socialize_text_title = 0x7f060039;
    public static final int umeng_socialize_text_ucenter = 0x7f06003a;
    public static final int umeng_socialize_ucenter_bg = 0x7f06003b;
    public static final int vertical_line = 0x7f06003c;
    public static final int white = 0x7f06003d;
}
