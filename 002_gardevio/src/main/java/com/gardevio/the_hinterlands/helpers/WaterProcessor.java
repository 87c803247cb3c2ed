/*
 * Runs the server's periodic water update on a background thread. While the processor is idle,
 * Update adds frame time to the shared Chunk.WATER_TIMER; once that passes Chunk.WATER_DELAY, it
 * marks the processor PROCESSING and starts a thread on run. run collects chunks around the
 * players under a lock on the game instance. It then calls WaterUpdateFindValid on them in
 * time-limited batches under the world lock, and then checks water_complete_finished in batches
 * under the players and world locks. Finally it resets the timer and returns to IDLE, which lets
 * Update start the next pass.
 */
package com.gardevio.the_hinterlands.helpers;

import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.networking2.ServerGame;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.ArrayList;

public class WaterProcessor implements Runnable{

    ServerGame server;

    public static final int IDLE = 0;
    public static final int PROCESSING = 1;

    /**
     * Written by the worker thread and read by Update; only IDLE lets a new pass start.
     */
    public int state = IDLE;

    public long start_time = 0;
    /**
     * Budget per batch; a batch ends after the first chunk that pushes elapsed time past it, so it
     * can overrun by one chunk's work.
     */
    public float max_time_processing_ms = 100;
    /**
     * Pause between batches, taken outside the locks.
     */
    public long sleep_time_ms = 500;

    public float largest_first_time = 0;
    public float largest_second_time = 0;

    public WaterProcessor(ServerGame server) {
        this.server = server;
    }

    /**
     * Does nothing while a pass is running, so a new thread starts only after the previous pass
     * sets state back to IDLE.
     */
    public void Update(float delta_time) {
        if (state == IDLE) {
            Chunk.WATER_TIMER += delta_time;
            if (Chunk.WATER_TIMER > Chunk.WATER_DELAY) {
                state = PROCESSING;
                Thread thread = new Thread(this);
                thread.start();
            }
        }
    }

    @Override
    public void run() {
        ArrayList<Chunk> chunks_active = new ArrayList<>();
        
        //Get a bunch of chunks. They might overlap
        synchronized (server.game_instance) {
            //Look at the chunks near the players
            for (int j = 0; j < server.game_instance.players.size(); j++) {
                PlayerNew player = server.game_instance.players.get(j);
                if (player != null) {
                    // The rectangle is 1.5 times 1920 by 1200, centred on the player: offset by
                    // 1440 and 900, spanning 2880 by 1800.
                    ArrayList<Vector2Int> chunks_needed = WorldNew.GetChunksABSRectForRect(new Rectangle2(player.x - 1920 * 0.75f, player.y - 1200 * 0.75f, 1920 * 1.5f, 1200 * 1.5f));

                    //find if the chunks exist
                    for (int i = 0; i < chunks_needed.size(); i++) {
                        Boolean chunk_exists = false;
                        // Scans chunks_active for a chunk whose absolute location equals the
                        // needed one, stopping at the first match.
                        for (int k = 0; k < chunks_active.size() && !chunk_exists; k++) {
                            if (chunks_active.get(k).EqualsAbs(chunks_needed.get(i))) chunk_exists = true;
                        }

                        if (!chunk_exists) {
                        }
                    }

                    //Sleep so the other threads can have some time
                    try {
                        // Sleeps while still holding the game_instance lock, 10 ms per non-null
                        // player.
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        //Gather valid water sources
        int chunk_num_find_valid_water = 0;
        // Index of the next chunk each phase will handle; each batch resumes from it.
        int chunk_num_complete_water = 0;

        Boolean chunks_complete_started = false;
        Boolean chunks_complete_finished = false;

        //Gather all the valid water sources
        while (chunk_num_find_valid_water != chunks_active.size()) {
            //Update a few chunks
            synchronized (server.game_instance.world) {
                //Get the start time
                start_time = TimeUtils.nanoTime();

                //Loop through the chunks and update them
                for (int i = chunk_num_find_valid_water; i < chunks_active.size(); i++) {
                    Chunk chunk = chunks_active.get(i);
                    if (chunk.GetABSLocX() == 15 && chunk.GetABSLocY() == 21 && chunk.water_complete_finished == false) {
                        int a = 1;
                        a++;
                    }
                    // Each chunk gets WaterUpdateFindValid once per pass, because the counter
                    // moves past it before the time check.
                    chunk.WaterUpdateFindValid();

                    //Increment chunk_num_find_valid_water
                    chunk_num_find_valid_water++;

                    //limit the processing time
                    long time_now = TimeUtils.nanoTime();
                    long time_diff = time_now - start_time;
                    // Nanoseconds to milliseconds: 150,000,000 ns / 1,000,000 = 150 ms, which
                    // exceeds the default 100 ms budget and ends the batch.
                    float time_diff_ms = time_diff / (1000 * 1000f);

                    if (time_diff_ms > max_time_processing_ms) break;
                }
            }

            try {
               // Sleeps only while chunks remain, and after the world lock has been released.
               if (chunk_num_find_valid_water != chunks_active.size()) Thread.sleep(sleep_time_ms);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // This phase only waits for chunks to report water_complete_finished; it does not advance
        // them itself.
        while (chunk_num_complete_water != chunks_active.size()) {

            //Complete a few chunks
            if (chunk_num_find_valid_water == chunks_active.size()) {
                // Locks are nested players first, then world.
                synchronized (server.game_instance.players) {
                    synchronized (server.game_instance.world) {
                        chunks_complete_started = true;
                        //Get the start time
                        start_time = TimeUtils.nanoTime();

                        //Loop through the chunks and count the completed ones
                        for (int i = chunk_num_complete_water; i < chunks_active.size(); i++) {
                            Chunk chunk = chunks_active.get(i);
                            // An unfinished chunk ends the batch without advancing the counter, so
                            // after the sleep the next batch checks that same chunk again.
                            if (chunk.water_complete_finished == false) {
                                LOG.d("WaterProcessor: chunk.water_complete_finished: " + chunk.water_complete_finished + ", chunk: " + chunk + ", water_complete_src_curr: " + chunk.water_complete_src_curr + ", water_move_src.size: " + chunk.water_move_src.size() + ", chunk.rectangles_water.size(): " + chunk.rectangles_water.size());
                                break;
                            }

                            //Increment chunk_num_complete_water
                            chunk_num_complete_water++;

                            //Limit the processing time
                            long time_now = TimeUtils.nanoTime();
                            long time_diff = time_now - start_time;
                            float time_diff_ms = time_diff / (1000 * 1000f);

                            if (time_diff_ms > max_time_processing_ms) break;
                        }

                        chunks_complete_finished = true;
                    }
                }
            }

            try {
                if (chunk_num_complete_water != chunks_active.size()) Thread.sleep(sleep_time_ms);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Reset only after both phases, so the next WATER_DELAY is counted from the end of this
        // pass.
        Chunk.WATER_TIMER = 0;
        state = IDLE;
    }
}
