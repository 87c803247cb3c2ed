package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.entities.Bug;
import com.gardevio.the_hinterlands.entities.Collectable;
import com.gardevio.the_hinterlands.entities.Enemy;
import com.gardevio.the_hinterlands.entities.Item;
import com.gardevio.the_hinterlands.entities.LiveStock;
import com.gardevio.the_hinterlands.entities.Particles;
import com.gardevio.the_hinterlands.entities.PlayerSpineRenderer;
import com.gardevio.the_hinterlands.entities.Projectile;
import com.gardevio.the_hinterlands.entities.Sprite;
import com.gardevio.the_hinterlands.entities.SpriteSpine;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.entities.Trout;
import com.gardevio.the_hinterlands.entities.items.Anvil;
import com.gardevio.the_hinterlands.entities.items.Bed;
import com.gardevio.the_hinterlands.entities.items.Chest;
import com.gardevio.the_hinterlands.entities.items.CraftTable;
import com.gardevio.the_hinterlands.entities.items.Door;
import com.gardevio.the_hinterlands.entities.items.Furnace;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.gardevio.the_hinterlands.world.Chunk;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;
import java.util.ArrayList;

public class ClientScreenUI {
    // /////////////////////////////////////////////////////////////////////////
    // /////////////////////////////// LIGHTING ///////////////////////////////
    // ///////////////////////////////////////////////////////////////////////
    Byte curr_lighting = (byte) 6;
    /**
     * lighting_timer below is set from this value, so this field must stay declared first.
     */
    float lighting_delay = 0.f;
    float lighting_timer = lighting_delay;
    float lighting_delay_dynamic = 0.1f;
    float lighting_timer_dynamic = 0f;
    public Boolean lighting_changed = true;

    Byte lighting_prev = (byte) 6;
    Vector2Int lighting_prev_chunk_pos_BL, lighting_prev_chunk_pos_TR;
    ArrayList<Vector2> light_pos;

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
    ArrayList<ButtonTextSimple> btns_play_services;

    // /////////////////////////////////////////////////////////////////////////
    // /////////////////////////// PERFORMANCE BUTTONS ///////////////////////
    // ////////////////////////////////////////////////////////////////////////

    ButtonTextSimple btn_reset_perf;

    // /////////////////////////////////////////////////////////////////////////
    // /////////////////////////////// DEVELOPER ////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////
    ArrayList<ButtonBasic> btns_developer;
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
    boolean joystick_L_left, joystick_L_right, joystick_L_up, joystick_L_down;

    Boolean[] UI_active;
    // UI buttons
    Button btn_inventory;
    Button btn_inventory2;
    Button btn_take_all;
    Button btn_craft;
    Button btn_exit;
    Button btn_settings;

    Vector2 touch_point_UI;
    public HealthBar health_bar;
    Text txt_pop_item_picked_up, txt_center, txt_pop_center;
    float font_scale_names = 0.6f;
    public final float font_ui_scale_inven_num_original = 0.3f;
    public static float font_ui_scale_inven_num = 0.3f;
    float font_ui_scale_IP = 0.5f;
    float font_scale_exit_conf = 0.9f;
    public static final float font_scale_item_picked_up = 0.5f;
    float font_scale_death = 1f;
    public InventoryNew inventory_new;
    public InventorySplit inventory_split;
    public CraftingWindow crafting_window;

    ClientScreen cs;
    Vector3 touchPointUI;
    String ip_address;
    Text txt_ip_add;
    Sprite cursor;
    Vector2Int cursor_tile_sel;
    Vector2Int cursor_tile_guy_last;
    Vector2 cursor_guy_last_pos;
    float cursor_guy_update_delay = 0.5f;
    float cursor_guy_timer = 0;
    Vector2Int cursor_tile_guy_offset_last;

    Sprite moga_graphic;
    public Boolean moga_dismissed = false;

    Boolean controller_action_down = false;
    public Boolean controller_initialized = false;

    Button btn_settings_controls, btn_settings_sound, btn_settings_music,
            btn_settings_tars, btn_settings_lighting,
            btn_settings_cursor_offset;
    /**
     * This counts seven settings buttons: the six named above plus btn_settings_back.
     */
    int num_settings_btns = 7;
    TextureRegion tex_cancel;
    Rectangle rect_cancel_sound, rect_cancel_music, rect_cancel_lighting;
    float tar_cancel_sound_offset = 0.f;

    Button btn_settings_back;

    ButtonText btn_txt_settings_controls, btn_txt_settings_sound,
            btn_txt_settings_music, btn_txt_settings_tars_spawn,
            btn_txt_settings_lighting, btn_txt_settings_cursor_offset;
    int btn_settings_down = 0;
    ArrayList<Button> btns_setting;
    ArrayList<ButtonText> btns_txt_setting;

    // SETTINGS CONTROLS
    ArrayList<ControlMove> settings_controls_moves;
    ArrayList<ControlResize> settings_controls_resizes;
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
    Button btn_exit_yes;
    Button btn_exit_no;
    Button btn_exit_save;
    Text txt_saved_conf;
    float saved_show_time = 2f;
    float saved_show_timer = 0f;
    Boolean saved_show = false;
    /**
     * exit_btn_sel starts at -1, meaning no exit choice; the other three hold the values a choice
     * can take.
     */
    int exit_btn_sel = -1, exit_btn_CANCEL = 0, exit_btn_SAVE_AND_EXIT = 1,
            exit_btn_SAVE = 2;

    // Animations
    ArrayList<Animation> animations;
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

    ArrayList<Slot> slots_chests, slots_hips, slots_hairs,
            slots_color_skin, slots_color_eyes, slots_color_hairs,
            slots_color_shirts, slots_color_pants;
    Slot bat_wing;
    ArrayList<Slot> slots_hairs_new;
    ArrayList<Slot> slots_color_skin_new_F, slots_color_skin_new_M,
            slots_color_eyes_new_F, slots_color_eyes_new_M,
            slots_color_hairs_new, slots_color_shirts_new_F, slots_color_shirts_new_M,
            slots_color_pants_new_F, slots_color_pants_new_M,
            slots_color_shoes_new;
    
    ArrayList<Slot> shirt_ragged_F, shirt_ragged_M, pants_ragged_F, pants_ragged_M;
    ArrayList<Slot> armor_iron_helmet, armor_iron_chest_F, armor_iron_chest_M, armor_iron_boots;
    public float mining_hit_percent = 0.2f;
    public Boolean just_mined = false;

    Chunk interacting_chunk = null;
    Vector2Int interacting_tile_num = null;
    Byte interacting_tile = null;
    Boolean interacting_tile_BG = false;
    Vector2 interacting_tile_pos = null;

    public Boolean item_down = false;
    public Boolean tree_down = false;

    public ArrayList<Item> items_world;
    public ArrayList<Door> doors;

    public ArrayList<CraftTable> craft_tables;
    public ArrayList<Furnace> furnaces;
    public ArrayList<Anvil> anvils;
    public ArrayList<Bed> beds;
    public ArrayList<Chest> chests;
    public ArrayList<Tree> trees;

    public Boolean item_world_down = false;

    public Boolean placed_item = false;

    public ArrayList<Collectable> collectables;
    public ArrayList<Enemy> enemies;
    public ArrayList<LiveStock> live_stock;
    public ArrayList<Bug> bugs;
    public ArrayList<Trout> trouts;

    public ArrayList<Projectile> projectiles;

    public ArrayList<Particles> particle_emitters;
    ArrayList<Particles> particle_emitters_gibs;
    public float particle_halfwidth = 16f;

    public float particles_dust_delay = 0.1f;
    public float particles_dust_timer = 0f;

    public TextureRegion particle_tex_dirt;
    TextureRegion particle_tex_gibs, particle_tex_gibs_black;
    Byte placing_tile_dest;
    Byte placing_tile_new;
    Boolean placing_BG = false;

    public Boolean pinching = false;
    public Rectangle2 rect_pinch_start, rect_pinch_curr;
    public float zoom_pinch, zoom_start;
    public float ACTION_DELAY = 0.1f;
    public float action_delay_timer = 0f;

    /**
     * The player starts in the PLAYING state. Only the three constants below are defined for it.
     */
    public Byte state = ClientScreenUI.PLAYING;
    public static final Byte PLAYING = 0, INVENTORY = 1, INVENTORY_SPLIT = 2;

    ArrayList<TextDamage> txt_damages;

    /**
     * placing_timer starts equal to placing_delay and takes whatever value placing_delay has when
     * the fields are set, so placing_delay must stay declared first.
     */
    public float bed_timer = 0f, bed_delay = 5f, placing_delay = 1.f,
            placing_timer = placing_delay;

    TextureRegion tex_potion_fall_damage, tex_potion_health_regen,
            tex_potion_stone_decr_dam, tex_potion_mud_decr_dam,
            tex_potion_mud_inst_dig, tex_potion_stone_inst_dig,
            tex_potion_flying, tex_debug;
    float potion_x = 0, potion_y = 0, potion_width = 50, potion_height = 50,
            potion_spacing = 50;

    Sprite icon_save, icon_loading;
    Bone bone_back;
    public float back_angle_def = 0f;

    public Boolean autosave = true;
    public float auto_save_timer = 0f;
    public float auto_save_delay = 300f; // saving every 5 minutes.

    float[][] darkness;

    LightingCalculationsDyanamic lighting_dynamic;

    SpriteSpine new_char;
    public static final int PLAYER_IDLE = 0, PLAYER_RUN = 1, PLAYER_JUMP = 2;
    PlayerSpineRenderer player_spine_renderer;

    UIElement stage;
    KeyboardAdvanced keyboard;
    CameraAdvanced cam_ui;

    ButtonNew btn_attack_light, btn_attack_heavy, btn_block, btn_jump;
    Color btn_block_enabled, btn_block_disabled;
    Chat chat;
    public InteractWithWorldUI interact_with_world_UI;

    /**
     * Runnable that recomputes dynamic lighting; state is PROCESSING only while
     * ComputeDynamicLighting runs, and run() does nothing unless state is IDLE.
     */
    public static class LightingCalculationsDyanamic implements Runnable {
        public int state = IDLE;
        public static final int IDLE = 0, PROCESSING = 1;

        ClientScreen client_screen;

        // checks.
        public ArrayList<Vector2Int> light_pos;
        /**
         * Starts at the same value as the UI's initial lighting level, so the first check with an
         * unchanged level and no lights reports no change.
         */
        public byte lighting_last = 6;

        public LightingCalculationsDyanamic(ClientScreen cs) {
            client_screen = cs;
            light_pos = new ArrayList<Vector2Int>();
        }

        /**
         * Returns true when the lighting level differs from the last call, when the list sizes
         * differ, or when any position differs at the same index; order matters, so the same
         * lights in another order count as a change. Two empty lists with the same level return
         * false.
         */
        public Boolean CheckIfRecalculationNeeded(byte curr_lighting,
                ArrayList<Vector2Int> light_pos) {
            Boolean ans = false;
            if (curr_lighting != lighting_last)
                ans = true;
            else if (light_pos.size() == this.light_pos.size()) {
                for (int i = 0; i < light_pos.size(); i++) {

                    if (!light_pos.get(i).equals(this.light_pos.get(i))) {
                        ans = true;
                        break;
                    }
                }
            } else {
                ans = true;
            }

            // The level and list are stored on every call, even when false is returned, so a
            // second call with the same arguments returns false. The list reference itself is
            // kept, so the caller must pass a fresh list each time; refilling the same list would
            // make it compare equal to itself.
            lighting_last = curr_lighting;
            this.light_pos = light_pos;

            return ans;
        }

        @Override
        public void run() {
            LOG.d("running lighting calculation!!! type=idle?: "
                    + (state == IDLE));
            // If ComputeDynamicLighting throws, state is never set back to IDLE and later runs
            // skip the calculation.
            if (state == IDLE) {
                state = PROCESSING;
                client_screen.client_screen_ui.ComputeDynamicLighting();
                state = IDLE;
            }
        }
    }

    /**
     * The setup calls are ordered. The saved control sizes are clamped before SetupUINew and
     * SetupUI read them, and the interaction UI and settings are built after the inventory
     * windows.
     */
    public ClientScreenUI(ClientScreen client_screen) {
        cs = client_screen;
        touchPointUI = new Vector3();
        SetupShadows();
        SetupOnScreenDebugControls();
        btn_reset_perf = new ButtonTextSimple(Game.SCREEN_WIDTH * 0.5f, Game.SCREEN_HEIGHT * 0.5f,
                cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("inventory_box"), "Reset Perf", 0);
        // shrink saved on-screen controls that are too large for this screen
        if (Game.SAVED_GAME_DATA.btn_jump_size > Game.SCREEN_WIDTH * 0.1f) {
            // Clamps the jump button to 10% of the screen width and sizes the joystick from it,
            // e.g. width 1280 gives a 128 jump button and a 256 joystick. The clamp writes into
            // the shared saved data, so later saves keep the smaller sizes.
            Game.SAVED_GAME_DATA.btn_jump_size = (int) (Game.SCREEN_WIDTH * 0.1f);
            Game.SAVED_GAME_DATA.joystick_L_size = Game.SAVED_GAME_DATA.btn_jump_size * 2;
            SavedGameData data = Game.SAVED_GAME_DATA;
            // Padding is cut to a tenth, e.g. 50 becomes 5, and then the joystick is placed half
            // its size plus padding from the left edge: 128 + 5 = 133.
            data.btn_padding = (int) (data.btn_padding * 0.1f);
            Game.SAVED_GAME_DATA.joystick_L_x = Game.SAVED_GAME_DATA.joystick_L_size / 2
                    + Game.SAVED_GAME_DATA.btn_padding;
        }
        SetupUINew();
        SetupUI();
        TestKeys();
        SetupInventoryAndCraftingWindow();
        lighting_dynamic = new LightingCalculationsDyanamic(cs);
        // Divided once here, so this constructor must run only once per instance for the scale to
        // stay right.
        font_scale_exit_conf /= Game.SCREEN_SCALE_X;
        interact_with_world_UI = new InteractWithWorldUI(cs.atlases_loaded.get(ClientScreen.atlas_game), cs.zoom);
        SetupSettings();
        SetupExitConf();
        SetupGameController();
        player_spine_renderer = new PlayerSpineRenderer(cs.atlases_loaded.get(ClientScreen.atlas_game));
        player_spine_renderer.SetupEvents(cs);
        SetupItems();
        SetupParticles();
        SetupPinchZoom();
        SetupIPAddress();
        SetupSoundAndMusic();
        SetupSavingStatus();
        SetupFontScalesUI();
        tex_debug = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("lighting");
        items_world = new ArrayList<Item>();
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
        // Developer buttons exist only in developer mode; otherwise btns_developer stays null and
        // the btn_dev_ indices stay 0.
        if (ClientScreen.interface_developer) {
            btns_developer = new ArrayList<ButtonBasic>();
            btns_developer.add(new ButtonBasic(20f, 20f,
                    cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("item_pick_wood")));
            // Each index is read right after its add, so it equals that button's position in
            // btns_developer.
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
            // Developer mode starts with no tool selected.
            btn_dev_sel = btn_dev_none;
        }
        txt_damages = new ArrayList<TextDamage>();
    }

    /**
     * Also resets the stored chunk corners used to detect when the lit area moves.
     */
    public void SetupShadows() {
        lighting_prev_chunk_pos_BL = new Vector2Int();
        lighting_prev_chunk_pos_TR = new Vector2Int();
        // one darkness value per 32px cell of the screen
        darkness = new float[Game.SCREEN_WIDTH / 32][Game.SCREEN_HEIGHT / 32];
        for (int x = 0; x < darkness.length; x++) {
            // Uses the first column's height for every column; all columns have the same length
            // here. On a screen under 32 pixels wide the outer loop never runs, so the first
            // column is never read.
            for (int y = 0; y < darkness[0].length; y++) {
                // Every cell starts mostly dark until lighting is computed.
                darkness[x][y] = 0.9f;
            }
        }
    }

    /**
     * Splits the screen into a 3x3 grid of touch areas. The centre, top-left and bottom-left cells
     * get no rectangle.
     */
    public void SetupOnScreenDebugControls() {
        // screen split into a 3x3 grid
        int btn_width = Game.SCREEN_WIDTH / 3;
        int btn_height = Game.SCREEN_HEIGHT / 3;
        // Rectangle2 takes x, y, width and height with y rising upward, so row 2 is the top row.
        rect_up = new Rectangle2(btn_width, btn_height * 2, btn_width, btn_height);
        rect_down = new Rectangle2(btn_width, 0f, btn_width, btn_height);
        rect_left = new Rectangle2(0f, btn_height * 1, btn_width, btn_height);
        rect_right = new Rectangle2(btn_width * 2, btn_height * 1, btn_width, btn_height);
        rect_top_right = new Rectangle2(btn_width * 2, btn_height * 2, btn_width, btn_height);
        rect_bottom_right = new Rectangle2(btn_width * 2, 0f, btn_width, btn_height);
    }

    public void SetupWifiBtns() {
        btn_wifi_change_to_client = new ButtonTextSimple(Game.SCREEN_WIDTH * 0.2f, Game.SCREEN_HEIGHT * 0.85f,
                cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("inventory_box"), "Client", 0);
    }

    public void SetupPlayServicesBtns() {
        btns_play_services = new ArrayList<ButtonTextSimple>();
        // Each button's id is the list size before it is added, so ids match list positions: sign
        // in 0, sign out 1, quick game 2, invite 3, see invites 4.
        btn_sign_in_google_plus = new ButtonTextSimple(Game.SCREEN_WIDTH * 0.5f - 64f, Game.SCREEN_HEIGHT * 0.5f,
                cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("inventory_box"), "g+ sign in",
                btns_play_services.size());
        btns_play_services.add(btn_sign_in_google_plus);
        btn_sign_out_google_plus = new ButtonTextSimple(Game.SCREEN_WIDTH * 0.5f + 64f, Game.SCREEN_HEIGHT * 0.5f,
                cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("inventory_box"), "g+ sign out",
                btns_play_services.size());
        btns_play_services.add(btn_sign_out_google_plus);
        // The lower row starts at 40% of the screen width, with buttons 100 pixels apart at y =
        // 100.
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
        // This button gets id 0 and is not added to btns_play_services, so it is not among the
        // list's buttons.
        btn_g_serv_host_game = new ButtonTextSimple(x + 200, 100f,
                cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("inventory_box"), "Host game", 0);
    }

}
