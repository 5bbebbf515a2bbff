/*
 * Stands in for the outside OTA library that MiOtaUpdateActivity calls (no registry serves it):
 * reads the cskey table.
 */
package com.csr.uenergy.ota.model;

import android.os.Environment;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The table lists the keys of each build:
 * &lt;cskeys&gt;&lt;build id="0"&gt;&lt;key name="bt_address" id="1" offset="32" length="6"/&gt;...&lt;/build&gt;&lt;/cskeys&gt;
 */
public class CsKeyXmlParser {

	/** A table here is used instead of the bundled one. */
	public static final String CSKEY_XML_FILE = Environment.getExternalStorageDirectory().getPath() + "/otau/cskey_db.xml";

	/** The keys of build buildId; empty when the table has no such build. */
	public ArrayList<CskeyItem> parse(InputStream in, int buildId) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, null);
		ArrayList<CskeyItem> keys = new ArrayList<CskeyItem>();
		boolean inBuild = false;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG && "build".equals(parser.getName())) {
				inBuild = Integer.parseInt(parser.getAttributeValue(null, "id")) == buildId;
			} else if (event == XmlPullParser.END_TAG && "build".equals(parser.getName())) {
				inBuild = false;
			} else if (event == XmlPullParser.START_TAG && inBuild && "key".equals(parser.getName())) {
				keys.add(new CskeyItem(parser.getAttributeValue(null, "name"),
						Integer.parseInt(parser.getAttributeValue(null, "id")),
						Integer.parseInt(parser.getAttributeValue(null, "offset")),
						Integer.parseInt(parser.getAttributeValue(null, "length"))));
			}
		}
		return keys;
	}
}
