package com.zalrovex.lib.scene;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalrovex.lib.ui.Node;

/**
 * Engine stand-in: a screen that plays a level scene (see Layout) under its form, the HUD.
 */
public class BaseScene extends Screen {
	protected Layout layout;

	public BaseScene(Node form) {
		super(form);
	}

	protected final void loadLayout(String sceneName) {
		layout = Layout.load(sceneName);
	}

	/** Draws the form's nodes over the level. */
	protected final void drawLayout(SpriteBatch batch, float offsetX, float offsetY) {
		for (Node child : children) {
			if (child.isVisible()) {
				child.draw(batch, child.x - offsetX, child.y - offsetY);
			}
		}
	}
}
