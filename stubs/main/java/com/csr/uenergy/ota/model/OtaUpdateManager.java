/*
 * Stands in for the outside OTA library that MiOtaUpdateActivity calls (no registry serves it):
 * updates a bulb's firmware over its own update service.
 */
package com.csr.uenergy.ota.model;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.UUID;

/**
 * The update service (OTA_SERVICE) has these characteristics:
 * MODE (read: 0 application, 1 boot-loader; write 1: restart into the boot-loader),
 * VERSION (read: update protocol version, one byte), APP_VERSION (read: text),
 * CS_BLOCK (write a CS key id, 0 for the build id, then read that block),
 * CHALLENGE (read a challenge, write the response), and in the boot-loader
 * BL_VERSION, SW_VERSION (read: text; SW_VERSION optional), KEY_REQUEST (write a CS key id, then read the
 * key from DATA_TRANSFER; optional), CURRENT_APP (write the application to start),
 * TRANSFER_CONTROL (read/notify the status; write the status the host moves to) and
 * DATA_TRANSFER (write the image in chunks).
 *
 * Operations go out one at a time; every result and every listener call is on the main thread.
 */
public class OtaUpdateManager {

	/** A key configuration here is used instead of the bundled one. */
	public static final String USER_KEYS_CONFIGURATION = Environment.getExternalStorageDirectory().getPath() + "/otau/userkeys.txt";

	public static final UUID OTA_SERVICE = UUID.fromString("5f3a0001-7c1e-4d2b-9a6e-0b8c4d2e1f30");
	public static final UUID MODE = UUID.fromString("5f3a0002-7c1e-4d2b-9a6e-0b8c4d2e1f30");
	public static final UUID VERSION = UUID.fromString("5f3a0003-7c1e-4d2b-9a6e-0b8c4d2e1f30");
	public static final UUID APP_VERSION = UUID.fromString("5f3a0004-7c1e-4d2b-9a6e-0b8c4d2e1f30");
	public static final UUID CS_BLOCK = UUID.fromString("5f3a0005-7c1e-4d2b-9a6e-0b8c4d2e1f30");
	public static final UUID CHALLENGE = UUID.fromString("5f3a0006-7c1e-4d2b-9a6e-0b8c4d2e1f30");
	public static final UUID BL_VERSION = UUID.fromString("5f3a0007-7c1e-4d2b-9a6e-0b8c4d2e1f30");
	public static final UUID SW_VERSION = UUID.fromString("5f3a0008-7c1e-4d2b-9a6e-0b8c4d2e1f30");
	public static final UUID KEY_REQUEST = UUID.fromString("5f3a0009-7c1e-4d2b-9a6e-0b8c4d2e1f30");
	public static final UUID CURRENT_APP = UUID.fromString("5f3a000a-7c1e-4d2b-9a6e-0b8c4d2e1f30");
	public static final UUID TRANSFER_CONTROL = UUID.fromString("5f3a000b-7c1e-4d2b-9a6e-0b8c4d2e1f30");
	public static final UUID DATA_TRANSFER = UUID.fromString("5f3a000c-7c1e-4d2b-9a6e-0b8c4d2e1f30");
	private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	public static final byte MODE_BOOTLOADER = 1;
	public static final byte TRANSFER_INIT = 0;
	public static final byte TRANSFER_READY = 1;
	public static final byte TRANSFER_PAUSED = 3;
	public static final byte TRANSFER_COMPLETED = 4;
	public static final byte TRANSFER_ABORTED = 6;
	public static final byte TRANSFER_IN_PROGRESS = 15;

	/** Image bytes per write: what fits the smallest link. */
	private static final int CHUNK_SIZE = 20;

	private static OtaUpdateManager sInstance;

	/** The result of one operation: the value read (empty for a write), or null when it failed. */
	private interface Result {
		void done(byte[] value);
	}

	private static class Operation {
		UUID characteristic;
		byte[] write;
		boolean notify;
		Result result;
	}

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final LinkedList<Operation> mOperations = new LinkedList<Operation>();
	private Operation mCurrent;
	private BluetoothGatt mGatt;
	private BluetoothDevice mDevice;
	private IOtaMessageListener mListener;
	private String mShareKey;
	private boolean mIsMeshDevice;
	private boolean mHostValidation;
	private boolean mEnteringBootloader;
	private boolean mBondReceiverRegistered;

	private volatile ArrayList<CskeyItem> mCskeyList;
	private final ArrayList<CskeyItem> mMergedCskeyList = new ArrayList<CskeyItem>();
	/** Key reads asked of the boot-loader, by request id, in the order their values come. */
	private final LinkedList<Integer> mKeyRequests = new LinkedList<Integer>();

	private volatile byte[] mImage;
	private int mSent;
	private boolean mAborted;
	private boolean mPaused;

	private OtaUpdateManager(Context context) {
		mContext = context.getApplicationContext();
	}

	/** Starts a new manager; the one before it is dropped. */
	public static void initialize(Context context) {
		sInstance = new OtaUpdateManager(context);
	}

	public static OtaUpdateManager getInstance() {
		return sInstance;
	}

	public void setIsMeshDevice(boolean isMeshDevice) {
		mIsMeshDevice = isMeshDevice;
	}

	/** With host validation the bulb's challenge is answered before the update. */
	public void setHostValidation(boolean hostValidation) {
		mHostValidation = hostValidation;
	}

	/** Connects to the bulb and runs the update, reporting to listener. */
	public boolean connect(BluetoothDevice device, IOtaMessageListener listener, String shareKey) {
		mDevice = device;
		mListener = listener;
		mShareKey = shareKey;
		mMergedCskeyList.clear();
		State.setReadCsBlockState(State.ReadCsBlockState.READ_CS_BLOCK_BUILD_ID);
		if (!mBondReceiverRegistered) {
			mContext.registerReceiver(mBondReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
			mBondReceiverRegistered = true;
		}
		return openLink();
	}

	private boolean openLink() {
		mGatt = mDevice.connectGatt(mContext, false, mGattCallback);
		if (mGatt == null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mListener.onConnectionStateUpdate(20);
				}
			});
			return false;
		}
		return true;
	}

	/** Drops the link and stops reporting to listener. */
	public void destroy(IOtaMessageListener listener) {
		mHandler.removeCallbacksAndMessages(null);
		closeLink();
		if (mBondReceiverRegistered) {
			mContext.unregisterReceiver(mBondReceiver);
			mBondReceiverRegistered = false;
		}
		if (mListener == listener) {
			mListener = null;
		}
	}

	private void closeLink() {
		if (mGatt != null) {
			mGatt.disconnect();
			mGatt.close();
			mGatt = null;
		}
		mOperations.clear();
		mCurrent = null;
	}

	// ---- the link ----

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(final BluetoothGatt gatt, int status, final int newState) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					linkChanged(gatt, newState);
				}
			});
		}

		@Override
		public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (gatt == mGatt) {
						servicesFound();
					}
				}
			});
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
			byte[] value = c.getValue();
			finished(gatt, status == BluetoothGatt.GATT_SUCCESS && value != null ? value.clone() : null);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
			finished(gatt, status == BluetoothGatt.GATT_SUCCESS ? new byte[0] : null);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) {
			finished(gatt, status == BluetoothGatt.GATT_SUCCESS ? new byte[0] : null);
		}

		@Override
		public void onCharacteristicChanged(final BluetoothGatt gatt, BluetoothGattCharacteristic c) {
			final byte[] value = c.getValue() == null ? null : c.getValue().clone();
			if (!TRANSFER_CONTROL.equals(c.getUuid()) || value == null || value.length == 0) {
				return;
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (gatt == mGatt) {
						transferControlNotified(value[0]);
					}
				}
			});
		}
	};

	private void linkChanged(BluetoothGatt gatt, int newState) {
		if (gatt != mGatt) {
			return;
		}
		if (newState == BluetoothProfile.STATE_CONNECTED) {
			mListener.onConnectionStateUpdate(2);
			gatt.discoverServices();
			return;
		}
		closeLink();
		mListener.onConnectionStateUpdate(3);
		if (mEnteringBootloader) {
			// The bulb restarts into its boot-loader; a mesh bulb first leaves its network.
			mEnteringBootloader = false;
			mListener.onOtaStateUpdate(State.OtaState.STATE_OTA_RECONNECT_GATT);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					openLink();
				}
			}, mIsMeshDevice ? 3000 : 1000);
		}
	}

	private void servicesFound() {
		if (mGatt.getService(OTA_SERVICE) == null) {
			mListener.onConnectionStateUpdate(-1);
			return;
		}
		read(MODE, new Result() {
			@Override
			public void done(byte[] mode) {
				if (mode == null || mode.length == 0) {
					mListener.onOtaMessageUpdate(10);
				} else if (mode[0] == MODE_BOOTLOADER) {
					startBootloader();
				} else {
					startApplication();
				}
			}
		});
	}

	private BluetoothGattCharacteristic characteristic(UUID uuid) {
		BluetoothGattService service = mGatt == null ? null : mGatt.getService(OTA_SERVICE);
		return service == null ? null : service.getCharacteristic(uuid);
	}

	private void read(UUID characteristic, Result result) {
		queue(characteristic, null, false, result);
	}

	private void write(UUID characteristic, byte[] value, Result result) {
		queue(characteristic, value, false, result);
	}

	private void queue(UUID characteristic, byte[] write, boolean notify, Result result) {
		Operation operation = new Operation();
		operation.characteristic = characteristic;
		operation.write = write;
		operation.notify = notify;
		operation.result = result;
		mOperations.add(operation);
		next();
	}

	private void next() {
		while (mCurrent == null && !mOperations.isEmpty()) {
			Operation operation = mOperations.poll();
			BluetoothGattCharacteristic c = characteristic(operation.characteristic);
			mCurrent = operation;
			boolean sent = false;
			if (c != null && operation.notify) {
				BluetoothGattDescriptor cccd = c.getDescriptor(CCCD);
				sent = mGatt.setCharacteristicNotification(c, true) && cccd != null
						&& cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) && mGatt.writeDescriptor(cccd);
			} else if (c != null && operation.write != null) {
				sent = c.setValue(operation.write) && mGatt.writeCharacteristic(c);
			} else if (c != null) {
				sent = mGatt.readCharacteristic(c);
			}
			if (!sent) {
				mCurrent = null;
				operation.result.done(null);
			}
		}
	}

	/** Called on the link's thread when the operation under way has its answer. */
	private void finished(final BluetoothGatt gatt, final byte[] value) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Operation operation = mCurrent;
				if (gatt != mGatt || operation == null) {
					return;
				}
				mCurrent = null;
				operation.result.done(value);
				next();
			}
		});
	}

	// ---- the application ----

	private void startApplication() {
		if (mHostValidation) {
			mListener.onOtaStateUpdate(State.OtaState.STATE_OTA_INIT_READ_CHALLENGE);
			read(CHALLENGE, new Result() {
				@Override
				public void done(byte[] challenge) {
					if (challenge == null) {
						mListener.onOtaMessageUpdate(5);
						return;
					}
					mListener.onOtaStateUpdate(State.OtaState.STATE_OTA_WRITE_RESPONSE);
					write(CHALLENGE, response(challenge), new Result() {
						@Override
						public void done(byte[] value) {
							if (value == null) {
								mListener.onOtaMessageUpdate(5);
							}
						}
					});
				}
			});
		}
		read(VERSION, new Result() {
			@Override
			public void done(byte[] version) {
				if (version == null || version.length == 0) {
					mListener.onOtaMessageUpdate(10);
					return;
				}
				mListener.onCsrOtaVersionUpdate(String.valueOf(version[0] & 0xff));
				// Without CS blocks the keys are read from the boot-loader.
				if ((version[0] & 0xff) <= 4) {
					mListener.onOtauEnabled(true);
				}
			}
		});
		read(APP_VERSION, new Result() {
			@Override
			public void done(byte[] version) {
				if (version != null) {
					mListener.onApplicationVersionUpdate(new String(version));
				}
			}
		});
	}

	/** The challenge, each byte xor-ed with the share key's. */
	private byte[] response(byte[] challenge) {
		byte[] key = mShareKey == null ? new byte[0] : mShareKey.getBytes();
		byte[] response = challenge.clone();
		for (int i = 0; i < response.length && key.length > 0; i++) {
			response[i] ^= key[i % key.length];
		}
		return response;
	}

	/** Reads the block State.getReadCsBlockState(); after the last one, reports that the update can go on. */
	public void readNextCsBlock() {
		final State.ReadCsBlockState block = State.getReadCsBlockState();
		if (block == null) {
			mListener.onOtauEnabled(true);
			return;
		}
		mListener.onOtaStateUpdate(State.OtaState.STATE_OTA_READ_CS_BLOCK);
		write(CS_BLOCK, new byte[] {(byte) block.valueOf()}, new Result() {
			@Override
			public void done(byte[] value) {
				if (value == null) {
					csBlockFailed(block);
					return;
				}
				read(CS_BLOCK, new Result() {
					@Override
					public void done(byte[] data) {
						if (data == null) {
							csBlockFailed(block);
						} else {
							mListener.onCsBlockData(data);
						}
					}
				});
			}
		});
	}

	private void csBlockFailed(State.ReadCsBlockState block) {
		mListener.onOtaMessageUpdate(block.ordinal() == 0 ? 10 : block.ordinal());
	}

	public void setNextReadCsBlockState() {
		State.ReadCsBlockState block = State.getReadCsBlockState();
		if (block == null) {
			return;
		}
		State.ReadCsBlockState[] blocks = State.ReadCsBlockState.values();
		State.setReadCsBlockState(block.ordinal() + 1 < blocks.length ? blocks[block.ordinal() + 1] : null);
	}

	public void setCskeyList(ArrayList<CskeyItem> list) {
		mCskeyList = list;
	}

	public ArrayList<CskeyItem> getCskeyList() {
		return mCskeyList;
	}

	/** A key with the value read from the bulb. */
	public void addMergedCskeyItem(CskeyItem item) {
		synchronized (mMergedCskeyList) {
			mMergedCskeyList.add(item);
		}
	}

	/** Restarts the bulb into its boot-loader; the link is made again once it is there. */
	public void enableOTAMode() {
		mListener.onOtaStateUpdate(State.OtaState.STATE_OTA_SET_MODE);
		write(MODE, new byte[] {MODE_BOOTLOADER}, new Result() {
			@Override
			public void done(byte[] value) {
				if (value == null) {
					mListener.onOtaMessageUpdate(6);
					return;
				}
				mEnteringBootloader = true;
				mGatt.disconnect();
			}
		});
	}

	// ---- the boot-loader ----

	private void startBootloader() {
		read(TRANSFER_CONTROL, new Result() {
			@Override
			public void done(byte[] status) {
				transferControlRead(status);
			}
		});
	}

	private void transferControlRead(byte[] status) {
		if (status == null || status.length == 0) {
			mListener.onOtaMessageUpdate(8);
			return;
		}
		mListener.onOtaTransferControlStatus(status[0]);
		if (status[0] == TRANSFER_INIT) {
			write(TRANSFER_CONTROL, new byte[] {TRANSFER_READY}, new Result() {
				@Override
				public void done(byte[] value) {
					if (value == null) {
						mListener.onOtaMessageUpdate(8);
						return;
					}
					startBootloader();
				}
			});
		} else if (status[0] == TRANSFER_READY && !getBootloaderSoftwareVersionSupported()) {
			mListener.onOtauStarted();
		}
	}

	private void transferControlNotified(byte status) {
		mListener.onOtaTransferControlStatus(status);
		if (status == TRANSFER_PAUSED) {
			mPaused = true;
			mListener.onOtaStateUpdate(State.OtaState.STATE_OTA_PAUSE_DATA_TRANSFER);
		} else if (status == TRANSFER_IN_PROGRESS && mPaused) {
			mPaused = false;
			sendNextImageChunk();
		}
	}

	public boolean getBootloaderSoftwareVersionSupported() {
		return characteristic(SW_VERSION) != null;
	}

	public boolean getReadCskeyFromBootloader() {
		return characteristic(KEY_REQUEST) != null;
	}

	public void registerBootloaderTransferControlNotifiocation() {
		queue(TRANSFER_CONTROL, null, true, new Result() {
			@Override
			public void done(byte[] value) {
				if (value == null) {
					mListener.onOtaMessageUpdate(8);
				}
			}
		});
	}

	public void readBootloadVersion() {
		read(BL_VERSION, new Result() {
			@Override
			public void done(byte[] version) {
				if (version == null) {
					mListener.onOtaMessageUpdate(10);
				} else {
					mListener.onBootloaderVersionUpdate(new String(version));
				}
			}
		});
	}

	public void readBootloaderSoftwareVersion() {
		read(SW_VERSION, new Result() {
			@Override
			public void done(byte[] version) {
				if (version != null) {
					mListener.onSoftwareVersionUpdate(new String(version));
				}
			}
		});
	}

	/**
	 * Asks the boot-loader for the key csKeyId; the next readDataTransferCharacteristic delivers it.
	 * requestId 21..24: address, crystal trim, identity root, encryption root.
	 */
	public void readCSKeysFromBootloaderService(final int requestId, int csKeyId) {
		State.OtaState[] states = {State.OtaState.STATE_OTA_INIT_READ_BT_ADDRESS, State.OtaState.STATE_OTA_INIT_READ_XTAL_TRIM,
				State.OtaState.STATE_OTA_INIT_READ_IDENTITY_ROOT, State.OtaState.STATE_OTA_INIT_READ_ENCRYPTION_ROOT};
		mListener.onOtaStateUpdate(states[requestId - 21]);
		mKeyRequests.add(requestId);
		write(KEY_REQUEST, new byte[] {(byte) csKeyId}, new Result() {
			@Override
			public void done(byte[] value) {
				if (value == null) {
					mListener.onOtaMessageUpdate(requestId - 20);
				}
			}
		});
	}

	/** Reads the data transfer characteristic: the key asked for, if any. */
	public void readDataTransferCharacteristic() {
		read(DATA_TRANSFER, new Result() {
			@Override
			public void done(byte[] key) {
				Integer request = mKeyRequests.poll();
				if (request == null) {
					return;
				}
				if (key == null || key.length == 0) {
					mListener.onOtaMessageUpdate(request - 20);
				} else if (request == 21) {
					mListener.onBtAddressUpdate(address(key));
				} else if (request == 22) {
					mListener.onCrystalTrimUpdate((key[0] & 0xff) | (key.length > 1 ? (key[1] & 0xff) << 8 : 0));
				} else if (request == 23) {
					mListener.onIdentityRootUpdate(hex(key));
				} else {
					mListener.onEncryptionRootUpdate(hex(key));
				}
			}
		});
	}

	public void setApplicationOnChip(int appId) {
		mListener.onOtaStateUpdate(State.OtaState.STATE_OTA_SET_CURRENT_APP);
		write(CURRENT_APP, new byte[] {(byte) appId}, new Result() {
			@Override
			public void done(byte[] value) {
				if (value == null) {
					mListener.onOtaMessageUpdate(12);
				}
			}
		});
	}

	/** Tells the boot-loader the image comes; then the image can be sent. */
	public void setTransferControlInProgress() {
		write(TRANSFER_CONTROL, new byte[] {TRANSFER_IN_PROGRESS}, new Result() {
			@Override
			public void done(byte[] value) {
				if (value == null) {
					mListener.onOtaMessageUpdate(8);
				} else {
					mListener.onOtaStateUpdate(State.OtaState.STATE_OTA_SET_TRANSFER_CTRL);
				}
			}
		});
	}

	// ---- the image ----

	/** Forgets the image of an earlier transfer; the cskey table and the keys read stay. */
	public void clear() {
		mImage = null;
		mSent = 0;
		mAborted = false;
		mPaused = false;
	}

	/**
	 * Writes the bulb's keys into image at the offsets of the cskey table, and keeps it to send. A key
	 * comes from the arguments, or when that is null from the block read from the bulb; a key with
	 * neither stays as the image has it.
	 */
	public boolean setImageData(byte[] image, String btAddress, int crystalTrim, String identityRoot, String encryptionRoot) {
		ArrayList<CskeyItem> keys = mCskeyList;
		if (keys == null || image == null) {
			return false;
		}
		HashMap<Integer, byte[]> values = new HashMap<Integer, byte[]>();
		synchronized (mMergedCskeyList) {
			for (CskeyItem item : mMergedCskeyList) {
				values.put(item.id, item.value);
			}
		}
		if (btAddress != null) {
			byte[] address = new byte[6];
			String[] parts = btAddress.split(":");
			for (int i = 0; i < parts.length && i < address.length; i++) {
				address[parts.length - 1 - i] = (byte) Integer.parseInt(parts[i], 16);
			}
			values.put(State.ReadCsBlockState.READ_CS_BLOCK_BT_ADDRESS.valueOf(), address);
		}
		values.put(State.ReadCsBlockState.READ_CS_BLOCK_XLST.valueOf(), new byte[] {(byte) crystalTrim, (byte) (crystalTrim >> 8)});
		if (identityRoot != null) {
			values.put(State.ReadCsBlockState.READ_CS_BLOCK_IDENTITY_ROOT.valueOf(), bytes(identityRoot));
		}
		if (encryptionRoot != null) {
			values.put(State.ReadCsBlockState.READ_CS_BLOCK_ENCRYPTION_ROOT.valueOf(), bytes(encryptionRoot));
		}
		for (CskeyItem key : keys) {
			byte[] value = values.get(key.id);
			if (value == null) {
				continue;
			}
			if (key.offset < 0 || key.offset + key.length > image.length) {
				return false;
			}
			Arrays.fill(image, key.offset, key.offset + key.length, (byte) 0);
			System.arraycopy(value, 0, image, key.offset, Math.min(value.length, key.length));
		}
		mImage = image;
		return true;
	}

	/** Sends the next chunk; each written chunk sends the one after, and the last completes the transfer. */
	public void sendNextImageChunk() {
		final byte[] image = mImage;
		if (image == null || mAborted || mPaused || mSent >= image.length) {
			return;
		}
		final int size = Math.min(CHUNK_SIZE, image.length - mSent);
		write(DATA_TRANSFER, Arrays.copyOfRange(image, mSent, mSent + size), new Result() {
			@Override
			public void done(byte[] value) {
				if (value == null) {
					mListener.onOtaMessageUpdate(7);
					return;
				}
				mSent += size;
				mListener.onOtaProgressUpdate(mSent * 100 / image.length, image.length, mSent);
				if (mSent < image.length) {
					sendNextImageChunk();
					return;
				}
				write(TRANSFER_CONTROL, new byte[] {TRANSFER_COMPLETED}, new Result() {
					@Override
					public void done(byte[] value) {
						if (value == null) {
							mListener.onOtaMessageUpdate(7);
						} else {
							mListener.onOtaStateUpdate(State.OtaState.STATE_OTA_SET_TRANSFER_COMPLETE);
						}
					}
				});
			}
		});
	}

	/** Stops sending the image and tells the boot-loader the transfer is aborted. */
	public void cancelDownload() {
		mAborted = true;
		write(TRANSFER_CONTROL, new byte[] {TRANSFER_ABORTED}, new Result() {
			@Override
			public void done(byte[] value) {
				if (value == null) {
					mListener.onOtaMessageUpdate(8);
				} else {
					mListener.onOtaStateUpdate(State.OtaState.STATE_OTA_ABORT_DATA_TRANSFER);
				}
			}
		});
	}

	// ---- bonding and formats ----

	private final BroadcastReceiver mBondReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (mListener == null || mDevice == null || device == null || !mDevice.getAddress().equals(device.getAddress())) {
				return;
			}
			int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
			mListener.onBondStateUpdate(state == BluetoothDevice.BOND_BONDED ? 17 : state == BluetoothDevice.BOND_BONDING ? 16 : 0);
		}
	};

	/** Bytes that come low first, as "AA:BB:CC:DD:EE:FF". */
	private static String address(byte[] raw) {
		StringBuilder text = new StringBuilder();
		for (int i = raw.length - 1; i >= 0; i--) {
			text.append(String.format(Locale.US, "%02X", raw[i])).append(i > 0 ? ":" : "");
		}
		return text.toString();
	}

	private static String hex(byte[] raw) {
		StringBuilder text = new StringBuilder();
		for (byte b : raw) {
			text.append(String.format(Locale.US, "%02x", b));
		}
		return text.toString();
	}

	private static byte[] bytes(String hex) {
		byte[] raw = new byte[hex.length() / 2];
		for (int i = 0; i < raw.length; i++) {
			raw[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return raw;
	}
}
