/*
 * Checks the codes the license checker returns for an existing file, for the same path after the
 * file is deleted and for a null path, and that none of these turns the singleton's valid or
 * community flag on.
 */
package com.brirelin.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class LicenseCheckerTest {

	@Test
	public void everyLicenceIsRefusedAndNoneBecomesValid() throws Exception {
		LicenseChecker checker = LicenseChecker.getInstance();
		File licence = File.createTempFile("licence", ".lic");
		try {
			Files.write(licence.toPath(), "Product=Editor\nCustomer=Someone\n".getBytes("UTF-8"));
			assertEquals(-6, LicenseChecker.verifyLicense(licence.getPath()).LicenseVal);
			assertFalse(checker.hasValidLicense());
			assertFalse(checker.hasCommunityLicense());
		} finally {
			licence.delete();
		}
		// The file is deleted by now, so the same path yields a different code than before.
		assertEquals(-2, LicenseChecker.verifyLicense(licence.getPath()).LicenseVal);
		assertFalse(checker.hasValidLicense());
		assertEquals(-1, LicenseChecker.verifyLicense(null).LicenseVal);
		assertEquals(-1, LicenseChecker.getLicense().LicenseVal);
		assertFalse(checker.hasValidLicense());
	}
}
