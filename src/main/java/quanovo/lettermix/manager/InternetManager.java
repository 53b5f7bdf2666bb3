/*
 * Builds a URL-encoded form body from name/value pairs, posts it with HttpURLConnection and reads
 * the whole answer back as a UTF-8 string. Callers share one lazily created instance from
 * getInstance. Any IOException, whether from encoding, connecting, an error status or reading, is
 * printed and turned into a null result.
 */
package quanovo.lettermix.manager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Sends form posts to the highscore server.
 */
public class InternetManager {
	private static InternetManager instance = null;

	/**
	 * Created on the first call and reused by every later caller.
	 */
	public static InternetManager getInstance() {
		if (instance == null) {
			instance = new InternetManager();
		}
		return instance;
	}

	/**
	 * Posts the pairs as form fields to url and returns the response body, or null when the
	 * server cannot be reached or answers with an error.
	 */
	public String doPost(String url, List<NameValuePair> pairs) {
		StringBuilder form = new StringBuilder();
		try {
			for (NameValuePair pair : pairs) {
				// The '&' goes only between pairs, so two pairs give "type=write&points=500" with
				// no leading separator.
				if (form.length() != 0) {
					form.append('&');
				}
				// Name and value are encoded separately, so an '&' or '=' inside a value cannot
				// split a field.
				form.append(URLEncoder.encode(pair.getName(), "UTF-8"));
				form.append('=');
				form.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}

			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				connection.setRequestMethod("POST");
				// Output must be enabled before getOutputStream, or the body cannot be written.
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream outputStream = connection.getOutputStream();
				outputStream.write(form.toString().getBytes("UTF-8"));
				outputStream.close();

				// HttpURLConnection throws here on an error status, which sends such answers to
				// the null result below.
				InputStream inputStream = connection.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int read;
				while ((read = inputStream.read(buffer)) != -1) {
					body.write(buffer, 0, read);
				}
				inputStream.close();
				return body.toString("UTF-8");
			} finally {
				// Runs whether the read succeeds or throws.
				connection.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
