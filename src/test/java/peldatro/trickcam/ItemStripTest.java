/*
 * Robolectric tests for the launched edit screen and its bottom strip. They read the colour at the
 * centre of the item button's face to tell which item is active. They open the QuickAction item
 * popup to check its rows by title. They also check that the extra spinner entry and the popup's
 * More row open a store page and leave the active item unchanged.
 */
package peldatro.trickcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The edit screen's start and its bottom strip: category, item popup and add. */
@RunWith(RobolectricTestRunner.class)
public class ItemStripTest {

	/**
	 * These are the ARGB centre colours of the four items' pictures; TopStripTest reuses BOWTIE to
	 * find the bowtie in a saved photo.
	 */
	static final int BOWTIE = 0xFFD32F2F, CAP = 0xFF1976D2, GLASSES = 0xFF388E3C, HAT = 0xFF7B1FA2;

	private EditScreen screen;

	@Before
	public void launch() throws Exception {
		screen = new EditScreen();
	}

	@After
	public void close() {
		screen.close();
	}

	private int faceColour() {
		// The button's background must be a BitmapDrawable; its centre pixel identifies the active
		// item.
		Bitmap face = ((BitmapDrawable) screen.activity.findViewById(R.id.itemsButtom).getBackground()).getBitmap();
		return face.getPixel(face.getWidth() / 2, face.getHeight() / 2);
	}

	private static String title(ViewGroup tracks, int pos) {
		return ((TextView) tracks.getChildAt(pos).findViewById(R.id.tv_title)).getText().toString();
	}

	private void assertStorePageOpened() {
		Intent store = shadowOf(screen.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// Only the action and the host are checked, not the path of the store page.
		assertEquals("play.google.com", store.getData().getHost());
	}

	@Test
	public void launchOpensTheCanvasAndTheItemStrip() {
		assertTrue(screen.activity instanceof EditFragmentsAct);
		assertTrue(screen.canvas.mySurfaceView.isShown());
		assertTrue(screen.strip.getView().isShown());
		assertTrue(screen.activity.findViewById(R.id.myspinner).isShown());
		assertTrue(screen.activity.findViewById(R.id.addItemButtom).isShown());
	}

	@Test
	public void categorySetsTheItemButtonAndThePopupOrOpensTheStore() {
		int[] colours = {BOWTIE, CAP, GLASSES, HAT};
		String[] titles = {"Bowtie", "Cap", "Glasses", "Hat"};
		for (int category = 0; category < 4; category++) {
			screen.selectCategory(category);
			assertEquals(colours[category], faceColour());
			ViewGroup tracks = (ViewGroup) screen.openItemPopup().getContentView();
			// Every category gives five item rows plus the More row.
			assertEquals(6, tracks.getChildCount());
			for (int pos = 0; pos < 5; pos++) {
				assertEquals(titles[category], title(tracks, pos));
			}
			assertEquals("More", title(tracks, 5));
		}
		// After going through the four categories, the active item is the one from the last
		// category selected, id 70.
		assertEquals(70, screen.strip.activeIcon);

		// Position 4 is not an item category: it opens the store and keeps both the active item
		// and the button face from category 3.
		screen.selectCategory(4);
		assertStorePageOpened();
		assertEquals(70, screen.strip.activeIcon);
		assertEquals(HAT, faceColour());
	}

	@Test
	public void itemPopupPicksTheActiveItemOrOpensTheStore() {
		screen.selectCategory(1);
		PopupWindow popup = screen.openItemPopup();
		assertTrue(popup.isShowing());
		((ViewGroup) popup.getContentView()).getChildAt(2).performClick();
		assertFalse(popup.isShowing());
		assertEquals(31, screen.strip.activeIcon);
		assertEquals(CAP, faceColour());

		((ViewGroup) screen.openItemPopup().getContentView()).getChildAt(5).performClick();
		assertStorePageOpened();
		assertEquals(31, screen.strip.activeIcon);
	}

	@Test
	public void addPutsTheActiveItemInTheMiddleOfTheCanvas() {
		// The default bowtie is added first, then item 51 after switching to category 2.
		screen.click(R.id.addItemButtom);
		screen.selectCategory(2);
		screen.click(R.id.addItemButtom);

		int w = MiddleFragment.screenWidth, h = MiddleFragment.screenHeight;
		float[] item = MiddleFragment.itemsOnScreen[0];
		// The newest item takes slot 0, and the earlier bowtie moves to slot 1.
		assertEquals(1, item[0], 0);
		assertEquals(51, item[1], 0);
		// The item is a square, half the screen width on a side, centred on the screen. For width
		// 480 and height 800 this gives left 120, top 280, right 360, bottom 520 and side 240.
		assertEquals(w / 4, item[2], 0);
		assertEquals(h / 2 - w / 4, item[3], 0);
		assertEquals(w * 3 / 4, item[4], 0);
		assertEquals(h / 2 + w / 4, item[5], 0);
		assertEquals(w / 2, item[8], 0);
		assertNotNull(MiddleFragment.bitmaps[51]);
		assertEquals(1, MiddleFragment.itemsOnScreen[1][0], 0);
		assertEquals(16, MiddleFragment.itemsOnScreen[1][1], 0);
	}

}
