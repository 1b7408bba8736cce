/*
 * Loads a level and the bike from physics files and places the bike at the terrain's start. It
 * draws the scrolling background, an optional overview map, the terrain, the goal and the bike
 * parts, and turns key codes into wheel pushes. loadLevel must run first, because it sets
 * goalX/goalY, riderBody and the two Wheel controllers that paint, checkWinState and handleKey
 * read. paint stores the graphics translation in lastOffsetX and lastOffsetY. The next frame's
 * background and map use those values, since both are drawn before the camera translation is
 * applied. game.state carries the shared mode, elapsed count and crash result.
 */
package calvirio;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Terrain;

public final class BikeLevel extends unnamed.PhysicsWorld {
	private GameScreen game;

	private unnamed.PhysicsBody riderBody;

	private Wheel rearWheel;

	private Wheel frontWheel;

	private int scrollY;

	private int themeIndex;

	private unnamed.PhysicsBody rearWheelBody;

	private unnamed.PhysicsBody frontWheelBody;

	private int goalX;

	private int goalY;

	private int level;

	private int lastOffsetX = 0;

	private int lastOffsetY = 0;
	
	private int tileSpan = 2;
	
	private int zoomDivisor = 5;
	
	private int timer;
	
	private int mapOffsetX;
	
	private int mapOffsetY;
	

	Image groundTiles;

	Image wheelImage;

	Image riderImage;

	Image goalImage;

	Image mapImage;

	public BikeLevel(GameScreen game) {
		this.game = game;
	}

	public final void loadLevel(int number) {
		this.level = number;
		number = this.level;
		StringBuffer builder = new StringBuffer();
		// The file name is the level number plus 40, so level 3 reads /phy/lvl43.phy. The level
		// file's first body only marks the goal: its position is kept and the body is removed
		// before the bike is loaded.
		builder.append("/phy/lvl");
		number += 40;
		builder.append(number);
		builder.append(".phy");
		String fileName = builder.toString();
		this.loadPhysics(fileName);

		try {
			number = this.getBodyCount();
			if (number > 0) {
				unnamed.PhysicsBody[] bodies = this.getBodies();
				this.goalX = bodies[0].getPosition().xAsInt();
				this.goalY = bodies[0].getPosition().yAsInt();
				this.removeBody(bodies[0]);
			}
		} catch (Exception ignored) {
		}

		// The bike file is loaded after that removal, so the body taken as the goal above comes
		// from the level file.
		this.loadPhysics("/phy/bikebody.phy");
		this.setListener(new WorldListener(this.game.state));
		Terrain terrain = this.getTerrain();
		unnamed.BodyInfo terrainInfo = terrain.getInfo();
		terrainInfo.setMode(1);
		// Because + binds tighter than <<, this is (x + 30) << 12: the start lies 30 units right
		// of and 30 above the first segment's start, in 12-bit fixed point. For example, a start x
		// of 10 gives 40 << 12 = 163840.
		int startX = terrain.getStart(0).xAsInt() + 30 << 12;
		int startY = terrain.getStart(0).yAsInt() - 30 << 12;
		number = this.getBodyCount();
		unnamed.PhysicsBody[] parts = this.getBodies();

		// Each body returned by getBodies, level bodies included, gets mode 1 and is shifted by
		// the start offset. Info type 0, 1 and 2 mark the rear wheel, rider and front wheel, and
		// each of these gets its own Wheel controller.
		for(int index = 0; index < number; ++index) {
			unnamed.BodyInfo info = parts[index].getInfo();
			byte mode = 1;
			info.setMode(mode);
			unnamed.Vector2 offset;
			offset = new unnamed.Vector2();
			offset.x = startX;
			offset.y = startY;
			parts[index].translate(offset);
			if (info != null) {
				switch(info.getType()) {
				case 0:
					Wheel rearController = new Wheel(parts[index], this);
					this.addController(rearController);
					this.rearWheelBody = parts[index];
					this.rearWheel = rearController;
					break;
				case 1:
					Wheel riderController = new Wheel(parts[index], this);
					this.addController(riderController);
					this.riderBody = parts[index];
					break;
				case 2:
					Wheel frontController = new Wheel(parts[index], this);
					this.addController(frontController);
					this.frontWheelBody = parts[index];
					this.frontWheel = frontController;
				}
			}
		}
		
		timer = 0;
		mapOffsetX = 20;
		
		// Sets the overview map's vertical offset per level. Level 20 also sets zoomDivisor to 6
		// and then falls through to the default offset of -10.
		switch(level){
		case 18:
		case 23:
		case 24:
		case 29:
		case 30:
		case 31:
		case 34:
		case 36:
			mapOffsetY = 0;
			break;
		case 20:
			zoomDivisor = 6;
		default:
			mapOffsetY = -10;
			break;
		case 37:
		case 38:
			mapOffsetY = 30;
			break;
		}
		// Alternates the background theme: 0 for odd levels and 1 for even levels.
		themeIndex = (level - 1) % 2;
		
		
	}

	private void loadPhysics(String path) {
		this.addAll(unnamed.PhysicsWorld.load(new unnamed.PhysicsReader(path)));
	}

	public final void paint(Graphics graphics) {
		this.scrollY = this.lastOffsetY + this.game.screenHeight - this.groundTiles.getHeight();
		// Clamps scrollY to the range from screenHeight minus the tile height up to 0. The strip's
		// top then stays at or above the screen top and its bottom at or below the screen bottom.
		if (this.scrollY < this.game.screenHeight - this.groundTiles.getHeight()) {
			this.scrollY = this.game.screenHeight - this.groundTiles.getHeight();
		} else if (this.scrollY > 0) {
			this.scrollY = 0;
		}

		if (this.groundTiles != null) {
			// The background scrolls at a seventh of the camera's horizontal translation.
			int offsetX = this.lastOffsetX / 7;
			// The image holds tileSpan themes side by side, each six tiles wide. With a width of
			// 480, tiles are 40 wide and theme 1 starts at x 240.
			int tileWidth = this.groundTiles.getWidth() / 6 / tileSpan;
			int sourceX = this.themeIndex * this.groundTiles.getWidth() / tileSpan;
			int tileHeight = this.groundTiles.getHeight();
			int columns = this.game.screenWidth / tileWidth + 2;
			int scrolled = Math.abs(offsetX);
			scrolled = tileWidth * (scrolled / tileWidth);
			// shift works out to |offsetX| and firstColumn to |offsetX| / tileWidth, so the first
			// drawn tile starts at or just left of x 0. With offsetX -100 and tileWidth 40, column
			// 2 lands at -20. The extra two columns cover the right edge while the strip is partly
			// scrolled, and column % 6 repeats the theme's six tiles.
			int shift = scrolled + Math.abs(offsetX) % tileWidth;
			int distance = Math.abs(offsetX);
			int firstColumn = distance / tileWidth;

			for(int column = firstColumn; column < firstColumn + columns; ++column) {
				this.game.drawClip(graphics, this.groundTiles, tileWidth, tileHeight, column * tileWidth - shift, this.scrollY, sourceX + column % 6 * tileWidth, 0);
			}
		}

		// Mode 7 draws the overview map, with world coordinates divided by zoomDivisor plus a
		// fixed offset. The goal uses the right half of mapImage and the rider uses the left half,
		// centred horizontally on the rider.
		if(game.state.mode == 7){
			int mapX = mapOffsetX + this.lastOffsetX / 7;
			int mapY = mapOffsetY + this.lastOffsetY;
			Terrain terrain = this.getTerrain();
			switch(themeIndex){
			case 0:
			case 1:
			case 2:
			case 3:
				graphics.setColor(0x02, 0x02, 0x09);
				break;
			}
			
			for(int segment = 0; segment < terrain.getSegmentCount(); ++segment) {
				graphics.drawLine(terrain.getStart(segment).xAsInt() / this.zoomDivisor + mapX, terrain.getStart(segment).yAsInt() / this.zoomDivisor + mapY, terrain.getEnd(segment).xAsInt() / this.zoomDivisor + mapX, terrain.getEnd(segment).yAsInt() / this.zoomDivisor + mapY);
			}
			
			int w = this.mapImage.getWidth() / 2;
			int h = this.mapImage.getHeight();
			this.game.drawClip(graphics, this.mapImage, w, h, (this.goalX / this.zoomDivisor) + mapX, (this.goalY / this.zoomDivisor) - h + mapY, w, 0);
			this.game.drawClip(graphics, this.mapImage, w, h, (this.riderBody.getPosition().xAsInt() / this.zoomDivisor) + mapX - (w / 2), (this.riderBody.getPosition().yAsInt() / this.zoomDivisor) - ((h << 1) / 3) + mapY, 0, 0);
		}
		
		if (this.riderBody != null) {
			// The camera follows the rider, keeping it at a quarter of the screen width and half
			// the height. Everything drawn after this translate uses world coordinates.
			this.game.state.cameraX = this.riderBody.getPosition().xAsInt();
			this.game.state.cameraY = this.riderBody.getPosition().yAsInt();
			int translateX = -this.riderBody.getPosition().xAsInt();
			translateX += this.game.screenWidth / 4;
			int translateY = -this.riderBody.getPosition().yAsInt();
			translateY += this.game.screenHeight / 2;
			graphics.translate(translateX, translateY);
		}

		Terrain ground = this.getTerrain();
		switch(themeIndex){
		case 0:
			graphics.setColor(0x62, 0x2F, 0x00);
			break;
		case 1:
			graphics.setColor(0x01, 0x3B, 0x21);
			break;
		case 2:
			graphics.setColor(0x0A, 0xBA, 0xF3);
			break;
		case 3:
			graphics.setColor(0x00, 0x44, 0x30);
			break;
		}
		graphics.setColor(98, 47, 0);
		
		// Each terrain segment is drawn as five stacked one-pixel lines, giving ground five pixels
		// thick.
		for(int segment = 0; segment < ground.getSegmentCount(); ++segment) {
			for(int line = 0; line < 5; ++line) {
				graphics.drawLine(ground.getStart(segment).xAsInt(), ground.getStart(segment).yAsInt() + line, ground.getEnd(segment).xAsInt(), ground.getEnd(segment).yAsInt() + line);
			}
		}
		
		
		graphics.drawImage(this.goalImage, this.goalX, this.goalY + 2, Graphics.BOTTOM | Graphics.LEFT);
		// Bike parts appear only once elapsed passes 10. Wheels and other parts are drawn first
		// and the rider in a second pass, so the rider lies on top.
		if (this.game.state.elapsed > 10) {
			int count = this.getBodyCount();
			unnamed.PhysicsBody[] parts = this.getBodies();
			graphics.setColor(0);

			int index;
			for(index = 0; index < count; ++index) {
				unnamed.BodyInfo info;
				if ((info = parts[index].getInfo()) != null && info.getType() != 1) {
					this.drawPart(graphics, parts[index]);
				}
			}

			for(index = 0; index < count; ++index) {
				unnamed.BodyInfo riderInfo;
				if ((riderInfo = parts[index].getInfo()) != null && riderInfo.getType() == 1) {
					this.drawPart(graphics, parts[index]);
				}
			}
		}

		// Saved for the next frame's background and map. Y is divided by 8 here, while X is
		// divided by 7 where it is used.
		this.lastOffsetY = graphics.getTranslateY() / 8;
		this.lastOffsetX = graphics.getTranslateX();
	}

	private void drawPart(Graphics graphics, unnamed.PhysicsBody part) {
		switch(part.getInfo().getType()) {
		case 0:
		case 2:
			// Wheels are hidden in mode 9, which checkWinState sets on a crash. The wheel image
			// has 9 frames and the rider image 45.
			if(this.game.state.mode != 9){
				drawRotated(graphics, this.wheelImage, part.getPosition().xAsInt(), part.getPosition().yAsInt(), part.getRotation(), 9);
			}
			break;
		case 1:
			drawRotated(graphics, this.riderImage, part.getPosition().xAsInt(), part.getPosition().yAsInt(), part.getRotation(), 45);
		}
	}

	// Rotation is fixed-point: 105414356 is a full turn, 26353589 a quarter turn.
	private static void drawRotated(Graphics graphics, Image image, int x, int y, int rotation, int frameCount) {
		// Adds half a frame step so the angle rounds to the nearest frame. Each quarter turn is
		// split into frameCount frames, and the quadrant becomes a sprite rotation. With
		// frameCount 9 the step is 2928176, so a rotation of 26353589 + 3 * 2928176 gives
		// TRANS_ROT90 and frame 3.
		rotation += 52707178 / (frameCount * 4);
		if (rotation > 105414356) {
			rotation -= 105414356;
		}

		int quadrant = rotation / 26353589;
		rotation -= quadrant * 26353589;
		int frame = rotation / (52707178 / (frameCount * 2));
		int transform = Sprite.TRANS_NONE;
		switch(quadrant) {
		case 1:
			transform = Sprite.TRANS_ROT90;
			break;
		case 2:
			transform = Sprite.TRANS_ROT180;
			break;
		case 3:
			transform = Sprite.TRANS_ROT270;
		}

		// Frames are square and laid side by side, each as wide as the image is tall.
		int size = image.getHeight();
		graphics.drawRegion(image, frame * size, 0, size, image.getHeight(), transform, x, y, Graphics.HCENTER | Graphics.VCENTER);
	}

	/**
	 * Only in mode 7: if a contact pairs the rider body (type 1) with a non-dynamic body, the
	 * rider is removed and the state is set to game over with result 1 and mode 9. Any exception
	 * ends the scan silently.
	 */
	protected final void checkWinState() {
		super.checkWinState();

		try {
			int count = this.getBodyCount();
			unnamed.PhysicsBody[] bodies = this.getBodies();
			boolean crashed = false;
		
			if(game.state.mode == 7){
				for(int index = 0; index < count; ++index) {
					if (bodies[index] != null) {
						unnamed.ContactPoint[] contacts = this.getContacts(bodies[index]);
		
						// A contact array ends at its first null entry.
						for(int slot = 0; contacts[slot] != null; ++slot) {
							unnamed.PhysicsBody first = contacts[slot].getFirstBody();
							unnamed.PhysicsBody second = contacts[slot].getSecondBody();
							unnamed.BodyInfo firstInfo = first.getInfo();
							unnamed.BodyInfo secondInfo = second.getInfo();
							byte riderType = 1;
							if (firstInfo != null && firstInfo.getType() == riderType) {
								if (!second.isDynamic()) {
									crashed = true;
									this.removeBody(first);
									break;
								}
							} else if (secondInfo != null && secondInfo.getType() == riderType && !first.isDynamic()) {
								crashed = true;
								this.removeBody(second);
								break;
							}
						}
		
						if (crashed) {
							this.game.state.gameOver = true;
							game.state.result = 1;
							game.state.mode = 9;
						}
					}
				}
			}
		} catch (Exception ignored) {
		}

	}

	public final void handleKey(int key) {
		if (this.riderBody != null) {
			switch(key) {
			// Kicks the rear wheel along a direction taken from the rider's angle and presses the
			// front wheel down. Adding 146408, about half of the 292817 units per degree, makes
			// the conversion round to the nearest degree. A rotation of a quarter turn plus 10
			// degrees gives heading 100, then 360 - 100 = 260, and so kick(220, 12).
			case -4:
				if (this.rearWheel != null) {
					Wheel wheel = this.rearWheel;
					unnamed.PhysicsBody rider = this.riderBody;
					int rotation = rider.getRotation();
					rotation += 146408;
					if (rotation > 105414356) {
						rotation -= 105414356;
					}

					// Converts the fixed-point rotation to degrees.
					int heading = rotation / 26353589;
					rotation -= heading * 26353589;
					heading = rotation / 292817 + heading * 90;
					heading = 360 - heading;
					int magnitude = 12;
					wheel.kick(heading - 40, magnitude);
				}

				if (this.frontWheel != null) {
					this.frontWheel.setPressVelocity(1);
				}
				break;
			// Key -3 aims the front wheel, -2 presses both wheels with factor 4, and any other key
			// presses both with factor 1.
			case -3:
				if (this.frontWheel != null) {
					this.frontWheel.aimVelocity(180, 4);
				}

				if (this.rearWheel != null) {
					this.rearWheel.setPressVelocity(1);
				}
				break;
			case -2:
				if (this.rearWheel != null) {
					this.rearWheel.setPressVelocity(4);
				}

				if (this.frontWheel != null) {
					this.frontWheel.setPressVelocity(4);
				}
				break;
			case -1:
				// The rear wheel is lifted only while either wheel touchesGround.
				if (this.rearWheel != null && (this.touchesGround(this.rearWheelBody) || this.touchesGround(this.frontWheelBody))) {
					this.rearWheel.setLiftVelocity(2);
				}

				if (this.frontWheel != null) {
					this.frontWheel.setPressVelocity(1);
				}
				break;
			default:
				if (this.rearWheel != null) {
					this.rearWheel.setPressVelocity(1);
				}

				if (this.frontWheel != null) {
					this.frontWheel.setPressVelocity(1);
				}
			}
		}
	}

	/**
	 * Returns the result for the last contact in the list that involves body, since each match
	 * overwrites stressed. A null body or no contacts gives false. For the first body, the point's
	 * y is compared with 49152 (12 << 12). For the second body, the point is first shifted by the
	 * difference between the target's and the other body's y positions.
	 */
	private boolean touchesGround(unnamed.PhysicsBody body) {
		unnamed.PhysicsBody target = body;
		boolean stressed = false;
		if(target == null){
			return false;
		}
		
		unnamed.ContactPoint[] contacts = this.getContacts(target);

		for(int slot = 0; contacts[slot] != null; ++slot) {
			int depth;
			if (contacts[slot].getFirstBody() == target) {
				depth = contacts[slot].getPoint().y;
				stressed = depth > 49152;
			} else if (contacts[slot].getSecondBody() == target) {
				depth = contacts[slot].getPoint().y;
				int positionY = contacts[slot].getFirstBody().getPosition().y;
				depth -= positionY;
				positionY = target.getPosition().y;
				depth = (depth + positionY) * 1;
				stressed = depth > 49152;
			}
		}

		return stressed;
	
	
	}
}
