/*
 * Tap listener that compares the tapped node with the scene's tutorial step views. A match saves
 * that step number, hides the view and lets the game continue. Any other node returns false, so it
 * is handled elsewhere.
 */
package com.zalrovex.CS.scene;

import com.zalrovex.CS.data.GameData;
import com.zalrovex.lib.entity.EntityListener;
import com.zalrovex.lib.ui.Node;

/**
 * Taps on the tutorial step views that wait for the player (4, 5, 10 and 11): each saves its
 * step and lets the game go on.
 */
final class SceneEntityListener implements EntityListener {
	final GameScene scene;

	SceneEntityListener(final GameScene scene) {
		this.scene = scene;
	}

	@Override
	public final boolean onTap(final Node button) {
		if (button == scene.step4View) {
			GameData.setTutorialStep((short) 4);
			scene.step4View.setVisible(false);
			scene.resumeTimers();
		} else if (button == scene.step5View) {
			GameData.setTutorialStep((short) 5);
			scene.step5View.setVisible(false);
			scene.step6View.setVisible(true);
		} else if (button == scene.step10View || button == scene.step11View) {
			GameData.setTutorialStep(button == scene.step10View ? (short) 10 : (short) 11);
			button.setVisible(false);
			scene.inputEnabled = true;
			GameScene.enableAiming(scene);
			scene.resumeTimers();
		} else {
			return false;
		}
		return true;
	}
}
