package com.zalrovex.lib.audio;

import com.zalrovex.lib.util.SoundPlayer;

/**
 * Engine stand-in: another name of the one sound player (see util.SoundPlayer).
 */
public class SoundManager extends SoundPlayer {
}
