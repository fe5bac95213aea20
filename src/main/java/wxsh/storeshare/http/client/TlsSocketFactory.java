/*
 * Adapts Apache's SSLSocketFactory so that its sockets come from a TLS SSLContext of its own. The
 * constructor builds trust managers from the store, and both createSocket overloads pass through
 * to that context's socket factory.
 */
package wxsh.storeshare.http.client;

import org.apache.http.conn.ssl.SSLSocketFactory;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * An SSLSocketFactory whose sockets come from a TLS context that trusts the certificates of the
 * given store, or the platform's when the store holds none.
 */
public class TlsSocketFactory extends SSLSocketFactory {

    private final SSLContext sslContext;

    public TlsSocketFactory(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null argument makes the factory load the platform's default trust store, so a store
        // that is null or empty takes that path.
        factory.init(truststore != null && truststore.size() > 0 ? truststore : null);
        sslContext = SSLContext.getInstance("TLS");
        // No key managers, so no client certificate is offered; a null source of randomness means
        // the default one is used.
        sslContext.init(null, factory.getTrustManagers(), null);
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over a socket that is already connected, using the given host and port for
        // the handshake.
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }
}
