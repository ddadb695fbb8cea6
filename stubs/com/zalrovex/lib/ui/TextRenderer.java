package com.zalrovex.lib.ui;

/**
 * Engine stand-in: draws a line of text in a bitmap font (the font is named, nothing is painted).
 */
public class TextRenderer extends Renderer {
	public final String font;
	private volatile String text;

	public TextRenderer(String font, String text) {
		this.font = font;
		this.text = text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	@Override
	public Renderer copy() {
		return new TextRenderer(font, text);
	}
}
