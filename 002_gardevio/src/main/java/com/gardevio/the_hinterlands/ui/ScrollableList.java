package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.entities.Sprite;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

//ScrollableList is a rectangle, but all of its items don't have to be visible
public class ScrollableList extends Rectangle2 {
	public ArrayList<Sprite> items;
	
	/**
	 * Touch y where the drag began, or -1 when no drag is in progress. It is shifted when a clamp
	 * applies, so the drag continues from the clamped spot.
	 */
	public float down_start; //this is current down_start
	public float prev_mod; //this is the scroll offset applied last iteration
	public float vel; //this is the velocity of the scrolled list
	public float friction = 0.98f;
	
	public float last_mouse_pos;
	
	public float last_mouse_pos_delay = 0.2f;//in seconds
	public float last_mouse_pos_timer;
	
	public int selected = 0;
	int item_down;
	float item_down_start;
	
	public float padding = 5f;
	
	public ScrollableList() {}
	
	public ScrollableList(float x, float y, float width, float height) {
		super(x, y, width, height);
		
		padding /= Game.SCREEN_SCALE_Y;//scale the padding to the screen
		
		Reset();
	}
	public void Reset() {
		items = new ArrayList<Sprite>();
		
		//deltas for movement
		down_start = -1;//-1 means no drag is in progress
		prev_mod = -1;
		
		selected = 0;
		
		// With the timer equal to the delay, the first sample is taken on the second frame of a
		// press. AddItem and release set it past the delay so the next press samples at once.
		last_mouse_pos_timer = last_mouse_pos_delay;
	}
	
	public void UpdaterMouseDown(Vector2 touchPoint, float deltaTime) {
		//down_start is -1 if we let go
		if (items.size() < 1) return;
		
		if (contains(touchPoint)) {
			SetItemsVisible();
			
			if (down_start == -1) {
				down_start = touchPoint.y;
				for (int i = 0; i < items.size(); i++) {
					if (items.get(i).contains(touchPoint)) {
						item_down = i;
						item_down_start = touchPoint.y;
						LOG.d("item_down_start " + item_down_start);
						break;
					}
				}
			}
			
			//sample the mouse position periodically for the release velocity
			if (last_mouse_pos_timer > last_mouse_pos_delay) {
				last_mouse_pos = touchPoint.y;
				last_mouse_pos_timer = 0f;
			} else {
				last_mouse_pos_timer += deltaTime;
			}
		}
		if (down_start != -1) {
			//do the scrolling stuff
			float diff_mouse_y = (touchPoint.y - down_start);
			
			int max_height_pull = 1;
			
			//keep the first item from being pulled too far below the top
			if (items.get(0).y - prev_mod + diff_mouse_y + items.get(0).height * (1 + max_height_pull) < y + height) {
				LOG.d("first item is too far down!!");
				diff_mouse_y = y + height - items.get(0).height * (1 + max_height_pull) - items.get(0).y + prev_mod;
				down_start = touchPoint.y - diff_mouse_y;
				last_mouse_pos = down_start;
			}
			
			//SCROLL DOWN
			if (items.size() * items.get(0).height > height) {//if the number of items if greater than the space it has
				if (items.get(items.size() - 1).y - prev_mod + diff_mouse_y > y + items.get(0).height * max_height_pull) {
					LOG.d("last item is too far up!!");
					diff_mouse_y = y + items.get(0).height * max_height_pull - items.get(items.size() - 1).y + prev_mod;
					down_start = touchPoint.y - diff_mouse_y;
					last_mouse_pos = down_start;
				}
			} else {//if the number of items will fit entirely into the list
				if (items.get(items.size() - 1).y - prev_mod + diff_mouse_y + items.get(0).height > y + height) {
					diff_mouse_y = y + height - items.get(items.size() - 1).y + prev_mod - items.get(0).height;
					down_start = touchPoint.y - diff_mouse_y;
					last_mouse_pos = down_start;
				}
			}
			
			for (int i = 0; i < items.size(); i++) {
				// Undo the previous offset, then apply the full current one, so positions always
				// equal their drag-start value plus diff_mouse_y.
				if (prev_mod != -1) items.get(i).y -= prev_mod;//remove the last delta first
				
				items.get(i).y += diff_mouse_y;
			}
			prev_mod = diff_mouse_y;
		}
	}
	public void UpdaterMouseUp(Vector2 touchPoint, float deltaTime) {
		if (items.size() < 1) return;
		
		if (down_start != -1) {//remove down start so that we can stop it
			
			CorrectList();//if we need to correct it
			
			// Movement since the last sample is divided by 12 and capped at ±20 per update. For
			// example, 120 units gives 10.
			vel = (touchPoint.y - last_mouse_pos) / 12f;//set the velocity using the latest mouse movement
			float vel_max = 20f;
			
			if (vel > vel_max) vel = vel_max;
			else if (vel < -vel_max) vel = -vel_max;
			
			LOG.d("THE DIFFERENCE IN MOUSE POSITION = " + vel);
			
			last_mouse_pos_timer = last_mouse_pos_delay + 1f;
			
			//select the item
			float item_down_diff = (touchPoint.y - item_down_start);
			LOG.d("item_down_diff " + item_down_diff);
			// Select only if the pointer moved less than one item height since the press and is
			// still over the pressed item.
			if (item_down_diff < items.get(0).height && item_down_diff > -items.get(0).height && item_down < items.size()) {
				LOG.d("THE Selected list item is: " + selected);
				if (items.get(item_down).contains(touchPoint)) //need to use the item_down in order to know which one we went down on
					selected = item_down;
			}
		}
		
		down_start = -1;
		prev_mod = -1;
	}
	
	public void Update(float deltaTime) {
		//decay velocity
		if (vel != 0) {
			for (int i = 0; i < items.size(); i++) {
				// vel is applied once per call and is not scaled by deltaTime. At friction 0.98 a
				// speed of 20 falls below 2 after about 114 calls.
				items.get(i).y += vel;//move all the items by vel amount
			}
			vel *= friction;//make the velocity exponentially decay
			if (vel < 2f && vel > -2f) vel = 0f;
			
			//stop once the list had to be corrected
			if (CorrectList()) {
				vel = 0f;
			}
		}
	}
	
	//make just the visible items shown
	public void SetItemsVisible() {
		for (int i = 0; i < items.size(); i++) {
			items.get(i).visible = false;
			if (items.get(i).y < y + height && items.get(i).y + items.get(i).height > y) {//if its inside the scrollable list
				items.get(i).visible = true;
			}
		}
	}
	
	//add an item to the next available space in the scrollable list
	public void AddItem(Sprite sprite) {
		if (items.size() == 0) {//if this is the first item...
			down_start = -1;
			vel = 0;
			last_mouse_pos_timer = last_mouse_pos_delay + 1f;
		}
		float temp_padding = padding;
		// Items stack downward from the top: item n (0-based) goes at y + height - (h + padding)(n
		// + 1). With a top of 500, h = 40 and padding 5, the first item is at 455 and the second
		// at 410.
		sprite.y = y + height - (sprite.height + temp_padding) * (items.size() + 1);//assuming all the items are the same height...
		items.add(sprite);
	}
	
	public Boolean CorrectList() {//checks to see if we need to go back and if we do, does it
		if (items.size() < 1) return false;
		
		Boolean corrected = false;
		
		// Snap back: first lift the list if the first item's top is below the list's top. Then
		// keep the last item from leaving the bottom, or the top when the items fit. Returns true
		// if anything moved.
		float pos0_diff = ((items.get(0).y + items.get(0).height) - (y + height));
		if (pos0_diff < 0) {//if the first item is below the top, move it back up
			for (int i = 0; i < items.size(); i++) {
				items.get(i).y -= pos0_diff;
			}
			corrected = true;
		}

		if (items.size() * items.get(0).height > height) {
			float poslast_diff = (items.get(items.size() - 1).y - y);
			if (poslast_diff > 0) {
				for (int i = 0; i < items.size(); i++) {
					items.get(i).y -= poslast_diff;
				}
				corrected = true;
			}
		} else {
			float poslast_diff = (items.get(items.size() - 1).y + items.get(0).height) - (y + height);
			if (poslast_diff > 0) {
				for (int i = 0; i < items.size(); i++) {
					items.get(i).y -= poslast_diff;
				}
				corrected = true;
			}
		}
		
		SetItemsVisible();
		
		return corrected;
	}
	
	public void MoveDown() {//shift all items by one item height
		for (int i = 0; i < items.size(); i++) {
			items.get(i).y += items.get(0).height;
		}
	}
	public void MoveUp() {//shift all items back by one item height
		for (int i = 0; i < items.size(); i++) {
			items.get(i).y -= items.get(0).height;
		}
	}
}
