/*
 * Writes the picture composed in MiddleFragment to a PNG in the public Pictures/TrickCam folder,
 * then offers it for sharing. onCreate starts a worker thread that creates the folder when needed,
 * names the file from the current time and compresses MiddleFragment.saveCanvasToBitmap() into it.
 * The thread then announces the file to the media scanner and closes the activity. Sharing happens
 * afterwards: getUri connects a MediaScannerConnection and scans the file, and once the scan
 * returns a content URI it opens a share chooser. A failed write shows a toast and closes the
 * activity.
 */
package peldatro.trickcam;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SavingPhoto extends Activity {
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_save);
		
		// File and bitmap work runs off the main thread; UI calls from it go through
		// runOnUiThread.
		Thread thread = new Thread(new Runnable(){
		    @Override
		    public void run() {
		        try {
		        	File myShareOrSaveFile;

					myShareOrSaveFile = new File(Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES), "TrickCam");	
												
	
					// mkdirs also creates any missing parent folders.
					if(!myShareOrSaveFile.exists() || !myShareOrSaveFile.isDirectory()) {
						myShareOrSaveFile.mkdirs();
					}
	
					File file = new File(myShareOrSaveFile, getImageName());			
											
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
						file.setReadable(true);
					}
	
					FileOutputStream fOut = new FileOutputStream(file);
				    				        
					Bitmap bitmapToSave = MiddleFragment.saveCanvasToBitmap();
				    				
					try {
				    // PNG is lossless, so the quality argument of 100 does not change the output.
				    bitmapToSave.compress(Bitmap.CompressFormat.PNG, 100, fOut);
					fOut.flush();
					} finally {
					fOut.close();
					}

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
						file.setReadable(true);
					}
					galleryAddPic(file.getAbsolutePath());
					// Scan the saved file and share it once its content URI is known
					getUri(file.getAbsolutePath(), getApplication());
					
					// The activity closes right away, while the scanner connection, built on the
					// application context, keeps running until it delivers the share.
					finish();	
								
		        	} catch (IOException e) {
		        		// Toasts need the main thread's looper, so the message is posted from this
		        		// worker thread.
		        		runOnUiThread(new Runnable() {
		        			@Override
		        			public void run() {
		        				Toast.makeText(getApplication(), "Could not save the photo", Toast.LENGTH_LONG).show();
		        			}
		        		});
		        		finish();
		        	}
		     }
		}
		);
		thread.start(); 
	}
	
	
	private String getImageName(){
		// Names have one-second resolution, so two saves within the same second produce the same
		// name.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "TrickCam_" + timeStamp + ".PNG";
		return imageFileName;
	}
	
	private void galleryAddPic(String mCurrentPhotoPath) {
	    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    File f = new File(mCurrentPhotoPath);
	    Uri contentUri = Uri.fromFile(f);
	    mediaScanIntent.setData(contentUri);
	    sendBroadcast(mediaScanIntent);		
	}

	private void shareImage(Uri uri){

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		shareIntent.setType("image/*");
		shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

		startActivity(Intent.createChooser(shareIntent, "Share Image"));
	}
	
	private void getUri(String inPath, Context myc){
	     
		new MediaScannerConnection.MediaScannerConnectionClient() {
			   
				private MediaScannerConnection msc = null; 
			    { 
			    	// Connecting in the instance initializer starts the chain as soon as the
			    	// client is created: connected, then scanFile, then onScanCompleted.
			    	msc= new MediaScannerConnection(myc.getApplicationContext(), this); msc.connect();} 

			    @Override
			    public void onMediaScannerConnected() { 
			    	    msc.scanFile(inPath, null);
			    }

			    @Override
			    public void onScanCompleted(String path, Uri uri) 
			    { 
			        // uri is the content URI the scanner assigned to the file. The connection is
			        // dropped once that URI has been handed to the share chooser.
			        shareImage(uri);
			        msc.disconnect(); 
			    } 
			}; 
			   
	    } 

}
