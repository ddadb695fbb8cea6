/*
 * Node for one level slot. setLevel records the city and level, shows the level number counting
 * from 1, and shows either the lock or the star view. select reads the same pair when the slot is
 * tapped and starts the level only if it is still unlocked.
 */
package com.zalrovex.CS.scene;

import com.zalrovex.CS.data.GameData;
import com.zalrovex.lib.ui.AnimationRenderer;
import com.zalrovex.lib.ui.Node;
import com.zalrovex.lib.ui.TextRenderer;
import com.zalrovex.lib.util.Storage;
import com.zalrovex.lib.view.ViewManager;

import java.util.Map;

/**
 * One level slot of stage select: its number, a lock while the level is locked, else its stars. A
 * tap on an open level starts it.
 */
public final class LevelPanel extends Node {
	private int city;
	private int level;

	public LevelPanel(Node parent) {
		super(parent);
	}

	final void applyTemplate(LevelPanel template) {
		copyFrom(template);
	}

	final void setLevel(int cityIndex, int levelIndex) {
		city = cityIndex;
		level = levelIndex;
		boolean unlocked = GameData.isLevelUnlocked(city, level);
		((TextRenderer) findChild("level_number").renderer).setText(String.valueOf(level + 1));
		findChild("level_lock").setVisible(!unlocked);
		Node stars = findChild("level_star");
		stars.setVisible(unlocked);
		if (unlocked) {
			// Read only for unlocked levels: the save's level table holds a map per city keyed by
			// level index, and the stored score picks the star frame.
			int score = ((Integer) ((Map) GameData.saveData.getLevelTable().get(city)).get(level)).intValue();
			((AnimationRenderer) stars.renderer).play((byte) 4, new short[] { (short) score });
		}
	}

	/** Stores the level's scene name, "S" + city 1-5 + level 01-10, and opens the game form. */
	public final void select() {
		if (GameData.isLevelUnlocked(city, level)) {
			// Example: city 0, level 9 gives "S110". The commit stores the name before the game
			// form opens.
			Storage.putString("sceneName", String.format("S%d%02d", city + 1, level + 1));
			Storage.commit();
			ViewManager.show("GameView", "gameform", false, new Object[0]);
		}
	}
}
