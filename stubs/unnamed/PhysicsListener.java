// Stand-in for the physics engine the game was written against: told when a dynamic body is in an event area.
package unnamed;

public interface PhysicsListener {
	void eventTriggered(PhysicsBody body);
}
