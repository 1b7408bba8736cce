package calvirio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameScreenTest {
	@BeforeClass
	public static void startPhone() {
		org.microemu.app.Headless.main(new String[0]);
	}

	private static unnamed.PhysicsBody part(GameScreen screen, int type) {
		unnamed.PhysicsBody[] parts = screen.world.getBodies();
		for (int index = 0; index < parts.length; ++index) {
			if (parts[index].getInfo().getType() == type) {
				return parts[index];
			}
		}
		return null;
	}

	private static void hold(GameScreen screen, int key, int frames) {
		screen.keyPressed(key);
		for (int frame = 0; frame < frames; ++frame) {
			screen.frame();
		}
		screen.keyReleased(key);
	}

	@Test
	public void levelOnePutsTheBikeAtTheTerrainStartAndKeepsTheGoal() throws Exception {
		GameScreen screen = new GameScreen();
		unnamed.Vector2 start = screen.world.getTerrain().getStart(0);
		assertEquals(3, screen.world.getBodyCount());
		for (int type = 0; type < 3; ++type) {
			unnamed.Vector2 position = part(screen, type).getPosition();
			assertTrue(Math.abs(position.xAsInt() - start.xAsInt()) < 100);
			assertTrue(Math.abs(position.yAsInt() - start.yAsInt()) < 60);
		}
		Field goalX = BikeLevel.class.getDeclaredField("riderX");
		goalX.setAccessible(true);
		assertEquals(1500, goalX.getInt(screen.world));
	}

	@Test
	public void rightRidesForwardAndUpLiftsTheBike() {
		GameScreen screen = new GameScreen();
		hold(screen, 0, 20);
		int restX = part(screen, 1).getPosition().xAsInt();
		int restY = part(screen, 0).getPosition().yAsInt();
		hold(screen, -1, 6);
		assertTrue(part(screen, 0).getPosition().yAsInt() < restY - 8);
		hold(screen, 0, 20);
		hold(screen, -4, 40);
		assertTrue(part(screen, 1).getPosition().xAsInt() > restX + 60);
	}

	@Test
	public void aPaintedFrameShowsTheTerrainOnTheTerrain() {
		GameScreen screen = new GameScreen();
		hold(screen, 0, 20);
		Image frame = Image.createImage(screen.screenWidth, screen.screenHeight);
		screen.world.paint(frame.getGraphics());
		int[] pixel = new int[1];
		unnamed.Vector2 rider = part(screen, 1).getPosition();
		frame.getRGB(pixel, 0, 1, screen.screenWidth / 4, 202 - rider.yAsInt() + screen.screenHeight / 2, 1, 1);
		assertEquals(0x622F00, pixel[0] & 0xFFFFFF);
	}
}
