/*
 * Splash canvas that moves to its next screen after delay milliseconds, or at once on a key or
 * pointer press. Each showing starts a SplashTimer that captures startTime. Hiding the canvas or
 * showing it again overwrites that shared field, so a stale timer does nothing.
 */
import javax.microedition.lcdui.Display;

public final class SplashScreen extends BaseCanvas {
	public int delay = 5000;
	private boolean dismissable = true;
	private volatile long  startTime;

	/**
	 * Constructor
	 * @param   display the display to use when showing subsequent screens
	 * @throws  IllegalArgumentException if display is null
	 */
	public SplashScreen (final Display display) throws IllegalArgumentException {
		super (display);
	}

	public final void keyPressed(final int keyCode) {
		dismiss();
	}

	public final void pointerPressed(final int x, final int y) {
		dismiss();
	}

	public final void showNotify() {
		super.showNotify();
		startTime = System.currentTimeMillis();
		// A delay of zero or less starts no timer, so only a key or pointer press moves on.
		if (delay > 0) {
			new SplashTimer(this, delay, startTime).start();
		}
	}

	public final void hideNotify() {
		super.hideNotify();
		startTime = System.currentTimeMillis();
	}

	private void dismiss() {
		if (dismissable) {
			showNext();
		}
	}

	private void finish() {
		showNext();
	}

	final class SplashTimer extends Thread {
		private int delay;
		private long startTime;
		private final SplashScreen screen;

		private SplashTimer(final SplashScreen screen, 
				final int delay, final long startTime) {
			this.screen = screen;
			this.delay = delay;
			this.startTime = startTime;
		}

		public final void run() {
			try {
				sleep(delay);
			} catch (InterruptedException ex) {
				// ignore
			}

			// Example: shown at 1000, a key press at 1500 hides the screen and sets startTime to
			// 1500. The timer waking at 3000 then finds a different value and skips finish. An
			// interrupted sleep reaches this check early.
			if (startTime == screen.startTime) {
				screen.finish();
			}
		}
	}
}
