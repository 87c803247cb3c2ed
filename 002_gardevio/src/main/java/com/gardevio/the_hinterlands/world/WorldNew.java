/*
 * Builds, saves, loads and queries a tile world that wraps left to right. The world is split into
 * regions, each 32 by 32 chunks, and each chunk is 22 by 22 tiles. Creating a world turns a seed
 * into a ground-height profile (CreateWorldArray) and passes it to every new Region. Loading reads
 * the world.wld header first (seed, hour, name, placed furniture, trees, item and tile name
 * tables) and then asks each Region to load itself. Saving writes that header back with the same
 * byte layout and then asks each region to write out its chunks. World sizes, the static chunk
 * grid and the creation-progress counters are static, so every instance shares them and SETREGDIMS
 * must run before a world is constructed.
 */
package com.gardevio.the_hinterlands.world;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.entities.items.Anvil;
import com.gardevio.the_hinterlands.entities.items.Bed;
import com.gardevio.the_hinterlands.entities.items.Chest;
import com.gardevio.the_hinterlands.entities.items.CraftTable;
import com.gardevio.the_hinterlands.entities.items.Door;
import com.gardevio.the_hinterlands.entities.items.Furnace;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.externalfiles.LegacyValues;
import com.gardevio.the_hinterlands.externalfiles.Tiles;
import com.gardevio.the_hinterlands.helpers.TilesPositionsAndChunks;
import com.gardevio.the_hinterlands.tools.PerformanceProfiler;
import com.gardevio.the_hinterlands.tools.ScreenHelpers;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.TimeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Holds one world: its name and seed, the furniture and trees placed in it, its regions and the
 * paths to its header file. Each constructor call reassigns the static chunks_in_grid, reg_loading
 * and chunk_loading, so a second instance replaces the grid the first one was using.
 */
public class WorldNew {
	
	//on the savefile -will have the actual world class save out things, but each region will
	//save to a different file
	public String name = "world1";
	//if multiple files for good functionality- right now doesnt do anything
	public int file_num = 0;
	/**
	 * Written as the first int of every save. SetupWorldFromBytes reads sections by version:
	 * anvils, beds and chests from 2, trees from 3, the bed type from 4, and the item and tile
	 * name tables from 5. A new version needs matching changes in the size pass, the writer and
	 * the reader.
	 */
	public static final int FILE_VERSION_NEWEST = 5;					//version of the WORLD FILE, not version of the game-
	/**
	 * SetupWorldFromBytes sets this to the version stored in the file it read. SaveWorld sets it
	 * back to the newest version once the file has been written, because the file on disk now has
	 * the newest layout.
	 */
	public int file_version = FILE_VERSION_NEWEST;
	public static final String VERSION_5_UPDATE = "VERSION_5_UPDATE";
	//NOTE: MUST UPDATE ANY OLD ITEMS WHENVER TILES OR ITEMS ARE REMOVED
	public int[] past_file_versions = {Integer.MIN_VALUE};
	/**
	 * SetupWorldFromBytes reads this from the first int of the file and then replaces it with the
	 * second int when the first int turns out to be a version number.
	 */
	public int seed = 0;
	FileHandle file_handle;
	/**
	 * The constructor builds these paths and LoadWorldFile builds them again, as
	 * FOLDER_LOCATION_SELECTED_GAME_TYPE + "worlds/" + name plus "/world.wld". For example, the
	 * name "world1" gives .../worlds/world1/world.wld.
	 */
	String foldername;
	String file_name;
	String full_path;
	
	//for now in world class, but eventually move to chunk class
	public byte time_world_hrs = 12;
	
	/**
	 * Regions are added with x in the outer loop and y in the inner loop, so 2x2 regions are
	 * stored as (0,0),(0,1),(1,0),(1,1). GetChunkFromAbs and GetRegFromAbs find a region by
	 * scanning for matching x_pos and y_pos, not by indexing the list.
	 */
	public ArrayList<Region> regions;
	/**
	 * Indexed as [chunk x][chunk y] and sized from MAX_CHUNK_WIDTH and MAX_CHUNK_HEIGHT when a
	 * WorldNew is constructed. GetChunkFromAbs passes it to Chunk.FindNeighbors after each
	 * successful lookup.
	 */
	public static Chunk[][] chunks_in_grid;
	
	/**
	 * Init replaces both player lists with new empty ones, so every create or load starts without
	 * players.
	 */
	public ArrayList<Integer> player_ids;
	public ArrayList<Vector2> player_pos;
	
	/**
	 * Computed from MAX_CHUNK_WIDTH when the instance is created. With the default single region
	 * that is (int)(32 * 2.5f) = 80.
	 */
	int MOUNTAINS_PER_CHUNKS = (int)(MAX_CHUNK_WIDTH * 2.5f);
	
	/**
	 * When true, chunk lookups skip any region whose state is 1 and return null for it. When
	 * false, they ask the region for the chunk whatever its state is.
	 */
	public static Boolean DONT_TRY_TO_FIND_CHUNKS_IF_REG_LOADING = true;			//don't automatically load a chunk if its in a region that is becoming available- 
	//will only find the chunk if it was already loaded
	
	public static final int WIDTH_LARGE = 280 * 32;
	public static final int HEIGHT_LARGE = 84 * 32;
	
	/**
	 * CreateRandomLevel makes WIDTH_TILES / RESOLUTION_RANDOM_POINTS output points, so a value of
	 * 1 gives one point per tile column.
	 */
	public static int RESOLUTION_RANDOM_POINTS = 1;
	public static final int MAX_HEIGHT_DIFF_TILES = 20;							//pretty much number of tiles can increase or decrease height
	
	/**
	 * Number of regions across and down. Setting these directly does not update the values derived
	 * from them, so change them through SETREGDIMS.
	 */
	public static int MAX_REG_WIDTH = 1;
	public static int MAX_REG_HEIGHT = 1;
	
	//call this func when changing max reg width/height
	public static void SETREGDIMS(int REG_WIDTH, int REG_HEIGHT) {
		// Recomputes chunk, tile and pixel sizes with the same formulas as the static initializers
		// below. For example, 2x1 regions give 64x32 chunks and 1408x704 tiles. The cutoffs, the
		// ocean centre and the mountain span further down are not recomputed here, so they keep
		// the values set when the class was loaded.
		MAX_REG_WIDTH = REG_WIDTH;
		MAX_REG_HEIGHT = REG_HEIGHT;
		
		MAX_CHUNK_WIDTH = MAX_REG_WIDTH * 32;			//total amount of chunks in world
		MAX_CHUNK_HEIGHT = MAX_REG_HEIGHT * 32;
		
		WIDTH_TILES = MAX_CHUNK_WIDTH * 22;
		HEIGHT_TILES = MAX_CHUNK_HEIGHT * 22;
		
		// Both pixel sizes multiply by the tile height, so tiles are treated as square.
		WIDTH_PX = WIDTH_TILES * TheHinterLandsConstants.GetTileHeight();
		HEIGHT_PX = HEIGHT_TILES * TheHinterLandsConstants.GetTileHeight();
	}
	
	
	/**
	 * At class load these use the default 1x1 regions: 32x32 chunks and 704x704 tiles.
	 */
	public static int MAX_CHUNK_WIDTH = MAX_REG_WIDTH * 32;			//total amount of chunks in world
	public static int MAX_CHUNK_HEIGHT = MAX_REG_HEIGHT * 32;
	
	public static int WIDTH_TILES =  MAX_CHUNK_WIDTH * 22,
	HEIGHT_TILES = MAX_CHUNK_HEIGHT * 22;
	
	public static int WIDTH_PX = WIDTH_TILES * TheHinterLandsConstants.GetTileHeight(),
	HEIGHT_PX = HEIGHT_TILES * TheHinterLandsConstants.GetTileHeight();	
	public static float SKY_PERCENTAGE = .8f;
	/**
	 * The sky boundary is 80% of the world height. With 704 tile rows, air_cutoff_tiles is
	 * (int)(563.2) = 563.
	 */
	public static int air_cutoff = (int)(SKY_PERCENTAGE * HEIGHT_PX);
	public static int air_cutoff_tiles = (int)(WorldNew.SKY_PERCENTAGE * WorldNew.HEIGHT_TILES);
	
	public static float STONE_PERCENTAGE = .7f;
	public static int stone_cutoff = (int)(STONE_PERCENTAGE * HEIGHT_PX);
	/**
	 * With 704 tile rows this is (int)(492.8) = 492.
	 */
	public static int stone_cutoff_tiles = (int)(STONE_PERCENTAGE * HEIGHT_TILES);
	
	public static float MUD_TAR_PERCENTAGE = .7f;
	public static int mud_tars_cutoff = (int)(MUD_TAR_PERCENTAGE * HEIGHT_PX);
	
	public static float STONE_TAR_PERCENTAGE = .5f;
	public static int stone_tars_cutoff = (int)(STONE_TAR_PERCENTAGE * HEIGHT_PX);
	
	/**
	 * With 704 tile rows these are (int)(70.4) = 70 and (int)(35.2) = 35.
	 */
	public static int UNDERGROUND_TUNNEL_TOP_TILES = (int)(.1f * WorldNew.HEIGHT_TILES);
	public static int UNDERGROUND_TUNNEL_BOTTOM_TILES = (int)(.05f * WorldNew.HEIGHT_TILES);
	
	public float spawn_x = 500;
	/**
	 * The default spawn point is just below the sky boundary, at 98% of air_cutoff in pixels.
	 */
	public float spawn_y = air_cutoff * .98f;
	
	public float [] ground_cutoff;
	
	public static double load_time_init = 0;
	
	/**
	 * Each constructor sets these to new Vector2Int instances.
	 */
	public static Vector2Int reg_loading;
	public static Vector2Int chunk_loading;
	
	/**
	 * Init sets this in nanoseconds. CreateWorld converts the elapsed time to whole milliseconds
	 * in load_time_init.
	 */
	public static long start_time;
	
	/**
	 * GetChunkFromAbs(int, int) throws while this flag, or the first region's loading flag, is
	 * true. It must therefore be false before any chunk lookup by absolute position.
	 */
	public Boolean loading = true;
	/**
	 * Cleared at the end of CreateAllNewRegions and at the end of LoadWorld.
	 */
	public Boolean loading_world_file = true;
	
	public static int TOTAL_CHUNKS_IN_MEM = 0,					//dont think this is necessary
		MAX_CHUNKS_IN_MEM = 200;
	
	/**
	 * The ocean sits at mid-width on the surface row. With 704 tiles that is tile (352, 563). The
	 * sand radius in x (80) is wider than the water radius (60), which leaves a band of sand
	 * around the water.
	 */
	public static int OCEAN_CENTER_TILE_X = (int) (WIDTH_TILES * .5f),
			OCEAN_CENTER_TILE_Y = air_cutoff_tiles,
			OCEAN_RADIUS_SAND_TILES_X = 80,
					OCEAN_RADIUS_SAND_TILES_Y = 100,
					OCEAN_RADIUS_WATER_TILES_X = 60,
					OCEAN_RADIUS_WATER_TILES_Y = 100;
	
	/**
	 * With the defaults the start is (int)(352 + 144) = 496 and the width is (int)(120f) = 120.
	 * CreateWorldArray raises columns strictly inside that span, so tiles 497 to 615.
	 */
	public static int 
				MOUNTAIN_TILE_X_START = (int)(OCEAN_CENTER_TILE_X + OCEAN_RADIUS_SAND_TILES_X *	1.8f),
				MOUNTAIN_TILE_WIDTH =  (int)(OCEAN_RADIUS_SAND_TILES_X * 1.5f);
	
	public static int CREATE_STATE;
	public static int CREATING_REGIONS = 0;
	public static int CREATE_TOTAL_REG;
	public static int CREATE_TOTAL_CHUNK;
	/**
	 * CREATE_CURR_REG holds the flat index of the region currently being created or loaded.
	 */
	public static int CREATE_CURR_REG;
	public static int CREATE_CURR_CHUNK;
	
	long time_world_load_start;
	long time_world_load_end;
	
	/**
	 * Tracks world-creation progress in static fields, so a screen can poll it while Start runs.
	 * State and percent are read and written through synchronized methods. The region and chunk
	 * counters are plain static ints.
	 */
	public static class WorldCreationStatus {
		
		/**
		 * Start writes this field directly, while SetState also recomputes percent_finished.
		 */
		private static int state = 0;
		/**
		 * The strings line up with the constants below. FINISHED is 6 but caves, desert and lava
		 * are 7 to 9, so the percentage follows the constant's number, not the order of the
		 * stages. For example, ADDING_LAVA gives 0.9 and FINISHED gives 0.6.
		 */
		public static final String[] string_status = {"Creating World", "Creating Dirt", "Adding grass", "Adding trees", "Adding ores", "Adding Stone", "Finished", "Adding Caves", "Adding Desert + Ocean", "Adding Lava"};
		public static final int
							CREATING_WORLD = 0,
							CREATING_DIRT = 1,
							ADDING_GRASS = 2,
							ADDING_TREES = 3,
							ADDING_ORES = 4,
							ADDING_STONE = 5,
							FINISHED = 6,
							ADDING_CAVES = 7,
							ADDING_DESERT = 8,
							ADDING_LAVA = 9;
		
		/**
		 * Divides the state number to get the percentage. The highest state is 9, so the
		 * percentage never reaches 1.0.
		 */
		public static final int TOTAL_STATES = 10;
		
		public WorldNew world;
		
		public static int region_loading_num, region_total_num;
		public static int chunk_loading_num, chunk_total_num;
		
		public static float percent_finished = 0;
		
		/**
		 * The world is created on the calling thread. The seed comes from world_name.hashCode(),
		 * so the same name always produces the same seed and the same generated terrain.
		 */
		public void Start(String world_name, ExternalAssetManager eam) {
			WorldCreationStatus.state = 0;
			
			// hashCode may be negative. CreateWorld takes a long and casts it back to int, so the
			// value survives unchanged.
			int seed = world_name.hashCode();
			
			world = new WorldNew(world_name, eam);
			world.CreateWorld(seed);
		}
			
		/**
		 * Every state other than CREATING_WORLD gives state / 10. For example, ADDING_TREES (3)
		 * gives 0.3. CREATING_WORLD sets 0 directly, which is the same value.
		 */
		public static synchronized void SetState(int state_new) {
			WorldCreationStatus.state = state_new;
			
			if (WorldCreationStatus.state == CREATING_WORLD) {
				percent_finished = 0;
			} else {
				percent_finished = (float) WorldCreationStatus.state / TOTAL_STATES;
			}
		}
		
		public static synchronized int GetState() {
			return WorldCreationStatus.state;
		}
		
		public static synchronized float GetPercent() {
			return percent_finished;
		}
	}
	
	/**
	 * Only allocates the lists and the chunk grid, using the current static sizes, and records
	 * when loading started. No terrain exists until CreateWorld or LoadWorld runs, and
	 * LoadWorldFile later rebuilds the same paths.
	 */
	public WorldNew(String name, ExternalAssetManager eam) {
		
		this.name = name;
		this.eam = eam;
		
		regions = new ArrayList<Region>();
		reg_loading = new Vector2Int();
		chunk_loading = new Vector2Int();
		chunks_in_grid = new Chunk[MAX_CHUNK_WIDTH][MAX_CHUNK_HEIGHT];
		
		items_world = new ArrayList<ItemInWorld>();
		doors = new ArrayList<Door>();
		craft_tables = new ArrayList<CraftTable>();
		furnaces = new ArrayList<Furnace>();
		anvils = new ArrayList<Anvil>();
		beds = new ArrayList<Bed>();
		chests = new ArrayList<Chest>();
		trees = new ArrayList<Tree>();
		
		foldername = Game.FOLDER_LOCATION_SELECTED_GAME_TYPE + "worlds/" + this.name;
		file_name = "/world.wld";
		full_path = foldername + file_name;
		
		// Starts empty. SetOldTiles replaces it when a version-5 file is read.
		tiles_changed = new ArrayList<LegacyValues.LegacyTile>();			//list for if going to update the old tiles
		
		time_world_load_start = TimeUtils.millis();
	}
	
	/**
	 * CreateWorld and LoadWorld both call this first, so the timer and player lists are reset
	 * before any world data is built.
	 */
	public void Init() {
			start_time = System.nanoTime();
			
			player_ids = new ArrayList<Integer>();
			player_pos = new ArrayList<Vector2>();
	}
	
	/**
	 * Order matters: CreateWorldArray must fill ground_cutoff before CreateAllNewRegions hands it
	 * to each Region.
	 */
	public void CreateWorld(long seed) {
		this.seed = (int) seed;
		Init();
		
		
		CreateWorldArray();
		// Converts nanoseconds to milliseconds with integer division, so 2,500,000 ns becomes 2.
		load_time_init = (System.nanoTime() - start_time)/1000000;
		// Resets the static Chunk.TREE_LAST_X to -10 before any region is generated, so a value
		// left over from an earlier world does not carry over.
		Chunk.TREE_LAST_X = -10;
		
		CreateAllNewRegions();
	}
	
	//creates the ground height array for the world
	public void CreateWorldArray () {
		
		// Builds the ground-height profile as the sum of two noise arrays with values in (-64,
		// 64]. With 704 columns, 8 points gives noise every 88 columns and 32 points gives noise
		// every 22 columns; all other columns start at 0.
		ground_cutoff = CreateRandomArray(WIDTH_TILES, seed, 8, 64);
		float [] bigger_mountains = CreateRandomArray(WIDTH_TILES, seed, 32, 64);
		
		//add the mountains to the height values
		for (int x = 0; x < ground_cutoff.length; x++) {
			ground_cutoff[x] += bigger_mountains[x];
		}
		
		// 32 * 5 / 2 is 80, so each column becomes the mean of 161 columns. This turns the
		// isolated spikes into broad hills, and the radius-10 pass after it rounds them off.
		ground_cutoff = SmoothRandomArrayMaintainAspect(ground_cutoff, 32 * 5/2);
		ground_cutoff = SmoothRandomArrayMaintainAspect(ground_cutoff, 10);

		//add the mountain on the right
		float [] mountain_area = CreateRandomArray(MOUNTAIN_TILE_WIDTH, seed + 10, MOUNTAIN_TILE_WIDTH, 1);
		
		//this is for area to the right
		int count = 0;
		// mountain_area asks for as many points as it has entries, so filler_point is 1 and every
		// entry gets noise in (-1, 1]. Each column inside the span gains noise * 16 + 4, between
		// -12 and 20. With the defaults, 119 columns use entries 0 to 118, so count stays below
		// the array length of 120.
		for (int x = 0; x < ground_cutoff.length; x++) {
			if (x > MOUNTAIN_TILE_X_START && x < MOUNTAIN_TILE_X_START + MOUNTAIN_TILE_WIDTH) {
				ground_cutoff[x] += (mountain_area[count++] * 16 + 4);
			}
		}
		
		// Short smoothing passes after the mountain is added blend its edges into the surrounding
		// terrain.
		ground_cutoff		= SmoothRandomArrayMaintainAspect(ground_cutoff, 8);
		ground_cutoff 	= SmoothRandomArrayMaintainAspect(ground_cutoff, 2);
		ground_cutoff 	= SmoothRandomArrayMaintainAspect(ground_cutoff, 2);
	}
	
	/**
	 * Saved and loaded as the tree section of the header. SetupWorldFromBytes fills it when the
	 * file version is 3 or higher.
	 */
	public ArrayList<Tree> trees;
	
	/**
	 * Every placed furniture object, each also kept in its type list below. AddItemWorld,
	 * AddBedToWorld and AddChestToWorld each add to both, which keeps them in step.
	 */
	public ArrayList<ItemInWorld> items_world;
	public ArrayList<Door> doors;
	public ArrayList<CraftTable> craft_tables;																	//list of all craft tables in the world
	public ArrayList<Furnace> furnaces;
	public ArrayList<Anvil> anvils;
	public ArrayList<Bed> beds;
	public ArrayList<Chest> chests;
	
	/**
	 * Creates the world folder, builds the header bytes and overwrites world.wld with them. A
	 * FileNotFoundException also shows an alert. Either failure sends a crash report and then
	 * throws a RuntimeException, which stops the caller (SaveWorld) before any regions are saved.
	 */
	public void SaveWorldFile() {
		//saves world to disk-
		//important variables:
		//seed
		//status of whether door and craft tables are in world
		//world name
		//time world is at
		
		//create the directory
		FileHandle file_handle_folder = Constants.GetFileHandle(foldername);
		// File.mkdirs also returns false when the folder already exists, so the logged value does
		// not mean the save failed.
		Boolean made_dir = file_handle_folder.file().mkdirs();
		
		LOG.d("WorldNew: SaveWorldFile: made dirs? = " + made_dir);
		
		byte[] byte_array = GetWorldAsBytes();
		
		try {
		    FileHandle file_temp = Constants.GetFileHandle(full_path);
		    File file_temp_file = file_temp.file();
		    // createNewFile leaves an existing file alone. FileOutputStream then truncates it, so
		    // old content never remains past the new bytes.
		    file_temp_file.createNewFile();
		    
		    FileOutputStream fos = new FileOutputStream(file_temp_file);							//overwrites any other files
		    
		    LOG.d("WorldNew: SaveWorldFile: going to write out bytes");
		    fos.write(byte_array);
		    fos.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Game.ainterface.SendCrashReport(e, "none");
			Game.ainterface.ShowAlert("WorldNew:SaveWorldFile: FileNotFoundException for file: " + full_path, "Ok");
			throw new RuntimeException("Error1 Saving world: " + e.getMessage());
			
		} catch (IOException e) {
			e.printStackTrace();
			Game.ainterface.SendCrashReport(e, "none");
			throw new RuntimeException("Error2 Saving world: " + e.getMessage());

	    }
		
		LOG.d("WorldNew: SaveWorldFile: finished saving out world with name: " + name + ", time_world: " + time_world_hrs
				+ ", num tables: " + craft_tables.size());
	}
	
	//will load World from file
	public void LoadWorldFile() {
		
		// Paths come from the name the world was constructed with. SetupWorldFromBytes may replace
		// name with the stored one, but only after the file has been read.
		this.foldername = Game.FOLDER_LOCATION_SELECTED_GAME_TYPE + "worlds/" + this.name;
		this.file_name = "/world.wld";
		this.full_path = this.foldername + this.file_name;
		
		//create the directory- just in case 
		FileHandle file_handle_folder = Constants.GetFileHandle(foldername);
		file_handle_folder.mkdirs();

	    FileHandle file_temp = Constants.GetFileHandle(full_path);
	    File file = file_temp.file();
	    // The buffer is sized from the file length, which File.length() reports as 0 when the file
	    // does not exist. In that case FileInputStream throws, file_not_found is set, parsing is
	    // skipped and the world keeps the values from its constructor.
	    byte[] byte_array = new byte[(int) file.length()];
	    Boolean file_not_found = false;

	    FileInputStream fis;
		try {
			fis = new FileInputStream(file);
			fis.read(byte_array); //read file into bytes[]
	        fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Game.ainterface.SendCrashReport(e, "none");
			file_not_found = true;
		} catch (IOException e) {
			Game.ainterface.SendCrashReport(e, "none");
			e.printStackTrace();
		}
		
		if (!file_not_found) {
			SetupWorldFromBytes(byte_array);
		} else {
			LOG.d("ERROR: WorldNew: Could not find world file: " + this.full_path);
		}
	}
	
	/**
	 * Saving takes two passes: the first counts the exact size and the second fills a buffer of
	 * that size. The two methods below must list the same fields in the same order.
	 */
	public byte[] GetWorldAsBytes() {
		int total_bytes = GetTotalWorldBytesForSaving();
		
		//create bytes full of the time_world and the x,y positions of everything placed in world
		//time world right now must be a byte
		byte[] byte_array = GetWorldAsBytesForSaving(total_bytes);
		
		return byte_array;
	}
	
	/**
	 * Adds up the header size field by field. Each simple furniture section is a 2-byte count plus
	 * 8 bytes per entry, so 3 doors take 26 bytes. A chest with 10 slots takes 4+4+2+20+20 = 50
	 * bytes.
	 */
	public int GetTotalWorldBytesForSaving() {
		
		int total_bytes = 0;
		total_bytes += 4;							//file version
		total_bytes += 4;
		total_bytes++;								//for time variable
		// One byte for the name's length, which GetWorldAsBytesForSaving writes before the name
		// bytes.
		total_bytes++;
		byte[] name_in_bytes = Constants.ConvertStringToByteArray(name);
		total_bytes += name_in_bytes.length;

		LOG.d("WorldNew: GetWorldAsBytes: total bytes to contain name: " + total_bytes);
		//num doors
		total_bytes += 2;
		for (int i = 0; i < doors.size(); i++) {
			total_bytes += 4;									//for x
			total_bytes += 4;									//for y
		}
		
		LOG.d("WorldNew: GetWorldAsBytes: total bytes to contain doors " + total_bytes);
		
		//num craft tables
		total_bytes += 2;
		for (int i = 0; i < craft_tables.size(); i++) {
			total_bytes += 4;									//for x
			total_bytes += 4;									//for y
		}
		LOG.d("WorldNew: GetWorldAsBytes: total bytes to contain crafty tables " + total_bytes);
		
		//num furnaces
		total_bytes += 2;
		for (int i = 0; i < furnaces.size(); i++) {
			total_bytes += 4;									//for x
			total_bytes += 4;									//for y
		}
		LOG.d("WorldNew: GetWorldAsBytes: total bytes to contain furnaces " + total_bytes);
		
		//num anvils
		total_bytes += 2;
		for (int i = 0; i < anvils.size(); i++) {
			total_bytes += 4;									//for x
			total_bytes += 4;									//for y
		}
		LOG.d("WorldNew: GetWorldAsBytes: total bytes to contain anvils " + total_bytes);
		
		//num beds
		total_bytes += 2;
		// Each bed takes 4+4+2 bytes plus 4 per time stamp, plus 2 for the bed type when
		// FILE_VERSION_NEWEST > 3. Example: 2 stamps at version 5 gives 4+4+2+8+2 = 20 bytes.
		for (int i = 0; i < beds.size(); i++) {
			total_bytes += 4;									//for x
			total_bytes += 4;									//for y
			
			total_bytes += 2;									//for number of players
			total_bytes += 4 * beds.get(i).player_time_stamps.size();		//time stamps
			
			if (FILE_VERSION_NEWEST > 3) {
				total_bytes += 2;								//for type of bed
			}
		}
		
		//num chests
		total_bytes += 2;
		for (int i = 0; i < chests.size(); i++) {
			total_bytes += 4;									//for x
			total_bytes += 4;									//for y
			
			total_bytes += 2;									//for number of items in chest
			total_bytes += 2 * chests.get(i).items.GetItemNums().length;			//item ids- each one is a short
			total_bytes += 2 * chests.get(i).items.GetItemNums().length;			//item counts- each one is a short
		}
		
		// A 2-byte tree count plus the fixed Tree.GetByteSize() for each tree.
		total_bytes += 2;
		for (int i = 0; i < trees.size(); i++) {
			total_bytes += Tree.GetByteSize();
		}
		LOG.d("WorldNew: GetWorldAsBytes: trees.size(): " + trees.size());
		
		//one more section-- for updating the items between versions
		//for now will include ALL items in it-----
		total_bytes += 2;
		for (int i = 0; i < eam.items_array_list.size(); i++) {
			total_bytes += 2;		//for item id
			total_bytes += 2;		//for name length
			//names
			total_bytes += Constants.ConvertStringToByteArray(eam.items_array_list.get(i).name).length;
		}
		
		//same for tiles
		total_bytes += 2;
		for (int i = 0; i < eam.tiles_array_list.size(); i++) {
			total_bytes += 2;		//for tile id
			total_bytes += 2;		//for name length
			//names
			total_bytes += Constants.ConvertStringToByteArray(eam.tiles_array_list.get(i).name).length;
		}
		
		return total_bytes;
	}

	/**
	 * Writes the fields in this order: version, seed, hour, name length and name, doors, craft
	 * tables, furnaces, anvils, beds, chests, trees, item table, tile table. SetupWorldFromBytes
	 * must read them back in exactly this order. Every count is written as a short.
	 */
	public byte[] GetWorldAsBytesForSaving(int total_bytes) {
		byte[] byte_array = new byte[total_bytes];
		
		int pos = 0;
		//file version which controls old loading
		pos = Constants.AddIntToByteArray(byte_array, pos, FILE_VERSION_NEWEST);
		
		//seed- important for regions to exactly mimic what it originally looked like
		pos = Constants.AddIntToByteArray(byte_array, pos, seed);
		
		//NOTE: MAKE SURE THIS NUMBER DOESNT CHANGE FOR THE MOMENT- if changed, it will break old saves!!!!!!!!!
 		byte_array[pos++] = time_world_hrs;
		
		int position_at_name = pos;
		byte[] name_in_bytes = Constants.ConvertStringToByteArray(name);
		byte_array[pos++] = (byte) name_in_bytes.length;			//add length of name
		pos = Constants.AddByteArrayToByteArray(byte_array, pos, name_in_bytes);
		LOG.d("WorldNew: GetWorldAsBytes: finished adding name to byte array, with final pos: " + pos + ", name_in_bytes.length: " + name_in_bytes);
		
		//array of doors
		pos = Constants.AddShortToByteArray(byte_array, pos, (short) doors.size());
		for (int i = 0; i < doors.size(); i++) {
			// Positions are cast to int, so any fraction of a pixel is dropped on save.
			pos = Constants.AddIntToByteArray(byte_array, pos, (int) doors.get(i).x);
			pos = Constants.AddIntToByteArray(byte_array, pos, (int) doors.get(i).y);
		}
		
		//array of craft tables
		pos = Constants.AddShortToByteArray(byte_array, pos, (short) craft_tables.size());
		for (int i = 0; i < craft_tables.size(); i++) {
			pos = Constants.AddIntToByteArray(byte_array, pos, (int) craft_tables.get(i).x);
			pos = Constants.AddIntToByteArray(byte_array, pos, (int) craft_tables.get(i).y);
		}
		
		pos = Constants.AddShortToByteArray(byte_array, pos, (short) furnaces.size());
		for (int i = 0; i < furnaces.size(); i++) {
			pos = Constants.AddIntToByteArray(byte_array, pos, (int) furnaces.get(i).x);
			pos = Constants.AddIntToByteArray(byte_array, pos, (int) furnaces.get(i).y);
			LOG.d("WorldNew: GetWorldAsBytes: last pos after furnace: " + pos + ", total size: " + total_bytes);
		}
		
		pos = Constants.AddShortToByteArray(byte_array, pos, (short) anvils.size());
		for (int i = 0; i < anvils.size(); i++) {
			pos = Constants.AddIntToByteArray(byte_array, pos, (int) anvils.get(i).x);
			pos = Constants.AddIntToByteArray(byte_array, pos, (int) anvils.get(i).y);
		}
		
		pos = Constants.AddShortToByteArray(byte_array, pos, (short) beds.size());
		for (int i = 0; i < beds.size(); i++) {
			pos = Constants.AddIntToByteArray(byte_array, pos, (int) beds.get(i).x);
			pos = Constants.AddIntToByteArray(byte_array, pos, (int) beds.get(i).y);
			
			pos = Constants.AddShortToByteArray(byte_array, pos, (short) beds.get(i).player_time_stamps.size());
			
			for (int j = 0; j < beds.get(i).player_time_stamps.size(); j++) {
				// Each time stamp is written as a 4-byte float. The loader reads the same number
				// of floats, taken from the short count written just above.
				pos = Constants.AddFloatToByteArray(byte_array, pos, beds.get(i).player_time_stamps.get(j));		//4 byte
			}
			
			// The same FILE_VERSION_NEWEST test is used in GetTotalWorldBytesForSaving, so the buffer
			// size and the bytes written stay in step.
			if (FILE_VERSION_NEWEST > 3) {
				pos = Constants.AddShortToByteArray(byte_array, pos, beds.get(i).type.id);
			}
		}
		
		pos = Constants.AddShortToByteArray(byte_array, pos, (short) chests.size());
		for (int i = 0; i < chests.size(); i++) {
			pos = Constants.AddIntToByteArray(byte_array, pos, (int) chests.get(i).x);
			pos = Constants.AddIntToByteArray(byte_array, pos, (int) chests.get(i).y);
			
			// Each slot is written as an id followed by its count, interleaved: id, count, id,
			// count. The slot total comes from the length of GetItemNums().
			pos = Constants.AddShortToByteArray(byte_array, pos, (short) chests.get(i).items.GetItemNums().length);
			
			for (int j = 0; j < chests.get(i).items.GetItemNums().length; j++) {
				pos = Constants.AddShortToByteArray(byte_array, pos, chests.get(i).items.GetItemNums()[j]);
				pos = Constants.AddShortToByteArray(byte_array, pos, chests.get(i).items.GetItemCounts()[j]);
			}
			
			LOG.d("WorldNew: GetWOrldAsBytes: chest: " + i + ", items size: " + chests.get(i).items.GetItemNums().length);
		}
		
		pos = Constants.AddShortToByteArray(byte_array, pos, (short) trees.size());
		
		for (int i = 0; i < trees.size(); i++) {
			// Tree.AddToByteArray returns the next free position, and the loop passes it to the
			// next tree.
			pos = trees.get(i).AddToByteArray(byte_array, pos);
		}
		
		LOG.d("WorldNew: GetWOrldAsBytes: trees size: " + trees.size());
		
		//ALL ITEMS
		pos = Constants.AddShortToByteArray(byte_array, pos, (short) eam.items_array_list.size());

		for (int i = 0; i < eam.items_array_list.size(); i++) {
			LOG.d("WorldNew: GetWOrldAsBytes: saving out items aray list, (" + i + "): id: " + eam.items_array_list.get(i).id + ", name: " + eam.items_array_list.get(i).name);
			pos = Constants.AddShortToByteArray(byte_array, pos, eam.items_array_list.get(i).id);
			byte[] name_bytes = Constants.ConvertStringToByteArray(eam.items_array_list.get(i).name);

			pos = Constants.AddShortToByteArray(byte_array, pos, (short) name_bytes.length);
			
			for (int j = 0; j < name_bytes.length; j++) {
				byte_array[pos++] = name_bytes[j];
			}
		}
		
		//ALL TILES
		pos = Constants.AddShortToByteArray(byte_array, pos, (short) eam.tiles_array_list.size());

		for (int i = 0; i < eam.tiles_array_list.size(); i++) {
			// Tile ids are stored as shorts, the same width as item ids.
			pos = Constants.AddShortToByteArray(byte_array, pos, (short) eam.tiles_array_list.get(i).GetId());
			byte[] name_bytes = Constants.ConvertStringToByteArray(eam.tiles_array_list.get(i).name);

			pos = Constants.AddShortToByteArray(byte_array, pos, (short) name_bytes.length);
			
			for (int j = 0; j < name_bytes.length; j++) {
				byte_array[pos++] = name_bytes[j];
			}
		}
		
		LOG.d("WorldNew: GetWorldAsBytes: finished converting to byte array, total size: " + total_bytes + ", last position: " + pos);
		
		return byte_array;
	}
	
	/**
	 * Supplies item and tile lookups by name and id, plus the full item and tile lists written
	 * into the header. The loader and the save-size pass both read it, so it must be set before
	 * either runs.
	 */
	public ExternalAssetManager eam;
	
	//a first int between 1 and the newest version is the file version; otherwise it is the seed of an old file
		public void SetupWorldFromBytes(byte[] byte_array) {
			// The first int is either the file version or, in the oldest files, the seed; the
			// check below decides which.
			int pos = 0;
			seed 	=	Constants.GetIntFromByteArray(byte_array, pos);
			pos += 4;
			
			// These furniture types are looked up by name before parsing, so each loaded entry is
			// rebuilt from the current asset definition.
			Items.Item_2015_30_04 door = eam.GetItemByName("wooden_door");
			Items.Item_2015_30_04 craft_table = eam.GetItemByName("craft_table");
			Items.Item_2015_30_04 furnace = eam.GetItemByName("furnace");
			Items.Item_2015_30_04 anvil = eam.GetItemByName("anvil");
			Items.Item_2015_30_04 bed = eam.GetItemByName("bed");
			Items.Item_2015_30_04 chest = eam.GetItemByName("chest_basic");
			
			// For example, a file whose first int is 3 is read as version 3: the seed comes next,
			// then anvils, beds (without a type) and chests, then trees, and no name tables.
			if (seed > 0 && seed <= FILE_VERSION_NEWEST) {
				file_version = seed;
				seed = Constants.GetIntFromByteArray(byte_array, pos);
				pos += 4;
				
				// The hour is a single byte, matching what the writer stores.
				time_world_hrs = byte_array[pos++];
				
				LOG.d("WorldNew: SetupWorldFromBytes: finished getting seed, with value: " + seed + ", and pos: " + pos + " and world time: " + time_world_hrs);
				LOG.d("Constants: GetStringFromByteArrayWithLength: byte_array pos: " + pos);
				//name
				int name_length = byte_array[pos++];
				
				this.name = Constants.GetStringFromByteArrayWithLength(byte_array, pos, name_length);
				pos += name_length;
				
				//doors
				int num_doors = Constants.GetShortFromByteArray(byte_array, pos);
				pos += 2;
				
				for (int i = 0; i < num_doors; i++) {
					int x = Constants.GetIntFromByteArray(byte_array, pos);
					pos += 4;
					int y = Constants.GetIntFromByteArray(byte_array, pos);
					pos += 4;
					
					// Each door is rebuilt with a new unique id and a LEFT facing, because the
					// file stores only its position. AddItemWorld then builds the Door object from
					// the type name.
					ItemInWorld item = new ItemInWorld(door, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
					AddItemWorld(item);
				}
				
				int num_tables = Constants.GetShortFromByteArray(byte_array, pos);
				pos += 2;
				
				for (int i = 0; i < num_tables; i++) {
					int x = Constants.GetIntFromByteArray(byte_array, pos);
					pos += 4;
					int y = Constants.GetIntFromByteArray(byte_array, pos);
					pos += 4;
					
					ItemInWorld item = new ItemInWorld(craft_table, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
					AddItemWorld(item);
				}
				
				int num_furnaces = Constants.GetShortFromByteArray(byte_array, pos);
				pos += 2;
				
				for (int i = 0; i < num_furnaces; i++) {
					int x = Constants.GetIntFromByteArray(byte_array, pos);
					pos += 4;
					int y = Constants.GetIntFromByteArray(byte_array, pos);
					pos += 4;
					
					ItemInWorld item = new ItemInWorld(furnace, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
					AddItemWorld(item);
				}
				
				// Anvils, beds and chests were added to the format in version 2.
				if (this.file_version > 1) {
					int num_anvils = Constants.GetShortFromByteArray(byte_array, pos);
					pos += 2;
					
					for (int i = 0; i < num_anvils; i++) {
						int x = Constants.GetIntFromByteArray(byte_array, pos);
						pos += 4;
						int y = Constants.GetIntFromByteArray(byte_array, pos);
						pos += 4;
						
						ItemInWorld item = new ItemInWorld(anvil, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
						AddItemWorld(item);
					}
					
					int num_beds = Constants.GetShortFromByteArray(byte_array, pos);
					pos += 2;
					
					for (int i = 0; i < num_beds; i++) {
						int x = Constants.GetIntFromByteArray(byte_array, pos);
						pos += 4;
						int y = Constants.GetIntFromByteArray(byte_array, pos);
						pos += 4;
						
						int num_players = Constants.GetShortFromByteArray(byte_array, pos);
						pos += 2;
						
						// The Bed is built here directly, not through AddItemWorld, so its stored
						// time stamps and type can be set before AddBedToWorld calls InitInWorld.
						ItemInWorld item = new ItemInWorld(bed, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
						Bed item_type = new Bed(item, eam);
						
						for (int j = 0; j < num_players; j++) {
							item_type.player_time_stamps.add(Constants.GetFloatFromByteArray(byte_array, pos));		//float is a 4-byte number
							pos += 4;
						}
						
						// Version 4 and later store the bed's item id. Earlier files keep the type
						// given by the Bed constructor.
						if (this.file_version > 3) {
							short item_type_bed = Constants.GetShortFromByteArray(byte_array, pos);
							pos += 2;
							item_type.type = eam.GetItem(item_type_bed);
						}
						
						AddBedToWorld(item_type);
					}
					
					int num_chests = Constants.GetShortFromByteArray(byte_array, pos);
					pos += 2;
					
					for (int i = 0; i < num_chests; i++) {
						int x = Constants.GetIntFromByteArray(byte_array, pos);
						pos += 4;
						int y = Constants.GetIntFromByteArray(byte_array, pos);
						pos += 4;
						
						ItemInWorld item = new ItemInWorld(chest, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
						Chest item_type = new Chest(item, eam);
						
						int size_chest = Constants.GetShortFromByteArray(byte_array, pos);
						pos += 2;
						
						// Sizes the inventory, fills each slot with SetItemNoCompress, and
						// compresses only once after every slot is in place.
						item_type.items.SetupSize(size_chest);
						
						for (int j = 0; j < size_chest; j++) {
							Short item_type_num = Constants.GetShortFromByteArray(byte_array, pos);
							pos += 2;
							Short item_num = Constants.GetShortFromByteArray(byte_array, pos);
							pos += 2;
							
							item_type.items.SetItemNoCompress(j, item_type_num, item_num);
						}
						
						item_type.items.CompressItems();
						
						final String VERSION_5_UPDATE = "VERSION_5_UPDATE";
												
						// Files before version 5 have no item name table, so chest ids are
						// remapped through LegacyValues.UpdateInventoryItems using the stored
						// version.
						if (file_version < 5) {
							LOG.d(
									"WorldNew: SetupWorldFromBytes: Updating chest items for pre version 5!!!");
							
							item_type.items.SetItemNums(LegacyValues.UpdateInventoryItems(item_type.items.GetItemNums(), eam, this.file_version));
						}
				
						
						AddChestToWorld(item_type);
					}
				}
				
				// Trees were added in version 3. Tree.GetFromByteArray returns the position just
				// after the tree it read.
				if (this.file_version > 2) {
					//add the trees
					int num_trees 	= 	Constants.GetShortFromByteArray(byte_array, pos);
					pos += 2;
					for (int i = 0; i < num_trees; i++) {
						Tree tree = new Tree();
						pos = tree.GetFromByteArray(byte_array, pos);
						trees.add(tree);
					}
					
					LOG.d("WorldNew: SetupWorldFromBytes: num trees: " + num_trees);
				}
				
				final String VERSION_5_UPDATE = "VERSION_5_UPDATE";
				// Version 5 adds the name tables. UpdateOldItemsByName remaps the chests already
				// added above, so the chest section must be read before this call.
				if (this.file_version > 4) {
					
					//items first
					short num_items = Constants.GetShortFromByteArray(byte_array, pos);
					pos += 2;
					
					Items.ItemBasic items_old[] = new Items.ItemBasic[num_items];
					
					LOG.d("WorldNew: ReadWorldFromByteArray: number of items old: " + num_items + ", number of items new: "  + eam.items_array_list.size());
					
					for (int i = 0; i < num_items; i++) {
						
						short item_id = Constants.GetShortFromByteArray(byte_array, pos);
						pos += 2;
						
						//get length of string
						short string_length = Constants.GetShortFromByteArray(byte_array, pos);
						pos += 2;
						// Each name is a 2-byte length followed by that many bytes, the same
						// layout the writer uses.
						byte[] string_bytes = new byte[string_length];
						
						for (int j = 0; j < string_bytes.length; j++) {
							string_bytes[j] = byte_array[pos++];
						}
						
						String item_name = Constants.ConvertByteArrayToString(string_bytes);
						
						items_old[i] = new Items.ItemBasic(item_name, item_id);

						LOG.d("WorldNew: ReadWorldFromByteArray: read item num: " + i + ", name: " + item_name + ", item id: " + item_id);
						}
						
					//update the item id in relation to the name
					UpdateOldItemsByName(items_old);
					
					//GET ALL THE TILES
					
					short num_tiles = Constants.GetShortFromByteArray(byte_array, pos);
					pos += 2;
					
					Items.ItemBasic tiles_old[] = new Items.ItemBasic[num_tiles];
					
					LOG.d("WorldNew: ReadWorldFromByteArray: number of tiles old: " + num_tiles + ", number of tiles new: "  + eam.items_array_list.size());
					
					for (int i = 0; i < num_tiles; i++) {
						short item_id = Constants.GetShortFromByteArray(byte_array, pos);
						pos += 2;
						
						short string_length = Constants.GetShortFromByteArray(byte_array, pos);
						pos += 2;
						byte[] string_bytes = new byte[string_length];
						
						for (int j = 0; j < string_bytes.length; j++) {
							string_bytes[j] = byte_array[pos++];
						}
						
						String item_name = Constants.ConvertByteArrayToString(string_bytes);
						
						tiles_old[i] = new Items.ItemBasic(item_name, item_id);

						LOG.d("WorldNew: ReadWorldFromByteArray: read tile num: " + i + ", name: " + item_name);
					}
					
					// Records every tile whose saved id differs from its current id in
					// tiles_changed.
					SetOldTiles(tiles_old);
				}
				
				LOG.d("WorldNew: SetupWorldFromBytes: finished setting up world with name: " + name + ", time_world: " + time_world_hrs
						+ ", num tables: " + num_tables);
				// Returning here stops the versioned file from also being parsed by the
				// oldest-format code below.
				return;
			}
			
			//oldest format: no file version, the first int is the seed
			LOG.d("WorldNew: SetupWorldFromBytes: finished getting seed, with value: " + seed + ", and pos: " + pos);
			
			// The oldest format holds only the hour, the name, doors and craft tables after the
			// seed.
			time_world_hrs = byte_array[pos++];
			
			LOG.d("Constants: GetStringFromByteArrayWithLength: byte_array pos: " + pos);
			//name
			int name_length = byte_array[pos++];
			
			this.name = Constants.GetStringFromByteArrayWithLength(byte_array, pos, name_length);
			pos += name_length;
			
			//doors
			int num_doors = Constants.GetShortFromByteArray(byte_array, pos);
			pos += 2;
			
			for (int i = 0; i < num_doors; i++) {
				int x = Constants.GetIntFromByteArray(byte_array, pos);
				pos += 4;
				int y = Constants.GetIntFromByteArray(byte_array, pos);
				pos += 4;
				
				ItemInWorld item = new ItemInWorld(door, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
				AddItemWorld(item);
			}
			
			int num_tables = Constants.GetShortFromByteArray(byte_array, pos);
			pos += 2;
			
			for (int i = 0; i < num_tables; i++) {
				int x = Constants.GetIntFromByteArray(byte_array, pos);
				pos += 4;
				int y = Constants.GetIntFromByteArray(byte_array, pos);
				pos += 4;
				
				ItemInWorld item = new ItemInWorld(craft_table, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
				AddItemWorld(item);
			}
			
			LOG.d("WorldNew: SetupWorldFromBytes: finished setting up world with name: " + name + ", time_world: " + time_world_hrs
					+ ", num tables: " + num_tables);
		}

		/**
		 * One LegacyTile (name, old id, new id) for each tile whose id changed between the save
		 * and the current assets. SetOldTiles replaces the list.
		 */
		ArrayList<LegacyValues.LegacyTile> tiles_changed;
		
		//will update all the items with a new id number corresponding to their name (cross referencing with the old SORTED list)
		public void UpdateOldItemsByName(Items.ItemBasic[] items_old) {
			
			// For each chest, looks up every saved item name among the current items and calls
			// UpdateID when the id has changed. It then replaces chest slots holding an entry's
			// id_old with its id_new for every entry marked updated. For example, a name saved as
			// id 12 that is now id 15 turns every 12 in the chest into 15.
			for (int j = 0; j < chests.size(); j++) {
				for (int i = 0; i < chests.get(j).items.GetItemNums().length; i++) {
					LOG.d("WorldNew: UpdateOldItemsByName1: chest items: " + j + " item(" + i + "): " + chests.get(j).items.GetItemNums()[i] + ", count: " + chests.get(j).items.GetItemCounts()[i]);
				}
			
				short[] player_item_nums_old = chests.get(j).items.GetItemNums();
				short[] player_item_nums_new = chests.get(j).items.GetItemNums();
				
			for (int i = 0; i < items_old.length; i++) {
				
				Items.Item_2015_30_04 item = eam.GetItemByNameTESTING_ONLY(items_old[i].name);
				
				// A name that no current item has maps to the "nothing" item, so slots holding
				// that id end up as the nothing item.
				if (item == null) {
					item = eam.GetItemNothing();
					items_old[i].UpdateID(item.id);
					LOG.d("WorldNew: UpdateOldItemsByName: PROBLEM: couldnt find an old item in the new items- must have got rid of item named: " + items_old[i].name);
				}
				//if the item is not equal to the id_new, update the item in the items_old
				if (item.id != items_old[i].id_old) {
					items_old[i].UpdateID(item.id);
				}
			}
			//now update the chests
			for (int i = 0; i < items_old.length; i++) {
				
				//if its new, then replace in the items array-
				if (items_old[i].updated == true) {
					
					LOG.d("WorldNew: UpdateOldItemsByName: An item was updated from before!!!" + items_old[i].name);
					for (int k = 0; k < player_item_nums_old.length; k++) {
						if (player_item_nums_old[k] == items_old[i].id_old) {
							
							player_item_nums_new[k] = items_old[i].id_new; //--USE THE NEW NUMBER
						}
					}
				}
			}
			
			chests.get(j).items.SetItemNums(player_item_nums_new);
			
			
			for (int i = 0; i < chests.get(j).items.GetItemNums().length; i++) {
				LOG.d("WorldNew: UpdateOldItemsByName2: chest items: " + j + " item(" + i + "): " + chests.get(j).items.GetItemNums()[i] + ", count: " + chests.get(j).items.GetItemCounts()[i]);
			}
			}
		}
		
		/**
		 * Matches each saved tile name to the current tiles the same way the items are matched,
		 * using air when a name is missing. Each entry marked updated is added to tiles_changed.
		 * For example, "sand" saved as 7 and now 9 gives LegacyTile("sand", 7, 9).
		 */
		public void SetOldTiles(Items.ItemBasic[] tiles_old) {
			
			int count = 0;
			// Starting a new list means only the changes from the most recently read file remain.
			tiles_changed = new ArrayList<LegacyValues.LegacyTile>();
			
			for (int i = 0; i < tiles_old.length; i++) {
				Tiles.Tile_2015_30_04 tile = eam.GetTileByNameTESTING_ONLY(tiles_old[i].name);
				
				if (tile == null) {
					tile = eam.GetAir();
					tiles_old[i].UpdateID(tile.GetId());
					LOG.d("WorldNew: SetOldTiles: PROBLEM: couldnt find an old tile in the new items- must have got rid of tile named: " + tiles_old[i].name);
				}
				
				
				if (tile.GetId() != tiles_old[i].id_old) {
					tiles_old[i].UpdateID(tile.GetId());
				}
				
				//if it was changed above, then add it to the arraylist of changed tiles
				if (tiles_old[i].updated == true) {
					tiles_changed.add(new LegacyValues.LegacyTile(tiles_old[i].name, tiles_old[i].id_old, tiles_old[i].id_new));
				}											
			}
		}
		
		
		
		/**
		 * Builds the furniture object that matches the item's type and registers it. Beds match on
		 * the Items.BED type byte, and every other kind matches on an exact type name. An item
		 * that matches none of the branches is not added anywhere.
		 */
		public void AddItemWorld(ItemInWorld item) {
			
			if (item.type.name.equals("craft_table") ) {
				LOG.d("SERVERBase: adding craft table");
				CraftTable craft_table 	= 	new CraftTable(item, eam);
				// InitInWorld runs before the loop reads chunks_w_tiles_occupied. FindRectangles
				// is then called on every chunk the object covers, so those chunks recompute their
				// rectangles.
				craft_table.InitInWorld();
				
				for (int i = 0; i < craft_table.chunks_w_tiles_occupied.size(); i++) {
					craft_table.chunks_w_tiles_occupied.get(i).chunk.FindRectangles();
				}
				
				items_world.add(craft_table);
				craft_tables.add(craft_table);
			} else if (item.type.name.equals("furnace")) {
				LOG.d("SERVERBase: adding furnace");
				Furnace furnace 			= 	new Furnace(item, eam);
				furnace.InitInWorld();
				
				for (int i = 0; i < furnace.chunks_w_tiles_occupied.size(); i++) {
					furnace.chunks_w_tiles_occupied.get(i).chunk.FindRectangles();
				}
				
				items_world.add(furnace);
				furnaces.add(furnace);
			} else if (item.type.name.equals("anvil")) {
				LOG.d("SERVERBase: adding ANVIL");
				Anvil anvil 			= 	new Anvil(item, eam);
				anvil.InitInWorld();
				
				for (int i = 0; i < anvil.chunks_w_tiles_occupied.size(); i++) {
					anvil.chunks_w_tiles_occupied.get(i).chunk.FindRectangles();
				}
				
				items_world.add(anvil);
				anvils.add(anvil);
			} else if (item.type.type.byteValue() == Items.BED) {
				
				LOG.d("SERVERBase: adding BED");
				Bed bed 			= 	new Bed(item, eam);
				bed.InitInWorld();
				
				for (int i = 0; i < bed.chunks_w_tiles_occupied.size(); i++) {
					bed.chunks_w_tiles_occupied.get(i).chunk.FindRectangles();
				}
				
				items_world.add(bed);
				beds.add(bed);
				
			} else if (item.type.name.equals("chest_basic")) {
				
				LOG.d("SERVERBase: adding Chest");
				Chest chest 			= 	new Chest(item, eam);
				chest.InitInWorld();
				
				for (int i = 0; i < chest.chunks_w_tiles_occupied.size(); i++) {
					chest.chunks_w_tiles_occupied.get(i).chunk.FindRectangles();
				}
				
				items_world.add(chest);
				chests.add(chest);
			} 
			else if (item.type.name.equals("wooden_door")) {
				LOG.d("SERVERBase: adding door");
				Door door 		= 	new Door(item, eam);
				door.InitInWorld();
				
				for (int i = 0; i < door.chunks_w_tiles_occupied.size(); i++) {
					door.chunks_w_tiles_occupied.get(i).chunk.FindRectangles();
				}
				
				items_world.add(door);
				doors.add(door);
			}
		}
	
	/**
	 * Takes a Bed that has already been built, which lets the loader set its stored fields first.
	 * It then runs the same registration steps as the bed branch of AddItemWorld.
	 */
	public void AddBedToWorld(Bed bed) {
		
		LOG.d("SERVERBase: adding BED");
		bed.InitInWorld();
		
		for (int i = 0; i < bed.chunks_w_tiles_occupied.size(); i++) {
			bed.chunks_w_tiles_occupied.get(i).chunk.FindRectangles();
		}
		
		items_world.add(bed);
		beds.add(bed);
	}
	
	
	/**
	 * The chest counterpart of AddBedToWorld. The loader fills and compresses the chest's items
	 * before calling this.
	 */
	public void AddChestToWorld(Chest chest) {
		
		LOG.d("SERVERBase: adding Chest");
		chest.InitInWorld();
		
		for (int i = 0; i < chest.chunks_w_tiles_occupied.size(); i++) {
			chest.chunks_w_tiles_occupied.get(i).chunk.FindRectangles();
		}
		
		items_world.add(chest);
		chests.add(chest);
	}
	
	/**
	 * Creates every region from the seed and ground_cutoff, updating the static counters so
	 * WorldCreationStatus can report progress. CREATE_TOTAL_CHUNK is the per-region count of 1024.
	 * For 1x1 regions the totals are 1 region and 1024 chunks.
	 */
	public void CreateAllNewRegions() {
		//start creating the world, looping through regions
				CREATE_TOTAL_CHUNK = 32 * 32;
				CREATE_TOTAL_REG = MAX_REG_WIDTH * MAX_REG_HEIGHT;
				WorldCreationStatus.region_total_num = MAX_REG_WIDTH * MAX_REG_HEIGHT;
				WorldCreationStatus.chunk_total_num = MAX_REG_WIDTH * MAX_REG_HEIGHT * 32 * 32;
				
				PerformanceProfiler.Start("WorldNwRegInit");
				for (int x = 0; x < MAX_REG_WIDTH; x++) {
					for (int y = 0; y < MAX_REG_HEIGHT; y++) {
						CREATE_CURR_REG = Constants.GetIndexFrom2dArray(x, y, MAX_REG_WIDTH, MAX_REG_HEIGHT);
						WorldCreationStatus.region_loading_num = CREATE_CURR_REG;
						Boolean last_region_to_create = false;
						// The region whose flat index is CREATE_TOTAL_REG - 1 is marked as the
						// last one to create.
						if (CREATE_CURR_REG == CREATE_TOTAL_REG - 1) { 
							last_region_to_create = true;
						}
						
						LOG.d("WorldNew: creating new region with foldername: " + this.foldername);
						Region region = new Region(x, y, name, last_region_to_create, this);
						// Every region gets the same seed and the whole ground-height profile.
						region.CreateRegion(seed, ground_cutoff);
						regions.add(region);
					}
				}
				PerformanceProfiler.Stop("WorldNwRegInit");
				
				LOG.d("WORLDNEW: finished creating regions! size:" + regions.size());
				
				loading_world_file = false;
		}
	
	/**
	 * Reads the header first so that name, seed and the furniture lists come from the file before
	 * each region loads with that name. Regions are visited in the same x-outer, y-inner order as
	 * when they were created.
	 */
	public void LoadWorld() {
		
		Init();
		LoadWorldFile();
		
		CREATE_TOTAL_CHUNK = 32 * 32;
		CREATE_TOTAL_REG = MAX_REG_WIDTH * MAX_REG_HEIGHT;
		WorldCreationStatus.region_total_num = MAX_REG_WIDTH * MAX_REG_HEIGHT;
		WorldCreationStatus.chunk_total_num = MAX_REG_WIDTH * MAX_REG_HEIGHT * 32 * 32;
		
		for (int x = 0; x < MAX_REG_WIDTH; x++) {
			for (int y = 0; y < MAX_REG_HEIGHT; y++) {
				CREATE_CURR_REG = Constants.GetIndexFrom2dArray(x, y, MAX_REG_WIDTH, MAX_REG_HEIGHT);
				WorldCreationStatus.region_loading_num = CREATE_CURR_REG;
				Boolean last_region_to_create = false;
				if (CREATE_CURR_REG == CREATE_TOTAL_REG - 1) { 
					last_region_to_create = true;
				}
				
				LOG.d("WorldNew: Loading region : " + x + ", " + y);
				Region region = new Region(x, y, name, last_region_to_create, this);
				region.LoadRegion();
				regions.add(region);
			}
		}
		
		loading_world_file = false;
	}
	
	/**
	 * Writes the header first and then each region's chunks that are in memory. If the header
	 * fails to save, SaveWorldFile throws and no chunks are written.
	 */
	public void SaveWorld() {
		LOG.d("WorldNew: SaveWorld: folder name: " + foldername);
		
		//first, save the base world file (time, players, other things)
		SaveWorldFile();
		
		//now save each of the chunks in the memory, without unloading them
		for (int i = 0; i < regions.size(); i++) {
			regions.get(i).SaveOutAllChunksInMem();
		}
		
		//update file version
		file_version = FILE_VERSION_NEWEST;
	}
	
	/**
	 * Disposes every region and then deletes the whole world folder, chunk files included. The
	 * folder path is rebuilt from the current name.
	 */
	public void DeleteWorld() {
		LOG.d("WorldNew: DeleteWorld: regions size: " + regions.size());
		for (int i = 0; i < regions.size(); i++) {
			regions.get(i).Dispose();
			LOG.d("WorldNew: DeleteWorld: closing out of region: " + i);
		}
		
		//then delete the directory and file
		String foldername = Game.FOLDER_LOCATION_SELECTED_GAME_TYPE + "worlds/" + name;
		
		FileHandle file_handle_folder = Constants.GetFileHandle(foldername);
		file_handle_folder.deleteDirectory();
		
		LOG.d("WorldNew: DeleteWorld: foldername: " + foldername + ", file_handle_folder: " + file_handle_folder.name());
	}

	
	/**
	 * Converts a pixel rectangle to chunk coordinates, listed row by row. When it crosses the left
	 * or right world edge it adds a second span on the far side. For example, with 32 chunks
	 * across, columns -2 to 1 become 0..1 plus 30..31. Only the bottom row is clamped.
	 */
	public static ArrayList<Vector2Int> GetChunksABSRectForRect(Rectangle rect) {
		int x_chunk_BL 		= 	(int)Math.floor(rect.x 				/ Chunk.WIDTH_PIX);
		int y_chunk_BL 		= 	(int)Math.floor(rect.y 				/ Chunk.HEIGHT_PIX);
		int x_chunk_TR 		= 	(int)Math.floor((rect.x 			+ rect.width) 	/ Chunk.WIDTH_PIX);
		int y_chunk_TR		= 	(int)Math.floor((rect.y 			+ rect.height) 	/ Chunk.HEIGHT_PIX);
		
		if (y_chunk_BL < 0) y_chunk_BL 	= 0;
		else if (y_chunk_BL > MAX_CHUNK_HEIGHT - 1) y_chunk_BL = MAX_CHUNK_HEIGHT - 1;
		
		Boolean wraps = false;
		int x_chunk_BL2 = -1, x_chunk_TR2 = -1;
		
		if (x_chunk_BL < 0) {
			wraps = true;
			x_chunk_BL2 	= x_chunk_BL + MAX_CHUNK_WIDTH;
			x_chunk_TR2		= 	MAX_CHUNK_WIDTH - 1;
			x_chunk_BL = 0;
		} else if (x_chunk_TR > MAX_CHUNK_WIDTH - 1) {
			wraps = true;
			x_chunk_BL2 	= 	0;
			x_chunk_TR2		= x_chunk_TR - MAX_CHUNK_WIDTH;
			x_chunk_TR		= MAX_CHUNK_WIDTH - 1;
		}
		
		ArrayList<Vector2Int> chunks_needed = new ArrayList<Vector2Int>();
		
		for (int y = y_chunk_BL; y < y_chunk_TR + 1; y++) {
			for (int x = x_chunk_BL; x < x_chunk_TR + 1; x++) {
				chunks_needed.add(new Vector2Int(x, y));
			}
			if (wraps) {
				for (int x = x_chunk_BL2; x < x_chunk_TR2 + 1; x++) {
					chunks_needed.add(new Vector2Int(x, y));
				}
			}
		}
		
		return chunks_needed;
	}
	
	/**
	 * Returns the chunks inside a 2880 x 1800 pixel box centred on the point. The box is split at
	 * the world edge, each part is clamped to the grid, and duplicates are removed by a linear
	 * search.
	 */
	public static ArrayList<Vector2Int> GetChunksForPos(float x, float y) {
		PerformanceProfiler.Start("WrldNwGetChnks4Pos");
			
		ArrayList<Vector2Int> chunks_abs_array = new ArrayList<Vector2Int>();
		
			float x_viewport_min, y_viewport_min, x_viewport_max, y_viewport_max;
			
			//if the area wraps around the world edge there is more than one rectangle to search through
			Rectangle2[] screen_rects = GetScreenRectWrapped(new Rectangle2(x - 1440f, y - 900f, 2880f, 1800f));
			
			for (int i = 0; i < screen_rects.length; i++) {
				x_viewport_min 	= screen_rects[i].x;
				y_viewport_min 	= screen_rects[i].y;
				
				x_viewport_max = x_viewport_min + screen_rects[i].width;
				y_viewport_max = y_viewport_min + screen_rects[i].height;
				
				int x_chunk_BL 		= 	(int)Math.floor(x_viewport_min 		/ Chunk.WIDTH_PIX);
				int y_chunk_BL 		= 	(int)Math.floor(y_viewport_min 		/ Chunk.HEIGHT_PIX);
				int x_chunk_TR 		= 	(int)Math.floor(x_viewport_max 		/ Chunk.WIDTH_PIX);
				int y_chunk_TR 		= 	(int)Math.floor(y_viewport_max 		/ Chunk.HEIGHT_PIX);
				
				if (x_chunk_BL < 0) x_chunk_BL = 0;
				if (y_chunk_BL < 0) y_chunk_BL = 0;
				
				for (int j = x_chunk_BL; j < x_chunk_TR + 1 && j < MAX_CHUNK_WIDTH; j++) {
					for (int k = y_chunk_BL; k < y_chunk_TR + 1 && k < MAX_CHUNK_HEIGHT; k++) {
						//check to see if the chunk is already in there
						Boolean already_in = false;
						for (int m = 0; m < chunks_abs_array.size(); m++) {
							if (chunks_abs_array.get(m).x == j && chunks_abs_array.get(m).y == k) {
								already_in = true;
								break;
							}
						}
						
						if (!already_in) {
							chunks_abs_array.add(new Vector2Int(j, k));
						}
					}
					
				}
			}
			
			PerformanceProfiler.Stop("WrldNwGetChnks4Pos");
			if (PerformanceProfiler.ENABLED) {
				LOG.d("WORLDNEW: GetChunksForPos(Time:" + PerformanceProfiler.GetLongestTime("WrldNwGetChnks4Pos") + "): Returning chunks with value: " + chunks_abs_array);
			}
			return chunks_abs_array;
	}
	
	/**
	 * Returns the chunk that holds a pixel point, wrapping x by one world width. For example, x =
	 * -10 gives chunk -1, which becomes 31 with a single region.
	 */
	public static Vector2Int GetChunkForPos(float x, float y) {
		x = (float) Math.floor(x / Chunk.WIDTH_PIX);
		y = (float) Math.floor(y / Chunk.HEIGHT_PIX);
		
		int x_chunk = (int)(x), y_chunk = (int)(y);
		
		//for the x loop back
		if (x_chunk < 0) {
			x_chunk += MAX_CHUNK_WIDTH;
		} else if (x_chunk > 32 * MAX_REG_WIDTH - 1) {
			x_chunk -= MAX_CHUNK_WIDTH;
		}
		
		if (y_chunk < 0) {
			y_chunk = 0;
		} else if (y_chunk > MAX_CHUNK_WIDTH - 1) {
			y_chunk = MAX_CHUNK_WIDTH - 1;
		}
		
		Vector2Int chunks_abs = new Vector2Int(x_chunk, y_chunk);
		
		return chunks_abs;
	}
	
	//get the chunk abs for the tile pos
	public static Vector2Int GetChunkAbsForTilePos(float x, float y) {
		// Divides by 22 because each chunk is 22 tiles across. Only x wraps, so tile x -1 gives
		// chunk 31 with one region while y is left as it is.
		x = (float) Math.floor(x / 22f);
		y = (float) Math.floor(y / 22f);
		
		int x_chunk = (int)(x), y_chunk = (int)(y);
		
		//for the x loop back
		if (x_chunk < 0) {
			x_chunk += MAX_CHUNK_WIDTH;
		} else if (x_chunk > MAX_CHUNK_WIDTH - 1) {
			x_chunk -= MAX_CHUNK_WIDTH;
		}
		
		Vector2Int chunks_abs = new Vector2Int(x_chunk, y_chunk);
		
		return chunks_abs;
	}
	
	/**
	 * Goes through GetChunkFromAbs, so it throws while the world is loading and returns null when
	 * no chunk is found.
	 */
	public Chunk GetChunkFromPos(float x, float y) {
		Vector2Int chunk_pos = GetChunkForPos(x, y);
		
		return GetChunkFromAbs(chunk_pos.x, chunk_pos.y);
	}
	
	/**
	 * Appends each entry of new_additions that does not equal an entry already in main_array, then
	 * returns the same main_array it was given. Because the list grows as it goes, repeats within
	 * new_additions are also added only once.
	 */
	public static ArrayList<Chunk> CombineChunkArrayList(ArrayList<Chunk> main_array, ArrayList<Chunk> new_additions) {
		//cycle through each new addition for each item in main array -- add item if its an original
		for (int i = 0; i < new_additions.size(); i++) {
			Boolean already_added = false;
			for (int j = 0; j < main_array.size(); j++) {
				if (new_additions.get(i).equals(main_array.get(j))) {

					already_added = true;
					break;
				}
			}
			
			//boolean already added will be true if it was in the main_array- if false its ok to add the new addition
			if (!already_added) {
				main_array.add(new_additions.get(i));
			}
		}
		
		return main_array;
	}
	
	/**
	 * Splits a rectangle that crosses one world edge into two that lie inside the world. For
	 * example, x = WIDTH_PX - 100 with width 300 gives (WIDTH_PX - 100, width 100) and (0, width
	 * 200). A rectangle that crosses neither edge is returned as the same object.
	 */
	public static Rectangle2[] GetScreenRectWrapped(Rectangle2 rect_game_screen) {
		Rectangle2[] screen_rects = null;
		
		if (rect_game_screen.x < 0) {
			//then convert so the x is positive and 
			float w_new_rect = rect_game_screen.x * -1;
			
			screen_rects = new Rectangle2[2];
			screen_rects[0] = new Rectangle2(0, rect_game_screen.y, rect_game_screen.width - w_new_rect, rect_game_screen.height);
			screen_rects[1] = new Rectangle2(WIDTH_PX - w_new_rect, rect_game_screen.y, w_new_rect, rect_game_screen.height);	
		} else if (rect_game_screen.x + rect_game_screen.width > WIDTH_PX) {
			float w_new_rect = (rect_game_screen.x + rect_game_screen.width) - WIDTH_PX;
			
			screen_rects = new Rectangle2[2];
			screen_rects[0] = new Rectangle2(WIDTH_PX - (rect_game_screen.width - w_new_rect), rect_game_screen.y, rect_game_screen.width - w_new_rect, rect_game_screen.height);
			screen_rects[1] = new Rectangle2(0, rect_game_screen.y, w_new_rect, rect_game_screen.height);	
		} else {
			//just get a single rectangle
			screen_rects = new Rectangle2[1];
			screen_rects[0] = rect_game_screen;
		}
		
		return screen_rects;
	}
	
	/**
	 * Finds the region by flooring each coordinate divided by 32, for example chunk (40, 5) is in
	 * region (1, 0). It then gets the chunk according to DONT_TRY_TO_FIND_CHUNKS_IF_REG_LOADING.
	 * After a hit, every in-memory chunk of that region refreshes its neighbours from
	 * chunks_in_grid. Returns null when no region matches or the region is skipped.
	 */
	public Chunk GetChunkFromAbs(int x_pos, int y_pos) {
					
		if (loading || regions.get(0).loading) {
			throw new RuntimeException("Error: trying to get chunk that is still loading, WTF??? (will cause problems since if chunk needs to be updated, it will have wrong ids");
		} else {
			Vector2Int vec_reg = new Vector2Int((int) Math.floor((x_pos / 32.0f)), (int) Math.floor(y_pos / 32.0f));
			Region reg = null;
			
			for (int i = 0; i < regions.size(); i++) {
				if (regions.get(i).x_pos == vec_reg.x && regions.get(i).y_pos == vec_reg.y) {
					reg = regions.get(i);
					break;
				}
			}
			
			Chunk chunk = null;
			if (reg != null) {
				//option A: can't try to get chunk abs if region is in middle of loading
				if (DONT_TRY_TO_FIND_CHUNKS_IF_REG_LOADING == false) {
					chunk = reg.GetChunkByABS(x_pos, y_pos, true);
					chunk.FindRectangles();
					
					LOG.d("WORLDNEW: GetChunkFromAbs looking for chunk abs: " + x_pos + ", " + y_pos +  ", should be in region: " + vec_reg + ", found to be: " + chunk);
					
				} else {
					LOG.d("WORLDNEW: GetChunkFromAbs: trying to get region at point" + x_pos + ", " + y_pos + ", region number: " + vec_reg);
					//state 1: region still loading
					if (reg.state != 1) {
						chunk = reg.GetChunkByABS(x_pos, y_pos, true);
						if (chunk != null) chunk.FindRectangles();
						
						LOG.d("WORLDNEW: GetChunkFromAbs looking for chunk abs: " + x_pos + ", " + y_pos + ", should be in region: " + vec_reg + ", found to be: " + chunk);
					}
				}
			}
			
			if (chunk != null) {
				for (int i = 0; i < reg.chunks_in_mem.size(); i++) {
					reg.chunks_in_mem.get(i).FindNeighbors(chunks_in_grid);			//TO DO: should make this creation better for speed
				}
			}
			return chunk;
		}
	}
	
	/**
	 * The same region search as GetChunkFromAbs, without the loading check. Returns null when no
	 * region has those coordinates.
	 */
	public Region GetRegFromAbs(int x_pos, int y_pos) {
		Vector2Int vec_reg = new Vector2Int((int) Math.floor((x_pos / 32.0f)), (int) Math.floor(y_pos / 32.0f));
		Region reg = null;
		
		for (int i = 0; i < regions.size(); i++) {
			if (regions.get(i).x_pos == vec_reg.x && regions.get(i).y_pos == vec_reg.y) {
				reg = regions.get(i);
				break;
			}
		}
		
		return reg;
	}
	
	/**
	 * Uses the region the caller passes in. Unlike the two-argument version, it does not check the
	 * loading flags, call FindRectangles or refresh neighbours.
	 */
	public Chunk GetChunkFromAbs(int x_pos, int y_pos, Region reg) {
		Chunk chunk = null;
		if (reg != null) {
			//option A: can't try to get chunk abs if region is in middle of loading

			if (DONT_TRY_TO_FIND_CHUNKS_IF_REG_LOADING == false) {
				chunk = reg.GetChunkByABS(x_pos, y_pos, true);
			} else {
				//state 1: region still loading
				if (reg.state != 1) {
					LOG.d("WORLDNEW: GetChunkFromAbs going to find or load chunk: " + x_pos + ", " + y_pos);
					chunk = reg.GetChunkByABS(x_pos, y_pos, true);
					LOG.d("WORLDNEW: GetChunkFromAbs either found or loaded chunk, value: " + chunk);
				}
			}
		}
		
		return chunk;
	}
	
	/**
	 * True when either region coordinate falls outside 0 to MAX - 1. For example, (1, 0) is out of
	 * range with a single region.
	 */
	public Boolean RegionOutOfRange(int x_pos, int y_pos) {
		Boolean ans = false;
		if (x_pos < 0) {
			ans = true;
		} else if (y_pos < 0) {
			ans = true;
		} else if (x_pos > MAX_REG_WIDTH - 1) {
			ans = true;
		} else if (y_pos > MAX_REG_HEIGHT - 1) {
			ans = true;
		}
		
		return ans;
	}
	
	/**
	 * Samples noise at number_rand_points control columns and eases between each pair of
	 * neighbours with CosInterpolate. For example, with 5 points and 704 outputs, i = 176 gives
	 * pos_noise 1, first_i 176 and new_i 352, so the output equals noise[1]. number_rand_points
	 * must be at least 2.
	 */
	public float[] CreateRandomLevel(int number_rand_points) {
		float[] noise = new float[WIDTH_TILES];

		for (int i = 0; i < noise.length; i++) {
			noise[i] = Noise(seed + i);
		}
		
		int num_points = WIDTH_TILES / RESOLUTION_RANDOM_POINTS;			//lower number means less points
		float[] noise_level = new float[num_points];
		int[] noise_in_tiles = new int[num_points];

		for (int i = 0; i < num_points; i++) {
			//note: when want different resolution of terrain, simply change the ratio of number_rand_points to WIDTH (lower number means less points)
			float percent_level = (float)i / num_points;			//percentage across the level it is- assuming that each point equally spaced
			int pos_noise = (int) ((number_rand_points - 1) * percent_level);
			
			int prev = pos_noise;
			int next = pos_noise + 1;
			
			int first_i = (int) (((float)prev / (number_rand_points - 1)) * num_points);
			int new_i 	= (int) (((float)next / (number_rand_points - 1)) * num_points);
			
			float interpol_per = (((float) i - first_i) / ((float) new_i - first_i));									//0 - 1 between prev and next
			noise_level[i] = CosInterpolate(noise[prev], noise[next], interpol_per);
		}
		
		return noise_level;
	}

	public float[] CreateRandomArray(int array_size, int seed, int num_points, int magnification) {
		this.seed = seed;
		// filler_point is array_size / num_points, truncated. num_points above array_size makes it
		// 0, and then i % 0 throws an ArithmeticException, unless filler_point is 1.
		int filler_point = (int) ((float) array_size / (float) num_points);
		
		float[] noise = new float[array_size];

		//only every filler_point-th value gets noise, the rest stay 0
		for (int i = 0; i < noise.length; i++) {
			if ( filler_point == 1 || (i % filler_point == 0) ) noise[i] = (float) (Noise(seed + i) * magnification);
			else noise[i] = 0;
			
		}
		return noise;
	}
	
	//smooths the values by averaging over a certain number of values, where num_points_to_smooth dictates how many on each side
	public float [] SmoothRandomArrayMaintainAspect(float[] random_array, int num_points_to_smooth) {
		// Each output is the mean of the 2r+1 inputs centred on i, and the output has the same
		// length as the input. For example, r = 1 on [0, 3, 6, ...] gives 3 at index 1.
		int num_points = random_array.length;
		float[] noise_level = new float[num_points];

		for (int i = 0; i < num_points; i++) {
			Boolean average = true;
			
			//averaging method always maintains aspect
			if (average) {
				int prev = i - num_points_to_smooth;
				int next = i + num_points_to_smooth;
				
				float sum = 0;
				float count = 0;
				for (int k = prev; k < next + 1; k++) {
					int num = k;
					if (num < 0) num = random_array.length + prev;
					if (num > random_array.length - 1) num = next - random_array.length;
					sum += random_array[num];
					count++;
				}
				
				noise_level[i] = sum / count;									//average method
								
			} else {			//else using interpolation method

				int prev = i - num_points_to_smooth;
				int next = i + num_points_to_smooth;
				
				if (prev < 0) prev = random_array.length + prev;
				if (next > random_array.length - 1) next = next - random_array.length;
				
				noise_level[i] = CosInterpolate(random_array[prev], random_array[next], .5f);			//interpolate method	
			}
		}
		return noise_level;
	}

	/**
	 * Integer hash noise: the same x always gives the same value, which makes terrain repeat
	 * exactly for a seed. Int overflow wraps by Java rules. Masking to 31 bits and dividing by
	 * 2^30 gives 0 up to about 2, so the result lies in (-1, 1].
	 */
	float Noise(int x) {
	    x = (x<<13) ^ x;
	    return ( 1.0f - ( (x * (x * x * 15731 + 789221) + 1376312589) & 0x7fffffff) / 1073741824.0f);
	}

	/**
	 * a = 0 returns v1, a = 1 returns v2 and a = 0.5 returns their midpoint. The cosine curve
	 * makes the change slow near both ends.
	 */
	float CosInterpolate(float v1, float v2, float a) {
	    float angle = (float) (a * Math.PI);
	    float prc = (float) ((1 - Math.cos(angle)) * 0.5 );
	    return v1*(1-prc) + v2*prc;
	}
	
	public void Render(SpriteBatch batcher, Rectangle2 rect_game_screen) {
		// Resets the static tile counter so that each frame counts only the tiles rendered in that
		// frame.
		Region.tiles_rendered = 0;
		
		for (int i = 0; i < regions.size(); i++) {
			regions.get(i).Render(batcher, rect_game_screen);
		}
	}
	
	/**
	 * Draws each region's own debug output, then a blue outline for every region's bounds, then
	 * the placed items across the whole world.
	 */
	public void RenderDebug(ShapeRenderer shape_renderer) {
		for (int i = 0; i < regions.size(); i++) {
			regions.get(i).RenderDebug(shape_renderer);
		}
		
		for (int i = 0; i < regions.size(); i++) {
			shape_renderer.setColor(0, 0, 1, 1);
			shape_renderer.rect(regions.get(i).x_pos * Region.WIDTH_PIX, regions.get(i).y_pos * Region.HEIGHT_PIX, Region.WIDTH_PIX, Region.HEIGHT_PIX);
		}
		
		ScreenHelpers.RenderItemsInWorldDebug(shape_renderer, new Rectangle2(0, 0, WIDTH_PX, HEIGHT_PX), items_world);
	}
	
	public void DrawDebug(ShapeRenderer shape_renderer, Rectangle2 rect_draw_limits) {
	}

	/**
	 * Moves an item by one world width so it appears on the player's side of the seam. For
	 * example, player x 100 and item x WIDTH_PX - 50 with max_width 1920 gives -50. Items away
	 * from the seam come back unchanged.
	 */
	public static float GetXWrapped(float player_x, float item_x, float max_width) {
		float new_item_x = item_x;
		if (player_x - max_width < 0) {
			if (item_x > WIDTH_PX - max_width) new_item_x = item_x - WIDTH_PX;
		} else if (player_x + max_width > WIDTH_PX) {
			if (item_x - max_width < 0) new_item_x = item_x + WIDTH_PX;
		}
		
		return new_item_x;
	}
	
	public static float GetXWrapped(float player_x, float item_x) 
	{
		// Uses 1920 pixels as the distance that counts as near the seam.
		return GetXWrapped(player_x, item_x, 1920f);
	}
	
	public static Vector2Int GetTileABSPos(float x, float y) {
		// Floors instead of truncating, so x = -0.5 gives tile -1, not 0.
		int x_tile = (int) Math.floor((float)x / TheHinterLandsConstants.GetTileHeight());
		int y_tile = (int) Math.floor((float)y / TheHinterLandsConstants.GetTileHeight());
		
		return new Vector2Int(x_tile, y_tile);
	}
	
	/**
	 * Snaps a pixel point to the corner of its tile, wrapping the tile x once by the world's width
	 * in tiles (32 * MAX_REG_WIDTH * 22).
	 */
	public static Vector2 GetTilePixPos(float x, float y) {
		//first get tile_pos
		Vector2Int tile_pos = GetTileABSPos(x, y);
		
		if (tile_pos.x < 0) {
			tile_pos.x = tile_pos.x + 32 * MAX_REG_WIDTH * 22;
		} else if (tile_pos.x > 32 * MAX_REG_WIDTH * 22 - 1) {
			tile_pos.x = tile_pos.x - 32 * MAX_REG_WIDTH * 22;
		}
		
		return new Vector2(((float)tile_pos.x * TheHinterLandsConstants.GetTileHeight()), ((float)tile_pos.y * TheHinterLandsConstants.GetTileHeight()));
	}
	
	/**
	 * Clamps y to 0..HEIGHT_PX and wraps x, then finds the chunk through GetChunkFromPos, which
	 * throws while the world is loading. The result holds the local tile index and the chunk, or
	 * stays empty when no chunk is found.
	 */
	public TilesPositionsAndChunks GetTileAndPos(float x, float y) {
		
		if (y < 0) {
			y = 0;
		} else if (y > HEIGHT_PX) {
			y = HEIGHT_PX;
		}
		
		x = WrapX(x);
		
		TilesPositionsAndChunks tiles_ect = new TilesPositionsAndChunks();						//could make this a static field in the class so it isnt constantly creating and destroying
		Chunk chunk = GetChunkFromPos(x, y);
		if (chunk != null) {			//if for some reason chunk isnt in memory, return an empty result- but should always be in memory
			Vector2Int tile_nums = chunk.GetLocalTileNums(x, y);
			Byte tile = chunk.tiles[tile_nums.x][tile_nums.y];
			tiles_ect.pos.add(new Vector2Int(tile_nums.x, tile_nums.y));
			tiles_ect.AddChunk(chunk);
		}

		return tiles_ect;
	}
	
	/**
	 * Shifts x by one world width at most. Values from -WIDTH_PX up to 2 * WIDTH_PX land in
	 * 0..WIDTH_PX; for example, -10 becomes WIDTH_PX - 10.
	 */
	public static float WrapX(float x) {
		if (x < 0) {
			x += WIDTH_PX;
		} else if (x >= WIDTH_PX) {
			x -= WIDTH_PX;
		}
		
		return x;
	}
	
	/**
	 * Disposes each region but leaves the files on disk, unlike DeleteWorld.
	 */
	public void Dispose() {
		for (int i = 0; i < regions.size(); i++) {
			regions.get(i).Dispose();
		}
	}
}
