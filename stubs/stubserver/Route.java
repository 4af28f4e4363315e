// Part of the stand-in for the servers the app names: routes every http and https address the
// process opens to a local server, as BASE/HOST/PATH?QUERY, so the app's own addresses stay as
// written. The start run and the tests install it; the app never does.
package stubserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

public class Route {
	private static final String BASE = "stubserver.base";

	/** Sends every http and https request of this process to the server at base from now on. */
	public static synchronized void to(String base) {
		if (System.getProperty(BASE) == null) {
			URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
				@Override
				public URLStreamHandler createURLStreamHandler(String protocol) {
					return protocol.equals("http") || protocol.equals("https") ? new URLStreamHandler() {
						@Override
						protected URLConnection openConnection(URL url) {
							return new Routed(url);
						}
					} : null;
				}
			});
		}
		System.setProperty(BASE, base);
	}

	private static final class Routed extends HttpURLConnection {
		private static final HttpClient CLIENT = HttpClient.newBuilder()
				.version(HttpClient.Version.HTTP_1_1).build();
		private final ByteArrayOutputStream body = new ByteArrayOutputStream();
		private HttpResponse<byte[]> response;

		Routed(URL url) {
			super(url);
		}

		@Override
		public void connect() throws IOException {
			if (response != null) {
				return;
			}
			URI target = URI.create(System.getProperty(BASE) + "/" + url.getHost() + url.getFile());
			HttpRequest.Builder request = HttpRequest.newBuilder(target)
					.timeout(Duration.ofMillis(getReadTimeout() > 0 ? getReadTimeout() : 15000));
			String type = getRequestProperty("Content-Type");
			if (type != null) {
				request.header("Content-Type", type);
			}
			request.method(method, doOutput ? HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())
					: HttpRequest.BodyPublishers.noBody());
			try {
				response = CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
			} catch (InterruptedException e) {
				throw new InterruptedIOException(e.getMessage());
			}
			responseCode = response.statusCode();
			connected = true;
		}

		@Override
		public int getResponseCode() throws IOException {
			connect();
			return responseCode;
		}

		@Override
		public InputStream getInputStream() throws IOException {
			connect();
			if (responseCode >= 400) {
				throw new FileNotFoundException(url.toString());
			}
			return new ByteArrayInputStream(response.body());
		}

		@Override
		public InputStream getErrorStream() {
			return response != null && responseCode >= 400 ? new ByteArrayInputStream(response.body())
					: null;
		}

		@Override
		public OutputStream getOutputStream() {
			return body;
		}

		@Override
		public String getHeaderField(String name) {
			try {
				connect();
			} catch (IOException e) {
				return null;
			}
			return response.headers().firstValue(name).orElse(null);
		}

		@Override
		public void disconnect() {
		}

		@Override
		public boolean usingProxy() {
			return false;
		}
	}
}
