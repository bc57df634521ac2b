package com.netease.loftercam.activity;

/**
 * Attribute ids use type 0x01.
 */
public final class R$attr {
    /**
     * These ids follow declaration order, not name order: gifSource is 0 and dividerWidth is 3.
     * Code must not assume alphabetical numbering here.
     */
    public static final int dividerWidth = 0x7f010003;
    public static final int freezesAnimation = 0x7f010002;
    public static final int gifSource = 0x7f010000;
    public static final int isOpaque = 0x7f010001;
    public static final int layoutManager = 0x7f010004;
    public static final int reverseLayout = 0x7f010006;
    public static final int spanCount = 0x7f010005;
    public static final int stackFromEnd = 0x7f010007;
}
