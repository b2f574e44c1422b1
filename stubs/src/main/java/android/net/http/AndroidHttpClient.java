// Stand-in for android.net.http.AndroidHttpClient (left the SDK in API 23, absent from android-all 35): runs the request with HttpURLConnection, answers with Apache httpcore types.
package android.net.http;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Not built on Apache httpclient's own client: its SSL socket factory needs
 * AllowAllHostnameVerifier.INSTANCE, which the framework's older copy of that class (first on the
 * class path, on devices and in android-all) does not have.
 */
public final class AndroidHttpClient {

    private final String userAgent;

    private AndroidHttpClient(String userAgent) {
        this.userAgent = userAgent;
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) request.getURI().toURL().openConnection();
        conn.setRequestMethod(request.getMethod());
        conn.setRequestProperty("User-Agent", userAgent);
        for (Header header : request.getAllHeaders()) {
            conn.addRequestProperty(header.getName(), header.getValue());
        }
        int status = conn.getResponseCode();
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, conn.getResponseMessage());
        InputStream body = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
        if (body != null) {
            BasicHttpEntity entity = new BasicHttpEntity();
            entity.setContent(body);
            entity.setContentLength(conn.getContentLengthLong());
            entity.setContentType(conn.getContentType());
            response.setEntity(entity);
        }
        return response;
    }

    /** Nothing is pooled: each response's body stream closes its own connection. */
    public void close() {
    }
}
