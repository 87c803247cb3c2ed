/*
 * Runs a two-panel item screen, with the player's slots on the left half and an open chest's slots
 * on the right, each panel drawn as a list of ButtonInventory widgets whose indices match the
 * slots in my_char.items and chest.items. Resize works out one column count for both grids, places
 * them using the stored scroll offsets, then calls KeepInventoryBtnsInArea and FigureOutVisibility
 * to clamp the grids and fade the edge rows. Touch input goes through UpdateMouseDown each frame
 * while pressed, which scrolls, picks up a stack after a short hold and splits it after a longer
 * one. It then goes through UpdateMouseUp, which places the carried stack with DropItemInInventory
 * or drops it into the world. Controller input becomes a cursor position that is fed into the same
 * down/up pair. The inven_down_* fields carry the picked-up stack between those calls, and edits
 * to chest slots are sent on through the client's OUT_Chest* calls.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.clients.ClientBase;
import com.gardevio.the_hinterlands.entities.Item;
import com.gardevio.the_hinterlands.entities.Player;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.items.Chest;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

/**
 * Its own x, y, width and height, which SetupInventory sets, cover both panels together, and
 * contains() on that area decides whether a touch can scroll or drop into a slot.
 */
public class InventorySplit extends Rectangle2 {

    /**
     * Resize overwrites item_scale, item_width and item_height from inventory_new, so their values
     * here and in the constructor only last until the first layout.
     */
    public float item_scale = 1.0f;
    public float item_width = 100, item_height = 100, item_width_original = 100, item_height_original = 100;
    public int width_grid, height_grid;

    /**
     * Left and right halves of the screen area, rebuilt by SetupInventory on every Resize; all hit
     * tests, clamping and fading are measured against them.
     */
    public Rectangle2 rect_player, rect_chest;
    /**
     * Button index i stands for slot i of my_char.items or chest.items, and Render copies
     * non-empty slots into the buttons each frame.
     */
    public ArrayList<ButtonInventory> btns_inventory_player, btns_inventory_chest;
    ClientBase client;
    PlayerNew my_char;
    TextureRegion tex_inventory_box;
    /**
     * col_size is shared by both grids because both use the same item width and panel width; the
     * row counts differ when the chest and player slot counts differ.
     */
    public int col_size, row_size, row_size_chest;

    /**
     * split_stack_timer counts seconds while the finger stays on the button a stack was picked up
     * from; each time it passes split_stack_delay, half of the carried stack goes back to that
     * slot.
     */
    float split_stack_timer=0, split_stack_delay=2.0f;
    /**
     * Index of the button the carried stack came from, or -1 once the press moves to another
     * button, which stops any further splitting for that press.
     */
    int split_stack_btn_down_start;
    /**
     * Set once a split has happened during the current carry; DropItemInInventory then sends
     * overflow and displaced stacks through AddItemToInventory instead of writing them back into
     * the source slot, which still holds the split-off part.
     */
    Boolean stack_split=false;

    /**
     * A press must stay on one button for dragging_delay seconds (0.3) before it becomes a pickup,
     * so a short press can still turn into a scroll.
     */
    float dragging_timer = 0, dragging_delay = 0.3f;
    /**
     * Holds -1 when no button is held, the index of the held button, or the list size as a marker
     * that the finger moved too far and this press is a scroll; that marker never matches an
     * index, so no pickup happens until release resets it.
     */
    int dragging_btn_down_start = -1;

    Boolean controller_on_chest=false;
    int controller_item_sel = -1, controller_btn_selected = -1;
    /**
     * Values for controller_btn_selected; -1 there means focus is on a grid slot, tracked by
     * controller_item_sel.
     */
    int BTN_INVEN2 = 0, BTN_TAKE_ALL=1;
    /**
     * True while A is not held; false while A is held and the joystick drives
     * controller_cursor_pos, which Render and RenderText then use as the touch point and
     * UpdateMouseUp ignores real touches.
     */
    Boolean controller_a_down_first = true;
    Vector2 controller_cursor_pos;

    /**
     * The carried stack: an item id of NOTHING means nothing is carried; the index and is_chest
     * fields say which slot and panel it came from.
     */
    short inven_down_item_num = Item.ItemType.NOTHING.id;
    short inven_down_item_count = 0;
    int inven_down_item_index = -1;
    Boolean inven_down_is_chest = false;
    /**
     * Size of the sprite drawn under the finger while carrying, set at pickup so its longer side
     * is one inch.
     */
    float item_down_width = 100, item_down_height = 100;
    TextureRegion item_down_tex;
    float item_down_render_offset = 1.0f;

    /**
     * y of the touch that began a scroll, or -1 when no scroll is running.
     */
    public float down_start;
    /**
     * Last scroll distance applied to the buttons, or -1; UpdateMouseDown takes it back off before
     * adding the new distance, so the total shift always equals the distance from down_start.
     */
    public float prev_mod;
    /**
     * Grid offsets from the panel bottoms, recorded while scrolling and added back in Resize so a
     * re-layout keeps the scroll position.
     */
    public float offset_y=0, offset_y_chest=0;
    public float vel;
    public float friction = 0.98f;

    /**
     * A touch y sampled every last_mouse_pos_delay seconds during a press, used when the finger
     * lifts.
     */
    public float last_mouse_pos;
    public float last_mouse_pos_delay = 0.2f;
    public float last_mouse_pos_timer;
    /**
     * Player slot chosen by a tap, set in UpdateMouseUp when the finger lifts over the same button
     * it pressed.
     */
    public int selected = 0;
    /**
     * Index of the button under the touch that began a scroll, with item_down_start holding that
     * touch's y, used to tell a tap from a drag on release.
     */
    int item_down;
    float item_down_start;
    /**
     * Set by Resize; false means the grid fits in its panel, so a press picks up at once instead
     * of waiting for dragging_delay.
     */
    public Boolean need_scroll = true, need_scroll_chest=true;
    InventoryNew inventory_new;
    public Chest chest;
    /**
     * Render draws no chest slots until this is set.
     */
    public Boolean recieved_chest_from_server = false;

    Button btn_settings;

    /**
     * These two constructors set only the bounds; Init and Resize need my_char and inventory_new,
     * so they are not called here.
     */
    public InventorySplit(Rectangle rect) {
        super(rect);
    }
    public InventorySplit(float x, float y, float width, float height) {
        super(x, y, width, height);
    }

    /**
     * Stores the shared references first because Init reads my_char.items and Resize reads
     * inventory_new; Init has to build the button lists before Resize can lay them out.
     */
    public InventorySplit(TextureAtlas atlas_game, ClientBase client, PlayerNew my_char, InventoryNew inventory_new, Button btn_settings)
    {
        this.btn_settings = btn_settings;
        this.client = client;
        this.my_char = my_char;
        this.inventory_new = inventory_new;

        this.tex_inventory_box = atlas_game.findRegion("inventory_box");

        // The saved button size is used for the new buttons' first size; Resize then replaces it
        // with inventory_new's current width and height.
        item_width = Game.SAVED_GAME_DATA.btn_inven_size;
        item_height = Game.SAVED_GAME_DATA.btn_inven_size;
        item_width_original = item_width;
        item_height_original = item_height;

        Init();
        this.item_scale = Game.SAVED_GAME_DATA.cust_quick_sel_scale;
        Resize();
    }

    /**
     * Both lists get one button per player slot; the chest list is rebuilt in InitChest when the
     * chest has a different slot count.
     */
    public void Init()
    {
        btns_inventory_player = new ArrayList<>();
        for (int i = 0; i < my_char.items.GetItemNums().length; i++) {
            btns_inventory_player.add(new ButtonInventory(0, 0, item_width, item_height, tex_inventory_box, ClientScreenUI.font_ui_scale_inven_num));
        }
        btns_inventory_chest = new ArrayList<>();
        for (int i = 0; i < my_char.items.GetItemNums().length; i++) {
            btns_inventory_chest.add(new ButtonInventory(0, 0, item_width, item_height, tex_inventory_box, ClientScreenUI.font_ui_scale_inven_num));
        }
        InitScrollable();
        // The controller cursor and selection are only created when a controller is in use, and
        // the controller paths expect SetupController to have run.
        if (Game.controller.using_controller)
            SetupController();

        SetupFromChar(my_char);

        // Gives chest an object straight away so RenderText and other readers of chest.items do
        // not meet a null chest before InitChest assigns the real one.
        chest = new Chest(Game.GetInstance().gh.eam);
    }

    /**
     * Only slots with an item are written into the buttons; buttons for empty slots keep whatever
     * they already held.
     */
    public void InitPlayer() {
        for (int i = 0; i < btns_inventory_player.size(); i++) {
            if (my_char.items.GetItemNums()[i] != Item.ItemType.NOTHING.id) {
                btns_inventory_player.get(i).SetItem(Item.ItemType.GetItemType(my_char.items.GetItemNums()[i]).tex, my_char.items.GetItemNums()[i], my_char.items.GetItemCounts()[i]);
            }
        }
    }

    /**
     * Takes the chest as it came from the server, rebuilds the button list if its size differs,
     * empties every button before copying the non-empty slots, then lays the new list out with
     * Resize.
     */
    public void InitChest(Chest chest) {
        this.chest = chest;
        if (btns_inventory_chest.size() != chest.items.GetItemNums().length) {
            btns_inventory_chest = new ArrayList<>();
            for (int i = 0; i < chest.items.GetItemNums().length; i++) {
                btns_inventory_chest.add(new ButtonInventory(0, 0, item_width, item_height, tex_inventory_box, ClientScreenUI.font_ui_scale_inven_num));
            }
        }
        // Clearing each button first means slots that are empty in the new chest do not show items
        // left from a previous chest.
        for (int i = 0; i < btns_inventory_chest.size(); i++) {
            btns_inventory_chest.get(i).RemoveAllOfItem();
            if (chest.items.GetItemNums()[i] != Item.ItemType.NOTHING.id) {
                LOG.d("InventorySplit: INitiChest: " + i + ", chest.items.GetItemNums()[i]: "+ chest.items.GetItemNums()[i]);
                btns_inventory_chest.get(i).SetItem(Item.ItemType.GetItemType(chest.items.GetItemNums()[i]).tex, chest.items.GetItemNums()[i], chest.items.GetItemCounts()[i]);
            }
        }
        Resize();

    }
    /**
     * -1 in down_start and prev_mod means no scroll is running; the timer starts equal to the
     * delay, not above it, so the first position sample waits one more tick.
     */
    public void InitScrollable() {
        down_start = -1;
        prev_mod = -1;
        last_mouse_pos_timer = last_mouse_pos_delay;
    }

    /**
     * Selection starts on player slot 0 with the A button treated as released.
     */
    public void SetupController() {
        controller_item_sel = 0;
        controller_cursor_pos = new Vector2();
        controller_a_down_first = true;
        controller_on_chest = false;
    }

    public void SetupInventory()
    {
        //----------------------------------------------------------------------------------
        // This will set up the size for the inventory screen and its contents
        //----------------------------------------------------------------------------------

        float top = Game.SCREEN_HEIGHT - ClientScreen.ad_rectangle_ui.height - Game.SAVED_GAME_DATA.btn_padding;
        // Worked example: with a 1920-wide screen, btn_jump_size 200 and btn_padding 20, right is
        // 1920 - 200 - 40 = 1680, so the area is 1660 wide starting at x 20.
        float bottom = Game.SAVED_GAME_DATA.btn_padding;

        float left = Game.SAVED_GAME_DATA.btn_padding;
        float right = Game.SCREEN_WIDTH - Game.SAVED_GAME_DATA.btn_jump_size - Game.SAVED_GAME_DATA.btn_padding * 2;

        y = bottom;
        height = top - bottom;
        x = left;
        width = right - left;

        // Continuing the example: side_width is 830 - 40 = 790, so the player panel spans x 20 to
        // 810 and the chest panel starts at 810 + 40 = 850 and ends at 1640.
        float side_width = (width * 0.5f) - (Game.SAVED_GAME_DATA.btn_padding * 2);
        rect_player = new Rectangle2(left, bottom, side_width, height);
        rect_chest = new Rectangle2(rect_player.x + rect_player.width + Game.SAVED_GAME_DATA.btn_padding * 2, bottom, side_width, height);
    }

    public void SetupFromChar(PlayerNew my_char)
    {
        this.my_char = my_char;
    }

    /**
     * Both size buttons only re-run the layout, because Resize reads the current size from
     * inventory_new, which holds the actual scale.
     */
    public void IncreaseBtnSize() {
        Resize();
    }

    public void DecreaseBtnSize() {
        Resize();
    }

    @Override
    public void Resize() {
        // Copying from inventory_new keeps this screen's slots the same size as the other
        // inventory view.
        item_scale = inventory_new.item_scale;
        item_width = inventory_new.item_width;
        item_height = inventory_new.item_height;

        SetupInventory();

        // Spacing grows with item_scale; with btn_padding 20 at scale 1, padding is 20.
        int padding = (int) (Game.SAVED_GAME_DATA.btn_padding * item_scale);
        // Columns that fit in one panel, at least one: a 790-wide panel with 100-wide items and 20
        // padding fits 790 / 120 = 6 columns.
        int num_x = (int) (rect_player.width / (item_width + padding));

        if (num_x < 1) {
            num_x = 1;
        }

        // Integer division followed by the +1 checks below rounds up: 40 slots in 6 columns gives
        // 6 rows, 6 * 6 = 36 < 40, so 7 rows.
        int num_y = (int) btns_inventory_player.size() / num_x;
        // The chest row count is taken from the chest button count, and the chest grid below
        // is laid out with num_y_chest.
        int num_y_chest = (int) btns_inventory_chest.size() / num_x;

        if (num_x * num_y < btns_inventory_player.size()) {
            num_y += 1;
        }
        if (num_x * num_y_chest < btns_inventory_chest.size()) {
            num_y_chest += 1;
        }
        LOG.d("InventorySplit: Resize: rect_player.width: " + rect_player.width + ", item width,  padding: " + item_width + ", " + padding + ", num x: " + num_x + ", num_y: " + num_y);
        col_size = num_x;
        row_size = num_y;
        row_size_chest = num_y_chest;
        for (int i = 0; i < btns_inventory_player.size(); i++) {
            // The x of the returned position scales the horizontal step and its y the vertical
            // step, both measured from the panel's bottom-left corner.
            Vector2Int row_col = Constants.Get2dIndexPos(i, num_x, num_y);
            // offset_y is added so a grid scrolled before this re-layout stays where it was.
            btns_inventory_player.get(i).Set(rect_player.x + (padding + item_width) * row_col.x, rect_player.y + (padding + item_height) * row_col.y + offset_y, item_width, item_height);
        }
        for (int i = 0; i < btns_inventory_chest.size(); i++) {
            Vector2Int row_col = Constants.Get2dIndexPos(i, num_x, num_y_chest);
            btns_inventory_chest.get(i).Set(rect_chest.x + (padding + item_width) * row_col.x, rect_chest.y + (padding + item_height) * row_col.y + offset_y_chest, item_width, item_height);
        }
        // Clamping has to come before the visibility pass, because the fading reads the final
        // button positions.
        KeepInventoryBtnsInArea();
        FigureOutVisibility();

        // need_scroll becomes false only when button 0 and button row_size - 1 both lie fully
        // inside rect_player, with one unit of tolerance on each edge.
        if (
            btns_inventory_player.get(0).y > rect_player.y - 1 &&
            btns_inventory_player.get(0).y + item_height < rect_player.y + rect_player.height + 1
            && btns_inventory_player.get(row_size-1).y > rect_player.y - 1 &&
            btns_inventory_player.get(row_size-1).y + item_height < rect_player.y + rect_player.height +1
        )
            need_scroll = false;
        else
            need_scroll = true;

        if (
                btns_inventory_chest.get(0).y > rect_chest.y - 1 &&
                btns_inventory_chest.get(0).y + item_height < rect_chest.y + rect_chest.height + 1
                        && btns_inventory_chest.get(row_size_chest-1).y > rect_chest.y - 1 &&
                        btns_inventory_chest.get(row_size_chest-1).y + item_height < rect_chest.y + rect_chest.height +1
            )
            need_scroll_chest = false;
        else
            need_scroll_chest = true;

    }

    /**
     * Buttons fully inside a panel get fade 1. Buttons sticking out of a panel fade by how much of
     * their height is outside it, which makes the edge rows fade out gradually while scrolling.
     */
    public void FigureOutVisibility()
    {
        for (int i = 0; i < btns_inventory_player.size(); i++) {
            btns_inventory_player.get(i).fade = 1;
            btns_inventory_player.get(i).visible = true;

            if (btns_inventory_player.get(i).y + btns_inventory_player.get(i).height > rect_player.y + rect_player.height) {

                float difference = (btns_inventory_player.get(i).y + btns_inventory_player.get(i).height) - (rect_player.y + rect_player.height);
                // Example: with item_height 100, a button whose top edge sticks 30 above the panel
                // gets fade 1 - 30 / 100 = 0.7.
                float fade = 1.0f - (difference / item_height);

                // Once the button is more than a full height outside, fade is held at 0.1, and the
                // button is hidden only when its bottom edge is also past the panel top.
                if (fade < 0) {
                    fade = 0.1f;
                    if (btns_inventory_player.get(i).y > rect_player.y + rect_player.height) {
                        btns_inventory_player.get(i).visible = false;
                    }
                }

                btns_inventory_player.get(i).fade = fade;

            } else if (btns_inventory_player.get(i).y < rect_player.y) {

                // Same rule for the lower edge, measured from the panel bottom to the button's y.
                float difference = rect_player.y - btns_inventory_player.get(i).y;
                float fade = 1.0f - (difference / item_height);

                if (fade < 0) {
                    fade = 0.1f;
                    // On this side a button is hidden only once it drops below screen y 0, not
                    // when it first leaves the panel.
                    if (btns_inventory_player.get(i).y < 0) {
                        btns_inventory_player.get(i).visible = false;
                    }
                }

                btns_inventory_player.get(i).fade = fade;

            }
        }

        // Same fading rules for the chest grid against rect_chest.
        for (int i = 0; i < btns_inventory_chest.size(); i++) {
            btns_inventory_chest.get(i).fade = 1;
            btns_inventory_chest.get(i).visible = true;

            if (btns_inventory_chest.get(i).y + btns_inventory_chest.get(i).height > rect_chest.y + rect_chest.height) {

                float difference = (btns_inventory_chest.get(i).y + btns_inventory_chest.get(i).height) - (rect_chest.y + rect_chest.height);
                float fade = 1.0f - (difference / item_height);

                if (fade < 0) {
                    fade = 0.1f;
                    if (btns_inventory_chest.get(i).y > rect_chest.y + rect_chest.height) {
                        btns_inventory_chest.get(i).visible = false;
                    }
                }

                btns_inventory_chest.get(i).fade = fade;

            } else if (btns_inventory_chest.get(i).y < rect_chest.y) {

                float difference = rect_chest.y - btns_inventory_chest.get(i).y;
                float fade = 1.0f - (difference / item_height);

                if (fade < 0) {
                    fade = 0.1f;
                    if (btns_inventory_chest.get(i).y < 0) {
                        btns_inventory_chest.get(i).visible = false;
                    }
                }

                btns_inventory_chest.get(i).fade = fade;

            }
        }
    }

    /**
     * Both lists must be non-empty and both row counts at least one, since the checks index button
     * 0 and button row_size - 1 (and row_size_chest - 1) of each list.
     */
    public void KeepInventoryBtnsInArea()
    {
        // Shift the buttons up when the last row ends below the area's top while the first row is below its bottom
        LOG.d("InventorySplit: KeepInventoryBtnsInArea: row size: " + row_size);
        if (btns_inventory_player.get(row_size - 1).y + btns_inventory_player.get(row_size - 1).height < rect_player.y + rect_player.height) {
            if (btns_inventory_player.get(0).y < rect_player.y) {
                // Moves every button by the gap between the panel top and button row_size - 1's
                // top edge, which lines that button up with the top edge.
                float y_diff = (rect_player.y + rect_player.height) - (btns_inventory_player.get(row_size - 1).y + btns_inventory_player.get(row_size - 1).height);
                for (int i = 0; i < btns_inventory_player.size(); i++) {
                    btns_inventory_player.get(i).y += y_diff;
                }
            }
        }
        // Keep the first button from rising above the area's bottom
        if (btns_inventory_player.get(0).y > rect_player.y) {
            // Example: with rect_player.y 20 and button 0 at 50, y_diff is -30 and every button
            // moves down 30, so button 0 sits on the panel bottom.
            float y_diff = rect_player.y - btns_inventory_player.get(0).y;
            for (int i = 0; i < btns_inventory_player.size(); i++) {
                btns_inventory_player.get(i).y += y_diff;
            }
        }

        // Same for the chest buttons
        if (btns_inventory_chest.get(row_size_chest - 1).y + btns_inventory_chest.get(row_size_chest - 1).height < rect_chest.y + rect_chest.height) {
            if (btns_inventory_chest.get(0).y < rect_chest.y) {
                float y_diff = (rect_chest.y + rect_chest.height) - (btns_inventory_chest.get(row_size_chest - 1).y + btns_inventory_chest.get(row_size_chest - 1).height);
                for (int i = 0; i < btns_inventory_chest.size(); i++) {
                    btns_inventory_chest.get(i).y += y_diff;
                }
            }
        }
        if (btns_inventory_chest.get(0).y > rect_chest.y) {
            float y_diff = rect_chest.y - btns_inventory_chest.get(0).y;
            for (int i = 0; i < btns_inventory_chest.size(); i++) {
                btns_inventory_chest.get(i).y += y_diff;
            }
        }
    }

    /**
     * Draws both grids and, on top, the carried stack at the touch point; while A is held on a
     * controller the cursor is used instead of the touch.
     */
    public void Render (float deltaTime, SpriteBatch batcher, Vector2 touch_point_UI)
    {
        if (Game.controller.using_controller && !controller_a_down_first)
            touch_point_UI = controller_cursor_pos;

        for (int i = 0; i < btns_inventory_player.size(); i++) {
            int i_offset = i + 0;

            // The focused controller slot is tinted yellow, and the colour is put back to white
            // after each button so the tint does not spread to later draws.
            if (Game.controller.using_controller && i == controller_item_sel && !controller_on_chest)
                batcher.setColor(1,1,0,1);

            if (i_offset < my_char.items.GetItemNums().length) {
                // Slots are copied into the buttons every frame, so changes made directly to
                // my_char.items show up without any extra call.
                if (Item.ItemType.GetItemType(my_char.items.GetItemNums()[i_offset]).id != Item.ItemType.NOTHING.id)
                    btns_inventory_player.get(i).SetItem(Item.ItemType.GetItemType(my_char.items.GetItemNums()[i_offset]).tex, my_char.items.GetItemNums()[i_offset], my_char.items.GetItemCounts()[i_offset]);
                btns_inventory_player.get(i).RenderRegion(batcher, my_char);
            }
            batcher.setColor(1,1,1,1);

        }

        // Returning here also skips drawing the carried sprite, which is drawn last so it sits on
        // top of both grids.
        if (!recieved_chest_from_server)
            return;

        for (int i = 0; i < btns_inventory_chest.size(); i++) {

            int i_offset = i + 0;

            if (Game.controller.using_controller && i == controller_item_sel && controller_on_chest)
                batcher.setColor(1,1,0,1);

            if (Item.ItemType.GetItemType(chest.items.GetItemNums()[i_offset]).id != Item.ItemType.NOTHING.id)
                btns_inventory_chest.get(i).SetItem(Item.ItemType.GetItemType(chest.items.GetItemNums()[i_offset]).tex, chest.items.GetItemNums()[i_offset], chest.items.GetItemCounts()[i_offset]);
            btns_inventory_chest.get(i).RenderRegion(batcher, my_char);
            batcher.setColor(1,1,1,1);

        }
        // Drawn with its bottom-left corner at the touch point, at the size chosen when it was
        // picked up.
        if (inven_down_item_num != Item.ItemType.NOTHING.id)
            batcher.draw(item_down_tex, touch_point_UI.x, touch_point_UI.y, item_down_width, item_down_height);

    }

    public void RenderText (float deltaTime, SpriteBatch batcher, BitmapFont font, Vector2 touch_point_UI)
    {
        if (Game.controller.using_controller && !controller_a_down_first)
            touch_point_UI = controller_cursor_pos;
        // The slot-count font scale is set for the loops and put back to 1.0 afterwards, because
        // the font is shared with other UI text.
        font.getData().setScale(ClientScreenUI.font_ui_scale_inven_num);
        for (int i = 0; i < btns_inventory_player.size(); i++) {
            int i_offset = i + 0;
            if (i_offset < my_char.items.GetItemNums().length) {
                if (Item.ItemType.GetItemType(my_char.items.GetItemNums()[i_offset]).id != Item.ItemType.NOTHING.id)
                    btns_inventory_player.get(i).SetItem(Item.ItemType.GetItemType(my_char.items.GetItemNums()[i_offset]).tex, my_char.items.GetItemNums()[i_offset], my_char.items.GetItemCounts()[i_offset]);
                btns_inventory_player.get(i).RenderText(batcher, font);
            }
        }
        for (int i = 0; i < btns_inventory_chest.size(); i++) {
            int i_offset = i + 0;

            // The chest loop is limited by the player's slot count as well as its own size, and
            // runs only when chest.items is present.
            if (i_offset < my_char.items.GetItemNums().length && chest.items != null) {

                if (Item.ItemType.GetItemType(chest.items.GetItemNums()[i_offset]).id != Item.ItemType.NOTHING.id)
                    btns_inventory_chest.get(i).SetItem(Item.ItemType.GetItemType(chest.items.GetItemNums()[i_offset]).tex, chest.items.GetItemNums()[i_offset], chest.items.GetItemCounts()[i_offset]);

                btns_inventory_chest.get(i).RenderText(batcher, font);

            }
        }
        font.getData().setScale(1.0f);
        // A count is drawn beside the carried sprite only for stacks of two or more, scaled like
        // the slot numbers by the first player button's scale, and raised one line height so it
        // sits above the point.
        if (inven_down_item_num != Item.ItemType.NOTHING.id && inven_down_item_count > 1) {
            TextureRegion tex = Item.ItemType.GetItemType(inven_down_item_num).tex;
            font.getData().setScale(ClientScreenUI.font_ui_scale_inven_num * btns_inventory_player.get(0).scale);
            font.draw(batcher, "" + inven_down_item_count, touch_point_UI.x , touch_point_UI.y + font.getLineHeight());
            font.getData().setScale(1.0f);
        }
    }

    /**
     * Called every frame while a finger (or the controller's A) is down. It runs the pickup and
     * split logic for the player grid, then the same logic for the chest grid, and scrolls the
     * touched panel only when no pickup is in progress.
     */
    public void UpdateMouseDown(float deltaTime, Vector2 touch_point_UI, int finger_num) {

        for (int i = 0; i < btns_inventory_player.size(); i++) {

            btns_inventory_player.get(i).MouseDown(touch_point_UI.x, touch_point_UI.y, finger_num);

                ButtonInventory btn = btns_inventory_player.get(i);
                btn.MouseDown(touch_point_UI.x, touch_point_UI.y, finger_num);

                if (btn.down) {

                    // Once a scroll has started, moving more than half an item height from
                    // down_start marks the press as a scroll and stops the player loop: with
                    // item_height 100, a 51-unit move is enough.
                    if (down_start != -1) {
                        float diff = touch_point_UI.y - down_start;
                        if (diff > item_height * 0.5f || diff < -item_height * 0.5f) {
                            dragging_btn_down_start = btns_inventory_player.size();
                            break;
                        }
                    }
                    // A pickup may only build up on the button the press began on, and only while
                    // no stack is held from another index.
                    if ((i == inven_down_item_index || inven_down_item_index == -1) && (dragging_btn_down_start == i || dragging_btn_down_start == -1)) {

                        dragging_btn_down_start = i;

                        dragging_timer += deltaTime;

                        // No need to scroll, so waiting for dragging wont be a problem
                        if (!need_scroll)
                            dragging_timer = Float.MAX_VALUE;

                        if (dragging_timer > dragging_delay) {

                            // Picks up only from a slot that has an item, and only when nothing is
                            // already carried.
                            if (btn.down && btn.item_num != Item.ItemType.NOTHING.id && inven_down_item_num == Item.ItemType.NOTHING.id) {

                                LOG.d("InventoryNew: SELECTING ITEM TO BE DRAGGED FROM QUICK SEL BOX: " + i);

                                inven_down_item_num = btn.item_num;
                                inven_down_item_count = btn.item_count;
                                inven_down_item_index = i;
                                inven_down_is_chest = false;

                                item_down_tex = Item.ItemType.GetItemType(inven_down_item_num).tex;

                                // The sprite's longer side is one inch: 160 times Game.DENSITY
                                // units.
                                float size_inch = 1.f;
                                float size_px_gen = 160.0f * size_inch;
                                float size_px = size_px_gen * Game.DENSITY;
                                item_down_render_offset =  size_px;

                                // Keeps the region's aspect ratio: a 32x64 region with size_px 320
                                // gets height 320 and width 160.
                                if (item_down_tex.getRegionHeight() > item_down_tex.getRegionWidth()) {
                                    item_down_height = size_px;
                                    item_down_width = ((float)item_down_tex.getRegionWidth() / (float)item_down_tex.getRegionHeight()) * size_px;
                                } else {
                                    item_down_width = size_px;
                                    item_down_height = ((float)item_down_tex.getRegionHeight() / (float)item_down_tex.getRegionWidth()) * size_px;
                                }

                                // The slot is emptied as soon as the stack is picked up, so an
                                // unfinished drop ends with the stack in the world, not back in
                                // the slot.
                                btn.RemoveAllOfItem();
                                RemoveItem(i, false);

                                // Starts the split timer on the source button.
                                split_stack_btn_down_start = i;
                                split_stack_timer = 0;
                                stack_split = false;

                            }

                        }
                    }

                    // Splitting goes on only while the finger stays on the player button the stack
                    // came from.
                    if (i != split_stack_btn_down_start || inven_down_is_chest) {
                        split_stack_btn_down_start = -1;
                    }
                    else if (inven_down_item_count > 1) {
                        split_stack_timer += deltaTime;
                        if (split_stack_timer > split_stack_delay) {
                            stack_split = true;
                            split_stack_timer = 0;

                            // An empty slot stores count 1 (see RemoveItem), so its count is reset
                            // to 0 before the returned half is added.
                            if (my_char.items.GetItemNums()[i] == Item.ItemType.NOTHING.id) {
                                my_char.items.GetItemCounts()[i] = 0;
                            }
                            my_char.items.GetItemNums()[i] = inven_down_item_num;
                            // Integer halves: carrying 7 puts 3 back and keeps 4; two seconds
                            // later 2 more go back, keeping 2; then 1 more, keeping 1, after which
                            // the count is no longer above 1 and splitting stops.
                            int removing = inven_down_item_count / 2;
                            my_char.items.GetItemCounts()[i] += removing;
                            inven_down_item_count -= removing;
                        }
                    }
                }

        }
        // Same pickup and split logic for the chest grid, with each change also sent to the
        // server.
        for (int i = 0; i < btns_inventory_chest.size(); i++) {

            btns_inventory_chest.get(i).MouseDown(touch_point_UI.x, touch_point_UI.y, finger_num);

                ButtonInventory btn = btns_inventory_chest.get(i);
                btn.MouseDown(touch_point_UI.x, touch_point_UI.y, finger_num);

                if (btn.down) {
                    if (down_start != -1) {
                        float diff = touch_point_UI.y - down_start;
                        if (diff > item_height * 0.5f || diff < -item_height * 0.5f) {
                            // The chest list size is used as the scroll marker here.
                            dragging_btn_down_start = btns_inventory_chest.size();
                            break;
                        }
                    }

                    if ((i == inven_down_item_index || inven_down_item_index == -1) && (dragging_btn_down_start == i || dragging_btn_down_start == -1)) {

                        dragging_btn_down_start = i;

                        dragging_timer += deltaTime;

                        // No need to scroll, so waiting for dragging wont be a problem
                        if (!need_scroll_chest)
                            dragging_timer = Float.MAX_VALUE;

                        if (dragging_timer > dragging_delay) {

                            if (btn.down && btn.item_num != Item.ItemType.NOTHING.id && inven_down_item_num == Item.ItemType.NOTHING.id) {

                                LOG.d("InventoryNew: SELECTING ITEM TO BE DRAGGED FROM QUICK SEL BOX: " + i);

                                inven_down_item_num = btn.item_num;
                                inven_down_item_count = btn.item_count;
                                inven_down_item_index = i;
                                inven_down_is_chest = true;

                                item_down_tex = Item.ItemType.GetItemType(inven_down_item_num).tex;

                                float size_inch = 1.f;
                                float size_px_gen = 160.0f * size_inch;
                                float size_px = size_px_gen * Game.DENSITY;
                                item_down_render_offset = size_px;

                                if (item_down_tex.getRegionHeight() > item_down_tex.getRegionWidth()) {
                                    item_down_height = size_px;
                                    item_down_width = ((float)item_down_tex.getRegionWidth() / (float)item_down_tex.getRegionHeight()) * size_px;
                                } else {
                                    item_down_width = size_px;
                                    item_down_height = ((float)item_down_tex.getRegionHeight() / (float)item_down_tex.getRegionWidth()) * size_px;
                                }

                                btn.RemoveAllOfItem();
                                RemoveItem(i, true);
                                // The server is told the chest slot was emptied, since RemoveItem
                                // only changes local data for chest slots.
                                client.OUT_ChestRemoveItem(chest.id, (short)i);

                                split_stack_btn_down_start = i;
                                split_stack_timer = 0;
                                stack_split = false;

                            }

                        }
                    }

                    // Splits from a chest pickup happen only while the press stays on that chest
                    // button.
                    if (i != split_stack_btn_down_start || !inven_down_is_chest) {
                        split_stack_btn_down_start = -1;
                    }
                    else if (inven_down_item_count > 1) {
                        split_stack_timer += deltaTime;
                        if (split_stack_timer > split_stack_delay) {
                            stack_split = true;
                            split_stack_timer = 0;

                            if (chest.items.GetItemNums()[i] == Item.ItemType.NOTHING.id) {
                                chest.items.GetItemCounts()[i] = 0;
                            }
                            chest.items.GetItemNums()[i] = inven_down_item_num;
                            int removing = inven_down_item_count / 2;
                            chest.items.GetItemCounts()[i] += removing;
                            // Sends the slot's new total, not the amount returned, so the server's
                            // count matches the local one.
                            client.OUT_ChestAddItem(chest.id, (short)i, inven_down_item_num, chest.items.GetItemCounts()[i]);
                            inven_down_item_count -= removing;
                        }
                    }
                }

        }
        // Scrolling runs only while no stack is held for pickup, so a press that has turned into a
        // drag does not also move the grid.
        if (inven_down_item_index == -1) {

            // For scrolling
            if (contains(touch_point_UI)) {

                if (down_start == -1) {

                    // The first frame inside the area records the start y and which button, if
                    // any, was under the finger; inven_down_is_chest here chooses which panel the
                    // scroll moves.
                    down_start = touch_point_UI.y;
                    LOG.d("INventory split down start: " + down_start);

                    for (int i = 0; i < btns_inventory_player.size(); i++) {
                        if (btns_inventory_player.get(i).contains(touch_point_UI)) {
                            item_down = i;
                            inven_down_is_chest = false;
                            item_down_start = touch_point_UI.y;
                            LOG.d("item_down_start " + item_down_start);
                            break;
                        }
                    }

                    for (int i = 0; i < btns_inventory_chest.size(); i++) {
                        if (btns_inventory_chest.get(i).contains(touch_point_UI)) {
                            item_down = i;
                            inven_down_is_chest = true;
                            item_down_start = touch_point_UI.y;
                            LOG.d("item_down_start " + item_down_start);
                            break;
                        }
                    }


                }

                // Records the touch y at most once every 0.2 seconds.
                if (last_mouse_pos_timer > last_mouse_pos_delay) {
                    last_mouse_pos = touch_point_UI.y;
                    last_mouse_pos_timer = 0;
                } else {
                    last_mouse_pos_timer += deltaTime;
                }
            }

            if (down_start != -1) {
                // Example: starting at y 300, with the last frame at 320 (prev_mod 20) and the
                // finger now at 335, each button moves by -20 + 35, a net 15 this frame and 35 in
                // total.
                float diff = touch_point_UI.y - down_start;

                if (!inven_down_is_chest) {
                    for (int i = 0; i < btns_inventory_player.size(); i++) {

                        if (prev_mod != -1)
                            btns_inventory_player.get(i).y -= prev_mod;

                        btns_inventory_player.get(i).y += diff;
                    }

                    // Saves the offset so a later Resize keeps this scroll position.
                    offset_y = btns_inventory_player.get(0).y - rect_player.y;

                } else {
                    for (int i = 0; i < btns_inventory_chest.size(); i++) {

                        if (prev_mod != -1)
                            btns_inventory_chest.get(i).y -= prev_mod;

                        btns_inventory_chest.get(i).y += diff;
                    }

                    offset_y_chest = btns_inventory_chest.get(0).y - rect_player.y;

                }
                prev_mod = diff;
                // Clamping after every step keeps the grid from being dragged past either end, and
                // fading is redone for the new positions.
                KeepInventoryBtnsInArea();
                FigureOutVisibility();
            }
        }
    }

    /**
     * Ends a press: a carried stack is placed in the slot under the finger or dropped into the
     * world, then all scroll and drag state is reset for the next press.
     */
    public void UpdateMouseUp(float deltaTime, Vector2 touch_point_UI, int finger_num, ClientBase client) {
        // While A is still held the controller is in the middle of a drag, so releases from other
        // input are ignored.
        if (Game.controller.using_controller && !controller_a_down_first)
            return;

        Boolean inside_rects = false;
        if (contains(touch_point_UI))
            inside_rects = true;

        for (int i = 0; i < btns_inventory_player.size(); i++) {
            ButtonInventory btn = btns_inventory_player.get(i);
            btn.UpdateMouseUpMulti(touch_point_UI.x, touch_point_UI.y, finger_num);

            // DropItemInInventory sets inven_down_item_num to NOTHING once it places the stack, so
            // at most one button takes it even though the loop keeps running.
            if (inside_rects && inven_down_item_num != Item.ItemType.NOTHING.id) {
                DropItemInInventory(btn, touch_point_UI, i, false);
            }

        }
        for (int i = 0; i < btns_inventory_chest.size(); i++) {
            ButtonInventory btn = btns_inventory_chest.get(i);
            btn.UpdateMouseUpMulti(touch_point_UI.x, touch_point_UI.y, finger_num);

            if (inside_rects && inven_down_item_num != Item.ItemType.NOTHING.id) {
                DropItemInInventory(btn, touch_point_UI, i, true);
            }

        }

        // Reaching here with a stack still carried means it was released outside both grids or off
        // every slot, and since its slot was emptied at pickup, it goes into the world on the side
        // the character faces.
        if (inven_down_item_num != Item.ItemType.NOTHING.id) {

            // Drop the collectable into the world
            Boolean dir = Player.RIGHT;
            if (((PlayerNew) my_char).dir == PlayerNew.LEFT)
                dir = Player.LEFT;
            client.OUT_CollectableDropped(inven_down_item_num, dir, (int) my_char.x, (int) my_char.y, inven_down_item_count);

            inven_down_item_num = Item.ItemType.NOTHING.id;
            LOG.d("ClientScreenUI: Dropping collectable of type: " + inven_down_item_num);
        }

        if (down_start != -1) {
            vel = (touch_point_UI.x - last_mouse_pos) / 12.0f;
            float vel_max = 20;
            if (vel > vel_max)
                vel = vel_max;
            else if (vel < -vel_max)
                vel = -vel_max;

            LOG.d("THE DIFFERENCE IN MOUSE POSITION = " + vel);
            // Putting the timer above the delay makes the next press sample its position at once.
            last_mouse_pos_timer = last_mouse_pos_delay + 1;
            float item_down_diff = touch_point_UI.y - item_down_start;
            LOG.d("item_down_diff " + item_down_diff);
            // A release counts as a tap when the finger moved less than one button width from
            // where it pressed and is still over that same player button.
            if ((item_down_diff < btns_inventory_player.get(0).width && item_down_diff > -btns_inventory_player.get(0).width) && item_down < btns_inventory_player.size()) {
                LOG.d("THE Selected list item is: " + selected);
                if (btns_inventory_player.get(item_down).contains(touch_point_UI))
                    selected = item_down;
            }

        }

        // Stop Scrolling
        down_start = -1;
        prev_mod = -1;

        dragging_timer = 0;

        inven_down_item_index = -1;
        dragging_btn_down_start = -1;
    }

    /**
     * Fills the first stack of the same item that stays within MAX_STACK, then the first empty
     * slot, and drops the items into the world if neither exists. The chest branch updates the
     * button fields and chest.items, and sends the slot's new total to the server.
     */
    public void AddItemToInventory(short item_num, short count, Boolean is_chest)
    {

        // A stack is placed whole or not at all: an existing stack is used only if the total stays
        // at or below Item.MAX_STACK (the check is < MAX_STACK + 1), and the count is never spread
        // over several stacks.
        Boolean item_added = false;

        int pos_added = -1;

        if (!is_chest) {
            // First try to add to an existing stack of the same item
            for (int i = 0; i < my_char.items.GetItemNums().length; i++) {
                // Example: if Item.MAX_STACK is 64, adding 5 to a stack of 60 gives 65, which
                // fails the check, so the items go to an empty slot instead.
                if (my_char.items.GetItemNums()[i] == item_num && my_char.items.GetItemCounts()[i] + count < Item.MAX_STACK + 1) {
                    // There is already this item in inventory, so add it to the stack
                    my_char.items.GetItemCounts()[i] += count;

                    item_added = true;

                    pos_added = i;

                    LOG.d("INVENTORY: ADDED ITEM TO EXISTING STACK, pos: " + i + ", pos type: " + my_char.items.GetItemNums()[i] + ", this type: " + item_num);

                    break;
                }
            }

            // if item_added is still false, then we didnt add it to an already existing stack, so need to add item to empty spot
            if (!item_added) {
                for (int i = 0; i < my_char.items.GetItemNums().length; i++) {
                    if (my_char.items.GetItemNums()[i] == Item.ItemType.NOTHING.id) {
                        // The count is written before the id.
                        my_char.items.GetItemCounts()[i] = count;
                        my_char.items.GetItemNums()[i] = item_num;

                        item_added = true;

                        pos_added = i;

                        LOG.d("INVENTORY: ADDED ITEM TO NEW STACK, pos: " + i);

                        break;
                    }
                }
            }
        } else {
            // The chest branch reads and writes the button fields directly and then copies the
            // result into chest.items and to the server, so the button, the chest data and the
            // server get the same total.
            for (int i = 0; i < btns_inventory_chest.size(); i++) {
                if (btns_inventory_chest.get(i).item_num == item_num && btns_inventory_chest.get(i).item_count + count < Item.MAX_STACK + 1) {
                    // There is already this item in inventory, so add it to the stack
                    btns_inventory_chest.get(i).item_count += count;
                    chest.items.SetItemNoCompress(i, item_num, btns_inventory_chest.get(i).item_count);
                    client.OUT_ChestAddItem(chest.id, (short) i, item_num, btns_inventory_chest.get(i).item_count);

                    item_added = true;

                    pos_added = i;

                    LOG.d("INVENTORY: ADDED ITEM TO EXISTING STACK, pos: " + i + ", pos type: " + btns_inventory_chest.get(i).item_num + ", this type: " + item_num);

                    break;
                }
            }

            // if item_added is still false, then we didnt add it to an already existing stack, so need to add item to empty spot
            if (!item_added) {
                for (int i = 0; i < btns_inventory_chest.size(); i++) {
                    if (btns_inventory_chest.get(i). item_num == Item.ItemType.NOTHING.id) {
                        btns_inventory_chest.get(i).item_count = count;
                        btns_inventory_chest.get(i).item_num = item_num;
                        chest.items.SetItemNoCompress(i, item_num, count);
                        client.OUT_ChestAddItem(chest.id, (short) i, item_num, count);

                        item_added = true;

                        pos_added = i;

                        LOG.d("INVENTORY: ADDED ITEM TO NEW STACK, pos: " + i);

                        break;
                    }
                }
            }
        }

        // With no room on either side, the items are dropped into the world at the character's
        // position on the side it faces.
        if (!item_added) {
            Boolean dir = Player.RIGHT;
            if (((PlayerNew)my_char).dir == PlayerNew.LEFT)
                dir = Player.LEFT;
            client.OUT_CollectableDropped(item_num, dir, (int) my_char.x, (int) my_char.y, count);
            LOG.d("ClientScreenUI: Dropping collectable of type: " + item_num);
        }

        LOG.d("INVENTORY: ADDING ITEM TO INVENTORY NUM: " + item_num + ",count: " + count + " item added: " + item_added + ", to button: " + pos_added);
    }

    /**
     * Empties a slot, storing count 1 alongside NOTHING; code that later refills an empty slot
     * either overwrites the count or resets it to 0 first.
     */
    public void RemoveItem(int i, Boolean is_chest)
    {
        if (!is_chest) {
            my_char.items.GetItemNums()[i] = Item.ItemType.NOTHING.id;
            my_char.items.GetItemCounts()[i] = 1;
            // Emptying the quick-selected slot also clears the held item and tells the server, so
            // the character is not left holding an item that has left the inventory.
            if (i == inventory_new.quick_selected) {
                inventory_new.item_selected = Item.ItemType.NOTHING;
                my_char.SetItemHeld(Game.GetInstance().gh.eam.GetItem(Item.ItemType.NOTHING.id));
                client.OUT_ItemHeldChanged(my_char.id_byte, inventory_new.item_selected.id);
            }
        } else {
            chest.items.GetItemNums()[i] = Item.ItemType.NOTHING.id;
            chest.items.GetItemCounts()[i] = 1;
        }
    }

    /**
     * Called each frame while the screen is open with a controller. Holding A moves a free cursor
     * and drives UpdateMouseDown with it; releasing A finishes through UpdateMouseUp. Otherwise
     * the joystick moves the focus between slots of both grids and the two side buttons.
     */
    public void UpdateControllerInvenOpen(ClientScreenUI game_screen, float deltaTime) {

        // This local row count belongs to the grid that has focus and takes the field's place for
        // the rest of the method.
        int row_size = this.row_size;
        if (controller_on_chest)
            row_size = row_size_chest;

        int num_btns = btns_inventory_player.size();
        if (controller_on_chest)
            num_btns = btns_inventory_chest.size();

        // Same spacing formula as Resize, so the slot-index arithmetic below matches the laid-out
        // grid.
        int padding = (int) (Game.SAVED_GAME_DATA.btn_padding * item_scale);

        int controller_item_sel_old = controller_item_sel;

        // Only a focused slot starts a cursor drag; while a side button has focus, A is handled by
        // BTN_A_CLICKED further down.
        if (Game.controller.BTN_A_DOWN && controller_btn_selected == -1) {
            // On the first frame of the hold the cursor jumps to the centre of the focused button,
            // and controller_a_down_first turns false so drawing and releases follow the cursor.
            if (controller_a_down_first && controller_item_sel != -1) {
                if (!controller_on_chest) {
                    controller_cursor_pos.x = btns_inventory_player.get(controller_item_sel).x + btns_inventory_player.get(controller_item_sel).width * 0.5f;
                    controller_cursor_pos.y = btns_inventory_player.get(controller_item_sel).y + btns_inventory_player.get(controller_item_sel).height * 0.5f;
                } else {
                    controller_cursor_pos.x = btns_inventory_chest.get(controller_item_sel).x + btns_inventory_chest.get(controller_item_sel).width * 0.5f;
                    controller_cursor_pos.y = btns_inventory_chest.get(controller_item_sel).y + btns_inventory_chest.get(controller_item_sel).height * 0.5f;
                }
                controller_a_down_first = false;
                LOG.d("UpdateControllerInvenOpen: SETTING INTITIAL POSITION");
            }

            // The cursor moves 5 units per frame, whatever the frame time.
            if (Game.controller.JOYSTICK1_LEFT) {
                controller_cursor_pos.x -= 5;
                LOG.d("UpdateControllerInvenOpen: should be moving x: " + controller_cursor_pos.x);
            }
            else if (Game.controller.JOYSTICK1_RIGHT) {
                controller_cursor_pos.x += 5;
                LOG.d("UpdateControllerInvenOpen: should be moving x: " + controller_cursor_pos.x);
            }
            if (Game.controller.JOYSTICK1_DOWN) {
                controller_cursor_pos.y -= 5;
                LOG.d("UpdateControllerInvenOpen: should be moving x: " + controller_cursor_pos.x);
            }
            else if (Game.controller.JOYSTICK1_UP) {
                controller_cursor_pos.y += 5;
                LOG.d("UpdateControllerInvenOpen: should be moving x: " + controller_cursor_pos.x);
            }
            LOG.d("controller_cursor_pos: " + controller_cursor_pos);

            // Finger 0 stands in for the single controller pointer.
            UpdateMouseDown(deltaTime, controller_cursor_pos, 0);
        } else {
            // The first frame after A is released ends the drag through the normal release path.
            if (!controller_a_down_first) {
                controller_a_down_first = true;
                UpdateMouseUp(deltaTime, controller_cursor_pos, 0, client);
            }

            // Moving right from a side button focuses the player grid's first column at the row
            // lined up with the panel bottom.
            if (Game.controller.Joystick1RightDelayed()) {
                if (controller_item_sel == -1) {
                    if (controller_btn_selected == BTN_INVEN2 || controller_btn_selected == BTN_TAKE_ALL) {
                        float btn_curr_y_center = rect_player.y + item_height * 0.5f;
                        float btn_new_x_center = (item_width * 0.5f);

                        // Example: with item_width 100 and padding 20, 50 / 120 rounds down to
                        // column 0.
                        int x_btn = (int) Math.floor(btn_new_x_center / (item_width + padding));

                        // Adds how far the grid is scrolled below the panel bottom: with
                        // rect_player.y 20, button 0 at -220 and a centre of 70, (70 + 240) / 120
                        // gives row 2.
                        int y_btn = (int) Math.floor((btn_curr_y_center + (rect_player.y - btns_inventory_player.get(0).y)) / (item_height + padding));
                        int index = Constants.GetIndexFrom2dArray(x_btn, y_btn, col_size, row_size);
                        controller_item_sel = index;
                        LOG.d("selecting chest button: " + x_btn + ", " + y_btn + ", index: " + index);

                        controller_on_chest = false;
                        game_screen.btn_inventory2.toggled = false;
                        game_screen.btn_take_all.toggled = false;
                        controller_btn_selected = -1;
                    }
                } else {
                    LOG.d("going right to next inventory box, current: " + controller_item_sel + ", size: " + btns_inventory_player.size() + ", current+ row size: " + (controller_item_sel + row_size));
                    // Moving right adds row_size to the index; passing the last button moves focus
                    // to the chest grid, or from the chest to the side buttons.
                    controller_item_sel += row_size;
                    if (controller_item_sel > num_btns - 1) {
                        if (!controller_on_chest) {
                            controller_on_chest = true;

                            // The row is taken from the player button focus just left, so focus
                            // lands on the chest button at the same height.
                            float btn_curr_y_center = btns_inventory_player.get(controller_item_sel-row_size).y + item_height * 0.5f;
                            float btn_new_x_center = (item_width * 0.5f);

                            int x_btn = (int) Math.floor(btn_new_x_center / (item_width + padding));

                            int y_btn = (int) Math.floor((btn_curr_y_center + (rect_chest.y - btns_inventory_chest.get(0).y)) / (item_height + padding));

                            LOG.d("going right, to x_btn: " + x_btn + ", y_btn: " + y_btn + " y offset: " + (rect_chest.y - btns_inventory_chest.get(0).y) +  ", btn_curr_y_center: " + btn_curr_y_center);
                            int index = Constants.GetIndexFrom2dArray(x_btn, y_btn, col_size, row_size);
                            controller_item_sel = index;
                        } else {
                            controller_item_sel = -1;

                            game_screen.btn_inventory2.toggled = true;
                            controller_btn_selected = BTN_INVEN2;
                        }
                    }
                }
                // When the newly focused button sticks out past the area's right edge, offset_y is
                // lowered by one slot step and the layout is redone.
                if (controller_item_sel != -1 && (controller_on_chest ? btns_inventory_chest : btns_inventory_player).get(controller_item_sel).x + item_width > (x + width)) {
                    offset_y -= padding + item_height;
                    LOG.d("Scrolling!!! offset_y: " + offset_y);
                    Resize();
                }
            }
            else if (Game.controller.Joystick1LeftDelayed()) {
                LOG.d("invneotyr here: " + controller_item_sel);
                if (controller_item_sel > -1) {
                    LOG.d("invneotyr with minus column: : " + (controller_item_sel - row_size));
                    // Moving left subtracts row_size; going below 0 moves from the chest to the
                    // player grid's last column, or from the player grid to the side buttons.
                    controller_item_sel -= row_size;
                    if (controller_item_sel < 0) {
                        if (controller_on_chest) {
                            controller_on_chest = false;

                            float btn_curr_y_center = btns_inventory_chest.get(controller_item_sel+row_size).y + item_height * 0.5f;
                            float btn_new_x_center = (btns_inventory_player.get(btns_inventory_player.size()-1).x + item_width) - rect_player.x - item_width * 0.5f;

                            int x_btn = (int) Math.floor(btn_new_x_center / (item_width + padding));

                            int y_btn = (int) Math.floor((btn_curr_y_center + (rect_player.y - btns_inventory_player.get(0).y)) / (item_height + padding));

                            int index = Constants.GetIndexFrom2dArray(x_btn, y_btn, col_size, row_size);
                            controller_item_sel = index;

                        } else {
                            controller_item_sel = -1;

                            game_screen.btn_inventory2.toggled = true;
                            controller_btn_selected = BTN_INVEN2;
                        }
                    }
                } else if (controller_item_sel == -1) {
                    if (controller_btn_selected == BTN_INVEN2 || controller_btn_selected == BTN_TAKE_ALL) {
                        // Moving left from a side button focuses the chest grid's last column at
                        // the row lined up with the chest panel bottom.
                        float btn_curr_y_center = rect_chest.y + item_height * 0.5f;
                        float btn_new_x_center = (btns_inventory_chest.get(btns_inventory_chest.size()-1).x + item_width) - rect_chest.x - item_width * 0.5f;

                        int x_btn = (int) Math.floor(btn_new_x_center / (item_width + padding));

                        int y_btn = (int) Math.floor((btn_curr_y_center + (rect_chest.y - btns_inventory_chest.get(0).y)) / (item_height + padding));
                        int index = Constants.GetIndexFrom2dArray(x_btn, y_btn, col_size, row_size);
                        controller_item_sel = index;
                        LOG.d("selecting chest button: " + x_btn + ", " + y_btn + ", index: " + index);

                        controller_on_chest = true;
                        game_screen.btn_inventory2.toggled = false;
                        game_screen.btn_take_all.toggled = false;
                        controller_btn_selected = -1;
                    }
                }
            }
            // Up and down step the index by one, or flip focus between the two side buttons when
            // no slot has focus.
            if (Game.controller.Joystick1UpDelayed()) {
                if (controller_item_sel == -1) {
                    if (controller_btn_selected == BTN_INVEN2) {
                        game_screen.btn_inventory2.toggled = false;
                        game_screen.btn_take_all.toggled = true;
                        controller_btn_selected = BTN_TAKE_ALL;
                    }
                    else if (controller_btn_selected == BTN_TAKE_ALL) {
                        game_screen.btn_take_all.toggled = false;
                        game_screen.btn_inventory2.toggled = true;
                        controller_btn_selected = BTN_INVEN2;
                    }
                } else {
                    controller_item_sel++;
                    if (controller_item_sel > num_btns - 1) {
                        if (!controller_on_chest) {
                            controller_on_chest = true;

                            // Stepping past the last player button moves to the chest, clamped to
                            // the chest's last index in case the computed slot does not exist.
                            float btn_curr_y_center = rect_chest.y + item_height * 0.5f;
                            float btn_new_x_center = (item_width * 0.5f);

                            int x_btn = (int) Math.floor(btn_new_x_center / (item_width + padding));

                            int y_btn = (int) Math.floor((btn_curr_y_center + (rect_chest.y - btns_inventory_chest.get(0).y)) / (item_height + padding));
                            int index = Constants.GetIndexFrom2dArray(x_btn, y_btn, col_size, row_size);
                            if (index > btns_inventory_chest.size() - 1)
                                index = btns_inventory_chest.size() - 1;
                            controller_item_sel = index;
                        } else {
                            controller_item_sel = -1;

                            game_screen.btn_inventory2.toggled = true;
                            controller_btn_selected = BTN_INVEN2;
                        }
                    }
                }
            } else if (Game.controller.Joystick1DownDelayed()) {

                if (controller_item_sel == -1) {
                    if (controller_btn_selected == BTN_INVEN2) {
                        game_screen.btn_inventory2.toggled = false;
                        game_screen.btn_take_all.toggled = true;
                        controller_btn_selected = BTN_TAKE_ALL;
                    }
                    else if (controller_btn_selected == BTN_TAKE_ALL) {
                        game_screen.btn_take_all.toggled = false;
                        game_screen.btn_inventory2.toggled = true;
                        controller_btn_selected = BTN_INVEN2;
                    }
                } else {
                    controller_item_sel--;
                    if (controller_item_sel < 0) {
                        if (controller_on_chest) {
                            controller_on_chest = false;

                            // Stepping below 0 in the chest moves to the player grid at the
                            // panel's top row and the last button's column, clamped to the last
                            // player index.
                            float btn_curr_y_center = rect_player.y + rect_player.height - item_height * 0.5f;
                            float btn_new_x_center = (btns_inventory_player.get(btns_inventory_player.size()-1).x - rect_player.x);

                            int x_btn = (int) Math.floor(btn_new_x_center / (item_width + padding));

                            int y_btn = (int) Math.floor((btn_curr_y_center + (rect_player.y - btns_inventory_player.get(0).y)) / (item_height + padding));
                            int index = Constants.GetIndexFrom2dArray(x_btn, y_btn, col_size, row_size);
                            if (index > btns_inventory_player.size() - 1)
                                index = btns_inventory_player.size() - 1;
                            controller_item_sel = index;
                        } else {
                            controller_item_sel = -1;

                            game_screen.btn_inventory2.toggled = true;
                            controller_btn_selected = BTN_INVEN2;
                        }
                    }
                }
            }

            if (Game.controller.BTN_L1_CLICKED()) {
            }
            else if (Game.controller.BTN_R1_CLICKED()) {
            }
            // A on a focused side button sets that button's clicked flag, for the screen to act
            // on.
            if (Game.controller.BTN_A_CLICKED() && controller_btn_selected != -1) {

                if (controller_btn_selected == BTN_INVEN2) {
                    game_screen.btn_inventory2.clicked = true;
                } else if (controller_btn_selected == BTN_TAKE_ALL) {
                    game_screen.btn_take_all.clicked = true;
                }

            }

            // Y or B sets btn_inventory2's clicked flag, the same as pressing that button.
            if (Game.controller.BTN_Y_CLICKED() || Game.controller.BTN_B_CLICKED()) {
                game_screen.btn_inventory2.clicked = true;
            }

        }

        // After focus changes, the focused panel is shifted just enough to bring the new slot
        // fully into view, and the method returns at once.
        if (controller_item_sel_old != controller_item_sel && controller_item_sel != -1) {
            if (controller_on_chest) {
                float diff = 0;
                if (btns_inventory_chest.get(controller_item_sel).y + item_height > rect_chest.y + rect_chest.height) {
                    // Example: panel top at 820, button at 760 with height 100: diff is 820 - 860
                    // = -40, moving the grid down 40.
                    diff = (rect_chest.y + rect_chest.height) - (btns_inventory_chest.get(controller_item_sel).y + item_height);
                } else if (btns_inventory_chest.get(controller_item_sel).y < rect_chest.y) {
                    diff = rect_chest.y - (btns_inventory_chest.get(controller_item_sel).y);
                }

                if (diff != 0) {
                    for (int i = 0; i < btns_inventory_chest.size(); i++) {
                        btns_inventory_chest.get(i).y += diff;
                    }
                    FigureOutVisibility();
                    return;
                }
            } else {
                float diff = 0;
                if (btns_inventory_player.get(controller_item_sel).y + item_height > rect_player.y + rect_player.height) {
                    diff = (rect_player.y + rect_player.height) - (btns_inventory_player.get(controller_item_sel).y + item_height);
                } else if (btns_inventory_player.get(controller_item_sel).y < rect_player.y) {
                    diff = rect_player.y - (btns_inventory_player.get(controller_item_sel).y);
                }

                if (diff != 0) {
                    for (int i = 0; i < btns_inventory_player.size(); i++) {
                        btns_inventory_player.get(i).y += diff;
                    }
                    FigureOutVisibility();
                    return;
                }
            }
        }
    }

    /**
     * Called for each button on release while a stack is carried. Inside the button's enlarged hit
     * area the stack fills an empty slot, merges into the same item up to Item.MAX_STACK, or swaps
     * with a different item; each path clears inven_down_item_num so later buttons skip it.
     */
    public void DropItemInInventory(ButtonInventory btn, Vector2 touch_point_UI, int i, Boolean in_chest) {
        // The hit area is the button grown by btn_inven_padding, half on each side: a 100-wide
        // button at x 200 with padding 20 accepts x from 190 to 310.
        Rectangle rect = new Rectangle(btn.x - Game.SAVED_GAME_DATA.btn_inven_padding * 0.5f, btn.y - Game.SAVED_GAME_DATA.btn_inven_padding * 0.5f,
                btn.width + Game.SAVED_GAME_DATA.btn_inven_padding, btn.height + Game.SAVED_GAME_DATA.btn_inven_padding);
        if (rect.contains(touch_point_UI.x, touch_point_UI.y)) {
            int index_down = inven_down_item_index + 0;
            int index_up = i + 0;

            // Empty target: the carried stack is written as it is; the chest case also tells the
            // server.
            if (btn.item_num == Item.ItemType.NOTHING.id) {
                LOG.d("Nothing in this box");
                if (!in_chest) {
                    my_char.items.GetItemNums()[index_up] = inven_down_item_num;
                    my_char.items.GetItemCounts()[index_up] = inven_down_item_count;
                } else {
                    chest.items.SetItemNoCompress(index_up, inven_down_item_num, inven_down_item_count);
                    LOG.d("InventorSplit: DropItemInInventory: Should tell server to drop this item into chest!!!");

                    client.OUT_ChestAddItem(chest.id, (short)index_up, inven_down_item_num, inven_down_item_count);
                }
                inven_down_item_num = Item.ItemType.NOTHING.id;
            } else {
                LOG.d("INVENTORY: COMBINING ITEMS!!!");

                ButtonInventory btn_src = inven_down_is_chest ? btns_inventory_chest.get(inven_down_item_index) : btns_inventory_player.get(inven_down_item_index);
                if (inven_down_is_chest)
                    btn_src = btns_inventory_chest.get(inven_down_item_index);

                if (btn.item_num == inven_down_item_num) {
                    // The merged total must stay at or below Item.MAX_STACK.
                    if (btn.item_count + inven_down_item_count < Item.MAX_STACK + 1) {
                        if (!in_chest) {
                            my_char.items.GetItemNums()[index_up] = inven_down_item_num;
                            my_char.items.GetItemCounts()[index_up] += inven_down_item_count;
                        } else {
                            // The chest button's count is used as the target's current count,
                            // because Render keeps it in step with chest.items.
                            chest.items.SetItemNoCompress(index_up, inven_down_item_num, (short) (btns_inventory_chest.get(index_up).item_count + inven_down_item_count));
                            LOG.d("InventorSplit: DropItemInInventory: Should tell server to drop this item into chest!!!");

                            client.OUT_ChestAddItem(chest.id, (short)index_up, inven_down_item_num, (short) (btns_inventory_chest.get(index_up).item_count + inven_down_item_count));
                        }
                        inven_down_item_num = Item.ItemType.NOTHING.id;
                        LOG.d("ClientScreenUI: SAME ITEM, SO GOING TO STACK!!!");
                    } else {
                        LOG.d("COMBINING STACKS: inven_down_item_count: " + inven_down_item_count + ", my_char.items.GetItemCounts()[index_up]: " + my_char.items.GetItemCounts()[index_up]);
                        if (!in_chest) {
                            // Overflow case: if Item.MAX_STACK is 64, carrying 10 onto a stack of
                            // 60 fills the target to 64 and leaves 6.
                            short left_over = (short) (inven_down_item_count + my_char.items.GetItemCounts()[index_up] - Item.MAX_STACK);
                            my_char.items.GetItemNums()[index_up] = inven_down_item_num;
                            my_char.items.GetItemCounts()[index_up] = Item.MAX_STACK;

                            // Without a split the source slot is still empty, so the leftover goes
                            // back there; after a split that slot holds the split-off part, so the
                            // leftover goes through AddItemToInventory instead.
                            if (!stack_split) {

                                if (!inven_down_is_chest) {
                                    my_char.items.GetItemNums()[index_down] = inven_down_item_num;
                                    my_char.items.GetItemCounts()[index_down] = left_over;
                                } else {
                                    chest.items.SetItemNoCompress(index_down, inven_down_item_num, left_over);
                                    client.OUT_ChestAddItem(chest.id, (short)index_down, inven_down_item_num, left_over);
                                }
                            } else {
                                AddItemToInventory(inven_down_item_num, left_over, false);
                            }
                            LOG.d("TOO MANY ITEMS IN ONE SPOT, THE LEFT OVER ITEMS: " + left_over);
                        } else {
                            // Same overflow handling for a chest target, sending the full target
                            // and any leftover slot to the server.
                            short left_over = (short) (inven_down_item_count + btns_inventory_chest.get(index_up).item_count - Item.MAX_STACK);
                            chest.items.SetItemNoCompress(index_up, inven_down_item_num, Item.MAX_STACK);
                            client.OUT_ChestAddItem(chest.id, (short) index_up, inven_down_item_num, Item.MAX_STACK);

                            if (!stack_split) {

                                if (inven_down_is_chest) {
                                    chest.items.SetItemNoCompress(index_down, inven_down_item_num, left_over);
                                    client.OUT_ChestAddItem(chest.id, (short)index_down, inven_down_item_num, left_over);
                                } else {
                                    my_char.items.GetItemNums()[index_down] = inven_down_item_num;
                                    my_char.items.GetItemCounts()[index_down] = left_over;
                                }
                            } else {
                                AddItemToInventory(inven_down_item_num, left_over, true);
                            }
                            LOG.d("TOO MANY ITEMS IN ONE SPOT, THE LEFT OVER ITEMS: " + left_over);
                        }
                        inven_down_item_num = Item.ItemType.NOTHING.id;
                    }
                } else {
                    LOG.d("ClientScreenUI: SWAPPING STACKS!");
                    // Different item: without a split the target's stack moves into the emptied
                    // source slot, which may be on the other panel, and the carried stack takes
                    // the target slot.
                    if (!stack_split) {
                        if (!in_chest) {
                            if (!inven_down_is_chest) {
                                my_char.items.GetItemNums()[index_down] = my_char.items.GetItemNums()[index_up];
                                my_char.items.GetItemCounts()[index_down] = my_char.items.GetItemCounts()[index_up];
                            } else {

                                chest.items.SetItemNoCompress(index_down, my_char.items.GetItemNums()[index_up], my_char.items.GetItemCounts()[index_up]);
                                client.OUT_ChestAddItem(chest.id, (short)index_down, my_char.items.GetItemNums()[index_up], my_char.items.GetItemCounts()[index_up]);
                            }
                            my_char.items.GetItemNums()[index_up] = inven_down_item_num;
                            my_char.items.GetItemCounts()[index_up] = inven_down_item_count;
                        } else {

                            if (!inven_down_is_chest) {
                                my_char.items.GetItemNums()[index_down] = btns_inventory_chest.get(index_up).item_num;
                                my_char.items.GetItemCounts()[index_down] = btns_inventory_chest.get(index_up).item_count;
                            } else {
                                chest.items.SetItemNoCompress(index_down, btns_inventory_chest.get(index_up).item_num, btns_inventory_chest.get(index_up).item_count);
                                client.OUT_ChestAddItem(chest.id, (short)index_down, btns_inventory_chest.get(index_up).item_num, btns_inventory_chest.get(index_up).item_count);
                            }
                            chest.items.SetItemNoCompress(index_up, inven_down_item_num, inven_down_item_count);
                            client.OUT_ChestAddItem(chest.id, (short)index_up, inven_down_item_num, inven_down_item_count);
                        }
                    } else {

                        // After a split the source slot is not free, so the target's old stack is
                        // saved first and then put back through AddItemToInventory, which may
                        // merge it elsewhere or drop it into the world.
                        if (!in_chest) {
                            short index_up_item_num = my_char.items.GetItemNums()[index_up];
                            short index_up_item_count = my_char.items.GetItemCounts()[index_up];

                            my_char.items.GetItemNums()[index_up] = inven_down_item_num;
                            my_char.items.GetItemCounts()[index_up] = inven_down_item_count;

                            AddItemToInventory(index_up_item_num, index_up_item_count, false);
                        } else {
                            short index_up_item_num = btns_inventory_chest.get(index_up).item_num;
                            short index_up_item_count = btns_inventory_chest.get(index_up).item_count;

                            chest.items.SetItemNoCompress(index_up, inven_down_item_num, inven_down_item_count);
                            client.OUT_ChestAddItem(chest.id, (short)index_up, inven_down_item_num, inven_down_item_count);

                            AddItemToInventory(index_up_item_num, index_up_item_count, true);
                        }

                        LOG.d("INVENTORY: SWAPPING ITEMS, BUT WAS STACK, SO ADDING DROPPED ITEMS TO INVENTORY AGAIN, type: " + my_char.items.GetItemNums()[index_up] + ", count: " + my_char.items.GetItemCounts()[index_up]);

                    }
                    inven_down_item_num = Item.ItemType.NOTHING.id;
                    LOG.d("ClientScreenUI: FINISHED SWAPPING ITEMS IN INVENTORY!!!");

                }
            }

            // A drop made with the controller moves the focus to the slot the stack landed in.
            if (Game.controller.using_controller && controller_btn_selected == -1) {
                controller_item_sel = index_up;
                controller_on_chest = in_chest;
            }

            // A drop into the player grid may have changed the quick-selected slot, so the held
            // item is refreshed from it.
            if (!in_chest) {
                inventory_new.item_selected = Item.ItemType.GetItemType(my_char.items.GetItemNums()[inventory_new.quick_selected]);
                my_char.SetItemHeld(Game.GetInstance().gh.eam.GetItem(inventory_new.item_selected.id));
            }

        }
    }

    // RETURNS if it was possible to take everything
    public Boolean TakeAll() {

        // Moves every chest stack into the player inventory through inventory_new, but only when
        // there is at least one chest item and at least as many empty player slots as non-empty
        // chest slots: 3 chest stacks need 3 empty slots.
        Boolean success = false;

        int chest_items = 0;
        for (int i = 0; i < btns_inventory_chest.size(); i++) {

            if (btns_inventory_chest.get(i).item_num != Item.ItemType.NOTHING.id)
                chest_items++;
        }

        int inven_spots_open = 0;
        for (int i = 0; i < btns_inventory_player.size(); i++) {
            if (btns_inventory_player.get(i).item_num == Item.ItemType.NOTHING.id)
                inven_spots_open++;
        }

        if (!(chest_items > 0 && inven_spots_open > chest_items - 1))
            return success;

        success = true;

        // Each moved slot is emptied with the NOTHING id and placeholder count 1, and its button
        // is cleared straight away.
        for (int i = 0; i < chest.items.GetItemNums().length; i++) {
            if (chest.items.GetItemNums()[i] != Item.ItemType.NOTHING.id) {
                inventory_new.AddItemToInventory(chest.items.GetItemNums()[i], chest.items.GetItemCounts()[i]);

                chest.items.GetItemNums()[i] = Item.ItemType.NOTHING.id;
                chest.items.GetItemCounts()[i] = 1;

                btns_inventory_chest.get(i).RemoveAllOfItem();

            }
        }

        return success;
    }
}
