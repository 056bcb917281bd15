/**
 * A canvas that paints a GameView and passes it the keys.
 */
public interface GameSink {
	void setGame(GameView game);
}
