package wxsh.storeshare.http.client;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * Retries a request after a dropped connection, up to the given number of times. An unknown
 * host, a timeout or a TLS failure is not retried.
 */
public class RetryHandler implements HttpRequestRetryHandler {

    private final int maxRetries;

    public RetryHandler(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
        if (executionCount > maxRetries) {
            return false;
        }
        if (exception instanceof UnknownHostException || exception instanceof InterruptedIOException
                || exception instanceof SSLException) {
            return false;
        }
        return exception instanceof NoHttpResponseException || exception instanceof SocketException;
    }
}
