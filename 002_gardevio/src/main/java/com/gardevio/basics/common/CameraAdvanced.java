/*
 * Wraps a libGDX OrthographicCamera in a rectangle that tracks the visible world area, and turns
 * per-frame mouse and touch input into world-space touch points, press-start flags and click
 * flags. Update is the per-frame core: it picks a destination from the followed target (snapping
 * or easing toward it), clamps it to the bounds, moves the camera, then samples input. PanUpdate
 * and ZoomUpdate read the touch state that Update stored, so they belong after it in a frame. zoom
 * is kept as the reciprocal of camera.zoom, and each mutator copies camera.combined into
 * camera_matrix for renderers.
 */
package com.gardevio.basics.common;

import com.gardevio.basics.ui.Rectangle2;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class CameraAdvanced extends Rectangle2 {
	public OrthographicCamera camera;
	/**
	 * World-space position of each of up to ten pointers, filled by unprojecting screen
	 * coordinates in Update; slot 0 is shared by the mouse buttons and the first finger.
	 */
	private Vector3[] touchPoint;
    /**
     * Copy of camera.combined rewritten in place by every method that moves or zooms the camera,
     * so a caller can keep one reference across frames.
     */
    public Matrix4 camera_matrix;

    private Rectangle target;
    public float target_half_w = 0,target_half_h = 0;

	private Rectangle2 bounds;
	
	public float width_camera,height_camera;
	public float width_half_camera,height_half_camera;
	public float dest_x = 0,dest_y = 0;
	
	/**
	 * Magnification factor, kept as the reciprocal of camera.zoom: zoom 2 gives camera.zoom 0.5,
	 * so the view covers half the world width.
	 */
	public float zoom = 1;
	
	public Boolean[] mouse_down;
	/**
	 * True only on the Update where pointer i goes from up to down; the next Update clears it even
	 * while the pointer stays down.
	 */
	public Boolean[] mouse_down_first;
	public Boolean mouse_clicked = false;

	public Boolean mouse_down_right = false;
	public Boolean mouse_clicked_right = false;
	
	public Boolean mouse_down_middle = false;
	
	public Boolean is_UI_cam = false;
	
	public float pan_speed = 10;

    /**
     * World-space point where each pointer went down; PanUpdate measures drags from it.
     */
    Vector2[] mouse_down_first_pos;

    public Boolean pinching = false;
    public Rectangle2 rect_pinch_start;
    public Rectangle2 rect_pinch_curr;
    public float zoom_pinch;
    public float zoom_start;

	public Boolean limit_zoom = false;
    public Boolean panning = false;

	/**
	 * Bounds on camera.zoom, not on zoom, applied by LimitZoom only when limit_zoom is set; the
	 * default constructor loads them from Game, the sized constructor leaves both at 1.
	 */
	private float zoom_max = 1,zoom_min = 1;

    /**
     * When set, Update eases toward the target while it is in view instead of snapping to it.
     */
    public boolean laggy_camera = false;

	/**
	 * Builds a camera sized to the game screen and centred at half its size, so world origin sits
	 * at the view's bottom-left corner, and allocates ten pointer slots.
	 */
	public CameraAdvanced() {
		width_camera = Game.SCREEN_WIDTH;
		height_camera = Game.SCREEN_HEIGHT;
		
		width_half_camera = width_camera * 0.5f;
		height_half_camera = height_camera * 0.5f;
		
		camera = new OrthographicCamera(width_camera,height_camera);
		camera.position.set(width_half_camera, height_half_camera, 0);
		camera.update();

        // camera_matrix has no initializer, so this allocates the copy during construction; later
        // calls only overwrite its contents.
        if(camera_matrix == null) {
            camera_matrix = camera.combined.cpy();
        }
        camera_matrix.set(camera.combined);
		
		width = width_camera;
		height = height_camera;
		dest_x = width_camera;
		dest_y = height_half_camera;
		
		mouse_down_first_pos = new Vector2[10];
		touchPoint = new Vector3[10];
		mouse_down_first = new Boolean[10];
		mouse_down = new Boolean[10];
		
		for(int i=0;i<touchPoint.length;i++) {
			touchPoint[i] = new Vector3(0,0,0);
            mouse_down_first_pos[i] = new Vector2(0,0);
			mouse_down_first[i] = false;
			mouse_down[i] = false;
		}

        SetupPinchZoom();

        zoom_max = Game.ZOOM_MAX;
        zoom_min = Game.ZOOM_MIN;
	}
		
	/**
	 * Same setup as the default constructor with a custom view size, except the zoom limits are
	 * not loaded from Game.
	 */
	public CameraAdvanced(float width,float height) {
		width_camera = width;
		height_camera = height;
		
		width_half_camera = width_camera * 0.5f;
		height_half_camera = height_camera * 0.5f;
		
		camera = new OrthographicCamera(width_camera,height_camera);
		camera.position.set(width_half_camera, height_half_camera, 0);
		camera.update();

        if(camera_matrix == null) {
            camera_matrix = camera.combined.cpy();
        }
        camera_matrix.set(camera.combined);
		
		this.width = width_camera;
		this.height = height_camera;
		dest_x = width_camera;
		dest_y = height_half_camera;
		
		mouse_down_first_pos = new Vector2[10];
		touchPoint = new Vector3[10];
		mouse_down_first = new Boolean[10];
		mouse_down = new Boolean[10];
		
		for(int i=0;i<touchPoint.length;i++) {
			touchPoint[i] = new Vector3(0,0,0);
            mouse_down_first_pos[i] = new Vector2(0,0);
			mouse_down_first[i] = false;
			mouse_down[i] = false;
		}

        SetupPinchZoom();
	}

    public void Resize(int width, int height) {

    }

    public void SetupPinchZoom() {
        pinching = false;
        rect_pinch_start = new Rectangle2();
        rect_pinch_curr = new Rectangle2();
        zoom_pinch = 1;
        zoom_start = 1;
    }

	/**
	 * The half size is cached here while target.x and target.y are read live, so a later change to
	 * the target's width or height is only seen after another SetTarget call.
	 */
	public void SetTarget(Rectangle target) {
		this.target = target;
		target_half_w = target.width*0.5f;
		target_half_h = target.height*0.5f;
	}

	/**
	 * Update enforces only the left and bottom edges of these bounds.
	 */
	public void SetBounds(float x, float y, float width, float height) {
		bounds = new Rectangle2(x,y,width,height);
	}
	
	public void Update() {
        if (target != null) {
            if (!laggy_camera) {
                dest_x = target.x + target_half_w;
                dest_y = target.y + target_half_h;
            } else {
                float target_center_x = target.x + target_half_w;
                float target_center_y = target.y + target_half_h;
                dest_y = target.y + target_half_h;
                // A target outside the current view makes the camera jump straight to it.
                if (!contains(target_center_x, target_center_y)) {
                    dest_x = target_center_x;
                    dest_y = target_center_y;
                } else {
                    // Inside the view the step grows with the target's offset from centre, as a
                    // fraction of half the view size on the dominant axis, capped at 1, with
                    // vertical offsets easing twice as fast. A target 200 units right of centre in
                    // an 800-wide view gives percent 0.5 and alpha 0.05, so each Update closes 5%
                    // of the gap.
                    float alpha = 0.01f;
                    float alpha_center = 0.01f;
                    float alpha_edge = 1;
                    float max_alpha = 0.1f;
                    float this_center_x = x + width * 0.5f;
                    float this_center_y = y + height * 0.5f;

                    float diff_x = this_center_x - target_center_x;
                    float diff_y = this_center_y - target_center_y;

                    if (diff_x < 0) {
                        diff_x *= -1;
                    }
                    if (diff_y < 0) {
                        diff_y *= -1;
                    }

                    float max_x = width * 0.5f;
                    float max_y = height * 0.5f;

                    float percent_x = diff_x / max_x;
                    float percent_y = diff_y / max_y;

                    if (percent_x > percent_y) {
                        if (percent_x > 1) {
                            percent_x = 1;
                        }

                        alpha = percent_x * max_alpha;
                    } else {
                        if (percent_y > 1) {
                            percent_y = 1;
                        }

                        alpha = percent_y * max_alpha * 2;
                    }

                    // Interpolates from the camera's actual position, so each call covers alpha of
                    // the remaining distance.
                    Vector2 pos = new Vector2(camera.position.x, camera.position.y);
                    pos = pos.lerp(new Vector2(target_center_x, target_center_y), alpha);

                    dest_x = pos.x;
                    dest_y = pos.y;
                }
            }
        }else {
            // With no target the camera keeps its current position, so moves made through SetXY or
            // ModXY persist.
            dest_x = camera.position.x;
            dest_y = camera.position.y;
        }

        // View size in world units scales with camera.zoom; the half sizes computed next are what
        // the bound checks and the position setters use.
        width = width_camera*camera.zoom;
        height = height_camera*camera.zoom;

		width_half_camera = width*0.5f;
		height_half_camera = height*0.5f;

		x = dest_x - width_half_camera;
		y = dest_y - height_half_camera;

        // Keeps the view's left and bottom edges inside the bounds: with bounds.x 0 and a half
        // width of 400, a dest_x of 100 becomes 400. Right and top edges are not checked.
        if(bounds != null) {
            if (dest_y - height_half_camera < bounds.y) {
                dest_y = bounds.y + height_half_camera;
            }

            if (dest_x - width_half_camera < bounds.x) {
                dest_x = bounds.x + width_half_camera;
            }
        }

		
		camera.position.set(dest_x, dest_y, 0);
		x = camera.position.x - width_half_camera;
		y = camera.position.y - height_half_camera;
		
		// Holding the right button keeps the click flag down; on release mouse_clicked_right is
		// true for exactly one Update.
		if (Gdx.input.isButtonPressed(Buttons.RIGHT)) {
			mouse_down_right = true;
			mouse_clicked_right = false;
			
			if(!is_UI_cam) {
				camera.unproject(touchPoint[0].set(Gdx.input.getX(0),
						Gdx.input.getY(0), 0));
			}else {
				camera.unproject(touchPoint[0].set(Gdx.input.getX(0),
						Gdx.input.getY(0), 0));
			}
			
		}else if (Gdx.input.isButtonPressed(Buttons.MIDDLE)) {

			if(!is_UI_cam) {
				camera.unproject(touchPoint[0].set(Gdx.input.getX(0),
						Gdx.input.getY(0), 0));
			}else {
				camera.unproject(touchPoint[0].set(Gdx.input.getX(0),
						Gdx.input.getY(0), 0));
			}
			
			// The middle button records its press start in slot 0, the first finger's slot, which
			// lets PanUpdate treat a middle drag like a touch drag.
			if(!mouse_down_middle && mouse_down_first[0] == false) {
				mouse_down_first[0] = true;
                mouse_down_first_pos[0].x = touchPoint[0].x;
                mouse_down_first_pos[0].y = touchPoint[0].y;
			}else {
				mouse_down_first[0] = false;
			}
			
			mouse_down_middle = true;
		}else {
			mouse_down_middle = false;
			if(mouse_down_right) {
				mouse_down_right = false;
				mouse_clicked_right = true;
			}else {
				mouse_clicked_right = false;
			}
		}
		
		// Touch and left-button tracking is skipped while the right or middle button is held,
		// leaving slot 0 as those buttons set it.
		if(!mouse_down_right && !mouse_down_middle) {
			mouse_clicked = false;
			for (int i = 0; i < touchPoint.length; i++) {

				if (Gdx.input.isTouched(i)) {

					if (!is_UI_cam) {
						camera.unproject(touchPoint[i].set(Gdx.input.getX(i),
								Gdx.input.getY(i), 0));
					} else {
						camera.unproject(touchPoint[i].set(Gdx.input.getX(i),
								Gdx.input.getY(i), 0));
					}

					// The press origin is recorded only on the first Update of a press.
					if (!mouse_down[i] && mouse_down_first[i] == false) {
						mouse_down_first[i] = true;
                        mouse_down_first_pos[i].x = touchPoint[i].x;
                        mouse_down_first_pos[i].y = touchPoint[i].y;
					} else {
						mouse_down_first[i] = false;
					}

					mouse_down[i] = true;
					mouse_clicked = false;

				} else if (mouse_down[i]) {
					// A release sets mouse_clicked, but a higher-index pointer still touched
					// clears it later in the same loop, so the flag survives only when no later
					// slot is down.
					mouse_down[i] = false;
					mouse_clicked = true;
				}
			}
		}
		
		// Recomputes combined after the position change so the matrix copy matches this frame.
		camera.update();

        camera_matrix.set(camera.combined);
	}

	/**
	 * Each call multiplies zoom by 1.02, magnifying about 2%. libGDX recomputes camera.combined
	 * only in camera.update(), so the matrix copied here reflects the last update until the next
	 * Update.
	 */
	public void ZoomIn() {
		zoom = zoom * 1.02f;
		camera.zoom = 1 / zoom;

        LimitZoom();

        camera_matrix.set(camera.combined);
	}
	
	public void ZoomOut() {
		zoom = zoom * 0.98f;
        camera.zoom = 1/zoom;

        LimitZoom();

        camera_matrix.set(camera.combined);
	}

	public void ZoomInFast() {
		zoom = zoom * 1.1f;
		camera.zoom = 1 / zoom;

        LimitZoom();

        camera_matrix.set(camera.combined);
	}

	public void ZoomOutFast() {
		zoom = zoom * 0.9f;
		camera.zoom = 1 / zoom;

        LimitZoom();

        camera_matrix.set(camera.combined);
	}

    public void SetZoom(float new_zoom) {
        zoom = new_zoom;
        camera.zoom = 1 / zoom;

        LimitZoom();

        camera_matrix.set(camera.combined);
    }

    /**
     * Clamps camera.zoom and rederives zoom so the two stay reciprocal: with zoom_min 0.5, a
     * camera.zoom of 0.4 becomes 0.5 and zoom becomes 2.
     */
    public void LimitZoom() {
        if(limit_zoom) {
            if(camera.zoom > zoom_max) {
                camera.zoom = zoom_max;
                zoom = 1/camera.zoom;
            }else if(camera.zoom < zoom_min) {
                camera.zoom = zoom_min;
                zoom = 1/camera.zoom;
            }
        }
    }

	/**
	 * The view rectangle uses the half size from the last Update, so it lags a zoom change until
	 * Update runs again.
	 */
	public void SetX(float x) {
		camera.position.set(x,camera.position.y,0);
		this.x = camera.position.x - width_half_camera;
		this.y = camera.position.y - height_half_camera;

		camera.update();
        camera_matrix.set(camera.combined);
	}
	
	public void SetY(float y) {
		camera.position.set(camera.position.x,y,0);
		this.x = camera.position.x - width_half_camera;
		this.y = camera.position.y - height_half_camera;
		
		camera.update();
        camera_matrix.set(camera.combined);
	}
	
	@Override
	public void SetXY(float x,float y) {
		camera.position.set(x,y,0);
		this.x = camera.position.x - width_half_camera;
		this.y = camera.position.y - height_half_camera;

		camera.update();
        camera_matrix.set(camera.combined);
	}
	
	public void ModXY(float x,float y) {
		camera.position.set(camera.position.x+x,camera.position.y+y,0);
		this.x = camera.position.x - width_half_camera;
		this.y = camera.position.y - height_half_camera;

		camera.update();
        camera_matrix.set(camera.combined);
	}

    public Vector2 GetXY() {
        return new Vector2(camera.position.x,camera.position.y);
    }

    /**
     * Each held key moves a fixed pan_speed world units per call.
     */
    public void PanUpdate(KeyboardAdvanced keyboard,float deltaTime) {
        if(keyboard.A_DOWN || keyboard.LEFT_DOWN) {
            ModXY(-pan_speed,0);
        }

        if(keyboard.W_DOWN || keyboard.UP_DOWN) {
            ModXY(0, pan_speed);
        }

        if(keyboard.D_DOWN || keyboard.RIGHT_DOWN) {
            ModXY(pan_speed,0);
        }

        if(keyboard.S_DOWN || keyboard.DOWN_DOWN) {
            ModXY(0,-pan_speed);
        }

        // Compares the press origin with the current world-space touch point from the latest
        // Update, so this must run after Update. Moving by that difference keeps the grabbed point
        // under the pointer: pressed at x 100 and now mapping to 90, the camera shifts right by
        // 10. Offsets of 5 units or less on both axes are ignored.
        if(mouse_down[0] || mouse_down_middle) {
            float x_diff = (mouse_down_first_pos[0].x - touchPoint[0].x);
            float y_diff = (mouse_down_first_pos[0].y - touchPoint[0].y);

            float min_diff = 5;

            if(x_diff > min_diff || x_diff < -min_diff || y_diff > min_diff || y_diff < -min_diff) {
                panning = true;
                ModXY(x_diff,y_diff);
            }

        }else {
            panning = false;
        }
    }

    /**
     * A scroll of 1 zooms out and -1 zooms in by 10% steps; plus and minus zoom by 2% per call.
     * LimitZoom runs last because UpdatePinchZoom writes camera.zoom without clamping it.
     */
    public void ZoomUpdate(KeyboardAdvanced keyboard,float deltaTime,Boolean[] fingers_in_use) {
        int scroll_amount = keyboard.GetScroll();
        if (scroll_amount == 1) {
            ZoomOutFast();
        } else if (scroll_amount == -1) {
            ZoomInFast();
        }

        if (keyboard.PLUS_DOWN) {
            ZoomIn();
        }else if (keyboard.MINUS_DOWN) {
            ZoomOut();
        }

        UpdatePinchZoom(fingers_in_use);

        LimitZoom();
    }

    /**
     * fingers_in_use needs at least ten entries; fingers marked true there are left to other
     * controls and skipped here.
     */
    public void UpdatePinchZoom(Boolean[] fingers_in_use) {
        // An x of -1 marks a slot not yet filled by a touch.
        Vector2 finger1_pos = new Vector2(-1,-1);
        Vector2 finger2_pos = new Vector2(-1,-1);

        for(int finger_num=0;finger_num<10;finger_num++) {

            if(!fingers_in_use[finger_num]) {
                if(Gdx.input.isTouched(finger_num)) {
                    float touch_point_UI_x = Gdx.input.getX(finger_num);
                    // Uses screen pixels with y flipped upward rather than world coordinates; only
                    // the ratio of finger spreads is used.
                    float touch_point_UI_y = Game.SCREEN_HEIGHT - Gdx.input.getY(finger_num);

                    if(finger1_pos.x == -1) {
                        finger1_pos.x = touch_point_UI_x;
                        finger1_pos.y = touch_point_UI_y;
                    }else if(finger2_pos.x == -1) {
                        finger2_pos.x = touch_point_UI_x;
                        finger2_pos.y = touch_point_UI_y;
                        break;
                    }
                }
            }
        }

        if(finger2_pos.x != -1) { //two free fingers are touching

            Rectangle2 rect = new Rectangle2();

            if(finger1_pos.x < finger2_pos.x) {
                rect.x = finger1_pos.x;
                rect.width = finger2_pos.x - finger1_pos.x;
            }else {
                rect.x = finger2_pos.x;
                rect.width = finger1_pos.x - finger2_pos.x;
            }

            if(finger1_pos.y < finger2_pos.y) {
                rect.y = finger1_pos.y;
                rect.height = finger2_pos.y - finger1_pos.y;
            }else {
                rect.y = finger2_pos.y;
                rect.height = finger1_pos.y - finger2_pos.y;
            }

            // On the first frame of a pinch, the start box and the zoom at that moment become the
            // reference.
            if(!pinching) { //first time?
                rect_pinch_start = rect;
                zoom_pinch = 1;
                zoom_start = zoom;

                pinching = true;
            }

            rect_pinch_curr = rect;

            // Ratio of the average side of the current box to that of the start box: a 100 by 100
            // start spreading to 200 by 100 gives 150/100 = 1.5, so zoom becomes 1.5 times
            // zoom_start.
            zoom_pinch =
                    (((rect_pinch_curr.width + rect_pinch_curr.height)*0.5f) /
                    ((rect_pinch_start.width + rect_pinch_start.height)*0.5f));

            LOG.d("setting zoom to: " + (zoom_start * zoom_pinch) + ", and cam zoom: " + (1/(zoom_start * zoom_pinch)));

            zoom = zoom_start * zoom_pinch;
            camera.zoom = 1 / zoom;
        }else {
            // Fewer than two free fingers ends the pinch, so the next two-finger touch sets a new
            // reference.
            pinching = false;
        }
    }

	/**
	 * Returns the world-space position stored for that pointer by the last Update; the index must
	 * be below 10.
	 */
	public float GetTouchPointX(int finger_num) {
		return touchPoint[finger_num].x;
	}
	
	public float GetTouchPointY(int finger_num) {
		return touchPoint[finger_num].y;
	}

	/**
	 * Reads the same stored value as GetTouchPointX and changes nothing.
	 */
	public float SetTouchPointX(int finger_num) {
		return touchPoint[finger_num].x;
	}

	public float SetTouchPointY(int finger_num) {
		return touchPoint[finger_num].y;
	}

    /**
     * Zooms so the view spans the given world width: with width_camera 800 and width 1600, zoom is
     * 0.5 and camera.zoom 2. SetZoom then applies the limits, which can override the request, and
     * Update rebuilds the view rectangle.
     */
    public void SetWidth(float width) {
        zoom = width_camera/width;
        camera.zoom = 1/zoom;

        LOG.d("CameraAdvanced: setting zoom to: " + camera.zoom + ", zoom max: " + zoom_max + ", min: " + zoom_min);

        SetZoom(zoom);

        LOG.d("CameraAdvanced: zoom set to: " + camera.zoom);

        Update(); //update the camera
    }
}
