package com.zalrovex.lib.util;

/**
 * Engine stand-in: another name of the one sound player (see SoundPlayer).
 */
public class AudioPlayer extends SoundPlayer {
}
