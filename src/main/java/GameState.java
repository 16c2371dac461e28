/*
 * Static state shared by the whole game: timing counters, the input session, level, particle
 * emitter, canvas, and the 640x480 screen and window bounds.
 */
import java.awt.Component;

public class GameState {
	static boolean running = true;
	static long startTime = 0l;
	static long lastTime = 0l;
	static long frameTime = 0l;
	static long elapsed = 0l;
	static InputState session = null;
	static int level = 0;
	static Hitbox screenBounds;
	static Hitbox windowBounds;
	static ParticleEmitter particles = null;
	static Component canvas = null;
	/**
	 * Restores each field to its start value; session, particles and canvas stay null until set
	 * again.
	 */
	static void reset() {
		canvas = null;
		running = true;
		startTime = 0l;
		lastTime = 0l;
		frameTime = 0l;
		elapsed = 0l;
		session = null;
		level = 0;
		particles = null;
		screenBounds = new Hitbox(0, 0, 640, 480);
		windowBounds = new Hitbox(0, 0, 640, 480);
	}
}
