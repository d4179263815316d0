package peldatro.trickcam;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

/**
 * Stand-in for the device's display surface. Under Robolectric a SurfaceView's holder has no
 * surface; this one's surface is valid, and lockCanvas gives a Canvas on a Bitmap of the view's
 * size, kept after unlockCanvasAndPost; frames counts the frames posted.
 */
public class StubSurfaceHolder implements SurfaceHolder {

	private final View view;
	private final Surface surface = new Surface(new SurfaceTexture(0));
	private Bitmap bitmap;
	public volatile int frames = 0;

	public StubSurfaceHolder(View view) {
		this.view = view;
	}

	@Override
	public Surface getSurface() {
		return surface;
	}

	@Override
	public Canvas lockCanvas() {
		int width = Math.max(1, view.getWidth());
		int height = Math.max(1, view.getHeight());
		if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		return new Canvas(bitmap);
	}

	@Override
	public Canvas lockCanvas(Rect dirty) {
		return lockCanvas();
	}

	@Override
	public void unlockCanvasAndPost(Canvas canvas) {
		frames++;
	}

	@Override
	public Rect getSurfaceFrame() {
		return new Rect(0, 0, view.getWidth(), view.getHeight());
	}

	/**
	 * Callbacks are dropped here, so surfaceCreated and surfaceChanged never fire, unlike a
	 * SurfaceView's own holder, which calls them.
	 */
	@Override
	public void addCallback(Callback callback) {
	}

	@Override
	public void removeCallback(Callback callback) {
	}

	@Override
	public boolean isCreating() {
		return false;
	}

	@Override
	public void setType(int type) {
	}

	/**
	 * The size is ignored; lockCanvas always follows the view's size.
	 */
	@Override
	public void setFixedSize(int width, int height) {
	}

	@Override
	public void setSizeFromLayout() {
	}

	@Override
	public void setFormat(int format) {
	}

	@Override
	public void setKeepScreenOn(boolean screenOn) {
	}

}
