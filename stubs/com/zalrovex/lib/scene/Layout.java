package com.zalrovex.lib.scene;

import com.zalrovex.lib.entity.GameObject;
import com.zalrovex.lib.ui.Node;
import com.zalrovex.lib.ui.RendererFactory;
import com.zalrovex.lib.util.ResourceLoader;

import java.util.ArrayList;

/**
 * Engine stand-in: a level scene, read from the asset "scenes/NAME" (format in README.md). Lines:
 * "resources NAME...", "background ANIM ACTION W H", "object ANIM ACTION X Y W H D0 D1 ..." and
 * "foreground ANIM ACTION X Y W H"; "#" starts a comment.
 */
public final class Layout {
	public boolean prepared;
	public String[] resources = new String[0];
	public Node background = new Node(null);
	public final ArrayList<GameObject> objects = new ArrayList<GameObject>();
	public final ArrayList<GameObject> foregroundObjects = new ArrayList<GameObject>();

	public static Layout load(String sceneName) {
		Layout layout = new Layout();
		for (String line : ResourceLoader.readAsset("scenes/" + sceneName).split("\n")) {
			String[] f = line.trim().split("\\s+");
			if (f[0].isEmpty() || f[0].startsWith("#")) {
				continue;
			}
			if (f[0].equals("resources")) {
				layout.resources = java.util.Arrays.copyOfRange(f, 1, f.length);
			} else if (f[0].equals("background")) {
				layout.background.setRenderer(RendererFactory.createAnimation(f[1], Integer.parseInt(f[2])));
				layout.background.setSize(Integer.parseInt(f[3]), Integer.parseInt(f[4]));
			} else {
				short[] data = new short[Math.max(21, f.length - 7)];
				for (int i = 7; i < f.length; i++) {
					data[i - 7] = Short.parseShort(f[i]);
				}
				GameObject object = new GameObject(f[0].equals("object") ? data : null);
				object.setRenderer(RendererFactory.createAnimation(f[1], Integer.parseInt(f[2])));
				object.setPosition(Float.parseFloat(f[3]), Float.parseFloat(f[4]));
				object.setSize(Integer.parseInt(f[5]), Integer.parseInt(f[6]));
				(f[0].equals("object") ? layout.objects : layout.foregroundObjects).add(object);
			}
		}
		return layout;
	}
}
