/**
 * The player's on/off settings, held for the run. Each starts on.
 */
public class Settings {

	/**
	 * These are static, so every screen reads the same value; nothing here stores them, so each
	 * new load of the class starts all three true again.
	 */
	private static boolean musicOn = true;
	private static boolean fullVersion = true;
	private static boolean hardMode = true;

	public static boolean isMusicOn() {
		return musicOn;
	}

	public static void setMusicOn(boolean value) {
		musicOn = value;
	}

	public static boolean isFullVersion() {
		return fullVersion;
	}

	public static void setFullVersion(boolean value) {
		fullVersion = value;
	}

	public static boolean isHardMode() {
		return hardMode;
	}

	public static void setHardMode(boolean value) {
		hardMode = value;
	}
}
