/*
 * Checks font definitions written as comma-separated family, style and size. Whatever a definition
 * names is used, and a missing style or size comes from the look and feel's default font for the
 * given key.
 */
package com.brirelin.core.ui;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Font;

import javax.swing.UIManager;

import org.junit.Test;

public class FontParamsTest
{
	@Test
	public void aDefinitionSetsWhatItNamesAndTheDefaultFontTheRest()
	{
		Font label = UIManager.getFont("Label.font");
		Font font = new FontParams("Serif,Bold,17").createFont("Label");
		assertEquals("Serif", font.getFamily());
		assertEquals(Font.BOLD, font.getStyle());
		assertEquals(17, font.getSize());

		// Without a style the Label default style is kept; without a size the Label default size
		// is kept.
		font = new FontParams("Serif,17").createFont("Label");
		assertEquals(label.getStyle(), font.getStyle());
		assertEquals(17, font.getSize());
		font = new FontParams("Serif,Italic").createFont("Label");
		assertEquals(Font.ITALIC, font.getStyle());
		assertEquals(label.getSize(), font.getSize());

		font = FontParams.getDefaultParams("Label.font").createFont();
		assertEquals(label.getFamily(), font.getFamily());
		assertEquals(label.getSize(), font.getSize());
	}

	@Test
	public void anUpdateChangesOnlyWhatIsGiven()
	{
		// A null family and -1 for style or size keep the current value, so Serif,Bold stays and
		// only the size becomes 9, with the colour set alongside.
		FontParams params = new FontParams("Serif,Bold,17").updateFontDefinition(null, -1, 9, Color.RED);
		assertEquals("Serif,Bold,9", params.toString());
		assertEquals(Color.RED, params.getColor());
		// The result is not reassigned, yet params shows the change, so updateFontDefinition
		// alters the instance itself.
		params.updateFontDefinition("Monospaced", FontParams.getFontStyleAsInt("BoldItalic"), -1);
		assertEquals("Monospaced,BoldItalic,9", params.toString());
		// Unknown style or size words give -1, the same value that an update treats as unchanged.
		assertEquals(-1, FontParams.getFontStyleAsInt("heavy"));
		assertEquals(-1, FontParams.getFontSizeAsInt("big"));
	}
}
