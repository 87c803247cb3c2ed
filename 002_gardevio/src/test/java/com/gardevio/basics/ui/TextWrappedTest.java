/*
 * Builds a TextWrapped from a LocalizationText on the headless backend with a default BitmapFont.
 * It then checks that the shown text is the localized string and that measuring the text gave it a
 * height.
 */
package com.gardevio.basics.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.gardevio.HeadlessGame;
import com.gardevio.basics.tools.Localization;
import com.gardevio.basics.tools.LocalizationProcessorToXML;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;

import org.junit.jupiter.api.Test;

/** A wrapped text made from a localization text, measured and drawn with that text. */
class TextWrappedTest {
	@Test
	void LocalizationTextIsTheText() throws Exception {
		HeadlessGame.Backend(false);
		// The localization text gets a key and its text, and the assertions below expect the
		// second argument to be what TextWrapped holds.
		Localization.LocalizationText loc = new Localization.LocalizationText(new LocalizationProcessorToXML.TextToOutputAsBytes("hello", "Hello there"));
		TextWrapped text = new TextWrapped(loc, 0, 0, 200, Align.left, 1, FontRef.GetFontRef(new BitmapFont()));
		assertEquals("Hello there", text.text);
		assertTrue(text.height > 0);
	}
}
