package com.zalrovex.lib.scene;

import com.zalrovex.lib.Globals;
import com.zalrovex.lib.HualeActivity;
import com.zalrovex.lib.entity.EntityEvents;
import com.zalrovex.lib.ui.Node;

/**
 * Engine stand-in: a screen made from a form; the form's nodes become its children. The engine
 * calls init, then onEnter, when it shows the screen, and onPause/onResume around popups. A tap on
 * a visible button node goes to the screen's EntityEvents listener, else to the game's form
 * handler.
 */
public class Screen extends Node {
	public Screen(Node form) {
		super(null);
		setSize(854, 480);
		if (form != null) {
			name = form.name;
			for (Node child : form.children) {
				addChild(child);
			}
		}
	}

	/** Runs the hooks of a screen that is being shown. */
	public static void start(Screen shown) {
		shown.init();
		shown.onEnter();
	}

	protected void init() {}

	protected void onEnter() {}

	public void onPause() {}

	public void onResume() {}

	public final Node findNode(String nodeName) {
		return findChild(nodeName);
	}

	public boolean touchDown(float screenX, float screenY, int pointer, int button) {
		Node tapped = findButton(this, (int) (Globals.scaleX * screenX), (int) (Globals.scaleY * screenY), 0.0F, 0.0F);
		if (tapped != null && !EntityEvents.tap(tapped) && HualeActivity.handler != null) {
			HualeActivity.handler.onClick(name, tapped);
		}
		return tapped != null;
	}

	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	/** The last drawn (topmost) visible button under the point. */
	private static Node findButton(Node node, int x, int y, float offsetX, float offsetY) {
		for (int i = node.children.size() - 1; i >= 0; i--) {
			Node child = node.children.get(i);
			if (!child.isVisible()) {
				continue;
			}
			float left = offsetX + child.x;
			float top = offsetY + child.y;
			Node inner = findButton(child, x, y, left, top);
			if (inner != null) {
				return inner;
			}
			if (child.button && x >= left && x < left + child.width && y >= top && y < top + child.height) {
				return child;
			}
		}
		return null;
	}
}
