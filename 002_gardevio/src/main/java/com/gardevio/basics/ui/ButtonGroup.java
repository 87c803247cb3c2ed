/*
 * Makes a set of buttons behave like radio buttons: one is toggled at a time, and the group
 * element copies the selected button's position and size so it sits over it, tinted grey, with the
 * highlight texture given to the constructor. Buttons are registered with AddButton, clicks are
 * read in Update, and SelectBtn changes the selection without raising clicked.
 */
package com.gardevio.basics.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;

public class ButtonGroup extends UIElement{
	public ArrayList<UIElement> buttons;
	/**
	 * Index of the toggled button in btns; -1 is treated as no selection.
	 */
	public int selected = 0;
	public ArrayList<ButtonNew> btns;
	
	public ButtonGroup() {
		btns = new ArrayList<ButtonNew>();
	}
	
	public ButtonGroup(TextureRegion tex_highlight) {
		btns = new ArrayList<ButtonNew>();
		tex = tex_highlight;
		float shade = 0.6f;
		this.color = new Color(shade, shade, shade, 1.0f);
	}



	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam,
			float deltaTime, float x_parent, float y_parent) {
		for (int i=0; i<btns.size(); i++){
			UIElement btn = btns.get(i);
			// Clicking the already selected button changes nothing; a new one is toggled, the old
			// one untoggled, and the group's own clicked flag is set.
			if (btn.Clicked() && i!=selected){
				if (selected!=-1){
					btns.get(selected).toggled = false;
				}
				btns.get(i).toggled = true;
				this.selected = i;
				this.x = btn.x;
				this.y = btn.y;
				this.width = btn.width;
				this.height = btn.height;
				this.clicked = true;
			}
		}
	}
	
	/**
	 * add button to group
	 */
	public void AddButton(ButtonNew element){
		// The first button added becomes selected and toggled, and the group takes its rectangle.
		if (btns.size()==0){
			this.x = element.x;
			this.y = element.y;
			this.width = element.width;
			this.height = element.height;
			element.toggled = true;
			this.selected=0;
		}
		btns.add(element);
	}
	
	/** 
	 * select certain button; doesn't trigger anything; just selects it
	 * @param num
	 */
	public void SelectBtn(int num){
		// num must be a valid index into btns, otherwise the list access throws.
		if (selected!=-1){
			btns.get(selected).toggled = false;
		}
		this.selected = num;
		btns.get(num).toggled = true;
		this.x = btns.get(num).x;
		this.y = btns.get(num).y;
		this.width = btns.get(num).width;
		this.height = btns.get(num).height;
	}

}
