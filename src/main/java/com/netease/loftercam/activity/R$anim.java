package com.netease.loftercam.activity;

/**
 * Ids have the form 0x7fTTEEEE: 0x7f is the app's own package, TT is the resource type (0x04 for
 * this class) and EEEE is the entry index. For example, take_picture = 0x7f04000d is anim entry
 * 13.
 */
public final class R$anim {
    /**
     * Indices run 0x00 to 0x15 with no gaps, in name order. Adding an anim renumbers every later
     * entry.
     */
    public static final int activity_fade_in = 0x7f040000;
    public static final int archive_share_wait = 0x7f040001;
    public static final int arrow_reverse_rotate = 0x7f040002;
    public static final int arrow_rotate = 0x7f040003;
    public static final int camera_switch = 0x7f040004;
    public static final int in_from_left = 0x7f040005;
    public static final int in_from_right = 0x7f040006;
    public static final int out_to_right = 0x7f040007;
    public static final int popup_enter = 0x7f040008;
    public static final int popup_exit = 0x7f040009;
    public static final int popup_window_show = 0x7f04000a;
    public static final int scroll_down = 0x7f04000b;
    public static final int scroll_up = 0x7f04000c;
    public static final int take_picture = 0x7f04000d;
    public static final int umeng_socialize_fade_in = 0x7f04000e;
    public static final int umeng_socialize_fade_out = 0x7f04000f;
    public static final int umeng_socialize_shareboard_animation_in = 0x7f040010;
    public static final int umeng_socialize_shareboard_animation_out = 0x7f040011;
    public static final int umeng_socialize_slide_in_from_bottom = 0x7f040012;
    public static final int umeng_socialize_slide_out_from_bottom = 0x7f040013;
    public static final int zoomin = 0x7f040014;
    public static final int zoomout = 0x7f040015;
}
