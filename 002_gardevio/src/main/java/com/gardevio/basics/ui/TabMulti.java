package com.gardevio.basics.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

/*
 *  Multi tab UIElement with alterable width based on selected
 *  
 *  Tab width: Total width is split evenly between tabs.
 *  	When a tab is selected the width is scaled up by sel_per_width,
 *  	and the other tabs share the remaining width.
 */

public class TabMulti extends UIElement {

	public Boolean open = true;
	
	public static final byte VERTICAL = 0;
	public static final byte HORIZONTAL = 1;
	public byte dir = HORIZONTAL;
	
	public UIElement[] controls; // controls shown for each tab
	public UIElement[] tabs; // array of tabs
	
	public int selected = 0; // selected tab
	
	public float sel_per_height = 1.25f;
	public float sel_per_width = 1.2f;
	
	// Individual tab width
	float spacing = 5.f;
	float width_non_sel = 50.f;
	float height_non_sel = 50.f;
	
	float width_sel = 50.f;
	float height_sel = 50.f;
	
	Boolean dont_stretch = false;  // Don't stretch any pieces. Let tabs collide and overlap

	public TabMulti()
	{
		
	}
	
	public TabMulti(Rectangle rect)
	{
		super(rect);
	}
	
	public TabMulti(float x, float y, float width, float height)
	{
		super(x,y,width,height);
	}
	
	// Each tab share the width.
	// dir = VERTICAL or HORIZONTAL
	// spacing between tabs is 5 pixels
	public TabMulti(float x, float y, float width, float height, byte dir,
			TextureRegion tex, UIElement[] controls)
	{
		// The container draws no texture; only the tabs use tex.
		super(x,y,width,height,(TextureRegion)null);		

		moveable = false;
		
		this.dir = dir;
		this.controls = controls;  // Save controls to hide and show between tab switches
		
		if(dir == HORIZONTAL)
		{
			// There is one tab per control, and both share the same index.
			tabs = new UIElement[controls.length];
			
			// Needs at least two controls, because the extra width of the selected tab is taken
			// from the other tabs.length-1 tabs. Example: width 320, three tabs and spacing 5 give
			// an even width of 103.33. The selected tab is then 124 and the others 93, so
			// 124+93+93+10 = 320.
			float tab_width_even = (width - (spacing*(tabs.length-1)))/tabs.length;
						
			width_sel = tab_width_even*sel_per_width;
			width_non_sel = tab_width_even - ((width_sel-tab_width_even)/(tabs.length-1));

			// Example: height 100 makes unselected tabs 80 high.
			height_non_sel = height/sel_per_height;			
			height_sel = height;
			
			for(int i = 0; i < tabs.length; ++i)
			{
				tabs[i] = new UIElement(i*(spacing+tab_width_even), 0.f,
						tab_width_even, height, tex);
				add(tabs[i]);
			}

			BuildTabs();
		}
		else if(dir == VERTICAL)
		{
			tabs = new UIElement[controls.length];
			
			// draw height or image
			float tab_height_even = tex.getRegionWidth();
						
			height_sel = tab_height_even*sel_per_width;
			height_non_sel = tab_height_even;

			// base width on height of control
			width_non_sel = width/sel_per_width;			
			width_sel = width;
			
			// Set the height and width so width is the long side of the sprite.
			width = 200.f;
			tab_height_even = 200.f;
						
			// Create tabs rotated to the left
			for(int i = 0; i < tabs.length; ++i)
			{
				tabs[i] = new UIElement(0.f, 0.f,
						width, tab_height_even, tex);
				tabs[i].orientation = Orientation.LEFT;
				add(tabs[i]);
			}
			BuildTabs();
		}
	}
	
	/**
	 * Lays tabs out in index order, with the selected tab at the larger size. Only the selected
	 * tab's control is shown, so controls must have at least tabs.length entries.
	 */
	public void BuildTabs()
	{
		if(dir == HORIZONTAL)
		{
			/*
			 * Goes through tabs, and sets the selected tab short and wide,
			 * and the other tabs thin and shorter
			 */
			float x_pos = 0.0f;
			for(int i = 0; i < tabs.length; ++i)
			{
				if(i != selected)
				{
					tabs[i].width = width_non_sel;
					tabs[i].height = height_non_sel;					
					tabs[i].x = x_pos;
					x_pos = tabs[i].x + tabs[i].width + spacing;
					
					// Hide controls of unselected tabs
					((UIElement)controls[i]).visible = false;
				}
				else
				{
					// Scale up selected
					tabs[i].width = width_sel;
					tabs[i].height = height_sel;
					tabs[i].x = x_pos;
					x_pos = tabs[i].x + tabs[i].width + spacing;
					
					// Show controls for selected tab
					((UIElement)controls[i]).visible = true;
				}
			}
		}
		else if(dir == VERTICAL)
		{
			// Tabs stack downward from the top edge, each placed below the last.
			float y_pos = (float)height;
			for(int i = 0; i < tabs.length; ++i)
			{
				if(i != selected)
				{
					tabs[i].width = width_non_sel;
					tabs[i].height = height_non_sel;					
					tabs[i].y = y_pos - tabs[i].height;
					y_pos = tabs[i].y - spacing;					
					// Hide controls of unselected tabs
					((UIElement)controls[i]).visible = false;
				}
				else
				{
					// Scale up selected
					tabs[i].width = width_sel;
					tabs[i].height = height_sel;
					
					tabs[i].y = y_pos - tabs[i].height;
					y_pos = tabs[i].y - spacing;
					
					// Show controls for selected tab
					((UIElement)controls[i]).visible = true;
				}
			}
		}
	}
	
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime,
			float x_parent, float y_parent)
	{
		// Call update on super class to update child UIElements and check
		// for any UIElements clicked.
		super.Update(keyboard, cam, deltaTime, x_parent, y_parent);

		for(int i = 0; i < tabs.length; ++i)
		{
			// Clicking the selected tab does nothing. The break allows at most one switch per
			// frame.
			if(tabs[i].Clicked() && i != selected)
			{
				LOG.d("Clicked on tab: " + i);
				selected = i;
				
				BuildTabs();
				break;
			}
		}

	}
	
	@Override
	public void Render(SpriteBatch batcher, float deltaTime, float x_parent,
			float y_parent, CameraAdvanced cam)
	{
		super.Render(batcher, deltaTime, x_parent, y_parent, cam);
	}
}
