package com.zalrovex.lib.sprite;

/**
 * Engine stand-in: told when a node's play-once animation (event 2) ends. Returning true removes
 * the listener, so each play sets its own.
 */
public interface AnimationListener {
	boolean onAnimationEnd();
}
