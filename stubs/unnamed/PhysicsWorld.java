// Stand-in for the physics engine the game was written against: a world of bodies, stepped by JBox2D.
package unnamed;

import java.io.IOException;
import java.util.Vector;

import org.jbox2d.collision.WorldManifold;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.World;
import org.jbox2d.dynamics.contacts.ContactEdge;
import org.jbox2d.dynamics.joints.RevoluteJointDef;

public class PhysicsWorld {
	private static final float STEP_SECONDS = 0.05f;

	private final World world = new World(new Vec2(0, 10));

	final Vector bodies = new Vector();

	final Vector joints = new Vector();

	final Vector events = new Vector();

	private final Vector controllers = new Vector();

	Terrain terrain;

	private PhysicsListener listener;

	public static PhysicsWorld load(PhysicsReader reader) {
		PhysicsWorld loaded = new PhysicsWorld();
		try {
			reader.read(loaded);
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}
		return loaded;
	}

	public void addAll(PhysicsWorld other) {
		for (int index = 0; index < other.bodies.size(); ++index) {
			PhysicsBody body = (PhysicsBody) other.bodies.elementAt(index);
			body.create(world);
			bodies.addElement(body);
		}

		if (other.terrain != null) {
			terrain = other.terrain;
			terrain.create(world);
		}

		for (int index = 0; index < other.joints.size(); ++index) {
			int[] pin = (int[]) other.joints.elementAt(index);
			RevoluteJointDef joint = new RevoluteJointDef();
			PhysicsBody first = (PhysicsBody) other.bodies.elementAt(pin[0]);
			PhysicsBody second = (PhysicsBody) other.bodies.elementAt(pin[1]);
			joint.initialize(first.body, second.body, new Vector2(pin[2] << 12, pin[3] << 12).toMetres());
			world.createJoint(joint);
		}

		for (int index = 0; index < other.events.size(); ++index) {
			events.addElement(other.events.elementAt(index));
		}
	}

	public int getBodyCount() {
		return bodies.size();
	}

	public PhysicsBody[] getBodies() {
		PhysicsBody[] all = new PhysicsBody[bodies.size()];
		bodies.copyInto(all);
		return all;
	}

	public void removeBody(PhysicsBody body) {
		world.destroyBody(body.body);
		bodies.removeElement(body);
	}

	public Terrain getTerrain() {
		return terrain;
	}

	public void setListener(PhysicsListener listener) {
		this.listener = listener;
	}

	public void addController(BodyController controller) {
		controllers.addElement(controller);
	}

	// The contacts of the body, the body first in each, then a null entry.
	public ContactPoint[] getContacts(PhysicsBody body) {
		Vector found = new Vector();
		for (ContactEdge edge = body.body.getContactList(); edge != null; edge = edge.next) {
			if (edge.contact.isTouching()) {
				WorldManifold manifold = new WorldManifold();
				edge.contact.getWorldManifold(manifold);
				Vec2 point = manifold.points[0].sub(body.body.getPosition());
				found.addElement(new ContactPoint(body, (PhysicsBody) edge.other.getUserData(), new Vector2(point)));
			}
		}
		ContactPoint[] contacts = new ContactPoint[found.size() + 1];
		found.copyInto(contacts);
		return contacts;
	}

	public void step() {
		for (int index = 0; index < controllers.size(); ++index) {
			((BodyController) controllers.elementAt(index)).update(System.currentTimeMillis());
		}
		world.step(STEP_SECONDS, 8, 3);
		checkWinState();
	}

	protected void checkWinState() {
		for (int area = 0; area < events.size(); ++area) {
			int[] bounds = (int[]) events.elementAt(area);
			for (int index = 0; index < bodies.size(); ++index) {
				PhysicsBody body = (PhysicsBody) bodies.elementAt(index);
				Vector2 position = body.getPosition();
				if (listener != null && body.isDynamic() && position.xAsInt() >= bounds[0] && position.yAsInt() >= bounds[1]
						&& position.xAsInt() <= bounds[2] && position.yAsInt() <= bounds[3]) {
					listener.eventTriggered(body);
				}
			}
		}
	}
}
