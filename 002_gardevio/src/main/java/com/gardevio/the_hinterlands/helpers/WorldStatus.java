/*
 * Tracks and draws world-generation progress on a loading screen. A static state index picks a
 * label from string_status, and static region and chunk counters feed the progress text. Start
 * resets the state and builds a new world seeded from the world name. StartNextState advances the
 * index by one. Render spins a loading icon, rebuilds the text on every call and sets finished
 * once the state reaches FINISHED.
 */
package com.gardevio.the_hinterlands.helpers;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.gardevio.the_hinterlands.ui.Text;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class WorldStatus
{
    public WorldNew world;
    
    /**
     * Entry i is the label for state constant i, so the order here must match the constants below;
     * for example, state 6 (FINISHED) shows "Finished".
     */
    public final static String[] string_status = {
        "Creating World",
        "Creating Dirt",
        "Adding grass",
        "Adding trees",
        "Adding ores",
        "Adding Stone",
        "Finished",
        "Adding Caves",
        "Adding Desert + Ocean",
        "Adding Lava"
                };
    
    public final static int CREATING_WORLD = 0;
    public final static int CREATING_DIRT = 1;
    public final static int ADDING_GRASS = 2;
    public final static int ADDING_TREES = 3;
    public final static int ADDING_ORES = 4;
    public final static int ADDING_STONE = 5;
    public final static int FINISHED = 6;
    public final static int ADDING_CAVES = 7;
    public final static int ADDING_DESERT = 8;
    public final static int ADDING_LAVA = 9;
    
    /**
     * This is static, so it is shared by all instances and reset to CREATING_WORLD by each
     * constructor and by Start.
     */
    public static int state = CREATING_WORLD;
    public int total_states;
    public Boolean finished; // use this to determine when to stop rendering this
    public Boolean all_finished;

    /**
     * These are read in Render, which shows the loading number plus one; for example,
     * region_loading_num 0 with region_total_num 3 reads "Region: 1 / 3".
     */
    public static int region_loading_num;
    public static int region_total_num;

    public static int chunk_loading_num;
    public static int chunk_total_num;

    // loading icon
    TextureRegion icon_loading;
    public int loading_angle = 0;
    public Vector2 loading_pos;

    // -- world gen information
    public String world_name;

    Text txt_wc_world_status;

    MainMenu main_menu;

    public WorldStatus(String world_name, MainMenu main_menu)
    {
        this.world_name = world_name;

        // The icon, its position and the status text come from the menu's atlas and font scale, so
        // Render and Start rely on a non-null menu.
        if (main_menu != null) {
            this.main_menu = main_menu;

            icon_loading = main_menu.atlases_loaded.get(main_menu.GAME_CHAR).findRegion("icon_loading");
            // This centres the icon on screen; for example, a 64-pixel-wide icon on an 800-wide
            // screen sits at x = 400 - 32 = 368.
            loading_pos = new Vector2(Game.ORIGINAL_SCREEN_WIDTH * 0.5f - icon_loading.getRegionWidth()
                    * 0.5f, Game.ORIGINAL_SCREEN_HEIGHT
                    * 0.5f - icon_loading.getRegionHeight() * 0.5f);

            float starting_y = Game.ORIGINAL_SCREEN_HEIGHT * 0.4f;

            /* WORLD CREATION TEXT */
            txt_wc_world_status = new Text("Creating world",
                    0,
                    starting_y,
                    Game.ORIGINAL_SCREEN_WIDTH,
                    0f,
                    Align.center,
                    main_menu.font_scale_w_status);
        }
        state = CREATING_WORLD;
        region_loading_num=1;
        region_total_num=1;
    }
    
    public void Render(SpriteBatch batcher, float deltaTime)
    {
        batcher.draw(icon_loading,
                loading_pos.x,
                loading_pos.y,
                icon_loading.getRegionWidth() * 0.5f,
                icon_loading.getRegionHeight() * 0.5f,
                icon_loading.getRegionWidth(),
                icon_loading.getRegionHeight(), 1, 1,
                loading_angle, true);
        // The icon turns 5 degrees per call, whatever deltaTime is, and wraps back into 0 to 359;
        // from 0 it goes to -5 and then to 355.
        loading_angle -= 5;
        if (loading_angle<0) loading_angle+=360;

        txt_wc_world_status.text =
                string_status[state] + "\nRegion: " + (region_loading_num+1) + " / " + region_total_num +
                        "\nChunk: " + (chunk_loading_num+1) + " / " + chunk_total_num;
        txt_wc_world_status.Render(batcher, MainMenu.font);
        
        // While the state stays at FINISHED, every call sets finished again and logs the message
        // again.
        if (state == FINISHED)
        {
            finished = true;
            LOG.d("Worldstatus finished!!!");
        }
        
              
    }
    
    public void Start()
    {
        all_finished = false;
        finished = false;
        state = CREATING_WORLD;
        // String.hashCode depends only on the characters, so the same world name always gives the
        // same seed.
        int seed = world_name.hashCode();
        world = new WorldNew(world_name, main_menu.game.gh.eam);
        world.CreateWorld(seed);
    }

    public void StartNextState()
    {
        finished = false;
        // The state moves to the next constant by number; for example, ADDING_STONE (5) is
        // followed by FINISHED (6).
        state++;
        all_finished = true;
    }

}
