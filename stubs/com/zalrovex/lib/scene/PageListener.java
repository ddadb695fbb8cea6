package com.zalrovex.lib.scene;

/**
 * Engine stand-in: told which page a PageScroller has moved to.
 */
public interface PageListener {
	void onPageChanged(int page);
}
