/*
 * Stands in for the outside OTA library that MiOtaUpdateActivity calls (no registry serves it):
 * the steps the update manager reports, and the CS block it is reading.
 */
package com.csr.uenergy.ota.model;

public class State {

	/** The steps of an update, reported through IOtaMessageListener.onOtaStateUpdate. */
	public enum OtaState {
		STATE_OTA_INIT_READ_CHALLENGE,
		STATE_OTA_WRITE_RESPONSE,
		STATE_OTA_READ_CS_BLOCK,
		STATE_OTA_SET_MODE,
		STATE_OTA_RECONNECT_GATT,
		STATE_OTA_INIT_READ_BT_ADDRESS,
		STATE_OTA_INIT_READ_XTAL_TRIM,
		STATE_OTA_INIT_READ_IDENTITY_ROOT,
		STATE_OTA_INIT_READ_ENCRYPTION_ROOT,
		STATE_OTA_SET_CURRENT_APP,
		STATE_OTA_SET_TRANSFER_CTRL,
		STATE_OTA_PAUSE_DATA_TRANSFER,
		STATE_OTA_SET_TRANSFER_COMPLETE,
		STATE_OTA_ABORT_DATA_TRANSFER
	}

	/**
	 * The CS blocks, in the order they are read. valueOf() is the block's CS key id, the id the
	 * cskey table gives that key; the build id is no key and has 0.
	 */
	public enum ReadCsBlockState {
		READ_CS_BLOCK_BUILD_ID(0),
		READ_CS_BLOCK_BT_ADDRESS(1),
		READ_CS_BLOCK_XLST(2),
		READ_CS_BLOCK_IDENTITY_ROOT(17),
		READ_CS_BLOCK_ENCRYPTION_ROOT(18);

		private final int mKeyId;

		ReadCsBlockState(int keyId) {
			mKeyId = keyId;
		}

		public int valueOf() {
			return mKeyId;
		}
	}

	private static ReadCsBlockState sReadCsBlockState = ReadCsBlockState.READ_CS_BLOCK_BUILD_ID;

	/** The block read next; null once every block has been read. */
	public static ReadCsBlockState getReadCsBlockState() {
		return sReadCsBlockState;
	}

	static void setReadCsBlockState(ReadCsBlockState state) {
		sReadCsBlockState = state;
	}
}
