/*
 * Builds and runs the multiplayer menu. A type drop-down picks one of four modes: a server list,
 * direct IP play over Wi-Fi, Bluetooth, or Wi-Fi P2P. A host/join drop-down then decides whether
 * play hosts a game or connects to one. CreateMenu must run first to build every widget and
 * sub-screen; Init then refills the type drop-down for the platform, assigns the static option
 * indices and attaches the screens, and ShowCorrectScreen maps the selected index to one visible
 * sub-screen. Update runs each frame: it handles input, copies ports into NetworkKryo, saves
 * choices into SAVED_GAME_DATA and starts a ClientMultiplayerKryo, whose state UpdateConnecting
 * polls until the game starts or a disconnect message is shown. Game.game_client, Game.IS_HOST,
 * Game.GAME_TYPE and Game.SERVER_PWD carry the outcome to other screens.
 */
package com.gardevio.the_hinterlands.ui.newmenus;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.networking.ClientMultiplayerBase;
import com.gardevio.basics.networking.NetworkKryo;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.basics.networking.kryonet.ClientMultiplayerKryo;
import com.gardevio.basics.tools.Localization;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.DropDownList;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.ScrollList;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.TextInput;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.networking.PeersList;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.gardevio.the_hinterlands.ui.newmenus.server_list.ServerList;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Widgets become children through add and addCompartment, so the inherited Render and Update reach
 * whatever Init has attached at the time.
 */
public class MenuMultiPlayer extends Menu
{
	/**
	 * When true, Init leaves the ad hoc and g_play_svrcs entries out of the type drop-down.
	 * ANDROID_P2P_ADHOC and GOOGLE_SERVICES may still receive indices, but no listed entry sits at
	 * those positions in that case.
	 */
	public static boolean HIDE_ADHOC_AND_GPLAY = true;
	
	AllMenus.ScreenChanger screen_changer;
	AllMenus all_menus;
	ButtonNew btn_back, btn_play;
	float btn_size = 75;
	
	TextureRegion tex_lighting, tex_down_arrow;
	NinePatch nine_btn_dark_square;

	/**
	 * Positions of each option inside drop_down_multi_type, reassigned by Init on every call
	 * according to platform and play type. A value of -1 marks an option with no entry, so the
	 * branches in ShowCorrectScreen and Update comparing against it are not reached through a
	 * listed choice.
	 */
	public static int SERVER_LISTS, WIFI_IP, GOOGLE_SERVICES, BLUETOOTH, ANDROID_P2P_ADHOC, STATUS;
	
	public DropDownList drop_down_multi_type;
	
	ServerList server_list;
	/**
	 * Each sub-screen is shown or hidden as a unit by ShowCorrectScreen; the two join screens are
	 * nested inside their parent screens and hold the device lists.
	 */
	UIElement wifi_screen, bluetooth_screen, bluetooth_screen_join, wifip2p_screen, wifip2p_screen_join; // wifi ports/pwd, bluetooth devices
	ButtonNew btn_refresh_bluetooth;

	/**
	 * One widget shared by three screens: the Wi-Fi, Bluetooth and Wi-Fi P2P screens each add this
	 * same instance as a compartment, so its selection carries over when the type changes.
	 */
	public DropDownList drop_down_join_host;
		
	/**
	 * The Bluetooth and Wi-Fi P2P code compares drop_down_join_host.selected against the literals
	 * 0 and 1, which equal HOST and JOIN.
	 */
	public static final int HOST = 0, JOIN = 1;

	public TextInput input_ip_address;
	public TextInput input_port;
	TextInput input_pwd;
	
	Text label_ip_address_guess, label_ip_address, label_port, label_pwd;
	
	/**
	 * True from pressing play in Wi-Fi join mode until UpdateConnecting reaches state 3 or a
	 * disconnect reason that ends the attempt, or until back is pressed. While true,
	 * ShowCorrectScreen hides the Wi-Fi screen, play button and type drop-down, and Update calls
	 * UpdateConnecting every frame.
	 */
	public Boolean status_connecting = false;
	/**
	 * Last client reconnect_count this menu has acted on. UpdateConnecting issues a new Connect
	 * only when the client's count differs, so each change in that count triggers one retry.
	 */
	int reconnect_count=0; 
	Text status;
	FontRef font;
	
	int selected = -1;
	int selected_type = 0;
	final int TYPE_PAIRED = 0, TYPE_DISCOVERED = 1;
	
	/**
	 * check_timer starts at twice check_delay, so the first Wi-Fi P2P join frame already passes
	 * the delay and polls peers at once. After that it resets to 0 and polls again each time more
	 * than 0.5 seconds of deltaTime has built up.
	 */
	float check_delay =  0.5f, check_timer = check_delay*2;
	
	/**
	 * Each entry is a String array with the name at index 0 and the address at index 1.
	 * paired_devs and discover_devs hold the lists last shown. paired_and_discovered_devices is
	 * their concatenation with paired devices first, and its indices line up with the rows of
	 * scroll_list_BT_devices.
	 */
	ArrayList<String[]> paired_devs, discover_devs, paired_and_discovered_devices;
	ScrollList scroll_list_BT_devices;
	ScrollList scroll_list_WifiP2P_devices;
	/**
	 * Last Wi-Fi P2P peer list accepted by CheckForWifiP2PDevices; its peers_info indices match
	 * the rows of scroll_list_WifiP2P_devices, which Update relies on when a row is chosen.
	 */
	PeersList peers_list;

	/**
	 * Size of each device row button. Both Setup*JoinScreen methods set these to the same
	 * multiples of size_btns_square_nine_patch.
	 */
	float width_btn_multi, height_btn_multi;
	
	RegisterClassesForKryo register_classes;
	NetworkingOther networking_other;

    /**
     * Builds nothing and leaves all_menus and screen_changer null, while CreateMenu and Init both
     * read them.
     */
    public MenuMultiPlayer() {
    }

    /**
     * Stores the screen changer and menu hub, and creates the NetworkingOther whose kryo and
     * kryo_lock are later handed to every client this menu starts. RegisterClassesForKryo receives
     * it here, before any client exists.
     */
    public MenuMultiPlayer(float x, float y, float width, float height, AllMenus.ScreenChanger screen_changer, AllMenus all_menus)
    {
	    super(x, y, width, height);
	    
    	this.screen_changer = screen_changer;
    	this.all_menus = all_menus;

		networking_other = new NetworkingOther();
  		register_classes = new RegisterClassesForKryo(networking_other);
    }
    
    /**
     * Builds every widget once. Back and play buttons go in the bottom corners, then come the
     * ServerList, the type and host/join drop-downs stacked below Game.ad_rectangle.y, the Wi-Fi
     * label and input rows, and finally the Bluetooth and Wi-Fi P2P screens. The type drop-down
     * filled here is provisional, because Init rebuilds it. This must run before Init, which reads
     * drop_down_multi_type, server_list, the sub-screens and tex_down_arrow.
     */
    public void CreateMenu(CameraAdvanced cam_world, CameraAdvanced cam_ui, TextureAtlas atlas_main_menu, TextureAtlas atlas_game, FontRef font, UIElement stage, NinePatch nine_btn_dark_square, int nine_patch_edge_size)
    {
    	this.nine_btn_dark_square = nine_btn_dark_square;
    	this.font = font;
    	
    	// Back sits at (spacing, spacing). Play uses the mirrored x, cam_ui.width minus spacing
    	// minus the square size, so the two buttons share the bottom row.
    	btn_back = new ButtonNew(all_menus.spacing,all_menus.spacing,all_menus.size_btns_square,all_menus.size_btns_square,all_menus.tex_btn_dark);
		btn_back.SetTexInside(atlas_main_menu.findRegion("icon_left_arrow"),0.8f);
		btn_back.SetDownScale(all_menus.btn_down_scale);
		btn_back.SetColor(all_menus.COLOR_UP);
		btn_back.SetColorDown(all_menus.COLOR_DOWN);
		btn_back.SetBorder();
		
		btn_play = new ButtonNew(cam_ui.width-all_menus.spacing-all_menus.size_btns_square,all_menus.spacing,all_menus.size_btns_square,all_menus.size_btns_square,all_menus.tex_btn_dark);
		btn_play.SetTexInside(atlas_main_menu.findRegion("icon_right_arrow"),0.8f);
		btn_play.SetDownScale(all_menus.btn_down_scale);
		btn_play.SetColor(all_menus.COLOR_UP);
		btn_play.SetColorDown(all_menus.COLOR_DOWN);
		btn_play.SetBorder();
		
		tex_lighting = atlas_game.findRegion("lighting");

		// server_list gets this menu and btn_play as arguments here. Init calls its Init and
		// attaches it, but only outside creative mode.
		server_list = new ServerList(x,y,width,height);
		server_list.CreateMenu(cam_world, cam_ui, atlas_main_menu, atlas_game, font, this, nine_btn_dark_square, nine_patch_edge_size,btn_play, all_menus);
		
    	wifi_screen = new UIElement(x, y, width, height);
		
		// Row 1 of the stack. Row k sits at ad_rectangle.y minus k times (height_btn_multi +
		// spacing). For example, with height 50 and spacing 10, row 1 is 60 below ad_rectangle.y,
		// row 2 is 120 below and row 5 is 300 below.
		drop_down_multi_type = new DropDownList(all_menus.spacing, Game.ad_rectangle.y - all_menus.height_btn_multi-all_menus.spacing, all_menus.width_btn_multi, all_menus.height_btn_multi, nine_btn_dark_square);
		
		drop_down_multi_type.color = all_menus.COLOR_UP;
		drop_down_multi_type.color_down = all_menus.COLOR_DOWN;
		drop_down_multi_type.color_choices = all_menus.COLOR_DOWN;
		
		// Provisional four-entry list; Init replaces it with a platform-specific list before the
		// menu is first shown.
		Text[] texts = drop_down_multi_type.CreateDropDown(new Localization.LocalizationText[] { all_menus.game.gh.strings.server_lists.loc, all_menus.game.gh.strings.wifi_ip.loc, all_menus.game.gh.strings.g_play_svrcs.loc, all_menus.game.gh.strings.bluetooth.loc }, .5f, font, true, false);
		
		drop_down_multi_type.SetDropDownMouseDown(all_menus.btn_down_scale, all_menus.COLOR_UP);
		tex_down_arrow = atlas_main_menu.findRegion("icon_down_arrow");
		
		// Each choice text gets a size limit from text_max_width_per and text_max_height_per and
		// is registered, so a language change refits it to that limit.
		for(int i=0;i<texts.length;i++)
		{
			texts[i].SetForLangChange(texts[i].width*all_menus.text_max_width_per,texts[i].height*all_menus.text_max_height_per,texts[i].height, true);
			all_menus.text_fields_for_lang_change.add(texts[i]);
			 
			all_menus.text_fields_for_lang_change.add(texts[i]);
		}
		
		// Row 2, half the width of the type drop-down.
		drop_down_join_host = new DropDownList(all_menus.spacing, Game.ad_rectangle.y - ((all_menus.height_btn_multi)+all_menus.spacing)*2, all_menus.width_btn_multi*0.5f, all_menus.height_btn_multi, nine_btn_dark_square);
		
		drop_down_join_host.color = all_menus.COLOR_UP;
		drop_down_join_host.color_down = all_menus.COLOR_DOWN;
		drop_down_join_host.color_choices = all_menus.COLOR_DOWN;
		
		texts = drop_down_join_host.CreateDropDown(new Localization.LocalizationText[] { all_menus.game.gh.strings.host.loc, all_menus.game.gh.strings.join.loc }, .5f, font, true, false);
		
		drop_down_join_host.SetDropDownMouseDown(all_menus.btn_down_scale, all_menus.COLOR_UP);
		drop_down_join_host.SetTexInside(tex_down_arrow, 0.2f);
		// Placing the arrow 1.1 region widths from the right edge leaves a margin of one tenth of
		// the arrow's width.
		drop_down_join_host.SetTexInsideX(drop_down_join_host.width - tex_down_arrow.getRegionWidth()*1.1f);
		drop_down_join_host.SetDownScale(drop_down_join_host.down_scale);
		
		for(int i=0;i<texts.length;i++)
		{
			texts[i].SetForLangChange(texts[i].width*all_menus.text_max_width_per,texts[i].height*all_menus.text_max_height_per, texts[i].height, true);
			all_menus.text_fields_for_lang_change.add(texts[i]);
			all_menus.text_fields_for_lang_change.add(texts[i]);
		}
		
		// Splits the screen into two columns, labels on the left and inputs starting one spacing
		// to the right of the label column. For example, cam_ui.width 800 and spacing 10 give (800
		// - 20 - 10) / 2 = 385 per column.
		float spacing_texts_x = all_menus.spacing;
		float width_texts = (cam_ui.width - all_menus.spacing*2 - spacing_texts_x)/2;
		float font_scale = 0.5f;
		
		// ip/port/pwd labels
		label_ip_address = new Text(all_menus.game.gh.strings.svr_ip.loc, all_menus.spacing, Game.ad_rectangle.y - ((all_menus.height_btn_multi)+all_menus.spacing)*3+20, width_texts, all_menus.height_btn_multi, 16, font_scale, font);
		label_port = new Text(all_menus.game.gh.strings.svr_port.loc, all_menus.spacing, Game.ad_rectangle.y - ((all_menus.height_btn_multi)+all_menus.spacing)*4+20, width_texts, all_menus.height_btn_multi, 16, font_scale, font);
		label_pwd = new Text(all_menus.game.gh.strings.svr_pwd.loc, all_menus.spacing, Game.ad_rectangle.y - ((all_menus.height_btn_multi)+all_menus.spacing)*5+20, width_texts, all_menus.height_btn_multi, 16, font_scale, font);
		
		Text ui_with_text;
		ui_with_text = label_ip_address;
		ui_with_text.SetForLangChange(ui_with_text.width*all_menus.text_max_width_per,ui_with_text.height*all_menus.text_max_height_per,ui_with_text.height, false);
		all_menus.text_fields_for_lang_change.add(ui_with_text);
		ui_with_text = label_port;
		ui_with_text.SetForLangChange(ui_with_text.width*all_menus.text_max_width_per,ui_with_text.height*all_menus.text_max_height_per,ui_with_text.height, false);
		all_menus.text_fields_for_lang_change.add(ui_with_text);
		ui_with_text = label_pwd;
		ui_with_text.SetForLangChange(ui_with_text.width*all_menus.text_max_width_per,ui_with_text.height*all_menus.text_max_height_per,ui_with_text.height, false);
		all_menus.text_fields_for_lang_change.add(ui_with_text);

		// ip guess option
		label_ip_address_guess = new Text("Your IP Guess: not found yet", all_menus.spacing, Game.ad_rectangle.y - ((all_menus.height_btn_multi)+all_menus.spacing)*3+20, width_texts, all_menus.height_btn_multi, 16, font_scale, font);
		label_ip_address_guess.SetForLangChange(label_pwd.width*all_menus.text_max_width_per, label_pwd.height*all_menus.text_max_height_per, label_pwd.height, false);
		all_menus.text_fields_for_lang_change.add(label_ip_address_guess);
		// Runs on its own thread, so the label can still show the placeholder text when the menu
		// first appears.
		GuessIPAddress();
	
		// ip/port/pwd textfields
		input_ip_address = new TextInput(label_ip_address.x + width_texts + spacing_texts_x, Game.ad_rectangle.y - ((all_menus.height_btn_multi)+all_menus.spacing)*3, width_texts, all_menus.height_btn_multi, tex_lighting, font, 0.5f, atlas_game, stage);
		input_ip_address.color = new Color(0,0,0,1);
		input_ip_address.textfield.color = new Color(1,1,1,1);
		input_ip_address.max_chars = 32;
		// Prefilled from the saved ip, which Update writes back when play is pressed in Wi-Fi
		// mode.
		input_ip_address.SetText(all_menus.game.gh.SAVED_GAME_DATA.server_ip);
		input_ip_address.textfield.SetForLangChange(input_ip_address.width*all_menus.text_max_width_per,input_ip_address.height*all_menus.text_max_height_per,input_ip_address.height, true);
    	all_menus.text_fields_for_lang_change.add(input_ip_address.textfield);
        

		input_port = new TextInput(label_ip_address.x + width_texts + spacing_texts_x, Game.ad_rectangle.y - ((all_menus.height_btn_multi)+all_menus.spacing)*4, width_texts, all_menus.height_btn_multi, tex_lighting, font, 0.5f, atlas_game, stage);
		input_port.color = new Color(0,0,0,1);
		input_port.textfield.color = new Color(1,1,1,1);
		input_port.max_chars = 32;
		input_port.SetText(all_menus.game.gh.SAVED_GAME_DATA.server_port);
		// TCP and UDP both take the saved port before the user edits anything. A saved port
		// that does not parse as an int falls back to Game.port_def.
		try
		{
			NetworkKryo.UdpPort=NetworkKryo.TcpPort=Integer.valueOf(all_menus.game.gh.SAVED_GAME_DATA.server_port);
		}
		catch(NumberFormatException e)
		{
			NetworkKryo.UdpPort=NetworkKryo.TcpPort=Game.port_def;
		}
		input_port.textfield.SetForLangChange(input_port.width*all_menus.text_max_width_per,input_port.height*all_menus.text_max_height_per,input_port.height, true);
    	all_menus.text_fields_for_lang_change.add(input_port.textfield);
		
		input_pwd = new TextInput(label_ip_address.x + width_texts + spacing_texts_x, Game.ad_rectangle.y - ((all_menus.height_btn_multi)+all_menus.spacing)*5, width_texts, all_menus.height_btn_multi, tex_lighting, font, 0.5f, atlas_game, stage);
		input_pwd.color = new Color(0,0,0,1);
		input_pwd.textfield.color = new Color(1,1,1,1);
		input_pwd.max_chars = 32;
		// The password always starts empty and is never loaded from saved data; it is only copied
		// into Game.SERVER_PWD when play is pressed.
		input_pwd.SetText("");
		input_pwd.textfield.SetForLangChange(input_pwd.width*all_menus.text_max_width_per,input_pwd.height*all_menus.text_max_height_per,input_pwd.height, true);
    	all_menus.text_fields_for_lang_change.add(input_pwd.textfield);
    	
    	// status for wifi join
    	status = new Text("", all_menus.spacing, Game.ad_rectangle.y - ((all_menus.height_btn_multi)+all_menus.spacing)*6+20, width_texts, all_menus.height_btn_multi, 16, font_scale, font);
    	ui_with_text = status;
		ui_with_text.SetForLangChange(ui_with_text.width*all_menus.text_max_width_per,ui_with_text.height*all_menus.text_max_height_per,ui_with_text.height, false);
		all_menus.text_fields_for_lang_change.add(ui_with_text);
    	// Making these compartments of wifi_screen ties them to that screen. drop_down_join_host
    	// is also added to the Bluetooth and Wi-Fi P2P screens, so whichever of the three screens
    	// is visible carries it.
    	wifi_screen.addCompartment(status);
    	
    	wifi_screen.addCompartment(label_pwd);
    	wifi_screen.addCompartment(label_port);
    	wifi_screen.addCompartment(label_ip_address);
    	wifi_screen.addCompartment(label_ip_address_guess);
    	wifi_screen.addCompartment(input_pwd);
    	wifi_screen.addCompartment(input_port);
    	wifi_screen.addCompartment(input_ip_address);
    	wifi_screen.addCompartment(drop_down_join_host);
    	
    	// Both setups read tex_lighting, font and the all_menus sizes set above, so they must come
    	// after them.
    	SetupBluetoothJoinScreen(cam_ui);
    	SetupWifiP2PJoinScreen(cam_ui);
    	
    	stage.add(this);
    }
    
    /**
     * Builds the Bluetooth screen: the shared host/join drop-down, plus a nested join screen
     * holding the device list and a refresh button. It also clears
     * Game.BLUETOOTH_CONNECTED_TO_SERVER, so Update cannot start a game from a flag left by an
     * earlier session until the platform sets it again.
     */
    public void SetupBluetoothJoinScreen(CameraAdvanced cam_ui)
    {
    	bluetooth_screen = new UIElement(x, y, width, height);
    	bluetooth_screen.addCompartment(drop_down_join_host);
    	
    	bluetooth_screen_join = new UIElement(0, 0, width, height);
    	bluetooth_screen.addCompartment(bluetooth_screen_join);
    	
    	paired_devs = new ArrayList<String[]>();
    	discover_devs = new ArrayList<String[]>();
    	
    	Game.BLUETOOTH_CONNECTED_TO_SERVER = false;
    	
    	int scroll_bar_width = 10;
    	width_btn_multi = all_menus.size_btns_square_nine_patch*6.5f;
    	height_btn_multi = all_menus.size_btns_square_nine_patch*1.1f;
    	
    	// The list is centred, with x at half the screen width minus half a row. Its width adds
    	// the 10-unit scroll bar and 2 more units to the row width, and its height is fixed at
    	// 320. DONT_HANDLE_CLICKS is set, and Update reads each row's Clicked itself to reveal the
    	// play button.
    	scroll_list_BT_devices = new ScrollList(cam_ui.width*0.5f-width_btn_multi*0.5f, 0, scroll_bar_width + width_btn_multi+2, 320, null);
    	scroll_list_BT_devices.highlight_item = true;
    	scroll_list_BT_devices.highlight_color = new Color(1,0,0,1);
    	scroll_list_BT_devices.padding = 2;
    	scroll_list_BT_devices.DONT_HANDLE_CLICKS = true;
    	scroll_list_BT_devices.SetScrollBar(tex_lighting, scroll_bar_width, 100, new Color(0.2f,0.2f,0.2f,1));
    	bluetooth_screen_join.add(scroll_list_BT_devices);
    	
    	float btn_play_x = cam_ui.width-all_menus.spacing-all_menus.size_btns_square;
    	float refresh_width = all_menus.size_btns_square*3;
    	
    	// The refresh button is three squares wide and sits one spacing to the left of the play
    	// button, on the same bottom row.
    	btn_refresh_bluetooth = new ButtonNew(btn_play_x - all_menus.spacing - refresh_width,all_menus.spacing,refresh_width,all_menus.size_btns_square,all_menus.tex_btn_dark);
    	btn_refresh_bluetooth.textfield = new Text(all_menus.game.gh.strings.refresh.loc, 0, 0, btn_refresh_bluetooth.width, btn_refresh_bluetooth.height, 1, 0.5f, font);
		btn_refresh_bluetooth.SetAsButton(all_menus.COLOR_UP, all_menus.COLOR_DOWN, all_menus.btn_down_big_scale);
		btn_refresh_bluetooth.textfield.SetForLangChange(btn_refresh_bluetooth.width*all_menus.text_max_width_per,btn_refresh_bluetooth.height*all_menus.text_max_height_per,btn_refresh_bluetooth.height, true);
    	bluetooth_screen_join.add(btn_refresh_bluetooth);
    }
   
    /**
     * Builds the Wi-Fi P2P screen in the same shape as the Bluetooth one, minus a refresh button.
     * In join mode its list is refilled by the timer in Update instead.
     */
    public void SetupWifiP2PJoinScreen(CameraAdvanced cam_ui)
    {
    	wifip2p_screen = new UIElement(x, y, width, height);
    	wifip2p_screen.addCompartment(drop_down_join_host);
    	
    	wifip2p_screen_join = new UIElement(0, 0, width, height);
    	wifip2p_screen.addCompartment(wifip2p_screen_join);
    	
    	int scroll_bar_width = 10;
    	width_btn_multi = all_menus.size_btns_square_nine_patch*6.5f;
    	height_btn_multi = all_menus.size_btns_square_nine_patch*1.1f;
    	
    	scroll_list_WifiP2P_devices = new ScrollList(cam_ui.width*0.5f-width_btn_multi*0.5f, 0, scroll_bar_width + width_btn_multi+2, 320, null);
    	scroll_list_WifiP2P_devices.highlight_item = true;
    	scroll_list_WifiP2P_devices.highlight_color = new Color(1,0,0,1);
    	scroll_list_WifiP2P_devices.padding = 2;
    	scroll_list_WifiP2P_devices.DONT_HANDLE_CLICKS = true;
    	scroll_list_WifiP2P_devices.SetScrollBar(tex_lighting, scroll_bar_width, 100, new Color(0.2f,0.2f,0.2f,1));
    	wifip2p_screen_join.add(scroll_list_WifiP2P_devices);
    }
   
   /**
    * The scan runs on a new thread and writes into label_ip_address_guess from that thread. If no
    * address starting with 192 is found, the label shows the last address examined. The CANT'T
    * FIND text remains only if nothing is enumerated or a SocketException occurs.
    */
   public void GuessIPAddress() // looks for a local address starting with 192 and shows it as the ip guess
   {
	   final String ip_add = "CANT'T FIND";
	   new Thread()
	   {
		   public void run()
		   {
			   String ip_add = "CANT'T FIND";
			   Boolean ip_found = false;
			   
			    Enumeration<NetworkInterface> e = null;
				try
				{
					e = NetworkInterface.getNetworkInterfaces();
				
			    int count = 0;
			    while(e.hasMoreElements())
			    {
					NetworkInterface n = (NetworkInterface) e.nextElement();

				    Enumeration ee = n.getInetAddresses();
				    while (ee.hasMoreElements()) {
					        InetAddress i = (InetAddress) ee.nextElement();
					        ip_add =i.getHostAddress();
					        
					        if(!(ip_add.substring(0, 3).equals("192")))
					        {
					        	LOG.d("MenuMultiPlayer: trying to find ip address: " + count);
					        	count++;
					        	try {
									Thread.sleep(10);
								} catch (InterruptedException e1) {
									e1.printStackTrace();
								}
					        	continue;
					        }
					        
					        ip_found = true;
					        LOG.d("MenuMultiPlayer: found IP address beginning with 192!!: " + ip_add);
					        // break leaves only the inner loop; ip_found then stops the outer loop
					        // too, so ip_add keeps the matching address.
					        break;
				    }
				    if(ip_found) break;
			    }
				}
				catch (SocketException e1)
				{
					e1.printStackTrace();
				}
				LOG.d("MenuMultiPlayer: SetupIPAdress: guessing IP is: " + ip_add);
				label_ip_address_guess.text = "Your IP Guess: " + ip_add;
				// Built before the refit, so a crash report carries the language, text and size
				// limits that were in effect when SetForLangChange failed.
				String crash_string = "lang=" + all_menus.game.gh.SAVED_GAME_DATA.LANG_SELECTED + ", text: " + label_ip_address_guess.GetText() + ", height:" + label_pwd.height*all_menus.text_max_height_per + ",width:" + label_pwd.width*all_menus.text_max_width_per;
   			
			   // The label is refitted after its text changes so the new text is sized to the
			   // label_pwd-based limits. The three exception types caught are sent as crash
			   // reports instead of ending the thread.
			   try{
				   label_ip_address_guess.SetForLangChange(label_pwd.width*all_menus.text_max_width_per, label_pwd.height*all_menus.text_max_height_per, label_pwd.height, false);
			    }
	   			catch(ArrayIndexOutOfBoundsException err)
	   			{
		        	Game.ainterface.SendCrashReport(err, crash_string);
	   			}
	   			catch(IllegalArgumentException err)
	   			{
	   				Game.ainterface.SendCrashReport(err, crash_string);
	   			}
	   			catch(IndexOutOfBoundsException err)
	   			{
		        	Game.ainterface.SendCrashReport(err, crash_string);
	   			}	   			

		   }
	   }.start();

   }
   
   /**
    * Replacing elements drops every child attached before, so a repeated Init does not stack
    * duplicate buttons and screens. The method then chooses the type entries and the static
    * indices from the play type, the app store, desktop mode, ad hoc availability and
    * HIDE_ADHOC_AND_GPLAY. It attaches the sub-screens, restores the saved drop-down choices when
    * they are in range, and shows the matching screen.
    */
   public void Init(TextureAtlas atlas_game, CameraAdvanced cam_ui)
   {
	    elements = new ArrayList<UIElement>();
	    
	    this.add(btn_back);
	    this.add(btn_play);
	    
	    // Creative mode lists no server list, so Wi-Fi IP is entry 0 and Bluetooth, where offered,
	    // is entry 1. On iOS and desktop the list holds Wi-Fi IP alone, and BLUETOOTH becomes -1.
	    if(Game.GAME_PLAY_TYPE == Game.GAME_PLAY_CREATIVE)
	    {
	    	SERVER_LISTS = -1;
	    	WIFI_IP = -1;
	    	GOOGLE_SERVICES = -1;
	    	WIFI_IP = 0;
	    	
	    	ANDROID_P2P_ADHOC = -1;
	    	BLUETOOTH = 1;
	    	STATUS = 3;
	    	
	    	LOG.d("setting up multiplayer for creative!!!!");
	    	Text[] texts = null;
		    
	    	if(Game.APP_STORE == Game.IOS)
	    	{
		    	BLUETOOTH = -1;
	    		texts = drop_down_multi_type.CreateDropDown(new Localization.LocalizationText[] { all_menus.game.gh.strings.wifi_ip.loc}, .5f, font, true, false);			    	
	    	}
	    	else if(Game.DESKTOP_MODE)
	    	{
		    	BLUETOOTH = -1;
	    		texts = drop_down_multi_type.CreateDropDown(new Localization.LocalizationText[] { all_menus.game.gh.strings.wifi_ip.loc}, .5f, font, true, false);			    	
	    	}
	    	else
	    	{
		    	texts = drop_down_multi_type.CreateDropDown(new Localization.LocalizationText[] { all_menus.game.gh.strings.wifi_ip.loc, all_menus.game.gh.strings.bluetooth.loc}, .5f, font, true, false);
	    	}
		
			for(int i=0;i<texts.length;i++)
			{
				texts[i].SetForLangChange(texts[i].width*all_menus.text_max_width_per,texts[i].height*all_menus.text_max_height_per,texts[i].height, true);
				all_menus.text_fields_for_lang_change.add(texts[i]);
			}
	    	drop_down_multi_type.color = all_menus.COLOR_UP;
			drop_down_multi_type.color_down = all_menus.COLOR_DOWN;
			drop_down_multi_type.color_choices = all_menus.COLOR_DOWN;
	    		    	
	    	drop_down_multi_type.SetDropDownMouseDown(all_menus.btn_down_scale, all_menus.COLOR_UP);
	    	// tex_inside is cleared before the arrow is set up again on the rebuilt list; the type
	    	// list uses arrow scale 0.1, whereas the host/join list uses 0.2.
	    	drop_down_multi_type.tex_inside = null;
	    	drop_down_multi_type.SetTexInside(tex_down_arrow, 0.1f);
	    	drop_down_multi_type.SetTexInsideX(drop_down_multi_type.width - tex_down_arrow.getRegionWidth()*1.1f);
	    	drop_down_multi_type.SetDownScale(drop_down_multi_type.down_scale);

	    	// Both calls select index 0 here, because WIFI_IP is 0 in creative mode; any saved
	    	// choice is applied later.
	    	drop_down_multi_type.SelectElement(0);
	    	
	    	drop_down_multi_type.SelectElement(WIFI_IP);
	    }
	    else
	    {
		    // Outside creative mode, the server list is always entry 0 and Wi-Fi IP is entry 1;
		    // the later indices depend on whether the ad hoc interface exists.
		    SERVER_LISTS = 0;
		    WIFI_IP = 1;
		    if(Game.ANDROID_ADHOC_NOT_NULL)
		    {
		    	BLUETOOTH = WIFI_IP + 1;
		    	ANDROID_P2P_ADHOC = WIFI_IP + 2;
		    	GOOGLE_SERVICES = WIFI_IP + 3;
		    	STATUS = WIFI_IP + 4;
		    	
			    Text[] texts = null;
			    if(!HIDE_ADHOC_AND_GPLAY)
			    	texts = drop_down_multi_type.CreateDropDown(new Localization.LocalizationText[] { all_menus.game.gh.strings.server_lists.loc, all_menus.game.gh.strings.wifi_ip.loc, all_menus.game.gh.strings.adhoc.loc, all_menus.game.gh.strings.bluetooth.loc, all_menus.game.gh.strings.g_play_svrcs.loc }, .5f, font, true, false);
			    else
			    {
			    	// With the extra options hidden, desktop keeps two entries and other platforms
			    	// keep three, with Bluetooth third. STATUS is reset to WIFI_IP + 1 = 2.
			    	if(Game.DESKTOP_MODE)
			    	{
			    		texts = drop_down_multi_type.CreateDropDown(new Localization.LocalizationText[] { all_menus.game.gh.strings.server_lists.loc, all_menus.game.gh.strings.wifi_ip.loc }, .5f, font, true, false);			    	
			    		STATUS = WIFI_IP + 1;
			    	}
			    	else
			    	{
			    		texts = drop_down_multi_type.CreateDropDown(new Localization.LocalizationText[] { all_menus.game.gh.strings.server_lists.loc, all_menus.game.gh.strings.wifi_ip.loc, all_menus.game.gh.strings.bluetooth.loc }, .5f, font, true, false);			    	
			    		STATUS = WIFI_IP + 1;
			    	}
			    }
				
			
				for(int i=0;i<texts.length;i++)
				{
					texts[i].SetForLangChange(texts[i].width*all_menus.text_max_width_per,texts[i].height*all_menus.text_max_height_per,texts[i].height, true);
					all_menus.text_fields_for_lang_change.add(texts[i]);
				}
		    }
		    else
		    {
		    	// Without ad hoc, ANDROID_P2P_ADHOC is -1 and BLUETOOTH is 2, which matches the
		    	// third entry on lists that include Bluetooth. On iOS the list stops at two
		    	// entries, so index 2 is not offered.
		    	ANDROID_P2P_ADHOC = -1;
		    	BLUETOOTH = WIFI_IP + 1;
		    	GOOGLE_SERVICES = WIFI_IP + 2;
		    	STATUS = WIFI_IP + 3;
		    	
			    Text[] texts = null;
		    	if(Game.APP_STORE == Game.IOS)
		    	{
		    		texts = drop_down_multi_type.CreateDropDown(new Localization.LocalizationText[] { all_menus.game.gh.strings.server_lists.loc, all_menus.game.gh.strings.wifi_ip.loc}, .5f, font, true, false);
		    		STATUS = WIFI_IP + 1;
				}
		    	else if(!HIDE_ADHOC_AND_GPLAY)
			    	texts = drop_down_multi_type.CreateDropDown(new Localization.LocalizationText[] { all_menus.game.gh.strings.server_lists.loc, all_menus.game.gh.strings.wifi_ip.loc, all_menus.game.gh.strings.bluetooth.loc, all_menus.game.gh.strings.g_play_svrcs.loc }, .5f, font, true, false);
			    else
			    {
			    	if(Game.DESKTOP_MODE)
			    	{
			    		texts = drop_down_multi_type.CreateDropDown(new Localization.LocalizationText[] { all_menus.game.gh.strings.server_lists.loc, all_menus.game.gh.strings.wifi_ip.loc }, .5f, font, true, false);
			    		STATUS = WIFI_IP + 1;
			    	}
			    	else
			    	{
			    		texts = drop_down_multi_type.CreateDropDown(new Localization.LocalizationText[] { all_menus.game.gh.strings.server_lists.loc, all_menus.game.gh.strings.wifi_ip.loc, all_menus.game.gh.strings.bluetooth.loc }, .5f, font, true, false);			    	
			    		STATUS = WIFI_IP + 1;
			    	}
			    }
			
				for(int i=0;i<texts.length;i++)
				{
					texts[i].SetForLangChange(texts[i].width*all_menus.text_max_width_per,texts[i].height*all_menus.text_max_height_per,texts[i].height, true);
					all_menus.text_fields_for_lang_change.add(texts[i]);
				}
		    }
		    drop_down_multi_type.color = all_menus.COLOR_UP;
			drop_down_multi_type.color_down = all_menus.COLOR_DOWN;
			drop_down_multi_type.color_choices = all_menus.COLOR_DOWN;
		    		    	
		    drop_down_multi_type.SetDropDownMouseDown(all_menus.btn_down_scale, all_menus.COLOR_UP);
		    drop_down_multi_type.tex_inside = null;
		    drop_down_multi_type.SetTexInside(tex_down_arrow, 0.1f);
		    drop_down_multi_type.SetTexInsideX(drop_down_multi_type.width - tex_down_arrow.getRegionWidth()*1.1f);
		    drop_down_multi_type.SetDownScale(drop_down_multi_type.down_scale);
	
		    	drop_down_multi_type.SelectElement(0);
		    
		    // server_list is initialized and attached only in this branch. ShowCorrectScreen still
		    // sets its visible flag in every mode, which relies on CreateMenu having built it.
		    server_list.Init();
		    addCompartment(server_list);
		    
		    
		    drop_down_multi_type.SelectElement(SERVER_LISTS);
	    }
	    
	    // Runs once before the screens are attached and again after the saved choices are applied.
	    // Each call on a Bluetooth or Wi-Fi P2P index calls the platform start methods again.
	    ShowCorrectScreen();
	    
	    this.addCompartment(wifi_screen);
	    this.addCompartment(wifip2p_screen);
	    this.addCompartment(bluetooth_screen);
	    this.addCompartment(drop_down_multi_type);
	    
	    LOG.d("MenuMultiplayer: Init: drop down1 being loaded as: " + all_menus.game.gh.SAVED_GAME_DATA.multiplayer_dd1 + ", elements size: " + drop_down_multi_type.elements.size());

	    // A saved index is applied only when it lies in 0 to choices.length - 1. For example, with
	    // three choices, a saved 4 from a platform offering more entries is ignored and the
	    // default selection stays.
	    if(all_menus.game.gh.SAVED_GAME_DATA.multiplayer_dd1 > -1 && all_menus.game.gh.SAVED_GAME_DATA.multiplayer_dd1 < drop_down_multi_type.choices.length)
	    {
	    	 drop_down_multi_type.SelectElement(all_menus.game.gh.SAVED_GAME_DATA.multiplayer_dd1);
	    }
	    if(all_menus.game.gh.SAVED_GAME_DATA.multiplayer_dd2 > -1 && all_menus.game.gh.SAVED_GAME_DATA.multiplayer_dd2 < drop_down_join_host.choices.length)
	    {
	    	 drop_down_join_host.SelectElement(all_menus.game.gh.SAVED_GAME_DATA.multiplayer_dd2);
	    }
	    ShowCorrectScreen();

   }

   /**
    * Hides all four sub-screens, then shows the one for the selected type and sets Game.GAME_TYPE,
    * Game.IS_HOST and the play button's visibility to match. Update calls it on every drop-down
    * change and after a cancelled connection, so the Bluetooth and Wi-Fi P2P branches call into
    * Game.ainterface each time they are entered.
    */
   public void ShowCorrectScreen()
   {
	    server_list.visible = false;
	    wifi_screen.visible = false;
	    bluetooth_screen.visible = false;
	    wifip2p_screen.visible = false;
	  
       LOG.d("MenuMultiplayer: ShowCorrect screen: drop_down_multi_type.selected: " + drop_down_multi_type.selected);

        if(drop_down_multi_type.selected == SERVER_LISTS)
        {
        	server_list.visible = true;
	  	    Game.GAME_TYPE = 1;
	  	    // The server list screen receives btn_play from CreateMenu; this menu keeps the button
	  	    // hidden while that screen is up.
	  	    btn_play.visible = false;
        }
        else if(drop_down_multi_type.selected == WIFI_IP)
        {            
	  	    Game.GAME_TYPE = 1;
	    	wifi_screen.visible = true;
   	    	// Hosting shows the guessed local address in place of the server ip input; joining
   	    	// shows the input and hides the guess.
   	    	if(drop_down_join_host.selected == HOST)
  	    	{
  	    		Game.IS_HOST = true;
  	    		((TextInput)input_ip_address).visible = false;
   	    		((Text)label_ip_address).visible = false;
   	    		((Text)label_ip_address_guess).visible = true;
  	    	}
  	    	else
  	    	{
  	    		Game.IS_HOST = false;
    	    	((TextInput)input_ip_address).visible = true;
	    		((Text)label_ip_address).visible = true;
	    		((Text)label_ip_address_guess).visible = false;
  	    	}
  	    	
        	// While a join attempt runs, the Wi-Fi screen, play button and type drop-down are
        	// hidden, leaving back, which Update then treats as cancel.
        	if(status_connecting)
        	{
  		    	wifi_screen.visible = false;
  		    	btn_play.visible = false;
  		    	drop_down_multi_type.visible = false;
        	}
        	else
        	{
  		    	btn_play.visible = true;
  		    	drop_down_multi_type.visible = true;
        	}
        }
        else if(drop_down_multi_type.selected == BLUETOOTH) // bluetooth server
        {
  	    	// Game.game_client is replaced by the client StartBluetooth returns, built on this
  	    	// menu's kryo and kryo_lock. Hosting shows play at once. Joining calls BluetoothJoin
  	    	// and keeps play hidden until the list has rows and one is selected.
  	    	Game.GAME_TYPE = 4;
  	    	
  	    	LOG.d("ScreenMPTypeSel trying to start bluetooth!!!");
  	    	Game.ainterface.TrackPageView("MULTI_BLUETOOTH");
  	    	Game.game_client = Game.ainterface.StartBluetooth(networking_other.kryo,networking_other.kryo_lock);

  	    	((UIElement) bluetooth_screen).visible = true;
  	    	
  	    	if(drop_down_join_host.selected == 0)
  	    	{
  	    	((ButtonNew) btn_play).visible = true;
  	    	((ScrollList)scroll_list_BT_devices).visible = false;
  	    	}
  	    	else
  	    	{
  	    		Game.ainterface.BluetoothJoin();
  	    	((ScrollList)scroll_list_BT_devices).visible = true;
  	    	((ButtonNew) btn_play).visible = false;
  	    	
  	    	if(scroll_list_BT_devices.selected > -1 && scroll_list_BT_devices.elements.size() > 0)
  	    		((ButtonNew) btn_play).visible = true;
  	    	}
        	
        	// Refreshes the device list each time this screen is entered, in both host and join
        	// mode.
        	CheckForBluetoothDevices();
        } 
        else if(drop_down_multi_type.selected == ANDROID_P2P_ADHOC) // wifip2p server
        {
  	    	// Mirrors the Bluetooth branch. It takes its client from WifiP2PGetClient and enables
  	    	// Wi-Fi P2P, and join mode starts peer discovery, whose results the timer in Update
  	    	// collects.
  	    	Game.GAME_TYPE = 3;
  	    	
  	    	LOG.d("ScreenMPTypeSel trying to start bluetooth!!!");
  	    	Game.ainterface.TrackPageView("MULTI_WIFIP2P");
  	    	Game.game_client = Game.ainterface.WifiP2PGetClient();
  	    	
  	    	all_menus.game.ainterface.WifiP2PEnable();
  	    	
  	    	((UIElement) wifip2p_screen).visible = true;
  	    	
  	    	if(drop_down_join_host.selected == 0)
  	    	{
  	    	((ButtonNew) btn_play).visible = true;
  	    	((ScrollList)scroll_list_WifiP2P_devices).visible = false;
  	    	}
  	    	else
  	    	{
  	    		Game.ainterface.WifiP2PDiscoverPeers();
  	    	((ScrollList)scroll_list_WifiP2P_devices).visible = true;
  	    	((ButtonNew) btn_play).visible = false;
  	    	
  	    	if(scroll_list_WifiP2P_devices.selected > -1 && scroll_list_WifiP2P_devices.elements.size() > 0)
  	    		((ButtonNew) btn_play).visible = true;
  	    	}
        } 
   } 
	    
    @Override
	public void Render(SpriteBatch batcher, float deltaTime, float x_parent, float y_parent, CameraAdvanced cam)
	{
    	// Only forwards to Menu.Render; all drawing comes from the children that Init attached.
    	super.Render(batcher, deltaTime, x_parent, y_parent, cam);
	}
    
    /**
     * Per frame, it updates the children and re-runs ShowCorrectScreen when either drop-down
     * changes. It then handles back, runs the branch for the selected type, and finally polls the
     * connection while status_connecting is true. Nothing happens while the menu is hidden.
     */
    @Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam,float deltaTime, float x_parent, float y_parent)
	{
    	if(!visible) return;

    	super.Update(keyboard, cam, deltaTime, x_parent, y_parent);

    	if(drop_down_multi_type.Changed() || drop_down_join_host.Changed())
    	{
    		LOG.d("showing correct screen!");
    		ShowCorrectScreen();
    	}

		// Back first closes an open text input, checking the ip, port and password inputs in that
		// order. Only when none is open does it leave for character select, or, during a join
		// attempt, disconnect the client and stay on this menu.
		if(btn_back.Clicked() || Game.BackPressed())
        {
            if(input_ip_address.input_generalized.Visible())
            {
            	input_ip_address.input_generalized.BackHit();
            }
            else if(input_port.input_generalized.Visible())
            {
            	input_port.input_generalized.BackHit();
            }
            else if(input_pwd.input_generalized.Visible())
            {
            	input_pwd.input_generalized.BackHit();
            }
            else
            {
                // The server list's master connection is dropped whether the menu is left or an
                // attempt is cancelled.
                server_list.DisconnectFromMaster();

		    	if(!status_connecting)
		    	{
		    		LOG.d("changing screen to character select!!");
		    		screen_changer.ChangeScreen(AllMenus.S_CHAR_SEL);
		    	}
		    	else		    		
		    	{
		    		status_connecting = false;
		    		Game.game_client.Disconnect();
		    		ShowCorrectScreen();
		    	}
            }
        }
	    
		if(drop_down_multi_type.selected == WIFI_IP) // wifi_join_ip
		{
			// Enter in the port box checks the value with Constants.PortValid and writes the same
			// port to TCP and UDP. A non-number or rejected port shows an alert and falls back to
			// Game.port_def. The box is then rewritten with the port in force; typing abc, for
			// example, leaves it showing the default port.
			if(input_port.EnterHit())
			{
				try
				{
					int port = Integer.valueOf(input_port.text_no_underdash);
					if(Constants.PortValid(port))
					{
						NetworkKryo.TcpPort =  NetworkKryo.UdpPort = port;
					}
					else
					{
    					Game.ainterface.ShowAlert("Warning: ports have to be numbers between 0 to 65535, using default port: " + Game.port_def, "ok");
  	    				NetworkKryo.TcpPort = NetworkKryo.UdpPort = Game.port_def;
					}
				}
  	    		catch(NumberFormatException e)
    	    		{
		    			Game.ainterface.ShowAlert("Warning: ports have to be numbers between 0 to 65535, using default port: " + Game.port_def, "ok");
  	    				NetworkKryo.TcpPort = NetworkKryo.UdpPort = Game.port_def;
    	    		}
				 input_port.SetText(""+NetworkKryo.TcpPort);
			    		
			}
			// Saves the ip, the port text and both drop-down choices into SAVED_GAME_DATA before
			// hosting or joining, so Init can restore them. In this class the data is only written
			// out by SaveSavedGameData, when a join reaches state 3.
			if(btn_play.Clicked())
			{
	        	server_list.DisconnectFromMaster();

	        	all_menus.game.gh.SAVED_GAME_DATA.server_ip = input_ip_address.text_no_underdash;
	        	all_menus.game.gh.SAVED_GAME_DATA.server_port = input_port.text_no_underdash;
	        	all_menus.game.gh.SAVED_GAME_DATA.multiplayer_dd1 = drop_down_multi_type.selected;
	        	all_menus.game.gh.SAVED_GAME_DATA.multiplayer_dd2 = drop_down_join_host.selected;
	        	LOG.d("MenuMultiPlayer: saving out multiplayer_dd2 as option selected :" + drop_down_join_host.selected);
	        	
	        	if(drop_down_join_host.selected == HOST)
	        	{
	        		// Hosting sets the password, re-parses the port with the same fallback as
	        		// Enter, and moves to world selection; no connection is made from this menu.
	        		Game.SERVER_PWD = input_pwd.text_no_underdash;
	    		    		    		
	    		    	try
	    		    	{
	    		    		int port = Integer.valueOf(input_port.text_no_underdash);
	    		    		if(Constants.PortValid(port))
	    		    		{
	    		    			NetworkKryo.TcpPort =  NetworkKryo.UdpPort = port;
	    		    		}
		    		    	else
		    		    	{
		    		    		Game.ainterface.ShowAlert("Warning: ports have to be numbers between 0 to 65535, using default port: " + Game.port_def, "ok");
		      	    				NetworkKryo.TcpPort = NetworkKryo.UdpPort = Game.port_def;
		    		    	}
	    		    	}
	      	    		catch(NumberFormatException e)
	        	    		{
			    			Game.ainterface.ShowAlert("Warning: ports have to be numbers between 0 to 65535, using default port: " + Game.port_def, "ok");
	      	    				NetworkKryo.TcpPort = NetworkKryo.UdpPort = Game.port_def;
	        	    		}
	    		    	input_port.SetText(""+NetworkKryo.TcpPort);
	    		    		

							screen_changer.ChangeScreen(AllMenus.S_WORLD_SEL);
						}
	        	else
	        	{
        			// Joining disconnects any existing client, then builds a ClientMultiplayerKryo
        			// on the shared kryo and lock, stores it in Game.game_client and connects to
        			// the saved ip. Unlike hosting, this branch does not re-parse the port box, so
        			// NetworkKryo.TcpPort keeps the value last set by Enter, hosting or
        			// CreateMenu.
        			if(Game.game_client != null)
        				Game.game_client.Disconnect();
        			
		    		status_connecting = true;
		    		status.text = all_menus.game.gh.strings.connecting_to.loc.GetText() + " " + all_menus.game.gh.SAVED_GAME_DATA.server_ip;
	    	  		ClientMultiplayerKryo client = new ClientMultiplayerKryo(networking_other.kryo,networking_other.kryo_lock);
	    	  		Game.game_client = client;
	    		    	
	    		    	Game.SERVER_PWD = input_pwd.text_no_underdash;
	    		    	
			    		LOG.d("MenuMultiPlayer: going to be connecting to server: " + all_menus.game.gh.SAVED_GAME_DATA.server_ip + ":" + NetworkKryo.TcpPort);

	          		client.Connect(all_menus.game.gh.SAVED_GAME_DATA.server_ip, Game.SERVER_PWD);	   		    			 
	          		// The new client's reconnect_count is zeroed after Connect; UpdateConnecting
	          		// compares it with this menu's own reconnect_count to decide on retries.
	          		client.reconnect_count = 0;
		    		
	        	}
			}
		}
		 else if(drop_down_multi_type.selected == BLUETOOTH) // bluetooth server
	        {
		        // Refresh is acted on only in join mode (1), where the refresh button's screen
		        // applies.
		        if(drop_down_join_host.selected == 1 && btn_refresh_bluetooth.Clicked())
		        {
		        	LOG.d("MenuMultiPlayer: checking for bluetooth devices");
  					CheckForBluetoothDevices();
		        }
	        	
				 if(btn_play.Clicked())
			     {
			    	LOG.d("Bluetooth: BTN PLAY CLICKED!!!");
	            	
			    	if(drop_down_join_host.selected == 0) // host a bluetooth server
			    	{
			    		Game.SERVER_PWD = input_pwd.text_no_underdash;
			    		screen_changer.ChangeScreen(AllMenus.S_WORLD_SEL);
			    	}
  	    	    else
  	    	    {
  	    	    	// The scroll list row index also indexes paired_and_discovered_devices,
  	    	    	// because CheckForBluetoothDevices fills both in the same order. Field 0 is
  	    	    	// the name for the log, and field 1 is the address passed to
  	    	    	// BTInitiateConnJoin.
  	    	    	if(scroll_list_BT_devices.elements.size() > 0 && scroll_list_BT_devices.selected > -1)
  	    	    	{
		         		String name = paired_and_discovered_devices.get(scroll_list_BT_devices.selected)[0];
		    			String mac_address = paired_and_discovered_devices.get(scroll_list_BT_devices.selected)[1];
		    			
		    			LOG.d("MenuMultiPlayer: trying to connectr to server with mac address: " + mac_address + ", name: " + name);
		    			
		    			Game.ainterface.BTInitiateConnJoin(mac_address);

  	    	    	}
  	    	    }
	     		}
				
				for(int i=0;i<scroll_list_BT_devices.elements.size();i++) // let play button be pressable if there is a selection
				{
					if(scroll_list_BT_devices.elements.get(i).Clicked())
			    		((ButtonNew) btn_play).visible = true;
				}
				
				// The game starts from here once the platform sets
				// Game.BLUETOOTH_CONNECTED_TO_SERVER while play is visible. In host mode play is
				// visible already, so the flag alone is enough.
				if(Game.BLUETOOTH_CONNECTED_TO_SERVER && ((ButtonNew) btn_play).visible == true)
				{
					all_menus.SetGameStart(false);
				}
	        }
		 
		 	 else if(drop_down_multi_type.selected == ANDROID_P2P_ADHOC) // wifip2p
		        {
				 // Only join mode polls for peers, at most once per check_delay seconds of
				 // accumulated deltaTime.
				 if(drop_down_join_host.selected == 1)
				 {
						check_timer += deltaTime;
						if(check_timer > check_delay)
						{
							LOG.d("checking for wifip2p devices");
							check_timer = 0;
				        	CheckForWifiP2PDevices();
						}
				 }
			        	
					 if(btn_play.Clicked())
				     {
				    	LOG.d("ANDROID_P2P_ADHOC: BTN PLAY CLICKED!!!");
		            	
				    	if(drop_down_join_host.selected == 0) // host a wifip2p server
				    	{
				    		Game.SERVER_PWD = input_pwd.text_no_underdash;
				    		
				    		screen_changer.ChangeScreen(AllMenus.S_WORLD_SEL);
				    		
				    	}
	  	    	    else
	  	    	    {
	  	    	    	// The row index is used directly on peers_list.peers_info, which matches
	  	    	    	// because CheckForWifiP2PDevices builds one row per peer in list order.
	  	    	    	// The address_string is what WifiP2PConnectToDevice receives.
	  	    	    	if(scroll_list_WifiP2P_devices.elements.size() > 0 && scroll_list_WifiP2P_devices.selected > -1)
	  	    	    	{
			         		String name = peers_list.peers_info.get(scroll_list_WifiP2P_devices.selected).name;
			    			String mac_address = peers_list.peers_info.get(scroll_list_WifiP2P_devices.selected).address_string;
			    			
			    			LOG.d("ScreenWifiP2Pselect: trying to connectr to server with mac address: " + mac_address + ", name: " + name);
			    
			    			Game.ainterface.WifiP2PConnectToDevice(mac_address);

	  	    	    	}
	  	    	    }
		     		}
					
					for(int i=0;i<scroll_list_WifiP2P_devices.elements.size();i++) // let play button be pressable if there is a selection
					{
						if(scroll_list_WifiP2P_devices.elements.get(i).Clicked())
				    		((ButtonNew) btn_play).visible = true;
					}
					
					// As with Bluetooth, a connection flag set by the platform starts the game
					// once play is visible.
					if(Game.ANDROID_ADHOC_CONNECTED_TO_SERVER && ((ButtonNew) btn_play).visible == true)
					{
			        	LOG.d("MenuMultiplayer: Connected to android adhoc server, and ready to start game!");
						all_menus.SetGameStart(false);
					}
		        }
		 
		 // Runs after the type branch on every frame of an active join attempt, whichever type is
		 // selected.
		 if(status_connecting)
		 {
			 UpdateConnecting();
		 }

	}
		 
	 /**
	  * Asks the platform for paired and discoverable devices, drops each discovered entry whose
	  * address is already paired or whose name is null, and compares addresses with the lists last
	  * shown. Only when a new address appears does it replace both lists and rebuild the rows,
	  * paired devices first. For example, paired A with discovered A and B gives rows A then B;
	  * calling again with the same devices leaves the rows and their selection untouched.
	  */
	 public void CheckForBluetoothDevices()
	  {
		 	ArrayList<String[]> paired_devs_new = Game.ainterface.BTGetPairedDevices();
		 	ArrayList<String[]> discover_devs_new = Game.ainterface.BTGetDiscoverableDevices();
		 	
	 		for(int i=0;i<paired_devs_new.size();i++)
	 		{
	 		 	for(int j=discover_devs_new.size()-1;j>-1;j--) // remove from discovered list if already paired or unnamed
	 		 	{
	 		 		LOG.d("MenuMultiPlayer: CheckForBluetoothDevices: discovered devices new: " + discover_devs_new.get(j)[0]);
	 		 		// The backward index keeps remove(j) from shifting entries that have not yet
	 		 		// been visited.
	 		 		if(discover_devs_new.get(j)[1].equals(paired_devs_new.get(i)[1]) || discover_devs_new.get(j)[0] == null)
	 		 		{
	 		 			LOG.d("MenuMultiPlayer: CheckForBluetoothDevices:removing new discovered device since duplicate: " + discover_devs_new.get(j)[1] + "==" + paired_devs_new.get(i)[1]);
	 		 			discover_devs_new.remove(j);
	 		 		}
	 		 	}
	 		}
	 		
	 		LOG.d("MenuMultiPlayer: discover_devs_new.size: " + discover_devs_new.size() + ", old size: " + discover_devs.size());
	 		
	 		// check if lists of devices have changed
	 		Boolean changed = false;
	 		
	 		// The change test checks additions only: each new address is looked up among the old
	 		// ones, so a device that has merely vanished leaves changed false.
	 		for(int j=0;j<paired_devs_new.size();j++)
	 		{
	 			boolean found = false;
	 			for(int i=0;i<paired_devs.size();i++)
	 			{
	 				if(paired_devs.get(i)[1].equals(paired_devs_new.get(j)[1]))
	 				{
	 					found = true;
	 					break;
	 				}
	 			}
	 			if(!found)
	 				changed = true;
	 		}		
	 		for(int j=0;j<discover_devs_new.size();j++)
	 		{
	 			boolean found = false;
	 			for(int i=0;i<discover_devs.size();i++)
	 			{
	 				if(discover_devs.get(i)[1].equals(discover_devs_new.get(j)[1]))
	 				{
	 					LOG.d("MenuMultiPlayer: found device already in the discovered list!: " + discover_devs.get(i)[1] + ", " + discover_devs.get(i)[0] + " new : " + discover_devs_new.get(j)[1] + ", " + discover_devs_new.get(j)[0]); 
	 					found = true;
	 					break;
	 				}
	 			}
	 			if(!found)
	 			{
	 				LOG.d("MenuMultiPlayer: didn't find  device in the discovered list!: " + discover_devs_new.get(j)[1] + ", " + discover_devs_new.get(j)[0]); 
	 				changed = true;
	 			}
	 		}
	 		
	 		if(changed)
	 		{	
	 			LOG.d("MenuMultiPlayer: list found to be changed");
	 			discover_devs.clear();
	 			for(int i=0;i<discover_devs_new.size();i++)
	 				discover_devs.add(discover_devs_new.get(i));
	 			paired_devs.clear();
	 			for(int i=0;i<paired_devs_new.size();i++)
	 				paired_devs.add(paired_devs_new.get(i));
	 			
	 			// A new list is built rather than the old one cleared; its indices match the row
	 			// order created below.
	 			paired_and_discovered_devices = new ArrayList<String[]>();
	 	 		
	 	 		for(int i=0;i<paired_devs.size();i++)
	 	 		{
	 	 			paired_and_discovered_devices.add(paired_devs.get(i));
	 	 		}
	 	 		for(int i=0;i<discover_devs.size();i++)
	 	 		{
	 	 			paired_and_discovered_devices.add(discover_devs.get(i));
	 	 		}
	 			
	 			LOG.d("MenuMultiPlayer: Bluetooth devices changed, updated list of devices: " + paired_and_discovered_devices.size());
	 			scroll_list_BT_devices.Reset();
	 			for(int i=0;i<paired_and_discovered_devices.size();i++)
	 			{
	 				LOG.d("MenuMultiPlayer: Bluetooth device: " + i + ": " + paired_and_discovered_devices.get(i)[1]);
	 		    	ButtonNew btn = new ButtonNew(0, 0, width_btn_multi, height_btn_multi, tex_lighting);
	 		    	btn.color = new Color(0,0,0,1);
	 		    	String txt = "";
	 		    	
	 		    	// Rows below paired_devs.size() are paired devices and get the play suffix;
	 		    	// the remaining rows are discovered devices and get the connect suffix.
	 		    	if(i<paired_devs.size())
	 		    	{
		 	    		txt = "(click to play with)";
	 		    	}
	 		    	else
	 		    	{
	 		    		txt = "(click to connect to)";
	 		    	}
	 		    	
	 		    	
	 		    	btn.textfield = new Text(paired_and_discovered_devices.get(i)[0] + txt, 0, all_menus.font_offset, btn.width, btn.height, 1, 0.5f, all_menus.game.gh.localization.font);
	 		    	btn.SetDownScale(all_menus.btn_down_big_scale);
	 		    	scroll_list_BT_devices.AddItem(btn);
	 		    	btn.textfield.SetForLangChange(btn.width*all_menus.text_max_width_per,btn.height*all_menus.text_max_height_per,btn.height, true);
	 			}
	 		}
	 		
	 			 		
	 		LOG.d("MenuMultiPlayer: scroll list size: " + scroll_list_BT_devices.items.size());
	  }
	 
	 
	 /**
	  * Accepts the platform peer list only when it is non-null and flagged peers_changed. It then
	  * clears the flag, hands the list back through WifiP2PSetPeerList and rebuilds one row per
	  * peer name. Otherwise peers_list and the rows stay as they were, so a selected row index
	  * keeps matching peers_info.
	  */
	 public void CheckForWifiP2PDevices()
	  {
		 	PeersList peers_list_new = Game.ainterface.WifiP2PGetPeerList();
		 	
		 	if(peers_list_new == null || !peers_list_new.peers_changed) return;
		 	else
		 	{
		 		peers_list = peers_list_new;
		 		// If the platform returns this same object on the next poll, the cleared flag
		 		// makes that poll return early until the platform sets it again.
		 		peers_list.peers_changed = false;
		 		all_menus.game.ainterface.WifiP2PSetPeerList(peers_list);
		 		LOG.d("MenuMultiPlayer: wifip2p peers changed size: " + peers_list.peers_info.size());
		 		
		 		scroll_list_WifiP2P_devices.Reset();
		 		for(int i=0;i<peers_list.peers_info.size();i++)
		 		{
		 			LOG.d("WifiP2P device: " + i + ": " + peers_list.peers_info.get(i).name);
	 		    	ButtonNew btn = new ButtonNew(0, 0, width_btn_multi, height_btn_multi, tex_lighting);
	 		    	btn.color = new Color(0,0,0,1);
	 		    	btn.textfield = new Text(peers_list.peers_info.get(i).name, 0, all_menus.font_offset, btn.width, btn.height, 1, 0.5f, all_menus.game.gh.localization.font);
	 		    	btn.SetDownScale(all_menus.btn_down_big_scale);
	 		    	scroll_list_WifiP2P_devices.AddItem(btn);
	 		    	btn.textfield.SetForLangChange(btn.width*all_menus.text_max_width_per,btn.height*all_menus.text_max_height_per,btn.height, true);
		 		}
		 	}
	  }
	 
	 /**
	  * Reads Game.game_client.state on each call. State 1 retries when the client's
	  * reconnect_count moves and drains incoming messages, state 2 only logs, and state 3 saves
	  * data, ends the attempt and starts the game. State 4 maps disconnect_reason to a status
	  * message: reason 4 reconnects with Game.SERVER_PWD and keeps the attempt running, reasons 1,
	  * 2, 3, 5, 6 and 7 show a message and end it, and any other reason leaves status_connecting
	  * true.
	  */
	 public void UpdateConnecting()
	 {
        LOG.d("MenuMultiPlayer: update connecting!!!!! Game.game_client.state: " + Game.game_client.state);

        if (Game.game_client.state == 1)
        {
        	// For example, when the client's count goes from 0 to 1, one Connect is issued and the
        	// status shows (x1); no further Connect happens until the count changes again.
        	if(Game.game_client.state == 1 && reconnect_count != Game.game_client.reconnect_count)
        	{
        		reconnect_count = Game.game_client.reconnect_count;
        		// The retry uses the password stored on the client, while the reason 4 path below
        		// uses Game.SERVER_PWD.
        		Game.game_client.Connect(all_menus.game.gh.SAVED_GAME_DATA.server_ip, Game.game_client.password);
        		LOG.d("COULDN't CONNECT, trying again!");
        		status.text = all_menus.game.gh.strings.connecting_to.loc.GetText() + " " + all_menus.game.gh.SAVED_GAME_DATA.server_ip + " (x" + Game.game_client.reconnect_count + ")";
        	}
        	
        	CheckForMessages(); // won't check for messages otherwise, so call
        }

        else if(Game.game_client.state == 2)		         
        {
        	LOG.d("MenuMultiPlayer: Connected: should be loggin in");
    	}
         else if(Game.game_client.state == 3)		         
         {
        	 LOG.d("MenuMultiPlayer: CORRECT PASSWORD FOUND: GOING INTO GAME!");
        	 all_menus.game.gh.SAVED_GAME_DATA.SaveSavedGameData();
              
        	 status_connecting = false;
        	 // Clearing status_connecting first stops Update from calling this again once the game
        	 // start is requested.
        	 all_menus.SetGameStart(false);
         }
    	else if(Game.game_client.state == 4)		         
        {
     	   LOG.d("MenuMultiPlayer: update connecting!!!!! Disconnected from server because:" + Game.game_client.disconnect_reason);
     	   if(Game.game_client.disconnect_reason == 4)
     	   {
         		Game.game_client.Connect(all_menus.game.gh.SAVED_GAME_DATA.server_ip, Game.SERVER_PWD);
     	   }
     	   else if(Game.game_client.disconnect_reason == 5)
     	   {
     		   status.text = all_menus.game.gh.strings.svr_unavail.loc.GetText();
     		   status_connecting = false;
     	   }
     	   else if(Game.game_client.disconnect_reason == 3)
     	   {
     		   status.text = all_menus.game.gh.strings.svr_full.loc.GetText();
     		   status_connecting = false;
     	   }
     	   else if(Game.game_client.disconnect_reason == 1)
     	   {
     		   status.text = all_menus.game.gh.strings.wrong_pwd.loc.GetText();
     		   status_connecting = false;
     	   }              	   
     	   else if(Game.game_client.disconnect_reason == 2)
     	   {
     		   // The localization objects for the two labels are concatenated directly, followed
     		   // by Game.VERSION_MINOR and ClientMultiplayerBase.SERVER_VERSION, so the message
     		   // shows this game's minor version and the server's version on two lines.
     		   status.text = all_menus.game.gh.strings.svr_is_running.loc + " " + Game.VERSION_MINOR + "\n" + all_menus.game.gh.strings.svr_vers.loc + ": " + ClientMultiplayerBase.SERVER_VERSION;
     		   status_connecting = false;
     	   }    
     	   else if(Game.game_client.disconnect_reason == 3)
     	   {
     		   status.text = all_menus.game.gh.strings.svr_full.loc.GetText();
     		   status_connecting = false;
     	   }
     	   else if(Game.game_client.disconnect_reason == 6)
     	   {
     		   status.text = all_menus.game.gh.strings.svr_creative.loc.GetText();
     		   status_connecting = false;
     	   }   
     	   else if(Game.game_client.disconnect_reason == 7)
     	   {
     		   status.text = all_menus.game.gh.strings.svr_not_creat.loc.GetText();
     		   status_connecting = false;
     	   }   
        }
	 }
	 
	  /**
	   * Drains client_message_queue_in by polling until it returns null, logging each message's
	   * class and discarding it. UpdateConnecting calls it only while the client is in state 1.
	   */
	  void CheckForMessages()
	  {
			NetworkingOther.Message message = null;
			while ((message = Game.game_client.client_message_queue_in.poll()) != null)
			{
				LOG.d("MenuMultiPlayer: got a message of type: " + message.object.getClass());
				LOG.d("MenuMultiPlayer: got a message type we aren't handling of type: " + message.object.getClass());
			}
	  }
}
