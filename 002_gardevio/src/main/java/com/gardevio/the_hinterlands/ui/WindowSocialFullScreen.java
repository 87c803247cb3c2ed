/*
 * Runs a full-screen social window with two halves. The left half is a map of land quads; the
 * right half is a scrolling list of player rows showing name, portrait, kills, deaths and team.
 * Update runs every frame while the window is visible: it broadcasts team changes from the local
 * player's dropdown, toggles tracking when a row is clicked, moves the local character when a
 * portrait is double-clicked, and then calls UpdateMap. UpdateMap sends throttled claim, release
 * and access messages, picks up grid clicks and moves the position keys. The selected cell
 * (element_selected_x/y), the cached my_char_owned_quad and game_ui.tracking_player are shared by
 * SelectGridElement, UpdateOwnedQuad and ShowProperGridButtons, which together decide which bottom
 * buttons and which status text are shown. CreateGrid must run before any grid-dependent method,
 * and the constructor's build steps depend on each other's sizes, so their order matters.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.UISolver;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.basics.tools.Localization;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.DropDownResponsive;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.ScrollList;
import com.gardevio.basics.ui.TextFitToContainer;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.basics.ui.Window;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.PlayerSpineRenderer;
import com.gardevio.the_hinterlands.ingame.GameScreen;
import com.gardevio.the_hinterlands.ingame.GameUI;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.gardevio.the_hinterlands.ui.newmenus.AllMenus;
import com.gardevio.the_hinterlands.world.prebox2d.OwnedQuad;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Random;

/**
 * A Window that fills the whole UI camera. It stays hidden until something outside this class
 * makes it visible.
 */
public class WindowSocialFullScreen extends Window {

	/**
	 * The parent element this window attaches itself to in AddThisToStage.
	 */
	UIElement stage;
	CameraAdvanced cam_ui;
	TextureAtlas atlas_game;

	GameUI game_ui;
	Game game;
	GameScreen game_screen;
	/**
	 * Replaced in the constructor by 1% of the window width. It spaces every container, column and
	 * button.
	 */
	float padding = 10;

	/**
	 * Replaced in the constructor by the best in-game button size for the screen height. It
	 * becomes the row height of every player row.
	 */
	float min_btn_height = 50;
	com.gardevio.basics.ui.Text top_text;

	UIElement hr_top;

	TextureRegion tex_lighting;

	ScrollList scroll_list;

	/**
	 * Set in the constructor to twice the minimum font height. It is used by the header text and
	 * by every bottom button label.
	 */
	float font_scale;

	/**
	 * Header cells for the five columns. The position and width of btn_sort_by_name also set the
	 * scroll list height and the column width of every row.
	 */
	UIElement btn_sort_by_name;
	UIElement btn_portrait;
	UIElement btn_kills;
	UIElement btn_deaths;
	UIElement btn_team;

	TextFitToContainer.TextFitToContainerGroup text_headers_group;

	/**
	 * Must match the five header texts in SetupPlayerRowsHeaders and the five fields built by
	 * WindowSocialPlayerRow. width_column is recalculated from the container width.
	 */
	int num_columns = 5;
	float width_column = 50;

	/**
	 * One entry per AddPlayer call, in the order they were added. Each entry's index at creation
	 * decides its stripe colour.
	 */
	ArrayList<WindowSocialPlayerRow> player_rows;
	/**
	 * The row whose id_byte_char equals the local character's id. Update reads its team dropdown.
	 */
	WindowSocialPlayerRow row_my_char;

	UIElement characters_container;

	UIElement map_container;
	ButtonNew btn_give_access;
	ButtonNew btn_revoke_access;
	ButtonNew btn_debug;
	ButtonNew btn_claim;
	ButtonNew btn_release;
	TextFitToContainer txt_status;

	/**
	 * Map cells indexed [x][y], as built by CreateGrid. It stays null until CreateGrid runs;
	 * UpdateGrid checks for that, and the other grid methods expect it to be set.
	 */
	public GridElement[][] grid;
	public UIElement grid_cursor;
	/**
	 * Flipped by the debug button in UpdateMap. This class only writes it.
	 */
	public boolean drawing_debug_in_world = false;

	/**
	 * Selected map cell; -1 means nothing is selected. Every reader checks both indices against
	 * the grid bounds before indexing.
	 */
	int element_selected_x = -1;
	int element_selected_y = -1;

	/** Delay between claim/release/access messages, so they can't be spammed */
	float btn_click_delay = 0.5f;
	/**
	 * Starts equal to the delay, and UpdateMap needs it to be strictly greater. So the first frame
	 * with a positive deltaTime already accepts a click. Every sent message resets it to 0; with a
	 * 0.5 s delay, the next message is accepted after more than 0.5 s has built up.
	 */
	float btn_click_timer = btn_click_delay;

	/**
	 * One map cell bound to one OwnedQuad. Its colour reflects who owns the quad and what the
	 * local player may do with it.
	 */
	public static class GridElement extends UIElement {

		public OwnedQuad owned_quad;
		
		/**
		 * COLOR_OWNED marks quads held by another player that the local player cannot edit.
		 * COLOR_NOT_AVAILABLE has the same RGBA values.
		 */
		public static final Color COLOR_OWNED = new Color(.77f, .33f, .33f, 1f);
		public static final Color COLOR_NOT_AVAILABLE = new Color(.77f, .33f, .33f, 1f);
		public static final Color COLOR_AVAILABLE = new Color(.4f, .4f, .4f, 1f);
		public static final Color COLOR_SERVER_OWNED = new Color(.1f, .4f, .1f, 1f);
		
		public static final Color COLOR_MINE = new Color(.8f, .8f, .0f, 1f);
		public static final Color COLOR_CAN_ACCESS = new Color(.0f, .8f, .8f, 1f);
		
		public GridElement(float x, float y, float width, float height, TextureRegion tex) {
			super(x, y, width, height, tex);
		}
		
		/** Updates the color of the Grid based on what the OwnedQuad says. But the client needs to have updated the OwnedQuad appropriately first with
		 *  owned_quad.UpdatePermissionsOnClient or so */
		public void UpdateQuad(PlayerNew my_char) {
			
			// Reads owner_device_hashkey for the log, so the quad must already carry a hashkey
			// when this runs.
			LOG.d("WindowSocial: GridElement: updating a quad. taken? : " + (owned_quad.owner_info == 2) + ", by us? : " + owned_quad.owner_device_hashkey.equals(my_char.device_hashkey));
			
			// owner_info codes: 0 is free, 1 is reserved for the server, 2 is taken by a player.
			// Any other value leaves the current colour as it is.
			if (owned_quad.owner_info == 0) {
				// Available
				this.color = COLOR_AVAILABLE;
			} else if (owned_quad.owner_info == 1) {
				// Reserved for server
				this.color = COLOR_SERVER_OWNED;
			} else if (owned_quad.owner_info == 2) {
				// Taken
				if (this.owned_quad.owner_device_hashkey.equals(my_char.device_hashkey) ) {
					// our own
					LOG.d("WindowSocial: GridElement: updating a quad, color is set to mine!!!");
					this.color = COLOR_MINE;
				} else {
					// not our own
					/* Determine if we have the necessary editing access */
					if (this.owned_quad.client_can_edit) {
						
						LOG.d("WindowSocial: GridElement: updating a quad, can access!");
						
						this.color = COLOR_CAN_ACCESS;
						
					} else {
						
						LOG.d("WindowSocial: GridElement: updating a quad, not able to access");
						
						this.color = COLOR_OWNED;
					}
					
				}
			}
		}
	}

	/**
	 * Builds nothing and leaves every reference null. None of the other methods can run on an
	 * instance made this way.
	 */
	public WindowSocialFullScreen() {
	}

	public WindowSocialFullScreen(TextureAtlas atlas_game, UIElement stage, CameraAdvanced cam_ui, GameUI game_ui, Game game, GameScreen game_screen) {
		// Covers the full UI camera with the "lighting" region, tinted by the colour set next.
		super(0, 0, cam_ui.width, cam_ui.height, atlas_game.findRegion("lighting"));

		// Dark background at 80% opacity over the game view.
		this.color = new Color(.1f, .1f, .1f, .8f);
		this.stage = stage;
		this.cam_ui = cam_ui;

		this.atlas_game = atlas_game;

		this.game_ui = game_ui;
		this.game = game;
		this.game_screen = game_screen;

		this.min_btn_height = UISolver.GetBestInGameButtonSize(Game.SCREEN_HEIGHT);

		// For example, a 1280-wide window gives a padding of 12.8.
		this.padding = this.width * .01f;

		this.font_scale = Constants.GetDimMinFontHeight(game.gh.localization.font) * 2;

		// The window joins the stage before its children are built.
		AddThisToStage(this.stage);

		tex_lighting = this.atlas_game.findRegion("lighting");

		this.moveable = false;
		
		// Order matters here. AddHeaderHR reads top_text.y and btn_close.height, and
		// characters_container below reads hr_top.y.
		AddCloseBtn();
		AddHeader();
		AddHeaderHR();

		TextureRegion tex_null = null;

		// The player list takes the right 45% of the screen. With width 1280 it is 576 wide and
		// starts at x 704. Its bottom sits above the button row at padding * 3 + button height,
		// and its top sits padding * 4 below the separator.
		float container_width = this.cam_ui.width * 0.45f;

		float bottom_btn_height = btn_close.height;
		characters_container = new UIElement(width - container_width, padding * 3 + bottom_btn_height, container_width, (hr_top.y - padding * 4 - bottom_btn_height), tex_null);
		this.add(characters_container);

		// Each step reads sizes from the one before it. Headers size themselves from
		// characters_container, the scroll list height is btn_sort_by_name.y, the map copies
		// characters_container's y and height, and the bottom buttons are placed against
		// map_container.
		SetupPlayerRowsHeaders();
		AddScrollList();
		SetupPlayerRowsInScrollList();
		
		CreateMap();
		AddBottomButtons();

		// Hidden until shown; Update returns at once while it is invisible.
		this.SetVisible(false);
	}

	/**
	 * Stores the stage and registers this window as a group on it.
	 */
	public void AddThisToStage(UIElement stage) {
		this.stage = stage;
		this.stage.addGroup(this, true);
	}

	public void AddCloseBtn() {
		// Sized to a comfortable touch target from 3% of the camera height. It is then anchored
		// 2.5% from the right edge and 1% from the top edge.
		float btn_size = UISolver.GetMinComfortableTouchableSize(.03f, this.cam_ui.height);
		TextureRegion tex_close = this.atlas_game.findRegion("icon_close_white");
		this.btn_close = new ButtonNew(0, 100, btn_size, btn_size, tex_close);
		this.AddCloseBtn(btn_close);
		btn_close.SetAnchor(Anchor.RIGHT, Anchor.TOP, .025f, .01f);
		btn_close.SetDownScale(1.5f);
	}

	public void AddHeader() {

		// Localized "social" title.
		String text = game.gh.strings.social.loc.GetText();

		// If the player has joined a server, its name is added in brackets; an empty SERVER_JOINED
		// leaves the title unchanged.
		if (Game.SERVER_JOINED.length() > 0) {
			text += " (" + Game.SERVER_JOINED + ")";
		}

		Vector2 font_dims = Constants.GetTextDims(game.gh.localization.font, text, font_scale);
		LOG.d("WindowSocial Text height: " + font_dims.y);
		// The text starts a quarter of its own height up from 0. The anchor below turns that y
		// into a fraction of the window height.
		top_text = new com.gardevio.basics.ui.Text(text, 0, font_dims.y * .25f, this.width, 0, 1, font_scale, game.gh.localization.font);
		top_text.SetText(text);

		this.add(this.top_text);
		this.top_text.SetAnchorText(Anchor.LEFT, Anchor.TOP, .025f, this.top_text.y / this.height);
		this.top_text.ignore_only_children = true;
	}

	/**
	 * Uses the close button's size, so it can only run after AddCloseBtn.
	 */
	public void AddResizeButton() {

		this.atlas_game.findRegion("scale");

		this.SetResizeBtn(new ButtonNew(0, 0, this.btn_close.width, this.btn_close.height, this.atlas_game.findRegion("scale")));
	}

	public void AddHeaderHR() {
		TextureRegion tex_hr = this.atlas_game.findRegion("separator_inventory");
		hr_top = new UIElement(0, 0, this.width, tex_hr.getRegionHeight(), tex_hr);

		add(hr_top);
		// Centred and spread over 90% of the width, 0.5% tall. The top offset fraction is derived
		// from the title's y, less 20% of the close button height.
		hr_top.SetAnchor(Anchor.CENTER, Anchor.TOP, 0, (this.height - (top_text.y - btn_close.height * 0.2f)) / this.height, .9f, .005f);
		hr_top.ignore_self_down = true;
	}

	/**
	 * Builds five equal header cells across the top of characters_container. For example, a
	 * container 576 wide with padding 12.8 gives (576 - 25.6) / 5 = 110.08 per column. The cell
	 * height is 1.5 times the measured height of the localized name header.
	 */
	public void SetupPlayerRowsHeaders() {
		final Localization.LocalizationText txt_loc_name = this.game.gh.strings.name.loc;
		final Localization.LocalizationText[] texts = { this.game.gh.strings.name.loc, this.game.gh.strings.portrait.loc, this.game.gh.strings.kills.loc,
				this.game.gh.strings.deaths.loc, this.game.gh.strings.team.loc };

		// These indices follow the order of the texts array and decide which header field each
		// cell is stored in.
		final int name = 0;
		final int portrait = 1;
		final int kills = 2;
		final int deaths = 3;
		final int team = 4;

		// A local value that hides the field of the same name. It is used only to measure the
		// header height.
		final float font_scale = UISolver.GetMinVisibleFontSize(this.game.gh.localization.font) * 2;

		final Vector2 text_dims = Constants.GetTextDims(this.game.gh.localization.font, txt_loc_name.GetText(), font_scale);

		float width_available = characters_container.width - padding * 2;
		this.width_column = width_available / num_columns;

		float height_btn = text_dims.y * 1.5f;

		float top_btn_y = characters_container.height - height_btn;

		this.text_headers_group = new TextFitToContainer.TextFitToContainerGroup();

		LOG.d("WindowSocial btn width: " + width_column);

		for (int i = 0; i < this.num_columns; i++) {
			UIElement btn = new UIElement(padding + width_column * i, top_btn_y, width_column, height_btn, tex_lighting);
			btn.color = new Color(.25f, .25f, .25f, 1f);
			// Anchored with fractions of the container, so the cells keep their layout when the
			// container resizes.
			btn.SetAnchor(Anchor.LEFT, Anchor.TOP, btn.x / characters_container.width, 0, btn.width
					/ characters_container.width, btn.height / characters_container.height);

			// Every header text joins one group, so the group's Resize fits them together.
			// AddPlayer later uses the first one's font_scale as the size for kills and deaths.
			TextFitToContainer text = new TextFitToContainer(btn, texts[i], this.game.gh.localization.font);
			this.text_headers_group.texts.add(text);
			btn.add(text);

			characters_container.add(btn);

			if (i == name) {
				this.btn_sort_by_name = btn;
			} else if (i == portrait) {
				this.btn_portrait = btn;
			} else if (i == kills) {
				this.btn_kills = btn;
			} else if (i == deaths) {
				this.btn_deaths = btn;
			} else if (i == team) {
				this.btn_team = btn;
			}
		}

		this.text_headers_group.Resize();
	}

	/**
	 * Starts at the first column's x and fills the container below the header row, because its
	 * height equals btn_sort_by_name.y.
	 */
	public void AddScrollList() {
		scroll_list = new ScrollList(padding, 0, characters_container.width - padding * 2, 0, tex);
		scroll_list.name = "scroll list for settings";
		scroll_list.highlight_item = false;
		scroll_list.tex_highlight = tex;
		scroll_list.color = new Color(.6f, .6f, .6f, .8f);
		scroll_list.height = this.btn_sort_by_name.y;
		scroll_list.padding = padding;
		// The list does not process clicks itself. Update polls row.Clicked() on each player row
		// instead.
		scroll_list.DONT_HANDLE_CLICKS = true;

		scroll_list.SetScrollBar(tex, 10, 100, new Color(.2f, .2f, .2f, 1f));

		characters_container.add(scroll_list);
	}

	public void SetupPlayerRowsInScrollList() {
		// AddPlayer appends to this list, so it must exist before any player is added.
		player_rows = new ArrayList<WindowSocialPlayerRow>();

		final boolean testing = false;

		if (testing) {
			ArrayList<PlayerNew> players = new ArrayList<PlayerNew>();
			Random rand = new Random();

			for (int i = 0; i < 24; i++) {
				players.add(new PlayerNew(this.game.gh.eam));
				players.get(players.size() - 1).team = (byte) rand.nextInt(PlayerNew.TEAMS_C.length);

				if (i == 0) {
					players.get(players.size() - 1).id_byte = this.game_screen.my_char.id_byte;
				}

			}

			for (int i = 0; i < players.size(); i++) {
				PlayerNew player = players.get(i);

				AddPlayer(player);

			}

		}
	}

	public void AddBottomButtons() {
		// Every bottom button is one padding taller than the close button, and all of them sit on
		// the same row at y = padding.
		float btn_height = btn_close.height + padding;

		float y_pos = padding;

		float text_y_offset = btn_height * .15f;

		// The access buttons take 60% of the list width, less padding. For example, a list 576
		// wide gives 332.8, ending one padding short of the list's right edge.
		float width_left_btn = characters_container.width * .6f - padding;

		// ////////////////////////////////
		btn_give_access = new ButtonNew(characters_container.x + characters_container.width - width_left_btn - padding, y_pos, width_left_btn,
				btn_height, tex_lighting);

		btn_give_access.color = TheHinterLandsConstants.COLOR_BTN_GREEN;
		btn_give_access.SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_GRAY_DOWN);

		ButtonNew btn_parent = btn_give_access;

		btn_parent.textfield = new com.gardevio.basics.ui.Text(game.gh.strings.give_access.loc, 0, text_y_offset, btn_parent.width, 0, 1, font_scale, game.gh.localization.font);

		btn_parent.textfield.SetForLangChange(btn_parent.width * .9f, btn_parent.height, btn_parent.height, false);
		btn_give_access.textfield.SetText(game.gh.strings.give_access.loc);

		this.add(btn_give_access);

		// ////////////////////////////////
		btn_revoke_access = new ButtonNew(characters_container.x + characters_container.width - width_left_btn - padding, y_pos, width_left_btn,
				btn_height, tex_lighting);

		btn_revoke_access.color = TheHinterLandsConstants.COLOR_BTN_RED;
		btn_revoke_access.SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_GRAY_DOWN);

		btn_revoke_access.textfield = new com.gardevio.basics.ui.Text(game.gh.strings.revoke_access.loc, 0, text_y_offset, btn_parent.width, 0, 1, font_scale,
				game.gh.localization.font);

		btn_revoke_access.textfield.SetForLangChange(btn_parent.width * .9f, btn_parent.height, btn_parent.height, false);
		btn_revoke_access.textfield.SetText(game.gh.strings.revoke_access.loc);

		this.add(btn_revoke_access);

		// ////////////////////////////////
		// Done with the right side buttons, switching to left

		float width_btn_debug = characters_container.width * .4f - padding - padding;

		btn_debug = new ButtonNew(characters_container.x + padding, y_pos, width_btn_debug, btn_height, tex_lighting);

		btn_debug.color = TheHinterLandsConstants.COLOR_BTN_RED;
		btn_debug.SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_GRAY_DOWN);

		btn_parent = btn_debug;

		btn_debug.textfield = new com.gardevio.basics.ui.Text(this.game.gh.strings.debug.loc.GetText() + " " + this.game.gh.strings.off.loc.GetText(), 0, text_y_offset,
				btn_parent.width, 0, 1, font_scale, game.gh.localization.font);
		btn_debug.textfield.SetForLangChange(btn_parent.width * .9f, btn_parent.height, btn_parent.height, false);
		btn_debug.textfield.SetText(this.game.gh.strings.debug.loc.GetText() + " " + this.game.gh.strings.off.loc.GetText());

		this.add(btn_debug);
		// ////////////////////////////////

		// ////////////////////////////////
		// This button should ONLY show up when the player owns 0 quads, and the clicked quad is not owned either (so, "available")

		float width_btn_claim = map_container.width * 0.25f;

		btn_claim = new ButtonNew(map_container.x + map_container.width - width_btn_claim, y_pos, width_btn_claim, btn_height, tex_lighting);

		btn_claim.color = TheHinterLandsConstants.COLOR_BTN_GREEN;
		btn_claim.SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_GRAY_DOWN);

		btn_parent = btn_claim;

		btn_claim.textfield = new com.gardevio.basics.ui.Text(game.gh.strings.claim.loc, 0, text_y_offset, btn_parent.width, 0, 1, font_scale, game.gh.localization.font);
		btn_parent.textfield.SetForLangChange(btn_parent.width * .9f, btn_parent.height, btn_parent.height, false);
		btn_claim.textfield.SetText(game.gh.strings.claim.loc);

		this.add(btn_claim);
		// ////////////////////////////////

		// ////////////////////////////////
		// This button should only appear when you own the selected quad
		btn_release = new ButtonNew(map_container.x + map_container.width - width_btn_claim, y_pos, width_btn_claim, btn_height, tex_lighting);

		btn_release.color = TheHinterLandsConstants.COLOR_BTN_RED;
		btn_release.SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_GRAY_DOWN);

		btn_parent = btn_release;
		btn_release.textfield = new com.gardevio.basics.ui.Text(game.gh.strings.claim.loc, 0, text_y_offset, btn_parent.width, 0, 1, font_scale, game.gh.localization.font);
		btn_parent.textfield.SetForLangChange(btn_parent.width * .9f, btn_parent.height, btn_parent.height, false);
		btn_release.textfield.SetText(game.gh.strings.release.loc);

		this.add(btn_release);
		// ////////////////////////////////

		// ////////////////////////////////
		// This is just info telling us who owns the piece of land and how much time is left, or "Available" if noone owns it

		float width_text = map_container.width - width_btn_claim - padding * 2;

		UIElement txt_holder = new UIElement(padding, padding, width_text, btn_height);

		// SelectGridElement overwrites this text each time a cell is chosen.
		txt_status = new TextFitToContainer(txt_holder, game.gh.strings.owner.loc.GetText() + ": Fake Name 4:21", this.game.gh.localization.font);
		txt_status.align = 8;
		txt_holder.add(txt_status);
		txt_status.FontSizeChanged();

		add(txt_holder);
		// ////////////////////////////////

		btn_give_access.SetVisible(false);
		btn_revoke_access.SetVisible(false);
		btn_claim.SetVisible(false);
		btn_release.SetVisible(false);
		txt_status.SetVisible(false);
	}

	/**
	 * Builds a row in the scroll list for the player, then brings the local player's row to the
	 * top of its siblings and makes all name sizes equal.
	 */
	public void AddPlayer(PlayerNew player) {
		LOG.d("WindowSocial: AddPlayer");
		float header_font_size = text_headers_group.texts.get(0).font_scale;
		// player_rows.size() before the add becomes the row index, so rows alternate stripe
		// colours. The local character's id lets the row decide whether to build a team dropdown.
		WindowSocialPlayerRow row_new = new WindowSocialPlayerRow(player, scroll_list, min_btn_height, btn_sort_by_name.width, tex_lighting,
				game.gh.localization.font, header_font_size, game_screen.player_spine_renderer, game_screen.my_char.id_byte, atlas_game,
				player_rows.size());
		
		player_rows.add(row_new);
		LOG.d("WindowSocial: AddPlayer added");

		if (player.id_byte == game_screen.my_char.id_byte) {
			this.row_my_char = player_rows.get(player_rows.size() - 1);
		}

		// Reads row_my_char, which holds the local player's row from whichever earlier call set
		// it.
		row_my_char.row.PlaceOnTopOfSiblings();
		LOG.d("WindowSocial: AddPlayer placed on top of sibling");

		// Each new name can only lower the shared name size. See ConstrainTextToSmallestSize.
		ConstrainTextToSmallestSize();
		LOG.d("WindowSocial: Constrained text");
	}

	/**
	 * Removes the first scroll list item whose id_byte matches the player. If that player was
	 * being tracked, tracking is cleared.
	 */
	public void RemovePlayer(PlayerNew player) {
		for (int i = 0; i < scroll_list.items.size(); i++) {
			if (scroll_list.items.get(i).id_byte == player.id_byte) {
				scroll_list.RemoveItem(i);
				
				if (game_ui.tracking_player != null) {
					if (game_ui.tracking_player.id_byte == player.id_byte) {
						game_ui.tracking_player = null;
					}
				}
				
				break;
			}
		}
		
		
		// Runs even when no item matched, because whether the access buttons show depends on
		// tracking_player.
		this.ShowProperGridButtons();
	}

	/**
	 * Refreshes every row whose id matches. The name is re-fitted only when its text changed.
	 * Kills and deaths get new text at the current font size. The team box is rebuilt.
	 */
	public void UpdatePlayer(PlayerNew player) {

		for (int i = 0; i < player_rows.size(); i++) {
			if (player_rows.get(i).id_byte_char == player.id_byte) {
				if (!player_rows.get(i).t_name.text.equals(player.GetName())) {
					player_rows.get(i).t_name.text = player.GetName();
					player_rows.get(i).t_name.FontSizeChanged();
				}

				player_rows.get(i).t_kills.text = player.kills + "";
				player_rows.get(i).t_deaths.text = player.deaths + "";

				player_rows.get(i).SetTeamColor(player, tex_lighting);
			}
		}
	}

	/**
	 * Two passes: first find the smallest name font_scale, then give it to every row. For example,
	 * scales 1.2, 0.9 and 1.0 all become 0.9. With no rows, neither loop runs.
	 */
	public void ConstrainTextToSmallestSize() {
		float min_player_name_size = Float.MAX_VALUE;

		for (int i = 0; i < this.player_rows.size(); i++) {
			if (this.player_rows.get(i).t_name.font_scale < min_player_name_size) {
				min_player_name_size = this.player_rows.get(i).t_name.font_scale;
			}
		}

		for (int i = 0; i < this.player_rows.size(); i++) {
			this.player_rows.get(i).t_name.font_scale = min_player_name_size;
			this.player_rows.get(i).t_name.FontSizeChanged();
			// The row's Resize also puts kills and deaths back to the header size.
			this.player_rows.get(i).Resize();
		}

	}

	/**
	 * The map takes what is left of the width to the left of the player list, minus two paddings.
	 * It shares the list's y and height.
	 */
	public void CreateMap() {
		map_container = new UIElement(padding, characters_container.y, width - characters_container.width - padding * 2, characters_container.height, tex);
		
		map_container.color = new Color(.6f, .6f, .6f, .8f);
		this.add(map_container);
		
		// Map keys: a black border with the colored marker inside
		float key_size = map_container.width * 0.025f;
		float key_inner = key_size * 2f / 3f;
		float diff = (key_size - key_inner) * .5f;
		
		// Built here but not added to the map. CreateGrid adds both keys after clearing the map.
		key_my_pos = new UIElement(0, 0, key_size, key_size, tex).SetColor(Color.BLACK);
		key_my_pos.add(new UIElement(diff, diff, key_inner, key_inner, tex).SetColor(COLOR_MY_CHAR));
		
		key_selected_pos = new UIElement(0, 0, key_size, key_size, tex).SetColor(Color.BLACK);
		key_selected_pos.add(new UIElement(diff, diff, key_inner, key_inner, tex).SetColor(COLOR_TARGET));
	}
	
	
	UIElement key_my_pos;
	UIElement key_selected_pos;
	
	/**
	 * Inner colour of the local player's key: white.
	 */
	Color COLOR_MY_CHAR = new Color(1,1,1,1);
	/**
	 * Inner colour of the tracked player's key: red.
	 */
	Color COLOR_TARGET = new Color(1,0,0,1);
	
	/**
	 * Rebuilds the map from a grid of quads indexed [x][y]. The row length is read from
	 * quads_owned_array[0], so the array must have at least one column.
	 */
	public void CreateGrid(OwnedQuad[][] quads_owned_array) {
		final int grid_x = quads_owned_array.length;
		final int grid_y = quads_owned_array[0].length;
		
		// Removes the old cells, cursor and keys, so calling this again leaves no leftovers.
		this.map_container.RemoveAll();
		
		this.grid = new GridElement[grid_x][grid_y];
		
				float padding_element = 2;
				// Cells are spaced by 2 px. For example, a map 600 wide with 10 columns gives (600
				// - 2) / 10 = 59.8 per step and 57.8 per cell. Cell x is 2 + x * 59.8, so the last
				// cell ends at 598 and leaves a 2 px margin on both sides.
				float element_width = (this.map_container.width - padding_element) / grid_x;
				float element_height = (this.map_container.height - padding_element) / grid_y;
				
				element_width = element_width - padding_element;
				element_height = element_height - padding_element;
				
				for (int x = 0; x < grid_x; x++) {
					for (int y = 0; y < grid_y; y++) {
						
						GridElement element = new GridElement(padding_element + (x * (element_width + padding_element)), padding_element + (y * (element_height + padding_element)), element_width, element_height, tex);
						element.owned_quad = quads_owned_array[x][y];
						
						// Starts neutral grey. GridElement.UpdateQuad sets the ownership colour
						// later, through UpdateOwnedQuad.
						element.color = TheHinterLandsConstants.COLOR_GRAY_40;
						element.SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_DOWN);
						
						this.map_container.add(element);
						
						this.grid[x][y] = element;
					}
				}
				
				 // The cursor is the size of one cell and has no texture. Its four 2 px bars
				 // overhang the cell by 1 px on each side.
				 grid_cursor = new UIElement(0, 0, element_width, element_height);
				this.map_container.add(grid_cursor);
				
				int cursor_size = 2;
				// A local value that hides the padding field inside this method.
				int padding = 1;
				Color color_cursor = new Color(1,1,1,1);
				
				// left
				grid_cursor.add(new UIElement(-padding, -padding, cursor_size, element_height + padding * 2, tex_lighting).SetColor(color_cursor));
				
				// right
				grid_cursor.add(new UIElement(element_width - cursor_size + padding, -padding, cursor_size, element_height + padding * 2, tex_lighting).SetColor(color_cursor));
				
				// bottom
				grid_cursor.add(new UIElement(-padding, -padding, element_width + padding * 2, cursor_size, tex_lighting).SetColor(color_cursor));
				
				// top
				grid_cursor.add(new UIElement(-padding, element_height - cursor_size + padding, element_width + padding * 2, cursor_size, tex_lighting).SetColor(color_cursor));
				
				
				// Stays hidden until SelectGridElement moves it onto a cell.
				grid_cursor.SetVisible(false);
				
				// Add the keys
				
				this.map_container.add(key_my_pos);
				this.map_container.add(key_selected_pos);
	}
	
	/**
	 * Called when the quad at (x_pos, y_pos) changes. It refreshes the current selection,
	 * recomputes that quad's permissions and colour, and updates the cached quad owned by the
	 * local player.
	 */
	public void UpdateOwnedQuad(int x_pos, int y_pos, PlayerNew my_char) {
		// Refreshes the status text for the selected cell.
		if (this.element_selected_x > -1 && this.element_selected_x < this.grid.length && this.element_selected_y > -1 && this.element_selected_y < this.grid[0].length) {
			// Re-select the current square so its info and buttons are refreshed
			this.SelectGridElement(this.element_selected_x, this.element_selected_y);
		}
		
		// Permissions must be computed before UpdateQuad, which reads client_can_edit.
		this.grid[x_pos][y_pos].owned_quad.UpdatePermissionsOnClient(my_char);
		this.grid[x_pos][y_pos].UpdateQuad(my_char);
		
		// Caches this quad if it now belongs to the local player.
		if (this.grid[x_pos][y_pos].owned_quad.owner_device_hashkey.equals(this.game_ui.my_char.device_hashkey)) {
			this.my_char_owned_quad = this.grid[x_pos][y_pos].owned_quad;
		}
		
		// Clears the cache when the cached quad's hashkey no longer matches the local player. That
		// happens, for example, after a release arrives for it.
		if (this.my_char_owned_quad != null) {
			if (!this.my_char_owned_quad.owner_device_hashkey.equals(this.game_ui.my_char.device_hashkey)) {
				// We must no longer own this grid
				this.my_char_owned_quad = null;
			}
		}
		
		// Buttons are recomputed after the cache update, because claim visibility depends on
		// my_char_owned_quad.
		this.ShowProperGridButtons();
	}
	
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent) {

		// Nothing runs, including the base update, while the window is hidden.
		if (!visible) {
			return;
		}

		super.Update(keyboard, cam, deltaTime, x_parent, y_parent);

		if (row_my_char != null && row_my_char.dd_my_team != null && row_my_char.dd_my_team.Changed()) {
			LOG.d("WindowSocial: Our team color changed, sending out!");
			// The dropdown items were added in TEAMS_C order, so the selected index is the team
			// value itself.
			game_screen.my_char.team = (byte) row_my_char.dd_my_team.selected;
			
			
			// Sends the reliable team change with the local character's id and new team.
			game_screen.client.OUT_SendReliable(new RegisterClassesForKryo.PlayerTeamChange(game_screen.my_char.id_byte, game_screen.my_char.team), NetworkingOther.ID_EVERYONE_OR_SERVER);
		}

		// For every row, polls a click on the row and a double click on its portrait.
		for (int i = 0; i < player_rows.size(); i++) {

			if (player_rows.get(i).row.Clicked()) {
				LOG.d("WindowSocial: Player row clicked, so going to track them!!!!");
				
				// Removes every highlight first, so at most one row is highlighted after the
				// branch below. If the tracked player is clicked again, none is.
				for (int j = 0; j < this.player_rows.size(); j++) {
					this.player_rows.get(j).TrackingPlayer(false);
				}
				
				if (this.game_ui.tracking_player == null) {
					// FindPlayerByID can return null. tracking_player then stays null while the
					// row is still highlighted.
					this.game_ui.tracking_player = this.game_screen.game_instance.FindPlayerByID(player_rows.get(i).id_byte_char);
					player_rows.get(i).TrackingPlayer(true);
				} else if (this.game_ui.tracking_player.id_byte != player_rows.get(i).id_byte_char) {
					// track the new player
					this.game_ui.tracking_player = this.game_screen.game_instance.FindPlayerByID(player_rows.get(i).id_byte_char);
					player_rows.get(i).TrackingPlayer(true);
				} else {
					// clicked the tracked player again, so stop tracking
					this.game_ui.tracking_player = null;
				}
				
				// Only another player being tracked can make an access button appear.
				// ShowProperGridButtons below resets and recomputes every button from the same
				// state.
				if (this.game_ui.tracking_player != null && this.game_ui.tracking_player.id_byte != this.game_ui.my_char.id_byte) {
					if (this.my_char_owned_quad != null) {
						if (this.element_selected_x > -1 && this.element_selected_x < this.grid.length &&
								this.element_selected_y > -1 && this.element_selected_y < this.grid[0].length) {
							if (this.grid[this.element_selected_x][this.element_selected_y ].owned_quad.owner_device_hashkey.equals(this.game_ui.my_char.device_hashkey)) {
								if (this.my_char_owned_quad.CheckIfCanEdit(this.game_ui.tracking_player.device_hashkey)) {
									// revoke access
									this.btn_revoke_access.SetVisible(true);
									
									if (this.my_char_owned_quad.editors_device_hashkey.size() > 0) {
									LOG.d("WindowSOcial: Update: checking if a player selected can access the grid we clicked : they can edit, tracking player: " + this.game_ui.tracking_player.name + ", editrs size:" + this.my_char_owned_quad.editors_device_hashkey.size() + ", element 0: " + this.my_char_owned_quad.editors_device_hashkey.get(0) + ", our device id: " + this.game_ui.my_char.device_hashkey);
									}
									
								} else {
									// give access
									this.btn_give_access.SetVisible(true);
									
									LOG.d("WindowSOcial: Update: checking if a player selected can access the grid we clicked : they cannnot edit");
								}
							}
						}
					}
					
				}
				
				this.ShowProperGridButtons();
			}

			// Double-clicking another player's portrait moves the local character to that player's
			// position, but only if both are on the same team.
			if (player_rows.get(i).btn_char.DoubleClicked()) {
				LOG.d("Player portrait double clicked!!!");
				if (player_rows.get(i).id_byte_char != game_screen.my_char.id_byte) {
					for (int j = 0; j < game_screen.game_instance.players.size(); j++) {
						if (player_rows.get(i).id_byte_char == game_screen.game_instance.players.get(j).id_byte) {
							if (game_screen.game_instance.players.get(j).team == game_screen.my_char.team) {
								// fall_dam_last_y is given the same new y as the position.
								game_screen.my_char.fall_dam_last_y = game_screen.game_instance.players.get(j).y;
								game_screen.my_char.x = game_screen.game_instance.players.get(j).x;
								game_screen.my_char.y = game_screen.game_instance.players.get(j).y;
							}
						}
					}
				}
			}
		}
		
		this.UpdateMap(deltaTime);
	}

	/**
	 * Handles the debug toggle, then at most one grid action per frame, because the buttons are
	 * checked in an else-if chain. It then picks up grid clicks and moves the keys.
	 */
	public void UpdateMap(float deltaTime) {
		if (this.btn_debug.Clicked()) {
			drawing_debug_in_world = !drawing_debug_in_world;
			
			// The label and colour follow the new state: green with "on", red with "off".
			if (drawing_debug_in_world) {
				this.btn_debug.color = TheHinterLandsConstants.COLOR_BTN_GREEN;
				this.btn_debug.textfield.SetText(this.game.gh.strings.debug.loc.GetText() + " " + this.game.gh.strings.on.loc.GetText());
			} else {
				this.btn_debug.color = TheHinterLandsConstants.COLOR_BTN_RED;
				this.btn_debug.textfield.SetText(this.game.gh.strings.debug.loc.GetText() + " " + this.game.gh.strings.off.loc.GetText());
			}
		}
		
		// Time builds up on every frame, whether or not anything was clicked.
		btn_click_timer += deltaTime;
		
		if (btn_click_timer > btn_click_delay) {
			
			// A claim is sent only if a free cell is selected and the grid scan finds no quad
			// already owned by the local player. Otherwise the timer is not reset.
			if (this.btn_claim.Clicked())
			{
				// If there is a quad selected
				if (this.element_selected_x > -1 && this.element_selected_x < this.grid.length && this.element_selected_y > -1 && this.element_selected_y < this.grid[0].length)
				{
					// if the clicked quad is "free"
					if (this.grid[this.element_selected_x][this.element_selected_y ].owned_quad.owner_info == 0) {
						
						// and if we do not own any quads
						if (!this.AlreadyOwnsQuad()) {
							// send claim
							game_screen.client.OUT_SendReliable(new RegisterClassesForKryo.QuadOwnClaim(game_ui.my_char.device_hashkey, this.element_selected_x, this.element_selected_y), NetworkingOther.ID_SERVER);
							btn_click_timer = 0;
						}
					}
				}
			}
			else if (this.btn_release.Clicked())
			{
				// If there is a quad selected
				if (this.element_selected_x > -1 && this.element_selected_x < this.grid.length && this.element_selected_y > -1 && this.element_selected_y < this.grid[0].length)
				{
					// if the clicked quad is owned by us
					if (this.grid[this.element_selected_x][this.element_selected_y ].owned_quad.owner_device_hashkey.equals(this.game_ui.my_char.device_hashkey)) {
						
							// send release
							game_screen.client.OUT_SendReliable(new RegisterClassesForKryo.QuadOwnRelease(game_ui.my_char.device_hashkey, this.element_selected_x, this.element_selected_y), NetworkingOther.ID_SERVER);
							// The timer resets only when a message is actually sent.
							btn_click_timer = 0;
						
					}
				}
			}
			else if (this.btn_give_access.Clicked())
			{
				// If there is a quad selected
				if (this.element_selected_x > -1 && this.element_selected_x < this.grid.length && this.element_selected_y > -1 && this.element_selected_y < this.grid[0].length)
				{
					// if the clicked quad is owned by us
					if (this.grid[this.element_selected_x][this.element_selected_y ].owned_quad.owner_device_hashkey.equals(this.game_ui.my_char.device_hashkey)) {
						
						// if the player we clicked on in the list above is valid
						
						if (this.scroll_list.selected > -1 && this.scroll_list.selected < this.scroll_list.items.size()) {
							
							// Takes the target from the row selected in the scroll list, not from
							// tracking_player.
							PlayerNew player = game_screen.game_instance.FindPlayerByID(this.scroll_list.items.get(this.scroll_list.selected).id_byte);
							
							LOG.d("WindowSocial: UpdateMap: btn_give_access.clciked: adding acess for player id: " + this.scroll_list.items.get(this.scroll_list.selected).id_byte);
							
							if (player != null) {
							
								LOG.d("WindowSocial: UpdateMap: btn_give_access.clciked: adding access for player device is: " + player.device_hashkey + ", name: " + player.name);
								
								// make a new msg for changing owner access of a quad
								RegisterClassesForKryo.QuadOwnChangeAccess msg = new RegisterClassesForKryo.QuadOwnChangeAccess(player.device_hashkey, this.element_selected_x, this.element_selected_y, (byte) 0);
								
								// send it to the server for sorting
								game_screen.client.OUT_SendReliable(msg, NetworkingOther.ID_SERVER);
								
								btn_click_timer = 0;
							}
						}
						
						
					}
				}
			}
			else if (this.btn_revoke_access.Clicked())
			{
				// If there is a quad selected
				if (this.element_selected_x > -1 && this.element_selected_x < this.grid.length && this.element_selected_y > -1 && this.element_selected_y < this.grid[0].length)
				{
					// if the clicked quad is owned by us
					if (this.grid[this.element_selected_x][this.element_selected_y ].owned_quad.owner_device_hashkey.equals(this.game_ui.my_char.device_hashkey)) {
						
						// if the player we clicked on in the list above is valid
						
						if (this.scroll_list.selected > -1 && this.scroll_list.selected < this.scroll_list.items.size()) {
							
							PlayerNew player = game_screen.game_instance.FindPlayerByID(this.scroll_list.items.get(this.scroll_list.selected).id_byte);
							
							if (player != null) {
							
								// make a new msg for changing owner access of a quad
								RegisterClassesForKryo.QuadOwnChangeAccess msg = new RegisterClassesForKryo.QuadOwnChangeAccess(player.device_hashkey, this.element_selected_x, this.element_selected_y, (byte) 1);
								
								// send it to the server for sorting
								game_screen.client.OUT_SendReliable(msg, NetworkingOther.ID_SERVER);
								
								// Same throttle as the other grid actions.
								btn_click_timer = 0;
								
							}
						}
					}
				}
			}
		}
		
		// Grid clicks are read after the buttons, so a cell picked this frame takes effect for the
		// buttons on the next frame.
		this.UpdateGrid();
		this.UpdateKeyPos();
		
	}
	
	/**
	 * Positions are fractions of the biome width and height scaled to the map. Example: x 3200 in
	 * a 6400 px wide biome on a 678.4 px wide map gives 339.2.
	 */
	public void UpdateKeyPos() {
		// The key's x and y are its corner, so the marker's corner sits on the scaled position
		// rather than its centre.
		float my_char_pos_x = (this.game_ui.my_char.x /
				this.game_screen.game_instance.world.biome_current.width_px) *
				this.map_container.width;
		
		float my_char_pos_y = (this.game_ui.my_char.y /
				this.game_screen.game_instance.world.biome_current.height_px)*
				this.map_container.height;
		
		this.key_my_pos.x = my_char_pos_x;
		this.key_my_pos.y = my_char_pos_y;
		
		// The red key is shown only while someone is tracked, and it follows that player every
		// frame.
		if (this.game_ui.tracking_player != null) {
			float track_char_pos_x = (this.game_ui.tracking_player.x /
					this.game_screen.game_instance.world.biome_current.width_px) *
					this.map_container.width;
			
			float track_char_pos_y = (this.game_ui.tracking_player.y /
					this.game_screen.game_instance.world.biome_current.height_px)*
					this.map_container.height;
		
			this.key_selected_pos.x = track_char_pos_x;
			this.key_selected_pos.y = track_char_pos_y;
			
			this.key_selected_pos.SetVisible(true);
		} else {
			this.key_selected_pos.SetVisible(false);
		}
	}
	
	/**
	 * Selects only the first clicked cell found, scanning by column then by row. Before CreateGrid
	 * it does nothing.
	 */
	public void UpdateGrid() {
		// See if anything has been clicked
		if (this.grid != null) {
			
			boolean clicked = false;
			
			for (int x = 0; x < this.grid.length && !clicked; x++) {
				for (int y = 0; y < this.grid[0].length && !clicked; y++) {
					if (this.grid[x][y].Clicked()) {
						SelectGridElement(x,y);
						clicked = true;
					}
				}
			}
		}
	}

	/**
	 * Scans every cell for a quad whose owner hashkey matches the local player and stops at the
	 * first match. This is a live check, unlike the cached my_char_owned_quad.
	 */
	public boolean AlreadyOwnsQuad() {
		boolean owns = false;
		
		for (int x = 0; x < this.grid.length && !owns; x++) {
			for (int y = 0; y < this.grid[0].length && !owns; y++) {
				
				if (this.grid[x][y].owned_quad.owner_device_hashkey.equals(this.game_ui.my_char.device_hashkey)) {
					owns = true;
				}
				
			}
		}
		return owns;
	}
	
	/**
	 * Stores the selection, moves the cursor onto the cell and writes status text that depends on
	 * owner_info. It ends with ShowProperGridButtons, which hides everything again and sets the
	 * final button visibility.
	 */
	public void SelectGridElement(int x, int y) {
		element_selected_x = x;
		element_selected_y = y;
		
		GridElement element = this.grid[x][y];
		
		LOG.d("WindowSocialFull: grid element clicked: x, y: " + x + ", " + y);
		
		this.grid_cursor.SetVisible(true);
		
		this.grid_cursor.x = element.x;
		this.grid_cursor.y = element.y;
		
		// Free cell: the status shows "available", or the max-owned message if the scan finds a
		// quad the local player already owns.
		if (element.owned_quad.owner_info == 0) {
			// Available
			this.txt_status.SetVisible(true);
			
			String text = game.gh.strings.available.loc.GetText();

			if (!AlreadyOwnsQuad()) {
				this.btn_claim.SetVisible(true);
			} else {
				text = game.gh.strings.max_quads_owned.loc.GetText();
			}

			this.txt_status.SetText(text);
		} else if (element.owned_quad.owner_info == 1) {
			// Reserved for server
			this.txt_status.SetVisible(true);
			
			String text = game.gh.strings.reserved_for_server.loc.GetText();
			
			this.txt_status.SetText(text);
		} else if (element.owned_quad.owner_info == 2) {
			// Taken
			if (element.owned_quad.owner_device_hashkey.equals(this.game_ui.my_char.device_hashkey)) {
				// The quad is yours
				// Release
				
				LOG.d("WindowSocial: SelectGridElement: we it equals our hashkey!: owner: "+ element.owned_quad.owner_device_hashkey + ", ours: " + this.game_ui.my_char.device_hashkey);
				this.btn_release.SetVisible(true);
				this.txt_status.SetVisible(true);
				String text = game.gh.strings.owned.loc.GetText() + " (" + Constants.GetHoursAndMinsFromMins(element.owned_quad.minutes_till_expired_per_owner) + ")";
				
				this.txt_status.SetText(text);
			} else {
				// The quad not ours
				LOG.d("WindowSocial: SelectGridElement:DOES NOT  == hashkey!: owner: "+ element.owned_quad.owner_device_hashkey + ", ours: " + this.game_ui.my_char.device_hashkey + ", minutes left: " + element.owned_quad.minutes_till_expired_per_owner);
				
				this.txt_status.SetVisible(true);
				String text = game.gh.strings.owner.loc.GetText() + ": " + element.owned_quad.owner_name +  " (" + Constants.GetHoursAndMinsFromMins(element.owned_quad.minutes_till_expired_per_owner) + ")";
				
				this.txt_status.SetText(text);
			}
		}
		
		this.ShowProperGridButtons();
	}
	
	/**
	 * Hides all four grid buttons and the status text.
	 */
	public void ResetGridButtonsNew() {
		this.btn_give_access.SetVisible(false);
		this.btn_revoke_access.SetVisible(false);
		this.btn_claim.SetVisible(false);
		this.btn_release.SetVisible(false);
		
		this.txt_status.SetVisible(false);
	}
	
	/**
	 * The quad the local player owns, as kept up to date by UpdateOwnedQuad. It stays null until
	 * an update reports one.
	 */
	OwnedQuad my_char_owned_quad = null;
	/**
	 * Shows the status text whenever a valid cell is selected, release when that cell is the local
	 * player's, and claim when it is free and nothing is cached as owned. Give or revoke access is
	 * shown only while another player is tracked and the local player's own cell is selected.
	 */
	public void ShowProperGridButtons() {
		// First reset all
		this.ResetGridButtonsNew();
		
		LOG.d("WindowSocial: ShowProperGridButtons!");
		
		if (this.element_selected_x > -1 && this.element_selected_x < this.grid.length &&
				this.element_selected_y > -1 && this.element_selected_y < this.grid[0].length) {
			this.txt_status.SetVisible(true);
		}
		
		// The release button should always be visible when selecting owned quads
		if (this.element_selected_x > -1 && this.element_selected_x < this.grid.length &&
				this.element_selected_y > -1 && this.element_selected_y < this.grid[0].length) {
			if (this.grid[this.element_selected_x][this.element_selected_y ].owned_quad.owner_device_hashkey.equals(this.game_ui.my_char.device_hashkey)) {
				this.btn_release.SetVisible(true);
				
			}
		}
		
		// The claim button should always be visible when the selected quad is not owned and we do not own any others
		if (this.element_selected_x > -1 && this.element_selected_x < this.grid.length &&
				this.element_selected_y > -1 && this.element_selected_y < this.grid[0].length) {
			if (this.my_char_owned_quad == null &&
					this.grid[this.element_selected_x][this.element_selected_y ].owned_quad.owner_info == 0) {
				this.btn_claim.SetVisible(true);
			}
		}

		// Access buttons only when tracking another player
		if (this.game_ui.tracking_player != null && this.game_ui.tracking_player.id_byte != this.game_ui.my_char.id_byte) {
			
			// if we have an owned quad, and the selected quad is ours,
			if (this.my_char_owned_quad != null && this.element_selected_x > -1 && this.element_selected_x < this.grid.length &&
					this.element_selected_y > -1 && this.element_selected_y < this.grid[0].length) {
				if (this.grid[this.element_selected_x][this.element_selected_y ].owned_quad.owner_device_hashkey.equals(this.game_ui.my_char.device_hashkey)) {
					// Revoke is shown when the tracked player's hashkey can already edit the
					// cached quad; give is shown otherwise.
					if (this.my_char_owned_quad.CheckIfCanEdit(this.game_ui.tracking_player.device_hashkey)) {
						// revoke access
						this.btn_revoke_access.SetVisible(true);
					} else {
						// give access
						this.btn_give_access.SetVisible(true);
					}
				}
			}
		}
	}

	@Override
	public void Resize() {
		super.Resize();

		// The headers are re-fitted first, then the names are made equal, which also resets the
		// kills and deaths sizes.
		this.text_headers_group.Resize();

		this.ConstrainTextToSmallestSize();
	}

	/**
	 * One scroll list row for a player. Its name, portrait, kills, deaths and team fields sit at 0
	 * to 4 times column_width.
	 */
	public static class WindowSocialPlayerRow {

		public UIElement name_field;
		public UIElement portrait_field;
		public UIElement kills_field;
		public UIElement deaths_field;
		public UIElement team_field;

		public TextFitToContainer t_name;
		public TextFitToContainer t_kills;
		public TextFitToContainer t_deaths;

		/**
		 * The header font size when the row was created. Kills and deaths are set back to it on
		 * every Resize.
		 */
		float header_font_size;

		public ButtonNew btn_char;

		UIElement team_color;
		/**
		 * Inset of the team swatch inside its black border.
		 */
		float padding = 4;

		float row_height;
		float column_width;

		public UIElement row;
		/**
		 * The player id this row stands for. UpdatePlayer and the tracking logic match on it.
		 */
		public byte id_byte_char;
		
		/**
		 * Even rows use the lighter grey and odd rows the darker one. TrackingPlayer swaps in the
		 * green highlight.
		 */
		final static float color1 = .45f;
		final static Color row_color1 = new Color(color1, color1, color1, 1);

		final static float color2 = .37f;
		final static Color row_color2 = new Color(color2, color2, color2, 1);
		
		final static Color color_tracking = new Color(.5f, .8f, .5f, 1);
		
		public int row_num = 0;
		
		/**
		 * Set only on the row of the local player; every other row leaves it null.
		 */
		public DropDownResponsive dd_my_team;

		public WindowSocialPlayerRow(PlayerNew player, ScrollList scroll_list, float row_height, float column_width, TextureRegion tex_lighting,
				FontRef font, float header_font_size, PlayerSpineRenderer player_spine_renderer, byte my_char_id, TextureAtlas atlas_game,
				int row_num) {

			this.id_byte_char = player.id_byte;
			this.header_font_size = header_font_size;
			this.row_height = row_height;
			this.column_width = column_width;
			this.row_num = row_num;
			
			row = new UIElement(0, 0, scroll_list.width, row_height, tex_lighting);
			// Gives the scroll list item the player's id, which RemovePlayer searches for.
			row.id_byte = player.id_byte;
			
			
			// For example, row 0 is 0.45 grey and row 1 is 0.37 grey.
			if (row_num % 2 == 0) {
				
				row.color = row_color1;
			} else {
				row.color = row_color2;
			}
			
			
			scroll_list.AddItemGroup(row);
			row.ignore_only_children = true;

			LOG.d("Window Social: WindowSocialPlayerRow about to add name field: " + player.name);
			name_field = new UIElement((0) * column_width, 0, column_width, row_height);

			String name = player.GetName();
			LOG.d("Window Social: WindowSocialPlayerRow added name field, name will be: '" + name + "'");

			// Names wrap inside the column. ConstrainTextToSmallestSize may shrink them later to
			// match the other rows.
			t_name = new TextFitToContainer(name_field, name, font, TextFitToContainer.WRAPPED, tex_lighting);
			LOG.d("Window Social: WindowSocialPlayerRow added name field");
			t_name.FontSizeChanged();
			name_field.add(t_name);

			row.add(name_field);

			portrait_field = new UIElement(1 * column_width, 0, column_width, row_height);
			this.AddPortrait(player, tex_lighting, row_height, column_width, player_spine_renderer);

			row.add(portrait_field);

			LOG.d("Window Social: WindowSocialPlayerRow about to add kills field: " + player.kills);
			kills_field = new UIElement(2 * column_width, 0, column_width, row_height);
			t_kills = new TextFitToContainer(kills_field, player.kills + "", font);
			// Kills and deaths use the header's font size instead of fitting their own text.
			t_kills.font_scale = header_font_size;

			t_kills.FontSizeChanged();
			kills_field.add(t_kills);
			row.add(kills_field);

			LOG.d("Window Social: WindowSocialPlayerRow about to add deaths field: " + player.deaths);

			deaths_field = new UIElement(3 * column_width, 0, column_width, row_height);
			t_deaths = new TextFitToContainer(deaths_field, player.deaths + "", font);
			t_deaths.font_scale = header_font_size;
			t_deaths.FontSizeChanged();
			deaths_field.add(t_deaths);
			row.add(deaths_field);

			LOG.d("Window Social: WindowSocialPlayerRow about to add team field");

			team_field = new UIElement(4 * column_width, 0, column_width, row_height);
			
			row.add(team_field);

			LOG.d("Window Social: WindowSocialPlayerRow about to add team box");
			this.AddTeamBox(tex_lighting, row_height, column_width, player, my_char_id, atlas_game);
		}

		/**
		 * Builds the team cell. team_color is made first in both branches, because the stripe
		 * width and SetTeamColor both read its size. The local player gets a dropdown and the
		 * method returns early; every other player gets a fixed swatch in a border.
		 */
		public void AddTeamBox(TextureRegion tex_lighting, float row_height, float column_width, PlayerNew player, byte my_char_id,
				TextureAtlas atlas_game) {
			// For example, a row height of 50 with padding 4 gives a 42 px square.
			team_color = new UIElement(padding, padding, row_height - padding * 2, row_height - padding * 2, tex_lighting);

			if (player.id_byte == my_char_id) {
				// Centred in the column at column_width / 2 - row_height / 2. For example, a 110
				// column and 50 row give x = 30.
				dd_my_team = new DropDownResponsive(column_width * 0.5f - row_height * 0.5f, 0, row_height, row_height, tex_lighting);

				float color_border_rgb = .2f;
				Color color_border = new Color(color_border_rgb, color_border_rgb, color_border_rgb, 1);

				dd_my_team.SetColor(color_border);

				this.team_field.add(dd_my_team);

				// One dropdown item per entry in TEAMS_C, in order. Update relies on this to use
				// the selected index as the team.
				for (int k = 0; k < PlayerNew.TEAMS_C.length; k++) {
					UIElement border = new UIElement(column_width * 0.5f - row_height * 0.5f, 0, row_height, row_height, tex_lighting);

					border.SetColor(color_border);

					UIElement color = new UIElement(padding, padding, row_height - padding * 2, row_height - padding * 2, tex_lighting);

					// "No team" is drawn as five equal vertical stripes of the team colours.
					if (k == PlayerNew.TEAM_NONE) {
						Color[] colors = { PlayerNew.TEAM_BLUE_C, PlayerNew.TEAM_CYAN_C, PlayerNew.TEAM_GREEN_C, PlayerNew.TEAM_YELLOW_C,
								PlayerNew.TEAM_RED_C };

						// For example, a 42 px swatch gives stripes 8.4 px wide.
						float color_width = team_color.width / colors.length;
						
						for (int i = 0; i < colors.length; i++) {
							UIElement color_bar = new UIElement(0 + color_width * i, 0, color_width, team_color.height, tex_lighting);
							color_bar.SetColor(colors[i]);
							color.add(color_bar);
						}
					} else {
						color.SetColor(PlayerNew.TEAMS_C[k]);
					}

					border.add(color);

					dd_my_team.AddItem(border);
				}

				// Called after the last item is added.
				dd_my_team.FinishedAdditingItems();

				// A half-size arrow centred on the dropdown and turned to point down.
				float width_arrow = dd_my_team.width * .5f;
				float height_arrow = dd_my_team.height * .5f;
				UIElement arrow = new UIElement(dd_my_team.width * .5f - width_arrow * .5f, dd_my_team.height * .5f - height_arrow * .5f,
						width_arrow, height_arrow, atlas_game.findRegion("icon_up_arrow"));

				arrow.orientation = Orientation.DOWN;

				arrow.color = color_border;

				dd_my_team.add(arrow);

				return;
			}

			// Other players get a static swatch: a dark border with team_color inside.
			UIElement border = new UIElement(column_width * 0.5f - row_height * 0.5f, 0, row_height, row_height, tex_lighting);

			float color_border = .2f;
			border.SetColor(new Color(color_border, color_border, color_border, 1));
			
			this.SetTeamColor(player, tex_lighting);
			
			border.add(team_color);
			
			
			
			
			
			team_field.add(border);
			this.SetTeamColor(player, tex_lighting);
		}

		/**
		 * Redraws the swatch. RemoveAll drops earlier stripes, so switching to a real team shows
		 * the solid colour. For "no team", the five stripes cover the full width of the swatch.
		 */
		public void SetTeamColor(PlayerNew player, TextureRegion tex_lighting) {
			team_color.RemoveAll();

			if (player.team == PlayerNew.TEAM_NONE) {
				
				
				Color[] colors = { PlayerNew.TEAM_BLUE_C, PlayerNew.TEAM_CYAN_C, PlayerNew.TEAM_GREEN_C, PlayerNew.TEAM_YELLOW_C,
						PlayerNew.TEAM_RED_C };
				
				float color_width = team_color.width / colors.length;

				for (int i = 0; i < colors.length; i++) {
					UIElement color_bar = new UIElement(0 + color_width * i, 0, color_width, team_color.height, tex_lighting);
					color_bar.SetColor(colors[i]);
					team_color.add(color_bar);
				}

			} else {
				// TEAMS_C is indexed by the team byte, so team must be a valid index.
				team_color.SetColor(PlayerNew.TEAMS_C[player.team]);
			}
		}

		
		
		/**
		 * Fills the portrait column with a black button that renders the player's figure without
		 * animation and cropped to the button. FitPlayerInsideBox then sets its final position and
		 * scale.
		 */
		public void AddPortrait(PlayerNew player, TextureRegion tex_lighting, float row_height, float column_width,
				PlayerSpineRenderer player_spine_renderer) {
			btn_char = new ButtonNew(0, 0, column_width, row_height, tex_lighting);
			btn_char.SetColor(0f, 0f, 0f, 1);
			
			btn_char.SetDownScale(AllMenus.btn_down_big_scale);
			
			portrait_field.add(btn_char);
			btn_char.SetupSpinePlayer(player_spine_renderer);
			btn_char.SetPlayer(player.Clone());
			
			btn_char.dont_animate_player = true;
			btn_char.crop_player = true;
			
			float player_nonsel_scale = (column_width / btn_char.player.width_actual) * 1.1f;
			float player_nonsel_x = (btn_char.player.width_actual * player_nonsel_scale) * .18f;
			float player_nonsel_y = -(btn_char.player.height_actual * player_nonsel_scale) * .5f;

			player_nonsel_x = 0;
			// These values are replaced again by FitPlayerInsideBox below.
			player_nonsel_scale = (column_width / btn_char.player.width_actual) * 1f;
			player_nonsel_y = 0;
			
			btn_char.player_pos.x = player_nonsel_x;
			btn_char.player_pos.y = player_nonsel_y;
			btn_char.player_scale = player_nonsel_scale;
			
			FitPlayerInsideBox();
		}

		/**
		 * Puts kills and deaths back to the stored header size after a name resize.
		 */
		public void Resize() {
			t_kills.font_scale = header_font_size;
			t_kills.FontSizeChanged();
			t_deaths.font_scale = header_font_size;
			t_deaths.FontSizeChanged();
		}
		
		/**
		 * Scales the figure so its width_actual fills the portrait width, then shifts it. x moves
		 * by (scale - 1.25) * width_actual * 0.65. y ends up at field height - 7 - a base height
		 * (95 male, 90 otherwise) * scale. For example, width_actual 80 and a 110 px field give
		 * scale 1.375 and x 6.5; with a 50 px height and a male figure, y = 50 - 7 - 130.625 =
		 * -87.625.
		 */
		public void FitPlayerInsideBox() {
			
			final float player_height_at300 = 76;
			
			btn_char.player_pos.x = 0;
			
			// get the appropriate player height, then set the y
			
			final float player_height_at100_m = 95;
			final float player_height_at100_f = 90;
			
			btn_char.player_pos.y = 0;
			
			this.btn_char.player_scale = this.portrait_field.width / (this.btn_char.player.width_actual * 1f);
			
			final float offset_needed_to_position_correctly_x = ((btn_char.player_scale - 1.25f) * btn_char.player.width_actual) * .65f;
			
			// Subtracting a negative adds the x offset.
			btn_char.player_pos.x -= -offset_needed_to_position_correctly_x;
			
			final float offset_needed_to_position_correctly_y = -7;
			
			// offset_y is -7, so subtracting its negation lowers y by 7.
			btn_char.player_pos.y -= -offset_needed_to_position_correctly_y;
			
			btn_char.player_pos.y += portrait_field.height;
			
			// 0 is male
			if (btn_char.player.GetSex() == 0) {
				
				btn_char.player_pos.y -= player_height_at100_m * btn_char.player_scale;
				
			} else {
				btn_char.player_pos.y -= player_height_at100_f * btn_char.player_scale;
			}
			
			
			
		}
		
		/**
		 * Highlights the row green while it is tracked; otherwise it gets back its stripe colour
		 * from the parity of row_num.
		 */
		public void TrackingPlayer(boolean tracking) {
			if (tracking) {
				this.row.color = WindowSocialPlayerRow.color_tracking;
			} else {
				// if not tracking
				if (row_num % 2 == 0) {
					row.color = WindowSocialPlayerRow.row_color1;
				} else {
					row.color = WindowSocialPlayerRow.row_color2;
				}
			}
		}
	}
}
