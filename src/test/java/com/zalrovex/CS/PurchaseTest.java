/*
 * Robolectric tests that call CSActivity's purchase and billing entry points on a fresh save and
 * check gold, items, popups and the screen shown. Each test starts through start(). restoreConfig
 * resets the static platform and billing settings that the tests change, so the order of the tests
 * does not matter.
 */
package com.zalrovex.CS;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.hlsdk.HualeFacade;
import com.zalrovex.CS.battle.EnemyController;
import com.zalrovex.CS.battle.SaveData;
import com.zalrovex.CS.battle.StatsData;
import com.zalrovex.CS.data.GameData;
import com.zalrovex.CS.scene.GameScene;
import com.zalrovex.CS.scene.StageSelectScreen;
import com.zalrovex.CS.ui.MessageDialog;
import com.zalrovex.lib.EventTracker;
import com.zalrovex.lib.entity.GameObject;
import com.zalrovex.lib.scene.Screen;
import com.zalrovex.lib.ui.AnimationRenderer;
import com.zalrovex.lib.ui.Node;
import com.zalrovex.lib.util.Storage;
import com.zalrovex.lib.view.ViewManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Purchases, billing callbacks, the message popup and exit. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends GameTestSupport {
	private SaveData save;

	@Before
	public void newSave() {
		start();
		save = GameData.saveData;
	}

	@After
	public void restoreConfig() {
		GameConfig.platform = "google";
		GameConfig.billingEnabled = false;
		GameConfig.localBilling = false;
		GameConfig.maxRetries = 0;
		HualeFacade.Instance().setPaying(false);
		// returnToStageSelect is static, so it is cleared here in case a test leaves it set.
		EnemyController.returnToStageSelect = false;
	}

	/** Enters S102 from stage select by a tap, as LevelPlayTest does. */
	private GameScene enterLevel() {
		// The tutorial step is set to 11 and S101 is marked cleared, so the second level is open.
		// The tap at (300, 300) then goes through MessageDialog.onClick and LevelPanel.select into
		// the game form.
		GameData.setTutorialStep((short) 11);
		Storage.putString("sceneName", "S101");
		GameData.unlockNextLevel();
		tap(300, 300);
		return (GameScene) screen();
	}

	private int ammo(int gun) {
		return ((StatsData) save.getOwnedGuns().get(gun)).getAmmo();
	}

	/** gold, grenades, RPG rounds, MP5 ammo, car upgrade levels 0 and 1 */
	private int[] state() {
		int[] levels = save.getCar().getUpgradeLevels();
		return new int[] { save.getMaxEnergy(), save.getGrenadeCount(), ammo(8), ammo(0), levels[0], levels[1] };
	}

	/** The "dialog" popup shows the message (line break left out); its OK button closes it. */
	private void closeDialog(String message) {
		assertEquals("dialog", ViewManager.getPopup().name);
		// The stored message may carry a line break, so the break is removed before comparing.
		assertEquals(message, MessageDialog.getMessage().replace("\n", ""));
		tap("dialog_ok");
		assertNull(ViewManager.getPopup());
	}

	/** Makes a call from a thread of its own, as the game loop does. */
	private static void offUiThread(Runnable call) throws InterruptedException {
		// join waits for the call, so its direct effects are visible afterwards; work it posts to
		// the UI thread still needs frames to run.
		Thread thread = new Thread(call);
		thread.start();
		thread.join();
	}

	@Test
	public void googlePurchasesInALevelSpendGoldAndRefreshTheHud() {
		GameData.addGold(25400);
		GameData.buyGun(0);
		// Gold: 500 at the start + 25400 - 900 for the MP5 = 25000.
		assertEquals(25000, save.getMaxEnergy());
		GameScene scene = enterLevel();
		// Before infinite ammo the rest-bullet label is not an AnimationRenderer; item 1 swaps one
		// in, which shows that the HUD was refreshed.
		assertFalse(node("gameform_restbullet").renderer instanceof AnimationRenderer);

		CSActivity.purchaseItem(1);
		assertEquals(-1, ammo(0));
		assertTrue(node("gameform_restbullet").renderer instanceof AnimationRenderer);
		closeDialog("Infinite Ammo");

		CSActivity.purchaseItem(2);
		assertEquals("10", text(node("gameform_grenadecount")));
		closeDialog("You get 10*Grenade");
		// Item 2 cost 20000 of the 25000.
		assertEquals(5000, save.getMaxEnergy());
		assertEquals("5000", text(node("gameform_money")));

		// At 5000 gold item 3 is refused with a message, and nothing is charged.
		CSActivity.purchaseItem(3);
		closeDialog("More gold required.");
		assertEquals(5000, save.getMaxEnergy());

		// Adding 10000 plus the RPG price and then buying gun 8 leaves 15000, enough for item 3:
		// 10 starting rounds + 30 = 40.
		GameData.addGold(10000 + GameData.getGunPrice(8));
		GameData.buyGun(8);
		CSActivity.purchaseItem(3);
		closeDialog("You get 30*RPG Bullets.");
		assertEquals(40, ammo(8));
		// The purchases never left the level.
		assertSame(scene, screen());
	}

	@Test
	public void mobileBaseGoesToBillingOnlyWhenActivatedOrForActivation() throws Exception {
		GameConfig.platform = "mobileBase";
		// Called off the UI thread while not paying, item 6 grants nothing even after a frame, and
		// the gold stays at the starting 500.
		offUiThread(() -> CSActivity.purchaseItem(6));
		frames(1);
		assertFalse("unpaid: not activated", save.isTutorialDone());
		assertEquals(500, save.getMaxEnergy());

		HualeFacade.Instance().setPaying(true);
		// Before activation, item 1 leaves the hard-unlock flag off and opens no popup.
		CSActivity.purchaseItem(1);
		assertFalse("item 1 is not billed before activation", save.isHardUnlocked());
		assertNull(ViewManager.getPopup());

		CSActivity.purchaseItem(6);
		// Item 6 while paying sets the flag read by isTutorialDone, and owns and equips guns 8 and
		// 0.
		assertTrue(save.isTutorialDone());
		assertTrue(GameData.ownsGun(8) && GameData.ownsGun(0));
		assertTrue(GameData.isGunEquipped(8) && GameData.isGunEquipped(0));
		closeDialog("获得黄金MP5、手雷5、解锁RPG火箭筒");

		CSActivity.purchaseItem(0);
		assertTrue(save.isBossDefeated());
		// After item 0 the gold is 500 + 20000 = 20500 and the RPG rounds are 10 + 30 = 40.
		assertArrayEquals(new int[] { 20500, 15, 40 }, new int[] { save.getMaxEnergy(), save.getGrenadeCount(), ammo(8) });
		closeDialog("获得掠夺卡,手雷*10,金币*20000,RPG弹药*30");
	}

	@Test
	public void billingSuccessGrantsExactlyItsItemAndResultAddsGold() {
		GameData.addGold(20000);
		GameData.buyGun(0);
		GameData.buyGun(8);
		// Starting gold is 500 + 20000 - 900 - 3300 = 16300. The expected array s is then changed
		// one field at a time, so each success must touch only its own item.
		int[] s = state();

		activity.onSuccess(1);
		s[3] = -1;
		assertArrayEquals(s, state());
		// Gun -1 still reports -1 ammo, so item 1 left it as it was.
		assertEquals(-1, ammo(-1));
		closeDialog("获得无限子弹");
		activity.onSuccess(2);
		s[1] += 10;
		assertArrayEquals(s, state());
		closeDialog("获得10枚手雷");
		activity.onSuccess(3);
		s[2] += 30;
		assertArrayEquals(s, state());
		closeDialog("获得30枚RPG弹药");
		activity.onSuccess(4);
		s[0] += 10000;
		assertArrayEquals(s, state());
		closeDialog("获得10000金币");
		activity.onSuccess(5);
		// Item 5 sets both car levels to 3 and shows no popup.
		s[4] = 3;
		s[5] = 3;
		assertArrayEquals(s, state());
		assertNull(ViewManager.getPopup());

		// onResult ignores 0 and negative amounts, while 250 adds exactly 250.
		activity.onResult(0);
		activity.onResult(-5);
		assertEquals(s[0], save.getMaxEnergy());
		activity.onResult(250);
		assertEquals(s[0] + 250, save.getMaxEnergy());
	}

	@Test
	public void activationOfferedMidLevelAndCancelledReturnsToStageSelectOnce() throws Exception {
		GameScene scene = enterLevel();
		GameConfig.platform = "mobileBase";
		Storage.putString("sceneName", "S103");
		// A bare enemy with 21 data slots, two of them set to 1000, is placed at x = 90 with a
		// touch reaction registered, so pattern 1's update can run on it.
		GameObject boss = new GameObject(new short[21]);
		boss.data[3] = boss.data[13] = 1000;
		boss.x = 90;
		GameScene.getTouchReactions().put(boss.id, new Node(null));
		EnemyController pattern1 = new EnemyController(1);

		// The update runs off the UI thread, as the game loop does. It only raises
		// returnToStageSelect; the screen changes once a frame runs the posted work.
		offUiThread(() -> pattern1.update(boss, null));
		assertTrue(EnemyController.returnToStageSelect);
		assertSame("billing waits for the UI thread", scene, screen());
		frames(1);
		assertFalse(EnemyController.returnToStageSelect);
		Screen stageSelect = screen();
		assertTrue(stageSelect instanceof StageSelectScreen);
		assertFalse(save.isTutorialDone());

		// Cancelling item 6 keeps the same stage-select screen instead of showing it again.
		activity.onCancel(6);
		assertSame(stageSelect, screen());
	}

	@Test
	public void billingFailureShowsADialogOnlyItsButtonCloses() {
		activity.onFailure(1);
		// The dialog needs one frame to appear. It cannot be cancelled, and its positive button
		// closes it.
		frames(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("失败提示!", shadowOf(dialog).getTitle().toString());
		assertTrue(dialog.isShowing());
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		frames(1);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void messagePopupShowsTheTextWithOneBreak() {
		String text = "This message is longer than twenty-eight characters, twice over";
		GameData.showMessage(text);
		Screen popup = ViewManager.getPopup();
		assertEquals("dialog", popup.name);
		// The 63-character text gets a break after character 28 only, not after 56.
		assertEquals(text.substring(0, 28) + "\n" + text.substring(28), text(popup.findChild("dialog_text")));
		tap("dialog_ok");
		assertNull(ViewManager.getPopup());
		assertTrue(screen() instanceof StageSelectScreen);
	}

	@Test
	public void backOnStageSelectExitsTheGame() {
		EventTracker.tracked.clear();
		tap("select_back");
		// The back button records tracker event 17 and finishes the activity.
		assertTrue(EventTracker.tracked.contains(17));
		assertTrue(activity.isFinishing());
	}
}
