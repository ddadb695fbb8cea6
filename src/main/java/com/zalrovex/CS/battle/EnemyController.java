/*
 * update advances the enemy one step per call. Each step changes enemy.x or y, usually mirrors the
 * change onto the enemy's node in GameScene's touch reactions through refreshSprite, and may add
 * Projectiles to GameScene.projectiles. No pattern ends: the last phase of each jumps back to an
 * earlier one. Charge phases hand off to EffectManager.advanceCharge for a fixed number of calls.
 * The static returnToStageSelect flag is shared with CSActivity.onCancel, which clears it.
 */
package com.zalrovex.CS.battle;

import com.zalrovex.CS.CSActivity;
import com.zalrovex.CS.GameConfig;
import com.zalrovex.CS.ui.MessageDialog;
import com.zalrovex.CS.scene.GameScene;
import com.zalrovex.CS.data.GameData;
import com.zalrovex.lib.entity.GameObject;

// Moves an enemy and fires its projectiles; the pattern is chosen at construction
// and each pattern steps through numbered phases.
public final class EnemyController {
	/**
	 * Set just before advance requests purchase 6, so that cancelling the purchase sends the game
	 * back to stage select.
	 */
	public static boolean returnToStageSelect;
	/**
	 * Pattern 2 bounds. The enemy turns past x 700 and at x below 30, and in the left band x 30 to
	 * 90 its y is held between minY and maxY.
	 */
	private final int rightLimit = 700;
	private final int maxY = 280;
	private final int minY = 100;
	private final int minX = 30;
	private int[] fireTicks = {10, 30, 55}; // pattern 2: tick counts at which a shot is fired
	private int pattern;
	/**
	 * Phases start at 1, and a phase value with no case in a pattern's switch does nothing.
	 */
	private int phase = 1;
	/**
	 * Shared by chasePlayer and tryShoot. chasePlayer leaves it at 0 when a charge ends, so the
	 * sweep that follows counts its shots from 1.
	 */
	private int tick;
	private boolean triggered;          // pattern 1: set once health drops to 40%
	private boolean fired = true;       // one-shot guard
	private int waitThreshold;          // pattern 3: x position at which the next pair of projectiles is fired
	/**
	 * chasePlayer adds 50 per call, so a charge started from 0 lasts 200 calls.
	 */
	private final int cycleLength = 10000;
	private boolean stageTriggered;     // the activation purchase has already been offered
	// Projectile animation ids in the "UI_game" set.
	private final short bulletTypeA = 22;
	private final short bulletTypeB = 20;
	private final short bulletTypeC = 21;

	public EnemyController(final int pattern) {
		this.pattern = pattern;
	}

	// Spawns a projectile whose type depends on the pattern.
	private void spawnBullet(final int x, final int y) {
		// Any pattern other than 1 to 3 keeps type 0.
		short type = 0;
		switch (this.pattern) {
		case 1:
			type = bulletTypeA;
			break;
		case 2:
			type = bulletTypeB;
			break;
		case 3:
			type = bulletTypeC;
			break;
		}
		GameScene.projectiles.add(new Projectile(type, x, y));
	}

	// Picks the animation by the half of the screen the enemy is on.
	private static void updateFrame(final GameObject enemy) {
		// 427 is half the 854 screen width, so x 500 gives action 3 and x 400 gives action 0.
		final int frame = enemy.x > 427 ? 3 : 0;
		((com.zalrovex.lib.graphics.Animation) enemy.animation).setAction((short) frame);
	}

	// Moves right; may offer the activation purchase, and at the right edge turns around.
	private void advance(final GameObject enemy, final int offset) {
		enemy.x += offset;
		refreshSprite(enemy);
		// The offer fires at most once per controller because stageTriggered is never cleared. It
		// needs x past 100, an unfinished tutorial with tutorial step 10 or more, scene 3, and
		// platform "mobileBase" or "MM&CT". The dialog is paused before purchaseItem(6).
		if (enemy.x > 100 && !stageTriggered && !GameData.saveData.isTutorialDone()
				&& GameData.getSceneNumber() == 3
				&& (GameConfig.platform.equals("mobileBase") || GameConfig.platform.equals("MM&CT"))
				&& GameData.saveData.getTutorialStep() >= 10) {
			stageTriggered = true;
			returnToStageSelect = true;
			MessageDialog.instance.pause();
			CSActivity.purchaseItem(6);
			GameData.updateDay();
		}
		// Turning at the right edge sets the enemy to action 3 and its view to action 5, then
		// moves to the next phase.
		if (enemy.x >= GameConfig.CONF_SCREEN_WIDTH) {
			switchAnimation(enemy, (short) 3, (short) 5);
			phase++;
		}
	}

	// Sets the enemy's animation and that of its paired view.
	private static void switchAnimation(final GameObject enemy, final short enemyFrame, final short baseFrame) {
		((com.zalrovex.lib.graphics.Animation) enemy.animation).setAction(enemyFrame);
		// Needs a node registered under enemy.id, so it must not be called for a pattern 3 enemy
		// after phase 3 has removed that node.
		final com.zalrovex.lib.ui.Node baseSprite = GameScene.getTouchReactions().get(enemy.id);
		((com.zalrovex.lib.graphics.Animation) baseSprite.animation).setAction(baseFrame);
		((com.zalrovex.lib.graphics.Animation) baseSprite.animation).setFrames((byte) 4, new short[]{0});
	}

	// Pattern 2: fires when the tick count matches one of fireTicks
	private void tryShoot(final GameObject enemy) {
		// The increment comes first, so with fireTicks {10, 30, 55} shots land on the 10th, 30th
		// and 55th call after tick was 0. A sweep shorter than 55 calls fires fewer shots.
		this.tick++;
		for (int i = 0; i < 3; i++) {
			if (this.fireTicks[i] == this.tick) {
				spawnBullet((int)(enemy.x + enemy.getWidth() / 2), (int)(enemy.y + enemy.getHeight() / 2));
				break;
			}
		}
	}

	// Moves left; once fully past the left edge turns around.
	private void moveLeft(final GameObject enemy, final int offset) {
		enemy.x -= offset;
		refreshSprite(enemy);
		// The enemy turns only once it is fully off-screen (x <= -width), setting the enemy to
		// action 0 and the view to action 2.
		if (enemy.x <= -enemy.getWidth()) {
			switchAnimation(enemy, (short) 0, (short) 2);
			phase++;
		}
	}

	// Counts through an attack cycle, handing each frame to the EffectManager until the cycle ends.
	private void chasePlayer(final GameObject enemy, final GameObject player) {
		this.tick += 50;
		if (this.tick >= cycleLength) {
			this.tick = 0;
			phase++;
		} else {
			// The call that reaches 10000 skips advanceCharge and only resets tick and moves on.
			EffectManager.advanceCharge(enemy, player);
		}
	}

	// Updates the enemy's view after its state changed.
	private static void refreshSprite(final GameObject sprite) {
		// Looks up the node by enemy.id, so it is only valid while that node is registered.
		GameScene.getTouchReactions().get(sprite.id).syncPosition(sprite);
	}

	/**
	 * Unlike the other moves, this does not sync the view, which lets pattern 3 keep moving after
	 * its node is removed.
	 */
	private static void shift(final GameObject enemy, final int offset) {
		enemy.x += offset;
	}

	// Advances the enemy by one frame according to its pattern and phase.
	public final void update(final GameObject enemy, final GameObject player) {
		switch(pattern) {
		case 1:
			// Pattern 1 switches once, and for good, to the looping attack in phases 2 and 3. With
			// attributes[13] at 1000, that happens when attributes[3] falls to 400 or below, and
			// the attack restarts at phase 1.
			if (!triggered) {
				if (enemy.attributes[3] <= 0.4 * ((double)enemy.attributes[13])) {
					triggered = true;
					phase = 1;
					MessageDialog.instance.showWarning();
					MessageDialog.instance.startWarningEffect();
					if (((com.zalrovex.lib.graphics.Animation)enemy.animation).getAction() == 0) {
						((com.zalrovex.lib.graphics.Animation)enemy.animation).setAction((short) 3);
					}
				}
			}
			if (triggered) {
				switch(phase) {
				case 1:
					moveLeft(enemy, 8);
					break;
				case 2:
					// In the x band 10 to 40 the enemy slows to 4 per step and fires once per pass
					// from two thirds of its width. fired is rearmed at each turn.
					if (enemy.x >= 10 && enemy.x <= 40) {
						enemy.x += 4;
						refreshSprite(enemy);
						if (fired) {
							fired = false;
							spawnBullet((int)(enemy.x + 2 * enemy.getWidth() / 3), (int)(enemy.y + enemy.getHeight() / 2));
						}
					} else {
						enemy.x += 8;
						refreshSprite(enemy);
					}
					if (enemy.x >= GameConfig.CONF_SCREEN_WIDTH) {
						switchAnimation(enemy, (short) 3, (short) 5);
						phase++;
						fired = true;
					}
					break;
				case 3:
					// The same band on the leftward pass fires from one third of the width.
					if (enemy.x >= 10 && enemy.x <= 40) {
						enemy.x -= 4;
						refreshSprite(enemy);
						if (fired) {
							fired = false;
							spawnBullet((int)(enemy.x + 1 * enemy.getWidth() / 3), (int)(enemy.y + enemy.getHeight() / 2));
						}
					} else {
						enemy.x -= 8;
						refreshSprite(enemy);
					}
					if (enemy.x <= -enemy.getWidth()) {
						switchAnimation(enemy, (short) 0, (short) 2);
						phase++;
						fired = true;
					}
					break;
				case 4:
					// Looping back to phase 2 makes the triggered enemy alternate between phases 2
					// and 3 for as long as update is called.
					phase = 2;
					break;
				}
			} else {
			// The opening run goes right and then left at 18 per step. Phases 3 to 9 then loop:
			// peek in from the left, charge, cross right at 8, peek in from the right, charge, and
			// leave left at 8.
			switch(phase) {
			case 1:
				advance(enemy, 18);
				break;
			case 2:
				moveLeft(enemy, 18);
				break;
			case 3:
				// The enemy stops once a third of it shows; with a width of 300 that is at x >=
				// -200.
				enemy.x += 8;
				refreshSprite(enemy);
				if (enemy.x >= -enemy.getWidth() * 2 / 3) {
					phase++;
				}
				break;
			case 4:
				chasePlayer(enemy, player);
				break;
			case 5:
				advance(enemy, 8);
				break;
			case 6:
				// The enemy stops once two thirds of it shows; with a width of 300 that is at x <=
				// 654.
				enemy.x -= 8;
				refreshSprite(enemy);
				if (enemy.x <= GameConfig.CONF_SCREEN_WIDTH - enemy.getWidth() * 2 / 3) {
					phase++;
				}
				break;
			case 7:
				chasePlayer(enemy, player);
				break;
			case 8:
				moveLeft(enemy, 8);
				break;
			case 9:
				phase = 3;
				break;
			}
			}
			break;
		case 2:
			switch(phase) {
			case 1:
				// The enemy enters at 18 per step until it is past 700, then faces by screen half.
				if (enemy.x > rightLimit) {
					updateFrame(enemy);
					phase++;
				} else {
					enemy.x += 18;
					refreshSprite(enemy);
				}
				break;
			case 2:
				// The enemy glides left at 18. Outside x 30 to 90, y falls by 18 while y >= 100.
				// Inside that band the two y changes cancel for y from 100 to 298 (200 becomes
				// 182, then 200 again), so y is pushed back into that range.
				if (enemy.x >= minX) {
					if (enemy.y >= minY) {
						enemy.y -= 18;
						refreshSprite(enemy);
					}
					if (enemy.y <= maxY && enemy.x >= minX && enemy.x <= 3 * minX) {
						enemy.y += 18;
						refreshSprite(enemy);
					}
					enemy.x -= 18;
					refreshSprite(enemy);
				} else {
					updateFrame(enemy);
					phase++;
				}
				break;
			case 3:
				chasePlayer(enemy, player);
				break;
			case 4:
				// Sweeps right, shooting on tryShoot's ticks, until past rightLimit (700).
				if (enemy.x > rightLimit) {
					updateFrame(enemy);
					phase++;
					tick = 0;
				} else {
					enemy.x += 8;
					refreshSprite(enemy);
				}
				// This also runs on the turning call, so that call leaves tick at 1. The following
				// charge still takes 200 calls, since 1 + 50 × 200 >= 10000.
				tryShoot(enemy);
				break;
			case 5:
				chasePlayer(enemy, player);
				break;
			case 6:
				if (enemy.x < minX) {
					updateFrame(enemy);
					phase++;
					tick = 0;
				} else {
					enemy.x -= 8;
					refreshSprite(enemy);
				}
				tryShoot(enemy);
				break;
			case 7:
				// Looping back to phase 3 repeats the cycle: charge, shooting sweep right, charge,
				// shooting sweep left.
				phase = 3;
				break;
			}
			break;
		case 3:
			switch(phase) {
			case 1:
				// The enemy moves right 8 per step until x reaches attributes[1].
				short waypoint = enemy.attributes[1];
				if (enemy.x >= waypoint) {
					phase++;
				} else {
					shift(enemy, 8);
					refreshSprite(enemy);
				}
				break;
			case 2:
				// The enemy charges through EffectManager until attributes[3] is half of
				// attributes[13] or less (500 of 1000), then shows the warning.
				if (enemy.attributes[3] <= 0.5 * ((double)enemy.attributes[13])) {
					phase++;
					MessageDialog.instance.showWarning();
					MessageDialog.instance.startWarningEffect();
				} else {
					EffectManager.advanceCharge(enemy, player);
				}
				break;
			case 3:
				if (enemy.x <= -enemy.getWidth()) {
					phase++;
					// Pattern 1 starts with fired set; pattern 3 clears it so the first pass fires.
					fired = false;
					((com.zalrovex.lib.graphics.Animation)enemy.animation).setAction((short) 5);
					// Once the view node is gone, phases 4 and 5 move the enemy with shift alone,
					// since refreshSprite would look that node up.
					GameScene.getTouchReactions().remove(enemy.id);
				} else {
					shift(enemy, -8);
					refreshSprite(enemy);
				}
				break;
			case 4:
				// A threshold is rolled only while waitThreshold is 0, and each turn resets it to
				// 0. Each pass therefore fires one pair, 30 apart at x + 150, y + 70, as the enemy
				// crosses a fresh random x.
				rollWaitThreshold();
				if (!fired && enemy.x > waitThreshold) {
					fired = true;
					final int bx = (int)(enemy.x + 150);
					final int by = (int)(enemy.y + 70);
					final Projectile b1 = new Projectile(bulletTypeC, bx, by);
					final Projectile b2 = new Projectile(bulletTypeC, bx + 30, by);
					GameScene.projectiles.add(b1);
					GameScene.projectiles.add(b2);
				}
				shift(enemy, 2);
				// The enemy turns when its right edge reaches 854 and creeps at 2 per step in both
				// directions.
				if (enemy.x >= GameConfig.CONF_SCREEN_WIDTH - enemy.getWidth()) {
					phase++;
					fired = false;
					waitThreshold = 0;
				}
				break;
			case 5:
				rollWaitThreshold();
				// The return pass fires once x drops below its new threshold and turns at x <= 0.
				if (!fired && enemy.x < waitThreshold) {
					fired = true;
					final int bx = (int)(enemy.x + 150);
					final int by = (int)(enemy.y + 70);
					final Projectile b1 = new Projectile(bulletTypeC, bx, by);
					final Projectile b2 = new Projectile(bulletTypeC, bx + 30, by);
					GameScene.projectiles.add(b1);
					GameScene.projectiles.add(b2);
				}
				shift(enemy, -2);
				if (enemy.x <= 0) {
					phase = 4;
					fired = false;
					waitThreshold = 0;
				}
				break;
			}
			break;
		case 4:
			switch(phase) {
			case 1:
				// The enemy enters from the left at 8 per step until x passes -40, then charges.
				if (enemy.x > -40) {
					phase++;
				} else {
					enemy.x += 8;
					refreshSprite(enemy);
				}
				break;
			case 2:
				chasePlayer(enemy, player);
				break;
			case 3:
				if (enemy.x < -enemy.getWidth()) {
					phase++;
					// Once fully off the left edge, the enemy jumps to x 854 and flips to action 3
					// with its view at 5. It then enters until x < 854 - width + 50, which leaves
					// 50 pixels off-screen.
					enemy.setPosition(GameConfig.CONF_SCREEN_WIDTH, enemy.y);
					switchAnimation(enemy, (short) 3, (short) 5);
				} else {
					enemy.x -= 8;
					refreshSprite(enemy);
				}
				break;
			case 4:
				if (enemy.x < GameConfig.CONF_SCREEN_WIDTH - enemy.getWidth() + 50) {
					phase++;
				} else {
					enemy.x -= 8;
					refreshSprite(enemy);
				}
				break;
			case 5:
				chasePlayer(enemy, player);
				break;
			case 6:
				// After leaving right, the enemy wraps to x = -width and restarts at phase 1, so
				// pattern 4 loops through all six phases.
				if (enemy.x > GameConfig.CONF_SCREEN_WIDTH) {
					phase = 1;
					enemy.setPosition(-enemy.getWidth(), enemy.y);
					switchAnimation(enemy, (short) 0, (short) 2);
				} else {
					enemy.x += 8;
					refreshSprite(enemy);
				}
				break;
			}
			break;
		}
	}

	// Lazily picks a random firing position in 1..500
	private void rollWaitThreshold() {
		if (this.waitThreshold == 0) {
			this.waitThreshold = GameScene.randomInt(500) + 1;
		}
	}
}
