/*
 * Routes purchases and reports their results back into the game. purchaseItem either takes gold
 * straight from GameData or posts a BillingRunnable to the UI thread. The success, failure, cancel
 * and result callbacks then change GameData and refresh MessageDialog views. The request ids in
 * those callbacks line up with the item indices purchaseItem uses: 1 to 3 appear in both, and 6 is
 * the id EnemyController requests. onCreate passes GameConfig, MessageDialog, a SoundPreloader and
 * a libGDX configuration to initGame, then locks the screen to landscape.
 */
package com.zalrovex.CS;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.zalrovex.CS.battle.EnemyController;
import com.zalrovex.CS.ui.MessageDialog;
import com.zalrovex.CS.data.GameData;
import com.zalrovex.lib.EventTracker;
import com.zalrovex.lib.HualeActivity;
import com.zalrovex.lib.view.ViewManager;

public class CSActivity extends HualeActivity {
	public static AlertDialog.Builder dialogBuilder;

	public static void purchaseItem(final int itemIndex) {
		if (GameConfig.platform.equals("google")) {
			// Items are paid with in-game gold on this platform
			if (GameData.spendGold(10000)) {
				MessageDialog.refreshGold();
				switch (itemIndex) {
				case 1:
					GameData.grantInfiniteAmmo();
					MessageDialog.refreshGunStates();
					MessageDialog.refreshAmmoMode();
					GameData.showMessage("Infinite Ammo");
					break;
				case 2:
					GameData.addTenGrenades();
					MessageDialog.refreshGrenades();
					GameData.showMessage("You get 10*Grenade");
					break;
				case 3:
					GameData.refillRpgAmmo();
					MessageDialog.refreshRpgAmmo();
					GameData.showMessage("You get 30*RPG Bullets.");
					break;
				}
			}
		} else if (GameData.saveData.isTutorialDone() || itemIndex == 6) {
			// On other platforms the purchase goes to the billing SDK on the UI thread. Until the
			// tutorial is done only item 6 gets through, and any other request is dropped without
			// notice.
			instance.runOnUiThread(new BillingRunnable(itemIndex));
		}
	}

	@Override
	public final void exitGame() {
		// Reports tracker event 17 before the base exit runs.
		EventTracker.track(17);
		super.exitGame();
	}

	public final void showFailureDialog() {
		// A new builder replaces the static field on every call. Because the dialog is not
		// cancelable, back presses and outside touches do not close it, and key events go to
		// DialogKeyListener.
		dialogBuilder = new AlertDialog.Builder(instance);
		dialogBuilder.setTitle("\u5931\u8d25\u63d0\u793a!").setMessage("\u4f60\u672c\u6b21\u64cd\u4f5c\u5931\u8d25\u4e86\uff01").setPositiveButton("\u786e\u5b9a", new DismissListener(this)).setCancelable(false).setOnKeyListener(new DialogKeyListener(this)).show();
	}

	@Override
	public void onCancel(int iRequestId, Object... aobObj) {
		// Request 6 is the purchase EnemyController offers mid-stage after setting
		// returnToStageSelect. Cancelling it clears the flag, resumes the paused dialog and
		// returns to stage select. Cancels of any other request are ignored.
		if (iRequestId == 6 && EnemyController.returnToStageSelect) {
			EnemyController.returnToStageSelect = false;
			MessageDialog.instance.resume();
			ViewManager.show("StageView", "stageselect", false, new Object[0]);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		final SoundPreloader soundLoader = new SoundPreloader();
		com.badlogic.gdx.backends.android.AndroidApplicationConfiguration config = new com.badlogic.gdx.backends.android.AndroidApplicationConfiguration();
		// With useGL20 false, this libGDX configuration takes its OpenGL ES 1.x path.
		config.useGL20 = false;
		initGame(GameConfig.class, MessageDialog.class, soundLoader, config);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	@Override
	public void onFailure(int iRequestId, Object... aobObj) {
		// The failure dialog is built on the UI thread through FailureDialogTask, whatever the
		// request id.
		instance.runOnUiThread(new FailureDialogTask(this));
	}

	@Override
	public void onResult(int iRequestId) {
		// Here the id is read as a gold amount: 500 adds 500 gold, while zero or a negative id
		// does nothing.
		if (iRequestId > 0) {
			GameData.addGold(iRequestId);
		}
	}

	@Override
	public void onSuccess(int iRequestId, Object... aobObj) {
		// Each case grants what its id stands for and refreshes the matching views. Ids 1 to 3
		// mirror the gold-paid branch of purchaseItem, and ids outside 0 to 6 do nothing.
		switch (iRequestId) {
		case 0:
			GameData.giveStartingBonus();
			MessageDialog.refreshGold();
			MessageDialog.refreshBonus();
			GameData.showMessage("\u83b7\u5f97\u63a0\u593a\u5361,\u624b\u96f7*10,\u91d1\u5e01*20000,RPG\u5f39\u836f*30");
			break;
		case 1:
			GameData.grantInfiniteAmmo();
			MessageDialog.refreshGunStates();
			MessageDialog.refreshAmmoMode();
			GameData.showMessage("\u83b7\u5f97\u65e0\u9650\u5b50\u5f39");
			break;
		case 2:
			GameData.addTenGrenades();
			MessageDialog.refreshGrenades();
			GameData.showMessage("\u83b7\u5f9710\u679a\u624b\u96f7");
			break;
		case 3:
			GameData.refillRpgAmmo();
			MessageDialog.refreshRpgAmmo();
			GameData.showMessage("\u83b7\u5f9730\u679aRPG\u5f39\u836f");
			break;
		case 4:
			GameData.addGold(10000);
			MessageDialog.refreshGold();
			GameData.showMessage("\u83b7\u5f9710000\u91d1\u5e01");
			break;
		case 5:
			// Case 5 is the only case that shows no message.
			GameData.maxCarUpgrades();
			MessageDialog.refreshCar();
			break;
		case 6:
			GameData.resetProgress();
			GameData.initDefaults();
			GameData.showMessage("\u83b7\u5f97\u9ec4\u91d1MP5\u3001\u624b\u96f75\u3001\u89e3\u9501RPG\u706b\u7bad\u7b52");
			// When MessageDialog.instance is null, the weapon and HUD refresh is skipped while the
			// data reset above still applies.
			if (MessageDialog.instance != null) {
				MessageDialog.instance.refreshWeapons();
				MessageDialog.instance.refreshHud();
			}
			break;
		}
	}

	/**
	 * A timeout grants nothing and leaves returnToStageSelect as it was.
	 */
	@Override
	public void onTimesOut(int iRequestId, Object... aobObj) {}
}
