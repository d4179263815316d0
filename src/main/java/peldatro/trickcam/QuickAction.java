/*
 * Builds a popup menu from a layout whose root group gets one inflated row per added item. show
 * measures that group, places the window above or below the anchor and opens it. Each row's click
 * handler keeps the row's index from the moment it was added, so the positions reported to the
 * listener follow the order of the addActionItem calls. The listener must be set before any row is
 * tapped, because the click handler calls it directly.
 */
package peldatro.trickcam;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Popup listing its ActionItems in the order added, each as its icon and title. A tap on an item
 * reports its position and id to the listener, then closes the popup.
 */
public class QuickAction {

	/** setAnimStyle value: the popup grows from and shrinks to the side nearest the anchor. */
	public static final int ANIM_GROW_FROM_CENTER = 3;

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction quickAction, int pos, int actionId);
	}

	private final LayoutInflater inflater;
	private final ViewGroup tracks;
	private final PopupWindow window;
	private OnActionItemClickListener listener;
	private int animStyle = 0;

	public QuickAction(Context context) {
		inflater = LayoutInflater.from(context);
		tracks = (ViewGroup) inflater.inflate(R.layout.layout_quickaction, null);
		// The window wraps the inflated group at its own size and is created focusable.
		window = new PopupWindow(tracks, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
	}

	public void addActionItem(final ActionItem action) {
		View view = inflater.inflate(R.layout.action_item, tracks, false);
		((ImageView) view.findViewById(R.id.iv_icon)).setImageDrawable(action.icon);
		((TextView) view.findViewById(R.id.tv_title)).setText(action.title);

		// This is read before addView, so the first row gets 0, the second 1, and so on.
		final int pos = tracks.getChildCount();
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is told first and the window is dismissed after, so the listener
				// runs while the popup is still showing.
				listener.onItemClick(QuickAction.this, pos, action.actionId);
				window.dismiss();
			}
		});
		tracks.addView(view);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	/** Takes effect from the next show. */
	public void setAnimStyle(int animStyle) {
		this.animStyle = animStyle;
	}

	/**
	 * Opens centred on the anchor, above it, or below it when there is no room above.
	 */
	public void show(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// Both specs are UNSPECIFIED, so the group reports its natural size and the placement can
		// be worked out before the window is shown.
		tracks.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int width = tracks.getMeasuredWidth();
		int height = tracks.getMeasuredHeight();
		// The popup goes above only when the anchor's top is at least the popup's height from the
		// screen top. For a 100-pixel-high popup, an anchor at y 120 puts it above at y 20, and an
		// anchor at y 80 puts it below.
		boolean onTop = location[1] >= height;

		// Any other style leaves the window's animation as it was set before.
		if (animStyle == ANIM_GROW_FROM_CENTER) {
			window.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Center
					: R.style.Animations_PopDownMenu_Center);
		}

		// The popup is centred on the anchor. An anchor at x 300 that is 200 wide, with a 280-wide
		// popup, gives 300 + (200 - 280) / 2 = 260. The result is clamped at 0, so a wide popup
		// near the left edge starts at the screen edge.
		int x = Math.max(0, location[0] + (anchor.getWidth() - width) / 2);
		int y = onTop ? location[1] - height : location[1] + anchor.getHeight();
		window.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
	}

}
