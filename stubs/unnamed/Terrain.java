// Stand-in for the physics engine the game was written against: the ground, a polyline in px.
package unnamed;

import org.jbox2d.collision.shapes.EdgeShape;

public class Terrain extends PhysicsBody {
	private final int[] points;

	Terrain(int[] points) {
		super(null, 0, 0, false, 0, -1);
		this.points = points;
	}

	void addShapes() {
		for (int segment = 0; segment < getSegmentCount(); ++segment) {
			EdgeShape edge = new EdgeShape();
			edge.set(getStart(segment).toMetres(), getEnd(segment).toMetres());
			body.createFixture(edge, 0);
		}
	}

	public int getSegmentCount() {
		return points.length / 2 - 1;
	}

	public Vector2 getStart(int segment) {
		return new Vector2(points[segment * 2] << 12, points[segment * 2 + 1] << 12);
	}

	public Vector2 getEnd(int segment) {
		return getStart(segment + 1);
	}
}
