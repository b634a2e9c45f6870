/*
 * Timer task that closes its splash canvas when the splash delay runs out.
 */
import java.util.TimerTask;

final class SplashTimerTask extends TimerTask {
	private SplashCanvas canvas;

	public final void run() {
		SplashCanvas.closeSplashOf(canvas);
	}

	SplashTimerTask(SplashCanvas canvas) {
		this.canvas = canvas;
	}
}
