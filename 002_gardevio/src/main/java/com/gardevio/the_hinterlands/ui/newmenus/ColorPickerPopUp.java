/*
 * Runs a full-screen pop-up for picking one customization color of a character, such as skin,
 * eyes, hair or clothing, with a vertical hue bar, a saturation/brightness square and a column of
 * preset swatches. Dragging a selector converts its position to HSB and then to RGB, and the
 * result is written straight into the matching slot of a cloned player shown as a preview. Init
 * must run each time the pop-up opens: it copies the player from the create/edit menu, recolors
 * the swatches for the selected item and moves the selectors to that item's current color. The
 * forward button hands the edited clone back to the create/edit menu, while back leaves that
 * menu's player unchanged.
 */
package com.gardevio.the_hinterlands.ui.newmenus;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.PlayerSpineRenderer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import java.util.ArrayList;

public class ColorPickerPopUp extends Menu{
    AllMenus.ScreenChanger screen_changer;
    AllMenus all_menus;

    ButtonNew btn_back, btn_forward;

    Rectangle2 rect_hue, rect_bright_sat, rect_right_panel_overlay;
    UIElement select_hue, select_bright_sat;
    Rectangle2 rect_select_hue_valid, rect_select_bright_sat_valid;

    /**
     * True while the hue selector is being dragged; it and select_bright_sat_down exclude each
     * other, so one drag never moves both selectors.
     */
    Boolean select_hue_down = false;
    Boolean select_bright_sat_down = false;

    Color color_picker_prev_color;
    public Color color_new;
    ShapeRenderer shape_renderer;

    /**
     * Index of the finger whose press started in the latest frame; releasing that finger ends any
     * drag in progress.
     */
    int color_picker_finger_down = -1;
    ArrayList<ButtonNew> btns_colors_pre_selected;
    UIElement ui_char_sel;
    float btn_size = 75;

    /**
     * Preview layout values; CreateMainChar derives player_sel_x and player_sel_y once a player
     * exists.
     */
    public float player_sel_scale = 3.5f;
    public Byte player_sel_dir = 1;
    public float player_sel_x = 0;
    public float player_sel_y = 0;

    public ColorPickerPopUp(float x, float y, float width, float height,
                         AllMenus.ScreenChanger screen_changer, AllMenus all_menus) {
        super(x, y, width, height);
        this.screen_changer = screen_changer;
        this.all_menus = all_menus;
    }

    /**
     * Order matters here: CreateHuePicker must run before CreatePreSelectedColorBtns, because the
     * swatch column is placed relative to rect_hue.
     */
    public void CreateMenu(CameraAdvanced cam_world, CameraAdvanced cam_ui,
                           TextureAtlas atlas_main_menu, TextureAtlas atlas_game,
                           FontRef font, UIElement stage,
                           NinePatch nine_btn_dark_square, int nine_patch_edge_size,
                           PlayerSpineRenderer player_spine_renderer) {
        btn_back = new ButtonNew(all_menus.spacing, all_menus.spacing,
                all_menus.size_btns_square, all_menus.size_btns_square, atlas_main_menu.findRegion("btn_square_flat_114x114glow"));
        btn_back.SetTexInside(atlas_main_menu.findRegion("icon_left_arrow"), .8f);
        btn_back.SetDownScale(AllMenus.btn_down_scale);

        btn_forward = new ButtonNew(cam_ui.width - all_menus.spacing - all_menus.size_btns_square, all_menus.spacing,
                all_menus.size_btns_square, all_menus.size_btns_square, atlas_main_menu.findRegion("btn_square_flat_114x114glow"));
        btn_forward.SetTexInside(atlas_main_menu.findRegion("icon_right_arrow"), .8f);
        btn_forward.SetDownScale(AllMenus.btn_down_scale);

        add(btn_back);
        add(btn_forward);
        stage.add(this);
        CreateMainChar(cam_ui, atlas_game, player_spine_renderer);
        CreateHuePicker(atlas_main_menu, cam_ui);
        CreatePreSelectedColorBtns(cam_ui, atlas_game);
    }

    /**
     * Swatches are only built when skin is the selected item at creation time, and their count is
     * fixed by the skin palette; later, Init only recolors the existing buttons.
     */
    public void CreatePreSelectedColorBtns(CameraAdvanced cam_ui, TextureAtlas atlas_game){
        btns_colors_pre_selected = new ArrayList<ButtonNew>();
        TextureRegion tex_lighting = atlas_game.findRegion("lighting");
        // One and a tenth button widths left of the hue bar, leaving a 7.5 unit gap for 75 unit
        // buttons, with the first button's top aligned to the bar's top.
        float start_x = rect_hue.x - (btn_size*1.1f);
        float start_y = rect_hue.y + rect_hue.height - btn_size;
        int num_btns = PlayerNew.colors_skin.length;
        // Spreads the buttons over the bar's full height, e.g. a 455 unit bar with 5 buttons of 75
        // leaves (455 - 375) / 4 = 20 units between them.
        float spacing = (rect_hue.height - (num_btns*btn_size)) / (num_btns - 1);

        if(all_menus.menu_char_create_edit.ITEM_SELECTED == all_menus.menu_char_create_edit.ITEM_SKIN) {
            for (int i = 0; i < num_btns; i++) {
                ButtonNew btn_color = new ButtonNew(start_x, start_y - (i * (btn_size+spacing)), btn_size, btn_size,
                        tex_lighting);
                // The black button body frames the colored inner texture, which is drawn at 90%
                // size.
                btn_color.SetColor(0, 0, 0, 1);
                btn_color.SetTexInside2(tex_lighting, .9f);
                btn_color.tex_inside2.color = PlayerNew.colors_skin[i].cpy();
                btn_color.SetDownScale(AllMenus.btn_down_big_scale);
                add(btn_color);
                btns_colors_pre_selected.add(btn_color);
            }
        }
    }

    /**
     * Builds the preview from a clone of the saved player, so edits here leave saved data
     * untouched until the create/edit menu takes them over.
     */
    public void CreateMainChar(CameraAdvanced cam_ui, TextureAtlas atlas_game, PlayerSpineRenderer player_spine_renderer){
        ui_char_sel = new UIElement(x, y, width, height);

        ui_char_sel.SetupSpinePlayer(player_spine_renderer);

        // Clamps a stale selection to the last saved player; with no saved players this gives -1,
        // no player is set and the positioning below is skipped.
        if(all_menus.menu_char_sel.char_selected > all_menus.game.gh.SAVED_GAME_DATA.players.size() - 1){
            all_menus.menu_char_sel.char_selected = all_menus.game.gh.SAVED_GAME_DATA.players.size() - 1;
        }
        if(all_menus.menu_char_sel.char_selected <= all_menus.game.gh.SAVED_GAME_DATA.players.size() - 1 &&
                all_menus.game.gh.SAVED_GAME_DATA.players.size() != 0) {
            ui_char_sel.SetPlayer(all_menus.game.gh.SAVED_GAME_DATA.players.get(all_menus.menu_char_sel.char_selected).Clone());
        }
        ui_char_sel.player_scale = player_sel_scale;
        if(ui_char_sel.player != null) {
            ((PlayerNew) ui_char_sel.player).dir = player_sel_dir;
            // Places the preview by its scaled width, e.g. a player 40 wide at scale 3.5 sits at x
            // = 40 * 3.5 * .8 = 112.
            player_sel_x = ui_char_sel.player.width * ui_char_sel.player_scale * .8f;
            player_sel_y = btn_size * .8f;
            ui_char_sel.x = player_sel_x;
            ui_char_sel.y = player_sel_y;
        }

        add(ui_char_sel);
    }

    /**
     * Needs the create/edit menu's preview player to be non-null, and each palette array below to
     * hold at least as many entries as there are swatch buttons.
     */
    public void Init(){
        //update players in all areas
        ui_char_sel.SetPlayer(all_menus.menu_char_create_edit.ui_char_sel.player.Clone());
        if(all_menus.menu_char_create_edit.ITEM_SELECTED == all_menus.menu_char_create_edit.ITEM_SKIN) {
            for (int i = 0; i < btns_colors_pre_selected.size(); i++) {
                btns_colors_pre_selected.get(i).tex_inside2.color = PlayerNew.colors_skin[i].cpy();
            }
            // Slot indices per item: skin 0, eyes 1, hair 2, shirt 3, pants 4, undershirt 5, shoes
            // 6; SetColorChanged uses the same mapping and both must stay in step.
            SetColorPickerRGB(ui_char_sel.player.colors_customization[0]);
        }else if(all_menus.menu_char_create_edit.ITEM_SELECTED == all_menus.menu_char_create_edit.ITEM_EYES) {
            for (int i = 0; i < btns_colors_pre_selected.size(); i++) {
                btns_colors_pre_selected.get(i).tex_inside2.color = PlayerNew.colors_eye[i].cpy();
            }
            SetColorPickerRGB(ui_char_sel.player.colors_customization[1]);
        }else if(all_menus.menu_char_create_edit.ITEM_SELECTED == all_menus.menu_char_create_edit.ITEM_HAIR) {
            for (int i = 0; i < btns_colors_pre_selected.size(); i++) {
                btns_colors_pre_selected.get(i).tex_inside2.color = PlayerNew.colors_hair[i].cpy();
            }
            SetColorPickerRGB(ui_char_sel.player.colors_customization[2]);
        }else if(all_menus.menu_char_create_edit.ITEM_SELECTED == all_menus.menu_char_create_edit.ITEM_SHIRT) {
            for (int i = 0; i < btns_colors_pre_selected.size(); i++) {
                btns_colors_pre_selected.get(i).tex_inside2.color = PlayerNew.colors_shirt[i].cpy();
            }
            SetColorPickerRGB(ui_char_sel.player.colors_customization[3]);
        }else if(all_menus.menu_char_create_edit.ITEM_SELECTED == all_menus.menu_char_create_edit.ITEM_UNDERSHIRT) {
            for (int i = 0; i < btns_colors_pre_selected.size(); i++) {
                btns_colors_pre_selected.get(i).tex_inside2.color = PlayerNew.colors_undershirt[i].cpy();
            }
            SetColorPickerRGB(ui_char_sel.player.colors_customization[5]);
        }else if(all_menus.menu_char_create_edit.ITEM_SELECTED == all_menus.menu_char_create_edit.ITEM_PANTS) {
            for (int i = 0; i < btns_colors_pre_selected.size(); i++) {
                btns_colors_pre_selected.get(i).tex_inside2.color = PlayerNew.colors_pants[i].cpy();
            }
            SetColorPickerRGB(ui_char_sel.player.colors_customization[4]);
        }else if(all_menus.menu_char_create_edit.ITEM_SELECTED == all_menus.menu_char_create_edit.ITEM_SHOES) {
            for (int i = 0; i < btns_colors_pre_selected.size(); i++) {
                btns_colors_pre_selected.get(i).tex_inside2.color = PlayerNew.colors_shoes[i].cpy();
            }
            SetColorPickerRGB(ui_char_sel.player.colors_customization[6]);
        }
    }

    /**
     * Stores the given Color instance itself, so a swatch click leaves the player slot and the
     * button's inner texture sharing one object.
     */
    public void SetColorChanged(Color color_new){
        if(all_menus.menu_char_create_edit.ITEM_SELECTED == all_menus.menu_char_create_edit.ITEM_SKIN) {
            ui_char_sel.player.colors_customization[0] = color_new;
        }else if(all_menus.menu_char_create_edit.ITEM_SELECTED == all_menus.menu_char_create_edit.ITEM_EYES) {
            ui_char_sel.player.colors_customization[1] = color_new;
        }else if(all_menus.menu_char_create_edit.ITEM_SELECTED == all_menus.menu_char_create_edit.ITEM_HAIR) {
            ui_char_sel.player.colors_customization[2] = color_new;
        }else if(all_menus.menu_char_create_edit.ITEM_SELECTED == all_menus.menu_char_create_edit.ITEM_SHIRT) {
            ui_char_sel.player.colors_customization[3] = color_new;
        }else if(all_menus.menu_char_create_edit.ITEM_SELECTED == all_menus.menu_char_create_edit.ITEM_UNDERSHIRT) {
            ui_char_sel.player.colors_customization[5] = color_new;
        }else if(all_menus.menu_char_create_edit.ITEM_SELECTED == all_menus.menu_char_create_edit.ITEM_PANTS) {
            ui_char_sel.player.colors_customization[4] = color_new;
        }else if(all_menus.menu_char_create_edit.ITEM_SELECTED == all_menus.menu_char_create_edit.ITEM_SHOES) {
            ui_char_sel.player.colors_customization[6] = color_new;
        }
    }

    /**
     * Fixed layout: a 40 wide hue bar at (360, 70), and a square as tall as the bar placed 4 units
     * to its right at x = 404.
     */
    public void CreateHuePicker(TextureAtlas atlas_main_menu, CameraAdvanced cam_ui){
        float picker_width = 40;
        float picker_height = Game.ad_rectangle.y * .8f;
        float picker_x = 360;
        float picker_y = 70f;
        rect_hue = new Rectangle2(picker_x, picker_y, picker_width, picker_height);
        rect_bright_sat = new Rectangle2(rect_hue.x + (rect_hue.width*1.1f), rect_hue.y, rect_hue.height, rect_hue.height);

        TextureRegion select_hue_tex = atlas_main_menu.findRegion("select_hue");
        TextureRegion select_bright_sat_tex = atlas_main_menu.findRegion("select_bright_sat");
        float select_hue_height = select_hue_tex.getRegionHeight();
        float select_bright_sat_width = select_bright_sat_tex.getRegionWidth();
        float select_bright_sat_height = select_bright_sat_tex.getRegionHeight();

        // valid areas leave room for the selector textures
        rect_select_hue_valid = new Rectangle2(rect_hue.x, rect_hue.y, rect_hue.width, rect_hue.height - select_hue_height);
        // The valid rectangles are the ranges for the selectors' bottom-left corners; shrinking
        // them by the texture size keeps each selector inside its gradient.
        rect_select_bright_sat_valid = new Rectangle2(rect_bright_sat.x, rect_bright_sat.y,
                rect_bright_sat.width - select_bright_sat_width, rect_bright_sat.height - select_bright_sat_height);

        select_hue = new UIElement(rect_select_hue_valid.x, rect_select_hue_valid.y, select_hue_tex);
        select_bright_sat = new UIElement(rect_select_bright_sat_valid.x, rect_select_bright_sat_valid.y, select_bright_sat_tex);

        add(select_hue);
        add(select_bright_sat);
        shape_renderer = new ShapeRenderer();
    }

    @Override
    public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent){
        if(!visible){
            return;
        }

        super.Update(keyboard, cam, deltaTime, x_parent, y_parent);
        // Back, or the system back action, returns without handing over the clone, so colors
        // picked here are dropped.
        if(btn_back.Clicked() || Game.BackPressed()){
            screen_changer.ChangeScreen(AllMenus.S_CHAR_EDIT);
        }else if(btn_forward.Clicked()){
            // Hands over the clone itself rather than a copy, so later edits in the create/edit
            // menu act on this object.
            all_menus.menu_char_create_edit.player_being_edited = ui_char_sel.player;
            screen_changer.ChangeScreen(AllMenus.S_CHAR_EDIT);
        }
        for(int i = 0; i < btns_colors_pre_selected.size(); i++) {
            if (btns_colors_pre_selected.get(i).Clicked()) {
                SetColorPickerRGB(btns_colors_pre_selected.get(i).tex_inside2.color);
                // Moves the selectors to the swatch's color and also writes that color into the
                // player's slot.
                SetColorChanged(btns_colors_pre_selected.get(i).tex_inside2.color);
            }
        }

        if(!disabled) {
            // Polls up to 10 touch pointers; touch points are made relative to the parent so they
            // match the rectangles' local coordinates.
            for (int f = 0; f < 10; f++) {
                float touchPoint_x = cam.GetTouchPointX(f) - x_parent;
                float touchPoint_y = cam.GetTouchPointY(f) - y_parent;

                if (Gdx.input.isTouched(f)) {
                    if(cam.mouse_down_first[f]) {
                        color_picker_finger_down = f;
                    }
                    // Every finger that is down feeds the picker, not only the tracked one.
                    UpdateColorPickerMouseDown(deltaTime, touchPoint_x, touchPoint_y);
                }else if(color_picker_finger_down == f){
                    select_hue_down = false;
                    select_bright_sat_down = false;
                }
            }
        }
    }

    /**
     * A drag starts only inside a valid rectangle, but once it has started the selector follows
     * the finger even outside, clamped to the rectangle's edges.
     */
    public void UpdateColorPickerMouseDown(float deltaTime, float touchPoint_x, float touchPoint_y){
        if(!select_bright_sat_down) {
            // Checked before the square's branch, so a hue drag that starts here moves the
            // selector in this same call, while a square drag that starts below begins moving on
            // the next call.
            if (rect_select_hue_valid.contains(touchPoint_x, touchPoint_y)) {
                select_hue_down = true;
            }
        }else{
            // Centers the selector on the finger, then clamps the corner into the valid range on
            // each axis.
            select_bright_sat.x = touchPoint_x - (select_bright_sat.width/2);
            select_bright_sat.y = touchPoint_y - (select_bright_sat.height/2);

            if(select_bright_sat.x < rect_select_bright_sat_valid.x){
                select_bright_sat.x = rect_select_bright_sat_valid.x;
            }else if(select_bright_sat.x > rect_select_bright_sat_valid.x + rect_select_bright_sat_valid.width){
                select_bright_sat.x = rect_select_bright_sat_valid.x + rect_select_bright_sat_valid.width;
            }
            if(select_bright_sat.y < rect_select_bright_sat_valid.y){
                select_bright_sat.y = rect_select_bright_sat_valid.y;
            }else if(select_bright_sat.y > rect_select_bright_sat_valid.y + rect_select_bright_sat_valid.height){
                select_bright_sat.y = rect_select_bright_sat_valid.y + rect_select_bright_sat_valid.height;
            }
            ColorPickerChangeColors();
        }

        if(!select_hue_down) {
            if (rect_select_bright_sat_valid.contains(touchPoint_x, touchPoint_y)) {
                select_bright_sat_down = true;
            }
        }else{
            // The hue bar only moves vertically; x stays at the bar's left edge.
            select_hue.y = touchPoint_y - (select_bright_sat.height/2);

            if(select_hue.y < rect_select_hue_valid.y){
                select_hue.y = rect_select_hue_valid.y;
            }else if(select_hue.y > rect_select_hue_valid.y + rect_select_hue_valid.height){
                select_hue.y = rect_select_hue_valid.y + rect_select_hue_valid.height;
            }

            ColorPickerChangeColors();
        }
    }

    public void ColorPickerChangeColors(){
        // Maps positions linearly: the bottom of the hue range is 0 degrees and the top is 360,
        // e.g. halfway up gives 180; saturation grows to the right and brightness grows upward,
        // each from 0 to 1.
        float hue = ((select_hue.y - rect_select_hue_valid.y) / rect_select_hue_valid.height) * 360;
        float sat = (select_bright_sat.x - rect_select_bright_sat_valid.x) / rect_select_bright_sat_valid.width;
        float bright = (select_bright_sat.y - rect_select_bright_sat_valid.y) / rect_select_bright_sat_valid.height;

        color_new = GetRGB(hue, sat, bright);

        // Every drag step recolors the preview immediately, with no confirmation.
        SetColorChanged(color_new);
    }

    @Override
    public void Render(SpriteBatch batcher, float deltaTime, float x_parent, float y_parent, CameraAdvanced cam) {
        if(!visible){
            return;
        }
        // The SpriteBatch must be ended before the ShapeRenderer draws and restarted afterwards;
        // the gradients are drawn first, so the selectors and buttons from super.Render appear on
        // top.
        batcher.end();
        shape_renderer.setProjectionMatrix(cam.camera_matrix);
        DrawColorPicker(deltaTime, shape_renderer);

        batcher.begin();
        super.Render(batcher, deltaTime, x_parent, y_parent, cam);
    }

    /**
     * Enables alpha blending before the filled shapes are drawn.
     */
    public void DrawColorPicker(float deltaTime, ShapeRenderer shape_renderer){
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        shape_renderer.begin(ShapeRenderer.ShapeType.Filled);
        // Six sections give one 60 degree step per segment, and within each step a linear RGB
        // blend between its end colors matches the real hue ramp.
        int color_sections = 6;
        DrawVerticalHues((int)rect_hue.x, (int)rect_hue.y, (int)rect_hue.width, (int)rect_hue.height, color_sections, shape_renderer);

        // Saturation and brightness do not vary linearly in RGB, so the square is built from a 3
        // by 3 grid of interpolated cells to approximate it.
        color_sections = 3;
        DrawBrightnessSatBox((int)rect_bright_sat.x, (int)rect_bright_sat.y, (int)rect_bright_sat.width, (int)rect_bright_sat.height, color_sections, shape_renderer);

        shape_renderer.end();
    }

    public void DrawVerticalHues(int x, int y, int width, int height, int sections, ShapeRenderer shape_renderer){
        // Integer division, e.g. a height of 364 over 6 sections gives 60 per segment, and the 4
        // leftover units at the top stay undrawn.
        int height_indiv = height / sections;
        float hue = 0;
        float sat = 1; float bright = 1;
        float hue_incr = 360f / (float)sections;

        for(int i = 0; i < sections; i++){
            Color color = GetRGB(hue, sat, bright);
            Color color_next = GetRGB(hue + hue_incr, sat, bright);
            // ShapeRenderer corner colors run bottom-left, bottom-right, top-right, top-left, so
            // each segment fades upward from color to color_next; the last segment ends at 360,
            // which GetRGB wraps back to red.
            shape_renderer.rect(x, y + (height_indiv * i), width, height_indiv, color, color, color_next, color_next);

            hue += hue_incr;
        }
    }

    // saturation grows to the right, brightness grows upwards
    public void DrawBrightnessSatBox(int x, int y, int width, int height, int sections, ShapeRenderer shape_renderer){
        int width_indiv = width / sections;
        int height_indiv = height / sections;
        int total_sections = sections*sections;

        // Takes the hue from the hue selector's current position, with the same mapping as
        // ColorPickerChangeColors, so the square follows the bar as it is dragged.
        float hue = ((select_hue.y - rect_select_hue_valid.y) / rect_select_hue_valid.height) * 360;
        Color color = GetRGB(hue, 1, 1);

        for(int y1 = 0; y1 < sections; y1++){
            for(int x1 = 0; x1 < sections; x1++){
                float x_per = (float)x1 / (float)sections;
                float y_per = (float)y1 / (float)sections;
                float x_per2 = ((float)x1 + 1) / (float)sections;
                float y_per2 = ((float)y1 + 1) / (float)sections;

                // Converting the fully saturated color back recovers the hue with saturation and
                // brightness near 1, after GetRGB's rounding.
                float[] HSB = GetHSB(color.r, color.g, color.b);
                float hue_tmp = HSB[0];
                float sat_tmp = HSB[1];
                float bri_tmp = HSB[2];

                // Each corner scales saturation by its x fraction and brightness by its y
                // fraction, so the bottom edge is black and the left edge is gray.
                Color color_BL = GetRGB(hue_tmp, sat_tmp*x_per, bri_tmp*y_per);
                Color color_BR = GetRGB(hue_tmp, sat_tmp*x_per2, bri_tmp*y_per);
                Color color_TL = GetRGB(hue_tmp, sat_tmp*x_per, bri_tmp*y_per2);
                Color color_TR = GetRGB(hue_tmp, sat_tmp*x_per2, bri_tmp*y_per2);

                shape_renderer.rect(x + (x1*width_indiv), y + (y1*height_indiv), width_indiv, height_indiv,
                        color_BL, color_BR, color_TR, color_TL);
            }
        }
    }

    /**
     * The inverse of ColorPickerChangeColors, e.g. pure red (1, 0, 0) gives hue 0, saturation 1
     * and brightness 1, which puts the hue selector at the bottom and the square's selector at its
     * top-right limit.
     */
    public void SetColorPickerRGB(Color color){
        float[] HSB = GetHSB(color.r, color.g, color.b);

        select_hue.y = ((HSB[0]/360f) * rect_select_hue_valid.height) + rect_select_hue_valid.y;
        select_bright_sat.x = (HSB[1] * rect_select_bright_sat_valid.width) + rect_select_bright_sat_valid.x;
        select_bright_sat.y = (HSB[2] * rect_select_bright_sat_valid.height) + rect_select_bright_sat_valid.y;
    }

    // hue in degrees (0-360), saturation and brightness 0-1
    public Color GetRGB(float hue, float saturation, float brightness){
        float r, g, b;
        if (saturation == 0) {
            r = g = b = brightness;
        } else {
            // Wrapping 360 to 0 keeps the sector index within 0 to 5, so the hue bar's top edge is
            // red again.
            if (hue == 360) {
                hue = 0;
            }
            hue /= 60.0f;
            // Splits the hue into a sector index and a fraction within it, e.g. hue 90 gives 1.5,
            // so i = 1 and f = .5; with full saturation and brightness this gives p = 0 and q = t
            // = .5, so the result is r .5, g 1, b 0.
            int i = (int) hue;
            float f = hue - i;
            float p = brightness * (1.0f - saturation);
            float q = brightness * (1.0f - saturation * f);
            float t = brightness * (1.0f - (saturation * (1.0f - f)));
            switch (i) {
                case 0:
                    r = brightness;
                    g = t;
                    b = p;
                    break;
                case 1:
                    r = q;
                    g = brightness;
                    b = p;
                    break;
                case 2:
                    r = p;
                    g = brightness;
                    b = t;
                    break;
                case 3:
                    r = p;
                    g = q;
                    b = brightness;
                    break;
                case 4:
                    r = t;
                    g = p;
                    b = brightness;
                    break;
                default:
                    r = brightness;
                    g = p;
                    b = q;
                    break;
            }
        }

        // Rounds each channel to the nearest 1/255 step, e.g. .5 gives (int)(127.5 + .5) = 128, so
        // about .502.
        float fred = (int) (r * 255.0f + 0.5) / 255f;
        float fgreen = (int) (g * 255.0f + 0.5) / 255f;
        float fblue = (int) (b * 255.0f + 0.5) / 255f;

        return new Color(fred, fgreen, fblue, 1);
    }

    // returns {hue in degrees, saturation, brightness}
    public float[] GetHSB(float r, float g, float b){
        // Brightness is the largest channel, and saturation is the spread relative to it; black
        // gives saturation 0.
        float cmax = Math.max(Math.max(r, g), b);
        float cmin = Math.min(Math.min(r, g), b);
        float delta = cmax - cmin;
        float hue = 0;
        float brightness = cmax;
        float saturation = cmax == 0 ? 0 : (cmax - cmin) / cmax;
        // Grays have no spread, so their hue stays 0; otherwise the largest channel chooses the
        // 120 degree region, e.g. (.5, 1, 0) gives 2 + (0 - .5) / 1 = 1.5, which is 90 degrees.
        if (delta != 0) {
            if (r == cmax)
                hue = (g - b) / delta;
            else if (g == cmax)
                hue = 2.0f + (b - r) / delta;
            else
                hue = 4.0f + (r - g) / delta;
            hue *= 60.0f;
            // A red maximum with blue above green gives a negative value, e.g. (1, 0, .5) gives
            // -30, which wraps to 330.
            if (hue < 0)
                hue += 360.0f;
        }

        return new float[]{hue, saturation, brightness};
    }

    /**
     * Draws six columns, each 1/6 of the width, that are white along the bottom edge and fade at
     * the top from one hue to the next, left to right: red, yellow, green, cyan, blue, magenta and
     * back to red.
     */
    public void DrawColorSpectrum(int x, int y, int width, int height, ShapeRenderer shape_renderer){
        // Integer width, so up to 5 units at the right edge stay undrawn.
        int width_indiv = (int)((float)width / 6f);

        float brightness = 1;

        shape_renderer.rect(x, y, width_indiv, height, new Color(brightness, brightness, brightness, 1),
                new Color(brightness, brightness, brightness, 1),
                new Color(brightness, brightness, 0, 1),
                new Color(brightness, 0, 0, 1));

        shape_renderer.rect(x + width_indiv, y, width_indiv, height,
                new Color(brightness, brightness, brightness, 1),
                new Color(brightness, brightness, brightness, 1),
                new Color(0, brightness, 0, 1),
                new Color(brightness, brightness, 0, 1));

        shape_renderer.rect(x + (width_indiv*2), y, width_indiv, height,
                new Color(brightness, brightness, brightness, 1),
                new Color(brightness, brightness, brightness, 1),
                new Color(0, brightness, brightness, 1),
                new Color(0, brightness, 0, 1));

        shape_renderer.rect(x + (width_indiv*3), y, width_indiv, height,
                new Color(brightness, brightness, brightness, 1),
                new Color(brightness, brightness, brightness, 1),
                new Color(0, 0, brightness, 1),
                new Color(0, brightness, brightness, 1));

        // indiv 5, 4
        shape_renderer.rect(x + (width_indiv*5), y, width_indiv, height,
                new Color(brightness, brightness, brightness, 1),
                new Color(brightness, brightness, brightness, 1),
                new Color(brightness, 0, 0, 1),
                new Color(brightness, 0, brightness, 1));

        // The columns do not overlap, so drawing column 5 before column 4 does not change the
        // result.
        shape_renderer.rect(x + (width_indiv*4), y, width_indiv, height,
                new Color(brightness, brightness, brightness, 1),
                new Color(brightness, brightness, brightness, 1),
                new Color(brightness, 0, brightness, 1),
                new Color(0, 0, brightness, 1));
    }
}
