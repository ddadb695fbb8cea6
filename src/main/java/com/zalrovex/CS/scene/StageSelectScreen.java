/*
 * Screen for choosing a city and a level. onEnter looks up the named layout nodes and builds a
 * PageScroller of five CityView pages cloned from the "select_city" node. It then adds ten
 * LevelPanel slots cloned from "select_level". cityIndex starts at the saved city and is the
 * shared state that the refresh methods use to re-bind the slots and labels.
 */
package com.zalrovex.CS.scene;

import com.zalrovex.CS.data.GameData;
import com.zalrovex.CS.ui.MessageDialog;
import com.zalrovex.lib.ui.Node;
import com.zalrovex.lib.node.Sprite;
import com.zalrovex.lib.scene.PageScroller;
import com.zalrovex.lib.scene.Screen;
import com.zalrovex.lib.util.AudioPlayer;
import com.hlsdk.HualeFacade;

import java.util.ArrayList;
import java.util.List;

public final class StageSelectScreen extends Screen {
	private Node backButton;
	private Node levelNumberLabel;
	private Node leftArrow;
	private Node rightArrow;
	private PageScroller scroller;
	private Node cityNameLabel;
	private Node position2;
	private Node position1;
	private Node cityLockIcon;
	private Node citySelectButton;
	private CityView cityView;
	private LevelPanel levelPanel;
	private Node pageLabel;
	/**
	 * Selected city, 0 to 4; it starts at the saved city and bounds prevCity and nextCity.
	 */
	short cityIndex;
	/**
	 * The ten level slots in order, first row then second; refreshLevels expects all ten to be
	 * present.
	 */
	List levels;

	public StageSelectScreen(Node parent) {
		super(parent);
		this.levels = new ArrayList();
	}

	// Re-binds every level slot to the currently selected city.
	static void refreshLevels(StageSelectScreen screen) {
		// Needs onEnter to have filled levels first; before that get(i) has nothing to return.
		for (int i = 0; i < 10; ++i) {
			((LevelPanel) screen.levels.get(i)).setLevel(screen.cityIndex, i);
		}
	}

	/**
	 * Hands cityIndex to the label's sprite; call it after cityIndex changes so the label follows,
	 * as refreshPageLabel does for the page label.
	 */
	final void refreshCityName() {
		((Sprite) this.cityNameLabel.renderer).setProperty((byte) 4, new short[] { this.cityIndex });
	}

	final void refreshPageLabel() {
		((Sprite) this.pageLabel.renderer).setProperty((byte) 4, new short[] { this.cityIndex });
	}

	@Override
	protected final void onEnter() {
		super.onEnter();
		HualeFacade.Instance().closeBanner();
		AudioPlayer.playMusic("bgm_selectstage.ogg", true);
		MessageDialog.enabled = true;
		this.cityNameLabel = findNode("select_cityname");
		this.leftArrow = findNode("select_left");
		this.rightArrow = findNode("select_right");
		((Sprite) this.leftArrow.renderer).setSpeed(0.1F);
		((Sprite) this.rightArrow.renderer).setSpeed(0.1F);
		this.position1 = findNode("select_position1");
		this.position2 = findNode("select_position2");
		// This node serves only as a template: five CityView copies are built from it, and it is
		// removed from the screen once they are added.
		this.cityView = ((CityView) findNode("select_city"));
		this.citySelectButton = this.cityView.findChild("city_select");
		this.cityLockIcon = this.cityView.findChild("city_lock");
		this.pageLabel = findNode("select_page");
		this.levelPanel = ((LevelPanel) findNode("select_level"));
		this.levelNumberLabel = findNode("level_number");
		this.backButton = findNode("select_back");
		((Sprite) this.backButton.renderer).setProperty((byte) 4, new short[] { 0 });
		this.cityIndex = ((short) GameData.saveData.getCity());
		refreshCityName();
		// The pages are anchored at position1 and laid out before scrollTo, so the scroller opens
		// on the saved city.
		this.scroller = new PageScroller(this);
		this.scroller.setAnchor(this.position1);
		for (int i = 0; i < 5; ++i) {
			CityView city = new CityView(this.scroller);
			city.initFrom(this.cityView);
			city.setIndex(i);
			this.scroller.addPage(city);
		}
		this.scroller.layout();
		addChild(this.scroller);
		removeChild(this.cityView);
		this.scroller.scrollTo(this.cityIndex);
		this.scroller.setListener(new CityPageListener(this));
		// Each slot copies the select_level template, which is hidden once all ten exist.
		for (int i = 0; i < 10; ++i) {
			float templateX = this.levelPanel.x;
			float templateY = this.levelPanel.y;
			LevelPanel level = new LevelPanel(this);
			level.applyTemplate(this.levelPanel);
			level.setLevel(this.cityIndex, i);
			// Two rows of five. With width 100, slot 7 sits at templateX + 2 * 133 on the second row,
			// height + 10 below the first.
			if (i > 4) {
				level.setPosition(templateX + ((i - 5) * (this.levelPanel.width + 33)),
						templateY + 10.0F + this.levelPanel.height);
			} else {
				level.setPosition(templateX + ((this.levelPanel.width + 33) * i), templateY);
			}

			addChild(level);
			this.levels.add(level);
		}

		this.levelPanel.setVisible(false);
		refreshPageLabel();
	}

	/**
	 * Only asks the scroller to move and does not change cityIndex here; at city 0 nothing
	 * happens, and nextCity likewise stops at 4.
	 */
	public final void prevCity() {
		if (this.cityIndex > 0) {
			this.scroller.scrollTo((short) (this.cityIndex - 1));
		}

	}

	public final void nextCity() {
		if (this.cityIndex < 4) {
			this.scroller.scrollTo((short) (this.cityIndex + 1));
		}

	}
}
