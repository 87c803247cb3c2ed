/*
 * A dropdown whose items are children stacked downward from y 0. The selected item is moved to the
 * top slot so it stays visible when the list is closed, and the other items show only while the
 * list is open. Clicking the element toggles the list; clicking an item while the list is open
 * selects that item and closes the list.
 */
package com.gardevio.basics.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;

public class DropDownResponsive extends UIElement {
	
	public int								selected		= 0;
	public Boolean							open			= false;
	private Boolean							changed			= false;
	
	ArrayList<UIElement>					items;
	
	public Boolean							ignore_first	= false;
	
	public DropDownResponsive()
	{
		
	}
	
	public DropDownResponsive(float x, float y, float width, float height, TextureRegion tex)
	{
		super(x,y,width,height,tex);
		
	}
	
	@Override
	public void BasicSetup()
	{
		super.BasicSetup();
		
		items = new ArrayList<UIElement>();
	}
	
	/**
	 * Places each item directly under the previous one into the list that BasicSetup creates; call
	 * FinishedAdditingItems afterwards to hide the unselected items.
	 */
	public void AddItem(UIElement element)
	{
		element.x = 0;
		if (items.size() == 0)
		{
			element.y = 0;
		}
		else
		{
			element.y = items.get(items.size()-1).y - element.height;
		}
		
		items.add(element);
		
		add(element);
	}
	
	public void FinishedAdditingItems()
	{
		OpenChanged();
	}
	
	/**
	 * With three items 30 high and index 1: item 1 moves to 0, item 0 to -30 and item 2 to -60.
	 * changed is set only when the index differs.
	 */
	public void SelectItem(int index)
	{
		if (selected != index)
			changed = true;
		
		selected = index;
		
		items.get(selected).y = 0;
		
		float y_pos = 0;
		
		for (int i = 0; i<items.size(); i++)
		{
			if (i != selected)
			{
				items.get(i).y = y_pos - items.get(i).height;
				y_pos = items.get(i).y;
			}
		}
	}
	
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent)
	{
		super.Update(keyboard, cam, deltaTime, x_parent, y_parent);
		
		if (Clicked())
		{
			open = !open;
			OpenChanged();
			LOG.d("DropDownResponsive: clicked, open now: "+open);
		}
		else
		{
			if (open)
			{
				for (int i = 0; i<items.size(); i++)
				{
					if (items.get(i).Clicked())
					{
						LOG.d("DropDownResponsive: item clicked: "+i);
						
						SelectItem(i);
						open = !open;
						OpenChanged();
					}
				}
			}
		}
	}
	
	public void OpenChanged()
	{
		if (!open)
		{
			for (int i = 0; i<items.size(); i++)
			{
				if (i != selected)
					items.get(i).visible = false;
			}
		}
		else
		{
			for (int i = 0; i<items.size(); i++)
			{
				items.get(i).visible = true;
			}
		}
	}
	
	public boolean Changed()
	{
		boolean ans = changed;
		changed = false;
		return ans;
	}

}
