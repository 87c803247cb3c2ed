/*
 * A button that opens a vertical list of choice items below itself. CreateDropDown builds one
 * hidden child UIElement per choice and shows the current choice in the button's own textfield.
 * Update toggles the list when the button is clicked. While the list is open, a clicked item
 * becomes the selection and the list closes. Callers poll Changed to learn of a new pick.
 */
package com.gardevio.basics.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.tools.Localization;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

import java.util.ArrayList;

public class DropDownList extends ButtonNew {

	
	/**
	 * Index into the stored choices of the entry shown on the button; item i in items matches
	 * choices[i].
	 */
	public		int								selected			= 0;
	public		Boolean							open				= false;
	/**
	 * Set in Update when an item is picked and cleared by Changed, so each pick is reported once.
	 */
	private		Boolean							changed				= false;
	public		int								selected_prev		= 0;
	
	ArrayList<UIElement>						items;
	
	
	public Localization.LocalizationText[]		choices;
	public Color								color_choices;
	public	static final Color					COLOR_CHOICES		= new Color(1,1,1,1);
	/**
	 * When left at 0, CreateDropDown sets it to the font's line height and uses it as the text's y
	 * offset in the button and in every item.
	 */
	public		float							text_offset			= 0;
	public		Boolean							ignore_first		= false;
	
	public DropDownList()
	{
		
	}
	
	public DropDownList(Rectangle rect)
	{
		super(rect);
	}
	
	public DropDownList(float x, float y, float width, float height)
	{
		super(x,y,width,height);
	}
	
	public DropDownList(float x, float y, float width, float height, TextureRegion tex)
	{
		super(x,y,width,height,tex);
		items = new ArrayList<UIElement>();
	}
	
	public DropDownList(float x, float y, float width, float height, NinePatch nine_patch)
	{
		super(x,y,width,height,nine_patch);
		items = new ArrayList<UIElement>();
	}
	
	/**
	 * Read-and-reset: returns true once after a pick, then false until the next pick.
	 */
	public Boolean Changed()
	{
		Boolean ans = changed;
		changed = false;
		return ans;
	}
	
	/**
	 * Returns the button text followed by one slot per passed choice; with ignore_first the slot
	 * at index 1 stays null because the first choice gets no item.
	 */
	public Text[] CreateDropDown(Localization.LocalizationText[] choices, float font_scale, FontRef font, Boolean use_nine_patch, Boolean ignore_first)
	{
		this.ignore_first = ignore_first;
		items = new ArrayList<UIElement>();
		elements = new ArrayList<UIElement>();
		
		font.setScale(font_scale);
		
		if (text_offset == 0)
			text_offset = font.getLineHeight();
		
		textfield = new Text(choices[0], 0, text_offset, width, height, 1, font_scale, font);
		
		
		this.choices = choices;
		
		// With ignore_first the first choice is dropped from the stored array, so stored index 0
		// is the second passed choice and matches the first item built below.
		if (ignore_first)
		{
			this.choices = new Localization.LocalizationText[choices.length-1];
			for (int i = 1; i<choices.length; i++)
				this.choices[i-1] = choices[i];
		}
		
		if ( color_choices == null)
			color_choices = COLOR_CHOICES;
		
		Text[] texts = new Text[choices.length+1];
		texts[0] = textfield;
		
		for (int i = 0; i<choices.length; i++)
		{
			// Items stack downward 1.1 heights apart: with height 40, the first item sits at -44
			// and the next at -88. With ignore_first, i == 0 is skipped and i == 1 lands at -44.
			float y_pos = -height * (i+1) * 1.1f;
			
			if (ignore_first)
			{
				y_pos = -height * i * 1.1f;
				
				if (i == 0)
					continue;
			}
			
			UIElement element = null;
			
			if (use_nine_patch)
				element = new UIElement(0,y_pos, width, height, nine_patch);
			else
				element = new UIElement(0,y_pos, width, height, tex);
				
			element.color = color_choices;
			
			if (color_down != null)
				element.SetColorDown(color_down);
			
			element.textfield = new Text(choices[i], 0, text_offset, width, height, 1, font_scale, font);
			
			add(element);
			
			items.add(element);
			element.visible = false;

			texts[i+1] = element.textfield;
		}
		
		// Replaces the textfield text, built from the first passed choice, with stored choice 0
		// and hides all items.
		SelectElement(0);
		
		return texts;
	}
	
	/**
	 * Call after CreateDropDown, which replaces the items list.
	 */
	public void SetDropDownMouseDown(float down_scale, Color down_color)
	{
		SetDownScale(down_scale);
		for (int i = 0; i<items.size(); i++)
		{
			items.get(i).SetDownScale(down_scale);
			items.get(i).SetColorDown(down_color);
		}
	}
	
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent)
	{
		super.Update(keyboard, cam, deltaTime, x_parent, y_parent);
		
		if (Clicked())
		{
			if(!open)
			{
				open = true;
				
				for (int i = 0; i<items.size(); i++)
				{
					items.get(i).visible = true;
				}
			}
			else
			{
				open = false;
				for (int i = 0; i<items.size(); i++)
					items.get(i).visible = false;
			}
		}
		
		if (open)
		{
			Boolean closed = false;
			for (int i = 0; i<items.size(); i++)
			{
				// Clears the button's own pressed state while any item is held.
				if (items.get(i).down)
				{
					down = false;
				}
				if (items.get(i).Clicked())
				{
					selected_prev	= selected;
					selected		= i;
					textfield.SetText(choices[selected]);
					closed			= true;
					changed			= true;
				}
			}
			
			if (closed)
			{
				open = false;
				
				for (int i = 0; i<items.size(); i++)
				{
					items.get(i).visible = false;
				}
			}
		}
	}
	
	/**
	 * Does not set changed, so a selection made here is not reported by Changed; num indexes the
	 * stored choices.
	 */
	public void SelectElement(int num)
	{
		selected	= num;
		textfield.SetText(choices[num]);
		
		open = false;
		for (int i = 0; i<items.size(); i++)
			items.get(i).visible = false;
	}

}
