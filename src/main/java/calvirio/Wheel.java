/*
 * Wheel is a body controller that queues a push on its wheel body and applies it on the next
 * update. kick queues an impulse, while aimVelocity, setLiftVelocity and setPressVelocity queue a
 * force. All four write the same dx/dy, so the last call before update decides both vectors.
 * update applies the impulse, then the force with strength 4096, and clears dx/dy only after a
 * force.
 */
package calvirio;

public final class Wheel extends unnamed.BodyController {
	private boolean velocityPending;

	private boolean impulsePending;

	private int dx = 0;

	private int scale = 81920;

	private int dy = 0;

	private unnamed.PhysicsBody body;

	public Wheel(unnamed.PhysicsBody body, BikeLevel level) {
		super(body, 0, 0, 0);
		this.body = body;
		this.velocityPending = false;
		this.impulsePending = false;
		// The base controller starts inactive; pushes come only through the pending flags.
		this.setActive(false);
	}

	public final void aimVelocity(int degrees, int magnitude) {
		this.velocityPending = true;
		degrees = 180;
		double radians;
		radians = degrees * Math.PI / 180.0D;
		magnitude = 4;
		this.dx = (int) (Math.cos(radians) * magnitude) * this.scale;
		this.dy = (int) (Math.sin(radians) * magnitude) * this.scale;
	}

	public final void setLiftVelocity(int degrees) {
		this.velocityPending = true;
		degrees = 90;
		double radians;
		radians = degrees * Math.PI / 180.0D;
		this.dx = 0;
		this.dy = -((int) (Math.sin(radians) * this.scale * 2.0D));
	}

	public final void setPressVelocity(int factor) {
		this.velocityPending = true;
		int degrees = 270;
		double radians;
		radians = degrees * Math.PI / 180.0D;
		this.dx = 0;
		// Since sin(270°) is -1, dy becomes scale * factor, so factor 4 gives 327680.
		// setLiftVelocity gives -163840, the opposite direction.
		this.dy = -((int) (Math.sin(radians) * this.scale * factor));
	}

	public final void kick(int degrees, int magnitude) {
		this.impulsePending = true;
		magnitude = 12;
		double radians;
		radians = degrees * Math.PI / 180.0D;
		this.dx = (int) (Math.cos(radians) * magnitude * this.scale);
		this.dy = -((int) (Math.sin(radians) * magnitude * this.scale));
	}

	public final void update(long time) {
		int strength = 4096;
		unnamed.PhysicsBody target;
		unnamed.Vector2 vector;
		if (this.impulsePending) {
			vector = new unnamed.Vector2(this.dx, this.dy);
			target = this.body;
			target.applyImpulse(vector);
			this.impulsePending = false;
		}

		if (this.velocityPending) {
			vector = new unnamed.Vector2(this.dx, this.dy);
			target = this.body;
			target.applyForce(vector, strength);
			this.velocityPending = false;
			this.dx = 0;
			this.dy = 0;
		}

		super.update(time);
	}
}
