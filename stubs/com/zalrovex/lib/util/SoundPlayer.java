package com.zalrovex.lib.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Engine stand-in: the one sound player, also named AudioPlayer and audio.SoundManager. Nothing is
 * played here: preloaded names are kept, and so is the last sound and music asked for.
 */
public class SoundPlayer {
	private static final Set<String> preloaded = Collections.synchronizedSet(new HashSet<String>());
	public static volatile String lastSound;
	public static volatile String music;

	public static void preload(String... names) {
		Collections.addAll(preloaded, names);
	}

	public static boolean isPreloaded(String name) {
		return preloaded.contains(name);
	}

	public static void play(String name) {
		lastSound = name;
	}

	public static void play(String name, boolean loop) {
		if (loop) {
			music = name;
		} else {
			play(name);
		}
	}

	public static void playMusic(String name, boolean loop) {
		play(name, loop);
	}
}
