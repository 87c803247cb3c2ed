/*
 * Builds and runs the title menu. The constructor lays out four localized text buttons in a
 * column, social and help icon buttons along the bottom, and three sign-in, achievements and
 * leaderboard buttons on the right, plus a version label. Later code looks buttons up by list
 * index, so the index constants must match the order in which buttons are added. Rendering and
 * input pass through the base class and the shared Game.LOCALIZATION language picker, which takes
 * part in every draw and mouse-up. Text button clicks set the game mode or fade main_menu to
 * another screen; icon clicks open links or Play services features.
 */
package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.tools.Localization;
import com.gardevio.the_hinterlands.ui.Button;
import com.gardevio.the_hinterlands.ui.ButtonText;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.gardevio.the_hinterlands.ui.Text;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class ScreenMainMenu extends MainMenuScreenBase {
	
	/**
	 * The first four localization entries, in the same order as the PLAY_GAME..EXIT indexes, so
	 * text button i shows texts_loc[i].
	 */
	Localization.LocalizationText[] texts_loc = new Localization.LocalizationText[] {Game.LOCALIZATION.texts[0],Game.LOCALIZATION.texts[1],Game.LOCALIZATION.texts[2],Game.LOCALIZATION.texts[3]};
	
	float width_mm = 320;
	/**
	 * Centres the column horizontally: with a screen width of 800 the left edge is 400 - 160 =
	 * 240. The column's top sits at half the screen height.
	 */
	Vector2 pos_mm_top = new Vector2((Game.ORIGINAL_SCREEN_WIDTH*.5f)-(width_mm*.5f),(Game.ORIGINAL_SCREEN_HEIGHT*.5f));
	float spac_mm = 80;

	/**
	 * Indexes into btns_txt, matching the order the constructor's loop adds them.
	 */
	public int PLAY_GAME = 0;
	public int PLAY_CREATIVE = 1;
	public int SETTINGS = 2;
	public int EXIT = 3;
	
	/**
	 * Indexes into btns, valid only while buttons are added in exactly this order below.
	 */
	public static int FACEBOOK = 0;
	public static int TWITTER = 1;
	public static int WORDPRESS = 2;
	public static int WIKI = 3;
	public static int GPLAY_SIGN_IN = 4;
	public static int GPLAY_ACHIEV = 5;
	public static int GPLAY_LEADER_BO = 6;
	
	float facebook_x,twitter_x,wordpress_x;

	public ScreenMainMenu(MainMenu main_menu,TextureAtlas trans,TextureAtlas game_atlas) {
		super(main_menu);
		
		LOG.d("SCREEN MAIN MENU: MAIN MENU: " + this.main_menu);
		
		float font_scale = 1.f;
		//MAIN BUTTONS
		for (int i = 0; i < texts_loc.length; i++){
			// Each later button sits spac_mm lower, so EXIT (i = 3) is at top y minus 240.
			btns_txt.add(new ButtonText(pos_mm_top.x,pos_mm_top.y-(spac_mm*i),width_mm,texts_loc[i],0,font_scale,Align.center, MainMenu.font,true));
		}
		
		float screen_scale = 1.f;
		//SOCIAL
		TextureRegion tex_btn_facebook = trans.findRegion("btn_facebook");
		btns.add(new Button(580,10, Game.GetTexWidth(tex_btn_facebook)*screen_scale,Game.GetTexHeight(tex_btn_facebook)*screen_scale,
				tex_btn_facebook,null,true));
		facebook_x = btns.get(FACEBOOK).x;
		
		TextureRegion tex_btn_twitter = trans.findRegion("btn_twitter");
		// Placed 10 units right of the first icon's right edge; for example, a 48-wide texture at
		// x 580 puts this one at 638.
		btns.add(new Button((btns.get(FACEBOOK).x+btns.get(FACEBOOK).width)+10,10, Game.GetTexWidth(tex_btn_twitter)*screen_scale,Game.GetTexHeight(tex_btn_twitter)*screen_scale,
				tex_btn_twitter,null,true));
		twitter_x = btns.get(TWITTER).x;
		
		TextureRegion tex_btn_wordpress = trans.findRegion("btn_wordpress");
		btns.add(new Button((btns.get(TWITTER).x+btns.get(TWITTER).width)+10,10, Game.GetTexWidth(tex_btn_wordpress)*screen_scale,Game.GetTexHeight(tex_btn_wordpress)*screen_scale,
				tex_btn_wordpress,null,true));
		wordpress_x = btns.get(WORDPRESS).x;
		
		//WIKI BUTTON
		TextureRegion tex_btn_wiki = game_atlas.findRegion("icon_help");
		TextureRegion tex_btn_round = game_atlas.findRegion("inventory_box");
		// Height also uses the texture width, so the button is square.
		Button btn_wiki = new Button(120,10, Game.GetTexWidth(tex_btn_round)*screen_scale,(Game.GetTexWidth(tex_btn_round))*screen_scale,tex_btn_round,tex_btn_round,"",1,new com.badlogic.gdx.math.Rectangle(-2,-2,.9f,.9f),
				tex_btn_wiki,new Color(.2f,.2f,.2f,1),new Color(1,1,1,1));
		btns.add(btn_wiki);
		
		//G PLAY SIGN IN
		TextureRegion tex_btn_gplay_login = game_atlas.findRegion("g_play_login");
		Button btn_g_play_login = new Button(Game.ORIGINAL_SCREEN_WIDTH-(Game.GetTexWidth(tex_btn_gplay_login)*screen_scale)-10,Game.ORIGINAL_SCREEN_HEIGHT*.5f,Game.GetTexWidth(tex_btn_gplay_login)*screen_scale,Game.GetTexWidth(tex_btn_gplay_login)*screen_scale,tex_btn_gplay_login,tex_btn_gplay_login,"",1,new com.badlogic.gdx.math.Rectangle(-2,-2,.9f,.9f),
				null,new Color(.2f,.2f,.2f,1),new Color(1,1,1,1));
		btns.add(btn_g_play_login);
		// Dims the sign-in icon to 0.7 grey while signed out; UpdateMouseUp keeps this tint in
		// step with the sign-in state afterwards.
		if (!Game.GOOGLE_PLAY_SIGNED_IN){
			btns.get(GPLAY_SIGN_IN).tex_color = new Color(.7f,.7f,.7f,1);
		}
		// The sign-in button is hidden on other stores and in desktop mode. It stays in the list
		// so the later indexes still line up.
		if (Game.APP_STORE != Game.MARKET_GOOGLE_PLAY || Game.DESKTOP_MODE){
			((Button) btns.get(GPLAY_SIGN_IN)).visible = false;
		}
		
		//G PLAY ACHIEV
		TextureRegion tex_btn_gplay_white = game_atlas.findRegion("g_play_bg_white");
		TextureRegion tex_btn_gplay_achiev = game_atlas.findRegion("g_play_achievements");
		// One sign-in button width to the left of sign-in, at the same height. It starts hidden
		// and is revealed by the sign-in click.
		Button btn_g_play_achiev = new Button(btns.get(GPLAY_SIGN_IN).x-(btns.get(GPLAY_SIGN_IN).width),Game.ORIGINAL_SCREEN_HEIGHT*.5f,Game.GetTexWidth(tex_btn_gplay_white)*screen_scale,Game.GetTexWidth(tex_btn_gplay_white)*screen_scale,tex_btn_gplay_white,tex_btn_gplay_white,"",1,new com.badlogic.gdx.math.Rectangle(-2,-2,.9f,.9f),
				tex_btn_gplay_achiev,new Color(.2f,.2f,.2f,1),new Color(1,1,1,1));
		btns.add(btn_g_play_achiev);
		((Button) btns.get(GPLAY_ACHIEV)).visible = false;
		
		//G PLAY LEADER BOARDS
		TextureRegion tex_btn_gplay_leaderb = game_atlas.findRegion("g_play_leaderboards");
		// Two sign-in widths to the left, so it sits beside the achievements button.
		Button btn_g_play_leaderb = new Button(btns.get(GPLAY_SIGN_IN).x-(btns.get(GPLAY_SIGN_IN).width*2),Game.ORIGINAL_SCREEN_HEIGHT*.5f,Game.GetTexWidth(tex_btn_gplay_white)*screen_scale,Game.GetTexWidth(tex_btn_gplay_white)*screen_scale,tex_btn_gplay_white,tex_btn_gplay_white,"",1,new com.badlogic.gdx.math.Rectangle(-2,-2,.9f,.9f),
				tex_btn_gplay_leaderb,new Color(.2f,.2f,.2f,1),new Color(1,1,1,1));
		btns.add(btn_g_play_leaderb);
		((Button) btns.get(GPLAY_LEADER_BO)).visible = false;
		
		//TEXT
		String type = "F";
		if (Game.paid){type = "P";}
		
		// Reads, for example, "v12 P" for a paid build and "v12 F" otherwise, at half the font
		// scale.
		Text version = new Text("v"+Game.VERSION_MINOR+" "+type,10,50,Game.SCREEN_WIDTH,0,Align.left,font_scale*.5f);
		txts.add(version);
		
		//CHANGE LANGUAGE OPTIONS
		Game.LOCALIZATION.SetupFromMainMenu(game_atlas,main_menu,Game.ORIGINAL_SCREEN_HEIGHT);
		
		InitGameController();
		
		// Points the inherited BTN_BACK at index 3, the exit text button.
		BTN_BACK = EXIT;
	}
	
	
	@Override
	public void Render(SpriteBatch batcher, float deltaTime){
		// The base menu is drawn first so the language picker, drawn after it in the same batch,
		// appears on top.
		super.Render(batcher, deltaTime);
		
		Game.LOCALIZATION.Draw(batcher);
	}
	@Override
	public void RenderAfterFade(SpriteBatch batcher, float deltaTime){
		Game.LOCALIZATION.DrawAfterFade(batcher);
	}
	
	@Override
	public void UpdateMouseDown(float deltaTime,Boolean first_frame_down,Vector3 touchPoint){
		// While the language picker is open, the base handling is skipped so buttons under it
		// don't react. The picker itself always gets the input.
		if (!Game.LOCALIZATION.open){
			super.UpdateMouseDown(deltaTime, first_frame_down, touchPoint);
		}
		Game.LOCALIZATION.UpdateMouseDown(deltaTime, touchPoint);
		
		
	}
	@Override
	public void UpdateMouseUp(float deltaTime,Vector3 touchPoint){		
		
		// Re-tints on each release, changing the existing Color in place, so a sign-in that
		// finishes later shows at full brightness.
		if (btns.get(GPLAY_SIGN_IN) != null){
			if (Game.GOOGLE_PLAY_SIGNED_IN){
				if (btns.get(GPLAY_SIGN_IN).tex_color != null){
					btns.get(GPLAY_SIGN_IN).tex_color.r = 1;
					btns.get(GPLAY_SIGN_IN).tex_color.g = 1;
					btns.get(GPLAY_SIGN_IN).tex_color.b = 1;
				}
			}else{
				if (btns.get(GPLAY_SIGN_IN).tex_color != null){
					btns.get(GPLAY_SIGN_IN).tex_color.r = .7f;
					btns.get(GPLAY_SIGN_IN).tex_color.g = .7f;
					btns.get(GPLAY_SIGN_IN).tex_color.b = .7f;
				}
			}
		}
		
		UpdateGameController();
		
		for (int i = 0; i < btns_txt.size(); i++){
			btns_txt.get(i).UpdateMouseUp(touchPoint.x,touchPoint.y);
			
			if (btns_txt.get(i).Clicked()){
				// Records which text button fired. Only the first click found in this pass leads
				// to a mode change or fade.
				btn_clicked = i;
				LOG.d("MAIN MENU BUTTON CLICKING");
				if (i == PLAY_GAME){
					if (Game.TESTING_INTERSTITIALS){
						LOG.d("SCreenMainMenu: testing interstitials!!!!!!!!!!! ");
						Game.ainterface.GetAdInterface().ShowInterstitial();
					}
					// The mode is set before the fade so it is already chosen when the
					// single/multiplayer screen opens.
					Game.SetGamePlay(Game.GAME_PLAY_SURVIVAL);
					Game.ainterface.TrackPageView("PLAY_NORMAL");
					main_menu.FadeOutIn(0,0,0,0, 1, 5.f,main_menu.SCRN_MP_OR_SP);
					
					
				}else if (i == PLAY_CREATIVE){
					Game.SetGamePlay(Game.GAME_PLAY_CREATIVE);
					Game.ainterface.TrackPageView("PLAY_CREATIVE");
					main_menu.FadeOutIn(0,0,0,0, 1, 5.f,main_menu.SCRN_MP_OR_SP);
					
				}else if (i == SETTINGS){
					LOG.d("SETTINGS button clicked");
					main_menu.FadeOutIn(0,0,0,0, .7f, 5.f,main_menu.SCRN_SETTINGS);
					
				}else if (i == EXIT){
					LOG.d("EXIT button clicked");
					// Exit shares the back path, which fades to the exit screen.
					Back();
				}
				
				
			}
		}
		
		for (int i = 0; i < btns.size(); i++){
			btns.get(i).UpdateMouseUp(touchPoint.x,touchPoint.y);
			if (btns.get(i).Clicked()){
				if (i == FACEBOOK){
					LOG.d("Facebook button clicked");
					Game.ainterface.TrackPageView("Facebook");
					Game.ainterface.OpenLink("http://www.facebook.com/ExampleStudio");
				}else if (i == TWITTER){
					LOG.d("twitter button clicked");
					Game.ainterface.TrackPageView("Twitter");
					Game.ainterface.OpenLink("http://twitter.com/#!/ExampleStudio");
				}else if (i == WORDPRESS){
					LOG.d("Website button clicked");
					Game.ainterface.TrackPageView("Website");
					Game.ainterface.OpenLink("http://www.studio.example");
				}else if (i == WIKI){
					LOG.d("WIKI button clicked");
					Game.ainterface.TrackPageView("WIKI");
					Game.ainterface.OpenLink("http://thehinterlands.gamepedia.com/");
				}else if (i == GPLAY_SIGN_IN){
					// Signed out, the click starts sign-in. Signed in, it shows or hides the
					// achievements and leaderboard pair together.
					if (!Game.GOOGLE_PLAY_SIGNED_IN){
						Game.ainterface.BeginUserInitiatedSignInPlayServices();
					}else{
						((Button) btns.get(GPLAY_LEADER_BO)).visible=!((Button) btns.get(GPLAY_LEADER_BO)).visible;
						((Button) btns.get(GPLAY_ACHIEV)).visible=!((Button) btns.get(GPLAY_ACHIEV)).visible;
					}
				}else if (i == GPLAY_LEADER_BO){
					((Button) btns.get(GPLAY_LEADER_BO)).visible=!((Button) btns.get(GPLAY_LEADER_BO)).visible;
					((Button) btns.get(GPLAY_ACHIEV)).visible=!((Button) btns.get(GPLAY_ACHIEV)).visible;
					// Both buttons were visible for this click, so the toggles above hide them
					// before the leaderboard view opens.
					Game.ainterface.ShowLeaderboard();
				}else if (i == GPLAY_ACHIEV){
					((Button) btns.get(GPLAY_LEADER_BO)).visible=!((Button) btns.get(GPLAY_LEADER_BO)).visible;
					((Button) btns.get(GPLAY_ACHIEV)).visible=!((Button) btns.get(GPLAY_ACHIEV)).visible;
					// Same as for leaderboards: the pair is hidden, then achievements open.
					Game.ainterface.ShowAchives();
				}
			}
		}
		
		// A back press from main_menu is handled after the button loops, in the same way as the
		// exit button.
		if (main_menu.back_pressed){Back();}
		
		Game.LOCALIZATION.UpdateMouseUp(deltaTime,touchPoint);
	}
	@Override
	public void Back(){
		// Fades out to main_menu's SCRN_EXIT screen. Both the exit text button and a back press
		// come here.
		main_menu.FadeOutIn(0,0,0,0, 1, 5.f,main_menu.SCRN_EXIT);
		
	}
}
