/*
 * Mutable record of the running level's mode, camera position, frame count and outcome.
 */
package calvirio;

final class GameState {
	int mode;

	int cameraX;

	int cameraY;

	int elapsed;

	boolean gameOver;

	int result;
}
