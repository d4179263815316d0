/*
 * Top strip fragment that sends the gallery picker or the camera off for a result, and starts
 * SavingPhoto for Share. Results come back through onActivityResult. It decodes the photo, clears
 * the shared static state of MiddleFragment, and then stores the photo, scaled to the screen
 * width, as the new background.
 */
package peldatro.trickcam;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.IOException;
import java.io.InputStream;

/**
 * Top editing strip. Open picks a background photo, Take asks the camera for one, and Share
 * starts SavingPhoto on the composed canvas.
 */
public class UpFragment extends Fragment {

	/**
	 * These request codes let onActivityResult tell a gallery pick from a capture. Every code
	 * other than PICK_PHOTO is treated as a camera result.
	 */
	static final int PICK_PHOTO = 1;
	static final int TAKE_PHOTO = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_up, container, false);

		Button openButton = (Button) view.findViewById(R.id.editactopenbx);
		openButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
			}
		});

		Button takeButton = (Button) view.findViewById(R.id.editacttakebx);
		takeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
			}
		});

		Button shareButton = (Button) view.findViewById(R.id.editactsharebx);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This is a plain start, not a start for a result, so nothing comes back to this
				// fragment from it.
				startActivity(new Intent(getActivity(), SavingPhoto.class));
			}
		});

		return view;
	}

	/**
	 * A picked or taken photo, scaled to the screen's width, starts a new composition on it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or capture leaves both the background and the items on the canvas
		// untouched.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		Bitmap photo;
		if (requestCode == PICK_PHOTO) {
			try {
				InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
				photo = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {
				// A stream that can't be opened or read likewise leaves the composition as it was.
				return;
			}
		} else {
			// The camera hands back its picture in the extra "data".
			photo = (Bitmap) data.getExtras().get("data");
		}

		// The old items are cleared before the new background is set, so the new photo starts with
		// an empty composition.
		MiddleFragment.deleteAllBitmaps();
		// The height keeps the aspect ratio using integer arithmetic, multiplying before dividing.
		// A 2160 by 300 photo on a 1080-wide screen gives 300 * 1080 / 2160 = 150.
		MiddleFragment.bgPhoto = Bitmap.createScaledBitmap(photo, MiddleFragment.screenWidth,
				photo.getHeight() * MiddleFragment.screenWidth / photo.getWidth(), true);
	}

}
