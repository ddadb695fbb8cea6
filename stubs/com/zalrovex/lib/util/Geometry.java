package com.zalrovex.lib.util;

/**
 * Engine stand-in: the one rectangle helper, also named RectUtil. contains takes {x, y, width,
 * height}; overlaps takes two {left, top, right, bottom}.
 */
public class Geometry {
	public static boolean contains(int x, int y, short[] rect) {
		return x >= rect[0] && y >= rect[1] && x < rect[0] + rect[2] && y < rect[1] + rect[3];
	}

	public static boolean overlaps(short[] first, short[] second) {
		return first[0] < second[2] && second[0] < first[2] && first[1] < second[3] && second[1] < first[3];
	}
}
