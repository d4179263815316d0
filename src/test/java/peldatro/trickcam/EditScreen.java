/*
 * Test driver that builds the app's launcher activity under Robolectric and finds its canvas and
 * bottom strip fragments. It swaps a StubSurfaceHolder into the canvas view before the activity
 * starts, so drawing has a surface to post frames to. Tests act through touch, drag, click and
 * selectCategory. idle drains the main looper after clicks, so posted work has run before the
 * asserts. Frames are posted while the test thread sleeps in awaitFrame, which counts them to know
 * the canvas has caught up.
 */
package peldatro.trickcam;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.PopupWindow;
import android.widget.Spinner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app started as the launcher starts it, its canvas drawing on a StubSurfaceHolder.
 */
class EditScreen {

	final ActivityController<? extends Activity> controller;
	final FragmentActivity activity;
	final MiddleFragment canvas;
	final DownFragment strip;
	final StubSurfaceHolder surface;

	@SuppressWarnings("unchecked")
	EditScreen() throws Exception {
		// The canvas keeps its items in statics, which outlive a test in Robolectric's sandbox.
		MiddleFragment.deleteAllBitmaps();
		MiddleFragment.bgPhoto = null;

		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launch intent's component names the activity class, so the screen is built from
		// whatever the manifest declares as the launcher.
		Class<? extends Activity> start = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		controller = Robolectric.buildActivity(start, launch).create();
		activity = (FragmentActivity) controller.get();
		canvas = (MiddleFragment) activity.getSupportFragmentManager().findFragmentById(R.id.editmiddlefragment);
		strip = (DownFragment) activity.getSupportFragmentManager().findFragmentById(R.id.editdownfragment);
		surface = new StubSurfaceHolder(canvas.mySurfaceView);
		// The holder is replaced after create but before start, so it is in place before the
		// activity goes through resume and becomes visible.
		canvas.mySurfaceView.surfaceHolder = surface;
		controller.start().postCreate(null).resume().postResume().visible();
		idle();
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a whole frame drawn after this call, so the handles stand where the items are. */
	void awaitFrame() throws InterruptedException {
		// It waits for two frames, because the frame in progress at the call may have been locked
		// before the latest touch; only the next frame comes wholly after it.
		int target = surface.frames + 2;
		// After ten seconds it stops waiting, and the assertion below fails the test instead of
		// hanging it.
		long end = System.currentTimeMillis() + 10000;
		while (surface.frames < target && System.currentTimeMillis() < end) {
			Thread.sleep(1);
		}
		assertTrue("the canvas draws frames", surface.frames >= target);
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// The down time and the event time are the same and the metaState is 0. The coordinates
		// are in the surface view's own space.
		canvas.mySurfaceView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** A finger put down at one point of the canvas, moved to another and lifted there. */
	void drag(float fromX, float fromY, float toX, float toY) throws InterruptedException {
		// Waiting first makes the down event get hit-tested against handles drawn at the items'
		// current places.
		awaitFrame();
		touch(MotionEvent.ACTION_DOWN, fromX, fromY);
		touch(MotionEvent.ACTION_MOVE, toX, toY);
		touch(MotionEvent.ACTION_UP, toX, toY);
	}

	void selectCategory(int position) {
		((Spinner) activity.findViewById(R.id.myspinner)).setSelection(position);
		idle();
	}

	void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	PopupWindow openItemPopup() {
		click(R.id.itemsButtom);
		// The item popup is the latest PopupWindow that Robolectric recorded for the application.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	void close() {
		controller.pause().stop().destroy();
	}

}
