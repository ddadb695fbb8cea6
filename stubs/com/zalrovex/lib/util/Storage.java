/*
 * Keeps values in one static SharedPreferences file opened by init, which must run before any
 * other call; objects are stored as Base64 text of their Java serialization, and getObject
 * reverses that.
 */
package com.zalrovex.lib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Engine stand-in: the one key-value store, also named DataStore, kept in the SharedPreferences
 * file the game's config names. Objects are stored Java-serialized. Writes show at once; commit
 * writes the file to disk.
 */
public class Storage {
	private static SharedPreferences preferences;

	public static void init(Context context, String fileName) {
		preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public static boolean contains(String key) {
		return preferences.contains(key);
	}

	public static Object getValue(String key) {
		return preferences.getAll().get(key);
	}

	public static Object get(String key) {
		return getValue(key);
	}

	public static boolean getBoolean(String key) {
		return preferences.getBoolean(key, false);
	}

	public static void putString(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}

	public static void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}

	public static void putObject(String key, Serializable value) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(value);
		} catch (IOException e) {
			throw new IllegalStateException("cannot store " + key, e);
		}
		putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
	}

	public static Object getObject(String key) {
		String stored = preferences.getString(key, null);
		if (stored == null) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(stored, Base64.NO_WRAP)))) {
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException("cannot read " + key, e);
		}
	}

	public static void commit() {
		preferences.edit().commit();
	}
}
