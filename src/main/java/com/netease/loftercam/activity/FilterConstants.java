/*
 * Parallel lookup tables for the camera filters, each 22 entries long and indexed by the same
 * filter position, so entry i of every array describes one filter. Adding or reordering a filter
 * means editing every array at the same index.
 */
package com.netease.loftercam.activity;

public interface FilterConstants {
	/**
	 * Display names; index 0 is the unfiltered original.
	 */
	public static final String filterNames[] = { "原图", "盐", "盐II", "盐III", "简", "夏",
			"灰", "暮", "青", "时", "时II", "时III", "墨", "墨II", "墨III", "秋", "秋II",
			"透", "暖", "冷", "萤", "食" };

	/**
	 * Colors are stored as strings with a "0x" prefix, not as ints.
	 */
	public static final String filterColors[] = { "0x000000", "0x00517A",
			"0x00517A", "0x00517A", "0x087BB3", "0xEBCE70", "0x555555",
			"0xF0C060", "0x00E175", "0x00D3A4", "0x00D3A4", "0x00D3A4",
			"0x225A57", "0x225A57", "0x225A57", "0xFF7500", "0xFF7500",
			"0x5C9CBC", "0xFFB800", "0x87AC65", "0x758A9A", "0xF09048" };

	/**
	 * Index 0, the original, has an empty path here and in filterThumbPaths.
	 */
	public static final String filterLutPaths[] = { "",
			"/assets/res/vsco_c1.txt",
			"/assets/res/lr_e002.txt",
			"/assets/res/vsco_lv1.txt",
			"/assets/res/vsco_f2.txt", "/assets/res/l001.txt",
			"/assets/res/b004.txt",
			"/assets/res/vsco_lv3.txt", "/assets/res/c003.txt",
			"/assets/res/g001.txt", "/assets/res/g002.txt",
			"/assets/res/f004.txt",
			"/assets/res/b001.txt", "/assets/res/b002.txt",
			"/assets/res/b003.txt", "/assets/res/vsco_m5.txt",
			"/assets/res/vsco_m3.txt",
			"/assets/res/vsco_g3.txt", "/assets/res/f005.txt",
			"/assets/res/vsco_p5.txt",
			"/assets/res/z003.txt",
			"/assets/res/vsco_p2.txt"
	};

	public static final String filterThumbPaths[] = { "",
			"/assets/res/vsco_c1.jpg", "/assets/res/lr_e002.jpg",
			"/assets/res/vsco_lv1.jpg",
			"/assets/res/vsco_f2.jpg",
			"/assets/res/l001.jpg",
			"/assets/res/b004.jpg",
			"/assets/res/vsco_lv3.jpg",
			"/assets/res/c003.jpg",
			"/assets/res/g001.jpg", "/assets/res/g002.jpg",
			"/assets/res/f004.jpg",
			"/assets/res/b001.jpg", "/assets/res/b002.jpg",
			"/assets/res/b003.jpg", "/assets/res/vsco_m5.jpg",
			"/assets/res/vsco_m3.jpg",
			"/assets/res/vsco_g3.jpg", "/assets/res/f005.jpg",
			"/assets/res/vsco_p5.jpg",
			"/assets/res/z003.jpg",
			"/assets/res/vsco_p2.jpg"
	};

	/**
	 * Set to 1 at thirteen positions, including index 0.
	 */
	public static final int filterFlags[] = { 1, 1, 0, 0, 1, 1, 1, 1, 0, 0, 1,
			0, 0, 1, 0, 0, 1, 1, 1, 0, 1, 1 };

	/**
	 * Each flagged filter other than index 0 gets a distinct order from 1 to 12; for example,
	 * index 13 (墨II) has order 1. Every position whose flag is 0 has order 0.
	 */
	public static final int filterOrder[] = { 0, 2, 0, 0, 3, 8, 10, 12, 0, 0,
			4, 0, 0, 1, 0, 0, 5, 6, 7, 0, 9, 11 };
}
