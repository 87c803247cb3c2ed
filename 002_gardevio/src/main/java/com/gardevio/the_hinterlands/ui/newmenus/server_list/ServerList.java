/*
 * Shows a window of game servers: it asks a master server for their addresses, contacts each
 * server for its name, player counts, password flag and round-trip time, and lists the results in
 * a sortable, filterable scroll list. The Kryonet listeners run on network threads and either add
 * master replies to server_master_message_queue or write ping replies straight into servers_info2
 * and raise server_updated; Update, on the render thread, drains the queue, ticks ping timeouts,
 * redraws rows and handles clicks. CreateMenu must run before Init, because Init adds the widgets
 * CreateMenu builds and may start the master connection, whose listener needs the queues
 * CreateMenu allocates. The Connect button starts a ClientMultiplayerKryo, and Update then polls
 * its state until login succeeds or a disconnect reason is shown.
 */
package com.gardevio.the_hinterlands.ui.newmenus.server_list;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.TextInputHelper;
import com.gardevio.basics.networking.NetworkKryo;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.basics.networking.kryonet.ClientMultiplayerKryo;
import com.gardevio.basics.tools.Localization;
import com.gardevio.basics.tools.LocalizationProcessorToXML;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.CheckBox;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.ScrollList;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.basics.ui.Window;
import com.gardevio.the_hinterlands.ingame.GameScreen;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.gardevio.the_hinterlands.ui.newmenus.AllMenus;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.kryo.KryoException;
import com.esotericsoftware.kryo.io.ByteBufferInput;
import com.esotericsoftware.kryo.io.ByteBufferOutput;
import com.esotericsoftware.kryonet.Client;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.FrameworkMessage;
import com.esotericsoftware.kryonet.Listener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Menu listing the servers received from the master server, pinging each one for its basic info.
 */
public class ServerList extends UIElement {

	AllMenus all_menus;

	ButtonNew btn_refresh;
	/**
	 * Scroll list with one row per listed server; each row's id_long holds that server's
	 * timestamp_nanoTime and its id_int_rects holds an index into servers_info2.
	 */
	ScrollList servers_scroll_list;

	/**
	 * Column headers that double as sort buttons; their x and width are reused to place the
	 * matching cell in every row.
	 */
	UIElement btn_sort_by_name;
	UIElement btn_sort_by_ping;
	UIElement btn_sort_by_players;
	UIElement btn_sort_by_pwd;

	/**
	 * Filter toggles read by ShowServers; each one sits over the label element created with it.
	 */
	CheckBox chk_box_hide_pwd_svrs;
	CheckBox chk_box_hide_full_svrs;
	CheckBox chk_box_hide_empty_svrs;

	UIElement chk_box_hide_pwd_svrs_label;
	UIElement chk_box_hide_full_svrs_label;
	UIElement chk_box_hide_empty_svrs_label;

	/**
	 * One-line status strip at the bottom of the window; its text is replaced every Update from
	 * feedback_text_needed.
	 */
	UIElement feedback;
	/**
	 * Connect button owned by the surrounding menu; this class only switches its visibility and
	 * reads its clicks.
	 */
	UIElement btn_connect;

	Window server_list;

	Client client_master; //connection to the master server
	NetworkingOther networking_other;
	RegisterClassesForKryo register_classes;
	public ConcurrentLinkedQueue<Object> server_master_message_queue; //stores messages from the master server, received on network threads
	public ConcurrentLinkedQueue<Object> server_message_queue; //stores messages for the server from threads 
	ArrayList<ServerInfo> servers_info2; //contains all server info
	/**
	 * Ping clients that have been started and not yet replaced or cleared; Update ticks each one
	 * so it stops after its timeout.
	 */
	ArrayList<ClientForPing> clients_pinging;
	/**
	 * Status text waiting to be shown, swapped by SetFeedBackText from any thread and copied into
	 * the feedback field by Update.
	 */
	public Localization.LocalizationText feedback_text_needed;

	FontRef font;

	//sorting stuff
	public class SortByNameAsc implements Comparator<ServerInfo> {
		@Override
		public int compare(ServerInfo obj1, ServerInfo obj2) {
			// Boolean.compare puts false before true, so entries that are null or have a null pwd
			// sort after complete entries; two such entries compare equal.
			int ans = Boolean.compare(obj1==null||obj1.pwd==null, obj2==null||obj2.pwd==null);
			if (obj1!=null&&obj2!=null&&obj1.pwd!=null&obj2.pwd!=null){
				// Compares obj2's name with obj1's, so Collections.sort puts "Beta" before
				// "Alpha".
				ans = obj2.name.toString().compareTo(obj1.name.toString());
			}
			return ans;
		}
	}

	/**
	 * Same null handling as SortByNameAsc, but compares obj1's name with obj2's, so "Alpha" comes
	 * before "Beta".
	 */
	public class SortByNameDesc implements Comparator<ServerInfo> {
		@Override 
		public int compare(ServerInfo obj1, ServerInfo obj2) {
			int ans = Boolean.compare(obj1==null||obj1.pwd==null, obj2==null||obj2.pwd==null);
			if (obj1!=null&&obj2!=null&&obj1.pwd!=null&obj2.pwd!=null){
				// Gives "Alpha" before "Beta", the reverse of SortByNameAsc.
				ans = obj1.name.toString().compareTo(obj2.name.toString());
			}
			return ans;
		}
	}

	/**
	 * Puts the higher ping first: for pings 30 and 80, obj2.ping - obj1.ping is 50 when obj1 is
	 * 30, so 80 comes first.
	 */
	public class SortByPingAsc implements Comparator<ServerInfo> {
		@Override
		public int compare(ServerInfo obj1, ServerInfo obj2) {
			int ans = Boolean.compare(obj1==null||obj1.pwd==null, obj2==null||obj2.pwd==null);
			if (obj1!=null&&obj2!=null&&obj1.pwd!=null&obj2.pwd!=null){
				// The subtraction yields a sign, not a normalized -1/0/1, which Comparator allows.
				ans = obj2.ping - obj1.ping;
			}
			return ans;
		}
	}

	/**
	 * Puts the lower ping first, so 30 comes before 80.
	 */
	public class SortByPingDesc implements Comparator<ServerInfo> {
		@Override
		public int compare(ServerInfo obj1, ServerInfo obj2) {
			int ans = Boolean.compare(obj1==null||obj1.pwd==null, obj2==null||obj2.pwd==null);
			if (obj1!=null&&obj2!=null&&obj1.pwd!=null&obj2.pwd!=null){
				ans = obj1.ping - obj2.ping;
			}
			return ans;
		}
	}

	/**
	 * Puts the server with more players first, for example 7 before 2.
	 */
	public class SortByPlayersAsc implements Comparator<ServerInfo> {
		@Override
		public int compare(ServerInfo obj1, ServerInfo obj2) {
			int ans = Boolean.compare(obj1==null||obj1.pwd==null, obj2==null||obj2.pwd==null);
			if (obj1!=null&&obj2!=null&&obj1.pwd!=null&obj2.pwd!=null){
				// Positive when obj2 has more players, which sorts obj2 ahead.
				ans = obj2.num_players - obj1.num_players;
			}
			return ans;
		}
	}


	/**
	 * Puts the server with fewer players first, for example 2 before 7.
	 */
	public class SortByPlayersDesc implements Comparator<ServerInfo> {
		@Override
		public int compare(ServerInfo obj1, ServerInfo obj2) {
			int ans = Boolean.compare(obj1==null||obj1.pwd==null, obj2==null||obj2.pwd==null);
			if (obj1!=null&&obj2!=null&&obj1.pwd!=null&obj2.pwd!=null){
				ans = obj1.num_players - obj2.num_players;
			}
			return ans;
		}
	}

	/**
	 * Compares the password flags as strings in reverse, so "true" sorts before "false" and
	 * password servers come first.
	 */
	public class SortByPwdAsc implements Comparator<ServerInfo> {
		@Override
		public int compare(ServerInfo obj1, ServerInfo obj2) {
			int ans = Boolean.compare(obj1==null||obj1.pwd==null, obj2==null||obj2.pwd==null);
			if (obj1!=null&&obj2!=null&&obj1.pwd!=null&obj2.pwd!=null){
				// Boolean.toString gives "true" or "false"; reversing the comparison puts "true"
				// first.
				ans = obj2.pwd.toString().compareTo(obj1.pwd.toString());
			}
			return ans;
		}
	}

	/**
	 * Compares the password flags as strings, so "false" comes before "true" and open servers come
	 * first.
	 */
	public class SortByPwdDesc implements Comparator<ServerInfo> {
		@Override
		public int compare(ServerInfo obj1, ServerInfo obj2) {
			int ans = Boolean.compare(obj1==null||obj1.pwd==null, obj2==null||obj2.pwd==null);
			if (obj1!=null&&obj2!=null&&obj1.pwd!=null&obj2.pwd!=null){
				ans = obj1.pwd.toString().compareTo(obj2.pwd.toString());
			}
			return ans;
		}
	}

	//constructor and setup functions
	public ServerList(float x, float y, float width, float height) {
		// Sets the panel's position and size; all child widgets are built later by CreateMenu.
		super(x, y, width, height);
		// Must run before any connection is made, because ConnectToMaster and PingServer register
		// classes through register_classes and the ping code serializes with networking_other's
		// kryo.
		SetupBasic();
	}

	/**
	 * Builds the NetworkingOther whose kryo and kryo_lock serialize ping requests and replies and
	 * are later handed to the game client, plus the registrar that registers message classes on
	 * each Kryonet client.
	 */
	public void SetupBasic(){
		networking_other = new NetworkingOther();
		register_classes = new RegisterClassesForKryo(networking_other);
	}

	/**
	 * Builds the refresh button, the server window with its headers, rows area and filters, the
	 * message queues and the text input helper; it must finish before Init, which adds these
	 * widgets to the panel.
	 */
	public void CreateMenu(CameraAdvanced cam_world, CameraAdvanced cam_ui, TextureAtlas atlas_main_menu, TextureAtlas atlas_game, FontRef font, UIElement server_list_main_screen, NinePatch nine_btn_dark_square, int nine_patch_edge_size, UIElement btn_connect, AllMenus all_menus){

		// Loaded first because CreateServerList uses this region as the texture of every header,
		// row and separator.
		tex_lighting = atlas_game.findRegion("lighting");

		// Refresh sits left of a square button slot at the right edge, leaving one spacing gap
		// between them; it is three square buttons wide.
		float btn_play_x = cam_ui.width - all_menus.spacing - all_menus.size_btns_square;
		float refresh_width = all_menus.size_btns_square * 3;
		btn_refresh = new ButtonNew( 
				btn_play_x - all_menus.spacing - refresh_width,
				all_menus.spacing,
				refresh_width,
				all_menus.size_btns_square,
				all_menus.tex_btn_dark
				);
		// The label fills the whole button, and the field is registered for language changes so it
		// is resized when the language switches.
		btn_refresh.textfield = new Text(all_menus.game.gh.strings.refresh.loc, 0, 0, btn_refresh.width, btn_refresh.height, 1, 0.5f, font); 

		btn_refresh.SetAsButton( AllMenus.COLOR_UP, AllMenus.COLOR_DOWN, AllMenus.btn_down_big_scale);
		
		btn_refresh.textfield.SetForLangChange( 
			btn_refresh.width * all_menus.text_max_width_per, btn_refresh.height * all_menus.text_max_height_per, btn_refresh.height, true);
		all_menus.text_fields_for_lang_change.add( btn_refresh.textfield );
		
		
		// These fields must be set before CreateServerList, which reads all_menus for spacing and
		// btn_connect for the window's vertical position.
		this.font = font;
		this.btn_connect = btn_connect;
		this.all_menus = all_menus;
		CreateServerList( cam_ui, font, atlas_main_menu );


		//message queues filled by the networking threads
		server_master_message_queue = new ConcurrentLinkedQueue<Object>();
		// Created after the widgets but before Init can call ConnectToMaster, whose listener adds
		// to the master queue.
		server_message_queue = new ConcurrentLinkedQueue<Object>();

		//input
		input_generalized = new TextInputHelper.InputGeneralized( all_menus.atlas_game, all_menus.font, all_menus.stage);

	}

	/**
	 * Lays out the server window, its header sort buttons, separator, scroll list and the three
	 * filter checkboxes with their labels; btn_refresh must already exist because the checkbox
	 * strip ends at its x.
	 */
	private void CreateServerList( CameraAdvanced cam_ui, FontRef font, TextureAtlas atlas_main_menu){

		Color black = new Color(0f, 0f, 0f, 1);
		float width_window = cam_ui.width - all_menus.spacing*2;
		// The window spans from 10 units above the top of the connect button up to 100 units below
		// Game.ad_rectangle.y, leaving a 90-unit margin under that rectangle.
		float height_window = Game.ad_rectangle.y - ( btn_connect.y + btn_connect.height + 100);
		float window_y_pos = ( btn_connect.y + btn_connect.height + 10);

		// The window is inset by one spacing on both sides, so its width is the camera width minus
		// two spacings.
		server_list = new Window(all_menus.spacing, window_y_pos, width_window, height_window, tex_lighting);
		server_list.color = new Color(0.35f, 0.35f, 0.35f, 1);
		server_list.moveable = false;

		//add feedback to the window
		feedback = new UIElement(0, 0, server_list.width, 20, tex_lighting);
		// Starts with the connecting-to-master message; later messages arrive through
		// feedback_text_needed.
		feedback.textfield = new Text(all_menus.game.gh.strings.conn_to_mstr.loc, 5, 5, feedback.width, feedback.height, Align.left, 0.4f, font); 
		feedback.color = black;
		// Empty placeholder until SetFeedBackText supplies real text.
		feedback_text_needed = new Localization.LocalizationText( new LocalizationProcessorToXML.TextToOutputAsBytes("", "") );
		feedback.textfield.SetForLangChange( feedback.width * this.all_menus.text_max_width_per, feedback.height * this.all_menus.text_max_height_per, feedback.height, true);
		this.all_menus.text_fields_for_lang_change.add( feedback.textfield);
		server_list.add(feedback);


		//add coloumns for sort bys

		//split the width into 4 columns
		float width_available = server_list.width;
		// Column split: name gets 65%, players a third of the rest and ping and password half each
		// of what remains; with width 1000 that is 650, 116.7, 116.7 and 116.7.
		float width_name = 0.65f * width_available;
		width_available -= width_name;

		float width_num_players = width_available / 3;
		width_available -= width_num_players;

		float width_ping = width_available * 0.5f;
		float width_pwd = width_available * 0.5f; //password server : yes/no

		//sort buttons along the top
		top_btn_height = server_list.height * 0.1f;
		// Headers take the top 10% of the window, and rows later use the same height.
		top_btn_y = (server_list.height - top_btn_height); //up top
		btn_sort_by_name = new UIElement(0, top_btn_y, width_name, top_btn_height, tex_lighting); 
		btn_sort_by_players = new UIElement(width_name, top_btn_y, width_num_players, top_btn_height, tex_lighting); 
		btn_sort_by_ping = new UIElement(width_name + width_num_players, top_btn_y, width_ping, top_btn_height, tex_lighting); 
		btn_sort_by_pwd = new UIElement(width_name + width_num_players + width_ping, top_btn_y, width_pwd, top_btn_height, tex_lighting); 

		//colors for buttons
		float value = 0.4f;
		// Each header darkens by 0.2 when pressed; the shades alternate between 0.4 and 0.37 so
		// adjacent columns differ.
		btn_sort_by_name.SetAsButton( new Color(value, value, value, 1),  new Color(value-0.2f, value-0.2f, value-0.2f, 1), 0, 0);
		value = 0.37f;
		btn_sort_by_players.SetAsButton( new Color(value, value, value, 1),  new Color(value-0.2f, value-0.2f, value-0.2f, 1), 0, 0);
		value = 0.4f;
		btn_sort_by_ping.SetAsButton( new Color(value, value, value, 1),  new Color(value-0.2f, value-0.2f, value-0.2f, 1), 0, 0);
		value = 0.37f;
		btn_sort_by_pwd.SetAsButton( new Color(value, value, value, 1),  new Color(value-0.2f, value-0.2f, value-0.2f, 1), 0, 0);

		//header text
		font_size = 0.35f;
		padding_bottom = 5;
		padding_left = 2;
		btn_sort_by_name.textfield = new Text(all_menus.game.gh.strings.name.loc, padding_left, padding_bottom, btn_sort_by_name.width - padding_left, btn_sort_by_name.height - padding_bottom, Align.left, font_size, font); 
		btn_sort_by_players.textfield = new Text(all_menus.game.gh.strings.players.loc, padding_left, padding_bottom, btn_sort_by_name.width - padding_left, btn_sort_by_name.height - padding_bottom, Align.left, font_size, font); 
		btn_sort_by_ping.textfield = new Text( all_menus.game.gh.strings.ping.loc, padding_left, padding_bottom, btn_sort_by_name.width - padding_left, btn_sort_by_name.height - padding_bottom, Align.left, font_size, font); 
		btn_sort_by_pwd.textfield = new Text( all_menus.game.gh.strings.password.loc, padding_left, padding_bottom, btn_sort_by_name.width - padding_left, btn_sort_by_name.height - padding_bottom, Align.left, font_size, font); 

		btn_sort_by_name.textfield.SetForLangChange( btn_sort_by_name.width * this.all_menus.text_max_width_per, btn_sort_by_name.height * this.all_menus.text_max_height_per, btn_sort_by_name.height, true);
		this.all_menus.text_fields_for_lang_change.add( btn_sort_by_name.textfield );

		btn_sort_by_players.textfield.SetForLangChange( btn_sort_by_players.width * this.all_menus.text_max_width_per, btn_sort_by_players.height * this.all_menus.text_max_height_per, btn_sort_by_players.height, true);
		this.all_menus.text_fields_for_lang_change.add( btn_sort_by_players.textfield );

		btn_sort_by_ping.textfield.SetForLangChange( btn_sort_by_ping.width * this.all_menus.text_max_width_per, btn_sort_by_ping.height * this.all_menus.text_max_height_per, btn_sort_by_ping.height, true);
		this.all_menus.text_fields_for_lang_change.add( btn_sort_by_ping.textfield );

		btn_sort_by_pwd.textfield.SetForLangChange( btn_sort_by_pwd.width * this.all_menus.text_max_width_per, btn_sort_by_pwd.height * this.all_menus.text_max_height_per, btn_sort_by_pwd.height, true);
		this.all_menus.text_fields_for_lang_change.add( btn_sort_by_pwd.textfield );

		value = 1f;

		//add buttons up up up
		server_list.add(btn_sort_by_name);
		server_list.add(btn_sort_by_players);
		server_list.add(btn_sort_by_ping);
		server_list.add(btn_sort_by_pwd);

		//add little seperator thing under the sort buttons
		float height_border = 2;
		// Two-unit line directly under the headers.
		UIElement bottom_border = new UIElement(0, top_btn_y - height_border, width_window, height_border, tex_lighting); 
		float temp_val = 0.3f;
		bottom_border.color = new Color(temp_val, temp_val, temp_val, 1);
		server_list.add(bottom_border);


		//scroll list holding one row per server
		servers_scroll_list = new ScrollList(0, feedback.height, server_list.width, (server_list.height - top_btn_height - height_border - feedback.height), null);
		// Highlighting marks the selected row, and Update uses that selection to decide whether
		// Connect is shown.
		servers_scroll_list.highlight_item = true;
		servers_scroll_list.highlight_color = new Color(0.25f, 0.55f, 0.25f, 1);
		servers_scroll_list.padding = 0f;

		servers_scroll_list.SetScrollBar( tex_lighting, 20, 100, new Color(0.7f, 0.7f, 0.7f, 1));
		server_list.add(servers_scroll_list);

		//create the list that will be used to shown server info
		servers_info2 = new ArrayList<>();
		// Both lists start empty; ConnectToMaster replaces servers_info2 with a new list before
		// asking the master for servers.
		clients_pinging = new ArrayList<>();

		//checkboxes
		Color label_color = new Color(1, 1, 1, 1);
		TextureRegion null_texture = null;
		float back_btn_x_plus_width = all_menus.spacing + all_menus.size_btns_square;
		// The checkbox strip runs from one spacing after the back-button slot at the left to one
		// spacing before the refresh button.
		float chck_box_total_width = btn_refresh.x - all_menus.spacing - ( back_btn_x_plus_width + all_menus.spacing );
		float num_chck_bxes = 3;
		// Three equal slots with two spacing gaps between them; with a 600-wide strip and spacing
		// 10 each slot is (600 - 20) / 3 = 193.3.
		float check_box_width_each =( chck_box_total_width - (all_menus.spacing) * (num_chck_bxes - 1) ) / num_chck_bxes;
		float txt_box_width = 0.7f;
		float padding_txt = check_box_width_each * 0.05f;

		chk_box_hide_pwd_svrs_label = new UIElement( back_btn_x_plus_width + all_menus.spacing, all_menus.spacing, check_box_width_each, all_menus.size_btns_square, tex_lighting); 
		chk_box_hide_pwd_svrs_label.textfield = new Text(all_menus.game.gh.strings.no_pwd.loc, padding_txt, 0, chk_box_hide_pwd_svrs_label.width, chk_box_hide_pwd_svrs_label.height, Align.left, 0.35f, font); 
		chk_box_hide_pwd_svrs_label.textfield.color = label_color;
		chk_box_hide_pwd_svrs_label.SetAsButton( AllMenus.COLOR_UP, AllMenus.COLOR_DOWN, 1);

		// Limits the label text to 70% of the slot width, keeping it clear of the checkbox placed
		// at the slot's right end.
		chk_box_hide_pwd_svrs_label.textfield.SetForLangChange( 
			chk_box_hide_pwd_svrs_label.width * this.all_menus.text_max_width_per * txt_box_width, chk_box_hide_pwd_svrs_label.height * this.all_menus.text_max_height_per, chk_box_hide_pwd_svrs_label.height, true);
		this.all_menus.text_fields_for_lang_change.add( chk_box_hide_pwd_svrs_label.textfield );


		// The second and third labels are each placed one slot width plus one spacing to the right
		// of the previous one.
		chk_box_hide_empty_svrs_label = new UIElement(  chk_box_hide_pwd_svrs_label.x + all_menus.spacing + check_box_width_each, all_menus.spacing, check_box_width_each, all_menus.size_btns_square, tex_lighting); 
		chk_box_hide_empty_svrs_label.textfield = new Text(all_menus.game.gh.strings.has_plyrs.loc, padding_txt, 0, chk_box_hide_empty_svrs_label.width, chk_box_hide_empty_svrs_label.height, Align.left, 0.35f, font); 
		chk_box_hide_empty_svrs_label.textfield.color = label_color;
		chk_box_hide_empty_svrs_label.SetAsButton( AllMenus.COLOR_UP, AllMenus.COLOR_DOWN, 1);
		chk_box_hide_empty_svrs_label.textfield.SetForLangChange( 
			chk_box_hide_empty_svrs_label.width * this.all_menus.text_max_width_per * txt_box_width, chk_box_hide_empty_svrs_label.height * this.all_menus.text_max_height_per, chk_box_hide_empty_svrs_label.height, true);
		this.all_menus.text_fields_for_lang_change.add( chk_box_hide_empty_svrs_label.textfield );

		chk_box_hide_full_svrs_label = new UIElement(  chk_box_hide_empty_svrs_label.x + all_menus.spacing + check_box_width_each, all_menus.spacing, check_box_width_each, all_menus.size_btns_square, tex_lighting); 
		chk_box_hide_full_svrs_label.textfield = new Text(all_menus.game.gh.strings.not_full.loc, padding_txt, 0, chk_box_hide_full_svrs_label.width, chk_box_hide_full_svrs_label.height, Align.left, 0.35f, font); 
		chk_box_hide_full_svrs_label.textfield.color = label_color;
		chk_box_hide_full_svrs_label.SetAsButton( AllMenus.COLOR_UP, AllMenus.COLOR_DOWN, 1);
		chk_box_hide_full_svrs_label.textfield.SetForLangChange( 
			chk_box_hide_full_svrs_label.width * this.all_menus.text_max_width_per * txt_box_width, chk_box_hide_full_svrs_label.height * this.all_menus.text_max_height_per, chk_box_hide_full_svrs_label.height, true);
		this.all_menus.text_fields_for_lang_change.add( chk_box_hide_full_svrs_label.textfield );


		//checkbox stuff
		TextureRegion tex_chck_mark = atlas_main_menu.findRegion("icon_yes");
		value = 1;
		float  value_down = 0.8f;
		float chk_box_size = chck_box_total_width - (chk_box_hide_pwd_svrs_label.width) - (padding_txt * 2);
		// Checkbox squares use a fixed size of 20.
		chk_box_size = 20;
		Color check_box_color = new Color(0, 0, 0, 1);
		Color color_down = new Color(value_down, value_down, value_down, 1);

		// Each checkbox sits at the right end of its label, inset by padding_txt, and is centred
		// vertically; for a label at y 10 with height 60 its y is 10 + 30 - 10 = 30.
		chk_box_hide_pwd_svrs = new CheckBox( chk_box_hide_pwd_svrs_label.x + chk_box_hide_pwd_svrs_label.width - padding_txt - chk_box_size, chk_box_hide_pwd_svrs_label.y + (chk_box_hide_pwd_svrs_label.height * 0.5f) - (chk_box_size * 0.5f), chk_box_size, chk_box_size, tex_lighting, tex_chck_mark);
		chk_box_hide_pwd_svrs.color = new Color(value, value, value, 1);
		chk_box_hide_pwd_svrs.color_down = color_down;
		chk_box_hide_pwd_svrs.click_auto_reset = false;
		chk_box_hide_pwd_svrs.color_check = check_box_color;
		// Links the checkbox to its label element through copy_cat_from.
		chk_box_hide_pwd_svrs.copy_cat_from = chk_box_hide_pwd_svrs_label;

		chk_box_hide_empty_svrs = new CheckBox( chk_box_hide_empty_svrs_label.x + chk_box_hide_empty_svrs_label.width - padding_txt - chk_box_size, chk_box_hide_empty_svrs_label.y + (chk_box_hide_empty_svrs_label.height * 0.5f) - (chk_box_size * 0.5f), chk_box_size, chk_box_size, tex_lighting, tex_chck_mark);
		chk_box_hide_empty_svrs.color = new Color(value, value, value, 1);
		chk_box_hide_empty_svrs.color_down = color_down;
		chk_box_hide_empty_svrs.click_auto_reset = false;
		chk_box_hide_empty_svrs.color_check = check_box_color;
		chk_box_hide_empty_svrs.copy_cat_from = chk_box_hide_empty_svrs_label;

		chk_box_hide_full_svrs = new CheckBox( chk_box_hide_full_svrs_label.x + chk_box_hide_full_svrs_label.width - padding_txt - chk_box_size, chk_box_hide_full_svrs_label.y + (chk_box_hide_full_svrs_label.height * 0.5f) - (chk_box_size * 0.5f), chk_box_size, chk_box_size, tex_lighting, tex_chck_mark);
		chk_box_hide_full_svrs.color = new Color(value, value, value, 1);
		chk_box_hide_full_svrs.color_down = color_down;
		chk_box_hide_full_svrs.click_auto_reset = false;
		chk_box_hide_full_svrs.color_check = check_box_color;
		chk_box_hide_full_svrs.copy_cat_from = chk_box_hide_full_svrs_label;

	}

	/**
	 * Rebuilds the panel's child list and resets the selection; it runs on first show and again on
	 * refresh.
	 */
	public void Init(){

		// A fresh list means repeated calls replace the children instead of adding duplicates.
		elements = new ArrayList<UIElement>();

		add(server_list);
		add(btn_refresh);

		//checkboxes
		add(chk_box_hide_pwd_svrs_label);	
		add(chk_box_hide_empty_svrs_label);	
		add(chk_box_hide_full_svrs_label);	
		add(chk_box_hide_pwd_svrs);	
		add(chk_box_hide_empty_svrs);	
		add(chk_box_hide_full_svrs);	

		//connect button is only shown once a server is selected
		servers_scroll_list.selected = -1;
		btn_connect.visible = false;

		// Marks the game as a joining client, not the host, before any connection starts.
		Game.GAME_TYPE = 1;
		Game.IS_HOST = false;
		GameScreen.NOT_USING_MAIN_MENU = false;

		// Contacts the master only when no list has been received and no attempt is in progress;
		// refresh clears servers_retrieved so this branch runs again.
		if (!servers_retrieved && !connnecting_to_master ){
			ConnectToMaster();
		}

	}

	/**
	 * Builds or updates one row per pinged server that passes the filters, in servers_info2 order;
	 * with clear_list false, rows that already exist are kept and refilled, so the current rows
	 * are not reset.
	 */
	public void ShowServers( Boolean clear_list ){


		LOG.d("SHOW SERVERS CALLED FROM THREAD: " + Thread.currentThread().getName());

		//scroll offset if we're just updating
		float scroll_offset = servers_scroll_list.GetScrollOffset();

		//clear existing serverlist
		if (clear_list){
			btn_connect.SetVisible(false);
			// A full rebuild also hides Connect, because the old selection no longer refers to a
			// row.
			scroll_offset = 0;
			// The scroll_offset read above is only kept in a local and is not applied again
			// further down.
			servers_scroll_list.Reset();
		}

		//alternating row colors
		float temp = 0.45f;
		Color row_color1 = new Color(temp, temp, temp, 1);
		temp = 0.37f;
		Color row_color2 = new Color(temp, temp, temp, 1);

		//generate the text and add them on the screen
		ArrayList<ServerInfo> servers_info;
		// Works on the shared list directly; the name is only a local alias.
		servers_info = servers_info2;

		LOG.d("servers_info: size: " + servers_info.size() );
		// A server is shown only if it replied to a ping, has a name, and is not excluded by any
		// checked filter: password servers, servers with 0 players, or servers where num_players
		// equals max_players.
		for (int i = 0;i < servers_info.size();i++){

			//add only pinged servers that pass the selected filters
			if ( 	
					servers_info.get(i).pinged && //must be pinged
					( !chk_box_hide_pwd_svrs.selected || !servers_info.get(i).pwd ) && //hide password servers if selected
					( !chk_box_hide_empty_svrs.selected || servers_info.get(i).num_players != 0 ) && 
					( !chk_box_hide_full_svrs.selected || servers_info.get(i).num_players != servers_info.get(i).max_players ) && 
					servers_info.get(i).name != null  ){

				// Rows are matched to servers by id_long, which holds the server's
				// timestamp_nanoTime.
				UIElement element_existing = null;

				//get the existing element from list if we're not clearing
				if (!clear_list){
					// Linear search through the current rows; it stops at the first row with the
					// matching id.
					for (int j = 0;j < servers_scroll_list.elements.size();j++){
						if (servers_scroll_list.elements.get(j).id_long == servers_info.get(i).timestamp_nanoTime ){
							element_existing = servers_scroll_list.elements.get( j );
							break;
						}
					}
				}

				//check whether we've added this yet
				UIElement row;
				// A reused row loses its old cells so that the fresh values below replace them.
				if (element_existing != null){
					row = element_existing;
					row.RemoveAll();
				}else{ 
					// New rows match the header height and are appended to the end of the list.
					row = new UIElement(0, 0, server_list.width, top_btn_height, tex_lighting); 
					row.id_long = servers_info.get(i).timestamp_nanoTime;
					servers_scroll_list.AddItem( row );
					// Remembers the servers_info2 index at creation time; Update and the connect
					// code use it to find the server behind the selected row.
					row.id_int_rects = i ;
					// Records the new row's position in the scroll list's items.
					servers_info.get(i).row = servers_scroll_list.items.size() - 1;
				}
				// Flag set on every row; the comment gives its purpose.
				row.ignore_only_children = true; //stop it from iterating the tree deep

				//now add the text
				UIElement name_field = new UIElement( btn_sort_by_name.x, 0, btn_sort_by_name.width, top_btn_height);
				// Each cell lines up with its header's x and width and uses the same padding and
				// font size as the headers.
				name_field.textfield = new Text( servers_info.get(i).name, padding_left, padding_bottom, name_field.width - padding_left, top_btn_height - padding_bottom, Align.left, font_size, font); 
				name_field.textfield.SetForLangChange( 
					name_field.width * this.all_menus.text_max_width_per, name_field.height * this.all_menus.text_max_height_per, name_field.height, true);
			
				row.add( name_field );

				UIElement players_field = new UIElement( btn_sort_by_players.x, 0, btn_sort_by_players.width, top_btn_height );
				players_field.textfield = new Text( servers_info.get(i).num_players + " / " + servers_info.get(i).max_players, padding_left, padding_bottom, btn_sort_by_players.width - padding_left, top_btn_height - padding_bottom, Align.left, font_size, font); 
				players_field.textfield.SetForLangChange( 
					players_field.width * this.all_menus.text_max_width_per, players_field.height * this.all_menus.text_max_height_per, players_field.height, true);
				row.add( players_field );

				UIElement ping_field = new UIElement( btn_sort_by_ping.x, 0, btn_sort_by_ping.width, top_btn_height );
				ping_field.textfield = new Text( servers_info.get(i).ping + "", padding_left, padding_bottom, btn_sort_by_ping.width - padding_left, top_btn_height - padding_bottom, Align.left, font_size, font); 
				ping_field.textfield.SetForLangChange( 
					ping_field.width * this.all_menus.text_max_width_per, ping_field.height * this.all_menus.text_max_height_per, ping_field.height, true);
				row.add( ping_field );

				UIElement pwd_field = new UIElement( btn_sort_by_pwd.x, 0, btn_sort_by_pwd.width, top_btn_height );
				// The password column shows "y" for protected servers and stays blank otherwise.
				String pwd = "";
				if (servers_info.get(i).pwd){
					pwd = "y";
				}
				pwd_field.textfield = new Text( pwd, padding_left, padding_bottom, btn_sort_by_pwd.width - padding_left, top_btn_height - padding_bottom, Align.left, font_size, font); 
				pwd_field.textfield.SetForLangChange( 
					pwd_field.width * this.all_menus.text_max_width_per, pwd_field.height * this.all_menus.text_max_height_per, pwd_field.height, true);
				row.add( pwd_field );

			}
		}


		//have to put the colors on now so the list is all in order
		for (int i = 0; i < servers_scroll_list.elements.size();i++){
			// Colours follow the final row order so they alternate even after rows are reused or
			// filtered out: even indices get 0.45 grey, odd indices get 0.37.
			UIElement row = servers_scroll_list.elements.get( i );
			if (i % 2 == 0 ){
				row.color = row_color1;
			}else{
				row.color = row_color2;
			}
		}

	}

	//sort stuff
	Boolean name_asc = false;
	/**
	 * Each flag chooses the comparator for the next click and is flipped afterwards; they start
	 * false, so the first click on Name uses SortByNameDesc (Alpha first) and the second uses
	 * SortByNameAsc.
	 */
	Boolean ping_asc = false;
	Boolean players_asc = false;
	Boolean pwd_asc = false;

	/**
	 * Shared layout values set in CreateServerList and reused by ShowServers, so every row cell
	 * matches its header.
	 */
	float top_btn_height;
	float top_btn_y;
	float font_size;
	float padding_bottom;
	float padding_left;
	/**
	 * Set at the start of CreateMenu before any widget that draws with it is made.
	 */
	TextureRegion tex_lighting;

	//sort stuff
	public void SortByName(){

		// Sorts servers_info2 in place, then rebuilds every row because row order follows list
		// order.
		if (name_asc){
			Collections.sort( servers_info2 , new SortByNameAsc());
		}else{
			Collections.sort( servers_info2 , new SortByNameDesc());
		}

		// Flipped after sorting, so the next click sorts the other way.
		name_asc = !name_asc;
		// Rebuilding also resets each row's id_int_rects to its new index in the sorted list.
		ShowServers(true);

	}

	/**
	 * Same toggle-and-rebuild pattern as SortByName, ordering by num_players.
	 */
	public void SortByPlayers(){
		if (players_asc){
			Collections.sort( servers_info2, new SortByPlayersAsc());
		}else{
			Collections.sort( servers_info2, new SortByPlayersDesc());
		}

		players_asc = !players_asc;
		ShowServers(true);
	}

	/**
	 * Same pattern, ordering by ping.
	 */
	public void SortByPing(){
		if (ping_asc){
			Collections.sort( servers_info2, new SortByPingAsc());
		}else{
			Collections.sort( servers_info2, new SortByPingDesc());
		}

		ping_asc = !ping_asc;
		ShowServers(true);
	}

	/**
	 * Same pattern, ordering by the password flag.
	 */
	public void SortByPwd(){
		if (pwd_asc){
			Collections.sort( servers_info2, new SortByPwdAsc());
		}else{
			Collections.sort( servers_info2, new SortByPwdDesc());
		}

		pwd_asc = !pwd_asc;
		ShowServers(true);
	}

	//master stuff 
	public Boolean servers_retrieved = false;
	/**
	 * Set by the connect thread and cleared on failure or disconnect; Init and the refresh button
	 * both wait while it is true.
	 */
	public Boolean connnecting_to_master = false;
	/**
	 * Guards PingServers against running twice at once.
	 */
	public Boolean pinging_servers = false;
	/**
	 * When true, PingServers stops starting new pings.
	 */
	public Boolean stop_pinging = false;
	/**
	 * When true, PingServers calls Init once it finishes, which contacts the master again.
	 */
	public Boolean refresh = false;
	/**
	 * True from the moment a game client is created until Update sees a login or a handled
	 * disconnect reason.
	 */
	public Boolean connecting_to_server = false;

	/**
	 * Stops the master client if one exists.
	 */
	public void DisconnectFromMaster(){
		if (client_master != null){
			client_master.stop();
		}
	}

	/**
	 * Starts a fresh master connection: it clears the server list, replaces any previous client,
	 * and connects on a background thread so the render thread is not blocked while Client.connect
	 * waits up to its timeout.
	 */
	public void ConnectToMaster(){
		// Replacing the list reference drops old entries even if a previous master reply is still
		// queued.
		servers_info2 = new  ArrayList<ServerInfo>(); //clear old servers from the list

		// Ends a previous master client's update thread before its reference is overwritten.
		DisconnectFromMaster();
		LOG.d("ScreenMPServerList: Trying to connect to master server to get server list" );
		// The write and object buffer sizes are shared game-wide values.
		client_master = new Client(Game.ClientWriteBufferSize, Game.ObjectBufferSize);
		// Kryonet requires the same classes to be registered on both ends, so this must happen
		// before connect.
		register_classes.register(client_master);

		//we just need to create a listener, then start the client
		client_master.addListener(new Listener() {
			@Override
			public void idle(Connection connection) {
			}

			// Runs on the client's network thread once TCP is up; the request carries the game
			// version so the master can answer OLD_VERSION.
			@Override
			public void connected(Connection connection) {
				//connected to master server, request the server list
				LOG.d("ScreenMPServerList: Connected to master server. requesting server list" );
				// The request is sent as an object, relying on the classes registered above.
				RegisterClassesForKryo.NetMasterServClientConn req = new RegisterClassesForKryo.NetMasterServClientConn( Game.VERSION_FLOAT );
				client_master.sendTCP(req);
			}

			@Override
			public void received(Connection connection, Object object) {
				//queue messages so they are handled on the main thread
				if (!(object instanceof FrameworkMessage.KeepAlive)){
					// Keep-alives are dropped; everything else waits for the render thread, which
					// handles it in ProcessMasterServerMessages.
					server_master_message_queue.add( object );
				}
			}

			@Override
			public void disconnected(Connection connection) {
				LOG.d("ScreenMPServerList: Disconnected from master server." );
				// Also runs after HandleObjectFromMasterServer closes the connection, so refresh
				// is allowed again.
				connnecting_to_master = false;
			}
		});

		// Starts Kryonet's update thread, which must be running for connect to complete.
		client_master.start();

		// Client.connect blocks until connected or timed out, so it runs on its own thread.
		new Thread("ConnectMaster"){
			@Override
			public void run(){
				try{
					connnecting_to_master = true;
					SetFeedBackText(all_menus.game.gh.strings.conn_to_mstr.loc);
					LOG.d("ScreenMPServerList: Connecting to master server...." );
					// Connects to the master host with its TCP and UDP ports, timing out after
					// TIME_OUT_MASTER_SERVER.
					client_master.connect(NetworkKryo.TIME_OUT_MASTER_SERVER, NetworkKryo.ip_master_server, NetworkKryo.tcpPortMaster, NetworkKryo.udpPortMaster);
				}catch(IOException ex){
					// Clearing the flag allows a retry from Init or the refresh button.
					connnecting_to_master = false;
					LOG.d("ScreenMPServerList: Could not connect to master server. Maybe this computer is not connected to the internet, or the master server is temporarily down." );
					SetFeedBackText(all_menus.game.gh.strings.mstr_svr_unavail.loc);
				}
			}
		}.start();
	}

	//message handling not using loops
	public void HandleObjectFromMasterServer( Object object ){
		// Handles the master's reply on the render thread: it rejects old versions, fills the list
		// and starts pinging when addresses arrive, or reports an empty list.
		if (object instanceof RegisterClassesForKryo.NetMasterServClientResp){
			RegisterClassesForKryo.NetMasterServClientResp message_final = (RegisterClassesForKryo.NetMasterServClientResp) object;

			// In this branch servers_retrieved stays false, so a later Init contacts the master
			// again.
			if (message_final.response == RegisterClassesForKryo.NetMasterServClientResp.OLD_VERSION ){
				SetFeedBackText(all_menus.game.gh.strings.your_vers.loc);
				LOG.d("Version is too old, version: " + Game.VERSION_FLOAT + ", server version: " + "" );
			}else if ( message_final.ips.length > 0 ){
				LOG.d("ScreenMPServerList: Recieved client response from master server, printing out list of servers connected: length of ips: " + message_final.ips.length );
				// ips and ports are read as parallel arrays with the same index.
				for (int i = 0; i < message_final.ips.length;i++){
					LOG.d("ScreenMPServerList: HandleObjectFromMasterServer: <" + i + "> " +  message_final.ips[i] + ", port: " + message_final.ports[i]);
					// Each address becomes an entry that shows nothing until a ping reply marks it
					// pinged.
					servers_info2.add( new ServerInfo( message_final.ips[i], message_final.ports[i]) );
				}
				// Set before pinging so Init does not contact the master again while the list
				// exists.
				servers_retrieved = true;
				// Runs on the render thread; PingServers returns once every ping connection has
				// been started.
				PingServers();
			}else{
				// An empty reply still counts as retrieved, so Init does not ask again until
				// refresh.
				servers_retrieved = true;
				//get feedback on there being no servers
				SetFeedBackText(all_menus.game.gh.strings.no_svrs.loc);
				// Clears any rows left from before.
				ShowServers(true);
			}
			// Every NetMasterServClientResp ends the master session, whichever branch ran.
			client_master.close();
		}else{
			// Other messages are only logged.
			LOG.d("ScreenMPServerList: Recieved object from master server we're not handling of type: " + object.getClass() );
		}
	}

	/**
	 * Called from Update so master replies are handled on the render thread, one after another
	 * until the queue is empty.
	 */
	public void ProcessMasterServerMessages(){

		Object message = null;
		// poll returns null on an empty queue, which ends the loop.
		while ((message = server_master_message_queue.poll() ) != null){ //cycle through messages as fast as we can and handle them...
			HandleObjectFromMasterServer( message );
		}
	}

	public void ProcessServerMessages(){

	}

	//pinging stuff
	public void PingServers(){

		// A call made while a ping pass is running does nothing.
		if (pinging_servers){
			return;
		}
		// Cleared again once the loop below has started every connection.
		pinging_servers = true;

		SetFeedBackText(all_menus.game.gh.strings.asking_svrs_nfo.loc);

		//deep copy servers info to ping with, so the pinging threads don't touch the shown list
		ArrayList<ServerInfo> server_info_for_pinging = new ArrayList<>();
		// Copies let each ping client hold its own ServerInfo; replies find the listed entry again
		// by timestamp_nanoTime.
		for (int i = 0;i < servers_info2.size(); i++){
			server_info_for_pinging.add( servers_info2.get(i).Copy() );
		}

		//then ping!
		for (int i = 0;i < server_info_for_pinging.size() && !stop_pinging; i++){
			// The index only numbers the server in the feedback text; PingServer adds 1 to it.
			PingServer( server_info_for_pinging.get(i), i );
		}


		// Pings are still running in the background here; only their start is finished.
		pinging_servers = false;

		// Reports that every server has been contacted, although replies may still be arriving.
		SetFeedBackText(all_menus.game.gh.strings.all_svrs_contacted.loc);

		//if refresh detected, then stop now, we're going to call Init()
		if (refresh){
			// Clears servers_retrieved so that Init contacts the master again.
			refresh = false;
			servers_retrieved = false;
			Init();
		}

	}

	/**
	 * Kryonet client used for one ping; it keeps the ServerInfo it was started for and stops
	 * itself when connected too long without an answer.
	 */
	public static class ClientForPing extends Client {
		/**
		 * The copy made by PingServers; replies use its ip, port and timestamp_nanoTime.
		 */
		public ServerInfo server_info;
		//time spent connected without a reply; the client is stopped once it passes timer_max
		float timer_waiting = 0; 
		/**
		 * Timeout in seconds, counted by Update only while connected.
		 */
		float timer_max = 2;
		long last_time = 0;

		//constructor
		public ClientForPing(int clientWriteBufferSize, int objectBufferSize, ServerInfo server_info){
			super(clientWriteBufferSize, objectBufferSize);
			this.server_info = server_info;
		}

		/**
		 * Lets a Thread run the client's update loop directly; PingServer starts one this way.
		 */
		@Override
		public void run(){
			super.run();
		}

		/**
		 * Called once per frame from ServerList.Update; deltaTime is added only while connected,
		 * and once the total passes 2 seconds the client is stopped.
		 */
		public void Update( float deltaTime ){
			if (this.isConnected()){
				timer_waiting += deltaTime;
				// The timer is never reset, so once stopped a client stays stopped.
				if (timer_waiting > timer_max){
					LOG.d("CLientForPing: server didn't respond within 5s, closing connection- server is probably crashed" );
					this.stop();
				}
			}
		}

	}

	/**
	 * Starts one asynchronous ping: it replaces any client already pinging the same ip and port,
	 * registers a listener that sends NetServBasicInfoReq on connect, and connects on a separate
	 * thread.
	 */
	public void PingServer( ServerInfo server_info, int i){
		//stop and remove any client already pinging this server
		for (int a = clients_pinging.size()-1; a > -1; a--){
			// Walks backwards so that remove(a) does not skip the next entry.
			ClientForPing client = clients_pinging.get(a);
			if (client.server_info.ip.equals( server_info.ip ) && client.server_info.port == server_info.port){
				LOG.d("SERVERLists: PingServer: found a server already trying to connect to, going to remove them and re-add");
				client.stop();
				clients_pinging.remove(a);
			}
		}

		// Final so the listener below can refer to it.
		final ClientForPing client_info = new ClientForPing(Game.ClientWriteBufferSize, Game.ObjectBufferSize, server_info);
		// Tracked so Update can tick its timeout and Connect can stop it.
		clients_pinging.add(client_info); //new client, and add to list to keep track of

		// Set on every ping start and cleared on failure, disconnect or reply.
		connecting_to_server_for_info = true;
		// One-based number used only in feedback and log text.
		int server_num = i + 1;

		// Registration must come before connect.
		register_classes.register(client_info);
		//we just need to create a listener, then start the client
		client_info.addListener(new Listener() {
			@Override
			public void idle(Connection connection) {

			}

			@Override
			public void connected(Connection connection) {
				//connected to server, we need to request the basic info from it

				//first time connecting, set return trip time
				if ( client_info.getReturnTripTime() == 0 ){
					// Kryonet's updateReturnTripTime sends a ping, so getReturnTripTime has a
					// measured value by the time the info reply is stored.
					client_info.updateReturnTripTime();
				}

				// Log text only; nothing is read back from it.
				LOG.d("ScreenMPServerList: Connected to server<" + client_info.server_info.row + ">. requesting server basic info" );
				//create new instance of the request basic info message
				RegisterClassesForKryo.NetServBasicInfoReq req = new RegisterClassesForKryo.NetServBasicInfoReq();
				//send it off
				synchronized( networking_other.kryo_lock ){
					//make output that's big enough
					ByteBufferOutput output_reliable = new ByteBufferOutput( NetworkingOther.OUR_BUFFER_SIZE_RELIABLE );
					//load object up, pop into bytes
					networking_other.kryo.writeClassAndObject( output_reliable , req );
					//send it off
					client_info.sendTCP( output_reliable.toBytes() );
					// The request is written to a byte array under kryo_lock because the shared
					// kryo is also used by the reply reader; the server answers with a byte array
					// that ReceivedFromServerPing unpacks.
					output_reliable.clear();
					LOG.d("ScreenMPServerList: just sent out request!" );
				}

			}

			@Override
			public void received(Connection connection, Object object) {
				// Keep-alives are ignored; everything else goes to HandleObjectFromServerPing on
				// this network thread.
				if (!(object instanceof FrameworkMessage.KeepAlive)){
					HandleObjectFromServerPing( object, client_info );
				}
			}

			@Override
			public void disconnected(Connection connection) {
				// Runs for timeouts, stops and server-side closes alike.
				connecting_to_server_for_info = false;
				LOG.d("ScreenMPServerList: Disconnected from master server." );
			}
		});
		// Client implements Runnable, so this thread runs the client's update loop without calling
		// start().
		Thread thread = new Thread( client_info );
		thread.setName("ClientForPing");
		// The update loop must be running before the connect below can finish.
		thread.start();


		// Shows which server is being contacted, as "<connecting text> 3".
		SetFeedBackText(all_menus.game.gh.strings.connecting_to.loc + " " + server_num);
		LOG.d("ScreenMPServerList: Connecting to server...." + server_num );
		//make connection non blocking...
		ClientConnectNonBlocking(client_info, NetworkKryo.TIME_OUT_MASTER_SERVER, server_info.ip, server_info.port, server_info.port, CONNECT_SERVER, server_num); 

	}

	/**
	 * Connection kinds for ClientConnectNonBlocking; only CONNECT_SERVER failures are reported.
	 */
	public static int CONNECT_MASTER_SERVER = 0;
	public static int CONNECT_SERVER = 1;

	/**
	 * Runs Client.connect on a new thread so the caller is not blocked; both ports get the value
	 * passed in, and PingServer passes the server's one port for each.
	 */
	public void ClientConnectNonBlocking(final Client client, final int timeout, final String host, final int tcpPort, final int udpPort, final int CONNECT_TYPE, final int server_num ){
		new Thread("ConnectServer"){
			@Override
			public void run(){
				try{
					// Blocks this thread until connected or timed out.
					client.connect(timeout, host, tcpPort, udpPort);
				}catch(IOException ex){
					// Failures of any other kind are dropped silently.
					if (CONNECT_TYPE == CONNECT_SERVER){
						LOG.d("ScreenMPServerList: Could not connect to server " + server_num + "IOException: " + ex.getMessage() );
						SetFeedBackText(all_menus.game.gh.strings.svr_unavail.loc + " " + server_num);
						connecting_to_server_for_info = false;
					}
				}
			}
		}.start();
	}

	/**
	 * Only byte arrays are expected from pinged servers, since the request was sent as one; other
	 * objects are logged.
	 */
	public void HandleObjectFromServerPing( Object object, ClientForPing client_info ){
		// Runs on the ping client's network thread.
		if (object instanceof byte[]){

			//similar code to ClientMultiBase.java
			byte[] byte_array = (byte[]) object;
			LOG.d("ScreenMPServerList: Recieved byte array from server! now need to take it apart like clientmultibase does" );
			ReceivedFromServerPing(byte_array, client_info, client_info.server_info);

		}else{
			LOG.d("ScreenMPServerList: Recieved object from server we're not handling of type: " + object.getClass() + ", object: " + object );
		}
	}

	/**
	 * Reads Kryo objects one after another from a reply's bytes; each NetServBasicInfo updates the
	 * listed server with the same timestamp_nanoTime, then ends the ping and flags the list for
	 * redraw.
	 */
	public void ReceivedFromServerPing( byte[] byte_array, Client client_info, ServerInfo server_info) {

		// Wraps the array without copying.
		ByteBufferInput input = new ByteBufferInput( byte_array );
		Object object = null;
		// The same lock guards the writes in PingServer, so the shared kryo is never used by two
		// threads at once.
		synchronized(networking_other.kryo_lock){

			try{
				// Can throw IndexOutOfBoundsException on a short array; that is logged with the
				// array length and rethrown.
				object = networking_other.kryo.readClassAndObject( input );
			}catch(java.lang.IndexOutOfBoundsException err){
				LOG.d("ServerList: Received byte array from server " + byte_array.length + ", but had issue with readin ght object somehow..." );
				throw err;
			}

			//Continue reading objects until there are no more
			while ( object != null ){
				// The loop ends when a read returns null or throws KryoException, which is treated
				// as the end of the data.
				try{
					// Other message types are logged and skipped, and reading continues.
					if (object instanceof RegisterClassesForKryo.NetServBasicInfo ){
						RegisterClassesForKryo.NetServBasicInfo message = (RegisterClassesForKryo.NetServBasicInfo) object;
						LOG.d("ScreenMPServerList: Recieved client response from server: NetServBasicInfo");

						//add the info to the matching server in the list
						for (int i = 0; i < servers_info2.size();i++){

							// The search does not stop after a match, so every entry with this
							// timestamp is updated.
							if (servers_info2.get(i).timestamp_nanoTime == server_info.timestamp_nanoTime){
								// Stores name, player counts, password flag and the client's
								// latest round-trip time as the ping value.
								servers_info2.get(i).Set( message.name, message.num_players, message.max_players, message.pwd, client_info.getReturnTripTime() ); //update info about server.

								LOG.d("ScreenMPServerList: Recieved basic info from server<" + i + ">, adding it's information: " + servers_info2.get(i) + ", max players: " + message.max_players + ", server name: " + message.name + ", max players on object: " + servers_info2.get(i).max_players );

							}

						}

						// One answer is enough, so the client is closed and its update loop
						// stopped.
						client_info.close();
						client_info.stop();

						//signal to the main thread to refresh the shown servers
						server_updated = true;

						// The flag is read by Update, which calls ShowServers(false) on the render
						// thread.
						connecting_to_server_for_info = false;
					}else{
						LOG.d("ScreenMPServerList: Recieved Object from server we're not handling of type: " + object.getClass() );
					}

					// Tries to read another object after this one; a KryoException here ends the
					// loop.
					object = networking_other.kryo.readClassAndObject( input );

				}catch(KryoException e){
					//no more objects to read
					break;
				}
			}
		}//end synchronized 
	}

	/**
	 * Raised by ping replies on network threads and cleared by Update after the rows are redrawn.
	 */
	Boolean server_updated = false; //for using updating list

	/**
	 * True while a ping connection is in progress.
	 */
	Boolean connecting_to_server_for_info = false;
	public float server_timeout = 5;

	@Override
	public void Render( SpriteBatch batcher, float deltaTime, float x_parent, float y_parent, CameraAdvanced cam ){
		super.Render( batcher, deltaTime, x_parent, y_parent, cam );
	}

	/**
	 * Wraps the parent's text drawing; a NullPointerException is reported with the batcher and
	 * camera values, then rethrown.
	 */
	@Override
	public void RenderText( SpriteBatch batcher, float deltaTime, float x_parent, float y_parent, CameraAdvanced cam ){
		try{
			super.RenderText( batcher, deltaTime, x_parent, y_parent, cam );
		}catch(NullPointerException err){

			Game.ainterface.SendCrashReport( err, "batcher:" + batcher + ",cam:" + cam, true );
			throw err;
		}

	}

	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent){

		// A hidden panel skips everything, including draining master messages and ticking ping
		// timeouts.
		if (!this.visible){
			return;
		}

		// Copies whatever SetFeedBackText last stored into the visible strip.
		feedback.textfield.SetText( feedback_text_needed );

		// Master replies are handled here, so all list changes that come from them run on this
		// thread.
		ProcessMasterServerMessages();

		for (ClientForPing client : clients_pinging){
			// Each ping client gets this frame's time towards its 2-second timeout.
			client.Update(deltaTime);
		}

		// Redraws without clearing, so existing rows are refilled in place.
		if (server_updated){
			ShowServers( false );
			server_updated = false;
		}

		// Called before the selection and click checks below, which read state it may have
		// changed.
		super.Update( keyboard, cam, deltaTime, x_parent, y_parent );

		// Resolves the selected row to its server through id_int_rects, then shows Connect only if
		// num_players is below max_players.
		if (servers_scroll_list.selected > -1 && servers_scroll_list.selected < servers_info2.size()){
			if ( servers_info2.get( servers_scroll_list.items.get( servers_scroll_list.selected).id_int_rects ).num_players < servers_info2.get( servers_scroll_list.items.get( servers_scroll_list.selected).id_int_rects ).max_players ){
				btn_connect.visible= true;
			}else{ //can't join cuz there's no room.
				btn_connect.visible= false;
			}
		}

		// Each frame handles at most one of these clicks, in this order.
		if (servers_info2 != null){ //only update if the server list is legit.
			if ( btn_sort_by_name.Clicked() ){
				SortByName();
			}else if( btn_sort_by_players.Clicked() ){
				SortByPlayers();
			}else if( btn_sort_by_ping.Clicked() ){
				SortByPing();
			}else if( btn_sort_by_pwd.Clicked() ){
				SortByPwd();
			}else if( chk_box_hide_pwd_svrs.Clicked() ){
				// Any filter toggle rebuilds the whole list.
				ShowServers( true );
			}else if( chk_box_hide_full_svrs.Clicked() ){
				ShowServers( true );
			}else if( chk_box_hide_empty_svrs.Clicked() ){
				ShowServers( true );
			}else if( btn_refresh.Clicked() ){
				LOG.d( "Button refresh clicked!" );
				// Refresh is only accepted while no master connection, pending refresh or ping
				// pass is running.
				if ( !connnecting_to_master && !refresh && !pinging_servers ){

					if (pinging_servers){ //if we are still pinging servers, we have to wait for them to just receive a response or timeout.
						stop_pinging = true;
						refresh = true;
						LOG.d( "ServerList: Button refresh clicked, but pinging_servers still, have to wait" );
					}else{
						LOG.d( "ServerList: Button refresh clicked, going to refresh!" );
						// Clears the rows, then clears servers_retrieved so that Init contacts the
						// master again.
						servers_scroll_list.Reset();
						servers_retrieved = false;
						Init();
					}
				}else{
					LOG.d( "ServerList: Button refresh clicked, but master is being contacted connnecting_to_master: " + connnecting_to_master );
				}
			}else if( btn_connect.Clicked() ){

				//we need to clear the clients
				for ( int a = clients_pinging.size()-1; a > -1; a-- ){
					ClientForPing client =  clients_pinging.get(a);
					// Every ping client is stopped and dropped before joining.
					client.stop();
					clients_pinging.remove(a);
				}

				// Joining here always makes this game a client.
				Game.IS_HOST = false;
				//saving info for the multiplayer menu
				SavedGameData.server_ip = all_menus.menu_multiplayer.input_ip_address.text_no_underdash;
				SavedGameData.server_port = all_menus.menu_multiplayer.input_port.text_no_underdash;
				SavedGameData.multiplayer_dd1 = all_menus.menu_multiplayer.drop_down_multi_type.selected;
				SavedGameData.multiplayer_dd2 = all_menus.menu_multiplayer.drop_down_join_host.selected;
				all_menus.game.gh.SAVED_GAME_DATA.SaveSavedGameData();

				if ( servers_scroll_list.selected > servers_scroll_list.items.size() ){
					String string = "ServerList: Error: 1549, selected server: " + servers_scroll_list.selected + ", total number of servers: " + servers_scroll_list.items.size();
					RuntimeException excep = new RuntimeException( string );
					Game.ainterface.SendCrashReport(  excep, "" );
					throw excep;
				}

				try{
					int id_int_rects = servers_scroll_list.items.get( servers_scroll_list.selected).id_int_rects;
				}catch( ArrayIndexOutOfBoundsException err ){
					Game.ainterface.SendCrashReport(  err, "" );
				}


				if ( servers_scroll_list.items.get( servers_scroll_list.selected).id_int_rects > servers_info2.size() ){
					String string = "ServerList: Error: 1556, selected server id: " + servers_scroll_list.items.get( servers_scroll_list.selected).id_int_rects + ", total number of servers: " + servers_info2.size();
					RuntimeException excep = new RuntimeException( string );
					Game.ainterface.SendCrashReport(  excep, "" );
					throw excep;
				}

				LOG.d( "ServerLists: going to try connecting to server: " + servers_info2.get(servers_scroll_list.items.get( servers_scroll_list.selected ).id_int_rects).name + ", servers selected: " + servers_scroll_list.selected );
				// With no selection Connect is hidden; otherwise open servers are joined at once,
				// and password servers first open a password prompt.
				if (servers_scroll_list.selected == -1){
					btn_connect.visible= false;
				}else if ( !servers_info2.get(servers_scroll_list.items.get( servers_scroll_list.selected).id_int_rects).pwd ){
					LOG.d("NOW WE FINALLY NEED TO EITHER CONNECT TO THE SERVER ON THIS PORT/IP, or CREATE IT!");

					//creating client
					NetworkKryo.TcpPort = NetworkKryo.UdpPort = servers_info2.get(servers_scroll_list.items.get( servers_scroll_list.selected).id_int_rects ).port;
					// The chosen server's port was just written as both the TCP and UDP port.
					LOG.d("creating client and connecting to client!");
					SetFeedBackText(all_menus.game.gh.strings.connecting.loc);
					// The game client shares this class's kryo and lock, so it uses the same
					// registered classes.
					Game.game_client = new ClientMultiplayerKryo( networking_other.kryo, networking_other.kryo_lock );
					// The server name is stored for use once the game has started.
					Game.SERVER_JOINED = servers_info2.get(servers_scroll_list.items.get( servers_scroll_list.selected).id_int_rects).name;
					// Open servers are joined with an empty password.
					Game.game_client.Connect( servers_info2.get(servers_scroll_list.items.get( servers_scroll_list.selected).id_int_rects ).ip,"");
					// Starts the client with a reconnect count of 0.
					Game.game_client.reconnect_count = 0;
					connecting_to_server = true;

				}else{

					//need to get password first
					input_generalized.ShowInputBox( all_menus.game.gh.strings.svr_pwd.loc.GetText(), Game.SERVER_PWD, "", INPUT_PWD);
				}
			}  
		}

		//check for any catches coming back from the input class.
		if (input_generalized.GetTextInputted()){

			// Clears the helper's stored text once read, so the same input is handled only once.
			String text = input_generalized.GetTextAndClear();

			//check purpose
			if (input_generalized.type == INPUT_PWD){
				// The typed password is kept in Game.SERVER_PWD, which also fills the prompt next
				// time, and is sent with the join request.
				Game.SERVER_PWD = text;
				//creating client
				NetworkKryo.TcpPort = NetworkKryo.UdpPort = servers_info2.get(servers_scroll_list.items.get( servers_scroll_list.selected).id_int_rects ).port;
				LOG.d("creating client and connecting to client!");
				SetFeedBackText(all_menus.game.gh.strings.connecting.loc);
				Game.game_client = new ClientMultiplayerKryo( networking_other.kryo, networking_other.kryo_lock );
				// Same join sequence as the open-server branch, but with the typed password and
				// without setting SERVER_JOINED.
				Game.game_client.Connect( servers_info2.get(servers_scroll_list.items.get( servers_scroll_list.selected).id_int_rects ).ip,Game.SERVER_PWD);
				Game.game_client.reconnect_count = 0;
				connecting_to_server = true;
			}
		}

		// Polls the game client each frame; state 1 means still connecting, 2 logging in, 3 logged
		// in and 4 disconnected with a reason.
		if ( connecting_to_server ){
			//state 1: still connecting
			if ( Game.game_client.state != 1 ){
				// State 2 is only logged.
				if ( Game.game_client.state == 2 ){ //connected, logging in
					LOG.d("ServerList: Connected: should be loggin in");
				}else if ( Game.game_client.state == 3 ){ // we've lgged in!
					// After login the flag is cleared and the menu starts the game.
					connecting_to_server = false;
					SetFeedBackText(all_menus.game.gh.strings.conn_to_svr.loc.GetText());
					// Starts the game through all_menus with false as the argument.
					all_menus.SetGameStart( false );
				}else if ( Game.game_client.state == 4 ){
					//disconnected, show the reason
					if ( Game.game_client.disconnect_reason == 4 ){
						// Reason 4 reports a timeout, reason 5 an unavailable server, 3 a full
						// server and 1 a wrong password.
						LOG.d("ScreenServerLists: timed out connecting to server");
						SetFeedBackText(all_menus.game.gh.strings.conn_timed_out.loc.GetText());
						connecting_to_server = false;
					}else if ( Game.game_client.disconnect_reason == 5 ){
						LOG.d("ScreenServerLists: timed out connecting to server");
						SetFeedBackText(all_menus.game.gh.strings.svr_unavail.loc.GetText());
						connecting_to_server = false;
					}else if ( Game.game_client.disconnect_reason == 3 ){
						LOG.d("ServerListScreen: server is full!!!");
						SetFeedBackText(all_menus.game.gh.strings.svr_full.loc);
						connecting_to_server = false;
					}else if ( Game.game_client.disconnect_reason == 1 ){
						LOG.d("ServerListScreen: wrong password for this server!!!");
						SetFeedBackText(all_menus.game.gh.strings.wrong_pwd.loc);
						connecting_to_server = false;
					}else if ( Game.game_client.disconnect_reason == 2 ){
						// Reason 2 ends the attempt without changing the feedback text.
						connecting_to_server = false;
					}else if ( Game.game_client.disconnect_reason == 3 ){
						SetFeedBackText(all_menus.game.gh.strings.svr_full.loc.GetText());
						connecting_to_server = false;
					}else if ( Game.game_client.disconnect_reason == 6 ){
						// Reasons 6 and 7 show the two creative-mode messages; any other reason
						// leaves connecting_to_server set, so polling goes on.
						SetFeedBackText(all_menus.game.gh.strings.svr_creative.loc.GetText());
						connecting_to_server = false;
					}else if ( Game.game_client.disconnect_reason == 7 ){
						SetFeedBackText(all_menus.game.gh.strings.svr_not_creat.loc.GetText());
						connecting_to_server = false;
					}
				}
			}
		}

	}

	/**
	 * Drains the game client's incoming queue, logging each message's type and discarding it.
	 */
	void CheckForMessages(){
		NetworkingOther.Message message = null;
		// Stops at the first null poll, meaning the queue is empty.
		while ( (message = Game.game_client.client_message_queue_in.poll()) != null ){
			LOG.d("ServerList: got a message of type: " + message.object.getClass());
		}
	}

	//setters and getters
	public void SetFeedBackText( String str ){
		// Swaps in a new LocalizationText holding the plain string, so the text is picked up in
		// the next Update.
		LOG.d("ServerList: SetFeedBackText setting feedback text to: " + str);
		// Uses the string for both name and value, so the text shows as given without a
		// localization lookup.
		Localization.LocalizationText text = new Localization.LocalizationText( new LocalizationProcessorToXML.TextToOutputAsBytes("", "") );
		text.text_name_value.name = str;
		text.text_name_value.value = str;
		// Update copies this field into the feedback strip each frame, so callers on network
		// threads only swap this reference and never touch the widget.
		feedback_text_needed = text;
	}

	/**
	 * Stores the localized text object itself.
	 */
	public void SetFeedBackText( Localization.LocalizationText str ){
		feedback_text_needed = str;
	}

	/**
	 * Replaces the list reference; row ids and id_int_rects only match the new list after
	 * ShowServers runs.
	 */
	public void SetServerInfo( ArrayList<ServerInfo> new_servers_info ){
		LOG.d("ServerList: setting server info");
		// Entries from master replies still go into whichever list servers_info2 holds at that
		// moment.
		servers_info2 = new_servers_info;
	}

	//input stuff
	public TextInputHelper.InputGeneralized input_generalized;

	//types for input- this is used to contain an identifier for input coming back, even if the user chooses to cancel.
	public static final int INPUT_PWD = 0;
	/**
	 * Type tags passed to ShowInputBox and compared with input_generalized.type when text comes
	 * back; INPUT_PWD marks the server password prompt.
	 */
	public static final int INPUT_PORT = 1;
	public static final int INPUT_IP = 2;

}
