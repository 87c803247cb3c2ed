package com.gardevio.the_hinterlands.entities;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.ingame.GameInstance;
import com.gardevio.the_hinterlands.ingame.GameUI;
import com.gardevio.the_hinterlands.networking2.ClientNetworkHelper;
import com.gardevio.the_hinterlands.tools.InventoryItems;
import com.gardevio.the_hinterlands.ui.Text;
import com.gardevio.the_hinterlands.world.TileInstance;
import com.gardevio.the_hinterlands.world.prebox2d.Quad;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.AnimationState;
import java.util.ArrayList;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.helpers.SoundSmart;
import com.gardevio.the_hinterlands.lighting.Light;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.gardevio.the_hinterlands.tools.SoundsManager;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.tools.NameGenerator;
import com.gardevio.the_hinterlands.ui.TextPopUp;
import com.gardevio.the_hinterlands.world.WorldNew;
import java.util.Random;
import com.gardevio.the_hinterlands.entities.mobs.Bug;
import com.gardevio.the_hinterlands.entities.mobs.Enemy;
import com.gardevio.the_hinterlands.entities.mobs.LiveStock;
import com.gardevio.the_hinterlands.entities.mobs.Trout;
import com.gardevio.the_hinterlands.networking.Networking;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.entities.items.Anvil;
import com.gardevio.the_hinterlands.entities.items.CraftTable;
import com.gardevio.the_hinterlands.entities.items.Furnace;
import com.gardevio.the_hinterlands.ui.CraftingWindow;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import com.gardevio.the_hinterlands.externalfiles.LegacyValues;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.the_hinterlands.world.prebox2d.RectangleMaterial;
import com.gardevio.the_hinterlands.ui.inventory.InventoryContainer;

/**
 * The player entity: appearance, colour palettes, inventory and equipment slots,
 * potion and timer state, and combat and mining values.
 */
public class PlayerNew extends EntityNew {

	/**
	 * Character name as saved to disk and shown in the name popup; GetName returns the alias in
	 * its place when one is set.
	 */
	public String name;
	/**
	 * Seconds value taken by SetTimeStampCreation when the player is created; written as a float
	 * after the inventory block and read back for file versions above 3.
	 */
	public float timestamp_secs;
	public String device_hashkey; //whatever we've generated for the hashkey
	/**
	 * Empty by default, so GetName falls back to name until SetAlias stores a non-empty string.
	 */
	private String alias="";
	public boolean muted = false;
	public boolean blocked = false;
	/**
	 * Chooses the minutes-played cap in SetMinsPlayed and whether a back item gives unlimited
	 * flight in UpdateTimers; Clone copies it but SetClone does not.
	 */
	public boolean paid_version = false;
	/**
	 * Number placed in the save file name, so file_num 2 writes "player2.plr" inside the folder
	 * given to SaveToDisk.
	 */
	public int file_num = 0;
	//TODO have a file version move with file 
	
	public static final int FILE_VERSION_NEWEST = 9;
	
	/**
	 * SetDefaults sets it to 9; ReadPlayerFromByteArray replaces it with the version passed in,
	 * and that value gates which blocks of the buffer are read.
	 */
	public int file_version = 0; //file version to work with older player files
	
	public int max_reach_x=6;
	public int max_reach_y=4;
	public int max_reach_x_creative=20;
	public int max_reach_y_creative=20;

	/**
	 * char_type is written as one byte right after the inventory length; loading a creative
	 * character whose inventory data is cut short rebuilds it with SetDefaultGearCreative instead
	 * of the normal default gear.
	 */
	public static Byte CHAR_TYPE_NORMAL = 0;
	public static Byte CHAR_TYPE_CREATIVE = 1;

	public Byte char_type = CHAR_TYPE_NORMAL;

	/**
	 * Indexed by the sex byte, 0 for male and 1 for female, matching MALE and FEMALE.
	 */
	public static String[] SEXES = {"male","female"};
	
	public static final byte MALE = 0;
	public static final byte FEMALE = 1;
	/**
	 * Kept in step with chest_sel: SetChestSel and SetSex each set the other, with 0 meaning male
	 * and any other value meaning female. SetupSounds picks the hurt sound from it.
	 */
	byte sex = MALE;

	
	public float move_speed = 500f;

	//TODO will need to clear out/update old assets and animations for old versions
	//          0               1                   2                3                  4                 5                      6               7                  
	public static final int HAIR_GUY_BASIC = 0;
	public static final int HAIR_GIRL_BASIC = 1;
	
	/**
	 * hair_sel indexes this array; PickRandomQualities draws an index uniformly from 0 to
	 * hairs.length - 1.
	 */
	public static String[] hairs = {
		"hair_guy_basic",
		"hair_girl_basic",
		"hair_girl_braid",
		"hair_guy_mohawk",
		"hair_flat_top",
		"hair_beard_short",
		"hair_goatee",
		"hair_hair_beard_long",

//		8               9                   10               11                  12                 13                    14             15                  
		"hair_hipster",
		"hair_afro",
		"hair_greaser",
		"hair_elvis",
		"hair_pony_tail_short_bangs",
		"hair_hair_bun",
		"hair_pony_tail_long_bangs",
		"hair_longer_messy",

//		16               17                 18               19                   20              
		"hair_nina_cut",
		"hair_messy_guy",
		"hair_spiky_straight",
		"hair_bald",
		"hair_dracula",
	};
	
	public static int CHEST_BOY_BASIC = 0;
	public static int CHEST_GIRL_BASIC = 1;
	
	/**
	 * With two entries, the random chest pick in PickRandomQualities is 0 or 1, which SetChestSel
	 * turns directly into sex.
	 */
	public static String[] chests = {
	"chest_guy",
	"chest_girl",
	};

	public static String[] hips = {
	"hips",
	"hips_girl",
	};
	
	public static String[] skin_parts = {"head","hand_L","hand_R"};
	public static String[] eye_parts = {"head_eye_open_color"};
	public static String[] shirt_parts = {"arm_lower_L","arm_upper_L","arm_lower_R","arm_upper_R","hips","hips_girl","chest_guy","chest_girl"};
	public static String[] pants_parts = {"leg_lower_L","leg_upper_L","leg_lower_R","leg_upper_R"};

	/**
	 * The female and male lists line up entry for entry: index i names the same body part with an
	 * F_ or M_ prefix, and the hand entries are shared.
	 */
	public static String[] skin_parts_new_F = {
		"F_hips",
		"F_chest",
		"F_armUpper_L",
		"F_armLower_L",
		"hand_L",
		"F_armUpper_R",
		"F_armLower_R",
		"hand_R",
		"F_neck",
		"F_head",
		"F_calf_L",
		"F_thigh_L",
		"F_thigh_R",
		"F_calf_R",
		"F_mouthSmirk",
		"F_nose",
		"F_eyebrowL",
		"F_eyebrowR",
		"F_eyeL",
		"F_eyeR"
		};
	
	public static String[] skin_parts_new_M = {
		"M_hips",
		"M_chest",
		"M_armUpper_L",
		"M_armLower_L",
		"hand_L",
		"M_armUpper_R",
		"M_armLower_R",
		"hand_R",
		"M_neck",
		"M_head",
		"M_calf_L",
		"M_thigh_L",
		"M_thigh_R",
		"M_calf_R",
		"M_mouthSmirk",
		"M_nose",
		"M_eyebrowL",
		"M_eyebrowR",
		"M_eyeL",
		"M_eyeR"
		};
	public static String[] eye_parts_new_F = {
		"F_eyeColorL",
		"F_eyeColorR"
		};
	public static String[] eye_parts_new_M = {
		"M_eyeColorL",
		"M_eyeColorR"
		};

	public static String[] hair_parts_new = {
		"F_hairBasic",
		"M_hairBasic",
		};
	
	//more variety of undershirts (longer, etc)
	public static String[] shirt_parts_new_F = {
		"F_breastLUnderwear",
		"F_breastRUnderwear",
		"F_chestUnderwear",
		"F_armUpperUnderwear_L",
		"F_armUpperUnderwear_R"
		};

	public static String[] shirt_parts_new_M = {
		"M_chestUnderwear",
		"M_armUpperUnderwear_L",
		"M_armUpperUnderwear_R"
	};
	public static String[] pants_parts_new_F = {
		"F_hipsUnderwear",
		"F_thighUnderwear_L",
		"F_thighUnderwear_R"
		};
	
	public static String[] pants_parts_new_M = {
		"M_hipsUnderwear",
		"M_thighUnderwear_L",
		"M_thighUnderwear_R"
		};

	public static String[] shoes_parts_new = {
		"calfBoot_L",
		"footBoot_L",
		"calfBoot_R",
		"footBoot_R",
		};

	
	public static String[] shirt_ragged_F = {
		"ShirtRagged_chest_F",
		"ShirtRagged_hips_F",//TODO rename
		"ShirtRagged_armUpper_L",
		"ShirtRagged_armUpper_R",
		};
	
	public static String[] shirt_ragged_M = {
		"ShirtRagged_chest_M",
		"ShirtRagged_hips_M",//TODO rename
		"ShirtRagged_armUpper_L",
		"ShirtRagged_armUpper_R",
		};
	
	public static String[] pants_ragged_M = {
		"PantsRagged_thigh_L_M",
		"PantsRagged_thigh_R_M",
		"PantsRagged_calf_L",
		"PantsRagged_calf_R",
		};
	
	public static String[] pants_ragged_F = {
		"PantsRagged_thigh_L_F",
		"PantsRagged_thigh_R_F",
		"PantsRagged_calf_L",
		"PantsRagged_calf_R",
	};

	public static String[] armor_iron_helmet = {"armor_iron_head"};
	public static String[] armor_iron_chest_F = {"armor_iron_chest_F"};
	public static String[] armor_iron_chest_M = {"armor_iron_chest_M"};
	public static String[] armor_iron_boots = {"armor_iron_foot_L","armor_iron_foot_R","armor_iron_calf_L","armor_iron_calf_R"};

	public int hair_sel;
	private int chest_sel; //TODO may need to alter for new character model

	/**
	 * PickRandomQualities stores a cpy() of one entry, so changing a player's colour does not
	 * change these shared palettes.
	 */
	public static final Color[] colors_skin = {
		new Color(0.85f, 0.678f, 0.494f, 1f),
		new Color(0.98f, 0.878f, 0.784f, 1f),
		new Color(0.698f, 0.50f, 0.32f, 1f),
		new Color(0.37f, 0.27f, 0.17f, 1f)
	};
	
	public static final Color[] colors_eye = {
		new Color(0.24f, 0.09f, 0.06f, 1f),
		new Color(0.2f, 0.2f, 1f, 1f),
		new Color(0.24f,0.72f,0.24f, 1f),
		new Color(0.67f,0.45f,0.22f, 1f)
		
	};
	
	public static final Color[] colors_hair = {
		new Color(0.45f, 0.05f, 0.03f, 1f),
		new Color(0.76f, 0.16f, 0.10f, 1f),
		new Color(0.91f, 0.82f, 0.41f, 1f),
		new Color(0.22f, 0f, 0f, 1f)
	};
	
	public static final Color[] colors_shirt = {
		new Color(1f, 0.39f, 0.78f, 1f),
		new Color(0.2f, 0.2f, 0.2f, 1f),
		new Color(0.31f, 0.35f, 1f, 1f),
		new Color(0.75f, 0f, 1f, 1f)
		
	};
	
	public static final Color[] colors_pants = {
		new Color(0.2f, 0.2f, 0.2f, 1f),
		new Color(1f, 0.39f, 0.78f, 1f),
		new Color(0.31f, 0.35f, 1f, 1f),
		new Color(0.75f, 0f, 1f, 1f)
		
	};
	
	public static final Color[] colors_undershirt = {
		new Color(1f, 1f, 1f, 1f),
		new Color(0.2f, 0.2f, 0.2f, 1f),
		new Color(0.31f, 0.35f, 1f, 1f),
		new Color(0.75f, 0f, 1f, 1f)
		
	};
	
	public static final Color[] colors_shoes = {
		new Color(0.33f, 0.25f, 0.12f, 1f),
		new Color(0.2f, 0.2f, 0.2f, 1f),
		new Color(0.31f, 0.35f, 1f, 1f),
		new Color(0.75f, 0f, 1f, 1f)
		
	};
	
	/**
	 * Indexed by the COLOR_ constants below; loading a file of version 5 or older takes colour
	 * slots 5 and 6 from the first entry of the matching palette, because those files stored only
	 * five colours.
	 */
	public static final Color[][] colors_all = {
		colors_skin,//0
		colors_eye,//1
		colors_hair,//2
		colors_shirt,//3
		colors_pants,//4
		colors_undershirt,//5
		colors_shoes//6
	};
	
	/**
	 * One colour per COLOR_ index; SetDefaults allocates COLORS_TOTAL white entries and the
	 * constructors or the file loader then fill them.
	 */
	public Color colors_customization[];
	
	public static final int COLOR_SKIN = 0;
	public static final int COLOR_EYE = 1;
	public static final int COLOR_HAIR = 2;
	public static final int COLOR_SHIRT = 3;
	public static final int COLOR_PANTS = 4;
	public static final int COLOR_UNDERSHIRT = 5;
	public static final int COLOR_SHOES = 6;
	
	/**
	 * An instance value rather than a constant, because ReadPlayerFromByteArray replaces it with
	 * the colour count stored in the file for versions above 5.
	 */
	public int COLORS_TOTAL = 7;
	


	public static final Color[] primary_colors = {
			new Color(0,0,1,1),
			new Color(0,1,0,1),
			new Color(1,0,0,1),
			new Color(1,1,0,1)
	};
	
	
	public static final int INVENTORY_COUNT_FREE_ANDROID = 40;
	public static final int INVENTORY_COUNT_PAID = 80;
	public static final int INVENTORY_COUNT = 40;

	/**
	 * Returns 80 slots when Game.paid is set and 40 otherwise; the INVENTORY_COUNT starting value
	 * is overwritten in both branches.
	 */
	public static int GetInventorySize(){
		int inventory_size = INVENTORY_COUNT;
		if(Game.paid ){
			inventory_size=INVENTORY_COUNT_PAID;
		}else{
			inventory_size=INVENTORY_COUNT_FREE_ANDROID;
		}
		return inventory_size;
	}

	public ArrayList<Vector2Int> requ_chunks_abs;
	/**
	 * Position recorded by UpdateLastReqPos when chunks were last asked for; CheckIfMaybeNeedChunk
	 * measures movement from here.
	 */
	public float x_last_req=0;
	public float y_last_req=0;
	public Boolean initial_set=false;
	/**
	 * While true, CheckIfMaybeNeedChunk returns true without looking at movement.
	 */
	public Boolean waiting_on_chunks = false;

	public static int HEIGHT_TILES = 3;
	public static int WIDTH_TILES = 2;

	/**
	 * Replaced wholesale by SetInventorySize, so any reference held elsewhere keeps pointing at
	 * the old inventory after a resize.
	 */
	public InventoryItems items;
	
	
	
	/**
	 * Index into the inventory slots; SetDefaultGear resets it to 0, and old save files read it
	 * from a byte and drop out-of-range values to 0.
	 */
	public int quick_sel_active = 0; //set this automatically whenever the user taps a new quickitem, and only change when it
									//is deselected again - should handle in the same way that selection of the quick selection
									//bar happens above the inventory window
	

	//TODO find more suitable constants that will equate to a good feel
	public int breakdown_damage = 34;
	public float hit_speed = 1f;
	
	
	public Vector2 mine_point;
	
	//From world position we touched, int coordinates instead of floats
	public int mining_x_tile;
	public int mining_y_tile;
	public Boolean mine_first_hit=true;
	public Boolean swinging = false;
	
	public float anim_time = 0f;
	public float anim_time_last = 0f;
	//When swinging breakdown delay, change this to 1f

	public float GetAnimTime(){
		return anim_time;
	}

	public void SetAnimTime(float anim_time){
		this.anim_time = anim_time;
	}
	
	//Doing this so that different speeds can be adapted later, and check to see if we need to increment anim_time
	public float anim_time_location = 0f;
	
	public TileInstance tile_instance;
	
	
	/**
	 * Sized collect_w by collect_h in SetDefaults and moved to the player by UpdateCollectableBox.
	 */
	public Rectangle2 rect_collect_area;
	
	
	/**
	 * The collect area is four player widths by three player heights, centred on the player box:
	 * with width 40, collect_w is 160 and collect_x_off is (40 - 160) * 0.5 = -60, so the area
	 * runs from x - 60 to x + 100.
	 */
	public float collect_w_per=4f;
	public float collect_h_per=3f;
	public float collect_w;
	public float collect_h;
	
	//The collection area, different from bound_rect
	public float collect_x_off;
	public float collect_y_off;
	
	/**
	 * Nine by seven tiles, re-centred on (x, y) by CheckIfNearCraftingTable before stations are
	 * tested.
	 */
	public Rectangle2 rect_crafting_area;	
	/**
	 * Starts at the player's size; GetAttackArea widens it by the held item's range and places it
	 * on the facing side.
	 */
	public Rectangle2 rect_attack_area;
	
	public Text txt_pop_name;
	
	public float attack_timer=0f;
	/**
	 * Incremented once per target struck by a melee swing in UpdateOnClient.
	 */
	public int attack_hit_count=0;
	/**
	 * Damage sets this and zeroes knock_back_timer on a non-lethal hit; NeedsUpdate counts a
	 * change of this flag as a reason to send an update.
	 */
	public Boolean knocked_back = false;
	public float knock_back_delay =0.2f;
	public float knock_back_timer = 0f;
	
	//Server info
	public Byte prev_state= Byte.MIN_VALUE;
	/**
	 * Together with prev_state, a snapshot of what was last sent, taken by UpdateSent and compared
	 * by NeedsUpdate; prev_state starts at Byte.MIN_VALUE, so the first comparison after
	 * construction reports a change unless state is that same value.
	 */
	public float prev_x=0;
	public float prev_y=0;
	public float prev_vel_x=0;
	public float prev_vel_y=0;
	int prev_health = 0;
	public Boolean prev_knocked_back = false;
	public Boolean prev_swinging = false;
	int prev_breath = 0;
	int prev_hunger = 0;
	
	/**
	 * Counted up by UpdateTimers while state is 3; once it passes dead_delay (2 seconds) the
	 * player is moved to the spawn point.
	 */
	public float dead_timer=0f;
	public float dead_delay=2f;
	public Boolean dead_new=true;
	/**
	 * Set by Damage when health reaches zero and cleared by DeadSoundNeeded, so the death sound is
	 * handed out once per death.
	 */
	Boolean dead_sound_needed = false;//This is good sync to send out the sound

	/**
	 * Target of remote position smoothing; SetDest stores it, restarts dest_curr_step at 1 and
	 * drops the step count from 30 to 10 for the player's own character.
	 */
	float dest_x=0; //where the positions are interpolated to
	float dest_y=0; //where the positions are interpolated to
	Boolean dest_changed=false;
	float dest_interpol_steps = 30f;
	float dest_curr_step = 1f;

	/**
	 * Boxed flag stored by SetDest; null until SetDest has been called once.
	 */
	Boolean my_char;
	
	//Player info
	public float regen_timer=0;
	/**
	 * Without the regen potion, health goes up by regen_amount (5) every 15 seconds while hunger
	 * is above hunger_regen_stops; with the potion it goes up every potion_health_regen_delay (1
	 * second) whatever the hunger.
	 */
	public float regen_delay=15f;
	public float regen_amount=5f;
	
	
	public float eaten_last_timer=0f;
	public float eaten_delay=1f;
	
	/**
	 * A spawn of exactly (0, 0) is treated as not yet set by HasInitialSpawnSetup.
	 */
	public float spawn_x=0;
	public float spawn_y=0;
	public float hearth_stone_prev_x=0;
	public float hearth_stone_prev_y=0;
	public float hearth_stone_cooldown=3f;
	public float hearth_stone_timer=hearth_stone_cooldown;
	

	public float hearth_stone_anim_delay=0.5f;
	public float hearth_stone_anim_timer=0f;

	
	
	
	//TODO I would like to set these in such a way where we can listen to them, and do the actual active status changes in a method
	public Boolean potion_active_fall_damage = false;
	/**
	 * Each potion keeps an active flag, an elapsed timer and a duration: PotionActivate* sets the
	 * flag and zeroes the timer, and UpdateTimers on the server clears the flag once the timer
	 * passes the duration, so a fall-damage potion lasts 30 seconds.
	 */
	public float potion_timer_fall_damage = 0f;
	public float potion_active_time_fall_damage = 30f;
	public float potion_blink_timer_fall_damage=0f;
	
	public Boolean potion_active_health_regen = false;
	public float potion_timer_health_regen = 0f;
	public float potion_active_time_health_regen = 60f;
	public float potion_blink_timer_health_regen=0f;
	public float potion_health_regen_delay=1f;//could not be static if upgrades to strength are available later
	
	public Boolean potion_active_mud_decr_dam = false;
	public float potion_timer_mud_decr_dam = 0f;
	public float potion_active_time_mud_decr_dam = 60f;
	public float potion_blink_timer_mud_decr_dam=0f;
	/**
	 * Damage multiplies the incoming amount by this while the mud potion is active; since amount
	 * is an int, 10 becomes 7.
	 */
	public float potion_mud_decr_dam_percent=0.75f;
	
	public Boolean potion_active_stone_decr_dam = false;
	public float potion_timer_stone_decr_dam = 0f;
	public float potion_active_time_stone_decr_dam = 60f;
	public float potion_blink_timer_stone_decr_dam=0f;
	/**
	 * Applied in Damage before the mud factor: with both potions 10 becomes 5 after the stone
	 * factor, then 3 after the mud factor.
	 */
	public float potion_stone_decr_dam_percent=0.5f;
	
	public Boolean potion_active_mud_inst_dig = false;
	public float potion_timer_mud_inst_dig = 0f;
	public float potion_active_time_mud_inst_dig = 60f;
	public float potion_blink_timer_mud_inst_dig=0f;
	
	public Boolean potion_active_stone_inst_dig = false;
	public float potion_timer_stone_inst_dig = 0f;
	public float potion_active_time_stone_inst_dig = 60f;
	public float potion_blink_timer_stone_inst_dig=0f;
	
	public Boolean potion_active_flying = false;
	public float potion_timer_flying = 0f;
	public float potion_active_time_flying = 60f;
	public float potion_blink_timer_flying=0f;
	/**
	 * Seconds of free-version flight from a back item since the last time the player stood on the
	 * ground; flight stops once it passes flying_max_time (5 seconds).
	 */
	public float flying_timer_free = 0f;
	public float flying_max_time = 5f;
	
	public float potion_blink_delay = 0.5f;
	public float potion_blink_time_left = 5f;
	public Boolean potion_blink_on=false;
		
	
	/**
	 * Raised by AttackLight, AttackHeavy, Block and UnBlock when the player's action state
	 * changes, for the networking code to act on.
	 */
	public Boolean needs_server_update = false;
	
	//For server checking of current state
	int health_last_sent = health;
	/**
	 * Values as of the last OUT_PlayerStats call, starting from the inherited health, breath and
	 * hunger at construction; SendOutStatChange sends only when one of the three differs from
	 * them.
	 */
	int breath_last_sent = breath;
	int hunger_last_sent = hunger;

	
	// Shooting
	public float shooting_timer = 0f;
	public float shooting_delay = 1f;
	

	
	//Spine animation track numbers
	public int curr_anim = 0;
	public int curr_anim_track2 = -1;

	/**
	 * Reset to zero by UpdateTimers while dead; after alive_delay_15min (900 seconds) of unbroken
	 * life an achievement is unlocked for the local character.
	 */
	public float alive_timer = 0;
	public float alive_delay_15min = 60f*15f;
	
	//updated by server check to prevent hacks
	public int ach_the_hunger = 0;
	/**
	 * ach_the_hunger counts foods eaten and unlocks an achievement at 20; ach_unlucky counts
	 * deaths and unlocks one at 10.
	 */
	public int ach_unlucky = 0;
	
	public float scale = 1f;
	
	//Shield
	public float shield_disolve_speed = (float)(0.5);
	/**
	 * When the shield is down and not full, the recharge timer runs and after three seconds the
	 * shield is restored to full size and health; both UpdateTimers and Block do this.
	 */
	public float shield_recharge_delay = 3f;
	public float shield_recharge_timer = 0f;
	
	/**
	 * Set when a melee swing strikes at least one enemy; it is cleared at the start of each swing.
	 */
	Boolean can_hit_enemy = false;
	
	/**
	 * Set by the Spine callbacks AnimationHitLight and AnimationHitStrong and cleared when
	 * UpdateOnClient consumes them, so each animation event produces a single round of hit tests.
	 */
	Boolean animation_hit_light = false;//TODO use the bounding box to test against?
	Boolean animation_hit_strong = false;
	
	//Using this to control both shooting animation and launching projectile,
	//and keeping a boolean here to keep things matched up
	public Boolean animation_shot = false;
	/**
	 * Set by AnimationMineHit; UpdateOnClient passes it to the net-catch test and clears it only
	 * when a food or potion is being used.
	 */
	public Boolean mine_hit = false;
	
	/**
	 * Multiplier for a strong swing: melee damage to mobs becomes damage_total_current * 2 +
	 * damage_total_current, three times the base.
	 */
	public float attack_multi_strong=2f;
	
	public AnimationState anim_state;
	
	public AnimationState anim_state_top;
	public AnimationState anim_state_bottom;
	public Boolean anim_top_bottom = false;
	

	/**
	 * Stored by each UpdateOnClient call; UpdateTimers, Damage, SendOutStatChange and
	 * CheckCustomCollision use it, so it is null until the first client update.
	 */
	ClientNetworkHelper client;
	
	GameUI game_ui;
	/**
	 * Also stored by UpdateOnClient; CheckCustomCollision returns null while it is unset, and
	 * SetEntitiesForCollision writes into it.
	 */
	GameInstance game_instance;
	
	

	//Emoticons
	public static final Byte EMOT_DANCE = 0;
	public static final Byte EMOT_SIT = 1;
	public static final Byte EMOT_SLEEP = 2;
	
	//TODO add more
	public static final Byte[] EMOTICONS = {
	EMOT_DANCE,
	EMOT_SIT,
	EMOT_SLEEP};
	
	//Icon names for the emoticons, in the same order
	public static final String[] EMOTICONS_ICONS = {
		"icon_dance",
		"icon_sit",
		"icon_sleep"
	};
	
	
	/**
	 * Team ids equal their index in TEAMS, so TEAMS_C[team] gives the team colour.
	 */
	public static final Byte TEAM_NONE = 0;
	public static final Byte TEAM_NEUTRAL = 1;
	//TODO add more?
	public static final Byte TEAM_BLUE = 2;
	public static final Byte TEAM_CYAN = 3;
	public static final Byte TEAM_RED = 4;
	public static final Byte TEAM_GREEN = 5;
	public static final Byte TEAM_YELLOW = 6;
	
	public static final Color TEAM_NONE_C = new Color(0,0,0,1);
	public static final Color TEAM_NEUTRAL_C = new Color(1,1,1,1);
	public static final Color TEAM_BLUE_C = new Color(0.2f,0.4f,0.9f,1);
	public static final Color TEAM_CYAN_C = new Color(0.2f,0.9f,0.9f,1);
	public static final Color TEAM_RED_C = new Color(0.85f,0.17f,0.17f,1);
	public static final Color TEAM_GREEN_C = new Color(0.15f,0.70f, 0.27f, 1);
	public static final Color TEAM_YELLOW_C = new Color(1f,1f,0.15f,1);

	
	/**
	 * Same order as TEAMS_C; keep the two arrays aligned when adding teams.
	 */
	public static final Byte[] TEAMS = {
		TEAM_NONE,
		TEAM_NEUTRAL,
		TEAM_BLUE,
		TEAM_CYAN,
		TEAM_RED,
		TEAM_GREEN,
		TEAM_YELLOW};
	
	public static final Color[] TEAMS_C = {
		TEAM_NONE_C,
		TEAM_NEUTRAL_C,
		TEAM_BLUE_C,
		TEAM_CYAN_C,
		TEAM_RED_C,
		TEAM_GREEN_C,
		TEAM_YELLOW_C};

	public Byte team = TEAM_NONE;
	
	//PVP Rank
	//TODO make sure these are tracked and accurate on the server. Make sure we rank players differently
	public short kills = 0;
	public short deaths= 0;
	
	//TODO give varying values?
	
	//NEW item system
	public Items.Item_2015_30_04 head_equipped;
	public Items.Item_2015_30_04 neck_equipped;
	public Items.Item_2015_30_04 chest_equipped;
	public Items.Item_2015_30_04 shoulders_equipped;
	public Items.Item_2015_30_04 hands_equipped;
	public Items.Item_2015_30_04 waist_equipped;
	public Items.Item_2015_30_04 legs_equipped;
	public Items.Item_2015_30_04 feet_equipped;
	public Items.Item_2015_30_04 ring1_equipped;
	public Items.Item_2015_30_04 ring2_equipped;
	public Items.Item_2015_30_04 back_equipped;
	/**
	 * The item currently in hand; SetItemHeld also refreshes the light and the damage totals,
	 * while several equip paths assign the field directly.
	 */
	private Items.Item_2015_30_04 item_held; //current item in hand
	/**
	 * A slot holding null and a slot holding the asset manager's "nothing" item both count as
	 * empty; MakeEquippedNonNull turns nulls into the nothing item before saving.
	 */
	public Items.Item_2015_30_04 mainhand_equipped;
	public Items.Item_2015_30_04 offhand_equipped;
	public Items.Item_2015_30_04 ranged_equipped;
	public Items.Item_2015_30_04 pick_equipped;
	public Items.Item_2015_30_04 axe_equipped;
	public Items.Item_2015_30_04 hammer_equipped;
	public Items.Item_2015_30_04 ammo_equipped;
		
	//vanity (does nothing, for looks)
	public Items.Item_2015_30_04 head_vanity;
	public Items.Item_2015_30_04 chest_vanity;
	public Items.Item_2015_30_04 shoulders_vanity;
	public Items.Item_2015_30_04 hands_vanity;
	public Items.Item_2015_30_04 waist_vanity;
	public Items.Item_2015_30_04 legs_vanity;
	public Items.Item_2015_30_04 feet_vanity;
		
	
	//Whenever we gain inventory, put it automatically in money and add the value
	public int money=0;
	
	//Equipment slot ids
	public static byte ARMOR_NONE = -1;
	/**
	 * Slot ids used by SetArmorPos, GetArmorShown, GetArmorInUse and the equip methods; they
	 * differ from the Items.ARMOR_ spot codes, which GetArmorPos translates into these.
	 */
	public static byte ARMOR_HEAD = 0;
	public static byte ARMOR_NECK = 1;
	public static byte ARMOR_CHEST = 2;
	public static byte ARMOR_SHOULDERS = 3;
	public static byte ARMOR_HANDS = 4;
	public static byte ARMOR_WAIST = 5;
	public static byte ARMOR_LEGS = 6;
	public static byte ARMOR_FEET = 7;
	
	public static byte ARMOR_RING1 = 8;
	public static byte ARMOR_RING2 = 9;
	
	public static byte ARMOR_MAIN_HAND = 10;
	public static byte ARMOR_OFF_HAND = 11;
	public static byte ARMOR_BOTH_HANDS = 12; //means it will check and wear on both hands - seperate entry, benefits "both" and "either" hands equally
	public static byte ARMOR_EITHER_HANDS = 13; //means will check if offhand or main hand are empty, and eqip to whichever one (main hand if both are open)
	
	public static byte ARMOR_RANGED = 14;
	public static byte ARMOR_PICK = 15;
	public static byte ARMOR_AXE = 16;
	public static byte ARMOR_HAMMER = 17;
	
	public static byte ARMOR_HEAD_VAN = 18;
	public static byte ARMOR_CHEST_VAN = 19;
	public static byte ARMOR_SHOULDERS_VAN = 20;
	public static byte ARMOR_HANDS_VAN = 21;
	public static byte ARMOR_WAIST_VAN = 22;
	public static byte ARMOR_LEGS_VAN = 23;
	public static byte ARMOR_FEET_VAN = 24;
	
	public static byte ARMOR_AMMO = 25;
	public static byte ARMOR_BACK = 26;
	
	//This gets reset to 0 and set when we equip, unequip, and item, and is checked for in render
	public float damage_total_mainhand = 0f;
	
	//This is a total of mainhand and offhand, if used, flag if used. If neither then use fists
	public float damage_total_current = 0f;
	
	/**
	 * Rebuilt by GetTotalArmor on every damage check that armour applies to, then subtracted from
	 * the incoming amount.
	 */
	public float armor_total = 0f;
	
	//FIXME Temp test to see which items break
	Boolean testing_damage = false;
	/**
	 * When testing_damage is set, UpdateOnClient takes testing_damage_amount health every
	 * testing_damage_delay seconds.
	 */
	float testing_damage_timer=0f;
	float testing_damage_delay=1f;
	float testing_damage_amount =1f;
	
	public Boolean just_mined = false;
	
	/**
	 * Quads inside the window around the player, refreshed by GetQuadsNeededChanged; quads_added
	 * and quads_removed hold the differences found by the most recent refresh.
	 */
	public ArrayList<Quad> quads_needed;

	///------------------------ draw vars
	public ArrayList<Quad> quads_added;

	public ArrayList<Quad> quads_removed;

	public Rectangle2 rect_quads_needed;

	/**
	 * Float.MIN_VALUE is the smallest positive float, effectively zero, so the first refresh
	 * happens once the player is more than one tile from the origin on some axis.
	 */
	public float x_last_quad_needed = Float.MIN_VALUE, y_last_quad_needed = Float.MIN_VALUE;

	/**
	 * Created once by CreateLight; UpdateLight switches it between torch and plain player light.
	 */
	public Light light;

	public static byte UI_OPEN_NONE = (byte)0;

	public static byte UI_OPEN_OTHER = (byte)1;

	public static byte UI_OPEN_CHAT = (byte)2;

	/**
	 * Damage and DamageByPlayer ignore all damage unless this is UI_OPEN_NONE.
	 */
	public byte UI_open_type = UI_OPEN_NONE;

	/**
	 * Stored as a short after SetMinsPlayed applies the paid or free cap.
	 */
	private short mins_played = 0;

	/**
	 * 4320 minutes is 72 hours for paid players; the free cap below, 1440 minutes, is 24 hours.
	 */
	private static final int MINUTES_MAX_PAID = 4320;

	private static final int MINUTES_MAX_FREE = 1440;

	///------------------------ status
	public Boolean animation_finished [];

	///------------------------ sounds
	public SoundSmart sound_walking;

	public SoundSmart sound_mining;

	public SoundSmart sound_placing;

	public SoundSmart sound_jump;

	public SoundSmart sound_hurt;

	public SoundSmart sound_dead;

	/**
	 * Stored by SetupSounds; PlaySound and PlayDead compare its id with this player's id to choose
	 * between full volume and distance-scaled volume, so SetupSounds must run first.
	 */
	PlayerNew main_char;

	/**
	 * Set by SetDefaults and used for every item lookup, including the "nothing" item that stands
	 * for empty slots.
	 */
	ExternalAssetManager eam;

	///------------------------ Registered class UDP
	public PlayerLastStateUDP last_state_udp;

	///------------------------ Registered class TCP
	public RegisterClassesForKryo.PlayerUpdateTCP last_state_tcp;

	/**
	 * An alias of length zero does not count, so name is returned.
	 */
	public String GetName(){
		String this_name = name;
		if(alias.length() >0)
			this_name = alias;
		return this_name;
	}

	public void SetAlias(String alias){
		this.alias = alias;
	}

	/**
	 * Reapplies the cap before returning, so a change to paid_version since the last set shows up:
	 * 3000 minutes saved as paid reads back as 1440 once paid_version is false.
	 */
	public Short GetMinsPlayed(){
		SetMinsPlayed(mins_played);
		
		return this.mins_played;
	}

	//caps the minutes played at the limit for the paid or free version
	public void SetMinsPlayed(int mins_played){
		// Only an upper cap is applied; the cast to short keeps capped values because both caps
		// are below 32767.
		if(paid_version){
			if(mins_played > MINUTES_MAX_PAID)
				mins_played = MINUTES_MAX_PAID;
		} else {
			if(mins_played > MINUTES_MAX_FREE)
				mins_played = MINUTES_MAX_FREE;
		}
		
		LOG.d("PlayereNew: SetMinsPlayed: paid_version: " + paid_version + ", max_paid: " + MINUTES_MAX_PAID + ", mins_played: "+ mins_played);
		
		this.mins_played = (short) mins_played;
	}

	//for registered class UDP
	public static class PlayerLastStateUDP{
		public float x, y;
		public byte dir;
		
		public PlayerLastStateUDP (PlayerNew player_new){
			SetState(player_new);
		}
		/**
		 * Uses exact float comparison, so any change in x, y or facing, however small, counts as
		 * changed.
		 */
		public boolean CheckStateChanged(PlayerNew player_new){
			return (this.x != player_new.x || this.y != player_new.y || this.dir != player_new.dir);
		}
		public void SetState(PlayerNew player_new){
			this.x = player_new.x;
			this.y = player_new.y;
			this.dir = player_new.dir;
		}
	}

	/**
	 * Builds a fresh Boolean array of the given length and fills it with false, since a new
	 * Boolean array starts out holding nulls.
	 */
	public void SetupAnimationFinished(int num){
		int total = num;
		
		Boolean animation_finished[] = new Boolean[total];
		
		for(int i = 0; i < animation_finished.length; i++){
			animation_finished[i] = false;
		}
		
		this.animation_finished = animation_finished;
	}

	/**
	 * Translates an item's own equip data into a slot id: armour by its equip spot, then by hand
	 * type, then tools, ranged and ammo by type; anything unmatched, including armour with an
	 * unknown spot, defaults to the main hand, and rings map to RING1.
	 */
	public static byte GetArmorPos(Items.Item_2015_30_04 item){
		byte pos = PlayerNew.ARMOR_MAIN_HAND;
		
		if(item.type == Items.ARMOR){
			if(item.armor_equip_spot == Items.ARMOR_HEAD) pos = PlayerNew.ARMOR_HEAD;
			else if(item.armor_equip_spot == Items.ARMOR_NECK) pos = PlayerNew.ARMOR_NECK;
			else if(item.armor_equip_spot == Items.ARMOR_CHEST) pos = PlayerNew.ARMOR_CHEST;
			else if(item.armor_equip_spot == Items.ARMOR_BACK) pos = PlayerNew.ARMOR_BACK;
			else if(item.armor_equip_spot == Items.ARMOR_SHOULDERS) pos = PlayerNew.ARMOR_SHOULDERS;
			else if(item.armor_equip_spot == Items.ARMOR_HANDS) pos = PlayerNew.ARMOR_HANDS;
			else if(item.armor_equip_spot == Items.ARMOR_WAIST) pos = PlayerNew.ARMOR_WAIST;
			else if(item.armor_equip_spot == Items.ARMOR_LEGS) pos = PlayerNew.ARMOR_LEGS;
			else if(item.armor_equip_spot == Items.ARMOR_FEET) pos = PlayerNew.ARMOR_FEET;
			else if(item.armor_equip_spot == Items.ARMOR_RING) pos = PlayerNew.ARMOR_RING1;
		} else if(item.hand_equipped == Items.HANDS_OFFHAND){
			pos = PlayerNew.ARMOR_OFF_HAND;
		} else if(item.hand_equipped == Items.HANDS_EITHER){
			pos = PlayerNew.ARMOR_EITHER_HANDS;
		} else if(item.hand_equipped == Items.HANDS_BOTH){
			pos = PlayerNew.ARMOR_BOTH_HANDS;
		} else if(item.type == Items.PICK){
			pos = PlayerNew.ARMOR_PICK;
		} else if(item.type == Items.AXE){
			pos = PlayerNew.ARMOR_AXE;
		} else if(item.type == Items.HAMMER){
			pos = PlayerNew.ARMOR_HAMMER;
		} else if(item.type == Items.RANGED){
			pos = PlayerNew.ARMOR_RANGED;
		} else if(item.type == Items.AMMO){
			pos = PlayerNew.ARMOR_AMMO;
		}
		
		LOG.d("PlayerNew: GetArmorPos: armor pos found to be: " + pos);

		return pos;
	}

	/**
	 * Compares the boxed argument with the byte constants after unboxing; ids with no field of
	 * their own, such as ARMOR_BOTH_HANDS, ARMOR_EITHER_HANDS and ARMOR_NONE, change nothing.
	 */
	public void SetArmorPos(Byte armor_type, Items.Item_2015_30_04 item){
		if(armor_type == ARMOR_HEAD) head_equipped = item;
		else if(armor_type == ARMOR_NECK) neck_equipped = item;
		else if(armor_type == ARMOR_CHEST) chest_equipped = item;
		else if(armor_type == ARMOR_BACK) back_equipped = item;
		else if(armor_type == ARMOR_SHOULDERS) shoulders_equipped = item;
		else if(armor_type == ARMOR_HANDS) hands_equipped = item;
		else if(armor_type == ARMOR_WAIST) waist_equipped = item;
		else if(armor_type == ARMOR_LEGS) legs_equipped = item;
		else if(armor_type == ARMOR_FEET) feet_equipped = item;
		else if(armor_type == ARMOR_RING1) ring1_equipped = item;
		else if(armor_type == ARMOR_RING2) ring2_equipped = item;
		else if(armor_type == ARMOR_MAIN_HAND) mainhand_equipped = item;
		else if(armor_type == ARMOR_OFF_HAND) offhand_equipped = item;
		else if(armor_type == ARMOR_RANGED) ranged_equipped = item;
		else if(armor_type == ARMOR_AMMO) ammo_equipped = item;
		else if(armor_type == ARMOR_PICK) pick_equipped = item;
		else if(armor_type == ARMOR_AXE) axe_equipped = item;
		else if(armor_type == ARMOR_HAMMER) hammer_equipped = item;
		else if(armor_type == ARMOR_HEAD_VAN) head_vanity = item;
		else if(armor_type == ARMOR_CHEST_VAN) chest_vanity = item;
		else if(armor_type == ARMOR_SHOULDERS_VAN) shoulders_vanity = item;
		else if(armor_type == ARMOR_HANDS_VAN) hands_vanity = item;
		else if(armor_type == ARMOR_WAIST_VAN) waist_vanity = item;
		else if(armor_type == ARMOR_LEGS_VAN) legs_vanity = item;
		else if(armor_type == ARMOR_FEET_VAN) feet_vanity = item;
	}

	//vanity items are shown over the equipped ones when set
	public Items.Item_2015_30_04 GetArmorShown(Byte armor_equip_spot){
		// Vanity wins for drawing: a vanity item counts as set when it is non-null and its id
		// resolves through eam.GetItem to something other than the nothing item. Neck, back and
		// hand slots have no vanity, and unknown ids fall through to the nothing item rather than
		// null.
		Items.Item_2015_30_04 item = null;
		
		if(armor_equip_spot == ARMOR_HEAD){
			if(head_vanity != null && eam.GetItem(head_vanity.id).id != eam.GetItemNothing().id)
				item = head_vanity;
			else
				item = head_equipped;
		} else if(armor_equip_spot == ARMOR_NECK){
			item = neck_equipped;
		} else if(armor_equip_spot == ARMOR_CHEST){
			if(chest_vanity != null && eam.GetItem(chest_vanity.id).id != eam.GetItemNothing().id)
				item = chest_vanity;
			else
				item = chest_equipped;
		} else if(armor_equip_spot == ARMOR_BACK){
			item = back_equipped;
		} else if(armor_equip_spot == ARMOR_SHOULDERS){
			if(shoulders_vanity != null && eam.GetItem(shoulders_vanity.id).id != eam.GetItemNothing().id)
				item = shoulders_vanity;
			else
				item = shoulders_equipped;
		} else if(armor_equip_spot == ARMOR_HANDS){
			if(hands_vanity != null && eam.GetItem(hands_vanity.id).id != eam.GetItemNothing().id)
				item = hands_vanity;
			else
				item = hands_equipped;
		} else if(armor_equip_spot == ARMOR_WAIST){
			if(waist_vanity != null && eam.GetItem(waist_vanity.id).id != eam.GetItemNothing().id)
				item = waist_vanity;
			else
				item = waist_equipped;
		} else if(armor_equip_spot == ARMOR_LEGS){
			if(legs_vanity != null && eam.GetItem(legs_vanity.id).id != eam.GetItemNothing().id)
				item = legs_vanity;
			else
				item = legs_equipped;
		} else if(armor_equip_spot == ARMOR_FEET){
			if(feet_vanity != null && eam.GetItem(feet_vanity.id).id != eam.GetItemNothing().id)
				item = feet_vanity;
			else
				item = feet_equipped;
		} else if(armor_equip_spot == ARMOR_MAIN_HAND){
			item = mainhand_equipped;
		} else if(armor_equip_spot == ARMOR_OFF_HAND){
			item = offhand_equipped;
		}
		
		if(item == null)
			item = eam.GetItemNothing();
		
		return item;
	}

	/**
	 * The reverse priority of GetArmorShown: the real equipped item wins and the vanity item is
	 * used only when the real slot is null or holds the nothing item. The _VAN ids return the
	 * vanity item directly, and a null result becomes the nothing item.
	 */
	public Items.Item_2015_30_04 GetArmorInUse(Byte armor_equip_spot){
		Items.Item_2015_30_04 item = null;
		
		if(armor_equip_spot == ARMOR_HEAD){
			if(head_equipped != null && head_equipped.id != eam.GetItemNothing().id)
				item = head_equipped;
			else
				item = head_vanity;
		} else if(armor_equip_spot == ARMOR_HEAD_VAN){
			item = head_vanity;
		} else if(armor_equip_spot == ARMOR_NECK){
			item = neck_equipped;
		} else if(armor_equip_spot == ARMOR_CHEST){
			if(chest_equipped != null && chest_equipped.id != eam.GetItemNothing().id)
				item = chest_equipped;
			else
				item = chest_vanity;
		} else if(armor_equip_spot == ARMOR_CHEST_VAN){
			item = chest_vanity;
		} else if(armor_equip_spot == ARMOR_BACK){
			item = back_equipped;
		} else if(armor_equip_spot == ARMOR_SHOULDERS){
			if(shoulders_equipped != null && shoulders_equipped.id != eam.GetItemNothing().id)
				item = shoulders_equipped;
			else
				item = shoulders_vanity;
		} else if(armor_equip_spot == ARMOR_SHOULDERS_VAN){
			item = shoulders_vanity;
		} else if(armor_equip_spot == ARMOR_HANDS){
			if(hands_equipped != null && hands_equipped.id != eam.GetItemNothing().id)
				item = hands_equipped;
			else
				item = hands_vanity;
		} else if(armor_equip_spot == ARMOR_HANDS_VAN){
			item = hands_vanity;
		} else if(armor_equip_spot == ARMOR_WAIST){
			if(waist_equipped != null && waist_equipped.id != eam.GetItemNothing().id)
				item = waist_equipped;
			else
				item = waist_vanity;
		} else if(armor_equip_spot == ARMOR_LEGS){
			if(legs_equipped != null && legs_equipped.id != eam.GetItemNothing().id)
				item = legs_equipped;
			else
				item = legs_vanity;
		} else if(armor_equip_spot == ARMOR_LEGS_VAN){
			item = legs_vanity;
		} else if(armor_equip_spot == ARMOR_FEET){
			if(feet_equipped != null && feet_equipped.id != eam.GetItemNothing().id)
				item = feet_equipped;
			else
				item = feet_vanity;
		} else if(armor_equip_spot == ARMOR_FEET_VAN){
			item = feet_vanity;
		} else if(armor_equip_spot == ARMOR_MAIN_HAND){
			item = mainhand_equipped;
		} else if(armor_equip_spot == ARMOR_OFF_HAND){
			item = offhand_equipped;
		} else if(armor_equip_spot == ARMOR_RING1){
			item = ring1_equipped;
		} else if(armor_equip_spot == ARMOR_RING2){
			item = ring2_equipped;
		} else if(armor_equip_spot == ARMOR_NECK){
			item = neck_equipped;
		}
		
		if(item == null)
			item = eam.GetItemNothing();
		
		return item;
	}

	/**
	 * Sums defense over the head-to-ring slots through GetArmorInUse, so an empty real slot
	 * contributes the defense of its vanity item or of the nothing item; with head 2, chest 3 and
	 * an offhand shield of 1, armor_total is 6.
	 */
	public void GetTotalArmor(){
		armor_total = 0;

		Byte [] to_edit = {ARMOR_HEAD, ARMOR_NECK, ARMOR_CHEST, ARMOR_SHOULDERS, ARMOR_HANDS, ARMOR_WAIST, ARMOR_LEGS, ARMOR_FEET, ARMOR_RING1, ARMOR_RING2 };

		for(int i = 0; i < to_edit.length; i++){
			Items.Item_2015_30_04 armor = GetArmorInUse(to_edit[i]);

				armor_total += armor.defense;
		}
		
		// The offhand is added on its own because it is not part of the slot list above.
		if(offhand_equipped != null )
			armor_total += offhand_equipped.defense;
			
		LOG.d("PlayerNew: GetTotalArmor: armor_total: " + armor_total);
	}

	/**
	 * Starts both totals at 1, the bare-hand value. A main-hand weapon sets damage_total_mainhand
	 * and becomes the current damage only while it is also the held item; a held pick leaves the
	 * current damage at 1.
	 */
	public void GetTotalDamage(){
		damage_total_current = 1;
		damage_total_mainhand = 1;
		
		if(mainhand_equipped != null) {
			damage_total_mainhand = mainhand_equipped.damage;
			if(item_held != null && item_held.id == mainhand_equipped.id)
							damage_total_current = damage_total_mainhand;
		}
		
		// An offhand item that is not two-handed adds its damage to the main-hand total: sword 5
		// held plus dagger 2 gives 7. A two-handed item sits in both slots, and skipping it here
		// stops it counting twice.
		if(offhand_equipped != null && offhand_equipped.hand_equipped != Items.HANDS_BOTH){
			damage_total_mainhand += offhand_equipped.damage;
			if(item_held != null && mainhand_equipped != null &&  item_held.id == mainhand_equipped.id)
				damage_total_current = damage_total_mainhand;
		}
		
		LOG.d("PlayerNew: GetTotalDamage: current damage set to: " + damage_total_current);
	}

	public void StopWalking(){
		if(sound_walking != null)
			sound_walking.stop();
	}

	public void StopMining(){
		if(sound_mining != null)
			sound_mining.stop();
	}

	public void StopPlacing(){
		if(sound_placing != null)
			sound_placing.stop();
	}

	/**
	 * The previous walking sound is stopped only when the new one has a different id; the given
	 * sound then replaces it and is looped. A null argument changes nothing.
	 */
	public void StartWalking(final SoundSmart sound){
		if(sound ==null)
			return;
		
		if(sound_walking != null && sound_walking.id != sound.id)
			sound_walking.stop();
		
		sound_walking = sound;
		
		sound_walking.loop();
		
	}

	public void StartMining(final SoundSmart sound){
		if(sound ==null)
			return;
		
		if(sound_mining != null && sound_mining.id != sound.id)
			sound_mining.stop();
		
		sound_mining = sound;
		
		sound_mining.loop();
		
	}

	public void StartPlacing(final SoundSmart sound){
		if(sound ==null)
			return;
		
		if(sound_placing != null && sound_placing.id != sound.id)
			sound_placing.stop();
		
		sound_placing = sound;
		
		sound_placing.loop();
		
	}

	public void SetSoundJump(final SoundSmart sound_jump){
		this.sound_jump = sound_jump;
	}

	public void SetSoundHurt(final SoundSmart sound_hurt){
		this.sound_hurt = sound_hurt;
	}

	public void SetSoundDead(final SoundSmart sound_dead){
		this.sound_dead = sound_dead;
	}

	/**
	 * Picks the hurt sound by sex and records main_char, which PlaySound and PlayDead need before
	 * any sound can be played.
	 */
	public void SetupSounds(final SoundsManager sound_manager, final PlayerNew main_char){
		this.main_char = main_char;
		
		if(sex == 0)
			SetSoundHurt(sound_manager.GetSound("damage_player_m"));
		else
			SetSoundHurt(sound_manager.GetSound("damage_player_f"));
		
		SetSoundJump(sound_manager.GetSound("jump_player_old"));
		SetSoundDead(sound_manager.GetSound("death_player"));
	}

	public void PlayHurt(final Rectangle2 rect_draw_limits){
		PlaySound(sound_hurt, rect_draw_limits);
	}

	public void PlayJump(final Rectangle2 rect_draw_limits){
		PlaySound(sound_jump, rect_draw_limits); 
	}

	//only the main character hears its own death sound
	public void PlayDead(final Rectangle2 rect_draw_limits){
		// Plays only for the local character; the rectangle argument is not used.
		if(this.main_char.id_byte == this.id_byte)
			sound_dead.play();
	}

	/**
	 * The local character's sounds play at full volume; another player's sound plays only when
	 * that player overlaps the draw limits, at a volume that falls with horizontal distance.
	 */
	public void PlaySound(SoundSmart sound, Rectangle2 rect_draw_limits) {
		if(main_char.id_byte == id_byte) {
			sound.play();
		} else {
			//Other players' sounds are scaled by their distance from the main character

			if(rect_draw_limits.OverlapsEither(this)) {
				
				// Wrapping the other player's x relative to the main character measures distance
				// across the world seam rather than around the long way.
				float player_x = WorldNew.GetXWrapped(main_char.x, x, rect_draw_limits.width);
				
				float dist = 0f;
				if(main_char.x < player_x) { //player is to right
					dist = player_x - main_char.x;
				} else { //player is to left
					dist = main_char.x - player_x;
				}
			
				// Distance is capped at half the visible width, so the volume percentage below
				// cannot go negative.
				float half_draw_width = rect_draw_limits.width * .5f;
				if(dist > half_draw_width) {
					dist = half_draw_width;
				}
				
				// With a draw width of 1600 the half width is 800; a player 200 away gives 1 - 200
				// / 800 = 0.75.
				float percent = 1.0f - (dist / (float)half_draw_width);
				
				LOG.d("CLIENTSCREEN: OTHER PLAYER PERCENT VOLUME: " + percent + ", dist: " + dist + ", half_draw_width: " + half_draw_width);
				
				// Other players top out at half volume: 0.75 above gives 0.375.
				float volume = (.5f * percent);
				sound.play(volume);
			}
		}
	}

	/**
	 * Call after requesting chunks so CheckIfMaybeNeedChunk measures movement from the position of
	 * that request.
	 */
	public void UpdateLastReqPos() {
		x_last_req = this.x;
		y_last_req = this.y;
	}

	/**
	 * Compares squared movement on each axis with the squared tile height rather than taking a
	 * square root; with 32-pixel tiles the limit is 1024, so moving 40 pixels in x gives 1600 and
	 * returns true.
	 */
	public Boolean CheckIfMaybeNeedChunk() {
		if(waiting_on_chunks) {
			return true;
		}
		Boolean ans = false;
		if(this.x == x_last_req && this.y == y_last_req) {
			ans = false;
		} else {
			//moved more than one tile along an axis since the last request
			float x_diff = this.x - x_last_req;
			float y_diff = this.y - y_last_req;
			
			x_diff = x_diff * x_diff;
			y_diff = y_diff * y_diff;
			float max_diff = TheHinterLandsConstants.GetTileHeight() * TheHinterLandsConstants.GetTileHeight();
			if(x_diff > max_diff || y_diff > max_diff) {
				ans = true;
			}
		}
		return ans;
	}

	/**
	 * Checks state, action, health, knock-back, breath and hunger against the snapshot from
	 * UpdateSent and stops at the first difference; position and velocity are not compared here.
	 * The reason string is only set locally.
	 */
	public Boolean NeedsUpdate() {
		
		String reason = "none";
		Boolean answer = false;
		
		if(this.state != (int)prev_state) {
			answer = true;
			reason = "changed states";
		} else if(action != prev_swinging) {
			answer = true;
			reason = "changed action";
		} else if(health != prev_health) { 
			answer = true;
		} else if(knocked_back != prev_knocked_back) {
			answer = true;
		} else if(this.breath != prev_breath) {
			answer = true;
		} else if(this.hunger != prev_hunger) {
			answer = true;
		}
		return answer;
	}

	/**
	 * Call right after sending an update so the next NeedsUpdate compares against what was
	 * actually sent.
	 */
	public void UpdateSent() {
		prev_x = x;
		prev_y = y;
		prev_vel_x = vel.x;
		prev_vel_y = vel.y;
		prev_health = health;
		prev_breath = (int)breath;
		prev_hunger = (int)hunger;
		prev_state = (byte)state;
		prev_knocked_back = knocked_back;
		prev_swinging = action;
	}

	/**
	 * A player cannot be built without an asset manager, because SetDefaults looks up items and
	 * builds the inventory through it.
	 */
	public PlayerNew() {
		throw new RuntimeException("need to at least pass the external asset manager");
	}

	/**
	 * Places the player near the screen centre for menu display; the appearance arguments are
	 * applied after SetDefaults, which would otherwise reset hair, chest and colours.
	 */
	public PlayerNew(int hair_sel, int chest_sel, Color[] colors_customization, ExternalAssetManager eam) {
		id_byte = 0;
		x = (Game.SCREEN_WIDTH / 2) - 16;
		y = (Game.SCREEN_HEIGHT / 2) - (24);
		
		name = "default";
		SetDefaults(eam);
		this.hair_sel = hair_sel;
		SetChestSel(chest_sel);
		// The array passed in must hold no more than COLORS_TOTAL entries; each colour is copied
		// so the caller's array stays independent.
		for(int i = 0; i < colors_customization.length; i++) {
			this.colors_customization[i] = colors_customization[i].cpy();
		}
	}

	/**
	 * SetChestSel inside PickRandomQualities already sets sex; the check below sets it again from
	 * chest_sel.
	 */
	public PlayerNew(ExternalAssetManager eam) {
		x = 0f;
		y = 0f;
		SetDefaults(eam);
		PickRandomQualities();
		
		if(chest_sel == 0) {
			sex = 0;
		} else {
			sex = 1;
		}
	}

	/**
	 * Builds a player with a random appearance at a given position and network id.
	 */
	public PlayerNew(float x, float y, byte id, ExternalAssetManager eam) {
		this.x = x;
		this.y = y;
		id_byte = id;
		
		SetDefaults(eam);
		PickRandomQualities();
		
		if(chest_sel == 0) {
			sex = 0;
		} else {
			sex = 1;
		}
	}

	/**
	 * Resets the player to defaults in a fixed order: the asset manager comes first because the
	 * inventory, default gear and TileInstance all use it, and the inventory must exist before
	 * SetDefaultGear fills it.
	 */
	public void SetDefaults(ExternalAssetManager eam) {
		
		this.eam = eam;
		
		object_type = OBJ_TYPE_PLAYER;
		
		variable_jump_height = true;
		
		if(name == null) {
			name = "default";
		}
		
		file_version = 9;
		
		hair_sel = 0;
		SetChestSel(0);
		// Every colour starts white until a constructor, PickRandomQualities or the file loader
		// replaces it.
		colors_customization = new Color[COLORS_TOTAL];
		for(int i = 0; i < colors_customization.length; i++) {
			colors_customization[i] = new Color(1,1,1,1);
		}
		
		requ_chunks_abs = new ArrayList<>();
		
		width_tiles = 2;
		height_tiles = 3;
		
		width = guy_width_standing;
		height = guy_height_standing;
		
		width_actual = width + 10;
		height_actual = height + 24;
		
		// Collect area is sized from the standing width and height just set; see collect_w_per for
		// a worked example.
		collect_w = collect_w_per * width;
		collect_x_off = (width - collect_w) * .5f;
		collect_h = collect_h_per * height;
		collect_y_off = (height - collect_h) * .5f;
		rect_collect_area = new Rectangle2(0, 0, collect_w, collect_h);
		
		// Minimum fall height is a fraction of the player's height, truncated to an int: a height
		// of 48 with a factor of 2 gives 96 pixels.
		fall_dam_min_height = (int)(height * fall_dam_min_height_per);
		
		// The inventory size depends on Game.paid at the moment of construction.
		SetInventorySize(GetInventorySize());
		SetDefaultGear();

		tile_instance = new TileInstance(eam);
		
		// With 32-pixel tiles the crafting area is 288 by 224 pixels.
		int craft_width = 9 * TheHinterLandsConstants.GetTileHeight();
		
		int craft_height = 7 * TheHinterLandsConstants.GetTileHeight();
		
		rect_crafting_area = new Rectangle2(0,0,craft_width, craft_height);
		
		rect_attack_area = new Rectangle2(0,0,width,height);

		txt_pop_name = new TextPopUp(name, 0, 0, 0, 0, 1, .5f);
		
		txt_pop_name.flash_count_max = 1;
		txt_pop_name.visible = false;
		
		txt_pop_name.fade_out_delay = 3f;
		
		SetVelJumpWaterToVelJumpWaterPlayer();
		
		vel_jump_variable = true;
		SetVelJumpToVelJumpPlayer();
		vel_jump_variable_max_time = .04f;
		
		prone_in_water = true;
		
		// Creative mode starts the player flying.
		if(Game.GAME_PLAY_TYPE == Game.GAME_PLAY_CREATIVE) {
			flying = true;
		}
		
		// Taken last, so the UDP snapshot holds whatever position was set before this call.
		last_state_udp = new PlayerLastStateUDP(this);
	}

	/**
	 * Font scale, width and text are set together; the text comes from the current name, so call
	 * again after renaming.
	 */
	public void SetUpTextPopupName(FontRef font) {
		txt_pop_name.font_scale = Constants.GetDimMinFontHeight(font);
		txt_pop_name.width = width * 2f; // Otherwise its cut off!
		txt_pop_name.SetText(name, font);
	}

	/**
	 * Any chest value other than 0 makes the player female.
	 */
	public void SetChestSel(int num) {
		chest_sel = num;
		
		if(chest_sel == 0) {
			sex = 0;
		} else {
			sex = 1;
		}
	}

	public int GetChestSel() {
		return chest_sel;
	}

	/**
	 * Sex 0 selects chest 0; any other value selects chest 1.
	 */
	public void SetSex(byte sex) {
		this.sex = sex;
		
		if(sex == 0) {
			chest_sel = 0;
		} else {
			chest_sel = 1;
		}
	}

	public int GetSex() {
		return sex;
	}

	/**
	 * Skin, eye and hair colours come from the fixed palettes, while shirt, pants, undershirt and
	 * shoes get fully random RGB; colors_customization must already hold at least seven entries,
	 * as SetDefaults ensures.
	 */
	public void PickRandomQualities() {
		Random rand = new Random();
		colors_customization[0] = colors_skin[rand.nextInt(colors_skin.length)].cpy();
		colors_customization[1] = colors_eye[rand.nextInt(colors_eye.length)].cpy();
		colors_customization[2] = colors_hair[rand.nextInt(colors_hair.length)].cpy();
		colors_customization[3] = new Color(rand.nextFloat(), rand.nextFloat(), rand.nextFloat(), 1);;
		colors_customization[4] = new Color(rand.nextFloat(), rand.nextFloat(), rand.nextFloat(), 1);
		colors_customization[5] = new Color(rand.nextFloat(), rand.nextFloat(), rand.nextFloat(), 1);
		colors_customization[6] = new Color(rand.nextFloat(), rand.nextFloat(), rand.nextFloat(), 1);
		SetChestSel(rand.nextInt(chests.length));
		hair_sel = rand.nextInt(hairs.length);
		name = NameGenerator.GetName();
	}

	/**
	 * Replaces the inventory with an empty one of the new size, discarding everything held before.
	 */
	public void SetInventorySize(int num) {
		items = new InventoryItems(num, eam);
	}

	/**
	 * Fills slots 0 to 4 with pick, axe, sword, four torches and hammer, then adds and equips
	 * shoes, shirt and pants; paid builds also get a hearthstone. The held item ends up as slot 0,
	 * the pick.
	 */
	public void SetDefaultGear() {
		items.EmptyOut();
		
		items.SetItem(0, eam.GetItemByName("pick_wood").id, (short)1);
		items.SetItem(1, eam.GetItemByName("axe_wood").id, (short)1);
		items.SetItem(2, eam.GetItemByName("sword_wood").id, (short)1);
		items.SetItem(3, eam.GetItemByName("torch").id, (short)4);
		items.SetItem(4, eam.GetItemByName("hammer_wood").id, (short)1);
		
		feet_equipped = eam.GetItemByName("dress_shoes");
		items.AddItem(feet_equipped.id, (short)1);
		chest_equipped = eam.GetItemByName("dress_shirt");
		items.AddItem(chest_equipped.id, (short)1);
		legs_equipped = eam.GetItemByName("dress_pants");
		items.AddItem(legs_equipped.id, (short)1);
		
		Boolean testing_non_defaults = false;
		
		// testing_non_defaults is always false here, so the hearthstone depends only on Game.paid.
		if(!testing_non_defaults && Game.paid) {
	    	items.AddItem(eam.GetItemByName("backer_hearthstone").id, (short)1);
	    }
		
		// Resetting the quick selection keeps item_held in step with slot 0.
		quick_sel_active = 0;
		item_held = eam.GetItem(items.GetItemNums()[quick_sel_active]);
	}

	/**
	 * Rebuilds the inventory for creative play: one of every item that places a tile, is a world
	 * item or plants a tree, plus fixed tools in the first slots.
	 */
	public void SetDefaultGearCreative() {
		
		LOG.d("PlayerNew: SetDefaultGearCreative: adding item: setting default gear for creative player!!!");
		
		items.EmptyOut();
		
		//We're gonna have to make a list for this one because we need the number of items that gives tiles
		ArrayList<Items.Item_2015_30_04> items_creative = new ArrayList<>();
		// Items are collected first because their count decides the inventory size.
		for(int i = 0; i < eam.items_array_list.size(); i++) {
			Items.Item_2015_30_04 item = eam.items_array_list.get(i);
			if(item.gives_tile != null || item.is_world_item || item.plants_tree) {
				items_creative.add(item);	
			}
		}
		
		// Five tool slots, plus one for the hearthstone on paid builds.
		int num_req_items = 5; // pick, axe, hammer, sword, bucket + number of items
		
		if(Game.paid) {
			num_req_items++;
		}
		
		// Sized exactly to fit: 120 placeable items on a paid build make 126 slots. Tool order
		// here differs from SetDefaultGear, with the hammer in slot 2 and the sword in slot 3.
		SetInventorySize(items_creative.size() + num_req_items);
		
		items.SetItem(0, eam.GetItemByName("pick_wood").id, (short)1);
		items.SetItem(1, eam.GetItemByName("axe_wood").id, (short)1);
		items.SetItem(2, eam.GetItemByName("hammer_wood").id, (short)1);
		items.SetItem(3, eam.GetItemByName("sword_wood").id, (short)1);
		items.SetItem(4, eam.GetItemByName("bucket").id, (short)1);
		if(Game.paid) {
			items.SetItem(5, eam.GetItemByName("backer_hearthstone").id, (short)1);
		}
		
		for(int i = 0; i < items_creative.size(); i++) {
			LOG.d("Player: SetDefaultGearCreative: adding item: " + items_creative.get(i).name);
			items.AddItem(items_creative.get(i).id, (short)1);
		}
		
	}

	@Override
	public void ProcessInput(GameInstance game_instance) {
		// Holding down switches water gravity to the normal gravity value; otherwise the starting
		// water gravity is used. This runs before the base class handles the input.
		if(this.down_down) {
			this.SetGravityWaterToGravity();
		} else {
			this.SetGravityWaterToGravityWaterInit();
		}
		
		super.ProcessInput(game_instance);
	}

	@Override
	public void UpdateTimers(float deltaTime, Boolean on_server, int tick) {
		super.UpdateTimers(deltaTime, on_server, tick);
		// Everything below runs only on the server; the client path only runs the base timers.
		if(on_server) {
			
			// An inactive, partly spent shield refills completely once shield_recharge_delay
			// passes, restoring size 1 and full shield health.
			if(this.shield_active == false && this.shield_blocking_size < 1) {
				this.shield_recharge_timer += deltaTime;
				if(shield_recharge_timer > shield_recharge_delay) {
					this.shield_recharge_timer = 0;
					shield_blocking_size = 1;
					shield_health = shield_health_total;
				}
			}
			
			// Each potion block adds the frame time and clears the active flag once the potion's
			// duration is passed.
			if(this.potion_active_fall_damage) {
				potion_timer_fall_damage += deltaTime;
				if(potion_timer_fall_damage > potion_active_time_fall_damage) {
					potion_active_fall_damage = false;
				}
			}
			
			if(this.potion_active_health_regen) {
				potion_timer_health_regen += deltaTime;
				if(potion_timer_health_regen > potion_active_time_health_regen) {
					potion_active_health_regen = false;
				}
			}
			
			if(this.potion_active_stone_decr_dam) {
				potion_timer_stone_decr_dam += deltaTime;
				if(potion_timer_stone_decr_dam > potion_active_time_stone_decr_dam) {
					potion_active_stone_decr_dam = false;
				}
			}
			
			if(this.potion_active_mud_decr_dam) {
				potion_timer_mud_decr_dam += deltaTime;
				if(potion_timer_mud_decr_dam > potion_active_time_mud_decr_dam) {
					potion_active_mud_decr_dam = false;
				}
			}
			
			if(this.potion_active_stone_inst_dig) {
				potion_timer_stone_inst_dig += deltaTime;
				if(potion_timer_stone_inst_dig > potion_active_time_stone_inst_dig) {
					potion_active_stone_inst_dig = false;
				}
			}
			
			if(this.potion_active_mud_inst_dig) {
				potion_timer_mud_inst_dig += deltaTime;
				if(potion_timer_mud_inst_dig > potion_active_time_mud_inst_dig) {
					potion_active_mud_inst_dig = false;
				}
			}
			
			// Flying is worked out again every server tick: it starts false and is switched on
			// only by the flying potion or a back item below.
			flying = false;
			if(this.potion_active_flying) {
				flying = true;
				// Potion flight time is used up only while up is held, so a 60-second potion gives
				// 60 seconds of climbing; fall_dam_last_y follows the player up so the climb is
				// not counted as a fall.
				if(this.up_down) {
					fall_dam_last_y = y;
					potion_timer_flying += deltaTime;
					if(potion_timer_flying > potion_active_time_flying) {
						
						if(Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE) {
							flying = false;
						}
						
						potion_active_flying = false;
						client.OUT_PlayerBuff((byte) -121, id_byte); // tell the client the flying buff has ended
					}
				}
			}
			
			// A back item other than the nothing item gives flight while up is held.
			if(back_equipped != null && back_equipped.id != eam.GetItemNothing().id) {
				if(this.up_down) {
					// Both branches set flying, but only the free version counts time, and it cuts
					// flight after flying_max_time seconds.
					if(paid_version) {
						flying = true;
					} else {
						flying = true;
						flying_timer_free += deltaTime;
						if(flying_timer_free > flying_max_time) {
							flying = false;
						}
					}
					
					fall_dam_last_y = y;
				}
				
				// Touching the ground resets the free flight allowance.
				if(!paid_version) {
					if(this.collision_B == true) {
						flying_timer_free = 0;
					}
				}
			}
			
			if(state == 3) { // dead
				alive_timer = 0;
				dead_timer += deltaTime;
				// After two seconds dead the position jumps to the spawn point; the state stays
				// dead until SetAlive is called.
				if(dead_timer > dead_delay) {
					x = spawn_x;
					y = spawn_y;
				}
			}
			
			// alive_timer was zeroed above while dead, so the frame time added here is all it
			// holds until the player lives again.
			alive_timer += deltaTime;
			
			// The unlock is limited to this process's own character.
			if(alive_timer > alive_delay_15min) {
				if(client != null && client.my_char != null && id_byte == client.my_char.id_byte) {
					Game.ainterface.UnlockAchive(6);
				}
			}
			
		}
	}

	/**
	 * Restores full health, hunger and breath, stops all motion and grants respawn invincibility.
	 */
	public void SetAlive() {
		dead_timer = 0;
		this.state = 0;
		//respawn with zero velocity
		this.vel.x = 0;
		this.vel.y = 0;
		health = health_max;
		hunger = hunger_max;
		breath = breath_max;
		dead_timer = 0;
		// -1 marks no tracked fall, so landing at the spawn point is not counted as a fall.
		fall_dam_last_y = -1;
		collision_B = false;
		action = false;
		blink_on = true;
		
		invincible_respawned = true;
		invinc_timer_respawn = 0f;
	}

	/*******************************************************************************************************
	 *                     PUBLIC METHODS
	 ******************************************************************************************************/

	/******************************************************************************************************
	 * Catches bugs in front of the player when the net is swung, and spooks
	 * nearby bugs while the player is in state 1 or 2.
	 *****************************************************************************************************/
	public void UpdateInteractBugs(ArrayList<Bug> bugs, ClientNetworkHelper client, boolean hit_triggered){
		// The catch pass runs only when the mining animation event fired this frame.
		if(hit_triggered == true){ 
			
			// Only a held net catches bugs; item_held must not be null here.
			if(item_held.id == eam.GetItemNet().id){
				// Iterates from the end so that removals from the list during the loop do not skip
				// entries.
				for(int i = bugs.size() - 1; i > -1; i--){
					Bug bug = bugs.get(i);
					
					Boolean caught = false;
					float bug_center_x = bug.x;
					float bug_center_y = bug.y + bug.height * 0.5f;
					// check if bug to left or right
					if(bug_center_x < x){
						// A bug to the left is caught only while facing left, with its vertical
						// centre inside the player's height and its gap from the player's left
						// edge below Bug.MAX_DIST_CATCH.
						if(dir == -1){ //* if facing the bug
							if( (bug_center_y > y) && (bug_center_y < (y + height)) ){ //* center is within player bounds
								if( (x - bug_center_x) < Bug.MAX_DIST_CATCH)
									caught = true;
							}
						}
					} else {
						if(dir == 1){ //* if facing the bug
							if( (bug_center_y > y) && (bug_center_y < (y + height)) ){ //* center is within player bounds
								// On the right side the gap is measured from the player's right
								// edge, x + width.
								if( ((bug_center_x) - (x + width)) < Bug.MAX_DIST_CATCH)
									caught = true;
							}
						}
					}
					
					// A caught bug becomes an inventory item locally, is announced as caught to
					// the others, and is then removed locally with the caught-by-you reason.
					if(caught){
						RegisterClassesForKryo.BugRemove message2 = new RegisterClassesForKryo.BugRemove(bug.id_byte, RegisterClassesForKryo.BugRemove.CAUGHT);
						RegisterClassesForKryo.BugRemove message3 = new RegisterClassesForKryo.BugRemove(bug.id_byte, RegisterClassesForKryo.BugRemove.CAUGHT_BY_YOU);
						LOG.d("PlayerNew UpdateInteractBugs: BugRemove! bug: " + bug + "bug.item_type: " + bug.item_type);
						//* Give the bug to us, then remove it for everyone
						client.IN_AddItemToCharInventory(bug.item_type.id, (short)1);
						client.OUT_BugRemove(message2); //** tell the others
						client.IN_BugRemove(message3); //** we pick up the bug
						
					}
				}
			}
		}
		
		//* Now check for spook
		if((this.state == 1) || (this.state == 2)){ 
			
			// Bugs in state 0 are scared off while the player is in state 1 or 2.
			for(int i = bugs.size() - 1; i > -1; i--){
				Bug bug = bugs.get(i);
				
				if(bug.state == 0){
					Boolean spooked = false;
					// Spook distance is measured from the player's horizontal centre to the bug's
					// x wrapped around the world seam, within a band two player heights above and
					// below y.
					float player_center_x = this.x + (this.width * 0.5f);
					//* Get bug distance from center of player
					float bug_center_x = WorldNew.GetXWrapped(this.x, bug.x);
									
					float bug_center_y = bug.y + bug.height * 0.5f;
					// check if bug to left or right
					if(bug_center_x < player_center_x){
						// Both sides use the same test, so the direction the player faces does not
						// matter for spooking.
						if( (bug_center_y > y - height * 2) && (bug_center_y < (y + height * 2)) ){ //* center is near player height
							if( (player_center_x - bug_center_x) < Bug.MAX_DIST_SPOOK)
								spooked = true;
						}
					} else {
						if( (bug_center_y > y - height * 2) && (bug_center_y < (y + height * 2)) ){ //* center is near player height
							if( ((bug_center_x) - (player_center_x)) < Bug.MAX_DIST_SPOOK)
								spooked = true;
						}
					}
					
					if(spooked == true){
		
						LOG.d("PlayerNew UpdateInteractBugs: spooked bug!");
						RegisterClassesForKryo.BugRemove message2 = new RegisterClassesForKryo.BugRemove(bug.id_byte, RegisterClassesForKryo.BugRemove.SPOOKED);
						client.OUT_BugRemove(message2); //** broadcast
						client.IN_BugRemove(message2); //** remove locally
					}
				}
			}
		}
	}

	/******************************************************************************************************
	 * Per-frame updates of a character that no player drives (an NPC overrides both).
	 *****************************************************************************************************/
	public void UpdateOnClient(float deltaTime){}
	public void UpdateOnServer(float deltaTime){}

	/** The older ClientScreen and ServerBase hand the player what it collides with; the physics reads it from game_instance. */
	public void SetEntitiesForCollision(ArrayList<Enemy> enemies, ArrayList<PlayerNew> players){
		// game_instance must already be set, which happens in the four-argument UpdateOnClient.
		game_instance.enemies = enemies;
		game_instance.players = players;
	}

	/**
	 * Only the enemy list is stored; the player connection list is not used.
	 */
	public void SetEntitiesForCollisionServer(ArrayList<Enemy> enemies, ArrayList<com.gardevio.the_hinterlands.networking.PlayerConnBase> player_conns){
		game_instance.enemies = enemies;
	}

	/******************************************************************************************************
	 *                    Updates on Client
	 *****************************************************************************************************/
	public void UpdateOnClient(float deltaTime, GameInstance game_instance, ClientNetworkHelper client, GameUI game_ui){
		// References are stored first because Damage, SendOutStatChange, UpdateTimers and
		// CheckCustomCollision all use them later.
		this.client = client;
		this.game_ui = game_ui;
		this.game_instance = game_instance;
		
		//* Are we cheating with no clip? 
		if(noclip == true){
			// Noclip counts as flying and clears any tracked fall.
			fall_dam_last_y = -1;
			potion_active_flying = true; //* Noclip counts as flying
			potion_timer_flying = 0;
		}
		
		//* Regenerate health over time
		if(health >= 1 && health != health_max){ //* don't start a regen timer on 0
			// Regeneration starts only at 1 health or more and stops at health_max; the timer is
			// reset only when health is actually added.
			regen_timer += deltaTime;
			Boolean regen = false;
			if(potion_active_health_regen){
				if(regen_timer > potion_health_regen_delay){
					regen = true;
				}
			} else {
				// Hunger must be above hunger_regen_stops for normal regeneration.
				if(this.hunger > this.hunger_regen_stops){
					if(regen_timer > regen_delay){
						regen = true;
					}
				}
			}
			
			if(regen){
				regen_timer = 0;
				health += regen_amount;
				if(health > health_max)
					health = health_max;
			}
		}
		/* Player damage from enemyies*/
		for(int i = 0; i < game_instance.enemies.size(); i++){
			Enemy enemy = game_instance.enemies.get(i);
			// Damage sets invincible after a hit, so while that flag is set a second enemy
			// touching in the same frame does no further damage.
			if(enemy.HitPlayer(this) == true){
				Damage(enemy.damage, (byte)-128);
			}
		}
		
		//* Our projectiles hitting mobs and players
		for(int i = 0; i < game_instance.projectiles.size(); i++){
			Projectile projectile = game_instance.projectiles.get(i);
			// Only this player's projectiles that have not hit yet and are moving on both axes are
			// tested; a projectile moving purely horizontally is skipped.
			if(projectile.owner_id == this.id_byte && projectile.hit == false && projectile.vel.x != 0 && projectile.vel.y != 0){
				for(int j = 0; j < game_instance.enemies.size(); j++){
					Enemy enemy = game_instance.enemies.get(j);
					if((projectile.OverlapsEither(enemy) == true) || (enemy.OverlapsEither(projectile) == true)){
						LOG.d("Player:Hit enemy: " + i + ", direction: "+ dir +", damage: " + projectile.item.damage + ", enemy health: " + enemy.health);
						// A kill is counted when the damage would take the enemy below 1 health,
						// before the server confirms it.
						if((enemy.health - projectile.item.damage)  < 1){ //* If we killed a mob
							
							LOG.d("Player:Hit enemy: " + i + "SavedGameData.leader_enemies_killed: "+ SavedGameData.leader_enemies_killed);
							SavedGameData.leader_enemies_killed++;
							if(SavedGameData.leader_enemies_killed == 5)
								Game.ainterface.UnlockAchive(2);
							
							Game.ainterface.UnlockAchive(7);
							Game.ainterface.UnlockAchive(10);
							
						}
						// +1 pushes the target right, -1 pushes it left when the player stands to
						// its right.
						byte dir_hit_towards = 1;
						if(this.x > enemy.x){
							dir_hit_towards = -1;
						}
						// Hit is set but the enemy loop keeps going, so one projectile can damage
						// several overlapping enemies; livestock, fish and players are then
						// skipped because hit is true.
						projectile.hit = true;
						client.OUT_MobDamage(enemy.id_byte, projectile.item.damage, RegisterClassesForKryo.MobDamage.ENEMY, dir_hit_towards, (int)(enemy.x + (enemy.width * 0.5f)), (int)(enemy.y + (enemy.height * 0.5f)));
						client.OUT_ProjectileRemove(projectile.id_short, projectile.owner_id);
						
					}
					
				}
				
				//* See if we hit live stock
				if(projectile.hit == false){
					// Livestock, fish and players are tested in that order, each only while the
					// projectile has hit nothing.
					for(int j = 0; j < game_instance.live_stock.size(); j++){
						LiveStock sheep = game_instance.live_stock.get(j);
						if((projectile.OverlapsEither(sheep) == true) || (sheep.OverlapsEither(projectile) == true)){
							byte dir_hit_towards = 1;
							if(this.x > sheep.x){
								dir_hit_towards = -1;
							}
							client.OUT_MobDamage(sheep.id_byte, projectile.item.damage, RegisterClassesForKryo.MobDamage.SHEEP, dir_hit_towards, (int)(sheep.x + (sheep.width * 0.5f)), (int)(sheep.y + (sheep.height * 0.5f)));
							client.OUT_ProjectileRemove(projectile.id_short, projectile.owner_id);
							projectile.hit = true;
						}
						
					}
				}
				
				//* See if we hit a fish
				if(projectile.hit == false){
					for(int j = 0; j < game_instance.trouts.size(); j++){
						Trout entity = game_instance.trouts.get(j);
						if((projectile.OverlapsEither(entity) == true) || (entity.OverlapsEither(projectile) == true)){
							byte dir_hit_towards = 1;
							if(this.x > entity.x){
								dir_hit_towards = -1;
							}
							client.OUT_MobDamage(entity.id_byte, projectile.item.damage, RegisterClassesForKryo.MobDamage.FISH, dir_hit_towards, (int)(entity.x + (entity.width * 0.5f)), (int)(entity.y + (entity.height * 0.5f)));
							client.OUT_ProjectileRemove(projectile.id_short, projectile.owner_id);
							projectile.hit = true;
						}						
					}
				}
				
				//* See if we hit other player
				if(projectile.hit == false){
					for(int j = 0; j < game_instance.players.size(); j++){
						PlayerNew entity = game_instance.players.get(j);
						if(entity.id_byte != this.id_byte){					
							//* Check if we both have teams and they are the same team
							//* Don't hit NEUTRAL either
							if((entity.team == PlayerNew.TEAM_NONE) || (entity.team != this.team && entity.team != PlayerNew.TEAM_NEUTRAL)){
								//* Do the same check for me that we're not neutral 
								if(this.team != PlayerNew.TEAM_NEUTRAL){			
									// A target can be hit when its team is TEAM_NONE, or differs
									// from ours and is not neutral; we must not be neutral, and
									// the target must not be blocked. Two RED players cannot hit
									// each other, BLUE can hit RED, and two TEAM_NONE players can.
									if (entity.blocked == false){		
										if((projectile.OverlapsEither(entity) == true) || (entity.OverlapsEither(projectile) == true)){
											byte dir_hit_towards = 1;
											if(this.x > entity.x){
												dir_hit_towards = -1;
											}
											client.OUT_PlayerPVPDamage(entity.id_byte, projectile.item.damage, dir_hit_towards, this.id_byte);
											client.OUT_ProjectileRemove(projectile.id_short, projectile.owner_id);
											projectile.hit = true;
										}	
									}
								}
							}
						}	
					}
				}
			}
		}
		
		// Light hits use a multiplier of 1, times attack_number_multi during a combo; strong hits
		// use attack_multi_strong. If both flags are set in one frame only the light one is
		// consumed here and the strong one waits for the next frame.
		float hit_multi = 0;
		if(this.animation_hit_light){
			hit_multi = 1f;
			if(attack_number > 0)
				hit_multi *= attack_number_multi;
			
			animation_hit_light = false;
		} else
		if(this.animation_hit_strong){
			LOG.d("PlayerNew: animation_hit_strong, so hit_multi : " + attack_multi_strong);			
			animation_hit_strong = false;
			hit_multi = attack_multi_strong;
		}
		
		// The mining event flag is passed as the net trigger; it stays set for the food check
		// below.
		this.UpdateInteractBugs(game_instance.bugs, client, mine_hit);
		
		// Damage is the current total times the multiplier plus the current total once more: with
		// 5 damage, a light hit deals 10 and a strong hit 15.
		if(hit_multi != 0){
		
			/*** lets get the damage value */
			short damage_done = (short)(damage_total_current * hit_multi + damage_total_current);
			LOG.d("PlayerNew: UpdateOnClient: total damage done: " + damage_done);
			
			// The attack area must be rebuilt before the overlap tests so it follows the current
			// position, facing and held item's range.
			GetAttackArea();
			UpdateCollectableBox();
			// Cleared before the loop so it reports only this swing.
			can_hit_enemy = false;
			Boolean hit_enemy = false;
			for(int i = 0; i < game_instance.enemies.size(); i++){
				Enemy enemy = game_instance.enemies.get(i);
				if((rect_attack_area.OverlapsEither(enemy) == true) || (enemy.OverlapsEither(rect_attack_area) == true)){
					
					byte dir_hit_towards = 1;
					if(this.x > enemy.x){
						dir_hit_towards = -1;
					}
					
					LOG.d("Player:Hit enemy: " + i + ", direction: "+ dir +", damage: " + damage_done + ", enemy health: " + enemy.health);
					// The kill count uses predicted health, like the projectile path; the unlock
					// thresholds are 5 and 50 kills.
					if((enemy.health - damage_done)  < 1){ //* If we killed a mob
						
						SavedGameData.leader_enemies_killed++;
						if(SavedGameData.leader_enemies_killed == 5)
							Game.ainterface.UnlockAchive(2);
						
						if(SavedGameData.leader_enemies_killed == 50)
							Game.ainterface.UnlockAchive(7);
						
						LOG.d("Player:Hit enemy: " + i + "SavedGameData.leader_enemies_killed now at: "+ SavedGameData.leader_enemies_killed);
					}
					
					client.OUT_MobDamage(enemy.id_byte, damage_done, RegisterClassesForKryo.MobDamage.ENEMY, dir_hit_towards, (int)(enemy.x + (enemy.width * 0.5f)), (int)(enemy.y + (enemy.height * 0.5f)));
					attack_hit_count++;
					hit_enemy = true;
					can_hit_enemy = true;
					
					//** Damage text 
					game_ui.AddDamageText(enemy.x + enemy.width, enemy.y + enemy.height, "" + (-damage_done), false);
				} 								
			}
			
			// Livestock hits are reported like enemy hits but are not counted as kills.
			for(int i = 0; i < game_instance.live_stock.size(); i++){
				LiveStock sheep = game_instance.live_stock.get(i);
				if((rect_attack_area.OverlapsEither(sheep) == true) || (sheep.OverlapsEither(rect_attack_area) == true)){	
					byte dir_hit_towards = 1;
					if(this.x > sheep.x){
						dir_hit_towards = -1;
					}
					
					LOG.d("Player:Hit sheep1: " + i + ", direction: "+ dir +", damage: " + damage_done);
					
					client.OUT_MobDamage(sheep.id_byte, damage_done, RegisterClassesForKryo.MobDamage.SHEEP, dir_hit_towards, (int)(sheep.x + (sheep.width * 0.5f)), (int)(sheep.y + (sheep.height * 0.5f)));
					attack_hit_count++;
					hit_enemy = true;
					
					//** Damage Text
					game_ui.AddDamageText(sheep.x + sheep.width, sheep.y + sheep.height, "" + (-damage_done), false);
				}
			}
			
			// Fish hits follow the same pattern as livestock.
			for(int i = 0; i < game_instance.trouts.size(); i++){
				Trout entity = game_instance.trouts.get(i);
				if((rect_attack_area.OverlapsEither(entity) == true) || (entity.OverlapsEither(rect_attack_area) == true)){	
					byte dir_hit_towards = 1;
					if(this.x > entity.x){
						dir_hit_towards = -1;
					}
					
					LOG.d("Player:Hit fish: " + i + ", direction: "+ dir +", damage: " + damage_done);
					
					client.OUT_MobDamage(entity.id_byte, damage_done, RegisterClassesForKryo.MobDamage.FISH, dir_hit_towards, (int)(entity.x + (entity.width * 0.5f)), (int)(entity.y + (entity.height * 0.5f)));
					this.attack_hit_count++;
					hit_enemy = true;
					
					//** Damage Text
					this.game_ui.AddDamageText(entity.x + entity.width, entity.y + entity.height, "" + (-damage_done), false);											
				}
			}
			
			//* See if players hit another player
			for(int i = 0; i < game_instance.players.size(); i++){
				// Player hits use the same team and blocked rules as projectiles.
				PlayerNew entity = game_instance.players.get(i);
				//* Lets try to filter remote plyers that can be hit
				if(entity.id_byte != this.id_byte){					
					//* Check if we both have teams and they are the same team
					//* Don't hit NEUTRAL either
					if((entity.team == PlayerNew.TEAM_NONE) || (entity.team != this.team && entity.team != PlayerNew.TEAM_NEUTRAL)){
						//* Do the same check for me that we're not neutral 
						if(this.team != PlayerNew.TEAM_NEUTRAL){			
							if (entity.blocked == false){
								//* Continue with hit checking
								if((rect_attack_area.OverlapsEither(entity) == true) || (entity.OverlapsEither(rect_attack_area) == true)){
									
									byte dir_hit_towards = 1;
									if(this.x > entity.x){
										dir_hit_towards = -1;
									}
									
									// Player damage is worked out on its own: the base total,
									// three times it for a strong swing, then the combo factor;
									// with 5 damage a strong combo hit of factor 1.5 deals 22.
									short pvp_damage = (short)(damage_total_current);
									//* Strong attack
									if(this.attack_multi_strong == hit_multi){
										pvp_damage = (short)(damage_total_current * 3.0f);
									}
									//* Combo bonus
									if(attack_number > 0){
										pvp_damage = (short)(pvp_damage * attack_number_multi);
									}
									
									LOG.d("Player:Hit player: " + i + ", direction: "+ dir_hit_towards +", damage: " + pvp_damage);
									
									client.OUT_PlayerPVPDamage(entity.id_byte, pvp_damage, dir_hit_towards, this.id_byte);
									attack_hit_count++;
									hit_enemy = true;
								}
							}
						}
					}
				}
			}
		}
		
		
		//* Now lets check if breath needs to go down
		if(this.in_water_top){
			// Breath is spent only while the top of the player is under water.
			Game.ainterface.UnlockAchive(3);
			
			this.breath_timer += deltaTime;
			// One breath_minus is lost per breath_delay, clamped at 0.
			if(this.breath_timer > this.breath_delay){
				breath_timer = 0;
				breath = (byte)(breath - breath_minus);
				if(breath < 1){
					breath = 0;
				}
			}
			//* Now start doing damage if breath is dropping all the way down
			if(breath < 1){
				breath_zero_timer += deltaTime;
				if(breath_zero_timer > this.breath_zero_delay){
					breath_zero_timer = 0;
					Damage(this.breath_zero_minus, (byte)-124);		
				}
			}
		} else {
			// Priming breath_timer to breath_delay makes the first frame under water take breath
			// at once instead of after a full delay.
			breath_timer = breath_delay;
			breath_zero_timer = 0;
			// Out of water, breath regains breath_regen_plus per breath_regen_delay up to
			// breath_max.
			if(breath < breath_max){
				this.breath_regen_timer += deltaTime;
				if(this.breath_regen_timer > this.breath_regen_delay){
					breath_regen_timer = 0;
					breath = (byte)(breath + breath_regen_plus);
					if(breath > this.breath_max){
						breath = breath_max;
					}
				}
			}
		}
		
		//* Hunger
		this.hunger_timer += deltaTime;
		// Hunger falls by hunger_minus per hunger_delay, clamped at 0; at 0 the player loses
		// hunger_zero_minus health every hunger_zero_delay.
		if(this.hunger_timer > this.hunger_delay){
			hunger_timer = 0;
			hunger = (byte)(hunger - hunger_minus);
			if(hunger < 0){
				hunger = 0;
			}
		}
		
		//* Health loss from hunger
		if(hunger == 0){
			hunger_zero_timer += deltaTime;
			if(hunger_zero_timer > this.hunger_zero_delay){
				hunger_zero_timer = 0;
				Damage(this.hunger_zero_minus, (byte)-123);		
			}
		}
		
		// Lets do fall damage
		if((collision_B == true) && (this.fall_dam_last_y != -1)){ //* if we have been off ground and now touched ground
			// fall_dam_last_y holds the height where the fall began, and -1 means no fall is
			// tracked; since y grows upward, the difference is the distance fallen.
			float dist_fell = this.fall_dam_last_y - this.y;
			
			// The fall-damage potion cancels fall damage completely.
			if((potion_active_fall_damage == false) && (dist_fell > this.fall_dam_min_height)){
				//* Here we go, lets get damage 
									
				int fall_damage = fall_dam_damage_per_height;
				// Every full player height beyond the minimum adds damage: height 48, minimum 96,
				// 10 per height and a 200-pixel fall give (200 - 96) / 48 = 2 extra heights, so 10
				// + 20 = 30 damage.
				int heights_over = (int)((dist_fell - this.fall_dam_min_height) / this.height);
				/*** double sided ground scales the extra damage down */
				if(collis_B_double_sided == false){
					fall_damage = (int)(fall_damage + (heights_over * fall_dam_damage_per_height));
				} else {
					fall_damage = (int)(fall_damage + (heights_over * fall_dam_damage_per_height * fall_dam_decrease_double_sided));
				}
				
				// Double-sided ground scales only the extra heights, by
				// fall_dam_decrease_double_sided.
				Damage(fall_damage, (byte)-127);
				// Damage already floors health at zero and sets the dead state, so this covers
				// only a negative value left over.
				if(health < 0){
					this.health = 0;
					this.state = 3;
					dead_timer = 0;
					this.fall_dam_last_y = -1; //* Force us off of known fall damage last event
				}
			} 
			
			// Cleared after every landing check, taken or not; the ground reset below then starts
			// the next fall from the current y.
			this.fall_dam_last_y = -1;		
		}
		
		//* Falling into a liquid resets the fall height
		if((in_water == true) || (in_lava == true)){
			// Entering water or lava restarts fall tracking at the current height, so the height
			// above the liquid is not counted.
			this.fall_dam_last_y = y;
		}
		
		// While standing or sliding on a wall the start height follows the player, so the fall
		// begins where the player leaves the ground.
		if((collision_B == true) || (wall_friction_active == true)){ //* On ground or sliding on a wall, reset the fall height
			fall_dam_last_y = y;			
		}
		
		//* Check for food activation
		//* you can eat it and you also have potions
		eaten_last_timer += deltaTime;
		// mine_hit is consumed only when a food or potion is held; one use eats one item.
		if((mine_hit == true) && (item_held != null) && (item_held.type == Items.FOOD || item_held.type == Items.POTION)){
			mine_hit = false;
			Boolean ate = false;
			// Any item with food_heals other than zero heals, capped at health_max, and refills
			// hunger completely; potions are matched by looking up each potion's name.
			if( (item_held.food_heals != 0)){
				health += item_held.food_heals;
				if(health > health_max) //* cap health gain to max health
					health = health_max;
				hunger = hunger_max;
				ate = true;
			} else if(item_held.id == this.eam.GetItemByName("fall_damage_potion").id){
				this.PotionActivateFallDamage(); //* turn potion flag on for fall damage
			} else if(item_held.id == this.eam.GetItemByName("potion_health_regen").id){
				this.PotionActivateHealthRegen();
			} else if(item_held.id == this.eam.GetItemByName("potion_damage_decrease_stone").id){
				this.PotionActivateDamDecrStone();
			} else if(item_held.id == this.eam.GetItemByName("potion_damage_decrease_brown").id){
				this.PotionActivateDamDecrMud();
			} else if(item_held.id == this.eam.GetItemByName("potion_instant_hit_stone").id){
				this.PotionActivateInstDigStone();
			} else if(item_held.id == this.eam.GetItemByName("potion_instant_hit_dirt").id){
				this.PotionActivateInstDigMud();
			} else if(item_held.id == this.eam.GetItemByName("potion_flying").id){
				this.PotionActivateFlying(client);
			}
			
			// Only eaten food, not potions, counts toward the hunger achievement.
			if(ate){
				ach_the_hunger++;
				
				if(ach_the_hunger == 20)
					Game.ainterface.UnlockAchive(8);
			}
			
			LOG.d("PlayerNew: ATE ITEM: " + item_held.name + ", food gives: " + item_held.food_gives);
			// food_gives returns a leftover item, and the eaten item is removed whatever kind it
			// was.
			if(item_held.food_gives != null)
				client.IN_InventoryAddItem(item_held.food_gives.id, (short)1);
			
			client.IN_InventoryRemoveItem(item_held.id, (short)1);
		}
		
		// Debug drain controlled by testing_damage.
		if(testing_damage){
			testing_damage_timer += deltaTime;
			if(testing_damage_timer > testing_damage_delay){
				health -= testing_damage_amount;
				testing_damage_timer = 0;
			}
		}
		
		// Runs every frame, but sends only when health, breath or hunger changed.
		SendOutStatChange();
		
		// y grows upward, so this unlock fires near the bottom of the world, below five chunk
		// heights.
		if(y < (Chunk.HEIGHT_PIX * 5))
			Game.ainterface.UnlockAchive(5);
		
	}

	public void SendOutStatChange()
	{
		// Relies on client and game_ui having been stored by UpdateOnClient.
		if(health_last_sent != health ||
				breath_last_sent != breath ||
				hunger_last_sent != hunger)
		{
			LOG.d("PLAYERNEW: sending out health update to server!!!!");
			client.OUT_PlayerStats(id_byte,health,breath,hunger);
			// Floating text shows the change: a gain from 40 to 45 shows "5" as healing, and a
			// loss from 45 to 30 shows "-15" as damage.
			if(health>health_last_sent)
			{
				//display health change
				game_ui.AddDamageText(x+width, y+height, ""+(health-health_last_sent), true);
			}
			else if(health<health_last_sent)
			{
				//display damage
				game_ui.AddDamageText(x+width, y+height, ""+(health-health_last_sent), false);
			}
			// Death is caught on the change from positive health to below 1, so it triggers once
			// per death.
			if(health<1 & health_last_sent>0)
			{
				//player just died
				state = 3;
				health = 0;
				dead_timer = 0f;
			}
			// Saved after sending so the next frame compares against what the server now holds.
			health_last_sent = health;
			breath_last_sent = breath;
			hunger_last_sent = hunger;
		}
	}

	public void SetDest(float x, float y,Boolean my_char)
	{
		this.dest_x = x;
		this.dest_y = y;
		dest_changed = true;
		dest_curr_step = 1f;
		this.my_char = my_char;
		// The player's own character is smoothed over 10 steps instead of the default 30.
		if(my_char)
		{
			dest_interpol_steps = 10f;
		}
	}

	/**
	 * Keeps the collect area at the same offset from the player.
	 */
	public void UpdateCollectableBox()
	{
		rect_collect_area.x = x+collect_x_off;
		rect_collect_area.y = y+collect_y_off;
	}

	/**
	 * Opens the crafting window with flags saying which stations are near, keeping the current
	 * category.
	 */
	public void CheckIfNearCraftingTable(CraftingWindow crafting_window, ArrayList<CraftTable> craft_tables,ArrayList<Furnace> furnaces,ArrayList<Anvil> anvils)
	{
		Boolean table_nearby = false;
		Boolean furnace_nearby = false;
		Boolean anvil_nearby = false;
		// The area is centred on (x, y), the player's corner rather than its centre.
		rect_crafting_area.x = x-rect_crafting_area.width*0.5f;
		rect_crafting_area.y = y-rect_crafting_area.height*0.5f;
		for(CraftTable table: craft_tables)
		{
			// A station counts when its centre lies inside the area; with 32-pixel tiles that is
			// within 144 pixels horizontally and 112 vertically of (x, y). Each loop stops at the
			// first match.
			if(rect_crafting_area.contains((float)(table.x+table.width*0.5f), (float)(table.y+table.height*0.5f)))
			{
				table_nearby = true;
				break;
			}
		}
		for(Furnace furnace: furnaces)
		{
			if(rect_crafting_area.contains((float)(furnace.x+furnace.width*0.5f), (float)(furnace.y+furnace.height*0.5f)))
			{
				furnace_nearby = true;
				break;
			}
		}
		for(Anvil anvil: anvils)
		{
			if(rect_crafting_area.contains((float)(anvil.x+anvil.width*0.5f), (float)(anvil.y+anvil.height*0.5f)))
			{
				anvil_nearby = true;
				break;
			}
		}
		crafting_window.Open(table_nearby, furnace_nearby, anvil_nearby,crafting_window.cat_sel);
	}

	@Override
	public String toString()
	{
		return "Player: "+name+", collectable_id: "+id_byte+" ["+x+", "+y+", "+width+", "+height+"]";
	}

	/**
	 * x_offset shifts the drawing, for example to draw across the world seam.
	 */
	public void Render(SpriteBatch batcher, TextureRegion tex,int x_offset)
	{
		batcher.draw(tex, (float)(this.x+x_offset), (float)this.y,this.width,this.height);
	}

	public void SetTimeStampCreation()
	{
		timestamp_secs = (float)Constants.GetSystemTimeSec();
		LOG.d("Player: Created player with unique timestamp: "+timestamp_secs);
	}

	/**
	 * Writes the player to "<foldername>/player<file_num>.plr", creating the folder first if
	 * needed.
	 */
	public void SaveToDisk(String foldername) {
		// An empty name is replaced with a fixed placeholder before writing.
		if(name.equals("")) { name="DOUCHE"; }
		int crash_location = 0;
		boolean folder_exists = false;

		try {
			FileHandle file_handle_folder = Constants.GetFileHandle(foldername);
			File file_folder = file_handle_folder.file();
			if (!file_folder.exists()) {
				file_folder.mkdirs();
			}
			folder_exists = file_folder.exists();
			crash_location = 1;

			// The bytes from GetOutputByteArray replace any earlier contents of the file.
			FileHandle file_temp = Constants.GetFileHandle(foldername+"/player" + file_num + ".plr");
			crash_location = 2;
			File file_temp_file = file_temp.file();
			crash_location = 3;
			file_temp_file.createNewFile();
			crash_location = 4;

			FileOutputStream output = new FileOutputStream(file_temp_file);
			crash_location = 5;

			byte output_buffer[] = GetOutputByteArray();
			output.write(output_buffer);
			output.close();
			crash_location = 6;
		} catch (IOException e) {
			String message = e.getMessage();
			// Errors whose message contains ENOSPC show a no-space alert with the free space; any
			// other IOException shows an alert, sends a crash report and is rethrown as a
			// RuntimeException.
			if(message == null || !message.contains("ENOSPC"))
			{
				e.printStackTrace();
				Game.ainterface.ShowAlert("Error Saving player: "+e.toString(),"ok");
				RuntimeException err = new RuntimeException("Error Saving player: , sd present?: "+Game.SD_PRESENT()+"folder: "+foldername+", exists:"+folder_exists+", and name: "+"/player" + file_num + ".plr"+", error: "+e.getClass().getName());
				Game.ainterface.SendCrashReport(err,"none");
				throw err;
			}
			else
			{
				//not enough space on disk...
				double memory_available = (double)Game.ainterface.GetAvailableSDSpace()/1048576.0;
				// Free space is turned from bytes to megabytes by dividing by 1048576.
				DecimalFormat formatter = new DecimalFormat("#,###");
				Game.ainterface.ShowAlert("Player: SaveToDisk: Error: No space left on device. Memory_available: "+formatter.format(memory_available)+"mb, but need at least 1mb available","Ok");
			}
		}
	}

	/**
	 * Must match exactly what GetOutputByteArray writes, because the output buffer is allocated at
	 * this size and the size is stored in the file.
	 */
	public int GetBytesSize() {
		int byte_buffer_size=0;

		byte_buffer_size+=4; //for version #
		byte_buffer_size+=4; //for size #
		byte_buffer_size+=1; //for name length
		// A name that converts to 3 bytes makes the header 4 + 4 + 1 + 3 = 12 bytes.
		byte_buffer_size += Constants.ConvertNameToByteArray(name).length;
		byte_buffer_size += 4; //for id_byte
		byte_buffer_size += 4; //hair_sel
		byte_buffer_size += 4; //chest_sel
		byte_buffer_size += 4; //colors_customization.length
		for(int i=0;i<colors_customization.length;i++) { byte_buffer_size+=4; } //colors_customization
		byte_buffer_size+=2; //items length
		byte_buffer_size+=1; //char type
		// Each inventory slot takes four bytes, an id and a count, so 80 slots take 320 bytes.
		for(int i=0;i<items.GetItemNums().length;i++) { byte_buffer_size+=2; byte_buffer_size+=2; } //item nums and counts
		byte_buffer_size+=4; //timestamp_secs

		// Two bytes for each saved equipped-slot id.
		byte_buffer_size+=2;byte_buffer_size+=2;byte_buffer_size+=2;byte_buffer_size+=2;byte_buffer_size+=2;byte_buffer_size+=2;byte_buffer_size+=2;byte_buffer_size+=2;
		byte_buffer_size+=2;byte_buffer_size+=2;byte_buffer_size+=2;byte_buffer_size+=2;byte_buffer_size+=2;byte_buffer_size+=2;
		byte_buffer_size+=2;byte_buffer_size+=2;byte_buffer_size+=2;byte_buffer_size+=2;byte_buffer_size+=2;

		//vanity outfit
		byte_buffer_size+=2;byte_buffer_size+=2;byte_buffer_size+=2;byte_buffer_size+=2;byte_buffer_size+=2;
		byte_buffer_size+=2;byte_buffer_size+=2;

		//ALL ITEMS DATABASE
		byte_buffer_size += 2; //# of items in db
		// The whole item database is saved so a later build can match ids by name; each entry
		// takes an id, a name length and the name bytes.
		for(int i=0;i<eam.items_array_list.size();i++) {
			byte_buffer_size += 2;
			byte_buffer_size += 2;
			byte_buffer_size += Constants.ConvertStringToByteArray(eam.items_array_list.get(i).name).length;
		}

		//MONEY
		byte_buffer_size+=4;
		// Money takes four bytes and the back slot two, the last fields in the file.
		byte_buffer_size+=2; //back equipped

		return byte_buffer_size;
	}

	/**
	 * Layout: version int, total size int, name length byte and name, id, hair, chest, colour
	 * count and colours, item count short, char type byte, slot id and count pairs, timestamp,
	 * equipped ids, vanity ids, item database, money, back slot.
	 */
	public byte[] GetOutputByteArray() {
		byte output_buffer[];
		int byte_buffer_size = GetBytesSize();
		output_buffer = new byte[byte_buffer_size];

		int position = 0;
		//INT: FILE VERSION
		position = Constants.AddIntToByteArray(output_buffer, position, 9);
		// The version written is 9, the same as FILE_VERSION_NEWEST.
		LOG.d("PLAYER: GetOutputByteArray: file version is: 9, but wrote out as: "+Constants.GetIntFromByteArray(output_buffer,0));

		//INT: BYTE_BUFFER_SIZE
		position = Constants.AddIntToByteArray(output_buffer, position, byte_buffer_size);

		//BYTE: name size
		//BYTE[]: name
		byte name_byte_arr[] = Constants.ConvertNameToByteArray(name);
		// The name length fits in a single byte.
		output_buffer[position++] = (byte)name_byte_arr.length;
		for(int i=0;i<name_byte_arr.length;i++) { output_buffer[position++] = name_byte_arr[i]; }

		position = Constants.AddIntToByteArray(output_buffer, position, id_byte);
		position = Constants.AddIntToByteArray(output_buffer, position, hair_sel);
		position = Constants.AddIntToByteArray(output_buffer, position, chest_sel);
		position = Constants.AddIntToByteArray(output_buffer, position, colors_customization.length);

		for(int i=0;i<colors_customization.length;i++) { position = Constants.AddIntToByteArray(output_buffer, position,SavedGameData.GetIntFromColor(colors_customization[i])); }
		// The inventory length is written so the loader can size the inventory before reading
		// slots.
		position = Constants.AddShortToByteArray(output_buffer, position,(short)items.GetItemNums().length);
		// char_type comes after the length and before the slots, where the loader expects it for
		// versions above 4.
		output_buffer[position++] = char_type;

		for(int i=0;i<items.GetItemNums().length;i++) { position = Constants.AddShortToByteArray(output_buffer, position,items.GetItemNums()[i]); position = Constants.AddShortToByteArray(output_buffer, position,items.GetItemCounts()[i]); }
		//timestamp_secs FLOAT: the timestamp the player was created at
		position = Constants.AddFloatToByteArray(output_buffer, position,timestamp_secs);

		// Run before writing ids so no slot is null when its id is read.
		MakeEquippedNonNull();

		position = Constants.AddShortToByteArray(output_buffer, position,head_equipped.id);
		position = Constants.AddShortToByteArray(output_buffer, position,neck_equipped.id);
		position = Constants.AddShortToByteArray(output_buffer, position,chest_equipped.id);
		position = Constants.AddShortToByteArray(output_buffer, position,shoulders_equipped.id);
		position = Constants.AddShortToByteArray(output_buffer, position,hands_equipped.id);
		position = Constants.AddShortToByteArray(output_buffer, position,waist_equipped.id);
		position = Constants.AddShortToByteArray(output_buffer, position,legs_equipped.id);
		position = Constants.AddShortToByteArray(output_buffer, position,feet_equipped.id);
		position = Constants.AddShortToByteArray(output_buffer, position,ring1_equipped.id);
		position = Constants.AddShortToByteArray(output_buffer, position,ring2_equipped.id);
		position = Constants.AddShortToByteArray(output_buffer, position,item_held.id);

		position = Constants.AddShortToByteArray(output_buffer, position,mainhand_equipped.id);
		position = Constants.AddShortToByteArray(output_buffer, position,offhand_equipped.id);
		position = Constants.AddShortToByteArray(output_buffer, position,ranged_equipped.id);
		position = Constants.AddShortToByteArray(output_buffer, position,pick_equipped.id);
		position = Constants.AddShortToByteArray(output_buffer, position,axe_equipped.id);
		position = Constants.AddShortToByteArray(output_buffer, position,hammer_equipped.id);
		position = Constants.AddShortToByteArray(output_buffer, position,ammo_equipped.id);

		//add vanity outfit
		position = Constants.AddShortToByteArray(output_buffer, position,head_vanity.id);
		position = Constants.AddShortToByteArray(output_buffer, position,chest_vanity.id);
		position = Constants.AddShortToByteArray(output_buffer, position,shoulders_vanity.id);
		position = Constants.AddShortToByteArray(output_buffer, position,hands_vanity.id);
		position = Constants.AddShortToByteArray(output_buffer, position,waist_vanity.id);
		position = Constants.AddShortToByteArray(output_buffer, position,legs_vanity.id);
		position = Constants.AddShortToByteArray(output_buffer, position,feet_vanity.id);

		//ALL ITEMS DATABASE
		position = Constants.AddShortToByteArray(output_buffer, position,(short)eam.items_array_list.size()); //# of items in db

		// Each entry is the item id, the name length as a short, then the name bytes.
		for(int i=0;i<eam.items_array_list.size();i++) {
			//SHORT: id of item
			//SHORT: size of item name
			//BYTE[]: item name

			position = Constants.AddShortToByteArray(output_buffer, position,eam.items_array_list.get(i).id);
			byte name_bytes[] = Constants.ConvertStringToByteArray(eam.items_array_list.get(i).name);
			position = Constants.AddShortToByteArray(output_buffer, position,(short)name_bytes.length);
			for(int q=0;q<name_bytes.length;q++) {
				output_buffer[position++] = name_bytes[q];
			}
		}

		//money - stored as an int
		position = Constants.AddIntToByteArray(output_buffer, position,money);
		// Back slot comes last; the loader reads it only for versions above 8.
		position = Constants.AddShortToByteArray(output_buffer, position,back_equipped.id); //back equipped

		LOG.d("PlayerNew: Saved player: "+name+", with money: "+money);

		return output_buffer;
	}

	/**
	 * Sets all the values of equipped to not-null items, so that building the output array to write out
	 * does not hit a null item.
	 */
	public void MakeEquippedNonNull() {

		// Replaces nulls in the player's own slots, so after a save empty slots hold the nothing
		// item instead of null.
		if(head_equipped==null) {head_equipped = eam.GetItemNothing();  }
		if(neck_equipped==null) {neck_equipped = eam.GetItemNothing();  }
		if(chest_equipped==null) {chest_equipped = eam.GetItemNothing();  }

		if(back_equipped==null) {back_equipped = eam.GetItemNothing();  }

		if(shoulders_equipped==null) {shoulders_equipped  = eam.GetItemNothing(); }
		if(hands_equipped==null) {hands_equipped  = eam.GetItemNothing(); }
		if(waist_equipped==null) {waist_equipped  = eam.GetItemNothing(); }
		if(legs_equipped==null) {legs_equipped  = eam.GetItemNothing(); }
		if(feet_equipped==null) { feet_equipped  = eam.GetItemNothing(); }
		if(ring1_equipped==null) { ring1_equipped  = eam.GetItemNothing(); }
		if(ring2_equipped==null) { ring2_equipped  = eam.GetItemNothing(); }


		if(item_held==null) { item_held = eam.GetItemNothing(); }

		if(mainhand_equipped==null) {mainhand_equipped = eam.GetItemNothing();   }
		if(offhand_equipped==null) { offhand_equipped = eam.GetItemNothing();   }
		if(ranged_equipped==null) { ranged_equipped = eam.GetItemNothing();   }
		if(pick_equipped==null) {pick_equipped = eam.GetItemNothing();}
		if(axe_equipped==null) { axe_equipped = eam.GetItemNothing();}
		if(hammer_equipped==null) { hammer_equipped = eam.GetItemNothing(); }
		if(ammo_equipped==null) { ammo_equipped = eam.GetItemNothing(); }


		//add vanity outfit
		if(head_vanity==null) { head_vanity = eam.GetItemNothing();  }
		if(chest_vanity==null) { chest_vanity = eam.GetItemNothing();  }
		if(shoulders_vanity==null) { shoulders_vanity = eam.GetItemNothing(); }
		if(hands_vanity==null) { hands_vanity = eam.GetItemNothing(); }
		if(waist_vanity==null) { waist_vanity = eam.GetItemNothing(); }
		if(legs_vanity==null) { legs_vanity = eam.GetItemNothing(); }
		if(feet_vanity==null) { feet_vanity = eam.GetItemNothing(); }

	}

	/**
	 * Logs every equipped and vanity slot, called after a load.
	 */
	public void DisplayEquipped() {
		LOG.d("PlayerNew DisplayEquipped: ");
		LOG.d("head_equipped: "+head_equipped);
		LOG.d("neck_equipped: "+neck_equipped);
		LOG.d("chest_equipped: "+chest_equipped);
		LOG.d("back_equipped: "+back_equipped);
		LOG.d("shoulders_equipped: "+shoulders_equipped);
		LOG.d("hands_equipped: "+hands_equipped);
		LOG.d("waist_equipped: "+waist_equipped);
		LOG.d("legs_equipped: "+legs_equipped);
		LOG.d("feet_equipped: "+feet_equipped);
		LOG.d("ring1_equipped: "+ring1_equipped);
		LOG.d("ring2_equipped: "+ring2_equipped);
		LOG.d("item_held: "+item_held);
		LOG.d("mainhand_equipped: "+mainhand_equipped);
		LOG.d("offhand_equipped: "+offhand_equipped);
		LOG.d("ranged_equipped: "+ranged_equipped);
		LOG.d("pick_equipped: "+pick_equipped);
		LOG.d("axe_equipped: "+axe_equipped);
		LOG.d("hammer_equipped: "+hammer_equipped);
		LOG.d("ammo_equipped: "+ammo_equipped);
		//add vanity outfit
		LOG.d("head_vanity: "+head_vanity);
		LOG.d("chest_vanity: "+chest_vanity);
		LOG.d("shoulders_vanity: "+shoulders_vanity);
		LOG.d("hands_vanity: "+hands_vanity);
		LOG.d("waist_vanity: "+waist_vanity);
		LOG.d("legs_vanity: "+legs_vanity);
		LOG.d("feet_vanity: "+feet_vanity);
	}

	public void ReadPlayerFromByteArray(byte[] input_buffer, int file_vers)
	{
		
		// Set when the inventory read runs past the buffer; later fields that follow the inventory
		// are then skipped or regenerated.
		Boolean crashed_reading_in = false;
		
		int position = 0;
		
		// Reading starts with the name-length byte at offset 0, so the buffer begins where the
		// writer's name field begins, after the version and size ints.
		file_version = file_vers;
		
		LOG.d("PLAYER: ReadPlayerFromByteArray: file version: " + file_version);

		//first read get the name of the character (needs a length delimiter so we know how long the name text is)
		byte name_length = input_buffer[position++];
		// The length byte is signed, so names are read correctly up to 127 bytes.
		byte[] name_bytes = new byte[name_length];
		for(int i=0; i<name_bytes.length; i++)
		{
			name_bytes[i] = input_buffer[position++];
		}
		name = Constants.ConvertByteArrayToString(name_bytes);
		LOG.d("PLAYER: ReadPlayerFromByteArray: char name: " + name);
		
		//second read, get the id
		id_byte = (byte) Constants.GetIntFromByteArray(input_buffer, position);
		// id_byte was written as an int and is narrowed back to a byte.
		position += 4;
		LOG.d("PLAYER: ReadPlayerFromByteArray: file id: " + id_byte);
		
		//third read, identify the customization choices
		hair_sel = Constants.GetIntFromByteArray(input_buffer, position);
		position += 4;
		LOG.d("PLAYER: ReadPlayerFromByteArray: file hair_sel: " + hair_sel);
		
		// SetChestSel also restores sex.
		SetChestSel( Constants.GetIntFromByteArray(input_buffer, position) );
		position += 4;
		LOG.d("PLAYER: ReadPlayerFromByteArray: file chest_sel: " + chest_sel);

		// Files above version 5 store their own colour count; older files hold five colours.
		if(file_version > 5)
		{
			int num_colors = Constants.GetIntFromByteArray(input_buffer, position);
			position += 4;
			
			// COLORS_TOTAL follows the file, so the colour array matches whatever count was saved.
			COLORS_TOTAL = num_colors;
			colors_customization = new Color[COLORS_TOTAL];
			for(int i=0; i<colors_customization.length; i++)
			{
				colors_customization[i] = SavedGameData.GetColorFromInt( Constants.GetIntFromByteArray(input_buffer, position) );
				position += 4;
			}
		}
		else
		{
			// Old files had five colours, so slots 5 and 6 take the first colour of the matching
			// palette.
			int num_colors_before = 5;
			
			colors_customization = new Color[COLORS_TOTAL];
			for(int i=0; i<colors_customization.length; i++)
			{
				if(i<num_colors_before)
				{
					colors_customization[i] = SavedGameData.GetColorFromInt( Constants.GetIntFromByteArray(input_buffer, position) );
					position += 4;
				}
				else
				{
					colors_customization[i] = colors_all[i][0];
				}
			}
		}
		
		// Stays 0 for files of version 4 or older, whose inventory keeps the size it already had.
		short item_nums_length = 0;//necessary for older file versions
		
		if(file_version > 4)
		{
			item_nums_length = Constants.GetShortFromByteArray(input_buffer, position);
			position += 2;
			
			LOG.d("PlayerNews items being setup: " + items);
			// The inventory is resized to the saved length before the slots are read.
			items.SetupSize(item_nums_length);
			
			// char_type exists only in files above version 4; older files leave it at its default.
			char_type = input_buffer[position++];
		}
		
		LOG.d("PlayerNew: item_nums: " + items.GetItemNums().length + "(" + item_nums_length + ")" + ", input_buffer.length: " + input_buffer.length + ", position: " + position + ", file_version: " + file_version);
		
		// Reads one id and one count per slot; a buffer cut short throws and falls back to default
		// gear.
		try {
			for(int i=0; i<items.GetItemNums().length; i++)
			{
				short item_num = Constants.GetShortFromByteArray(input_buffer, position);
				position += 2;
				
				short item_count = Constants.GetShortFromByteArray(input_buffer, position);
				position += 2;
				
				items.SetItem(i, item_num, item_count);
			}
		} catch (ArrayIndexOutOfBoundsException err) {
			//the inventory data is cut short, fall back to the default gear
			if(char_type != CHAR_TYPE_CREATIVE)
			{
				SetDefaultGear();
			}
			else
			{
				SetDefaultGearCreative();
			}
			
			// Later reads check this so they do not read past the end of a cut-short buffer.
			crashed_reading_in = true;
		}
		
		if(char_type != CHAR_TYPE_CREATIVE)
		{
			LOG.d("PlayerNew: ReadPlayerFromByteArray WARNING: making it so that the inventory will load unlimited number of items, instead of constraining it to a max, preset number");
			int real_inven_size = GetInventorySize();
			real_inven_size = items.GetItemNums().length;
			if(items.GetItemNums().length > real_inven_size)
			{
				short[] item_nums_tmp = new short[real_inven_size];
				short[] item_count_tmp = new short[real_inven_size];

				for(int i=0; i<item_nums_tmp.length; i++)
				{
					item_nums_tmp[i] = this.items.GetItemNums()[i];
					item_count_tmp[i] = this.items.GetItemCounts()[i];
				}
				items.SetItemNums(item_nums_tmp);
				items.SetItemCounts(item_count_tmp);
			}
			else if(items.GetItemNums().length < real_inven_size)
			{
				short[] item_nums_tmp = new short[real_inven_size];
				short[] item_count_tmp = new short[real_inven_size];

				for(int i=0; i<item_nums_tmp.length; i++)
				{
					if(i < this.items.GetItemNums().length)
					{
						item_nums_tmp[i] = this.items.GetItemNums()[i];
						item_count_tmp[i] = this.items.GetItemCounts()[i];
					}
					else
					{
						item_count_tmp[i] = 1;
						item_nums_tmp[i] = eam.GetItemNothing().id;
					}
				}
				items.SetItemNums(item_nums_tmp);
				items.SetItemCounts(item_count_tmp);
			}
		}
		
		
		if(file_version < 7)//old files used in-code item ids, map them to the current ones
		{
			// Files before version 7 used item ids that LegacyValues maps to the current ids.
			items.SetItemNums( LegacyValues.UpdateInventoryItems(items.GetItemNums(), eam, file_version) );
		}
		
		// Old files store the quick selection as a byte after the inventory; out-of-range values
		// become 0.
		if(file_version < 7)//old system
		{
			if(!crashed_reading_in)
			{
				quick_sel_active = input_buffer[position++];
			}
			if(quick_sel_active < 0)
			{
				quick_sel_active = 0;
			}
			else if(quick_sel_active > items.GetItemNums().length-1)
			{
				quick_sel_active = 0;
			}
			
			// Old files have no held item, so it comes from the selected slot.
			item_held = eam.GetItem(items.GetItemNums()[quick_sel_active]);
		}
		
		// Timestamps exist from version 4; older or cut-short files get a new one.
		if(file_version > 3)
		{
			if(!crashed_reading_in)
			{
				timestamp_secs = Constants.GetFloatFromByteArray(input_buffer, position);
				position += 4;
			}
			else
			{
				SetTimeStampCreation();
			}
		}
		else
		{
			SetTimeStampCreation();
		}
		
		// Version 7 and later store equipped and vanity ids, then the item database used to remap
		// inventory ids by name.
		if(file_version > 6)
		{
			//equipped items, then the saved names of the items so their ids can be remapped
			head_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			// Each id is resolved through eam.GetItem as saved; only the inventory is remapped by
			// name afterwards, not these slots.
			position += 2;
			neck_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			chest_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			shoulders_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			hands_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			waist_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			legs_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			feet_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			ring1_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			ring2_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			
			item_held = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			mainhand_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			offhand_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			ranged_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			pick_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			axe_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			hammer_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			ammo_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			
			head_vanity = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			chest_vanity = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			shoulders_vanity = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			hands_vanity = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			waist_vanity = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			legs_vanity = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			feet_vanity = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			
			// The saved database length can differ from the current item list; the log shows both.
			short num_items = Constants.GetShortFromByteArray(input_buffer, position);
			position += 2;
			// Each entry pairs a saved item name with its saved id.
			Items.ItemBasic[] items_old = new Items.ItemBasic[num_items];
			
			LOG.d("PlayerNEw: ReadPlayerFromByteArray: number of items old: " + num_items + ", number of items new: " + eam.items_array_list.size());
			
			for(int i=0; i<num_items; i++)
			{
				short item_id = Constants.GetShortFromByteArray(input_buffer, position);
				position += 2;
				
				short string_length = Constants.GetShortFromByteArray(input_buffer, position);
				position += 2;
				
				byte[] string_bytes = new byte[string_length];
				for(int j=0; j<string_bytes.length; j++)
				{
					string_bytes[j] = input_buffer[position++];
				}
				String item_name = Constants.ConvertByteArrayToString(string_bytes);
				
				items_old[i] = new Items.ItemBasic(item_name, item_id);
			}
			
			// Inventory ids are remapped by name before the equipped slots are logged.
			UpdateOldItemsByName(items_old);
			
			DisplayEquipped();
		}
		else//older files have no equipped items, give the default gear
		{
			// Files before version 7 had no equipped items, so the default clothes are added and
			// equipped.
			feet_equipped = eam.GetItemByName("dress_shoes");
			items.AddItem(feet_equipped.id, (short) 1);
			
			chest_equipped = (eam.GetItemByName("dress_shirt"));
			items.AddItem(chest_equipped.id, (short) 1);
			
			legs_equipped = (eam.GetItemByName("dress_pants"));
			items.AddItem(legs_equipped.id, (short) 1);
		}
		
		// Money exists from version 8 and the back slot from version 9.
		if(file_version > 7)
		{
			money = Constants.GetIntFromByteArray(input_buffer, position);
			position += 4;
			
			LOG.d("PlayerNew: Loaded player: " + name + ", with money: " + money);
		}
		
		if(file_version > 8)
		{
			back_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
		}
	}

	/**
	 * Matches saved item names to the current item list and rewrites inventory ids that changed: a
	 * saved ("torch", 12) with the torch now at id 15 turns every slot holding 12 into 15.
	 */
	public void UpdateOldItemsByName(Items.ItemBasic[] items_old) 
	{
		//compare the saved items to the current item list by name, and note their new ids
		short[] player_item_nums_old = items.GetItemNums();
		// Both arrays come from the same GetItemNums call pattern, and the result is stored back
		// with SetItemNums at the end.
		short[] player_item_nums_new = items.GetItemNums();
		
		// A name no longer in the item list maps to the nothing item's id.
		for(int i=0; i<items_old.length; i++)
		{
			Items.Item_2015_30_04 item_old = eam.GetItemByNameTESTING_ONLY(items_old[i].name);
			if(item_old == null)
			{
				item_old = eam.GetItemNothing();
				items_old[i].UpdateID( item_old.id );
				LOG.d("PLAYERNEW: UpdateOldItemsByName: PROBLEM: couldnt find an old item in the new items- must have got rid of item named: " + items_old[i].name);
			}
			// Only entries whose id actually differs get a new id, which marks them updated for
			// the second pass.
			if(item_old.id != items_old[i].id_old)
			{
				items_old[i].UpdateID( item_old.id );
			}
		}
		
		//go through the list and update the player's items based on the saved ItemBasic array list, comparing
		for(int i=0; i<items_old.length; i++)
		{
			// Each updated entry rewrites every slot that still holds its old id.
			if(items_old[i].updated)
			{
				for(int j=0; j<player_item_nums_old.length; j++)
				{
					if(player_item_nums_old[j] == items_old[i].id_old)
					{
						player_item_nums_new[j] = items_old[i].id_new;
					}
				}
			}
		}
		
		items.SetItemNums(player_item_nums_new);
	}

	@Override
	public PlayerNew Clone()
	{
		// Starts from the appearance constructor, which runs SetDefaults with the same asset
		// manager, then copies the state across.
		PlayerNew player = new PlayerNew(this.hair_sel, this.chest_sel, this.colors_customization, this.eam);
		
		player.id_byte = id_byte;
		// paid_version and money are copied here; SetClone copies neither.
		player.paid_version = paid_version;
		player.name = name;
		player.file_num = file_num;
		player.file_version = file_version;
		
		player.items.SetItemNums(items.GetItemNums());
		player.items.SetItemCounts(items.GetItemCounts());
		player.item_held = item_held;
		player.quick_sel_active = this.quick_sel_active;
		
		player.timestamp_secs = timestamp_secs;
		
		player.hair_sel = hair_sel;
		player.SetChestSel(GetChestSel());
		for(int i=0; i<this.colors_customization.length; i++)
		{
			player.colors_customization[i] = this.colors_customization[i].cpy();
		}
		
		// Equipped items are copied as references, so both players point at the same item objects.
		player.head_equipped = head_equipped;
		player.neck_equipped = neck_equipped;
		player.chest_equipped = chest_equipped;
		player.back_equipped = back_equipped;
		player.shoulders_equipped = shoulders_equipped;
		player.hands_equipped = hands_equipped;
		
		player.waist_equipped = waist_equipped;
		player.legs_equipped = legs_equipped ;
		player.feet_equipped = feet_equipped ;

		player.ring1_equipped = ring1_equipped ;
		player.ring2_equipped = ring2_equipped ;

		player.mainhand_equipped = mainhand_equipped ;
		player.offhand_equipped = offhand_equipped ;

		player.ranged_equipped = ranged_equipped ;
		player.ammo_equipped = ammo_equipped ;

		player.pick_equipped = pick_equipped ;
		player.axe_equipped = axe_equipped ;
		player.hammer_equipped = hammer_equipped ;


    		
		player.head_vanity = head_vanity ;
		player.chest_vanity = chest_vanity ;
		player.shoulders_vanity = shoulders_vanity ;
		player.hands_vanity = hands_vanity ;
		player.waist_vanity = waist_vanity ;
		player.legs_vanity = legs_vanity ;
		player.feet_vanity = feet_vanity ;

		LOG.d("PlayerNew: CLone: Cloning character from main menu, need to grab everything from them....");
		
		player.money = this.money;
		
		return player;
	}

	/**
	 * Copies the data of the given player into this one.
	 */
	public void SetClone(PlayerNew player)
	{
		// Copies identity, inventory, appearance and every equipment slot from the given player;
		// paid_version, position and money are not copied.
		this.id_byte = player.id_byte;
		this.name = player.name;
		this.file_num = player.file_num;
		this.file_version = player.file_version;
		
		this.items.SetItemNums(player.items.GetItemNums());
		this.items.SetItemCounts(player.items.GetItemCounts());
		this.item_held = player.item_held;
		this.quick_sel_active = player.quick_sel_active;
		
		this.timestamp_secs = player.timestamp_secs;
		
		this.hair_sel = player.hair_sel;
		this.SetChestSel(player.GetChestSel());
		// Colours are copied with cpy(), so the two players do not share colour objects; this
		// player's colour array must be at least as long.
		for(int i=0; i<player.colors_customization.length; i++)
		{
			this.colors_customization[i] = player.colors_customization[i].cpy();
		}
		
		this.head_equipped = player.head_equipped;
		this.neck_equipped = player.neck_equipped;
		this.chest_equipped = player.chest_equipped;
		this.back_equipped = player.back_equipped;
		this.shoulders_equipped = player.shoulders_equipped;
		this.hands_equipped = player.hands_equipped;
		
		this.waist_equipped = player.waist_equipped;
		this.legs_equipped = player.legs_equipped ;
		this.feet_equipped = player.feet_equipped ;

		this.ring1_equipped = player.ring1_equipped ;
		this.ring2_equipped = player.ring2_equipped ;

		this.mainhand_equipped = player.mainhand_equipped ;
		this.offhand_equipped = player.offhand_equipped ;

		this.ranged_equipped = player.ranged_equipped ;
		this.ammo_equipped = player.ammo_equipped ;

		this.pick_equipped = player.pick_equipped ;
		this.axe_equipped = player.axe_equipped ;
		this.hammer_equipped = player.hammer_equipped ;


    		
		this.head_vanity = player.head_vanity ;
		this.chest_vanity = player.chest_vanity ;
		this.shoulders_vanity = player.shoulders_vanity ;
		this.hands_vanity = player.hands_vanity ;
		this.waist_vanity = player.waist_vanity ;
		this.legs_vanity = player.legs_vanity ;
		this.feet_vanity = player.feet_vanity ;
	}

	public PlayerNew(PlayerNew player)
	{
		//needs to put in the current eam from the player
		SetDefaults(player.eam);
		// SetDefaults has already run with the other player's asset manager before anything is
		// copied.
		this.x = player.x;
		this.y = player.y;
		this.id_byte = player.id_byte;
		this.name = player.name;
		
		// Hair and chest reset here are overwritten by SetClone below.
		this.hair_sel = 0;
		SetChestSel(0);
		
		for(int i=0; i<player.colors_customization.length; i++)
		{
			this.colors_customization[i] = player.colors_customization[i].cpy();
		}
		this.item_held = player.item_held;
		this.quick_sel_active = player.quick_sel_active;
		
		this.timestamp_secs = player.timestamp_secs;
		
		// SetClone repeats the colour and held-item copies and adds the rest of the state.
		SetClone(player);
	}

	/**
	 * Sizes the attack box from the held item's range: width 40, range 20, facing left at x = 100
	 * gives a box from 80 to 140. With no held item the previous size and x stay.
	 */
	public Rectangle2 GetAttackArea() 
	{
		rect_attack_area.y = y;
		
		if(item_held != null)
		{
			// Height grows by three quarters of the range.
			rect_attack_area.width = width+item_held.range;
			rect_attack_area.height = height+item_held.range*0.75f;
			// Facing left moves the box back by the range so it covers the space in front of the
			// player.
			if(dir == -1)
			{
				rect_attack_area.x = x-item_held.range;
			}
			else
			{
				rect_attack_area.x = x;
			}
		}
		
		return rect_attack_area;
	}

	/**
	 * Spine event callback; the flag is used by the next UpdateOnClient.
	 */
	public void AnimationHitLight()
	{
		LOG.d("PlayerNew: A hit has happened from spine!!!!");
		
		animation_hit_light = true;
	}

	public void AnimationHitStrong()
	{
		LOG.d("PlayerNew: A strong hit has happened from spine!!!!");
		
		animation_hit_strong = true;
	}

	/**
	 * Spine event callback that arms the shot.
	 */
	public void AnimationShot()
	{
		LOG.d("PlayerNew: shot arrow happened from spine!!!!");
		
		animation_shot = true;
	}

	/**
	 * Spine event callback; the flag drives both the net catch and eating.
	 */
	public void AnimationMineHit()
	{
		LOG.d("PlayerNew: mine hit happened from spine!!!!");
		
		mine_hit = true;
	}

	/**
	 * Returns the flag and clears it in one call.
	 */
	public Boolean DeadSoundNeeded()
	{
		Boolean dead_sound_needed_new = dead_sound_needed;
		dead_sound_needed = false;
		return dead_sound_needed_new;
	}

	/**
	 * Each activation restarts the full duration even if the potion was already active.
	 */
	public void PotionActivateFallDamage()
	{
		potion_active_fall_damage = true;
		potion_timer_fall_damage = 0.0f;
	}

	public void PotionActivateHealthRegen()
	{
		potion_active_health_regen = true;
		potion_timer_health_regen = 0.0f;
	}

	public void PotionActivateDamDecrMud()
	{
		potion_active_mud_decr_dam = true;
		potion_timer_mud_decr_dam = 0.0f;
	}

	public void PotionActivateDamDecrStone()
	{
		potion_active_stone_decr_dam = true;
		potion_timer_stone_decr_dam = 0.0f;
	}

	public void PotionActivateInstDigStone()
	{
		potion_active_stone_inst_dig = true;
		potion_timer_stone_inst_dig = 0.0f;
	}

	public void PotionActivateInstDigMud()
	{
		potion_active_mud_inst_dig = true;
		potion_timer_mud_inst_dig = 0.0f;
	}

	public void PotionActivateFlying(ClientNetworkHelper client_helper){
		this.potion_active_flying =true;
		this.potion_timer_flying =0;
		// Also announces the buff over the network; UpdateTimers sends a different code when it
		// ends.
		client_helper.OUT_PlayerBuff((byte) -122, this.id_byte);
	}

	/**
	 * Each direction maps to a start or stop call; the action argument is not used.
	 */
	public void SetKeysStates(Boolean left, Boolean right, Boolean up, Boolean down, Boolean action){
		
		if(left){
			LeftStart();
		}else{
			LeftStop();
		}
		
		if(right){
			RightStart();
		}else{
			RightStop();
		}
		
		if(up){
			UpStart();
		}else{
			UpStop();
		}
		
		if(down){
			DownStart();
		}else{
			DownStop();
		}
	}

	/**
	 * Figure out whether to run, jump, fall or idle.
	 */
	@Override
	public void FigureOutState(){
		
		// Climbing over an edge sets state 6 directly without SetState.
		if(climbing_over_edge){
			state =6;
		}
		else if(vel.x 	==0
			 && vel.y 	==0
			 && state	<9){
			// A stationary player goes idle only if state is below 9; states from 9 up are kept
			// while still.
			SetState((byte) 0);
		}
		else if(vel.y <0 ){
			// Vertical velocity wins over horizontal: falling gives 5, rising gives 2, and only
			// level horizontal movement gives 1.
			SetState((byte) 5);
		}
		else if(vel.y >0 ){
			SetState((byte) 2);
		}
		else if(vel.x !=0 ){
			SetState((byte) 1);
		}
		
	}

	/**
	 * A light attack is queued only when no heavy attack is running (attacking_heavy is -1) and
	 * none is already queued or playing.
	 */
	public void AttackLight(){
		if(this.attacking_heavy==-1 && !this.attack_light_queued && !this.attack_light_anim_playing){
			LOG.d("PlayerNew: Light Attack hit!!!attack_light_queued: " + this.attack_light_queued + ", attack_light_anim_playing: " + this.attack_light_anim_playing);
			this.attack_light_queued =true;
			needs_server_update =true;
		}
	}

	/**
	 * Setting attacking_heavy to 0 starts the heavy attack; it is refused during a light attack or
	 * another heavy attack.
	 */
	public void AttackHeavy(){
		if(!this.attack_light_anim_playing && this.attacking_heavy==-1){
			LOG.d("PlayerNew: Heavy Attack hit!!!");
			this.attacking_heavy =0;
			needs_server_update =true;
		}
	}

	public void Block(ButtonNew btn_block, Color btn_block_enabled, Color btn_block_disabled, float deltaTime, int finger_num, int shield_source_type){
		// Blocking is refused during any attack.
		if(!this.attack_light_anim_playing && this.attacking_heavy==-1){
			// A shield with capacity raises; the finger and source type are stored so only the
			// same touch can lower it.
			if(this.shield_blocking_size >0){
				this.shield_active_finger_num =finger_num;
				btn_block.color =btn_block_enabled;
				btn_block.enabled =true;
				
				if(this.shield_blocking_size <0){
					this.shield_blocking_size =0;
				}
				// shield_changed is set only on the change from lowered to raised, so a held
				// button does not keep requesting updates.
				if(this.shield_active ==false){
					this.shield_changed =true;/*flag it actually changed state.*/
					this.shield_source_type =shield_source_type;
				}
				this.shield_active =true;
				this.shield_recharge_timer =0;
				if(this.shield_changed){
					needs_server_update =true;
				}
			}else{
				// An empty shield disables the button and runs the recharge timer while the block
				// is held.
				btn_block.color =btn_block_disabled;
				btn_block.enabled =false;
				if(this.shield_active){
					this.shield_changed =true;/*flag it actually changed state.*/
				}
				this.shield_active =false;
				this.shield_recharge_timer +=deltaTime;
				if(this.shield_recharge_timer >this.shield_recharge_delay){
					this.shield_recharge_timer =0;
					this.shield_blocking_size =1;
					this.shield_health =this.shield_health_total;
				}
			}
		}
	}

	public void UnBlock(ButtonNew btn_block, Color btn_block_enabled, Color btn_block_disabled, float deltaTime, int finger_num, int shield_source_type){
		// Only the finger and source that raised the shield can lower it, so lifting a different
		// finger leaves it up.
		if(finger_num ==this.shield_active_finger_num && this.shield_source_type ==shield_source_type){
			this.shield_active_finger_num =-1;
			
			if(this.shield_changed){
				needs_server_update =true;
				this.shield_changed =false;
			}
			
			this.shield_active =false;
			if(this.shield_blocking_size >0){
				btn_block.color =btn_block_enabled;
				btn_block.enabled =true;
			}
		}
	}

	/**
	 * With the shield raised, the first other player that is alive, not blocked and overlapping is
	 * returned as a collision and may be pushed.
	 */
	@Override
	public RectangleMaterial CheckCustomCollision(){
		RectangleMaterial rect_intersect =null;
		if(this.game_instance ==null){
			return null;
		}
		// Push distance is 6 pixels, made negative when the other player is to the left.
		float push_amount =6f;
		
		for(int i =0; i<game_instance.players.size();i++){
			if(game_instance.players.get(i).id_byte ==this.id_byte){
				continue;
			}
			
			if(game_instance.players.get(i).state !=3
			&& !game_instance.players.get(i).blocked
			&& this.shield_active
			&& this.OverlapsEither(game_instance.players.get(i))){
				
				rect_intersect =new RectangleMaterial(game_instance.players.get(i), (byte) -122);
				
				// Pushing happens only while moving horizontally with the bottom below the other
				// player's middle.
				if(this.vel.x !=0 && this.y < game_instance.players.get(i).y +(game_instance.players.get(i).height *0.5f)){
				
					if(this.x < game_instance.players.get(i).x){
						game_instance.players.get(i).pushed_x =push_amount;
					}else{
						push_amount =-push_amount;
						
						game_instance.players.get(i).pushed_x =push_amount;
					}
					
					if(this.client !=null){
						this.client.OUT_PlayerPushed(game_instance.players.get(i).id_byte, (byte)push_amount);
					}
					
				}
				
				// Only the first overlapping player is handled each call.
				break;
			}
			
		}
		return rect_intersect;
	}

	/**
	 * Equips the item into the slot given by armor_pos or by the item's type/hand.
	 * @return the ARMOR_ slot that changed, or ARMOR_NONE if nothing changed.
	 */
	public Byte ArmorEquipByPlayerPosID(Items.Item_2015_30_04 item_selected, byte armor_pos){
		// Picks a slot from armor_pos for armour and vanity, and from the item's type and hands
		// otherwise; ARMOR_NONE is returned when the slot already held the same item id.
		PlayerNew my_char =this;
		Byte armor_spot_changed =ARMOR_NONE;
		LOG.d("PlayerNew: ArmorEquip: looking at item: " + item_selected.name + ", in pos: " + armor_pos + ", armor changed thus far: " + armor_spot_changed);
		
		// The nothing item is only made the held item; no slot changes.
		if(item_selected.id ==this.eam.GetItemNothing().id){
			SetItemHeld(item_selected);
		}
		
		else if(armor_pos ==PlayerNew.ARMOR_HEAD){
			// Armour and vanity branches assign only when the id differs; some later branches
			// assign every time, with the same end result.
			if(my_char.head_equipped ==null
			|| my_char.head_equipped.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_HEAD;
				my_char.head_equipped =item_selected;
			}
		}else if(armor_pos ==PlayerNew.ARMOR_HEAD_VAN){
			LOG.d("PlayerNew: ArmorEquip: armor pos == ARMOR_HEAD_VAN");
			if(my_char.head_vanity ==null
			|| my_char.head_vanity.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_HEAD_VAN;
				my_char.head_vanity =item_selected;
				LOG.d("PlayerNew: ArmorEquip: armor head vanity changed, now: " + my_char.head_vanity);
			}
		}else if(armor_pos ==PlayerNew.ARMOR_CHEST){
			if(my_char.chest_equipped ==null
			|| my_char.chest_equipped.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_CHEST;
				my_char.chest_equipped =item_selected;
			}
		}else if(armor_pos ==PlayerNew.ARMOR_CHEST_VAN){
			if(my_char.chest_vanity ==null
			|| my_char.chest_vanity.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_CHEST_VAN;
				my_char.chest_vanity =item_selected;
			}
		}else if(armor_pos ==PlayerNew.ARMOR_BACK){
			if(my_char.back_equipped ==null
			|| my_char.back_equipped.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_BACK;
				my_char.back_equipped =item_selected;
			}
		}else if(armor_pos ==PlayerNew.ARMOR_LEGS){
			if(my_char.legs_equipped ==null
			|| my_char.legs_equipped.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_LEGS;
				my_char.legs_equipped =item_selected;
			}
		}else if(armor_pos ==PlayerNew.ARMOR_LEGS_VAN){
			if(my_char.legs_vanity ==null
			|| my_char.legs_vanity.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_LEGS_VAN;
				my_char.legs_vanity =item_selected;
			}
		}else if(armor_pos ==PlayerNew.ARMOR_FEET){
			if(my_char.feet_equipped ==null
			|| my_char.feet_equipped.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_FEET;
				my_char.feet_equipped =item_selected;
			}
		}else if(armor_pos ==PlayerNew.ARMOR_FEET_VAN){
			if(my_char.feet_vanity ==null
			|| my_char.feet_vanity.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_FEET_VAN;
				my_char.feet_vanity =item_selected;
			}
		}else if(armor_pos ==PlayerNew.ARMOR_HANDS){
			if(my_char.hands_equipped ==null
			|| my_char.hands_equipped.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_HANDS;
				my_char.hands_equipped =item_selected;
			}
		}else if(armor_pos ==PlayerNew.ARMOR_HANDS_VAN){
			if(my_char.hands_vanity ==null
			|| my_char.hands_vanity.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_HANDS_VAN;
				my_char.hands_vanity =item_selected;
			}
		}else if(armor_pos ==PlayerNew.ARMOR_NECK){
			if(my_char.neck_equipped ==null
			|| my_char.neck_equipped.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_NECK;
				my_char.neck_equipped =item_selected;
			}
			
		}else if(armor_pos ==PlayerNew.ARMOR_RING1){
			if(my_char.ring1_equipped ==null
			|| my_char.ring1_equipped.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_RING1;
			}
			my_char.ring1_equipped =item_selected;
		}else if(armor_pos ==PlayerNew.ARMOR_RING2){
			if(my_char.ring2_equipped ==null
			|| my_char.ring2_equipped.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_RING2;
			}
			my_char.ring2_equipped =item_selected;
		}else if(armor_pos ==PlayerNew.ARMOR_SHOULDERS){
			if(my_char.shoulders_equipped ==null
			|| my_char.shoulders_equipped.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_SHOULDERS;
			}
			my_char.shoulders_equipped =item_selected;
		}else if(armor_pos ==PlayerNew.ARMOR_SHOULDERS_VAN){
			if(my_char.shoulders_vanity ==null
			|| my_char.shoulders_vanity.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_SHOULDERS_VAN;
			}
			my_char.shoulders_vanity =item_selected;
		}else if(armor_pos ==PlayerNew.ARMOR_WAIST){
			if(my_char.waist_equipped ==null
			|| my_char.waist_equipped.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_WAIST;
			}
			my_char.waist_equipped =item_selected;
		}
		
		else if(armor_pos ==PlayerNew.ARMOR_MAIN_HAND &&
				item_selected.hand_equipped ==Items.HANDS_NONE){
			// Plain main- or off-hand positions apply only to items with HANDS_NONE; other hand
			// types go through the branches below.
			if(my_char.mainhand_equipped ==null
			|| my_char.mainhand_equipped.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_MAIN_HAND;
			}
			my_char.mainhand_equipped =item_selected;
			item_held =item_selected;
		}else if(armor_pos ==PlayerNew.ARMOR_OFF_HAND &
				item_selected.hand_equipped ==Items.HANDS_NONE){
			if(my_char.offhand_equipped ==null
			|| my_char.offhand_equipped.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_OFF_HAND;
			}
			my_char.offhand_equipped =item_selected;
			item_held =item_selected;
		}else if(item_selected.type ==Items.PICK){
			// Tools, ranged weapons and ammo are chosen by type whatever position was given; all
			// but ammo also become the held item.
			LOG.d("playernew: looking at item type pick: my_char.pick_equipped: " + my_char.pick_equipped);
			if(my_char.pick_equipped ==null
			|| my_char.pick_equipped.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_PICK;
			}
			my_char.pick_equipped =item_selected;
			item_held =item_selected;
			
		}else if(item_selected.type ==Items.AXE){
			if(my_char.axe_equipped ==null
			|| my_char.axe_equipped.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_AXE;
			}
			my_char.axe_equipped =item_selected;
			item_held =item_selected;
			
		}else if(item_selected.type ==Items.HAMMER){
			if(my_char.hammer_equipped ==null
			|| my_char.hammer_equipped.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_HAMMER;
			}
			my_char.hammer_equipped =item_selected;
			item_held =item_selected;
			
		}
		/*ranged and ammo*/
		else if(item_selected.type ==Items.RANGED){
			if(my_char.ranged_equipped ==null
			|| my_char.ranged_equipped.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_RANGED;
			}
			my_char.ranged_equipped =item_selected;
			item_held =item_selected;
			
		}else if(item_selected.type ==Items.AMMO){
			if(my_char.ammo_equipped ==null
			|| my_char.ammo_equipped.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_AMMO;
			}
			my_char.ammo_equipped =item_selected;
		}
		
		/*Equip into main hand, clearing a two-handed offhand item.*/
		else if(item_selected.hand_equipped ==Items.HANDS_MAIN){
			LOG.d("PlayerNew: ArmorEquipByPlayerPosID: Changing out hands main!!! offhand: " + my_char.offhand_equipped);
			if(my_char.mainhand_equipped ==null
			|| my_char.mainhand_equipped.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_MAIN_HAND;
			}
			
			// A two-handed offhand item is cleared when a main-hand item goes in: BOTH_HANDS if
			// the main hand also changed, otherwise OFF_HAND.
			if(my_char.offhand_equipped !=null
			&& my_char.offhand_equipped.hand_equipped ==Items.HANDS_BOTH){
				my_char.offhand_equipped =this.eam.GetItemNothing();
				if(armor_spot_changed ==PlayerNew.ARMOR_MAIN_HAND){
					armor_spot_changed =PlayerNew.ARMOR_BOTH_HANDS;
				}else{
					armor_spot_changed =PlayerNew.ARMOR_OFF_HAND;
				}
			}
			
			my_char.mainhand_equipped =item_selected;
			item_held =item_selected;
		}
		
		/*equip into offhand, clearing a two-handed mainhand item, change item_held*/
		else if(item_selected.hand_equipped ==Items.HANDS_OFFHAND){
			if(my_char.offhand_equipped ==null
			|| my_char.offhand_equipped.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_OFF_HAND;
			}
			
			// Same rule mirrored for the offhand.
			if(my_char.mainhand_equipped !=null
			&& my_char.mainhand_equipped.hand_equipped ==Items.HANDS_BOTH){
				my_char.mainhand_equipped =this.eam.GetItemNothing();
				if(armor_spot_changed ==PlayerNew.ARMOR_OFF_HAND){
					armor_spot_changed =PlayerNew.ARMOR_BOTH_HANDS;
				}else{
					armor_spot_changed =PlayerNew.ARMOR_MAIN_HAND;
				}
			}
			
			my_char.offhand_equipped =item_selected;
			item_held =item_selected;
		}
		
		/*equip into either hand - by default, equip into mainhand, remove offhand only if both. */
		else if(item_selected.hand_equipped ==Items.HANDS_EITHER){
			// Either-hand items go to the requested hand, with ARMOR_EITHER_HANDS meaning the main
			// hand; a two-handed item in the other hand is cleared.
			LOG.d("PlayerNew: ArmorEquipByPlayerPosID: Trying to equip into hands either!!! armor_pos: " + armor_pos);
			if(armor_pos ==PlayerNew.ARMOR_MAIN_HAND){
				if(my_char.mainhand_equipped ==null
				|| my_char.mainhand_equipped.id !=item_selected.id){
					armor_spot_changed =PlayerNew.ARMOR_MAIN_HAND;
					my_char.mainhand_equipped =item_selected;
				}
				
				if(my_char.offhand_equipped !=null
				&& my_char.offhand_equipped.hand_equipped ==Items.HANDS_BOTH){
					my_char.offhand_equipped =this.eam.GetItemNothing();
					armor_spot_changed =PlayerNew.ARMOR_BOTH_HANDS;
				}
				
			}else if(armor_pos ==PlayerNew.ARMOR_OFF_HAND){
				if(my_char.offhand_equipped ==null
				|| my_char.offhand_equipped.id !=item_selected.id){
					armor_spot_changed =PlayerNew.ARMOR_OFF_HAND;
					my_char.offhand_equipped =item_selected;
				}
				
				if(my_char.mainhand_equipped !=null
				&& my_char.mainhand_equipped.hand_equipped ==Items.HANDS_BOTH){
					my_char.mainhand_equipped =this.eam.GetItemNothing();
					armor_spot_changed =PlayerNew.ARMOR_BOTH_HANDS;
				}
				
			}else if(armor_pos ==PlayerNew.ARMOR_EITHER_HANDS){
				if(my_char.mainhand_equipped ==null
				|| my_char.mainhand_equipped.id !=item_selected.id){
					armor_spot_changed =PlayerNew.ARMOR_MAIN_HAND;
					my_char.mainhand_equipped =item_selected;					
				}
				
				if(my_char.offhand_equipped !=null
				&& my_char.offhand_equipped.hand_equipped ==Items.HANDS_BOTH){
					my_char.offhand_equipped =this.eam.GetItemNothing();
						armor_spot_changed =PlayerNew.ARMOR_BOTH_HANDS;
				}
			}
			
			// Either-hand items become the held item whichever hand they went to.
			item_held =item_selected;
		}
		
		/*equip into both hands*/
		else if(item_selected.hand_equipped ==Items.HANDS_BOTH){
			// Two-handed items fill both slots; the change is judged from the offhand slot.
			LOG.d("PlayerNew: Equipping thing on both hands!!!!");
			if(my_char.offhand_equipped ==null
			|| my_char.offhand_equipped.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_BOTH_HANDS;
			}
			
			my_char.offhand_equipped =item_selected;
			my_char.mainhand_equipped =item_selected;
			item_held =item_selected;
		}

		// UpdateLight reads item_held.id when a light exists, so item_held must not be null at
		// this point.
		this.UpdateLight();

		LOG.d("PlayerNew: ArmorEquip: done looking at item: " + item_selected.name + ", in pos: " + armor_pos + ", armor changed thus far: " + armor_spot_changed);
		return armor_spot_changed;
	}

	/**
	 * How many items you have.
	 * Count up all items with the same item_id; if count >Items.MAX_STACK,
	 * then return Items.MAX_STACK.
	 */
	public int GetTotalNumberOfItem(int item_num){
		// Adds counts across all slots with the id and stops once the sum passes Items.MAX_STACK:
		// stacks of 60 and 50 with a cap of 99 return 99.
		int num =0;
		for(int i =0; i<this.items.GetItemNums().length;i++){
			if(this.items.GetItemNums()[i] ==item_num){
				num +=items.GetItemCounts()[i];
				if(num >Items.MAX_STACK){
					num =Items.MAX_STACK;
					break;
				}
			}
		}
		return num;
	}

	/*Shifts an item's x by one world width when the item and the player sit on opposite edges of the wrapping world.*/
	public float GetXWrapAroundItem(float x_item){
		// Near the world seam, an item and the player on opposite edges are brought to the same
		// side: with the item at 10 and the player within one chunk of the right edge, the item is
		// treated as WIDTH_PX + 10.
		float x_item_corrected =x_item;
		
		if(x_item_corrected <Chunk.WIDTH_PIX){		
			if(this.x >WorldNew.WIDTH_PX -Chunk.WIDTH_PIX){
				x_item_corrected +=WorldNew.WIDTH_PX;
			}
					
		}else if(x_item_corrected >WorldNew.WIDTH_PX -Chunk.WIDTH_PIX){
			// Mirror case: an item near the right edge and a player near the left edge moves the
			// item back by one world width.
			if(this.x <Chunk.WIDTH_PIX){
				x_item_corrected -=WorldNew.WIDTH_PX;
			}
		}
		return x_item_corrected;
	}

	/**
	 * Clears the matching slot to null when the given item is what it holds, and returns the slot
	 * cleared or ARMOR_NONE.
	 */
	public Byte ArmorOoItemAlreadyEquippedSoRemove(Items.Item_2015_30_04 item_selected, int num_left_in_inventory){
		PlayerNew my_char = this;
		
		Byte spot_removed=ARMOR_NONE;
		
		LOG.d("PlayerNew: ArmorOoItemAlreadyEquippedSoRemove: item: "+item_selected.name+", type: "+item_selected.type);
		//double check and remove based off what is equipped
		if(item_selected.armor_equip_spot == Items.ARMOR_HEAD){
			if(my_char.head_equipped!=null && my_char.head_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_HEAD;my_char.head_equipped=null;}
		
		}else if(item_selected.armor_equip_spot == Items.ARMOR_CHEST){
			if(my_char.chest_equipped!=null && my_char.chest_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_CHEST;my_char.chest_equipped=null;}
		
		}else if(item_selected.armor_equip_spot == Items.ARMOR_BACK){
			if(my_char.back_equipped!=null && my_char.back_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_BACK;my_char.back_equipped=null;}
			
			
		}else if(item_selected.armor_equip_spot == Items.ARMOR_LEGS){
			if(my_char.legs_equipped!=null && my_char.legs_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_LEGS;my_char.legs_equipped=null;}
		
		}else if(item_selected.armor_equip_spot == Items.ARMOR_FEET){
			if(my_char.feet_equipped!=null && my_char.feet_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_FEET;my_char.feet_equipped=null;}
		
		}else if(item_selected.armor_equip_spot == Items.ARMOR_HANDS ){
			if(my_char.hands_equipped!=null && my_char.hands_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_HANDS;my_char.hands_equipped=null;}
		
		}else if(item_selected.armor_equip_spot == Items.ARMOR_NECK){
			if(my_char.neck_equipped!=null && my_char.neck_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_NECK;my_char.neck_equipped=null;}
			
		}else if(item_selected.armor_equip_spot == Items.ARMOR_RING){
			// Ring 1 is checked before ring 2, so only one ring slot is cleared per call.
			if(my_char.ring1_equipped!=null && my_char.ring1_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_RING1;my_char.ring1_equipped=null;}
			else if(my_char.ring2_equipped!=null && my_char.ring2_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_RING2;my_char.ring2_equipped=null;}

		}else if(item_selected.armor_equip_spot == Items.ARMOR_SHOULDERS){
			if(my_char.shoulders_equipped!=null && my_char.shoulders_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_SHOULDERS;my_char.shoulders_equipped=null;}
		
		}else if(item_selected.armor_equip_spot == Items.ARMOR_WAIST){
			if(my_char.waist_equipped!=null && my_char.waist_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_WAIST;my_char.waist_equipped=null;}
		
			
		}else if(item_selected.hand_equipped == Items.HANDS_MAIN){
			
			if(my_char.mainhand_equipped!=null && my_char.mainhand_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_MAIN_HAND;my_char.mainhand_equipped=null;}
		
		}else if(item_selected.hand_equipped == Items.HANDS_OFFHAND){
	
			if(my_char.offhand_equipped!=null && my_char.offhand_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_OFF_HAND;my_char.offhand_equipped=null;}
		
		}else if(item_selected.hand_equipped == Items.HANDS_EITHER){
			// none left: unequip from both hands; one left: unequip from only one hand
			if(num_left_in_inventory==0){
				// For either-hand items, with none left in the inventory both hands are cleared
				// (returning OFF_HAND if both matched); with one left only one hand is cleared,
				// main hand first; with more left nothing changes.
				if(my_char.mainhand_equipped!=null && my_char.mainhand_equipped.id == item_selected.id)
				{spot_removed = PlayerNew.ARMOR_MAIN_HAND;my_char.mainhand_equipped=null;}
				if(my_char.offhand_equipped!=null && my_char.offhand_equipped.id == item_selected.id)
				{spot_removed = PlayerNew.ARMOR_OFF_HAND;my_char.offhand_equipped=null;}
			}else if (num_left_in_inventory==1){
				if(my_char.mainhand_equipped!=null && my_char.mainhand_equipped.id == item_selected.id)
				{spot_removed = PlayerNew.ARMOR_MAIN_HAND;my_char.mainhand_equipped=null;}
				else
				if(my_char.offhand_equipped!=null && my_char.offhand_equipped.id == item_selected.id)
				{spot_removed = PlayerNew.ARMOR_OFF_HAND;my_char.offhand_equipped=null;}
			}
		}else if(item_selected.hand_equipped == Items.HANDS_BOTH){
			
			// Two-handed items are cleared from both slots; the last slot cleared is returned.
			if(my_char.mainhand_equipped!=null && my_char.mainhand_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_MAIN_HAND;my_char.mainhand_equipped=null;}
			if(my_char.offhand_equipped!=null && my_char.offhand_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_OFF_HAND;my_char.offhand_equipped=null;} 
		
		}else if(item_selected.type == Items.AMMO){
			if(my_char.ammo_equipped!=null && my_char.ammo_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_AMMO;my_char.ammo_equipped=null;}
			
		}
		// Refreshes the light after removal.
		UpdateLight();
		
		return spot_removed;
	}

	public Boolean ArmorOrItemIsEquipped(Items.Item_2015_30_04 item_selected){
		PlayerNew my_char = this;
		
		// Uses the same dispatch as the remove method but changes nothing; tools are checked here
		// before hand types.
		Byte spot_removed=PlayerNew.ARMOR_NONE;
		LOG.d("PLayerNew: ArmorOrItemIsEquipped: item_selected: "+item_selected.name+"("+item_selected.id+")");
		Boolean testing = true;
		if(item_selected.armor_equip_spot == Items.ARMOR_HEAD){
			if(testing)LOG.d("PLayerNew: ArmorOrItemIsEquipped: head");
			if(my_char.head_equipped!=null && my_char.head_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_HEAD;}
		
		}else if(item_selected.armor_equip_spot == Items.ARMOR_CHEST){
			if(testing)LOG.d("PLayerNew: ArmorOrItemIsEquipped: chest");
			if(my_char.chest_equipped!=null && my_char.chest_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_CHEST;}
		
		}else if(item_selected.armor_equip_spot == Items.ARMOR_BACK){
			if(testing)LOG.d("PLayerNew: ArmorOrItemIsEquipped: back");
			if(my_char.back_equipped!=null && my_char.back_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_BACK;}
			
			
		}else if(item_selected.armor_equip_spot == Items.ARMOR_LEGS){
			if(testing)LOG.d("PLayerNew: ArmorOrItemIsEquipped: legs");
			if(my_char.legs_equipped!=null && my_char.legs_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_LEGS;}
		
		}else if(item_selected.armor_equip_spot == Items.ARMOR_FEET){
			if(testing)LOG.d("PLayerNew: ArmorOrItemIsEquipped: feet");
			if(my_char.feet_equipped!=null && my_char.feet_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_FEET;}
		
		}else if(item_selected.armor_equip_spot == Items.ARMOR_HANDS ){
			if(my_char.hands_equipped!=null && my_char.hands_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_HANDS;}
		
		}else if(item_selected.armor_equip_spot == Items.ARMOR_NECK){
			if(my_char.neck_equipped!=null && my_char.neck_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_NECK;}
			
		}else if(item_selected.armor_equip_spot == Items.ARMOR_RING){
			if(my_char.ring1_equipped!=null && my_char.ring1_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_RING1;}
			else if(my_char.ring2_equipped!=null && my_char.ring2_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_RING2;}

		}else if(item_selected.armor_equip_spot == Items.ARMOR_SHOULDERS){
			if(my_char.shoulders_equipped!=null && my_char.shoulders_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_SHOULDERS;}
		
		}else if(item_selected.armor_equip_spot == Items.ARMOR_WAIST){
			if(my_char.waist_equipped!=null && my_char.waist_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_WAIST;}
		
		}else if(item_selected.type == Items.PICK){
			LOG.d("PlayerNew: ArmorOrItemIsEquipped: looking at pick, seeing if it is already equipped: "+item_selected.name+
					", my_char.pick_equipped: "+my_char.pick_equipped);
			if(my_char.pick_equipped!=null && my_char.pick_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_PICK;}
			
		}else if(item_selected.type == Items.AXE){
			if(my_char.axe_equipped!=null && my_char.axe_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_AXE;}
			
		}else if(item_selected.type == Items.HAMMER){
			if(my_char.hammer_equipped!=null && my_char.hammer_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_HAMMER;}
			
		}else if(item_selected.type == Items.RANGED){
			if(my_char.ranged_equipped!=null && my_char.ranged_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_RANGED;}
			
		}else if(item_selected.type == Items.AMMO){
			if(my_char.ammo_equipped!=null && my_char.ammo_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_AMMO;}
			
		}else if(item_selected.hand_equipped == Items.HANDS_MAIN){
			
			if(my_char.mainhand_equipped!=null && my_char.mainhand_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_MAIN_HAND;}
		
		}else if(item_selected.hand_equipped == Items.HANDS_OFFHAND){
	
			if(my_char.offhand_equipped!=null && my_char.offhand_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_OFF_HAND;}
		
		}else if(item_selected.hand_equipped == Items.HANDS_EITHER){
			
			if(my_char.mainhand_equipped!=null && my_char.mainhand_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_MAIN_HAND;}
			else
			if(my_char.offhand_equipped!=null && my_char.offhand_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_OFF_HAND;}
			
		}else if(item_selected.hand_equipped == Items.HANDS_BOTH){
			// Two-handed items are judged by the offhand slot.
			if(my_char.offhand_equipped!=null && my_char.offhand_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_MAIN_HAND;}
		}
		
		if(spot_removed!=PlayerNew.ARMOR_NONE)
			return true;
		
		return false;
	}

	/**
	 * Only armour slots are cleared; hands, tools, ammo and vanity stay.
	 */
	public void ArmorUnEquipAll(){
		head_equipped = 
		chest_equipped =
		back_equipped = 
		legs_equipped =
		feet_equipped = 
		hands_equipped =
		neck_equipped =
		ring1_equipped =
		ring2_equipped = 
		shoulders_equipped = 
		waist_equipped = null;
	}

	/**
	 * Only empty slots are filled; the main hand takes the best sword, and the inventory does the
	 * choosing.
	 */
	public void EquipBestToolsWeapons(InventoryContainer inventory_container){
		if(axe_equipped==null || axe_equipped.id==eam.GetItemNothing().id)
			items.EquipBestToolType(Items.AXE, this, inventory_container);
		
		
		if(hammer_equipped==null || hammer_equipped.id==eam.GetItemNothing().id)
			items.EquipBestToolType(Items.HAMMER, this, inventory_container);
		
		
		if(mainhand_equipped==null || mainhand_equipped.id==eam.GetItemNothing().id)
			items.EquipBestToolType(Items.SWORD, this, inventory_container);
		
		
		if(pick_equipped==null || pick_equipped.id==eam.GetItemNothing().id)
			items.EquipBestToolType(Items.PICK, this, inventory_container);
		
		
		if(ranged_equipped==null || ranged_equipped.id==eam.GetItemNothing().id)
			items.EquipBestToolType(Items.RANGED, this, inventory_container);
		
		
		if(ammo_equipped==null || ammo_equipped.id==eam.GetItemNothing().id)
			items.EquipBestToolType(Items.AMMO, this, inventory_container);
		
		
	}

	/**
	 * Only position is taken from the UDP update.
	 */
	public void SetPlayerUpdate(RegisterClassesForKryo.PlayerUpdateUDP update){
		this.x = update.x;
		this.y = update.y;
	}

	public boolean GetQuadsNeededChanged(GameInstance game_instance, boolean is_server){
		// Recomputes only after moving more than one tile height on either axis, and then returns
		// whether any quad was added or removed.
		boolean changed=false;
		
		// only recompute once the player has moved more than a tile since the last check
		if(x_last_quad_needed - x > TheHinterLandsConstants.GetTileHeight()
				|| x - x_last_quad_needed > TheHinterLandsConstants.GetTileHeight()
				|| y_last_quad_needed - y > TheHinterLandsConstants.GetTileHeight()
				|| y - y_last_quad_needed > TheHinterLandsConstants.GetTileHeight()){
			
			// The position is recorded before the lists are rebuilt, so the next check measures
			// from here.
			this.x_last_quad_needed = this.x;
			this.y_last_quad_needed = this.y;
			
			// The lists are created on first use; until then HasQuad returns false.
			if(quads_needed==null){
				this.quads_needed = new ArrayList<Quad>();
				this.quads_added = new ArrayList<Quad>();
				this.quads_removed = new ArrayList<Quad>();
				rect_quads_needed = new Rectangle2();
			}
			this.quads_added.clear();
			this.quads_removed.clear();
			// The window is 2880 by 1800 pixels, placed 1440 left of and 900 below the player's
			// position.
			rect_quads_needed.Set(this.x-1440f,this.y-900f,
					2880f,1800f);
		

			ArrayList<Quad> quads_needed_new = game_instance.world.biome_current.GetSmallestQuadsInRect(rect_quads_needed);

				//go through all the quads and check if each is in each other
				//remove the old list
				//add in the new


				for(Quad quad_new : quads_needed_new){
					// Pairwise comparison in both directions finds quads that are new and quads
					// that are gone.
					boolean found = false;
					//does it already exist in the old
					for(Quad quad_old : quads_needed){
						if(quad_new.Equals(quad_old)){
							found=true;
							break;
						}
					}
					if(!found){
						changed=true;
						quads_added.add(quad_new);
					}
				}
				
				//does it exist in new
				for(Quad quad_old : quads_needed){
					boolean found = false;
					for(Quad quad_new : quads_needed_new){
						if(quad_new.Equals(quad_old)){
							found=true;
							break;
						}
					}
					if(!found){
						changed=true;
						quads_removed.add(quad_old);
					}
				}
				
				
				// The stored list is refilled in place, so references to quads_needed stay valid.
				quads_needed.clear();
				for(int i=0;i<quads_needed_new.size();i++)
					quads_needed.add(quads_needed_new.get(i));
				
			return changed;
		}
		
		return changed;
	}

	/**
	 * Returns false when quads_needed was never computed.
	 */
	public Boolean HasQuad(int x_quad, int y_quad){
		Boolean has = false;
		if(quads_needed!=null)
		for(Quad quad : quads_needed)
			if(quad.Equals(x_quad, y_quad)){
				has=true;
				break;
			}
		return has;
	}

	public void TeleportToSpawn(){
		this.x = this.spawn_x;
		this.y = this.spawn_y;
	}

	public void TeleportToPos(float x, float y){
		this.x=x;
		this.y=y;
	}

	public void SetSpawn(float x, float y){
		this.spawn_x=x;
		this.spawn_y=y;
	}

	/**
	 * Stores the spawn point and moves there at once.
	 */
	public void SetSpawnAndTeleport(float x, float y){
		SetSpawn(x, y);
		TeleportToSpawn();
	}

	/**
	 * A spawn at exactly (0, 0) counts as not set.
	 */
	public Boolean HasInitialSpawnSetup(){
		return (this.spawn_x!=0f || this.spawn_y!=0f);
	}

	/**
	 * Also recomputes damage totals so the held weapon counts at once; the light is updated only
	 * once it exists.
	 */
	public void SetItemHeld(Items.Item_2015_30_04 item){
		item_held = item;
		if(light!=null)
		UpdateLight();
		GetTotalDamage();
	}

	public Items.Item_2015_30_04 GetItemHeld(){
		return item_held;
	}

	/**
	 * Creates the light once, follows this player and adds it to the screen list; later calls do
	 * nothing.
	 */
	public void CreateLight(ArrayList<Light> lights_on_screen){
		if(light==null){
		light = new Light();
		light.SetTarget(this);
		UpdateLight();
		lights_on_screen.add(light);
		}
	}

	public void UpdateLight(){
		if(light!=null){
			// Holding a torch, or wearing a mining helmet as real or vanity head item, gives a
			// torch light; anything else gives the plain player light.
			if(item_held.id==eam.GetItemByName("torch").id){
				light.SetAsTorch();
			}
			else if((head_equipped!=null && head_equipped.id==eam.GetItemByName("helmet_mining").id)
					|| (head_vanity!=null && head_vanity.id==eam.GetItemByName("helmet_mining").id)){
				light.SetAsTorch();
			}else
				light.SetAsPlayer();
		}
	}

    public void DamageByPlayer(int amount /*amount of damage*/, byte cause_of_damage,
                               byte player_id,
                               ClientNetworkHelper client_helper){
        // Same guards as Damage; it compares the state before and after so the death report,
        // naming the attacking player, goes out only on the hit that kills.
        if(!invincible && !invincible_respawned&&UI_open_type == UI_OPEN_NONE){
            Byte state_before = state;
            Damage(amount, cause_of_damage);

            if(state_before != 3 && state == 3 && client_helper != null){
                RegisterClassesForKryo.PlayerDied player_died = new RegisterClassesForKryo.PlayerDied(id_byte, cause_of_damage, player_id);

                client_helper.OUT_PlayerDied(player_died);
                client_helper.IN_PlayerDied(player_died);
            }
        }
    }

    @Override
    public void Damage(int amount /*amount of damage*/, byte cause_of_damage){

        // Invincibility from an earlier hit or a respawn, or an open UI, blocks all damage.
        if(!invincible && !invincible_respawned&&UI_open_type == UI_OPEN_NONE){

            //shield mode
            if(shield_active){
                // Cause -126 takes a quarter of total shield health whatever the amount; other
                // causes take the amount itself.
                if(cause_of_damage == -126){
                    //this is the attack knocking back
                    shield_health -= shield_health_total*.25f;
                }else{
                    //take off the shield health instead:
                    shield_health -= amount;
                }

                shield_changed = true;

                // If the shield holds, its size shrinks to the fraction left and brief
                // invincibility starts, and no health is lost.
                if(shield_health > 0){
                    shield_blocking_size = shield_health/shield_health_total;
                    blink_on = true;
                    invincible = true;
                    return;
                }else{
                    // A broken shield passes on the overflow: 10 shield health and a hit of 14
                    // leave -4, so 4 reaches the player.
                    amount = (int)(-shield_health);
                    shield_active = false;
                    shield_blocking_size = 0f;
                }


            }

            LOG.d("Player: Damage: "+" DAMAGED before armor!!! amount: "+amount);

            //check armor:
            if(cause_of_damage != -125 && //creative
                    cause_of_damage != -124 && //starvin
                    cause_of_damage != -123 && //lava
                    cause_of_damage != -122 && //fighting
                    cause_of_damage != -127){ //down bottom

                // Armour applies to causes other than those listed; armor_total is rebuilt first.
                GetTotalArmor();

                // Subtracting a float truncates: 10 minus 6.5 armour gives 3.
                amount -= armor_total;

                // At least 1 damage always passes armour for these causes.
                if(amount < 1){
                    amount = 1;
                }
            }

            // Dead players and creative mode take no further health loss.
            if(state != 3 && Game.GAME_PLAY_TYPE != Game.GAME_PLAY_CREATIVE) {
                //so the damage needs to account for the effect potions if they are running:
                if (potion_active_stone_decr_dam) {
                    amount *= potion_stone_decr_dam_percent;
                }
                if (potion_active_mud_decr_dam) {
                    amount *= potion_mud_decr_dam_percent;
                }

                // Health is lowered only while positive, so extra hits after zero do not push it
                // further down.
                if(health > 0){
                    health -= amount;
                }
                // Stat changes are sent at once, before the death check.
                SendOutStatChange();

                if(health < 1){


                    Game.RequestInterstitial = true;

                    //you die
                    health = 0;
                    // Death sets state 3, restarts the dead timer and marks the death sound as
                    // needed.
                    state = 3;
                    dead_timer = 0f;
                    dead_sound_needed = true;

                    ach_unlucky++;
                    if (ach_unlucky == 10 && Game.ainterface != null) {
                        Game.ainterface.UnlockAchive(9);
                    }

                    action = false;
                    LOG.d("PlayerNew: health less than 0, cause of death: " + cause_of_damage + ", " +
                            "last state: " + state_last + ", state now: " + state);

                    // Causes other than -126 report the death locally and to the server, with
                    // player id 0.
                    if (cause_of_damage != -126 && client != null) {
                        RegisterClassesForKryo.PlayerDied player_died = new RegisterClassesForKryo.PlayerDied(id_byte, cause_of_damage, (byte) 0);

                        client.IN_PlayerDied(player_died);
                        client.OUT_PlayerDied(player_died);
                    }

                }else{
                    // A surviving hit starts blink and invincibility and begins knock-back.
                    blink_on = true;
                    invincible = true;
                    LOG.d("Player: Damage: " + " DAMAGED!!! amount: " + amount);

                    knocked_back = true;
                    knock_back_timer = 0f;

                    // The small lift and upward velocity get the player off the ground; the
                    // velocity is skipped in water or lava.
                    y += 1.0f;

                    if (!in_water && !in_water_top && !in_lava) {
                        vel.y = VEL_PLAYER_DAMAGED; //jump a little
                    }

                    // Clearing the ground flag makes the next physics step treat the player as
                    // airborne.
                    collision_B = false; //in order to get them off the ground and not in it
                    damaged_now = true;
                }
            }
        }
    }
}
