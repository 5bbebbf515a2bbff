/*
 * Stands in for the outside OTA library that MiOtaUpdateActivity calls (no registry serves it):
 * one CS key of the cskey table, and its value once read from the bulb.
 */
package com.csr.uenergy.ota.model;

public class CskeyItem {

	public String name;
	public int id;
	/** Where the key lies in the image, in bytes. */
	public int offset;
	public int length;
	public byte[] value;

	public CskeyItem(String name, int id, int offset, int length) {
		this.name = name;
		this.id = id;
		this.offset = offset;
		this.length = length;
		this.value = new byte[length];
	}
}
