/*
 * Downloads the whole body of a URL into a byte array off the main thread and passes it to a
 * caller-supplied callback. doInBackground hands off to download, which opens a GET connection
 * with 5-second connect and read timeouts, adds token headers when a login token is set, and
 * copies the stream in 1024-byte chunks. onPostExecute hands off to deliverResult, which passes
 * the array, or null, to the callback.
 */
package wxsh.storeshare.http;

import android.os.AsyncTask;


import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.RequestHeaders;

public class BytesDownloadTask extends AsyncTask<String, String, byte[]> {
	private DownloadCallback callback;

	@Override
	protected byte[] doInBackground(String... params) {
		// Only params[0] is read, as the URL; any further strings are ignored.
		return download(params);
	}

	@Override
	protected void onPostExecute(byte[] result) {
		deliverResult(result);
	}

	public BytesDownloadTask(DownloadCallback callback) {
		this.callback = callback;
	}

	protected byte[] download(String... params) {
		HttpURLConnection urlConnection;
		// Stays null when opening or reading fails, so onPostExecute then delivers null.
		byte[] buffer = null;
		try {
			URL url = new URL(params[0]);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setConnectTimeout(5000);
			urlConnection.setReadTimeout(5000);
			urlConnection.setDefaultUseCaches(false);
			urlConnection.setInstanceFollowRedirects(true);
			// 已登录时附带鉴权请求头
			if (!StringUtils.isEmpty(AppSession.getInstance().getLoginToken())) {
				Map<String, String> map = RequestHeaders.tokenHeaders();
				for (String key : map.keySet()) {
					urlConnection.addRequestProperty(key,map.get(key));
				}
			}
			urlConnection.connect();
			InputStream inputStream = urlConnection.getInputStream();
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			int ch = 0;
			byte[] buf = new byte[1024];
			// read returns how many bytes it filled, which can be fewer than 1024, so only that
			// many are appended; -1 marks the end of the stream.
			while ((ch = inputStream.read(buf)) != -1) {
				bo.write(buf, 0, ch);
			}
			buffer = bo.toByteArray();
			inputStream.close();
			bo.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			// On this path the callback runs here on the background thread, and null is then also
			// returned to onPostExecute.
			callback.onResult(null);
		} catch (IOException e2) {
			e2.printStackTrace();
			callback.onResult(null);
		}
		return buffer;
	}

	protected void deliverResult(byte[] result) {
		super.onPostExecute(result);
		callback.onResult(result);
	}

	public interface DownloadCallback {
		void onResult(byte[] result);
	}
}
