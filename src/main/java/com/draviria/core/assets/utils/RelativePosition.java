package com.draviria.core.assets.utils;

/**
 * Anchor of one actor relative to another: the middle of an edge, the top centre or the centre.
 */
public enum RelativePosition {
	TOP, BOTTOM, LEFT, RIGHT, CENTER, TOPCENTER, RIGHTCENTER
}
