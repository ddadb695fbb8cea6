package com.zalrovex.lib.sprite;

import com.zalrovex.lib.ui.RendererFactory;

/**
 * Engine stand-in: the battle code's name for the one animation loader (see RendererFactory).
 */
public class AnimationLoader extends RendererFactory {
}
