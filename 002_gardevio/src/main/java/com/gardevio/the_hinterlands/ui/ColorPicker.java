/*
 * Shows an HSB color picker for character customization: a vertical hue strip and a
 * saturation/brightness box, each with a draggable selector sprite, plus Back and OK text buttons.
 * Init places the selectors from a starting color. Touch drags in UpdateColorPickerMouseDown, or
 * gamepad input in UpdateGameController, move the selectors, and each move runs
 * ColorPickerChangeColors. That method turns the selector positions into RGB and writes the result
 * straight into the character color slot chosen by item_selected. UpdateColorPickerMouseUp ends
 * drags, reads the buttons and returns the menu to prev_state, restoring the starting color on
 * cancel. DrawColorPicker paints the gradients with a ShapeRenderer, and RenderBitmaps draws the
 * selectors with a SpriteBatch.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.GameController;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.Sprite;
import com.gardevio.the_hinterlands.ui.menus.MainMenuScreenBase;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;

/**
 * Reuses the base screen's btns_txt list, btn_clicked highlight index and BTN_BACK, which the
 * constructor points at this screen's Back button.
 */
public class ColorPicker extends MainMenuScreenBase
{
	/**
	 * Gradient areas in drawing coordinates; the constructor divides the given screen positions by
	 * Game.SCREEN_SCALE_X/Y.
	 */
	Rectangle rect_hue;
	Rectangle rect_bright_sat;
	Rectangle rect_right_panel_overlay;
	Sprite select_hue;
	Sprite select_bright_sat;
	/**
	 * Ranges the selector sprites may occupy, in the unscaled units of x, y and height. They are
	 * offset by half the selector texture size, the same half-size offset a drag uses to center a
	 * selector on the touch point. Touch hits are tested against these rects too.
	 */
	Rectangle rect_select_hue_valid;
	Rectangle rect_select_bright_sat_valid;
	/**
	 * Drag-in-progress flags; UpdateColorPickerMouseDown sets at most one of them, and mouse up
	 * clears both.
	 */
	Boolean select_hue_down = false;
	Boolean select_bright_sat_down = false;
	/**
	 * Color passed to Init, kept so a cancel can put it back.
	 */
	Color color_picker_prev_color;
	public Color color_new;
	/**
	 * True while the current touch is held by a selector drag or a button, so the touch is not
	 * handed on to the other button.
	 */
	public Boolean color_picker_down = false;
	/**
	 * Outcome flags checked on mouse up; Init clears both.
	 */
	public Boolean finished = false;
	public Boolean canceled = false;
	/**
	 * Menu state restored when the picker closes.
	 */
	public int prev_state = 0;
	/**
	 * Customization button that opened the picker; it is compared with screen_cc's BTN_CC_* ids to
	 * choose which color slot to edit.
	 */
	public int item_selected = 0;
	/**
	 * Indices into btns_txt, taken from the list size right after each add.
	 */
	public int BTN_COLOR_PICK_BACK;
	public int BTN_COLOR_PICK_OK;
	/**
	 * Gamepad focus ids, assigned only by InitGameController when a controller is in use; ITEM_SEL
	 * holds the focused one.
	 */
	public int ITEM_HUE_BOX;
	public int ITEM_SB_BOX;
	public int ITEM_OK;
	public int ITEM_BACK;
	public int ITEM_SEL;
	
	/**
	 * The hue strip is 40 wide. The saturation/brightness box starts 140 units right of x and is
	 * square, height by height. Back sits bottom-left and OK bottom-right, both 160 wide.
	 */
	public ColorPicker(float x, float y, float height, TextureAtlas atlas, MainMenu main_menu)
	{
		super(main_menu);
		
		rect_hue = new Rectangle(x / Game.SCREEN_SCALE_X, y / Game.SCREEN_SCALE_Y, 40.0f / Game.SCREEN_SCALE_X, height / Game.SCREEN_SCALE_Y);
		rect_bright_sat = new Rectangle( (x + 80.0f + 40.0f + 20.0f) / Game.SCREEN_SCALE_X, y / Game.SCREEN_SCALE_Y, height / Game.SCREEN_SCALE_X, height /Game.SCREEN_SCALE_Y);
		TextureRegion select_hue_tex = atlas.findRegion("select_hue");
		TextureRegion select_bright_sat_tex = atlas.findRegion("select_bright_sat");
		// Multiplying the scaled rects back by the screen scale puts the valid ranges in the same
		// units as x, y and height.
		rect_select_hue_valid = new Rectangle(rect_hue.x * Game.SCREEN_SCALE_X, rect_hue.y * Game.SCREEN_SCALE_Y - Game.GetTexHeight(select_hue_tex)/2.0f, rect_hue.width * Game.SCREEN_SCALE_X, rect_hue.height * Game.SCREEN_SCALE_Y);
		rect_select_bright_sat_valid = new Rectangle(rect_bright_sat.x * Game.SCREEN_SCALE_X - Game.GetTexWidth(select_bright_sat_tex)/2.0f, rect_bright_sat.y * Game.SCREEN_SCALE_Y - Game.GetTexHeight(select_bright_sat_tex)/2.0f, rect_bright_sat.width * Game.SCREEN_SCALE_X, rect_bright_sat.height * Game.SCREEN_SCALE_Y);
		// Selectors start at the lower (and left) end of their ranges until Init moves them.
		select_hue = new Sprite(rect_select_hue_valid.x, rect_select_hue_valid.y, select_hue_tex);
		select_bright_sat = new Sprite(rect_select_bright_sat_valid.x, rect_select_bright_sat_valid.y, select_bright_sat_tex);
		
		
		float starting_y = Game.ORIGINAL_SCREEN_HEIGHT * 0.5f;
		float spacing_y = 43.0f;
		int width = 160;
		float btn_x = Game.ORIGINAL_SCREEN_WIDTH * 0.5f - width * 0.5f;
		
		
		btns_txt.add(new ButtonText(20.0f, 20.0f, width, Game.LOCALIZATION.texts[7], 0, main_menu.font_scale_cc, Align.center, MainMenu.font, true));
		BTN_COLOR_PICK_BACK = btns_txt.size() - 1;
		
		btns_txt.add(new ButtonText(Game.ORIGINAL_SCREEN_WIDTH - width - 20, 20.0f, width, Game.LOCALIZATION.texts[8], 0, main_menu.font_scale_cc, Align.center, MainMenu.font, true));
		BTN_COLOR_PICK_OK = btns_txt.size() - 1;
		
		InitGameController();
		
		// Pointing BTN_BACK at the Back button lets the Y/B handling in UpdateGameController focus
		// it and then call Back.
		BTN_BACK = BTN_COLOR_PICK_BACK;
	}
	
	@Override
	public void InitGameController()
	{
		// Clears both button highlights and starts focus on the hue strip; the ids run hue 0, box
		// 1, OK 2, Back 3.
		if(Game.controller.UsingController())
		{
			btns_txt.get(BTN_COLOR_PICK_OK).selected = false;
			btns_txt.get(BTN_COLOR_PICK_BACK).selected = false;
			ITEM_HUE_BOX = 0;
			ITEM_SB_BOX = 1;
			ITEM_OK = 2;
			ITEM_BACK = 3;
			ITEM_SEL = ITEM_HUE_BOX;
		}
	}
	
	/**
	 * Needs to run before each showing: it clears the outcome flags, remembers the starting color
	 * and moves both selectors to match it.
	 */
	public void Init(Color color_picker_prev_color, int prev_state, int item_selected)
	{
		finished = false;
		canceled = false;
		this.color_picker_prev_color = color_picker_prev_color;
		SetColorPickerRGB(color_picker_prev_color);
		// color_new starts as a copy, so it does not share the caller's Color object.
		color_new = new Color(color_picker_prev_color.r, color_picker_prev_color.g, color_picker_prev_color.b, color_picker_prev_color.a);
		this.prev_state = prev_state;
		this.item_selected = item_selected;
		InitGameController();
	}
	
	/**
	 * Inverse of ColorPickerChangeColors. Hue 0–360 maps from the bottom to the top of the hue
	 * range, saturation 0–1 from left to right of the box range, and brightness 0–1 from bottom to
	 * top. For hue 180 the hue selector lands halfway up; for pure red (saturation 1, brightness
	 * 1) the box selector goes to the top-right corner.
	 */
	public void SetColorPickerRGB(Color color)
	{
		float[] HSB = GetHSB(color.r, color.g, color.b);
		this.select_hue.y = HSB[0] / 360.0f * this.rect_select_hue_valid.height + this.rect_select_hue_valid.y;
		this.select_bright_sat.x = HSB[1] * this.rect_select_bright_sat_valid.width + this.rect_select_bright_sat_valid.x;
		this.select_bright_sat.y = HSB[2] * this.rect_select_bright_sat_valid.height + this.rect_select_bright_sat_valid.y;
	}
	
	/**
	 * Called while the touch is held. The first call inside a valid range only starts a drag, and
	 * later calls move the selector. Buttons are tried only when no drag holds the touch, Back
	 * before OK.
	 */
	public void UpdateColorPickerMouseDown(float deltaTime, Vector3 touchPoint)
	{
		if(!btns_txt.get(BTN_COLOR_PICK_OK).down && !btns_txt.get(BTN_COLOR_PICK_BACK).down)
		{
			// A hue drag can start only when no box drag is running, and a box drag only when no
			// hue drag is running, so the two never run together.
			if(!select_bright_sat_down)
			{
				if( rect_select_hue_valid.contains(touchPoint.x, touchPoint.y))
				{
					select_hue_down = true;
					color_picker_down = true;
				}
			}
			else
			{
	    		// Centers the selector on the touch, then clamps it to the valid range so
	    		// saturation and brightness stay within 0 to 1.
	    		select_bright_sat.x = touchPoint.x - select_bright_sat.width/2.0f;
	    		select_bright_sat.y = touchPoint.y - select_bright_sat.height/2.0f;
	    		//keep the selector inside the brightness/saturation box
	    		if(select_bright_sat.x < rect_select_bright_sat_valid.x)
	    		{
	    			select_bright_sat.x = rect_select_bright_sat_valid.x;
	    		}
	    		else if(select_bright_sat.x > rect_select_bright_sat_valid.x + rect_select_bright_sat_valid.width)
	    		{
	    			select_bright_sat.x = rect_select_bright_sat_valid.x + rect_select_bright_sat_valid.width;
	    		}
	    		
	    		if(select_bright_sat.y < rect_select_bright_sat_valid.y)
	    		{
	    			select_bright_sat.y = rect_select_bright_sat_valid.y;
	    		}
	    		else if(select_bright_sat.y > (rect_select_bright_sat_valid.y + rect_select_bright_sat_valid.height))
	    		{
	    			select_bright_sat.y = rect_select_bright_sat_valid.y + rect_select_bright_sat_valid.height;
	    		}
	    		
	    		this.ColorPickerChangeColors();
			}
			
			// Because this test runs after the hue test, a touch that just started a hue drag
			// falls into the else branch and moves the hue selector in the same call. A new box
			// drag waits for the next call to move.
			if(!select_hue_down)
			{
				if(rect_select_bright_sat_valid.contains(touchPoint.x, touchPoint.y))
				{
					select_bright_sat_down = true;
					color_picker_down = true;
				}
			}
			else
			{
				// Only the vertical coordinate matters for hue; x is left alone.
				select_hue.y = touchPoint.y - select_bright_sat.height/2.0f;
				
	    		if(select_hue.y < rect_select_hue_valid.y)
	    		{
	    			select_hue.y = rect_select_hue_valid.y;
	    		}
	    		else if(select_hue.y > rect_select_hue_valid.y + rect_select_hue_valid.height)
	    		{
	    			select_hue.y = rect_select_hue_valid.y + rect_select_hue_valid.height;
	    		}
	    		
				this.ColorPickerChangeColors();
			}
		}
		// Back gets the touch first; OK sees it only if Back did not take it.
		if(!color_picker_down)
		{
			btns_txt.get(BTN_COLOR_PICK_BACK).UpdateMouseDown(touchPoint.x, touchPoint.y);
			this.color_picker_down = btns_txt.get(BTN_COLOR_PICK_BACK).down;
		}
		if(!color_picker_down)
		{
			btns_txt.get(BTN_COLOR_PICK_OK).UpdateMouseDown(touchPoint.x, touchPoint.y);
			color_picker_down = btns_txt.get(BTN_COLOR_PICK_OK).down;
		}
	}
	
	/**
	 * Gamepad focus moves from the hue strip to the box with A, then to OK, and between OK and
	 * Back with the joystick. On the strip and the box, each call with the stick past the dead
	 * zone moves the selector 10 units, so speed depends on how often this runs.
	 */
	@Override
	public void UpdateGameController()
	{
		if(Game.controller.using_controller)
		{
			if(ITEM_SEL == ITEM_HUE_BOX)
			{
				if(Game.controller.JOYSTICK1_Y < -GameController.DEAD_ZONE)
				{
					select_hue.y -= 10.0f;
					
					if(select_hue.y < rect_select_hue_valid.y)
		    		{
		    			select_hue.y = rect_select_hue_valid.y;
		    		}
		    		else if(select_hue.y > rect_select_hue_valid.y + rect_select_hue_valid.height)
		    		{
		    			select_hue.y = rect_select_hue_valid.y + rect_select_hue_valid.height;
		    		}
		    		
					this.ColorPickerChangeColors();
				}
				else if(Game.controller.JOYSTICK1_Y > GameController.DEAD_ZONE)
				{
					select_hue.y += 10.0f;
					
					if(select_hue.y < rect_select_hue_valid.y)
					{
						select_hue.y = rect_select_hue_valid.y;
					}
					else if(select_hue.y > rect_select_hue_valid.y + rect_select_hue_valid.height)
					{
						select_hue.y = rect_select_hue_valid.y + rect_select_hue_valid.height;
					}
					
					this.ColorPickerChangeColors();
				}
				
				// A confirms the hue and moves focus to the box.
				if(Game.controller.BTN_A_CLICKED())
				{
					ITEM_SEL = ITEM_SB_BOX;
				}
			}
			else if(ITEM_SEL == ITEM_SB_BOX)
			{
		    	// The old position is kept to tell, after clamping, whether the selector really
		    	// moved.
		    	float move_point_x_old = select_bright_sat.x;
		    	float move_point_y_old = select_bright_sat.y;
		    	float move_point_x = select_bright_sat.x;
		    	float move_point_y = select_bright_sat.y;
		    	
		    	if(Game.controller.JOYSTICK1_Y < -GameController.DEAD_ZONE)
				{
					move_point_y = select_bright_sat.y - 10.0f;
					this.ColorPickerChangeColors();
				}
				else if(Game.controller.JOYSTICK1_Y > GameController.DEAD_ZONE)
				{
					move_point_y = select_bright_sat.y + 10.0f;
					this.ColorPickerChangeColors();
				}
		    	
		    	if(Game.controller.JOYSTICK1_X < -GameController.DEAD_ZONE)
				{
					move_point_x = select_bright_sat.x - 10.0f;
					this.ColorPickerChangeColors();
				}
				else if(Game.controller.JOYSTICK1_X > GameController.DEAD_ZONE)
				{
					move_point_x = select_bright_sat.x + 10.0f;
					this.ColorPickerChangeColors();
				}
		    	
		    	// Both axes apply at once, so a diagonal push moves the selector diagonally.
		    	select_bright_sat.x = move_point_x;
	    		select_bright_sat.y = move_point_y;
	    		//keep the selector inside the brightness/saturation box
	    		if(select_bright_sat.x < rect_select_bright_sat_valid.x)
	    		{
	    			select_bright_sat.x = rect_select_bright_sat_valid.x;
	    		}
	    		else if(select_bright_sat.x > rect_select_bright_sat_valid.x + rect_select_bright_sat_valid.width)
	    		{
	    			select_bright_sat.x = rect_select_bright_sat_valid.x + rect_select_bright_sat_valid.width;
	    		}
	    		
	    		if(select_bright_sat.y < rect_select_bright_sat_valid.y)
	    		{
	    			select_bright_sat.y = rect_select_bright_sat_valid.y;
	    		}
	    		else if(select_bright_sat.y > (rect_select_bright_sat_valid.y + rect_select_bright_sat_valid.height))
	    		{
	    			select_bright_sat.y = rect_select_bright_sat_valid.y + rect_select_bright_sat_valid.height;
	    		}
		    	
				// Pushing against an edge, for example left when x already equals the range start,
				// clamps back to the old position and skips this recompute.
				if(select_bright_sat.x != move_point_x_old || select_bright_sat.y != move_point_y_old)
				{
					this.ColorPickerChangeColors();
				}
				
				// A confirms the box color and focuses OK, setting btn_clicked so the Y/B check
				// below knows what is highlighted.
				if(Game.controller.BTN_A_CLICKED())
				{
					ITEM_SEL = ITEM_OK;
					btn_clicked = BTN_COLOR_PICK_OK;
					btns_txt.get(BTN_COLOR_PICK_OK).selected = true;
				}
			}
			else if(ITEM_SEL == ITEM_OK)
		    {
				// Up/left goes to Back. Down/right wraps to the hue strip and clears btn_clicked,
				// since no button is highlighted there.
				if(Game.controller.Joystick1UpLeftDelayed())
				{
					btns_txt.get(BTN_COLOR_PICK_OK).selected = false;
					ITEM_SEL = ITEM_BACK;
					btn_clicked = BTN_COLOR_PICK_BACK;
					btns_txt.get(BTN_COLOR_PICK_BACK).selected = true;
				
				}
				else if(Game.controller.Joystick1DownRightDelayed())
				{
					btn_clicked = -1;
					btns_txt.get(BTN_COLOR_PICK_OK).selected = false;
					ITEM_SEL = ITEM_HUE_BOX;
				}
			
				if(Game.controller.BTN_A_CLICKED())
				{
					// A only flags the OK button as clicked; nothing here closes the picker.
					btns_txt.get(BTN_COLOR_PICK_OK).clicked = true;
				}
		    }
		    else if(ITEM_SEL == ITEM_BACK)
		    {
				// Up/left returns to the box, down/right moves to OK.
				if(Game.controller.Joystick1UpLeftDelayed())
				{
					btn_clicked = -1;
					btns_txt.get(BTN_COLOR_PICK_BACK).selected = false;
					ITEM_SEL = ITEM_SB_BOX;
				}
				else if(Game.controller.Joystick1DownRightDelayed())
				{
					btns_txt.get(BTN_COLOR_PICK_BACK).selected = false;
					ITEM_SEL = ITEM_OK;
					btn_clicked = BTN_COLOR_PICK_OK;
					btns_txt.get(BTN_COLOR_PICK_OK).selected = true;
				}
			
				if(Game.controller.BTN_A_CLICKED())
				{
					btns_txt.get(BTN_COLOR_PICK_BACK).clicked = true;
				}
		    }
			
			// Y or B takes two presses: the first moves focus and highlight to the Back button,
			// and a second while it is focused calls Back. When btn_clicked is -1 there is no old
			// highlight to clear.
			if(Game.controller.BTN_Y_CLICKED() || Game.controller.BTN_B_CLICKED())
			{
				if(BTN_BACK != -1)
				{
					if(btn_clicked !=  BTN_BACK)
					{
						if(btn_clicked >  -1)
						{
							btns_txt.get(btn_clicked).selected = false;
						}
						btn_clicked = BTN_BACK;
						ITEM_SEL = ITEM_BACK;
						btns_txt.get(btn_clicked).selected = true;
					}
					else
					{
						Back();
					}
				}
			}
		}
	}
	
	/**
	 * Runs gamepad handling first, then ends drags and releases both buttons. If finished and
	 * canceled are both set, finished wins and the edited color stays.
	 */
	public void UpdateColorPickerMouseUp(float deltaTime, Vector3 touchPoint)
	{
		UpdateGameController();
		select_bright_sat_down = false;
		select_hue_down = false;
		btns_txt.get(BTN_COLOR_PICK_BACK).UpdateMouseUp(touchPoint.x, touchPoint.y);
		btns_txt.get(BTN_COLOR_PICK_OK).UpdateMouseUp(touchPoint.x, touchPoint.y);
		color_picker_down = false;
		
		if(btns_txt.get(BTN_COLOR_PICK_OK).Clicked())
		{
			finished = true;
		}
		
		if(btns_txt.get(BTN_COLOR_PICK_BACK).Clicked())
		{
			canceled = true;
		}
		
		// OK needs no write here, because ColorPickerChangeColors has already stored each new
		// color in the slot.
		if(finished)
		{
			main_menu.state = prev_state;
		}
		else if(canceled)
		{
			// Cancel puts the Color object from Init back into the slot chosen by item_selected.
			// Dragging only stores new Color objects from GetRGB, and this class never modifies
			// that object.
			main_menu.state = prev_state;
			if(item_selected == main_menu.screen_cc.BTN_CC_HAIR)
			{
				main_menu.my_char.colors_customization[PlayerNew.COLOR_HAIR] = color_picker_prev_color;
			}
			else if(item_selected == main_menu.screen_cc.BTN_CC_EYES)
			{
				main_menu.my_char.colors_customization[PlayerNew.COLOR_EYE]= color_picker_prev_color;
			}
			else if(item_selected == main_menu.screen_cc.BTN_CC_SKIN)
			{
				main_menu.my_char.colors_customization[PlayerNew.COLOR_SKIN] = color_picker_prev_color;
			}
			else if(item_selected == main_menu.screen_cc.BTN_CC_SHIRT)
			{
				main_menu.my_char.colors_customization[PlayerNew.COLOR_SHIRT] = color_picker_prev_color;
			}
			else if(item_selected == main_menu.screen_cc.BTN_CC_PANTS)
			{
				main_menu.my_char.colors_customization[PlayerNew.COLOR_PANTS] = color_picker_prev_color;
			}
		}
	}
	
	/**
	 * Maps selector positions to HSB: hue is the hue selector's fraction of its range times 360,
	 * and saturation and brightness are the box selector's horizontal and vertical fractions. With
	 * the hue selector a quarter up its range, hue is 90, and with the box selector at the
	 * top-right corner the result is RGB about (0.5, 1, 0). If item_selected matches no slot, only
	 * color_new changes.
	 */
	public void ColorPickerChangeColors()
	{
		float hue = ((select_hue.y - rect_select_hue_valid.y)/rect_select_hue_valid.height) * 360.0f;
		float sat = ((select_bright_sat.x - rect_select_bright_sat_valid.x)/rect_select_bright_sat_valid.width);
		float bright = ((select_bright_sat.y - rect_select_bright_sat_valid.y)/rect_select_bright_sat_valid.height);
		color_new = this.GetRGB(hue, sat, bright);
		
		if(item_selected == main_menu.screen_cc.BTN_CC_HAIR)
		{
			main_menu.my_char.colors_customization[PlayerNew.COLOR_HAIR] = color_new;
		}
		else if(item_selected == main_menu.screen_cc.BTN_CC_EYES)
		{
			main_menu.my_char.colors_customization[PlayerNew.COLOR_EYE]= color_new;
		}
		else if(item_selected == main_menu.screen_cc.BTN_CC_SKIN)
		{
			main_menu.my_char.colors_customization[PlayerNew.COLOR_SKIN] = color_new;
		}
		else if(item_selected == main_menu.screen_cc.BTN_CC_SHIRT)
		{
			main_menu.my_char.colors_customization[PlayerNew.COLOR_SHIRT] = color_new;
		}
		else if(item_selected == main_menu.screen_cc.BTN_CC_PANTS)
		{
			main_menu.my_char.colors_customization[PlayerNew.COLOR_PANTS] = color_new;
		}
	}
	
	/**
	 * Opens and closes the batch itself, so it must not be called while another begin/end on the
	 * same batch is open.
	 */
	public void RenderBitmaps(float deltaTime, SpriteBatch batcher)
	{
		batcher.begin();
		select_hue.RenderRegion(batcher);
		select_bright_sat.RenderRegion(batcher);
		batcher.end();
	}
	
	/**
	 * Enables alpha blending and draws both gradients in one filled ShapeRenderer pass: 6 hue
	 * sections and a 3 by 3 grid for the box. Rect values are truncated to int.
	 */
	public void DrawColorPicker(float deltaTime, ShapeRenderer shape_renderer)
	{
		Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		shape_renderer.begin(ShapeRenderer.ShapeType.Filled);
		DrawVerticalHues((int)rect_hue.x, (int)rect_hue.y, (int)rect_hue.width, (int)rect_hue.height, 6, shape_renderer);
		DrawBrightnessSatBox((int)rect_bright_sat.x, (int)rect_bright_sat.y, (int)rect_bright_sat.width, (int)rect_bright_sat.height, 3, shape_renderer);
		shape_renderer.end();
	}
	
	//Sections >= 2
	public void DrawVerticalHues(int x, int y, int width, int height, int sections, ShapeRenderer shape_renderer)
	{
		// Stacks bands height / sections tall from the bottom up. Each band's bottom corners get
		// hue i × 360/sections and its top corners the next hue. With height 300 and 6 sections,
		// bands are 50 tall and cover 0–60, 60–120 and so on. The last top hue, 360, is read by
		// GetRGB as 0, so the strip ends red. Integer division leaves any remainder rows at the
		// top undrawn.
		int height_indiv = height / sections;
		//Hue Vertical
		float hue = 0.0f;
		float sat = 1.0f;
		float bright = 1.0f;
		float hue_incr = 360.0f / (float)sections;
		
		for(int i = 0; i < sections; i++)
		{
			//Sat and bright constant, each section blends from one hue to the next
			Color color = GetRGB(hue, sat, bright);
			Color color_next = GetRGB(hue + hue_incr, sat, bright);
			// ShapeRenderer.rect takes corner colors bottom-left, bottom-right, top-right,
			// top-left, so each band fades vertically.
			shape_renderer.rect(x, (y + height_indiv * i), width, height_indiv, color, color, color_next, color_next);
			hue += hue_incr;
		}
	}
	
	/**
	 * Fills the box as a sections by sections grid of cells colored at the hue read from the hue
	 * selector, so the box follows the strip. Corner saturation and brightness are grid fractions:
	 * with 3 sections, cell x1 1, y1 2 spans saturation 1/3 to 2/3 and brightness 2/3 to 1. The
	 * bottom edge is black, and the left column runs through grays.
	 */
	public void DrawBrightnessSatBox(int x, int y, int width, int height, int sections, ShapeRenderer shape_renderer)
	{
		int width1 = width / sections;
		int height1 = height / sections;
		
		int total_sections = sections * sections;
		float hue1 =  ((select_hue.y - rect_select_hue_valid.y)/rect_select_hue_valid.height) * 360.0f;
		// Full saturation and brightness; converting it back with GetHSB gives the hue after
		// GetRGB's 0–255 rounding.
		Color color = GetRGB(hue1, 1.0f, 1.0f);
		
		//saturation grows to the right, brightness grows upwards
		for(int y1 = 0; y1 < sections; y1 ++)
		{
			for(int x1 = 0; x1 < sections; x1 ++)
			{
				float x_per = ((float)x1/(float)sections);
				float y_per = ((float)y1/(float)sections);
				float x_per2 = ((x1 + 1.0f)/(float)sections);
				float y_per2 = ((y1 + 1.0f)/(float)sections);
				float[] HSB = GetHSB(color.r, color.g, color.b);
				float hue = HSB[0];
				float sat = HSB[1];
				float bri = HSB[2];
				
				// The corners are passed to rect below in the order BL, BR, TR, TL.
				Color color_BL = GetRGB(hue, sat * x_per, bri * y_per);
				Color color_BR =  GetRGB(hue, sat * x_per2, bri * y_per);
				Color color_TL  = GetRGB(hue, sat * x_per, bri * y_per2);
				Color color_TR  = GetRGB(hue, sat * x_per2, bri * y_per2);
				shape_renderer.rect(x + x1 * width1, y + y1 * height1, width1, height1, 
												color_BL, 
												color_BR, 
												color_TR, 
												color_TL);
			}
		}
	}
	
	//generates an rgb color based on a hue, and a satiration and brightness
	public Color GetRGB(float hue, float saturation, float brightness)
	{
	    // HSV-to-RGB by 60-degree sectors: i is the sector, f the position inside it, and p, q, t
	    // are the low, falling and rising channel values. For hue 90, saturation 1 and brightness
	    // 1: 90/60 = 1.5, so i is 1 and f is 0.5, giving p 0 and q 0.5. That yields r 0.5, g 1, b
	    // 0.
	    float r = 0.0f, g = 0.0f,  b = 0.0f;
	    // Zero saturation gives a gray at the given brightness, whatever the hue.
	    if (saturation == 0)
	    {
	        r = g = b = brightness;
	    }
	    else
	    {
	        int i;
	        float f, p, q, t;

	        // Hue 360 must become 0. Otherwise 360/60 is 6, which reaches the default branch with
	        // f 0 and, at full saturation, gives magenta instead of red.
	        if (hue == 360)
	            hue = 0;
	        else
	            hue = hue / 60;

	        i = (int)hue;
	        f = hue - i;

	        p = brightness * (1.0f - saturation);
	        q = brightness * (1.0f - (saturation * f));
	        t = brightness * (1.0f - (saturation * (1.0f - f)));

	        switch (i)
	        {
	            case 0:
	                r = brightness;
	                g = t;
	                b = p;
	                break;

	            case 1:
	                r = q;
	                g = brightness;
	                b = p;
	                break;

	            case 2:
	                r = p;
	                g = brightness;
	                b = t;
	                break;

	            case 3:
	                r = p;
	                g = q;
	                b = brightness;
	                break;

	            case 4:
	                r = t;
	                g = p;
	                b = brightness;
	                break;

	            // Sector 5, and also any hue above 360, since i is then 6 or more.
	            default: //5
	                r = brightness;
	                g = p;
	                b = q;
	                break;
	        }
	    }
	    //round to 0-255 steps
	    r = (int)((r * 255.0f) + 0.5) / 255.0f;
	    g = (int)((g * 255.0f) + 0.5) / 255.0f;
	    b = (int)((b * 255.0f) + 0.5) / 255.0f;
	    
	    // Alpha is always 1.
	    return new Color(r, g, b, 1.0f);
	}
	
	/**
	 * Inverse of GetRGB, returning {hue in degrees from 0 to under 360, saturation 0–1, brightness
	 * 0–1}. Brightness is the largest channel, and saturation is the spread divided by it, or 0
	 * for black. For (0.5, 1, 0): max 1, min 0, green is max, so hue = (2 + (0 − 0.5)) × 60 = 90.
	 */
	public float[] GetHSB(float r, float g, float b)
	{
		//hue,        saturation, brightness
		float max = Math.max(Math.max(r, g), b);
	    float min = Math.min(Math.min(r, g), b);
	    float delta = max - min;
	    float hue = 0.0f;
	    float brightness = max;
	    float saturation = (max == 0) ? 0 : ((max - min) / max);
	    
	    // Grays have no hue and keep 0. When channels tie for max, red is tested first, then
	    // green.
	    if (delta != 0)
	    {
	        if (r == max)
	            hue = (g - b) / delta;
	        else if (g == max)
	            hue = 2 + (b - r) / delta;
	        else
	            hue = 4 + (r - g) / delta;

	        hue *= 60.0f;

	        // Red-max colors with blue above green come out negative; (1, 0, 0.5) gives −30, which
	        // wraps to 330.
	        if (hue < 0)
	            hue += 360.0f;
	    }
	    return new float[]{hue, saturation, brightness};
	}
	
	/**
	 * Columns are width / 6 wide (truncated). Their top corners run red, yellow, green, cyan,
	 * blue, magenta and back to red, with neighbouring columns sharing a top edge color. Column 5
	 * is drawn before column 4; they do not overlap, so the order makes no difference. Brightness
	 * stays 1, so no dark shades appear.
	 */
	public void DrawColorSpectrum(int x, int y, int width, int height, ShapeRenderer shape_renderer)
	{
		//6 columns, each fading from white at the bottom to its hues at the top
		int width_indiv = (int)((float)width/6.0f);
		float brightness = 1.0f;
		shape_renderer.rect(x, y, width_indiv, height, new Color(brightness, brightness, brightness, 1.0f), new Color(brightness, brightness, brightness, 1.0f), new Color(brightness,brightness,0.0f, 1.0f), new Color(brightness,0.0f,0.0f, 1.0f));
		shape_renderer.rect(x + width_indiv, y, width_indiv, height, new Color(brightness, brightness, brightness, 1.0f),new Color(brightness, brightness, brightness, 1.0f), new Color(0.0f,brightness,0.0f, 1.0f), new Color(brightness,brightness,0.0f, 1.0f));
		shape_renderer.rect(x + width_indiv * 2, y, width_indiv, height, new Color(brightness, brightness, brightness, 1.0f), new Color(brightness, brightness, brightness, 1.0f), new Color(0.0f,brightness,brightness, 1.0f), new Color(0.0f,brightness,0.0f, 1.0f));
		shape_renderer.rect(x + width_indiv * 3, y, width_indiv, height, new Color(brightness, brightness, brightness, 1.0f), new Color(brightness, brightness, brightness, 1.0f), new Color(0.0f,0.0f,brightness, 1.0f), new Color(0.0f,brightness,brightness, 1.0f));
		shape_renderer.rect(x + width_indiv * 5, y, width_indiv, height, new Color(brightness, brightness, brightness, 1.0f), new Color(brightness, brightness, brightness, 1.0f), new Color(brightness,0.0f,0.0f, 1.0f), new Color(brightness,0.0f,brightness, 1.0f));
		shape_renderer.rect(x + width_indiv * 4, y, width_indiv, height, new Color(brightness, brightness, brightness, 1.0f), new Color(brightness, brightness, brightness, 1.0f), new Color(brightness,0.0f,brightness, 1.0f), new Color(0.0f,0.0f,brightness, 1.0f));
	}
	
	/**
	 * Only flags the cancel, resets gamepad focus to item 0 and clears the highlighted button.
	 * Restoring the color and returning to prev_state happen in UpdateColorPickerMouseUp, which
	 * checks canceled.
	 */
	@Override
	public void Back()
	{
		canceled = true;
		ITEM_SEL = 0;
		btn_clicked = -1;
	}
}
