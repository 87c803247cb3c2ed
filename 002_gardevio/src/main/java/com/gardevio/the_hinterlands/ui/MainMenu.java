/*
 * Runs the game's front-end menus as one libGDX screen that builds each menu page and switches
 * between them with an integer state. The constructor loads the font and atlases, reads a local
 * network address, builds the pages, the color picker and a preview character, then starts on the
 * main page. Each frame, update converts the touch into camera coordinates, handles the ad banner
 * and the debug keys, and forwards touch-down or touch-up to the page matching state. present
 * clears the screen and draws the background, that page, the inherited pass, later overlays and
 * the ad, in that order. Pages call back in through public fields, FadeOutIn and CreateCharacter,
 * and FadeOutIn runs the target page's Init for most states before the fade.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.networking.NetworkKryo;
import com.gardevio.basics.ui.Screen;
import com.gardevio.the_hinterlands.clients.ClientBase;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.PlayerSpineRenderer;
import com.gardevio.the_hinterlands.entities.Sprite;
import com.gardevio.the_hinterlands.helpers.WorldStatus;
import com.gardevio.the_hinterlands.ui.menus.ScreenBTSelHost;
import com.gardevio.the_hinterlands.ui.menus.ScreenCharCreate;
import com.gardevio.the_hinterlands.ui.menus.ScreenCharCreateFinal;
import com.gardevio.the_hinterlands.ui.menus.ScreenCharCreateHair;
import com.gardevio.the_hinterlands.ui.menus.ScreenCharDelete;
import com.gardevio.the_hinterlands.ui.menus.ScreenCharSel;
import com.gardevio.the_hinterlands.ui.menus.ScreenExit;
import com.gardevio.the_hinterlands.ui.menus.ScreenMPGPlay;
import com.gardevio.the_hinterlands.ui.menus.ScreenMPGPlaySelHost;
import com.gardevio.the_hinterlands.ui.menus.ScreenMPJoinOrHost;
import com.gardevio.the_hinterlands.ui.menus.ScreenMPServerList;
import com.gardevio.the_hinterlands.ui.menus.ScreenMPServerPWD;
import com.gardevio.the_hinterlands.ui.menus.ScreenMPServerPort;
import com.gardevio.the_hinterlands.ui.menus.ScreenMPServerSelect;
import com.gardevio.the_hinterlands.ui.menus.ScreenMPStatus;
import com.gardevio.the_hinterlands.ui.menus.ScreenMPTypeSel;
import com.gardevio.the_hinterlands.ui.menus.ScreenMPorSP;
import com.gardevio.the_hinterlands.ui.menus.ScreenMainMenu;
import com.gardevio.the_hinterlands.ui.menus.ScreenSettings;
import com.gardevio.the_hinterlands.ui.menus.ScreenWorldCreate;
import com.gardevio.the_hinterlands.ui.menus.ScreenWorldCreateFinal;
import com.gardevio.the_hinterlands.ui.menus.ScreenWorldDelete;
import com.gardevio.the_hinterlands.ui.menus.ScreenWorldSelect;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.gardevio.basics.ui.FontRef;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Extends Screen, which supplies the members used here without a declaration: camera, camera_ad,
 * batcher, shape_renderer, touchPoint, state, atlases_loaded, game_matrix and the fade methods.
 */
public class MainMenu extends Screen
{
	/**
	 * Background sprites: SetupMainMenu adds the full-screen image, and present draws this list
	 * unless hide_bg is set.
	 */
	ArrayList<Sprite> non_trans;
	ArrayList<Sprite> trans;
	ArrayList<Sprite> trans_ui;

	/**
	 * Positions in atlases_loaded set by TextureSetup: TRANS_UI becomes 0 and NON_TRANS becomes 1.
	 */
	public int NON_TRANS;
	public int TRANS;
	public int TRANS_UI;
	
	public int MOGA = -1;
	/**
	 * Set by TextureSetup to 2, the game atlas slot used by the spine renderer and by the tile
	 * texture load.
	 */
	public int GAME_CHAR;
	
	/**
	 * True until the first frame of a press has been dispatched, so pages and the ad banner can
	 * tell a new press from a held one; update sets it back to true on any frame with no touch.
	 */
	Boolean first_frame_down = true;
	
	public Boolean debugging = true;
	public Boolean F_down = false;
	
	public ArrayList<ButtonText> btns_hair_txt;
	
	/**
	 * Loose Text items that present and DrawText draw after the current page.
	 */
	ArrayList<Text> texts;
	
	/**
	 * Static, so it is shared across MainMenu instances; TextureSetup copies the localized font
	 * into it.
	 */
	public static FontRef font;

	//INDEXES (ENUM'S) FOR MENU STATE
	public int 
		
		SCRN_MAINMENU = 0,

		SCRN_CHAR_SELECT = 1,
		SCRN_CHAR_CREATE = 2,

		SCRN_HAIR = 3,
		SCRN_EYES = 4,
		SCRN_SKIN = 5,
		SCRN_CLOTHES = 6,
		
		SCRN_CREATE = 7,
		SCRN_COLOR_PICKER = 8,

		SCRN_DELETE_CHAR = 9,

		SCRN_WORLD_SEL = 10,
		SCRN_WORLD_CREATE = 11,
		SCRN_WORLD_DELETE = 12,

		SCRN_WORLD_NAME = 13,
		SCRN_WORLD_STATUS = 14,

		SCRN_MP_HOST_OR_JOIN = 15,
		SCRN_MP_SERVER_SEL = 16,
		 SCRN_MP_SERVER_PWD = 17,
		 SCRN_MP_SERVER_PORT = 18,
		 SCRN_MP_STATUS = 19,
		
		 SCRN_SETTINGS = 20,
		 SCRN_EXIT = 21,
		 
		 SCRN_MP_TYPE_SEL = 22,
		 
		 SCRN_MP_GPlay = 23,
		 SCRN_MP_GPlay_SEL_HOST = 24,
		 SCRN_MP_OR_SP = 25,
		 
		 SCRN_BT_SEL_HOST = 26,
		 
		 SCRN_MP_SERVER_LIST = 27;
		 
	public int COLOR_SELECT;
	public int BTN_COLOR_BACK;
	
	/**
	 * Built in TextureSetup from the banner_ad region and sized to Game.ad_rectangle; present
	 * draws it last when Game.show_ads is set, and update checks clicks through Game.ad_rectangle.
	 */
	Sprite ad_banner;

	/**
	 * Character being edited on the creation pages; ResetMyChar replaces it with defaults and
	 * CreateCharacter saves it.
	 */
	public PlayerNew my_char;
	PlayerSpineRenderer player_spine_renderer;
	
	/**
	 * One object per menu page, built in SetupMainMenu; update and present pick one by comparing
	 * state, and FadeOutIn calls Init on most of them before switching.
	 */
	ScreenMainMenu screen_mm;
	public ScreenCharSel screen_cs;
	public ScreenCharCreate screen_cc;
	public ScreenCharCreateHair screen_hair;
	public ScreenCharDelete screen_cd;
	public ScreenCharCreateFinal screen_cc_final;
	public ScreenWorldSelect screen_ws;
	public ScreenWorldCreate screen_wc;
	public ScreenWorldCreateFinal screen_wc_final;
	public ScreenWorldDelete screen_wd;
	public ScreenMPJoinOrHost screen_mp_host_or_join;
	public ScreenMPTypeSel screen_mp_type_sel;
	public ScreenMPGPlay screen_mp_gplay;
	public ScreenMPGPlaySelHost screen_mp_gplay_selhost;
	public ScreenMPServerSelect screen_mp_server_select;
	public ScreenMPServerPort screen_mp_server_port;
	public ScreenMPServerPWD screen_mp_server_pwd;
	public ScreenMPStatus screen_mp_status;
	public ScreenExit screen_exit;
	public ScreenSettings screen_settings;
	
	public ScreenMPorSP screen_mp_or_sp;
	public ScreenBTSelHost screen_bt_sel_host;
	public ScreenMPServerList screen_mp_server_list;
	
	/**
	 * Created by SetupColorPicker; in SCRN_COLOR_PICKER it gets its own down and up handlers and a
	 * shape-renderer pass in present.
	 */
	public ColorPicker color_picker;
	
	
	/**
	 * Index of the chosen world button, starting at -1; the constructor resets it because a static
	 * value outlives earlier MainMenu instances.
	 */
	public static int btn_ws_selected = -1;
	public static String SERVER_PWD = "";
	
	/**
	 * Index into Game.SAVED_GAME_DATA.players that CreateCharacter uses when an existing character
	 * is edited.
	 */
	public static int btn_cs_selected = -1;
	public static Boolean btn_creating_char = true; //creating a character like from the create button, or choosing an existing character
	
	/**
	 * Must be set before state becomes SCRN_WORLD_STATUS, because update and present dereference
	 * it in that state.
	 */
	public WorldStatus world_status;
	
	/**
	 * Defaults to the Kryo TCP port constant; being static, a value set by a page is kept for
	 * later MainMenu instances.
	 */
	public static int SERVER_PORT = NetworkKryo.TcpPort;
	
	// The older client that the multiplayer menus connect with; Game.game_client holds the live one.
	public static ClientBase game_client;

	Text txt_mp_join_status;
	
	public final float font_scale = 1f;
	public final float font_scale_m = 0.8f;
	public final float font_scale_s = 0.6f;
	public final float font_scale_mm = 1f;
	public final float font_scale_cs = 0.8f;
	/**
	 * From here down the per-page scales are not final, so ScaleFonts can adjust them for the
	 * texture size.
	 */
	public float font_scale_cs_players = 0.6f;
	public float font_scale_cc = 0.8f;
	public float font_scale_ws= 0.8f;
	public float font_scale_hair = 1.0f;
	public float font_scale_cc_final = 1f;
	public float font_scale_cd = 1f;
	public float font_scale_wc= 0.8f;
	public float font_scale_wc_final= 1f;
	public float font_scale_w_status = 0.8f;
	public float font_scale_wd = 1f;
	public float font_scale_mp_type = 1f;
	public float font_scale_mp_server_sel = 1f;
	public float font_scale_mp_server_port = 1f;
	public float font_scale_mp_server_pwd = 1f;
	public float font_scale_mp_status = 0.8f;
	public float font_multi;
	
	/**
	 * True while the BACK key is held; update clears it on the first frame after release.
	 */
	public Boolean back_pressed = false;
	
	/**
	 * Toggled by releasing F2; when true, present skips the background sprites.
	 */
	public Boolean hide_bg = false;
	public Boolean F2_pressed = false;

	public Boolean F3_pressed = false;
	/**
	 * Seven clear colors cycled by F3; present reads only their r, g and b and clears with alpha
	 * 1.
	 */
	public Color[] color_clears = new Color[]{new Color(1,1,1,1), new Color(0,0,0,1), new Color(0.1f, 0.1f, 0.1f, 1), new Color(0.2f, 0.2f, 0.2f, 1), new Color(0.3f, 0.3f, 0.3f, 1), new Color(0.4f, 0.4f, 0.4f, 1), new Color(0.5f,0.5f,0.5f,0.5f)};
	/**
	 * Index into color_clears, wrapped back to 0 past the last entry.
	 */
	public int clear_color_curr = 0;
	public MainMenu(Game p_game) 
	{
		super(p_game); //call screen contructor to setup game first
		
		Game.LOCALIZATION.LoadFont(Game.LOCALIZATION.LANG, null); //load localized font
		ClientScreen.NOT_USING_MAIN_MENU = false; //main menu is in use

		btn_ws_selected = -1;
		
		// Has libGDX deliver the BACK key to the app instead of leaving it to the system, so
		// update can read it.
		Gdx.input.setCatchBackKey(true);
		
		non_trans = new ArrayList<Sprite>();
		trans_ui = new ArrayList<Sprite>();
		
		trans = new ArrayList<Sprite>();
		texts = new ArrayList<Text>();
		
		
		// Menus draw with camera_ad, and update unprojects touches through the same camera.
		camera = camera_ad;
		
		// Fills ClientScreen.ip_address before any page is built.
		SetupNetwork();
		
		// Atlases must be loaded before SetupMainMenu and SetupColorPicker, which read
		// atlases_loaded by index.
		TextureSetup();
		GameUISetup();
		
		SetupObjects();
		
		SetupMainMenu();
		
		SetupColorPicker();
		
		// Needs the GAME_CHAR atlas from TextureSetup; DrawPlayer draws the preview character
		// through this renderer.
		player_spine_renderer = PlayerSpineRenderer.GetInstance(atlases_loaded.get(GAME_CHAR), game.gh.eam);
		player_spine_renderer.SetupEvents(null);
		
		// Gives my_char a default look before any page reads it.
		ResetMyChar();
		
		// Starts on the main page; SetState runs FadeIn with color (1,1,1,1) and final alpha 0.
		SetState(SCRN_MAINMENU);
		
		//start to show an interstitial ad
		if(Game.RequestInterstitial)
		{
			LOG.d("MAIN MENU SCREEN: Trying to request interstital ad!");
			Game.ainterface.GetAdInterface().ShowInterstitial();
			Game.RequestInterstitial = false;
		}
		
		LOG.d("MAIN MENU SCREEN: CONSTRUCTOR CALLED!!!");
	}

	/**
	 * Rebuilds only the server-list page after a font change; the null check skips the rebuild
	 * while atlases_loaded has not been created.
	 */
	public void FontChanged()
	{
		if(atlases_loaded != null)
		{
			screen_mp_server_list = new ScreenMPServerList(this);
		}
	}
	
	/**
	 * Adjusts the non-final per-page scales by texture size: 1280x800 textures multiply them by
	 * 0.66, 480x320 textures by 1.66, and any other size leaves them unchanged. Scales change in
	 * place, so calls compound: font_scale_cc 0.8 becomes 0.528 after one 1280x800 call and about
	 * 0.348 after two.
	 */
	public void ScaleFonts()
	{
		if(Game.tex_size == Game.tex_size_1280x800)
		{
			font_scale_cs_players *= 0.66f;
			font_scale_cc *= 0.66f;
			font_scale_ws *= 0.66f;
			font_scale_hair *= 0.66f;
			font_scale_cc_final *= 0.66f;
			font_scale_cd *= 0.66f;
			font_scale_wc *= 0.66f;
			font_scale_wc_final *= 0.66f;
			font_scale_w_status *= 0.66f;
			font_scale_wd *= 0.66f;
			font_scale_mp_type *= 0.66f;
			font_scale_mp_server_sel *= 0.66f;
			font_scale_mp_server_port *= 0.66f;
			font_scale_mp_server_pwd *= 0.66f;
			font_scale_mp_status *= 0.66f;
		}
		else if(Game.tex_size == Game.tex_size_480x320)
		{
			font_scale_cs_players *= 1.66f;
			font_scale_cc *= 1.66f;
			font_scale_ws *= 1.66f;
			font_scale_hair *= 1.66f;
			font_scale_cc_final *= 1.66f;
			font_scale_cd *= 1.66f;
			font_scale_wc *= 1.66f;
			font_scale_wc_final *= 1.66f;
			font_scale_w_status *= 1.66f;
			font_scale_wd *= 1.66f;
			font_scale_mp_type *= 1.66f;
			font_scale_mp_server_sel *= 1.66f;
			font_scale_mp_server_port *= 1.66f;
			font_scale_mp_server_pwd *= 1.66f;
			font_scale_mp_status *= 1.66f;
		}
	}
	
	public void TextureSetup()
	{
		// Picks up the font loaded by the constructor's LoadFont call.
		font = Game.LOCALIZATION.font;
	
		//main menu textures
		atlases_loaded = new ArrayList<>();
		
		// Clears the two atlas fields on Game.ASSETS before the loader calls below read them.
		Game.ASSETS.main_menu_ui_atlas = null;
		Game.ASSETS.game_atlas = null;
		
		// The add order fixes the indexes: TRANS_UI 0 and NON_TRANS 1, both from MainUITrans, then
		// GAME_CHAR 2; other methods look atlases up by these indexes, so inserting an atlas
		// earlier shifts them all.
		atlases_loaded.add(Game.ASSETS.MainUITrans()); 
		TRANS_UI = atlases_loaded.size() - 1;
		atlases_loaded.add(Game.ASSETS.MainUITrans());
		NON_TRANS = atlases_loaded.size() - 1;
		atlases_loaded.add(Game.ASSETS.GameAtlas());
		GAME_CHAR = atlases_loaded.size() - 1;
		
		//ad
		TextureRegion ad_tex = atlases_loaded.get(NON_TRANS).findRegion("banner_ad");
		// The banner takes both its position and its size from Game.ad_rectangle, the same
		// rectangle update tests for clicks.
		ad_banner = new Sprite(Game.ad_rectangle.x, Game.ad_rectangle.y, ad_tex);
		ad_banner.width = Game.ad_rectangle.width;
		ad_banner.height = Game.ad_rectangle.height;
		
		// Tile textures come from the game atlas and the shared asset manager game.gh.eam.
		Game.ASSETS.LoadTileTexturesNoGood(atlases_loaded.get(GAME_CHAR), game.gh.eam);
	}

	public void SetupMainMenu()
	{

		// Full-screen background at the design resolution; it is the only sprite this class adds
		// to non_trans.
		Sprite BG = new Sprite(0, 0, atlases_loaded.get(NON_TRANS).findRegion("bg_main_menu"));
		BG.width = Game.ORIGINAL_SCREEN_WIDTH;
		BG.height = Game.ORIGINAL_SCREEN_HEIGHT;
		non_trans.add(BG);
		
		// The main page and the MP-or-SP page receive atlases directly; the other pages take only
		// this MainMenu.
		screen_mm = new ScreenMainMenu(this, atlases_loaded.get(TRANS), atlases_loaded.get(GAME_CHAR));
		screen_cs = new ScreenCharSel(this);
		screen_cc = new ScreenCharCreate(this);
		screen_hair = new ScreenCharCreateHair(this);
		screen_cd = new ScreenCharDelete(this);
		screen_cc_final = new ScreenCharCreateFinal(this);
		screen_ws = new ScreenWorldSelect(this);
		screen_wc = new ScreenWorldCreate(this);
		screen_wc_final = new ScreenWorldCreateFinal(this);
		screen_wd = new ScreenWorldDelete(this);
		screen_mp_host_or_join = new ScreenMPJoinOrHost(this);
		screen_mp_type_sel = new ScreenMPTypeSel(this);
		screen_mp_gplay = new ScreenMPGPlay(this);
		screen_mp_gplay_selhost = new ScreenMPGPlaySelHost(this);
		screen_mp_server_select = new ScreenMPServerSelect(this);
		screen_mp_server_port = new ScreenMPServerPort(this);
		screen_mp_server_pwd = new ScreenMPServerPWD(this);
		screen_mp_status = new ScreenMPStatus(this);
		screen_exit = new ScreenExit(this);
		screen_settings = new ScreenSettings(this);
		screen_mp_or_sp = new ScreenMPorSP(this, atlases_loaded.get(TRANS), atlases_loaded.get(GAME_CHAR));
		screen_bt_sel_host = new ScreenBTSelHost(this);
		// Built last here, and FontChanged rebuilds this page alone.
		screen_mp_server_list = new ScreenMPServerList(this);
	}
	
	/**
	 * Runs the target page's Init before the inherited fade starts, so the page is ready when it
	 * appears. Settings calls InitGameController instead of Init, while the main menu, world
	 * delete, world status, MP status, eyes, skin and clothes states get no init here.
	 */
	@Override
	public void FadeOutIn(float r, float g, float b, float a, float final_alpha,
			float speed, int new_state)
	{
		//init certain states before going to that screen
		if(new_state == SCRN_CHAR_SELECT)
		{
			screen_cs.Init();
		}
		else if(new_state == SCRN_CHAR_CREATE)
		{
			screen_cc.Init();
		}
		else if(new_state == SCRN_HAIR)
		{
			screen_hair.Init();
		}
		else if(new_state == SCRN_CREATE)
		{
			screen_cc_final.Init();
		}
		else if(new_state == SCRN_DELETE_CHAR)
		{
			screen_cd.Init();
		}
		else if(new_state == SCRN_WORLD_SEL)
		{
			screen_ws.Init();
		}
		else if(new_state == SCRN_WORLD_CREATE)
		{
			screen_wc.Init();
		}
		else if(new_state == SCRN_WORLD_NAME)
		{
			screen_wc_final.Init();
		}
		else if(new_state == SCRN_MP_HOST_OR_JOIN)
		{
			screen_mp_host_or_join.Init();
		}
		else if(new_state == SCRN_MP_TYPE_SEL)
		{
			screen_mp_type_sel.Init();
		}
		else if(new_state == SCRN_MP_GPlay)
		{
			screen_mp_gplay.Init();
		}
		else if(new_state == SCRN_MP_GPlay_SEL_HOST)
		{
			screen_mp_gplay_selhost.Init();
		}
		else if(new_state == SCRN_MP_SERVER_SEL)
		{
			screen_mp_server_select.Init();
		}
		else if(new_state == SCRN_MP_SERVER_PORT)
		{
			screen_mp_server_port.Init();
		}
		else if(new_state == SCRN_MP_SERVER_PWD)
		{
			screen_mp_server_pwd.Init();
		}
		else if(new_state == SCRN_EXIT)
		{
			screen_exit.Init();
		}
		else if(new_state == SCRN_SETTINGS)
		{
			screen_settings.InitGameController();
		}
		else if(new_state == SCRN_COLOR_PICKER)
		{
			color_picker.Init();
		}
		else if(new_state == SCRN_MP_OR_SP)
		{
			screen_mp_or_sp.Init();
		}
		else if(new_state == SCRN_BT_SEL_HOST)
		{
			screen_bt_sel_host.Init();
		}
		else if(new_state == SCRN_MP_SERVER_LIST)
		{
			screen_mp_server_list.Init();
		}
		
		// Hands the fade to Screen with the same arguments.
		super.FadeOutIn(r, g, b, a, final_alpha, speed, new_state);
	}
	
	/**
	 * The third argument is the screen height minus 80, the ad height and 20; with a 480-high
	 * layout and a 50-high ad that is 330.
	 */
	public void SetupColorPicker()
	{
		color_picker = new ColorPicker(120, 80, Game.ORIGINAL_SCREEN_HEIGHT - 80 - Game.ad_rectangle.height - 20, atlases_loaded.get(SCRN_MAINMENU), this);
	}
	
	/**
	 * Scans every interface's addresses and stops at the first whose text starts with 192. If none
	 * does, ip_add keeps the last address read, and stays at the placeholder only when no address
	 * is read at all. The result goes to ClientScreen.ip_address and replaces the saved server IP
	 * while that still holds the default checked below.
	 */
	public void SetupNetwork()
	{
		
		String ip_add = "CANT'T FIND";

		Boolean ip_found = false;
		Enumeration<NetworkInterface> e = null;
		try {
			e = NetworkInterface.getNetworkInterfaces();
			while(e.hasMoreElements())
			{
			    NetworkInterface n = e.nextElement();
			    Enumeration ee = n.getInetAddresses();
			    while (ee.hasMoreElements())
			    {
			        InetAddress i = (InetAddress) ee.nextElement();
			        ip_add = i.getHostAddress();
			        if(ip_add.substring(0, 3).equals("192"))
			        {
			        	ip_found = true;
			        	LOG.d("GAMESCREEN: found IP address beginning with 192!!: " + ip_add);
			        	break;
			        }
			    }
			    // The inner break exits only the address loop; this flag ends the interface loop
			    // too.
			    if(ip_found){break;}
			}
		} catch (SocketException e1) {
			e1.printStackTrace();
		}
		ClientScreen.ip_address = ip_add;
		
		LOG.d("GAMESCREEN: Game.SAVED_GAME_DATA.server_ip: " + Game.SAVED_GAME_DATA.server_ip);
		if(Game.SAVED_GAME_DATA.server_ip.equals("192.168.1.1")) //hasn't been set yet
		{
			Game.SAVED_GAME_DATA.server_ip = ip_add;
		}
	}

	
	/**
	 * Default look: the first skin, eye, hair and shirt colors, pants color index 3, and the basic
	 * boy chest style.
	 */
	public void ResetMyChar()
	{

		my_char = new PlayerNew(0, PlayerNew.CHEST_BOY_BASIC, new Color[]{PlayerNew.colors_skin[0], PlayerNew.colors_eye[0], PlayerNew.colors_hair[0], PlayerNew.colors_shirt[0], PlayerNew.colors_pants[3]}, game.gh.eam);
	}
	
	/**
	 * Stores state first, then starts a fade only for the main and char-select pages; any other
	 * value switches state with no fade and no page Init.
	 */
	public void SetState(int state)
	{
		this.state = state;
		if(state == SCRN_MAINMENU)
		{
			FadeIn(1,1,1,1,0, 5f, SCRN_MAINMENU);
			LOG.d("STATE SET TO SCRN_MAINMENU!");
		}
		else if(state == SCRN_CHAR_SELECT)
		{
			FadeOutIn(1,1,1,1,0, 5f, SCRN_CHAR_SELECT);
			LOG.d("STATE SET TO SCRN_CHAR_SELECT!");
		}
	}
	
	public void GameUISetup()
	{
		
	}
	
	public void SetupObjects()
	{
		
	}

	@Override
	public void update(float deltaTime)
	{
		// Converts the raw touch position into camera coordinates in touchPoint, which every page
		// receives; libGDX unproject also flips y from top-down to bottom-up.
		camera.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));		
		if(Gdx.input.isTouched())
		{
			// The ad sees only the first frame of a press, so sliding a held touch onto it does
			// not arm it.
			if(first_frame_down){Game.ad_rectangle.MouseDown(touchPoint.x, touchPoint.y); LOG.d("CHECKING IF AD MOUSE DOWN: " + touchPoint.x + ", " + touchPoint.y + "down: " + Game.ad_rectangle.down + ", rect: " + Game.ad_rectangle);}
		}
		else
		{
			// On release the ad checks for a click; a click ends the frame early, so no page gets
			// this release.
			Game.ad_rectangle.MouseUp(touchPoint.x, touchPoint.y);
			if(Game.ad_rectangle.Clicked())
			{
				Game.ainterface.TrackPageView("website_banner");
				Game.ainterface.OpenLink("http://www.studio.example");
				LOG.d("AD CLICKED!!!");
				return;
			}
		}

		if(Gdx.input.isKeyPressed(Input.Keys.BACK))
		{
			back_pressed = true;
		}
		else if(back_pressed)
		{ //has been pressed, now stopped
			back_pressed = false;
		}
		
		// Debug keys act on release: holding F2 sets the flag, and the first frame without it
		// toggles the background once.
		if(Gdx.input.isKeyPressed(Input.Keys.F2))
		{
			F2_pressed = true;
		}
		else if(F2_pressed)
		{ //has been pressed, now stopped
			F2_pressed = false;
			hide_bg = !hide_bg;
		}
		
		if(Gdx.input.isKeyPressed(Input.Keys.F3))
		{
			F3_pressed = true;
		}
		else if(F3_pressed)
		{ //has been pressed, now stopped
			F3_pressed = false;
			// From index 6 this gives 7, past the last of the 7 entries, so it wraps to 0.
			clear_color_curr++;
			if(clear_color_curr > color_clears.length-1){clear_color_curr = 0;}
		}
		
		
		// The server-list page also gets a per-frame Update, touched or not, before the touch
		// dispatch.
		if(state == SCRN_MP_SERVER_LIST){screen_mp_server_list.Update(deltaTime);}
		
		// At most one page gets the touch each frame, chosen by state; down events also carry
		// first_frame_down so pages can tell a new press from a hold.
		if(Gdx.input.isTouched())
		{
			if(state == SCRN_MAINMENU)
			{
				screen_mm.UpdateMouseDown(deltaTime, first_frame_down, touchPoint);
			}
			else if(state == SCRN_CHAR_SELECT)
			{
				screen_cs.UpdateMouseDown(deltaTime, first_frame_down, touchPoint);
			}
			else if(state == SCRN_CHAR_CREATE)
			{
				screen_cc.UpdateMouseDown(deltaTime, first_frame_down, touchPoint);
			}
			else if(state == SCRN_HAIR)
			{
				screen_hair.UpdateMouseDown(deltaTime, first_frame_down, touchPoint);
			}
			else if(state == SCRN_CREATE)
			{
				screen_cc_final.UpdateMouseDown(deltaTime, first_frame_down, touchPoint);
			}
			else if(state == SCRN_DELETE_CHAR)
			{
				screen_cd.UpdateMouseDown(deltaTime, first_frame_down, touchPoint);
			}
			else if(state == SCRN_WORLD_SEL)
			{
				screen_ws.UpdateMouseDown(deltaTime, first_frame_down, touchPoint);
			}
			else if(state == SCRN_WORLD_CREATE)
			{
				screen_wc.UpdateMouseDown(deltaTime, first_frame_down, touchPoint);
			}
			else if(state == SCRN_WORLD_NAME)
			{
				screen_wc_final.UpdateMouseDown(deltaTime, first_frame_down, touchPoint);
			}
			else if(state == SCRN_WORLD_DELETE)
			{
				screen_wd.UpdateMouseDown(deltaTime, first_frame_down, touchPoint);
			}
			else if(state == SCRN_MP_HOST_OR_JOIN)
			{
				screen_mp_host_or_join.UpdateMouseDown(deltaTime, first_frame_down, touchPoint);
			}
			else if(state == SCRN_MP_TYPE_SEL)
			{
				screen_mp_type_sel.UpdateMouseDown(deltaTime, first_frame_down, touchPoint);
			}
			else if(state == SCRN_MP_GPlay)
			{
				screen_mp_gplay.UpdateMouseDown(deltaTime, first_frame_down, touchPoint);
			}
			else if(state == SCRN_MP_GPlay_SEL_HOST)
			{
				screen_mp_gplay_selhost.UpdateMouseDown(deltaTime, first_frame_down, touchPoint);
			}
			else if(state == SCRN_MP_SERVER_SEL)
			{
				screen_mp_server_select.UpdateMouseDown(deltaTime, first_frame_down, touchPoint);
			}
			else if(state == SCRN_MP_SERVER_PORT)
			{
				screen_mp_server_port.UpdateMouseDown(deltaTime, first_frame_down, touchPoint);
			}
			else if(state == SCRN_MP_SERVER_PWD)
			{
				screen_mp_server_pwd.UpdateMouseDown(deltaTime, first_frame_down, touchPoint);
			}
			else if(state == SCRN_MP_STATUS)
			{
				screen_mp_status.UpdateMouseDown(deltaTime, first_frame_down, touchPoint);
			}
			else if(state == SCRN_EXIT)
			{
				screen_exit.UpdateMouseDown(deltaTime, first_frame_down, touchPoint);
			}
			else if(state == SCRN_SETTINGS)
			{
				screen_settings.UpdateMouseDown(deltaTime, first_frame_down, touchPoint);
			}
			else if(state == SCRN_COLOR_PICKER)
			{
				color_picker.UpdateColorPickerMouseDown(deltaTime, touchPoint);
			}
			else if(state == SCRN_MP_OR_SP)
			{
				screen_mp_or_sp.UpdateMouseDown(deltaTime, first_frame_down, touchPoint);
			}
			else if(state == SCRN_BT_SEL_HOST)
			{
				screen_bt_sel_host.UpdateMouseDown(deltaTime, first_frame_down, touchPoint);
			}
			else if(state == SCRN_MP_SERVER_LIST)
			{
				screen_mp_server_list.UpdateMouseDown(deltaTime, first_frame_down, touchPoint);
			}
			
			// Cleared only after dispatch, so the page saw true on the first frame of the press.
			first_frame_down = false;
		}
		else
		{
			// Reset on every untouched frame, so the next press counts as new; release handlers
			// run on every untouched frame, not just once.
			first_frame_down = true;
			if(state == SCRN_MAINMENU)
			{
				screen_mm.UpdateMouseUp(deltaTime, touchPoint);
			}
			else if(state == SCRN_CHAR_SELECT)
			{
				screen_cs.UpdateMouseUp(deltaTime, touchPoint);
			}
			else if(state == SCRN_CHAR_CREATE)
			{
				screen_cc.UpdateMouseUp(deltaTime, touchPoint);
			}
			else if(state == SCRN_HAIR)
			{
				screen_hair.UpdateMouseUp(deltaTime, touchPoint);
			}
			else if(state == SCRN_CREATE)
			{
				screen_cc_final.UpdateMouseUp(deltaTime, touchPoint);
			}
			else if(state == SCRN_DELETE_CHAR)
			{
				screen_cd.UpdateMouseUp(deltaTime, touchPoint);
			}
			else if(state == SCRN_WORLD_SEL)
			{
				screen_ws.UpdateMouseUp(deltaTime, touchPoint);
			}
			else if(state == SCRN_WORLD_CREATE)
			{
				screen_wc.UpdateMouseUp(deltaTime, touchPoint);
			}
			else if(state == SCRN_WORLD_NAME)
			{
				screen_wc_final.UpdateMouseUp(deltaTime, touchPoint);
			}
			else if(state == SCRN_WORLD_DELETE)
			{
				screen_wd.UpdateMouseUp(deltaTime, touchPoint);
			}
			else if(state == SCRN_MP_HOST_OR_JOIN)
			{
				screen_mp_host_or_join.UpdateMouseUp(deltaTime, touchPoint);
			}
			else if(state == SCRN_MP_TYPE_SEL)
			{
				screen_mp_type_sel.UpdateMouseUp(deltaTime, touchPoint);
			}
			else if(state == SCRN_MP_GPlay)
			{
				screen_mp_gplay.UpdateMouseUp(deltaTime, touchPoint);
			}
			else if(state == SCRN_MP_GPlay_SEL_HOST)
			{
				screen_mp_gplay_selhost.UpdateMouseUp(deltaTime, touchPoint);
			}
			else if(state == SCRN_MP_SERVER_SEL)
			{
				screen_mp_server_select.UpdateMouseUp(deltaTime, touchPoint);
			}
			else if(state == SCRN_MP_SERVER_PORT)
			{
				screen_mp_server_port.UpdateMouseUp(deltaTime, touchPoint);
			}
			else if(state == SCRN_MP_SERVER_PWD)
			{
				screen_mp_server_pwd.UpdateMouseUp(deltaTime, touchPoint);
			}
			else if(state == SCRN_MP_STATUS)
			{
				screen_mp_status.UpdateMouseUp(deltaTime, touchPoint);
			}
			else if(state == SCRN_EXIT)
			{
				screen_exit.UpdateMouseUp(deltaTime, touchPoint);
			}
			else if(state == SCRN_SETTINGS)
			{
				screen_settings.UpdateMouseUp(deltaTime, touchPoint);
			}
			else if(state == SCRN_COLOR_PICKER)
			{
				color_picker.UpdateColorPickerMouseUp(deltaTime, touchPoint);
			}
			else if(state == SCRN_WORLD_STATUS)
			{
				//wait until it's all done
				if(world_status.finished) //send off the next WorldState
				{
					// Each finished step starts the next one.
					world_status.StartNextState();
				}
				
				// Once every step is done, the world is saved unless Game.dont_save_worlds is set,
				// the world list is reinitialised and a fade returns to it.
				if(world_status.all_finished)
				{
					state = SCRN_WORLD_SEL;
					LOG.d("MAIN MENU: WORLD ALL FINISHED< NOW SAVING OUT TO DISC!!!");
					if(!Game.dont_save_worlds) world_status.world.SaveWorld();
					
					
					screen_ws.Init();
					state = SCRN_WORLD_SEL;
					FadeOutIn(0, 0, 0, 0, 1f, 5f, SCRN_WORLD_SEL);
				}
			}
			else if(state == SCRN_MP_OR_SP)
			{
				screen_mp_or_sp.UpdateMouseUp(deltaTime, touchPoint);
			}
			else if(state == SCRN_BT_SEL_HOST)
			{
				screen_bt_sel_host.UpdateMouseUp(deltaTime, touchPoint);
			}
			else if(state == SCRN_MP_SERVER_LIST)
			{
				screen_mp_server_list.UpdateMouseUp(deltaTime, touchPoint);
			}
		}
	}
	
	public void UpdateUI(float deltaTime)
	{

	}

	@Override
	public void present(float deltaTime)
	{
		// Clears with the color chosen by F3, alpha always 1.
		Gdx.gl.glClearColor(color_clears[clear_color_curr].r, color_clears[clear_color_curr].g, color_clears[clear_color_curr].b ,1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT | GL20.GL_STENCIL_BUFFER_BIT);	
		
		camera.update();
		// cpy gives game_matrix its own matrix instead of sharing the camera's.
		game_matrix = camera.combined.cpy();
		
		batcher.setProjectionMatrix(game_matrix);
		
		//Draw background
		batcher.begin();
		if(!hide_bg)
		{
			for(int i = 0; i < non_trans.size(); i++)
			{
				non_trans.get(i).RenderRegion(batcher);
			}
		}

		if(state == SCRN_MAINMENU)
		{
			screen_mm.Render(batcher, deltaTime);
			screen_mm.RenderText(batcher, deltaTime);
		}
		else if(state == SCRN_CHAR_SELECT)
		{
			screen_cs.Render(batcher, deltaTime);
			screen_cs.RenderText(batcher, deltaTime);
		}
		else if(state == SCRN_CHAR_CREATE)
		{
			screen_cc.Render(batcher, deltaTime);
			screen_cc.RenderText(batcher, deltaTime);
		}
		else if(state == SCRN_HAIR)
		{
			screen_hair.Render(batcher, deltaTime);
			screen_hair.RenderText(batcher, deltaTime);
		}
		else if(state == SCRN_COLOR_PICKER)
		{
			// The preview character is placed at 85% of width and 20% of height every frame, e.g.
			// (680, 96) on an 800x480 layout, and drawn before the picker so the picker sits on
			// top.
			my_char.x = Game.ORIGINAL_SCREEN_WIDTH * 0.85f;
			my_char.y = Game.ORIGINAL_SCREEN_HEIGHT * 0.2f;
			DrawPlayer(deltaTime, my_char);
			color_picker.Render(batcher, deltaTime);
			color_picker.RenderText(batcher, deltaTime);
		}
		else if(state == SCRN_CREATE)
		{
			screen_cc_final.Render(batcher, deltaTime);
			screen_cc_final.RenderText(batcher, deltaTime);
		}
		else if(state == SCRN_DELETE_CHAR)
		{
			screen_cd.Render(batcher, deltaTime);
			screen_cd.RenderText(batcher, deltaTime);
		}
		else if(state == SCRN_WORLD_SEL)
		{
			screen_ws.Render(batcher, deltaTime);
			screen_ws.RenderText(batcher, deltaTime);
		}
		else if(state == SCRN_WORLD_CREATE)
		{
			screen_wc.Render(batcher, deltaTime);
			screen_wc.RenderText(batcher, deltaTime);
		}
		else if(state == SCRN_WORLD_NAME)
		{
			screen_wc_final.Render(batcher, deltaTime);
			screen_wc_final.RenderText(batcher, deltaTime);
		}
		else if(state == SCRN_WORLD_STATUS)
		{
			// World status draws without a separate RenderText call.
			world_status.Render(batcher, deltaTime);
		}
		else if(state == SCRN_WORLD_DELETE)
		{
			screen_wd.Render(batcher, deltaTime);
			screen_wd.RenderText(batcher, deltaTime);
		}
		else if(state == SCRN_MP_HOST_OR_JOIN)
		{
			screen_mp_host_or_join.Render(batcher, deltaTime);
			screen_mp_host_or_join.RenderText(batcher, deltaTime);
		}
		else if(state == SCRN_MP_TYPE_SEL)
		{
			screen_mp_type_sel.Render(batcher, deltaTime);
			screen_mp_type_sel.RenderText(batcher, deltaTime);
		}
		else if(state == SCRN_MP_GPlay)
		{
			screen_mp_gplay.Render(batcher, deltaTime);
			screen_mp_gplay.RenderText(batcher, deltaTime);
		}
		else if(state == SCRN_MP_GPlay_SEL_HOST)
		{
			screen_mp_gplay_selhost.Render(batcher, deltaTime);
			screen_mp_gplay_selhost.RenderText(batcher, deltaTime);
		}
		else if(state == SCRN_MP_SERVER_SEL)
		{
			screen_mp_server_select.Render(batcher, deltaTime);
			screen_mp_server_select.RenderText(batcher, deltaTime);
		}
		else if(state == SCRN_MP_SERVER_PORT)
		{
			screen_mp_server_port.Render(batcher, deltaTime);
			screen_mp_server_port.RenderText(batcher, deltaTime);
		}
		else if(state == SCRN_MP_SERVER_PWD)
		{
			screen_mp_server_pwd.Render(batcher, deltaTime);
			screen_mp_server_pwd.RenderText(batcher, deltaTime);
		}
		else if(state == SCRN_MP_STATUS)
		{
			screen_mp_status.Render(batcher, deltaTime);
			screen_mp_status.RenderText(batcher, deltaTime);
		}
		else if(state == SCRN_EXIT)
		{
			screen_exit.Render(batcher, deltaTime);
			screen_exit.RenderText(batcher, deltaTime);
		}
		else if(state == SCRN_SETTINGS)
		{
			screen_settings.Render(batcher, deltaTime);
			screen_settings.RenderText(batcher, deltaTime);
		}
		else if(state == SCRN_MP_OR_SP)
		{
			screen_mp_or_sp.Render(batcher, deltaTime);
			screen_mp_or_sp.RenderText(batcher, deltaTime);
		}
		else if(state == SCRN_BT_SEL_HOST)
		{
			screen_bt_sel_host.Render(batcher, deltaTime);
			screen_bt_sel_host.RenderText(batcher, deltaTime);
		}
		else if(state == SCRN_MP_SERVER_LIST)
		{
			screen_mp_server_list.Render(batcher, deltaTime);
			screen_mp_server_list.RenderText(batcher, deltaTime);
		}
		
		// Loose texts draw after the page, and the font goes back to white after each one, so a
		// color left by one Text's render does not carry to the next.
		for(int i = 0; i < texts.size(); i++)
		{
			texts.get(i).Render(batcher, font);
			font.setColor(1f, 1f, 1f, 1f);
		}
		batcher.end();
		
		// Inherited drawing runs after this batch ends and before the overlays below, so those
		// overlays sit above whatever it draws.
		super.present(deltaTime);

		if(state == SCRN_COLOR_PICKER)
		{
			// The color picker draws with the shape renderer, so this runs outside the sprite
			// batch, after it has ended.
			color_picker.DrawColorPicker(deltaTime, shape_renderer);
			color_picker.RenderBitmaps(deltaTime, batcher);
		}
		
		
		if(state == SCRN_SETTINGS)
		{
			screen_settings.RenderPost(batcher);
		}
		

		if(state == SCRN_MAINMENU)
		{
			//text for fading in/out wnen main menu shows
			batcher.begin();
			// Main-page text drawn after the inherited pass so it stays above it.
			screen_mm.RenderAfterFade(batcher, deltaTime);
			batcher.end();
		}
		

		
		if(Game.show_ads) //ad always drawn at very top
		{
			batcher.begin();
			// Needs its own begin and end because every earlier batch has already closed.
			batcher.draw(ad_banner.tex, ad_banner.x, ad_banner.y, ad_banner.width, ad_banner.height);
			batcher.end();
		}
		
	}
	
	/**
	 * Draws the background and then the UI sprites without begin or end, so it only works between
	 * a caller's begin and end.
	 */
	public void DrawUI(float deltaTime)
	{
		for(int i = 0; i < non_trans.size(); i++)
		{
			non_trans.get(i).RenderRegion(batcher);
		}
		for(int i = 0; i < trans_ui.size(); i++)
		{
			trans_ui.get(i).RenderRegion(batcher);
		}
	}

	/**
	 * Same loop as the text pass in present; the caller must have begun the batch.
	 */
	public void DrawText(float deltaTime)
	{
		for(int i = 0; i < texts.size(); i++)
		{
			texts.get(i).Render(batcher, font);
			font.setColor(1f, 1f, 1f, 1f);
		}
	}
	
	/**
	 * Draws through the shared spine renderer into a batch the caller has already begun, as
	 * present does for the color picker.
	 */
	public void DrawPlayer(float deltaTime, PlayerNew player)
	{
		player_spine_renderer.Draw(batcher, deltaTime, player, true, false, null, null, 0, null);
	}
	
	/**
	 * Three paths: a character from the create button is saved as new; an edited one whose items
	 * are still null is also saved as new; otherwise the slot at btn_cs_selected takes my_char's
	 * values through SetClone and is saved in place. Then the char-select page is reinitialised,
	 * the last player slot is selected and a fade returns to char select.
	 */
	public void CreateCharacter()
	{
		//save the char to the profile and create the new character
		if(btn_creating_char) //actually creating a character, where a new slot will appear
		{
			Game.SAVED_GAME_DATA.SaveNewCharacter(my_char, game.gh.eam);
		}
		else //not creating a new character, transfer the values to the existing character
		{
			if(my_char.items == null) //items were never created, save it as new
			{
				Game.SAVED_GAME_DATA.SaveNewCharacter(my_char, game.gh.eam);
			}
			else
			{
				// btn_cs_selected must be a valid index into players here, or get throws.
				Game.SAVED_GAME_DATA.players.get(btn_cs_selected).SetClone(my_char);
				Game.SAVED_GAME_DATA.SaveExistingCharacter(Game.SAVED_GAME_DATA.players.get(btn_cs_selected), game.gh.eam);
			}
		}
		
		screen_cs.Init();
		screen_cs.SelectChar(Game.SAVED_GAME_DATA.players.size()-1);
		
		
		FadeOutIn(0,0,0,0, 1, 5f, SCRN_CHAR_SELECT);
		LOG.d("MainMenu: SAVING MY CHAR WITH NAME: !" + my_char.name);
	}
	
	@Override
	public void pause() {		
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		super.dispose();
		LOG.d("MainMenu: Dispose called!");
	}
	
    /**
     * Strict bounds, so a point on an edge counts as outside. With x_rect 10 and width 20, x 15
     * passes while x 10 and x 30 fail; y is tested the same way. A zero or negative width or
     * height contains no point.
     */
    public static Boolean Contains(float x, float y, float x_rect, float y_rect, float width, float height)
    {
    	if(x_rect < x && x_rect + width > x)
    	{
    		if(y_rect < y && y_rect + height > y)
    		{
    			return true;
    		}
    	}
    	return false;
    }

}
