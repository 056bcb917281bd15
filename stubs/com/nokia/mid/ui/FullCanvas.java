/*
 * Stand-in for Nokia's UI API class FullCanvas, part of the phone and served by no registry: a
 * Canvas that takes the whole screen, nothing more.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Unlike Nokia's FullCanvas, this stub defines none of the soft-key or arrow key code constants.
 */
public abstract class FullCanvas extends Canvas {

	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
