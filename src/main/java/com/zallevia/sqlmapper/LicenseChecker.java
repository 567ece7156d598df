package com.zallevia.sqlmapper;

import com.zallevia.License;
import com.zallevia.LicenseException;

/**
 * Loads the product license.
 */
class LicenseChecker {
	/**
	 * Never read or changed in this class.
	 */
	private static int instanceCount = 0;

	/** the license field names passed when the license is opened */
	private static final String[] licenseFieldNames = new String[] {
		"licenseProductCode",
		"licenseProductName",
		"licenseProductVersion",
		"expiryDate",
		"machineName",
		"maxConnections"
	};

	/**
	 * index of the product code field name
	 */
	static final int PRODUCT_CODE = 0;
	/**
	 * index of the product name field name
	 */
	static final int PRODUCT_NAME = 1;
	/**
	 * index of the product version field name
	 */
	static final int PRODUCT_VERSION = 2;
	/**
	 * index of the expiry date field name
	 */
	static final int EXPIRY_DATE = 3;
	/**
	 * index of the machine name field name
	 */
	static final int MACHINE_NAME = 4;
	/**
	 * index of the maximum connections field name
	 */
	static final int MAX_CONNECTIONS = 5;

	/**
	 * prevent instantiation
	 */
	private LicenseChecker() {
	}

	/**
	 * Loads the license named by the test.license system property (JSM by default)
	 */
	static License loadLicense() throws SQLMapperException {
		License l = null;
		// The system property test.license overrides the default resource name JSM.
		String licenseResource = System.getProperty("test.license", "JSM");
		try {
			l = License.open(licenseResource, licenseFieldNames, false);
		} catch (LicenseException e) {
			throw new SQLMapperException(e.getMessage());
		}
		return l;
	}

}
