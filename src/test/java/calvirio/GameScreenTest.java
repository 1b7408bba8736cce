/*
 * JUnit checks of GameScreen against the real levels, run on a headless emulator with saved
 * progress wiped before each test. Tests advance the game by calling frame directly through hold,
 * so no thread, sleep or painting is involved unless a test paints for itself. part finds bodies
 * by their BodyInfo type, and field reads private fields by reflection. Positions are fixed point
 * with 12 fraction bits, so an offset of 40 << 12 moves a body 40 px.
 */
package calvirio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class GameScreenTest {
	@BeforeClass
	public static void startPhone() {
		// Runs once before all tests, so that Canvas, Image and RecordStore have a device behind
		// them.
		org.microemu.app.Headless.main(new String[0]);
	}

	@Before
	public void newPlayer() {
		// Each test starts with no saved progress; an exception, such as when the store does not
		// exist yet, is ignored.
		try {
			RecordStore.deleteRecordStore("Santa_Rush");
		} catch (Exception ignored) {
		}
	}

	/**
	 * Returns the first body of that type, or null, which makes the caller fail on its next call.
	 */
	private static unnamed.PhysicsBody part(GameScreen screen, int type) {
		unnamed.PhysicsBody[] parts = screen.world.getBodies();
		for (int index = 0; index < parts.length; ++index) {
			if (parts[index].getInfo().getType() == type) {
				return parts[index];
			}
		}
		return null;
	}

	/**
	 * Key 0 means nothing held, so hold(screen, 0, n) just advances n frames.
	 */
	private static void hold(GameScreen screen, int key, int frames) {
		screen.keyPressed(key);
		for (int frame = 0; frame < frames; ++frame) {
			screen.frame();
		}
		screen.keyReleased(key);
	}

	/**
	 * Looks only at fields declared in the runtime class, not its superclasses; int values come
	 * back boxed as Integer.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	public void everyLevelPutsTheBikeAtTheTerrainStartAndKeepsTheGoalBeyondIt() throws Exception {
		GameScreen screen = new GameScreen();
		assertEquals(1500, field(screen.world, "goalX"));
		for (int level = 1; level <= 25; ++level) {
			screen.startLevel(level);
			unnamed.Vector2 start = screen.world.getTerrain().getStart(0);
			assertEquals(3, screen.world.getBodyCount());
			for (int type = 0; type < 3; ++type) {
				unnamed.Vector2 position = part(screen, type).getPosition();
				assertTrue(Math.abs(position.xAsInt() - start.xAsInt()) < 100);
				assertTrue(Math.abs(position.yAsInt() - start.yAsInt()) < 60);
			}
			assertTrue(((Integer) field(screen.world, "goalX")).intValue() > start.xAsInt() + 1000);
		}
	}

	@Test
	public void rightRidesForwardAndUpLiftsTheBike() {
		GameScreen screen = new GameScreen();
		// Twenty frames with no key let the bodies settle before the rest positions are taken.
		hold(screen, 0, 20);
		int restX = part(screen, 1).getPosition().xAsInt();
		int restY = part(screen, 0).getPosition().yAsInt();
		hold(screen, -1, 6);
		// Six frames of key -1 must move body 0 to a y at least 9 px smaller than at rest.
		assertTrue(part(screen, 0).getPosition().yAsInt() < restY - 8);
		hold(screen, 0, 20);
		hold(screen, -4, 40);
		assertTrue(part(screen, 1).getPosition().xAsInt() > restX + 60);
	}

	@Test
	public void leftAndRightPushTheWheelsWithTheirWholeStrength() throws Exception {
		GameScreen screen = new GameScreen();
		hold(screen, 0, 20);
		Object front = field(screen.world, "frontWheel");
		// handleKey is called without a step, so the fields show the push alone.
		screen.world.handleKey(-3);
		assertEquals(-4 * 81920, field(front, "dx"));
		Object rear = field(screen.world, "rearWheel");
		screen.world.handleKey(-4);
		double kick = Math.hypot(((Integer) field(rear, "dx")).intValue(), ((Integer) field(rear, "dy")).intValue());
		// The rear push must have length 12 * 81920 within 8192 in any direction.
		assertEquals(12 * 81920, kick, 81920 / 10);
	}

	@Test
	public void aPaintedFrameShowsTheTerrainOnTheTerrain() {
		GameScreen screen = new GameScreen();
		hold(screen, 0, 20);
		Image frame = Image.createImage(screen.screenWidth, screen.screenHeight);
		screen.world.paint(frame.getGraphics());
		int[] pixel = new int[1];
		unnamed.Vector2 rider = part(screen, 1).getPosition();
		// The row maps world y 202 to the screen with the rider's y at mid-height; the alpha byte
		// is masked off before comparing.
		frame.getRGB(pixel, 0, 1, screen.screenWidth / 4, 202 - rider.yAsInt() + screen.screenHeight / 2, 1, 1);
		assertEquals(0x622F00, pixel[0] & 0xFFFFFF);
	}

	@Test
	public void aRiderOnTheGroundCrashesAndTheLevelStartsAgain() {
		GameScreen screen = new GameScreen();
		BikeLevel crashed = screen.world;
		hold(screen, 0, 10);
		// Moves the rider 40 px down into the ground.
		part(screen, 1).translate(new unnamed.Vector2(0, 40 << 12));
		hold(screen, 0, 2);
		assertEquals(1, screen.state.result);
		assertEquals(9, screen.state.mode);
		// 25 frames exceed the 21 game-over frames that the restart needs, so a new world for
		// level 1 must be in place.
		hold(screen, 0, 25);
		assertTrue(screen.world != crashed);
		assertEquals(1, screen.level);
		assertEquals(7, screen.state.mode);
	}

	@Test
	public void aFinishUnlocksTheNextLevelStoresTheTimeAndStartsIt() {
		GameScreen screen = new GameScreen();
		// With no saved progress, only the first level's flag is set.
		int unlocked = 0;
		for (int index = 0; index < 25; ++index) {
			unlocked += screen.saveData.unlocked[0][index];
		}
		assertEquals(1, unlocked);
		assertEquals(1, screen.saveData.unlocked[0][0]);
		hold(screen, 0, 10);
		unnamed.PhysicsBody[] parts = screen.world.getBodies();
		for (int index = 0; index < parts.length; ++index) {
			// Moving every body 1480 px right takes the bike to the goal area, so the next frame
			// ends the level.
			parts[index].translate(new unnamed.Vector2(1480 << 12, 0));
		}
		hold(screen, 0, 1);
		assertEquals(2, screen.level);
		SaveData saved = new SaveData();
		assertEquals(1, saved.unlocked[0][1]);
		// 10 frames plus the finishing frame give a stored time of 11; a new SaveData and a new
		// GameScreen show the progress was saved.
		assertEquals(11, saved.scores[0][0]);
		assertEquals(2, new GameScreen().level);
	}
}
