/*
 * Runs one play session on the client side of a networked game and draws it each frame. The
 * constructor builds UI, assets, the local player, camera, background and lighting, then
 * networking for the chosen game type, and last the GameUI and world-interaction UI, which need
 * the client. Each update first drains the client's incoming message queue; those messages build
 * the world and move the screen from WAITING_ON_SERVER to PLAYING. Only in PLAYING do input, time
 * smoothing, entity updates and outgoing player state run, and only then does present draw
 * anything. Incoming messages and local updates both change game_instance; my_char is the local
 * player and is also added to game_instance once logged in.
 */
package com.gardevio.the_hinterlands.ingame;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.networking.ClientMultiplayerBase;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.basics.networking.ServerMultiplayerBase;
import com.gardevio.basics.networking.kryonet.ClientMultiplayerKryo;
import com.gardevio.basics.networking.kryonet.ServerMultiPlayerKryo;
import com.gardevio.basics.networking.single.ClientSingle;
import com.gardevio.basics.networking.single.ServerSingle;
import com.gardevio.basics.ui.Alert;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.basics.ui.Screen;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.Collectable;
import com.gardevio.the_hinterlands.entities.EntityNew;
import com.gardevio.the_hinterlands.entities.NPC;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.PlayerSpineRenderer;
import com.gardevio.the_hinterlands.entities.Projectile;
import com.gardevio.the_hinterlands.entities.Sprite;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.entities.items.Chest;
import com.gardevio.the_hinterlands.entities.items.Door;
import com.gardevio.the_hinterlands.entities.items.Sign;
import com.gardevio.the_hinterlands.entities.mobs.Enemy;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.externalfiles.Tiles;
import com.gardevio.the_hinterlands.helpers.SoundSmart;
import com.gardevio.the_hinterlands.lighting.Light;
import com.gardevio.the_hinterlands.lighting.LightingOrangePixel;
import com.gardevio.the_hinterlands.networking2.ClientNetworkHelper;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.gardevio.the_hinterlands.networking2.ServerGame;
import com.gardevio.the_hinterlands.particles.ParticleContainer;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.gardevio.the_hinterlands.ui.HealthBar;
import com.gardevio.the_hinterlands.ui.InteractWithWorldUI;
import com.gardevio.the_hinterlands.ui.JoyStick;
import com.gardevio.the_hinterlands.ui.WindowPause;
import com.gardevio.the_hinterlands.ui.WindowSign;
import com.gardevio.the_hinterlands.world.ItemInWorld;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.gardevio.the_hinterlands.world.prebox2d.OwnedQuad;
import com.gardevio.the_hinterlands.world.prebox2d.Quad;
import com.gardevio.the_hinterlands.world.prebox2d.RectangleMaterial;
import com.gardevio.the_hinterlands.world.prebox2d.World_2015_07_26;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Uses batcher, batcher_polygon, font, camera_ui, ui_matrix, state and atlases_loaded, which are
 * not declared here and so come from the Screen superclass.
 */
public class GameScreen extends Screen 
{
	// world
	public GameInstance game_instance;
	
	UIElement stage;
	KeyboardAdvanced keyboard;
	CameraAdvanced cam_ui;

	/**
	 * Set only on a hosting device (single player, Wi-Fi host, GAME_TYPE 2 host, Bluetooth host).
	 * On a joining device it stays null, and DrawDebug checks for that.
	 */
	public ServerGame server_game;
	/**
	 * Always used. update and CheckForMessages read its state, id and queue every frame, so every
	 * game type must leave it assigned.
	 */
	public ClientMultiplayerBase client;
	public ServerMultiplayerBase server;
	/**
	 * Holds the Kryo instance and lock that SetupGameType hands to every server and client it
	 * creates, so classes are registered once on it and shared by both ends.
	 */
	public NetworkingOther networking_other;
	public ClientNetworkHelper client_network_helper;
	
	/**
	 * Throttle pair used by SendServerPlayerInfo: the timer gathers frame time and is reset to
	 * zero each time it passes the delay.
	 */
	float send_udp_delay = NetworkingOther.CLIENT_DELAY_UDP;
	float send_udp_timer = 0;
	
	/**
	 * Snapshot of my_char for change detection in SendServerPlayerInfo. It is reset when the first
	 * spawn position arrives, so that teleport becomes the baseline.
	 */
	PlayerNew.PlayerLastStateUDP player_last_state_udp;
	
	/**
	 * Written into client.state once PlayerInitial has gone out. CheckForMessages reacts only to
	 * client.state 3, so moving past 3 makes the login step run once.
	 */
	public static int SENT_PLAYER_INIT = 4;

	/**
	 * Evaluated once, when the class loads. When true, SetupMyChar builds a default character and
	 * SetupMultiPlayer forces a Wi-Fi host, so the screen can run without the menu.
	 */
	public static Boolean NOT_USING_MAIN_MENU = Game.testing == Game.TESTING_GAME; 
	
	
	/**
	 * Screen states. In this class only WAITING_ON_SERVER and PLAYING are ever assigned, and both
	 * update and present do their main work only in PLAYING.
	 */
	public static final int CREATING_WORLD = 0;
	public static final int LOADING_WORLD = 1;
	public static final int PLAYING = 2;
	public static final int EXIT_CONF = 3;
	public static final int SETTINGS = 5;
	public static final int SETTINGS_CONTROLS = 6;
	public static final int SETTINGS_SOUND = 7;
	public static final int GOOGLE_PLAY_INTIALIZATION = 8;
	public static final int GOOGLE_PLAY_PICKING_HOST = 9;
	public static final int WAITING_ON_SERVER = 10;
	
	// char
	public PlayerNew my_char;
	
	
	// background
	BackgroundGame background_game;
	
	/**
	 * Static, so its value is kept across GameScreen instances.
	 */
	public static Boolean PLAY_SERVICES_LOGGED_IN = false;
	
	Application.ApplicationType app_type;
	
	public TextureAtlas atlas_game;
	public CameraAdvanced camera_follow;
	
	
	
	public PlayerSpineRenderer player_spine_renderer;
	public HealthBar health_bar;
	/**
	 * Flag sprite sized in SetupSprites to half a tile tall.
	 */
	Sprite player_flag;
	public ParticleContainer particle_container;
	
	//-----------------------
	// UI:
	public TextureRegion tex_lighting;
	public TextureRegion tex_ui_open;
	public TextureRegion tex_ui_chat;
	
	public GameUI game_ui;
	public InteractWithWorldUI interact_with_world_UI; 
	
	/**
	 * F1 state from the previous frame. HandleNonPlayerKeys uses it so that holding F1 toggles
	 * noclip once, not every frame.
	 */
	boolean f1_down_prev = false;
	
	TextureRegion tex_portal_b; 
	TextureRegion tex_portal_o;
	/**
	 * Replaced in SetupSprites by a width that keeps the portal texture's aspect ratio at tile
	 * height. The 32 is only the value before that runs.
	 */
	float portal_block_width = 32;
	
	// lighting
	LightingOrangePixel lighting;
	/**
	 * Shared list that CreateLight fills for my_char, other players and NPCs. lighting.Render
	 * reads it every frame.
	 */
	ArrayList<Light> lights_on_screen;
	
	
	/**
	 * Static counter that gives a second local instance a distinct device_hashkey when its own
	 * server fails to start.
	 */
	public static int char_count = 0;
	
	
	/**
	 * Four sounds, filled by name in LoadResources.
	 */
	public SoundSmart fart_sounds[];
	
	
	/**
	 * Order matters: sprites need the atlas from LoadResources, the camera and lighting need
	 * my_char, networking needs my_char and game_instance, and GameUI needs the client that
	 * networking creates.
	 */
	public GameScreen(Game game) 
	{
		// The superclass runs first, because the following steps use inherited fields such as
		// camera_ui, batcher and font.
		super(game);
		
		// Stored for code that needs to branch on desktop or mobile.
		app_type = Gdx.app.getType();
		
		
		// UI:
		SetupUIBasic();
		
		
		// Setup assets
		LoadResources();
		// Must follow LoadResources, because every region here is looked up in atlas_game.
		SetupSprites();
		
		// Alert uses tex_lighting from SetupSprites and the stage from SetupUIBasic, so it cannot
		// move above either.
		Alert.Initialize(tex_lighting, font, stage);
		
		// Particles share the game atlas; particle_container is also handed to the interaction UI
		// and used for gibs and rendering.
		particle_container = new ParticleContainer(atlas_game, game); 
		
		// Setup game instance 
		SetupGameInstance();
		
		// my_char must exist before SetupCamera, which targets it, and before lighting, whose
		// light is attached to it.
		SetupMyChar();
		SetupCamera();
		SetupBG();
		
		// lighting
		lighting = new LightingOrangePixel(atlas_game, batcher, game);
		// Emptied and filled only through CreateLight calls. my_char's light goes in first, then
		// other players' and NPCs' lights as their messages arrive.
		lights_on_screen = new ArrayList<Light>();
		my_char.CreateLight(lights_on_screen);
		
		// Sounds are bound after my_char exists; the same object is passed as both owner and
		// target.
		my_char.SetupSounds(game.gh.sounds_manager, my_char);
		
		// Runs after SetupMyChar because a failed local server rewrites my_char.device_hashkey.
		// ClientNetworkHelper, created at its end, also captures my_char and game_instance.
		SetupMultiPlayer();
		
		// Built only after networking, because it receives the client; interact_with_world_UI
		// below reads game_ui.inventory_container, so this must come first.
		game_ui = new GameUI(stage, atlas_game, cam_ui, game, my_char, client, game_instance, this);
		
		// interact with world object
		interact_with_world_UI = new InteractWithWorldUI(atlas_game, camera_follow.zoom, game, game_ui.inventory_container, game_ui, particle_container, camera_follow.camera, my_char, player_spine_renderer, game_instance, client_network_helper, this);
		
		// this is for the physics instance of game instance, so it knows what to send out when collisions happen.
		game_instance.game_screen_for_physics = this;
	}

	/**
	 * Picks the font and the first game atlas from objects the game built earlier and records the
	 * atlas in atlases_loaded.
	 */
	public void LoadResources()
	{
		font = game.gh.localization.font;
		atlases_loaded = new ArrayList<TextureAtlas>();
		
		// Only the first atlas in the loading screen's game list is used for everything on this
		// screen.
		atlas_game = game.loading_screen.ATLASES_GAME.get(0);
		
		atlases_loaded.add(atlas_game);
		
		// load sounds:
		//-------------------------
		fart_sounds = new SoundSmart[4];
		// The four sounds are fetched by fixed names from the shared sounds manager.
		fart_sounds[0] = game.gh.sounds_manager.GetSound("farts/fart1");
		fart_sounds[1] = game.gh.sounds_manager.GetSound("farts/fart2");
		fart_sounds[2] = game.gh.sounds_manager.GetSound("farts/fart3");
		fart_sounds[3] = game.gh.sounds_manager.GetSound("farts/fart4");
		
		
	}
	
	/**
	 * Creates the health bar, flag sprite and the texture regions used by present, scaling sprites
	 * to the tile height from TheHinterLandsConstants.
	 */
	public void SetupSprites()
	{
		health_bar = new HealthBar(0, 0, atlas_game);
		
		TextureRegion tex_team = atlas_game.findRegion("icon_flag");
		player_flag = new Sprite(0, 0, tex_team);
		// Scales the flag to half a tile tall. With a tile height of 32 and a 64-pixel flag, 0.5 *
		// 32 / 64 = 0.25, so the flag becomes 16 tall and its width shrinks by the same factor.
		float flag_scale = 0.5f * TheHinterLandsConstants.GetTileHeight() / player_flag.height;
		player_flag.width *= flag_scale;
		player_flag.height *= flag_scale;
		
		tex_lighting = atlas_game.findRegion("lighting");
		tex_ui_open = atlas_game.findRegion("UI_mini");
		tex_ui_chat = atlas_game.findRegion("icon_chat");
		tex_portal_b = atlas_game.findRegion("portal_blue");
		tex_portal_o = atlas_game.findRegion("portal_orange");
		
		// The cast to float avoids integer division. For a 16-wide, 64-tall region and a 32-pixel
		// tile, the scale is 0.5 and portal_block_width becomes 8.
		float portal_block_height_scale = (float)TheHinterLandsConstants.GetTileHeight() / tex_portal_b.getRegionHeight();
		portal_block_width = tex_portal_b.getRegionWidth() * portal_block_height_scale;
	}
	
	/**
	 * Chooses the local character, copies account data onto it, and prepares the shared spine
	 * renderer and the UDP state snapshot.
	 */
	public void SetupMyChar()
	{
		if(NOT_USING_MAIN_MENU)
		{
			// Test path: a fresh player at x 0, at WorldNew.air_cutoff height, with no saved data.
			my_char = new PlayerNew(0, WorldNew.air_cutoff, (byte)0, game.gh.eam);	
		}
		else
		{
			LOG.d("GameScreen: Game.SAVED_GAME_DATA.players.size: " + game.gh.SAVED_GAME_DATA.players.size());
			// Clamps an out-of-range selection. With 2 saved players and PLAYER_SEL 5, 5 > 1, so
			// it falls back to 0. At least one saved player must exist for the get below.
			if(Game.PLAYER_SEL > game.gh.SAVED_GAME_DATA.players.size() - 1)
			{
				Game.PLAYER_SEL = 0;
			}
			
			// my_char is what Clone returns for the selected saved entry, not that entry itself.
			my_char = game.gh.SAVED_GAME_DATA.players.get(Game.PLAYER_SEL).Clone();
		}

		// The paid flag and device key go on the character because PlayerInitial is built from
		// my_char. Quad ownership messages also match players by device_hashkey.
		my_char.paid_version = Game.paid;
		my_char.device_hashkey = game.gh.SAVED_GAME_DATA.device_hashkey;
		
		
		// minutes played come from the saved game data, not from the character
		my_char.SetMinsPlayed(SavedGameData.leader_minutes_played);
		LOG.d("GameScreen: SetupMyChar: mins played from saved game: " + SavedGameData.leader_minutes_played + ", my chars minutes: " + my_char.GetMinsPlayed() + ", my char paid? : " + my_char.paid_version + ", game paid? :" + Game.paid);
		
		LOG.d("GAmeScreen: SetMinsPlayed: " + SavedGameData.leader_minutes_played + ", on character:" + my_char.GetMinsPlayed() + ", player device id: " + my_char.device_hashkey);
		
		
		
		// One renderer instance is obtained through GetInstance and its events are bound to the
		// local character.
		player_spine_renderer = PlayerSpineRenderer.GetInstance(atlas_game, game.gh.eam);
		player_spine_renderer.SetupEvents(my_char);
		
		LOG.d("GameScreen: My_char setup with name: " + my_char.name);
		
		// networking:
		player_last_state_udp = new PlayerNew.PlayerLastStateUDP(my_char);
	}

	public void SetupGameInstance()
	{
		// The world is not loaded here; it is built later from QuadTreeDef and QuadWithRects
		// messages.
		game_instance = new GameInstance(game.gh, false);
	}
	
	/**
	 * Wraps the inherited UI camera and creates the keyboard and the root UI element that the rest
	 * of the UI is added to.
	 */
	public void SetupUIBasic()
	{
		cam_ui = new CameraAdvanced();  
		
		// cam_ui is a wrapper whose camera is the inherited camera_ui, so UI rendering and input
		// share one camera.
		cam_ui.camera = camera_ui;
		
		
		keyboard = new KeyboardAdvanced();
		
		// The root element covers the full UI camera area and is the parent handed to Alert and
		// GameUI.
		stage = new UIElement(0, 0, cam_ui.width, cam_ui.height);
		stage.ignore_self_down = true;
	}
	
	/**
	 * The world camera follows my_char with lag and a zoom limit, inside bounds wide enough for a
	 * looping world.
	 */
	public void SetupCamera()
	{
		camera_follow = new CameraAdvanced();
		camera_follow.SetTarget(my_char);
		camera_follow.limit_zoom = true;
		camera_follow.laggy_camera = true;
		
		// LOOPING WORLDS!
		camera_follow.SetBounds(-World_2015_07_26.WIDTH_PX, 0, World_2015_07_26.WIDTH_PX * 3, World_2015_07_26.HEIGHT_PX * 2);
		camera_follow.SetWidth(800);	
	}
	
	public void SetupBG()
	{
		background_game = new BackgroundGame(atlas_game, (byte)12, 720);
	}
	
	/**
	 * Picks the game type and host role, then builds the networking objects through SetupGameType.
	 */
	public void SetupMultiPlayer()
	{
		if(NOT_USING_MAIN_MENU)
		{
			// Test mode forces type 1 (Wi-Fi) as host, so one instance serves itself.
			Game.GAME_TYPE = 1;
			Game.IS_HOST = true;
		}
		else
		{
			// Coming from the menu, this turns off new-level creation before networking starts.
			Constants.CREATE_NEW_LEVEL = false;
		}
		SetupGameType();
	}
	
	/**
	 * Creates networking for Game.GAME_TYPE: 0 single player in process, 1 Wi-Fi, 2 a client
	 * prepared in Game.game_client, 4 Bluetooth, 3 only tracked. Every path starts in
	 * WAITING_ON_SERVER.
	 */
	public void SetupGameType()
	{
		// The screen waits until the server's Finished message moves it to PLAYING.
		state = WAITING_ON_SERVER;
		networking_other = new NetworkingOther();
		// Registers message classes on the shared Kryo instance before any server or client that
		// uses it is created.
		new RegisterClassesForKryo(networking_other);
		
		if(Game.GAME_TYPE == 0)
		{
			// **** Single ****
			NetworkingOther.ChangeBufferSizeForWifiBeforeActivatingKryo();
			//---------
			LOG.d("GameScreen: Setting up Single Player");
			
			// Single player wires an in-process server and client through the same Kryo instance
			// and connects them directly; this device is always the host.
			server = new ServerSingle(networking_other.kryo, networking_other.kryo_lock);
			server_game = new ServerGame(server, networking_other, game.gh);
			client = new ClientSingle(networking_other.kryo, networking_other.kryo_lock);
			((ClientSingle)client).Connect((ServerSingle)server);
			Game.IS_HOST = true;
			
			Game.ainterface.TrackPageView("GAME_START_SINGLE");
		}
		else if(Game.GAME_TYPE == 1)
		{
			// **** WIFI ****
			NetworkingOther.ChangeBufferSizeForWifiBeforeActivatingKryo();
			if(Game.IS_HOST) 
			{
				// host 
				LOG.d("GameScreen: Setting up WIFI host");
				// The host runs its own server and then joins it as an ordinary client on the same
				// machine, so host and guests go through the same client code.
				server = new ServerMultiPlayerKryo(networking_other.kryo, networking_other.kryo_lock);
				server.StartServer();
				server.password = Game.SERVER_PWD;
				server_game = new ServerGame(server, networking_other, game.gh);
				
				LOG.d("GameScreen: WIFI Hosted");
				// If the server could not start, this instance drops to client-only. The first
				// time, it becomes "player1" and the static counter moves to 2, so its
				// device_hashkey differs from the first instance's.
				if(((ServerMultiPlayerKryo)server).failed_to_start_server)
				{
					LOG.d("GameScreen: Failed to start server, probably second instance running on the same computer");
					// The game logic built for the failed server is disposed; the server field
					// keeps its reference.
					server_game.Dispose();
					Game.IS_HOST = false;
					
					
					char_count = 1;
					LOG.d("GameScreen: SetupGameTYpe: because on the same computer, and second instance starting, we're going to give the second instance a different id: char_count: " + char_count);
					my_char.device_hashkey = "player" + char_count; 	
					
					char_count++;
				}

				LOG.d("GameScreen: SetupGameTYpe: Mychar device hash: " + my_char.device_hashkey);
				
				// Created in both cases above, whether this instance hosts or fell back to
				// client-only.
				client = new ClientMultiplayerKryo(networking_other.kryo, networking_other.kryo_lock);	
				LOG.d("GameScreen: Sending out connect to host!");
				((ClientMultiplayerKryo)client).Connect("127.0.0.1", Game.SERVER_PWD);
				
				Game.ainterface.TrackPageView("GAME_START_MULTI_H");
			}
			else
			{
				// client
				LOG.d("GameScreen: Setting up WIFI client only");
				
				// Without the menu, the client connects on this machine with the stored password;
				// from the menu, the already connected Game.game_client is reused.
				if(NOT_USING_MAIN_MENU)
				{
					client = new ClientMultiplayerKryo(networking_other.kryo, networking_other.kryo_lock);
					((ClientMultiplayerKryo)client).Connect("127.0.0.1", Game.SERVER_PWD);
				}
				else
				{
					client = Game.game_client;
					LOG.d("GameScreen: Using host set in Game.game_client!");
				}

				Game.ainterface.TrackPageView("GAME_START_MULTI_J");
			}
			// Entity sends are throttled to 0.5 for networked types 1 and 2. Other types leave
			// entity_send_delay as it was.
			EntityNew.entity_send_delay = 0.5f;
		}
		else if(Game.GAME_TYPE == 2)
		{
			Game.ainterface.TrackPageView("GAME_START_PLAY");
			
			// Here the server is obtained from the client through HostGame rather than built here,
			// so a host starts it and sets the password itself.
			client = Game.game_client;
			if(Game.IS_HOST)
			{
				Game.ainterface.TrackPageView("GAME_START_GPLAY_H");
				// host
				LOG.d("GameScreen: Setting up PLAY host");
				
				server = client.HostGame();
				server.StartServer();
				server.password = Game.SERVER_PWD;
				server_game = new ServerGame(server, networking_other, game.gh);
				
				LOG.d("GameScreen: Play Hosted");
			}
			else
			{
				Game.ainterface.TrackPageView("GAME_START_GPLAY_J");
				LOG.d("GameScreen: Starting game, waiting for host to select world");
				// A joining device just stays in WAITING_ON_SERVER until the host has chosen a
				// world.
				state = WAITING_ON_SERVER;
			}
			EntityNew.entity_send_delay = 0.5f;
		}
		else if(Game.GAME_TYPE == 4)
		{	
			// Uses Bluetooth buffer sizes instead of Wi-Fi ones. As with the Wi-Fi call, this
			// happens before networking starts.
			NetworkingOther.ChangeBufferSizeForBluetoothBeforeActivatingKryo();
			
			client = Game.game_client;
			if(Game.IS_HOST)
			{	
				Game.ainterface.TrackPageView("GAME_START_BLUE_H");
				
				LOG.d("GameScreen: Setting up BLUETOOTH host");
				server = client.HostGame();
				server.StartServer();
				server.password = Game.SERVER_PWD;
				server_game = new ServerGame(server, networking_other, game.gh);
				
				LOG.d("GameScreen: Bluetooth Hosted");
				
				LOG.d("GameScreen: Creating Bluetooth client and server for Hosted");
				// The Bluetooth host registers its own connection as id 0, marked as its own. The
				// client takes that id and is told it is connected, because this link is not
				// opened through a normal connect.
				ServerMultiplayerBase.PlayerConnection conn = new ServerMultiplayerBase.PlayerConnection((byte)0);
				conn.is_my_connection = true;
				server.Connected(conn);
				client.id = conn.id;
				LOG.d("GameScreen: Bluetooth: our id: " + client.id);
				client.Connected(new ServerMultiplayerBase.PlayerConnection((byte)0));
			}
			else
			{
				Game.ainterface.TrackPageView("GAME_START_BLUE_J");
			}
		}
		else if(Game.GAME_TYPE == 3)
		{
			Game.ainterface.TrackPageView("GAME_START_WiFiP2P");
			Game.IS_HOST.booleanValue();
		}
		
		// Created last, so it binds to whichever client the branch above chose; CheckForMessages
		// forwards many message types to it.
		client_network_helper = new ClientNetworkHelper(client, my_char, this, game_instance);
	}
	
	@Override
	public void update(float deltaTime)
	{
		// Runs in every state, because the messages drained here are what move the screen from
		// WAITING_ON_SERVER to PLAYING.
		CheckForMessages();
		
		if(state == PLAYING)
		{
			
			// player movement keys are only handled while the pause window is closed
			if(((UIElement)game_ui.window_pause.bg).visible == false) 
			{
				HandleKeys(deltaTime);
			}
			
			// Unneeded quads are dropped before the frame's updates and drawing, so they are never
			// processed for this frame.
			RemoveQuadsNotNeeded();
			
			SmoothGameTime();
			
			
			// The background scroll follows my_char, and the sky follows the smoothed world time
			// from the line above.
			background_game.UpdateBackgroundScrolling(my_char);
			background_game.UpdateWorldTimeBG(deltaTime, game_instance.world.time_world_hrs, game_instance.world.time_world);
			
			UpdateGameObjects(deltaTime);
			
			
			// Fast state goes out unreliably, and only in frames where CheckStateChanged reports a
			// difference from the last snapshot. The snapshot is refreshed before sending so the
			// next frame compares against what was sent.
			if(my_char.last_state_udp.CheckStateChanged(my_char))
			{
				my_char.last_state_udp.SetState(my_char);
				client.OUT_SendUnReliable(new RegisterClassesForKryo.PlayerUpdateUDP(my_char), NetworkingOther.ID_EVERYONE_OR_SERVER);
			}				

			
			
			// The first PLAYING frame creates and sends a full reliable baseline. After that, the
			// same object is refilled and resent only when its tracked state changes.
			if(my_char.last_state_tcp == null)
			{
				my_char.last_state_tcp = new RegisterClassesForKryo.PlayerUpdateTCP(my_char);
				client.OUT_SendReliable(my_char.last_state_tcp, NetworkingOther.ID_EVERYONE_OR_SERVER);
			}
			else
			{
				if(my_char.last_state_tcp.CheckStateChanged(my_char))
				{
					my_char.last_state_tcp.SetData(my_char);
					client.OUT_SendReliable(my_char.last_state_tcp, NetworkingOther.ID_EVERYONE_OR_SERVER);
				}
			}
			
			// While disconnected, the center text is rebuilt every frame with blinking off; it is
			// not hidden again here.
			if(client.connected == false)
			{
				// server is gone, setup a text to say that server is gone
				game_ui.txt_center.blink_on = false;
				game_ui.txt_center.text = game.gh.strings.server_disconne.loc.GetText();
				game_ui.txt_center.SetVisible(true);
			}
			
			game_ui.Update(deltaTime);
			
			// The shared game instance updates after the UI and before the camera, keyboard and
			// stage in UpdateBasic.
			game_instance.Update(deltaTime);
			UpdateBasic(deltaTime);
						
			// state is checked again so that world interaction is skipped if the updates above
			// left PLAYING.
			if(state == PLAYING)
			{
				UpdateInteractWithWorld(deltaTime);
			}
		}
		
		// Back runs in every state. It first closes any open windows and opens pause only if none
		// was open and pause was hidden, so with a chest open the first press closes it and a
		// second press pauses.
		if(keyboard.back_pressed_first_down)
		{	
			boolean paused = ((WindowPause)game_ui.window_pause).visible;
	        boolean anything_else_open = game_ui.CloseAllWindows();
	        if(paused == false && anything_else_open == false)
	        {
	        	game_ui.window_pause.SetVisible(true);
	        }
		}
	}
	
	/**
	 * Eases the displayed time toward the server's target by 1% of the remaining gap each frame,
	 * wrapping across the 1440-minute day.
	 */
	public void SmoothGameTime()
	{
		if(game_instance.world.time_world != game_instance.world.time_world_dest)
		{
			// if we went from midnight to 12, there's just a huge gap that goes forward in time, so we need to smoothly go forward forward forward ( which is fine!)
			if(game_instance.world.time_world_dest > game_instance.world.time_world)
			{
				// simply move forward towards the goal
				float difference = (game_instance.world.time_world_dest - game_instance.world.time_world) * 0.01f;
				game_instance.world.time_world += difference;
			}
			else
			{
				// new time is on the next day, so we reset our time, and move forward to the now time (AKA loop our movement)
				float difference = (1440 + game_instance.world.time_world_dest - game_instance.world.time_world) * 0.01f;
				game_instance.world.time_world += difference;
				if(game_instance.world.time_world > 1440)
				{
					game_instance.world.time_world = 0;
				}
			}
			
			// Hours are derived again from the updated minutes, so the sky and lighting read a
			// matching value.
			game_instance.SetTimeHrsFromMins();
		}
		
	}
	
	/**
	 * Asks my_char whether the set of quads it needs has changed, and clears client-side data for
	 * each quad in its removed list.
	 */
	void RemoveQuadsNotNeeded()
	{
		if(my_char.GetQuadsNeededChanged(game_instance, false))
		{
			// remove all quads that are no longer needed
			for(Quad quad : my_char.quads_removed)
			{
				quad.ClearQuadClientEnd(game_instance.world.biome_current);
			}
		}
	}
	
	/**
	 * Advances the local player, turns a fresh death into effects, and processes collectables:
	 * credits the inventory for the local player's pickups and drops every collected one from the
	 * list.
	 */
	void UpdateGameObjects(float deltaTime)
	{
		my_char.UpdateOnClient(deltaTime, game_instance, client_network_helper, game_ui);
		
		
		// state 3 is the dead state. Comparing with state_last makes the effects below fire only
		// on the frame death begins, not on every dead frame.
		if(my_char.state_last != 3)
		{
			if(my_char.state == 3)
			{
				// just became dead, spawn gibbs
				particle_container.SpawnGibbs(my_char.x + my_char.width * 0.5f, my_char.y + my_char.height * 0.5f, ParticleContainer.GIBBS_PLAYER);
				
				if(particle_container.particle_emitters_gibs.size() > 0)
				{
					LOG.d("GameScreen: player newly dead, spawning gibbs at: " + particle_container.particle_emitters_gibs.get(particle_container.particle_emitters_gibs.size() - 1).x + ", " + particle_container.particle_emitters_gibs.get(particle_container.particle_emitters_gibs.size() - 1).y);	
				}
				LOG.d("GameScreen: player newly dead, my player pos: " + my_char.x + ", " + my_char.y);
				
				my_char.PlayDead(camera_follow);
				
				game_ui.window_death.PlayerDied();
			}
		}
		
		my_char.UpdateTimers(deltaTime, true, 0);
		
		//--------------------
		// world update gates.
		//--------------------
		
		// collectables:
		Iterator<Collectable> iter = game_instance.collectables.iterator();
		Collectable collectable;
		while (iter.hasNext()) 
		{
			collectable = iter.next();
			
			// Only collectables that have been given a target move on the client; a target is set
			// by a CollectableCollected message.
			if(collectable.target_added) 
			{
				collectable.UpdateOnClient(deltaTime);
			}
			
			if(collectable.player_collected)
			{
				// Items are credited only when the collecting player is this client; pickups by
				// others are still removed below.
				if(collectable.player_target.id_byte == my_char.id_byte)
				{
					game_ui.inventory_elder.AddItemToCharInventory(collectable.item_type.id, collectable.count);
					
					// The diamond item is looked up by name each time and compared by id.
					if(collectable.item_type.id == game.gh.eam.GetItemByName("ore_diamond").id)
					{
						Game.ainterface.UnlockAchive(11);
					}
					
					// Stacks show a count suffix, so three of an item read as its name followed by
					// " [3]"; a single item shows the name alone.
					if(collectable.count > 1)
					{
						game_ui.txt_pop_item_picked_up.SetTextFlashStart(collectable.item_type.name_localized + " [" + collectable.count + "]");
					}
					else
					{
						game_ui.txt_pop_item_picked_up.SetTextFlashStart("" + collectable.item_type.name_localized);
					}
				}
				
				// Removed whenever player_collected is set, whoever collected it.
				iter.remove();
			}
		}	
		
		// Only timers advance here; particle physics is stepped separately in
		// UpdatePhysicsFromGameInstance.
		particle_container.UpdateParticlesTimersONLY(deltaTime, game_instance);
	}
	
	
	/**
	 * Saves before the ad is shown, then restarts the UI's ad countdown.
	 */
	public void ShowInterstitial()
	{
		// save the player's progress before showing the ad
		game_ui.SaveGame(true);
		
		Game.ainterface.GetAdInterface().ShowInterstitial();
		game_ui.ad_timer = 90;
	}
	
	/**
	 * Per-frame camera, keyboard and UI stage update. It is called only from the PLAYING branch,
	 * so these advance only while playing.
	 */
	public void UpdateBasic(float deltaTime)
	{
		camera_follow.Update();
		keyboard.Update();
		cam_ui.Update();
		// The stage gets the keyboard and UI camera just updated above, so input seen by UI
		// elements is current for this frame.
		stage.Update(keyboard, cam_ui, deltaTime, 0, 0);
	}
	
	/**
	 * Public step for particle physics, separate from the timer-only update in UpdateGameObjects.
	 * The constructor sets game_instance.game_screen_for_physics to this screen.
	 */
	public void UpdatePhysicsFromGameInstance(float deltaTime)
	{
		particle_container.UpdateParticlesPhysics(deltaTime, game_instance);
	}
	
	/**
	 * Passes touch and mouse input to the world-interaction UI and keeps the walking sound in step
	 * with movement.
	 */
	public void UpdateInteractWithWorld(float deltaTime)
	{	
		// While the UI camera reports a pinch, world interaction is skipped and only the cursor
		// offset is reset to the current zoom, so a zoom gesture does not dig or place.
		if(cam_ui.pinching == false)
		{
			if(my_char.state != 3)
			{
				// interact with world
				interact_with_world_UI.UpdateInputInteractWorld(deltaTime, stage.finger_nums);
				// The walking sound needs horizontal speed, bottom contact and a known tile under
				// the player, because the sound comes from that tile type.
				if(my_char.vel.x != 0 && my_char.collision_B && my_char.standing_on_tile_type != null)
				{
					my_char.StartWalking(my_char.standing_on_tile_type.sound_walking);
				}
				else
				{
					my_char.StopWalking();
				}
			}
		}
		else
		{
			interact_with_world_UI.ResetCursorOffset(cam_ui.zoom);
		}
	}
	
	/**
	 * Handles login once, then drains every queued server message this frame and dispatches each
	 * by type. Most world handlers need the QuadTreeDef message to have created
	 * game_instance.world first.
	 */
	void CheckForMessages()
	{
		// Client state 3 is the logged-in point, going by the log below. The player's id is
		// assigned before PlayerInitial is built, so the message carries it.
		if(client.state == 3)
		{
			my_char.id_byte = client.id;
			RegisterClassesForKryo.PlayerInitial message_out = new RegisterClassesForKryo.PlayerInitial(my_char, Game.paid);
			client.OUT_SendReliable(message_out, (byte)0);
			
			LOG.d("GameScreen: Got message 'LOGGED_IN', going to send my player initial, chest: " + my_char.chest_equipped.name + ", message chest: " + game.gh.eam.GetItem(message_out.chest_equipped).name);
			
			// Moving to SENT_PLAYER_INIT stops this block from running again on later frames.
			client.state = SENT_PLAYER_INIT; 
			
			
			game_instance.AddMyChar(my_char);
			game_ui.window_social.AddPlayer(my_char);
		}
		
		NetworkingOther.Message message = null;
		// poll returns null once the queue is empty, so all waiting messages are handled in one
		// frame.
		while((message = client.client_message_queue_in.poll()) != null)
		{
			if(message.object instanceof RegisterClassesForKryo.PlayerPosInitial)
			{
				RegisterClassesForKryo.PlayerPosInitial player_pos = (RegisterClassesForKryo.PlayerPosInitial)message.object;
				// A spawn of (0, 0) means no spawn yet. The first position teleports the player
				// and resets the UDP snapshot; later ones only move the spawn point.
				if(my_char.spawn_x == 0 && my_char.spawn_y == 0)
				{
					my_char.SetSpawnAndTeleport(player_pos.x, player_pos.y);
					player_last_state_udp.SetState(my_char);
					LOG.d("GameScreen(" + client.id + "): PlayerPosInitial recieved message from server of playerpos from player: " + player_pos);	
				}
				else
				{
					my_char.SetSpawn(player_pos.x, player_pos.y);
					LOG.d("GameScreen(" + client.id + "): PlayerPosInitial recieved new spawn point for player " + player_pos);
				}
			}
			else if(message.object instanceof RegisterClassesForKryo.QuadTreeDef)
			{
				RegisterClassesForKryo.QuadTreeDef quad_tree_def = (RegisterClassesForKryo.QuadTreeDef)message.object;
				
				// Any earlier world is replaced here, so QuadTreeDef must precede every message
				// that fills quads.
				game_instance.world = new World_2015_07_26(game.gh.eam);

				
				game_instance.world.biome_current.SetQuadTree(quad_tree_def.width, quad_tree_def.height, quad_tree_def.max_size, false);
			}
			else if(message.object instanceof RegisterClassesForKryo.QuadWithRects)
			{
				RegisterClassesForKryo.QuadWithRects obj = (RegisterClassesForKryo.QuadWithRects)message.object;
				
				// Each rectangle goes into the foreground or background list of the quad at
				// [quad_min_x][quad_min_y]. A quad can arrive over several messages, each adding
				// to those lists.
				for(RegisterClassesForKryo.RectangleMaterialNetwork rect : obj.rectangles)
				{
					RectangleMaterial rect_mat = new RectangleMaterial(rect.x, rect.y, rect.width, rect.height, game.gh.eam.GetTile(rect.material_type), obj.is_fg);
					rect_mat.tile = game.gh.eam.GetTile(rect.material_type);
					if(obj.is_fg)
					{
						game_instance.world.biome_current.quads_array[obj.quad_min_x][obj.quad_min_y].rects_fg.add(rect_mat);
					}
					else
					{
						game_instance.world.biome_current.quads_array[obj.quad_min_x][obj.quad_min_y].rects_bg.add(rect_mat);
					}
				}
				// When the last chunk for a quad arrives, its lights are found and it is marked
				// initialized. A repeat is only logged and the quad is processed again.
				if(obj.last_for_quad)
				{
					// finish up quad creation
					if(game_instance.world.biome_current.quads_array[obj.quad_min_x][obj.quad_min_y].initialized)
					{
						LOG.d("ERROR: quad already initialized once, trying to do it again....");
					}
					
					game_instance.world.biome_current.quads_array[obj.quad_min_x][obj.quad_min_y].FindAllLights(game.gh.eam, true);
					game_instance.world.biome_current.quads_array[obj.quad_min_x][obj.quad_min_y].initialized = true;
				}
			}
			else if(message.object instanceof RegisterClassesForKryo.QuadOwnedDefNetwork)
			{
				RegisterClassesForKryo.QuadOwnedDefNetwork obj = (RegisterClassesForKryo.QuadOwnedDefNetwork)message.object;
				
				LOG.d("GameScreen: QuadOwnedDefNetwork for quad: " + obj);
				
				// Builds the owned-quad grid in the biome, then the social window's grid from that
				// same array, so the window reflects its dimensions.
				game_instance.world.biome_current.CreateQuadsOwned(obj.quad_owned_width, obj.quad_owned_height, false);
				game_ui.window_social.CreateGrid(game_instance.world.biome_current.quads_owned_array);
			}
			else if(message.object instanceof OwnedQuad.OwnedQuadNetwork)
			{
				OwnedQuad.OwnedQuadNetwork obj = (OwnedQuad.OwnedQuadNetwork)message.object;

				LOG.d("GameScreen: OwnedQuadNetwork for quad: " + obj.x_pos + ", " + obj.y_pos + ", deviceid owner: " + obj.owner_name + ", minutes left: " + obj.minutes_till_free);
				
				// Applies one owned quad's state and refreshes its cell in the social window
				// relative to my_char.
				game_instance.world.biome_current.quads_owned_array[obj.x_pos][obj.y_pos].SetFromNetwork(obj);
				
				game_ui.window_social.UpdateOwnedQuad(obj.x_pos, obj.y_pos, my_char);
				
			}
			else if(message.object instanceof RegisterClassesForKryo.Finished)
			{
				RegisterClassesForKryo.Finished obj = (RegisterClassesForKryo.Finished)message.object;
				// This is the only place in the class that switches to PLAYING; until it arrives,
				// update and present do no game work.
				if(obj.type == RegisterClassesForKryo.Finished.PLAYER_NEEDED_INITIAL)
				{
					// recieved playerneeded initial, that means we've got all the data from the server.
					// and we can now move to started!
					SetState(GameScreen.PLAYING);
				}
			}
			else if(message.object instanceof RegisterClassesForKryo.ServerTime)
			{
				RegisterClassesForKryo.ServerTime obj = (RegisterClassesForKryo.ServerTime)message.object;
				
				// Time messages that arrive before a world exists are skipped; continue moves
				// straight to the next message.
				if(game_instance.world == null)
				{
					continue;
				}
				
				// The first time received is applied at once. Later ones only set the target, and
				// SmoothGameTime eases toward it.
				if(game_instance.world.first_time_rec == false)
				{
					game_instance.world.time_world = obj.time_mins;
					game_instance.world.first_time_rec = true;
					
					game_instance.SetTimeHrsFromMins();
				}
				
				game_instance.world.time_world_dest = obj.time_mins;
				
				game_instance.UpdateClientMusic();
				Game.ASSETS.PlayMusic2016LastPlaying();
			}
			else if(message.object instanceof RegisterClassesForKryo.PlayerInitial)
			{
				// Builds another player from the message, gives it a light and name popup, applies
				// customizations from prefs, then adds it to the game, the social window and the
				// chat.
				RegisterClassesForKryo.PlayerInitial player_init = (RegisterClassesForKryo.PlayerInitial)message.object;
				PlayerNew player = player_init.GetPlayer(game.gh.eam);
				player.CreateLight(lights_on_screen);
				player.SetUpTextPopupName(font);
				
				// set up tex atlas player body based on what the player has set in their prefs.
				
				
				game.gh.SAVED_GAME_DATA.json_prefs.PlayerAddedToGameDoCustomizations(player, game_instance.players);
				
				game_instance.AddPlayerNotMyChar(player);
				
				LOG.d("GameScreen: PlayerInitial: finished AddPlayerNotMyChar, mychar device id: " + my_char.device_hashkey + ", other chars hash: " + player.device_hashkey);
				
				LOG.d("GameScreen: PlayerInitial:player(" + player.name + ") is: " + player + ", num players: " + game_instance.players.size());
				game_ui.window_social.AddPlayer(player);
				
				LOG.d("GameScreen: PlayerInitial: finished window_social.AddPlayer");
				
				game_ui.chat.AddMessage("Server", player.GetName() + " " + game.gh.strings.connected.loc.GetText(), -1, false);
				
				LOG.d("GameScreen: PlayerInitial: Added player with name: " + player.name + ", size players: " + game_instance.players.size() + ", id: " + player.id_byte);
				PlayerNew player_fetched = game_instance.FindPlayerByID(player_init.id);
				LOG.d("GameScreen: PlayerInitial: fetched the player again from hash initial: " + player_fetched);
				byte id_byte = player_fetched.id_byte;
			}
			else if(message.object instanceof RegisterClassesForKryo.PlayerDisconnect)
			{
				RegisterClassesForKryo.PlayerDisconnect message_obj = (RegisterClassesForKryo.PlayerDisconnect)message.object;
				
				// The player is looked up before removal so its name is still available for the
				// chat and the social window.
				PlayerNew player = game_instance.FindPlayerByID(message_obj.player_id); 
				
				game_instance.RemovePlayer(message_obj.player_id);
				
				if(player != null)
				{
					game_ui.chat.AddMessage("Server", player.name + " " + game.gh.strings.disconnected.loc.GetText(), -1, false);
					game_ui.window_social.RemovePlayer(player);
					
					game_ui.PlayerDisconnected(player);
					
					LOG.d("GameScreen: PlayerDisconnect: removed player with name: " + player.name + ", id: " + player.id_byte + ", our name: " + my_char.name + ", id: " + my_char.id_byte + ", our client id: " + client.id + ", item held: " + "");
				}
			}
			else if(message.object instanceof RegisterClassesForKryo.PlayerUpdateUDP)
			{	
				RegisterClassesForKryo.PlayerUpdateUDP player_update = (RegisterClassesForKryo.PlayerUpdateUDP)message.object;
				// Updates for unknown player ids are dropped.
				PlayerNew player = game_instance.FindPlayerByID(player_update.id_player);
				
				if(player != null)
				{
					player_update.UpdatePlayer(player);
				}
			}
			else if(message.object instanceof RegisterClassesForKryo.PlayerUpdateTCP)
			{	
				RegisterClassesForKryo.PlayerUpdateTCP player_update = (RegisterClassesForKryo.PlayerUpdateTCP)message.object;
				PlayerNew player = game_instance.FindPlayerByID(player_update.id_player);
				
				if(player == null)
				{
					LOG.d("GameScreen: PlayerUpdateTCP: could not find player with id: " + player_update.id_player);
				}
				
				if(player != null)
				{
					player_update.UpdatePlayerFromMessage(player);
				}
			}
			else if(message.object instanceof RegisterClassesForKryo.PlayerStats)
			{
				RegisterClassesForKryo.PlayerStats message_obj = (RegisterClassesForKryo.PlayerStats)message.object;
				
				
				PlayerNew player = game_instance.FindPlayerByID(message_obj.id);

				if(player != null)
				{	
					// damage is new health minus old, so it is negative when hurt. From 10 to 4
					// gives -6; 10 + (-6) = 4, so not a death. From 10 to 0 gives -10; 0 < 1 and
					// old health was above 0, so death.
					int damage = message_obj.health - player.health;
					
					boolean died = player.health > 0 && (player.health + damage < 1);
					
					if(died)
					{
						Game.ainterface.TrackPageView(TheHinterLandsConstants.PAGE_DIED);
						
						// The dead state is set here, with gibs at the player's top center, so
						// other players' deaths show even though UpdateGameObjects checks only
						// my_char.
						player.state = 3;
						particle_container.SpawnGibbs(player.x + player.width * 0.5f, player.y + player.height, ParticleContainer.GIBBS_PLAYER);
						
					}
					else if(player.state == 3)
					{
						// A dead player whose new health is positive returns to state 0.
						if(message_obj.health > 0)
						{
							player.state = 0;
						}
					}
					
					if(damage != 0)
					{
						// The true flag marks a positive change, meaning healing.
						game_ui.AddDamageText(player.x + player.width * 0.5f, player.y + player.height, "" + damage, damage > 0 ? true : false);	
					}
					
					LOG.d("GameScreen: got a message of type: PlayerStats, player: " + player.name + ", player health was: " + player.health + ", damage: " + damage);
					// Applied last, so the log above and the checks before it still see the old
					// health.
					message_obj.UpdatePlayer(player);
				}
			}
			else if(message.object instanceof RegisterClassesForKryo.PlayerBuff)
			{
				RegisterClassesForKryo.PlayerBuff message_obj = (RegisterClassesForKryo.PlayerBuff)message.object;
				
				
				PlayerNew player = game_instance.FindPlayerByID(message_obj.char_id);
				
				LOG.d("GameScreen: got a message of type: PlayerBuff, conn id: " + message_obj);
				
				if(player != null)
				{	
					message_obj.UpdatePlayer(player);
				}
			}
			else if(message.object instanceof RegisterClassesForKryo.PlayerDied)
			{
				RegisterClassesForKryo.PlayerDied message_obj = (RegisterClassesForKryo.PlayerDied)message.object;
				
				client_network_helper.IN_PlayerDied(message_obj);
			}
			else if(message.object instanceof RegisterClassesForKryo.PlayerPVPDamage)
			{
				RegisterClassesForKryo.PlayerPVPDamage message_obj = (RegisterClassesForKryo.PlayerPVPDamage)message.object;
				
				client_network_helper.IN_PvPDamage(message_obj);
			}
			else if(message.object instanceof RegisterClassesForKryo.PlayerPushed)
			{
				RegisterClassesForKryo.PlayerPushed message_obj = (RegisterClassesForKryo.PlayerPushed)message.object;
				
				client_network_helper.IN_PlayerPushed(message_obj);
			}
			else if(message.object instanceof RegisterClassesForKryo.ItemHeldChanged)
			{
				RegisterClassesForKryo.ItemHeldChanged message_obj = (RegisterClassesForKryo.ItemHeldChanged)message.object;
				
				PlayerNew player = game_instance.FindPlayerByID(message_obj.player_id);
				// The item is resolved before the player check and used only when the player
				// exists.
				Items.Item_2015_30_04 item = game.gh.eam.GetItem(message_obj.item_held);
				
				if(player != null)
				{
					LOG.d("GameScreen: got a message of type: ItemHeldChanged, message_obj.player_id: " + message_obj.player_id + ", player: " + player + ", item: " + item.name + ", pos: " + item.armor_equip_spot + ", message armor_pos: " + message_obj.armor_pos);
					player.ArmorEquipByPlayerPosID(item, message_obj.armor_pos);
				}
			}
			else if(message.object instanceof RegisterClassesForKryo.TreeNetwork)
			{
				RegisterClassesForKryo.TreeNetwork obj = (RegisterClassesForKryo.TreeNetwork)message.object;
				
				if(game_instance.world != null)
				{
					game_instance.world.biome_current.AddTree(obj.GetTree(atlas_game));
				}
			}
			else if(message.object instanceof RegisterClassesForKryo.ItemPlaceInWorld)
			{
				RegisterClassesForKryo.ItemPlaceInWorld obj = (RegisterClassesForKryo.ItemPlaceInWorld)message.object;
				
				if(game_instance.world != null)
				{
					ItemInWorld item = obj.GetBasicItem(game.gh.eam);
					LOG.d("GameScreen: got a message of type: ItemPlaceInWorld, with item id: " + item.id + ", going to try adding it to the world" + ", position in world: " + item.x + ", " + item.y + ", message id was: " + obj.id);
					game_instance.world.biome_current.AddItemWorld(item, atlas_game, false);
				}
			}
			else if(message.object instanceof RegisterClassesForKryo.DoorInteract)
			{
				RegisterClassesForKryo.DoorInteract obj = (RegisterClassesForKryo.DoorInteract)message.object;
				
				if(game_instance.world != null)
				{
					// Door messages for unknown ids are ignored; dir is passed through to
					// ToggleOpen.
					Door door = game_instance.world.biome_current.FindDoorById(obj.id);
					if(door != null)
					{
						door.ToggleOpen(obj.dir);
					}
				}
			}
			else if(message.object instanceof RegisterClassesForKryo.ChestSendItems)
			{
				RegisterClassesForKryo.ChestSendItems obj = (RegisterClassesForKryo.ChestSendItems)message.object;
				
				if(game_instance.world != null)
				{
					Chest chest = game_instance.world.biome_current.FindChestById(obj.chest_id);
					if(chest != null)
					{
						// Replaces the whole chest content and opens it in both the chest view and
						// the character inventory.
						chest.items.SetBoth(obj.item_nums, obj.item_count);
						
						LOG.d("GameScreen: Chest opened with is empty: " + chest.items.IsEmpty());
						
						game_ui.inventory_elder_chest.OpenChest(chest, game.gh.eam);
						game_ui.inventory_elder.OpenChest(chest, game.gh.eam);
					}
				}
			}
			else if(message.object instanceof RegisterClassesForKryo.TileSetTypeFG)
			{
				RegisterClassesForKryo.TileSetTypeFG message_obj = (RegisterClassesForKryo.TileSetTypeFG)message.object;
				Tiles.Tile_2015_30_04 tile = game.gh.eam.GetTile(message_obj.type);
				
				if(game_instance.world != null)
				{
					// The smallest quad under the point does the change. The fourth argument is
					// false for foreground and true for background in the next handler.
					Quad interacting_quad = game_instance.world.biome_current.GetSmallestQuadAtPoint(message_obj.x, message_obj.y);
					boolean tile_changed = interacting_quad.ChangeTileAtPoint(message_obj.x, message_obj.y, tile, false, game.gh.eam, game_instance, true, false).changed;
					
					
					LOG.d("GameScreen: recieved message of type: TileSetTypeFG:, set tile in world: " + tile_changed); 
				}
			}
			else if(message.object instanceof RegisterClassesForKryo.TileSetTypeBG)
			{
				RegisterClassesForKryo.TileSetTypeBG message_obj = (RegisterClassesForKryo.TileSetTypeBG)message.object;
				if(game_instance.world != null)
				{
					Tiles.Tile_2015_30_04 tile = game.gh.eam.GetTile(message_obj.type);
					
					Quad interacting_quad = game_instance.world.biome_current.GetSmallestQuadAtPoint(message_obj.x, message_obj.y);
					boolean tile_changed = interacting_quad.ChangeTileAtPoint(message_obj.x, message_obj.y, tile, true, game.gh.eam, game_instance, true, false).changed;
					LOG.d("GameScreen: recieved message of type: TileSetTypeBG:, set tile in world: " + tile_changed);
				}
			}
			else if(message.object instanceof RegisterClassesForKryo.TileFGToBG)
			{
				if(game_instance.world != null)
				{
					RegisterClassesForKryo.TileFGToBG message_obj = (RegisterClassesForKryo.TileFGToBG)message.object;
					
					Quad interacting_quad = game_instance.world.biome_current.GetSmallestQuadAtPoint(message_obj.x, message_obj.y);
					// The flag here is true for foreground to background; the next handler passes
					// false for the reverse move.
					boolean tile_changed = interacting_quad.ToggleTileAtPoint(message_obj.x, message_obj.y, true, game.gh.eam, game_instance, true);
					
					LOG.d("GameScreen: got a message of type: TileFGToBG, tile changed: " + tile_changed);
				}
			}
			else if(message.object instanceof RegisterClassesForKryo.TileBGToFG)
			{
				if(game_instance.world != null)
				{
					RegisterClassesForKryo.TileBGToFG message_obj = (RegisterClassesForKryo.TileBGToFG)message.object;
					
					Quad interacting_quad = game_instance.world.biome_current.GetSmallestQuadAtPoint(message_obj.x, message_obj.y);
					boolean tile_changed = interacting_quad.ToggleTileAtPoint(message_obj.x, message_obj.y, false, game.gh.eam, game_instance, true);
					
					LOG.d("GameScreen: got a message of type: TileBGToFG, tile changed: " + tile_changed);
				}
			}
			else if(message.object instanceof RegisterClassesForKryo.WorldItemRemove)
			{
				if(game_instance.world != null)
				{
					LOG.d("GameScreen: got a message of type: WorldItemRemove");
					RegisterClassesForKryo.WorldItemRemove message_obj = (RegisterClassesForKryo.WorldItemRemove)message.object;
					
					ItemInWorld item = game_instance.world.biome_current.RemoveItemWorld(message_obj.id, game.gh.eam);
					
					LOG.d("GameScreen:WorldItemRemove with removed: " + item + ", id: " + message_obj.id);
				}
			}
			else if(message.object instanceof RegisterClassesForKryo.ChestAddItem)
			{
				ChestAddItemMessage(message);
			}
			else if(message.object instanceof RegisterClassesForKryo.ChestRemoveItem)
			{
				ChestRemoveItemMessage(message);
			}
			else if(message.object instanceof RegisterClassesForKryo.ChestRemoveAll)
			{
				ChestRemoveAllMessage(message);
			}
			else if(message.object instanceof RegisterClassesForKryo.ChestRemoveItemCount)
			{
				ChestRemoveItemCountMessage(message);
			}
			else if(message.object instanceof RegisterClassesForKryo.ChestMoveItem)
			{
				ChestMoveItemMessage(message);
			}
			else if(message.object instanceof RegisterClassesForKryo.CollectableSpawn)
			{
				RegisterClassesForKryo.CollectableSpawn message_obj = (RegisterClassesForKryo.CollectableSpawn)message.object;
				
				// The collectable is created from the message and given its starting velocity from
				// vel_init.
				Collectable collectable = game_instance.SpawnCollectable(message_obj, game.gh.eam);
				
				collectable.SetVelocityInit(message_obj.vel_init);
				
				LOG.d("GameScreen: got a message of type: CollectableSpawn, vel: " + collectable.vel);
	
			}
			else if(message.object instanceof RegisterClassesForKryo.CollectableCollected)
			{
				RegisterClassesForKryo.CollectableCollected message_obj = (RegisterClassesForKryo.CollectableCollected)message.object;
				
				Collectable collectable = game_instance.FindCollectableByID(message_obj.collectable_id);	
				if(collectable != null)
				{
					PlayerNew player = game_instance.FindPlayerByID(message_obj.player_id);
					if(player != null)
					{
						// Only the target is set here. The pickup itself is credited in
						// UpdateGameObjects once the collectable reports player_collected.
						collectable.SetTarget(player);
					}
				}
			}
			else if(message.object instanceof RegisterClassesForKryo.CollectableRemoved)
			{
				RegisterClassesForKryo.CollectableRemoved message_obj = (RegisterClassesForKryo.CollectableRemoved)message.object;
				
				game_instance.RemoveCollectableByID(message_obj.collectable_id);
			}
			else if(message.object instanceof RegisterClassesForKryo.ProjectileRemove)
			{
				RegisterClassesForKryo.ProjectileRemove message_obj = (RegisterClassesForKryo.ProjectileRemove)message.object;
				LOG.d("GameScreen: got message: ProjectileRemove with ids: " + message_obj.id + ", owner id: " + message_obj.owner_id);
				// Removal is keyed by both the projectile id and the owner id.
				Projectile projectile = game_instance.RemoveProjectileByIDs(message_obj.id, message_obj.owner_id);
				
				if(projectile != null)
				{
					LOG.d("GameScreen: got message: ProjectileRemove projectile removed: " + projectile.id_short + ", " + projectile.owner_id); 
				}
			}
			else if(message.object instanceof RegisterClassesForKryo.TreeRemove)
			{
				if(game_instance.world != null)
				{
					LOG.d("GameScreen: got a message of type: TreeRemove");
					RegisterClassesForKryo.TreeRemove message_obj = (RegisterClassesForKryo.TreeRemove)message.object;
					Tree tree = game_instance.world.biome_current.RemoveTreeFromWorld(message_obj.x_tile, message_obj.y_tile);
					LOG.d("GameScreen: TreeRemove with removed: " + tree);
				}
			}
			else if(message.object instanceof RegisterClassesForKryo.InventoryRemove)
			{
				LOG.d("GameScreen: got a message of type: InventoryRemove");
				RegisterClassesForKryo.InventoryRemove message_obj = (RegisterClassesForKryo.InventoryRemove)message.object;
				
				game_ui.inventory_elder.RemoveNumberOfItemsFromChar(message_obj.item_type, message_obj.item_count);
			}
			else if(message.object instanceof RegisterClassesForKryo.InventoryAdd)
			{
				LOG.d("GameScreen: got a message of type: InventoryAdd");
				RegisterClassesForKryo.InventoryAdd message_obj = (RegisterClassesForKryo.InventoryAdd)message.object;
				
				game_ui.inventory_elder.AddItemToCharInventory(message_obj.item_type, message_obj.item_count);
			}
			else if(message.object instanceof RegisterClassesForKryo.TreeUpdate)
			{
				if(game_instance.world != null)
				{
					RegisterClassesForKryo.TreeUpdate message_obj = (RegisterClassesForKryo.TreeUpdate)message.object;
					game_instance.world.biome_current.GrowTree(message_obj);
				}
			}
			else if(message.object instanceof RegisterClassesForKryo.NetText2)
			{
				LOG.d("GameScreen: got a message of type: NetText2");
				RegisterClassesForKryo.NetText2 message_obj = (RegisterClassesForKryo.NetText2)message.object;
				
				client_network_helper.IN_Text2(message_obj.text, message_obj.id);
			}
			else if(message.object instanceof RegisterClassesForKryo.NetTextPM)
			{
				RegisterClassesForKryo.NetTextPM message_obj = (RegisterClassesForKryo.NetTextPM)message.object;
				LOG.d("GameScreen: got a message of type: NetTextPM");
				client_network_helper.IN_TextPM(message_obj.text, message_obj.id); 
			}
			else if(message.object instanceof RegisterClassesForKryo.ProjectileSpawn)
			{
				LOG.d("GameScreen: got a message of type: ProjectileSpawn");
				RegisterClassesForKryo.ProjectileSpawn message_obj = (RegisterClassesForKryo.ProjectileSpawn)message.object;
				
				// The projectile is built locally from the message's position, angle and power and
				// then simulated by game_instance.
				Projectile projectile = new Projectile(message_obj.x, message_obj.y, message_obj.id, game.gh.eam.GetItem(message_obj.type), message_obj.angle, message_obj.GetPower(), message_obj.owner_id, game.gh.eam);
				game_instance.projectiles.add(projectile);
			}
			else if(message.object instanceof RegisterClassesForKryo.PlayerTeamChange)
			{
				LOG.d("GameScreen: got a message of type: PlayerTeamChange");
				RegisterClassesForKryo.PlayerTeamChange message_obj = (RegisterClassesForKryo.PlayerTeamChange)message.object;
				
				PlayerNew player = game_instance.FindPlayerByID(message_obj.id);
				if(player != null)
				{
					LOG.d("GameScreen: Player found, changing team to: " + message_obj.new_team);
					player.team = message_obj.new_team;
					game_ui.window_social.UpdatePlayer(player);
				}
			}
			else if(message.object instanceof RegisterClassesForKryo.EnemySpawned)
			{
				// These entity messages are handled entirely by ClientNetworkHelper.
				client_network_helper.IN_EnemySpawn(((RegisterClassesForKryo.EnemySpawned)message.object));
			}
			else if(message.object instanceof RegisterClassesForKryo.EnemyRemoved)
			{
				client_network_helper.IN_EnemyRemoved(((RegisterClassesForKryo.EnemyRemoved)message.object));
			}
			else if(message.object instanceof RegisterClassesForKryo.EnemyUpdateUDP)
			{
				client_network_helper.IN_EnemyUpdateUDP(((RegisterClassesForKryo.EnemyUpdateUDP)message.object));
			}
			else if(message.object instanceof RegisterClassesForKryo.EnemyUpdateTCP)
			{
				client_network_helper.IN_EnemyUpdateTCP(((RegisterClassesForKryo.EnemyUpdateTCP)message.object));
			}
			else if(message.object instanceof RegisterClassesForKryo.BugSpawned)
			{
				client_network_helper.IN_BugSpawn(((RegisterClassesForKryo.BugSpawned)message.object));
			}
			else if(message.object instanceof RegisterClassesForKryo.BugRemove)
			{
				client_network_helper.IN_BugRemove(((RegisterClassesForKryo.BugRemove)message.object));
			}
			else if(message.object instanceof RegisterClassesForKryo.LiveStockSpawned)
			{
				client_network_helper.IN_LiveStockSpawn(((RegisterClassesForKryo.LiveStockSpawned)message.object));
			}
			else if(message.object instanceof RegisterClassesForKryo.LiveStockRemoved)
			{
				client_network_helper.IN_LiveStockRemoved(((RegisterClassesForKryo.LiveStockRemoved)message.object));
			}
			else if(message.object instanceof RegisterClassesForKryo.LiveStockUpdateUDP)
			{
				client_network_helper.IN_LiveStockUpdateUDP(((RegisterClassesForKryo.LiveStockUpdateUDP)message.object));
			}
			else if(message.object instanceof RegisterClassesForKryo.LiveStockUpdateTCP)
			{
				client_network_helper.IN_LiveStockUpdateTCP(((RegisterClassesForKryo.LiveStockUpdateTCP)message.object));
			}
			else if(message.object instanceof RegisterClassesForKryo.TroutSpawned)
			{
				client_network_helper.IN_TroutSpawn(((RegisterClassesForKryo.TroutSpawned)message.object));
			}
			else if(message.object instanceof RegisterClassesForKryo.TroutRemoved)
			{
				client_network_helper.IN_TroutRemoved(((RegisterClassesForKryo.TroutRemoved)message.object));
			}
			else if(message.object instanceof RegisterClassesForKryo.TroutUpdateUDP)
			{
				client_network_helper.IN_TroutUpdateUDP(((RegisterClassesForKryo.TroutUpdateUDP)message.object));
			}
			else if(message.object instanceof RegisterClassesForKryo.TroutUpdateTCP)
			{
				client_network_helper.IN_TroutUpdateTCP(((RegisterClassesForKryo.TroutUpdateTCP)message.object));
			}
			else if(message.object instanceof RegisterClassesForKryo.NPCInitial)
			{
				RegisterClassesForKryo.NPCInitial entity_init = (RegisterClassesForKryo.NPCInitial)message.object;
				NPC entity = entity_init.GetNPC(game.gh.eam);
				entity.CreateLight(lights_on_screen);
				entity.SetUpTextPopupName(font);
				// Added to the current biome without a null check on world.
				game_instance.world.biome_current.AddNPCFromServer(entity);
			}
			else if(message.object instanceof RegisterClassesForKryo.NPCUpdateUDP)
			{
				// NPC updates are dropped unless the screen is PLAYING.
				if(state == PLAYING)
				{
					RegisterClassesForKryo.NPCUpdateUDP npc_update = (RegisterClassesForKryo.NPCUpdateUDP)message.object;
					if(game_instance.world != null)
					{
						NPC entity = game_instance.FindNPCByID(npc_update.id);
						if(entity != null)
						{
							npc_update.UpdateFromMessage(entity);
						}
					}
				}
			}
			else if(message.object instanceof RegisterClassesForKryo.NPCUpdateTCP)
			{
				if(state == PLAYING)
				{
					RegisterClassesForKryo.NPCUpdateTCP npc_update = (RegisterClassesForKryo.NPCUpdateTCP)message.object;
					NPC entity = game_instance.FindNPCByID(npc_update.id_npc);
					if(entity != null)
					{
						npc_update.UpdateNPCFromMessage(entity);
					}
				}
			}
			else if(message.object instanceof RegisterClassesForKryo.QuadOwnClaim)
			{
				LOG.d("GameScreen: got a message of type: QuadOwnClaim");
				if(game_instance.world != null)
				{	
					RegisterClassesForKryo.QuadOwnClaim obj = (RegisterClassesForKryo.QuadOwnClaim)message.object;
					
					// The claimer is found by device_hashkey among connected players. Only the
					// first match is used, and players with no key are skipped. If nobody matches,
					// ownership is left as is but the cell is still refreshed.
					for(int i = 0; i < game_instance.players.size(); i++)
					{
						if(game_instance.players.get(i).device_hashkey != null && game_instance.players.get(i).device_hashkey.equals(obj.device_hashkey))
						{
							game_instance.world.biome_current.quads_owned_array[obj.x_pos][obj.y_pos].SetOwnerOnline(game_instance.players.get(i));
							LOG.d("GameScreen: found who claimed the quad, setting them as owner, mins left on quad: " + game_instance.world.biome_current.quads_owned_array[obj.x_pos][obj.y_pos].minutes_till_expired_per_owner + ", player has available: " + game_instance.players.get(i).GetMinsPlayed());
							break;
						}
					}
					
					game_ui.window_social.UpdateOwnedQuad(obj.x_pos, obj.y_pos, my_char);
				}
			}
			else if(message.object instanceof RegisterClassesForKryo.QuadOwnRelease)
			{
				LOG.d("GameScreen: got a message of type: QuadOwnRelease");
				if(game_instance.world != null)
				{		
					RegisterClassesForKryo.QuadOwnRelease obj = (RegisterClassesForKryo.QuadOwnRelease)message.object;
					
					for(int i = 0; i < game_instance.players.size(); i++)
					{
						if(game_instance.players.get(i).device_hashkey != null && game_instance.players.get(i).device_hashkey.equals(obj.device_hashkey))
						{
							game_instance.world.biome_current.quads_owned_array[obj.x_pos][obj.y_pos].RemoveOwner(game_instance.players.get(i));

							break;
						}
					}
					
					game_ui.window_social.UpdateOwnedQuad(obj.x_pos, obj.y_pos, my_char);
				}
			}
			else if(message.object instanceof RegisterClassesForKryo.QuadOwnChangeAccess)
			{
				LOG.d("GameScreen: got a message of type: QuadOwnChangeAccess");
				if(game_instance.world != null)
				{		
					RegisterClassesForKryo.QuadOwnChangeAccess obj = (RegisterClassesForKryo.QuadOwnChangeAccess)message.object;
					
					
					for(int i = 0; i < game_instance.players.size(); i++)
					{
						// The user must be a connected player. request_type 0 adds an editor, 1
						// removes one, and any other value changes nothing.
						if(game_instance.players.get(i).device_hashkey != null && game_instance.players.get(i).device_hashkey.equals(obj.device_hashkey_user))
						{
							// 0: add editor, 1: remove editor
							if(obj.request_type == 0)
							{
								game_instance.world.biome_current.quads_owned_array[obj.x_pos][obj.y_pos].AddEditor(obj.device_hashkey_user);
								LOG.d("GameScreen: QuadOwnChangeAccess: adding access for player device id: " + obj.device_hashkey_user);
							}
							else if(obj.request_type == 1)
							{
								game_instance.world.biome_current.quads_owned_array[obj.x_pos][obj.y_pos].RemoveEditor(obj.device_hashkey_user);
								LOG.d("GameScreen: QuadOwnChangeAccess: removing access for player device id: " + obj.device_hashkey_user);
							}
							break;
						}
					}
					
					game_ui.window_social.UpdateOwnedQuad(obj.x_pos, obj.y_pos, my_char);
				}
			}
			else if(message.object instanceof RegisterClassesForKryo.QuadOwnedUpdate)
			{
				LOG.d("GameScreen: got a message of type: QuadOwnedUpdate");
				if(game_instance.world != null)
				{
					RegisterClassesForKryo.QuadOwnedUpdate obj = (RegisterClassesForKryo.QuadOwnedUpdate)message.object;
					
					game_instance.world.biome_current.quads_owned_array[obj.x_pos][obj.y_pos].UpdateFromNetwork(obj);
					
					game_ui.window_social.UpdateOwnedQuad(obj.x_pos, obj.y_pos, my_char);
				}
			}
			else if(message.object instanceof RegisterClassesForKryo.SignText)
			{
				LOG.d("GameScreen: got a message of type: SignText");
				if(game_instance.world != null)
				{
					RegisterClassesForKryo.SignText obj = (RegisterClassesForKryo.SignText)message.object;
					
					Sign sign = game_instance.world.biome_current.FindSignById(obj.sign_id);
					if(sign != null)
					{
						sign.text = obj.text;
						
						LOG.d("GameScreen:SignText: text for sign is: " + obj.text);
						
						// The sign text is always stored, but the open window is refreshed only
						// when it is showing this same sign.
						if(((WindowSign)game_ui.window_sign).visible && game_ui.window_sign.sign != null && game_ui.window_sign.sign.id == obj.sign_id)
						{
							game_ui.window_sign.UpdateText(obj.text);
						}
					}
				}
			}
			else
			{
				// Unhandled types are logged and dropped; handling does not stop.
				LOG.d("GameScreen: got a message type WE AREN'T HANDLING of type: " + message.object.getClass());
			}
		}
	}
	
	/**
	 * Inserts one item stack at chest_pos. Like the four handlers below, it ignores the message
	 * when there is no world or no chest with that id, and refreshes the chest view only if that
	 * chest is open.
	 */
	public void ChestAddItemMessage(NetworkingOther.Message message)
	{
		if(game_instance.world != null)
		{
			LOG.d("GameScreen: got a message of type: ChestAddItem");
			RegisterClassesForKryo.ChestAddItem message_obj = (RegisterClassesForKryo.ChestAddItem)message.object;
			Chest chest = game_instance.world.biome_current.FindChestById(message_obj.chest_id);
			if(chest != null)
			{
				chest.items.InsertIntoItems(message_obj.item_num, message_obj.item_count, message_obj.chest_pos);
				
				game_ui.inventory_elder_chest.UpdateChestIfOpen(chest, game.gh.eam);
			}
		}
	}
	
	public void ChestRemoveItemMessage(NetworkingOther.Message message)
	{
		if(game_instance.world != null)
		{
			LOG.d("GameScreen: got a message of type: ChestRemoveItem");
			RegisterClassesForKryo.ChestRemoveItem message_obj = (RegisterClassesForKryo.ChestRemoveItem)message.object;
			Chest chest = game_instance.world.biome_current.FindChestById(message_obj.chest_id);
			if(chest != null)
			{
				// Clears the single slot at chest_pos.
				chest.items.RemoveItem(message_obj.chest_pos);
				
				game_ui.inventory_elder_chest.UpdateChestIfOpen(chest, game.gh.eam);
			}
		}
	}
	
	public void ChestRemoveAllMessage(NetworkingOther.Message message)
	{
		if(game_instance.world != null)
		{
			LOG.d("GameScreen: got a message of type: ChestRemoveAllMessage");
			RegisterClassesForKryo.ChestRemoveAll message_obj = (RegisterClassesForKryo.ChestRemoveAll)message.object;
			Chest chest = game_instance.world.biome_current.FindChestById(message_obj.chest_id);
			if(chest != null)
			{
				// Empties every slot of the chest.
				chest.items.EmptyOut();
				
				game_ui.inventory_elder_chest.UpdateChestIfOpen(chest, game.gh.eam);
			}
		}
	}
	
	public void ChestRemoveItemCountMessage(NetworkingOther.Message message)
	{
		if(game_instance.world != null)
		{
			LOG.d("GameScreen: got a message of type: ChestRemoveItemCountMessage");
			RegisterClassesForKryo.ChestRemoveItemCount message_obj = (RegisterClassesForKryo.ChestRemoveItemCount)message.object;
			Chest chest = game_instance.world.biome_current.FindChestById(message_obj.chest_id);
			if(chest != null)
			{	
				// Removes item_count of one item type rather than a slot.
				chest.items.RemoveNumberOfItem(message_obj.item_num, message_obj.item_count);
				
				game_ui.inventory_elder_chest.UpdateChestIfOpen(chest, game.gh.eam);
			}
		}
	}
	
	public void ChestMoveItemMessage(NetworkingOther.Message message)
	{
		if(game_instance.world != null)
		{
			LOG.d("GameScreen: got a message of type: ChestMoveItemMessage");
			RegisterClassesForKryo.ChestMoveItem message_obj = (RegisterClassesForKryo.ChestMoveItem)message.object;
			Chest chest = game_instance.world.biome_current.FindChestById(message_obj.chest_id);
			if(chest != null)
			{	
				// Moves the contents of src_pos to dest_pos within the same chest.
				chest.items.MoveItem(message_obj.src_pos, message_obj.dest_pos);
				
				game_ui.inventory_elder_chest.UpdateChestIfOpen(chest, game.gh.eam);
			}
		}
	}
	
	
	
	/**
	 * Package-level setter; CheckForMessages uses it for the switch to PLAYING.
	 */
	void SetState(int state)
	{
		this.state = state;
	}
	
	/**
	 * Clears, lets the superclass draw, then, only while PLAYING, draws the whole frame in one
	 * batch: sky, world, players, NPCs, entities, portals, lighting, then UI under the UI camera.
	 */
	@Override
	public void present(float deltaTime)
	{
		PresentClear(deltaTime);
		
		super.present(deltaTime);
		
		if(state == PLAYING)
		{	
			batcher.begin();
			
			// sky
			background_game.DrawSky(deltaTime, batcher, ui_matrix, game_instance.world.time_world_hrs);
			
			
			// A copy of the combined matrix is passed rather than the camera's own matrix object;
			// everything up to the UI section is drawn in world coordinates.
			batcher.setProjectionMatrix(camera_follow.camera.combined.cpy());
			
			
			// world
			game_instance.world.DrawInGame(batcher, atlas_game, font, camera_follow, deltaTime);
			
			// The crack overlay shows only while the tile being worked on still has health. It
			// draws part of the crack texture using the tile's region coordinates.
			if(my_char.tile_instance != null && my_char.tile_instance.health > 0)
			{
				batcher.draw(interact_with_world_UI.tex_tile_crack.getTexture(), my_char.tile_instance.render_x, my_char.tile_instance.render_y, my_char.tile_instance.render_width, my_char.tile_instance.render_height, 
						(int)my_char.tile_instance.region_x, (int)my_char.tile_instance.region_y, (int)my_char.tile_instance.region_width, (int)my_char.tile_instance.region_height, false, false);
			}
			

			particle_container.DrawParticles(deltaTime, batcher);
			
			int count_players_rendered = 0;
			
			// other players
			for(PlayerNew player : game_instance.players)
			{
				// Blocked players are skipped completely, including their UI icons.
				if(player.blocked)
				{
					continue;
				}
				boolean on_screen = false;

				// The local player always counts as on screen; it still is not drawn by this loop,
				// which draws only the icons for it.
				if(player.id_byte == my_char.id_byte)
				{
					on_screen = true;
				}
				else
				{	
					on_screen = PlayerOnScreen(player);
				}
				
				if(on_screen)
				{	
					if(player.state != 3)
					{
						if(player.UI_open_type == PlayerNew.UI_OPEN_OTHER)
						{
							// dir 1 puts the icon on the player's right, otherwise one width to
							// the left.
							if(player.dir == 1)
							{
								batcher.draw(tex_ui_open, player.x + player.width, player.y + player.height * 0.5f, player.width, player.height);	
							}
							else
							{
								batcher.draw(tex_ui_open, player.x - player.width, player.y + player.height * 0.5f, player.width, player.height);
							}
						}
						else if(player.UI_open_type == PlayerNew.UI_OPEN_CHAT)
						{	
							if(player.dir == 1)
							{
								// A negative width mirrors the chat icon, so starting at x plus
								// two widths it covers x + w to x + 2w, just to the right of the
								// player.
								batcher.draw(tex_ui_chat, player.x + player.width * 2, player.y + player.height * 0.85f, -player.width, player.height * 0.5f);	
							}
							else
							{
								batcher.draw(tex_ui_chat, player.x - player.width, player.y + player.height * 0.85f, player.width, player.height * 0.5f);
							}
						}

						if(player.id_byte != my_char.id_byte && player.state != 3)
						{
							player_spine_renderer.DrawOtherChars(batcher, deltaTime, player, false, false, health_bar, particle_container.particle_emitters, particle_container.particle_halfwidth, particle_container.particle_tex_dirt, false);

							// team colour bar above the name
							if(player.txt_pop_name.visible && player.team != PlayerNew.TEAM_NONE)
							{
								// The bar takes the team color and the name popup's fade alpha,
								// with a height of a tenth of the name width: an 80-wide name
								// gives an 8-tall bar. White is restored so later draws are not
								// tinted.
								batcher.setColor(PlayerNew.TEAMS_C[player.team].r, PlayerNew.TEAMS_C[player.team].g, PlayerNew.TEAMS_C[player.team].b, player.txt_pop_name.fade_alpha);
								float height = player.txt_pop_name.width * 0.1f;
								batcher.draw(tex_lighting, player.txt_pop_name.x, player.txt_pop_name.y + player.txt_pop_name.bounds_height, player.txt_pop_name.width, height);
								batcher.setColor(Color.WHITE);
							}
						}
					}
					count_players_rendered++;
				}
			}

			// NPCs are drawn before my_char, so the local player appears on top of them and of
			// other players.
			DrawNPCs(deltaTime); 
			
			// my char
			if(my_char.state != 3)
			{
				player_spine_renderer.Draw(batcher, deltaTime, my_char, false, false, health_bar, particle_container.particle_emitters, particle_container.particle_halfwidth, particle_container.particle_tex_dirt);	
			}
			
			DrawGameInstanceObjects(deltaTime);
			
			if(World_2015_07_26.DEBUG_DRAW)
			{
				DrawDebug(deltaTime);
			}
			
			DrawPortalBlocks(deltaTime);
			
			// Lighting is drawn after every world layer so it covers them, and before any UI.
			lighting.Render(batcher, camera_follow, lights_on_screen, my_char, camera_follow, game_instance.world, deltaTime);
			
			// in-game UI drawn with the world camera
			game_ui.RenderInGameMatrix(deltaTime);
			
			
			//----------------
			// UI
			//----------------
			batcher.setProjectionMatrix(cam_ui.camera.combined.cpy());


			game_ui.RenderBeforeStage(deltaTime);

			stage.Render(batcher, deltaTime, 0, 0, cam_ui);
			
			game_ui.Render(deltaTime);
			
			batcher.end();
		}
	}
	
	/**
	 * Tests whether a rectangle's left edge or right edge (plus 5) is inside the view
	 * horizontally, and its bottom (minus 10) or top is inside vertically. It also tests one copy
	 * shifted by a world width when the view crosses the world's right or left edge.
	 */
	public boolean PlayerOnScreen(Rectangle2 player)
	{
		boolean on_screen = false;
		
		float bottom_mod_render = -10;
		float right_mod_render = 5;
		
		if( ((player.x >= camera_follow.x && player.x <= camera_follow.x + camera_follow.width) ||
			 (player.x + player.width + right_mod_render >= camera_follow.x && player.x + player.width + right_mod_render <= camera_follow.x + camera_follow.width))
			 &&
			(((player.y + bottom_mod_render >= camera_follow.y && player.y + bottom_mod_render <= camera_follow.y + camera_follow.height) ||
			 (player.y + player.height >= camera_follow.y && player.y + player.height <= camera_follow.y + camera_follow.height))))
			{
				on_screen = true;
			}
		else if(camera_follow.x + camera_follow.width > WorldNew.WIDTH_PX)
		{
			// Example: WIDTH_PX 1000, camera x 900, width 400, so the view spans 900 to 1300. A
			// player at x 50 becomes 1050, which lies inside.
			float x_wrapped = player.x + WorldNew.WIDTH_PX;
			
			if( ((x_wrapped >= camera_follow.x && x_wrapped <= camera_follow.x + camera_follow.width) ||
				 (x_wrapped + player.width + right_mod_render >= camera_follow.x && x_wrapped + player.width + right_mod_render <= camera_follow.x + camera_follow.width))
				 &&
				(((player.y + bottom_mod_render >= camera_follow.y && player.y + bottom_mod_render <= camera_follow.y + camera_follow.height) ||
				 (player.y + player.height >= camera_follow.y && player.y + player.height <= camera_follow.y + camera_follow.height))))
				{
					on_screen = true;
				}
		}
		else if(camera_follow.x < 0)
		{
			// The view starts left of 0, so the player's copy one world width to the left is
			// tested. Only one wrapped copy is tried, because these are else-if branches.
			float x_wrapped = player.x - WorldNew.WIDTH_PX;
			
			if( ((x_wrapped >= camera_follow.x && x_wrapped <= camera_follow.x + camera_follow.width) ||
				 (x_wrapped + player.width + right_mod_render >= camera_follow.x && x_wrapped + player.width + right_mod_render <= camera_follow.x + camera_follow.width))
				 &&
				(((player.y + bottom_mod_render >= camera_follow.y && player.y + bottom_mod_render <= camera_follow.y + camera_follow.height) ||
				 (player.y + player.height >= camera_follow.y && player.y + player.height <= camera_follow.y + camera_follow.height))))
				{
					on_screen = true;
				}
		}
		
		
		return on_screen;
	}
	
	/**
	 * Draws collectables, projectiles and the other entity lists. Enemies are drawn twice, once
	 * with the sprite batch and once with the polygon batch.
	 */
	public void DrawGameInstanceObjects(float deltaTime)
	{
		// collectables:
		for(Collectable obj : game_instance.collectables)
		{
			obj.Draw(batcher, my_char.x);
		}
		
		// projectiles:
		for(int i = 0; i < game_instance.projectiles.size(); i++)
		{
			game_instance.projectiles.get(i).Draw(batcher, my_char.x, deltaTime);
		}
		
		// enemies:
		DrawEnemies(deltaTime);
		DrawEnemiesPolygon(deltaTime);
		
		DrawBugs(deltaTime);
		
		DrawLiveStock(deltaTime);
		
		DrawTrout(deltaTime);
	}
	
	/**
	 * NPCs go through the same spine renderer as other players; the final true is the only
	 * argument that differs from the player call.
	 */
	public void DrawNPCs(float deltaTime)
	{
		for(int i = 0; i < game_instance.world.biome_current.npcs.size(); i++)
		{
			NPC player = game_instance.world.biome_current.npcs.get(i);
			if(PlayerOnScreen(player))
			{
				player_spine_renderer.DrawOtherChars(batcher, deltaTime, player, false, false, health_bar, particle_container.particle_emitters, particle_container.particle_halfwidth, particle_container.particle_tex_dirt, true);
			}
		}
	}
	
	public void DrawEnemies(float deltaTime)
	{
		for(int i = 0; i < game_instance.enemies.size(); i++)
		{
			if(PlayerOnScreen(game_instance.enemies.get(i)))
			{
				game_instance.enemies.get(i).Draw(batcher, deltaTime, my_char, health_bar);	
			}
		}
	}
	
	public void DrawBugs(float deltaTime)
	{
		for(int i = 0; i < game_instance.bugs.size(); i++)
		{
			if(PlayerOnScreen(game_instance.bugs.get(i)))
			{
				game_instance.bugs.get(i).Draw(batcher, deltaTime, my_char);
			}
		}
	}
	
	public void DrawLiveStock(float deltaTime)
	{
		for(int i = 0; i < game_instance.live_stock.size(); i++)
		{
			if(PlayerOnScreen(game_instance.live_stock.get(i)))
			{
				game_instance.live_stock.get(i).Draw(batcher, deltaTime, my_char, health_bar);
			}
		}
	}
	
	public void DrawTrout(float deltaTime)
	{
		for(int i = 0; i < game_instance.trouts.size(); i++)
		{
			if(PlayerOnScreen(game_instance.trouts.get(i)))
			{
				game_instance.trouts.get(i).Draw(batcher, deltaTime, my_char, health_bar);
			}
		}
	}
	
	/**
	 * The main batch must be active on entry. It is ended so its pending sprites flush before the
	 * polygon batch draws, then restarted so callers keep drawing with batcher under the
	 * projection it already had.
	 */
	public void DrawEnemiesPolygon(float deltaTime)
	{
		// polygon for rotation
		batcher.end();
		batcher_polygon.setProjectionMatrix(camera_follow.camera.combined.cpy());
		batcher_polygon.begin();
		
		for(int i = 0; i < game_instance.enemies.size(); i++)
		{
			if(PlayerOnScreen(game_instance.enemies.get(i)))
			{
				game_instance.enemies.get(i).Draw(batcher_polygon, deltaTime, my_char);	
			}
		}
		
		batcher_polygon.end();
		batcher.begin();
	}
	
	/**
	 * Draws the client's collectables plus the server's collectables, projectiles and enemies when
	 * this device hosts, with my_char's hit boxes, so client and server state can be compared.
	 */
	public void DrawDebug(float deltaTime)
	{
		// potential collectable gen squares:
		for(Collectable obj : game_instance.collectables)
		{
			obj.DrawDebug(batcher, tex_lighting);
		}
		// Only a hosting device holds server_game; on a joining device this part is skipped.
		if(server_game != null)
		{
			for(Collectable obj : server_game.game_instance.collectables)
			{
				obj.DrawDebug(batcher, tex_lighting);
			}
			
			// server_game projectiles:
			batcher.setColor(1,1,1,0.5f);
			for(Projectile obj : server_game.game_instance.projectiles)
			{
				obj.Draw(batcher, my_char.x, deltaTime);
			}
			
			batcher.setColor(1,0,0,0.5f);
			for(Enemy obj : server_game.game_instance.enemies)
			{
				obj.DrawDebug(batcher, tex_lighting);
			}
			batcher.setColor(1,1,1,1);
		}
		
		// intersect debug:
		if(my_char.rect_intersect_debug != null)
		{
			batcher.setColor(1,0,0,0.5f);
			my_char.rect_intersect_debug.DrawColorBatcherSet(batcher, tex_lighting);
			my_char.rect_intersect_debug.DrawDebugWireFrame(batcher, tex_lighting, 1, 1);
			batcher.setColor(1,1,1,1);
		}
		
		batcher.setColor(1, 0, 0, 0.5f);
		Constants.DrawOutLine(my_char.x, my_char.y, my_char.width, my_char.height, 1, batcher, Color.RED, tex_lighting);
		Constants.DrawOutLine(my_char.rect_attack_area.x, my_char.rect_attack_area.y, my_char.rect_attack_area.width, my_char.rect_attack_area.height, 1, batcher, Color.YELLOW, tex_lighting);
		batcher.setColor(Color.WHITE);
	}
	
	/**
	 * Draws columns of portal tiles at the world's left or right edge when the view is within one
	 * tile of it. The blue strip always shows; the mirrored orange strip shows on the left only
	 * when the view actually crosses 0.
	 */
	public void DrawPortalBlocks(float deltaTime)
	{
		float tile_dim = TheHinterLandsConstants.GetTileHeight();
		
		if(camera_follow.x < 0 + tile_dim)
		{
			float left = camera_follow.x;
			
			if(left < 0)
			{
				left = 0;
			}
			
			// Positions come from tile-aligned lower-left corners. With 32-pixel tiles and corners
			// at 0 and 320, the loop draws at 0, 32 and so on up to 320, since 320 < 352, which is
			// 11 blocks.
			Vector2 pos_b_l_portal = TheHinterLandsConstants.GetTileABSPosLowerLeft(left, camera_follow.y);
			Vector2 pos_t_l_portal = TheHinterLandsConstants.GetTileABSPosLowerLeft(left, camera_follow.y + camera_follow.height);
			
			float pos_y = pos_b_l_portal.y;
			while(pos_y < pos_t_l_portal.y + tile_dim)
			{
				batcher.draw(tex_portal_b, pos_b_l_portal.x, pos_y, portal_block_width, tile_dim);
				pos_y += tile_dim;
			}
			
			if(camera_follow.x < 0)
			{
				pos_y = pos_b_l_portal.y;
				while(pos_y < pos_t_l_portal.y + tile_dim)
				{
					// A negative width mirrors the orange texture and draws it to the left of the
					// edge, beside the blue one.
					batcher.draw(tex_portal_o, pos_b_l_portal.x, pos_y, -portal_block_width, tile_dim);
					pos_y += tile_dim;
				}
			}
			
			
		}
		else if(camera_follow.x + camera_follow.width > WorldNew.WIDTH_PX - tile_dim)
		{
			// On the right side the strip is always anchored at WIDTH_PX, the world's right edge.
			float left = WorldNew.WIDTH_PX;
			
			if(left > WorldNew.WIDTH_PX)
			{
				left = WorldNew.WIDTH_PX;
			}
			
			Vector2 pos_b_l_portal = TheHinterLandsConstants.GetTileABSPosLowerLeft(left, camera_follow.y);
			Vector2 pos_t_l_portal = TheHinterLandsConstants.GetTileABSPosLowerLeft(left, camera_follow.y + camera_follow.height);
			
			float pos_y = pos_b_l_portal.y;
			while(pos_y < pos_t_l_portal.y + tile_dim)
			{
				batcher.draw(tex_portal_b, pos_b_l_portal.x, pos_y, portal_block_width, tile_dim);
				pos_y += tile_dim;
			}
			
			if(camera_follow.x + camera_follow.width > WorldNew.WIDTH_PX - tile_dim)
			{
				pos_y = pos_b_l_portal.y;
				while(pos_y < pos_t_l_portal.y + tile_dim)
				{
					batcher.draw(tex_portal_o, pos_b_l_portal.x, pos_y, -portal_block_width, tile_dim);
					pos_y += tile_dim;
				}	
			}
		}
	}
	
	
	/**
	 * Maps keyboard, joystick and jump button to my_char's movement each PLAYING frame while the
	 * pause window is closed, then handles the non-movement keys.
	 */
	public void HandleKeys(float deltaTime)
	{
		float move_speed = 1000;

		// LEFT 
		if(keyboard.LeftDown() == false && game_ui.joystick_L.Left() == false)
		{
			my_char.LeftStop();
		}
		else
		{
			my_char.LeftStart();

			// Joystick strength is (x * 1.7)^2, capped at 1. x = -0.4 gives 0.68, then 0.4624. x =
			// -0.6 gives 1.02, then 1.0404, capped to 1.
			float percent_joystick = -game_ui.joystick_L.x_joystick;
			percent_joystick *= 1.7f;
			percent_joystick *= percent_joystick;
			
			if(percent_joystick > 1)
			{
				percent_joystick = 1;
			}
			
			// The proportional value is used only when the joystick is pushing left and has not
			// passed max_out_to_1_x; keyboard input or a fully pushed stick gives 1.
			if(game_ui.joystick_L.Left() && game_ui.joystick_L.x_joystick > -JoyStick.max_out_to_1_x)
			{
				my_char.left_down_percent = percent_joystick;
			}
			else
			{
				my_char.left_down_percent = 1;
			}	
		}
		
		// RIGHT 
		if(keyboard.RightDown() == false && game_ui.joystick_L.Right() == false)
		{
			my_char.RightStop();
		}
		else
		{
			my_char.RightStart();
			
			// Mirror of the left branch, without the sign flip, because right is the positive
			// joystick x.
			float percent_joystick = game_ui.joystick_L.x_joystick;
			percent_joystick *= 1.7f;
			percent_joystick *= percent_joystick;
			
			if(percent_joystick > 1)
			{
				percent_joystick = 1;
			}
			
			if(game_ui.joystick_L.Right() && game_ui.joystick_L.x_joystick < JoyStick.max_out_to_1_x)
			{
				my_char.right_down_percent = percent_joystick;
			}
			else
			{
				my_char.right_down_percent = 1;
			}
		}
		
		// jump
		if(my_char.jumped && my_char.in_ladder == false && my_char.flying == false)
		{
			my_char.PlayJump(camera_follow);
		}
		// Up comes from the keyboard, the joystick or the on-screen jump button; any one of them
		// holds it.
		if(keyboard.UpDown() == false && game_ui.joystick_L.Up() == false && ((ButtonNew)game_ui.btn_jump).down == false) 
		{
			my_char.Up(false);
		}
		else
		{
			my_char.Up(true);
		}
		
		// down
		if(keyboard.DownDown() == false && game_ui.joystick_L.Down() == false)
		{
			my_char.Down(false);
		}
		else
		{
			my_char.Down(true);
		}
		
		HandleNonPlayerKeys(deltaTime);
	}
	
	/**
	 * Zoom and debug keys. F1 is read through the KeyboardAdvanced field, while T and F2 use the
	 * Gdx input just-pressed check.
	 */
	public void HandleNonPlayerKeys(float deltaTime)
	{
		// zoom 
		camera_follow.ZoomUpdate(keyboard, deltaTime, stage.finger_nums);
		
		// toggle noclip
		if(keyboard.F1)
		{
			if(f1_down_prev == false)
			{
				my_char.noclip = !my_char.noclip;
			}	
			f1_down_prev = true;
		}
		else
		{
			f1_down_prev = false;
		}
		
		if(Gdx.input.isKeyJustPressed(Keys.T))
		{
			// T only logs the current world hours and minutes.
			LOG.d("Time is: " + game_instance.world.time_world_hrs + ", mins: " + game_instance.world.time_world);
		}
		
		// toggle debug drawing
		if(Gdx.input.isKeyJustPressed(Keys.F2))
		{

			// DEBUG_DRAW is reached through the world instance here, but present reads it through
			// the class name, so both refer to the same static flag.
			game_instance.world.DEBUG_DRAW = !game_instance.world.DEBUG_DRAW;
		}
	}
	
	
	/**
	 * At most once per send_udp_delay, sends my_char's position as a PlayerPosInitial over the
	 * unreliable channel to id 0, and only if it changed since the snapshot. The timer is set to
	 * zero, so any time past the delay is dropped.
	 */
	public void SendServerPlayerInfo(float deltaTime)
	{
		send_udp_timer += deltaTime;
		if(send_udp_timer > send_udp_delay) 
		{
			send_udp_timer = 0;
			
			if(player_last_state_udp.CheckStateChanged(my_char))
			{
				client.OUT_SendUnReliable(new RegisterClassesForKryo.PlayerPosInitial(my_char.x, my_char.y), (byte)0);
				player_last_state_udp.SetState(my_char);
			}
		}
	}
	
	@Override
	public void pause() 
	{
		
	}

	@Override
	public void resume() 
	{
		
	}
	
}
