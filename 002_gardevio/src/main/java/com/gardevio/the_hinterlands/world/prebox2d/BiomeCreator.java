/*
 * Builds a tile world of WIDTH_TILES by HEIGHT_TILES (704 x 704 by default), with y = 0 at the
 * bottom, into a foreground array tiles, a background array tiles_bg and a list of trees, all
 * during construction. A per-column height profile, ground_cutoff, is made from hashed noise
 * spikes seeded by the world name's hash. The spikes are summed, raised over a mountain band and
 * box-smoothed several times. CreateAllNewRegions then marks each column air above the base line
 * plus the profile and dirt below it, cutting noise caves and a tunnel into the foreground only.
 * AddEverythingToWorld then runs fixed passes in order (automaton caves, ocean, stone, ores,
 * grass, trees, lava), each reading what earlier passes wrote. The height profile depends only on
 * the name, but ores and trees use unseeded Random and so change between runs.
 */
package com.gardevio.the_hinterlands.world.prebox2d;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Tiles;
import com.gardevio.the_hinterlands.world.Region;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Random;

public class BiomeCreator 
{
		/**
		 * Fraction of the world height, measured from the bottom, where the flat base of the
		 * ground surface lies; the profile is added on top of this line.
		 */
		public  static float 	SKY_PERCENTAGE   = 0.80f;
		public  static int 		WIDTH_TILES  	 = 704;
		public  static int 		HEIGHT_TILES     = 704;
		/**
		 * Static initializers run once, in declaration order, so the pixel sizes and cutoffs below
		 * are fixed at class load; reassigning WIDTH_TILES or HEIGHT_TILES later does not update
		 * them. The width in pixels is also derived from the tile height.
		 */
		public 	static int 		WIDTH_PX         = WIDTH_TILES *TheHinterLandsConstants.GetTileHeight();
		public 	static int 		HEIGHT_PX        = HEIGHT_TILES*TheHinterLandsConstants.GetTileHeight();
		/**
		 * With the defaults, air_cutoff_tiles is (int)(0.8 * 704) = 563; air_cutoff is the same
		 * line in pixels.
		 */
		public 	static int 		air_cutoff       = (int) (SKY_PERCENTAGE*HEIGHT_PX);
		public 	static int 		air_cutoff_tiles = (int) (SKY_PERCENTAGE*HEIGHT_TILES);
		
		/**
		 * The ocean is centred on the middle column (352) at the base surface row, so half its
		 * ellipse lies below that row and half above.
		 */
		public static int OCEAN_CENTER_TILE_X         		= (int)(WIDTH_TILES*0.5f);
		public static int OCEAN_CENTER_TILE_Y         		= air_cutoff_tiles;				
		/**
		 * The sand radii bound the outer ellipse and also the rectangle in which caves are not
		 * cut; the narrower water radius in x (60 vs 80) leaves a sand rim at the sides.
		 */
		public static int OCEAN_RADIUS_SAND_TILES_X   		= 80;							
		public static int OCEAN_RADIUS_SAND_TILES_Y   		= 100;							
		public static int OCEAN_RADIUS_WATER_TILES_X  		= 60;							
		public static int OCEAN_RADIUS_WATER_TILES_Y  		= 100;							
		
		/**
		 * With the defaults the mountain band starts at (int)(352 + 144) = 496 and is (int)(80 *
		 * 1.5) = 120 tiles wide, east of the ocean's sand edge at column 432.
		 */
		public static int MOUNTAIN_TILE_X_START 			= (int)(OCEAN_CENTER_TILE_X + OCEAN_RADIUS_SAND_TILES_X*1.8f);
		public static int MOUNTAIN_TILE_WIDTH   			= (int)(OCEAN_RADIUS_SAND_TILES_X*1.5f);

		/**
		 * Instance fields, so they are computed per construction from the static HEIGHT values;
		 * stone begins 10% of the height below the air line.
		 */
		public float 	 	STONE_PERCENTAGE   			  	= 0.70f;
		public int 		 	stone_cutoff                  	= (int)(STONE_PERCENTAGE*HEIGHT_PX);
		public int 		 	stone_cutoff_tiles            	= (int)(STONE_PERCENTAGE*HEIGHT_TILES);	
		/**
		 * At 1, ground_cutoff is indexed directly by column.
		 */
		public int 		 	RESOLUTION_RANDOM_POINTS      	= 1;
		/**
		 * Vertical scale of the profile: each ground_cutoff unit is this many tiles, converted to
		 * pixels in max_height_diff_px.
		 */
		public int 		 	MAX_HEIGHT_DIFF_TILES         	= 20;		
		/**
		 * With the defaults the tunnel band is rows strictly between 35 and 70; lava later fills
		 * air below row 35.
		 */
		public int 		 	UNDERGROUND_TUNNEL_TOP_TILES    = (int) (0.1f * HEIGHT_TILES);
		public int 		 	UNDERGROUND_TUNNEL_BOTTOM_TILES = (int) (0.05f * HEIGHT_TILES);

		/**
		 * Set only in CreateAllNewRegions and zero before that, so AddInStone depends on that
		 * method having run.
		 */
		int 				max_height_diff_px;
		public String 		world_name;
	    public int 			seed;
	    /**
	     * One value per column; the surface in pixels is air_cutoff + ground_cutoff[x] *
	     * max_height_diff_px.
	     */
	    public float[] 		ground_cutoff;
	    /**
	     * Indexed [x][y] with y growing upward. The cave, tunnel and automaton passes write only
	     * tiles, so tiles_bg stays dirt behind caves.
	     */
	    public byte[][] 	tiles;
	    public byte[][]		tiles_bg;

	    public ArrayList<Tree> trees;
	    /**
	     * Ore block sides are drawn as nextInt(max - min) + min, which gives 2 to 7 tiles; the max
	     * value itself is never drawn.
	     */
	    public static final int ore_copper_max_size = 8;	    
	    public static final int ore_iron_max_size   = 8;
	    public static final int ore_silver_max_size = 8;
	    public static final int ore_gold_max_size   = 8;
	    public static final int ore_diamond_max_size   = 8;
	    
	    public static final int ore_copper_min_size = 2;	    
	    public static final int ore_iron_min_size   = 2;
	    public static final int ore_silver_min_size = 2;
	    public static final int ore_gold_min_size   = 2;
	    public static final int ore_diamond_min_size   = 2;
	    
	    /**
	     * Limits are pixel heights from the bottom. A chunk qualifies when its bottom lies below
	     * the value, so diamond is confined to the lower half of the region under stone_cutoff.
	     */
	    public int ore_diamond_min_depth = (int) (stone_cutoff * 0.5f);
	    public int ore_gold_min_depth   = stone_cutoff;
	    public int ore_silver_min_depth = stone_cutoff;
	    
	    /**
	     * Chances are out of 1000 and tested as a cascade in AddInOres, so each bound includes the
	     * rarer ores before it. Where no depth limit blocks them, draws 0–14 give diamond, 15–24
	     * gold, 25–49 silver and 50–99 iron or copper. Draws 100–299 give iron or copper only
	     * under WorldNew.stone_cutoff.
	     */
	    public static final int ore_total_chance = 1000;
	    public static final int ore_copper_min_chance = 100;	    
	    public static final int ore_copper_min_chance_stone = 300;

	    public static final int ore_iron_min_chance = 100;
	    public static final int ore_iron_min_chance_stone = 300;

	    public static final int ore_silver_min_chance = 50;
	    public static final int ore_gold_min_chance   = 25;
	    public static final int ore_diamond_min_chance   = 15;

	    /**
	     * Spawn point in pixels; AddInOres uses its x to find the chunk column that contains it.
	     */
	    Vector2						spawn_pos;
	    ExternalAssetManager 		eam;
	    WorldCreationStatusNew 		world_status_new;

		
		
		/**
		 * Does the whole generation synchronously. CreateWorldArray must come first because
		 * CreateAllNewRegions reads ground_cutoff. world_name must be non-null since hashCode is
		 * called on it.
		 */
		public BiomeCreator(String world_name, ExternalAssetManager eam, WorldCreationStatusNew world_status)
		{
			super();
			// Spawn sits at 40% of World_2015_07_26's pixel width and 5% above the base surface
			// line.
			spawn_pos = new Vector2(World_2015_07_26.WIDTH_PX*0.4f, air_cutoff*1.05f);
			
			this.world_name = world_name;
			// Using the name's hash means the same name always yields the same height profile.
			this.seed = world_name.hashCode();
			this.eam = eam;
			this.world_status_new = world_status;
			
			trees = new ArrayList<Tree>();
			
			CreateWorldArray();

			CreateAllNewRegions();
		}
		
		////////////////////////////// Creating of Ground (random) Array /////////////////
	    public void CreateWorldArray()
	    {
	    	
	    		// SetState is static; the instance reference only decides whether progress is
	    		// reported.
	    		if (world_status_new != null)			WorldCreationStatusNew.SetState(WorldCreationStatusNew.CREATING_WORLD_ARRAY);
				// Coarse base: 704 / 8 = 88, so only every 88th column gets a spike of up to ±64
				// and the rest are 0. The second array places 32 spikes, one every 22 columns.
				this.ground_cutoff = CreateRandomArray(WIDTH_TILES, seed,8, 64);
				if (world_status_new != null)			WorldCreationStatusNew.SetState(WorldCreationStatusNew.SMOOTHING_WORLD_ARRAY);
			    float [] bigger_mountains = CreateRandomArray(WIDTH_TILES, seed, 32, 64);
			    
			    for (int x = 0; x < ground_cutoff.length; x++)
		    	{
		    			ground_cutoff[x] += bigger_mountains[x];
		    	}
				// A window of 80 averages 161 columns, spreading the isolated spikes into broad
				// hills; the window of 10 then softens what remains.
				ground_cutoff = SmoothRandomArrayMaintainAspect(ground_cutoff, 80);
				ground_cutoff = SmoothRandomArrayMaintainAspect(ground_cutoff, 10);			    
			    // With num_points equal to the size, filler_point is 1 and every entry gets its
			    // own value, giving jagged detail. The call also sets this.seed to the name hash
			    // plus 10, the value that cave noise in CreateAllNewRegions later reads.
			    float[] mountain_area = CreateRandomArray(MOUNTAIN_TILE_WIDTH, seed + 10, MOUNTAIN_TILE_WIDTH, 1);
				int count = 0;
				for (int x = 0; x < ground_cutoff.length; x++)
				{
					// With the defaults this is columns 497 to 615, 119 in all, so count stays
					// inside the 120-entry array.
					if (x > MOUNTAIN_TILE_X_START && x <(MOUNTAIN_TILE_X_START + MOUNTAIN_TILE_WIDTH) )
					{					
							// Each band column gains 4 plus up to ±16, so between -12 and 20
							// profile units, which raises the band on average.
							ground_cutoff[x] += (mountain_area[count++]*16) + 4;
					}
				}
				
				// Narrow final passes round the band's edges and its jagged detail without
				// flattening it.
				ground_cutoff = SmoothRandomArrayMaintainAspect(ground_cutoff, 8);
				ground_cutoff = SmoothRandomArrayMaintainAspect(ground_cutoff, 2);
			    ground_cutoff = SmoothRandomArrayMaintainAspect(ground_cutoff, 2);			    
	    }
	    
	    /**
	     * Returns a sparse array in which every filler_point-th index holds Noise(seed + i) *
	     * magnification and the rest are 0; SmoothRandomArrayMaintainAspect does the spreading.
	     * filler_point is array_size / num_points truncated, so num_points above array_size makes
	     * it 0 and the modulo throws ArithmeticException. The instance seed field is overwritten
	     * with the argument.
	     */
	    public float[] CreateRandomArray(int array_size, int seed, int num_points, int magnification)
		{
			this.seed = seed;
			
			int filler_point = (int)(array_size/(float)num_points);
			float[] noise = new float[array_size];
			for (int i = 0; i < noise.length; i++)
			{
				// When filler_point is 1 the modulo is skipped and every index gets a value.
				if (filler_point == 1 || i%filler_point == 0)
				{
					noise[i] = Noise(seed+i)*magnification;
					
				}
				else
				{
					noise[i] = 0;
				}
			}
			return noise;
		}
	    /**
	     * Box filter: each output is the mean of the 2n + 1 inputs centred on i. Results go to a
	     * new array, so every average reads unsmoothed input. For example, with n = 2 and inputs
	     * 0, 0, 10, 0, 0 around i, the output is 10 / 5 = 2. Indices past either end are remapped
	     * into range rather than skipped, so count is always 2n + 1; n must be smaller than the
	     * array length.
	     */
	    public float[] SmoothRandomArrayMaintainAspect (float[] random_array, int num_points_to_smooth)
		{
			int num_points = random_array.length;
			float [] noise_level = new float[num_points];
			for (int i = 0; i < num_points; i++)
			{
				Boolean average = true;
				
				if (average)
				{
					 int prev = i - num_points_to_smooth;
					 int next = i + num_points_to_smooth;
					 
					 float sum = 0, count = 0;
					 for (int k = prev; k < next+1; k++)
					 {
						 int num = k;
						 
						 if (num < 0)
						 {
							 num = random_array.length + prev;
						 }
						 if (num > random_array.length-1)
						 {
							 num = next - random_array.length;
						 }
						 
						 sum += random_array[num];
						 count++;
					 }
					 noise_level[i] = sum/count;
				}
				else
				{
					 int prev = i - num_points_to_smooth;
					 int next = i + num_points_to_smooth;
					 if (prev < 0)
					 {
						 prev = random_array.length + prev;
					 }
					 if (next > random_array.length-1)
					 {
						 next = next - random_array.length;
					 }
					 
					 noise_level[i] = (CosInterpolate(random_array[prev], random_array[next], 0.5f));					 
				}
			}
			return noise_level;
		}
	    
	    // integer hash noise, roughly in the range -1..1
	    float Noise( int x )
		{
			// The shift and xor move low bits upward, then the polynomial overflows int freely.
			// Masking with 0x7fffffff leaves 0 to 2^31 - 1, which divided by 2^30 is 0 to 2, so 1
			// minus it lies in (-1, 1]. The same x always gives the same value.
			x = (x<<13) ^ x;
		    return ( 1.0f - ( (x * (x * x * 15731 + 789221) + 1376312589) & 0x7fffffff) / 1073741824.0f);    
		}
		
		/**
		 * Cosine blend from v1 at a = 0 to v2 at a = 1; at a = 0.5 the weight is (1 - cos(pi/2)) /
		 * 2 = 0.5, a plain average.
		 */
		float CosInterpolate(float v1, float v2, float a)
		{
			float angle = (float) (a*Math.PI);
		    float prc =   (float) ((1-Math.cos(angle)) * 0.5);
		    return (v1*(1-prc)+v2*prc);
		}
		//////////////////////////////////////////////////////////////////////////////////////////
		
		    
	    public void CreateAllNewRegions()
	    {
	    	// Converts the profile into tiles column by column, then runs AddEverythingToWorld, so
	    	// both arrays are complete when the constructor returns.
	    	float tile_render_size = TheHinterLandsConstants.GetTileHeight();
	    	      // Profile units become pixels: 20 tiles times the tile height.
	    	      max_height_diff_px = (int) (MAX_HEIGHT_DIFF_TILES*tile_render_size);
    		// New arrays are allocated, so calling this again discards earlier tiles and rebuilds
    		// everything from ground_cutoff.
    		tiles    = new byte[WIDTH_TILES][HEIGHT_TILES];
    		tiles_bg = new byte[WIDTH_TILES][HEIGHT_TILES];
    		
	    	if (world_status_new != null)			WorldCreationStatusNew.SetState(WorldCreationStatusNew.CONVERTING_WORLD_ARRAY_TO_TILES);
    		
    		for (int x = 0; x < WIDTH_TILES; x++)
            {
    	    	for (int y = 0; y < HEIGHT_TILES; y++)
                {
                	int y_abs = y;
                	int x_abs = x;

                    float y_pix = y*tile_render_size;

                	
                	// A tile is air when its bottom edge lies above its column's surface. With a
                	// profile value of 0.5 the surface is about 563.2 + 10 tile heights up, so
                	// rows 0 to 573 are ground and rows from 574 up are air.
                	if ((air_cutoff + ground_cutoff[x/RESOLUTION_RANDOM_POINTS]*max_height_diff_px) < y_pix)
                    {
                    	// Sky is air in both layers; AddInTrees relies on this to recognise open
                    	// space above the surface.
                    	tiles[x][y]    = eam.GetAir().GetId();
                		tiles_bg[x][y] = eam.GetAir().GetId();
                    }
                    else//this is where it changes to dirt
                    {
                		tiles[x][y] = eam.GetDirt().GetId();
                		tiles_bg[x][y] = eam.GetDirt().GetId();
                		
                		// Rectangle around the ocean using the sand radii, columns 273–431 and
                		// rows 464–662 by default. Nothing is carved there, so the ocean pass
                		// later finds solid ground to turn into sand and water.
                		Boolean in_ocean = false;
                		if (x_abs > (OCEAN_CENTER_TILE_X-OCEAN_RADIUS_SAND_TILES_X) && 
                			x_abs < (OCEAN_CENTER_TILE_X+OCEAN_RADIUS_SAND_TILES_X) && 
                			y_abs > (OCEAN_CENTER_TILE_Y-OCEAN_RADIUS_SAND_TILES_Y) &&
                			y_abs < (OCEAN_CENTER_TILE_Y+OCEAN_RADIUS_SAND_TILES_Y))
                		{
                			in_ocean = true;
                		}
                		
                		// Caves only below 95% of the air line (row 534 or lower) and outside the
                		// ocean rectangle; only the foreground is opened.
                		if (y_abs < air_cutoff_tiles*0.95f && !in_ocean)//this is where caves can get added
                		{
                			// Each tile gets a distinct key, x * 704 + y, plus the seed, which at
                			// this point is the name hash plus 10.
                			float noise_value = Region.Noise(seed + y_abs + (x_abs*HEIGHT_TILES));
                			float noise_cutoff = 0.0f;

                			if (y_abs > air_cutoff_tiles*0.98f)
                			{
                				noise_cutoff = 0.8f;
                			}
                			
                			// Tiles whose noise exceeds the cutoff become air; AddCellularAutoama
                			// later reshapes this scattered pattern into connected caves.
                			if (noise_value >  noise_cutoff)
	                		{
	                			tiles[x][y]    = eam.GetAir().GetId();
	                		}

                			// Called for every cave-eligible tile; it opens a tile only if its row
                			// lies in the tunnel band.
                			AddUndergroundTunnel(x, y, y_abs);
                		}
                    }
                }
            }
    		// The passes start only after every column is filled, because the automaton and grass
    		// passes read neighbours on both sides.
    		AddEverythingToWorld(max_height_diff_px);
    		LOG.d("WorldCOntainer: done adding everything to world");

	    }
	    
	    
	    /**
	     * Opens the full-width tunnel one tile at a time: foreground rows 36 to 69 become air
	     * whatever the noise gave; y_abs equals y in the caller.
	     */
	    public void AddUndergroundTunnel(int x, int y, int y_abs)
	    {
			if (y_abs > UNDERGROUND_TUNNEL_BOTTOM_TILES && y_abs < UNDERGROUND_TUNNEL_TOP_TILES)
    		{
    			tiles[x][y]    = eam.GetAir().GetId();
    		}
	    }
	    /**
	     * Turns every foreground air tile below row 35 into lava, whether it came from noise caves
	     * or the automaton. It runs last, so it sees air as left by all earlier passes.
	     */
	    public void AddInLavaInUndergroundTunnel()
	    {
	    	LOG.d("WorldCOntainer: AddInLavaInUndergroundTunnel");

	    	for (int x = 0; x < WIDTH_TILES; x++)
            {
    	    	for (int y = 0; y < HEIGHT_TILES; y++)
                {
                	int y_abs = y;
                	
					if (y_abs < UNDERGROUND_TUNNEL_BOTTOM_TILES && tiles[x][y] == eam.GetAir().GetId())
		    		{
					
		    			tiles[x][y]    = eam.GetTileByName("lava").GetId();
		    		}
                }
            }
	    }
	    
	    /**
	     * Decides one solid tile's ocean material from its offset to the ocean centre. It writes
	     * only tiles inside the sand ellipse and leaves all others unchanged.
	     */
	    public void AddOcean (int x, int y, int x_abs, int y_abs)
	    {
	    	// Wraps x across the world edge when the ocean straddles it; with the centre at 352
	    	// neither branch applies.
	    	if (OCEAN_CENTER_TILE_X < OCEAN_RADIUS_SAND_TILES_X && x_abs > (WIDTH_TILES-OCEAN_RADIUS_SAND_TILES_X))
    		{
    			x_abs -= WIDTH_TILES;
    		}
	    	else if (OCEAN_CENTER_TILE_X > (WIDTH_TILES-OCEAN_RADIUS_SAND_TILES_X) && x_abs < OCEAN_RADIUS_SAND_TILES_X)
    		{
    			x_abs += WIDTH_TILES;
    		}

			float x_dist = x_abs - OCEAN_CENTER_TILE_X;
			float y_dist = y_abs - OCEAN_CENTER_TILE_Y;
			
    		// Quick rejection for tiles right of or above the sand box; tiles to the left or below
    		// reach the ellipse test, which rejects them there.
    		if (x_dist > OCEAN_RADIUS_SAND_TILES_X || y_dist > OCEAN_RADIUS_SAND_TILES_Y)
    		{
    			return;
    		}
    				
			// Ellipse test (dx/rx)^2 + (dy/ry)^2 <= 1. For example, dx = 70 and dy = 0 gives
			// 4900/6400 = 0.77, inside the sand ellipse, but 4900/3600 = 1.36 for water. Column
			// 422 is also outside the water columns 293–411, so that tile becomes sand.
			Boolean inside_ellipse_sand  = ((x_dist*x_dist)/((float)OCEAN_RADIUS_SAND_TILES_X*OCEAN_RADIUS_SAND_TILES_X)  + (y_dist*y_dist)/((float)OCEAN_RADIUS_SAND_TILES_Y*OCEAN_RADIUS_SAND_TILES_Y) <= 1);
			if (inside_ellipse_sand)
			{
				Boolean inside_ellipse_water = ((x_dist*x_dist)/((float)OCEAN_RADIUS_WATER_TILES_X*OCEAN_RADIUS_WATER_TILES_X) + (y_dist*y_dist)/((float)OCEAN_RADIUS_WATER_TILES_Y*OCEAN_RADIUS_WATER_TILES_Y) <= 1);
					   
				// Box over the upper half of the water ellipse, from the centre row up to 100 rows
				// above it. Combined with the sand-ellipse check, this widens the upper water out
				// to the sand rim in columns 293 to 411.
				Boolean above_ellipse_water = (x_abs > OCEAN_CENTER_TILE_X - OCEAN_RADIUS_WATER_TILES_X &&
						x_abs < OCEAN_CENTER_TILE_X + OCEAN_RADIUS_WATER_TILES_X &&
						y_abs > OCEAN_CENTER_TILE_Y &&
						y_abs < OCEAN_CENTER_TILE_Y + OCEAN_RADIUS_SAND_TILES_Y );
					
				
				if (inside_ellipse_water || above_ellipse_water)
				{
					// Water always gets a dirt background, so the water area never reads as open
					// sky (air in both layers) to AddInTrees.
					tiles   [x][y] = eam.GetTileByName("water").GetId();
					tiles_bg[x][y] = eam.GetDirt().GetId();
				}
				else
					tiles[x][y] = eam.GetTileByName("sand").GetId();
			}
	    }
	    
	    /**
	     * The order matters. Stone converts only dirt, so sand and water survive; ores replace
	     * whatever solid tile is left. Grass then turns only remaining dirt next to air, trees
	     * need that grass or sand below, and lava fills the low air last.
	     */
	    public void AddEverythingToWorld(int max_height_diff_px)
	    {
	    	if(world_status_new != null)			WorldCreationStatusNew.SetState(WorldCreationStatusNew.ADDING_CAVES);
	    	AddCellularAutoama();
	    	
	    	if(world_status_new != null)			WorldCreationStatusNew.SetState(WorldCreationStatusNew.ADDING_OCEAN);
	    	AddInOcean();

	    	if(world_status_new != null)			WorldCreationStatusNew.SetState(WorldCreationStatusNew.ADDING_STONE);
	    	AddInStone();
	    	
			  if(world_status_new != null)		WorldCreationStatusNew.SetState(WorldCreationStatusNew.ADDING_ORES);
	    	AddInOres();
	    	
		  if(world_status_new != null)		WorldCreationStatusNew.SetState(WorldCreationStatusNew.ADDING_GRASS);
			AddInGrass();
		  if(world_status_new != null)		WorldCreationStatusNew.SetState(WorldCreationStatusNew.ADDING_TREES);
			AddInTrees();
			if(world_status_new != null)		WorldCreationStatusNew.SetState(WorldCreationStatusNew.ADDING_UNDERGROUND_TUNNEL);
			AddInLavaInUndergroundTunnel();
		}
	    
	    
	    
	    // one cellular automaton pass over cellSize x cellSize blocks below the air cutoff, forming caves
    	 public void AddCellularAutoama()
    	 {
	    	// Operates only on the foreground, and at this point that array holds only dirt and
	    	// air.
	    	LOG.d("WorldCOntainer: AddCellularAutoama");
    			
    			// Birth needs 5 to 8 solid neighbours and survival 4 to 8, so small air pockets
    			// fill in and thin solid strands erode, leaving larger connected caves.
    			int[] born_list_top = {5,6,7,8};
    			int[] born_list = {5,6,7,8};    
    			int[] survive_list = {4,5,6,7,8};
    			
    			int[] born_list_curr;
    			
    			// Each 2x2 block is judged by its bottom-left tile and neighbours two tiles away,
    			// then filled as a unit, so caves come out in 2-tile steps.
    			int cellSize = 2;
    			int num_iterations = 1;
    			
    			
    			for (int i = 0; i < num_iterations; i++)
    			{

    				for (int x = 0; x < WIDTH_TILES; x+=cellSize)
    		        {
    		            // Rows 0 to 562 in steps of 2; y + 2 stays below 704, so the upper
    		            // neighbour never overruns.
    		            for (int y = 0; y < air_cutoff_tiles; y+=cellSize)
    		            {
    		            	// The birth list is chosen by height, below or above 60% of the world
    		            	// (row 422).
    		            	if (y < HEIGHT_TILES*0.6f)
    		            		born_list_curr = born_list;
    		            	else
    		            		born_list_curr = born_list_top;
    		            	
    		            	Boolean live_condition = false;
    		                // Row 0 skips the count, because y - 2 would be negative, and is
    		                // forced solid, so rows 0 and 1 always end up dirt.
    		                if (y != 0)
    		                {
    		                	int nbhd = 0;
    		                	Vector2Int [] neighbors = {new Vector2Int(-cellSize, -cellSize), new Vector2Int(-cellSize, 0), new Vector2Int(-cellSize, cellSize),
    		                						       new Vector2Int(      0, -cellSize),                                   new Vector2Int(      0, cellSize),
    		                						       new Vector2Int( cellSize, -cellSize), new Vector2Int( cellSize, 0), new Vector2Int( cellSize, cellSize)};
    		                	for (int z = 0; z < neighbors.length; z++)
    		                	{
    		                		// wrap horizontally at the world edges
    		                		int x_corrected = x;
    		                		// On a left overflow the base becomes WIDTH_TILES - 1 - dx, so
    		                		// the read lands on column 703; on a right overflow it becomes
    		                		// -dx, landing on column 0.
    		                		if (x_corrected + neighbors[z].x < 0)
    		                		{
    		                			x_corrected = WIDTH_TILES - 1 - neighbors[z].x;
    		                		}
    		                		if (x_corrected + neighbors[z].x > WIDTH_TILES-1)
    		                		{
    		                			x_corrected = 0 - neighbors[z].x;
    		                		}
    		                		
    		                		// Any non-air tile counts as solid. The array is updated in
    		                		// place during the scan, so blocks to the left and below are
    		                		// already in their new state when read.
    		                		if (tiles[x_corrected+neighbors[z].x][y+neighbors[z].y] != eam.GetAir().GetId())
    		                		{
    		                			nbhd++;
    		                		}
    		                	}
    		                	
    		                    byte currentState = tiles[x][y];
    		                    
    		                    // For example, an air block with 5 solid neighbours becomes dirt,
    		                    // and a solid block with 3 becomes air.
    		                    live_condition = (currentState == eam.GetAir().GetId()    && Contains(nbhd, born_list_curr)) ||
    		                    				 (currentState != eam.GetAir().GetId()    && Contains(nbhd, survive_list));
    		                }
    		                else
    		                {
    		                	live_condition = true;
    		                }
    		                // fill the whole cell
    		                for (int k = 0; k < cellSize; k++)
    		                {
    		                	for (int j = 0; j < cellSize; j++)
    		                	{
    		                		if ((x + k) <= WIDTH_TILES-1 && (y + j) <= HEIGHT_TILES-1)
    		                		{
    		                			tiles[x+k][y+j] = (live_condition)? eam.GetDirt().GetId() : eam.GetAir().GetId();
    		                		}
    		                	}
    		                }
    		            }
    		        }
    				LOG.d("AddCellularAutoama: iteration number: " + i);
    			}
    	 }
    	 
    	 /**
    	  * Linear membership test; returns false for an empty array.
    	  */
    	 public Boolean Contains(int value, int [] array)
    	 {
    		 
    		 Boolean answer = false;
    		 for (int i = 0; i < array.length; i++)
    		 {
    			 if (array[i] == value)
    			 {
    				 answer = true;
    				 break;
    			 }
    		 }
    		 return answer;
    	 }
    	 /**
    	  * Turns each dirt tile that touches air in any of its eight neighbours into grass, so
    	  * cave walls get grass as well as the surface. Neighbours outside the world count as
    	  * dirt, so the map edge alone never makes grass. Grass is never air, so converting in
    	  * place does not change the result for later tiles.
    	  */
    	 public void AddInGrass()
    	 {
	    	LOG.d("WorldCOntainer: AddInGrass");

	        for (int x = 0; x < WIDTH_TILES; x++)
	        {
	            for (int y = 0; y < HEIGHT_TILES; y++)
	            {
	            	Boolean has_air = false;
	            	
	            	if (tiles[x][y] == eam.GetDirt().GetId())
	            	{
	            		Byte top = eam.GetDirt().GetId(), bottom = eam.GetDirt().GetId(), left = eam.GetDirt().GetId(), right = eam.GetDirt().GetId();
	            		Byte TL  = eam.GetDirt().GetId(), TR	    = eam.GetDirt().GetId(), BL    = eam.GetDirt().GetId(), BR    = eam.GetDirt().GetId();
	            	    if (y+1 < HEIGHT_TILES) 
	            		{
	            	    	top = tiles[x][y+1];
	            		}
	            	    if (x-1 > -1)
	            	    {
	            	    	left = tiles[x-1][y];
	            	    	
	            	    	if (y+1 < HEIGHT_TILES)
		            		{
		            	    	TL = tiles[x-1][y+1];
		            		}
	            			if (y - 1 > -1)
	            			{
		            	    	BL = tiles[x-1][y-1];
	            			}
	            	    }
	            	    if (x+1 < WIDTH_TILES)
	            	    {
	            	    	right = tiles[x+1][y];
	            	    	
	            	    	if (y+1 < HEIGHT_TILES)
		            		{
		            	    	TR = tiles[x+1][y+1];
		            		}
	            			if (y - 1 > -1)
	            			{
		            	    	BR = tiles[x+1][y-1];
	            			}
	            	    }
	            	    if (y-1 > -1)
	            	    {
	            	    	bottom = tiles[x][y-1];
	            	    }
	            	    
	            		if (top 	== eam.GetAir().GetId() ||
	            			bottom 	== eam.GetAir().GetId() ||
	            			left 	== eam.GetAir().GetId() ||
	            			right 	== eam.GetAir().GetId() ||
	            			TL 		== eam.GetAir().GetId() ||
	            			TR 		== eam.GetAir().GetId() ||
	            			BL 		== eam.GetAir().GetId() ||
	            			BR 		== eam.GetAir().GetId()	)
	            		{
	            			has_air = true;
	            			tiles[x][y] = eam.GetTileByName("grass").GetId();
	            		}
	            	}
	            }
	        }
    	 }
    	 
    	 /**
    	  * Plants trees on grass and cacti on sand where the tile above is air in both layers.
    	  * That holds only above the original surface line, so nothing grows in caves. After a
    	  * plant, the next one must be at least 4 columns further on, though several can appear in
    	  * the same column.
    	  */
    	 public void AddInTrees()
    	 {
    		 LOG.d("WorldCOntainer: AddInTrees");

    		 // Unseeded, so tree placement differs each time the same world name is generated.
    		 Random rand_tree = new Random();
    		 
	    	 // Starting at 0 means columns 0 to 3 never get plants.
	    	 int TREE_LAST_X = 0;
	        for (int x = 0; x < WIDTH_TILES; x++)
	        {
	        	int tile_x_pos = x;
	        	if (tile_x_pos - TREE_LAST_X > 3)
	        	{
    		        for (int y = 0; y < HEIGHT_TILES; y++)
    		        {    			    
    		        	if (y-1 > -1 && tiles_bg[x][y] == eam.GetAir().GetId() 
	        							&& tiles[x][y] == eam.GetAir().GetId())
    				    {	
    			        	if (tiles[x][y-1] == eam.GetTileByName("grass").GetId())
    			        	{
    			        		// One in five eligible spots gets a plant.
    			        		if (rand_tree.nextInt(5) == 0)
    			        		{
    			        			int TOTAL_TREE_TYPES = 6;
    			        			int tree_type = rand_tree.nextInt(TOTAL_TREE_TYPES);
    	        					// Height is 4 to 14. height_max adds nextInt(15 - height), so
    	        					// it ranges from height to 14; height 10, for example, gives
    	        					// 10 to 14.
    	        					int height = 4 + rand_tree.nextInt(11);
    	        					int height_max  = height + rand_tree.nextInt(15-height);
    	        					byte type = 0;
    	        					
    	        					if (tree_type == 0)
    	        					{
        			        			type = Tree.POPLAR;
    	        					}
    	        					else
			        				if (tree_type == 1)
        			        		{
        			        			type = Tree.CHERRY;
        			        		}
        			        		else
    			        			if (tree_type == 2)
        			        		{
        			        			type = Tree.WALNUT;
        			        		}
        			        		else
    			        			if (tree_type == 3)
        			        		{
        			        			type = Tree.TOMATO;
        			        		}
        			        		else
    			        			if (tree_type == 4)
        			        		{
        			        			type = Tree.TURMERIC;
        			        		}
        			        		else
    			        			if (tree_type == 5)
        			        		{
        			        			type = Tree.TULIP;
        			        		}
    	        					
    	        					int fruit_max = 6;
    	        					int fruit_num = 0;

    	        					int FRUIT_MIN_HEIGHT   = Tree.FRUIT_TREE_MIN_HEIGHT;    	        					
    	        					// Plants use a lower fruit cap of 3 and their own minimum
    	        					// height; below that minimum fruit_num stays 0.
    	        					if (Tree.IsPlant(type))
    	        					{
    	        						fruit_max = 3;
    	        						FRUIT_MIN_HEIGHT = Tree.FRUIT_PLANT_MIN_HEIGHT;
    	        					}
    	        					if (height > FRUIT_MIN_HEIGHT)
    	        					{
    	        						// 0 to fruit_max inclusive.
    	        						fruit_num = rand_tree.nextInt(fruit_max+1);
    	        					}
    	        					
    	        					// Tulips always carry at least one fruit.
    	        					if (type == Tree.TULIP.byteValue() && fruit_num < 1)
    	        					{
    	        						fruit_num = 1;
    	        					}
    	        					
					        		int tile_y_pos = y;
					        		// Age is 0 to AGE_MAX - 1; the stored position is the air tile
					        		// directly above the ground.
					        		trees.add(new Tree(tile_x_pos, tile_y_pos, type, (byte)height, (byte)height_max, (byte) rand_tree.nextInt(Tree.AGE_MAX.byteValue()), (byte) fruit_num));
					        		TREE_LAST_X = tile_x_pos;
    			        		}
    			        	}
    			        	else
    			        	{
    			        		// Sand spots get cacti with the same odds and height rules, using
    			        		// the tree fruit threshold and a cap of 6.
    			        		if (tiles[x][y-1] == eam.GetTileByName("sand").GetId())
        			        	{
    			        			if (rand_tree.nextInt(5) == 0)
            			        	{
            			        		int height = 4 + rand_tree.nextInt(11);
            			        		int height_max  = height + rand_tree.nextInt(15-height);
        	        					byte type = Tree.CACTUS;
           	        					int fruit_max = 6;
        	        					int fruit_num = 0;

        	        					if (height > Tree.FRUIT_TREE_MIN_HEIGHT)
        	        					{
        	        						fruit_num = rand_tree.nextInt(fruit_max+1);
        	        					}
        	        					
        					        		int tile_y_pos = y;
        					        		trees.add(new Tree(tile_x_pos, tile_y_pos, type, (byte)height, (byte)height_max, (byte) rand_tree.nextInt(Tree.AGE_MAX.byteValue()), (byte) fruit_num));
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
    	  * Only non-air tiles are passed to AddOcean, so sky and cave air inside the ellipse stay
    	  * air and water only fills up to the terrain.
    	  */
    	 public void AddInOcean()
    	 {
	    	LOG.d("WorldCOntainer: AddInOcean");

    		 for (int x = 0; x < WIDTH_TILES; x++)
    	        {
    	            for (int y = 0; y < HEIGHT_TILES; y++)
    	            {
    	            	int y_abs = y;
    	            	int x_abs = x;
    	            	
    	            	if (tiles[x][y] != eam.GetAir().GetId())
    	            	{
    	    	            	AddOcean (x, y, x_abs, y_abs);
    	            	}
    	            }
    	        }
    	 }
    	 
    	 /**
    	  * Converts dirt to stone in both layers below a line parallel to the surface, 10% of the
    	  * height (about 70 tiles) lower, using the same profile offset; sand, water and air are
    	  * left as they are.
    	  */
    	 public void AddInStone()
    	 {
	    	LOG.d("WorldCOntainer: AddInStone");

	        for (int x = 0; x < WIDTH_TILES; x++)
	        {
	            for (int y = 0; y < HEIGHT_TILES; y++)
	            {
		        	float tile_render_size = TheHinterLandsConstants.GetTileHeight();

					float y_pix = y*tile_render_size;
	            	
					if ((stone_cutoff + ground_cutoff[x/RESOLUTION_RANDOM_POINTS]*max_height_diff_px) > y_pix)
	            	{
	            		if (tiles[x][y]    == eam.GetDirt().GetId())
	            		{
	            			tiles[x][y]    = eam.GetTileByName("stone").GetId();
	            		}
	            		if (tiles_bg[x][y] == eam.GetDirt().GetId())
	            		{
	            			tiles_bg[x][y] = eam.GetTileByName("stone").GetId();
	            		}
	            	}
	            	else if (x > (MOUNTAIN_TILE_X_START*0.95f) && x < (MOUNTAIN_TILE_X_START + MOUNTAIN_TILE_WIDTH*1.1f) && 
	            			(stone_cutoff*1.10f + ground_cutoff[x/RESOLUTION_RANDOM_POINTS]*max_height_diff_px) > y_pix)//stone reaches higher in the mountain area
	            	{
	            		// This branch covers columns 472 to 627 by default, where the line is
	            		// stone_cutoff * 1.1, i.e. 77% instead of 70% of the height plus the
	            		// profile.
	            		if (tiles[x][y]    == eam.GetDirt().GetId())
	            		{
	            			tiles[x][y]    = eam.GetTileByName("stone").GetId();
	            		}
	            		if (tiles_bg[x][y] == eam.GetDirt().GetId())
	            		{
	            			tiles_bg[x][y] = eam.GetTileByName("stone").GetId();
	            		}
	            	}
	            }
	        }
    	 }
    	 /**
    	  * Splits the map into 22-tile chunks and rolls one ore per chunk from a 0–999 draw,
    	  * placing a block at the chunk's bottom-left corner. Only tiles that are neither air nor
    	  * water are replaced, so dirt, sand and stone can all hold ore. Uses an unseeded Random,
    	  * so deposits vary between runs.
    	  */
    	 public void AddInOres()
    	 {
    		 LOG.d("WorldCOntainer: AddInOres");
    		 boolean create_amazon_underground = false;

    		 // The extra gold floor and spawn shaft below apply only to a world named
    		 // "underground" when either of the two Game flags is set.
    		 if (world_name.equals("underground") && (Game.AMAZON_UNDERGROUND || Game.paid))
    		 {
    			 create_amazon_underground = true;
    		 }
    		 
    	     	Tiles.Tile_2015_30_04[] ores = {eam.GetTileByName("ore_copper"),
    	     									eam.GetTileByName("ore_iron"),
    	     									eam.GetTileByName("ore_silver"),
    	     									eam.GetTileByName("ore_gold"),
    	     									eam.GetTileByName("ore_diamond")};
    	     	int COPPER = 0, IRON = 1, SILVER = 2, GOLD = 3, DIAMOND = 4;
    	     	Random rand = new Random();
    	     	
    	     	int tiles_size_chunk = 22;
    	     	// Integer division drops any partial chunk at the right or top edge; with 704
    	     	// tiles both counts are exactly 32.
    	     	int num_chunks_w = (int) (tiles.length / tiles_size_chunk);
    	     	int num_chunks_h = (int) (tiles[0].length / tiles_size_chunk);
    	    
    	    	for (int y_c = 0; y_c < num_chunks_h; y_c++)
    	    	{
	    	     	for (int x_c = 0; x_c < num_chunks_w; x_c++)
	    	     	{
	        	     	int chance = rand.nextInt(ore_total_chance);
	            	    Tiles.Tile_2015_30_04 ore_type= null;
	            	    int ore_size_w = 1;
	            	    int ore_size_h = 1;
	            	    // Chunk bottom in pixels, compared with the depth limits. Chunk row 5
	            	    // starts at 110 tiles, under the diamond limit of about 246 tiles (half of
	            	    // stone_cutoff's 492.8), so a draw of 20 gives diamond there. At chunk row
	            	    // 15 (330 tiles) the same draw falls through to gold.
	            	    float y_pix = y_c*tiles_size_chunk*TheHinterLandsConstants.GetTileHeight();
	            	    if (chance < ore_diamond_min_chance &&
	            			y_pix < ore_diamond_min_depth)
	        	    	{
	            	    	ore_type = ores[DIAMOND];
	            	    	ore_size_w = rand.nextInt(ore_diamond_max_size-ore_diamond_min_size) + ore_diamond_min_size;
	            	    	ore_size_h = rand.nextInt(ore_diamond_max_size-ore_diamond_min_size) + ore_diamond_min_size;
	        	    	}
	    	    		else if (chance < ore_gold_min_chance &&
	    					y_pix < ore_gold_min_depth)
    		    	    	{
	            	    	ore_type = ores[GOLD];
	            	    	ore_size_w = rand.nextInt(ore_gold_max_size-ore_gold_min_size) + ore_gold_min_size;
	            	    	ore_size_h = rand.nextInt(ore_gold_max_size-ore_gold_min_size) + ore_gold_min_size;    			
	    			    	}
	    			    	else if (chance < ore_silver_min_chance &&
	    	    				   y_pix < ore_silver_min_depth)
	    	    		    {
	            	    	ore_type = ores[SILVER];
	            	    	ore_size_w = rand.nextInt(ore_silver_max_size-ore_silver_min_size) + ore_silver_min_size;
	            	    	ore_size_h = rand.nextInt(ore_silver_max_size-ore_silver_min_size) + ore_silver_min_size;
	    			    	}
		    	    	else if (chance < ore_iron_min_chance)
		    	    	{
	        	    		if (rand.nextBoolean())
	        	    		{
	                	    	ore_type = ores[IRON];
		            	    	ore_size_w = rand.nextInt(ore_iron_max_size-ore_iron_min_size) + ore_iron_min_size;
		            	    	ore_size_h = rand.nextInt(ore_iron_max_size-ore_iron_min_size) + ore_iron_min_size;
	        	    		}
	        	    		else
	        	    		{
	                    	    	ore_type = ores[COPPER];
		            	    	ore_size_w = rand.nextInt(ore_copper_max_size-ore_copper_min_size) + ore_copper_min_size;
		            	    	ore_size_h = rand.nextInt(ore_copper_max_size-ore_copper_min_size) + ore_copper_min_size;
	        	    		}
		    	    	}
		    	    	else if (chance < ore_iron_min_chance_stone && y_pix < WorldNew.stone_cutoff)
	        	    	{
	        	    		if (rand.nextBoolean())
	        	    		{
	                	    	ore_type = ores[IRON];
		            	    	ore_size_w = rand.nextInt(ore_iron_max_size-ore_iron_min_size) + ore_iron_min_size;
		            	    	ore_size_h = rand.nextInt(ore_iron_max_size-ore_iron_min_size) + ore_iron_min_size;
	        	    		}
	        	    		else
	        	    		{
	                    	    	ore_type = ores[COPPER];
		            	    	ore_size_w = rand.nextInt(ore_copper_max_size-ore_copper_min_size) + ore_copper_min_size;
		            	    	ore_size_h = rand.nextInt(ore_copper_max_size-ore_copper_min_size) + ore_copper_min_size;
	        	    		}
	        	    	}
    		    	    	
    	    		    if (create_amazon_underground)
    	    		    {
    	    				// Fills rows 0 to 19 of each bottom-row chunk with gold wherever
    	    				// solid; for higher chunk rows y_chunk is 22 or more, so the y < 20
    	    				// bound skips them.
    	    				int x_chunk      = tiles_size_chunk*x_c;
    	    				int y_chunk      = tiles_size_chunk*y_c;
    	    		        for (int x = x_chunk; x < x_chunk + tiles_size_chunk      && x < tiles.length; x++)
    	    		        {
    	    		            for (int y = y_chunk; y < y_chunk + tiles_size_chunk  && y < tiles[0].length && y < 20; y++)
    	    		            {
        			    			if (tiles[x][y] != eam.GetAir().GetId() && 
	            						tiles[x][y] != eam.GetWater().GetId())//only replace solid tiles
        			    				tiles[x][y]    = ores[GOLD].GetId();
    	    		            }
    	    		        }
    	    		        
    	    		        // Picks the chunk column whose pixel span contains spawn_pos.x;
    	    		        // 1*tiles_size_chunk is just 22, so the span is x_chunk to x_chunk +
    	    		        // 22 tiles. This runs for every chunk row in that column.
    	    		        if (x_chunk*TheHinterLandsConstants.GetTileHeight() < spawn_pos.x && 
    	    		        	(x_chunk+1*tiles_size_chunk)*TheHinterLandsConstants.GetTileHeight() > spawn_pos.x
    	    		        	)
    	    		        {
        	    		        // In each chunk row of the spawn column, chunk columns 8 to 13
        	    		        // form a shaft: gold where the background is not air, columns 9 to
        	    		        // 12 cleared to air, and all six columns set to water below row
        	    		        // 40. The shaft therefore runs the full height with water at its
        	    		        // bottom.
        	    		        int tunnel_padding = 1;
        	    		        int col_padding    = 8;
        	    		        for (int x = x_chunk+col_padding; x < x_chunk + tiles_size_chunk-col_padding     && x < tiles.length; x++)
        	    		        {
        	    		            for (int y = y_chunk; y < y_chunk + tiles_size_chunk  && y < tiles[0].length; y++)
        	    		            {
        	    		            	if (tiles_bg[x][y] != eam.GetAir().GetId())
        	    		            		tiles[x][y] = ores[GOLD].GetId();
        	    		            	
        	    		            	if (x > (x_chunk + tunnel_padding+col_padding-1) && x < (x_chunk + tiles_size_chunk - tunnel_padding -col_padding))
        	    		            	{
        	    		            		tiles[x][y] = eam.GetAir().GetId();
        	    		            	}
        	    		            	if (y < 40)
    	    		            		{
        	    		            		tiles[x][y] = eam.GetWater().GetId();
    	    		            		}
        	    		            }
        	    		        }
    	    		        }
    	    		
    	    		    }
            			// The regular block is placed after the special-mode changes, so it can
            			// replace their gold but not their air or water.
            			if (ore_type != null)
            			{
		    				int x_chunk      = tiles_size_chunk*x_c;
		    				int y_chunk      = tiles_size_chunk*y_c;
			
			    		        // Sides are 2 to 7 tiles, so a block never leaves its 22-tile
			    		        // chunk.
			    		        for (int x = x_chunk; x < x_chunk + ore_size_w && x < tiles.length; x++)
			    		        {
			    		            for (int y = y_chunk; y < y_chunk + ore_size_h && y < tiles[0].length; y++)
			    		            {
	        			    			if (tiles[x][y] != eam.GetAir().GetId() && 
			            						tiles[x][y] != eam.GetWater().GetId())//only replace solid tiles
	        			    				tiles[x][y]    = ore_type.GetId();
			    		            }
			    		        }    	    		        
            			}
	    	     	}
	    		}
    	 }
     	/**
     	 * Places at most one ore block. The depth checks compare against y_pix = 0, so every depth
     	 * limit passes and only the draw chooses the ore; sides are 2 to 7 from nextInt(6) + 2.
     	 */
     	public void AddInOresOld()
     	{
 	    	LOG.d("WorldCOntainer: AddInOres");

     		Tiles.Tile_2015_30_04[] ores = {eam.GetTileByName("ore_copper"),
											eam.GetTileByName("ore_iron"),
											eam.GetTileByName("ore_silver"),
											eam.GetTileByName("ore_gold"),
											eam.GetTileByName("ore_diamond")};
     		int COPPER = 0, IRON = 1, SILVER = 2, GOLD = 3, DIAMOND = 4;
     		Random rand = new Random();
		        
	        	int chance = rand.nextInt(ore_total_chance);
	    	    Tiles.Tile_2015_30_04 ore_type = null;
		        int ore_size_w = 1;
		        int ore_size_h = 1;
				
	        	float y_pix = 0;
		    	if (chance < ore_diamond_min_chance &&
					y_pix < ore_diamond_min_depth)
        	    {
	    	    	ore_type = ores[DIAMOND];
		        	ore_size_w = rand.nextInt(6)+2;
		        	ore_size_h = rand.nextInt(6)+2;
        	    }
	    		else if (chance < ore_gold_min_chance &&
	    				 y_pix < ore_gold_min_depth)
    		    {
    	    	    	ore_type = ores[GOLD];
		        	    ore_size_w = rand.nextInt(6)+2;
		        	    ore_size_h = rand.nextInt(6)+2;
			    	}
			    	else if (chance < ore_silver_min_chance &&
			    			y_pix < ore_silver_min_depth)
		    	    {
    	    	    	ore_type = ores[SILVER];
		        	ore_size_w = rand.nextInt(6)+2;
		        	ore_size_h = rand.nextInt(6)+2;
			    	}
	    	    	else if (chance < ore_iron_min_chance)
	    	    	{
	        	    	if (rand.nextBoolean())
	        	    	{
	                	    	ore_type = ores[IRON];
		        	    ore_size_w = rand.nextInt(6)+2;
		        	    ore_size_h = rand.nextInt(6)+2;
	        	    	}
	        	    	else
	        	    	{
	                    	    	ore_type = ores[COPPER];
		        	    ore_size_w = rand.nextInt(6)+2;
		        	    ore_size_h = rand.nextInt(6)+2;
	        	    	}
	    	    	}
	    	    	else if (chance < ore_iron_min_chance_stone && y_pix < WorldNew.stone_cutoff)
	    	    	{
	    	    		if (rand.nextBoolean())
	    	    		{
	            	    	ore_type = ores[IRON];
		        	    ore_size_w = rand.nextInt(6)+2;
		        	    ore_size_h = rand.nextInt(6)+2;
	    	    		}
	    	    		else
	    	    		{
	                	    	ore_type = ores[COPPER];
		        	    ore_size_w = rand.nextInt(6)+2;
		        	    ore_size_h = rand.nextInt(6)+2;
	    	    		}
	    	    	}

	    	    	if (ore_type != null)
	    		{
			    		 // Walks diagonally down-left from the top-right corner until it meets a
			    		 // non-air tile or leaves the grid; x and y fall together, so both end at
			    		 // -1 or neither does.
			    		 int x = WIDTH_TILES-1;
			    		 int y = HEIGHT_TILES-1;
			    		 
				    	 while (x > -1 && y > -1 && tiles[x][y] == eam.GetAir().GetId())
				    	 {
				    		x--;
				    		y--;
				    		LOG.d("WorldCOntainer x: " + x + ", y: " + y);
				    	 }

				    	 if (x != -1 || y != -1)
				    	 {
				    		 int size_w = 5;
				    		 int size_h = 5;

					    	 size_w = ore_size_w;
					    	 size_h = ore_size_h;
						    	 // Runs from the found tile down and left while x - x1 <= size_w,
						    	 // covering size_w + 1 columns and size_h + 1 rows, clipped at
						    	 // index 0.
						    	 for (int x1 = x; x1 > -1     && x-x1 < size_w+1; x1--)
						    	 {
						    		 for (int y1 = y; y1 > -1 && y-y1 < size_h+1; y1--)
							    	 {
								    	 if (tiles[x][y] != eam.GetAir().GetId())
								    	 {
								    		 tiles[x1][y1]    = ore_type.GetId();
								    	 }
							    	 }
						    	 }
				    	 }
	    		}
     	}
}
