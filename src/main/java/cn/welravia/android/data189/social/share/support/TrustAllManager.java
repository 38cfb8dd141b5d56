/*
 * Implements X509TrustManager by handing every certificate check to the platform's default X509
 * trust manager, which is found once at construction. If no such manager is found, both check
 * methods throw CertificateException and the list of accepted issuers is empty. The
 * ShareHttpClient passed in is kept in owner and not otherwise used here.
 */
package cn.welravia.android.data189.social.share.support;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager {
	final ShareHttpClient owner;
	// 系统默认的证书校验
	private final X509TrustManager systemTrustManager;

    TrustAllManager(ShareHttpClient shareHttpClient) {
		owner = shareHttpClient;
		systemTrustManager = findSystemTrustManager();
	}

    private static X509TrustManager findSystemTrustManager() {
    	try {
    		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    		// Passing a null KeyStore makes the factory use the platform's default set of trusted
    		// certificates.
    		factory.init((KeyStore) null);
    		// The first X509TrustManager found is returned; null is returned when there is none or
    		// when the factory throws.
    		for (TrustManager manager : factory.getTrustManagers()) {
    			if (manager instanceof X509TrustManager) {
    				return (X509TrustManager) manager;
    			}
    		}
    	} catch (GeneralSecurityException e) {
    		e.printStackTrace();
    	}
    	return null;
    }

	@Override
    public X509Certificate[] getAcceptedIssuers() {
        return systemTrustManager != null ? systemTrustManager.getAcceptedIssuers() : new X509Certificate[0];
    }
    
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
    	if (systemTrustManager == null) {
    		throw new CertificateException("No system trust manager available");
    	}
    	systemTrustManager.checkServerTrusted(chain, authType);
	}
    
    @Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
    	if (systemTrustManager == null) {
    		throw new CertificateException("No system trust manager available");
    	}
    	systemTrustManager.checkClientTrusted(chain, authType);
	}
}
