/*
 * Launch test that creates the activity without resuming it and checks the loading screen. It then
 * completes the lifecycle and checks that loading preloads sounds, opens stage select and leaves
 * gun -1 owned and equipped. print dumps the visible form trees to stdout for reading.
 */
package com.zalrovex.CS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrovex.CS.data.GameData;
import com.zalrovex.CS.scene.StageSelectScreen;
import com.zalrovex.lib.ui.Node;
import com.zalrovex.lib.ui.TextRenderer;
import com.zalrovex.lib.view.ViewManager;
import com.zalrovex.lib.util.SoundPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends GameTestSupport {
	@Test
	public void launchShowsLoadingThenStageSelectWithThePistolEquipped() {
		// start() is not used here because it would run the whole lifecycle at once, and the
		// loading screen would never be seen.
		controller = Robolectric.buildActivity(CSActivity.class).create();
		activity = controller.get();
		assertEquals("loading", ViewManager.getScreen().name);
		print(ViewManager.getScreen(), "");
		controller.start().resume().visible();
		frames(2);
		assertTrue(SoundPlayer.isPreloaded("fire_BOSS2.ogg"));
		assertTrue(ViewManager.getScreen() instanceof StageSelectScreen);
		print(ViewManager.getScreen(), "");
		assertTrue(GameData.ownsGun(-1));
		assertTrue(GameData.isGunEquipped(-1));
		assertEquals(-1, GameData.getEquippedGun());
	}

	/** Prints what the player sees: the visible nodes of a form and their labels. */
	static void print(Node node, String indent) {
		// Hidden children are skipped along with their whole subtree, and positions are cut to
		// whole numbers.
		String label = node.renderer instanceof TextRenderer ? " \"" + ((TextRenderer) node.renderer).getText() + "\"" : "";
		System.out.println(indent + node.name + " @" + (int) node.x + "," + (int) node.y + label);
		for (Node child : node.children) {
			if (child.isVisible()) {
				print(child, indent + "  ");
			}
		}
	}
}
