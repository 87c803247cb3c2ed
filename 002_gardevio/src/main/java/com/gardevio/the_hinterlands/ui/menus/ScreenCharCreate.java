/*
 * Builds the character-creation menu, where the player edits the main menu's shared character. The
 * constructor adds the buttons and stores each index, Init places and scales the character preview
 * from the back button and the ad area, and Render draws it each frame. UpdateMouseUp routes
 * clicks. Hair opens the hair screen with a fade, and each color button switches straight to the
 * color picker, seeded with the current color and told to return here. Sex toggles the chest and
 * the label, and random rerolls the look. Create moves on to naming, and back may save before
 * returning to character select.
 */
package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.common.Game;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.ui.ButtonText;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import java.util.Random;

public class ScreenCharCreate extends MainMenuScreenBase
{
	/**
	 * These starting values are overwritten in the constructor with each button's real position in
	 * btns_txt, so the order of the adds decides them.
	 */
	public int BTN_CC_BACK = 0;
			
	public int BTN_CC_RANDOM   = 1;
	public int BTN_CC_CREATE   = 2;
			
	// character creation
	public int BTN_CC_SEX      = 3;
	public int BTN_CC_SKIN     = 4;	
	public int BTN_CC_HAIR     = 5;
	public int BTN_CC_EYES     = 6;
	public int BTN_CC_SHIRT    = 7;
	public int BTN_CC_PANTS    = 8;
	
	float y_start_cc = 20;
	float x_start_cc = 20;
	float width_cc = 160;
	float spacing_x_cc = 200;
	
	float x_cc_stats = 0;
	float y_cc_stats = 264;
	float width_cc_stats = 260;
	float height_cc_stats = 120;
	
	float spacing_x_cc_stats = 260;
	float spacing_y_cc_stats = 150;
	
	Vector2  player_pos;
	float    player_scale;
	
	public ScreenCharCreate(MainMenu main_menu)
	{
		super(main_menu);
		
		// character creation menu
		float starting_y = Game.ORIGINAL_SCREEN_HEIGHT * 0.62f;
		float spacing_y = 46;
		
		int width = 280;
		float btn_x = Game.ORIGINAL_SCREEN_WIDTH * 0.5f - width * 0.5f;
		
		float font_scale_local = main_menu.font_scale_cc;
		btn_x = 0;
		float spacing_x = 280;
		
		float y = 100;
		float x1 = 150;
		float x2 = 400;
		spacing_y = -70;
		
		// spacing_y is negative, so rows go down the screen: y = 50 + 3 * 70 = 260, then 190 and
		// 120 for the second and third buttons of each column.
		y = 50 + (3 * -spacing_y);
		
		// The left column at x1 holds sex, hair and skin; the right column at x2 holds eyes, shirt
		// and pants, with each row of the two columns sharing a y.
		btns_txt.add(new ButtonText(x1, y, width, Game.LOCALIZATION.texts[14], 0, font_scale_local, Align.center, MainMenu.font, true));    // sex
		BTN_CC_SEX = btns_txt.size() - 1;
		btns_txt.add(new ButtonText(x1, y + spacing_y * 1, width, Game.LOCALIZATION.texts[16], 0, font_scale_local, Align.center, MainMenu.font, true));	// hair type
		BTN_CC_HAIR = btns_txt.size() - 1;
		btns_txt.add(new ButtonText(x1, y + spacing_y * 2, width, Game.LOCALIZATION.texts[18], 0, font_scale_local, Align.center, MainMenu.font, true));	// skin color
		BTN_CC_SKIN = btns_txt.size() - 1;
		
		btns_txt.add(new ButtonText(x2, y + spacing_y * 0, width, Game.LOCALIZATION.texts[19], 0, font_scale_local, Align.center, MainMenu.font, true));	// eye color
		BTN_CC_EYES = btns_txt.size() - 1;
		btns_txt.add(new ButtonText(x2, y + spacing_y * 1, width, Game.LOCALIZATION.texts[20], 0, font_scale_local, Align.center, MainMenu.font, true));	// shirt color
		BTN_CC_SHIRT = btns_txt.size() - 1;
		btns_txt.add(new ButtonText(x2, y + spacing_y * 2, width, Game.LOCALIZATION.texts[21], 0, font_scale_local, Align.center, MainMenu.font, true));	// pants color
		BTN_CC_PANTS = btns_txt.size() - 1;
		
		btns_txt.add(new ButtonText(250, 20, width, Game.LOCALIZATION.texts[22], 0, font_scale_local, Align.center, MainMenu.font, true));	// random
		BTN_CC_RANDOM = btns_txt.size() - 1;
		
		// main menu buttons
		int width_bottom = 160;
		// Right-aligned with a 20 margin, mirroring the back button's left margin.
		btns_txt.add(new ButtonText(Game.ORIGINAL_SCREEN_WIDTH - width_bottom - 20, 20, width_bottom, Game.LOCALIZATION.texts[23], 0, font_scale_local, Align.center, MainMenu.font, true));	// next
		BTN_CC_CREATE = btns_txt.size() - 1;
		
		btns_txt.add(new ButtonText(20, 20, width_bottom, Game.LOCALIZATION.texts[7], 0, font_scale_local, Align.center, MainMenu.font, true));              // back
		BTN_CC_BACK = btns_txt.size() - 1;
		
		// Init uses BTN_BACK to find the back button, so it must point at that button's real
		// index.
		BTN_BACK = BTN_CC_BACK;
		
		InitGameController();
	}
	
	public void Init()
	{
		super.Init();
		
		// Height available for the preview is 90% of the ad rectangle's y minus its height, less
		// the top of the back button. For example, with ad y 460, ad height 60 and a back-button
		// top of 70: 0.9 * 400 - 70 = 290.
		float space_left = (Game.ad_rectangle.y - Game.ad_rectangle.height) * 0.9f - (btns_txt.get(BTN_BACK).y + btns_txt.get(BTN_BACK).height);
		
		player_pos = new Vector2(110, btns_txt.get(BTN_BACK).y + btns_txt.get(BTN_BACK).height + 30);
		// Scales the character so its height fills that space; with 290 and a character height of
		// 58, the scale is 5.
		player_scale = space_left / main_menu.my_char.height;
	}
	
	public void UpdateMouseUp(float deltaTime, Vector3 touchPoint)
	{
		UpdateGameController();
		
		for (int i = 0; i < btns_txt.size(); i++)
		{
			btns_txt.get(i).UpdateMouseUp(touchPoint.x, touchPoint.y);
			
			if (btns_txt.get(i).Clicked())
			{
				if (i == BTN_CC_HAIR)
				{
					// Shows the current hair choice counted from 1, so hair_sel 0 appends 1. The
					// label is set before the fade, so the hair screen opens showing the right
					// value.
					main_menu.screen_hair.btns_txt.get(main_menu.screen_hair.BTN_HAIR_TYPE).text = Game.LOCALIZATION.texts[16].GetText() + (main_menu.my_char.hair_sel + 1);
					
					Game.ainterface.TrackPageView("CC_HAIR");
					
					main_menu.FadeOutIn(0, 0, 0, 0, 1, 5, main_menu.SCRN_HAIR);
				}
				else if (i == BTN_CC_EYES)
				{
					Game.ainterface.TrackPageView("BTN_CC_EYES");
					
					// Switches state directly with no fade. The picker gets the color to edit, the
					// screen to return to and the index of the button that opened it.
					main_menu.state = main_menu.SCRN_COLOR_PICKER;
					main_menu.color_picker.Init(main_menu.my_char.colors_customization[PlayerNew.COLOR_EYE], main_menu.SCRN_CHAR_CREATE, BTN_CC_EYES);
				}
				else if (i == BTN_CC_SKIN)
				{
					Game.ainterface.TrackPageView("BTN_CC_SKIN");
					
					main_menu.state = main_menu.SCRN_COLOR_PICKER;
					main_menu.color_picker.Init(main_menu.my_char.colors_customization[PlayerNew.COLOR_SKIN], main_menu.SCRN_CHAR_CREATE, BTN_CC_SKIN);
				}
				else if (i == BTN_CC_SHIRT)
				{
					Game.ainterface.TrackPageView("BTN_CC_SHIRT");
					
					main_menu.state = main_menu.SCRN_COLOR_PICKER;
					main_menu.color_picker.Init(main_menu.my_char.colors_customization[PlayerNew.COLOR_SHIRT], main_menu.SCRN_CHAR_CREATE, BTN_CC_SHIRT);
				}
				else if (i == BTN_CC_PANTS)
				{
					Game.ainterface.TrackPageView("BTN_CC_PANTS");
					
					main_menu.state = main_menu.SCRN_COLOR_PICKER;
					main_menu.color_picker.Init(main_menu.my_char.colors_customization[PlayerNew.COLOR_PANTS], main_menu.SCRN_CHAR_CREATE, BTN_CC_PANTS);
				}
				else if (i == BTN_CC_SEX)
				{
					Game.ainterface.TrackPageView("BTN_CC_SEX");
					
					// Toggles between the two basic chests; any chest other than the girl chest,
					// including one picked by random, flips to the boy chest.
					if (main_menu.my_char.GetChestSel() == PlayerNew.CHEST_GIRL_BASIC)
					{
						main_menu.my_char.SetChestSel(PlayerNew.CHEST_BOY_BASIC);
						main_menu.my_char.SetSex((byte)0);
						btns_txt.get(i).text = Game.LOCALIZATION.texts[14].GetText();
					}
					else
					{
						main_menu.my_char.SetChestSel(PlayerNew.CHEST_GIRL_BASIC);
						btns_txt.get(i).text = Game.LOCALIZATION.texts[15].GetText();
						main_menu.my_char.SetSex((byte)1);
					}
				}
				else if (i == BTN_CC_CREATE)
				{
					main_menu.FadeOutIn(0, 0, 0, 0, 1, 5, main_menu.SCRN_CREATE);
					// The name is copied into the naming screen's button so it shows there when
					// that screen appears.
					main_menu.screen_cc_final.btns_txt.get(main_menu.screen_cc_final.BTN_CREATE_NAME).text = main_menu.my_char.name;
				}
				else if (i == BTN_CC_BACK)
				{
					Back();
				}
				else if (i == BTN_CC_RANDOM)
				{
					// A new Random is made on each click; chest, hair and the five colors are each
					// picked uniformly from their arrays.
					Random rand = new Random();
					main_menu.my_char.SetChestSel(rand.nextInt(PlayerNew.chests.length));
					
					if (main_menu.my_char.GetChestSel() == PlayerNew.CHEST_GIRL_BASIC)
					{
						// The label follows the chosen chest: only the girl chest gets texts[15],
						// and every other chest gets texts[14].
						btns_txt.get(BTN_CC_SEX).text = Game.LOCALIZATION.texts[15].GetText();
					}
					else
					{
						btns_txt.get(BTN_CC_SEX).text = Game.LOCALIZATION.texts[14].GetText();
					}
					
					main_menu.my_char.hair_sel = rand.nextInt(PlayerNew.hairs.length);
					main_menu.my_char.colors_customization[PlayerNew.COLOR_HAIR]  = PlayerNew.colors_hair[rand.nextInt(PlayerNew.colors_hair.length)];
					main_menu.my_char.colors_customization[PlayerNew.COLOR_SKIN]  = PlayerNew.colors_skin[rand.nextInt(PlayerNew.colors_skin.length)];
					main_menu.my_char.colors_customization[PlayerNew.COLOR_EYE]   = PlayerNew.colors_eye[rand.nextInt(PlayerNew.colors_eye.length)];
					main_menu.my_char.colors_customization[PlayerNew.COLOR_SHIRT] = PlayerNew.colors_shirt[rand.nextInt(PlayerNew.colors_shirt.length)];
					main_menu.my_char.colors_customization[PlayerNew.COLOR_PANTS] = PlayerNew.colors_pants[rand.nextInt(PlayerNew.colors_pants.length)];
				}
			}
		}
		
		if (main_menu.back_pressed)
		{
			Back();
		}
	}
	
	
	public void Back()
	{
		// The character is saved only when MainMenu.btn_cs_selected holds a selection; -1 skips
		// the save.
		if (MainMenu.btn_cs_selected != -1)
		{
			Game.SAVED_GAME_DATA.SaveExistingCharacter(main_menu.my_char, main_menu.game.gh.eam);
		}
		main_menu.FadeOutIn(0, 0, 0, 0, 1, 5, main_menu.SCRN_CHAR_SELECT);
		// After the fade starts, the select screen is moved to its first entry.
		main_menu.screen_cs.SelectChar(0);
	}
	
	public void Render(SpriteBatch batcher, float deltaTime)
	{
		super.Render(batcher, deltaTime);
		
		// my_char belongs to main_menu, so its position and scale are set every frame before it is
		// drawn.
		main_menu.my_char.x = player_pos.x;
		main_menu.my_char.y = player_pos.y;
		main_menu.my_char.scale = player_scale;
		
		main_menu.DrawPlayer(deltaTime, main_menu.my_char);
	}
}
