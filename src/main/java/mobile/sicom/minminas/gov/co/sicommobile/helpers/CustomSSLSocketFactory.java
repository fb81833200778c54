/*
 * Builds, on first use, a TLS SSLContext whose trust store holds only the X.509 certificate read
 * from the app asset "certificado", then caches it in a static field for all later callers.
 */
package mobile.sicom.minminas.gov.co.sicommobile.helpers;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class CustomSSLSocketFactory {

    private static SSLContext sslContext = null;

    //Nombre del certificado
    private static final String FICHERO_CERT = "certificado";

    /*
     *   Constructor privado
     */
    private CustomSSLSocketFactory(){};

    public static SSLContext getSSLContext(Context context) throws CertificateException,
            IOException, GeneralSecurityException {


        // Only the first call builds the context; later calls return the cached one and ignore the
        // Context argument.
        if(sslContext == null){
            // Aquí cargamos el certificado que está contenido en assets.
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream caInput = new BufferedInputStream(context.getAssets().open(FICHERO_CERT));
            Certificate ca;
            try {
                ca = cf.generateCertificate(caInput);

            } finally {
                // Closing in finally releases the asset stream even when certificate parsing
                // throws.
                caInput.close();
            }

            // Cargamos el certificado en un Objeto KeyStore
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null stream and password creates an empty keystore, which must happen
            // before an entry can be set.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            // TrustManager para nuestro certificado
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory
                    .getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            // Creamos el SSLContext con nuestro TrustManager
            sslContext = SSLContext.getInstance("TLS");
            // Null key managers means no client certificate is offered; null SecureRandom leaves
            // the default source in place.
            sslContext.init(null, tmf.getTrustManagers(), null);

        }

        return sslContext;
    }

}
