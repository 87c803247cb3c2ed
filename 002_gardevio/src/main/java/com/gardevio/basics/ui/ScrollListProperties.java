/*
 * A scrolling list of labelled text-input rows. CreateProperty builds a row and appends it to the
 * list. After the base Update runs, Update compares the selected index with the last one it saw.
 * When it changes, it activates the selected row's input, deactivates every other row's input and
 * points the keyboard at the active one. Rows read the list's font, atlas and stage, so those
 * should be set, through the full constructor, before any row is created.
 */
package com.gardevio.basics.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;

public class ScrollListProperties extends ScrollList {
	FontRef font;
	TextureAtlas atlas_game;
	UIElement stage;
	
	/**
	 * Starts at -1 so the first Update always runs the activation pass.
	 */
	int selected_last = -1;
	
	public ScrollListProperties() {
		
	}

	public ScrollListProperties(Rectangle rect) {
		super(rect);
	}
	
	public ScrollListProperties(float x, float y, float width, float height) {
		super(x, y, width, height);
	}
	
	public ScrollListProperties(float x, float y, float width, float height, TextureRegion tex, FontRef font, TextureAtlas atlas_game, UIElement stage) {
		super(x, y, width, height, tex);
		this.font = font;
		this.atlas_game = atlas_game;
		this.stage = stage;
	}
	
	public UIElementProperty CreateProperty(String label_txt, String def_txt, float size, TextureRegion tex_lighting, Boolean numeric_only, int max_chars) {
		UIElementProperty box = new UIElementProperty(label_txt, def_txt, size, tex_lighting);
		box.text_input.numeric_only = numeric_only;
		// This overwrites the numeric-only default the row constructor sets.
		box.text_input.max_chars = max_chars;
		AddItem(box);
		
		return box;
	}
	
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent) {
		super.Update(keyboard, cam, deltaTime, x_parent, y_parent);
		
		// The pass runs only when the selection changes, so input focus is not reset every frame.
		if(selected_last != selected) {
			selected_last = selected;
			
			UIElementProperty element;
			for(int i = 0; i < elements.size(); i++) {
				// Every item in the list must be a UIElementProperty, or this cast throws.
				element = (UIElementProperty) elements.get(i);
				
				if(i != selected) {
					element.text_input.Deactivate();
				}
				else {
					element.text_input.Activate();
					keyboard.text_input_active = element.text_input;
				}
				LOG.d("Scrolllist properties, active element: " + selected);
			}
		}
		
	}
	
	public class UIElementProperty extends UIElement {
		public UIElement label;
		public TextInput text_input;
		
		public UIElementProperty(String label_txt, String def_txt, float size, TextureRegion tex_lighting) {
			super(5, 0, size, size, (TextureRegion) null);
			ignore_only_children = true;
			
			//label
				label = new UIElement(0, (size * .5f) + 10, size, size * .5f, (TextureRegion) null);
				label.textfield = new Text(label_txt, 
						0, 0, 
						size, size * .5f, 
						Align.left,
						.38f, 
						ScrollListProperties.this.font);
				//text input
				text_input = new TextInput(0, 0, size, size * .5f, tex_lighting, ScrollListProperties.this.font, .38f, atlas_game, stage);
				text_input.SetText(def_txt);
				text_input.Deactivate();
				
				text_input.numeric_only = true;
				
			//text
			add(label);
			add(text_input);
		}
		
	}

}
