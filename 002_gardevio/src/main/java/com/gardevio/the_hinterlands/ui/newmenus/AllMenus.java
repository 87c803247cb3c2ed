/*
 * Builds and runs the main-menu screen, showing the menu pages over an animated world and a Spine
 * logo. The constructor and BasicSetupNeedsAtlas set up the cameras, the logo skeleton, the
 * atlases, button sizes and the font. They then create every menu page and register it with
 * ScreenChanger, which returns an index kept in a static S_* field. update moves the cameras, the
 * stage input, the keyboard and the background world, and re-localizes texts when the language
 * changes. present draws the sky, the world, the logo and then the stage. SetGameStart hands the
 * chosen character, world and host flag to Game and asks it to load the next screen.
 */
package com.gardevio.the_hinterlands.ui.newmenus;

import com.gardevio.basics.common.Assets;
import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.Alert;
import com.gardevio.basics.ui.Screen;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.entities.PlayerSpineRenderer;
import com.gardevio.the_hinterlands.entities.Sprite;
import com.gardevio.the_hinterlands.world.WorldContained;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.util.ArrayList;

public class AllMenus extends Screen {

	/**
	 * Root UI element that every menu page is attached to, since each CreateMenu receives it. Its
	 * down flag is passed to world.Update each frame.
	 */
	public UIElement stage;
	public CameraAdvanced cam_ui;
	CameraAdvanced cam_world;
	KeyboardAdvanced keyboard;
	
	public int TRANS_UI;
	public int MOGA = -1;
	public int GAME_CHAR;
	
	Sprite ad_banner;
	
	public WorldContained world;
	
	/*******************************Animations**********************************/
	public Bone root_bone_logo;
	public SkeletonData skeletonData_logo;
	public Skeleton skeleton_logo;
	public SkeletonRenderer renderer;
	public ArrayList<Animation> animations_logo;
	/**
	 * Index into animations_logo of the clip that present applies.
	 */
	public int curr_anim = 0;
	/**
	 * Seconds the logo animation has run, added up in present and used as the apply time window.
	 */
	public float anim_time = 0;

	public static int ANIM_INIT = 0;
	public static int ANIM_LEAVE = 1;
	/**
	 * Static and not final: StartAnimation overwrites it with the list index of the "main_menu"
	 * clip, which is 0 because only that clip is added.
	 */
	public static int ANIM_MAIN_MENU = 2;
	
	/*******************************Atlases**********************************/
	public ArrayList<TextureAtlas> ATLASES_MAIN_MENU;
	TextureAtlas atlas_main_menu;
	public TextureAtlas atlas_game;

	
	/**
	 * Indices into ATLASES_MAIN_MENU: slot 0 is the menu atlas and slot 1 the game atlas, so the
	 * list passed in must hold at least two atlases.
	 */
	public static int ATLAS_NUM_MAIN_MENU = 0;
	public static int ATLAS_NUM_GAME = 1;
	

	/*********************************UI Stuff*******************************/
	public TextureRegion tex_btn_dark;
	public NinePatch nine_btn_dark_square;
	
	MenuMainMenu menu_main;
	MenuSettings menu_settings;
	MenuControls menu_controls;
	public MenuCharSelect menu_char_sel;
	MenuCharCreateEdit menu_char_create_edit;
	ColorPickerPopUp color_picker_popup;
	public MenuConfirmation menu_confirm;
	public MenuWorldSelect menu_world_sel;
	public MenuWorldCreate menu_world_create;
	public MenuMultiPlayer menu_multiplayer;
	
	public MenuModType menu_mods_type;
	public MenuModsView menu_mods_view;
	public MenuModTools menu_mods_tools;
	public MenuModPackUp menu_mods_packup;
	
	/**********************************ScreenChanger*******************************/
	ScreenChanger screen_changer;//this is all of the screens
	
	/**
	 * Each S_* index is assigned by screen_changer.add in construction order: main menu 0,
	 * settings 1, controls 2, char select 3, char edit 4, color picker 5, confirm 6, world select
	 * 7, world create 8, multiplayer 9, then the mod pages 10 to 13. Until BasicSetupNeedsAtlas
	 * runs they are all 0, so ChangeScreen must not be called before then.
	 */
	public static int S_MAIN_MENU;
	public static int S_SETTINGS;
	public static int S_CONTROLS;
	public static int S_CHAR_SEL;
	public static int S_CHAR_EDIT;
	public static int S_COLOR_PICKER;
	public static int S_CONFIRM;
	public static int S_WORLD_SEL;
	public static int S_WORLD_CREATE;
	public static int S_MULTIPLAYER;
	
	public static int S_MODS_TYPE;
	public static int S_MODS_VIEW;
	public static int S_MODS_TOOLS;
	public static int S_MODS_PACKUP;
	
	/**
	 * Index of the page last shown, written by ScreenChanger.ChangeScreen.
	 */
	int curr_screen=0;
	
	/**********************************Font type stuff*******************************/
	public static float font_size = .5f;
	public static float font_offset = 0;
	public static float btn_down_scale = 1.25f;
	public static float btn_down_big_scale = 1.15f;
	
	/**
	 * Border width in pixels for nine-patch slicing, and half the minimum nine-patch button size.
	 */
	int nine_patch_edge_size = 10;
	
	/**********************************Char sel/create/edit stuff*******************************/
	PlayerSpineRenderer player_spine_renderer;
	
	/**********************************UI Sizes*******************************/
	public int size_btns_square;
	public int spacing;
	public int size_btns_square_nine_patch;
	public float width_btn_multi;
	public float height_btn_multi;
	
	/**********************************Autolocalization stuff*******************************/
	public final static Color COLOR_DOWN = new Color(.4f,.4f,.4f,.9f);
	public final static Color COLOR_UP = new Color(0,0,0,.5f);
	public final static Color COLOR_SELECTED = new Color(.8f,.8f,.5f,1f);

	/**
	 * Text elements that must be re-localized, filled by other code (localization receives this
	 * screen) and walked in update when the language changes.
	 */
	public ArrayList<Text> text_fields_for_lang_change;
	
	public float text_max_width_per = .75f;
	public float text_max_height_per = .4f;
	
	/**
	 * Static request to open a given page after the main menu, consumed once in
	 * BasicSetupNeedsAtlas and then reset to -1.
	 */
	public static int skip_to_screen = -1;
	
	/**
	 * Reads the selections held by the char-select and world-select pages, so it needs the menus
	 * to be built first. Screen 2 is what Game is asked to load next.
	 */
	public void SetGameStart(Boolean is_host) {
		
		Game.ASSETS.DisposeMusic2016();
		
		LOG.d("Allmenus: SetGameStart: char sel: "+menu_char_sel.char_selected);
		Game.PLAYER_SEL = menu_char_sel.char_selected;
		Game.WORLD_SEL = menu_world_sel.world_selected;
		Game.IS_HOST = is_host;
		
		game.SetScreenToLoad(2);
	}
	
	/**
	 * The atlases and world are stored before BasicSetupNeedsAtlas runs because that method reads
	 * both fields. Music starts only after all setup is done.
	 */
	public AllMenus(Game game, ArrayList<TextureAtlas> ATLASES_MAIN_MENU, WorldContained world) {
		super(game);
		
		this.ATLASES_MAIN_MENU = ATLASES_MAIN_MENU;
		this.world = world;
		
		text_fields_for_lang_change = new ArrayList();//for things that need to change languages
		
		LOG.d("AllMenues: Constructor called with eam: "+game.gh.eam);
		
		BasicSetupNeedsAtlas();

		Game.ASSETS.PlayMusic2016(Assets.MusicType.DAYTIME);
	}

	/**
	 * Order matters here: cam_ui must exist before StartAnimation positions the logo.
	 * screen_changer and the font must exist before any menu page is created. Every page must be
	 * registered before ChangeScreen is called.
	 */
	public void BasicSetupNeedsAtlas() {
		cam_ui = new CameraAdvanced(Game.ORIGINAL_SCREEN_WIDTH, Game.ORIGINAL_SCREEN_HEIGHT);
		cam_ui.is_UI_cam = true;
		stage = new UIElement(0,0,cam_ui.width, cam_ui.height);
		stage.ignore_self_down = true;
		stage.name = "stage";
	
		cam_world = new CameraAdvanced(Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT);
		// Centres the world camera on the world's pixel midpoint.
		cam_world.SetXY(world.WIDTH_PX*.5f, world.HEIGHT_PX*.5f);
	
		keyboard = new KeyboardAdvanced();

		//Atlases
		StartAnimation();
		atlas_main_menu = ATLASES_MAIN_MENU.get(ATLAS_NUM_MAIN_MENU);
		atlas_game = ATLASES_MAIN_MENU.get(ATLAS_NUM_GAME);
		
		world.SetupTreesForAnimation(ATLASES_MAIN_MENU.get(ATLAS_NUM_GAME));
		world.SetupLighting(atlas_game, batcher, game);
		world.world_BG = new WorldContained.WorldBG();
		world.world_BG.SetupBG(ATLASES_MAIN_MENU.get(ATLAS_NUM_GAME), cam_ui);
		
		size_btns_square = (int)Constants.GetPXFromInchesMaxScreenWidthOrHeight(.5f, .07f, cam_ui.width);
		spacing = (int)Constants.GetPXFromInchesMaxScreenWidthOrHeight(.1f, .01f, cam_ui.width);
	
		size_btns_square_nine_patch = size_btns_square;
		
		// A nine patch drawn smaller than its two borders would make its corners overlap. For
		// example, a computed size of 14 px is raised to 2*10 = 20 px, giving buttons 130 px wide
		// and 22 px high.
		if (size_btns_square_nine_patch < nine_patch_edge_size*2) {
			size_btns_square_nine_patch = nine_patch_edge_size*2;
		}
		
		width_btn_multi = size_btns_square_nine_patch*6.5f;
		height_btn_multi = size_btns_square_nine_patch*1.1f;
		
		//Font
		font = game.gh.localization.font;
		
		if (font == null) {
			game.gh.localization.LoadFont(game.gh.localization.LANG, null);
		}
		
		game.gh.localization.SetupFromMainMenu(atlas_main_menu, this, cam_ui.height);

		//Buttons
		tex_btn_dark = atlas_main_menu.findRegion("lighting");
		// Alert is set up with the same texture, font and stage before any page can raise an
		// alert.
		Alert.Initialize(tex_btn_dark, font, stage);
		// Slices the dark region with a 10 px border on all four sides, so only the centre
		// stretches.
		nine_btn_dark_square = new NinePatch(tex_btn_dark, nine_patch_edge_size, nine_patch_edge_size, nine_patch_edge_size, nine_patch_edge_size);
		
		//All the menus
		screen_changer = new ScreenChanger(this);
		
		// The scale is set before reading the line height, so font_offset (0.67 of the line
		// height) matches the scaled font.
		font.setScale(font_size);
		font_offset = font.getLineHeight()*.67f;
	
		//For Char sel and create/edit
		player_spine_renderer = PlayerSpineRenderer.GetInstance(atlas_game, game.gh.eam);
		player_spine_renderer.SetupEvents(null);

		// Each page follows the same pattern: a full-screen page, CreateMenu to build it, hidden,
		// then registered, with the returned index kept in its S_* field. The main menu is not
		// hidden here because ChangeScreen sets it visible below.
		menu_main = new MenuMainMenu(0, 0, Game.ORIGINAL_SCREEN_WIDTH, Game.ORIGINAL_SCREEN_HEIGHT, screen_changer, this);
		menu_main.CreateMenu_Main(cam_world, cam_ui, atlas_main_menu, font, stage, tex_btn_dark);
		S_MAIN_MENU = screen_changer.add(menu_main);
		
		menu_settings = new MenuSettings(0, 0, Game.ORIGINAL_SCREEN_WIDTH, Game.ORIGINAL_SCREEN_HEIGHT, screen_changer, this);
		menu_settings.CreateMenu(cam_world, cam_ui, atlas_main_menu, font, stage, nine_btn_dark_square, nine_patch_edge_size, atlas_game);
		menu_settings.visible = false;
		S_SETTINGS = screen_changer.add(menu_settings);
		
		menu_controls = new MenuControls(0, 0, Game.ORIGINAL_SCREEN_WIDTH, Game.ORIGINAL_SCREEN_HEIGHT, screen_changer, this);
		menu_controls.CreateMenu(cam_world, cam_ui, atlas_main_menu, font, stage, nine_btn_dark_square, nine_patch_edge_size);
		menu_controls.visible = false;
		S_CONTROLS = screen_changer.add(menu_controls);
		
		menu_char_sel = new MenuCharSelect(0, 0, Game.ORIGINAL_SCREEN_WIDTH, Game.ORIGINAL_SCREEN_HEIGHT, screen_changer, this);
		menu_char_sel.CreateMenu(cam_world, cam_ui, atlas_main_menu, atlas_game, font, stage, nine_btn_dark_square, nine_patch_edge_size, player_spine_renderer);
		menu_char_sel.visible = false;
		S_CHAR_SEL = screen_changer.add(menu_char_sel);
		
		menu_char_create_edit = new MenuCharCreateEdit(0, 0, Game.ORIGINAL_SCREEN_WIDTH, Game.ORIGINAL_SCREEN_HEIGHT, screen_changer, this);
		menu_char_create_edit.CreateMenu(cam_world, cam_ui, atlas_main_menu, atlas_game, font, stage, nine_btn_dark_square, nine_patch_edge_size, player_spine_renderer);
		menu_char_create_edit.visible = false;
		S_CHAR_EDIT = screen_changer.add(menu_char_create_edit);
		
		color_picker_popup = new ColorPickerPopUp(0, 0, Game.ORIGINAL_SCREEN_WIDTH, Game.ORIGINAL_SCREEN_HEIGHT, screen_changer, this);
		color_picker_popup.CreateMenu(cam_world, cam_ui, atlas_main_menu, atlas_game, font, stage, nine_btn_dark_square, nine_patch_edge_size, player_spine_renderer);
		color_picker_popup.visible = false;
		S_COLOR_PICKER = screen_changer.add(color_picker_popup);
		
		menu_confirm = new MenuConfirmation(0, 0, Game.ORIGINAL_SCREEN_WIDTH, Game.ORIGINAL_SCREEN_HEIGHT, screen_changer, this);
		menu_confirm.CreateMenu(cam_world, cam_ui, atlas_main_menu, font, stage, nine_btn_dark_square, nine_patch_edge_size);
		menu_confirm.visible = false;
		S_CONFIRM = screen_changer.add(menu_confirm);

		menu_world_sel = new MenuWorldSelect(0, 0, Game.ORIGINAL_SCREEN_WIDTH, Game.ORIGINAL_SCREEN_HEIGHT, screen_changer, this);
		menu_world_sel.CreateMenu(cam_world, cam_ui, atlas_main_menu, atlas_game, font, stage, nine_btn_dark_square, nine_patch_edge_size);
		menu_world_sel.visible = false;
		S_WORLD_SEL = screen_changer.add(menu_world_sel);
		
		menu_world_create = new MenuWorldCreate(0, 0, Game.ORIGINAL_SCREEN_WIDTH, Game.ORIGINAL_SCREEN_HEIGHT, screen_changer, this);
		menu_world_create.CreateMenu(cam_world, cam_ui, atlas_main_menu, font, stage);
		menu_world_create.visible = false;
		S_WORLD_CREATE = screen_changer.add(menu_world_create);
		
		menu_multiplayer = new MenuMultiPlayer(0, 0, Game.ORIGINAL_SCREEN_WIDTH, Game.ORIGINAL_SCREEN_HEIGHT, screen_changer, this);
		menu_multiplayer.CreateMenu(cam_world, cam_ui, atlas_main_menu, atlas_game, font, stage, nine_btn_dark_square, nine_patch_edge_size);
		menu_multiplayer.visible = false;
		S_MULTIPLAYER = screen_changer.add(menu_multiplayer);
		
		menu_mods_type = new MenuModType(0,0,Game.ORIGINAL_SCREEN_WIDTH, Game.ORIGINAL_SCREEN_HEIGHT, screen_changer, this);
		menu_mods_type.CreateMenu(cam_world, cam_ui, atlas_main_menu, atlas_game, font, stage, nine_btn_dark_square, nine_patch_edge_size);
		menu_mods_type.visible = false;
		S_MODS_TYPE = screen_changer.add(menu_mods_type);
		
		menu_mods_view = new MenuModsView(0,0,Game.ORIGINAL_SCREEN_WIDTH, Game.ORIGINAL_SCREEN_HEIGHT, screen_changer, this);
		menu_mods_view.CreateMenu(cam_world, cam_ui, atlas_main_menu, atlas_game, font, stage, nine_btn_dark_square, nine_patch_edge_size);
		menu_mods_view.visible = false;
		S_MODS_VIEW = screen_changer.add(menu_mods_view);
		
		menu_mods_tools = new MenuModTools(0,0,Game.ORIGINAL_SCREEN_WIDTH, Game.ORIGINAL_SCREEN_HEIGHT, screen_changer, this);
		menu_mods_tools.CreateMenu(cam_world, cam_ui, atlas_main_menu, atlas_game, font, stage, nine_btn_dark_square, nine_patch_edge_size);
		menu_mods_tools.visible = false;
		S_MODS_TOOLS = screen_changer.add(menu_mods_tools);
		
		menu_mods_packup = new MenuModPackUp(0,0,Game.ORIGINAL_SCREEN_WIDTH, Game.ORIGINAL_SCREEN_HEIGHT, screen_changer, this);
		menu_mods_packup.CreateMenu(cam_world, cam_ui, atlas_main_menu, atlas_game, font, stage, nine_btn_dark_square, nine_patch_edge_size);
		menu_mods_packup.visible = false;
		S_MODS_PACKUP = screen_changer.add(menu_mods_packup);
		
		// A one-shot flag: the ad is shown at most once per request, then cleared.
		if (Game.RequestInterstitial) {
			LOG.d("Allmenus: Trying to request interstital ad!");
			Game.ainterface.GetAdInterface().ShowInterstitial();
			Game.RequestInterstitial = false;
		}
		
		// The main menu is shown first, so a skip request lands on top of a valid starting page.
		screen_changer.ChangeScreen(S_MAIN_MENU);
		
		//skipping menus if we have come back
		if (skip_to_screen != -1) {
			LOG.d("Allmenus: skipping to screen: "+ skip_to_screen);
			screen_changer.ChangeScreen(skip_to_screen);
			skip_to_screen = -1;
		}
		
		//this allows us to stop the back key from closing the program
		Gdx.input.setCatchBackKey(true);
	}

	@Override
	public void update(float deltaTime) {//game logic
		cam_ui.Update();
		cam_world.Update();

		stage.Update(keyboard, cam_ui, deltaTime, 0, 0);
		keyboard.Update();
		world.Update(deltaTime, cam_world, stage.down);
		
		// size_orig is kept so a crash report shows whether the list changed size during the loop.
		// Caught errors are reported and the loop goes on to the next text.
		if (game.gh.localization.LanguageChanged()) {
			int size_orig = text_fields_for_lang_change.size();
			for (int i=0; i<text_fields_for_lang_change.size(); i++) {
				try {
					text_fields_for_lang_change.get(i).LanguageChanged();
				}
				catch (ArrayIndexOutOfBoundsException err) {
					Game.ainterface.SendCrashReport(err, "index:"+i+", size: "+text_fields_for_lang_change.size()+", size_orig:"+size_orig);
				}
				catch (IllegalArgumentException err) {
					Game.ainterface.SendCrashReport(err, "");
				}
			}
		}
	}

	@Override
	public void present(float deltaTime) {//graphics
		
		
		PresentClear(deltaTime);
		batcher.setProjectionMatrix(cam_ui.camera_matrix);
		batcher.begin();
		world.world_BG.DrawSky(deltaTime, batcher, cam_ui);
		batcher.setProjectionMatrix(cam_world.camera_matrix);
		world.Render(batcher, cam_world, deltaTime);

		batcher.setProjectionMatrix(cam_ui.camera_matrix);
		
		anim_time+=deltaTime;
		// Applies the clip over the window from last frame's time to now, looping, at full alpha.
		// For example, with deltaTime 0.016 and anim_time now 1.0, keys between 0.984 and 1.0 are
		// applied.
		animations_logo.get(curr_anim).apply(skeleton_logo, anim_time - deltaTime, anim_time, true, null, 1, Animation.MixPose.current, Animation.MixDirection.in);
		renderer.draw(batcher, skeleton_logo);
		// The root bone is moved after drawing, so the new position and world transform show up on
		// the next frame. Its height is half of the ad rectangle's y.
		root_bone_logo.setPosition(cam_ui.width*.5f, Game.ad_rectangle.y*.5f);
		skeleton_logo.updateWorldTransform();
		stage.Render(batcher, deltaTime, 0, 0, cam_ui);
		stage.RenderText(batcher, deltaTime, 0, 0, cam_ui);
		batcher.end();
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);

		menu_controls.Resize(cam_world, cam_ui, atlas_main_menu, font, stage,  nine_btn_dark_square, nine_patch_edge_size);
	}

	@Override
	public void FontChanged() {
		
	}
	
	/**
	 * Loads the logo skeleton from JSON using the menu atlas (slot 0) and positions it from
	 * cam_ui, so cam_ui must already exist. Only the "main_menu" clip is kept.
	 */
	public void StartAnimation() {
		renderer = new SkeletonRenderer();

		SkeletonJson skelbinary = new SkeletonJson(ATLASES_MAIN_MENU.get(0));
		skeletonData_logo = skelbinary.readSkeletonData(Gdx.files.internal(Game.ASSET_FOLDER+"animations/logo_hinterlands_mm.json"));
		
		skeleton_logo = new Skeleton(skeletonData_logo);
		skeleton_logo.setToSetupPose();

		root_bone_logo = skeleton_logo.getRootBone();

		root_bone_logo.setPosition(cam_ui.width*.5f, cam_ui.height*.5f);
		
		animations_logo = new ArrayList();;
		
		animations_logo.add(skeletonData_logo.findAnimation("main_menu"));
		ANIM_MAIN_MENU = animations_logo.size()-1;
		
		curr_anim = ANIM_MAIN_MENU;
	}
	
	/**
	 * Keeps the pages in a list; a page's index is its position there, as returned by add.
	 */
	public static class ScreenChanger {
		public ArrayList<Menu> screens;		AllMenus all_menus;
		
		public ScreenChanger(AllMenus all_menus) {
			screens = new ArrayList();
			this.all_menus = all_menus;
		}
		
		public int add(Menu screen) {
			screens.add(screen);
			return screens.size()-1;
		}
		
		/**
		 * An index outside the list throws IndexOutOfBoundsException.
		 */
		public Menu GetScreen(int num) {
			return screens.get((num));
		}
	
		
		/**
		 * Hides every page, re-runs Init on pages that need fresh state each time they open, then
		 * shows the target. The casts depend on each S_* index matching its page type. Showing
		 * goes through SetVisible rather than the visible field, so Menu also logs a page view. An
		 * out-of-range num throws after all pages are already hidden.
		 */
		public void ChangeScreen(int num) {
			LOG.d("screen changer: making screen visible: "+num);
			
			for (int i=0; i<screens.size(); i++) {
				screens.get(i).visible = false;
			}

			if (num == S_CHAR_EDIT) {
				((MenuCharCreateEdit)screens.get(num)).Init(all_menus.cam_ui, all_menus.atlas_game, all_menus.player_spine_renderer);
			}
			else if (num == S_CHAR_SEL) {
				((MenuCharSelect)screens.get(num)).Init(all_menus.atlas_game, all_menus.cam_ui, all_menus.player_spine_renderer);
			}
			else if (num == S_COLOR_PICKER) {
				((ColorPickerPopUp)screens.get(num)).Init();
			}
			else if (num == S_WORLD_SEL) {
				((MenuWorldSelect)screens.get(num)).Init(all_menus.atlas_game, all_menus.cam_ui);
			}
			else if (num == S_CONFIRM) {
				((MenuConfirmation)screens.get(num)).Init(all_menus.atlas_game, all_menus.cam_ui);
			}
			else if (num == S_WORLD_CREATE) {
				((MenuWorldCreate)screens.get(num)).Init(all_menus.atlas_game, all_menus.cam_ui);
			}
			else if (num == S_MULTIPLAYER) {
				((MenuMultiPlayer)screens.get(num)).Init(all_menus.atlas_game, all_menus.cam_ui);
			}
			else if (num == S_MODS_TYPE) {
				((MenuModType)screens.get(num)).Init(all_menus.atlas_game, all_menus.cam_ui);
			}
			else if (num == S_MODS_VIEW) {
				((MenuModsView)screens.get(num)).Init(all_menus.atlas_game, all_menus.cam_ui);
			}
			else if (num == S_MODS_TOOLS) {
				((MenuModTools)screens.get(num)).Init(all_menus.atlas_game, all_menus.cam_ui);
			}
			else if (num == S_MODS_PACKUP) {
				((MenuModPackUp)screens.get(num)).Init(all_menus.atlas_game, all_menus.cam_ui);
			}
			
			// Calls SetVisible rather than setting the field, so the page view is tracked.
			screens.get(num).SetVisible(true);
			
			LOG.d("Changed to screen num: "+num + ", of type: "+screens.get(num).getClass());
			// Recorded only after the page is shown successfully.
			all_menus.curr_screen = num;
		
		}
	}
}
