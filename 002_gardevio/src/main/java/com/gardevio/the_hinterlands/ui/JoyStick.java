/*
 * Provides a circular on-screen joystick: a background disc, a movable inner knob and an icon
 * centred on the knob. Its x and y mark the centre of the disc, so drawing starts at x_bitmap and
 * y_bitmap, one radius back. Geometry is derived from width in the constructor, ChangeSize and
 * Resize. While pressed, Update moves the knob to the touch point, clamped to the rim. It turns
 * the knob offset into x_joystick and y_joystick, which UpdateDirection reduces to four flags read
 * by Left, Right, Up and Down. When released, the knob recentres and every flag clears.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.ui.UIElement;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;

public class JoyStick extends UIElement {

	/**
	 * Knob radius as a share of the outer radius; it is read only when geometry is rebuilt, so a
	 * change takes effect on the next ChangeSize or Resize.
	 */
	public float inner_percent = 0.5f;
	
	public float radius;
	public float inner_radius;
	public float inner_diameter;
	public Rectangle inner_circle;
	public Rectangle inner_circle_icon;
	
	/**
	 * Knob deflection divided by the outer radius, from -1 to 1 on each axis, because the knob
	 * centre is never placed beyond the rim; 0 means centred.
	 */
	public float x_joystick = 0;
	public float y_joystick = 0;
	
	public float x_bitmap;
	public float y_bitmap;
	
	public TextureRegion tex_inner;
	public TextureRegion tex_inner_icon;
	
	boolean left_down = false;
	boolean right_down = false;
	boolean up_down = false;
	boolean down_down = false;
	
	/**
	 * These are static, so changing them affects every joystick. The vertical dead zone is larger,
	 * so up and down need a stronger push than left and right.
	 */
	public static float dead_zone_x = 0.2f;
	public static float dead_zone_y = 0.7f;
	
	public static float max_out_to_1_x = 0.7f;
	
	/**
	 * Alpha of the white tint used while the stick is not pressed, which draws it translucent at
	 * rest.
	 */
	public float alpha_up = 0.3f;
	
	
	//--------------------------------------------------------------------------------------
	// Function:    JoyStick Constructor
	//
	// Description: Constructor function for the JoyStick class
	//--------------------------------------------------------------------------------------
	public JoyStick () {
		
	}
	
	//--------------------------------------------------------------------------------------
	// Function:    JoyStick Constructor
	//
	// Description: Constructor function for the JoyStick class
	//--------------------------------------------------------------------------------------
	public JoyStick (Rectangle rect) {
		super (rect);
	}
	
	
	public JoyStick (float x, float y, float width, float height, TextureRegion bg, TextureRegion tex_inner, TextureRegion tex_inner_icon) {
		super (x, y, width, height);

		// Example: width 100 at centre (200, 200) gives radius 50, drawing from (150, 150), knob
		// radius 25 and knob diameter 50.
		this.radius = width / 2;

		this.x_bitmap = x - radius;
		this.y_bitmap = y - radius;
		
		this.inner_radius = radius * this.inner_percent;
		this.inner_diameter = this.inner_radius * 2;
		
		this.inner_circle = new Rectangle(x - this.inner_radius, y - this.inner_radius, this.inner_radius * 2, this.inner_radius * 2);
	
	
		// With knob radius 25, the icon rectangle is offset 25 - 17.5 = 7.5 from the knob's corner
		// and is 35 square, which centres it in the 50-wide knob.
		float icon_scale = 0.7f;
		
		//calculate the region of the little icon inside the inner circle
		this.inner_circle_icon = new Rectangle(this.inner_radius - (this.inner_radius * icon_scale), this.inner_radius - (this.inner_radius * icon_scale) ,
				(this.inner_radius * 2) * icon_scale, (this.inner_radius * 2) * icon_scale);
		
		this.tex = bg;
		
		this.tex_inner = tex_inner;
		this.tex_inner_icon = tex_inner_icon;
		
		this.color = new Color(1.0f, 1.0f, 1.0f, alpha_up);
	}
	
	
	/**
	 * Rebuilds the same derived geometry as the full constructor for a new centre and size, and
	 * puts the knob back at the centre.
	 */
	public void ChangeSize (float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		
		this.width = width;
		this.height = height;

		this.radius = width / 2;

		this.x_bitmap = x - radius;
		this.y_bitmap = y - radius;
		
		this.inner_radius = radius * this.inner_percent;
		this.inner_diameter = this.inner_radius * 2;
		
		this.inner_circle = new Rectangle(x - this.inner_radius, y - this.inner_radius, this.inner_radius * 2, this.inner_radius * 2);
	
	
		float icon_scale = 0.7f;
		
		//calculate the region of the little icon inside the inner circle
		this.inner_circle_icon = new Rectangle(this.inner_radius - (this.inner_radius * icon_scale), this.inner_radius - (this.inner_radius * icon_scale) ,
				(this.inner_radius * 2) * icon_scale, (this.inner_radius * 2) * icon_scale);
	}
	
	//--------------------------------------------------------------------------------------
	// Function:    JoyStick Constructor
	//
	// Description: Constructor function for the JoyStick class
	//--------------------------------------------------------------------------------------
	public JoyStick (float x, float y, float width, float height) {
		super (x, y, width, height);
		
		this.radius = width / 2;
		this.inner_radius = this.radius * this.inner_percent;
		this.inner_circle = new Rectangle(x - this.inner_radius, y - this.inner_radius, this.inner_radius * 2, this.inner_radius * 2);
	
		this.color = new Color(1.0f, 1.0f, 1.0f, alpha_up);
	}
	
	//--------------------------------------------------------------------------------------
	// Function:    JoyStick Constructor
	//
	// Description: Constructor function for the JoyStick class
	//--------------------------------------------------------------------------------------
	public JoyStick (float x, float y, TextureRegion tex) {
		super (x, y, tex);

	}
	
	@Override
	public void Resize () {
		
		this.radius = width / 2;

		this.x_bitmap = x - radius;
		this.y_bitmap = y - radius;
		
		this.inner_radius = radius * this.inner_percent;
		this.inner_diameter = this.inner_radius * 2;
		
		this.inner_circle = new Rectangle(x - this.inner_radius, y - this.inner_radius, this.inner_radius * 2, this.inner_radius * 2);
		
	}

	@Override
	public void Render (SpriteBatch batcher, float deltaTime, float x_parent, float y_parent, CameraAdvanced cam) {
		
		if (this.visible && !this.disabled) {
			
			// While pressed, the batch keeps its current colour, so the stick is drawn at whatever
			// alpha the batch already has instead of the translucent rest tint.
			if (!this.down) {
				batcher.setColor(this.color);
			}
			
			//render the background of the joystick
			batcher.draw(tex, x_bitmap, y_bitmap, width, height);
			batcher.draw(tex_inner, inner_circle.x, inner_circle.y, inner_diameter, inner_diameter);
			
			// The icon rectangle holds an offset from the knob's corner, so the icon follows the
			// knob as it moves.
			batcher.draw(tex_inner_icon, inner_circle.x + inner_circle_icon.x, inner_circle.y + inner_circle_icon.y, inner_circle_icon.width, inner_circle_icon.height);
			
			// Reset so that later draws on the shared batch are not tinted.
			batcher.setColor(1.0f, 1.0f, 1.0f, 1.0f);
		}
	}

	

	//--------------------------------------------------------------------------------------
	// Function:    RenderDebug
	//
	// Description: Draws the outer and inner circles of the joystick as debug shapes
	//--------------------------------------------------------------------------------------
	public void RenderDebug (ShapeRenderer shape_renderer) {
		shape_renderer.setColor(0.0f, 0.0f, 0.0f, 0.5f);
		// The outer circle is drawn around x and y directly, since they are the centre and not a
		// corner.
		shape_renderer.circle(x, y, radius);
		
		shape_renderer.setColor(1.0f, 1.0f, 1.0f, 0.5f);
		shape_renderer.circle(inner_circle.x  + inner_radius, inner_circle.y  + inner_radius, inner_radius);
	}
	
	//--------------------------------------------------------------------------------------
	// Function:    Contains
	//
	// Description: returns true if the coordinates xy lie within the joystick's circle
	//--------------------------------------------------------------------------------------
	@Override
	public boolean contains(float x1, float y1) {
		
		// The test is against the disc, not the bounding rectangle; a point exactly on the rim
		// counts as outside because the comparison is strict.
		float distance = (float) Math.sqrt((this.x - x1) * (this.x - x1) + (this.y - y1) * (this.y - y1));
		
		Boolean ans = false;
	
		if (distance < this.radius) ans = true;
		
		return ans;
		
	}
	
	//--------------------------------------------------------------------------------------
	// Function:    update
	//
	// Description: Updates the JoyStick's position and direction and responds to touchEvents
	//--------------------------------------------------------------------------------------
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent) {
		
		// The base update runs first, so down and the finger state are current before the knob is
		// moved.
		super.Update(keyboard, cam, deltaTime, x_parent, y_parent);
		
		if (this.visible && !this.disabled) {
		
			
			if (this.down) {
				
				int finger_num = this.GetFirstFingerDown();
				
				//convert the touchpoint, offset to parent container position
				float touchPoint_x = cam.GetTouchPointX(finger_num) - x_parent;
				float touchPoint_y = cam.GetTouchPointY(finger_num) - y_parent;
				
				float x1 = touchPoint_x;
				float y1 = touchPoint_y;
	
				Boolean ans = false;
				
				float distance = (float) Math.sqrt((this.x - x1) * (this.x - x1) + (this.y - y1) * (this.y - y1));
			
				//check if the point in question lies within the radius of the circle
				//if so, we have a collision
				if (distance < this.radius) ans = true;
				
				
				// A touch inside the disc records its finger as held by this stick.
				if (ans) {
					this.down = true;
					this.finger_nums[finger_num] = true;
				}
				
				// The knob follows whenever the stick is down, so a finger dragged past the rim
				// still steers, with the knob pinned to the edge.
				if (this.down) {
					
					//if the finger is inside the outer circle, set the little circle to track it
					if (distance < this.radius) {
						this.inner_circle.x = x1 - this.inner_radius;
						this.inner_circle.y = y1 - this.inner_radius;
					} else {
						//if the finger is outside the outer circle, find the closest point on the circle
						float angle = (float) Math.atan2(x1 - x, y1 - y);
						
						this.inner_circle.x = (float)(x - this.inner_radius + (this.radius * Math.sin(angle)));
						this.inner_circle.y = (float)(y - this.inner_radius + (this.radius * Math.cos(angle)));
					}
					
					
					// The knob's centre offset is divided by the radius; in the example above, 50
					// / 50 gives x_joystick = 1.
					this.x_joystick = (this.inner_circle.x - x + this.inner_radius) / this.radius;
					this.y_joystick = (this.inner_circle.y - y + this.inner_radius) / this.radius;
				}
				
				
				UpdateDirection(touchPoint_x, touchPoint_y);
			} else {
				// On release, every flag clears and the knob returns to the centre, so the axes
				// read 0 until the next press.
				this.left_down = false;
				this.right_down = false;
				this.up_down = false;
				this.down_down = false;
				
				this.inner_circle.x = x - this.inner_radius;
				this.inner_circle.y = y - this.inner_radius;
				
				this.x_joystick = 0;
				this.y_joystick = 0;
			}
			
		}
	}
	
	/**
	 * Recomputes all four flags from the axes Update just stored; the touch coordinates passed in
	 * are not read.
	 */
	void UpdateDirection (float touchPoint_x, float touchPoint_y) {
		
		left_down = false;
		right_down = false;
		up_down = false;
		down_down = false;
			
		//set X direction
		if (this.x_joystick < -JoyStick.dead_zone_x) {
			left_down = true;
		} else if (this.x_joystick > JoyStick.dead_zone_x) {
			right_down = true;
		}

		//set Y direction
		if (this.y_joystick < -JoyStick.dead_zone_y) {
			down_down = true;
		} else if (this.y_joystick > JoyStick.dead_zone_y) {
			up_down = true;
		}
	}
	
	public Boolean Left () {
		return this.left_down;
	}
	
	public Boolean Right () {
		return this.right_down;
	}
	
	public Boolean Up () {
		return this.up_down;
	}
	
	public Boolean Down () {
		return this.down_down;
	}
	
	
}
