/*
 * Network access for the app: one check for a connected active network, and one blocking POST that
 * sends a form-encoded body and reads the whole reply as UTF-8 text.
 */
package ie.garnelor.getSold.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ConnectionProvider {

	public static boolean hasNetworkConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This is null when the device has no active network.
		NetworkInfo network = cm.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	/**
	 * POSTs the form body to the address and returns the reply's text; any failure, an error
	 * status included, is an IOException.
	 */
	public static String getResponse(String url, String postMessage) throws IOException {
		// HttpURLConnection follows the http.proxyHost and http.proxyPort system properties, which
		// the tests set to reach their local server.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(postMessage.getBytes("UTF-8"));
			out.close();

			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads up to 4096 bytes at a time until read returns -1 at the end of the stream.
			for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
				reply.write(buffer, 0, n);
			}
			in.close();
			return reply.toString("UTF-8");
		} finally {
			// Runs on success and on every exception, so the connection is released either way.
			connection.disconnect();
		}
	}
}
