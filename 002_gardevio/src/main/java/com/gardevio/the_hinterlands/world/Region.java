/*
 * Manages one region: a 32 by 32 grid of chunks stored back to back in a single file whose name
 * encodes the region coordinates. For a new world, a background thread generates every chunk from
 * the seed, reshapes the terrain with a cellular automaton and further generation passes, writes
 * the buffer to disk, then reads the whole file back; for an existing world it only reads. Each
 * chunk's byte offset is an optional header plus its 2D index times Chunk.GetBasicBytes, and
 * reading, regenerating and saving all use this same arithmetic. The state field (INITIALIZING,
 * LOADING_CHUNK, IDLE) picks the branch run takes and makes GetChunk return null until the region
 * is idle. Loaded chunks are shared with the world through world.chunks_in_grid, and the rendering
 * helpers, screen-rectangle wrapping, noise utilities and Kryo serializer work from the same chunk
 * layout.
 */
package com.gardevio.the_hinterlands.world;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.LegacyValues;
import com.gardevio.the_hinterlands.tools.PerformanceProfiler;
import com.gardevio.the_hinterlands.tools.ScreenHelpers;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * CreateRegion, LoadRegion and LoadingChunk each start a new Thread with this object as its
 * target, so run decides what to do only from the state field set just before the start; the
 * LOADING_CHUNK work runs while holding the world object's monitor.
 */
public class Region implements Runnable
{
    public int x_pos;// the number of regions away from origin
    public int y_pos;
    String world_name;
    /**
     * Chunks per region side, so a region file holds 32 * 32 = 1024 chunk records, each
     * Chunk.GetBasicBytes long; every whole-region loop in this class walks x from 0 to 31 with y
     * inner.
     */
    public static final byte WIDTH_CHUNKS = 32;
    public static final byte HEIGHT_CHUNKS = 32;
    public static final int WIDTH_PIX = WIDTH_CHUNKS * Chunk.WIDTH_PIX; // total region width
    public static final int HEIGHT_PIX = HEIGHT_CHUNKS * Chunk.HEIGHT_PIX; // total region height
    /**
     * Chunks this region currently holds; each is also stored in world.chunks_in_grid at its
     * absolute chunk position. Render and SaveOutAllChunksInMem iterate this list, and
     * WriteOutInitialChunksByteArray replaces it with an empty list once the generated file is
     * written, so the load that follows fills it again.
     */
    public ArrayList<Chunk> chunks_in_mem;
    /**
     * Set by Init to the folder plus the region file name; SaveOutAllChunksInMem repoints it to
     * the world's current folder for saves with file_version below 2.
     */
    String full_path;
    String file_name;
    FileHandle file_handle;
    String foldername;
    public int seed = 0;
    /**
     * Opened lazily in read-write mode by LoadChunk, by the per-chunk branch of LoadAllChunks or
     * by SaveOutAllChunksInMem, then reused for every later seek, and closed in Dispose.
     */
    RandomAccessFile raf;
    /**
     * Surface height data used when generating chunks; supplied by CreateRegion and refilled from
     * world.ground_cutoff if a chunk has to be regenerated while the world array is missing.
     */
    float[] ground_cutoff_arr;
    /**
     * Counts foreground tiles drawn by RenderChunk across all regions; nothing in this class
     * resets it.
     */
    public static int tiles_rendered;
    public static byte tile_center_type = 0;
    /**
     * While true, no header precedes the chunk records and header_bytes stays 0; when false, every
     * offset calculation adds 1 + 4096 + 2048 = 6145 bytes before chunk record zero. The check is
     * repeated in each method that computes an offset, so all of them must agree.
     */
    public static Boolean NO_REGION_HEADER = true;
    public static int OUTPUT_RAF = 0;
    public static int OUTPUT_FILESTREAM_CUSTOM = 1;
    public static int OUTPUT_KRYO = 2;
    public static int WRITE_TYPE = OUTPUT_FILESTREAM_CUSTOM;
    /**
     * True from construction until Init finishes, set true again for the whole of LoadAllChunks
     * and cleared at its end, together with world.loading.
     */
    public Boolean loading = true;
    /**
     * Queue of region-local chunk positions waiting for the LOADING_CHUNK thread; LoadingChunk
     * appends only when the region is idle, and run drains the queue from the front.
     */
    ArrayList<Vector2Int> chunk_pos_loading;
    /**
     * Starts at INITIALIZING; run sets IDLE when its branch finishes, LoadingChunk sets
     * LOADING_CHUNK, and LoadAllChunks also sets IDLE before the tile-id updates so those updates
     * can reach chunks through GetChunk.
     */
    public int state = 0;
    public static final int INITIALIZING = 0;
    public static final int LOADING_CHUNK = 1;
    public static final int IDLE = 2;
    /**
     * Held true while LoadAllChunks applies legacy and tile-id updates; during that time GetChunk
     * skips FindRectangles, so no rectangles are built from tiles that are about to change.
     */
    public Boolean updating_tiles = false;
    /**
     * Chosen by CreateRegion (true) or LoadRegion (false); Init generates and writes a new region
     * file only when it is true.
     */
    public Boolean create_new_world = false;
    /**
     * When true, run reports world creation status 6 after either of its branches finishes.
     */
    public Boolean last_region_to_create = false;
    WorldNew world;
    /**
     * Limits the crash report and alert for a truncated region file to the first EOF in this
     * region; later EOFs still regenerate their chunk, but without reporting.
     */
    public Boolean EOFCrash_already_happened = false;
    ExternalAssetManager eam;

    /**
     * Leaves every field at its default, so the chunk lists, world and eam are null until
     * assigned.
     */
    public Region(){
    }

    /**
     * Coordinates count whole regions. eam is taken from world, so world must be non-null. Nothing
     * is read or created on disk until CreateRegion or LoadRegion runs.
     */
    public Region(int x, int y, String world_name, Boolean last_region_to_create, WorldNew world){
        this.x_pos = x;
        this.y_pos = y;
        this.world_name = world_name;
        this.last_region_to_create = last_region_to_create;
        chunks_in_mem = new ArrayList<Chunk>();
        chunk_pos_loading = new ArrayList<Vector2Int>();
        this.world = world;
        eam = world.eam;
    }

    /**
     * Stores the seed and ground cutoff, marks this as a new world and returns at once. The
     * started thread runs Init, which generates and writes the region file, then LoadAllChunks,
     * which reads it back. Until that thread sets state to IDLE, GetChunk returns null.
     */
    public void CreateRegion(int s, float[] ground_cutoff){
        seed = s;
        ground_cutoff_arr = ground_cutoff;
        create_new_world = true;
        state = INITIALIZING;
        new Thread(this).start();
    }

    /**
     * Same thread path as CreateRegion but with create_new_world false, so Init only works out the
     * paths and creates the folder before LoadAllChunks reads the existing file.
     */
    public void LoadRegion(){
        state = INITIALIZING;
        create_new_world = false;
        new Thread(this).start();
    }

    /**
     * Runs on a thread started by CreateRegion, LoadRegion or LoadingChunk. INITIALIZING resolves
     * the file path, generates the file if needed, then loads every chunk; LOADING_CHUNK reads
     * only the queued chunks; IDLE does no work. The creation status update at the end runs after
     * any of these cases.
     */
    @Override
    public void run() {
        if(state == INITIALIZING){
            Init();
            LoadAllChunks();
            state = IDLE;
        }
        else if(state == LOADING_CHUNK){
            // Holding the world's monitor keeps this load from overlapping other code that
            // synchronizes on the same world object while chunks are added to the shared grid and
            // counters.
            synchronized (world){
                LOG.d("REGION(" + x_pos + ", " + y_pos + "): Starting to load chunks!!!: " + chunk_pos_loading.get(0) + "chunk in mem: " + chunks_in_mem.size());
                // i is never advanced inside the loop, so each pass takes the head of the queue
                // and removes it at the end; the loop stops when the queue is empty. LoadingChunk
                // refuses new entries while state is LOADING_CHUNK, so the queue cannot grow
                // during this loop.
                int i = 0;
                while(chunk_pos_loading.size() > 0){
                    // Reads the chunk from its file record, or regenerates it from the seed if the
                    // file ends before the record is complete.
                    Chunk chunk = LoadChunk(chunk_pos_loading.get(i).x, chunk_pos_loading.get(i).y);
                    LOG.d("Region: Run: LOADING_CHUNK: finding rectangles, check eam: " + chunk.eam + ", this eam: " + eam + ", world eam: " + world.eam);
                    // Collision rectangles are built before the chunk is placed in the grid and
                    // listed, so it enters the shared structures with them ready.
                    chunk.FindRectangles();
                    chunks_in_mem.add(chunk);
                    // The grid is indexed by the chunk's absolute coordinates, not by the
                    // region-local position used to seek in the file.
                    world.chunks_in_grid[chunk.GetABSLocX()][chunk.GetABSLocY()] = chunk;
                    world.TOTAL_CHUNKS_IN_MEM++;
                    LOG.d("REGION(" + x_pos + ", " + y_pos + "): GetChunk:+(" + chunk + ")" + ", reg x_pos: " + chunk.x_pos_reg + " added to memory(" + world.TOTAL_CHUNKS_IN_MEM + "), now using: " + (world.TOTAL_CHUNKS_IN_MEM * Chunk.GetBasicBytes()) / 1000.0f + "kb");
                    // The position is removed only after the chunk is stored, so the duplicate
                    // check in LoadingChunk still sees it while it is being read.
                    chunk_pos_loading.remove(0);
                    try {
                        LOG.d("REGION(" + x_pos + ", " + y_pos + "): GetChunk: sleeping for 10ms!!");
                        // Pauses 10 ms after every chunk.
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        LOG.d("REGION(" + x_pos + ", " + y_pos + "): GetChunk: ERROR sleeping: " + e.getMessage());
                        e.printStackTrace();
                        Game.ainterface.SendCrashReport(e, "");
                    }
                }
                LOG.d("REGION(" + x_pos + ", " + y_pos + "): Finished loading all chunks needed right now!!!");

                //finding neighbors
                for(i = 0; i < chunks_in_mem.size(); i++){
                    chunks_in_mem.get(i).FindNeighbors(world.chunks_in_grid);
                }
                //end finding neighbors
            }
            // Set outside the synchronized block; from here on, GetChunk answers again and
            // LoadingChunk accepts new requests.
            state = IDLE;
        }
        if(last_region_to_create) WorldNew.WorldCreationStatus.SetState(6);
    }

    public void Init(){
        // For file_version below 2, the region is read from a fixed folder built from the world
        // name; SaveOutAllChunksInMem later copies such a file into world.foldername.
        if(world.file_version < 2){
            foldername = "gardevio/thehinterlands/worlds/" + world_name;
        }
        else{
            foldername = world.foldername;
        }
        // Example: region (2, -1) gives "/r.2.-1.hlr", which is appended to the folder.
        file_name = "/r." + x_pos + "." + y_pos + ".hlr";
        full_path = foldername + file_name;
        LOG.d("REGION: saving initially to location: " + foldername);

        // The folder is created first, so the file write during generation, and RandomAccessFile
        // in rw mode later, have a directory to work in.
        FileHandle file_handle_folder = Constants.GetFileHandle(foldername);
        file_handle_folder.mkdirs();

        // This File is built from the raw path rather than through Constants.GetFileHandle, and is
        // used only for the existence log line.
        File file = new File(full_path);
        LOG.d("REGION: IN INIT FOR REGION(" + x_pos + ", " + y_pos + "), file exists: " + file.exists());
        // Only a new world generates and writes the file here; otherwise the file must already
        // exist for LoadAllChunks to read it.
        if(create_new_world){
            WriteOutInitialChunksByteArray();
        }

        // run calls LoadAllChunks right after Init, and that method sets loading true again.
        loading = false;
    }

    /**
     * Requests an asynchronous load of one region-local chunk. The request is ignored when the
     * position is already queued or the region is not idle, so a refused caller has to ask again
     * later; GetChunk asks on every miss when create_if_not_found is true.
     */
    public void LoadingChunk(int x_pos_chunk, int y_pos_chunk){
        // Local flag that shadows the field of the same name; it only records whether the position
        // is already queued.
        Boolean loading = false;
        //loop through chunks that are loading, if one of them is this one, loading = true
        for(int i = 0; i < chunk_pos_loading.size(); i++){
            if(chunk_pos_loading.get(i).equals(x_pos_chunk, y_pos_chunk)){
                loading = true;
                break;
            }
        }
        if(!loading){
            // Requests made while initializing or during another chunk load are dropped, not
            // queued.
            if(state == IDLE){ //the only we're going to change chunks is if the state is idle
                chunk_pos_loading.add(new Vector2Int(x_pos_chunk, y_pos_chunk));
                LOG.d("REGION(" + x_pos + ", " + y_pos + "): LoadingChunk: loading chunk!!!: " + chunk_pos_loading.get(0));
                // The state changes before the thread starts, so run takes the LOADING_CHUNK
                // branch and any further request is refused until it finishes.
                state = LOADING_CHUNK;
                new Thread(this).start();
            }
            else{
                LOG.d("REGION(" + x_pos + ", " + y_pos + "): LoadingChunk: not starting to load chunk becauce type = " + state);
            }
        }
        else{
            LOG.d("REGION(" + x_pos + ", " + y_pos + "): LoadingChunk: cant load chunk because loading = true!");
        }
    }

    /**
     * Reads one chunk at region-local (x_pos, y_pos); these parameters shadow the fields, so
     * this.x_pos and this.y_pos remain the region's own. The byte offset is header_bytes plus the
     * GetIndexFrom2dArray index times Chunk.GetBasicBytes: for index k with no header the record
     * starts at k * GetBasicBytes, and with the header at 6145 + k * GetBasicBytes. The caller
     * decides whether to keep the returned chunk.
     */
    public Chunk LoadChunk(int x_pos, int y_pos){
        LOG.d("REGION(" + this.x_pos + ", " + this.y_pos + "):INIT: opening up random access file so that we can read from it whenever, but need to close it eventually");
        // The file is opened once and then reused, and rw mode creates the file if it does not
        // exist. A failure to open is rethrown as a RuntimeException, which ends the calling
        // thread.
        if(raf == null){
            try {
                FileHandle file_temp = Constants.GetFileHandle(full_path);
                File file = file_temp.file();
                raf = new RandomAccessFile(file,  "rw");
            } catch (FileNotFoundException e) {
                LOG.d("REGION(" + this.x_pos + ", " + this.y_pos + "):LoadChunk Error: " + e.getMessage());
                e.printStackTrace();
                Game.ainterface.SendCrashReport(e, "");
                throw new RuntimeException("Region: LoadChunk: Error " + e.getMessage());
            }
        }
        Chunk chunk = null;
        try {
            // Publishes the chunk position being processed on the world object.
            world.chunk_loading.x = x_pos;
            world.chunk_loading.y = y_pos;
            LOG.d("REGION(" + this.x_pos + ", " + this.y_pos + "):LoadChunk: loading chunk x,y: " + x_pos + ", " + y_pos + ", with it's iterator: " + (x_pos * WIDTH_CHUNKS * y_pos * HEIGHT_CHUNKS));

            //Seek to the chunk location, and load it up!!!
            int header_bytes = 0;
            if(!NO_REGION_HEADER){
                header_bytes += 1 + 4096 + 2048;
            }
            raf.seek(header_bytes + (Constants.GetIndexFrom2dArray(x_pos, y_pos, WIDTH_CHUNKS, HEIGHT_CHUNKS)) * Chunk.GetBasicBytes());
            chunk = new Chunk((short)x_pos, (short)y_pos, this.x_pos, this.y_pos, eam); // whether or not this should be added to mem list or not must be handeled elsewhere
            LOG.d("REGION(" + this.x_pos + ", " + this.y_pos + "):LoadChunk: about to load in chunk: " + chunk + ", with reg x: " + chunk.x_pos_reg);
            LOG.d("REGION(" + this.x_pos + ", " + this.y_pos + "):LoadChunk: fullpath: " + full_path);
            // ReadIn reads from the current file pointer, so the seek above must come first.
            chunk.ReadIn(raf);
            LOG.d("REGION(" + this.x_pos + ", " + this.y_pos + "):LoadChunk: finished loading chunk: " + chunk + ", with reg x: " + chunk.x_pos_reg);
        } catch (FileNotFoundException e) {
            LOG.d("REGION(" + this.x_pos + ", " + this.y_pos + "):LoadChunk Error: " + e.getMessage());
            e.printStackTrace();
            Game.ainterface.SendCrashReport(e, "");
            Game.ainterface.ShowAlert("Region:LoadChunk: FileNotFoundException for file: " + full_path, "Ok");
            throw new RuntimeException("Region: LoadChunk: Error " + e.getMessage());
        }
        catch (EOFException e){
            if(!EOFCrash_already_happened){
                Game.ainterface.SendCrashReport(e, "Region_LoadChunk_EOFchunk(" + x_pos + " / " + WIDTH_CHUNKS + ", " + y_pos + " / " + HEIGHT_CHUNKS + ")");
                Game.ainterface.ShowAlert("Region:LoadChunk: EOFException. Going to try to recreate chunk(" + x_pos + "/ " + WIDTH_CHUNKS + ", " + y_pos +  " / " + HEIGHT_CHUNKS + ") because appears to be invalid", "Ok");
                EOFCrash_already_happened = true;
            }
            // Allowed surface height variation of 20 tiles, in pixels; with a tile height of 16
            // this is 320.
            int max_height_diff_px = 20 * TheHinterLandsConstants.GetTileHeight();
            // regenerate the ground cutoff if it isn't available
            if(world.ground_cutoff == null || world.ground_cutoff.length < 1){
                world.CreateWorldArray();
                ground_cutoff_arr = world.ground_cutoff;
            }
            // Generating constructor: builds terrain from the seed and ground cutoff instead of
            // reading bytes.
            chunk = new Chunk((short)x_pos, (short)y_pos, seed, ground_cutoff_arr, max_height_diff_px, this.x_pos, this.y_pos, eam);
            Chunk chunk_above = null;
            Chunk chunk_below = null;
            Chunk chunk_left = null;
            Chunk chunk_right = null;
            Chunk chunk_TL = null;//top left
            Chunk chunk_TR = null;//top right
            Chunk chunk_BL = null;//bottom left
            Chunk chunk_BR = null;//bottom right
            // An index of -1 marks a missing neighbor and leaves that variable null; any other
            // value indexes chunk.neighbors.neighbors.
            if(chunk.neighbors.TC != -1){
                chunk_above = chunk.neighbors.neighbors.get(chunk.neighbors.TC);
            }
            if(chunk.neighbors.BC != -1){
                chunk_below = chunk.neighbors.neighbors.get(chunk.neighbors.BC);
            }
            if(chunk.neighbors.L != -1){
                chunk_left = chunk.neighbors.neighbors.get(chunk.neighbors.L);
            }
            if(chunk.neighbors.R != -1){
                chunk_right = chunk.neighbors.neighbors.get(chunk.neighbors.R);
            }
            if(chunk.neighbors.TL != -1){
                chunk_TL= chunk.neighbors.neighbors.get(chunk.neighbors.TL);
            }
            if(chunk.neighbors.TR != -1){
                chunk_TR = chunk.neighbors.neighbors.get(chunk.neighbors.TR);
            }
            if(chunk.neighbors.BL != -1){
                chunk_BL = chunk.neighbors.neighbors.get(chunk.neighbors.BL);
            }
            if(chunk.neighbors.BR != -1){
                chunk_BR = chunk.neighbors.neighbors.get(chunk.neighbors.BR);
            }

            // The generation passes run in a fixed order (ocean, stone, ores, grass, trees, lava),
            // the same order AddEverythingToWorld uses, with a world creation status set before
            // each one for progress display.
            WorldNew.WorldCreationStatus.SetState(8);
            chunk.AddInOcean(chunk_above, chunk_below, chunk_left, chunk_right);
            WorldNew.WorldCreationStatus.SetState(5);
            chunk.AddInStone(ground_cutoff_arr, max_height_diff_px);
            WorldNew.WorldCreationStatus.SetState(4);
            chunk.AddInOres(chunk_above, chunk_below, chunk_left, chunk_right, chunk_TL, chunk_TR, chunk_BL, chunk_BR);
            WorldNew.WorldCreationStatus.SetState(2);
            chunk.AddInGrass(chunk_above, chunk_below, chunk_left, chunk_right, chunk_TL, chunk_TR, chunk_BL, chunk_BR);
            WorldNew.WorldCreationStatus.SetState(3);
            chunk.AddInTrees(chunk_above, chunk_below, chunk_left, chunk_right, world);
            WorldNew.WorldCreationStatus.SetState(9);
            chunk.AddInLavaInUndergroundTunnel();
        } catch (IOException e) {
            LOG.d("REGION(" + this.x_pos + ", " + this.y_pos + "):LoadChunk Error: " + e.getMessage());
            e.printStackTrace();
            Game.ainterface.SendCrashReport(e, "");
            if(e.getClass().getName().equals("ENOSPC")){ // not sure this catches though
                double memory_available = Game.ainterface.GetAvailableSDSpace() / 1048576.0;
                DecimalFormat formatter = new DecimalFormat("#,###");
                Game.ainterface.ShowAlert("Region:LoadChunk: Error: No space left on device. Memory_available: " + formatter.format(memory_available) + "mb, but need at least 1mb per world", "Ok");
            }
            else{
                Game.ainterface.ShowAlert("Region:LoadChunk: IOException for file: " + full_path + ", error: " + e.toString(), "Ok");
                throw new RuntimeException("Region: LoadChunk: Error " + e.getMessage());
            }
        }

        return chunk;
    }

    /**
     * Loads every chunk of the region, then applies save-format updates. load_using_raf is fixed
     * false, so the else branch reads the whole file through LoadAllChunksAtOnce. The other branch
     * would seek and read each chunk through raf, regenerating any chunk cut short by EOF as
     * LoadChunk does.
     */
    public void LoadAllChunks(){
        loading = true;
        world.loading = true;
        // Start time used by the timing log lines below and in LoadAllChunksAtOnce.
        world.time_world_load_start = System.currentTimeMillis();
        Boolean load_using_raf = false;
        if(load_using_raf){
            world.time_world_load_start = System.currentTimeMillis();
            LOG.d("REGION(" + x_pos + ", " + y_pos + "):LoadAllChunks: LOADING ALL CHUNKS FOR WORLD: " + world.name);
            if(raf == null){
                try {
                    FileHandle file_temp = Constants.GetFileHandle(full_path);
                    File file = file_temp.file();
                    raf = new RandomAccessFile(file,  "rw");
                } catch (FileNotFoundException e) {
                    LOG.d("REGION(" + x_pos + ", " + y_pos + "):LoadChunk Error: " + e.getMessage());
                    e.printStackTrace();
                    Game.ainterface.SendCrashReport(e, "");
                    throw new RuntimeException("Region: LoadChunk: Error " + e.getMessage());
                }
            }


            // Inside this loop, x_pos and y_pos are chunk indices that shadow the region fields;
            // this.x_pos and this.y_pos still mean the region.
            for(int x_pos = 0; x_pos < WIDTH_CHUNKS; x_pos++){
                for(int y_pos = 0; y_pos < HEIGHT_CHUNKS; y_pos++){
                    Chunk chunk = null;
                    try {
                        world.chunk_loading.x = x_pos;
                        world.chunk_loading.y = y_pos;
                        int header_bytes = 0;
                        if(!NO_REGION_HEADER){
                            header_bytes += 1 + 4096 + 2048;
                        }
                        raf.seek(header_bytes + (Constants.GetIndexFrom2dArray(x_pos, y_pos, WIDTH_CHUNKS, HEIGHT_CHUNKS)) * Chunk.GetBasicBytes());
                        chunk = new Chunk((short)x_pos, (short)y_pos, this.x_pos, this.y_pos, eam);
                        chunk.ReadIn(raf);
                    } catch (FileNotFoundException e) {
                        LOG.d("REGION(" + this.x_pos + ", " + this.y_pos + "):LoadAllChunks Error: " + e.getMessage());
                        e.printStackTrace();
                        Game.ainterface.SendCrashReport(e, "");
                        Game.ainterface.ShowAlert("Region: LoadAllChunks: FileNotFoundException for file: " + full_path, "Ok");
                        throw new RuntimeException("Region: LoadAllChunks: Error " + e.getMessage());
                    }
                    catch (EOFException e){
                        if(!EOFCrash_already_happened){
                            Game.ainterface.SendCrashReport(e, "Region_LoadChunk2_EOFchunk(" + x_pos + " / " + WIDTH_CHUNKS + ", " + y_pos + " / " + HEIGHT_CHUNKS + ")");
                            Game.ainterface.ShowAlert("Region:LoadChunk: EOFException. Going to try to recreate chunk(" + x_pos + "/ " + WIDTH_CHUNKS + ", " + y_pos +  " / " + HEIGHT_CHUNKS + ") because appears to be invalid", "Ok");
                            EOFCrash_already_happened = true;
                        }
                        int max_height_diff_px = 20 * TheHinterLandsConstants.GetTileHeight();
                        // regenerate the ground cutoff if it isn't available
                        if(world.ground_cutoff == null || world.ground_cutoff.length < 1){
                            world.CreateWorldArray();
                            ground_cutoff_arr = world.ground_cutoff;
                        }
                        chunk = new Chunk((short)x_pos, (short)y_pos, seed, ground_cutoff_arr, max_height_diff_px, this.x_pos, this.y_pos, eam);
                        Chunk chunk_above = null;
                        Chunk chunk_below = null;
                        Chunk chunk_left = null;
                        Chunk chunk_right = null;
                        Chunk chunk_TL = null;//top left
                        Chunk chunk_TR = null;//top right
                        Chunk chunk_BL = null;//bottom left
                        Chunk chunk_BR = null;//bottom right
                        if(chunk.neighbors.TC != -1){
                            chunk_above = chunk.neighbors.neighbors.get(chunk.neighbors.TC);
                        }
                        if(chunk.neighbors.BC != -1){
                            chunk_below = chunk.neighbors.neighbors.get(chunk.neighbors.BC);
                        }
                        if(chunk.neighbors.L != -1){
                            chunk_left = chunk.neighbors.neighbors.get(chunk.neighbors.L);
                        }
                        if(chunk.neighbors.R != -1){
                            chunk_right = chunk.neighbors.neighbors.get(chunk.neighbors.R);
                        }
                        if(chunk.neighbors.TL != -1){
                            chunk_TL= chunk.neighbors.neighbors.get(chunk.neighbors.TL);
                        }
                        if(chunk.neighbors.TR != -1){
                            chunk_TR = chunk.neighbors.neighbors.get(chunk.neighbors.TR);
                        }
                        if(chunk.neighbors.BL != -1){
                            chunk_BL = chunk.neighbors.neighbors.get(chunk.neighbors.BL);
                        }
                        if(chunk.neighbors.BR != -1){
                            chunk_BR = chunk.neighbors.neighbors.get(chunk.neighbors.BR);
                        }

                        WorldNew.WorldCreationStatus.SetState(8);
                        chunk.AddInOcean(chunk_above, chunk_below, chunk_left, chunk_right);
                        WorldNew.WorldCreationStatus.SetState(5);
                        chunk.AddInStone(ground_cutoff_arr, max_height_diff_px);
                        WorldNew.WorldCreationStatus.SetState(4);
                        chunk.AddInOres(chunk_above, chunk_below, chunk_left, chunk_right, chunk_TL, chunk_TR, chunk_BL, chunk_BR);
                        WorldNew.WorldCreationStatus.SetState(2);
                        chunk.AddInGrass(chunk_above, chunk_below, chunk_left, chunk_right, chunk_TL, chunk_TR, chunk_BL, chunk_BR);
                        WorldNew.WorldCreationStatus.SetState(3);
                        chunk.AddInTrees(chunk_above, chunk_below, chunk_left, chunk_right, world);
                        WorldNew.WorldCreationStatus.SetState(9);
                        chunk.AddInLavaInUndergroundTunnel();
                    } catch (IOException e) {
                        LOG.d("REGION(" + this.x_pos + ", " + this.y_pos + "):LoadAllChunks Error: " + e.getMessage());
                        e.printStackTrace();
                        Game.ainterface.SendCrashReport(e, "");
                        if(e.getClass().getName().equals("ENOSPC")){ // not sure this catches though
                            double memory_available = Game.ainterface.GetAvailableSDSpace() / 1048576.0;
                            DecimalFormat formatter = new DecimalFormat("#,###");
                            Game.ainterface.ShowAlert("Region: LoadAllChunks: Error: No space left on device. Memory_available: " + formatter.format(memory_available) + "mb, but need at least 1mb per world", "Ok");
                        }
                        else{
                            Game.ainterface.ShowAlert("Region: LoadAllChunks: IOException for file: " + full_path + ", error: " + e.toString(), "Ok");
                            throw new RuntimeException("Region: LoadAllChunks: Error " + e.getMessage());
                        }
                    }

                    // Each chunk, read or regenerated, is listed, placed in the world grid at its
                    // absolute position and counted in TOTAL_CHUNKS_IN_MEM.
                    chunks_in_mem.add(chunk);
                    world.chunks_in_grid[chunk.GetABSLocX()][chunk.GetABSLocY()] = chunk;
                    world.TOTAL_CHUNKS_IN_MEM++;
                    LOG.d("REGION(" + this.x_pos + ", " + this.y_pos + "): LoadAllChunks:+(" + chunk + ")" + ", reg x_pos: " + chunk.x_pos_reg + " added to memory(" + world.TOTAL_CHUNKS_IN_MEM + "), now using: " + (world.TOTAL_CHUNKS_IN_MEM * Chunk.GetBasicBytes()) / 1000.0f + "kb");
                }
            }
        }
        else {
            LoadAllChunksAtOnce();
        }
        LOG.d("REGION(" + x_pos + ", " + y_pos + "):LoadAllChunks: Finished loading all chunks needed right now!!!" );
        LOG.d("REGION(" + x_pos + ", " + y_pos + "):LoadAllChunks: Time to load chunks: " + (System.currentTimeMillis() - world.time_world_load_start));
        // State becomes IDLE before the updates below because UpdateOldTilesFromWorldFile fetches
        // chunks through GetChunk, which returns null while the state is INITIALIZING or
        // LOADING_CHUNK.
        state = IDLE;
        // Keeps GetChunk from building rectangles while tile ids are being rewritten.
        updating_tiles = true;
        String vers = "VERSION_5_UPDATE";
        // Saves older than version 5 are migrated by LegacyValues before the tile-id remap.
        if(world.file_version < 5){
            LegacyValues.UpdateWorld(world, eam, world.file_version);
        }
        // world.tiles_changed maps old tile ids to new ones; when it is empty, the chunks are left
        // as read.
        if(world.tiles_changed.size() > 0){
            LOG.d("WorldNew LoadALllchunks: updating tiles changed, size: " + world.tiles_changed.size());
            for(int j = 0; j < world.tiles_changed.size(); j++){
                LOG.d("WorldNew LoadALllchunks: world.tiles_changed(" + j + "): " + world.tiles_changed.get(j).name + ", " + world.tiles_changed.get(j).id_old + ", " + world.tiles_changed.get(j).id_new);
            }
            UpdateOldTilesFromWorldFile(); // this is what happens if the save file is old
        }
        LOG.d("REGION(" + x_pos + ", " + y_pos + "):LoadAllChunks: Time to update chunks: " + (System.currentTimeMillis() - world.time_world_load_start));
        // All three flags are cleared together once the region's chunks are loaded and updated.
        loading = false;
        world.loading = false;
        updating_tiles = false;
        LOG.d("REGION(" + x_pos + ", " + y_pos + "):LoadAllChunks: Completely finished");
        LOG.d("REGION(" + x_pos + ", " + y_pos + "):LoadAllChunks: Time to completely load world: " + (System.currentTimeMillis() - world.time_world_load_start));
    }

    /**
     * Reads the whole region file into memory with one readBytes call and decodes each chunk from
     * its offset in that array, so no seek is needed per chunk. Offsets use the same header and
     * index arithmetic as LoadChunk, and each chunk is listed and placed in the world grid at its
     * absolute position.
     */
    public void LoadAllChunksAtOnce(){
        FileHandle file_temp = Constants.GetFileHandle(full_path);
        File file = file_temp.file();
        byte[] bytes = file_temp.readBytes();
        for(int x_pos = 0; x_pos < WIDTH_CHUNKS; x_pos++){
            for(int y_pos = 0; y_pos < HEIGHT_CHUNKS; y_pos++){
                Chunk chunk = null;
                world.chunk_loading.x = x_pos;
                world.chunk_loading.y = y_pos;
                int header_bytes = 0;
                if(!NO_REGION_HEADER){
                    header_bytes += 1 + 4096 + 2048;
                }
                int byte_pos = header_bytes + (Constants.GetIndexFrom2dArray(x_pos, y_pos, WIDTH_CHUNKS, HEIGHT_CHUNKS)) * Chunk.GetBasicBytes();
                chunk = new Chunk((short)x_pos, (short)y_pos, this.x_pos, this.y_pos, eam);
                chunk.ReadIn(bytes,	byte_pos);
                chunks_in_mem.add(chunk);
                world.chunks_in_grid[chunk.GetABSLocX()][chunk.GetABSLocY()] = chunk;

            }
        }
        LOG.d("REGION(" + x_pos + ", " + y_pos + "):LoadAllChunks: Time to the whole region not into chunks: " + (System.currentTimeMillis() - world.time_world_load_start) + ", bytes lenght: " + bytes.length);
    }

    /**
     * Rewrites every foreground and background tile id of this region's chunks using
     * world.tiles_changed. For each tile, the list is scanned in order and the first entry whose
     * id_old matches supplies id_new, so each tile changes at most once per call even if a new id
     * also appears as an old one. The table must cover every id present: a missing id, or a
     * missing chunk, throws a RuntimeException and stops the load.
     */
    public void UpdateOldTilesFromWorldFile(){
        for(int x_pos = 0; x_pos < WIDTH_CHUNKS; x_pos++){
            for(int y_pos = 0; y_pos < HEIGHT_CHUNKS; y_pos++){
                // Positions 0 to 31 are passed as absolute chunk coordinates, which GetChunkByABS
                // turns into local ones by subtracting the region offset; for region (0, 0) the
                // two are the same.
                Chunk chunk = GetChunkByABS(x_pos, y_pos, false);
                if(chunk == null){
                    throw new RuntimeException("ERROR: chunk is null for world: " + world.name + ", x_pos, y_pos: " + x_pos + ", " + y_pos);
                }
                // tiles and tiles_bg are the chunk's own arrays, so writing through them changes
                // the chunk directly.
                byte[][] tiles = chunk.tiles;
                byte[][] tiles_bg = chunk.tiles_bg;
                for(int x = 0; x < tiles.length; x++){
                    // tiles[0].length is used for every column, so all columns are taken to have
                    // the same height.
                    for(int y = 0; y < tiles[0].length; y++){
                        Boolean found = false;
                        for(int i = 0; i < world.tiles_changed.size(); i++){
                            if(world.tiles_changed.get(i).id_old == tiles[x][y]){
                                tiles[x][y] = world.tiles_changed.get(i).id_new;
                                found = true;
                                break;
                            }
                        }
                        if(!found){
                            throw new RuntimeException("ERROR: could not find the old tile id: " + tiles[x][y] + " to update it!!!");
                        }

                    }
                }
                for(int x = 0; x < tiles_bg.length; x++){
                    for(int y = 0; y < tiles_bg[0].length; y++){
                        Boolean found = false;
                        for(int i = 0; i < world.tiles_changed.size(); i++){
                            if(world.tiles_changed.get(i).id_old == tiles_bg[x][y]){
                                tiles_bg[x][y] = world.tiles_changed.get(i).id_new;
                                found = true;
                                break;
                            }
                        }
                        if(!found){
                            throw new RuntimeException("ERROR: could not find the old tile id: " + tiles_bg[x][y] + " to update it!!!");
                        }
                    }
                }
            }
        }
    }

    /**
     * Converts absolute chunk coordinates to region-local ones by subtracting this region's offset
     * in chunks. Example: in region (1, 0), absolute (35, 4) becomes local (35 - 32, 4 - 0) = (3,
     * 4).
     */
    public Chunk GetChunkByABS(int x_pos_chunk, int y_pos_chunk, Boolean create_if_not_found){
        return GetChunk(x_pos_chunk - (x_pos * (WIDTH_CHUNKS)), y_pos_chunk - (y_pos * HEIGHT_CHUNKS), create_if_not_found);
    }

    /**
     * Returns null whenever the region is initializing or loading a chunk. Otherwise it looks the
     * position up in world.chunks_in_grid through Chunk.FindChunk. On a miss with
     * create_if_not_found true, it queues an asynchronous load and still returns null, so the
     * chunk only appears on a later call. A found chunk gets its rectangles built on first access,
     * unless tiles are being updated.
     */
    private Chunk GetChunk(int x_pos_chunk, int y_pos_chunk, Boolean create_if_not_found){
        if(state != LOADING_CHUNK && state != INITIALIZING){
            PerformanceProfiler.Start("RegGetChunk");
            Chunk chunk =  null;
            PerformanceProfiler.Start("RegGetChunkSearch");
            chunk = Chunk.FindChunk(x_pos_chunk, y_pos_chunk, world.chunks_in_grid);
            if(chunk == null){
                if(create_if_not_found){
                    LOG.d("REGION(" + x_pos + ", " + y_pos + "): GetChunk: chunk not in memory, loading chunk: " + x_pos_chunk + ", " + y_pos_chunk);
                    LoadingChunk(x_pos_chunk, y_pos_chunk);
                }
                else{
                    LOG.d("REGION(" + x_pos + ", " + y_pos + "): GetChunk: chunk not in memory, not going to load chunk: " + x_pos_chunk + ", " + y_pos_chunk);
                }
            }
            if(chunk != null && chunk.rectangles == null && updating_tiles == false) chunk.FindRectangles(); // don't need to find rectangles if we've already done it
            return chunk;
        }
        return null;
    }

    /**
     * Generates all 1024 chunks of a new region in memory, serializes them into one buffer, runs
     * the whole-region passes, then writes the buffer as the region file in a single stream. The
     * buffer is sized for chunk records only, with no header bytes, which matches NO_REGION_HEADER
     * being true. Chunks are first written one after another in loop order, then rewritten at
     * their indexed offsets by AddEverythingToWorld, so the final layout follows the index
     * arithmetic used when reading.
     */
    public void WriteOutInitialChunksByteArray(){
        WorldNew.WorldCreationStatus.SetState(1);
        LOG.d("Region WriteOutInitialChunksByteArray");
        int max_height_diff_px = 20 * TheHinterLandsConstants.GetTileHeight();
        // 1024 times Chunk.GetBasicBytes; logged against the JVM's free memory before the buffer
        // is allocated.
        int num_bytes_needed = Chunk.GetBasicBytes() * WIDTH_CHUNKS * HEIGHT_CHUNKS;
        Runtime runtime = Runtime.getRuntime();

        LOG.d("REGION(" + x_pos + ", " + y_pos + ")WriteOutInitialChunksByteArray: num bytes needed to be free: " + num_bytes_needed + ", memory free: " + runtime.freeMemory() + ", amount we'd have left: " + (runtime.freeMemory() - num_bytes_needed));
        byte[] region_buffer = new byte[Chunk.GetBasicBytes() * WIDTH_CHUNKS * HEIGHT_CHUNKS];
        int position = 0; // the position iterator to start at 0
        Chunk[][] region_chunks = new Chunk[WIDTH_CHUNKS][HEIGHT_CHUNKS];
        for(short x = 0; x < WIDTH_CHUNKS; x++){
            for(short y = 0; y < HEIGHT_CHUNKS; y++){
                world.chunk_loading.x = x;
                world.chunk_loading.y = y;
                // Index of the chunk being generated, published on the world and on the creation
                // status for progress display.
                world.CREATE_CURR_CHUNK = Constants.GetIndexFrom2dArray(x, y, Region.WIDTH_CHUNKS, Region.HEIGHT_CHUNKS);
                WorldNew.WorldCreationStatus.chunk_loading_num = world.CREATE_CURR_CHUNK;
                Chunk chunk = new Chunk(x, y, seed, ground_cutoff_arr, max_height_diff_px, x_pos, y_pos, eam);
                region_chunks[x][y] = chunk;
                // Stored in the world grid at the loop's x and y, which are region-local
                // positions.
                world.chunks_in_grid[x][y] = chunk;
                chunks_in_mem.add(chunk);
                chunk.chunk_on_server = true;
                // ConvertToByteArray returns the position just after this chunk's bytes, so
                // position advances by one record per chunk.
                position = chunk.ConvertToByteArray(region_buffer, position);
            }
        }
        // Neighbors are linked only after all 1024 chunks exist, so each chunk can find every
        // adjacent chunk; AddEverythingToWorld reads these links.
        for(int i = 0; i < chunks_in_mem.size(); i++){
            chunks_in_mem.get(i).FindNeighbors(world.chunks_in_grid);
        }

        LOG.d("REGION(" + x_pos + ", " + y_pos + ")WriteOutInitialChunksByteArray:, final position: " + position + ", byte array size: " + region_buffer.length + ", folder full path: " + full_path);
        // Changes the chunks and rewrites their bytes in region_buffer, so the file written below
        // holds the finished terrain.
        AddEverythingToWorld(region_chunks, region_buffer, max_height_diff_px);
        // write the generated region out to its file
        FileHandle file_temp;
        try {
            file_temp = Constants.GetFileHandle(full_path);
            File file_temp_file = file_temp.file();
            // createNewFile returns false if the file already exists; FileOutputStream then
            // truncates it, so any existing file is overwritten.
            file_temp_file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file_temp_file);
            fos.write(region_buffer);
            fos.close();
        } catch (FileNotFoundException e) {
            LOG.d("REGION(" + x_pos + ", " + y_pos + "):LoadChunk Error: " + e.getMessage());
            e.printStackTrace();
            Game.ainterface.SendCrashReport(e, "");
            Game.ainterface.ShowAlert("Region:WriteOutInitialChunksByteArray: FileNotFoundException for file: " + full_path, "Ok");
            throw new RuntimeException("Error1 Saving region: " + e.getMessage());
        } catch (IOException e) {
            LOG.d("REGION(" + x_pos + ", " + y_pos + "):LoadChunk Error: " + e.getMessage());
            e.printStackTrace();
            Game.ainterface.SendCrashReport(e, "");
            throw new RuntimeException("Error2 Saving region: " + e.getMessage());
        }
        // The long nanosecond difference is divided by an int before converting to float, so the
        // result is in whole milliseconds: 1,234,567,890 ns gives 1234.
        float load_time_init = (System.nanoTime() - world.start_time) / 1000000;
        LOG.d("REGION(" + x_pos + ", " + y_pos + ")WriteOutInitialChunksByteArray finished Took time in ms: " + load_time_init);
        // A fresh empty list is used because run calls LoadAllChunks next, and that method adds
        // every chunk again from the file; keeping the generated ones would list each chunk twice.
        chunks_in_mem = new ArrayList<Chunk>();
    }

    /**
     * Applies the whole-region terrain passes to chunks that are already generated, and re-encodes
     * each one into region_buffer at its indexed offset. The cellular automaton runs first over
     * all chunks. Then each chunk takes its eight neighbors from its neighbor links and goes
     * through the ocean, stone, ore, grass, tree and lava passes in that order.
     */
    public void AddEverythingToWorld(Chunk[][] region_chunks, byte[] region_buffer, int max_height_diff_px){
        int header_bytes = 0;
        if(!NO_REGION_HEADER){
            header_bytes += 1 + 4096 + 2048;
        }
        WorldNew.WorldCreationStatus.SetState(7);
        AddCellularAutoama(region_chunks);
        LOG.d("REGION(" + x_pos + ", " + y_pos + ")AddEverythingToWorld for region, assuming all of region loaded into memory!");
        for(short x = 0; x < WIDTH_CHUNKS; x++){
            for(short y = 0; y < HEIGHT_CHUNKS; y++){
                Chunk chunk = region_chunks[x][y];
                world.CREATE_CURR_CHUNK = Constants.GetIndexFrom2dArray(x, y, Region.WIDTH_CHUNKS, Region.HEIGHT_CHUNKS);
                WorldNew.WorldCreationStatus.chunk_loading_num = world.CREATE_CURR_CHUNK;
                Chunk chunk_above = null;
                Chunk chunk_below = null;
                Chunk chunk_left = null;
                Chunk chunk_right = null;
                Chunk chunk_TL = null;//top left
                Chunk chunk_TR = null;//top right
                Chunk chunk_BL = null;//bottom left
                Chunk chunk_BR = null;//bottom right
                // -1 means that neighbor does not exist, so the variable stays null and the passes
                // receive null for it.
                if(chunk.neighbors.TC != -1){
                    chunk_above = chunk.neighbors.neighbors.get(chunk.neighbors.TC);
                }
                if(chunk.neighbors.BC != -1){
                    chunk_below = chunk.neighbors.neighbors.get(chunk.neighbors.BC);
                }
                if(chunk.neighbors.L != -1){
                    chunk_left = chunk.neighbors.neighbors.get(chunk.neighbors.L);
                }
                if(chunk.neighbors.R != -1){
                    chunk_right = chunk.neighbors.neighbors.get(chunk.neighbors.R);
                }
                if(chunk.neighbors.TL != -1){
                    chunk_TL= chunk.neighbors.neighbors.get(chunk.neighbors.TL);
                }
                if(chunk.neighbors.TR != -1){
                    chunk_TR = chunk.neighbors.neighbors.get(chunk.neighbors.TR);
                }
                if(chunk.neighbors.BL != -1){
                    chunk_BL = chunk.neighbors.neighbors.get(chunk.neighbors.BL);
                }
                if(chunk.neighbors.BR != -1){
                    chunk_BR = chunk.neighbors.neighbors.get(chunk.neighbors.BR);
                }

                WorldNew.WorldCreationStatus.SetState(8);
                chunk.AddInOcean(chunk_above, chunk_below, chunk_left, chunk_right);
                WorldNew.WorldCreationStatus.SetState(5);
                chunk.AddInStone(ground_cutoff_arr, max_height_diff_px);
                WorldNew.WorldCreationStatus.SetState(4);
                chunk.AddInOres(chunk_above, chunk_below, chunk_left, chunk_right, chunk_TL, chunk_TR, chunk_BL, chunk_BR);
                WorldNew.WorldCreationStatus.SetState(2);
                chunk.AddInGrass(chunk_above, chunk_below, chunk_left, chunk_right, chunk_TL, chunk_TR, chunk_BL, chunk_BR);
                WorldNew.WorldCreationStatus.SetState(3);
                chunk.AddInTrees(chunk_above, chunk_below, chunk_left, chunk_right, world);
                WorldNew.WorldCreationStatus.SetState(9);
                chunk.AddInLavaInUndergroundTunnel();


                // Offset for this chunk: header_bytes plus its GetIndexFrom2dArray index times
                // Chunk.GetBasicBytes, matching the reads in LoadChunk and LoadAllChunksAtOnce.
                int chnk_pos = header_bytes + Constants.GetIndexFrom2dArray(x, y, WIDTH_CHUNKS, HEIGHT_CHUNKS) * Chunk.GetBasicBytes();
                chunk.ConvertToByteArray(region_buffer, chnk_pos);
            }
        }

    }

    /**
     * Runs one iteration of a cellular automaton over world tile coordinates, from row 0 up to
     * WorldNew.air_cutoff_tiles, in 2 by 2 blocks. A block's state is read from its origin tile:
     * an air block with 5 to 8 solid neighbor blocks becomes dirt, a solid block with 4 to 8 stays
     * solid as dirt, and every other block becomes air. The rule writes into the same tile arrays
     * it reads, so blocks later in the sweep see neighbors that are already updated.
     */
    public void AddCellularAutoama(Chunk[][] region_chunks){
        int[] born_list_top = new int[]{5,6,7,8};
        int[] born_list = new int[]{5,6,7,8};
        int[] survive_list = new int[]{4,5,6,7,8};
        // With cellSize 2, each sampled tile decides a 2 by 2 block; num_iterations 1 gives a
        // single pass.
        int cellSize = 2;
        int num_iterations = 1;
        for(int i = 0; i < num_iterations; i++){
            for(int x = 0; x < WorldNew.WIDTH_TILES; x += cellSize){
                for(int y = 0; y < WorldNew.air_cutoff_tiles; y += cellSize){
                    int[] born_list_curr;
                    // Rows below 60 percent of the world height use born_list and higher rows use
                    // born_list_top; both hold 5 to 8, so the birth rule is the same everywhere.
                    if(y < WorldNew.HEIGHT_TILES * 0.6f) born_list_curr = born_list;
                    else born_list_curr = born_list_top;
                    Boolean live_condition = false;
                    // Blocks in row 0 skip the neighbor count and always become dirt, so the first
                    // two tile rows are solid.
                    if(y != 0){
                        int nbhd = 0;
                        // The offsets are multiples of cellSize, so each neighbor is the origin
                        // tile of one of the eight surrounding blocks.
                        Vector2Int[] neighbors = new Vector2Int[]{new Vector2Int(-cellSize, -cellSize),
                                new Vector2Int(-cellSize, 0),
                                new Vector2Int(-cellSize, cellSize),
                                new Vector2Int(0, -cellSize),
                                new Vector2Int(0, cellSize),
                                new Vector2Int(cellSize, -cellSize),
                                new Vector2Int(cellSize, 0),
                                new Vector2Int(cellSize, cellSize)
                        };
                        for(int z = 0; z < neighbors.length; z++){
                            // wrap horizontally around the world edges
                            int x_corrected = x;
                            // Horizontal wrap: when x + dx falls below 0, x_corrected becomes
                            // WIDTH_TILES - 1 - dx, so the sum is WIDTH_TILES - 1; when the sum
                            // passes the right edge, x_corrected becomes -dx, so the sum is 0. For
                            // example, with x = 0 and dx = -2 the sampled column is the last one.
                            if(x_corrected + neighbors[z].x < 0){
                                x_corrected = WorldNew.WIDTH_TILES - 1 - neighbors[z].x;
                            }
                            if(x_corrected + neighbors[z].x > WorldNew.WIDTH_TILES - 1){
                                x_corrected = 0 - neighbors[z].x;
                            }
                            // The chunk index from GetChunkAbsForTilePos is used directly in
                            // region_chunks, so the tile coordinates are treated as lying within
                            // this region.
                            Vector2Int chunk_pos = WorldNew.GetChunkAbsForTilePos(x_corrected + neighbors[z].x, y + neighbors[z].y);
                            Chunk chunk = region_chunks[chunk_pos.x][chunk_pos.y];
                            Vector2Int tile_pos_loc = chunk.GetTilePosFromAbsPos(x_corrected + neighbors[z].x, y + neighbors[z].y);
                            // Any tile that is not air counts as solid, whatever its type.
                            if(chunk.tiles[tile_pos_loc.x][tile_pos_loc.y] != eam.GetAir().GetId()) nbhd++;
                        }
                        Vector2Int chunk_pos = WorldNew.GetChunkAbsForTilePos(x, y);
                        Chunk chunk = region_chunks[chunk_pos.x][chunk_pos.y];
                        Vector2Int tile_pos_loc = chunk.GetTilePosFromAbsPos(x, y);
                        byte currentState = chunk.tiles[tile_pos_loc.x][tile_pos_loc.y];
                        // && binds tighter than ||, so a block is born if it is currently air and
                        // the count is in the born list, or survives if it is currently solid and
                        // the count is in survive_list. Example: air with 5 solid neighbors
                        // becomes dirt; solid with 3 becomes air.
                        live_condition = (currentState == eam.GetAir().GetId() && Contains(nbhd, born_list_curr) || currentState != eam.GetAir().GetId() && Contains(nbhd, survive_list));
                    }
                    else{
                        live_condition = true;
                    }
                    for(int k = 0; k < cellSize; k++){
                        for(int j = 0; j < cellSize; j++){
                            // Skips tiles of a block that would lie past the last column or row,
                            // which happens when the width or height is odd.
                            if(x + k <= WorldNew.WIDTH_TILES - 1 && y + j <= WorldNew.HEIGHT_TILES - 1){
                                Vector2Int chunk_pos = WorldNew.GetChunkAbsForTilePos(x + k, y + j);
                                Chunk chunk = region_chunks[chunk_pos.x][chunk_pos.y];
                                Vector2Int tile_pos_loc = chunk.GetTilePosFromAbsPos(x + k, y + j);
                                // Every tile in the swept area ends up either dirt or air; any
                                // other tile type there is replaced.
                                chunk.tiles[tile_pos_loc.x][tile_pos_loc.y] = live_condition ? eam.GetDirt().GetId() : eam.GetAir().GetId();
                            }
                        }
                    }
                }
            }
            LOG.d("AddCellularAutoama: iteration number: " + i);
        }
    }

    /**
     * Linear search that stops at the first match; returns false for an empty array.
     */
    public Boolean Contains(int value, int[] array){
        Boolean answer = false;
        for(int i = 0; i < array.length; i++){
            if(array[i] == value){
                answer = true;
                break;
            }
        }
        return answer;
    }

    /**
     * Decodes each chunk of region_buffer from its indexed offset, along with its up to four
     * direct neighbors, then encodes the chunk back to the same offset. At the region's left and
     * right edges, a neighbor is read from the opposite edge only when WorldNew.MAX_REG_WIDTH is
     * 1; there is no wrap above or below. Each neighbor is decoded into a new Chunk object, so up
     * to four extra decodes happen per chunk.
     */
    public void AddEverythingToWorld(byte[] region_buffer){
        int header_bytes = 0;
        if(!NO_REGION_HEADER){
            header_bytes += 1 + 4096 + 2048;
        }
        //each chunk has a set number of bytes
        for(short x = 0; x < WIDTH_CHUNKS; x++){
            LOG.d("REGION(" + x_pos + ", " + y_pos + ") Adding everything to world for chunk column: " + x);
            for(short y = 0; y < HEIGHT_CHUNKS; y++){
                int chnk_pos = header_bytes + (Constants.GetIndexFrom2dArray(x, y, WIDTH_CHUNKS, HEIGHT_CHUNKS)) * Chunk.GetBasicBytes();
                Chunk chunk = new Chunk(x, y, x_pos, y_pos, eam);
                chunk.ConvertFromByteArray(region_buffer, chnk_pos);
                Chunk chunk_above = null;
                if(y + 1 < HEIGHT_CHUNKS){
                    int chnk_pos_above = header_bytes + (Constants.GetIndexFrom2dArray(x, y + 1, WIDTH_CHUNKS, HEIGHT_CHUNKS)) * Chunk.GetBasicBytes();
                    chunk_above = new Chunk(x, (short)(y + 1), x_pos, y_pos, eam);
                    chunk_above.ConvertFromByteArray(region_buffer, chnk_pos_above);
                }
                Chunk chunk_below = null;
                if(y - 1 > -1 ){
                    int chnk_pos_below = header_bytes + (Constants.GetIndexFrom2dArray(x, y - 1, WIDTH_CHUNKS, HEIGHT_CHUNKS)) * Chunk.GetBasicBytes();
                    chunk_below = new Chunk(x, (short)(y - 1), x_pos, y_pos, eam);
                    chunk_below.ConvertFromByteArray(region_buffer, chnk_pos_below);
                }
                Chunk chunk_right = null;
                if(x + 1 < WIDTH_CHUNKS){
                    int chnk_pos_right = header_bytes + (Constants.GetIndexFrom2dArray(x + 1, y, WIDTH_CHUNKS, HEIGHT_CHUNKS)) * Chunk.GetBasicBytes();
                    chunk_right = new Chunk((short)(x + 1), y, x_pos, y_pos, eam);
                    chunk_right.ConvertFromByteArray(region_buffer, chnk_pos_right);
                }
                else if(WorldNew.MAX_REG_WIDTH == 1){
                    //wrap around to the other side of this region
                    int chnk_pos_right = header_bytes + (Constants.GetIndexFrom2dArray(0, y, WIDTH_CHUNKS, HEIGHT_CHUNKS)) * Chunk.GetBasicBytes();
                    chunk_right = new Chunk((short)(0), y, x_pos, y_pos, eam);
                    chunk_right.ConvertFromByteArray(region_buffer, chnk_pos_right);
                }
                Chunk chunk_left = null;
                if(x - 1 > -1 ){
                    int chnk_pos_left = header_bytes + (Constants.GetIndexFrom2dArray(x - 1, y, WIDTH_CHUNKS, HEIGHT_CHUNKS)) * Chunk.GetBasicBytes();
                    chunk_left = new Chunk((short)(x - 1), y, x_pos, y_pos, eam);
                    chunk_left.ConvertFromByteArray(region_buffer, chnk_pos_left);
                }
                else if(WorldNew.MAX_REG_WIDTH == 1){
                    //wrap around to the other side of this region
                    int chnk_pos_left = header_bytes + (Constants.GetIndexFrom2dArray(WIDTH_CHUNKS - 1, y, WIDTH_CHUNKS, HEIGHT_CHUNKS)) * Chunk.GetBasicBytes();
                    chunk_left = new Chunk((short)(x - 1), y, x_pos, y_pos, eam);
                    chunk_left.ConvertFromByteArray(region_buffer, chnk_pos_left);
                }
                chunk.ConvertToByteArray(region_buffer, chnk_pos);
            }
        }
    }

    /**
     * Builds a 704-sample height line: number_points raw values from Noise(seed + i) are
     * cosine-interpolated across evenly spaced segments. For number_points = 5 and i = 100:
     * percent = 100 / 704, pos_noise = (int)(4 * 0.142) = 0, so prev = 0 and next = 1; first_i =
     * 0, new_i = (int)(0.25 * 704) = 176, and the blend factor is 100 / 176, about 0.57.
     * number_points must be at least 2, because index 1 is read when i = 0.
     */
    public float[] CreateRandomLevel(int seed, int number_points){
        float[] noise = new float[number_points];
        for(int i = 0; i < noise.length; i++){
            noise[i] = Noise(seed + i);
        }
        int num_points = 704;
        float[] noise_level = new float[num_points];
        for(int i = 0; i < num_points; i++){
            float percent_level = (float)i / (float)num_points;
            int pos_noise = (int)((number_points - 1.0f) * percent_level);
            int prev = pos_noise;
            int next = pos_noise + 1;
            int first_i = (int)((prev / (number_points - 1.0f) * num_points));
            int new_i = (int)((next / (number_points - 1.0f) * num_points));
            float interpol_per = (i - (float)(first_i)) / ((float)(new_i) - first_i);

            noise_level[i] = CosInterpolate(noise[prev], noise[next], interpol_per);
        }
        return noise_level;
    }

    /**
     * Integer hash noise: shifts and xors x, multiplies by a cubic polynomial with wrapping int
     * overflow, then masks to 31 bits. + binds tighter than &, so the addition happens before the
     * mask. The masked value, 0 to 2147483647, divided by 1073741824 lies in [0, 2), so the result
     * lies in roughly (-1, 1]. The same x always gives the same value.
     */
    public static float Noise(int x){
        x = (x<<13) ^ x;
        return (1.0f - (x * (x * x * 15731 + 789221) + 1376312589 & 0x7fffffff)/1073741824.0f);
    }

    /**
     * Cosine blend from v1 to v2, with a in 0..1: prc = (1 - cos(a * pi)) / 2, so a = 0 gives v1,
     * a = 1 gives v2 and a = 0.5 gives their midpoint, with flat slopes at both ends.
     */
    float CosInterpolate(float v1, float v2, float a){
        float angle = (float) (a * Math.PI);
        float prc= (float)((1.0 - Math.cos(angle)) * 0.5);
        return  v1 * (1.0f-prc) + v2 * prc;
    }

    /**
     * Drawing of this region's listed chunks is handed to ScreenHelpers.RenderChunks.
     */
    public void Render(SpriteBatch batcher, Rectangle2 rect_game_screen){
        ScreenHelpers.RenderChunks(batcher, rect_game_screen, chunks_in_mem);
    }

    /**
     * Draws one chunk: the background dirt layer first, then the foreground tiles on top, over 22
     * by 22 tiles. A tile's world pixel position is the region offset plus the chunk offset plus
     * the tile index times the tile size. Tiles outside rect_render are skipped, and x_offset
     * shifts only the drawn position, not the culling test. Only tiles with the dirt id are drawn.
     */
    public void RenderChunk(SpriteBatch batcher, TextureRegion tex_dirt, Chunk chunk, float x_offset, Rectangle2 rect_render){
        RenderChunkBG(batcher, tex_dirt, chunk, x_offset, rect_render);

        for(int x = 0; x < 22; x++){
            for(int y = 0; y < 22; y++){
                float x_pos_tile = x_pos * WIDTH_PIX + chunk.x_pos * Chunk.WIDTH_PIX + x * TheHinterLandsConstants.GetTileHeight();
                float y_pos_tile = y_pos * HEIGHT_PIX + chunk.y_pos * Chunk.HEIGHT_PIX + y * TheHinterLandsConstants.GetTileHeight();
                float width_tile = TheHinterLandsConstants.GetTileHeight();
                float height_tile = TheHinterLandsConstants.GetTileHeight();
                if(x_pos_tile > rect_render.x + rect_render.width) continue;
                if(x_pos_tile + width_tile < rect_render.x) continue;
                if(y_pos_tile > rect_render.y + rect_render.height) continue;
                if(y_pos_tile + height_tile < rect_render.y) continue;
                if(chunk.tiles[x][y] != eam.GetDirt().GetId()) continue;
                // Drawn one pixel wider and taller than the tile step, so neighboring tiles
                // overlap by a pixel.
                batcher.draw(tex_dirt, x_pos_tile + x_offset, y_pos_tile, TheHinterLandsConstants.GetTileHeight() + 1, TheHinterLandsConstants.GetTileHeight() + 1);
                tiles_rendered++;
            }
        }
    }

    /**
     * Same placement and culling as RenderChunk, but for tiles_bg, tinted to half brightness.
     */
    public void RenderChunkBG(SpriteBatch batcher, TextureRegion tex_dirt, Chunk chunk, float x_offset, Rectangle2 rect_render){
        batcher.setColor(0.5f, 0.5f, 0.5f, 1.0f);
        for(int x = 0; x < 22; x++){
            for(int y = 0; y < 22; y++){
                float x_pos_tile = x_pos * WIDTH_PIX + chunk.x_pos * Chunk.WIDTH_PIX + x * TheHinterLandsConstants.GetTileHeight();
                float y_pos_tile = y_pos * HEIGHT_PIX + chunk.y_pos * Chunk.HEIGHT_PIX + y * TheHinterLandsConstants.GetTileHeight();
                float width_tile = TheHinterLandsConstants.GetTileHeight();
                float height_tile = TheHinterLandsConstants.GetTileHeight();
                if(x_pos_tile > rect_render.x + rect_render.width) continue;
                if(x_pos_tile + width_tile < rect_render.x) continue;
                if(y_pos_tile > rect_render.y + rect_render.height) continue;
                if(y_pos_tile + height_tile < rect_render.y) continue;
                if(chunk.tiles_bg[x][y] != eam.GetDirt().GetId()) continue;
                batcher.draw(tex_dirt, x_pos_tile + x_offset, y_pos_tile, TheHinterLandsConstants.GetTileHeight() + 1, TheHinterLandsConstants.GetTileHeight() + 1);
            }
        }
        // Resets the batch tint to white; otherwise everything drawn afterwards would stay
        // darkened.
        batcher.setColor(1.0f, 1.0f, 1.0f, 1.0f);
    }

    /**
     * Splits a view rectangle that crosses the world's horizontal edge into two rectangles inside
     * the world. Example with WorldNew.WIDTH_PX = 1000: x = -100, width 400 gives (0, width 300)
     * and (900, width 100); x = 800, width 400 gives (800, width 200) and (0, width 200).
     * Otherwise the same rectangle object is returned in a one-element array.
     */
    public Rectangle2[] GetScreenRectWrapped(Rectangle2 rect_game_screen){
        Rectangle2[] screen_rects = null;
        if(rect_game_screen.x < 0){
            float w_new_rect = rect_game_screen.x * -1;
            screen_rects = new Rectangle2[2];
            screen_rects[0] = new Rectangle2(0, rect_game_screen.y, (rect_game_screen.width - w_new_rect), rect_game_screen.height);
            screen_rects[1] = new Rectangle2(WorldNew.WIDTH_PX - w_new_rect, rect_game_screen.y, (w_new_rect), rect_game_screen.height);
        }
        else if(rect_game_screen.x + rect_game_screen.width > WorldNew.WIDTH_PX){ // wrap around the right edge of the world
            float w_new_rect = (rect_game_screen.x + rect_game_screen.width) - WorldNew.WIDTH_PX;
            screen_rects = new Rectangle2[2];
            screen_rects[0] = new Rectangle2(WorldNew.WIDTH_PX - (rect_game_screen.width - w_new_rect), rect_game_screen.y, (rect_game_screen.width - w_new_rect), rect_game_screen.height);
            screen_rects[1] = new Rectangle2(0, rect_game_screen.y, w_new_rect, rect_game_screen.height);
        }
        else{
            screen_rects = new Rectangle2[1];
            screen_rects[0] = rect_game_screen;
        }
        return screen_rects;
    }

    /**
     * Tests the chunk's pixel rectangle, placed from this region's offset plus the chunk's offset,
     * against the screen with Rectangle2.overlaps; no wrapping is applied.
     */
    public Boolean ChunkOnScreen(Rectangle2 rect_game_screen, Chunk chunk){
        Boolean ans = false;
        float x_rect2 = x_pos * WIDTH_PIX + chunk.x_pos * Chunk.WIDTH_PIX;
        float y_rect2 = y_pos * HEIGHT_PIX + chunk.y_pos * Chunk.HEIGHT_PIX;
        float x2_rect2 = x_rect2 + Chunk.WIDTH_PIX;
        float y2_rect2 = y_rect2 + Chunk.HEIGHT_PIX;
        Rectangle2 rect_chunk = new Rectangle2(x_rect2, y_rect2, Chunk.WIDTH_PIX, Chunk.HEIGHT_PIX);
        if(rect_game_screen.overlaps(rect_chunk)){
            ans = true;
        }
        return ans;
    }

    /**
     * Draws debug outlines for every non-null chunk in world.chunks_in_grid, positioned with this
     * region's offset: chunk bounds and rectangles in yellow, double-sided rectangles in red and
     * water rectangles in teal. The color is reset to yellow for each chunk, so the first
     * rectangle list is also drawn in yellow. rectangles_double_sided is touched only when
     * rectangles is non-null.
     */
    public void RenderDebug(ShapeRenderer shape_renderer){
        for(int x = 0; x < world.chunks_in_grid.length; x++){
            for(int y = 0; y < world.chunks_in_grid[0].length; y++){
                Chunk chunk = world.chunks_in_grid[x][y];
                if(chunk != null){
                    shape_renderer.setColor(1, 1, 0, 1);
                    shape_renderer.rect(x_pos * WIDTH_PIX + chunk.x_pos * Chunk.WIDTH_PIX, y_pos * HEIGHT_PIX + chunk.y_pos * Chunk.HEIGHT_PIX, Chunk.WIDTH_PIX, Chunk.HEIGHT_PIX);
                    if(chunk.rectangles != null){
                        for(int j = 0; j < chunk.rectangles.size(); j++){
                            shape_renderer.rect(chunk.rectangles.get(j).x, chunk.rectangles.get(j).y, chunk.rectangles.get(j).width, chunk.rectangles.get(j).height);
                        }
                        shape_renderer.setColor(1, 0, 0, 1);
                        for(int j = 0; j < chunk.rectangles_double_sided.size(); j++){
                            shape_renderer.rect(chunk.rectangles_double_sided.get(j).x, chunk.rectangles_double_sided.get(j).y, chunk.rectangles_double_sided.get(j).width, chunk.rectangles_double_sided.get(j).height);
                        }
                        shape_renderer.setColor(0, 0.5f, 0.5f, 1);
                        if(chunk.rectangles_water != null){
                            for(int j = 0; j < chunk.rectangles_water.size(); j++){
                                shape_renderer.rect(chunk.rectangles_water.get(j).x, chunk.rectangles_water.get(j).y, chunk.rectangles_water.get(j).width, chunk.rectangles_water.get(j).height);
                            }
                        }
                    }

                }
            }
        }
    }

    public void RemoveChunksOutsideOfDistance(float max_dist_keep){
    }

    /**
     * Writes every chunk this region holds back to its record in the region file. For file_version
     * below 2, it first copies the file from the legacy folder into world.foldername in 1 KB
     * pieces, repoints foldername and full_path, and reopens raf on the copy so later writes go
     * there; the old file is left in place. Each chunk is then written by SaveOutChunk.
     */
    public void SaveOutAllChunksInMem(){
        if(world.file_version < 2){
            String foldername_correct = world.foldername;
            String full_path_correct = foldername_correct + file_name;
            FileHandle file_temp;
            try {
                // copy the old region file to the world's current folder
                file_temp = Constants.GetFileHandle(full_path_correct);
                File file_temp_file = file_temp.file();
                file_temp_file.createNewFile();
                OutputStream out = new FileOutputStream(file_temp_file);
                InputStream in = new FileInputStream(Constants.GetFileHandle(full_path).file());
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at the end of the file, which ends the loop.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
                LOG.d("Region, copied region file from location: " + full_path + ", to path: " + full_path_correct);
                foldername = foldername_correct;
                full_path = full_path_correct;
            } catch (FileNotFoundException e) {
                LOG.d("REGION(" + x_pos + ", " + y_pos + "):LoadChunk Error: " + e.getMessage());
                e.printStackTrace();
                Game.ainterface.SendCrashReport(e, "");
                throw new RuntimeException("Error1 Saving region: " + e.getMessage());
            } catch (IOException e) {
                LOG.d("REGION(" + x_pos + ", " + y_pos + "):LoadChunk Error: " + e.getMessage());
                e.printStackTrace();
                Game.ainterface.SendCrashReport(e, "");
                throw new RuntimeException("Error2 Saving region: " + e.getMessage());
            }

            //now that the file has moved, reopen the random access file at the new location
            if(raf != null){
                try {
                    raf.close();
                } catch (IOException e) {
                    LOG.d("REGION(" + x_pos + ", " + y_pos + "):LoadChunk Error: " + e.getMessage());
                    e.printStackTrace();
                    throw new RuntimeException("Error3 Saving region: " + e.getMessage());
                }
                try {
                    file_temp = Constants.GetFileHandle(full_path);
                    File file = file_temp.file();
                    raf = new RandomAccessFile(file,  "rw");
                } catch (FileNotFoundException e) {
                    LOG.d("REGION(" + x_pos + ", " + y_pos + "):LoadChunk Error: " + e.getMessage());
                    e.printStackTrace();
                    Game.ainterface.SendCrashReport(e, "");
                    throw new RuntimeException("Error4 Saving region: " + e.getMessage());
                }
            }
        }

        LOG.d("Region: SaveOutChunk: saving to full path: " + full_path);

        // SaveOutChunk writes through raf directly, so it is opened here if no earlier load
        // opened it.
        if(raf == null){
            try {
                raf = new RandomAccessFile(Constants.GetFileHandle(full_path).file(),  "rw");
            } catch (FileNotFoundException e) {
                LOG.d("REGION(" + x_pos + ", " + y_pos + "):LoadChunk Error: " + e.getMessage());
                e.printStackTrace();
                Game.ainterface.SendCrashReport(e, "");
                throw new RuntimeException("Error4 Saving region: " + e.getMessage());
            }
        }
        for(int i = 0; i < this.chunks_in_mem.size(); i++){
            SaveOutChunk(chunks_in_mem.get(i));
        }
    }

    /**
     * Seeks to the chunk's record using its region-local coordinates and the same offset
     * arithmetic as loading, then writes through raf, which must already be open. I/O errors are
     * logged and reported but not rethrown, so SaveOutAllChunksInMem goes on to the next chunk.
     */
    public void SaveOutChunk(Chunk chunk){
        chunk.modified.booleanValue();
        try {
            int header_bytes = 0;
            if(!NO_REGION_HEADER){
                header_bytes += 1 + 4096 + 2048;
            }
            raf.seek(header_bytes + (Constants.GetIndexFrom2dArray(chunk.x_pos, chunk.y_pos, WIDTH_CHUNKS, HEIGHT_CHUNKS)) * Chunk.GetBasicBytes());
            LOG.d("REGION(" + x_pos + ", " + y_pos + "):SavOutChunk: about to save out chunk: " + chunk);
            chunk.WriteOutInitial(raf);
            LOG.d("REGION(" + x_pos + ", " + y_pos + "):SavOutChunk: finished saving chunk: " + chunk);
        } catch (FileNotFoundException e) {
            LOG.d("REGION(" + x_pos + ", " + y_pos + "):LoadChunk Error: " + e.getMessage());
            e.printStackTrace();
            Game.ainterface.SendCrashReport(e, "");
        } catch (IOException e) {
            LOG.d("REGION(" + x_pos + ", " + y_pos + "):LoadChunk Error: " + e.getMessage());
            e.printStackTrace();
            Game.ainterface.SendCrashReport(e, "");
        }
    }

    /**
     * Compares region coordinates only. This overloads rather than overrides equals(Object), so
     * collections such as ArrayList.contains do not use it.
     */
    public Boolean equals(Region region){
        if(x_pos == region.x_pos && y_pos == region.y_pos){
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "REGION(" + x_pos + ", " + y_pos + ")";
    }

    /**
     * Closes the region file if one was opened; a close failure is reported but not rethrown.
     */
    public void Dispose() {
        LOG.d(this + ": dispose called!!!");
        try {
            if(raf != null){
                raf.close();
                LOG.d(this + ": closed out of random access file!!!");
            }
        } catch (IOException e) {
            LOG.d("REGION(" + x_pos + ", " + y_pos + "):LoadChunk Error: " + e.getMessage());
            e.printStackTrace();
            Game.ainterface.SendCrashReport(e, "");
        }
    }

    /**
     * Kryo serializer for regions. write does not use the region's loaded chunks: it generates
     * each of the 1024 chunks afresh from the region's seed and ground cutoff, in x-major order,
     * and writes each one with WriteOutKryo.
     */
    public static class RegionSerializer extends Serializer<Region> {
        @Override
        public void write(Kryo kryo, Output output, Region region) {

            int max_height_diff_px = 20 * TheHinterLandsConstants.GetTileHeight();

            for(short x = 0; x < WIDTH_CHUNKS; x++){
                for(short y = 0; y < HEIGHT_CHUNKS; y++){
                    WorldNew.chunk_loading.x = x;
                    WorldNew.chunk_loading.y = y;
                    Chunk chunk = new Chunk(x, y, region.seed, region.ground_cutoff_arr, max_height_diff_px, region.x_pos, region.y_pos, region.eam);
                    chunk.WriteOutKryo(output);
                }
            }

            LOG.d("Kryo finished writing out region: (" + region.x_pos + ", " + region.y_pos + "), buffer size: " + output.getBuffer().length);

            // Time elapsed since WorldNew.start_time, in whole milliseconds because of the long
            // division.
            float load_time_init = (System.nanoTime() - WorldNew.start_time) / 1000000;
            LOG.d("Kryo finished Took time in ms: " + load_time_init);
        }

        @Override
        public Region read(Kryo kryo, Input input, Class<Region> type) {
            return null;
        }
    }
}
