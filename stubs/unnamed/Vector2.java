// Stand-in for the physics engine the game was written against: a vector in px, fixed-point with 12 fraction bits.
package unnamed;

import org.jbox2d.common.Vec2;

public class Vector2 {
	static final float PX_PER_METRE = 16;

	public int x;

	public int y;

	public Vector2() {
	}

	public Vector2(int x, int y) {
		this.x = x;
		this.y = y;
	}

	Vector2(Vec2 metres) {
		this((int) (metres.x * PX_PER_METRE * 4096), (int) (metres.y * PX_PER_METRE * 4096));
	}

	Vec2 toMetres() {
		return new Vec2(x / 4096f / PX_PER_METRE, y / 4096f / PX_PER_METRE);
	}

	public int xAsInt() {
		return x >> 12;
	}

	public int yAsInt() {
		return y >> 12;
	}
}
