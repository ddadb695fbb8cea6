package com.zalrovex.lib.ui;

import com.zalrovex.lib.node.Sprite;

/**
 * Engine stand-in: the one loader of renderers, also named sprite.AnimationLoader and
 * graphics.AnimationLoader. Animations are made by name and action (no art is read); a text spec
 * "{i:FONT:...}TEXT" makes a text renderer.
 */
public class RendererFactory {
	public static Sprite createAnimation(String name, int action) {
		return new Sprite(name, action);
	}

	public static Sprite load(String name, int action) {
		return createAnimation(name, action);
	}

	public static TextRenderer createFromSpec(String spec) {
		String font = "";
		String text = spec;
		if (spec.startsWith("{")) {
			int end = spec.indexOf('}');
			String[] parts = spec.substring(1, end).split(":");
			font = parts.length > 1 ? parts[1] : "";
			text = spec.substring(end + 1);
		}
		return new TextRenderer(font, text);
	}
}
