package wxsh.storeshare.http.client;

import org.apache.http.conn.ssl.SSLSocketFactory;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * An SSLSocketFactory over a TLS context that trusts the certificates of the given store, or the
 * platform's when the store holds none.
 */
public class TlsSocketFactory extends SSLSocketFactory {

    public TlsSocketFactory(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(createContext(truststore));
    }

    private static SSLContext createContext(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(truststore != null && truststore.size() > 0 ? truststore : null);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, factory.getTrustManagers(), null);
        return context;
    }
}
