/*
 * Generates, saves, loads and draws a world made of two byte grids of tile ids, a foreground layer
 * and a background layer. CreateWorld runs run() on its own thread. run() first tries to parse the
 * save file and, failing that, builds a column height profile (CreateWorldArray), fills both grids
 * (CreateAllNewRegions and the AddIn* passes in a fixed order) and writes the file. On either path
 * it then maps every cell to a texture region (FindImagesPrivate) and places lights, updating
 * percent and finally finished_loading along the way. Afterwards Render draws the visible cells,
 * Update lets a right click clear a tile and pans the camera, and the nested WorldBG draws the sky
 * from its own day clock.
 */
package com.gardevio.the_hinterlands.world;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.Sprite;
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
import com.gardevio.the_hinterlands.lighting.Light;
import com.gardevio.the_hinterlands.lighting.LightingOrangePixel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.TimeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Random;

public class WorldContained implements Runnable {
	
	public WorldContained.WorldBG world_BG;
	public String name = "world1";
	public int seed = 0;
	public float[] ground_cutoff;
	/**
	 * The constructor calls SetSize, which overwrites these counts, the pixel sizes and every
	 * derived value below, so the initial 50s only feed the field initializers.
	 */
	public int WIDTH_TILES = 50, HEIGHT_TILES = 50;
	public int WIDTH_PX = 50, HEIGHT_PX = 50;
	/**
	 * Fraction of the pixel height where the flat ground surface sits: SetSize sets air_cutoff =
	 * 0.8 * HEIGHT_PX. Row 0 is the bottom, so cells above the surface line become air.
	 */
	public float SKY_PERCENTAGE = 0.8f;
	public int air_cutoff = 0;
	public int air_cutoff_tiles = 0;
	public float STONE_PERCENTAGE = 0.70f;
	/**
	 * Field initializers run top to bottom before the constructor body, so this and the ocean,
	 * mountain and tunnel values below are first computed from the initial 50x50 size and then
	 * recomputed in SetSize. A new derived field must be recomputed there too.
	 */
	public int stone_cutoff = (int)(STONE_PERCENTAGE*HEIGHT_PX);
	public int stone_cutoff_tiles = (int)(STONE_PERCENTAGE*HEIGHT_TILES);
	public int OCEAN_CENTER_TILE_X = (int)(WIDTH_TILES * 0.5f);
	public int OCEAN_CENTER_TILE_Y = air_cutoff_tiles;
	public int OCEAN_RADIUS_SAND_TILES_X = 80;
	public int OCEAN_RADIUS_SAND_TILES_Y = 100;
	public int OCEAN_RADIUS_WATER_TILES_X = 60;
	public int OCEAN_RADIUS_WATER_TILES_Y = 100;
	/**
	 * Depends on the ocean fields declared above it, which must keep that order because
	 * initializers read only fields already set.
	 */
	public int MOUNTAIN_TILE_X_START = (int)(OCEAN_CENTER_TILE_X + OCEAN_RADIUS_SAND_TILES_X*1.8f);
	public int MOUNTAIN_TILE_WIDTH = (int)(OCEAN_RADIUS_SAND_TILES_X * 1.5f);
	/**
	 * Divisor applied to the column index when reading ground_cutoff (x /
	 * RESOLUTION_RANDOM_POINTS). At 1, each column reads its own entry.
	 */
	public int RESOLUTION_RANDOM_POINTS = 1;
	/**
	 * SetSize sets this to 5% of the height in tiles. max_height_diff_px converts it to pixels and
	 * scales ground_cutoff into a surface offset.
	 */
	public int MAX_HEIGHT_DIFF_TILES = 20;
	/**
	 * Tunnel band used by AddUndergroundTunnel, with both bounds exclusive. For a height of 200
	 * tiles the top is 20 and the bottom 10, so rows 11 to 19 are cleared.
	 * AddInLavaInUndergroundTunnel fills air below the bottom bound with lava.
	 */
	public int UNDERGROUND_TUNNEL_TOP_TILES = (int)(0.1f*HEIGHT_TILES);
	public int UNDERGROUND_TUNNEL_BOTTOM_TILES = (int)(0.05f*HEIGHT_TILES);
	/**
	 * Read by AddInStone. CreateAllNewRegions computes a local copy from the same formula, so both
	 * agree only while SetSize has run with the current sizes.
	 */
	int max_height_diff_px;
	
	//ores
	//chance out of 1000
	
	public static final int ore_copper_max_size = 8;
	/**
	 * AddInOres draws a vein side as rand.nextInt(max - min) + min, so with 8 and 2 each side is 2
	 * to 7 tiles. A max equal to its min would make nextInt throw, because the bound must be
	 * positive.
	 */
	public static final int ore_iron_max_size = 8;
	public static final int ore_silver_max_size = 8;
	public static final int ore_gold_max_size = 8;
	public static final int ore_diamond_max_size = 8;
	
	public static final int ore_copper_min_size = 2;
	public static final int ore_iron_min_size = 2;
	public static final int ore_silver_min_size = 2;
	public static final int ore_gold_min_size = 2;
	public static final int ore_diamond_min_size = 2;
	
	/**
	 * Pixel thresholds compared against a y pixel value in AddInOres. SetSize recomputes them
	 * after stone_cutoff, so they follow the world size.
	 */
	public int ore_diamond_min_depth = (int)(stone_cutoff*0.5f);
	public int ore_gold_min_depth = stone_cutoff;
	public int ore_silver_min_depth = stone_cutoff;
	
	/**
	 * Each chance below is compared with a roll from rand.nextInt(1000) in AddInOres. Because the
	 * checks form an if-else chain from the rarest up, a roll under 10 reaches diamond first and
	 * one from 50 to 99 reaches iron or copper.
	 */
	public static final int ore_total_chance = 1000;
	public static final int ore_copper_min_chance = 100;
	public static final int ore_copper_min_chance_stone = 300;
	public static final int ore_iron_min_chance = 100;
	public static final int ore_iron_min_chance_stone = 300;
	public static final int ore_silver_min_chance = 50;
	public static final int ore_gold_min_chance = 20;
	public static final int ore_diamond_min_chance = 10;
	
	//items
	public ArrayList<ItemInWorld> items_world;
	/**
	 * Placed objects. GetWorldAsBytes writes each list's size and contents in this order (doors,
	 * tables, furnaces, anvils, beds, chests, trees), and SetupWorldFromBytes reads them back in
	 * the same order.
	 */
	public ArrayList<Door> doors;
	public ArrayList<CraftTable> craft_tables;
	public ArrayList<Furnace> furnaces;
	public ArrayList<Anvil> anvils;
	public ArrayList<Bed> beds;
	public ArrayList<Chest> chests;
	public ArrayList<Tree> trees;
	
	/**
	 * Foreground tile ids indexed [x][y] with y = 0 as the bottom row. The array starts full of
	 * null Byte entries, and CreateAllNewRegions assigns every cell before any later pass unboxes
	 * one.
	 */
	public Byte[][] tiles;
	/**
	 * Background layer with the same dimensions. Render shows it darkened wherever the foreground
	 * is air or transparent.
	 */
	public Byte[][] tiles_bg;
	/**
	 * Pixels per tile side. It converts tile indexes to pixel positions in generation, rendering
	 * and click handling.
	 */
	private float tile_render_size = 10;
	ArrayList<TextureRegion> tex_tiles;
	/**
	 * Progress written by the generation thread at fixed steps: 0.1 after the profile, 0.2 after
	 * region fill, 0.3 to 0.9 through AddEverythingToWorld, and 1 at the end of run().
	 */
	public float percent = 0;
	
	/**
	 * Pixel positions collected by FindImagesPrivate for cells drawn with the water, lava and
	 * platform textures after the foreground pass in Render.
	 */
	public ArrayList<Vector2> FG_water_pos;
	public ArrayList<Vector2> FG_lava_pos;
	public ArrayList<Vector2> FG_wood_platforms;
	
	//tile images
	public TextureRegion tex_water;
	public TextureRegion tex_lava;
	public TextureRegion tex_wood_platform;
	/**
	 * Per-cell texture regions rebuilt by FindImagesPrivate. A null entry means Render draws
	 * nothing for that cell in that layer.
	 */
	public TextureRegion[][] tiles_images;
	public TextureRegion[][] tiles_images_bg;
	/**
	 * Render returns immediately until FindImagesPrivate sets this, so drawing can start before
	 * the worker thread finishes.
	 */
	public Boolean images_found = false;
	
	//saving load
	FileHandle file_handle;
	String foldername;
	String file_name;
	String full_path;
	/**
	 * SaveWorld resets this to 5 before writing. GetWorldAsBytes checks it to decide whether bed
	 * type shorts are counted and written, while the header always receives the literal 5. Loading
	 * a versioned file overwrites it with the stored version.
	 */
	public int file_version = 5;
	/**
	 * Saved and loaded as a single byte right after the seed.
	 */
	public byte time_world_hrs = 12;
	ExternalAssetManager eam;
	
	/**
	 * Old-to-new tile id pairs built by SetOldTiles while loading. A non-empty list makes
	 * LoadWorldFile remap both grids through UpdateOldTilesFromWorldFile.
	 */
	ArrayList<LegacyValues.LegacyTile> tiles_changed;
	
	/**
	 * Set as the last step of run(), after tiles, images and lights exist.
	 */
	public boolean finished_loading = false;
	
	//lights
	public ArrayList<Light> lights;
	/**
	 * One background light per cell that is air in both layers, added by FindAllLights through
	 * AddBGLight.
	 */
	public ArrayList<Light> lights_bg;
	public LightingOrangePixel lighting;
	/**
	 * Parallel to lights_pos: entry i of each list belongs together. Render moves light i to the
	 * camera centre plus offset i every frame.
	 */
	public ArrayList<Light> lights_entities;
	public ArrayList<Vector2> lights_pos;
	TextureRegion tex_lighting;
	
	//camera
	Vector2 cam_dir = new Vector2((float)1, (float)0.5);
	Vector2 cam_vel = new Vector2(0, 0);
	/**
	 * Touch position and camera position captured when a drag starts. The pan is computed relative
	 * to both, so the view does not jump on the first frame.
	 */
	Vector2 touch_down_first = new Vector2(0, 0);
	Vector2 cam_pos_first = new Vector2(0, 0);

	/**
	 * Seeds terrain noise from name.hashCode(), so two worlds created with the same name and size
	 * get the same height profile. SetSize runs before anything else so every derived cutoff
	 * matches the requested size. Lists are created empty here, before run() or a loader fills
	 * them.
	 */
	public WorldContained(String name, int WIDTH_TILES, int HEIGHT_TILES, float tile_render_size, ExternalAssetManager eam){
		
		this.eam = eam;
		this.name = name;
		seed = name.hashCode();
		SetSize(WIDTH_TILES, HEIGHT_TILES, tile_render_size);
		
		items_world = new ArrayList<ItemInWorld>();
		doors = new ArrayList<Door>();
		craft_tables = new ArrayList<CraftTable>();
		furnaces = new ArrayList<Furnace>();
		anvils = new ArrayList<Anvil>();
		beds = new ArrayList<Bed>();
		chests = new ArrayList<Chest>();
		trees = new ArrayList<Tree>();
		
		lights = new ArrayList<Light>();
		lights_bg = new ArrayList<Light>();
		
		SetupSavingLoading();
		
		tiles_changed = new ArrayList<LegacyValues.LegacyTile>();
		
	}
	
	/**
	 * Must run before Render, which uses lighting, lights_entities and lights_pos without null
	 * checks. It builds a 2-row by 3-column grid of white lights centred on the origin. Both
	 * spacings use a quarter of the screen width: for an 800-pixel screen the x offsets are -200,
	 * 0, 200 and the y offsets -100, 100.
	 */
	public void SetupLighting(TextureAtlas atlas_game, SpriteBatch batcher, Game game){
		tex_lighting = atlas_game.findRegion("lighting");
		lighting = new LightingOrangePixel(atlas_game, batcher, game);
		lights_entities = new ArrayList<Light>();
		lights_pos = new ArrayList<Vector2>();
		
		int num_lights_rows = 2;
		int num_lights_cols = 3;
		float distance_x = Game.SCREEN_WIDTH * 0.25f;
		float distance_y = Game.SCREEN_WIDTH * 0.25f;
		float total_distance_x = distance_x * (num_lights_cols-1);
		float total_distance_y = distance_y * (num_lights_rows-1);
		float total_half_x = total_distance_x * 0.5f;
		float total_half_y = total_distance_y * 0.5f;
		LOG.d("SetupLighting: distance_x: " + distance_x + ", total_distance_x: " + total_distance_x + ", total half: " + total_half_x);
		// Each light is 60% of the screen width across, with its custom torch range from 0.9 to
		// 1.1 of that size.
		float light_size = Game.SCREEN_WIDTH * 0.6f;
		for(int y=0; y<num_lights_rows; y++){
			for(int x=0; x<num_lights_cols; x++){
				Light light_center = new Light();
				light_center.SetAsCustomTorch(light_size, light_size*0.9f, light_size*1.1f);
				light_center.color = Color.WHITE;
				lights_entities.add(light_center);
				lights_pos.add(new Vector2(-total_half_x + (distance_x*x), -total_half_y + (distance_y*y)));
				LOG.d("SetupLighting: (" + x + ", " + y + "): " + lights_pos.get(lights_pos.size()-1).x + ", " + lights_pos.get(lights_pos.size()-1).y);
			}
		}
	}
	
	/**
	 * The path is built only from the base folder, not from name, so every instance reads and
	 * writes the same world.wld.
	 */
	public void SetupSavingLoading(){
		foldername = Game.FOLDER_LOCATION_BASE + "mm_world";
		file_name = "/world.wld";
		full_path = foldername + file_name;
	}
	
	/**
	 * The order of steps matters. The air and stone lines come first because the ocean centre uses
	 * air_cutoff_tiles. The ocean radii come before the mountain values that scale them.
	 * max_height_diff_px and the ore depths come last because they use values computed above. For
	 * 400x200 tiles of 10 px: air_cutoff 1600, stone_cutoff 1400, ocean centre (200,160), sand
	 * radii 40x40, water radii 30x20, mountain start 272 and width 60, max_height_diff_px 100.
	 */
	public void SetSize(int WIDTH_TILES, int HEIGHT_TILES, float tile_render_size){
		
         this.tile_render_size = tile_render_size;
		
		this.WIDTH_TILES = WIDTH_TILES;
		this.HEIGHT_TILES = HEIGHT_TILES;
		WIDTH_PX = (int)(WIDTH_TILES*tile_render_size);
		HEIGHT_PX = (int)(HEIGHT_TILES*tile_render_size);
		air_cutoff = (int)(SKY_PERCENTAGE*HEIGHT_PX);
		air_cutoff_tiles = (int)(SKY_PERCENTAGE*HEIGHT_TILES);
		stone_cutoff = (int)(STONE_PERCENTAGE*HEIGHT_PX);
		stone_cutoff_tiles = (int)(STONE_PERCENTAGE*HEIGHT_TILES);
		OCEAN_CENTER_TILE_X = (int)(WIDTH_TILES * 0.5f);
		OCEAN_CENTER_TILE_Y = air_cutoff_tiles;
		OCEAN_RADIUS_SAND_TILES_X = (int)(WIDTH_TILES * 0.1f);;
		OCEAN_RADIUS_SAND_TILES_Y = (int)(HEIGHT_TILES * 0.2f);;
		OCEAN_RADIUS_WATER_TILES_X = (int)(WIDTH_TILES * 0.075f);;
		OCEAN_RADIUS_WATER_TILES_Y = (int)(HEIGHT_TILES * 0.1f);;
		MOUNTAIN_TILE_X_START = (int)(OCEAN_CENTER_TILE_X + OCEAN_RADIUS_SAND_TILES_X*1.8f);
		MOUNTAIN_TILE_WIDTH = (int)(OCEAN_RADIUS_SAND_TILES_X * 1.5f);
		//*note: we may want to need to scale max_height_diff_tiles to account for higher tile resolution
		MAX_HEIGHT_DIFF_TILES = (int)(HEIGHT_TILES*0.05f);
		UNDERGROUND_TUNNEL_TOP_TILES = (int)(0.1f*HEIGHT_TILES);
		UNDERGROUND_TUNNEL_BOTTOM_TILES = (int)(0.05f*HEIGHT_TILES);
		
		max_height_diff_px = (int)(MAX_HEIGHT_DIFF_TILES*tile_render_size);
		
		ore_diamond_min_depth = (int)(stone_cutoff*0.5f);
		ore_gold_min_depth = stone_cutoff;
		ore_silver_min_depth = stone_cutoff;
	}
	
	/**
	 * Trees made by AddInTrees or by the loader have no animations until this runs with the game
	 * atlas.
	 */
	public void SetupTreesForAnimation(TextureAtlas atlas_game){
		for(int i=0; i<trees.size(); i++){
			trees.get(i).SetupAnimations(atlas_game);
		}
	}
	
	/**
	 * Returns at once; generation or loading continues on the new thread. Callers poll percent and
	 * finished_loading rather than reading tiles right away.
	 */
	public void CreateWorld(){
		Thread thread = new Thread(this);
		thread.start();
	}
	
	/**
	 * Appends each id's decimal value with no separator, starting from the bottom row. Ids of two
	 * or more digits run together in the output.
	 */
	public void OutPutWorldToConsole(){
		String output = "";
		for(int y=0; y<HEIGHT_TILES; y++){
			for(int x=0; x<WIDTH_TILES; x++){
				output += tiles[x][y];
			}
			output += "\n";
		}
		LOG.d(output);
	}
	
	/**
	 * Builds ground_cutoff in stages. Sparse noise spikes at two spacings are summed, two
	 * moving-average passes spread the spikes into slopes, a noisy bump is added over the mountain
	 * columns, and three narrower averages finish the profile. The values are unitless; later
	 * passes multiply them by max_height_diff_px to get pixel offsets from the air and stone
	 * lines.
	 */
	public void CreateWorldArray(){
		//noise level of initial/large mountains
		int rand_compression = 8;
		int rand_size = 64;
		// With 8 points over 400 columns, one value in (-64, 64] is placed every 50 columns and
		// the rest stay 0.
		ground_cutoff = CreateRandomArray(WIDTH_TILES, seed, rand_compression, rand_size);
		
		//noise for added mountains
		rand_compression = 32;
		rand_size = 64;
		// 32 points over 400 columns gives a spike every 12 columns, which the averaging below
		// blends with the coarser layer.
		float[] bigger_mountains = CreateRandomArray(WIDTH_TILES, seed, rand_compression, rand_size);
		for(int x=0; x<ground_cutoff.length; x++){
			ground_cutoff[x] += bigger_mountains[x];
		}
		//create quick transition between levels
		ground_cutoff = SmoothRandomArrayMaintainAspect(ground_cutoff, (int)(ground_cutoff.length*0.1f));
		ground_cutoff = SmoothRandomArrayMaintainAspect(ground_cutoff, (int)(ground_cutoff.length*0.01f));
		
		int count =0;
		// Calling CreateRandomArray with num_points equal to the array size fills every entry with
		// noise in (-1, 1]. This call also leaves the seed field at seed + 10, which later steps
		// and the save file use.
		float[] mountain_area = CreateRandomArray(MOUNTAIN_TILE_WIDTH, seed+10, MOUNTAIN_TILE_WIDTH, 1);
		for(int x=0; x<ground_cutoff.length; x++){
			
			//add mountain
			if(x > MOUNTAIN_TILE_X_START && x < MOUNTAIN_TILE_X_START + MOUNTAIN_TILE_WIDTH){
				ground_cutoff[x] += (4 + (mountain_area[count++]*16));
			}
		}
		ground_cutoff = SmoothRandomArrayMaintainAspect(ground_cutoff, 8);
		ground_cutoff = SmoothRandomArrayMaintainAspect(ground_cutoff, 2);
		ground_cutoff = SmoothRandomArrayMaintainAspect(ground_cutoff, 2);
	}
	
	/**
	 * Samples Noise per column, then cosine-blends between the values at evenly spaced control
	 * indexes. For 100 columns and 5 points, i = 30 gives pos_noise 1, a span from 25 to 50, and a
	 * blend of 0.2 from noise[1] toward noise[2]. number_rand_points must be at least 2 because
	 * the span divides by number_rand_points - 1.
	 */
	public float[] CreateRandomLevel(int number_rand_points){
		float[] noise = new float[WIDTH_TILES];
		for(int i=0; i<noise.length; i++){
			noise[i] = Noise(seed + i);
		}
		
		int num_points = WIDTH_TILES/RESOLUTION_RANDOM_POINTS;
		float[] noise_level = new float[num_points];
		int[] noise_in_tiles = new int[num_points];
		for(int i=0; i<num_points; i++){
			float percent_level = (float)i/(float)num_points;
			int pos_noise = (int)(percent_level*(number_rand_points-1));
			int prev = pos_noise, next = pos_noise+1;
			int first_i = (int)(((float)(prev)/(float)(number_rand_points-1))*num_points);
			int new_i = (int)(((float)(next)/(float)(number_rand_points-1))*num_points);
			float interpol_per = (i-(float)first_i)/((float)new_i-first_i);
			noise_level[i] = CosInterpolate(noise[prev], noise[next], interpol_per);
		}
		
		return noise_level;
		
	}
	
	/**
	 * Also stores its seed argument in the seed field, so the last seed passed in stays in effect
	 * afterwards. filler_point is the size divided by num_points, truncated. When it is 0 or 1
	 * every entry gets noise; otherwise only multiples of it do. For 400 entries and 32 points the
	 * spacing is 12, so indexes 0, 12, ..., 396 carry values in (-magnification, magnification]
	 * and all others are 0.
	 */
	public float[] CreateRandomArray(int array_size, int seed, int num_points, int magnification){
		this.seed = seed;
		int filler_point = (int)(array_size/(float)num_points);
		float[] noise = new float[array_size];
		for(int i=0; i<noise.length; i++){
			//fill in the array with randoms at regular intervals based on passed in resolution
			if(filler_point <= 0 || filler_point == 1 || i%filler_point == 0){
				noise[i] = Noise(seed + i)*magnification;
			}
			else{
				noise[i] = 0;
			}
		}		
		
		return noise;
		
	}
	
	/**
	 * Replaces each entry by the plain mean of the 2 * num_points_to_smooth + 1 entries centred on
	 * it. Indexes that fall past either end are replaced by entries from the opposite end, so the
	 * divisor is always the full window size. Output has the same length, and a radius of 0
	 * returns an unchanged copy.
	 */
	public float[] SmoothRandomArrayMaintainAspect(float[] random_array, int num_points_to_smooth){		
		int num_points = random_array.length;
		float[] noise_level = new float[num_points];
		for(int i=0; i<num_points; i++){			
			Boolean average = true;
			if(average){
				//smooth
				int prev = i - num_points_to_smooth;
				int next = i + num_points_to_smooth;
				
				float sum = 0, count = 0;				
				
				for(int k=prev; k < next+1; k++){
					int num = k;
					if(num < 0){
						num = random_array.length + prev;
					}
					if(num > random_array.length-1){
						num = next - random_array.length;
					}					
					sum += random_array[num];
					count++;
				}
				noise_level[i] = sum/count;
			}
			else{
				//smooth between points
				int prev = i - num_points_to_smooth;
				int next = i + num_points_to_smooth;
				//wrap around when crossing the array boundaries
				if(prev < 0){
					prev = random_array.length + prev;
				}
				if(next > random_array.length-1){
					next = next - random_array.length;
				}
				
				noise_level[i] = CosInterpolate(random_array[prev], random_array[next], 0.5f);
			}
		}
		return noise_level;
		
	}

    /**
     *
     * @param x value to make it a random floating point decimal (lower bound -1.0 upper bound 1.0).
     * @return random number between -1.0 and 1.0.
     */
	float Noise(int x){
		// A pure function of x: equal inputs always give equal outputs, which is what makes
		// terrain repeat for a seed. Int arithmetic wraps on overflow as part of the mixing. The
		// mask keeps the value non-negative (0 up to 2^31 - 1), and dividing by 2^30 gives [0, 2),
		// so 1 minus that lies in (-1, 1].
		x  = (x << 13) ^ x;
		return (1.0f - ( (x * (x * x * 15731 + 789221) + 1376312589) & 0x7fffffff) / 1073741824.0f);
	}

    /**
     *
     * @param v1 first number.
     * @param v2 second number.
     * @param a percentage between v1 and v2, 0 being 100% v1 and 1.0 being 100% v2 and 0.5 being both in equal amounts v1 + v2 = total number.
     * @return number that is a percentage along the smoothed out points between v1 and v2.
     */
	float CosInterpolate(float v1, float v2, float a){
		//a is percentage along (ie. if to steps from prev+next then its 0.5
		
		float angle = (float)(a * Math.PI);
		// Maps a linear fraction onto a cosine ease. a = 0.5 gives 0.5, an even mix. a = 0.25
		// gives about 0.146, so the result stays near v1 longer than straight-line blending would.
		float prc = (float)((1 - Math.cos(angle))*0.5);
		
		return (v1*(1-prc) + v2*(prc));
		
	}
	
	/**
	 * Allocates both grids and assigns every cell. A cell is air in both layers when its pixel row
	 * lies above that column's surface (ground_cutoff * max_height_diff_px + air_cutoff);
	 * otherwise it starts as dirt in both layers. Below 95% of the air line, outside the ocean
	 * box, noise carves foreground holes and the tunnel band is cleared. The background stays
	 * dirt, so carved cells show the dirt backdrop. The remaining passes then run through
	 * AddEverythingToWorld.
	 */
	public void CreateAllNewRegions(){
		//create all levels and fill everything in
		int max_height_diff_px = (int)(MAX_HEIGHT_DIFF_TILES*tile_render_size);
		//add in base dirt
		tiles = new Byte[WIDTH_TILES][HEIGHT_TILES];
		tiles_bg = new Byte[WIDTH_TILES][HEIGHT_TILES];
		int y_abs, x_abs;
		for(int x=0; x<WIDTH_TILES; x++){
			for(int y=0; y<HEIGHT_TILES; y++){

				y_abs = y;
				x_abs = x;
				float y_pix = y*tile_render_size;
				// Example for 10-px tiles with max_height_diff_px 100 and air_cutoff 1600: a
				// column value of 0.5 puts the surface at 1650 px, so rows 166 and up (y_pix 1660
				// and more) become air.
				if( ((ground_cutoff[x/RESOLUTION_RANDOM_POINTS] * max_height_diff_px) + air_cutoff) < y_pix ){
					tiles[x][y] = eam.GetAir().GetId();
					tiles_bg[x][y] = eam.GetAir().GetId();
				}
				else{
					tiles[x][y] = eam.GetDirt().GetId();
					tiles_bg[x][y] = eam.GetDirt().GetId();
					
					//add ocean
					Boolean in_ocean = false;
					// Rectangle around the ocean centre with every bound exclusive. For the
					// 400x200 example that is x 161 to 239 and y 121 to 199. Cells inside are kept
					// solid so AddOcean later finds ground to turn into sand and water.
					if( x_abs > (OCEAN_CENTER_TILE_X - OCEAN_RADIUS_SAND_TILES_X) && x_abs < (OCEAN_CENTER_TILE_X + OCEAN_RADIUS_SAND_TILES_X) && 
						y_abs > (OCEAN_CENTER_TILE_Y - OCEAN_RADIUS_SAND_TILES_Y) && y_abs < (OCEAN_CENTER_TILE_Y + OCEAN_RADIUS_SAND_TILES_Y)){
						in_ocean = true;
					}
					
					if(y_abs < 0.95f*air_cutoff_tiles && !in_ocean){
						float noise_value = Region.Noise(this.seed + (y_abs + x_abs*HEIGHT_TILES));
						float noise_cutoff = 0;
						//increase cutoff the higher you go to avoid floating land
						if(y_abs > 0.98f*air_cutoff_tiles){
							noise_cutoff = 0.8f;
						}
						if(noise_value > noise_cutoff){
							tiles[x][y] = eam.GetAir().GetId();
						}
						AddUndergroundTunnel(x, y, y_abs);
					}
				}
			}
		}
		
		// Between stages the worker pauses 10 ms. An interrupt only prints its stack trace, and
		// generation goes on.
		percent = 0.2f;
		
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		AddEverythingToWorld(max_height_diff_px);
		LOG.d("WorldCOntainer: done adding everything to world" );
	}
	
	/**
	 * Clears only the foreground. The background keeps its dirt, so tunnels show a backdrop.
	 */
	public void AddUndergroundTunnel(int x, int y, int y_abs){
		if(y_abs > this.UNDERGROUND_TUNNEL_BOTTOM_TILES && y_abs < this.UNDERGROUND_TUNNEL_TOP_TILES){
			tiles[x][y] = eam.GetAir().GetId();
		}
	}
	
	/**
	 * Runs as the last pass, so lava appears only in foreground air left below the tunnel band
	 * after all earlier passes. Trees are placed before it and never see lava.
	 */
	public void AddInLavaInUndergroundTunnel(){
		LOG.d("WorldCOntainer: AddInLavaInUndergroundTunnel" );
		int y_abs;
		for(int x=0; x<WIDTH_TILES; x++){
			for(int y=0; y<HEIGHT_TILES; y++){
				y_abs = y;
				if(y_abs < this.UNDERGROUND_TUNNEL_BOTTOM_TILES){
					if(tiles[x][y] == eam.GetAir().GetId()){
						tiles[x][y] = eam.GetTileByName("lava").GetId();
					}
				}
			}
		}
	}
	
	/**
	 * The first two branches shift x by one world width when the ocean centre lies within a sand
	 * radius of one edge and the cell is near the other edge, so distance is measured across the
	 * seam. With the centre at mid-width neither branch applies.
	 */
	public void AddOcean(int x, int y, int x_abs, int y_abs){
		//add ocean
		
		if(this.OCEAN_CENTER_TILE_X < this.OCEAN_RADIUS_SAND_TILES_X && x_abs > WIDTH_TILES - (this.OCEAN_RADIUS_SAND_TILES_X)){
			x_abs = x_abs - WIDTH_TILES;
		}
		else if(this.OCEAN_CENTER_TILE_X > WIDTH_TILES - (this.OCEAN_RADIUS_SAND_TILES_X)  && x_abs < (this.OCEAN_RADIUS_SAND_TILES_X)){
			x_abs = x_abs + WIDTH_TILES;
		}
		
		float x_dist = (x_abs - OCEAN_CENTER_TILE_X);
		float y_dist = (y_abs - OCEAN_CENTER_TILE_Y);
		// Cheap reject for cells more than a radius beyond the centre on the positive side. Cells
		// further out on the negative side are rejected by the ellipse test instead.
		if(x_dist > (this.OCEAN_RADIUS_SAND_TILES_X) || y_dist > (this.OCEAN_RADIUS_SAND_TILES_Y)){
			return;
		}
		
		// Elliptical test (dx/rx)^2 + (dy/ry)^2 <= 1. With sand radii 40x40 and water radii 30x20,
		// the cell (dx 10, dy -15) scores 0.20 for sand and 0.67 for water, so it becomes water.
		// The cell (dx 35, dy 0) scores 0.77 for sand and 1.36 for water and is not above the
		// centre, so it becomes sand.
		Boolean inside_ellipse_sand = ((x_dist*x_dist)/((float)(this.OCEAN_RADIUS_SAND_TILES_X*this.OCEAN_RADIUS_SAND_TILES_X)) + (y_dist*y_dist)/((float)(this.OCEAN_RADIUS_SAND_TILES_Y*this.OCEAN_RADIUS_SAND_TILES_Y))) <= 1;
		if(inside_ellipse_sand){
			Boolean inside_ellipse_water = ((x_dist*x_dist)/((float)(this.OCEAN_RADIUS_WATER_TILES_X*this.OCEAN_RADIUS_WATER_TILES_X)) + ((y_dist*y_dist)/(float)(this.OCEAN_RADIUS_WATER_TILES_Y*this.OCEAN_RADIUS_WATER_TILES_Y))) <= 1;
			// Also floods the columns within the water half-width from just above the centre up to
			// the sand radius, so the bowl fills to the top of the sand ellipse. For dx 0, dy 25
			// the water ellipse score is 1.56, yet this band still makes the cell water.
			Boolean above_ellipse_water = (x_abs > (OCEAN_CENTER_TILE_X - OCEAN_RADIUS_WATER_TILES_X) && x_abs < (OCEAN_CENTER_TILE_X + OCEAN_RADIUS_WATER_TILES_X) && y_abs > (OCEAN_CENTER_TILE_Y) && y_abs < (OCEAN_CENTER_TILE_Y + OCEAN_RADIUS_SAND_TILES_Y));

			if (inside_ellipse_water || above_ellipse_water) {
				tiles[x][y] = eam.GetTileByName("water").GetId();
				// Water cells get a dirt background. Sand cells keep whatever background they had.
				tiles_bg[x][y] = eam.GetDirt().GetId();
			} else {
				tiles[x][y] = eam.GetTileByName("sand").GetId();
			}
		}
	}
	
	/**
	 * The pass order matters. The automaton writes only dirt or air, so it must precede the ocean
	 * or it would erase sand and water. Stone and grass replace only dirt, so they leave sand and
	 * water alone, and grass forms only where dirt survived the stone pass. Trees need grass or
	 * sand beneath them, so they follow both. Ores are placed once per world, since each AddInOres
	 * call places at most one vein.
	 */
	public void AddEverythingToWorld(int max_height_diff_px){
		
		try {			
			AddCellularAutoama();
			percent = 0.3f;

			Thread.sleep(10);
			AddInOcean();
			percent = 0.4f;
			
			Thread.sleep(10);
			AddInStone();
			percent = 0.5f;
			
			Thread.sleep(10);
			AddInOres();
			percent = 0.6f;
			
			Thread.sleep(10);
			AddInGrass();
			percent = 0.7f;
			
			Thread.sleep(10);
			AddInTrees();
			percent = 0.8f;
			
			Thread.sleep(10);
			AddInLavaInUndergroundTunnel();
			percent = 0.9f;
			
			Thread.sleep(10);
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * One pass over 2x2 blocks below the air line, scanning columns left to right and rows upward
	 * in place. Later blocks therefore see the already-updated blocks before them. Each block's
	 * state is decided from its lower-left cell and the eight cells two tiles away. An air cell
	 * with 5 to 8 solid neighbours turns to dirt, a solid cell with 4 to 8 stays, and anything
	 * else turns to air. Row 0 is always made solid.
	 */
	public void AddCellularAutoama(){
		LOG.d("WorldCOntainer: AddCellularAutoama");
		
		//called with x=0/y=0 position and moving by the smallest cellSize possible (ie. 2)
		int[] born_list_top = {5, 6, 7, 8};
		int[] born_list = {5, 6, 7, 8};
		int[] survive_list = {4, 5, 6, 7, 8};
		int cellSize = 2;
		
		int num_iterations = 1;
		for(int i=0; i<num_iterations; i++){
			
			for(int x=0; x<WIDTH_TILES; x+=cellSize){
				for(int y=0; y<air_cutoff_tiles; y+=cellSize){
					int[] born_list_curr;
					if(y < HEIGHT_TILES*0.6f){
						born_list_curr = born_list;
					}
					else{
						born_list_curr = born_list_top;
					}
					Boolean live_condition = false;
					if(y != 0){
						int nbhd = 0;
						Vector2Int[] neighbors = new Vector2Int[]{new Vector2Int(-cellSize,-cellSize),new Vector2Int(-cellSize,0), new Vector2Int(-cellSize,cellSize), 
								new Vector2Int(0,-cellSize), new Vector2Int(0,cellSize),
								new Vector2Int(cellSize,-cellSize), new Vector2Int(cellSize,0), new Vector2Int(cellSize,cellSize)};
						for(int z=0; z<neighbors.length; z++){
							int x_corrected = x;
							// Horizontal wrap: for x = 0 the left neighbour resolves to column
							// WIDTH_TILES - 1, and for a right neighbour past the last column it
							// resolves to column 0. Rows need no wrap because y stays below
							// air_cutoff_tiles, 80% of the height, and y is never 0 here.
							if(x_corrected+neighbors[z].x < 0){
								x_corrected = WIDTH_TILES-1 - neighbors[z].x;
							}
							if(x_corrected+neighbors[z].x > WIDTH_TILES-1){
								x_corrected = 0 - neighbors[z].x;
							}
							if(tiles[x_corrected + neighbors[z].x][y + neighbors[z].y] != eam.GetAir().GetId()){
								nbhd++;
							}
						}
						byte currentState = tiles[x][y];
						live_condition = (currentState == eam.GetAir().GetId() && Contains(nbhd, born_list_curr)) || (currentState != eam.GetAir().GetId() && Contains(nbhd, survive_list));	
					}
					else{
						live_condition = true;
					}
					
					// Writes the decided state to all four cells of the block, skipping cells
					// beyond the grid when a dimension is odd. Sand, stone or any other id becomes
					// plain dirt or air.
					for(int k=0; k<cellSize; k++){
						for(int j=0; j<cellSize; j++){
							if(x+k <= WIDTH_TILES-1 && y+j <= HEIGHT_TILES-1){
								tiles[x+k][y+j] = live_condition ? eam.GetDirt().GetId() : eam.GetAir().GetId();
							}
						}
					}
				
				}
			}
			
			LOG.d("AddCellularAutoama: iteration number: "  + i);
		}
	}
	
	/**
	 * Linear scan; returns false for an empty array.
	 */
	public Boolean Contains(int value, int[] array){
		Boolean answer = false;
		for(int i=0; i<array.length; i++){
			if(array[i] == value){
				answer = true;
				break;
			}
		}
		return answer;
	}
	
	/**
	 * Turns foreground dirt into grass when any of its eight neighbours is air. Neighbours beyond
	 * the grid count as dirt, so the world edges alone never produce grass. Grass is not air, so a
	 * cell changed earlier in the scan does not spread grass to the cells after it.
	 */
	public void AddInGrass(){
		LOG.d("WorldCOntainer: AddInGrass" );
		//turn dirt facing air to grass
		for(int x=0; x<WIDTH_TILES; x++){
			for(int y=0; y<HEIGHT_TILES; y++){
				Boolean top_not_air = false;
				if(tiles[x][y] == eam.GetDirt().GetId()){
					Byte top = eam.GetDirt().GetId();
					Byte bottom = eam.GetDirt().GetId();
					Byte left = eam.GetDirt().GetId();
					Byte right = eam.GetDirt().GetId();
					Byte TL = eam.GetDirt().GetId();
					Byte TR = eam.GetDirt().GetId();
					Byte BL = eam.GetDirt().GetId();
					Byte BR = eam.GetDirt().GetId();
					
					if(y+1 < HEIGHT_TILES){
						top = tiles[x][y+1];
					}
					if(x-1 > -1){
						left = tiles[x-1][y];
						if(y+1 < HEIGHT_TILES){
							TL = tiles[x-1][y+1];
						}
						if(y-1 > -1){
							BL = tiles[x-1][y-1];
						}
					}
					if(x+1 < WIDTH_TILES){
						right = tiles[x+1][y];
						if(y+1 < HEIGHT_TILES){
							TR = tiles[x+1][y+1];
						}
						if(y-1 > -1){
							BR = tiles[x+1][y-1];
						}
					}
					if(y-1 > -1){
						bottom = tiles[x][y-1];
					}
					
					if(top == eam.GetAir().GetId() || bottom == eam.GetAir().GetId() 
					|| left == eam.GetAir().GetId()|| right == eam.GetAir().GetId() 
					|| TL == eam.GetAir().GetId() || TR == eam.GetAir().GetId() 
					|| BL == eam.GetAir().GetId() || BR == eam.GetAir().GetId()){
						tiles[x][y] = eam.GetTileByName("grass").GetId();
					}	
				}
			}
		}
	}
	
	public void AddInTrees(){
		LOG.d("WorldCOntainer: AddInTrees" );
		// Unseeded, so tree placement differs on every generation even for the same world name.
		Random rand_tree = new Random();
		int TREE_LAST_X = 0;
		for(int x=0; x<WIDTH_TILES; x++){
			int tile_x_pos = x;
			// A column is considered only when it is more than 3 past the last column that got a
			// tree. TREE_LAST_X starts at 0, so column 4 is the first candidate.
			if(tile_x_pos - TREE_LAST_X > 3){
				for(int y=0; y<HEIGHT_TILES; y++){
						if(y-1 > -1){
							// A spot needs air in both layers with grass or sand directly below.
							// Row 0 is skipped because it has no row beneath.
							if(tiles_bg[x][y] == eam.GetAir().GetId() && tiles[x][y] == eam.GetAir().GetId()){
								if(tiles[x][y-1] == eam.GetTileByName("grass").GetId()){
									//one in five chance of a tree on each free grass tile
									if(rand_tree.nextInt(5) == 0){
										//type
										int TOTAL_TREE_TYPES = 6;
										int tree_type = rand_tree.nextInt(TOTAL_TREE_TYPES);
										byte type = 0;
										
										// Height is 4 to 14. height_max adds nextInt(15 - height),
										// and that bound is at least 1, so the maximum is also at
										// most 14; a height of 10 gives a maximum of 10 to 14.
										int height = 4 + rand_tree.nextInt(11);
										int height_max = height + rand_tree.nextInt(15-height);
										
										if(tree_type == 0){
											type = Tree.POPLAR;
										}
										else if(tree_type == 1){
											type = Tree.CHERRY;
										}
										else if(tree_type == 2){
											type = Tree.WALNUT;
										}
										else if(tree_type == 3){
											type = Tree.TOMATO;
										}
										else if(tree_type == 4){
											type = Tree.TURMERIC;
										}
										else if(tree_type == 5){
											type = Tree.TULIP;	
										}
										
										int fruit_max = 6;
										int fruit_num = 0;
										int FRUIT_MIN_HEIGHT = Tree.FRUIT_TREE_MIN_HEIGHT;
										if(Tree.IsPlant(type)){
											fruit_max = 3; //plants have less fruits
											FRUIT_MIN_HEIGHT = Tree.FRUIT_PLANT_MIN_HEIGHT;
										}
										// Only trees taller than the type's minimum fruit height
										// roll a fruit count, from 0 to fruit_max inclusive.
										// Plants use the smaller cap of 3.
										if(height > FRUIT_MIN_HEIGHT){
											//result is 0 to fruit_max
											fruit_num = rand_tree.nextInt(fruit_max+1);
										}
										
										// Tulips always carry at least one fruit, even when the
										// height check skipped the roll.
										if(type == (byte)Tree.TULIP && fruit_num < 1){
											fruit_num = 1;
										}
										
										int tile_y_pos = y;
										trees.add(new Tree(tile_x_pos, tile_y_pos, type, (byte)height, (byte)height_max, (byte)rand_tree.nextInt(Tree.AGE_MAX), (byte)fruit_num));
										TREE_LAST_X = tile_x_pos;
									}
								}
								else if(tiles[x][y-1] == eam.GetTileByName("sand").GetId()){
									if(rand_tree.nextInt(5) == 0){
										int height = 4 + rand_tree.nextInt(11);
										int height_max = height + rand_tree.nextInt(15-height);

										// Cacti on sand use the same height ranges, the tree fruit
										// height and a cap of 6.
										byte type = Tree.CACTUS;
										int fruit_max = 6;
										int fruit_num = 0;
										if(height > Tree.FRUIT_TREE_MIN_HEIGHT){
											fruit_num = rand_tree.nextInt(fruit_max+1);
										}
										int tile_y_pos = y;
										trees.add(new Tree(tile_x_pos, tile_y_pos, type, (byte)height, (byte)height_max, (byte)rand_tree.nextInt(Tree.AGE_MAX), (byte)fruit_num));
										TREE_LAST_X = tile_x_pos;
									}
								}
							}
						}
				}
			}
		}
		
	}
	
	/**
	 * AddOcean runs only on non-air foreground cells, so water and sand replace ground that exists
	 * after the automaton; open sky above the surface stays air.
	 */
	public void AddInOcean(){
		
		LOG.d("WorldCOntainer: AddInOcean" );
		int y_abs, x_abs;
		for(int x=0; x<WIDTH_TILES; x++){
			for(int y=0; y<HEIGHT_TILES; y++){
				y_abs = y;
				x_abs = x;
				
				if(tiles[x][y] != eam.GetAir().GetId()){
					AddOcean(x, y, x_abs, y_abs);
				}
			}
		}
	}
	/**
	 * The stone line follows the same column profile as the surface, but offset from stone_cutoff
	 * instead of air_cutoff. With 10-px tiles and a 200-tile height it sits 200 px (20 rows)
	 * lower. Only dirt converts, in each layer separately, so sand, water and carved air survive.
	 */
	public void AddInStone(){
		
		LOG.d("WorldCOntainer: AddInStone" );
		//add stone
		for(int x=0; x<WIDTH_TILES; x++){
			for(int y=0; y<HEIGHT_TILES; y++){
				float y_pix = y*tile_render_size;
					
				if( ((ground_cutoff[x/RESOLUTION_RANDOM_POINTS] * max_height_diff_px) + stone_cutoff) > y_pix ){
					if(tiles[x][y] == eam.GetDirt().GetId()){
						tiles[x][y] = eam.GetTileByName("stone").GetId();
					}
					if(tiles_bg[x][y] == eam.GetDirt().GetId()){
						tiles_bg[x][y] = eam.GetTileByName("stone").GetId();
					}
				}
				else if(x > MOUNTAIN_TILE_X_START *0.95f && x < MOUNTAIN_TILE_X_START + MOUNTAIN_TILE_WIDTH*1.1f){
					if(ground_cutoff[x/RESOLUTION_RANDOM_POINTS] * max_height_diff_px + (stone_cutoff*1.1f) > y_pix){
						if(tiles[x][y] == eam.GetDirt().GetId()){
							tiles[x][y] = eam.GetTileByName("stone").GetId();
						}
						if(tiles_bg[x][y] == eam.GetDirt().GetId()){
							tiles_bg[x][y] = eam.GetTileByName("stone").GetId();
						}
					}
				}
			}
		}
	}
	
	public void AddInOres(){
		
		//add ores
		LOG.d("WorldCOntainer: AddInOres" );
		// One roll decides whether this call places a vein and of which ore. Iron and copper share
		// a branch split by a coin flip. When no branch matches, ore_type stays null and nothing
		// is written.
		Tiles.Tile_2015_30_04 ores[] = {eam.GetTileByName("ore_copper"), eam.GetTileByName("ore_iron"), eam.GetTileByName("ore_silver"), eam.GetTileByName("ore_gold"), eam.GetTileByName("ore_diamond")};
		final int COPPER = 0;
		final int IRON = 1;
		final int SILVER = 2;
		final int GOLD = 3;
		final int DIAMOND = 4;
		Random rand = new Random();
		int chance = rand.nextInt(1000);
		Tiles.Tile_2015_30_04 ore_type = null;
		int ore_size_w = 1;
		int ore_size_h = 1;
		float y_pix = 0;
		
		if(chance < ore_diamond_min_chance && y_pix < ore_diamond_min_depth){
			ore_type = ores[DIAMOND];
			ore_size_w = rand.nextInt(ore_diamond_max_size-ore_diamond_min_size) + ore_diamond_min_size;
			ore_size_h = rand.nextInt(ore_diamond_max_size-ore_diamond_min_size) + ore_diamond_min_size;
		}
		else if(chance < ore_gold_min_chance && y_pix < ore_gold_min_depth){
			ore_type = ores[GOLD];
			ore_size_w = rand.nextInt(ore_gold_max_size-ore_gold_min_size) + ore_gold_min_size;
			ore_size_h = rand.nextInt(ore_gold_max_size-ore_gold_min_size) + ore_gold_min_size;
		}
		else if(chance < ore_silver_min_chance && y_pix < ore_silver_min_depth){
			ore_type = ores[SILVER];
			ore_size_w = rand.nextInt(ore_silver_max_size-ore_silver_min_size) + ore_silver_min_size;
			ore_size_h = rand.nextInt(ore_silver_max_size-ore_silver_min_size) + ore_silver_min_size;
		}
		else if(chance < ore_copper_min_chance){
			if(rand.nextBoolean()){
				ore_type = ores[IRON];
				ore_size_w = rand.nextInt(ore_iron_max_size-ore_iron_min_size) + ore_iron_min_size;
				ore_size_h = rand.nextInt(ore_iron_max_size-ore_iron_min_size) + ore_iron_min_size;
			}
			else{
				ore_type = ores[COPPER];
				ore_size_w = rand.nextInt(ore_copper_max_size-ore_copper_min_size) + ore_copper_min_size;
				ore_size_h = rand.nextInt(ore_copper_max_size-ore_copper_min_size) + ore_copper_min_size;
			}
		}
		else if(chance < ore_copper_min_chance_stone && y_pix < WorldNew.stone_cutoff){
			if(rand.nextBoolean()){
				ore_type = ores[IRON];
				ore_size_w = rand.nextInt(ore_iron_max_size-ore_iron_min_size) + ore_iron_min_size;
				ore_size_h = rand.nextInt(ore_iron_max_size-ore_iron_min_size) + ore_iron_min_size;
			}
			else{
				ore_type = ores[COPPER];
				ore_size_w = rand.nextInt(ore_copper_max_size-ore_copper_min_size) + ore_copper_min_size;
				ore_size_h = rand.nextInt(ore_copper_max_size-ore_copper_min_size) + ore_copper_min_size;
			}
		}
		
		if(ore_type != null){
			
			// Searches diagonally from the top-right corner toward the bottom-left until it meets
			// a non-air cell. That cell becomes the upper-right corner of the vein.
			int x = WIDTH_TILES-1;
			int y = HEIGHT_TILES-1;
			
			while(x > -1 && y > -1 && tiles[x][y] == eam.GetAir().GetId()){
				x--;
				y--;				
				LOG.d("WorldCOntainer x: " + x + ", y: " + y );
			}
			
			if(x != -1 || y != -1){
				
				int size_w = 5;
				int size_h = 5;
				size_w = ore_size_w;
				size_h = ore_size_h;

				// Fills leftward and downward from the found cell, size_w + 1 columns by size_h +
				// 1 rows at most, stopping at the grid edge.
				for(int x1 = x; x1 > -1 && x-x1 <(size_w+1); x1--){
					for(int y1 = y; y1 > -1 && y-y1 <(size_h+1); y1--){
						if(tiles[x][y] != eam.GetAir().GetId()){
							tiles[x1][y1] = ore_type.GetId();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Draws only the tiles inside the camera, in layers: background, trees, foreground, the water,
	 * lava and platform overlays, then lighting. Every tinted draw resets the batch colour to
	 * white so later draws are not tinted. SetupLighting must have run, because the last steps use
	 * lighting and lights_entities.
	 */
	public void Render(SpriteBatch batcher, CameraAdvanced cam_world, float deltaTime){
		
		if(!images_found){
			return;
		}

		int tiles_rendered = 0;

        int left_tile, right_tile, bottom_tile, top_tile;
		left_tile = 0; right_tile = WIDTH_TILES;
		bottom_tile = 0; top_tile = HEIGHT_TILES;
		
		//only draw the tiles visible to the camera
		Vector2Int BL = GetTilePosAtPx(cam_world.x, cam_world.y);
		left_tile = BL.x;
		bottom_tile = BL.y;
		// GetTilePosAtPx clamps both corners into the grid, and the +1 makes the loops include the
		// top-right tile. With 10-px tiles, a camera at x 95 and 400 wide gives tiles 9 to 49.
		Vector2Int TR = GetTilePosAtPx(cam_world.x + cam_world.width, cam_world.y + cam_world.height);
		right_tile = TR.x+1;
		top_tile = TR.y+1;
		
		for(int x=left_tile; x<right_tile; x++){
			for(int y=bottom_tile; y<top_tile; y++){
				float pos_x = x*tile_render_size;
				float pos_y = y*tile_render_size;
				
				//draw bg pixel color
				if(tiles_images_bg[x][y] != null){
					
					Tiles.Tile_2015_30_04 tile = eam.GetTile(tiles[x][y]);
					// The background is drawn only where the foreground is air or has
					// transparency, at half brightness of the tile colour, or flat grey 0.5 when
					// the tile has no colour.
					if(tile.has_transparency || tile.GetId() == eam.GetAir().GetId()){
						
						try{
							Tiles.Tile_2015_30_04 tile_type = eam.GetTile(tiles_bg[x][y]);
							if(tile_type.color != null){
								
								Color color = tile_type.color.cpy();
								color.r *= 0.5f;
								color.g *= 0.5f;
								color.b *= 0.5f;
								batcher.setColor(color);
								batcher.draw(tiles_images_bg[x][y], pos_x, pos_y, tile_render_size, tile_render_size);
								batcher.setColor(1, 1, 1, 1);
								tiles_rendered++;
							}
							else{
								float shade = 0.5f;
								batcher.setColor(shade, shade, shade, 1);
								batcher.draw(tiles_images_bg[x][y], pos_x, pos_y, tile_render_size, tile_render_size);
								batcher.setColor(1, 1, 1, 1);
								tiles_rendered++;
							}
						}
						catch(ArrayIndexOutOfBoundsException err){
							err.printStackTrace();
							LOG.d("Error: ScreenHelpers: " + " for some reason found a -1 some where some how!!! x: " + x + ", y: " + y);
							LOG.d("Error: ScreenHelpers: chunk.tiles_images_bg[x][y]: " + tiles_images_bg[x][y]);
	
							throw err;
						}
					}
				}
			}
		}
		
		for(int i=0; i<trees.size(); i++){
			trees.get(i).Draw(batcher, deltaTime, 0, cam_world);
		}
		
		for(int x=left_tile; x<right_tile; x++){
			for(int y=bottom_tile; y<top_tile; y++){
				float pos_x = x*tile_render_size;
				float pos_y = y*tile_render_size;
				//draw fg pixel
				if(tiles_images[x][y] != null){
					Tiles.Tile_2015_30_04 tile_type = eam.GetTile(tiles[x][y]);
					if(tile_type.color != null){
						batcher.setColor(tile_type.color);
						batcher.draw(tiles_images[x][y], pos_x, pos_y, tile_render_size, tile_render_size);
						batcher.setColor(1, 1, 1, 1);
						tiles_rendered++;
					}
					else{
						batcher.draw(tiles_images[x][y], pos_x, pos_y, tile_render_size, tile_render_size);
						tiles_rendered++;
					}
				}
			}
		}

		for(int i=0; i<FG_water_pos.size(); i++){
			batcher.draw(tex_water, FG_water_pos.get(i).x, FG_water_pos.get(i).y, tile_render_size, tile_render_size);	
		}
		
		for(int i=0; i<FG_lava_pos.size(); i++){
			batcher.draw(tex_lava, FG_lava_pos.get(i).x, FG_lava_pos.get(i).y, tile_render_size, tile_render_size);	
		}
		
		for(int i=0; i<FG_wood_platforms.size(); i++){
			batcher.draw(tex_wood_platform, FG_wood_platforms.get(i).x, FG_wood_platforms.get(i).y, tile_render_size, tile_render_size);	
		}
		
		// Moves each screen-relative light to the current camera centre before the lighting pass.
		Vector2 cam_center = cam_world.GetXY();
		for(int i=0; i<lights_entities.size(); i++){
			lights_entities.get(i).SetXY(cam_center.x + lights_pos.get(i).x, cam_center.y + lights_pos.get(i).y);
		}
		
		lighting.RenderWorldContained(batcher, cam_world, lights_entities, cam_world, deltaTime, this);
	}

	@Override
	public void run() {

		long t = TimeUtils.millis();
		// A readable save takes priority. Only when loading fails is a new world generated and
		// immediately saved, so the next start loads it.
		if(LoadWorld() == false){
			CreateWorldArray();
			percent = 0.1f;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Chunk.TREE_LAST_X = -10;
			CreateAllNewRegions();
			SaveWorld();
			long t2 = TimeUtils.millis();
			LOG.d("WorldContained: successfully created world from scratch!!!!");
		}
		else{
			long t2 = TimeUtils.millis();
			LOG.d("WorldContained: successfully loaded the world!!!!");
		}

		// Runs on both paths because loaded and generated worlds alike need texture regions and
		// lights before finished_loading is set.
		FindImagesPrivate();
		
		FindAllLights(eam, true);
		
		percent = 1;
		finished_loading = true;
		
	}
	
	/**
	 * Fills local arrays and assigns the fields at the end, so Render never indexes a half-filled
	 * pair. Cells that are air in both layers keep null entries and are not drawn.
	 */
	private void FindImagesPrivate(){
		TextureRegion[][] tiles_images = new TextureRegion[WIDTH_TILES][HEIGHT_TILES];
		TextureRegion[][] tiles_images_bg = new TextureRegion[WIDTH_TILES][HEIGHT_TILES];
		FG_water_pos = new ArrayList<Vector2>();
		FG_lava_pos = new ArrayList<Vector2>();
		FG_wood_platforms = new ArrayList<Vector2>();
		
		tex_water = eam.GetTileByName("water").images[0];
		tex_lava = eam.GetTileByName("lava").images[0];
		tex_wood_platform = eam.GetItemByName("wooden_platform").images_m[0];
		
		ArrayList<Light> lights = new ArrayList<Light>();
		ArrayList<Light> lights_bg = new ArrayList<Light>();

		int x, y;
		// Rows run top to bottom. Each cell's images depend only on neighbouring ids, never on
		// images already chosen, so the scan order does not change the result.
		for(y=HEIGHT_TILES-1; y>-1; y--){
			for(x=0; x<WIDTH_TILES; x++){
				
				if(tiles[x][y] != eam.GetAir().GetId() || tiles_bg[x][y] != eam.GetAir().GetId()){
					
					//global grass tile 
					if(tiles[x][y] == eam.GetTileByName("grass").GetId()){
						
						Boolean T_air = false;
						Boolean B_air = false;
						Boolean L_air = false;
						Boolean R_air = false;
						Boolean TL_air = false;
						Boolean TR_air = false;
						Boolean BL_air = false;
						Boolean BR_air = false;
						Boolean T_air_bg = false;
						Boolean B_air_bg = false;
						Boolean L_air_bg = false;
						Boolean R_air_bg = false;
						Boolean TL_air_bg = false;
						Boolean TR_air_bg = false;
						Boolean BL_air_bg = false;
						Boolean BR_air_bg = false;
						
					if(y+1 < HEIGHT_TILES){
						// A neighbour counts as open when it is neither grass nor dirt, so stone,
						// sand, water or lava next to grass open a side just as air does.
						// Neighbours outside the grid stay closed. The _bg flags test the
						// background layer for air only.
						if(tiles[x][y+1] != eam.GetTileByName("grass").GetId() && tiles[x][y+1] != eam.GetDirt().GetId()){
							T_air = true;
						}
						if(tiles_bg[x][y+1] == eam.GetAir().GetId()){
							T_air_bg = true;
						}
					}
					if(y-1 > -1){
						if(tiles[x][y-1] != eam.GetTileByName("grass").GetId() && tiles[x][y-1] != eam.GetDirt().GetId()){
							B_air = true;
						}
						if(tiles_bg[x][y-1] == eam.GetAir().GetId()){
							B_air_bg = true;
						}
					}
					if(x+1 < WIDTH_TILES){
						if(tiles[x+1][y] != eam.GetTileByName("grass").GetId() && tiles[x+1][y] != eam.GetDirt().GetId()){
							R_air = true;
						}
						if(tiles_bg[x+1][y] == eam.GetAir().GetId()){
							R_air_bg = true;
						}
					}
					if(x-1 > -1){
						if(tiles[x-1][y] != eam.GetTileByName("grass").GetId() && tiles[x-1][y] != eam.GetDirt().GetId()){
							L_air = true;
						}
						if(tiles_bg[x-1][y] == eam.GetAir().GetId()){
							L_air_bg = true;
						}
					}
					if(y+1 < HEIGHT_TILES && x+1 < WIDTH_TILES){
						if(tiles[x+1][y+1] != eam.GetTileByName("grass").GetId() && tiles[x+1][y+1] != eam.GetDirt().GetId()){
							TR_air = true;
						}
						if(tiles_bg[x+1][y+1] == eam.GetAir().GetId()){
							TR_air_bg = true;
						}
					}
					if(y+1 < HEIGHT_TILES && x-1 > -1){
						if(tiles[x-1][y+1] != eam.GetTileByName("grass").GetId() && tiles[x-1][y+1] != eam.GetDirt().GetId()){
							TL_air = true;
						}
						if(tiles_bg[x-1][y+1] == eam.GetAir().GetId()){
							TL_air_bg = true;
						}
					}
					if(y-1 > -1 && x+1 < WIDTH_TILES){
						if(tiles[x+1][y-1] != eam.GetTileByName("grass").GetId() && tiles[x+1][y-1] != eam.GetDirt().GetId()){
							BR_air = true;
						}
						if(tiles_bg[x+1][y-1] == eam.GetAir().GetId()){
							BR_air_bg = true;
						}
					}
					if(y-1 > -1 && x-1 > -1){
						if(tiles[x-1][y-1] != eam.GetTileByName("grass").GetId() && tiles[x-1][y-1] != eam.GetDirt().GetId()){
							BL_air = true;
						}
						if(tiles_bg[x-1][y-1] == eam.GetAir().GetId()){
							BL_air_bg = true;
						}
					}
						Tiles.Tile_2015_30_04 tile_grass = eam.GetGrass();
						// The first match wins: two-sided corners first, then single open edges,
						// then diagonal-only openings, with image 12 when nothing is open. Open
						// above and to the right gives image 6; only below-left open gives image
						// 10.
						if(T_air && R_air){
							tiles_images[x][y] = tile_grass.images[6];
						}
						else if(T_air && L_air){
							tiles_images[x][y] = tile_grass.images[5];
						}
						else if(B_air && R_air){
							tiles_images[x][y] = tile_grass.images[8];
						}
						else if(B_air && L_air){
							tiles_images[x][y] = tile_grass.images[7];
						}
						else if(R_air){
							tiles_images[x][y] = tile_grass.images[2];
						}
						else if(L_air){
							tiles_images[x][y] = tile_grass.images[1];
						}
						else if(T_air){
							tiles_images[x][y] = tile_grass.images[4];
						}
						else if(B_air){
							tiles_images[x][y] = tile_grass.images[3];
						}
						else if(TR_air){
							tiles_images[x][y] = tile_grass.images[11];
						}
						else if(TL_air){
							tiles_images[x][y] = tile_grass.images[12];
						}
						else if(BR_air){
							tiles_images[x][y] = tile_grass.images[9];
						}
						else if(BL_air){
							tiles_images[x][y] = tile_grass.images[10];
						}
						else{
							tiles_images[x][y] = tile_grass.images[12];
						}
						
						//add dirt background image where we added grass and FG
						if( tiles_bg[x][y] == eam.GetDirt().GetId()){
							if(!B_air_bg){
								if(!R_air_bg && !L_air_bg){
									if(!T_air_bg || !R_air_bg && !L_air_bg){
										tiles_images_bg[x][y] = eam.GetDirt().images[0];
									}
								}
							}
						}
					}
					else if(tiles[x][y] == eam.GetTileByName("tree_cherry").GetId()){
						tiles_images[x][y] = eam.GetTileByName("tree_cherry").images[0];
					}
					else if(tiles[x][y] == eam.GetTileByName("tree_poplar").GetId()){
						tiles_images[x][y] = eam.GetTileByName("tree_poplar").images[0];
					}
					else if(tiles[x][y] == eam.GetTileByName("tree_walnut").GetId()){
						tiles_images[x][y] = eam.GetTileByName("tree_walnut").images[0];
					}
					else if(tiles[x][y] == eam.GetTileByName("water").GetId()){
						// Water and lava get no foreground image. Their pixel positions go to the
						// overlay lists that Render draws after the foreground, and their texture
						// also becomes the cell's background image.
						int x1 = (int)(x*tile_render_size);
						int y1 = (int)(y*tile_render_size);
						FG_water_pos.add(new Vector2(x1, y1));
						tiles_images_bg[x][y] = eam.GetTileByName("water").images[0];
					}
					else if(tiles[x][y] == eam.GetTileByName("lava").GetId()){
						int x1 = (int)(x*tile_render_size);
						int y1 = (int)(y*tile_render_size);
						FG_lava_pos.add(new Vector2(x1, y1));
						tiles_images_bg[x][y] = eam.GetTileByName("lava").images[0];
					}
					else{
						// Every other id uses the first image of its tile for each layer.
						tiles_images[x][y] = eam.GetTile(tiles[x][y]).images[0];
						tiles_images_bg[x][y] = eam.GetTile(tiles_bg[x][y]).images[0];
					}

				}
			}
		}	
		
		images_found = true;
		this.tiles_images = tiles_images;
		this.tiles_images_bg = tiles_images_bg;
	}
	
	/**
	 * Floors before clamping so negative pixels map below 0 and are then raised to 0. For 10-px
	 * tiles and 400 columns, x = -5 gives tile 0 and x = 4005 gives tile 399. The result is always
	 * a valid index pair, which Render relies on.
	 */
	public Vector2Int GetTilePosAtPx(float x, float y){
		Vector2Int tile_pos = null;
		
		int x_tile_abs = (int)Math.floor(x / tile_render_size);
		int y_tile_abs = (int)Math.floor(y / tile_render_size);
		
		int x_tile_loc = x_tile_abs;
		int y_tile_loc = y_tile_abs;
		if(x_tile_loc < 0){
			x_tile_loc = 0;
		}
		else if(x_tile_loc > WIDTH_TILES-1){
			x_tile_loc = WIDTH_TILES-1;
		}
		if(y_tile_loc < 0){
			y_tile_loc = 0;
		}
		else if(y_tile_loc > HEIGHT_TILES-1){
			y_tile_loc = HEIGHT_TILES-1;
		}

		tile_pos = new Vector2Int(x_tile_loc, y_tile_loc);

		return tile_pos;
	}
	
	
	/**
	 * Draws a screen-space backdrop (sky, twinkling stars, sun or two moons, mountains, two rows
	 * of trees) tinted by a day clock that runs independently of the world. SetupBG must run
	 * before DrawSky. color_sky is static, so all instances share one sky colour.
	 */
	public static class WorldBG {
		//BG
		TextureRegion tex_sky;
		TextureRegion tex_mountains;
		TextureRegion tex_trees;
		TextureRegion tex_sun;
		TextureRegion tex_moon;
		ArrayList<Sprite> stars;
		Boolean[] stars_getting_brighter;
		public float twinkle_speed = 0.2f;
		float BG_scale;
		ArrayList<Vector2> BG_trees_pos;
		ArrayList<Vector2> BG_trees2_pos;
		Vector2 BG_mountains_dim;
		Vector2 BG_trees_dim;
		Vector2 BG_trees2_dim;
		Vector2 BG_sun_pos;
		Vector2 BG_sun_dim;
		Rectangle2 rect_BG_moon;
		Rectangle2 rect_BG_moon2;
		
		float sun_move_timer;
		float sun_move_delay = 1;
		float trees_move_speed = 0.1f;
		float trees2_move_speed = 0.2f;
		public Color trees2_color = new Color(0.2f, 0.4f, 0.2f, 1);
		
		float player_pos_x_last = 0;
		float trees_total_width = 0;
		float trees2_total_width = 0;
		
		//time of day
		public static Color color_sky;
		public float star_brightness = 1;
		public float time_world = 10*60;
		public byte time_world_hrs = 10;
		public float time_world_sky_update_last = 0;
		
		public void SetupBG(TextureAtlas game_atlas, CameraAdvanced cam){

			this.tex_sky = game_atlas.findRegion("sky");
			this.tex_mountains = game_atlas.findRegion("BG_mountains");
			this.tex_trees = game_atlas.findRegion("tree_single");
			this.tex_sun = game_atlas.findRegion("sun");
			this.tex_moon = game_atlas.findRegion("moon");

			//BG-------------------------
			BG_scale = cam.width/tex_mountains.getRegionWidth();
			BG_mountains_dim = new Vector2(cam.width, tex_mountains.getRegionHeight()*BG_scale);
			BG_sun_dim = new Vector2(tex_sun.getRegionWidth()*BG_scale, tex_sun.getRegionHeight()*BG_scale);
			BG_sun_pos = new Vector2(cam.width/2, cam.height*0.8f);

			//moon
			rect_BG_moon = new Rectangle2(0, 0, tex_moon.getRegionWidth()*BG_scale, tex_moon.getRegionHeight()*BG_scale);
			rect_BG_moon2 = new Rectangle2(0, 0, tex_moon.getRegionWidth()*BG_scale*0.25f, tex_moon.getRegionHeight()*BG_scale*0.25f);
			SetupBGTrees(cam);
			
			stars = new ArrayList<Sprite>();	
			TextureRegion star_texs[] = new TextureRegion[4];
			star_texs[0] = game_atlas.findRegion("star", 1);
			star_texs[1] = game_atlas.findRegion("star", 2);
			star_texs[2] = game_atlas.findRegion("star", 3);
			star_texs[3] = game_atlas.findRegion("star", 4);
			// Eight stars at fixed fractions of the camera size. Each starts at a random alpha
			// from 0.0 to 0.9 and a random fade direction, so they do not pulse together.
			stars.add(new Sprite(cam.width*0.01f, cam.height*0.8f, star_texs[0]));
			stars.add(new Sprite(cam.width*0.1f, cam.height*0.9f, star_texs[1]));
			stars.add(new Sprite(cam.width*0.2f, cam.height*0.7f, star_texs[0]));
			stars.add(new Sprite(cam.width*0.3f, cam.height*0.8f, star_texs[3]));
			stars.add(new Sprite(cam.width*0.45f, cam.height*0.9f, star_texs[0]));
			stars.add(new Sprite(cam.width*0.7f, cam.height*0.85f, star_texs[3]));
			stars.add(new Sprite(cam.width*0.8f, cam.height*0.9f, star_texs[1]));
			stars.add(new Sprite(cam.width*0.95f, cam.height*0.85f, star_texs[0]));
			color_sky = new Color(1, 1, 1, 1);
			
			Random rand = new Random();
			stars_getting_brighter = new Boolean[stars.size()];
			for(int i=0; i<stars.size(); i++){
				stars.get(i).color = new Color(1, 1, 1, rand.nextInt(10)/10f);
				stars_getting_brighter[i] = rand.nextBoolean();
				stars.get(i).Scale(BG_scale);
			}
		}
		
		/**
		 * Trees are spaced half a tree width apart, so neighbours overlap by half, and the row
		 * starts half a width left of the screen. Example: a 40-px region, BG_scale 2 and extra
		 * scale 1.5 give 120-px trees, 60-px spacing and a covered width of 920 for an 800-px
		 * camera, hence 15 front trees. The back row at 0.7 scale is 84 px wide, spaced 42, 21
		 * trees.
		 */
		public void SetupBGTrees(CameraAdvanced cam){
			float extra_scale = 1.5f;
			this.BG_trees_dim = new Vector2(tex_trees.getRegionWidth()*BG_scale*extra_scale, tex_trees.getRegionHeight()*BG_scale*extra_scale);
			int tree_spacing = (int)(BG_trees_dim.x*0.5f);
			float pos_x_start = -BG_trees_dim.x*0.5f;	
			float total_width = cam.width - pos_x_start + BG_trees_dim.x*0.5f;
			int num_trees = (int)(total_width/tree_spacing);
			trees_total_width = num_trees*tree_spacing;
			
			//background
			Random rand = new Random();
			float scale = 0.7f;
			extra_scale = 1.5f;
			this.BG_trees2_dim = new Vector2(tex_trees.getRegionWidth()*BG_scale*scale*extra_scale, tex_trees.getRegionHeight()*BG_scale*scale*extra_scale);
			int tree2_spacing = (int)(BG_trees2_dim.x*0.5f);
			int num_trees2 = (int)(total_width/tree2_spacing);
			
			//foreground
			this.BG_trees_pos = new ArrayList<Vector2>();		
			
			for(int i=0; i<num_trees; i++){
				// Each tree is lowered by 10% of its height plus a random amount under 30%.
				// nextInt needs a positive bound, so a tree texture under 4 scaled pixels tall
				// would throw.
				int height_offset = -rand.nextInt((int)(BG_trees_dim.y*0.3f));
				BG_trees_pos.add(new Vector2(tree_spacing*i + pos_x_start, -BG_trees_dim.y*0.1f + height_offset));
			}
			
			//background
			BG_trees2_pos= new ArrayList<Vector2>();
			for(int i=0; i<num_trees2; i++){
				int height_offset = -rand.nextInt((int)(BG_trees2_dim.y*0.3f));
				BG_trees2_pos.add(new Vector2(tree2_spacing*i + pos_x_start, -BG_trees2_dim.y*0.1f + height_offset));
			}
		}
		
		public void DrawSky(float deltaTime, SpriteBatch batcher, CameraAdvanced cam){
			
			// Advances the clock before drawing, so the colours used below belong to this frame.
			UpdateWorldTime(deltaTime, cam);
			
			// Sky brightness runs 0.2 above the sky colour, capped at 1. With the night minimum of
			// 0.1 the sky never drops below 0.3.
			float color = color_sky.r + 0.2f;
			if(color > 1){
				color = 1;
			}
			
			batcher.setColor(color, color, color, 1);
			batcher.draw(tex_sky, 0, 0, cam.width, cam.height);
			
				if(star_brightness != 0){
					for(int i=0; i<stars.size(); i++){
						if(stars_getting_brighter[i] == true){
							// Alpha moves by twinkle_speed per second and reverses at 0 and 1; at
							// 0.2 a full fade takes 5 seconds.
							stars.get(i).color.a += deltaTime*twinkle_speed;
							if(stars.get(i).color.a > 1){
								stars.get(i).color.a = 1;
								stars_getting_brighter[i] = !stars_getting_brighter[i];
							}
						}
						else{
							stars.get(i).color.a -= deltaTime*twinkle_speed;
							if(stars.get(i).color.a < 0){
								stars.get(i).color.a = 0;
								stars_getting_brighter[i] = !stars_getting_brighter[i];
							}
						}
						stars.get(i).RenderRegion(batcher);
					}
				}
			
			batcher.setColor(color_sky);
			// True for whole hours 6 through 18; the moons are drawn in every other hour.
			if(time_world_hrs > 5 && time_world_hrs-1 < 18){
				batcher.draw(tex_sun, BG_sun_pos.x, BG_sun_pos.y, BG_sun_dim.x, BG_sun_dim.y);
			}
			else{
				batcher.setColor(1, 1, 1, 1);
				batcher.draw(tex_moon, rect_BG_moon.x, rect_BG_moon.y, rect_BG_moon.width, rect_BG_moon.height);
				batcher.draw(tex_moon, rect_BG_moon2.x, rect_BG_moon2.y, rect_BG_moon2.width, rect_BG_moon2.height);
				batcher.setColor(color_sky);
			}
				batcher.draw(tex_mountains, 0, 0, BG_mountains_dim.x, BG_mountains_dim.y);
				
			for(int i=0; i<BG_trees_pos.size(); i++){
				batcher.draw(tex_trees, BG_trees_pos.get(i).x, BG_trees_pos.get(i).y, BG_trees_dim.x, BG_trees_dim.y);
			}
			
			// The back tree row multiplies its own tint by the sky colour, so it darkens at night
			// with the rest.
			float r = trees2_color.r*color_sky.r;
			float g = trees2_color.g*color_sky.g;
			float b = trees2_color.b*color_sky.b;
			batcher.setColor(r, g, b, trees2_color.a);
			for(int i=0; i<BG_trees2_pos.size(); i++){
				batcher.draw(tex_trees, BG_trees2_pos.get(i).x, BG_trees2_pos.get(i).y, BG_trees2_dim.x, BG_trees2_dim.y);
			}
			
			batcher.setColor(1, 1, 1, 1);
		}
		
		public void UpdateWorldTime(float deltaTime, CameraAdvanced cam){
			
			// time_world counts minutes of the day and gains 24 per real second, so one in-game
			// day lasts 60 seconds.
			time_world += deltaTime * 1.0f*24;
			
			// Hour, sun, moon, stars and sky colour update only after more than the configured
			// delay in world minutes has passed, not every frame.
			if(time_world-time_world_sky_update_last > TheHinterLandsConstants.time_world_sky_update_delay){
				byte time_world_hrs_new = (byte)(time_world/60);
				time_world_hrs = time_world_hrs_new; time_world_sky_update_last = time_world;
				

				UpdateWorldTimeBG(deltaTime, cam);
			}
			
			if(time_world > 24*60){
				//to make sure everything stays the same offset changed time_world to zero and also took the difference between time_world and new zero time and made that the new time_world_sky_update_last so it
				//stays correct
				time_world_sky_update_last -= time_world;
				time_world = 0;
			}
		}
		
		public void UpdateWorldTimeBG(float deltaTime, CameraAdvanced cam){
			
			float max_dist_sides = cam.width*0.5f;
			
			if(time_world_hrs > 5 && time_world_hrs-1 < 18){
				Vector2 center_pos = new Vector2(cam.width*0.5f - BG_sun_dim.x*0.5f, cam.height*0.5f);
				float max_dist_top = cam.height*0.5f - BG_sun_dim.y*0.5f;
				float percent = 0;
					// Fraction of the 13-hour span from 6:00 to 19:00. Before 0.5 the sun climbs
					// from the left toward the top centre; after it the sun falls to the right. At
					// 12:30 the fraction is (750 - 360) / 780 = 0.5, so the sun is at the top.
					percent = (time_world-(60*6))/(60*13); //in percent of time_world
				
				if(percent < 0.5f){
					float half_per = percent*2;
					if(half_per > 1){
						half_per = 1;
					}
					BG_sun_pos.x = (int)(center_pos.x - max_dist_sides*(1-half_per) - BG_sun_dim.x*0.5f);
					BG_sun_pos.y = (int)(center_pos.y + max_dist_top*half_per);
				}				
				else{
					float half_per = (percent-0.5f)*2;
					if(half_per > 1){
						half_per = 1;
					}					
					BG_sun_pos.x = (int)(center_pos.x + (max_dist_sides+BG_sun_dim.x)*half_per - BG_sun_dim.x*0.5f);
					BG_sun_pos.y = (int)(center_pos.y + max_dist_top*(1-half_per));
				}
			}
			else{
				Vector2 center_pos = new Vector2(cam.width*0.5f - rect_BG_moon.width*0.5f, cam.height*0.5f);
				float max_dist_top = cam.height - rect_BG_moon.height;
				float percent = 0;
				float time_world_hrs_local = time_world/60;
				//hours before noon count as the next day so the night is one continuous range
				if(time_world_hrs_local < 12){
					time_world_hrs_local = time_world_hrs_local+24;
				}
				percent = (time_world_hrs_local-18)/11;
				
				rect_BG_moon.x = (-rect_BG_moon.width*1.5f) + (cam.width + rect_BG_moon.width*1.5f)*percent;
				rect_BG_moon.y = (int)center_pos.y;
				
				// The smaller moon starts just right of the large one and drifts back across it as
				// the night advances, sitting two of its heights higher.
				rect_BG_moon2.x = rect_BG_moon.x + (rect_BG_moon.width*1.05f) - (rect_BG_moon.width*1.2f)*percent;
				rect_BG_moon2.y = rect_BG_moon.y + rect_BG_moon2.height*2;
			}

			float time_world_hrs_local = time_world/60;
			// Stars brighten by 0.1 per sky update after 18:00 and fade by 0.1 per update after
			// 6:00 in the morning, clamped to 0..1. Before 6:00 the brightness holds.
			if(time_world_hrs_local > 18){
				star_brightness += 0.1f;
			}
			else if(time_world_hrs_local > 6){
				star_brightness -= 0.1f;
			}
			
			if(star_brightness < 0){
				star_brightness = 0;
			}
			else if(star_brightness > 1){
				star_brightness = 1;
			}
				
			//color
			float min_color = 0.1f;
			// The sky colour is 0.1 from 21:00 to 2:59. From 3:00 to 9:59 it rises linearly,
			// reaching 0.55 at 6:00 and full brightness from 9:00. From 16:00 to 20:59 it falls
			// from 1 - (t - 15) / 6, giving 0.85 at 16:00 and 0.55 at 18:00. It stays at 1 from
			// 10:00 to 15:59.
			if(time_world_hrs < 3 || time_world_hrs > 20){
				float color = min_color;
				color_sky.r = color;
				color_sky.g = color;
				color_sky.b = color;
			}
			else if(time_world_hrs-1 < 9 && time_world_hrs > 2){
				float time_world_hrs_n_mins = time_world/60;
				float percent_dawn = ((time_world_hrs_n_mins - 3)/6);
				
				if(percent_dawn > 1){
					percent_dawn = 1;
				}
				
				float color = min_color + percent_dawn*(1-min_color);
				color_sky.r = color;
				color_sky.g = color;
				color_sky.b = color;
			}
			else if(time_world_hrs > 15 && time_world_hrs < 21){
				float time_world_hrs_n_mins = time_world/60;
				float percent_dusk = 1-((time_world_hrs_n_mins - 15)/6);
				
				if(percent_dusk > 1){
					percent_dusk = 1;
				}
				
				float color = min_color + percent_dusk*(1-min_color);
				color_sky.r = color;
				color_sky.g = color;
				color_sky.b = color;
			}
			else{// default otherwise to 1 (bright)
				color_sky.r = 1;
				color_sky.g = 1;
				color_sky.b = 1;
			}
		}
	}
	
	public Boolean LoadWorld(){
		Boolean loaded = false;
		if(LoadWorldFile()){
			loaded = true;
		}
		else{
			loaded = false;
		}
		return loaded;
	}
	
	/**
	 * Resets the version so the bed type fields are counted and written, matching the version 5
	 * the header always claims.
	 */
	public void SaveWorld(){
		file_version = 5;
		SaveWorldFile();
	}
	
	//**saving and loading
	public void SaveWorldFile(){
		
		// Creates each path segment one at a time and records made, exists and parent-exists flags
		// in results. Those flags, the SD card state and the mkdirs outcome only feed the crash
		// report if writing fails.
		FileHandle file_handle_folder = Constants.GetFileHandle(foldername);
		LOG.d("WorldContained:SaveWorldFile: foldername: " + foldername);
		String[] folders = foldername.split("/");
		
		boolean[] folders_made = new boolean[folders.length];
		boolean[] folders_exist = new boolean[folders.length];
		boolean[] folders_p_exists = new boolean[folders.length];
		
		String folder_name_all = "";
		String results = "ARG_";
		for(int i=0; i<folders.length; i++){
			LOG.d("WorldContained:SaveWorldFile: going to be trying to create the folder: " + folders[i]);
			folder_name_all += folders[i];
			FileHandle file_handle_folder_temp = Constants.GetFileHandle(folder_name_all);
			folders_made[i] = file_handle_folder_temp.file().mkdir();
			folders_exist[i] = file_handle_folder_temp.file().exists();
			folders_p_exists[i] = file_handle_folder_temp.file().getParentFile().exists();
			folder_name_all += "/";
			results += i + Constants.GetTFFromBool(folders_made[i]) + Constants.GetTFFromBool(folders_exist[i]) + Constants.GetTFFromBool(folders_p_exists[i]) + "_";
		}
		
		LOG.d("WorldContained:SaveWorldFile checking if we could finally fcking create the file: " + results);
		
		Boolean made_dir = file_handle_folder.file().mkdirs();
		Boolean dir_exists = file_handle_folder.file().exists();
		Boolean dir_p_exists = file_handle_folder.file().getParentFile().exists();

		LOG.d("WorldNew: SaveWorldFile: made dirs? = " + made_dir);
		Boolean SD_avail = Game.ainterface.SDAvailable();
		Boolean SD_read_only = Game.ainterface.SDReadOnly();

		// The whole world is serialized to memory first and then written in a single call.
		byte[] byte_array = GetWorldAsBytes();
		FileHandle file_temp = Constants.GetFileHandle(full_path);
		File file_temp_file = file_temp.file();
		
		
		try {
			
			file_temp_file.createNewFile();
			
			FileOutputStream fos;
			fos = new FileOutputStream(file_temp_file);
			LOG.d("WorldNew: SaveWorldFile: going to write out bytes");
			fos.write(byte_array);
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Game.ainterface.SendCrashReport(e, full_path + "_SD_" + Game.SD_PRESENT());
			Game.ainterface.ShowAlert("WorldNew:SaveWorldFile: FileNotFoundException for file: " + full_path, "Ok");
			throw new RuntimeException("Error1 Saving world: " + e.getMessage());
		} catch (IOException e) {			
			e.printStackTrace();
			Game.ainterface.SendCrashReport(e, full_path + "_SD_" + Constants.GetTFFromBool(Game.SD_PRESENT()) + "_" + Constants.GetTFFromBool(SD_avail)  + "_" + Constants.GetTFFromBool(SD_read_only) + results + "_MD_" + Constants.GetTFFromBool(made_dir) + "_DE_" + Constants.GetTFFromBool(dir_exists) + "_" + Constants.GetTFFromBool(dir_p_exists) + "_GAF_" + file_temp_file.getAbsoluteFile());
			// A full device only shows an alert with the free space in megabytes (5,242,880 bytes
			// shows as 5), and the method returns normally. Any other IOException is thrown.
			if(e.getMessage() != null && e.getMessage().contains("ENOSPC")) {
				double memory_available = Game.ainterface.GetAvailableSDSpace()/(double)(1024*1024);
				DecimalFormat formatter = new DecimalFormat("#,###");
				Game.ainterface.ShowAlert("WorldContainer:SaveWorldFile: Error: No space left on device. " + "Memory_available: " + formatter.format(memory_available) + "mb, but need at least 1mb per world", "Ok");
			} else {
				throw new RuntimeException("Error2 Saving world: " + e.getMessage());
			}
		}

		LOG.d("WorldContained: SaveWorldFile: finished saving out world with name: " + name + "," +
				": " + ", num tables: " + craft_tables.size());
	}

	public Boolean LoadWorldFile(){
		
		Boolean loaded = false;
		
		FileHandle file_handle_folder = Constants.GetFileHandle(foldername);
		file_handle_folder.mkdirs();
		FileHandle file_temp = Constants.GetFileHandle(full_path);
		File file = file_temp.file();
		// The buffer is sized from the file length, which is 0 for a missing file. Opening it then
		// throws FileNotFoundException, and the method reports false.
		byte[] byte_array = new byte[(int)file.length()];
 
        Boolean file_not_found = false;
		FileInputStream fis;
		try {
			fis = new FileInputStream(file);
			fis.read(byte_array); //read file into bytes[]
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			file_not_found = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Any read other than a missing file goes on to parsing.
		if(file_not_found == false){
			SetupWorldFromBytes(byte_array);
			loaded = true;
			// When the file lists its tile ids, the remap result decides whether the load counts.
			// A false result makes run() generate and save a new world instead.
			if(tiles_changed.size() > 0){
				LOG.d("WorldNew LoadALllchunks: updating tiles changed, size: " + tiles_changed.size());
				for(int j=0; j<tiles_changed.size(); j++){
					LOG.d("WorldContained LoadALllchunks: world.tiles_changed(" + j + "): " + tiles_changed.get(j).name + ", " + tiles_changed.get(j).id_old + ", " + tiles_changed.get(j).id_new);
				}
				loaded = UpdateOldTilesFromWorldFile();
				return loaded;
			}
		}
		else{
			LOG.d("ERROR: WorldNew: Could not find world file: " + full_path);

			loaded = false;
		}

		return loaded;
	}
	
	/**
	 * Replaces each cell's id in both layers with the new id of the first entry whose old id
	 * matches. Each cell is looked up once, so a chain such as 3→5 and 5→7 never moves a 3 all the
	 * way to 7. A cell with no matching entry keeps its id, sets the result to false and the scan
	 * continues.
	 */
	public boolean UpdateOldTilesFromWorldFile(){
		
		boolean successful = true;
		
		for(int x=0; x<tiles.length; x++){
			for(int y=0; y<tiles[0].length; y++){
				Boolean found = false;
				for(int j=0; j<tiles_changed.size(); j++){
					if(tiles_changed.get(j).id_old == tiles[x][y]){
						tiles[x][y] = tiles_changed.get(j).id_new; 
						found = true;
						break;
					}
				}
				if(!found){
					successful = false;
					LOG.d("ERROR: could not find the old tile id: " + tiles[x][y] + " to update it!!!");
				}
			}
		} 
			
		for(int x=0; x<tiles_bg.length; x++){
			for(int y=0; y<tiles_bg[0].length; y++){
				Boolean found = false;
				for(int j=0; j<tiles_changed.size(); j++){
					if(tiles_changed.get(j).id_old == tiles_bg[x][y]){
						tiles_bg[x][y] = tiles_changed.get(j).id_new;
						found = true;
						break;
					}
				}
				if(!found){
					successful = false;
					LOG.d("ERROR: could not find the old tile id: " + tiles_bg[x][y] + " to update it!!!");
				}
			}
		} 
	 
		return successful;
	}
	
	//save and load
	public byte[] GetWorldAsBytes() {

		// Two passes over the same layout. This first pass sums every field's size, and the second
		// writes them in identical order into an array of exactly that size. A change to one pass
		// must be mirrored in the other and in SetupWorldFromBytes. For a 400x200 world the two
		// grids alone take 160,000 bytes.
		int total_bytes = 0;
		
		//file_version
		total_bytes += 4;
		//seed
		total_bytes += 4;
		//time_world_hrs
		total_bytes += 1;
		//size of name_in_bytes
		total_bytes += 1;
		
		byte[] name_in_bytes = Constants.ConvertStringToByteArray(name);
		total_bytes += name_in_bytes.length;
		// The header is int version, int seed, one byte for the hour, one byte for the name length
		// and then the name bytes. The length byte limits how long a name can be stored.
		LOG.d("WorldNew: GetWorldAsBytes: total bytes to contain name: " + total_bytes);
		
		//doors
		//number of doors
		total_bytes += 2;
		// Doors, tables, furnaces and anvils each take a short count followed by two ints (x, y)
		// per entry.
		for(int i=0; i<doors.size(); i++){
			//door x position
			total_bytes += 4;	
			//door y position
			total_bytes += 4;	
		}		
		LOG.d("WorldNew: GetWorldAsBytes: total bytes to contain doors " + total_bytes);
		
		//crafty tables
		//number of tables
		total_bytes += 2;
		for(int i=0; i<craft_tables.size(); i++){
			//table x position
			total_bytes += 4;	
			//table y position
			total_bytes += 4;	
		}
		LOG.d("WorldNew: GetWorldAsBytes: total bytes to contain crafty tables " + total_bytes);
		
		//furnaces
		//number of furnaces
		total_bytes += 2;
		for(int i=0; i<furnaces.size(); i++){
			//x position
			total_bytes += 4;	
			//y position
			total_bytes += 4;	
		}
		LOG.d("WorldNew: GetWorldAsBytes: total bytes to contain furnaces " + total_bytes);
		
		//anvils
		//number of anvils
		total_bytes += 2;
		for(int i=0; i<anvils.size(); i++){
			//x position
			total_bytes += 4;	
			//y position
			total_bytes += 4;	
		}
		LOG.d("WorldNew: GetWorldAsBytes: total bytes to contain anvils " + total_bytes);
					
		//beds
		//number of beds
		total_bytes += 2;
		for(int i=0; i<beds.size(); i++){
			//x position
			total_bytes += 4;			
			//y position
			total_bytes += 4;
			//number of players_timestamps
			total_bytes += 2;
			//players_timestamps floats
			total_bytes += (4 * beds.get(i).player_time_stamps.size());
			// Must match the write condition at the bed type short and the loader's version > 3
			// check.
			if(file_version > 3){
				total_bytes += 2;
			}
		}
		
		//chests
		//number of chests
		total_bytes += 2;
		for(int i=0; i<chests.size(); i++){
			//x position
			total_bytes += 4;			
			//y position
			total_bytes += 4;	
			//num items items
			total_bytes += 2;
			//items item_nums
			total_bytes += (2 * chests.get(i).items.GetItemNums().length);
			//items item_counts
			total_bytes += (2 * chests.get(i).items.GetItemNums().length);
		}
		
		//trees
		//number of trees
		total_bytes += 2;
		for(int i=0; i<trees.size(); i++){
			total_bytes += Tree.GetByteSize();	
		}
		LOG.d("WorldNew: GetWorldAsBytes: trees.size(): " + trees.size());
				
		//tiles
		//height of tile array (rows)
		total_bytes += 4;
		//width of tile array (cols)
		total_bytes += 4;
		//actual tiles
		for(int y=0; y<HEIGHT_TILES; y++){
			// One byte per cell, W * H for each layer.
			for(int x=0; x<WIDTH_TILES; x++){
				//each tile
				total_bytes += 1;
			}
		}
		//tiles_bg
		for(int y=0; y<HEIGHT_TILES; y++){
			for(int x=0; x<WIDTH_TILES; x++){
				//each tile
				total_bytes += 1;
			}
		}
		
		//tile ids with their names so later versions can map old ids to new ones
		//number of tiles
		total_bytes += 2;
		
		// Each tile entry takes a short id, a short name length and the name bytes.
		for(int i=0; i<eam.tiles_array_list.size(); i++){
			//id of item
			total_bytes += 2;
			//length of string in bytes
			total_bytes += 2;
			//string name of item in bytes
			total_bytes += Constants.ConvertStringToByteArray(eam.tiles_array_list.get(i).name).length;			
		}
		
		// Add* helpers return the position after the bytes they wrote, and that value is chained
		// into pos for the next field.
		byte[] byte_array = new byte[total_bytes];
		int pos = 0; 
		
		//file_version
		pos = Constants.AddIntToByteArray(byte_array, pos, 5);
		
		//world seed
		pos = Constants.AddIntToByteArray(byte_array, pos, seed);
		
		//time_world
		byte_array[pos++] = time_world_hrs;
		
		//size of name
		int position_at_name = pos;
		
		//name in bytes
		byte_array[pos++] = (byte)name_in_bytes.length;
		pos = Constants.AddByteArrayToByteArray(byte_array, pos, name_in_bytes);
		LOG.d("WorldNew: GetWorldAsBytes: finished adding name to byte array, with final pos: " + pos + ", name_in_bytes.length: " + name_in_bytes);
		
		//number of doors
		pos = Constants.AddShortToByteArray(byte_array, pos, (short)doors.size());
		for(int i=0; i<doors.size(); i++){
			//door x position
			pos = Constants.AddIntToByteArray(byte_array, pos, (int)doors.get(i).x);	
			//door y position
			pos = Constants.AddIntToByteArray(byte_array, pos, (int)doors.get(i).y);	
		}
		
		//number of tables
		pos = Constants.AddShortToByteArray(byte_array, pos, (short)craft_tables.size());
		for(int i=0; i<craft_tables.size(); i++){
			//table x position
			pos = Constants.AddIntToByteArray(byte_array, pos, (int)craft_tables.get(i).x);	
			//table y position
			pos = Constants.AddIntToByteArray(byte_array, pos, (int)craft_tables.get(i).y);	
		}
		
		//number of furnaces
		pos = Constants.AddShortToByteArray(byte_array, pos, (short)furnaces.size());
		for(int i=0; i<furnaces.size(); i++){
			//x position
			pos = Constants.AddIntToByteArray(byte_array, pos, (int)furnaces.get(i).x);
			//y position
			pos = Constants.AddIntToByteArray(byte_array, pos, (int)furnaces.get(i).y);
			LOG.d("WorldNew: GetWorldAsBytes: last pos after furnace: " + pos + ", total size: " + total_bytes);
		}
		
		//number of anvils
		pos = Constants.AddShortToByteArray(byte_array, pos, (short)anvils.size());
		for(int i=0; i<anvils.size(); i++){
			//x position
			pos = Constants.AddIntToByteArray(byte_array, pos, (int)anvils.get(i).x);
			//y position
			pos = Constants.AddIntToByteArray(byte_array, pos, (int)anvils.get(i).y);
		}
		
		//number of beds
		pos = Constants.AddShortToByteArray(byte_array, pos, (short)beds.size());
		for(int i=0; i<beds.size(); i++){
			//x position
			pos = Constants.AddIntToByteArray(byte_array, pos, (int)beds.get(i).x);
			//y position
			pos = Constants.AddIntToByteArray(byte_array, pos, (int)beds.get(i).y);
			//number of players_timestamps
			pos = Constants.AddShortToByteArray(byte_array, pos, (short)beds.get(i).player_time_stamps.size());
			//players_timestamps floats
			for(int j=0; j<beds.get(i).player_time_stamps.size(); j++){
				pos = Constants.AddFloatToByteArray(byte_array, pos, beds.get(i).player_time_stamps.get(j));
			}
			
			// Mirrors the size test in the first pass.
			if(file_version > 3){
				pos = Constants.AddShortToByteArray(byte_array, pos, beds.get(i).type.id);
			}
		}
		
		
		//number of chests
		pos = Constants.AddShortToByteArray(byte_array, pos, (short)chests.size());
		for(int i=0; i<chests.size(); i++){
			//x position
			pos = Constants.AddIntToByteArray(byte_array, pos, (int)chests.get(i).x);
			//y position
			pos = Constants.AddIntToByteArray(byte_array, pos, (int)chests.get(i).y);
			//num items items
			pos = Constants.AddShortToByteArray(byte_array, pos, (short)chests.get(i).items.GetItemNums().length);
			//items item_nums
			for(int j=0; j<chests.get(i).items.GetItemNums().length; j++){
				// Number and count are written together for each slot, the order the loader reads
				// them in.
				pos = Constants.AddShortToByteArray(byte_array, pos, chests.get(i).items.GetItemNums()[j]);
				pos = Constants.AddShortToByteArray(byte_array, pos, chests.get(i).items.GetItemCounts()[j]);
			}
			
			LOG.d("WorldNew: GetWOrldAsBytes: chest: " + i + ", items size: " + chests.get(i).items.GetItemNums().length);
		}
		
		//number of trees
		pos = Constants.AddShortToByteArray(byte_array, pos, (short)trees.size());
		for(int i=0; i<trees.size(); i++){
			// Each tree serializes itself and returns the next position. Its size must equal
			// Tree.GetByteSize() or the total above is off.
			pos = trees.get(i).AddToByteArray(byte_array, pos);
		}
		LOG.d("WorldNew: GetWOrldAsBytes: trees size: " + trees.size());
		

		//height of tile array (rows)
		pos = Constants.AddIntToByteArray(byte_array, pos, HEIGHT_TILES);
		//width of tile array (cols)
		pos = Constants.AddIntToByteArray(byte_array, pos, WIDTH_TILES);
		
		//actual tiles
		for(int y=0; y<HEIGHT_TILES; y++){
			// Row by row from y = 0 with x varying fastest, the order SetupWorldFromBytes reads
			// back.
			for(int x=0; x<WIDTH_TILES; x++){
				byte_array[pos++] = this.tiles[x][y];
			}
		}
		//bg tiles
		for(int y=0; y<HEIGHT_TILES; y++){
			for(int x=0; x<WIDTH_TILES; x++){
				byte_array[pos++] = this.tiles_bg[x][y];
			}
		}
		
		//number of tiles
		pos = Constants.AddShortToByteArray(byte_array, pos, (short)eam.tiles_array_list.size());		
		// The table pairs every current tile id with its name, so a later load can match saved ids
		// by name even after ids change.
		for(int i=0; i<eam.tiles_array_list.size(); i++){
			//id of item
			pos = Constants.AddShortToByteArray(byte_array, pos, (short)eam.tiles_array_list.get(i).GetId());
			//string name of item in bytes
			byte[] name_bytes = Constants.ConvertStringToByteArray(eam.tiles_array_list.get(i).name);
			//length of string in bytes
			pos = Constants.AddShortToByteArray(byte_array, pos, (short)name_bytes.length);
			for(int j=0; j<name_bytes.length; j++){
				byte_array[pos++] = name_bytes[j];
			}
		}
		
		LOG.d("WorldNew: GetWorldAsBytes: finished converting to byte array, total size: " + total_bytes + ", last position: " + pos);

		return byte_array;
	}

	/**
	 * Reads fields in the order GetWorldAsBytes writes them, advancing pos by each field's width.
	 * The first int decides the layout: 1 to 5 is a file version followed by the seed, and any
	 * other value is the seed of an older layout that holds only the hour, name, doors and tables.
	 * Each version gate below matches the version that added a section.
	 */
	public void SetupWorldFromBytes(byte[] byte_array) {
		//all 4 byte stuff is Int value
		
		int pos = 0;
		seed = Constants.GetIntFromByteArray(byte_array, pos); pos += 4;
		
		Items.Item_2015_30_04 door = eam.GetItemByName("wooden_door");
		Items.Item_2015_30_04 craft_table = eam.GetItemByName("craft_table");
		Items.Item_2015_30_04 furnace = eam.GetItemByName("furnace");
		Items.Item_2015_30_04 anvil = eam.GetItemByName("anvil");
		Items.Item_2015_30_04 bed = eam.GetItemByName("bed");
		Items.Item_2015_30_04 chest = eam.GetItemByName("chest_basic");
		
		//versioned files start with the file version instead of the seed
		if(seed > 0 && seed < 6){
			file_version = seed;
			seed = Constants.GetIntFromByteArray(byte_array, pos); pos += 4;	
			time_world_hrs = byte_array[pos++];
			LOG.d("WorldNew: SetupWorldFromBytes: finished getting seed, with value: " + seed + ", and pos: " + pos + " and world time: " + time_world_hrs);

			//name
			LOG.d("Constants: GetStringFromByteArrayWithLength: byte_array pos: " + pos);
			int name_length = byte_array[pos++];
			name = Constants.GetStringFromByteArrayWithLength(byte_array, pos, name_length); pos += name_length;
			
			//doors
			int num_doors = Constants.GetShortFromByteArray(byte_array, pos); pos +=2;
			for(int i=0; i<num_doors; i++){
				int x = Constants.GetIntFromByteArray(byte_array, pos); pos += 4;
				int y = Constants.GetIntFromByteArray(byte_array, pos); pos += 4;
				// Each stored position becomes a new item with a fresh unique id, facing left.
				new ItemInWorld(door, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
			}
			
			//crafty tables
			int num_tables = Constants.GetShortFromByteArray(byte_array, pos); pos += 2;
			for(int i=0; i<num_tables; i++){
				int x = Constants.GetIntFromByteArray(byte_array, pos); pos += 4;
				int y = Constants.GetIntFromByteArray(byte_array, pos); pos += 4;
				
				new ItemInWorld(craft_table, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
			}
			
			//furnaces
			int num_furnaces = Constants.GetShortFromByteArray(byte_array, pos); pos += 2;
			for(int i=0; i<num_furnaces; i++){
				int x = Constants.GetIntFromByteArray(byte_array, pos); pos += 4;
				int y = Constants.GetIntFromByteArray(byte_array, pos); pos += 4;
				new ItemInWorld(furnace, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
			}
			
			//anvils
			if(file_version > 1){
				int num_anvils = Constants.GetShortFromByteArray(byte_array, pos); pos += 2;
				for(int i=0; i<num_anvils; i++){
					int x = Constants.GetIntFromByteArray(byte_array, pos); pos += 4;
					int y = Constants.GetIntFromByteArray(byte_array, pos); pos += 4;
					new ItemInWorld(anvil, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
				}
				
				//beds
				int num_beds = Constants.GetShortFromByteArray(byte_array, pos); pos += 2;
				for(int i=0; i<num_beds; i++){
					int x = Constants.GetIntFromByteArray(byte_array, pos); pos += 4;
					int y = Constants.GetIntFromByteArray(byte_array, pos); pos += 4;
					int num_players = Constants.GetShortFromByteArray(byte_array, pos); pos += 2;
					ItemInWorld item = new ItemInWorld(bed, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
					// Bed timestamps and, from version 4, the bed type are read onto the Bed built
					// for the item.
					Bed item_type = new Bed(item, eam);
					
					for(int j=0; j<num_players; j++){
						item_type.player_time_stamps.add(Constants.GetFloatFromByteArray(byte_array, pos)); pos += 4;
					}
					
					if(file_version > 3){
						short item_type_bed = Constants.GetShortFromByteArray(byte_array, pos); pos += 2;
						item_type.type = eam.GetItem(item_type_bed);
					}
				}
				
				//chests
				int num_chests = Constants.GetShortFromByteArray(byte_array, pos); pos += 2;
				for(int i=0; i<num_chests; i++){
					int x = Constants.GetIntFromByteArray(byte_array, pos); pos += 4;
					int y = Constants.GetIntFromByteArray(byte_array, pos); pos += 4;
					ItemInWorld item = new ItemInWorld(chest, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
					Chest item_type = new Chest(item, eam);
					
					int size_chest = Constants.GetShortFromByteArray(byte_array, pos); pos += 2;
					for(int j=0; j<size_chest; j++){
						Short item_type_num = Constants.GetShortFromByteArray(byte_array, pos); pos += 2;
						Short item_num = Constants.GetShortFromByteArray(byte_array, pos); pos += 2;
						// Slots are filled by index without merging, and CompressItems runs once
						// after all of them.
						item_type.items.SetItemNoCompress(j, item_type_num, item_num);
					}
					item_type.items.CompressItems();
					
					LOG.d("WorldContained: SetupWorldFromBytes: chest: " + i + ", items size: " + size_chest);
				}
			}
			
			if(file_version > 2){
				int num_trees = Constants.GetShortFromByteArray(byte_array, pos); pos += 2;
				for(int i=0; i<num_trees; i++){
					Tree tree = new Tree();
					pos = tree.GetFromByteArray(byte_array, pos);
					trees.add(tree);
				}
				LOG.d("WorldNew: SetupWorldFromBytes: num trees: " + num_trees);

				// Height comes before width, matching the writer. SetSize then recomputes every
				// cutoff for the loaded size with the current tile_render_size.
				HEIGHT_TILES = Constants.GetIntFromByteArray(byte_array, pos); pos += 4;
				WIDTH_TILES = Constants.GetIntFromByteArray(byte_array, pos); pos += 4;

				SetSize(WIDTH_TILES, HEIGHT_TILES, tile_render_size);

				//tiles
				tiles = new Byte[WIDTH_TILES][HEIGHT_TILES];
				tiles_bg = new Byte[WIDTH_TILES][HEIGHT_TILES];
				for(int y=0; y<HEIGHT_TILES; y++){
					for(int x=0; x<WIDTH_TILES; x++){
						tiles[x][y] = byte_array[pos++];
					}
				}
				//set tiles_bg
				for(int y=0; y<HEIGHT_TILES; y++){
					for(int x=0; x<WIDTH_TILES; x++){
						tiles_bg[x][y] = byte_array[pos++];
					}
				}
			}

			String vers = "VERSION_5_UPDATE";
			if(file_version > 4){
				
				//get old tile ids and names from the save file to convert saved tiles whose id has changed
				short num_tiles = Constants.GetShortFromByteArray(byte_array, pos); pos += 2;						
				Items.ItemBasic tiles_old[] = new Items.ItemBasic[num_tiles];
				
				LOG.d("WorldNew: ReadWorldFromByteArray: number of tiles old: " + num_tiles + ", number of tiles new: " + eam.items_array_list.size());
				for(int i=0; i<num_tiles; i++){
					short item_id = Constants.GetShortFromByteArray(byte_array, pos); pos += 2;
					short string_length = Constants.GetShortFromByteArray(byte_array, pos); pos += 2;
					byte[] string_bytes = new byte[string_length];
					for(int j=0; j<string_bytes.length; j++){
						string_bytes[j] = byte_array[pos++];
					}
					String item_name = Constants.ConvertByteArrayToString(string_bytes);
					tiles_old[i] = new Items.ItemBasic(item_name, item_id);
					LOG.d("WorldNew: ReadWorldFromByteArray: read tile num: " + i + ", name: " + item_name);
				}
				
				SetOldTiles(tiles_old);
			}
			
			LOG.d("WorldNew: SetupWorldFromBytes: finished setting up world with name: " + name + ", time_world: " + time_world_hrs + ", num tables: " + num_tables);
		}
		else{
			LOG.d("WorldNew: SetupWorldFromBytes: finished getting seed, with value: " + seed + ", and pos: " + pos);
			
			//name
			time_world_hrs = byte_array[pos++];
			LOG.d("Constants: GetStringFromByteArrayWithLength: byte_array pos: " + pos);
			int name_length = byte_array[pos++];
			name = Constants.GetStringFromByteArrayWithLength(byte_array, pos, name_length); pos += name_length;
						
			//doors
			int num_doors = Constants.GetShortFromByteArray(byte_array, pos); pos +=2;
			for(int i=0; i<num_doors; i++){
				int x = Constants.GetIntFromByteArray(byte_array, pos); pos += 4;
				int y = Constants.GetIntFromByteArray(byte_array, pos); pos += 4;
				
				new ItemInWorld(door, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
			}
			
			//crafty tables
			int num_tables = Constants.GetShortFromByteArray(byte_array, pos); pos += 2;
			for(int i=0; i<num_tables; i++){
				int x = Constants.GetIntFromByteArray(byte_array, pos); pos += 4;
				int y = Constants.GetIntFromByteArray(byte_array, pos); pos += 4;
				
				new ItemInWorld(craft_table, ItemInWorld.GetUniqueID(), x, y, Constants.LEFT);
			}
			
			LOG.d("WorldNew: SetupWorldFromBytes: finished setting up world with name: " + name + ", time_world: " + time_world_hrs + ", num tables: " + num_tables);
		}
		
		//Convert World to new items
		if(file_version < 5){
			LegacyValues.UpdateWorldContained(this, eam, file_version);
		}
	}
	
	/**
	 * Rebuilds tiles_changed with one entry per saved tile, in saved order. A saved name with no
	 * current tile maps to the air id.
	 */
	public void SetOldTiles(Items.ItemBasic tiles_old[]){
		int count = 0;
		tiles_changed = new ArrayList<LegacyValues.LegacyTile>();
		for(int i=0; i<tiles_old.length; i++){
		  
			Tiles.Tile_2015_30_04 tile = eam.GetTileByNameTESTING_ONLY(tiles_old[i].name);
			if(tile == null){
				tile = eam.GetAir();
				tiles_old[i].UpdateID(tile.GetId());
				LOG.d("WorldNew: SetOldTiles: PROBLEM: couldnt find an old tile in the new items- must have got rid of tile named: " + tiles_old[i].name);
			}
			if(tile.GetId() != tiles_old[i].id_old){
				tiles_old[i].UpdateID(tile.GetId());
			}
				// Unchanged ids are added too, mapped to themselves, since the remap fails on any
				// id with no entry. An empty list leaves the loaded tiles untouched.
				if(tiles_old[i].updated){				
					tiles_changed.add(new LegacyValues.LegacyTile(tiles_old[i].name, tiles_old[i].id_old, tiles_old[i].id_new));
				}	
				else{
					tiles_changed.add(new LegacyValues.LegacyTile(tiles_old[i].name, tiles_old[i].id_old, tiles_old[i].id_old));
				}
		}
	}
	
	public void Update(float deltaTime, CameraAdvanced cam_world, boolean stage_down){
		
		// Panning runs every frame. Everything after it runs only on a right click.
		UpdatePanWorld(deltaTime, cam_world, stage_down);
		
		if(cam_world.mouse_clicked_right){
			float touchPoint_x = cam_world.GetTouchPointX(0);
			float touchPoint_y = cam_world.GetTouchPointY(0);
			// Floors so clicks left of or below the world give negative tiles, which the bounds
			// check then rejects.
			int x_tile = (int)Math.floor(touchPoint_x/tile_render_size);
			int y_tile = (int)Math.floor(touchPoint_y/tile_render_size);

			LOG.d("mouse clicked right at pos: " + touchPoint_x + ", " + touchPoint_y + ", tile: " + x_tile + ", " + y_tile);
			if(x_tile > -1 && x_tile < WIDTH_TILES && y_tile > -1 && y_tile < HEIGHT_TILES){
				tiles[x_tile][y_tile] = eam.GetAir().GetId();
				tiles_bg[x_tile][y_tile] = eam.GetAir().GetId();
			}
			for(int y=0; y<HEIGHT_TILES; y++){
				for(int x=0; x<WIDTH_TILES; x++){
				}
			}
			// Any edit changes neighbouring grass images and lights, so both are rebuilt by
			// rescanning the whole grid, costing W * H cell checks per click.
			tiles_images = null;
			tiles_images_bg = null;
			FindImagesPrivate();
			// FindAllLights only appends, so both lists are cleared first to avoid duplicate
			// lights.
			lights_bg.clear();
			lights.clear();
			FindAllLights(eam, true);
		}
	
		
	}
		public void UpdatePanWorld(float deltaTime, CameraAdvanced cam_world, boolean stage_down){
			// While the first pointer is down and the stage did not take the touch, the camera
			// follows the drag. Otherwise it drifts along cam_dir.
			if(cam_world.mouse_down[0] && !stage_down){
				
				float touchPoint_x = Gdx.input.getX(0); 
				float touchPoint_y = Gdx.input.getY(0);
				
				//Get the initial touch point and middle touch points first
				if(cam_world.mouse_down_first[0]){
					touch_down_first.set(touchPoint_x, touchPoint_y);
					cam_pos_first.set(cam_world.GetXY());
				}
				
				//This pans the camera
				float diff_x = touchPoint_x-touch_down_first.x; //positive when panning right
				// Screen y grows downward, so it is subtracted the other way round. A drag from
				// (100,300) to (150,250) gives diff 50 on both axes, so the camera shifts 50 left
				// and 50 down from where it started and the world follows the finger.
				float diff_y = (touch_down_first.y-touchPoint_y); //touch_down_first.y is finger pressed down point so positive when current point is less then this
				cam_world.SetXY(cam_pos_first.x - diff_x, cam_pos_first.y - diff_y);

				// The drag sets the drift that continues after release. The drag above gives
				// (-0.1, -0.1), which is -0.5 px per frame once multiplied by 5.
				cam_dir.x = -diff_x/500;
				cam_dir.y = -diff_y/500;
				// When the view passes an edge it is repositioned using the camera's half width or
				// half height.
				if(cam_world.x + cam_world.width > WIDTH_PX){
					cam_world.SetX(WIDTH_PX-cam_world.width_half_camera);
				}
				else if(cam_world.x < 0){
					cam_world.SetX(cam_world.width_half_camera);
				}
				
				if(cam_world.y + cam_world.height > HEIGHT_PX){
					cam_world.SetY(HEIGHT_PX-cam_world.height_half_camera);
				}
				else if(cam_world.y < 0){
					cam_world.SetY(cam_world.height_half_camera);
				}
			}
			else{
				
				 float pos_x = cam_world.camera.position.x;
		         float pos_y = cam_world.camera.position.y;
		         // The drift step is fixed per call and not scaled by deltaTime, so drift speed
		         // follows the frame rate. A component flips sign when the view passes that edge.
		         cam_world.ModXY(5*cam_dir.x, 5*cam_dir.y);
		         
		         if(cam_world.x + cam_world.width > WIDTH_PX){
		        	 cam_dir.x *= -1;
		         }
		         else if(cam_world.x < 0){
		        	 cam_dir.x *= -1;
		         }
		         
		         if(cam_world.y + cam_world.height > HEIGHT_PX){
		        	 cam_dir.y *= -1;
		         }
		         else if(cam_world.y < 0){
		        	 cam_dir.y *= -1;
		         }
			}
		 }
	
	public void AddLight(float x, float y){
		Light light = new Light(new Rectangle2(x,y,Light.SIZE_TORCH,Light.SIZE_TORCH));
		light.SetAsTorch();
		lights.add(light);
	}
	
	/**
	 * Floats are compared exactly, so only the same coordinates used by AddLight match. Only the
	 * first match is removed.
	 */
	public void RemoveLight(float x, float y){
		for(int i=0; i<lights.size(); i++){
			if(lights.get(i).x == x && lights.get(i).y == y){
				lights.remove(i);
				break;
			}
		}
	}
	
	public void AddBGLight(float x, float y){
		lights_bg.add(new Light(new Rectangle2(x,y,Light.SIZE_BG,Light.SIZE_BG)));
	}
	
	public void RemoveBGLight(float x, float y){	
		// Scans from the end, so the most recently added match is removed.
		for(int i=lights_bg.size()-1; i>-1; i--){
			if(lights_bg.get(i).x == x && lights_bg.get(i).y == y){
				LOG.d("Quad: RemoveBGLight: Removed BG lower left!!!");
				lights_bg.remove(i);
				break;
			}
		}
	}
	
	/**
	 * Does nothing unless is_client. Cell centres use the tile height from the constants rather
	 * than tile_render_size: with 10-px tiles, cell (3,4) gets a light at (35,45). Every cell that
	 * is air in both layers gets a background light, and every foreground torch gets a torch
	 * light.
	 */
	public void FindAllLights(ExternalAssetManager eam, boolean is_client){
		Tiles.Tile_2015_30_04 tile_torch = eam.GetTorch();
		if(is_client){
			float tile_dim = TheHinterLandsConstants.GetTileHeight();
			float tile_dim_half = tile_dim*0.5f;
			float light_dim = Light.SIZE_BG;
			for(int y=0; y<HEIGHT_TILES; y++){
				for(int x=0; x<WIDTH_TILES; x++){
					if(tiles[x][y] == eam.GetAir().GetId() && tiles_bg[x][y] == eam.GetAir().GetId()){
						AddBGLight(x*tile_dim + tile_dim_half, y*tile_dim + tile_dim_half);
					}
					else if(tiles[x][y] == tile_torch.GetId()){
						AddLight(x*tile_dim + tile_dim_half, y*tile_dim + tile_dim_half);
					}
				}	
			}
		}
	}
}
