/*
 * Runs an over-the-air firmware update of one Bluetooth LE device through the shared
 * OtaUpdateManager singleton. The device, image path and options arrive in the launch intent,
 * which is read two seconds after creation, just before the connection starts. After that the
 * manager's listener callbacks drive everything: state and transfer-control reports start CS-block
 * reads, each decoded block is stored in fields and merged into the manager's key list, and the
 * next read is requested. Once the transfer-control state is reached and bonding is settled, a
 * background task merges those keys into the image file and the first chunk is sent. Progress
 * bars, a time-stamped log and a closing result dialog report the outcome.
 */
package com.misalin.androidplaybulbcolor;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.csr.uenergy.ota.model.CsKeyXmlParser;
import com.csr.uenergy.ota.model.CskeyItem;
import com.csr.uenergy.ota.model.IOtaMessageListener;
import com.csr.uenergy.ota.model.OtaUpdateManager;
import com.csr.uenergy.ota.model.State;
import com.csr.uenergy.ota.model.UserKeyConfiguration;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

public class MiOtaUpdateActivity extends Activity implements IOtaMessageListener {

	/**
	 * Request code sent with the system enable-Bluetooth intent; onActivityResult reacts only to
	 * this code.
	 */
	private final static int REQUEST_ENABLE_BT = 1;
	private final static int REQUEST_SCAN_DEVICES = 2;
	private final static int REQUEST_CHOOSE_IMAGE_FILE = 3;
	private final static int MESSAGE_UNKNOWN = -1;

	/**
	 * Build id passed to the parser for the bundled cskey database, and also the "nothing read
	 * yet" value of mCSVersion.
	 */
	private final static int DEFAULT_CS_VERSION = 0;
	/**
	 * Exclusive upper bound on build ids, so LoadCskeysFromXmlFileTask accepts only 1 to 99.
	 */
	private final static int MAX_CS_KEY_NUMBER = 100;

	/**
	 * Static handler used only to delay the Bluetooth re-enable check after a reset.
	 */
	private static Handler mHandler = new Handler();

	private BluetoothDevice mBleDevice = null;
	private TextView mDataField;
	/**
	 * Hex strings from CS-block reads or manager callbacks; they go into setImageData together
	 * with the address and crystal trim.
	 */
	private String mIdentityRoot;
	private String mEncryptionRoot;
	/**
	 * Colon-separated address; startDownloading refuses to run while it is null.
	 */
	private String mBtAddress;
	private TextView mBtAddressTextView;
	private TextView mConnectionState;
	private TextView mChallengeResponse;
	private TextView mFileName;
	private TextView mCrystalTimTextValue;
	private TextView mSelecteBleDevice;
	private TextView mAppVersion;
	/**
	 * Key string from the intent, handed unchanged to the manager's connect.
	 */
	private String mShareKeyStr = null;
	private String mFilePath = null;
	/**
	 * True when the transfer-control state arrived while the device was still bonding, so
	 * onBondStateUpdate must start the download later.
	 */
	private boolean mWaitBondForDownloading;
	private ProgressBar mProgressBar;
	private TextView mProgressingval;
	private ProgressBar mProgressBar2;
	private TextView mProgressingval2;
	private TextView mProgressingInit;
	private LinearLayout mBtloaderVersionLayout;
	private ScrollView mScrollView;
	/**
	 * Comes from the intent and only chooses between the update and upgrade wording of the result
	 * messages.
	 */
	private boolean targetIsCheckVersionOnly = true;
	private Button mDownloadBtn, mCancelDownloadBtn;
	private UserKeyConfiguration mUserConfig;
	// Search Animation
	private ImageView indicatorFlickerView, indicatorView;
	AnimationDrawable indicatorFlickerAnimation, indicatorAnimation;
	AlertDialog pDialog;

	/**
	 * Set when the progress bars are shown; hideOtaProgressbar writes a completion text only after
	 * this is true.
	 */
	boolean isStartedOTAUProcess = false;

	/**
	 * -1 means the crystal trim has not been read yet; startDownloading stops while it holds that
	 * value.
	 */
	private int mCrystalTrim = -1;
	/**
	 * Lines appended to the log view since it was last cleared; showMessageLog compares it with
	 * the view's maximum line count.
	 */
	private int mMessageLine = 0;
	/**
	 * Delay in milliseconds before startOta runs on its own after onCreate.
	 */
	long startTimeDiff = 2000; // 2 seconds
	private Handler startOTAUHandler = new Handler();
	/**
	 * Calls startOta with no view, the same path a button click would take.
	 */
	private final Runnable startOTAUCode = new Runnable() {
		@Override
		public void run() {
			startOta(null);
		}
	};

	/**
	 * Binds the views, asks the user to turn Bluetooth on if it is missing or off, initialises the
	 * manager and schedules the automatic start.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mi_ota_update_activity);
		
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		if ((bluetoothManager.getAdapter() == null) || (!bluetoothManager.getAdapter().isEnabled())) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
		}

		mProgressBar = findViewById(R.id.download_progress);
		mProgressingval = findViewById(R.id.progress_indicator);
		mProgressBar2 = findViewById(R.id.download_progress2);
		// The second bar's drawable is tinted red by multiplying its colours, which sets it apart
		// from the first bar that shows the same value.
		mProgressBar2.getProgressDrawable().setColorFilter(
		        Color.RED, PorterDuff.Mode.MULTIPLY);
		mProgressingval2 = findViewById(R.id.progress_indicator2);
		mProgressingInit = findViewById(R.id.progress_init);

		// Search Animation
		indicatorFlickerView = findViewById(R.id.indicatorFlickerView);
        indicatorView = findViewById(R.id.indicatorView);
        
        mDataField = findViewById(R.id.data_value);
		mConnectionState = findViewById(R.id.connection_state);
		mChallengeResponse = findViewById(R.id.challenge_response_value);
		mChallengeResponse.setText(R.string.null_value);
		mFileName = findViewById(R.id.img_file_name);
		mCrystalTimTextValue = findViewById(R.id.xlst_value);
		mScrollView = findViewById( R.id.textview_scrollview );
		mDownloadBtn = (Button) findViewById(R.id.start_download);
		mCancelDownloadBtn = (Button) findViewById(R.id.cancel_download);
		mSelecteBleDevice = findViewById(R.id.selected_ble_device);
		mAppVersion = findViewById(R.id.app_version);
		mBtloaderVersionLayout = findViewById(R.id.bootload_version_layout);


		// The manager must be initialised here, because every later getInstance call in this class
		// expects it.
		OtaUpdateManager.initialize(this);

		mMessageLine = 0;

		Button btn = findViewById(R.id.choose_file);
		Button btn2 = findViewById(R.id.set_target);
		// The caller has already chosen the file and the target, so these two buttons stay
		// disabled.
		btn.setEnabled(false);
		btn2.setEnabled(false);

		startOTAUHandler = new Handler();
		// onDestroy removes this callback, so startOta cannot run after the activity is gone.
		startOTAUHandler.postDelayed(startOTAUCode, startTimeDiff);

		startIndicatorAnimation();

	}

	/**
	 * Reads the chosen file, key, device and mesh flag from the launch intent. It assumes the
	 * intent carries extras and a device, because getExtras and getAddress are called without
	 * checks.
	 */
	public void getInfoFromOTAUList(){
		Log.d("MiOtaUpdate", "getInfoFromOTAUList");
		// get infos from selected ota list
		Intent intent = getIntent();
		mShareKeyStr = intent.getStringExtra("ShareKey");
		mFilePath = intent.getStringExtra("FilePath");
		mFileName.setText(mFilePath);
		// Defaults to true when the extra is missing.
		targetIsCheckVersionOnly = intent.getBooleanExtra("targetIsCheckVersionOnly", true);

		// get peripheral info (already scanned)
		mBleDevice = intent.getExtras().getParcelable(BluetoothDevice.EXTRA_DEVICE);
		boolean mesh = intent.getExtras().getBoolean("MESH_DEVICE");
		// The mesh flag is set on the manager here, before startOta calls connect.
		OtaUpdateManager.getInstance().setIsMeshDevice(mesh);

		// show peripheral info
		mBtAddressTextView = findViewById(R.id.device_address);
		mBtAddressTextView.setText(mBleDevice.getAddress());
		mDownloadBtn.setEnabled(true);
		mSelecteBleDevice.setText(mBleDevice.getName());
	}

	/**
	 * Rebuilds the user key configuration on every resume. A file at the manager's configuration
	 * path wins over the bundled userkey resource.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mUserConfig = new UserKeyConfiguration();
		if (new File(OtaUpdateManager.USER_KEYS_CONFIGURATION).exists()) {
			mUserConfig.load(OtaUpdateManager.USER_KEYS_CONFIGURATION);
		} else {
			mUserConfig.load(this.getResources().openRawResource(R.raw.userkey));
		}

		// Applies the loaded confirmation method to host validation and to the challenge-response
		// label.
		loadUserKeyConfiguration();
	}
	
	@Override
	protected void onDestroy() {
		Log.i("OTAUpdateActivity", "onDestroy");
		startOTAUHandler.removeCallbacks(startOTAUCode);
		
		OtaUpdateManager.getInstance().destroy(this);
		super.onDestroy();
	}

	/**
	 * Handles only the enable-Bluetooth request. If the user refuses, the download button stays
	 * disabled.
	 */
	@Override
	public synchronized void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == REQUEST_ENABLE_BT) {
			if (resultCode != Activity.RESULT_OK) {
				mDownloadBtn.setEnabled(false);

			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Background task that loads the cskey definitions for the build id given as its only
	 * parameter and stores them in the manager. On success, onPostExecute continues the CS-block
	 * read chain on the UI thread.
	 */
	private class LoadCskeysFromXmlFileTask extends AsyncTask<Integer, Integer, Boolean> {

		private String mXmlFilepath;

		@Override
		protected Boolean doInBackground(Integer... parameter) {

			Log.w("OTAUpdateActivity", "Cskey build id is:" + parameter[0]);
			// check parameter
			if ((parameter[0] <= 0) || (parameter[0] >= MAX_CS_KEY_NUMBER)) {
				Log.e("OTAUpdateActivity", "Cskey build id is not right," + parameter[0]);
				return false;
			}

			InputStream ins = null;
			ArrayList<CskeyItem> list;
			File f = new File(CsKeyXmlParser.CSKEY_XML_FILE);

			try {
				CsKeyXmlParser parser = new CsKeyXmlParser();
				// The bundled database's name is used in the log message unless an external file
				// replaces it below.
				mXmlFilepath = getResources().getString(R.string.default_cskey_db_xml);

				// an external cskey file takes the build id, the bundled one the default version
				if (f.exists()) {
					ins = new FileInputStream(f);
					list = (ArrayList<CskeyItem>) parser.parse(ins, parameter[0]);
					mXmlFilepath = f.getPath();
				} else {
					ins = getResources().openRawResource(R.raw.cskey_db);
					list = (ArrayList<CskeyItem>) parser.parse(ins, DEFAULT_CS_VERSION);
				}
				// The stream is closed and set to null so the finally block does not close it a
				// second time.
				ins.close();
				ins = null;

				// A null or empty list counts as failure, and the manager's existing list is left
				// as it was.
				if (list == null || list.size() <= 0) {
					return false;
				} else {
					OtaUpdateManager.getInstance().setCskeyList(list);
				}

				return true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// All three caught exceptions fall through to return false once the stream has
				// been closed here.
				if (ins != null) {
					try {
						ins.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					ins = null;
				}
			}

			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (result) {
				showMessageLog(getResources().getString(R.string.loading_cskey_db_xml)
						+ ":"
						+ mXmlFilepath);

				// The state is advanced before the read, the same order onCsBlockData uses.
				OtaUpdateManager.getInstance().setNextReadCsBlockState();
				OtaUpdateManager.getInstance().readNextCsBlock();
			} else {
				Log.w("OtaUpdateActivity", getResources().getString(R.string.cskey_db_xml_io_error));
			}
		}
	}

	/**
	 * Background task that merges the address, crystal trim and both roots read from the device
	 * into the image file named by its only parameter. If that works, onPostExecute shows progress
	 * and sends the first chunk.
	 */
	private class MergeCsKeysToImage extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(String... image_path) {

            boolean result = false;
            File file = new File(image_path[0]);
            // The buffer is sized to the whole file, with its length cast to int.
            byte[] buff = new byte[(int) file.length()];
            InputStream input = null;

            try {
                input = new BufferedInputStream(new FileInputStream(file));
                // The whole buffer length is requested in one read call.
                input.read(buff, 0, buff.length);
                boolean merged = OtaUpdateManager.getInstance().setImageData(buff, mBtAddress, mCrystalTrim, mIdentityRoot, mEncryptionRoot);
                input.close();
                result = merged;
            } catch (FileNotFoundException e) {
					e.printStackTrace();
            } catch (IOException e) {
					e.printStackTrace();
            }

            // The result stays false when opening or reading the file throws, which leads to the
            // merge error message.
            return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (result) {
				showOtaProgressbar();
				// Only the first chunk is sent from here. Later chunks and progress come back from
				// the manager through the listener.
				OtaUpdateManager.getInstance().sendNextImageChunk();
			} else {
				hideOtaProgressbar();
				showMessageLog(getResources().getString(R.string.merging_image_cs_key_exception));
			}
		}
	}

	/**
	 * Appends "<time> message" and a newline to the log view, and empties the view once the
	 * counter reaches its maximum lines. A null message is ignored, and any exception from the
	 * views is printed and swallowed.
	 */
	private void showMessageLog(String message) {

		try {
			if(message != null) {
				boolean autoScroll = false;
				// Worked example with a maximum of 5 lines: calls one to five see a count of 0 to
				// 4, append, and scroll. The sixth call sees 5, clears the view, resets the count
				// to 0, appends and does not scroll.
				if(mMessageLine++ >= mDataField.getMaxLines()) {
					mDataField.setText("");
					mMessageLine = 0;

				} else {
					autoScroll = true;
				}

				// Medium time style in the UK locale, for example "14:05:09".
				String logString = java.text.DateFormat.getTimeInstance(java.text.DateFormat.MEDIUM, Locale.UK).format(new Date());
				mDataField.append("<" + logString + "> ");
				mDataField.append(message);
				mDataField.append("\n");

				if(autoScroll) {
					mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void scanDevices() {
	}
	
	/**
	 * Reads the intent, then connects to the device with the share key. The rest of the flow runs
	 * through the listener callbacks. Without a file path or device, only a prompt is logged.
	 */
	public void startOta(View v) {

		getInfoFromOTAUList();

		if (mFilePath == null || mBleDevice == null) {
			showMessageLog(getResources().getString(R.string.choose_image_or_target_prompt));
			return;
		}

			// Cleared so that a bonding wait left from an earlier attempt cannot start a download
			// on its own.
			mWaitBondForDownloading = false;

			if (mBleDevice != null) {

				OtaUpdateManager.getInstance().connect(mBleDevice, MiOtaUpdateActivity.this, mShareKeyStr);

				// Stays disabled until the encryption-root state re-enables it.
				mDownloadBtn.setEnabled(false);

			}
	}

	/**
	 * Posts the manager's cancelDownload to the UI thread. The outcome is reported back through
	 * the state callbacks.
	 */
	public void cancelOta(View v) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				OtaUpdateManager.getInstance().cancelDownload();
			}
		});

	}
	
	/**
	 * Upgrade behaviour 1 or 4 selects on-chip application 1. Any other value leaves the manager's
	 * setting untouched.
	 */
	private void setApplicaitonId() {
		if (mUserConfig.getUpgradeBehaviour() == 1) {
			OtaUpdateManager.getInstance().setApplicationOnChip(1);
		} else if (mUserConfig.getUpgradeBehaviour() == 4) {
			OtaUpdateManager.getInstance().setApplicationOnChip(1);
		}
	}
	
	/**
	 * Resets both bars to 0 of 100, hides the initial text and marks the transfer as started.
	 */
	private void showOtaProgressbar() {
		mProgressBar.setVisibility(View.VISIBLE);
		mProgressingval.setVisibility(View.VISIBLE);
		mProgressBar.setProgress(0);
		mProgressBar.setMax(100);
		mProgressBar2.setVisibility(View.VISIBLE);
		mProgressingval2.setVisibility(View.VISIBLE);
		mProgressBar2.setProgress(0);
		mProgressBar2.setMax(100);
		mProgressingInit.setVisibility(View.INVISIBLE);

		isStartedOTAUProcess = true;
	}

	/**
	 * Hides the bars and disables the download and cancel controls. It runs on completion, abort,
	 * write failure, disconnect and merge failure.
	 */
	private void hideOtaProgressbar() {
		mProgressBar.setVisibility(View.INVISIBLE);
		mProgressingval.setVisibility(View.INVISIBLE);
		mProgressBar2.setVisibility(View.INVISIBLE);
		mProgressingval2.setVisibility(View.INVISIBLE);
		mProgressingInit.setVisibility(View.VISIBLE);

		// show status complete when otau was started.
		if(isStartedOTAUProcess){
			// This text is only set inside the started check, so before any transfer the initial
			// view keeps its earlier text.
			if (targetIsCheckVersionOnly == true) {
				mProgressingInit.setText(R.string.otau_update_complete_msg);
			} else {
				mProgressingInit.setText(R.string.otau_upgrade_complete_msg);
			}
		}

        mDownloadBtn.setEnabled(false);
        mCancelDownloadBtn.setEnabled(false);
        mCancelDownloadBtn.setVisibility(View.GONE);
		mBtloaderVersionLayout.setVisibility(View.GONE);
	}

	public void chooseFile(View v){
	}

	public void setTarget(View v) {

		scanDevices();
	}

	public void blockClick(View v){
		// Do nothing
	}

	/**
	 * Starts the update or downgrade. It needs an image path, an address and a crystal trim. For
	 * example, if the XLST block was never read, mCrystalTrim is still -1, so only a message is
	 * logged and nothing is sent. Otherwise it clears the manager and runs the merge in the
	 * background.
	 */
	private void startDownloading() {// start OTA Update or Downgrade

		if(mFilePath == null){
			return;
		}

		if (mBtAddress == null || mCrystalTrim == -1) {
			showMessageLog(getResources().getString(R.string.null_btaddress_xlst));
			return;
		}

		Log.w("OTAUpdateActivity", "startDownloading");

		OtaUpdateManager.getInstance().clear();

		new MergeCsKeysToImage().execute(mFilePath);
	}
	
	/**
	 * Stores the address reported by the manager; startDownloading checks it and setImageData
	 * receives it.
	 */
	@Override
	public void onBtAddressUpdate(String btAddress) {
		mBtAddress = btAddress;
		mBtAddressTextView.setText(btAddress);
		showMessageLog(getResources().getString(R.string.ble_read_btaddress) + getResources().getString(R.string.ble_ota_success));
	}

	/**
	 * Stores the trim for the merge and shows it in hex with at least two digits, for example 31
	 * as "0x1f" and 300 as "0x12c".
	 */
	@Override
	public void onCrystalTrimUpdate(int crystalTrim) {
		mCrystalTrim = crystalTrim;
		mCrystalTimTextValue.setText(String.format("0x%02x", crystalTrim));
		showMessageLog(getResources().getString(R.string.ble_read_xlst) + getResources().getString(R.string.ble_ota_success));
	}

	/**
	 * Both root callbacks only store their value for setImageData and log it.
	 */
	@Override
	public void onIdentityRootUpdate(String identityRoot) {
		mIdentityRoot = identityRoot;
		showMessageLog(getResources().getString(R.string.ble_identity_root_value) + identityRoot);
	}

	@Override
	public void onEncryptionRootUpdate(String encryptionRoot) {
		mEncryptionRoot = encryptionRoot;
		showMessageLog(getResources().getString(R.string.ble_encryption_root_value) + encryptionRoot);
	}

	/**
	 * Shows the cancel button and the bootloader version row. They stay visible until
	 * hideOtaProgressbar or the unsupported-target state hides them.
	 */
	@Override
	public void onBootloaderVersionUpdate(String bootloaderVersionStr) {
		mCancelDownloadBtn.setEnabled(true);
		mCancelDownloadBtn.setVisibility(View.VISIBLE);
		mBtloaderVersionLayout.setVisibility(View.VISIBLE);
		TextView ver = findViewById(R.id.bootload_version);
		ver.setText(bootloaderVersionStr);

	}

	@Override
	public void onCsrOtaVersionUpdate(String csrOtaVersion) {
		showMessageLog(getResources().getString(R.string.ble_csr_ota_version_desc) + getResources().getString(R.string.ble_ota_success));
		try {
            int version = Integer.parseInt(csrOtaVersion);
            // Only versions above 4 continue by reading the next CS block. For example, "5" reads,
            // "4" does not, and "abc" is printed as a NumberFormatException and ignored.
            if(version > 0x04) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						OtaUpdateManager.getInstance().readNextCsBlock();
					}
				});
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
	}

	@Override
	public void onSoftwareVersionUpdate(String softwareVersion) {
		showMessageLog(getResources().getString(R.string.btloader_software_version) + softwareVersion);
	}

	@Override
	public void onApplicationVersionUpdate(String applicationVersion) {
		mAppVersion.setText(applicationVersion);
		showMessageLog(getResources().getString(R.string.ble_csr_ota_version_desc) + getResources().getString(R.string.ble_ota_success));
	}

	/**
	 * Turns a manager error id into a string. Any id listed below shows a failure dialog with the
	 * id in brackets and logs the text. Ids not listed are ignored completely.
	 */
	@Override
	public void onOtaMessageUpdate(int messageId) {

		String messageDesc = null;

		switch (messageId) {
		case 1:
			messageDesc = getString(R.string.error_message_id_readcskey_btaddress);
			break;

		case 2:
			messageDesc = getString(R.string.error_message_id_readcskey_xlst);
			break;

		case 3:
			messageDesc = getString(R.string.error_message_id_readcskey_idroot);
			break;

		case 4:
			messageDesc = getString(R.string.error_message_id_readcskey_encroot);
			break;

		case 5:
			messageDesc = getString(R.string.error_message_id_challenge_response);
			break;

		case 10:
			messageDesc = getString(R.string.error_message_id_null_service);
			break;

		case 6:
			messageDesc = getString(R.string.error_message_id_enable_ota);
			break;

		case 7:
			messageDesc = getString(R.string.error_message_id_write_to_target);
				// A write failure also hides the progress and drops the bond on the UI thread,
				// alongside the dialog.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideOtaProgressbar();

						Log.i("OTAUpdateActivity", "Remove bonding when downloading error");
						removeBonding();
					}
				});
			break;

		case 12:
			messageDesc = getString(R.string.error_message_id_set_application_id);
			break;

		case 8:

			messageDesc = getString(R.string.error_message_id_bl_transfercontrol_notification);
			break;

			default:
			break;

		}

		if (messageDesc != null) {
			if(targetIsCheckVersionOnly==true) {
				// For example, id 6 produces the failed text followed by " (6) ".
				showProcessResultAlert(getString(R.string.otau_update_failed), "" + messageId);
			} else {
				showProcessResultAlert(getString(R.string.otau_upgrade_failed), "" + messageId);
			}

			showMessageLog(messageDesc);
		}
	}

	/**
	 * Handles connection states 2, 3 and -1 and resets mCSVersion in each, so the next
	 * connection's build id is accepted again. State 20 offers a Bluetooth reset instead.
	 */
	@Override
	public void onConnectionStateUpdate(int state) {
		if(state == 2){
			mConnectionState.setText(R.string.connected);
			showMessageLog(getResources().getString(R.string.gatt_connected_desc));
			mCSVersion = DEFAULT_CS_VERSION;
		}else if( state == 3 ){
			hideOtaProgressbar();
			mConnectionState.setText(R.string.disconnected);
			showMessageLog(getResources().getString(R.string.menu_disconnect));
			mCSVersion = DEFAULT_CS_VERSION;
		}else if( state == -1 ){
			// the target doesn't support OTA
			mConnectionState.setText(R.string.disconnected);
			mDownloadBtn.setEnabled(false);
			mCancelDownloadBtn.setEnabled(false);
			mCancelDownloadBtn.setVisibility(View.GONE);
			mBtloaderVersionLayout.setVisibility(View.GONE);
			showMessageLog(getResources().getString(R.string.ble_not_support_ota_feature));
			mCSVersion = DEFAULT_CS_VERSION;
		}else if( state == 20 ){
			askResetBluetooth();
		}
	}

	/**
	 * Mostly writes a log line per state. The encryption-root, transfer-control, transfer-complete
	 * and abort states also change the flow.
	 */
	@Override
	public void onOtaStateUpdate(State.OtaState state) {

		String stateDesc = null;

		switch (state) {
		case STATE_OTA_INIT_READ_BT_ADDRESS:
			stateDesc = getResources().getString(R.string.ble_read_btaddress);
			showMessageLog(stateDesc);
			break;
		case STATE_OTA_INIT_READ_XTAL_TRIM:
			stateDesc = getResources().getString(R.string.ble_read_xlst);
			showMessageLog(stateDesc);
			break;
		case STATE_OTA_SET_MODE:
			stateDesc = getResources().getString(R.string.ble_boot_loader_mode);
			showMessageLog(stateDesc);
			break;
		case STATE_OTA_INIT_READ_IDENTITY_ROOT:
			stateDesc = getResources().getString(R.string.ble_read_identity_root);
			showMessageLog(stateDesc);
			break;
		case STATE_OTA_INIT_READ_ENCRYPTION_ROOT:
			stateDesc = getResources().getString(R.string.ble_read_encryption_root);
			showMessageLog(stateDesc);
			// The download button disabled by startOta becomes usable again here.
			mDownloadBtn.setEnabled(true);
			showMessageLog(getResources().getString(R.string.ota_started));
			break;
		case STATE_OTA_SET_CURRENT_APP:
			stateDesc = getResources().getString(R.string.ble_set_onchip_application_desc);
			showMessageLog(stateDesc);
			break;
		case STATE_OTA_SET_TRANSFER_CTRL:
			stateDesc = getResources().getString(R.string.ble_downloading_desc);
			showMessageLog(stateDesc);
			Log.d("OtaUpdateActivity", "Device state is: " + mBleDevice.getBondState());
			// wait for bonding to finish before downloading
			if (mBleDevice.getBondState() != BluetoothDevice.BOND_BONDING) {
				mWaitBondForDownloading = false;
				startDownloading();
			} else {
				mWaitBondForDownloading = true;
			}
			break;
		case STATE_OTA_SET_TRANSFER_COMPLETE: {

			// On success the progress is hidden, the bond is removed, and the result dialog is
			// shown; its OK button closes the activity.
			hideOtaProgressbar();

			stateDesc = getResources().getString(R.string.ble_download_complete_desc);
			showMessageLog(stateDesc);
			Log.i("OTAUpdateActivity", "Remove bonding after downloading successfully");
			removeBonding();

			if(targetIsCheckVersionOnly==true) {
				showProcessResultAlert(getString(R.string.otau_update_success), null);
			} else {
				showProcessResultAlert(getString(R.string.otau_upgrade_success), null);
			}
			break;
		}
		case STATE_OTA_PAUSE_DATA_TRANSFER:
			stateDesc = getResources().getString(R.string.ble_download_paused_desc);
			showMessageLog(stateDesc);
			break;

		case STATE_OTA_ABORT_DATA_TRANSFER:
			hideOtaProgressbar();
			stateDesc = getResources().getString(R.string.ble_download_cancelled_desc);
			showMessageLog(stateDesc);
			Log.i("OTAUpdateActivity", "Remove bonding when aborting");
			removeBonding();
			break;

		case STATE_OTA_INIT_READ_CHALLENGE:
			stateDesc = getResources().getString(R.string.ble_read_challenge_key);
			showMessageLog(stateDesc);
			break;

		case STATE_OTA_WRITE_RESPONSE:
			stateDesc = getResources().getString(R.string.ble_respond_challenge_key);
			showMessageLog(stateDesc);
			break;

		case STATE_OTA_READ_CS_BLOCK:
			stateDesc = getResources().getString(R.string.ble_read_cs_block);
			showMessageLog(stateDesc);
			break;

        case STATE_OTA_RECONNECT_GATT:
            stateDesc = getResources().getString(R.string.reconnect_gatt);
            showMessageLog(stateDesc);
            break;

		default:
			break;
		}
	}


	/**
	 * Both bars get the same value. For example, 42, 1000 and 420 show "42%,total=1000,sent=420
	 * bytes".
	 */
	@Override
	public void onOtaProgressUpdate(int totalProgess, int totalBytes, int currentBytes) {
		mProgressBar.setProgress(totalProgess);
		mProgressingval.setText(String.format("%d", totalProgess) + "%," + String.format("total=%d,sent=%d bytes", totalBytes, currentBytes));
		mProgressBar2.setProgress(totalProgess);
		mProgressingval2.setText(String.format("%d", totalProgess) + "%," + String.format("total=%d,sent=%d bytes", totalBytes, currentBytes));
	}

	/**
	 * Removes the bond only when the device is bonded, by calling BluetoothDevice's non-public
	 * removeBond method through reflection. Each kind of failure is only logged.
	 */
	private void removeBonding() {
		if (mBleDevice != null && mBleDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
			try {
				Method m = mBleDevice.getClass().getMethod("removeBond", (Class[])null);
				m.invoke(mBleDevice, (Object[])null);
			} catch (NoSuchMethodException e) {
				Log.e("OTAUpdateActivity", "Remove bonding failed: NoSuchMethodException");
			} catch (IllegalAccessException e) {
				Log.e("OTAUpdateActivity", "Remove bonding failed: IllegalAccessException");
			} catch (IllegalArgumentException e) {
				Log.e("OTAUpdateActivity", "Remove bonding failed: IllegalArgumentException");
			} catch (InvocationTargetException e) {
				Log.e("OTAUpdateActivity", "Remove bonding failed: InvocationTargetException");
			}
		}
	}

	/**
	 * A bonded report while a download is waiting starts it after 2000 ms on the main looper. The
	 * flag is cleared at once, so a repeated bonded report cannot schedule a second start. Any
	 * state other than the two handled ones logs the no-bond text.
	 */
	@Override
	public void onBondStateUpdate(int state) {
		// bond states as reported by OtaUpdateManager: 17 bonded, 16 bonding
		if (state == 17) {
			showMessageLog(getResources().getString(R.string.ble_bonded_state_desc));
			if (mWaitBondForDownloading) {
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						startDownloading();
					}
				}, 2000);
				mWaitBondForDownloading = false;
			}
		} else if (state == 16) {
			showMessageLog(getResources().getString(R.string.ble_bonding_desc));
		} else {
			showMessageLog(getResources().getString(R.string.ble_nobond_desc));
		}
	}

	/**
	 * Statuses 0 and 1 act only when the manager reports that the bootloader software version is
	 * supported. Every other value only writes a log line.
	 */
	@Override
	public void onOtaTransferControlStatus(short state) {
		switch (state) {
		case 0:
			Log.d("OTAUpdateActivity", "SET_TRANSFER_CONTROL_INIT");
			OtaUpdateManager manager = OtaUpdateManager.getInstance();
			if (manager.getBootloaderSoftwareVersionSupported()) {
				mChallengeResponse.setText(R.string.challenge_response_enabled);
				manager.readDataTransferCharacteristic();
			}

			break;
		case 1:
			Log.d("OTAUpdateActivity", "SET_TRANSFER_CONTROL_READY");
			manager = OtaUpdateManager.getInstance();

			if (manager.getBootloaderSoftwareVersionSupported()) {
				mChallengeResponse.setText(R.string.challenge_response_disabled);

				Log.d("OTAUpdateActivity", "registerBootloaderTransferControlNotifiocation");
				manager.registerBootloaderTransferControlNotifiocation();
				Log.d("OTAUpdateActivity", "readBootloadVersion");
				manager.readBootloadVersion();//bootloader version
				Log.d("OTAUpdateActivity", "readBootloaderSoftwareVersion");
				manager.readBootloaderSoftwareVersion();//software version
				
				if (manager.getReadCskeyFromBootloader()) {

					Log.d("OTAUpdateActivity", "readCSKeysFromBootloaderService REQUEST_READ_CSKEYS_BT_FROM_BL");
					// Four key reads in a fixed order: address, crystal trim, identity root,
					// encryption root. Each read request is followed by a read of the
					// data-transfer characteristic.
					manager.readCSKeysFromBootloaderService(21, 1);
					manager.readDataTransferCharacteristic();
					
					Log.d("OTAUpdateActivity", "readCSKeysFromBootloaderService REQUEST_READ_CSKEYS_XLST_FROM_BL");
					manager.readCSKeysFromBootloaderService(22, 2);
					manager.readDataTransferCharacteristic();
					
					// read identity root and encryption root
					Log.d("OTAUpdateActivity", "readCSKeysFromBootloaderService REQUEST_READ_CSKEYS_IDROOT_FROM_BL");
					manager.readCSKeysFromBootloaderService(23, 17);
					manager.readDataTransferCharacteristic();
					Log.d("OTAUpdateActivity", "readCSKeysFromBootloaderService REQUEST_READ_CSKEYS_ENCROOT_FROM_BL");
					manager.readCSKeysFromBootloaderService(24, 18);
					manager.readDataTransferCharacteristic();
				}
				
				// Called directly, this sets the application id and marks transfer control as in
				// progress on the UI thread.
				onOtauStarted();
			}
			
			break;
		case 15:
			showMessageLog(getResources().getString(R.string.bl_contransfer_control_inprogress));
			break;
		case 4:
			showMessageLog(getResources().getString(R.string.bl_contransfer_control_completed));
			break;
		case 3:
			showMessageLog(getResources().getString(R.string.bl_contransfer_control_paused));
			break;
		case 5:
			showMessageLog(getResources().getString(R.string.bl_contransfer_control_failed));
			break;
		case 6:
			showMessageLog(getResources().getString(R.string.bl_contransfer_control_aborted));
			break;
		default:
			showMessageLog(getResources().getString(R.string.bl_contransfer_control_unknown));
			break;
		}
	}

	/**
	 * Build id read from the device on the current connection. DEFAULT_CS_VERSION means none has
	 * been read yet.
	 */
	private int mCSVersion = DEFAULT_CS_VERSION;

	/**
	 * Decodes one CS block according to the manager's current read state and stores it in a field.
	 * It records the block through setMergedCskeyValue, then asks for the next block. The build-id
	 * block instead hands off to LoadCskeysFromXmlFileTask.
	 */
	@Override
	public void onCsBlockData(byte[] data) {

		// Blocks shorter than two bytes are dropped because the two-byte decodes read data[1]. The
		// read chain stops here.
		if(data == null || data.length == 0 ||  data.length == 1) {
			return;
		}

		State.ReadCsBlockState readCsBlockState = State.getReadCsBlockState();
		if (readCsBlockState == null) {
			return;
		}

		if (readCsBlockState == State.ReadCsBlockState.READ_CS_BLOCK_BUILD_ID) {

			// Little-endian: {0x05, 0x01} gives 0x0105, which is 261.
			int buildId = (data[1] & 0xFF) << 0x08 | (data[0] & 0xFF);

			// Once a build id is known, a larger one ends the chain without decoding or reading
			// further. For example, a known 10 and a reported 12 returns here.
			if(buildId > mCSVersion && mCSVersion != DEFAULT_CS_VERSION) {
				return;
			}
		}

		switch (readCsBlockState) {
		case READ_CS_BLOCK_BT_ADDRESS:
			String value = "";
			// Bytes are taken in reverse, each as two upper-case hex digits plus a colon, and the
			// last colon is removed. For example, {0x11, 0x22, 0x33} gives "33:22:11".
			for (int i = data.length - 1; i >= 0; i--) {
				value = value + String.format("%02X:", data[i]);
			}

			mBtAddress = value.substring(0, value.length() - 1);
			mBtAddressTextView.setText(mBtAddress);
			setMergedCskeyValue(State.ReadCsBlockState.READ_CS_BLOCK_BT_ADDRESS.valueOf(), data);
			break;

		case READ_CS_BLOCK_XLST:
			// Same little-endian decode as the build id. For example, {0x1F, 0x00} gives 31, shown
			// as "0x1f".
			mCrystalTrim = (data[1] & 0xFF) << 0x08 | (data[0] & 0xFF);
			mCrystalTimTextValue.setText(String.format("0x%02x", mCrystalTrim));
			setMergedCskeyValue(State.ReadCsBlockState.READ_CS_BLOCK_XLST.valueOf(), data);
			break;

		case READ_CS_BLOCK_BUILD_ID: {

			mCSVersion = (data[1] & 0xFF) << 0x08 | (data[0] & 0xFF);
			// the next block is read once the cskey list has been loaded
			new LoadCskeysFromXmlFileTask().execute(mCSVersion);
			return;
		}

		case READ_CS_BLOCK_IDENTITY_ROOT:
			String stringValue = "";
			int i = 0;
			int len = data.length;

			// Unlike the address, the roots keep byte order and use lower-case hex. For example,
			// {0xAB, 0x01} gives "ab01".
			while (i < len) {
				stringValue = stringValue + String.format("%02x", data[i]);
				++i;
			}

			mIdentityRoot = stringValue;
			setMergedCskeyValue(State.ReadCsBlockState.READ_CS_BLOCK_IDENTITY_ROOT.valueOf(), data);
			break;

		case READ_CS_BLOCK_ENCRYPTION_ROOT:
			String pEnc = "";
			int j = 0;
			int length = data.length;

			while (j < length) {
				pEnc = pEnc + String.format("%02x", data[j]);
				++j;
			}

			mEncryptionRoot = pEnc;
			setMergedCskeyValue(State.ReadCsBlockState.READ_CS_BLOCK_ENCRYPTION_ROOT.valueOf(), data);
			break;

		default:
			showMessageLog(getResources().getString(R.string.invalid_csblock_id));
			break;
		}

		// Runs for every case that breaks out of the switch, including the invalid-block default,
		// so the chain moves on.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				OtaUpdateManager.getInstance().setNextReadCsBlockState();
				OtaUpdateManager.getInstance().readNextCsBlock();
			}
		});
	}

	/**
	 * Switches the manager into OTA mode and logs the start.
	 */
	@Override
	public void onOtauEnabled(boolean status) {
		OtaUpdateManager.getInstance().enableOTAMode();
		showMessageLog(getResources().getString(R.string.ota_started));
	}

	/**
	 * Both steps run on the UI thread, with the application id set before transfer control is
	 * marked in progress.
	 */
	@Override
	public void onOtauStarted() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setApplicaitonId();
				OtaUpdateManager.getInstance().setTransferControlInProgress();
			}
		});
	}

	/**
	 * Confirmation methods 2 and 4 turn host validation on; any other value turns it off. The
	 * label set here may later be overwritten by the transfer-control statuses.
	 */
	private void loadUserKeyConfiguration(){
		if(mUserConfig.getConfirmationMethod() == 2
            		|| mUserConfig.getConfirmationMethod() == 4){
			mChallengeResponse.setText(R.string.challenge_response_enabled);

			OtaUpdateManager.getInstance().setHostValidation(true);
		}else{
			mChallengeResponse.setText(R.string.challenge_response_disabled);
			OtaUpdateManager.getInstance().setHostValidation(false);

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Finds the first definition whose id matches and builds a new item from its name, id, offset
	 * and length. The read bytes are copied into that item, which is added to the manager's merged
	 * list. With no loaded list nothing happens, and any exception is logged while the key is
	 * skipped.
	 */
	private void setMergedCskeyValue(int keyId, byte[] value) {

		ArrayList<CskeyItem> lst = OtaUpdateManager.getInstance().getCskeyList();
		if (lst == null) {
			return;
		}

		try {
			for(CskeyItem item : lst) {

				if ( item.id == keyId) {
					CskeyItem nItem = new CskeyItem(item.name, item.id, item.offset, item.length);
					System.arraycopy(value, 0, nItem.value, 0, value.length);
					OtaUpdateManager.getInstance().addMergedCskeyItem(nItem);

					break;
				}
			}
		} catch (Exception e) {
			Log.w("OtaUpdateActivity", "Reading CS Block throw exception!");
		}
	}

	/**
	 * Back only acts while a result dialog is open. It closes the dialog, stops the animations and
	 * finishes with RESULT_OK and a slide-right transition. With no dialog open, Back is ignored.
	 */
	@Override
	public void onBackPressed(){
		if(pDialog!=null) {
			pDialog.cancel();
			pDialog.dismiss();
			pDialog = null;
		} else {
			return;
		}

		stopIndicatorAnimation();

		Intent intent = new Intent();
		setResult(Activity.RESULT_OK, intent);
		finish();
		MiOtaUpdateActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * Replaces any open dialog with a centred message, adding the code in brackets when one is
	 * given. For example, ("Failed", "7") shows "Failed (7) ". OK clears the dialog field, stops
	 * the animations and finishes the activity with RESULT_OK.
	 */
	public void showProcessResultAlert(String ment, String code) {
		if(pDialog!=null){
			pDialog.dismiss();
		}

		// Where the peripheral has a error code.
		AlertDialog.Builder builder = new AlertDialog.Builder( this );
		TextView tx=new TextView(this);
		if ( code==null ) {
			tx.setText(ment);
		} else {
			tx.setText(ment + " (" + code + ") ");
		}
		tx.setPadding(10, 10, 10, 10);
		tx.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		tx.setTextSize(18.0f);
		builder.setView(tx);
		builder.setPositiveButton(getString(R.string.alert_ok),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id)
			{
				pDialog=null;
				stopIndicatorAnimation();
				Intent intent = new Intent();
				setResult(Activity.RESULT_OK, intent);
				finish();
				MiOtaUpdateActivity.this.overridePendingTransition(R.anim.push_right_in, 	R.anim.push_right_out);

			}
		});
		// Kept in pDialog so onBackPressed and the next alert can close it.
		pDialog=builder.create();
		pDialog.show();
	}

	/**
	 * Returns early if either animation exists, so calls never stack. The flicker loops over
	 * frames of 250 and 500 ms. The circle loops over four frames of 250, 500, 750 and 1000 ms.
	 */
	public void startIndicatorAnimation() {
		if (indicatorFlickerAnimation != null) return;
		if (indicatorAnimation != null) return;

		// Flicker Animation
		indicatorFlickerAnimation = new AnimationDrawable();
		indicatorFlickerAnimation.addFrame(getResources().getDrawable(R.drawable.color_otau_flicker), 250);
		indicatorFlickerAnimation.addFrame(getResources().getDrawable(R.drawable.color_otau_flicker_space), 500);
		indicatorFlickerAnimation.setOneShot(false);
		indicatorFlickerView.setImageDrawable(indicatorFlickerAnimation);

		indicatorFlickerAnimation.start();

		// Circle Animation
		indicatorAnimation = new AnimationDrawable();
		indicatorAnimation.addFrame(getResources().getDrawable(R.drawable.color_otau_indicator_1), 250);
		indicatorAnimation.addFrame(getResources().getDrawable(R.drawable.color_otau_indicator_2), 500);
		indicatorAnimation.addFrame(getResources().getDrawable(R.drawable.color_otau_indicator_3), 750);
		indicatorAnimation.addFrame(getResources().getDrawable(R.drawable.color_otau_indicator_4), 1000);

		indicatorAnimation.setOneShot(false);
		indicatorView.setImageDrawable(indicatorAnimation);

		indicatorAnimation.start();
	}

	/**
	 * Both references are set to null, so startIndicatorAnimation can build fresh animations
	 * again.
	 */
	public void stopIndicatorAnimation() {
		if(indicatorFlickerAnimation != null) {
			indicatorFlickerAnimation.stop();
		}

		if(indicatorAnimation != null) {
			indicatorAnimation.stop();
		}
		indicatorFlickerAnimation = null;
		indicatorAnimation = null;
	}

	/**
	 * Process of Reset Bluetooth
	 */
	private void askResetBluetooth() {

		// Shown for connection state 20. "Reset" runs resetBluetooth, and "Not now" only closes
		// the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder( this );
		builder.setTitle("Reset Bluetooth").setMessage(getResources().getString(R.string.ble_reset_bluetooth)).setPositiveButton("Reset",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id)
			{
				resetBluetooth();
				dialog.cancel();
			}
		}).setNegativeButton("Not now",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}

	/**
	 * Disables the adapter and 200 ms later asks the user to turn it back on. Without an adapter
	 * nothing happens.
	 */
	private void resetBluetooth() {
		BluetoothManager btManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter btAdapter = btManager.getAdapter();
		if(btAdapter != null) {
			btAdapter.disable();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					checkEnableBt();
				}
			}, 200);
		}
	}

	/**
	 * Same check as onCreate. A refusal reaches onActivityResult, which disables the download
	 * button.
	 */
	private void checkEnableBt() {
		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		if ((bluetoothManager.getAdapter() == null) || (!bluetoothManager.getAdapter().isEnabled())) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
		}
	}
}
