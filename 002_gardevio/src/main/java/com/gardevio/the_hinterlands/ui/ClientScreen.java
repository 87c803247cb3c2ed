/*
 * Client-side game screen for a tile world that wraps horizontally. The constructor builds or
 * reuses a client, and for hosts a server thread, according to Game.GAME_TYPE. Each frame,
 * update() drains the client's message queue, sends the character login once, advances fixed
 * ticks, world time and the parallax background, and present() draws sky, chunk layers, entities,
 * lighting and UI. The IN_ methods take decoded network messages and change the lists held here
 * (players, chunks, chunks_in_grid) and the entity lists held by client_screen_ui. Play starts
 * when IN_Login or IN_ServerHasStarted sets state to PLAYING; while WAITING_ON_SERVER, present()
 * shows only a waiting text and update() skips the play updates.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.basics.ui.Screen;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.clients.ClientBase;
import com.gardevio.the_hinterlands.clients.ClientKryo;
import com.gardevio.the_hinterlands.entities.Bug;
import com.gardevio.the_hinterlands.entities.Collectable;
import com.gardevio.the_hinterlands.entities.mobs.Enemy;
import com.gardevio.the_hinterlands.entities.mobs.EnemyBat;
import com.gardevio.the_hinterlands.entities.mobs.EnemyTar;
import com.gardevio.the_hinterlands.entities.EntityNew;
import com.gardevio.the_hinterlands.entities.Item;
import com.gardevio.the_hinterlands.entities.mobs.LiveStock;
import com.gardevio.the_hinterlands.particles.Particles;
import com.gardevio.the_hinterlands.entities.Player;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.Projectile;
import com.gardevio.the_hinterlands.entities.Sprite;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.entities.mobs.Trout;
import com.gardevio.the_hinterlands.entities.items.Chest;
import com.gardevio.the_hinterlands.entities.items.Door;
import com.gardevio.the_hinterlands.networking.Networking;
import com.gardevio.the_hinterlands.networking.UserCommand;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.gardevio.the_hinterlands.servers.ServerBase;
import com.gardevio.the_hinterlands.servers.ServerKryo;
import com.gardevio.the_hinterlands.tools.PerformanceProfiler;
import com.gardevio.the_hinterlands.tools.ScreenHelpers;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.ItemInWorld;
import com.gardevio.the_hinterlands.world.Tile;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * batcher, camera, camera_ui, font, state, atlases_loaded, shape_renderer and FadeIn are not
 * declared in this class, so they come from Screen. Its state field holds one of the screen
 * constants declared below, and both update and present branch on it.
 */
public class ClientScreen extends Screen {
    /**
     * Static, so the count keeps growing across screen instances. IN_AddChunk increments it once
     * per received chunk, and here it is only written to the log.
     */
    public static int chunks_recieved = 0;

    public ClientBase client;
    public ServerBase server;

    /**
     * Read by DebugMode, which the constructor calls once. Changing this later has no effect on
     * debug_draw, limit_zoom or draw_only_screen unless DebugMode is called again.
     */
    public Boolean debugging = false;
    public Boolean draw_server_pos = false;     //draws the player server pos over the top of the player client pos
    public Boolean test_collision = false;
    /**
     * Evaluated once when the class loads. When true, the constructor makes a fresh character at
     * the spawn height, forces GAME_TYPE 1 as host and connects to the loopback address instead of
     * using MainMenu data.
     */
    public static Boolean NOT_USING_MAIN_MENU = Game.testing != Game.TESTING_NOT;
    Boolean limit_zoom = false;
    /**
     * When true, FindDrawLimits caps the drawn area at 3840 by 2640 px, however far the camera is
     * zoomed out.
     */
    Boolean draw_only_screen = false;    //caps the draw limits to a maximum size
    Boolean debugging_lighting = false;
    public static Boolean interface_developer = false;

    public Boolean debug_draw = true;
    public Boolean disable_time = true;

    /**
     * Values stored in the inherited state field. update() runs play logic in every state except
     * LOADING_WORLD and WAITING_ON_SERVER, and runs the menu updates only outside LOADING_WORLD
     * and PLAYING.
     */
    public static final int CREATING_WORLD = 0;
    public static final int LOADING_WORLD = 1;
    public static final int PLAYING = 2;
    public static final int EXIT_CONF = 3;              //is a confirmation screen you need to press to go back to the main menu
    public static final int CRAFTING = 4;
    public static final int SETTINGS = 5;
    public static final int SETTINGS_CONTROLS = 6;
    public static final int SETTINGS_SOUND = 7;
    public static final int GOOGLE_PLAY_INTIALIZATION = 8;
    public static final int GOOGLE_PLAY_PICKING_HOST = 9;
    public static final int WAITING_ON_SERVER = 10;

    Boolean logged_in = false;
    Boolean sent_char = false;

    /**
     * REMOVE_MODE holds one of NOTHING..ADD_DIRT. The same numbers index REMOVE_TYPE by position,
     * so 0 gives "Nothing" and 4 gives "Add Dirt", and the two must stay in the same order.
     */
    public static int REMOVE_MODE = 0;
    public static int NOTHING = 0;
    public static int TILES = 1;
    public static int TILES_BG = 2;
    public static int BOTH = 3;
    public static int ADD_DIRT = 4;
    public static String[] REMOVE_TYPE = new String[]{ "Nothing", "Tiles", "BG Tiles", "Both", "Add Dirt" };

    public static String world_name = "world1";

    public PlayerNew my_char;
    public ArrayList<PlayerNew> players;
    public ArrayList<Chunk> chunks;
    /**
     * Static grid indexed [absolute chunk x][absolute chunk y], replaced by each constructor call
     * and filled by IN_AddChunk. IN_SetTileType and IN_SetTimeFromServer look chunks up here
     * through Chunk.FindChunk, while FindChunk below searches the chunks list instead.
     */
    public static Chunk[][] chunks_in_grid;
    Vector2 camera_pos;                             //so we can use smooth pos changing
    /**
     * Index into atlases_loaded. The constructor adds a single atlas and then sets this to size -
     * 1, so it points at that atlas for SetupBG and every entity spawned later.
     */
    public static int atlas_game;                   //keep track of the game atlas in 'atlases_loaded'
    public static int atlas_moga;

    Boolean left_down = false;
    Boolean right_down = false;
    Boolean up_down = false;
    Boolean down_down = false;
    Boolean key_state_change = false;

    Boolean sneaking = false;

    /**
     * user_commands is emptied by IN_PlayerTeleport, so commands queued before a teleport are
     * dropped.
     */
    public UserCommand cmd_last_sent;
    ArrayList<UserCommand> user_commands;

    Boolean f1_down = false;
    Boolean m_down = false;
    Boolean e_down = false;
    Boolean num1_down = false;

    float zoom = 1.0f;

    /**
     * Holds one of the three LIGHTING_ constants that follow.
     */
    public int LIGHTING_TYPE = 0;
    public static final int LIGHTING_CRISS_CROSS = 0;
    public static final int LIGHTING_NEAREST_LIGHT = 1;
    public static final int LIGHTING_BRIGHTEST_LIGHT = 2;

    TextureRegion tex_sky;
    TextureRegion tex_mountains;
    TextureRegion tex_trees;
    TextureRegion tex_sun;
    TextureRegion tex_moon;
    /**
     * stars and stars_getting_brighter are parallel: entry i of the Boolean array says whether
     * star i is fading in, and DrawSky flips it when the alpha hits 0 or 1.
     */
    ArrayList<Sprite> stars;
    Boolean[] stars_getting_brighter;
    public float twinkle_speed = 0.2f;

    /**
     * Set in SetupBG to screen width divided by the mountain region width; every background size
     * is multiplied by it so the art keeps its proportions.
     */
    float BG_scale;
    ArrayList<Vector2> BG_trees_pos;           //the trees on mountains
    ArrayList<Vector2> BG_trees2_pos;          //darker trees, trees in front
    Vector2 BG_mountains_dim;
    Vector2 BG_trees_dim;
    Vector2 BG_trees2_dim;          //trees in front
    Vector2 BG_sun_pos;
    Vector2 BG_sun_dim;

    Rectangle2 rect_BG_moon;
    Rectangle2 rect_BG_moon2;

    float sun_move_timer;

    /**
     * Fractions of the player's horizontal movement applied to the two tree rows each frame; the
     * front row moves twice as fast as the back row, which gives the parallax.
     */
    float sun_move_delay = 1f;
    float trees_move_speed = 0.1f;
    float trees2_move_speed = 0.2f;
    public Color trees2_color = new Color(0.2f, 0.4f, 0.2f, 1f);

    /**
     * my_char.x at the end of the previous UpdatePlaying, used to get this frame's movement;
     * shifted by the world width when the player crosses the wrap seam.
     */
    float player_pos_x_last = 0f;
    float trees_total_width = 0f;
    float trees2_total_width = 0f;

    public Rectangle2 rec_game_screen;
    public Rectangle2 rect_draw_limits;
    Rectangle2 rect_draw_limits_prev_lighting;

    public static Boolean PLAY_SERVICES_LOGGED_IN = false;

    Application.ApplicationType app_type;

    public static Boolean TESTING_MULTIPLAYER = true;

    float spawn_x = 0f;
    float spawn_y = WorldNew.air_cutoff;

    /**
     * chunk_send_out_timer starts equal to the delay.
     */
    float chunk_send_out_delay = 0.05f;
    float chunk_send_out_timer = chunk_send_out_delay;

    //world time in minutes, a day is 24hrs
    public float time_world = 240f;       //world starts off at 4am
    /**
     * Whole hours of time_world, updated by UpdateWorldTime and IN_SetTimeFromServer. It indexes
     * Constants.LIGHTING_PER_HOUR, so it has to stay inside that table's range.
     */
    public byte time_world_hrs = 4;
    /**
     * Set by IN_SetTimeFromServer and cleared by AddLightingToChunksInView and
     * AddLightingToTilesInView; the latter recomputes even when the view has not moved while this
     * is true.
     */
    public Boolean reset_lighting = false;
    /**
     * The time_world value at the last sky recalculation; UpdateWorldTime compares against it to
     * throttle UpdateWorldTimeBG.
     */
    public float time_world_sky_update_last = 0f;
    public static Color color_sky;                //used for the sky, but also for the trees to darken
    /**
     * Kept between 0 and 1. UpdateWorldTimeBG changes it in 0.1 steps, and DrawSky skips the stars
     * when it is exactly 0.
     */
    public float star_brightness = 1f;             //if this is 0, don't draw stars.
    Boolean just_mined = false;

    public static String ip_address;

    public ClientScreenUI client_screen_ui;

    public Boolean back_pressed = false; //so it does the press & release instead of just press

    /**
     * Filled by AddLightingToTilesInView with one cell per 32 px tile of the draw limits, starting
     * at lighting_x_y. A shadow value of 0 means fully lit and 1 fully dark.
     */
    public float[][] lighting_shadows;
    public byte[][] lighting_lights;
    public Vector2 lighting_x_y;
    public Rectangle lighting_boxes;
    public LightingCalculations lighting_calculations;

    public int lighting_hour_last_updated = 0;
    public int STEP_TIME_PLAYER_UPDATE_MAX = 15;

    /**
     * STEP_SIZE is 1 / 20 = 0.05 and UpdatePlaying subtracts it from an accumulator measured in
     * seconds, so tick_counter advances 20 times per second of real time.
     */
    float STEP_TIME_MS = 20f;
    int STEP_TIME_MS_INT = (int)STEP_TIME_MS;
    float STEP_TIME_S = STEP_TIME_MS/1000;
    float STEP_SIZE = 1f / STEP_TIME_MS;
    float time_accumulator = 0;
    float time_delta = 0f;
    long time_now = TimeUtils.nanoTime();
    long time_old = time_now;
    int tick_counter = 0;

    float time_played_seconds = 0;


    /**
     * Runnable wrapper around AddLightingToChunksInView. run does work only when state is IDLE and
     * marks itself PROCESSING until the reset finishes, so a run that sees PROCESSING returns at
     * once.
     */
    public static class LightingCalculations implements Runnable{

        public int state = 0;
        public static final int IDLE = 0;
        public static final int PROCESSING = 1;

        ClientScreen client_screen;

        public LightingCalculations(ClientScreen client_screen){
            this.client_screen = client_screen;
        }

        @Override
        public void run() {
            if(state == IDLE){
                state = PROCESSING;
                client_screen.AddLightingToChunksInView();
                state = IDLE;
            }
        }
    }

    /**
     * Order matters here: atlas, character and containers first, then SetupBG, then
     * client_screen_ui, then SetupGameType, which needs client_screen_ui and creates client.
     * SetupDrawLimits comes last because it reads my_char.
     */
    public ClientScreen(Game game){
        super(game);
        app_type = Gdx.app.getType();
        app_type = Application.ApplicationType.Android;

        LOG.d("CLIENTSCREEN: client screen started!!!");

        // Any font left from the Screen setup is disposed before the shared localization font
        // replaces it.
        if(font != null){
            font.dispose();
            font = null;
        }
        font = Game.LOCALIZATION.font;

        atlases_loaded = new ArrayList<>();

        Game.ASSETS.game_atlas = null;
        atlases_loaded.add(Game.ASSETS.GameAtlas());
        // Nearest filtering on the atlas texture keeps pixel art sharp when the camera zooms.
        Texture t = atlases_loaded.get(atlas_game).getTextures().iterator().next();
        t.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
        Game.ASSETS.LoadTileTexturesNoGood(atlases_loaded.get(atlas_game), game.gh.eam);

        // In test mode a new character is placed at x 0 on the air cutoff height; otherwise the
        // character is taken from saved data at the slot chosen in MainMenu, through its Clone().
        if(NOT_USING_MAIN_MENU){
            my_char = new PlayerNew(0f, WorldNew.air_cutoff, (byte)0, game.gh.eam);
        } else {
            my_char = Game.SAVED_GAME_DATA.players.get(MainMenu.btn_cs_selected).Clone();
        }

        LOG.d("ClientScreen: My_char setup with name: " + my_char.name);

        chunks = new ArrayList<Chunk>();
        chunks_in_grid = new Chunk[WorldNew.MAX_CHUNK_WIDTH][WorldNew.MAX_CHUNK_HEIGHT];
        players = new ArrayList<PlayerNew>();

        camera_pos = new Vector2();
        lighting_calculations = new LightingCalculations(this);
        // Must be set before SetupBG, which reads atlases_loaded.get(atlas_game) for every
        // background region.
        atlas_game = atlases_loaded.size() - 1;
        SetupBG();

        // GAME_TYPE and IS_HOST are set here because SetupGameType branches on both.
        if(NOT_USING_MAIN_MENU){
            Game.GAME_TYPE = 1;             //wifi
            Game.IS_HOST = true;
        } else {
            //was on main menu
            Constants.CREATE_NEW_LEVEL = false;
        }

        // Created before SetupGameType because the type 1 branch may call
        // client_screen_ui.SetupWifiBtns.
        client_screen_ui = new ClientScreenUI(this);
        user_commands = new ArrayList<>();

        SetupGameType();
        int i = Game.GAME_TYPE;
        // client only exists after SetupGameType, so it learns about this screen here.
        client.SetClientScreen(this);

        // Both inventory windows need the client before any item moves.
        client_screen_ui.inventory_new.client = client;
        client_screen_ui.inventory_split.client = client;

        DebugMode();
        // rect_draw_limits stays null until this call, which is why SetupBG during construction
        // skips IN_SetTimeFromServer.
        SetupDrawLimits();
    }

    /**
     * Switches four flags together from debugging: debug mode draws outlines, debugs lighting and
     * lifts the zoom and draw-size limits; normal mode does the opposite.
     */
    public void DebugMode(){
        if(debugging){
            debug_draw = true;
            debugging_lighting = true;
            limit_zoom = false;
            draw_only_screen = false;
        } else {
            debug_draw = false;
            debugging_lighting = false;
            limit_zoom = true;
            draw_only_screen = true;
        }
    }

    /**
     * Screen-sized rectangle centered on my_char. FindDrawLimits later resizes it by zoom and
     * recenters it on the camera each frame.
     */
    public void SetupDrawLimits(){
        rec_game_screen = new Rectangle2(0, 0, Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT);
        rect_draw_limits = new Rectangle2(
                my_char.x - rec_game_screen.width * 0.5f,
                my_char.y - rec_game_screen.height * 0.5f,
                rec_game_screen.width,
                rec_game_screen.height
        );
        // Empty rectangle at the origin; AddLighting copies the draw limits into it, and
        // AddLightingToTilesInView compares against it to detect a moved view.
        rect_draw_limits_prev_lighting = new Rectangle2(0f, 0f, 0f, 0f);

    }

    /**
     * GAME_TYPE 0 runs a local server and client. Type 1 connects over Kryo, with a host
     * connecting to its own server at 127.0.0.1. Types 2 and 4 reuse MainMenu.game_client.
     */
    public void SetupGameType(){

        if(Game.GAME_TYPE == 0){                //single player
            LOG.d("ClientScreen: Setting up Single Player");
            server = new ServerBase(Constants.CREATE_NEW_LEVEL, this);
            client = new ClientBase();

            Game.IS_HOST = true;

            Game.ainterface.TrackPageView("GAME_START_SINGLE");
            // Client state 4 is the value update() waits for before sending the login, so the
            // local client is marked ready at once.
            client.state = 4;
            // Types 0, 1 and 2 all set this delay; type 4 leaves whatever value it already had.
            EntityNew.entity_send_delay = 0.5f;

        } else if (Game.GAME_TYPE == 1) {       //wifi
            Game.ainterface.TrackPageView("GAME_START_MULTI");
            if(Game.IS_HOST){
                LOG.d("ClientScreen: Setting up WIFI host");
                server = new ServerKryo(Constants.CREATE_NEW_LEVEL, this);
                // The password is stored on the server before the host's own client connects with
                // the same value.
                ServerBase.password = MainMenu.SERVER_PWD;

                LOG.d("settingup server client");
                client = new ClientKryo(this);
                LOG.d("ClientScreen: Sending out connect to host!");

                // The host's own client connects to its own server through the loopback address.
                client.Connect("127.0.0.1", MainMenu.SERVER_PWD);
                Game.ainterface.TrackPageView("GAME_START_MULTI_H");
            } else {

                LOG.d("ClientScreen: Setting up WIFI client only");
                if(NOT_USING_MAIN_MENU){
                    client = new ClientKryo(this);
                    client.Connect("127.0.0.1", MainMenu.SERVER_PWD);
                } else {
                    // A joining player keeps the connection already opened in MainMenu.
                    client = MainMenu.game_client;
                    LOG.d("ClientScreen: Using host set in Game.game_client!");
                }
                Game.ainterface.TrackPageView("GAME_START_MULTI_J");
            }

            if(debugging) client_screen_ui.SetupWifiBtns();

            EntityNew.entity_send_delay = 0.5f;
        } else if(Game.GAME_TYPE == 2) {        //play services
            Game.ainterface.TrackPageView("GAME_START_PLAY");
            client = MainMenu.game_client;
            client.client_screen = this;

            if(Game.IS_HOST) {
                LOG.d("ClientScreen: Setting up PLAY host");
                client.HostGame();
            } else {
                LOG.d("ClientScreen: Starting game, waiting for host to select world");
                // A non-host waits here; update skips play logic and present shows only a text
                // until IN_ServerHasStarted sets PLAYING.
                state = ClientScreen.WAITING_ON_SERVER;
            }
            EntityNew.entity_send_delay = 0.5f;
        } else if(Game.GAME_TYPE == 4) {        //bluetooth
            Game.ainterface.TrackPageView("GAME_START_BLUETOOTH");
            if(Game.IS_HOST) {
                client = MainMenu.game_client;
                client.client_screen = this;                                        //tell the client about us
                LOG.d("ClientScreen: Setting up PLAY host");
                client.HostGame();
                // Connection 0 is added directly on the server object, then IN_ServerHasStarted
                // marks the screen playing and the client ready.
                server.IN_AddConnection(0);

                IN_ServerHasStarted();
            } else {
                client = MainMenu.game_client;
                client.client_screen = this;                                        //tell the client about us
                IN_ServerHasStarted();
            }
        }
        // The server runs as a Runnable on its own thread while this screen updates on the render
        // thread.
        new Thread(server).start();
        // When the screen comes from the main menu, client receives this screen through
        // SetClientScreen here as well as in the constructor.
        if(!NOT_USING_MAIN_MENU)client.SetClientScreen(this);
    }

    public void SetupBG(){
        //get the images and backgrounds to be drawn. assumes that the assets are already loaded.
        tex_sky = atlases_loaded.get(atlas_game).findRegion("sky");
        // Region names must exist in the game atlas; a missing region would leave the field null
        // and fail on the size reads below.
        tex_mountains = atlases_loaded.get(atlas_game).findRegion("BG_mountains");
        tex_trees = atlases_loaded.get(atlas_game).findRegion("tree_single");
        tex_sun = atlases_loaded.get(atlas_game).findRegion("sun");
        tex_moon = atlases_loaded.get(atlas_game).findRegion("moon");

        //the mountains are stretched to the screen width, everything else is scaled by the same amount
        BG_scale = Game.SCREEN_WIDTH / (float) tex_mountains.getRegionWidth();
        // Example: screen width 1920 and mountain region width 480 give BG_scale 4, so a 32 px sun
        // is drawn 128 px wide.
        BG_mountains_dim = new Vector2(Game.SCREEN_WIDTH, tex_mountains.getRegionHeight() * BG_scale);
        BG_sun_dim = new Vector2(tex_sun.getRegionWidth() * BG_scale, tex_sun.getRegionHeight() * BG_scale);
        // Starting sun position; UpdateWorldTimeBG moves it along its arc from the current time.
        BG_sun_pos = new Vector2(Game.SCREEN_WIDTH / 2, Game.SCREEN_HEIGHT * 0.8f);
        rect_BG_moon = new Rectangle2(0f, 0f, tex_moon.getRegionWidth() * BG_scale, tex_moon.getRegionHeight() * BG_scale);
        // The second moon is a quarter of the first moon's size.
        rect_BG_moon2 = new Rectangle2(0f, 0f, tex_moon.getRegionWidth() * BG_scale * 0.25f, tex_moon.getRegionHeight() * BG_scale * 0.25f);

        // SetupBGTrees uses BG_scale and tex_trees, so it has to run after both are set.
        SetupBGTrees();

        stars = new ArrayList<Sprite>();
        TextureRegion[] star_texs = new TextureRegion[4];
        // Star variants 1 to 4 are loaded by atlas index; the eight stars below reuse them.
        star_texs[0] = atlases_loaded.get(atlas_game).findRegion("star", 1);
        star_texs[1] = atlases_loaded.get(atlas_game).findRegion("star", 2);
        star_texs[2] = atlases_loaded.get(atlas_game).findRegion("star", 3);
        star_texs[3] = atlases_loaded.get(atlas_game).findRegion("star", 4);

        //add stars based on relative screen size
        stars.add(new Sprite(Game.SCREEN_WIDTH * 0.01f, Game.SCREEN_HEIGHT * 0.8f, star_texs[0]));
        stars.add(new Sprite(Game.SCREEN_WIDTH * 0.10f, Game.SCREEN_HEIGHT * 0.9f, star_texs[1]));
        stars.add(new Sprite(Game.SCREEN_WIDTH * 0.20f, Game.SCREEN_HEIGHT * 0.7f, star_texs[0]));
        stars.add(new Sprite(Game.SCREEN_WIDTH * 0.30f, Game.SCREEN_HEIGHT * 0.8f, star_texs[3]));
        stars.add(new Sprite(Game.SCREEN_WIDTH * 0.45f, Game.SCREEN_HEIGHT * 0.9f, star_texs[0]));
        stars.add(new Sprite(Game.SCREEN_WIDTH * 0.70f, Game.SCREEN_HEIGHT * 0.85f, star_texs[3]));
        stars.add(new Sprite(Game.SCREEN_WIDTH * 0.80f, Game.SCREEN_HEIGHT * 0.9f, star_texs[1]));
        stars.add(new Sprite(Game.SCREEN_WIDTH * 0.95f, Game.SCREEN_HEIGHT * 0.85f, star_texs[0]));

        // Replaced with opaque white on every SetupBG call; resize saves the red channel
        // beforehand and writes it back afterwards.
        color_sky = new Color(1f, 1f, 1f, 1f);

        Random rand = new Random();

        stars_getting_brighter = new Boolean[stars.size()];
        for(int i = 0; i < stars.size(); i++){
            // nextInt(10) / 10f gives a starting alpha of 0.0 to 0.9 in 0.1 steps, and a random
            // starting direction, so the stars twinkle out of step.
            stars.get(i).color = new Color(1f, 1f, 1f, rand.nextInt(10) / 10f);        //set it being a different alpha each time
            stars_getting_brighter[i] = rand.nextBoolean();

            stars.get(i).Scale(BG_scale);
        }

        // Only true after construction, for example during resize; it then places the sun or moon
        // and sets the sky color from the current hour.
        if(rect_draw_limits != null){
            IN_SetTimeFromServer(time_world_hrs);
        }

    }

    public void SetupBGTrees(){

        // Trees are drawn 1.5 times larger than BG_scale alone, and placed half a tree width apart
        // so each overlaps its neighbour by half.
        float extra_scale = 1.5f;

        BG_trees_dim = new Vector2(tex_trees.getRegionWidth()*BG_scale*extra_scale, tex_trees.getRegionHeight()*BG_scale*extra_scale);
        int tree_spacing = (int) (BG_trees_dim.x * 0.5f);
        float pos_x_start = -BG_trees_dim.x * 0.5f;
        // Example: a 40 px tree at BG_scale 4 is 240 px wide, so spacing is 120, the first tree
        // starts at -120, total_width is 1920 + 120 + 120 = 2160 and num_trees is 18.
        float total_width = Game.SCREEN_WIDTH - pos_x_start + BG_trees_dim.x * 0.5f;
        int num_trees = (int) (total_width/tree_spacing);
        trees_total_width = num_trees * tree_spacing;


        Random rand = new Random();

        float scale = 0.7f;
        extra_scale = 1.5f;
        // The front row uses scale 0.7 times 1.5, so its trees are 1.05 times BG_scale; its count
        // uses the same total_width with its own smaller spacing.
        BG_trees2_dim = new Vector2(tex_trees.getRegionWidth()*BG_scale*scale*extra_scale, tex_trees.getRegionHeight()*BG_scale*scale*extra_scale);
        int tree2_spacing = (int) (BG_trees2_dim.x * 0.5f);
        int num_trees2 = (int) (total_width/tree2_spacing);


        BG_trees_pos = new ArrayList<Vector2>();
        for(int i = 0; i < num_trees; i++){
            // Random drop of up to 30 percent of the tree height; nextInt requires a positive
            // bound, so this assumes the scaled tree is at least 4 px tall.
            int height_offset = -rand.nextInt((int)(BG_trees_dim.y * 0.3f));
            // Each tree base sits 10 percent of its height below the screen bottom, plus the
            // random drop.
            BG_trees_pos.add(new Vector2(tree_spacing * i + pos_x_start, -BG_trees_dim.y * 0.1f + height_offset));      //adding a random vertical pos
        }

        BG_trees2_pos = new ArrayList<Vector2>();

        for(int i = 0; i < num_trees2; i++){
            int height_offset = -rand.nextInt((int)(BG_trees2_dim.y * 0.3f));
            BG_trees2_pos.add(new Vector2(tree2_spacing * i + pos_x_start, -BG_trees2_dim.y * 0.1f + height_offset));      //adding a random vertical pos
        }

    }

    @Override
    public void update(float deltaTime) {

        // Real seconds spent on this screen, counted in every state.
        time_played_seconds += deltaTime;

        ServerBase.Message message = null;
        // Every queued message is handled before anything else, so IN_ handlers run on this thread
        // and their changes are visible to this frame's update and draw.
        while((message = client.message_queue.poll()) != null){
            client.IN_HandleByteBuffer(message.message);
        }

        // The login goes out once: sent_char flips on the first send, which needs client.state 4
        // and no login reply yet.
        if(!sent_char) {
            if(client.state == 4) {
                if (!logged_in) {
                    sent_char = true;
                    LOG.d("CLientScreen: sending out login for my character!!!, client: " + client);

                    // Single player hands the server a new PlayerNew built from my_char on
                    // connection 0; every other game type sends the same data as a
                    // NetPlayerInitial byte array.
                    if(Game.GAME_TYPE == 0){
                        server.IN_AddConnection(0);
                        server.IN_AddPlayer(new PlayerNew(my_char), 0, Game.paid);
                    } else {
                        Networking.NetPlayerInitial net_player_init = new Networking.NetPlayerInitial(my_char, Game.paid);
                        byte[] byte_array = net_player_init.GetByteArray();
                        LOG.d(TimeUtils.nanoTime() + "Clientscreen: CLIENTKryo/play/bluetooth: sending login character to server!! byte length: " + byte_array.length);
                        client.OUT_SendMessage(byte_array);
                    }
                }
            }
        }

        PerformanceProfiler.Start("Update");
        // The action happens on release: back_pressed is set while the key is held, and the else
        // branch runs on the first frame after it is let go.
        if(Gdx.input.isKeyPressed(Input.Keys.BACK)){
            back_pressed = true;
        } else if(back_pressed){
            // While playing, back cycles the inventory: a split inventory closes, an open
            // inventory closes, and with nothing open the inventory opens.
            if (state == ClientScreen.PLAYING) {
                if(client_screen_ui.state == ClientScreenUI.INVENTORY_SPLIT){
                    client_screen_ui.state = ClientScreenUI.PLAYING;
                } else if (client_screen_ui.state == ClientScreenUI.INVENTORY) {
                    client_screen_ui.state = ClientScreenUI.PLAYING;
                    client_screen_ui.inventory_new.open = !client_screen_ui.inventory_new.open;
                } else if(client_screen_ui.state == ClientScreenUI.PLAYING) {
                    client_screen_ui.state = ClientScreenUI.INVENTORY;
                    client_screen_ui.inventory_new.open = !client_screen_ui.inventory_new.open;
                }
            } else if (state == CRAFTING) {
                // Crafting, exit confirmation and settings fade back to PLAYING, while the
                // controls page steps back to SETTINGS.
                FadeIn(0, 0, 0f, 0.8f, 0f, 5f, ClientScreen.PLAYING);
            } else if (state == EXIT_CONF) {
                FadeIn(0, 0, 0f, 0.8f, 0f, 5f, ClientScreen.PLAYING);
            } else if (state == SETTINGS_CONTROLS) {
                state = SETTINGS;
            } else if (state == SETTINGS) {
                FadeIn(0, 0, 0f, 0.8f, 0f, 5f, ClientScreen.PLAYING);
            }
            back_pressed = false;
        }

        if(Game.IS_HOST) {}

        // World simulation, world time and client updates keep running in menu states such as
        // CRAFTING or SETTINGS, so the game does not pause behind them.
        if(state != LOADING_WORLD && state != WAITING_ON_SERVER) {
            UpdatePlaying(deltaTime);
            UpdateWorldTime(deltaTime);
            client.Update(deltaTime);
        }
        if(state != LOADING_WORLD && state != PLAYING) {
            if(state == ClientScreen.EXIT_CONF){

                client_screen_ui.UpdateExitConf(deltaTime);

            } else if(state == ClientScreen.CRAFTING){

                // Checked each frame in crafting so the recipe window reflects any table, furnace
                // or anvil the character is near.
                my_char.CheckIfNearCraftingTable(client_screen_ui.crafting_window, client_screen_ui.craft_tables, client_screen_ui.furnaces, client_screen_ui.anvils);
                client_screen_ui.crafting_window.Update(deltaTime, client_screen_ui.cam_ui, game.gh.eam);

            } else if(state == ClientScreen.SETTINGS){

                client_screen_ui.UpdateSettings();

            } else if(state == ClientScreen.SETTINGS_CONTROLS){

                client_screen_ui.UpdateSettingsControls(deltaTime);

            }
        }
        // Both UI updates run every frame in every state.
        client_screen_ui.UpdateUINew(deltaTime);
        client_screen_ui.UpdateUI(deltaTime);

        PerformanceProfiler.Stop("Update");
    }

    public void UpdateWorldTime(float deltaTime){
        // time_world counts game minutes and advances one per real second, so a 1440-minute day
        // lasts 24 real minutes.
        time_world += deltaTime*1f;
        // The background is recomputed only once time_world has moved past the configured delay;
        // the hour is truncated, so 245.5 minutes gives hour 4.
        if(time_world - time_world_sky_update_last > TheHinterLandsConstants.time_world_sky_update_delay) {
            byte time_world_hrs_new = (byte)(time_world/60f);
            time_world_hrs = time_world_hrs_new;
            time_world_sky_update_last = time_world;
            UpdateWorldTimeBG(deltaTime);
        }
        //end of the day, start again
        if(time_world > 1440f) {
            // Keeps the throttle distance across midnight: last 1438 and time 1441 become last -3
            // and time 0, so the next difference grows from 3.
            time_world_sky_update_last -= time_world;
            time_world = 0f;
        }
    }

    public void UpdateWorldTimeBG(float deltaTime){
        //this moves the sun or the moon around

        float max_dist_sides = Game.SCREEN_WIDTH * 0.5f;
        // Day is hours 6 through 18 inclusive (hour > 5 and hour - 1 < 18); DrawSky uses the same
        // test to choose the sun or the moon.
        if((time_world_hrs > 5) && time_world_hrs-1 < 18) {
            Vector2 center_pos = new Vector2(Game.SCREEN_WIDTH * 0.5f - BG_sun_dim.x * 0.5f, Game.SCREEN_HEIGHT * 0.5f);
            float max_dist_top = Game.SCREEN_HEIGHT * 0.5f - BG_sun_dim.y * 0.5f;
            // Progress of the day over 13 hours from 6:00; 12:30 (750 minutes) gives (750 - 360) /
            // 780 = 0.5, the top of the arc.
            float percent = (time_world - (6f * 60f)) / (13 * 60f);

            // The first half moves the sun from the left edge up to the top center, and the second
            // half moves it right and down; half_per rescales each half to 0..1.
            if (percent < 0.5f) {
                float half_per = percent * 2f;
                if (half_per > 1f) half_per = 1f;              //cap
                BG_sun_pos.x = (int) (center_pos.x - max_dist_sides * (1f - half_per) - BG_sun_dim.x * 0.5f);
                BG_sun_pos.y = (int) (center_pos.y + max_dist_top * half_per);
            } else {
                float half_per = (percent - 0.5f) * 2f;
                if (half_per > 1f) half_per = 1f;              //cap
                BG_sun_pos.x = (int) (center_pos.x + (max_dist_sides + BG_sun_dim.x) * half_per - BG_sun_dim.x * 0.5f);
                BG_sun_pos.y = (int) (center_pos.y + max_dist_top * (1f - half_per));
            }
        } else {
            Vector2 center_pos = new Vector2(Game.SCREEN_WIDTH * 0.5f - rect_BG_moon.width * 0.5f, Game.SCREEN_HEIGHT * 0.5f);
            float max_dist_top = Game.SCREEN_HEIGHT - rect_BG_moon.height;
            float percent = 0f;                                 //progress of the moon across the sky

            // Hours before noon get 24 added so a night from 18 to 5 runs continuously from 18 to
            // 29; 2:00 becomes 26.
            float time_world_hrs_local = (time_world/60f);

            if(time_world_hrs_local < 12f){
                time_world_hrs_local += 24f;                    //going from 18 to 29 for ease of using math
            }

            // 18:00 gives 0 and 5:00 (29) gives 1; at hour 19, the first night hour, the progress
            // is (19 - 18) / 11, about 0.09.
            percent = (time_world_hrs_local - 18f) / 11f;
            // The moon moves from 1.5 moon widths left of the screen to the right screen edge as
            // the progress goes from 0 to 1.
            rect_BG_moon.x = (-rect_BG_moon.width * 1.5f) + ((Game.SCREEN_WIDTH + rect_BG_moon.width * 1.5f) * percent);        //starts off the screen on the left, ends off the screen on the right
            rect_BG_moon.y = (int) (center_pos.y);
            // The small moon starts just right of the large one and slides back across it by 1.2
            // moon widths over the night.
            rect_BG_moon2.x = rect_BG_moon.x + rect_BG_moon.width * 1.05f - ((rect_BG_moon.width * 1.2f) * percent);
            rect_BG_moon2.y = rect_BG_moon.y + rect_BG_moon2.height * 2f;
        }


        //time as hours
        float time_world_hrs_local = time_world/60f;
        // Stars brighten after 18:00 and fade from 6:00 to 18:00 in 0.1 steps per sky update;
        // before 6:00 the brightness is left as it is.
        if(time_world_hrs_local > 18f){
            star_brightness += 0.1f;
        } else if(time_world_hrs_local > 6f){
            star_brightness -= 0.1f;
        }

        if(star_brightness < 0f){
            star_brightness = 0f;
        } else if(star_brightness > 1f){
            star_brightness = 1f;
        }

        float min_color = 0.1f;

        // Night (before 3:00 or after 20:00) uses the minimum shade 0.1; the shade goes to all
        // three channels, so the sky is only darkened, never tinted.
        if(time_world_hrs < 3 | time_world_hrs > 20f){
            float color = min_color;
            color_sky.r = color;
            color_sky.g = color;
            color_sky.b = color;
        } else if(time_world_hrs-1 < 9 && time_world_hrs > 2) {            //dawn
            float time_world_hrs_n_mins = time_world/60f;
            float percent_dawn = ((time_world_hrs_n_mins-3f) / 6f);
            if(percent_dawn > 1f) percent_dawn = 1f;
            float color = min_color + percent_dawn * (1f - min_color);
            color_sky.r = color;
            color_sky.g = color;
            color_sky.b = color;
        } else if(time_world_hrs > 15 && time_world_hrs < 21) {            //dusk
            float time_world_hrs_n_mins = time_world / 60f;
            float percent_dusk = 1f - ((time_world_hrs_n_mins - 15f) / 6f);
            if (percent_dusk > 1f) percent_dusk = 1f;
            float color = min_color + percent_dusk * (1f - min_color);
            if(color_sky.r == 1f && color != 1f){
                //the sky just started darkening, so trigger a lighting update
                client_screen_ui.lighting_timer = Float.MAX_VALUE;
            }
            color_sky.r = color;
            color_sky.g = color;
            color_sky.b = color;
        } else {
            color_sky.r = 1f;
            color_sky.g = 1f;
            color_sky.b = 1f;
        }
    }

    public void UpdatePlaying(float deltaTime){
        // A chunk whose neighbours have all arrived gets its images found; this is retried each
        // frame while images_found stays false.
        for(int i = 0; i < chunks.size(); i++){
            if(chunks.get(i).neighbors.all_found && !chunks.get(i).images_found){
                chunks.get(i).FindImages();
                LOG.d("looking at images");
            }
        }

        // Physics and entity updates wait until more than four chunks have arrived, so nothing
        // moves before there is ground around the player.
        if(chunks.size() > 4) {
            time_now = TimeUtils.nanoTime();
            long nanosPerMilli = 1000000;
            // The nanosecond difference is divided down to whole milliseconds and then to seconds;
            // the 0.5 s cap keeps a long stall from adding a burst of ticks.
            time_delta = (((time_now - time_old) / nanosPerMilli) / 1000.0f);
            time_old = time_now;
            if (time_delta > 0.5f) time_delta = 0.5f;                   //lets say it is never bigger than 500ms, that way spikes don't end up killing us

            time_accumulator += time_delta;

            // Whole ticks are taken out of the accumulator and the rest is kept: a carry of 0.01
            // plus a frame of 0.12 gives 2 ticks and leaves 0.03.
            while (time_accumulator >= STEP_SIZE) {
                tick_counter++;
                time_accumulator -= STEP_SIZE;
            }

            // my_char simulates up to tick_counter, which IN_Login set to the server's tick.
            my_char.UpdatePhysicsNoLag(tick_counter, null, true);

            // The player list here includes my_char once IN_Login has added it; each entry gets
            // the current enemies and players for collision.
            for(int i = 0; i < players.size(); i++){
                players.get(i).SetEntitiesForCollision(client_screen_ui.enemies, players);
                if(players.get(i).id_byte == my_char.id_byte){
                    // The hearth stone timer for the own character runs until it passes the
                    // cooldown and then stops.
                    if(players.get(i).hearth_stone_timer <= players.get(i).hearth_stone_cooldown) players.get(i).hearth_stone_timer += deltaTime;

                    // Gibs appear once, on the update where the state changes from alive to DEAD.
                    if(players.get(i).state_last != PlayerNew.DEAD && players.get(i).state == PlayerNew.DEAD){
                        client_screen_ui.particle_emitters_gibs.add(
                                new Particles(
                                        players.get(i).x + players.get(i).width * 0.5f, players.get(i).y + players.get(i).height * 0.5f,
                                        client_screen_ui.particle_tex_gibs, new Vector2(-0.04f, 0.1f), new Vector2(0.04f, 0.15f), 10, 5f, true
                                )
                        );
                        // The emitter just added is the last in the list, so its particles get
                        // random sizes from 0.5 to 1.5.
                        client_screen_ui.particle_emitters_gibs.get(client_screen_ui.particle_emitters_gibs.size() - 1).RandomSize(0.5f, 1.5f);
                    }

                    players.get(i).UpdateTimers(deltaTime, true, tick_counter);
                    players.get(i).UpdateOnClient(deltaTime, null, null, null);
                } else {
                    // A push from the server sets the velocity for this update only; pushed_x is
                    // cleared after physics.
                    if(players.get(i).pushed_x != 0){
                        players.get(i).vel.x = players.get(i).pushed_x;
                    }
                    players.get(i).UpdatePhysicsNoLag(tick_counter, null, false);
                    players.get(i).pushed_x = 0f;                                                                         //reset this
                }
                if(Game.SAVED_GAME_DATA.sound) {
                    if (players.get(i).jumped) {
                        if (players.get(i).id_byte == my_char.id_byte) {
                            Game.ASSETS.PlaySound2(Game.ASSETS.sound_jump_player);
                        } else {
                            // Another player's jump is heard only inside the draw limits, more
                            // quietly with horizontal distance: half width 960 and distance 480
                            // give percent 0.5 and volume 0.25.
                            if (rect_draw_limits.ContainsOverBorder2(players.get(i).x, players.get(i).y)) {
                                float player_x = WorldNew.GetXWrapped(my_char.x, players.get(i).x, rect_draw_limits.width);
                                float dist = 0f;

                                if (my_char.x < player_x) {
                                    dist = player_x - my_char.x;
                                } else {
                                    dist = my_char.x - player_x;
                                }
                                float half_draw_width = rect_draw_limits.width * 0.5f;
                                if (dist > half_draw_width) dist = half_draw_width;
                                float percent = 1f - (dist / half_draw_width);

                                LOG.d("CLIENTSCREEN: OTHER PLAYER PERCENT VOLUME: "+percent+", dist: "+dist+", half_draw_width: "+half_draw_width);

                                float volume = percent * 0.5f;

                                //quieter the further away the other player is
                                Game.ASSETS.PlaySound2(Game.ASSETS.sound_jump_player, volume);
                            }
                        }
                    }
                    if(players.get(i).id_byte == my_char.id_byte) {
                        if (players.get(i).Damaged()) {
                            // The damage sound depends on the character's chest selection.
                            if (my_char.GetChestSel() == PlayerNew.CHEST_GIRL_BASIC) {
                                Game.ASSETS.PlaySound2(Game.ASSETS.sound_damage_player_f);
                            } else {
                                Game.ASSETS.PlaySound2(Game.ASSETS.sound_damage_player_m);
                            }
                        }
                        if (players.get(i).DeadSoundNeeded()) {
                            Game.ASSETS.PlaySound2(Game.ASSETS.sound_death_player);
                        }
                    }
                }
            }

            // These entity updates sit inside the chunk check as well, so they also wait for more
            // than four chunks.
            client_screen_ui.UpdateParticles(deltaTime);
            client_screen_ui.UpdateCollectables(deltaTime);
            client_screen_ui.UpdateProjectiles(deltaTime);
            client_screen_ui.UpdateEnemies(deltaTime);
            client_screen_ui.UpdateLiveStock(deltaTime);
            client_screen_ui.UpdateTrout(deltaTime);

        }

        //account for the world wrapping around
        if(my_char.x > (WorldNew.WIDTH_PX - 1920) && player_pos_x_last < 1920){
            player_pos_x_last += WorldNew.WIDTH_PX;
        } else if(player_pos_x_last > (WorldNew.WIDTH_PX - 1920) && my_char.x < 1920) {
            player_pos_x_last -= WorldNew.WIDTH_PX;
        }
        // The trees move opposite to the player: walking right 10 px moves the back row -1 px and
        // the front row -2 px.
        float trees_offset_x = (player_pos_x_last - my_char.x) * trees_move_speed;
        float trees2_offset_x = (player_pos_x_last - my_char.x) * trees2_move_speed;

        //big jumps (e.g. teleporting) don't move the trees
        if(trees_offset_x > 96f || trees_offset_x < -96f){
            trees_offset_x = 0f;
            trees2_offset_x = 0f;
        }

        if(trees_offset_x != 0){
            for(int i = 0; i < BG_trees_pos.size(); i++){
                BG_trees_pos.get(i).x += trees_offset_x;
                // A tree that leaves one side of the screen is placed just past the other side, so
                // the rows scroll without end.
                if(BG_trees_pos.get(i).x + BG_trees_dim.x < 0){                                 //off the screen completely to the left
                    BG_trees_pos.get(i).x = Game.SCREEN_WIDTH;
                } else if(BG_trees_pos.get(i).x > Game.SCREEN_WIDTH){
                    BG_trees_pos.get(i).x = 0f-BG_trees_dim.x;
                }
            }

            //for the trees in front (for depth perception)
            for(int i = 0; i < BG_trees2_pos.size(); i++){
                BG_trees2_pos.get(i).x += trees2_offset_x;
                if(BG_trees2_pos.get(i).x + BG_trees2_dim.x < 0){                                 //off the screen completely to the left
                    BG_trees2_pos.get(i).x = Game.SCREEN_WIDTH;
                } else if(BG_trees2_pos.get(i).x > Game.SCREEN_WIDTH){
                    BG_trees2_pos.get(i).x = 0f-BG_trees2_dim.x;
                }

            }

        }

        // Stored after the tree shift so the next frame measures only its own movement.
        player_pos_x_last = my_char.x;

    }

    @Override
    public void present(float deltaTime) {
        PerformanceProfiler.Start("Present");

        // Nothing is drawn until the tile textures have loaded.
        if(!Game.ASSETS.loaded_tiles2) return;

        PresentClear(deltaTime);

        if(state == WAITING_ON_SERVER) {
            batcher.begin();
            // In the waiting state only a localized text is drawn, and present returns before any
            // world drawing.
            client_screen_ui.txt_center.text = Game.LOCALIZATION.texts[68].GetText();
            client_screen_ui.txt_center.Render(batcher, font);
            batcher.end();

            if(font == null) LOG.d("ClientScreen: present: font is null!!!");
            return;
        }

        // DrawClient draws the world, DrawServer overlays server positions for hosts in debug,
        // DrawDebug draws outlines; the UI is drawn after, with super.present between the two UI
        // passes and DrawUIAfterDim.
        DrawClient(deltaTime);
        DrawServer(deltaTime);           //just a debug method for looking at the servers position
        DrawDebug();

        if (Game.ASSETS.loaded_tiles2) {
            client_screen_ui.DrawUI(deltaTime);
            client_screen_ui.DrawUINew(deltaTime);
            super.present(deltaTime);
            client_screen_ui.DrawUIAfterDim(deltaTime);
        }

        PerformanceProfiler.Stop("Present");
    }

    public void FindDrawLimits(){
        // The drawn area scales with zoom and is centered on camera_pos, which UpdateLaggingCamera
        // has just set.
        rect_draw_limits.width = (Game.SCREEN_WIDTH * camera.zoom);
        rect_draw_limits.height = (Game.SCREEN_HEIGHT * camera.zoom);
        rect_draw_limits.x = (camera_pos.x - rect_draw_limits.width * 0.5f);
        rect_draw_limits.y = (camera_pos.y - rect_draw_limits.height * 0.5f);

        // With the cap on, zoom 3 on a 1920 wide screen would draw 5760 px, so the zoom used
        // becomes 3840 / 1920 = 2 and the area 3840 px; the height test can override the width
        // test.
        if(draw_only_screen) {
            float zoom = camera.zoom;
            if(rect_draw_limits.width > 3840f){
                zoom = 3840 / Game.SCREEN_WIDTH;
            }

            if(rect_draw_limits.height > 2640f){
                zoom = 2640 / Game.SCREEN_HEIGHT;
            }
            rect_draw_limits.width = (Game.SCREEN_WIDTH * zoom);
            rect_draw_limits.height = (Game.SCREEN_HEIGHT * zoom);
            rect_draw_limits.x = (camera_pos.x - rect_draw_limits.width * 0.5f);
            rect_draw_limits.y = (camera_pos.y - rect_draw_limits.height * 0.5f);
        }
    }

    public void DrawClient(float deltaTime){

        // The camera has to move before FindDrawLimits, which centers the draw area on camera_pos.
        UpdateLaggingCamera();
        FindDrawLimits();

        batcher.setProjectionMatrix(camera.combined.cpy());

        // DrawSky switches to the screen matrix, so a copy of the world matrix is kept and
        // restored before the chunks are drawn.
        game_matrix = camera.combined.cpy();

        batcher.begin();

        DrawSky(deltaTime);

        batcher.setProjectionMatrix(game_matrix);
        if(chunks.size() > 0) {
            // A null inside a chunk is logged and skipped, so one bad chunk does not stop the rest
            // of the frame.
            try {
                ScreenHelpers.RenderChunksNEWBG(batcher, rect_draw_limits, chunks);
            } catch (NullPointerException err) {
                LOG.d("ERROR: ClientScreen: DrawClient: problem with rendering chunk, something null, parts of the chunk x_pos... which have already been fully initialized and are working...");
                err.printStackTrace();
            }
        }

        // Tree.Draw counts the trees it actually draws, so the count is reset here each frame.
        Tree.NUM_TREES_DRAWN = 0;       //set this to 0, so we count how many are drawn when calling .Draw
        for(int i = 0; i < client_screen_ui.trees.size(); i++){
            client_screen_ui.trees.get(i).Draw(batcher, deltaTime, my_char.x, rect_draw_limits);
        }

        if(chunks.size() > 0) {
            try {
                // Chunk foreground tiles are drawn after the trees, so the trees stand behind
                // them.
                ScreenHelpers.RenderChunksNEWFG(batcher, rect_draw_limits, chunks);
            } catch (NullPointerException err) {
                LOG.d("ERROR: ClientScreen: DrawClient: problem with rendering chunk, something null, parts of the chunk x_pos... which have already been fully initialized and are working...");
                err.printStackTrace();
            }
        }

        client_screen_ui.DrawParticles(deltaTime);
        client_screen_ui.DrawItemsWorld(deltaTime);
        client_screen_ui.DrawBugs(deltaTime);

        for(int i = 0; i < players.size(); i++){
            PlayerNew player = players.get(i);
            client_screen_ui.DrawPlayer(deltaTime, player);

            if(debugging){
                // Debug tints use the player's list index into PlayerNew.primary_colors, so the
                // player count must stay within that array.
                Color color = PlayerNew.primary_colors[i].cpy();
                color.a = 0.5f;
                batcher.setColor(color);
                players.get(i).Render(batcher, Tile.TileType.DIRT.tex_C, GetRenderOffset(players.get(i).x));

                player.GetAttackArea();
                batcher.draw(Tile.TileType.DIRT.tex_C, player.rect_attack_area.x, player.rect_attack_area.y, player.rect_attack_area.width, player.rect_attack_area.height);

                batcher.setColor(0f, 1f, 0f, 0.5f);
                batcher.draw(Tile.TileType.DIRT.tex_C, player.rect_collect_area.x, player.rect_collect_area.y, player.rect_collect_area.width, player.rect_collect_area.height);
            }
        }

        // The tint is reset so the drawing below is not colored by the debug tint.
        batcher.setColor(1.0f, 1.0f, 1.0f, 1.0f);


        if(debugging) {
            batcher.setColor(0f, 0f, 1f, 0.5f);
            for (int i = 0; i < client_screen_ui.projectiles.size(); i++) {
                Projectile projectile = client_screen_ui.projectiles.get(i);
                batcher.draw(Tile.TileType.DIRT.tex_C, projectile.x, projectile.y, projectile.width, projectile.height);
            }

            batcher.setColor(1.0f, 1.0f, 1.0f, 1.0f);


            batcher.setColor(0f, 0f, 1f, 0.5f);
            for (int i = 0; i < client_screen_ui.items_world.size(); i++) {
                ItemInWorld item = client_screen_ui.items_world.get(i);
                batcher.draw(Tile.TileType.DIRT.tex_C, item.rect_hit_area.x, item.rect_hit_area.y, item.rect_hit_area.width, item.rect_hit_area.height);
            }
            batcher.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        }
        client_screen_ui.DrawEnemies(deltaTime);
        client_screen_ui.DrawSheep(deltaTime);
        client_screen_ui.DrawCollectables(deltaTime);
        client_screen_ui.DrawTrout(deltaTime);
        client_screen_ui.DrawProjectiles(deltaTime);

        if(chunks.size() > 0) {
            try {
                // A second chunk pass after players, enemies and projectiles, so these tiles cover
                // the entities.
                ScreenHelpers.RenderChunksFG(batcher, rect_draw_limits, chunks);
            } catch (NullPointerException err) {
                LOG.d("ERROR: ClientScreen: DrawClient: problem with rendering chunk, something null, parts of the chunk x_pos... which have already been fully initialized and are working...");
                err.printStackTrace();
            }
        }

        // Lighting is drawn after all world layers so it darkens tiles and entities together.
        if(Game.SAVED_GAME_DATA.lighting_enabled){
            client_screen_ui.DrawLighting(deltaTime);
        }

        //Drawing the cursor when using a controller
        if(Game.controller.using_controller && client_screen_ui.cursor.tex != null && my_char != null){
            batcher.draw(client_screen_ui.cursor.tex, client_screen_ui.cursor.x, client_screen_ui.cursor.y);
        }

        client_screen_ui.DrawCursorOffset(deltaTime);

        client_screen_ui.DrawTextGame(deltaTime);

        batcher.end();

        // Polygon-drawn enemies need their own batch, which only starts after the sprite batch has
        // ended.
        batcher_polygon.setProjectionMatrix(game_matrix);
        batcher_polygon.begin();
        client_screen_ui.DrawEnemiesPolygon(deltaTime);
        batcher_polygon.end();
    }

    public void DrawServer(float deltaTime){
        batcher.begin();
        // Only a host in debug mode, or with draw_server_pos set, sees these overlays, in
        // translucent colors over the client-side drawing.
        if(server != null && Game.IS_HOST && (debugging || draw_server_pos)) {

            for(int i = 0; i < server.player_conns.size(); i++) {
                Color color = PlayerNew.primary_colors[i].cpy();
                color.a = 0.5f;
                batcher.setColor(color);
                PlayerNew player = server.player_conns.get(i).player;
                if(player != null) {
                    int padding = 5;
                    player.Render(batcher, Tile.TileType.DIRT.tex_C, GetRenderOffset(player.x));
                    //Draw attack areas for server
                    batcher.setColor(1f, 0f, 0f, 0.5f);
                    player.GetAttackArea();
                    batcher.draw(Tile.TileType.DIRT.tex_C, player.rect_attack_area.x, player.rect_attack_area.y, player.rect_attack_area.width, player.rect_attack_area.height);
                }
            }

            for(int i = 0; i < server.live_stock.size(); i++) {
                Color color = new Color(0f, 0f, 0f, 0.5f);
                batcher.setColor(color);
                batcher.draw(Tile.TileType.DIRT.tex_C, server.live_stock.get(i).x, server.live_stock.get(i).y, server.live_stock.get(i).width, server.live_stock.get(i).height);

            }

            for(int i = 0; i < server.enemies.size(); i++) {
                Color color = new Color(0f, 0f, 0f, 0.5f);
                batcher.setColor(color);
                batcher.draw(Tile.TileType.DIRT.tex_C, server.enemies.get(i).x, server.enemies.get(i).y, server.enemies.get(i).width, server.enemies.get(i).height);

            }

            for(int i = 0; i < server.collectables.size(); i++) {
                Color color = new Color(0f, 0f, 0f, 0.9f);
                batcher.setColor(color);
                batcher.draw(Tile.TileType.DIRT.tex_C, server.collectables.get(i).x, server.collectables.get(i).y, server.collectables.get(i).width, server.collectables.get(i).height);

            }

            batcher.setColor(1f, 1f, 1f, 1f);
        }
        batcher.end();
    }

    public void UpdateLaggingCamera(){
        float y_pos = camera_pos.y;
        // The camera eases 5 percent of the remaining distance per frame: from 100 toward 300 it
        // moves to 110.
        float destination_y = my_char.y + (my_char.height * 0.5f);           //Centered over the player
        float speed = 0.05f;

        float y_diff = (y_pos + Game.ORIGINAL_SCREEN_HEIGHT/2) - destination_y;


        if(y_pos < destination_y){
            y_pos += speed * (destination_y - y_pos);                // going up
            // When the player is more than 1.5 character heights away from the view, the camera
            // snaps to the player instead of easing.
            if(y_diff < -my_char.height * 1.5f){
                y_pos = my_char.y ;
            }
        } else {
            y_pos -= speed * (y_pos - destination_y);                // going down
            if(y_diff > my_char.height * 1.5f){
                y_pos = my_char.y + my_char.height * 0.5f;
            }
        }

        // Horizontally the camera follows the player's center exactly, with no easing.
        camera_pos.set(my_char.x + my_char.width * 0.5f, y_pos);

        //keep the camera inside the world vertically
        if((camera_pos.y - rect_draw_limits.height * 0.5f) < 0){
            camera_pos.set(camera_pos.x, rect_draw_limits.height * 0.5f);
        } else if(camera_pos.y > WorldNew.HEIGHT_PX - (rect_draw_limits.height * 0.5f)){
            camera_pos.set(camera_pos.x, WorldNew.HEIGHT_PX - (rect_draw_limits.height * 0.5f));
        }

        camera.position.set(camera_pos.x, camera_pos.y, 0f);
        // camera_rect holds the bottom-left corner of the visible area for code that reads it from
        // Screen.
        camera_rect.x = camera.position.x - rect_draw_limits.width * 0.5f;
        camera_rect.y = camera.position.y - rect_draw_limits.height * 0.5f;

        camera.update();
    }

    public void DrawDebug(){
        //draws the area we are looking at and the chunk outlines
        if(debug_draw) {
            shape_renderer.setProjectionMatrix(camera.combined.cpy());
            shape_renderer.begin(ShapeRenderer.ShapeType.Line);


            Vector2 player = new Vector2(my_char.x, my_char.y);

            shape_renderer.setColor(1f, 1f, 1f, 1f);        //draw a bounding rect
            // The white rectangle matches the 3840 by 2640 cap in FindDrawLimits, and the blue one
            // the plain screen size around the player.
            shape_renderer.rect(player.x - 1920f, player.y - 1320f, 3840f, 2640f);

            shape_renderer.setColor(0.6f, 0.6f, 1f, 1f);        //draw a bounding rect
            shape_renderer.rect(player.x-Game.SCREEN_WIDTH * 0.5f, player.y-Game.SCREEN_HEIGHT * 0.5f, Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT);

            shape_renderer.setColor(0f, 1f, 0f, 1f);        //draw the rect needed to render.

            float scale = 1f;
            // The green rectangle shows the largest area the maximum zoom could need around the
            // player's center.
            Rectangle2 rect_needed = new Rectangle2(
                    player.x + my_char.width * 0.5f - Game.MAX_ZOOM_WIDTH_HALF * scale,
                    player.y + my_char.height * 0.5f - Game.MAX_ZOOM_HEIGHT_HALF * scale,
                    Game.MAX_ZOOM_WIDTH * scale,
                    Game.MAX_ZOOM_HEIGHT * scale
            );
            shape_renderer.rect(rect_needed.x, rect_needed.y, rect_needed.width, rect_needed.height);

            //debug draw of the draw limits
            shape_renderer.setColor(1f, 1f, 1f, 1f);
            shape_renderer.rect(rect_draw_limits.x, rect_draw_limits.y, rect_draw_limits.width, rect_draw_limits.height);

            if(chunks.size() > 0) {
                ScreenHelpers.RenderChunksDebug(shape_renderer, rect_draw_limits, chunks);
                ScreenHelpers.RenderItemsInWorldDebug(shape_renderer, rect_draw_limits, client_screen_ui.items_world);
            }

            // Hosts also see the server world's own debug drawing.
            if(server != null && Game.IS_HOST)server.world.RenderDebug(shape_renderer);

            shape_renderer.end();
        }
    }

    public void PresentCreateWorld(){
        camera.update();
        batcher.setProjectionMatrix(camera.combined.cpy());
        batcher.begin();

        batcher.setProjectionMatrix(camera_ui.combined.cpy());

        // Progress text from static counters that WorldNew keeps while creating a world.
        font.drawMultiLine(batcher, "CREATING REGION: "+WorldNew.CREATE_CURR_REG +" / "+WorldNew.CREATE_TOTAL_REG+"\nCreating Chunk: "+WorldNew.CREATE_CURR_CHUNK +" / "+WorldNew.CREATE_TOTAL_CHUNK,
                0, Game.SCREEN_HEIGHT * 0.9f, Game.SCREEN_WIDTH,Align.center);
        batcher.end();
    }

    public void PresentLoadWorld(){
        camera.update();
        batcher.setProjectionMatrix(camera.combined.cpy());
        batcher.begin();

        // This log is written every frame the loading screen is shown.
        LOG.d("CLIENTSCREEN: LOADING WORLD");
        batcher.setProjectionMatrix(camera_ui.combined.cpy());
        font.drawMultiLine(batcher, "Loading REGION: "+WorldNew.CREATE_CURR_REG +" / "+WorldNew.CREATE_TOTAL_REG+"\nCreating Chunk: "+WorldNew.CREATE_CURR_CHUNK +" / "+WorldNew.CREATE_TOTAL_CHUNK,
                0, Game.SCREEN_HEIGHT * 0.9f, Game.SCREEN_WIDTH,Align.center);
        batcher.end();
    }

    public void DrawSky(float deltaTime){
        //Draw the sky, sun/moon, stars, mountains and trees behind the level, in screen coordinates.
        batcher.setProjectionMatrix(ui_matrix);

        // The sky is lightened by 0.2 over the shared sky shade and capped at 1, so night sky is
        // 0.3 where trees use 0.1.
        float color = color_sky.r + 0.2f;  //lighten it up a bit
        if(color > 1f) color = 1f;

        batcher.setColor(color, color, color, 1f);
        batcher.draw(tex_sky, 0, 0, Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT);


        if(star_brightness != 0){
            for(int i = 0; i < stars.size(); i++){
                if(stars_getting_brighter[i]){
                    // Each star's alpha moves by twinkle_speed per second and reverses at 0 and 1;
                    // at 0.2 a full fade takes 5 seconds.
                    stars.get(i).color.a += deltaTime * twinkle_speed;
                    if(stars.get(i).color.a > 1) {
                        stars.get(i).color.a = 1f;
                        stars_getting_brighter[i] = !stars_getting_brighter[i];
                    }
                } else {
                    stars.get(i).color.a -= deltaTime * twinkle_speed;
                    if(stars.get(i).color.a < 0){
                        stars.get(i).color.a = 0f;
                        stars_getting_brighter[i] = !stars_getting_brighter[i];
                    }
                }
                stars.get(i).RenderRegion(batcher);
            }
        }


        batcher.setColor(color_sky);
        if((time_world_hrs > 5) && time_world_hrs-1 < 18) {
            batcher.draw(tex_sun, BG_sun_pos.x, BG_sun_pos.y, BG_sun_dim.x, BG_sun_dim.y);
        } else {
            // The moons are drawn untinted so they stay bright at night; the sky tint is restored
            // for the mountains and trees.
            batcher.setColor(1f, 1f, 1f, 1f);
            batcher.draw(tex_moon, rect_BG_moon.x, rect_BG_moon.y, rect_BG_moon.width, rect_BG_moon.height);
            batcher.draw(tex_moon, rect_BG_moon2.x, rect_BG_moon2.y, rect_BG_moon2.width, rect_BG_moon2.height);
            batcher.setColor(color_sky);
        }


        batcher.draw(tex_mountains, 0, 0, BG_mountains_dim.x, BG_mountains_dim.y);

        for(int i = 0; i < BG_trees_pos.size(); i++){
            batcher.draw(tex_trees, BG_trees_pos.get(i).x, BG_trees_pos.get(i).y, BG_trees_dim.x, BG_trees_dim.y);
        }

        // Front trees combine their own green with the sky shade: sky 0.5 gives (0.1, 0.2, 0.1).
        float r = trees2_color.r * color_sky.r;
        float g = trees2_color.g * color_sky.g;
        float b = trees2_color.b * color_sky.b;
        batcher.setColor(r, g, b, trees2_color.a);
        for(int i = 0; i < BG_trees2_pos.size(); i++){
            batcher.draw(tex_trees, BG_trees2_pos.get(i).x, BG_trees2_pos.get(i).y, BG_trees2_dim.x, BG_trees2_dim.y);
        }

        batcher.setColor(1f, 1f, 1f, 1f);
    }

    public void IN_Login(float x_my_char, float y_my_char, int my_id, byte hour, int tick){
        // The server's login reply: it fixes the character's position and id, adds my_char to
        // players and switches to PLAYING.
        logged_in = true;
        LOG.d("CLIENT SCREEN: IN_Login: adding my character x,y: "+x_my_char+", "+y_my_char+", my char name: "+my_char.name+", popup text: "+my_char.txt_pop_name.text);
        my_char.txt_pop_name.text = my_char.name;
        my_char.x = x_my_char;
        my_char.y = y_my_char;
        my_char.id_byte = (byte)my_id;

        players.add(my_char);

        // From here UpdatePlaying counts ticks on from the server's number, so client and server
        // refer to the same tick.
        tick_counter = tick;            //use the same tick as the server
        state = PLAYING;
        IN_SetTimeFromServer(hour);
    }

    public void IN_AddPlayer(PlayerNew player){
        LOG.d("CLIENT SCREEN: ADDPLAYER: adding player id_message:"+player.id_byte+" x,y: "+player.x+", "+player.y+", player name: "+player.name);
        player.txt_pop_name.text = player.name;
        players.add(player);
        // The join is announced in chat with sender id -2; IN_Text2 then finds no player of that
        // id and shows an empty name.
        IN_Text2("* "+player.name, -2);
        if(player.id_byte == my_char.id_byte){
            LOG.d("CLIENT SCREEN: ADDPLAYER:recieved my character, so updating the position - should use login instead");
            // If the server sends our own character this way, the my_char reference switches to
            // the received object.
            my_char = player;
        }
    }

    public void IN_PlayerStats(Networking.NetPlayerStats message){
        PlayerNew player = null;
        for(int i = 0; i < players.size(); i++){
            if(players.get(i).id_byte == message.id){
                player = players.get(i);
                //Check for if this is a kill
                if(message.health < 1 && player.health > 0){
                    client_screen_ui.particle_emitters_gibs.add(
                            new Particles(
                                    players.get(i).x + players.get(i).width * 0.5f, players.get(i).y + players.get(i).height * 0.5f,
                                    client_screen_ui.particle_tex_gibs, new Vector2(-0.04f, 0.1f), new Vector2(0.04f, 0.15f), 10, 5f, true
                            )
                    );
                    client_screen_ui.particle_emitters_gibs.get(client_screen_ui.particle_emitters_gibs.size() - 1).RandomSize(0.5f, 1.5f);
                }

                player.health = message.health;
                player.breath = message.breath;
                player.hunger = message.hunger;
                break;
            }
        }
    }

    public void IN_PvPDamage(Networking.NetPvPDamage message){
        PlayerNew player = null;
        for(int i = 0; i < players.size(); i++){
            if(players.get(i).id_byte == message.id){
                player = players.get(i);
                LOG.d("CLientScreen: IN_PvPDamage: a player was damaged with health before: "+player.health+", and damage: "+message.damage);
                // For other players the damage is subtracted locally with gibs on a kill; the own
                // character goes through Damage with a fixed source byte.
                if(player.id_byte != my_char.id_byte){
                    if(player.health - message.damage < 1){
                        client_screen_ui.particle_emitters_gibs.add(
                                new Particles(
                                        players.get(i).x + players.get(i).width * 0.5f, players.get(i).y + players.get(i).height * 0.5f,
                                        client_screen_ui.particle_tex_gibs, new Vector2(-0.04f, 0.1f), new Vector2(0.04f, 0.15f), 10, 5f, true
                                )
                        );
                        client_screen_ui.particle_emitters_gibs.get(client_screen_ui.particle_emitters_gibs.size() - 1).RandomSize(0.5f, 1.5f);
                    }
                    player.health -= message.damage;
                } else {
                    player.Damage(message.damage, (byte) -126);
                }
                break;
            }
        }
    }

    public void IN_PlayerPushed(Networking.NetPlayerPushed message){

        my_char.vel.x = message.pushed_x;
    }

    public void IN_UpdatePlayer(Networking.NetPlayerUpdateFromServer update_player){

        PlayerNew player = null;

        // Only updates whose id matches the own character are used; others are logged as errors.
        if(update_player.id == my_char.id_byte){
            player = my_char;
        }

        if(player != null){
            LOG.d("CLIENTSCREEN: updating player!!! with our y: "+my_char.y);

            if(update_player.state == PlayerNew.DEAD){
                LOG.d("CLIENTSCREEN: recieved update with player ststa= dead, whereas the player current state == dead? "+(player.state == PlayerNew.DEAD));
            }

            //respawned
            if(player.state == PlayerNew.DEAD && update_player.state != PlayerNew.DEAD){
                player.state = PlayerNew.IDLE;
                player.vel.x = 0;
                player.vel.y = 0;

                player.health = player.health_max;
                player.hunger = player.hunger_max;
                player.breath = player.breath_max;

                player.dead_timer = 0f;
                player.fall_dam_last_y = -1f;
                player.collision_B = false;
                player.action = false;
            }

            if(update_player.state != PlayerNew.DEAD && player.state == PlayerNew.DEAD){
            }
        } else {
            LOG.d("CLIENTScreen: IN_UpdatePlayer: ERROR: tried to update a player, but that player doesn't exist for us!!!");
        }
    }

    public void IN_UpdateOtherPlayers(Networking.NetPlayerUpdateToServer message){
        UserCommand cmd = message.GetUserCommand();

        PlayerNew player = null;
        for(int i = 0; i < players.size(); i++){
            if(players.get(i).id_byte == message.id){
                // The command is applied to that player. An attack index outside
                // the loaded light-attack animations falls back to 0.
                player = players.get(i);
                player.SetUserCommand(cmd);

                //if they did an attack and aren't already playing one, queue it up
                if(cmd.attacking_light != -1 && !player.attack_light_anim_playing){
                    if(cmd.attacking_light > client_screen_ui.player_spine_renderer.attack_animations_light.size() - 1 || cmd.attacking_light < 0) {
                        cmd.attacking_light = 0;
                    }
                    player.attack_light_queued = true;

                    player.attack_number = cmd.attacking_light;
                }

                // tick_last_rec is refreshed only while the player is idle.
                if(player.state == PlayerNew.IDLE) {
                    player.tick_last_rec = tick_counter;
                }
                break;
            }
        }

    }

    public void IN_PlayerTeleport(Networking.NetPlayerTeleport msg){
        for(int i = 0; i < players.size(); i++){
            PlayerNew player = players.get(i);
            if(player.id_byte == msg.id){

                player.x = msg.x;
                player.y = msg.y;
                // -1 resets fall tracking so the teleport drop is not taken as fall damage.
                player.fall_dam_last_y = -1;
                player.vel.x = 0;
                player.vel.y = 0;
                player.hearth_stone_timer = 0;

                LOG.d("CLIENTScreen: IN_UpdatePlayer:: PLAYER TELEPORTED!!! to y: "+msg.y);
                // Death state is checked before it is reset to IDLE below, so the interstitial
                // request and achievement fire only for a teleport that ends a death.
                if(player.state == PlayerNew.DEAD && !Game.paid){
                    Game.RequestInterstitial = true;
                    LOG.d("client screen: asking for interstitial!!!");
                }

                if(player.id_byte == my_char.id_byte && player.state == Player.DEAD){
                    Game.ainterface.UnlockAchive(4);
                }
                player.health = player.health_max;
                player.hunger = player.hunger_max;
                player.breath = player.breath_max;

                player.state = PlayerNew.IDLE;
                // Queued commands belong to the old position and are dropped.
                user_commands.clear();

                break;
            }
        }
    }

    public void IN_PlayerBuff(Networking.NetPlayerBuff msg){
        // There is no break, so every player with a matching id gets the buff change.
        for(int i = 0; i < players.size(); i++){
            PlayerNew player = players.get(i);
            if(player.id_byte == msg.char_id){
                if(msg.type == Networking.NetPlayerBuff.POTION_FLYING){                 //flight potion activated
                    player.potion_active_flying = true;
                } else if(msg.type == Networking.NetPlayerBuff.POTION_FLYING_EXPIRED){          //flight potion deactivated
                    player.potion_active_flying = false;
                }
            }
        }
    }

    public void IN_SetTimeFromServer(byte hour){
        LOG.d("CLIENTSCREEN: UPDATING time from server hour: "+hour);

        // Moving forward in hours grows each tree once; a jump from 23 to 0 is not greater, so it
        // grows nothing.
        if(hour > time_world_hrs){
            //skipping forward in time, grow each tree one Grow step
            for(int i = 0; i < client_screen_ui.trees.size(); i++){
                client_screen_ui.trees.get(i).Grow();
            }
        }
        //if an hour has gone, relight
        if(lighting_hour_last_updated != hour){
            ArrayList<Vector2Int> chunks_in_view = WorldNew.GetChunksABSRectForRect(rect_draw_limits);
            for(int i = 0; i < chunks_in_view .size(); i++){
                Chunk chunk = Chunk.FindChunk(chunks_in_view.get(i).x, chunks_in_view.get(i).y, chunks_in_grid);
                if(chunk != null){
                    chunk.lights_changed = true;
                }
            }
            lighting_hour_last_updated = hour;
        }

        time_world_sky_update_last += hour - time_world;
        time_world_hrs = hour;
        reset_lighting = true;
        // The clock snaps to the start of the server's hour, such as 4 giving 240 minutes.
        time_world = (time_world_hrs * 60);
        // Between 11:00 and 13:00 the stars are hidden at once rather than fading.
        if(time_world_hrs > 10 && time_world_hrs < 14){
            star_brightness = 0;
        }
        // Redraws the sun or moon and sky at once, without waiting for the throttle in
        // UpdateWorldTime.
        UpdateWorldTimeBG(0f);
    }

    public void IN_ServerHasStarted(){
        LOG.d("CLIENTSCREEN: IN_ServerHasStarted: Sending out request to be added to server: OUT_SendLogin, my_char: "+my_char+", IS_HOST: "+Game.IS_HOST+", server: "+server);
        state = ClientScreen.PLAYING;
        // Client state 4 lets update() send the login on the next frame.
        client.state = 4;
    }

    public void IN_SetTileType(int x, int y, byte type){

        Vector2Int chunk_pos = WorldNew.GetChunkForPos(x, y);
        Chunk interacting_chunk = Chunk.FindChunk(chunk_pos.x, chunk_pos.y, chunks_in_grid);
        // Tiles in chunks not yet received are ignored.
        if(interacting_chunk == null) return;
        Vector2Int interacting_tile_num = interacting_chunk.GetLocalTileNums(x, y);

        //remove torches from the locations
        if(interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] == Tile.TileType.TORCH.id){
            for(int i = 0; i < interacting_chunk.lights.size(); i++){
                if(interacting_chunk.lights.get(i).equals(interacting_tile_num)){
                    LOG.d("ClientScreen: removing torch from chunk: "+interacting_chunk);
                    interacting_chunk.lights.remove(i);
                    break;
                }
            }
        }

        if(type == Tile.TileType.TORCH.id){
            LOG.d("ClientScreen: added torch to chunk: "+interacting_chunk);
            interacting_chunk.lights.add(new Vector2Int(interacting_tile_num.x, interacting_tile_num.y));
        }

        // Only a real change marks the chunk modified and asks the UI to relight, so repeated
        // messages cost nothing.
        if(interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] != type) {
            interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] = type;
            interacting_chunk.ChunkModified();

            client_screen_ui.lighting_changed = true;
        }
    }

    public void IN_SetTileBGType(int x, int y, byte type){

        Vector2Int chunk_pos = WorldNew.GetChunkForPos(x, y);
        Chunk interacting_chunk = Chunk.FindChunk(chunk_pos.x, chunk_pos.y, chunks_in_grid);
        if(interacting_chunk == null) return;
        Vector2Int interacting_tile_num = interacting_chunk.GetLocalTileNums(x, y);

        if(interacting_chunk.tiles_bg[interacting_tile_num.x][interacting_tile_num.y] != type) {
            interacting_chunk.tiles_bg[interacting_tile_num.x][interacting_tile_num.y] = type;
            interacting_chunk.ChunkModified();
            client_screen_ui.lighting_changed = true;
        }
    }

    public void IN_AddChunk(Chunk chunk){
        chunks_recieved++;
        LOG.d("CLIENTSCREEN: IN_AddChunk: Adding chunk from server! "+chunk+", num recieved: "+chunks_recieved+", "+chunk);

        for(int i = 0; i < chunks.size(); i++){
            if(chunk.equals(chunks.get(i))){
                // A duplicate chunk is fatal: it throws if the chunk equals one in the list or its
                // grid slot is already filled.
                throw new RuntimeException("Client recieved duplicate chunks!!!!!");
            }
        }

        if(chunks_in_grid[chunk.GetABSLocX()][chunk.GetABSLocY()] != null) throw new RuntimeException("Client recieved duplicate chunks!!!!! "+chunk);

        chunks.add(chunk);
        chunks_in_grid[chunk.GetABSLocX()][chunk.GetABSLocY()] = chunk;
        // Neighbours are found only after the chunk is in the grid, as the lookup goes through
        // chunks_in_grid.
        chunk.FindNeighbors(chunks_in_grid);

        if(Game.SAVED_GAME_DATA.lighting_enabled){
            // With lighting on the chunk starts dim and gets its own light sources; with it off,
            // ResetLighting's no-argument form is used.
            chunk.ResetLighting((byte) 1);          //dim it
            chunk.LightingFindLights();
        } else {
            chunk.ResetLighting();
        }

        chunk.FindRectangles();
        chunk.FindImages();
    }

    public void IN_RemovePlayer(int id){
        // Searched from the end; only the first matching id is removed.
        for(int i = players.size()-1; i > -1; i--){
            if(players.get(i).id_byte == id){
                players.remove(i);
                break;
            }
        }
    }

    public void IN_PlaceItem(int x, int y, short type, int id){

        // Placed items face RIGHT; the type comes from the item table through GetItem.
        ItemInWorld item = new ItemInWorld(game.gh.eam.GetItem(type), id, x, y, ItemInWorld.RIGHT);
        client_screen_ui.AddItemWorld(item);
        LOG.d("ClientBase: IN_PlaceItem, placing item at: "+x+", "+y+", item type: "+item.type.name);

    }

    public void IN_ItemRemove(int id){
        LOG.d("ClientBase: IN_ItemRemove, removing item: "+id);

        Short item_type = null;

        for(int i = 0; i < client_screen_ui.items_world.size(); i++){
            if(client_screen_ui.items_world.get(i).id == id){

                // The type is saved before removal so the craft table, furnace or door lists can
                // be cleared too.
                item_type = client_screen_ui.items_world.get(i).type.id;

                client_screen_ui.items_world.get(i).RemoveFromWorld(game.gh.eam);

                //the chunks the item was in need their rectangles recalculated
                for(int k = 0; k < client_screen_ui.items_world.get(i).chunks_w_tiles_occupied.size(); k++){
                    client_screen_ui.items_world.get(i).chunks_w_tiles_occupied.get(k).chunk.FindRectangles();
                }

                client_screen_ui.items_world.remove(i);

                break;
            }
        }

        //also remove it from the crafting table, furnace or door lists
        if(item_type != null){
            // Only craft tables, furnaces and wooden doors have extra lists; other item types end
            // with the world list.
            if(item_type == Item.ItemType.CRAFT_TABLE.id){
                for(int i = 0; i < client_screen_ui.craft_tables.size(); i++){
                    if(client_screen_ui.craft_tables.get(i).id == id){
                        client_screen_ui.craft_tables.remove(i);
                        return;
                    }
                }
            } else if(item_type == Item.ItemType.FURNACE.id){
                for(int i = 0; i < client_screen_ui.furnaces.size(); i++){
                    if(client_screen_ui.furnaces.get(i).id == id){
                        client_screen_ui.furnaces.remove(i);
                        return;
                    }
                }
            } else if(item_type == Item.ItemType.DOOR_WOOD.id){
                for(int i = 0; i < client_screen_ui.doors.size(); i++){
                    if(client_screen_ui.doors.get(i).id == id){
                        client_screen_ui.doors.remove(i);
                        return;
                    }
                }
            }
        }

    }

    public void IN_DoorInteract(Boolean open, Boolean dir, int id){
        Door door = null;
        for(int i = 0; i < client_screen_ui.doors.size(); i++){
            if(client_screen_ui.doors.get(i).id == id){
                door = client_screen_ui.doors.get(i);
                break;
            }
        }

        ArrayList<ItemInWorld.ChunkWTiles> chunks_w_tiles_old = door.chunks_w_tiles_occupied_closed;
        // The tile list for the door's current open state is picked only for the log line.
        if(door.open){
            chunks_w_tiles_old = door.chunks_w_tiles_occupied_open;
        }
        LOG.d("ClientScreen: IN_DoorInteract: changing door to: open: "+open+", chunks_w_tiles_old: "+chunks_w_tiles_old);

        // The door toggles only when its state differs, so a repeated message cannot flip it back.
        if(door.open != open) door.ToggleOpen(dir);
    }

    public void IN_PlayerHeldItem(int player_id, short item_type){

        for(int i = 0; i < players.size(); i++){
            if(players.get(i).id_byte == player_id){
                players.get(i).SetItemHeld(game.gh.eam.GetItem(item_type));
                break;
            }
        }
    }

    public void IN_SpawnCollectable(Networking.NetCollectableSpawn collectable_spawn){
        // The network message is turned into a CollectableSpawn, with its id cast to short, before
        // the Collectable is built.
        client_screen_ui.collectables.add(new Collectable(new RegisterClassesForKryo.CollectableSpawn(collectable_spawn.item_type, collectable_spawn.vel_init, collectable_spawn.count, collectable_spawn.x, collectable_spawn.y, (short)collectable_spawn.collectable_id, collectable_spawn.angle), game.gh.eam));
    }

    public void IN_CollectableCollected(Networking.NetCollectableCollected message){
        Boolean found = false;
        for(int i = 0; i < players.size(); i++){
            if(players.get(i).id_byte == message.player_id){
                for(int j = 0; j < client_screen_ui.collectables.size(); j++){
                    try {
                        LOG.d("ClientScreen: IN_CollectableCollected: looking at all collectables("+j+"), with id: "+client_screen_ui.collectables.get(j).id_short);
                        if (client_screen_ui.collectables.get(j).id_short == message.collectable_id) {
                            // The collectable keeps existing and gets a target player; the break
                            // leaves the inner loop once it is found.
                            client_screen_ui.collectables.get(j).SetTarget(players.get(i));
                            LOG.d("ClientScreen: IN_CollectableCollected: set collectable target for player, with ID: "+message.collectable_id);
                            found = true;
                            break;
                        }
                    } catch (IndexOutOfBoundsException err){
                        err.printStackTrace();
                    }
                }
                // Logs a missing collectable for a known player; the log after the loop also fires
                // when the player id is unknown.
                if(!found) LOG.d("ERROR: ClientScreen: IN_CollectableCollected: COULD NOT FIND COLLECTABLE OF ID: "+message.collectable_id);
                break;
            }
        }
        if(!found) LOG.d("ERROR: ClientScreen: IN_CollectableCollected: COULD NOT SET PLAYER FOR COLLECTABLE");
    }

    public void IN_InvectoryRemoveItem(Networking.NetInventoryRemove message){
        client_screen_ui.inventory_new.RemoveNumberOfItem(message.item_type, message.item_count);
    }

    public void IN_InvectoryAddItem(Networking.NetInventoryAdd message){
        LOG.d("CLientScreen: IN_InvectoryAddItem: "+message.item_type+", "+message.item_count);
        client_screen_ui.inventory_new.AddItemToInventory(message.item_type, message.item_count);
    }

    public void IN_EnemySpawn(Networking.NetEnemySpawned message){
        Enemy enemy;

        //creates the enemy subclass depending on the type
        if(message.type == Enemy.TAR || message.type == Enemy.TAR_MUD || message.type == Enemy.TAR_STONE){
            enemy = new EnemyTar(message.x, message.y, (byte)message.id, message.state, atlases_loaded.get(atlas_game), message.size, message.type, game.gh.eam);
        } else if(message.type == Enemy.BAT){
            enemy = new EnemyBat(message.x, message.y, (byte)message.id, message.state, atlases_loaded.get(atlas_game), message.size, message.type, game.gh.eam);
        } else {
            enemy = null;
        }

        client_screen_ui.enemies.add(enemy);
        LOG.d("ClientScreen: spawned enemy: "+ enemy);
    }

    public void IN_EnemyUpdate(Networking.NetEnemyUpdate message){
        LOG.d("ClientScreen: IN_EnemyUpdate: recieved update for enemy: "+message.id);
        Enemy enemy = null;

        for(int i = 0; i < client_screen_ui.enemies.size(); i++){
            if(client_screen_ui.enemies.get(i).id_byte == message.id){
                enemy = client_screen_ui.enemies.get(i);
                break;
            }
        }

        if(enemy != null){
            EntityNew.EntityStateBasic state = message.GetEntityState();
            // Only health is taken from the entity state.
            enemy.health = state.health;
            LOG.d("ClientScreen: IN_EnemyUpdate: found the enemy for the update, updating directly");
        }


    }

    public void IN_EnemyRemove(Networking.NetEnemyRemove message){
        for(int i =client_screen_ui.enemies.size() - 1; i > -1; i--){
            if(client_screen_ui.enemies.get(i).id_byte == message.id){

                Enemy enemy = client_screen_ui.enemies.get(i);

                //death sound and particles, if on screen
                if(rect_draw_limits.ContainsOverBorder2(enemy.x, enemy.y)){
                    float player_x = WorldNew.GetXWrapped(my_char.x, enemy.x, rect_draw_limits.width);
                    float dist = 0f;
                    if(my_char.x < player_x){
                        dist = player_x - my_char.x;
                    } else {
                        dist = my_char.x - player_x;
                    }
                    float half_draw_width = rect_draw_limits.width * 0.5f;
                    if(dist > half_draw_width) dist = half_draw_width;
                    float percent = 1f - (dist / half_draw_width);
                    float volume = percent * 0.5f;

                    Game.ASSETS.PlaySound2(Game.ASSETS.sound_death_tar, volume);

                    EntityNew entity = (EntityNew)enemy;

                    client_screen_ui.particle_emitters_gibs.add(
                            new Particles(
                                    entity.x + entity.width * 0.5f, entity.y + entity.height * 0.5f,
                                    client_screen_ui.particle_tex_gibs_black, new Vector2(-0.04f, 0.1f), new Vector2(0.04f, 0.15f), 10, 5f, true
                            )
                    );
                    client_screen_ui.particle_emitters_gibs.get(client_screen_ui.particle_emitters_gibs.size() - 1).RandomSize(0.5f, 1.5f);
                }

                client_screen_ui.enemies.remove(i);
                break;
            }
        }
    }

    public void IN_SheepSpawn(Networking.NetLiveStockSpawned message){
        LiveStock sheep;
        sheep = new LiveStock(message.x, message.y, (byte)message.id, message.state, atlases_loaded.get(atlas_game), message.size, message.type);
        client_screen_ui.live_stock.add(sheep);
        LOG.d("ClientScreen: spawned live_stock: "+ sheep);
    }

    public void IN_SheepUpdate(Networking.NetLiveStockUpdate message){
        // Each update is kept as the sheep's last state, and health and shearing are
        // applied directly.
        message.GetEntityState();


        LiveStock sheep = null;
        for(int i =0; i < client_screen_ui.live_stock.size(); i++){
            if(client_screen_ui.live_stock.get(i).id_byte == message.id){
                sheep = client_screen_ui.live_stock.get(i);
                break;
            }
        }

        if(sheep != null){
            // tick_last_rec is refreshed only while the sheep is idle.
            sheep.entity_last_state = message.GetEntityState();
            sheep.health = message.health;
            sheep.sheared = message.sheared;
            if(sheep.state == LiveStock.IDLE) {
                sheep.tick_last_rec = tick_counter;
            }
        }
    }

    public void IN_SheepRemove(Networking.NetLiveStockRemove message){
        LOG.d("ClientScreen: IN_SheepRemove: recieved removal for live_stock: "+message.id);

        for(int i =client_screen_ui.live_stock.size() - 1; i > -1; i--){
            if(client_screen_ui.live_stock.get(i).id_byte == message.id){

                LiveStock sheep = client_screen_ui.live_stock.get(i);

                // Same distance-scaled death sound as enemies, with normal gibs instead of black
                // ones.
                if(rect_draw_limits.ContainsOverBorder2(sheep.x, sheep.y)){
                    float player_x = WorldNew.GetXWrapped(my_char.x, sheep.x, rect_draw_limits.width);
                    float dist = 0f;
                    if(my_char.x < player_x){
                        dist = player_x - my_char.x;
                    } else {
                        dist = my_char.x - player_x;
                    }
                    float half_draw_width = rect_draw_limits.width * 0.5f;
                    if(dist > half_draw_width) dist = half_draw_width;
                    float percent = 1f - (dist / half_draw_width);
                    float volume = percent * 0.5f;

                    Game.ASSETS.PlaySound2(Game.ASSETS.sound_death_tar, volume);

                    EntityNew entity = (EntityNew)sheep;

                    client_screen_ui.particle_emitters_gibs.add(
                            new Particles(
                                    entity.x + entity.width * 0.5f, entity.y + entity.height * 0.5f,
                                    client_screen_ui.particle_tex_gibs, new Vector2(-0.04f, 0.1f), new Vector2(0.04f, 0.15f), 10, 5f, true
                            )
                    );
                    client_screen_ui.particle_emitters_gibs.get(client_screen_ui.particle_emitters_gibs.size() - 1).RandomSize(0.5f, 1.5f);
                }

                client_screen_ui.live_stock.remove(i);
                break;
            }
        }
    }

    public void IN_BugSpawn(Networking.NetBugSpawned message){
        Bug bug = new Bug(message.x, message.y, message.id, message.type, atlases_loaded.get(atlas_game));
        client_screen_ui.bugs.add(bug);
        LOG.d("ClientScreen: spawned bug: "+ bug);
    }

    public void IN_BugRemove(Networking.NetBugRemove message){
        LOG.d("ClientScreen: IN_BugRemove: recieved removal for Bug: "+message.id);
        for(int i =client_screen_ui.bugs.size() - 1; i > -1; i--){
            if(client_screen_ui.bugs.get(i).id == message.id){
                Bug bug = client_screen_ui.bugs.get(i);
                // A spooked bug stays in the list and runs away; one caught by this player plays
                // the collect sound; any other reason removes it silently.
                if(message.reason == Networking.NetBugRemove.SPOOKED){
                    //make it run away
                    bug.Spooked();
                } else if(message.reason == Networking.NetBugRemove.CAUGHT_BY_YOU){
                    Game.ASSETS.PlaySound2(Game.ASSETS.sound_collectable_collected);
                    client_screen_ui.bugs.remove(i);
                } else {
                    client_screen_ui.bugs.remove(i);
                }
                break;
            }
        }
    }

    public void IN_TroutSpawn(Networking.NetTroutSpawned message){
        Trout trout = new Trout(message.x, message.y, (byte)message.id, message.state, atlases_loaded.get(atlas_game), message.size);
        client_screen_ui.trouts.add(trout);
        LOG.d("ClientScreen: spawned trout: "+ trout);
    }

    public void IN_TroutUpdate(Networking.NetTroutUpdate message){
        message.GetEntityState();


        Trout trout = null;
        for(int i =0; i < client_screen_ui.trouts.size(); i++){
            if(client_screen_ui.trouts.get(i).id_byte == message.id){
                trout = client_screen_ui.trouts.get(i);
                break;
            }
        }

        if(trout != null){
            trout.entity_last_state = message.GetEntityState();
            trout.health = message.health;
            if(trout.state == Trout.IDLE) {
                trout.tick_last_rec = tick_counter;
            }
        }
    }

    public void IN_TroutRemove(Networking.NetTroutRemove message){
        LOG.d("ClientScreen: IN_TroutRemove: recieved removal for trout: "+message.id);

        for(int i =client_screen_ui.trouts.size() - 1; i > -1; i--){
            if(client_screen_ui.trouts.get(i).id_byte == message.id){

                Trout trout = client_screen_ui.trouts.get(i);

                // Same distance-scaled death sound and gibs as sheep, only when the trout is
                // inside the draw limits.
                if(rect_draw_limits.ContainsOverBorder2(trout.x, trout.y)){
                    float player_x = WorldNew.GetXWrapped(my_char.x, trout.x, rect_draw_limits.width);
                    float dist = 0f;
                    if(my_char.x < player_x){
                        dist = player_x - my_char.x;
                    } else {
                        dist = my_char.x - player_x;
                    }
                    float half_draw_width = rect_draw_limits.width * 0.5f;
                    if(dist > half_draw_width) dist = half_draw_width;
                    float percent = 1f - (dist / half_draw_width);
                    float volume = percent * 0.5f;

                    Game.ASSETS.PlaySound2(Game.ASSETS.sound_death_tar, volume);

                    EntityNew entity = (EntityNew)trout;

                    client_screen_ui.particle_emitters_gibs.add(
                            new Particles(
                                    entity.x + entity.width * 0.5f, entity.y + entity.height * 0.5f,
                                    client_screen_ui.particle_tex_gibs, new Vector2(-0.04f, 0.1f), new Vector2(0.04f, 0.15f), 10, 5f, true
                            )
                    );
                    client_screen_ui.particle_emitters_gibs.get(client_screen_ui.particle_emitters_gibs.size() - 1).RandomSize(0.5f, 1.5f);
                }

                client_screen_ui.trouts.remove(i);
                break;
            }
        }
    }



    public void IN_ChestItems(Networking.NetChestItems message){        //Got items from the server!
        for(int i = 0; i < client_screen_ui.chests.size(); i++){
            if(client_screen_ui.chests.get(i).id == message.chest_id){
                LOG.d("ClientScreen: IN_ChestItems: Found chest, updating it's items");

                client_screen_ui.chests.get(i).items.SetItemNums(message.items);
                client_screen_ui.chests.get(i).items.SetItemCounts(message.item_nums);
                // Refreshes the split inventory window so it shows the received contents.
                client_screen_ui.inventory_split.InitChest(client_screen_ui.chests.get(i));
                break;
            }
        }
        // Set even when no chest matched, so the split inventory stops waiting for this reply.
        client_screen_ui.inventory_split.recieved_chest_from_server = true;
    }

    public void IN_ChestEmpty(Networking.NetChestEmpty message){
        for(int i = 0; i < client_screen_ui.chests.size(); i++){
            if(client_screen_ui.chests.get(i).id == message.chest_id){
                client_screen_ui.chests.get(i).empty = message.empty;

                break;
            }
        }
    }

    public void IN_ChestAddItem(Networking.NetChestAddItem message){                    //got a new item to add to the chest
        for(int i = 0; i < client_screen_ui.chests.size(); i++){
            if(client_screen_ui.chests.get(i).id == message.chest_id){
                Chest chest = client_screen_ui.chests.get(i);
                // chest_pos indexes both arrays directly, so it must be inside the chest's slot
                // range.
                chest.items.GetItemNums()[message.chest_pos] = message.item_num;
                chest.items.GetItemCounts()[message.chest_pos] = message.item_count;

                //update the screen that the items have moved
                client_screen_ui.inventory_split.InitChest(chest);
                break;
            }
        }
    }

    public void IN_ChestRemoveItem(Networking.NetChestRemoveItem message){
        for(int i = 0; i < client_screen_ui.chests.size(); i++){
            if(client_screen_ui.chests.get(i).id == message.chest_id){
                Chest chest = client_screen_ui.chests.get(i);
                chest.items.GetItemNums()[message.chest_pos] = Item.ItemType.NOTHING.id;
                chest.items.GetItemCounts()[message.chest_pos] = 0;
                client_screen_ui.inventory_split.InitChest(chest);
                break;
            }
        }
    }

    public void IN_ChestRemoveAll(Networking.NetChestRemoveAll message){
        for(int i = 0; i < client_screen_ui.chests.size(); i++){
            if(client_screen_ui.chests.get(i).id == message.chest_id){
                Chest chest = client_screen_ui.chests.get(i);
                for(int j = 0; j < chest.items.GetItemNums().length; j++){
                    // Each slot is set to NOTHING and the window is refreshed once after the loop.
                    chest.items.GetItemNums()[j] = Item.ItemType.NOTHING.id;
                    chest.items.GetItemCounts()[j] = 1;
                }
                client_screen_ui.inventory_split.InitChest(chest);
                break;
            }
        }
    }

    public void IN_AddTrees(Networking.NetTrees message){
        for(int i = 0; i < message.trees.length; i++){
            Tree tree = message.trees[i];
            // Trees arrive without animations and get them from the game atlas before they join
            // the list.
            tree.SetupAnimations(atlases_loaded.get(atlas_game));
            client_screen_ui.trees.add(tree);
        }
    }

    public void IN_RemoveTrees(Networking.NetTreeRemove message){
        for(int i = client_screen_ui.trees.size() - 1; i > -1 ; i--){
            // Trees are matched by tile position, not by id; only the first match is removed.
            if(client_screen_ui.trees.get(i).x_tile == message.x_tile && client_screen_ui.trees.get(i).y_tile == message.y_tile){
                client_screen_ui.trees.remove(i);
                break;
            }
        }
    }

    public void IN_TreeUpdate(Networking.NetTreeUpdate message){
        for(int i = client_screen_ui.trees.size() - 1; i > -1 ; i--){
            if(client_screen_ui.trees.get(i).x_tile == message.x_tile && client_screen_ui.trees.get(i).y_tile == message.y_tile){
                // Age restarts at 0 while height and fruit come from the server.
                client_screen_ui.trees.get(i).age = 0;
                client_screen_ui.trees.get(i).SetHeight(message.height);
                client_screen_ui.trees.get(i).SetFruit(message.fruit_num);
                break;
            }
        }
    }

    public void IN_TextOld(String text){
        // Single player has no chat window, so the text only goes to the log.
        if(Game.GAME_TYPE != 0){
            client_screen_ui.chat.AddMessage("", text, -2, false);
        } else {
            LOG.d("ClientScreen: IN_Text adding text, but single player so no console to put it to , txt: "+text);
        }
    }

    public void IN_Text2(String text, int sender_id){

        String name = "";
        // An unknown sender id, such as -2, leaves the name empty.
        for(int i = 0; i < players.size(); i++){
            if(players.get(i).id_byte == sender_id){
                name = players.get(i).name;
                break;
            }
        }

        client_screen_ui.chat.AddMessage(name, text, sender_id, false);

        if(sender_id != my_char.id_byte){
            LOG.d("Clientscreen: IN_Text2: recieved text with sender id: "+sender_id+", so name: "+name+", message: "+text);
        }
    }

    public void IN_ProjectileSpawn(Networking.NetProjectileSpawn message){
    }

    public void AddLightingToChunksInView(){
        // Every loaded chunk, visible or not, is reset to the current hour's lighting.
        byte curr_lighting = Constants.LIGHTING_PER_HOUR[time_world_hrs];
        for(int i = 0; i < chunks.size(); i++){
            chunks.get(i).ResetLighting(curr_lighting);
        }

        reset_lighting = false;
    }

    public void AddLightingToTilesInView(){
        byte curr_lighting = Constants.LIGHTING_PER_HOUR[time_world_hrs];

        // Recomputed only when the draw limits moved or a reset was requested; otherwise the
        // previous arrays are kept.
        if(!rect_draw_limits_prev_lighting.EqualsPos(rect_draw_limits) || reset_lighting){                      //if it is the same, dont change anything

            if(chunks.size() > 0) {

                //chunks are 704px (22 tiles of 32px)
                int x_chunk_BL = (int) Math.floor(rect_draw_limits.x / 704f);
                int y_chunk_BL = (int) Math.floor(rect_draw_limits.y / 704f);
                // The +1 keeps the last, partly visible chunk or tile in the range; chunk x is
                // clamped to 0..MAX_CHUNK_WIDTH.
                int x_chunk_TR = (int) Math.floor((rect_draw_limits.x + rect_draw_limits.width) / 704f) + 1;
                int y_chunk_TR = (int) Math.floor((rect_draw_limits.y + rect_draw_limits.height) / 704f) + 1;

                if (x_chunk_BL < 0) {
                    x_chunk_BL = 0;
                } else if (x_chunk_BL > WorldNew.MAX_CHUNK_WIDTH) {
                    x_chunk_BL = WorldNew.MAX_CHUNK_WIDTH;
                }

                if (x_chunk_TR < 0) {
                    x_chunk_TR = 0;
                } else if (x_chunk_TR > WorldNew.MAX_CHUNK_WIDTH) {
                    x_chunk_TR = WorldNew.MAX_CHUNK_WIDTH;
                }

                int x_tile_BL = (int) Math.floor(rect_draw_limits.x / 32f);
                int y_tile_BL = (int) Math.floor(rect_draw_limits.y / 32f);

                int x_tile_TR = (int) Math.floor((rect_draw_limits.x + rect_draw_limits.width) / 32f) + 1;
                int y_tile_TR = (int) Math.floor((rect_draw_limits.y + rect_draw_limits.height) / 32f) + 1;

                if(x_tile_BL < 0) x_tile_BL = 0;
                // One shadow cell per 32 px tile of the view, starting fully dark; lighting_x_y
                // stores the world position of cell [0][0].
                lighting_shadows = new float[x_tile_TR - x_tile_BL][y_tile_TR - y_tile_BL];

                for (int x = 0; x < lighting_shadows.length; x++) {
                    for (int y = 0; y < lighting_shadows[0].length; y++) {
                        lighting_shadows[x][y] = 1f;
                    }
                }

                lighting_lights = new byte[x_tile_TR - x_tile_BL][y_tile_TR - y_tile_BL];
                lighting_x_y = new Vector2(x_tile_BL * 32, y_tile_BL * 32);

                //first pass, making shadows
                for (int x = x_chunk_BL; x < x_chunk_TR; x++) {
                    for (int y = y_chunk_BL; y < y_chunk_TR; y++) {
                        //the range of tiles inside this chunk that are on screen
                        int x_tile_BL_local = x_tile_BL - x * 22;
                        if (x_tile_BL_local < 0) x_tile_BL_local = 0;
                        int x_tile_TR_local = x_tile_TR - x * 22;
                        if (x_tile_TR_local > 22) x_tile_TR_local = 22;

                        int y_tile_BL_local = y_tile_BL - y * 22;
                        if (y_tile_BL_local < 0) y_tile_BL_local = 0;
                        int y_tile_TR_local = y_tile_TR - y * 22;
                        if (y_tile_TR_local > 22) y_tile_TR_local = 22;


                        Chunk chunk = FindChunk(x, y);
                        if (chunk != null) {
                            for (int x1 = x_tile_BL_local; x1 < x_tile_TR_local; x1++) {
                                for (int y1 = y_tile_BL_local; y1 < y_tile_TR_local; y1++) {

                                    int x_tile_on_screen = (x * 22 + x1) - x_tile_BL;           //just the grid we need for the lighting array
                                    int y_tile_on_screen = (y * 22 + y1) - y_tile_BL;

                                    // Solid tiles start fully dark, background tiles half dark and
                                    // open air unshaded; only air can become a light source.
                                    if (chunk.tiles[x1][y1] != Tile.TileType.AIR.id) {                                              //is foreground
                                        lighting_shadows[x_tile_on_screen][y_tile_on_screen] = 1f;                        //Foreground will be darkest
                                    } else if (chunk.tiles_bg[x1][y1] != Tile.TileType.BG_AIR.id) {
                                        //is background
                                        lighting_shadows[x_tile_on_screen][y_tile_on_screen] = 0.5f;                      //middle dark
                                    } else {                                                                                 //is air
                                        lighting_shadows[x_tile_on_screen][y_tile_on_screen] = 0f;                        //no shadow
                                        Boolean is_light = false;

                                        //air next to a solid or background tile is a light source
                                        for (int x2 = -1; x2 < 2 && !is_light; x2++) {
                                            for (int y2 = -1; y2 < 2 && !is_light; y2++) {
                                                if (x2 == 0 && y2 == 0) continue;                  //skip over if it is the tile we're on

                                                int x_local = (x2 + x1);
                                                int y_local = (y2 + y1);

                                                if (x_local > -1 && x_local < 22 && y_local > -1 && y_local < 22) {                    //we are inside the current chunk
                                                    if (chunk.tiles[x_local][y_local] != Tile.TileType.AIR.id) {
                                                        is_light = true;
                                                    } else if (chunk.tiles_bg[x_local][y_local] != Tile.TileType.BG_AIR.id) {
                                                        is_light = true;
                                                    }
                                                } else {
                                                    //find neighbor chunk
                                                    int x_abs = x_local + x * 22;
                                                    int y_abs = y_local + y * 22;

                                                    if (x_abs >= 0 && x_abs <= WorldNew.WIDTH_TILES - 1 && y_abs >= 0 && y_abs <= WorldNew.HEIGHT_TILES - 1) {
                                                        int x_pos_chunk_new = (x_abs / 22);
                                                        int y_pos_chunk_new = (y_abs / 22);

                                                        Chunk chunk_new = FindChunk(x_pos_chunk_new, y_pos_chunk_new);
                                                        if (chunk_new != null) {
                                                            if (chunk_new.tiles[x_abs - (chunk_new.x_pos * 22)][y_abs - (chunk_new.y_pos * 22)] != Tile.TileType.AIR.id) {
                                                                is_light = true;
                                                            } else if (chunk_new.tiles_bg[x_abs - (chunk_new.x_pos * 22)][y_abs - (chunk_new.y_pos * 22)] != Tile.TileType.BG_AIR.id) {
                                                                is_light = true;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        if (is_light) {
                                            lighting_lights[x_tile_on_screen][y_tile_on_screen] = 8;
                                        }
                                    }
                                }
                            }
                        } else {
                            LOG.d("CLIENT SCREEN: lighting - trying to look at chunk: " + x + " " + y + ", but null!");
                        }
                    }
                }

                //second pass, spreading the light out from each light source
                byte[][] lighting_lights_bg = new byte[lighting_lights.length][lighting_lights[0].length];
                byte[][] lighting_lights_fg = new byte[lighting_lights.length][lighting_lights[0].length];

                int fg_dist = 4;

                for (int x = 0; x < lighting_lights.length; x++) {
                    for (int y = 0; y < lighting_lights[0].length; y++) {
                        if (lighting_lights[x][y] == 8) {
                            int distance = 8;
                            for (int x2 = -distance; x2 < distance + 1; x2++) {
                                for (int y2 = -distance; y2 < distance + 1; y2++) {
                                    int x_light = x + x2;
                                    int y_light = y + y2;
                                    if (x_light >= 0 && x_light <= lighting_lights.length - 1 && y_light >= 0 && y_light <= lighting_lights[0].length - 1) {
                                        int x_dist = x2;
                                        int y_dist = y2;
                                        if (x_dist < 0) x_dist *= -1;
                                        if (y_dist < 0) y_dist *= -1;

                                        // Strength falls with distance: a source 2 across and 1 up
                                        // gives 8 - 2 - 1 = 5. Negative values at the far corners
                                        // never replace the starting 0.
                                        byte lighting_value = (byte) (8 - ((byte) x_dist) - ((byte) y_dist));

                                        if (lighting_lights_bg[x_light][y_light] < lighting_value)
                                            lighting_lights_bg[x_light][y_light] = lighting_value;

                                        // Background light reaches 8 steps, foreground light only
                                        // 3 steps per axis, so light goes less deep into solid
                                        // ground.
                                        if (x_dist < fg_dist && y_dist < fg_dist && lighting_lights_fg[x_light][y_light] < lighting_value) {
                                            lighting_lights_fg[x_light][y_light] = lighting_value;
                                        }
                                    }
                                }

                            }
                        }
                    }
                }

                //third pass, doing the light over the top of the shadows
                for (int x = 0; x < lighting_lights.length; x++) {
                    for (int y = 0; y < lighting_lights[0].length; y++) {
                        // Darkness is 1 minus strength / 8: foreground strength 5 gives 0.375.
                        // Open air cells stay at 0 and the clamp keeps every value between 0 and
                        // 1.
                        if(lighting_shadows[x][y] == 1f){
                            lighting_shadows[x][y] = 1f - ((float)lighting_lights_fg[x][y] / 8f);
                        } else if(lighting_shadows[x][y] == 0.5f){
                            lighting_shadows[x][y] = 1f - ((float)lighting_lights_bg[x][y] / 8f);
                        }
                        if(lighting_shadows[x][y] < 0f) {
                            lighting_shadows[x][y] = 0f;
                        } else if(lighting_shadows[x][y] > 1f) {
                            lighting_shadows[x][y] = 1f;
                        }
                    }

                }
            }
        }
        reset_lighting = false;
    }

    public void AddLightingToTilesInViewBrightness(){
        byte curr_lighting = Constants.LIGHTING_PER_HOUR[time_world_hrs];
        if(chunks.size() > 0) {

            int lighting_rect_offset_x = 704;      //one chunk around the screen
            int lighting_rect_offset_y = 704;

            // The chunk range extends one chunk below and left of the view, and the TR side adds
            // two chunk sizes before the +1.
            int x_chunk_BL = (int) Math.floor((rect_draw_limits.x - lighting_rect_offset_x) / 704f);
            int y_chunk_BL = (int) Math.floor((rect_draw_limits.y - lighting_rect_offset_y) / 704f);
            int x_chunk_TR = (int) Math.floor(((rect_draw_limits.x + rect_draw_limits.width) + (lighting_rect_offset_x*2))/ 704f) + 1;
            int y_chunk_TR = (int) Math.floor(((rect_draw_limits.y + rect_draw_limits.height) + (lighting_rect_offset_y*2))/ 704f) + 1;

            if(x_chunk_BL < 0){
                x_chunk_BL = 0;
            } else if (x_chunk_BL > WorldNew.MAX_CHUNK_WIDTH){
                x_chunk_BL = WorldNew.MAX_CHUNK_WIDTH;
            }

            if(x_chunk_TR < 0){
                x_chunk_TR = 0;
            } else if(x_chunk_TR > WorldNew.MAX_CHUNK_WIDTH) {
                x_chunk_TR = WorldNew.MAX_CHUNK_WIDTH;
            }

            for(int x = x_chunk_BL; x < x_chunk_TR; x++) {
                for (int y = y_chunk_BL; y < y_chunk_TR; y++) {

                    Chunk chunk = FindChunk(x, y);
                    if (chunk != null) {
                        for (int x1 = 0; x1 < 22; x1++) {
                            for (int y1 = 0; y1 < 22; y1++) {
                                // Only tiles whose background is air take the hour's lighting;
                                // tiles with walls behind them keep their current value.
                                if (chunk.tiles_bg[x1][y1] == Tile.TileType.BG_AIR.id) {                                                  //sky gets the hour's lighting
                                    chunk.tiles_lighting[x1][y1] = curr_lighting;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds to main_array, in place, each chunk from new_additions that equals none already there,
     * and returns main_array; cost grows with the product of the two sizes.
     */
    public ArrayList<Chunk> CombineChunkArrayList(ArrayList<Chunk> main_array, ArrayList<Chunk> new_additions){
        //adds the chunks from new_additions that aren't already in main_array
        LOG.d("CLIENTSCREEN: CombineChunkArrayList: main_array: "+main_array+", new_additions: "+new_additions);
        for(int i = 0; i < new_additions.size(); i++){
            Boolean already_added = false;
            for(int j = 0; j < main_array.size(); j++){
                if(new_additions.get(i).equals(main_array.get(j))){
                    already_added = true;
                    break;
                }
            }

            if(!already_added){
                LOG.d("CLIENTSCREEN: CombineChunkArrayList: adding chunk with abs pos: "+new_additions.get(i).GetABSLocX()+", "+new_additions.get(i).GetABSLocY());
                main_array.add(new_additions.get(i));
            }
        }
        return main_array;
    }

    public void AddLighting(){
        byte curr_lighting = Constants.LIGHTING_PER_HOUR[time_world_hrs];
        LOG.d("CLIENTSCREEN: AddLighting: going to be adding lighting for chunks on screen!");
        ArrayList<Vector2Int> chunks_abs = WorldNew.GetChunksForPos(my_char.x, my_char.y);
        ArrayList<Chunk> chunks_on_screen = new ArrayList<Chunk>();
        Chunk chunk;
        Boolean needed_chunk_null = false;
        for(int j = 0; j < chunks_abs.size(); j++){
            chunk = FindChunk(chunks_abs.get(j).x, chunks_abs.get(j).y);
            // If any chunk around the player is missing nothing is reset and the previous-lighting
            // rectangle is left unchanged.
            if(chunk == null){
                needed_chunk_null = true;
                break;
            }
            chunks_on_screen.add(chunk);
        }

        if(!needed_chunk_null){
            // Collections.sort needs Chunk to be Comparable; the chunks are reset in that order.
            Collections.sort(chunks_on_screen);

            for(int i = 0; i < chunks_on_screen.size(); i++){
                chunks_on_screen.get(i).ResetLighting();
            }
            // Records where lighting was last done so AddLightingToTilesInView can tell whether
            // the view moved.
            rect_draw_limits.CopyTo(rect_draw_limits_prev_lighting);
        }
    }

    /**
     * Linear search of the chunk list by absolute chunk position; returns null when no chunk there
     * has arrived.
     */
    public Chunk FindChunk(int x_pos, int y_pos){
        Chunk chunk = null;
        for(int i = 0; i < chunks.size(); i++){
            if(chunks.get(i).GetABSLocX() == x_pos && chunks.get(i).GetABSLocY() == y_pos){
                chunk = chunks.get(i);
                break;
            }
        }
        return chunk;
    }

    @Override
    public void pause() {
        Game.ASSETS.pause();
    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose(){
        super.dispose();

        // Only the host owns a server to shut down; every player disconnects the client and
        // unlinks it from this screen.
        if(Game.IS_HOST){
            server.Dispose();
            LOG.d("CLientScreen: disposing of server!!!");
        }

        LOG.d("CLientScreen: disconnecting client");
        client.Disconnect();
        client.client_screen = null;
        Game.ASSETS.DisposeSounds();
    }

    @Override
    public void resize(int width, int height){
        super.resize(width, height);

        //everything that depends on the screen size gets recalculated here

        LOG.d("CLientScreen Resized!!!");

        // SetupBG resets color_sky to white, so the red channel, which DrawSky uses for the sky
        // brightness, is saved and written back.
        float color_sky_old = color_sky.r;
        // BasicSetup resets the camera, so the zoom is kept across it; afterwards this field holds
        // the inverse of the camera zoom.
        zoom = camera.zoom;                     //keep the same zoom
        BasicSetup();
        camera.zoom = zoom;
        zoom = 1f/camera.zoom;
        camera.update();

        // The background depends on screen size, so scales, tree rows and stars are rebuilt for
        // the new size.
        SetupBG();

        color_sky.r = color_sky_old;
        //Set the Buttons
        Game.SAVED_GAME_DATA.RecalcBtnPos();

        client_screen_ui.SetupUINew();
        client_screen_ui.SetupUI();
        client_screen_ui.TestKeys();

        // The quick-select slot is copied to the character before the inventory is rebuilt from
        // it.
        my_char.quick_sel_active = client_screen_ui.inventory_new.quick_selected;
        client_screen_ui.SetupInventoryAndCraftingWindow();

        client_screen_ui.inventory_new.SetupFromChar(my_char);

        client_screen_ui.SetupSettings();

        client_screen_ui.SetupExitConf();

        client_screen_ui.state = ClientScreenUI.PLAYING;
        client_screen_ui.SetupSettings();
        // The crafting window is rebuilt for the new layout with no table or furnace attached.
        client_screen_ui.crafting_window = new CraftingWindow(atlases_loaded.get(atlas_game), my_char, null, null, game.gh.eam);
        client_screen_ui.SetupExitConf();
    }

    /**
     * Returns the x shift that draws something across the wrap seam next to the player. With a
     * world width of 10000 and a half width of 960, a player at 100 sees x 9900 shifted by -10000,
     * so it draws at -100.
     */
    public int GetRenderOffset(float x_pos){
        //how far something at x_pos must be shifted to be drawn next to us across the world wrap
        float half_screen_width = rect_draw_limits.width * 0.5f;
        int x_offset = 0;
        if(my_char.x < half_screen_width && x_pos > WorldNew.WIDTH_PX - half_screen_width){
            x_offset = -WorldNew.WIDTH_PX;
        } else if(my_char.x > WorldNew.WIDTH_PX - half_screen_width && x_pos < half_screen_width){
            x_offset = WorldNew.WIDTH_PX;
        }
        return x_offset;
    }

}
