package com.zalrovex.lib.entity;

import com.zalrovex.lib.actor.Actor;

/**
 * Engine stand-in: an object of a level scene (see sprite.Sprite, the one node class, and
 * scene.Layout, which makes them).
 */
public class GameObject extends Actor {
	public boolean active = true;

	public GameObject(short[] data) {
		super(null);
		setData(data);
	}
}
