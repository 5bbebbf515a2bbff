package com.misalin.androidplaybulbcolor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The scene tab. Lists the scenes SceneDataManager keeps and shows the chosen scene's picture; a
 * touch on the picture sets the controlled bulbs to the colour under the finger. A new scene is a
 * photo from PhotoTakingActivity with a name; deleting a scene also deletes its files.
 */
public class MiSceneActivity extends Activity {
	private static final String TAG = "MiSceneActivity";
	private static final int REQUEST_TAKE_PHOTO = 1;
	private static final int REQUEST_CAMERA = 2;

	private BluetoothLeService mBluetoothLeService;
	private SceneDataManager sceneDataManager;
	private HashMap<String, String> selectedSceneData;
	private Bitmap sceneBitmap;
	private ImageView photoImage;
	private ListView sceneListView;

	// From the colour screen, kept for the tab bar to hand on; a touch on a picture replaces the
	// colour (white level in alpha, as the colour screen packs it).
	int currentColor;
	boolean isHideMusic;

	// Code to manage Service lifecycle.
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
			if (!mBluetoothLeService.initialize()) {
				Log.e(TAG, "Unable to initialize Bluetooth");
				finish();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mi_scene);

		Intent intent = getIntent();
		currentColor = intent.getIntExtra("CurrentColor", 0);
		isHideMusic = intent.getBooleanExtra("isHideMusic", false);

		photoImage = (ImageView) findViewById(R.id.photo_image);
		photoImage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (sceneBitmap == null || v.getWidth() == 0 || v.getHeight() == 0) {
					return false;
				}
				// The picture is stretched over the whole view (fitXY), so the touch point scales
				// straight to the bitmap.
				int x = (int) (event.getX() * sceneBitmap.getWidth() / v.getWidth());
				int y = (int) (event.getY() * sceneBitmap.getHeight() / v.getHeight());
				x = Math.max(0, Math.min(sceneBitmap.getWidth() - 1, x));
				y = Math.max(0, Math.min(sceneBitmap.getHeight() - 1, y));
				setBulbColor(sceneBitmap.getPixel(x, y));
				return true;
			}
		});
		sceneListView = (ListView) findViewById(R.id.list1);
		sceneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectScene(position);
			}
		});

		sceneDataManager = new SceneDataManager(this);
		// Adds the three bundled scenes while the list is empty.
		sceneDataManager.addDefaultValue();
		showSceneList(0);

		Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
		bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		unbindService(mServiceConnection);
		mBluetoothLeService = null;
		super.onDestroy();
	}

	/**
	 * Fills the list with every scene's icon and name, then shows the scene at position.
	 */
	private void showSceneList(int position) {
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		for (HashMap<String, String> sceneData : sceneDataManager.currentSceneData.sceneList) {
			HashMap<String, String> row = new HashMap<String, String>();
			row.put("icon", sceneDataManager.getDataFilePath(sceneData.get("iconfilename")));
			row.put("name", sceneData.get("name"));
			rows.add(row);
		}
		sceneListView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.activity_list_item,
				new String[] {"icon", "name"}, new int[] {android.R.id.icon, android.R.id.text1}));
		selectScene(position);
	}

	private void selectScene(int position) {
		TextView titleBar_title = (TextView) findViewById(R.id.top_title);
		selectedSceneData = sceneDataManager.getSceneDataFromIndex(position);
		if (selectedSceneData == null) {
			// no scene left
			sceneBitmap = null;
			titleBar_title.setText("");
		} else {
			sceneBitmap = BitmapFactory.decodeFile(sceneDataManager.getDataFilePath(selectedSceneData.get("filename")));
			titleBar_title.setText(selectedSceneData.get("name"));
		}
		photoImage.setImageBitmap(sceneBitmap);
	}

	/**
	 * Writes the colour to the controlled bulbs: the specified ones, or all when none is
	 * specified. A colour bulb gets fffc [0, R, G, B]; a mono bulb (index 0 or an unknown UUID,
	 * as on the colour screen) gets 2a39 [1, level], the colour's brightness as a level 0..20.
	 */
	private void setBulbColor(int color) {
		currentColor = Color.argb(0, Color.red(color), Color.green(color), Color.blue(color));
		getIntent().putExtra("CurrentColor", currentColor);
		if (mBluetoothLeService == null) {
			return;
		}
		int bright = Math.max(Color.red(color), Math.max(Color.green(color), Color.blue(color))) * 20 / 255;
		mBluetoothLeService.writeLightToControlledDevices(bright, 0, color);
	}

	/**
	 * New scene: takes a photo first. From Android 6 the camera must be granted at run time.
	 */
	public void rightBarClick(View view) {
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] {Manifest.permission.CAMERA}, REQUEST_CAMERA);
			return;
		}
		startActivityForResult(new Intent(this, PhotoTakingActivity.class), REQUEST_TAKE_PHOTO);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			rightBarClick(null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
			showNameDialog(data.getStringExtra("file"));
		}
	}

	/**
	 * Asks for the new scene's name. An empty or taken name keeps the dialog open. The photo
	 * file is deleted when the dialog closes: a saved scene keeps its own copies.
	 */
	private void showNameDialog(final String photoPath) {
		View editView = getLayoutInflater().inflate(R.layout.mi_scene_edit, null);
		final EditText nameField = (EditText) editView.findViewById(R.id.field_title);
		final AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.scene_new)
				.setView(editView)
				.setPositiveButton(R.string.save_text, null)
				.setNegativeButton(android.R.string.cancel, null)
				.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				new File(photoPath).delete();
			}
		});
		dialog.show();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = nameField.getText().toString().trim();
				if (name.length() == 0) {
					nameField.setError(getString(R.string.scene_name_text));
					return;
				}
				if (sceneDataManager.isNameUsed(name)) {
					nameField.setError(getString(R.string.scene_name_used));
					return;
				}
				addScene(name, photoPath);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Saves the photo (scaled down by a power of two to at most 1024 pixels wide) and a 96x96
	 * icon of it in the scene folder, then adds the scene and shows it.
	 */
	private void addScene(String name, String photoPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photoPath, options);
		options.inSampleSize = 1;
		while (options.outWidth / options.inSampleSize > 1024) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap photo = BitmapFactory.decodeFile(photoPath, options);
		if (photo == null) {
			Log.d(TAG, "photo cannot be read: " + photoPath);
			return;
		}
		// Named after the time, so a new scene never takes over another scene's files.
		String stamp = String.valueOf(System.currentTimeMillis());
		HashMap<String, String> sceneData = new HashMap<String, String>();
		sceneData.put("name", name);
		sceneData.put("filename", "scene_image_" + stamp + ".jpg");
		sceneData.put("iconfilename", "scene_icon_image_" + stamp + ".jpg");
		saveBitmap(photo, sceneData.get("filename"));
		saveBitmap(Bitmap.createScaledBitmap(photo, 96, 96, true), sceneData.get("iconfilename"));

		sceneDataManager.setSceneData(name, sceneData, false);
		showSceneList(sceneDataManager.getSceneDataIndex(name));
	}

	private void saveBitmap(Bitmap bitmap, String fileName) {
		try {
			FileOutputStream out = new FileOutputStream(sceneDataManager.getDataFilePath(fileName));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the shown scene, with its picture and icon files, after asking.
	 */
	public void rightBarClick2(View view) {
		if (selectedSceneData == null) {
			return;
		}
		new AlertDialog.Builder(this)
				.setMessage(R.string.alert_delete_scene)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sceneDataManager.deleteSceneData(selectedSceneData);
						showSceneList(0);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	public void tapBarClick1(View view) {
		TapBar.open(this, MiDetailActivity.class);
	}

	public void tapBarClick2(View view) {
		TapBar.open(this, MiSelectHSVActivity.class);
	}

	public void tapBarClick3(View view) {
		TapBar.open(this, MiPlayerActivity.class);
	}

	public void tapBarClick4(View view) {
	}
}
