/*
 * Runs a level-based game on a full-screen MIDP canvas, one BikeLevel at a time. The run loop
 * calls frame, which passes the held key to the current level, steps it and counts the frame in
 * the shared GameState. On game over, frame either records the time, unlocks the next level and
 * starts it, or waits a short while and restarts the same level. startLevel resets that state and
 * loads a new BikeLevel, and paint hands drawing to it. SaveData holds the progress and also picks
 * the first level.
 */
package calvirio;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends Canvas implements Runnable {
	GameState state = new GameState();

	int screenWidth;

	int screenHeight;

	BikeLevel world;

	int level;

	SaveData saveData = new SaveData();

	/**
	 * Key code of the one key held now, 0 when none; every frame passes it on.
	 */
	private int heldKey;

	/**
	 * Frames counted since a crash ended the level; startLevel resets it.
	 */
	private int crashFrames;

	public GameScreen() {
		this.setFullScreenMode(true);
		this.screenWidth = this.getWidth();
		this.screenHeight = this.getHeight();
		// Picks the highest level whose flag is 1 across all 25 slots: flags at slots 0 and 1 give
		// level 2, and no flags give level 1.
		int highest = 1;
		for (int index = 0; index < 25; ++index) {
			if (this.saveData.unlocked[0][index] == 1) {
				highest = index + 1;
			}
		}
		this.startLevel(highest);
	}

	final void startLevel(int level) {
		this.level = level;
		this.crashFrames = 0;
		this.state.mode = 7;
		this.state.elapsed = 0;
		this.state.gameOver = false;
		this.state.result = 0;
		// The new level gets its images before loadLevel and replaces world only when fully
		// loaded, so the old level stays current until then.
		BikeLevel next = new BikeLevel(this);
		next.groundTiles = loadImage("/img/ground.png");
		next.wheelImage = loadImage("/img/wheel.png");
		next.riderImage = loadImage("/img/rider.png");
		next.goalImage = loadImage("/img/goal.png");
		next.mapImage = loadImage("/img/map.png");
		next.loadLevel(level);
		this.world = next;
	}

	private static Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch (IOException e) {
			// A missing image stops the level start, with the path as the message.
			throw new RuntimeException(path);
		}
	}

	public final void run() {
		while (true) {
			this.frame();
			this.repaint();
			// serviceRepaints waits for the paint to finish, so each frame is drawn before the
			// sleep, and frames come at least 50 ms apart.
			this.serviceRepaints();
			try {
				Thread.sleep(50);
			} catch (InterruptedException ignored) {
			}
		}
	}

	final void frame() {
		this.world.handleKey(this.heldKey);
		this.world.step();
		++this.state.elapsed;
		// Any game over whose result is not 1 counts as a finish; with result 1 the else branch
		// restarts the level instead.
		if (this.state.gameOver && this.state.result != 1) {
			if (this.level < 25) {
				// level is 1-based, so slot level holds the next level's flag; level 25 has no
				// next level and unlocks nothing.
				this.saveData.unlocked[0][this.level] = 1;
			}
			// elapsed already counts this frame, so a finish on the 11th frame stores 11.
			this.saveData.scores[0][this.level - 1] = this.state.elapsed;
			this.saveData.save();
			// Wraps after the last level: 3 goes to 4, and 25 goes to 1.
			this.startLevel(this.level % 25 + 1);
		} else if (this.state.gameOver && ++this.crashFrames > 20) {
			// crashFrames grows only while gameOver holds, so the restart comes on the 21st
			// game-over frame.
			this.startLevel(this.level);
		}
	}

	protected final void keyPressed(int keyCode) {
		this.heldKey = keyCode;
	}

	protected final void keyReleased(int keyCode) {
		// Releasing a key other than the held one changes nothing, so lifting an earlier key does
		// not cancel a later press.
		if (keyCode == this.heldKey) {
			this.heldKey = 0;
		}
	}

	protected final void paint(Graphics graphics) {
		this.world.paint(graphics);
	}

	final void drawClip(Graphics graphics, Image image, int width, int height, int x, int y, int sourceX, int sourceY) {
		// Copies the width-by-height region at sourceX, sourceY without rotation, with its
		// top-left corner at x, y.
		graphics.drawRegion(image, sourceX, sourceY, width, height, 0, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
