/*
 * Implements a panel on top of UIElement that can be dragged, resized and scrolled. It keeps two
 * child lists: the base element list, which is drawn and updated without clipping, and
 * elements_clip, which holds content that can scroll. Each frame, Update first runs
 * UpdateScrolling, which either passes input to the clipped children or turns a vertical drag
 * inside scroll_rect_valid into offset_buttons; it then runs the base update, the resize-button
 * drag, the close button and bring-to-front. offset_buttons is a temporary vertical shift used
 * while a scroll drag lasts; on release FixScrollMax clamps it, adds it into each clipped child's
 * y and sets it back to zero. scroll_rect_valid and scroll_bar are created by the first
 * SetScrolls(true) call.
 */
package com.gardevio.basics.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.UISolver;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

import java.util.ArrayList;

public class Window extends UIElement {

	
	/**
	 * Set by AddCloseBtn and placed in the regular element list. Its y also trims the top of the
	 * scroll rect in UpdateScrollRect, and clicking it hides the window.
	 */
	public UIElement btn_close = null;

	public Boolean mouse_over = false;
	public Boolean drop_shadow = true;

	public UIElement btn_resize = null;
	public Boolean resizing = false;

	/**
	 * Touch position at the start of a resize drag; both vectors are created by SetResizeBtn, so
	 * they stay null until it is called.
	 */
	public Vector2 mouse_down_first_pos_resize;
	/**
	 * Despite the name, this stores the window width and height at the start of the resize drag,
	 * not a position.
	 */
	public Vector2 mouse_down_this_pos_resize;

	/**
	 * Captured on the first frame of a resize drag; each later frame computes the new size from
	 * these plus the total touch delta, instead of adding up per-frame changes.
	 */
	public float x_start = 10;
	public float y_start = 10;
	public float height_start = 10;
	public float width_start = 10;

	/**
	 * Lower bounds enforced only during resize drags; SetScale and ResetScale do not check them.
	 */
	public float min_width = 100;
	public float min_height = 100;

	/**
	 * Size given to the constructor, which GetScaleX/Y, SetScale and ResetScale work from; it
	 * stays 10 after the no-arg constructor.
	 */
	public float height_original = 10;
	public float width_original = 10;
	
	public Boolean scrolls = false;
	public Boolean disable_scrolls = false;
	public UIElement scroll_rect_valid;
	/**
	 * Scrollable content with window-relative positions; offset_buttons is added to their y when
	 * they are drawn or updated.
	 */
	public ArrayList<UIElement> elements_clip;
	public UIElement scroll_bar;
	float scroll_bar_width_percent = 0.100f;

	Boolean scroll_bar_active = false;
	/**
	 * Touch y minus offset_buttons at the start of a scroll drag, or -1 while no drag is tracked,
	 * so current touch y minus this gives the live offset.
	 */
	public float drag_y_start = -1;
	public static final float drag_delay = 0.5f;
	public float drag_timer = 0;
	public Boolean can_drag = true;

	/**
	 * Vertical shift applied to every clipped child while a scroll drag is in progress; zero
	 * between drags.
	 */
	public float offset_buttons = 0;
	/**
	 * Holds the moveable value while a scroll drag or an active clipped child turns window
	 * dragging off; it is restored when the scroll drag ends.
	 */
	Boolean moveable_before = false;
	public Boolean scrolling = false;

	/**
	 * Dead zone before a drag counts as a scroll: a 8 px drag does nothing, while a 15 px drag
	 * sets offset_buttons to 15 in one step.
	 */
	public float min_distance_to_scroll = 10;
	
	public Boolean place_on_top = true;
	
	
	//NOTE: custom scroller settings, override drawing window size and pass this in
	float scroll_rect_custom_padding_bottom = 0;
	float scroll_rect_custom_padding_top = 0;
	Boolean scroll_rect_custom = false;
	
	public static final int SCROLL_RECT_ID = 0x80000000;
	
	
	/**
	 * Leaves elements_clip null; Render, the non-scrolling branch of UpdateScrolling and Resize
	 * check for that.
	 */
	public Window () {}
	public Window(float x, float y, float width, float height) {
		super(x, y, width, height);
		
		width_original = width;
		height_original = height;
		
		elements_clip = new ArrayList<UIElement>();
	}

	/**
	 * The textured variant starts grey and moveable.
	 */
	public Window(float x, float y, float width, float height, TextureRegion tex) {
		super(x, y, width, height, tex);
		
		color = new Color(0.4f, 0.4f, 0.4f, 1);
		
		moveable = true;

		width_original = width;
		height_original = height;
		
		elements_clip = new ArrayList<UIElement>();
	}
	
	
	/**
	 * The parent link is needed later, because UpdateScrolling divides by the parent's height when
	 * it turns scroll offsets into parent_per_y.
	 */
	public void AddElementClip(UIElement element) {
		elements_clip.add(element);
		element.parent = this;
	}


	public void RemoveElementClip(UIElement element) {
		elements_clip.remove(element);
		element.parent = null;
	}


	public void RemoveAllClip() {
		// Parent links are cleared on each child before the list is emptied.
		for (int i = 0; i < elements_clip.size(); i++) {
			elements_clip.get(i).parent = null;
		}

		elements_clip.clear();
	}


	/**
	 * The close button goes into the regular list, so it is never clipped or scrolled.
	 */
	public void AddCloseBtn(UIElement btn_close) {
		this.btn_close = btn_close;

		btn_close.SetDownScale(1.5f);

		add(btn_close);
	}


	public void SetResizeBtn(UIElement btn_resize) {
		// Puts the button in the bottom-right corner, then anchors it there so it follows later
		// resizes. add runs only while no resize button is stored yet.
		btn_resize.x = width - btn_resize.width;
		btn_resize.y = 0;

		if (this.btn_resize == null) {
			add(btn_resize);
		}

		this.btn_resize = btn_resize;

		btn_resize.SetDownScale(1.5f);

		mouse_down_first_pos_resize = new Vector2(0,0);
		mouse_down_this_pos_resize = new Vector2(0,0);

		this.btn_resize.SetAnchor(UIElement.Anchor.RIGHT, UIElement.Anchor.BOTTOM, 0, 0);
	}

	
	//to set custom clip paddings passed in
	public void SetScrollsRect(float scroll_rect_custom_padding_bottom, float scroll_rect_custom_padding_top) {
		this.scroll_rect_custom_padding_bottom = scroll_rect_custom_padding_bottom;
		this.scroll_rect_custom_padding_top = scroll_rect_custom_padding_top;
		
		scroll_rect_custom = true;
		
		UpdateScrollRect();
	}
	

	/**
	 * The first enable creates a rect covering the whole window and a half-transparent bar 0.1
	 * inch wide and twice as tall at the top right. The bar is never added to an element list;
	 * Render draws it only while scroll_bar_active. Disabling hides the bar and stops dragging.
	 */
	public void SetScrolls(Boolean value) {
		if (value) {
			scrolls = true;

			if (scroll_rect_valid == null) {
				TextureRegion null_tex = null;
				scroll_rect_valid = new UIElement(0, 0, width, height, null_tex);
				scroll_rect_valid.id_int_rects = SCROLL_RECT_ID;
				scroll_rect_valid.ignore_self_down = true;

				add(scroll_rect_valid);

				float btn_size = UISolver.GetMinPossibleTouchableSize(0.025f, width);
				btn_size = UISolver.GetPXFromInches(0.1f);
				float scroll_width = btn_size;
				float scroll_height = btn_size * 2;

				Color color = new Color(1,1,1,0.5f);
				scroll_bar = new UIElement(width-scroll_width, scroll_rect_valid.height - scroll_height, scroll_width, scroll_height, tex);
				scroll_bar.color = color;
				scroll_bar.id_int_rects = SCROLL_RECT_ID;

				scroll_bar_width_percent = width / width;
			}

			//show it
			scroll_bar.visible = true;

			scroll_bar_active = true;
			can_drag = true;

			UpdateScrollRect();
		}
		else {
			scrolls = false;
			
			scroll_bar.visible = false;
			scroll_bar_active = false;
			
			can_drag = false;
		}

	}


	/**
	 * Fits the rect to the current size and trims around the buttons. For height 300 with
	 * btn_close.y at 270, 30 is removed from the top; a 20-high resize button then gives y 20 and
	 * height 250.
	 */
	public void UpdateScrollRect() {
		if (scroll_rect_valid != null) {
			scroll_rect_valid.x = 0;
			scroll_rect_valid.y = 0;

			scroll_rect_valid.width = width;
			scroll_rect_valid.height = height;

			if (scroll_rect_custom) {				
				scroll_rect_valid.y = scroll_rect_custom_padding_bottom;
				scroll_rect_valid.height = height - (scroll_rect_custom_padding_bottom + scroll_rect_custom_padding_top);
			}
			else {
				if (btn_close != null) {
					scroll_rect_valid.height -= (height - btn_close.y);
				}

				if (btn_resize != null) {
					scroll_rect_valid.height -= btn_resize.height;
					scroll_rect_valid.y += btn_resize.height;
				}
			}
			
			// The bar is reset to the top of the rect before the overflow check decides whether it
			// shows.
			scroll_bar.x = width - scroll_bar.width;
			scroll_bar.y = scroll_rect_valid.y + scroll_rect_valid.height - scroll_bar.height;

			CheckIfNeedScrollBar();
		}
	}


	/**
	 * The bar shows only when the content span exceeds the rect height. The span starts from the
	 * rect top and from 0, so children spanning -100 to 200 in a rect 250 high give 300 > 250, and
	 * the bar shows.
	 */
	public void CheckIfNeedScrollBar() {
		scroll_bar_active = false;

		float bottom = 0;
		float top = 0;

		float top_most = 0;
		float bottom_most = scroll_rect_valid.y + scroll_rect_valid.height;

		for (int i = 0; i < elements_clip.size(); i++) {
			bottom = (elements_clip.get(i).y + offset_buttons);
			top = (elements_clip.get(i).y + offset_buttons) + elements_clip.get(i).height;

			if (bottom < bottom_most) {
				bottom_most = bottom;
			}

			if (top > top_most) {
				top_most = top;
			}
		}

		if ((top_most - bottom_most) > scroll_rect_valid.height) {
			scroll_bar_active = true;
		}
	}


	public void Render(SpriteBatch batcher, float deltaTime, float x_parent, float y_parent, CameraAdvanced cam) {

		if (!visible) {return;}

		// Converts to absolute coordinates; children get these as their parent offsets.
		float x_new = x + x_parent;
		float y_new = y + y_parent;

		if (drop_shadow) {
			if (tex != null) {
				batcher.setColor(0.1f, 0.1f, 0.1f, 0.3f);
				// The shadow is the same texture drawn 5 px larger on every side, in dark
				// translucent grey.
				batcher.draw(tex, x_new - 5, y_new - 5, width + 10, height + 10);
			}
		}

		batcher.setColor(1,1,1,1);

		batcher.setColor(color);
		if (tex != null) {
			batcher.draw(tex, x_new, y_new, width, height);
		}

		batcher.setColor(1,1,1,1);

		//draw your children's images
		if (scrolls) {
			//clip the scrolled children to the scroll rect
			batcher.flush();
			// The earlier flush sends the background out before clipping starts. The scissor rect
			// comes from the window-relative scroll rect moved to the window's absolute position.
			Rectangle clip_bounds = new Rectangle(scroll_rect_valid.x + x_new, scroll_rect_valid.y + y_new, scroll_rect_valid.width, scroll_rect_valid.height);
			Rectangle scissors = new Rectangle();
			ScissorStack.calculateScissors(cam.camera, cam.x, cam.y, Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT, batcher.getTransformMatrix(), clip_bounds, scissors);
			ScissorStack.pushScissors(scissors);

			int i;
			for (i = 0; i < elements_clip.size(); i++) {
				// All images are drawn before any text, so text from one child is never covered by
				// a later child's texture.
				elements_clip.get(i).Render(batcher, deltaTime, x_new, y_new + offset_buttons, cam);
			}
			//let textures render first then text on top
			for (i = 0; i < elements_clip.size(); i++) {
				elements_clip.get(i).RenderText(batcher, deltaTime, x_new, y_new + offset_buttons, cam);
			}

			// Flushes again so the clipped children are drawn while the scissor is still set. An
			// IllegalStateException from the pop is caught and ignored.
			batcher.flush();
			try {
				ScissorStack.popScissors();
			} catch (java.lang.IllegalStateException e) {
			}
		}
		else {
			if (elements_clip != null) {
				int i;
				for (i = 0; i < elements_clip.size(); i++) {
					// Without scrolling there is no scissor, so a child is drawn only when both
					// its bottom-left corner and its top-right corner (one pixel down) pass
					// contains.
					if (contains(elements_clip.get(i).x + x_new, elements_clip.get(i).y + y_new + offset_buttons) 
							&& contains(elements_clip.get(i).x + x_new + elements_clip.get(i).width, elements_clip.get(i).y + y_new + offset_buttons + elements_clip.get(i).height - 1)) {

						elements_clip.get(i).Render(batcher, deltaTime, x_new, y_new + offset_buttons, cam);
					}
				}
				//let textures render first then text on top
				for (i = 0; i < elements_clip.size(); i++) {
					if (contains(elements_clip.get(i).x + x_new, elements_clip.get(i).y + y_new + offset_buttons) 
							&& contains(elements_clip.get(i).x + x_new + elements_clip.get(i).width, elements_clip.get(i).y + y_new + offset_buttons + elements_clip.get(i).height - 1)) {

						elements_clip.get(i).RenderText(batcher, deltaTime, x_new, y_new + offset_buttons, cam);
					}
				} 
			}
		}

		//draw your children's images
		for (int i = 0; i < elements.size(); i++) {
			// Regular children are drawn after the clipped content, so buttons such as close and
			// resize appear on top of it.
			elements.get(i).Render(batcher, deltaTime, x_new, y_new, cam);
		} 

		if (scroll_bar_active) {
			// The bar is drawn last, and only while content overflows the rect.
			scroll_bar.Render(batcher, deltaTime, x_new, y_new, cam);
		}

	}


	public void RenderText(SpriteBatch batcher, float deltaTime, float x_parent, float y_parent, CameraAdvanced cam) {
		if (!visible) {return;}
		
		super.RenderText(batcher, deltaTime, x_parent, y_parent, cam);

		// A disabled window gets a half-transparent black layer over its whole area after its
		// text; the batch color is left at white with half alpha.
		if (disabled && tex != null) {
			float x_new = x + x_parent;
			float y_new = y + y_parent;

			batcher.setColor(0, 0, 0, 0.5f);
			batcher.draw(tex, x_new, y_new, width, height);
			batcher.setColor(1,1,1,0.5f);
		}
	}


	@Override
	public void ModXY(float x, float y) {
		// Only moves this window's own position.
		this.x += x;
		this.y += y;
	}


	public void Update(KeyboardAdvanced keyboard, com.gardevio.basics.common.CameraAdvanced cam, float deltaTime, float x_parent, float y_parent) {
		if (!visible) {return;}

		// While disabled, only the first frame of each touch (up to 10 fingers) reaches MouseDown,
		// with parent offsets removed. Children, scrolling and resizing are skipped.
		if (disabled) {
			//only register new touches, with the parents offsets removed

			for (int f = 0; f < 10; f++) {
				if (Gdx.input.isTouched(f)) {

					float touchPoint_x = cam.GetTouchPointX(f) - x_parent;
					float touchPoint_y = cam.GetTouchPointY(f) - y_parent;

					if (cam.mouse_down_first[f]) {
						MouseDown(touchPoint_x, touchPoint_y, f);
					}
				}
			}

			return;
		}

		// Clipped children and scroll drags are handled before the base update, resize, close and
		// click logic.
		UpdateScrolling(keyboard, cam, deltaTime, x_parent, y_parent);

		super.Update(keyboard, cam, deltaTime, x_parent, y_parent);

		if (btn_resize != null) {

			if (btn_resize.down) {
				//we started drag this frame
				int finger_num_btn_resize = btn_resize.GetFirstFingerDown();
				// The touch is taken from the finger that pressed the resize button, in
				// window-parent space.
				float touchPoint_x = cam.GetTouchPointX(finger_num_btn_resize) - x_parent;
				float touchPoint_y = cam.GetTouchPointY(finger_num_btn_resize) - y_parent;

				if (cam.mouse_down_first[finger_num_btn_resize]) {
					LOG.d("btn resize down!");

					active = true;

					mouse_down_first_pos_resize.x = touchPoint_x;
					mouse_down_first_pos_resize.y = touchPoint_y;

					mouse_down_this_pos_resize.x = width;
					mouse_down_this_pos_resize.y = height;

					resizing = true;

					x_start = x;
					y_start = y;
					height_start = height;
					width_start = width;
				}

				if (resizing) {
					// With width_start 200 and a rightward move of 30, width becomes 230. A
					// downward move of 20 lowers y by 20 and adds 20 to height, so the top edge
					// stays in place.
					width = width_start + (touchPoint_x - mouse_down_first_pos_resize.x);

					float y_before = y;

					y = y_start + (touchPoint_y - mouse_down_first_pos_resize.y);
					height = height_start - (touchPoint_y - mouse_down_first_pos_resize.y);


					if (width < min_width) {
						width = min_width;
					}

					if (height < min_height) {
						// If height hits the minimum, y returns to the previous frame's value. For
						// example, with y_start 50, height_start 120 and an upward move of 30,
						// height would be 90, so it becomes 100 and y is not raised to 80.
						height = min_height;
						y = y_before;
					}

					Resize();
				}
			}
			else {
				if (resizing) {
					LOG.d("Window: NO LONGER RESIZING WINDOW!!!");
					resizing = false;
				}
			}
		}


		if (btn_close != null) {
			if (btn_close.Clicked()) {
				SetVisible(false);
			}
		}

		if (Clicked()) {
			LOG.d("Window clicked!!!, ui_type: " + ui_type);
			
			// Only GROUP-type windows with place_on_top move in front of their siblings when
			// clicked.
			if (ui_type == UIType.GROUP && place_on_top) {
				//put ourself infront of everyone else
				PlaceOnTopOfSiblings();
			}
		}

		if (dragging || resizing) {
			// Applied only while moving or resizing, so a window placed off screen in code stays
			// there until touched.
			KeepOnScreen(cam);
		}
	}
	
	
	//u can overwrite to show button show hide...?
	public void SetVisible(Boolean visible) {
		super.SetVisible(visible);
	}
	

	public void UpdateScrolling(KeyboardAdvanced keyboard, com.gardevio.basics.common.CameraAdvanced cam, float deltaTime, float x_parent, float y_parent) {
		if (scrolls) {
			float touchPoint_x = -1;
			float touchPoint_y = -1;

			boolean touched = false;
			// touchPoint stays -1 unless a finger touched down this frame or a scroll drag is
			// tracked. With several fingers, the highest-indexed one wins.
			for (int f = 0; f < 10; f++) {
				if (Gdx.input.isTouched(f)) {
					touched = true;

					if (cam.mouse_down_first[f]) {
						touchPoint_x = cam.GetTouchPointX(f) - x_parent;
						touchPoint_y = cam.GetTouchPointY(f) - y_parent;

						MouseDown(touchPoint_x, touchPoint_y, f);
					}
					else {
						if (drag_y_start != -1) {
							touchPoint_x = cam.GetTouchPointX(f) - x_parent;
							touchPoint_y = cam.GetTouchPointY(f) - y_parent;
						}
					}
				}
			}

			Boolean process_touch_children = false;
			// Clipped children get input only while no scroll drag is tracked, so a drag cannot
			// also press the buttons underneath it.
			if (!dragging && drag_y_start == -1) {
				for (int i = 0; i < elements_clip.size(); i++) {
					elements_clip.get(i).Update(keyboard, cam, deltaTime, x_parent + x, y_parent + y + offset_buttons);

					// A touch clears down and active on every child outside the scroll rect, so
					// hidden rows cannot react.
					if (touched && !scroll_rect_valid.OverlapsEither(elements_clip.get(i))) {
						elements_clip.get(i).down = false;
						elements_clip.get(i).active = false;
					}

					// An active child locks window movement, and the prior moveable value is saved
					// in moveable_before.
					if (elements_clip.get(i).active) {
						if (moveable) {
							moveable_before = moveable;
						}

						active = true;
						moveable = false;
					}
				}
			}

			// A touch inside the scroll rect starts drag tracking. Subtracting offset_buttons lets
			// a new drag continue from the current shift.
			if (touchPoint_y != -1 && !dragging && scroll_rect_valid.ContainsWithParentsOffset(touchPoint_x, touchPoint_y)) {
				if (moveable) {
					moveable_before = moveable;
				}

				//TODO: get top most window to register it

				moveable = false;
				dragging = false;

				if (drag_y_start == -1) {
					drag_y_start = touchPoint_y - offset_buttons;
				}
			}

			if (disable_scrolls) {
				// Cancels drag tracking every frame, so offset_buttons never changes.
				drag_y_start = -1;
			}

			if (drag_y_start != -1) {
				if (touchPoint_y != -1) {
					if (!scrolling) {
						// The offset jumps straight to the full distance once the dead zone is
						// crossed; there is no gradual start.
						float distance = touchPoint_y - drag_y_start;
						if (distance > min_distance_to_scroll || distance < -min_distance_to_scroll) {
							scrolling = true;
							offset_buttons = (touchPoint_y - drag_y_start);
						}
					}
					else {
						offset_buttons = (touchPoint_y - drag_y_start);
					}
				}
				else {
					// No usable touch this frame means release. FixScrollMax first clamps
					// offset_buttons, then the clamped value is added into the child positions.
					drag_y_start = -1;
					moveable = moveable_before;

					FixScrollMax();

					//bake the scroll offset into the children's positions
					for (int i = 0; i < elements_clip.size(); i++) {
						if (elements_clip.get(i).anchor_y == UIElement.Anchor.TOP) {
							// TOP-anchored children also keep a relative position, so the same
							// shift goes into parent_per_y: 15 px in a 300-high parent is 0.05.
							elements_clip.get(i).parent_per_y -= (float)offset_buttons / elements_clip.get(i).parent.height;
						}

						elements_clip.get(i).y += offset_buttons;
					}

					offset_buttons = 0;
				}
			}
		}
		else {
			if (elements_clip != null) {
				for (int i = 0; i < elements_clip.size(); i++) {
					// Without scrolling, only children lying fully inside the window are updated,
					// matching what Render draws.
					if (contains(elements_clip.get(i).x + x_parent + x, elements_clip.get(i).y + y_parent + y + offset_buttons) 
							&& contains(elements_clip.get(i).x + x_parent + x + elements_clip.get(i).width, elements_clip.get(i).y + y_parent + y + offset_buttons + elements_clip.get(i).height - 1)) {

						elements_clip.get(i).Update(keyboard, cam, deltaTime, x_parent + x, y_parent + y + offset_buttons);
					}
				}
			}
		}

		// The scroll state lasts only while the window itself is held down.
		if (!down) {scrolling = false;}
	}


	/**
	 * Clamps offset_buttons so the content does not leave empty space, and places the bar to
	 * match. It measures the same span as CheckIfNeedScrollBar, including the current offset.
	 */
	public void FixScrollMax() {
		float bottom = 0;
		float top = 0;

		float top_most = 0;
		float bottom_most = scroll_rect_valid.y + scroll_rect_valid.height;

		for (int i = 0; i < elements_clip.size(); i++) {
			bottom = (elements_clip.get(i).y + offset_buttons);
			top = (elements_clip.get(i).y + offset_buttons) + elements_clip.get(i).height;

			if (bottom < bottom_most) {
				bottom_most = bottom;
			}

			if (top > top_most) {
				top_most = top;
			}
		}

		//scroll up, bring back to top remove space
		if (top_most < scroll_rect_valid.y + scroll_rect_valid.height && bottom_most < scroll_rect_valid.y) {
			// Content whose top is below the rect top (and whose bottom is below the rect bottom)
			// moves up until the tops align: with the rect top at 270 and top_most at 240, the
			// offset is -30 and offset_buttons grows by 30.
			float offset = top_most - (scroll_rect_valid.y + scroll_rect_valid.height);
			offset_buttons -= offset;

			LOG.d("offset1 from top button to top of scroll list: " + offset + ", top_most: " + top_most);

			scroll_bar.y = scroll_rect_valid.y + scroll_rect_valid.height - scroll_bar.height;
		}
		//scroll down, bring back 1st button to top (or make last button at bottom)
		else if (bottom_most > scroll_rect_valid.y && top_most > scroll_rect_valid.y + scroll_rect_valid.height) {
			// Content sitting above the rect bottom: if it is shorter than the rect, its top is
			// aligned to the rect top; otherwise its bottom is aligned to the rect bottom, and the
			// bar goes to the lowest position.
			float items_height = top_most - bottom_most;
			LOG.d("Window item height: " + items_height + ", scroll_rect_valid: " + scroll_rect_valid.height);

			if (items_height < scroll_rect_valid.height) {
				float offset = top_most - (scroll_rect_valid.y + scroll_rect_valid.height);
				offset_buttons -= offset;

				LOG.d("offset2 from top button to top of scroll list: " + offset + ", top_most: " + top_most);

				scroll_bar.y = scroll_rect_valid.y + scroll_rect_valid.height - scroll_bar.height;
			}
			else {
				float offset = bottom_most - scroll_rect_valid.y;
				offset_buttons -= offset;

				LOG.d("offset3 from top button to top of scroll list: " + offset + ", bottom_most: " + bottom_most);

				scroll_bar.y = scroll_rect_valid.y;
			}
		}
		else {
			float items_height = top_most - bottom_most;

			float diff = items_height - scroll_rect_valid.height;

			scroll_bar.y = scroll_rect_valid.y + scroll_rect_valid.height - scroll_bar.height;

			// Inside the valid range, the bar moves down in proportion to the distance scrolled.
			// With 500 of content in a 250-high rect (diff 250), rect y 20 and bottom_most -105,
			// the fraction is 0.5, so percent is 0.5 and the bar sits halfway down its travel.
			float percent = 1.0f - (scroll_rect_valid.y - bottom_most) / diff;
			if (percent > 1) {
				percent = 1;
			}

			scroll_bar.y -= (scroll_rect_valid.height - scroll_bar.height) * percent;
		}	

	}
	
	
	public float GetScaleX() {
		// Ratio to the constructed size, for example 300/200 = 1.5.
		return width / width_original;
	}

	
	public float GetScaleY() {
		return height / height_original;
	}
	
	
	//set window size back to default
	public void ResetScale() {
		// Resize runs afterwards, so anchored children and the scroll rect follow the restored
		// size.
		width = width_original;
		height = height_original;
		
		Resize();
	}

	
	//scale based on start sizes, 1, 2 etc
	public void SetScale(float x, float y) { //percent
		LOG.d("window: setting scale x, y: " + x + ", " + y);
		
		// Scales from the constructed size rather than the current one: an original width of 200
		// with x = 1.5 gives 300 each time.
		width = width_original * x;
		height = height_original * y;
		
		Resize();
	}


	public void KeepOnScreen(com.gardevio.basics.common.CameraAdvanced cam) {
		// Keeps part of the window inside the middle 80% of the camera. With camera width 1000 and
		// window width 200, x = -150 becomes -100, so 100 px stay visible; any x above 900 becomes
		// 900.
		if (x + width < cam.width * 0.1f) {
			x = (cam.width * 0.1f) - width;
		}
		else if (x > cam.width * 0.9f) {
			x = (cam.width * 0.9f);
		}

		if (y + height < cam.height * 0.1f) {
			y = (cam.height * 0.1f) - height;
		}
		else if (y > cam.height * 0.9f) {
			y = (cam.height * 0.9f);
		}
	}
	
	
	public void Resize() {
		// When scrolling is on, the scroll rect is refitted and the offset clamped for the new
		// size before the clipped children resize.
		super.Resize();
		
		if (scrolls) {
			UpdateScrollRect();
			FixScrollMax();
		}
		
		int i;
		for (i = 0; elements_clip != null && i < elements_clip.size(); i++) {
			elements_clip.get(i).Resize();
		}
	}

}
