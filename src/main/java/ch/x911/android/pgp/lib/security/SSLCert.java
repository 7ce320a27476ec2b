/*
 * Builds a TLS socket factory whose trust comes only from the certificates in a keystore read from
 * the given stream. No key managers are set, so the factory presents no client certificate.
 */
package ch.x911.android.pgp.lib.security;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SSLCert {
	
	// A failure at any step, such as a damaged keystore or a wrong password, is thrown to the caller.
	public SSLSocketFactory loadSSLcert(InputStream inputstream) throws GeneralSecurityException, IOException {
		SSLContext sslcontext=null;
		KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
                    
		// The stream must use the platform's default keystore type and open with this password.
		keystore.load(inputstream, "secret".toCharArray());
                        
                       
		TrustManagerFactory trustmanagerfactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                        
		trustmanagerfactory.init(keystore);
                        
		sslcontext = SSLContext.getInstance("TLS");
		// The null random source makes the context use the default SecureRandom.
		sslcontext.init(null, trustmanagerfactory.getTrustManagers(), null);
        
        return sslcontext.getSocketFactory();
	}
}
