/*
 * Holds the fixed id, title and icon of one popup entry; QuickAction reads these fields directly
 * when it builds that entry's row.
 */
package peldatro.trickcam;

import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickAction popup: the id reported on a tap, and the title and icon it shows.
 */
public class ActionItem {

	final int actionId;
	final String title;
	final Drawable icon;

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

}
