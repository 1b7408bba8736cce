// Stand-in for the physics engine the game was written against: reads a physics file from the class path.
// The file is plain text, an item a line, whole numbers in px with y growing downwards:
//   terrain x y x y ...                      the ground, a polyline
//   circle x y radius dynamic density type   a body: dynamic is 1 or 0, type is what its BodyInfo answers
//   box x y width height dynamic density type
//   joint first second x y                   a pin at x y joining two bodies, counted from 0 in the file's order
//   event left top right bottom              an event area
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.collision.shapes.PolygonShape;

public class PhysicsReader {
	private final String path;

	public PhysicsReader(String path) {
		this.path = path;
	}

	void read(PhysicsWorld world) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(PhysicsReader.class.getResourceAsStream(path)));
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			StringTokenizer words = new StringTokenizer(line);
			String kind = words.nextToken();
			int[] numbers = new int[words.countTokens()];
			for (int index = 0; index < numbers.length; ++index) {
				numbers[index] = Integer.parseInt(words.nextToken());
			}

			if (kind.equals("terrain")) {
				world.terrain = new Terrain(numbers);
			} else if (kind.equals("circle")) {
				CircleShape circle = new CircleShape();
				circle.m_radius = numbers[2] / Vector2.PX_PER_METRE;
				world.bodies.addElement(new PhysicsBody(circle, numbers[0], numbers[1], numbers[3] == 1, numbers[4], numbers[5]));
			} else if (kind.equals("box")) {
				PolygonShape box = new PolygonShape();
				box.setAsBox(numbers[2] / 2f / Vector2.PX_PER_METRE, numbers[3] / 2f / Vector2.PX_PER_METRE);
				world.bodies.addElement(new PhysicsBody(box, numbers[0], numbers[1], numbers[4] == 1, numbers[5], numbers[6]));
			} else if (kind.equals("joint")) {
				world.joints.addElement(numbers);
			} else if (kind.equals("event")) {
				world.events.addElement(numbers);
			}
		}
		reader.close();
	}
}
