package com.brirelin.core.util;

import com.alphase.lic.License;

/**
 * Checks the licence through the licence library. The first use verifies the licence file whose
 * location BrireLinProperties holds; each later verification replaces the licence kept, and the
 * answers come from the licence kept.
 */
public class LicenseChecker {

	private static LicenseChecker _instance;
	private static License _license;

	private LicenseChecker() {
	}

	public static synchronized LicenseChecker getInstance() {
		if (_instance == null) {
			_instance = new LicenseChecker();
			// The location from BrireLinProperties is read only here, on the first request; later
			// requests keep whatever licence is held.
			_license = License.verify(BrireLinProperties.getInstance().getLicenseLocation());
		}
		return _instance;
	}

	/**
	 * The licence verified last.
	 */
	public static synchronized License getLicense() {
		// Makes sure the first verification has run before the licence is returned.
		getInstance();
		return _license;
	}

	/**
	 * Verifies the licence file and keeps the result; a negative LicenseVal is the error code.
	 */
	public static synchronized License verifyLicense(String fileName) {
		// Runs the first verification before this one, so it can never later replace this result.
		getInstance();
		_license = License.verify(fileName);
		return _license;
	}

	/**
	 * The version of this program as its build states it.
	 */
	public static String getVersion() {
		// The Implementation-Version of the jar manifest; null when the classes are not run from a
		// jar that states it.
		String version = LicenseChecker.class.getPackage().getImplementationVersion();
		return version != null ? version : "development build";
	}

	public synchronized boolean hasValidLicense() {
		// No licence counts as invalid; LicenseVal of zero or more is valid.
		return _license != null && _license.LicenseVal >= 0;
	}

	/**
	 * A valid licence of the free community edition, which the product line names.
	 */
	public synchronized boolean hasCommunityLicense() {
		// The product name is matched ignoring case, e.g. "Community Edition".
		return hasValidLicense() && _license.Product != null
				&& _license.Product.toLowerCase().contains("community");
	}
}
