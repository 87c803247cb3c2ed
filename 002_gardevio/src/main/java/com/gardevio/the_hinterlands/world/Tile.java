/*
 * Defines a world cell, which holds one type byte, and the registry of tile kinds those bytes
 * stand for. Init builds the foreground kinds and then calls InitBG for the background ones. Each
 * constructor call appends to a static list and takes the next byte id, so an id is its list index
 * minus 128. After Init, SetItemTypeGives attaches the items that kinds give and LoadALLImages
 * fetches the atlas regions. GetTileType and GetTileBGType turn stored bytes back into kinds, and
 * TileInfo bundles a tile's chunk, position and both ids.
 */
package com.gardevio.the_hinterlands.world;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.the_hinterlands.entities.Item;
import com.gardevio.the_hinterlands.externalfiles.Tiles;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;

/**
 * A world cell holds only its foreground id byte, which is the one byte GetBytes counts.
 */
public class Tile{
	/**
	 * Tile size in pixels; byte holds values up to 127, so a size above that would need a wider
	 * type.
	 */
	public static final byte WIDTH = 32;
	public static final byte HEIGHT = 32;
	
	/**
	 * Foreground id; GetTileType turns it back into its TileType.
	 */
	public byte type;
	
	/**
	 * Only the type byte is stored per tile, so a saved tile is 1 byte; WIDTH and HEIGHT are
	 * constants and not written.
	 */
	public static int GetBytes(){
		int total_byes = 0;
		//width and height dont need to be saved
		total_byes++;//type
		// Always 1.
		return total_byes;
	}
	
	/**
	 * type is a foreground id in the -128.. numbering that GetTileType resolves.
	 */
	public Tile(byte type){
		this.type = type;
	}
	
	public void SetType(byte type){
		// Any byte is accepted; GetTileType decides what it means.
		this.type = type;
	}
	public byte GetType(){
		return type;
	}
	
	/**
	 * A texture region tagged with the part of the tile it draws and the type that owns it.
	 */
	public static class TextureRegionGardevio extends TextureRegion{
		public byte dir;//which part of the tile this region draws (CENTER, TOP, ... BRI)
		/**
		 * Part codes run upward from CENTER at -128 to BRI at -116, thirteen in all; they are
		 * public and not final.
		 */
		public static byte CENTER = (byte)-128;
		public static byte TOP = (byte)-127;
		public static byte BOTTOM = (byte)-126;
		public static byte LEFT = (byte)-125;
		public static byte RIGHT = (byte)-124;
		
		/**
		 * Outer corners.
		 */
		public static byte TL = (byte)-123;
		public static byte TR = (byte)-122;
		public static byte BL = (byte)-121;
		public static byte BR = (byte)-120;

		/**
		 * Inner (concave) corners, matching the image_TLI to image_BRI names.
		 */
		public static byte TLI = (byte)-119;
		public static byte TRI = (byte)-118;
		public static byte BLI = (byte)-117;
		public static byte BRI = (byte)-116;

		/**
		 * The kind whose images this region came from.
		 */
		public TileType tile_type;
		/**
		 * True only for a region of the foreground DIRT kind.
		 */
		public Boolean is_dirt = false;

		public TextureRegionGardevio(TextureRegion region, byte dir, TileType tile_type){
			// Copies texture and coordinates from the given region; LoadImages then narrows the
			// copy.
			super(region);
			this.dir = dir;
			this.tile_type = tile_type;
			// Matches foreground types by id; DIRT must already be set by Init, or this throws
			// NullPointerException.
			if(!this.tile_type.is_BG && this.tile_type.id == TileType.DIRT.id){
				this.is_dirt = true;
			}
		}
	}
	
	/**
	 * Tile kinds, each registered with a byte id in either the foreground or the background list
	 * at construction time.
	 */
	public static class TileType{

		/**
		 * Foreground kinds in registration order; an id's index is id + 128.
		 */
		public static ArrayList<TileType> tiles;
		/**
		 * Background kinds, numbered the same way from their own counter.
		 */
		public static ArrayList<TileType> tiles_bg;
		
		/**
		 * Boxed Byte; reset by Init, not by class loading alone.
		 */
		public static Byte count = -128;//next foreground id; ids are bytes starting at -128
		public static Byte count_BG = -128;//next background id; ids are bytes starting at -128
		/**
		 * Set true only by InitBasicBG.
		 */
		public Boolean is_BG = false;
		
		/**
		 * Assigned by InitBasic or InitBasicBG at construction, never by the caller.
		 */
		public byte id;
		/**
		 * Name; for kinds built from images it equals the center or top image name, so kinds
		 * sharing an image share it.
		 */
		public String type;
		public byte collision_type;//to be used for one way platform/gates, etc
		public short health;//hit points of the tile
		public byte tool_type_req;//says which hand item required to have, ie pick, axe, shovel, etc
		/**
		 * Null until SetItemTypeGives runs, and it stays null for kinds that method skips.
		 */
		public Item.ItemType item_type_gives;
		public int json_pos;
		/**
		 * First foreground kind (id -128, index 0), and GetTileType's answer for out-of-range ids.
		 */
		public static TileType AIR;
		/**
		 * Set on AIR, GRASS, WOOD_PLATFORM, TORCH, carpets, WATER and LAVA; every other type
		 * leaves it false.
		 */
		public Boolean show_BG_forFG = false; //if true, will show the background block behind the forground block NOTE: this is not just checking AIR
		
//backgrounds
		public static TileType BG_AIR;
		/**
		 * Background kinds, all set by InitBG.
		 */
		public static TileType BG_DIRT;
		public static TileType DARKNESS;
		public static TileType BG_STONE;
		public static TileType BG_WOOD;
		public static TileType BG_WOOD_WALNUT;
		public static TileType BG_WOOD_POPLAR;
		public static TileType BG_GLASS;
		
		public static TileType STONE_BRICKS_BG_GREY;
		public static TileType STONE_BRICKS_BG_GREEN;
		public static TileType STONE_BRICKS_BG_BLUE;
		public static TileType STONE_BRICKS_BG_YELLOW;
		public static TileType STONE_BRICKS_BG_RED;
		
		public static TileType ORE_S_IRON_BG;
		public static TileType ORE_S_SILVER_BG;
		public static TileType ORE_S_GOLD_BG;
		public static TileType ORE_S_COPPER_BG;
		
//foregrounds		
		public static TileType SOLID;
		/**
		 * The collision kinds that CollisType returns.
		 */
		public static TileType NOT_SOLID;
		public static TileType DOUBLE_SIDED;
		public static TileType DIRT;
		public static TileType GRASS;
		public static TileType STONE;
		public static TileType ORE_COPPER;
		public static TileType ORE_IRON;
		public static TileType ORE_SILVER;
		public static TileType ORE_GOLD;
		public static TileType ORE_DIAMOND;
		public static TileType TREE_CHERRY;
		public static TileType TREE_POPLAR;
		public static TileType TREE_WALNUT;
		public static TileType WOOD_CHERRY;
		public static TileType WOOD_POPLAR;
		public static TileType WOOD_WALNUT;
		public static TileType TREE_TOP;
		public static TileType WOOD_PLATFORM;
		public static TileType TORCH;
		
		/**
		 * Collision codes run from -128 to -124; CollisType tells only DOUBLE_SIDED and NOT_SOLID
		 * apart from the rest.
		 */
		public static final byte COLLIS_SOLID = -128;
		public static final byte COLLIS_NOT_SOLID = -127;//dont check collision
		public static final byte COLLIS_DOUBLE_SIDED = -126;//only check top, not bottom
		public static final byte COLLIS_WATER = -125;//sinking effect
		public static final byte COLLIS_LADDER = -124;//ladder like effect
		
		public static TileType GLASS;
		public static TileType SAND;
//static fg
		public static TileType STONE_BRICKS_GREY;
		public static TileType STONE_BRICKS_GREEN;
		public static TileType STONE_BRICKS_BLUE;
		public static TileType STONE_BRICKS_YELLOW;
		public static TileType STONE_BRICKS_RED;
//carpets
		public static TileType CARPET_GREY;
		public static TileType CARPET_GREEN;
		public static TileType CARPET_BLUE;
		public static TileType CARPET_RED;
		public static TileType CARPET_YELLOW;
//fluids
		public static TileType WATER;
		public static TileType LAVA;	

		public static TileType ORE_S_IRON;
		public static TileType ORE_S_SILVER;
		public static TileType ORE_S_GOLD;
		public static TileType ORE_S_COPPER;

		public static TileType LADDER;
//items
		public static byte ITEM_WORK_BENCH;
		public static byte ITEM_DOOR_CLOSED;
		
		
		/**
		 * The Byte argument is unboxed for the comparison, so a null argument throws, and TORCH
		 * must already be created by Init.
		 */
		public static Boolean IsTorch(Byte tile_type){
			Boolean ans = false;
			// With Init as written, TORCH's id is -117.
			if(tile_type == TileType.TORCH.id){
				ans = true;
			}
			return ans;
		}
		
		/**
		 * Must run before SetItemTypeGives, LoadALLImages and any TileType construction. Until
		 * then the static fields and the tiles list are null. It resets the counter and list, so a
		 * second call rebuilds the ids from -128.
		 */
		public static void Init(Game game)
		{
			// Both are reset, so ids restart at -128 and the list is rebuilt; the static fields
			// then point to the new objects.
			count = -128;
			tiles = new ArrayList<TileType>();
			// AIR is constructed first so that it gets id -128, index 0.
			AIR = new TileType("AIR", (byte)-127);
			AIR.show_BG_forFG = true;
			
			// These take ids -127, -126 and -125 and are the objects CollisType returns.
			SOLID = new TileType("SOLID", TileType.COLLIS_SOLID);
			NOT_SOLID = new TileType("NOT_SOLID", TileType.COLLIS_NOT_SOLID);
			DOUBLE_SIDED = new TileType("DOUBLE_SIDED", TileType.COLLIS_DOUBLE_SIDED);
			
			// DIRT is fifth: id -124 and index 4, so GetTileType(-124) computes -124 - (-128) = 4.
			// Its arguments are image, tool_type_req -128, collision solid, health 30 and
			// foreground.
			DIRT = new TileType("dirt_C", (byte)-128, TileType.COLLIS_SOLID, 30, false);
			// Edge-image constructor: id -123, with twelve part images and no center.
			GRASS = new TileType("grass_T", "grass_B", "grass_L", "grass_R", "grass_TL", "grass_TR", "grass_BL", "grass_BR", "grass_TLI", "grass_TRI", "grass_BLI", "grass_BRI", TileType.COLLIS_SOLID, TileType.COLLIS_SOLID, 1);
			GRASS.show_BG_forFG = true;
			
			// STONE is -122; the three woods take -121 to -119.
			STONE = new TileType("stone_C", (byte)-128, COLLIS_SOLID, 60, false);
			WOOD_CHERRY = new TileType("wood_C", (byte)-127, TileType.COLLIS_SOLID, 30, false);
			WOOD_POPLAR = new TileType("wood_poplar_C", (byte)-127, TileType.COLLIS_SOLID, 30, false);
			WOOD_WALNUT = new TileType("wood_walnut_C", (byte)-127, TileType.COLLIS_SOLID, 30, false);
			// WOOD_PLATFORM is -118 and double-sided, so CollisType maps it to DOUBLE_SIDED.
			WOOD_PLATFORM = new TileType("item_wood_platform", (byte)-127, TileType.COLLIS_DOUBLE_SIDED, 10, false);
			WOOD_PLATFORM.show_BG_forFG = true;
			
			// TORCH is -117, the id IsTorch compares against.
			TORCH = new TileType("torch_1f", (byte)-127, TileType.COLLIS_NOT_SOLID, 1, false);
			TORCH.show_BG_forFG = true;
			
			// No image and no type name, so no texture is loaded for it and its legacy line prints
			// null.
			TREE_TOP = new TileType(null, (byte)-124, TileType.COLLIS_NOT_SOLID, 300, false);
			// Offsets shift where this type is drawn relative to its tile.
			TREE_TOP.render_offset_x = -90;
			TREE_TOP.render_offset_y = -10;
			// TREE_TOP is -116 and counts as a tree.
			TREE_TOP.is_tree = true;
			
			
			// Ores take -115 to -111, with healths 60, 60, 75, 90 and 100; the second argument
			// lands in tool_type_req, here -128.
			ORE_COPPER = new TileType("ore_copper_C", TileType.COLLIS_SOLID, TileType.COLLIS_SOLID, 60, false);
			ORE_IRON = new TileType("ore_iron_C", TileType.COLLIS_SOLID, TileType.COLLIS_SOLID, 60, false);
			ORE_SILVER = new TileType("ore_silver_C", TileType.COLLIS_SOLID, TileType.COLLIS_SOLID, 75, false);
			ORE_GOLD = new TileType("ore_gold_C", TileType.COLLIS_SOLID, TileType.COLLIS_SOLID, 90, false);
			ORE_DIAMOND = new TileType("ore_diamond_C", TileType.COLLIS_SOLID, TileType.COLLIS_SOLID, 100, false);
			
			// Trees take -110 to -108 and map to NOT_SOLID.
			TREE_CHERRY = new TileType("tree_C", TileType.COLLIS_NOT_SOLID, TileType.COLLIS_NOT_SOLID, 100, false);
			TREE_CHERRY.is_tree = true;
			TREE_POPLAR = new TileType("tree_poplar_C", TileType.COLLIS_NOT_SOLID, TileType.COLLIS_NOT_SOLID, 100, false);
			TREE_POPLAR.is_tree = true;
			TREE_WALNUT = new TileType("tree_walnut_C", TileType.COLLIS_NOT_SOLID, TileType.COLLIS_NOT_SOLID, 100, false);
			TREE_WALNUT.is_tree = true;

			// SAND is -107 and GLASS -106, both solid; GLASS has health 10.
			SAND = new TileType("sand_C", TileType.COLLIS_SOLID, TileType.COLLIS_SOLID, 30, false);
			GLASS = new TileType("glass_C", TileType.COLLIS_NOT_SOLID, TileType.COLLIS_SOLID, 10, false);
			
			// The five brick types share image "stone_brick_C" and type name and differ only in
			// color and id. A lookup by name alone cannot tell them apart.
			STONE_BRICKS_GREY = new TileType("stone_brick_C", TileType.COLLIS_SOLID, TileType.COLLIS_SOLID, 60, false);
			// Bricks take -105 to -101 in call order, so red gets -102 and yellow -101 even though
			// yellow's field is declared first. Grey, built with the five-argument constructor,
			// keeps color null.
			STONE_BRICKS_GREEN = new TileType("stone_brick_C", TileType.COLLIS_SOLID, TileType.COLLIS_SOLID, 60, com.gardevio.basics.common.Constants.COLOR_GREEN, false);
			STONE_BRICKS_BLUE = new TileType("stone_brick_C", TileType.COLLIS_SOLID, TileType.COLLIS_SOLID, 60, com.gardevio.basics.common.Constants.COLOR_BLUE, false);
			STONE_BRICKS_RED = new TileType("stone_brick_C", TileType.COLLIS_SOLID, TileType.COLLIS_SOLID, 60, com.gardevio.basics.common.Constants.COLOR_RED, false);
			STONE_BRICKS_YELLOW = new TileType("stone_brick_C", TileType.COLLIS_SOLID, TileType.COLLIS_SOLID, 60, com.gardevio.basics.common.Constants.COLOR_YELLOW, false);

			
			
			// Carpets take -100 to -96; their collision NOT_SOLID makes CollisType give NOT_SOLID.
			CARPET_GREY = new TileType("carpet_C", TileType.COLLIS_SOLID, TileType.COLLIS_NOT_SOLID, 60, false);
			CARPET_GREEN = new TileType("carpet_C", TileType.COLLIS_SOLID, TileType.COLLIS_NOT_SOLID, 60, com.gardevio.basics.common.Constants.COLOR_GREEN, false);
			CARPET_BLUE = new TileType("carpet_C", TileType.COLLIS_SOLID, TileType.COLLIS_NOT_SOLID, 60, com.gardevio.basics.common.Constants.COLOR_BLUE, false);
			CARPET_RED = new TileType("carpet_C", TileType.COLLIS_SOLID, TileType.COLLIS_NOT_SOLID, 60, com.gardevio.basics.common.Constants.COLOR_RED, false);
			CARPET_YELLOW = new TileType("carpet_C", TileType.COLLIS_SOLID, TileType.COLLIS_NOT_SOLID, 60, com.gardevio.basics.common.Constants.COLOR_YELLOW, false);
			CARPET_GREY.show_BG_forFG = true;
			CARPET_GREEN.show_BG_forFG = true;
			CARPET_BLUE.show_BG_forFG = true;
			CARPET_RED.show_BG_forFG = true;
			CARPET_YELLOW.show_BG_forFG = true;

			// WATER and LADDER are not marked solid by collision_type here, and CollisType maps
			// water to SOLID, so fluid behavior has to come from elsewhere.
			WATER = new TileType("water_C", (byte)-122, TileType.COLLIS_NOT_SOLID, 0, false);
			// WATER is -95 and LAVA -94, both with health 0.
			WATER.show_BG_forFG = true;
			LAVA = new TileType("lava_C", (byte)-122, TileType.COLLIS_NOT_SOLID, 0, false);	
			LAVA.show_BG_forFG = true;
			
			// Small ores take -93 to -90.
			ORE_S_COPPER = new TileType("ore_S_copper", TileType.COLLIS_SOLID, TileType.COLLIS_SOLID, 60, false);
			ORE_S_IRON = new TileType("ore_S_iron", TileType.COLLIS_SOLID, TileType.COLLIS_SOLID, 60, false);
			ORE_S_SILVER = new TileType("ore_S_silver", TileType.COLLIS_SOLID, TileType.COLLIS_SOLID, 75, false);
			ORE_S_GOLD = new TileType("ore_S_gold", TileType.COLLIS_SOLID, TileType.COLLIS_SOLID, 90, false);
			
			// LADDER is the last of 40 foreground kinds, id -89.
			LADDER = new TileType("ladder", COLLIS_NOT_SOLID, COLLIS_LADDER, 90, false);
			
			
			// Background types get their own list and counter; InitBG resets both.
			InitBG();

			LOG.d("Tiles_old:INFO FOR LEGACY INFORMATION: for tiles");
			// Prints one Java-style "new LegacyItem(name, id)" line per type. Each line is marked
			// by whether the name is known to the tile lookup. type is tried first, then image_C.
			// For types built with the image constructors both hold the same string, so the second
			// lookup repeats the first.
			for(int i = 0; i < tiles.size();i++){
				String found_using_name = tiles.get(i).type;
				// The report looks every name up in game.gh.eam, so Init needs that loaded.
				Tiles.Tile_2015_30_04 new_item = game.gh.eam.GetTileByNameTESTING_ONLY(found_using_name);
				if(new_item == null){
					// For GRASS image_C is null, so its second lookup is by null.
					found_using_name = tiles.get(i).image_C;
					new_item = game.gh.eam.GetTileByNameTESTING_ONLY(found_using_name);
				}
				if(new_item != null){
					// Only logs; nothing from the lookup is stored.
					LOG.d("new LegacyItem(\"" + found_using_name + "\", " + tiles.get(i).id + "), //foundValue");
				}else{
					LOG.d("new LegacyItem(\"" + found_using_name + "\", " + tiles.get(i).id + "), //NOTFOUND");
				}
			}

			LOG.d("Tiles_old:INFO FOR LEGACY INFORMATION: for tiles_BG");
			// Same report for background types; ids here are background ids and overlap the
			// foreground numbers above.
			for(int i = 0; i < tiles_bg.size();i++){
				String found_using_name = tiles_bg.get(i).type;
				Tiles.Tile_2015_30_04 new_item = game.gh.eam.GetTileByNameTESTING_ONLY(found_using_name);
				if(new_item == null){
					found_using_name = tiles_bg.get(i).image_C;
					new_item = game.gh.eam.GetTileByNameTESTING_ONLY(found_using_name);
				}
				if(new_item != null){
					LOG.d("new LegacyItem(\"" + found_using_name + "\", " + tiles_bg.get(i).id + "), //foundValue");
				}else{
					LOG.d("new LegacyItem(\"" + found_using_name + "\", " + tiles_bg.get(i).id + "), //NOTFOUND");
				}
			}

		}
		
		
		public static void InitBG(){
			// The background counter and list restart together, so BG_AIR is always -128 at index
			// 0.
			count_BG = -128;
			tiles_bg = new ArrayList<TileType>();
			// BG_AIR has no image, health 0 and collision 0.
			BG_AIR = new TileType(true, "Air");
			// BG_DIRT is -127, DARKNESS -126 and BG_STONE -125; they use the three-argument form,
			// so their collision is -127.
			BG_DIRT = new TileType(true, "dirt_BG_C", 30);
			DARKNESS = new TileType(true, "darkness", 100);
			BG_STONE = new TileType(true, "stone_BG_C", 60);
			
			// Wood backgrounds take -124 to -122, and BG_GLASS -121.
			BG_WOOD = new TileType(true, "wood_BG_C", 30);
			BG_WOOD_WALNUT = new TileType(true, "wood_walnut_BG_C", 30);
			BG_WOOD_POPLAR = new TileType(true, "wood_poplar_BG_C", 30);
			BG_GLASS = new TileType(true, "glass_BG_C", 10);
			
			// Brick backgrounds take -120 to -116 through the five-argument form with is_BG true;
			// unlike the three-argument form, they store collision COLLIS_SOLID.
			STONE_BRICKS_BG_GREY = new TileType("stone_brick_BG_C", TileType.COLLIS_WATER, TileType.COLLIS_SOLID, 60, true);
			STONE_BRICKS_BG_GREEN = new TileType("stone_brick_BG_C", TileType.COLLIS_WATER, TileType.COLLIS_SOLID, 60, com.gardevio.basics.common.Constants.COLOR_GREEN, true);
			STONE_BRICKS_BG_BLUE = new TileType("stone_brick_BG_C", TileType.COLLIS_WATER, TileType.COLLIS_SOLID, 60, com.gardevio.basics.common.Constants.COLOR_BLUE, true);
			STONE_BRICKS_BG_RED = new TileType("stone_brick_BG_C", TileType.COLLIS_WATER, TileType.COLLIS_SOLID, 60, com.gardevio.basics.common.Constants.COLOR_RED, true);
			STONE_BRICKS_BG_YELLOW = new TileType("stone_brick_BG_C", TileType.COLLIS_WATER, TileType.COLLIS_SOLID, 60, com.gardevio.basics.common.Constants.COLOR_YELLOW, true);

			// Ore backgrounds take -115 to -112, the last of 17 background kinds.
			ORE_S_COPPER_BG = new TileType("ore_S_copper_BG", TileType.COLLIS_WATER, TileType.COLLIS_SOLID, 60, true);
			ORE_S_IRON_BG = new TileType("ore_S_iron_BG", TileType.COLLIS_WATER, TileType.COLLIS_SOLID, 60, true);
			ORE_S_SILVER_BG = new TileType("ore_S_silver_BG", TileType.COLLIS_WATER, TileType.COLLIS_SOLID, 75, true);
			ORE_S_GOLD_BG = new TileType("ore_S_gold_BG", TileType.COLLIS_WATER, TileType.COLLIS_SOLID, 90, true);
		}
		
		/**
		 * Must run after Init; every field referenced here is null before that. GRASS yields the
		 * same item as DIRT. Types not listed keep item_type_gives null.
		 */
		public static void SetItemTypeGives(){
			// Each call only stores the item on that kind; calling again overwrites it.
			DIRT.SetItemTypeGives(Item.ItemType.DIRT);
			GRASS.SetItemTypeGives(Item.ItemType.DIRT);
			STONE.SetItemTypeGives(Item.ItemType.STONE);
			ORE_COPPER.SetItemTypeGives(Item.ItemType.ORE_COPPER);
			ORE_IRON.SetItemTypeGives(Item.ItemType.ORE_IRON);
			ORE_SILVER.SetItemTypeGives(Item.ItemType.ORE_SILVER);
			ORE_GOLD.SetItemTypeGives(Item.ItemType.ORE_GOLD);
			ORE_DIAMOND.SetItemTypeGives(Item.ItemType.ORE_DIAMOND);
			
			TREE_CHERRY.SetItemTypeGives(Item.ItemType.TREE_CHERRY);
			TREE_POPLAR.SetItemTypeGives(Item.ItemType.TREE_POPLAR);
			TREE_WALNUT.SetItemTypeGives(Item.ItemType.TREE_WALNUT);

			WOOD_CHERRY.SetItemTypeGives(Item.ItemType.WOOD_CHERRY);
			WOOD_POPLAR.SetItemTypeGives(Item.ItemType.WOOD_POPLAR);
			WOOD_WALNUT.SetItemTypeGives(Item.ItemType.WOOD_WALNUT);

			TREE_TOP.SetItemTypeGives(Item.ItemType.TREE_NUT_CHERRY);

			
			BG_DIRT.SetItemTypeGives(Item.ItemType.BG_DIRT);
			BG_STONE.SetItemTypeGives(Item.ItemType.BG_STONE);

			BG_WOOD.SetItemTypeGives(Item.ItemType.BG_WOOD);
			BG_WOOD_WALNUT.SetItemTypeGives(Item.ItemType.BG_WOOD_WALNUT);
			BG_WOOD_POPLAR.SetItemTypeGives(Item.ItemType.BG_WOOD_POPLAR);
			
			WOOD_PLATFORM.SetItemTypeGives(Item.ItemType.WOOD_PLATFORM);
			
			TORCH.SetItemTypeGives(Item.ItemType.TORCH);
			
			SAND.SetItemTypeGives(Item.ItemType.SAND);
			GLASS.SetItemTypeGives(Item.ItemType.GLASS);
			BG_GLASS.SetItemTypeGives(Item.ItemType.BG_GLASS);
			
			STONE_BRICKS_GREY.SetItemTypeGives(Item.ItemType.STONE_BRICKS_GREY);
			STONE_BRICKS_GREEN.SetItemTypeGives(Item.ItemType.STONE_BRICKS_GREEN);
			STONE_BRICKS_BLUE.SetItemTypeGives(Item.ItemType.STONE_BRICKS_BLUE);
			STONE_BRICKS_RED.SetItemTypeGives(Item.ItemType.STONE_BRICKS_RED);
			STONE_BRICKS_YELLOW.SetItemTypeGives(Item.ItemType.STONE_BRICKS_YELLOW);
			
			CARPET_GREY.SetItemTypeGives(Item.ItemType.CARPET_GREY);
			CARPET_GREEN.SetItemTypeGives(Item.ItemType.CARPET_GREEN);
			CARPET_BLUE.SetItemTypeGives(Item.ItemType.CARPET_BLUE);
			CARPET_RED.SetItemTypeGives(Item.ItemType.CARPET_RED);
			CARPET_YELLOW.SetItemTypeGives(Item.ItemType.CARPET_YELLOW);

			STONE_BRICKS_BG_GREY.SetItemTypeGives(Item.ItemType.STONE_BRICKS_BG_GREY);
			STONE_BRICKS_BG_GREEN.SetItemTypeGives(Item.ItemType.STONE_BRICKS_BG_GREEN);
			STONE_BRICKS_BG_BLUE.SetItemTypeGives(Item.ItemType.STONE_BRICKS_BG_BLUE);
			STONE_BRICKS_BG_RED.SetItemTypeGives(Item.ItemType.STONE_BRICKS_BG_RED);
			STONE_BRICKS_BG_YELLOW.SetItemTypeGives(Item.ItemType.STONE_BRICKS_BG_YELLOW);
			
			// The fluids give bucket items.
			WATER.SetItemTypeGives(Item.ItemType.BUCKET_WATER);
			LAVA.SetItemTypeGives(Item.ItemType.BUCKET_LAVA);
			
			ORE_S_COPPER.SetItemTypeGives(Item.ItemType.ORE_S_COPPER);
			ORE_S_IRON.SetItemTypeGives(Item.ItemType.ORE_S_IRON);
			ORE_S_SILVER.SetItemTypeGives(Item.ItemType.ORE_S_SILVER);
			ORE_S_GOLD.SetItemTypeGives(Item.ItemType.ORE_S_GOLD);

			ORE_S_COPPER_BG.SetItemTypeGives(Item.ItemType.ORE_S_COPPER_BG);
			ORE_S_IRON_BG.SetItemTypeGives(Item.ItemType.ORE_S_IRON_BG);
			ORE_S_SILVER_BG.SetItemTypeGives(Item.ItemType.ORE_S_SILVER_BG);
			ORE_S_GOLD_BG.SetItemTypeGives(Item.ItemType.ORE_S_GOLD_BG);
			
			LADDER.SetItemTypeGives(Item.ItemType.LADDER);
			
			
		}

		/**
		 * Must run after Init and after the atlas holds every region named by the image fields.
		 */
		public static void LoadALLImages(TextureAtlas atlas){
			// Foreground first, then background; a missing region throws and stops the loop,
			// leaving later kinds without textures.
			for(int i = 0; i < tiles.size(); i++){
				tiles.get(i).LoadImages(atlas);
			}
			for(int i = 0; i < tiles_bg.size(); i++){
				tiles_bg.get(i).LoadImages(atlas);
			}
		}
		
		/**
		 * Set on the three trees and on TREE_TOP.
		 */
		public Boolean is_tree = false;
		
		public String image_C;//(full image, used as default)
		/**
		 * Edge and corner names, set only by the twelve-image constructor.
		 */
		public String image_L;
		public String image_R;
		public String image_B;
		public String image_T;
		public String image_TL;
		public String image_TR;
		public String image_BL;
		public String image_BR;
		public String image_TLI;//(inverse, concave)
		public String image_TRI;
		public String image_BLI;
		public String image_BRI;
		
		/**
		 * Null until LoadImages runs, and stays null for any direction without an image name.
		 */
		public TextureRegionGardevio tex_C;
		public TextureRegionGardevio tex_T;
		public TextureRegionGardevio tex_B;
		public TextureRegionGardevio tex_L;
		public TextureRegionGardevio tex_R;
		public TextureRegionGardevio tex_TL;
		public TextureRegionGardevio tex_TR;
		public TextureRegionGardevio tex_BL;
		public TextureRegionGardevio tex_BR;
		public TextureRegionGardevio tex_TLI;
		public TextureRegionGardevio tex_TRI;
		public TextureRegionGardevio tex_BLI;
		public TextureRegionGardevio tex_BRI;
		
		/**
		 * Only TREE_TOP sets these in Init.
		 */
		public int render_offset_x = 0;//currently only used for HUGE trees
		public int render_offset_y = 0;

	    /**
	     * Every constructor registers the new type in a list, so tiles or tiles_bg must exist
	     * first or construction throws NullPointerException.
	     */
	    public TileType(){
	    	// Registers the kind as foreground with the next id.
	    	InitBasic();
	    }
	    
	    /**
	     * Used by AIR and the collision kinds: no image and health 0.
	     */
	    public TileType(String name, byte collision_type){
	    	InitBasic();
	    	this.type = name;
	    	this.collision_type = collision_type;
	    }
	    public TileType(String name){
	    	InitBasic();
	    	this.type = name;
	    }
	    

	    /**
	     * Ids come from registration order: the first foreground type gets -128, the next -127,
	     * and so on. GetTileType reads the list at index id + 128, so the id always equals the
	     * list position minus 128. Reordering, inserting or removing a constructor call in Init
	     * shifts every later id. That breaks any tile byte already stored under the old numbering.
	     */
	    public void InitBasic(){
	    	// count is a boxed Byte, so after 127 the increment wraps to -128. A 257th type would
	    	// reuse an id already in the list, and GetTileType would no longer find it by that id.
	    	this.id = count;
	    	count++;
	    	tiles.add(this);
	    }
	    
	    /**
	     * is_BG picks which counter and list the type joins. type is set to the image name, so
	     * several types built from the same image share the same name.
	     */
	    public TileType(String image_C, byte tool_type_req, byte collision_type, int health, Boolean is_BG){
	    	// is_BG is unboxed here, so null throws.
	    	if(!is_BG){
	    		InitBasic();
	    	}else{
	    		InitBasicBG();
	    	}
	    	this.image_C = image_C;
	    	
	    	this.tool_type_req = tool_type_req;
	    	this.collision_type = collision_type;
	    	// Cast to short, so a health above 32767 would wrap; Init's largest is 300.
	    	this.health = (short)health;
	    	this.type = image_C;
	    }
	    
	    public TileType(String image_C, byte tool_type_req, byte collision_type, int health, Color color, Boolean is_BG){
	    	if(!is_BG){
	    		InitBasic();
	    	}else{
	    		InitBasicBG();
	    	}
	    	this.image_C = image_C;
	    	
	    	this.tool_type_req = tool_type_req;
	    	this.collision_type = collision_type;
	    	this.health = (short)health;
	    	this.type = image_C;
	    	// The only place color is set.
	    	this.color = color;
	    }
	    
	    /**
	     * Null for kinds not built with a color.
	     */
	    public Color color; 
	    
	    /**
	     * type is taken from the top image, and image_C stays null, so lookups by type or image_C
	     * for this type never see a center image name.
	     */
	    public TileType(String image_T, String image_B, String image_L, String image_R,
	    		String image_TL, String image_TR, String image_BL, String image_BR,
	    		String image_TLI, String image_TRI, String image_BLI, String image_BRI, byte tool_type_req, byte collision_type, int health){
	    	
	    	InitBasic();
	    	this.image_T = image_T;
	    	this.image_B = image_B;
	    	this.image_L = image_L;
	    	this.image_R = image_R;
	    	this.image_TL = image_TL;
	    	this.image_TR = image_TR;
	    	this.image_BL = image_BL;
	    	this.image_BR = image_BR;
	    	this.image_TLI = image_TLI;
	    	this.image_TRI = image_TRI;
	    	this.image_BLI = image_BLI;
	    	this.image_BRI = image_BRI;
	    	this.tool_type_req = tool_type_req;
	    	this.collision_type = collision_type;
	    	this.health = (short)health;
	    	// GRASS gets the type grass_T.
	    	this.type = image_T;
	    }

	    /**
	     * The flag's value is never read; these constructors always register the type as
	     * background.
	     */
	    public TileType(Boolean is_BG){
	    	InitBasicBG();
	    }

	    public TileType(Boolean is_BG, String name){
	    	InitBasicBG();
	    	this.type = name;
	    }
	    
	    /**
	     * collision_type -127 equals COLLIS_NOT_SOLID, so background types built here never
	     * collide.
	     */
	    public TileType(Boolean is_BG, String image_C, int health){
	    	InitBasicBG();
	    	this.image_C = image_C;
	    	// tool_type_req -125 is the same byte as COLLIS_WATER.
	    	tool_type_req = -125;
	    	collision_type = -127;
	    	this.health = (short)health;
	    	this.type = image_C;
	    }
	    
	    /**
	     * Background ids follow the same scheme with their own counter, so they also start at
	     * -128. A foreground id and a background id with the same value name different types;
	     * which list to search depends on which byte is read.
	     */
	    public void InitBasicBG(){
	    	// The only place is_BG becomes true.
	    	this.is_BG = true;
	    	this.id = count_BG;
	    	count_BG++;
	    	tiles_bg.add(this);
	    }
	    
	    public void SetItemTypeGives(Item.ItemType item_type_gives){
	    	this.item_type_gives = item_type_gives;
	    }

		/**
		 * Each direction gets a texture only when its name is non-null and non-empty. Types like
		 * GRASS have no center image, so tex_C stays null; TREE_TOP has no images at all. A name
		 * absent from the atlas makes findRegion return null, and building the region from it then
		 * fails.
		 */
		public void LoadImages(TextureAtlas atlas){
			// U and V are scaled up by 1.001 and U2 and V2 down by 0.999, pulling the region
			// slightly inward. The shrink is proportional to the coordinate, not to the region
			// size. For u = 0.5, u2 = 0.6 the result is 0.5005 to 0.5994; for u = 0.0 the left
			// edge does not move at all.
			float x_scale = 1.001f;
			// x_scale applies to U and V, w_scale to U2 and V2.
			float w_scale = 0.999f;
			
			
			if(image_C != null && !image_C.isEmpty()){
				// With u = 0.25 the left edge moves to 0.25025.
				tex_C = new TextureRegionGardevio(atlas.findRegion(image_C), TextureRegionGardevio.CENTER, this);
				tex_C.setRegion(x_scale*tex_C.getU(), x_scale*tex_C.getV(), w_scale*tex_C.getU2(), w_scale*tex_C.getV2());//TODO: this is just temporary change, aa uvs
			}
			if(image_T != null && !image_T.isEmpty()){
				// Only the top and bottom images are logged.
				LOG.d("Tile: TileType:LoadImages: image T: " + image_T);
				tex_T = new TextureRegionGardevio(atlas.findRegion(image_T), TextureRegionGardevio.TOP, this);
				tex_T.setRegion(x_scale*tex_T.getU(), x_scale*tex_T.getV(), w_scale*tex_T.getU2(), w_scale*tex_T.getV2());//TODO: this is just temporary change, aa uvs
			}
			if(image_B != null && !image_B.isEmpty()){
				LOG.d("Tile: TileType:LoadImages: image B: " + image_B);
				tex_B = new TextureRegionGardevio(atlas.findRegion(image_B), TextureRegionGardevio.BOTTOM, this);
				tex_B.setRegion(x_scale*tex_B.getU(), x_scale*tex_B.getV(), w_scale*tex_B.getU2(), w_scale*tex_B.getV2());//TODO: this is just temporary change, aa uvs
			}
			if(image_L != null && !image_L.isEmpty()){
				tex_L = new TextureRegionGardevio(atlas.findRegion(image_L), TextureRegionGardevio.LEFT, this);
				tex_L.setRegion(x_scale*tex_L.getU(), x_scale*tex_L.getV(), w_scale*tex_L.getU2(), w_scale*tex_L.getV2());//TODO: this is just temporary change, aa uvs
			}
			if(image_R != null && !image_R.isEmpty()){
				tex_R = new TextureRegionGardevio(atlas.findRegion(image_R),TextureRegionGardevio.RIGHT, this);
				tex_R.setRegion(x_scale*tex_R.getU(), x_scale*tex_R.getV(), w_scale*tex_R.getU2(), w_scale*tex_R.getV2());//TODO: this is just temporary change, aa uvs
			}
			if(image_TL != null && !image_TL.isEmpty()){
				tex_TL = new TextureRegionGardevio(atlas.findRegion(image_TL), TextureRegionGardevio.TL, this);
				tex_TL.setRegion(x_scale*tex_TL.getU(), x_scale*tex_TL.getV(), w_scale*tex_TL.getU2(), w_scale*tex_TL.getV2());//TODO: this is just temporary change, aa uvs
			}
			if(image_TR != null && !image_TR.isEmpty()){
				tex_TR = new TextureRegionGardevio(atlas.findRegion(image_TR), TextureRegionGardevio.TR, this);
				tex_TR.setRegion(x_scale*tex_TR.getU(), x_scale*tex_TR.getV(), w_scale*tex_TR.getU2(), w_scale*tex_TR.getV2());//TODO: this is just temporary change, aa uvs
			}
			if(image_BL != null && !image_BL.isEmpty()){
				tex_BL = new TextureRegionGardevio(atlas.findRegion(image_BL), TextureRegionGardevio.BL, this);
				tex_BL.setRegion(x_scale*tex_BL.getU(), x_scale*tex_BL.getV(), w_scale*tex_BL.getU2(), w_scale*tex_BL.getV2());//TODO: this is just temporary change, aa uvs
			}
			if(image_BR != null && !image_BR.isEmpty()){
				tex_BR = new TextureRegionGardevio(atlas.findRegion(image_BR), TextureRegionGardevio.BR, this);
				tex_BR.setRegion(x_scale*tex_BR.getU(), x_scale*tex_BR.getV(), w_scale*tex_BR.getU2(), w_scale*tex_BR.getV2());//TODO: this is just temporary change, aa uvs
			}
			
			
			// Inner corners, following the same pattern.
			if(image_TLI != null && !image_TLI.isEmpty()){
				tex_TLI = new TextureRegionGardevio(atlas.findRegion(image_TLI), TextureRegionGardevio.TLI, this);
				tex_TLI.setRegion(x_scale*tex_TLI.getU(), x_scale*tex_TLI.getV(), w_scale*tex_TLI.getU2(), w_scale*tex_TLI.getV2());//TODO: this is just temporary change, aa uvs
			}
			if(image_TRI != null && !image_TRI.isEmpty()){
				tex_TRI = new TextureRegionGardevio(atlas.findRegion(image_TRI), TextureRegionGardevio.TRI, this);
				tex_TRI.setRegion(x_scale*tex_TRI.getU(), x_scale*tex_TRI.getV(), w_scale*tex_TRI.getU2(), w_scale*tex_TRI.getV2());//TODO: this is just temporary change, aa uvs
			}
			if(image_BLI != null && !image_BLI.isEmpty()){
				tex_BLI = new TextureRegionGardevio(atlas.findRegion(image_BLI), TextureRegionGardevio.BLI, this);
				tex_BLI.setRegion(x_scale*tex_BLI.getU(), x_scale*tex_BLI.getV(), w_scale*tex_BLI.getU2(), w_scale*tex_BLI.getV2());//TODO: this is just temporary change, aa uvs
			}
			if(image_BRI != null && !image_BRI.isEmpty()){
				tex_BRI = new TextureRegionGardevio(atlas.findRegion(image_BRI), TextureRegionGardevio.BRI, this);
				tex_BRI.setRegion(x_scale*tex_BRI.getU(), x_scale*tex_BRI.getV(), w_scale*tex_BRI.getU2(), w_scale*tex_BRI.getV2());//TODO: this is just temporary change, aa uvs
			}
		}
		
		/**
		 * Only DOUBLE_SIDED and NOT_SOLID map to their own shared type; every other collision
		 * value, WATER and LADDER included, falls back to SOLID.
		 */
		public TileType CollisType(){
			// The default answer for every code not matched below.
			TileType collis  = SOLID;
			if(collision_type == COLLIS_DOUBLE_SIDED){
				collis = DOUBLE_SIDED;
			}else if(collision_type == COLLIS_NOT_SOLID){
				collis = NOT_SOLID;
			}
			return collis;
		}
		public String toString(){
			// Prints image_C, which is null for GRASS and for kinds built without images.
			return "TileType: image_c: " + image_C + ", collis type: " + collision_type;
		}
		
		/**
		 * Every byte maps to an index 0..255 (-128 gives 0, 127 gives 255). An id at or past
		 * tiles.size() prints a stack trace and yields AIR instead of throwing.
		 */
		public static TileType GetTileType(byte id){
			TileType tile_type = AIR;
			try{
				// id is widened to int first: -124 - (-128) = 4. Before Init, tiles is null and
				// this throws NullPointerException, which the catch does not cover.
				tile_type = tiles.get(id-Byte.MIN_VALUE);
			}catch(IndexOutOfBoundsException err){
				err.printStackTrace();
			}
			return tile_type;
		}
		/**
		 * Unlike GetTileType there is no fallback here; an id past the end of tiles_bg throws
		 * IndexOutOfBoundsException.
		 */
		public static TileType GetTileBGType(byte id){
			// Same index rule: background id -127 reads index 1, BG_DIRT.
			return tiles_bg.get(id-Byte.MIN_VALUE);
		}
	}

	
	/**
	 * Holds boxed tile and background ids together with the tile's chunk and position.
	 */
	public static class TileInfo{//TODO make System or helper class
		public Chunk chunk;
		public Vector2Int tile_pos;
		public Byte tile_type;
		public Byte bg_tile_type;

		public TileInfo(Chunk chunk, Vector2Int tile_pos, Byte tile_type, Byte bg_tile_type){
			this.chunk = chunk;
			this.tile_pos = tile_pos;
			this.tile_type = tile_type;
			this.bg_tile_type = bg_tile_type;
		}
		/**
		 * Both ids are unboxed, so a null tile_type or bg_tile_type throws here. An out-of-range
		 * bg_tile_type also throws, while an out-of-range tile_type prints as AIR's image.
		 */
		public String toString(){
			return "TileInfo: chunk: " + chunk + ", tile_pos: " + tile_pos + ", tile type: " + TileType.GetTileType(this.tile_type).image_C + ", bg_tile_type: " + TileType.GetTileBGType(this.bg_tile_type).image_C;  
		}
		
	}
}
