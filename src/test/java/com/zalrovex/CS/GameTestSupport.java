/*
 * Base class for Robolectric tests that drive the game through real touch events. start builds the
 * activity, runs two frames so loading finishes, then swaps in a new SaveData, so every test
 * begins from the same fresh save. frames advances the main looper, while play and playUntil mix
 * looper frames with real sleeps. The @After method stops any running level and clears pending
 * timers.
 */
package com.zalrovex.CS;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.hlsdk.utils.TimerManager;
import com.zalrovex.CS.battle.SaveData;
import com.zalrovex.CS.data.GameData;
import com.zalrovex.CS.scene.GameScene;
import com.zalrovex.lib.scene.Screen;
import com.zalrovex.lib.ui.AnimationRenderer;
import com.zalrovex.lib.ui.Node;
import com.zalrovex.lib.ui.TextRenderer;
import com.zalrovex.lib.view.ViewManager;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the game as a player does and plays it by touches (the layout is 854x480 pixels). */
public abstract class GameTestSupport {
	protected ActivityController<CSActivity> controller;
	protected CSActivity activity;

	/** Launches the activity on a new save and lets loading finish. */
	protected void start() {
		controller = Robolectric.buildActivity(CSActivity.class).setup();
		activity = controller.get();
		frames(2);
		// The save is replaced after loading, so whatever loading left behind is discarded;
		// saveGame writes the fresh save back, so later reads from Storage see it.
		GameData.saveData = new SaveData();
		GameData.saveGame();
		GameData.ensureDefaultGun();
		ViewManager.show("StageView", "stageselect", false, new Object[0]);
	}

	@After
	public void stopGame() {
		if (ViewManager.getScreen() instanceof GameScene) {
			((GameScene) ViewManager.getScreen()).stopGame();
		}
		// Clears timer tasks still queued, so a task scheduled in one test cannot fire during the
		// next.
		TimerManager.clear();
	}

	protected void frames(int count) {
		// Each frame is 16 ms of looper time, so frames(2) runs the tasks due within 32 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16L * count));
	}

	/** Runs frames while real time passes, so the game's own threads move too. */
	protected void play(long millis) {
		// Game threads such as the fire loop sleep on the real clock, so only real time lets them
		// move; each pass runs one frame and then sleeps 15 ms.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			frames(1);
			sleep(15L);
		}
	}

	/** Plays until the condition holds; fails after the limit. */
	protected void playUntil(String what, long limitMillis, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + limitMillis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				// The message names what was awaited, so a timeout says which condition was never
				// met.
				throw new AssertionError("not reached: " + what);
			}
			frames(1);
			sleep(15L);
		}
	}

	protected static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	protected void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same instant and the meta state is 0; the event is
		// recycled after dispatch because obtain hands out pooled events.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
	}

	protected void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Drags the crosshair from the left half of the screen until its centre is on (x, y). */
	protected void aim(Node cross, float x, float y) {
		// The drag starts at (200, 240) and ends offset by the target minus the cross's current
		// centre. For example, a centre of (427, 240) and a target of (500, 200) end the drag at
		// (273, 200).
		touch(MotionEvent.ACTION_DOWN, 200, 240);
		touch(MotionEvent.ACTION_MOVE, 200, 240);
		touch(MotionEvent.ACTION_MOVE, 200 + x - cross.getCenterX(), 240 + y - cross.getCenterY());
		touch(MotionEvent.ACTION_UP, 200 + x - cross.getCenterX(), 240 + y - cross.getCenterY());
	}

	/** Holds the fire button until the condition holds. */
	protected void holdFire(String what, BooleanSupplier until) {
		// (784, 410) is where the fire button sits in the 854x480 layout; playUntil gives up after
		// 5 seconds.
		touch(MotionEvent.ACTION_DOWN, 784, 410);
		playUntil(what, 5000, until);
		touch(MotionEvent.ACTION_UP, 784, 410);
	}

	/** Taps the middle of a node of the screen or popup that takes touches. */
	protected void tap(String nodeName) {
		Node node = node(nodeName);
		tap(node.getCenterX(), node.getCenterY());
	}

	protected static Screen screen() {
		return ViewManager.getScreen();
	}

	protected static Node node(String name) {
		// The touch target is searched first, so its node wins over a screen node of the same
		// name.
		Node node = ViewManager.getTouchTarget().findChild(name);
		return node != null ? node : ViewManager.getScreen().findChild(name);
	}

	protected static String text(Node node) {
		return ((TextRenderer) node.renderer).getText();
	}

	protected static int frame(Node node) {
		return ((AnimationRenderer) node.renderer).getFrameIndex();
	}
}
