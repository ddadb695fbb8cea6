/*
 * Timer task that stops the game scene and then shows the stage-select form, so the scene is
 * stopped before the screen changes.
 */
package com.zalrovex.CS.scene;

import com.zalrovex.lib.view.ViewManager;

import java.util.TimerTask;

/**
 * Three seconds after a level ends, the scene stops and stage select shows again.
 */
final class GameOverTask extends TimerTask {
	final GameScene scene;

	GameOverTask(final GameScene scene) {
		this.scene = scene;
	}

	@Override
	public final void run() {
		scene.stopGame();
		ViewManager.show("StageView", "stageselect", false, new Object[0]);
	}
}
