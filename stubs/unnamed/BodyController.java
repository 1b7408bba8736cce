// Stand-in for the physics engine the game was written against: acts on one body at every step of the world.
package unnamed;

public class BodyController {
	private final PhysicsBody body;

	private final Vector2 force;

	private final int time;

	private boolean active = true;

	public BodyController(PhysicsBody body, int forceX, int forceY, int time) {
		this.body = body;
		this.force = new Vector2(forceX, forceY);
		this.time = time;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void update(long time) {
		if (active) {
			body.applyForce(force, this.time);
		}
	}
}
