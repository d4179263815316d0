/*
 * Robolectric tests that drive the canvas with touch events through EditScreen and then check the
 * rows that MiddleFragment keeps in its static itemsOnScreen array. Each test starts with one
 * bowtie added by the add button. Going by these asserts, a row holds an active flag at 0, the
 * item id at 1, left, top, right and bottom at 2 to 5, the rotation at 6 and the side at 8.
 * Handles are hit at half of transformRectSize in from the item's corners.
 */
package peldatro.trickcam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Touch on the canvas: drag, resize, rotate, remove and focus, and the bitmaps kept. */
@RunWith(RobolectricTestRunner.class)
public class CanvasTest {

	private EditScreen screen;
	private float left, top, right, bottom, side, half;

	/** Starts with a bowtie in the middle of the canvas. */
	@Before
	public void addBowtie() throws Exception {
		screen = new EditScreen();
		screen.click(R.id.addItemButtom);
		float[] item = MiddleFragment.itemsOnScreen[0];
		left = item[2];
		top = item[3];
		right = item[4];
		bottom = item[5];
		side = item[8];
		// This is half the side of a handle square; touches on a handle land this far in from the
		// corner.
		half = screen.canvas.transformRectSize / 2;
	}

	@After
	public void close() {
		screen.close();
	}

	private static float[] slot(int i) {
		return MiddleFragment.itemsOnScreen[i];
	}

	@Test
	public void dragMovesTheItemByTheFingersTravel() throws Exception {
		// The finger grabs the body's centre, away from every corner handle, and moves it 40 right
		// and 50 up; the side must not change.
		screen.drag(left + side / 2, top + side / 2, left + side / 2 + 40, top + side / 2 - 50);

		assertArrayEquals(new float[] {left + 40, top - 50, right + 40, bottom - 50},
				new float[] {slot(0)[2], slot(0)[3], slot(0)[4], slot(0)[5]}, 0.01f);
		assertEquals(side, slot(0)[8], 0.01);
	}

	@Test
	public void resizeHandleChangesTheSideAroundTheTopRightCorner() throws Exception {
		// The resize handle is the bottom-left corner. Dragging it 40 left and 40 down grows the
		// side by 40, while the top and right edges stay fixed.
		screen.drag(left + half, bottom - half, left + half - 40, bottom - half + 40);

		assertEquals(side + 40, slot(0)[8], 0.01);
		assertEquals(right - side - 40, slot(0)[2], 0.01);
		assertEquals(top, slot(0)[3], 0.01);
		assertEquals(right, slot(0)[4], 0.01);
		assertEquals(top + side + 40, slot(0)[5], 0.01);
	}

	@Test
	public void rotateHandleTurnsCounterClockwiseAboveTheDiagonalAndClockwiseBelow() throws Exception {
		// Waiting for a frame puts the handles where the item is before the touches land on them.
		screen.awaitFrame();
		screen.touch(MotionEvent.ACTION_DOWN, right - half, bottom - half);
		// From the bottom-right handle the finger moves to the middle of the right edge, which
		// must read as -45 degrees, and then to the middle of the bottom edge, which must read as
		// 45.
		screen.touch(MotionEvent.ACTION_MOVE, right, top + side / 2);
		assertEquals(-45, slot(0)[6], 0.01);
		screen.touch(MotionEvent.ACTION_MOVE, left + side / 2, bottom);
		screen.touch(MotionEvent.ACTION_UP, left + side / 2, bottom);
		assertEquals(45, slot(0)[6], 0.01);
		assertEquals(side, slot(0)[8], 0.01);
	}

	@Test
	public void removeHandleTakesTheItemOffTheCanvasAndTheSavedPicture() throws Exception {
		// At the top-left corner, unscaled, the item would show in the saved picture.
		screen.drag(left + side / 2, top + side / 2, side / 2, side / 2);
		screen.awaitFrame();
		// The remove handle is the top-left corner, which the drag above has moved to the canvas
		// origin.
		screen.touch(MotionEvent.ACTION_DOWN, half, half);
		screen.touch(MotionEvent.ACTION_UP, half, half);
		assertEquals(0, slot(0)[0], 0);

		// The saved picture must show the background's own pixel at the removed item's former
		// centre, so the removed item is not drawn.
		int centre = (int) side / 2;
		int background = MiddleFragment.bgPhoto.getPixel(centre, centre);
		assertEquals(background, MiddleFragment.saveCanvasToBitmap().getPixel(centre, centre));
		assertEquals(0, slot(0)[0], 0);
	}

	@Test
	public void touchOnAnotherItemsBodyBringsItIntoFocus() throws Exception {
		screen.selectCategory(1);
		screen.click(R.id.addItemButtom);
		// The cap, in focus, is dragged up off most of the bowtie.
		screen.drag(left + side / 2, top + side / 2, left + side / 2, top + side / 2 - 150);

		// This is a tap with no travel near the bowtie's bottom edge, below the cap that was moved
		// away.
		screen.drag(left + side / 2, bottom - 10, left + side / 2, bottom - 10);

		// The touched bowtie comes to slot 0, and the cap drops to slot 1 with its moved position
		// kept.
		assertEquals(16, slot(0)[1], 0);
		assertEquals(25, slot(1)[1], 0);
		assertEquals(1, slot(1)[0], 0);
		assertEquals(top - 150, slot(1)[3], 0.01);
	}

	@Test
	public void changingCategoryKeepsTheBitmapOfEveryItemOnTheCanvas() {
		// Ten adds of item 51 fill rows with it. Switching category after that must not free the
		// bitmaps of items still on the canvas: the bowtie 16 from setup and item 51.
		screen.selectCategory(2);
		for (int i = 0; i < 10; i++) {
			screen.click(R.id.addItemButtom);
		}
		screen.selectCategory(3);

		assertNotNull(MiddleFragment.bitmaps[16]);
		assertNotNull(MiddleFragment.bitmaps[51]);
	}

	@Test
	public void putObjectInFocusMovesARowToTheFrontAndPacksTheActiveRows() {
		MiddleFragment.deleteAllBitmaps();
		// Only the flag, the id and a third value are set for each row; the third value acts as a
		// marker to follow the rows as they move.
		float[][] rows = {{1, 16, 1}, {0, 25, 2}, {1, 51, 3}, {1, 70, 4}};
		for (int i = 0; i < rows.length; i++) {
			System.arraycopy(rows[i], 0, MiddleFragment.itemsOnScreen[i], 0, 3);
		}

		// Focusing slot 3 moves its row to the front. The inactive row from slot 1 is dropped, and
		// the other rows keep their order, packed toward the top.
		MiddleFragment.putObjectInFocus(3);
		assertRows(new float[][] {{1, 70, 4}, {1, 16, 1}, {1, 51, 3}});

		// Slot 0 stays in front; an inactive row there is dropped.
		MiddleFragment.putObjectInFocus(0);
		assertRows(new float[][] {{1, 70, 4}, {1, 16, 1}, {1, 51, 3}});
		MiddleFragment.itemsOnScreen[0][0] = 0;
		MiddleFragment.putObjectInFocus(0);
		assertRows(new float[][] {{1, 16, 1}, {1, 51, 3}});
	}

	private static void assertRows(float[][] expected) {
		// All 99 slots are checked, so slots past the packed rows must be zeroed and not still
		// hold old rows.
		for (int i = 0; i < 99; i++) {
			float[] row = i < expected.length ? expected[i] : new float[] {0, 0, 0};
			assertArrayEquals("slot " + i, row, new float[] {slot(i)[0], slot(i)[1], slot(i)[2]}, 0);
		}
	}

}
