package com.zalrovex.lib;

/**
 * Engine stand-in: the game's loading hooks, called by HualeActivity.
 */
public interface LoadListener {
	void onLoad();

	void onPause();

	void onResume();

	void onDispose();
}
