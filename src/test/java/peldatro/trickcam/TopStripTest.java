/*
 * Robolectric tests for the top strip. They check the intents that Open and Take send out, how the
 * returned photos replace MiddleFragment.bgPhoto, and how Share hands off to SavingPhoto. Results
 * are fed back through ShadowActivity.receiveResult, which routes them to the fragment's
 * onActivityResult. The share tests register StubMediaStore as the media store and poll until
 * SavingPhoto finishes. They then check the chooser intent, the scan broadcast, and the PNG
 * written under the public Pictures folder.
 */
package peldatro.trickcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The top strip: open or take the background photo, and save and share the composed photo. */
@RunWith(RobolectricTestRunner.class)
public class TopStripTest {

	private EditScreen screen;

	/** Starts with a bowtie on the canvas. */
	@Before
	public void addBowtie() throws Exception {
		screen = new EditScreen();
		screen.click(R.id.addItemButtom);
	}

	@After
	public void close() {
		screen.close();
	}

	private Intent startedForResult(int button) {
		screen.click(button);
		// This returns the intent of the most recent start for a result, which the click is
		// expected to have made.
		return shadowOf(screen.activity).getNextStartedActivityForResult().intent;
	}

	private static Bitmap photo(int width, int height, int colour) {
		Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		photo.eraseColor(colour);
		return photo;
	}

	/**
	 * It checks that the width equals the screen width, that the height is the expected scaled
	 * height, and the colour at the centre.
	 */
	private static void assertBackground(int height, int colour) {
		Bitmap background = MiddleFragment.bgPhoto;
		assertEquals(MiddleFragment.screenWidth, background.getWidth());
		assertEquals(height, background.getHeight());
		assertEquals(colour, background.getPixel(background.getWidth() / 2, height / 2));
	}

	@Test
	public void openedPhotoBecomesTheBackgroundOfANewComposition() throws Exception {
		ShadowActivity activity = shadowOf(screen.activity);
		Intent pick = startedForResult(R.id.editactopenbx);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		Bitmap placeholder = MiddleFragment.bgPhoto;
		// A cancelled pick must keep the very same background object and leave the bowtie active.
		activity.receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertSame(placeholder, MiddleFragment.bgPhoto);
		assertEquals(1, MiddleFragment.itemsOnScreen[0][0], 0);

		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(file);
		// The photo is twice the screen width and 300 high, so scaling it to the screen width
		// halves the height to 150.
		photo(2 * MiddleFragment.screenWidth, 300, 0xFF00FF00).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		activity.receiveResult(startedForResult(R.id.editactopenbx), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(file)));

		assertBackground(150, 0xFF00FF00);
		// Accepting the new photo clears the items and frees the bowtie's bitmap.
		assertEquals(0, MiddleFragment.itemsOnScreen[0][0], 0);
		assertNull(MiddleFragment.bitmaps[16]);
	}

	@Test
	public void takenPhotoBecomesTheBackground() {
		Intent capture = startedForResult(R.id.editacttakebx);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		shadowOf(screen.activity).receiveResult(capture, Activity.RESULT_OK,
				new Intent().putExtra("data", photo(MiddleFragment.screenWidth / 2, 60, 0xFF0000FF)));

		assertBackground(120, 0xFF0000FF);
	}

	/** Share, and SavingPhoto started with the intent that it gives, the edit screen paused. */
	private Activity share() {
		screen.click(R.id.editactsharebx);
		Intent save = shadowOf(screen.activity).getNextStartedActivity();
		assertEquals(SavingPhoto.class.getName(), save.getComponent().getClassName());
		screen.controller.pause();
		// setup takes SavingPhoto through create, start and resume, so whatever it does on
		// starting begins here.
		return Robolectric.buildActivity(SavingPhoto.class, save).setup().get();
	}

	@Test
	public void shareSavesTheComposedPhotoAndOffersIt() throws Exception {
		// It is registered before SavingPhoto runs, so the scan's call gets a content Uri back;
		// the first call gives id 1, as the assert below expects.
		Robolectric.setupContentProvider(StubMediaStore.class, MediaStore.AUTHORITY);
		// At the top-left corner, unscaled, the bowtie shows in the saved picture.
		float[] item = MiddleFragment.itemsOnScreen[0];
		float centre = item[8] / 2;
		// The bowtie's centre is dragged to (centre, centre), which puts the item flush with the
		// canvas's top-left corner.
		screen.drag(item[2] + centre, item[3] + centre, centre, centre);
		Activity saving = share();
		long end = System.currentTimeMillis() + 10000;
		// The loop polls for up to ten seconds, for both the chooser start and the finish, since
		// they may come only after share has returned.
		while ((shadowOf(saving).peekNextStartedActivity() == null || !saving.isFinishing())
				&& System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}

		Intent chooser = shadowOf(saving).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/*", share.getType());
		assertEquals("content://media/external/images/media/1",
				share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
		assertTrue(saving.isFinishing());

		// Exactly one file may be in Pictures/TrickCam, with its name in the pattern below.
		File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"TrickCam").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("TrickCam_\\d{8}_\\d{6}\\.PNG"));
		// The first broadcast recorded must be the media scan of that same file.
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(saved[0]), scan.getData());

		Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
		Bitmap background = MiddleFragment.bgPhoto;
		// The PNG has the background's size, so the composition is saved at the background's
		// resolution.
		assertEquals(background.getWidth(), png.getWidth());
		assertEquals(background.getHeight(), png.getHeight());
		// The bowtie shows at its moved centre, the middle of the photo shows the background, and
		// the bottom-right pixel must match the top-left pixel of the sign bitmap.
		assertEquals(ItemStripTest.BOWTIE, png.getPixel((int) centre, (int) centre));
		assertEquals(background.getPixel(png.getWidth() / 2, png.getHeight() / 2),
				png.getPixel(png.getWidth() / 2, png.getHeight() / 2));
		assertEquals(MiddleFragment.sign.getPixel(0, 0), png.getPixel(png.getWidth() - 1, png.getHeight() - 1));
	}

	@Test
	public void shareThatCannotWriteThePhotoSaysSoAndReturns() throws Exception {
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		// A file where the folder should be: the folder can't be made, so the photo can't be written.
		new File(pictures, "TrickCam").createNewFile();
		Activity saving = share();
		long end = System.currentTimeMillis() + 10000;
		// Only finishing is awaited here, because no chooser should start.
		while (!saving.isFinishing() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		// Idling the main looper makes the toast posted for the failure exist before its text is
		// read.
		screen.idle();

		assertTrue(saving.isFinishing());
		assertEquals("Could not save the photo", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(saving).getNextStartedActivity());
	}

}
