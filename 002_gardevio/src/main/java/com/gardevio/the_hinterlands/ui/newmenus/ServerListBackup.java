/*
 * Builds and runs a multiplayer server browser: a window with sortable column headers, a scrolling
 * list of server rows, three filter check boxes, a refresh button and a feedback line. Init
 * connects to a master server over KryoNet. Its reply is queued on the network thread and drained
 * in Update, and it fills servers_info2 with address-only entries. PingServers then walks a copy
 * of that list on a background thread, connecting to each server in turn to ask for its name,
 * player counts, password flag and round-trip time. Replies are decoded under the shared kryo
 * lock, written back into servers_info2 by matching creation timestamps, and the server_updated
 * flag makes the next Update rebuild the rows. CreateMenu must run before Init, and servers_info2
 * doubles as the monitor for list access across threads.
 */
package com.gardevio.the_hinterlands.ui.newmenus;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.ThreadLocker;
import com.gardevio.basics.networking.NetworkKryo;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.basics.networking.kryonet.ClientMultiplayerKryo;
import com.gardevio.basics.tools.Localization;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.CheckBox;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.ScrollList;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.basics.ui.Window;
import com.gardevio.the_hinterlands.ingame.GameScreen;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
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

public class ServerListBackup extends UIElement
{
	/**
	 * Shared menu context supplying spacing, button sizes, textures, localized strings and the
	 * list of text fields that are rescaled on a language change. It is assigned in CreateMenu and
	 * read by nearly every other method.
	 */
	AllMenus all_menus;
	
	/**
	 * Entries that are null or whose pwd is null sort after the others, as equals. Otherwise it compares obj2's name
	 * against obj1's, which reverses natural string order.
	 */
	public class SortByNameAsc implements Comparator<ServerInfo>
	{
		@Override
		public int compare(ServerInfo obj1, ServerInfo obj2) {
			int ans = -1;
			// Example: names "Alpha" and "Beta" compute "Beta".compareTo("Alpha"), which is
			// positive, so "Alpha" is placed after "Beta".
			if (obj1 != null && obj2 != null && obj1.pwd != null & obj2.pwd != null)
			{
				ans = obj2.name.toString().compareTo(obj1.name.toString());
			}
			else
			{
				// Boolean.compare orders false before true, so an entry with a pwd value sorts
				// ahead of one without. Two unusable entries compare as 0. Entries built from the
				// master list have a null pwd until a ping reply fills it.
				ans = Boolean.compare(obj1 == null || obj1.pwd == null, obj2 == null || obj2.pwd == null);
			}
			
			return ans;
		}
	}

	/**
	 * Same rule that places unusable entries last, then natural name order for usable pairs.
	 * Example: "Alpha" against "Beta" is negative, so the list reads A to Z.
	 */
	public class SortByNameDesc implements Comparator<ServerInfo>
	{
		@Override
		public int compare(ServerInfo obj1, ServerInfo obj2) {
			// The null/pwd ordering is computed first and kept only when one side is unusable.
			// Otherwise the name comparison below replaces it.
			int ans = Boolean.compare(obj1 == null || obj1.pwd == null, obj2 == null || obj2.pwd == null);
			if (obj1 != null && obj2 != null && obj1.pwd != null & obj2.pwd != null)
			{
				ans = obj1.name.toString().compareTo(obj2.name.toString());
			}
			
			return ans;
		}
	}

	/**
	 * Puts the largest ping first. Example: obj1.ping 120 and obj2.ping 40 give 40 - 120 = -80, so
	 * the 120 ms server comes before the 40 ms one.
	 */
	public class SortByPingAsc implements Comparator<ServerInfo>
	{
		@Override
		public int compare(ServerInfo obj1, ServerInfo obj2) {
			int ans = Boolean.compare(obj1 == null || obj1.pwd == null, obj2 == null || obj2.pwd == null);
			if (obj1 != null && obj2 != null && obj1.pwd != null && obj2.pwd != null)
			{
				ans = obj2.ping -obj1.ping;
			}
			
			return ans;
		}
	}

	/**
	 * Puts the smallest ping first. With pings 120 and 40, 120 - 40 = 80, so the 40 ms server
	 * comes first. Unpinged entries still sort last.
	 */
	public class SortByPingDesc implements Comparator<ServerInfo>
	{
		@Override
		public int compare(ServerInfo obj1, ServerInfo obj2) {
			int ans = Boolean.compare(obj1 == null || obj1.pwd == null, obj2 == null || obj2.pwd == null);
			if (obj1 != null && obj2 != null && obj1.pwd != null && obj2.pwd != null)
			{
				ans = obj1.ping -obj2.ping;
			}
			
			return ans;
		}
	}

	/**
	 * Puts the most players first. Example: 3 players against 7 gives 7 - 3 = 4, so the 7-player
	 * server leads.
	 */
	public class SortByPlayersAsc implements Comparator<ServerInfo>
	{
		@Override
		public int compare(ServerInfo obj1, ServerInfo obj2) {
			int ans = Boolean.compare(obj1 == null || obj1.pwd == null, obj2 == null || obj2.pwd == null);
			if (obj1 != null && obj2 != null && obj1.pwd != null && obj2.pwd != null)
			{
				ans = obj2.num_players -obj1.num_players;
			}
			
			return ans;
		}
	}

	/**
	 * Puts the fewest players first, so empty servers lead among the usable entries.
	 */
	public class SortByPlayersDesc implements Comparator<ServerInfo>
	{
		@Override
		public int compare(ServerInfo obj1, ServerInfo obj2) {
			int ans = Boolean.compare(obj1 == null || obj1.pwd == null, obj2 == null || obj2.pwd == null);
			if (obj1 != null && obj2 != null && obj1.pwd != null && obj2.pwd != null)
			{
				ans = obj1.num_players -obj2.num_players;
			}
			
			return ans;
		}
	}

	/**
	 * Compares the flags as the strings "true" and "false" in reverse. For a password server
	 * against one without, "false".compareTo("true") is negative, so password servers come first.
	 */
	public class SortByPwdAsc implements Comparator<ServerInfo>
	{
		@Override
		public int compare(ServerInfo obj1, ServerInfo obj2) {
			int ans = Boolean.compare(obj1 == null || obj1.pwd == null, obj2 == null || obj2.pwd == null);
			if (obj1 != null && obj2 != null && obj1.pwd != null && obj2.pwd != null)
			{
				ans = obj2.pwd.toString().compareTo(obj1.pwd.toString());
			}
			
			return ans;
		}
	}

	/**
	 * Natural string order of the flags, so "false" sorts before "true" and servers without a
	 * password come first.
	 */
	public class SortByPwdDesc implements Comparator<ServerInfo>
	{
		@Override
		public int compare(ServerInfo obj1, ServerInfo obj2) {
			int ans = Boolean.compare(obj1 == null || obj1.pwd == null, obj2 == null || obj2.pwd == null);
			if (obj1 != null && obj2 != null && obj1.pwd != null && obj2.pwd != null)
			{
				ans = obj1.pwd.toString().compareTo(obj2.pwd.toString());
			}
			
			return ans;
		}
	}

	/**
	 * Set once the master's list has been stored. Init only contacts the master when neither this
	 * nor connnecting_to_master is set.
	 */
	public Boolean servers_retrieved = false;
	public Boolean connnecting_to_master = false;
	public Boolean pinging_servers = false;
	/**
	 * The ping loop checks this before each server and ends early when it is true.
	 */
	public Boolean stop_pinging = false;
	/**
	 * When this is true as the ping loop finishes, the loop clears it, clears servers_retrieved
	 * and calls Init, which fetches the list again.
	 */
	public Boolean refresh = false;
	/**
	 * True after Game.game_client.Connect was called from this screen. While it is set, Update
	 * follows the client's state each frame.
	 */
	public Boolean connecting_to_server = false;

	ButtonNew btn_refresh;
	ScrollList servers;
	ButtonNew btn_sort_by_name, btn_sort_by_ping, btn_sort_by_players, btn_sort_by_pwd;
	/**
	 * Direction flags, one per column. Each sort picks its comparator from the flag and then flips
	 * it, so repeated clicks on one header alternate the order.
	 */
	Boolean name_asc = false;
	Boolean ping_asc = false;
	Boolean players_asc = false;
	Boolean pwd_asc = false;
	Window server_list;
	ThreadLocker threadlock_server_list;
	/**
	 * Authoritative list of known servers and also the lock object for every access to it. Rows in
	 * the ScrollList point back into it by index (id_int_rects) and by creation timestamp
	 * (id_long).
	 */
	ArrayList<ServerInfo> servers_info2;
	/**
	 * Header metrics saved by CreateServerList and reused by ShowServers, so that row cells line
	 * up with the column headers.
	 */
	float top_btn_height;
	float top_btn_y;
	float font_size;
	float padding_bottom;
	float padding_left;
	TextureRegion tex_lighting;

	CheckBox chk_box_hide_pwd_svrs;
	CheckBox chk_box_hide_full_svrs;
	CheckBox chk_box_hide_empty_svrs;
	//create some text labels for the check boxes as well
	UIElement chk_box_hide_pwd_svrs_label;
	UIElement chk_box_hide_full_svrs_label;
	UIElement chk_box_hide_empty_svrs_label;

	//feedback text for the user
	UIElement feedback;

	/**
	 * True while a ping connection to a server is outstanding. It is cleared on disconnect, on a
	 * failed connect, or once the info reply has been stored.
	 */
	Boolean connecting_to_server_for_info = false;

	public float server_timeout = 5.0f;

	FontRef font;

	UIElement btn_connect;

	/**
	 * Set by the thread that decodes a ping reply once it has stored the info. Update then
	 * rebuilds the rows without clearing the list and resets the flag.
	 */
	Boolean server_updated = false;
	//master server stuff	
	Client client_master;
	/**
	 * Holds the kryo instance and the kryo_lock that are shared by ping encoding, ping decoding
	 * and the game client created on connect.
	 */
	NetworkingOther networking_other;
	RegisterClassesForKryo register_classes;
	/**
	 * Filled by the master client's listener on its network thread and drained by Update, so
	 * HandleObjectFromMasterServer runs on the UI thread.
	 */
	public ConcurrentLinkedQueue<Object> server_master_message_queue;
	public ConcurrentLinkedQueue<Object> server_message_queue;

	/**
	 * One server: an address from the master plus the info from its ping reply.
	 * timestamp_nanoTime, taken at construction, serves as the identity key across copies and
	 * rows. row holds the ScrollList index once a row exists and -1 before that.
	 */
	public static class ServerInfo
	{
		public String ip;
		public int port;
		public String name;
		public int num_players;
		public int max_players;
		public Boolean pwd;
		public int ping;
		/**
		 * Stays false until Set stores a ping reply. ShowServers skips entries that are not yet
		 * pinged.
		 */
		public Boolean pinged = false;
		public long timestamp_nanoTime;
		public int row = -1; 
		
		/**
		 * The copy keeps timestamp_nanoTime, so a reply handled against the ping thread's copy can
		 * be matched back to the entry in servers_info2. row is not copied and stays -1.
		 */
		public ServerInfo Copy()
		{
			ServerInfo copy = new ServerInfo(this.ip, this.port, this.name, this.num_players, this.max_players, this.pwd);
			copy.ping = this.ping;
			copy.pinged = this.pinged;
			copy.timestamp_nanoTime = this.timestamp_nanoTime;
			
			return copy;
		}
		
		/**
		 * Address-only form used for master list entries. name and pwd stay null until Set is
		 * called.
		 */
		public ServerInfo(String ip, int port)
		{
			this.ip = ip;
			this.port = port;
			this.timestamp_nanoTime = System.nanoTime(); 
		}

		public ServerInfo(String ip, int port, String name, int num_players, int max_players, Boolean pwd)
		{
			this.ip = ip;
			this.port = port;
			this.name = name;
			this.num_players = num_players;
			this.max_players = max_players;
			this.pwd = pwd;
			this.timestamp_nanoTime = System.nanoTime();
		}

		/**
		 * Stores a ping reply and marks the entry as pinged, which makes it eligible for display.
		 */
		public void Set(String name, int num_players, int max_players, Boolean pwd, int ping)
		{
			this.name = name;
			this.num_players = num_players;
			this.max_players = max_players;
			this.pwd = pwd;
			this.ping = ping;		
			this.pinged = true;
		}

		@Override
		public String toString()
		{
			return "Server ip: " + this.ip + ", port: " + this.port + 
					",  name: " + this.name + ", pinged: " + this.pinged + ", ping: " + this.ping;
		}
	}

	/**
	 * This form skips SetupBasic, so networking_other and register_classes stay null until
	 * SetupBasic is called. ConnectToMaster and PingServers both use them.
	 */
	public ServerListBackup()
	{				
		super();		
	}

	public ServerListBackup (float x, float y, float width, float height)
	{		
		super(x, y, width, height);
		SetupBasic();
	}

	public ServerListBackup (float x, float y,
			float width, float height,
			TextureRegion tex)
	{		
		super(x, y, width, height, tex);
		SetupBasic();
	}

	/**
	 * Creates the kryo wrapper. register_classes then registers the same class set on every
	 * KryoNet client this screen opens.
	 */
	public void SetupBasic()
	{
		networking_other = new NetworkingOther();
		register_classes = new RegisterClassesForKryo(networking_other);

	}
	/**
	 * Must run before Init. It creates the refresh button, the list window and the check boxes,
	 * and it creates the two message queues that the master listener and Update use.
	 */
	public void CreateMenu(	CameraAdvanced cam_world, CameraAdvanced cam_ui, 
			TextureAtlas atlas_main_menu, TextureAtlas atlas_game, FontRef font,
			UIElement server_list_main_screen, NinePatch nine_btn_dark_square, int nine_patch_edge_size, 
			UIElement btn_connect, AllMenus all_menus)
	{
		threadlock_server_list = new ThreadLocker();

		//BUTTON - Refresh button
		tex_lighting = atlas_game.findRegion("lighting");		
		// The refresh button is three squares wide, placed left of a square button at the right
		// edge. Example: camera width 1280, spacing 10, square 60 give btn_play_x 1210, refresh
		// width 180 and refresh x 1210 - 10 - 180 = 1020.
		float btn_play_x = cam_ui.width-all_menus.spacing-all_menus.size_btns_square;
		float refresh_width = all_menus.size_btns_square *3;
		btn_refresh = new ButtonNew(btn_play_x-all_menus.spacing - refresh_width, all_menus.spacing, refresh_width, all_menus.size_btns_square, all_menus.tex_btn_dark);		
		btn_refresh.textfield = new Text(all_menus.game.gh.strings.refresh.loc, 0, 0, btn_refresh.width, btn_refresh.height, 1, .5f, font);
		btn_refresh.SetAsButton(AllMenus.COLOR_UP, AllMenus.COLOR_DOWN, AllMenus.btn_down_big_scale);
		btn_refresh.textfield.SetForLangChange(btn_refresh.width*all_menus.text_max_width_per, btn_refresh.height*all_menus.text_max_height_per, btn_refresh.height, true);	
		all_menus.text_fields_for_lang_change.add(btn_refresh.textfield);				
		btn_refresh.SetBorder(tex_lighting);

		// These fields must be set before CreateServerList, which reads this.all_menus, this.font
		// and btn_connect for its layout. The code above used the all_menus parameter instead.
		this.font = font;
		this.btn_connect = btn_connect;
		this.all_menus = all_menus;

		CreateServerList(cam_ui, font, atlas_main_menu);

		server_master_message_queue = new ConcurrentLinkedQueue<Object>();
		server_message_queue = new ConcurrentLinkedQueue<Object>();				
	}

	private void CreateServerList(CameraAdvanced cam_ui, FontRef font, TextureAtlas atlas_main_menu)
	{
		Color black = new Color(0,0,0,1);

		float width_window = cam_ui.width - (all_menus.spacing*2);

		//subtract our bottom button(s), and how much spacing needs to be around it
		float height_window = Game.ad_rectangle.y - ((btn_connect.y + btn_connect.height) + 100);

		float window_y_pos = btn_connect.y + btn_connect.height + 10;

		server_list = new Window(all_menus.spacing, window_y_pos, width_window, height_window, tex_lighting);
		server_list.color = new Color(.35f, .35f, .35f, 1);
		server_list.moveable = false;

		//feedback text telling the user what's going on
		feedback = new UIElement(0, 0, server_list.width, 20, tex_lighting);
		feedback.textfield = new Text(all_menus.game.gh.strings.conn_to_mstr.loc, 5, 5, feedback.width, feedback.height, 8, .4f, font);
		feedback.color = black;
		feedback.textfield.SetForLangChange(feedback.width*all_menus.text_max_width_per, feedback.height*all_menus.text_max_height_per, feedback.height, true);	
		all_menus.text_fields_for_lang_change.add(feedback.textfield);
		server_list.add(feedback);

		//create buttons up for sorting
		float width_available = server_list.width;
		// Column split: the name takes 65% of the width, players take a third of the rest, and
		// ping and password share what remains equally. Example: width 1000 gives name 650, then
		// players, ping and password about 116.67 each.
		float width_name = width_available * .65f;
		width_available -= width_name;
		float width_num_players = width_available / 3;
		width_available -= width_num_players;
		float width_ping = width_available * .5f;
		float width_pwd = width_available * .5f;

		// The header band is 10% of the window height and sits at the top. Rows in ShowServers use
		// the same height.
		top_btn_height = server_list.height * .10f;
		top_btn_y = server_list.height - top_btn_height;

		btn_sort_by_name = new ButtonNew(0, top_btn_y, width_name, top_btn_height, tex_lighting);
		btn_sort_by_players = new ButtonNew(0 + width_name, top_btn_y, width_num_players, top_btn_height, tex_lighting);
		btn_sort_by_ping = new ButtonNew(0 + width_name + width_num_players, top_btn_y, width_ping, top_btn_height, tex_lighting);
		btn_sort_by_pwd = new ButtonNew(0 + width_name + width_num_players + width_ping, top_btn_y, width_pwd, top_btn_height, tex_lighting);

		float value = .4f;
		// Each header gets an up color and a pressed color 0.2 darker. Alternating 0.4 and 0.37
		// grey gives the header band a striped look.
		btn_sort_by_name.SetAsButton(new Color(value, value, value, 1), new Color(value-.2f, value-.2f, value-.2f, 1), 0, 0);
		value = .37f;
		btn_sort_by_players.SetAsButton(new Color(value, value, value, 1), new Color(value-.2f, value-.2f, value-.2f, 1), 0, 0);
		value = .4f;
		btn_sort_by_ping.SetAsButton(new Color(value, value, value, 1), new Color(value-.2f, value-.2f, value-.2f, 1), 0, 0);
		value = .37f;
		btn_sort_by_pwd.SetAsButton(new Color(value, value, value, 1), new Color(value-.2f, value-.2f, value-.2f, 1), 0, 0);

		font_size = .35f;
		padding_bottom = 5;
		padding_left = 2;

		btn_sort_by_name.textfield = new Text(all_menus.game.gh.strings.name.loc, 
				padding_left, padding_bottom, btn_sort_by_name.width-padding_left, btn_sort_by_name.height-padding_bottom, 
				8, font_size, font);

		btn_sort_by_players.textfield = new Text(all_menus.game.gh.strings.players.loc, 
				padding_left, padding_bottom, btn_sort_by_name.width-padding_left, btn_sort_by_name.height-padding_bottom, 
				8, font_size, font);

		btn_sort_by_ping.textfield = new Text(all_menus.game.gh.strings.ping.loc, 
				padding_left, padding_bottom, btn_sort_by_name.width-padding_left, btn_sort_by_name.height-padding_bottom, 
				8, font_size, font);

		btn_sort_by_pwd.textfield = new Text(all_menus.game.gh.strings.password.loc, 
				padding_left, padding_bottom, btn_sort_by_name.width-padding_left, btn_sort_by_name.height-padding_bottom, 
				8, font_size, font);	
		
		// Registering each header text lets it be re-fitted to its button when the language
		// changes.
		btn_sort_by_name.textfield.SetForLangChange(btn_sort_by_name.width*all_menus.text_max_width_per, btn_sort_by_name.height*all_menus.text_max_height_per, btn_sort_by_name.height, true);	
		all_menus.text_fields_for_lang_change.add(btn_sort_by_name.textfield);

		btn_sort_by_players.textfield.SetForLangChange(btn_sort_by_players.width*all_menus.text_max_width_per, btn_sort_by_players.height*all_menus.text_max_height_per, btn_sort_by_players.height, true);	
		all_menus.text_fields_for_lang_change.add(btn_sort_by_players.textfield);

		btn_sort_by_ping.textfield.SetForLangChange(btn_sort_by_ping.width*all_menus.text_max_width_per, btn_sort_by_ping.height*all_menus.text_max_height_per, btn_sort_by_ping.height, true);	
		all_menus.text_fields_for_lang_change.add(btn_sort_by_ping.textfield);

		btn_sort_by_pwd.textfield.SetForLangChange(btn_sort_by_pwd.width*all_menus.text_max_width_per, btn_sort_by_pwd.height*all_menus.text_max_height_per, btn_sort_by_pwd.height, true);	
		all_menus.text_fields_for_lang_change.add(btn_sort_by_pwd.textfield);	


		value = 1;
		server_list.add(btn_sort_by_name);
		server_list.add(btn_sort_by_players);
		server_list.add(btn_sort_by_ping);
		server_list.add(btn_sort_by_pwd);

		btn_sort_by_name.SetBorder();
		btn_sort_by_players.SetBorder();
		btn_sort_by_ping.SetBorder();
		btn_sort_by_pwd.SetBorder();

		float height_border = 2;
		// A 2-unit divider directly under the header band.
		UIElement bottom_border = new UIElement(0, top_btn_y-height_border, width_window, height_border, tex_lighting);
		float temp_val = .3f;
		bottom_border.color = new Color(temp_val, temp_val, temp_val, 1);
		server_list.add(bottom_border);

		// The list fills the space between the feedback strip at the bottom and the divider.
		// Example: window height 530, header 53, border 2 and feedback 20 leave 455 for the list.
		servers = new ScrollList(0, feedback.height, server_list.width, server_list.height-top_btn_height-height_border-feedback.height, null);
		servers.highlight_item= true;
		servers.highlight_color = new Color(.6f,.6f,.6f,1);
		servers.padding = 0;
		servers.SetScrollBar(tex_lighting, 20, 100, new Color(.7f,.7f,.7f,1));
		server_list.add(servers);
		servers_info2 = new ArrayList<ServerInfo>();


		//add our three check boxes 
		Color label_color = new Color(1,1,1,1);
		TextureRegion null_texture = null;
		float back_btn_x_plus_width = all_menus.spacing + all_menus.size_btns_square;
		// The check boxes share the strip between a square back button at the left and the refresh
		// button. Example: refresh x 1020, spacing 10, square 60 give back_btn_x_plus_width 70 and
		// a total of 1020 - 10 - 80 = 930. That is (930 - 20) / 3 ≈ 303.33 per box, with
		// padding_txt about 15.17.
		float chck_box_total_width = btn_refresh.x - all_menus.spacing -(back_btn_x_plus_width + all_menus.spacing);
		float num_chck_bxes = 3;
		float check_box_width_each = (chck_box_total_width-(all_menus.spacing*(num_chck_bxes-1)))/num_chck_bxes;
		float txt_box_width = 0.7f;
		float padding_txt = check_box_width_each*.05f;

		//hide servers with a server password
		chk_box_hide_pwd_svrs_label = new UIElement(back_btn_x_plus_width+all_menus.spacing, all_menus.spacing, check_box_width_each, all_menus.size_btns_square, tex_lighting);
		chk_box_hide_pwd_svrs_label.textfield = new Text(all_menus.game.gh.strings.no_pwd.loc, padding_txt, 0, chk_box_hide_pwd_svrs_label.width, chk_box_hide_pwd_svrs_label.height, 8, .35f, font);
		chk_box_hide_pwd_svrs_label.textfield.color = label_color;
		chk_box_hide_pwd_svrs_label.SetAsButton(AllMenus.COLOR_UP, AllMenus.COLOR_DOWN, 1);
		// Label text is limited to 70% of the label width (txt_box_width), which leaves room for
		// the check box drawn at the label's right edge.
		chk_box_hide_pwd_svrs_label.textfield.SetForLangChange(chk_box_hide_pwd_svrs_label.width*all_menus.text_max_width_per*txt_box_width, chk_box_hide_pwd_svrs_label.height*all_menus.text_max_height_per, chk_box_hide_pwd_svrs_label.height, true);	
		all_menus.text_fields_for_lang_change.add(chk_box_hide_pwd_svrs_label.textfield);		
		//hide empty servers
		chk_box_hide_empty_svrs_label = new UIElement(chk_box_hide_pwd_svrs_label.x+all_menus.spacing+check_box_width_each, all_menus.spacing, check_box_width_each, all_menus.size_btns_square, tex_lighting);
		chk_box_hide_empty_svrs_label.textfield = new Text(all_menus.game.gh.strings.has_plyrs.loc, padding_txt, 0, chk_box_hide_empty_svrs_label.width, chk_box_hide_empty_svrs_label.height, 8, .35f, font);
		chk_box_hide_empty_svrs_label.textfield.color = label_color;
		chk_box_hide_empty_svrs_label.SetAsButton(AllMenus.COLOR_UP, AllMenus.COLOR_DOWN, 1);
		chk_box_hide_empty_svrs_label.textfield.SetForLangChange(chk_box_hide_empty_svrs_label.width*all_menus.text_max_width_per*txt_box_width, chk_box_hide_empty_svrs_label.height*all_menus.text_max_height_per, chk_box_hide_empty_svrs_label.height, true);	
		all_menus.text_fields_for_lang_change.add(chk_box_hide_empty_svrs_label.textfield);
		//Hide full servers
		chk_box_hide_full_svrs_label = new UIElement(chk_box_hide_empty_svrs_label.x+all_menus.spacing+check_box_width_each, all_menus.spacing, check_box_width_each, all_menus.size_btns_square, tex_lighting);
		chk_box_hide_full_svrs_label.textfield = new Text(all_menus.game.gh.strings.not_full.loc, padding_txt, 0, chk_box_hide_full_svrs_label.width, chk_box_hide_full_svrs_label.height, 8, .35f, font);
		chk_box_hide_full_svrs_label.textfield.color = label_color;
		chk_box_hide_full_svrs_label.SetAsButton(AllMenus.COLOR_UP, AllMenus.COLOR_DOWN, 1);
		chk_box_hide_full_svrs_label.textfield.SetForLangChange(chk_box_hide_full_svrs_label.width*all_menus.text_max_width_per*txt_box_width, chk_box_hide_full_svrs_label.height*all_menus.text_max_height_per, chk_box_hide_full_svrs_label.height, true);	
		all_menus.text_fields_for_lang_change.add(chk_box_hide_full_svrs_label.textfield);

		//add in the check boxes
		TextureRegion tex_chck_mark = atlas_main_menu.findRegion("icon_yes");

		value = 1;
		float value_down = .8f;

		float chk_box_size = chck_box_total_width-chk_box_hide_pwd_svrs_label.width-(padding_txt*2);
		// The boxes are 20 units square. Each one is right-aligned inside its label with a
		// padding_txt margin and centred vertically on it.
		chk_box_size = 20;
		Color check_box_color = new Color(0,0,0,1);

		Color color_down = new Color(value_down, value_down, value_down, 1);
		//checkbox - hide servers with a password
		chk_box_hide_pwd_svrs = 
				new CheckBox(chk_box_hide_pwd_svrs_label.x+chk_box_hide_pwd_svrs_label.width-padding_txt-chk_box_size, 
						chk_box_hide_pwd_svrs_label.y+chk_box_hide_pwd_svrs_label.height*.5f-chk_box_size*.5f,
						chk_box_size, chk_box_size, tex_lighting, tex_chck_mark);
		chk_box_hide_pwd_svrs.color = new Color(value, value, value, 1);
		chk_box_hide_pwd_svrs.color_down = color_down;
		chk_box_hide_pwd_svrs.click_auto_reset = false;
		chk_box_hide_pwd_svrs.color_check = check_box_color;
		chk_box_hide_pwd_svrs.copy_cat_from = chk_box_hide_pwd_svrs_label;
		//checkbox - hide servers that are empty (0 players)
		chk_box_hide_empty_svrs = 
				new CheckBox(chk_box_hide_empty_svrs_label.x+chk_box_hide_empty_svrs_label.width-padding_txt-chk_box_size, 
						chk_box_hide_empty_svrs_label.y+chk_box_hide_empty_svrs_label.height*.5f-chk_box_size*.5f,
						chk_box_size, chk_box_size, tex_lighting, tex_chck_mark);
		chk_box_hide_empty_svrs.color = new Color(value, value, value, 1);
		chk_box_hide_empty_svrs.color_down = color_down;
		chk_box_hide_empty_svrs.click_auto_reset = false;
		chk_box_hide_empty_svrs.color_check = check_box_color;
		chk_box_hide_empty_svrs.copy_cat_from = chk_box_hide_empty_svrs_label;
		//checkbox - hide servers that are full
		chk_box_hide_full_svrs = 
				new CheckBox(chk_box_hide_full_svrs_label.x+chk_box_hide_full_svrs_label.width-padding_txt-chk_box_size, 
						chk_box_hide_full_svrs_label.y+chk_box_hide_full_svrs_label.height*.5f-chk_box_size*.5f,
						chk_box_size, chk_box_size, tex_lighting, tex_chck_mark);
		chk_box_hide_full_svrs.color = new Color(value, value, value, 1);
		chk_box_hide_full_svrs.color_down= color_down;
		chk_box_hide_full_svrs.click_auto_reset = false;
		chk_box_hide_full_svrs.color_check = check_box_color;
		chk_box_hide_full_svrs.copy_cat_from = chk_box_hide_full_svrs_label;
	}

	/**
	 * Rebuilds the child list and clears the list selection. It also hides the connect button
	 * until a server with free slots is picked, and sets the global flags for joining as a client.
	 * The master fetch starts only when no list is stored and no fetch is in flight. Refresh and
	 * the end of a refresh-requested ping run both call this again.
	 */
	public void Init()
	{
		// A new list replaces the old one, so repeated Init calls do not add the same children
		// twice.
		elements = new ArrayList<UIElement>();		
		add(server_list);		
		add(btn_refresh);
		add(chk_box_hide_pwd_svrs_label);
		add(chk_box_hide_empty_svrs_label);
		add(chk_box_hide_full_svrs_label);
		add(chk_box_hide_pwd_svrs);
		add(chk_box_hide_empty_svrs);
		add(chk_box_hide_full_svrs);
		servers.selected = -1;
		btn_connect.visible = false;		

		Game.GAME_TYPE = 1;
		Game.IS_HOST = false;
		GameScreen.NOT_USING_MAIN_MENU = false;

		if (!servers_retrieved && !connnecting_to_master)
		{
			ConnectToMaster();
		}
	}

	/**
	 * Creates or updates one row per pinged, named server that passes the filters, under the
	 * servers_info2 lock. With clear_list true the ScrollList is reset and every row is new. With
	 * false, existing rows are found by timestamp, emptied and refilled, so rows for newly pinged
	 * servers are appended in arrival order.
	 */
	public void ShowServers(Boolean clear_list)
	{
		synchronized(servers_info2)
		{
			LOG.d("SHOW SERVERS CALLED FROM THREAD: " + Thread.currentThread().getName());
			if (clear_list)
				servers.Reset();

			float color1 = .45f;
			Color row_color1 = new Color(color1, color1, color1, 1);
			float color2 = .37f;
			Color row_color2 = new Color(color2, color2, color2, 1);

			ArrayList<ServerInfo> servers_info = servers_info2;
			LOG.d("servers_info: size: " + servers_info.size());

			//add or update a row for each pinged server that passes the filters
			for (int i =0; i < servers_info.size(); i++)
			{
				if (servers_info.get(i).pinged)
				{
					boolean add_to_list = true;					

					// Each filter can only remove an entry. Example: with the full filter on, a
					// server at 8 of 8 players is hidden, while one at 7 of 8 stays.
					if (chk_box_hide_pwd_svrs.selected && servers_info.get(i).pwd)
					{
						add_to_list = false;
					}
					if (chk_box_hide_empty_svrs.selected && servers_info.get(i).num_players == 0 )
					{
						add_to_list = false;
					}
					if (chk_box_hide_full_svrs.selected && servers_info.get(i).num_players == servers_info.get(i).max_players)
					{
						add_to_list = false;
					}					

					if (add_to_list && servers_info.get(i).name != null )
					{
						UIElement row = null;
						UIElement element_existing = null;	
						// The lookup is skipped after a reset because the list has no rows to
						// match.
						if (!clear_list)
						{
							//see if we already have this item in our list
							for (int j = 0; j < servers.elements.size(); j++)
							{
								if (servers.elements.get(j).id_long == servers_info.get(i).timestamp_nanoTime)
								{
									element_existing = servers.elements.get(j);
									break;
								}
							}
						}

						if (element_existing != null)
						{																					
							row = element_existing;
							row.RemoveAll();
						}
						else
						{												
							row = new UIElement(0, 0, server_list.width, top_btn_height, tex_lighting);
							row.id_long = servers_info.get(i).timestamp_nanoTime;
							servers.AddItem(row);
							// The row keeps the entry's current index in servers_info2, which
							// Update and the connect handling use to read server data. A sort
							// reorders servers_info2, so every sort rebuilds with
							// ShowServers(true) to keep these indexes valid.
							row.id_int_rects = i;
							// Row index in the ScrollList: the new row is the last item.
							servers_info.get(i).row = servers.items.size()-1;
						}

						row.ignore_only_children = true;
						// Each cell takes the x and width of its column header, so cells line up
						// under the headers.
						UIElement name_field = new UIElement(
								btn_sort_by_name.x, 0, btn_sort_by_name.width, top_btn_height);						
						name_field.textfield = new Text(servers_info.get(i).name, 
								padding_left, padding_bottom, name_field.width-padding_left, top_btn_height-padding_bottom, 
								8, font_size, font);
						name_field.textfield.SetForLangChange(name_field.width*all_menus.text_max_width_per, name_field.height*all_menus.text_max_height_per, name_field.height, true);	
						row.add(name_field);

						//player count field
						UIElement players_field = new UIElement(
								btn_sort_by_players.x, 0, btn_sort_by_players.width, top_btn_height);
						players_field.textfield = new Text((servers_info.get(i).num_players)+ " / "+servers_info.get(i).max_players, 
								padding_left, padding_bottom, btn_sort_by_players.width-padding_left, top_btn_height-padding_bottom, 
								8, font_size, font);
						players_field.textfield.SetForLangChange(players_field.width*all_menus.text_max_width_per, players_field.height*all_menus.text_max_height_per, players_field.height, true);	
						row.add(players_field);

						//ping field
						UIElement ping_field = new UIElement(
								btn_sort_by_ping.x, 0, btn_sort_by_ping.width, top_btn_height);
						ping_field.textfield = new Text((servers_info.get(i).ping)+"", 
								padding_left, padding_bottom, btn_sort_by_ping.width-padding_left, top_btn_height-padding_bottom, 
								8, font_size, font);
						ping_field.textfield.SetForLangChange(ping_field.width*all_menus.text_max_width_per, ping_field.height*all_menus.text_max_height_per, ping_field.height, true);	
						row.add(ping_field);

						//password field
						UIElement pwd_field = new UIElement(
								btn_sort_by_pwd.x, 0, btn_sort_by_pwd.width, top_btn_height);
						// Password servers show "y". Others show an empty cell.
						String pwd = "";
						if (servers_info.get(i).pwd)
						{
							pwd = "y";							
						}
						pwd_field.textfield = new Text(pwd, 
								padding_left, padding_bottom, btn_sort_by_pwd.width-padding_left, top_btn_height-padding_bottom, 
								8, font_size, font);
						pwd_field.textfield.SetForLangChange(pwd_field.width*all_menus.text_max_width_per, pwd_field.height*all_menus.text_max_height_per, pwd_field.height, true);	
						row.add(pwd_field);
					}
				}				
			}

			//color them
			for (int i=0; i < servers.elements.size(); i++)
			{
				UIElement row = servers.elements.get(i);
				if (i%2 == 0)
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
	 * Sorts under the list lock, flips the direction flag and then rebuilds all rows. name_asc
	 * starts false, so the first click uses SortByNameDesc, which orders names A to Z.
	 */
	public void SortByName()
	{
		synchronized (servers_info2)
		{
			if (name_asc)
			{
				Collections.sort(servers_info2, new SortByNameAsc());
			}
			else
			{
				Collections.sort(servers_info2, new SortByNameDesc());
			}
		}
		name_asc = !name_asc;
		ShowServers(true);
	}

	/**
	 * Same pattern as SortByName. The first click uses SortByPlayersDesc, which puts the fewest
	 * players first.
	 */
	public void SortByPlayers()
	{
		synchronized (servers_info2)
		{
			if (players_asc)
			{
				Collections.sort(servers_info2, new SortByPlayersAsc());
			}
			else
			{
				Collections.sort(servers_info2, new SortByPlayersDesc());
			}
		}
		players_asc = !players_asc;
		ShowServers(true);
	}

	/**
	 * The first click uses SortByPingDesc, which puts the lowest ping first. Later clicks
	 * alternate.
	 */
	public void SortByPing()
	{
		synchronized (servers_info2)
		{
			if (ping_asc)
			{
				Collections.sort(servers_info2, new SortByPingAsc());
			}
			else
			{
				Collections.sort(servers_info2, new SortByPingDesc());
			}
		}
		ping_asc = !ping_asc;
		ShowServers(true);
	}

	/**
	 * The first click uses SortByPwdDesc, which puts servers without a password first.
	 */
	public void SortByPwd()
	{
		synchronized (servers_info2)
		{
			if (pwd_asc)
			{
				Collections.sort(servers_info2, new SortByPwdAsc());
			}
			else
			{
				Collections.sort(servers_info2, new SortByPwdDesc());
			}
		}
		pwd_asc = !pwd_asc;
		ShowServers(true);
	}

	/**
	 * Stops the previous master client, if any. On the first fetch there is none.
	 */
	public void DisconnectFromMaster()
	{
		if(client_master != null)
			client_master.stop();
	}

	/**
	 * Starts a fresh fetch: empties the list, opens a new KryoNet client with a listener, then
	 * connects on a separate thread because KryoNet's connect blocks until it connects or times
	 * out. The reply reaches the UI thread through server_master_message_queue.
	 */
	public void ConnectToMaster()
	{
		synchronized(servers_info2)
		{
			// From here on, synchronized blocks lock the new list object.
			servers_info2 = new ArrayList<ServerInfo>();
		}

		DisconnectFromMaster();
		LOG.d("ScreenMPServerList: Trying to connect to master server to get server list");

		client_master = new Client(Game.ClientWriteBufferSize, Game.ObjectBufferSize);		
		// The message classes are registered on the client before connecting so that the request
		// and response types can be serialized.
		register_classes.register(client_master);

		client_master.addListener(new Listener()
		{
			public void idle(Connection connection) {}			

			// On connect, sends the request carrying this game's version. The master's reply
			// arrives through received.
			public void connected(Connection connection)
			{
				LOG.d("ScreenMPServerList: Connected to master server. requesting server list");				
				RegisterClassesForKryo.NetMasterServClientConn req = new RegisterClassesForKryo.NetMasterServClientConn(Game.VERSION_FLOAT);
				client_master.sendTCP(req);			
			}

			public void received(Connection connection, Object object)
			{
				// Keep-alive frames are dropped. Every other object is queued for Update to handle
				// on the UI thread.
				if (object instanceof FrameworkMessage.KeepAlive)
					return;

				server_master_message_queue.add(object);				
			}

			public void disconnected(Connection connection)
			{
				LOG.d("ScreenMPServerList: Disconnected from master server.");				
				// Clearing the flag lets Init or the refresh button reach the master again.
				connnecting_to_master = false;
			}
		});
		client_master.start();
		//Get the list of servers from the master server
		new Thread("Connect")
		{
			public void run()
			{
				try
				{
					// Set on the connect thread, so for a short moment after the thread starts the
					// flag can still read false.
					connnecting_to_master = true;
					SetFeedBackText(all_menus.game.gh.strings.conn_to_mstr.loc);
					LOG.d("ScreenMPServerList: Connecting to master server....");
					client_master.connect(NetworkKryo.TIME_OUT_MASTER_SERVER,
							NetworkKryo.ip_master_server, NetworkKryo.tcpPortMaster, NetworkKryo.udpPortMaster);
				}
				catch(IOException ex)
				{
					// On failure, shows the unavailable message and clears the flag so that a
					// refresh can retry.
					LOG.d("ScreenMPServerList: Could not connect to master server. Maybe this computer is not connected to the internet, or the master server is temporarily down.");
					SetFeedBackText(all_menus.game.gh.strings.mstr_svr_unavail.loc);
					connnecting_to_master = false;
					return;
				}
			}
		}.start();
	}

	/**
	 * Runs on the UI thread through ProcessMasterServerMessages. The response carries parallel ips
	 * and ports arrays, and each pair becomes an address-only ServerInfo. It then reports an old
	 * version, starts pinging, or shows that there are no servers, and closes the master
	 * connection in every case.
	 */
	public void HandleObjectFromMasterServer(Object object)
	{
		if (object instanceof RegisterClassesForKryo.NetMasterServClientResp)
		{
			RegisterClassesForKryo.NetMasterServClientResp message_final = (RegisterClassesForKryo.NetMasterServClientResp)object;					
			LOG.d("ScreenMPServerList: Recieved client response from master server, printing out list of servers connected: length of ips: " + message_final.ips.length);

			synchronized(servers_info2)
			{
				for (int i = 0; i < message_final.ips.length; i++)
				{
					LOG.d("ScreenMPServerList: HandleObjectFromMasterServer: <" + i + "> " + message_final.ips[i] +
							", port: " + message_final.ports[i]);
					servers_info2.add(new ServerInfo(message_final.ips[i], message_final.ports[i]));
				}
			}

			// Set even for an old-version reply, so Init does not contact the master again until
			// refresh clears it.
			servers_retrieved = true;
			if (message_final.response == RegisterClassesForKryo.NetMasterServClientResp.OLD_VERSION)
			{
				SetFeedBackText(all_menus.game.gh.strings.your_vers.loc);
				LOG.d("Version is too old, version: " + Game.VERSION_FLOAT + ", server version: ");
			}
			else
			{
				// Example: 3 addresses start PingServers. 0 addresses show the no-servers text,
				// and ShowServers(true) empties the visible list.
				if (message_final.ips.length > 0)
				{
					PingServers();
				}
				else
				{
					SetFeedBackText(all_menus.game.gh.strings.no_svrs.loc);
					ShowServers(true);
				}
			}
			client_master.close();
		}
		else
		{
			LOG.d("ScreenMPServerList: Recieved object from master server we're not handling of type: " + object.getClass());
		}
	}

	/**
	 * Drains every queued master message each frame. poll returns null once the queue is empty.
	 */
	public void ProcessMasterServerMessages()
	{
		Object message = null;
		while ((message = server_master_message_queue.poll()) != null)
		{
			HandleObjectFromMasterServer(message);
		}
	}

	public void ProcessServerMessages()
	{
	}

	/**
	 * Only one ping run can be active at a time. The entries are copied so that the background
	 * thread works from its own snapshot while servers_info2 is sorted or replaced on the UI
	 * thread. Replies are matched back by timestamp.
	 */
	public void PingServers()
	{	
		if (pinging_servers) {return;}
		pinging_servers = true;
		SetFeedBackText(all_menus.game.gh.strings.asking_svrs_nfo.loc);
		//for each server in the list, connect to it one after another on a background thread
		//and ask for its basic info

		//make a copy of all the servers information
		ArrayList<ServerInfo> server_info_for_pinging = new ArrayList<ServerInfo>();
		synchronized (servers_info2)
		{
			for (int i = 0; i < servers_info2.size(); i++)
			{
				server_info_for_pinging.add(servers_info2.get(i).Copy());
			}
		}		

		new Thread("Connect")		
		{
			public void run()
			{
				int i = 0;
				// Servers are contacted one after another. Each connect blocks for up to the
				// timeout, so unreachable servers delay the ones after them. stop_pinging is
				// checked between servers.
				while (i < server_info_for_pinging.size()  && !stop_pinging)
				{																				
					Client client_info = new Client(Game.ClientWriteBufferSize, Game.ObjectBufferSize);					
					connecting_to_server_for_info = true;
					// server_num is 1-based and used only in the feedback and log text.
					final int server_num = i+1;
					final ServerInfo server_info = server_info_for_pinging.get(i);
					register_classes.register(client_info);
					client_info.addListener(new Listener()
					{
						public void idle(Connection connection) {}			

						public void connected(Connection connection)
						{
							// Asks KryoNet to measure the round trip if no value exists yet, so
							// getReturnTripTime has a figure to store when the reply is handled.
							if (client_info.getReturnTripTime() == 0)
							{
								client_info.updateReturnTripTime();
							}
							LOG.d("ScreenMPServerList: Connected to server<" + server_num + ">. requesting server basic info");				
							RegisterClassesForKryo.NetServBasicInfoReq req = new RegisterClassesForKryo.NetServBasicInfoReq();

							// The request is serialized by hand with the shared kryo and sent as a
							// TCP byte array, and the server's reply is decoded the same way in
							// ReceivedFromServerPing. The lock is needed because the same kryo
							// instance is used from several threads, and Kryo instances are not
							// thread-safe.
							synchronized (networking_other.kryo_lock)
							{
								ByteBufferOutput output_reliable = new ByteBufferOutput(NetworkingOther.OUR_BUFFER_SIZE_RELIABLE);
								networking_other.kryo.writeClassAndObject(output_reliable, req);							
								client_info.sendTCP(output_reliable.toBytes());
								output_reliable.clear();
								LOG.d("ScreenMPServerList: just sent out request!");
							}				
						}

						public void received(Connection connection, Object object)
						{
							if (object instanceof FrameworkMessage.KeepAlive)
								return;

							HandleObjectFromServerPing(object, server_num, client_info, server_info);				
						}

						public void disconnected(Connection connection)
						{												
							connecting_to_server_for_info = false;
							LOG.d("ScreenMPServerList: Disconnected from master server.");				
						}
					});
					client_info.start();					

					try
					{
						SetFeedBackText(all_menus.game.gh.strings.connecting_to.loc+" "+(server_num));						
						LOG.d("ScreenMPServerList: Connecting to server...." + server_num);
						// The server's single port is used for both TCP and UDP.
						client_info.connect(NetworkKryo.TIME_OUT_MASTER_SERVER, server_info.ip, server_info.port, server_info.port);
					}
					catch(IOException ex)
					{
						LOG.d("ScreenMPServerList: Could not connect to server "+ server_num + "IOException: " + ex.getMessage());
						SetFeedBackText(all_menus.game.gh.strings.svr_unavail.loc+" "+server_num);
						connecting_to_server_for_info = false;
						client_info.stop();
					}

					i ++;
				}	
				// After the last server, or an early stop, the flag is cleared so that refresh is
				// allowed again. A pending refresh request restarts the whole fetch.
				pinging_servers = false;
				SetFeedBackText(all_menus.game.gh.strings.all_svrs_contacted.loc);
				if (refresh)
				{
					refresh = false;
					servers_retrieved = false;
					Init();
				}
			}
		}.start();
	}

	/**
	 * Only byte arrays are decoded, since the ping request was sent as one. Other objects are just
	 * logged.
	 */
	public void HandleObjectFromServerPing(Object object, int server_num, Client client_info, ServerInfo server_info)
	{
		if (object instanceof byte[])
		{
			byte[] byte_array = (byte[]) object;
			LOG.d("ScreenMPServerList: Recieved byte array from server! now need to take it apart like clientmultibase does");
			ReceivedFromServerPing(byte_array, server_num, client_info, server_info);
		}
		else
		{
			LOG.d("ScreenMPServerList: Recieved object from server we're not handling of type: " + object.getClass() + ", object: " + object);
		}
	}

	/**
	 * Runs on the ping client's network thread. It decodes objects from the byte array one after
	 * another until a read returns null or throws KryoException. For each basic-info object, it
	 * updates the matching entry in servers_info2, closes the ping connection and sets
	 * server_updated for the UI thread. A short buffer that fails the first read is logged and
	 * rethrown.
	 */
	public void ReceivedFromServerPing(byte[] byte_array, int server_num, Client client_info, ServerInfo server_info)
	{
		ByteBufferInput input = new ByteBufferInput(byte_array); 
		Object object = null;

		synchronized (networking_other.kryo_lock)
		{				
			try
			{
				object = networking_other.kryo.readClassAndObject(input);
			}
			catch(IndexOutOfBoundsException err)
			{
				LOG.d("ServerList: Received byte array from server " + byte_array.length + ", but had issue with readin ght object somehow...");
				throw err;
			}

			while (object != null)
			{
				try
				{
					if(object instanceof RegisterClassesForKryo.NetServBasicInfo)
					{
						RegisterClassesForKryo.NetServBasicInfo info = (RegisterClassesForKryo.NetServBasicInfo)object;
						LOG.d("ScreenMPServerList: Recieved client response from server: NetServBasicInfo");
						
						synchronized(servers_info2)
						{							
							//find the server that it matches
							for (int i = 0; i < servers_info2.size(); i++)
							{
								// The match uses the timestamp because a sort may have moved the
								// entry to a different index. The copy the ping thread holds
								// carries the same timestamp.
								if(servers_info2.get(i).timestamp_nanoTime == server_info.timestamp_nanoTime)
								{					
									// The ping value is the round-trip time KryoNet has measured
									// on this connection so far.
									servers_info2.get(i).Set(info.name, info.num_players, info.max_players, info.pwd, client_info.getReturnTripTime());
									LOG.d("ScreenMPServerList: Recieved basic info from server<" + i + ">, adding it's information: " + 
											servers_info2.get(i) + ", max players: " + info.max_players + ", server name: " + info.name +
											", max players on object: " + servers_info2.get(i).max_players);
								}
							}
						}									
						
						// Once the info is stored, the connection is no longer needed. Its
						// disconnected callback also clears connecting_to_server_for_info.
						client_info.close();
						client_info.stop();
						server_updated = true;
						connecting_to_server_for_info = false;											
					}
					else
					{
						LOG.d("ScreenMPServerList: Recieved Object from server we're not handling of type: " + object.getClass());
					}
					// Reads the next object from the same buffer. Reading past the end raises
					// KryoException, which ends the loop below.
					object = networking_other.kryo.readClassAndObject(input);
				}
				catch(KryoException ex)
				{
					break;
				}
			}
		}					
	}

	@Override
	public void Render(SpriteBatch batcher, float deltaTime, float x_parent, float y_parent,
			CameraAdvanced cam)
	{	
		super.Render(batcher, deltaTime, x_parent, y_parent, cam);
	}

	@Override
	public void RenderText(SpriteBatch batcher, float deltaTime, float x_parent, float y_parent,
			CameraAdvanced cam)
	{
		super.RenderText(batcher, deltaTime, x_parent, y_parent, cam);
	}


	/**
	 * Runs once per frame while the screen is visible. It drains master replies, rebuilds rows
	 * after ping updates, updates the children, then updates the connect button. It handles at
	 * most one click per frame and follows the game client's connection state.
	 */
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent)
	{
		if (!visible) return;		
		ProcessMasterServerMessages();		

		//updated a server with it's server information
		if (server_updated)
		{
			ShowServers(false);
			server_updated = false;
		}

		super.Update(keyboard, cam, deltaTime, x_parent, y_parent);		
		synchronized(servers_info2)
		{
			// The connect button shows only when the selected server has a free slot. Example: 7
			// of 8 players shows it, 8 of 8 hides it. The selected row leads to the server entry
			// through id_int_rects.
			if (servers.selected > -1 && servers.selected < servers_info2.size())
			{				
				if (servers_info2.get(servers.items.get(servers.selected).id_int_rects).num_players <
						servers_info2.get(servers.items.get(servers.selected).id_int_rects).max_players)
				{
					btn_connect.visible = true;
				}
				else
				{
					btn_connect.visible = false;
				}
			}
		}

		if (servers_info2 != null)
		{	
			// The else-if chain handles only the first clicked control found each frame.
			if (btn_sort_by_name.Clicked())
			{
				SortByName();
			}
			else if (btn_sort_by_players.Clicked())
			{
				SortByPlayers();
			}
			else if (btn_sort_by_ping.Clicked())
			{
				SortByPing();
			}
			else if (btn_sort_by_pwd.Clicked())
			{
				SortByPwd();
			}
			else if (chk_box_hide_pwd_svrs.Clicked())
			{
				ShowServers(true);
			}
			else if (chk_box_hide_full_svrs.Clicked())
			{
				ShowServers(true);
			}
			else if (chk_box_hide_empty_svrs.Clicked())
			{
				ShowServers(true);
			}
			else if (btn_refresh.Clicked())
			{
				LOG.d("Button refresh clicked!");
				//shouldn't push the refresh button if we are already connecting to master
				if (!connnecting_to_master && !refresh && !pinging_servers)
				{
					if (pinging_servers)
					{
						stop_pinging = true;
						refresh = true;
						LOG.d("Button refresh clicked, but pinging_servers still, have to wait");
					}
					else
					{
						LOG.d("Button refresh clicked, going to refresh!");
						servers.Reset();
						servers_retrieved = false;
						Init();
					}
				}
				else
				{
					LOG.d("Button refresh clicked, but master is being contacted");
				}
			}
			else if (btn_connect.Clicked()) 					
			{		
				Game.IS_HOST = false;

				// The multiplayer menu's address, port and drop-down choices are saved before the
				// connection attempt.
				all_menus.game.gh.SAVED_GAME_DATA.server_ip = all_menus.menu_multiplayer.input_ip_address.text_no_underdash;
				all_menus.game.gh.SAVED_GAME_DATA.server_port = all_menus.menu_multiplayer.input_port.text_no_underdash;
				all_menus.game.gh.SAVED_GAME_DATA.multiplayer_dd1 = all_menus.menu_multiplayer.drop_down_multi_type.selected;
				all_menus.game.gh.SAVED_GAME_DATA.multiplayer_dd2 = all_menus.menu_multiplayer.drop_down_join_host.selected;
				all_menus.game.gh.SAVED_GAME_DATA.SaveSavedGameData();

				LOG.d("ServerLists: going to try connecting to server: " +						
						(servers.selected > -1 ? servers_info2.get(servers.items.get(servers.selected).id_int_rects).name : null) + ", servers selected: " + servers.selected);

				synchronized(servers_info2)
				{
					if (servers.selected == -1)
					{							
						btn_connect.visible = false; 
					}
					else
					{	
						// For a password server, a text-input dialog is opened and the connection
						// is made in its listener once text is entered. The dialog is prefilled
						// with the last Game.SERVER_PWD. Cancelling does nothing, so no connection
						// is made.
						if (servers_info2.get(servers.items.get(servers.selected).id_int_rects).pwd)
						{								
							Input.TextInputListener listener = new Input.TextInputListener() {
								@Override
								public void input(String text)
								{
									Game.SERVER_PWD = text;
									// The server's port is stored globally for both TCP and UDP
									// before the game client is created.
									NetworkKryo.TcpPort = NetworkKryo.UdpPort = servers_info2.get(servers.items.get(servers.selected).id_int_rects).port;
									LOG.d("creating client and connecting to client!");
									SetFeedBackText(all_menus.game.gh.strings.connecting.loc);
									// The game client shares the same kryo instance and lock as
									// the ping code.
									Game.game_client = new ClientMultiplayerKryo(networking_other.kryo, networking_other.kryo_lock);
									Game.game_client.Connect(servers_info2.get(servers.items.get(servers.selected).id_int_rects).ip, Game.SERVER_PWD);
									Game.game_client.reconnect_count = 0;
									connecting_to_server = true;
								}
								@Override
								public void canceled() {}
							};
							Gdx.input.getTextInput(listener, all_menus.game.gh.strings.svr_pwd.loc.GetText(), Game.SERVER_PWD, "");
						}
						else
						{
							LOG.d("NOW WE FINALLY NEED TO EITHER CONNECT TO THE SERVER ON THIS PORT/IP, or CREATE IT!");
							// Same steps as the password branch, connecting with an empty
							// password.
							NetworkKryo.TcpPort = NetworkKryo.UdpPort = servers_info2.get(servers.items.get(servers.selected).id_int_rects).port;
							LOG.d("creating client and connecting to client!");
							SetFeedBackText(all_menus.game.gh.strings.connecting.loc);
							Game.game_client = new ClientMultiplayerKryo(networking_other.kryo, networking_other.kryo_lock);
							Game.game_client.Connect(servers_info2.get(servers.items.get(servers.selected).id_int_rects).ip, 
									"");
							Game.game_client.reconnect_count = 0;
							connecting_to_server = true;
						}
					}
				}
			}
		}

		//once we are connected, follow the client's connection state
		if (connecting_to_server && Game.game_client.state != 1)
		{					
			if(Game.game_client.state == 2)
			{
				LOG.d("ServerList: Connected: should be loggin in");				
			}
			else if (Game.game_client.state == 3)
			{
				connecting_to_server = false;
				all_menus.game.SetScreenToLoad(2);
				SetFeedBackText(all_menus.game.gh.strings.conn_to_svr.loc.GetText());
			}
			else if (Game.game_client.state == 4) 
			{
				//disconnected: show why
				if (Game.game_client.disconnect_reason == 4)
				{
					LOG.d("ScreenServerLists: timed out connecting to server");
					SetFeedBackText(all_menus.game.gh.strings.conn_timed_out.loc.GetText());
					connecting_to_server = false;
				}						
				else if (Game.game_client.disconnect_reason == 5)
				{
					LOG.d("ScreenServerLists: timed out connecting to server");
					SetFeedBackText(all_menus.game.gh.strings.svr_unavail.loc.GetText());
					connecting_to_server = false;
				}
				else if (Game.game_client.disconnect_reason == 3)
				{
					LOG.d("ServerListScreen: server is full!!!");
					SetFeedBackText(all_menus.game.gh.strings.svr_full.loc);
					connecting_to_server = false;
				}
				else if (Game.game_client.disconnect_reason == 1)
				{
					LOG.d("ServerListScreen: wrong password for this server!!!");
					SetFeedBackText(all_menus.game.gh.strings.wrong_pwd.loc);
					connecting_to_server = false;
				}
				else if (Game.game_client.disconnect_reason == 2)
				{
					connecting_to_server = false;
				}
				else if (Game.game_client.disconnect_reason == 3)
				{
					SetFeedBackText(all_menus.game.gh.strings.svr_full.loc.GetText());
					connecting_to_server = false;
				}
				else if (Game.game_client.disconnect_reason == 6)
				{
					SetFeedBackText(all_menus.game.gh.strings.svr_creative.loc.GetText());
					connecting_to_server = false;
				}
				else if (Game.game_client.disconnect_reason == 7)
				{
					SetFeedBackText(all_menus.game.gh.strings.svr_not_creat.loc.GetText());
					connecting_to_server = false;
				}
			}
		}
	}



	/**
	 * Drains the game client's incoming queue and logs each message's type, discarding the
	 * message.
	 */
	void CheckForMessages()
	{
		NetworkingOther.Message message = null;
		while ((message = Game.game_client.client_message_queue_in.poll()) != null)
		{			
			LOG.d("ServerList: got a message of type: " + message.object.getClass());
		}
	}

	/**
	 * Called from the UI thread and from both background threads. The lock on feedback makes
	 * SetText calls run one at a time.
	 */
	public void SetFeedBackText(String str)
	{
		LOG.d("ServerList: SetFeedBackText setting feedback text to: " + str);
		synchronized (feedback)
		{
			feedback.textfield.SetText(str);
		}
	}

	/**
	 * Overload for localized text objects. It uses the same lock as the string form.
	 */
	public void SetFeedBackText(Localization.LocalizationText str)
	{
		synchronized (feedback)
		{
			LOG.d("Setting feedback text to str: " + str);
			feedback.textfield.SetText(str);
		}
	}   

	/**
	 * Replaces the list under the old list's lock. Later synchronized blocks lock the new list.
	 */
	public void SetServerInfo(ArrayList<ServerInfo> new_servers_info)
	{
		LOG.d("ServerList: setting server info");
		synchronized(servers_info2)
		{
			servers_info2 = new_servers_info;
		}
	}
}
