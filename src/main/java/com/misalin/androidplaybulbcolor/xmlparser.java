/*
 * Fetches XML text with an HTTP POST and parses XML from a string, an app-private file or a raw
 * resource into a DOM Document. All three parse overloads hand a Reader to the protected one,
 * which builds the parser and closes the reader afterwards. Failures are logged and give null
 * rather than throwing. getValue and getElementValue then read the first text or CDATA child of
 * the first element with a given tag, or "" when there is none.
 */
package com.misalin.androidplaybulbcolor;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class xmlparser {
	
	/**
	 * Sends a POST with no body and returns the whole response body as a string, or null after any
	 * request or read exception.
	 */
	public String getXmlFromUrl(String url) {
		String xml = null;
		
		try{
			// http post
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			// The charset comes from the response's Content-Type header, falling back to
			// ISO-8859-1 when the header names none.
			xml = EntityUtils.toString(httpEntity);
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return xml;		
	}
	
	public Document getDomElement(String xml){
		
		return getDomElement(new StringReader(xml));
	}
	
	public Document getDomElement(Context context, String filename) {
		try {
			// openFileInput reads from the app's private files folder, so filename must be a plain
			// name without path separators.
			FileInputStream fis = context.openFileInput(filename);
			// No charset is given, so the platform default is used to decode the bytes.
			InputStreamReader isr = new InputStreamReader(fis);
			BufferedReader br = new BufferedReader(isr);
			return getDomElement(br);
		} catch (FileNotFoundException e) {
			Log.e("Error", e.getMessage());
			return null;
		}
	}
	
	/** This method read the data from the raw folder and return a Document parsed.
	 * 
	 * @param context
	 * @param resource
	 * 		Ex.) R.raw.myXMLFile
	 * @return
	 * 		Document parsed
	 */
	public Document getDomElement(Context context, int resource) {
		InputStream fis = context.getResources().openRawResource(resource);
		InputStreamReader isr = new InputStreamReader(fis);
		BufferedReader br = new BufferedReader(isr);
		return getDomElement(br);
	}
	
	protected Document getDomElement(Reader reader) {
		Document document = null;
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities
		try {
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// Feature not supported by this parser; keep its defaults
		}
		try {
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			InputSource inputSource = new InputSource();
			inputSource.setCharacterStream(reader);
			// Any parse error drops the partly built document and returns null from the catch
			// blocks below.
			document = documentBuilder.parse(inputSource);
		} catch (ParserConfigurationException e) {
			Log.e("Error1", e.getMessage());
			return null;
		} catch (SAXException e) {
			Log.e("Error2", e.getMessage());
			return null;
		} catch (IOException e) {
			Log.e("Error3", e.getMessage());
			return null;
		} finally {
			// Closes the file or resource stream under the reader, whether or not parsing worked.
			try {
				reader.close();
			} catch (IOException e) {
				Log.e("Error4", e.getMessage());
			}
		}
		return document;
	}
	
	// get string with a given name in a xml node
	public String getValue(Element element, String nodeName){
		// getElementsByTagName searches all descendants in document order, not only direct
		// children; with no match item(0) is null and the result is "".
		NodeList nodeList = element.getElementsByTagName(nodeName);
		Node nodeElement = nodeList.item(0);
		return getElementValue(nodeElement);
	}
	
	public final String getElementValue(Node elem) {
		Node child;
		if (elem != null) {
			if (elem.hasChildNodes()) {
				// Only the first text or CDATA child is returned and element children are skipped,
				// e.g. <a>x<b/>y</a> gives "x".
				for (child = elem.getFirstChild(); child != null; child = child.getNextSibling()) {
					if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
						return child.getNodeValue();
					}
				}
			}
		}
		return "";
	}
}
