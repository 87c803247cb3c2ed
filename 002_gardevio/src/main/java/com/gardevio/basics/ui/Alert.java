/*
 * Keeps one shared modal message box: Initialize builds it as a dark panel over the central 80% of
 * a given stage, with wrapped text and an Ok button, and leaves it hidden. Show writes or appends
 * a message and raises the box, and the box's own Update hides it again when Ok is clicked.
 * Initialize must run before Show, since Show uses the static instance directly.
 */
package com.gardevio.basics.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.UISolver;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

public class Alert extends UIElement{
	/**
	 * Shared instance used by the static Show and IsInitialized; each Initialize call replaces it.
	 */
	private static Alert singleton;
	private static UIElement stage_internal;
	private TextWrapped text;
	private ButtonNew btn_close;
	/**
	 * True once the last message was dismissed with Ok, so the next Show replaces the text instead
	 * of appending to it.
	 */
	private boolean cleared_message = true;
	
	public static void Initialize(TextureRegion tex_lighting, FontRef font, UIElement stage){
		// On re-initialization, removes the first group of the previously stored stage whose
		// id_short_rects equals RESERVED_ID_ALERT, then stops searching, before the new box is
		// built.
		if (singleton!=null&&stage_internal!=null){
			for (int i=0; i<stage_internal.elements_group.size(); i++){
				if (stage_internal.elements_group.get(i).id_short_rects==UIElement.RESERVED_ID_ALERT){
					stage_internal.RemoveGroup(i);
					break;
				}
			}
		}
		singleton = null;
		// The box is 80% of the stage in each axis and centered, so a 1000x600 stage gives an
		// 800x480 box at (100, 60).
		float width = stage.width*0.8f;
		float height = stage.height*0.8f;
		singleton = new Alert(stage.width*0.5f-width*0.5f, stage.height*0.5f-height*0.5f, width, height, tex_lighting);
		singleton.id_int_rects = UIElement.RESERVED_ID_ALERT;
		stage_internal = stage;
		stage.addGroup(singleton, true, 0);
		float color_f =0.2f; 
		singleton.color = new Color(color_f, color_f, color_f, 1.0f);
		// Text and button label use three times the smallest visible font size.
		float font_scale = UISolver.GetMinVisibleFontSize(font)*3;
		singleton.text = new TextWrapped("Heroes of Loot combines the action of twin-stick shooters with the dungeon crawling of rogue-likes. You'll find yourself in the middle of hordes of ghosts, skulls, cyclops, critters and much more.. survive using quick reflexes, level up to improve your weapon, and if you have time complete some quests for extra loot and upgrades.", 0, 0, width, 1, font_scale, font);
		// Pins the wrapped text to the top edge; its height is only known after wrapping.
		singleton.text.y = height-singleton.text.height;
		singleton.add(singleton.text);
		float btn_width = width*0.2f;
		float btn_height = height*0.1f;
		// The Ok button is 20% by 10% of the box, centered horizontally and raised one button
		// height from the bottom: in an 800x480 box it is 160x48 at (320, 48).
		singleton.btn_close = new ButtonNew(width*0.5f-btn_width*0.5f, btn_height, btn_width, btn_height, tex_lighting);
		float color_f_btn  =0.3f; 
		singleton.btn_close.color = new Color(color_f_btn, color_f_btn, color_f_btn, 1.0f);
		singleton.btn_close.textfield = new Text("Ok", 0, btn_height*0.25f, btn_width, btn_height, 1, font_scale, font);
		singleton.add(singleton.btn_close);
		float color_f_btn_down = 0.5f;
		singleton.btn_close.SetColorDown(color_f_btn_down, color_f_btn_down, color_f_btn_down, 1.0f);
		singleton.SetVisible(false);
	}
	
	public static boolean IsInitialized(){
		return singleton!=null;
	}
	
	/**
	 * Until the user dismisses the box, each further message is joined to the shown text with " |
	 * ".
	 */
	public static void Show(String text_new){	
		if (singleton.cleared_message){			
			singleton.text.SetText(text_new);			
		}else{
			singleton.text.SetText(singleton.text.text+" | "+text_new);
		}
		// Re-anchored to the top because the new text may wrap to a different height.
		singleton.text.y = singleton.height-singleton.text.height;
		singleton.PlaceOnTopOfSiblings();
		singleton.SetVisible(true);
		singleton.cleared_message = false;
	}
	
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam,
			float deltaTime, float x_parent, float y_parent) {
		super.Update(keyboard, cam, deltaTime, x_parent, y_parent);
		// Ok hides the shared box and marks the message cleared, so the next Show starts with
		// fresh text.
		if (btn_close.Clicked()){
			singleton.SetVisible(false);
			cleared_message = true;
		}
	}
	
	
	public Alert() {
		super();
	}
	public Alert(float x, float y, float width, float height,
			NinePatch nine_patch) {
		super(x, y, width, height, nine_patch);
	}
	public Alert(Rectangle rect) {
		super(rect);
	}
	public Alert(float x, float y, float width, float height, TextureRegion tex) {
		super(x, y, width, height, tex);
	}
	public Alert(float x, float y, float width, float height) {
		super(x, y, width, height);
	}
	public Alert(float x, float y, TextureRegion tex) {
		super(x, y, tex);
	}
	
}
