/*
 * Tween callback for the vehicle's arrival; it acts only while the tutorial is active. A save
 * below step 4 shows the step 4 view and plays the radio sound, and the timers resume only once
 * SceneEntityListener handles a tap on that view. Any other save resumes the timers at once.
 */
package com.zalrovex.CS.scene;

import com.zalrovex.CS.data.GameData;
import com.zalrovex.lib.util.SoundPlayer;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

/**
 * The vehicle is in place. In the tutorial, step 4 shows on a new save; a tutorial already past
 * step 4 goes on at once.
 */
final class VehicleEnterCallback implements TweenCallback {
	final GameScene scene;

	VehicleEnterCallback(final GameScene scene) {
		this.scene = scene;
	}

	@Override
	public final void onEvent(final int type, final BaseTween<?> source) {
		if (scene.tutorialActive) {
			if (GameData.saveData.getTutorialStep() < 4) {
				scene.step4View.setVisible(true);
				SoundPlayer.play("radio_followme.ogg");
			} else {
				scene.resumeTimers();
			}
		}
	}
}
