package com.zalrovex.lib.scene;

import com.zalrovex.lib.view.ViewManager;

/**
 * Engine stand-in: another name of the one form switcher (see view.ViewManager).
 */
public class SceneManager extends ViewManager {
}
