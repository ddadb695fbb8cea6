/*
 * Runs one level of a side-scrolling shooter, from setup to win or loss. The constructor loads the
 * scene's layout. init sorts the layout objects by their data[0] code, finds the UI nodes, starts
 * this object's run loop and a FireThread on separate threads, registers two TimerManager
 * listeners and tweens the vehicle in. run advances a 50 ms tick: waves, enemy movement, incoming
 * projectiles, random drops, grenades and crosshair recovery. draw renders everything and scrolls
 * the ground on the render thread. The touch handlers steer the crosshair and press buttons.
 * Static counters, pools and lists are shared with other classes through static methods, and init
 * resets them for each level.
 */
package com.zalrovex.CS.scene;

import android.util.Log;
import android.util.SparseArray;

import com.zalrovex.CS.CSActivity;
import com.zalrovex.CS.GameConfig;
import com.zalrovex.CS.battle.EffectManager;
import com.zalrovex.CS.battle.EnemyController;
import com.zalrovex.CS.battle.ItemEffect;
import com.zalrovex.CS.battle.PositionYComparator;
import com.zalrovex.CS.battle.Projectile;
import com.zalrovex.CS.battle.StatsData;
import com.zalrovex.CS.battle.UpgradeData;
import com.zalrovex.CS.data.GameData;
import com.zalrovex.CS.data.ObjectPool;
import com.zalrovex.CS.ui.MessageDialog;
import com.zalrovex.lib.Globals;
import com.zalrovex.lib.HualeActivity;
import com.zalrovex.lib.anim.Frame;
import com.zalrovex.lib.entity.EntityEvents;
import com.zalrovex.lib.entity.GameObject;
import com.zalrovex.lib.scene.BaseScene;
import com.zalrovex.lib.scene.FormManager;
import com.zalrovex.lib.sprite.Sprite;
import com.zalrovex.lib.ui.AnimationRenderer;
import com.zalrovex.lib.ui.LayoutLoader;
import com.zalrovex.lib.ui.Node;
import com.zalrovex.lib.ui.RendererFactory;
import com.zalrovex.lib.ui.TextRenderer;
import com.zalrovex.lib.util.DataStore;
import com.zalrovex.lib.util.Geometry;
import com.zalrovex.lib.util.SoundPlayer;
import com.hlsdk.utils.ITimerCallback;
import com.hlsdk.utils.TimerManager;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Back;
import aurelienribon.tweenengine.equations.Elastic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GameScene extends BaseScene implements ITimerCallback, Runnable {

	/**
	 * Static so that static helpers such as refreshMoneyLabel and popMoneyLabel can reach the
	 * running scene's label without a scene reference.
	 */
	static Node										moneyLabel;
	/**
	 * Incremented once for each enemy object that init finds, lowered through decrementEnemyCount,
	 * and clamped at 0 before display by refreshEnemyCount.
	 */
	private static int								enemyCount;
	private static Node								enemyCountLabel;
	private static Node								carHpBar;
	private static Node								carHpCurrentLabel;
	private static Node								carHpTotalLabel;
	/**
	 * killCount, shotCount and hitCount are zeroed in init. shotCount and hitCount feed
	 * hitPercent, which decides the accuracy star.
	 */
	private static int								killCount;
	private static int								shotCount;
	private static int								hitCount;
	/**
	 * Layout node "gameform_drop". initDrops copies it into each of the ten pooled MoneyDrop
	 * instances.
	 */
	private static MoneyDrop						dropTemplate;

	/**
	 * Maps enemy id to an overlay node built by createEnemyViews on the logic thread. draw
	 * iterates it on the render thread, and a ConcurrentHashMap lets both happen without
	 * ConcurrentModificationException.
	 */
	private static Map<Integer, Node>				touchReactions	= new ConcurrentHashMap<Integer, Node>();
	/**
	 * Holds one EnemyController per boss of the current boss wave. loadBossList fills it from that
	 * wave's list, so index i pairs with enemies index i in updateBossTurrets.
	 */
	public static List<EnemyController>				shooters		= new ArrayList<EnemyController>();
	/**
	 * Incoming shots that grow each tick until they hit the player. Every traversal
	 * (updateProjectiles, draw, ItemEffect.collect in fire) holds the list's own lock.
	 */
	public static List<Projectile>					projectiles		= Collections.synchronizedList(new ArrayList<Projectile>());

	private static Random							random			= new Random();

	/**
	 * Exactly ten MoneyDrop entries after initDrops. spawnDropAt reads indices 0 to 9 directly.
	 */
	private static List<MoneyDrop>					dropPool		= new ArrayList<MoneyDrop>();
	/**
	 * Five reusable pickup nodes built by initPickups. A node is free while it is invisible.
	 */
	static List<Node>								pickupPool		= new ArrayList<Node>();

	// 视觉对象
	public Node										step4View;
	/**
	 * Set only in init, for scene "S101" while the saved tutorial step is below 9. It gates every
	 * step-view branch in the input and logic code.
	 */
	boolean											tutorialActive;
	Node											playerHurtView;
	Node											playerLifeView;
	private Node									grenadeCountLabel;
	Node											reloadAnimationView;
	private Node									weaponIconView;
	private Node									weaponBarView;
	private Node									fireView;
	private Node									reloadView;
	private Node									grenadeView;
	Node											currentCross;
	Node											handView;
	private Node									pauseView;
	private Node									moveAreaView;
	Node											bulletShellView;
	Node											tipView;
	private Node									shopView;
	Node											carHpBarGroup;
	int												weaponIndex;
	private Node									gunNameView;
	public Node										step5View;
	public Node										step6View;
	public Node										step7View;
	public Node										step8View;
	public Node										step9View;
	public Node										step10View;
	public Node										step11View;

	private Node									chargeBulletView;
	private Node									restBulletView;
	private Node									cross1View;
	private Node									cross2View;
	private Node									cross3View;

	Node											cross1Part1;
	Node											cross1Part2;
	Node											cross1Part3;
	Node											cross1Part4;

	Node											cross2Part1;
	Node											cross2Part2;
	Node											cross2Part3;
	Node											cross2Part4;

	Node											cross2Zoomable;

	Node											turretFireView;
	/**
	 * Set when a wave intro ends if the car's turret upgrade level is above 0, and cleared at the
	 * start of each wave. onTimesUp fires the turret only while it is true.
	 */
	private boolean									turretReady;
	private ItemEffect								turretShot;
	boolean											aiming;
	StatsData										currentWeapon;
	Node											rocketView;
	private Node									bossHpBarGroup;
	private Node									bossHpBarView;

	/**
	 * handX and handY hold the hand's layout position captured in init. touchDragged uses them as
	 * the fixed pivot for the arm rotation angle.
	 */
	float											handY;
	private float									handX;

	/**
	 * Horizontal distance between the hand and the crosshair at init. touchDragged lets the hand
	 * follow only while the crosshair stays within the hand's range shifted by this offset.
	 */
	private int										handCrossOffset;
	private int										crossMaxX;
	private int										crossMinX;
	private int										crossMaxY;
	private int										crossMinY;
	private int										handMaxX;
	private int										handMinX;
	private GameObject								wallLeft1;
	private GameObject								wallRight1;
	private GameObject								wallLeft2;
	private GameObject								wallRight2;
	private GameObject								vehicleView;
	private GameObject								backgroundView;

	/**
	 * Counts logic ticks so that crosshair recovery runs on every 4th tick, which is every 200 ms
	 * at the 50 ms tick.
	 */
	private int										tickCounter;
	/**
	 * shaking starts the 4-step wall shake, and shakeStep counts its steps. shakeWalls advances
	 * and finishes the shake.
	 */
	private boolean									shaking;
	private int										shakeStep;
	/**
	 * Milliseconds spent in the current wave intro. It advances by 50 per tick and ends the intro
	 * at waveLength.
	 */
	private int										waveTimer;
	/**
	 * Milliseconds since the current wave's intro ended, reset to 0 during the intro. Each enemy
	 * waits until it reaches the enemy's data[7] before moving.
	 */
	private int										spawnTime;
	/**
	 * Starts at 0 and is raised before each enemiesByWave lookup, so the first wave loaded is key
	 * 1.
	 */
	private int										waveIndex;

	/**
	 * Ids returned by TimerManager.addEventListener in init. onTimesUp compares against them, and
	 * pauseTimers and resumeTimers pass them back.
	 */
	private short									pickupTimerId;
	private short									turretTimerId;
	private boolean									paused;
	/**
	 * Grenade sequence state. grenadesFlying diverts run into the grenade branch, markersTweened
	 * makes the marker tween happen once, and grenadesReady starts moving the flights along their
	 * paths.
	 */
	private boolean									grenadesFlying;
	boolean											markersTweened;
	boolean											grenadesReady;
	String											fireSound;
	private String									reloadSound;
	/**
	 * True during a wave's roughly 3 s intro. While it is true, enemies do not move, bosses do not
	 * act and spawnTime stays at 0.
	 */
	private boolean									waveActive;
	/**
	 * needsRestock is recomputed on each endWave call, and restockShown keeps the purchase prompt
	 * to a single showing per scene.
	 */
	private boolean									needsRestock;
	private boolean									restockShown;
	/**
	 * Taken from the hundreds digit of the first enemy's data[6] when a wave loads: 1 gives 1, 2
	 * gives 2 (boss), and anything else gives 0.
	 */
	private short									waveType;
	boolean											vsMode;
	/**
	 * Counts logic ticks between random-drop launches. At 50 ms a tick, dropInterval of 10000
	 * means one launch every 200 ticks.
	 */
	private int										spawnTimer;
	/**
	 * won and starCount are set when all waves are cleared. starCount ranges from 1 to 3.
	 */
	public boolean									won;
	public int										starCount;

	/**
	 * Layout objects with data[0] equal to 3. pickRandomDrop chooses among them using each
	 * object's data[12] as a weight out of 1000.
	 */
	private List<GameObject>						randomDrops		= new ArrayList<GameObject>();
	/**
	 * Enemies and random drops in layout order. init sorts them by y, and draw renders them every
	 * frame.
	 */
	private List<GameObject>						pendingObjects	= new ArrayList<GameObject>();
	/**
	 * CopyOnWriteArrayList, so draw can iterate while showPickupIcon and hidePickupIcon change the
	 * list from other code.
	 */
	List<Sprite>									pickupIcons		= new CopyOnWriteArrayList<Sprite>();
	private final int								baseCount		= 5;
	private final byte								baseLimit		= 6;
	private final byte								baseStep		= 2;
	/**
	 * Enemy lists keyed by wave number, which is data[6] % 100. For example, data[6] = 203 files
	 * the enemy under wave 3.
	 */
	private SparseArray<List<GameObject>>			enemiesByWave	= new SparseArray<List<GameObject>>();
	/**
	 * Loop flag for run. stopGame and stopRunning clear it, and the loop exits after its current
	 * tick.
	 */
	boolean											running			= true;
	/**
	 * Pointer that started aiming on the fire button. touchUp ends aiming only for that same
	 * pointer.
	 */
	private int										aimPointerId	= -1;
	private boolean									wallsScrolling2	= true;
	private final int								maxCount		= 6;
	private final int								minCount		= 2;

	// 当前波次敌人
	List<GameObject>								enemies			= new ArrayList<GameObject>();

	private final int								grenadeLimit	= 7;
	private final int								dropLimit		= 15;
	private final int								waveLength		= 3000;
	/**
	 * Player life. Each projectile that finishes costs one, and reaching 0 ends the level as a
	 * loss. playerLifeView shows frame 5 - remainingHits.
	 */
	private short									remainingHits	= 5;
	private final short								laneLeft		= 0;
	private final short								laneMid			= 1;
	private final short								laneRight		= 2;

	/**
	 * Random drops currently crossing the screen. pickRandomDrop adds them, and updateDrops
	 * removes them once they leave the left edge.
	 */
	List<GameObject>								dropList		= new ArrayList<GameObject>();
	private final int								moveSpeed		= -3;
	private final int								dropInterval	= 10000;
	private final int								reloadLimit		= 12;
	/**
	 * Bullet impact effects from fire. draw removes each one once isTriggered reports true.
	 */
	List<ItemEffect>								activeShots		= Collections.synchronizedList(new ArrayList<ItemEffect>());
	/**
	 * A single daemon Timer shared by all scenes. It schedules the ShotEndTask 700 ms after each
	 * non-rocket shot.
	 */
	private static final Timer						shotTimer		= new Timer(true);
	private final int								startLane		= 2;
	private final short								shotLimit		= 4;
	/**
	 * Shell-ejection nodes taken from ObjectPool in fire. Each one's ShellEndListener receives its
	 * animation end event.
	 */
	List<Node>										shellViews		= Collections.synchronizedList(new ArrayList<Node>());
	private final int								effectX			= 190;
	private final int								effectY			= 20;
	private final short								effectStep		= 3;
	private final int								effectCount		= 2;
	private final float								restScale		= 0.3F;

	// 准心缩放比例（当前、最大、最小）
	float											zoomScale		= 1.0F;
	float											maxZoom			= 3.0F;
	private float									minZoom			= 1.0F;
	private final int								gridSize		= 16;
	private final int								gridCount		= 3;
	boolean											gameActive		= true;
	public boolean									inputEnabled	= true;

	/**
	 * Pointer id mapped to the button it pressed. touchUp returns that button to STATE_NORMAL.
	 */
	private Map<Integer, Node>						touchViews		= new HashMap<Integer, Node>();

	/**
	 * grenadeFlights, grenadeMarkers and the keys of grenadePaths share index i for one target
	 * each. throwGrenade fills all three together, and run clears them together.
	 */
	private List<Node>								grenadeFlights	= Collections.synchronizedList(new ArrayList<Node>());
	private Map<Integer, List<float[]>>				grenadePaths	= new HashMap<Integer, List<float[]>>();
	List<Node>										grenadeMarkers	= Collections.synchronizedList(new ArrayList<Node>());
	/**
	 * Weapon ids in the key order of the saved weapons map. switchWeapon cycles through them in
	 * this order.
	 */
	private List<Integer>							weaponIds		= new ArrayList<Integer>();
	/**
	 * The -1 values mean no position has been saved yet. selectCrossView then leaves the newly
	 * shown crosshair at its layout position.
	 */
	private float									savedCrossX		= -1;
	private float									savedCrossY		= -1;
	private final int								noTouch			= -1;
	/**
	 * Pointer that drags the crosshair. Only the first free pointer is recorded while gameActive,
	 * and noTouch means none.
	 */
	private int										touchId			= noTouch;
	/**
	 * Last drag sample. The pair (0, 0) means no sample yet, so the first drag event only records
	 * its position.
	 */
	private int[]									touchPosition	= new int[2];
	/**
	 * Minimum base angle, in degrees, for touchDragged to rotate the arm.
	 */
	private final int								angleLimit		= -9;

	private String									sceneName;

	public GameScene(Node form) {
		super(form);
		Globals.init(new String[0]);
		EntityEvents.setListener(new SceneEntityListener(this));
		// init calls sceneName.equals, so DataStore must hold a non-null String under "sceneName"
		// before the scene is constructed.
		sceneName = (String) DataStore.get("sceneName");
		loadLayout(sceneName);
	}

	/**
	 * 金钱标签弹跳动画
	 */
	static void popMoneyLabel() {
		// Jumps to 1.8 and tweens back to 1.0 over 0.8 s. The Back.OUT ease overshoots before it
		// settles.
		moneyLabel.setScale(1.8F, 1.8F);
		Tween.to(moneyLabel, 1, 0.8F).target(1.0F, 1.0F).ease(Back.OUT).start(Globals.tweenManager);
	}

	/**
	 * 重新设置枪口图标
	 */
	private void updateWeaponIcon() {
		String iconName;
		int frame;
		// Index -1 is the starting pistol, used before tutorial step 9. Other weapons build a name
		// from index + 1, so index 2 gives "3_" followed by the weapon's name, and they show frame
		// 1 instead of 0.
		if(this.weaponIndex == -1) {
			iconName = "0_PISTOL";
			frame = 0;
		} else {
			StatsData weapon = (StatsData) GameData.saveData.getWeapons().get(this.weaponIndex);
			iconName = this.weaponIndex + 1 + "_" + weapon.getName();
			frame = 1;
		}

		this.weaponIconView.setRenderer(RendererFactory.createAnimation(iconName, 2));
		((AnimationRenderer) this.weaponIconView.renderer).play((byte) 4, new short[] { (short) frame });
	}

	/**
	 * 重新设置枪支Frame
	 */
	private void updateGunNameView() {
		((AnimationRenderer) this.gunNameView.renderer).play((byte) 4, new short[] { (short) (this.weaponIndex + 1) });
	}

	/**
	 * 重新设置弹夹内子弹数
	 */
	final void updateChargeBullets() {
		// The label may not exist yet when this is called, hence the null checks.
		if(this.chargeBulletView != null && this.chargeBulletView.renderer != null) {
			((TextRenderer) this.chargeBulletView.renderer).setText("" + this.currentWeapon.getLoaded());
		}

	}

	/**
	 * 地震动画
	 */
	private void shakeWalls() {
		// Each call is one step: steps 0 to 3 apply +4, -4, +4 and -4 to the near walls' y, which
		// returns them to where they started. The fifth call resets the step and clears shaking.
		// draw calls this every frame, and each landed projectile calls it as well.
		if(this.shaking) {
			if(this.shakeStep < 4) {
				if(this.shakeStep % 2 == 0) {
					this.wallLeft1.y += 4.0F;
					this.wallRight1.y += 4.0F;
				} else {
					this.wallLeft1.y -= 4.0F;
					this.wallRight1.y -= 4.0F;
				}

				++this.shakeStep;
			} else {
				this.shakeStep = 0;
				this.shaking = false;
			}
		}

	}

	/**
	 * 重新设置四边
	 */
	private void placeCrossParts(float scale, Node part1, Node part2, Node part3, Node part4) {
		// The four ticks sit 16 px from the crosshair centre plus 32 px for each unit of scale
		// above 1. At scale 1.5 the gap is 16 + 16 = 32 px, with part1 above, part2 left, part3
		// right and part4 below.
		part1.setPosition(part1.x, this.currentCross.height / 2 - 16 - (scale - 1.0F) * 32.0F - part1.height);
		part2.setPosition(this.currentCross.width / 2 - 16 - (scale - 1.0F) * 32.0F - part2.width, part2.y);
		part3.setPosition(this.currentCross.width / 2 + 16 + (scale - 1.0F) * 32.0F, part3.y);
		part4.setPosition(part4.x, this.currentCross.height / 2 + 16 + (scale - 1.0F) * 32.0F);
	}

	/**
	 * 从池中取出掉落物品并在目标上方升起
	 */
	public static void spawnDropAt(int amount, Sprite source) {
		// Takes the first invisible entry among the ten pooled drops. When all ten are showing,
		// the drop is skipped and nothing is shown.
		MoneyDrop drop = null;

		for(int i = 0; i < 10; ++i) {
			MoneyDrop candidate = dropPool.get(i);
			if(!candidate.isVisible()) {
				drop = candidate;
				break;
			}
		}

		if(drop != null) {
			drop.setAmount(amount);
			// Centred horizontally over the source and placed just above its top edge. It then
			// rises 50 px with an Elastic ease, and DropRiseCallback runs when the rise finishes.
			drop.setPosition(source.getCenterX() - drop.width / 2, source.y - drop.height);
			drop.setVisible(true);
			Tween.to(drop, 0, 0.5F).target(drop.x, drop.y - 50.0F).ease(Elastic.OUT).start(Globals.tweenManager)
					.setCallback(new DropRiseCallback(drop));
		}
	}

	/**
	 * Static bridge for code that holds only a scene reference, such as callbacks.
	 */
	static void moveHand(GameScene scene, float targetY) {
		scene.animateHand(targetY);
	}

	/**
	 * 火箭弹爆炸，伤害范围内的对象
	 */
	static void explodeRocket(GameScene scene, List list, Boolean hitEnemies) {
		// Iterates from the end so the loop stays valid if takeHit removes an entry. The hit
		// box runs from 120 px before the rocket's position to 180 px after it on each axis, a 300
		// px square.
		for(int i = list.size() - 1; i >= 0; i--) {
			GameObject target = (GameObject) list.get(i);
			short[] targetRect = { (short) (int) target.x, (short) (int) target.y, (short) (int) (target.width + target.x),
					(short) (int) (target.height + target.y) };
			if(Geometry.overlaps(new short[] { (short) (int) (scene.rocketView.x - 120.0F), (short) (int) (scene.rocketView.y - 120.0F),
					(short) (int) (scene.rocketView.x + 180.0F), (short) (int) (scene.rocketView.y + 180.0F) }, targetRect)) {
				// Each target inside the box takes a hit from its own ItemEffect carrying the
				// current weapon's damage.
				new ItemEffect(scene.currentWeapon.getDamage()).takeHit(list, (short) -1, hitEnemies.booleanValue(), target);
			}
		}
	}

	public static void flashObjectRed(GameObject object) {
		// Does nothing for objects that have no overlay in touchReactions. FlashEndListener
		// receives the overlay's end event.
		Node reaction = touchReactions.get(object.id);
		if(reaction != null) {
			((AnimationRenderer) reaction.renderer).setFrameDuration(0.5F);
			((AnimationRenderer) reaction.renderer).play((byte) 2, new short[] { (short) 0 });
			reaction.setEventListener(2, new FlashEndListener(reaction));
		}

	}

	/**
	 * 根据y坐标重新排列对象
	 */
	private static void sortByDepth(List<GameObject> objects) {
		Collections.sort(objects, new PositionYComparator());
	}

	/**
	 * 对列表中的每个对象施加爆炸伤害
	 */
	private static void fireAtEnemies(List<GameObject> targets, boolean hitEnemies) {
		// Iterates from the end because takeHit receives the list and may remove the target. Every
		// object in the list takes a flat 700 damage wherever it stands.
		for(int i = targets.size() - 1; i >= 0; i--) {
			GameObject enemy = targets.get(i);

			new ItemEffect(700).takeHit(targets, (short) -1, hitEnemies, enemy);
		}
	}

	/**
	 * Billing check: when billing is on, the scene number has reached maxRetries, and either the
	 * tutorial or the boss flag is unset, a purchase or form is shown instead of the normal
	 * ending.
	 */
	private void endWave(short result) {
		if(GameConfig.billingEnabled && GameData.getSceneNumber() >= GameConfig.maxRetries
				&& (!GameData.saveData.isTutorialDone() || !GameData.saveData.isBossDefeated())) {
			needsRestock = true;
		} else {
			needsRestock = false;
		}

		// The prompt appears at most once per scene, and any later call goes to the end-of-level
		// branch. In the tutorial case, GameData.updateDay runs right after the prompt.
		if(this.needsRestock && !this.restockShown) {
			this.restockShown = true;
			if(!GameData.saveData.isTutorialDone()) {
				if(GameConfig.platform.equals("mobileBase")) {
					CSActivity.purchaseItem(6);
				} else {
					FormManager.show(null, "active");
				}

				GameData.updateDay();
			} else if(!GameData.saveData.isBossDefeated()) {
				FormManager.show(null, "vip");
			}
		} else {
			// pauseTimers sets paused, so run stops reaching this method on later ticks. The win
			// sound depends on whether the last wave was a boss wave.
			this.pauseTimers();
			if(this.won) {
				if(this.waveType == 2) {
					SoundPlayer.play("ui_stageclear.ogg");
				} else {
					SoundPlayer.play("radio_terristwin.ogg");
				}
			} else {
				SoundPlayer.play("ui_fail.ogg");
			}

			this.showTip(result);
			(new Timer()).schedule(new GameOverTask(this), 3000L);
			TimerManager.clear();
			this.inputEnabled = false;
			GameData.saveGame();
		}
	}

	/**
	 * 按概率在对象位置生成拾取物
	 */
	public static void spawnPickup(short type, short chance, Sprite origin) {
		// randomInt(1000) yields 0 to 999 and the test uses <=, so chance 50 succeeds on 51 of
		// 1000 rolls (5.1%), and any chance of 999 or more always succeeds.
		if(randomInt(1000) <= chance) {
			Iterator<Node> iterator = pickupPool.iterator();

			Node pickup = null;

			while(iterator.hasNext()) {
				Node candidate = iterator.next();

				if(!candidate.isVisible()) {
					pickup = candidate;

					break;
				}
			}

			if(pickup != null) {
				pickup.type = type;
				AnimationRenderer anim = (AnimationRenderer) pickup.renderer;
				// Type 2 uses animation action 42, type 3 uses 44, type 4 uses 43, and every other
				// type uses 41.
				int action = 41;
				switch(type) {
				case 2:
					action = 42;
					break;
				case 3:
					action = 44;
					break;
				case 4:
					action = 43;
				}

				anim.setAction((short) action);
				((AnimationRenderer) pickup.renderer).play((byte) 4, new short[] { (short) 0 });
				pickup.setPosition(origin.getCenterX() - pickup.width, origin.getCenterY() - pickup.height);

				// The size is read from the first frame after play, so each pickup type gets its
				// own sprite size. A failure here is logged and the pickup still appears.
				try {
					Frame firstFrame = ((AnimationRenderer) pickup.renderer).animation.getFrame(0, false);
					pickup.width = firstFrame.getWidth();
					pickup.height = firstFrame.getHeight();
					pickup.setSize(firstFrame.getWidth(), firstFrame.getHeight());
				} catch (Exception e) {
					e.printStackTrace();
				}

				pickup.setVisible(true);
				// A fresh one-element array resets the lifetime counter that onTimesUp advances
				// once per second.
				pickup.data = new short[1];
			}

		}

	}

	/**
	 * The hit rectangle is x, y, width and height. A hit marks the view pressed and records the
	 * pointer so touchUp can release it.
	 */
	private boolean checkTouchOnView(int touchX, int touchY, Node view, int pointer) {
		boolean touched = true;
		if(view != null && Geometry.contains(touchX, touchY, new short[] { (short) ((int) view.x), (short) ((int) view.y), (short) view.width, (short) view.height })) {
			MessageDialog.setState(view, MessageDialog.STATE_PRESSED);
			this.touchViews.put(pointer, view);
		} else {
			touched = false;
		}

		return touched;
	}

	/**
	 * Boss waves only, and only after the intro. Each boss is driven by the controller at the same
	 * index, which loadBossList built from the same wave list.
	 */
	private void updateBossTurrets() {
		if(!this.waveActive && this.waveType == 2) {
			if(!this.enemies.isEmpty()) {
				if(!shooters.isEmpty()) {
					for(int i = 0; i < this.enemies.size(); ++i) {
						GameObject enemy = this.enemies.get(i);
						EnemyController controller = shooters.get(i);
						controller.update(enemy, this.vehicleView);
					}

				}
			}
		}
	}

	/**
	 * For non-boss waves after the intro. data[1] is the enemy's stop x, data[7] its start delay
	 * in ms and data[15] its speed in thousandths of 50 px a tick, so data[15] = 200 moves it 10
	 * px per tick.
	 */
	private void updateEnemyMovement() {
		if(!this.waveActive) {
			if(this.waveType != 2) {
				if(!this.enemies.isEmpty()) {
					for(int index = 0; index < this.enemies.size(); ++index) {
						GameObject enemy = this.enemies.get(index);
						short targetX = enemy.data[1];
						short startDelay = enemy.data[7];
						if(this.spawnTime >= startDelay && enemy.x < targetX - enemy.width / 2) {
							enemy.x = 50.0F * (enemy.data[15] / 1000.0F) + enemy.x;
						} else if(this.tutorialActive && GameData.saveData.getTutorialStep() == 4 && !this.step5View.isVisible()) {
							this.step5View.setVisible(true);
							SoundPlayer.play("radio_coverme.ogg");
						}

						// Once an enemy's centre reaches its stop x it stays there, and
						// EffectManager.advanceCharge runs for it on every tick against the
						// vehicle.
						if(enemy.x >= targetX - enemy.width / 2) {
							EffectManager.advanceCharge(enemy, this.vehicleView);
							if(this.tutorialActive && this.waveIndex == 2 && GameData.saveData.getTutorialStep() == 7) {
								this.step8View.setVisible(true);
							}

							if(this.tutorialActive && this.waveIndex == 3 && GameData.saveData.getTutorialStep() == 8) {
								this.step9View.setVisible(true);
								this.gameActive = false;
								GameData.saveData.setGrenadeCount(GameData.saveData.getGrenadeCount() + 1);
								this.refreshGrenadeCount();
							}
						}

						// Keeps the overlay that createEnemyViews made for this enemy aligned with
						// it.
						if(touchReactions.containsKey(enemy.id)) {
							touchReactions.get(enemy.id).syncPosition(enemy);
						}
					}

				}
			}
		}
	}

	/**
	 * Overlays use animation action 2 and are keyed by enemy id. Entries from earlier waves stay
	 * in the map until init clears it.
	 */
	private void createEnemyViews() {
		Iterator<GameObject> iterator = this.enemies.iterator();

		while(iterator.hasNext()) {
			GameObject enemy = iterator.next();
			Node reaction = new Node(null);
			reaction.copyFrom(enemy);
			((AnimationRenderer) reaction.renderer).setAction((short) 2);
			((AnimationRenderer) reaction.renderer).play((byte) 4, new short[] { (short) 0 });
			touchReactions.put(enemy.id, reaction);
		}

	}

	static void incrementShotCount() {
		++shotCount;
	}

	/**
	 * Rebuilt for each boss wave, with each controller built from the boss's data[9].
	 */
	private void loadBossList() {
		if(this.waveType == 2) {
			shooters.clear();

			List<GameObject> bosses = this.enemiesByWave.get(this.waveIndex);
			for(int i = 0; i < bosses.size(); i++) {
				shooters.add(new EnemyController(bosses.get(i).data[9]));
			}
		}
	}

	/**
	 * Holds the list lock for the whole pass, so draw and fire cannot change the list mid-loop.
	 * Decrementing i after a removal keeps the next projectile from being skipped.
	 */
	private void updateProjectiles() {
		synchronized(projectiles) {
			for(int i = 0; i < projectiles.size(); i++) {
				Projectile projectile = projectiles.get(i);
				projectile.grow();
				if(projectile.isFinished()) {
					SoundPlayer.play("ui_hit.wav");
					projectiles.remove(projectile);
					--i;
					this.shakeWalls();
					this.playerHurtView.setVisible(true);
					((AnimationRenderer) this.playerHurtView.renderer).play((byte) 2, new short[] { (short) 0 });
					this.playerHurtView.setEventListener(2, new HurtAnimListener(this));
					// Life frame follows damage taken. With 2 hits left, 5 - 2 selects frame 3.
					--this.remainingHits;
					((AnimationRenderer) this.playerLifeView.renderer).play((byte) 4, new short[] { (short) (5 - this.remainingHits) });
				}
			}
		}
	}

	/**
	 * A drop that passes the left edge is parked at the right edge on its lane and its data[3] is
	 * restored to data[13], the same current and total pair that updateBossHp reads. It can then
	 * be launched again.
	 */
	private void updateDrops() {
		if(!this.dropList.isEmpty()) {
			for(int i = 0; i < this.dropList.size(); ++i) {
				GameObject drop = this.dropList.get(i);
				// Drops drift left by moveSpeed, 3 px per tick.
				drop.x = moveSpeed + drop.x;
				if(drop.x <= -drop.width) {
					this.dropList.remove(drop);
					moveOffscreen(drop);
					if(drop.data[3] < drop.data[13]) {
						drop.data[3] = drop.data[13];
					}

					EffectManager.hideHealthBars(drop);
				}
			}

		}
	}

	/**
	 * Weights are laid end to end across 0 to 999. With weights 300 and 200, rolls 0 to 299 pick
	 * the first drop, rolls 300 to 499 the second, and rolls 500 to 999 return null, so no drop
	 * launches that time.
	 */
	private GameObject pickRandomDrop() {
		int roll = randomInt(1000);
		int rangeStart = 0;
		GameObject selected = null;
		for(int i = 0; i < randomDrops.size(); i++) {
			GameObject target = randomDrops.get(i);
			short chance = target.data[12];
			if(roll >= rangeStart && roll < chance + rangeStart) {
				selected = target;
				break;
			}

			rangeStart += chance;
		}

		return selected;
	}

	/**
	 * 换弹；没有备用子弹时打开购买
	 */
	final void reloadWeapon() {
		// An empty reserve opens a purchase, product 3 for weapon 8 and product 1 otherwise. A
		// reload starts only when none is already animating and the magazine is not full.
		if(this.currentWeapon.getAmmo() == 0) {
			if(this.weaponIndex == 8) {
				CSActivity.purchaseItem(3);
			} else {
				CSActivity.purchaseItem(1);
			}

			this.aiming = false;
		} else if(!this.reloadAnimationView.isVisible() && this.currentWeapon.getLoaded() < this.currentWeapon.getCapacity()) {
			// Lowering the hand and clearing gameActive blocks aiming and crosshair dragging until
			// ReloadEndListener handles the animation's end event. The frame duration is 1340
			// divided by reload speed, so a speed of 670 gives 2.0.
			this.animateHand(GameConfig.CONF_SCREEN_HEIGHT);
			this.aiming = false;
			this.gameActive = false;
			SoundPlayer.play(this.reloadSound);
			this.reloadAnimationView.setVisible(true);
			this.currentCross.setVisible(false);
			short[] frames = new short[] { (short) 0 };
			((AnimationRenderer) this.reloadAnimationView.renderer).play((byte) 4, frames);
			frames = new short[] { (short) 1 };
			((AnimationRenderer) this.reloadAnimationView.renderer).play((byte) 2, frames);
			((AnimationRenderer) this.reloadAnimationView.renderer).setFrameDuration(1340.0F / this.currentWeapon.getReloadSpeed());
			this.reloadAnimationView.setEventListener(2, new ReloadEndListener(this));
		}

	}

	/**
	 * Needs at least one grenade, no grenades already in flight, and at least one enemy or drop.
	 * With no grenades, a purchase opens except during the tutorial.
	 */
	private void throwGrenade() {
		if(GameData.saveData.getGrenadeCount() > 0) {
			if(!this.grenadesFlying && (!this.enemies.isEmpty() || !this.dropList.isEmpty())) {
				SoundPlayer.play("radio_fireinthehole.ogg");
				List<Node> targets = new ArrayList<Node>();
				targets.addAll(this.enemies);
				targets.addAll(this.dropList);

				for(int i = 0; i < targets.size(); ++i) {
					Node target = targets.get(i);
					Node marker = new Node(null);
					marker.setRenderer(RendererFactory.createAnimation("UI_game", 39));
					((AnimationRenderer) marker.renderer).play((byte) 4, new short[] { (short) 0 });
					marker.setPosition(target.getCenterX(), target.getCenterY());
					marker.setScale(3.0F, 3.0F);
					this.grenadeMarkers.add(marker);
					Node grenade = new Node(null);
					grenade.setRenderer(RendererFactory.createAnimation("UI_game", 20));
					grenade.setPosition(-400.0F, 0.0F);
					grenade.setScale(3.0F, 3.0F);
					// Flight time scales with the Manhattan distance from (427, 480) divided by
					// 907. A target at (227, 180) gives (200 + 300) / 907 ≈ 0.55, or about 1.93 s
					// of scaling from 3 down to 0.5.
					float distance = (Math.abs(target.x - 427.0F) + Math.abs(target.y - 480.0F)) / 907.0F;
					Tween.to(grenade, 1, 3.5F * distance).target(0.5F, 0.5F).start(Globals.tweenManager);

					((AnimationRenderer) grenade.renderer).setFrameDuration(0.2F);
					// The path is built relative to (427, 480) with y pointing up. run converts
					// each point back by adding 427 to x and subtracting y from 480. The path is
					// stored under the same index as this target's grenade and marker.
					List<float[]> curve = GameData.buildCurvePoints(target.getCenterX() - 427.0F, 480.0F - target.getCenterY());
					this.grenadeFlights.add(grenade);
					this.grenadePaths.put(i, curve);
				}

				// Set once every target has its marker, grenade and path, since the logic thread
				// starts the sequence as soon as it sees the flag.
				this.grenadesFlying = true;
				GameData.decreaseGrenades();
				this.refreshGrenadeCount();
			}
		} else if(!this.tutorialActive) {
			CSActivity.purchaseItem(2);
		}

	}

	/**
	 * data[20] holds a sound id, and 0 means none. This runs once when each wave intro ends.
	 */
	private void playWaveSounds() {
		for(int i = 0; i < this.enemies.size(); ++i) {
			short sound = this.enemies.get(i).data[20];
			if(sound != 0) {
				playSound(sound);
			}
		}

	}

	/**
	 * Called once from init. The key order of the saved map becomes the weapon cycling order.
	 */
	private void collectWeaponIds() {
		Iterator<Integer> iterator = ((Set<Integer>) GameData.saveData.getWeapons().keySet()).iterator();

		while(iterator.hasNext()) {
			int weaponId = iterator.next().intValue();
			this.weaponIds.add(Integer.valueOf(weaponId));
		}

	}

	/**
	 * 重新设置声音
	 */
	private void loadWeaponSounds() {
		this.fireSound = GameData.getFireSound(this.weaponIndex);
		this.reloadSound = GameData.getReloadSound(this.weaponIndex);
	}

	/**
	 * Saving the old crosshair's position makes the newly chosen one appear at the same place.
	 * Index -1 uses cross1, weapon 8 uses cross3, and all other weapons use cross2.
	 */
	private void selectCrossView() {
		if(this.currentCross != null) {
			this.savedCrossX = this.currentCross.x;
			this.savedCrossY = this.currentCross.y;
		}

		if(this.weaponIndex == -1) {
			this.cross1View.setVisible(true);
			this.cross2View.setVisible(false);
			this.cross3View.setVisible(false);
			this.currentCross = this.cross1View;
		} else if(this.weaponIndex == 8) {
			this.cross3View.setVisible(true);
			this.cross1View.setVisible(false);
			this.cross2View.setVisible(false);
			this.currentCross = this.cross3View;
		} else {
			this.cross2View.setVisible(true);
			this.cross1View.setVisible(false);
			this.cross3View.setVisible(false);
			this.currentCross = this.cross2View;
		}

		if(this.savedCrossX != -1.0F && this.savedCrossY != -1.0F) {
			this.currentCross.setPosition(this.savedCrossX, this.savedCrossY);
		}

	}

	/**
	 * Ignored while a reload is animating. The hand drops out of view, and WeaponSwitchCallback
	 * runs when it finishes.
	 */
	private void switchWeapon() {
		if(!this.reloadAnimationView.isVisible()) {
			SoundPlayer.play("ui_selectweapon.ogg");
			Tween.to(this.handView, 0, 0.2F).target(this.handView.x, GameConfig.CONF_SCREEN_HEIGHT).start(Globals.tweenManager).setCallback(new WeaponSwitchCallback(this));
			int next;
			if(this.weaponIds.size() > 1) {
				// Steps to the next id and wraps around. With ids [-1, 0, 8] and weapon 8
				// equipped, the next position 3 passes the end and becomes 0, so -1 is chosen. An
				// id not in the list makes indexOf return -1 and selects position 0.
				next = this.weaponIds.indexOf(this.weaponIndex) + 1;
				if(next > this.weaponIds.size() - 1) {
					next = 0;
				}

				this.weaponIndex = this.weaponIds.get(next);
				this.currentWeapon = (StatsData) GameData.saveData.getWeapons().get(this.weaponIndex);
			}

			this.updateWeaponIcon();
			this.refreshRestBullets();
			this.updateChargeBullets();
			this.updateGunNameView();
			this.selectCrossView();
			this.loadWeaponSounds();
			GameData.saveGame();
		}

	}

	/**
	 * Must run before spawnDropAt, which reads the ten entries by index. Clearing first keeps the
	 * pool at ten entries when a new scene starts.
	 */
	private void initDrops() {
		dropTemplate = (MoneyDrop) this.findChild("gameform_drop");
		dropPool.clear();

		for(int i = 0; i < 10; ++i) {
			MoneyDrop drop = new MoneyDrop(this);
			drop.copyFrom(dropTemplate);
			drop.setVisible(false);

			dropPool.add(drop);
		}

	}

	private static void initPickups() {
		pickupPool.clear();

		for(int i = 0; i < 5; ++i) {
			Node pickup = new Node(null);
			pickup.setRenderer(RendererFactory.createAnimation("UI_game", 25));
			pickup.setVisible(false);

			pickupPool.add(pickup);
		}

	}

	/**
	 * Returns the slope angle in degrees, between -90 and 90, without telling the quadrants apart.
	 * Equal x values give ±90, and identical points give NaN.
	 */
	private static double angleBetween(float x1, float y1, float x2, float y2) {
		return Math.toDegrees(Math.atan((y1 - y2) / (x1 - x2)));
	}

	final void layoutCrossParts(float scale, Node part1, Node part2, Node part3, Node part4) {
		// Each corner part is pushed out from the crosshair centre by (its size + 3) × scale. For
		// a 10 px part at scale 2, the left parts sit at centre - 26 on x.
		part1.setPosition((float) (this.currentCross.width / 2) - (float) (part1.width + 3) * scale, (float) (this.currentCross.height / 2) - (float) (part1.height + 3) * scale);
		part2.setPosition((float) (this.currentCross.width / 2) + (float) (part2.width + 3) * scale - (float) part2.width, (float) (this.currentCross.height / 2) - (float) (part2.height + 3) * scale);
		part3.setPosition((float) (this.currentCross.width / 2) - (float) (part3.width + 3) * scale, (float) (this.currentCross.height / 2) + (float) (part3.height + 3) * scale - (float) part3.height);
		part4.setPosition((float) (this.currentCross.width / 2) + (float) (part4.width + 3) * scale - (float) part4.width, (float) (this.currentCross.height / 2) + (float) (part4.height + 3) * scale - (float) part4.height);
	}

	public static void playDeathSound(Sprite object) {
		// data[18] holds the death sound id, and 0 means none.
		short sound = object.data[18];
		if(sound != 0) {
			playSound(sound);
		}

	}

	private void showTip(short tip) {
		((AnimationRenderer) this.tipView.renderer).setAction(tip);
		Tween.to(this.tipView, 0, 1.0F).target(-96.0F, this.tipView.y).start(Globals.tweenManager);
		(new Timer()).schedule(new TipHideTask(this), 2800L);
	}

	public static int randomInt(int bound) {
		// Returns a value from 0 to bound - 1, and 0 whenever random is null. nextInt throws if
		// bound is not positive.
		return random != null ? random.nextInt(bound) : 0;
	}

	private void animateHand(float targetY) {
		Tween.to(this.handView, 0, 0.1F).target(this.handView.x, targetY).start(Globals.tweenManager);
	}

	public static void playEnemyAttack(GameObject object) {
		playSound(object.data[19]);
	}

	private boolean checkFireTouch(int touchX, int touchY, int pointer) {
		return this.checkTouchOnView(touchX, touchY, this.fireView, pointer);
	}

	private static void playSound(int soundId) {
		// Ids with no entry in GameData.soundFileNames play nothing.
		String fileName = (String) GameData.soundFileNames.get(soundId);
		if(fileName != null) {
			SoundPlayer.play(fileName);
		}

	}

	private void addPendingObject(GameObject object) {
		this.pendingObjects.add(object);
	}

	/**
	 * 拾取图标：动画期间显示，结束后移除
	 */
	public final void showPickupIcon(Sprite icon) {
		this.pickupIcons.add(icon);
	}

	public final void hidePickupIcon(Sprite icon) {
		this.pickupIcons.remove(icon);
	}

	private boolean checkGrenadeTouch(int touchX, int touchY, int pointer) {
		return this.checkTouchOnView(touchX, touchY, this.grenadeView, pointer);
	}

	/**
	 * Clears running so run exits after its current tick. The false it returns never varies.
	 */
	static boolean stopRunning(GameScene scene) {
		scene.running = false;
		return false;
	}

	/**
	 * 重新设置Money
	 */
	public static void refreshMoneyLabel() {
		// The value shown comes from getMaxEnergy.
		int money = GameData.saveData.getMaxEnergy();
		if(moneyLabel != null && moneyLabel.renderer != null) {
			((TextRenderer) moneyLabel.renderer).setText("" + money);
		}

	}

	private void startAiming(int pointer) {
		this.aiming = true;
		this.aimPointerId = pointer;
	}

	static void activateVsMode(GameScene scene) {
		// Only acts after setVsMode has been called. It swaps the car HP bar for the player life
		// view and, before tutorial step 11, shows step 11 and freezes input and timers.
		if(scene.vsMode) {
			GameData.showMessage(GameConfig.platform.equals("google") ? "Activate VS Mode" : "\u542f\u52a8VS\u6a21\u5f0f");
			scene.carHpBarGroup.setVisible(false);
			scene.playerLifeView.setVisible(true);
			if(GameData.saveData.getTutorialStep() < 11) {
				scene.step11View.setVisible(true);
				scene.inputEnabled = false;
				scene.pauseTimers();
			}
		}
	}

	private static void moveOffscreen(GameObject sprite) {
		// Parks the sprite at the right screen edge, vertically centred on its lane y in data[2].
		sprite.setPosition(GameConfig.CONF_SCREEN_WIDTH, sprite.data[2] - sprite.height / 2);
	}

	private boolean checkWeaponBarTouch(int touchX, int touchY, int pointer) {
		return this.checkTouchOnView(touchX, touchY, this.weaponBarView, pointer);
	}

	public static void decrementEnemyCount() {
		--enemyCount;
	}

	private void setTouchIdIfNone(int pointer) {
		// Only the first pointer is recorded, and only while gameActive, so a second finger cannot
		// take over the crosshair.
		if(this.gameActive && this.touchId == noTouch) {
			this.touchId = pointer;
		}

	}

	public static void refreshEnemyCount() {
		if(enemyCount < 0) {
			enemyCount = 0;
		}

		((TextRenderer) enemyCountLabel.renderer).setText("" + enemyCount);
	}

	private void releaseTouch(int pointer) {
		if(pointer == this.touchId) {
			this.touchId = noTouch;
		}

	}

	/**
	 * 重新设置车HP
	 */
	public static void refreshCarHp() {
		// Negative HP shows as 0. The total comes from maxHpByLevel at the car's upgrade level 0.
		int current = GameData.saveData.getCar().getHp();
		int hp = current < 0 ? 0 : current;
		int limit = UpgradeData.maxHpByLevel[GameData.saveData.getCar().getUpgradeLevels()[0]];
		((TextRenderer) carHpCurrentLabel.renderer).setText(String.valueOf(hp));
		((TextRenderer) carHpTotalLabel.renderer).setText(String.valueOf(limit));
	}

	/**
	 * 车HP百分数
	 */
	public static void refreshCarHpBar() {
		if(carHpBar != null && carHpBar.renderer != null) {
			UpgradeData car = GameData.saveData.getCar();
			int hp = car.getHp();
			if(hp <= 0) {
				carHpBar.setVisible(false);
			} else {
				carHpBar.setVisible(true);
				// maxHpByLevel indexed by car level is used as the car's maximum HP, here and in
				// refreshCarHp.
				float percent = (float) hp / UpgradeData.maxHpByLevel[car.getUpgradeLevels()[0]];
				// Scales the bar and shifts it left by half the width it lost. At 300 of 400 HP,
				// percent is 0.75 and the shift is width × 0.125. A bar at or below 40% plays a
				// different mode with a 0.1 frame duration.
				carHpBar.setScale(percent, 1.0F);
				carHpBar.setPosition(carHpBar.originX - carHpBar.width * (1.0F - percent) / 2.0F, carHpBar.getPositionY());
				if(percent > 0.4) {
					((AnimationRenderer) carHpBar.renderer).play((byte) 4, new short[] { (short) 0 });
				} else {
					((AnimationRenderer) carHpBar.renderer).play((byte) 1, new short[] { (short) 0 });
					((AnimationRenderer) carHpBar.renderer).setFrameDuration(0.1F);
				}
			}
		}

	}

	static Node clearRocket(GameScene scene) {
		scene.rocketView = null;
		return null;
	}

	static void hideReloadAnimation(GameScene scene) {
		scene.reloadAnimationView.setVisible(false);
	}

	public static Map<Integer, Node> getTouchReactions() {
		return touchReactions;
	}

	static void showCross(GameScene scene) {
		scene.currentCross.setVisible(true);
	}

	public static void incrementKillCount() {
		killCount++;
	}

	public static int getKillCount() {
		return killCount;
	}

	public static void incrementHitCount() {
		hitCount++;
	}

	static void enableAiming(GameScene scene) {
		scene.gameActive = true;
	}

	/**
	 * 命中率（百分比）
	 */
	public static int hitPercent() {
		// Hits divided by shots. shotCount goes up once for each bullet and each turret shot,
		// and hitCount goes up on hits. For example, 30 of 40 gives 75. With no shots, 0/0
		// gives NaN, and the cast turns that into 0.
		return (int) (100.0F * ((float) hitCount / shotCount));
	}

	/**
	 * 开火：扩大准心、发射子弹或火箭弹，并播放枪口和弹壳动画
	 */
	static void fire(GameScene scene) {
		// Does nothing unless aiming with a weapon selected. An empty magazine starts a reload
		// instead of a shot.
		if(scene.aiming && scene.currentWeapon != null) {
			if(scene.currentWeapon.getLoaded() > 0) {
				SoundPlayer.play(scene.fireSound);
				if(scene.weaponIndex == -1) {
					if(scene.zoomScale < scene.maxZoom && scene.currentCross != null) {
						// With a spreadIncrease of 250, each shot adds 0.25 to the spread until it
						// reaches maxZoom.
						scene.zoomScale += scene.currentWeapon.getSpreadIncrease() / 1000.0F;
						if(scene.zoomScale > scene.maxZoom) {
							scene.zoomScale = scene.maxZoom;
						}

						scene.layoutCrossParts(scene.zoomScale, scene.cross1Part1, scene.cross1Part2, scene.cross1Part3, scene.cross1Part4);
					}
				} else if(scene.weaponIndex != 8 && scene.zoomScale < scene.maxZoom && scene.currentCross != null) {
					scene.zoomScale += scene.currentWeapon.getSpreadIncrease() / 1000.0F;
					if(scene.zoomScale > scene.maxZoom) {
						scene.zoomScale = scene.maxZoom;
					}

					scene.cross2Zoomable.scaleAround(scene.currentCross.width / 2, scene.currentCross.height / 2, scene.zoomScale, scene.zoomScale);
					scene.placeCrossParts(scene.zoomScale, scene.cross2Part1, scene.cross2Part2, scene.cross2Part3, scene.cross2Part4);
				}

				// Weapon 8 fires a rocket. It does not widen the crosshair, is not counted in
				// shotCount, and always uses hand frame offset 0.
				if(scene.weaponIndex == 8) {
					scene.rocketView = new Node(null);
					scene.rocketView.setRenderer(RendererFactory.createAnimation("9_RPG6", 5));
					scene.rocketView.setScale(2.5F, 2.5F);
					((AnimationRenderer) scene.rocketView.renderer).setFrameDuration(0.1F);
					scene.rocketView.setPosition(100.0F + scene.handView.x, scene.handView.y);
					Tween.to(scene.rocketView, 1, 1.4F).target(1.0F, 1.0F).start(Globals.tweenManager);
					Tween.to(scene.rocketView, 0, 1.5F).target(scene.currentCross.getCenterX(), scene.currentCross.getCenterY())
							.start(Globals.tweenManager).setCallback(new RocketHitCallback(scene));
				} else {
					// The pistol's base radius is 3 px, and other weapons use half the zoomable
					// ring's width. The radius is multiplied by zoomScale, so a 40 px ring at zoom
					// 1.5 gives a spread of 30 px.
					int spreadRadius;
					if(scene.currentWeapon.getName().equals("pistol")) {
						spreadRadius = 3;
					} else {
						spreadRadius = 0;
						if(scene.cross2Zoomable != null) {
							spreadRadius = scene.cross2Zoomable.width / 2;
						}
					}

					int spread = (int) (spreadRadius * scene.zoomScale);
					int centerX = (int) scene.currentCross.getCenterX();
					int centerY = (int) scene.currentCross.getCenterY();
					int[] hitPoint = new int[2];
					// The impact lands at a random angle from 0 to 360 degrees and a random
					// distance from 0 to spread from the crosshair centre.
					int angle = randomInt(361);
					int distance = randomInt(spread + 1);
					hitPoint[0] = (int) (centerX + distance * Math.sin(Math.PI * angle / 180.0));
					hitPoint[1] = (int) (centerY + distance * Math.cos(Math.PI * angle / 180.0));
					ItemEffect shot = new ItemEffect((short) scene.currentWeapon.getDamage());
					scene.activeShots.add(shot);
					shot.setPosition(hitPoint[0], hitPoint[1]);
					// The same shot is tested against drops first, then enemies, then incoming
					// projectiles under the projectile lock, and finally the pickup pool.
					shot.checkHits(scene.dropList, false);
					shot.checkHits(scene.enemies, true);
					synchronized(projectiles) {
						shot.collect(projectiles);
					}
					shot.applyBonus(pickupPool, scene);
					shotTimer.schedule(new ShotEndTask(scene), 700L);
					incrementShotCount();
				}

				// Both the magazine and the total ammo go down, since refreshRestBullets shows
				// total minus loaded as the reserve.
				scene.currentWeapon.consumeLoaded();
				scene.currentWeapon.consumeAmmo();
				scene.updateChargeBullets();
				if(scene.handView != null && scene.handView.renderer != null) {
					int frameOffset;
					if(scene.weaponIndex != 8) {
						frameOffset = randomInt(2);
					} else {
						frameOffset = 0;
					}

					// The hand action is 4, plus a random 0 or 1 except for weapon 8, plus twice
					// the lowest part level. Part 1 with a random 1 selects action 7.
					int part = GameData.getLowestPartLevel(scene.currentWeapon);
					AnimationRenderer handRenderer = (AnimationRenderer) scene.handView.renderer;
					frameOffset += 4;
					handRenderer.setAction((short) (frameOffset + part * 2));
					((AnimationRenderer) scene.handView.renderer).play((byte) 2, new short[] { (short) 0 });
				}

				if(scene.bulletShellView != null) {
					Node shell = ObjectPool.obtain(scene.bulletShellView);
					if(shell != null) {
						((AnimationRenderer) shell.renderer).setAction((short) (randomInt(2) + 3));
						((AnimationRenderer) shell.renderer).setFrameDuration(0.3F);
						((AnimationRenderer) shell.renderer).play((byte) 2, new short[] { (short) 0 });
						// The shell starts at (effectX, effectY), that is (190, 20), from the hand.
						shell.setPosition(scene.effectX + scene.handView.x, scene.effectY + scene.handView.y);
						scene.shellViews.add(shell);
						shell.setEventListener(2, new ShellEndListener(scene, shell));
					}
				}

				// Sleeps the calling thread for the weapon's fire delay, which paces repeated
				// calls from that thread.
				if(scene.currentWeapon != null) {
					long delay = scene.currentWeapon.getFireDelay();
					try {
						Thread.sleep(delay);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} else {
				scene.reloadWeapon();
			}
		}
	}

	static boolean resetMarkersTweened(GameScene scene) {
		scene.markersTweened = false;
		return false;
	}

	static boolean markGrenadesReady(GameScene scene) {
		scene.grenadesReady = true;
		return true;
	}

	static void fadeGrenadeMarkers(GameScene scene) {
		// Marker nodes are also shown by draw and hidden by run when their path ends.
		for(Node target : scene.grenadeMarkers) {
			((AnimationRenderer) target.renderer).play((byte) 1, new short[] { (short) 0 });
			((AnimationRenderer) target.renderer).setFrameDuration(0.2F);
		}
	}

	@Override
	public final void draw(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, float offsetX, float offsetY) {
		int dropIndex = 0;
		// The layout's resources load on the first draw call, on the render thread.
		if(!layout.prepared) {
			layout.prepared = true;
			LayoutLoader.load(layout.resources);
		}

		layout.background.draw(batch);
		// Objects coded 0 to 5 are skipped here because the scene draws them itself below, in its
		// own order.
		for(GameObject object : layout.objects) {
			if(object.active && (object.data == null || object.data[0] != 2 && object.data[0] != 3 && object.data[0] != 4
					&& object.data[0] != 5 && object.data[0] != 0 && object.data[0] != 1)) {
				object.draw(batch, object.x - offsetX, object.y - offsetY);
			}
		}

		for(GameObject object : layout.foregroundObjects) {
			object.draw(batch, object.x - offsetX, object.y - offsetY);
		}

		// Draw order sets the layering: background, far ground pair, near ground pair, vehicle,
		// then pickups, enemies and overlays. The crosshair comes last so it is drawn on top.
		if(backgroundView != null) {
			backgroundView.draw(batch, backgroundView.x, backgroundView.y);
		}

		if(wallLeft2 != null && wallRight2 != null) {
			wallLeft2.draw(batch, wallLeft2.x, wallLeft2.y);
			wallRight2.draw(batch, wallRight2.x, wallRight2.y);
		}

		if(wallLeft1 != null && wallRight1 != null) {
			wallLeft1.draw(batch, wallLeft1.x, wallLeft1.y);
			wallRight1.draw(batch, wallRight1.x, wallRight1.y);
		}

		if(vehicleView != null) {
			vehicleView.draw(batch, vehicleView.x, vehicleView.y);
		}

		// 地形滚动，两块首尾相接循环
		if(wallsScrolling2 && wallLeft1 != null && wallRight1 != null) {
			// The near ground moves 6 px per frame and the far ground 2 px per frame. Because this
			// runs on the render thread, scroll speed follows the frame rate.
			wallLeft1.x = wallLeft1.x - 6.0F;
			wallRight1.x = wallRight1.x - 6.0F;
			shakeWalls();
			// Once the trailing piece reaches the lead's start x, the lead jumps to the trailing
			// piece's start, which is the lead's width - 5. With a width of 860, the jump happens
			// after about 143 frames and the piece lands at 855.
			if(wallRight1.x > wallLeft1.x && wallRight1.x <= wallLeft1.originX) {
				wallLeft1.x = wallRight1.originX;
			} else if(wallLeft1.x > wallRight1.x && wallLeft1.x <= wallLeft1.originX) {
				wallRight1.x = wallRight1.originX;
			}
		}

		if(wallsScrolling2 && wallLeft2 != null && wallRight2 != null) {
			wallLeft2.x = wallLeft2.x - 2.0F;
			wallRight2.x = wallRight2.x - 2.0F;
			if(wallRight2.x > wallLeft2.x && wallRight2.x <= wallLeft2.originX) {
				wallLeft2.x = wallRight2.originX;
			} else if(wallLeft2.x > wallRight2.x && wallLeft2.x <= wallLeft2.originX) {
				wallRight2.x = wallRight2.originX;
			}
		}

		if(!pickupPool.isEmpty()) {
			for(Node pickup : pickupPool) {
				if(pickup.isVisible()) {
					pickup.draw(batch, pickup.x, pickup.y);
				}
			}
		}

		if(!pendingObjects.isEmpty()) {
			for(int i = 0; i < pendingObjects.size(); i++) {
				GameObject object = pendingObjects.get(i);
				object.draw(batch, object.x - offsetX, object.y - offsetY);
			}
		}

		for(Sprite icon : pickupIcons) {
			icon.draw(batch, icon.x, icon.y);
		}

		drawLayout(batch, offsetX, offsetY);
		EffectManager.drawHealthBars(batch, enemies, dropList);
		if(!touchReactions.isEmpty()) {
			Iterator<Integer> iterator = touchReactions.keySet().iterator();
			while(iterator.hasNext()) {
				Node reaction = touchReactions.get(iterator.next());
				if(reaction != null) {
					reaction.draw(batch, reaction.x, reaction.y);
				}
			}
		}

		// The turret impact is drawn until it reports isTriggered, and then it is dropped.
		if(turretShot != null) {
			turretShot.draw(batch, turretShot.x, turretShot.y);
			if(turretShot.isTriggered()) {
				turretShot = null;
			}
		}

		if(turretFireView != null && turretFireView.isVisible()) {
			turretFireView.draw(batch, turretFireView.x, turretFireView.y);
		}

		// Each shared list is drawn under its own lock because the logic thread, fire and the
		// timer tasks also change these lists.
		synchronized(grenadeMarkers) {
			for(int i = 0; i < grenadeMarkers.size(); i++) {
				Node target = grenadeMarkers.get(i);
				if(target.isVisible()) {
					target.draw(batch, target.x, target.y);
				}
			}
		}

		synchronized(shellViews) {
			for(int i = 0; i < shellViews.size(); i++) {
				Node shell = shellViews.get(i);
				shell.draw(batch, shell.x, shell.y);
			}
		}

		synchronized(activeShots) {
			for(int i = 0; i < activeShots.size(); i++) {
				ItemEffect shot = activeShots.get(i);
				shot.draw(batch, shot.x, shot.y);
				if(shot.isTriggered()) {
					activeShots.remove(shot);
				}
			}
		}

		synchronized(projectiles) {
			for(int i = 0; i < projectiles.size(); i++) {
				Node projectile = projectiles.get(i);
				projectile.draw(batch, projectile.x, projectile.y);
			}
		}

		synchronized(grenadeFlights) {
			for(Node flight : grenadeFlights) {
				if(flight.isVisible()) {
					flight.draw(batch, flight.x, flight.y);
				}
			}
		}

		if(!dropPool.isEmpty()) {
			for(; dropIndex < dropPool.size(); dropIndex++) {
				MoneyDrop drop = dropPool.get(dropIndex);
				if(drop.isVisible()) {
					drop.draw(batch, drop.x, drop.y);
				}
			}
		}

		if(rocketView != null) {
			rocketView.draw(batch, rocketView.x, rocketView.y);
		}

		if(this.currentCross != null && this.currentCross.isVisible()) {
			Node cross = this.currentCross;
			cross.draw(batch, cross.getDrawX(), cross.getDrawY());
		}
	}

	@Override
	public final boolean touchDown(float screenX, float screenY, int pointer, int button) {
		// Converts to the game's coordinate scale before any hit tests.
		int touchX = (int) (Globals.scaleX * screenX);
		int touchY = (int) (Globals.scaleY * screenY);
		if(inputEnabled) {
			// At x 427 or less, touches go to pause, shop or crosshair drag. Past 427 they go to
			// fire (only while gameActive), grenade, reload, weapon switch, or else crosshair
			// drag.
			if(touchX <= 427) {
				if(checkTouchOnView(touchX, touchY, pauseView, pointer)) {
					FormManager.show(null, "pause");
				} else if(checkTouchOnView(touchX, touchY, shopView, pointer)) {
					pauseTimers();
					FormManager.show(null, "shop");
				} else {
					setTouchIdIfNone(pointer);
				}
			} else if(gameActive && checkFireTouch(touchX, touchY, pointer)) {
				startAiming(pointer);
			} else if(checkGrenadeTouch(touchX, touchY, pointer)) {
				throwGrenade();
			} else if(checkTouchOnView(touchX, touchY, reloadView, pointer)) {
				reloadWeapon();
			} else if(checkWeaponBarTouch(touchX, touchY, pointer)) {
				switchWeapon();
			} else {
				setTouchIdIfNone(pointer);
			}
		}

		// The tutorial checks below run even when inputEnabled is false, so each step view
		// responds only to its own button.
		if(tutorialActive && GameData.saveData.getTutorialStep() == 5) {
			setTouchIdIfNone(pointer);
		}

		if(tutorialActive && step7View.isVisible() && checkFireTouch(touchX, touchY, pointer)) {
			startAiming(pointer);
		}

		// Tutorial step 8 switches the weapon and turns input back on. It also zeroes the drag
		// sample so the next drag does not jump.
		if(tutorialActive && step8View.isVisible() && checkWeaponBarTouch(touchX, touchY, pointer)) {
			switchWeapon();
			step8View.setVisible(false);
			GameData.setTutorialStep((short) 8);
			inputEnabled = true;
			touchPosition[0] = 0;
			touchPosition[1] = 0;
		}

		if(tutorialActive && step9View.isVisible() && checkGrenadeTouch(touchX, touchY, pointer)) {
			GameData.setTutorialStep((short) 9);
			throwGrenade();
			step9View.setVisible(false);
			inputEnabled = false;
		}

		return super.touchDown(screenX, screenY, pointer, button);
	}

	@Override
	public final boolean touchDragged(int screenX, int screenY, int pointer) {
		// Only the pointer recorded in touchId moves the crosshair. The coordinates here are not
		// scaled the way touchDown scales them.
		if(pointer == touchId) {
			if(touchPosition[0] != 0 || touchPosition[1] != 0) {
				int deltaX = screenX - touchPosition[0];
				int deltaY = screenY - touchPosition[1];
				if(currentCross != null && gameActive) {
					currentCross.setPosition(currentCross.x + deltaX, deltaY + currentCross.y);
					// Keeps the crosshair between -width/2 and screen width - width/2 on x, and
					// between 0 and screen height - height on y, using the bounds set in init.
					if(currentCross.x > crossMaxX) {
						currentCross.x = crossMaxX;
					} else if(currentCross.x < crossMinX) {
						currentCross.x = crossMinX;
					}

					if(currentCross.y > crossMaxY) {
						currentCross.y = crossMaxY;
					} else if(currentCross.y < crossMinY) {
						currentCross.y = crossMinY;
					}

					// 教程：准心移到第一个敌人上时吸附并进入下一步
					if(tutorialActive && GameData.saveData.getTutorialStep() == 5
							&& Math.abs(currentCross.getCenterX() - 20.0F - enemies.get(0).getCenterX()) < 20.0F
							&& Math.abs(20.0F + currentCross.getCenterY() - enemies.get(0).getCenterY() - 35.0F) < 20.0F) {
						currentCross.setPosition(enemies.get(0).getCenterX() - currentCross.width / 2,
								enemies.get(0).getCenterY() - currentCross.height / 2);
						GameData.setTutorialStep((short) 6);
						releaseTouch(pointer);
						step6View.setVisible(false);
						step7View.setVisible(true);
					}
				}

				// The hand follows the drag horizontally, clamped to handMinX and handMaxX, only
				// while the crosshair is within the hand's range shifted by handCrossOffset.
				if(this.handView != null && currentCross != null && gameActive && currentCross.x >= handMinX - handCrossOffset
						&& currentCross.x <= handMaxX - handCrossOffset) {
					float handPosX = this.handView.x + deltaX;
					if(handPosX < handMinX) {
						handPosX = handMinX;
					} else if(handPosX > handMaxX) {
						handPosX = handMaxX;
					}

					this.handView.setPosition(handPosX, this.handView.y);
				}

				// 手臂朝向准心旋转
				if(this.handView != null && currentCross != null) {
					// targetAngle uses the fixed origins and baseAngle uses the crosshair's
					// current centre y. The arm's rotation is their difference, applied only while
					// baseAngle is above angleLimit.
					float crossCenterY = currentCross.originY + currentCross.height / 2;
					float handCenterY = handY + this.handView.height / 2;
					float crossCenterX = currentCross.originX + currentCross.width / 2;
					float handCenterX = handX + this.handView.width / 2;
					double targetAngle = angleBetween(handCenterX, handCenterY, crossCenterX, crossCenterY);
					double baseAngle = angleBetween(handCenterX, handCenterY, crossCenterX, currentCross.getCenterY());
					if(baseAngle > angleLimit) {
						this.handView.originX = this.handView.width / 2;
						this.handView.originY = this.handView.height / 2;
						this.handView.rotation = (float) (targetAngle - baseAngle);
					}
				}
			}

			// Recorded after processing so the next event's delta is measured from this one.
			touchPosition[0] = screenX;
			touchPosition[1] = screenY;
		}

		return super.touchDragged(screenX, screenY, pointer);
	}

	@Override
	public final boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// Clearing the sample makes the next drag by this pointer start fresh instead of measuring
		// from a stale position.
		if(touchId == pointer) {
			touchPosition[0] = 0;
			touchPosition[1] = 0;
		}

		releaseTouch(pointer);
		if(!touchViews.isEmpty() && touchViews.keySet().contains(pointer)) {
			MessageDialog.setState(touchViews.get(Integer.valueOf(pointer)), MessageDialog.STATE_NORMAL);
			touchViews.remove(Integer.valueOf(pointer));
		}

		if(aiming && aimPointerId == pointer) {
			aiming = false;
			aimPointerId = noTouch;
		}

		return super.touchUp(screenX, screenY, pointer, button);
	}

	@Override
	protected final void init() {
		super.init();
		// A destroyed car comes back with 400 HP at the start of the next level.
		if(GameData.saveData.getCar().getHp() <= 0) {
			GameData.saveData.getCar().setHp(400);
		}

		// Static counters and shared maps live longer than a single scene, so they are reset for
		// each level.
		killCount = 0;
		shotCount = 0;
		hitCount = 0;
		enemyCount = 0;
		touchReactions.clear();
		projectiles.clear();
		step4View = findChild("gameform_step4");
		step5View = findChild("gameform_step5");
		step6View = findChild("gameform_step6");
		step7View = findChild("gameform_step7");
		step8View = findChild("gameform_step8");
		step9View = findChild("gameform_step9");
		step10View = findChild("gameform_step10");
		step11View = findChild("gameform_step11");
		((AnimationRenderer) step6View.renderer).setFrameDuration(0.5F);
		if(GameData.saveData.getTutorialStep() < 9 && sceneName.equals("S101")) {
			tutorialActive = true;
			pauseTimers();
			inputEnabled = false;
			SoundPlayer.play("radio_okletusgo.ogg");
		}

		// Before tutorial step 9 the pistol, weapon -1, is forced. The saved weapons map must
		// contain that key, because its entry is dereferenced right away.
		if(GameData.saveData.getTutorialStep() < 9) {
			weaponIndex = -1;
		} else {
			weaponIndex = GameData.getEquippedGun();
		}

		currentWeapon = (StatsData) GameData.saveData.getWeapons().get(weaponIndex);
		loadWeaponSounds();
		currentWeapon.reload();
		// Every partially loaded weapon starts the level with a full magazine.
		Map weapons = GameData.saveData.getWeapons();
		for(Integer weaponId : (Set<Integer>) weapons.keySet()) {
			StatsData weapon = (StatsData) weapons.get(weaponId);
			if(weapon.getLoaded() < weapon.getCapacity()) {
				weapon.reload();
			}
		}

		// 按对象类型分类：0背景 1地面 2敌人 3随机掉落 4车辆 5远景
		for(GameObject object : layout.objects) {
			if(object instanceof GameObject && object.data != null) {
				switch(object.data[0]) {
				case 0:
					backgroundView = object;
					backgroundView.setPosition(-1.0F, 1.0F);
					continue;
				case 1:
					// The first ground object becomes the left piece at x 0 on the bottom edge,
					// and the next becomes the right piece 5 px short of the left's width. Their
					// starting positions are stored in originX and originY for the scroll wrap in
					// draw.
					if(wallLeft1 == null) {
						wallLeft1 = object;
						wallLeft1.x = 0.0F;
						wallLeft1.y = GameConfig.CONF_SCREEN_HEIGHT - wallLeft1.height;
						wallLeft1.originX = wallLeft1.x;
						wallLeft1.originY = wallLeft1.y;
						continue;
					}
					wallRight1 = object;
					wallRight1.x = wallLeft1.width - 5;
					wallRight1.y = GameConfig.CONF_SCREEN_HEIGHT - wallRight1.height;
					wallRight1.originX = wallRight1.x;
					wallRight1.originY = wallRight1.y;
					continue;
				case 2: {
					((AnimationRenderer) object.renderer).setFrameDuration(0.3F);
					// Enemies start just off the left edge at their lane y. data[6] % 100 picks
					// the wave, while data[6] / 100 later sets that wave's type.
					object.setPosition(-object.width - 2, object.data[2] - object.height / 2);
					short wave = (short) (object.data[6] % 100);
					List<GameObject> waveEnemies = enemiesByWave.get(wave);
					if(waveEnemies == null) {
						waveEnemies = new ArrayList<GameObject>();
					}
					waveEnemies.add(object);
					enemiesByWave.put(wave, waveEnemies);
					enemyCount++;
					addPendingObject(object);
					continue;
				}
				case 3: {
					((AnimationRenderer) object.renderer).setFrameDuration(0.3F);
					moveOffscreen(object);
					randomDrops.add(object);
					addPendingObject(object);
					continue;
				}
				case 4: {
					vehicleView = object;
					((AnimationRenderer) object.renderer).setFrameDuration(0.3F);
					UpgradeData car = GameData.saveData.getCar();
					int turretLevel = car.getUpgradeLevels()[1];
					// The vehicle's action combines both upgrade levels: level0 × 4 + level1, so
					// levels 2 and 1 give 9. With a turret present, a hidden overlay copy uses
					// action 15 + the turret level.
					short action = (short) (car.getUpgradeLevels()[0] * 4 + turretLevel);
					((AnimationRenderer) vehicleView.renderer).setAction(action);
					int turretAction = GameData.saveData.getCar().getUpgradeLevels()[1];
					if(turretAction > 0) {
						turretFireView = new Node(null);
						turretFireView.copyFrom(vehicleView);
						AnimationRenderer turretRenderer = (AnimationRenderer) turretFireView.renderer;
						turretAction += 15;
						turretRenderer.setAction((short) turretAction);
						turretFireView.setVisible(false);
					}
					vehicleView.setPosition(-vehicleView.width, object.data[2]);
					continue;
				}
				case 5:
					if(wallLeft2 == null) {
						wallLeft2 = object;
						wallLeft2.x = 0.0F;
						// The far ground sits 300 - 13 = 287 px higher than the near ground.
						wallLeft2.y = GameConfig.CONF_SCREEN_HEIGHT - wallLeft2.height - 300 + 13;
						wallLeft2.originX = wallLeft2.x;
						wallLeft2.originY = wallLeft2.y;
						continue;
					}
					wallRight2 = object;
					wallRight2.x = wallLeft2.width - 5;
					wallRight2.y = GameConfig.CONF_SCREEN_HEIGHT - wallRight2.height - 300 + 13;
					wallRight2.originX = wallRight2.x;
					wallRight2.originY = wallRight2.y;
					continue;
				default: {
					Log.e("objytpe", "unknown objtype");
					continue;
				}
				}
			}
		}

		// Sorting by y sets the draw order, so objects lower on screen are drawn later and appear
		// in front.
		sortByDepth(pendingObjects);
		if(!randomDrops.isEmpty()) {
			EffectManager.createHealthBars(randomDrops);
		}

		playerHurtView = findChild("gameform_playerhurt");
		playerLifeView = findChild("gameform_playerlife");
		((AnimationRenderer) playerLifeView.renderer).play((byte) 4, new short[] { (short) 0 });
		moneyLabel = findChild("gameform_money");
		refreshMoneyLabel();
		carHpBarGroup = findChild("gameform_carhpbar");
		carHpBar = carHpBarGroup.findChild("gameform_carhp");
		carHpCurrentLabel = carHpBarGroup.findChild("carhp_currentlife");
		carHpTotalLabel = carHpBarGroup.findChild("carhp_totallife");
		carHpBar.originX = carHpBar.x;
		refreshCarHpBar();
		refreshCarHp();
		cross1View = findChild("gameform_cross1");
		cross2View = findChild("gameform_cross2");
		cross3View = findChild("gameform_cross3");
		((AnimationRenderer) cross3View.renderer).play((byte) 4, new short[] { (short) 0 });
		selectCrossView();
		cross1Part1 = cross1View.findChild("cross1_part1");
		cross1Part2 = cross1View.findChild("cross1_part2");
		cross1Part3 = cross1View.findChild("cross1_part3");
		cross1Part4 = cross1View.findChild("cross1_part4");
		cross2Part1 = cross2View.findChild("cross2_part1");
		cross2Part2 = cross2View.findChild("cross2_part2");
		cross2Part3 = cross2View.findChild("cross2_part3");
		cross2Part4 = cross2View.findChild("cross2_part4");
		cross2Zoomable = cross2View.findChild("cross2_zoomable");
		if(currentCross != null) {
			currentCross.originX = currentCross.x;
			currentCross.originY = currentCross.y;
		}

		// Detached so the scene draws it itself, last in draw.
		detachChild(currentCross);
		shopView = findChild("gameform_shop");
		MessageDialog.setState(shopView, MessageDialog.STATE_NORMAL);
		tipView = findChild("gameform_tip");
		((AnimationRenderer) tipView.renderer).setFrameDuration(0.1F);
		fireView = findChild("gameform_fire");
		MessageDialog.setState(fireView, MessageDialog.STATE_NORMAL);
		grenadeView = findChild("gameform_grenade");
		MessageDialog.setState(grenadeView, MessageDialog.STATE_NORMAL);
		pauseView = findChild("gameform_pause");
		MessageDialog.setState(pauseView, MessageDialog.STATE_NORMAL);
		handView = findChild("gameform_hand");
		handX = handView.x;
		handY = handView.y;
		refreshGunName();
		if(handView != null) {
			bulletShellView = handView.findChild("hand_bulletshell");
			bulletShellView.setVisible(false);
		}

		reloadView = findChild("gameform_reload");
		MessageDialog.setState(reloadView, MessageDialog.STATE_NORMAL);
		weaponBarView = findChild("gameform_weaponbar");
		MessageDialog.setState(weaponBarView, MessageDialog.STATE_NORMAL);
		weaponIconView = findChild("gameform_weaponicon");
		updateWeaponIcon();
		gunNameView = findChild("gameform_gunname");
		updateGunNameView();
		chargeBulletView = findChild("gameform_chargebullet");
		updateChargeBullets();
		restBulletView = findChild("gameform_restbullet");
		refreshRestBullets();
		moveAreaView = findChild("gameform_movearea");
		((AnimationRenderer) moveAreaView.renderer).setFrameDuration(0.5F);
		reloadAnimationView = findChild("gameform_reloadanimation");
		enemyCountLabel = findChild("gameform_enemycount");
		refreshEnemyCount();
		grenadeCountLabel = findChild("gameform_grenadecount");
		refreshGrenadeCount();
		if(currentCross != null) {
			// Lets the crosshair centre reach the left and right screen edges, while the whole
			// crosshair stays within the screen vertically.
			crossMaxX = GameConfig.CONF_SCREEN_WIDTH - currentCross.width / 2;
			crossMinX = -currentCross.width / 2;
			crossMaxY = GameConfig.CONF_SCREEN_HEIGHT - currentCross.height;
			crossMinY = 0;
		}

		if(handView != null && moveAreaView != null) {
			handMinX = (int) moveAreaView.x;
			handMaxX = GameConfig.CONF_SCREEN_WIDTH - handView.width / 2;
		}

		if(handView != null && currentCross != null) {
			handCrossOffset = (int) Math.abs(handView.x - currentCross.x);
		}

		collectWeaponIds();
		initDrops();
		initPickups();
		// run is the logic loop, and FireThread runs on its own thread. The pickup timer fires
		// every 1000 ms and the turret timer every 2000 ms.
		new Thread(this).start();
		new Thread(new FireThread(this)).start();
		pickupTimerId = TimerManager.addEventListener(this, 1000, (byte) 2, 0, null);
		turretTimerId = TimerManager.addEventListener(this, 2000, (byte) 2, 0, null);
		// The vehicle stops 100 px before its data[1]. If wave 1 is a boss wave (hundreds digit
		// 2), it stops 300 px earlier still. Wave key 1 must exist, and VehicleEnterCallback runs
		// on arrival.
		int entranceX = vehicleView.data[1] - 100;
		int targetX = enemiesByWave.get(1).get(0).data[6] / 100 == 2 ? entranceX - 300 : entranceX;
		Tween.to(vehicleView, 0, 3.5F).target(targetX, vehicleView.y).start(Globals.tweenManager).setCallback(new VehicleEnterCallback(this));
	}

	/**
	 * 重新设置手雷数量
	 */
	public final void refreshGrenadeCount() {
		if(grenadeCountLabel != null && grenadeCountLabel.renderer != null) {
			((TextRenderer) grenadeCountLabel.renderer).setText("" + GameData.saveData.getGrenadeCount());
		}
	}

	/**
	 * 当前武器序号
	 */
	public final int getWeaponIndex() {
		return this.weaponIndex;
	}

	/**
	 * 重新设置剩余数量
	 */
	public final void refreshRestBullets() {
		// An ammo value of -1 shows an icon in place of a number. Otherwise the reserve is total
		// minus loaded, so 90 total with 30 loaded shows 60.
		if(this.currentWeapon.getAmmo() == -1) {
			this.restBulletView.setRenderer(RendererFactory.createAnimation("UI_game", 5));
		} else {
			this.restBulletView.setRenderer(RendererFactory.createFromSpec("{i:UI_number:2:2}0"));
			((TextRenderer) this.restBulletView.renderer).setText("" + (this.currentWeapon.getAmmo() - this.currentWeapon.getLoaded()));
		}

	}

	/**
	 * 重新设置手部武器图像
	 */
	public final void refreshGunName() {
		if(this.handView != null && this.handView.renderer != null) {
			// The hand animation is looked up by weapon index in GameData.gunNames. The frame
			// shown is the weapon's lowest part level.
			this.handView.setRenderer(RendererFactory.createAnimation((String) GameData.gunNames.get(Integer.valueOf(this.weaponIndex)), 3));
			int part = GameData.getLowestPartLevel(this.currentWeapon);
			((AnimationRenderer) this.handView.renderer).play((byte) 4, new short[] { (short) part });
		}

	}

	@Override
	public final void onTimesUp(short timerId, Object data, int count) {
		if(timerId == this.pickupTimerId) {
			// Each visible pickup ages one step per second. At 6 it switches play mode, and at 10
			// it is hidden and freed, so a pickup lasts 10 s.
			for(int i = 0; i < pickupPool.size(); ++i) {
				Node pickup = pickupPool.get(i);
				if(pickup.isVisible()) {
					++pickup.data[0];
					if(pickup.data[0] == 6) {
						((AnimationRenderer) pickup.renderer).play((byte) 1, new short[] { (short) 0 });
						((AnimationRenderer) pickup.renderer).setFrameDuration(0.5F);
					} else if(pickup.data[0] == 10) {
						pickup.data[0] = 0;
						pickup.setVisible(false);
					}
				}
			}
		}

		if(timerId == this.turretTimerId && this.turretReady && this.turretFireView != null && !this.enemies.isEmpty()) {
			GameObject target = this.enemies.get(0);
			// Only a first enemy with data[9] equal to 0 is shot at. Damage comes from
			// turretDamageByLevel at the turret level.
			if(target.data[9] == 0) {
				UpgradeData car = GameData.saveData.getCar();
				// The turret hits a random point inside the target's box. Its shot counts toward
				// shotCount and therefore toward accuracy.
				this.turretShot = new ItemEffect(UpgradeData.turretDamageByLevel[car.getUpgradeLevels()[1]]);
				float hitX = randomInt(target.width) + target.x;
				float hitY = randomInt(target.height) + target.y;
				this.turretShot.setPosition(hitX, hitY);
				this.turretShot.takeHit(this.enemies, (short) 8, true, target);
				this.turretFireView.setVisible(true);
				this.turretFireView.setPosition(this.vehicleView.x, this.vehicleView.y);
				((AnimationRenderer) this.turretFireView.renderer).play((byte) 2, new short[] { (short) 0 });
				((AnimationRenderer) this.turretFireView.renderer).setFrameDuration(0.5F);
				this.turretFireView.setEventListener(2, new TurretFireListener(this));
				incrementShotCount();
			}
		}
	}

	public final void stopGame() {
		this.running = false;
		GameData.saveGame();
	}

	@Override
	public final void run() {
		// Fixed 50 ms tick. While paused, the tick does no logic but still sleeps.
		while(this.running) {
			long frameStart = System.currentTimeMillis();
			if(!this.paused) {
				// The grenade branch and the normal branch are exclusive, so waves, enemies and
				// drops freeze while grenades fly.
				if(this.grenadesFlying) {
					// Grenade sequence. First, targets are tweened once and a 700 ms task is
					// scheduled. After grenadesReady is set, each flight moves one path point per
					// tick. Flights, targets and paths share index i, so the three collections
					// must stay aligned. A path that runs out is removed and its flight and marker
					// are hidden.
					if(!this.grenadeFlights.isEmpty() && !this.grenadeMarkers.isEmpty() && !this.grenadePaths.isEmpty()) {
						if(this.grenadesReady) {
							for(int i = 0; i < this.grenadeFlights.size(); i++) {
								Node flight = this.grenadeFlights.get(i);
								List<float[]> path = this.grenadePaths.get(i);
								if(path != null && !path.isEmpty()) {
									flight.setPosition(427.0F + path.get(0)[0], 480.0F - path.get(0)[1]);
									path.remove(0);
								} else {
									this.grenadePaths.remove(Integer.valueOf(i));
									this.grenadeFlights.get(i).setVisible(false);
									this.grenadeMarkers.get(i).setVisible(false);
								}

								if(this.grenadePaths.isEmpty()) {
									// When every path has run out, all enemies and all drops take
									// the flat grenade damage, and the whole sequence resets.
									fireAtEnemies(this.enemies, true);
									fireAtEnemies(this.dropList, false);
									this.grenadeFlights.clear();
									this.grenadePaths.clear();
									this.grenadeMarkers.clear();
									this.grenadesFlying = false;
									this.grenadesReady = false;
								}
							}
						} else if(!this.markersTweened) {
							this.markersTweened = true;

							for(Node target : this.grenadeMarkers) {
								Tween.to(target, 1, 0.7F).target(1.0F, 1.0F).start(Globals.tweenManager);
							}

							(new Timer()).schedule(new GrenadeExplodeTask(this), 700L);
						}
					}
				} else {
					// 准心逐渐收缩
					if(this.weaponIndex == -1) {
						// Recovery runs on every 4th tick. The pistol applies spreadRecovery /
						// 1000, and other weapons apply a quarter of that: a recovery of -100
						// gives -0.1 or -0.025 every 200 ms. Weapon 8 has no recovery.
						if(this.zoomScale > this.minZoom) {
							++this.tickCounter;
							if(this.tickCounter == 4) {
								this.tickCounter = 0;
								this.zoomScale += this.currentWeapon.getSpreadRecovery() / 1000.0F;
								if(this.zoomScale < this.minZoom) {
									this.zoomScale = this.minZoom;
								}

								this.layoutCrossParts(this.zoomScale, this.cross1Part1, this.cross1Part2, this.cross1Part3, this.cross1Part4);
							}
						}
					} else if(this.weaponIndex != 8 && this.zoomScale > this.minZoom) {
						++this.tickCounter;
						if(this.tickCounter == 4) {
							this.tickCounter = 0;
							this.zoomScale += this.currentWeapon.getSpreadRecovery() / 4.0F / 1000.0F;
							if(this.zoomScale < this.minZoom) {
								this.zoomScale = this.minZoom;
							}

							this.cross2Zoomable.scaleAround(this.currentCross.width / 2, this.currentCross.height / 2, this.zoomScale, this.zoomScale);
							this.placeCrossParts(this.zoomScale, this.cross2Part1, this.cross2Part2, this.cross2Part3, this.cross2Part4);
						}
					}

					// A loss comes from either car HP at 0 or player life at 0. Either one forces
					// car HP to 0 and ends the level with tip 16.
					boolean carDestroyed = GameData.saveData.getCar().getHp() <= 0;
					boolean playerDead = this.remainingHits == 0;
					if(!carDestroyed && !playerDead) {
						// Waves are keyed 1..N in enemiesByWave, and waveIndex starts at 0 and is
						// raised before each lookup. So the keys must run from 1 without gaps,
						// because size() doubles as the last wave number. With keys 1, 2 and 3,
						// the level is won once waveIndex is 3 and that wave's list is empty.
						boolean allWavesCleared = this.waveIndex == this.enemiesByWave.size() && this.enemies != null && this.enemies.isEmpty();
						if(allWavesCleared) {
							if(this.vehicleView.x > 0.0F && this.vehicleView.x < GameConfig.CONF_SCREEN_WIDTH) {
								this.moveVehicleOut();
							}

							this.won = true;
							// One star for clearing, one for at least half of max car HP left, and
							// one for 75% accuracy. With max 400, HP 250 and 80% accuracy, the
							// result is 3 stars.
							this.starCount = 1;
							if(GameData.saveData.getCar().getHp() >= UpgradeData.maxHpByLevel[GameData.saveData.getCar().getUpgradeLevels()[0]] / 2) {
								++this.starCount;
							}

							if(hitPercent() >= 75) {
								++this.starCount;
							}

							GameData.recordBestScore(this.starCount);
							GameData.unlockNextLevel();
							this.endWave((short) 15);
						} else if(this.enemies.isEmpty()) {
							// Loads the next wave when the current one is empty. The first enemy's
							// data[6] / 100 decides the wave type, so 203 gives a boss wave.
							++this.waveIndex;
							this.enemies = this.enemiesByWave.get(this.waveIndex);
							sortByDepth(this.enemies);
							EffectManager.createHealthBars(this.enemies);
							short waveCode = this.enemies.get(0).data[6];
							if(waveCode / 100 == 1) {
								this.waveType = 1;
								this.showTip((short) 14);
								SoundPlayer.play("ui_siren.ogg");
							} else if(waveCode / 100 == 2) {
								this.waveType = 2;
								this.showTip((short) 13);
								SoundPlayer.play("ui_warning.ogg");
								this.bossHpBarGroup = this.findChild("gameform_booshpbar");
								this.bossHpBarView = this.bossHpBarGroup.findChild("bar_bosshp");
								this.bossHpBarView.originX = this.bossHpBarView.x;
								this.bossHpBarGroup.setVisible(true);
								SoundPlayer.play("bgm_boss.ogg", true);
							} else {
								this.waveType = 0;
							}

							// The new wave starts its intro: bosses get controllers, the turret
							// waits, and each enemy gets an overlay.
							this.loadBossList();
							this.waveActive = true;
							this.turretReady = false;
							this.createEnemyViews();
							if(this.tutorialActive && this.step7View.isVisible()) {
								GameData.setTutorialStep((short) 7);
								this.step7View.setVisible(false);
							}
						}
					} else {
						GameData.saveData.getCar().setHp(0);
						this.won = false;
						this.endWave((short) 16);
					}

					if(this.waveActive) {
						// waveLength is 3000, so a wave stays active for 60 ticks, about 3 s. When
						// it ends, each enemy plays its data[20] sound, and the turret may fire only
						// if the car's turret level is above 0.
						this.waveTimer += 50;
						if(this.waveTimer >= this.waveLength) {
							this.playWaveSounds();
							if(this.waveType == 2 && GameData.saveData.getTutorialStep() < 10) {
								this.step10View.setVisible(true);
								this.inputEnabled = false;
								this.pauseTimers();
							}

							this.waveActive = false;
							this.waveTimer = 0;
							if(GameData.saveData.getCar().getUpgradeLevels()[1] > 0) {
								this.turretReady = true;
							}
						}
					}

					if(!this.waveActive) {
						// spawnTime counts only after the intro, which lets each enemy's data[7]
						// delay its start.
						this.spawnTime += 50;
					} else {
						this.spawnTime = 0;
					}

					this.updateBossTurrets();
					this.updateEnemyMovement();
					this.updateProjectiles();

					if(!this.randomDrops.isEmpty()) {
						++this.spawnTimer;
						// With dropInterval 10000, a drop launches every 200 ticks, about 10 s.
						if(this.spawnTimer * 50 >= this.dropInterval) {
							this.spawnTimer = 0;
							GameObject source = this.pickRandomDrop();
							if(source != null) {
								this.dropList.add(source);
							}
						}
					}

					this.updateDrops();
				}
			}

			long frameEnd = System.currentTimeMillis();
			// Sleeps whatever is left of the 50 ms tick. A tick that runs longer than 50 ms goes
			// straight on.
			if(frameEnd - frameStart < 50L) {
				try {
					Thread.sleep(50L - (frameEnd - frameStart));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}

	}

	public final void updateBossHp() {
		// Sums data[13] as the total and data[3] as the current value across all bosses. For two
		// bosses of 1000 each with 500 and 0 left, the bar shows 0.25. At 0 the bar is hidden.
		if(this.waveType == 2 && !this.enemies.isEmpty()) {
			float totalHp = 0.0F;
			float currentHp = 0.0F;

			for(int i = 0; i < this.enemies.size(); ++i) {
				GameObject boss = this.enemies.get(i);
				totalHp += (float) boss.data[13];
				currentHp = boss.data[3] + currentHp;
			}

			if(currentHp > 0.0F) {
				float percent = currentHp / totalHp;
				this.bossHpBarView.setScale(percent, 1.0F);
				// Same left-shift as the car bar, keeping the shrinking bar aligned to its
				// starting edge.
				this.bossHpBarView.x = this.bossHpBarView.originX - (1.0F - percent) * this.bossHpBarView.width / 2.0F;
			} else {
				this.bossHpBarView.setVisible(false);
			}
		}

	}

	public final void moveVehicleOut() {
		// VehicleExitCallback runs when the vehicle reaches x 859.
		Tween.to(this.vehicleView, 0, 1.5F).target(859.0F, this.vehicleView.y).start(Globals.tweenManager).setCallback(new VehicleExitCallback(this));
	}

	public final void setVsMode() {
		this.vsMode = true;
	}

	public final void pauseTimers() {
		TimerManager.pause(this.pickupTimerId);
		TimerManager.pause(this.turretTimerId);
		// paused stops run's logic, but draw keeps rendering and scrolling.
		this.paused = true;
	}

	public final void resumeTimers() {
		TimerManager.resume(this.pickupTimerId);
		TimerManager.resume(this.turretTimerId);
		this.paused = false;
	}

	public final void startBossEntrance() {
		this.shaking = true;
		// Turning on shaking lets the next draw calls run the 4-step shake. The scene itself is
		// tweened and ShakeCallback runs afterward.
		Tween.to(this, 0, 0.05F).target(x, 2.0F).build().start(Globals.tweenManager).setCallback(new ShakeCallback(this, this));
	}

	/**
	 * 暂停
	 */
	@Override
	public final void onPause() {
		this.pauseTimers();
		super.onPause();
	}

	/**
	 * 恢复
	 */
	@Override
	public final void onResume() {
		this.resumeTimers();
		// On the google platform the navigation bar is hidden and full screen is restored before
		// the base resume.
		if(GameConfig.platform.equals("google")) {
			HualeActivity.hideNavigationBar();
			HualeActivity.setFullScreen();
		}

		super.onResume();
	}

}
