/*
 * Shows a live camera preview on a SurfaceView, takes one JPEG on request, saves it with saveImage
 * and returns its path to the caller as the "file" extra with RESULT_OK. The camera is opened in
 * surfaceCreated, configured and previewed in surfaceChanged, and released in surfaceDestroyed, so
 * the camera field is only usable between those callbacks. isPressedPhoto blocks a second capture
 * and cancelling while a picture is pending. It is cleared when capture or saving fails, and the
 * preview restarts so the user can try again.
 */
package com.misalin.androidplaybulbcolor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

@SuppressWarnings("deprecation")
public class PhotoTakingActivity extends Activity implements SurfaceHolder.Callback {
	private SurfaceHolder surfaceHolder;
	private SurfaceView surfaceView;

	private Camera camera;
	
	/**
	 * Lets surfaceChanged stop a running preview before it changes the preview size, which the
	 * camera requires.
	 */
	boolean isPreviewRunning = false;
	boolean isPressedPhoto = false;
	
	int frameNumber;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent frameIntent = getIntent();
		// Falls back to 0 when the caller sent no "frame" extra.
		frameNumber = frameIntent.getIntExtra("frame", 0);
		
		setContentView(R.layout.phototaking);						
	
		surfaceView = (SurfaceView) findViewById(R.id.phototakingview);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// Push-buffer surfaces were required for camera preview on older Android versions; newer
		// ones set this type themselves.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setLanguage();
	}
	
	public void setLanguage(){
	}
	
	/**
	 * Writes the bytes to a new, uniquely named image*.jpg in the app's external files folder
	 * (the storage root is closed to apps from Android 10). Returns its path, or null on any failure.
	 */
	public String saveImage(Context context, byte[] imageData, int quality) {
		
		String filePath = null ;

		
		try {
			//create temp file
			File tempFile = File.createTempFile("image", ".jpg",  context.getExternalFilesDir(null)) ;
			FileOutputStream output = new FileOutputStream(tempFile) ;
			output.write(imageData);
			output.close();
			filePath =tempFile.toString() ;
		} catch (Exception e) {
					filePath =null;
					e.printStackTrace();
		}
		
		return filePath;				
	}
	
	public void chooseClick(View view){
		// Ignored while a capture is in flight, so takePicture is never started twice.
		if (isPressedPhoto){
			return;
		}
		
		isPressedPhoto = true;
		// Only the JPEG callback is given; the shutter and raw callbacks are null.
		camera.takePicture(null, null, pictureCallback);	
	}
	
	public void cancelClick(View view){
		// Cancelling is also refused until the picture callback has finished or reset the flag.
		if (isPressedPhoto){
			return;
		}
		
		finish();
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Opens the first back-facing camera; this activity holds it until surfaceDestroyed
		// releases it.
		camera = Camera.open();								
	}	
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (isPreviewRunning){
			camera.stopPreview();
		}
		
		Camera.Parameters p = camera.getParameters();
		
		
		List<Camera.Size> sizes = p.getSupportedPreviewSizes();        
        // Takes the last entry of the supported list, e.g. index 2 of three sizes; the list order
        // comes from the camera, so this is not checked to be the largest or the smallest.
        Camera.Size optimalSize = sizes.get(sizes.size() -1 ); 
		
		p.setPreviewSize(optimalSize.width, optimalSize.height);
		
		p.setPictureFormat(ImageFormat.JPEG);						
		camera.setParameters(p);
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Rotates only the on-screen preview for portrait display; the JPEG bytes are not rotated
		// by this.
		camera.setDisplayOrientation(90);
		
		camera.startPreview();
		isPreviewRunning = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		camera.stopPreview();
		isPreviewRunning = false;
		// After release the camera object cannot be used until a new surface opens the camera
		// again.
		camera.release();				
	}
	
	/**
	 * Receives the JPEG bytes that takePicture asked for in chooseClick.
	 */
	Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(byte[] imageData, Camera camera) {
			if (imageData != null){
				String fileName = saveImage(PhotoTakingActivity.this, imageData, 100);
				// The preview stops after takePicture, so it is restarted to keep the live view
				// when saving fails, and the buttons work again.
				if (fileName == null){
					isPressedPhoto = false;
					PhotoTakingActivity.this.camera.startPreview();
				}else{
					Intent fileIntent = new Intent();
					// The caller reads the saved path under the key "file" in its activity result.
					fileIntent.putExtra("file", fileName);
					
					Log.d("Photo", "Path : " + fileName);

					setResult(RESULT_OK, fileIntent);
					finish();			
				}								
			} else {
				// No picture came back: the preview and the buttons work again, as after a failed save.
				isPressedPhoto = false;
				PhotoTakingActivity.this.camera.startPreview();
			}
		}		
	};		
}
