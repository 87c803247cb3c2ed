/*
 * Holds the item definition tables and two item forms: raw values read from item config and the
 * runtime item built from them. Each group of constants pairs a string array with codes that equal
 * array positions, so a config string turns into a code by finding its position. An
 * ItemJSON_2015_30_04 is filled first; FixNumberOfItems pads its per-image arrays and
 * SetLocalization sets its text positions. Item_2015_30_04.SetJSON then copies those values and
 * translates each option string into its code. After that, SetImages, SetSounds and
 * SetLocalizationFinal attach atlas regions, sounds and texts, and GetSlotName and SetupOverItem
 * link items that draw over one another. ItemBasic pairs an item name with an old id and a new id.
 */
package com.gardevio.the_hinterlands.externalfiles;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.tools.Localization;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.helpers.SoundSmart;
import com.gardevio.the_hinterlands.helpers.SpineImageBounds;
import com.gardevio.the_hinterlands.tools.SoundsManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;

import java.util.ArrayList;

public class Items {
	/**
	 * Fixed item name strings, which can be compared against an item's name through NameEquals.
	 */
	final public static String STR_CRAFT_TABLE = "craft_table";
	final public static String STR_BAKERS_HEARTHSTONE = "backer_hearthstone";
	final public static String STR_BUG_GREEN = "bug_green";
	final public static String STR_BUG_BUTTERFLY = "bug_butterfly";
	final public static String STR_WOOL = "wool";
	final public static String STR_BOTTLE = "bottle";
	final public static String STR_BOTTLE_MILK = "bottle_milk";
	final public static String STR_EGG = "chicken_egg";
	
	final public static String STR_BULLET_PISTOL = "bullet_pistol";
	final public static String STR_BOLT_WOOD = "crossbow_bolt_wooden";
	final public static String STR_BOLT_STONE = "crossbow_bolt_stone";
	
	
	
	/**
	 * Item type codes; each value equals its position in types and types_str, and GetItemType
	 * depends on that match.
	 */
	public static byte NOTHING = 0;
	public static byte PICK = 1;
	public static byte AXE = 2;
	public static byte HAMMER = 3;
	public static byte SWORD = 4;
	public static byte ARMOR = 5;
	public static byte BED = 6;
	public static byte FOOD = 7;
	public static byte POTION = 8;
	public static byte DYE = 9;
	public static byte OFFHAND = 10;
	public static byte RANGED = 11;
	public static byte UNDERWEAR = 12;
	public static byte WORLD_TOOL = 13;
	public static byte AMMO = 14;
	public static byte BUCKET = 15;
	
	/**
	 * Parallel to types: GetItemType finds the position of a config string here and returns the
	 * code at that position in types, so both arrays need the same length and order; "sword" at
	 * position 4 gives SWORD (4).
	 */
	final public static String[] types_str = {"nothing","pick","axe","hammer",
													"sword","armor","bed","food",
													"potion","dye", "offhand",
													"ranged", "underwear",
													"world_tool","ammo",
													"bucket"};
	public static byte[] types = {NOTHING,PICK,AXE,HAMMER,
										SWORD,ARMOR,BED,FOOD,
										POTION,DYE, OFFHAND,
										RANGED,UNDERWEAR,
										WORLD_TOOL, AMMO,
										BUCKET};
	
	/* item armor equip spots */
	public static byte ARMOR_NONE = -1;
	/**
	 * Armor spot codes equal their position in armor_equip_str, because SetJSON stores the found
	 * position straight into armor_equip_spot; ARMOR_NONE (-1) has no string entry.
	 */
	public static byte ARMOR_CHEST = 0;
	public static byte ARMOR_LEGS = 1;
	public static byte ARMOR_HEAD = 2;
	public static byte ARMOR_FEET = 3;
	public static byte ARMOR_SHOULDERS = 4;
	public static byte ARMOR_HANDS = 5;
	public static byte ARMOR_NECK = 6;
	public static byte ARMOR_WAIST = 7;
	public static byte ARMOR_RING = 8;
	public static byte ARMOR_BACK = 9;
	
	final public static String[] armor_equip_str = {"chest","legs","head","feet",
													  "shoulders", "hands",
													  "neck", "waist",
													  "ring", "back"};
	
	public static byte[] ARMOR_EQUIP_SPOTS = {ARMOR_CHEST,ARMOR_LEGS,ARMOR_HEAD,ARMOR_FEET,
												ARMOR_SHOULDERS, ARMOR_HANDS,
												ARMOR_NECK, ARMOR_WAIST,
												ARMOR_RING, ARMOR_BACK};
	
	/* hands used for Item.hand_equipped */
	public static byte HANDS_NONE = 0;
	/**
	 * Hand codes equal their position in hands_equip_str, since SetJSON casts the found position
	 * straight into hand_equipped.
	 */
	public static byte HANDS_MAIN = 1;
	public static byte HANDS_OFFHAND = 2;
	public static byte HANDS_EITHER = 3;
	public static byte HANDS_BOTH = 4;
	
	final public static String[] hands_equip_str = {"none","main","offhand","either","both"};
	public static byte[] HANDS_EQUIP_SPOT = {HANDS_NONE,HANDS_MAIN,HANDS_OFFHAND,HANDS_EITHER,HANDS_BOTH};
	
	
	/* body parts for Item.body_parts_m and Item.body_parts_f */
	public static byte HAND_L = 0;
	/**
	 * Body part codes equal their position in body_parts_str and body_parts; GetSlotName indexes
	 * body_parts_str with these codes, so reordering either side changes slot names.
	 */
	public static byte HAND_R = 1;
	public static byte CHEST = 2;
	public static byte HIPS = 3;
	public static byte HEAD = 4;
	public static byte THIGH_L = 5;
	public static byte THIGH_R = 6;
	public static byte CALF_L = 7;
	public static byte CALF_R = 8;
	public static byte FOOT_L = 9;
	public static byte FOOT_R = 10;
	public static byte ARM_UPPER_L = 11;
	public static byte ARM_UPPER_R = 12;
	public static byte ARM_LOWER_L = 13;
	public static byte ARM_LOWER_R = 14;
	/**
	 * Names accepted in config body part lists; SetJSON matches each config string exactly against
	 * this array, so the hip entry is spelled "hip".
	 */
	final public static String[] body_parts_str  = {"hand_L","hand_R","chest","hip","head",
									  "thigh_L", "thigh_R",
									  "calf_L", "calf_R",
									  "foot_L", "foot_R",
									  "arm_upper_L", "arm_upper_R",
									  "arm_lower_L", "arm_lower_R"};
	
	/**
	 * Indexed by the same body part codes as body_parts_str, with one entry per code.
	 */
	final public static String[] body_parts_on_top_of_str = {"hand_L","hand_R","chest_vest","hips","nose",
									  "thigh_L", "thigh_R",
									  "calf_L", "calf_R",
									  "foot_L", "foot_R",
									  "arm_upper_L", "arm_upper_R",
									  "arm_lower_L", "arm_lower_R"};
	
	/**
	 * Indexed by the same body part codes as body_parts_str, with one entry per code.
	 */
	final public static String[] body_parts_below_of_str = {"hand_L","arm_upper_R","chest","hips","nose",
									  "thigh_L", "thigh_R",
									  "calf_L", "calf_R",
									  "foot_L", "foot_R",
									  "arm_upper_L", "arm_upper_R",
									  "arm_lower_L", "arm_lower_R"};
	
	/**
	 * Code for each position of body_parts_str; SetJSON uses it to turn a matched name position
	 * into a body part code.
	 */
	public static final byte[] body_parts = {Items.HAND_L, Items.HAND_R, Items.CHEST, Items.HIPS, Items.HEAD,
		Items.THIGH_L, Items.THIGH_R, Items.CALF_L, Items.CALF_R, Items.FOOT_L,Items.FOOT_R,
		Items.ARM_UPPER_L,Items.ARM_UPPER_R, Items.ARM_LOWER_L, Items.ARM_LOWER_R};
	
	/* inventory categories */
	public static final String[] INVENTORY_CATS = {"misc","tools","weapons","armors","materials"};
	/**
	 * Inventory category codes equal positions in INVENTORY_CATS; SetJSON stores the found
	 * position in inven_category.
	 */
	public static final int CAT_MISC = 0;
	public static final int CAT_TOOLS = 1;
	public static final int CAT_WEAPONS = 2;
	public static final int CAT_ARMOR = 3;
	public static final int CAT_CRAFTING_MATERIAL = 4;
	
	
	/**
	 * Crafting tool requirements; each CRAFT_REQ_ code is a position here, and ItemJSON defaults
	 * to the "none" entry at position 0.
	 */
	public static final String[] CATS_REQ_TOOLS = {"none","craft_table","furnace","anvil"};
	public static byte CRAFT_REQ_NOTHING = 0;
	public static byte CRAFT_REQ_CRAFT_TABLE = 1;
	public static byte CRAFT_REQ_FURNACE = 2;
	public static byte CRAFT_REQ_ANVIL = 3;
	
	/* item effect some can give to players */
	public static final String[] BUFF_EFFECTS = {"none","fast_regen",
																		"flying","damage_reduc","insta_dig",
																		"fall_damage"};
	/**
	 * Buff codes equal positions in BUFF_EFFECTS; SetJSON casts the found position to a byte and
	 * stores it as buff.
	 */
	public static byte BUFF_NOTHING = 0;
	public static byte BUFF_FAST_REGEN = 1;
	public static byte BUFF_FLYING = 2;
	public static byte BUFF_DAMAGE_REDUCTION = 3;
	public static byte BUFF_INSTA_DIG = 4;
	public static byte BUFF_FALL_DAMAGE = 5;
	
	/* crafting menu categories */
	public static final String[] CRAFTING_CATS = {"all","basic","tools","potions"};
	
	/**
	 * Positions in CRAFTING_CATS; SetJSON stores the found position in cat_craft, and ItemJSON
	 * defaults to "all" (0).
	 */
	public static final byte CRAFT_CAT_ALL = 0;
	public static final byte CRAFT_CAT_BASIC = 1;
	public static final byte CRAFT_CAT_TOOLS = 2;
	public static final byte CRAFT_CAT_POTIONS = 3;
	
	
	/* Collision Types for Item */
	public static final String[] COLLIS_TYPE = {"solid","not_solid","double_sided","water","lava","ladder","entity"};
	/**
	 * Parallel to COLLIS_TYPE: the collision name at position i maps to the byte at position i, so
	 * "not_solid" at position 1 gives -127, the item's default collis_type.
	 */
	public static final byte[] COLLIS_TYPE_FROM_TILE = {-128,-127,-126,-125,-124,-123,-122}; 
	
	/* on click actions */
	public static final int ACTION_NOTHING = 0;
	/**
	 * Click action codes; ON_CLICK_ACTIONS maps a position in ON_CLICK_ACTIONS_STR to its code,
	 * and the two currently match one to one.
	 */
	public static final int ACTION_SIT = 1;
	public static final int ACTION_SLEEP = 2;
	public static final int ACTION_BATHING = 3;
	
	public static final String[] ON_CLICK_ACTIONS_STR = {"nothing","sit","sleep","bathing"};
	public static int[] ON_CLICK_ACTIONS = {ACTION_NOTHING,
									ACTION_SIT,
									ACTION_SLEEP,
									ACTION_BATHING};
	
	/* placement requirements */
	public static final int PLACEMENT_ON_GROUND = 0;
	/**
	 * Placement codes; PLACEMENT_REQS maps a position in PLACEMENT_REQS_STR to its code in the
	 * same way.
	 */
	public static final int PLACEMENT_ON_CEILING = 1;
	public static final int PLACEMENT_ON_BG_WALL = 2; /* requires a background wall */
	public static final int PLACEMENT_NONE = 3;
	
	public static final String[] PLACEMENT_REQS_STR = {"on_ground","on_ceiling","on_bg_wall","none"};
	public static int[] PLACEMENT_REQS = {PLACEMENT_ON_GROUND, PLACEMENT_ON_CEILING, PLACEMENT_ON_BG_WALL, PLACEMENT_NONE};
	
	/* constants */
	public static short MAX_STACK = 999; /* Maximum number of items that can be on one stack */
	
	/* methods */
	private static byte GetItemType(String type_str) {
		// Linear search over types_str; an unknown string or null yields NOTHING, because
		// String.equals(null) is false. For example, "ranged" matches position 11 and returns
		// RANGED.
		byte num = NOTHING; 
		for(int i=0; i<types_str.length; i++){
			if(types_str[i].equals(type_str)){
				num = types[i];
				break;
			}
		}
		return num;
	}
	
	
	/**
	 * Name with its old id; UpdateID records the new id and sets updated, so entries that were
	 * given a new id can be told apart from those that were not.
	 */
	public static class ItemBasic{
		public String name;
		public short id_old;
		public short id_new;
		
		public Boolean updated = false;
		
		public ItemBasic(String name, short id_old){
			this.name = name;
			this.id_old = id_old;
		}
		
		public void UpdateID(short new_id){
			id_new = new_id;
			updated = true;
		}
	}
	
	/**
	 * Runtime item: SetJSON fills plain values and codes, then the Set* methods attach atlas
	 * regions, sounds, texts and slot links.
	 */
	public static class Item_2015_30_04{
		public String name;
		public String text; /* just for localization, used as "name" of the element */
		/**
		 * A value of -1 means no localized text; SetLocalizationFinal leaves the matching
		 * LocalizationText null in that case.
		 */
		public int name_localized_num = -1;
		public int desc_localized_num = -1;
		public Localization.LocalizationText name_localized;
		public Localization.LocalizationText desc_localized;
		public short id;
		
		/**
		 * Per-image arrays: position i of str_images, body_parts, x, y, scale, rotation and
		 * below_skin all describe the same image, as GetSlotName pairs body_parts_m[j] with
		 * str_images_m[j].
		 */
		public String[] str_images_m;
		public String[] str_images_f;
		public TextureRegion[] images_m;
		public TextureRegion[] images_f;
		public String image_inventory_str;
		public TextureRegion image_inventory;
		public Byte type = NOTHING;
		
		public Byte gives_tile_id;
		public Tiles.Tile_2015_30_04 gives_tile;
		
		/* mining stats */
		public float mine_damage;
		public short damage;
		public float knockback;
		public float hit_speed;
		public float range;
		public float defense = 0f;
		public Color color;
		
		/**
		 * The default is a single image on the right hand, used until SetJSON replaces it.
		 */
		public byte[] body_parts_m = {HAND_R};
		public byte[] body_parts_f = {HAND_R};
		
		public byte hand_equipped = HANDS_MAIN; /* main hand, offhand, both */
		
		public float[] x_m = {0};
		public float[] y_m = {0};
		public float[] scale_x_m = {1};
		public float[] scale_y_m = {1};
		public float[] rotation_m = {0};
		
		public float[] x_f = {0};
		public float[] y_f = {0};
		public float[] scale_x_f = {1};
		public float[] scale_y_f = {1};
		public float[] rotation_f = {0};
		
		public Item_2015_30_04 food_gives;
		public int food_heals = 0;
		public String food_gives_str;
		
		
		public Boolean ranged_weapon = false;
		public Boolean is_world_item = false;
		
		/* sounds */
		public String str_sound_swinging = "mining_dirt";
		public String str_sound_mining = "mining_dirt";
		public SoundSmart sound_swinging;
		public SoundSmart sound_mining;
		
		/* mining stuff */
		public Byte tool_type_req = AXE;
		public Item_2015_30_04 mining_particles;
		
		/* trees */
		public Boolean plants_tree = false;
		/**
		 * Stays at -128 unless SetJSON finds a plants_tree name and sets a tree type.
		 */
		public Byte plants_tree_type = (byte) -128;
		
		/* items */
		public String[] plant_req_tile_str;
		public Tiles.Tile_2015_30_04[] plant_req_tile;
		
		public String[] crafting_items_req_str;
		public Item_2015_30_04[] crafting_items_req;
		public int[] crafting_num_req;
		public int crafting_num_makes;
		
		/**
		 * Holds a position in CATS_REQ_TOOLS, which matches a CRAFT_REQ_ code.
		 */
		public Byte crafting_req_tool;
		
		public Boolean uses_generic_wood = true;
		/**
		 * Position in CRAFTING_CATS; the initial 1 holds only until SetJSON overwrites it.
		 */
		public int cat_craft = 1;
		
		/* item effects */
		public String buff_str;
		public byte buff = BUFF_NOTHING;
		
		public String buff_insta_dig_str;
		public Tiles.Tile_2015_30_04 buff_insta_dig;
		
		public float buff_damage_reduc = 0;
		
		/* spine stuff */
		public Boolean[] below_skin_m = {false};
		public Boolean[] below_skin_f = {false};
		/**
		 * SetupOverItem fills empty entries here with slot names taken from the item named by
		 * over_item.
		 */
		public String[] above_slot_m  = new String[0]; /* which other item it goes above */
		public String[] above_slot_f  = new String[0]; /* which other item it goes above (female) */
		public String over_item;
		
		public Boolean testing = false; /* testing purposes */
		
		/* item slots for drawing over/under */
		public Slot[] slot_m;
		public Slot[] slot_f;
		public String[] slot_name_m; /* name of the slot for reference to other item */
		public String[] slot_name_f;
		
		public String[] spine_slots_str;
		public Slot[] spine_slots_m;
		public Slot[] spine_slots_f;
		
		public int inven_category = CAT_MISC;
		
		public Skeleton skeleton_m = null; /* rendering item on its own */
		public Skeleton skeleton_f = null;
		
		public SpineImageBounds spine_image_bounds;
		/**
		 * Scale used for the cached bounds check in GetSpineBounds; starting at -1 means the first
		 * call with any non-negative scale recomputes the bounds.
		 */
		float skeleton_scale_last = -1;
		
		/**
		 * ARMOR_NONE (-1) until SetJSON stores a position from armor_equip_str.
		 */
		public Byte armor_equip_spot = ARMOR_NONE;
		public Byte[] custom_colors_m = {0};
		public Byte[] custom_colors_f = {0};
		
		public Item_2015_30_04 item_req;
		public String item_req_str;
		
		public int cost = 100; /* cost to buy item */
		
		public int tiles_width = 1;
		public int tiles_height = 1;
		
		/* lights */
		public boolean emits_light = false;
		public int light_x = 0; /* light position */
		public int light_y = 0;
		public int light_size_min = (484);
		public int light_size_max = (532);
		
		/* collision */
		public byte collis_type = -127; /* one of COLLIS_TYPE_FROM_TILE, defaults to not_solid */
		public float collis_dim_offset_x = 0f;
		public float collis_dim_offset_y = 0f;
		
		/* custom rendering */
		public int render_offset_x = 0;
		public int render_offset_y = 0;
		/**
		 * A value of -1 means no custom render size was given in config.
		 */
		public int render_width = -1;
		public int render_height = -1;
		
		/* actions - what to do when its clicked on */
		public int on_click = ACTION_NOTHING;
		public int tp_offset_x = 0;
		public int tp_offset_y = 0;
		public int placement_req = PLACEMENT_ON_GROUND; /* where it must be placed */
		
		public boolean dont_render_on_player = false;
		
		public Item_2015_30_04(){}
		
		public Item_2015_30_04(String name, short id){
			this.name = name;
			this.id = id;
		}

		/**
		 * Copies config values and turns option strings into codes. Arrays are assigned by
		 * reference, so the item and the JSON object share them afterwards. Padding and
		 * localization numbers are taken as they stand, so FixNumberOfItems and SetLocalization
		 * need to run on item_json first for those to be set here.
		 */
		public void SetJSON(ItemJSON_2015_30_04 item_json) {
			name = item_json.name;
			text = item_json.text;
			id = item_json.id;
			str_images_m = item_json.str_images_m;
			str_images_f = item_json.str_images_f;
			image_inventory_str = item_json.image_inventory;
			// An unknown or missing type string becomes NOTHING.
			type = GetItemType(item_json.type);
			gives_tile_id = item_json.gives_tile_num;
			mine_damage = item_json.mine_damage;
			damage = item_json.damage;
			knockback = item_json.knockback;
			hit_speed = item_json.hit_speed;
			// Clamped right after copying, so a config value of 5 becomes 3 and 0.2 becomes 0.5.
			ConstrainHitSpeed();
			range = item_json.range;
			if(item_json.color != null){
				color = Constants.GetColorFromString(item_json.color);
			}
			name_localized_num = item_json.name_localized_num;
			desc_localized_num = item_json.desc_localized_num;
			
			/* body parts */
			body_parts_m = new byte[item_json.body_parts_m.length];
			for(int j=0; j<item_json.body_parts_m.length; j++){
				if(item_json.body_parts_m[j].length() > 0){
					for(int i=0; i<body_parts_str.length; i++){
						if(body_parts_str[i].equals(item_json.body_parts_m[j])){
							body_parts_m[j] = body_parts[i]; /* found body */
							break;
						}
					}
				}
			}
			body_parts_f = new byte[item_json.body_parts_f.length];
			for(int j=0; j<item_json.body_parts_f.length; j++){
				if(item_json.body_parts_f[j].length() > 0){
					for(int i=0; i<body_parts_str.length; i++){
						if(body_parts_str[i].equals(item_json.body_parts_f[j])){
							body_parts_f[j] = body_parts[i]; /* found body */
							break;
						}
					}
				}
			}
			// Shared references: padding done by FixNumberOfItems carries over, and later edits to
			// the JSON arrays show through here.
			x_m = item_json.x_m;
			y_m = item_json.y_m;
			scale_x_m = item_json.scale_x_m;
			scale_y_m = item_json.scale_y_m;
			rotation_m = item_json.rotation_m;
			x_f = item_json.x_f;
			y_f = item_json.y_f;
			scale_x_f = item_json.scale_x_f;
			scale_y_f = item_json.scale_y_f;
			rotation_f = item_json.rotation_f;
			
			below_skin_m = item_json.below_skin_m;
			below_skin_f = item_json.below_skin_f;
			
			testing = item_json.testing;
			
			defense = item_json.defense;
			
			str_sound_mining = item_json.str_sound_mining;
			str_sound_swinging = item_json.str_sound_swinging;
			
			// Only the names are copied; crafting_items_req is not filled by this method.
			crafting_items_req_str = item_json.crafting_items_req; /* name str only */
			crafting_num_req = item_json.crafting_num_req;
			crafting_num_makes =  item_json.crafting_num_makes;
			// Stores the position found in CATS_REQ_TOOLS; for example, "furnace" gives 2, which
			// is CRAFT_REQ_FURNACE.
			crafting_req_tool =  Constants.FindStringInArray(item_json.crafting_req_tool, CATS_REQ_TOOLS);
			
			uses_generic_wood = item_json.uses_generic_wood;
			cat_craft = Constants.FindStringInArray(item_json.cat_craft, CRAFTING_CATS);
			
			food_heals = item_json.food_heals;
			food_gives_str = item_json.food_gives;
			
			// The found position in BUFF_EFFECTS becomes the buff code; for example, "flying"
			// gives BUFF_FLYING (2).
			buff = (byte) Constants.FindStringInArray(item_json.buff, BUFF_EFFECTS);
			
			buff_insta_dig_str = item_json.buff_insta_dig;
			buff_damage_reduc = item_json.buff_damage_reduc;
			
			ranged_weapon = item_json.ranged_weapon;
			is_world_item = item_json.is_world_item;
			
			// The found position in armor_equip_str becomes the spot code; for example, "head"
			// gives ARMOR_HEAD (2).
			armor_equip_spot = (byte) Constants.FindStringInArray(item_json.armor_equip_spot, armor_equip_str);
			
			inven_category = Constants.FindStringInArray(item_json.inven_category,INVENTORY_CATS);
			
			custom_colors_m = item_json.custom_colors_m;
			custom_colors_f = item_json.custom_colors_f;
			
			above_slot_m = item_json.above_slot_m;
			above_slot_f = item_json.above_slot_f;
			over_item  = item_json.over_item;
			
			// If the string is not found (-1), the default depends on the type: SWORD gets the
			// main hand, OFFHAND gets the offhand, and anything else gets none. A sword with
			// hand_equipped "" therefore ends up with HANDS_MAIN.
			hand_equipped = (byte) Constants.FindStringInArray(item_json.hand_equipped, hands_equip_str);
		    if(hand_equipped == -1){ /* invalid option, give default */
		    	if(type == SWORD){
		    		hand_equipped = HANDS_MAIN;
		    	}
		    	else if(type == OFFHAND){
		    		hand_equipped = HANDS_OFFHAND;
		    	}
		    	else{
		    		hand_equipped = HANDS_NONE; /* don't automatically put in hand */
		    	}
		    }
		    // A non-empty tree name is looked up in Tree.trees_str, and the code at that position
		    // of Tree.trees becomes plants_tree_type.
		    if(item_json.plants_tree.length() > 0){
		    	plants_tree = true;
		    	
		    	byte num = (byte) Constants.FindStringInArray(item_json.plants_tree, Tree.trees_str);
		    	plants_tree_type = Tree.trees[num];
		    }
		    
		    plant_req_tile_str = item_json.plant_req_tile;
		    
		    item_req_str = item_json.item_req;
		    cost = item_json.cost;
		    spine_slots_str = item_json.spine_slots;
		    tiles_width = item_json.tiles_width;
		    tiles_height = item_json.tiles_height;
		    
		    emits_light = item_json.emits_light;
		    light_x = item_json.light_x;
		    light_y = item_json.light_y;
		    light_size_min = item_json.light_size_min;
		    light_size_max = item_json.light_size_max;
		    
		    // Only a known collision name replaces the default; an empty or unknown name keeps
		    // -127.
		    int collis_type_index = Constants.FindStringInArray(item_json.collis_type, COLLIS_TYPE);
		    if(collis_type_index != -1){
		    	collis_type = COLLIS_TYPE_FROM_TILE[collis_type_index];
		    }
		    collis_dim_offset_x = item_json.collis_dim_offset_x;
		    collis_dim_offset_y = item_json.collis_dim_offset_y;
		    render_offset_x = item_json.render_offset_x;
		    render_offset_y = item_json.render_offset_y;
		    render_width = item_json.render_width;
		    render_height = item_json.render_height;
		    
		    // On_click is only looked up for a non-empty string; otherwise it keeps
		    // ACTION_NOTHING.
		    if(item_json.on_click_str.length() > 0){
		    	on_click = ON_CLICK_ACTIONS[Constants.FindStringInArray(item_json.on_click_str, ON_CLICK_ACTIONS_STR)];
		    }
		    tp_offset_x = item_json.tp_offset_x;
		    tp_offset_y = item_json.tp_offset_y;
		    
		    // Placement is only looked up for a non-empty string; otherwise it keeps
		    // PLACEMENT_ON_GROUND.
		    if(item_json.placement_req.length() > 0){
		    	placement_req = PLACEMENT_REQS[Constants.FindStringInArray(item_json.placement_req, PLACEMENT_REQS_STR)];
		    }
		    
		    dont_render_on_player = item_json.dont_render_on_player;
		}

		@Override
		public String toString() {
			// Starts with name and id, then appends only fields that are set or non-zero;
			// gives_tile and the image arrays are null until other code assigns them.
			String string = "Item2015: " + name + "(" + id + ")";
			if(gives_tile != null){
				string = string + ", gives_tile: " + gives_tile;
			}
			if(images_m != null){
				// Shows only the first image of each array, plus the count.
				string = string + ", image: " + images_m[0] + ", num images: " + images_m.length;
			}
			if(images_f != null){
				string = string + ", image: " + images_f[0] + ", num images: " + images_f.length;
			}
			if(type != null){
				string = string + ", type: " + type;
			}
			if(mine_damage != 0){
				string = string + ", mine_damage: " + mine_damage;
			}
			if(damage != 0){
				string = string + ", damage: " + damage;
			}
			if(knockback != 0){
				string = string + ", knockback: " + knockback;
			}
			if(hit_speed != 0){
				string = string + ", hit_speed: " + hit_speed;
			}
			if(range != 0){
				string = string + ", range: " + range;
			}
			if(color != null){
				string = string + ", color: " + color;
			}
			return string;
		}
		
		/**
		 * Adds the localized name and, when desc_localized_num is not -1, the description, then
		 * lists every male image region.
		 */
		public String ToString(Localization lm) {
			String string = toString();
			string = string + ", name: " + lm.GetText(name_localized_num);
			if(desc_localized_num != -1){
				string = string + ", desc: " + lm.GetText(desc_localized_num);
			}
			if(images_m != null){
				string = string + ", images_m: ";
				for(int i=0; i<images_m.length; i++){
					string = string + images_m[i] + ", ";
				}
			}
			return string;
		}
		
		/**
		 * Looks up a region for each male image name. The female array reuses the same array
		 * object when every male name equals the female name at the same position, and gets its
		 * own lookups otherwise. For example, {"a","b"} against {"a","b"} makes images_f the same
		 * object as images_m. An empty or null inventory name leaves image_inventory unset.
		 */
		public void SetImages(TextureAtlas game_atlas) {
			if(str_images_m != null && str_images_m.length > 0){
				images_m = new TextureRegion[str_images_m.length];
				for(int i=0; i<str_images_m.length; i++){
					images_m[i] = game_atlas.findRegion(str_images_m[i]);
				}
				Boolean sex_specific = false;
				for(int i=0; i<str_images_m.length; i++){
					if(!str_images_m[i].equals(str_images_f[i])){
						sex_specific = true;
					}
				}
				if(!sex_specific){
					images_f = images_m;
				}
				else{
					images_f = new TextureRegion[str_images_f.length];
					for(int i=0; i<str_images_f.length; i++){
						images_f[i] = game_atlas.findRegion(str_images_f[i]);
					}
				}
			}
			
			if(image_inventory_str != null && image_inventory_str.length() > 0){
				image_inventory = game_atlas.findRegion(image_inventory_str);
			}
		}


		/**
		 * Resolves both sound names through the manager; the names come from SetJSON or the field
		 * defaults.
		 */
		public void SetSounds(SoundsManager sounds_manager) {
			sound_swinging = sounds_manager.GetSound(str_sound_swinging);
			sound_mining = sounds_manager.GetSound(str_sound_mining);
		}

		/**
		 * Returns the first male image, so SetImages must have filled images_m first.
		 */
		public TextureRegion tex() {
			return images_m[0];
		}

		public Boolean NameEquals(String str) {
			return name.equals(str);
		}
		/**
		 * Uses the positions set by ItemJSON.SetLocalization and copied by SetJSON; a position of
		 * -1 is skipped.
		 */
		public void SetLocalizationFinal(Localization lm){
			if(name_localized_num != -1){
				name_localized = lm.texts[name_localized_num];
			}
			if(desc_localized_num != -1){
				desc_localized = lm.texts[desc_localized_num];
			}
		}

		/**
		 * Creates the bounds object once, then keeps returning that same instance. When the scale
		 * differs from skeleton_scale_last, it scales the root bone of the male or female skeleton
		 * and updates the bounds from it. The chosen skeleton must be assigned before the call,
		 * since it is used without a null check.
		 */
		public SpineImageBounds GetSpineBounds(float skeleton_scale, Boolean is_male) {
			
			if(spine_image_bounds == null){
				spine_image_bounds = new SpineImageBounds();
			}
			
			/* recalculate the bounds, only if the scale has changed */
			if(skeleton_scale_last != skeleton_scale){
				if(is_male){
					skeleton_m.getRootBone().setScale(skeleton_scale);
                    skeleton_m.setBonesToSetupPose();
                    spine_image_bounds.update(skeleton_m, true);
				}
				else{
					skeleton_f.getRootBone().setScale(skeleton_scale);
                    skeleton_f.setBonesToSetupPose();
                    spine_image_bounds.update(skeleton_f, true);
				}
			}
			
			return spine_image_bounds;
		}

		/**
		 * Builds both slot name arrays once, guarded by the male array being null. With one body
		 * part the slot name is just the item name. With several, each becomes name_part_image;
		 * for example, "boots" on {FOOT_L, FOOT_R} with images {"bl","br"} gives "boots_foot_L_bl"
		 * and "boots_foot_R_br".
		 */
		public void GetSlotName() {
			/* this is used to be seen by other items. Items need to reference the slot_name to draw over/under another item */
			if(slot_name_m == null){
				slot_name_m = new String[body_parts_m.length];
				slot_name_f = new String[body_parts_f.length];
				
				for(int j=0; j<body_parts_m.length; j++){
					slot_name_m[j] = name;
					if(body_parts_m.length > 1){
						slot_name_m[j] = slot_name_m[j] + "_" + body_parts_str[body_parts_m[j]] + "_" + str_images_m[j];
					}
				}
				for(int j=0; j<body_parts_f.length; j++){
					slot_name_f[j] = name;
					if(body_parts_f.length > 1){
						slot_name_f[j] = slot_name_f[j] + "_" + body_parts_str[body_parts_f[j]] + "_" + str_images_f[j];
					}
				}
			}
		}

		/**
		 * For each item whose name equals over_item, every own body part with an empty above slot
		 * takes the slot name of that item's first part with the same body code. Entries already
		 * filled, whether from config or an earlier match, are kept. Parts with no matching code
		 * stay as empty strings.
		 */
		public void SetupOverItem(ArrayList<Item_2015_30_04> items) {
			if(over_item == null || over_item.length() <= 0){
				return;
			}
			
			for(int i=0; i<items.size(); i++){
				Item_2015_30_04 item = items.get(i);
				if(item.NameEquals(over_item)){
					LOG.d("ITEM: SetupOverItem: found over item: " + item.name);
					item.GetSlotName();
					
					// A new array is sized to the body parts; an array supplied by config needs at
					// least body_parts_m.length entries, because the loop indexes it by body part.
					if(above_slot_m == null || above_slot_m.length == 0){
						above_slot_m = new String[body_parts_m.length];
					}
					for(int j=0; j<body_parts_m.length; j++){
						if(above_slot_m[j] == null){
							above_slot_m[j] = "";
						}
						if(above_slot_m[j].length() < 1){
							for(int k=0; k<item.body_parts_m.length; k++){
								if(body_parts_m[j] == item.body_parts_m[k]){
									above_slot_m[j] = item.slot_name_m[k];
									break;
								}
							}
						}
					}
					// The female side repeats the male logic using the female body parts and slot
					// names.
					if(above_slot_f == null || above_slot_f.length == 0){
						above_slot_f = new String[body_parts_f.length];
					}
					for(int j=0; j<body_parts_f.length; j++){
						if(above_slot_f[j] == null){
							above_slot_f[j] = "";
						}
						if(above_slot_f[j].length() < 1){
							for(int k=0; k<item.body_parts_f.length; k++){
								if(body_parts_f[j] == item.body_parts_f[k]){
									above_slot_f[j] = item.slot_name_f[k];
									break;
								}
							}
						}
					}
				}
			}
		}

		
		/* keeps hit speed between 0.5 and 3 */
		public void ConstrainHitSpeed() {
			if(hit_speed > 3){
				hit_speed = 3;
			}
			else if(hit_speed < .5f){
				hit_speed = .5f;
			}
		}

		/**
		 * Returns the clamped hit_speed from ConstrainHitSpeed.
		 */
		public float GetHitSpeedForAnimation() {
			return hit_speed;
		}
		
		
	}
	
	/**
	 * Raw item values as read from config, with initial values for anything not set. Call
	 * FixNumberOfItems and SetLocalization on it before passing it to Item_2015_30_04.SetJSON.
	 */
	public static class ItemJSON_2015_30_04{
		public String name;
		public String text; /* just for localization, used as "name" of the element */
		public String desc;
		public int name_localized_num = -1;
		public int desc_localized_num = -1;
		public short id;
		
		public String[] str_images_m;
		public String[] str_images_f;
		public String image_inventory;
		public String type;
		public String gives_tile;
		/**
		 * Copied by SetJSON into gives_tile_id; the gives_tile string is only shown by toString.
		 */
		public byte gives_tile_num;
		
		public float mine_damage;
		public short damage;
		public float knockback;
		public float hit_speed;
		/**
		 * A range of 48 applies when config gives none.
		 */
		public float range = 48;
		public float defense = 0f;
		public String color;
		
		/**
		 * The {""} default is skipped by SetJSON's empty check, so that entry stays at code 0.
		 */
		public String[] body_parts_m = {""};
		public String[] body_parts_f = {""};
		
		public float[] x_m = {0};
		public float[] y_m = {0};
		public float[] scale_x_m = {1};
		public float[] scale_y_m = {1};
		public float[] rotation_m = {0};
		
		public float[] x_f = {0};
		public float[] y_f = {0};
		public float[] scale_x_f = {1};
		public float[] scale_y_f = {1};
		public float[] rotation_f = {0};
		
		public Boolean[] below_skin_m = {false};
		public Boolean[] below_skin_f = {false};
		public String[] above_slot_m  = new String[0]; /* which other item it goes above */
		public String[] above_slot_f  = new String[0]; /* which other item it goes above (female) */
		public String over_item;
		
		public Boolean testing = false; /* testing purposes */
		
		public String str_sound_swinging = "mining_dirt";
		public String str_sound_mining = "mining_dirt";
		
		public String[] crafting_items_req;
		public int[] crafting_num_req;
		public int crafting_num_makes;
		public String crafting_req_tool = CATS_REQ_TOOLS[CRAFT_REQ_NOTHING];
		public Boolean uses_generic_wood = true;
		public String cat_craft = CRAFTING_CATS[0];
		
		public String inven_category;
		
		public Boolean food = false;
		public Boolean potion = false;
		public String food_gives;
		public int food_heals = 0;
		
		public String buff;
		public String buff_insta_dig;
		public float buff_damage_reduc = 0;
		
		public Boolean ranged_weapon = false;
		public Boolean is_world_item = false;
		
		public String armor_equip_spot = "none";
		
		public Byte[] custom_colors_m = {0};
		public Byte[] custom_colors_f = {0};
		
		/**
		 * An empty string is not found in hands_equip_str, so SetJSON falls back to a default
		 * based on the item type.
		 */
		public String hand_equipped = "";
		
		public String plants_tree = "";
		public String[] plant_req_tile;
		
		public String item_req;
		public int cost = 100;
		public String[] spine_slots;
		public int tiles_width = 1;
		public int tiles_height = 1;
		
		public boolean emits_light = false;
		public int light_x = 0;
		public int light_y = 0;
		public int light_size_min = (484);
		public int light_size_max = (532);
		
		/**
		 * An empty string leaves the item's collis_type at its default.
		 */
		public String collis_type = "";
		public float collis_dim_offset_x = 0f;
		public float collis_dim_offset_y = 0f;
		
		public int render_offset_x = 0;
		public int render_offset_y = 0;
		public int render_width = -1;
		public int render_height = -1;
		
		public String on_click_str = "";
		public int tp_offset_x = 0;
		public int tp_offset_y = 0;
		public String placement_req = "";
		
		public boolean dont_render_on_player = false;
		
		public ItemJSON_2015_30_04(){}
		public ItemJSON_2015_30_04(String name, short id){
			this.name = name;
			this.id = id;
		}
		/**
		 * Uses text as the lookup key when it is set, otherwise name; the description position is
		 * only looked up when desc is non-null, otherwise it stays -1.
		 */
		public void SetLocalization(Localization lm) {
			/* if text isn't set, use name for localization */
			if(text == null){
				name_localized_num = lm.GetTextPos(name);
			}
			else{
				name_localized_num = lm.GetTextPos(text);
			}
			if(desc != null){
				desc_localized_num = lm.GetTextPos(desc);
			}
		}
		@Override
		public String toString() {
			// Same layout as the runtime item's toString, but shows image names instead of
			// regions.
			String string = "ItemJSON: " + name + "(" + id + ")";
			if(gives_tile != null){
				string = string + ", gives_tile: " + gives_tile;
			}
			if(str_images_m != null){
				string = string + ", image: " + str_images_m[0] + ", num images: " + str_images_m.length;
			}
			if(str_images_f != null){
				string = string + ", image: " + str_images_f[0] + ", num images: " + str_images_f.length;
			}
			if(type != null){
				string = string + ", type: " + type;
			}
			if(mine_damage != 0){
				string = string + ", mine_damage: " + mine_damage;
			}
			if(damage != 0){
				string = string + ", damage: " + damage;
			}
			if(knockback != 0){
				string = string + ", knockback: " + knockback;
			}
			if(hit_speed != 0){
				string = string + ", hit_speed: " + hit_speed;
			}
			if(range != 0){
				string = string + ", range: " + range;
			}
			if(color != null){
				string = string + ", color: " + color;
			}
			return string;
		}
		/**
		 * Pads each per-image array up to the number of images, and keeps arrays that are already
		 * long enough. It does nothing when str_images_f is null, and it also reads str_images_m,
		 * so both arrays need to be set. For example, with three male images, rotation_m {15}
		 * becomes {15, 0, 0}.
		 */
		public void FixNumberOfItems() {
			if(str_images_f == null){
				return;
			}
			// Missing below_skin entries are filled with false, keeping any existing values.
			if(below_skin_f.length < str_images_f.length){
				Boolean[] new_array = new Boolean[str_images_f.length];
				for(int i=0; i<new_array.length; i++){
					if(i < below_skin_f.length){
						new_array[i] = below_skin_f[i]; 
					}
					else{
						new_array[i] = false;
					}
				}
				below_skin_f = new_array;
			}
			
			if(below_skin_m.length < str_images_m.length){
				Boolean[] new_array = new Boolean[str_images_m.length];
				for(int i=0; i<new_array.length; i++){
					if(i < below_skin_m.length){
						new_array[i] = below_skin_m[i]; 
					}
					else{
						new_array[i] = false;
					}
				}
				below_skin_m = new_array;
			}
			
			
			/* pad the per-image arrays up to the number of images */
			
			rotation_f = FixLength(rotation_f, str_images_f.length, 0f);
			rotation_m = FixLength(rotation_m, str_images_m.length, 0f);
			
			scale_x_f = FixLength(scale_x_f, str_images_f.length, 1f);
			scale_y_f = FixLength(scale_y_f, str_images_f.length, 1f);
			scale_x_m = FixLength(scale_x_m, str_images_m.length, 1f);
			scale_y_m = FixLength(scale_y_m, str_images_m.length, 1f);
			
			// Position arrays are padded with 1f, while rotation is padded with 0f and scale with
			// 1f.
			x_f = FixLength(x_f, str_images_f.length, 1f);
			y_f = FixLength(y_f, str_images_f.length, 1f);
			x_m = FixLength(x_m, str_images_m.length, 1f);
			y_m = FixLength(y_m, str_images_m.length, 1f);
		}
		/**
		 * Returns old_array itself when it already has proper_length entries or more. Otherwise it
		 * returns a new array that copies old_array and fills the rest with default_value; for
		 * example, ({2}, 3, 1f) gives {2, 1, 1}.
		 */
		public float[] FixLength(float[] old_array, int proper_length, float default_value) {
			float[] new_array = null;
			if(old_array.length < proper_length){
				new_array = new float[proper_length];
				for(int i=0; i<new_array.length; i++){
					if(i < old_array.length){
						new_array[i] = old_array[i]; 
					}
					else{
						new_array[i] = default_value;
					}
				}
				return new_array;
			}
			new_array = old_array;
			return new_array;
		}
	}
}
