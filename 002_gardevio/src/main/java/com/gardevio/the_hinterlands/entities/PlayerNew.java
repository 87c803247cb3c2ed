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

/**
 * The player entity: appearance, colour palettes, inventory and equipment slots,
 * potion and timer state, and combat and mining values.
 */
public class PlayerNew extends EntityNew {

	public String name;
	public float timestamp_secs;
	public String device_hashkey; //whatever we've generated for the hashkey
	/**
	 * Starts as an empty string, while name starts as null.
	 */
	private String alias="";
	public boolean muted = false;
	public boolean blocked = false;
	public boolean paid_version = false;
	public int file_num = 0;
	//TODO have a file version move with file 
	
	public static final int FILE_VERSION_NEWEST = 9;
	
	/**
	 * Defaults to 0, below FILE_VERSION_NEWEST (9); a loaded player file sets the real version.
	 */
	public int file_version = 0; //file version to work with older player files
	
	/**
	 * Normal reach is 6 tiles across and 4 up or down; the creative pair widens this to 20 by 20.
	 */
	public int max_reach_x=6;
	public int max_reach_y=4;
	public int max_reach_x_creative=20;
	public int max_reach_y_creative=20;

	/**
	 * Autoboxing goes through Byte.valueOf, which caches every byte value, so boxes of equal value
	 * are the same object. A Byte made with new would break == comparisons against these.
	 */
	public static Byte CHAR_TYPE_NORMAL = 0;
	public static Byte CHAR_TYPE_CREATIVE = 1;

	public Byte char_type = CHAR_TYPE_NORMAL;

	/**
	 * Ordered to match MALE (0) and FEMALE (1), so SEXES[sex] is the name of the current sex.
	 */
	public static String[] SEXES = {"male","female"};
	
	public static final byte MALE = 0;
	public static final byte FEMALE = 1;
	/**
	 * Package-private and a byte, unlike the Byte fields around it; valid values are MALE and
	 * FEMALE.
	 */
	byte sex = MALE;

	
	public float move_speed = 500f;

	//TODO will need to clear out/update old assets and animations for old versions
	//          0               1                   2                3                  4                 5                      6               7                  
	public static final int HAIR_GUY_BASIC = 0;
	public static final int HAIR_GIRL_BASIC = 1;
	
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
	
	/**
	 * Indexes into chests, and also into hips, since both arrays list the male part first and the
	 * female part second.
	 */
	public static int CHEST_BOY_BASIC = 0;
	public static int CHEST_GIRL_BASIC = 1;
	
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
	 * Parallel to skin_parts_new_M: the same body part sits at the same index, differing only in
	 * the F_ or M_ prefix. hand_L and hand_R have no prefix and are shared by both.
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

	
	/**
	 * The arm and calf entries in the ragged arrays have no sex suffix and name the same part for
	 * both sexes; only the chest, hips and thigh entries differ.
	 */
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
	 * These Color objects are mutable and one instance is shared by every player, so tinting code
	 * must copy a colour before changing it. The final modifier only fixes the array reference.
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
	 * The row order must match COLOR_SKIN through COLOR_SHOES (0 to 6); reordering rows silently
	 * swaps palettes. Every row holds 4 colours, so a per-row index is valid only from 0 to 3.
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
	 * Left null until assigned, so reading it on a new instance throws NullPointerException.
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
	 * Equals colors_all.length (7); adding a palette row means updating this count and adding a
	 * COLOR_ constant.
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
	 * Returns INVENTORY_COUNT_PAID (80) when Game.paid is set and INVENTORY_COUNT_FREE_ANDROID
	 * (40) otherwise, so the INVENTORY_COUNT starting value never reaches the caller.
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
	public float x_last_req=0;
	public float y_last_req=0;
	public Boolean initial_set=false;
	public Boolean waiting_on_chunks = false;

	/**
	 * The player footprint is 2 tiles wide and 3 tiles tall.
	 */
	public static int HEIGHT_TILES = 3;
	public static int WIDTH_TILES = 2;

	public InventoryItems items;
	
	
	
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
	
	
	public Rectangle2 rect_collect_area;
	
	
	/**
	 * These multipliers are separate from the collect_w and collect_h sizes below, which begin at
	 * 0 until set.
	 */
	public float collect_w_per=4f;
	public float collect_h_per=3f;
	public float collect_w;
	public float collect_h;
	
	//The collection area, different from bound_rect
	public float collect_x_off;
	public float collect_y_off;
	
	public Rectangle2 rect_crafting_area;	
	public Rectangle2 rect_attack_area;
	
	public Text txt_pop_name;
	
	public float attack_timer=0f;
	public int attack_hit_count=0;
	public Boolean knocked_back = false;
	public float knock_back_delay =0.2f;
	public float knock_back_timer = 0f;
	
	//Server info
	public Byte prev_state= Byte.MIN_VALUE;
	public float prev_x=0;
	public float prev_y=0;
	public float prev_vel_x=0;
	public float prev_vel_y=0;
	int prev_health = 0;
	public Boolean prev_knocked_back = false;
	public Boolean prev_swinging = false;
	int prev_breath = 0;
	int prev_hunger = 0;
	
	public float dead_timer=0f;
	public float dead_delay=2f;
	public Boolean dead_new=true;
	Boolean dead_sound_needed = false;//This is good sync to send out the sound

	float dest_x=0; //where the positions are interpolated to
	float dest_y=0; //where the positions are interpolated to
	Boolean dest_changed=false;
	float dest_interpol_steps = 30f;
	float dest_curr_step = 1f;

	/**
	 * A Boolean field with no initializer is null, and unboxing it in a condition throws
	 * NullPointerException until it is set.
	 */
	Boolean my_char;
	
	//Player info
	public float regen_timer=0;
	public float regen_delay=15f;
	public float regen_amount=5f;
	
	
	public float eaten_last_timer=0f;
	public float eaten_delay=1f;
	
	public float spawn_x=0;
	public float spawn_y=0;
	public float hearth_stone_prev_x=0;
	public float hearth_stone_prev_y=0;
	public float hearth_stone_cooldown=3f;
	/**
	 * Initializers run in declaration order and a simple-name forward reference will not compile,
	 * so hearth_stone_cooldown must stay above this line for the timer to start at 3 rather than
	 * 0.
	 */
	public float hearth_stone_timer=hearth_stone_cooldown;
	

	public float hearth_stone_anim_delay=0.5f;
	public float hearth_stone_anim_timer=0f;

	
	
	
	//TODO I would like to set these in such a way where we can listen to them, and do the actual active status changes in a method
	public Boolean potion_active_fall_damage = false;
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
	 * A 0.75 factor for mud and 0.5 for stone; the two potions keep separate timers and may be
	 * active together.
	 */
	public float potion_mud_decr_dam_percent=0.75f;
	
	public Boolean potion_active_stone_decr_dam = false;
	public float potion_timer_stone_decr_dam = 0f;
	public float potion_active_time_stone_decr_dam = 60f;
	public float potion_blink_timer_stone_decr_dam=0f;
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
	public float flying_timer_free = 0f;
	public float flying_max_time = 5f;
	
	public float potion_blink_delay = 0.5f;
	public float potion_blink_time_left = 5f;
	public Boolean potion_blink_on=false;
		
	
	public Boolean needs_server_update = false;
	
	//For server checking of current state
	int health_last_sent = health;
	int breath_last_sent = breath;
	int hunger_last_sent = hunger;

	
	// Shooting
	public float shooting_timer = 0f;
	public float shooting_delay = 1f;
	

	
	//Spine animation track numbers
	public int curr_anim = 0;
	/**
	 * -1 lies outside any valid track index, unlike curr_anim, which starts at track 0.
	 */
	public int curr_anim_track2 = -1;

	public float alive_timer = 0;
	/**
	 * 60 seconds times 15 gives 900 seconds.
	 */
	public float alive_delay_15min = 60f*15f;
	
	//updated by server check to prevent hacks
	public int ach_the_hunger = 0;
	public int ach_unlucky = 0;
	
	public float scale = 1f;
	
	//Shield
	public float shield_disolve_speed = (float)(0.5);
	public float shield_recharge_delay = 3f;
	public float shield_recharge_timer = 0f;
	
	Boolean can_hit_enemy = false;
	
	Boolean animation_hit_light = false;//TODO use the bounding box to test against?
	Boolean animation_hit_strong = false;
	
	//Using this to control both shooting animation and launching projectile,
	//and keeping a boolean here to keep things matched up
	public Boolean animation_shot = false;
	public Boolean mine_hit = false;
	
	public float attack_multi_strong=2f;
	
	public AnimationState anim_state;
	
	public AnimationState anim_state_top;
	public AnimationState anim_state_bottom;
	public Boolean anim_top_bottom = false;
	

	ClientNetworkHelper client;
	
	GameUI game_ui;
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
	 * Each team's byte value equals its index here, and TEAMS_C uses the same order, so
	 * TEAMS_C[team] gives the team colour. A new team must be added at the same position in both
	 * arrays.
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
	 * Private, unlike the other slots, so the held item can only be read or changed through this
	 * class.
	 */
	private Items.Item_2015_30_04 item_held; //current item in hand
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
	/**
	 * BOTH and EITHER are rules for choosing slots, not slots themselves; no field below stores an
	 * item for them.
	 */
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
	
	public float armor_total = 0f;
	
	//FIXME Temp test to see which items break
	Boolean testing_damage = false;
	float testing_damage_timer=0f;
	float testing_damage_delay=1f;
	float testing_damage_amount =1f;
	
	public Boolean just_mined = false;
	
	public ArrayList<Quad> quads_needed;
	
}
