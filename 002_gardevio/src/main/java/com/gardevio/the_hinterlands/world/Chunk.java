/*
 * Holds one 22 by 22 block of world tiles in a foreground and a background layer, and everything
 * derived from them: textures, collision rectangles, light levels and pending water, lava and
 * grass changes. ConvertToByteArray, ConvertFromByteArray and both ReadIn methods share one
 * layout: big-endian positions, a 7-bit-group time stamp, biome, entity count, then column-major
 * tile bytes. Generation fills terrain from height samples and noise, and the AddIn methods then
 * layer stone, ocean, grass, ores and trees on top. ChunkNeighbors links the eight surrounding
 * chunks both ways, so GetTileType, SetTileType, GetTileTypeInfo and SetLightingTileType can
 * follow coordinates past the edges. Fluid and grass updates first scan into move lists, then
 * apply them and queue tile messages to players.
 */
package com.gardevio.the_hinterlands.world;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Tiles;
import com.gardevio.the_hinterlands.networking.Networking;
import com.gardevio.the_hinterlands.networking.PlayerConnBase;
import com.gardevio.the_hinterlands.physics.RectangleCollision;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.TimeUtils;
import com.esotericsoftware.kryo.io.Output;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Random;

public class Chunk implements Comparable<Chunk>, Runnable{
	
	//convenience variables
	public final static byte WIDTH_TILES_NUM = 22;
	/**
	 * Both axes hold 22 tiles, so each layer is 484 bytes and one chunk record needs 982 bytes in
	 * all (see GetBasicBytes).
	 */
	public final static byte HEIGHT_TILES_NUM = 22;
	/**
	 * These pixel sizes multiply the tile count by the scaled tile size; GetPixX, GetPixY and the
	 * water and lava positions in FindImagesPrivate depend on them.
	 */
	public final static int WIDTH_PIX = WIDTH_TILES_NUM*TheHinterLandsConstants.GetTileWidth();// this is the scaled width in pixels
	public final static int HEIGHT_PIX = HEIGHT_TILES_NUM*TheHinterLandsConstants.GetTileHeight();// this is the scaled height in pixels
	public final static byte WIDTH_WALLS_NUM = 22;
	public final static byte HEIGHT_WALLS_NUM = 22;
	
	//this x_pos, y_pos is the LOCATION of the chunk in global coordinates
	public short x_pos = 0; //x_pos_reg and x_pos together make the "ABSOLUTE" position of a chunk.
	public short y_pos = 0; //y_pos_reg and y_pos together make the "ABSOLUTE" position of a chunk.
	/**
	 * Region indices, with 32 chunks per region on each axis: region 2 with chunk index 5 gives
	 * absolute chunk 69 in GetABSLocX. Serialization stores them in 16 bits and reads them back
	 * sign-extended.
	 */
	public int x_pos_reg = 0;
	public int y_pos_reg = 0;
	/**
	 * Integer.MIN_VALUE marks the cache as empty. GetABSLocX fills it once and nothing in this
	 * class clears it, so ReadIn and ConvertFromByteArray change the position fields without
	 * touching the cached value.
	 */
	public int x_pos_abs = Integer.MIN_VALUE; //cached absolute position, computed on first use
	public int y_pos_abs = Integer.MIN_VALUE; //cached absolute position, computed on first use
	/**
	 * Stored as four bytes of 7-bit groups with the last byte holding bits 21 to 28, so only the
	 * low 29 bits survive a round trip.
	 */
	public int time_stamp;
	public byte biome;
	//images
	public byte[][] tiles; //the actual tile of this chunk
	/**
	 * Both layers are indexed [x][y] with y growing upward: the neighbor code treats y+1 as the
	 * tile above and y=0 as the row touching the chunk below. Values are tile ids looked up
	 * through eam.
	 */
	public byte[][] tiles_bg; //the actual tile of this chunk's background
	/**
	 * Light per tile on a 0 to 12 scale from sky and placed lights. SetLightingTileType only ever
	 * raises a value, so the array is reset by ResetLighting or a ComputeLighting overload before
	 * each rebuild.
	 */
	public byte[][] tiles_lighting;
	/**
	 * Static light plus moving lights: ComputeLightingWObstructions copies tiles_lighting here
	 * before raising values, so moving lights never alter the stored static map.
	 */
	public byte[][] tiles_lighting_final;
	/**
	 * Filled by FindImagesPrivate; an entry stays null for water and lava tiles, which are listed
	 * in FG_water_pos and FG_lava_pos instead, and where both layers are air.
	 */
	public TextureRegion[][] tiles_images; // the ACTUAL image tile, which is found directly from the tiles array variable
	public TextureRegion[][] tiles_images_bg;
	/**
	 * World pixel positions of water tiles, replaced with a new list on each FindImagesPrivate
	 * run; a position is the chunk's pixel origin plus the tile index times the tile height.
	 */
	public ArrayList<Vector2> FG_water_pos;// the actual positions in world in pixels
	public ArrayList<Vector2> FG_lava_pos;// same as water, set every time the chunk images are found
	public ArrayList<Vector2> FG_wood_platforms;
	public TextureRegion tex_water;
	public TextureRegion tex_lava;
	public TextureRegion tex_wood_platform;
	public final static byte black = 0;
	
	/**
	 * Costs per covered tile that HelperFindLightingInAllDir and HelperFindLightingInYDir subtract
	 * from light: solid foreground, then background only. They are static, so the write of 2 in
	 * HelperFindLightingInAllDir changes the cost for every chunk.
	 */
	public static int darkness_increase_tile = 4;
	public static int darkness_increase_tile_bg = 1;
	
	public Boolean lighting_lights_found = false;
	public Boolean lighting_finished = false;
	
	/**
	 * Replaced by a fresh, empty ChunkNeighbors in every constructor and in Init, so links have to
	 * be found again after ConvertFromByteArray or InitFromServer.
	 */
	public ChunkNeighbors neighbors;
	/**
	 * Filled by LightingFindLights with the [x][y] of each torch tile;
	 * ComputeLightingWObstructionsForChunkLights casts light from these.
	 */
	public ArrayList<Vector2Int> lights;//local tile positions of the lights in this chunk
	public Boolean lights_changed = true;//true by default, as we need to find the lights first time
	public Byte lighting_last_darkness =0;//current darkness of this chunk
	public Boolean items_found = false;
	public ArrayList<Byte> entities_pos_x;
	public ArrayList<Byte> entities_pos_y;
	public ArrayList<Byte> entities_type;

	public Boolean loaded = false;//whether this chunk has any data loaded
	public Boolean modified = false;
	public int dist_to_closest_player = 0;

	/**
	 * Collision rectangles in world pixels, rebuilt as new lists by FindRectangles: solid runs
	 * merged upward, double-sided and ladder runs one row high, water and lava merged upward.
	 */
	public ArrayList<RectangleCollision> rectangles;
	public ArrayList<RectangleCollision> rectangles_double_sided;
	public ArrayList<RectangleCollision> rectangles_water;
	public ArrayList<RectangleCollision> rectangles_lava;
	public ArrayList<RectangleCollision> rectangles_ladder;
	
	/**
	 * Parallel lists: entry i of water_move_src moves into entry i of water_move_dest, and
	 * WaterUpdateComplete relies on both keeping their order and length.
	 */
	public ArrayList<TileInfo> water_move_src; //for waterupdatefindvalid and complete - this will have water which needs to go down
	public ArrayList<TileInfo> water_move_dest; //for waterupdatefindvalid and complete - where that water goes
	/**
	 * Cursors into water_move_src, water_move_dest and water_complete_chunks_modified, so a batch
	 * cut short by the time budget resumes at the same item on the next WaterUpdateComplete call.
	 */
	public int water_complete_src_curr = 0;//curr iterator, for our incremental water update
	public int water_complete_dest_curr = 0;//curr iterator, for our incremental water update
	public int water_complete_rects = 0;//curr iterator, for our incremental water update
	public ArrayList<Chunk> water_complete_chunks_modified; //for waterupdatefindvalid and complete - as one tile can move to new chunks
	public ArrayList<Networking.NetTileSetType> water_complete_messages; //for waterupdatefindvalid and complete - the messages for water to change
	/**
	 * True while no batch is in progress; WaterUpdateComplete only sets up a new batch and resets
	 * the three cursors while this is true.
	 */
	public Boolean water_complete_finished = true;
	/**
	 * Checked after each item, so every phase loop that runs handles at least one item before the
	 * budget can stop it.
	 */
	public float max_time_processing_ms = 0.5f;//time budget in ms per incremental water update call
	
	/**
	 * Parallel in the same way as the water lists, but LavaUpdateComplete applies them in full
	 * within one call.
	 */
	ArrayList<TileInfo> lava_move_src; //for lavaupdatefindvalid and complete - this will have lava which needs to go down
	ArrayList<TileInfo> lava_move_dest; //for lavaupdatefindvalid and complete - where that lava goes
	
	/**
	 * grass_dest lists dirt tiles to become grass and grass_remove lists grass tiles to turn back
	 * into dirt; GrassUpdateFindValid creates both together.
	 */
	ArrayList<TileInfo> grass_dest; //for grassupdatefindvalid and complete - grass to be added
	ArrayList<TileInfo> grass_remove; //for grassupdatefindvalid and complete - grass to be removed
	
	public static float WATER_TIMER = 0;
	public static float WATER_DELAY = 0.2f;
	public static float GRASS_TIMER = 0;
	public static float GRASS_DELAY = 30;
	
	//internal variables
	public Boolean images_found = false;
	
	/**
	 * Set to RUN_FIND_IMAGES by FindImages before the worker thread starts and back to RUN_IDLE by
	 * run, so a FindImages call while a thread is still working starts nothing.
	 */
	public int RUN_STATE = 0;
	public static final int RUN_IDLE = 0;
	public static final int RUN_FIND_IMAGES = 1;//call find images on this thread...
	
	/**
	 * Shared by every chunk: AddInTrees compares each column's absolute tile x with it, so chunks
	 * generated in increasing x keep tree columns at least four tiles apart across chunk borders.
	 */
	public static int TREE_LAST_X = 0;//we need to keep track here, so tree's are minimum amount of space appart
	public ArrayList<Vector3> trees;
	public ArrayList<Vector2Int> trees_pos;

	//ORES!!!!
	public static final int ore_copper_max_size = 8;
	public static final int ore_iron_max_size = 8;
	public static final int ore_silver_max_size = 8;
	public static final int ore_gold_max_size = 8;
	public static final int ore_diamond_max_size = 8;
	/**
	 * Each ore block side is drawn as nextInt(max-min)+min, so with 8 and 2 a side is 2 to 7
	 * tiles.
	 */
	public static final int ore_copper_min_size = 2;
	public static final int ore_iron_min_size = 2;
	public static final int ore_silver_min_size = 2;
	public static final int ore_gold_min_size = 2;
	public static final int ore_diamond_min_size = 2;
	/**
	 * Depths are compared with the pixel y of the chunk's top edge, and lower y is deeper, so
	 * diamonds need the chunk top below half the stone cutoff while gold and silver need it below
	 * the cutoff itself.
	 */
	public static final int ore_diamond_min_depth = (int)(WorldNew.stone_cutoff*0.5f);
	public static final int ore_gold_min_depth = WorldNew.stone_cutoff;
	public static final int ore_silver_min_depth = WorldNew.stone_cutoff;
	/**
	 * AddInOres draws one number in 0..999 per chunk and tests it against these thresholds in
	 * order: diamond under 10, gold under 20, silver under 50, iron or copper under 100 at any
	 * depth and under 300 below the stone cutoff.
	 */
	public static final int ore_total_chance = 1000;
	public static final int ore_copper_min_chance = 100;
	public static final int ore_copper_min_chance_stone = 300;
	public static final int ore_iron_min_chance = 100;
	public static final int ore_iron_min_chance_stone = 300;
	public static final int ore_silver_min_chance = 50;
	public static final int ore_gold_min_chance = 20;
	public static final int ore_diamond_min_chance = 10;
	
	//networking
	public Boolean chunk_on_server = false;
	
	//for rendering!!!
	public Boolean chunk_on_screen_rect0 = false;
	public Boolean chunk_on_screen_rect1 = false;
	public float chunk_render_pos_x = 0;
	public float chunk_render_pos_y = 0;
	
	/**
	 * Supplies every tile id and image used here; the no-argument constructor refuses to build a
	 * chunk without it, and nearly every method dereferences it.
	 */
	ExternalAssetManager eam;
	
	/**
	 * This gets all the bytes needed for this chunk, NOT including extra entities
	 */
	public static int GetBasicBytes()
	{
		// For 22 by 22 tiles this is 8 bytes of positions, 4 of time stamp, 1 biome, 1 entity
		// count and 2*484 tile bytes, 982 in all.
		int total_bytes = 0;
		total_bytes+=2; //x_pos
		total_bytes+=2; //y_pos
		total_bytes+=2; //x_pos_reg
		total_bytes+=2; //y_pos_reg
		total_bytes+=4; // time stamp
		total_bytes+=1; // biome
		total_bytes+=WIDTH_TILES_NUM* HEIGHT_TILES_NUM; // tiles foreground
		total_bytes+=WIDTH_TILES_NUM* HEIGHT_TILES_NUM; // tiles background 
		total_bytes+=1; // entites initial size
		return total_bytes;
	}
	
	public int GetBytes()
	{
		// Each entity adds three bytes, for its type, x and y, on top of the basic record.
		int total_bytes = GetBasicBytes();
		if(entities_type != null)
		{
			for (int i = 0; i < entities_type.size(); i++) {
				total_bytes+= 1+ 1 + 1;//done for each entity: type, x, and y
			}
		}
		return total_bytes;
	}
	
	/**
	 * Serializes this chunk into a new byte array
	 */
	public byte[] GetByteArray()
	{
		// The array is sized by GetBytes, while ConvertToByteArray fills only the first
		// GetBasicBytes bytes; with no entities the two sizes match.
		byte[] byte_array = new byte[GetBytes()]; 
		ConvertToByteArray(byte_array, 0);
		return byte_array;
	}
	
	/**
	 * position is the starting position in the byte array this will write to, returns the position after the chunk
	 */
	public int ConvertToByteArray(byte[] region_buffer, int position)
	{
		int starting_pos = position;

		// Positions go out high byte first and keep only 16 bits: x_pos 300 becomes bytes 1 and
		// 44.
		region_buffer[position++] = (byte)(this.x_pos >>> 8); 
		region_buffer[position++] = (byte)(this.x_pos);
		
		region_buffer[position++] = (byte)(this.y_pos >>> 8);
		region_buffer[position++] = (byte)(this.y_pos);
		
		// The int region index is narrowed to its low 16 bits here and read back as a
		// sign-extended short, so only values from -32768 to 32767 round-trip.
		region_buffer[position++] = (byte)(this.x_pos_reg >>> 8);
		region_buffer[position++] = (byte)(this.x_pos_reg);
		
		region_buffer[position++] = (byte)(this.y_pos_reg >>> 8);
		region_buffer[position++] = (byte)(this.y_pos_reg);		

		// Bytes 0 to 2 carry 7 bits each with the top bit forced to 1; byte 3 carries bits 21 to
		// 28. A time stamp of 300 becomes 172, 130, 128, 0, and the readers mask with 127 to get
		// 44 + 2*128 = 300.
		region_buffer[position++] = (byte)(this.time_stamp&127|128);
		region_buffer[position++] = (byte)((this.time_stamp>>>7)|128);
		region_buffer[position++] = (byte)((this.time_stamp>>>14)|128);
		region_buffer[position++] = (byte)(this.time_stamp >>> 21);//4 bytes, 3 + 1
		
		// Biome and then the entity count sit at offsets 12 and 13, so tile bytes start at offset
		// 14.
		region_buffer[position++] = biome;
		
		region_buffer[position++] = (byte)this.entities_type.size();
		// Tiles go out column by column, x outer and y inner, so tile (x,y) sits at 14 + x*22 + y
		// and the background layer starts 484 bytes later.
		for (int x = 0; x < Chunk.WIDTH_TILES_NUM; x++) {
			for (int y = 0; y < Chunk.HEIGHT_TILES_NUM; y++) {
				region_buffer[position++] = this.tiles[x][y];
			}
		}//for chunkfg
		
		for (int x = 0; x < Chunk.WIDTH_TILES_NUM; x++) {
			for (int y = 0; y < Chunk.HEIGHT_TILES_NUM; y++) {
				region_buffer[position++] = this.tiles_bg[x][y];	
			}
		}//for chunkbg
		
		// The returned offset lets a caller pack several chunks one after another in one region
		// buffer.
		return position;
	}
	
	/**
	 * Streams positions, biome, an entity count and both tile layers through a Kryo Output one
	 * field at a time, each position as two high-first bytes.
	 */
	public void WriteOutKryo(Output output)
	{

		LOG.d("CHUNK: WriteOutKryo: writing out chunk: "+this.x_pos+", "+this.y_pos);
		
		byte[] buffer1 = new byte[2];
		buffer1[0] = (byte)(this.x_pos >>> 8); 
		buffer1[1] = (byte)(this.x_pos);
		output.write(buffer1);
		
		byte[] buffer2 = new byte[2];
		buffer2[0] = (byte)(this.y_pos >>> 8); 
		buffer2[1] = (byte)(this.y_pos);
		output.write(buffer2);
		
		byte[] x_reg_buffer = new byte[2];
		x_reg_buffer[0] = (byte)(this.x_pos_reg >>> 8); 
		x_reg_buffer[1] = (byte)(this.x_pos_reg);
		output.write(x_reg_buffer);
		
		byte[] y_reg_buffer = new byte[2];
		y_reg_buffer[0] = (byte)(this.y_pos_reg >>> 8); 
		y_reg_buffer[1] = (byte)(this.y_pos_reg);
		output.write(y_reg_buffer);
		
		byte[] buffer3 = new byte[4];
		buffer3[0] = (byte)(this.time_stamp&127|128);
		buffer3[1] = (byte)((this.time_stamp>>>7)|128);
		buffer3[2] = (byte)((this.time_stamp>>>14)|128);
		buffer3[3] = (byte)(this.time_stamp >>> 21);//4 bytes, 3 + 1
		
		output.writeByte(biome);
		
		//the time stamp is not written, and the entity count is always 0
		output.writeByte(0);
		// Column-major like ConvertToByteArray, so a reader indexing x outer and y inner sees the
		// same tiles.
		for (int x = 0; x < Chunk.WIDTH_TILES_NUM; x++) {
			for (int y = 0; y < Chunk.HEIGHT_TILES_NUM; y++) {
				output.writeByte(this.tiles[x][y]);
			}
		}//for chunkfg
		
		for (int x = 0; x < Chunk.WIDTH_TILES_NUM; x++) {
			for (int y = 0; y < Chunk.HEIGHT_TILES_NUM; y++) {
				output.writeByte(this.tiles_bg[x][y]);
			}
		}//for chunkbg
	}
	
	/**
	 * Reads this chunk from the buffer starting at position, returns the position after the chunk
	 */
	public int ConvertFromByteArray(byte[] region_buffer, int position)
	{

		// Reads the layout ConvertToByteArray writes, from position onward; it does not set loaded
		// itself, which InitFromServer does before calling it.
		LOG.d("Chunk: ConvertFromByteArray: , starting at pos: "+position+", buffer size: "+region_buffer.length);
		
		int starting_pos = position;
		
		// Masking each byte with 0xFF stops sign extension before the shift: bytes 0x01 0xFF give
		// 511, and 0xFF 0xFE give the short -2.
		this.x_pos = (short)(
						((region_buffer[position++] & 0xFF) << 8) |
						(region_buffer[position++] & 0xFF));
		
		this.y_pos = (short)(
		((region_buffer[position++] & 0xFF) << 8) |
		(region_buffer[position++] & 0xFF));
		
		// The region index comes back through a short, so a stored 0xFFFF reads as -1, not 65535.
		this.x_pos_reg = (short)(
				((region_buffer[position++] & 0xFF) << 8) |
				(region_buffer[position++] & 0xFF));
		
		this.y_pos_reg = (short)(
		((region_buffer[position++] & 0xFF) << 8) |
		(region_buffer[position++] & 0xFF));
		
		// This reads the four time stamp bytes back from the 7-bit groups that ConvertToByteArray
		// writes, low group first.
		this.time_stamp = (region_buffer[position++] & 127) |
						(region_buffer[position++] & 127) << 7 |
						(region_buffer[position++] & 127) << 14 | 
						(region_buffer[position++] & 0xFF) << 21;
		
		this.biome = region_buffer[position++];
		
		// Read only to step past its byte; no entity entries follow in this layout.
		byte entities_size = region_buffer[position++];
		
		// Init has to run after the header and before the tile loops: it allocates the arrays they
		// fill, and it also replaces neighbors and the entity lists with empty ones.
		Init();
		
		for (int x = 0; x < Chunk.WIDTH_TILES_NUM; x++) {
			for (int y = 0; y < Chunk.HEIGHT_TILES_NUM; y++) {
				this.tiles[x][y] = region_buffer[position++];
			}
		}//for chunkfg
		
		for (int x = 0; x < Chunk.WIDTH_TILES_NUM; x++) {
			for (int y = 0; y < Chunk.HEIGHT_TILES_NUM; y++) {
				
				// A buffer that ends inside the background layer turns the index error into a
				// RuntimeException naming the position, buffer length and chunk.
				try 
				{
					this.tiles_bg[x][y] = region_buffer[position++];
				} 
				catch (ArrayIndexOutOfBoundsException err)
				{
					LOG.d("Chunk: ConvertFromByteArray: error ArrayIndexOutOfBoundsException, position: "+position+", region_buffer.length: "+region_buffer.length);
					throw new RuntimeException("Chunk: ConvertFromByteArray: error ArrayIndexOutOfBoundsException, position: "+position+", region_buffer.length: "+region_buffer.length+", Chunk: "+toString());
				}	
			}
		}//for chunkbg
		
		return position;
	}	
	
	
	/**
	 * Writes the GetByteArray record at the file's current pointer; an IOException goes to the
	 * crash reporter and is not rethrown, so the method returns normally either way.
	 */
	public void WriteOutInitial(RandomAccessFile raf)
	{
		try
		{
			byte[] chunk_as_bytes = GetByteArray();
			raf.write(chunk_as_bytes);
			LOG.d("CHUNK:"+this+" finished writing out to disk!!!");
		} 
		catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
			Game.ainterface.SendCrashReport(e1, "none");
		} 
		catch (IOException e1)
		{
			e1.printStackTrace();
			Game.ainterface.SendCrashReport(e1, "none");
		}
	}
	
	
	/**
	 * Reads one chunk from the file's current pointer using RandomAccessFile's big-endian
	 * readShort and readByte. tiles and tiles_bg must already be allocated. loaded becomes true
	 * only when every read succeeds.
	 */
	public void ReadIn(RandomAccessFile raf)
	{
		try
		{
			short x_pos_new = raf.readShort();
			short y_pos_new = raf.readShort();
			
			// A mismatch is only logged; the values from the file replace the current ones either
			// way.
			if(x_pos_new != this.x_pos)
			{
				LOG.d("CHUNK("+this.x_pos+", "+this.y_pos+"):ERROR: x  found != x_pos expected!!! ");
				LOG.d("CHUNK("+this.x_pos+", "+this.y_pos+"):ERROR: x  found != x_pos expected!!! ");
				LOG.d("CHUNK("+this.x_pos+", "+this.y_pos+"):ERROR: x  found != x_pos expected!!! ");
			}
			if(y_pos_new != this.y_pos)
			{
				LOG.d("CHUNK("+this.x_pos+", "+this.y_pos+"):ERROR: y  found != y_pos expected!!! ");
				LOG.d("CHUNK("+this.x_pos+", "+this.y_pos+"):ERROR: y  found != y_pos expected!!! ");
				LOG.d("CHUNK("+this.x_pos+", "+this.y_pos+"):ERROR: y  found != y_pos expected!!! ");
			}
			
			this.x_pos = x_pos_new;
			this.y_pos = y_pos_new;
			
			short x_pos_reg_new = raf.readShort();
			short y_pos_reg_new = raf.readShort();			
			this.x_pos_reg = x_pos_reg_new;
			this.y_pos_reg = y_pos_reg_new;
			// The four time stamp bytes are read as the 7-bit groups ConvertToByteArray writes,
			// and the single entity count byte that follows is read but not used.
			this.time_stamp = (raf.readByte() & 127) | (raf.readByte() & 127) << 7 | (raf.readByte() & 127) << 14 | (raf.readByte() & 0xFF) << 21; 
			
			this.biome  = raf.readByte();
			byte entities_size = raf.readByte();
			
			for (int x = 0; x < Chunk.WIDTH_TILES_NUM; x++) {
				for (int y = 0; y < Chunk.HEIGHT_TILES_NUM; y++) {
					this.tiles[x][y] = raf.readByte();
				}
			}//for chunkfg
			
			for (int x = 0; x < Chunk.WIDTH_TILES_NUM; x++) {
				for (int y = 0; y < Chunk.HEIGHT_TILES_NUM; y++) {
					this.tiles_bg[x][y] = raf.readByte();
				}
			}//for chunkbg
			// Set only after both layers are read, so an IOException part way leaves loaded
			// unchanged while the tile arrays are partly overwritten.
			loaded = true;
			
		}
		catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
			Game.ainterface.SendCrashReport(e1, "none");
		} 
		catch (IOException e1)
		{
			e1.printStackTrace();
			Game.ainterface.SendCrashReport(e1, "none");
		}
	}
	
	/**
	 * Reads the same 982-byte record from a byte array starting at pos; tiles and tiles_bg must
	 * already exist, and since pos is local the caller advances its own offset by GetBasicBytes.
	 */
	public void ReadIn(byte[] byte_array, int pos)
	{
		// Each short is read through Constants.GetShortFromByteArray and the offset is then moved
		// by two by hand.
		short x_pos_new = Constants.GetShortFromByteArray(byte_array, pos);pos+=2;
		short y_pos_new = Constants.GetShortFromByteArray(byte_array, pos);pos+=2;
	
		if(x_pos_new != this.x_pos)
		{
			LOG.d("CHUNK("+this.x_pos+", "+this.y_pos+"):ERROR: x  found != x_pos expected!!! ");
			LOG.d("CHUNK("+this.x_pos+", "+this.y_pos+"):ERROR: x  found != x_pos expected!!! ");
			LOG.d("CHUNK("+this.x_pos+", "+this.y_pos+"):ERROR: x  found != x_pos expected!!! ");
		}
		if(y_pos_new != this.y_pos)
		{
			LOG.d("CHUNK("+this.x_pos+", "+this.y_pos+"):ERROR: y  found != y_pos expected!!! ");
			LOG.d("CHUNK("+this.x_pos+", "+this.y_pos+"):ERROR: y  found != y_pos expected!!! ");
			LOG.d("CHUNK("+this.x_pos+", "+this.y_pos+"):ERROR: y  found != y_pos expected!!! ");
		}
		
		this.x_pos = x_pos_new;
		this.y_pos = y_pos_new;
		
		short x_pos_reg_new = Constants.GetShortFromByteArray(byte_array, pos);pos+=2;
		short y_pos_reg_new = Constants.GetShortFromByteArray(byte_array, pos);pos+=2;
		this.x_pos_reg = x_pos_reg_new;
		this.y_pos_reg = y_pos_reg_new;
		
		// Same 7-bit-group decoding as ConvertFromByteArray.
		this.time_stamp = (byte_array[pos++] & 127) | (byte_array[pos++] & 127) << 7 | (byte_array[pos++] & 127) << 14 | (byte_array[pos++] & 0xFF) << 21;
		
		this.biome = byte_array[pos++];
		byte entitysize = byte_array[pos++];

			for (int x = 0; x < Chunk.WIDTH_TILES_NUM; x++) {
				for (int y = 0; y < Chunk.HEIGHT_TILES_NUM; y++) {
					this.tiles[x][y] = byte_array[pos++];
				}
			}//for chunkfg
			
			for (int x = 0; x < Chunk.WIDTH_TILES_NUM; x++) {
				for (int y = 0; y < Chunk.HEIGHT_TILES_NUM; y++) {
					this.tiles_bg[x][y] = byte_array[pos++];
				}
			}//for chunkbg
			loaded = true;
	}
	
	/**
	 * Every chunk needs an asset manager for tile ids, so the no-argument form always throws.
	 */
	public Chunk()
	{
		throw new RuntimeException("ERROR: shouldnt start chunk from nothing without eam");
	}
	
	/**
	 * Leaves tiles and tiles_bg unallocated; Init, InitFromServer or ConvertFromByteArray must run
	 * before any tile access.
	 */
	public Chunk(ExternalAssetManager eam)
	{
		this.eam = eam;
		this.neighbors = new ChunkNeighbors(this);
		this.lights = new ArrayList<Vector2Int>();
	}
	
	/**
	 * Same as the one-argument form, but lets the caller preset loaded.
	 */
	public Chunk(Boolean loaded, ExternalAssetManager eam)
	{
		this.eam = eam;
		this.loaded = loaded;
		this.neighbors = new ChunkNeighbors(this);
		this.lights = new ArrayList<Vector2Int>();
	}
	
	
	/**
	 * Decodes a chunk record received from the server, starting at offset 0; ConvertFromByteArray
	 * already calls Init, and neighbors and lights are then replaced once more with empty ones.
	 */
	public void InitFromServer(byte[] byte_array)
	{
		loaded = true;
		ConvertFromByteArray(byte_array, 0);
		this.neighbors = new ChunkNeighbors(this);
		this.lights = new ArrayList<Vector2Int>();
	}
	
	/**
	 * Builds an empty chunk at the given position, with the zeroed tile arrays that Init
	 * allocates.
	 */
	public Chunk(short x_pos,short y_pos, int x_pos_reg,int y_pos_reg, ExternalAssetManager eam)
	{
		this.x_pos = x_pos;
		this.y_pos = y_pos;
		this.x_pos_reg = x_pos_reg;
		this.y_pos_reg = y_pos_reg;
		this.eam = eam;
		Init();
		neighbors = new ChunkNeighbors(this);
		this.lights = new ArrayList<Vector2Int>();
	}//chunk

	/**
	 * Allocates both tile layers as zeros and empty entity lists, and drops any neighbor links by
	 * replacing neighbors.
	 */
	public void Init()
	{
		this.neighbors = new ChunkNeighbors(this);
		this.tiles = new byte[WIDTH_TILES_NUM][HEIGHT_TILES_NUM];
		this.tiles_bg = new byte[WIDTH_TILES_NUM][HEIGHT_TILES_NUM];	
		entities_type = new ArrayList<Byte>();
		entities_pos_x = new ArrayList<Byte>();
		entities_pos_y = new ArrayList<Byte>();
	}
	
	/**
	 * Generation form: allocates the arrays itself and fills the terrain through CreateWorldChunk.
	 * Unlike the other constructors it leaves lights unset until LightingFindLights runs.
	 */
	public Chunk(short x_pos,short y_pos, long seed, float[] ground_cutoff, int max_height_diff_px, int x_pos_reg,int y_pos_reg, ExternalAssetManager eam)
	{
		this.eam = eam;
		this.neighbors = new ChunkNeighbors(this);
		this.x_pos = x_pos;
		this.y_pos = y_pos;
		this.x_pos_reg = x_pos_reg;
		this.y_pos_reg = y_pos_reg;
		tiles = new byte[WIDTH_TILES_NUM][HEIGHT_TILES_NUM];
		tiles_bg = new byte[WIDTH_TILES_NUM][HEIGHT_TILES_NUM];	
		entities_type = new ArrayList<Byte>();
		entities_pos_x = new ArrayList<Byte>();
		entities_pos_y = new ArrayList<Byte>();
		neighbors = new ChunkNeighbors(this);
		CreateWorldChunk(seed, ground_cutoff, max_height_diff_px,x_pos_reg,y_pos_reg);
	}//chunk
	
	/**
	 * Fills both layers with random ids 0 or 1 from an unseeded Random, so the result differs on
	 * every call.
	 */
	public void CreateBasicChunk()
	{
		Random rand = new Random();
		for (int x = 0; x < Chunk.WIDTH_TILES_NUM; x++)
		{
			for (int y = 0; y < Chunk.HEIGHT_TILES_NUM; y++)
			{
				tiles[x][y] = (byte)rand.nextInt(2);
			}
		}
		
		for (int x = 0; x < Chunk.WIDTH_TILES_NUM; x++)
		{
			for (int y = 0; y < Chunk.HEIGHT_TILES_NUM; y++)
			{
				tiles_bg[x][y] = (byte)rand.nextInt(2);
			}
		}
	}//create chunk
	
	/**
	 * Turns height samples into air above the surface and dirt below it, then carves noise caves
	 * and the tunnel band, keeping ground inside the ocean box solid.
	 */
	public void CreateWorldChunk(long seed,float[] ground_cutoff_arr, int max_height_diff_px, int x_pos_reg, int y_pos_reg)
	{
		// Height samples are spaced RESOLUTION_RANDOM_POINTS tiles apart, so these lines turn tile
		// counts into sample indices. With a spacing of 2, region 1 and chunk 3 give prev_tiles
		// 352, first_tile 385 and last_tile 396, eleven samples for 22 columns.
		int prev_tiles = x_pos_reg*32*WIDTH_TILES_NUM/WorldNew.RESOLUTION_RANDOM_POINTS;
		
		int first_tile = prev_tiles + ((this.x_pos)*(WIDTH_TILES_NUM))/WorldNew.RESOLUTION_RANDOM_POINTS;
		int last_tile = prev_tiles + (((this.x_pos+1)*(WIDTH_TILES_NUM))/WorldNew.RESOLUTION_RANDOM_POINTS);
		
		float[] random_level_range = CopyRangeArray(ground_cutoff_arr, first_tile, last_tile);
		
		for (int x = 0; x < Chunk.WIDTH_TILES_NUM; x++)
		{
			for (int y = 0; y < Chunk.HEIGHT_TILES_NUM; y++)
			{
				// These are absolute tile coordinates, with 32 chunks of 22 tiles per region on
				// each axis.
				int y_abs = y_pos_reg*32*HEIGHT_TILES_NUM + y_pos*HEIGHT_TILES_NUM + y;
				int x_abs = x_pos_reg*32*WIDTH_TILES_NUM + x_pos*WIDTH_TILES_NUM + x;
				
				float y_pix= y_pos_reg*Region.HEIGHT_PIX +y_pos*HEIGHT_PIX +y*TheHinterLandsConstants.GetTileHeight();				
				// Column x uses sample x/RESOLUTION_RANDOM_POINTS, so column 21 at spacing 2 uses
				// sample 10. The surface sits at sample*max_height_diff_px + air_cutoff pixels,
				// and a tile whose bottom pixel y lies above it is air in both layers.
				if(random_level_range[x/WorldNew.RESOLUTION_RANDOM_POINTS]*max_height_diff_px + WorldNew.air_cutoff < y_pix)
				{
					tiles[x][y] = eam.GetAir().GetId();
					tiles_bg[x][y] = eam.GetAir().GetId();
				} 
				else 
				{
					// Ground starts as dirt in both layers; AddInStone, AddInOcean and AddInGrass
					// replace it later.
					tiles[x][y] = eam.GetDirt().GetId();
					tiles_bg[x][y] = eam.GetDirt().GetId();
					Boolean in_ocean = false;
					// The box uses the sand radii with strict bounds, so tiles exactly on its edge
					// are not treated as ocean.
					if(x_abs > WorldNew.OCEAN_CENTER_TILE_X - WorldNew.OCEAN_RADIUS_SAND_TILES_X &&
					   x_abs < WorldNew.OCEAN_CENTER_TILE_X + WorldNew.OCEAN_RADIUS_SAND_TILES_X &&
					   y_abs < WorldNew.OCEAN_CENTER_TILE_Y + WorldNew.OCEAN_RADIUS_SAND_TILES_Y &&
					   y_abs > WorldNew.OCEAN_CENTER_TILE_Y - WorldNew.OCEAN_RADIUS_SAND_TILES_Y)
					{
						in_ocean = true;
					}
					// Caves are cut only below 95% of the air cutoff and never inside the ocean
					// box, so the ocean ground stays solid for AddOcean to reshape.
					if(y_abs < WorldNew.air_cutoff_tiles*0.95f && !in_ocean)
					{
						// Noise is sampled at a per-tile index seed + y_abs + x_abs*HEIGHT_TILES,
						// so the same seed and position always give the same cave.
						float noise_value = Region.Noise((int)(seed+(y_abs+x_abs*WorldNew.HEIGHT_TILES)));
						float noise_cutoff = 0;
						if(y_abs > WorldNew.air_cutoff_tiles*0.98f)//a little higher needed
							noise_cutoff = 0.8f;
						if(noise_value > noise_cutoff)
							tiles[x][y] = eam.GetAir().GetId();
						// Runs for every ground tile below the cave limit, whatever the noise
						// gave, so the tunnel band is cut even where the noise kept dirt.
						AddUndergroundTunnel(x, y, y_abs);
					}
				}
			}
		}
	}//create world chunk
	
	/**
	 * Foreground only, strictly between the two tunnel bounds; the background stays dirt, so the
	 * tunnel has a back wall.
	 */
	public void AddUndergroundTunnel(int x, int y, int y_abs)
	{
		if(y_abs > WorldNew.UNDERGROUND_TUNNEL_BOTTOM_TILES && y_abs < WorldNew.UNDERGROUND_TUNNEL_TOP_TILES)
		{
			tiles[x][y] = eam.GetAir().GetId();
		}	
	}
	
	/**
	 * Every foreground air tile below the tunnel floor becomes lava, which fills the noise caves
	 * under the tunnel as well.
	 */
	public void AddInLavaInUndergroundTunnel()
	{
		for (int x = 0; x < Chunk.WIDTH_TILES_NUM; x++) 
		{
			for (int y = 0; y < Chunk.HEIGHT_TILES_NUM; y++) 
			{
				int y_abs = y_pos_reg*32*HEIGHT_TILES_NUM + y_pos*HEIGHT_TILES_NUM + y;
				if(y_abs < WorldNew.UNDERGROUND_TUNNEL_BOTTOM_TILES && tiles[x][y] == eam.GetAir().GetId())//air below the tunnel becomes lava
				{
					tiles[x][y] = eam.GetTileByName("lava").GetId();
				}
			}
		}
	}
	
	/**
	 * Reshapes one non-air tile near the ocean: a wide sand beach, a sand shaft down to 80% of the
	 * stone cutoff, and inside the sand ellipse either water or sand.
	 */
	public void AddOcean(int x,int y, int x_abs, int y_abs)
	{
		float x_dist = 0;
		float y_dist = 0;
		
		// The world wraps in x, so when the ocean lies within one sand radius of an edge, a tile
		// near the opposite edge is shifted by the world width to get its true distance.
		if(WorldNew.OCEAN_CENTER_TILE_X < WorldNew.OCEAN_RADIUS_SAND_TILES_X && //if ocean is reaaaally far left
		   x_abs > WorldNew.WIDTH_TILES - WorldNew.OCEAN_RADIUS_SAND_TILES_X)// and tile is reaaaaaaaaally far right
			x_abs -= WorldNew.WIDTH_TILES;
		else if(WorldNew.OCEAN_CENTER_TILE_X > WorldNew.WIDTH_TILES - WorldNew.OCEAN_RADIUS_SAND_TILES_X && //if ocean is reaaaally far right
				x_abs < WorldNew.OCEAN_RADIUS_SAND_TILES_X)// and tile is reaaaaaaaaally far left
			x_abs += WorldNew.WIDTH_TILES;
		
		// Signed distances from the ocean center in tiles: negative means left of or below the
		// center.
		x_dist = x_abs - WorldNew.OCEAN_CENTER_TILE_X;
		y_dist = y_abs - WorldNew.OCEAN_CENTER_TILE_Y;
		
		//add ocean beach for steep falls...
		if(y_abs > WorldNew.OCEAN_CENTER_TILE_Y - WorldNew.OCEAN_RADIUS_WATER_TILES_Y &&
		   x_abs > WorldNew.OCEAN_CENTER_TILE_X - WorldNew.OCEAN_RADIUS_SAND_TILES_X*1.5f &&
		   x_abs < WorldNew.OCEAN_CENTER_TILE_X + WorldNew.OCEAN_RADIUS_SAND_TILES_X*1.5f)

			tiles[x][y] = eam.GetTileByName("sand").GetId(); //make it a bit bigger then where we want it to be at on either side
		
		//general vertical shaft thingy...
		if(x_abs > WorldNew.OCEAN_CENTER_TILE_X - WorldNew.OCEAN_RADIUS_SAND_TILES_X &&
		   x_abs < WorldNew.OCEAN_CENTER_TILE_X + WorldNew.OCEAN_RADIUS_SAND_TILES_X &&
		   y_abs > WorldNew.stone_cutoff_tiles*0.8f)
			tiles[x][y] = eam.GetTileByName("sand").GetId();
		
		// This quick reject only drops positive distances past the sand radius; negative distances
		// pass and the ellipse test below decides for them.
		if(!(x_dist > WorldNew.OCEAN_RADIUS_SAND_TILES_X) &&
		   !(y_dist > WorldNew.OCEAN_RADIUS_SAND_TILES_Y))
		{
			// A tile is inside an ellipse when dx²/rx² + dy²/ry² ≤ 1. With sand radii 10 and 5, a
			// tile 6 right and 3 up gives 0.36 + 0.36 = 0.72, so it is inside.
			Boolean inside_ellipse_sand = (((x_dist*x_dist)/((float)WorldNew.OCEAN_RADIUS_SAND_TILES_X*WorldNew.OCEAN_RADIUS_SAND_TILES_X))+
					((y_dist*y_dist)/((float)WorldNew.OCEAN_RADIUS_SAND_TILES_Y*WorldNew.OCEAN_RADIUS_SAND_TILES_Y)))<=1;
			if(inside_ellipse_sand)
			{
				Boolean inside_ellipse_water = (((x_dist*x_dist)/((float)WorldNew.OCEAN_RADIUS_WATER_TILES_X*WorldNew.OCEAN_RADIUS_WATER_TILES_X))+
						((y_dist*y_dist)/((float)WorldNew.OCEAN_RADIUS_WATER_TILES_Y*WorldNew.OCEAN_RADIUS_WATER_TILES_Y)))<=1;
				
				// Inside the sand ellipse and above the center, a box as wide as the water ellipse
				// is also filled, so water covers the upper half of the sand ellipse across the
				// water width and not just the water ellipse.
				Boolean above_ellipse_water =
						x_abs > WorldNew.OCEAN_CENTER_TILE_X - WorldNew.OCEAN_RADIUS_WATER_TILES_X &&
						x_abs < WorldNew.OCEAN_CENTER_TILE_X + WorldNew.OCEAN_RADIUS_WATER_TILES_X && 
						y_abs > WorldNew.OCEAN_CENTER_TILE_Y && 
						y_abs < WorldNew.OCEAN_CENTER_TILE_Y+ WorldNew.OCEAN_RADIUS_SAND_TILES_Y;
				
				if(inside_ellipse_water || above_ellipse_water)
				{
					// Water gets a dirt background, so the lighting passes, which test background
					// air, treat the ocean as covered.
					tiles[x][y] = eam.GetTileByName("water").GetId();
					tiles_bg[x][y] = eam.GetDirt().GetId();
				}
				else
				{
					tiles[x][y] = eam.GetTileByName("sand").GetId();
				}
			}
		}
	}
	
	/**
	 * Needs the eight touching chunks only for tiles on the edges; any of them may be null.
	 */
	public void AddInGrass(Chunk chunk_above,
						   Chunk chunk_below,
						   Chunk chunk_left,
						   Chunk chunk_right,
						   Chunk chunk_TL,
						   Chunk chunk_TR,
						   Chunk chunk_BL,
						   Chunk chunk_BR
						   )
	{
		//dirt becomes grass if any of the 8 surrounding tiles is air
		for (int x = 0; x < Chunk.WIDTH_TILES_NUM; x++)
		{
			for (int y = 0; y < Chunk.HEIGHT_TILES_NUM; y++)
			{		
				Boolean add_dirt = false;
				if(tiles[x][y] == eam.GetDirt().GetId())
				{
					// Every neighbor starts as dirt, so a missing neighbor chunk counts as solid
					// and never turns an edge tile into grass.
					Byte T=eam.GetDirt().GetId(),B=eam.GetDirt().GetId(),L=eam.GetDirt().GetId(),R=eam.GetDirt().GetId(),TL=eam.GetDirt().GetId(),TR=eam.GetDirt().GetId(),BL=eam.GetDirt().GetId(),BR=eam.GetDirt().GetId();
					//TOP:
					if(y+1 < HEIGHT_TILES_NUM)				
						T = tiles[x][y+1];
					else if(chunk_above != null)//TC
					{
						// On the top row the tile above comes from row 0 of chunk_above, and the
						// upper corners come from the same row while they stay inside x.
						T = chunk_above.tiles[x][0];
						if(x+1<WIDTH_TILES_NUM)//TR
							TR = chunk_above.tiles[x+1][0];
						if(x-1>-1)//TL
							TL = chunk_above.tiles[x-1][0];
					}	
					//MIDDLE (LEFT):
					if(x-1 > -1) //
					{
						L = tiles[x-1][y];
						if(y+1<HEIGHT_TILES_NUM)//TL
							TL = tiles[x-1][y+1];
						if(y-1>-1)//BL
							BL = tiles[x-1][y-1];
					}
					else if(chunk_left!=null)
					{
						// On column 0 the left side comes from the last column of chunk_left;
						// corners past the top or bottom row come from chunk_TL or chunk_BL.
						L  = chunk_left.tiles[WIDTH_TILES_NUM-1][y];
						if(y+1<HEIGHT_TILES_NUM)//TL
							TL = chunk_left.tiles[WIDTH_TILES_NUM-1][y+1];
						else if(chunk_TL != null)//TL
							TL = chunk_TL.tiles[WIDTH_TILES_NUM-1][0];
						if(y-1>-1)//BL
							BL = chunk_left.tiles[WIDTH_TILES_NUM-1][y-1];
						else if(chunk_BL != null)//BL
							BL = chunk_BL.tiles[WIDTH_TILES_NUM-1][HEIGHT_TILES_NUM-1];
					}
					//MIDDLE (RIGHT):
					if(x+1 < WIDTH_TILES_NUM) //
					{
						R = tiles[x+1][y];
						if(y+1<HEIGHT_TILES_NUM)//TR
							TR = tiles[x+1][y+1];
						if(y-1>-1)//BR
							BR = tiles[x+1][y-1];
					}
					else if(chunk_right!=null)
					{
						R  = chunk_right.tiles[0][y];
						if(y+1<HEIGHT_TILES_NUM)//TR
							TR = chunk_right.tiles[0][y+1];
						else if(chunk_TR != null)//TR
							TR = chunk_TR.tiles[0][0];
						if(y-1>-1)//BR
							BR= chunk_right.tiles[0][y-1];
						else if(chunk_BR != null)//BR
							BR = chunk_BR.tiles[0][HEIGHT_TILES_NUM-1];
					}
					//BOTTOM:
					if(y-1 > -1)//
						B = tiles[x][y-1];
					else if(chunk_below != null)//BC
					{
						B = chunk_below.tiles[x][HEIGHT_TILES_NUM-1];
						if(x+1<WIDTH_TILES_NUM)//BR
							BR = chunk_below.tiles[x+1][HEIGHT_TILES_NUM-1];
						if(x-1>-1)//BL
							BL = chunk_below.tiles[x-1][HEIGHT_TILES_NUM-1];
					}	
					// Tiles change in place during the scan, but grass is not air, so a tile
					// converted earlier never changes the result for a later one.
					if(T == eam.GetAir().GetId()||
					   B == eam.GetAir().GetId()||
					   L == eam.GetAir().GetId()||
					   R == eam.GetAir().GetId()||
					   TL == eam.GetAir().GetId()||
					   TR == eam.GetAir().GetId()||
					   BL == eam.GetAir().GetId()||
					   BR == eam.GetAir().GetId())
					{
						tiles[x][y] = eam.GetTileByName("grass").GetId();
					}
				}
			}
		}//dirt grass add
	}
	
	/**
	 * Adds plants above grass and cacti above sand to the world's tree list; it needs all eight
	 * neighbors linked and throws otherwise.
	 */
	public void AddInTrees(Chunk chunk_above,
						   Chunk chunk_below,
						   Chunk chunk_left,
						   Chunk chunk_right,
						   WorldNew world)
	{
		// Unseeded, so tree placement is not repeatable from the world seed.
		Random rand_tree = new Random();
		if(neighbors.all_found)
		{
			for (int x = 0; x < Chunk.WIDTH_TILES_NUM; x++) 
			{
				int tile_x_pos = this.GetABSLocX()*WIDTH_TILES_NUM+x;
				// Spacing is measured in absolute tile columns against the static TREE_LAST_X: a
				// tree at column 96 lets column 100 pass, one at 97 blocks it.
				if((tile_x_pos - TREE_LAST_X) > 3)//3 is the minimum spacing between trees
				{
					for (int y = 0; y < Chunk.HEIGHT_TILES_NUM; y++)
					{
						// On the bottom row y-1 reaches into the chunk below; a missing chunk
						// comes back with a null chunk and the spot is rejected.
						TileInfo tile_below = GetTileTypeInfo(x, y-1);//any chunk
							
						// Both layers of the tile itself must be air, so trees never start inside
						// walls or in front of a background.
						if(tile_below.chunk != null &&
						   tiles_bg[x][y] == eam.GetAir().GetId() &&  
						   tiles[x][y] == eam.GetAir().GetId())
						{
							if(tile_below.tile_type == eam.GetTileByName("grass").GetId())//if this tile below is grass
							{
								// One in five valid spots gets a plant.
								if(rand_tree.nextInt(5) == 0)
								{
									int TOTAL_TREE_TYPES = 6;
									int tree_type = rand_tree.nextInt(TOTAL_TREE_TYPES);
									
									// height runs from 4 to 14 and height_max from height to 14:
									// with height 10, nextInt(5) adds 0 to 4.
									int height = 4+rand_tree.nextInt(11);					
									int height_max = height+rand_tree.nextInt(15-height);
									byte type = 0;
									if (tree_type == 0) {
										type = Tree.POPLAR;
									} else if (tree_type == 1) {
										type = Tree.CHERRY;
									} else if (tree_type == 2) {
										type = Tree.WALNUT;
									} else if (tree_type == 3) {
										type = Tree.TOMATO;
									} else if (tree_type == 4) {
										type = Tree.TURMERIC;
									} else if (tree_type == 5) {
										type = Tree.TULIP;
									}
									int fruit_max = 6;
									int fruit_num = 0;
									int FRUIT_MIN_HEIGHT= Tree.FRUIT_TREE_MIN_HEIGHT;
									// Plants use the plant fruit threshold and carry at most three
									// fruits; the others up to six.
									if(Tree.IsPlant(type))
									{
										fruit_max = 3;
										FRUIT_MIN_HEIGHT = Tree.FRUIT_PLANT_MIN_HEIGHT;
									}
									if(height > FRUIT_MIN_HEIGHT)
										fruit_num = rand_tree.nextInt(fruit_max+1);
									// Tulips always carry at least one fruit.
									if(type == Tree.TULIP && fruit_num < 1)
										fruit_num = 1;
									// Absolute tile y, counted from the world's bottom row the
									// same way x counts from column 0.
									int tile_y_pos = this.GetABSLocY()*HEIGHT_TILES_NUM+y;
									world.trees.add(new Tree(tile_x_pos, tile_y_pos, type, (byte)height, (byte)height_max, (byte)rand_tree.nextInt(Tree.AGE_MAX), (byte)fruit_num));
			    					TREE_LAST_X = tile_x_pos;
								}
							} else if(tile_below.tile_type == eam.GetTileByName("sand").GetId()) {//if this tile below is sand - all cactus
								// Sand only grows cactus, with the same one-in-five chance and
								// height rules and the tree fruit threshold.
								if(rand_tree.nextInt(5) == 0)
								{
									int height = 4+rand_tree.nextInt(11);					
									int height_max = height+rand_tree.nextInt(15-height);
									byte type = Tree.CACTUS;
									int fruit_max = 6;
									int fruit_num = 0;
									if(height > Tree.FRUIT_TREE_MIN_HEIGHT)
										fruit_num = rand_tree.nextInt(fruit_max+1);
									
									int tile_y_pos = this.GetABSLocY()*HEIGHT_TILES_NUM+y;
									world.trees.add(new Tree(tile_x_pos,tile_y_pos, type, (byte)height, (byte)height_max, (byte)rand_tree.nextInt(Tree.AGE_MAX), (byte)fruit_num));
			    					TREE_LAST_X = tile_x_pos;
								}
							}
						}//if valid spawnpoint for tree found
					}//for y-vals
				}
			}//for x-vals
			
		} else {
			throw new RuntimeException("Error in chunk, not all neightbors found!");
		}//if all neighbors are actually around us
	}//add in trees
	
	/**
	 * Only non-air tiles are handed to AddOcean, so the ocean replaces ground but never fills the
	 * air above the surface.
	 */
	public void AddInOcean(Chunk chunk_above,
						   Chunk chunk_below,
						   Chunk chunk_left,
						   Chunk chunk_right)
	{
		for (int x = 0; x < Chunk.WIDTH_TILES_NUM; x++) {
			for (int y = 0; y < Chunk.HEIGHT_TILES_NUM; y++) {
				int y_abs = y_pos_reg*32*HEIGHT_TILES_NUM + y_pos*HEIGHT_TILES_NUM + y;
				int x_abs = x_pos_reg*32*WIDTH_TILES_NUM + x_pos*WIDTH_TILES_NUM + x;
				if(tiles[x][y] != eam.GetAir().GetId())//add in sand
				{
					AddOcean(x, y, x_abs, y_abs);
				}
			}
		}
	}//add in water
	
	/**
	 * Turns dirt into stone in both layers below a second line that follows the same height
	 * samples, shifted by stone_cutoff.
	 */
	public void AddInStone(float[] ground_cutoff_arr, int max_height_diff_px)
	{
		
		int prev_tiles = x_pos_reg*32*WIDTH_TILES_NUM/WorldNew.RESOLUTION_RANDOM_POINTS;

		int first_tile = prev_tiles + ((this.x_pos)*(WIDTH_TILES_NUM))/WorldNew.RESOLUTION_RANDOM_POINTS;
		int last_tile = prev_tiles + (((this.x_pos+1)*(WIDTH_TILES_NUM))/WorldNew.RESOLUTION_RANDOM_POINTS);
		float[] random_level_range = CopyRangeArray(ground_cutoff_arr, first_tile, last_tile);
		
		for (int x = 0; x < Chunk.WIDTH_TILES_NUM; x++) {
			for (int y = 0; y < Chunk.HEIGHT_TILES_NUM; y++) {
				
				float y_pix= y_pos_reg*Region.HEIGHT_PIX +y_pos*HEIGHT_PIX +y*TheHinterLandsConstants.GetTileHeight();	
				// A pixel y below sample*max_height_diff_px + stone_cutoff means stone; between
				// 95% of MOUNTAIN_TILE_X_START and the start plus 1.1 times MOUNTAIN_TILE_WIDTH
				// the limit is raised to 1.1 times the cutoff.
				if(random_level_range[x/WorldNew.RESOLUTION_RANDOM_POINTS]*max_height_diff_px + WorldNew.stone_cutoff > y_pix){
					if(tiles[x][y] == eam.GetDirt().GetId())//replace dirt
						tiles[x][y] = eam.GetTileByName("stone").GetId();
					if(tiles_bg[x][y] == eam.GetDirt().GetId())//replace dirt bg too
						tiles_bg[x][y] = eam.GetTileByName("stone").GetId();
				}
				else if(((first_tile+x) > WorldNew.MOUNTAIN_TILE_X_START*0.95f) &&
						((first_tile+x) < WorldNew.MOUNTAIN_TILE_X_START+WorldNew.MOUNTAIN_TILE_WIDTH*1.1f) &&
						(random_level_range[x/WorldNew.RESOLUTION_RANDOM_POINTS]*max_height_diff_px + WorldNew.stone_cutoff * 1.1f > y_pix))//add in a bit more by the side of the mountain
				{
					if(tiles[x][y] == eam.GetDirt().GetId())//replace dirt
						tiles[x][y] = eam.GetTileByName("stone").GetId();
					if(tiles_bg[x][y] == eam.GetDirt().GetId())//replace dirt bg too
						tiles_bg[x][y] = eam.GetTileByName("stone").GetId();
				}
			}
		}
	}
	
	/**
	 * Places at most one ore block per chunk, chosen by one random roll and the chunk's depth;
	 * chunks lying fully inside the water ellipse's bounding box get none.
	 */
	public void AddInOres(Chunk chunk_above,
						   Chunk chunk_below,
						   Chunk chunk_left,
						   Chunk chunk_right,
						   Chunk chunk_TL,
						   Chunk chunk_TR,
						   Chunk chunk_BL,
						   Chunk chunk_BR)
	{
		// The chunk's whole tile span must lie strictly inside the water box on both axes to be
		// skipped.
		Boolean in_ocean = false;
		if(GetABSLocX()*WIDTH_TILES_NUM > WorldNew.OCEAN_CENTER_TILE_X-WorldNew.OCEAN_RADIUS_WATER_TILES_X &&
			(GetABSLocX()+1)*WIDTH_TILES_NUM < WorldNew.OCEAN_CENTER_TILE_X+WorldNew.OCEAN_RADIUS_WATER_TILES_X &&
			GetABSLocY()*HEIGHT_TILES_NUM > WorldNew.OCEAN_CENTER_TILE_Y-WorldNew.OCEAN_RADIUS_WATER_TILES_Y &&
			(GetABSLocY()+1)*WIDTH_TILES_NUM < WorldNew.OCEAN_CENTER_TILE_Y+WorldNew.OCEAN_RADIUS_WATER_TILES_Y)
			in_ocean = true;
		if(in_ocean)
		{
			return;
		}
		
		Tiles.Tile_2015_30_04[] ores = 
				{eam.GetTileByName("ore_copper"), 
				eam.GetTileByName("ore_iron"), 
				eam.GetTileByName("ore_silver"), 
				eam.GetTileByName("ore_gold"), 
				eam.GetTileByName("ore_diamond")};
		
		int COPPER = 0;
		int IRON = 1;
		int SILVER = 2;
		int GOLD = 3;
		int DIAMOND = 4;

		Random rand = new Random();
		
		// Diamond is tested first, so a roll of 5 in a chunk too shallow for diamond and gold
		// falls past silver, which shares gold's depth, and lands on iron or copper.
		int chance = rand.nextInt(ore_total_chance);
		//find ore
		Tiles.Tile_2015_30_04 ore_type = null;
		int ore_size_w = 1;
		int ore_size_h = 1;
		// Depth is the pixel y of the chunk's top edge, so the whole chunk lies below the line it
		// is tested against.
		float y_pix= y_pos_reg*Region.HEIGHT_PIX +(y_pos+1)*HEIGHT_PIX;	
		if(chance < ore_diamond_min_chance && y_pix < ore_diamond_min_depth)
		{
			ore_type = ores[DIAMOND];
			ore_size_w = rand.nextInt(ore_diamond_max_size-ore_diamond_min_size)+ore_diamond_min_size;
			ore_size_h= rand.nextInt(ore_diamond_max_size-ore_diamond_min_size)+ore_diamond_min_size;
		} 
		else if(chance < ore_gold_min_chance && y_pix < ore_gold_min_depth) 
		{
			ore_type = ores[GOLD];
			ore_size_w = rand.nextInt(ore_gold_max_size-ore_gold_min_size)+ore_gold_min_size;
			ore_size_h= rand.nextInt(ore_gold_max_size-ore_gold_min_size)+ore_gold_min_size;
		} 
		else if(chance < ore_silver_min_chance && y_pix < ore_silver_min_depth) 
		{
			ore_type = ores[SILVER];
			ore_size_w = rand.nextInt(ore_silver_max_size-ore_silver_min_size)+ore_silver_min_size;
			ore_size_h= rand.nextInt(ore_silver_max_size-ore_silver_min_size)+ore_silver_min_size;
		} 
		else  if(chance < ore_iron_min_chance)//more common
		{
			// Iron and copper split evenly by one coin flip.
			if(rand.nextBoolean())
			{
				ore_type = ores[IRON];
				ore_size_w = rand.nextInt(ore_iron_max_size-ore_iron_min_size)+ore_iron_min_size;
				ore_size_h= rand.nextInt(ore_iron_max_size-ore_iron_min_size)+ore_iron_min_size;
			} 
			else  
			{
				ore_type = ores[COPPER];
				ore_size_w = rand.nextInt(ore_copper_max_size-ore_copper_min_size)+ore_copper_min_size;
				ore_size_h= rand.nextInt(ore_copper_max_size-ore_copper_min_size)+ore_copper_min_size;
			}
		} 
		else if(chance < ore_iron_min_chance_stone && y_pix < WorldNew.stone_cutoff)
		{
			// The 100 to 299 range only applies below the stone cutoff, so deep chunks get iron or
			// copper three times as often.
			if(rand.nextBoolean())
			{
				ore_type = ores[IRON];
				ore_size_w = rand.nextInt(ore_iron_max_size-ore_iron_min_size)+ore_iron_min_size;
				ore_size_h= rand.nextInt(ore_iron_max_size-ore_iron_min_size)+ore_iron_min_size;
			} 
			else  
			{
				ore_type = ores[COPPER];
				ore_size_w = rand.nextInt(ore_copper_max_size-ore_copper_min_size)+ore_copper_min_size;
				ore_size_h= rand.nextInt(ore_copper_max_size-ore_copper_min_size)+ore_copper_min_size;
			}
		}
	
		if(ore_type != null)
		{
			//walk down the diagonal until a non air tile is found
			int x_y = 21;
			for (; x_y > -1; x_y--) 
			{
				if(tiles[x_y][x_y] != eam.GetAir().GetId())
					break;
			}
			
			// x_y is -1 only when the whole diagonal is air, and then no ore is placed.
			if(x_y != -1)
			{
				int size_w = 5;
				int size_h = 5;
				size_w = ore_size_w;
				size_h = ore_size_h;
				
				// The block grows left and down from the first non-air diagonal tile, up to size+1
				// tiles per side and stopping at 0: with x_y 15 and width 3, columns 15 down to 12
				// are written.
				for (int x = x_y; x > -1 && (x_y-x) < size_w+1; x--) 
				{
					for (int y = x_y; y > -1 && (x_y-y) < size_h+1; y--) 
					{	
						if(tiles[x_y][x_y] != eam.GetAir().GetId())
						{
							tiles[x][y] = ore_type.GetId();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns array[start..end-1]; end must not be below start and the range must lie inside the
	 * array, otherwise the allocation or the copy throws.
	 */
	public static float[] CopyRangeArray(float[] array, int start, int end)
	{
		float[] array2 = new float[end-start];
		for (int i = 0; i < array2.length; i++) {
			array2[i] = array[start+i];
		}
		return array2;
	}
	
	
	/**
	 * World pixel origin of the chunk's lower left corner: the region offset plus the chunk offset
	 * inside it.
	 */
	public float GetPixX()
	{
		return (x_pos_reg*Region.WIDTH_PIX+WIDTH_PIX*x_pos);
	}
	public float GetPixY()
	{
		return (y_pos_reg*Region.HEIGHT_PIX+HEIGHT_PIX*y_pos);
	}

	@Override
	public String toString()
	{
		return ("Chunk("+(GetABSLocX())+", "+(GetABSLocY())+")");
	}
	
	/**
	 * Absolute chunk column is region*32 + chunk index, computed on the first call and then served
	 * from x_pos_abs.
	 */
	public int GetABSLocX()
	{
		if(x_pos_abs == Integer.MIN_VALUE)
		{
			x_pos_abs = x_pos_reg*32+x_pos;
		}	
		return x_pos_abs;
	}
	
	public int GetABSLocY()
	{
		if(y_pos_abs == Integer.MIN_VALUE)
		{
			y_pos_abs = y_pos_reg*32+y_pos;
		}	
		return y_pos_abs;
	}
	
	/**
	 * This function returns a vector2int with the tile position of your x, y pos  
	 * @param x
	 * @param y
	 * @return the object with the TILE position of this pixel coordinate, or null if it is outside this chunk
	 */
	public Vector2Int GetTilePosAtPx(float x, float y)
	{
		Vector2Int tile_pos = null;

		// Pixels become absolute tiles by floor division, then the chunk's first tile is
		// subtracted. With a tile height of 16, pixel x 370 gives tile 23, and in absolute chunk 1
		// (tiles 22 to 43) that is local tile 1. Both axes divide by the tile height.
		int x_tile_abs = (int)Math.floor(x/TheHinterLandsConstants.GetTileHeight());
		int y_tile_abs = (int)Math.floor(y/TheHinterLandsConstants.GetTileHeight());
		int x_prior = ((GetABSLocX())*Chunk.WIDTH_TILES_NUM);
		int y_prior = ((GetABSLocY())*Chunk.HEIGHT_TILES_NUM);
		int x_tile_loc = (x_tile_abs-x_prior);
		int y_tile_loc = (y_tile_abs-y_prior);
		
		if(
				(x_tile_loc > -1 && x_tile_loc < WIDTH_TILES_NUM) &&
				(y_tile_loc > -1 && y_tile_loc < HEIGHT_TILES_NUM)
		   )
		{
			tile_pos = new Vector2Int(x_tile_loc, y_tile_loc);
		}
		
		return tile_pos;
	}
	
	
	
	/**
	 * Same bounds check as GetTilePosAtPx but for absolute tile coordinates: tile 45 in chunk
	 * column 2, which starts at 44, is local tile 1.
	 */
	public Vector2Int GetTilePosFromAbsPos(int x, int y)
	{
		Vector2Int tile_pos = null;

		int x_tile_abs = x;
		int y_tile_abs = y;
		int x_prior = ((GetABSLocX())*Chunk.WIDTH_TILES_NUM);
		int y_prior = ((GetABSLocY())*Chunk.HEIGHT_TILES_NUM);
		int x_tile_loc = (x_tile_abs-x_prior);
		int y_tile_loc = (y_tile_abs-y_prior);
		
		if(
				(x_tile_loc > -1 && x_tile_loc < WIDTH_TILES_NUM) &&
				(y_tile_loc > -1 && y_tile_loc < HEIGHT_TILES_NUM)
		   )
		{
			tile_pos = new Vector2Int(x_tile_loc, y_tile_loc);
		}
		
		return tile_pos;
	}
	
	
	/**
	 * An overload, not an override of Object.equals: it matches the four position fields and is
	 * chosen only where the argument's static type is Chunk, as in AddChunkToArrayUnique and the
	 * update methods.
	 */
	public Boolean equals(Chunk chunk) 
	{
		if(this.x_pos == chunk.x_pos && this.y_pos == chunk.y_pos &&
		   this.x_pos_reg == chunk.x_pos_reg && this.y_pos_reg == chunk.y_pos_reg)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Compares absolute chunk coordinates, not tile coordinates.
	 */
	public Boolean EqualsAbs(Vector2Int vec)
	{
		if(this.GetABSLocX()==vec.x 
				&& this.GetABSLocY() == vec.y)
			return true;
		return false;
	}
	
	/**
	 * Linear scan with the position-based equals, so two distinct objects at the same position
	 * count as one entry.
	 */
	public static void AddChunkToArrayUnique(ArrayList<Chunk> chunks, Chunk chunk)
	{
		Boolean already_exists = false;
		for (int i = 0; i < chunks.size(); i++) {
			if(chunks.get(i).equals(chunk))
			{
				already_exists = true;
				break;
			}
		}
		if(!already_exists)
			chunks.add(chunk);
	}

	//this is for sorting, when rendering our chunks we want to start from the top 
	@Override
	public int compareTo(Chunk chunk) 
	{
		// Higher chunks sort first: this one at y 5 against another at y 7 returns 2, placing this
		// one after it.
		return chunk.GetABSLocY()-this.GetABSLocY();
	}


	/**
	 * Returns at once; tiles_images and images_found change later, from the worker thread started
	 * here through run.
	 */
	public void FindImages() 
	{
		//find the images on a separate thread, unless already running
		if(RUN_STATE == RUN_IDLE)
		{
			RUN_STATE = RUN_FIND_IMAGES;
			new Thread(this).start();
		}
	}
	
	/**
	 * Fluid position lists are replaced at the start, but the image arrays only at the end, so
	 * readers keep the previous images until the new ones are assigned.
	 */
	private void FindImagesPrivate()
	{
		TextureRegion[][] tiles_images_temp = new TextureRegion[Chunk.WIDTH_TILES_NUM][Chunk.HEIGHT_TILES_NUM];
		TextureRegion[][] tiles_images_bg_temp = new TextureRegion[Chunk.WIDTH_TILES_NUM][Chunk.HEIGHT_TILES_NUM];
		FG_water_pos = new ArrayList<Vector2>();
		FG_lava_pos = new ArrayList<Vector2>();
		FG_wood_platforms = new ArrayList<Vector2>();
		
		// Water and lava each use one texture for the whole chunk, the first image of their tile;
		// the wooden platform uses an item image.
		tex_water = eam.GetTileByName("water").images[0];
		tex_lava = eam.GetTileByName("lava").images[0];
		tex_wood_platform = eam.GetItemByName("wooden_platform").images_m[0];
		
		ArrayList<Vector3>trees_temp = new ArrayList<Vector3>();

		ArrayList<Vector2Int>trees_pos_temp = new ArrayList<Vector2Int>();
		
		// Rows run from the top down, each from left to right.
		for (int y = Chunk.HEIGHT_TILES_NUM-1; y > -1; y--)
		{
			for (int x = 0; x < Chunk.WIDTH_TILES_NUM; x++) 
			{
				// A tile whose two layers are both air gets no image in either array.
				if(tiles[x][y] != eam.GetAir().GetId()||tiles_bg[x][y] != eam.GetAir().GetId())
				{
					// Grass picks an edge image from which sides are open; for this test anything
					// that is neither grass nor dirt counts as open.
					if(tiles[x][y] == eam.GetTileByName("grass").GetId())
					{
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
						
						
						//TOP
						if(y+1 < Chunk.HEIGHT_TILES_NUM)
						{
							if(tiles[x][y+1] != eam.GetTileByName("grass").GetId() && tiles[x][y+1] != eam.GetDirt().GetId())
								T_air = true;
							if(tiles_bg[x][y+1] == eam.GetAir().GetId())
								T_air_bg = true;
						}
						else if(neighbors.TC != -1)
						{
							// On an edge the check reads the touching row or column of the linked
							// neighbor; with no link the side counts as covered.
							if(neighbors.neighbors.get(neighbors.TC).tiles[x][0] != eam.GetTileByName("grass").GetId() && neighbors.neighbors.get(neighbors.TC).tiles[x][0] != eam.GetDirt().GetId())
								T_air = true;	
							if(neighbors.neighbors.get(neighbors.TC).tiles_bg[x][0] == eam.GetAir().GetId())
								T_air_bg = true;
						}
						
						//BOTTOM
						if(y-1 > -1)
						{
							if(tiles[x][y-1] != eam.GetTileByName("grass").GetId() && tiles[x][y-1] != eam.GetDirt().GetId())
								B_air = true;
							if(tiles_bg[x][y-1] == eam.GetAir().GetId())
								B_air_bg = true;
						}
						else if(neighbors.BC != -1)
						{
							if(neighbors.neighbors.get(neighbors.BC).tiles[x][Chunk.HEIGHT_TILES_NUM-1] != eam.GetTileByName("grass").GetId() && neighbors.neighbors.get(neighbors.BC).tiles[x][Chunk.HEIGHT_TILES_NUM-1] != eam.GetDirt().GetId())
								B_air = true;	
							if(neighbors.neighbors.get(neighbors.BC).tiles_bg[x][Chunk.HEIGHT_TILES_NUM-1] == eam.GetAir().GetId())
								B_air_bg = true;
						}
						//RIGHT
						if(x+1 < Chunk.WIDTH_TILES_NUM)
						{
							if(tiles[x+1][y] != eam.GetTileByName("grass").GetId() && tiles[x+1][y] != eam.GetDirt().GetId())
								R_air = true;
							if(tiles_bg[x+1][y] == eam.GetAir().GetId())
								R_air_bg = true;
						}
						else if(neighbors.R != -1)
						{
							if(neighbors.neighbors.get(neighbors.R).tiles[0][y] != eam.GetTileByName("grass").GetId() && neighbors.neighbors.get(neighbors.R).tiles[0][y] != eam.GetDirt().GetId())
									R_air = true;
							if(neighbors.neighbors.get(neighbors.R).tiles_bg[0][y] == eam.GetAir().GetId())
								R_air_bg = true;
						}
						//LEFT
						if(x-1 > -1)
						{
							if(tiles[x-1][y] != eam.GetTileByName("grass").GetId() && tiles[x-1][y] != eam.GetDirt().GetId())
								L_air = true;
							if(tiles_bg[x-1][y] == eam.GetAir().GetId())
								L_air_bg = true;
						}
						else if(neighbors.L != -1)
						{
							if(neighbors.neighbors.get(neighbors.L).tiles[Chunk.WIDTH_TILES_NUM-1][y] != eam.GetTileByName("grass").GetId() && neighbors.neighbors.get(neighbors.L).tiles[Chunk.WIDTH_TILES_NUM-1][y] != eam.GetDirt().GetId())
								L_air = true;	
							if(neighbors.neighbors.get(neighbors.L).tiles_bg[Chunk.WIDTH_TILES_NUM-1][y] == eam.GetAir().GetId())
								L_air_bg = true;
						}
						//TR
						if(y+1 < Chunk.HEIGHT_TILES_NUM)
						{
							if(x+1 < Chunk.WIDTH_TILES_NUM)//use chunk
							{
								if(tiles[x+1][y+1] != eam.GetTileByName("grass").GetId() && tiles[x+1][y+1] != eam.GetDirt().GetId())
									TR_air = true;	
								if(tiles_bg[x+1][y+1] == eam.GetAir().GetId())
									TR_air_bg = true;
							}
							else if(neighbors.R != -1)
							{
								if(neighbors.neighbors.get(neighbors.R).tiles[0][y+1] != eam.GetTileByName("grass").GetId() && neighbors.neighbors.get(neighbors.R).tiles[0][y+1] != eam.GetDirt().GetId())
									TR_air = true;	
								if(neighbors.neighbors.get(neighbors.R).tiles_bg[0][y+1] == eam.GetAir().GetId())
									TR_air_bg = true;
							}
						}
						else if(neighbors.TC != -1)
						{
							if(x+1 < Chunk.WIDTH_TILES_NUM)//use chunk
							{
								if(neighbors.neighbors.get(neighbors.TC).tiles[x+1][0] != eam.GetTileByName("grass").GetId() && neighbors.neighbors.get(neighbors.TC).tiles[x+1][0] != eam.GetDirt().GetId())
									TR_air = true;
								if(neighbors.neighbors.get(neighbors.TC).tiles_bg[x+1][0] == eam.GetAir().GetId())
									TR_air_bg = true;
							}
							else if(neighbors.TR != -1)
							{
								if(neighbors.neighbors.get(neighbors.TR).tiles[0][0] != eam.GetTileByName("grass").GetId() && neighbors.neighbors.get(neighbors.TR).tiles[0][0] != eam.GetDirt().GetId())
									TR_air = true;	
								if(neighbors.neighbors.get(neighbors.TR).tiles_bg[0][0] == eam.GetAir().GetId())
									TR_air_bg = true;
							}
						}
						//TL
						if(y+1 < Chunk.HEIGHT_TILES_NUM)
						{
							if(x-1 > -1)//use chunk
							{
								if(tiles[x-1][y+1] != eam.GetTileByName("grass").GetId() && tiles[x-1][y+1] != eam.GetDirt().GetId())
									TL_air = true;	
								if(tiles_bg[x-1][y+1] == eam.GetAir().GetId())
									TL_air_bg = true;
							}
							else if(neighbors.L != -1)
							{
								if(neighbors.neighbors.get(neighbors.L).tiles[Chunk.WIDTH_TILES_NUM-1][y+1] != eam.GetTileByName("grass").GetId() && neighbors.neighbors.get(neighbors.L).tiles[Chunk.WIDTH_TILES_NUM-1][y+1] != eam.GetDirt().GetId())
									TL_air = true;	
								if(neighbors.neighbors.get(neighbors.L).tiles_bg[Chunk.WIDTH_TILES_NUM-1][y+1] == eam.GetAir().GetId())
									TL_air_bg = true;
							}
						}
						else if(neighbors.TC != -1)
						{
							if(x-1 > -1)//use chunk
							{
								if(neighbors.neighbors.get(neighbors.TC).tiles[x-1][0] != eam.GetTileByName("grass").GetId() && neighbors.neighbors.get(neighbors.TC).tiles[x-1][0] != eam.GetDirt().GetId())
									TL_air = true;
								if(neighbors.neighbors.get(neighbors.TC).tiles_bg[x-1][0] == eam.GetAir().GetId())
									TL_air_bg = true;
							}
							else if(neighbors.TL != -1)
							{
								if(neighbors.neighbors.get(neighbors.TL).tiles[Chunk.WIDTH_TILES_NUM-1][0] != eam.GetTileByName("grass").GetId() && neighbors.neighbors.get(neighbors.TL).tiles[Chunk.WIDTH_TILES_NUM-1][0] != eam.GetDirt().GetId())
									TL_air = true;	
								if(neighbors.neighbors.get(neighbors.TL).tiles_bg[Chunk.WIDTH_TILES_NUM-1][0] == eam.GetAir().GetId())
									TL_air_bg = true;
							}
						}
						//BR
						if(y-1 > -1)
						{
							if(x+1 < Chunk.WIDTH_TILES_NUM)//use chunk
							{
								if(tiles[x+1][y-1] != eam.GetTileByName("grass").GetId() && tiles[x+1][y-1] != eam.GetDirt().GetId())
									BR_air = true;
								if(tiles_bg[x+1][y-1] == eam.GetAir().GetId())
									BR_air_bg = true;
							}
							else if(neighbors.R != -1)
							{
								if(neighbors.neighbors.get(neighbors.R).tiles[0][y-1] != eam.GetTileByName("grass").GetId() && neighbors.neighbors.get(neighbors.R).tiles[0][y-1] != eam.GetDirt().GetId())
									BR_air = true;	
								if(neighbors.neighbors.get(neighbors.R).tiles_bg[0][y-1] == eam.GetAir().GetId())
									BR_air_bg = true;
							}
						}
						else if(neighbors.BC != -1)
						{
							if(x+1 < Chunk.WIDTH_TILES_NUM)//use chunk
							{
								if(neighbors.neighbors.get(neighbors.BC).tiles[x+1][Chunk.HEIGHT_TILES_NUM-1] != eam.GetTileByName("grass").GetId() && neighbors.neighbors.get(neighbors.BC).tiles[x+1][Chunk.HEIGHT_TILES_NUM-1] != eam.GetDirt().GetId())
									BR_air = true;
								if(neighbors.neighbors.get(neighbors.BC).tiles_bg[x+1][Chunk.HEIGHT_TILES_NUM-1] == eam.GetAir().GetId())
									BR_air_bg = true;
							}
							else if(neighbors.BR != -1)
							{
								if(neighbors.neighbors.get(neighbors.BR).tiles[0][Chunk.HEIGHT_TILES_NUM-1] != eam.GetTileByName("grass").GetId() && neighbors.neighbors.get(neighbors.BR).tiles[0][Chunk.HEIGHT_TILES_NUM-1] != eam.GetDirt().GetId())
									BR_air = true;	
								if(neighbors.neighbors.get(neighbors.BR).tiles_bg[0][Chunk.HEIGHT_TILES_NUM-1] == eam.GetAir().GetId())
									BR_air_bg = true;
							}
						}
						//BL
						if(y-1 > -1)
						{
							if(x-1 > -1)//use chunk
							{
								if(tiles[x-1][y-1] != eam.GetTileByName("grass").GetId() && tiles[x-1][y-1] != eam.GetDirt().GetId())
									BL_air = true;	
								if(tiles_bg[x-1][y-1] == eam.GetAir().GetId())
									BL_air_bg = true;
							}
							else if(neighbors.L != -1)
							{
								if(neighbors.neighbors.get(neighbors.L).tiles[Chunk.WIDTH_TILES_NUM-1][y-1] != eam.GetTileByName("grass").GetId() && neighbors.neighbors.get(neighbors.L).tiles[Chunk.WIDTH_TILES_NUM-1][y-1] != eam.GetDirt().GetId())
									BL_air = true;
								if(neighbors.neighbors.get(neighbors.L).tiles_bg[Chunk.WIDTH_TILES_NUM-1][y-1] == eam.GetAir().GetId())
									BL_air_bg = true;
							}
						}
						else if(neighbors.BC != -1)
						{
							if(x-1 > -1)//use chunk
							{
								if(neighbors.neighbors.get(neighbors.BC).tiles[x-1][Chunk.HEIGHT_TILES_NUM-1] != eam.GetTileByName("grass").GetId() && neighbors.neighbors.get(neighbors.BC).tiles[x-1][Chunk.HEIGHT_TILES_NUM-1] != eam.GetDirt().GetId())
									BL_air = true;
								if(neighbors.neighbors.get(neighbors.BC).tiles_bg[x-1][Chunk.HEIGHT_TILES_NUM-1] == eam.GetAir().GetId())
									BL_air_bg = true;
							}
							else if(neighbors.BL != -1)
							{
								if(neighbors.neighbors.get(neighbors.BL).tiles[Chunk.WIDTH_TILES_NUM-1][Chunk.HEIGHT_TILES_NUM-1] != eam.GetTileByName("grass").GetId() && neighbors.neighbors.get(neighbors.BL).tiles[Chunk.WIDTH_TILES_NUM-1][Chunk.HEIGHT_TILES_NUM-1] != eam.GetDirt().GetId())
									BL_air = true;	
								if(neighbors.neighbors.get(neighbors.BL).tiles_bg[Chunk.WIDTH_TILES_NUM-1][Chunk.HEIGHT_TILES_NUM-1] == eam.GetAir().GetId())
									BL_air_bg = true;
							}
						}
						// Two open sides at a corner win over one side, and sides win over
						// diagonals: top and right open gives image 6, only the lower right
						// diagonal open gives 9, nothing open gives 12.
						Tiles.Tile_2015_30_04 tile_grass = eam.GetGrass();
						if(T_air && R_air)						tiles_images_temp[x][y] = tile_grass.images[6];
						else if(T_air && L_air)					tiles_images_temp[x][y] = tile_grass.images[5];
						else if(B_air && R_air)					tiles_images_temp[x][y] = tile_grass.images[8];
						else if(B_air && L_air)					tiles_images_temp[x][y] = tile_grass.images[7];
						else if(R_air)							tiles_images_temp[x][y] = tile_grass.images[2];
						else if(L_air)							tiles_images_temp[x][y] = tile_grass.images[1];
						else if(T_air)							tiles_images_temp[x][y] = tile_grass.images[4];
						else if(B_air)							tiles_images_temp[x][y] = tile_grass.images[3];
						else if(TR_air)							tiles_images_temp[x][y] = tile_grass.images[11];
						else if(TL_air)							tiles_images_temp[x][y] = tile_grass.images[12];
						else if(BR_air)							tiles_images_temp[x][y] = tile_grass.images[9];
						else if(BL_air)							tiles_images_temp[x][y] = tile_grass.images[10];
						else									tiles_images_temp[x][y] = tile_grass.images[12];
						
						// Dirt behind grass is drawn only when the background below, left and
						// right is not open; otherwise the background image stays null.
						if(tiles_bg[x][y] == eam.GetDirt().GetId())//fill this in if we have a dirt tile
						{
							if(!(B_air_bg || R_air_bg || L_air_bg) && 
								(!T_air_bg || !(R_air_bg || L_air_bg)))//only fill in dirt bg if the bottom and sides are not revealed
								tiles_images_bg_temp[x][y] = eam.GetDirt().images[0];
						}
					}
					else if(tiles[x][y] == eam.GetTileByName("tree_cherry").GetId())//cherry tree
					{
						tiles_images_temp[x][y] = eam.GetTileByName("tree_cherry").images[0];
					}
					else if(tiles[x][y] == eam.GetTileByName("tree_poplar").GetId())//poplar tree 
					{
						tiles_images_temp[x][y] = eam.GetTileByName("tree_poplar").images[0];
					}
					else if(tiles[x][y] == eam.GetTileByName("tree_walnut").GetId())//walnut tree 
					{
						tiles_images_temp[x][y] = eam.GetTileByName("tree_walnut").images[0];
					}
					else if(tiles[x][y] == eam.GetTileByName("water").GetId())//water
					{
						// The tile's world pixel position is recorded in FG_water_pos, and the
						// water image goes into the background array while the foreground entry
						// stays null.
						int x_chunk = GetABSLocX()*Chunk.WIDTH_PIX;
						int y_chunk = GetABSLocY()*Chunk.HEIGHT_PIX;
						int x1 =x_chunk+ x*TheHinterLandsConstants.GetTileHeight();
						int y1 =y_chunk+ y*TheHinterLandsConstants.GetTileHeight();
						FG_water_pos.add(new Vector2(x1, y1));
						tiles_images_bg_temp[x][y] = eam.GetTileByName("water").images[0];	
					}
					else if(tiles[x][y] == eam.GetTileByName("lava").GetId())//lava
					{
						int x_chunk = GetABSLocX()*Chunk.WIDTH_PIX;
						int y_chunk = GetABSLocY()*Chunk.HEIGHT_PIX;
						int x1 =x_chunk+ x*TheHinterLandsConstants.GetTileHeight();
						int y1 =y_chunk+ y*TheHinterLandsConstants.GetTileHeight();
						FG_lava_pos.add(new Vector2(x1, y1));
						tiles_images_bg_temp[x][y] = eam.GetTileByName("lava").images[0];	
					}	
					else
					{
						// Any other tile uses the first image of its id; a failed lookup is logged
						// in detail and rethrown as a RuntimeException.
						try
						{
							tiles_images_temp[x][y] = eam.GetTile(tiles[x][y]).images[0];
						}
						catch(NullPointerException err)
						{
							LOG.d("EXCEPTION: CHunk:findimagesPrivate eam: "+eam);
							LOG.d("EXCEPTION: CHunk:findimagesPrivate tiles[x][y]: "+tiles[x][y]);
							LOG.d("EXCEPTION: CHunk:findimagesPrivate last tile id: "+eam.tiles_array_list.get(eam.tiles_array_list.size()-1));
							LOG.d("EXCEPTION: CHunk:findimagesPrivate tiles_images_temp: "+tiles_images_temp);
							LOG.d("EXCEPTION: CHunk:findimagesPrivate tiles_images_temp[x][y]: "+tiles_images_temp[x][y]);
							LOG.d("EXCEPTION: CHunk:findimagesPrivate tiles: "+tiles);
							LOG.d("EXCEPTION: CHunk:findimagesPrivate eam.GetTile(tiles[x][y]): "+eam.GetTile(tiles[x][y]));
							LOG.d("EXCEPTION: CHunk:findimagesPrivate eam.GetTile(tiles[x][y]).images: "+eam.GetTile(tiles[x][y]).images);
							throw new RuntimeException("Error with CHunk:findimagesPrivate!!!");
						}
						// The background image comes from the background id, even where that id is
						// air.
						tiles_images_bg_temp[x][y] = eam.GetTile(tiles_bg[x][y]).images[0];
					}
				}
			}//for chunks
		}//for chunks
	
		// Publish step; trees and trees_pos become the empty lists made above.
		trees = trees_temp;
		trees_pos = trees_pos_temp;
		images_found = true;
		tiles_images = tiles_images_temp;
		tiles_images_bg = tiles_images_bg_temp;
	}//find images (private version)
	
	//tile + dynamic_light
	public void ComputeLighting(ArrayList<Vector2>light_pos)
	{
		//calculate lighting for tiles in this chunk
		for (int i = 0; i < light_pos.size(); i++) 
		{
			// Converts each light's world pixel into this chunk's local tile; a light outside
			// 0..21 on either axis is skipped, so only lights inside this chunk spread into
			// neighbors.
			Vector2Int light_tile = new Vector2Int((int)((light_pos.get(i).x-GetPixX())/TheHinterLandsConstants.GetTileHeight()), (int)((light_pos.get(i).y-GetPixY())/TheHinterLandsConstants.GetTileHeight()));

			if(light_tile.x > -1 && light_tile.x < Chunk.WIDTH_TILES_NUM &&
			   light_tile.y > -1 && light_tile.y < Chunk.HEIGHT_TILES_NUM)
			{
				tiles_lighting[light_tile.x][light_tile.y] = Byte.valueOf((byte)12);
				
				int distance = 12;
				for (int x = -distance; x < distance+1; x++) {
					for (int y = -distance; y < distance+1; y++) {
						int distance_x = x;
						if(distance_x < 0)
							distance_x *= -1;
						int distance_y = y;
						if(distance_y < 0)
							distance_y *= -1;
						// Light falls off by Manhattan distance with no blocking: a tile 3 across
						// and 4 up gets 12-7 = 5, and distances of 12 or more give 0, which is
						// skipped.
						int distance2 = distance_x+distance_y;
						if(distance2 > 11)
							distance2 = 12;
						Byte lighting_value = Byte.valueOf((byte)(12-distance2));
						if(lighting_value > 0)
						{
							// Written with dynamic false, so this raises tiles_lighting, in
							// neighbor chunks where the offset leaves this one.
							SetLightingTileType(lighting_value, light_tile.x+x, light_tile.y+y, false);
						}
					}
				}//for ranges
			}
		}//for lights
		
	}//ComputeLightingDynamic
	
	/**
	 * Adds moving lights on top of the static map: tiles_lighting is copied into
	 * tiles_lighting_final, then each light casts rays that only raise the final values.
	 */
	public void ComputeLightingWObstructions(ArrayList<Vector2>light_pos)
	{
		LOG.d("CHUNK: ComputeLightingWObstructions: computing lighting for dynamic lights!!!!");
		
		//step 0: copy the lighting array, it should be valid at this point!!!
		for (int x = 0; x < Chunk.WIDTH_TILES_NUM; x++) {
			for (int y = 0; y < Chunk.HEIGHT_TILES_NUM; y++) {
				tiles_lighting_final[x][y] = tiles_lighting[x][y];
			}
		}
		//calculate lighting for tiles in this chunk
		for (int i = 0; i < light_pos.size(); i++) 
		{
			// Same local tile conversion as ComputeLighting; lights outside this chunk are
			// skipped.
			Vector2Int light_tile = new Vector2Int((int)((light_pos.get(i).x-GetPixX())/TheHinterLandsConstants.GetTileHeight()), (int)((light_pos.get(i).y-GetPixY())/TheHinterLandsConstants.GetTileHeight()));
		
			if(light_tile.x > -1 && light_tile.x < Chunk.WIDTH_TILES_NUM &&
			   light_tile.y > -1 && light_tile.y < Chunk.HEIGHT_TILES_NUM)
			{
				//lighting is projected around, in a line from center cord of torch.
				//first step 1 tile of lighting, going straight through
				//then center move right (outward)
				//then center move left (outward)
				int lighting_distance = 12;
				// For each reach j from 1 to 12, light walks right along the light's row, then up
				// and down each column it reached, each up to j tiles; pass 2 does the same to the
				// left. Each tile takes the current value, and the value then drops by what that
				// tile blocks.
				for (int j = 1; j < lighting_distance+1; j++) {
					byte lighting = 12;
					//pass 1, 0,0 -> ...	
						int y=0,x=0;					
						for (x = 0; x < j+1; x++)//to the right in one line
						{
							y=0;
							// SetLightingTileType returns 3 for a solid tile, 1 otherwise and -1
							// for an unlinked chunk, which costs nothing. Starting at 12, a row of
							// air, solid, air receives 12, 11, 8.
							Byte decrease_amount = SetLightingTileType(lighting, light_tile.x+x, light_tile.y+y, true);
							if(decrease_amount > -1)
								lighting -= decrease_amount;
							// A value below 0 ends the row walk for this reach.
							if(lighting < 0)
								break;
							for (int k = 1; k < lighting_distance+1; k++) //up or down
							{
								byte lighting_x = lighting;
								for (y = 1; y < j+1; y++) //up only
								{
									decrease_amount = SetLightingTileType(lighting_x, light_tile.x+x, light_tile.y+y, true);
									if(decrease_amount > -1)
										lighting_x -= decrease_amount;
									if(lighting_x < 0)
										break;
								}
								lighting_x = lighting;
								for (y = -1; y > -(j+1); y--) //down only
								{
									decrease_amount = SetLightingTileType(lighting_x, light_tile.x+x, light_tile.y+y, true);
									if(decrease_amount > -1)
										lighting_x -= decrease_amount;
									if(lighting_x < 0)
										break;
								}
							}
						}

					//pass 2, -1,0 -> ...
					lighting = 12;
					// Starts at x = -1 so the light's own column is not walked a second time.
					for (x = -1; x > -(j+1); x--)//to the left in one line
					{
						y=0;
						if(x == 0 && y == 0)
						{
							//nothing!!! we did this in pass 1
						} 
						else
						{
							Byte decrease_amount = SetLightingTileType(lighting, light_tile.x+x, light_tile.y+y, true);
							if(decrease_amount > -1)
								lighting -= decrease_amount;
							if(lighting < 0)
								break;
							for (int k = 1; k < lighting_distance+1; k++) //up or down
							{
								byte lighting_x = lighting;
								for (y = 1; y < j+1; y++) //up only
								{
									decrease_amount = SetLightingTileType(lighting_x, light_tile.x+x, light_tile.y+y, true);
									if(decrease_amount > -1)
										lighting_x -= decrease_amount;
									if(lighting_x < 0)
									{
										lighting_x = 0;
										break;
									}
								}
								lighting_x = lighting;
								for (y = -1; y > -(j+1); y--) //down only
								{
									decrease_amount = SetLightingTileType(lighting_x, light_tile.x+x, light_tile.y+y, true);
									if(decrease_amount > -1)
										lighting_x -= decrease_amount;
									if(lighting_x < 0)
									{
										lighting_x = 0;
										break;
									}
								}
							}
						}
					}
					
				}
			}// if valid light we have here
		}//for lights
		
	}//ComputeLightingDynamic
	
	/**
	 * Same ray casting as ComputeLightingWObstructions, but for the torches in lights and writing
	 * tiles_lighting; it ends by clearing lights_changed and copying the result into
	 * tiles_lighting_final.
	 */
	public void ComputeLightingWObstructionsForChunkLights()
	{
		for (int i = 0; i < lights.size(); i++) {
			// lights already holds local tile positions, so no pixel conversion is needed.
			Vector2Int light_tile = new Vector2Int((int)(lights.get(i).x), (int)(lights.get(i).y));
			if(light_tile.x > -1 && light_tile.x < Chunk.WIDTH_TILES_NUM &&
			   light_tile.y > -1 && light_tile.y < Chunk.HEIGHT_TILES_NUM)
			{
				//lighting is projected around, in a line from center cord of torch.
				//first step 1 tile of lighting, going straight through
				//then center move right (outward)
				//then center move left (outward)
				int lighting_distance = 12;
				for (int j = 1; j < lighting_distance+1; j++) {
					byte lighting = 12;
					//pass 1, 0,0 -> ...	
						int y=0,x=0;					
						for (x = 0; x < j+1; x++)//to the right in one line
						{
							y=0;
							Byte decrease_amount = SetLightingTileType(lighting, light_tile.x+x, light_tile.y+y, false);
							if(decrease_amount > -1)
								lighting -= decrease_amount;
							if(lighting < 0)
								break;
							for (int k = 1; k < lighting_distance+1; k++) //up or down
							{
								byte lighting_x = lighting;
								for (y = 1; y < j+1; y++) //up only
								{
									decrease_amount = SetLightingTileType(lighting_x, light_tile.x+x, light_tile.y+y, false);
									if(decrease_amount > -1)
										lighting_x -= decrease_amount;
									if(lighting_x < 0)
										break;
								}
								lighting_x = lighting;
								for (y = -1; y > -(j+1); y--) //down only
								{
									decrease_amount = SetLightingTileType(lighting_x, light_tile.x+x, light_tile.y+y, false);
									if(decrease_amount > -1)
										lighting_x -= decrease_amount;
									if(lighting_x < 0)
										break;
								}
							}
						}

					//pass 2, -1,0 -> ...
					lighting = 12;
					for (x = -1; x > -(j+1); x--)//to the left in one line
					{
						y=0;
						if(x == 0 && y == 0)
						{
							//nothing!!! we did this in pass 1
						} 
						else
						{
							Byte decrease_amount = SetLightingTileType(lighting, light_tile.x+x, light_tile.y+y, false);
							if(decrease_amount > -1)
								lighting -= decrease_amount;
							if(lighting < 0)
								break;
							for (int k = 1; k < lighting_distance+1; k++) //up or down
							{
								byte lighting_x = lighting;
								for (y = 1; y < j+1; y++) //up only
								{
									decrease_amount = SetLightingTileType(lighting_x, light_tile.x+x, light_tile.y+y, false);
									if(decrease_amount > -1)
										lighting_x -= decrease_amount;
									if(lighting_x < 0)
									{
										lighting_x = 0;
										break;
									}
								}
								lighting_x = lighting;
								for (y = -1; y > -(j+1); y--) //down only
								{
									decrease_amount = SetLightingTileType(lighting_x, light_tile.x+x, light_tile.y+y, false);
									if(decrease_amount > -1)
										lighting_x -= decrease_amount;
									if(lighting_x < 0)
									{
										lighting_x = 0;
										break;
									}
								}
							}
						}
					}
					
				}
			}// if valid light we have here
		}//for lights
		
		// Reached only after every torch is cast, so lights_changed turns false only once the
		// static map is complete.
		try {
			//only finished here
			this.lights_changed = false;
			for (int x = 0; x < Chunk.WIDTH_TILES_NUM; x++) {
				for (int y = 0; y < Chunk.HEIGHT_TILES_NUM; y++) {
					tiles_lighting_final[x][y] = tiles_lighting[x][y];
				}
			}
		} catch (NullPointerException err)
		{
			LOG.d("ERROR: Chunk: ComputeLightingWObstructionsForChunkLights: null point exception!!!");
			err.printStackTrace();
			Game.ainterface.SendCrashReport(err, "none");
		}
	}//ComputeLightingForChunkLights
	
	
	/**
	 * Sky light from above on a fresh array: open background gets curr_lighting and each covered
	 * tile gets one less than the tile above, reading across the top edge from the chunk above.
	 */
	public void ComputeLighting(byte curr_lighting, ArrayList<Chunk> chunks_available)
	{
		tiles_lighting = new byte[Chunk.WIDTH_TILES_NUM][Chunk.HEIGHT_TILES_NUM];
		int y_abs_this = GetABSLocY();
		Chunk chunk_above = null;
		// The chunk above is found by a linear search for the same absolute x and y+1; with none
		// found, the top row counts as open sky.
		for (int i = 0; i < chunks_available.size(); i++) {
			if(chunks_available.get(i).GetABSLocX() == this.GetABSLocX() && 
					chunks_available.get(i).GetABSLocY() == y_abs_this+1)
			{
				chunk_above = chunks_available.get(i);
				break;
			}
		}
		
		// Rows run from the top down, so the tile above is always done first: three covered tiles
		// under open sky with 12 get 12, 11, 10.
		for (int y = HEIGHT_TILES_NUM-1; y > -1; y--) {
			for (int x = 0; x < WIDTH_TILES_NUM; x++) 
			{
				if(tiles_bg[x][y] == eam.GetAir().GetId()) //only check background tiles!!!
				{
					tiles_lighting[x][y] = curr_lighting;
				}
				else
				{
					if(y+1<HEIGHT_TILES_NUM)
					{
						if(tiles_bg[x][y+1] == eam.GetAir().GetId())
						{
							tiles_lighting[x][y] = curr_lighting;
						}
						else
						{
							tiles_lighting[x][y] = (byte) (tiles_lighting[x][y+1]-1);
						}
					}
					else if(chunk_above == null)
					{
						tiles_lighting[x][y] = curr_lighting;
					}
					else 
					{
						if(chunk_above.tiles_bg[x][0] == eam.GetAir().GetId())
						{
							tiles_lighting[x][y] = curr_lighting;
						}
						else
						{
							// Reads the chunk above's own result, so that chunk has to be computed
							// before this one.
							tiles_lighting[x][y] = (byte) (chunk_above.tiles_lighting[x][0]-1);
						}
					}
				}
				
				// Values below 0 are clamped, so deep rock ends at 0.
				if(tiles_lighting[x][y] < 0)
					tiles_lighting[x][y] = 0;
				
			}
		}

	}//this is for the top most chunk, when this chunk has top part drawn...
	
	/**
	 * For each tile with a non-air background, searches square rings of growing radius for the
	 * closest open background and turns that distance into light; open tiles get curr_lighting.
	 */
	public void ComputeLightingDistanceOrig(byte curr_lighting, ArrayList<Chunk> chunks_on_screen, Chunk[][] all_chunks)
	{
		tiles_lighting = new byte[Chunk.WIDTH_TILES_NUM][Chunk.HEIGHT_TILES_NUM];
		Boolean scale_diag = true;
		for (int y = HEIGHT_TILES_NUM-1; y > -1; y--) {
			for (int x = 0; x < WIDTH_TILES_NUM; x++) 
			{
				if(tiles_bg[x][y] != eam.GetAir().GetId()) //only check background tiles!!!
				{	
					
					int light_distance = Integer.MAX_VALUE;
					
					int max_distance = 13;
					// Ring i checks its top and bottom rows first, and a hit there skips its
					// columns; the first ring with any hit ends the search.
					for (int i = 1; i < max_distance; i++) {
						for (final int y1: new int[]{y+i, y-i}) {
							
							if(light_distance != Integer.MAX_VALUE)
								break;
							
							for (int x1 = x-i; x1 < x+i+1; x1++) 
							{		
								Chunk chunk_with_this_tile = this;									
								int x_chunk_offset = 0, y_chunk_offset = 0;
								int x_tile = x1;
								int y_tile = y1; 
								
								// Offsets past an edge switch to the neighboring chunk in the
								// grid; the ring radius stays under 13, so one chunk step always
								// suffices.
								if(x1 < 0)
								{
									x_chunk_offset = -1;
									x_tile = WIDTH_TILES_NUM + x1;
								} 
								else if(x1 > WIDTH_TILES_NUM-1)
								{
									x_chunk_offset = 1;
									x_tile = x1 - WIDTH_TILES_NUM ;
								}
								
								if(y1 < 0)
								{
									y_chunk_offset = -1;
									y_tile = HEIGHT_TILES_NUM + y1;
								} 
								else if(y1 > HEIGHT_TILES_NUM-1) 
								{
									y_chunk_offset = 1;
									y_tile = y1- HEIGHT_TILES_NUM;
								}
								
								if(x_chunk_offset != 0 || y_chunk_offset != 0)
								{
									chunk_with_this_tile = GetChunkPosOffset(this, x_chunk_offset,  y_chunk_offset,  all_chunks);
								}

								if(chunk_with_this_tile != null &&
										chunk_with_this_tile.tiles_bg[x_tile][y_tile] == eam.GetAir().GetId()
								   )
								{
									int new_light_distance = i;
									// Off-axis hits add their sideways offset, so diagonal air
									// costs more: a hit in ring 2 one column across gives distance
									// 3.
									if(scale_diag && x1 != x)
									{	
										int diff = x-x1;
										if(diff<0)
											diff *= -1;
										new_light_distance+= diff;
									}
									if(new_light_distance < light_distance)
										light_distance= new_light_distance;
								}
							}//for x
						}//ys
						
						if(light_distance != Integer.MAX_VALUE)
							break;
						
						for (final int x1: new int[]{x+i, x-i}) {
							
							if(light_distance != Integer.MAX_VALUE)
								break;
							
							for (int y1 = y-i; y1 < y+i+1; y1++) 
							{		
								Chunk chunk_with_this_tile = this;									
								int x_chunk_offset = 0, y_chunk_offset = 0;
								int x_tile = x1;
								int y_tile = y1; 
								
								if(x1 < 0)
								{
									x_chunk_offset = -1;
									x_tile = WIDTH_TILES_NUM + x1;
								} 
								else if(x1 > WIDTH_TILES_NUM-1)
								{
									x_chunk_offset = 1;
									x_tile = x1 - WIDTH_TILES_NUM ;
								}
								
								if(y1 < 0)
								{
									y_chunk_offset = -1;
									y_tile = HEIGHT_TILES_NUM + y1;
								} 
								else if(y1 > HEIGHT_TILES_NUM-1) 
								{
									y_chunk_offset = 1;
									y_tile = y1- HEIGHT_TILES_NUM;
								}
								
								if(x_chunk_offset != 0 || y_chunk_offset != 0)
								{
									chunk_with_this_tile = GetChunkPosOffset(this, x_chunk_offset,  y_chunk_offset,  all_chunks);
								}

								if(chunk_with_this_tile != null &&
										chunk_with_this_tile.tiles_bg[x_tile][y_tile] == eam.GetAir().GetId()
								   )
								{
									int new_light_distance = i;
									if(scale_diag && y1 != y)
									{	
										int diff = y-y1;
										if(diff<0)
											diff *= -1;
										new_light_distance+= diff;
									}
									if(new_light_distance < light_distance)
										light_distance= new_light_distance;
								}
							}//for y
						}//xs
						
						if(light_distance != Integer.MAX_VALUE)
							break;
						
						for (int y1 = (-i+1); y1 < (i); y1++) {}
					}//i values
					
					if(light_distance != Integer.MAX_VALUE)//main loop decides to actually update the lighting
					{
						if(light_distance > Constants.DARKNESS_RANGE.length)
							light_distance= Constants.DARKNESS_RANGE.length;
						if(light_distance < 0)
							light_distance= 0;
						// Distance d gives 13-d: distance 1 yields 12 and distance 3 yields 10. A
						// tile with no open background within 12 keeps the 0 of the new array.
						int final_lighting = 12-light_distance+1;
						tiles_lighting[x][y] = (byte) final_lighting;
					}
				}
				else
				{
					tiles_lighting[x][y] = curr_lighting;
				}				
			}//X
		}//Y
	}//this is for the top most chunk, when this chunk has top part drawn...
	
	/**
	 * Replaces both light maps with zeroed arrays.
	 */
	public void ResetLighting()
	{
		tiles_lighting = new byte[Chunk.WIDTH_TILES_NUM][Chunk.HEIGHT_TILES_NUM];	
		tiles_lighting_final = new byte[Chunk.WIDTH_TILES_NUM][Chunk.HEIGHT_TILES_NUM];	
	}//initialize chunk arrays from scratch
	
	/**
	 * Records lighting as lighting_last_darkness and seeds the static map by the rule below.
	 */
	public void ResetLighting(byte lighting)
	{
		lighting_last_darkness = lighting;
		LOG.d("CHUNK: resetting lighting");
		// Only allocated when missing, so after the first call the existing arrays are reused and
		// overwritten.
		if(tiles_lighting == null)
		{
			ResetLighting();
		}
		//tiles that are air/water, or touch air/water, get the given lighting, all others are dark
		
		Vector2Int[] neighbor_tiles = {
				 new Vector2Int(-1,-1), new Vector2Int(-1, 0),  new Vector2Int(-1, 1),
				 new Vector2Int( 0,-1),                         new Vector2Int( 0, 1),
				 new Vector2Int( 1,-1), new Vector2Int( 1, 0),  new Vector2Int( 1, 1)
		};
		
		for (int x = 0; x < Chunk.WIDTH_TILES_NUM; x++) {
			for (int y = 0; y < Chunk.HEIGHT_TILES_NUM; y++) {
				Boolean air_found = false;
				if(tiles[x][y] == eam.GetAir().GetId() || tiles[x][y] == eam.GetTileByName("water").GetId())
				{
					air_found = true;
				}
				else
				{
					for (int i = 0; i < neighbor_tiles.length; i++) {
						// GetTileType answers air for an unlinked neighbor, so tiles along an
						// unlinked edge are always lit.
						Byte tile_type = GetTileType(x+neighbor_tiles[i].x, y+neighbor_tiles[i].y)[0];//this works across chunks itself
						if(tile_type == eam.GetAir().GetId() || tile_type == eam.GetTileByName("water").GetId())
						{
							air_found = true;
							break;
						}
					}
				}
				if(air_found)
					tiles_lighting[x][y] = lighting;
				else
					tiles_lighting[x][y] = 0;
			}
		}
	}//initialize chunk arrays from scratch
	
	/**
	 * Answers from the cached flag once all_found is true; otherwise it retries linking against
	 * the grid.
	 */
	public Boolean HasSurroundingChunks(Chunk[][] chunks_in_grid)
	{
		if(neighbors.all_found)
			return true;
		return neighbors.FindNeighbors(this, chunks_in_grid);
	}//has surrounding chunks
	
	/**
	 * Rebuilds lights from the torch tiles, looked up by name per tile, and flags the chunk for a
	 * light recompute.
	 */
	public void LightingFindLights()
	{
		LOG.d(this+", LightingFindLights: finding lights on chunk");
		this.lights = new ArrayList<Vector2Int>();
		for (int x = 0; x < Chunk.WIDTH_TILES_NUM; x++) {
			for (int y = 0; y < Chunk.HEIGHT_TILES_NUM; y++) {
				if(eam.GetTile(tiles[x][y]).name.equals("torch"))
				{
					lights.add(new Vector2Int(x, y));
				}
			}
		}
		this.lights_changed = true;
	}
	
	/**
	 * Lights one covered tile from the closest open background within 12 rings: a tile next to it
	 * gets the full value, farther ones lose light for each covered tile on a straight path to it.
	 */
	public void HelperFindLightingInAllDir(int x, int y, byte curr_lighting, Chunk[][] all_chunks)
	{
		// Sets the shared static cost to 2 for all chunks on every call.
		darkness_increase_tile = 2;
		int x_tile_air = -1;
		int y_tile_air = -1;
		Boolean air_found = false;
		int smallest_distance = Integer.MAX_VALUE;
		
		int max_distance = 13;
		// All of ring i is checked before the loop stops, so the closest hit by Manhattan distance
		// inside that ring wins.
		for (int i = 1; i < max_distance && !air_found; i++) //INCREASING values of i
		{
			for (final int y1: new int[]{y+i, y-i}) {
				for (int x1 = x-i; x1 < x+i+1; x1++) 
				{		
					Chunk chunk_with_this_tile = this;									
					int x_tile = x1;
					int y_tile = y1; 
					Vector2Int[] chunk_n_tile = GetChunkOffsetAndTilePos(x1, y1);
					if(chunk_n_tile[0].x != 0 || chunk_n_tile[0].y != 0)
					{
						chunk_with_this_tile = GetChunkPosOffset(this, chunk_n_tile[0].x,  chunk_n_tile[0].y,  all_chunks);
						x_tile = chunk_n_tile[1].x;
						y_tile = chunk_n_tile[1].y;
					}

					// A null tiles_lighting marks a chunk not lit yet, and its tiles are skipped
					// as if missing.
					if(chunk_with_this_tile != null &&
							chunk_with_this_tile.tiles_lighting != null &&//unitialized
							chunk_with_this_tile.tiles_bg[x_tile][y_tile] == eam.GetAir().GetId()
					   )
					{
						int x_diff = x - x1; if(x_diff < 0) x_diff*=-1;
						int y_diff = y - y1; if(y_diff < 0) y_diff*=-1;
						int distance = x_diff + y_diff;
						if(distance < smallest_distance)
						{
							air_found = true;
							x_tile_air = x1;
							y_tile_air = y1;
							smallest_distance = distance;
						}
					}

				}//for x-vals
			}//for y-vals
			for (final int x1: new int[]{x+i, x-i}) {
				for (int y1 = y-i; y1 < y+i+1; y1++) 
				{		
					Chunk chunk_with_this_tile = this;									
					int x_tile = x1;
					int y_tile = y1; 
					Vector2Int[] chunk_n_tile = GetChunkOffsetAndTilePos(x1, y1);
					if(chunk_n_tile[0].x != 0 || chunk_n_tile[0].y != 0)
					{
						chunk_with_this_tile = GetChunkPosOffset(this, chunk_n_tile[0].x,  chunk_n_tile[0].y,  all_chunks);
						x_tile = chunk_n_tile[1].x;
						y_tile = chunk_n_tile[1].y;
					}

					if(chunk_with_this_tile != null &&
							chunk_with_this_tile.tiles_lighting != null &&//unitialized
							chunk_with_this_tile.tiles_bg[x_tile][y_tile] == eam.GetAir().GetId()
					   )
					{
						int x_diff;
						int y_diff;
						if(x<x1) x_diff = x1-x;
						else x_diff = x-x1;
						if(y<y1) y_diff = y1-y;
						else y_diff = y-y1;
						int distance = x_diff + y_diff;
						if(distance < smallest_distance)
						{
							air_found = true;
							x_tile_air = x1;
							y_tile_air = y1;
							smallest_distance = distance;
						}
					}
				}//for y-vals
			}//for x-vals
		}//i values	
		
		if(air_found)
		{
			// A distance of 1 means an open tile shares an edge with this one.
			if(smallest_distance == 1)
			{
				tiles_lighting[x][y] = curr_lighting;
			}
			else
			{
				//sum up the light lost walking from this tile to the air tile, first along y, then along x
				int luminance_lost = 0;
				// The path walks along y in this tile's column, then along x in its row, counting
				// this tile and stopping short of the open one: 2 per solid foreground, 1 per
				// background-only tile. An open tile 3 up through solid ground costs 6.
				if(y < y_tile_air)
				{
					for (int y1 = y; y1 < y_tile_air; y1++) //center time do y
					{
						Chunk chunk_with_this_tile = this;									
						int x_tile = x;
						int y_tile = y1; 
						Vector2Int[] chunk_n_tile = GetChunkOffsetAndTilePos(x, y1);
						if(chunk_n_tile[0].x != 0 || chunk_n_tile[0].y != 0)
						{
							chunk_with_this_tile = GetChunkPosOffset(this, chunk_n_tile[0].x,  chunk_n_tile[0].y,  all_chunks);
							x_tile = chunk_n_tile[1].x;
							y_tile = chunk_n_tile[1].y;
						}
						if(chunk_with_this_tile != null &&
								chunk_with_this_tile.tiles_lighting != null//unitialized
						   )
						{
							if(chunk_with_this_tile.tiles[x_tile][y_tile] != eam.GetAir().GetId())
								luminance_lost+=darkness_increase_tile;
							else if(chunk_with_this_tile.tiles_bg[x_tile][y_tile] != eam.GetAir().GetId()) //background not air
							{
								luminance_lost+=darkness_increase_tile_bg;
							}
						}
	
					}
				}
				else
				{
					for (int y1 = y_tile_air; y1 < y; y1++) //center time do y
					{
						Chunk chunk_with_this_tile = this;									
						int x_tile = x;
						int y_tile = y1; 
						Vector2Int[] chunk_n_tile = GetChunkOffsetAndTilePos(x, y1);
						if(chunk_n_tile[0].x != 0 || chunk_n_tile[0].y != 0)
						{
							chunk_with_this_tile = GetChunkPosOffset(this, chunk_n_tile[0].x,  chunk_n_tile[0].y,  all_chunks);
							x_tile = chunk_n_tile[1].x;
							y_tile = chunk_n_tile[1].y;
						}
						if(chunk_with_this_tile != null &&
								chunk_with_this_tile.tiles_lighting != null//unitialized
						   )
						{
							if(chunk_with_this_tile.tiles[x_tile][y_tile] != eam.GetAir().GetId())
								luminance_lost+=darkness_increase_tile;
							else if(chunk_with_this_tile.tiles_bg[x_tile][y_tile] != eam.GetAir().GetId()) //background not air
							{
								luminance_lost+=darkness_increase_tile_bg;
							}
						}
	
					}
				}
				if(x < x_tile_air)
				{
					for (int x1 = x; x1 < x_tile_air; x1++) 
					{
						Chunk chunk_with_this_tile = this;									
						int x_tile = x1;
						int y_tile = y; 
						Vector2Int[] chunk_n_tile = GetChunkOffsetAndTilePos(x1, y);
						if(chunk_n_tile[0].x != 0 || chunk_n_tile[0].y != 0)
						{
							chunk_with_this_tile = GetChunkPosOffset(this, chunk_n_tile[0].x,  chunk_n_tile[0].y,  all_chunks);
							x_tile = chunk_n_tile[1].x;
							y_tile = chunk_n_tile[1].y;
						}
						if(chunk_with_this_tile != null &&
								chunk_with_this_tile.tiles_lighting != null//unitialized
						   )
						{
							if(chunk_with_this_tile.tiles[x_tile][y_tile] != eam.GetAir().GetId())
								luminance_lost+=darkness_increase_tile;
							else if(chunk_with_this_tile.tiles_bg[x_tile][y_tile] != eam.GetAir().GetId()) //background not air
							{
								luminance_lost+=darkness_increase_tile_bg;
							}
						}
					}	
				}
				else
				{
					for (int x1 = x_tile_air; x1 < x; x1++) 
					{
						Chunk chunk_with_this_tile = this;									
						int x_tile = x1;
						int y_tile = y; 
						Vector2Int[] chunk_n_tile = GetChunkOffsetAndTilePos(x1, y);
						if(chunk_n_tile[0].x != 0 || chunk_n_tile[0].y != 0)
						{
							chunk_with_this_tile = GetChunkPosOffset(this, chunk_n_tile[0].x,  chunk_n_tile[0].y,  all_chunks);
							x_tile = chunk_n_tile[1].x;
							y_tile = chunk_n_tile[1].y;
						}
						if(chunk_with_this_tile != null &&
								chunk_with_this_tile.tiles_lighting != null//unitialized
						   )
						{
							if(chunk_with_this_tile.tiles[x_tile][y_tile] != eam.GetAir().GetId())
								luminance_lost+=darkness_increase_tile;
							else if(chunk_with_this_tile.tiles_bg[x_tile][y_tile] != eam.GetAir().GetId()) //background not air
							{
								luminance_lost+=darkness_increase_tile_bg;
							}
						}
					}	
				}
				// The result is clamped at 0 after the subtraction.
				tiles_lighting[x][y] = (byte) (curr_lighting-luminance_lost);
				
				if(tiles_lighting[x][y] < 0)
					tiles_lighting[x][y] = 0;
			}//if smallest distance is a one tile space we are okay, otherwise we need to find our light contribution
		}//if air found in any direction
		
	}//find the light contribution on this tile...
	

	/**
	 * Adds light from the first open background straight above and the first straight below, each
	 * within 12 tiles, onto the tile's current value, clamped to 0..12.
	 */
	public void HelperFindLightingInYDir(int x, int y, byte curr_lighting, Chunk[][] all_chunks)
	{
	
		//find max y val
		int max_distance = 13;
		int luminescece_lost = 0;
		int lights_found = 0;
		int max_lights = 1;
		for (int i = 1; i < max_distance && lights_found < max_lights; i++) //INCREASING values of i
		{
			for (final int y1: new int[]{y+i}) {
				if(lights_found > max_lights-1)
					break;
				Chunk chunk_with_this_tile = this;									
				int x_tile = x;
				int y_tile = y1; 
				Vector2Int[] chunk_n_tile = GetChunkOffsetAndTilePos(x, y1);
				if(chunk_n_tile[0].x != 0 || chunk_n_tile[0].y != 0)
				{
					chunk_with_this_tile = GetChunkPosOffset(this, chunk_n_tile[0].x,  chunk_n_tile[0].y,  all_chunks);
					x_tile = chunk_n_tile[1].x;
					y_tile = chunk_n_tile[1].y;
				}
				if(chunk_with_this_tile != null &&
						chunk_with_this_tile.tiles_lighting != null//unitialized
				   )
				{
					if(chunk_with_this_tile.tiles_bg[x_tile][y_tile] == eam.GetAir().GetId())
					{
						// Loss grows with each covered tile passed and is capped at 12: open sky 3
						// tiles up past two solid tiles with 12 adds 12-4 = 8.
						tiles_lighting[x][y] += (byte) (curr_lighting-luminescece_lost);
						if(tiles_lighting[x][y] < 0)
							tiles_lighting[x][y] = 0;
						else if(tiles_lighting[x][y] > 12)
							tiles_lighting[x][y] = 12;
						
						lights_found++;
					}
					else
					{
						if(chunk_with_this_tile.tiles[x_tile][y_tile] != eam.GetAir().GetId())
							luminescece_lost+=darkness_increase_tile;
						else if(chunk_with_this_tile.tiles_bg[x_tile][y_tile] != eam.GetAir().GetId()) //background not air
						{
							luminescece_lost+=darkness_increase_tile_bg;
						}	
						if(luminescece_lost > 12)
							luminescece_lost=12;
					}
				}
			}//for y-vals
		}//i values
		

		//find the min y val
		luminescece_lost = 0;
		lights_found = 0;
		// The downward search restarts the loss count, so light from below is added on its own and
		// can push the sum to the 12 cap.
		for (int i = 1; i < max_distance && lights_found < max_lights; i++) //INCREASING values of i
		{
			for (final int y1: new int[]{y-i}) {
				if(lights_found > max_lights-1)
					break;
				Chunk chunk_with_this_tile = this;									
				int x_tile = x;
				int y_tile = y1; 
				Vector2Int[] chunk_n_tile = GetChunkOffsetAndTilePos(x, y1);
				if(chunk_n_tile[0].x != 0 || chunk_n_tile[0].y != 0)
				{
					chunk_with_this_tile = GetChunkPosOffset(this, chunk_n_tile[0].x,  chunk_n_tile[0].y,  all_chunks);
					x_tile = chunk_n_tile[1].x;
					y_tile = chunk_n_tile[1].y;
				}
				if(chunk_with_this_tile != null &&
						chunk_with_this_tile.tiles_lighting != null//unitialized
				   )
				{
					if(chunk_with_this_tile.tiles_bg[x_tile][y_tile] == eam.GetAir().GetId())
					{
						tiles_lighting[x][y] += (byte) (curr_lighting-luminescece_lost);
						if(tiles_lighting[x][y] < 0)
							tiles_lighting[x][y] = 0;
						else if(tiles_lighting[x][y] > 12)
							tiles_lighting[x][y] = 12;
						
						lights_found++;
					}
					else
					{
						if(chunk_with_this_tile.tiles[x_tile][y_tile] != eam.GetAir().GetId())
							luminescece_lost+=darkness_increase_tile;
						else if(chunk_with_this_tile.tiles_bg[x_tile][y_tile] != eam.GetAir().GetId()) //background not air
						{
							luminescece_lost+=darkness_increase_tile_bg;
						}
						if(luminescece_lost > 12)
							luminescece_lost=12;
					}
				}
			}//for y-vals
		}//i values
		
	}//find the light contribution on this tile...
	
	/**
	 * Uses the grid rather than neighbor links, and accepts positions at most one chunk outside
	 * this one.
	 */
	public Byte GetTileTypeInAnyChunk(int x1, int y1, Chunk[][] all_chunks, Boolean type_BG)
	{
		Chunk chunk_with_this_tile = this;									
		Vector2Int[] chunk_n_tile = GetChunkOffsetAndTilePos(x1, y1);
		if(chunk_n_tile[0].x != 0 || chunk_n_tile[0].y != 0)
		{
			chunk_with_this_tile = GetChunkPosOffset(this, chunk_n_tile[0].x,  chunk_n_tile[0].y,  all_chunks);
		}
		Byte tile_type = null;
		if(chunk_with_this_tile != null)
		{
			if(type_BG)
				tile_type = chunk_with_this_tile.tiles_bg[chunk_n_tile[1].x][chunk_n_tile[1].y];
			else
				tile_type = chunk_with_this_tile.tiles[chunk_n_tile[1].x][chunk_n_tile[1].y];
		}
		return tile_type;
	}//get the tile type in this or a neighboring chunk, null if that chunk is missing
	
	/**
	 * -1 becomes step -1 and tile 21, 22 becomes step 1 and tile 0. Only one step is applied, so
	 * inputs must lie within -22..43.
	 */
	public Vector2Int[] GetChunkOffsetAndTilePos(int x1, int y1) 
	{
		int x_chunk_offset = 0;
		int y_chunk_offset = 0;
		int x_tile = x1;
		int y_tile = y1;
		if(x1 < 0)
		{
			x_chunk_offset = -1; 
			x_tile = WIDTH_TILES_NUM+x1;
		}
		else if(x1 > WIDTH_TILES_NUM-1) 
		{
			x_chunk_offset = 1;
			x_tile = x1-WIDTH_TILES_NUM;
		}
		if(y1 < 0) 
		{
			y_chunk_offset = -1;
			y_tile = HEIGHT_TILES_NUM+y1;
		}
		else if(y1 > HEIGHT_TILES_NUM-1)
		{
			y_chunk_offset = 1;
			y_tile = y1-HEIGHT_TILES_NUM;
		}
		Vector2Int[] chunk_n_tile = {
				new Vector2Int(x_chunk_offset, y_chunk_offset),
				new Vector2Int(x_tile, y_tile)
		};
		return chunk_n_tile;
	}//get the chunk offset + the tile pos of this local tile position (may be outside this chunk)

	
	/**
	 * Absolute chunk x wraps around the world width. y is not wrapped, and a target below row 0 or
	 * at or past the grid's size returns null.
	 */
	public static Chunk GetChunkPosOffset(Chunk chunk, int x_offset, int y_offset, Chunk[][] chunks_available) //the coordinates
	{
		Chunk chunk_found = null;
		int x_needed = chunk.GetABSLocX()+x_offset;
		int y_needed = chunk.GetABSLocY()+y_offset;
		
		// x wraps across the world seam: absolute column -1 becomes 32*MAX_REG_WIDTH - 1.
		if(x_needed < 0)
		{
			x_needed += 32*WorldNew.MAX_REG_WIDTH;
		}
		else if(x_needed > 32*WorldNew.MAX_REG_WIDTH-1)
		{
			x_needed -= 32*WorldNew.MAX_REG_WIDTH;
		}
		
		// The grid is indexed [x][y] and may hold null for chunks not loaded.
		if(x_needed < chunks_available.length &&
				y_needed >= 0 && y_needed < chunks_available[0].length)
		{
			chunk_found = chunks_available[x_needed][y_needed];
		}
		return chunk_found;
	}//get a chunk at the offset from this chunk
	
	/**
	 * Records which loaded chunks surround one chunk; each slot field is an index into neighbors,
	 * with -1 meaning not linked yet.
	 */
	static public class ChunkNeighbors 
	{
		public Chunk this_chunk;
		public ArrayList<Chunk> neighbors;//doesnt always have all its neighbors
		//indices into the neighbors list, -1 if not found
		public int TL = -1; public int TC = -1; public int TR = -1;
		public int L = -1; 						public int R = -1;
		public int BL = -1;public int BC = -1;public int BR = -1;
		/**
		 * True once every slot the chunk needs is linked; chunks on the top row need no upper
		 * slots and chunks on row 0 no lower ones.
		 */
		public Boolean all_found = false;
		
		//neighbors above the top row or below the bottom row are not needed
		public void UpdateAddedNewNeighbor()
		{
			// Left and right are always required because x wraps; only rows beyond the top and
			// bottom of the world are excused.
			if(
				( TL != -1 || this_chunk.GetABSLocY() == WorldNew.MAX_CHUNK_HEIGHT-1 )&&
				( TC != -1 || this_chunk.GetABSLocY() == WorldNew.MAX_CHUNK_HEIGHT-1 )&&
				( TR != -1 || this_chunk.GetABSLocY() == WorldNew.MAX_CHUNK_HEIGHT-1 )&&
			
				(  L != -1)&& (  R != -1)&&
			
				(BL != -1 || this_chunk.GetABSLocY() == 0                            )&&
				(BC != -1 || this_chunk.GetABSLocY() == 0                            )&&
				(BR != -1 || this_chunk.GetABSLocY() == 0                            )&& true)
			{
				this.all_found = true;
			}
		}//update added new neighbor...
		
		public ChunkNeighbors(Chunk chunk)
		{
			this_chunk = chunk;
			this.neighbors = new ArrayList<Chunk>();
		}
		
		/**
		 * Fills each empty slot from the grid and links this chunk into the found chunk's opposite
		 * slot, so links are two-way. Returns all_found.
		 */
		public Boolean FindNeighbors(Chunk chunk, Chunk[][] chunks_in_grid)//chunks_in_grid has all the chunks we have loaded, arranged in a grid
		{
			this.this_chunk = chunk;
			//add neighbors first
			if(this.neighbors == null)
				this.neighbors = new ArrayList<Chunk>();
			int x = chunk.GetABSLocX();
			int y = chunk.GetABSLocY();
			
			//set to true first, any missing neighbor sets it back to false
			if(!this.all_found)
			{
				// Assumed true, then any missing slot clears it; the final UpdateAddedNewNeighbor
				// call sets it again when the only missing slots are the excused top or bottom
				// ones.
				this.all_found = true;
				if(TL==-1)
				{
					int x_needed = WrapXNeeded(x-1);
					int y_needed = y+1;
					Chunk chunk_needed = GetChunk(x_needed, y_needed, chunks_in_grid);
					if(chunk_needed == null)
					{
						this.all_found = false;
						if(y == WorldNew.MAX_CHUNK_HEIGHT-1)
							UpdateAddedNewNeighbor();
					}	
					else {
						this.neighbors.add(chunk_needed);
						TL = neighbors.size()-1;
						// The back-link is added only if the other chunk's opposite slot is empty,
						// so a pair is not linked twice; NeighborChanged then refreshes that
						// chunk's images and light.
						if(chunk_needed.neighbors.BR == -1)
						{
							chunk_needed.neighbors.neighbors.add(chunk);
							chunk_needed.neighbors.BR = chunk_needed.neighbors.neighbors.size()-1;
							chunk_needed.NeighborChanged();
						}
					}
				}//TL
				if(TC==-1)
				{
					int x_needed = WrapXNeeded(x);
					int y_needed = y+1;
					Chunk chunk_needed = GetChunk(x_needed, y_needed, chunks_in_grid);
					if(chunk_needed == null)
					{
						this.all_found = false;
						if(y == WorldNew.MAX_CHUNK_HEIGHT-1)
							UpdateAddedNewNeighbor();
					}	
					else {
						this.neighbors.add(chunk_needed);
						TC = neighbors.size()-1;
						if(chunk_needed.neighbors.BC == -1)
						{
							chunk_needed.neighbors.neighbors.add(chunk);
							chunk_needed.neighbors.BC = chunk_needed.neighbors.neighbors.size()-1;
							chunk_needed.NeighborChanged();
						}
					}
				}//TC
				if(TR==-1)
				{
					int x_needed = WrapXNeeded(x+1);
					int y_needed = y+1;
					Chunk chunk_needed = GetChunk(x_needed, y_needed, chunks_in_grid);
					if(chunk_needed == null)
					{
						this.all_found = false;
						if(y == WorldNew.MAX_CHUNK_HEIGHT-1)
							UpdateAddedNewNeighbor();
					}	
					else {
						this.neighbors.add(chunk_needed);
						TR = neighbors.size()-1;
						if(chunk_needed.neighbors.BL == -1)
						{
							chunk_needed.neighbors.neighbors.add(chunk);
							chunk_needed.neighbors.BL= chunk_needed.neighbors.neighbors.size()-1;
							chunk_needed.NeighborChanged();
						}
					}
				}//TR
				if(L == -1)
				{
					int x_needed = WrapXNeeded(x-1);
					int y_needed = y;
					Chunk chunk_needed = GetChunk(x_needed, y_needed, chunks_in_grid);
					if(chunk_needed == null)
					{
						this.all_found = false;
					}	
					else {
						this.neighbors.add(chunk_needed);
						L = neighbors.size()-1;
						if(chunk_needed.neighbors.R == -1)
						{
							chunk_needed.neighbors.neighbors.add(chunk);
							chunk_needed.neighbors.R = chunk_needed.neighbors.neighbors.size()-1;
							chunk_needed.NeighborChanged();
						}
					}
				}//L
				if(R == -1)
				{
					int x_needed = WrapXNeeded(x+1);
					int y_needed = y;
					Chunk chunk_needed = GetChunk(x_needed, y_needed, chunks_in_grid);
					if(chunk_needed == null)
					{
						this.all_found = false;
					}	
					else {
						this.neighbors.add(chunk_needed);
						R = neighbors.size()-1;
						if(chunk_needed.neighbors.L == -1)
						{
							chunk_needed.neighbors.neighbors.add(chunk);
							chunk_needed.neighbors.L= chunk_needed.neighbors.neighbors.size()-1;
							chunk_needed.NeighborChanged();
						}
					}
				}//R
				if(BL == -1)
				{
					int x_needed = WrapXNeeded(x-1);
					int y_needed = y-1;
					Chunk chunk_needed = GetChunk(x_needed, y_needed, chunks_in_grid);
					if(chunk_needed == null)
					{
						this.all_found = false;
						if(y == 0)
							UpdateAddedNewNeighbor();
					}	
					else {
						this.neighbors.add(chunk_needed);
						BL = neighbors.size()-1;
						if(chunk_needed.neighbors.TR == -1)
						{
							chunk_needed.neighbors.neighbors.add(chunk);
							chunk_needed.neighbors.TR = chunk_needed.neighbors.neighbors.size()-1;
							chunk_needed.NeighborChanged();
						}
					}
				}//BL
				if(BC == -1)
				{
					int x_needed = WrapXNeeded(x);
					int y_needed = y-1;
					Chunk chunk_needed = GetChunk(x_needed, y_needed, chunks_in_grid);
					if(chunk_needed == null)
					{
						this.all_found = false;
						if(y == 0)
							UpdateAddedNewNeighbor();
					}	
					else {
						this.neighbors.add(chunk_needed);
						BC = neighbors.size()-1;
						if(chunk_needed.neighbors.TC == -1)
						{
							chunk_needed.neighbors.neighbors.add(chunk);
							chunk_needed.neighbors.TC = chunk_needed.neighbors.neighbors.size()-1;
							chunk_needed.NeighborChanged();
						}
					}
				}//BC
				if(BR == -1)
				{
					int x_needed = WrapXNeeded(x+1);
					int y_needed = y-1;
					Chunk chunk_needed = GetChunk(x_needed, y_needed, chunks_in_grid);
					if(chunk_needed == null)
					{
						this.all_found = false;
						if(y == 0)
							UpdateAddedNewNeighbor();
					}	
					else {
						this.neighbors.add(chunk_needed);
						BR = neighbors.size()-1;
						if(chunk_needed.neighbors.TL == -1)
						{
							chunk_needed.neighbors.neighbors.add(chunk);
							chunk_needed.neighbors.TL = chunk_needed.neighbors.neighbors.size()-1;
							chunk_needed.NeighborChanged();
						}
					}
				}//BR
				
				// Decides all_found after all eight lookups.
				UpdateAddedNewNeighbor();
			}
			
			return all_found;
		}//find neighbors
		
		/**
		 * -1 wraps to the last column and values above MAX_REG_WIDTH*32 to 0; GetChunk then wraps
		 * again by MAX_CHUNK_WIDTH.
		 */
		public int WrapXNeeded(int x_needed)
		{
			int new_x = x_needed;
			if(new_x < 0)
			{
				new_x = WorldNew.MAX_REG_WIDTH*32-1;
			}
			else if(new_x > WorldNew.MAX_REG_WIDTH*32)
			{
				new_x = 0;
			}
			return new_x;
		}//check if x is valid for wrap
		
		/**
		 * FindNeighbors reads a null here as a missing slot; the y check comes before FindChunk,
		 * which would otherwise clamp y to an edge row.
		 */
		public Chunk GetChunk(int x_needed, int y_needed, Chunk[][] chunks_in_grid)
		{
			Chunk chunk_needed = null;
			if((y_needed >= 0) && 
					(y_needed <= WorldNew.MAX_CHUNK_HEIGHT-1)) 
			{
				if(x_needed < 0)
					x_needed += WorldNew.MAX_CHUNK_WIDTH;
				else if(x_needed > WorldNew.MAX_CHUNK_WIDTH-1)
					x_needed -= WorldNew.MAX_CHUNK_WIDTH;
				chunk_needed = Chunk.FindChunk(x_needed, y_needed, chunks_in_grid);
			}
			return chunk_needed;
		}//get the chunk at this position, wrapping x, null if y is out of range
		
		@Override
		public String toString()
		{
			return ("TL: "+this.TL+" TC: "+this.TC+" TR: "+this.TR+" L: "+this.L+" R: "+this.R+" BL: "+this.BL+" BC: "+this.BC+" BR: "+this.BR);
		}
	}//ChunkNeighbors
	
	/**
	 * Worker thread body for FindImages; RUN_STATE goes back to idle only after the images are
	 * published.
	 */
	@Override
	public void run()
	{
		if(RUN_STATE == RUN_FIND_IMAGES)
		{
			FindImagesPrivate();
			RUN_STATE = RUN_IDLE;
		}
	}
	
	/**
	 * Call after the tiles change: rebuilds collision rectangles, starts an image refresh and
	 * flags light for recompute.
	 */
	public void ChunkModified()
	{
		FindRectangles();
		FindImages();
		this.lights_changed  = true;
	}//ChunkModified
	
	
	/**
	 * Covers each tile kind with rectangles found by a greedy scan: rows bottom-up, each
	 * horizontal run is one rectangle, and solid runs grow upward while the full width above is
	 * solid too.
	 */
	public void FindRectangles()
	{
		this.rectangles = new ArrayList<RectangleCollision>();
		this.rectangles_double_sided = new ArrayList<RectangleCollision>();
		this.rectangles_ladder = new ArrayList<RectangleCollision>();

		Vector2 chunk_pix = new Vector2(GetPixX(), GetPixY());
		// A working copy, so covered tiles can be marked air without touching tiles.
		byte[][] tiles_rects = new byte[Chunk.WIDTH_TILES_NUM][Chunk.HEIGHT_TILES_NUM];
		for (int y = 0; y < HEIGHT_TILES_NUM; y++) 
		{
			for (int x = 0; x < Chunk.WIDTH_TILES_NUM; x++) 
			{
				tiles_rects[x][y] = tiles[x][y];	
			}	
		}
		for (int y = 0; y < HEIGHT_TILES_NUM; y++) 
		{
			int x_start = -1;
			int y_start = -1;
			int width=-1;
			int height=-1;
			
			for (int x = 0; x < Chunk.WIDTH_TILES_NUM; x++) 
			{
				Boolean end_rect = false;
				
				if(eam == null)
					throw new RuntimeException("eam is null, oh noes!");
				if(tiles_rects == null)
					throw new RuntimeException("tiles_rects is null, oh noes!");	
				if(eam.GetTile(tiles_rects[x][y]) == null)
					throw new RuntimeException("eam.GetTile(tiles_rects[x][y]) is null, oh noes!");
					
				// Collision type -128 marks solid tiles; the later passes use -126 for
				// double-sided tiles and -123 for ladders.
				if(eam.GetTile(tiles_rects[x][y]).collision_type == -128) //solid tiles
				{
					if(x_start == -1)//hasnt been found yet
					{
						x_start = x;
						y_start = y;
						width = 1;
						height = 1; //just you, lonely block
					}		
					else //connects...
					{
						width+=1;
					}
					// A run touching the right edge closes on its last tile, since no later tile
					// would end it.
					if(x==WIDTH_TILES_NUM-1)
					{
						end_rect = true;
					}
				}
				else //end of line pattern...
				{ 
					// A non-matching tile closes a run that ended on the tile before; this tile is
					// not part of it.
					if(x_start != -1)//finish it!!!
					{
						end_rect = true;
					}
				}
				if(end_rect) //finish it!!!
				{
					//check if this sucker has a chance of going up!!!
					Boolean can_go_up = true;
					// Growth stops at the first row above that is not solid across the whole run:
					// a 3-wide run on row 5 under a solid 3-wide row 6 becomes one rectangle of
					// height 2.
					for (int y2 = y+1; y2 < HEIGHT_TILES_NUM && can_go_up; y2++) 
					{
						for (int x2 = x_start; x2 < WIDTH_TILES_NUM && x2 < x_start+width; x2++) 
						{
							if(eam.GetTile(tiles_rects[x2][y2]).collision_type != -128)
							{
								can_go_up = false;
								break;
							}
						}
						if(can_go_up)
							height+=1;
					}
					rectangles.add(new RectangleCollision(
							chunk_pix.x+x_start*TheHinterLandsConstants.GetTileHeight(),
							chunk_pix.y+y_start*TheHinterLandsConstants.GetTileHeight(),
							width*TheHinterLandsConstants.GetTileHeight(), height*TheHinterLandsConstants.GetTileHeight(),
							RectangleCollision.SOLID)
							);
					
					//de-register all auto tiles in this, a -> b; a,b inclusive
					for (int x2 = x_start; x2 < x_start+width; x2++) 
					{
						// Covered tiles become air in the copy, so the rows above do not start a
						// second rectangle over them.
						for (int y2 = y; y2 < y+height; y2++) 
						{
							tiles_rects[x2][y2] = eam.GetAir().GetId();
						}			
					}
					x_start = -1; y_start = -1; width=-1; height=-1; //reset state
				}//reset state for next, when the line has ended 
			}//for x
		}//for y
		
		// A fresh copy, because the solid pass cleared tiles in the previous one.
		tiles_rects = new byte[Chunk.WIDTH_TILES_NUM][Chunk.HEIGHT_TILES_NUM];
		for (int y = 0; y < HEIGHT_TILES_NUM; y++) 
		{
			for (int x = 0; x < Chunk.WIDTH_TILES_NUM; x++) 
			{
				tiles_rects[x][y] = tiles[x][y];	
			}	
		}
		
		for (int y = 0; y < HEIGHT_TILES_NUM; y++) 
		{
			int x_start = -1;
			int y_start = -1;
			int width=-1;
			int height=-1;
			
			for (int x = 0; x < Chunk.WIDTH_TILES_NUM; x++) 
			{
				Boolean end_rect = false;
					
				// Double-sided runs are not grown upward, so each row yields its own rectangles.
				if(eam.GetTile(tiles_rects[x][y]).collision_type == -126) //double sided tiles
				{
					if(x_start == -1)//hasnt been found yet
					{
						x_start = x;
						y_start = y;
						width = 1;
						height = 1; //just you, lonely block
					}		
					else //connects...
					{
						width+=1;
					}
					if(x==WIDTH_TILES_NUM-1)
					{
						end_rect = true;
					}
				}
				else //end of line pattern...
				{ 
					if(x_start != -1)//finish it!!!
					{
						end_rect = true;
					}
				}
				if(end_rect) //finish it!!!
				{
					rectangles_double_sided.add(new RectangleCollision(
							chunk_pix.x+x_start*TheHinterLandsConstants.GetTileHeight(),
							chunk_pix.y+y_start*TheHinterLandsConstants.GetTileHeight(),
							width*TheHinterLandsConstants.GetTileHeight(), height*TheHinterLandsConstants.GetTileHeight(),
							RectangleCollision.DOUBLE_SIDED)
							);

					//de-register all auto tiles in this, a -> b; a,b inclusive
					for (int x2 = x_start; x2 < x_start+width; x2++) 
					{
						for (int y2 = y; y2 < y+height; y2++) 
						{
							tiles_rects[x2][y2] = eam.GetAir().GetId();
						}			
					}
					x_start = -1; y_start = -1; width=-1; height=-1; //reset state
				}//reset state for next, when the line has ended 
			}//for x
		}//for y
		
		
		tiles_rects = new byte[Chunk.WIDTH_TILES_NUM][Chunk.HEIGHT_TILES_NUM];
		for (int y = 0; y < HEIGHT_TILES_NUM; y++) 
		{
			for (int x = 0; x < Chunk.WIDTH_TILES_NUM; x++) 
			{
				tiles_rects[x][y] = tiles[x][y];	
			}	
		}
		
		for (int y = 0; y < HEIGHT_TILES_NUM; y++) 
		{
			int x_start = -1;
			int y_start = -1;
			int width=-1;
			int height=-1;
			
			for (int x = 0; x < Chunk.WIDTH_TILES_NUM; x++) 
			{
				Boolean end_rect = false;
					
				// Ladder runs are also one row high, and each is logged.
				if(eam.GetTile(tiles_rects[x][y]).collision_type == -123) //ladder tiles
				{
					if(x_start == -1)//hasnt been found yet
					{
						x_start = x;
						y_start = y;
						width = 1;
						height = 1; //just you, lonely block
					}		
					else //connects...
					{
						width+=1;
					}
					if(x==WIDTH_TILES_NUM-1)
					{
						end_rect = true;
					}
				}
				else //end of line pattern...
				{ 
					if(x_start != -1)//finish it!!!
					{
						end_rect = true;
					}
				}
				if(end_rect) //finish it!!!
				{
					rectangles_ladder.add(new RectangleCollision(
							chunk_pix.x+x_start*TheHinterLandsConstants.GetTileHeight(),
							chunk_pix.y+y_start*TheHinterLandsConstants.GetTileHeight(),
							width*TheHinterLandsConstants.GetTileHeight(), height*TheHinterLandsConstants.GetTileHeight(),
							RectangleCollision.LADDER)
							);
					
					LOG.d("CHUNK:"+this+", sum up to rectangles ladder: "+rectangles_ladder.get(rectangles_ladder.size()-1));
				
					//de-register all auto tiles in this, a -> b; a,b inclusive
					for (int x2 = x_start; x2 < x_start+width; x2++) 
					{
						for (int y2 = y; y2 < y+height; y2++) 
						{
							tiles_rects[x2][y2] = eam.GetAir().GetId();
						}			
					}
					x_start = -1; y_start = -1; width=-1; height=-1; //reset state
				}//reset state for next, when the line has ended 
			}//for x
		}//for y

		
		// Water and lava rectangles are rebuilt in the same call.
		FindWaterRects();
		FindLavaRects();
		
	}//find rectangles
	
	
	/**
	 * Same greedy scan as the solid pass, with upward growth, for water tiles; WaterUpdateComplete
	 * also runs it on each chunk it touched.
	 */
	private void FindWaterRects()
	{
		this.rectangles_water = new ArrayList<RectangleCollision>();

		Vector2 chunk_pix = new Vector2(GetPixX(), GetPixY());
		byte[][] tiles_rects = new byte[Chunk.WIDTH_TILES_NUM][Chunk.HEIGHT_TILES_NUM];
		for (int y = 0; y < HEIGHT_TILES_NUM; y++) 
		{
			for (int x = 0; x < Chunk.WIDTH_TILES_NUM; x++) 
			{
				tiles_rects[x][y] = tiles[x][y];	
			}	
		}
		for (int y = 0; y < HEIGHT_TILES_NUM; y++) 
		{
			int x_start = -1;
			int y_start = -1;
			int width=-1;
			int height=-1;
			
			for (int x = 0; x < Chunk.WIDTH_TILES_NUM; x++) 
			{
				Boolean end_rect = false;
					
				if(tiles_rects[x][y] == eam.GetTileByName("water").GetId()) //for rectangles
				{
					if(x_start == -1)//hasnt been found yet
					{
						x_start = x;
						y_start = y;
						width = 1;
						height = 1; //just you, lonely block
					}		
					else //connects...
					{
						width+=1;
					}
					if(x==WIDTH_TILES_NUM-1)
					{
						end_rect = true;
					}
				}
				else //end of line pattern...
				{ 
					if(x_start != -1)//finish it!!!
					{
						end_rect = true;
					}
				}
				if(end_rect) //finish it!!!
				{
					//check if this sucker has a chance of going up!!!
					Boolean can_go_up = true;
					for (int y2 = y+1; y2 < HEIGHT_TILES_NUM && can_go_up; y2++) 
					{	
						for (int x2 = x_start; x2 < WIDTH_TILES_NUM && x2 < x_start+width; x2++) 
						{
							if(tiles_rects[x2][y2] != eam.GetTileByName("water").GetId())
							{
								can_go_up = false;
								break;
							}
						}
						if(can_go_up)
							height+=1;
					}
					rectangles_water.add(new RectangleCollision(
							chunk_pix.x+x_start*TheHinterLandsConstants.GetTileHeight(),
							chunk_pix.y+y_start*TheHinterLandsConstants.GetTileHeight(),
							width*TheHinterLandsConstants.GetTileHeight(), height*TheHinterLandsConstants.GetTileHeight(),
							RectangleCollision.WATER)
							);
					
					//de-register all auto tiles in this, a -> b; a,b inclusive
					for (int x2 = x_start; x2 < x_start+width; x2++) 
					{
						for (int y2 = y; y2 < y+height; y2++) 
						{
							tiles_rects[x2][y2] = eam.GetAir().GetId();
						}			
					}
					x_start = -1; y_start = -1; width=-1; height=-1; //reset state
				}//reset state for next, when the line has ended 
			}//for x
		}//for y
	}//find water rectangles (rectangle_water)
	

	/**
	 * Same as FindWaterRects for lava; LavaUpdateComplete runs it on each chunk it touched.
	 */
	private void FindLavaRects()
	{
		this.rectangles_lava = new ArrayList<RectangleCollision>();

		Vector2 chunk_pix = new Vector2(GetPixX(), GetPixY());
		byte[][] tiles_rects = new byte[Chunk.WIDTH_TILES_NUM][Chunk.HEIGHT_TILES_NUM];
		for (int y = 0; y < HEIGHT_TILES_NUM; y++) 
		{
			for (int x = 0; x < Chunk.WIDTH_TILES_NUM; x++) 
			{
				tiles_rects[x][y] = tiles[x][y];
			}	
		}
		for (int y = 0; y < HEIGHT_TILES_NUM; y++) 
		{
			int x_start = -1;
			int y_start = -1;
			int width=-1;
			int height=-1;
			
			for (int x = 0; x < Chunk.WIDTH_TILES_NUM; x++) 
			{
				Boolean end_rect = false;
					
				// Lava is matched by tile name rather than by id.
				if(eam.GetTile(tiles_rects[x][y]).name.equals("lava")) //for rectangles
				{
					if(x_start == -1)//hasnt been found yet
					{
						x_start = x;
						y_start = y;
						width = 1;
						height = 1; //just you, lonely block
					}		
					else //connects...
					{
						width+=1;
					}
					if(x==WIDTH_TILES_NUM-1)
					{
						end_rect = true;
					}
				}
				else //end of line pattern...
				{ 
					if(x_start != -1)//finish it!!!
					{
						end_rect = true;
					}
				}
				if(end_rect) //finish it!!!
				{
					//check if this sucker has a chance of going up!!!
					Boolean can_go_up = true;
					for (int y2 = y+1; y2 < HEIGHT_TILES_NUM && can_go_up; y2++) 
					{	
						for (int x2 = x_start; x2 < WIDTH_TILES_NUM && x2 < x_start+width; x2++) 
						{
							if(!eam.GetTile(tiles_rects[x2][y2]).name.equals("lava"))
							{
								can_go_up = false;
								break;
							}
						}
						if(can_go_up)
							height+=1;
					}
					rectangles_lava.add(new RectangleCollision(
							chunk_pix.x+x_start*TheHinterLandsConstants.GetTileHeight(),
							chunk_pix.y+y_start*TheHinterLandsConstants.GetTileHeight(),
							width*TheHinterLandsConstants.GetTileHeight(), height*TheHinterLandsConstants.GetTileHeight(),
							RectangleCollision.LAVA)
							);
					
					//de-register all auto tiles in this, a -> b; a,b inclusive
					for (int x2 = x_start; x2 < x_start+width; x2++) 
					{
						for (int y2 = y; y2 < y+height; y2++) 
						{
							tiles_rects[x2][y2] = eam.GetAir().GetId();
						}			
					}
					x_start = -1; y_start = -1; width=-1; height=-1; //reset state
				}//reset state for next, when the line has ended 
			}//for x
		}//for y
	}//find lava rectangles (rectangle_lava)

	
	/**
	 * Creates the neighbor record if it is missing and links it against the grid.
	 */
	public void FindNeighbors(Chunk[][] chunks_in_grid)
	{
		if(this.neighbors == null)
		{
			this.neighbors = new ChunkNeighbors(this);
		}
		this.neighbors.FindNeighbors(this, chunks_in_grid);
	}
	
	/**
	 * A new neighbor changes edge images, so they are rebuilt, except when chunk_on_server is
	 * true.
	 */
	public void NeighborChanged()
	{
		images_found  = false;
		if(!this.chunk_on_server)
			FindImages();
		// Rechecks all_found now that a slot has been filled from the other side.
		this.neighbors.UpdateAddedNewNeighbor();
		this.lights_changed = true;//need to make sure we pick up lights from neighbor chunks
	}

	/**
	 * Returns the local tile position inside this chunk for the given pixel position, wrapping x around the world and clamping to the chunk
	 * @param x
	 * @param y
	 * @return
	 */
	public Vector2Int GetLocalTileNums(float x, float y) 
	{
		if(x < 0)//for world wrap, we must deal with this
			x += WorldNew.WIDTH_PX;	
		if(x >= WorldNew.WIDTH_PX)//for world wrap, we must deal with this
			x -= WorldNew.WIDTH_PX;	
		
		// Local tiles come from truncation: with tile height 16 and chunk origin 704, pixel 720
		// gives tile 1, and a pixel just left of the origin also gives 0 because truncation goes
		// toward zero.
		float x_local = x-GetPixX(); 
		float y_local = y-GetPixY();
		
		int x_tile = (int)(x_local / TheHinterLandsConstants.GetTileHeight());
		int y_tile = (int)(y_local / TheHinterLandsConstants.GetTileHeight());
		
		// Out-of-range results are logged and clamped to the nearest edge tile rather than
		// rejected.
		if(x_tile < 0)
		{
			LOG.d("ERROR: "+this+": internal tile found to be OUT of range- X less than tile numberS!!!!: "+x_tile);
			x_tile = 0;
		}
		else if(x_tile > WIDTH_TILES_NUM-1)
		{
			LOG.d("ERROR: "+this+": internal tile found to be OUT of range- X MORE than tile numberS!!!!: "+x_tile);
			x_tile = WIDTH_TILES_NUM-1 ;
		}
		
		if(y_tile < 0)
		{
			LOG.d("ERROR: "+this+": internal tile found to be OUT of range- Y less than tile numberS!!!!: "+y_tile);
			y_tile = 0 ;
		}
		else if(y_tile > HEIGHT_TILES_NUM-1)
		{
			LOG.d("ERROR: "+this+": internal tile found to be OUT of range- Y MORE than tile numberS!!!!: "+y_tile);
			y_tile = HEIGHT_TILES_NUM-1 ;
		}
		
		return new Vector2Int(x_tile, y_tile);
	}
	
	public Tiles.Tile_2015_30_04 GetTileTypeFromPX(float x, float y, ExternalAssetManager external_asset_manager)
	{
		Vector2Int pos = GetLocalTileNums(x, y);
		Tiles.Tile_2015_30_04 tile_type = null;
		// GetLocalTileNums never returns null and always clamps, so these checks always pass and a
		// pixel outside the chunk reads its nearest edge tile.
		if(
				pos != null && 
				(pos.x > -1 && pos.x < WIDTH_TILES_NUM) &&
				(pos.y > -1 && pos.y < HEIGHT_TILES_NUM)	
		)
		{
			tile_type = external_asset_manager.GetTile(this.tiles[pos.x][pos.y]);
		}	
		return tile_type;
	}//given pixel positions, get the tile type form 

	/**
	 * Wraps x once and clamps y to the world rows, so an out-of-range row returns the edge row's
	 * chunk; the grid cell itself may be null.
	 */
	public static Chunk FindChunk(int x_pos, int y_pos, Chunk[][] chunks_in_grid)
	{	
		//for x out of range
		if(x_pos < 0)
			x_pos += WorldNew.MAX_CHUNK_WIDTH;
		else if(x_pos > WorldNew.MAX_CHUNK_WIDTH - 1)
			x_pos -= WorldNew.MAX_CHUNK_WIDTH;
		
		//for y out of range
		if(y_pos < 0)
		{
			y_pos = 0;
		} 
		else if(y_pos > WorldNew.MAX_CHUNK_HEIGHT-1)
		{
			y_pos = WorldNew.MAX_CHUNK_HEIGHT-1;
		}
		
		if(x_pos < 0 || y_pos < 0)
		{
			LOG.d("ERROR: Chunk: xpos: "+x_pos+", y_pos: "+y_pos);
		}
		
		return chunks_in_grid[x_pos][y_pos];
	}

	//raises the lighting of the tile to type if lower, returns how much light this tile blocks (-1 if the chunk is missing)
	public byte SetLightingTileType(Byte type, int x, int y, Boolean dynamic)
	{
		// A position off this chunk goes to the linked neighbor with the coordinate shifted by 22,
		// and that neighbor repeats the step, so a chain of links can carry any offset.
		if(x < 0)
		{
			if(y < 0)
			{
				if(this.neighbors.BL != -1)
					return neighbors.neighbors.get(neighbors.BL).SetLightingTileType(type, x+Chunk.WIDTH_TILES_NUM, y+Chunk.HEIGHT_TILES_NUM, dynamic);
			}
			else if(y > HEIGHT_TILES_NUM-1)
			{
				if(this.neighbors.TL != -1)
					return neighbors.neighbors.get(neighbors.TL).SetLightingTileType(type, x+Chunk.WIDTH_TILES_NUM, y-Chunk.HEIGHT_TILES_NUM, dynamic);
			}
			else
			{
				if(this.neighbors.L != -1)
					return neighbors.neighbors.get(neighbors.L).SetLightingTileType(type, x+Chunk.WIDTH_TILES_NUM, y, dynamic);
			}
		}
		else if(x > WIDTH_TILES_NUM-1 )
		{
			if(y < 0)
			{
				if(this.neighbors.BR != -1)
					return neighbors.neighbors.get(neighbors.BR).SetLightingTileType(type, x-Chunk.WIDTH_TILES_NUM, y+Chunk.HEIGHT_TILES_NUM, dynamic);
			}
			else if(y > HEIGHT_TILES_NUM-1)
			{
				if(this.neighbors.TR != -1)
					return neighbors.neighbors.get(neighbors.TR).SetLightingTileType(type, x-Chunk.WIDTH_TILES_NUM, y-Chunk.HEIGHT_TILES_NUM, dynamic);
			}
			else
			{
				if(this.neighbors.R != -1)
					return neighbors.neighbors.get(neighbors.R).SetLightingTileType(type, x-Chunk.WIDTH_TILES_NUM, y, dynamic);
			}
		}
		else  //x is within range...
		{
			if(y < 0)
			{
				if(this.neighbors.BC != -1)
					return neighbors.neighbors.get(neighbors.BC).SetLightingTileType(type, x, y + Chunk.HEIGHT_TILES_NUM,dynamic);
			}
			else if(y > Chunk.HEIGHT_TILES_NUM-1)
			{
				if(this.neighbors.TC != -1)
					return neighbors.neighbors.get(neighbors.TC).SetLightingTileType(type, x, y - Chunk.HEIGHT_TILES_NUM,dynamic);
			}
			else
			{
				if(!dynamic)
				{
					try 
					{
						// Light only rises: a tile at 8 stays 8 when a weaker 5 arrives.
						if(tiles_lighting[x][y] < type)//only change it if brighter
							tiles_lighting[x][y] = type;
					} 
					catch (NullPointerException err)
					{
						err.printStackTrace();
						LOG.d("ERROR: CHUNK: SetLightingTileType: somehow tiles_lighting is still null....");
						lights_changed = true;//so it checks next call of this chunk...
						Game.ainterface.SendCrashReport(err, "none");
					}
				}
				else
				{
					try 
					{
						if(tiles_lighting_final[x][y] < type)//only change it if brighter
							tiles_lighting_final[x][y] = type;
					} 
					catch (NullPointerException err)
					{
						err.printStackTrace();
						LOG.d("ERROR: CHUNK: SetLightingTileType: somehow tiles_lighting_final is still null....");
						lights_changed = true;//so it checks next call of this chunk...
						Game.ainterface.SendCrashReport(err, "none");
					}
				}
				
				// The return value is the light this tile blocks: 3 for solid foreground, 1
				// otherwise.
				byte return_type = 1;//assume you're air
				if(eam.GetTile(tiles[x][y]).collision_type == -128)//solid tiles block more light
					return_type = 3;
				else if(tiles_bg[x][y] != eam.GetAir().GetId())
					return_type = 1;
				return return_type;
			}
		}	
		// -1 means the neighbor chunk is not linked; the ray loops do not subtract it.
		return -1;
	}

	//return the tile type
	public byte[] GetTileType(int x, int y)
	{
		// Same routing as SetLightingTileType; returns {foreground, background}.
		if(x < 0)
		{
			if(y < 0)
			{
				if(this.neighbors.BL != -1)
					return neighbors.neighbors.get(neighbors.BL).GetTileType(x+Chunk.WIDTH_TILES_NUM, y+Chunk.HEIGHT_TILES_NUM);
			}
			else if(y > HEIGHT_TILES_NUM-1)
			{
				if(this.neighbors.TL != -1)
					return neighbors.neighbors.get(neighbors.TL).GetTileType(x+Chunk.WIDTH_TILES_NUM, y-Chunk.HEIGHT_TILES_NUM);
			}
			else
			{
				if(this.neighbors.L != -1)
					return neighbors.neighbors.get(neighbors.L).GetTileType(x+Chunk.WIDTH_TILES_NUM, y);
			}
		}
		else if(x > WIDTH_TILES_NUM-1 )
		{
			if(y < 0)
			{
				if(this.neighbors.BR != -1)
					return neighbors.neighbors.get(neighbors.BR).GetTileType(x-Chunk.WIDTH_TILES_NUM, y+Chunk.HEIGHT_TILES_NUM);
			}
			else if(y > HEIGHT_TILES_NUM-1)
			{
				if(this.neighbors.TR != -1)
					return neighbors.neighbors.get(neighbors.TR).GetTileType(x-Chunk.WIDTH_TILES_NUM, y-Chunk.HEIGHT_TILES_NUM);
			}
			else
			{
				if(this.neighbors.R != -1)
					return neighbors.neighbors.get(neighbors.R).GetTileType(x-Chunk.WIDTH_TILES_NUM, y);
			}
		}
		else  //x is within range...
		{
			if(y < 0)
			{
				if(this.neighbors.BC != -1)
					return neighbors.neighbors.get(neighbors.BC).GetTileType(x, y + Chunk.HEIGHT_TILES_NUM);
			}
			else if(y > Chunk.HEIGHT_TILES_NUM-1)
			{
				if(this.neighbors.TC != -1)
					return neighbors.neighbors.get(neighbors.TC).GetTileType(x, y - Chunk.HEIGHT_TILES_NUM);
			}
			else
			{
				return new byte[]{tiles[x][y], tiles_bg[x][y]};
			}
		}	
		// An unlinked neighbor reads as air in both layers, which ResetLighting depends on.
		return new byte[]{eam.GetAir().GetId(), eam.GetAir().GetId()};
	}//GetTileType
	
	//set the tile type
	public void SetTileType(int x, int y, byte tile_type)
	{
		// Writes only the foreground id and triggers no rebuild; with an unlinked neighbor the
		// write is dropped. ChunkModified on the changed chunk brings rectangles and images up to
		// date.
		if(x < 0)
		{
			if(y < 0)
			{
				if(this.neighbors.BL != -1)
					neighbors.neighbors.get(neighbors.BL).SetTileType(x+Chunk.WIDTH_TILES_NUM, y+Chunk.HEIGHT_TILES_NUM, tile_type);
			}
			else if(y > HEIGHT_TILES_NUM-1)
			{
				if(this.neighbors.TL != -1)
					neighbors.neighbors.get(neighbors.TL).SetTileType(x+Chunk.WIDTH_TILES_NUM, y-Chunk.HEIGHT_TILES_NUM, tile_type);
			}
			else
			{
				if(this.neighbors.L != -1)
					neighbors.neighbors.get(neighbors.L).SetTileType(x+Chunk.WIDTH_TILES_NUM, y, tile_type);
			}
		}
		else if(x > WIDTH_TILES_NUM-1 )
		{
			if(y < 0)
			{
				if(this.neighbors.BR != -1)
					neighbors.neighbors.get(neighbors.BR).SetTileType(x-Chunk.WIDTH_TILES_NUM, y+Chunk.HEIGHT_TILES_NUM, tile_type);
			}
			else if(y > HEIGHT_TILES_NUM-1)
			{
				if(this.neighbors.TR != -1)
					neighbors.neighbors.get(neighbors.TR).SetTileType(x-Chunk.WIDTH_TILES_NUM, y-Chunk.HEIGHT_TILES_NUM, tile_type);
			}
			else
			{
				if(this.neighbors.R != -1)
					neighbors.neighbors.get(neighbors.R).SetTileType(x-Chunk.WIDTH_TILES_NUM, y, tile_type);
			}
		}
		else  //x is within range...
		{
			if(y < 0)
			{
				if(this.neighbors.BC != -1)
					neighbors.neighbors.get(neighbors.BC).SetTileType(x, y + Chunk.HEIGHT_TILES_NUM, tile_type);
			}
			else if(y > Chunk.HEIGHT_TILES_NUM-1)
			{
				if(this.neighbors.TC != -1)
					neighbors.neighbors.get(neighbors.TC).SetTileType(x, y - Chunk.HEIGHT_TILES_NUM, tile_type);
			}
			else
			{
				tiles[x][y] = tile_type; 
			}
		}	
	}//SetTileType

	/**
	 * Like GetTileType, but also returns the owning chunk and local position, so callers can write
	 * back into the right chunk.
	 */
	public TileInfo GetTileTypeInfo(int x, int y)
	{
		if(x < 0)
		{
			if(y < 0)
			{
				if(this.neighbors.BL != -1)
					return neighbors.neighbors.get(neighbors.BL).GetTileTypeInfo(x+Chunk.WIDTH_TILES_NUM, y+Chunk.HEIGHT_TILES_NUM);
			}
			else if(y > HEIGHT_TILES_NUM-1)
			{
				if(this.neighbors.TL != -1)
					return neighbors.neighbors.get(neighbors.TL).GetTileTypeInfo(x+Chunk.WIDTH_TILES_NUM, y-Chunk.HEIGHT_TILES_NUM);
			}
			else
			{
				if(this.neighbors.L != -1)
					return neighbors.neighbors.get(neighbors.L).GetTileTypeInfo(x+Chunk.WIDTH_TILES_NUM, y);
			}
		}
		else if(x > WIDTH_TILES_NUM-1 )
		{
			if(y < 0)
			{
				if(this.neighbors.BR != -1)
					return neighbors.neighbors.get(neighbors.BR).GetTileTypeInfo(x-Chunk.WIDTH_TILES_NUM, y+Chunk.HEIGHT_TILES_NUM);
			}
			else if(y > HEIGHT_TILES_NUM-1)
			{
				if(this.neighbors.TR != -1)
					return neighbors.neighbors.get(neighbors.TR).GetTileTypeInfo(x-Chunk.WIDTH_TILES_NUM, y-Chunk.HEIGHT_TILES_NUM);
			}
			else
			{
				if(this.neighbors.R != -1)
					return neighbors.neighbors.get(neighbors.R).GetTileTypeInfo(x-Chunk.WIDTH_TILES_NUM, y);
			}
		}
		else  //x is within range...
		{
			if(y < 0)
			{
				if(this.neighbors.BC != -1)
					return neighbors.neighbors.get(neighbors.BC).GetTileTypeInfo(x, y + Chunk.HEIGHT_TILES_NUM);
			}
			else if(y > Chunk.HEIGHT_TILES_NUM-1)
			{
				if(this.neighbors.TC != -1)
					return neighbors.neighbors.get(neighbors.TC).GetTileTypeInfo(x, y - Chunk.HEIGHT_TILES_NUM);
			}
			else
			{
				return new TileInfo(this, new Vector2Int(x,y) ,tiles[x][y], tiles_bg[x][y]);
			}
		}	
		// For a missing neighbor, the fallback carries no chunk and the position unchanged
		// (outside 0..21), with air in both layers.
		return new TileInfo(null, new Vector2Int(x,y) ,eam.GetAir().GetId(), eam.GetAir().GetId());
	}//GetTileTypeInfo

	//This will look up to 10 tiles left and right below the water to see if it has anywhere to go...
	public void WaterUpdateFindValid()
	{
		//step 1: find water that should be moved
		water_move_src = new ArrayList<TileInfo>();
		water_move_dest = new ArrayList<TileInfo>();
		
		// Needs rectangles_water from FindRectangles; a chunk with no water rectangles has no
		// water, and both lists stay empty.
		if(rectangles_water.size() > 0)//tiny speed improvement
		{
			for (int x = 0; x < Chunk.WIDTH_TILES_NUM; x++)
			{
				for (int y = 0; y < Chunk.HEIGHT_TILES_NUM; y++)
				{
					if(tiles[x][y] == eam.GetTileByName("water").GetId())
					{
						//basic, go down!!!
						TileInfo tile_dest = GetTileTypeInfo(x,y-1);
						// Water first tries straight down, then down-right, then the row below,
						// alternating left and right out to 9 tiles. A tile in a missing neighbor
						// chunk counts as solid.
						if(tile_dest.chunk != null && tile_dest.tile_type == eam.GetAir().GetId())
						{
							water_move_src.add(new TileInfo(this, new Vector2Int(x,y) , eam.GetTileByName("water").GetId(), tiles_bg[x][y]));
							water_move_dest.add(tile_dest);
						} 
						else
						{
							tile_dest = GetTileTypeInfo(x+1,y-1);	
							if(tile_dest.chunk != null && tile_dest.tile_type == eam.GetAir().GetId())
							{		
								water_move_src.add(new TileInfo(this, new Vector2Int(x,y) , eam.GetTileByName("water").GetId(), tiles_bg[x][y]));
								water_move_dest.add(tile_dest);
							} 
							else //no air to the bottom right, look left and right.
							{
								// With both cells below blocked, the search alternates left then
								// right on the row below, 1 to 9 tiles out: water at (5,10) over
								// stone, with stone down-right and air at (4,9), moves to (4,9).
								int max_distance = 10;
								Boolean changed = false;
								Boolean solid_found_L = false;
								Boolean solid_found_R = false;
								for (int distance = 1; !changed && distance < max_distance; distance++) {
									//from the left side
									tile_dest = GetTileTypeInfo(x-distance,y-1);	
									// Water in the way is passed over; anything else marks that
									// side blocked, after which only the other side keeps
									// searching.
									if(tile_dest.chunk != null && tile_dest.tile_type == eam.GetAir().GetId() && !solid_found_L)
									{	
										water_move_src.add(new TileInfo(this, new Vector2Int(x,y) , eam.GetTileByName("water").GetId(), tiles_bg[x][y]));
										water_move_dest.add(tile_dest);
										changed = true;
									} 
									else //not valid, restart...
									{
										if(!solid_found_R)
										{
											if(tile_dest.tile_type != eam.GetTileByName("water").GetId())
												solid_found_L = true;
											//from the right side
											tile_dest = GetTileTypeInfo(x+distance,y-1);	
											if(tile_dest.chunk != null && tile_dest.tile_type == eam.GetAir().GetId())
											{	
												water_move_src.add(new TileInfo(this, new Vector2Int(x,y) , eam.GetTileByName("water").GetId(), tiles_bg[x][y]));
												water_move_dest.add(tile_dest);
												changed = true;
											} 
											else
											{
												if(tile_dest.tile_type != eam.GetTileByName("water").GetId())
													solid_found_R = true;
											}
										}
										else//blocked on the right, stop looking
										{
											// With the right side blocked, the first failed left
											// step ends the search.
											changed = true;//no change...
										}
									}	
								}
							}
						}
					}//if water found
				}//for y values
			}//for x values
			
			// Logs only for the chunk at absolute (15, 21).
			if(GetABSLocX() == 15 && GetABSLocY() == 21) {
				LOG.d(this+", water move src size changed to: "+water_move_src.size()+", water_complete_src_curr:" +water_complete_src_curr+", water_complete_finished: " +water_complete_finished);
			}
		}
	}//water update, making sure all water is valid given the current foreground
	
	
	//applies the moves found in WaterUpdateFindValid, spread over several calls within max_time_processing_ms each
	public void WaterUpdateComplete(ArrayList<PlayerConnBase> player_conns)
	{	
		// With no scan yet or no water here, it reports finished and returns without changes.
		if(water_move_src == null || rectangles_water.size() == 0)
		{
			water_complete_finished = true;
			return;
		}
		
		long start_time = TimeUtils.nanoTime();
		
		Boolean changed = false;
		
		// A new batch resets the cursors and lists; otherwise the cursors resume the batch. They
		// index the current water_move_src and water_move_dest, so those lists are expected to
		// stay unchanged until the batch finishes.
		if(water_complete_finished) //only setup a new batch when the other one is done
		{
			water_complete_finished = false;

			water_complete_chunks_modified = new ArrayList<Chunk>();
			water_complete_messages= new ArrayList<Networking.NetTileSetType>();
			water_complete_src_curr = 0;
			water_complete_dest_curr = 0;
			water_complete_rects = 0;
		}
		
		//first blank everything out
		for (int i = water_complete_src_curr; i < water_move_src.size(); i++) {
			// Phase 1 clears every source to air, possibly in neighbor chunks, before any
			// destination is filled, so a tile that is both a source and a destination ends up
			// water.
			TileInfo tile_info = water_move_src.get(i);
			tile_info.chunk.tiles[tile_info.tile_pos.x][tile_info.tile_pos.y] = eam.GetAir().GetId();
			
			if(tile_info.chunk.equals(this))
				changed = true;
			

			AddChunkToArrayUnique(water_complete_chunks_modified, tile_info.chunk);
			// Messages carry world pixel coordinates: chunk origin plus tile index times tile
			// height.
			Networking.NetTileSetType message = new Networking.NetTileSetType(
					(int)(tile_info.chunk.GetPixX()+tile_info.tile_pos.x*TheHinterLandsConstants.GetTileHeight()),
					(int)(tile_info.chunk.GetPixY()+tile_info.tile_pos.y*TheHinterLandsConstants.GetTileHeight()),
					eam.GetAir().GetId()
					);
			water_complete_messages.add(message);
			
			if(GetABSLocX() == 15 && GetABSLocY() == 21) {
				LOG.d(this+", water_move_src.size(): "+water_move_src.size()+", water_complete_src_curr:" +water_complete_src_curr+", it will be: "+(i+1));
			}
			
			water_complete_src_curr = i+1;
			
			long time_now = TimeUtils.nanoTime();
            long time_diff = time_now-start_time;	
            float time_diff_ms = time_diff/1000000.0f;
            
            // Elapsed nanoseconds divided by 1,000,000 give milliseconds: 600,000 ns is 0.6 ms,
            // above the 0.5 ms budget, so the loop stops after this item.
            if(time_diff_ms > max_time_processing_ms)
            	break;
		}
		
		// A cursor past the end of the list means the list changed under a running batch, and that
		// is raised as an error.
		if(water_complete_src_curr > water_move_src.size())
		{
			LOG.d(this+", problem with size: water_complete_src_curr: "+water_complete_src_curr+", water_move_src.size(): "+water_move_src.size());
			throw new RuntimeException("Error problem with size: water_complete_src_curr: "+water_complete_src_curr+", water_move_src.size(): "+water_move_src.size());
		}
		
		// Phase 2 starts only after every source is cleared.
		if(water_complete_src_curr == water_move_src.size())
		{
			for (int i = water_complete_dest_curr; i < water_move_dest.size(); i++) {
				LOG.d("CHUNK: WATERUPDATE COMPLETE!!!! moved water from src: "+water_move_src.get(i).tile_pos+", to dest: "+water_move_dest.get(i).tile_pos+", and chunk: "+water_move_src.get(i).chunk);
				//second, fill in the destinations
				
				TileInfo tile_info = water_move_dest.get(i);
				tile_info.chunk.tiles[tile_info.tile_pos.x][tile_info.tile_pos.y] = eam.GetTileByName("water").GetId();
			
				if(tile_info.chunk.equals(this))
					changed = true;
				
				AddChunkToArrayUnique(water_complete_chunks_modified, tile_info.chunk); 
				Networking.NetTileSetType message = new Networking.NetTileSetType(
						(int)(tile_info.chunk.GetPixX()+tile_info.tile_pos.x*TheHinterLandsConstants.GetTileHeight()),
						(int)(tile_info.chunk.GetPixY()+tile_info.tile_pos.y*TheHinterLandsConstants.GetTileHeight()),
						eam.GetTileByName("water").GetId()
						);
				water_complete_messages.add(message);
				
				water_complete_dest_curr = i+1;
				
				long time_now = TimeUtils.nanoTime();
	            long time_diff = time_now-start_time;	
	            float time_diff_ms = time_diff/1000000.0f;
	            
	            if(time_diff_ms > max_time_processing_ms)
	            	break;
			}
		}
		
		// Phase 3 rebuilds the water rectangles of each touched chunk; messages go to the players
		// only after all are rebuilt, and then the batch is marked finished.
		if(water_complete_dest_curr == water_move_dest.size())
		{	
			for (int i = water_complete_rects; i < water_complete_chunks_modified.size(); i++)
			{
				//finally, find the rectangles!!!			
				water_complete_chunks_modified.get(i).FindWaterRects();
				water_complete_rects = i+1;
				
				long time_now = TimeUtils.nanoTime();
	            long time_diff = time_now-start_time;	
	            float time_diff_ms = time_diff/1000000.0f;
	            
	            if(time_diff_ms > max_time_processing_ms)
	            	break;
			}
			
			if(water_complete_rects == water_complete_chunks_modified.size()) {
				//send players too
				for (int i = 0; i < player_conns.size(); i++) {
					PlayerConnBase player_conn = player_conns.get(i);

					for (int k = 0; k < water_complete_messages.size(); k++) {
						player_conn.AddNetMessage(water_complete_messages.get(k));
					}
				}
				
				water_complete_finished = true; 
			}
		}
	}//water update, making sure all water is valid given the current foreground
	
	//This will look up to 10 tiles left and right below the lava to see if it has anywhere to go...
	public void LavaUpdateFindValid()
	{
		//step 1: find lava that should be moved
		lava_move_src = new ArrayList<TileInfo>();
		// Same search as WaterUpdateFindValid, for lava, without the empty-rectangle shortcut.
		lava_move_dest = new ArrayList<TileInfo>();
		
		for (int x = 0; x < Chunk.WIDTH_TILES_NUM; x++)
		{
			for (int y = 0; y < Chunk.HEIGHT_TILES_NUM; y++)
			{
				if(tiles[x][y] == eam.GetTileByName("lava").GetId())
				{
					//basic, go down!!!
					TileInfo tile_dest = GetTileTypeInfo(x,y-1);
					if(tile_dest.chunk != null && tile_dest.tile_type == eam.GetAir().GetId())
					{
						lava_move_src.add(new TileInfo(this, new Vector2Int(x,y) , eam.GetTileByName("lava").GetId(), tiles_bg[x][y]));
						lava_move_dest.add(tile_dest);
					} 
					else //find where to go left and right!
					{
						tile_dest = GetTileTypeInfo(x+1,y-1);	
						if(tile_dest.chunk != null && tile_dest.tile_type == eam.GetAir().GetId())
						{		
							lava_move_src.add(new TileInfo(this, new Vector2Int(x,y) , eam.GetTileByName("lava").GetId(), tiles_bg[x][y]));
							lava_move_dest.add(tile_dest);
						} 
						else //no air to the bottom right, look left and right.
						{
							int max_distance = 10;
							Boolean changed = false;
							Boolean solid_found_L = false;
							Boolean solid_found_R = false;
							for (int distance = 1; !changed && distance < max_distance; distance++) {
								//from the left side
								tile_dest = GetTileTypeInfo(x-distance,y-1);	
								if(tile_dest.chunk != null && tile_dest.tile_type == eam.GetAir().GetId() && !solid_found_L)
								{	
									lava_move_src.add(new TileInfo(this, new Vector2Int(x,y) , eam.GetTileByName("lava").GetId(), tiles_bg[x][y]));
									lava_move_dest.add(tile_dest);
									changed = true;
								} 
								else //not valid, restart...
								{
									if(!solid_found_R)
									{
										if(tile_dest.tile_type != eam.GetTileByName("lava").GetId())
											solid_found_L = true;
										//from the right side
										tile_dest = GetTileTypeInfo(x+distance,y-1);	
										if(tile_dest.chunk != null && tile_dest.tile_type == eam.GetAir().GetId())
										{	
											lava_move_src.add(new TileInfo(this, new Vector2Int(x,y) , eam.GetTileByName("lava").GetId(), tiles_bg[x][y]));
											lava_move_dest.add(tile_dest);
											changed = true;
										} 
										else
										{
											if(tile_dest.tile_type != eam.GetTileByName("lava").GetId())
												solid_found_R = true;
										}
									}
									else//blocked on the right, stop looking
									{
										changed = true;//no change...
									}
								}	
							}
						}
					}
				}//if lava found
			}//for y values
		}//for x values
		
	}//lava update, making sure all lava is valid given the current foreground
	
	
	/**
	 * Applies the lava moves in one call: clears sources, fills destinations, queues the messages
	 * to every player, then rebuilds lava rectangles of the touched chunks.
	 */
	public void LavaUpdateComplete(ArrayList<PlayerConnBase> player_conns)
	{	
		Boolean changed = false;
		ArrayList<Networking.NetTileSetType>messages = new ArrayList<Networking.NetTileSetType>();
		ArrayList<Chunk> chunks_modified = new ArrayList<Chunk>();
		
		// A chunk never scanned has no lists, and nothing happens.
		if(lava_move_src == null)
		{
			return;
		}
		
		//first blank everything out
		for (int i = 0; i < lava_move_src.size(); i++) {
			TileInfo tile_info = lava_move_src.get(i);
			tile_info.chunk.tiles[tile_info.tile_pos.x][tile_info.tile_pos.y] = eam.GetAir().GetId();
			
			if(tile_info.chunk.equals(this))
				changed = true;
			

			AddChunkToArrayUnique(chunks_modified, tile_info.chunk);
			Networking.NetTileSetType message = new Networking.NetTileSetType(
					(int)(tile_info.chunk.GetPixX()+tile_info.tile_pos.x*TheHinterLandsConstants.GetTileHeight()),
					(int)(tile_info.chunk.GetPixY()+tile_info.tile_pos.y*TheHinterLandsConstants.GetTileHeight()),
					eam.GetAir().GetId()
					);
			messages.add(message);
		}
		
		
		// Destinations are filled after every source is cleared, so in a chain of moves each
		// destination ends up lava.
		for (int i = 0; i < lava_move_dest.size(); i++) {
			LOG.d("CHUNK: lavaUPDATE COMPLETE!!!! moved lava from src: "+lava_move_src.get(i).tile_pos+", to dest: "+lava_move_dest.get(i).tile_pos+", and chunk: "+lava_move_src.get(i).chunk);
			//second, fill in the destinations
			
			TileInfo tile_info = lava_move_dest.get(i);
			tile_info.chunk.tiles[tile_info.tile_pos.x][tile_info.tile_pos.y] = eam.GetTileByName("lava").GetId();
		
			if(tile_info.chunk.equals(this))
				changed = true;
			
			AddChunkToArrayUnique(chunks_modified, tile_info.chunk); 
			Networking.NetTileSetType message = new Networking.NetTileSetType(
					(int)(tile_info.chunk.GetPixX()+tile_info.tile_pos.x*TheHinterLandsConstants.GetTileHeight()),
					(int)(tile_info.chunk.GetPixY()+tile_info.tile_pos.y*TheHinterLandsConstants.GetTileHeight()),
					eam.GetTileByName("lava").GetId()
					);
			messages.add(message);
		}


		//send players too
		for (int i = 0; i < player_conns.size(); i++) {
			PlayerConnBase player_conn = player_conns.get(i);
			
			for (int k = 0; k < messages.size(); k++) {
				player_conn.AddNetMessage(messages.get(k));
			}
			 
		}
		
		//finally, find the rectangles!!!			
		for (int i = 0; i < chunks_modified.size(); i++) {
			chunks_modified.get(i).FindLavaRects();
		}
	}//lava update, making sure all lava is valid given the current foreground
	
	
	
	/**
	 * Grass next to air spreads to touching dirt that itself touches air; grass with no air around
	 * it is marked to turn back into dirt.
	 */
	public void GrassUpdateFindValid()
	{
		//step 1: find grass that should spread and grass that should be removed
		grass_dest = new ArrayList<TileInfo>();
		grass_remove = new ArrayList<TileInfo>();
			
		// Eight offsets in rows top, middle, bottom, used both around the grass tile and around
		// each dirt tile next to it.
		Vector2Int[] around_block = {
				//TOP
				new Vector2Int(-1, 1),new Vector2Int(0, 1),new Vector2Int( 1, 1),
				//MIDDLE
				new Vector2Int(-1, 0),                     new Vector2Int( 1, 0),
				//BOTTOM
				new Vector2Int(-1,-1),new Vector2Int(0,-1),new Vector2Int( 1,-1)
		};
		
		for (int x = 0; x < Chunk.WIDTH_TILES_NUM; x++)
		{
			for (int y = 0; y < Chunk.HEIGHT_TILES_NUM; y++)
			{
				if(tiles[x][y] == eam.GetTileByName("grass").GetId())
				{
					Boolean valid = false;//is there air next to this grass tile?
					for (int i = 0; i < around_block.length && !valid; i++) {
						// An unlinked neighbor reads as air through GetTileTypeInfo's fallback, so
						// grass on an unlinked edge is kept.
						if(GetTileTypeInfo(x+around_block[i].x, y+around_block[i].y).tile_type == eam.GetAir().GetId())
							valid = true;
					}
					
					
					if(valid)
					{

						for (int i = 0; i < around_block.length; i++) {
							TileInfo tile_info = GetTileTypeInfo(x+around_block[i].x, y+around_block[i].y);
							// Only a tile in a real chunk can read as dirt, since the fallback
							// reports air, so tile_info.chunk is never null here.
							if(tile_info.tile_type == eam.GetDirt().GetId()) {
								for (int k = 0; k < around_block.length; k++) {
									// The dirt tile's own neighbors are read through its chunk,
									// which may be a neighbor of this one. A dirt tile next to two
									// grass tiles can be listed twice, and writing grass twice
									// gives the same result.
									TileInfo tile_info2 = tile_info.chunk.GetTileTypeInfo(tile_info.tile_pos.x+around_block[k].x, tile_info.tile_pos.y+around_block[k].y);
									if(tile_info.tile_pos.x == 0 && tile_info.tile_pos.y == 17 && tile_info.chunk.x_pos == 31 && tile_info.chunk.y_pos == 24)
									{
										LOG.d("GrassUpdateFindValid: found dirt tile with grass near by: "+tile_info+", checking neighbor in angle: "+around_block[k]+", which is: "+tile_info2+", chunk eighbor left: "+(tile_info.chunk.neighbors.neighbors.get(tile_info.chunk.neighbors.L)));
									}
									
									if(tile_info2.tile_type == eam.GetAir().GetId()) {
										LOG.d("Chunk: Adding grass to tile info: "+tile_info+", because this tile is air: "+tile_info2+", located relative: "+around_block[k]);
										grass_dest.add(tile_info);
										break;//BREAK, dirt can only become grass once!
									}
								}
							}
						}
					}
					else
					{
						// Unexposed grass keeps its position and layers for the removal pass.
						grass_remove.add(new TileInfo(this, new Vector2Int(x,y) , tiles[x][y], tiles_bg[x][y]));
					}
				}//if grass found
			}//for y values
		}//for x values
	}//grass update, making sure all grass is valid given the current foreground
	
	
	/**
	 * Applies the grass scan, spreads first and removals second, and queues one message per change
	 * to every player; rectangles and images are not rebuilt here.
	 */
	public void GrassUpdateComplete(ArrayList<PlayerConnBase> player_conns)
	{	
		ArrayList<Networking.NetTileSetType>messages = new ArrayList<Networking.NetTileSetType>();
		ArrayList<Chunk> chunks_modified = new ArrayList<Chunk>();
		
		// grass_remove is created together with grass_dest, so this one null check covers both.
		if(grass_dest == null)
		{
			return;
		}
		
		for (int i = 0; i < grass_dest.size(); i++) {
			TileInfo tile_info = grass_dest.get(i);
			tile_info.chunk.tiles[tile_info.tile_pos.x][tile_info.tile_pos.y] = eam.GetTileByName("grass").GetId();
			
			AddChunkToArrayUnique(chunks_modified, tile_info.chunk); 
			Networking.NetTileSetType message = new Networking.NetTileSetType(
					(int)(tile_info.chunk.GetPixX()+tile_info.tile_pos.x*TheHinterLandsConstants.GetTileHeight()),
					(int)(tile_info.chunk.GetPixY()+tile_info.tile_pos.y*TheHinterLandsConstants.GetTileHeight()),
					eam.GetTileByName("grass").GetId()
					);
			messages.add(message);
		}
		
		
		for (int i = 0; i < grass_remove.size(); i++) {
			TileInfo tile_info = grass_remove.get(i);
			tile_info.chunk.tiles[tile_info.tile_pos.x][tile_info.tile_pos.y] = eam.GetDirt().GetId();
			
			AddChunkToArrayUnique(chunks_modified, tile_info.chunk); 
			Networking.NetTileSetType message = new Networking.NetTileSetType(
					(int)(tile_info.chunk.GetPixX()+tile_info.tile_pos.x*TheHinterLandsConstants.GetTileHeight()),
					(int)(tile_info.chunk.GetPixY()+tile_info.tile_pos.y*TheHinterLandsConstants.GetTileHeight()),
					eam.GetDirt().GetId()
					);
			messages.add(message);
		}

		//send players too
		for (int i = 0; i < player_conns.size(); i++) {
			PlayerConnBase player_conn = player_conns.get(i);
			for (int k = 0; k < messages.size(); k++) {
				player_conn.AddNetMessage(messages.get(k));
			}
		}
	}
	
}//CHUNK
