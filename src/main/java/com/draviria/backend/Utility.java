/*
 * HTTP and hashing helpers for the backend. readUrl escapes a url, GETs it and returns the body as
 * UTF-8 text, and readFromUrlStream parses that body with the shared Gson. Hashes come back as
 * lowercase hex. The integer map stores each value XORed with a random mask chosen per instance.
 */
package com.draviria.backend;

import com.draviria.json.JsonWrapper;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class Utility {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	/**
	 * 15 seconds, used whenever a caller passes a timeout of zero or less, as every call in the
	 * sync code does.
	 */
	private static final int DEFAULT_TIMEOUT = 15000;
	static final Gson gson = JsonWrapper.gson;

	/**
	 * An answer that came back with an HTTP status other than 200.
	 */
	static class ImproperResponseException extends IOException {
		/**
		 * Because it is an IOException, a caller that counts it as an answer must catch it before
		 * IOException, as the send loop does.
		 */
		ImproperResponseException(String message) {
			super(message);
		}
	}

	/**
	 * The urls are built without encoding: characters that may not stand in a url are
	 * percent-encoded here, the rest is sent as it is.
	 */
	static String escapeUrl(String url) {
		StringBuilder sb = new StringBuilder(url.length());
		// Works on UTF-8 bytes, so a non-ASCII character becomes several escapes: é is C3 A9,
		// giving %C3%A9.
		for (byte b : url.getBytes(UTF8)) {
			int c = b & 0xff;
			// Printable ASCII passes except these delimiters; space and control bytes fall outside
			// the range, and % itself is kept, so an escaped url is not escaped twice.
			if (c > 32 && c < 127 && c != '"' && c != '#' && c != '<' && c != '>' && c != '\\' && c != '^' && c != '`' && c != '{' && c != '|' && c != '}') {
				sb.append((char) c);
			} else {
				// Two upper-case hex digits: a space (32) gives 32 >> 4 = 2 and 32 & 15 = 0, so it
				// becomes %20.
				sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16))).append(Character.toUpperCase(Character.forDigit(c & 15, 16)));
			}
		}
		return sb.toString();
	}

	/**
	 * GETs the url and returns the body; an HTTP status other than 200 throws ImproperResponseException.
	 */
	static String readUrl(String url, int timeoutMillis, Map<String, String> headers, boolean useCaches) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(escapeUrl(url)).openConnection();
		try {
			int timeout = timeoutMillis > 0 ? timeoutMillis : DEFAULT_TIMEOUT;
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setUseCaches(useCaches);
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			// getResponseCode sends the request; any status but 200, 204 included, throws before
			// the body is read.
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new ImproperResponseException("HTTP " + status + " for " + url);
			}
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				// The whole body is collected before decoding, so a multi-byte character split
				// across two reads stays whole.
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				return new String(out.toByteArray(), UTF8);
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	public static <T> T readFromUrlStream(String url, Map<String, String> headers, Class<T> type) throws IOException {
		return readFromUrlStream(url, 0, headers, false, type);
	}

	/**
	 * GETs the url and reads its JSON body as the given type.
	 */
	public static <T> T readFromUrlStream(String url, int timeoutMillis, Map<String, String> headers, boolean useCaches, Class<T> type) throws IOException {
		return gson.fromJson(readUrl(url, timeoutMillis, headers, useCaches), type);
	}

	private static String digest(String algorithm, String text) {
		try {
			StringBuilder sb = new StringBuilder();
			// Each byte becomes two lowercase hex digits, so SHA-1 yields 40 characters and
			// SHA-256 yields 64.
			for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(UTF8))) {
				sb.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide SHA-1 and SHA-256, so this is not expected to
			// happen.
			throw new IllegalStateException(e);
		}
	}

	public static String getSHA1(String text) {
		return digest("SHA-1", text);
	}

	public static String getSHA256(String text) {
		return digest("SHA-256", text);
	}

	/**
	 * Keeps its integers masked in memory, so they cannot be found by their value.
	 */
	public static class ObfuscatedIntegerMap<K> extends AbstractMap<K, Integer> {
		/**
		 * Each map draws a fresh mask: with mask 5, a value 3 is stored as 3 ^ 5 = 6 and read back
		 * as 6 ^ 5 = 3.
		 */
		private final int mask = new Random().nextInt();
		private final Map<K, Integer> values = new HashMap<K, Integer>();

		private Integer unmask(Integer value) {
			// Null stays null, so a missing key and a stored null both read as null; containsKey
			// tells them apart.
			return value == null ? null : value ^ mask;
		}

		@Override
		public Integer put(K key, Integer value) {
			return unmask(values.put(key, value == null ? null : value ^ mask));
		}

		@Override
		public Integer get(Object key) {
			return unmask(values.get(key));
		}

		@Override
		public boolean containsKey(Object key) {
			return values.containsKey(key);
		}

		@Override
		public Integer remove(Object key) {
			return unmask(values.remove(key));
		}

		@Override
		public void clear() {
			values.clear();
		}

		@Override
		public int size() {
			return values.size();
		}

		/**
		 * A snapshot of the entries with their real values.
		 */
		@Override
		public Set<Entry<K, Integer>> entrySet() {
			// A copy: changes to it do not reach the map, while AbstractMap methods that iterate
			// entries, such as containsValue, see the real values.
			Set<Entry<K, Integer>> entries = new LinkedHashSet<Entry<K, Integer>>();
			for (Entry<K, Integer> e : values.entrySet()) {
				entries.add(new SimpleEntry<K, Integer>(e.getKey(), unmask(e.getValue())));
			}
			return entries;
		}
	}
}
