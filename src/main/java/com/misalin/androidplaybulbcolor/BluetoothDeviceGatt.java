/*
 * Wraps one BluetoothGatt connection and turns four-character short UUIDs into characteristic
 * reads, writes and notification or indication subscriptions. connect opens or reuses the
 * connection but only moves the state to connecting. Every read, write and notify call requires
 * the connected state, which in this class only setConnectionState can set, so the owner of the
 * BluetoothGattCallback must report it. The owner must also call setDeviceUUID before any lookup
 * by short UUID. Reads and writes share one request gate in mReturnDataState, and writes by UUID
 * are also spaced apart through a Handler retry. disconnect, close and destoryGattConnect release
 * the connection.
 */
package com.misalin.androidplaybulbcolor;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class BluetoothDeviceGatt {
    // DEBUG
    private final static String TAG = "BluetoothDeviceGatt";

    public final static String ACTION_GATT_CONNECTED = "ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED_COMPLETE = "ACTION_GATT_SERVICES_DISCOVERED_COMPLETE";
    public final static String ACTION_DATA_AVAILABLE = "ACTION_DATA_AVAILABLE";
    public final static String EXTRA_DATA = "EXTRA_DATA";
    public final static String EXTRA_DATA_BYTE = "EXTRA_DATA_BYTE";
    public final static String EXTRA_DATA_ADDRESS = "EXTRA_DATA_ADDRESS";
    public final static String EXTRA_DATA_UUID = "EXTRA_DATA_UUID";
    public final static String EXTRA_DATA_TEST = "EXTRA_DATA_TEST";
    public final static UUID UUID_HEART_RATE_MEASUREMENT = UUID
            .fromString(SampleGattAttributes.HEART_RATE_MEASUREMENT);

    /**
     * Short UUID of the descriptor that setCharacteristicNotification writes to turn on
     * notification or indication; getLongUUIDStrFrom4BytesUUID expands it to full form before the
     * lookup.
     */
    public final static String client_char = "2902";

    // Connection State : 연결 안된 상태 | 연결 시도 상태 |  연결 완료 상태
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    /* Return Data State */
    // Data State : 받지 않은 상태 | 받은 상태
    private static final int STATE_DATA_NOT_RECEIVED = 0;
    private static final int STATE_DATA_READY_RECEIVED = 1;
    private static final int STATE_DATA_RECEIVED = 2;

    /**
     * Apart from the constructors, only connect and setConnectionState change this, and neither
     * connect nor any other method here sets STATE_CONNECTED.
     */
    private int mConnectionState; // Connection State : 연결 안된 상태 | 연결 시도 상태 |  연결 완료 상태
    /**
     * The shared read/write gate; besides its setter, only readCharacteristic and
     * writeCharacteristicWithChara change it.
     */
    private int mReturnDataState;
    private String mBluetoothDeviceAddress; // MAC
    /**
     * getCharaFromUUID takes the last four characters as the first service to search, so this must
     * be set and at least four characters long before any lookup.
     */
    private String mBluetoothDeviceUUID;

    /**
     * Passed to connectGatt when a new connection is made; onDestroy sets it to null.
     */
    private Context contexts;

    private BluetoothGatt mBluetoothGatt;

    private int retryCount;
    private int maxRetryCount; // 0

    private String mBluetoothDeviceName = null; // 장치 이름 변경 저장 하기 위한 변수

    /**
     * The last write requested by UUID, kept only to log an identical repeat; the repeat is still
     * sent.
     */
    String writeUuid4byte = null;
    byte writeValue[] = null;

    /**
     * Set just before the gate check in writeCharacteristicWithChara, so a write the gate then
     * refuses still counts as the last send.
     */
    long lastWriteTimeMillis = 0;
    long delayTimeDiff = 50;

    /**
     * The newest write requested by UUID, which autoWriteCode replays; each request overwrites it,
     * so only the latest postponed write survives.
     */
    String writeDelayUuid4byte = null;
    byte writeDelayValue[] = null;
    /**
     * The no-argument Handler binds to the current thread's Looper. writeCharacteristicWithUUID
     * drops it on every call and creates a new one only when it postpones a write, so a retry runs
     * on the thread that made that write.
     */
    private Handler autoWriteHandler = new Handler();
    // Retries the last postponed write
    private final Runnable autoWriteCode = new Runnable()
    {
        public void run()
        {
            Log.d(TAG, "autoWriteCode 1");
            if(writeDelayUuid4byte != null && writeDelayValue != null)
            {
                Log.d(TAG, "autoWriteCode 2");
                // Clearing the duplicate record first keeps the replayed write from being logged
                // as a repeat of itself.
                writeUuid4byte = null;
                writeValue = null;

                writeCharacteristicWithUUID(writeDelayUuid4byte, writeDelayValue);
            }
        }
    };

    BluetoothGattCharacteristic cacheChara = null;
    String cacheCharaUUID = null;

    public BluetoothDeviceGatt()
    {
        mConnectionState = STATE_DISCONNECTED;
        mReturnDataState = STATE_DATA_NOT_RECEIVED;

        retryCount = 0;
    }

    public BluetoothDeviceGatt(Context context)
    {
        contexts = context;
        mConnectionState = STATE_DISCONNECTED; // 연결 안된 상태로 초기화
        mReturnDataState = STATE_DATA_NOT_RECEIVED;

        retryCount = 0;
    }

    // 지우기 할 때 해야할 것들
    public void onDestroy()
    {
        if (autoWriteHandler != null && autoWriteCode != null) {
            autoWriteHandler.removeCallbacks(autoWriteCode);
            autoWriteHandler = null;
        }
        contexts = null;
    }

    /**
     * Returns true when an attempt was started or the same address is already connected; the
     * outcome arrives later through gattcallback. For the same address with an existing
     * BluetoothGatt it reconnects that object and keeps the notifyUUIDArr from the call that
     * created it.
     */
    public boolean connect(BluetoothAdapter mBluetoothAdapter, BluetoothGattCallback gattcallback, final String address, String[] notifyUUIDArr)
    {
        Log.d(TAG,"Connect tttttttt"  );
        if (mBluetoothAdapter == null || address == null)
        {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        // Previously connected device.  Try to reconnect.
        if (mBluetoothDeviceAddress != null && address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null)
        {
            Log.d(TAG, "Trying to use an existing mBluetoothGatt for connection.");
            if(mConnectionState != STATE_CONNECTED) // 2
            {
                // BluetoothGatt.connect() reconnects the existing object; a false return leaves
                // mConnectionState unchanged.
                if (mBluetoothGatt.connect())
                {
                    mConnectionState = STATE_CONNECTING;
                    return true;
                }
                else
                {
                    return false;
                }
            }
            else
            {
                return true;
            }
        }


        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null)
        {
            Log.w(TAG, "Device not found.  Unable to connect.");
            return false;
        }

        // autoConnect false requests a direct connection now instead of waiting for the device to
        // come into range; state changes are reported to gattcallback.
        mBluetoothGatt = device.connectGatt(contexts, false, gattcallback);   // connect
        Log.d(TAG, "Trying to create a new connection.");
        mBluetoothDeviceAddress = address;
        mConnectionState = STATE_CONNECTING;    // 1
        this.notifyUUIDArr = notifyUUIDArr;
        return true;
    }

    /**
     * Aborts any reliable write, disconnects and closes, then drops the BluetoothGatt so the next
     * connect builds a new one. Unlike disconnect it leaves mConnectionState, a pending write
     * retry and contexts as they are.
     */
    public void destoryGattConnect()
    {
        if(mBluetoothGatt != null) {
            mBluetoothGatt.abortReliableWrite(mBluetoothGatt.getDevice());
            mBluetoothGatt.disconnect();

            if(mBluetoothGatt != null) {
                mBluetoothGatt.close();
                mBluetoothGatt = null;
            }
        }
    }

    /**
     * Cancels a pending postponed write, asks the device to disconnect and then closes through
     * close, which also runs onDestroy; mConnectionState is not changed here.
     */
    public void disconnect()
    {
        if (autoWriteHandler != null && autoWriteCode != null)
        {
            autoWriteHandler.removeCallbacks(autoWriteCode);
            autoWriteHandler = null;
        }

        if(mBluetoothGatt != null)
        {
            mBluetoothGatt.disconnect();
        }
        close();
    }

    /**
     * With the BluetoothGatt gone, connect for any address takes the new-connection path;
     * onDestroy then clears contexts as well.
     */
    public void close()
    {
        if (autoWriteHandler != null && autoWriteCode != null) {
            autoWriteHandler.removeCallbacks(autoWriteCode);
            autoWriteHandler = null;
        }
        if(mBluetoothGatt != null)
        {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        onDestroy();
    }

    /**
     * Resolves the short UUID through getCharaFromUUID and returns false when not connected, not
     * found, or refused by the gate or the platform. The value arrives later through the
     * connection's callback.
     */
    public boolean readCharacteristicWithUUID(String uuid)
    {
        if (mBluetoothGatt == null  || mConnectionState != STATE_CONNECTED) {
            Log.w(TAG, "Read BluetoothGatt not initialized : " + mConnectionState);
            return false;
        }
        BluetoothGattCharacteristic readChara = getCharaFromUUID(uuid);

        if (mBluetoothGatt == null || mConnectionState != STATE_CONNECTED || readChara == null)
        {
            Log.w(TAG, "Characteristic Not Found");
            Log.w(TAG, "Characteristic Not Found : P0*********************Dana" + uuid);
            Log.w(TAG, "Characteristic Not Found : " + mBluetoothGatt);
            Log.w(TAG, "Characteristic Not Found : " + mConnectionState);
            Log.w(TAG, "Characteristic Not Found : " + readChara);
            Log.w(TAG, "************************************************" + uuid);
            return false;
        }

        return readCharacteristic(readChara);
    }
    public boolean readCharacteristic(BluetoothGattCharacteristic characteristic)
    {
        if (mBluetoothGatt == null  || mConnectionState != STATE_CONNECTED) { // 2
            Log.w(TAG, "BluetoothAdapter not initialized");
            return false;
        }

        // Reads and writes share this gate. State 0 moves to 1 and sends, 1 refuses, and 2 sends
        // without change. A request the platform refuses moves it back to 0; otherwise, until
        // setReturnDataState moves it away from 1, every later read and write returns false.
        if (mReturnDataState == STATE_DATA_NOT_RECEIVED) { // 0
            mReturnDataState = STATE_DATA_READY_RECEIVED; // 1
        }

        else if (mReturnDataState == STATE_DATA_READY_RECEIVED) { // 1
            return false;
        }

        // The platform only queues the read; the value is delivered asynchronously to
        // onCharacteristicRead of the callback given to connect.
        if (!mBluetoothGatt.readCharacteristic(characteristic)) {
            mReturnDataState = STATE_DATA_NOT_RECEIVED;
            return false;
        }
        return true;
    }

    /**
     * True only when the write was handed to the platform now. False also covers a write postponed
     * for spacing, which autoWriteCode resends later without reporting the result.
     */
    public boolean writeCharacteristicWithUUID(String uuid,  byte[] value)
    {
        if (mBluetoothGatt == null  || mConnectionState != STATE_CONNECTED || value == null) { // 2
            Log.w(TAG, "Write BluetoothGatt not initialized : " + mConnectionState);
            return false;
        }

        BluetoothGattCharacteristic writeChara = getCharaFromUUID(uuid);

        if (mBluetoothGatt == null  || mConnectionState != STATE_CONNECTED || writeChara == null)
        {
            Log.w(TAG, "Characteristic Not Found");
            Log.w(TAG, "Characteristic Not Found : Write P1*********************Dana" + uuid);
            Log.w(TAG, "Characteristic Not Found : " + mBluetoothGatt);
            Log.w(TAG, "Characteristic Not Found : " + mConnectionState);
            Log.w(TAG, "Characteristic Not Found : " + writeChara);
            Log.w(TAG, "************************************************" + uuid);
            return false;
        }

        if(writeUuid4byte != null && writeValue != null)
        {
            if(writeUuid4byte.equals(uuid) && Arrays.equals(writeValue, value))
            {
                Log.d(TAG, "Duplicate Write Command");
            }
        }

        writeUuid4byte = uuid;
        writeValue = value;

        writeDelayUuid4byte = uuid;
        writeDelayValue = value;

        // A new request supersedes any earlier postponed write, so that retry is cancelled and the
        // handler is dropped until a postponement needs one again.
        if (autoWriteHandler != null && autoWriteCode != null)
        {
            autoWriteHandler.removeCallbacks(autoWriteCode);
            autoWriteHandler = null;
        }

        // Writes that follow the previous one too closely are postponed
        long timeDiff = System.currentTimeMillis() - lastWriteTimeMillis;
        Log.d(TAG, "Time Diff (" + mBluetoothDeviceAddress + ") : " + timeDiff);

        // A write within 50 ms of the last one sent is postponed by the remaining gap plus 50 ms
        // and reported as false. Example: 20 ms after the last send it is retried in (50 - 20) +
        // 50 = 80 ms. The first write always goes out at once because lastWriteTimeMillis starts at 0.
        if(timeDiff <= delayTimeDiff)
        {
            // At retry time the gap is timeDiff + (50 - timeDiff) + 50 = 100 ms, so the retry
            // passes the spacing check unless another write was sent in between.
            autoWriteHandler = new Handler();
            autoWriteHandler.postDelayed(autoWriteCode, ((delayTimeDiff - timeDiff) + 50));
            Log.d(TAG, "Auto Write Block");
            return false;
        }
        lastWriteTimeMillis = System.currentTimeMillis();
        boolean bIsWriteNoResponse = false;
        // Exact, case-sensitive match; other UUIDs keep whatever write type the characteristic
        // already has, including no-response set by an earlier call.
        if(uuid.equals("2a39") || uuid.equals("fffc"))
        {
            bIsWriteNoResponse = true;
        }

        return writeCharacteristicWithChara(writeChara, value, bIsWriteNoResponse);
    }

    /**
     * The value is stored on the characteristic before the gate check, so a refused write still
     * leaves it in writeChara. The outcome of a sent write is reported to the connection's
     * callback.
     */
    public boolean writeCharacteristicWithChara(BluetoothGattCharacteristic writeChara, byte[] writeValue, boolean bIsWriteNoResponse )
    {
        if (mBluetoothGatt == null  || mConnectionState != STATE_CONNECTED ) { //2
            Log.w(TAG, "BluetoothGatt not initialized");
            return false;
        }

        writeChara.setValue(writeValue);

        if (bIsWriteNoResponse)
        {
            writeChara.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        }

        // Same gate as readCharacteristic, so a pending read also blocks writes, and a pending
        // write blocks reads.
        if (mReturnDataState == STATE_DATA_NOT_RECEIVED)
        {
            mReturnDataState = STATE_DATA_READY_RECEIVED; // 1
        }

        else if (mReturnDataState == STATE_DATA_READY_RECEIVED)
        {
            return false;
        }

        boolean retVal = mBluetoothGatt.writeCharacteristic(writeChara);
        if(!retVal)
        {
            Log.d(TAG, "TOTALLY FAILED");
            mReturnDataState = STATE_DATA_NOT_RECEIVED;
        }
        return retVal;
    }

    /**
     * Turns on local delivery for any characteristic. Only for the characteristic whose UUID
     * equals UUID_HEART_RATE_MEASUREMENT does it also write the indication value to the
     * configuration descriptor, and it does not check mConnectionState.
     */
    public void setCharacteristicIndication(BluetoothGattCharacteristic characteristic,
                                            boolean enabled)
    {
        if (mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);

        // This is specific to Heart Rate Measurement.
        if (UUID_HEART_RATE_MEASUREMENT.equals(characteristic.getUuid())) {

            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID
                    .fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            mBluetoothGatt.writeDescriptor(descriptor);
        }
    }

    public boolean notifyOnCharacteristicWithUUID(String uuid)
    {
        if (mBluetoothGatt == null  || mConnectionState != STATE_CONNECTED) {
            Log.w(TAG, "BluetoothGatt not initialized");
            return false;
        }

        BluetoothGattCharacteristic characteristic = getCharaFromUUID(uuid);

        if (mBluetoothGatt == null  || mConnectionState != STATE_CONNECTED || characteristic == null)
        {
            Log.w(TAG, "Characteristic Not Found");
            Log.w(TAG, "Characteristic Not Found : notifyOnCharacteristicWithUUID P2*********************Dana" + uuid);
            Log.w(TAG, "Characteristic Not Found : " + mBluetoothGatt);
            Log.w(TAG, "Characteristic Not Found : " + mConnectionState);
            Log.w(TAG, "Characteristic Not Found : " + characteristic);
            Log.w(TAG, "************************************************" + uuid);
            return false;
        }
        final int properties = characteristic.getProperties();
        // PROPERTY_NOTIFY is the bit 16 named in the log text; the result only picks a log line,
        // and the subscription is attempted either way.
        if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
            Log.d(TAG, "" +uuid  + " Is Property 16 2 B: "+properties );
        } else {
            Log.d(TAG, "" +uuid  +" Is NOT Property 16 2 B: "+properties );
        }

        return notifyCharacteristic(characteristic, true);
    }

    /**
     * Looks up the characteristic the same way notifyOnCharacteristicWithUUID does and passes
     * enabled as false to setCharacteristicNotification.
     */
    public boolean notifyOffCharacteristicWithUUID(String uuid) {

        if (mBluetoothGatt == null  || mConnectionState != STATE_CONNECTED) {
            Log.w(TAG, "BluetoothGatt not initialized");
            return false;
        }

        BluetoothGattCharacteristic characteristic = getCharaFromUUID(uuid);

        if (mBluetoothGatt == null  || mConnectionState != STATE_CONNECTED || characteristic == null)
        {
            Log.w(TAG, "Characteristic Not Found");
            Log.w(TAG, "Characteristic Not Found : notifyOffCharacteristicWithUUID P3*********************Dana" + uuid);
            Log.w(TAG, "Characteristic Not Found : " + mBluetoothGatt);
            Log.w(TAG, "Characteristic Not Found : " + mConnectionState);
            Log.w(TAG, "Characteristic Not Found : " + characteristic);
            Log.w(TAG, "************************************************" + uuid);
            return false;
        }
        return notifyCharacteristic(characteristic, false);

    }
    protected static final UUID CHARACTERISTIC_UPDATE_NOTIFICATION_DESCRIPTOR_UUID = UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG);

    /**
     * True whenever a BluetoothGatt exists; descriptor write results are not checked here and
     * reach the callback later.
     */
    public boolean notifyCharacteristic(BluetoothGattCharacteristic characteristic,
                                        boolean enabled)
    {
        if (mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return false;
        }

        setCharacteristicNotification(characteristic, enabled);

        return true;

    }
    /**
     * Set only by a connect call that creates a new BluetoothGatt; setCharacteristicNotification
     * reads its length, so that connect must come before any subscription.
     */
    String[] notifyUUIDArr;
    /**
     * BluetoothGatt.setCharacteristicNotification only changes local delivery; the device sends
     * changes after its configuration descriptor is written, which happens here only for
     * characteristics listed in notifyUUIDArr. Example: with {"ab01","ab02"}, a characteristic
     * expanding from ab01 gets the notification value, one from ab02 the indication value, and any
     * other gets no descriptor write.
     */
    public void setCharacteristicNotification (BluetoothGattCharacteristic characteristic, boolean enabled)
    {
        if (mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);

        if(notifyUUIDArr.length == 0)
        {
            return;
        }
        // The first entry is enabled as notification, the others as indication
        for(int i = 0; i < notifyUUIDArr.length; i++)
        {
            UUID uuid = getLongUUIDFrom4BytesUUID(notifyUUIDArr[i]);
            // An empty entry makes getLongUUIDFrom4BytesUUID return null and ends the scan, so
            // later entries are never matched.
            if (uuid == null)
            { // null
                return;
            }

            if(i == 0)
            {
                if (uuid.equals(characteristic.getUuid())) { // Notify
                    final BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID
                            .fromString(getLongUUIDStrFrom4BytesUUID(client_char)));
                    if(descriptor == null)
                    {
                        // A first entry without this descriptor is skipped and the scan goes on.
                        continue;
                    }
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    mBluetoothGatt.writeDescriptor(descriptor);
                }
            }
            else
            {
                if (uuid.equals(characteristic.getUuid())) { // Indication
                    final BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID
                            .fromString(getLongUUIDStrFrom4BytesUUID(client_char)));

                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                    mBluetoothGatt.writeDescriptor(descriptor);
                }
            }
        }
    }

    /**
     * Expands a four-character short UUID into the Bluetooth base UUID form, keeping its case:
     * "ab12" gives "0000ab12-0000-1000-8000-00805f9b34fb". Any other length gives null.
     */
    public String getLongUUIDStrFrom4BytesUUID (String uuid4Bytes)
    {
        if(uuid4Bytes.length() != 4)
        {
            return null;
        }
        return "0000"+uuid4Bytes+"-0000-1000-8000-00805f9b34fb";
    }

    /**
     * Null only for an empty string; a non-empty string whose length is not 4 passes null to
     * UUID.fromString, which throws NullPointerException.
     */
    public UUID getLongUUIDFrom4BytesUUID (String uuid4Bytes)
    {
        if(uuid4Bytes.length() == 0)
        {
            return null;
        }
        return UUID.fromString(getLongUUIDStrFrom4BytesUUID(uuid4Bytes));
    }

    /**
     * Null until connect creates a BluetoothGatt; the list fills only after service discovery
     * completes.
     */
    public List<BluetoothGattService> getSupportedGattServices()
    {
        if (mBluetoothGatt == null) return null;
        return mBluetoothGatt.getServices();
    }

    // Looks in the device's own service first, then in 0x180a and 0x180f
    public BluetoothGattCharacteristic getCharaFromUUID (String mUuid4byte)
    {
        // The short UUID is expanded before its length is checked. Example: a device UUID ending
        // in "ABCD" searches service 0000abcd-0000-1000-8000-00805f9b34fb first. Needs a non-null
        // BluetoothGatt, which every caller here checks first.
        String mUuid = getUUIDFromUUID4Bytes(mUuid4byte);
        String serviceUuid4byte = mBluetoothDeviceUUID.substring(mBluetoothDeviceUUID.length() - 4);
        String serviceUUID = getUUIDFromUUID4Bytes(serviceUuid4byte);

        Log.d(TAG, "Service UUID ssd : " + serviceUUID);
        if(mUuid4byte.length() != 4)
        {
            return null;
        }
        final BluetoothGattService gattService;

        BluetoothGattCharacteristic chara = null;

        // getService finds nothing before service discovery has finished, so all three lookups
        // fail until then.
        gattService = mBluetoothGatt.getService(UUID.fromString(serviceUUID));
        if(gattService==null)
            Log.d(TAG, "Failed to get Service : " + mBluetoothGatt.getDevice().getName()+", conn state : "+checkConnection());
        else
        {
            Log.d(TAG, "Successed to get Service : " + mBluetoothGatt.getDevice().getName()+", conn state : "+checkConnection());
            chara = gattService.getCharacteristic(UUID.fromString(mUuid));
        }

        if(chara == null)
        {
            BluetoothGattService gattService2 = mBluetoothGatt.getService(UUID.fromString(getUUIDFromUUID4Bytes("180a"))); // 0x 180a

            if(gattService2==null) {
                Log.d(TAG, "uuid4bytes"+mUuid4byte+" Failed to get Service 2 : " + mBluetoothGatt.getDevice().getName());
            } else {
                Log.d(TAG, "Successed to get Service 2 : " + mBluetoothGatt.getDevice().getName() );
                chara = gattService2.getCharacteristic(UUID.fromString(mUuid));
            }
        }

        if(chara == null)
        {
            BluetoothGattService gattService3 = mBluetoothGatt.getService(UUID.fromString(getUUIDFromUUID4Bytes("180f")));
            if(gattService3==null) {
                Log.d(TAG, "Failed to get Service 2 : " + mBluetoothGatt.getDevice().getName());
                return chara;
            }
            Log.d(TAG, "Successed to get Service 2 : " + mBluetoothGatt.getDevice().getName() );
            chara = gattService3.getCharacteristic(UUID.fromString(mUuid));
        }
        // Null when none of the three services holds the characteristic; the first match wins, so
        // the device's own service takes precedence.
        return chara;
    }

    /**
     * Reverses getUUIDFromUUID4Bytes for base-form strings: "0000ab12-0000-1000-8000-00805f9b34fb"
     * gives "ab12". The input needs at least eight characters.
     */
    public String getUUID4BytesFromUUID (String uuid0000)
    {
        return uuid0000.substring(4, 8);
    }

    /**
     * Unlike getLongUUIDStrFrom4BytesUUID this lowercases and accepts any length: "AB12" gives
     * "0000ab12-0000-1000-8000-00805f9b34fb".
     */
    public String getUUIDFromUUID4Bytes (String uuid4Bytes)
    {
        return "0000"+uuid4Bytes.toLowerCase()+"-0000-1000-8000-00805f9b34fb";
    }

    public BluetoothGatt getGatt()
    {
        return mBluetoothGatt;
    }

    public String getDeviceAddress()
    {
        return mBluetoothDeviceAddress;
    }

    public void setDeviceAddress(String deviceAddress)
    {
        mBluetoothDeviceAddress = deviceAddress;
    }

    public String getDeviceUUID()
    {
        return mBluetoothDeviceUUID;
    }

    public void setDeviceUUID(String deviceUUID)
    {
        mBluetoothDeviceUUID = deviceUUID;
    }

    /**
     * Only requests an RSSI read: true means the request was queued, and the value arrives through
     * onReadRemoteRssi of the connection's callback.
     */
    public boolean setRssi()
    {
        if(mBluetoothGatt != null)
        {
            return mBluetoothGatt.readRemoteRssi();
        }
        return false;
    }

    public int getConnectionState ()
    {
        return mConnectionState;
    }

    /**
     * In this class, the only way to reach STATE_CONNECTED. Callers pass the raw values 0, 1 or 2
     * because the constants are private.
     */
    public void setConnectionState (int state)
    {
        mConnectionState = state;
    }

    public int getReturnDataState ()
    {
        return mReturnDataState;
    }

    /**
     * The only way to leave gate state 1. Example: setting 0 after each response lets the next
     * request move to 1 again, while 2 lets every request pass.
     */
    public void setReturnDataState (int state)
    {
        mReturnDataState = state;
    }

    /**
     * Returns STATE_CONNECTED (2) without reading mConnectionState; in this class only the log
     * lines in getCharaFromUUID call it.
     */
    public int checkConnection ()
    {
        return STATE_CONNECTED;
    }

    /**
     * Only stored here; besides the constructors, only setRetryCount changes it.
     */
    public int getRetryCount ()
    {
        return retryCount;
    }

    public void setRetryCount (int count)
    {
        retryCount = count;
    }

    public int getMaxRetryCount ()
    {
        return maxRetryCount;
    }

    /**
     * Only keeps the name for later reads; nothing here sends it to the device.
     */
    public void setChangedDeviceName (String deviceName) { mBluetoothDeviceName = deviceName; }

    public String getChangedDeviceName () { return mBluetoothDeviceName; }
}
