/*
 * Builds a menu whose text buttons depend on the global signed-in flag. Signed out, it shows only
 * back and sign-in; signed in, it shows back, sign-out, play with friends, see invites and random
 * game. Each button index is its position in btns_txt, and UpdateMouseUp compares the clicked
 * position against those indices. RenderText rebuilds the buttons whenever the flag differs from
 * the value cached at build time, so the layout follows sign-in changes made elsewhere. The three
 * matchmaking buttons each create a fresh ScreenMPGPlaySelHost holding the local player before
 * making their request, and a set users-connected flag fades the menu to that screen.
 */
package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.ui.ButtonText;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

public class ScreenMPGPlay extends MainMenuScreenBase
{
	public int BTN_BACK;
	public int BTN_SIGN_IN;
	public int BTN_SIGN_OUT;
	public int BTN_PLAY_W_FRIENDS;
	public int BTN_SEE_INVITES;
	public int BTN_RANDOM_GAME;
	
	/**
	 * Copy of the global signed-in flag taken by Init; RenderText compares against it to detect a
	 * change.
	 */
	boolean sign_in_state = false;

	public ScreenMPGPlay(MainMenu main_menu) 
	{
		super(main_menu);

		Init();
    }

	@Override
	public void Init() 
	{
		btns_txt = new ArrayList<ButtonText>();
		
		//back button
		int width = 160;
		float btn_x = Game.ORIGINAL_SCREEN_WIDTH*0.5f - width*0.5f;
        btns_txt.add(new ButtonText(20, 20, width, Game.LOCALIZATION.texts[7], 0, main_menu.font_scale_ws, Align.center,  MainMenu.font, 
        		true));
		// Each index is read right after its add, so it equals that button's position in btns_txt
		// and matches i in the click loop.
		BTN_BACK = btns_txt.size()-1;
		
		float width_mm = 320;
		Vector2 pos_mm_top = new Vector2(Game.ORIGINAL_SCREEN_WIDTH*0.5f - width_mm*0.5f, Game.ORIGINAL_SCREEN_HEIGHT*0.5f);
		float spac_mm = 60;
		
		sign_in_state = Game.GOOGLE_PLAY_SIGNED_IN;
		if(!Game.GOOGLE_PLAY_SIGNED_IN)
		{
			btns_txt.add(new ButtonText(pos_mm_top.x, pos_mm_top.y, width_mm, Game.LOCALIZATION.texts[53], 0, main_menu.font_scale_ws, Align.center, MainMenu.font, 
					true ));
			BTN_SIGN_IN = btns_txt.size()-1;
		}
		else
		{
			btns_txt.add(new ButtonText(pos_mm_top.x, pos_mm_top.y, width_mm, Game.LOCALIZATION.texts[54], 0, main_menu.font_scale_ws, Align.center, MainMenu.font, 
					true));
			BTN_SIGN_OUT = btns_txt.size()-1;
			
			// The offset is the number of buttons already added minus the back button. Here that
			// is 1, so y = top - 60; see invites gets top - 120 and random game top - 180, while
			// sign-out sits at top.
			btns_txt.add(new ButtonText(pos_mm_top.x, pos_mm_top.y-spac_mm*(btns_txt.size()-1), width_mm, Game.LOCALIZATION.texts[55], 0, main_menu.font_scale_ws, Align.center, MainMenu.font, 
					true));
			BTN_PLAY_W_FRIENDS = btns_txt.size()-1;

			btns_txt.add(new ButtonText(pos_mm_top.x, pos_mm_top.y-spac_mm*(btns_txt.size()-1), width_mm, Game.LOCALIZATION.texts[57], 0, main_menu.font_scale_ws, Align.center, MainMenu.font, 
					true));
			BTN_SEE_INVITES = btns_txt.size()-1;
			
			btns_txt.add(new ButtonText(pos_mm_top.x, pos_mm_top.y-spac_mm*(btns_txt.size()-1), width_mm, Game.LOCALIZATION.texts[56], 0, main_menu.font_scale_ws, Align.center, MainMenu.font, 
					true));
			BTN_RANDOM_GAME = btns_txt.size()-1;
		}
		
		// Runs on every build, including the rebuilds triggered from RenderText.
		Game.ainterface.PlayServicesLeaveRoom();
		
		// Passes the index to the base class's own BTN_BACK field, which this class's field of the
		// same name hides.
		super.BTN_BACK = BTN_BACK;
	}
	
	@Override
	public void InitGameController()
	{
		// Rebuilds the buttons first, so the base setup that follows runs after btns_txt has been
		// replaced.
		Init();
		super.InitGameController();
	}
	
	@Override
	public void RenderText(SpriteBatch batcher, float deltaTime)
	{
		// A sign-in or sign-out finished elsewhere shows up here and swaps the button set.
		if(sign_in_state != Game.GOOGLE_PLAY_SIGNED_IN)
		{
			Init();
		}
		
		super.RenderText(batcher, deltaTime);
	}

	@Override
	public void UpdateMouseUp(float deltaTime, Vector3 touchPoint) 
	{
		UpdateGameController();
		
		// Checked on every mouse-up; clearing the flag right after requesting the fade makes the
		// transition fire once per connection.
		if(Game.GOOGLE_PLAY_USERS_CONNECTED == true)
		{

			main_menu.FadeOutIn(0, 0, 0, 0, 1, 5, main_menu.SCRN_MP_GPlay_SEL_HOST);
			Game.GOOGLE_PLAY_USERS_CONNECTED = false;

		}
		
		for(int i = 0; i < btns_txt.size(); i++)
		{
			btns_txt.get(i).UpdateMouseUp(touchPoint.x, touchPoint.y);
			
			if(btns_txt.get(i).Clicked() == true)
			{
				if(i==BTN_BACK)
				{
					Back();
				}
				else if(Game.GOOGLE_PLAY_SIGNED_IN == false)
				{
					if(i==BTN_SIGN_IN)
					{
						LOG.d("ScreenMPGPlay: GOOGLE PLUS SIGN IN CLICKED!!!");
						Game.ainterface.BeginUserInitiatedSignInPlayServices();
					}
				}
				else if(i==BTN_SIGN_OUT)
				{
					LOG.d("ScreenMPGPlay: GOOGLE PLUS SIGN OUT CLICKED!!!");
					Game.ainterface.BeginUserInitiatedSignOutPlayServices();
				}
				else if(i==BTN_PLAY_W_FRIENDS)
				{
					LOG.d("ScreenMPGPlay: GOOGLE PLUS Invite friends clicked!!!");

					// The selection screen is created before the request, so it already holds the
					// local player as entry 0 when network players and votes are added.
					main_menu.screen_mp_gplay_selhost = new ScreenMPGPlaySelHost(main_menu);
					main_menu.screen_mp_gplay_selhost.SetupPlayer();
					Game.ainterface.PlayServicesInviteFriends();
					
				}
				else if(i==BTN_SEE_INVITES)
				{
					LOG.d("ScreenMPGPlay: GOOGLE PLUS Seee invites clicked!!!");

					main_menu.screen_mp_gplay_selhost = new ScreenMPGPlaySelHost(main_menu);
					main_menu.screen_mp_gplay_selhost.SetupPlayer();
					Game.ainterface.PlayServicesSeeInvites();
					
				}
				else if(i==BTN_RANDOM_GAME)
				{
					LOG.d("ScreenMPGPlay: GOOGLE PLUS Random Game clicked!!!");

					main_menu.screen_mp_gplay_selhost = new ScreenMPGPlaySelHost(main_menu);
					main_menu.screen_mp_gplay_selhost.SetupPlayer();
					Game.ainterface.PlayServicesQuickGame();
					
				}
				
			}
			
		}
		
		// The hardware back press is handled after the button loop, the same way as the back
		// button.
		if(main_menu.back_pressed == true)
		{
			Back();
		}			
		
	}
	
	@Override
	public void Back()
	{
		main_menu.FadeOutIn(0, 0, 0, 0, 1, 5, main_menu.SCRN_MP_TYPE_SEL);
	}	
	
}
