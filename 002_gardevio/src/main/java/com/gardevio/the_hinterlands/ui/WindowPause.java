/*
 * Builds and runs the in-game pause window. It has two tabs: one holds the save and save-and-exit
 * buttons, the other a scrolling list of setting toggles. A separate controls-adjusting mode shows
 * movable, scalable copies of the on-screen joystick and action buttons. The constructor sizes
 * everything from the UI camera and the pause button width, adds a dimming background and the
 * window to the stage, builds both screens and the controls, then hides the options screen and the
 * window. Each frame, Update handles tabs, settings and save/exit, while the background's own
 * Update polls the controls-adjusting back and reset buttons, which sit on the background rather
 * than the window. Setting toggles flip fields in the saved game data and refresh the labels
 * through LanguageChanged; hiding the window writes that data out.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.UISolver;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.MoveScaleUIElement;
import com.gardevio.basics.ui.ScrollList;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.basics.ui.Window;
import com.gardevio.the_hinterlands.ingame.GameUI;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.gardevio.the_hinterlands.ui.newmenus.AllMenus;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class WindowPause extends Window
{
	/**
	 * Root element that bg and this window are added to as groups; AddThisToStage overwrites it
	 * with whatever stage it is given.
	 */
	UIElement stage;
	CameraAdvanced cam_ui;
	TextureAtlas atlas_game;
	GameUI game_ui;
	Game game;
	
	UIElement screen_save_exit;
	UIElement screen_options;

	ButtonNew tab_save;
	ButtonNew tab_settings;

	/**
	 * Starts at 50, but the constructor replaces it with the pause button width, and AddTabs may
	 * shrink it so that two tabs fit across the window.
	 */
	float tab_height = 50.0f;

	/**
	 * Replaced in the constructor by 5% of the window width, so every inset below scales with the
	 * window.
	 */
	float padding = 10.0f;
	float btn_size = 50.0f;

	/**
	 * Update swaps these two colours between the tabs to mark which screen is showing.
	 */
	Color color_selected = new Color(0.6f, 0.6f, 0.6f, 1);
	Color color_unselected = new Color(0.1f, 0.1f, 0.1f, 1);

	Color color_down = new Color(0.3f, 0.3f, 0.3f, 1);

	Color color_btn = new Color(0.2f, 0.2f, 0.2f, 1);
	Color color_btn_down = new Color(0.4f, 0.4f, 0.4f, 1);
	
	/**
	 * Full-stage background behind the window. After its normal update it polls the owning
	 * window's controls-adjusting buttons, which are children of this background. That keeps them
	 * responsive in controls mode, where ControlsShow hides the window but leaves this background
	 * visible.
	 */
	public static class BG_Pause extends UIElement
	{
		WindowPause window_pause;
		
		public BG_Pause(float x, float y, float width, float height, TextureRegion tex, WindowPause window_pause)
		{
			super(x, y, width, height, tex);
			
			this.window_pause = window_pause;
		}
		
		@Override
		public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent)
		{
			super.Update(keyboard, cam, deltaTime, x_parent, y_parent);
			
			window_pause.UpdateControlsAdjusting();
		}
	}

	/**
	 * Black strip across the top of the window behind the close button; the constructor grows it
	 * to tab_height when it is shorter.
	 */
	UIElement bar;
	
	public UIElement bg;

	ButtonNew btn_save;
	ButtonNew btn_exit;
	ButtonNew btn_back;

	ButtonNew btn_sound;
	ButtonNew btn_music;
	ButtonNew btn_controls;
	ButtonNew btn_lighting;
	ButtonNew btn_cursor_offset;
	ButtonNew btn_tar_spawn;
	ButtonNew btn_controls_onscreen;
	ButtonNew btn_gibbs;
	ButtonNew btn_show_fps;
	ButtonNew btn_ios_bug_clear;

	/**
	 * Both fields are set as a side effect of SettingsGetCursorOffsetSettingString, not by the
	 * toggle itself.
	 */
	Boolean cursor_using_offset=true;
	float cursor_max_offset_inches = 0.40f;

	int controls_stage_index = 0;

	/**
	 * True only between ControlsShow and ControlsHide.
	 */
	public boolean controls_adjusting = false;
	
	/**
	 * Movable and scalable copies of the on-screen controls. ControlsSetupFromInGame adds them to
	 * bg, and they are visible only while controls_adjusting is true.
	 */
	MoveScaleUIElement btn_attack_light;
	MoveScaleUIElement btn_attack_heavy;
	MoveScaleUIElement btn_jump;
	MoveScaleUIElement btn_block;
	MoveScaleUIElement btn_joystick;
	ButtonNew btn_back_controls;
	ButtonNew btn_reset_controls;
	
	/**
	 * Only the field initialisers run here; every UI element stays unset, so the methods below
	 * need the other constructor.
	 */
	public WindowPause()
	{

	}

	public WindowPause(TextureAtlas atlas_game, UIElement stage, CameraAdvanced cam_ui, GameUI game_ui, Game game)
	{
		// The window is 45% of the UI camera width, centred horizontally and full height; with a
		// camera 1000 wide it is 450 wide at x = 500 - 225 = 275.
		super(cam_ui.width*0.5f - (cam_ui.width*0.45f*0.5f), 0, cam_ui.width*0.45f, cam_ui.height, atlas_game.findRegion("lighting"));
		
		color = new Color(0.1f,0.1f,0.1f,0.8f);
		
		this.stage = stage;
		this.cam_ui = cam_ui;
		this.atlas_game = atlas_game;
		this.game_ui = game_ui;
		this.game = game;

		// Tabs and setting rows both take their height from the pause button width.
		this.tab_height = game_ui.btn_pause.width;
		this.btn_size = game_ui.btn_pause.width;

		// Example: a window 450 wide gives padding 22.5.
		this.padding = this.width*0.05f;
		
		// The background covers the whole stage and reuses the window's texture, tinted
		// half-transparent black.
		bg = new BG_Pause(0, 0, stage.width, stage.height, tex, this);
		bg.color = new Color(0,0,0,0.5f);
		
		bg.ignore_self_down = false;
		
		AddThisToStage(stage);
		
		moveable = false;
				
		// Order matters. AddCloseBtn creates bar, which the height fix below reads. AddTabs may
		// shrink tab_height before both screens size themselves from it. The options rows copy
		// label geometry from btn_exit, so the save screen must be built first.
		AddCloseBtn();

		AddTabs();

		AddSaveExitScreen();
		AddOptionsScreen();
		
		// Needs bg to exist already, since every control is added to it.
		ControlsSetup();
		
		// The save screen starts as the visible one, matching tab_save's initial selected colour.
		screen_options.SetVisible(false);

		//If the top bar is shorter than the tabs, grow it to the tab height.
		if(bar.height < tab_height)
		{
			bar.height = tab_height;
			bar.y = height - bar.height;
		}
		
		// Hides the window and bg together; the override also saves the game data and raises both
		// above their siblings.
		SetVisible(false);
	}

	/**
	 * Registers the background before the window on the given stage and remembers that stage.
	 */
	public void AddThisToStage(UIElement stage)
	{
		this.stage = stage;
		
		stage.addGroup(bg, true);
		stage.addGroup(this, true);
	}

	/**
	 * Creates the close button and the top bar. The bar's final position depends on where
	 * anchoring puts the button.
	 */
	public void AddCloseBtn()
	{
		// Side length comes from UISolver using 3% and the camera height, not from btn_size; this
		// local shadows the field.
		float btn_size = UISolver.GetMinComfortableTouchableSize(0.03f, cam_ui.height);
		TextureRegion tex_close = atlas_game.findRegion("icon_close_white");

		btn_close = new ButtonNew(0, 100, btn_size, btn_size, tex_close);

		// Zero height for now; the position and height are recomputed below once the button has
		// been anchored.
		bar = new UIElement(0, btn_close.y, width, 0, tex);

		bar.color = new Color(0,0,0, 1);

		add(bar);
		
		// Hands the button to the Window overload, which takes it as this window's close button.
		AddCloseBtn(btn_close);

		btn_close.SetAnchor(UIElement.Anchor.RIGHT, UIElement.Anchor.TOP, 0.025f, 0.01f);
		btn_close.SetDownScale(1.5f);
		
		// Anchoring to the top right moves the button, so the bar is re-measured from its new y
		// and spans from the button's bottom to the window's top.
		bar.y = btn_close.y;
		bar.height = height - btn_close.y;
	}

	/**
	 * Builds two square tabs at the top edge. The fit test uses a tab width of twice tab_height.
	 * Example: window 200, padding 10, tab_height 120 gives 240*2 + 30 > 200, so tab_height
	 * becomes (200 - 30) / 2 = 85. With window 450, padding 22.5 and tab_height 60, 307.5 fits and
	 * nothing changes.
	 */
	public void AddTabs()
	{
		float num_tabs = 2;
		float tab_width = tab_height*2.0f;

		if(tab_width * num_tabs + padding * (num_tabs+1) > width)
		{
			tab_height = (width - padding*(num_tabs+1))/num_tabs;
		}

		tab_save = new ButtonNew(padding, height - tab_height, tab_height, tab_height, tex);
		tab_save.color = color_selected;
		tab_save.SetColorDown(color_down);
		tab_save.SetTexInside(atlas_game.findRegion("icon_save"), 0.8f);
		
		add(tab_save);

		// The second tab sits directly right of the first, with no padding between them.
		tab_settings = new ButtonNew(tab_save.x + tab_save.width, height - tab_height, tab_height, tab_height, tex);
		tab_settings.color = color_unselected;
		tab_settings.SetColorDown(color_down);
		tab_settings.SetTexInside(atlas_game.findRegion("icon_settings"), 0.8f);
		
		add(tab_settings);
	}

	/**
	 * Fills the area below the tabs and stacks two full-width buttons from the top down, each
	 * inset by padding and grown to fit its label.
	 */
	public void AddSaveExitScreen()
	{
		screen_save_exit = new UIElement(0, 0, width, height - tab_height);

		btn_save = new ButtonNew(padding, screen_save_exit.height - btn_size - padding, width - padding*2, btn_size, tex);

		btn_save.color = new Color(0.2f, 0.2f, 0.2f, 1);
		btn_save.SetColorDown(new Color(0.4f, 0.4f, 0.4f, 1));

		btn_save.SetTexInside(atlas_game.findRegion("icon_save"), 0.8f);
		btn_save.SetTexInsideX(padding);
		
		// The label starts padding to the right of the icon and takes the remaining button width
		// minus a right padding.
		Text save_text = new Text(game.gh.strings.save.loc, btn_save.tex_inside.x + btn_save.tex_inside.width + padding, 0, btn_save.width - (btn_save.tex_inside.x+btn_save.tex_inside.width + padding) - padding, btn_save.height, 8, UISolver.GetMedVisibleFontSize(game.gh.localization.font), game.gh.localization.font);
		
		// Wrapped text plus padding above and below may be taller than the button. Example:
		// btn_size 60, padding 22.5, text 30 gives 75 > 60, so the height becomes 75 and y is
		// lowered to keep padding under the screen top.
		if(save_text.height_text + padding*2 > btn_save.height)
		{
			btn_save.height = save_text.height_text + padding*2;
			btn_save.y = screen_save_exit.height - btn_save.height - padding;
		}

		// Centres the label vertically within the button's final height.
		save_text.y = btn_save.height*0.5f - save_text.height_text*0.5f;

		btn_save.add(save_text);
		
		screen_save_exit.add(btn_save);

		// Placed padding below the save button's final y, so the save button must be fully sized
		// before this line.
		btn_exit = new ButtonNew(padding, btn_save.y - btn_size - padding, width - padding*2, btn_size, tex);
		
		btn_exit.color = new Color(0.2f, 0.2f, 0.2f, 1);
		btn_exit.SetColorDown(new Color(0.4f, 0.4f, 0.4f, 1));
		
		btn_exit.SetTexInside(atlas_game.findRegion("icon_exit"), 0.8f);
		btn_exit.SetTexInsideX(padding);

		Text exit_text = new Text(game.gh.strings.save_and_exit.loc, btn_exit.tex_inside.x + btn_exit.tex_inside.width + padding, 0, btn_exit.width - (btn_exit.tex_inside.x+btn_exit.tex_inside.width + padding) - padding, btn_exit.height, 8, UISolver.GetMedVisibleFontSize(game.gh.localization.font), game.gh.localization.font);
		
		if(exit_text.height_text + padding*2 > btn_exit.height)
		{
			btn_exit.height = exit_text.height_text + padding*2;
			btn_exit.y = btn_save.y - btn_exit.height - padding;
		}
		
		exit_text.y = btn_exit.height*0.5f - exit_text.height_text*0.5f;
		
		btn_exit.add(exit_text);
		
		screen_save_exit.add(btn_exit);
		
		add(screen_save_exit);
	}

	/**
	 * Builds the settings screen: a padded scroll list of rows. Each row is a button with an icon
	 * and, for toggles, a cancel overlay whose visibility reflects the saved setting.
	 */
	public void AddOptionsScreen()
	{
		screen_options = new UIElement(0, 0, width, height - tab_height);

		add(screen_options);

		// Inset by padding on every side of the area below the tabs.
		ScrollList scroll_list = new ScrollList(padding, padding, width-padding*2, height - tab_height - padding*2, null);
		scroll_list.name = "scroll list for settings";
		scroll_list.highlight_item = false;
		scroll_list.tex_highlight = null;
		scroll_list.padding = padding;
		scroll_list.DONT_HANDLE_CLICKS = true;
		
		scroll_list.SetScrollBar(tex, 10, 100, new Color(0.2f, 0.2f, 0.2f, 1));

		float icon_scale = 0.7f;

		float text_padding = padding;

		btn_sound = new ButtonNew(0, 0, scroll_list.width, btn_size, tex);
		btn_sound.SetTexInside(atlas_game.findRegion("icon_sound"), icon_scale);
		btn_sound.SetTexInsideX(padding);
		btn_sound.SetTexInside2(atlas_game.findRegion("icon_cancel"), icon_scale);
		btn_sound.SetTex2InsideX(padding);
		// The cancel overlay shows while sound is off; the same pattern follows for music,
		// lighting and on-screen controls.
		btn_sound.tex_inside2.visible = !game.gh.SAVED_GAME_DATA.sound;
		
		btn_music = new ButtonNew(0, 0, scroll_list.width, btn_size, tex);
		btn_music.SetTexInside(atlas_game.findRegion("icon_sound"), icon_scale);
		btn_music.SetTexInsideX(padding);
		btn_music.SetTexInside2(atlas_game.findRegion("icon_cancel"), icon_scale);
		btn_music.SetTex2InsideX(padding);
		btn_music.tex_inside2.visible = !game.gh.SAVED_GAME_DATA.music;

		btn_controls = new ButtonNew(0, 0, scroll_list.width, btn_size, tex);
		btn_controls.SetTexInside(atlas_game.findRegion("icon_controls"), icon_scale);
		btn_controls.SetTexInsideX(padding);
		
		btn_lighting = new ButtonNew(0, 0, scroll_list.width, btn_size, tex);
		btn_lighting.SetTexInside(atlas_game.findRegion("sun"), icon_scale);
		btn_lighting.SetTexInsideX(padding);
		btn_lighting.SetTexInside2(atlas_game.findRegion("icon_cancel"), icon_scale);
		btn_lighting.SetTex2InsideX(padding);
		btn_lighting.tex_inside2.visible = !game.gh.SAVED_GAME_DATA.lighting_enabled;

		btn_cursor_offset = new ButtonNew(0, 0, scroll_list.width, btn_size, tex);
		btn_cursor_offset.SetTexInside(atlas_game.findRegion("cursor"), icon_scale);
		btn_cursor_offset.SetTexInsideX(padding);

		btn_tar_spawn = new ButtonNew(0, 0, scroll_list.width, btn_size, tex);
		btn_tar_spawn.SetTexInside(atlas_game.findRegion("item_tar"), icon_scale);
		btn_tar_spawn.SetTexInsideX(padding);
		btn_tar_spawn.SetTexInside2(atlas_game.findRegion("icon_cancel"), icon_scale);
		btn_tar_spawn.SetTex2InsideX(padding);
		// tars_off is stored as an "off" flag, so the overlay follows it directly without
		// negation; gibbs_off below works the same way.
		btn_tar_spawn.tex_inside2.visible = game.gh.SAVED_GAME_DATA.tars_off;

		btn_controls_onscreen = new ButtonNew(0, 0, scroll_list.width, btn_size, tex);
		btn_controls_onscreen.SetTexInside(atlas_game.findRegion("icon_controls"), icon_scale);
		btn_controls_onscreen.SetTexInsideX(padding);
		btn_controls_onscreen.SetTexInside2(atlas_game.findRegion("icon_cancel"), icon_scale);
		btn_controls_onscreen.SetTex2InsideX(padding);
		btn_controls_onscreen.tex_inside2.visible = !game.gh.SAVED_GAME_DATA.controls_on_screen;

		btn_gibbs = new ButtonNew(0, 0, scroll_list.width, btn_size, tex);
		btn_gibbs.SetTexInside(atlas_game.findRegion("item_tar"), icon_scale);
		btn_gibbs.SetTexInsideX(padding);
		btn_gibbs.SetTexInside2(atlas_game.findRegion("icon_cancel"), icon_scale);
		btn_gibbs.SetTex2InsideX(padding);
		btn_gibbs.tex_inside2.visible = game.gh.SAVED_GAME_DATA.gibbs_off;

		btn_show_fps = new ButtonNew(0, 0, scroll_list.width, btn_size, tex);
		btn_show_fps.SetTexInside(atlas_game.findRegion("icon_exclamation"), icon_scale);
		btn_show_fps.SetTexInsideX(padding);
		btn_show_fps.SetTexInside2(atlas_game.findRegion("icon_cancel"), icon_scale);
		btn_show_fps.SetTex2InsideX(padding);
		btn_show_fps.tex_inside2.visible = Game.show_fps;

		btn_ios_bug_clear = new ButtonNew(0, 0, scroll_list.width, btn_size, tex);
		btn_ios_bug_clear.SetTexInside(atlas_game.findRegion("icon_exclamation"), icon_scale);
		btn_ios_bug_clear.SetTexInsideX(padding);

		btn_sound.name = "btn_sound";
		btn_music.name = "btn_music";
		btn_controls.name = "btn_controls";
		btn_lighting.name = "btn_lighting";
		btn_cursor_offset.name = "btn_cursor_offset";
		btn_tar_spawn.name = "btn_tar_spawn";
		btn_controls_onscreen.name = "btn_controls_onscreen";
		
		
		// btns and btns_text are parallel arrays: label i belongs to button i, so reordering one
		// means reordering the other.
		ButtonNew[] btns =
		{
				this.btn_sound,
				this.btn_music,
				this.btn_controls,
				this.btn_lighting,
				this.btn_cursor_offset,
				this.btn_tar_spawn,
				this.btn_controls_onscreen,
				this.btn_gibbs,
				this.btn_show_fps,
				this.btn_ios_bug_clear
		};

		// Labels are built from the current saved values. The tar and gibbs entries print off when
		// their flag is true, because those settings are stored as off flags.
		String[] btns_text =
		{
				game.gh.strings.sound.loc + " " +(game.gh.SAVED_GAME_DATA.sound ? game.gh.strings.on.loc : game.gh.strings.off.loc),

				game.gh.strings.music.loc + " " +(game.gh.SAVED_GAME_DATA.music ? game.gh.strings.on.loc : game.gh.strings.off.loc),

				game.gh.strings.controls.loc.GetText(),

				game.gh.strings.lighting.loc + " " +(game.gh.SAVED_GAME_DATA.lighting_enabled? game.gh.strings.on.loc : game.gh.strings.off.loc),

				SettingsGetCursorOffsetSettingString(),

				game.gh.strings.tar_spawn.loc + " " + (game.gh.SAVED_GAME_DATA.tars_off ? game.gh.strings.off.loc : game.gh.strings.on.loc),

				game.gh.strings.controls.loc + " " + ( game.gh.SAVED_GAME_DATA.controls_on_screen ? game.gh.strings.on.loc : game.gh.strings.off.loc),

				game.gh.strings.gibbs.loc + " " +( game.gh.SAVED_GAME_DATA.gibbs_off ? game.gh.strings.off.loc : game.gh.strings.on.loc),
						
				"Fps " + (Game.show_fps ? game.gh.strings.on.loc : game.gh.strings.off.loc),

				"FreeFighter iOS Input Fix"
		};

		for(int i=0;i<btns.length;i++)
		{
			ButtonNew btn = btns[i];

			// The label's x and width are taken from btn_exit's icon and width, so every row lays
			// out its text like the save-screen buttons.
			btn.textfield = new Text(btns_text[i], btn_exit.tex_inside.x + btn_exit.tex_inside.width + padding, 0, btn_exit.width - (btn_exit.tex_inside.x+btn_exit.tex_inside.width + padding) - padding, btn_exit.height, 8, UISolver.GetMedVisibleFontSize(game.gh.localization.font), game.gh.localization.font);
			
			// A row grows when its wrapped text plus top and bottom padding exceeds the height
			// tested here; the label is then centred in the row's final height.
			if(btn.textfield.height_text + padding*2 > btn_sound.height)
			{
				btn.height = btn.textfield.height_text + padding*2;
			}
			
			btn.textfield.y = btn.height*0.5f - btn.textfield.height_text*0.5f;
			
			btn.color = new Color(0.2f, 0.2f, 0.2f, 1);
			btn.SetColorDown(new Color(0.4f, 0.4f, 0.4f, 1));
		}
		

		// Rows are added in display order. The tar row is listed only for the host and the iOS row
		// only for the iOS store, though both buttons exist either way.
		screen_options.add(scroll_list);

		scroll_list.AddItem(btn_sound);
		scroll_list.AddItem(btn_music);
		scroll_list.AddItem(btn_controls);
		scroll_list.AddItem(btn_lighting);
		scroll_list.AddItem(btn_cursor_offset);
		
		if(Game.IS_HOST) { scroll_list.AddItem(btn_tar_spawn); }
		
		scroll_list.AddItem(btn_controls_onscreen);
		scroll_list.AddItem(btn_gibbs);
		
		scroll_list.AddItem(btn_show_fps);
		
		if(Game.APP_STORE == Game.IOS)
		{
			scroll_list.AddItem(btn_ios_bug_clear);
		}
	}
	
	/**
	 * Builds the adjustable controls, then hides them; ControlsHide also marks the window visible,
	 * and the constructor hides it again afterwards.
	 */
	public void ControlsSetup()
	{
		ControlsSetupFromInGame(atlas_game);
		
		ControlsHide();
	}
	
	/**
	 * Builds the back and reset buttons centred on the camera, plus the jump, attack, block and
	 * joystick copies placed from saved sizes and offsets. Everything goes on bg so it can show
	 * while the window is hidden.
	 */
	public void ControlsSetupFromInGame(TextureAtlas atlas_main_menu)
	{
		float btn_size = game_ui.btn_size_controls_base*0.75f;

		btn_back_controls = new ButtonNew(cam_ui.width*0.5f - btn_size*0.5f, cam_ui.height*0.5f - btn_size*0.5f, btn_size, btn_size, atlas_main_menu.findRegion("lighting"));
		btn_back_controls.color = new Color(0,0,0.5f, 1);
		btn_back_controls.SetTexInside(atlas_main_menu.findRegion("icon_left_arrow"), 0.8f);
		btn_back_controls.SetDownScale(AllMenus.btn_down_scale);
		
		// Same row as the back button, 1.5 button sizes further right.
		btn_reset_controls = new ButtonNew(cam_ui.width*0.5f - btn_size*0.5f + btn_size*1.5f, cam_ui.height*0.5f - btn_size*0.5f, btn_size, btn_size, atlas_main_menu.findRegion("lighting"));
		btn_reset_controls.color = new Color(0,0,0.5f, 1);
		btn_reset_controls.SetTexInside(atlas_main_menu.findRegion("icon_trash"), 0.8f);
		btn_reset_controls.SetDownScale(AllMenus.btn_down_scale);
		
		// from here on btn_size is the spacing between the action buttons
		btn_size = game.gh.SAVED_GAME_DATA.btn_jump_size;
		float btn_scale = 0.6f;
		float btn_opacity = 1.0f;
		
		// Jump sits in the lower right. Example: camera 1000, jump size 100, padding 20 gives x =
		// 1000 - 200 - 20 = 780 and y = 20.
		float btn_jump_x = cam_ui.width - game.gh.SAVED_GAME_DATA.btn_jump_size*2 - game.gh.SAVED_GAME_DATA.btn_padding;
		float btn_jump_y = game.gh.SAVED_GAME_DATA.btn_padding;

		float btn_down_scale = 1.25f;

		TextureRegion tex_btn_round = atlas_main_menu.findRegion("btn_round");

		TextureRegion tex_move = atlas_main_menu.findRegion("icon_move");
		TextureRegion tex_scale = atlas_main_menu.findRegion("icon_scale");
		float modify_size = game.gh.SAVED_GAME_DATA.btn_jump_size*0.5f;

		//============ BTN JUMP ==========
		btn_jump = new MoveScaleUIElement(btn_jump_x, btn_jump_y, game.gh.SAVED_GAME_DATA.btn_jump_size, game.gh.SAVED_GAME_DATA.btn_jump_size, tex_btn_round);
		btn_jump.SetTexInside(atlas_main_menu.findRegion("icon_jump"), btn_scale);
		btn_jump.SetColorInside(1,1,1, btn_opacity);
		btn_jump.SetColorInsideDown(1,1,1, 1);
		btn_jump.SetDownScale(btn_down_scale);
		btn_jump.SetColor(1,1,1,btn_opacity);
		btn_jump.SetColorDown(1,1,1,1);
		
		btn_jump.camera_custom = cam_ui;
		
		btn_jump.SetSavedXYScale(game.gh.SAVED_GAME_DATA.cust_jump_off_x, game.gh.SAVED_GAME_DATA.cust_jump_off_y, game.gh.SAVED_GAME_DATA.cust_jump_scale);
		
		btn_jump.SetupMoveScale(tex_move, tex_scale, modify_size);
		
		//============ BTN ATTACK HEAVY ==========
		btn_attack_heavy = new MoveScaleUIElement(btn_jump.x_original, btn_jump.y_original + btn_size*2, game.gh.SAVED_GAME_DATA.btn_jump_size, game.gh.SAVED_GAME_DATA.btn_jump_size, tex_btn_round);
		btn_attack_heavy.SetTexInside(atlas_main_menu.findRegion("icon_attack_strong"), btn_scale);
		btn_attack_heavy.SetColorInside(1,1,1, btn_opacity);
		btn_attack_heavy.SetColorInsideDown(1,1,1, 1);
		btn_attack_heavy.SetDownScale(btn_down_scale);
		btn_attack_heavy.SetColor(1,1,1,btn_opacity);
		btn_attack_heavy.SetColorDown(1,1,1,1);
		
		btn_attack_heavy.camera_custom = cam_ui;
		
		btn_attack_heavy.SetSavedXYScale(game.gh.SAVED_GAME_DATA.cust_attack_heavy_off_x, game.gh.SAVED_GAME_DATA.cust_attack_heavy_off_y, game.gh.SAVED_GAME_DATA.cust_attack_heavy_scale);
		
		btn_attack_heavy.SetupMoveScale(tex_move, tex_scale, modify_size);
		
		//============ BTN ATTACK LIGHT ==========
		btn_attack_light = new MoveScaleUIElement(btn_jump.x_original - btn_size, btn_jump.y_original + btn_size, game.gh.SAVED_GAME_DATA.btn_jump_size, game.gh.SAVED_GAME_DATA.btn_jump_size, tex_btn_round);
		btn_attack_light.SetTexInside(atlas_main_menu.findRegion("icon_attack_light"), btn_scale);
		btn_attack_light.SetColorInside(1,1,1, btn_opacity);
		btn_attack_light.SetColorInsideDown(1,1,1, 1);
		btn_attack_light.SetDownScale(btn_down_scale);
		btn_attack_light.SetColor(1,1,1,btn_opacity);
		btn_attack_light.SetColorDown(1,1,1,1);
		
		btn_attack_light.camera_custom = cam_ui;
		
		btn_attack_light.SetSavedXYScale(game.gh.SAVED_GAME_DATA.cust_attack_light_off_x, game.gh.SAVED_GAME_DATA.cust_attack_light_off_y, game.gh.SAVED_GAME_DATA.cust_attack_light_scale);
		
		btn_attack_light.SetupMoveScale(tex_move, tex_scale, modify_size);
		
		//============ BTN BLOCK ==========
		btn_block = new MoveScaleUIElement(btn_jump.x_original + btn_size, btn_jump.y_original + btn_size, game.gh.SAVED_GAME_DATA.btn_jump_size, game.gh.SAVED_GAME_DATA.btn_jump_size, tex_btn_round);
		btn_block.SetTexInside(atlas_main_menu.findRegion("icon_block"), btn_scale);
		btn_block.SetColorInside(1,1,1, btn_opacity);
		btn_block.SetColorInsideDown(1,1,1, 1);
		btn_block.SetDownScale(btn_down_scale);
		btn_block.SetColor(1,1,1,btn_opacity);
		btn_block.SetColorDown(1,1,1,1);
		
		btn_block.camera_custom = cam_ui;
		
		btn_block.SetSavedXYScale(game.gh.SAVED_GAME_DATA.cust_block_off_x, game.gh.SAVED_GAME_DATA.cust_block_off_y, game.gh.SAVED_GAME_DATA.cust_block_scale);
		
		btn_block.SetupMoveScale(tex_move, tex_scale, modify_size);

		//============ JOYSTICK ==========
		btn_joystick = new MoveScaleUIElement(game_ui.btn_joystick_x_def, game_ui.btn_joystick_y_def, game_ui.btn_size_js, game_ui.btn_size_js, atlas_main_menu.findRegion("joystick_outside"));
		btn_joystick.SetTexInside(tex_btn_round, 0.5f);
		btn_joystick.SetColorInside(1,1,1, btn_opacity);
		btn_joystick.SetColorInsideDown(1,1,1, 1);
		btn_joystick.SetDownScale(1.0f);
		btn_joystick.x = btn_joystick.x - btn_joystick.width*0.5f;
		btn_joystick.y = btn_joystick.y - btn_joystick.height*0.5f;
		btn_joystick.SetColor(1, 1, 1, btn_opacity);
		btn_joystick.SetColorDown(1,1,1,1);
		
		btn_joystick.SetTexInside2(atlas_main_menu.findRegion("icon_arrows_move"), 0.35f);
		
		btn_joystick.camera_custom = cam_ui;
		
		btn_joystick.SetSavedXYScale(game.gh.SAVED_GAME_DATA.cust_jstck_L_off_x, game.gh.SAVED_GAME_DATA.cust_jstck_L_off_y, game.gh.SAVED_GAME_DATA.cust_jstck_L_scale);
		
		btn_joystick.SetupMoveScale(tex_move, tex_scale, modify_size);

		bg.add(btn_back_controls);
		bg.add(btn_reset_controls);
		bg.add(btn_jump);
		bg.add(btn_attack_heavy);
		bg.add(btn_attack_light);
		bg.add(btn_block);
		bg.add(btn_joystick);
	}
	
	/**
	 * Places each control at its in-game default plus the saved offset, with size equal to the
	 * base size times the saved scale. Example: joystick default (150, 150), offset 10, scale 1.2,
	 * size 100 gives width 120 and x = 160 - 60 = 100.
	 */
	public void ControlsSetPositions()
	{
		//place each control at its default position plus the saved offset and scale, then call Reset
		
		btn_joystick.x =  game_ui.btn_joystick_x_def + game.gh.SAVED_GAME_DATA.cust_jstck_L_off_x;
		btn_joystick.y =  game_ui.btn_joystick_y_def + game.gh.SAVED_GAME_DATA.cust_jstck_L_off_y;
		
		btn_joystick.width =  game_ui.btn_size_js*game.gh.SAVED_GAME_DATA.cust_jstck_L_scale;
		btn_joystick.height =  game_ui.btn_size_js*game.gh.SAVED_GAME_DATA.cust_jstck_L_scale;
		
		btn_joystick.x = btn_joystick.x - btn_joystick.width*0.5f;
		btn_joystick.y = btn_joystick.y - btn_joystick.height*0.5f;
		
		btn_joystick.Reset();
		
		//============ BTN JUMP ==========
		btn_jump.x =  game_ui.btn_jump_x + game.gh.SAVED_GAME_DATA.cust_jump_off_x;
		btn_jump.y =  game_ui.btn_jump_y + game.gh.SAVED_GAME_DATA.cust_jump_off_y;
		
		btn_jump.width =  game_ui.btn_size_controls_base*game.gh.SAVED_GAME_DATA.cust_jump_scale;
		btn_jump.height =  game_ui.btn_size_controls_base*game.gh.SAVED_GAME_DATA.cust_jump_scale;
		
		btn_jump.Reset();
		
		//============ BTN ATTACK HEAVY ==========
		btn_attack_heavy.x =  game_ui.btn_jump_x + game.gh.SAVED_GAME_DATA.cust_attack_heavy_off_x;
		btn_attack_heavy.y =  game_ui.btn_jump_y + game.gh.SAVED_GAME_DATA.cust_attack_heavy_off_y + game_ui.btn_spacing_attack*2;
		
		btn_attack_heavy.width =  game_ui.btn_size_controls_base*game.gh.SAVED_GAME_DATA.cust_attack_heavy_scale;
		btn_attack_heavy.height =  game_ui.btn_size_controls_base*game.gh.SAVED_GAME_DATA.cust_attack_heavy_scale;
		
		btn_attack_heavy.Reset();
		
		//============ BTN ATTACK LIGHT ==========
		btn_attack_light.x =  game_ui.btn_jump_x + game.gh.SAVED_GAME_DATA.cust_attack_light_off_x - game_ui.btn_spacing_attack;
		btn_attack_light.y =  game_ui.btn_jump_y + game.gh.SAVED_GAME_DATA.cust_attack_light_off_y + game_ui.btn_spacing_attack;
		
		btn_attack_light.width =  game_ui.btn_size_controls_base*game.gh.SAVED_GAME_DATA.cust_attack_light_scale;
		btn_attack_light.height =  game_ui.btn_size_controls_base*game.gh.SAVED_GAME_DATA.cust_attack_light_scale;
		
		btn_attack_light.Reset();
		
		//============ BTN BLOCK ==========
		btn_block.x =  game_ui.btn_jump_x + game.gh.SAVED_GAME_DATA.cust_block_off_x + game_ui.btn_spacing_attack;
		btn_block.y =  game_ui.btn_jump_y + game.gh.SAVED_GAME_DATA.cust_block_off_y + game_ui.btn_spacing_attack;
		
		btn_block.width =  game_ui.btn_size_controls_base*game.gh.SAVED_GAME_DATA.cust_block_scale;
		btn_block.height =  game_ui.btn_size_controls_base*game.gh.SAVED_GAME_DATA.cust_block_scale;

		btn_block.Reset();
		
	}
	
	/**
	 * Enters controls mode: re-places the controls from saved data, hides the game's on-screen
	 * control stage and this window, and shows the back button, reset button and five controls. bg
	 * stays as it was.
	 */
	public void ControlsShow()
	{
		ControlsSetPositions();
		
		LOG.d("windows pause ShowControls");
		
		game_ui.stage_for_controls.visible = false;
		
		controls_adjusting = true;
		visible = false;
		btn_back_controls.visible = true;
		btn_reset_controls.visible = true;
		btn_joystick.visible = true;
		btn_jump.visible = true;
		btn_attack_heavy.visible = true;
		btn_attack_light.visible = true;
		btn_block.visible = true;
	}

	/**
	 * Leaves controls mode, reversing every visibility change ControlsShow makes and marking the
	 * window visible again.
	 */
	public void ControlsHide()
	{
		LOG.d("windows pause HideControls");
		
		controls_adjusting = false;
		
		game_ui.stage_for_controls.visible = true;
		
		visible = true;
		btn_back_controls.visible = false;
		btn_reset_controls.visible = false;
		btn_joystick.visible = false;
		btn_jump.visible = false;
		btn_attack_heavy.visible = false;
		btn_attack_light.visible = false;
		btn_block.visible = false;
	}
	
	/**
	 * Reverses ControlsSetPositions. Each offset is the current position minus the in-game
	 * default, truncated to int, and each scale is the current width over the base size. The
	 * joystick is measured from its centre. Example: jump x 805.7 with default 780 stores 25. The
	 * result is applied to the in-game controls and then saved.
	 */
	public void ControlsSetInGameFromHere()
	{
		float diff_x_js = btn_joystick.x + btn_joystick.width*0.5f - game_ui.btn_joystick_x_def;
		float diff_y_js = btn_joystick.y + btn_joystick.height*0.5f - game_ui.btn_joystick_y_def;
		float scale_js = btn_joystick.width/game_ui.btn_size_js;
		
		game.gh.SAVED_GAME_DATA.cust_jstck_L_off_x = (int)diff_x_js;
		game.gh.SAVED_GAME_DATA.cust_jstck_L_off_y = (int)diff_y_js;
		game.gh.SAVED_GAME_DATA.cust_jstck_L_scale = scale_js;
		
		float diff_x_jump = btn_jump.x - game_ui.btn_jump_x;
		float diff_y_jump = btn_jump.y - game_ui.btn_jump_y;
		float scale_jump = btn_jump.width/game_ui.btn_size_controls_base;
		
		game.gh.SAVED_GAME_DATA.cust_jump_off_x = (int)diff_x_jump;
		game.gh.SAVED_GAME_DATA.cust_jump_off_y = (int)diff_y_jump;
		game.gh.SAVED_GAME_DATA.cust_jump_scale = scale_jump;
		
		float diff_x_attack_heavy = btn_attack_heavy.x - game_ui.btn_attack_heavy_x;
		float diff_y_attack_heavy = btn_attack_heavy.y - game_ui.btn_attack_heavy_y;
		float scale_attack_heavy = btn_attack_heavy.width/game_ui.btn_size_controls_base;
		
		game.gh.SAVED_GAME_DATA.cust_attack_heavy_off_x = (int)diff_x_attack_heavy;
		game.gh.SAVED_GAME_DATA.cust_attack_heavy_off_y = (int)diff_y_attack_heavy;
		game.gh.SAVED_GAME_DATA.cust_attack_heavy_scale = scale_attack_heavy;
		
		float diff_x_attack_light = btn_attack_light.x - game_ui.btn_attack_light_x;
		float diff_y_attack_light = btn_attack_light.y - game_ui.btn_attack_light_y;
		float scale_attack_light = btn_attack_light.width/game_ui.btn_size_controls_base;
		
		game.gh.SAVED_GAME_DATA.cust_attack_light_off_x = (int)diff_x_attack_light;
		game.gh.SAVED_GAME_DATA.cust_attack_light_off_y = (int)diff_y_attack_light;
		game.gh.SAVED_GAME_DATA.cust_attack_light_scale = scale_attack_light;
		
		float diff_x_block = btn_block.x - game_ui.btn_block_x;
		float diff_y_block = btn_block.y - game_ui.btn_block_y;
		float scale_block = btn_block.width/game_ui.btn_size_controls_base;
		
		game.gh.SAVED_GAME_DATA.cust_block_off_x = (int)diff_x_block;
		game.gh.SAVED_GAME_DATA.cust_block_off_y = (int)diff_y_block;
		game.gh.SAVED_GAME_DATA.cust_block_scale = scale_block;

		game_ui.ResetOnScreenControls();
		
		game.gh.SAVED_GAME_DATA.SaveSavedGameData();
	}

	/**
	 * Maps the saved cursor_offset to a label: -1 gives off, and 0, 1, 2 give 0.4, 0.8 and 1.2
	 * inches. Any other value returns "none" and leaves both cursor fields unchanged.
	 */
	public String SettingsGetCursorOffsetSettingString()
	{
		String text = "none";

		if(game.gh.SAVED_GAME_DATA.cursor_offset == -1)
		{
			text = "" + game.gh.strings.cursor_offset.loc.GetText() + " " + game.gh.strings.off.loc;
			cursor_using_offset = false;
		}
		else if(game.gh.SAVED_GAME_DATA.cursor_offset == 0)
		{
			text = "" + game.gh.strings.cursor_offset.loc.GetText() + ": " + 0.4f;
			cursor_max_offset_inches = 0.4f;
			cursor_using_offset = true;
		}
		else if(game.gh.SAVED_GAME_DATA.cursor_offset == 1)
		{
			text = "" + game.gh.strings.cursor_offset.loc.GetText() + ": " + 0.8f;
			cursor_max_offset_inches = 0.8f;
			cursor_using_offset = true;
		}
		else if(game.gh.SAVED_GAME_DATA.cursor_offset == 2)
		{
			text = "" + game.gh.strings.cursor_offset.loc.GetText() + ": " + 1.2f;
			cursor_max_offset_inches = 1.2f;
			cursor_using_offset = true;
		}

		return text;
	}

	/**
	 * Cycles -1, 0, 1, 2 and back to -1; any value above 2 after the increment wraps to -1.
	 */
	public void SettingsChangeCursorOffset()
	{
		game.gh.SAVED_GAME_DATA.cursor_offset++;

		if(game.gh.SAVED_GAME_DATA.cursor_offset > 2)
		{
			game.gh.SAVED_GAME_DATA.cursor_offset = -1;
		}
	}

	/**
	 * Runs the base update first and stops while the window is hidden. The tab checks form an
	 * else-if chain, so only one tab can be selected per frame.
	 */
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent)
	{
		super.Update(keyboard, cam, deltaTime, x_parent, y_parent);

		if(!visible) { return; }
		
		UpdateSettings();

		if(tab_save.Clicked())
		{
			tab_save.color = color_selected;
			tab_settings.color = color_unselected;

			screen_save_exit.visible = true;
			screen_options.visible = false;
		}

		else if(tab_settings.Clicked())
		{
			tab_save.color = color_unselected;
			tab_settings.color = color_selected;

			screen_save_exit.visible = false;
			screen_options.visible = true;
		}

		if(btn_save.Clicked())
		{
			game_ui.SaveGame(true);
		}
		else if(btn_exit.Clicked())
		{
			game_ui.ExitGame();
		}
	}
	
	/**
	 * Called from bg on every update, including while the window is hidden. Back leaves controls
	 * mode and stores the new positions and scales. Reset clears the saved customizations, and
	 * ControlsShow then re-places every control from those cleared values.
	 */
	public void UpdateControlsAdjusting()
	{
		btn_back_controls.id_int_rects = 667;
		btn_back_controls.name = "btn_back_controls";
		
		bg.name = "window pause BG";
		
		if(bg.Clicked())
		{
			LOG.d("BG CLICKED!!!");
		}
		
		if(btn_back_controls.Clicked())
		{
			ControlsHide();
			ControlsSetInGameFromHere();
		}
		else if(btn_reset_controls.Clicked())
		{
			game.gh.SAVED_GAME_DATA.ResetCustomizations();
			ControlsShow();
		}
	}

	/**
	 * An else-if chain, so at most one setting changes per frame. Each toggle flips its saved
	 * field, updates its overlay and refreshes every label. The data is written out only when the
	 * window is hidden.
	 */
	public void UpdateSettings()
	{
		if(btn_sound.Clicked())
		{
			game.gh.SAVED_GAME_DATA.sound = !game.gh.SAVED_GAME_DATA.sound;
			
			btn_sound.tex_inside2.visible = !game.gh.SAVED_GAME_DATA.sound;
			
			LOG.d("ALLMENUS: BTN SOUND CLICKED!!!!: sound: " + game.gh.SAVED_GAME_DATA.sound);
			
			LanguageChanged();
		}
		else if(btn_music.Clicked())
		{
			game.gh.SAVED_GAME_DATA.music = !game.gh.SAVED_GAME_DATA.music;
			
			btn_music.tex_inside2.visible = !game.gh.SAVED_GAME_DATA.music;
			
			// Turning music off disposes it; turning it back on resumes the last track played.
			if(!game.gh.SAVED_GAME_DATA.music) 
			{
				Game.ASSETS.DisposeMusic2016();
			}
			else 
			{
				Game.ASSETS.PlayMusic2016LastPlaying();
			}
			
			LOG.d("ALLMENUS: BTN Music CLICKED!!!!");
			
			LanguageChanged();
		}
		else if(btn_lighting.Clicked())
		{
			game.gh.SAVED_GAME_DATA.lighting_enabled = !game.gh.SAVED_GAME_DATA.lighting_enabled;
			
			btn_lighting.tex_inside2.visible = !game.gh.SAVED_GAME_DATA.lighting_enabled;

			LOG.d("ALLMENUS: BTN lighting CLICKED!!!!");

			LanguageChanged();
		}
		else if(btn_cursor_offset.Clicked())
		{
			game_ui.ChangeCursorOffset();

			LOG.d("ALLMENUS: BTN cursor_offset CLICKED!!!! cursor offset: " + game.gh.SAVED_GAME_DATA.cursor_offset);

			LanguageChanged();
		}
		else if(btn_tar_spawn.Clicked())
		{
			game.gh.SAVED_GAME_DATA.tars_off = !game.gh.SAVED_GAME_DATA.tars_off;
			
			btn_tar_spawn.tex_inside2.visible = game.gh.SAVED_GAME_DATA.tars_off;

			LOG.d("ALLMENUS: BTN tars_off CLICKED!!!! tars_off: " + game.gh.SAVED_GAME_DATA.tars_off);

			LanguageChanged();
		}
		else if(btn_controls.Clicked())
		{
			btn_controls.clicked = false;
			ControlsShow();
		}
		else if(btn_controls_onscreen.Clicked())
		{
			game.gh.SAVED_GAME_DATA.controls_on_screen = !game.gh.SAVED_GAME_DATA.controls_on_screen;
			
			btn_controls_onscreen.tex_inside2.visible = !game.gh.SAVED_GAME_DATA.controls_on_screen;
			
			// Applies the new setting to the in-game controls at once, not only to the saved data.
			game_ui.SetOnScreenControlsVisible(game.gh.SAVED_GAME_DATA.controls_on_screen);

			LanguageChanged();
		}
		else if(btn_gibbs.Clicked())
		{
			game.gh.SAVED_GAME_DATA.gibbs_off = !game.gh.SAVED_GAME_DATA.gibbs_off;
			
			btn_gibbs.tex_inside2.visible = game.gh.SAVED_GAME_DATA.gibbs_off;

			LOG.d("ALLMENUS: BTN btn_gibbs CLICKED!!!! gibbs_off: " + game.gh.SAVED_GAME_DATA.gibbs_off);

			LanguageChanged();
		}
		else if(btn_show_fps.Clicked())
		{
			Game.show_fps = !Game.show_fps;
			
			btn_show_fps.tex_inside2.visible = Game.show_fps;

			LOG.d("ALLMENUS: BTN show_fps CLICKED!!!! show fps: " + Game.show_fps);

			LanguageChanged();
		}
		else if(btn_ios_bug_clear.Clicked())
		{

		}
	}

	/**
	 * Rebuilds each toggle label from the current strings and saved values, using the same wording
	 * as AddOptionsScreen. The cursor label call also refreshes the cursor fields.
	 */
	public void LanguageChanged()
	{
		btn_sound.textfield.text = game.gh.strings.sound.loc + " " +(game.gh.SAVED_GAME_DATA.sound ? game.gh.strings.on.loc : game.gh.strings.off.loc);

		btn_music.textfield.text = game.gh.strings.music.loc + " " +(game.gh.SAVED_GAME_DATA.music ? game.gh.strings.on.loc : game.gh.strings.off.loc);

		btn_controls.textfield.SetText(game.gh.strings.controls.loc);
		
		btn_lighting.textfield.text = game.gh.strings.lighting.loc + " " +(game.gh.SAVED_GAME_DATA.lighting_enabled? game.gh.strings.on.loc : game.gh.strings.off.loc);

		btn_cursor_offset.textfield.text = SettingsGetCursorOffsetSettingString();

		btn_tar_spawn.textfield.text = game.gh.strings.tar_spawn.loc + " " + (game.gh.SAVED_GAME_DATA.tars_off ? game.gh.strings.off.loc : game.gh.strings.on.loc);

		btn_controls_onscreen.textfield.text = game.gh.strings.controls.loc + " " + ( game.gh.SAVED_GAME_DATA.controls_on_screen ? game.gh.strings.on.loc : game.gh.strings.off.loc);
		
		btn_gibbs.textfield.text = game.gh.strings.gibbs.loc + " " +( game.gh.SAVED_GAME_DATA.gibbs_off ? game.gh.strings.off.loc : game.gh.strings.on.loc);
		
		btn_show_fps.textfield.text = "FPS " +( Game.show_fps ? game.gh.strings.on.loc : game.gh.strings.off.loc);
	}

	/**
	 * bg follows the window's visibility, and hiding writes the saved data to storage so setting
	 * changes persist. bg is raised first and the window second, so the window ends up above its
	 * background.
	 */
	@Override
	public void SetVisible(Boolean visible)
	{
		super.SetVisible(visible);

		if(!visible)
		{
			bg.visible = false;
			
			game.gh.SAVED_GAME_DATA.SaveSavedGameData();
		}
		else
		{
			bg.visible = true;
		}

		bg.PlaceOnTopOfSiblings();

		PlaceOnTopOfSiblings();
	}

}
