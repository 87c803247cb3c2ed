package com.gardevio.the_hinterlands.world.prebox2d;

import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;

/**
 * This keeps track of which states the world creation is going through, and also has a pointer to the final world creation,
 * so the server can check how that creation is going and grab the final world.
 */
public class WorldCreationStatusNew {
    /**
     * Static, so all instances share one progress value and only one world creation can be tracked
     * at a time.
     */
    private static int state = 0;
    public static final String[] string_status = {"Creating Quads", "Creating World Array", "Smoothing World Array", "Converting World Array to Tiles", "Adding Caves", "Adding Ocean", "Adding Stone", "Adding ores",
    "Adding grass", "Adding trees", "Adding Underground Tunnel", "Converting Foreground Tiles To Quads", "Converting Background Tiles To Quads", "Putting Objects Into Quads", "Finished"};

    public static int states = 0;
    /**
     * Numbered 0 to 14 in declaration order; each value is the index of its label in
     * string_status, so add states and labels together.
     */
    public static final int CREATING_QUADS = states++,
    CREATING_WORLD_ARRAY = states++, SMOOTHING_WORLD_ARRAY = states++, CONVERTING_WORLD_ARRAY_TO_TILES = states++,
    ADDING_CAVES = states++, ADDING_OCEAN = states++, ADDING_STONE = states++, ADDING_ORES = states++, ADDING_GRASS = states++,
    ADDING_TREES = states++, ADDING_UNDERGROUND_TUNNEL = states++, CONVERTING_FG_TO_QUADS = states++, CONVERTING_BG_TO_QUADS = states++,
            PUTTING_OBJECTS_INTO_QUADS = states++, FINISHED = states++;
    /**
     * states ends at 15, so this is 16. State n reports n/16 as its percentage, e.g. ADDING_CAVES
     * (4) gives 0.25.
     */
    public static final int TOTAL_STATES = states+1;

    public World_2015_07_26 world;//when world creation is done, the world will be put here, for the server to pick up

    public void Start(String world_name, ExternalAssetManager eam)
    {
        LOG.d("WorldCreationStatusNew: CREATING_QUADS state: " + CREATING_QUADS);
        // Set before the world is constructed so that anyone polling during construction sees the
        // first state.
        state = CREATING_QUADS;
        world = new World_2015_07_26(world_name, eam, this);
    }

    public static int region_loading_num = 0, region_total_num = 0, chunk_loading_num = 0, chunk_total_num = 0;
    public static float percent_finished = 0;

    public static void SetState(int state_new)
    {
        state = state_new;
        if(state == CREATING_QUADS)
            percent_finished = 0;
        else
            percent_finished = ((float)state/(float)TOTAL_STATES);
    }

    public synchronized static int GetState() {
        return state;
    }
    public synchronized static float GetPercent(){ return percent_finished; }
}
