/*
 * Animation-end listener for one shell node. It removes the shell from scene.shellViews before
 * recycling it, so the scene no longer holds a node that the pool can hand out again.
 */
package com.zalrovex.CS.scene;

import com.zalrovex.CS.data.ObjectPool;
import com.zalrovex.lib.sprite.AnimationListener;
import com.zalrovex.lib.ui.Node;

/**
 * A bullet shell has fallen: it leaves the scene and goes back to the pool.
 */
final class ShellEndListener implements AnimationListener {
	final GameScene scene;
	final Node shell;

	ShellEndListener(final GameScene scene, final Node shell) {
		this.scene = scene;
		this.shell = shell;
	}

	@Override
	public final boolean onAnimationEnd() {
		scene.shellViews.remove(shell);
		ObjectPool.recycle(shell);
		return true;
	}
}
