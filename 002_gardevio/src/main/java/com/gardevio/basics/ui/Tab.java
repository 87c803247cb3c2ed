package com.gardevio.basics.ui;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquation;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/*
 * A tab that when clicked will hide its child.
 * If it is already hidden, will show it.
 * The child is a separate UIElement that slides along with the tab.
 */
public class Tab extends UIElement {

	public UIElement child;
	public Boolean open = true;
	public Vector2 pos_open;
	public Vector2 offset_closed;
	public Vector2 pos_closed;
	
	TweenManager manager;
	
	public TextureRegion icon;
	Rectangle2 icon_rect;
	public float icon_scale = .5f;
	
	public Tab()
	{
	}
	
	public Tab(Rectangle rect)
	{
		super(rect);
	}
	
	public Tab(float x, float y, float width, float height)
	{
		super(x,y,width,height);
	}
	
	public Tab(float x, float y, float width, float height, TextureRegion tex,
			float x_offset, float y_offset)
	{
		super(x,y,width,height,tex);
		
		moveable = false;
		
		pos_open = new Vector2(x,y);
		offset_closed = new Vector2(x_offset, y_offset);
		// The closed position is the open position plus offset_closed. The child moves by the same
		// offset.
		pos_closed = new Vector2(x+x_offset, y+y_offset);
		
		// initialize tween manager
		manager = new TweenManager();
		Tween.registerAccessor(Rectangle2.class, new Rectangle2.Rectangle2TweenAccessor());
	}
	
	public void SetIcon(TextureRegion icon)
	{
		this.icon = icon;
		
		// Calculate scaled icon width/height to center icon.
		float height_icon = height*icon_scale;
		// Keeps the icon's aspect ratio at icon_scale of the tab height. Example: tab height 40
		// and a 16x32 region give height 20, scale 0.625 and width 10.
		float scale = height_icon/icon.getRegionHeight();
		float width_icon = icon.getRegionWidth()*scale;
		icon_rect = new Rectangle2(width*.5f - width_icon*.5f, 
				height*.5f - height_icon*.5f, width_icon, height_icon);		
	}
	
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime,
			float x_parent, float y_parent)
	{
		// Call update on super class to update child UIElements and check
		// for any UIElements clicked.
		super.Update(keyboard, cam, deltaTime, x_parent, y_parent);
		
		// Finished tweens leave the manager here, so the size check below sees only running
		// slides.
		manager.update(deltaTime);
		
		TweenEquation equ = TweenEquations.easeOutExpo;
		
		// Clicks are ignored while a slide runs, so opening and closing cannot overlap.
		if(manager.size() == 0 && Clicked())
		{
			open = !open;
			
			if(!open)
			{
				// hide tab
				TweenCallback callback = new TweenCallback()
				{
					@Override
					public void onEvent(int type, BaseTween<?> source) 
					{
						// Set child invisible since it's closed
						((UIElement) child).visible = false;
					}	
					
				};
				Tween.to(this, 3, 1.f).target(pos_closed.x, pos_closed.y).ease(equ).start(manager);				
				// The child's target is taken from its current position. The child is hidden only
				// when its slide ends.
				Tween.to(child, 3, 1.f).target(child.x + offset_closed.x, child.y + offset_closed.y).start(manager).ease(equ).setCallback(callback);
				
			}
			else
			{
				// show tab
				Tween.to(this, 3, 1.f).target(pos_open.x, pos_open.y).ease(equ).start(manager);
				// The child is shown at once, so it can be seen sliding back in.
				Tween.to(child, 3, 1.f).target(child.x - offset_closed.x, child.y - offset_closed.y).start(manager).ease(equ);		
				((UIElement) child).visible = true;
			}
		}
	}
	
	@Override
	public void Render(SpriteBatch batcher, float deltaTime, float x_parent,
			float y_parent, CameraAdvanced cam)
	{
		super.Render(batcher, deltaTime, x_parent, y_parent, cam);	

		// render icon
		if(icon != null)
		{
			if(open)
			{
				// render normal
				batcher.draw(icon, x + x_parent + icon_rect.x, 
						y + y_parent + icon_rect.y, icon_rect.width, icon_rect.height);				
			}
			else
			{
				// render upside down
				batcher.draw(icon, x + x_parent + icon_rect.x,
						y + y_parent + icon_rect.y + icon_rect.height, icon_rect.width, -icon_rect.height);
			}
		}
	}
}
