// Stand-in for the physics engine the game was written against: a body, simulated by JBox2D once a world holds it.
package unnamed;

import org.jbox2d.collision.shapes.Shape;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.World;

public class PhysicsBody {
	// A full turn in fixed-point radians with 24 fraction bits.
	private static final int TURN = 105414356;

	final BodyDef definition = new BodyDef();

	private final Shape shape;

	private final float density;

	private final BodyInfo info;

	Body body;

	PhysicsBody(Shape shape, int x, int y, boolean dynamic, float density, int type) {
		this.shape = shape;
		this.density = density;
		this.info = new BodyInfo(type);
		definition.position = new Vector2(x << 12, y << 12).toMetres();
		definition.type = dynamic ? BodyType.DYNAMIC : BodyType.STATIC;
	}

	void create(World world) {
		body = world.createBody(definition);
		body.setUserData(this);
		addShapes();
	}

	void addShapes() {
		body.createFixture(shape, density);
	}

	public Vector2 getPosition() {
		return new Vector2(body.getPosition());
	}

	public int getRotation() {
		int rotation = (int) ((long) (body.getAngle() * 16777216.0) % TURN);
		return rotation < 0 ? rotation + TURN : rotation;
	}

	public BodyInfo getInfo() {
		return info;
	}

	public boolean isDynamic() {
		return body.getType() == BodyType.DYNAMIC;
	}

	public void translate(Vector2 offset) {
		body.setTransform(body.getPosition().add(offset.toMetres()), body.getAngle());
	}

	public void applyImpulse(Vector2 impulse) {
		body.applyLinearImpulse(impulse.toMetres(), body.getWorldCenter());
	}

	// Changes the velocity by the force, in px per second, kept up for the time, in seconds with 12 fraction bits.
	public void applyForce(Vector2 force, int time) {
		float seconds = time / 4096f;
		body.setLinearVelocity(body.getLinearVelocity().add(force.toMetres().mul(seconds)));
	}
}
