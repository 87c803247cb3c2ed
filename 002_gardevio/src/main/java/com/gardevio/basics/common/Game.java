/*
 * Game is the libGDX application listener that holds the program's global settings in static
 * fields and drives the screen lifecycle. create() reads the real screen size and derives from it
 * the scale factors, base font size, texture tier, ad banner rectangle and zoom limits. Each
 * render() call clamps the frame time, sends analytics when due and builds the loading screen on
 * the first frame according to the testing constant. It then updates and draws the current screen,
 * applies any pending screen change, draws the FPS overlay and polls keys. SetScreen and
 * SetScreenToLoad swap screens, and GameResources runs the heavy resource loading on a background
 * thread.
 */
package com.gardevio.basics.common;

import com.gardevio.basics.networking.ClientMultiplayerBase;
import com.gardevio.basics.tools.Localization;
import com.gardevio.basics.networking.ServerMultiplayerBase;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.basics.ui.Screen;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.PlayerSpineRenderer;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.ingame.GameScreen;
import com.gardevio.the_hinterlands.tools.PerformanceProfiler;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.gardevio.the_hinterlands.ui.ItemsEditorScreen;
import com.gardevio.the_hinterlands.ui.LoadingScreen;
import com.gardevio.the_hinterlands.ui.PhysicsTestingScreen;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Align;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

//----------------------------------------------------------------------

//----------------------------------------------------------------------
public class Game implements ApplicationListener{
	//Too much complexity between, sub assets folder and game folder folder constant
	public static String FOLDER_LOCATION_SURVIVAL_OLD 	= "game/gardevio/thehinterlands/";
	/**
	 * The creative and survival folders are built from this base when the class loads, so
	 * assigning a new base later does not move those derived folders.
	 */
	public static String FOLDER_LOCATION_BASE           = "games/gardevio/thehinterlands/";
	public static String FOLDER_LOCATION_CREATIVE       = FOLDER_LOCATION_BASE + "creative/";
	public static String FOLDER_LOCATION_SURVIVAL_NEW   = FOLDER_LOCATION_BASE + "survival/";
	/**
	 * Starts as the survival folder; SetGamePlay switches it between survival and creative.
	 */
	public static String FOLDER_LOCATION_SELECTED_GAME_TYPE = FOLDER_LOCATION_SURVIVAL_NEW;
	public static int port_def = 54555;
	public static Boolean DESKTOP_MODE = false;
	public static String ASSET_FOLDER_NO_SLASH = "assets";
	public static String ASSET_FOLDER = ASSET_FOLDER_NO_SLASH + "/";
	public static String VERSION = "0.439";
	public static String VERSION_MINOR = "0.439";
	/**
	 * Parsed when the class loads, so a version string that is not a plain float, such as "0.4.1",
	 * makes class initialisation throw NumberFormatException.
	 */
	public static float VERSION_FLOAT = Float.parseFloat(VERSION_MINOR);
	/**
	 * Both strings are assigned before the parse, so a string that fails to parse leaves VERSION
	 * and VERSION_MINOR updated while VERSION_FLOAT keeps its old value.
	 */
	public static void UpdateGameVersion(String new_version)
	{
		VERSION = new_version;
		VERSION_MINOR = new_version;
		VERSION_FLOAT = Float.parseFloat(VERSION_MINOR);
	}
	//-----------------------------------------------------------
	//google play services
	public static Boolean GOOGLE_PLAY_AVAILABLE = true;
	public static Boolean GOOGLE_PLAY_SIGNED_IN = false;
	public static Boolean GOOGLE_PLAY_USERS_CONNECTED = false;
	public static int GOOGLE_PLAY_NUM_USERS = 1;
	//----------------------------------------------------------

	//-----------------------------------------------------------
	//TODO: modify this and make it true always!
	//Server turn on and off guaranteed messages by if UNRELIABLE_MESSAGING = true
	public static Boolean UNRELIABLE_MESSAGING = false;
	//Just to keep track if bytes are being saved
	public static Boolean TRACK_BYTES = true;
	public static int ObjectBufferSize = 2048;
	public static int ClientWriteBufferSize = 16384;
	public static int ServerWriteBufferSize = 16384;
	//-----------------------------------------------------------
	//-----------------------------------------------------------
	//BUILD SETTINGS:
	public static final Byte TESTING_NOT = (byte)0x80;
	public static final Byte TESTING_GAME = (byte)0x81;
	public static final Byte TESTING_ITEMS_EDITOR = (byte)0x82;
	public static final Byte TESTING_MAIN_MENU = (byte)0x83;
	public static final Byte TESTING_DONT_LOAD_GAME = (byte)0x84;
	public static final Byte TESTING_PHYSICS = (byte)0x85;

	//TODO: make this not final for creating new builds easy
	public final static Byte testing = TESTING_NOT;

	/**
	 * Only four modes have names here; TESTING_DONT_LOAD_GAME, TESTING_PHYSICS and any other value
	 * all report "TESTING_OTHER".
	 */
	public static String GetTesting()
	{
		String str = "TESTING_OTHER";
		if(testing == TESTING_NOT)
			str = "TESTING_NOT";
		else if(testing == TESTING_GAME)
			str = "TESTING_GAME";
		else if(testing == TESTING_ITEMS_EDITOR)
			str = "TESTING_ITEMS_EDITOR";
		else if(testing == TESTING_MAIN_MENU)
			str = "TESTING_MAIN_MENU";	
		return str;
	}

	public static boolean SKIP_LOADING = false;
	/**
	 * Unboxes the same build mode into a primitive byte.
	 */
	public final static byte testing_server = testing;
	public final static Boolean testing_loading_world = false;
	public final static Boolean TESTING_INTERSTITIALS = false;
	public final static Boolean dont_save_worlds = false;

	public static Boolean LOG_OUT = true;

	public static Boolean RequestInterstitial  = false;
	public static Boolean show_fps = false;
	public static Boolean show_only_fps_critical = true;
	public static Boolean show_debug_txt = false;
	public static String debug_txt = "Debug Text";
	/**
	 * Setting text also turns on show_debug_txt, but render draws it only as part of the FPS
	 * overlay, so it stays hidden while that overlay is not drawn.
	 */
	public static void SetDebugText(String text)
	{
		debug_txt = text;
		show_debug_txt = true;
	}
	/**
	 * The fixed 800x480 coordinate space that cameras and UI are laid out in. SCREEN_SCALE_X is
	 * this width divided by the real width, for example 800/1280 = 0.625.
	 */
	public static int ORIGINAL_SCREEN_WIDTH = 800;
	public static int ORIGINAL_SCREEN_HEIGHT = 480;
	public static float SCREEN_SCALE_X;
	public static float SCREEN_SCALE_Y;
	//---------------------------------------------------
	//Screen Users Camera and Screen dimensions, different from orig. screen
	//Constants to hold the original screen coordinates
	public final static Boolean HEALTH_ON_CLIENT_END =true;
	/**
	 * Replaced with the real backbuffer size in create and in every resize.
	 */
	public static int SCREEN_WIDTH = 1280;
	public static int SCREEN_HEIGHT = 720;
	public OrthographicCamera camera;
	public SpriteBatch batcher;
	public static Boolean Loaded = false;
	//---------------------------------------------------
	public static Boolean show_ads = true;
	public static Boolean paid     = false;
	public static Boolean OpenGL20 = true;


	public static  int    MARKET_GOOGLE_PLAY   	= 0;
	public static  int    AMAZON               	= 1;
	public static  int    SAMSUNG              	= 2;
	public static  int    SLIDE_ME             	= 3;
	public static  int	  IOS      				= 4;

	/**
	 * Holds one of the store ids declared just above; by default the first one.
	 */
	public static int APP_STORE = MARKET_GOOGLE_PLAY;
	public static boolean AMAZON_UNDERGROUND = false;

	public static Boolean USING_AMAZON_ADS 					= true;
	public static Boolean USING_AMAZON_ADS_INTERSTITIALS 	= true;
	public static Boolean USING_VUNGLE                      = true;
	public static Boolean USING_TIMER_BASED_ADS				= true;
	
	public static final float AD_TIMER_DELAY = 90.0f;
	public static final float AD_TIMER_DELAY_AFTER_REWARDED = 300.0f;

	
	public static String MODEL = "";
	public static Rectangle2 ad_rectangle;
	public static float SCREEN_Y_SCALE_FOR_ADS_IOS = 2.0f;
	/**
	 * render checks screen_change each frame; while it is true, render calls
	 * SetScreen(screen_change_type) instead of updating the screen and then clears the flag.
	 */
	int screen_change_type;
	Boolean screen_change;
	//Primary screen that shows loading and each of the game states!
	public Screen screen;
	public LoadingScreen loading_screen;
	/**
	 * Holds one of the screen constants below. SetScreen and SetScreenToLoad read it to decide
	 * whether the outgoing screen is the loading screen, which keeps its object alive.
	 */
	public int state;
	public static final int NOTHING = -1;
	public static final int LOADING_SCREEN = 0;
	public static final int MAIN_MENU_SCREEN = 1;
	public static final int GAME_SCREEN = 2;
	public static final int ITEMS_EDITOR_SCREEN = 3;
	public static final int PHYSICS_SCREEN = 4;
	/**
	 * render sends analytics once this counter exceeds 2 and more than analytics_delay seconds of
	 * clamped frame time have built up, then resets both the counter and the timer.
	 */
	public static int analytics_modified;
	
	float last_analytics;
	float analytics_delay = 20.0f;

	
	//-------------------------------------------------------
	//update local user time interval (update every x ms)
	//-------------------------------------------------------
	public static long starting_time;

	//-------------------------------------------------------

	public static Interface ainterface;

	// Where the older classes read the shared services; GameCommonHolder sets the first two.
	public static Localization LOCALIZATION;
	public static SavedGameData SAVED_GAME_DATA;
	public static GameController controller;

	public static ClientMultiplayerBase client_play;
	public static ClientMultiplayerBase game_client;
	public static ServerMultiplayerBase game_server;


	/**
	 * create recomputes these from tex_scale and tex_scale_y, so the starting values matter only
	 * before create runs.
	 */
	public static float tex_scale;
	public static float tex_scale_inv = 0.60240963855421686746987951807229f;
	public static float tex_scale_y;
	public static float tex_scale_y_inv = 0.60240963855421686746987951807229f;
	/**
	 * Per-tier scale factors; create picks a tier by screen width and then forces both scales back
	 * to 1.
	 */
	public static float tex_scale1280x800 = 1.6f,             tex_scale800x480 = 1.0f,             tex_scale480x320 = 0.6f;
	public static float tex_scale_y1280x800 = 1.666666667f,   tex_scale_y800x480 = 1.0f,           tex_scale_y480x320 = 0.666666666666666f;

	/**
	 * Index of the chosen texture tier, matching the tex_size_* values below.
	 */
	public static int tex_size = 0;
	public static int tex_size_1280x800 = 0;
	public static int tex_size_800x480 = 1;
	public static int tex_size_480x320 = 2;

	public static Assets ASSETS;


	public static int LANGUAGE = 0;
	public static final int ENGLISH 	= 0;
	public static final int SPANISH 	= 1;
	public static final int GERMAN 		= 2;
	public static final int FRENCH 		= 3;

	public static int GAME_TYPE = 0;
	public static final int SINGLE 		= 0;
	public static final int WIFI 		= 1;
	public static final int PLAY_SERVICES  		= 2;
	public static final int ANDROID_AD_HOC    	= 3;
	public static final int BLUETOOTH 	= 4;


	public static Boolean IS_HOST = true;
	public static Boolean IS_STANDALONE = false;

	public static int PLAYER_SEL = 0;
	public static int WORLD_SEL  = 0;
	//When a password is set
	public static String SERVER_PWD = "";
	//For when client is entering a pwd
	public static String SERVER_JOINED = "";

	public static Boolean create_new_world = true;
	public static String world_name = "world1";

	/**
	 * Replaced by Gdx.graphics.getDensity() each time SetupAdRect runs.
	 */
	public static float DENSITY = 0.78008f;



	/**
	 * SD_PRESENT_LAST remembers the previous probe result; SD_PRESENT_LAST_new is true until the
	 * first probe, so no alert is shown on that first call.
	 */
	private static Boolean SD_PRESENT_LAST = true,            SD_PRESENT_LAST_new = true;
	/**
	 * Probes storage by creating the mm_world folder and writing five bytes into checkwrite.tmp.
	 * An IOException, including a missing file, makes the result false. From the second call on, a
	 * change from the previous result shows an alert through ainterface, so ainterface must
	 * already be set.
	 */
	public static Boolean SD_PRESENT(){
		Boolean ans = true;
		String foldername = FOLDER_LOCATION_BASE + "mm_world";
		String file_name = "/checkwrite.tmp";
		String full_path = foldername + file_name;
		FileHandle file_handle_folder = Constants.GetFileHandleSDCard(foldername);
		Boolean mkdirsed = file_handle_folder.file().mkdirs();
		Boolean file_exists = file_handle_folder.file().exists();
		byte[] byte_array = {1,2,3,4,5};
		FileHandle file_temp = Constants.GetFileHandleSDCard(full_path);
		File file_temp_file = file_temp.file();
		try
		{
			// If the file already exists, createNewFile leaves it as is and the stream below
			// overwrites its contents.
			file_temp_file.createNewFile();
			FileOutputStream fos = new FileOutputStream (file_temp_file);
			LOG.d("GameSDPresent: SaveWorldFile: going to write out bytes");
			fos.write(byte_array);
			fos.close();
		}
		catch(FileNotFoundException e)
		{
			LOG.d(e.getMessage());
			ans = false;
		}
		catch (IOException e){ LOG.d(e.getMessage()); ans = false;}
		// The first call only records its result; the alerts compare against that recorded value
		// on later calls.
		if(SD_PRESENT_LAST_new)
			SD_PRESENT_LAST_new = false;
		else
		{
			if((SD_PRESENT_LAST && (!ans)) == true)
			{
				ainterface.ShowAlert("Warning: SD card not available, but was before. The game will load worlds/characters from internal memory.", "Ok");
			}
			else if((SD_PRESENT_LAST == false) && (ans == true))
			{
				ainterface.ShowAlert("Warning: SD card is available, but was not before. The game will load worlds/characters from the SD", "Ok");
			}
		}
		SD_PRESENT_LAST = ans;
		return ans;
	}
	//for reassembly:
	public static Boolean SAVING = false;

	//Whether we are doing Creative mode of survival mode --------------------------------------------

	public static final Byte GAME_PLAY_SURVIVAL = (byte)0x01;
	public static final Byte GAME_PLAY_CREATIVE = (byte)0x02;
	public static Byte GAME_PLAY_TYPE = GAME_PLAY_SURVIVAL;
	/**
	 * Any type other than GAME_PLAY_SURVIVAL, including null, selects the creative folder, while
	 * GAME_PLAY_TYPE stores the value as passed.
	 */
	public static void SetGamePlay(Byte type)
	{
		GAME_PLAY_TYPE = type;
		if(type == GAME_PLAY_SURVIVAL)
			FOLDER_LOCATION_SELECTED_GAME_TYPE = FOLDER_LOCATION_SURVIVAL_NEW;
		else
			FOLDER_LOCATION_SELECTED_GAME_TYPE = FOLDER_LOCATION_CREATIVE;
	}
	/**
	 * All zoom values stay at 1 until SetupMaxMinZoom runs in create or resize.
	 */
	public static float ZOOM_MAX = 1, ZOOM_MIN = 1;
	public static float MAX_ZOOM_WIDTH = 1, MAX_ZOOM_HEIGHT = 1;
	public static float MIN_ZOOM_WIDTH = 1, MIN_ZOOM_HEIGHT = 1;
	public static float MAX_ZOOM_WIDTH_HALF = 1, MAX_ZOOM_HEIGHT_HALF = 1;
	public GameCommonHolder gh;
	public static Boolean BLUETOOTH_ENABLED = false;
	public static Boolean BLUETOOTH_CONNECTED_TO_SERVER = false;
	public static Boolean ANDROID_ADHOC_NOT_NULL = false;
	public static Boolean ANDROID_ADHOC_CONNECTED_TO_SERVER = false;

	// Alt+Enter toggles full screen on and off
	public static Boolean full_screen = false;
	/**
	 * Latch that is set after a toggle and cleared only once both Alt keys are up, so holding
	 * Alt+Enter toggles a single time.
	 */
	public Boolean full_screen_toggled = false;
	public int full_screen_prev_res_x = 640;
	public int full_screen_prev_res_y = 480;
	public static Boolean f2_down = false;
	
	public static float font_size_base = 1.0f;


	//Set in the constructor.
	private static Game instance;
	public static final int TESTING_NONE = 0;
	public static final int TESTING_BLUETOOTH_REASSEMBLE = 1;
	public static final int TESTING_FUNCTION = 0;
	public static Game GetInstance() {return instance;}
	//------------------------------------------------------------

	public Game(Interface ainterface, Boolean paid)
	{
		Game.paid = paid;
		if(paid)
			show_ads = false;
		System.out.println("IN GAME CONSTRUCTOR");
		this.ainterface = ainterface;
		System.out.println(Game.GetTesting());
		System.out.println("AFTER GAME CONSTRUCTOR");
		analytics_modified = 0;
		last_analytics = 0;
		screen_change = false;
		gh = null;
		instance = this;
	}
	@Override
	public void create() 
	{
		// gh must exist before GameResources is constructed, because that constructor reads
		// game.gh.started.
		gh = new GameCommonHolder();
		if(Constants.REPACK_RESOUCRES)
			ainterface.PackResources(0, null);
		// Only ever set to true here; a non-desktop run keeps the default false.
		if(Gdx.app.getType() == Application.ApplicationType.Desktop)
			DESKTOP_MODE = true;
		
		SCREEN_WIDTH = Gdx.graphics.getWidth();
		SCREEN_HEIGHT = Gdx.graphics.getHeight();
		SCREEN_SCALE_X = (ORIGINAL_SCREEN_WIDTH/(float)SCREEN_WIDTH);
		SCREEN_SCALE_Y = (ORIGINAL_SCREEN_HEIGHT/(float)SCREEN_HEIGHT);
		
		//Updating text size for users with bigger screens
		font_size_base = font_size_base*(1/ ((SCREEN_SCALE_X+SCREEN_SCALE_Y)/2.0f));
		
		LOG.d("GAme font_size_base: " + font_size_base);
		if(font_size_base <0.7f)
			font_size_base = 0.7f;
		
		batcher = new SpriteBatch();

		tex_scale = 1; 
		// Tier by width: above 1152 picks 1280x800, above 720 picks 800x480, otherwise 480x320. A
		// 1024-wide screen lands in the 800x480 tier.
		if(SCREEN_WIDTH > 1152)
		{
			tex_size = tex_size_1280x800;
			tex_scale = tex_scale1280x800;
			tex_scale_y = tex_scale_y1280x800;
			LOG.d("GAME: Selected tex size: 1280x800");

		}
		else if(SCREEN_WIDTH > 720)
		{
			tex_size = tex_size_800x480;
			tex_scale = tex_scale800x480;
			tex_scale_y = tex_scale_y800x480;
			LOG.d("GAME: Selected tex size: 800x480");
		}
		else
		{
			tex_size = tex_size_480x320;
			tex_scale = tex_scale480x320;
			tex_scale_y = tex_scale_y480x320;
			LOG.d("GAME: Selected tex size: 480x320");
		}
		//always using scale of 1 until the final TWEAKING phase
		tex_scale = 1; tex_scale_y = 1;
		tex_scale_inv = 1/tex_scale;
		tex_scale_y_inv = 1/tex_scale_y;
		// SetupAdRect uses SCREEN_SCALE_X and SCREEN_SCALE_Y, so it has to run after they are
		// computed above.
		SetupAdRect();
		ainterface.SetWakeLocked(true);
		ainterface.GetDeviceInfo();
		SetupMaxMinZoom();
	}
	/**
	 * Loads shared game data through GameCommonHolder.Start. The first constructor binds to a Game
	 * and its gh, the second to a standalone holder. Either one starts a background thread running
	 * LoadResources unless the holder reports it has already started. Other threads can poll state
	 * for progress, ending at FINSIHED.
	 */
	public static class GameResources implements Runnable
	{
		Game game;
		TextureAtlas game_atlas;
		public int state;
		public static final int LOADING_SAVED_GAMES = 0, LOADING_LOCALIZATION = 1, LOADING_ASSETS = 2, LOADING_EXTERNAL_ASSETS = 3,
				LOADING_SOUNDS = 4, LOADING_IMAGES_FOR_ITEMS_AND_TILES = 5, FINSIHED = 6;
		public static String[] states =
			{
			"Loading Saved Games"
			,"Loading Localization"
			,"Loading Assets"
			,"Loading External Assets"
			,"Loading sounds"
			,"Finished Loading Game Resources"
			,"Loading Images for items and tiles"
			};
		GameCommonHolder gh_standalone;
		public GameResources(Game g, TextureAtlas game_atlas)
		{
			state = 0;
			game = g;
			this.game_atlas = game_atlas;
			LOG.d("Game: GameResources: Starting loading game resources!!");
			// The loader thread starts before the camera and batch below are created, so the rest
			// of this constructor runs at the same time as loading.
			if(!game.gh.started)
				new Thread(this).start();
			
			//Now do all of the game initializations
			game.camera = new OrthographicCamera(GetInstance().ORIGINAL_SCREEN_WIDTH, GetInstance().ORIGINAL_SCREEN_HEIGHT); 
			game.camera.position.set(GetInstance().ORIGINAL_SCREEN_WIDTH / 2, GetInstance().ORIGINAL_SCREEN_HEIGHT / 2, 0);
			game.camera.update();
			game.batcher = new SpriteBatch();
		}
		public GameResources(GameCommonHolder gh)
		{
			state = 0;
			gh_standalone = gh;
			LOG.d("Game: GameResources: Starting loading game resources!!");
			if(!gh_standalone.started)
				new Thread(this).start();
		}
		@Override
		public void run() 
		{
			LoadResources();
		}
		/**
		 * Chooses its branch from the static IS_STANDALONE, not from the constructor that was
		 * used. The game-bound constructor leaves gh_standalone null and the standalone one leaves
		 * game null, so the flag must match how this object was built.
		 */
		public void LoadResources()
		{
			LOG.d("Game: GameResources: Starting gh!");
			if(!IS_STANDALONE)
			{
				game.gh.Start(this);
				game.gh.SetGH(game.gh);
				Tree.SetUpEverythingALLTreesGives(game.gh.eam);
				// Progress moves to the item and tile image stage before the textures are bound
				// from the atlas, and reaches FINSIHED only after that step.
				state = LOADING_IMAGES_FOR_ITEMS_AND_TILES;
				if(!IS_STANDALONE)
					game.gh.eam.SetTextures(game_atlas);
				LOG.d("Game: GameResources: Finished gh!");
				state = FINSIHED;
			}
			else
			{
				gh_standalone.Start(this);
				gh_standalone.SetGH(gh_standalone);
				Tree.SetUpEverythingALLTreesGives(gh_standalone.eam);
				LOG.d("Game: GameResources: Finished gh!");
				state = FINSIHED;
			}
		}
	}
	/**
	 * Limits zoom so the widest view is at most 1920x1200, using the smaller of the two ratios. At
	 * 1280x720 the ratios are 1.5 and 1.667, so ZOOM_MAX is 1.5 and ZOOM_MIN is 0.3. That gives a
	 * largest view of 1920x1080 (half 960x540) and a smallest of 384x216.
	 */
	public void SetupMaxMinZoom()
	{	
		float max_width_zoom = 1920.0f/SCREEN_WIDTH;
		float max_height_zoom = 1200/((float)SCREEN_HEIGHT);
		if(max_width_zoom < max_height_zoom)
			ZOOM_MAX = max_width_zoom;
		else
			ZOOM_MAX = max_height_zoom;

		float min_width_zoom = (1920.0f/SCREEN_WIDTH)*0.2f;
		float min_height_zoom = (1200/((float)SCREEN_HEIGHT))*0.2f;
		if(min_width_zoom < min_height_zoom)
			ZOOM_MIN = min_width_zoom;
		else
			ZOOM_MIN = min_height_zoom;

		MAX_ZOOM_WIDTH = SCREEN_WIDTH*ZOOM_MAX;
		MAX_ZOOM_HEIGHT = SCREEN_HEIGHT * ZOOM_MAX;

		MIN_ZOOM_WIDTH = SCREEN_WIDTH*ZOOM_MIN;
		MIN_ZOOM_HEIGHT = SCREEN_HEIGHT * ZOOM_MIN;

		MAX_ZOOM_WIDTH_HALF  = MAX_ZOOM_WIDTH*0.5f;
		MAX_ZOOM_HEIGHT_HALF = MAX_ZOOM_HEIGHT*0.5f;
	}
	/**
	 * Builds the banner rectangle once in density-independent units: 320x53, or 728x90 when the
	 * screen is wider than 728*DENSITY pixels. It then converts the rectangle in place to pixels
	 * and then to the 800x480 space. At density 2 on 1280x720, 1280 is less than 1456, so 320x53
	 * becomes 640x106 pixels, then about 400x70.7, with y at about 409.3. Because the scaling is
	 * applied to the stored values, each further call scales them again.
	 */
	public void SetupAdRect()
	{
		DENSITY = Gdx.graphics.getDensity();
		//---------------------------------------------------------------
		//Creation of add controls changed screen, so we have to do this like this
		if(ad_rectangle == null)
		{
			ad_rectangle = new Rectangle2(0.0f, 0.0f, 320.0f, 53.0f);
			//Now using 728 for ALL Devices
			if( SCREEN_WIDTH > (728.0f * DENSITY ))
				ad_rectangle = new Rectangle2(0.0f, 0.0f, 728.0f, 90.0f);
		}
		//---------------------------------------------------------------
		int ad_width_px = (int)(ad_rectangle.width * DENSITY);
		int ad_height_px = (int)(ad_rectangle.height * DENSITY);
		ad_rectangle.width = (ad_width_px * SCREEN_SCALE_X);
		ad_rectangle.height = (ad_height_px * SCREEN_SCALE_Y);
		ad_rectangle.y = ORIGINAL_SCREEN_HEIGHT - ad_rectangle.height;
		// Without ads the width and height are zeroed, but y keeps the top-anchored position
		// computed above.
		if(!show_ads)
		{
			ad_rectangle.height = 0;
			ad_rectangle.width = 0;
		}

	}

	@Override
	public void dispose() 
	{
		if(ainterface != null)
			ainterface.TrackPageView(TheHinterLandsConstants.PAGE_ANDROID_DISPOSED);

		// batcher is created in create, so dispose expects create to have run first.
		batcher.dispose();
		if(screen != null)
			screen.dispose();
		if(show_fps)
		{
			if(ASSETS != null)
				ASSETS.BasicFont().dispose();
		}
		if(ASSETS != null)
			ASSETS.DisposeMusic2016();
		if(gh != null)
		{
			if(gh.localization != null)
				gh.localization.Dispose();
		}

		if(loading_screen != null)
			loading_screen.DISPOSEFORREALZ();
		if(gh != null)
			if(gh.sounds_manager != null)
				gh.sounds_manager.Dispose();
		PlayerSpineRenderer.DestroyInstance();
	}

	@Override
	public void render() 
	{
		PerformanceProfiler.Start("GameRender");
		Gdx.gl.glClearColor(1,1,1,1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// Clamps the step to the range 0.014 to 0.2 seconds. A 0.5 s hitch advances only 0.2, and
		// a 144 Hz frame of about 0.007 s counts as 0.014.
		float deltaTime = Gdx.graphics.getDeltaTime();
		if(deltaTime > 0.2f)
			deltaTime = 0.2f;
		else if(deltaTime < 0.014f)
			deltaTime = 0.014f;
		
		last_analytics = last_analytics + deltaTime;
		if(analytics_modified > 2 && last_analytics > analytics_delay)
		{
			ainterface.DispatchAnalytics();
			last_analytics = 0.0f;
			analytics_modified = 0;
		}
		
		//Update():
		//Non-Render logic goes on here-
		//Like game logic
		//render():
		//Only render related stuff goes on here
		if(((screen == null) && testing != TESTING_DONT_LOAD_GAME) || (loading_screen==null))//Want to test main menu screen 
		{
			this.ainterface.DestroyLoader();
			this.ainterface.GetAdInterface().StartAd();
			if(testing == TESTING_NOT)
			{
				LOG.d("Game:testing: not testing, should be showing loading screen!!!");
				SetScreen(Game.LOADING_SCREEN);
			}
			else if(testing == TESTING_GAME)
			{
				LOG.d("Game:testing: Set to testing Game: should be loaidng directly into game!");	

				loading_screen = new LoadingScreen(this, GAME_SCREEN);			    			    
			}
			else if(testing == TESTING_ITEMS_EDITOR)
			{
				loading_screen = new LoadingScreen(this, ITEMS_EDITOR_SCREEN);
			}
			else if(testing == TESTING_MAIN_MENU)
			{
				LOG.d("Game:testing: Set to testing MainMenu: should be loading to main menu");
				loading_screen = new LoadingScreen(this, MAIN_MENU_SCREEN);
			}
			else if(testing == TESTING_PHYSICS)
				loading_screen = new LoadingScreen(this, PHYSICS_SCREEN);
		}
		
		//Screen can be null here if: Loading_screen == null (as above)
		if(screen != null)
		{
			// While no change is pending, logic runs before drawing on every frame.
			if(!screen_change)
			{
				screen.update(deltaTime);
				screen.present(deltaTime);

				if(USING_AMAZON_ADS)
					this.ainterface.GetAdInterface().RefreshAd(deltaTime);				

				// The Loaded latch makes this block run only once, on the first frame where the
				// screen's atlases_loaded is null.
				if(Loaded == false && screen.atlases_loaded == null)
				{
					//This is only called once, but needs to be here to ensure that loading occurs on the ui thread
					LOG.d("Game: Atlas 0 no longer null!");
					this.ainterface.DestroyLoader();
					this.ainterface.GetAdInterface().StartAd();
					this.ainterface.GetAdInterface().LoadRewardedAd();
					Loaded = true;
					LOG.d("Game: LOADED= true!");
				}
				//Creation of the basic font
				if(ASSETS != null)
					if(ASSETS.basic_font == null)
						ASSETS.BasicFont();
					//Basic default values
					else
					{
						if((show_fps || show_only_fps_critical) && camera != null)
						{
							int fps = Gdx.graphics.getFramesPerSecond();
							// In critical-only mode the FPS is drawn only when it is between 1 and
							// 29, in red at mid height. The font colour is then reset to white so
							// the next frame's text is not tinted.
							if(show_only_fps_critical && !show_fps)
							{
								if(fps > 0 && fps < 30)
								{


									ASSETS.basic_font.setColor(1,0,0, 1);
									camera.update();
									// Gives the batch a copy of the camera matrix so its
									// projection is separate from camera.combined.
									Matrix4 game_matrix = camera.combined.cpy();

									batcher.setProjectionMatrix(game_matrix);
									
									batcher.begin();
									ASSETS.basic_font.getData().setScale(1f);
									ASSETS.basic_font.draw(batcher, "FPS: " + fps, 0, ORIGINAL_SCREEN_HEIGHT*0.5f, 
											ORIGINAL_SCREEN_WIDTH, Align.right, true);
									if(show_debug_txt)
									{	
										ASSETS.basic_font.draw(batcher, debug_txt.toUpperCase(), 0,ORIGINAL_SCREEN_HEIGHT-120, 
												ORIGINAL_SCREEN_WIDTH, Align.right, true);
									}
									batcher.end();
									if(ASSETS.basic_font != null)
										ASSETS.basic_font.setColor(1,1,1, 1);
								}
							}
							else
							{
								camera.update();
								Matrix4 game_matrix = camera.combined.cpy();

								batcher.setProjectionMatrix(game_matrix);

								batcher.begin();
								
								ASSETS.basic_font.getData().setScale(1f);

								ASSETS.basic_font.draw(batcher, "FPS: " + fps, 0, ORIGINAL_SCREEN_HEIGHT - 90, 
										ORIGINAL_SCREEN_WIDTH, Align.right, true);
								if(show_debug_txt)
								{	
									ASSETS.basic_font.draw(batcher, debug_txt.toUpperCase(), 0,ORIGINAL_SCREEN_HEIGHT-120, 
											ORIGINAL_SCREEN_WIDTH, Align.right, true);
								}
								batcher.end();
							}
						}
					}
			}
			else
			{
				//Need to change things out screen 0, (loading screen).
				SetScreen(screen_change_type);
				screen_change = false;
			}

			//Handle toggling out of full screen
			//Will need to release the full-screen button and then hit again to switch out of full screen
			if(((Gdx.input.isKeyPressed(Keys.ALT_RIGHT) || Gdx.input.isKeyPressed(Keys.ALT_LEFT))==false))
				full_screen_toggled = false;
			//At this point ONLY full-button screen button was pressed
			else if(Gdx.input.isKeyPressed(Keys.ENTER) && full_screen_toggled == false)
			{
				LOG.d("Game: full_screen_toggled!");

				if(full_screen)
				{	
					full_screen = false;
					ainterface.ChangeScreenSize(1);
				}
				else
				{
					full_screen = true;
					ainterface.ChangeScreenSize(0);
				}
				full_screen_toggled = true;
			}

			//F2 key
			if(Gdx.input.isKeyPressed(Keys.F2))
			{
				f2_down = true;
			}
			else
			{
				f2_down = false;
			}
		}
		PerformanceProfiler.Stop("GameRender");
	}
	//Run on UI thread
	public void SetScreen(int type)
	{
		//clean old screen
		if(screen != null)
		{
			if(state == LOADING_SCREEN)
				screen.DisposeResourcesOnly();
			else
			{
				screen.pause();
				screen.dispose();
				screen = null;
			}
		}
		if(type == LOADING_SCREEN)
		{
			state = LOADING_SCREEN;
			boolean skip_load = testing != TESTING_NOT;
			if(skip_load == false)
			{
				loading_screen = new LoadingScreen(this);
				loading_screen.StartLoading(0);
				screen = loading_screen;
			}
			else
				loading_screen = new LoadingScreen(this, MAIN_MENU_SCREEN);
			LOG.d("created loading screen");
		}
		else if(type == MAIN_MENU_SCREEN)
		{
			state = MAIN_MENU_SCREEN;
		}
		else if(type == GAME_SCREEN)
		{
			state = GAME_SCREEN;
			screen = new GameScreen(this);
		}
		else if(type == ITEMS_EDITOR_SCREEN)
		{
			state = ITEMS_EDITOR_SCREEN;
			screen = new ItemsEditorScreen(this);
		}
		else if(type == PHYSICS_SCREEN)
		{
			state = PHYSICS_SCREEN;
			screen = new PhysicsTestingScreen(this);
		}
	}
	/**
	 * Assigns directly without pausing or disposing the previous screen, so the caller owns that
	 * cleanup.
	 */
	public void SetScreen(int type, Screen screen_new)
	{

		this.state = type;
		this.screen = screen_new;
	}
	/**
	 * Reuses the existing loading_screen, which must not be null: it is reset, then started with 2
	 * for the game or 1 for the main menu. Other types start no loading but still make the loading
	 * screen current. Because state now holds the target type rather than LOADING_SCREEN, a later
	 * SetScreen pauses and fully disposes this loading screen.
	 */
	public void SetScreenToLoad(int type)
	{
		//clean old screen
		if(screen != null)
		{
			if(state == LOADING_SCREEN)
				screen.DisposeResourcesOnly();
			else
			{
				screen.pause();
				screen.dispose();
				screen = null;
			}
		}
		//Need to be very quick
		state = type;
		loading_screen.Reset();
		if(type == GAME_SCREEN)
		{
			loading_screen.StartLoading(2);
		}
		else if(type == MAIN_MENU_SCREEN)
		{
			LOG.d("Game: going to load main menu screen!!!");
			loading_screen.StartLoading(1);
		}
		screen = loading_screen;
	}
	//SCALED GLOBAL FUNCTIONS--------------------------------------
	public static float GetTexWidth(TextureRegion tex)
	{
		return tex.getRegionWidth();
	}
	public static float GetTexHeight(TextureRegion tex)
	{
		return tex.getRegionHeight();	
	}
	public static float GetWidth(float width)
	{
		return width;
	}
	public static float GetHeight(float height)
	{
		return height;
	}
	/**
	 * Ignores its arguments and reads the size from Gdx.graphics. Zoom limits and screen scales
	 * are recomputed, but the ad rectangle and font size are not.
	 */
	@Override
	public void resize(int width, int height) 
	{
		SCREEN_WIDTH = Gdx.graphics.getWidth();
		SCREEN_HEIGHT = Gdx.graphics.getHeight();
		SetupMaxMinZoom();
		SCREEN_SCALE_X = (ORIGINAL_SCREEN_WIDTH/(float)SCREEN_WIDTH);
		SCREEN_SCALE_Y = (ORIGINAL_SCREEN_HEIGHT	    /(float)SCREEN_HEIGHT);
		if(screen != null)
			screen.resize(SCREEN_WIDTH, SCREEN_HEIGHT);
	}
	/**
	 * Releases the wake lock that create and resume take, and pauses music only if it was loaded.
	 */
	@Override
	public void pause() 
	{
		if(ainterface != null)
		{
			ainterface.TrackPageView(TheHinterLandsConstants.PAGE_ANDROID_PAUSED);
			ainterface.SetWakeLocked(false);
		}
		if(screen != null)
			screen.pause();
		if(ASSETS != null)
			if(ASSETS.music != null)
				ASSETS.PauseMusic2016();
	}
	/**
	 * Music resumes only once saved game data exists in gh. back_down is then cleared so a Back
	 * press held across the pause does not fire when it is released.
	 */
	@Override
	public void resume() 
	{
		if(ainterface != null)
		{
			ainterface.TrackPageView(TheHinterLandsConstants.PAGE_ANDROID_RESUMED);
			ainterface.SetWakeLocked(true);
		}
		if(screen != null)
			screen.resume();
		if(ASSETS  != null)
			if(ASSETS.music != null)
				if(gh != null)
					if(gh.SAVED_GAME_DATA != null)
						ASSETS.ResumeMusic2016();
		
		
		//Force back button down to false
		ResetStaticVarsOnCreate();
	}
	public void ResetStaticVarsOnCreate()
	{
		back_down = false;
	}
	//Android input:-------------------------------------------------
	//Need to wait for button release
	public static Boolean back_down = false;
	public static Boolean BackPressed()
	{
		Boolean ans = false;
		//When resuming, force back down to false, because it is wherever it left off.
		if((Gdx.input.isKeyPressed(Keys.BACK) || Gdx.input.isKeyPressed(Keys.ESCAPE)))
		{
			back_down = true;
		}
		else
		{
			if(back_down)
			{
				ans = true;
				back_down = false;
			}
		}
		return ans;
	}
}
//-----------------------------------------------------------------
//EOF;
