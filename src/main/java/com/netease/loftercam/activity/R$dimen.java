package com.netease.loftercam.activity;

/**
 * Dimension ids use type 0x07 and hold six entries, 0x00 to 0x05.
 */
public final class R$dimen {
    public static final int alphabet_size = 0x7f070000;
    public static final int focus_rect_height = 0x7f070001;
    public static final int focus_rect_width = 0x7f070002;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f070003;
    public static final int umeng_socialize_pad_window_height = 0x7f070004;
    public static final int umeng_socialize_pad_window_width = 0x7f070005;
}
