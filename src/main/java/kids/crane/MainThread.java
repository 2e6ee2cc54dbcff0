package kids.crane;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

// the game loop: updates and draws the panel on the holder's canvas while running
public class MainThread extends Thread {

	private SurfaceHolder surfaceHolder;
	private MainGamePanel gamePanel;
	private volatile boolean running;

	public MainThread(SurfaceHolder surfaceHolder, MainGamePanel gamePanel) {
		super();
		this.surfaceHolder = surfaceHolder;
		this.gamePanel = gamePanel;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	@Override
	public void run() {
		Canvas canvas;
		// running is volatile, so setRunning(false) from another thread ends the loop after the
		// frame in progress.
		while (running) {
			canvas = null;
			try {
				canvas = this.surfaceHolder.lockCanvas();
				// Update and draw hold the holder's lock, so code synchronizing on the same holder
				// never sees a half-done frame.
				synchronized (surfaceHolder) {
					this.gamePanel.update();
					this.gamePanel.onDraw(canvas);
				}
			} finally {
				// post the canvas so the surface is not left inconsistent
				if (canvas != null) {
					surfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}
}
