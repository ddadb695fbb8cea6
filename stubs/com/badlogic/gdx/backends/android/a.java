package com.badlogic.gdx.backends.android;

/**
 * Stand-in for libGDX's Android application configuration (kept under its obfuscated name). The
 * one field the game sets is kept; nothing reads it here.
 */
public class a {
	public boolean a;
}
