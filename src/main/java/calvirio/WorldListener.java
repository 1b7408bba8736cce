/*
 * Ends the level with result 2 on the first event-area report; later reports leave the state
 * alone.
 */
package calvirio;

final class WorldListener implements unnamed.PhysicsListener {
	private GameState state;

	WorldListener(GameState state) {
		this.state = state;
	}

	public final void eventTriggered(unnamed.PhysicsBody body) {
		if (!this.state.gameOver) {
			this.state.gameOver = true;
			this.state.result = 2;
		}
	}
}
