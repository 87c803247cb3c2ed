package com.gardevio.basics.ui;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquation;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/*
 * A tab that when clicked will hide this tab and show its child.
 * To use, set tab visible = false and the child visible = true.
 * The child is a separate UIElement that is shown or hidden by this tab.
 */
public class TabClosed extends UIElement {

	public UIElement child;
	public Boolean open = true;
	public Vector2 pos_open;
	public Vector2 pos_closed;  // Closed tab position
	public Vector2 child_offset;
	
	public TextureRegion icon;
	Rectangle2 icon_rect;
	public float icon_scale = .5f;
	
	public Boolean hides = true; // Tab will just disappear when closed, instead of sliding to the side.
	public Boolean flips_bg = true; // Tab will flip bg  when tab is closed
	public Orientation icon_orientation = Orientation.LEFT; // Orientation of the icon
	
	TweenManager manager;
	
	public Orientation orientation_open;
	public Orientation orientation_open_icon;
	
	public Color color_icon = new Color(Color.WHITE);
	
	public TabClosed()
	{
	}
	
	public TabClosed(Rectangle rect)
	{
		super(rect);
	}
	
	public TabClosed(float x, float y, float width, float height)
	{
		super(x,y,width,height);
	}
	
	public TabClosed(float x, float y, float width, float height, TextureRegion tex)
	{
		super(x,y,width,height,tex);	

		moveable = false;
		
		pos_open = new Vector2(x,y);

		// Update makes this tab visible again on any frame where the child is hidden.
		visible = false; // Tab for the UIElement is closed by default
		
		// initialize tween manager
		manager = new TweenManager();
		Tween.registerAccessor(Rectangle2.class, new Rectangle2.Rectangle2TweenAccessor());
	}
	
	public void SetIcon(TextureRegion icon)
	{
		this.icon = icon;
		
		// Sideways tabs draw the icon rotated by 90 degrees, so the centering below swaps the
		// icon's width and height.
		if(orientation == Orientation.UP || orientation == Orientation.DOWN)
		{
			// Calculate scaled icon width/height to center icon.
			float height_icon = height*icon_scale;
			float scale = height_icon/icon.getRegionHeight();
			float width_icon = icon.getRegionWidth()*scale;
			icon_rect = new Rectangle2(width*.5f - width_icon*.5f, height*.5f - height_icon*.5f,
					width_icon, height_icon);
		}
		else
		{
			// Calculate scaled icon width/height to center icon.
			float width_icon = height*icon_scale;
			// Example: tab height 40, icon_scale .5 and a 10x30 region give width_icon 20, scale 2
			// and height_icon 60.
			float scale = width_icon/icon.getRegionWidth();
			float height_icon = icon.getRegionHeight()*scale;
			icon_rect = new Rectangle2(width*.5f - height_icon*.5f, height*.5f - width_icon*.5f,
					width_icon, height_icon);			
		}		
	}
	
	// Sets the open and closed positions and orientations of the tab, then opens or closes it.
	// orientation_open is the orientation of the tab when it's open.
	// orientation_open_icon is the orientation of the tab's icon when it's open.
	public void SetPosOpenClose(float x_open, float y_open, float x_closed, float y_closed,
			Boolean open, Orientation orientation_open, Orientation orientation_open_icon)
	{
		this.orientation_open = orientation_open;
		this.orientation_open_icon = orientation_open_icon;
		
		pos_open = new Vector2(x_open, y_open);
		pos_closed = new Vector2(x_closed, y_closed);
		
		// The offset is measured from the child's current position. The child must already sit
		// where it belongs when the tab is open.
		child_offset = new Vector2(child.x - pos_open.x, child.y - pos_open.y);
		
		// Snaps to the final state with no animation.
		SetOpen(open);
	}
	
	public void SetOpen(Boolean open)
	{
		this.open = open;
		if(open == true)
		{
			x = pos_open.x;
			y = pos_open.y;
			
			// The child keeps the same offset from the tab in both states.
			child.x = x + child_offset.x;
			child.y = y + child_offset.y;
			
			// Set UIElement orientation to being open
			orientation = orientation_open;
			icon_orientation = orientation_open_icon;
			
			((UIElement) child).visible = true;
		}
		else
		{
			x = pos_closed.x;
			y = pos_closed.y;
			
			child.x = x + child_offset.x;
			child.y = y + child_offset.y;
			
			// Update orientation of tabClosed when tab is closed.
			// Flip it if flips_bg is true.
			// If flips_bg is false, just use the orientation_open variable to set orientation.
			if(orientation_open == Orientation.LEFT)
			{
				// Flip orientation from Left to Right to face into the screen.
				if(flips_bg)
					orientation = Orientation.RIGHT;
				else
					orientation = Orientation.LEFT;
				
				// Update icon orientation from open
				if(icon_orientation != null)
				{
					// With a LEFT open tab the icon keeps its open orientation.
					if(orientation_open_icon == Orientation.LEFT)
						icon_orientation = Orientation.LEFT;
					else if(orientation_open_icon == Orientation.RIGHT)
						icon_orientation = Orientation.RIGHT;
				}
			}
			else if(orientation_open == Orientation.RIGHT)
			{
				// Flip orientation from Right to Left to face into the screen.
				if(flips_bg)
					orientation = Orientation.LEFT;
				else
					orientation = Orientation.RIGHT;
				
				if(icon_orientation != null)
				{
					// With a RIGHT open tab the icon's left and right are swapped.
					if(orientation_open_icon == Orientation.RIGHT)
						icon_orientation = Orientation.LEFT;
					else if(orientation_open_icon == Orientation.LEFT)
						icon_orientation = Orientation.RIGHT;
				}
			}
			
			((UIElement) child).visible = false;
		}
	}
	
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime,
			float x_parent, float y_parent)
	{
		// Call update on super class to update child UIElements and check
		// for any UIElements clicked.
		super.Update(keyboard, cam, deltaTime, x_parent, y_parent);
		
		manager.update(deltaTime);
		
		if(Clicked())
		{
			// Hiding mode swaps the tab for the child at once, with no animation.
			if(hides)
			{
				// Hide and close tab
				visible = false;
				((UIElement) child).visible = true;
			}
			else
			{
				// slide tab
				disabled = true;
				if(open)
				{
					// Set closed			
					TweenEquation equ = TweenEquations.easeOutSine;
					
					TweenCallback callback = new TweenCallback()
					{
						@Override
						public void onEvent(int type, BaseTween<?> source) 
						{
							// Runs when the child's slide ends. SetOpen snaps both elements to
							// their exact closed state and orientation.
							open = false;		
							
							((UIElement) child).visible = false;
							
							SetOpen(open);
							
							disabled = false;

						}	
						
					};
					
					Tween.to(this, 3, .5f).target(pos_closed.x, pos_closed.y)
							.ease(equ).start(manager);			
				
					// The child ends at pos_closed plus child_offset, so its spacing from the tab
					// is kept.
					Tween.to(child, 3, .5f).target(pos_closed.x + child_offset.x, pos_closed.y + child_offset.y).
							start(manager).ease(equ).setCallback(callback);
				}
				else
				{				
					// set open
					TweenEquation equ = TweenEquations.easeOutSine;

					((UIElement) child).visible = true;
					
					TweenCallback callback = new TweenCallback()
					{
						@Override
						public void onEvent(int type, BaseTween<?> source) 
						{
							open = true;

							// Sets x/y based on open/close variable
							SetOpen(open);

							disabled = false;
						}	
					};
					
					Tween.to(this, 3, .5f).target(pos_open.x, pos_open.y).
							ease(equ).start(manager);

					Tween.to(child, 3, .5f).target(pos_open.x + child_offset.x, 
							pos_open.y + child_offset.y).start(manager).ease(equ).
							setCallback(callback);
				}
			}
		}
		
		// Set tab visible if child UIElement is closed
		if(!((UIElement) child).visible)
			visible = true;
		
	}
	
	@Override
	public void Render(SpriteBatch batcher, float deltaTime, float x_parent, float y_parent, CameraAdvanced cam)
	{	
		if(!visible) 
			return;

        // This replaces the base render, so the drawing below handles the texture orientation.
        float x_new = x + x_parent;
        float y_new = y + y_parent;
		
        if(tex != null)
        {
        	batcher.setColor(color);
        	if(color_down != null && down && enabled)
        		batcher.setColor(color_down);
        	
            if(down_scaled_rect != null && down && enabled)
            	batcher.draw(tex, x_new + down_scaled_rect.x, y_new + down_scaled_rect.y, down_scaled_rect.width, down_scaled_rect.height);            
            else
            {                
            	if(orientation == Orientation.UP)
                	batcher.draw(tex, x_new,y_new, width, height); 
                else if(orientation == Orientation.DOWN)
                    batcher.draw(tex, x_new, y_new+height, width, -height);
                else if(orientation == Orientation.LEFT)
                {
                	float origin = 0.f; 
                	// Drawn with width and height swapped and rotated 90 degrees about the
                	// bottom-left corner. Shifting by width puts the result back inside the box.
                	batcher.draw(tex, x_new + width, y_new, origin, origin, height, width, 1, 1, 90);
                }
                else if(orientation == Orientation.RIGHT)
                {
                    float origin = 0.f; 
                    // Rotating -90 degrees puts the image below the origin, so it is shifted up by
                    // height.
                    batcher.draw(tex, x_new, y_new + height, origin, origin, height, width, 1, 1, -90);
                }
            }
        }
        
        // Resets the tint so the icon and children are not tinted by color or color_down.
        batcher.setColor(1,1,1,1);
 
		// render icon
		if(icon != null)
		{
			batcher.setColor(color_icon);
			// A null icon_orientation means the icon follows the tab's orientation. UP and DOWN
			// draw no icon.
			if(icon_orientation == null)
			{
				// Normal UIElement; The icon is oriented according to the UIElement's
				// orientation. Only sideways orientations draw the icon.
				if(orientation != Orientation.UP && orientation != Orientation.DOWN)
				{
					if(orientation == Orientation.LEFT)
					{
						float origin = 0.f;
						// UIElement is facing to the left of the picture.
						batcher.draw(icon, x + x_parent + icon_rect.x + icon_rect.height,
								y + y_parent + icon_rect.y, origin, origin, icon_rect.width, 
								icon_rect.height, 1, 1, 90);						
					}
					else if(orientation == Orientation.RIGHT)
					{
						float origin = 0.f;
						batcher.draw(icon, x + x_parent + icon_rect.x, 
								y + y_parent + icon_rect.y + icon_rect.width, origin, origin,
								icon_rect.width, icon_rect.height, 1, 1, -90);	
					}
				}
			}
			else
			{
				// icon orientation is different from the UIElement orientation.
				// Only sideways orientations draw the icon.
				if(icon_orientation != Orientation.UP && icon_orientation != Orientation.DOWN)
				{
					if(icon_orientation == Orientation.LEFT)
					{
						float origin = 0.f;
						// UIElement is facing to the left of the picture.
						batcher.draw(icon, x + x_parent + icon_rect.x + icon_rect.height,
								y + y_parent + icon_rect.y, origin, origin, icon_rect.width, 
								icon_rect.height, 1, 1, 90);						
					}
					else if(icon_orientation == Orientation.RIGHT)
					{
						float origin = 0.f;
						batcher.draw(icon, x + x_parent + icon_rect.x, 
								y + y_parent + icon_rect.y + icon_rect.width, origin, origin,
								icon_rect.width, icon_rect.height, 1, 1, -90);	
					}
				}
			}
			batcher.setColor(Color.WHITE);
		}
		
        // Children are drawn last, over the icon, relative to this tab's position.
        for(int i = 0; i < elements.size(); ++i)
        {
            elements.get(i).Render(batcher, deltaTime, x_new, y_new, cam);
        }		
	}
}
