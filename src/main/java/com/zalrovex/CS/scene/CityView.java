/*
 * Node for one city page. initFrom copies a template node. setIndex shows that city's frame and
 * shows the city_lock child while level 0 of that city is locked.
 */
package com.zalrovex.CS.scene;

import com.zalrovex.CS.data.GameData;
import com.zalrovex.lib.ui.AnimationRenderer;
import com.zalrovex.lib.ui.Node;

/**
 * One city page of stage select: the city's picture, with a lock while its first level is locked.
 */
public final class CityView extends Node {
	public CityView(Node parent) {
		super(parent);
	}

	final void initFrom(CityView template) {
		copyFrom(template);
	}

	final void setIndex(int index) {
		((AnimationRenderer) renderer).play((byte) 4, new short[] { (short) index });
		findChild("city_lock").setVisible(!GameData.isLevelUnlocked(index, 0));
	}
}
