package com.gardevio.the_hinterlands.ui;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.GameController;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.the_hinterlands.entities.Sprite;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import java.util.ArrayList;

public class ClientScreenUI {

    public JoyStick joystick_L;
    boolean joystick_L_left;
    boolean joystick_L_right;
    boolean joystick_L_up;
    boolean joystick_L_down;

    /**
     * Boolean objects default to null, so SetupUI fills every slot with false; unboxing a null
     * entry would throw.
     */
    Boolean[] UI_active;

    Button btn_inventory;
    Button btn_inventory2;
    Button btn_take_all; //used to quickly grab everything from a chest
    Button btn_craft;
    Button btn_exit;
    Button btn_settings;

    Vector2 touch_point_UI;

    public HealthBar health_bar;

    Text txt_pop_item_picked_up;

    Text txt_center;
    Text txt_pop_center;
    float font_scale_death = 1.0f;

    public InventoryNew inventory_new;
    public InventorySplit inventory_split;
    public CraftingWindow crafting_window;

    ClientScreen cs;

    Sprite cursor;

    Sprite moga_graphic;
    public Boolean moga_dismissed = false;
    public Boolean controller_initialized = false;

    int btn_settings_down = 0;
    ArrayList<ButtonText> btns_txt_setting;

    Button btn_exit_yes;
    Button btn_exit_no;
    Button btn_exit_save;

    int exit_btn_sel = -1;
    int exit_btn_CANCEL = 0;

    TextureRegion tex_potion_fall_damage;
    TextureRegion tex_potion_health_regen;
    TextureRegion tex_potion_stone_decr_dam;
    TextureRegion tex_potion_mud_decr_dam;
    TextureRegion tex_potion_mud_inst_dig;
    TextureRegion tex_potion_stone_inst_dig;
    TextureRegion tex_potion_flying;

    float potion_x = 0;
    float potion_y = 0;
    float potion_width = 50;
    float potion_height = 50;
    float potion_spacing = 50;

    ButtonNew btn_attack_light;
    public InteractWithWorldUI interact_with_world_UI;

    /**
     * Needs cs set with its game atlas loaded. It creates btn_settings, which
     * SetupInventoryAndCraftingWindow reads, so it must run first.
     */
    public void SetupUI(){
        touch_point_UI = new Vector2();

        UI_active = new Boolean[10];
        for(int i = 0; i < UI_active.length; i++) { UI_active[i] = false; }

        health_bar = new HealthBar(0, 0, cs.atlases_loaded.get(ClientScreen.atlas_game));

        /*** GET TEXTURES FOR JOYSTICK ***/
        TextureRegion tex_outer_joystick = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("joystick_outside");
        TextureRegion tex_inner_joystick = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("btn_round");
        TextureRegion tex_inner_joystick_icon = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("icon_arrows_move");

        // The position is half the stick size plus padding on each axis. For example, size 100 and
        // padding 10 give 60, 60.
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

        // Sits in the top-left corner below the ad strip: screen height minus ad height, padding
        // and button size.
        btn_settings = new Button(
                Game.SAVED_GAME_DATA.btn_padding,
                Game.SCREEN_HEIGHT - ClientScreen.ad_rectangle_ui.height - Game.SAVED_GAME_DATA.btn_padding - Game.SAVED_GAME_DATA.btn_jump_size,
                Game.SAVED_GAME_DATA.btn_jump_size,
                Game.SAVED_GAME_DATA.btn_jump_size,
                tex_btn_round, tex_btn_round, "",
                1.0f, new Rectangle(-2, -2, 0.9f, 0.9f), tex_settings,
                new Color(0.2f, 0.2f, 0.2f, 1),
                new Color(1, 1, 1, 1));

        // Each next button starts 1.2 widths to the right of the previous one. A width of 80 gives
        // a step of 96, leaving a 16 gap.
        btn_inventory = new Button(
                btn_settings.x + btn_settings.width * 1.2f,
                btn_settings.y,
                Game.SAVED_GAME_DATA.btn_jump_size,
                Game.SAVED_GAME_DATA.btn_jump_size,
                tex_btn_round, tex_btn_round, "",
                1.0f, new Rectangle(-2, -2, 0.9f, 0.9f), tex_chest,
                new Color(0.2f, 0.2f, 0.2f, 1),
                new Color(1, 1, 1, 1));

        // Uses the same position as btn_inventory.
        btn_inventory2 = new Button(
                btn_settings.x + btn_settings.width * 1.2f,
                btn_settings.y,
                Game.SAVED_GAME_DATA.btn_jump_size,
                Game.SAVED_GAME_DATA.btn_jump_size,
                tex_btn_round, tex_btn_round, "",
                1.0f, new Rectangle(-2, -2, 0.9f, 0.9f), tex_chest,
                new Color(0.2f, 0.2f, 0.2f, 1),
                new Color(1, 1, 1, 1));

        // btn_take_all and btn_craft share the slot to the right of btn_inventory2; btn_exit is
        // placed after btn_craft.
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

        btn_exit = new Button(
                btn_craft.x + btn_craft.width * 1.2f,
                btn_settings.y,
                Game.SAVED_GAME_DATA.btn_jump_size,
                Game.SAVED_GAME_DATA.btn_jump_size,
                tex_btn_round, tex_btn_round, "",
                1.0f, new Rectangle(-2, -2, 0.9f, 0.9f), tex_exit,
                new Color(0.2f, 0.2f, 0.2f, 1),
                new Color(1, 1, 1, 1));

        // Pop-ups flash at most once and start hidden.
        txt_pop_item_picked_up = new TextPopUp("Picked up item!", 0, 0, 0, 0, BitmapFont.HAlignment.CENTER, 0.5f);
        txt_pop_item_picked_up.flash_count_max = 1;
        txt_pop_item_picked_up.SetVisible(false);

        txt_pop_center = new TextPopUp(Game.LOCALIZATION.texts[66].text, 0, Game.SCREEN_HEIGHT * 0.5f, Game.SCREEN_WIDTH, 0, BitmapFont.HAlignment.CENTER, font_scale_death);
        txt_pop_center.flash_count_max = 1;
        txt_pop_center.SetVisible(false);

        txt_center = new Text(Game.LOCALIZATION.texts[64].text, 0, Game.SCREEN_HEIGHT * 0.5f, Game.SCREEN_WIDTH, 0, BitmapFont.HAlignment.CENTER, font_scale_death);

        //potions
        tex_potion_fall_damage = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("bottle_fall_damage");
        tex_potion_health_regen = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("bottle_health_fast_regen");
        tex_potion_stone_decr_dam = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("bottle_damage_decrease_stone");
        tex_potion_mud_decr_dam = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("bottle_damage_decrease_brown");
        tex_potion_mud_inst_dig = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("bottle_instant_hit_dirt");
        tex_potion_stone_inst_dig = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("bottle_instant_hit_stone");
        tex_potion_flying = cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("bottle_flying");

        // Every potion icon is laid out using the fall-damage bottle's size. findRegion returns
        // null for a missing region, which would throw here. This replaces the initial 50
        // defaults.
        potion_width = tex_potion_fall_damage.getRegionWidth();
        potion_height = tex_potion_fall_damage.getRegionHeight();
        // For example, a 32-wide bottle gives a spacing of 44.8.
        potion_spacing = potion_width * 1.4f;

        // Potions start 10 units right of the settings button, on the same row.
        potion_x = btn_settings.x + btn_settings.width + 10;
        potion_y = btn_settings.y;

        if(SavedGameData.disable_on_screen_controls) {
            joystick_L.visible = false;
        }
    }

    /**
     * btn_attack_light must already be assigned or this throws. Call after SetupUI, because
     * btn_settings is passed in.
     */
    public void SetupInventoryAndCraftingWindow() {

        float right_side = btn_attack_light.x;

        // With on-screen controls off there is no attack button to avoid, so the inventory may
        // reach the screen edge.
        if(SavedGameData.disable_on_screen_controls) { right_side = Game.SCREEN_WIDTH; }

        inventory_new = new InventoryNew(
                cs.atlases_loaded.get(ClientScreen.atlas_game),
                cs.client,
                cs.my_char,
                right_side,
                btn_settings
        );
        inventory_split = new InventorySplit(
                cs.atlases_loaded.get(ClientScreen.atlas_game),
                cs.client,
                cs.my_char,
                inventory_new,
                btn_settings
        );
        crafting_window = new CraftingWindow(
                cs.atlases_loaded.get(ClientScreen.atlas_game),
                inventory_new,
                cs
        );
    }

    /**
     * Does nothing unless a controller is in use, so controller_initialized stays false otherwise.
     */
    public void SetupGameController() {

        if(Game.controller.using_controller) {
            interact_with_world_UI.cursor_using_offset = false;

            cs.atlases_loaded.add(new TextureAtlas("resources/atlases/800x480/moga/moga.txt"));
            // The index must be read right after add, while the new atlas is still the last entry.
            ClientScreen.atlas_moga = cs.atlases_loaded.size() - 1;

            // Type 1 gets the pro graphic; any other value gets the pocket graphic.
            if(GameController.CONTROLLER_TYPE == 1) {
                moga_graphic = new Sprite(0, 0, cs.atlases_loaded.get(ClientScreen.atlas_moga).findRegion("moga_pro"));
                // Dividing by the screen scale undoes scaling, so the graphic keeps its atlas
                // pixel size on screen.
                moga_graphic.width *= 1.0f / Game.SCREEN_SCALE_X;
                moga_graphic.height *= 1.0f / Game.SCREEN_SCALE_Y;
                // Using 0.45 rather than 0.5 shifts it right of centre. On an 800-wide screen with
                // width 400, x = 220.
                moga_graphic.x = (Game.SCREEN_WIDTH / 2) - (moga_graphic.width * 0.45f);
                moga_graphic.y = 20;
            } else {
                moga_graphic = new Sprite(0, 0, cs.atlases_loaded.get(ClientScreen.atlas_moga).findRegion("moga_pocket"));
                moga_graphic.width *= 1.0f / Game.SCREEN_SCALE_X;
                moga_graphic.height *= 1.0f / Game.SCREEN_SCALE_Y;
                moga_graphic.x = (Game.SCREEN_WIDTH / 2) - (moga_graphic.width * 0.45f);
                moga_graphic.y = 20;
            }
            // Cleared on each call so the controller graphic shows again.
            moga_dismissed = false;
            cs.FadeOut(0, 0, 0, 0, 0.8f, 5, 2);

            cursor = new Sprite(Float.MIN_NORMAL, Float.MIN_NORMAL, cs.atlases_loaded.get(ClientScreen.atlas_game).findRegion("cursor"));
            cursor.width = 32;
            cursor.height = 32;

            Game.controller.movement_delay_R_H = 0.1f;
            Game.controller.movement_delay_R_V = 0.1f;

            // Requires at least one settings text button and the three exit buttons to exist, or
            // this throws.
            btns_txt_setting.get(0).selected = true;
            btn_settings_down = 0;
            btn_exit_no.toggled = false;
            btn_exit_yes.toggled = true;
            btn_exit_save.toggled = true;
            // The exit choice starts on cancel (0) instead of the field's initial -1.
            exit_btn_sel = exit_btn_CANCEL;

            controller_initialized = true;
        }
    }
}
