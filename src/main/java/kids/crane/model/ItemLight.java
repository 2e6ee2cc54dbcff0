package kids.crane.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

// a picture on the panel, drawn centred on its place, with the sound it plays
public class ItemLight {

	private int bitmapId;
	private Bitmap bitmap;
	private int x;
	private int y;
	private boolean touched;

	public int sound;
	public String name;
	public int bName;
	// while not shown the item is drawn at hideY instead of its y
	public boolean show = true;
	public int hideY;

	public ItemLight(int bitmapId, int x, int y, int sound) {
		this.bitmapId = bitmapId;
		this.x = x;
		this.y = y;
		this.sound = sound;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public boolean isTouched() {
		return touched;
	}

	public void setTouched(boolean touched) {
		this.touched = touched;
	}

	/**
	 * Decodes once, on the first draw or touch, and keeps the bitmap; later calls ignore res.
	 */
	private Bitmap getBitmap(Resources res) {
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(res, bitmapId);
		}
		return bitmap;
	}

	private int drawnY() {
		return show ? y : hideY;
	}

	/**
	 * The given place is stored, so later draws and touch tests use it.
	 */
	public void draw(Canvas canvas, int x, int y, Resources res) {
		this.x = x;
		this.y = y;
		draw(canvas, res);
	}

	public void draw(Canvas canvas, Resources res) {
		Bitmap b = getBitmap(res);
		// Centred with integer halves: a 31-pixel-wide bitmap at x 100 starts at 85.
		canvas.drawBitmap(b, x - b.getWidth() / 2, drawnY() - b.getHeight() / 2, null);
	}

	// the item is touched when the point falls on its bitmap where it is drawn
	public void handleActionDown(int eventX, int eventY, Resources res) {
		Bitmap b = getBitmap(res);
		// Edges count as hits, and y is taken from drawnY, so a hidden item is touched where it is
		// drawn at hideY, not at y.
		touched = eventX >= x - b.getWidth() / 2 && eventX <= x + b.getWidth() / 2
				&& eventY >= drawnY() - b.getHeight() / 2 && eventY <= drawnY() + b.getHeight() / 2;
	}
}
