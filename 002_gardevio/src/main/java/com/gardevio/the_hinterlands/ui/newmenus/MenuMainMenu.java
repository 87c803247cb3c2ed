/*
 * Builds the title screen and runs it each frame: side buttons for help, settings, mods and two
 * outside links, a language picker, a version label, store service buttons, and two main buttons
 * that slide open a pair of game-mode choices. CreateMenu_Main lays everything out and ends by
 * calling SetupGplayLogin, so both must run before Update, which reads every button field. Update
 * passes clicks to the UI tree, runs the tween manager that animates the sliding buttons, and
 * changes screens through the shared screen_changer. The single_open and multi_open flags, plus
 * the *_orig and *_down offsets, record which group is expanded and where each button sits
 * relative to btn_multiplayer.y.
 */
package com.gardevio.the_hinterlands.ui.newmenus;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.tools.Localization;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Menu for the first screen; its children are the container of ordinary buttons, the language
 * picker, and the three store service buttons added directly by SetupGplayLogin.
 */
public class MenuMainMenu extends Menu {

	/**Objects*/
	AllMenus.ScreenChanger screen_changer;
	
	/**
	 * Sign-in button plus the achievements and leaderboard buttons that appear beside it; created
	 * in SetupGplayLogin.
	 */
	ButtonNew btn_g_play_signin;
	ButtonNew btn_g_play_achiev;
	ButtonNew btn_g_play_leaderb;
	
	ButtonNew btn_facebook;
	ButtonNew btn_website;
	ButtonNew btn_wiki;
	
	ButtonNew btn_settings;
	ButtonNew btn_mods;
	
	/**
	 * The two main buttons and the two choices each reveals. The four sub-buttons start hidden and
	 * are shown or hidden by the tweens and callbacks in Update.
	 */
	ButtonNew btn_multiplayer;
	ButtonNew btn_singleplayer;
	ButtonNew btn_multi_survival;
	ButtonNew btn_multi_creative;
	ButtonNew btn_single_survival;
	ButtonNew btn_single_creative;
	
	/**
	 * Which group is expanded. Every branch that sets one of these true sets the other false, so
	 * at most one group is open at a time.
	 */
	Boolean single_open = false;
	Boolean multi_open = false;
	/**
	 * Offsets added to btn_multiplayer.y: *_orig is the collapsed spot and *_down the expanded
	 * spot. Single sub-button offsets are also added to btn_single_orig, so they are relative to
	 * the singleplayer button.
	 */
	float btn_single_orig;
	float btn_single_down;
	float btn_multi_survival_orig;
	float btn_multi_survival_down;
	float btn_multi_creative_orig;
	float btn_multi_creative_down;
	float btn_single_survival_orig;
	float btn_single_survival_down;
	float btn_single_creative_orig;
	float btn_single_creative_down;
	
	/**
	 * Language picker; while it is open, Update disables the main container.
	 */
	Localization.LocalizationUIElement localizationUI;
	
	/**
	 * Holds every button except the store service buttons and the language picker, so the whole
	 * set can be disabled at once.
	 */
	UIElement menu_main_no_localization;
	
	/** Tween Manager */
	TweenManager manager;
	/**
	 * Length of each slide, in the same units as the deltaTime passed to manager.update. It is
	 * also the delay for second-phase tweens, so they begin just as the first-phase tweens finish.
	 */
	float tween_speed = 0.25f;
	
	/**
	 * Shared menu settings (sizes, spacing, colours, screen ids) and the list of text fields to
	 * re-fit when the language changes.
	 */
	AllMenus all_menus;
	/** Functions */
	public MenuMainMenu() {}
	/**
	 * Only stores references and makes the tween manager; no UI exists until CreateMenu_Main is
	 * called.
	 */
	public MenuMainMenu(float new_x, float new_y, float new_width, float new_height, AllMenus.ScreenChanger new_screen_changer, AllMenus new_all_menus) {
		super(new_x, new_y, new_width, new_height);
		screen_changer = new_screen_changer;
		manager = new TweenManager();
		// Registers the UIElement accessor in the tween engine's static registry. The Tween.to
		// calls in Update depend on it.
		Tween.registerAccessor(UIElement.class, new UIElement.UIElementTweenAccessor());
		all_menus = new_all_menus;
	}

	/**************************************************************************************************/
	/**Create all the menu items.*/
	public void CreateMenu_Main(CameraAdvanced cam_world, CameraAdvanced cam_ui, TextureAtlas atlas_main_menu, FontRef font, UIElement stage, TextureRegion tex_lighting) {
		//Create all the items				
		menu_main_no_localization = new UIElement(0,0,Game.ORIGINAL_SCREEN_WIDTH,Game.ORIGINAL_SCREEN_HEIGHT);
		
		// The left column is stacked upward from the bottom-left corner. With spacing 10 and size
		// 60, wiki, settings and mods sit at y 10, 80 and 150.
		btn_wiki = new ButtonNew(all_menus.spacing, all_menus.spacing, all_menus.size_btns_square, all_menus.size_btns_square, all_menus.tex_btn_dark);
		btn_settings = new ButtonNew(all_menus.spacing, btn_wiki.y + btn_wiki.height + all_menus.spacing, all_menus.size_btns_square, all_menus.size_btns_square, all_menus.tex_btn_dark);
		btn_mods = new ButtonNew(all_menus.spacing, btn_wiki.y + (btn_wiki.height + all_menus.spacing) * 2, all_menus.size_btns_square, all_menus.size_btns_square, all_menus.tex_btn_dark);

		btn_wiki.SetTexInside(atlas_main_menu.findRegion("icon_help"), 0.8f).SetDownScale(all_menus.btn_down_scale);
		btn_settings.SetTexInside(atlas_main_menu.findRegion("icon_settings_inverse"), 0.8f).SetDownScale(all_menus.btn_down_scale);
		btn_mods.SetTexInside(atlas_main_menu.findRegion("icon_mod"), 0.8f).SetDownScale(all_menus.btn_down_scale);
		
		btn_wiki.SetColor(all_menus.COLOR_UP);
		btn_wiki.SetColorDown(all_menus.COLOR_DOWN);
		btn_settings.SetColor(all_menus.COLOR_UP);
		btn_settings.SetColorDown(all_menus.COLOR_DOWN);
		btn_mods.SetColor(all_menus.COLOR_UP);
		btn_mods.SetColorDown(all_menus.COLOR_DOWN);
		
		// Link buttons are right-aligned, one square plus spacing from the right edge, at the same
		// heights as wiki and settings.
		btn_website = new ButtonNew(cam_ui.width - all_menus.size_btns_square - all_menus.spacing, btn_wiki.y, all_menus.size_btns_square, all_menus.size_btns_square, atlas_main_menu.findRegion("btn_wordpress"));
		btn_facebook = new ButtonNew(cam_ui.width - all_menus.size_btns_square - all_menus.spacing, btn_settings.y, all_menus.size_btns_square, all_menus.size_btns_square, atlas_main_menu.findRegion("btn_facebook"));
		btn_website.SetDownScale(all_menus.btn_down_scale);
		btn_facebook.SetDownScale(all_menus.btn_down_scale);

		// The multiplayer button is centred horizontally at a fixed y of 220. It is the anchor for
		// every offset below.
		btn_multiplayer = new ButtonNew(cam_ui.width * 0.5f - all_menus.width_btn_multi * 0.5f,220,all_menus.width_btn_multi, all_menus.height_btn_multi, tex_lighting);
		btn_multiplayer.textfield = new Text(all_menus.game.gh.strings.multi_player.loc, 0, all_menus.font_offset, btn_multiplayer.width, btn_multiplayer.height, 1, 0.5f, all_menus.game.gh.localization.font);
		btn_multiplayer.SetDownScale(all_menus.btn_down_big_scale);
		btn_multiplayer.SetColor(all_menus.COLOR_UP);
		btn_multiplayer.SetColorDown(all_menus.COLOR_DOWN);
		// Registers the label so it is re-fitted within the given fraction of the button's size
		// when the language changes; the same pattern repeats for each labelled button.
		btn_multiplayer.textfield.SetForLangChange(btn_multiplayer.width * all_menus.text_max_width_per, btn_multiplayer.height * all_menus.text_max_height_per, btn_multiplayer.height, true);
		all_menus.text_fields_for_lang_change.add(btn_multiplayer.textfield);
				
		// Sub-buttons are five nine-patch squares wide. Their x puts their right edge level with
		// the main button's right edge.
		float width_btn_multi_sub = all_menus.size_btns_square_nine_patch * 5;
		btn_multi_survival = new ButtonNew(btn_multiplayer.x + btn_multiplayer.width - width_btn_multi_sub,0,width_btn_multi_sub, all_menus.height_btn_multi, tex_lighting);
		btn_multi_survival.textfield = new Text(all_menus.game.gh.strings.play_game.loc, 0, all_menus.font_offset, btn_multi_survival.width, btn_multiplayer.height, 1, 0.5f, all_menus.game.gh.localization.font);
		btn_multi_survival.SetDownScale(all_menus.btn_down_big_scale);
		// Sub-buttons use the colour pair in reverse (down colour at rest, up colour when
		// pressed), which sets them apart from the main buttons.
		btn_multi_survival.SetColor(all_menus.COLOR_DOWN);
		btn_multi_survival.SetColorDown(all_menus.COLOR_UP);
		btn_multi_survival.textfield.SetForLangChange(btn_multi_survival.width * all_menus.text_max_width_per, btn_multi_survival.height * all_menus.text_max_height_per, btn_multi_survival.height, true);
		all_menus.text_fields_for_lang_change.add(btn_multi_survival.textfield);
			
		btn_multi_creative = new ButtonNew(btn_multiplayer.x + btn_multiplayer.width - width_btn_multi_sub,0,width_btn_multi_sub, all_menus.height_btn_multi, tex_lighting);
		btn_multi_creative.textfield = new Text(all_menus.game.gh.strings.play_creative.loc, 0, all_menus.font_offset, btn_multi_survival.width, btn_multiplayer.height, 1, 0.5f, all_menus.game.gh.localization.font);
		btn_multi_creative.SetDownScale(all_menus.btn_down_big_scale);
		btn_multi_creative.SetColor(all_menus.COLOR_DOWN);
		btn_multi_creative.SetColorDown(all_menus.COLOR_UP);
		btn_multi_creative.textfield.SetForLangChange(btn_multi_creative.width * all_menus.text_max_width_per, btn_multi_creative.height * all_menus.text_max_height_per, btn_multi_creative.height, true);
		all_menus.text_fields_for_lang_change.add(btn_multi_creative.textfield);
		
		// Each step is 1.1 times the main button height. With height 40 (step 44), the multi
		// sub-buttons expand to 220-44=176 and 220-88=132.
		btn_multi_survival_orig = 0;
		btn_multi_creative_down = 0;
		btn_multi_survival_down = -btn_multiplayer.height * 1.1f;
		btn_multi_creative_down = -btn_multiplayer.height * 1.1f * 2;
				
		// Singleplayer rests one step below multiplayer (176 in the example). When the multi group
		// opens it drops three steps to 88, clearing the two slots the multi sub-buttons take.
		btn_single_orig = -btn_multiplayer.height * 1.1f;
		btn_single_down = -btn_multiplayer.height * 1.1f * 3;
		
		// Single sub-buttons start under singleplayer and expand one and two steps below it:
		// 220-44-44=132 and 220-44-88=88 in the example.
		btn_single_survival_orig = 0;
		btn_single_creative_orig = 0;
		btn_single_survival_down = -btn_multiplayer.height * 1.1f;
		btn_single_creative_down = -btn_multiplayer.height * 1.1f * 2;
		
		// Its y equals btn_multiplayer.y + btn_single_orig, the same spot ResetBtnPositions
		// returns it to.
		btn_singleplayer = new ButtonNew(cam_ui.width * 0.5f - all_menus.width_btn_multi * 0.5f,btn_multiplayer.y - btn_multiplayer.height * 1.1f,all_menus.width_btn_multi, all_menus.height_btn_multi, tex_lighting);
		btn_singleplayer.textfield = new Text(all_menus.game.gh.strings.single_player.loc, 0, all_menus.font_offset, btn_multiplayer.width, btn_multiplayer.height, 1, 0.5f, all_menus.game.gh.localization.font);
		btn_singleplayer.SetDownScale(all_menus.btn_down_big_scale);
		btn_singleplayer.SetColor(all_menus.COLOR_UP);
		btn_singleplayer.SetColorDown(all_menus.COLOR_DOWN);
		btn_singleplayer.textfield.SetForLangChange(btn_singleplayer.width * all_menus.text_max_width_per, btn_singleplayer.height * all_menus.text_max_height_per, btn_singleplayer.height, true);
		all_menus.text_fields_for_lang_change.add(btn_singleplayer.textfield);
		
		// Same x as the multi sub-buttons, so both groups line up under the right edge of the main
		// buttons.
		btn_single_survival = new ButtonNew(btn_multiplayer.x + btn_multiplayer.width - width_btn_multi_sub,0,width_btn_multi_sub, all_menus.height_btn_multi, tex_lighting);
		btn_single_survival.textfield = new Text(all_menus.game.gh.strings.play_game.loc, 0, all_menus.font_offset, btn_multi_survival.width, btn_multiplayer.height, 1, 0.5f, all_menus.game.gh.localization.font);
		btn_single_survival.SetDownScale(all_menus.btn_down_big_scale);
		btn_single_survival.SetColor(all_menus.COLOR_DOWN);
		btn_single_survival.SetColorDown(all_menus.COLOR_UP);
		btn_single_survival.textfield.SetForLangChange(btn_single_survival.width * all_menus.text_max_width_per, btn_single_survival.height * all_menus.text_max_height_per, btn_single_survival.height, true);
		all_menus.text_fields_for_lang_change.add(btn_single_survival.textfield);
			
		btn_single_creative = new ButtonNew(btn_multiplayer.x + btn_multiplayer.width - width_btn_multi_sub,0,width_btn_multi_sub, all_menus.height_btn_multi, tex_lighting);
		btn_single_creative.textfield = new Text(all_menus.game.gh.strings.play_creative.loc, 0, all_menus.font_offset, btn_multi_survival.width, btn_multiplayer.height, 1, 0.5f, all_menus.game.gh.localization.font);
		btn_single_creative.SetDownScale(all_menus.btn_down_big_scale);
		btn_single_creative.SetColor(all_menus.COLOR_DOWN);
		btn_single_creative.SetColorDown(all_menus.COLOR_UP);
		btn_single_creative.textfield.SetForLangChange(btn_single_creative.width * all_menus.text_max_width_per, btn_single_creative.height * all_menus.text_max_height_per, btn_single_creative.height, true);
		all_menus.text_fields_for_lang_change.add(btn_single_creative.textfield);
	 
		//Add the buttons to the main container.
		menu_main_no_localization.add(btn_wiki);
		menu_main_no_localization.add(btn_settings);
		menu_main_no_localization.add(btn_mods);
				
		menu_main_no_localization.add(btn_website);
		menu_main_no_localization.add(btn_facebook);
		menu_main_no_localization.addCompartment(btn_multi_creative);
		menu_main_no_localization.addCompartment(btn_multi_survival);
		menu_main_no_localization.addCompartment(btn_multiplayer);
		menu_main_no_localization.addCompartment(btn_single_creative);
		menu_main_no_localization.addCompartment(btn_single_survival);
		menu_main_no_localization.addCompartment(btn_singleplayer);
		
		
		//Turn off the multi/single buttons that are supposed to be hidden.
		btn_multi_survival.visible = false;
		btn_multi_creative.visible = false;
		btn_single_survival.visible = false;
		btn_single_creative.visible = false;
		
		//Add button borders.
		btn_multiplayer.SetBorder();
		btn_multi_creative.SetBorder();
		btn_multi_survival.SetBorder();
		btn_singleplayer.SetBorder();
		btn_single_creative.SetBorder();
		btn_single_survival.SetBorder();
		btn_mods.SetBorder();
		btn_settings.SetBorder();
		btn_wiki.SetBorder();
		
		// The picker goes at the left margin, one flag height plus spacing below the top of
		// Game.ad_rectangle. Its size is taken from the "English" atlas region.
		localizationUI = new Localization.LocalizationUIElement(atlas_main_menu, all_menus.spacing, Game.ad_rectangle.y - all_menus.game.gh.localization.sel_flag.height - all_menus.spacing, atlas_main_menu.findRegion("English").getRegionWidth(), atlas_main_menu.findRegion("English").getRegionHeight(), cam_ui, all_menus.game.gh.localization);
		localizationUI.name = "MenuMainMenu: localizationUI";
		
		// A one-letter suffix for the version label: "P" when Game.paid is set, otherwise "F".
		String type = "F";
		if(Game.paid){
			type = "P";
		}
		
		//Display game version.
		float font_size = 0.3f;
		// Scales the shared font before the Text is built, so the label is measured at this size.
		font.setScale(font_size);
		UIElement version_num = new UIElement(localizationUI.sel_flag.x,localizationUI.sel_flag.y, localizationUI.sel_flag.width, localizationUI.sel_flag.height);
		// The label is placed on the language flag's position and reads "v", the minor version and
		// the suffix.
		version_num.textfield = new Text("v" + Game.VERSION_MINOR + " " + type, 0, 0, cam_ui.width, 0, 8, font_size, font);
		version_num.textfield.SetForLangChange(version_num.width * all_menus.text_max_width_per, version_num.height * all_menus.text_max_height_per, version_num.height, false);
		all_menus.text_fields_for_lang_change.add(version_num.textfield);
	 
		// Moves the text down by its own rendered height inside its holder, so it sits below the
		// flag's position rather than over it.
		version_num.textfield.y = -version_num.textfield.font_actual_height;
		menu_main_no_localization.add(version_num);
		
		menu_main_no_localization.name = "menu_main_no_localization";

		//Add everything to the top level.
		addCompartment(menu_main_no_localization);
		addCompartment(localizationUI);
		
		//Do NOT pass down clicks to the lower menus.
		menu_main_no_localization.ignore_self_down = true;
		localizationUI.ignore_self_down = true;
		
		name = "MenuMainMenu";
		
		ignore_self_down = true;
		
		//Add the menu to the stage.
		stage.add(this);

		visible = true;
		
		// Must come after the stage add, because it adds the store buttons to this menu and Update
		// uses them without a null check.
		SetupGplayLogin(cam_world, cam_ui, atlas_main_menu);
	}
	
	/**************************************************************************************************/
	/**Setup the Google Play Menu items*/
	public void SetupGplayLogin(CameraAdvanced cam_world, CameraAdvanced cam_ui, TextureAtlas atlas_main_menu) {
		// Sign-in goes at the right margin, halfway up the screen. It starts dimmed when not
		// signed in, and Update keeps that tint in step afterwards.
		btn_g_play_signin = new ButtonNew(cam_ui.width - all_menus.size_btns_square - all_menus.spacing ,cam_ui.height * 0.5f, all_menus.size_btns_square, all_menus.size_btns_square, atlas_main_menu.findRegion("g_play_login"));
		if(!Game.GOOGLE_PLAY_SIGNED_IN)
			btn_g_play_signin.color = new Color(0.7f, 0.7f, 0.7f, 1.0f);

		// Visible only for the Google Play store build and not in desktop mode.
		if(Game.APP_STORE != Game.MARKET_GOOGLE_PLAY || Game.DESKTOP_MODE)
			btn_g_play_signin.visible = false;
		
		// Achievements and leaderboard sit one and two button widths left of sign-in. They start
		// hidden and appear when a signed-in user clicks sign-in.
		btn_g_play_achiev = new ButtonNew(btn_g_play_signin.x - btn_g_play_signin.width, cam_ui.height * 0.5f, all_menus.size_btns_square, all_menus.size_btns_square, atlas_main_menu.findRegion("g_play_bg_white"));
		btn_g_play_achiev.SetTexInside(atlas_main_menu.findRegion("g_play_achievements"), 0.7f);
		
		btn_g_play_leaderb = new ButtonNew(btn_g_play_signin.x - btn_g_play_signin.width * 2, cam_ui.height * 0.5f, all_menus.size_btns_square, all_menus.size_btns_square, atlas_main_menu.findRegion("g_play_bg_white"));
		btn_g_play_leaderb.SetTexInside(atlas_main_menu.findRegion("g_play_leaderboards"), 0.7f);
		
		add(btn_g_play_signin);
		add(btn_g_play_achiev);
		add(btn_g_play_leaderb);
		
		btn_g_play_achiev.visible = false;
		btn_g_play_leaderb.visible = false;
		
		//Special condition for Amazon Underground
		if(Game.AMAZON_UNDERGROUND) {
			// In this mode sign-in is never shown, and the other two stay visible for good; the
			// click handlers in Update force them back on after toggling.
			btn_g_play_signin.visible = false;
			btn_g_play_achiev.visible = true;
			btn_g_play_leaderb.visible = true;
			
			btn_g_play_achiev.SetColorDown(Color.GRAY);
			btn_g_play_leaderb.SetColorDown(Color.GRAY);
		}
	}
	/**Update the main menu.*/
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent) {
		
		// An invisible menu does no input, tween or back-button handling.
		if(!visible)
			return;
		
		// The base update runs first, so the Clicked() checks below read this frame's input.
		super.Update(keyboard, cam, deltaTime, x_parent, y_parent);
		
		//If the localization menu is open, disable the main menu so that it cannot be clicked by accident.
		if(localizationUI.open)
			{menu_main_no_localization.enabled = false;}
		else
			{menu_main_no_localization.enabled = true;}
				
		//Set the button color to bright or dim depending on if the user is logged in or not.
		if(btn_g_play_signin != null) {
			// Changes the colour's channels in place, so the tint follows sign-in status changes
			// made elsewhere, such as by the sign-in flow started below.
			if(Game.GOOGLE_PLAY_SIGNED_IN) {
				if(btn_g_play_signin.color != null) {
					btn_g_play_signin.color.r = 1;
					btn_g_play_signin.color.g = 1;
					btn_g_play_signin.color.b = 1;
				}
			} else {
				if(btn_g_play_signin.color != null) {
					btn_g_play_signin.color.r = 0.7f;
					btn_g_play_signin.color.g = 0.7f;
					btn_g_play_signin.color.b = 0.7f;
				}		
			}
		}
		
		//Check for mouse clicks
		//Google Play Services
		if(btn_g_play_signin.Clicked()) {
			// Signed out: start sign-in. Signed in: toggle the achievements and leaderboard
			// buttons.
			if(!Game.GOOGLE_PLAY_SIGNED_IN) {
				Game.ainterface.BeginUserInitiatedSignInPlayServices();
			} else {
				// The two extra buttons always toggle together, so their visibility stays equal.
				btn_g_play_leaderb.visible = !btn_g_play_leaderb.visible;
				btn_g_play_achiev.visible = !btn_g_play_achiev.visible;
			}
		} else if(btn_g_play_leaderb.Clicked()) {
			btn_g_play_leaderb.visible = !btn_g_play_leaderb.visible;
			btn_g_play_achiev.visible = !btn_g_play_achiev.visible;
			
			// Undoes the toggle above so the buttons stay visible in this mode.
			if(Game.AMAZON_UNDERGROUND) {
				btn_g_play_leaderb.visible = true;
				btn_g_play_achiev.visible = true;
			}
			
			Game.ainterface.ShowLeaderboard();
		} else if(btn_g_play_achiev.Clicked()) {
			btn_g_play_leaderb.visible = !btn_g_play_leaderb.visible;
			btn_g_play_achiev.visible = !btn_g_play_achiev.visible;
			
			if(Game.AMAZON_UNDERGROUND) {
				btn_g_play_leaderb.visible = true;
				btn_g_play_achiev.visible = true;
			}
			
			Game.ainterface.ShowAchives();
		}
		
		//Website/Facebook/Wiki links, then moving over to the next menu.
		if(btn_facebook.Clicked()) {
			// Only one of these buttons is handled per frame. Each records a page view, then opens
			// a link or changes screen.
			Game.ainterface.TrackPageView("Facebook");
			Game.ainterface.OpenLink("http://www.facebook.com/examplestudio");
		} else if(btn_website.Clicked()) {
			LOG.d("Website button clicked");
			Game.ainterface.TrackPageView("Website");
			Game.ainterface.OpenLink("http://www.studio.example");
		} else if(btn_wiki.Clicked()) {
			LOG.d("WIKI button clicked");
			Game.ainterface.TrackPageView("WIKI");
			Game.ainterface.OpenLink("http://thehinterlands.gamepedia.com/");
		} else if(btn_settings.Clicked()) {
			Game.ainterface.TrackPageView("Settings");
			screen_changer.ChangeScreen(all_menus.S_SETTINGS);
		} else if(btn_mods.Clicked()) {
			Game.ainterface.TrackPageView("Mods");
			// Desktop goes to the mod-type screen; every other platform goes straight to the mod
			// viewer.
			if(Gdx.app.getType() == Application.ApplicationType.Desktop)
				screen_changer.ChangeScreen(all_menus.S_MODS_TYPE);
			else
				screen_changer.ChangeScreen(all_menus.S_MODS_VIEW);
		}
						
		//Moving from the main menu to the multi single main page.
		if(manager.getRunningTweensCount() == 0) {
			// Open/close clicks are read only when no tween is running, so a click during an
			// animation does nothing and the layout cannot be caught halfway.
			if(btn_multiplayer.Clicked()) {
				BugTest();
				// Three cases: open multi from nothing, switch from single to multi, or close
				// multi.
				if(!multi_open) {
					// Switching: slide the single sub-buttons back under singleplayer first, then,
					// after one tween_speed delay, drop singleplayer and slide out the multi
					// sub-buttons.
					if(single_open) {
						// Attached to both collapse tweens. Each tween hides its own button when
						// done and shows the multi sub-buttons, which are already moving down from
						// their delayed start.
						TweenCallback callback = new TweenCallback() {
							@Override
							public void onEvent(int type, BaseTween<?> source) {
								if(type == COMPLETE) {
									((ButtonNew) source.getUserData()).visible = false;
									btn_multi_creative.visible = true;
									btn_multi_survival.visible = true;
								}
							}
						};	
						// Target is the single sub-button's collapsed spot, btn_multiplayer.y +
						// btn_single_orig + 0, right under singleplayer.
						Tween.to (btn_single_creative, 2, tween_speed)
						.target (btn_multiplayer.y + btn_single_orig + btn_single_creative_orig)
						.setUserData(btn_single_creative)
						.setCallback(callback)
						.start(manager);
						
						Tween.to (btn_single_survival, 2, tween_speed)
						.target (btn_multiplayer.y + btn_single_orig + btn_single_survival_orig)
						.setUserData(btn_single_survival)
						.setCallback(callback)
						.start(manager);
						
						
						// These three wait one tween_speed so they begin as the single group
						// finishes folding away.
						Tween.to (btn_singleplayer, 2, tween_speed)
						.target (btn_multiplayer.y + btn_single_down)
						.delay(tween_speed)
						.start(manager);
						
						Tween.to (btn_multi_creative, 2, tween_speed)
						.target (btn_multiplayer.y + btn_multi_creative_down)
						.delay(tween_speed)
						.start(manager);
						
						Tween.to (btn_multi_survival, 2, tween_speed)
						.target (btn_multiplayer.y + btn_multi_survival_down)
						.delay(tween_speed)
						.start(manager);
					} else {
						// Nothing open: drop singleplayer and slide out both multi sub-buttons at
						// once, showing the sub-buttons right away.
						Tween.to (btn_singleplayer, 2, tween_speed)
						.target (btn_multiplayer.y + btn_single_down)
						.start(manager);
						
						Tween.to (btn_multi_creative, 2, tween_speed)
						.target (btn_multiplayer.y + btn_multi_creative_down)
						.start(manager);
						
						Tween.to (btn_multi_survival, 2, tween_speed)
						.target (btn_multiplayer.y + btn_multi_survival_down)
						.start(manager);
		
						btn_multi_creative.visible = true;
						btn_multi_survival.visible = true;
					}
						
					// Puts the multi sub-buttons at their collapsed spot behind the main button
					// before manager.update runs later this frame, so their slide starts from
					// there.
					btn_multi_creative.y = btn_multiplayer.y + btn_multi_creative_orig;
					btn_multi_survival.y = btn_multiplayer.y + btn_multi_survival_orig;
					
					multi_open = true;
					single_open = false;
				} else {
	
					// Closing: singleplayer returns to its resting slot while the sub-buttons
					// slide back up and hide themselves on completion.
					multi_open = false;
					
					// Hides only the button stored as the tween's user data, so one callback can
					// serve both sub-button tweens.
					TweenCallback callback = new TweenCallback() {
						@Override
						public void onEvent(int type, BaseTween<?> source) {
							if(type == COMPLETE) {
								((ButtonNew) source.getUserData()).visible = false;
							}
						}
					};		
					
					Tween.to (btn_singleplayer, 2, tween_speed)
					.target (btn_multiplayer.y + btn_single_orig)
					.start(manager);
					
					Tween.to (btn_multi_creative, 2, tween_speed)
					.target (btn_multiplayer.y + btn_multi_creative_orig)
					.setUserData(btn_multi_creative)
					.setCallback(callback)
					.start(manager);
					
					Tween.to (btn_multi_survival, 2, tween_speed)
					.target (btn_multiplayer.y + btn_multi_survival_orig)
					.setUserData(btn_multi_survival)
					.setCallback(callback)
					.start(manager);
				}
			} else if(btn_singleplayer.Clicked()) {

				// Mirror of the multiplayer branch: open single from nothing, switch from multi to
				// single, or close single.
				if(!single_open) {
					
					// Switching: fold the multi sub-buttons back and raise singleplayer first,
					// then slide out the single sub-buttons after one tween_speed.
					if(multi_open) {
						// Hides each multi sub-button when its tween completes and shows the
						// single sub-buttons, whose delayed slide begins at that moment.
						TweenCallback callback = new TweenCallback() {
							@Override
							public void onEvent(int type, BaseTween<?> source) {
								if(type == COMPLETE) {
									((ButtonNew) source.getUserData()).visible = false;
									btn_single_creative.visible = true;
									btn_single_survival.visible = true;
								}
							}
						};	
						
						// Singleplayer goes back up one step, next to multiplayer, so the single
						// sub-buttons can open beneath it.
						Tween.to (btn_singleplayer, 2, tween_speed)
						.target (btn_multiplayer.y + btn_single_orig)
						.start(manager);
						
						Tween.to (btn_multi_creative, 2, tween_speed)
						.target (btn_multiplayer.y + btn_multi_creative_orig)
						.setUserData(btn_multi_creative)
						.setCallback(callback)
						.start(manager);
						
						Tween.to (btn_multi_survival, 2, tween_speed)
						.target (btn_multiplayer.y + btn_multi_survival_orig)
						.setUserData(btn_multi_survival)
						.setCallback(callback)
						.start(manager);
						
						
						// Expanded single spots: one and two steps below singleplayer's resting
						// slot.
						Tween.to (btn_single_creative, 2, tween_speed)
						.target (btn_multiplayer.y + btn_single_orig + btn_single_creative_down)
						.delay(tween_speed)
						.start(manager);
						
						Tween.to (btn_single_survival, 2, tween_speed)
						.target (btn_multiplayer.y + btn_single_orig + btn_single_survival_down)
						.delay(tween_speed)
						.start(manager);
					} else {
						// Nothing open: singleplayer is already in its resting slot, so only the
						// sub-buttons slide out, and they are shown at once.
						Tween.to (btn_single_creative, 2, tween_speed)
						.target (btn_multiplayer.y + btn_single_orig + btn_single_creative_down)
						.start(manager);
						
						Tween.to (btn_single_survival, 2, tween_speed)
						.target (btn_multiplayer.y + btn_single_orig + btn_single_survival_down)
						.start(manager);
						
						btn_single_creative.visible = true;
						btn_single_survival.visible = true;
					}
	
					single_open = true;
					multi_open = false;
					
					// Start positions under singleplayer, set before manager.update runs this
					// frame.
					btn_single_creative.y = btn_multiplayer.y + btn_single_orig + btn_single_creative_orig;
					btn_single_survival.y = btn_multiplayer.y + btn_single_orig + btn_single_survival_orig;	
				} else {

					// Closing: the single sub-buttons slide back under singleplayer and hide on
					// completion; singleplayer does not move.
					single_open = false;
					
					TweenCallback callback = new TweenCallback() {
						@Override
						public void onEvent(int type, BaseTween<?> source) {
							if(type == COMPLETE) {
								((ButtonNew) source.getUserData()).visible = false;
							}
						}
					};	
					
					// Each sub-button is stored as user data so the shared callback hides the
					// right one.
					Tween.to (btn_single_creative, 2, tween_speed)
					.target (btn_multiplayer.y + btn_single_orig + btn_single_creative_orig)
					.setUserData(btn_single_creative)
					.setCallback(callback)
					.start(manager);
					
					Tween.to (btn_single_survival, 2, tween_speed)
					.target (btn_multiplayer.y + btn_single_orig + btn_single_survival_orig)
					.setUserData(btn_single_survival)
					.setCallback(callback)
					.start(manager);
				}
			}
		}
		
		//Handle the tweens
		manager.update(deltaTime);		
		
		//Starting a new game.
		if(btn_multi_survival.Clicked()) {
			// Starting a game: record the choice, set the play mode, then reset the expanded
			// layout so the menu is collapsed when shown again.
			Game.ainterface.TrackPageView("btn_multi_survival");
			Game.SetGamePlay(Game.GAME_PLAY_SURVIVAL);
			// GAME_TYPE is 1 for both multiplayer choices and 0 for both single-player choices.
			Game.GAME_TYPE = 1;
			// Must run before the screen change so the flags and singleplayer position are already
			// back to rest.
			ResetBtnPositions();
			screen_changer.ChangeScreen(AllMenus.S_CHAR_SEL);
		} else if (btn_single_survival.Clicked()) {
			Game.ainterface.TrackPageView("btn_single_survival");
			Game.SetGamePlay(Game.GAME_PLAY_SURVIVAL);
			Game.GAME_TYPE = 0;
			ResetBtnPositions();
			screen_changer.ChangeScreen(AllMenus.S_CHAR_SEL);
		} else if(btn_multi_creative.Clicked()) {
			Game.ainterface.TrackPageView("btn_multi_creative");
			Game.SetGamePlay(Game.GAME_PLAY_CREATIVE);
			Game.GAME_TYPE = 1;
			ResetBtnPositions();
			screen_changer.ChangeScreen(AllMenus.S_CHAR_SEL);
		} else if (btn_single_creative.Clicked()) {
			Game.ainterface.TrackPageView("btn_single_creative");
			Game.SetGamePlay(Game.GAME_PLAY_CREATIVE);
			Game.GAME_TYPE = 0;
			ResetBtnPositions();
			screen_changer.ChangeScreen(AllMenus.S_CHAR_SEL);
		}
		
		// Back exits the whole application from this screen.
		if(Game.BackPressed()) {
			Gdx.app.exit();
		}
		
	}
	
	/**Reset the button positions and visibility.*/
	public void ResetBtnPositions() {
		// Hides all four sub-buttons and clears both flags. Their y is left as is, because each
		// open path sets it again before sliding. Singleplayer goes back to one step below
		// multiplayer, its collapsed slot. Running tweens are not stopped.
		btn_multi_survival.visible = false;
		btn_multi_creative.visible = false;
		btn_single_survival.visible = false;
		btn_single_creative.visible = false;
		btn_singleplayer.y = btn_multiplayer.y + btn_single_orig;
		
		single_open = false;
		multi_open = false;
	}
	
	/**Log a bug test marker.*/
	public void BugTest() {
		// Called on every multiplayer click before the open/close handling; it only writes a debug
		// log line.
		LOG.d("MenuMainMenu: BugTest: Ready to run a bug test!");
	}
}
