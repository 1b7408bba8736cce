// Stand-in for the physics engine the game was written against: what the game tells of a body.
package unnamed;

public class BodyInfo {
	private final int type;

	private int mode;

	BodyInfo(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
