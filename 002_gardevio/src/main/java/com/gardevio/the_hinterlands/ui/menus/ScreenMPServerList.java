/*
 * Shows the multiplayer server browser: it asks a master server for game-server addresses, queries
 * each server for its details, lists the answers in a sortable, filterable table, and joins the
 * row the player picks. Work runs on three kinds of thread. Kryonet listener threads and two
 * worker threads fill servers_info and rebuild the rows. The render thread draws and handles
 * clicks. The ScrollList in servers is the lock they share for the list and the stage. Public
 * Boolean flags coordinate the steps: master contact, then the ping pass, then an optional refresh
 * back through Init.
 */
package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.CheckBox;
import com.gardevio.basics.ui.ScrollList;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.basics.ui.Window;
import com.gardevio.the_hinterlands.clients.ClientBase;
import com.gardevio.the_hinterlands.clients.ClientKryo;
import com.gardevio.basics.networking.NetworkKryo;
import com.gardevio.the_hinterlands.networking.Networking;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.gardevio.the_hinterlands.servers.ServerBase;
import com.gardevio.the_hinterlands.ui.ClientScreen;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.esotericsoftware.kryonet.Client;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.FrameworkMessage;
import com.esotericsoftware.kryonet.Listener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Init starts master contact when the screen is entered, and Update drives the buttons and the
 * join attempt every frame.
 */
public class ScreenMPServerList extends MainMenuScreenBase
{
	/**
	 * Root UI element; the buttons, checkboxes and the server window are all added to it, so one
	 * Update and one Render call reach them all.
	 */
	UIElement stage;
	
	CameraAdvanced cam_ui;
	KeyboardAdvanced keyboard;
	
	/**
	 * One row of the table: ip and port come from the master server, and the remaining fields come
	 * from the server itself through Set.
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
		 * ShowServers skips an entry until this is true, so servers that have not answered yet
		 * never get a row.
		 */
		public Boolean pinged = false;
		
		/**
		 * Leaves name, the counts and pwd unset (pwd stays null) until Set runs after the server
		 * answers.
		 */
		public ServerInfo(String ip, int port)
		{
			this.ip = ip;
			this.port = port;
		}
		public ServerInfo(String ip, int port, String name, int num_players, int max_players, Boolean pwd)
		{
			this.ip = ip;
			this.port = port;
			this.name = name;
			this.num_players = num_players;
			this.max_players = max_players;
			this.pwd = pwd;
		}
		/**
		 * Called from a Kryonet listener thread with the server's reply and the client's measured
		 * return trip time; setting pinged last is what makes the entry visible.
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
		
		/**
		 * Used only in log output from the ping listener.
		 */
		@Override
		public String toString()
		{
			return "Server ip: " + ip + ", port: " + port + ",  name: " + name + ", pinged: " + pinged + ", ping: " + ping;
		}
	}
	
	/**
	 * Compares obj2 to obj1, so names come out from last to first in String order; String.valueOf
	 * turns a null name into the text "null" rather than throwing.
	 */
	public class SortByNameAsc implements java.util.Comparator<ServerInfo> 
	{
		  public int compare(ServerInfo obj1, ServerInfo obj2) 
		  {
		    return String.valueOf(obj2.name).compareTo(String.valueOf(obj1.name));
		  }
	}
	/**
	 * Plain String order, character by character: "The best damn server12" sorts before "The best
	 * damn server7" because '1' is below '7'.
	 */
	public class SortByNameDesc implements java.util.Comparator<ServerInfo> 
	{
		  public int compare(ServerInfo obj1, ServerInfo obj2) 
		  {
		    return String.valueOf(obj1.name).compareTo(String.valueOf(obj2.name));
		  }
	}
	/**
	 * Larger ping first, by subtracting the ints.
	 */
	public class SortByPingAsc implements java.util.Comparator<ServerInfo> 
	{
		  public int compare(ServerInfo obj1, ServerInfo obj2) 
		  {
		    return obj2.ping - obj1.ping;
		  }
	}
	/**
	 * Smaller ping first.
	 */
	public class SortByPingDesc implements java.util.Comparator<ServerInfo> 
	{
		  public int compare(ServerInfo obj1, ServerInfo obj2) 
		  {
		    return obj1.ping - obj2.ping;
		  }
	}
	/**
	 * Most players first.
	 */
	public class SortByPlayersAsc implements java.util.Comparator<ServerInfo> 
	{
		  public int compare(ServerInfo obj1, ServerInfo obj2) 
		  {
		    return obj2.num_players - obj1.num_players;
		  }
	}
	/**
	 * Fewest players first.
	 */
	public class SortByPlayersDesc implements java.util.Comparator<ServerInfo> 
	{
		  public int compare(ServerInfo obj1, ServerInfo obj2) 
		  {
		    return obj1.num_players - obj2.num_players;
		  }
	}
	/**
	 * Sorts the text form of the Boolean, where "false" < "null" < "true", then reverses it, so
	 * password-protected entries come first.
	 */
	public class SortByPwdAsc implements java.util.Comparator<ServerInfo> 
	{
		  public int compare(ServerInfo obj1, ServerInfo obj2) 
		  {
		    return String.valueOf(obj2.pwd).compareTo(String.valueOf(obj1.pwd));
		  }
	}
	/**
	 * Unprotected entries first, in the same text order.
	 */
	public class SortByPwdDesc implements java.util.Comparator<ServerInfo> 
	{
		  public int compare(ServerInfo obj1, ServerInfo obj2) 
		  {
		    return String.valueOf(obj1.pwd).compareTo(String.valueOf(obj2.pwd));
		  }
	}
	
	/**
	 * Set once the master's list arrives; Init contacts the master only while this is false, so
	 * returning to the screen does not ask again.
	 */
	public Boolean servers_retrieved = false;
	/**
	 * True while the master connection is being made or is open; the connect thread sets it and
	 * the disconnect or failure path clears it.
	 */
	public Boolean connnecting_to_master = false;
	/**
	 * Guards PingServers against a second concurrent pass; the ping thread clears it when its loop
	 * ends.
	 */
	public Boolean pinging_servers = false;
	/**
	 * Checked before each server and in the wait loop, so setting it ends the ping pass early.
	 */
	public Boolean stop_pinging = false;
	/**
	 * Read by the ping thread after its pass; when set, it clears it and contacts the master
	 * again.
	 */
	public Boolean refresh = false;
	/**
	 * True from a join request until the game client reaches a final state, which Update then
	 * reports.
	 */
	public Boolean connecting_to_server = false;
	
	UIElement btn_refresh;
	
	ScrollList servers;
	UIElement btn_sort_by_name;
	UIElement btn_sort_by_ping;
	UIElement btn_sort_by_players;
	UIElement btn_sort_by_pwd;
	
	/**
	 * Direction flags for the four sort buttons; each starts false and flips after every click.
	 */
	Boolean name_asc = false;
	Boolean ping_asc = false;
	Boolean players_asc = false;
	Boolean pwd_asc = false;
	
	UIElement btn_hide_pwd_prot;
	UIElement btn_hide_full;
	
	UIElement btn_connect;
	UIElement btn_back;

	Window server_list;
	/**
	 * Full list of known servers, sorted in place by the sort methods; ShowServers filters it into
	 * rows.
	 */
	ArrayList<ServerInfo> servers_info;
	// The entries behind the rows currently in the scroll list, in row order.
	ArrayList<ServerInfo> servers_shown = new ArrayList<ServerInfo>();
	
	/**
	 * Height of the header and of every row, 10% of the window height, so rows line up with the
	 * header columns.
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
	
	UIElement chk_box_hide_pwd_svrs_label;
	UIElement chk_box_hide_full_svrs_label;
	UIElement chk_box_hide_empty_svrs_label;

	/**
	 * Connection to the master server; closed once its reply has been handled.
	 */
	Client client_master;
	
	UIElement feedback;
	
	/**
	 * Handshake between the ping loop and the current server's listener: set before connecting,
	 * cleared on reply, failure or disconnect, and polled by the loop.
	 */
	Boolean connecting_to_server_for_info = false;
	
	/**
	 * Seconds the ping loop waits for one server before moving on.
	 */
	public float server_timeout = 5;
	
	/**
	 * Builds every widget once; the measures are in the game's base screen size
	 * (ORIGINAL_SCREEN_WIDTH and ORIGINAL_SCREEN_HEIGHT).
	 */
	public ScreenMPServerList(final MainMenu main_menu)
	{
		super(main_menu);
		
		stage = new UIElement();
		
		// The UI camera shares the main menu's camera instead of making its own.
		cam_ui = new CameraAdvanced();
		cam_ui.is_UI_cam = true;
		cam_ui.camera = main_menu.camera;
		
		keyboard = new KeyboardAdvanced();
		
		// When the selection index is -1, the saved characters are loaded and index 0 is selected.
		if(MainMenu.btn_cs_selected == -1)
		{
			Game.SAVED_GAME_DATA.LoadCharacters();
			MainMenu.btn_cs_selected = 0;
		}
		
		// Back button at the bottom left; its top edge (20 + 40 = 60) is also used below to fit
		// the window.
		btn_back = new UIElement(20,20,120,40);
		btn_back.textfield = new Text(Game.LOCALIZATION.texts[7],0,0,btn_back.width,btn_back.height, Align.left, 0.5f, MainMenu.font);
		btn_back.SetAsButton(new Color(0.8f,0.8f,0.8f,1),new Color(1.0f,1.0f,1.0f,1),10,10);
		btn_back.SetTextColor(btn_back.color, btn_back.color_down);
		stage.add(btn_back);
		
		btn_connect = new UIElement((Game.ORIGINAL_SCREEN_WIDTH - 20 - 110), 20, 140, 40);
		btn_connect.textfield = new Text(Game.LOCALIZATION.texts[260],0,0,btn_connect.width,btn_connect.height, Align.left, 0.5f, MainMenu.font);
		btn_connect.SetAsButton(new Color(0.8f,0.8f,0.8f,1),new Color(1.0f,1.0f,1.0f,1),10,10);
		btn_connect.SetTextColor(btn_connect.color, btn_connect.color_down);
		stage.add(btn_connect);
		// Hidden until a row with free player slots is selected; Update decides this each frame.
		btn_connect.visible = false;
		
		btn_refresh = new UIElement(Game.ORIGINAL_SCREEN_WIDTH - 20 - 260, 20, 140, 40);
		btn_refresh.textfield = new Text(Game.LOCALIZATION.texts[261],0,0,btn_refresh.width,btn_refresh.height, Align.left,0.5f, MainMenu.font);
		btn_refresh.SetAsButton(new Color(0.8f,0.8f,0.8f,1),new Color(1.0f,1.0f,1.0f,1),10,10);
		btn_refresh.SetTextColor(btn_refresh.color, btn_refresh.color_down);
		stage.add(btn_refresh);
		
		tex_lighting = main_menu.atlases_loaded.get(main_menu.GAME_CHAR).findRegion("lighting");
		
		Color black = new Color(0.0f,0.0f,0.0f,1);
		
		// Window is 95% wide and 75% tall, centred vertically.
		float width_window = Game.ORIGINAL_SCREEN_WIDTH * 0.95f;
		float height_window = Game.ORIGINAL_SCREEN_HEIGHT * 0.75f;
		
		float window_y_pos = (Game.ORIGINAL_SCREEN_HEIGHT * 0.5f) - (height_window * 0.5f);
		
		// If the centred window would reach past the top of Game.ad_rectangle, it is resized to
		// fill the gap between the back button's top (60) and ad_rectangle.y, and placed at y 60.
		if(window_y_pos + height_window > Game.ad_rectangle.y)
		{
			height_window = Game.ad_rectangle.y - (btn_back.y + btn_back.height);
			window_y_pos = btn_back.y + btn_back.height;
		}
		
		server_list = new Window((Game.ORIGINAL_SCREEN_WIDTH * 0.5f) - (width_window * 0.5f), window_y_pos, width_window, height_window, tex_lighting);
		server_list.color = new Color(0.35f,0.35f,0.35f,1);
		server_list.moveable = false;
		
		// Status strip along the bottom of the window; the connect, ping and join steps write
		// their progress into it.
		feedback = new UIElement(0,0,server_list.width,20,tex_lighting);
		feedback.textfield = new Text(Game.LOCALIZATION.texts[262],5,5,feedback.width,feedback.height, Align.left, 0.4f, MainMenu.font);
		feedback.color = black;
		server_list.add(feedback);

		// Column widths: the name takes 65%, players one third of the rest, and ping and password
		// half each of what is left. For a 1000-wide window that is 650, about 116.7, about 116.7
		// and about 116.7.
		float width_available = server_list.width;
		float width_name = width_available * 0.65f;
		width_available -= width_name;
		float width_num_players = width_available / 3;
		width_available -= width_num_players;
		float width_ping = width_available * 0.5f;
		float width_pwd = width_available * 0.5f;
		
		// The header sits at the top of the window, taking its top 10%.
		top_btn_height = server_list.height * 0.1f;
		top_btn_y = server_list.height - top_btn_height;
		
		btn_sort_by_name = new UIElement(0,top_btn_y, width_name, top_btn_height, tex_lighting);
		btn_sort_by_players = new UIElement(width_name, top_btn_y, width_num_players, top_btn_height, tex_lighting);
		btn_sort_by_ping = new UIElement(width_name+width_num_players, top_btn_y, width_ping, top_btn_height, tex_lighting);
		btn_sort_by_pwd = new UIElement(width_name+width_num_players+width_ping, top_btn_y, width_pwd, top_btn_height, tex_lighting);
		
		float value;
		
		value = 0.4f;
		// Each header button darkens by 0.2 when pressed; the values alternate between 0.4 and
		// 0.37 so neighbouring columns stay apart.
		btn_sort_by_name.SetAsButton(new Color(value,value,value,1), new Color(value-0.2f,value-0.2f,value-0.2f,1), 0, 0);
		
		value = 0.37f;
		btn_sort_by_players.SetAsButton(new Color(value,value,value,1), new Color(value-0.2f,value-0.2f,value-0.2f,1), 0, 0);
		
		value = 0.4f;
		btn_sort_by_ping.SetAsButton(new Color(value,value,value,1), new Color(value-0.2f,value-0.2f,value-0.2f,1), 0, 0);

		value = 0.37f;
		btn_sort_by_pwd.SetAsButton(new Color(value,value,value,1), new Color(value-0.2f,value-0.2f,value-0.2f,1), 0, 0);

		font_size = 0.35f;
		
		padding_bottom = 5;
		padding_left = 2;
		
		btn_sort_by_name.textfield = new Text(Game.LOCALIZATION.texts[268],padding_left,padding_bottom,btn_sort_by_name.width - padding_left, btn_sort_by_name.height - padding_bottom,Align.left,font_size, MainMenu.font);
		btn_sort_by_players.textfield = new Text(Game.LOCALIZATION.texts[269],padding_left,padding_bottom,btn_sort_by_name.width - padding_left, btn_sort_by_name.height - padding_bottom,Align.left, font_size, MainMenu.font);
		btn_sort_by_ping.textfield = new Text(Game.LOCALIZATION.texts[270],padding_left,padding_bottom,btn_sort_by_name.width - padding_left, btn_sort_by_name.height - padding_bottom,Align.left,font_size, MainMenu.font);
		btn_sort_by_pwd.textfield = new Text(Game.LOCALIZATION.texts[271],padding_left,padding_bottom,btn_sort_by_name.width - padding_left, btn_sort_by_name.height - padding_bottom,Align.left,font_size, MainMenu.font);
		
		value = 1.0f;
		
		server_list.add(btn_sort_by_name);
		server_list.add(btn_sort_by_players);
		server_list.add(btn_sort_by_ping);
		server_list.add(btn_sort_by_pwd);

		float height_border = 2;
		// Two-pixel line just below the header, across the full window width.
		UIElement bottom_border = new UIElement(0,top_btn_y - height_border,width_window,height_border,tex_lighting);
		float temp_val = 0.3f;
		bottom_border.color = new Color(temp_val, temp_val, temp_val, 1);
		server_list.add(bottom_border);
		
		stage.add(server_list);
		
		// The list fills the space between the status strip and the border: window height minus
		// header, border and strip heights.
		servers = new ScrollList(0,feedback.height, server_list.width, server_list.height - top_btn_height - height_border - feedback.height, null);
		servers.highlight_item = true;
		servers.highlight_color = new Color(0.6f,0.6f,0.6f,1);
		servers.padding = 0;
		servers.SetScrollBar(tex_lighting, 20, 100, new Color(0.7f,0.7f,0.7f,1));
		
		server_list.add(servers);
		
		// Starting entries; Init's first ConnectToMaster replaces servers_info with a new empty
		// list, so these are listed only until then.
		servers_info = new ArrayList<ServerInfo>();
		servers_info.add(new ServerInfo("203.0.113.1",5467,"The best damn server1",10,32, true));
		servers_info.add(new ServerInfo("203.0.113.2",5467,   "The best damn server56",5,32, true));
		servers_info.add(new ServerInfo("203.0.113.3",5467,  "The best damn server43",3,32, true));
		servers_info.add(new ServerInfo("203.0.113.4",5467,    "The best damn server97",32,32, true));
		servers_info.add(new ServerInfo("203.0.113.5",5467,   "The best damn server23",9,16, true));
		servers_info.add(new ServerInfo("203.0.113.6",5467,         "The best damn server12",8,8, true));
		servers_info.add(new ServerInfo("203.0.113.7",5467,               "The best damn server7",0,32, true));
		servers_info.add(new ServerInfo("203.0.113.8",5467,            "The best damn server80",12,32, true));
		servers_info.add(new ServerInfo("203.0.113.9",5467,     "The best damn server900",4,32, true));
		servers_info.add(new ServerInfo("203.0.113.0",5467,         "The best damn server100",1,32, true));
		servers_info.add(new ServerInfo("203.0.113.11",5467,    "The best damn server121",2,32, true));
		servers_info.add(new ServerInfo("203.0.113.12",5467,             "The best damn server112",0,32, true));
		servers_info.add(new ServerInfo("203.0.113.13",5467,       "The best damn server103",4,4, true));
		servers_info.add(new ServerInfo("203.0.113.14",5467,    "The best damn server149",24,32, true));
		servers_info.add(new ServerInfo("203.0.113.155",5467, "The best damn server15",0,32, true));
		servers_info.add(new ServerInfo("203.0.113.155",5467, "The best damn server15",0,4, false));
		
		// FOR TESTING PURPOSES
		Random rand = new Random();
		// nextInt(999) gives 0 to 998, so each ping lands between 30 and 1028. Each entry also
		// gets a random password flag and is marked pinged so ShowServers lists it.
		for(int i=0; i<servers_info.size(); i++)
		{
			servers_info.get(i).ping = rand.nextInt(999) + 30;
			servers_info.get(i).pwd = rand.nextBoolean();
			servers_info.get(i).pinged = true;
		}
		
		TextureRegion tex_chck_mark = main_menu.atlases_loaded.get(main_menu.GAME_CHAR).findRegion("icon_yes");
		value = 0.3f;
		// Filter checkboxes; ShowServers reads each box's selected flag, and a click on any of
		// them rebuilds the rows through Update.
		chk_box_hide_pwd_svrs = new CheckBox(140,25,20,20,tex_lighting,tex_chck_mark);
		chk_box_hide_pwd_svrs.color = new Color(value,value,value,1);
		chk_box_hide_pwd_svrs.click_auto_reset = false;
		stage.add(chk_box_hide_pwd_svrs);
		
		chk_box_hide_empty_svrs = new CheckBox(280,25,20,20,tex_lighting,tex_chck_mark);
		chk_box_hide_empty_svrs.color = new Color(value,value,value,1);
		chk_box_hide_empty_svrs.click_auto_reset = false;
		stage.add(chk_box_hide_empty_svrs);
		
		chk_box_hide_full_svrs = new CheckBox(420,25 ,20,20,tex_lighting,tex_chck_mark);
		chk_box_hide_full_svrs.color = new Color(value,value,value,1);
		chk_box_hide_full_svrs.click_auto_reset = false;
		stage.add(chk_box_hide_full_svrs);
		
		// Each label sits 15 units below its checkbox and starts at the same x.
		chk_box_hide_pwd_svrs_label = new UIElement(chk_box_hide_pwd_svrs.x, chk_box_hide_pwd_svrs.y - 15,200,20, (TextureRegion)null);
		chk_box_hide_pwd_svrs_label.textfield = new Text(Game.LOCALIZATION.texts[272],0,0,chk_box_hide_pwd_svrs_label.width, chk_box_hide_pwd_svrs_label.height,Align.left,0.35f, MainMenu.font);
		chk_box_hide_pwd_svrs_label.textfield.color = black;
		stage.add(chk_box_hide_pwd_svrs_label);
		
		chk_box_hide_empty_svrs_label = new UIElement(chk_box_hide_empty_svrs.x, chk_box_hide_empty_svrs.y - 15,200,20, (TextureRegion)null);
		chk_box_hide_empty_svrs_label.textfield = new Text(Game.LOCALIZATION.texts[273],0,0,chk_box_hide_empty_svrs_label.width, chk_box_hide_empty_svrs_label.height,Align.left,0.35f,  MainMenu.font);
		chk_box_hide_empty_svrs_label.textfield.color = black;
		stage.add(chk_box_hide_empty_svrs_label);
		
		chk_box_hide_full_svrs_label = new UIElement(chk_box_hide_full_svrs.x, chk_box_hide_full_svrs.y - 15,200,20, (TextureRegion)null);
		chk_box_hide_full_svrs_label.textfield = new Text(Game.LOCALIZATION.texts[274],0,0,chk_box_hide_full_svrs_label.width, chk_box_hide_full_svrs_label.height,Align.left,0.35f,  MainMenu.font);
		chk_box_hide_full_svrs_label.textfield.color = black;
		stage.add(chk_box_hide_full_svrs_label);
	}
	
	/**
	 * Runs when the screen is entered and again on refresh. It clears the row selection, hides
	 * connect, and sets the game to type 1 as a non-host client.
	 */
	@Override
	public void Init()
	{
		servers.selected = -1;
		
		btn_connect.visible = false;
		
		Game.GAME_TYPE = 1;
		Game.IS_HOST = false;
		
		ClientScreen.NOT_USING_MAIN_MENU = false;
		
		// Both flags must be false, so a retrieval already in flight or already done is not
		// repeated.
		if(!servers_retrieved && !connnecting_to_master)
			ConnectToMaster();
	}
	
	/**
	 * Rebuilds every row from servers_info. It is called from the render thread after sorts and
	 * filter clicks, from the master listener, and from the ping listener after each reply.
	 */
	public void ShowServers()
	{
		// The lock keeps Update and Render from touching the list while its items are being
		// replaced.
		synchronized(servers)
		{
			servers.Reset();
			ArrayList<ServerInfo> shown = new ArrayList<ServerInfo>();
			
			float color1 = 0.45f;
			Color row_color1 = new Color(color1, color1, color1, 1);
			float color2 = 0.37f;
			Color row_color2 = new Color(color2, color2, color2, 1);
			
			int count = 0;
			for(int i=0; i<servers_info.size(); i++)
			{
				// Entries made by the two-argument constructor still have a null pwd here; this
				// check skips them before the unboxing below would run.
				if(!servers_info.get(i).pinged)
					continue;
				
				// Full means num_players exactly equal to max_players, so 32/32 is hidden but
				// 33/32 is not.
				if(
						(chk_box_hide_pwd_svrs.selected && servers_info.get(i).pwd) ||
						(chk_box_hide_empty_svrs.selected && servers_info.get(i).num_players == 0) ||
						(chk_box_hide_full_svrs.selected && servers_info.get(i).num_players == servers_info.get(i).max_players)
					)
				{
					continue;
				}
				
				UIElement row = new UIElement(0,0,server_list.width, top_btn_height , tex_lighting);
				// Stripes follow count, the number of rows actually added, not i, so they still
				// alternate when entries are filtered out.
				if(count%2 == 0)
					row.color = row_color1;
				else
					row.color = row_color2;
				
				row.ignore_only_children = true;
			
				// Each cell copies the x and width of its header button, so the values stay under
				// their column heading.
				UIElement name_field = new UIElement(btn_sort_by_name.x, 0, btn_sort_by_name.width,  top_btn_height);
				name_field.textfield = new Text(servers_info.get(i).name, padding_left, padding_bottom, name_field.width - padding_left, top_btn_height - padding_bottom,Align.left,font_size, MainMenu.font);
				row.add(name_field);
				
				UIElement players_field = new UIElement(btn_sort_by_players.x, 0, btn_sort_by_players.width, top_btn_height);
				players_field.textfield = new Text(servers_info.get(i).num_players + " / " + servers_info.get(i).max_players, padding_left, padding_bottom, btn_sort_by_players.width - padding_left,top_btn_height - padding_bottom, Align.left,font_size, MainMenu.font);
				row.add(players_field);
				
				UIElement ping_field = new UIElement(btn_sort_by_ping.x, 0, btn_sort_by_ping.width, top_btn_height);
				ping_field.textfield = new Text(servers_info.get(i).ping + "", padding_left, padding_bottom, btn_sort_by_ping.width  - padding_left, top_btn_height - padding_bottom, Align.left,font_size, MainMenu.font);
				row.add(ping_field);

				UIElement pwd_field = new UIElement(btn_sort_by_pwd.x, 0, btn_sort_by_pwd.width,top_btn_height);
				
				// Password column shows "y" for protected servers and stays blank otherwise.
				String pwd = "";
				if(servers_info.get(i).pwd)
					pwd = "y";
				
				pwd_field.textfield = new Text(pwd, padding_left, padding_bottom,btn_sort_by_pwd.width  - padding_left, top_btn_height - padding_bottom, Align.left,font_size, MainMenu.font);
				row.add(pwd_field);
				
				// Rows and shown are appended together, so a row index in the scroll list is the
				// same index in servers_shown.
				servers.AddItem(row);
				shown.add(servers_info.get(i));
				
				count++;
			}
			// Published by swapping the reference after the loop, so a reader holding the old list
			// never sees it half built.
			servers_shown = shown;
		}
	}
	
	/**
	 * Sorts under the list lock because a ping thread may rebuild rows at the same time. The first
	 * click uses SortByNameDesc, since name_asc starts false, and later clicks alternate.
	 */
	public void SortByName()
	{
		synchronized(servers)
		{
			if(name_asc)
				Collections.sort(servers_info, new SortByNameAsc());
			else
				Collections.sort(servers_info, new SortByNameDesc());
		}

		name_asc = !name_asc;
		
		ShowServers();
	}
	
	
	/**
	 * Same toggle as SortByName, on num_players.
	 */
	public void SortByPlayers()
	{
		synchronized(servers)
		{
			if(players_asc)
				Collections.sort(servers_info, new SortByPlayersAsc());
			else
				Collections.sort(servers_info, new SortByPlayersDesc());
		}
		
		players_asc = !players_asc;
		
		ShowServers();
	}
	
	/**
	 * Same toggle, on ping.
	 */
	public void SortByPing()
	{
		synchronized(servers)
		{
			if(ping_asc)
				Collections.sort(servers_info, new SortByPingAsc());
			else
				Collections.sort(servers_info, new SortByPingDesc());
		}
		
		ping_asc = !ping_asc;
		
		ShowServers();
	}
	
	/**
	 * Same toggle, on the pwd flag.
	 */
	public void SortByPwd()
	{
		synchronized(servers)
		{
			if(pwd_asc)
				Collections.sort(servers_info, new SortByPwdAsc());
			else
				Collections.sort(servers_info, new SortByPwdDesc());
		}

		pwd_asc = !pwd_asc;
		
		ShowServers();
	}
	
	/**
	 * Starts master contact. The listener thread parses the reply, stores the addresses and either
	 * starts PingServers or reports the result. The "Connect" thread makes the blocking connect
	 * call so the frame loop keeps running.
	 */
	public void ConnectToMaster()
	{
		// Starts from an empty list, so addresses from an earlier retrieval are dropped before the
		// new reply is added.
		servers_info = new ArrayList<ServerInfo>();
		
    	LOG.d("ScreenMPServerList: Trying to connect to master server to get server list");

    	// Kryonet client sized with the game's write and object buffer sizes.
    	client_master = new Client(Game.ClientWriteBufferSize,Game.ObjectBufferSize);
        
    	// Registers the classes this game sends over Kryo; connection and server replies depend on
    	// both ends registering the same set.
    	RegisterClassesForKryo.register(client_master, false);
    	
        // Kryonet calls these methods on the client's own update thread, started below, not on the
        // render thread.
        client_master.addListener(new Listener()
        {
        	public void idle(Connection connection) {}
        	
            public void connected(Connection connection)
            {
            	LOG.d("ScreenMPServerList: Connected to master server. requesting server list");
            	
            	// The request carries VERSION_MINOR as a float, which the master uses for its
            	// version check.
            	Networking.NetMasterServClientConn req = new Networking.NetMasterServClientConn(Float.parseFloat(Game.VERSION_MINOR));
            	client_master.sendTCP(req.GetByteArray());
            }
            
            public void received (Connection connection, Object object)
            {
                // Kryonet's own keep-alive messages carry no data for this screen.
                if (object instanceof FrameworkMessage.KeepAlive) return;
                if(object instanceof byte[])
                {
                	LOG.d("ScreenMPServerList: Recieved message from master server");
                	
                	feedback.textfield.SetText(Game.LOCALIZATION.texts[275]);
                	
                	byte[] byte_buffer = (byte[])object;
                	short message_type;
                	
                	int position = 0;
                	// One byte array can hold several messages back to back: each starts with a
                	// short type, and SetByteArray returns the offset after it. The loop stops
                	// when fewer than two bytes remain.
                	while (position < byte_buffer.length - 1)
                	{
                		message_type = Constants.GetShortFromByteArray(byte_buffer, position);
                		
                		// Master server's response with the server list
	                	if (message_type == Networking.MASTER_SERV_CLIENT_RESP)
	                	{
	                		Networking.NetMasterServClientResp message = new Networking.NetMasterServClientResp();
	                		// Moves position past this message so the loop reads the next one, if
	                		// any.
	                		position = message.SetByteArray(byte_buffer, position);

	                    	LOG.d("ScreenMPServerList: Recieved client response from master server, printing out list of servers connected: length of ips: " + message.ips.length);
	                    	
	                    	for(int i=0; i<message.ips.length; i++)
		                    	LOG.d("ScreenMPServerList: <" + i + "> " + message.ips[i] + ", port: " + message.ports[i]);
	                    	
	                    	for(int i=0; i<message.ips.length; i++)
	                    	{
	                    		// Entries are added unpinged, so they stay out of the table until
	                    		// their own server answers.
	                    		servers_info.add(new ServerInfo(message.ips[i], message.ports[i]));
	                    	}
	                    	
	                    	servers_retrieved = true;

	                    	LOG.d("Version is too old, version: " + Float.parseFloat(Game.VERSION_MINOR) + ", server version: ");
	                    	
	                    	// An old-version reply stops the flow: the addresses are stored but
	                    	// never pinged, and only the warning text is shown.
	                    	if(message.response == Networking.NetMasterServClientResp.OLD_VERSION.byteValue())
	                    	{
	                    		feedback.textfield.SetText(Game.LOCALIZATION.texts[276]);
	                    	}
	                    	else if(message.ips.length > 0)
	                    		PingServers();
	                    	else
	                    	{
	                    		// Tell the users that there were no servers found, and show the servers
	                    		feedback.textfield.SetText(Game.LOCALIZATION.texts[277]);
	                    		// Still rebuilds the table, which keeps rows for entries that were
	                    		// already pinged.
	                    		ShowServers();
	                    	}
	                    	
	                    	// Only one reply is expected; closing fires disconnected, which clears
	                    	// connnecting_to_master.
	                    	client_master.close();
	                	}
	                	else
	                	{
	                    	LOG.d("ScreenMPServerList: ERROR: could not handle message type: " + Networking.GetName(message_type) + ", time: " + System.currentTimeMillis() + ", at pos: " + position + ", out of: " + byte_buffer.length);
	                    	LOG.d("ScreenMPServerList: ERROR: could not handle message type: " + Networking.GetName(message_type));
	                    	// An unknown type ends parsing of the whole buffer, since its length
	                    	// and so the next offset are not known.
	                    	return;
	                	}
                	}
                }
                else
                	LOG.d("ScreenMPServerList: Recieved object from master server");
            }

            public void disconnected (Connection connection)
            {
            	LOG.d("ScreenMPServerList: Disconnected from master server.");
            	// Clearing this lets Init or the refresh button start a new master request.
            	connnecting_to_master = false;
            }
        });
        
        // The update thread has to run before connect, because Kryonet delivers the connected
        // callback on it.
        client_master.start();
        
        // connect blocks until connected or timed out, so it runs here rather than on the frame
        // loop.
        Thread thread = new Thread("Connect")
        {
            public void run()
            {
                try
                {
                	connnecting_to_master = true;
                	
                	feedback.textfield.SetText(Game.LOCALIZATION.texts[262]);

                	LOG.d("ScreenMPServerList: Connecting to master server....");
                	
                	// Connects over TCP and UDP to the master address and ports held in
                	// NetworkKryo; a failure or timeout raises IOException.
                	client_master.connect(NetworkKryo.TIME_OUT_MASTER_SERVER, NetworkKryo.ip_master_server, NetworkKryo.tcpPortMaster, NetworkKryo.udpPortMaster);
                }
                catch (IOException ex)
                {                
	                LOG.d("ScreenMPServerList: Could not connect to master server. Maybe this computer is not connected to the internet, or the master server is temporarily down.");
                	feedback.textfield.SetText(Game.LOCALIZATION.texts[263]);
                	// Reset on failure so a later refresh or re-entry can try again.
                	connnecting_to_master = false;
                }
            }
        };
        thread.start();
	}
	
	/**
	 * Runs one pass over a copy of servers_info on its own thread. For each server it opens a
	 * Kryonet connection, asks for basic info, and waits until the reply, a failure or the timeout
	 * before trying the next server.
	 */
	public void PingServers()
	{
		// A second call during a pass does nothing; the running pass already covers the list.
		if(pinging_servers)
			return;

		pinging_servers = true;
		
		feedback.textfield.SetText(Game.LOCALIZATION.texts[264]);
		
        Thread thread = new Thread("Connect")
        {
            public void run()
            {   
            	// The walk uses a copy taken under the list lock, so sorting the shown list
            	// while pinging does not change which entries are queried.
            	final ArrayList<ServerInfo> servers_to_ping;
            	synchronized(servers)
            	{
            		servers_to_ping = new ArrayList<ServerInfo>(servers_info);
            	}
            	for(int i=0; i<servers_to_ping.size(); i++)
            	{
            		// Checked once per server, so a stop request takes effect between servers as
            		// well as in the wait below.
            		if(stop_pinging)
            			break;
            		
	        	 	// A new client per server, so one server's listener never sees another
	        	 	// server's reply.
	        	 	final Client client_info = new Client(Game.ClientWriteBufferSize,Game.ObjectBufferSize);
	        	 	
	        	 	// Raised before connecting so the wait loop below has something to wait on.
	        	 	connecting_to_server_for_info = true;
	        	 	
	        	 	// One-based number of the server, used in log and status text.
	        	 	final int server_num = i+1;
	        	 	
	        	 	final ServerInfo server_info = servers_to_ping.get(i);
	        	 	
	                RegisterClassesForKryo.register(client_info, false);
	
	                client_info.addListener(new Listener()
	                {
	                	public void idle(Connection connection) {}
	                	public void connected(Connection connection)
	                	{
	                    	LOG.d("ScreenMPServerList: Connected to server<" + server_num + ">. requesting server basic info");
	                		
	                    	Networking.NetServBasicInfoReq req = new Networking.NetServBasicInfoReq();
	                    	client_info.sendTCP(req.GetByteArray());
	                	}

	                    public void received (Connection connection, Object object)
	                    {
	                        if (object instanceof FrameworkMessage.KeepAlive) return;
	                        if(object instanceof byte[])
	                        {
	                        	LOG.d("ScreenMPServerList: Recieved message from server " + server_num);

	                        	feedback.textfield.SetText(Game.LOCALIZATION.texts[265] + " " + server_num);
	                        	
	                        	byte[] byte_buffer = (byte[])object;
	                        	short message_type;
	                        	
	                        	int position = 0;
	                        	while (position < byte_buffer.length - 1)
	                        	{
	                        		message_type = Constants.GetShortFromByteArray(byte_buffer, position);
	                        		
	                        		// Server's basic info response
	        	                	if (message_type == Networking.SERV_BASIC_INFO)
	        	                	{
	        	                		Networking.NetServBasicInfo message = new Networking.NetServBasicInfo();
	        	                		position = message.SetByteArray(byte_buffer, position);

	        	                		// The return trip time comes from the Kryonet client that
	        	                		// got the reply, and that becomes the ping column.
	        	                		server_info.Set(message.name, message.num_players, message.max_players, message.pwd, client_info.getReturnTripTime());

	        	                    	LOG.d("ScreenMPServerList: Recieved basic info from server<" + server_num + ">, adding it's information: " + server_info);
	        	                    	
	        	                    	// The reply has arrived, so the connection is no longer
	        	                    	// needed.
	        	                    	client_info.close();
	        	                    	
	        	                    	// Rebuilt after every reply, so servers appear one by one
	        	                    	// while the pass goes on.
	        	                    	ShowServers();

	        	                    	// Clearing this releases the ping loop to move on to the
	        	                    	// next server.
	        	                    	connecting_to_server_for_info = false;
	        	                	}
	        	                	else
	        	                	{
	        	                		// Also released on an unknown message, so the loop does
	        	                		// not wait out the full timeout.
	        	                		connecting_to_server_for_info = false;

	        	                    	LOG.d("ScreenMPServerList: ERROR: could not handle message type: " + Networking.GetName(message_type) + ", time: " + System.currentTimeMillis() + ", at pos: " + position + ", out of: " + byte_buffer.length);
	        	                    	LOG.d("ScreenMPServerList: ERROR: could not handle message type: " + Networking.GetName(message_type));
	        	                    	return;
	        	                	}
	                        	}
	                        }
	                        else
	                        	LOG.d("ScreenMPServerList: Recieved object from master server");
	                    }
	                    public void disconnected (Connection connection)
	                    {
	                    	// A dropped connection also ends the wait for this server.
	                    	connecting_to_server_for_info = false;
	                    	LOG.d("ScreenMPServerList: Disconnected from master server.");
	                    }
	                });
	                
	                // Started before connect for the same reason as the master client: callbacks
	                // run on this thread.
	                client_info.start();
	                
	                try
	                {
	                	feedback.textfield.SetText(Game.LOCALIZATION.texts[280] + " " + server_num);

	                	LOG.d("ScreenMPServerList: Connecting to server...." + server_num);
	                	
	                	// The server's one port is used for both TCP and UDP.
	                	client_info.connect(NetworkKryo.TIME_OUT_MASTER_SERVER, server_info.ip, server_info.port, server_info.port);
	                }
	                catch (IOException ex)
	                {                
		                 // Failure clears the flag, so the wait loop below ends at once and the
		                 // pass moves on.
		                 connecting_to_server_for_info = false;
		                 LOG.d("ScreenMPServerList: Could not connect to server " + server_num + "IOException: " + ex.getMessage());
		                 feedback.textfield.SetText(Game.LOCALIZATION.texts[266] + " " + server_num);
	                }
					
	                // Elapsed time starts after connect returns, so a slow connect does not count
	                // toward server_timeout.
	                long start_time = System.currentTimeMillis();
	    	 		
	                // Polls every 16 ms until the listener clears the flag, a stop is requested,
	                // or the time runs out.
	                while(connecting_to_server_for_info && !stop_pinging)
			   		{
			   			// Wait for the recv thread above
						try {
							Thread.sleep(16);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}   			
			   			
						// Example: a start 5200 ms ago gives 5.2 s, which is above the default 5,
						// so the loop gives up on this server.
						float deltaTime_s = (System.currentTimeMillis() - start_time) / 1000.0f;
						
						if(deltaTime_s > server_timeout)
	   						break;
			   		}
	                // Ends the client's update thread whether or not the server answered.
	                client_info.stop();
            	}
            	
            	// Cleared after the loop so the refresh button and a later PingServers call are
            	// allowed again.
            	pinging_servers = false;
            	
        	 	feedback.textfield.SetText(Game.LOCALIZATION.texts[267]);

        	 	// Refresh servers if button was hit
        	 	if(refresh)
        	 	{
        	 		// The pass has ended, so a queued refresh can now reset servers_retrieved and
        	 		// go back through Init to the master.
        	 		refresh = false;
        	 		
        	 		// Manually call init, push to master server again for servers
        	 		servers_retrieved = false;
        	 		Init();
        	 	}
            }
        };
        thread.start();
	}
	
	/**
	 * Unused here; clicks are read through the stage's elements in Update.
	 */
	@Override
	public void UpdateMouseUp(float deltaTime, Vector3 touchPoint)
	{
	}
	
	/**
	 * Runs each frame on the render thread. It updates the UI, handles at most one click, then
	 * follows a join attempt until the game client reaches a final state.
	 */
	@Override
	public void Update(final float deltaTime)
	{
		// Held while the stage updates, because it may read rows that a listener thread is
		// replacing.
		synchronized(servers)
		{
			cam_ui.Update();
			stage.Update(keyboard, cam_ui, deltaTime, 0, 0);
		}
    	
		// One read of the reference, so the bounds check and the get below use the same list even
		// if a thread republishes it.
		ArrayList<ServerInfo> shown = servers_shown;
		if(servers.selected > -1 && servers.selected < shown.size())
		{
			// Connect is offered only when the selected server has a free slot.
			if(shown.get(servers.selected).num_players < shown.get(servers.selected).max_players)
			{
				btn_connect.visible = true;
			}
			else
			{
				btn_connect.visible = false;
			}
		}
		
    	// Keyboard state advances after the stage has read this frame's input.
    	keyboard.Update();
    	
		// An else-if chain, so only the first clicked control is handled each frame.
		if(btn_back.Clicked())
			Back();
		else if(btn_sort_by_name.Clicked())
			SortByName();
		else if(btn_sort_by_players.Clicked())
			SortByPlayers();
		else if(btn_sort_by_ping.Clicked())
			SortByPing();
		else if(btn_sort_by_pwd.Clicked())
			SortByPwd();
		else if(chk_box_hide_pwd_svrs.Clicked())
			ShowServers();
		else if(chk_box_hide_full_svrs.Clicked())
			ShowServers();
		else if(chk_box_hide_empty_svrs.Clicked())
			ShowServers();
		else if(btn_refresh.Clicked())
		{
			LOG.d("Button refresh clicked!");
			// A refresh is ignored while master contact, a queued refresh or a ping pass is under
			// way.
			if(connnecting_to_master || refresh || pinging_servers)
			{
				LOG.d("Button refresh clicked, but master is being contacted");
			}
			else if(pinging_servers)
			{
				// stop_pinging ends the ping loop and its wait; refresh makes the ping thread go
				// back to the master once it has finished.
				stop_pinging = true;
				refresh = true;
				
				LOG.d("Button refresh clicked, but pinging_servers still, have to wait");
			}
			else
			{
				LOG.d("Button refresh clicked, going to refresh!");
				// Forces Init past its servers_retrieved check so ConnectToMaster runs again.
				servers_retrieved = false;
				Init();
			}
		}
		else if(btn_connect.Clicked())
		{
			// With no row selected the button simply hides itself.
			if(servers.selected == -1)
			{
				btn_connect.visible = false;
			}
			else if(servers_shown.get(servers.selected).pwd == false)
			{
				// Unprotected server: connects at once with an empty password.
				LOG.d("NOW WE FINALLY NEED TO EITHER CONNECT TO THE SERVER ON THIS PORT/IP, or CREATE IT!");

				// The chosen port goes into both NetworkKryo ports and MainMenu.SERVER_PORT before
				// the client is made.
				NetworkKryo.TcpPort = MainMenu.SERVER_PORT = servers_shown.get(servers.selected).port;
				NetworkKryo.TcpPort = servers_shown.get(servers.selected).port;
				
				NetworkKryo.UdpPort = MainMenu.SERVER_PORT = servers_shown.get(servers.selected).port;
				NetworkKryo.UdpPort = servers_shown.get(servers.selected).port;
				
				LOG.d("creating client and connecting to client!");
				
				feedback.textfield.SetText(Game.LOCALIZATION.texts[278]);
				
                // A new ClientKryo each attempt, with its reconnect count reset; its state field
                // is then followed below.
                MainMenu.game_client = new ClientKryo();
				MainMenu.game_client.Connect(servers_shown.get(servers.selected).ip, "");
				MainMenu.game_client.reconnect_count = 0;
				
				connecting_to_server = true;
			}
			else
			{
				// The entry is captured before the dialog opens, so a re-sort or refresh while the
				// player types does not change which server is joined.
				final ServerInfo selected_server = servers_shown.get(servers.selected);
				// Password dialog callback; it does the same steps as the unprotected branch but
				// passes the typed password.
				Input.TextInputListener listener = new Input.TextInputListener()
				{
					public void input(String text)
					{
						// The typed password is kept in MainMenu.SERVER_PWD and is offered as the
						// dialog's default text next time.
						MainMenu.SERVER_PWD = text;

						NetworkKryo.TcpPort = MainMenu.SERVER_PORT = selected_server.port;
						NetworkKryo.TcpPort = selected_server.port;
						
						NetworkKryo.UdpPort = MainMenu.SERVER_PORT = selected_server.port;
						NetworkKryo.UdpPort = selected_server.port;
						
						LOG.d("creating client and connecting to client!");
						
						feedback.textfield.SetText(Game.LOCALIZATION.texts[278]);
						
		                MainMenu.game_client = new ClientKryo();
						MainMenu.game_client.Connect(selected_server.ip, MainMenu.SERVER_PWD);
						MainMenu.game_client.reconnect_count = 0;
						
						connecting_to_server = true;
					}
					public void canceled() {}
				};
				
				// The prompt uses localized text 28 as its title and the last password as its
				// starting text.
				Gdx.input.getTextInput(listener, Game.LOCALIZATION.texts[28].GetText(), MainMenu.SERVER_PWD, "");
			}
		}
		
		if(connecting_to_server)
		{
			// Still connecting: handle the queued messages from the server
			if(MainMenu.game_client.state == 1)
			{
				// While the state is 1, queued server messages are drained through
				// IN_HandleByteBuffer each frame, and the rest of the state checks wait for a
				// later frame.
				ServerBase.Message message = null;
				while ((message = MainMenu.game_client.message_queue.poll()) != null)
				{
					MainMenu.game_client.IN_HandleByteBuffer(message.message);
				}
				
				// Returns so that state 1 never falls into the checks below during the same frame.
				return;
			}
			
			// States 2, 3 and 5 to 8 each put a message in the status strip and end the attempt;
			// state 5 adds both the local and the server version.
			if(MainMenu.game_client.state == 3)
			{
				LOG.d("ServerListScreen: server is full!!!");
				feedback.textfield.SetText(Game.LOCALIZATION.texts[34]);
				connecting_to_server = false;
			}
			else if(MainMenu.game_client.state == 2)
			{
				LOG.d("ServerListScreen: wrong password for this server!!!");
				feedback.textfield.SetText(Game.LOCALIZATION.texts[35]);
				connecting_to_server = false;
			}
			else if(MainMenu.game_client.state == 5)
			{
				feedback.textfield.SetText(Game.LOCALIZATION.texts[36].GetText() + " " + Game.VERSION_MINOR + Game.LOCALIZATION.texts[37].GetText() + " " + ClientBase.SERVER_VERSION);
				connecting_to_server = false;
			}
			else if(MainMenu.game_client.state == 6)
			{
				feedback.textfield.SetText(Game.LOCALIZATION.texts[38]);
				connecting_to_server = false;
			}
			else if(MainMenu.game_client.state == 7)
			{
				feedback.textfield.SetText(Game.LOCALIZATION.texts[39]);
				connecting_to_server = false;
			}
			else if(MainMenu.game_client.state == 8)
			{
                LOG.d("ScreenServerLists: timed out connecting to server");
				feedback.textfield.SetText(Game.LOCALIZATION.texts[279]);
				connecting_to_server = false;
			}
			else if(MainMenu.game_client.state == 4)
			{
				// State 4 ends the attempt by switching the game to screen 2.
				connecting_to_server = false;
				main_menu.game.SetScreen(2);
				
				feedback.textfield.SetText(Game.LOCALIZATION.texts[280]);
			}
		}
	}
	
	/**
	 * Draws the stage and then its text, both under the list lock so rows are never drawn while
	 * being rebuilt.
	 */
	@Override
	public void Render(SpriteBatch batcher, float deltaTime)
	{
		super.Render(batcher, deltaTime);
		
		synchronized(servers)
		{
			stage.Render(batcher, deltaTime, 0,0, cam_ui);
			stage.RenderText(batcher, deltaTime, 0,0, cam_ui);
		}
	}
	
	/**
	 * Fades to the screen stored in SCRN_MP_TYPE_SEL.
	 */
	@Override
	public void Back()
	{
		main_menu.FadeOutIn(0, 0, 0, 0, 1, 5, main_menu.SCRN_MP_TYPE_SEL);
	}
}
