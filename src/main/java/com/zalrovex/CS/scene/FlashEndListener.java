/*
 * Animation-end listener that switches the given node's AnimationRenderer back to frame 0 and
 * returns true; the node is fixed at construction, so one listener serves one view.
 */
package com.zalrovex.CS.scene;

import com.zalrovex.lib.sprite.AnimationListener;
import com.zalrovex.lib.ui.AnimationRenderer;
import com.zalrovex.lib.ui.Node;

/**
 * The red flash of an attacking enemy is over: its view holds its first frame again.
 */
final class FlashEndListener implements AnimationListener {
	final Node reaction;

	FlashEndListener(final Node reaction) {
		this.reaction = reaction;
	}

	@Override
	public final boolean onAnimationEnd() {
		((AnimationRenderer) reaction.renderer).play((byte) 4, new short[] { (short) 0 });
		return true;
	}
}
