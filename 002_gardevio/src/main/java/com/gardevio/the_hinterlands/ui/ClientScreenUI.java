/*
 * Drives the in-game client interface: it builds the on-screen buttons, joystick, inventory,
 * crafting, settings and exit screens, reads touch, mouse, keyboard and controller input each
 * frame, and turns it into character actions, local tile and item edits and requests sent through
 * cs.client. ClientScreen cs owns the camera, batcher, chunks, players and network client, while
 * this class keeps the client-side lists of world items, trees, mobs, particles and projectiles
 * that it updates and draws. UpdateUI dispatches by cs.state and the local state field. The
 * interaction methods share the interacting_* and placing_* fields: a targeting step fills them,
 * then mining, placing and release steps read them.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.the_hinterlands.world.ItemInWorld;
import com.gardevio.basics.common.UISolver;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.entities.Bug;
import com.gardevio.the_hinterlands.entities.Collectable;
import com.gardevio.the_hinterlands.entities.mobs.Enemy;
import com.gardevio.the_hinterlands.entities.Item;
import com.gardevio.the_hinterlands.entities.mobs.LiveStock;
import com.gardevio.the_hinterlands.particles.Particles;
import com.gardevio.the_hinterlands.entities.PlayerSpineRenderer;
import com.gardevio.the_hinterlands.entities.Projectile;
import com.gardevio.the_hinterlands.entities.Sprite;
import com.gardevio.the_hinterlands.entities.SpriteSpine;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.entities.mobs.Trout;
import com.gardevio.the_hinterlands.entities.items.Anvil;
import com.gardevio.the_hinterlands.entities.items.Bed;
import com.gardevio.the_hinterlands.entities.items.Chest;
import com.gardevio.the_hinterlands.entities.items.CraftTable;
import com.gardevio.the_hinterlands.entities.items.Door;
import com.gardevio.the_hinterlands.entities.items.Furnace;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.world.Chunk;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;
import com.gardevio.the_hinterlands.helpers.SpineSlots;
import java.util.ArrayList;
import com.gardevio.basics.common.GameController;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import java.util.Iterator;
import com.gardevio.the_hinterlands.networking.Networking;
import com.gardevio.the_hinterlands.world.Tile;
import com.badlogic.gdx.Input.Buttons;
import com.gardevio.the_hinterlands.networking.UserCommand;
import com.badlogic.gdx.Input;
import java.util.Random;
import com.gardevio.the_hinterlands.tools.PerformanceProfiler;
import com.badlogic.gdx.Input.Keys;
import com.gardevio.the_hinterlands.tools.ScreenHelpers;

public class ClientScreenUI {
    // /////////////////////////////////////////////////////////////////////////
    // /////////////////////////////// LIGHTING ///////////////////////////////
    // ///////////////////////////////////////////////////////////////////////
    Byte curr_lighting = (byte) 6;
    /**
     * Static lighting is rechecked whenever lighting_timer exceeds this delay; at 0 that is every
     * frame with a positive delta, and ComputeStaticLighting itself returns early when nothing
     * relevant changed.
     */
    float lighting_delay = 0.f;
    float lighting_timer = lighting_delay;
    /**
     * Minimum spacing in seconds between dynamic-lighting checks. The matching timer is only reset
     * when a recalculation actually runs, so once 0.1 s has passed the check repeats every frame
     * until the torch positions or the darkness level change.
     */
    float lighting_delay_dynamic = 0.1f;
    float lighting_timer_dynamic = 0f;
    /**
     * Forces ComputeStaticLighting to do its work even when the darkness level and the visible
     * chunk range are unchanged; that method sets it back to true when a chunk in view is not
     * loaded yet, so the work is retried on the next call.
     */
    public Boolean lighting_changed = true;

    /**
     * Darkness level and visible chunk corners from the last static-lighting pass, compared
     * against the current ones so unchanged frames can be skipped. The level starts at 6, the same
     * starting value as the current darkness level.
     */
    Byte lighting_prev = (byte) 6;
    Vector2Int lighting_prev_chunk_pos_BL, lighting_prev_chunk_pos_TR;
    /**
     * World-pixel centres of torches held by players in view; DrawLighting rebuilds the list and
     * ComputeDynamicLighting passes it to each chunk.
     */
    ArrayList<Vector2> light_pos;

    /**
     * Debug touch zones covering a 3x3 grid of the screen, built in SetupOnScreenDebugControls and
     * read by UpdateDebugInput as a virtual d-pad and zoom control.
     */
    Rectangle2 rect_up, rect_down, rect_left, rect_right, rect_top_right,
            rect_bottom_right;

    // /////////////////////////////////////////////////////////////////////////
    // ////////////////////////// PLAY SERVICE BTNS ////////////////////////////
    // ///////////////////////////////////////////////////////////////////////
    ButtonTextSimple btn_sign_in_google_plus;
    ButtonTextSimple btn_sign_out_google_plus;
    ButtonTextSimple btn_g_serv_quick_game;
    ButtonTextSimple btn_g_serv_invite_frnds;
    ButtonTextSimple btn_g_serv_see_invites;
    ButtonTextSimple btn_g_serv_host_game;
    /**
     * Holds the Play Services buttons in creation order so UpdateGooglePlayServices and DrawUI can
     * loop over them; the host-game button is kept out of this list and handled on its own in
     * cs.state 9.
     */
    ArrayList<ButtonTextSimple> btns_play_services;

    // /////////////////////////////////////////////////////////////////////////
    // /////////////////////////// PERFORMANCE BUTTONS ///////////////////////
    // ////////////////////////////////////////////////////////////////////////

    ButtonTextSimple btn_reset_perf;

    // /////////////////////////////////////////////////////////////////////////
    // /////////////////////////////// DEVELOPER ////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////
    ArrayList<ButtonBasic> btns_developer;
    /**
     * Indexes into btns_developer rather than buttons: each is set to the list size minus one
     * right after its button is added, and btn_dev_sel holds the index of the highlighted one,
     * which DrawUI draws at full alpha.
     */
    public int btn_dev_pick;
    public int btn_dev_hammer;
    public int btn_dev_both;
    public int btn_dev_none;
    public int btn_dev_sel;

    public int btn_dev_add_dirt;

    // /////////////////////////////////////////////////////////////////////////
    // /////////////////////////////// WIFI /////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////
    ButtonTextSimple btn_wifi_change_to_client;

    // /////////////////////////////////////////////////////////////////////////
    // /////////////////////////////// CONTROLLER //////////////////////////////
    // ///////////////////////////////////////////////////////////////////////
    public JoyStick joystick_L; // an analog version of the dpad.
    /**
     * Direction flags derived from the left joystick; UpdateOnScreenInput clears them at the start
     * of each frame and sets them from the stick, and UpdateKeyInput ORs them with the keyboard
     * and controller inputs.
     */
    boolean joystick_L_left, joystick_L_right, joystick_L_up, joystick_L_down;

    /**
     * One entry per finger index 0 to 9; UpdateUIDown clears it each frame and marks the fingers
     * that a HUD control owns, and the array is passed to interact_with_world_UI so it can ignore
     * those touches.
     */
    Boolean[] UI_active;
    // UI buttons
    Button btn_inventory;
    Button btn_inventory2;
    Button btn_take_all;
    Button btn_craft;
    Button btn_exit;
    Button btn_settings;

    /**
     * Reused scratch point for the current touch in UI coordinates, with y flipped as
     * SCREEN_HEIGHT minus the raw y because touch input counts y from the top of the screen.
     */
    Vector2 touch_point_UI;
    public HealthBar health_bar;
    /**
     * Pop-up for picked-up items, the centred flash used by beds, and the centred notice used for
     * the disconnected and death messages.
     */
    Text txt_pop_item_picked_up, txt_center, txt_pop_center;
    float font_scale_names = 0.6f;
    public final float font_ui_scale_inven_num_original = 0.3f;
    /**
     * Static so other classes can read the current inventory number scale; the final field beside
     * it keeps the starting value of 0.3.
     */
    public static float font_ui_scale_inven_num = 0.3f;
    float font_ui_scale_IP = 0.5f;
    float font_scale_exit_conf = 0.9f;
    public static final float font_scale_item_picked_up = 0.5f;
    float font_scale_death = 1f;
    /**
     * The main inventory, the chest split view that is built around it, and the crafting window,
     * all created in SetupInventoryAndCraftingWindow.
     */
    public InventoryNew inventory_new;
    public InventorySplit inventory_split;
    public CraftingWindow crafting_window;

    /**
     * The owning screen: source of the camera, batchers, atlases, players, chunks, network client,
     * touch flags and the cs.state number that selects which screen mode is active.
     */
    ClientScreen cs;
    /**
     * Scratch vector for camera_ui.unproject in the Play Services and debug handlers, which
     * convert touches through the UI camera instead of flipping y by hand.
     */
    Vector3 touchPointUI;
    String ip_address;
    Text txt_ip_add;
    Sprite cursor;
    /**
     * Controller cursor state in 32 px tile units: the selected tile, the character's tile when
     * last checked, and the offset from character to cursor, which UpdateController keeps fixed so
     * the cursor follows the character as it walks.
     */
    Vector2Int cursor_tile_sel;
    Vector2Int cursor_tile_guy_last;
    Vector2 cursor_guy_last_pos;
    float cursor_guy_update_delay = 0.5f;
    float cursor_guy_timer = 0;
    Vector2Int cursor_tile_guy_offset_last;

    Sprite moga_graphic;
    /**
     * Whether the controller help graphic has been closed; while false DrawUIAfterDim draws it
     * over everything and UpdateController waits for any button or a touch to dismiss it.
     */
    public Boolean moga_dismissed = false;

    /**
     * True while controller X or B is held, so UpdateInputInteractWorldOld does not run the
     * release path and end the controller's swing on frames with no touch.
     */
    Boolean controller_action_down = false;
    /**
     * Set by SetupGameController so UpdateUI runs that setup only once, including when a
     * controller is connected after the screen was built.
     */
    public Boolean controller_initialized = false;

    /**
     * Icon buttons of the settings screen, one per row; SetupSettings lays them out in a column
     * down the left side.
     */
    Button btn_settings_controls, btn_settings_sound, btn_settings_music,
            btn_settings_tars, btn_settings_lighting,
            btn_settings_cursor_offset;
    /**
     * Number of rows the settings column must fit vertically; SetupSettings shrinks the button
     * size when that many buttons plus padding would overflow the space below the ad area.
     */
    int num_settings_btns = 7;
    TextureRegion tex_cancel;
    Rectangle rect_cancel_sound, rect_cancel_music, rect_cancel_lighting;
    /**
     * Vertical distance from the sound button to the tar-spawn button, so DrawUIAfterDim can reuse
     * rect_cancel_sound shifted by it to draw the tar cancel cross.
     */
    float tar_cancel_sound_offset = 0.f;

    Button btn_settings_back;

    ButtonText btn_txt_settings_controls, btn_txt_settings_sound,
            btn_txt_settings_music, btn_txt_settings_tars_spawn,
            btn_txt_settings_lighting, btn_txt_settings_cursor_offset;
    /**
     * Controller highlight in the settings list: an index into btns_txt_setting and btns_setting,
     * where the value btns_txt_setting.size() selects the back button, which is the extra last
     * entry of btns_setting.
     */
    int btn_settings_down = 0;
    /**
     * Icon buttons in row order followed by the back button; btns_txt_setting holds the matching
     * captions in the same order, so both lists must be extended together to keep controller
     * navigation aligned.
     */
    ArrayList<Button> btns_setting;
    ArrayList<ButtonText> btns_txt_setting;

    // SETTINGS CONTROLS
    ArrayList<ControlMove> settings_controls_moves;
    /**
     * Drag handles and resize handles for the customisable HUD controls, one of each per control,
     * updated and drawn on the layout editor screen (cs.state 6) and read back when settings are
     * closed.
     */
    ArrayList<ControlResize> settings_controls_resizes;
    /**
     * Back and reset buttons of the layout editor; back returns to settings and reset restores the
     * default layout.
     */
    Button btn_settings_controls_back;
    Button btn_settings_controls_reset;
    ControlMove control_move_joystick, control_move_quick_sel,
            control_move_inven, control_move_settings, control_move_jump,
            control_move_attack_light, control_move_attack_heavy,
            control_move_block;
    ControlResize control_resize_joystick, control_resize_inven,
            control_resize_settings,

            control_resize_jump, control_resize_attack_light,
            control_resize_attack_heavy, control_resize_block,
            control_resize_quick_sel;

    // EXIT CONF
    Text txt_exit_conf;
    /**
     * Exit dialog buttons: no cancels, yes saves and leaves, save stores the game and stays.
     */
    Button btn_exit_yes;
    Button btn_exit_no;
    Button btn_exit_save;
    Text txt_saved_conf;
    /**
     * Display time for the saved confirmation; SaveGame restarts the timer and sets saved_show.
     */
    float saved_show_time = 2f;
    float saved_show_timer = 0f;
    Boolean saved_show = false;
    /**
     * Exit dialog controller selection: -1 until SetupGameController picks CANCEL; the three named
     * values are the choices UpdateExitConf cycles through with the stick.
     */
    int exit_btn_sel = -1, exit_btn_CANCEL = 0, exit_btn_SAVE_AND_EXIT = 1,
            exit_btn_SAVE = 2;

    // Animations
    ArrayList<Animation> animations;
    /**
     * Indices into animations; MineBlock, MineItem, MineTree, HarvestTree and the release handlers
     * read the duration of animations.get(ANIM_MINING) to time hits and to decide when a swing may
     * stop.
     */
    public int ANIM_RUNNING;
    public int ANIM_JUMPING;
    public int ANIM_FALLING;
    public int ANIM_MINING;
    public int ANIM_IDLE;

    public int ANIM_RUNNING_CROUCHED;
    public int ANIM_RUNNING_PRONE;
    public int ANIM_IDLE_CROUCHED;
    public int ANIM_IDLE_PRONE;
    public int ANIM_SLIDING;

    public int ANIM_CLIMBING;
    public int ANIM_MINING_CROUCHED, ANIM_MINING_PRONE, ANIM_SLIDING_DOWN,
            ANIM_SHOOTING;

    // Spine eq
    Slot item_visible;

    /**
     * Slot lists for the older customisation methods (SetPlayerCustomization and the ones after
     * it); positions are chosen by player values such as GetChestSel and hair_sel, so each list
     * must stay in the order those values assume.
     */
    ArrayList<Slot> slots_chests, slots_hips, slots_hairs,
            slots_color_skin, slots_color_eyes, slots_color_hairs,
            slots_color_shirts, slots_color_pants;
    /**
     * Wing slot shown only while the player's flying potion is active.
     */
    Slot bat_wing;
    ArrayList<Slot> slots_hairs_new;
    /**
     * Per-sex slot lists for the new character model, filled by SetupCharCustomizationNew from the
     * name arrays in PlayerNew and shown, hidden and coloured by SetPlayerCustomizationNew.
     */
    ArrayList<Slot> slots_color_skin_new_F, slots_color_skin_new_M,
            slots_color_eyes_new_F, slots_color_eyes_new_M,
            slots_color_hairs_new, slots_color_shirts_new_F, slots_color_shirts_new_M,
            slots_color_pants_new_F, slots_color_pants_new_M,
            slots_color_shoes_new;
    
    /**
     * Ragged clothing and iron armour slot lists, split by sex where the model differs, shown or
     * hidden by SetPlayerCustomizationNew.
     */
    ArrayList<Slot> shirt_ragged_F, shirt_ragged_M, pants_ragged_F, pants_ragged_M;
    ArrayList<Slot> armor_iron_helmet, armor_iron_chest_F, armor_iron_chest_M, armor_iron_boots;
    /**
     * Fraction of the mining animation that must pass before a swing lands its hit; with a 0.5 s
     * animation the hit comes after 0.1 s.
     */
    public float mining_hit_percent = 0.2f;
    /**
     * Set by the first hit of a swing so MineBlock, MineItem, MineTree and HarvestTree act once
     * per swing; StopMine clears it when the swing ends.
     */
    public Boolean just_mined = false;

    /**
     * Target chosen by the targeting methods: the chunk, the tile's local indices, its byte value,
     * whether it is the background layer, and the world point that was touched. A null
     * interacting_chunk means there is nothing to act on, and InteractWithTile returns at once.
     */
    Chunk interacting_chunk = null;
    Vector2Int interacting_tile_num = null;
    Byte interacting_tile = null;
    Boolean interacting_tile_BG = false;
    Vector2 interacting_tile_pos = null;

    /**
     * Set while a touch is on a world item or a tree; they block starting a swing, keep
     * InteractWithTile from stopping the mining animation, and item_down suppresses tile
     * targeting.
     */
    public Boolean item_down = false;
    public Boolean tree_down = false;

    /**
     * Every placed world object on this client; the typed lists below hold the same objects again
     * by kind, and AddItemWorld searches them by position to avoid duplicates.
     */
    public ArrayList<ItemInWorld> items_world;
    public ArrayList<Door> doors;

    public ArrayList<CraftTable> craft_tables;
    public ArrayList<Furnace> furnaces;
    public ArrayList<Anvil> anvils;
    public ArrayList<Bed> beds;
    public ArrayList<Chest> chests;
    public ArrayList<Tree> trees;

    public Boolean item_world_down = false;

    /**
     * Blocks placing another world item until the server's copy arrives through AddItemWorld or a
     * swing ends in StopMine, so one press places at most one object.
     */
    public Boolean placed_item = false;

    /**
     * Mobs and pickups kept on the client and simulated locally by the Update methods below, then
     * drawn by the Draw methods.
     */
    public ArrayList<Collectable> collectables;
    public ArrayList<Enemy> enemies;
    public ArrayList<LiveStock> live_stock;
    public ArrayList<Bug> bugs;
    public ArrayList<Trout> trouts;

    /**
     * Projectiles in flight, including those this client spawns in UpdateCrossBowDown;
     * FindUniqueProjectileID checks this list for free ids.
     */
    public ArrayList<Projectile> projectiles;

    /**
     * Mining dust emitters and gib emitters with physics; UpdateParticles removes each one once it
     * reports finished.
     */
    public ArrayList<Particles> particle_emitters;
    ArrayList<Particles> particle_emitters_gibs;
    /**
     * Half the width of a mining particle burst; emitters are created this far left of the hit
     * point so they centre on it.
     */
    public float particle_halfwidth = 16f;

    public float particles_dust_delay = 0.1f;
    public float particles_dust_timer = 0f;

    /**
     * Dirt particle texture, handed to the player renderer in DrawPlayer along with the emitter
     * list.
     */
    public TextureRegion particle_tex_dirt;
    TextureRegion particle_tex_gibs, particle_tex_gibs_black;
    /**
     * A pending block placement: placing_tile_dest is non-null from InteractWithTile until
     * PlaceBlock commits or drops it on release; placing_tile_new is the tile id to write and
     * placing_BG chooses the layer.
     */
    Byte placing_tile_dest;
    Byte placing_tile_new;
    Boolean placing_BG = false;

    /**
     * Pinch-zoom state: pinching is true while two free fingers are down; zoom_start is the camera
     * zoom or inventory scale when the pinch began and zoom_pinch the current size ratio.
     */
    public Boolean pinching = false;
    public Rectangle2 rect_pinch_start, rect_pinch_curr;
    public float zoom_pinch, zoom_start;
    public float ACTION_DELAY = 0.1f;
    public float action_delay_timer = 0f;

    public Byte state = ClientScreenUI.PLAYING;
    /**
     * Local screen mode inside gameplay: normal play, the full inventory, or the split view with
     * an open chest; UpdateUI and DrawUI branch on it.
     */
    public static final Byte PLAYING = 0, INVENTORY = 1, INVENTORY_SPLIT = 2;

    /**
     * Floating damage numbers; AddDamageText appends them and DrawTextGame removes each one when
     * it turns invisible.
     */
    ArrayList<TextDamage> txt_damages;

    /**
     * bed_timer counts up to bed_delay to space out time changes from sleeping. placing_timer
     * starts equal to placing_delay so the first tree placement of a swing happens on its first
     * frame; PlaceTree then waits placing_delay between placements.
     */
    public float bed_timer = 0f, bed_delay = 5f, placing_delay = 1.f,
            placing_timer = placing_delay;

    /**
     * Potion effect icons, drawn in this order in a row by DrawUI whenever the matching potion is
     * active on the local character.
     */
    TextureRegion tex_potion_fall_damage, tex_potion_health_regen,
            tex_potion_stone_decr_dam, tex_potion_mud_decr_dam,
            tex_potion_mud_inst_dig, tex_potion_stone_inst_dig,
            tex_potion_flying, tex_debug;
    /**
     * Layout of the potion icons; SetupUI replaces these defaults with the fall-damage texture
     * size, a 1.4x spacing, and a spot just right of the settings button.
     */
    float potion_x = 0, potion_y = 0, potion_width = 50, potion_height = 50,
            potion_spacing = 50;

    /**
     * Save and loading icons drawn while Game.SAVING is set; the loading icon spins.
     */
    Sprite icon_save, icon_loading;
    Bone bone_back;
    public float back_angle_def = 0f;

    /**
     * Autosave runs SaveGame once auto_save_timer passes auto_save_delay seconds, then restarts
     * the count from zero.
     */
    public Boolean autosave = true;
    public float auto_save_timer = 0f;
    public float auto_save_delay = 300f; // saving every 5 minutes.

    /**
     * One darkness value per 32 px screen cell, filled with 0.9 by SetupShadows.
     */
    float[][] darkness;

    /**
     * Change detector and runner for torch lighting, created in the constructor and driven by
     * DrawLighting.
     */
    LightingCalculationsDyanamic lighting_dynamic;

    SpriteSpine new_char;
    /**
     * Animation indices for new_char, matching the order idle, run, jump passed to SpriteSpine in
     * SetupNewPlayer.
     */
    public static final int PLAYER_IDLE = 0, PLAYER_RUN = 1, PLAYER_JUMP = 2;
    /**
     * Shared Spine renderer for players, obtained in the constructor and used to draw players,
     * edge markers and to look up item slots.
     */
    PlayerSpineRenderer player_spine_renderer;

    /**
     * Root element of the newer UI: the four action buttons and the chat are added to it in
     * SetupUINew, and it is updated with keyboard and cam_ui in UpdateUINew.
     */
    UIElement stage;
    KeyboardAdvanced keyboard;
    CameraAdvanced cam_ui;

    ButtonNew btn_attack_light, btn_attack_heavy, btn_block, btn_jump;
    /**
     * Colours passed to the character's Block and UnBlock along with the block button, white for
     * enabled and black for disabled, both at the button's translucent opacity.
     */
    Color btn_block_enabled, btn_block_disabled;
    /**
     * Chat panel added to the stage; its finger is excluded from the joystick, buttons and world
     * interaction.
     */
    Chat chat;
    /**
     * Holds the swing finger, the offset cursor and reach state shared with the interaction
     * methods in this class.
     */
    public InteractWithWorldUI interact_with_world_UI;

    /**
     * Decides when torch lighting must be recomputed and runs it. CheckIfRecalculationNeeded
     * compares the darkness level and the torch tile list with the ones from its previous call;
     * run() calls ComputeDynamicLighting on the owning screen's UI, with state marking the work in
     * progress. DrawLighting calls run() directly, so the work happens on the drawing thread.
     */
    public static class LightingCalculationsDyanamic implements Runnable {
        public int state = IDLE;
        public static final int IDLE = 0, PROCESSING = 1;

        ClientScreen client_screen;

        // checks.
        public ArrayList<Vector2Int> light_pos;
        public byte lighting_last = 6;

        public LightingCalculationsDyanamic(ClientScreen cs) {
            client_screen = cs;
            light_pos = new ArrayList<Vector2Int>();
        }

        /**
         * Returns true when the darkness level or the torch tile list differs from the previous
         * call, comparing lists element by element in order. Example: previous [(3,4)] and now
         * [(3,4),(9,1)] gives true by size; the same single (3,4) at the same level gives false.
         * The new values are stored whether or not they differ, so a repeat call with the same
         * input returns false.
         */
        public Boolean CheckIfRecalculationNeeded(byte curr_lighting,
                ArrayList<Vector2Int> light_pos) {
            Boolean ans = false;
            if (curr_lighting != lighting_last)
                ans = true;
            else if (light_pos.size() == this.light_pos.size()) {
                for (int i = 0; i < light_pos.size(); i++) {

                    // Same size: any position that differs at the same index means a torch moved,
                    // so a reordering also counts as a change.
                    if (!light_pos.get(i).equals(this.light_pos.get(i))) {
                        ans = true;
                        break;
                    }
                }
            } else {
                ans = true;
            }

            // Stored on every call, including when the answer is false. The caller's list
            // reference is kept, not copied.
            lighting_last = curr_lighting;
            this.light_pos = light_pos;

            return ans;
        }

        @Override
        public void run() {
            LOG.d("running lighting calculation!!! type=idle?: "
                    + (state == IDLE));
            // Starts only when idle; the state goes back to IDLE after ComputeDynamicLighting
            // returns.
            if (state == IDLE) {
                state = PROCESSING;
                client_screen.client_screen_ui.ComputeDynamicLighting();
                state = IDLE;
            }
        }
    }

    /**
     * Builds all UI parts in an order where each step can read what the earlier ones created, then
     * creates the empty world lists and, in developer mode, the developer buttons.
     */
    public ClientScreenUI(ClientScreen client_screen) {
        cs = client_screen;
        touchPointUI = new Vector3();
        SetupShadows();
        // Debug zones are built first; they depend only on the screen size.
        SetupOnScreenDebugControls();
        // Performance reset button centred on screen; UpdateDebugInput uses it only while the
        // profiler is enabled.
        btn_reset_perf = new ButtonTextSimple(Game.SCREEN_WIDTH * 0.5f, Game.SCREEN_HEIGHT * 0.5f,
                cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("inventory_box"), "Reset Perf", 0);
        // shrink saved on-screen controls that are too large for this screen
        if (Game.SAVED_GAME_DATA.btn_jump_size > Game.SCREEN_WIDTH * 0.1f) {
            // Caps the button size at a tenth of the screen width and derives the rest from it.
            // Example: width 1280, saved size 200, padding 20: size becomes 128, joystick 256,
            // padding 2, joystick x 128 + 2 = 130. The values change in SAVED_GAME_DATA in memory,
            // and the setup calls below read them.
            Game.SAVED_GAME_DATA.btn_jump_size = (int) (Game.SCREEN_WIDTH * 0.1f);
            Game.SAVED_GAME_DATA.joystick_L_size = Game.SAVED_GAME_DATA.btn_jump_size * 2;
            SavedGameData data = Game.SAVED_GAME_DATA;
            data.btn_padding = (int) (data.btn_padding * 0.1f);
            Game.SAVED_GAME_DATA.joystick_L_x = Game.SAVED_GAME_DATA.joystick_L_size / 2
                    + Game.SAVED_GAME_DATA.btn_padding;
        }
        // SetupUINew must come first: it creates the keyboard and btn_attack_light, btn_jump and
        // btn_block, which TestKeys, SetupInventoryAndCraftingWindow and SetupSettings read.
        SetupUINew();
        // Creates btn_settings, btn_inventory and joystick_L, which the inventory, settings and IP
        // text setup read.
        SetupUI();
        // Makes the keyboard created in SetupUINew the input processor.
        TestKeys();
        // Needs btn_attack_light and btn_settings from the two setups above for its layout bounds.
        SetupInventoryAndCraftingWindow();
        lighting_dynamic = new LightingCalculationsDyanamic(cs);
        // Divided before SetupSettings and SetupExitConf, which pass this scale to their captions
        // and texts.
        font_scale_exit_conf /= Game.SCREEN_SCALE_X;
        // Created before SetupSettings because SetCursorOffsetSettingString writes the cursor
        // offset settings into it.
        interact_with_world_UI = new InteractWithWorldUI(cs.atlases_loaded.get(ClientScreen.atlas_game), cs.zoom, cs.game, null, null, null, cs.camera, cs.my_char, player_spine_renderer, null, null, null);
        // Needs joystick_L, inventory_new, inventory_split and all HUD buttons, which the calls
        // above created.
        SetupSettings();
        SetupExitConf();
        // Needs btns_txt_setting from SetupSettings and the exit buttons from SetupExitConf to
        // preselect entries for controller navigation.
        SetupGameController();
        // SetupItems below reads skeleton_m from this renderer, so it must be assigned first.
        player_spine_renderer = PlayerSpineRenderer.GetInstance(cs.atlases_loaded.get(ClientScreen.atlas_game), cs.game.gh.eam);
        // Hooks the renderer's animation events to the local character.
        player_spine_renderer.SetupEvents(cs.my_char);
        // Hides every item slot on the player skeleton; SetHeldItem later shows the one held.
        SetupItems();
        SetupParticles();
        SetupPinchZoom();
        // Reads joystick_L.width for the IP text width.
        SetupIPAddress();
        SetupSoundAndMusic();
        SetupSavingStatus();
        // Currently does nothing.
        SetupFontScalesUI();
        tex_debug = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("lighting");
        // Empty world lists; world objects are added through AddItemWorld.
        items_world = new ArrayList<ItemInWorld>();
        doors = new ArrayList<Door>();
        craft_tables = new ArrayList<CraftTable>();
        furnaces = new ArrayList<Furnace>();
        anvils = new ArrayList<Anvil>();
        beds = new ArrayList<Bed>();
        chests = new ArrayList<Chest>();
        trees = new ArrayList<Tree>();
        collectables = new ArrayList<Collectable>();
        enemies = new ArrayList<Enemy>();
        live_stock = new ArrayList<LiveStock>();
        trouts = new ArrayList<Trout>();
        bugs = new ArrayList<Bug>();
        projectiles = new ArrayList<Projectile>();
        // Developer tools row at the bottom: pick, hammer, both, none and add-dirt, each index
        // saved right after its add; none starts selected, matching the NOTHING remove mode.
        if (ClientScreen.interface_developer) {
            btns_developer = new ArrayList<ButtonBasic>();
            btns_developer.add(new ButtonBasic(20f, 20f,
                    cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("item_pick_wood")));
            btn_dev_pick = btns_developer.size() - 1;
            btns_developer.add(new ButtonBasic(150f, 20f,
                    cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("item_hammer_wood")));
            btn_dev_hammer = btns_developer.size() - 1;
            btns_developer.add(new ButtonBasic(220f, 20f,
                    cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("icon_yes")));
            btn_dev_both = btns_developer.size() - 1;
            btns_developer.add(new ButtonBasic(300f, 20f,
                    cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("icon_no")));
            btn_dev_none = btns_developer.size() - 1;
            btns_developer.add(new ButtonBasic(380f, 20f,
                    cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("dirt_C")));
            btn_dev_add_dirt = btns_developer.size() - 1;
            btn_dev_sel = btn_dev_none;
        }
        // Damage texts start empty; AddDamageText appends to this list.
        txt_damages = new ArrayList<TextDamage>();
    }

    /**
     * Allocates the darkness grid with integer division, so a partial cell at the right or top
     * edge is dropped: 1280x720 gives 40x22 cells. Every cell starts at 0.9.
     */
    public void SetupShadows() {
        lighting_prev_chunk_pos_BL = new Vector2Int();
        lighting_prev_chunk_pos_TR = new Vector2Int();
        // one darkness value per 32px cell of the screen
        darkness = new float[Game.SCREEN_WIDTH / 32][Game.SCREEN_HEIGHT / 32];
        for (int x = 0; x < darkness.length; x++) {
            for (int y = 0; y < darkness[0].length; y++) {
                darkness[x][y] = 0.9f;
            }
        }
    }

    /**
     * Splits the screen into thirds: up is top-middle, down bottom-middle, left and right the
     * middle row's sides, top-right zooms in and bottom-right zooms out. Example: 1280x720 gives
     * 426x240 cells, so up spans x 426..852 and y 480..720.
     */
    public void SetupOnScreenDebugControls() {
        // screen split into a 3x3 grid
        int btn_width = Game.SCREEN_WIDTH / 3;
        int btn_height = Game.SCREEN_HEIGHT / 3;
        rect_up = new Rectangle2(btn_width, btn_height * 2, btn_width, btn_height);
        rect_down = new Rectangle2(btn_width, 0f, btn_width, btn_height);
        rect_left = new Rectangle2(0f, btn_height * 1, btn_width, btn_height);
        rect_right = new Rectangle2(btn_width * 2, btn_height * 1, btn_width, btn_height);
        rect_top_right = new Rectangle2(btn_width * 2, btn_height * 2, btn_width, btn_height);
        rect_bottom_right = new Rectangle2(btn_width * 2, 0f, btn_width, btn_height);
    }

    /**
     * Creates the debug button drawn in DrawUI when debugging a GAME_TYPE 1 session.
     */
    public void SetupWifiBtns() {
        btn_wifi_change_to_client = new ButtonTextSimple(Game.SCREEN_WIDTH * 0.2f, Game.SCREEN_HEIGHT * 0.85f,
                cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("inventory_box"), "Client", 0);
    }

    /**
     * Each button's last argument is the list size before it is added, which equals its index in
     * btns_play_services. The host-game button is created outside the list because it is shown on
     * its own in cs.state 9.
     */
    public void SetupPlayServicesBtns() {
        btns_play_services = new ArrayList<ButtonTextSimple>();
        btn_sign_in_google_plus = new ButtonTextSimple(Game.SCREEN_WIDTH * 0.5f - 64f, Game.SCREEN_HEIGHT * 0.5f,
                cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("inventory_box"), "g+ sign in",
                btns_play_services.size());
        btns_play_services.add(btn_sign_in_google_plus);
        btn_sign_out_google_plus = new ButtonTextSimple(Game.SCREEN_WIDTH * 0.5f + 64f, Game.SCREEN_HEIGHT * 0.5f,
                cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("inventory_box"), "g+ sign out",
                btns_play_services.size());
        btns_play_services.add(btn_sign_out_google_plus);
        int x = (int) (Game.SCREEN_WIDTH * 0.4f);
        btn_g_serv_quick_game = new ButtonTextSimple(x, 100f,
                cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("inventory_box"), "Quick Game",
                btns_play_services.size());
        btns_play_services.add(btn_g_serv_quick_game);
        btn_g_serv_invite_frnds = new ButtonTextSimple(x + 100, 100f,
                cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("inventory_box"), "Invite Friends",
                btns_play_services.size());
        btns_play_services.add(btn_g_serv_invite_frnds);
        btn_g_serv_see_invites = new ButtonTextSimple(x + 200, 100f,
                cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("inventory_box"), "See Invites",
                btns_play_services.size());
        btns_play_services.add(btn_g_serv_see_invites);
        btn_g_serv_host_game = new ButtonTextSimple(x + 200, 100f,
                cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("inventory_box"), "Host game", 0);
    }

    /**
     * Builds the older HUD: finger ownership array, health bar, joystick, the round buttons along
     * the top-left, pop-up texts and the potion icon layout. UpdateSettingsControls calls it again
     * after a layout reset, and each run replaces these fields with new objects.
     */
    public void SetupUI(){
        touch_point_UI = new Vector2();

        // Ten entries, one per finger index 0..9 that the input loops poll.
        UI_active = new Boolean[10];
        for(int i = 0; i < UI_active.length; i++) { UI_active[i] = false; }

        // Health bar shared with the player, mob and enemy draw calls.
        health_bar = new HealthBar(0, 0, cs.atlases_loaded.get(ClientScreen.atlas_game));

        /*** GET TEXTURES FOR JOYSTICK ***/
        TextureRegion tex_outer_joystick = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("joystick_outside");
        TextureRegion tex_inner_joystick = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("btn_round");
        TextureRegion tex_inner_joystick_icon = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("icon_arrows_move");

        // Placed so the joystick centre sits half its size plus padding from the bottom-left
        // corner.
        joystick_L = new JoyStick(Game.SAVED_GAME_DATA.joystick_L_size / 2 + Game.SAVED_GAME_DATA.btn_padding,
                Game.SAVED_GAME_DATA.joystick_L_size / 2 + Game.SAVED_GAME_DATA.btn_padding,
                Game.SAVED_GAME_DATA.joystick_L_size,
                Game.SAVED_GAME_DATA.joystick_L_size,
                tex_outer_joystick, tex_inner_joystick, tex_inner_joystick_icon);

        joystick_L_left = false;
        joystick_L_right = false;

        joystick_L_up = false;
        joystick_L_down = false;

        // *** GET ALL BUTTON GRAPHICS *** //
        TextureRegion tex_btn_round = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("btn_round");
        TextureRegion tex_chest = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("item_chest");
        TextureRegion tex_craft = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("icon_crafting");
        TextureRegion tex_exit = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("icon_exit");
        TextureRegion tex_settings = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("icon_settings");
        TextureRegion tex_take_all = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("icon_take_all");

        // Top-left anchor: one padding in from the left, below the ad banner area by one padding
        // and one button height. The other round buttons are placed relative to it.
        btn_settings = new Button(
                Game.SAVED_GAME_DATA.btn_padding,
                Game.SCREEN_HEIGHT - ClientScreen.ad_rectangle_ui.height - Game.SAVED_GAME_DATA.btn_padding - Game.SAVED_GAME_DATA.btn_jump_size,
                Game.SAVED_GAME_DATA.btn_jump_size,
                Game.SAVED_GAME_DATA.btn_jump_size,
                tex_btn_round, tex_btn_round, "",
                1.0f, new Rectangle(-2, -2, 0.9f, 0.9f), tex_settings,
                new Color(0.2f, 0.2f, 0.2f, 1),
                new Color(1, 1, 1, 1));

        // Placed one button width plus a 20% gap to the right of settings.
        btn_inventory = new Button(
                btn_settings.x + btn_settings.width * 1.2f,
                btn_settings.y,
                Game.SAVED_GAME_DATA.btn_jump_size,
                Game.SAVED_GAME_DATA.btn_jump_size,
                tex_btn_round, tex_btn_round, "",
                1.0f, new Rectangle(-2, -2, 0.9f, 0.9f), tex_chest,
                new Color(0.2f, 0.2f, 0.2f, 1),
                new Color(1, 1, 1, 1));

        // Same spot as btn_inventory; this copy is the one drawn and pressed inside the inventory
        // screens to close them.
        btn_inventory2 = new Button(
                btn_settings.x + btn_settings.width * 1.2f,
                btn_settings.y,
                Game.SAVED_GAME_DATA.btn_jump_size,
                Game.SAVED_GAME_DATA.btn_jump_size,
                tex_btn_round, tex_btn_round, "",
                1.0f, new Rectangle(-2, -2, 0.9f, 0.9f), tex_chest,
                new Color(0.2f, 0.2f, 0.2f, 1),
                new Color(1, 1, 1, 1));

        // Take-all and craft share the same position: take-all is drawn only in INVENTORY_SPLIT
        // and craft only in INVENTORY.
        btn_take_all = new Button(
                btn_inventory2.x + btn_inventory2.width * 1.2f,
                btn_settings.y,
                Game.SAVED_GAME_DATA.btn_jump_size,
                Game.SAVED_GAME_DATA.btn_jump_size,
                tex_btn_round, tex_btn_round, "",
                1.0f, new Rectangle(-2, -2, 0.9f, 0.9f), tex_take_all,
                new Color(0.2f, 0.2f, 0.2f, 1),
                new Color(1, 1, 1, 1));

        btn_craft = new Button(
                btn_inventory2.x + btn_inventory2.width * 1.2f,
                btn_settings.y,
                Game.SAVED_GAME_DATA.btn_jump_size,
                Game.SAVED_GAME_DATA.btn_jump_size,
                tex_btn_round, tex_btn_round, "",
                1.0f, new Rectangle(-2, -2, 0.9f, 0.9f), tex_craft,
                new Color(0.2f, 0.2f, 0.2f, 1),
                new Color(1, 1, 1, 1));

        // Exit button follows craft with the same 20% gap.
        btn_exit = new Button(
                btn_craft.x + btn_craft.width * 1.2f,
                btn_settings.y,
                Game.SAVED_GAME_DATA.btn_jump_size,
                Game.SAVED_GAME_DATA.btn_jump_size,
                tex_btn_round, tex_btn_round, "",
                1.0f, new Rectangle(-2, -2, 0.9f, 0.9f), tex_exit,
                new Color(0.2f, 0.2f, 0.2f, 1),
                new Color(1, 1, 1, 1));

        // flash_count_max 1 makes each SetTextFlashStart show the pop-up once; it starts hidden.
        txt_pop_item_picked_up = new TextPopUp("Picked up item!", 0, 0, 0, 0, Align.center, 0.5f);
        txt_pop_item_picked_up.flash_count_max = 1;
        txt_pop_item_picked_up.SetVisible(false);

        // Centred flash used for bed messages, full screen width at half height.
        txt_pop_center = new TextPopUp(Game.LOCALIZATION.texts[66].GetText(), 0, Game.SCREEN_HEIGHT * 0.5f, Game.SCREEN_WIDTH, 0, Align.center, font_scale_death);
        txt_pop_center.flash_count_max = 1;
        txt_pop_center.SetVisible(false);

        // Centred message used for the disconnected and death notices; DrawUI swaps its text
        // before rendering.
        txt_center = new Text(Game.LOCALIZATION.texts[64].GetText(), 0, Game.SCREEN_HEIGHT * 0.5f, Game.SCREEN_WIDTH, 0, Align.center, font_scale_death);

        //potions
        tex_potion_fall_damage = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("bottle_fall_damage");
        tex_potion_health_regen = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("bottle_health_fast_regen");
        tex_potion_stone_decr_dam = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("bottle_damage_decrease_stone");
        tex_potion_mud_decr_dam = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("bottle_damage_decrease_brown");
        tex_potion_mud_inst_dig = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("bottle_instant_hit_dirt");
        tex_potion_stone_inst_dig = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("bottle_instant_hit_stone");
        tex_potion_flying = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("bottle_flying");

        // All potion icons use the fall-damage texture's size; spacing is 1.4 widths, so with 50
        // px icons the slots are 70 px apart.
        potion_width = tex_potion_fall_damage.getRegionWidth();
        potion_height = tex_potion_fall_damage.getRegionHeight();
        potion_spacing = potion_width * 1.4f;

        // Potion row starts 10 px right of the settings button at its height.
        potion_x = btn_settings.x + btn_settings.width + 10;
        potion_y = btn_settings.y;

        // With on-screen controls disabled the joystick is hidden as well as the stage buttons.
        if(SavedGameData.disable_on_screen_controls) {
            joystick_L.visible = false;
        }
    }

    /**
     * The inventory is bounded on the right by the light-attack button's x so it does not overlap
     * the action buttons, or by the full screen width when on-screen controls are off. Requires
     * SetupUINew and SetupUI to have created btn_attack_light and btn_settings.
     */
    public void SetupInventoryAndCraftingWindow() {

        float right_side = btn_attack_light.x;

        if(SavedGameData.disable_on_screen_controls) { right_side = Game.SCREEN_WIDTH; }

        inventory_new = new InventoryNew(
                cs.atlases_loaded.get(ClientScreen.atlas_game),
                cs.client,
                cs.my_char,
                right_side,
                btn_settings
        );
        // The split view receives inventory_new so both views work on the same player items.
        inventory_split = new InventorySplit(
                cs.atlases_loaded.get(ClientScreen.atlas_game),
                cs.client,
                cs.my_char,
                inventory_new,
                btn_settings
        );
        crafting_window = new CraftingWindow(
                cs.atlases_loaded.get(ClientScreen.atlas_game),
                cs.my_char, null, null,
                cs.game.gh.eam
        );
    }

    /**
     * Runs only when a controller is in use: loads the controller atlas, picks the help image by
     * controller type, dims the screen behind it, creates the tile cursor at a sentinel position
     * and preselects settings and exit entries for stick navigation.
     */
    public void SetupGameController() {

        if(Game.controller.using_controller) {
            interact_with_world_UI.cursor_using_offset = false;

            cs.atlases_loaded.add(new TextureAtlas("resources/atlases/800x480/moga/moga.txt"));
            // The atlas index is its position in atlases_loaded, so this relies on it being
            // appended last.
            ClientScreen.atlas_moga = cs.atlases_loaded.size() - 1;

            // CONTROLLER_TYPE 1 selects the pro image and any other value the pocket image. Both
            // are scaled down by the screen scale and centred with a 0.45 width factor, 20 px from
            // the bottom.
            if(GameController.CONTROLLER_TYPE == 1) {
                moga_graphic = new Sprite(0, 0, cs.atlases_loaded.get(ClientScreen.atlas_moga).findRegion("moga_pro"));
                moga_graphic.width *= 1.0f / Game.SCREEN_SCALE_X;
                moga_graphic.height *= 1.0f / Game.SCREEN_SCALE_Y;
                moga_graphic.x = (Game.SCREEN_WIDTH / 2) - (moga_graphic.width * 0.45f);
                moga_graphic.y = 20;
            } else {
                moga_graphic = new Sprite(0, 0, cs.atlases_loaded.get(ClientScreen.atlas_moga).findRegion("moga_pocket"));
                moga_graphic.width *= 1.0f / Game.SCREEN_SCALE_X;
                moga_graphic.height *= 1.0f / Game.SCREEN_SCALE_Y;
                moga_graphic.x = (Game.SCREEN_WIDTH / 2) - (moga_graphic.width * 0.45f);
                moga_graphic.y = 20;
            }
            moga_dismissed = false;
            cs.FadeOut(0, 0, 0, 0, 0.8f, 5, 2);

            // Float.MIN_NORMAL for both coordinates marks an unplaced cursor; UpdateController
            // checks for it to initialise the tile fields on first use.
            cursor = new Sprite(Float.MIN_NORMAL, Float.MIN_NORMAL, cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("cursor"));
            cursor.width = 32;
            cursor.height = 32;

            Game.controller.movement_delay_R_H = 0.1f;
            Game.controller.movement_delay_R_V = 0.1f;

            // First settings row highlighted; in the exit dialog the untoggled button is the
            // selected one, matching UpdateExitConf, so cancel starts selected.
            btns_txt_setting.get(0).selected = true;
            btn_settings_down = 0;
            btn_exit_no.toggled = false;
            btn_exit_yes.toggled = true;
            btn_exit_save.toggled = true;
            exit_btn_sel = exit_btn_CANCEL;

            // Set last so UpdateUI does not call this setup again.
            controller_initialized = true;
        }
    }

    /**
     * Builds the settings screen rows, captions and the layout editor handles, then applies the
     * saved offsets and scales to the joystick, quick-select bar and buttons. Needs joystick_L,
     * inventory_new, inventory_split, the round buttons and the four action buttons to exist. It
     * is run again after a layout reset.
     */
    public void SetupSettings()
	{
		//Set up settings screen buttons
		
		float resize_size = Game.SAVED_GAME_DATA.btn_jump_size * 0.5f;
		
		TextureRegion tex_btn_round = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("btn_round");
				
		TextureRegion tex_left_arrow = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("icon_left_arrow");
		TextureRegion tex_reset = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("icon_trash");
			
		TextureRegion tex_sound = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("icon_sound");
		tex_cancel = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("icon_cancel");
		
		TextureRegion tex_controls = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("icon_controls");
		
		TextureRegion tex_cursor = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("cursor");
		
		TextureRegion tex_sun = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("sun");
		
		//Settings buttons
		float btn_size = Game.SAVED_GAME_DATA.btn_jump_size;
		
		// Shrinks buttons if num_settings_btns rows would not fit below the ad area. Example:
		// height 720, ad 50, padding 10, size 100: 110 x 7 = 770 > 670, so size becomes 670 / 7 -
		// 10, about 85.7.
		if ((btn_size + Game.SAVED_GAME_DATA.btn_padding) * num_settings_btns > Game.SCREEN_HEIGHT - ClientScreen.ad_rectangle_ui.height)
		{
			btn_size = (Game.SCREEN_HEIGHT - ClientScreen.ad_rectangle_ui.height) / num_settings_btns;
			
			btn_size -= Game.SAVED_GAME_DATA.btn_padding;
		}
		
		btn_settings_back = new Button(Game.SAVED_GAME_DATA.btn_padding, Game.SAVED_GAME_DATA.btn_padding * 1, btn_size, btn_size, tex_btn_round, tex_btn_round, "", 1, new Rectangle(-2, -2, 0.9f, 0.9f), tex_left_arrow, new Color(0.2f, 0.2f, 0.2f, 1), new Color(1, 1, 1, 1));
	
		// Rows stack down from the top of the free area: sound one size down, music two, controls
		// three, lighting four and cursor offset five, the last three with double padding.
		btn_settings_sound = new Button(Game.SAVED_GAME_DATA.btn_padding * 2, Game.SCREEN_HEIGHT - ClientScreen.ad_rectangle_ui.height - btn_size - Game.SAVED_GAME_DATA.btn_padding, btn_size, btn_size, tex_btn_round, tex_btn_round, "", 1, new Rectangle(-2, -2, 0.9f, 0.9f), tex_sound, new Color(0.2f, 0.2f, 0.2f, 1), new Color(1, 1, 1, 1));
		btn_settings_music = new Button(Game.SAVED_GAME_DATA.btn_padding * 2, Game.SCREEN_HEIGHT - ClientScreen.ad_rectangle_ui.height - btn_size * 2 - Game.SAVED_GAME_DATA.btn_padding, btn_size, btn_size, tex_btn_round, tex_btn_round, "", 1, new Rectangle(-2, -2, 0.9f, 0.9f), tex_sound, new Color(0.2f, 0.2f, 0.2f, 1), new Color(1, 1, 1, 1));
			
		btn_settings_controls = new Button(Game.SAVED_GAME_DATA.btn_padding * 2, Game.SCREEN_HEIGHT - ClientScreen.ad_rectangle_ui.height - btn_size * 3 - Game.SAVED_GAME_DATA.btn_padding * 2, btn_size, btn_size, tex_btn_round, tex_btn_round, "", 1, new Rectangle(-2, -2, 0.9f, 0.9f), tex_controls, new Color(0.2f, 0.2f, 0.2f, 1), new Color(1, 1, 1, 1));
		
		btn_settings_lighting = new Button(Game.SAVED_GAME_DATA.btn_padding * 2, Game.SCREEN_HEIGHT - ClientScreen.ad_rectangle_ui.height - btn_size * 4 - Game.SAVED_GAME_DATA.btn_padding * 2, btn_size, btn_size, tex_btn_round, tex_btn_round, "", 1, new Rectangle(-2, -2, 0.9f, 0.9f), tex_sun, new Color(0.2f, 0.2f, 0.2f, 1), new Color(1, 1, 1, 1));
	
		btn_settings_cursor_offset = new Button(Game.SAVED_GAME_DATA.btn_padding * 2, Game.SCREEN_HEIGHT - ClientScreen.ad_rectangle_ui.height - btn_size * 5 - Game.SAVED_GAME_DATA.btn_padding * 2, btn_size, btn_size, tex_btn_round, tex_btn_round, "", 1, new Rectangle(-2, -2, 0.9f, 0.9f), tex_cursor, new Color(0.2f, 0.2f, 0.2f, 1), new Color(1, 1, 1, 1));
	
		//Settings button list
		btns_setting = new ArrayList<Button>();
		// Row order here must match btns_txt_setting below, because controller navigation uses one
		// index for both lists.
		btns_setting.add(btn_settings_sound);
		btns_setting.add(btn_settings_music);
		btns_setting.add(btn_settings_controls);
		btns_setting.add(btn_settings_lighting);
		btns_setting.add(btn_settings_cursor_offset);
		
		//Cancel icon bounds, centered on their buttons
		float cancel_scale = 1.2f;
		// Cancel crosses are 1.2x the icon's region size, centred on the sound, music and lighting
		// buttons; DrawUIAfterDim draws them when the setting is off.
		rect_cancel_sound = new Rectangle(btn_settings_sound.x + btn_settings_sound.width * 0.5f - tex_cancel.getRegionWidth() * 0.5f * cancel_scale, btn_settings_sound.y + btn_settings_sound.height * 0.5f - tex_cancel.getRegionHeight() * 0.5f * cancel_scale, tex_cancel.getRegionWidth() * cancel_scale, tex_cancel.getRegionHeight() * cancel_scale);
		rect_cancel_music = new Rectangle(btn_settings_music.x + btn_settings_music.width * 0.5f - tex_cancel.getRegionWidth() * 0.5f * cancel_scale, btn_settings_music.y + btn_settings_music.height * 0.5f - tex_cancel.getRegionHeight() * 0.5f * cancel_scale, tex_cancel.getRegionWidth() * cancel_scale, tex_cancel.getRegionHeight() * cancel_scale);
		rect_cancel_lighting = new Rectangle(btn_settings_lighting.x + btn_settings_lighting.width * 0.5f - tex_cancel.getRegionWidth() * 0.5f * cancel_scale, btn_settings_lighting.y + btn_settings_lighting.height * 0.5f - tex_cancel.getRegionHeight() * 0.5f * cancel_scale, tex_cancel.getRegionWidth() * cancel_scale, tex_cancel.getRegionHeight() * cancel_scale);
		
		//Set up button captions and their status's;
	
		//SOUND
		btn_txt_settings_sound = new ButtonText(btn_settings_sound.x + btn_size + Game.SAVED_GAME_DATA.btn_padding, btn_settings_sound.y, Game.ORIGINAL_SCREEN_WIDTH, Game.LOCALIZATION.texts[43].GetText() + " " + Game.LOCALIZATION.texts[45].GetText(), 0, font_scale_exit_conf, Align.left, ((ClientScreen)cs).font, false);

		// Captions start with suffix text 45 and switch to 46 when the saved flag is off;
		// UpdateSettings swaps them the same way on each toggle.
		if (!Game.SAVED_GAME_DATA.sound)
			btn_txt_settings_sound.text = Game.LOCALIZATION.texts[43].GetText() + " " + Game.LOCALIZATION.texts[46].GetText();
		
		//MUSIC
		btn_txt_settings_music = new ButtonText(btn_settings_music.x + btn_size + Game.SAVED_GAME_DATA.btn_padding, btn_settings_music.y, Game.ORIGINAL_SCREEN_WIDTH, Game.LOCALIZATION.texts[44].GetText() + " " + Game.LOCALIZATION.texts[45].GetText(), 0, font_scale_exit_conf, Align.left, ((ClientScreen)cs).font, false);
	
		if (!Game.SAVED_GAME_DATA.music)
			btn_txt_settings_music.text = Game.LOCALIZATION.texts[44].GetText() + " " + Game.LOCALIZATION.texts[46].GetText();
		
		//LIGHTING
		btn_txt_settings_lighting = new ButtonText(btn_settings_lighting.x + btn_size + Game.SAVED_GAME_DATA.btn_padding, btn_settings_lighting.y, Game.ORIGINAL_SCREEN_WIDTH, Game.LOCALIZATION.texts[239].GetText() + " " + Game.LOCALIZATION.texts[45].GetText(), 0, font_scale_exit_conf, Align.left, ((ClientScreen)cs).font, false);
	
		if (!Game.SAVED_GAME_DATA.lighting_enabled)
			btn_txt_settings_lighting.text = Game.LOCALIZATION.texts[239].GetText() + " " + Game.LOCALIZATION.texts[46].GetText();
	
		//CURSOR OFFSET
		btn_txt_settings_cursor_offset = new ButtonText(btn_settings_cursor_offset.x + btn_size + Game.SAVED_GAME_DATA.btn_padding, btn_settings_cursor_offset.y, Game.ORIGINAL_SCREEN_WIDTH, Game.LOCALIZATION.texts[240].GetText(), 0, font_scale_exit_conf, Align.left, ((ClientScreen)cs).font, false);
	
		// Fills the cursor caption and configures interact_with_world_UI from the saved
		// cursor_offset.
		SetCursorOffsetSettingString();
		
		//CONTROLS
		btn_txt_settings_controls = new ButtonText(btn_settings_controls.x + btn_size + Game.SAVED_GAME_DATA.btn_padding, btn_settings_controls.y, Game.ORIGINAL_SCREEN_WIDTH, Game.LOCALIZATION.texts[47].GetText(), 0, font_scale_exit_conf, Align.left, ((ClientScreen)cs).font, false);
		
		// Add
		btns_txt_setting = new ArrayList<ButtonText>();
		btns_txt_setting.add(btn_txt_settings_sound);
		btns_txt_setting.add(btn_txt_settings_music);
		btns_txt_setting.add(btn_txt_settings_controls);
		btns_txt_setting.add(btn_txt_settings_lighting);
		btns_txt_setting.add(btn_txt_settings_cursor_offset);
		
		//HOST tar spawn btn
		if (Game.IS_HOST)
		{
			TextureRegion tex_tar = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("tar_blob");
			
			// Host only: the tar-spawn row sits (num_settings_btns - 1) sizes down with triple
			// padding, and is added before the back button so the list order stays rows then back.
			btn_settings_tars = new Button(Game.SAVED_GAME_DATA.btn_padding * 2, Game.SCREEN_HEIGHT - ClientScreen.ad_rectangle_ui.height - btn_size * (num_settings_btns - 1) - Game.SAVED_GAME_DATA.btn_padding * 3, btn_size, btn_size, tex_btn_round, tex_btn_round, "", 1, new Rectangle(-2, -2, 0.9f, 0.9f), tex_tar, new Color(0.2f, 0.2f, 0.2f, 1), new Color(1, 1, 1, 1));
			btns_setting.add(btn_settings_tars);
			
			tar_cancel_sound_offset = btn_settings_tars.y - btn_settings_sound.y;

			btn_txt_settings_tars_spawn = new ButtonText(btn_settings_tars.x + btn_size + Game.SAVED_GAME_DATA.btn_padding, btn_settings_tars.y, Game.ORIGINAL_SCREEN_WIDTH, Game.LOCALIZATION.texts[48].GetText() + Game.LOCALIZATION.texts[45].GetText(), 0, font_scale_exit_conf, Align.left, ((ClientScreen)cs).font, false);
			
			// tars_off shows suffix 46; here the suffix follows the caption with no space, unlike
			// the other rows.
			if (Game.SAVED_GAME_DATA.tars_off)
				btn_txt_settings_tars_spawn.text = Game.LOCALIZATION.texts[48].GetText() + Game.LOCALIZATION.texts[46].GetText();
			
			btns_txt_setting.add(btn_txt_settings_tars_spawn);
		}
		
		// Back button
		btns_setting.add(btn_settings_back);
		
		//Set the move and scale buttons and sort them into the specific parallel arrays
		TextureRegion tex_move = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("icon_move");
		TextureRegion tex_scale = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("icon_scale");
	
		// Each customisable control gets a move handle at its centre and a resize handle at its
		// top-right corner, placed from the default layout before the saved offsets are applied.
		settings_controls_moves = new ArrayList<ControlMove>();
		settings_controls_resizes = new ArrayList<ControlResize>();
		
		//Joystick
		control_move_joystick = new ControlMove(joystick_L.x_bitmap + joystick_L.width * 0.5f - tex_move.getRegionWidth() * 0.5f, joystick_L.y_bitmap + joystick_L.height * 0.5f - tex_move.getRegionHeight() * 0.5f, tex_move);
		settings_controls_moves.add(control_move_joystick);
		// The second SetTarget argument is 1 for the joystick, 2 for the quick-select rectangle
		// and 0 for buttons.
		control_move_joystick.SetTarget(joystick_L, 1);
		
		control_resize_joystick = new ControlResize(joystick_L.x_bitmap + joystick_L.width, joystick_L.y_bitmap + joystick_L.height, resize_size, resize_size, tex_scale);
		control_resize_joystick.SetTarget(joystick_L, 1);
		settings_controls_resizes.add(control_resize_joystick);
		
		//Update the joystick graphics and hit box bounds from save data
		joystick_L.x += Game.SAVED_GAME_DATA.cust_jstck_L_off_x;
		joystick_L.y += Game.SAVED_GAME_DATA.cust_jstck_L_off_y;
		joystick_L.width *= Game.SAVED_GAME_DATA.cust_jstck_L_scale;
		joystick_L.height *= Game.SAVED_GAME_DATA.cust_jstck_L_scale;
		// Resize rebuilds the joystick from its adjusted position and size, and UpdateTarget moves
		// the handle onto the moved control.
		joystick_L.Resize();
		control_move_joystick.UpdateTarget(joystick_L);
		
		//Quick selection
		control_move_quick_sel = new ControlMove(inventory_new.rect_qs.x + inventory_new.rect_qs.width * 0.5f - tex_move.getRegionWidth() * 0.5f, inventory_new.rect_qs.y + inventory_new.rect_qs.height * 0.5f - tex_move.getRegionHeight() * 0.5f, tex_move);
		settings_controls_moves.add(control_move_quick_sel);
		control_move_quick_sel.SetTarget(inventory_new.rect_qs, 2);
		// The quick-select handles also hold the inventory; the saved offsets are copied into the
		// move handle so OffsetX and OffsetY start from them.
		control_move_quick_sel.inventory = inventory_new;
		control_move_quick_sel.x_offset = Game.SAVED_GAME_DATA.cust_quick_sel_off_x;
		control_move_quick_sel.y_offset = Game.SAVED_GAME_DATA.cust_quick_sel_off_y;
		
		control_resize_quick_sel = new ControlResize(inventory_new.rect_qs.x + inventory_new.rect_qs.width, inventory_new.rect_qs.y + inventory_new.rect_qs.height, resize_size, resize_size, tex_scale);
		control_resize_quick_sel.SetTarget(inventory_new.rect_qs, 2);
		control_resize_quick_sel.inventory = inventory_new;
		settings_controls_resizes.add(control_resize_quick_sel);
		
		// Unlike the buttons, only the saved offset is applied to the quick-select bar here, then
		// both inventory views re-layout.
		inventory_new.rect_qs.x += Game.SAVED_GAME_DATA.cust_quick_sel_off_x;
		inventory_new.rect_qs.y += Game.SAVED_GAME_DATA.cust_quick_sel_off_y;
		inventory_new.Resize();
		inventory_split.Resize();
		
		//Inventory btn
		control_move_inven = new ControlMove(btn_inventory.x + btn_inventory.width * 0.5f - tex_move.getRegionWidth() * 0.5f, btn_inventory.y + btn_inventory.height * 0.5f - tex_move.getRegionHeight() * 0.5f, tex_move);
		control_move_inven.SetTarget(btn_inventory, 0);
		settings_controls_moves.add(control_move_inven);
		
		control_resize_inven = new ControlResize(btn_inventory.x + btn_inventory.width, btn_inventory.y + btn_inventory.height, resize_size, resize_size, tex_scale);
		control_resize_inven.SetTarget(btn_inventory, 0);
		settings_controls_resizes.add(control_resize_inven);
		
		// Saved offset and scale are applied after the handles were placed from the default
		// layout, then the move handle is re-synced; the settings, jump, attack and block buttons
		// below follow the same steps.
		btn_inventory.x += Game.SAVED_GAME_DATA.cust_inven_off_x;
		btn_inventory.y += Game.SAVED_GAME_DATA.cust_inven_off_y;
		btn_inventory.width *= Game.SAVED_GAME_DATA.cust_inven_scale;
		btn_inventory.height *= Game.SAVED_GAME_DATA.cust_inven_scale;
		btn_inventory.Resize();
		control_move_inven.UpdateTarget(btn_inventory);
		
		//Settings btn
		control_move_settings = new ControlMove(btn_settings.x + btn_settings.width * 0.5f - tex_move.getRegionWidth() * 0.5f, btn_settings.y + btn_settings.height * 0.5f - tex_move.getRegionHeight() * 0.5f, tex_move);
		control_move_settings.SetTarget(btn_settings, 0);
		settings_controls_moves.add(control_move_settings);
		
		control_resize_settings = new ControlResize(btn_settings.x + btn_settings.width, btn_settings.y + btn_settings.height, resize_size, resize_size, tex_scale);
		control_resize_settings.SetTarget(btn_settings, 0);
		settings_controls_resizes.add(control_resize_settings);
		
		btn_settings.x += Game.SAVED_GAME_DATA.cust_settings_off_x;
		btn_settings.y += Game.SAVED_GAME_DATA.cust_settings_off_y;
		btn_settings.width *= Game.SAVED_GAME_DATA.cust_settings_scale;
		btn_settings.height *= Game.SAVED_GAME_DATA.cust_settings_scale;
		btn_settings.Resize();
		control_move_settings.UpdateTarget(btn_settings);
		
		//Jump btn
		control_move_jump = new ControlMove(btn_jump.x + btn_jump.width * 0.5f - tex_move.getRegionWidth() * 0.5f, btn_jump.y + Game.SAVED_GAME_DATA.btn_jump_size * 0.5f - tex_move.getRegionHeight() * 0.5f, tex_move);
		// Action button handles use btn_jump_size rather than each button's height for the
		// vertical centre and top edge.
		control_move_jump.SetTarget(btn_jump, 0);
		settings_controls_moves.add(control_move_jump);
		
		control_resize_jump = new ControlResize(btn_jump.x + btn_jump.width, btn_jump.y + Game.SAVED_GAME_DATA.btn_jump_size, resize_size, resize_size, tex_scale);
		control_resize_jump.SetTarget(btn_jump, 0);
		settings_controls_resizes.add(control_resize_jump);
		
		btn_jump.x += Game.SAVED_GAME_DATA.cust_jump_off_x;
		btn_jump.y += Game.SAVED_GAME_DATA.cust_jump_off_y;
		btn_jump.width *= Game.SAVED_GAME_DATA.cust_jump_scale;
		btn_jump.height *= Game.SAVED_GAME_DATA.cust_jump_scale;
		btn_jump.Resize();
		control_move_jump.UpdateTarget(btn_jump);
		
		//Attack btns
		control_move_attack_light = new ControlMove(btn_attack_light.x + btn_attack_light.width * 0.5f - tex_move.getRegionWidth() * 0.5f, btn_attack_light.y + Game.SAVED_GAME_DATA.btn_jump_size * 0.5f - tex_move.getRegionHeight() * 0.5f, tex_move);
		control_move_attack_light.SetTarget(btn_attack_light, 0);
		settings_controls_moves.add(control_move_attack_light);
		
		control_resize_attack_light = new ControlResize(btn_attack_light.x + btn_attack_light.width, btn_attack_light.y + Game.SAVED_GAME_DATA.btn_jump_size, resize_size, resize_size, tex_scale);
		control_resize_attack_light.SetTarget(btn_attack_light, 0);
		settings_controls_resizes.add(control_resize_attack_light);
		
		btn_attack_light.x += Game.SAVED_GAME_DATA.cust_attack_light_off_x;
		btn_attack_light.y += Game.SAVED_GAME_DATA.cust_attack_light_off_y;
		btn_attack_light.width *= Game.SAVED_GAME_DATA.cust_attack_light_scale;
		btn_attack_light.height *= Game.SAVED_GAME_DATA.cust_attack_light_scale;
		btn_attack_light.Resize();
		control_move_attack_light.UpdateTarget(btn_attack_light);
		
		control_move_attack_heavy = new ControlMove(btn_attack_heavy.x + btn_attack_heavy.width * 0.5f - tex_move.getRegionWidth() * 0.5f, btn_attack_heavy.y + Game.SAVED_GAME_DATA.btn_jump_size * 0.5f - tex_move.getRegionHeight() * 0.5f, tex_move);
		control_move_attack_heavy.SetTarget(btn_attack_heavy, 0);
		settings_controls_moves.add(control_move_attack_heavy);
		
		control_resize_attack_heavy = new ControlResize(btn_attack_heavy.x + btn_attack_heavy.width, btn_attack_heavy.y + Game.SAVED_GAME_DATA.btn_jump_size, resize_size, resize_size, tex_scale);
		control_resize_attack_heavy.SetTarget(btn_attack_heavy, 0);
		settings_controls_resizes.add(control_resize_attack_heavy);
		
		btn_attack_heavy.x += Game.SAVED_GAME_DATA.cust_attack_heavy_off_x;
		btn_attack_heavy.y += Game.SAVED_GAME_DATA.cust_attack_heavy_off_y;
		btn_attack_heavy.width *= Game.SAVED_GAME_DATA.cust_attack_heavy_scale;
		btn_attack_heavy.height *= Game.SAVED_GAME_DATA.cust_attack_heavy_scale;
		btn_attack_heavy.Resize();
		control_move_attack_heavy.UpdateTarget(btn_attack_heavy);
		
		//Block btn
		control_move_block = new ControlMove(btn_block.x + btn_block.width * 0.5f - tex_move.getRegionWidth() * 0.5f, btn_block.y + Game.SAVED_GAME_DATA.btn_jump_size * 0.5f - tex_move.getRegionHeight() * 0.5f, tex_move);
		control_move_block.SetTarget(btn_block, 0);
		settings_controls_moves.add(control_move_block);
		
		control_resize_block = new ControlResize(btn_block.x + btn_block.width, btn_block.y + Game.SAVED_GAME_DATA.btn_jump_size, resize_size, resize_size, tex_scale);
		control_resize_block.SetTarget(btn_block, 0);
		settings_controls_resizes.add(control_resize_block);
		
		btn_block.x += Game.SAVED_GAME_DATA.cust_block_off_x;
		btn_block.y += Game.SAVED_GAME_DATA.cust_block_off_y;
		btn_block.width *= Game.SAVED_GAME_DATA.cust_block_scale;
		btn_block.height *= Game.SAVED_GAME_DATA.cust_block_scale;
		btn_block.Resize();
		control_move_block.UpdateTarget(btn_block);
		
	//Controls screen back and reset btns
	btn_settings_controls_back = new Button(Game.SCREEN_WIDTH * 0.5f - tex_btn_round.getRegionWidth() * 0.5f, Game.SCREEN_HEIGHT * 0.5f - tex_btn_round.getRegionHeight() * 0.5f, Game.SAVED_GAME_DATA.btn_jump_size, Game.SAVED_GAME_DATA.btn_jump_size, tex_btn_round, tex_btn_round, "", 1, new Rectangle(-2, -2, 0.9f, 0.9f), tex_left_arrow, new Color(0.2f, 0.2f, 0.2f, 1), new Color(1, 1, 1, 1));
	// Reset sits to the right of back with a 20% gap, at the same height, near the screen centre.
	btn_settings_controls_reset = new Button(btn_settings_controls_back.x + btn_settings_controls_back.width * 1.2f, Game.SCREEN_HEIGHT * 0.5f - tex_btn_round.getRegionHeight() * 0.5f, Game.SAVED_GAME_DATA.btn_jump_size, Game.SAVED_GAME_DATA.btn_jump_size, tex_btn_round, tex_btn_round, "", 1, new Rectangle(-2, -2, 0.9f, 0.9f), tex_reset, new Color(0.2f, 0.2f, 0.2f, 1), new Color(1, 1, 1, 1));	

	}

	/**
	 * Builds the exit dialog: prompt and saved texts across 90% of the width at 80% height, no
	 * left of centre, yes right of centre, save below them.
	 */
	public void SetupExitConf() {
		txt_exit_conf = new Text(Game.LOCALIZATION.texts[63].GetText(), Game.SCREEN_WIDTH * 0.05f, Game.SCREEN_HEIGHT * 0.8f, Game.SCREEN_WIDTH * 0.9f, 0, Align.center, font_scale_exit_conf);
		txt_saved_conf = new Text(Game.LOCALIZATION.texts[69].GetText(), Game.SCREEN_WIDTH * 0.05f, Game.SCREEN_HEIGHT * 0.8f, Game.SCREEN_WIDTH * 0.9f, 0, Align.center, font_scale_exit_conf);

		TextureRegion tex_btn_round = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("btn_round");
		TextureRegion tex_icon_yes = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("icon_yes");
		TextureRegion tex_icon_no  = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("icon_no");
		TextureRegion tex_icon_save = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("icon_save");

		int btn_size = Game.SAVED_GAME_DATA.btn_jump_size;
		btn_exit_no  = new Button(Game.SCREEN_WIDTH * 0.5f - btn_size * 0.5f - btn_size, Game.SCREEN_HEIGHT * 0.3f, btn_size, btn_size, tex_btn_round, tex_btn_round, "", 1, new Rectangle(-2, -2, 0.9f, 0.9f), tex_icon_no , new Color(0.2f, 0.2f, 0.2f, 1), new Color(1,1,1,1));
		btn_exit_yes = new Button(Game.SCREEN_WIDTH * 0.5f - btn_size * 0.5f + btn_size, Game.SCREEN_HEIGHT * 0.3f, btn_size, btn_size, tex_btn_round, tex_btn_round, "", 1, new Rectangle(-2, -2, 0.9f, 0.9f), tex_icon_yes, new Color(0.2f, 0.2f, 0.2f, 1), new Color(1,1,1,1));
        // Save sits 1.5 button heights below the pair; the check after it keeps it from going
        // below the screen bottom.
        btn_exit_save = new Button(Game.SCREEN_WIDTH * 0.5f - btn_size * 0.5f, Game.SCREEN_HEIGHT * 0.3f - btn_exit_no.height * 1.5f, btn_size, btn_size, tex_btn_round, tex_btn_round, "", 1, new Rectangle(-2, -2, 0.9f, 0.9f), tex_icon_save, new Color(0.2f, 0.2f, 0.2f, 1), new Color(1,1,1,1));
		
		if (btn_exit_save.y < 0) {
			btn_exit_save.y = 0;
		}
	}

	/**
	 * Creates the new-model character sprite with animations idle, run and jump at indices 0, 1
	 * and 2, as DrawNewPlayer selects them.
	 */
	public void SetupNewPlayer() {
		new_char = new SpriteSpine(0, 0, 64, 96, cs.atlases_loaded.get(ClientScreen.atlas_game), "female", new String[] { "idle", "run", "jump" });
		new_char.Scale(0.5f);
	}

	/**
	 * For each item type with an image, finds its Spine slot on the male skeleton, by the item's
	 * own image name or by uses_slot_pos, stores it on the item and hides it; SetHeldItem shows
	 * the held one later. Types without an image are skipped.
	 */
	public void SetupItems() { // Look up each item's slot once and store it on the item
		int count = 0;
		for (int i = 0; i < Item.ItemType.items.size(); i++) {
			LOG.d("GAMESCREEN: SETUPITEMS: looking for item: " + Item.ItemType.items.get(i).image + ", items size: " + Item.ItemType.items.size() + ", name: " + Item.ItemType.items.get(i).name);
			if (Item.ItemType.items.get(i).image != null) {
				if (!Item.ItemType.items.get(i).uses_other_slot_pos) { // Some items use the position of another slot
					// Slots are looked up on the male skeleton
					Slot slot = player_spine_renderer.skeleton_m.findSlot(Item.ItemType.items.get(i).image);
					Item.ItemType.items.get(i).slot = slot;
					SpineSlots.SetVisible(slot, false);
				} else {
					Slot slot = player_spine_renderer.skeleton_m.findSlot(Item.ItemType.items.get(i).uses_slot_pos);
					Item.ItemType.items.get(i).slot = slot;
					SpineSlots.SetVisible(slot, false);
				}
			}
		}
	}

	/**
	 * Looks up the new character's slots by name into per-part lists, index i matching entry i of
	 * the PlayerNew name array. Reads new_char, so SetupNewPlayer must run first. Spine's findSlot
	 * returns null for a missing name, and that null is stored in the list.
	 */
	public void SetupCharCustomizationNew() {
		slots_hairs_new = new ArrayList<Slot>();
        slots_color_skin_new_F = new ArrayList<Slot>();
        slots_color_skin_new_M = new ArrayList<Slot>();
        slots_color_eyes_new_F = new ArrayList<Slot>();
        slots_color_eyes_new_M = new ArrayList<Slot>();
        slots_color_hairs_new = new ArrayList<Slot>();
        slots_color_shirts_new_F = new ArrayList<Slot>();
        slots_color_shirts_new_M = new ArrayList<Slot>();
        slots_color_pants_new_F = new ArrayList<Slot>();
        slots_color_pants_new_M = new ArrayList<Slot>();
        slots_color_shoes_new = new ArrayList<Slot>();
        shirt_ragged_F = new ArrayList<Slot>();
        shirt_ragged_M = new ArrayList<Slot>();
        pants_ragged_F = new ArrayList<Slot>();
        pants_ragged_M = new ArrayList<Slot>();
        armor_iron_chest_F = new ArrayList<Slot>();
        armor_iron_chest_M = new ArrayList<Slot>();
        armor_iron_boots = new ArrayList<Slot>();
        armor_iron_helmet = new ArrayList<Slot>();

		for (int i = 0; i < PlayerNew.hairs.length; i++) {
			slots_hairs_new.add(new_char.skeleton.findSlot(PlayerNew.hairs[i]));
		}

		// SKIN PARTS: separate slot lists for each gender, since using all of them would cause clashes:
		for (int i = 0; i < PlayerNew.skin_parts_new_F.length; i++) {
			slots_color_skin_new_F.add(new_char.skeleton.findSlot(PlayerNew.skin_parts_new_F[i]));
		}
		for (int i = 0; i < PlayerNew.skin_parts_new_M.length; i++) {
			slots_color_skin_new_M.add(new_char.skeleton.findSlot(PlayerNew.skin_parts_new_M[i]));
		}
		for (int i = 0; i < PlayerNew.eye_parts_new_F.length; i++) {
			slots_color_eyes_new_F.add(new_char.skeleton.findSlot(PlayerNew.eye_parts_new_F[i]));
		}
		for (int i = 0; i < PlayerNew.eye_parts_new_M.length; i++) {
			slots_color_eyes_new_M.add(new_char.skeleton.findSlot(PlayerNew.eye_parts_new_M[i]));
		}
		for (int i = 0; i < PlayerNew.hair_parts_new.length; i++) {
			Slot slot = new_char.skeleton.findSlot(PlayerNew.hair_parts_new[i]);
			slots_color_hairs_new.add(slot);
		}
		for (int i = 0; i < PlayerNew.shirt_parts_new_F.length; i++) {
			slots_color_shirts_new_F.add(new_char.skeleton.findSlot(PlayerNew.shirt_parts_new_F[i]));
		}
		for (int i = 0; i < PlayerNew.shirt_parts_new_M.length; i++) {
			slots_color_shirts_new_M.add(new_char.skeleton.findSlot(PlayerNew.shirt_parts_new_M[i]));
		}
		for (int i = 0; i < PlayerNew.pants_parts_new_F.length; i++) {
			slots_color_pants_new_F.add(new_char.skeleton.findSlot(PlayerNew.pants_parts_new_F[i]));
		}
		for (int i = 0; i < PlayerNew.pants_parts_new_M.length; i++) {
			slots_color_pants_new_M.add(new_char.skeleton.findSlot(PlayerNew.pants_parts_new_M[i]));
		}
		for (int i = 0; i < PlayerNew.shirt_ragged_F.length; i++) {
			shirt_ragged_F.add(new_char.skeleton.findSlot(PlayerNew.shirt_ragged_F[i]));
		}
		for (int i = 0; i < PlayerNew.shirt_ragged_M.length; i++) {
			shirt_ragged_M.add(new_char.skeleton.findSlot(PlayerNew.shirt_ragged_M[i]));
		}
		for (int i = 0; i < PlayerNew.pants_ragged_M.length; i++) {
			pants_ragged_M.add(new_char.skeleton.findSlot(PlayerNew.pants_ragged_M[i]));
		}
		for (int i = 0; i < PlayerNew.pants_ragged_F.length; i++) {
			pants_ragged_F.add(new_char.skeleton.findSlot(PlayerNew.pants_ragged_F[i]));
		}
		for (int i = 0; i < PlayerNew.armor_iron_chest_F.length; i++) {
			armor_iron_chest_F.add(new_char.skeleton.findSlot(PlayerNew.armor_iron_chest_F[i]));
		}
		for (int i = 0; i < PlayerNew.armor_iron_chest_M.length; i++) {
			armor_iron_chest_M.add(new_char.skeleton.findSlot(PlayerNew.armor_iron_chest_M[i]));
		}
		for (int i = 0; i < PlayerNew.armor_iron_boots.length; i++) {
			armor_iron_boots.add(new_char.skeleton.findSlot(PlayerNew.armor_iron_boots[i]));
		}
		for (int i = 0; i < PlayerNew.armor_iron_helmet.length; i++) {
			armor_iron_helmet.add(new_char.skeleton.findSlot(PlayerNew.armor_iron_helmet[i]));
		}
		for (int i = 0; i < PlayerNew.shoes_parts_new.length; i++) {
			Slot slot = new_char.skeleton.findSlot(PlayerNew.shoes_parts_new[i]);
			slots_color_shoes_new.add(slot);
		}
	}

	/**
	 * Creates the two emitter lists and loads the dirt and gib particle textures from the game
	 * atlas.
	 */
	public void SetupParticles() {
		particle_emitters = new ArrayList<Particles>();
		particle_emitters_gibs = new ArrayList<Particles>();

		// Load dirt particle texture:
		particle_tex_dirt = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("dirt_particle");
		particle_tex_gibs_black = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("gibs_black");
		particle_tex_gibs = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("gibs_green");
	}

	/**
	 * Resets pinch state; factors start at 1 so a new pinch multiplies the current zoom by the
	 * size ratio.
	 */
	public void SetupPinchZoom() {
		pinching = false;
		rect_pinch_start = new Rectangle2();
		rect_pinch_curr = new Rectangle2();
		zoom_pinch = 1;
		zoom_start = 1;
	}

	/**
	 * Scans every network interface and address, stopping at the first whose text starts with 192.
	 * If none does, ip_add keeps the last address seen, or the fallback when there are none. The
	 * text is hidden unless this client hosts a game of a type other than 0.
	 */
	public void SetupIPAddress() {
		String ip_add = "CANT'T FIND";
		Boolean ip_found = false;
		Enumeration<NetworkInterface> e = null;
		try {
			e = NetworkInterface.getNetworkInterfaces();
			while (e.hasMoreElements()) {
				NetworkInterface n = (NetworkInterface) e.nextElement();
				Enumeration ee = n.getInetAddresses();
				while (ee.hasMoreElements()) {
					InetAddress i = (InetAddress) ee.nextElement();
					ip_add = i.getHostAddress();
					if (ip_add.substring(0,3).equals("192")) {
						ip_found = true;
						LOG.d("GAMESCREEN: found IP address beginning with 192!!: " + ip_add);
						break;
					}
				}
				// The inner break only leaves the address loop; this one leaves the interface
				// loop.
				if (ip_found == true) {
					break;
				}
			}
		} catch (SocketException e1) {
			e1.printStackTrace();
		}
		ip_address = ip_add;
		txt_ip_add = new Text(ip_address, 10, 80, joystick_L.width, 0, Align.left, 0.4f);
		if (Game.IS_HOST == false || Game.GAME_TYPE == 0) {
			txt_ip_add.SetVisible(false);
		}

		LOG.d("ClientScreenUI: SetupIPAdress: guessing IP is: " + ip_add);
	}

	/**
	 * Loads music and sounds only when enabled; UpdateSettings loads them later if the player
	 * turns them on.
	 */
	public void SetupSoundAndMusic() {
		if (Game.SAVED_GAME_DATA.music == true) {
			Game.ASSETS.LoadMusicOld();
		}
		if (Game.SAVED_GAME_DATA.sound == true) {
			Game.ASSETS.LoadSounds();
		}
	}

	public void SetupSavingStatus() {
		TextureRegion tex_icon_save = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("icon_save");
		TextureRegion tex_icon_loading = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("icon_loading");
		// Save icon centred over the loading icon, both anchored at (150, 150); DrawUI spins the
		// loading icon while saving.
		icon_save = new Sprite(150 + tex_icon_loading.getRegionWidth() * 0.5f - tex_icon_save.getRegionWidth() * 0.5f - 0, 150 + tex_icon_loading.getRegionHeight() * 0.5f - tex_icon_save.getRegionHeight() * 0.5f + 0, tex_icon_save);
		icon_loading = new Sprite(150 + 0 - 0, 150, tex_icon_loading);
	}

	public void SetupFontScalesUI() {

	}

	/**
	 * Builds the newer UI stage: four action buttons in a diamond at the bottom right and the chat
	 * panel above them. It is also run after a layout reset, which replaces the stage and buttons.
	 */
	public void SetupUINew() {
		stage = new UIElement();
		cam_ui = new CameraAdvanced();
		cam_ui.is_UI_cam = true;
		cam_ui.camera = cs.camera_ui;
		keyboard = new KeyboardAdvanced();

        TextureRegion btn_bg = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("btn_round");

		// RIGHT SIDE - 4 buttons for actions on right:
        float btn_spacing = Game.SAVED_GAME_DATA.btn_jump_size;
        float scale = 0.6f;
        float opacity = 0.3f;

        // Jump button (bottom):
        float btn_jump_x = Game.SCREEN_WIDTH - (Game.SAVED_GAME_DATA.btn_jump_size) * 2 - Game.SAVED_GAME_DATA.btn_padding;
        float btn_jump_y = Game.SAVED_GAME_DATA.btn_padding;
        // Layout example with width 1280, size 100, padding 10: jump at (1070, 10), heavy attack
        // at (1070, 210), light attack at (970, 110), block at (1170, 110). Buttons draw at 0.3
        // opacity, at full opacity while pressed, shrinking to 0.8 scale.
        btn_jump = new ButtonNew(btn_jump_x, btn_jump_y, Game.SAVED_GAME_DATA.btn_jump_size, Game.SAVED_GAME_DATA.btn_jump_size, btn_bg).SetTexInside(cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("icon_jump"), scale).SetColorInside(1, 1, 1, opacity).SetColorInsideDown(1, 1, 1, 1).SetDownScale(0.8f);
        btn_jump.SetColor(1, 1, 1, opacity).SetColorDown(1, 1, 1, 1);

        // Top button (heavy attack):
        btn_attack_heavy = new ButtonNew(btn_jump.x                   , btn_jump.y + btn_spacing * 2, Game.SAVED_GAME_DATA.btn_jump_size, Game.SAVED_GAME_DATA.btn_jump_size, btn_bg).SetTexInside(cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("icon_attack_strong"), scale).SetColorInside(1, 1, 1, opacity).SetColorInsideDown(1, 1, 1, 1).SetDownScale(0.8f);
        btn_attack_heavy.SetColor(1, 1, 1, opacity).SetColorDown(1, 1, 1, 1);

        // Left button (light attack):
        btn_attack_light = new ButtonNew(btn_jump.x - btn_spacing     , btn_jump.y + btn_spacing, Game.SAVED_GAME_DATA.btn_jump_size, Game.SAVED_GAME_DATA.btn_jump_size, btn_bg).SetTexInside(cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("icon_attack_light"), scale).SetColorInside(1, 1, 1, opacity).SetColorInsideDown(1, 1, 1, 1).SetDownScale(0.8f);
        btn_attack_light.SetColor(1, 1, 1, opacity).SetColorDown(1, 1, 1, 1);

        // Right button (block):
        btn_block = new ButtonNew(btn_jump.x + btn_spacing            , btn_jump.y + btn_spacing, Game.SAVED_GAME_DATA.btn_jump_size, Game.SAVED_GAME_DATA.btn_jump_size, btn_bg).SetTexInside(cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("icon_block"), scale).SetColorInside(1, 1, 1, opacity).SetColorInsideDown(1, 1, 1, 1).SetDownScale(0.8f);
        btn_block.SetColor(1, 1, 1, opacity).SetColorDown(1, 1, 1, 1);

        // Block button tints: white when blocking is available, black when not; passed to the
        // character's Block and UnBlock.
        btn_block_enabled = new Color(1,1,1, opacity);
        btn_block_disabled= new Color(0,0,0, opacity);

        stage.add(btn_jump);
        stage.add(btn_attack_heavy);
        stage.add(btn_attack_light);
        stage.add(btn_block);

        // Chat:
        float btn_jump_top = btn_jump_y + Game.SAVED_GAME_DATA.btn_jump_size * 2 + Game.SAVED_GAME_DATA.btn_padding;
        // Chat fills the band between the top of the action diamond and the top-left buttons.
        // Example: height 720, ad 50, padding 10, size 100: bottom 220, top 560, so 340 px tall.
        float btns_top = Game.SCREEN_HEIGHT - ClientScreen.ad_rectangle_ui.height - Game.SAVED_GAME_DATA.btn_padding - Game.SAVED_GAME_DATA.btn_jump_size;
        chat = new Chat(cs.atlases_loaded.get(ClientScreen.atlas_game), stage, btn_jump_top, btns_top - btn_jump_top, cs.game, cs.my_char, player_spine_renderer, null, null, null);
        // Game type 0 hides the chat.
        if (Game.GAME_TYPE == 0) {
            chat.visible = false;
        }

        // Hide the on-screen controls when they are disabled:
        if (SavedGameData.disable_on_screen_controls == true) {
            btn_jump.visible = false;
            btn_attack_heavy.visible = false;
            btn_attack_light.visible = false;
            btn_block.visible = false;
        }
	}

	public void ShowNewInGameUI() {
		this.stage.visible = true;
	}

	public void HideNewInGameUI() {
		this.stage.visible = false;
	}

	/**
	 * Per-frame update of the stage, then maps the action buttons to character attacks and
	 * blocking. Light attack wins over heavy, which wins over block on the same frame.
	 */
	public void UpdateUINew(float deltaTime) {
		cam_ui.Update();

		// Keep track of if chat is down before updating so we can see if THIS frame it became down:
		Boolean chat_down_before = chat.down;

		// The stage update sets chat.down and the buttons' pressed and clicked flags read below.
		this.stage.Update(keyboard, cam_ui, deltaTime, 0, 0);

        // While swinging, release the chat if it only became down this frame:
        if (interact_with_world_UI.finger_num_swinging != -1) {
            if (!chat_down_before && chat.down) {
                chat.down = false;
                chat.finger_num_down_if_only_one = -1;
            }
        }

		if (SavedGameData.disable_on_screen_controls == false) {
			if (btn_attack_light.Clicked()) {
				cs.my_char.AttackLight();
			}
			else if (btn_attack_heavy.Clicked()) {
				cs.my_char.AttackHeavy();
			}
			else if (btn_block.down) { // Not clicked this frame, but still held down, so keep blocking:
				// Block and UnBlock are called on every frame rather than only on changes, with
				// the block button's finger number passed along.
				cs.my_char.Block(btn_block, btn_block_enabled, btn_block_disabled, deltaTime, btn_block.finger_num_down_if_only_one, 0);
			}
			else {
				cs.my_char.UnBlock(btn_block, btn_block_enabled, btn_block_disabled, deltaTime, btn_block.finger_num_down_if_only_one, 0);
			}
		}
	}

    /**
     * Main per-frame input dispatcher. Autosave counts in every state; gameplay input is only read
     * when cs.state is 2. In PLAYING with a living character it updates on-screen controls, keys,
     * pinch and finger ownership, then world interaction unless a pinch is active.
     */
    public void UpdateUI(float delta_time)
    {
        //for controller
        if(Game.controller.using_controller && controller_initialized == false)
            SetupGameController();

        // Autosave fires on the first frame past auto_save_delay and restarts the count from 0,
        // dropping the part over the delay.
        if(autosave) {
            auto_save_timer += delta_time;
            if(auto_save_timer > auto_save_delay) {
                auto_save_timer = 0;
                SaveGame();
            }
        }

        //update all (non-menu related) UI
        if(cs.state == 2) {
            if (state == PLAYING) {
                if(cs.my_char.state != PlayerNew.DEAD) {
                    // UpdateOnScreenInput sets the joystick flags that UpdateKeyInput reads right
                    // after, and UpdateUIDown follows both so UI_active reflects this frame's
                    // ownership before world interaction reads it.
                    UpdateOnScreenInput(delta_time);
                    UpdateKeyInput(delta_time);
                    UpdatePinchZoom();
                    UpdateUIDown();

                    if (!pinching) {
                        if(cs.my_char.state != PlayerNew.DEAD) {
                            // The walking sound plays only while moving horizontally on the ground
                            // over a known tile type; otherwise it is stopped on every frame.
                            interact_with_world_UI.UpdateInputInteractWorld(delta_time, UI_active);

                            //Play walking sound
                            if (cs.my_char.vel.x != 0 && cs.my_char.collision_B && cs.my_char.standing_on_tile_type != null)
                                cs.my_char.StartWalking(cs.my_char.standing_on_tile_type.sound_walking);
                            else
                                cs.my_char.StopWalking();
                        }
                    } else
                        interact_with_world_UI.ResetCursorOffset(cs.zoom);

                    if(Game.controller.using_controller)
                        UpdateController(delta_time);

                    // bed_timer stops growing at bed_delay; ItemsMouseUp resets it after a sleep.
                    if (bed_timer < bed_delay)
                        bed_timer+=delta_time;
                }
            } else // in inventory modes
            {
                // Inventory modes still allow pinch, which there scales the inventory items
                // instead of the camera, and inventory input waits until the pinch ends.
                UpdatePinchZoom();

                if (!pinching) {
                    if (state == INVENTORY) {
                        UpdateInventory(delta_time);
                    } else if (state == INVENTORY_SPLIT) {
                        UpdateInventorySplit(delta_time);
                    }
                }
            }
        }


        //for multiplayer functions
        if(Game.GAME_TYPE == 2)
        {
            // Game type 2 runs the Play Services lobby buttons.
            UpdateGooglePlayServices(delta_time);
        }

        // Advances the keyboard's per-frame state after everything above has read it.
        keyboard.Update();
    }

    /**
     * Rebuilds UI_active from scratch: every control holding a finger marks that finger index,
     * assuming indices 0 to 9.
     */
    public void UpdateUIDown()
    {
        //check if any ui elements have been grabbed yet
        for(int i = 0; i < UI_active.length; i++)
        {
            UI_active[i] = false; // by default, nothing is activated
        }

        if(joystick_L.finger_num_down_if_only_one!=-1)
            UI_active[joystick_L.finger_num_down_if_only_one] = true;
        if(btn_jump.finger_num_down_if_only_one!=-1)
            UI_active[btn_jump.finger_num_down_if_only_one] = true;
        if(inventory_new.finger_num_quick_sel!=-1)
            UI_active[inventory_new.finger_num_quick_sel] = true;
        if(btn_inventory.finger_num_down_if_only_one!=-1)
            UI_active[btn_inventory.finger_num_down_if_only_one] = true;
        if(btn_settings.finger_num_down_if_only_one!=-1)
            UI_active[btn_settings.finger_num_down_if_only_one] = true;

        if(btn_attack_light.finger_num_down_if_only_one!=-1) {
            UI_active[btn_attack_light.finger_num_down_if_only_one] = true;
            LOG.d("UpdateUIDown: btn_attack_light FINGER IS DOWN!!!!!");
        }

        if(btn_attack_heavy.finger_num_down_if_only_one!=-1)
            UI_active[btn_attack_heavy.finger_num_down_if_only_one] = true;
        if(btn_jump.finger_num_down_if_only_one!=-1)
            UI_active[btn_jump.finger_num_down_if_only_one] = true;
        if(btn_block.finger_num_down_if_only_one!=-1)
            UI_active[btn_block.finger_num_down_if_only_one] = true;
        if(chat.finger_num_down_if_only_one!=-1)
            UI_active[chat.finger_num_down_if_only_one] = true;

    }

    /**
     * Finds the first two touched fingers not held by the joystick, settings, jump or
     * quick-select, and compares the mean side of their bounding box with the one when the pinch
     * began. Example: start box 100x200 (mean 150), now 200x250 (mean 225) gives zoom_pinch 1.5;
     * with zoom_start 1 the world zoom becomes 1.5 and camera.zoom 0.667.
     */
    public void UpdatePinchZoom()
    {
        // -1 marks an empty slot; touch coordinates are never negative.
        Vector2 finger1_pos = new Vector2(-1, -1); //positions of pinch screen taps
        Vector2 finger2_pos = new Vector2(-1, -1);
        //check if any of the fingers are on any UI elements or not
        for (int finger_num = 0; finger_num < 10; finger_num++) {

            if (finger_num == joystick_L.finger_num_down_if_only_one ||
                finger_num == btn_settings.finger_num_down_if_only_one ||
                finger_num == btn_jump.finger_num_down_if_only_one ||
                finger_num == inventory_new.finger_num_quick_sel)
                continue;

            if (Gdx.input.isTouched(finger_num)) {
                touch_point_UI.x = Gdx.input.getX(finger_num);
                touch_point_UI.y = Game.SCREEN_HEIGHT - Gdx.input.getY(finger_num);

                if (finger1_pos.x == -1) {
                    finger1_pos.x = touch_point_UI.x;
                    finger1_pos.y = touch_point_UI.y;
                } else if (finger2_pos.x == -1) {
                    finger2_pos.x = touch_point_UI.x;
                    finger2_pos.y = touch_point_UI.y;
                    break;
                }
            }
        }
        // Two free fingers continue or start a pinch; fewer ends it in the else branch below.
        if (finger2_pos.x != -1) {
            //get a rectangle between the two points
            Rectangle2 rect = new Rectangle2();
            //x/width
            if (finger1_pos.x < finger2_pos.x) {
                rect.x = finger1_pos.x;
                rect.width = finger2_pos.x - finger1_pos.x;
            } else {
                rect.x = finger2_pos.x;
                rect.width = finger1_pos.x - finger2_pos.x;
            }
            //y/height
            if (finger1_pos.y < finger2_pos.y) {
                rect.y = finger1_pos.y;
                rect.height = finger2_pos.y - finger1_pos.y;
            } else {
                rect.y = finger2_pos.y;
                rect.height = finger1_pos.y - finger2_pos.y;
            }
            // Start of a pinch: remember the box and the zoom being scaled, and end any swing so
            // the fingers stop mining.
            if (!pinching) {
                //just started
                rect_pinch_start = rect;
                zoom_pinch = 1; // by default nothing happens
                if (state == INVENTORY || state == INVENTORY_SPLIT)
                    zoom_start = inventory_new.item_scale;
                else
                    zoom_start = cs.zoom;
                pinching = true;

                StopMine();
            }
            rect_pinch_curr = rect;
            zoom_pinch = ((rect_pinch_curr.width + rect_pinch_curr.height) * 0.5f) / ((rect_pinch_start.width + rect_pinch_start.height) * 0.5f);
            LOG.d("ZOOM PINCH: " + zoom_pinch + ", rect1: " + rect_pinch_start + ", rect2: " + rect_pinch_curr);

            if (state != INVENTORY && state != INVENTORY_SPLIT) {
                cs.zoom = zoom_start * zoom_pinch;
                cs.camera.zoom = 1 / cs.zoom;
                // camera.zoom is the reciprocal of cs.zoom; when clamped, cs.zoom is set back to
                // the reciprocal of the limit so both stay consistent.
                if(cs.limit_zoom) {
                    if (cs.camera.zoom > Game.ZOOM_MAX) {
                        cs.camera.zoom = Game.ZOOM_MAX;
                        cs.zoom = 1 / Game.ZOOM_MAX;
                    } else if (cs.camera.zoom < Game.ZOOM_MIN) {
                        cs.camera.zoom = Game.ZOOM_MIN;
                        cs.zoom = 1 / Game.ZOOM_MIN;
                    }
                }
            } else {
                // Both inventory views get the same scale so switching between them keeps the item
                // size.
                inventory_new.item_scale = zoom_start * zoom_pinch;
                inventory_new.Resize();

                inventory_split.item_scale = zoom_start * zoom_pinch;
                inventory_split.Resize();
                LOG.d("Inventorynew: scale now at: " + inventory_new.item_scale);
            }
        } else {
            pinching = false;
        }
    }

    /**
     * Lobby input for Play Services in cs.state 8 and 9. Buttons get MouseDown while touched and
     * MouseUp on frames without touch; clicks are checked in order and only the first one found is
     * acted on.
     */
    public void UpdateGooglePlayServices(float delta_time)
    {
        //show current status of play services
        if(cs.state == 8)
        {
            // On Android the buttons follow the sign-in flag; elsewhere sign-in and sign-out are
            // both shown and the game buttons keep their previous visibility.
            if(cs.app_type == Application.ApplicationType.Android) {
                if (ClientScreen.PLAY_SERVICES_LOGGED_IN) {
                    btn_sign_in_google_plus.SetVisible(false);
                    btn_sign_out_google_plus.SetVisible(true);
                    btn_g_serv_quick_game.SetVisible(true);
                    btn_g_serv_invite_frnds.SetVisible(true);
                    btn_g_serv_see_invites.SetVisible(true);
                } else {
                    btn_sign_in_google_plus.SetVisible(true);
                    btn_sign_out_google_plus.SetVisible(false);
                    btn_g_serv_quick_game.SetVisible(false);
                    btn_g_serv_invite_frnds.SetVisible(false);
                    btn_g_serv_see_invites.SetVisible(false);
                }
            }else
            {
                btn_sign_out_google_plus.SetVisible(true);
                btn_sign_in_google_plus.SetVisible(true);
            }

            // Touches are converted through camera_ui rather than by flipping y by hand as the
            // other HUD handlers do.
            if(Gdx.input.isTouched()) {
                cs.camera_ui.unproject(touchPointUI.set(Gdx.input.getX(), Gdx.input.getY(), 0));
                for(int i = 0; i < btns_play_services.size(); i++)
                {
                    btns_play_services.get(i).MouseDown(touchPointUI.x, touchPointUI.y);
                }
            }else
            {
                cs.camera_ui.unproject(touchPointUI.set(Gdx.input.getX(), Gdx.input.getY(), 0));
                for(int i = 0; i < btns_play_services.size(); i++) {
                    btns_play_services.get(i).MouseUp(touchPointUI.x, touchPointUI.y);
                }

                if(btn_sign_in_google_plus.Clicked())
                {
                    LOG.d("CLIENTSCREEN: GOOGLE PLUS SIGN IN CLICKED!!!");
                    Game.ainterface.BeginUserInitiatedSignInPlayServices();
                }else if(btn_sign_out_google_plus.Clicked())
                {
                    LOG.d("CLIENTSCREEN: GOOGLE PLUS SIGN OUT CLICKED!!!");
                    Game.ainterface.BeginUserInitiatedSignOutPlayServices();
                    // The flag is cleared here rather than on a callback, so the buttons switch on
                    // the next frame.
                    ClientScreen.PLAY_SERVICES_LOGGED_IN = false;

                }else if(btn_g_serv_invite_frnds.Clicked())
                {
                    LOG.d("CLIENTSCREEN: GOOGLE PLUS Invite friends clicked!!!");
                    Game.ainterface.PlayServicesInviteFriends();
                }else if(btn_g_serv_quick_game.Clicked())
                {
                    LOG.d("CLIENTSCREEN: GOOGLE PLUS Quick Game clicked!!!");
                    Game.ainterface.PlayServicesQuickGame();
                }else if(btn_g_serv_see_invites.Clicked())
                {
                    LOG.d("CLIENTSCREEN: GOOGLE PLUS See Invites clicked!!!");
                    Game.ainterface.PlayServicesSeeInvites();
                }
            }
        }else if(cs.state == 9)
        {
            // State 9 shows only the host button, handled with the same press and release pattern.
            if(Gdx.input.isTouched()) {
                cs.camera_ui.unproject(touchPointUI.set(Gdx.input.getX(), Gdx.input.getY(), 0));
                btn_g_serv_host_game.MouseDown(touchPointUI.x, touchPointUI.y);
            } else
            {
                cs.camera_ui.unproject(touchPointUI.set(Gdx.input.getX(), Gdx.input.getY(), 0));
                btn_g_serv_host_game.MouseUp(touchPointUI.x, touchPointUI.y);
                if(btn_g_serv_host_game.Clicked())
                {
                    LOG.d("CLIENTSCREEN: GOOGLE HOSTING BTN CLICKED");
                    Game.ainterface.PlayServicesHostGame();

                }
            }
        }
    }

    /**
     * Updates both emitter lists from the end so removing a finished emitter by index does not
     * skip the next one. Gib emitters also get physics.
     */
    public void UpdateParticles(float delta_time)
    {
        //back particles
        for(int i = particle_emitters.size()-1; i > -1; i--)
        {
            particle_emitters.get(i).Update(delta_time);

            if(particle_emitters.get(i).finished)
                particle_emitters.remove(i);
        }

        //gib particles, apply gravity and physics and stuff to them
        for(int i = particle_emitters_gibs.size()-1; i > -1; i--) {
            particle_emitters_gibs.get(i).UpdatePhysicsNoLag(cs.tick_counter, delta_time, null);
            if(particle_emitters_gibs.get(i).finished) //remove if finished
                particle_emitters_gibs.remove(i);
        }

    }

    // collectables
    public void UpdateCollectables(float delta_time)
    {
        // For each collectable: physics until it has a target, then client-side movement, then
        // timers. Once any player collects it, it leaves this list; only the local player's pickup
        // adds to the inventory, shows the pop-up and plays the sound.
        Iterator<Collectable> iter = collectables.iterator();
        while(iter.hasNext())
        {
            Collectable collect = iter.next();

            if(!collect.target_added)
                collect.UpdatePhysicsNoLag(cs.tick_counter, null, false);
            else
                collect.UpdateOnClient(delta_time);
            collect.UpdateTimers(delta_time, false, cs.tick_counter);

            if(collect.player_collected)
            {
                if (collect.player_target.id_byte == cs.my_char.id_byte) {
                    // Items go into inventory_new locally; picking up diamond ore unlocks
                    // achievement 11.
                    inventory_new.AddItemToInventory(collect.item_type.id, collect.count);

                    // get achievements
                    if(collect.item_type.id == Item.ItemType.ORE_DIAMOND.id) {
                        Game.ainterface.UnlockAchive(11);
                    }

                    // Counts above 1 are shown in brackets after the name, such as "name [3]".
                    if(collect.count > 1)
                        txt_pop_item_picked_up.SetTextFlashStart(collect.item_type.name+" ["+collect.count+"]");
                    else
                        txt_pop_item_picked_up.SetTextFlashStart(""+collect.item_type.name);
                    //play sound
                    Game.ASSETS.PlaySound2(Game.ASSETS.sound_collectable_collected);
                }
                // Removed through the iterator, which lets the loop remove entries without a
                // ConcurrentModificationException.
                iter.remove();
            }
        }

    }

    //projectiles
    public void UpdateProjectiles(float delta_time)
    {
        // Advances every projectile's physics, timers and angle; no projectile is removed here.
        Projectile obj;
        Iterator<Projectile> iter = projectiles.iterator();
        while(iter.hasNext())
        {
            obj = iter.next();
            obj.UpdatePhysicsNoLag(cs.tick_counter, null, true);
            obj.UpdateTimers(delta_time,true,cs.tick_counter);
            obj.GetAngleVel(delta_time);
        }
    }

    //enemies
    public void UpdateEnemies(float delta_time)
    {
        // Client-side simulation of each enemy: a pending push sets horizontal speed only at full
        // health, physics and timers run, then the push is cleared. With sound on, a damaged enemy
        // inside the draw limits plays a hit sound whose volume falls with horizontal distance.
        Iterator<Enemy> iter = enemies.iterator();
        Enemy enemy;
        while(iter.hasNext())
        {
            enemy = iter.next();

            //handle client side physics for enemy (jumping, movement)
            if(enemy.pushed_x != 0 && enemy.health == enemy.health_max)
                enemy.vel.x = enemy.pushed_x;
            enemy.UpdatePhysicsNoLag(cs.tick_counter, null, false);

            enemy.UpdateTimers(delta_time, true, cs.tick_counter, cs.players);

            enemy.pushed_x = 0; // momentum has been incorporated already

            //sounds
            if(Game.SAVED_GAME_DATA.sound) {

                //jumping
                if(enemy.jumped && cs.rect_draw_limits.OverlapsEither(enemy)) //only do this if within camera limits
                {
                    float player_x = WorldNew.GetXWrapped(cs.my_char.x, enemy.x, cs.rect_draw_limits.width);
                    float dist = 0;
                    if(cs.my_char.x < player_x)
                        dist = player_x - (cs.my_char.x);
                    else
                        dist = cs.my_char.x - player_x;
                    float half_draw_width = (cs.rect_draw_limits.width * 0.5f) ;
                    if(dist > half_draw_width)
                        dist = half_draw_width;
                    float percent = 1 - (dist / half_draw_width);
                    float volume = percent * 0.5f;

                }

                //damaged
                if(enemy.Damaged() && cs.rect_draw_limits.OverlapsEither(enemy)) //only do this if within camera limits
                {
                    // Volume: distance from the player along x after wrapping, capped at half the
                    // draw width, mapped linearly from 0.5 down to 0. Example: half width 640,
                    // distance 160 gives (1 - 0.25) x 0.5 = 0.375.
                    float player_x = WorldNew.GetXWrapped(cs.my_char.x, enemy.x, cs.rect_draw_limits.width);
                    float dist = 0;
                    if(cs.my_char.x < player_x)
                        dist = player_x - (cs.my_char.x);
                    else
                        dist = cs.my_char.x - player_x;
                    float half_draw_width = (cs.rect_draw_limits.width * 0.5f) ;
                    if(dist > half_draw_width)
                        dist = half_draw_width;
                    float percent = 1 - (dist / half_draw_width);
                    float volume = percent * 0.5f;

                    Game.ASSETS.PlaySound2(Game.ASSETS.sound_damage_tar, volume);
                }
            }

        }

    }

    /**
     * Client copy of the server's steering for an enemy. TAR enemies on the ground face the
     * nearest player; BAT enemies also get vertical and horizontal target directions and decide
     * whether to chase.
     */
    public void UpdateEnemiesSameAsServer(Enemy enemy, float delta_time)
    {
        if(enemy.type == Enemy.TAR)
        {
            //orient toward the closest player
            //should only be on the ground to do anything
            if(enemy.collision_B)
            {
                //get closest player
                int dist_closest_squared = Integer.MAX_VALUE;
                int dist_closest = 0;
                Byte dir = enemy.dir;
                int px = 0;
                int ex = 0;
                for(int i = 0; i < cs.players.size(); i++)
                {
                    px = (int)cs.players.get(i).x;
                    ex = (int)enemy.x;

                    // World wrap: if the enemy is within 1920 px of the right edge and the player
                    // within 1920 px of the left, the player counts as one world width further
                    // right, and the reverse. Example: width 10000, enemy 9500, player 100: px
                    // becomes 10100, distance +600, so RIGHT.
                    if(ex > (WorldNew.WIDTH_PX-1920) && px < 1920) {
                        px += WorldNew.WIDTH_PX;
                    }else if(ex < 1920 && px > (WorldNew.WIDTH_PX-1920)) {
                        px -= WorldNew.WIDTH_PX;
                    }

                    int dist_player = (px - ex);
                    int dist_player_squared = dist_player*dist_player;

                    // Nearest player by squared x distance; on a tie the earlier player in
                    // cs.players is kept. A TAR then turns only if damaged or if that player is
                    // more than 480 px away.
                    if(dist_player_squared < dist_closest_squared)
                    {
                        dist_closest_squared = dist_player_squared;
                        dist_closest = dist_player;
                        if(dist_player > 0)
                            dir = Enemy.RIGHT;
                        else
                            dir = Enemy.LEFT;
                    }
                }

                //set direction to match towards player
                //only change the direction if our health isn't full,  or if there isn't a player too close
                if(enemy.health < enemy.health_max || dist_closest > 480 || dist_closest < -480)
                    enemy.ChangeDir(dir);
            }
        }else if(enemy.type == Enemy.BAT)
        {
            int dist_closest_squared = Integer.MAX_VALUE;
            int dist_closest = 0;
            Byte dir = enemy.dir;
            int px = 0;
            int ex = 0;
            for(int i = 0; i < cs.players.size(); i++)
            {
                px = (int)cs.players.get(i).x;
                ex = (int)enemy.x;

                if(ex > (WorldNew.WIDTH_PX-1920) && px < 1920) {
                    px += WorldNew.WIDTH_PX;
                }else if(ex < 1920 && px > (WorldNew.WIDTH_PX-1920)) {
                    px -= WorldNew.WIDTH_PX;
                }

                int dist_player = (px - ex);
                int dist_player_squared = dist_player*dist_player;

                if(dist_player_squared < dist_closest_squared)
                {
                    dist_closest_squared = dist_player_squared;
                    dist_closest = dist_player;
                    if(dist_player > 0) {
                        dir = Enemy.RIGHT;
                        enemy.target_dir_x = 1;
                    }else {
                        dir = Enemy.LEFT;
                        enemy.target_dir_x = -1;
                    }

                    //up down
                    float closest_player_middle_y = cs.players.get(i).y + cs.players.get(i).height*0.5f;
                    float enemy_y = enemy.y + enemy.height*0.5f;

                    float diff_y = closest_player_middle_y - enemy_y;

                    //above or below the player?
                    if(diff_y > 0)
                        enemy.target_dir_y = 1;
                    else
                        enemy.target_dir_y = -1;
                }
            }

            //set direction to match towards player
            //only change the direction if our health isn't full,  or if there isn't a player too close
            //only decide to chase after some time has passed
            if(enemy.health < enemy.health_max) {

                // A damaged bat builds up chase_decision_timer and only commits to a chase, facing
                // the nearest player, when it passes chase_decision_delay_angry, then restarts the
                // count.
                enemy.chase_decision_timer += delta_time;

                if(enemy.chase_decision_timer > enemy.chase_decision_delay_angry) {
                    enemy.dir = dir;
                    enemy.chasing = true;
                    enemy.chase_decision_timer = 0;
                }
            }else {
                // An undamaged bat starts chasing only when the nearest player is more than 1440
                // px away on either side; with no players dist_closest stays 0 and nothing
                // changes.
                if (dist_closest > 1440 || dist_closest < -1440)
                {
                    enemy.dir = dir;
                    enemy.chasing = true;
                }
            }
        }
    }

    //live stock
    //finds target and then uses targeting system, and updates timers
    public void UpdateLiveStock(float delta_time)
    {
        // Client simulation of live stock: physics, then target finding among cs.players, then
        // timers.
        Iterator<LiveStock> iter = live_stock.iterator();
        LiveStock sheep;
        while(iter.hasNext())
        {
            sheep = iter.next();

            //handle client side physics (jumping, movement)
            sheep.UpdatePhysicsNoLag(cs.tick_counter, null, false);
            sheep.FindTargetClient(delta_time, cs.players);
            sheep.UpdateTimers(delta_time, false, cs.tick_counter);

        }

    }

	/**
	 * Same three steps as UpdateLiveStock, applied to each trout.
	 */
	public void UpdateTrout( float deltaTime ){		
		
		Iterator<Trout> iter;
		Trout trout;

		///// simulation	
		iter = trouts.iterator(); 			 
		while ( iter.hasNext() ){ 
			trout = iter.next();
			
			trout.UpdatePhysicsNoLag( cs.tick_counter, null, false );
			trout.FindTargetClient(deltaTime, cs.players );  
			trout.UpdateTimers(deltaTime, false, cs.tick_counter);
		}   
	}

	/**
	 * Input while the full inventory is open. Only finger 0 is handled. The three buttons receive
	 * a press only on the first frame of a touch, so sliding onto a button does not press it;
	 * releases are checked on every untouched frame.
	 */
	public void UpdateInventory( float deltaTime ){


		// Controller navigation and the plus and minus keys work alongside touch.
		if ( Game.controller.using_controller )inventory_new.UpdateControllerInvenOpen( this, deltaTime);
		if ( keyboard.PLUS_DOWN ) inventory_new.IncreaseBtnSize();
		if ( keyboard.MINUS_DOWN ) inventory_new.DecreaseBtnSize();

		for (int finger_num = 0; finger_num < 10; finger_num++) {		

			if ( finger_num != 0 ) continue;

			if (Gdx.input.isTouched(finger_num)) {						
				touch_point_UI.x = Gdx.input.getX(finger_num);
				touch_point_UI.y = Game.SCREEN_HEIGHT
				- Gdx.input.getY(finger_num);  
				if ( ((ClientScreen)cs).first_frame_down[0] ) {
					btn_inventory2.UpdateMouseDownMulti(touch_point_UI.x, touch_point_UI.y, finger_num );
					btn_craft.UpdateMouseDownMulti(touch_point_UI.x, touch_point_UI.y, finger_num );   
					btn_exit.UpdateMouseDownMulti(touch_point_UI.x, touch_point_UI.y, finger_num );
				}  
				inventory_new.UpdateMouseDown( deltaTime, touch_point_UI, finger_num );
				((ClientScreen)cs).first_frame_down[0] = false;
			} else {				
				((ClientScreen)cs).first_frame_down[0] = true;
				btn_inventory2.UpdateMouseUpMulti(touch_point_UI.x, touch_point_UI.y, finger_num );
				btn_craft.UpdateMouseUpMulti(touch_point_UI.x, touch_point_UI.y, finger_num );   
				btn_exit.UpdateMouseUpMulti(touch_point_UI.x, touch_point_UI.y, finger_num );   
				// Exit, craft and settings requests call FadeOut with 3, 4 or 5 as the last
				// argument, the same numbers DrawUIAfterDim uses for the exit dialog, crafting and
				// settings.
				if ( btn_exit.Clicked() ){  
					cs.FadeOut( 0, 0, 0, 0, 0.8f, 5, 3 );
				}   
				// Closing saves the pinch-adjusted item scale only if it changed, so a plain open
				// and close does not write the save file.
				if ( btn_inventory2.Clicked() ){
					inventory_new.open = !inventory_new.open;
					state = PLAYING; 
					if ( Game.SAVED_GAME_DATA.cust_quick_sel_scale != inventory_new.item_scale ){
						Game.SAVED_GAME_DATA.cust_quick_sel_scale = inventory_new.item_scale;
						Game.SAVED_GAME_DATA.SaveSavedGameData();
					}  					
					ShowNewInGameUI(); 
				}  
				if ( btn_craft.Clicked() ){
					// Init here takes only the cs.game.gh.eam argument; ItemsMouseUp uses the form
					// with true when opening from a station.
					crafting_window.Init(cs.game.gh.eam);
					cs.FadeOut( 0, 0, 0, 0, 0.8f, 5, 4 );
					LOG.d("CLientScreenUI: Changing to crafting!!!");
				}   
				
				inventory_new.UpdateMouseUp( deltaTime, touch_point_UI, finger_num, cs.client );


			}
		} 
	}

	/**
	 * Input while a chest is open beside the inventory, with the same finger-0 and first-frame
	 * rules as UpdateInventory. Plus and minus resize both views together.
	 */
	public void UpdateInventorySplit( float deltaTime ){


		if ( Game.controller.using_controller )inventory_split.UpdateControllerInvenOpen( this, deltaTime);
		if ( keyboard.PLUS_DOWN ){
				inventory_new.IncreaseBtnSize();
				inventory_split.IncreaseBtnSize();
		}
		if ( keyboard.MINUS_DOWN ){
				inventory_new.DecreaseBtnSize();
				inventory_split.DecreaseBtnSize();
		}
		

		for (int finger_num = 0; finger_num < 10; finger_num++) {		

			if ( finger_num != 0 ) continue;

			if (Gdx.input.isTouched(finger_num)) {						
				touch_point_UI.x = Gdx.input.getX(finger_num);
				touch_point_UI.y = Game.SCREEN_HEIGHT - Gdx.input.getY(finger_num);     
				if ( ((ClientScreen)cs).first_frame_down[0] ) {
					btn_inventory2.UpdateMouseDownMulti(touch_point_UI.x, touch_point_UI.y, finger_num );
					btn_take_all.UpdateMouseDownMulti(touch_point_UI.x, touch_point_UI.y, finger_num );
				}
				inventory_split.UpdateMouseDown( deltaTime, touch_point_UI, finger_num );
				((ClientScreen)cs).first_frame_down[0] = false;
			} else {				
				((ClientScreen)cs).first_frame_down[0] = true;
				btn_inventory2.UpdateMouseUpMulti(touch_point_UI.x, touch_point_UI.y, finger_num );
				btn_take_all.UpdateMouseUpMulti(touch_point_UI.x, touch_point_UI.y, finger_num );   
				if ( btn_inventory2.Clicked() ){  
					state = PLAYING;
					if ( Game.SAVED_GAME_DATA.cust_quick_sel_scale != inventory_split.item_scale ){ 
						Game.SAVED_GAME_DATA.cust_quick_sel_scale = inventory_split.item_scale;
						Game.SAVED_GAME_DATA.SaveSavedGameData();
					} 					
				}  
				// The server is told to empty the chest only when TakeAll reports true.
				if ( btn_take_all.Clicked() ){  
					if ( inventory_split.TakeAll() ){ 
						cs.client.OUT_ChestRemoveAll( inventory_split.chest.id ); 
					} 
				}  
				inventory_split.UpdateMouseUp( deltaTime, touch_point_UI, finger_num, cs.client );
			}

		} 
	}

	/**
	 * Routes each touched finger to the joystick, the inventory and settings buttons and the
	 * closed quick-select bar, skipping fingers already owned by another control; on release it
	 * fires the button actions.
	 */
	public void UpdateOnScreenInput( float deltaTime ){
		joystick_L_left = false;
		joystick_L_right = false;
		joystick_L_up = false;
		joystick_L_down = false;


		for (int finger_num = 0; finger_num < 10; finger_num++) {		
			touch_point_UI.x = Gdx.input.getX(finger_num);
			touch_point_UI.y = Game.SCREEN_HEIGHT
			- Gdx.input.getY(finger_num); 	

			// touch_point_UI is refreshed for every finger, touched or not, so release handling
			// uses that finger's last reported position.
			if (Gdx.input.isTouched(finger_num)  ){

				// The joystick only takes fingers on touch devices without a controller, and never
				// one held by jump, quick-select, inventory, settings or chat.
				if (  (!this.cs.game.controller.using_controller)
					&&(this.cs.app_type != Application.ApplicationType.Desktop) 
					&& ( btn_jump.finger_num_down_if_only_one != finger_num )
					&& ( inventory_new.finger_num_quick_sel != finger_num )
					&& ( btn_inventory.finger_num_down_if_only_one != finger_num )
					&& ( btn_settings.finger_num_down_if_only_one != finger_num )
					&& ( chat.finger_num_down_if_only_one != finger_num ) 
					)	{
						
					joystick_L.MouseDown(Gdx.input.getX(finger_num),
						Game.SCREEN_HEIGHT - Gdx.input.getY(finger_num), finger_num);   
				}

				if (finger_num == joystick_L.finger_num_down_if_only_one){ 
					// Horizontal dead zone 0.2; between 0.2 and 0.6 the character sneaks, beyond
					// 0.6 it moves normally. Example: x -0.4 sets left and starts sneaking, -0.8
					// sets left and stops sneaking. Vertical needs more than 0.7.
					if (joystick_L.x_joystick < -0.2f) {
						joystick_L_left = true;  
						if (joystick_L.x_joystick > -0.6f) {
							this.cs.my_char.SneakStart();
							this.cs.key_state_change = true;
						} else {
							this.cs.my_char.SneakStop();
							this.cs.key_state_change = true;
						}
					} else if (joystick_L.x_joystick > 0.2f) {
						joystick_L_right = true;					
						if (joystick_L.x_joystick < 0.6f) {
							this.cs.my_char.SneakStart();
							this.cs.key_state_change = true;
						} else {
							this.cs.my_char.SneakStop();
							this.cs.key_state_change = true;
						}
					}					
					if (joystick_L.y_joystick < -0.7f) {
						joystick_L_down = true; 						
					} else if (joystick_L.y_joystick > 0.7f) { 					 
						joystick_L_up = true; 
					} 					
				}


				if ( ( inventory_new.finger_num_quick_sel != finger_num ) 
				&&   ( chat.finger_num_down_if_only_one != finger_num )  
				&&   ( finger_num != interact_with_world_UI.finger_num_swinging ) 
				) {     
					// A finger can hold only one of the two buttons: each is offered the finger
					// only if the other does not already own it.
					if ( btn_settings.finger_num_down_if_only_one != finger_num ){
						btn_inventory.UpdateMouseDownMulti(touch_point_UI.x, touch_point_UI.y, finger_num );
					} 
					if ( btn_inventory.finger_num_down_if_only_one != finger_num ){
						btn_settings.UpdateMouseDownMulti(touch_point_UI.x, touch_point_UI.y, finger_num );
					}  
				}  


				// Quick-select presses go through only while the inventory is closed and the
				// finger is not used for the joystick, jump, swinging or chat.
				if ( ! inventory_new.open && joystick_L.finger_num_down_if_only_one != finger_num 
					&& ( btn_jump.finger_num_down_if_only_one != finger_num )
					&&  ( finger_num != interact_with_world_UI.finger_num_swinging ) 
					&&  ( chat.finger_num_down_if_only_one != finger_num ) 
					) {

					inventory_new.UpdateMouseDownClosed( deltaTime, touch_point_UI, finger_num, ((ClientScreen)cs).first_frame_down );

				}

			} else {   

				joystick_L.MouseUp(Gdx.input.getX(finger_num),
					Game.SCREEN_HEIGHT - Gdx.input.getY(finger_num), finger_num);  
				btn_inventory.UpdateMouseUpMulti(touch_point_UI.x, touch_point_UI.y, finger_num );
				btn_settings.UpdateMouseUpMulti(touch_point_UI.x, touch_point_UI.y, finger_num );
				// Opening the inventory hides the stage and, if any movement or action was active,
				// stops it and flags a server update so the character does not keep walking while
				// the menu is up.
				if ( btn_inventory.Clicked() ){   
					HideNewInGameUI();
					state = INVENTORY;
					inventory_new.open = !inventory_new.open;
					if ( this.cs.up_down || this.cs.down_down 
						|| this.cs.left_down || this.cs.right_down
						|| this.cs.my_char.action
					) {
						this.cs.right_down = this.cs.left_down = this.cs.up_down = false;
						this.cs.my_char.UpStop();
						this.cs.my_char.LeftStop();
						this.cs.my_char.RightStop();

						this.cs.my_char.action = false;
						this.cs.my_char.needs_server_update = true;  
					}
				} else if ( btn_settings.Clicked() ){ 
					LOG.d("GOING TO BE OPENING UP SETTINGS MENU_ NEED TO DO THAT SOON!!!");
					cs.FadeOut( 0, 0, 0, 0, 0.8f, 5, 5 );
					HideNewInGameUI();
				}



				// UPDATE INVEN HERE
				if ( ! inventory_new.open ) {
					// Quick-select release also receives this object so it can call back into the
					// UI.
					inventory_new.UpdateMouseUpClosed( deltaTime, touch_point_UI, finger_num, this.cs.client, this );
				} 
			}
		}
	}

	/**
	 * Controller tile cursor and swing. The cursor moves one tile per delayed right-stick step
	 * within reach of the character, keeps a fixed tile offset from the character as it walks, and
	 * X or B swings at the tile under the cursor using virtual finger 9.
	 */
	public void UpdateController( float deltaTime ){   
		
		float x_target = cs.my_char.x;
		float y_target = cs.my_char.y;
		// First call: the sentinel position from SetupGameController triggers creation of the tile
		// fields, starting the selection at the character's tile.
		if ( cursor.x == Float.MIN_NORMAL && cursor.y == Float.MIN_NORMAL ){
			cursor_tile_sel = new Vector2Int((int)(x_target/32.0f), (int)(y_target/32.0f) );
			cursor_tile_guy_last = new Vector2Int();
			cursor_tile_guy_offset_last = new Vector2Int();
		}
		int my_char_tile_x = (int)(cs.my_char.x/32.0f);
		int my_char_tile_y = (int)(cs.my_char.y/32.0f);
		Boolean joystick_R_moved = false;

		// When the character enters a new tile, the cursor keeps its previous offset. Example:
		// offset (-2, 0) and the character moves to tile (11, 5): the cursor goes to (13, 5).
		if ( (my_char_tile_x != cursor_tile_guy_last.x ) || ( my_char_tile_y != cursor_tile_guy_last.y ) ){
			cursor_tile_sel.x = my_char_tile_x - cursor_tile_guy_offset_last.x;
			cursor_tile_sel.y = my_char_tile_y - cursor_tile_guy_offset_last.y;  
			cursor_tile_guy_last.x = my_char_tile_x;
			cursor_tile_guy_last.y = my_char_tile_y;
			joystick_R_moved=true;
		}

		// Stick deflection sets the repeat delay: 2 x (1 - |value|) + 0.1 seconds. Example:
		// |value| 0.75 gives 0.6 s, full deflection 0.1 s.
		if ( Game.controller.JOYSTICK2_X != 0 ) {
			float value = Game.controller.JOYSTICK2_X;
			if ( value < 0) value *= -1.0f;
			value = 1.0f-value;
			float max_delay = 2.0f;
			float min_delay = 0.1f;
			Game.controller.movement_delay_R_H = max_delay*value + min_delay;
		}
		if ( Game.controller.JOYSTICK2_Y != 0 ){ 
			float value = Game.controller.JOYSTICK2_Y;
			if ( value < 0) value *= -1.0f;
			value = 1.0f-value; 
			float max_delay = 2.0f;
			float min_delay = 0.1f;
			Game.controller.movement_delay_R_V = max_delay*value + min_delay;
		}

		// Each step is clamped to reach: down at most max_reach_y tiles below the character tile,
		// up max_reach_y + 2 above, left max_reach_x, right max_reach_x + 1.
		if ( Game.controller.Joystick2DownDelayed()) {
			cursor_tile_sel.y--;  
			if ( my_char_tile_y - cursor_tile_sel.y > cs.my_char.max_reach_y ) cursor_tile_sel.y = my_char_tile_y - cs.my_char.max_reach_y;
			joystick_R_moved=true;
		}
		else if ( Game.controller.Joystick2UpDelayed() ) {
			cursor_tile_sel.y++;   
			if ( cursor_tile_sel.y - my_char_tile_y > cs.my_char.max_reach_y +2 ) cursor_tile_sel.y = my_char_tile_y + cs.my_char.max_reach_y+2;
			joystick_R_moved=true;
		} 
		if ( Game.controller.Joystick2LeftDelayed() ){
			cursor_tile_sel.x--;
			if ( my_char_tile_x - cursor_tile_sel.x > cs.my_char.max_reach_x ) cursor_tile_sel.x = my_char_tile_x - cs.my_char.max_reach_x;
			joystick_R_moved = true;
		}
		else if ( Game.controller.Joystick2RightDelayed() )  {
			cursor_tile_sel.x++;  
			if ( cursor_tile_sel.x - my_char_tile_x > cs.my_char.max_reach_x +1) cursor_tile_sel.x = my_char_tile_x + cs.my_char.max_reach_x+1;
			joystick_R_moved=true;
		}


		// After any move the offset is stored as character tile minus cursor tile, and the cursor
		// snaps to the tile's pixel corner.
		if ( joystick_R_moved ){
			cursor_tile_guy_offset_last.x = my_char_tile_x - cursor_tile_sel.x;
			cursor_tile_guy_offset_last.y = my_char_tile_y - cursor_tile_sel.y;
			cursor.x = cursor_tile_sel.x * 32;
			cursor.y = cursor_tile_sel.y * 32;
		}

		// SWING PART  

		int finger_num = 9;

		// While X or B is held, every frame starts or continues a swing with finger 9, retargets
		// the tile under the cursor centre and interacts with it.
		if ( Game.controller.BTN_X_DOWN || Game.controller.BTN_B_DOWN ) {        

				// swing every frame the button is held and interact with the tile under the cursor
				controller_action_down = true;
				StartCharSwing( finger_num );
				interacting_chunk = null;
				interacting_tile_num = null;
				interacting_tile = null;
				interacting_tile_pos = null;
				InteractWithTileWithinReach( cursor.x+cursor.width*0.5f, cursor.y+cursor.height*0.5f, finger_num, deltaTime );  
				InteractWithTile( deltaTime, cursor.x+cursor.width*0.5f, cursor.y+cursor.height*0.5f );
					
				// Calling StopInteractingWithTile with finger 8 commits a pending block placement
				// and releases items and trees every frame without ending the finger-9 swing,
				// since that method only stops the swing for the swinging finger.
				int finger_num_not_down = finger_num -1;


				StopInteractingWithTile( cursor.x+cursor.width*0.5f, cursor.y+cursor.height*0.5f, finger_num_not_down, deltaTime );
				((ClientScreen)cs).first_frame_down[finger_num] = false; 
			} else {  
				controller_action_down = false;

				// Releasing both buttons runs the release path for finger 9, which ends the swing.
				StopInteractingWithTile( cursor.x+cursor.width*0.5f, cursor.y+cursor.height*0.5f, finger_num, deltaTime );  
			}   

		// Any controller button or a touch closes the help overlay, lifts the dim and clears Start
		// so the same press does not also trigger Start's action.
		if ( !moga_dismissed){
			if (  ( Game.controller.BTN_X_DOWN || Game.controller.BTN_B_DOWN 
					|| Game.controller.BTN_Y_DOWN
					|| Game.controller.BTN_A_DOWN
					|| Game.controller.BTN_SELECT_DOWN
					|| Game.controller.BTN_START_DOWN
					|| Gdx.input.isTouched() ) ){  
						moga_dismissed = true; 
						cs.FadeIn( 0, 0, 0,  0.8f , 0, 5, 2 );
						Game.controller.BTN_START_CLICKED = false;
						Game.controller.BTN_START_DOWN = false;
					} 

		}


	}

	/* Player Methods */

	public void UpdateInputInteractWorld(float deltaTime) {
		// Newer world-touch handler: each touched finger within reach either places the selected
		// block at once or, for world items, places one object; on release of the swinging finger
		// it ends the swing.
		float touchPoint_corrected_x = cs.touchPoint.x,
				touchPoint_y = cs.touchPoint.y;

		for(int finger_num = 0; finger_num < 10; finger_num++) {
			if(Gdx.input.isTouched(finger_num)) {
				// Unprojects through the world camera, then wraps x into 0..WIDTH_PX so touches
				// across the seam hit real tiles. Example: width 10000, x -40 becomes 9960.
				cs.camera.unproject(cs.touchPoint.set(Gdx.input.getX(finger_num),
						Gdx.input.getY(finger_num),
						0
				));

				touchPoint_corrected_x = cs.touchPoint.x;
				touchPoint_y = cs.touchPoint.y;
				if(touchPoint_corrected_x < 0) {
					touchPoint_corrected_x += WorldNew.WIDTH_PX;
				}
				if(touchPoint_corrected_x > WorldNew.WIDTH_PX) {
					touchPoint_corrected_x -= WorldNew.WIDTH_PX;
				}

				Boolean tile_within_reach = false;
				// The reach box spans max_reach tiles left and below the character and max_reach
				// plus the character's tile size right and above. Example: x 1000, reach 4, width
				// 2 tiles: 872 to 1192.
				if(touchPoint_corrected_x > cs.my_char.x - (32 * cs.my_char.max_reach_x) &&
						touchPoint_corrected_x < cs.my_char.x + (32 * (cs.my_char.max_reach_x + PlayerNew.WIDTH_TILES)) &&
						touchPoint_y > cs.my_char.y - (32 * cs.my_char.max_reach_y) &&
						touchPoint_y < cs.my_char.y + (32 * (cs.my_char.max_reach_y + PlayerNew.HEIGHT_TILES))) {
					tile_within_reach = true;
				}

				interacting_chunk = null;
				interacting_tile_num = null;
				interacting_tile = null;
				interacting_tile_pos = null;
				// Block placement here writes the tile into the chunk immediately and sends it,
				// ahead of any answer from the server.
				if(tile_within_reach) {
					//first check placing of a new block
					if(inventory_new.item_selected.tile_type_gives != null) {
						Vector2Int chunk_pos = WorldNew.GetChunkForPos(touchPoint_corrected_x, touchPoint_y);
						interacting_chunk = Chunk.FindChunk(chunk_pos.x, chunk_pos.y, ClientScreen.chunks_in_grid);
						if(interacting_chunk != null) {
							interacting_tile_num = interacting_chunk.GetLocalTileNums(touchPoint_corrected_x, touchPoint_y);

							if(inventory_new.item_selected.tile_type_gives.is_BG) {
								interacting_tile = interacting_chunk.tiles_bg[interacting_tile_num.x][interacting_tile_num.y];

								interacting_tile_BG = true;
								cs.my_char.tile_instance.SetTarget(cs.game.gh.eam.GetTile(interacting_tile), interacting_chunk.GetABSLocX(), interacting_chunk.GetABSLocY(),
										interacting_tile_num.x, interacting_tile_num.y, interacting_tile_BG, WorldNew.GetTilePixPos(touchPoint_corrected_x, touchPoint_y).x, WorldNew.GetTilePixPos(touchPoint_corrected_x, touchPoint_y).y, interact_with_world_UI.tex_tile_crack);

								// Background blocks are placed only onto background air.
								if(interacting_tile == Tile.TileType.BG_AIR.id) {//if its background

									placing_tile_dest = interacting_tile;
									placing_tile_new = inventory_new.item_selected.tile_type_gives.id;

									placing_BG = true;

									interacting_chunk.tiles_bg[interacting_tile_num.x][interacting_tile_num.y] = placing_tile_new;

									cs.client.OUT_PlaceBGBlock((int) touchPoint_corrected_x, (int) touchPoint_y, placing_tile_new);
									cs.my_char.StartPlacing(cs.game.gh.eam.GetTile(inventory_new.item_selected.tile_type_gives.id).sound_placing);
								}

							} else {
								interacting_tile = interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y];

								interacting_tile_BG = false;
								// Foreground blocks need foreground air and no player or tree
								// trunk overlapping the tile.
								if(interacting_tile == Tile.TileType.AIR.id && TileFGCanBePlaced(touchPoint_corrected_x, touchPoint_y)) {//if its air
									cs.my_char.tile_instance.SetTarget(cs.game.gh.eam.GetTile(interacting_tile), interacting_chunk.GetABSLocX(), interacting_chunk.GetABSLocY(),
											interacting_tile_num.x, interacting_tile_num.y, interacting_tile_BG, WorldNew.GetTilePixPos(touchPoint_corrected_x, touchPoint_y).x, WorldNew.GetTilePixPos(touchPoint_corrected_x, touchPoint_y).y, interact_with_world_UI.tex_tile_crack);

									placing_tile_dest = interacting_tile;
									placing_tile_new = inventory_new.item_selected.tile_type_gives.id;

									placing_BG = false;

									interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] = placing_tile_new;

									cs.client.OUT_PlaceBlock((int) touchPoint_corrected_x, (int) touchPoint_y, placing_tile_new);
									cs.my_char.StartPlacing(cs.game.gh.eam.GetTile(inventory_new.item_selected.tile_type_gives.id).sound_placing);
								}

							}

							StartCharSwing(finger_num);
						}
					} else if(inventory_new.item_selected.is_world_item) {
						if(!placed_item) { //must lift mouse up to place another item
							Vector2Int chunk_pos = WorldNew.GetChunkForPos(touchPoint_corrected_x, touchPoint_y);
							interacting_chunk = Chunk.FindChunk(chunk_pos.x, chunk_pos.y, ClientScreen.chunks_in_grid);
							if(interacting_chunk != null) {
								StartCharSwing(finger_num);

								interacting_tile_num = interacting_chunk.GetLocalTileNums(touchPoint_corrected_x, touchPoint_y);
								interacting_tile = interacting_chunk.tiles_bg[interacting_tile_num.x][interacting_tile_num.y];
								interacting_tile_pos = new Vector2(touchPoint_corrected_x, touchPoint_y);
								Vector2 interacting_tile_pos_exact = WorldNew.GetTilePixPos(interacting_tile_pos.x, interacting_tile_pos.y);
								LOG.d("GAMESCREEN: TRYING TO PLACE OBJECT OF NAME: " + inventory_new.item_selected.name + " to the server!!!");

								// A door faces LEFT when the touch is left of the character,
								// otherwise RIGHT.
								Boolean dir = Item.RIGHT;
								if(touchPoint_corrected_x < cs.my_char.x) {
									dir = Item.LEFT;
								}

								if(inventory_new.item_selected.id == Item.ItemType.CRAFT_TABLE.id) {
									// Each object checks its footprint with CanPlace before the
									// request; placed_item then blocks a second placement until
									// AddItemWorld or StopMine clears it.
									if(ItemInWorld.CanPlace(interacting_tile_pos_exact.x, interacting_tile_pos_exact.y, false, cs.game.gh.eam.GetItem(inventory_new.item_selected.id), cs.game.gh.eam, null, new boolean[CraftTable.TILE_WIDTH][CraftTable.TILE_HEIGHT])) {
										LOG.d("ClientScreen: TEMP: Adding craft table to local client! with collectable_id= " + items_world.size());
										new Item(Item.ItemType.CRAFT_TABLE, items_world.size(), interacting_tile_pos_exact.x, interacting_tile_pos_exact.y);
										cs.client.OUT_ItemPlace((int) touchPoint_corrected_x, (int) touchPoint_y, inventory_new.item_selected.id);
										placed_item = true;
									}
								} else if(inventory_new.item_selected.id == Item.ItemType.WOOD_PLATFORM.id) {
									if(ItemInWorld.CanPlace(interacting_tile_pos_exact.x, interacting_tile_pos_exact.y, false, cs.game.gh.eam.GetItem(inventory_new.item_selected.id), cs.game.gh.eam, null, new boolean[1][1])) {
										LOG.d("ClientScreen: TEMP: Adding double sided platform to local client! with collectable_id= " + items_world.size());
										new Item(Item.ItemType.WOOD_PLATFORM, items_world.size(), interacting_tile_pos_exact.x, interacting_tile_pos_exact.y);
										cs.client.OUT_ItemPlace((int) touchPoint_corrected_x, (int) touchPoint_y, inventory_new.item_selected.id);
										placed_item = true;
									}
								} else if(inventory_new.item_selected.id == Item.ItemType.DOOR_WOOD.id) {
									if(ItemInWorld.CanPlace(interacting_tile_pos_exact.x, interacting_tile_pos_exact.y, dir, cs.game.gh.eam.GetItem(inventory_new.item_selected.id), cs.game.gh.eam, null, new boolean[Door.TILE_WIDTH][Door.TILE_HEIGHT])) {
										LOG.d("ClientScreen: TEMP: Adding door to local client! with collectable_id= " + items_world.size());
										Item item = new Item(Item.ItemType.DOOR_WOOD, items_world.size(), interacting_tile_pos_exact.x, interacting_tile_pos_exact.y);
										item.dir = dir;
										cs.client.OUT_ItemPlace((int) interacting_tile_pos_exact.x,
												(int) interacting_tile_pos_exact.y, inventory_new.item_selected.id);
										placed_item = true;
									}
								}
							}
						}
					}
				}
			} else {//mouse up
				// Release is only handled for the finger that started the swing.
				if(finger_num == interact_with_world_UI.finger_num_swinging) {
					ItemsMouseUp(touchPoint_corrected_x, touchPoint_y, finger_num);
					TreesMouseUp(touchPoint_corrected_x, touchPoint_y, finger_num);

					if(cs.my_char.action) {
						if(interact_with_world_UI.finger_num_swinging == finger_num) {
							interact_with_world_UI.cursor_down = interact_with_world_UI.cursor_locked = false;
							// The swing stops only after a full mining animation or before it
							// started, so a release mid-swing lets the current hit finish.
							// Example: duration 0.5 s, release at 0.3 s: no stop yet.
							if(cs.my_char.anim_time > animations.get(ANIM_MINING).getDuration() || cs.my_char.anim_time == 0) {
								StopMine();
							}

							UpdateCrossBowUp(deltaTime);
						}
					}
					((ClientScreen) cs).first_frame_down[finger_num] = true;

					// Time since the last shot grows only on release frames of the swinging finger
					// while holding the crossbow.
					if(cs.my_char.GetItemHeld().id == Item.ItemType.CROSSBOW_WOOD.id) {
						cs.my_char.shot_last_fired_timer += deltaTime;
					}
				}
			}
		}
	}

	/**
	 * Older world-touch handler with crossbow aiming, sword and attack buttons, the offset cursor
	 * and reach-free creative mode. Right mouse presses are ignored; middle mouse holds block.
	 */
	public void UpdateInputInteractWorldOld(float deltaTime) {
		float touchPoint_corrected_x = cs.touchPoint.x,
				touchPoint_y = cs.touchPoint.y;

		// When a shot is pending, the crossbow aims at finger 0 before the per-finger loop runs.
		if(cs.my_char.animation_shot) {
			if(cs.my_char.GetItemHeld().id == Item.ItemType.CROSSBOW_WOOD.id) {
				cs.camera.unproject(cs.touchPoint.set(Gdx.input.getX(0),
						Gdx.input.getY(0),
						0
				));

				touchPoint_corrected_x = cs.touchPoint.x;
				touchPoint_y = cs.touchPoint.y;
				if(touchPoint_corrected_x < 0) {
					touchPoint_corrected_x += WorldNew.WIDTH_PX;
				}
				if(touchPoint_corrected_x > WorldNew.WIDTH_PX) {
					touchPoint_corrected_x -= WorldNew.WIDTH_PX;
				}

				cs.touchPoint.x = touchPoint_corrected_x;
				cs.touchPoint.y = touchPoint_y;

				UpdateCrossBowDown(deltaTime);
			}
		}

		for(int finger_num = 0; finger_num < 10; finger_num++) {
			if(Gdx.input.isTouched(finger_num)) {//if mouse down
				cs.camera.unproject(cs.touchPoint.set(Gdx.input.getX(finger_num),
						Gdx.input.getY(finger_num),
						0
				));

				if(!Gdx.input.isButtonPressed(Buttons.RIGHT)) {//left mouse button
					if(Gdx.input.isButtonPressed(Buttons.MIDDLE)) {
						btn_block.down = true;
						continue;
					}
					// item type SWORD (old tool type -126) picks up items and attacks with the light attack
					if(cs.my_char.GetItemHeld().type == Items.SWORD) {
						touchPoint_corrected_x = cs.touchPoint.x;
						touchPoint_y = cs.touchPoint.y;
						if(touchPoint_corrected_x < 0) {
							touchPoint_corrected_x += WorldNew.WIDTH_PX;
						}
						if(touchPoint_corrected_x > WorldNew.WIDTH_PX) {
							touchPoint_corrected_x -= WorldNew.WIDTH_PX;
						}

						// A sword touch first tries world items; if none is under the finger and
						// the light-attack button is free or already on this finger, the touch
						// becomes a light-attack press.
						ItemsMouseDown(touchPoint_corrected_x, cs.touchPoint.y, finger_num, ((ClientScreen) cs).first_frame_down[finger_num]);

						if(!item_down &&
								joystick_L.finger_num_down_if_only_one != finger_num &&
								btn_jump.finger_num_down_if_only_one != finger_num &&
								inventory_new.finger_num_quick_sel != finger_num &&
								btn_inventory.finger_num_down_if_only_one != finger_num &&
								btn_settings.finger_num_down_if_only_one != finger_num &&
								btn_attack_heavy.finger_num_down_if_only_one != finger_num &&
								btn_jump.finger_num_down_if_only_one != finger_num &&
								btn_block.finger_num_down_if_only_one != finger_num &&
								(btn_attack_light.finger_num_down_if_only_one == -1 || btn_attack_light.finger_num_down_if_only_one == finger_num)) {
							btn_attack_light.finger_num_down_if_only_one = finger_num;
							btn_attack_light.down = true;
							btn_attack_light.clicked = true;
						}
					}

					// World interaction only for fingers not owned by any HUD control or the chat.
					if(joystick_L.finger_num_down_if_only_one != finger_num &&
							btn_jump.finger_num_down_if_only_one != finger_num &&
							inventory_new.finger_num_quick_sel != finger_num &&
							btn_inventory.finger_num_down_if_only_one != finger_num &&
							btn_settings.finger_num_down_if_only_one != finger_num &&
							btn_attack_light.finger_num_down_if_only_one != finger_num &&
							btn_attack_heavy.finger_num_down_if_only_one != finger_num &&
							btn_jump.finger_num_down_if_only_one != finger_num &&
							btn_block.finger_num_down_if_only_one != finger_num &&
							chat.finger_num_down_if_only_one != finger_num) {
						touchPoint_corrected_x = cs.touchPoint.x;
						touchPoint_y = cs.touchPoint.y;
						if(touchPoint_corrected_x < 0) {
							touchPoint_corrected_x += WorldNew.WIDTH_PX;
						}
						if(touchPoint_corrected_x > WorldNew.WIDTH_PX) {
							touchPoint_corrected_x -= WorldNew.WIDTH_PX;
						}

						if(cs.my_char.GetItemHeld().id == Item.ItemType.CROSSBOW_WOOD.id) {
							cs.touchPoint.x = touchPoint_corrected_x;
							cs.touchPoint.y = touchPoint_y;

							UpdateCrossBowDown(deltaTime);

						} else if(interact_with_world_UI.cursor_using_offset) {
							// With the offset cursor, the touch moves the cursor and the cursor
							// centre becomes the target point.
							interact_with_world_UI.UpdateCursorOffset(cs.touchPoint.x, touchPoint_y);
							touchPoint_corrected_x = (cursor.x + cursor.width * 0.5f);
							touchPoint_y = (cursor.y + cursor.height * 0.5f);

							cs.touchPoint.x = touchPoint_corrected_x;
							cs.touchPoint.y = touchPoint_y;
						}

						Boolean tile_within_reach = false;
						if(touchPoint_corrected_x > cs.my_char.x - (32 * cs.my_char.max_reach_x) &&
								touchPoint_corrected_x < cs.my_char.x + (32 * (cs.my_char.max_reach_x + PlayerNew.WIDTH_TILES)) &&
								touchPoint_y > cs.my_char.y - (32 * cs.my_char.max_reach_y) &&
								touchPoint_y < cs.my_char.y + (32 * (cs.my_char.max_reach_y + PlayerNew.HEIGHT_TILES))) {
							tile_within_reach = true;
						}

						interacting_chunk = null;
						interacting_tile_num = null;
						interacting_tile = null;
						interacting_tile_pos = null;
						Boolean interacted_with_tile = false;
						// Creative mode targets tiles at any distance. If the direct target gives
						// nothing, the tile beside the character in the touch's direction is tried
						// instead.
						if(tile_within_reach || Game.GAME_PLAY_TYPE == Game.GAME_PLAY_CREATIVE) {
							//first check placing of a new block
							if(InteractWithTileWithinReach(touchPoint_corrected_x, touchPoint_y, finger_num,
									deltaTime)) {
								interacted_with_tile = true;
							} else {
								InteractWithTileOutsideReach(touchPoint_corrected_x, touchPoint_y, finger_num);
							}
						}

						if(InteractWithTile(deltaTime, touchPoint_corrected_x, touchPoint_y)) {
							interacted_with_tile = true;
						}

						//ATTAKCING!!
						if(!interacted_with_tile && !cs.my_char.GetItemHeld().is_world_item) {
							// No tile or item was hit: a pick, axe or hammer turns the touch into
							// a light attack, unless a swing is already running.
							LOG.d("ATTACKING< SHOULD NOT BE SWINGING!!!");
							if(interact_with_world_UI.finger_num_swinging == -1) {
								interact_with_world_UI.cursor_down = interact_with_world_UI.cursor_locked = false;
								if(cs.my_char.GetItemHeld().type == Items.PICK ||
										cs.my_char.GetItemHeld().type == Items.AXE
										|| cs.my_char.GetItemHeld().type == Items.HAMMER) {
									btn_attack_light.finger_num_down_if_only_one = finger_num;
									btn_attack_light.down = true;
									btn_attack_light.clicked = true;
								}
							}
						} else {
							// Otherwise the tile interaction drives a swing and the attack button
							// is released.
							StartCharSwing(finger_num);
							btn_attack_light.down = false;
						}

					}
					// If the joystick finger is the one swinging, the swing is ended once its
					// animation cycle completes.
					if(interact_with_world_UI.finger_num_swinging != -1) {
						if(joystick_L.finger_num_down_if_only_one == interact_with_world_UI.finger_num_swinging) {
							if(cs.my_char.anim_time > animations.get(ANIM_MINING).getDuration() || cs.my_char.anim_time == 0) {
								StopMine();
							}
						}
					}

					((ClientScreen) cs).first_frame_down[finger_num] = false;
				}
			} else if(Game.controller.using_controller) {
				// With a controller, the release path is skipped while X or B is held so the swing
				// from UpdateController is not ended here.
				if(!controller_action_down) {
					//do something if mouse up
					StopInteractingWithTile(touchPoint_corrected_x, touchPoint_y, finger_num, deltaTime);
				}
			} else {
				//do something if mouse up
				StopInteractingWithTile(touchPoint_corrected_x, touchPoint_y, finger_num, deltaTime);
			}


		}
	}

	/**
	 * Aims the crossbow at cs.touchPoint and fires a pending shot. The aim angle runs
	 * counter-clockwise from +x: right 0, up 90, left 180, down -90. Facing flips when the aim
	 * crosses to the other half, and the back bone tilt is clamped to plus or minus 45 degrees.
	 */
	public void UpdateCrossBowDown(float deltaTime) {
		float tip_pos_center_x = cs.my_char.x + cs.my_char.width,
				tip_pos_center_y = cs.my_char.y + cs.my_char.height * 0.7f,
				mouse_pos_x = cs.touchPoint.x,
				mouse_pos_y = cs.touchPoint.y;

		// atan2 with x first measures clockwise from +y; subtracting 90 and negating converts it.
		// Example: aim straight up gives atan2 0, minus 90 is -90, stored as 90.
		float angle = (float) (Math.atan2(mouse_pos_x - tip_pos_center_x, mouse_pos_y - tip_pos_center_y));
		angle = (float) Math.toDegrees(angle);
		angle -= 90;
		cs.my_char.shooting_angle = (short) -angle;
		// Facing right turns left for angles 91..270; facing left turns right for angles below 90,
		// including downward-right negatives.
		if(((PlayerNew)cs.my_char).dir == PlayerNew.RIGHT) {
			if(cs.my_char.shooting_angle < 271 && cs.my_char.shooting_angle > 90) {
				((PlayerNew)cs.my_char).ChangeDir(PlayerNew.LEFT);
			}
		} else {
			if(cs.my_char.shooting_angle < 90) {
				((PlayerNew)cs.my_char).ChangeDir(PlayerNew.RIGHT);
			}
		}
		LOG.d("shooting_angle: " + cs.my_char.shooting_angle);

		// Mirror the angle for a left-facing character so one clamp covers both sides. Example:
		// aiming up-left at 135 gives raw -135, +180 = 45, negated -45, back_angle 45, the same as
		// aiming up-right.
		if(((PlayerNew)cs.my_char).dir == PlayerNew.LEFT) {
			angle += 180;
			angle = -angle;
		}
		if(angle < -45) {
			angle = -45;
		} else if(angle > 45) {
			angle = 45;
		}

		cs.my_char.back_angle = (short) -angle;

		// Shot: the best projectile the inventory holds is spawned at the character's centre x and
		// 70% height, added locally, one is taken from the inventory and the spawn is queued for
		// the network.
		if(cs.my_char.animation_shot) {
			cs.my_char.animation_shot = false;

			Items.Item_2015_30_04 best_projectile = Projectile.FindBestProjectile(cs.my_char.items.GetItemNums(), cs.my_char.GetItemHeld().id, cs.game.gh.eam);
			Items.Item_2015_30_04 type = best_projectile;

			if(best_projectile != null) {
				float x_pos = (cs.my_char.x + cs.my_char.width * 0.5f);
				float y_pos = (cs.my_char.y + cs.my_char.height * 0.7f);
				Projectile projectile = new Projectile((int) x_pos, (int) y_pos, (short) FindUniqueProjectileID(),
						type, cs.my_char.shooting_angle, 1, cs.my_char.id_byte, cs.game.gh.eam);
				projectiles.add(projectile);
				inventory_new.RemoveNumberOfItem(projectile.item.id, 1);
				cs.client.messages.add(new Networking.NetProjectileSpawn(projectile.item.id,
						cs.my_char.shooting_angle, (int) x_pos, (int) y_pos,
						projectile.id_short, 1, cs.my_char.id_byte));
			}
		}

	}

	public void UpdateCrossBowUp(float deltaTime) {
	}

	/**
	 * Starts a swing only when an item above NOTHING is selected, no world item is under a finger
	 * and no action is running; records the finger so only its release ends the swing.
	 */
	public void StartCharSwing(int finger_num) {
		if(inventory_new.item_selected.id > Item.ItemType.NOTHING.id && !item_down && !cs.my_char.action) {
			cs.my_char.action = true;
			interact_with_world_UI.finger_num_swinging = finger_num;
			cs.my_char.anim_time = 0;
			cs.my_char.needs_server_update = true;
		}
	}

	//~~~~
	
	
	//figure out which tile we are interacting with and if we are
	//allowed to interact with it
	public void InteractWithTileOutsideReach(float touchPoint_corrected_x, float touch_y, int finger_num) {
		
		//figure out which direction you are coming from 
		float x_diff = cs.touchPoint.x - cs.my_char.x;
		// Finds a tile just beside the character when the touch is outside reach: the axis with
		// the larger squared difference decides between a column at the side and a row above or
		// below. The first non-air tile found becomes the target; none found leaves
		// interacting_chunk null. Example: differences (100, 40) pick the side column.
		float y_diff = cs.touchPoint.y - cs.my_char.y;
		
		//touch is more to the side of the char than above or below it
		if (x_diff*x_diff > y_diff*y_diff) {
			
			Boolean minable_tile_found = false;
			//iterate through all tiles we would be able to mine, if we find one that isnt of type 'Air', then it is mine-able
			
			float x;
			// The column lies just past the character's right edge (1.1 widths) or just left of it
			// (0.1 widths), scanned bottom to top one 32 px row at a time.
			if (x_diff > 0) {
				x = cs.my_char.x + cs.my_char.width*1.1f;
			}
			else {
				x = cs.my_char.x - cs.my_char.width*0.1f;
			}
			
			for (int i = 0; i < PlayerNew.HEIGHT_TILES; i++) {
				float y = cs.my_char.y + 32 * i;
				Vector2Int chunk_pos = WorldNew.GetChunkForPos(x, y);
				interacting_chunk = Chunk.FindChunk(chunk_pos.x, chunk_pos.y, ClientScreen.chunks_in_grid);
				if (interacting_chunk != null) {
					//then turn the absolute pos of the tile into a relative offset
					interacting_tile_num = interacting_chunk.GetLocalTileNums(x,y);
					
					// Tool type -125 targets the background tile first, then a foreground tile
					// whose required tool is also -125.
					if (inventory_new.item_selected.tool_type == -125) {
						interacting_tile = interacting_chunk.tiles_bg[interacting_tile_num.x][interacting_tile_num.y];
						if (interacting_tile != Tile.TileType.BG_AIR.id) {
							//found mine-able tile!
							minable_tile_found = true;
							interacting_tile_pos = new Vector2(x,y);
							interacting_tile_BG = true;
							cs.my_char.tile_instance.SetTarget(cs.game.gh.eam.GetTile(interacting_tile), interacting_chunk.GetABSLocX(), interacting_chunk.GetABSLocY(), interacting_tile_num.x, interacting_tile_num.y, interacting_tile_BG, WorldNew.GetTilePixPos(x, y).x, WorldNew.GetTilePixPos(x, y).y, interact_with_world_UI.tex_tile_crack);
							break; //break out of for loop
						}
						//also check if there is a mine-able tile on the same x, y view of the fg
						else {
							interacting_tile = interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y];
							if (Tile.TileType.GetTileType(interacting_tile.byteValue()).tool_type_req == -125) {
								minable_tile_found = true;
								interacting_tile_pos = new Vector2(x,y);
								interacting_tile_BG = false;
								cs.my_char.tile_instance.SetTarget(cs.game.gh.eam.GetTile(interacting_tile), interacting_chunk.GetABSLocX(), interacting_chunk.GetABSLocY(), interacting_tile_num.x, interacting_tile_num.y, interacting_tile_BG, WorldNew.GetTilePixPos(x, y).x, WorldNew.GetTilePixPos(x, y).y, interact_with_world_UI.tex_tile_crack);
								break; //break out of for loop
							}
						}
					}
					else {
						interacting_tile = interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y];
						
						if (interacting_tile != Tile.TileType.AIR.id) {
							//found mine-able tile!
							minable_tile_found = true;
							interacting_tile_pos = new Vector2(x,y);
							interacting_tile_BG = false;
							cs.my_char.tile_instance.SetTarget(cs.game.gh.eam.GetTile(interacting_tile), interacting_chunk.GetABSLocX(), interacting_chunk.GetABSLocY(), interacting_tile_num.x, interacting_tile_num.y, interacting_tile_BG, WorldNew.GetTilePixPos(x, y).x, WorldNew.GetTilePixPos(x, y).y, interact_with_world_UI.tex_tile_crack);
							break; //break out of for loop
						}
					}
				}
				else {
					// A missing chunk is reported as an analytics page view with the position in
					// its name.
					Game.ainterface.TrackPageView("ERROR_GAMESCREEN_"+x+"_"+y+"_chunknull");
					Game.ainterface.DispatchAnalytics();
				}
			}
			
			if (!minable_tile_found) {
				interacting_chunk = null;
			}
			
		}
		//touch is more above or below the char
		else {
			
			float y;
			// The row lies just above the head (1.1 heights) or just below the feet (0.1 heights),
			// scanned across in 28.8 px steps starting 0.3 widths in.
			if (y_diff > 0) {
				y = cs.my_char.y + cs.my_char.height*1.1f;
			}
			else {
				y = cs.my_char.y - cs.my_char.height*0.1f;
			}
			
			Boolean minable_tile_found = false;
			//iterate through all tiles we would be able to mine, if we find one that isnt of type 'Air', then it is mine-able
			for (int i = 0; i < PlayerNew.WIDTH_TILES; i++) {
				float x = cs.my_char.x + cs.my_char.width*0.3f + 28.8f * i;
				Vector2Int chunk_pos = WorldNew.GetChunkForPos(x, y);
				interacting_chunk = Chunk.FindChunk(chunk_pos.x, chunk_pos.y, ClientScreen.chunks_in_grid);
				if (interacting_chunk != null) {
					//then turn the absolute pos of the tile into a relative offset
					interacting_tile_num = interacting_chunk.GetLocalTileNums(x,y);
					if (inventory_new.item_selected.tool_type == -125) {
						interacting_tile = interacting_chunk.tiles_bg[interacting_tile_num.x][interacting_tile_num.y];
						if (interacting_tile != Tile.TileType.BG_AIR.id) {
							//found mine-able tile!
							minable_tile_found = true;
							interacting_tile_pos = new Vector2(x,y);
							interacting_tile_BG = true;
							cs.my_char.tile_instance.SetTarget(cs.game.gh.eam.GetTile(interacting_tile), interacting_chunk.GetABSLocX(), interacting_chunk.GetABSLocY(), interacting_tile_num.x, interacting_tile_num.y, interacting_tile_BG, WorldNew.GetTilePixPos(x, y).x, WorldNew.GetTilePixPos(x, y).y, interact_with_world_UI.tex_tile_crack);
							break; //break out of for loop
						}
					}
					else {
						interacting_tile = interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y];
						
						if (interacting_tile != Tile.TileType.AIR.id) {
							//found mine-able tile!
							minable_tile_found = true;
							interacting_tile_pos = new Vector2(x,y);
							interacting_tile_BG = false;
							cs.my_char.tile_instance.SetTarget(cs.game.gh.eam.GetTile(interacting_tile), interacting_chunk.GetABSLocX(), interacting_chunk.GetABSLocY(), interacting_tile_num.x, interacting_tile_num.y, interacting_tile_BG, WorldNew.GetTilePixPos(x, y).x, WorldNew.GetTilePixPos(x, y).y, interact_with_world_UI.tex_tile_crack);
							break; //break out of for loop
						}
					}
				}
				else {
					Game.ainterface.TrackPageView("ERROR_GAMESCREEN_"+x+"_"+y+"_chunknull2");
					Game.ainterface.DispatchAnalytics();
				}
			}
			
			if (!minable_tile_found) {
				interacting_chunk = null;
			}
		}
		
	}

	//	@return: true if interacted with at least one tile
	public Boolean InteractWithTileWithinReach(float touchPoint_corrected_x, float touch_y, int finger_num, float deltaTime) {
	// Targets what is directly under the touch. Items and trees are tried first and a seed may
	// plant a tree; then the tile: a -125 tool takes a foreground tile needing it or else the
	// background, a block-giving item takes the tile on its own layer, and other items take a
	// non-air foreground tile. Returns true when an item, tree or tile was targeted.
	Boolean interacted_with_tile = false;
		if (ItemsMouseDown(touchPoint_corrected_x, touch_y, finger_num,cs.first_frame_down[finger_num])) {
			interacted_with_tile = true;
		}
		if (TreesMouseDown(touchPoint_corrected_x, touch_y, finger_num,cs.first_frame_down[finger_num])) {
			interacted_with_tile = true;
		}
		PlaceTree(touchPoint_corrected_x, touch_y, deltaTime);
		//BG tiles require normal item, so we cant "item-down" when any tile BG item type is selected
		if (inventory_new.item_selected != null)
		if (inventory_new.item_selected.tile_type_gives != null)
		if (inventory_new.item_selected.tile_type_gives.is_BG) {
			// A background block ignores world items under the touch so it can be placed behind
			// them.
			item_down = false;
		}
		
		if (!item_down) {
			//turn the given absolute position into the chunk that we are trying to mine from
			Vector2Int chunk_pos = WorldNew.GetChunkForPos(touchPoint_corrected_x, touch_y);
			interacting_chunk = Chunk.FindChunk(chunk_pos.x, chunk_pos.y, ClientScreen.chunks_in_grid);

			// Unloaded chunk: interacting_chunk stays null, so InteractWithTile does nothing.
			if (interacting_chunk == null) {
				return interacted_with_tile;
			}

			//then turn the absolute pos of the tile into a relative offset
			interacting_tile_num = interacting_chunk.GetLocalTileNums(touchPoint_corrected_x,touch_y);

			//then we want to mine the tile first
			if (inventory_new.item_selected.tool_type == -125) {
				interacting_tile = interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y];
				//if the tile isnt air and needs a hammer, target it, otherwise target the BG tile
				if (interacting_tile != Tile.TileType.AIR.id) {
					if (Tile.TileType.GetTileType(interacting_tile.byteValue()).tool_type_req == -125) {
						interacting_tile = interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y];
						interacting_tile_BG = false;
						cs.my_char.tile_instance.SetTarget(cs.game.gh.eam.GetTile(interacting_tile), interacting_chunk.GetABSLocX(), interacting_chunk.GetABSLocY(), interacting_tile_num.x, interacting_tile_num.y, interacting_tile_BG, WorldNew.GetTilePixPos(touchPoint_corrected_x, touch_y).x, WorldNew.GetTilePixPos(touchPoint_corrected_x, touch_y).y, interact_with_world_UI.tex_tile_crack);
					}
					else {
						interacting_tile = interacting_chunk.tiles_bg[interacting_tile_num.x][interacting_tile_num.y];
						interacting_tile_BG = true;
						LOG.d("interacting with  tile within reach with hammer!!!!!!, tile BG type: "+Tile.TileType.GetTileBGType(interacting_tile.byteValue()).type);
						cs.my_char.tile_instance.SetTarget(cs.game.gh.eam.GetTile(interacting_tile), interacting_chunk.GetABSLocX(), interacting_chunk.GetABSLocY(), interacting_tile_num.x, interacting_tile_num.y, interacting_tile_BG, WorldNew.GetTilePixPos(touchPoint_corrected_x, touch_y).x, WorldNew.GetTilePixPos(touchPoint_corrected_x, touch_y).y, interact_with_world_UI.tex_tile_crack);
					}
				} else {
					interacting_tile = interacting_chunk.tiles_bg[interacting_tile_num.x][interacting_tile_num.y];
					interacting_tile_BG = true;
					LOG.d("interacting with  tile within reach with hammer!!!!!!, tile BG type: "+Tile.TileType.GetTileBGType(interacting_tile.byteValue()).type);
					cs.my_char.tile_instance.SetTarget(cs.game.gh.eam.GetTile(interacting_tile), interacting_chunk.GetABSLocX(), interacting_chunk.GetABSLocY(), interacting_tile_num.x, interacting_tile_num.y, interacting_tile_BG, WorldNew.GetTilePixPos(touchPoint_corrected_x, touch_y).x, WorldNew.GetTilePixPos(touchPoint_corrected_x, touch_y).y, interact_with_world_UI.tex_tile_crack);
				}
			}
			else {
				if (inventory_new.item_selected.tile_type_gives != null) {

					if (inventory_new.item_selected.tile_type_gives.is_BG) {
						interacting_tile = interacting_chunk.tiles_bg[interacting_tile_num.x][interacting_tile_num.y];
						interacting_tile_BG = true;
						cs.my_char.tile_instance.SetTarget(cs.game.gh.eam.GetTile(interacting_tile), interacting_chunk.GetABSLocX(), interacting_chunk.GetABSLocY(), interacting_tile_num.x, interacting_tile_num.y, interacting_tile_BG, WorldNew.GetTilePixPos(touchPoint_corrected_x, touch_y).x, WorldNew.GetTilePixPos(touchPoint_corrected_x, touch_y).y, interact_with_world_UI.tex_tile_crack);
						interacted_with_tile = true;

					}
					else {
						interacting_tile = interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y];
						interacting_tile_BG = false;
						cs.my_char.tile_instance.SetTarget(cs.game.gh.eam.GetTile(interacting_tile), interacting_chunk.GetABSLocX(), interacting_chunk.GetABSLocY(), interacting_tile_num.x, interacting_tile_num.y, interacting_tile_BG, WorldNew.GetTilePixPos(touchPoint_corrected_x, touch_y).x, WorldNew.GetTilePixPos(touchPoint_corrected_x, touch_y).y, interact_with_world_UI.tex_tile_crack);
						interacted_with_tile = true;
					}
				} else {
					interacting_tile = interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y];
					interacting_tile_BG = false;
					if (interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] != Tile.TileType.AIR.id) {
						cs.my_char.tile_instance.SetTarget(cs.game.gh.eam.GetTile(interacting_tile), interacting_chunk.GetABSLocX(), interacting_chunk.GetABSLocY(), interacting_tile_num.x, interacting_tile_num.y, interacting_tile_BG, WorldNew.GetTilePixPos(touchPoint_corrected_x, touch_y).x, WorldNew.GetTilePixPos(touchPoint_corrected_x, touch_y).y, interact_with_world_UI.tex_tile_crack);
						interacted_with_tile = true;
					}
				}
			}

			// The touch point is stored even when no tile was targeted; MineBlock uses it for
			// particles and server requests.
			interacting_tile_pos = new Vector2(touchPoint_corrected_x, touch_y);

		}
		return interacted_with_tile;
	}

	/**
	 * Acts on the target from the targeting step. A solid tile is mined if the selected item's
	 * tool type matches the tile's requirement; an air tile with a block-giving item records a
	 * pending placement for PlaceBlock. World items are then placed at the touched tile if
	 * CanPlace allows. Returns true when something was mined, queued or placed.
	 */
	public Boolean InteractWithTile(float deltaTime, float touch_x, float touch_y) {
		
		Boolean interacted_with_tile = false;
		
		//if you are not interacting with a tile anyway, then dont interact at all
		if (interacting_chunk == null) {
			return false;
		}
		
		
		Boolean tile_is_air = true;
		if (interacting_tile_BG) {
			if (interacting_tile != Tile.TileType.BG_AIR.id) {
				tile_is_air = false;
			}
		}
		else {
			if (interacting_tile != Tile.TileType.AIR.id) {
				tile_is_air = false;
			}
		}
		
		//interact with world!
		if (!tile_is_air) {
			// Tool type -123 never mines.
			if (inventory_new.item_selected.tool_type != -123) {
				Byte tool_req_for_tile = null;
				if (interacting_tile_BG) tool_req_for_tile = Tile.TileType.GetTileBGType(interacting_tile).tool_type_req;
				else tool_req_for_tile = Tile.TileType.GetTileType(interacting_tile).tool_type_req;
				
				if (inventory_new.item_selected.tool_type == tool_req_for_tile) {
					//the bottom row of tiles of the world can't be mined
					if (interacting_chunk.y_pos != 0 || interacting_tile_num.y != 0) {
						MineBlock(deltaTime);
						interacted_with_tile = true;
					}
				}
			}
			
		}
		else {
			// On air, mining stops unless a tree or item is held under the finger.
			if (!tree_down && !item_down) cs.my_char.StopMining();
			//place tile
			if (inventory_new.item_selected.tile_type_gives != null) {
				
				if (inventory_new.item_selected.tile_type_gives.is_BG) {
					Byte tile_type = inventory_new.item_selected.tile_type_gives.id;
					if (tile_type != Tile.TileType.BG_AIR.id) {
						// Pending placement: committed or dropped in PlaceBlock when the finger
						// lifts.
						placing_tile_dest = interacting_tile;
						placing_tile_new = tile_type;
						placing_BG = true;
						interacted_with_tile = true;
					}
					else {
						LOG.d("GAMESCREEN: NOT PLACING TILE OF TYPE: "+tile_type+", with item selected type: "+inventory_new.item_selected+", tile type"+tile_type);
					}
				}
				else {
					Byte tile_type = inventory_new.item_selected.tile_type_gives.id;
					if (tile_type != Tile.TileType.AIR.id) {
						placing_tile_dest = interacting_tile;
						placing_tile_new = tile_type;
						placing_BG = false;
						interacted_with_tile = true;
					}
					else {
						LOG.d("GAMESCREEN: NOT PLACING TILE OF TYPE: "+tile_type+", with item selected type: "+inventory_new.item_selected+", tile type"+tile_type);
					}
				}
			}
		}
		
		if (inventory_new.item_selected.is_world_item) {
			if (!placed_item) {
				LOG.d("Client Screen: trying to place world item!!!");
				//correct for overflow
				float touchPoint_corrected_x = touch_x;
				
				// Wraps x into the world width before finding the tile corner.
				if (touchPoint_corrected_x < 0) touchPoint_corrected_x += WorldNew.WIDTH_PX;
				if (touchPoint_corrected_x > WorldNew.WIDTH_PX) touchPoint_corrected_x -= WorldNew.WIDTH_PX;
				

				//first check that you are allowed to place this item here.. etc......
				Vector2 interacting_tile_pos_exact = WorldNew.GetTilePixPos(touchPoint_corrected_x, touch_y);
				
				
				if (inventory_new.item_selected.id == Item.ItemType.CRAFT_TABLE.id) {
					if (ItemInWorld.CanPlace(interacting_tile_pos_exact.x, interacting_tile_pos_exact.y, false, cs.game.gh.eam.GetItem(inventory_new.item_selected.id), cs.game.gh.eam, null, new boolean[CraftTable.TILE_WIDTH][CraftTable.TILE_HEIGHT])) {
						//add to local items class
						LOG.d("ClientScreen: TEMP: Adding craft table to local client! with collectable_id= "+items_world.size());
						new Item(Item.ItemType.CRAFT_TABLE, items_world.size(), interacting_tile_pos_exact.x, interacting_tile_pos_exact.y);
						
						cs.client.OUT_ItemPlace((int)interacting_tile_pos_exact.x, (int)interacting_tile_pos_exact.y, inventory_new.item_selected.id);
						
						placed_item = true;

						// Placing a crafting table unlocks achievement 1.
						Game.ainterface.UnlockAchive(1);
						interacted_with_tile = true;
					}
				}
				else if (inventory_new.item_selected.id == Item.ItemType.FURNACE.id) {
					
					LOG.d("ClientScreen: TRying to place furnace!!!!!");
					if (ItemInWorld.CanPlace(interacting_tile_pos_exact.x, interacting_tile_pos_exact.y, false, cs.game.gh.eam.GetItem(inventory_new.item_selected.id), cs.game.gh.eam, null, new boolean[Furnace.TILE_WIDTH][Furnace.TILE_HEIGHT])) {
						//add to local items class
						LOG.d("ClientScreen: TEMP: Adding furnace to local client! with collectable_id= "+items_world.size());
						new Item(Item.ItemType.FURNACE, items_world.size(), interacting_tile_pos_exact.x, interacting_tile_pos_exact.y);
						cs.client.OUT_ItemPlace((int)interacting_tile_pos_exact.x, (int)interacting_tile_pos_exact.y, inventory_new.item_selected.id);
						placed_item = true;
						interacted_with_tile = true;
					}
				}
				else if (inventory_new.item_selected.id == Item.ItemType.DOOR_WOOD.id) {
					if (ItemInWorld.CanPlace(interacting_tile_pos_exact.x, interacting_tile_pos_exact.y, Item.LEFT, cs.game.gh.eam.GetItem(inventory_new.item_selected.id), cs.game.gh.eam, null, new boolean[Door.TILE_WIDTH][Door.TILE_HEIGHT])) {
						//add to local items class
						LOG.d("ClientScreen: TEMP: Adding door to local client! with collectable_id= "+items_world.size());
						new Item(Item.ItemType.DOOR_WOOD, items_world.size(), interacting_tile_pos_exact.x, interacting_tile_pos_exact.y);
						cs.client.OUT_ItemPlace((int)interacting_tile_pos_exact.x, (int)interacting_tile_pos_exact.y, inventory_new.item_selected.id);
						placed_item = true;
						interacted_with_tile = true;
					}
				}
				else if (inventory_new.item_selected.id == Item.ItemType.ANVIL.id) {
					LOG.d("ClientScreen: TRying to place ANVIL!!!!!");
					if (ItemInWorld.CanPlace(interacting_tile_pos_exact.x, interacting_tile_pos_exact.y, false, cs.game.gh.eam.GetItem(inventory_new.item_selected.id), cs.game.gh.eam, null, new boolean[Anvil.TILE_WIDTH][Anvil.TILE_HEIGHT])) {
						LOG.d("ClientScreen: TEMP: Adding anvil to local client! with collectable_id= "+items_world.size());
						new Item(Item.ItemType.ANVIL, items_world.size(), interacting_tile_pos_exact.x, interacting_tile_pos_exact.y);
						cs.client.OUT_ItemPlace((int)interacting_tile_pos_exact.x, (int)interacting_tile_pos_exact.y, inventory_new.item_selected.id);
						placed_item = true;
						interacted_with_tile = true;
					}
				}
				else if (inventory_new.item_selected.id == Item.ItemType.CHEST_BASIC.id) {
					LOG.d("ClientScreen: TRying to place Chest!!!!!");
					if (ItemInWorld.CanPlace(interacting_tile_pos_exact.x, interacting_tile_pos_exact.y, false, cs.game.gh.eam.GetItem(inventory_new.item_selected.id), cs.game.gh.eam, null, new boolean[Chest.TILE_WIDTH][Chest.TILE_HEIGHT])) {
						LOG.d("ClientScreen: TEMP: Adding Chest to local client! with collectable_id= "+items_world.size());
						new Item(Item.ItemType.CHEST_BASIC, items_world.size(), interacting_tile_pos_exact.x, interacting_tile_pos_exact.y);
						cs.client.OUT_ItemPlace((int)interacting_tile_pos_exact.x, (int)interacting_tile_pos_exact.y, inventory_new.item_selected.id);
						placed_item = true;
						interacted_with_tile = true;
					}
				}
				else if (inventory_new.item_selected.is_bed) {
					// Any bed item places the BED item type.
					LOG.d("ClientScreen: TRying to place Bed!!!!!");
					if (ItemInWorld.CanPlace(interacting_tile_pos_exact.x, interacting_tile_pos_exact.y, false, cs.game.gh.eam.GetItem(inventory_new.item_selected.id), cs.game.gh.eam, null, new boolean[Bed.TILE_WIDTH][Bed.TILE_HEIGHT])) {
						LOG.d("ClientScreen: TEMP: Adding Bed to local client! with collectable_id= "+items_world.size());
						new Item(Item.ItemType.BED, items_world.size(), interacting_tile_pos_exact.x, interacting_tile_pos_exact.y);
						cs.client.OUT_ItemPlace((int)interacting_tile_pos_exact.x, (int)interacting_tile_pos_exact.y, inventory_new.item_selected.id);
						placed_item = true;
						interacted_with_tile = true;
					}
				}
			}
		}
		return interacted_with_tile;
	}

	/**
	 * Release path for a finger: releases items and trees, commits a pending block, and ends the
	 * swing if this finger started it and the animation cycle allows. Marks the next touch of this
	 * finger as a first frame.
	 */
	public void StopInteractingWithTile(float touch_x, float touch_y, int finger_num, float deltaTime) {
		
		ItemsMouseUp(touch_x, touch_y, finger_num);
		TreesMouseUp(touch_x, touch_y, finger_num);
		
		// A pending placement is committed before the swing ends.
		if (placing_tile_dest != null) {
			PlaceBlock(touch_x, touch_y);
		}
		
		if (cs.my_char.action && interact_with_world_UI.finger_num_swinging == finger_num) {
			interact_with_world_UI.cursor_down = interact_with_world_UI.cursor_locked =false;
			if (cs.my_char.anim_time > animations.get(ANIM_MINING).getDuration() || cs.my_char.anim_time == 0f) {
				StopMine();
			}
			
			UpdateCrossBowUp(deltaTime);
			
		}
		cs.first_frame_down[finger_num] = true;
		
		//hacky
		if (cs.my_char.GetItemHeld().id == Item.ItemType.CROSSBOW_WOOD.id) {
			cs.my_char.shot_last_fired_timer+=deltaTime;
		}
	}

	/**
	 * Ends the current swing and clears per-swing state; does nothing if no action is running.
	 * placing_timer is preset so the next seed swing plants on its first frame.
	 */
	public void StopMine() {
		if (cs.my_char.action) {
			cs.my_char.action = false;
			interact_with_world_UI.finger_num_swinging = -1;
			cs.my_char.anim_time = 0;
			cs.my_char.needs_server_update = true;
			
			just_mined = false;
			placed_item = false;
			
			cs.my_char.StopMining();
			cs.my_char.StopPlacing();

			placing_timer = placing_delay;
		}
		
	}

	/**
	 * Presses every world item with this finger; any item that ends up down sets item_down and
	 * counts as an interaction, and is mined when the selected tool type matches its requirement.
	 */
	public Boolean ItemsMouseDown(float touch_point_x, float touch_point_y, int finger_num, Boolean first_frame_down)
	{
		Boolean interacted_with_tile = false;
		item_down = false;
		for (int i = 0; i < items_world.size(); i++)
		{
			// An item this finger had pressed is released first, so it is down only if the finger
			// is still over it.
			if (items_world.get(i).finger_num == finger_num)
			{
				items_world.get(i).down = false;
			}
			items_world.get(i).MouseDown(touch_point_x, touch_point_y, finger_num, first_frame_down);

			if (items_world.get(i).down)
			{
				item_down = true;
				interacted_with_tile = true;
				if (inventory_new.item_selected.tool_type == items_world.get(i).type.tool_type_req)
				{
					MineItem(items_world.get(i), i);
				}
			}
		}
		return interacted_with_tile;
	}

	/**
	 * Releases every world item for this finger and acts on clicked ones: doors toggle, stations
	 * open crafting, beds set spawn and may change the time, chests open the split inventory.
	 * Items not yet initialised are initialised here.
	 */
	public void ItemsMouseUp(float touch_point_x, float touch_point_y, int finger_num)
	{
		item_down = false;
		for (int i = 0; i < items_world.size(); i++)
		{
			items_world.get(i).MouseUp(touch_point_x, touch_point_y, finger_num);

			if (items_world.get(i).Clicked())
			{
				if (interact_with_world_UI.cursor_using_offset)
				{
					interact_with_world_UI.cursor_down = false;
					interact_with_world_UI.cursor_locked = false;
				}
				
				Items.Item_2015_30_04 item = items_world.get(i).type;

				Short item_type = item.id;
				if (item_type.shortValue() == Item.ItemType.DOOR_WOOD.id)
				{
					Door door = (Door)(items_world.get(i));
					LOG.d("CLient sScreen UI: ItemsMouseUp: Door should be toggled!!!");
					// The direction is RIGHT when the player stands left of the door and LEFT
					// otherwise; the server is asked for the opposite of the door's current open
					// state.
					Boolean dir = Item.LEFT;
					if (cs.my_char.x < door.x)
					{
						dir = Item.RIGHT;
					}
					cs.client.OUT_ToggleDoor(!door.open, dir, items_world.get(i).id);
				}
				else if (item_type.shortValue() == Item.ItemType.CRAFT_TABLE.id || item_type.shortValue() == Item.ItemType.FURNACE.id || item_type.shortValue() == Item.ItemType.ANVIL.id)
				{
					crafting_window.Init(true, cs.game.gh.eam);
					StopMine();

					cs.FadeOut(0, 0, 0, 0, 0.8f, 5f, 4);
				}
				else if (item.type == Items.BED)
				{
					// A different bed becomes the spawn point and the server is told; clicking the
					// current spawn bed shows text 67 instead of 66.
					if (items_world.get(i).x != cs.my_char.spawn_x || items_world.get(i).y != cs.my_char.spawn_y)
					{
						
						cs.my_char.spawn_x = items_world.get(i).x;
						cs.my_char.spawn_y = items_world.get(i).y;
						cs.client.OUT_SpawnSet(items_world.get(i).id);
						txt_pop_center.SetTextFlashStart(Game.LOCALIZATION.texts[66].GetText());
					}
					else
					{
						txt_pop_center.SetTextFlashStart(Game.LOCALIZATION.texts[67].GetText());
					}
					
					// Sleeping switches the world time between noon and midnight
					if (bed_timer > bed_delay)
					{
						bed_timer = 0;
						// Sleeping needs bed_delay seconds since the last sleep: hours 12 to 17
						// switch to 23, any other hour to 12. Example: 14 gives 23, 20 gives 12.
						Byte time_new = 12;
						if (cs.time_world_hrs > 11 && cs.time_world_hrs < 18)
						{
							time_new = 23;
							LOG.d("CLientScreenUI: ItemsMouseUp: Changing time to MIDNIGHT!!!");
						}
						else
						{
							LOG.d("CLientScreenUI: ItemsMouseUp: Changing time to NOON!!!cs.time_world_hrs: " + cs.time_world_hrs + ", Constants.LIGHTING_NOON_TIME: " + 12);
						}

						cs.client.OUT_TimeSet(time_new);
					}
				}
				else if (item_type.shortValue() == Item.ItemType.CHEST_BASIC.id)
				{
					// Opening a chest asks the server for its contents, enters INVENTORY_SPLIT
					// before they arrive, and stops movement as when opening the inventory.
					cs.client.OUT_ChestReqItems(items_world.get(i).id);
					state = INVENTORY_SPLIT;
					inventory_split.recieved_chest_from_server = false;
					inventory_split.InitPlayer();
					
					if (cs.up_down || cs.down_down || cs.left_down || cs.right_down || cs.my_char.action)
					{
						cs.up_down = cs.left_down = cs.right_down = false;
						cs.my_char.UpStop();
						cs.my_char.LeftStop();
						cs.my_char.RightStop();
						cs.my_char.action = false;
						cs.my_char.needs_server_update = true;
					}
				}
			}
			if (!items_world.get(i).initialized)
			{
				items_world.get(i).InitInWorld();
			}
		}
	}

	/**
	 * Presses every tree with this finger. Trees need tool type Byte.MIN_VALUE + 1 (-127) and
	 * plants Byte.MIN_VALUE (-128) to be mined; shears harvest tomato, tulip, cherry, poplar and
	 * walnut trees that have fruit. tree_down is set for any tree pressed.
	 */
	public Boolean TreesMouseDown(float touch_point_x, float touch_point_y, int finger_num, Boolean first_frame_down)
	{
		Boolean interacted_with_tile = false;
		tree_down = false;
		for (int i = 0; i < trees.size(); i++)
		{
			
			Tree tree = trees.get(i);
			tree.MouseDown(touch_point_x, touch_point_y, finger_num, first_frame_down);
			if (tree.down)
			{
				//Mine tree here, either a plant or a regular tree!
				
				tree_down = true;
				if (!tree.is_plant)
				{
					if (inventory_new.item_selected.tool_type == Byte.MIN_VALUE + 1)
					{
						MineTree(trees.get(i));
						
						interacted_with_tile = true;
					}
				}
				else
				{
					if (inventory_new.item_selected.tool_type == Byte.MIN_VALUE)
					{
						MineTree(trees.get(i));
						
						interacted_with_tile = true;
					}
				}

				if (cs.my_char.GetItemHeld().id == Item.ItemType.SHEEP_SHEARS.id)
				{
					if (tree.fruit_num.byteValue() > 0)
					{
						if (tree.type == Tree.TOMATO || tree.type == Tree.TULIP || tree.type == Tree.CHERRY || tree.type == Tree.POPLAR || tree.type == Tree.WALNUT)
						{
							HarvestTree(tree);
							interacted_with_tile = true;
						}
					}
				}

				
				
			}
		}
		return interacted_with_tile;
	}

	/**
	 * Releases every tree for this finger and clears tree_down.
	 */
	public void TreesMouseUp(float touch_point_x, float touch_point_y, int finger_num)
	{
		tree_down = false;
		for (int i = 0; i < trees.size(); i++)
		{
			trees.get(i).MouseUp(touch_point_x, touch_point_y, finger_num);

		}
	}

	/**
	 * Lands one hit per swing once mining_hit_percent of the animation has passed: sound, damage
	 * from the held item's mine_damage, a particle burst, and a server mine request when the tile
	 * breaks, in creative, or when an instant-dig potion matches dirt or stone.
	 */
	public void MineBlock(float deltaTime)
	{
		
		if (cs.my_char.anim_time > animations.get(ANIM_MINING).getDuration() * mining_hit_percent)
		{
			if (!just_mined)
			{
				just_mined = true;
				
				if (interacting_tile_BG)
				{
					Tile.TileType tile_type_fg = Tile.TileType.GetTileType(interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y]);
					// A background tile behind a foreground tile of collision type -128 is not
					// hit; just_mined is already set, so this swing is spent.
					if (tile_type_fg.collision_type == -128)
					{
						return;
					}
					Tile.TileType tile_type = Tile.TileType.GetTileBGType(interacting_tile);
					
					LOG.d("GAMESCREEN: my char damaging tile with tile health now: " + cs.my_char.tile_instance.health + ", at x,y: " + interacting_tile_pos.x + ", " + interacting_tile_pos.y + ", tile item type:" + tile_type.type);

					Game.ASSETS.PlaySound2(cs.my_char.tile_instance.tile.sound_mining);
				}
				else
				{
					LOG.d("GAMESCREEN: my char damaging BG tile with tile health now: " + cs.my_char.tile_instance.health + ", at x,y: " + interacting_tile_pos.x + ", " + interacting_tile_pos.y + ", tile item type:" + Tile.TileType.GetTileType(interacting_tile).type);
					Tile.TileType tile_type = Tile.TileType.GetTileType(interacting_tile);
					
					Game.ASSETS.PlaySound2(cs.my_char.tile_instance.tile.sound_mining);
				}
				cs.my_char.tile_instance.Mine(cs.my_char.GetItemHeld().mine_damage);
				
				// Particles are placed at the x wrapped relative to the character so they draw
				// near the player across the seam.
				float x_wrapped = WorldNew.GetXWrapped(cs.my_char.x, interacting_tile_pos.x);

				if (interacting_tile_BG)
				{
					LOG.d("GAMESCREEN: Added  new particle effect at pos: " + interacting_tile_pos.x + ", " + interacting_tile_pos.y + ", for block type: " + Tile.TileType.GetTileBGType(interacting_tile).type);
					particle_emitters.add(new Particles(x_wrapped - particle_halfwidth, interacting_tile_pos.y, Tile.TileType.GetTileBGType(interacting_tile).item_type_gives.tex, new Vector2(-0.5f, -0.5f), new Vector2(0.5f, -1f), 10));
				}
				else
				{
					LOG.d("GAMESCREEN: Added  new particle effect at pos: " + interacting_tile_pos.x + ", " + interacting_tile_pos.y + ", for block type: " + Tile.TileType.GetTileType(interacting_tile).type);
					Tile.TileType tile_type = Tile.TileType.GetTileType(interacting_tile);
					Item.ItemType particle_tex = tile_type.item_type_gives;
					// Water and lava tiles use their own item textures for particles.
					if (tile_type == Tile.TileType.WATER)
					{
						particle_tex = Item.ItemType.WATER;
					}
					else if (tile_type == Tile.TileType.LAVA)
					{
						particle_tex = Item.ItemType.LAVA;
					}
					
					
					particle_emitters.add(new Particles(x_wrapped - particle_halfwidth, interacting_tile_pos.y, particle_tex.tex, new Vector2(-0.5f, -0.5f), new Vector2(0.5f, -1f), 10));
				}
				
				
				
				// Tile health below 1 means broken; only then is the server asked to remove it,
				// unless creative or a matching potion forces it.
				Boolean mine_tile_on_server = (cs.my_char.tile_instance.health < 1);
				if (Game.GAME_PLAY_TYPE == Game.GAME_PLAY_CREATIVE)
				{
					mine_tile_on_server = true;
				}

				if (cs.my_char.potion_active_mud_inst_dig)
				{
					if (!interacting_tile_BG)
					{
						if (Tile.TileType.GetTileType(interacting_tile).id == Tile.TileType.DIRT.id)
						{
							mine_tile_on_server = true;
						}
					}
					else
					{
						if (Tile.TileType.GetTileBGType(interacting_tile).id == Tile.TileType.BG_DIRT.id)
						{
							mine_tile_on_server = true;
						}
					}
				}
				if (cs.my_char.potion_active_stone_inst_dig)
				{
					if (!interacting_tile_BG)
					{
						if (Tile.TileType.GetTileType(interacting_tile).id == Tile.TileType.STONE.id)
						{
							mine_tile_on_server = true;
						}
					}
					else
					{
						if (Tile.TileType.GetTileBGType(interacting_tile).id == Tile.TileType.BG_STONE.id)
						{
							mine_tile_on_server = true;
						}
					}
				}
				if (mine_tile_on_server)
				{
					if (interacting_tile_BG)
					{
						cs.client.OUT_MineTileBG((int)interacting_tile_pos.x, (int)interacting_tile_pos.y);
					}
					else
					{
						cs.client.OUT_MineTile((int)interacting_tile_pos.x, (int)interacting_tile_pos.y);
					}
				}
			}
		}
	}

	/**
	 * One hit per swing on a world item. A chest is first asked to empty on the server and is only
	 * damaged once empty; creative sets health to -1 so it is removed at once. Positive health
	 * takes damage with particles; otherwise health is set to Integer.MAX_VALUE so further hits do
	 * not repeat the removal request.
	 */
	public void MineItem(ItemInWorld item, int index_item)
	{
		
		if (cs.my_char.anim_time > animations.get(ANIM_MINING).getDuration() * mining_hit_percent)
		{
			if (!just_mined)
			{
				just_mined = true;
								
				Game.ASSETS.PlaySound2(Game.ASSETS.sound_mining_wood);


				if (item.type.id == Item.ItemType.CHEST_BASIC.id)
				{
					Chest chest = (Chest)item;
					LOG.d("ClientScreen: MineItem: mining chest! chest empty: " + chest.items.IsEmpty());

					cs.client.OUT_ChestEmpty(item.id);
					
					if (!chest.items.IsEmpty())
					{
						return;
					}



					
				}
								
				
				
				if (Game.GAME_PLAY_TYPE == Game.GAME_PLAY_CREATIVE)
				{
					item.health_breakdown = -1;
				}

				if (item.health_breakdown > 0)
				{
					LOG.d("GAMESCREEN: my char damaging item with tile health now: " + item.health_breakdown + "of item type: " + item.type.name);
					
					item.BreakDown(cs.my_char.breakdown_damage);
					
					float x_wrapped = WorldNew.GetXWrapped(cs.my_char.x, item.x);

					particle_emitters.add(new Particles(x_wrapped - particle_halfwidth, item.y, Item.ItemType.WOOD_CHERRY.tex, new Vector2(-0.5f, -0.5f), new Vector2(0.5f, -1f), 10));
				}
				else
				{
					item.health_breakdown = Integer.MAX_VALUE;
					
					cs.client.OUT_ItemRemove(item.id);
					
				}
			}
		}
	}

	/**
	 * Same timing as MineBlock for trees and plants: wood or grass sound, damage with particles
	 * while health is positive, and once health is 0 or below a removal request plus achievement
	 * 0. Creative sets health to 0 for a one-hit removal.
	 */
	public void MineTree(Tree tree)
	{
		
		if (cs.my_char.anim_time > animations.get(ANIM_MINING).getDuration() * mining_hit_percent)
		{
			if (!just_mined)
			{
				just_mined = true;
				
				if (!tree.is_plant)
				{
					Game.ASSETS.PlaySound2(Game.ASSETS.sound_mining_wood);
				}
				else
				{
					Game.ASSETS.PlaySound2(Game.ASSETS.sound_mining_grass);
				}
				
				if (Game.GAME_PLAY_TYPE == Game.GAME_PLAY_CREATIVE)
				{
					tree.health_breakdown = 0;
				}
				if (tree.health_breakdown > 0)
				{
					LOG.d("GAMESCREEN: my char damaging tree with tile health now: " + tree.health_breakdown);
					
					tree.BreakDown(cs.my_char.breakdown_damage);
					
					
					float x_wrapped = WorldNew.GetXWrapped(cs.my_char.x, tree.x);

					if (!tree.is_plant)
					{
						particle_emitters.add(new Particles(x_wrapped - particle_halfwidth, tree.y, Item.ItemType.WOOD_CHERRY.tex, new Vector2(-0.5f, -0.5f), new Vector2(0.5f, -1f), 10));
					}
					else
					{
						particle_emitters.add(new Particles(x_wrapped - particle_halfwidth, tree.y, Item.ItemType.DIRT.tex, new Vector2(-0.5f, -0.5f), new Vector2(0.5f, -1f), 10));
					}
				}
				else
				{
					tree.health_breakdown = Integer.MAX_VALUE;

					LOG.d("MineTree: NEED TO TELL SERVER TO remove tree!!!");
					cs.client.OUT_TreeRemove(tree.x_tile, tree.y_tile);
					Game.ainterface.UnlockAchive(0);
				}
			}
		}
	}

	/**
	 * Sends one harvest request per swing, at the same hit time as mining.
	 */
	public void HarvestTree(Tree tree)
	{
		
		if (cs.my_char.anim_time > animations.get(ANIM_MINING).getDuration() * mining_hit_percent)
		{
			if (!just_mined)
			{
				just_mined = true;
				
				Game.ASSETS.PlaySound2(Game.ASSETS.sound_mining_grass);
				LOG.d("CLIENTSCREENUI: HARVESTING TREE WITH FRUIT NUM: " + tree.fruit_num);
				cs.client.OUT_TreeHarvest(tree.x_tile, tree.y_tile);
			}
		}
	}

	/**
	 * Commits the pending placement on release. Background blocks go through without checks. A
	 * torch needs a solid tile below, left or right, or a background tile to the left; a solid
	 * block is refused where the touch lies in any player's box enlarged by 10% on each side. The
	 * pending placement is cleared either way.
	 */
	public void PlaceBlock(float x_touch, float y_touch)
	{
		
		
		Boolean spot_clear = true;
		if (placing_BG)
		{
			LOG.d("GAMESCREEN: PLACING BG BLOCK!!! of type: " + Tile.TileType.GetTileBGType(placing_tile_new).type);
		}
		else
		{
		
			// A torch needs a solid tile below or beside it, or a background tile to hang on
			if (placing_tile_new.byteValue() == Tile.TileType.TORCH.id)
			{
				
				Boolean placable = false;
				// Index 0 of GetTileType is compared with foreground types and index 1 with
				// BG_AIR; collision type -128 counts as solid here.
				if (Tile.TileType.GetTileType(interacting_chunk.GetTileType(interacting_tile_num.x, interacting_tile_num.y - 1)[0]).collision_type == -128)
				{
					placable = true;
				}
				else if (Tile.TileType.GetTileType(interacting_chunk.GetTileType(interacting_tile_num.x - 1, interacting_tile_num.y)[0]).collision_type == -128)
				{
					placable = true;
				}
				else if (Tile.TileType.GetTileType(interacting_chunk.GetTileType(interacting_tile_num.x + 1, interacting_tile_num.y)[0]).collision_type == -128)
				{
					placable = true;
				}
				else if (interacting_chunk.GetTileType(interacting_tile_num.x - 1, interacting_tile_num.y)[1] != Tile.TileType.BG_AIR.id)
				{
					placable = true;
				}
				if (!placable)
				{
					spot_clear = false;
				}
			}
			
			//Check for players!!!!
			if (Tile.TileType.GetTileType(placing_tile_new).collision_type == -128)
			{
				for (int ix_player = 0; ix_player < cs.players.size(); ix_player++)
				{
					// Player box grown by 10% on each side. Example: a 64x96 player at (100, 200)
					// gives a box from (93.6, 190.4) sized 76.8 x 115.2.
					Rectangle player_area = new Rectangle(cs.players.get(ix_player).x - cs.players.get(ix_player).width*0.1f, cs.players.get(ix_player).y - cs.players.get(ix_player).height*0.1f, cs.players.get(ix_player).width * 1.2f, cs.players.get(ix_player).height*1.2f);
					if (player_area.contains(x_touch, y_touch))
					{
						spot_clear = false;
						break;
					}
				}
			}
		}
		
		if (spot_clear)
		{
			if (inventory_new.item_selected.tile_type_gives != null)
			{
				if (placing_BG)
				{
					// Writes the tile locally, tells the server and plays the held item's placing
					// sound.
					interacting_chunk.tiles_bg[interacting_tile_num.x][interacting_tile_num.y] = placing_tile_new;
				
					LOG.d("PLACING BLOCK BG to server, location is just air!!");
					cs.client.OUT_PlaceBGBlock((int)x_touch, (int)y_touch, placing_tile_new);


					Game.ASSETS.PlaySound2(cs.my_char.GetItemHeld().gives_tile.sound_placing);
				}
				else
				{
					interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] = placing_tile_new;
				
					LOG.d("PLACING BLOCK to server, location is just air!!");
					cs.client.OUT_PlaceBlock((int)x_touch, (int)y_touch, placing_tile_new);

					Game.ASSETS.PlaySound2(cs.my_char.GetItemHeld().gives_tile.sound_placing);
				}
				
				
			}
			else
			{
				LOG.d("GAMESCREEN: NOT PLACING OBJECT DUE TO NOT BEING PLACABLE!!! item is type: " + inventory_new.item_selected.name + ", placable: " + inventory_new.item_selected.tile_type_gives);
			}
		}
		
		
		placing_tile_dest = null;
		
	}

    /**
     * While swinging with a seed or plant item, plants at most once per placing_delay. The tile 32
     * px below the touch must be dirt or grass, where the tree type follows the item with cherry
     * as the default, or sand, where a cactus is always planted. Tree.SpotClear checks a 1x2 area
     * before the server request.
     */
    public void PlaceTree(float x_touch, float y_touch, float deltaTime){

        if(cs.my_char.action) {

            if (    cs.my_char.GetItemHeld().id == Item.ItemType.TREE_NUT_CHERRY.id ||
                    cs.my_char.GetItemHeld().id == Item.ItemType.TREE_NUT_POPLAR.id ||
                    cs.my_char.GetItemHeld().id == Item.ItemType.TREE_NUT_WALNUT.id ||
                    cs.my_char.GetItemHeld().id == Item.ItemType.PLANT_YELLOW_ROOT.id ||
                    cs.my_char.GetItemHeld().id == Item.ItemType.PLANT_BLUE_STEM.id ||
                    cs.my_char.GetItemHeld().id == Item.ItemType.PLANT_TOMATO_SEED.id ||
                    cs.my_char.GetItemHeld().id == Item.ItemType.TREE_CACTUS_SEED.id) {


                LOG.d("GAMESCREEN: PLACING TREE1!!! placing_timer: " + placing_timer + ", placing_delay: " + placing_delay + ", deltaTime: ");


                //delay the placing of trees
                placing_timer += deltaTime;

                //if it's time to
                if (placing_timer > placing_delay) {

                    LOG.d("GAMESCREEN: PLACING TREE!!! placing_timer: " + placing_timer + ", placing_delay: " + placing_delay + ", deltaTime: ");

                    //reset timer
                    placing_timer = 0f;



                    //place the trees

                    //find chunk to place tree in
                    Vector2Int chunk_pos = WorldNew.GetChunkForPos(x_touch, y_touch - 32f);
                    Chunk interacting_chunk_temp = Chunk.FindChunk(chunk_pos.x, chunk_pos.y, ClientScreen.chunks_in_grid);

                    //find tile in chunk to interact with
                    Vector2Int interacting_tile_num_temp = interacting_chunk_temp.GetLocalTileNums(x_touch, y_touch - 32f);

                    //check type of tile, dont place one unless below it is dirt, grass or sand (eventually use noise for determining).
                    //TODO: do the noise thing

                    int tile_type = Tile.TileType.GetTileType(interacting_chunk_temp.GetTileType(interacting_tile_num_temp.x, interacting_tile_num_temp.y)[0]).id;
                    // Dirt or grass: the held item picks the type.
                    if (tile_type == Tile.TileType.DIRT.id || tile_type == Tile.TileType.GRASS.id) {
                        Byte type = Tree.CHERRY;

                        if (cs.my_char.GetItemHeld().id == Item.ItemType.TREE_NUT_POPLAR.id) {
                            type = Tree.POPLAR;
                        } else if (cs.my_char.GetItemHeld().id == Item.ItemType.TREE_NUT_WALNUT.id) {
                            type = Tree.WALNUT;
                        } else if(cs.my_char.GetItemHeld().id == Item.ItemType.TREE_CACTUS_SEED.id) {
                            type = Tree.CACTUS;
                        } else if(cs.my_char.GetItemHeld().id == Item.ItemType.PLANT_YELLOW_ROOT.id) {
                            type = Tree.TURMERIC;
                        } else if(cs.my_char.GetItemHeld().id == Item.ItemType.PLANT_BLUE_STEM.id) {
                            type = Tree.TULIP;
                        } else if(cs.my_char.GetItemHeld().id == Item.ItemType.PLANT_TOMATO_SEED.id) {
                            type = Tree.TOMATO;
                        }

                        LOG.d("GAMESCREEN: PLACING TREE!!! of type: " + cs.my_char.GetItemHeld().name + ", because ground below it or grass!");

                        //make sure everything is clear around this spot of where the tree will be

                        if (Tree.SpotClear(x_touch, y_touch, 1, 2, trees, item_down, type, Game.GetInstance().gh.eam, null)) {

                            Vector2Int tile_pos = WorldNew.GetTileABSPos(x_touch, y_touch);
                            LOG.d("GAMESCREEN: should be able to ask server to place tree!");
                            cs.client.OUT_TreeAdd(tile_pos.x, tile_pos.y, type);
                        }

                    }

                    else if (tile_type == Tile.TileType.SAND.id) {
                        // On sand the type is cactus whatever seed is held.
                        Byte type = Tree.CACTUS;

                        LOG.d("GAMESCREEN: PLACING TREE!!! of type: " + cs.my_char.GetItemHeld().name + ", because ground below it or sand!");

                        //make sure everything is clear around this spot of where the tree will be

                        if (Tree.SpotClear(x_touch, y_touch, 1, 2, trees, item_down, type, Game.GetInstance().gh.eam, null)) {

                            Vector2Int tile_pos = WorldNew.GetTileABSPos(x_touch, y_touch);
                            LOG.d("GAMESCREEN: should be able to ask server to place tree!");
                            cs.client.OUT_TreeAdd(tile_pos.x, tile_pos.y, type);
                        }

                    }
                }
            }
        }


    }

    /**
     * Turns keyboard, joystick and controller state into movement starts and stops, builds one
     * user command per tick when anything changed, sends commands from finished ticks, and handles
     * zoom, a test chat message and the F1 noclip toggle.
     */
    public void UpdateKeyInput(float deltaTime){
        //detect changes in key state to send to server


        //////////////////////////////////////
        //check if held keys changed////////////
        //////////////////////////////////////
        if (Gdx.input.isKeyPressed(Input.Keys.LEFT) || Gdx.input.isKeyPressed(Input.Keys.A) || joystick_L_left || Game.controller.JOYSTICK1_LEFT) {
            // Start and stop calls happen only on changes, and each change sets key_state_change
            // so a command is queued this frame.
            if (cs.left_down == false) {
                cs.left_down = true;
                cs.key_state_change = true;

                cs.my_char.LeftStart();
            }

        } else {
            if (cs.left_down) {
                cs.left_down = false;
                cs.key_state_change = true;

                cs.my_char.LeftStop();
            }
        }

        if (Gdx.input.isKeyPressed(Input.Keys.RIGHT) || Gdx.input.isKeyPressed(Input.Keys.D) || joystick_L_right || Game.controller.JOYSTICK1_RIGHT) {
            if (cs.right_down == false) {
                cs.right_down = true;
                cs.key_state_change = true;

                cs.my_char.RightStart();
            }

        } else {
            if (cs.right_down) {
                cs.right_down = false;
                cs.key_state_change = true;

                cs.my_char.RightStop();
            }
        }

        if (Gdx.input.isKeyPressed(Input.Keys.DOWN) || Gdx.input.isKeyPressed(Input.Keys.S) || joystick_L_down || Game.controller.JOYSTICK1_DOWN) {
            if (cs.down_down == false) {
                cs.down_down = true;
                cs.key_state_change = true;

                cs.my_char.DownStart();
            }

        } else {
            if (cs.down_down) {
                cs.down_down = false;
                cs.key_state_change = true;

                cs.my_char.DownStop();
            }
        }

        // Jump also comes from the controller's A button and the on-screen jump button. UpStart is
        // called on every frame while held, unlike the other directions.
        if (Gdx.input.isKeyPressed(Input.Keys.SPACE) || Gdx.input.isKeyPressed(Input.Keys.W) || Gdx.input.isKeyPressed(Input.Keys.UP) || joystick_L_up || Game.controller.JOYSTICK1_UP ||
                Game.controller.BTN_A_DOWN ||
                btn_jump.down) {
            if (cs.up_down == false) {
                cs.up_down = true;
                cs.key_state_change = true;
            }

            cs.my_char.UpStart();

        } else {
            if (cs.up_down) {
                cs.up_down = false;
                cs.key_state_change = true;
                cs.my_char.UpStop();
            }
        }

        // Left shift sneaks; the joystick's partial deflection starts and stops sneaking
        // separately in UpdateOnScreenInput.
        if (Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT)) {
            if(!cs.sneaking) {
                cs.sneaking = true;
                cs.key_state_change = true;

                cs.my_char.SneakStart();
            }

        }
        else{
            if(cs.sneaking) {
                cs.sneaking = false;
                cs.key_state_change = true;

                cs.my_char.SneakStop();
            }
        }

        //-2 marks blocking started from the keyboard rather than a touch finger
        if(Gdx.input.isKeyPressed(Input.Keys.E)){

            cs.my_char.Block(btn_block, btn_block_enabled, btn_block_disabled, deltaTime, -2, PlayerNew.SHIELD_E);

        }
        else{

            // Releasing E unblocks only a shield that the keyboard started, leaving a touch block
            // alone.
            if(cs.my_char.shield_active_finger_num == -2) {
                cs.my_char.UnBlock(btn_block, btn_block_enabled, btn_block_disabled, deltaTime, -2, PlayerNew.SHIELD_E);

                cs.key_state_change = true;
            }


        }

        /////////////////////////////////////
        //add user commands in queue/////////
        /////////////////////////////////////
        //TODO: compare new and old angle... make sure you're using the angle of your player, not the angle for a guy near your coords in the list given to you by the network code
        if (cs.cmd_last_sent != null) {
            // Besides key changes, a command is forced when the state differs from the last sent
            // one, when a non-idle character has not been sent for more than
            // STEP_TIME_PLAYER_UPDATE_MAX ticks, or when the direction, shot flag or aim angle
            // changed. With nothing sent yet, one is always forced.
            if (cs.cmd_last_sent.state != cs.my_char.state) {
                cs.key_state_change = true;
            }

            //make sure to send keys if you're not on the ground
            if (cs.my_char.state != PlayerNew.IDLE) {

                if (cs.tick_counter - cs.cmd_last_sent.tick > cs.STEP_TIME_PLAYER_UPDATE_MAX){
                    cs.key_state_change = true;
                }

            }

            if (cs.cmd_last_sent.dir != ((PlayerNew) cs.my_char).dir) {
                cs.key_state_change = true;
            }


            else if (cs.cmd_last_sent.shot != cs.my_char.shot ) {
                cs.key_state_change = true;

            }
            else if (cs.cmd_last_sent.shooting_angle != cs.my_char.shooting_angle) {
                cs.key_state_change = true;


            }
        } else {
            cs.key_state_change = true;
        }

        if (cs.key_state_change || cs.my_char.needs_server_update) {
            //then add the current state of controls to the user command queue
            //only add a new user command if we can't find one from the current tick.
            cs.my_char.shield_changed = false;

            // At most one command per tick: an existing command for the current tick is
            // overwritten with the latest state, otherwise a new one is added.
            Boolean updated = false;
            //search for command with this tick
            for (int i = 0; i < cs.user_commands.size(); ++i) {
                if (cs.user_commands.get(i).tick == cs.tick_counter) {

                    // attack_light carries the attack number while a light attack is queued or
                    // playing, and -1 otherwise.
                    Byte attack_light = -1;
                    if(cs.my_char.attack_light_queued || cs.my_char.attack_light_anim_playing){
                        attack_light = cs.my_char.attack_number;
                    }

                    //if you find it, update it.
                    cs.user_commands.get(i).Set(
                            cs.down_down,
                            cs.up_down,
                            cs.right_down,
                            cs.left_down,
                            cs.my_char.action,
                            cs.my_char.invincible,
                            cs.my_char.sneaking,
                            ((PlayerNew) cs.my_char).dir,
                            cs.my_char.state,
                            cs.my_char.position,
                            cs.my_char.breath,
                            cs.my_char.hunger,
                            cs.my_char.x, cs.my_char.y,
                            cs.my_char.vel.x, cs.my_char.vel.y,
                            cs.tick_counter,
                            cs.my_char.id_byte,
                            cs.my_char.health,
                            cs.my_char.shooting_angle,
                            cs.my_char.shot,
                            cs.my_char.GetShield(),
                            attack_light,
                            cs.my_char.attacking_heavy);
                    updated = true;
                }
            }

            if (!updated) {
                Byte attack_light = -1;
                if(cs.my_char.attack_light_queued || cs.my_char.attack_light_anim_playing){
                    attack_light = cs.my_char.attack_number;
                }

                cs.user_commands.add(new UserCommand(cs.down_down,
                        cs.up_down,
                        cs.right_down,
                        cs.left_down,
                        cs.my_char.action,
                        cs.my_char.invincible,
                        cs.my_char.sneaking,
                        ((PlayerNew) cs.my_char).dir,
                        cs.my_char.state,
                        cs.my_char.position,
                        cs.my_char.breath,
                        cs.my_char.hunger,
                        cs.my_char.x,
                        cs.my_char.y,
                        cs.my_char.vel.x,
                        cs.my_char.vel.y,
                        cs.tick_counter,
                        cs.my_char.id_byte,
                        cs.my_char.health,
                        cs.my_char.shooting_angle,
                        cs.my_char.shot,
                        cs.my_char.GetShield(),
                        attack_light,
                        cs.my_char.attacking_heavy));
            }



            cs.key_state_change = false;
            cs.my_char.needs_server_update = false;
        }

        //////////////////////////////////////
        //check if you gotta send to server////
        //////////////////////////////////////
        if (cs.user_commands.size() > 0) {

            // Commands are sorted by tick and every one from an earlier tick is sent and removed,
            // walking backwards so removal by index leaves unvisited entries in place. The current
            // tick's command stays so later input this tick can update it.
            cs.user_commands = UserCommand.SortCommandsAsc(cs.user_commands);

            for (int i = cs.user_commands.size() - 1; i > -1; --i) {
                UserCommand cmd = cs.user_commands.get(i);
                //dont send current tick info cause it's not over yet
                if (cs.tick_counter != cmd.tick) {
                    cs.client.OUT_SendKeysToServerNew(cmd);

                    cs.cmd_last_sent = cmd;
                    cs.user_commands.remove(i);

                }
            }
        }

        //////////////////////////////////////
        //zoom in or out/////////////
        //////////////////////////////////////
        //TODO: move this to GameInput
        if(keyboard.PLUS_DOWN){
            LOG.d("plus is down!!!, zoom was: " + cs.zoom);
            // Plus and minus zoom by 2% per frame while held; the scroll wheel steps 10% per
            // notch. cs.zoom never goes below 0.01, and camera.zoom is its reciprocal. Example:
            // zoom 1 with plus held for 10 frames gives about 1.219.
            cs.zoom *= 1.02f;

            cs.camera.zoom = 1f / cs.zoom;

            interact_with_world_UI.ResetCursorOffset(cs.zoom);

        }
        else if(keyboard.MINUS_DOWN){
            LOG.d("minus is down!!!");
            cs.zoom *= 0.98f;
            if(cs.zoom < 0.01f){
                cs.zoom = 0.01f;
            }
            cs.camera.zoom = 1f / cs.zoom;

            interact_with_world_UI.ResetCursorOffset(cs.zoom);
        }
        else if(keyboard.GetScroll() == -1){
            cs.zoom *= 1.1f;
            cs.camera.zoom = 1f / cs.zoom;
            interact_with_world_UI.ResetCursorOffset(cs.zoom);
        }
        else if(keyboard.GetScroll() == 1){
            cs.zoom *= 0.9f;
            if(cs.zoom < 0.01f){
                cs.zoom = 0.01f;
            }
            cs.camera.zoom = 1f / cs.zoom;
            interact_with_world_UI.ResetCursorOffset(cs.zoom);
        }

        // With limit_zoom on, the camera zoom is kept within ZOOM_MIN and ZOOM_MAX and cs.zoom
        // reset to the reciprocal.
        if(cs.limit_zoom) {
            if (cs.camera.zoom > Game.ZOOM_MAX) {
                cs.camera.zoom = Game.ZOOM_MAX;
                cs.zoom = 1f / Game.ZOOM_MAX;
            } else if (cs.camera.zoom < Game.ZOOM_MIN) {
                cs.camera.zoom = Game.ZOOM_MIN;
                cs.zoom = 1f / Game.ZOOM_MIN;
            }
        }

        ///////////////////////////////////////
        //place a test message into the chat///
        ///////////////////////////////////////
        if (Gdx.input.isKeyJustPressed(Input.Keys.M)){
            // M adds a random sample message from Chat.test_messages.
            LOG.d("M just pressed!!!");


            Random rand = new Random();
            Chat.ChatMessage message = Chat.test_messages[rand.nextInt(Chat.test_messages.length)];

            chat.AddMessage(message.sender, message.message, message.sender_id, message.is_PM);

        }


        //toggle noclip on f1 press///////////
        if (Gdx.input.isKeyPressed(Input.Keys.F1)) {
            // F1 acts on release: it toggles noclip, the zoom limit and draw_only_screen; a host
            // also copies noclip to connection 0's player on its server.
            if (cs.f1_down == false) {
                cs.f1_down = true;
            }

        } else {
            if (cs.f1_down) {
                cs.f1_down = false;
                LOG.d("toggling no clip!");
                cs.my_char.noclip = !cs.my_char.noclip;
                cs.limit_zoom = !cs.limit_zoom;

                cs.draw_only_screen = !cs.draw_only_screen;

                if(Game.IS_HOST){
                    cs.server.FindConnById(0).player.noclip = cs.my_char.noclip;

                }
            }
        }

    }

	/**
	 * Developer and debug input. While touched: developer buttons, then the remove mode acting on
	 * the touched tile, and with no mode the 3x3 screen zones act as movement and zoom. When not
	 * touched: developer button clicks pick the mode, and W, A, S and D move.
	 */
	public void UpdateDebugInput(float delta)
	{
		if (Gdx.input.isTouched())
		{
			cs.camera_ui.unproject(touchPointUI.set(Gdx.input.getX(), Gdx.input.getY(), 0));
			
			//DEVELOPER INTERFACE
			if (cs.interface_developer)
			{
				boolean btn_down = false;
				for (int i = 0; i < btns_developer.size(); i++)
				{
					btns_developer.get(i).MouseDown(touchPointUI.x, touchPointUI.y);
					if (btns_developer.get(i).down) btn_down = true;
				}
				
				//Remove stuff
				if (!btn_down && cs.REMOVE_MODE != ClientScreen.NOTHING)
				{
					// The world is edited only when no developer button is under the touch and a
					// remove mode is set.
					cs.camera.unproject(cs.touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
					Vector2Int chunk_pos = WorldNew.GetChunkForPos(cs.touchPoint.x, cs.touchPoint.y);
					LOG.d("ClientScreen: update: clicked on chunk: " + chunk_pos);
					
					Chunk chunk_clicked = cs.FindChunk(chunk_pos.x, chunk_pos.y);
					if (chunk_clicked != null)
					{
						//Mine the tile under the touch or add dirt there, depending on the mode
						Vector2Int tile_pos_loc = chunk_clicked.GetTilePosAtPx(cs.touchPoint.x, cs.touchPoint.y);
						if (tile_pos_loc != null)
						{
							// TILES mines foreground tiles and clears them locally; TILES_BG and
							// BOTH only send mine requests; ADD_DIRT writes dirt locally without
							// sending anything. Local edits rebuild the chunk's images and
							// collision rectangles.
							if (cs.REMOVE_MODE == ClientScreen.TILES)
							{
								LOG.d("Client: update, mining tile at point: " + cs.touchPoint.x + ", " + cs.touchPoint.y);
								
								if (chunk_clicked.tiles[tile_pos_loc.x][tile_pos_loc.y] != Tile.TileType.AIR.id)
								{
									cs.client.OUT_MineTile((int)cs.touchPoint.x, (int)cs.touchPoint.y);
									
									chunk_clicked.tiles[tile_pos_loc.x][tile_pos_loc.y] = Tile.TileType.AIR.id;
									chunk_clicked.FindImages();
									chunk_clicked.FindRectangles();
								}
							}
							else if (cs.REMOVE_MODE == ClientScreen.TILES_BG)
							{
								LOG.d("Client: update, mining tile at point: " + cs.touchPoint.x + ", " + cs.touchPoint.y);
								
								if (chunk_clicked.tiles_bg[tile_pos_loc.x][tile_pos_loc.y] != Tile.TileType.BG_AIR.id)
									cs.client.OUT_MineTileBG((int)cs.touchPoint.x, (int)cs.touchPoint.y);
							}
							else if (cs.REMOVE_MODE == ClientScreen.BOTH)
							{
								LOG.d("Client: update, mining tile at point: " + cs.touchPoint.x + ", " + cs.touchPoint.y);
								
								if (chunk_clicked.tiles[tile_pos_loc.x][tile_pos_loc.y] != Tile.TileType.AIR.id)
								{
									cs.client.OUT_MineTile((int)cs.touchPoint.x, (int)cs.touchPoint.y);
								}
								if (chunk_clicked.tiles_bg[tile_pos_loc.x][tile_pos_loc.y] != Tile.TileType.BG_AIR.id)
								{
									cs.client.OUT_MineTileBG((int)cs.touchPoint.x, (int)cs.touchPoint.y);
								}
							}
							else if (cs.REMOVE_MODE == ClientScreen.ADD_DIRT)
							{
								LOG.d("ClientScreen: update, adding dirt tile at point: " + cs.touchPoint.x + ", " + cs.touchPoint.y);
								
								chunk_clicked.tiles[tile_pos_loc.x][tile_pos_loc.y] = Tile.TileType.DIRT.id;
								
								chunk_clicked.FindImages();
								chunk_clicked.FindRectangles();
							}
						}
						else LOG.d("Client: update, trying to mine tile, but found tile_pos_loc to be null: " + cs.touchPoint.x + ", " + cs.touchPoint.y);
					}
				}
			}
			
			if (PerformanceProfiler.ENABLED)
				btn_reset_perf.MouseDown(touchPointUI.x, touchPointUI.y);
							
			// Zones act as held keys: entering a zone starts that direction, leaving it stops it.
			// The zoom zones scale by 2% per frame while touched.
			if (cs.REMOVE_MODE == ClientScreen.NOTHING)
			{
				if (rect_up.contains(touchPointUI.x, touchPointUI.y))
				{
					if (!cs.up_down)
					{
						cs.up_down = true;
						cs.key_state_change = true;
						
						cs.my_char.UpStart();
					}
				}
				else if (cs.up_down)
				{
					cs.up_down = false;
					cs.key_state_change = true;
					
					cs.my_char.UpStop();
				}
				
				if (rect_down.contains(touchPointUI.x, touchPointUI.y))
				{
					if (!cs.down_down)
					{
						cs.down_down = true;
						cs.key_state_change = true;
						
						cs.my_char.DownStart();
					}
				}
				else if (cs.down_down)
				{
					cs.down_down = false;
					cs.key_state_change = true;
					
					cs.my_char.DownStop();
					LOG.d("CLIENTSCREEn: stopping character from moving!!!!");
				}
				
				if (rect_right.contains(touchPointUI.x, touchPointUI.y))
				{
					if (!cs.right_down)
					{
						cs.right_down = true;
						cs.key_state_change = true;
						
						cs.my_char.RightStart();
					}
				}
				else if (cs.right_down)
				{
					cs.right_down = false;
					cs.key_state_change = true;
					
					cs.my_char.RightStop();
				}
				
				if (rect_left.contains(touchPointUI.x, touchPointUI.y))
				{
					if (!cs.left_down)
					{
						cs.left_down = true;
						cs.key_state_change = true;
						
						cs.my_char.LeftStart();
					}
				}
				else if (cs.left_down)
				{
					cs.left_down = false;
					cs.key_state_change = true;
					
					cs.my_char.LeftStop();
				}
				
				//Zoom Controls
				if (rect_top_right.contains(touchPointUI.x, touchPointUI.y))
				{
					cs.zoom *= 1.02f;
					cs.camera.zoom = 1.0f / cs.zoom;
				}
				if (rect_bottom_right.contains(touchPointUI.x, touchPointUI.y))
				{
					cs.zoom *= 0.98f;
					if (cs.zoom < .01f) cs.zoom = 0.01f;
					cs.camera.zoom = 1.0f / cs.zoom;
				}
			}
		}
		else
		{
			//DEVELOPER INTERFACE
			if (cs.interface_developer)
			{
				for (int i = 0; i < btns_developer.size(); i++)
				{
					btns_developer.get(i).MouseUp(touchPointUI.x, touchPointUI.y);
					if (btns_developer.get(i).Clicked())
					{
						btn_dev_sel = i;
						
						// Each developer button maps to one remove mode.
						if (i == btn_dev_pick)
							cs.REMOVE_MODE = ClientScreen.TILES;
						else if (i == btn_dev_hammer)
							cs.REMOVE_MODE = ClientScreen.TILES_BG;
						else if (i == btn_dev_both)
							cs.REMOVE_MODE = ClientScreen.BOTH;
						else if (i == btn_dev_none)
							cs.REMOVE_MODE = ClientScreen.NOTHING;
						else if (i == btn_dev_add_dirt)
							cs.REMOVE_MODE = ClientScreen.ADD_DIRT;
					}
				}
			
			}
			
			if (PerformanceProfiler.ENABLED)
			{
				cs.camera_ui.unproject(touchPointUI.set(Gdx.input.getX(), Gdx.input.getY(), 0));
				btn_reset_perf.MouseUp(touchPointUI.x, touchPointUI.y);
				if (btn_reset_perf.Clicked())
				{
					LOG.d("CLIENT SCREEN: Resetting pwerformance!~!!!");
					PerformanceProfiler.Reset();
				}
			}
			
			if (Gdx.input.isKeyPressed(Keys.W))
			{
				if (!cs.up_down)
				{
					cs.up_down = true;
					cs.key_state_change = true;
					
					cs.my_char.UpStart();
				}
			}
			else if (cs.up_down)
			{
				cs.up_down = false;
				cs.key_state_change = true;
				
				cs.my_char.UpStop();
			}
			
			if (Gdx.input.isKeyPressed(Keys.S))
			{
				if (!cs.down_down)
				{
					cs.down_down = true;
					cs.key_state_change = true;
					
					cs.my_char.DownStart();
				}
			}
			else if (cs.down_down)
			{
				cs.down_down = false;
				cs.key_state_change = true;
				
				cs.my_char.DownStop();
				LOG.d("CLIENTSCREEn: stopping character from moving!!!!");
			}
			
			if (Gdx.input.isKeyPressed(Keys.D))
			{
				if (!cs.right_down)
				{
					cs.right_down = true;
					cs.key_state_change = true;
					
					cs.my_char.RightStart();
				}
			}
			else if (cs.right_down)
			{
				cs.right_down = false;
				cs.key_state_change = true;
				
				cs.my_char.RightStop();
			}
			
			if (Gdx.input.isKeyPressed(Keys.A))
			{
				if (!cs.left_down)
				{
					cs.left_down = true;
					cs.key_state_change = true;
					
					cs.my_char.LeftStart();
				}
			}
			else if (cs.left_down)
			{
				cs.left_down = false;
				cs.key_state_change = true;
				
				cs.my_char.LeftStop();
			}
		}
	
		if (cs.limit_zoom)
		{
			if (cs.camera.zoom > Game.ZOOM_MAX)
			{
				cs.camera.zoom = Game.ZOOM_MAX;
				cs.zoom = 1.0f / Game.ZOOM_MAX;
			}
		}
		
		//Remove key down
		if (cs.key_state_change)
		{
			// The flag is cleared here, so changes made above are not left for a later command
			// check.
			cs.key_state_change = false;
		}

		//Key 1 cycles through the remove modes
		if (Gdx.input.isKeyPressed(Keys.NUM_1))
		{
			// Key 1 steps REMOVE_MODE once per press and wraps to 0 after BOTH.
			if (!cs.num1_down)
			{
				cs.num1_down = true;
				cs.REMOVE_MODE++;
				if (cs.REMOVE_MODE > ClientScreen.BOTH)
					cs.REMOVE_MODE = 0;
			}
		}
		else cs.num1_down = false;
	}

	/**
	 * Exit dialog input. The stick cycles cancel, save, save-and-exit to the right and the reverse
	 * to the left; the selected button is the one left untoggled. A or Select clicks it, Y or B
	 * clicks cancel. Touch presses count on their first frame and clicks are read on release.
	 */
	public void UpdateExitConf(float delta)
	{
		if (Game.controller.using_controller)
		{
			if (Game.controller.Joystick1RightDelayed())
			{
				if (exit_btn_sel == exit_btn_CANCEL)
				{
					btn_exit_no.toggled = true;
					btn_exit_yes.toggled = true;
					btn_exit_save.toggled = false;
					
					exit_btn_sel = exit_btn_SAVE;
				}
				else if (exit_btn_sel == exit_btn_SAVE)
				{
					btn_exit_no.toggled = true;
					btn_exit_save.toggled = true;
					btn_exit_yes.toggled = false;
					
					exit_btn_sel = exit_btn_SAVE_AND_EXIT;
				}
				else if (exit_btn_sel == exit_btn_SAVE_AND_EXIT)
				{
					btn_exit_save.toggled = true;
					btn_exit_yes.toggled = true;
					btn_exit_no.toggled = false;
					
					exit_btn_sel = exit_btn_CANCEL;
				}
			}
			else if (Game.controller.Joystick1LeftDelayed())
			{
				if (exit_btn_sel == exit_btn_CANCEL)
				{
					btn_exit_no.toggled = true;
					btn_exit_save.toggled = true;
					btn_exit_yes.toggled = false;
					
					exit_btn_sel = exit_btn_SAVE_AND_EXIT;
				}
				else if (exit_btn_sel == exit_btn_SAVE)
				{
					btn_exit_save.toggled = true;
					btn_exit_yes.toggled = true;
					btn_exit_no.toggled = false;
					
					exit_btn_sel = exit_btn_CANCEL;
				}
				else if (exit_btn_sel == exit_btn_SAVE_AND_EXIT)
				{
					btn_exit_no.toggled = true;
					btn_exit_yes.toggled = true;
					btn_exit_save.toggled = false;
					
					exit_btn_sel = exit_btn_SAVE;
				}
			}
			
			if (Game.controller.BTN_A_CLICKED() || Game.controller.BTN_SELECT_CLICKED())
			{
				if (exit_btn_sel == exit_btn_CANCEL)
					btn_exit_no.clicked = true;
				else if (exit_btn_sel == exit_btn_SAVE)
					btn_exit_save.clicked = true;
				else if (exit_btn_sel == exit_btn_SAVE_AND_EXIT)
					btn_exit_yes.clicked = true;
			}
			if (Game.controller.BTN_Y_CLICKED() || Game.controller.BTN_B_CLICKED())
				btn_exit_no.clicked = true;
		}
		
		if (Gdx.input.isTouched())
		{
			touch_point_UI.x = Gdx.input.getX();
			touch_point_UI.y = Game.SCREEN_HEIGHT - Gdx.input.getY();
			
			if (cs.first_frame_down[0])
			{
				btn_exit_yes.UpdateMouseDownMulti(touch_point_UI.x, touch_point_UI.y, 0);
				btn_exit_no.UpdateMouseDownMulti(touch_point_UI.x, touch_point_UI.y, 0);
				btn_exit_save.UpdateMouseDownMulti(touch_point_UI.x, touch_point_UI.y, 0);
			}
			
			cs.first_frame_down[0] = false;
		}
		else
		{
			cs.first_frame_down[0] = true;
		
			btn_exit_yes.UpdateMouseUpMulti(touch_point_UI.x, touch_point_UI.y, 0);
			btn_exit_no.UpdateMouseUpMulti(touch_point_UI.x, touch_point_UI.y, 0);
			btn_exit_save.UpdateMouseUpMulti(touch_point_UI.x, touch_point_UI.y, 0);
			
			// Cancel fades back to the game through FadeIn with 2.
			if (btn_exit_no.Clicked())
				cs.FadeIn(0, 0, 0, 0.8f, 0.0f, 5.0f, 2);
			else if (btn_exit_yes.Clicked())
			{
				// Save and exit: store the character, the world when hosting and the play time,
				// submit leaderboards 0 (enemies killed) and 1 (minutes played), request an
				// interstitial and switch to screen 1.
				inventory_new.PreparePlayerForSaving();
				Game.SAVED_GAME_DATA.SaveExistingCharacter(cs.my_char, Game.GetInstance().gh.eam);
				
				if (Game.IS_HOST)
				{
					cs.server.world.SaveWorld();
				}
				
				Game.SAVED_GAME_DATA.leader_minutes_played += cs.time_played_seconds / 60.0f;
				LOG.d("ClientScreenUI: leader_minutes_played: " + Game.SAVED_GAME_DATA.leader_minutes_played + ", cs.time_played_seconds: " + cs.time_played_seconds);
				
				Game.SAVED_GAME_DATA.SaveSavedGameData();
				Game.ainterface.SubmitLeaderBoards(0, Game.SAVED_GAME_DATA.leader_enemies_killed);
				Game.ainterface.SubmitLeaderBoards(1, Game.SAVED_GAME_DATA.leader_minutes_played);
				
				Game.RequestInterstitial = true;
				
				cs.game.SetScreen(1);
			}
			else if (btn_exit_save.Clicked())
				SaveGame();
		}
	}

	/**
	 * Saves the character, play time and settings, submits both leaderboards, saves the world when
	 * hosting, fades back to the game and shows the saved text both on screen and through
	 * IN_Text2.
	 */
	public void SaveGame()
	{
		inventory_new.PreparePlayerForSaving();
		Game.SAVED_GAME_DATA.SaveExistingCharacter(cs.my_char, Game.GetInstance().gh.eam);
		
		Game.SAVED_GAME_DATA.leader_minutes_played += cs.time_played_seconds / 60.0f;
		LOG.d("ClientScreenUI: leader_minutes_played: " + Game.SAVED_GAME_DATA.leader_minutes_played + ", cs.time_played_seconds: " + cs.time_played_seconds);
		
		Game.SAVED_GAME_DATA.SaveSavedGameData();
		Game.ainterface.SubmitLeaderBoards(0, Game.SAVED_GAME_DATA.leader_enemies_killed);
		Game.ainterface.SubmitLeaderBoards(1, Game.SAVED_GAME_DATA.leader_minutes_played);
		
		if (Game.IS_HOST)
		{
			cs.server.world.SaveWorld();
		}
		
		cs.FadeIn(0, 0, 0, 0.8f, 0.0f, 5.0f, 2);
		
		// The confirmation text is refreshed from localisation each time and its timer restarted.
		txt_saved_conf.text = Game.LOCALIZATION.texts[69].GetText();
		saved_show = true;

		saved_show_timer = 0;
		
		cs.IN_Text2(Game.LOCALIZATION.texts[69].GetText(), -2);
	}

	/**
	 * Settings screen input. A press on either a button or its caption marks both as down. Release
	 * handling only runs when first_frame_down[0] is true, and this branch sets it true at its
	 * end, so a tap's up event is processed on the second untouched frame. The controller moves
	 * the highlight through the rows and the back button.
	 */
	public void UpdateSettings(){
		
		// check all if touched
		if (Gdx.input.isTouched()){
	      
	        touch_point_UI.x = Gdx.input.getX();
	        touch_point_UI.y = Game.SCREEN_HEIGHT - Gdx.input.getY();
	        
	        for (int i = 0; i < btns_setting.size(); i++){
	        	btns_setting.get(i).UpdateMouseDown(touch_point_UI.x, touch_point_UI.y);
	        }
	        for (int i = 0; i < btns_txt_setting.size(); i++){
	        	btns_txt_setting.get(i).UpdateMouseDown(touch_point_UI.x, touch_point_UI.y);
	        }
	        
			if (btn_settings_sound.down || btn_txt_settings_sound.down)btn_settings_sound.down = 
					btn_txt_settings_sound.down = true;
			if (btn_settings_music.down || btn_txt_settings_music.down)btn_settings_music.down = 
					btn_txt_settings_music.down = true;
			if (btn_settings_controls.down || btn_txt_settings_controls.down)btn_settings_controls.down = 
					btn_txt_settings_controls.down = true;
			if (btn_settings_lighting.down || btn_txt_settings_lighting.down)btn_settings_lighting.down = 
					btn_txt_settings_lighting.down = true;
			if (btn_settings_cursor_offset.down || btn_txt_settings_cursor_offset.down)btn_settings_cursor_offset.down = 
					btn_txt_settings_cursor_offset.down = true;
			if (Game.IS_HOST)if (btn_settings_tars.down || btn_txt_settings_tars_spawn.down)btn_settings_tars.down = 
					btn_txt_settings_tars_spawn.down = true;

			cs.first_frame_down[0] = false;
		}
		else {
			if (Game.controller.using_controller){	
				if (Game.controller.BTN_Y_CLICKED() || Game.controller.BTN_B_CLICKED())btn_settings_back.clicked = true;
				if (Game.controller.Joystick1DownDelayed() || Game.controller.Joystick1RightDelayed()){
		        	// Down or right: clears the current highlight and advances; past the last
		        	// caption the back button is highlighted, and from back it wraps to the first
		        	// row.
		        	if (btn_settings_down < btns_txt_setting.size()){
		        		btns_txt_setting.get(btn_settings_down).selected = false;
		        		btns_setting.get(btn_settings_down).toggled = false;
		        	}
		        	else {
		        		btn_settings_back.toggled = false;
		        		// wrap around to the first button
		        		btn_settings_down = -1;
		        	}
		        	btn_settings_down++;
		        	if (btn_settings_down > (btns_txt_setting.size() - 1)){
		        		btn_settings_back.toggled = true;
		        	}
		        	else {
		        		btns_txt_setting.get(btn_settings_down).selected = true;
		        		btns_setting.get(btn_settings_down).toggled = true;
		        	}
		        }
		        else if (Game.controller.Joystick1UpDelayed() || Game.controller.Joystick1LeftDelayed()){
		        	// Up or left: the reverse; moving up from the first row highlights back,
		        	// stored as btns_txt_setting.size().
		        	if (btn_settings_down < btns_txt_setting.size()){
		        		btns_txt_setting.get(btn_settings_down).selected = false;
		        		btns_setting.get(btn_settings_down).toggled = false;
		        	}
		        	else {
		        		btn_settings_back.toggled = false;
		        	}
		        	btn_settings_down--;
		        	if (btn_settings_down < 0){
		        		btn_settings_back.toggled = true;
		        		btn_settings_down = btns_txt_setting.size();
		        	}
		        	else {
		        		btns_txt_setting.get(btn_settings_down).selected = true;
		        		btns_setting.get(btn_settings_down).toggled = true;
		        	}
		        }
		        if (Game.controller.BTN_A_CLICKED() || Game.controller.BTN_SELECT_CLICKED()){
		        	// A or Select clicks the highlighted entry of btns_setting, whose extra last
		        	// entry is the back button.
		        	btns_setting.get(btn_settings_down).clicked = true;
		        }
		        if (Game.controller.BTN_START_CLICKED()){
		        	btn_settings_back.clicked = true;
		        }
			}
			
			touch_point_UI.x = Gdx.input.getX();
	        touch_point_UI.y = Game.SCREEN_HEIGHT - Gdx.input.getY();
	        
	        if (cs.first_frame_down[0]){
		        for (int i = 0; i < btns_setting.size(); i++){
		        	btns_setting.get(i).UpdateMouseUp(touch_point_UI.x, touch_point_UI.y);
		        }
		        for (int i = 0; i < btns_txt_setting.size(); i++){
		        	btns_txt_setting.get(i).UpdateMouseUp(touch_point_UI.x, touch_point_UI.y);
		        }
	        }
	        
			// Back stores every handle's offset and scale into the saved data, writes it, fades
			// back to the game and shows the stage. The quick-select bar stores offsets only.
			if (btn_settings_back.Clicked()){
				// set positions and scale here for resizeable buttons
					Game.SAVED_GAME_DATA.cust_jstck_L_off_x = control_move_joystick.OffsetX();
					Game.SAVED_GAME_DATA.cust_jstck_L_off_y = control_move_joystick.OffsetY();
					Game.SAVED_GAME_DATA.cust_jstck_L_scale = control_resize_joystick.Scale();
					
					Game.SAVED_GAME_DATA.cust_quick_sel_off_x = control_move_quick_sel.OffsetX();
					Game.SAVED_GAME_DATA.cust_quick_sel_off_y = control_move_quick_sel.OffsetY();
					
					Game.SAVED_GAME_DATA.cust_jump_off_x = control_move_jump.OffsetX();
					Game.SAVED_GAME_DATA.cust_jump_off_y = control_move_jump.OffsetY();
					Game.SAVED_GAME_DATA.cust_jump_scale = control_resize_jump.Scale();
					
					Game.SAVED_GAME_DATA.cust_attack_light_off_x = control_move_attack_light.OffsetX();
					Game.SAVED_GAME_DATA.cust_attack_light_off_y = control_move_attack_light.OffsetY();
					Game.SAVED_GAME_DATA.cust_attack_light_scale = control_resize_attack_light.Scale();
					
					Game.SAVED_GAME_DATA.cust_attack_heavy_off_x = control_move_attack_heavy.OffsetX();
					Game.SAVED_GAME_DATA.cust_attack_heavy_off_y = control_move_attack_heavy.OffsetY();
					Game.SAVED_GAME_DATA.cust_attack_heavy_scale = control_resize_attack_heavy.Scale();
					
					Game.SAVED_GAME_DATA.cust_block_off_x = control_move_block.OffsetX();
					Game.SAVED_GAME_DATA.cust_block_off_y = control_move_block.OffsetY();
					Game.SAVED_GAME_DATA.cust_block_scale = control_resize_block.Scale();
					
					Game.SAVED_GAME_DATA.cust_inven_off_x = control_move_inven.OffsetX();
					Game.SAVED_GAME_DATA.cust_inven_off_y = control_move_inven.OffsetY();
					Game.SAVED_GAME_DATA.cust_inven_scale = control_resize_inven.Scale();
					
					Game.SAVED_GAME_DATA.cust_settings_off_x = control_move_settings.OffsetX();
					Game.SAVED_GAME_DATA.cust_settings_off_y = control_move_settings.OffsetY();
					Game.SAVED_GAME_DATA.cust_settings_scale = control_resize_settings.Scale();
				
				Game.SAVED_GAME_DATA.SaveSavedGameData();
				cs.FadeIn(0, 0, 0, 0.8f, 0.0f, 5, 2);
				ShowNewInGameUI();
				
			}
			// Sound toggles the saved flag and caption, loading sounds on first enable if they
			// were never loaded.
			if (btn_settings_sound.Clicked() || btn_txt_settings_sound.Clicked()){
				Game.SAVED_GAME_DATA.sound = !(Game.SAVED_GAME_DATA.sound);
				if (!Game.SAVED_GAME_DATA.sound)btn_txt_settings_sound.text = Game.LOCALIZATION.texts[43].GetText() + " "
						+ Game.LOCALIZATION.texts[46].GetText();
				else btn_txt_settings_sound.text = Game.LOCALIZATION.texts[43].GetText() + " " 
						+ Game.LOCALIZATION.texts[45].GetText();
				
				if (Game.ASSETS.sounds == null)Game.ASSETS.LoadSounds();
				
			}
			
			// Music stops or starts playback with the toggle and loads music if none is loaded.
			if (btn_settings_music.Clicked() || btn_txt_settings_music.Clicked()){
				Game.SAVED_GAME_DATA.music = !(Game.SAVED_GAME_DATA.music);
				if (!Game.SAVED_GAME_DATA.music){
					btn_txt_settings_music.text = Game.LOCALIZATION.texts[44].GetText() + " " + Game.LOCALIZATION.texts[46].GetText();
					Game.ASSETS.StopMusicOld();
				}
				else {
					btn_txt_settings_music.text = Game.LOCALIZATION.texts[44].GetText() + " " + Game.LOCALIZATION.texts[45].GetText();
					Game.ASSETS.PlayMusicOld();
				}
				
				if (Game.ASSETS.music == null)Game.ASSETS.LoadMusicOld();
			}
			
			else if (btn_settings_lighting.Clicked() || btn_txt_settings_lighting.Clicked()){
				Game.SAVED_GAME_DATA.lighting_enabled = !(Game.SAVED_GAME_DATA.lighting_enabled);
				if (!Game.SAVED_GAME_DATA.lighting_enabled)btn_txt_settings_lighting.text = Game.LOCALIZATION.texts[239].GetText() + " "
						+ Game.LOCALIZATION.texts[46].GetText();
				else btn_txt_settings_lighting.text = Game.LOCALIZATION.texts[239].GetText() + " " 
						+ Game.LOCALIZATION.texts[45].GetText();
			}
			
			else if (btn_settings_cursor_offset.Clicked() || btn_txt_settings_cursor_offset.Clicked()){
				ChangeCursorOffset();
			}
			
			// Host only: turning tars off also removes existing enemies through the server.
			if (Game.IS_HOST)if (btn_settings_tars.Clicked() || btn_txt_settings_tars_spawn.Clicked()){
				Game.SAVED_GAME_DATA.tars_off = !(Game.SAVED_GAME_DATA.tars_off);
				if (Game.SAVED_GAME_DATA.tars_off){
					btn_txt_settings_tars_spawn.text = Game.LOCALIZATION.texts[48].GetText() + Game.LOCALIZATION.texts[46].GetText();
					cs.server.RemoveEnemiesFromSettings();
				}
				else btn_txt_settings_tars_spawn.text = Game.LOCALIZATION.texts[48].GetText() + Game.LOCALIZATION.texts[45].GetText();
			}
			
			// With a controller the layout editor is not opened: the game resumes with the help
			// overlay shown again; otherwise cs.state 6 opens the editor.
			if (btn_settings_controls.Clicked() || btn_txt_settings_controls.Clicked()){
				if (Game.controller.using_controller){
					moga_dismissed = false;
					cs.state = 2;
					Game.controller.BTN_A_CLICKED();
				}
				else {
					cs.state = 6;
				}
			}
			
			cs.first_frame_down[0] = true;
		}
	}

	/**
	 * Layout editor input: handles get every press frame with the first-frame flag; back returns
	 * to settings (cs.state 5) and reset restores default positions by rebuilding the HUD. Handles
	 * update on every frame.
	 */
	public void UpdateSettingsControls(float dt){
		if (Game.controller.using_controller){
			if (Game.controller.BTN_Y_CLICKED() || Game.controller.BTN_B_CLICKED())btn_settings_controls_back.clicked = true;
		}
		if (Gdx.input.isTouched()){
	      
	        touch_point_UI.x = Gdx.input.getX();
	        touch_point_UI.y = Game.SCREEN_HEIGHT - Gdx.input.getY();
	        
	        for (int i = 0; i < settings_controls_moves.size(); i++){
	        	settings_controls_moves.get(i).UpdateMouseDown(touch_point_UI.x, touch_point_UI.y, cs.first_frame_down[0]);
	        }
	        
	        for (int i = 0; i < settings_controls_resizes.size(); i++){
	        	settings_controls_resizes.get(i).UpdateMouseDown(touch_point_UI.x, touch_point_UI.y, cs.first_frame_down[0]);
	        }
	        
	        // Back and reset register only on the first frame of a touch, so dragging a handle
	        // across them does not press them.
	        if (cs.first_frame_down[0]){
	        	btn_settings_controls_back.UpdateMouseDown(touch_point_UI.x, touch_point_UI.y);
	        	btn_settings_controls_reset.UpdateMouseDown(touch_point_UI.x, touch_point_UI.y);
	        }

			cs.first_frame_down[0] = false;
		}
		else {
			
			for (int i = 0; i < settings_controls_moves.size(); i++){
				settings_controls_moves.get(i).UpdateMouseUp(touch_point_UI.x, touch_point_UI.y);
	        }
			for (int i = 0; i < settings_controls_resizes.size(); i++){
				settings_controls_resizes.get(i).UpdateMouseUp(touch_point_UI.x, touch_point_UI.y);
			}
			
		
			btn_settings_controls_back.UpdateMouseUp(touch_point_UI.x, touch_point_UI.y);
			btn_settings_controls_reset.UpdateMouseUp(touch_point_UI.x, touch_point_UI.y);
			
			if (btn_settings_controls_back.Clicked()){
				cs.state = 5;
			}
			if (btn_settings_controls_reset.Clicked()){
				Game.SAVED_GAME_DATA.ResetCustomizations();
				
				// reload moveable / resizeable UI
				inventory_new.rect_qs = null;
				// Rebuilds the HUD, stage and handles from the reset saved values; SetupSettings
				// comes after both setups because it reads their controls.
				inventory_new.Resize();
				SetupUI();
				SetupUINew();
				SetupSettings();
			}
			
			cs.first_frame_down[0] = true;
		}
		
		for (int i = 0; i < settings_controls_resizes.size(); i++){
			settings_controls_resizes.get(i).Update(dt);
		}
		
		for (int i = 0; i < settings_controls_moves.size(); i++){
			settings_controls_moves.get(i).Update(dt);
		}
	}

	// ---------------------------------
	//  DRAW ---------------------------------
	// ---------------------------------
	public void DrawPlayer(float dt, PlayerNew player){
		// Draws a living player through the shared Spine renderer, which also takes the health bar
		// and the dirt particle list.
		if (player.state != PlayerNew.DEAD && player.health != 0){
			player_spine_renderer.Draw(cs.batcher, dt, player, false, false, health_bar, particle_emitters, particle_halfwidth, particle_tex_dirt);
		}
	}

	/**
	 * Draws a player with the new character model: pose reset, scale 0.7, x wrapped relative to
	 * the local character, root shifted 32 px left when facing left and right when facing right,
	 * animation by state, then customisation.
	 */
	public void DrawNewPlayer(float dt, PlayerNew player){
		if (player.state != PlayerNew.DEAD && player.health != 0){
			new_char.skeleton.setBonesToSetupPose();
			new_char.Scale(0.7f);

			float x_wrapped = 0;
			if (player.id_byte == cs.my_char.id_byte)x_wrapped = player.x;
			else x_wrapped = WorldNew.GetXWrapped(cs.my_char.x, player.x);
			
			if (player.dir == PlayerNew.LEFT){
				new_char.SetRootPositionToHelper(x_wrapped - 32, player.y);
				new_char.dir = SpriteSpine.LEFT;
			}
			else {
				new_char.dir = SpriteSpine.RIGHT;
				new_char.SetRootPositionToHelper(x_wrapped + 32, player.y);
			}
			if (player.state == PlayerNew.IDLE)new_char.SetAnimation(0);
			else if (player.state == PlayerNew.MOVING)new_char.SetAnimation(1);
			else if (player.state == PlayerNew.JUMPING)new_char.SetAnimation(2);
			
			SetPlayerCustomizationNew(player);
			new_char.Draw(cs.batcher, dt);
		}
	}

	/**
	 * Draws an edge marker for a player outside the view. The final x comes from the draw limits:
	 * 0 when the player is left of them, screen width minus the player's width when right, -1 when
	 * inside. y is -50 below the view, the top when above, otherwise relative to the local
	 * character. The marker draws if either axis check found the player off screen.
	 */
	public void DrawPlayerLocation(float dt, PlayerNew player){
		float x_wrapped = WorldNew.GetXWrapped(cs.my_char.x, player.x);
		float x = 0;
		float y = 0;
		Boolean x_onscreen = false, y_onscreen = false;
		if (x_wrapped > cs.my_char.x + cs.my_char.width * 0.5f + cs.rect_draw_limits.width * 0.5f 
				- player.width){
			x = Game.SCREEN_WIDTH - player.width;
		}
		else if (x_wrapped + player.width < cs.my_char.x + cs.my_char.width * 0.5f 
				- cs.rect_draw_limits.width * 0.5f + player.width){
			x = 0;
		}
		else {
			x = player.x - cs.my_char.x - (cs.my_char.width * 0.5f) + cs.rect_draw_limits.width * 0.5f;
			x_onscreen = true;
		}
		if (player.x + player.width < cs.rect_draw_limits.x){
			x = 0;
		}
		else if (player.x > cs.rect_draw_limits.x + cs.rect_draw_limits.width){
			x = Game.SCREEN_WIDTH - player.width;
		}
		else {
			x = -1;
		}
		if (player.y + player.height < cs.rect_draw_limits.y + player.height){
			y = -50;
		}
		else if (player.y > cs.rect_draw_limits.y + cs.rect_draw_limits.height - player.health){
			y = Game.SCREEN_HEIGHT - player.height;
		}
		else {
			y = player.y - cs.my_char.y - (cs.my_char.height * 0.5f) + cs.rect_draw_limits.height * 0.5f;
			y_onscreen = true;
		}
		
		if (!y_onscreen || !x_onscreen)player_spine_renderer.DrawLocation(cs.batcher, dt, player, x, y, cs.zoom);
	}

	public void DrawParticles(float dt){
		for (int i = 0; i < particle_emitters.size(); i++){
			particle_emitters.get(i).Draw(cs.batcher);
		}
		
		for (int i = 0; i < particle_emitters_gibs.size(); i++){
			particle_emitters_gibs.get(i).Draw(cs.batcher);
		}
	}

	public void DrawCollectables(float dt){
		for (int i = 0; i < collectables.size(); i++){
			collectables.get(i).Draw(cs.batcher, cs.my_char.x);
		}
	}

	public void DrawProjectiles(float dt){
		for (int i = 0; i < projectiles.size(); i++){
			projectiles.get(i).Draw(cs.batcher, cs.my_char.x, dt);
		}
	}

	public void DrawEnemies(float dt){
		for (int i = 0; i < enemies.size(); i++){
			enemies.get(i).Draw(cs.batcher, dt, cs.my_char, health_bar);
		}
	}

	public void DrawEnemiesPolygon(float dt){
		for (int i = 0; i < enemies.size(); i++){
			enemies.get(i).Draw(cs.batcher_polygon, dt, cs.my_char);
		}
	}

	public void DrawSheep(float dt){
		for (int i = 0; i < live_stock.size(); i++){
			live_stock.get(i).Draw(cs.batcher, dt, cs.my_char, health_bar);
		}
	}

	/**
	 * Draws bugs from the end and removes any whose state is 2 after drawing.
	 */
	public void DrawBugs(float dt){
		for (int i = bugs.size() - 1; i > -1; i--){
			bugs.get(i).Draw(cs.batcher, dt, cs.my_char);
			if (bugs.get(i).state == 2){
				bugs.remove(i);
			}
		}
	}

	public void DrawTrout(float dt){
		for (int i = 0; i < trouts.size(); i++){
			trouts.get(i).Draw(cs.batcher, dt, cs.my_char, health_bar);
		}
	}

	/**
	 * Beds use their own draw with the draw limits. Other items are shifted one world width when
	 * the player and the item are within 704 px of opposite edges. Example: width 10000, player at
	 * 300, item at 9800: offset -10000, drawn at -200.
	 */
	public void DrawItemsWorld(float dt){
		for (int i = 0; i < items_world.size(); i++){
			if (items_world.get(i).type.type == Items.BED)items_world.get(i).Draw(cs.batcher, dt, cs.my_char, cs.rect_draw_limits);
			else {
				
				// shift items across the world wrap seam when the player is near an edge
				float offset_x = 0;
				if (cs.my_char.x < 704.0f && items_world.get(i).x > WorldNew.WIDTH_PX - 704){
					offset_x = -WorldNew.WIDTH_PX;
				}
				else if (cs.my_char.x > WorldNew.WIDTH_PX - 704 && items_world.get(i).x < 
						704.0f){
					offset_x = WorldNew.WIDTH_PX;
				}
				items_world.get(i).RenderInWorldOffset(cs.batcher, offset_x);
			}
		}
	}

	/**
	 * Draws the stage and its text in its own batch with the UI matrix.
	 */
	public void DrawUINew(float dt){
		cs.batcher.setProjectionMatrix(cs.ui_matrix);
        cs.batcher.begin();
        stage.Render(cs.batcher, dt, 0, 0, cam_ui);
        stage.RenderText(cs.batcher, dt, 0, 0, cam_ui);
        cs.batcher.end();
	}

    /**
     * Draws the HUD for the current mode in one UI batch: developer buttons, or other players'
     * edge markers plus the inventory, split view or play HUD with potion icons, then pop-ups, the
     * disconnected or death message and the Play Services buttons.
     */
    public void DrawUI(float deltaTime)
    {
        int i;

        cs.batcher.setProjectionMatrix(cs.ui_matrix);
        cs.batcher.begin();

        if(cs.debugging)
        {
            if(Game.GAME_TYPE == 1)
            {
                btn_wifi_change_to_client.Render(cs.batcher);
                btn_wifi_change_to_client.RenderText(cs.batcher, cs.font);
            }
        }

        // Developer mode draws its buttons, the selected one at full alpha and the rest at 0.4,
        // instead of the normal HUD.
        if(ClientScreen.interface_developer)
        {
            for(i = 0; i < btns_developer.size(); i++)
            {
                if(i != btn_dev_sel)
                    cs.batcher.setColor(1.0f, 1.0f, 1.0f, 0.4f);
                else
                    cs.batcher.setColor(1.0f, 1.0f, 1.0f, 1.0f);

                btns_developer.get(i).Render(cs.batcher);
            }

        } else {
            touch_point_UI.x = Gdx.input.getX(0);
            touch_point_UI.y = Game.SCREEN_HEIGHT - Gdx.input.getY(0);

            // Edge markers for every other player, drawn before the mode-specific HUD.
            for(i = 0; i < cs.players.size(); i++)
                if(cs.players.get(i).id_byte !=  cs.my_char.id_byte)
                    DrawPlayerLocation(deltaTime, cs.players.get(i));

            if(state == INVENTORY)
            {
                inventory_new.Render(deltaTime, cs.batcher, touch_point_UI);

                btn_inventory2.RenderRegion(cs.batcher);
                btn_craft.RenderRegion(cs.batcher);
                btn_exit.RenderRegion(cs.batcher);

                inventory_new.RenderText(deltaTime, cs.batcher, cs.font.GetFont(), touch_point_UI);
                txt_ip_add.Render(cs.batcher, cs.font);

            } else if(state == INVENTORY_SPLIT) {

                inventory_split.Render(deltaTime, cs.batcher, touch_point_UI);

                btn_inventory2.RenderRegion(cs.batcher);
                btn_take_all.RenderRegion(cs.batcher);

                inventory_split.RenderText(deltaTime, cs.batcher, cs.font.GetFont(), touch_point_UI);
            } else
            {
                //draw potion effects
                int potions_active = 0;

                // Each active potion takes the next slot, x = potion_x + potion_spacing x slot. It
                // blinks when less than potion_blink_time_left remains, toggling the shared
                // potion_blink_on every potion_blink_delay; the batch colour is reset after each
                // icon. Example: potion_x 100, spacing 70, third active icon at 240.
                if(cs.my_char.potion_active_fall_damage)
                {
                    if(cs.my_char.potion_active_time_fall_damage - cs.my_char.potion_timer_fall_damage < cs.my_char.potion_blink_time_left)
                    {
                        cs.my_char.potion_blink_timer_fall_damage += deltaTime;

                        if(cs.my_char.potion_blink_timer_fall_damage > cs.my_char.potion_blink_delay)
                        {
                            cs.my_char.potion_blink_on = !cs.my_char.potion_blink_on;
                            cs.my_char.potion_blink_timer_fall_damage = 0;
                        }

                        if(cs.my_char.potion_blink_on)
                            cs.batcher.setColor(0.7f, 0.5f, 0.5f, 0.5f);
                    }

                    cs.batcher.draw(tex_potion_fall_damage, potion_x, potion_y, potion_width, potion_height);
                    cs.batcher.setColor(1, 1, 1, 1);

                    potions_active++;
                }

                if(cs.my_char.potion_active_health_regen)
                {
                    if(cs.my_char.potion_active_time_health_regen - cs.my_char.potion_timer_health_regen < cs.my_char.potion_blink_time_left)
                    {
                        cs.my_char.potion_blink_timer_health_regen += deltaTime;

                        if(cs.my_char.potion_blink_timer_health_regen > cs.my_char.potion_blink_delay)
                        {
                            cs.my_char.potion_blink_on = !cs.my_char.potion_blink_on;
                            cs.my_char.potion_blink_timer_health_regen = 0;
                        }

                        if(cs.my_char.potion_blink_on)
                            cs.batcher.setColor(0.7f, 0.5f, 0.5f, 0.5f);
                    }

                    cs.batcher.draw(tex_potion_health_regen, potion_x + potion_spacing * potions_active, potion_y, potion_width, potion_height);
                    cs.batcher.setColor(1, 1, 1, 1);

                    potions_active++;
                }

                if(cs.my_char.potion_active_stone_decr_dam)
                {
                    if(cs.my_char.potion_active_time_stone_decr_dam - cs.my_char.potion_timer_stone_decr_dam < cs.my_char.potion_blink_time_left)
                    {
                        cs.my_char.potion_blink_timer_stone_decr_dam += deltaTime;

                        if(cs.my_char.potion_blink_timer_stone_decr_dam > cs.my_char.potion_blink_delay)
                        {
                            cs.my_char.potion_blink_on = !cs.my_char.potion_blink_on;
                            cs.my_char.potion_blink_timer_stone_decr_dam = 0;
                        }

                        if(cs.my_char.potion_blink_on)
                            cs.batcher.setColor(0.7f, 0.5f, 0.5f, 0.5f);
                    }

                    cs.batcher.draw(tex_potion_stone_decr_dam, potion_x + potion_spacing * potions_active, potion_y, potion_width, potion_height);
                    cs.batcher.setColor(1, 1, 1, 1);
                    potions_active++;
                }

                if(cs.my_char.potion_active_mud_decr_dam)
                {
                    if(cs.my_char.potion_active_time_mud_decr_dam - cs.my_char.potion_timer_mud_decr_dam < cs.my_char.potion_blink_time_left)
                    {
                        cs.my_char.potion_blink_timer_mud_decr_dam += deltaTime;

                        if(cs.my_char.potion_blink_timer_mud_decr_dam > cs.my_char.potion_blink_delay)
                        {
                            cs.my_char.potion_blink_on = !cs.my_char.potion_blink_on;
                            cs.my_char.potion_blink_timer_mud_decr_dam = 0;
                        }

                        if(cs.my_char.potion_blink_on)
                            cs.batcher.setColor(0.7f, 0.5f, 0.5f, 0.5f);
                    }

                    cs.batcher.draw(tex_potion_mud_decr_dam, potion_x + potion_spacing * potions_active, potion_y, potion_width, potion_height);
                    cs.batcher.setColor(1, 1, 1, 1);
                    potions_active++;
                }

                if(cs.my_char.potion_active_stone_inst_dig)
                {
                    if(cs.my_char.potion_active_time_stone_inst_dig - cs.my_char.potion_timer_stone_inst_dig < cs.my_char.potion_blink_time_left)
                    {
                        cs.my_char.potion_blink_timer_stone_inst_dig += deltaTime;

                        if(cs.my_char.potion_blink_timer_stone_inst_dig > cs.my_char.potion_blink_delay)
                        {
                            cs.my_char.potion_blink_on = !cs.my_char.potion_blink_on;
                            cs.my_char.potion_blink_timer_stone_inst_dig = 0;
                        }

                        if(cs.my_char.potion_blink_on)
                            cs.batcher.setColor(0.7f, 0.5f, 0.5f, 0.5f);
                    }

                    cs.batcher.draw(tex_potion_stone_inst_dig, potion_x + potion_spacing * potions_active, potion_y, potion_width, potion_height);
                    cs.batcher.setColor(1, 1, 1, 1);

                    potions_active++;
                }

                if(cs.my_char.potion_active_mud_inst_dig)
                {
                    if(cs.my_char.potion_active_time_mud_inst_dig - cs.my_char.potion_timer_mud_inst_dig < cs.my_char.potion_blink_time_left)
                    {
                        cs.my_char.potion_blink_timer_mud_inst_dig += deltaTime;

                        if(cs.my_char.potion_blink_timer_mud_inst_dig > cs.my_char.potion_blink_delay)
                        {
                            cs.my_char.potion_blink_on = !cs.my_char.potion_blink_on;
                            cs.my_char.potion_blink_timer_mud_inst_dig = 0;
                        }

                        if(cs.my_char.potion_blink_on)
                            cs.batcher.setColor(0.7f, 0.5f, 0.5f, 0.5f);
                    }

                    cs.batcher.draw(tex_potion_mud_inst_dig, potion_x + potion_spacing * potions_active, potion_y, potion_width, potion_height);
                    cs.batcher.setColor(1, 1, 1, 1);
                    potions_active++;
                }

                if(cs.my_char.potion_active_flying)
                {
                    if(cs.my_char.potion_active_time_flying - cs.my_char.potion_timer_flying < cs.my_char.potion_blink_time_left)
                    {
                        cs.my_char.potion_blink_timer_flying += deltaTime;

                        if(cs.my_char.potion_blink_timer_flying > cs.my_char.potion_blink_delay)
                        {
                            cs.my_char.potion_blink_on = !cs.my_char.potion_blink_on;
                            cs.my_char.potion_blink_timer_flying = 0;
                        }

                        if(cs.my_char.potion_blink_on)
                            cs.batcher.setColor(0.7f, 0.5f, 0.5f, 0.5f);
                    }

                    cs.batcher.draw(tex_potion_flying, potion_x + potion_spacing * potions_active, potion_y, potion_width, potion_height);
                    cs.batcher.setColor(1, 1, 1, 1);
                    potions_active++;
                }

                inventory_new.Render(deltaTime, cs.batcher, touch_point_UI);

                // Unpressed inventory and settings buttons draw at half alpha; the alpha is
                // restored after each.
                if(!btn_inventory.down)
                {
                    cs.batcher.setColor(1.0f, 1.0f, 1.0f, 0.5f);
                    btn_inventory.tex_addit_color_unsel.a = 0.5f;
                }

                btn_inventory.RenderRegion(cs.batcher);

                cs.batcher.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                btn_inventory.tex_addit_color_unsel.a = 1;

                // The joystick is drawn only on touch devices without a controller, matching where
                // it accepts input.
                if(!Game.controller.using_controller && cs.app_type != Application.ApplicationType.Desktop)
                    joystick_L.Render(cs.batcher, deltaTime, 0, 0, cam_ui);

                if(!btn_settings.down)
                {
                    cs.batcher.setColor(1.0f, 1.0f, 1.0f, 0.5f);
                    btn_settings.tex_addit_color_unsel.a = 0.5f;
                }

                btn_settings.RenderRegion(cs.batcher);

                cs.batcher.setColor(1.0f, 1.0f, 1.0f, 1.0f);
                btn_settings.tex_addit_color_unsel.a = 1.0f;

                if(Game.SAVING)
                {
                    LOG.d("Game is saving!!!!");

                    icon_save.RenderRegion(cs.batcher);
                    icon_loading.RenderRegionAngle(cs.batcher);

                    // The loading icon turns 5 degrees per frame while saving.
                    icon_loading.angle -= 5;
                }

                inventory_new.RenderText(deltaTime, cs.batcher, cs.font.GetFont(), touch_point_UI);

                // Second pass over the same potions in the same order so each countdown lines up
                // with its icon; numbers show only during the blink period.
                potions_active = 0;

                if(cs.my_char.potion_active_fall_damage)
                {
                    int time_left = (int)(cs.my_char.potion_active_time_fall_damage - cs.my_char.potion_timer_fall_damage);

                    if(time_left < cs.my_char.potion_blink_time_left)
                    {
                        cs.font.setScale(0.5f);
                        cs.font.draw(cs.batcher, time_left + "", potion_x, potion_y + cs.font.getLineHeight());
                        cs.font.setScale(1.0f);
                    }

                    potions_active++;
                }

                if(cs.my_char.potion_active_health_regen)
                {
                    int time_left = (int)(cs.my_char.potion_active_time_health_regen - cs.my_char.potion_timer_health_regen);

                    if(time_left < cs.my_char.potion_blink_time_left)
                    {
                        cs.font.setScale(0.5f);
                        cs.font.draw(cs.batcher, time_left + "", potion_x + potion_spacing * potions_active, potion_y + cs.font.getLineHeight());
                        cs.font.setScale(1.0f);
                    }

                    potions_active++;
                }

                if(cs.my_char.potion_active_stone_decr_dam)
                {
                    int time_left = (int)(cs.my_char.potion_active_time_stone_decr_dam - cs.my_char.potion_timer_stone_decr_dam);

                    if(time_left < cs.my_char.potion_blink_time_left)
                    {
                        cs.font.setScale(0.5f);
                        cs.font.draw(cs.batcher, time_left + "", potion_x + potion_spacing * potions_active, potion_y + cs.font.getLineHeight());
                        cs.font.setScale(1.0f);
                    }

                    potions_active++;
                }

                if(cs.my_char.potion_active_mud_decr_dam)
                {
                    int time_left = (int)(cs.my_char.potion_active_time_mud_decr_dam - cs.my_char.potion_timer_mud_decr_dam);

                    if(time_left < cs.my_char.potion_blink_time_left)
                    {
                        cs.font.setScale(0.5f);
                        cs.font.draw(cs.batcher, time_left + "", potion_x + potion_spacing * potions_active, potion_y + cs.font.getLineHeight());
                        cs.font.setScale(1.0f);
                    }

                    potions_active++;
                }

                if(cs.my_char.potion_active_stone_inst_dig)
                {
                    int time_left = (int)(cs.my_char.potion_active_time_stone_inst_dig - cs.my_char.potion_timer_stone_inst_dig);

                    if(time_left < cs.my_char.potion_blink_time_left)
                    {
                        cs.font.setScale(0.5f);
                        cs.font.draw(cs.batcher, time_left + "", potion_x + potion_spacing * potions_active, potion_y + cs.font.getLineHeight());
                        cs.font.setScale(1.0f);
                    }

                    potions_active++;
                }

                if(cs.my_char.potion_active_mud_inst_dig)
                {
                    int time_left = (int)(cs.my_char.potion_active_time_mud_inst_dig - cs.my_char.potion_timer_mud_inst_dig);

                    if(time_left < cs.my_char.potion_blink_time_left)
                    {
                        cs.font.setScale(0.5f);
                        cs.font.draw(cs.batcher, time_left + "", potion_x + potion_spacing * potions_active, potion_y + cs.font.getLineHeight());
                        cs.font.setScale(1.0f);
                    }

                    potions_active++;
                }

                if(cs.my_char.potion_active_flying)
                {
                    int time_left = (int)(cs.my_char.potion_active_time_flying - cs.my_char.potion_timer_flying);

                    if(time_left < cs.my_char.potion_blink_time_left)
                    {
                        cs.font.setScale(0.5f);
                        cs.font.draw(cs.batcher, time_left + "", potion_x + potion_spacing * potions_active, potion_y + cs.font.getLineHeight());
                        cs.font.setScale(1.0f);
                    }

                    potions_active++;
                }
            }

            if(txt_pop_item_picked_up.visible)
            {
                // Converts the character's world position to screen position by subtracting the
                // camera centre and adding half the screen size; the pop-up sits 20 px below the
                // feet.
                txt_pop_item_picked_up.x = cs.my_char.x + cs.my_char.width * 0.5f - cs.camera.position.x;
                txt_pop_item_picked_up.x += Game.SCREEN_WIDTH * 0.5f;
                txt_pop_item_picked_up.y = cs.my_char.y - cs.camera.position.y + Game.SCREEN_HEIGHT * 0.5f - 20;

                txt_pop_item_picked_up.Render(cs.batcher, cs.font, deltaTime, true);
            }
        }

        if(txt_pop_center.visible)
        {
            txt_pop_center.Render(cs.batcher, cs.font, deltaTime, true);
        }

        // Disconnection takes priority over the death message.
        if(!cs.client.connected)
        {
            txt_center.text = Game.LOCALIZATION.texts[65].GetText();
            txt_center.Render(cs.batcher, cs.font);

        } else if(cs.my_char.state == PlayerNew.DEAD) {
            // Death closes the inventory and returns to PLAYING. With an interstitial requested,
            // after half of dead_delay the game is saved, the ad shown and the request cleared.
            inventory_new.open = false;
            state = PLAYING;

            txt_center.text = Game.LOCALIZATION.texts[64].GetText();

            if(Game.RequestInterstitial)
            {
                cs.my_char.dead_timer += deltaTime;

                if(cs.my_char.dead_timer > cs.my_char.dead_delay * 0.5f)
                {
                    SaveGame();

                    Game.ainterface.GetAdInterface().ShowInterstitial();
                    Game.RequestInterstitial = false;

                    LOG.d("ClientScreenUI: Requesting interstitial ad on death!!!");
                }
            }

            txt_center.Render(cs.batcher, cs.font);
        }

        // Play Services overlays by cs.state: 8 lobby buttons, 9 host button, 10 waiting text.
        if(Game.GAME_TYPE == 2)
        {
            if(cs.state == 8)
            {
                for(i = 0; i < btns_play_services.size(); i++)
                    btns_play_services.get(i).Render(cs.batcher);

                for(i = 0; i < btns_play_services.size(); i++)
                    btns_play_services.get(i).RenderText(cs.batcher, cs.font);

            } else if(cs.state == 9) {
                btn_g_serv_host_game.Render(cs.batcher);
                btn_g_serv_host_game.RenderText(cs.batcher, cs.font);

            } else if(cs.state == 10) {
                cs.font.GetFont().draw(cs.batcher, "Waiting for " + "server to finish setting up world", 0, Game.SCREEN_HEIGHT / 2, Game.SCREEN_WIDTH, Align.center, false);
            }
        }

        cs.batcher.end();
    }

    /**
     * Recomputes chunk light maps for the chunks in view when the darkness level, the visible
     * chunk range or lighting_changed says so. All changed chunks are reset in one pass before any
     * obstruction pass runs in the second. A chunk in view that is not loaded keeps
     * lighting_changed true so the next call tries again.
     */
    public void ComputeStaticLighting()
    {
        Vector2Int chunk_int_BL = WorldNew.GetChunkForPos(cs.rect_draw_limits.x, cs.rect_draw_limits.y);
        Vector2Int chunk_int_TR = WorldNew.GetChunkForPos(cs.rect_draw_limits.x + cs.rect_draw_limits.width,
                cs.rect_draw_limits.y + cs.rect_draw_limits.height);

        if(!lighting_changed && curr_lighting == lighting_prev && chunk_int_BL.equals(lighting_prev_chunk_pos_BL) &&
                chunk_int_TR.equals(lighting_prev_chunk_pos_TR))
            return;

        lighting_prev = curr_lighting;
        lighting_prev_chunk_pos_BL = chunk_int_BL;
        lighting_prev_chunk_pos_TR = chunk_int_TR;

        lighting_changed = false;

        LOG.d("CLientScreenUI: ComputeStaticLighting: computing static lighting!!!");

        ArrayList<Vector2Int> chunks_in_view = WorldNew.GetChunksABSRectForRect(cs.rect_draw_limits);

        int i;
        Chunk chunk;

        for(i = 0; i < chunks_in_view.size(); i++)
        {
            chunk = Chunk.FindChunk(chunks_in_view.get(i).x, chunks_in_view.get(i).y, ClientScreen.chunks_in_grid);

            if(chunk != null)
            {
                if(chunk.lighting_last_darkness != curr_lighting)
                {
                    chunk.lights_changed = true; //if darkness level changes, recompute lighting for this chunk
                }

                if(chunk.lights_changed)
                {
                    chunk.ResetLighting(curr_lighting.byteValue());
                }

            } else {
                lighting_changed = true;
            }
        }

        for(i = 0; i < chunks_in_view.size(); i++)
        {
            chunk = Chunk.FindChunk(chunks_in_view.get(i).x, chunks_in_view.get(i).y, ClientScreen.chunks_in_grid);

            if(chunk != null)
            {
                if(chunk.lights_changed)
                {
                    chunk.ComputeLightingWObstructionsForChunkLights();
                }
            } else {
                lighting_changed = true;
            }
        }
    }

	/**
	 * Applies torch light from light_pos to every loaded chunk in view; if any has no lighting
	 * data yet it runs the static pass instead and returns, leaving later chunks for the next
	 * call.
	 */
	public void ComputeDynamicLighting()
	{
		//get chunks in view
		ArrayList<Vector2Int> chunks_in_view = WorldNew.GetChunksABSRectForRect(cs.rect_draw_limits);
				
		
		for(int i = 0; i < chunks_in_view.size(); i++)
		{
			//get chunk
			Chunk chunk = Chunk.FindChunk(chunks_in_view.get(i).x, chunks_in_view.get(i).y, ClientScreen.chunks_in_grid);
			
			if(chunk == null)
			{
				continue;
			}
			
			
			if(chunk.tiles_lighting == null)
			{
				//no lighting yet, compute static lighting instead
				ComputeStaticLighting();
				
				return;
			}
			else
			{
				chunk.ComputeLightingWObstructions(light_pos);
			}
		}
	}

	public void DrawLighting(float deltaTime)
	{
		// Darkness comes from the sky's red channel: r 1.0 gives 12, 0.5 gives 6, 0 gives 0.
		curr_lighting = (byte) (12 * ClientScreen.color_sky.r);
		
		//timer to refresh static lighting
		lighting_timer += deltaTime;
		// With lighting_delay 0 this runs every frame; ComputeStaticLighting returns early when
		// nothing changed.
		if(lighting_timer > lighting_delay)
		{
			lighting_timer = 0;
			ComputeStaticLighting(); //recompute static lighting
		}
		
		//dynamic lighting
		lighting_timer_dynamic += deltaTime;
		if(lighting_timer_dynamic > lighting_delay_dynamic)
		{
			// The calculation runs on this thread, so it never overlaps the reset and draw of
			// the same lighting data.
			if(lighting_dynamic.state == 0)
			{
				//can compute	
				light_pos = new ArrayList<Vector2>();
				// Torch holders inside the draw limits, across the seam too, light from their
				// centre; x is wrapped into the world and the tile position is kept for change
				// detection.
				ArrayList<Vector2Int> light_pos_tile = new ArrayList<Vector2Int>();
				
				for(int i = 0; i < cs.players.size(); i++)
				{
					if(cs.rect_draw_limits.ContainsOverBorder2(cs.players.get(i).x, cs.players.get(i).y) )
					{
						//does player have light?
						if(cs.players.get(i).GetItemHeld().id == Item.ItemType.TORCH.id)
						{
							float x_pos = cs.players.get(i).x + cs.players.get(i).width*0.5F; //give offset
							x_pos = WorldNew.WrapX(x_pos); //wraps it if needed
							
							Vector2 pos = new Vector2(x_pos, cs.players.get(i).y + cs.players.get(i).height*0.5F);
							
							light_pos.add(pos);
							light_pos_tile.add( WorldNew.GetTileABSPos(pos.x, pos.y) );
						}
						
					}
				}
				
				
				//should we run?
				boolean updated_light_pos_tile = lighting_dynamic.CheckIfRecalculationNeeded(curr_lighting, light_pos_tile);
				
				
				// Recalculation and the timer reset happen only when the tile list or the darkness
				// level changed.
				if(updated_light_pos_tile)
				{
					lighting_timer_dynamic = 0; //reset it
					
					//recalculate lighting
					lighting_dynamic.run();
				}
				
			}
			
		}
		
		
		// A null reached while drawing chunk lighting is logged instead of ending the frame.
		try {
			//render rectangles to screen
			ScreenHelpers.RenderChunksLighting(cs.batcher, cs.rect_draw_limits, cs.chunks);
		} catch (NullPointerException err) {
			LOG.d("ERROR: lighting is null during lighting not being null");
			err.printStackTrace();
		}
		
		
	}

	/**
	 * Draws the offset cursor with a rotated connector from the cursor's current position,
	 * tinted red when the tile is out of reach.
	 * @param deltaTime
	 */
	public void DrawCursorOffset(float deltaTime)
	{
		
		if(interact_with_world_UI.cursor_using_offset && interact_with_world_UI.cursor_visible) //active and visible
		{
			if(!interact_with_world_UI.tile_within_reach)
			{
				//color red, warning
				interact_with_world_UI.cursor.color.set(0.8F, 0, 0, 1);
				
				cs.batcher.setColor(0.8F, 0, 0, 1);
			}
			
			//angle based on the cursor's current position
			float angle = (float) Math.toDegrees( Math.atan2(interact_with_world_UI.cursor.x + 0.5F*interact_with_world_UI.cursor.width - interact_with_world_UI.cursor_curr_pos.x, interact_with_world_UI.cursor.y + 0.5F*interact_with_world_UI.cursor.height - interact_with_world_UI.cursor_curr_pos.y) );
			angle = -angle + 180; //adjust angle by 180 for correct rotation. This is just for rotation
			
			interact_with_world_UI.cursor_corner.x = interact_with_world_UI.cursor_curr_pos.x;
			
			cs.batcher.draw(interact_with_world_UI.cursor_corner.tex, interact_with_world_UI.cursor.x,
					interact_with_world_UI.cursor.y, 0.5F*interact_with_world_UI.cursor.width, 0.5F*interact_with_world_UI.cursor.height, interact_with_world_UI.cursor_corner.width, interact_with_world_UI.cursor_distance, 1F, 1F, angle, true);

			//RENDER CURSOR WHERE WE'RE AIMING
			interact_with_world_UI.cursor.RenderRegion(cs.batcher);
			
			
			//revert back to normal color
			interact_with_world_UI.cursor.color.set(1, 1, 1, 1);
			cs.batcher.setColor(1, 1, 1, 1);
		}
		
		
	}

	   //draw text
    //did we attack something, then what happens
    public void DrawTextGame(float deltaTime)
    {
    	//************************
    	//Draw text ABOVE players ie) player names. These need to move along with players
    	//*************************
    	for(int i = 0; i < cs.players.size(); i++)
    	{
    		// Draws name tags over other living players, then the floating damage numbers. Names
    		// sit 40 px plus the font scale above the player's top.
    		PlayerNew player = cs.players.get(i);
    		
    		if(player.id_byte != cs.my_char.id_byte)
    		{
                if(player.state == PlayerNew.DEAD || player.health == 0) //Dead
                {
                	//we probably don't need to render their text
                	continue;
                }
                
                // Starts from the player's x plus half the local character's width, then wraps
                // relative to the local character.
                float x_wrapped = player.x + 0.5F*cs.my_char.width;

            	//wrap them around us, how far away from us are they? It's a wrapped difference
            	x_wrapped = WorldNew.GetXWrapped(cs.my_char.x, x_wrapped);
                
                player.txt_pop_name.SetVisible(true);
                player.txt_pop_name.fade_alpha = 1;
                player.txt_pop_name.x = x_wrapped;
                player.txt_pop_name.y = player.y + player.height + 40 + player.txt_pop_name.font_scale;
                //render them
                player.txt_pop_name.Render(cs.batcher, cs.font, deltaTime, false);
    		}
            
    	}
    	
        
        //Draw damage text, removing it once it is no longer visible
        for(int i = txt_damages.size()-1; i > -1; i--)
        {
        	// Damage texts are drawn from the end and removed once they stop being visible.
        	txt_damages.get(i).Render(cs.batcher, cs.font, deltaTime, true); //has its own visibility
        	
            if(!txt_damages.get(i).visible)
            {
                txt_damages.remove(i);
            }
        }
    	
    	
    }

	//************************
	//DRAW UI
	public void DrawUIAfterDim(float deltaTime)
	{
	    //RENDER UI!!!
		if((cs.state == 3))//exit confirm //REFACTORME!!!!
		{
	        //begin batching
	        cs.batcher.setProjectionMatrix(cs.ui_matrix);
	        // Draws the overlay screens that sit over the dimmed game, each in its own UI batch:
	        // cs.state 3 exit dialog, 4 crafting, 5 settings with cancel crosses for disabled
	        // options, 6 layout editor. The controller help graphic draws over any of them until
	        // dismissed.
	        cs.batcher.begin(); //begin batching

	        
	    	txt_exit_conf.Render(cs.batcher, cs.font, deltaTime, true);
	    	
	    	btn_exit_no.RenderRegion(cs.batcher);
	    	btn_exit_yes.RenderRegion(cs.batcher);
	    	btn_exit_save.RenderRegion(cs.batcher);
	    	
	        //end batching
	        cs.batcher.end();
		}
		else if(cs.state == 4) //Crafting
		{
	        cs.batcher.setProjectionMatrix(cs.ui_matrix);
	        cs.batcher.begin(); //begin batching

	        crafting_window.Render(cs.batcher, deltaTime);
	        crafting_window.RenderText(cs.batcher, deltaTime, cs.font);
	    	
	        //end batching
	        cs.batcher.end();
		}
		else if((cs.state == 5)) //Settings
	    {
	        cs.batcher.setProjectionMatrix(cs.ui_matrix);
	        cs.batcher.begin(); //begin batching
	        
	        for(int i = 0; i < btns_setting.size(); i++)
	        {
	        	btns_setting.get(i).RenderRegion(cs.batcher);
	        }
	        
	        for(int i = 0; i < btns_txt_setting.size(); i++)
	        {
	        	btns_txt_setting.get(i).Render(cs.batcher);
	        }
	        
	        
	        //is noSound, add a visible X
	        if(!Game.SAVED_GAME_DATA.sound)
	        {
	        	cs.batcher.draw(tex_cancel, rect_cancel_sound.x, rect_cancel_sound.y, rect_cancel_sound.width, rect_cancel_sound.height);
	        }
	        if(!Game.SAVED_GAME_DATA.music)
	        {
	        	cs.batcher.draw(tex_cancel, rect_cancel_music.x, rect_cancel_music.y, rect_cancel_music.width, rect_cancel_music.height);
	        }
	        if(!Game.SAVED_GAME_DATA.lighting_enabled)
	        {
	        	cs.batcher.draw(tex_cancel, rect_cancel_lighting.x, rect_cancel_lighting.y, rect_cancel_lighting.width, rect_cancel_lighting.height);
	        }
	        // The tar cross reuses the sound cross shifted by tar_cancel_sound_offset.
	        if(Game.SAVED_GAME_DATA.tars_off)
	        {
	        	cs.batcher.draw(tex_cancel, rect_cancel_sound.x, rect_cancel_sound.y + tar_cancel_sound_offset, rect_cancel_sound.width, rect_cancel_sound.height);
	        }
	        
	        //end batching
	        cs.batcher.end();
	    }
		else if((cs.state == 6)) //Settings controls
		{
	        cs.batcher.setProjectionMatrix(cs.ui_matrix);
	        cs.batcher.begin(); //begin batching
        
	        btn_settings_controls_back.RenderRegion(cs.batcher);
	        btn_settings_controls_reset.RenderRegion(cs.batcher);
	        
	        
			joystick_L.Render(cs.batcher, deltaTime, 0, 0, cam_ui);
			
	        //RENDER STATIC UI
	        inventory_new.Render(deltaTime, cs.batcher, touch_point_UI); 
			btn_inventory.RenderRegion(cs.batcher);
			btn_settings.RenderRegion(cs.batcher);
			
			for(int i = 0; i < settings_controls_moves.size(); i++)
			{
				settings_controls_moves.get(i).RenderRegion(cs.batcher);
			}
			for(int i = 0; i < settings_controls_resizes.size(); i++)
			{
				settings_controls_resizes.get(i).RenderRegion(cs.batcher);
			}	
			        
			//render the ui so we can position it
			stage.visible = true;
			// The stage is made visible just for this draw so its buttons can be positioned, then
			// hidden again right after.
			stage.Render(cs.batcher, deltaTime, 0, 0, cam_ui);	
			stage.RenderText(cs.batcher, deltaTime, 0, 0, cam_ui); //also render text
			stage.visible = false; //do not continually render
			
	        cs.batcher.end();
		}
		
		if((Game.controller.using_controller && !moga_dismissed))
		{
	        cs.batcher.setProjectionMatrix(cs.ui_matrix);
	        cs.batcher.begin(); //begin batching
			
	        moga_graphic.RenderRegion(cs.batcher); //draw the graphic
	        
	        cs.batcher.end(); //end batching
		}
	}

	//CUSTOMIZATION
	public void SetHeldItem(Item.ItemType item_held)
	{
		//hide the previously held item
		if(item_visible != null)
		{
			// Hides the previously held item's slot and shows the new one, tinted with the item
			// colour or white. For NOTHING or below nothing is shown, and item_visible keeps the
			// hidden slot.
			SpineSlots.SetVisible(item_visible, false);
		}
		
		if(item_held.id > Item.ItemType.NOTHING.id)
		{
			item_visible = item_held.slot;
			SpineSlots.SetVisible(item_visible, true);
			
			if(item_held.color != null)
			{
				item_visible.getColor().set(item_held.color);
			}
			else
			{
				item_visible.getColor().set(new Color(1,1,1,1));
			}
		}
		
	}

	//CUSTOMIZATION
	public void SetPlayerCustomization(PlayerNew player)
	{
		//Set everything off
		for(int i = 0; i < slots_chests.size(); i++)
		{
			// Older customisation: hides all chest, hip and hair slots, shows the selected ones,
			// colours skin, eye, hair, shirt and pant slots from the player's colours, and shows
			// the bat wing only with the flying potion. The hip slot is chosen with the chest
			// index, so both lists must be in matching order.
			SpineSlots.SetVisible(slots_chests.get(i), false);
		}
		
		for(int i = 0; i < slots_hips.size(); i++)
		{
			SpineSlots.SetVisible(slots_hips.get(i), false);
		}

		//Display currently selected
		SpineSlots.SetVisible(slots_chests.get(player.GetChestSel()), true);
		SpineSlots.SetVisible(slots_hips.get(player.GetChestSel()), true); //hips match
		
		//hair
		for(int i = 0; i < slots_hairs.size(); i++)
		{
			SpineSlots.SetVisible(slots_hairs.get(i), false);
		}
		
		SpineSlots.SetVisible(slots_hairs.get(player.hair_sel), true);
		
		
		//COLORS, very important below
		//color skin, set slots
		for(int i = 0; i < slots_color_skin.size(); i++)
		{
			slots_color_skin.get(i).getColor().set(player.colors_customization[PlayerNew.COLOR_SKIN]);
		}
		
		
		for(int i = 0; i < slots_color_eyes.size(); i++)
		{
			slots_color_eyes.get(i).getColor().set(player.colors_customization[PlayerNew.COLOR_EYE]);
		}		
		
		for(int i = 0; i < slots_color_hairs.size(); i++)
		{
			slots_color_hairs.get(i).getColor().set(player.colors_customization[PlayerNew.COLOR_HAIR]);
		}

		
		for(int i = 0; i < slots_color_shirts.size(); i++)
		{
			slots_color_shirts.get(i).getColor().set(player.colors_customization[PlayerNew.COLOR_SHIRT]);
		}
		
		for(int i = 0; i < slots_color_pants.size(); i++)
		{
			slots_color_pants.get(i).getColor().set(player.colors_customization[PlayerNew.COLOR_PANTS]);
		}

		if(player.potion_active_flying)
		{
			SpineSlots.SetVisible(bat_wing, true);
			
		}
		else
		{
			//visible off
			SpineSlots.SetVisible(bat_wing, false);
		}
		
	}

	//TESTINGT
	public void SetPlayerCustomizationNew(PlayerNew player)
	{
		//TODO: is wearing underwear
		//TODO: visible sex + stats
		
		int hair_sel = 0;
		// New-model customisation with fixed choices: hides every hair, clothing, armour and body
		// slot for both sexes, then shows one set. With the local flags as written, hair stays
		// hidden under armour, ragged clothes are shown in the fixed brown tones, and the iron
		// helmet, chest and boots are shown. The sex is set to 1 and then 0 before GetSex is read.
		Color color_hair_sel = PlayerNew.colors_hair[0];
		Color color_skin_sel = PlayerNew.colors_skin[1]; //TODO: multi selects some how???
		Color color_eye_sel = PlayerNew.colors_eye[1];
		//TODO: should we reset all of the old colors?
		player.SetSex((byte)1);
		player.SetSex((byte)0);
		
		// Hair index 1 is used when GetSex returns 0, otherwise index 0.
		if(player.GetSex() == 0) //0 = male
		{
			hair_sel = 1;
		}
		
		//shoes
		Color shoes_color = PlayerNew.colors_pants[1];
		
		
		Color pants_color = new Color(0.48F, 0.36F, 0.29F, 1F);
		Boolean wearing_ragged_clothing = true;
		Boolean wearing_underwear = false;
		Boolean wearing_armor = true;
		
		Color shirt_color = new Color(0.7F, 0.51F, 0.33F, 1F);
			
		//Run through all of hair ids, and turn them off
		for(int i = 0; i < slots_hairs_new.size(); i++)
		{
			SpineSlots.SetVisible(slots_hairs_new.get(i), false);
		}
		
		
		if(!wearing_armor)
		{
			//Render new hair, if not wearing armor
			SpineSlots.SetVisible(slots_hairs_new.get(hair_sel), true);
		}
		
		for(int i = 0; i < slots_color_hairs_new.size(); i++) //set the color
		{
			slots_color_hairs_new.get(i).getColor().set(color_hair_sel);
		}
		
		//Remove all ragged clothing and armor
		for(int i = 0; i < shirt_ragged_F.size(); i++)
		{
			SpineSlots.SetVisible(shirt_ragged_F.get(i), false);
		}
		for(int i = 0; i < shirt_ragged_M.size(); i++)
		{
			SpineSlots.SetVisible(shirt_ragged_M.get(i), false);
		}
		for(int i = 0; i < pants_ragged_M.size(); i++)
		{
			SpineSlots.SetVisible(pants_ragged_M.get(i), false);
		}
		for(int i = 0; i < pants_ragged_F.size(); i++)
		{
			SpineSlots.SetVisible(pants_ragged_F.get(i), false);
		}
		for(int i = 0; i < armor_iron_boots.size(); i++)
		{
			SpineSlots.SetVisible(armor_iron_boots.get(i), false);
		}
		for(int i = 0; i < armor_iron_helmet.size(); i++)
		{
			SpineSlots.SetVisible(armor_iron_helmet.get(i), false);
		}
		for(int i = 0; i < armor_iron_chest_F.size(); i++)
		{
			SpineSlots.SetVisible(armor_iron_chest_F.get(i), false);
		}
		for(int i = 0; i < armor_iron_chest_M.size(); i++)
		{
			SpineSlots.SetVisible(armor_iron_chest_M.get(i), false);
		}
		
		//End remove ragged, armor
		
		
		//Remove skin, eye, shirt, and pants because either we render (skin and eye), or one of the other do
		for(int i = 0; i < slots_color_skin_new_F.size(); i++)
		{
			// Hiding both sexes first means the branch below never leaves the other sex's slots
			// showing.
			SpineSlots.SetVisible(slots_color_skin_new_F.get(i), false);
		}
		for(int i = 0; i < slots_color_eyes_new_F.size(); i++)
		{
			SpineSlots.SetVisible(slots_color_eyes_new_F.get(i), false);
		}
		for(int i = 0; i < slots_color_shirts_new_F.size(); i++)
		{
			SpineSlots.SetVisible(slots_color_shirts_new_F.get(i), false);
		}
		for(int i = 0; i < slots_color_pants_new_F.size(); i++)
		{
			SpineSlots.SetVisible(slots_color_pants_new_F.get(i), false);
		}
		for(int i = 0; i < slots_color_skin_new_M.size(); i++)
		{
			SpineSlots.SetVisible(slots_color_skin_new_M.get(i), false);
		}
		for(int i = 0; i < slots_color_eyes_new_M.size(); i++)
		{
			SpineSlots.SetVisible(slots_color_eyes_new_M.get(i), false);
		}
		for(int i = 0; i < slots_color_shirts_new_M.size(); i++)
		{
			SpineSlots.SetVisible(slots_color_shirts_new_M.get(i), false);
		}
		for(int i = 0; i < slots_color_pants_new_M.size(); i++)
		{
			SpineSlots.SetVisible(slots_color_pants_new_M.get(i), false);
		}
		//END Removal
		
		//Render New Gender!!! + everything!!! (call everything to be on first)
		if(player.GetSex() == 0) //M
		{
		
			//render skin
			for(int i = 0; i < slots_color_skin_new_M.size(); i++)
			{
				SpineSlots.SetVisible(slots_color_skin_new_M.get(i), true);
				slots_color_skin_new_M.get(i).getColor().set(color_skin_sel);
			}
			
			//render eyes (actually this should be part of hair!)
			for(int i = 0; i < slots_color_eyes_new_M.size(); i++)
			{
				SpineSlots.SetVisible(slots_color_eyes_new_M.get(i), true);
				slots_color_eyes_new_M.get(i).getColor().set(color_eye_sel);
			}
			
			
			
			
			//Render Undermail
			if(wearing_underwear)
			{
				for(int i = 0; i < slots_color_pants_new_M.size(); i++)
				{
					SpineSlots.SetVisible(slots_color_pants_new_M.get(i), true);
					slots_color_pants_new_M.get(i).getColor().set(pants_color); //set color
				}
				for(int i = 0; i < slots_color_shirts_new_M.size(); i++)
				{
					SpineSlots.SetVisible(slots_color_shirts_new_M.get(i), true);
					slots_color_shirts_new_M.get(i).getColor().set(shirt_color); //set color
				}
			}
			else if(wearing_ragged_clothing)
			{
				//render ragged clothing
				for(int i = 0; i < pants_ragged_M.size(); i++)
				{
					SpineSlots.SetVisible(pants_ragged_M.get(i), true);
					pants_ragged_M.get(i).getColor().set(pants_color); //set color
					
				}
				for(int i = 0; i < shirt_ragged_M.size(); i++)
				{
					SpineSlots.SetVisible(shirt_ragged_M.get(i), true);
					shirt_ragged_M.get(i).getColor().set(shirt_color); //set color
				}
				
			}
			else
			{
				//nothing to render, shirtless, no pants
			}
			
			if(wearing_armor)
			{
				for(int i = 0; i < armor_iron_helmet.size(); i++)
				{
					//render helmet
					SpineSlots.SetVisible(armor_iron_helmet.get(i), true);
				}
					//armor iron chest
				for(int i = 0; i < armor_iron_chest_M.size(); i++)
				{
					//render chest
					SpineSlots.SetVisible(armor_iron_chest_M.get(i), true);
				}
					//armor iron boots
				for(int i = 0; i < armor_iron_boots.size(); i++)
				{
					SpineSlots.SetVisible(armor_iron_boots.get(i), true);
					
				}				
			}
			else
			{
				//don't render any armor
			}
			
		}
		else //F
		{
			//render skin
			for(int i = 0; i < slots_color_skin_new_F.size(); i++)
			{
				SpineSlots.SetVisible(slots_color_skin_new_F.get(i), true);
				slots_color_skin_new_F.get(i).getColor().set(color_skin_sel);
			}
			
			//render eyes (actually this should be part of hair!)
			for(int i = 0; i < slots_color_eyes_new_F.size(); i++)
			{
				SpineSlots.SetVisible(slots_color_eyes_new_F.get(i), true);
				slots_color_eyes_new_F.get(i).getColor().set(color_eye_sel);
			}
			
			
			//Render Undermail
			if(wearing_underwear)
			{
				for(int i = 0; i < slots_color_pants_new_F.size(); i++)
				{
					SpineSlots.SetVisible(slots_color_pants_new_F.get(i), true);
					slots_color_pants_new_F.get(i).getColor().set(pants_color); //set color
				}
				for(int i = 0; i < slots_color_shirts_new_F.size(); i++)
				{
					SpineSlots.SetVisible(slots_color_shirts_new_F.get(i), true);
					slots_color_shirts_new_F.get(i).getColor().set(shirt_color); //set color
				}
			}
			else if(wearing_ragged_clothing)
			{
				//render ragged clothing
				for(int i = 0; i < pants_ragged_F.size(); i++)
				{
					SpineSlots.SetVisible(pants_ragged_F.get(i), true);
					pants_ragged_F.get(i).getColor().set(pants_color); //set color
					
				}
				for(int i = 0; i < shirt_ragged_F.size(); i++)
				{
					SpineSlots.SetVisible(shirt_ragged_F.get(i), true);
					shirt_ragged_F.get(i).getColor().set(shirt_color); //set color
				}
				
			}
			else
			{
				//nothing to render, shirtless, no pants
			}

			
			if(wearing_armor)
			{
				for(int i = 0; i < armor_iron_helmet.size(); i++)
				{
					//render helmet
					SpineSlots.SetVisible(armor_iron_helmet.get(i), true);
				}
					//armor iron chest
				for(int i = 0; i < armor_iron_chest_F.size(); i++)
				{
					//render chest
					SpineSlots.SetVisible(armor_iron_chest_F.get(i), true);
				}
					//armor iron boots
				for(int i = 0; i < armor_iron_boots.size(); i++)
				{
					SpineSlots.SetVisible(armor_iron_boots.get(i), true);
					
				}
			}
		}
		//End Render New Gender!!!
		
		//color the shoes
		for(int i = 0; i < slots_color_shoes_new.size(); i++)
		{
			slots_color_shoes_new.get(i).getColor().set(shoes_color);
		}
	}

	//CustomizeTesting
	public void SetPlayerCustomizationResetVisible()
	{
		//Display skin, shirt and pants slots
		for(int i = 0; i < slots_color_skin.size(); i++)
		{
			// Makes every skin, shirt and pants slot of the older lists visible again.
			SpineSlots.SetVisible(slots_color_skin.get(i), true);
		}
		for(int i = 0; i < slots_color_shirts.size(); i++)
		{
			SpineSlots.SetVisible(slots_color_shirts.get(i), true);
		}
		for(int i = 0; i < slots_color_pants.size(); i++)
		{
			SpineSlots.SetVisible(slots_color_pants.get(i), true);
		}
	}

	/**
	 * Older model variant: hides every skin slot but the first and all shirt and pants slots,
	 * hides the held item, shows the selected hair and applies skin, eye and hair colours.
	 */
	public void SetPlayerLocCustomization(PlayerNew player)
	{
		//Hide all skin color slots except the first, and all shirt and pant color slots
		for(int i = 0; i < slots_color_skin.size(); i++)
		{
			if(i != 0)
			{
				SpineSlots.SetVisible(slots_color_skin.get(i), false);
			}
		}
		for(int i = 0; i < slots_color_shirts.size(); i++)
		{
			SpineSlots.SetVisible(slots_color_shirts.get(i), false);
		}
		for(int i = 0; i < slots_color_pants.size(); i++)
		{
			SpineSlots.SetVisible(slots_color_pants.get(i), false);
		}
		
		if(item_visible != null)
		{
			SpineSlots.SetVisible(item_visible, false);
		}
		
		//Handle hair stuff (hide all, set picked to visible)
		for(int i = 0; i < slots_hairs.size(); i++)
		{
			SpineSlots.SetVisible(slots_hairs.get(i), false);
		}
		SpineSlots.SetVisible(slots_hairs.get(player.hair_sel), true);
		
		for(int i = 0; i < slots_color_skin.size(); i++)
		{
			slots_color_skin.get(i).getColor().set(player.colors_customization[PlayerNew.COLOR_SKIN]);
		}
		
		for(int i = 0; i < slots_color_eyes.size(); i++)
		{
			slots_color_eyes.get(i).getColor().set(player.colors_customization[PlayerNew.COLOR_EYE]);
		}
		
		for(int i = 0; i < slots_color_hairs.size(); i++)
		{
			slots_color_hairs.get(i).getColor().set(player.colors_customization[PlayerNew.COLOR_HAIR]);
		}
	}

	/**
	 * Tints every coloured slot of the older model dark red (0.4, 0, 0) while keeping the selected
	 * chest, hips and hair visible; the bat wing follows the flying potion.
	 */
	public void SetPlayerBlinkDark(PlayerNew player)
	{
		Color blink_color = new Color(0.4f, 0.0f, 0.0f, 1.0f);
		
		//turn off all clothes
		for(int i = 0; i < slots_chests.size(); i++)
		{
			SpineSlots.SetVisible(slots_chests.get(i), false);
		}
		for(int i = 0; i < slots_hips.size(); i++)
		{
			SpineSlots.SetVisible(slots_hips.get(i), false);
		}
		
		SpineSlots.SetVisible(slots_chests.get(player.GetChestSel()), true);
		SpineSlots.SetVisible(slots_hips.get(player.GetChestSel()), true);
		
		//Handle hair stuff (hide all, set picked to visible)
		for(int i = 0; i < slots_hairs.size(); i++)
		{
			SpineSlots.SetVisible(slots_hairs.get(i), false);
		}
		SpineSlots.SetVisible(slots_hairs.get(player.hair_sel), true);
		
		//fix colors
		for(int i = 0; i < slots_color_skin.size(); i++)
		{
			slots_color_skin.get(i).getColor().set(blink_color);
		}
		for(int i = 0; i < slots_color_eyes.size(); i++)
		{
			slots_color_eyes.get(i).getColor().set(blink_color);
		}
		for(int i = 0; i < slots_color_hairs.size(); i++)
		{
			slots_color_hairs.get(i).getColor().set(blink_color);
		}
		for(int i = 0; i < slots_color_shirts.size(); i++)
		{
			slots_color_shirts.get(i).getColor().set(blink_color);
		}
		for(int i = 0; i < slots_color_pants.size(); i++)
		{
			slots_color_pants.get(i).getColor().set(blink_color);
		}
		
		//do our potion
		if(player.potion_active_flying) SpineSlots.SetVisible(bat_wing, true);
		else SpineSlots.SetVisible(bat_wing, false);
	}

	/**
	 * Adds a world object reported by the server, creating the client class for its type. An
	 * object of the same kind at the exact same position is treated as already present and only
	 * takes the new id. placed_item is cleared so another object may be placed.
	 */
	public void AddItemWorld(ItemInWorld item)
	{
		//Look for item already in our game map
		if(item.type.id == Item.ItemType.CRAFT_TABLE.id)
		{
			Boolean already_have = false;
			for(int i = 0; i < craft_tables.size(); i++)
			{
				if(craft_tables.get(i).x == item.x &&
				craft_tables.get(i).y == item.y)
				{
					LOG.d("ClientScreenUI: AddItemWorld: found item already");
					already_have = true;
					craft_tables.get(i).id = item.id;
					break;
				}
			}
			
			if(already_have == false)
			{
				LOG.d("ClientScreenUI: adding craft table to client");
				CraftTable craft_table = new CraftTable(item, Game.GetInstance().gh.eam);
				craft_table.InitInWorld();
				items_world.add(craft_table);
				craft_tables.add(craft_table);
			}
		}
		else if(item.type.id == Item.ItemType.FURNACE.id)
		{
			Boolean already_have = false;
			for(int i = 0; i < furnaces.size(); i++)
			{
				if(furnaces.get(i).x == item.x &&
				furnaces.get(i).y == item.y)
				{
					LOG.d("ClientScreenUI: AddItemWorld: found item already");
					already_have = true;
					furnaces.get(i).id = item.id;
					break;
				}
			}
			
			if(already_have == false)
			{
				LOG.d("ClientScreenUI: adding furnace to client");
				Furnace item_spec = new Furnace(item, Game.GetInstance().gh.eam);
				item_spec.InitInWorld();
				items_world.add(item_spec);
				furnaces.add(item_spec);
			}
		}
		else if(item.type.id == Item.ItemType.ANVIL.id)
		{
			Boolean already_have = false;
			for(int i = 0; i < anvils.size(); i++)
			{
				if(anvils.get(i).x == item.x &&
				anvils.get(i).y == item.y)
				{
					LOG.d("ClientScreenUI: AddItemWorld: found item already");
					already_have = true;
					anvils.get(i).id = item.id;
					break;
				}
			}
			
			if(already_have == false)
			{
				LOG.d("ClientScreenUI: adding ANVIL to client");
				Anvil item_spec = new Anvil(item, Game.GetInstance().gh.eam);
				item_spec.InitInWorld();
				items_world.add(item_spec);
				anvils.add(item_spec);
			}
		}
		else if(item.type.id == Item.ItemType.CHEST_BASIC.id)
		{
			Boolean already_have = false;
			for(int i = 0; i < chests.size(); i++)
			{
				if(chests.get(i).x == item.x &&
				chests.get(i).y == item.y)
				{
					LOG.d("ClientScreenUI: AddItemWorld: found item already");
					already_have = true;
					chests.get(i).id = item.id;
					break;
				}
			}
			
			if(already_have == false)
			{
				LOG.d("ClientScreenUI: adding CHEST to client");
				Chest item_spec = new Chest(item, Game.GetInstance().gh.eam);
				item_spec.InitInWorld();
				items_world.add(item_spec);
				chests.add(item_spec);
			}
		}
		else if(item.type.type == Items.BED)
		{
			Boolean already_have = false;
			for(int i = 0; i < beds.size(); i++)
			{
				if(beds.get(i).x == item.x &&
				beds.get(i).y == item.y)
				{
					LOG.d("ClientScreenUI: AddItemWorld: found item already");
					already_have = true;
					beds.get(i).id = item.id;
					break;
				}
			}
			
			if(already_have == false)
			{
				LOG.d("ClientScreenUI: adding BED to client");
				Bed item_spec = new Bed(item, Game.GetInstance().gh.eam);
				// Beds also need the game atlas before InitInWorld.
				item_spec.InitOnClient(cs.atlases_loaded.get(ClientScreen.atlas_game), Game.GetInstance().gh.eam);
				item_spec.InitInWorld();
				items_world.add(item_spec);
				beds.add(item_spec);
			}
		}
		else if(item.type.id == Item.ItemType.WOOD_PLATFORM.id)
		{
			Boolean already_have = false;
			// Platforms have no typed list, so duplicates are searched among all world items.
			for(int i = 0; i < items_world.size(); i++)
			{
				if(items_world.get(i).x == item.x &&
				items_world.get(i).y == item.y)
				{
					LOG.d("ClientScreenUI: AddItemWorld: found item already");
					already_have = true;
					items_world.get(i).id = item.id;
					break;
				}
			}
			
			if(already_have == false)
			{
				LOG.d("ClientScreenUI: adding wood platform to client");
				item.InitInWorld();
				// A platform draws with the first image of its type.
				item.tex_world = item.type.images_m[0];
				items_world.add(item);
			}
		}
		else if(item.type.id == Item.ItemType.DOOR_WOOD.id)
		{
			Boolean already_have = false;
			for(int i = 0; i < doors.size(); i++)
			{
				if(doors.get(i).x == item.x &&
				doors.get(i).y == item.y)
				{
					already_have = true;
					doors.get(i).id = item.id;
					LOG.d("ClientScreenUI: AddItemWorld: found item already");
					break;
				}
			}
			
			if(already_have == false)
			{
				LOG.d("ClientScreenUI: adding door to client");
				Door door = new Door(item, Game.GetInstance().gh.eam);
				door.InitInWorld();
				items_world.add(door);
				doors.add(door);
			}
		}
		
		placed_item = false;
	}

	/**
	 * Queues a floating damage or heal number at 1.5 times the smallest readable font size;
	 * DrawTextGame draws and removes it.
	 */
	public void AddDamageText(float x, float y, String amount, Boolean healed)
	{
		txt_damages.add(new TextDamage(amount + "",
			x,
			y,
			healed, UISolver.GetMinVisibleFontSize(Game.LOCALIZATION.font) * 1.5f));
	}

	/**
	 * Maps the saved cursor_offset to the cursor settings: -1 turns the offset cursor off, while
	 * 0, 1 and 2 give a maximum offset of 0.4, 0.8 and 1.2 inches. Any other value keeps the
	 * offset on with the previous maximum. The caption is updated and the cursor reset for the
	 * current zoom.
	 */
	public void SetCursorOffsetSettingString()
	{
		interact_with_world_UI.cursor_using_offset = true;
		
		if(Game.SAVED_GAME_DATA.cursor_offset == -1)
		{
			btn_txt_settings_cursor_offset.text = Game.LOCALIZATION.texts[240].GetText() + " " +
			Game.LOCALIZATION.texts[46].GetText();
			
			interact_with_world_UI.cursor_using_offset = false;
		}
		else if(Game.SAVED_GAME_DATA.cursor_offset == 0)
		{
			btn_txt_settings_cursor_offset.text = Game.LOCALIZATION.texts[240].GetText() + ": " +
			0.4f;
			
			interact_with_world_UI.cursor_max_offset_inches = 0.4f;
		}
		else if(Game.SAVED_GAME_DATA.cursor_offset == 1)
		{
			btn_txt_settings_cursor_offset.text = Game.LOCALIZATION.texts[240].GetText() + ": " +
			0.8f;
			
			interact_with_world_UI.cursor_max_offset_inches = 0.8f;
		}
		else if(Game.SAVED_GAME_DATA.cursor_offset == 2)
		{
			btn_txt_settings_cursor_offset.text = Game.LOCALIZATION.texts[240].GetText() + ": " +
			1.2f;
			
			interact_with_world_UI.cursor_max_offset_inches = 1.2f;
		}
		
		interact_with_world_UI.ResetCursorOffset(cs.zoom);
	}

	/**
	 * Cycles cursor_offset through -1, 0, 1, 2 and back to -1; the value is written when the
	 * settings back button saves the data.
	 */
	public void ChangeCursorOffset()
	{
		Game.SAVED_GAME_DATA.cursor_offset++;
		if(Game.SAVED_GAME_DATA.cursor_offset > 2)
		{
			Game.SAVED_GAME_DATA.cursor_offset = -1;
		}
		SetCursorOffsetSettingString();
	}

	/**
	 * Routes libGDX input events to the keyboard helper, replacing any previous input processor.
	 */
	public void TestKeys()
	{
		Gdx.input.setInputProcessor(keyboard);
	}

	/**
	 * Returns an id no current projectile uses. LAST_ID is incremented once and the search starts
	 * one past its old value. Example: LAST_ID 5 becomes 6 and 6 is tried first; if a projectile
	 * holds 6, 7 is returned. The caller casts the result to short.
	 */
	public int FindUniqueProjectileID()
	{
		int id = Projectile.LAST_ID++;
		
		//Step through ids until one is not used by any projectile
		Boolean taken = true;
		while(taken)
		{
			id++;
			
			taken = false;
			for(int i = 0; i < projectiles.size(); i++)
			{
				if(projectiles.get(i).id_short == id)
				{
					taken = true;
					break;
				}
			}
		}
		
		return id;
	}

	/**
	 * A foreground block may go on a tile unless a player rectangle or a tree trunk hit box
	 * contains one of the tile's four corners, 32 px apart. Both loops stop at the first blocker.
	 */
	public Boolean TileFGCanBePlaced(float touchPoint_corrected_x, float touchPoint_y)
	{
		Boolean can_be_placed = true;
		
		Vector2 tile_lower_left = WorldNew.GetTilePixPos(touchPoint_corrected_x, touchPoint_y);
		//Check that there is no player in this spot
		for(int i = 0; i < cs.players.size() && can_be_placed; i++)
		{
			if(cs.players.get(i).contains(tile_lower_left.x, tile_lower_left.y)) can_be_placed = false;
			else if(cs.players.get(i).contains(tile_lower_left.x + 32, tile_lower_left.y)) can_be_placed = false;
			else if(cs.players.get(i).contains(tile_lower_left.x + 32, tile_lower_left.y + 32)) can_be_placed = false;
			else if(cs.players.get(i).contains(tile_lower_left.x, tile_lower_left.y + 32)) can_be_placed = false;
		}
		
		if(can_be_placed)
		{
			//Check if any trees are here
			for(int i = 0; i < trees.size() && can_be_placed; i++)
			{
				Rectangle rect = trees.get(i).hit_box_trunk;
				if(rect.contains(tile_lower_left.x, tile_lower_left.y)) can_be_placed = false;
				else if(rect.contains(tile_lower_left.x + 32, tile_lower_left.y)) can_be_placed = false;
				else if(rect.contains(tile_lower_left.x + 32, tile_lower_left.y + 32)) can_be_placed = false;
				else if(rect.contains(tile_lower_left.x, tile_lower_left.y + 32)) can_be_placed = false;
			}
		}
		
		return can_be_placed;
	}
}
