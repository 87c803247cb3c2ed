/*
 * Resize handle that scales a target rectangle by dragging. SetTarget records the target and its
 * size at that moment. Update keeps the handle at the target's far corner, or 40% of the way in
 * for a joystick. Once a press lands on the handle, UpdateMouseDown derives one uniform scale from
 * the pointer's distance to the target's origin and applies it. For the quick-select bar the drag
 * instead writes a pixel width to SavedGameData.cust_quick_sel_extra_width and leaves the target
 * unchanged.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.entities.Sprite;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

public class ControlResize extends Sprite
{
	private Rectangle2 target;
	
	public float	x_first_down=0, y_first_down=0;
	public int		width_first_down=0, height_first_down=0;
	
	public int type=0;
	/** The quick-select bar's inventory, for a QUICK_SEL handle. */
	public InventoryNew inventory;
	public static final int BASIC=0, JOYSTICK=1, QUICK_SEL=2;
	
	public ControlResize()
	{
		super();
	}
	
	public ControlResize(Rectangle rect)
	{
		super(rect);
	}
	public ControlResize(float x, float y, float width, float height)
	{
		super(x, y, width, height);
	}
	
	public ControlResize(float x, float y, TextureRegion tex)
	{
		super(x, y, tex);
	}
	
	public ControlResize(float x, float y, float width, float height,
			TextureRegion tex) {
		super(x, y, width, height, tex);
	}
	
	public void SetTarget(Rectangle2 rect, int type)
	{
		this.type = type;
		
		target = rect;
		width_original = rect.width;
		height_original = rect.height;
	}
	
	float width_original=0, height_original=0;
	public float scale_from_original=1;
	/**
	 * Current width relative to the width at SetTarget; for example, 300 now against 200
	 * originally gives 1.5.
	 */
	public float Scale()
	{
		return (target.width)/width_original;
	}
	
	public void Update(float deltaTime)
	{
		if (type==JOYSTICK)
		{
			x = target.x+target.width*.4F;
			y = target.y+target.height*.4F;
		}
		else if (type==QUICK_SEL)
		{
			x = target.x+target.width;
			y = target.y+target.height;
		}
		else
		{
			x = target.x+target.width;
			y = target.y+target.height;
		}
	}
	
	public void UpdateMouseDown(float x, float y, Boolean first_frame_down)
	{
		if (first_frame_down&&!down)
		{
			// Unlike ControlMove, the press must land on the handle itself, not on the target.
			if (contains(x, y))
			{
				down=true;
				width_first_down = (int)target.width;
				height_first_down = (int)target.height;
				x_first_down = x;
				if (type==QUICK_SEL)
					x_first_down -= SavedGameData.cust_quick_sel_extra_width;
			}
		}
		if (down)
		{
			// The scale is the pointer's distance from the target's origin divided by the size at
			// press time. The larger of the two axes wins, so dragging along either axis grows the
			// target; for example, width 200 with the pointer 300 to the right gives 1.5.
			float width_scale=(x-target.x)/width_first_down;
			float height_scale=(y-target.y)/height_first_down;
			if (type==JOYSTICK)
			{
				JoyStick joystick = (JoyStick)target;
				width_scale=(x-joystick.x_bitmap)/width_first_down;
				height_scale=(y-joystick.y_bitmap)/height_first_down;
			}
			
			float scale = width_scale;
			if (height_scale>width_scale)
				scale = height_scale;
			
			// clamp to the screen and to a minimum size
			if (width_first_down*scale>Game.SCREEN_WIDTH)
				scale = (Game.SCREEN_WIDTH/width_first_down);
			if (height_first_down*scale>Game.SCREEN_HEIGHT)
				scale = (Game.SCREEN_HEIGHT/height_first_down);
			// The minimum-size checks run after the screen limits and override them. They keep the
			// size minus half the handle at 25 or more; for example, a 40-unit handle and a start
			// width of 200 give a scale of at least 45/200 = 0.225.
			if ((width_first_down*scale-width*.5F)<25)
				scale = (25+width*.5F)/width_first_down;
			if ((height_first_down*scale-height*.5F)<25)
				scale = (25+height*.5F)/height_first_down;
			
			if (type==JOYSTICK)
			{
				target.width = (width_first_down*scale);
				target.height = (height_first_down*scale);
				target.Resize();
			}
			else if (type==BASIC)
			{
				// Half the handle is subtracted so that, since Update places the handle at the
				// target's far edge, the handle stays centred under the pointer.
				target.width = (width_first_down*scale-width*.5F);
				target.height = (height_first_down*scale-height*.5F);
				target.Resize();
			}
			else if (type==QUICK_SEL)
			{
				float target_width = x-x_first_down;
				SavedGameData.cust_quick_sel_extra_width = (int)target_width;
			}
		}
	}
	
	@Override
	public void UpdateMouseUp(float x, float y)
	{
		down=false;
	}
}
