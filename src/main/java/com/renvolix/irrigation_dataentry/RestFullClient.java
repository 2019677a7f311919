package com.renvolix.irrigation_dataentry;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Sends one request to the department server. Execute(1) posts the added parameters form-encoded;
 * afterwards responseCode holds the HTTP status and jObj the reply body, error replies included.
 */
public class RestFullClient {

	public int responseCode;
	public JSONObject jObj;

	private final String url;
	private final List<String[]> params = new ArrayList<String[]>();

	public RestFullClient(String url) {
		this.url = url;
	}

	public void AddParam(String name, String value) {
		params.add(new String[] { name, value });
	}

	/** Sends the request; method 1, the only one the screens use, is a form-encoded POST. */
	public void Execute(int method) throws Exception {
		StringBuilder body = new StringBuilder();
		for (String[] param : params) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(param[0], "UTF-8")).append('=')
					.append(URLEncoder.encode(param[1], "UTF-8"));
		}

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();

			responseCode = connection.getResponseCode();
			InputStream in = responseCode < 400 ? connection.getInputStream()
					: connection.getErrorStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; in != null && (n = in.read(buffer)) != -1;) {
				reply.write(buffer, 0, n);
			}
			jObj = new JSONObject(reply.toString("UTF-8"));
		} finally {
			connection.disconnect();
		}
	}
}
