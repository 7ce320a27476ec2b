package ch.x911.android.pgp.lib.security;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SSLCert {
	
	public SSLSocketFactory loadSSLcert(InputStream inputstream) {
		SSLContext sslcontext=null;
		KeyStore keystore=null;
		try {
			keystore = KeyStore.getInstance(KeyStore.getDefaultType());
        } catch (Exception e) {}                    
                    
        try {
			keystore.load(inputstream, "secret".toCharArray());
        } catch (Exception e) {}
                        
                       
           TrustManagerFactory trustmanagerfactory=null;                           
           try {
			trustmanagerfactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        } catch (Exception e) {}
                        
        try {
			trustmanagerfactory.init(keystore);
        } catch (Exception e) {}
                        
        try {
			sslcontext = SSLContext.getInstance("TLS");
			sslcontext.init(null, trustmanagerfactory.getTrustManagers(), null);
        } catch (Exception e) {}
        
        return sslcontext.getSocketFactory();
	}
}
