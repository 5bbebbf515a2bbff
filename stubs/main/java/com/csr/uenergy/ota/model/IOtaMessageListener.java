/*
 * Stands in for the outside OTA library that MiOtaUpdateActivity calls (no registry serves it):
 * what the update manager reports. Every call comes on the main thread.
 */
package com.csr.uenergy.ota.model;

public interface IOtaMessageListener {

	/** The bulb's address as "AA:BB:CC:DD:EE:FF", read from the boot-loader. */
	void onBtAddressUpdate(String btAddress);

	void onCrystalTrimUpdate(int crystalTrim);

	/** Lower-case hex. */
	void onIdentityRootUpdate(String identityRoot);

	/** Lower-case hex. */
	void onEncryptionRootUpdate(String encryptionRoot);

	void onBootloaderVersionUpdate(String bootloaderVersionStr);

	/** The update protocol version of the application, in decimal. */
	void onCsrOtaVersionUpdate(String csrOtaVersion);

	void onSoftwareVersionUpdate(String softwareVersion);

	void onApplicationVersionUpdate(String applicationVersion);

	/**
	 * A failed step: 1..4 reading the address, crystal trim, identity root, encryption root; 5 the
	 * challenge; 6 entering the boot-loader; 7 writing the image; 8 the transfer control; 10 a missing
	 * characteristic; 12 setting the application.
	 */
	void onOtaMessageUpdate(int messageId);

	/** 2 connected, 3 disconnected, -1 no update service, 20 the link could not be made. */
	void onConnectionStateUpdate(int state);

	void onOtaStateUpdate(State.OtaState state);

	void onOtaProgressUpdate(int totalProgess, int totalBytes, int currentBytes);

	/** 17 bonded, 16 bonding, 0 not bonded. */
	void onBondStateUpdate(int state);

	/** The boot-loader's transfer control: 0 init, 1 ready, 3 paused, 4 completed, 5 failed, 6 aborted, 15 in progress. */
	void onOtaTransferControlStatus(short state);

	/** The raw value of the block State.getReadCsBlockState(). */
	void onCsBlockData(byte[] data);

	/** Every CS block is read: the bulb can be switched to its boot-loader (enableOTAMode). */
	void onOtauEnabled(boolean status);

	/** The boot-loader is ready for the image. */
	void onOtauStarted();
}
