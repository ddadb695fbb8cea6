package com.zalrovex.lib.scene;

import com.zalrovex.lib.ui.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * Engine stand-in: a row of pages placed from an anchor node, one page wide each; scrolling moves
 * the row so the chosen page sits on the anchor and tells the listener.
 */
public class PageScroller extends Node {
	private final List<Node> pages = new ArrayList<Node>();
	private Node anchor;
	private PageListener listener;
	private int current;

	public PageScroller(Node parent) {
		super(parent);
	}

	public final void setAnchor(Node anchor) {
		this.anchor = anchor;
	}

	public final void addPage(Node page) {
		pages.add(page);
		addChild(page);
	}

	public final void layout() {
		for (int i = 0; i < pages.size(); i++) {
			Node page = pages.get(i);
			page.setPosition(i * page.width, 0.0F);
		}
		scrollTo((short) current);
	}

	public final void setListener(PageListener listener) {
		this.listener = listener;
	}

	public final int getCurrentPage() {
		return current;
	}

	public final void scrollTo(short page) {
		if (page < 0 || page >= pages.size()) {
			return;
		}
		current = page;
		setPosition(anchor.x - pages.get(page).x, anchor.y);
		for (int i = 0; i < pages.size(); i++) {
			pages.get(i).setVisible(i == page);
		}
		if (listener != null) {
			listener.onPageChanged(page);
		}
	}
}
