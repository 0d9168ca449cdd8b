/*
 * STAND-IN. This is not the licence library of its maker, which cannot be had; it only gives the
 * program the names it uses. It refuses every licence: -1 when no file is given, -2 when the file
 * does not exist, -6 (invalid) for any file that exists. Nothing makes a licence valid.
 */
package com.alphase.lic;

import java.io.File;

/**
 * The result of verifying a licence file: LicenseVal is negative for a refused licence (the error
 * code), and the other fields stay empty.
 */
public class License {

	public int LicenseVal;
	public String Product = "";
	public String Customer = "";
	public String ExDate = "";

	private License(int licenseVal) {
		LicenseVal = licenseVal;
	}

	/**
	 * Verifies the licence file; this stand-in refuses it whatever it holds.
	 */
	public static License verify(String fileName) {
		if (fileName == null || fileName.length() == 0) {
			return new License(-1);
		}
		if (!new File(fileName).isFile()) {
			return new License(-2);
		}
		return new License(-6);
	}
}
