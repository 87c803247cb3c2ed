/*
 * Extends the libGDX rectangle with per-finger touch tracking, a click flag that callers poll,
 * overlap and containment tests, wrap-around checks against WorldNew.WIDTH_PX, a collision
 * resolver and a tween accessor for position. Input flows MouseDown, then MouseUp on the same
 * finger, which sets clicked only if the press began and ended inside the bounds. Game code then
 * polls Clicked, which by default reads the click and clears it. The down, clicked and finger_nums
 * fields are shared by the mouse methods and by SetDown, SetUp, SetClicked and ResetMouse, so any
 * of them changes what the next MouseUp or Clicked sees.
 */
package com.gardevio.basics.ui;

import aurelienribon.tweenengine.TweenAccessor;

import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class Rectangle2 extends Rectangle {
	
		public int id_int_rects = 0;
	    public short id_short_rects = 0;
		public Boolean down = false;
	    public Boolean clicked = false;
	    
	    public Boolean visible = true;
	    
	    /**
	     * One slot per finger index; methods taking a finger_num index this array with it, so
	     * values outside 0 to 9 throw ArrayIndexOutOfBoundsException, apart from the -1 that
	     * MouseUp returns early on.
	     */
	    public Boolean[] finger_nums = {false, false, false, false, false, false, false, false, false, false};
	    /**
	     * Holds the finger of the latest press inside the bounds, or -1 after a release; with
	     * several fingers down it shows only the most recent.
	     */
	    public int finger_num_down_if_only_one = -1;
	    
	    public void FingerNumSetAllFalse () {
	    	for (int i = 0; i < finger_nums.length; i++) {
	    		finger_nums[i] = false;
	    	}
	    }
	    
	    public void FingerNumSetAllTrue () {
	    	for (int i = 0; i < finger_nums.length; i++) {
	    		finger_nums[i] = true;
	    	}
	    }
	    
	    /**
	     * Returns the lowest finger marked down, or -1 when none is; slots 3 and 5 set gives 3.
	     */
	    public int GetFirstFingerDown () {
	    	int num = -1;
	    	for (int i = 0; i < finger_nums.length; i++) {
	    		if (finger_nums[i] == true) {
	    			num = i;
	    			break;
	    		}
	    	}
	    	
	    	return num;
	    }
	    
	    /**
	     * When true, the no-argument Clicked clears the flag as it reads it, so each click is
	     * reported once.
	     */
	    public Boolean click_auto_reset = true;
	    
	    public Boolean enabled = true;
	    
	    public float CenterX () {
	    	return this.x + this.width * 0.5f;
	    }
	    
	    public float CenterY () {
	    	return this.y + this.height * 0.5f;
	    }
	    
	    /**
	     * Returns the value from before the reset, so the caller still sees the click this call
	     * clears.
	     */
	    public Boolean Clicked () {
	    	Boolean answer = this.clicked;
	    	if (this.clicked) {
	    		LOG.d("Rectangle checked, and clicked was found to be true " + clicked);
	    	}
		    if (click_auto_reset) {
		    	this.clicked = false;
		    }
		    return answer;
	    }
	    
	    public Boolean Clicked (Boolean reset) {
	    	Boolean answer = this.clicked;
		    if (reset) {
		    	this.clicked = false;
		    }
		    return answer;
	    }
	
	    public void MouseDown (float x, float y) {
	    	MouseDown (x, y, 0);
	    }
	    
	    public void MouseUp (float x, float y) {
	    	MouseUp (x, y, 0);
	    }
	    
		/**
		 * A press on a hidden rectangle or outside the bounds changes nothing; a press inside
		 * marks both the rectangle and that finger as down.
		 */
		public void MouseDown (float x, float y, int finger_num) {
	    	if (visible == false) {
	    		return ;
	    	}
	    	if (contains(x, y) ) { 
	    	 	finger_num_down_if_only_one = finger_num;
	    		down = true;
	    		finger_nums[finger_num] = true;
	    	}
	    }
	    
	    public void MouseUp (float x, float y, int finger_num) {
	    	// Ignores releases from fingers that never pressed here, so a finger that pressed
	    	// elsewhere and slid in can't click.
	    	if (visible == false || finger_num == -1 || finger_nums[finger_num] == false) {
	    		return ;
	    	}
	    	// A click needs down still set and the release point inside; releasing outside just
	    	// cancels the press.
	    	if (down) {
	    		if (contains(x,y)) {
	    			clicked = true;
	    		}
	    	}
	    	// Clears down for the whole rectangle even if another finger is still marked in
	    	// finger_nums.
	    	down = false;
	    	finger_nums[finger_num] = false;
	    	finger_num_down_if_only_one = -1;
	    }
	    
	    public void SetDown (int finger_num) {
	    	down = true;
	    	finger_nums[finger_num] = true;
	    	finger_num_down_if_only_one = finger_num;
	    }
	    
	    public void SetUp (int finger_num) {
	    	down = false;
	    	finger_nums[finger_num] = false;
	    	finger_num_down_if_only_one =  -1;
	    }
	    
	    /**
	     * Leaves the finger flagged in finger_nums, so a later MouseUp from it still passes the
	     * early-return check.
	     */
	    public void SetClicked (int finger_num) {
	    	clicked = true;
	    	finger_nums[finger_num] = true;
	    }
	    
	    /**
	     * Acts only if this finger is recorded as down; unlike SetUp it also drops a pending click
	     * and leaves finger_num_down_if_only_one as it is.
	     */
	    public void ResetMouse (int finger_num) {
	    	if (finger_nums[finger_num]) {
	    		LOG.d("Rectangle2: mouse up with finger num: " + finger_num);
	    		down = false;
	    		clicked = false;
	    		finger_nums[finger_num] = false;
	    	}
	    }
	
	    public Rectangle2 () {
	        super (0, 0, 0, 0);
	    }
	    
	    public Rectangle2 (Rectangle rect) {
	    	super(rect);
	    }

	    public Rectangle2 (float x, float y, float width, float height) {
	        super (x, y, width, height);
	    }
	    
	    public void Set (float x, float y, float width, float height) {
	    	this.x = x;
	    	this.y = y;
	    	this.width = width;
	    	this.height = height;
	    }
	    
	    /**
	     * Exact float comparison of all four fields; with its capital E it doesn't override
	     * Object.equals.
	     */
	    public Boolean Equals (Rectangle2 rect2) {
	    	if (this.x == rect2.x && this.y == rect2.y && this.width == rect2.width && this.height == rect2.height) {
	    		return true;
	    	} else {
	    		return false;
	    	}
	    }
	    
	    public Boolean EqualsPos (Rectangle2 rect2) {
	    	if (this.x == rect2.x && this.y == rect2.y) {
	    		return true;
	    	} else {
	    		return false;
	    	}
	    }
	    
	    /**
	     * Copies only the bounds; the target's touch and click state stays unchanged.
	     */
	    public void CopyTo (Rectangle2 rect2) {
	    	rect2.x = this.x;
	    	rect2.y = this.y;
	    	rect2.width = this.width;
	    	rect2.height = this.height;
	    	
	    }

	    /**
	     * Strict comparisons, so a point exactly on an edge isn't contained.
	     */
	    @Override
	    public boolean contains (Vector2 vec) {
	    	if (this.x < vec.x && this.x + this.width > vec.x && this.y < vec.y && this.y + this.height > vec.y) {
	    		return true;
	    	}
	    	return false;
	    }

	    /**
	     * True unless one rectangle lies wholly past an edge of the other; strict comparisons make
	     * touching edges count as overlap, so this x=0,width=10 against rectangle x=10 gives true.
	     */
	    public boolean OverlapsEither(Rectangle2 rectangle) {
	        return !(this.x > rectangle.x + rectangle.width || this.x + this.width < rectangle.x || this.y > rectangle.y + rectangle.height || this.y + this.height < rectangle.y || rectangle.x > this.x + this.width || rectangle.x + rectangle.width < this.x || rectangle.y > this.y + this.height || rectangle.y + rectangle.height < this.y);
	    }
	    
	    /**
	     * Tests only corners, each corner of rect inside this and then each corner of this inside
	     * rect, stopping at the first hit; two rectangles crossing like a plus sign give false.
	     * The first two probes truncate the point to int.
	     */
	    public boolean ContainsEither(Rectangle2 rect) {
	        Boolean contains = false;
	        if (this.contains( (int )rect.x, (int )rect.y)) {
	            contains = true;
	        }
	        else if (this.contains( (int )(rect.x + rect.width), (int )rect.y)) {
	            contains = true;
	        }
	        else if (this.contains( rect.x + rect.width, rect.y + rect.height)) {
	            contains = true;
	        }
	        else if (this.contains( rect.x, rect.y + rect.height)) {
	            contains = true;
	        }
	        else if (rect.contains (this.x, this.y)) {
	            contains = true;
	        }
	        else if (rect.contains (this.x + this.width, this.y)) {
	            contains = true;
	        }
	        else if (rect.contains (this.x + this.width, this.y + this.height)) {
	            contains = true;
	        }
	        else if (rect.contains (this.x, this.y + this.height)) {
	            contains = true;
	        }

	        return contains;
	    }
	    
	    //convenience overlap function
	    public boolean OverLapsAtAll (Rectangle2 rect) {
	        // Strict comparisons make edge contact no overlap, the opposite of OverlapsEither:
	        // this x=0,width=10 against rect x=10 gives false.
	        boolean ans = false;
	        if (this.x < rect.x + rect.width && this.x + this.width > rect.x && this.y < rect.y + rect.height && this.y + this.height > rect.y) {
	            ans = true;
	        }
	        return ans;
	    }
	    
	    /**
	     * Same test as OverlapsEither with rectangle shifted along x by x_offset; its y is not
	     * shifted.
	     */
	    public boolean OverlapsEitherXOffset(Rectangle2 rectangle, float x_offset) {
	        return !(this.x > rectangle.x + x_offset + rectangle.width || this.x + this.width < rectangle.x + x_offset || this.y > rectangle.y + rectangle.height || this.y + this.height < rectangle.y || rectangle.x + x_offset > this.x + this.width || rectangle.x + x_offset + rectangle.width < this.x || rectangle.y > this.y + this.height || rectangle.y + rectangle.height < this.y);
	    }

	    // compares center distances against the summed half sizes, with separate x offsets for both boxes
	    public boolean WithinRangeOnce (Rectangle2 rect, float offset_x, float offset_x_this, Boolean testing) {
	        // Offsets shift only x. With zero offsets, this x=0,width=10 and rect x=8,width=4 give
	        // x_dist 8+2-(0+5)=5, below the half-width sum 7, so x passes; y is tested the same
	        // way.
	        Boolean ans = false;
	        float rect_width_half = rect.width * 0.5f;
	        float width_half = width * 0.5f;
	        float rect_height_half = rect.height * 0.5f;
	        float height_half = height * 0.5f;

	        float widths_total_half = rect_width_half + width_half;
	        float heights_total_half = rect_height_half + height_half;

	        float x_dist = 0;
	        if (this.x + offset_x_this  < rect.x + offset_x) {
	            x_dist = rect.x + offset_x + rect_width_half - (this.x + offset_x_this  + width_half);
	        } else {
	            x_dist = this.x + offset_x_this + width_half - (rect.x + offset_x + rect_width_half);
	        }
	        float y_dist = 0;
	        if (this.y < rect.y) {
	            y_dist = rect.y + rect_height_half - (this.y + height_half);
	        } else {
	            y_dist = this.y + height_half - (rect.y + rect_height_half);
	        }

	        if (x_dist < widths_total_half && y_dist < heights_total_half) {
	            ans = true;
	        }

	        return ans;
	    }
	    
	    /**
	     * Plain test first; only on a miss is x wrapped by one world width and retested, so x=-5
	     * becomes WorldNew.WIDTH_PX-5.
	     */
	    public boolean ContainsOverBorder (float x, float y) {
	        Boolean answer = this.x < x && this.x + this.width > x && this.y < y && this.y + this.height > y;

	        if (!answer) {
	            // A point at exactly x=0 is moved up to WIDTH_PX and straight back by the next
	            // test, so it is retested unchanged.
	            if (x <= 0) {
	                x = x + WorldNew.WIDTH_PX;
	            }
	            if (x >= WorldNew.WIDTH_PX) {
	                x = x - WorldNew.WIDTH_PX;
	            }
	            float x_this = this.x;
	            float  y_this = this.y;
	            answer = x_this < x && x_this + this.width > x && this.y < y && this.y + this.height > y;

	        }

	        return answer;
	    }
	    
	    /**
	     * Wraps the point rather than the rectangle: x moves up by WIDTH_PX when the rectangle
	     * sticks out past the right edge and x is within one width of 0, down in the mirror case.
	     * With WIDTH_PX 1000, a rectangle at x=980,width=40 and point x=10 tests 1010, which lies
	     * inside.
	     */
	    public boolean ContainsOverBorder2(float x, float y)
	    {
	        Boolean contains_y = this.y < y && this.y + this.height > y;
	        Boolean answer = false;

	        if (this.x + this.width > WorldNew.WIDTH_PX && x < this.width) {
	            x += WorldNew.WIDTH_PX;
	        }
	        if (this.x < 0 && x > WorldNew.WIDTH_PX - width) {
	            x -= WorldNew.WIDTH_PX;
	        }

	        answer = this.x < x && this.x + this.width > x && contains_y;

	        return answer;
	    }
	    
	    public boolean ContainsOverBorder23 (Rectangle2 rect) {
	        
	        // Always throws; the message directs two-box checks to OverlapsEither.
	        throw new RuntimeException("Error: should check using OverlapsEither instead for 2 boxes overlapping- it works better");
	     }
	    
	    public void SetXY (float x, float y) {
	        this.x = x;
	        this.y = y;
	    }
	    
	    public void SetXY (Vector2 vec) {
	        this.x = vec.x;
	        this.y = vec.y;
	    }
	    
	    /**
	     * Copies only the bounds; touch, click and visibility fields start at their defaults.
	     */
	    public Rectangle2 Clone () {
	    	return (new Rectangle2(x, y, width, height));
	    }
		
		public void Resize () {
		}
		
		public static class RectPhysics {
			
			/**
			 * Each post-increment hands out the current value, so the constants run -128 through
			 * -124. The constructor compares them with ==, which matches because autoboxed Byte
			 * values all come from Byte's shared cache.
			 */
			public static Byte CURR_VALUE = -128;
			public static Byte COLLIS_NO_COLLIS = CURR_VALUE++ ;
		    public static Byte COLLIS_TOP = CURR_VALUE++;
		    public static Byte COLLIS_BOTTOM = CURR_VALUE++;
		    public static Byte COLLIS_LEFT =  CURR_VALUE++;
		    public static Byte COLLIS_RIGHT =  CURR_VALUE++;
		   
		    
		    /**
		     * Returns null when the rectangles don't overlap or only touch. Otherwise the axis
		     * with the smaller overlap is resolved, ties going to y. Rect1 at 0,0 and rect2 at
		     * 8,2, both 10x10, give diff_x 2 and diff_y 8; rect1's center 5 is left of 13, so
		     * COLLIS_RIGHT with intersect 8-10=-2.
		     */
		    public static RectPhysics CheckCollision (Rectangle2 rect1, Rectangle2 rect2) {
		        RectPhysics rect_physics = null;
		        
		        float rect1_half_width = rect1.width * 0.5f;
		        float rect2_half_width = rect2.width * 0.5f;
		        float rects_half_width = rect1_half_width + rect2_half_width;
		        float rect1_center_x = rect1.x + rect1_half_width;
		        float rect2_center_x = rect2.x +  rect2_half_width;
		        float distance_x = 0;
		        if (rect1_center_x  > rect2_center_x) {
		        	distance_x = rect1_center_x - rect2_center_x;
		        } else {
		        	distance_x = rect2_center_x - rect1_center_x;
		        }
		        
		        if (distance_x < rects_half_width) {
		        	float diff_x = rects_half_width - distance_x;
		        	float rect1_half_height = rect1.height * 0.5f;
			        float rect2_half_height = rect2.height * 0.5f;
			        float rects_half_height = rect1_half_height + rect2_half_height;
			        
			        float rect1_center_y = rect1.y + rect1_half_height;
			        float rect2_center_y = rect2.y + rect2_half_height;
			        float distance_y = 0;
			        if (rect1_center_y > rect2_center_y) {
			        	distance_y = rect1_center_y- rect2_center_y;
			        } else {
			        	distance_y = rect2_center_y - rect1_center_y;
			        }
			        if (distance_y < rects_half_height) {
			        	float diff_y = rects_half_height - distance_y;
			        	
			        	LOG.d("RectPhysics: Collision!!!, diff_x: " + diff_x + ", diff y: " + diff_y + ", distance_x: " + distance_x);
			        	if (diff_x < diff_y) {
			        		if (rect1_center_x < rect2_center_x) {
			        			rect_physics = new RectPhysics (COLLIS_RIGHT, rect2.x - rect1.width);
			        		} else {
			        			rect_physics = new RectPhysics (COLLIS_LEFT, rect2.x + rect2.width);
			        		}
			        	} else {
			        		// COLLIS_TOP when rect1's center is below rect2's; intersect puts
			        		// rect1's y+height at rect2.y.
			        		if (rect1_center_y  < rect2_center_y) {
			        			rect_physics = new RectPhysics (COLLIS_TOP,  rect2.y - rect1.height);
			        		} else {
			        			rect_physics = new RectPhysics (COLLIS_BOTTOM, rect2.y + rect2.height);
			        		}
			        	}
			        }
		        }
		        
		    	return rect_physics;
		    }

		    /**
		     * Field initializers run before this body, so is_y_dir starts true and only left and
		     * right hits set it false.
		     */
		    public RectPhysics (Byte collis_type, float intersect) {
		        this.collis_type = collis_type;
		        this.intersect = intersect;
		        if (collis_type == COLLIS_LEFT || collis_type == COLLIS_RIGHT) {
		            this.is_y_dir = false;
		        }
		    }
		    
		    public Byte collis_type = COLLIS_NO_COLLIS;  // TOP, BOTTOM, LEFT, or RIGHT: the side the collision happened on
		    public float intersect = 0;  // coordinate to move the first rectangle to
		    public Boolean is_y_dir = true;  // true when the collision is along the y axis

		};
		
		public static class Rectangle2TweenAccessor  implements TweenAccessor<Rectangle2> {
		    public static final int POSITION_X = 1;
			public static final int POSITION_Y = 2;
			public static final int POSITION_XY = 3;
			
		    @Override
		    public int getValues(Rectangle2 target, int tweenType, float[] returnValues) {
		        switch (tweenType) {
		            case POSITION_X:
		                returnValues[0] = target.x;
		                return 1;
		            case POSITION_Y:
		                returnValues[0] = target.y;
		                return 1;
		            case POSITION_XY:
		                returnValues[0] = target.x;
		                returnValues[1] = target.y;
		                return 2;
		            default:
		                assert(false);

		                return -1;
		        }
		    }

		    @Override
		    public void setValues(Rectangle2 target, int tweenType, float[] newValues) {
		        switch (tweenType) {
		            case POSITION_X:
		                target.x = newValues[0];
		                break;
		            case POSITION_Y:
		                target.y = newValues[0];
		                break;
		            case POSITION_XY:
		                target.x = newValues[0];
		                target.y = newValues[1];

		                break;

		            default:
		                assert(false);
		                break;
		        }
		    }
		}
	    
	    @Override
	    public String toString () {
	    	return ("Rectangle2: " + x + ", " + y + ", " + width + ", " + height);
	    }

	    public void DrawDebug (SpriteBatch batcher, TextureRegion tex_lighting) {
	        DrawOutline (batcher, tex_lighting);

	    }

	    /**
	     * Draws four strips one unit thick with the region tinted red, then restores white so
	     * later draws aren't tinted; the batcher must be between begin and end. The strips at
	     * x+width and y+height lie just outside the bounds.
	     */
	    public void DrawOutline (SpriteBatch batcher, TextureRegion tex_lighting) {
	        Rectangle2 rect = this;
	        batcher.setColor (1,0,0,1);
	        batcher.draw (tex_lighting, rect.x, rect.y, rect.width, 1);
	        batcher.draw (tex_lighting, rect.x, rect.y + rect.height, rect.width, 1);
	        batcher.draw (tex_lighting, rect.x, rect.y, 1, rect.height);
	        batcher.draw (tex_lighting, rect.x + rect.width, rect.y, 1, rect.height);
	        batcher.setColor (1,1,1,1);
	    }

}
