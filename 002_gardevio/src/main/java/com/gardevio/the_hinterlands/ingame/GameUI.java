/*
 * Builds and runs the in-game heads-up interface. The constructor creates, in a fixed order, the
 * on-screen gamepad, a row of top buttons, chat, a tracking arrow, the inventory and full-screen
 * windows, popups and buff icons; later steps read positions and objects made by earlier ones.
 * Each frame, Update works out whether any window is open, counts down the timer-based ad, keeps
 * the controls in step with the social window and turns top-button and action-button presses into
 * window toggles or player actions. Drawing is split in two: RenderBeforeStage draws screen-space
 * overlays, and RenderInGameMatrix draws the world-space cursor, placement grid, names and damage
 * numbers. State is shared through my_char (UI_open_type and the potion timers) and SavedGameData
 * (control offsets, scales and cursor offset).
 */
package com.gardevio.the_hinterlands.ingame;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.UISolver;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.networking.ClientMultiplayerBase;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.NPC;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.items.Chest;
import com.gardevio.the_hinterlands.entities.items.Sign;
import com.gardevio.the_hinterlands.networking2.ClientNetworkHelper;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.gardevio.the_hinterlands.ui.Button;
import com.gardevio.the_hinterlands.ui.Chat;
import com.gardevio.the_hinterlands.ui.ChatBox;
import com.gardevio.the_hinterlands.ui.JoyStick;
import com.gardevio.the_hinterlands.ui.NPCDialogueUI;
import com.gardevio.the_hinterlands.ui.StoreUI;
import com.gardevio.the_hinterlands.ui.Text;
import com.gardevio.the_hinterlands.ui.TextDamage;
import com.gardevio.the_hinterlands.ui.TextPopUp;
import com.gardevio.the_hinterlands.ui.WindowDeath;
import com.gardevio.the_hinterlands.ui.WindowPause;
import com.gardevio.the_hinterlands.ui.WindowRewardedAd;
import com.gardevio.the_hinterlands.ui.WindowSign;
import com.gardevio.the_hinterlands.ui.WindowSocialFullScreen;
import com.gardevio.the_hinterlands.ui.WindowTimerAd;
import com.gardevio.the_hinterlands.ui.inventory.CraftingWindowElderScrolls;
import com.gardevio.the_hinterlands.ui.inventory.InventoryCharacterEquip;
import com.gardevio.the_hinterlands.ui.inventory.InventoryContainer;
import com.gardevio.the_hinterlands.ui.inventory.InventoryElderScrolls;
import com.gardevio.the_hinterlands.ui.inventory.QuickSelectButtons;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.gardevio.the_hinterlands.world.prebox2d.OwnedQuad;
import com.gardevio.the_hinterlands.world.prebox2d.World_2015_07_26;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

/**
 * Holds a reference to each HUD window and control so Update can poll their visibility every
 * frame; many fields are public because the windows it creates receive this instance and read or
 * toggle them.
 */
public class GameUI {

    /**
     * Root UI element passed in by the screen; the top buttons, windows, overlays and the ad timer
     * background are attached to it.
     */
    UIElement stage;
    /**
     * Full-screen child of stage holding the joystick and the four action buttons, so
     * SetOnScreenControlsVisible and UpdatePlayButtons can show or hide all of them through one
     * element.
     */
    public UIElement stage_for_controls;
    CameraAdvanced cam_ui;
    Game game;
    public PlayerNew my_char;
    ClientMultiplayerBase client;
    ClientNetworkHelper client_helper;
    GameInstance game_instance;
    GameScreen game_screen;
    public JoyStick joystick_L;
    public ButtonNew btn_attack_light;
    public ButtonNew btn_attack_heavy;
    public ButtonNew btn_block;
    public ButtonNew btn_jump;
    /**
     * Colours handed to my_char.Block and UnBlock every frame; enabled is the translucent white
     * used for the button icons, disabled is black at the same alpha.
     */
    public Color btn_block_enabled;
    public Color btn_block_disabled;
    public ButtonNew btn_inventory;
    ButtonNew btn_armor;
    ButtonNew btn_craft;
    ButtonNew btn_quests;
    ButtonNew btn_social;
    public ButtonNew btn_pause;
    public ButtonNew btn_rewarded_ad;

    float top_button_sizes = 0;
    public Chat chat;
    public ChatBox chatbox;
    public InventoryContainer inventory_container;
    public InventoryElderScrolls inventory_elder;
    public InventoryElderScrolls inventory_elder_chest;
    public InventoryCharacterEquip inventory_char_equip;
    public WindowPause window_pause;
    public WindowSocialFullScreen window_social;
    public WindowRewardedAd window_rewarded_ad;
    public WindowDeath window_death;
    public WindowSign window_sign;
    public WindowTimerAd window_timer_ad;
    public CraftingWindowElderScrolls crafting_window_elder;
    public QuickSelectButtons quick_select_btns;
    public NPCDialogueUI npc_dialogue_ui;
    public StoreUI store_ui;

    public Text txt_exit_conf;
    Button btn_exit_yes;
    Button btn_exit_no;
    Button btn_exit_save;
    public Text txt_saved_conf;
    /**
     * Confirmation display settings; SaveGame sets saved_show and restarts saved_show_timer from
     * zero.
     */
    float saved_show_time = 2;
    float saved_show_timer = 0;
    Boolean saved_show = false;
    public Text txt_pop_item_picked_up;
    public Text txt_center;
    public Text txt_pop_center;

    //timer based ads
    UIElement txt_ad_timer_bg;//dark background behind the ad timer text
    /**
     * Countdown label; after AddAdTimer it is a child of txt_ad_timer_bg, so its x and y are
     * offsets inside that background rather than screen positions.
     */
    public com.gardevio.basics.ui.Text txt_ad_timer;
    /**
     * Seconds left before the timer ad window opens; Update counts it down only while no UI is
     * open and resets it to 90 once it drops below 1.
     */
    public float ad_timer = 0;
    int ad_timer_int = 0;//time in int not float
    /**
     * Base and peak font scales of the countdown; AddAdTimer sets the peak to 3.5 times the base,
     * and the last-ten-seconds pulse moves font_scale between the two.
     */
    float font_size_ad_txt = 0;
    float font_size_ad_txt_max = 0;
    float ad_timer_txt_padding = 0;
    /**
     * Pulse rates in font-scale units per second: the faster one applies below five whole seconds,
     * the slower one from five to nine.
     */
    float ad_timer_blink_speed_fastest = 5;
    float ad_timer_blink_speed_slowest = 2;
    /**
     * Direction of the pulse: true while font_scale climbs towards font_size_ad_txt_max, flipped
     * each time a bound is reached.
     */
    boolean ad_timer_growing = true;//used for blinking
    Color ad_timer_color_red = new Color(1, 0.1f, 0.1f, 1);
    Color ad_timer_color_yellow = new Color(1, 1, 0.1f, 1);

    /**
     * Floating damage and heal numbers; AddDamageText appends, and DrawTextGame renders them and
     * drops each one once it reports itself invisible.
     */
    ArrayList<TextDamage> txt_damages;
    /**
     * Static so other classes can read it without this instance; recomputed in each constructor
     * from Game.ad_rectangle divided by the screen scales.
     */
    public static Rectangle2 ad_rectangle_ui;//ad area in ui coordinates

    float font_scale_names = 0.6f;
    public final float font_ui_scale_inven_num_original = 0.3f;
    /**
     * Static scale that starts at the same 0.3 as the final original value beside it, so the
     * original stays available as a reference if this one is changed.
     */
    public static float font_ui_scale_inven_num = 0.3f;
    float font_ui_scale_IP = 0.5f;
    float font_scale_exit_conf = 0.9f;
    public static final float font_scale_item_picked_up = 0.5f;
    float font_scale_death = 1.0f;
    /**
     * Replaced in the constructor by the smallest readable size of the localization font; damage
     * numbers use 1.5 times it.
     */
    float font_size_min_visible = 1.0f;

    /**
     * Font size that fits a three-digit number inside one potion icon; built lazily and kept,
     * since it depends only on the icon size.
     */
    UISolver.FontSizeWidthAndHeight font_size_buffs;
    /**
     * Half-transparent black overlay covering the whole stage; created hidden and hidden again by
     * CloseAllWindows.
     */
    UIElement black_bg_for_crafting;

    TextureRegion tex_potion_fall_damage;
    TextureRegion tex_potion_health_regen;
    TextureRegion tex_potion_stone_decr_dam;
    TextureRegion tex_potion_mud_decr_dam;
    TextureRegion tex_potion_mud_inst_dig;
    TextureRegion tex_potion_stone_inst_dig;
    TextureRegion tex_potion_flying;
    TextureRegion tex_lighting;

    /**
     * Buff icon layout; SetupBuffs overwrites these defaults from the top button positions and the
     * potion texture's aspect ratio.
     */
    float potion_x = 0;
    float potion_y = 0;
    float potion_width = 50;
    float potion_height = 50;
    float potion_spacing = 50;
    float potion_txt_y = 0;

    /**
     * Arrow pointing at tracking_player; TrackPlayer positions it each frame and hides it while
     * tracking_player is null.
     */
    UIElement GPS_tracking;
    public PlayerNew tracking_player;

    /**
     * Default control layout in UI pixels, before the player's saved customisation;
     * ResetOnScreenControls adds the SavedGameData offsets and scales on top of these.
     */
    public float btn_size_controls_base;
    public float btn_jump_x;
    public float btn_jump_y;
    public float btn_spacing_attack;
    public float btn_attack_heavy_x;
    public float btn_attack_heavy_y;
    public float btn_attack_light_x;
    public float btn_attack_light_y;
    public float btn_block_x;
    public float btn_block_y;
    public float btn_joystick_x_def;
    public float btn_joystick_y_def;
    public float btn_size_js;
    public float scale_icons_in_btns;
    /**
     * True while the on-screen controls are hidden; set by SetOnScreenControlsVisible.
     */
    public boolean desktop_mode_ui = false;

    /**
     * Feedback after touching an owned area: the social button alternates colours every
     * blink_delay seconds until owned_area_timer passes owned_area_delay, then its original colour
     * returns.
     */
    public boolean mined_on_owned_area = false;
    public float owned_area_timer = 0;
    public float owned_area_delay = 2.5f;
    public float blink_timer = 0;
    public float blink_delay = 0.5f;
    public Color social_btn_color_orig;
    public Color social_btn_color_blinking;
    public boolean blink_is_alt_color = false;

    /**
     * Setup order matters. AddAdTimer needs tex_lighting, SetupChat reads joystick_L and
     * btn_inventory, SetupInventoryCraftingAndExitWindow reads btn_attack_light and creates
     * quick_select_btns, SetupBuffs reads btn_inventory and btn_pause, and ResetOnScreenControls
     * calls into quick_select_btns. Each step must therefore follow the steps it reads from.
     */
    public GameUI(UIElement stage, TextureAtlas atlas_game, CameraAdvanced cam_ui, Game game,
                  PlayerNew my_char, ClientMultiplayerBase client, GameInstance game_instance, GameScreen game_screen){

        this.stage = stage;
        this.cam_ui = cam_ui;
        this.game = game;
        this.my_char = my_char;
        this.client = client;
        this.game_instance = game_instance;
        this.game_screen = game_screen;
        // Taken from the screen before SetupChat passes it on to the Chat.
        client_helper = game_screen.client_network_helper;

        // Sized to the full UI camera, so control positions computed from Game.SCREEN_WIDTH and
        // SCREEN_HEIGHT land inside it.
        stage_for_controls = new UIElement (0, 0, cam_ui.width, cam_ui.height);
        stage_for_controls.ignore_self_down = true;
        stage.add(stage_for_controls);

        // Plain region reused as the fill texture for the ad timer background, the crafting
        // overlay and the owned-area grid; it is loaded before AddAdTimer because that method uses
        // it.
        tex_lighting = atlas_game.findRegion("lighting");

        // Converts the ad area from screen pixels to UI units; for example, an ad at x 300 with
        // SCREEN_SCALE_X 1.5 maps to x 200.
        ad_rectangle_ui = new Rectangle2(Game.ad_rectangle.x / Game.SCREEN_SCALE_X, Game.ad_rectangle.y / Game.SCREEN_SCALE_Y,
                Game.ad_rectangle.width / Game.SCREEN_SCALE_X, Game.ad_rectangle.height / Game.SCREEN_SCALE_Y);
        AddAdTimer();
        SetupOnScreenGamePad(atlas_game);
        SetupTopButtons(atlas_game);
        SetupChat(atlas_game);
        SetupTrackPlayer(atlas_game);
        SetupInventoryCraftingAndExitWindow(atlas_game, game_screen);

        SetupExitConfAndCenterPopup(atlas_game);
        SetupBuffs(atlas_game);

        // Rescales for screen width, so 0.9 with SCREEN_SCALE_X 1.5 becomes 0.6; the exit and
        // saved texts were constructed earlier, in SetupExitConfAndCenterPopup, from the value
        // this line starts with.
        font_scale_exit_conf /= Game.SCREEN_SCALE_X;

        // Fits the sample "999" into a potion-sized box; DrawBuffsTexts repeats this only while
        // the field is still null.
        if(font_size_buffs == null){//only calculate them once... they are the same nomatter what in players inven
            font_size_buffs = UISolver.GetFontSizeForPXHeightAndWidth(
                    game.gh.localization.font, potion_height, potion_width, "999", 1,
                    com.gardevio.basics.ui.Text.WRAPPED);
        }

        // The buff timer numbers share the icons' y, which SetupBuffs has just set.
        potion_txt_y = potion_y;
        txt_damages = new ArrayList<>();
        font_size_min_visible = UISolver.GetMinVisibleFontSize(game.gh.localization.font);
        AddBlackBGForCrafting(atlas_game);
        // Applies the saved offsets and scales once the quick-select buttons exist;
        // SetOnScreenControlsVisible below runs the same reset again after changing visibility.
        ResetOnScreenControls();
        SetOnScreenControlsVisible(SavedGameData.controls_on_screen);//windows must load first
    }

    /**
     * Black at half alpha, stretched over the full stage from the lighting region; it is added to
     * the stage group and then hidden.
     */
    void AddBlackBGForCrafting(TextureAtlas atlas_game){
        black_bg_for_crafting = new UIElement(0, 0, stage.width, stage.height,
                atlas_game.findRegion("lighting"));
        black_bg_for_crafting.color = new Color(0,0,0,0.5f);
        stage.addGroup(black_bg_for_crafting, true);
        black_bg_for_crafting.visible = false;
    }

    /**
     * Sizes the controls from the best button size for the screen height scaled by 1.75, with the
     * joystick twice that; a best size of 80 gives 140 px buttons and a 280 px joystick. The
     * positions are kept in fields so ResetOnScreenControls can apply them again later.
     */
    void SetupOnScreenGamePad(TextureAtlas atlas_game){
        //D left and right
        btn_size_controls_base = UISolver.GetBestInGameButtonSize(Game.SCREEN_HEIGHT);
        btn_size_controls_base *= 1.75;
        btn_size_js = btn_size_controls_base * 2;

        TextureRegion tex_outer_joystick = atlas_game.findRegion("joystick_outside");
        TextureRegion tex_inner_joystick = atlas_game.findRegion("btn_round");
        TextureRegion tex_inner_joystick_icon = atlas_game.findRegion("icon_arrows_move");
        // The default joystick spot is half the joystick size plus the saved padding from the
        // bottom-left corner; a size of 280 and padding of 20 give 160, 160, and the saved offsets
        // and scale are then added on top.
        btn_joystick_x_def = btn_size_js / 2 + SavedGameData.btn_padding;
        btn_joystick_y_def = btn_size_js / 2 + SavedGameData.btn_padding;
        joystick_L = new JoyStick(
                btn_joystick_x_def + SavedGameData.cust_jstck_L_off_x,
                btn_joystick_y_def + SavedGameData.cust_jstck_L_off_y,
                btn_size_js * SavedGameData.cust_jstck_L_scale,
                btn_size_js * SavedGameData.cust_jstck_L_scale,
                tex_outer_joystick, tex_inner_joystick, tex_inner_joystick_icon);
        stage_for_controls.addGroup(joystick_L, true);

        TextureRegion btn_bg = atlas_game.findRegion("btn_round");

        //A, B, C buttons
        btn_spacing_attack = btn_size_controls_base;
        scale_icons_in_btns = 0.6f;//scale of the icon in the round button only
        // Button alpha follows the joystick's resting alpha, so all controls look equally faded.
        float opacity = joystick_L.alpha_up;

        // Diamond layout anchored bottom-right: jump at the bottom, heavy two steps above it,
        // light one step up and left, block one step up and right. With width 1920, size 140 and
        // padding 20, jump sits at 1620,20, heavy at 1620,300, light at 1480,160 and block at
        // 1760,160, so block's right edge meets the screen width minus the padding.
        btn_jump_x = Game.SCREEN_WIDTH - btn_size_controls_base * 2 - SavedGameData.btn_padding;
        btn_jump_y = SavedGameData.btn_padding;
        btn_attack_heavy_x = btn_jump_x;
        btn_attack_heavy_y = btn_jump_y + btn_spacing_attack * 2;
        btn_attack_light_x = btn_jump_x - btn_spacing_attack;
        btn_attack_light_y = btn_jump_y + btn_spacing_attack;
        btn_block_x = btn_jump_x + btn_spacing_attack;
        btn_block_y = btn_jump_y + btn_spacing_attack;

        // Pressed buttons grow by 20 percent, and their icon becomes fully opaque through
        // color_inside_down.
        float btn_down_scale = 1.2f;

        Color color_inside = new Color (1, 1, 1, opacity);
        Color color_inside_down = new Color (1, 1, 1, 1);

        btn_jump = new ButtonNew(btn_jump_x, btn_jump_y, btn_size_controls_base, btn_size_controls_base,
                btn_bg).SetTexInside(atlas_game.findRegion("icon_jump"), scale_icons_in_btns).
                        SetColorInside(color_inside).SetColorInsideDown(color_inside_down).
                        SetDownScale(btn_down_scale);
        btn_jump.SetColor(1, 1, 1, opacity).SetColorDown(color_inside_down);

        btn_attack_heavy = new ButtonNew(btn_attack_heavy_x, btn_attack_heavy_y, btn_size_controls_base, btn_size_controls_base,
                btn_bg).SetTexInside(atlas_game.findRegion("icon_attack_strong"), scale_icons_in_btns).
                SetColorInside(color_inside).SetColorInsideDown(color_inside_down).
                SetDownScale(btn_down_scale);
        btn_attack_heavy.SetColor(1, 1, 1, opacity).SetColorDown(color_inside_down);

        btn_attack_light = new ButtonNew(btn_attack_light_x, btn_attack_light_y, btn_size_controls_base, btn_size_controls_base,
                btn_bg).SetTexInside(atlas_game.findRegion("icon_attack_light"), scale_icons_in_btns).
                SetColorInside(color_inside).SetColorInsideDown(color_inside_down).
                SetDownScale(btn_down_scale);
        btn_attack_light.SetColor(1, 1, 1, opacity).SetColorDown(color_inside_down);

        btn_block = new ButtonNew(btn_block_x, btn_block_y, btn_size_controls_base, btn_size_controls_base,
                btn_bg).SetTexInside(atlas_game.findRegion("icon_block"), scale_icons_in_btns).
                SetColorInside(color_inside).SetColorInsideDown(color_inside_down).
                SetDownScale(btn_down_scale);
        btn_block.SetColor(1,1,1,opacity).SetColorDown(color_inside_down);

        // Passed to Block and UnBlock in UpdatePlayButtons; the disabled colour keeps the buttons'
        // alpha but is black.
        btn_block_enabled = color_inside;
        btn_block_disabled = new Color (0, 0, 0, opacity);

        stage_for_controls.addGroup(btn_jump, true);
        stage_for_controls.addGroup(btn_attack_heavy, true);
        stage_for_controls.addGroup(btn_attack_light, true);
        stage_for_controls.addGroup(btn_block, true);

        // Only the four action buttons are hidden here; the joystick stays.
        if(SavedGameData.disable_on_screen_controls){
            btn_jump.visible = false;
            btn_attack_heavy.visible = false;
            btn_attack_light.visible = false;
            btn_block.visible = false;
        }
    }

    /**
     * Rebuilds each control from its default position plus its saved offset, and its base size
     * times its saved scale; cust_jump_scale 1.5 with a 140 px base gives a 210 px jump button.
     * Resize runs after the fields are set. The hotbar is refreshed at the end because its layout
     * follows the controls, so quick_select_btns must already exist.
     */
    public void ResetOnScreenControls(){
        // The joystick takes the same offset and scale pair through ChangeSize instead of field
        // writes.
        joystick_L.ChangeSize(btn_joystick_x_def + SavedGameData.cust_jstck_L_off_x,
                btn_joystick_y_def + SavedGameData.cust_jstck_L_off_y,
                btn_size_js * SavedGameData.cust_jstck_L_scale,
                btn_size_js * SavedGameData.cust_jstck_L_scale);

        btn_jump.x = btn_jump_x + SavedGameData.cust_jump_off_x;
        btn_jump.y = btn_jump_y + SavedGameData.cust_jump_off_y;
        btn_jump.width = btn_size_controls_base * SavedGameData.cust_jump_scale;
        btn_jump.height = btn_size_controls_base * SavedGameData.cust_jump_scale;
        btn_jump.Resize();

        btn_attack_heavy.x = btn_attack_heavy_x + SavedGameData.cust_attack_heavy_off_x;
        btn_attack_heavy.y = btn_attack_heavy_y + SavedGameData.cust_attack_heavy_off_y;
        btn_attack_heavy.width = btn_size_controls_base * SavedGameData.cust_attack_heavy_scale;
        btn_attack_heavy.height = btn_size_controls_base * SavedGameData.cust_attack_heavy_scale;
        btn_attack_heavy.Resize();


        btn_attack_light.x = btn_attack_light_x + SavedGameData.cust_attack_light_off_x;
        btn_attack_light.y = btn_attack_light_y + SavedGameData.cust_attack_light_off_y;
        btn_attack_light.width = btn_size_controls_base * SavedGameData.cust_attack_light_scale;
        btn_attack_light.height = btn_size_controls_base * SavedGameData.cust_attack_light_scale;
        btn_attack_light.Resize();

        btn_block.x = btn_block_x + SavedGameData.cust_block_off_x;
        btn_block.y = btn_block_y + SavedGameData.cust_block_off_y;
        btn_block.width = btn_size_controls_base * SavedGameData.cust_block_scale;
        btn_block.height = btn_size_controls_base * SavedGameData.cust_block_scale;
        btn_block.Resize();

        //now reset player hotbars
        quick_select_btns.UpdateSizeAndPositions();
    }

    /**
     * Shows or hides the whole control container, stores the opposite in desktop_mode_ui and
     * reapplies the layout; Update calls this when the social window opens or closes.
     */
    public void SetOnScreenControlsVisible(boolean visible){
        stage_for_controls.SetVisible(visible);
        desktop_mode_ui= !visible;
        ResetOnScreenControls();
    }

    /**
     * Creates seven square buttons in one row at the top left, ordered by the index constants
     * below; each texture in texs must sit at its button's index. Anchor values are fractions of
     * the stage size, so with an 80 px button on a 1600 px stage, button i starts at 0.0125 +
     * 0.055*i of the width, which is 196 px for i = 2.
     */
    void SetupTopButtons(TextureAtlas atlas_game){
        //row of buttons along the top left of the screen
        TextureRegion tex_btn_bg = atlas_game.findRegion("lighting");
        TextureRegion tex_chest = atlas_game.findRegion("item_chest");
        TextureRegion tex_armor = atlas_game.findRegion("icon_head");
        TextureRegion tex_craft = atlas_game.findRegion("icon_crafting");
        TextureRegion tex_quests = atlas_game.findRegion("icon_exclamation");
        TextureRegion tex_pause = atlas_game.findRegion("icon_pause");
        TextureRegion tex_social = atlas_game.findRegion("icon_social");
        TextureRegion tex_rewarded_ad = atlas_game.findRegion("icon_ticket");

        float btn_size = UISolver.GetBestInGameButtonSize(Game.SCREEN_HEIGHT);
        Color color_down = new Color (0, 0.5f, 0, 1);
        Color color_up = new Color (0, 0, 0, 1);

        int btn_chest = 0;
        int btn_armor = 1;
        int btn_craft = 2;
        int btn_quest = 3;
        int btn_social = 4;
        int btn_pause = 5;
        int btn_rewarded_ad = 6;
        int last = btn_rewarded_ad;
        int num_btns = last + 1;
        TextureRegion [] texs = {tex_chest, tex_armor, tex_craft, tex_quests, tex_social,
                tex_pause, tex_rewarded_ad};

        // Both paddings are a quarter of a button, expressed as a fraction of the stage width.
        float left_padding = btn_size * 0.25f / stage.width;
        float top_padding = btn_size * 0.25f / stage.width;

        for(int i = 0; i < num_btns; i++){
            ButtonNew btn;
            btn = new ButtonNew(0, 0, btn_size, btn_size, tex_btn_bg);
            btn.SetTexInside(texs[i], 0.8f);
            stage.addGroup(btn, true);

            btn.SetAnchor(UIElement.Anchor.LEFT, UIElement.Anchor.TOP, left_padding + btn_size / stage.width * i * 1.1f,
                    top_padding, btn_size / stage.width, btn_size / stage.height);


            // Shared look for every button: 1.5x size on press, green while down, black otherwise;
            // the branches below then adjust individual buttons.
            btn.SetDownScale(1.5f);
            btn.SetColorDown(color_down);
            btn.SetColor(color_up);
            LOG.d ("GameUI: SetupTopBttons: setu[p buttons with size: " + btn_size + ", actual width/ height:" +
                    btn.width + ", " + btn.height);

            // Stores the button in the field for its index; only the quest and pause buttons get
            // extra styling.
            if(i == btn_chest){
                btn_inventory = btn;
            } else if(i == btn_armor){
                this.btn_armor = btn;
            } else if(i == btn_craft){
                this.btn_craft = btn;
            } else if(i == btn_quest){
                // The quest icon is tinted yellow.
                btn.SetColorInside(1, 1, 0, 1);
                btn_quests = btn;
            } else if(i == btn_social){
                this.btn_social = btn;
            }else if(i == btn_pause){
                this.btn_pause = btn;
                // The pause icon is set again at 0.6 of the button instead of 0.8.
                btn.SetTexInside(texs[i], 0.6f);
                btn.SetDownScale(1.5f);
            } else if(i == btn_rewarded_ad){
                this.btn_rewarded_ad = btn;
            }
        }

        // Keeps the social button's starting colour so UpdateOwnedQuadFeedback can restore it
        // after blinking.
        social_btn_color_orig = this.btn_social.color;
        social_btn_color_blinking = TheHinterLandsConstants.COLOR_BTN_GREEN;
    }

    /**
     * Builds the inventory, chest, equipment, crafting, hotbar and full-screen windows and wires
     * them together. If the windows already exist when this is called, the visibility of the old
     * inventory, chest and equipment windows carries over to their replacements; from the
     * constructor these fields are still null, so all three start hidden.
     */
    public void SetupInventoryCraftingAndExitWindow(TextureAtlas atlas_game, GameScreen game_screen){
        float right_side = btn_attack_light.x;

        if(SavedGameData.disable_on_screen_controls){
            right_side = Game.SCREEN_WIDTH;
        }

        inventory_container = new InventoryContainer();
        crafting_window_elder = new CraftingWindowElderScrolls(atlas_game, client, my_char, stage, cam_ui, game, inventory_container);

        Boolean inven_open = false;
        Boolean chest_open = false;
        Boolean inven_open_armor = false;

        if(inventory_elder != null){
            if(inventory_elder.visible){
                inven_open = true;
            }
        }

        if(inventory_elder_chest != null){
            if(inventory_elder_chest.visible){
                chest_open = true;
            }
        }

        if(inventory_char_equip != null){
            if(inventory_char_equip.visible){
                inven_open_armor = true;
            }
        }

        inventory_elder = new InventoryElderScrolls(atlas_game, client, my_char, stage, cam_ui, game, inventory_container);
        inventory_elder.visible = inven_open;

        // The chest view is backed by a fresh Chest object built from game.gh.eam.
        Chest chest = new Chest(game.gh.eam);
        inventory_elder_chest = new InventoryElderScrolls(atlas_game, client, chest, stage, cam_ui, game, inventory_container);
        inventory_elder_chest.visible = chest_open;

        inventory_char_equip = new InventoryCharacterEquip(atlas_game, stage, cam_ui, inventory_elder, game, my_char, inventory_container);
        inventory_char_equip.visible = inven_open_armor;

        // Each inventory holds the other so items can move between player and chest; the player
        // inventory also gets the equipment window.
        inventory_elder_chest.SetOtherInventory(inventory_elder);
        inventory_elder.SetOtherInventory(inventory_elder_chest);
        inventory_elder.SetArmorEquipWindow(inventory_char_equip);

        // The hotbar receives this GameUI and the shared container, and is handed to both
        // inventories right after.
        quick_select_btns = new QuickSelectButtons(cam_ui, stage, game, atlas_game, this, inventory_container);

        inventory_elder.SetQuickSelect(quick_select_btns);
        inventory_char_equip.SetQuickSelect(quick_select_btns);

        // The inventory is filled from eam before the container is given all the parts, including
        // the crafting window and my_char.
        inventory_elder.SetupFromChar(game.gh.eam);
        inventory_container.SetEverything(game.gh.eam, inventory_elder, inventory_char_equip,
                quick_select_btns, client, crafting_window_elder, my_char);

        // The full-screen windows receive this GameUI so they can reach its fields and methods.
        window_pause = new WindowPause(atlas_game, stage, cam_ui, this, game);
        window_social = new WindowSocialFullScreen(atlas_game, stage, cam_ui, this, game, game_screen);
        window_rewarded_ad = new WindowRewardedAd(atlas_game, stage, cam_ui, this, game);
        window_death = new WindowDeath(atlas_game, stage, cam_ui, this, game, game_screen);
        window_timer_ad = new WindowTimerAd(atlas_game, stage, cam_ui, this, game, game_screen);
        window_sign = new WindowSign(atlas_game, stage, cam_ui, this, game, game_screen);
        npc_dialogue_ui = new NPCDialogueUI(stage, atlas_game, game.gh.localization.font, this, game_screen.game);
        store_ui = new StoreUI(atlas_game, client, my_char, stage, cam_ui, game, inventory_container);
    }

    /**
     * Returns true if the else-if chain finds any open window, checking them in a fixed order. The
     * inventory, pause, social, ad and crafting windows are then all hidden. The chat box or chat
     * tab is closed only when it was the first match, so with both the inventory and the chat box
     * open, the chat box stays open. The store, NPC dialogue and timer ad windows are not touched.
     */
    public boolean CloseAllWindows(){
        boolean anything_open = false;

        if (inventory_char_equip.visible){
            anything_open = true;
        }else if(inventory_elder.visible){
            anything_open = true;
        }else if(inventory_elder_chest.visible){
            anything_open = true;
        } else if(window_pause.visible){
            anything_open = true;
        } else if(window_social.visible){
            anything_open = true;
        } else if(window_rewarded_ad.visible){
            anything_open = true;
        } else if(crafting_window_elder.visible){
            anything_open = true;
        } else if(chatbox.visible){
            anything_open = true;
            chatbox.SetVisible(false);
        } else if(chat.tab_chat.open){
            anything_open = true;
            chat.tab_chat.SetOpen(false);
        }

        inventory_char_equip.SetVisible(false);
        inventory_elder.SetVisible(false);
        inventory_elder_chest.SetVisible(false);
        window_pause.SetVisible(false);
        window_rewarded_ad.SetVisible(false);
        window_social.SetVisible(false);
        crafting_window_elder.SetVisible(false);

        // Puts the screen back into state 2, the player-control mode that Update checks before
        // handling the top buttons and controls.
        game_screen.state = 2;
        black_bg_for_crafting.visible = false;

        // The death window closes only once its button has been unlocked; otherwise it stays up.
        if(window_death.btn_unlocked){
            window_death.SetVisible(false);
        }
        window_sign.SetVisible(false);

        return anything_open;
    }

    /**
     * Creates the pickup and centre popups hidden, the death message text, the save-and-exit
     * prompts and three round buttons. The death text is sized so the you_have_died string fits a
     * quarter of the screen width.
     */
    void SetupExitConfAndCenterPopup(TextureAtlas atlas_game){
        txt_pop_item_picked_up = new TextPopUp("Picked up item!", 0, 0, 0, 0, 1,
                UISolver.GetMedVisibleFontSize(game.gh.localization.font));
        // The popups flash once each time they are shown.
        txt_pop_item_picked_up.flash_count_max = 1;
        txt_pop_item_picked_up.SetVisible(false);

        txt_pop_center = new TextPopUp(game.gh.strings.spawn_changed.loc.GetText(), 0,
                Game.SCREEN_HEIGHT * 0.5f, Game.SCREEN_WIDTH, 0, 1,
                UISolver.GetMedVisibleFontSize(game.gh.localization.font));
        txt_pop_center.flash_count_max = 1;
        txt_pop_center.SetVisible(false);

        UISolver.FontSizeWidthAndHeight text_width_80 = UISolver.GetFontSizeForPXHeightAndWidth(
                game.gh.localization.font, Game.SCREEN_HEIGHT, Game.SCREEN_WIDTH * 0.25f,
                game.gh.strings.you_have_died.loc.GetText(), 1, 1);
        txt_center = new Text(game.gh.strings.you_have_died.loc.GetText(), 0,
                Game.SCREEN_HEIGHT * 0.5f, Game.SCREEN_WIDTH, 0, 1,
                text_width_80.font_size);
        txt_center.visible = false;

        txt_exit_conf = new Text(game.gh.strings.save_and_exit.loc.GetText(), Game.SCREEN_WIDTH * 0.05f, Game.SCREEN_HEIGHT * 0.8f,
                Game.SCREEN_WIDTH * 0.9f, 0, 1, font_scale_exit_conf);
        txt_saved_conf = new Text(game.gh.strings.saved_plyr_and_wld.loc.GetText(), Game.SCREEN_WIDTH * 0.05f, Game.SCREEN_HEIGHT * 0.8f,
                Game.SCREEN_WIDTH * 0.9f, 0, 1, font_scale_exit_conf);

        TextureRegion tex_btn_round = atlas_game.findRegion("btn_round");
        TextureRegion tex_icon_yes = atlas_game.findRegion("icon_yes");
        TextureRegion tex_icon_no = atlas_game.findRegion("icon_no");
        TextureRegion tex_icon_save = atlas_game.findRegion("icon_save");

        // The buttons take their size from the saved jump size, an int.
        int btn_size = SavedGameData.btn_jump_size;

        // No sits one button left of centre, yes one button right of it, and save below the
        // middle. With width 1600 and size 100 their x values are 650, 850 and 750, and save's y
        // is 0.3 of the height minus 150.
        btn_exit_no = new Button(Game.SCREEN_WIDTH * 0.5f - btn_size * 0.5f - btn_size, Game.SCREEN_HEIGHT * 0.3f, btn_size, btn_size, tex_btn_round, tex_btn_round,"",1,
                new Rectangle(-2, -2, 0.9f, 0.9f), tex_icon_no,
                new Color(0.2f,0.2f,0.2f,1), new Color(1,1,1,1));
        btn_exit_yes = new Button(Game.SCREEN_WIDTH * 0.5f - btn_size * 0.5f + btn_size,Game.SCREEN_HEIGHT * 0.3f, btn_size, btn_size, tex_btn_round, tex_btn_round,"",1,
                new Rectangle(-2, -2, 0.9f, 0.9f), tex_icon_yes,
                new Color(0.2f,0.2f,0.2f,1), new Color(1,1,1,1));
        btn_exit_save = new Button(Game.SCREEN_WIDTH * 0.5f - btn_size * 0.5f, Game.SCREEN_HEIGHT * 0.3f - btn_exit_no.height * 1.5f,
                btn_size, btn_size, tex_btn_round, tex_btn_round,"",1,
                new Rectangle(-2, -2, 0.9f, 0.9f), tex_icon_save,
                new Color(0.2f,0.2f,0.2f,1), new Color(1,1,1,1));
        // On short screens save's y can go below zero, so it is clamped to the bottom edge.
        if(btn_exit_save.y < 0){
        btn_exit_save.y = 0;
        }
    }

    /**
     * Lays out the countdown in the top-right corner. It first measures the text as if it read 300
     * seconds, so the black background fits the longest value, then places the label inside the
     * background. It measures again at 3.5 times the font size to recentre both for the pulse, and
     * finally restores the base size.
     */
    void AddAdTimer() {
       font_size_ad_txt = UISolver.GetMedVisibleFontSize(game.gh.localization.font) * 0.75f;

        font_size_ad_txt_max = font_size_ad_txt;
       // Used only for sizing; the real countdown starts at 90 further down.
       int longest_time = 300;
        txt_ad_timer = new com.gardevio.basics.ui.Text(
               game.gh.strings.need_to_rest.loc.GetText() + ": " + longest_time + "s",0, 100, Game.SCREEN_WIDTH,
               0, 1,
               font_size_ad_txt_max,game.gh.localization.font);
       // Fills width_text and height_text with the measured size; the padding is then three
       // quarters of the text height.
       txt_ad_timer.GetActualWidthHeight();//get text width / height scaled
       float padding = txt_ad_timer.height_text * 0.75f;

       txt_ad_timer.y = Game.SCREEN_HEIGHT - txt_ad_timer.height_text - padding;
       txt_ad_timer.width = txt_ad_timer.width_text;

       txt_ad_timer.x = Game.SCREEN_WIDTH - txt_ad_timer.width - padding;

       txt_ad_timer.color = Color.WHITE;
       ad_timer_txt_padding = padding;
       //dark bg to make it more visible
       txt_ad_timer_bg = new UIElement(txt_ad_timer.x - ad_timer_txt_padding,txt_ad_timer.y - ad_timer_txt_padding,
               txt_ad_timer.width_text + ad_timer_txt_padding*2,txt_ad_timer.height_text + ad_timer_txt_padding*2,
               tex_lighting);
       txt_ad_timer_bg.color = new Color(0,0,0,1);

       //now attach text to bg element as a child
        txt_ad_timer.x = 0;
        // From here on, x and y are relative to the background, with the text one padding above
        // its bottom.
        txt_ad_timer.y = ad_timer_txt_padding;
        txt_ad_timer.width = txt_ad_timer_bg.width;
        txt_ad_timer_bg.add(txt_ad_timer);
        stage.addGroup(txt_ad_timer_bg, false);//add to group so we can toggle visible of entire ui

       //now setup font for real time game
        ad_timer = 90;
        txt_ad_timer.text = game.gh.strings.need_to_rest.loc.GetText() + ": " + ad_timer + "s";

        txt_ad_timer.font_scale = font_size_ad_txt;
        // Peak scale for the pulse; the label is measured at this size so the offsets below leave
        // room for the largest text.
        font_size_ad_txt_max *= 3.5f;
        txt_ad_timer.font_scale = font_size_ad_txt_max;

        //update width height of ad text bg element and reposition
        txt_ad_timer.width = Game.SCREEN_WIDTH;
        txt_ad_timer.GetActualWidthHeight();

        txt_ad_timer.width = txt_ad_timer.width_text;
        // Centres the enlarged text horizontally on the background by moving it left by half the
        // difference between text width and background width.
        txt_ad_timer.x -= txt_ad_timer.width_text * 0.5f - txt_ad_timer_bg.width * 0.5f;
        txt_ad_timer.y -= (txt_ad_timer.height_text - txt_ad_timer_bg.height) * 2.5f;

        txt_ad_timer_bg.x -= txt_ad_timer.width * 0.5f - (txt_ad_timer_bg.width - ad_timer_txt_padding * 2);
        txt_ad_timer_bg.y = Game.SCREEN_HEIGHT - txt_ad_timer.height_text - ad_timer_txt_padding;

        // Back to the base size for normal display.
        txt_ad_timer.font_scale = font_size_ad_txt;

        // Paid builds turn timer ads off globally, which hides the background below and stops
        // Update from counting down.
        if(Game.paid){
            Game.USING_TIMER_BASED_ADS = false;
        }

        if(!Game.USING_TIMER_BASED_ADS){
            txt_ad_timer_bg.SetVisible(false);
        }
    }

    /**
     * Buff icons start below the top row, at the inventory button's x. Height comes from the
     * minimum touchable size, and width keeps the bottle texture's aspect ratio: a 32 by 48 region
     * at 60 px height gives 40 px width and 56 px spacing. potion_y sits just under the pause
     * button.
     */
    void SetupBuffs(TextureAtlas atlas_game){
        tex_potion_fall_damage = atlas_game.findRegion("bottle_fall_damage");
        tex_potion_health_regen = atlas_game.findRegion("bottle_health_fast_regen");
        tex_potion_stone_decr_dam = atlas_game.findRegion("bottle_damage_decrease_stone");
        tex_potion_mud_decr_dam = atlas_game.findRegion("bottle_damage_decrease_brown");
        tex_potion_mud_inst_dig = atlas_game.findRegion("bottle_instant_hit_dirt");
        tex_potion_stone_inst_dig = atlas_game.findRegion("bottle_instant_hit_stone");
        tex_potion_flying = atlas_game.findRegion("bottle_flying");

        potion_x = btn_inventory.x;

        //potion height from the min touchable size, width from the texture's aspect ratio
        potion_height = UISolver.GetMinPossibleTouchableSize(0.15f, cam_ui.height);
        potion_width = potion_height / tex_potion_fall_damage.getRegionHeight() *
                tex_potion_fall_damage.getRegionWidth();

        potion_spacing = potion_width * 1.4f;

        potion_y = btn_pause.y - potion_height * 1.05f;
    }

    /**
     * The chat fills the vertical band between the joystick's mid height and the top of the
     * inventory button: it starts at the first, and its height is the gap between the two.
     */
    void SetupChat(TextureAtlas atlas_game){
        float btn_jump_top = joystick_L.y + joystick_L.height * 0.5f;
        float btns_top = btn_inventory.y + btn_inventory.height;
        chat = new Chat(atlas_game, stage,
                btn_jump_top,
                btns_top - btn_jump_top, game, my_char,
                game_screen.player_spine_renderer, client_helper, game_instance, game_screen);

        // The chat is hidden when Game.GAME_TYPE is 0.
        if(Game.GAME_TYPE == 0){
            chat.visible = false;
        }

        chatbox = new ChatBox(atlas_game, game_screen.font, stage, this);
    }

    /**
     * The arrow is one best button size wide and half as tall, added with plain add; TrackPlayer
     * sets its position, angle and visibility.
     */
    void SetupTrackPlayer(TextureAtlas atlas_game){
        float btn_size = UISolver.GetBestInGameButtonSize(Game.SCREEN_HEIGHT);
        GPS_tracking = new UIElement(0, 0, btn_size, btn_size * 0.5f,
                atlas_game.findRegion("icon_up_arrow"));
        stage.add(GPS_tracking);
    }

    /**
     * Compares by id_byte, so only the tracked player's disconnect clears tracking; TrackPlayer
     * then hides the arrow.
     */
    public void PlayerDisconnected(PlayerNew player){
        //stop tracking a player that disconnected
        if(tracking_player != null){
            if(player.id_byte == tracking_player.id_byte){
                tracking_player = null;
            }
        }
    }

    /**
     * Per-frame driver. It sets my_char.UI_open_type from window visibility, runs the ad
     * countdown, keeps the controls in step with the social window, handles the top and action
     * buttons while in player-control mode, then advances the owned-area blink.
     */
    public void Update(float deltaTime){
        //check to see if any windows open
        if(crafting_window_elder.visible || window_pause.bg.visible|| window_social.visible ||
                inventory_char_equip.visible || inventory_elder.visible || store_ui.visible ||
                npc_dialogue_ui.visible || window_rewarded_ad.visible || window_death.visible || window_sign.visible
                || window_timer_ad.visible){
            // Any open window forces UI_OPEN_OTHER; pause is checked through its bg element. The
            // branch after this only moves OTHER back to NONE, so other open types set elsewhere
            // are left alone.
            my_char.UI_open_type = PlayerNew.UI_OPEN_OTHER;
        } else if (my_char.UI_open_type == PlayerNew.UI_OPEN_OTHER){
            //this is the only case we set to nothing
            my_char.UI_open_type = PlayerNew.UI_OPEN_NONE;
        }

        if(Game.USING_TIMER_BASED_ADS && my_char.UI_open_type == PlayerNew.UI_OPEN_NONE){//dont make time pass while in menus
            // Counts down by frame time, about 0.0167 per frame at 60 fps.
            ad_timer -= deltaTime;
            // The truncated value drives both the thresholds and the displayed number: 9.7 becomes
            // 9, shown yellow with the slow pulse; 4.2 becomes 4, red with the fast pulse; 10.3
            // stays white at base size.
            ad_timer_int = (int) ad_timer;

            //blink & grow the ad txt during the last seconds
            txt_ad_timer.color = Color.WHITE;
            if(ad_timer_int < 10){
                float ad_timer_blink_speed = ad_timer_blink_speed_slowest;
                Color color = Color.WHITE;
                if(ad_timer_int < 5){
                    color = ad_timer_color_red;
                    ad_timer_blink_speed = ad_timer_blink_speed_fastest;
                }else if(ad_timer_int < 10){
                    color = ad_timer_color_yellow;
                }
                txt_ad_timer.color = color;
                // Swings between base and peak. With base 0.6, peak 2.1 and slow speed 2, one
                // sweep takes 0.75 s; at fast speed 5 it takes 0.3 s. Overshoot is clamped to the
                // bound before the direction flips.
                if(ad_timer_growing){
                    txt_ad_timer.font_scale+= deltaTime * ad_timer_blink_speed;
                    if(txt_ad_timer.font_scale > font_size_ad_txt_max){
                        ad_timer_growing = false;
                        txt_ad_timer.font_scale = font_size_ad_txt_max;
                    }
                } else {
                    txt_ad_timer.font_scale-= deltaTime * ad_timer_blink_speed;
                    if(txt_ad_timer.font_scale < font_size_ad_txt){
                        ad_timer_growing = true;
                        txt_ad_timer.font_scale = font_size_ad_txt;
                    }
                }
            } else{
                txt_ad_timer.font_scale= font_size_ad_txt;
            }

            // Below one second, the countdown restarts at 90, the label returns to white at base
            // size and the timer ad window opens. That window then counts as open, so the
            // countdown pauses until it closes.
            if(ad_timer < 1) {//show ad
            ad_timer = 90;
            txt_ad_timer.color = Color.WHITE;
            txt_ad_timer.font_scale = font_size_ad_txt;
                window_timer_ad.SetVisible(true);
            }
            // Uses ad_timer_int from before any reset, so on the frame the ad opens the label
            // shows 0s.
            txt_ad_timer.text = game.gh.strings.need_to_rest.loc.GetText() + ": " + ad_timer_int + "s";
        }

        // The controls hide while the social window is visible and come back when it closes; each
        // switch goes through SetOnScreenControlsVisible, which also reapplies the layout.
        if(window_social.visible){
            if(stage_for_controls.visible) {
                SetOnScreenControlsVisible(false);
            }
        } else {
            if(!stage_for_controls.visible){
                SetOnScreenControlsVisible(true);
            }
        }

        // The else-if chain handles only one top button per frame. Inventory, equipment and social
        // toggle their windows, while crafting, pause and rewarded ad only open theirs; the quest
        // button only records a page view.
        if(game_screen.state == 2) {//only do this check when in player control mode
            if (btn_inventory.Clicked(true)) {
                Game.ainterface.TrackPageView(TheHinterLandsConstants.PAGE_INVENTORY);
                inventory_elder.SetVisible(!inventory_elder.visible);
            } else if (btn_craft.Clicked(true)) {
                Game.ainterface.TrackPageView(TheHinterLandsConstants.PAGE_CRAFTING);
                crafting_window_elder.SetVisible(true);
            } else if (btn_armor.Clicked(true)) {
                Game.ainterface.TrackPageView(TheHinterLandsConstants.PAGE_CHARACTER);
                inventory_char_equip.SetVisible(!inventory_char_equip.visible);
            } else if (btn_pause.Clicked()) {
                Game.ainterface.TrackPageView(TheHinterLandsConstants.PAGE_PAUSED);
                window_pause.SetVisible(true);
            } else if (btn_social.Clicked()) {
                Game.ainterface.TrackPageView(TheHinterLandsConstants.PAGE_SOCIAL);
                window_social.SetVisible(!window_social.visible);
            } else if (btn_quests.Clicked()) {
                Game.ainterface.TrackPageView(TheHinterLandsConstants.PAGE_QUESTS);
            } else if(btn_rewarded_ad.Clicked()) {
                Game.ainterface.TrackPageView(TheHinterLandsConstants.PAGE_REWARDED_AD);
                window_rewarded_ad.SetVisible(true);
            }

            // Action buttons are processed only in player-control mode.
            UpdatePlayButtons(deltaTime);
        }

        // Runs in every state, so a blink that has already started finishes.
        UpdateOwnedQuadFeedback(deltaTime);
    }

    /**
     * With the 2.5 s duration and 0.5 s blink delay, the social button switches colour about four
     * times before its original colour is restored and the flags reset.
     */
    public void UpdateOwnedQuadFeedback(float deltaTime){
        if(mined_on_owned_area){
            owned_area_timer += deltaTime;

            if(owned_area_timer > owned_area_delay){
                mined_on_owned_area = false;
                owned_area_timer = 0;
                btn_social.color = social_btn_color_orig;
                blink_is_alt_color = false;
                blink_timer = 0;
            } else{
                blink_timer += deltaTime;
                if(blink_timer > blink_delay){
                    blink_timer = 0;
                    blink_is_alt_color = !blink_is_alt_color;
                    if(blink_is_alt_color){
                        btn_social.color = social_btn_color_blinking;
                    }else{
                        btn_social.color = social_btn_color_orig;
                    }
                }
            }
        }
    }

    /**
     * While any UI is open, the controls are hidden and nothing else happens. Otherwise light
     * attack wins over heavy, holding block suppresses both attacks and calls Block every frame,
     * and UnBlock runs only on frames with no attack press and block up.
     */
    public void UpdatePlayButtons(float deltaTime){
        if(my_char.UI_open_type != PlayerNew.UI_OPEN_NONE) {
            stage_for_controls.visible = false;
            return;
        }

        stage_for_controls.visible = true;

        // Re-enabled on every frame the controls are active.
        joystick_L.disabled = false;

        if(btn_attack_light.Clicked() && !btn_block.down){
            my_char.AttackLight();
        } else if(btn_attack_heavy.Clicked() && !btn_block.down){
            my_char.AttackHeavy();
        } else if (btn_block.down) {
            my_char.Block(btn_block, btn_block_enabled, btn_block_disabled, deltaTime,
                    0, 0);
        } else{
            my_char.UnBlock(btn_block, btn_block_enabled, btn_block_disabled, deltaTime,
                    0, 0);
        }
    }

    public void Render(float deltaTime){

    }

    /**
     * Screen-space overlays drawn before the stage: the centre popups, then the buff icons with
     * their timers on top, and finally this frame's placement of the tracking arrow.
     */
    public void RenderBeforeStage(float deltaTime){
        if(txt_pop_center.visible) {
            txt_pop_center.Render(game_screen.batcher,  game_screen.font,  deltaTime, true);
        }

        if(txt_center.visible) {
            txt_center.Render(game_screen.batcher,  game_screen.font,
                    deltaTime, true);
        }

        DrawBuffs(deltaTime,  game_screen.batcher);
        DrawBuffsTexts(deltaTime,  game_screen.batcher,  game_screen.font);

        TrackPlayer();
    }

    /**
     * World-space pass. The cursor, placement grid and names need the world-interaction UI; the
     * owned-area grid is drawn even without it.
     */
    public void RenderInGameMatrix(float deltaTime){
        //render cursor, placing item and texts such as player names in world coordinates
        if(game_screen.interact_with_world_UI != null) {

            DrawCursorOffset(deltaTime);

            //draw placing item
            if(game_screen.interact_with_world_UI.placing_item){
                // One cell per entry of placing_item_valid_area, offset from the bottom-left tile
                // by whole tiles: white where placement is valid, dark red where not.
                for(int x = 0; x < game_screen.interact_with_world_UI.placing_item_valid_area.length; x++){
                    for(int y = 0; y < game_screen.interact_with_world_UI.placing_item_valid_area[0].length; y++){
                        if(game_screen.interact_with_world_UI.placing_item_valid_area[x][y]){
                            game_screen.batcher.setColor(1,1,1,1);
                        } else{
                            game_screen.batcher.setColor(0.8f,0,0,1);
                        }

                        game_screen.batcher.draw(game_screen.interact_with_world_UI.cursor.tex,
                                game_screen.interact_with_world_UI.placing_item_bottom_left_tile.x +
                                TheHinterLandsConstants.GetTileWidth() * x,
                                game_screen.interact_with_world_UI.placing_item_bottom_left_tile.y +
                                TheHinterLandsConstants.GetTileWidth() * y,
                                TheHinterLandsConstants.GetTileWidth(),
                                TheHinterLandsConstants.GetTileHeight());
                    }
                }
                // Resets the batch tint so later draws are not coloured.
                game_screen.batcher.setColor(1,1,1,1);
            }

            DrawTextGame (deltaTime,  game_screen.camera_follow.camera);
        }

        // Drawn last in the world pass, so the grid overlays the cursor and labels.
        DrawOwnedQuadsDebug();
    }

    /**
     * Shown while the social window's debug flag is on or during the owned-area blink. The
     * camera's bottom-left and top-right corners become quad indices, each index in that range is
     * bounds-checked against quads_owned_array, and quads with owner_info 2 are outlined: green if
     * the client can edit them, red otherwise.
     */
    public void DrawOwnedQuadsDebug(){
        if(window_social.drawing_debug_in_world || mined_on_owned_area){
            // Grid lines every eight tiles.
            float grid_spacing = TheHinterLandsConstants.GetTileHeight() * 8;
            Color grid_green = new Color(0, 0.8f, 0, 0.5f);
            Color grid_red = new Color(0.8f, 0, 0, 0.5f);
        Vector2Int quad_pos_BL = Constants.Get2dIndexPosFromPx( game_screen.camera_follow.x,  game_screen.camera_follow.y,
                game_instance.world.biome_current.quads_owned_width, game_instance.world.biome_current.quads_owned_height);
        Vector2Int quad_pos_TR = Constants.Get2dIndexPosFromPx( game_screen.camera_follow.x +  game_screen.camera_follow.width,
                game_screen.camera_follow.y +  game_screen.camera_follow.height,
                game_instance.world.biome_current.quads_owned_width, game_instance.world.biome_current.quads_owned_height);

        for(int x = quad_pos_BL.x; x < quad_pos_TR.x + 1; x++){
            for(int y = quad_pos_BL.y; y < quad_pos_TR.y + 1; y++){
                if(x >= 0 && y >= 0 && x <= game_instance.world.biome_current.quads_owned_array.length - 1 &&
                        y <= game_instance.world.biome_current.quads_owned_array[0].length - 1){
                    OwnedQuad quad = game_instance.world.biome_current.quads_owned_array[x][y];
                    if(quad.owner_info == 2){
                        Color color_grid = grid_red;
                        if(quad.client_can_edit){
                            color_grid = grid_green;
                        }
                        Constants.DrawGrid((int) quad.x,(int) quad.y,(int) quad.width,(int) quad.height, 4,
                                game_screen.batcher, Color.WHITE, tex_lighting, grid_spacing, color_grid,
                                 game_screen.camera_follow);
                    }
                }
            }
        }
    }
    }

    /**
     * Draws the aiming line from the cursor's centre when offset aiming is on, no pinch is in
     * progress and the cursor is shown. An out-of-reach tile tints both the cursor and the line
     * dark red, and both colours go back to white at the end.
     */
    public void DrawCursorOffset(float deltaTime){
        //draw aiming cursor after everything else when using offset mode
        if (game_screen.interact_with_world_UI.cursor_using_offset && !game_screen.camera_follow.pinching
                && game_screen.interact_with_world_UI.cursor_visible) {

            if (!game_screen.interact_with_world_UI.tile_within_reach) {
                game_screen.interact_with_world_UI.cursor.color.set(0.8f, 0, 0, 1);
                game_screen.batcher.setColor(0.8f, 0, 0, 1);
            }

            // atan2 takes the x difference first, so 0 degrees means straight along the vertical.
            // If cursor_curr_pos is directly below the cursor centre, the result is 0, and the
            // flip below turns it into 180, which points the line downwards.
            float angle = (float) Math.toDegrees(Math.atan2( game_screen.interact_with_world_UI.cursor.x +
                            game_screen.interact_with_world_UI.cursor.width * 0.5f -
                             game_screen.interact_with_world_UI.cursor_curr_pos.x,
                    game_screen.interact_with_world_UI.cursor.y +
                            game_screen.interact_with_world_UI.cursor.height * 0.5f -
                             game_screen.interact_with_world_UI.cursor_curr_pos.y));

            angle = -angle + 180;

            game_screen.interact_with_world_UI.cursor_corner.x =  game_screen.interact_with_world_UI.cursor_curr_pos.x;

            // The origin is half the cursor size, so the rotation pivots on the cursor's centre;
            // the line is as long as cursor_distance and as wide as the corner texture, and the
            // rotation is applied clockwise.
            game_screen.batcher.draw( game_screen.interact_with_world_UI.cursor_corner.tex,
                     game_screen.interact_with_world_UI.cursor.x,
                     game_screen.interact_with_world_UI.cursor.y,
                     game_screen.interact_with_world_UI.cursor.width * 0.5f, game_screen.interact_with_world_UI.cursor.height * 0.5f,
                     game_screen.interact_with_world_UI.cursor_corner.width, game_screen.interact_with_world_UI.cursor_distance, 1, 1,
                    angle, true);

             game_screen.interact_with_world_UI.cursor.RenderRegion( game_screen.batcher);
             game_screen.interact_with_world_UI.cursor.color.set(1, 1, 1, 1);
             game_screen.batcher.setColor(1, 1, 1, 1);
        }
    }

    /**
     * Saves the character and stats, submits leaderboards and, on the host, the world, then fades
     * the screen and shows the saved message as text and in chat. Play time is added in whole
     * minutes: 120 stored minutes plus 450 seconds gives 127.5, stored as 127.
     */
    public void SaveGame(boolean save_world_also){
        game_screen.game_instance.auto_save_timer = 0;
        game.gh.SAVED_GAME_DATA.SaveExistingCharacter(my_char, game.gh.eam);
        SavedGameData.leader_minutes_played = (int) (SavedGameData.leader_minutes_played
                + game_instance.time_played_seconds / 60.0f);
        LOG.d ("ClientScreenUI: leader_minutes_played: " + SavedGameData.leader_minutes_played +
        ", cs.time_played_seconds: " + game_instance.time_played_seconds);
        game.gh.SAVED_GAME_DATA.SaveSavedGameData();

        // Board 0 receives enemies killed, and board 1 minutes played.
        Game.ainterface.SubmitLeaderBoards(0, SavedGameData.leader_enemies_killed);
        Game.ainterface.SubmitLeaderBoards(1, SavedGameData.leader_minutes_played);

        // The world is written from the server game instance, and only when Game.IS_HOST is set;
        // that instance's auto-save timer is zeroed as well.
        if(Game.IS_HOST){
            LOG.d ("GameUI: SaveGame: saving game instance world: " + game_screen.server_game.game_instance.world.name);
            game_screen.server_game.game_instance.auto_save_timer = 0;
            game.gh.SAVED_GAME_DATA.SaveExistingWorld(game_screen.server_game.game_instance.world);
        }

        game_screen.FadeIn(0, 0, 0, 0.8f, 0,
                5, 2);
        txt_saved_conf.text = game.gh.strings.saved_plyr_and_wld.loc.GetText();
        saved_show = true;
        saved_show_timer = 0;

        chat.IN_Text2(game.gh.strings.saved_plyr_and_wld.loc.GetText(), (byte) -2,
                game_instance.players);
    }


    /**
     * Exit path: records the page view, saves the character and, on the host, the world, then
     * updates minutes played and the leaderboards with the same expressions as SaveGame. Only
     * after that does it dispose the networking, flag an interstitial and ask the game to load
     * screen 1.
     */
    public void ExitGame(){
        Game.ainterface.TrackPageView(TheHinterLandsConstants.PAGE_EXIT_GAME);

            game.gh.SAVED_GAME_DATA.SaveExistingCharacter(my_char, game.gh.eam);

            if(Game.IS_HOST){
                LOG.d ("GameUI: SaveGame: saving game instance world: " +
                        game_screen.server_game.game_instance.world.name);
                game.gh.SAVED_GAME_DATA.SaveExistingWorld(game_screen.server_game.game_instance.world);
        }

        SavedGameData.leader_minutes_played = (int) (SavedGameData.leader_minutes_played
                + game_instance.time_played_seconds / 60.0f);
        LOG.d ("ClientScreenUI: leader_minutes_played: " + SavedGameData.leader_minutes_played +
                ", cs.time_played_seconds: " + game_instance.time_played_seconds);
        game.gh.SAVED_GAME_DATA.SaveSavedGameData();

        Game.ainterface.SubmitLeaderBoards(0, SavedGameData.leader_enemies_killed);
        Game.ainterface.SubmitLeaderBoards(1, SavedGameData.leader_minutes_played);
        // Networking is disposed only after every save call above has returned.
        this.ShutDownAllThreads();
        // Set just before the screen change requested on the next line.
        Game.RequestInterstitial = true;
        game.SetScreenToLoad(1);
    }

    /**
     * On the host, the server game is disposed before the client; otherwise only the client is
     * disposed.
     */
    public void ShutDownAllThreads(){
        if(Game.IS_HOST){
            game_screen.server_game.Dispose();
        }
        game_screen.client.Dispose();
    }

    /**
     * Cycles the saved setting through -1, 0, 1, 2 and back to -1: 2 increments to 3 and wraps to
     * -1, which turns offset aiming off.
     */
    public void ChangeCursorOffset(){
        SavedGameData.cursor_offset++;
        if(SavedGameData.cursor_offset > 2){
            SavedGameData.cursor_offset = -1;
        }
        SetCursorOffsetSettingString();
    }

    /**
     * Offset aiming is switched on first; then -1 turns it off, and 0, 1 and 2 select maximum
     * offsets of 0.4, 0.8 and 1.2 inches. Any other value keeps the previous maximum with aiming
     * on. The cursor is then reset for the current camera zoom.
     */
    public void SetCursorOffsetSettingString(){
        //AIMING: offset from player
        game_screen.interact_with_world_UI.cursor_using_offset = true;

        if(SavedGameData.cursor_offset == -1){//off
            game_screen.interact_with_world_UI.cursor_using_offset = false;
        } else if(SavedGameData.cursor_offset == 0){
            game_screen.interact_with_world_UI.cursor_max_offset_inches = 0.4f;
        } else if(SavedGameData.cursor_offset == 1){
            game_screen.interact_with_world_UI.cursor_max_offset_inches = 0.8f;
        } else if(SavedGameData.cursor_offset == 2){
            game_screen.interact_with_world_UI.cursor_max_offset_inches = 1.2f;
        }

        game_screen.interact_with_world_UI.ResetCursorOffset(game_screen.camera_follow.zoom);
    }

    /**
     * Queues a floating number at world position x, y; DrawTextGame draws it and removes it.
     */
    public void AddDamageText(float x, float y, String amount, Boolean healed){
        txt_damages.add(new TextDamage(amount + "", x, y, healed, font_size_min_visible * 1.5f));
    }

    /**
     * Draws world-space labels: the names of other players and of NPCs, the damage numbers and the
     * item pickup popup.
     */
    public void DrawTextGame(float deltaTime,  Camera camera_in_game){
        //for networked players
        for(int i = 0; i < game_instance.players.size(); i++){
            PlayerNew player = game_instance.players.get(i);

            // The own character is skipped by comparing id_byte.
            if(player.id_byte != game_screen.my_char.id_byte){
                float x_wrapped = player.x;
                // Passed through WorldNew.GetXWrapped with the own character's x as reference
                // before the label is placed.
                x_wrapped = WorldNew.GetXWrapped(game_screen.my_char.x, x_wrapped);

                // The label is shifted left by a quarter of its width, and its y sits 40 units
                // plus the font scale above the head.
                player.txt_pop_name.x = x_wrapped - player.txt_pop_name.width * 0.25f;
                player.txt_pop_name.y = player.y + player.height + 40 + player.txt_pop_name.font_scale;
                player.txt_pop_name.Render(  game_screen.batcher,  game_screen.font,
                        deltaTime, true);
            }
        }

        //for npcs
        for(int i = 0; i < game_instance.world.biome_current.npcs.size(); i++){
            NPC npc = game_instance.world.biome_current.npcs.get(i);

            float x_wrapped = npc.x;
            x_wrapped = WorldNew.GetXWrapped(game_screen.my_char.x, x_wrapped);

            // NPC names are set visible every frame before drawing, and are drawn with false as
            // the last argument, unlike player names.
            npc.txt_pop_name.SetVisible(true);
            npc.txt_pop_name.x = x_wrapped - npc.txt_pop_name.width * 0.25f;
            npc.txt_pop_name.y = npc.y + npc.height + 40 + npc.txt_pop_name.font_scale;
            npc.txt_pop_name.Render(  game_screen.batcher,  game_screen.font,
                    deltaTime, false);
        }

        //draw damage texts
        for(int i = txt_damages.size() - 1; i > -1; i--){
            // Walks backwards, so removing an expired text does not shift an unvisited one into
            // the current index.
            txt_damages.get(i).Render(  game_screen.batcher,  game_screen.font,  deltaTime, true);
            if(!txt_damages.get(i).visible){
                txt_damages.remove(i);
            }
        }

        if(txt_pop_item_picked_up.visible) {
            // The pickup popup follows the character, one tile below its position.
            txt_pop_item_picked_up.x = my_char.x;
            txt_pop_item_picked_up.y = my_char.y - TheHinterLandsConstants.GetTileHeight();
            txt_pop_item_picked_up.Render( game_screen.batcher,  game_screen.font,  deltaTime, true);
        }
    }

    /**
     * Shows a persistent centre message: the text is replaced using the localization font and
     * blinking is turned off.
     */
    public void SetTextCenter(String text){
        txt_center.SetText(text, game.gh.localization.font);
        txt_center.SetVisible(true);
        txt_center.blink_on = false;
    }

    /**
     * Draws one icon per active potion in a fixed order. Each icon's slot is the number of active
     * potions already drawn, so gaps close up: with only health regen and flying active, regen
     * draws at potion_x and flying one spacing to its right. Each block resets the batch colour so
     * a blink tint does not carry over.
     */
    public void DrawBuffs(float deltaTime, SpriteBatch batcher){
        int potions_active = 0;

        if(my_char.potion_active_fall_damage){
            // Blinks once the remaining time (duration minus elapsed) falls below
            // potion_blink_time_left; each potion has its own blink timer, but all share
            // potion_blink_on.
            if(my_char.potion_active_time_fall_damage - my_char.potion_timer_fall_damage < my_char.potion_blink_time_left){
                my_char.potion_blink_timer_fall_damage += deltaTime;
                if(my_char.potion_blink_timer_fall_damage > my_char.potion_blink_delay){
                    my_char.potion_blink_on = !my_char.potion_blink_on;
                    my_char.potion_blink_timer_fall_damage = 0;
                }
                if(my_char.potion_blink_on){
                    // On blink-on frames the icon is drawn dimmed and half transparent.
                    batcher.setColor(0.7f, 0.5f, 0.5f, 0.5f);
                }
            }
            batcher.draw(tex_potion_fall_damage, potion_x, potion_y, potion_width, potion_height);
            batcher.setColor(1,1,1,1);
            potions_active++;
        }

        // Every remaining potion follows the same pattern, in slot order.
        if(my_char.potion_active_health_regen){
            if(my_char.potion_active_time_health_regen - my_char.potion_timer_health_regen < my_char.potion_blink_time_left){
                my_char.potion_blink_timer_health_regen += deltaTime;
                if(my_char.potion_blink_timer_health_regen > my_char.potion_blink_delay){
                    my_char.potion_blink_on = !my_char.potion_blink_on;
                    my_char.potion_blink_timer_health_regen = 0;
                }
                if(my_char.potion_blink_on){
                    batcher.setColor(0.7f, 0.5f, 0.5f, 0.5f);
                }
            }
            batcher.draw(tex_potion_health_regen, potion_x + potion_spacing * potions_active, potion_y,
                    potion_width, potion_height);
            batcher.setColor(1,1,1,1);
            potions_active++;
        }

        if(my_char.potion_active_stone_decr_dam){
            if(my_char.potion_active_time_stone_decr_dam - my_char.potion_timer_stone_decr_dam < my_char.potion_blink_time_left){
                my_char.potion_blink_timer_stone_decr_dam += deltaTime;
                if(my_char.potion_blink_timer_stone_decr_dam > my_char.potion_blink_delay){
                    my_char.potion_blink_on = !my_char.potion_blink_on;
                    my_char.potion_blink_timer_stone_decr_dam = 0;
                }
                if(my_char.potion_blink_on){
                    batcher.setColor(0.7f, 0.5f, 0.5f, 0.5f);
                }
            }
            batcher.draw(tex_potion_stone_decr_dam, potion_x + potion_spacing * potions_active, potion_y,
                    potion_width, potion_height);
            batcher.setColor(1,1,1,1);
            potions_active++;
        }

        if(my_char.potion_active_mud_decr_dam){
            if(my_char.potion_active_time_mud_decr_dam - my_char.potion_timer_mud_decr_dam < my_char.potion_blink_time_left){
                my_char.potion_blink_timer_mud_decr_dam += deltaTime;
                if(my_char.potion_blink_timer_mud_decr_dam > my_char.potion_blink_delay){
                    my_char.potion_blink_on = !my_char.potion_blink_on;
                    my_char.potion_blink_timer_mud_decr_dam = 0;
                }
                if(my_char.potion_blink_on){
                    batcher.setColor(0.7f, 0.5f, 0.5f, 0.5f);
                }
            }
            batcher.draw(tex_potion_mud_decr_dam, potion_x + potion_spacing * potions_active, potion_y,
                    potion_width, potion_height);
            batcher.setColor(1,1,1,1);
            potions_active++;
        }

        if(my_char.potion_active_stone_inst_dig){
            if(my_char.potion_active_time_stone_inst_dig - my_char.potion_timer_stone_inst_dig < my_char.potion_blink_time_left){
                my_char.potion_blink_timer_stone_inst_dig += deltaTime;
                if(my_char.potion_blink_timer_stone_inst_dig > my_char.potion_blink_delay){
                    my_char.potion_blink_on = !my_char.potion_blink_on;
                    my_char.potion_blink_timer_stone_inst_dig = 0;
                }
                if(my_char.potion_blink_on){
                    batcher.setColor(0.7f, 0.5f, 0.5f, 0.5f);
                }
            }
            batcher.draw(tex_potion_stone_inst_dig, potion_x + potion_spacing * potions_active, potion_y,
                    potion_width, potion_height);
            batcher.setColor(1,1,1,1);
            potions_active++;
        }

        if(my_char.potion_active_mud_inst_dig){
            if(my_char.potion_active_time_mud_inst_dig - my_char.potion_timer_mud_inst_dig < my_char.potion_blink_time_left){
                my_char.potion_blink_timer_mud_inst_dig += deltaTime;
                if(my_char.potion_blink_timer_mud_inst_dig > my_char.potion_blink_delay){
                    my_char.potion_blink_on = !my_char.potion_blink_on;
                    my_char.potion_blink_timer_mud_inst_dig = 0;
                }
                if(my_char.potion_blink_on){
                    batcher.setColor(0.7f, 0.5f, 0.5f, 0.5f);
                }
            }
            batcher.draw(tex_potion_mud_inst_dig, potion_x + potion_spacing * potions_active, potion_y,
                    potion_width, potion_height);
            batcher.setColor(1,1,1,1);
            potions_active++;
        }

        if(my_char.potion_active_flying){
            if(my_char.potion_active_time_flying - my_char.potion_timer_flying < my_char.potion_blink_time_left){
                my_char.potion_blink_timer_flying += deltaTime;
                if(my_char.potion_blink_timer_flying > my_char.potion_blink_delay){
                    my_char.potion_blink_on = !my_char.potion_blink_on;
                    my_char.potion_blink_timer_flying = 0;
                }
                if(my_char.potion_blink_on){
                    batcher.setColor(0.7f, 0.5f, 0.5f, 0.5f);
                }
            }
            batcher.draw(tex_potion_flying, potion_x + potion_spacing * potions_active, potion_y,
                    potion_width, potion_height);
            batcher.setColor(1,1,1,1);
            potions_active++;
        }
    }

    /**
     * Draws each active potion's remaining whole seconds in the same order and slots as DrawBuffs,
     * so every number lines up with its icon; a 30 s duration with 17.6 s elapsed shows 12.
     */
    public void DrawBuffsTexts(float deltaTime, SpriteBatch batcher, FontRef font){
        potion_txt_y = potion_y;
        int time_left;

        // Computed only while still null, and kept after that.
        if(font_size_buffs == null){//only calculate them once... they are the same nomatter what in players inven
            font_size_buffs = UISolver.GetFontSizeForPXHeightAndWidth(
                    game.gh.localization.font, potion_height, potion_width, "689", 1,
                    com.gardevio.basics.ui.Text.WRAPPED);
        }

        int potions_active = 0;

        if(my_char.potion_active_fall_damage){
            time_left = (int) (my_char.potion_active_time_fall_damage - my_char.potion_timer_fall_damage);
            font.draw(batcher, time_left + "", potion_x, potion_txt_y);
            potions_active++;
        }

        if(my_char.potion_active_health_regen){
            time_left = (int) (my_char.potion_active_time_health_regen - my_char.potion_timer_health_regen);
            font.draw(batcher, time_left + "", potion_x + potion_spacing * potions_active, potion_txt_y);
            potions_active++;
        }

        if(my_char.potion_active_stone_decr_dam){
            time_left = (int) (my_char.potion_active_time_stone_decr_dam - my_char.potion_timer_stone_decr_dam);
            font.draw(batcher, time_left + "", potion_x + potion_spacing * potions_active, potion_txt_y);
            potions_active++;
        }

        if(my_char.potion_active_mud_decr_dam){
            time_left = (int) (my_char.potion_active_time_mud_decr_dam - my_char.potion_timer_mud_decr_dam);
            font.draw(batcher, time_left + "", potion_x + potion_spacing * potions_active, potion_txt_y);
            potions_active++;
        }

        if(my_char.potion_active_stone_inst_dig){
            time_left = (int) (my_char.potion_active_time_stone_inst_dig - my_char.potion_timer_stone_inst_dig);
            font.draw(batcher, time_left + "", potion_x + potion_spacing * potions_active, potion_txt_y);
            potions_active++;
        }

        if(my_char.potion_active_mud_inst_dig){
            time_left = (int) (my_char.potion_active_time_mud_inst_dig - my_char.potion_timer_mud_inst_dig);
            font.draw(batcher, time_left + "", potion_x + potion_spacing * potions_active, potion_txt_y);
            potions_active++;
        }

        if(my_char.potion_active_flying){
            time_left = (int) (my_char.potion_active_time_flying - my_char.potion_timer_flying);
            font.draw(batcher, time_left + "", potion_x + potion_spacing * potions_active, potion_txt_y);
            potions_active++;
        }

        // Sets the font scale back to 1 after the numbers are drawn.
        font.setScale(1);
    }

    /**
     * Keeps the tracking arrow on the target, or pins it to the screen edge pointing the way. The
     * target point is the player's horizontal centre, at 1.6 times their height above their y.
     */
    public void TrackPlayer(){
        if(tracking_player != null){
            GPS_tracking.visible = true;
            float target_x = tracking_player.x + tracking_player.width * 0.5f;
            float target_y = tracking_player.y + tracking_player.height * 1.6f;

            //the world wraps around, so track whichever copy of the target is closer

            if(my_char.x > World_2015_07_26.WIDTH_PX * 0.5f){
                // When the own character is in the right half, the copy one world width to the
                // right is compared. With WIDTH_PX 10000, own x 9000 and target 500, the copy at
                // 10500 is 1500 away against 8500, so the copy is used.
                float target_x_wrapped = target_x + World_2015_07_26.WIDTH_PX;
                if(target_x_wrapped - my_char.x < my_char.x - target_x){
                    target_x = target_x_wrapped;
                }
            } else{
                // In the left half, the copy one world width to the left is compared instead.
                float target_x_wrapped = target_x - World_2015_07_26.WIDTH_PX;
                if(my_char.x - target_x_wrapped < target_x - my_char.x){
                    target_x = target_x_wrapped;
                }
            }

            // On screen: the arrow is turned 180 degrees and placed at the target's projected
            // screen position.
            if(game_screen.camera_follow.contains(target_x, target_y)){
                GPS_tracking.angle = 180;
                Vector3 pos_unprojected = game_screen.camera_follow.camera.
                        project(new Vector3(target_x, target_y, 0));
                GPS_tracking.x = pos_unprojected.x - GPS_tracking.width * 0.5f;
                GPS_tracking.y = pos_unprojected.y;
            } else if(target_x > game_screen.camera_follow.x && target_x < game_screen.camera_follow.x +
                    game_screen.camera_follow.width){
                // Inside the camera's horizontal span but above or below the view: the arrow keeps
                // the target's projected x and sits on the top edge at 0 degrees or on the bottom
                // edge at 180.
                if(target_y > game_screen.camera_follow.y +  game_screen.camera_follow.height){
                    GPS_tracking.angle = 0;
                    Vector3 pos_unprojected = game_screen.camera_follow.camera.
                            project(new Vector3(target_x, target_y, 0));
                    GPS_tracking.x = pos_unprojected.x - GPS_tracking.width * 0.5f;
                    GPS_tracking.y = cam_ui.height - GPS_tracking.height;
                } else if(target_y < game_screen.camera_follow.y){
                    GPS_tracking.angle = 180;
                    Vector3 pos_unprojected = game_screen.camera_follow.camera.
                            project(new Vector3(target_x, target_y, 0));
                    GPS_tracking.x = pos_unprojected.x - GPS_tracking.width * 0.5f;
                    GPS_tracking.y = 0;
                }
            } else if(target_y > game_screen.camera_follow.y && target_y < game_screen.camera_follow.y +
                    game_screen.camera_follow.height){
                // Inside the vertical span but left or right of the view: the arrow is pinned to
                // that side edge at -90 or 90 degrees, using the projected y.
                if(target_x > game_screen.camera_follow.x + game_screen.camera_follow.width){
                    GPS_tracking.angle = -90;
                    Vector3 pos_unprojected = game_screen.camera_follow.camera.
                            project(new Vector3(target_x, target_y, 0));
                    GPS_tracking.x = cam_ui.width - GPS_tracking.width;
                    GPS_tracking.y = pos_unprojected.y - GPS_tracking.height * 0.5f;
                } else if(target_x < game_screen.camera_follow.x){
                    GPS_tracking.angle = 90;
                    Vector3 pos_unprojected = game_screen.camera_follow.camera.
                            project(new Vector3(target_x, target_y, 0));
                    GPS_tracking.x = -GPS_tracking.height * 0.5f;
                    GPS_tracking.y = pos_unprojected.y - GPS_tracking.height * 0.5f;
                }
            } else if(target_y > game_screen.camera_follow.y){
                // Outside both spans, so the arrow goes to a corner. The earlier branches leave
                // only targets at or above the top here, with -45 degrees at top right and 45 at
                // top left.
                if(target_x > game_screen.camera_follow.x  + game_screen.camera_follow.width){
                    GPS_tracking.x = cam_ui.width - GPS_tracking.width + GPS_tracking.height * 0.5f;
                    GPS_tracking.y = cam_ui.height - GPS_tracking.height;
                    GPS_tracking.angle = -45;
                } else{
                    GPS_tracking.x = -GPS_tracking.height * 0.5f;
                    GPS_tracking.y = cam_ui.height - GPS_tracking.height;
                    GPS_tracking.angle = 45;
                }
            } else{
                // Below the view: -135 degrees at bottom right and 135 at bottom left.
                if(target_x > game_screen.camera_follow.x + game_screen.camera_follow.width){
                    GPS_tracking.x = cam_ui.width - GPS_tracking.width + GPS_tracking.height * 0.5f;
                    GPS_tracking.y = 0;
                    GPS_tracking.angle = -135;
                } else{
                    GPS_tracking.x = -GPS_tracking.height * 0.5f;
                    GPS_tracking.y = 0;
                    GPS_tracking.angle = 135;
                }
            }
        } else{
            GPS_tracking.visible = false;
        }
    }

    /**
     * Shows the owner's name and the time left on the quad, formatted by
     * Constants.GetHoursAndMinsFromMins, in the centre popup. It then starts the social button
     * blink and the owned-area grid by setting mined_on_owned_area and zeroing its timer. A null
     * quad is only logged.
     */
    public void TriedInteractingWithOwnedQuad(OwnedQuad quad){
        if(quad != null){
            txt_pop_center.SetTextFlashStartKeepFromFading(game.gh.strings.quad_owned_by.loc.GetText()
                    + ": " + quad.owner_name + " (" + Constants.GetHoursAndMinsFromMins(
                            quad.minutes_till_expired_per_owner) + ")");
            mined_on_owned_area = true;
            owned_area_timer = 0;
        } else{
            LOG.d ("GameUI: TriedInteractingWithOwnedQuad: quad is null, should be wrapping around world");
        }
    }

    /**
     * Logs the request, then forwards the sign and the edit flag to window_sign.
     */
    public void OpenSign(Sign sign, boolean can_edit){
        LOG.d ("GameUI: Open sign: opening sign, can edit: "  + can_edit
                +  ", text: " + sign.text);
        window_sign.OpenSign(sign, can_edit);
    }
}
