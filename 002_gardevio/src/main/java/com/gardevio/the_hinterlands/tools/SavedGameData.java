/*
 * Keeps the game's settings, customized control layout, achievements, leaderboard counters and
 * daily-reward clock in libGDX Preferences, and manages the player files and world folders of the
 * selected game type. Construction reads the preferences into mostly static fields and writes
 * defaults on a first run. Start then empties the player and world lists, scales button sizes by
 * screen density and reads settings.json. LoadCharactersAndWorlds fills both lists from disk,
 * moving old survival data first, and the Save, Delete and Load methods keep the lists and the
 * files in step by file number.
 */
package com.gardevio.the_hinterlands.tools;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.Interface;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.networking.NetworkKryo;
import com.gardevio.basics.tools.Localization;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.JsonPrefs;
import com.gardevio.the_hinterlands.world.prebox2d.World_2015_07_26;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.esotericsoftware.kryo.KryoException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Most saved values are static, so every instance and the rest of the game read one shared copy;
 * only the lists, the startup count, the button layout version and the device key belong to an
 * instance.
 */
public class SavedGameData {
	
	/**
	 * Secondary store kept beside prefs; the constructor loads it and SaveSavedGameData saves it
	 * after flushing prefs.
	 */
	public JsonPrefs json_prefs;
	
	/**
	 * Assigned first in the constructor, because LoadSavedGameData and SaveSavedGameData both read
	 * and write through it.
	 */
	private Preferences prefs;
	
	//saved game data
	public static Boolean sound;
	/**
	 * sound, music and rate_no_ask start as null and are unboxed by SaveSavedGameData, so
	 * LoadSavedGameData must assign them before any save.
	 */
	public static Boolean music;
	/**
	 * Loaded with a default of true, so saves made before this key existed keep lighting on.
	 */
	public static Boolean lighting_enabled = true;
	
	public static Boolean rate_no_ask;
	public static String server_ip;
	public static String server_port;
	/**
	 * Written to server_ip only on a first run; later runs take whatever string was stored.
	 */
	public static final String ip_default = "192.168.1.1";
	public static int multiplayer_dd1 = 0;
	public static int multiplayer_dd2 = 0;
	
	public static int cursor_offset = 0;
	public static final int players_max = 6; //max number of players on a save file
	public static final int worlds_max = 6; //max number of worlds on a save file
	
	public ArrayList<PlayerNew> players;
	public ArrayList<World_2015_07_26> worlds;
	
	public int startups;
	//end saved game data
	
	/***************************************leaderboards************************************************************************/
	public static int leader_enemies_killed = 0;
	public static int leader_minutes_played = 0;
	
	/******************************************achievements*****************************************************/
	public static Boolean achiev_axe_man = false;
	public static Boolean achiev_crafty_char = false;
	public static Boolean achiev_tar_whisperer = false;	
	public static Boolean achiev_frog_man = false;	
	public static Boolean achiev_lazarus_man = false;
	public static Boolean achiev_mole_man = false;
	public static Boolean achiev_the_15_min_survival = false;
	public static Boolean achiev_tar_harvester = false;
	public static Boolean achiev_multiplayer_started = false;
	public static Boolean achiev_the_hunger = false;
	public static Boolean achiev_unlucky = false;
	public static Boolean achiev_marksman = false;
	public static Boolean achiev_diamonds = false;
	
	/**************************************************LOCALIZATION*********************************************************/
	public static int LANG_SELECTED = 0;
	
	/**
	 * Any stored "version" below this value makes LoadSavedGameData discard the saved control
	 * layout and call ResetCustomizations.
	 */
	public static float reset_settings_before_version = 0.383f;
	
	public static Boolean disable_on_screen_controls = false;
	
	/**
	 * -1 is both the initial value and the default read when "mod_selected" is absent.
	 */
	public static int MOD_SELECTED = -1;
	
	
	/***************************************UI Customizations************************************************************************/
	public static Boolean gibbs_off = false;
	
	/**
	 * These sizes start as unscaled values and are multiplied in place by ConvertUIFromInchesToPX.
	 */
	public static int btn_inven_size = (int)(50);
	public static int btn_inven_padding = (int)(32);
	public static int btn_padding = (int)(10);
	
	
	public static int btn_jump_size = (int)(75);
	/**
	 * Computed once when the class loads from Game.SCREEN_WIDTH; with the defaults it is
	 * SCREEN_WIDTH - 85, and it is recomputed after scaling or resizing.
	 */
	public static int btn_jump_x = (int) (Game.SCREEN_WIDTH - btn_jump_size - btn_padding);
	
	/**
	 * Twice the jump button, so 150 with the defaults, and joystick_L_x is then 150 / 2 + 10 = 85.
	 */
	public static int joystick_L_size = btn_jump_size * 2;
	public static int joystick_L_x = joystick_L_size / 2 + btn_padding;
	
    //custom left joystick
    public static int cust_jstck_L_off_x = 0;
    public static int cust_jstck_L_off_y = 0;
    public static float cust_jstck_L_scale = 1.0f;
    
    //custom quick select
    public static int cust_quick_sel_off_x = 0;
    public static int cust_quick_sel_off_y = 0;
    public static float cust_quick_sel_scale = 1.0f;
    public static int cust_quick_sel_extra_width = 0;
    
    //custom jump
    public static int cust_jump_off_x = 0;
    public static int cust_jump_off_y = 0;
    public static float cust_jump_scale = 1.0f;
    
    //custom attack light
    public static int cust_attack_light_off_x = 0;
    public static int cust_attack_light_off_y = 0;
    public static float cust_attack_light_scale = 1.0f;
    
    //custom attack heavy
    public static int cust_attack_heavy_off_x = 0;
    public static int cust_attack_heavy_off_y = 0;
    public static float cust_attack_heavy_scale = 1.0f;
    
    //custom block
    public static int cust_block_off_x = 0;
    public static int cust_block_off_y = 0;
    public static float cust_block_scale = 1.0f;
    
    /**
     * Layout format marker compared against the stored "button_custom_version"; a stored value
     * below it (0.0 when absent) resets all customizations at load.
     */
    public float button_custom_version = 1.0f;
    
    //custom inven
    public static int cust_inven_off_x = 0;
    public static int cust_inven_off_y = 0;
    public static float cust_inven_scale = 1.0f;
    
    //custom settings
    public static int cust_settings_off_x = 0;
    public static int cust_settings_off_y = 0;
    public static float cust_settings_scale = 1.0f;
    
    //custom chat
    public static int cust_chat_off_x = 0;
    public static int cust_chat_off_y = 0;
    public static float cust_chat_scale = 1.0f;
    
    public static Boolean tars_off = false;
    
    public static Boolean controls_on_screen = true;
    
	/********************************************Daily Reward************************************************/
	public static int reward_last_hour = 0; //time since epoch in hours
	
	/**
	 * Not read by any method here; DailyRewardTimePassed returns raw hours and leaves the
	 * comparison to the caller.
	 */
	public int reward_delay = 24;
	
	/**************************************Analytics/device hashkey***************************************/
	public String device_hashkey;
	
	
	
	/**
	 * Populate pixel sizes from inches
	 */
	public void ConvertUIFromInchesToPX(){	
		// Density multiplies the static sizes in place, so each call scales the current values
		// again and this should run once per start; CommonSetup is the only caller here.
		float density = Gdx.graphics.getDensity();
		
		LOG.d("SavedGameData: Density found to be: " + density);
		
		// Desktop keeps the base pixel sizes whatever density the platform reports.
		if(Gdx.app.getType() == Application.ApplicationType.Desktop){
			density = 1.0f;
		}
		
		// With density 2.0: inven size 50 to 100, inven padding 32 to 64, padding 10 to 20, jump
		// size 75 to 150.
		btn_inven_size = (int)(btn_inven_size * density);
		btn_inven_padding = (int)(btn_inven_padding * density);
		btn_padding = (int)(btn_padding * density);
		
		btn_jump_size = (int)(btn_jump_size * density);
		// Positions are derived after the sizes so they use the scaled values; at density 2.0 the
		// joystick is 300 wide and sits at x = 150 + 20 = 170.
		btn_jump_x = (int) (Game.SCREEN_WIDTH - btn_jump_size - btn_padding);
		
		joystick_L_size = btn_jump_size * 2;
		joystick_L_x = joystick_L_size / 2 + btn_padding;
	}
	
	/**
	 * For buttons, when size is changed
	 */
	public void RecalcBtnPos(){
		// Recomputes only the positions from the current sizes and padding; the sizes themselves
		// are left unchanged.
		btn_jump_x = (int) (Game.SCREEN_WIDTH - btn_jump_size - btn_padding);
		
		// Same result as the integer halving in ConvertUIFromInchesToPX for non-negative sizes,
		// since the cast truncates.
		joystick_L_x = (int) (joystick_L_size * .5f + btn_padding);
	}
	
	/**
	 * Order matters here: prefs must be set before LoadSavedGameData reads it, and json_prefs must
	 * exist first because a first run saves at once and SaveSavedGameData ends with
	 * json_prefs.SavePrefs(). localization is still null at this point, so that first save writes
	 * no "lang".
	 */
	public SavedGameData(){	
		prefs = Gdx.app.getPreferences(".gardevio_the_hinterlands");
		LOG.d("preferences retrieved, with value =  " + prefs);
		
		json_prefs = new JsonPrefs();
		json_prefs.LoadPrefs();
		
		LoadSavedGameData();
	}
	
	Localization localization;
	ExternalAssetManager eam;
	Interface ainterface;
	
	/**
	 * Read-only options from the bundled data/settings.json, loaded once when Start runs.
	 */
	public static class Settings{
		public boolean disable_font_shader = false;
		
		public Settings(){
			// Reads from internal assets, so the file ships with the game and is not a user save.
			JsonValue settings = new JsonReader().parse(Gdx.files.internal(Game.ASSET_FOLDER + "data/settings.json"));
			
			// JsonValue.get returns null for a missing key, so "disable_font_shader" must be
			// present in the file.
			disable_font_shader = settings.get("disable_font_shader").asBoolean();
			// Global side effect: distance-field fonts are used exactly when the shader is not
			// disabled.
			Constants.USE_DISTANCE_FIELD = !disable_font_shader;
			
			LOG.d("SETTINGS: disable font shader: " + disable_font_shader); 
		}
	}
	
	public Settings settings;
	
	/**
	 * Second setup step after the constructor: keeps the references that later saves and loads use
	 * (localization supplies "lang" on save) and then runs CommonSetup and reads Settings.
	 */
	public void Start(Localization localization, ExternalAssetManager eam, Interface ainterface){
		this.localization = localization;
		this.eam = eam;
		this.ainterface = ainterface;
		
		CommonSetup();
		settings = new Settings();
	}
	
	public void CommonSetup(){
		// Replaces any lists already held, so the log line below always reports 0 until
		// LoadCharactersAndWorlds runs.
		players = new ArrayList<PlayerNew>();
		
		worlds = new ArrayList<World_2015_07_26>();
			
		LOG.d("SAVEDGAMEDATA: FINISHED LOADING CHARACTERS WITH SIZE: " + players.size());
		
		// Standalone builds skip density scaling and keep the base pixel sizes.
		if(!Game.IS_STANDALONE){
			ConvertUIFromInchesToPX();
		}
	}
	
	//saved game data 
	public void LoadSavedGameData(){
		try{
			// "exists" is written true by every SaveSavedGameData call, so it is false only before
			// the first save; missing keys without an explicit default read as 0, 0.0, false or an
			// empty string.
			if(prefs.getBoolean("exists")){ //if file exists already
				LOG.d("SAVEDGAMEDATA: prefs exist!");
				
				sound = prefs.getBoolean("sound");
				music = prefs.getBoolean("music");
				lighting_enabled = prefs.getBoolean("lighting_enabled", true);
				
				cursor_offset = prefs.getInteger("cursor_offset");
				
				rate_no_ask = prefs.getBoolean("rate_no_ask");
				
				startups = prefs.getInteger("startups");
				
				server_ip = prefs.getString("server_ip");
				
				// Falls back to the network TCP port as text when no port has been stored.
				server_port = prefs.getString("server_port", NetworkKryo.TcpPort + "");
				
				multiplayer_dd1 = prefs.getInteger("multiplayer_dd1");
				multiplayer_dd2 = prefs.getInteger("multiplayer_dd2");
				
				// The count is raised in memory only and is stored at the next SaveSavedGameData
				// call.
				startups++;
				Game.ainterface.TrackCustomVar("StartupNum", 8, startups + "");
				
				// Saves made by a version below 0.383, or with no "version" key at all, lose their
				// layout; otherwise each control's offsets and scale are read.
				if(prefs.getFloat("version", 0.0f) < reset_settings_before_version){
					ResetCustomizations();
				}else{
					cust_jstck_L_off_x = prefs.getInteger("cust_jstck_L_off_x");
					cust_jstck_L_off_y = prefs.getInteger("cust_jstck_L_off_y");
					cust_jstck_L_scale = prefs.getFloat("cust_jstck_L_scale");
					
					cust_quick_sel_off_x = prefs.getInteger("cust_quick_sel_off_x");
					cust_quick_sel_off_y = prefs.getInteger("cust_quick_sel_off_y");
					cust_quick_sel_scale = prefs.getFloat("cust_quick_sel_scale");
					cust_quick_sel_extra_width = prefs.getInteger("cust_quick_sel_extra_width", 0);
					
					cust_jump_off_x = prefs.getInteger("cust_jump_off_x", 0);
					cust_jump_off_y = prefs.getInteger("cust_jump_off_y", 0);
					cust_jump_scale = prefs.getFloat("cust_jump_scale", 1.0f);
					
					cust_attack_light_off_x = prefs.getInteger("cust_attack_light_off_x", 0);
					cust_attack_light_off_y = prefs.getInteger("cust_attack_light_off_y", 0);
					cust_attack_light_scale = prefs.getFloat("cust_attack_light_scale", 1.0f);
					
					cust_attack_heavy_off_x = prefs.getInteger("cust_attack_heavy_off_x", 0);
					cust_attack_heavy_off_y = prefs.getInteger("cust_attack_heavy_off_y", 0);
					cust_attack_heavy_scale = prefs.getFloat("cust_attack_heavy_scale", 1.0f);
					
					cust_block_off_x = prefs.getInteger("cust_block_off_x", 0);
					cust_block_off_y = prefs.getInteger("cust_block_off_y", 0);
					cust_block_scale = prefs.getFloat("cust_block_scale", 1.0f);
					
					cust_inven_off_x = prefs.getInteger("cust_inven_off_x");
					cust_inven_off_y = prefs.getInteger("cust_inven_off_y");
					cust_inven_scale = prefs.getFloat("cust_inven_scale");
					
					cust_settings_off_x = prefs.getInteger("cust_settings_off_x");
					cust_settings_off_y = prefs.getInteger("cust_settings_off_y");
					cust_settings_scale = prefs.getFloat("cust_settings_scale");
					
					cust_chat_off_x = prefs.getInteger("cust_chat_off_x");
					cust_chat_off_y = prefs.getInteger("cust_chat_off_y");
					cust_chat_scale = prefs.getFloat("cust_chat_scale");
					
					// A stored or missing chat scale reads as 0, which would hide the control, so
					// 0 becomes 1.0.
					if(cust_chat_scale == 0){
						cust_chat_scale = 1.0f;
					}
					
					// If any one of these five scales is below 0.1, all five go back to 1.0 while
					// offsets stay; for example a stored inven scale of 0.05 resets jump and
					// joystick too. Attack, block and chat scales are not checked here.
					if(    cust_jstck_L_scale < .1f
						|| cust_jump_scale < .1f
						|| cust_inven_scale < .1f
						|| cust_quick_sel_scale < .1f
						|| cust_settings_scale < .1f	
					){
							cust_jstck_L_scale 
							= cust_jump_scale
							= cust_inven_scale
							= cust_quick_sel_scale
							= cust_settings_scale
							= 1.0f;
					}
				}
				
				//load tars status
				tars_off = prefs.getBoolean("tars_off");				
				
				leader_enemies_killed = prefs.getInteger("leader_enemies_killed");
				leader_minutes_played = prefs.getInteger("leader_minutes_played");
				
				achiev_axe_man = prefs.getBoolean("achiev_axe_man");
				achiev_crafty_char = prefs.getBoolean("achiev_crafty_char");
				achiev_tar_whisperer = prefs.getBoolean("achiev_tar_whisperer");
				achiev_frog_man = prefs.getBoolean("achiev_frog_man");
				achiev_lazarus_man = prefs.getBoolean("achiev_lazarus_man");
				achiev_mole_man = prefs.getBoolean("achiev_mole_man");
				achiev_the_15_min_survival = prefs.getBoolean("achiev_the_15_min_survival");
				achiev_tar_harvester = prefs.getBoolean("achiev_tar_harvester");
				achiev_the_hunger = prefs.getBoolean("achiev_the_hunger");
				achiev_unlucky = prefs.getBoolean("achiev_unlucky");
				achiev_marksman = prefs.getBoolean("achiev_marksman");
				achiev_diamonds = prefs.getBoolean("achiev_diamonds");
					
				LANG_SELECTED = prefs.getInteger("lang");
				
				MOD_SELECTED = prefs.getInteger("mod_selected", -1);
				
				/****************DAILY REWARD*****************/
				reward_last_hour = prefs.getInteger("reward_last_hour", 0);
				
				
				float button_custom_version_tmp = prefs.getFloat("button_custom_version", 0.0f);
				LOG.d("SavedGameData: loaded button_custom_version: " + button_custom_version_tmp);
				// Runs after the layout is loaded, so an older or missing layout version overrides
				// the values just read with ResetCustomizations.
				if(button_custom_version_tmp < button_custom_version){
					ResetCustomizations();
				}
				
				controls_on_screen = prefs.getBoolean("controls_on_screen", true);
				
				// Only desktop keeps the stored choice; other platforms always show on-screen
				// controls.
				if(Gdx.app.getType() != Application.ApplicationType.Desktop){
					controls_on_screen = true;
				}
				
				// A 130-bit random number in base 32 gives at most 26 digits. A newly made key is
				// kept only once SaveSavedGameData runs.
				SecureRandom random = new SecureRandom();
				device_hashkey = prefs.getString("device_hashkey", new BigInteger(130, random).toString(32));
				
			}else{
				LOG.d("SAVEDGAMEDATA: prefs do not exist!");
				sound = true;
				music = true;
				lighting_enabled = true;
				
				// Desktop overrides this below with -1.
				cursor_offset = 0;
				
				rate_no_ask = false;
				
				startups = 1;
				
				server_ip = ip_default;
				server_port = NetworkKryo.TcpPort + "";
				multiplayer_dd1 = 0;
				multiplayer_dd2 = 0;
				
				//customizations
				//custom chat
			    cust_chat_scale = 1.0f;
			    
			    //custom settings
			    cust_settings_scale = 1.0f;
			    
			    // Only the scales and quick-select offsets are set on a first run; the other
			    // offsets keep their static initial values of 0.
			    cust_quick_sel_scale = 1.0f;
			    
			    //custom inven
			    cust_inven_scale = 1.0f;
			    
			    //custom jump
			    cust_jump_scale = 1.0f;
			    
			    //custom left joystick
			    cust_jstck_L_scale = 1.0f;
			    
			    cust_quick_sel_off_y = 0;
				cust_quick_sel_off_x = 0;
				cust_quick_sel_extra_width = 0;
				
				//reset achievements/leaderboards
				leader_enemies_killed = 0;
				leader_minutes_played = 0;
					
				achiev_axe_man = false;
				achiev_crafty_char = false;
				achiev_tar_whisperer = false;
				achiev_frog_man = false;
				achiev_lazarus_man = false;
				achiev_mole_man = false;
				achiev_the_15_min_survival = false;
				achiev_tar_harvester = false;
				achiev_the_hunger = false;
				achiev_unlucky = false;
				achiev_marksman = false;
				achiev_diamonds = false;
				
				MOD_SELECTED = -1;
				
				reward_last_hour = 0;
				
				if(Gdx.app.getType() != Application.ApplicationType.Desktop){
					controls_on_screen = true;
				}else{
					// only need the cursor offset for touch screen machines
					cursor_offset = -1;
					controls_on_screen = false;
				}
				
				SecureRandom random = new SecureRandom();
				device_hashkey = new BigInteger(130, random).toString(32);
				
				// Writes the defaults at once, which also sets "exists" so the next start takes
				// the load branch.
				SaveSavedGameData();
			}
			
			LOG.d("preferences retrieved, with sound =  " + sound);
		} catch(NullPointerException error){
			LOG.d("ERROR: could not load saved game data due to null value");
			error.printStackTrace();
		}
	}
	
	/**
	 * Puts every control back to scale 1.0 and offset 0, including the extra quick-select width;
	 * it changes memory only and does not save.
	 */
	public void ResetCustomizations(){
		LOG.d("SavedGameData: ResetCustomizations!!!");
		
		//scales
	    cust_block_scale = 1.0f;
	    cust_attack_heavy_scale = 1.0f;
	    cust_attack_light_scale = 1.0f;
		cust_chat_scale = 1.0f;    
	    cust_settings_scale = 1.0f;
	    cust_quick_sel_scale = 1.0f;    
	    cust_inven_scale = 1.0f;
	    cust_jump_scale = 1.0f;    
	    cust_jstck_L_scale = 1.0f;
	    
	    cust_block_off_y = 0;
	    cust_block_off_x = 0;
	    
	    cust_attack_heavy_off_y = 0;
	    cust_attack_heavy_off_x = 0;
	    
	    cust_attack_light_off_y = 0;
	    cust_attack_light_off_x = 0;
	    
	    cust_chat_off_y = 0;
	    cust_chat_off_x = 0;
	    
	    cust_settings_off_y = 0;
	    cust_settings_off_x = 0;
	    
	    cust_inven_off_y = 0;
	    cust_inven_off_x = 0;
	    
	    cust_jump_off_y = 0;
	    cust_jump_off_x = 0;
	    
	    cust_quick_sel_extra_width = 0;
	    
	    cust_jstck_L_off_y = 0;	    
	    cust_jstck_L_off_x = 0;
	    
	    cust_quick_sel_off_y = 0;
		cust_quick_sel_off_x = 0;
	}
	
	/**
	 * Players first, then worlds; both replace their lists and, in survival mode, first move files
	 * from the old survival folder.
	 */
	public void LoadCharactersAndWorlds(){
		LoadCharacters();	
		
		//load worlds
		LoadWorlds();
	}
	
	/**
	 * Every value goes through put calls and reaches storage only at flush(), so a failed flush is
	 * logged and leaves this run's values unsaved in prefs.
	 */
	public void SaveSavedGameData(){
		prefs.putBoolean("music", music);
		prefs.putBoolean("sound", sound);
		prefs.putBoolean("lighting_enabled", lighting_enabled);
		
		prefs.putInteger("cursor_offset", cursor_offset);
		
		prefs.putBoolean("rate_no_ask", rate_no_ask);
				
		// The marker LoadSavedGameData checks to choose between loading and first-run defaults.
		prefs.putBoolean("exists", true);
		
		prefs.putInteger("startups", startups);
		
		prefs.putString("server_ip", server_ip);
		prefs.putString("server_port", server_port);
		prefs.putInteger("multiplayer_dd1", multiplayer_dd1);
		prefs.putInteger("multiplayer_dd2", multiplayer_dd2);
		
	    prefs.putInteger("cust_jstck_L_off_x", cust_jstck_L_off_x);
	    prefs.putInteger("cust_jstck_L_off_y", cust_jstck_L_off_y);
	    prefs.putFloat("cust_jstck_L_scale", cust_jstck_L_scale);
	    
	    prefs.putInteger("cust_quick_sel_off_x", cust_quick_sel_off_x);
	    prefs.putInteger("cust_quick_sel_off_y", cust_quick_sel_off_y);
	    prefs.putFloat("cust_quick_sel_scale", cust_quick_sel_scale);
	    prefs.putInteger("cust_quick_sel_extra_width", cust_quick_sel_extra_width);
	    
	    prefs.putInteger("cust_jump_off_x", cust_jump_off_x);
		prefs.putInteger("cust_jump_off_y", cust_jump_off_y);
		prefs.putFloat("cust_jump_scale", cust_jump_scale);
		
		prefs.putInteger("cust_attack_light_off_x", cust_attack_light_off_x);
		prefs.putInteger("cust_attack_light_off_y", cust_attack_light_off_y);
		prefs.putFloat("cust_attack_light_scale", cust_attack_light_scale);
		
		prefs.putInteger("cust_attack_heavy_off_x", cust_attack_heavy_off_x);
		prefs.putInteger("cust_attack_heavy_off_y", cust_attack_heavy_off_y);
		prefs.putFloat("cust_attack_heavy_scale", cust_attack_heavy_scale);
		
		prefs.putInteger("cust_block_off_x", cust_block_off_x);
		prefs.putInteger("cust_block_off_y", cust_block_off_y);
		prefs.putFloat("cust_block_scale", cust_block_scale);
		
	    prefs.putInteger("cust_inven_off_x", cust_inven_off_x);
	    prefs.putInteger("cust_inven_off_y", cust_inven_off_y);
	    prefs.putFloat("cust_inven_scale", cust_inven_scale);
	    
	    prefs.putInteger("cust_settings_off_x", cust_settings_off_x);
	    prefs.putInteger("cust_settings_off_y", cust_settings_off_y);
	    prefs.putFloat("cust_settings_scale", cust_settings_scale);
	    
	    prefs.putInteger("cust_chat_off_x", cust_chat_off_x);
	    prefs.putInteger("cust_chat_off_y", cust_chat_off_y);
	    prefs.putFloat("cust_chat_scale", cust_chat_scale);	    
		
		prefs.putBoolean("tars_off", tars_off);
		
		prefs.putInteger("leader_enemies_killed", leader_enemies_killed);
		prefs.putInteger("leader_minutes_played", leader_minutes_played);
		
		prefs.putBoolean("achiev_axe_man", achiev_axe_man);
		prefs.putBoolean("achiev_crafty_char", achiev_crafty_char);
		prefs.putBoolean("achiev_tar_whisperer", achiev_tar_whisperer);
		prefs.putBoolean("achiev_frog_man", achiev_frog_man);
		prefs.putBoolean("achiev_lazarus_man", achiev_lazarus_man);
		prefs.putBoolean("achiev_mole_man", achiev_mole_man);
		prefs.putBoolean("achiev_the_15_min_survival", achiev_the_15_min_survival);
		prefs.putBoolean("achiev_tar_harvester", achiev_tar_harvester);
		prefs.putBoolean("achiev_the_hunger", achiev_the_hunger);
		prefs.putBoolean("achiev_unlucky", achiev_unlucky);
		prefs.putBoolean("achiev_marksman", achiev_marksman);
		prefs.putBoolean("achiev_diamonds", achiev_diamonds);
		
		// Before Start has run there is no localization, so "lang" is left as previously stored.
		if(localization != null){
			prefs.putInteger("lang", localization.LANG);
		}
		
		prefs.putInteger("mod_selected", MOD_SELECTED);
		
		prefs.putInteger("reward_last_hour", reward_last_hour);
		prefs.putFloat("button_custom_version", button_custom_version);
		
		prefs.putString("device_hashkey", device_hashkey);
		
		// A NumberFormatException here is logged and the remaining values are still written and
		// flushed.
		try{
			prefs.putFloat("version", Game.VERSION_FLOAT);
		} catch(NumberFormatException err){
			LOG.d("ERROR: Saved Game data couldn't save version number properly! version: " + Game.VERSION_MINOR);
		}
		
		prefs.putBoolean("controls_on_screen", controls_on_screen);
		
		
		try{
			//save off values if LibGDX is not online version
			prefs.flush();
		}catch(GdxRuntimeException error){
			LOG.d("ERROR(SavedGameData): Could not flush preferences(maybe due to online version)!!");
		}
		
		// Runs whether or not the flush above succeeded.
		json_prefs.SavePrefs();
	}
	
	//gets the first free player file number
	public int GetFileNumPlayer(){
		// Returns the lowest slot in 0 to players_max - 1 not used by a loaded player, or 0 for an
		// empty list; for players with file numbers {0, 1, 3} it returns 2.
		int file_num = 0;
			
		if(players.size() > 0){
			Boolean[] avail_nums = new Boolean[players_max];
			
			for(int i=0; i<avail_nums.length; i++){
				avail_nums[i]=true;
			}
			
			for(int i=0; i<players.size(); i++){
				// Each file_num is used directly as an index, so it must lie in 0 to players_max -
				// 1.
				avail_nums[players.get(i).file_num] = false;
			}
			
			for(int i=0; i<avail_nums.length; i++){
				if(avail_nums[i] == true){
					file_num = i;
					break;
				}
			}
		}
		
		return file_num;
	}
	
	//gets the first free world file number
	public int GetFileNumWorld(){
		// Same slot search for worlds over 0 to worlds_max - 1; for worlds {1, 2} it returns 0.
		int file_num = 0;
			
		if(worlds.size() > 0){
			Boolean[] avail_nums = new Boolean[worlds_max];
			
			for(int i=0; i<avail_nums.length; i++){
				avail_nums[i]=true;
			}
			
			for(int i=0; i<worlds.size(); i++){
				avail_nums[worlds.get(i).file_num] = false;
			}
			
			for(int i=0; i<avail_nums.length; i++){
				if(avail_nums[i] == true){
					file_num = i;
					break;
				}
			}
		}
		
		return file_num;
	}
	
	/**
	 * Picks the slot first, so the file number is set before the list insert and the disk write.
	 */
	public void SaveNewCharacter(PlayerNew player, ExternalAssetManager eam){
		player.file_num = GetFileNumPlayer();
		
		player.SetTimeStampCreation();		
		
		// Creative and survival get different starting gear; any other play type gets none set
		// here.
		if(Game.GAME_PLAY_TYPE == Game.GAME_PLAY_CREATIVE){
			player.SetDefaultGearCreative();
		}else if(Game.GAME_PLAY_TYPE == Game.GAME_PLAY_SURVIVAL){
			player.SetDefaultGear();
		}
		
		LOG.d("SAVED GAME:about to add player with inven size: " + player.items.GetItemCounts().length + " and item held: " + player.GetItemHeld());
		
		// Inserts at the position equal to the file number, which is why the logs below can read
		// the player back with get(file_num).
		players.add(player.file_num, player); //add it to loaded list
		
		LOG.d("SAVED GAME: finished saving player, with item held: " + players.get(player.file_num).GetItemHeld());
		
		String foldername = Game.FOLDER_LOCATION_SELECTED_GAME_TYPE +"players";
		FileHandle file_handle_folder = Constants.GetFileHandle(foldername);
		// Creates the players folder of the current game type if needed before writing.
		file_handle_folder.mkdirs(); //make directory if it doesnt exist
		
		
		//write new player to disk
		player.SaveToDisk(foldername);
		
		LOG.d("SAVED GAME: finished saving player, with item held: " + players.get(player.file_num).GetItemHeld() + ", and pos: " + player.file_num);
		
		LOG.d("SAVED GAME DATA: SAVING OUT NEW PLAYER NAME: " + player.name +  ", FILE NUM: " + player.file_num);
	}
	
	//saves character to memory as well as disk
	public void SaveExistingCharacter(PlayerNew player, ExternalAssetManager eam){
		UpdatePlayerFromGame(player, eam);		
		
		String foldername = Game.FOLDER_LOCATION_SELECTED_GAME_TYPE +"players";
		FileHandle file_handle_folder = Constants.GetFileHandle(foldername);
		file_handle_folder.mkdirs(); //make directory if it doesnt exist
		
		player.SaveToDisk(foldername);
		
		LOG.d("SAVED GAME DATA: SAVED OUT EXISTING PLAYER NAME: " + player.name +  ", FILE NUM: " + player.file_num);
	}
	
	//deletes character file from memory as well as disk		
	public void DeleteCharacter(PlayerNew player){
		// Removes only the first loaded entry with the matching file number, then deletes its
		// file.
		for(int i=0; i<players.size(); i++){
			if(players.get(i).file_num == player.file_num){
				players.remove(i);
				break;
			}
		}
		
		// The name is "player" plus the file number plus ".plr", which LoadCharacters relies on to
		// read the number back from the seventh character.
		String filename = Game.FOLDER_LOCATION_SELECTED_GAME_TYPE + "players/player" + player.file_num + ".plr";
		
		FileHandle file_handle = Constants.GetFileHandle(filename);
		file_handle.delete();
		
		LOG.d("SAVED GAME DATA: DeleteCharacter deleting file name: " + filename);
	}
	
	public void LoadCharacters(){
		//loads every .plr file in the players folder as a player
		players = new ArrayList<PlayerNew>();
			
		String foldername = Game.FOLDER_LOCATION_SELECTED_GAME_TYPE +"players";
		
		LOG.d("SAVED GAME DATA: LoadCharacters: loading characters! foldername: " + foldername);
		
		if(Game.GAME_PLAY_TYPE == Game.GAME_PLAY_SURVIVAL){
			// Moves players saved under the old survival folder into the new one before listing,
			// so they load this run.
			MovePlayersFromOldLocToNew();
		}
		
		FileHandle file_handle = Constants.GetFileHandle(foldername);
		
		file_handle.mkdirs(); //make directory if it doesnt exist
				
		// Only files ending in .plr are read; the listing order decides list order.
		FileHandle[] file_handles = file_handle.list("plr");
		
		for(int i=0; i<file_handles.length; i++){
			PlayerNew player = null;
			try {
				FileInputStream input_stream = new FileInputStream(file_handles[i].file());

				//read in file version
				byte[] file_vers_byte = new byte[4];
				
				try {
					// Each file starts with a 4-byte format version, then a 4-byte payload length,
					// then the payload of that length.
					input_stream.read(file_vers_byte);
										
					int file_vers = Constants.GetIntFromByteArray(file_vers_byte, 0);
					
					LOG.d("SAVEDGAMEDATA:LOADCHARACTERS File " + i + "file version is: " + file_vers + ", files is:" + file_handles[i].file().getAbsolutePath() + ", name: " + file_handles[i].file().getName());
					
					player = new PlayerNew(eam);
					
					// Placeholder only; the real file number is taken from the file name after
					// reading.
					player.file_num = i;
					
					byte[] byte_size = new byte[4];
	            
					input_stream.read(byte_size);
					
					int byte_arr_size = Constants.GetIntFromByteArray(byte_size, 0);
					
					LOG.d("SAVEDGAME LOAD PLAYERS: total size of players byte array = " + byte_arr_size);
					byte[] input_buffer = new byte[byte_arr_size]; //The byte array to hold the data
					
					String error_text = "";
				
					try{
						input_stream.read(input_buffer);
						input_stream.close();
					}catch(IOException e){
						e.printStackTrace();
						error_text = e.getMessage();
						// This RuntimeException is not an IOException, so it passes the outer
						// catches and leaves LoadCharacters.
						throw new RuntimeException("Error1 Loading player reason: " + e.getMessage());
					}
					
					// An empty payload is not parsed; analytics are dispatched and the player is
					// still added with the state the constructor gave it.
					if(input_buffer.length > 0){
						player.ReadPlayerFromByteArray(input_buffer, file_vers);
					}else{
						Game.ainterface.DispatchAnalytics();
					}
		    
					input_stream.close();
				} catch (IOException e) {
					e.printStackTrace();
					throw new RuntimeException("Error2 Loading player reason: " + e.getMessage());
				}
				//file number is the digit after "player" in the file name
				player.file_num = Character.getNumericValue(file_handles[i].name().charAt(6));
				
				players.add(player);
				
				LOG.d("SAVED GAME DATA: LOADED PLAYER: " + player.name + ", file name: " + player.file_num + "player.quick_sel_active" + player.quick_sel_active + "time stamp: " + player.timestamp_secs);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				throw new RuntimeException("Error3 Loading player reason: " + e.getMessage());
			} catch(KryoException e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Writes the whole preference set through SaveSavedGameData.
	 */
	public void SaveHighScore(int score){
		SaveSavedGameData();
	}
		
	public void SaveNewWorld(World_2015_07_26 world){
		// When saving is turned off globally, nothing is written.
		if(Game.dont_save_worlds){return;}

		world.SaveWorld();
	}
	
	/**
	 * saves world to file
	 */
	public void SaveExistingWorld(World_2015_07_26 world){
		if(Game.dont_save_worlds){return;}
		
		// Game.SAVING is raised for the duration of the write, and the lock on the world keeps out
		// other code that synchronizes on the same world object.
		Game.SAVING = true;
		
		synchronized(world){
			world.SaveWorld();
		}
		
		Game.SAVING = false;
	}

	public void LoadWorlds(){
		//gets no chunks - waits until world is loaded to get chunks
		worlds = new ArrayList<World_2015_07_26>();
		
		String foldername = Game.FOLDER_LOCATION_SELECTED_GAME_TYPE +"worlds";
		
		if(Game.GAME_PLAY_TYPE == Game.GAME_PLAY_SURVIVAL){
			MoveWorldsFromOldLocToNew();
		}
		
		FileHandle file_handle = Constants.GetFileHandle(foldername);
		
		file_handle.mkdirs(); //make directory if it doesnt exist
				
		FileHandle[] file_handles = file_handle.list();
		
		for(int i=0; i<file_handles.length; i++){
			// Only subdirectories become worlds; plain files in the folder are ignored, though
			// still counted in the log below.
			if(file_handles[i].isDirectory()){
				//each directory is a world
				World_2015_07_26 world = new World_2015_07_26(file_handles[i].name(), worlds.size());
				
				worlds.add(world);
				
				LOG.d("SAVED GAME DATA: LOADED WORLD: " + world.name + ", file name: " + world.file_num);
			}
		}
		
		LOG.d("SAVEDGAMEDATA: THE NUMBER OF FILES/Folders FOUND IN WORLD DIR ARE: " + file_handles.length);
	}
	
	/**
	 * Checks if the old location exists, and if it does moves all worlds from it to the new location.
	 */
	private void MoveWorldsFromOldLocToNew(){
		// Runs only in survival mode; it moves subdirectories from the old survival worlds folder
		// to the new one and leaves plain files in place.
		String foldername = Game.FOLDER_LOCATION_SURVIVAL_OLD +"worlds";
		
		FileHandle file_handle = Constants.GetFileHandle(foldername);
		
		if(file_handle.exists()){
			FileHandle[] file_handles = file_handle.list();
			
			for(int i=0; i<file_handles.length; i++){
				if(file_handles[i].isDirectory()){
					String foldername_dest = Game.FOLDER_LOCATION_SURVIVAL_NEW + "worlds";
					
					LOG.d("SAVEDGAMEDATA: moving world over from: " + foldername+"/"+file_handles[i].name() + " to: " + foldername_dest+"/"+file_handles[i].name());
					
					FileHandle file_handle_dest = Constants.GetFileHandle(foldername_dest+"/"+file_handles[i].name());
					
					file_handles[i].moveTo(file_handle_dest);
				}
			}
		}
	}
	
	/**
	 * Checks if the old location exists, and if it does moves all player files from it to the new location.
	 */
	private void MovePlayersFromOldLocToNew(){
		// Unlike the world move, every entry in the old players folder is moved, not only .plr
		// files.
		String foldername = Game.FOLDER_LOCATION_SURVIVAL_OLD +"players";
		
		FileHandle file_handle = Constants.GetFileHandle(foldername);
		
		LOG.d("SAVEDGAMEDATA: MovePlayersFromOldLocToNew: foldername: " + foldername + ", exists? :" + file_handle.exists());
		
		if(file_handle.exists()){
			FileHandle[] file_handles = file_handle.list();
			
			for(int i=0; i<file_handles.length; i++){
					String foldername_dest = Game.FOLDER_LOCATION_SURVIVAL_NEW + "players";
					
					LOG.d("SAVEDGAMEDATA: moving players over from: " + foldername+"/"+file_handles[i].name() + " to: " + foldername_dest+"/"+file_handles[i].name());
					
					FileHandle file_handle_dest = Constants.GetFileHandle(foldername_dest+"/"+file_handles[i].name());
					
					file_handles[i].moveTo(file_handle_dest);
			}
		}
	}
	
	//called when loading an actual world
	public World_2015_07_26 LoadWorld(int file_num){
		// file_num is matched against each world's own file_num. After DeleteWorld removes an
		// entry, the later entries shift down while keeping their own file_num.
		for(int i=0; i<worlds.size(); i++){
			// StartLoading is called on the matched world before it is handed back.
			if(worlds.get(i).file_num == file_num){
				worlds.get(i).StartLoading();
				
				return worlds.get(i);
			}
		}
		
		// With no world carrying that file number, the number is used as a list index instead.
		worlds.get(file_num).StartLoading();
		
		return worlds.get(file_num);
	}
	
	/**
	 * Matches by file number, calls the world's own DeleteWorld on the list entry and removes it;
	 * GetFileNumWorld can then hand that number out again.
	 */
	public void DeleteWorld(World_2015_07_26 world){
		for(int i=0; i<worlds.size(); i++){
			if(worlds.get(i).file_num == world.file_num){
				LOG.d("SAVEDGAMEDATA: DELETEWORLD: deleteing world " + world.name);
				worlds.get(i).DeleteWorld();
				worlds.remove(i);
				break;
			}
		}
	}
	
	//direct reference to player, in order to change attributes
	//if a player cannot be found, a null is returned
	public PlayerNew GetPlayer(PlayerNew player){
		// Returns the loaded entry with the same file number, which may be a different object from
		// the argument, or null when none matches.
		PlayerNew player_found = null;
		
		for(int i=0; i<players.size(); i++){
			if(players.get(i).file_num == player.file_num){
				player_found = players.get(i);
				break;
			}
		}
		
		return player_found;
	}
	
	//copies the item and quick select fields of the in-game player to the loaded player with the same file number
	public void UpdatePlayerFromGame(PlayerNew player, ExternalAssetManager eam){
		// Copies item counts, item numbers and the quick-select slot, then sets the held item to
		// the item numbered at that slot; if no loaded player matches, nothing changes.
		for(int i=0; i<players.size(); i++){
			PlayerNew player_found = players.get(i);
			
			if(player_found.file_num == player.file_num){
				player_found.items.SetItemCounts(player.items.GetItemCounts());
				player_found.items.SetItemNums(player.items.GetItemNums());
				player_found.quick_sel_active = player.quick_sel_active;
				player_found.SetItemHeld(eam.GetItem(player_found.items.GetItemNums()[player_found.quick_sel_active]));
				
				break;
			}
		}		
	}
	
	/**
	 * Packs the channels as ARGB, 8 bits each, truncating; red 1.0, green 0.5, blue 0.0, alpha 1.0
	 * gives 255, 127, 0, 255 and so 0xFF7F0000.
	 */
	public static int GetIntFromColor(Color color){
		int r = (int) (color.r * 255);
		int g = (int) (color.g * 255);
		int b = (int) (color.b * 255);
		int a = (int) (color.a * 255);

		int value = (a & 0xFF)               << 24
		        | (r & 0xFF) << 16
		        | (g & 0xFF) << 8
		        | (b & 0xFF) << 0;
		
		return value;
	}
	
	/**
	 * Reverses GetIntFromColor; because of truncation a round trip can shift a channel, for
	 * example 0.5 comes back as 127/255, about 0.498.
	 */
	public static Color GetColorFromInt(int value){
		int a = (value >> 24) & 0xFF;
		int r = (value >> 16) & 0xFF;
		int g = (value >> 8) & 0xFF;
		int b = (value >> 0) & 0xFF;

		Color col = new Color(r/255f, g/255f, b/255f, a/255f);
		
		return col;
	}
	
	/**
	 * Returns whole hours since the last collection, using hours since the Unix epoch as an int.
	 */
	public int DailyRewardTimePassed(){
		long curr_time = System.currentTimeMillis();
		int hours = (int) TimeUnit.MILLISECONDS.toHours(curr_time);
		
		// The 0 default means never collected: the last hour is set a day back, so the first call
		// returns 24. This change is kept in memory only until the next save.
		if(reward_last_hour == 0){
			//only happens upon first run, off-sets by one day
			reward_last_hour = hours - 24;
		}
		
		int time_passed_hrs = hours - reward_last_hour;
		
		LOG.d("SavedGameData: TimeLeftForDailyReward: current hours: " + hours + ", time left: " + time_passed_hrs);
		
		return time_passed_hrs;
	}
	
	/**
	 * Stores the current hour as the new starting point and saves at once, so the next
	 * DailyRewardTimePassed counts from now.
	 */
	public void DailyRewardCollected(){
		long curr_time = System.currentTimeMillis();
		int hours = (int) TimeUnit.MILLISECONDS.toHours(curr_time);
		
		this.reward_last_hour = hours;
		
		SaveSavedGameData();
	}

}
