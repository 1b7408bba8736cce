// Stand-in for the physics engine the game was written against: where two bodies touch, relative to the first.
package unnamed;

public class ContactPoint {
	private final PhysicsBody first;

	private final PhysicsBody second;

	private final Vector2 point;

	ContactPoint(PhysicsBody first, PhysicsBody second, Vector2 point) {
		this.first = first;
		this.second = second;
		this.point = point;
	}

	public PhysicsBody getFirstBody() {
		return first;
	}

	public PhysicsBody getSecondBody() {
		return second;
	}

	public Vector2 getPoint() {
		return point;
	}
}
