package com.gardevio.basics.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.badlogic.gdx.utils.TimeUtils;

/**
 * Slider whose foreground box is dragged along the background; value runs from value_min 0 to
 * value_max 1.
 */
public class SliderHorizontal extends UIElement {

	public UIElement slider_bg;
	public UIElement slider_fg;
	
	public float value = .5f;
	// Range in value
	public static final float value_max = 1.f;
	public static final float value_min = 0.f;
	
	public ScrollList scroll_list; // Scroll list to disable scrolling when using slider
	
	public SliderHorizontal()
	{
		
	}
	
	/**
	 * Create slider UI control with x, y, width, and height
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public SliderHorizontal(float x, float y, float width, float height)
	{
		super(x,y,width,height);
	}
	
	/**
	 * Create slider UI control with two UIElements, one as background,
	 * and the other as the moveable foreground.
	 * @param slider_bg
	 * @param slider_fg
	 */
	public SliderHorizontal(UIElement slider_bg, UIElement slider_fg)
	{
		SetBGFG(slider_bg, slider_fg);
	}
	
	public void SetBGFG(UIElement slider_bg, UIElement slider_fg)
	{
		this.slider_bg = slider_bg;
		this.slider_fg = slider_fg;
		
		add(slider_bg);
		add(slider_fg);
		
		// The size comes from the background, so the clamping in Update keeps the box inside the
		// background.
		width = slider_bg.width;
		height = slider_bg.height;
	}
	
	public Boolean changed = false;
	public long change_timer = 0;
	public long change_delay = 200;
	public float value_last = 0.f;
	
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, 
			float deltaTime, float x_parent, float y_parent)
	{
		if(!visible)
			return;
		
		// Reset every frame, so changed is true only on the frame a new value is reported.
		changed = false;
		
		super.Update(keyboard, cam, deltaTime, x_parent, y_parent);
		
		if(down)
		{
			if(scroll_list != null)
			{
				scroll_list.DisableScrollingFromSubElement();
			}
		
			// Get finger that is down.
			int finger_num = GetFirstFingerDown();

			// Get touch point and adjust for bounds of this UIElement
			float touchPoint_x = cam.GetTouchPointX(finger_num) - x_parent - x;
			float touchPoint_y = cam.GetTouchPointY(finger_num) - y_parent;
		
			// Centers the box on the touch point, which is made relative to this element first.
			slider_fg.x = touchPoint_x - (slider_fg.width*.5f);
			
			// Keep box within the slider background.
			if(slider_fg.x < 0)
				slider_fg.x = 0;
			else if(slider_fg.x + slider_fg.width > width)
				slider_fg.x = width - slider_fg.width;
			
			value = GetValue();
			
			
			
			// Timer to check intervals for when slider value changes.
			if(TimeUtils.millis() - change_timer >= change_delay)
			{
				if(value != value_last)
				{
					changed = true;
				
					change_timer = TimeUtils.millis();
				
					value_last = value;
				}			
			}
		}
	}
	
	/**
	 * Returns value of the slider box. Range is from 0 to 1.
	 * @return value
	 */
	public float GetValue()
	{
		float value = 0.f;
		// Left of center the box's left edge sets the value, right of center its right edge, so
		// both ends reach 0 and 1. Example: background 100, box 20, x 80 gives (80+20)/100 = 1.
		if(slider_fg.x + (slider_fg.width*.5f) < (slider_bg.width*.5f))
		{
			// Middle of slider box is on the left side of the background
			value = slider_fg.x/slider_bg.width;
		}
		else
		{
			// Middle of slider box is on the right side of the background
			value = (slider_fg.x + slider_fg.width)/slider_bg.width;
		}
		return value;
	}
	
	/**
	 * Sets value for slider.
	 * Range is from 0 to 1.
	 */
	public void SetValue(float value)
	{
		// Set constraints for value range.
		if(value < value_min)
			value = value_min;
		else if(value > value_max)
			value = value_max;
		 
		this.value = value;
		// Example with background 100 and box 20: value 1 gives x = 80, which is flush right;
		// value 0 gives x = 0.
		if(value < (value_max - value_min)*.5f)
		{
			// Value corresponds to left side of slider box at x position.
			// Center of slider box should be at beginning of bar on left.
			slider_fg.x = slider_bg.width*value;
		}
		else
		{
			// Value corresponds to right side of slider box at x position.
			// Center of slider box should be at end of bar on right.
			slider_fg.x = (slider_bg.width - slider_fg.width)*value;
		}
		

		// A value set here is never reported as changed by Update.
		value_last = value;
	}
}
