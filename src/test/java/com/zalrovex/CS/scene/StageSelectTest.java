/*
 * Checks that stage select builds its cities and level slots from the save: how many slots are
 * unlocked, the star frame of a played level, the limits of the city arrows, and that tapping an
 * open slot starts its level. Slots are read from the current screen on every call, so checks made
 * after the view is shown again see the rebuilt panels.
 */
package com.zalrovex.CS.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrovex.CS.GameTestSupport;
import com.zalrovex.CS.data.GameData;
import com.zalrovex.lib.ui.Node;
import com.zalrovex.lib.util.Storage;
import com.zalrovex.lib.view.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StageSelectTest extends GameTestSupport {
	private static Node slot(int level) {
		return (Node) ((StageSelectScreen) screen()).levels.get(level);
	}

	/**
	 * A slot counts as locked while its lock icon is visible. openLevels counts the unlocked slots
	 * among the first ten.
	 */
	private static boolean locked(int level) {
		return slot(level).findChild("level_lock").isVisible();
	}

	private static int openLevels() {
		int open = 0;
		for (int i = 0; i < 10; i++) {
			open += locked(i) ? 0 : 1;
		}
		return open;
	}

	@Test
	public void citiesAndLevelsFollowTheSaveAndAnOpenLevelStarts() {
		start();
		StageSelectScreen stageSelect = (StageSelectScreen) screen();
		assertEquals(0, stageSelect.cityIndex);
		assertEquals(1, openLevels());
		assertEquals(0, frame(slot(0).findChild("level_star")));

		// Marks S101 played with a best score of two stars. The stage view is then shown again so
		// the slots reflect the updated save.
		Storage.putString("sceneName", "S101");
		GameData.unlockNextLevel();
		GameData.recordBestScore(2);
		ViewManager.show("StageView", "stageselect", false, new Object[0]);
		assertEquals(2, openLevels());
		assertEquals(2, frame(slot(0).findChild("level_star")));

		tap("select_right");
		stageSelect = (StageSelectScreen) screen();
		assertEquals(1, stageSelect.cityIndex);
		assertEquals(1, frame(node("select_cityname")));
		assertEquals(1, frame(node("select_page")));
		assertEquals(0, openLevels());
		tap(slot(1).getCenterX(), slot(1).getCenterY());
		assertTrue("a locked level does nothing", screen() instanceof StageSelectScreen);
		for (int i = 0; i < 4; i++) {
			tap("select_right");
		}
		// Four more right taps from city 1 would reach index 5, but the index holds at 4. Five
		// left taps likewise stop at 0.
		assertEquals("no city after the fifth", 4, stageSelect.cityIndex);
		for (int i = 0; i < 5; i++) {
			tap("select_left");
		}
		assertEquals("no city before the first", 0, stageSelect.cityIndex);
		assertEquals(2, openLevels());

		// Back on the first city the second slot is open. Tapping it stores S102 and switches to
		// the game scene named "gameform".
		tap(slot(1).getCenterX(), slot(1).getCenterY());
		assertEquals("S102", Storage.getValue("sceneName"));
		assertTrue(screen() instanceof GameScene);
		assertEquals("gameform", screen().name);
	}
}
