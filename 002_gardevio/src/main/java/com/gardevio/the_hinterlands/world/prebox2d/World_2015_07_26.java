/*
 * Holds one game world: a list of biomes with a current biome that is either generated by
 * BiomeCreator or loaded through WorldOldToNew, with the tile grids turned into the biome's quads.
 * Every constructor first calls BasicSetup, which sets the file paths and the initial biome that
 * the later steps use. Creation runs either on the calling thread or on a "WorldCreation" thread
 * started by one constructor, and it sets the loading flags when it is done. Saving writes a
 * header file (version, seed, hour, name, item and tile id tables) and then the current biome.
 * Drawing walks the visible smallest quads in four passes, wrapping around the world's left and
 * right edges.
 */
package com.gardevio.the_hinterlands.world.prebox2d;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.NPC;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.ingame.GameInstance;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class World_2015_07_26 implements Runnable
{
	int bytes_total_non_air = 0;
	public byte time_world_hrs = 12;
	/**
	 * Kept in game minutes from the start hour, so the default 12 gives 720.
	 */
	public float time_world = time_world_hrs * 60; //60 mins per game-hour
	public float time_world_dest = time_world_hrs * 60;
	public boolean first_time_rec = false;
	ExternalAssetManager eam;
	WorldCreationStatusNew world_status_new;
	public String name = "";
	int seed;
	/**
	 * Starts true and becomes false once a load or creation finishes; loading_state_changed is set
	 * true at the same moment so a poller can notice the change.
	 */
	public Boolean loading = true;
	public Boolean loading_state_changed = false;

	/**
	 * The world is 704 tiles wide, measured in pixels; with a tile height of 16 this is 11264.
	 */
	public static int WIDTH_PX = 704*(TheHinterLandsConstants.GetTileHeight());
	public static int HEIGHT_PX = 704*TheHinterLandsConstants.GetTileHeight();

	public static Boolean DEBUG_DRAW = false;
	String foldername;
	String file_name;
	String full_path;

	public int file_num = 0;

	ArrayList<Biome2016> biomes;
	String load_biome_name = "initial";

	public Biome2016 biome_current;

	TextureRegion tex_lighting;

	public HashMap<Short, String> items_old_hash;

	/**
	 * Only sets up the name, seed and paths; the world is filled later by StartLoading or
	 * StartCreating.
	 */
	public World_2015_07_26(String name, int file_num)
	{
		this.name = name;
		// The seed is the name's hash, so two worlds with the same name get the same seed, and
		// that seed is written into the save header.
		seed = name.hashCode();
		this.file_num = file_num;
		BasicSetup(eam);
	}

	/**
	 * Loads or creates the world on the calling thread and returns only when it is ready, so the
	 * loading flags are already final by then.
	 */
	public World_2015_07_26(String name, ExternalAssetManager eam, Boolean create_new_world)
	{
		this.name = name;
		seed = name.hashCode();
		BasicSetup(eam);
		LOG.d("World_2015_07_26: creating or loading world with name: "+name+", this name: "+this.name);
		if (!create_new_world)
		{
			LoadWorld(name, eam);
		}
		else
		{
			CreateWorld(name, eam);
		}
		LOG.d("World_2015_07_26: finished creating or loading world with name: "+name+", this name: "+this.name);
		loading_state_changed = true;
		loading = false;
	}

	/**
	 * Runs on the caller's thread, like StartCreating below; the flags change only after LoadWorld
	 * returns.
	 */
	public void StartLoading()
	{
		LoadWorld(name, eam);
		loading_state_changed = true;
		loading = false;
	}

	public void StartCreating()
	{
		CreateWorld(name, eam);
		loading_state_changed = true;
		loading = false;
	}

	/**
	 * world_status_new is assigned before the thread starts because run and CreateWorld both read
	 * it.
	 */
	public World_2015_07_26(String name, ExternalAssetManager eam, WorldCreationStatusNew world_status_new)
	{
		this.world_status_new = world_status_new;
		this.name = name;
		seed = name.hashCode();
		BasicSetup(eam);
		StartThread();
	}

	void StartThread()
	{
		// The new thread runs this object's run method.
		Thread thread = new Thread(this);
		thread.setName("WorldCreation");
		thread.start();
	}

	/**
	 * No name is set, so the paths end in "worlds/" and the name is empty; because BasicSetup
	 * already adds an initial biome, the call below adds a second one and makes it current.
	 */
	public World_2015_07_26(ExternalAssetManager eam)
	{
		BasicSetup(eam);
		InitializeInitialBiome();
	}

	/**
	 * The order matters: biomes must exist before InitializeInitialBiome adds to it, and
	 * InitFileNames reads name, so callers set name before this call.
	 */
	public void BasicSetup(ExternalAssetManager eam)
	{
		this.eam = eam;
		biomes = new ArrayList<Biome2016>();
		InitFileNames();
		InitializeInitialBiome();
	}

	public void InitFileNames()
	{
		// For a world named "alpha" this gives the folder ".../worlds/alpha" and the save file
		// ".../worlds/alpha/world.wld".
		foldername = Game.FOLDER_LOCATION_SELECTED_GAME_TYPE+"worlds/"+name;

		file_name = "/world.wld";
		full_path = foldername + file_name;
	}

	/**
	 * Generates tiles, checks them, converts the foreground and background tiles into the current
	 * biome's rectangles and quads, copies the generated objects, then places the NPCs.
	 */
	public void CreateWorld(String world_name, ExternalAssetManager eam)
	{
		BiomeCreator biome_creator = new BiomeCreator(world_name, eam, world_status_new);
		for (int y = 0; y < biome_creator.tiles[0].length; y++)
		{
			for (int x = 0; x < biome_creator.tiles.length; x++)
			{
				// Any tile value outside the signed byte range -128..127 stops creation with a
				// RuntimeException before the biome is changed.
				if(biome_creator.tiles[x][y] > 127 || biome_creator.tiles[x][y] < -128)
				{
					throw new RuntimeException("World_2015: CreateWorld: tiles have invalid value at: "+biome_creator.tiles[x][y]);
				}
			}
		}

		biome_current.ConvertToRectanglesConstrainToQuads(biome_creator.tiles_bg, biome_creator.tiles, world_status_new);
		biome_current.GetObjectsFromNewWorld(biome_creator);

		AddNPCsToBiome();
	}

	/**
	 * Does nothing when entities are disabled; otherwise each NPC is added to the current biome
	 * and placed in a row running left from the spawn point.
	 */
	public void AddNPCsToBiome()
	{
		if(GameInstance.DISABLE_ENTITIES)
		{
			return;
		}
		int count = 0;
		for(NPC npc: eam.npcs_loaded.GetNPCs())
		{
			biome_current.AddNPC(npc);
			Vector2 spawn_pos = new Vector2(WIDTH_PX * 0.4f, BiomeCreator.air_cutoff * 1.05f);
			// Each NPC sits four tiles further left than the one before; with a tile height of 16,
			// the first is 64 px left of the spawn x and the second 128 px left.
			npc.x = spawn_pos.x - TheHinterLandsConstants.GetTileHeight() * 4 * (1+count);
			npc.y = spawn_pos.y;
			// The placed position is also stored as the NPC's spawn position.
			npc.spawn_x = npc.x;
			npc.spawn_y = npc.y;
			LOG.d("World2015: AddNPCsToBiome: added npcs to biome: "+npc);
			count++;
		}
	}

	public static Vector2 GetSpawnPoint()
	{
		// This is the same point AddNPCsToBiome uses: 40% across the world width and at 1.05 times
		// the air cutoff.
		Vector2 spawn_pos = new Vector2(WIDTH_PX*0.4f, BiomeCreator.air_cutoff*1.05f);
		return spawn_pos;
	}

	public void InitializeInitialBiome()
	{
		// Each call adds a new biome to the list and makes it the current one.
		Biome2016 biome = new Biome2016(Biome2016.BIOME_NAME_INTIIAL, name, eam, this);
		biomes.add(biome);
		biome_current = biome;
	}

	/**
	 * The header file is saved before the biome; a NullPointerException there is reported and
	 * rethrown, so the biome is not saved.
	 */
	public void SaveWorld()
	{
		LOG.d("World_2015_07_26: SaveWorld this name: "+name);
		try
		{
			SaveWorldFile();
		}
		catch(NullPointerException err)
		{
			Game.ainterface.SendCrashReport(err, "", true);
			throw err;
		}

		biome_current.SaveBiome();
	}

	/**
	 * Writes the whole header in one call. A missing file shows an alert and throws. A full device
	 * only shows an alert and returns normally. Any other IOException is reported and thrown
	 * again.
	 */
	public void SaveWorldFile()
	{
		FileHandle file_handle_folder = null;
		try
		{
			file_handle_folder = Constants.GetFileHandle(foldername);
		}
		catch(NullPointerException	err)
		{
			Game.ainterface.SendCrashReport(err, "caught_err_fold_"+foldername, true);
			throw err;
		}
		
		// mkdirs returns false when the folder already exists, so the result is only logged and
		// saving goes on.
		Boolean made_dir = file_handle_folder.file().mkdirs();
		LOG.d("World2015: SaveWorldFile: made dirs? = "+made_dir);
		byte[] byte_array = GetWorldAsBytes();
		try
		{
			FileHandle file_temp = Constants.GetFileHandle(full_path);
			File file_temp_file = file_temp.file();
			file_temp_file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file_temp_file);
			LOG.d("World2015: SaveWorldFile: going to write out bytes");
			fos.write(byte_array);
			fos.close();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			Game.ainterface.SendCrashReport(e, "none");
			Game.ainterface.ShowAlert("World2015: SaveWorldFile: FileNotFoundException for file: "+full_path, "Ok");
			throw new RuntimeException("Error1 Saving world: "+e.getMessage());
		}
		catch (IOException e)
		{
			//a full device is reported through the exception message
			if(e.getMessage() == null || !e.getMessage().contains("ENOSPC"))
			{
				e.printStackTrace();
				Game.ainterface.SendCrashReport(e, "none");
				throw new RuntimeException("Error2 Saving world: "+e.getMessage());
			}
			// Converts bytes to megabytes; 5,242,880 available bytes shows as "5mb".
			double memory_available = Game.ainterface.GetAvailableSDSpace() / 1048576.0;
			DecimalFormat formatter = new DecimalFormat("#,###");
			Game.ainterface.ShowAlert("World2015: SaveWorldFile: Error: No space left on device. Memory_available: "+formatter.format(memory_available)+"mb, but need at least 1mb per world", "Ok");
		}
		LOG.d("World2015: SaveWorldFile: finished saving out world with name: "+name+", time_world: "+time_world_hrs);
	}

	public byte[] GetWorldAsBytes()
	{
		// Works in two passes: first the exact size, then the fill. Both methods must list the
		// same fields in the same order, or the array will be too short or leave unused bytes.
		int total_bytes = GetTotalWorldBytesForSaving();
		byte[] byte_array = GetWorldAsBytesForSaving(total_bytes);
		return byte_array;
	}

	/**
	 * Counts 4 bytes for the version, 4 for the seed, 1 for the hour, 4 for the name length plus
	 * the name bytes, then a 2-byte count and 2+2+name bytes per entry for items and again for
	 * tiles. For a 3-byte name and empty lists this is 4+4+1+4+3+2+2 = 20.
	 */
	public int GetTotalWorldBytesForSaving()
	{
		int total_bytes = 0;
		total_bytes = total_bytes + 4; //version

		total_bytes = total_bytes + 4; //seed
		total_bytes = total_bytes + 1; //time of day
		LOG.d("World2015: GetWorldAsBytes: saving out world: "+name);
		total_bytes = total_bytes + 4; //length of name as bytes
		byte[] name_in_bytes = Constants.ConvertStringToByteArray(name);
		total_bytes = total_bytes + name_in_bytes.length;
		LOG.d("World2015: GetWorldAsBytes: total bytes to contain name: "+total_bytes);

		//item hash
		int items_num = 2;
		// This adds 2 bytes for the short count of entries, not the number of items.
		total_bytes = total_bytes + items_num;
		for(int i = 0; i < eam.items_array_list.size(); i++)
		{
			total_bytes = total_bytes + 2; //id
			total_bytes = total_bytes + 2; //size of name
			total_bytes = total_bytes + Constants.ConvertStringToByteArray(eam.items_array_list.get(i).name).length; //name
		}

		//tile hash
		int tiles_num = 2;
		total_bytes = total_bytes + tiles_num;
		for(int i = 0; i < eam.tiles_array_list.size(); i++)
		{
			total_bytes = total_bytes + 2; //id
			total_bytes = total_bytes + 2; //size of name
			total_bytes = total_bytes + Constants.ConvertStringToByteArray(eam.tiles_array_list.get(i).name).length; //name
		}

		return total_bytes;
	}

	public byte[] GetWorldAsBytesForSaving(int total_bytes)
	{
		// Each Add helper returns the next free index, so pos always points at the next byte to
		// write.
		byte[] byte_array = new byte[total_bytes];

		int pos = 0;
		//version
		pos = Constants.AddIntToByteArray(byte_array, pos, 5);
		//world seed
		pos = Constants.AddIntToByteArray(byte_array, pos, seed);
		byte_array[pos++] = time_world_hrs;

		//name
		int position_at_name = pos;
		byte[] name_in_bytes = Constants.ConvertStringToByteArray(name);
		// The world name's length is written as a 4-byte int, while the item and tile name lengths
		// below are 2-byte shorts, matching the sizes counted above.
		pos = Constants.AddIntToByteArray(byte_array, pos, name_in_bytes.length);
		pos = Constants.AddByteArrayToByteArray(byte_array, pos, name_in_bytes);
		LOG.d("World2015: GetWorldAsBytes: finished adding name to byte array, with final pos: "+pos+", name_in_bytes.length: "+name_in_bytes.length);

		//add items_hash
		pos = Constants.AddShortToByteArray(byte_array, pos, (short) eam.items_array_list.size());
		for(int i = 0; i < eam.items_array_list.size(); i++)
		{
			LOG.d("World2015: GetWOrldAsBytes: saving out items aray list, ("+i+"): id: "+eam.items_array_list.get(i).id+", name: "+eam.items_array_list.get(i).name);
			pos = Constants.AddShortToByteArray(byte_array, pos, eam.items_array_list.get(i).id); //id
			byte[] name_bytes = Constants.ConvertStringToByteArray(eam.items_array_list.get(i).name); //name
			pos = Constants.AddShortToByteArray(byte_array, pos, (short) name_bytes.length);
			for (int j = 0; j < name_bytes.length; j++)
			{
				byte_array[pos++] = name_bytes[j];
			}
		}

		//add tiles hash
		pos = Constants.AddShortToByteArray(byte_array, pos, (short) eam.tiles_array_list.size());
		for(int i = 0; i < eam.tiles_array_list.size(); i++)
		{
			// Tile ids come from GetId and are cast to short, while item ids are written from the
			// id field as they are.
			pos = Constants.AddShortToByteArray(byte_array, pos, (short) eam.tiles_array_list.get(i).GetId()); //id
			byte[] name_bytes = Constants.ConvertStringToByteArray(eam.tiles_array_list.get(i).name); //name
			pos = Constants.AddShortToByteArray(byte_array, pos, (short) name_bytes.length);
			for (int j = 0; j < name_bytes.length; j++)
			{
				byte_array[pos++] = name_bytes[j];
			}
		}
		// When both passes agree, the last position equals total_bytes, which is why both values
		// are logged.
		LOG.d("World2015: GetWorldAsBytes: finished converting to byte array, total size: "+total_bytes+", last position: "+pos);
		return byte_array;
	}

	public void LoadWorld(String name, ExternalAssetManager eam)
	{
		// If the converter produced no tile grid, the biome keeps the quads it already has, and
		// NPCs are added in either case.
		WorldOldToNew world_old_to_new = new WorldOldToNew(name, eam, this);
		if(world_old_to_new.tiles != null)
		{
			biome_current.ConvertToRectanglesConstrainToQuads(world_old_to_new.tiles_bg, world_old_to_new.tiles, world_status_new);
		}

		AddNPCsToBiome();
	}


	public void DrawDebug(SpriteBatch batcher, Rectangle2 draw_limits)
	{
	}


	public void DrawDebugFullScreen(SpriteBatch batcher, CameraAdvanced cam_ui, TextureAtlas atlas_game, FontRef font)
	{
		// The lighting region is looked up once and kept, and debug colors are set only the first
		// time.
		if(tex_lighting == null)
		{
			tex_lighting = atlas_game.findRegion("lighting");
		}
		if(!eam.debug_colors_set)
		{
			eam.SetDebugColors();
		}


		// Scales the whole quadtree to fill the UI camera; a 1280 px camera over an 11264 px tree
		// gives about 0.114.
		float scale_x = cam_ui.width / biome_current.quadtree.width;
		float scale_y = cam_ui.height / biome_current.quadtree.height;
		// Passes a copy of the camera's combined matrix rather than the matrix itself.
		batcher.setProjectionMatrix(cam_ui.camera.combined.cpy());

		Boolean draw_rects_from_quads = false;
		if(draw_rects_from_quads)
		{
        	biome_current.quadtree.DrawDebug(batcher, tex_lighting, scale_x, scale_y, font);
		}

		ArrayList<Quad> quads = new ArrayList<Quad>();
        biome_current.quadtree.GetSmallestQuads(quads);

		float num_rects = 0;
    	float rects_min = Float.MAX_VALUE;
    	float rects_max = 0;

		float count = 0;
		for(int i = 0; i < quads.size(); i++)
		{
			if(quads.get(i).rects_fg.size() > 0)
			{
				count ++;
			}
			num_rects = num_rects + quads.get(i).rects_fg.size();
			if(quads.get(i).rects_fg.size() < rects_min)
			{
				rects_min = quads.get(i).rects_fg.size();
			}
			if(quads.get(i).rects_fg.size() > rects_max)
			{
				rects_max = quads.get(i).rects_fg.size();
			}
		}
		// The quadtree is drawn with a light green tint, and the tint is set back to white
		// afterwards.
		batcher.setColor(0.8f, 1.0f, 0.8f,1.0f);
		biome_current.quadtree.DrawDebug(batcher, tex_lighting, scale_x, scale_y, font);
		batcher.setColor(1.0f, 1.0f, 1.0f, 1.0f);
	}


	/**
	 * Draws the visible world in the order background, trees, foreground, then items, so each
	 * later pass is drawn over the earlier ones.
	 */
	public void DrawInGame(SpriteBatch batcher, TextureAtlas atlas_game, FontRef font, Rectangle2 rect_view_port, float deltaTime)
	{
		if(tex_lighting == null)
		{
			tex_lighting = atlas_game.findRegion("lighting");
		}
		if(!eam.debug_colors_set)
		{
			eam.SetDebugColors();
		}

		float num_rects = 0;
    	float rects_min = Float.MAX_VALUE;
    	float rects_max = 0;

		float count = 0;

		Quad.rects_rendered = 0;

		// Turns the viewport into quad indices. With x = -100 and a smallest quad width of 256,
		// floor(-0.39) gives column -1, and the right edge (700/256 = 2.73) gives column 2, so
		// columns -1 to 2 are visited.
		int quad_BL_x = (int) Math.floor(rect_view_port.x/Quad.width_smallest);
		int quad_BL_y = (int) Math.floor(rect_view_port.y/Quad.height_smallest);

		int quad_TR_x = (int) Math.floor((rect_view_port.x+rect_view_port.width)/Quad.width_smallest);
		int quad_TR_y = (int) Math.floor((rect_view_port.y+rect_view_port.height)/Quad.height_smallest);

		int x_to_use = 0;
		float offset_quad_x = 0;
		//draw bg here
		for (int x = quad_BL_x; x < quad_TR_x+1; x++)
		{
			// Rows past the top of the quad array are cut off by the loop limit, and negative rows
			// are skipped below.
			for (int y = quad_BL_y; y < quad_TR_y+1 && y < biome_current.quads_array[0].length; y++)
        	{
				x_to_use = x;
				offset_quad_x = 0;
				if(y < 0)
				{
					continue;
				}
				//quads past either edge wrap around to the other side of the world
				if(x < 0)
				{
					// With 40 columns, x = -1 maps to column 39, drawn one world width to the
					// left. Only this side checks for a null quad before using it.
					if(biome_current.quads_array[biome_current.quads_array.length+x][y] == null)
					{
						continue;
					}
					x_to_use = biome_current.quads_array.length+x;
					offset_quad_x = -WorldNew.WIDTH_PX;
				}
				else if(x > biome_current.quads_array.length-1)
				{
					// With 40 columns, x = 40 maps to column 0, drawn one world width to the
					// right; anything a full width or more past the edge is skipped.
					x_to_use = x - biome_current.quads_array.length;
					if(x_to_use >= biome_current.quads_array.length)
					{
						continue;
					}
					offset_quad_x = WorldNew.WIDTH_PX;
				}
				biome_current.quads_array[x_to_use][y].DrawRectsTextureBG(batcher, rect_view_port, tex_lighting, offset_quad_x, deltaTime);
				if (DEBUG_DRAW) { biome_current.quads_array[x_to_use][y].DrawRectsDebugWireFrameBG(batcher, tex_lighting, 1.0f, 1.0f, font); }
        	}
    	}

		//draw trees here
		int tree_extra = 2;
	    for (int x = quad_BL_x-tree_extra; x < quad_TR_x+1+tree_extra; x++)
    	{
        	for (int y = quad_BL_y-tree_extra; y < quad_TR_y+1+tree_extra && y < biome_current.quads_array[0].length; y++)
        	{
				x_to_use = x;
				offset_quad_x = 0;
				if(y < 0)
				{
					continue;
				}
				if(x < 0)
				{
					if(biome_current.quads_array[biome_current.quads_array.length+x][y] == null)
					{
						continue;
					}
					x_to_use = biome_current.quads_array.length+x;
					offset_quad_x = -WorldNew.WIDTH_PX;
				}
				else if(x > biome_current.quads_array.length-1)
				{
					x_to_use = x - biome_current.quads_array.length;
					if(x_to_use >= biome_current.quads_array.length)
					{
						continue;
					}
					offset_quad_x = WorldNew.WIDTH_PX;
				}

					if(offset_quad_x != 0)
					{
						// Shifts the caller's viewport into the tree's unwrapped coordinates for
						// the overlap test, and shifts it back after the loop; without that
						// restore every later test and pass would use the wrong viewport.
						rect_view_port.x = rect_view_port.x - offset_quad_x;
					}

					for(int i = 0; i < biome_current.quads_array[x_to_use][y].trees.size(); i++)
        			{
						// Only trees whose whole hit box overlaps the shifted viewport are drawn.
						if(biome_current.quads_array[x_to_use][y].trees.get(i).hit_box_total.OverLapsAtAll(rect_view_port))
						{
							biome_current.quads_array[x_to_use][y].trees.get(i).Draw(batcher, deltaTime, offset_quad_x);
						}
        			}

					if(offset_quad_x != 0)
					{
						rect_view_port.x = rect_view_port.x + offset_quad_x;
					}
        	}
    	}

		for (int x = quad_BL_x; x < quad_TR_x+1; x++)
    	{
        	for (int y = quad_BL_y; y < quad_TR_y+1 && y < biome_current.quads_array[0].length; y++)
        	{
				x_to_use = x;
				offset_quad_x = 0;
				if(y < 0)
				{
					continue;
				}
				if(x < 0)
				{
					if(biome_current.quads_array[biome_current.quads_array.length+x][y] == null)
					{
						continue;
					}
					x_to_use = biome_current.quads_array.length+x;
					offset_quad_x = -WorldNew.WIDTH_PX;
				}
				else if(x > biome_current.quads_array.length-1)
				{
					x_to_use = x - biome_current.quads_array.length;
					if(x_to_use >= biome_current.quads_array.length)
					{
						continue;
					}
					offset_quad_x = WorldNew.WIDTH_PX;
				}

            		// Foreground rectangles are drawn after trees so that they cover them; debug
            		// mode adds the wireframes for the foreground and the trees.
            		biome_current.quads_array[x_to_use][y].DrawRectsTextureFG(batcher, rect_view_port, tex_lighting, offset_quad_x, deltaTime);
					if (DEBUG_DRAW)
					{
						biome_current.quads_array[x_to_use][y].DrawRectsDebugWireFrameFG(batcher, tex_lighting, 1.0f, 1.0f, font);
						biome_current.quads_array[x_to_use][y].DrawRectsDebugWireFrameTrees(batcher, tex_lighting);
					}
        	}
    	}

		// The color is set back to white so the item sprites below are not tinted.
		batcher.setColor(1.0f, 1.0f, 1.0f,1.0f);

		for (int x = quad_BL_x; x < quad_TR_x+1; x++)
    	{
        	for (int y = quad_BL_y; y < quad_TR_y+1 && y < biome_current.quads_array[0].length; y++)
        	{
				x_to_use = x;
				offset_quad_x = 0;
				if(y < 0)
				{
					continue;
				}
				if(x < 0)
				{
					if(biome_current.quads_array[biome_current.quads_array.length+x][y] == null)
					{
						continue;
					}
					x_to_use = biome_current.quads_array.length+x;
					offset_quad_x = -WorldNew.WIDTH_PX;
				}
				else if(x > biome_current.quads_array.length-1)
				{
					x_to_use = x - biome_current.quads_array.length;
					if(x_to_use >= biome_current.quads_array.length)
					{
						continue;
					}
					offset_quad_x = WorldNew.WIDTH_PX;
				}

				for (int i = 0; i < biome_current.quads_array[x_to_use][y].items_world.size(); i++)
        		{
					// Items use the same wrap offset as the quad that holds them, so items across
					// a world edge appear next to the view.
					biome_current.quads_array[x_to_use][y].items_world.get(i).RenderInWorldOffset(batcher, offset_quad_x);
        		}

        	}
    	}
	}


	public void RenderDebug(ShapeRenderer shape_renderer)
	{

	}

	public void DrawDebug(ShapeRenderer shape_renderer, Rectangle draw_limits)
	{

	}

	public void Dispose()
	{

	}


	/**
	 * Thread body: reports progress through the static status, builds the empty quads before
	 * CreateWorld fills them, and clears the loading flag before marking the status FINISHED.
	 */
	@Override
	public void run()
	{
		if(world_status_new != null){WorldCreationStatusNew.SetState(WorldCreationStatusNew.CREATING_QUADS);}
		biome_current.CreateQuads();
		CreateWorld(name, eam);
		if(world_status_new != null){WorldCreationStatusNew.SetState(WorldCreationStatusNew.PUTTING_OBJECTS_INTO_QUADS);}
		loading_state_changed = true;
		loading = false;

		LOG.d("World_2015_07_26: running World2015 world creation");
		if(world_status_new != null){WorldCreationStatusNew.SetState(WorldCreationStatusNew.FINISHED);}
	}

	public void DeleteWorld()
	{
		LOG.d("World_2015_07_26: DeleteWorld foldername: "+foldername);
		FileHandle file_handle_folder = Constants.GetFileHandle(foldername);
		// Removes the world's folder together with everything inside it.
		file_handle_folder.deleteDirectory();

		LOG.d("World_2015_07_26: DeleteWorld: foldername: "+foldername+", file_handle_folder: "+file_handle_folder.name());
	}

	/**
	 * Also resets time_world to the new hour in minutes, so 18 gives 1080, while time_world_dest
	 * is left as it was.
	 */
	public void SetTimeHrs(byte time_hrs)
	{
		time_world_hrs = time_hrs;
		time_world = time_world_hrs*60;
		LOG.d("World2015: setting time in hours to: "+time_hrs+", time in mins: "+time_world);
	}

	public String GetOwnedQuadsFileName()
	{
		// Removes every run of characters that are not letters, digits or underscores, so "My
		// World!" gives "MyWorld_owned.bin".
		String world_name = name.replaceAll("\\W+", "");
		String file_name_owned = world_name + "_owned.bin";
		return file_name_owned;
	}
}
