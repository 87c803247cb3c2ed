/*
 * Builds and runs an in-game social panel: a movable, initially hidden window listing players in a
 * scrolling table with name, portrait, kills, deaths and team columns. The constructor builds the
 * parts in a fixed order, because each step reads positions or sizes set by the one before it:
 * close button, title, separator, column headers, scroll list, then the empty row list. Callers
 * outside keep the table in sync through AddPlayer, UpdatePlayer and RemovePlayer. Each frame,
 * Update sends the local player's team choice over the network, toggles camera tracking when a row
 * is clicked, and moves the local character to a teammate whose portrait is double-clicked.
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
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.PlayerSpineRenderer;
import com.gardevio.the_hinterlands.ingame.GameScreen;
import com.gardevio.the_hinterlands.ingame.GameUI;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.gardevio.the_hinterlands.ui.newmenus.AllMenus;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Random;

/**
 * A Window subclass; its state is the UI it builds plus player_rows, whose order sets each row's
 * alternating color.
 */
public class WindowSocial extends Window
{
	UIElement stage;
	CameraAdvanced cam_ui;
	TextureAtlas atlas_game;
	GameUI game_ui;
	Game game;
	GameScreen game_screen;
	
	
	/**
	 * Both defaults are replaced in the constructor, padding by 1% of the window width and
	 * min_btn_height by a screen-height-based size.
	 */
	float padding = 10f;
	float min_btn_height = 50f;
	
	com.gardevio.basics.ui.Text top_text;
	UIElement hr_top;
	TextureRegion tex_lighting;
	ScrollList scroll_list;
	
	/**
	 * Scale for the title text, twice the font's minimum dimension; the column headers compute
	 * their own scale separately.
	 */
	float font_scale;
	UIElement btn_sort_by_name, 
							btn_portrait, 
							btn_kills, 
							btn_deaths, 
							btn_team;
	
	/**
	 * Holds all five header texts so they can be resized together, both at setup and in Resize.
	 */
	TextFitToContainer.TextFitToContainerGroup text_headers_group;
	
	/**
	 * Builds nothing, so every UI reference and player_rows stay null.
	 */
	public WindowSocial()
	{
		
	}
	
	/**
	 * width_column is recomputed in SetupPlayerRowsHeaders as (width - 2*padding) / num_columns;
	 * for a width of 450 and padding of 4.5 that gives 441 / 5 = 88.2.
	 */
	int num_columns = 5;
	float width_column = 50f;
	/**
	 * Rows in insertion order; a row's index here becomes its row_num, which picks its gray shade.
	 */
	ArrayList<WindowSocialPlayerRow> player_rows;
	public WindowSocial(TextureAtlas atlas_game, UIElement stage, CameraAdvanced cam_ui, GameUI game_ui, Game game, GameScreen game_screen)
	{
		// The window is 45% of the camera width, centered horizontally, and full height: for a
		// camera width of 1000 it is 450 wide at x = 500 - 225 = 275.
		super(cam_ui.width*0.5f - cam_ui.width*0.45f*0.5f, 0, cam_ui.width*0.45f, cam_ui.height, atlas_game.findRegion("lighting"));
		color = new Color(0.1f, 0.1f, 0.1f, 0.8f);
		
		
		this.stage = stage;
		this.cam_ui = cam_ui;
		this.atlas_game = atlas_game;
		this.game_ui = game_ui;
		this.game = game;
		this.game_screen = game_screen;
		min_btn_height = UISolver.GetBestInGameButtonSize(Game.SCREEN_HEIGHT);
		// Padding is derived from the width set by super, so it must follow the super call.
		padding = width * 0.01f;
		font_scale = Constants.GetDimMinFontHeight(game.gh.localization.font)*2f;
		// The build calls below must keep this order: the separator reads btn_close, the headers
		// read hr_top.y, the scroll list reads btn_sort_by_name.y, and AddPlayer later reads
		// scroll_list and the header texts.
		AddThisToStage(stage);
		tex_lighting = atlas_game.findRegion("lighting");
		moveable = true;
		AddCloseBtn();
		AddHeader();
		AddHeaderHR();
		SetupPlayerRowsHeaders();
		AddScrollList();
		SetupPlayerRowsInScrollList();
		
		// The window starts hidden; Update returns early until it is made visible.
		SetVisible(false);
	}
	
	public void AddThisToStage(UIElement stage)
	{
		this.stage = stage;
		stage.addGroup(this, true);
	}

	public void AddCloseBtn()
	{
		// Square size from the UISolver helper, based on 3% of the camera height.
		float btn_size = UISolver.GetMinComfortableTouchableSize(0.03f, cam_ui.height);
		TextureRegion tex_close = atlas_game.findRegion("icon_close_white");
		btn_close = new ButtonNew(0,100,btn_size, btn_size,tex_close);
		
		AddCloseBtn(btn_close);
		// Pinned to the top-right corner at 2.5% in from the right and 1% down from the top, so it
		// keeps its place when the window resizes.
		btn_close.SetAnchor(Anchor.RIGHT, Anchor.TOP, 0.025f, 0.01f);
		btn_close.SetDownScale(1.5f);
	}
	
	public void AddHeader()
	{
		String text = game.gh.strings.social.loc.GetText();
		// Measures the localized title so the text can sit at half its own height; the y value
		// then becomes the vertical anchor fraction below.
		Vector2 font_dims = Constants.GetTextDims(game.gh.localization.font, text, font_scale);
		LOG.d("WindowSocial Text height: " + font_dims.y);
		top_text = new com.gardevio.basics.ui.Text(text, 0, font_dims.y*0.5f, width, 0, 8, font_scale, game.gh.localization.font);
		top_text.SetText(game.gh.strings.social.loc);
		
		add(top_text);
		// The anchor offset is y as a fraction of the window height, so the title keeps its
		// relative spot on resize.
		top_text.SetAnchorText(Anchor.LEFT, Anchor.TOP, 0.025f, top_text.y / height);
		top_text.ignore_only_children = true;
	}
	
	/**
	 * Sizes the resize handle to match btn_close, so it can only be called after AddCloseBtn.
	 */
	public void AddResizeButton()
	{
		TextureRegion tex_scale = atlas_game.findRegion("scale");
		SetResizeBtn(new ButtonNew(0,0, btn_close.width, btn_close.height, atlas_game.findRegion("scale")));
	}
	
	public void AddHeaderHR()
	{
		TextureRegion tex_hr = atlas_game.findRegion("separator_inventory");
		// Uses the texture's native height at first; the anchor below then sets it to 90% of the
		// window width and 0.5% of its height.
		hr_top = new UIElement(0, 0, width, tex_hr.getRegionHeight(), tex_hr);
		add(hr_top);
		// The vertical offset is the distance from the window top down to a fifth of a button
		// height below the close button's y, as a fraction of height, which places the line
		// relative to the close button.
		hr_top.SetAnchor(Anchor.CENTER, Anchor.TOP, 0, (height-(btn_close.y-btn_close.height*0.2f)) / height, 0.9f, 0.005f);
		hr_top.ignore_self_down = true;
	}

	public void SetupPlayerRowsHeaders()
	{
		Localization.LocalizationText txt_loc_name = game.gh.strings.name.loc;
		// The array order must match the index constants below, because texts[i] labels header
		// column i.
		Localization.LocalizationText[] texts = new Localization.LocalizationText[]{
				game.gh.strings.name.loc, // order matches the column indices below
				game.gh.strings.portrait.loc,
				game.gh.strings.kills.loc,
				game.gh.strings.deaths.loc,
				game.gh.strings.team.loc
		};
		
		int name = 0,
				portrait =1,
				kills =2,
				deaths =3,
				team = 4;
		// This local scale hides the font_scale field; it only measures the name label to set the
		// header height.
		float font_scale = UISolver.GetMinVisibleFontSize(game.gh.localization.font)*2f;
		Vector2 text_dims = Constants.GetTextDims(game.gh.localization.font, txt_loc_name.GetText(), font_scale);
		
		float width_available = width - padding*2f;
		width_column = width_available / num_columns;
		// Header height is 1.5 times the measured text height; top_btn_y is only a starting value,
		// replaced on the next lines.
		float height_btn = text_dims.y*1.5f;
		float top_btn_y = height-height_btn;
		text_headers_group = new TextFitToContainer.TextFitToContainerGroup();
		
		LOG.d("WindowSocial btn width: " + (width_column));
		for (int i=0; i<num_columns; i++)
		{
			UIElement btn = new UIElement(padding + (width_column*i), top_btn_y, width_column, height_btn, tex_lighting);
			// Each header sits directly below the separator line.
			btn.y = hr_top.y - btn.height;
			btn.color = new Color(0.5f, 0.5f, 0.5f, 1f);
			// Converts the absolute position and size into window fractions so headers scale with
			// the window; column i starts at padding + width_column*i, e.g. 4.5 + 88.2*2 = 180.9
			// for kills.
			btn.SetAnchor(Anchor.LEFT, Anchor.TOP, btn.x / width, (height - btn.y - btn.height) / height, btn.width / width, btn.height / height);
			TextFitToContainer text = new TextFitToContainer(btn, texts[i], game.gh.localization.font);
			text_headers_group.texts.add(text);
			btn.add(text);
			
			add(btn);
			// Keeps a reference per column; btn_sort_by_name later sets the scroll list height and
			// the width of every row column.
			if (i == name)
				btn_sort_by_name = btn;
			else if (i == portrait)
				btn_portrait = btn;
			else if (i == kills)
				btn_kills = btn;
			else if (i == deaths)
				btn_deaths = btn;
			else if (i == team)
				btn_team = btn;
		}
		
		// Run once after all five texts are in the group so they are sized together.
		text_headers_group.Resize();
	}
	
	public void AddScrollList()
	{
		// Created with zero height; the real height is set once the header row's position is
		// known.
		scroll_list = new ScrollList(padding, padding, width-(padding*2f), 0, tex);
		scroll_list.name = "scroll list for settings";
		scroll_list.highlight_item = false;
		scroll_list.tex_highlight = tex;
		scroll_list.color = new Color(0.6f, 0.6f, 0.6f, 0.8f);
		// The list fills the space from one padding above the bottom up to the header row, less
		// two paddings.
		scroll_list.height =(btn_sort_by_name.y) - (padding*2f);
		scroll_list.padding = padding;
		// Row clicks are read in Update through each row's own Clicked and DoubleClicked, not
		// through the list.
		scroll_list.DONT_HANDLE_CLICKS = true;
		
		scroll_list.SetScrollBar(tex, 10f, 100f, new Color(0.2f, 0.2f, 0.2f, 1f));
		
		add(scroll_list);
		
	}
	
	public void SetupPlayerRowsInScrollList()
	{
		// The list starts empty; rows only come from AddPlayer.
		player_rows = new ArrayList<WindowSocial.WindowSocialPlayerRow>();
		
		boolean testing = false;
		
		if (testing)
		{
			ArrayList<PlayerNew> players = new ArrayList<PlayerNew>();
			Random rand = new Random();
			
			int num_to_generate = 24;
			for (int i=0; i<num_to_generate; i++)
			{
				players.add(new PlayerNew(game.gh.eam));
				players.get(players.size()-1).team = (byte) rand.nextInt(PlayerNew.TEAMS_C.length);
				if (i == 0)
					players.get(players.size()-1).id_byte = game_screen.my_char.id_byte;
			}
			
			
			
			for (int i=0; i<players.size(); i++)
			{
				PlayerNew player = players.get(i);
				AddPlayer(player);
			}
		}
	}
		
		public void AddPlayer(PlayerNew player)
		{
			LOG.d("WindowSocial: AddPlayer");
			// Rows reuse the first header's fitted font scale, so kills and deaths numbers match
			// the header size.
			float header_font_size = text_headers_group.texts.get(0).font_scale;
			// Column width comes from the name header's width, so row cells line up under the
			// headers; player_rows.size() is the new row's index.
			WindowSocialPlayerRow row_new = new WindowSocialPlayerRow(player, scroll_list, min_btn_height, 
					(btn_sort_by_name.width), 
					tex_lighting, game.gh.localization.font, header_font_size, game_screen.player_spine_renderer, game_screen.my_char.id_byte, atlas_game, player_rows.size());
			player_rows.add(row_new);
			LOG.d("WindowSocial: AddPlayer added");
			
			// The local player's row is remembered so Update can read its team dropdown.
			if (player.id_byte == game_screen.my_char.id_byte)
				row_my_char = player_rows.get(player_rows.size() - 1);
			
			// Placed on top again after every addition, not only when the own row is added.
			if (row_my_char != null)
				row_my_char.row.PlaceOnTopOfSiblings();
			
			LOG.d("WindowSocial: AddPlayer placed on top of sibling");
			// Each new name may fit at a different scale, so all names are evened out again.
			ConstrainTextToSmallestSize();
			LOG.d("WindowSocial: Constrained text");
		}
		
		/**
		 * Matches on the id_byte the row constructor copies onto its row element and removes only
		 * the first match.
		 */
		public void RemovePlayer(PlayerNew player)
		{
			for (int i=0; i<scroll_list.items.size(); i++)
			{
				if (scroll_list.items.get(i).id_byte == player.id_byte)
				{
					scroll_list.RemoveItem(i);
					
					break;
				}
			}
		}
		
		/**
		 * Updates every row whose id matches, since the loop does not stop at the first one; kills
		 * and deaths become plain decimal strings.
		 */
		public void UpdatePlayer(PlayerNew player)
		{
			for (int i=0; i<player_rows.size(); i++)
			{
				if (player_rows.get(i).id_byte_char == player.id_byte)
				{
					player_rows.get(i).t_kills.text = "" + player.kills;
					player_rows.get(i).t_deaths.text = "" + player.deaths;
					player_rows.get(i).SetTeamColor(player, tex_lighting);
				}
			}
		}
		
	
	/**
	 * One table row: a tinted row element in the scroll list holding five cells placed at
	 * column_width times their column index.
	 */
	public static class WindowSocialPlayerRow
	{
		public UIElement name_field;
		public UIElement portrait_field;
		public UIElement kills_field;
		public UIElement deaths_field;
		public UIElement team_field;
		
		public TextFitToContainer t_name; 
		public TextFitToContainer t_kills;
		public TextFitToContainer t_deaths;
		
		/**
		 * Kept so Resize can reapply the header scale to the number texts.
		 */
		float header_font_size;
		
		public ButtonNew btn_char;
		UIElement team_color;
		
		/**
		 * Inset of the team color swatch inside its square border.
		 */
		float padding =4f;
		
		
		float row_height;
		float column_width;
		
		
		public UIElement row;
		
		public byte id_byte_char;
		
		/**
		 * Two grays alternate by row parity; the green tint replaces them while the row's player
		 * is tracked.
		 */
		final static float color1 = 0.45f;
		final static Color row_color1 = new Color(color1,color1,color1,1f);
		final static float color2 = 0.37f;
		final static Color row_color2 = new Color(color2,color2,color2,1f);
		final static Color color_tracking = new Color(0.5f,0.8f,0.5f,1f);
		/**
		 * Index in the table; only its parity is used, to pick the row color.
		 */
		public int row_num = 0;
		
		/**
		 * Set only for the local player's row and null for all others, which Update checks before
		 * use.
		 */
		public DropDownResponsive dd_my_team;
		
		public WindowSocialPlayerRow(PlayerNew player, ScrollList scroll_list, 
				float row_height, float column_width, TextureRegion tex_lighting, FontRef font, float header_font_size, PlayerSpineRenderer player_spine_renderer,
				byte my_char_id, TextureAtlas atlas_game, int row_num)
		{
			this.id_byte_char = player.id_byte;
			this.header_font_size = header_font_size;
			this.row_height = row_height;
			this.column_width = column_width;
			this.row_num = row_num;
			
			
			row = new UIElement(0,0,scroll_list.width, row_height, tex_lighting);
			row.id_byte = player.id_byte;
			
			// Even rows get 0.45 gray and odd rows 0.37, so row 0 is lighter than row 1.
			if (row_num % 2 == 0)
			{
				row.color = row_color1;
			}
			else
			{
				row.color = row_color2;
			}
			scroll_list.AddItemGroup(row);
			row.ignore_only_children = true;
			
			// name
			name_field = new UIElement(0*column_width, 0, column_width, row_height);
			
			// Names wrap and fit their cell at their own scale; ConstrainTextToSmallestSize later
			// sets one shared scale for all names.
			t_name = new TextFitToContainer(name_field, player.name, font, TextFitToContainer.WRAPPED, tex_lighting);
			t_name.FontSizeChanged();
			name_field.add(t_name);
			
			row.add(name_field);
			
			
			// portrait
			portrait_field = new UIElement(1*column_width, 0, column_width, row_height);
			AddPortrait(player, tex_lighting, row_height, column_width, player_spine_renderer);
			row.add(portrait_field);
			
			// kills
			kills_field = new UIElement(2*column_width, 0, column_width, row_height);
			t_kills = new TextFitToContainer(kills_field, player.kills + "", font);
			// The scale is set before FontSizeChanged so the text is laid out at the header size.
			t_kills.font_scale = header_font_size;
			t_kills.FontSizeChanged();
			
			kills_field.add(t_kills);
			row.add(kills_field);
			
			// deaths
			deaths_field = new UIElement(3*column_width, 0, column_width, row_height);
			t_deaths = new TextFitToContainer(deaths_field, player.deaths + "", font);
			t_deaths.font_scale = header_font_size;
			t_deaths.FontSizeChanged();
			
			deaths_field.add(t_deaths);
			row.add(deaths_field);
			
			// team
			team_field = new UIElement(4*column_width, 0, column_width, row_height);
			row.add(team_field);
			
			// Called last because it adds into team_field, which must exist first.
			AddTeamBox(tex_lighting, row_height, column_width, player, my_char_id, atlas_game);
		}
		
		public void AddTeamBox(TextureRegion tex_lighting, float row_height, float column_width, PlayerNew player,
				byte my_char_id, TextureAtlas atlas_game)
		{
			// A square of side row_height minus twice the padding, e.g. 50 - 8 = 42, inset 4 from
			// each edge.
			team_color = new UIElement(padding,padding, row_height-(padding*2f), row_height-(padding*2f), tex_lighting);
			
			// The local player gets a dropdown to pick a team; every other player gets a fixed
			// colored swatch.
			if (player.id_byte == my_char_id)
			{
				// wrap in dd, add color choices
				
				// dropdown
				dd_my_team = new DropDownResponsive(column_width*0.5f-row_height*0.5f,0,row_height,row_height, tex_lighting);
				float color_border_rgb = 0.2f;
				Color color_border = new Color(color_border_rgb,color_border_rgb,color_border_rgb,1f);
				dd_my_team.SetColor(color_border);
				
				team_field.add(dd_my_team);
				
				// Items are added in TEAMS_C index order, so the dropdown's selected index equals
				// the team byte that Update sends.
				for (int k=0; k<PlayerNew.TEAMS_C.length; k++)
				{
					UIElement border = new UIElement(column_width*0.5f-row_height*0.5f,0,row_height,row_height, tex_lighting);
					
					border.SetColor(color_border);
					
					// add color non-selected
					UIElement color = new UIElement(padding,padding, row_height-(padding*2f), row_height-(padding*2f), tex_lighting);
					
					// The no-team item shows five vertical stripes, each a fifth of the swatch
					// width, e.g. 42 / 5 = 8.4.
					if (k == PlayerNew.TEAM_NONE)
					{
						Color[] colors = new Color[]{PlayerNew.TEAM_BLUE_C, PlayerNew.TEAM_CYAN_C, PlayerNew.TEAM_GREEN_C,
								PlayerNew.TEAM_YELLOW_C, PlayerNew.TEAM_RED_C};
						float color_width = (team_color.width / colors.length);
						for (int i=0; i<colors.length; i++)
						{
							UIElement color_bar = new UIElement(0+(color_width*i), 0, color_width, team_color.height, tex_lighting);
							color_bar.SetColor(colors[i]);
							
							color.add(color_bar);
						}
					}
					else
					{
						color.SetColor(PlayerNew.TEAMS_C[k]);
					}
					

					border.add(color);

					dd_my_team.AddItem(border);
				}
				
				// Called once after all items are added.
				dd_my_team.FinishedAdditingItems();
				
				// An up-arrow icon at half the dropdown size, centered and turned to point down.
				float width_arrow = dd_my_team.width*0.5f;
				float height_arrow = dd_my_team.height*0.5f;
				UIElement arrow = new UIElement(dd_my_team.width*0.5f-(width_arrow*0.5f),
						dd_my_team.height*0.5f-(height_arrow*0.5f), width_arrow, height_arrow,
						atlas_game.findRegion("icon_up_arrow"));
				arrow.orientation = Orientation.DOWN;
				arrow.color = color_border;
				dd_my_team.add(arrow);
			}
			else
			{
				UIElement border = new UIElement(column_width*0.5f-row_height*0.5f,0,row_height,row_height, tex_lighting);
				float color_border = 0.2f;
				border.SetColor(new Color(color_border,color_border,color_border,1f));
				
				SetTeamColor(player, tex_lighting);
				
				border.add(team_color);
				
				team_field.add(border);
				SetTeamColor(player, tex_lighting);
			}
		}
		
		/**
		 * Clears earlier stripes first so repeated calls from UpdatePlayer do not stack them; no
		 * team draws five stripes, any other value tints the swatch with TEAMS_C[team].
		 */
		public void SetTeamColor(PlayerNew player, TextureRegion tex_lighting)
		{
			team_color.RemoveAll();
			if (player.team == PlayerNew.TEAM_NONE)
			{
				Color[] colors = new Color[]{PlayerNew.TEAM_BLUE_C, PlayerNew.TEAM_CYAN_C, PlayerNew.TEAM_GREEN_C,
						PlayerNew.TEAM_YELLOW_C, PlayerNew.TEAM_RED_C};
				float color_width = (team_color.width / colors.length);
				for (int i=0; i<colors.length; i++)
				{
					UIElement color = new UIElement(0+(color_width*i), 0, color_width, team_color.height, tex_lighting);
					color.SetColor(colors[i]);
					
					team_color.add(color);
				}
			}
			else
			{
				team_color.SetColor(PlayerNew.TEAMS_C[player.team]);
			}
		}
		
		public void AddPortrait(PlayerNew player, TextureRegion tex_lighting, float row_height, float column_width,
				PlayerSpineRenderer player_spine_renderer)
		{
			// A black button filling the portrait cell that draws the player's spine model; its
			// position and scale are set in FitPlayerInsideBox at the end.
			btn_char = new ButtonNew(0,0,column_width,row_height, tex_lighting);
			btn_char.SetColor(0,0,0,1f);
			btn_char.SetDownScale(AllMenus.btn_down_big_scale);
			
			portrait_field.add(btn_char);
			btn_char.SetupSpinePlayer(player_spine_renderer);
			btn_char.SetPlayer(player.Clone());
			btn_char.dont_animate_player = true;
			btn_char.crop_player = true;
			Byte left = 1;
			// The values worked out here are replaced on the next lines and again by
			// FitPlayerInsideBox.
			float player_nonsel_scale = column_width / btn_char.player.width_actual * 1.1f; 
			float player_nonsel_x = (btn_char.player.width_actual*player_nonsel_scale)*0.18f;
			float player_nonsel_y = -(btn_char.player.height_actual*player_nonsel_scale)*0.5f;
			
			
			player_nonsel_x = 0;
			player_nonsel_scale= column_width / btn_char.player.width_actual;
			player_nonsel_y = 0;
			btn_char.player_pos.x= player_nonsel_x;
			btn_char.player_pos.y= player_nonsel_y;
			btn_char.player_scale=player_nonsel_scale;
			
			FitPlayerInsideBox();
		}
		
		/**
		 * Reapplies the stored header scale to the kills and deaths texts.
		 */
		public void Resize()
		{
			t_kills.font_scale = header_font_size;
			t_kills.FontSizeChanged();
			t_deaths.font_scale = header_font_size;
			t_deaths.FontSizeChanged();
		}
		
		public void FitPlayerInsideBox()
		{
			
			float player_height_at100_m = 95;
			float player_height_at100_f = 90;
			float player_height_at300 = 76;
			
			
			// we want to fit the ideal into the bounds
			// so we're going to assume no x position, and we'll figure out how much we have to boost y
			
			btn_char.player_pos.x = 0;
			btn_char.player_pos.y = 0;
			// Scale makes the model as wide as the cell: a cell 150 wide and width_actual of 100
			// give a scale of 1.5.
			btn_char.player_scale = portrait_field.width / (btn_char.player.width_actual*1f);
			// The x shift grows with the scale above 1.25: at a scale of 1.5 and width 100 it is
			// 0.25 * 100 * 0.65 = 16.25.
			float offset_needed_to_position_correctly_x = (btn_char.player_scale-1.25f) * (btn_char.player.width_actual) * 0.65f;
			btn_char.player_pos.x += (offset_needed_to_position_correctly_x);
			
			float offset_needed_to_position_correctly_y = -7;
			// y starts at the cell top shifted down 7, then drops by the sex-specific height times
			// the scale; sex 0 uses 95, all others 90. With cell height 50 and scale 1.5 that is
			// -7 + 50 - 142.5 = -99.5.
			btn_char.player_pos.y +=  offset_needed_to_position_correctly_y;
			btn_char.player_pos.y +=  portrait_field.height;
			if (btn_char.player.GetSex() == 0)
				btn_char.player_pos.y -=  (player_height_at100_m * btn_char.player_scale);
			else
				btn_char.player_pos.y -=  (player_height_at100_f * btn_char.player_scale);
		}
		
		/**
		 * Tracked rows turn green; untracked rows go back to the gray their row_num parity
		 * selects.
		 */
		public void TrackingPlayer(boolean tracking)
		{
			if (tracking)
			{
				row.color = color_tracking;
			}
			else
			{
				if (row_num % 2 == 0)
				{
					row.color = row_color1;
				}
				else
				{
					row.color = row_color2;
				}
			}
		}
	}
	
	/**
	 * Set by AddPlayer when it adds the local player's row; stays null until then.
	 */
	WindowSocialPlayerRow row_my_char;
	
	
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent)
	{
		// A hidden window skips all input, so no team change, tracking or portrait action runs.
		if (!visible)
			return;
		
		super.Update(keyboard, cam, deltaTime, x_parent, y_parent);
		
		// Each guard is needed: there may be no own row yet, and only the own row has a dropdown.
		if (row_my_char != null)
		if (row_my_char.dd_my_team != null)
		if (row_my_char.dd_my_team.Changed())
		{
			// send our new team out
			LOG.d("WindowSocial: Our team color changed, sending out!");
			// The selected dropdown index becomes the team byte directly and is sent reliably to
			// everyone or the server.
			game_screen.my_char.team = (byte) row_my_char.dd_my_team.selected;
			game_screen.client.OUT_SendReliable(
					new RegisterClassesForKryo.PlayerTeamChange(game_screen.my_char.id_byte, game_screen.my_char.team.byteValue()), NetworkingOther.ID_EVERYONE_OR_SERVER);
		}
		
		// tracking
		for (int i=0; i<player_rows.size(); i++)
		{
			if (player_rows.get(i).row.Clicked())
			{
				LOG.d("Player row clicked, so going to track them!!!!");
				
				if (game_ui.tracking_player == null)
				{
					game_ui.tracking_player = game_screen.game_instance.FindPlayerByID(player_rows.get(i).id_byte_char);
					player_rows.get(i).TrackingPlayer(true);
				}
				else if (game_ui.tracking_player.id_byte != player_rows.get(i).id_byte_char)
				{
					// untrack the old player
					for (int j=0; j<player_rows.size(); j++)
					{
						if (game_ui.tracking_player.id_byte == player_rows.get(j).id_byte_char)
						{// untrack
							player_rows.get(j).TrackingPlayer(false);
							break;
						}
					}
					
					game_ui.tracking_player = game_screen.game_instance.FindPlayerByID(player_rows.get(i).id_byte_char);
					player_rows.get(i).TrackingPlayer(true);
				}
				else
				{
					// clicked the tracked player again, stop tracking
					game_ui.tracking_player = null;
					player_rows.get(i).TrackingPlayer(false);
				}
			}
			
			if (player_rows.get(i).btn_char.DoubleClicked())
			{
				LOG.d("Player portrait double clicked!!!");
				// The move happens only for another player on the same team as the local
				// character; fall_dam_last_y is set to the target's y along with the position.
				if (player_rows.get(i).id_byte_char != game_screen.my_char.id_byte)
				for (int j=0; j<game_screen.game_instance.players.size(); j++)
				{
					if (player_rows.get(i).id_byte_char == game_screen.game_instance.players.get(j).id_byte)
					if (game_screen.game_instance.players.get(j).team == game_screen.my_char.team)
					{
						game_screen.my_char.fall_dam_last_y = game_screen.game_instance.players.get(j).y;
						game_screen.my_char.x = game_screen.game_instance.players.get(j).x;
						game_screen.my_char.y = game_screen.game_instance.players.get(j).y;
					}
				}
			}
		}
	}
	
	public void Resize()
	{
		// Headers are refitted after the window resizes, then names are evened out again.
		super.Resize();
		text_headers_group.Resize();
		ConstrainTextToSmallestSize();
	}

	public void ConstrainTextToSmallestSize()
	{
		// Two passes: find the smallest name scale, then give it to every row. Scales of 1.2, 0.9
		// and 1.1 all become 0.9. With no rows the loops do nothing.
		float min_player_name_size = Float.MAX_VALUE;
		for (int i=0; i<player_rows.size(); i++)
		{
			if (player_rows.get(i).t_name.font_scale < min_player_name_size)
				min_player_name_size = player_rows.get(i).t_name.font_scale;
		}
		
		for (int i=0; i<player_rows.size(); i++)
		{
			player_rows.get(i).t_name.font_scale = min_player_name_size;
			player_rows.get(i).t_name.FontSizeChanged();
			// The row's Resize runs after the name change to reapply the header scale to its
			// number texts.
			player_rows.get(i).Resize();
		}
	}
	
}
