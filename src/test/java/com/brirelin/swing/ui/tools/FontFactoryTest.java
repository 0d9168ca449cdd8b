/*
 * Runs FontFactory's main with System.out captured and expects its output to mention Label.font.
 * It then checks that the definition "Serif,Bold,12" gives a bold font and that
 * createFontDefiniton writes a definition in that form, ending with a comma.
 */
package com.brirelin.swing.ui.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The FontFactory demo runs.
 */
public class FontFactoryTest {

	@Test
	public void mainCreatesItsFonts() {
		// The real stream is kept so finally restores it even when main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			FontFactory.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("Label.font"));
		Font font = FontFactory.getInstance().createFont("Serif,Bold,12");
		assertEquals(Font.BOLD, font.getStyle());
		assertEquals("Serif,Bold,12,", FontFactory.createFontDefiniton("Serif", Font.BOLD, 12));
	}
}
