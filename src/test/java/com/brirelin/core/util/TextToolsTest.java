/*
 * Round-trips bytes through the zipped Base64 text form and checks that text which is no zipped
 * data fails with an IOException.
 */
package com.brirelin.core.util;

import static org.junit.Assert.assertArrayEquals;

import java.io.IOException;

import org.junit.Test;

public class TextToolsTest {

	@Test
	public void bytesSurviveTheZippedBase64RoundTrip() throws IOException {
		byte[] data = new byte[1000];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i * 7);
		String text = TextTools.encodeBase64Ziped(data);
		assertArrayEquals(data, TextTools.decodeBase64Ziped(text));
		// stored in an indented XML text, the value may carry line breaks
		assertArrayEquals(data, TextTools.decodeBase64Ziped(text.substring(0, 10) + "\n  " + text.substring(10)));
	}

	@Test(expected = IOException.class)
	public void textThatIsNoZippedDataFailsWithIOException() throws IOException {
		// The text is well-formed Base64, so the exception comes from its content not being zipped
		// data.
		TextTools.decodeBase64Ziped("bm8gemlwcGVkIGRhdGE=");
	}
}
