/*
 * MIDlet entry point: the first startApp builds the one GameScreen and starts its loop on a new
 * thread, and later calls only show it again.
 */
package calvirio;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class SantaRush extends MIDlet {
	private GameScreen screen;

	protected final void startApp() {
		if (this.screen == null) {
			this.screen = new GameScreen();
			new Thread(this.screen).start();
		}
		Display.getDisplay(this).setCurrent(this.screen);
	}

	protected final void pauseApp() {
	}

	protected final void destroyApp(boolean unconditional) {
	}
}
