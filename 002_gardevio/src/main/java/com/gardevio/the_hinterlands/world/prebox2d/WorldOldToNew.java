/*
 * Converts a saved world from its older file formats into the current world object. LoadOldWorld
 * reads world.wld, and SetupWorldFromBytes parses its header, which sets file_version, followed
 * either by lists of placed objects (before version 5) or by name-keyed item and tile tables
 * (version 5). Tiles then come from one region file for old versions, or from the biome's own
 * loader for version 5. tiles_changed is the shared old-to-new tile id list: SetOldTiles fills it,
 * and LoadRectsFile or UpdateOldTilesFromWorldFile consumes it, so parsing must run before either
 * loader.
 */
package com.gardevio.the_hinterlands.world.prebox2d;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.entities.items.Bed;
import com.gardevio.the_hinterlands.entities.items.Chest;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.externalfiles.LegacyValues;
import com.gardevio.the_hinterlands.externalfiles.Tiles;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.ItemInWorld;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the parse state for one conversion; the world passed in receives the time, the placed
 * objects and items_old_hash.
 */
public class WorldOldToNew
{
	String name;
	public int seed;
	ExternalAssetManager eam;
	/**
	 * Keeps 5 unless the file's first int is 1 to 5, so a missing file or the oldest seed-first
	 * layout both lead LoadOldWorld to the version 5 tile loader.
	 */
	public int file_version = 5;
	public static final int FILE_VERSION_NEWEST = 5;
	public static final String VERSION_5_UPDATE = "VERSION_5_UPDATE";
	/**
	 * Chest item ids are translated by LegacyValues when file_version is below this.
	 */
	public static final int VERSION_5_UPDATE_NUM = 5;
	ArrayList<LegacyValues.LegacyTile> tiles_changed;	//old to new tile ids for tiles whose id changed since the world was saved
	/**
	 * Foreground tile ids indexed [x][y], either filled by LoadRegionFile or taken from a
	 * BiomeCreator; tiles_bg holds the background layer with the same shape.
	 */
	public byte[][] tiles;
	public byte[][] tiles_bg;

	/**
	 * Supplies foldername and biome_current, and receives everything parsed from the file.
	 */
	World_2015_07_26 world;



	/**
	 * Does the whole load inside the constructor, so world must already have its foldername and
	 * biome_current set.
	 */
	public WorldOldToNew(String name, ExternalAssetManager eam, World_2015_07_26 world)
	{
		seed = 0;
		this.world = world;
		LOG.d("WorldOldToNew: starting with world name: " + name );

		this.name = name;
		this.eam = eam;

		tiles_changed = new ArrayList<LegacyValues.LegacyTile>();

		LoadOldWorld();


		LOG.d("WorldOldToNew: finished with world name: " + name );
	}


	/**
	 * Used for a freshly generated world: the creator's arrays are shared by reference, no file is
	 * read, and seed stays 0.
	 */
	public WorldOldToNew(BiomeCreator world_creator, ExternalAssetManager eam, World_2015_07_26 world)
	{
		seed = 0;
		this.world = world;

		name = world_creator.world_name;
		this.eam = eam;
		tiles_changed = new ArrayList<LegacyValues.LegacyTile>();

		tiles = world_creator.tiles;
		tiles_bg = world_creator.tiles_bg;

		LOG.d("WorldOldToNew: WorldCreator finished with world name: " + name );

	}





	/**
	 * Order matters: the header must be parsed first because file_version chooses the tile loader
	 * and whether remapping happens.
	 */
	public void LoadOldWorld()
	{
		LOG.d("WorldOldToNew: LoadOldWorld world name: " + name );

		String foldername = world.foldername;

		final String file_name = "/world.wld";
		String full_path = foldername + file_name;



		FileHandle file_handle_folder = Constants.GetFileHandle(foldername);
		file_handle_folder.mkdirs();			//just in case, create the folders that this world would be in

		FileHandle file_temp = Constants.GetFileHandle(full_path);

		File file = file_temp.file();

		// The buffer is sized from File.length, which is 0 for a file that does not exist; opening
		// it then raises FileNotFoundException.
		byte[] byte_array =  new byte[(int)file.length()];
		Boolean file_not_found = false;

		try
		{
			FileInputStream fis = new FileInputStream(file);
			fis.read(byte_array);
			fis.close();

		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
			Game.ainterface.SendCrashReport(e, "none");
			// Only a missing file skips parsing; after an IOException, whatever bytes were read
			// are still parsed.
			file_not_found = true;

		} catch (IOException e)
		{
			Game.ainterface.SendCrashReport(e, "none");
			e.printStackTrace();
		}
		if (!file_not_found)
		{
			SetupWorldFromBytes(byte_array);

		} else
		{
			LOG.d("ERROR: WorldOldToNew: Could not find world file: " + full_path );
		}

		//load the tiles: region file for old versions, rect file otherwise

		if (file_version < 5 )
		{
			LoadRegionFile();
		} else
		{
			// For version 5 the biome loads its own tile data and is handed tiles_changed to remap
			// ids itself.
			LoadRectsFile();
		}
		if (file_version < 5 )
		{
			// Upgrades the region-file arrays in place according to the saved version.
			LegacyValues.UpdateWorld(tiles, tiles_bg, eam, file_version);
			if (tiles_changed.size() > 0 )
			{
				LOG.d("WorldNew LoadALllchunks: updating tiles changed, size: " + tiles_changed.size());
				for (int j = 0; j < tiles_changed.size(); j++)
				{
					LOG.d("WorldNew LoadALllchunks: world.tiles_changed(" + j + "): " + tiles_changed.get(j).name + ", " + tiles_changed.get(j).id_old + ", " + tiles_changed.get(j).id_new );
				}
				// Runs only when tiles_changed holds entries.
				UpdateOldTilesFromWorldFile();
			}
		}

	}

	/**
	 * Rewrites every cell through tiles_changed by linear search; the first matching entry wins
	 * and the loop breaks, so each cell is remapped once even if entries form a chain such as 3 to
	 * 4 and 4 to 5. Any id that has no entry throws, so the list must cover every id present in
	 * the arrays, including unchanged ones.
	 */
	public void UpdateOldTilesFromWorldFile()
	{

		for (int x = 0; x < tiles.length; x++)
		{
			for (int y = 0; y < tiles[0].length; y++)
			{
				Boolean found = false;
				for (int j = 0; j < tiles_changed.size(); j++)
				{
					// id_old is narrowed to a byte before comparing, so an id of 300 matches a
					// cell holding 44.
					if (tiles_changed.get(j).id_old.byteValue() == tiles[x][y])
					{
						tiles[x][y] = tiles_changed.get(j).id_new;
						found = true;
						break;
					}
				}
				if (!found)
				{
					throw new RuntimeException("ERROR: could not find the old tile id: " + tiles[x][y] + " to update it!!!");
				}

			}
		}

		// The same pass over the background layer, with the same rule that an unlisted id throws.
		for (int x = 0; x < tiles_bg.length; x++)
		{
			for (int y = 0; y < tiles_bg[0].length; y++)
			{
				Boolean found = false;
				for (int j = 0; j < tiles_changed.size(); j++)
				{
					if (tiles_changed.get(j).id_old.byteValue() == tiles_bg[x][y])
					{
						tiles_bg[x][y] = tiles_changed.get(j).id_new;
						found = true;
						break;
					}
				}
				if (!found)
				{
					throw new RuntimeException("ERROR: could not find the old tile id: " + tiles_bg[x][y] + " to update it!!!");

				}

			}
		}


	}


	/**
	 * Parses with a single cursor pos that advances by the width of each field: 4 for an int, 2
	 * for a short, 1 for a byte. The layout depends on the version read first, so every skipped or
	 * misread field shifts everything after it.
	 */
	public void SetupWorldFromBytes(byte[] byte_array)
	{
		int pos = 0;
		try
		{
			seed = Constants.GetIntFromByteArray(byte_array, pos);
		}catch (ArrayIndexOutOfBoundsException err)
		{
			// A file shorter than 4 bytes fails here; the error is reported with the array length
			// and then rethrown.
			Game.ainterface.SendCrashReport(err, "byte_array length: " + byte_array.length + ", pos: " + pos);
			throw err;
		}
		pos += 4;

		// Item definitions are looked up once and reused as the template for every placed object
		// of that kind.
		Items.Item_2015_30_04 door = eam.GetItemByName("wooden_door");
		Items.Item_2015_30_04 craft_table = eam.GetItemByName("craft_table");
		Items.Item_2015_30_04 furnace = eam.GetItemByName("furnace");
		Items.Item_2015_30_04 anvil = eam.GetItemByName("anvil");
		Items.Item_2015_30_04 bed = eam.GetItemByName("bed");
		Items.Item_2015_30_04 chest = eam.GetItemByName("chest_basic");


		// Any other first value, for example 0, a negative number or 12345, is read as the seed of
		// the oldest layout.
		if (seed > 0 && seed < 6)		//the first int is a file version, the seed follows it
		{
			file_version = seed;
			seed = Constants.GetIntFromByteArray(byte_array, pos);
			pos += 4;

			// Time is stored as one signed byte, so saved values above 127 come back negative.
			world.time_world_hrs = byte_array[pos++];
			world.SetTimeHrs(world.time_world_hrs);

			LOG.d("WorldOldToNew: SetupWorldFromBytes: finished getting seed, with value: " + seed + ", and pos: " + pos + " and world time: " + world.time_world_hrs);
			LOG.d("Constants: GetStringFromByteArrayWithLength: byte_array pos: " + pos );

			int name_length = 0;

			// The name length is one byte before version 5 and a 4-byte int from version 5 on.
			if (file_version < 5)
			{
				name_length = (int)byte_array[pos++];
			} else
			{
				name_length = (int)Constants.GetIntFromByteArray(byte_array, pos);
				pos += 4;
			}

			// read in the name of the world
			String name_in_file = Constants.GetStringFromByteArrayWithLength(byte_array, pos, name_length);
			// The name stored in the file is used only when the caller passed an empty name.
			if (name.length() < 1 )
			{
				name = name_in_file;
			}
			pos += name_length;

			// Each object list is a short count followed by count pairs of int x and y, so 2 doors
			// take 2 + 2*8 = 18 bytes.
			if (file_version < 5)
			{
				int num_doors = Constants.GetShortFromByteArray(byte_array,pos);
				pos += 2;
				for (int i = 0; i < num_doors; i++)
				{
					int x = Constants.GetIntFromByteArray(byte_array, pos);
					pos += 4;
					int y = Constants.GetIntFromByteArray(byte_array, pos);
					pos += 4;
					ItemInWorld item = new ItemInWorld(door, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
					world.biome_current.AddItemWorld(item, null, false);
				}

				int num_tables = Constants.GetShortFromByteArray(byte_array,pos);
				pos += 2;
				for (int i = 0; i < num_tables; i++)
				{
					int x = Constants.GetIntFromByteArray(byte_array, pos);
					pos += 4;
					int y = Constants.GetIntFromByteArray(byte_array, pos);
					pos += 4;
					ItemInWorld item = new ItemInWorld(craft_table, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
					world.biome_current.AddItemWorld(item, null, false);
				}
				int num_furnaces = Constants.GetShortFromByteArray(byte_array,pos);
				pos += 2;
				for (int i = 0; i < num_furnaces; i++)
				{
					int x = Constants.GetIntFromByteArray(byte_array, pos);
					pos += 4;
					int y = Constants.GetIntFromByteArray(byte_array, pos);
					pos += 4;
					ItemInWorld item = new ItemInWorld(furnace, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
					world.biome_current.AddItemWorld(item, null, false);
				}
				// Anvils, beds and chests exist only from version 2 on, and must be read in this
				// order.
				if (file_version > 1)
				{
					int num_anvils = Constants.GetShortFromByteArray(byte_array,pos);
					pos += 2;
					for (int i = 0; i < num_anvils; i++)
					{
						int x = Constants.GetIntFromByteArray(byte_array, pos);
						pos += 4;
						int y = Constants.GetIntFromByteArray(byte_array, pos);
						pos += 4;
						ItemInWorld item = new ItemInWorld(anvil, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
						world.biome_current.AddItemWorld(item, null, false);
					}
					int num_beds = Constants.GetShortFromByteArray(byte_array,pos);
					pos += 2;
					for (int i = 0; i < num_beds; i++)
					{
						int x = Constants.GetIntFromByteArray(byte_array, pos);
						pos += 4;
						int y = Constants.GetIntFromByteArray(byte_array, pos);
						pos += 4;
						// A bed record holds x and y, a short player count and one float per
						// player, then from version 4 on a short with the bed's item id.
						int num_players = Constants.GetShortFromByteArray(byte_array, pos);
						pos += 2;
						ItemInWorld item = new ItemInWorld(bed, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
						Bed item_type = new Bed(item, eam);
						for (int j = 0; j < num_players; j++)
						{
							item_type.player_time_stamps.add((float) Constants.GetFloatFromByteArray(byte_array, pos));
							pos += 4;
						}
						if (file_version > 3)
						{
							short item_type_bed = Constants.GetShortFromByteArray(byte_array, pos);
							pos += 2;
							item_type.type = eam.GetItem(item_type_bed);
						}
						world.biome_current.AddItemWorld(item, null, false);
					}
					int num_chests = Constants.GetShortFromByteArray(byte_array,pos);
					pos += 2;
					for (int i = 0; i < num_chests; i++)
					{
						int x = Constants.GetIntFromByteArray(byte_array, pos);
						pos += 4;
						int y = Constants.GetIntFromByteArray(byte_array, pos);
						pos += 4;
						ItemInWorld item = new ItemInWorld(chest, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
						Chest item_type = new Chest(item, eam);
						// A chest record holds x and y, a short slot count, then two shorts per
						// slot; 3 slots take 2 + 3*4 = 14 bytes after the coordinates.
						int size_chest = Constants.GetShortFromByteArray(byte_array, pos);
						pos += 2;

						LOG.d("WorldOldToNew: SetupWorldFromBytes:Chest loaded at pos: " + x + ", " + y);

						item_type.items.SetupSize(size_chest);

						for (int j = 0; j < size_chest; j++)
						{
							Short item_type_num = Constants.GetShortFromByteArray(byte_array, pos);
							pos += 2;
							Short item_num = Constants.GetShortFromByteArray(byte_array, pos);
							pos += 2;

							item_type.items.SetItemNoCompress(j, item_type_num, item_num);
						}
						// Compression runs once, after every slot has been filled without it.
						item_type.items.CompressItems();

						LOG.d("WorldOldToNew: SetupWorldFromBytes: chest: " + i + ", items size: " + size_chest + ", id: " + chest.id +", items: \n" + item_type.items.toString(eam, 1, true));

						//now update items here, because world was created in version 4 or less

						if (file_version < VERSION_5_UPDATE_NUM)
						{
							LOG.d("WorldOldToNew: SetupWorldFromBytes: Updating chest items for pre version 5!!!");
							// Saved ids are translated by LegacyValues according to the file's
							// version before the chest is placed.
							item_type.items.SetItemNums( LegacyValues.UpdateInventoryItems(item_type.items.GetItemNums(), eam, file_version));
						}


						LOG.d("WorldOldToNew: SetupWorldFromBytes: AFTER Updating items: chest: " + i + ", items size: " + size_chest + ", id: " + chest.id +", items: \n" + item_type.items.toString(eam, 1, true));

						// The Chest wrapper itself is added, with true as the third argument,
						// unlike the other objects, which are added as plain ItemInWorld.
						world.biome_current.AddItemWorld(item_type, null, true);

					}
				}
				// Trees exist from version 3 on; Tree.GetFromByteArray returns the new cursor
				// because it decides its own record length.
				if (file_version > 2)
				{
					int num_trees = Constants.GetShortFromByteArray(byte_array,pos);
					pos += 2;

					for (int i = 0; i < num_trees; i++)
					{
						Tree tree = new Tree();
						pos = tree.GetFromByteArray(byte_array, pos);

						world.biome_current.AddTree(tree);


					}

					LOG.d("WorldOldToNew: SetupWorldFromBytes: num trees: " + num_trees);
				}
			} else
			{
				// Version 5 stores an item table instead: a short count, then per entry a short
				// id, a short name length and the name bytes; a 3-letter name takes 2 + 2 + 3 = 7
				// bytes.
				short num_items = Constants.GetShortFromByteArray(byte_array, pos);
				pos += 2;

				Items.ItemBasic[] items_old = new Items.ItemBasic[num_items];
				LOG.d("WorldOldToNew: ReadWorldFromByteArray: number of items old: " + num_items + ", number of items new: " + eam.items_array_list.size() );

				for (int i = 0; i < num_items; i++)
				{
					short item_id = Constants.GetShortFromByteArray(byte_array, pos);
					pos += 2;
					short string_length = Constants.GetShortFromByteArray(byte_array, pos);
					pos += 2;

					byte[] string_bytes = new byte[string_length];

					for (int j = 0; j < string_bytes.length; j++)
					{
						string_bytes[j] = byte_array[pos++];
					}
					String item_name = Constants.ConvertByteArrayToString(string_bytes);
					items_old[i] = new Items.ItemBasic(item_name, item_id);
					LOG.d("WorldOldToNew: ReadWorldFromByteArray: read item num: " + i + ", name: " + item_name + ", item id: " + item_id );
				}


				// Replaced on each load; it maps each saved id to its name.
				world.items_old_hash = new HashMap<>();
				for (Items.ItemBasic item_basic : items_old)
				{
					world.items_old_hash.put(item_basic.id_old, item_basic.name);
				}

				//now loop through and match the old items to the new ones by name
				UpdateOldItemsByName(items_old);

				// The tile table follows with the same entry layout as the item table.
				short num_tiles = Constants.GetShortFromByteArray(byte_array, pos);
				pos += 2;

				Items.ItemBasic[] tiles_old = new Items.ItemBasic[num_tiles];
				LOG.d("WorldOldToNew: ReadWorldFromByteArray: number of tiles old: " + num_tiles + ", number of tiles new: " + eam.tiles_array_list.size() );

				for (int i = 0; i < num_tiles; i++)
				{
					short item_id = Constants.GetShortFromByteArray(byte_array, pos);
					pos += 2;
					short string_length = Constants.GetShortFromByteArray(byte_array, pos);
					pos += 2;

					byte[] string_bytes = new byte[string_length];

					for (int j = 0; j < string_bytes.length; j++)
					{
						string_bytes[j] = byte_array[pos++];
					}
					String item_name = Constants.ConvertByteArrayToString(string_bytes);
					tiles_old[i] = new Items.ItemBasic(item_name, item_id);
					LOG.d("WorldOldToNew: ReadWorldFromByteArray: read tile num: " + i + ", name: " + item_name);
				}


				// Builds tiles_changed from the tile table, which LoadRectsFile later passes on.
				SetOldTiles(tiles_old);

			}

		} else
		{
			// Oldest layout: the first int was the seed, followed by a time byte, a one-byte name
			// length, the name (which always replaces the current one), and then only doors and
			// craft tables.
			LOG.d("WorldOldToNew: SetupWorldFromBytes: finished getting seed, with value: " + seed + ", and pos: " + pos);

			world.time_world_hrs = byte_array[pos++];
			world.SetTimeHrs(world.time_world_hrs);

			LOG.d("Constants: GetStringFromByteArrayWithLength: byte_array pos: " + pos );

			int name_length = byte_array[pos++];
			name = Constants.GetStringFromByteArrayWithLength(byte_array, pos, name_length);
			pos += name_length;

			int num_doors = Constants.GetShortFromByteArray(byte_array,pos);
			pos += 2;
			for (int i = 0; i < num_doors; i++)
			{
				int x = Constants.GetIntFromByteArray(byte_array, pos);
				pos += 4;
				int y = Constants.GetIntFromByteArray(byte_array, pos);
				pos += 4;
				ItemInWorld item = new ItemInWorld(door, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
				world.biome_current.AddItemWorld(item, null, false);
			}

			int num_tables = Constants.GetShortFromByteArray(byte_array,pos);
			pos += 2;
			for (int i = 0; i < num_tables; i++)
			{
				int x = Constants.GetIntFromByteArray(byte_array, pos);
				pos += 4;
				int y = Constants.GetIntFromByteArray(byte_array, pos);
				pos += 4;
				ItemInWorld item = new ItemInWorld(craft_table, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
				world.biome_current.AddItemWorld(item, null, false);
			}

			LOG.d("WorldOldToNew: SetupWorldFromBytes: finished setting up world with name: " + name + ", time_world: " + world.time_world_hrs + ", num tables: " + num_tables );
			// Returns early, skipping the final summary log.
			return;
		}




		LOG.d("WorldOldToNew: SetupWorldFromBytes: finished setting up world with name: " + name + ", time_world: " + world.time_world_hrs );
	}



	/**
	 * Matches each saved item to the current item with the same name; names no longer found
	 * resolve to the nothing item. For example, if an item saved as id 7 is now id 9, every chest
	 * slot holding 7 is set to 9. Only chests already present in biome_current at call time are
	 * rewritten.
	 */
	public void UpdateOldItemsByName(Items.ItemBasic[] items_old)
	{
		for (int j = 0; j < world.biome_current.chests.size(); j++)
		{
			LOG.d("WorldOldToNew: UpdateOldItemsByName1: ItemsToBeUpdated: for chests: (" + j + ") " + world.biome_current.chests.get(j).x + ", " + world.biome_current.chests.get(j).y + ": \n" + world.biome_current.chests.get(j).items.toString(eam, 1, true));

			for (int i = 0; i < world.biome_current.chests.get(j).items.GetItemNums().length; i++)
			{
				LOG.d("WorldOldToNew: UpdateOldItemsByName1: chest items: " + j + " item(" + i + "): " + world.biome_current.chests.get(j).items.GetItemNums()[i] + ", count: " + world.biome_current.chests.get(j).items.GetItemCounts()[i]);
			}

			short[] player_item_nums_old = world.biome_current.chests.get(j).items.GetItemNums();
			short[] player_item_nums_new = world.biome_current.chests.get(j).items.GetItemNums();

			// Name resolution is repeated for every chest; UpdateID is called whenever the current
			// id differs from the saved one.
			for (int i =0; i < items_old.length; i++)
			{
				Items.Item_2015_30_04 item = eam.GetItemByNameTESTING_ONLY(items_old[i].name);

				if (item == null)
				{
					item = eam.GetItemNothing();
					items_old[i].UpdateID(item.id);
					LOG.d("WorldOldToNew: UpdateOldItemsByName: PROBLEM: couldnt find an old item in the new items- must have got rid of item named: " + items_old[i].name );
				}

				if (item.id != items_old[i].id_old)
				{
					items_old[i].UpdateID(item.id);
				}
			}

			for (int i = 0; i < items_old.length; i++)
			{
				if (items_old[i].updated)
				{
					LOG.d("WorldOldToNew: UpdateOldItemsByName: An item was updated from before!!!" + items_old[i].name );

					for (int k = 0; k < player_item_nums_old.length; k++)
					{
						// Matches against the ids read before any rewrite, so a slot changed in
						// this pass is not matched again by a later entry.
						if (player_item_nums_old[k] == items_old[i].id_old)
						{
							player_item_nums_new[k] = items_old[i].id_new;
						}
					}
				}
			}

			world.biome_current.chests.get(j).items.SetItemNums(player_item_nums_new);

			for (int i = 0; i < world.biome_current.chests.get(j).items.GetItemNums().length; i++)
			{
				LOG.d("WorldOldToNew: UpdateOldItemsByName2: chest items: " + j + " item(" + i + "): " + world.biome_current.chests.get(j).items.GetItemNums()[i] + ", count: " + world.biome_current.chests.get(j).items.GetItemCounts()[i]);
			}
			LOG.d("WorldOldToNew: UpdateOldItemsByName1: ItemsToBeUpdated2: for chests: (" + j + ") " + world.biome_current.chests.get(j).x + ", " + world.biome_current.chests.get(j).y + ": \n" + world.biome_current.chests.get(j).items.toString(eam, 1, true));

		}
	}

	/**
	 * Resolves each saved tile by name, with missing names becoming air, and records a LegacyTile
	 * for each entry whose updated flag is set. The list is recreated, so only the most recent
	 * table counts.
	 */
	public void SetOldTiles(Items.ItemBasic[] tiles_old)
	{
		int count = 0;
		tiles_changed = new ArrayList<LegacyValues.LegacyTile>();

		for (int i = 0; i < tiles_old.length; i++)
		{
			Tiles.Tile_2015_30_04 tile = eam.GetTileByNameTESTING_ONLY(tiles_old[i].name);
			if (tile == null)
			{
				tile = eam.GetAir();
				tiles_old[i].UpdateID(tile.GetId());
				LOG.d("WorldOldToNew: SetOldTiles: PROBLEM: couldnt find an old tile in the new items- must have got rid of tile named: " + tiles_old[i].name );
			}

			if (tile.GetId() != tiles_old[i].id_old)
			{
				tiles_old[i].UpdateID(tile.GetId());
			}

			if (tiles_old[i].updated)
			{
				tiles_changed.add(new LegacyValues.LegacyTile(tiles_old[i].name, tiles_old[i].id_old, tiles_old[i].id_new));
			}
		}
	}



	/**
	 * All tile loading for version 5 is delegated; the biome receives the remapping list.
	 */
	public void LoadRectsFile()
	{
		world.biome_current.LoadBiome(tiles_changed);
	}

	//legacy function
	public void LoadRegionFile()
	{
		// Before version 2 the folder is built from the world name under the worlds path; from
		// version 2 on, world.foldername is used. Only region r.0.0.hlr is read.
		LOG.d("WorldOldToNew: LoadRegionFile: loading region file with name: " + name );
		String foldername;

		if (file_version < 2)
		{
			foldername = "gardevio/thehinterlands/worlds/" + name;
		}
		else
		{
			foldername = world.foldername;
		}

		int x_pos_r = 0;
		int y_pos_r = 0;

		String file_name = "/r." + x_pos_r + "." + y_pos_r + ".hlr";
		String full_path = foldername + file_name;

		FileHandle file_temp = Constants.GetFileHandle(full_path);
		File file = file_temp.file();

		byte[] bytes = file_temp.readBytes();

		byte WIDTH_CHUNKS = 32;
		byte HEIGHT_CHUNKS = 32;
		byte WIDTH_TILES_NUM = 22;
		byte HEIGHT_TILES_NUM = 22;

		// 32 by 32 chunks of 22 by 22 tiles give 704 by 704 arrays, computed in int arithmetic
		// despite the byte-typed factors.
		tiles = new byte[WIDTH_TILES_NUM*WIDTH_CHUNKS][HEIGHT_TILES_NUM*HEIGHT_CHUNKS];
		tiles_bg = new byte[WIDTH_TILES_NUM*WIDTH_CHUNKS][HEIGHT_TILES_NUM*HEIGHT_CHUNKS];

		for (int x_pos = 0; x_pos < WIDTH_CHUNKS; x_pos++)
		{
			for (int y_pos = 0; y_pos < HEIGHT_CHUNKS; y_pos++)
			{
				int header_bytes = 0;
				// Chunk records follow one another with no header, each Chunk.GetBasicBytes long,
				// and are placed by the index that GetIndexFrom2dArray gives for the grid
				// position.
				int byte_pos = header_bytes + Constants.GetIndexFrom2dArray(x_pos, y_pos, WIDTH_CHUNKS, HEIGHT_CHUNKS)*Chunk.GetBasicBytes();

				LoadInOldChunk(bytes, byte_pos);
			}
		}
	}
	/**
	 * Reads one chunk record: a short chunk x, a short chunk y, fields that are skipped, a biome
	 * byte and an entity size byte (14 header bytes in all), then 484 foreground bytes and 484
	 * background bytes. The target position comes from the record itself, not from the caller's
	 * loop indices.
	 */
	public void LoadInOldChunk(byte[] byte_array, int pos)
	{
		short x_pos_new = Constants.GetShortFromByteArray(byte_array, pos);
		pos += 2;

		short y_pos_new = Constants.GetShortFromByteArray(byte_array, pos);
		pos += 2;

		int chunk_x_pos = x_pos_new;
		int chunk_y_pos = y_pos_new;

		//item count, enemy count and an int are skipped
		Constants.GetShortFromByteArray(byte_array, pos);
		pos += 2;
		Constants.GetShortFromByteArray(byte_array, pos);
		pos += 2;

		Constants.GetIntFromByteArray(byte_array, pos);
		pos += 4;

		byte chunk_biome = byte_array[pos++];

		byte entitysize = byte_array[pos++];


		final int WIDTH_TILES_NUM = 22;
		final int HEIGHT_TILES_NUM = 22;

		final int WIDTH_WALLS_NUM = 22;
		final int HEIGHT_WALLS_NUM = 22;


		for (int x = 0; x < WIDTH_TILES_NUM; x++)
		{
			for (int y = 0; y < HEIGHT_TILES_NUM; y++)
			{
				// x is the outer loop, so the bytes run column by column; chunk (3,5) with tile
				// (1,2) lands at tiles[67][112]. A chunk coordinate outside 0 to 31 throws an
				// index error.
				tiles[chunk_x_pos*WIDTH_TILES_NUM+x][chunk_y_pos*HEIGHT_TILES_NUM+y] = byte_array[pos++];
			}
		}

		for (int x = 0; x < WIDTH_WALLS_NUM; x++)
		{
			for (int y = 0; y < HEIGHT_WALLS_NUM; y++)
			{
				// The background block uses the same order and offsets as the foreground block.
				tiles_bg[chunk_x_pos*WIDTH_TILES_NUM+x][chunk_y_pos*HEIGHT_TILES_NUM+y] = byte_array[pos++];
			}
		}



	}

}
