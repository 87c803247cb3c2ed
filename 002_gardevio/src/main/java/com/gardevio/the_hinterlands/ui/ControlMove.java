/*
 * Drag handle that moves a target rectangle, which may be a plain element, a joystick or the
 * quick-select bar, around the screen. SetTarget records the target's starting position.
 * UpdateMouseDown follows a drag that began inside the target and writes the clamped position back
 * into it, and UpdateMouseUp ends the drag. x_offset and y_offset hold the displacement from that
 * start. A joystick handle is centred on the joystick's bitmap and drawn shifted by the offset,
 * while other handles are re-centred on the target. SetTarget must be called before the update and
 * render methods, which read the target.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.entities.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

public class ControlMove extends Sprite
{
	private Rectangle2 target;
	
	public int x_offset=0, y_offset=0, x_first_down=0, y_first_down=0,
			x_target_origin=0, y_target_origin=0;
	
	public int type=0;
	/** The quick-select bar's inventory, for a QUICK_SEL handle. */
	public InventoryNew inventory;
	public static final int BASIC=0, JOYSTICK=1, QUICK_SEL=2;
	
	public ControlMove()
	{
		super();
	}
	
	public ControlMove(Rectangle rect) {
		super(rect);
	}
	public ControlMove(float x, float y, float width, float height) {
		super(x, y, width, height);
	}
	public ControlMove(float x, float y, TextureRegion tex) {
		super(x, y, tex);
	}
	
	/**
	 * For type JOYSTICK the target must be a JoyStick, since it is cast to one here and in the
	 * other methods.
	 */
	public void SetTarget(Rectangle2 rect, int type)
	{
		this.type = type;
		
		target = rect;
		x_target_origin = (int)rect.x;
		y_target_origin = (int)rect.y;
		
		if (type!=JOYSTICK)
		{
			x = rect.x+rect.width*.5F-width*.5F;
			y = rect.y+rect.height*.5F-height*.5F;
		}
		else
		{
			JoyStick joystick = (JoyStick)target;
			x = joystick.x_bitmap+joystick.width*.5F-width*.5F;
			y = joystick.y_bitmap+joystick.height*.5F-height*.5F;
		}
	}
	
	/**
	 * For a joystick, the offset is subtracted from the bitmap-centred position because
	 * RenderRegion adds it back when drawing.
	 */
	public void UpdateTarget(Rectangle2 rect)
	{
		x_offset = (int)(rect.x - x_target_origin);
		y_offset = (int)(rect.y - y_target_origin);
		
		if (type!=JOYSTICK)
		{
			x = rect.x+rect.width*.5F-width*.5F;
			y = rect.y+rect.height*.5F-height*.5F;
		}
		else
		{
			JoyStick joystick = (JoyStick)target;
			x = joystick.x_bitmap+joystick.width*.5F-width*.5F - x_offset;
			y = joystick.y_bitmap+joystick.height*.5F-height*.5F - y_offset;
		}
	}
	
	/**
	 * Reads the live target position rather than the cached x_offset, so the result also reflects
	 * moves made by clamping or by other code.
	 */
	public int OffsetX()
	{
		return (int)(target.x - x_target_origin);
	}
	public int OffsetY()
	{
		return (int)(target.y - y_target_origin);
	}
	
	public void UpdateMouseDown(float x, float y, Boolean first_frame_down)
	{
		if (first_frame_down&&!down)
		{
			if (target.contains(x, y))
			{
				down=true;
				// Storing the press point minus the current offset lets a second drag continue
				// from where the first left off. For example, with offset 30, a press at 100
				// stores 70, and moving to 110 gives offset 40.
				x_first_down = (int)x-x_offset;
				y_first_down = (int)y-y_offset;
			}
		}
		if (down)
		{
			x_offset = (int)(x-x_first_down);
			y_offset = (int)(y-y_first_down);
			float target_new_x = x_target_origin+x_offset;
			float target_new_y = y_target_origin+y_offset;
			
			int joystick_offset = 0;
			// For a joystick, the clamp shifts by half its width, so its x may range from w/2 to
			// screen width − w/2. For example, width 200 on a 1280-wide screen allows 100 to 1180.
			if (type==JOYSTICK)
				joystick_offset = -(int)(target.width*.5F);
			
			// keep the dragged target inside the screen
			if ((target_new_x+joystick_offset)<0)
			{
				target_new_x = (0 - joystick_offset);
				// The offset is recomputed from the clamped position, so the offset and the target
				// stay consistent for the next frame.
				x_offset = (int)(target_new_x - x_target_origin);
			}
			else if ((target_new_x+joystick_offset+target.width)>Game.SCREEN_WIDTH)
			{
				target_new_x = (Game.SCREEN_WIDTH - target.width - joystick_offset);
				x_offset = (int)(target_new_x - x_target_origin);
			}
			if ((target_new_y+joystick_offset)<0)
			{
				target_new_y = (0 - joystick_offset);
				y_offset = (int)(target_new_y - y_target_origin);
			}
			else if ((target_new_y+joystick_offset+target.height)>Game.SCREEN_HEIGHT)
			{
				target_new_y = (Game.SCREEN_HEIGHT - target.height - joystick_offset);
				y_offset = (int)(target_new_y - y_target_origin);
			}
			
			target.x = target_new_x;
			target.y = target_new_y;
			
			if (type==JOYSTICK)
			{
				JoyStick joystick = (JoyStick)target;
				// A moved joystick re-runs its own Resize after its position changes.
				joystick.Resize();
			}
		}
	}
	
	@Override
	public void UpdateMouseUp(float x, float y)
	{
		down=false;
	}
	
	@Override
	public void RenderRegion(SpriteBatch batcher)
	{
		// A joystick handle is drawn at its stored position plus the drag offset; any other handle
		// is centred on the target's current rectangle.
		if (type==JOYSTICK)
			batcher.draw(tex, x+x_offset, y+y_offset, width, height);
		else
			batcher.draw(tex, target.x+target.width*.5F-width*.5F, target.y+target.height*.5F-height*.5F, width, height);
	}
	
	public void Update(float deltaTime)
	{
		if (type!=JOYSTICK)
		{
			// Non-joystick handles follow the target each frame, including moves made elsewhere.
			x = target.x+target.width*.5F-width*.5F;
			y = target.y+target.height*.5F-height*.5F;
		}
	}
}
