// Stand-in for the Android fork of json-io's JsonReader: hands the JSON on to json-io's own reader.
package com.cedarsoftware.util.io.android;

public class JsonReader {
	public static Object toJava(String json, boolean debug) {
		return com.cedarsoftware.util.io.JsonReader.jsonToJava(json);
	}
}
