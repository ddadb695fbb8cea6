package com.zalrovex.lib.util;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Engine stand-in: reads a text file of the app's assets. A file the app does not ship (a level
 * scene, say) is looked for under "assets/" on the class path.
 */
public final class ResourceLoader {
	private static AssetManager assets;

	public static void init(AssetManager assetManager) {
		assets = assetManager;
	}

	public static String readAsset(String name) {
		try (InputStream in = open(name)) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toString("UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException("cannot read asset " + name, e);
		}
	}

	private static InputStream open(String name) throws IOException {
		if (assets != null) {
			try {
				return assets.open(name);
			} catch (IOException e) {
				// not shipped with the app: try the class path below
			}
		}
		InputStream in = ResourceLoader.class.getResourceAsStream("/assets/" + name);
		if (in == null) {
			throw new IOException("no asset " + name);
		}
		return in;
	}
}
