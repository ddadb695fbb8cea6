package com.zalrovex.lib.util;

/**
 * Engine stand-in: another name of the one rectangle helper (see Geometry).
 */
public class RectUtil extends Geometry {
}
