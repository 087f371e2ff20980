// Stand-in for the Android fork of json-io's JsonWriter: hands the object on to json-io's own writer.
package com.cedarsoftware.util.io.android;

public class JsonWriter {
	public static String toJson(Object item) {
		return com.cedarsoftware.util.io.JsonWriter.objectToJson(item);
	}
}
