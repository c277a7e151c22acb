// Stand-in for Nokia's com.nokia.mid.ui.FullCanvas, which no registry serves: a plain MIDP Canvas.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Not full-screen, unlike Nokia's.
 */
public abstract class FullCanvas extends Canvas {
}
