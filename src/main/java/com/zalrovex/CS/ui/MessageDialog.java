/*
 * Form handler with static helpers. Each refresh, pause, resume and warning looks up the current
 * screen and acts on it only when it is a GameScene, so on stage select these do nothing; the
 * warning sound still plays. onLoaded opens stage select, and onShow writes the stored message
 * into the dialog form. onClick sends stage-select taps to the screen or to the tapped level
 * panel, sends purchase buttons to CSActivity.purchaseItem and closes the popup for any other
 * button.
 */
package com.zalrovex.CS.ui;

import com.zalrovex.CS.CSActivity;
import com.zalrovex.CS.data.GameData;
import com.zalrovex.CS.scene.GameScene;
import com.zalrovex.CS.scene.LevelPanel;
import com.zalrovex.CS.scene.StageSelectScreen;
import com.zalrovex.lib.HualeActivity;
import com.zalrovex.lib.ui.AnimationRenderer;
import com.zalrovex.lib.ui.Node;
import com.zalrovex.lib.ui.TextRenderer;
import com.zalrovex.lib.util.SoundPlayer;
import com.zalrovex.lib.view.FormHandler;
import com.zalrovex.lib.view.ViewManager;

/**
 * The game's form handler, given to initGame. It opens stage select once loading is over, fills
 * the message popup, answers the buttons of stage select and of the popups, and passes HUD
 * refreshes and pauses on to the running GameScene.
 */
public final class MessageDialog implements FormHandler {
	public static final int STATE_NORMAL = 0;
	public static final int STATE_PRESSED = 1;
	/**
	 * Set by the constructor, so it holds the last handler created.
	 */
	public static MessageDialog instance;
	/** Stage select takes taps once it has been entered. */
	public static boolean enabled;
	/**
	 * Starts empty. onShow reads it whenever the "dialog" form shows, so it must be set before
	 * that form opens.
	 */
	private static String message = "";

	public MessageDialog() {
		instance = this;
	}

	public static void setMessage(String msg) {
		message = msg;
	}

	public static String getMessage() {
		return message;
	}

	/** Shows a button's normal (frame 0) or pressed (frame 1) look. */
	public static void setState(Node view, int state) {
		((AnimationRenderer) view.renderer).play((byte) 4, new short[] { (short) state });
	}

	/**
	 * Returns null when the current screen is not a GameScene, for example on stage select.
	 */
	private static GameScene scene() {
		return ViewManager.getScreen() instanceof GameScene ? (GameScene) ViewManager.getScreen() : null;
	}

	public static void refreshGold() {
		GameScene.refreshMoneyLabel();
	}

	public static void refreshBonus() {
		refreshGrenades();
		refreshRpgAmmo();
	}

	public static void refreshGunStates() {
		GameScene scene = scene();
		if (scene != null) {
			scene.refreshRestBullets();
		}
	}

	public static void refreshAmmoMode() {
		GameScene scene = scene();
		if (scene != null) {
			scene.refreshGunName();
		}
	}

	public static void refreshGrenades() {
		GameScene scene = scene();
		if (scene != null) {
			scene.refreshGrenadeCount();
		}
	}

	/**
	 * RPG rounds share the rest-bullet label, so this only calls refreshGunStates.
	 */
	public static void refreshRpgAmmo() {
		refreshGunStates();
	}

	public static void refreshCar() {
		if (scene() != null) {
			GameScene.refreshCarHpBar();
			GameScene.refreshCarHp();
		}
	}

	/**
	 * Only a running level has timers to pause or resume; on any other screen both calls do
	 * nothing.
	 */
	public final void pause() {
		GameScene scene = scene();
		if (scene != null) {
			scene.pauseTimers();
		}
	}

	public final void resume() {
		GameScene scene = scene();
		if (scene != null) {
			scene.resumeTimers();
		}
	}

	/** A boss turns on the player: VS mode, with the warning sound. */
	public final void showWarning() {
		GameScene scene = scene();
		if (scene != null) {
			scene.setVsMode();
		}
		// The sound plays even when no GameScene is showing.
		SoundPlayer.play("ui_warning.ogg");
	}

	public final void startWarningEffect() {
		GameScene scene = scene();
		if (scene != null) {
			scene.startBossEntrance();
		}
	}

	public final void refreshWeapons() {
		refreshAmmoMode();
		refreshGunStates();
	}

	public final void refreshHud() {
		refreshGold();
		refreshGrenades();
		refreshCar();
	}

	@Override
	public void onLoaded() {
		// ensureDefaultGun runs before stage select shows, so a save without the starting gun gets
		// it first.
		GameData.ensureDefaultGun();
		ViewManager.show("StageView", "stageselect", false, new Object[0]);
	}

	@Override
	public void onShow(String form, Node root) {
		if (form.equals("dialog")) {
			((TextRenderer) root.findChild("dialog_text").renderer).setText(message);
		}
	}

	@Override
	public void onClick(String form, Node button) {
		// Stage-select buttons are checked first. On every other form, a button not matched below
		// closes the popup.
		if (form.equals("stageselect")) {
			// Until enabled is set, every tap on stage select is dropped, the back button
			// included.
			if (!enabled) {
				return;
			}
			StageSelectScreen screen = (StageSelectScreen) ViewManager.getScreen();
			if (button instanceof LevelPanel) {
				((LevelPanel) button).select();
			} else if (button.name.equals("select_left")) {
				screen.prevCity();
			} else if (button.name.equals("select_right")) {
				screen.nextCity();
			} else if (button.name.equals("select_back")) {
				HualeActivity.instance.exitGame();
			}
		} else if (button.name.startsWith("shop_item")) {
			// The item number follows the 9-character prefix, so "shop_item3" buys item 3; a
			// suffix that is not a number throws NumberFormatException.
			CSActivity.purchaseItem(Integer.parseInt(button.name.substring(9)));
		} else if (button.name.equals("vip_buy")) {
			CSActivity.purchaseItem(0);
		} else if (button.name.equals("active_buy")) {
			CSActivity.purchaseItem(6);
		} else {
			// dialog_ok, pause_resume and the close buttons of the shop, vip and active popups
			ViewManager.closePopup();
		}
	}
}
