/*
 * A header element whose expandable children slide out below it with a quarter-second tween on
 * their y position and slide back to y 0 to hide. AddExpandableElements records each child's open
 * position. Open and Close start tweens on a TweenManager that Update advances each frame, and a
 * completion callback hides a child once its close tween ends. GetHeight and GetY report the
 * extent including the children, and Update flags dims_changed while tweens move them. Render
 * draws the children, the element's texture and its text, while RenderText is left empty.
 */
package com.gardevio.basics.ui;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

import java.util.ArrayList;

public class ExpandableElement extends UIElement {
	
	/**
	 * Children that expand; open_pos holds each one's open y at the same index.
	 */
	ArrayList<UIElement>			elements_expandable;
	public Boolean					open				= false;
	ArrayList<Float>				open_pos;
	public float					padding				= 0;
	
	TweenManager 					manager;
	TweenCallback 					tween_callback;
	
	public float					total_height		= 0;
	
	public ExpandableElement()
	{
		
	}
	
	public ExpandableElement(Rectangle rect)	{
		super(rect);
	}
	
	public ExpandableElement(float x,float y,float width,float height)	{
			super(x,y,width,height);
	}
	
	public ExpandableElement(float x, float y, float width, float height, TextureRegion tex)	{
			super(x,y,width,height,tex);
	}
	
	public ExpandableElement(float x, float y, float width, float height, NinePatch nine_patch)	{
			super(x,y,width,height,nine_patch);
	}
	
	public ExpandableElement(float x, float y, TextureRegion tex)	{
			super(x,y,tex);
	}
	
	@Override
	public void BasicSetup()
	{
		super.BasicSetup();
		
		elements_expandable = new ArrayList<UIElement>();
		open_pos = new ArrayList<Float>();
		manager = new TweenManager();
		// Registers Rectangle2's accessor with the tween engine; Open and Close start their tweens
		// through Tween.to.
		Tween.registerAccessor(Rectangle2.class, new Rectangle2.Rectangle2TweenAccessor());
		// Hides the child stored as the tween's user data when a close tween completes; open
		// tweens carry no callback.
		tween_callback = new TweenCallback()
		{
			@Override
			public void onEvent(int eventType, BaseTween<?> source)
			{
				if (eventType == TweenCallback.COMPLETE)
				{
					UIElement element = (UIElement)(source).getUserData();
					element.visible = false;
		        }
		    }
		};
		
		total_height = height;
		type = 2;
	}
	
	/**
	 * Each child's open y is the sum of -(height+padding) over it and all earlier children: with
	 * padding 5 and heights 20 then 30, they open at -25 and -60. While the element is closed, the
	 * new child is parked at y 0 and hidden.
	 */
	public void AddExpandableElements(UIElement element)
	{
		super.add(element);
		
		float y_element = -(element.height+padding);
		
		for (int i = 0; i<elements_expandable.size(); i++)
			y_element += -(elements_expandable.get(i).height+padding);
		
		element.y = y_element;
		elements_expandable.add(element);
		
		open_pos.add(y_element);
			
		{
			if (!open)
			{
				element.y = 0;
				element.visible = false;
			}
		}
	}
	
	@Override
	public void Render(SpriteBatch batcher, float deltaTime, float x_parent, float y_parent, CameraAdvanced cam)
	{
		if (!visible)
			return;
		
		if (camera_custom != null)
			batcher.setProjectionMatrix(camera_custom.camera.combined);
		
		float x_new = x + x_parent;
		float y_new = y + y_parent;
		
		// Children are drawn first, so the element's own texture covers any child still near y 0
		// during a tween.
		for (int i = 0; i<elements.size(); i++)
		{		
			elements.get(i).Render( batcher,  deltaTime,  x_new,  y_new, cam);
			elements.get(i).RenderText(batcher, deltaTime, x_new, y_new, cam);
		}
		
		if (selected_ui != null)
			selected_ui.visible = selected;
		
		if (tex != null)
		{
			batcher.setColor(color);
			
			if (color_down != null)
				if (down && enabled)
					batcher.setColor(color_down);
			
			if (down_scaled_rect != null && down && enabled)
			{
				batcher.draw(tex, x_new + down_scaled_rect.x, y_new + down_scaled_rect.y, down_scaled_rect.width, down_scaled_rect.height);
			}
			else
			{
				if (rotates)
					batcher.draw(tex, x_new, y_new, originX, originY, width, height, 1, 1, angle);
				else
				{
				
					// DOWN flips the region with a negative height; LEFT and RIGHT rotate it by 90
					// and -90 degrees with width and height swapped. The nine-patch branch below
					// draws LEFT and RIGHT unrotated.
					if (orientation == Orientation.UP)
						batcher.draw(tex, x_new, y_new, width,height);
					else if (orientation == Orientation.DOWN)
						batcher.draw(tex, x_new, y_new + height, width, -height);
					else if (orientation == Orientation.LEFT)
						batcher.draw(tex, x_new + width, y_new, 0, 0, height,width, 1,1, 90);
					else if (orientation == Orientation.RIGHT)
						batcher.draw(tex, x_new, y_new + height, 0, 0, height, width, 1, 1, -90);
				}
			}
		}
		
		if (nine_patch != null)
		{
			batcher.setColor(color);
			
			if (color_down != null)
				if (down && enabled)
					batcher.setColor(color_down);
			
			if (down_scaled_rect != null && down && enabled)
			{
				nine_patch.draw(batcher, x_new + down_scaled_rect.x, y_new + down_scaled_rect.y, down_scaled_rect.width, down_scaled_rect.height);				
			}
			else
			{
				if (orientation == Orientation.UP)
					nine_patch.draw(batcher, x_new, y_new, width, height);
				else if (orientation == Orientation.DOWN)
					nine_patch.draw(batcher, x_new, y_new + height, width, -height);
				else if (orientation == Orientation.LEFT)
					nine_patch.draw(batcher, x_new, y_new, width,height);
				else if (orientation == Orientation.RIGHT)
					nine_patch.draw(batcher, x_new, y_new, width,height);
			}
		}
		
		batcher.setColor(1,1,1,1);
		
		// Restores the shared camera's projection after drawing with a custom one.
		if (camera_custom != null)
			batcher.setProjectionMatrix(cam.camera.combined);
		
		if (!visible)
			return;
			
		x_new = x + x_parent;
		y_new = y + y_parent;
			
		if (textfield != null)
		{
				if (color_text_down != null)
				{
					if (down)
					{
						textfield.color = color_text_down;
							
						if (down_scaled_rect != null && enabled)
						{
							// Multiplies the font scale by down_scale for one draw, then restores
							// the stored scale.
							float font_scale = textfield.font_scale;
							textfield.font_scale *= down_scale;
							
							LOG.d("font scaled when down!!!");
								
							textfield.RenderText(batcher, deltaTime, x_new + down_offset_x, y_new + down_offset_y, cam);
							
							textfield.font_scale = font_scale;
						}
						else
							textfield.RenderText(batcher, deltaTime, x_new + down_offset_x, y_new + down_offset_y, cam);
					}
					else
					{
						textfield.color = color_text;
						textfield.RenderText(batcher, deltaTime, x_new, y_new, cam);
					}
				}
				else	//scale font then render it
				{
					if (down_scaled_rect != null && enabled && down)
					{
						float font_scale = textfield.font_scale;
						textfield.font_scale *= down_scale;
												
						textfield.RenderText(batcher, deltaTime, x_new, y_new, cam);
						
						textfield.font_scale = font_scale;
					}
					else
						textfield.RenderText(batcher, deltaTime, x_new, y_new, cam);
				}
		}
	}
	
	//NOTE: will always render the base text, use setText in Update()
	@Override
	public void RenderText(SpriteBatch batcher, float deltaTime, float x_parent, float y_parent, CameraAdvanced cam) {
			
	}
	
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent)
	{
		super.Update(keyboard, cam, deltaTime, x_parent, y_parent);
		
		manager.update(deltaTime);
		
		dims_changed = false;
		
		// While any tween runs, the last child's y gives the expanded height: with a header 40
		// high and the last child at -60, it is 100. dims_changed is reset every frame and set
		// only when that height moves.
		if (manager.getRunningTweensCount() != 0)
		{
			float total_height_new = height-elements_expandable.get(elements_expandable.size()-1).y;
			if (total_height_new != total_height)
				dims_changed = true;
			
			total_height = total_height_new;
		}
	}
	
	/**
	 * Toggles open and starts the matching tween.
	 */
	public void OnClicked()
	{
		open = !open;
		
		if (open)
			Open();
		else
			Close();
	}
	
	public void Open()
	{
		open = true;
		
		for (int i = 0; i<elements_expandable.size(); i++)
		{
			{
				// Kills a running close tween first, so its completion callback cannot hide the
				// child after it reopens.
				manager.killTarget(elements_expandable.get(i));
				elements_expandable.get(i).visible = true;
				// tween type 2 animates the y position
				Tween.to(elements_expandable.get(i), 2, 0.25f).target(open_pos.get(i)).start(manager);
			}		
		}
	}
	
	public void Close()
	{
		open = false;
		
		for (int i = 0; i<elements_expandable.size(); i++)
		{
			{
				{
					// Tweens y back to 0; the child is hidden only when the tween completes.
					Tween.to(elements_expandable.get(i), 2, 0.25f).target(0).start(manager).setUserData(elements_expandable.get(i)).setCallback(tween_callback);
				}
			}
		}
	}
	
	/**
	 * Skips tweening: hides every child and puts it at y 0 at once.
	 */
	public void CloseQuick()
	{
		open = false;
		
		for (int i = 0; i<elements_expandable.size(); i++)
		{
			{
				elements_expandable.get(i).visible = false;
				elements_expandable.get(i).y = 0;
			}
		}
	}
	
	
	/**
	 * The last child's current y, zero or negative, extends the height downward, so the value
	 * follows the tween.
	 */
	@Override
	public float GetHeight()
	{
		float height_temp = height;
		
		if (elements_expandable.size() > 0)
			height_temp = height - elements_expandable.get(elements_expandable.size()-1).y;
		
		return height_temp;
	}
	
	/**
	 * Lowers the reported bottom by the same amount, so GetY plus GetHeight stays at the header's
	 * top.
	 */
	@Override
	public float GetY()
	{
		float temp_y = y;
		
		if (elements_expandable.size() > 0)
			temp_y = y + elements_expandable.get(elements_expandable.size()-1).y;
		
		return temp_y;
	}

}
