/*
 * Stores one UI text in four languages, each with its own font scale, and returns the text and
 * scale that match the global Game.LANGUAGE index.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.Game;

public class Phrase {
	public String name, english, spanish, german, french;
	public float font_scale_eng, font_scale_spn, font_scale_ger, font_scale_fre;
	
	public Phrase(String name, String english, String spanish, String german, String french, float font_scale_eng,
			float font_scale_spn, float font_scale_ger, float font_scale_fre) {
		this.name = name;
		this.english = english;
		this.spanish = spanish;
		this.german = german;
		this.french = french;
		
		this.font_scale_eng = font_scale_eng;
		this.font_scale_spn = font_scale_spn;
		this.font_scale_ger = font_scale_ger;
		this.font_scale_fre = font_scale_fre;
	}
	
	public String phrase() {
		// Any LANGUAGE value outside 0 to 3 matches no branch, so the result is an empty string.
		String text = "";
		if(Game.LANGUAGE == 0) { // English
			text = english;
		} else if(Game.LANGUAGE == 1) { // Spanish
			text = spanish;
		} else if(Game.LANGUAGE == 2) { // German
			text = german;
		} else if(Game.LANGUAGE == 3) { // French
			text = french;
		}
		return text;
	}
	
	public float font_scale() {
		// For an unmatched LANGUAGE index, the scale falls back to 1.0, for example when LANGUAGE
		// is 4.
		float scale = 1.0f;
		if(Game.LANGUAGE == 0) { // English
			scale = font_scale_eng;
		} else if(Game.LANGUAGE == 1) { // Spanish
			scale = font_scale_spn;
		} else if(Game.LANGUAGE == 2) { // German
			scale = font_scale_ger;
		} else if(Game.LANGUAGE == 3) { // French
			scale = font_scale_fre;
		}
		return scale;
	}
	
}
