package com.zalrovex.lib.view;

import com.zalrovex.lib.ui.Node;

/**
 * Engine stand-in: the game's handler of forms (the class given to initGame). It is told when
 * loading ends, when a form is shown, and when a button of a form is tapped.
 */
public interface FormHandler {
	void onLoaded();

	void onShow(String form, Node root);

	void onClick(String form, Node button);
}
