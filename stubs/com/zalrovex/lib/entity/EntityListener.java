package com.zalrovex.lib.entity;

import com.zalrovex.lib.ui.Node;

/**
 * Engine stand-in: a screen's own handler of tapped buttons; true when it took the tap.
 */
public interface EntityListener {
	boolean onTap(Node button);
}
