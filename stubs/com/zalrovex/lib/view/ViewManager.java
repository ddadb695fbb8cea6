package com.zalrovex.lib.view;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalrovex.lib.HualeActivity;
import com.zalrovex.lib.entity.EntityEvents;
import com.zalrovex.lib.scene.Screen;
import com.zalrovex.lib.ui.Node;
import com.zalrovex.lib.ui.RendererFactory;
import com.zalrovex.lib.util.ResourceLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Engine stand-in: the one form switcher, also named FormManager and SceneManager. A form is read
 * from the asset "forms/NAME" (format in README.md). show with a view name replaces the screen;
 * with null it opens the form as a popup over it, which pauses the screen until the last popup is
 * closed. A replaced screen is paused for good.
 */
public class ViewManager {
	private static volatile Screen screen;
	private static final List<Screen> popups = new CopyOnWriteArrayList<Screen>();

	public static void show(String view, String form) {
		show(view, form, false, new Object[0]);
	}

	public static void showPopup(String view, String form) {
		show(view, form, false, new Object[0]);
	}

	public static synchronized void show(String view, String form, boolean keep, Object[] args) {
		if (view == null) {
			Screen popup = create(form);
			popups.add(popup);
			if (popups.size() == 1 && screen != null) {
				screen.onPause();
			}
			enter(popup, form);
			return;
		}
		popups.clear();
		EntityEvents.setListener(null);
		if (screen != null) {
			screen.onPause();
		}
		Screen next = create(form);
		screen = next;
		enter(next, form);
	}

	/** Closes the topmost popup; the screen resumes when none is left. */
	public static synchronized void closePopup() {
		if (popups.isEmpty()) {
			return;
		}
		popups.remove(popups.size() - 1);
		if (popups.isEmpty() && screen != null) {
			screen.onResume();
		}
	}

	public static Screen getScreen() {
		return screen;
	}

	public static Screen getPopup() {
		return popups.isEmpty() ? null : popups.get(popups.size() - 1);
	}

	/** The screen or popup that takes touches. */
	public static Screen getTouchTarget() {
		Screen popup = getPopup();
		return popup != null ? popup : screen;
	}

	public static void draw(SpriteBatch batch) {
		if (screen != null) {
			screen.draw(batch, 0.0F, 0.0F);
		}
		for (Screen popup : popups) {
			popup.draw(batch, 0.0F, 0.0F);
		}
	}

	private static void enter(Screen shown, String form) {
		Screen.start(shown);
		if (HualeActivity.handler != null) {
			HualeActivity.handler.onShow(form, shown);
		}
	}

	private static Screen create(String form) {
		Node root = new Node(null);
		root.name = form;
		String screenClass = Screen.class.getName();
		List<Node> levels = new ArrayList<Node>();
		levels.add(root);
		for (String line : ResourceLoader.readAsset("forms/" + form).split("\n")) {
			if (line.trim().isEmpty() || line.trim().startsWith("#")) {
				continue;
			}
			String[] f = line.trim().split("\\s+");
			if (f[0].equals("screen")) {
				screenClass = f[1];
				continue;
			}
			int depth = (line.length() - line.replaceAll("^\\s+", "").length()) / 2;
			Node parent = levels.get(depth);
			Node node = makeNode(f, parent);
			parent.addChild(node);
			while (levels.size() > depth + 1) {
				levels.remove(levels.size() - 1);
			}
			levels.add(node);
		}
		try {
			return (Screen) Class.forName(screenClass).getConstructor(Node.class).newInstance(root);
		} catch (Exception e) {
			throw new IllegalStateException("cannot make screen of form " + form, e);
		}
	}

	/** NAME X Y W H RENDERER [hidden] [button] [class=CLASS] */
	private static Node makeNode(String[] f, Node parent) {
		Node node = new Node(parent);
		for (int i = 6; i < f.length; i++) {
			if (f[i].startsWith("class=")) {
				try {
					node = (Node) Class.forName(f[i].substring(6)).getConstructor(Node.class).newInstance(parent);
				} catch (Exception e) {
					throw new IllegalStateException("cannot make node " + f[0], e);
				}
			}
		}
		node.name = f[0];
		node.setPosition(Float.parseFloat(f[1]), Float.parseFloat(f[2]));
		node.setSize(Integer.parseInt(f[3]), Integer.parseInt(f[4]));
		String[] spec = f[5].split(":");
		if (spec[0].equals("anim")) {
			node.setRenderer(RendererFactory.createAnimation(spec[1], Integer.parseInt(spec[2])));
		} else if (spec[0].equals("text")) {
			node.setRenderer(RendererFactory.createFromSpec("{i:" + spec[1] + "}" + (spec.length > 2 ? spec[2] : "")));
		}
		for (int i = 6; i < f.length; i++) {
			if (f[i].equals("hidden")) {
				node.setVisible(false);
			} else if (f[i].equals("button")) {
				node.button = true;
			}
		}
		return node;
	}
}
