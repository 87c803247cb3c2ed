/*
 * Upgrades saved data that still uses old numeric ids to the ids of the currently loaded assets,
 * with names as the bridge. Each table entry pairs an old id with a name; a Find method asks
 * ExternalAssetManager for the asset of that name and stores its id in id_new, and the Update
 * methods then rewrite inventory slots and tile grids in place by a linear search on id_old. The
 * Update methods trigger the Find step only when the saved version is below 7 for players or below
 * 5 for worlds, and only once, guarded by the static new_items_found and new_tiles_found flags.
 * Unknown item ids fall back to the nothing item, while unknown tile ids abort with a
 * RuntimeException. Chest items use a separate path through a per-world old-id-to-name map instead
 * of the tables.
 */
package com.gardevio.the_hinterlands.externalfiles;

import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.Region;
import com.gardevio.the_hinterlands.world.WorldContained;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.gardevio.the_hinterlands.world.prebox2d.World_2015_07_26;

/**
 * All state is static, so the singleton instance carries no data of its own and the static methods
 * work without it.
 */
public class LegacyValues
{
	
	/**
	 * One row of the item table: an old saved id, the asset name it meant, and the current id for
	 * that name once FindItemsPre7 has run.
	 */
	public static class LegacyItem
	{
		public String name;
		public short id_old;
		/**
		 * Stays 0, the default short, until FindItemsPre7 writes the looked-up id.
		 */
		public short id_new;
		
		public LegacyItem(){}
		
		/**
		 * The int is cast to short, keeping the low 16 bits; every id in the table lies within the
		 * short range, for example -32768.
		 */
		public LegacyItem(String name_in, int id_in)
		{
			name = name_in;
			id_old = (short)id_in;
		}
	}
	
	/**
	 * One row of a tile table; the ids are boxed Byte, so id_new is null until it is filled in.
	 */
	public static class LegacyTile
	{
		public String name;
		public Byte id_old;
		public Byte id_new;
		
		public LegacyTile(){}
		
		/**
		 * Leaves id_new null; FindTilesPre5 must set it before any Update method reads the row.
		 */
		public LegacyTile(String name_in, int id_in)
		{
			name = name_in;
			id_old = (byte)id_in;
		}	
		
		/**
		 * Sets both ids at once, so the row needs no name lookup; none of the tables here use this
		 * form.
		 */
		public LegacyTile(String name_in, int id_old_in, int id_new_in)
		{
			name = name_in;
			id_old = (byte)id_old_in;
			id_new = (byte)id_new_in;
		}	
	}
	private static LegacyValues instance;
	
	private LegacyValues()
	{
		
	}
	
	/**
	 * Lazily creates the instance on first call with no locking, so the first concurrent calls
	 * could each create one.
	 */
	public static LegacyValues GetInstance()
	{
		if(instance == null)
			instance = new LegacyValues();
		
		return instance;
	}
	
	/**
	 * Set to true by the Update methods once the Find step has filled id_new. Being static, they
	 * stay true for the rest of the process, so later calls reuse the stored ids.
	 */
	public static Boolean new_items_found = false;
	public static Boolean new_tiles_found = false;
	
	/**
	 * Old item ids run consecutively from -32768 up to -32616, plus 0 for an empty slot, and each
	 * old id appears once, so a search finds at most one row. Names repeat, so several old ids
	 * merge into one new id: -32766 and -32764 both name "dirt" and end up with the same current
	 * dirt id.
	 */
	public static LegacyItem[] legacy_items_older_than_plyr7 =
	{
		new LegacyItem("nothing"					, 0    ),
		new LegacyItem("nothing"					, -32768),
		new LegacyItem("nothing"					, -32767),
		new LegacyItem("dirt" 						, -32766 ),
		new LegacyItem("stone" 						, -32765 ),	
		new LegacyItem("dirt" 						, -32764 ),			    				 
		new LegacyItem("stone" 						, -32763 ),		 				 							      		
		new LegacyItem("wood_cherry" 				, -32762),
		new LegacyItem("wood_walnut"				, -32761),
		new LegacyItem("wood_poplar"				, -32760),	
		new LegacyItem("ore_copper"					, -32759),
		new LegacyItem("ore_iron"					, -32758),	
		new LegacyItem("ore_silver"					, -32757),	
		new LegacyItem("ore_gold"					, -32756),	
		new LegacyItem("ore_diamond"				, -32755),	
		new LegacyItem("bar_copper"					, -32754),
		new LegacyItem("bar_iron"					, -32753),
		new LegacyItem("bar_silver"					, -32752),	
		new LegacyItem("bar_gold"					, -32751),					
		new LegacyItem("bar_diamond"				, -32750),	
		new LegacyItem("wood_cherry"				, -32749),
		new LegacyItem("wood_poplar"				, -32748),
		new LegacyItem("wood_walnut"				, -32747),
		new LegacyItem("cherry_tree_seed"			, -32746),	
		new LegacyItem("poplar_tree_seed"			, -32745),	
		new LegacyItem("walnut_tree_seed"			, -32744),	
		new LegacyItem("craft_table" 				, -32743),	
		new LegacyItem("wooden_door" 				, -32742),
		new LegacyItem("wooden_platform" 			, -32741),			
		new LegacyItem("torch" 						, -32740),	
		new LegacyItem( "tar" 						, -32739),
		new LegacyItem( "pick_wood"					, -32738),	
		new LegacyItem( "axe_wood"					, -32737),	
		new LegacyItem( "hammer_wood" 				, -32736),	
		new LegacyItem( "sword_wood"				, -32735), 	
		new LegacyItem( "pick_stone"				, -32734),	
		new LegacyItem( "axe_stone"					, -32733),   	
		new LegacyItem( "hammer_stone" 				, -32732),		
		new LegacyItem( "sword_stone"				, -32731),	
		new LegacyItem( "pick_copper"				, -32730),	
		new LegacyItem( "axe_copper"				, -32729),   	
		new LegacyItem( "hammer_copper" 			, -32728),		
		new LegacyItem( "sword_copper"				, -32727),	
		new LegacyItem( "pick_iron"					, -32726),	
		new LegacyItem( "axe_iron"					, -32725),   	
		new LegacyItem( "hammer_iron" 				, -32724),		
		new LegacyItem( "sword_iron"				, -32723),	
		new LegacyItem( "pick_silver"				, -32722),	
		new LegacyItem( "axe_silver"				, -32721), 	
		new LegacyItem( "hammer_silver" 			, -32720),		
		new LegacyItem( "sword_silver"				, -32719),	
		new LegacyItem( "pick_gold"					, -32718),	
		new LegacyItem( "axe_gold"					, -32717),   	
		new LegacyItem( "hammer_gold" 				, -32716), 			
		new LegacyItem( "sword_gold"				, -32715),	
		new LegacyItem( "pick_diamond" 				, -32714),	
		new LegacyItem( "axe_diamond"				, -32713),	
		new LegacyItem( "hammer_diamond" 			, -32712), 	
		new LegacyItem( "sword_diamond" 			, -32711),	
		new LegacyItem( "tree_cherry" 				, -32710),
		new LegacyItem( "tree_poplar" 				, -32709),
		new LegacyItem( "tree_walnut" 				, -32708),
		new LegacyItem( "sand" 						, -32707),
		new LegacyItem( "glass" 					, -32706),
		new LegacyItem( "glass" 					, -32705),
		new LegacyItem( "furnace" 					, -32704),
		new LegacyItem( "anvil" 					, -32703),
		new LegacyItem( "bed" 						, -32702),
		new LegacyItem( "chest_basic" 				, -32701),
		new LegacyItem( "backer_hearthstone" 		, -32700),
		new LegacyItem( "bottle" 					, -32699),
		new LegacyItem( "small_health_potion"		, -32698),
		new LegacyItem( "large_health_potion"		, -32697),
		new LegacyItem( "sheep_shears"				, -32696),
		new LegacyItem( "wool"						, -32695),
		new LegacyItem( "wool_ruined"				, -32694),
		new LegacyItem( "meat_sheep_raw"			, -32693),
		new LegacyItem( "meat_sheep_cooked"			, -32692),
		new LegacyItem( "fruit_cherry"				, -32691),
		new LegacyItem( "fruit_poplar"				, -32690),
		new LegacyItem( "fruit_walnut"				, -32689),
		new LegacyItem( "potion_health_regen"		, -32688),	
		new LegacyItem( "bat_wing"					, -32687),		
		new LegacyItem( "potion_health_regen"		, -32686),	
		new LegacyItem( "bottle_dye"				, -32685),
		new LegacyItem( "dye_green"					, -32684),
		new LegacyItem( "dye_red"					, -32683),
		new LegacyItem( "dye_blue"					, -32682),
		new LegacyItem( "dye_yellow"				, -32681),
		new LegacyItem( "blue_tulip_bulb"			, -32680),
		new LegacyItem( "blue_tulip_flower"			, -32679),
		new LegacyItem( "turmeric_root"				, -32678),
		new LegacyItem( "tomato_stem"				, -32677),
		new LegacyItem( "tomato_fruit"				, -32676),
		new LegacyItem( "tomato_seed"				, -32675),
		new LegacyItem( "net" 						, -32674),
		new LegacyItem( "bug_green"					, -32673),
		new LegacyItem( "bug_butterfly"				, -32672),
		new LegacyItem( "stone_brick_grey" 			, -32671),	
		new LegacyItem( "stone_brick_grey" 			, -32670),
		new LegacyItem( "stone_brick_blue" 			, -32669),		    				
		new LegacyItem( "stone_brick_red" 			, -32668),		    				
		new LegacyItem( "stone_brick_yellow"		, -32667),
		new LegacyItem( "carpet"					, -32666),
		new LegacyItem( "carpet_green" 				, -32665),
		new LegacyItem( "carpet_blue" 				, -32664),
		new LegacyItem( "carpet_red" 				, -32663),
		new LegacyItem( "carpet_yellow" 			, -32662),
		new LegacyItem( "bed_blue"					, -32661),
		new LegacyItem( "bed_green"					, -32660),
		new LegacyItem( "bed_red"					, -32659),
		new LegacyItem( "bed_yellow"				, -32658),
		new LegacyItem( "stone_brick_grey" 			, -32657),	
		new LegacyItem( "stone_brick_green" 		, -32656),
		new LegacyItem( "stone_brick_blue" 			, -32655),		    				
		new LegacyItem( "stone_brick_red" 			, -32654),		    				
		new LegacyItem( "stone_brick_yellow"		, -32653),
		new LegacyItem( "tar_mud"					, -32652),
		new LegacyItem( "tar_stone"					, -32651),
		new LegacyItem( "potion_damage_decrease_brown" ,-32650),
		new LegacyItem( "potion_damage_decrease_stone" ,-32649),
		new LegacyItem( "potion_instant_hit_dirt",      -32648),
		new LegacyItem( "potion_instant_hit_stone",     -32647),		
    	new LegacyItem( "bucket_water"				,	-32646),
    	new LegacyItem( "bucket_lava"				,	-32645),
    	new LegacyItem( "bucket" 					,	-32644),
    	new LegacyItem( "bucket_water"				,	-32643),
    	new LegacyItem( "bucket_lava"				,	-32642),
		new LegacyItem( "cactus_fruit"				,	-32641),
		new LegacyItem( "cactus_seed"				,	-32640),
		new LegacyItem( "meat_trout_raw"			,	-32639),
		new LegacyItem( "meat_trout_cooked"			,	-32638),
		new LegacyItem( "crossbow_wooden"			,	-32637),
		new LegacyItem( "crossbow_bolt_wooden"		,	-32636),
		new LegacyItem( "crossbow_bolt_stone"		,	-32635),
		new LegacyItem( "meat_cow_raw"				,	-32634),
		new LegacyItem( "meat_cow_cooked"			,	-32633),
		new LegacyItem( "bottle_milk"				,	-32632),
		new LegacyItem( "potion_flying"				,	-32631),
		new LegacyItem( "copper_decor_block"		,	-32630),
		new LegacyItem( "iron_decor_block"			,	-32629),
		new LegacyItem( "silver_decor_block"		,	-32628),
		new LegacyItem( "gold_decor_block"			,	-32627),
		new LegacyItem( "copper_decor_block"		,	-32626),
		new LegacyItem( "iron_decor_block"			,	-32625),
		new LegacyItem( "silver_decor_block"		,	-32624),
		new LegacyItem( "gold_decor_block"			,	-32623),
		new LegacyItem( "ladder" 					,	-32622),
		new LegacyItem( "pistol" 					,	-32621),
		new LegacyItem( "bullet_pistol" 			,	-32620),
		new LegacyItem( "basket"	 				,	-32619),
		new LegacyItem( "meat_chicken_raw" 			,	-32618),
		new LegacyItem( "meat_chicken_cooked" 		,	-32617),
		new LegacyItem( "chicken_egg" 				, 	 -32616)
	};	

	/**
	 * Foreground tile ids from -128 to -89. Several old ids name "air", so they all collapse into
	 * the one current air tile id.
	 */
	public static LegacyTile[] legacy_tiles_older_than_wld5 = 
	{
		    new LegacyTile(   "air"                , -128),
	        new LegacyTile(   "air"                , -127),
	        new LegacyTile(   "air"                , -126),
	        new LegacyTile(   "air"                , -125),	     
	        new LegacyTile(   "dirt"               , -124),  
	        new LegacyTile(   "grass"              , -123),             
	        new LegacyTile(   "stone"              , -122),
	        new LegacyTile(   "wood_cherry"        , -121),             
	        new LegacyTile(   "wood_poplar"        , -120),             
	        new LegacyTile(   "wood_walnut"        , -119),             
	        new LegacyTile(   "wood_platform"      , -118),	                               
	        new LegacyTile(   "torch"              , -117),             
	        new LegacyTile(   "air"                , -116), 			        
	        new LegacyTile(   "ore_copper"         , -115),             
	        new LegacyTile(   "ore_iron"           , -114),             
	        new LegacyTile(   "ore_silver"         , -113),             
	        new LegacyTile(   "ore_gold"           , -112),             
	        new LegacyTile(   "ore_diamond"        , -111),             
	        new LegacyTile(   "tree_cherry"        , -110),    			        		          
	        new LegacyTile(   "tree_poplar"        , -109),             
	        new LegacyTile(   "tree_walnut"        , -108),          		     
	        new LegacyTile(   "sand"               , -107),             
	        new LegacyTile(   "glass"              , -106),             
	        new LegacyTile(   "stone_brick_grey"   , -105),             
	        new LegacyTile(   "stone_brick_green"  , -104),             
	        new LegacyTile(   "stone_brick_blue"   , -103),             
	        new LegacyTile(   "stone_brick_red"    , -102),             
	        new LegacyTile(   "stone_brick_yellow" , -101),             
	        new LegacyTile(   "carpet"             , -100),             
	        new LegacyTile(   "carpet_green"       , -99),             
	        new LegacyTile(   "carpet_blue"        , -98),             
	        new LegacyTile(   "carpet_red"         , -97),             
	        new LegacyTile(   "carpet_yellow"      , -96),             
	        new LegacyTile(   "water"        	   , -95),             
	        new LegacyTile(   "lava"        	   , -94),             
	        new LegacyTile(   "ore_S_copper"        , -93),             
	        new LegacyTile(   "ore_S_iron"          , -92),             
	        new LegacyTile(   "ore_S_silver"        , -91),             
	        new LegacyTile(   "ore_S_gold"          , -90),  
   			new LegacyTile(   "ladder"          	, -89)
	};


	/**
	 * Background tiles use their own numbering, separate from the foreground table: -127 is dirt
	 * here but air in the foreground, so each grid must be matched against its own table.
	 */
	public static LegacyTile[] legacy_tiles_bg_older_than_wld5 =
	{
	        new LegacyTile(   "air"                , -128),              
	        new LegacyTile(   "dirt"               , -127),                      
	        new LegacyTile(   "air"                , -126),                      
	        new LegacyTile(   "stone"              , -125),                    
	        new LegacyTile(   "wood_cherry"        , -124),                    
	        new LegacyTile(   "wood_walnut"        , -123),                    
	        new LegacyTile(   "wood_poplar"        , -122),                    
	        new LegacyTile(   "glass"              , -121),                    
	        new LegacyTile(   "stone_brick_grey"   , -120),                    
	        new LegacyTile(   "stone_brick_green"  , -119),                    
	        new LegacyTile(   "stone_brick_blue"   , -118),                    
	        new LegacyTile(   "stone_brick_red"    , -117),                    
	        new LegacyTile(   "stone_brick_yellow" , -116),                    
	        new LegacyTile(   "ore_S_copper"        , -115),                      
	        new LegacyTile(   "ore_S_iron"          , -114),                      
	        new LegacyTile(   "ore_S_silver"        , -113),                      
	        new LegacyTile(   "ore_S_gold"          , -112) 
	        
	};
	
	
	
	/**
	 * Rewrites the array passed in and returns that same array. Each slot is matched against
	 * legacy_items_older_than_plyr7, and its old id is replaced with id_new. A slot with no match
	 * is logged and set to the nothing item's id. Example: a slot holding -32765 matches the
	 * "stone" row and becomes whatever id the asset manager gives stone.
	 */
	public static short[] UpdateInventoryItems( short[] item_nums, ExternalAssetManager eam, int player_vers )
	{
		LOG.d( "LegacyValues: found old version player, updating their item ids to new stuff: " + ", :" + player_vers );
        
		// Resolves the table only on the first call for a pre-7 player. After that the flag skips
		// the name lookups and the ids stored in the table are reused.
		if( 
				( new_items_found == false ) &&
				( player_vers < 7 ) 
		)
		{
			FindItemsPre7( eam );
			
			new_items_found = true;
		}
		
		// The alias is not a copy, so every write below changes the caller's array.
		short[] item_nums_old = item_nums;
        
		for( int i = 0; i < item_nums_old.length; i++ )
        {
        	Boolean found = false;
        	
			// Linear search; the break stops at the first row with a matching id_old, which, since
			// old ids are unique, is the only one.
			for( int j = 0; j < legacy_items_older_than_plyr7.length; j++ )
			{
				if( legacy_items_older_than_plyr7[ j ].id_old == item_nums_old[ i ] )
				{
					item_nums_old[ i ] = legacy_items_older_than_plyr7[ j ].id_new;
					found = true;
					
					break;
				}			
			}
			
			// Slots before i are already rewritten, so the dump below mixes new ids for earlier
			// slots with old ids for the rest.
			if( found == false )
			{
				String str = "";
				
				for( int j = 0; j < item_nums_old.length; j++ )
				{
	    			str += "[" + j + "]: " + item_nums_old[ j ] + ", ";
	    			
	    			// A newline follows every even index, so the dump reads "[0]: a, " alone on
	    			// the first line and then two slots per line: "[1]: b, [2]: c, ".
	    			if( ( j % 2 ) == 0 )
	    			{
	    				str += "\n";
	    			}
				}
    			

    			LOG.d( "Legacy Values: UpdateInventoryItems: items: " + str );
    			
				LOG.d( "LEGACYVALUES: UpdateInventoryItems: EXCEPTION / ERROR: could not find the old item id: " + item_nums_old[ i ] + ",num: " + i + " to update it!!! setting to NOTHING!!!" );

				// Unlike the tile methods, an unknown item does not stop the conversion; the slot
				// is set to empty and the loop goes on.
				item_nums_old[ i ] = eam.GetItemNothing().id;
			}
        }
		
		// This is the caller's own array, now converted in place.
		return item_nums_old;
	}
	
	/**
	 * Works on a copy: builds a new array of the same length and leaves item_nums unchanged. Each
	 * old id is turned into a name through the world's items_old_hash and then into a current id
	 * through the asset manager. It does not use the static tables or flags.
	 */
	public static short[] UpdateChestItemsPost7( short[] item_nums, ExternalAssetManager eam, World_2015_07_26 world )
	{
		short[] items_new = new short[ item_nums.length ];
		
		for( int i = 0; i < item_nums.length; i++ )
		{
			// The short is autoboxed for the map lookup.
			String name = world.items_old_hash.get( item_nums[ i ] );

			items_new[ i ] = eam.GetItemByName( name ).id;
		}
			
		return items_new;
	}
	
	/**
	 * The single-value form of UpdateChestItemsPost7, doing the same two lookups: old id to name,
	 * then name to current id. The value assigned first is always overwritten before the return.
	 */
	public static short UpdateChestItemPost7( short item_num, ExternalAssetManager eam, World_2015_07_26 world )
	{
		short item_num_new = item_num;
		 
		String name = world.items_old_hash.get( item_num );
		item_num_new = eam.GetItemByName( name ).id;

		
		return item_num_new;
	}
	
	
	/**
	 * Fills id_new for every row, including rows that share a name, by looking each name up in the
	 * asset manager. It must run before UpdateInventoryItems relies on the table; that method
	 * calls it itself for pre-5 players.
	 */
	public static void FindItemsPre7( ExternalAssetManager eam )
	{
		for( int i = 0; i < legacy_items_older_than_plyr7.length; i++ )
		{
			Items.Item_2015_30_04 item = eam.GetItemByName( legacy_items_older_than_plyr7[ i ].name );
			
			legacy_items_older_than_plyr7[ i ].id_new = item.id;
		}
	}
	
	
	/**
	 * Converts region 0 of the world chunk by chunk. Foreground and background grids are each
	 * translated against their own table. It stops with a RuntimeException at the first null chunk
	 * or unknown tile id; chunks already processed stay converted, so a failure leaves the world
	 * partly rewritten.
	 */
	public static void UpdateWorld( WorldNew world, ExternalAssetManager eam, int world_vers )
	{
		LOG.d( "LegacyValues: found old version WorldNew, updating their tile ids to new stuff: " + 
				world.name + 
				", :" + 
				world_vers );
        
		// Same once-only guard as the item path, but with a threshold of world version 5.
		if( 
				( new_tiles_found == false ) &&
				( world_vers < 5 ) 
		)
		{
			FindTilesPre5( eam );
			
			new_tiles_found = true;
		}
		
		// Only the first region is visited, and the loops assume it spans 32 by 32 chunks.
		Region region = world.regions.get( 0 );

		// the region holds 32 x 32 chunks
    	for( int x_pos = 0; x_pos < 32; x_pos++ )
    	{
	    	for( int y_pos = 0; y_pos < 32; y_pos++ )
	    	{
				// The false argument is passed through as is; a null result is treated as fatal
				// just below.
				Chunk chunk = region.GetChunkByABS( x_pos, y_pos, false );
	    		
				if( chunk == null )
				{
					throw new RuntimeException(
	    				"ERROR: chunk is null for world: " +
	    					world.name +
		    				", x_pos, y_pos: " + 
		    					x_pos + ", " + y_pos 	
					);				
				}
				
				// These are the chunk's own arrays, not copies, so the writes below change the
				// chunk directly.
				byte[][] tiles       = chunk.tiles;
				byte[][] tiles_bg    = chunk.tiles_bg;
				
		        // The column count is read from row 0, so every row is assumed to have the same
		        // length.
		        for( int x = 0; x < tiles.length; x++ )
		        {
			        for( int y = 0; y < tiles[0].length; y++ )
			        {		   
			        	Boolean found = false;
			        	
			        	for( int j = 0; j < legacy_tiles_older_than_wld5.length; j++ )
						{
							// id_old is a Byte and the tile a byte, so == unboxes and compares the
							// numbers. Writing id_new into the byte array also unboxes, which
							// throws NullPointerException if FindTilesPre5 has not filled that
							// row.
							if( legacy_tiles_older_than_wld5[ j ].id_old == tiles[ x ][ y ] )
							{
								tiles[ x ][ y ] = legacy_tiles_older_than_wld5[ j ].id_new;
								found = true;
								
								break;
							}			        		
						}
			        	
						// Each cell is visited once, so a converted id is never searched again. A
						// value not in the table stops the whole conversion.
						if( found == false )
						{
			
	    			    	throw new RuntimeException(
				    				"ERROR: could not find the old tile id: " +
				    				tiles[ x ][ y ] + 
				    					" to update it!!!" 	
							);
						}
			        }
		        }
		        
		        // Same pass for the background grid, using the background table, whose numbering
		        // differs.
		        for( int x = 0; x < tiles_bg.length; x++ )
		        {
			        for( int y = 0; y < tiles_bg[0].length; y++ )
			        {		   
			        	Boolean found = false;
			        	
			        	for( int j = 0; j < legacy_tiles_bg_older_than_wld5.length; j++ )
						{
			        		if( legacy_tiles_bg_older_than_wld5[ j ].id_old == tiles_bg[ x ][ y ] )
							{
			        			tiles_bg[ x ][ y ] = legacy_tiles_bg_older_than_wld5[ j ].id_new;
								found = true;
								
								break;
							}			        		
						}
			        	
						if( found == false )
						{
			
	    			    	throw new RuntimeException(
				    				"ERROR: could not find the old tile id: " +
				    				tiles_bg[ x ][ y ] + 
				    					" to update it!!!" 	
							);
						}
			        }
		        }	        	        
	    	}
    	}
    	
		// Reached only if every chunk converted without throwing.
		LOG.d( "LegacyValues: Finished updating WorldNew with new tile ids! " + 
				world.name + 
				", :" + 
				world_vers );    	
	}
	
	/**
	 * Same conversion as the WorldNew overload, applied to one pair of grids the caller supplies,
	 * and without logging. Both arrays are changed in place, and an unknown id throws partway
	 * through, leaving earlier cells already converted.
	 */
	public static void UpdateWorld( byte[][] tiles, byte[][] tiles_bg, ExternalAssetManager eam, int world_vers )
	{		
		if( 
				( new_tiles_found == false ) &&
				( world_vers < 5 ) 
		)
		{
			FindTilesPre5( eam );
			
			new_tiles_found = true;
		}
	
        // The foreground grid is matched against the foreground table; row 0 fixes the column
        // count.
        for( int x = 0; x < tiles.length; x++ )
        {
	        for( int y = 0; y < tiles[0].length; y++ )
	        {		   
	        	Boolean found = false;
	        	
	        	for( int j = 0; j < legacy_tiles_older_than_wld5.length; j++ )
				{
	        		if( legacy_tiles_older_than_wld5[ j ].id_old == tiles[ x ][ y ] )
					{
	        			tiles[ x ][ y ] = legacy_tiles_older_than_wld5[ j ].id_new;
						
						found = true;
						
						break;
					}			        		
				}
	        	
				if( found == false )
				{
	
	    	    	throw new RuntimeException(
		    				"ERROR: could not find the old tile id: " +
		    				tiles[ x ][ y ] + 
		    					" to update it!!!" 	
					);
				}
	        }
        }
        
        // The background grid uses its own table, because the same byte value means a different
        // tile there.
        for( int x = 0; x < tiles_bg.length; x++ )
        {
	        for( int y = 0; y < tiles_bg[0].length; y++ )
	        {	        	
	        	Boolean found = false;
	        	
	        	for( int j = 0; j < legacy_tiles_bg_older_than_wld5.length; j++ )
				{
	        		if( legacy_tiles_bg_older_than_wld5[ j ].id_old == tiles_bg[ x ][ y ] )
					{
	        			tiles_bg[ x ][ y ] = legacy_tiles_bg_older_than_wld5[ j ].id_new;
						found = true;
						
						break;
					}			        		
				}
	        	
				if( found == false )
				{
	
	    	    	throw new RuntimeException(
		    				"ERROR: could not find the old tile id: " +
		    				tiles_bg[ x ][ y ] + 
		    					" to update it!!!" 	
					);
				}
	        }
        }
	}
	
	/**
	 * The same two-grid conversion, applied to the tiles and tiles_bg arrays that the
	 * WorldContained object holds directly. It logs the world name and version first and throws on
	 * the first unknown id.
	 */
	public static void UpdateWorldContained( WorldContained world, ExternalAssetManager eam, int world_vers )
	{
		LOG.d( "LegacyValues: found old version worldContained, updating their tile ids to new stuff: " + 
				world.name + 
				", :" + 
				world_vers );
        
		if( 
				( new_tiles_found == false ) &&
				( world_vers < 5 ) 
		)
		{
			FindTilesPre5( eam );
			
			new_tiles_found = true;
		}
		
        // Every row is assumed to be as long as row 0.
        for( int x = 0; x < world.tiles.length; x++ )
        {
	        for( int y = 0; y < world.tiles[0].length; y++ )
	        {		   
	        	Boolean found = false;
	        	
	        	for( int j = 0; j < legacy_tiles_older_than_wld5.length; j++ )
				{
					if( legacy_tiles_older_than_wld5[ j ].id_old == world.tiles[ x ][ y ] )
					{
						world.tiles[ x ][ y ] = legacy_tiles_older_than_wld5[ j ].id_new;
						found = true;
						
						break;
					}			        		
				}
	        	
				if( found == false )
				{
	
    			    	throw new RuntimeException(
			    				"ERROR: could not find the old tile id: " +
			    				world.tiles[ x ][ y ] + 
			    					" to update it!!!" 	
						);
				}
	        }
        }
        
        // The background grid is matched only against the background table.
        for( int x = 0; x < world.tiles_bg.length; x++ )
        {
	        for( int y = 0; y < world.tiles_bg[0].length; y++ )
	        {		   
	        	Boolean found = false;
	        	
	        	for( int j = 0; j < legacy_tiles_bg_older_than_wld5.length; j++ )
				{
	        		if( legacy_tiles_bg_older_than_wld5[ j ].id_old == world.tiles_bg[ x ][ y ] )
					{
		        		world.tiles_bg[ x ][ y ] = legacy_tiles_bg_older_than_wld5[ j ].id_new;
						found = true;
						
						break;
					}			        		
				}
	        	
				if( found == false )
				{
	
    			    	throw new RuntimeException(
			    				"ERROR: could not find the old tile id: " +
			    				world.tiles_bg[ x ][ y ] + 
			    					" to update it!!!" 	
						);
				}
	        }
        }	        	  
	}
	
	
	/**
	 * Resolves both tile tables by name through the asset manager and boxes each result into
	 * id_new. It must run before any UpdateWorld variant reads id_new; those variants call it
	 * themselves when the world version is below 5 and the flag is still unset.
	 */
	public static void FindTilesPre5( ExternalAssetManager eam )
	{
		for( int i = 0; i < legacy_tiles_older_than_wld5.length; i++ )
		{
			Tiles.Tile_2015_30_04 item = eam.GetTileByName( legacy_tiles_older_than_wld5[ i ].name );
			
			legacy_tiles_older_than_wld5[ i ].id_new = item.GetId();
		}
		
		// Background rows are resolved separately because their old ids are numbered differently,
		// even where the names are the same.
		for( int i = 0; i < legacy_tiles_bg_older_than_wld5.length; i++ )
		{
			Tiles.Tile_2015_30_04 item = eam.GetTileByName( legacy_tiles_bg_older_than_wld5[ i ].name );
			
			legacy_tiles_bg_older_than_wld5[ i ].id_new = item.GetId();
		}
	}
}
