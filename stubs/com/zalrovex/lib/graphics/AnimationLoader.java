package com.zalrovex.lib.graphics;

import com.zalrovex.lib.ui.RendererFactory;

/**
 * Engine stand-in: another name of the one animation loader (see ui.RendererFactory).
 */
public class AnimationLoader extends RendererFactory {
}
