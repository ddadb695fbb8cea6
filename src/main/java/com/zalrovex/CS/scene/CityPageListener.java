/*
 * Scroller page-change listener that copies the new page number into the screen's cityIndex, then
 * refreshes the city name, the page label and the level slots.
 */
package com.zalrovex.CS.scene;

import com.zalrovex.lib.scene.PageListener;

/**
 * Keeps stage select on the city its scroller shows: the index, the labels and the level slots.
 */
final class CityPageListener implements PageListener {
	final StageSelectScreen screen;

	CityPageListener(final StageSelectScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void onPageChanged(final int page) {
		screen.cityIndex = (short) page;
		screen.refreshCityName();
		screen.refreshPageLabel();
		StageSelectScreen.refreshLevels(screen);
	}
}
