package com.zalrovex.lib.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalrovex.lib.sprite.Sprite;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Engine stand-in: a node with children, placed relative to its parent (see sprite.Sprite, the one
 * node class). Nodes marked as buttons take taps (see scene.Screen).
 */
public class Node extends Sprite {
	public Node parent;
	public final List<Node> children = new CopyOnWriteArrayList<Node>();
	public boolean button;

	public Node(Node parent) {
		super(null);
		this.parent = parent;
	}

	public final void addChild(Node child) {
		if (child.parent != null && child.parent != this) {
			child.parent.children.remove(child);
		}
		child.parent = this;
		children.add(child);
	}

	public final void removeChild(Node child) {
		children.remove(child);
	}

	public final void detachChild(Node child) {
		if (child != null && child.parent != null) {
			child.parent.removeChild(child);
			child.parent = null;
		}
	}

	public final Node findChild(String childName) {
		for (Node child : children) {
			if (childName.equals(child.name)) {
				return child;
			}
			Node found = child.findChild(childName);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Override
	public float getDrawX() {
		return parent == null ? x : parent.getDrawX() + x;
	}

	@Override
	public float getDrawY() {
		return parent == null ? y : parent.getDrawY() + y;
	}

	@Override
	public void draw(SpriteBatch batch, float drawX, float drawY) {
		super.draw(batch, drawX, drawY);
		for (Node child : children) {
			if (child.isVisible()) {
				child.draw(batch, drawX + child.x, drawY + child.y);
			}
		}
	}

	@Override
	public void copyFrom(Sprite source) {
		super.copyFrom(source);
		if (source instanceof Node) {
			button = ((Node) source).button;
			children.clear();
			for (Node child : ((Node) source).children) {
				Node copy = new Node(this);
				copy.copyFrom(child);
				children.add(copy);
			}
		}
	}

	@Override
	public void reset() {
		super.reset();
		children.clear();
	}
}
