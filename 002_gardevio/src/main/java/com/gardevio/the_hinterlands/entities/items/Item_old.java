/*
 * Defines a placed-or-carried item and the static registry of item kinds it points to.
 * ItemType.Init builds every kind in a fixed order. Each constructor appends itself to
 * ItemType.items and takes the next short id counting up from Short.MIN_VALUE, which lets
 * GetItemType turn an id back into a list index. Init then fills in tool text and player damage.
 * SetTileTypeGives and LoadALLImages have to be called afterwards to link tiles and atlas regions.
 * An Item_old instance holds a kind and a count; once InitInWorld snaps it to the tile grid, it
 * also holds a position and hit rectangles used for touch handling, placement checks against other
 * items and chunk tiles, and drawing. ChunkWTiles groups the tile cells an item occupies by chunk,
 * so RemoveFromWorld can reset them to air.
 */
package com.gardevio.the_hinterlands.entities.items;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.tools.Localization.LocalizationText;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.Tile;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.Slot;

import java.util.ArrayList;

/**
 * One item instance: type and count for stack use, plus position, pixel size, hit rectangles,
 * occupied chunk tiles and touch state for an item placed in the world. The world fields stay null
 * or zero until InitInWorld runs, and the touch, removal and debug-draw methods dereference them.
 */
public class Item_old {
    /**
     * Largest stack size as a short. It is a non-final static, so assigning it changes the limit
     * for the whole class rather than for one stack.
     */
    public static short MAX_STACK = 999;
    /**
     * Counter behind GetUniqueID. Because it starts at Integer.MIN_VALUE and is incremented before
     * being returned, the first id handed out is Integer.MIN_VALUE + 1.
     */
    public static int LAST_UNIQUE_ID = Integer.MIN_VALUE;
    //where the graphics for the items are located, not the world!
    public ItemType type;
    public int count;
    public int id;
    /**
     * Facing of the item, RIGHT (false) by default. CheckTilesFree treats any value that is not
     * the RIGHT reference, including null, as an item extending to the left of its x.
     */
    public Boolean dir = Item_old.RIGHT;
    /**
     * LEFT and RIGHT are autoboxed Boolean constants compared with == in DIR_TO_STRING and
     * CheckTilesFree. Autoboxed true and false resolve to the cached Boolean.TRUE and
     * Boolean.FALSE, so values produced by autoboxing match these references.
     */
    public final static Boolean LEFT = true;
    public final static Boolean RIGHT = false;

    /**
     * Returns "LEFT" only when dir is the same reference as LEFT; RIGHT, null and any other
     * Boolean object all give "RIGHT".
     */
    public static String DIR_TO_STRING(Boolean dir) {
        if (dir == Item_old.LEFT) return "LEFT";
        return "RIGHT";
    }

    //item width in TILES
    public int tile_width = 1;
    /**
     * Footprint in tile cells. SetHitArea and the placement checks multiply these by the tile size
     * in pixels, so a 2x1 item gets a hit rectangle two tiles wide.
     */
    public int tile_height = 1;

    //the ACTUAL width and height of the item in the world
    public int width = TheHinterLandsConstants.GetTileWidth();
    /**
     * Pixel draw size used by RenderInWorld. It is set once from the tile size at construction and
     * is not derived from tile_width or tile_height, so changing the footprint does not resize the
     * drawing.
     */
    public int height = TheHinterLandsConstants.GetTileHeight();

    //the position of the item in the world
    public float x_world;
    /**
     * Set by the constructors, then replaced in InitInWorld by the snapped tile pixel position.
     * The hit rectangles are built from the snapped values.
     */
    public float y_world;

    //the hit area of said item, for clicking
    public Rectangle2 rect_hit_area;
    /**
     * Both rectangles are created by SetHitArea with the same origin and size, and both are null
     * until InitInWorld. They are snapshots, so moving x_world or y_world later does not move them
     * unless SetHitArea is called again.
     */
    public Rectangle2 rect_phys_hit_area; //just for physics

    //the texture the item uses in the world
    public TextureRegion tex_world;

    /**
     * Null until InitInWorld creates an empty list. RemoveFromWorld clears only the tiles recorded
     * here, so ChunkWTiles entries (see AddChunkUnique) have to be added before removal has any
     * effect.
     */
    public ArrayList<ChunkWTiles> chunks_w_tiles_occupied; //the chunks the item is located in
    /**
     * BreakDown subtracts from this without clamping, so repeated hits can take it below 0.
     */
    public int health_breakdown = 100; //from 100 to 0! 0 is completely destroyed

    //for when its been clicked!
    public Boolean down = false;
    /**
     * Touch state. MouseDown sets down on a first-frame press inside the hit area, MouseUp turns a
     * matching release inside the area into clicked, and Clicked reads the flag and clears it.
     */
    public Boolean first_frame_down = true;
    public Boolean clicked = false;

    /**
     * -1 means no finger holds the item. MouseUp ignores releases whose finger number differs from
     * the one stored here by MouseDown.
     */
    public int finger_num = -1;

    /**
     * Becomes true in InitInWorld after the position is snapped and the hit rectangles exist.
     */
    public Boolean initialized = false;
    /**
     * Default collision byte of a fresh item. It is not read by the methods of this class.
     */
    public byte collision_type = -127;

    /**
     * Definition of one item kind plus the static registry of all kinds. Every constructor runs
     * InitBasic, so constructing an ItemType anywhere, not just in Init, appends it to items and
     * uses up an id.
     */
    public static class ItemType {
        /**
         * Registry indexed by id - Short.MIN_VALUE. InitBasic appends in creation order, which
         * keeps the index and the id in step.
         */
        public static ArrayList<ItemType> items;
        /**
         * Next id to hand out. Init resets it together with the list, so while only InitBasic
         * changes it, it equals Short.MIN_VALUE + items.size().
         */
        public static short num_items = Short.MIN_VALUE; //the current number of items
        /**
         * Matches NOTHING's id only because NOTHING is the first type created after Init resets
         * num_items; creating anything before it would break the match.
         */
        public static short NOTHING_id = Short.MIN_VALUE; //its always nothing!

        /**
         * Rebuilds the whole registry. It resets the id counter and list, creates the types in a
         * fixed order, sets tool text and player damage, and logs legacy mappings. Ids follow
         * creation order, so inserting, removing or reordering a creation line shifts the id of
         * every type created after it. The method needs game.gh.localization for every name and
         * description lookup and game.gh.eam for the legacy log loop.
         */
        public static void Init(Game game1) {
            // Stored statically because ResetText reads game.gh.localization later without taking
            // a parameter.
            game = game1;

            // Resetting the counter and replacing the list lets Init run more than once. Types
            // from an earlier run keep their old ids but are no longer reachable through items or
            // GetItemType.
            num_items = Short.MIN_VALUE;
            items = new ArrayList<ItemType>();

            //the nothing item, ladies and gentlemen
            NOTHING = new ItemType();
            TRASH = new ItemType();
            LOG.d("ITEM: NOTHING ITEM TYPE INITIALIZED!!!!");

            // First localized type, id -32766 at index 2. The pattern used throughout: the
            // LocalizationText supplies name and value, the second argument is the atlas region
            // name, and the third is the description text, looked up a second time from the same
            // key.
            DIRT = new ItemType(game.gh.localization.GetText2("dirt"), "dirt_C", game.gh.localization.GetText2("dirt").GetText());
            // UsesOtherSlot returns the same object, so the chained call still leaves STONE
            // assigned. Many block types point at the "dirt_C" slot this way.
            STONE = new ItemType(game.gh.localization.GetText2("stone"), "stone_C", game.gh.localization.GetText2("stone").GetText()).UsesOtherSlot("dirt_C");  //uses the dirt slot
            BG_DIRT = new ItemType(game.gh.localization.GetText2("dirt_wall"), "dirt_BG_C", game.gh.localization.GetText2("dirt_wall").GetText()).UsesOtherSlot("dirt_C");
            // The fourth byte argument lands in req_type, here TOOL_SWORD. Types built with the
            // three-argument form keep the field default TOOL_PICK.
            BG_STONE = new ItemType(game.gh.localization.GetText2("stone_wall"), "stone_BG_C", game.gh.localization.GetText2("stone_wall").GetText(), TOOL_SWORD).UsesOtherSlot("dirt_C");
            BG_WOOD = new ItemType(game.gh.localization.GetText2("cherry_wood_wall"), "wood_BG_C", game.gh.localization.GetText2("cherry_wood_wall").GetText(), TOOL_SWORD).UsesOtherSlot("dirt_C");
            BG_WOOD_WALNUT = new ItemType(game.gh.localization.GetText2("walnut_wood_wall"), "wood_walnut_BG_C", game.gh.localization.GetText2("walnut_wood_wall").GetText(), TOOL_SWORD).UsesOtherSlot("dirt_C");
            BG_WOOD_POPLAR = new ItemType(game.gh.localization.GetText2("poplar_wood_wall"), "wood_poplar_BG_C", game.gh.localization.GetText2("poplar_wood_wall").GetText(), TOOL_SWORD).UsesOtherSlot("dirt_C");

            ORE_COPPER = new ItemType(game.gh.localization.GetText2("copper_ore"), "ore_copper_C", game.gh.localization.GetText2("copper_ore").GetText()).UsesOtherSlot("dirt_C");
            ORE_IRON = new ItemType(game.gh.localization.GetText2("iron_ore"), "ore_iron_C", game.gh.localization.GetText2("iron_ore").GetText()).UsesOtherSlot("dirt_C");
            ORE_SILVER = new ItemType(game.gh.localization.GetText2("silver_ore"), "ore_silver_C", game.gh.localization.GetText2("silver_ore").GetText()).UsesOtherSlot("dirt_C");
            ORE_GOLD = new ItemType(game.gh.localization.GetText2("gold_ore"), "ore_gold_C", game.gh.localization.GetText2("gold_ore").GetText()).UsesOtherSlot("dirt_C");
            ORE_DIAMOND = new ItemType(game.gh.localization.GetText2("diamond_ore"), "ore_diamond_C", game.gh.localization.GetText2("diamonds_diamonds_will").GetText()).UsesOtherSlot("dirt_C");

            // BAR_COPPER owns the "bar_copper" slot that the other bars point to, and all five
            // bars carry TOOL_HAMMER as req_type.
            BAR_COPPER = new ItemType(game.gh.localization.GetText2("copper_bar"), "bar_copper", game.gh.localization.GetText2("copper_bar").GetText(), TOOL_HAMMER);
            BAR_IRON = new ItemType(game.gh.localization.GetText2("iron_bar"), "bar_iron", game.gh.localization.GetText2("iron_bar").GetText(), TOOL_HAMMER).UsesOtherSlot("bar_copper");
            BAR_SILVER = new ItemType(game.gh.localization.GetText2("silver_bar"), "bar_silver", game.gh.localization.GetText2("silver_bar").GetText(), TOOL_HAMMER).UsesOtherSlot("bar_copper");
            BAR_GOLD = new ItemType(game.gh.localization.GetText2("gold_bar"), "bar_gold", game.gh.localization.GetText2("gold_bar").GetText(), TOOL_HAMMER).UsesOtherSlot("bar_copper");
            BAR_DIAMOND = new ItemType(game.gh.localization.GetText2("diamond_bar"), "bar_diamond", game.gh.localization.GetText2("diamonds_diamonds_will").GetText(), TOOL_HAMMER).UsesOtherSlot("bar_copper");

            // The three wood types share one description key and carry TOOL_AXE as req_type.
            WOOD_CHERRY = new ItemType(game.gh.localization.GetText2("cherry_wood"), "wood_C", game.gh.localization.GetText2("use_to_create").GetText(), TOOL_AXE).UsesOtherSlot("dirt_C");
            WOOD_POPLAR = new ItemType(game.gh.localization.GetText2("poplar_wood"), "wood_poplar_C", game.gh.localization.GetText2("use_to_create").GetText(), TOOL_AXE).UsesOtherSlot("dirt_C");
            WOOD_WALNUT = new ItemType(game.gh.localization.GetText2("walnut_wood"), "wood_walnut_C", game.gh.localization.GetText2("use_to_create").GetText(), TOOL_AXE).UsesOtherSlot("dirt_C");

            // Seeds use the three-argument form with no slot redirection, so they keep the default
            // req_type and their own image slot.
            TREE_NUT_CHERRY = new ItemType(game.gh.localization.GetText2("cherry_tree_seed"), "tree_cherry_nut", game.gh.localization.GetText2("cherry_tree_seed").GetText());
            TREE_NUT_POPLAR = new ItemType(game.gh.localization.GetText2("poplar_tree_seed"), "tree_poplar_nut", game.gh.localization.GetText2("poplar_tree_seed").GetText());
            TREE_NUT_WALNUT = new ItemType(game.gh.localization.GetText2("walnut_tree_seed"), "tree_walnut_nut", game.gh.localization.GetText2("walnut_tree_seed").GetText());

            // The trailing true sets is_world_item. The crafting table, door, furnace, anvil, bed
            // and chest in this method are the types created with it.
            CRAFT_TABLE = new ItemType(game.gh.localization.GetText2("crafting_table"), "item_crafting_table", game.gh.localization.GetText2("build_more_advanced").GetText(), TOOL_AXE, true);
            DOOR_WOOD = new ItemType(game.gh.localization.GetText2("wooden_door"), "item_door_open_wood", game.gh.localization.GetText2("wooden_door").GetText(), TOOL_SWORD, true);
            // Second image name for the door's other state. LoadImages resolves it into tex2;
            // types without image2 keep tex2 null.
            DOOR_WOOD.image2 = "item_door_closed_wood";

            // The platform and torch only get their tiles linked in SetTileTypeGives, which Init
            // does not call.
            WOOD_PLATFORM = new ItemType(game.gh.localization.GetText2("wooden_platform"), "item_wood_platform", game.gh.localization.GetText2("you_can_stand").GetText(), TOOL_AXE);
            TORCH = new ItemType(game.gh.localization.GetText2("torch"), "torch_1f", game.gh.localization.GetText2("lets_you_see").GetText(), TOOL_AXE);

            TAR = new ItemType(game.gh.localization.GetText2("tar"), "item_tar", game.gh.localization.GetText2("tar").GetText());

            //SWORDS DAMAGE SETUP
            int sword_damage_wood = 25;
            int sword_damage_stone = 35;
            int sword_damage_copper = 45;
            int sword_damage_iron = 55;
            int sword_damage_silver = 65;
            int sword_damage_gold = 75;
            int sword_damage_diamond = 100;

            //TOOL DAMAGE SETUP, only for attack damage
            int tool_damage_wood = 10;
            int tool_damage_stone = 20;
            int tool_damage_copper = 30;
            int tool_damage_iron = 40;
            int tool_damage_silver = 50;
            int tool_damage_gold = 60;
            int tool_damage_diamond = 70;

            //pickaxe mine damage
            int pickaxe_mine_dam_wood = 15;
            int pickaxe_mine_dam_stone = 30;
            int pickaxe_mine_dam_copper = 45;
            int pickaxe_mine_dam_iron = 60;
            int pickaxe_mine_dam_silver = 75;
            int pickaxe_mine_dam_gold = 90;
            int pickaxe_mine_dam_diamond = 100;

            //axe mine damage
            int axe_mine_dam_wood = 15;
            int axe_mine_dam_stone = 30;
            int axe_mine_dam_copper = 45;
            int axe_mine_dam_iron = 60;
            int axe_mine_dam_silver = 75;
            int axe_mine_dam_gold = 90;
            int axe_mine_dam_diamond = 100;

            //hammer mine damage
            int hammer_mine_dam_wood = 15;
            int hammer_mine_dam_stone = 30;
            int hammer_mine_dam_copper = 45;
            int hammer_mine_dam_iron = 60;
            int hammer_mine_dam_silver = 75;
            int hammer_mine_dam_gold = 90;
            int hammer_mine_dam_diamond = 100;

            // Knockback, speed and range are the same for every tool and weapon tier below. A
            // hit_speed of 85 gives SetupTool an attack_delay of (1 − 85/100) × 3 = 0.45.
            int knockback = 10; //if its a hit type of thing
            int hit_speed = 85; //from 0 to 100! 0 is really slow, 100 is really fast (really delay apparently)
            int range = 64; //item hit range

            // Tools pass a null LocalizationText. The three-argument constructor turns that into
            // "NAME_NULL_" + image for both name and value, and ResetText at the end of this block
            // then replaces name and desc while value keeps the placeholder.
            PICKAXE_WOOD = new ItemType(null, "item_pick_wood", null).UsesOtherSlot("item_pick_copper");
            // The last argument becomes req_type. Wood and stone tools get TOOL_SWORD here, while
            // copper and higher tiers get TOOL_IMPOSSIBLE.
            PICKAXE_WOOD.SetupTool(TOOL_PICK, pickaxe_mine_dam_wood, tool_damage_wood, knockback, hit_speed, range, TOOL_SWORD);
            AXE_WOOD = new ItemType(null, "item_axe_wood", null).UsesOtherSlot("item_axe_copper");
            AXE_WOOD.SetupTool(TOOL_AXE, axe_mine_dam_wood, tool_damage_wood, knockback, hit_speed, range, TOOL_SWORD);
            HAMMER_WOOD = new ItemType(null, "item_hammer_wood", null).UsesOtherSlot("item_hammer_copper");
            HAMMER_WOOD.SetupTool(TOOL_HAMMER, hammer_mine_dam_wood, tool_damage_wood, knockback, hit_speed, range, TOOL_SWORD);
            SWORD_WOOD = new ItemType(null, "item_sword_wood", null).UsesOtherSlot("item_sword_copper");
            // Swords pass their sword damage as both mine_damage and damage. They go through
            // SetupWeapon, so their category is CAT_WEAPONS instead of CAT_TOOLS.
            SWORD_WOOD.SetupWeapon(TOOL_SWORD, sword_damage_wood, sword_damage_wood, knockback, hit_speed, range, TOOL_SWORD);

            PICKAXE_STONE = new ItemType(null, "item_pick_stone", null).UsesOtherSlot("item_pick_copper");
            PICKAXE_STONE.SetupTool(TOOL_PICK, pickaxe_mine_dam_stone, tool_damage_stone, knockback, hit_speed, range, TOOL_SWORD);
            AXE_STONE = new ItemType(null, "item_axe_stone", null).UsesOtherSlot("item_axe_copper");
            AXE_STONE.SetupTool(TOOL_AXE, axe_mine_dam_stone, tool_damage_stone, knockback, hit_speed, range, TOOL_SWORD);
            HAMMER_STONE = new ItemType(null, "item_hammer_stone", null).UsesOtherSlot("item_hammer_copper");
            HAMMER_STONE.SetupTool(TOOL_HAMMER, hammer_mine_dam_stone, tool_damage_stone, knockback, hit_speed, range, TOOL_SWORD);
            SWORD_STONE = new ItemType(null, "item_sword_stone", null).UsesOtherSlot("item_sword_copper");
            SWORD_STONE.SetupWeapon(TOOL_SWORD, sword_damage_stone, sword_damage_stone, knockback, hit_speed, range, TOOL_SWORD);

            // The copper tier does not call UsesOtherSlot: its four images are the slot names that
            // every other tier of the same tool points to.
            PICKAXE_COPPER = new ItemType(null, "item_pick_copper", null);
            PICKAXE_COPPER.SetupTool(TOOL_PICK, pickaxe_mine_dam_copper, tool_damage_copper, knockback, hit_speed, range, TOOL_IMPOSSIBLE);
            AXE_COPPER = new ItemType(null, "item_axe_copper", null);
            AXE_COPPER.SetupTool(TOOL_AXE, axe_mine_dam_copper, tool_damage_copper, knockback, hit_speed, range, TOOL_IMPOSSIBLE);
            HAMMER_COPPER = new ItemType(null, "item_hammer_copper", null);
            HAMMER_COPPER.SetupTool(TOOL_HAMMER, hammer_mine_dam_copper, tool_damage_copper, knockback, hit_speed, range, TOOL_IMPOSSIBLE);
            SWORD_COPPER = new ItemType(null, "item_sword_copper", null);
            SWORD_COPPER.SetupWeapon(TOOL_SWORD, sword_damage_copper, sword_damage_copper, knockback, hit_speed, range, TOOL_IMPOSSIBLE);

            // Iron, silver, gold and diamond follow the copper pattern: redirected to the copper
            // slot, req_type TOOL_IMPOSSIBLE, and tier damage from the tables above.
            PICKAXE_IRON = new ItemType(null, "item_pick_iron", null).UsesOtherSlot("item_pick_copper");
            PICKAXE_IRON.SetupTool(TOOL_PICK, pickaxe_mine_dam_iron, tool_damage_iron, knockback, hit_speed, range, TOOL_IMPOSSIBLE);
            AXE_IRON = new ItemType(null, "item_axe_iron", null).UsesOtherSlot("item_axe_copper");
            AXE_IRON.SetupTool(TOOL_AXE, axe_mine_dam_iron, tool_damage_iron, knockback, hit_speed, range, TOOL_IMPOSSIBLE);
            HAMMER_IRON = new ItemType(null, "item_hammer_iron", null).UsesOtherSlot("item_hammer_copper");
            HAMMER_IRON.SetupTool(TOOL_HAMMER, hammer_mine_dam_iron, tool_damage_iron, knockback, hit_speed, range, TOOL_IMPOSSIBLE);
            SWORD_IRON = new ItemType(null, "item_sword_iron", null).UsesOtherSlot("item_sword_copper");
            SWORD_IRON.SetupWeapon(TOOL_SWORD, sword_damage_iron, sword_damage_iron, knockback, hit_speed, range, TOOL_IMPOSSIBLE);

            PICKAXE_SILVER = new ItemType(null, "item_pick_silver", null).UsesOtherSlot("item_pick_copper");
            PICKAXE_SILVER.SetupTool(TOOL_PICK, pickaxe_mine_dam_silver, tool_damage_silver, knockback, hit_speed, range, TOOL_IMPOSSIBLE);
            AXE_SILVER = new ItemType(null, "item_axe_silver", null).UsesOtherSlot("item_axe_copper");
            AXE_SILVER.SetupTool(TOOL_AXE, axe_mine_dam_silver, tool_damage_silver, knockback, hit_speed, range, TOOL_IMPOSSIBLE);
            HAMMER_SILVER = new ItemType(null, "item_hammer_silver", null).UsesOtherSlot("item_hammer_copper");
            HAMMER_SILVER.SetupTool(TOOL_HAMMER, hammer_mine_dam_silver, tool_damage_silver, knockback, hit_speed, range, TOOL_IMPOSSIBLE);
            SWORD_SILVER = new ItemType(null, "item_sword_silver", null).UsesOtherSlot("item_sword_copper");
            SWORD_SILVER.SetupWeapon(TOOL_SWORD, sword_damage_silver, sword_damage_silver, knockback, hit_speed, range, TOOL_IMPOSSIBLE);

            PICKAXE_GOLD = new ItemType(null, "item_pick_gold", null).UsesOtherSlot("item_pick_copper");
            PICKAXE_GOLD.SetupTool(TOOL_PICK, pickaxe_mine_dam_gold, tool_damage_gold, knockback, hit_speed, range, TOOL_IMPOSSIBLE);
            AXE_GOLD = new ItemType(null, "item_axe_gold", null).UsesOtherSlot("item_axe_copper");
            AXE_GOLD.SetupTool(TOOL_AXE, axe_mine_dam_gold, tool_damage_gold, knockback, hit_speed, range, TOOL_IMPOSSIBLE);
            HAMMER_GOLD = new ItemType(null, "item_hammer_gold", null).UsesOtherSlot("item_hammer_copper");
            HAMMER_GOLD.SetupTool(TOOL_HAMMER, hammer_mine_dam_gold, tool_damage_gold, knockback, hit_speed, range, TOOL_IMPOSSIBLE);
            SWORD_GOLD = new ItemType(null, "item_sword_gold", null).UsesOtherSlot("item_sword_copper");
            SWORD_GOLD.SetupWeapon(TOOL_SWORD, sword_damage_gold, sword_damage_gold, knockback, hit_speed, range, TOOL_IMPOSSIBLE);

            PICKAXE_DIAMOND = new ItemType(null, "item_pick_diamond", null).UsesOtherSlot("item_pick_copper");
            PICKAXE_DIAMOND.SetupTool(TOOL_PICK, pickaxe_mine_dam_diamond, tool_damage_diamond, knockback, hit_speed, range, TOOL_IMPOSSIBLE);
            AXE_DIAMOND = new ItemType(null, "item_axe_diamond", null).UsesOtherSlot("item_axe_copper");
            AXE_DIAMOND.SetupTool(TOOL_AXE, axe_mine_dam_diamond, tool_damage_diamond, knockback, hit_speed, range, TOOL_IMPOSSIBLE);
            HAMMER_DIAMOND = new ItemType(null, "item_hammer_diamond", null).UsesOtherSlot("item_hammer_copper");
            HAMMER_DIAMOND.SetupTool(TOOL_HAMMER, hammer_mine_dam_diamond, tool_damage_diamond, knockback, hit_speed, range, TOOL_IMPOSSIBLE);
            SWORD_DIAMOND = new ItemType(null, "item_sword_diamond", null).UsesOtherSlot("item_sword_copper");
            SWORD_DIAMOND.SetupWeapon(TOOL_SWORD, sword_damage_diamond, sword_damage_diamond, knockback, hit_speed, range, TOOL_IMPOSSIBLE);

            // ResetText runs here because every tool and sword field it dereferences now exists;
            // an earlier call would hit its PICKAXE_WOOD null guard and do nothing.
            ResetText();

            // Tree blocks are registered after the tools, so their ids come after the tool ids.
            // SetTileTypeGives later links them to the matching tree tiles.
            TREE_CHERRY = new ItemType(game.gh.localization.GetText2("tree_cherry"), "tree_C", game.gh.localization.GetText2("tree_cherry").GetText()).UsesOtherSlot("dirt_C");  //uses the dirt slot
            TREE_POPLAR = new ItemType(game.gh.localization.GetText2("tree_poplar"), "tree_poplar_C", game.gh.localization.GetText2("tree_poplar").GetText()).UsesOtherSlot("dirt_C");  //uses the dirt slot
            TREE_WALNUT = new ItemType(game.gh.localization.GetText2("tree_walnut"), "tree_walnut_C", game.gh.localization.GetText2("tree_walnut").GetText()).UsesOtherSlot("dirt_C");

            SAND = new ItemType(game.gh.localization.GetText2("sand"), "sand_C", game.gh.localization.GetText2("sand").GetText()).UsesOtherSlot("dirt_C");
            GLASS = new ItemType(game.gh.localization.GetText2("glass"), "glass_C", game.gh.localization.GetText2("glass").GetText(), TOOL_HAMMER).UsesOtherSlot("dirt_C");

            BG_GLASS = new ItemType(game.gh.localization.GetText2("glass_bg_block"), "glass_BG_C", game.gh.localization.GetText2("glass_bg_block").GetText(), TOOL_HAMMER).UsesOtherSlot("dirt_C");

            // Furnace, anvil, bed and chest are world items (trailing true) with the given
            // req_type.
            FURNACE = new ItemType(game.gh.localization.GetText2("furnace"), "item_furnace", game.gh.localization.GetText2("melt_ore_into").GetText(), TOOL_SWORD, true);
            ANVIL = new ItemType(game.gh.localization.GetText2("anvil"), "item_anvil", game.gh.localization.GetText2("use_to_turn").GetText(), TOOL_HAMMER, true);
            BED = new ItemType(game.gh.localization.GetText2("bed"), "item_bed", game.gh.localization.GetText2("sleep_in_it").GetText(), TOOL_SWORD, true);
            // No constructor takes is_bed, so beds get the flag after construction; the coloured
            // beds below do the same.
            BED.is_bed = true;

            CHEST_BASIC = new ItemType(game.gh.localization.GetText2("chest"), "item_chest", game.gh.localization.GetText2("store_extra_items").GetText(), TOOL_SWORD, true);

            // TOOL_NONE_REQ is stored as req_type, with no slot redirection.
            BACKER_HEARTHSTONE = new ItemType(game.gh.localization.GetText2("backer_hearthstone"), "backer_hearthstone", game.gh.localization.GetText2("backer_hearthstone_desc").GetText(), TOOL_NONE_REQ);

            BOTTLE = new ItemType(game.gh.localization.GetText2("bottle"), "bottle", game.gh.localization.GetText2("create_a_bottle").GetText(), TOOL_HAMMER);

            // Eight-argument form: req_type, then potion, food, food_regen_only and food_regen.
            // Both health bottles are flagged as regen-only food, restoring 100 and 200, and share
            // the plain bottle slot.
            BOTTLE_HEALTH_SM = new ItemType(game.gh.localization.GetText2("small_health_potion"), "bottle_health_sm", game.gh.localization.GetText2("small_health_potion,").GetText(),  TOOL_SWORD, false, true, true, 100).UsesOtherSlot("bottle");
            BOTTLE_HEALTH_LG = new ItemType(game.gh.localization.GetText2("large_health_potion"), "bottle_health_lg", game.gh.localization.GetText2("large_health_potion,").GetText(),  TOOL_SWORD, false, true, true, 200).UsesOtherSlot("bottle");

            // Shears get TOOL_IMPOSSIBLE as req_type. Ruined wool redirects to the normal wool
            // slot.
            SHEEP_SHEARS = new ItemType(game.gh.localization.GetText2("sheep_shears"), "item_sheep_shears", game.gh.localization.GetText2("use_to_shear").GetText(), TOOL_IMPOSSIBLE);
            SHEEP_WOOL = new ItemType(game.gh.localization.GetText2("wool"), "item_sheep_wool", game.gh.localization.GetText2("wool,_use_it").GetText(), TOOL_SWORD);
            SHEEP_WOOL_RUINED = new ItemType(game.gh.localization.GetText2("wool_ruined"), "item_sheep_wool_ruined", game.gh.localization.GetText2("wool_ruined").GetText(), TOOL_NONE_REQ).UsesOtherSlot("item_sheep_wool"); //uses other slot!

            // Raw sheep meat restores 25 and cooked restores 50. The raw one draws from the cooked
            // item's slot.
            MEAT_SHEEP_RAW = new ItemType(game.gh.localization.GetText2("meat_sheep_raw"), "meat_sheep_raw", game.gh.localization.GetText2("regain_health+2_or").GetText(), TOOL_NONE_REQ, false, true, true, 25).UsesOtherSlot("meat_sheep_cooked");  //uses other slot!
            MEAT_SHEEP_COOKED = new ItemType(game.gh.localization.GetText2("meat_sheep_cooked"), "meat_sheep_cooked", game.gh.localization.GetText2("regain_health+5").GetText(), TOOL_HAMMER, false, true, true, 50);
            //food!
            TREE_FRUIT_CHERRY = new ItemType(game.gh.localization.GetText2("cherry_fruit"), "tree_cherry_fruit", game.gh.localization.GetText2("cherry_fruit").GetText(), false, true, true, 25);
            TREE_FRUIT_POPLAR = new ItemType(game.gh.localization.GetText2("bunzo_berry"), "tree_poplar_fruit", game.gh.localization.GetText2("bunzo_berry").GetText(), false, true, true, 25);
            TREE_FRUIT_WALNUT = new ItemType(game.gh.localization.GetText2("guava_fruit"), "tree_walnut_fruit", game.gh.localization.GetText2("guava_fruit").GetText(), false, true, true, 25);

            // Potion true, food false and regen 0: unlike the health bottles, these bottles are
            // marked as potions rather than food.
            BOTTLE_FALL_DAMAGE = new ItemType(game.gh.localization.GetText2("potion_health_regen"), "bottle_fall_damage", game.gh.localization.GetText2("temporar_take_no").GetText(), TOOL_SWORD, true, false, false, 0).UsesOtherSlot("bottle");
            BAT_WING = new ItemType(game.gh.localization.GetText2("bat_wing"), "item_bat_wing", game.gh.localization.GetText2("tasty_bat_wings,").GetText());
            BOTTLE_HEALTH_REGEN = new ItemType(game.gh.localization.GetText2("potion_health_regen"), "bottle_health_fast_regen", game.gh.localization.GetText2("regenera_health_much").GetText(), TOOL_SWORD, true, false, false, 0).UsesOtherSlot("bottle");

            // BOTTLE_DYE owns the "bottle_dye" slot that the four coloured dyes redirect to.
            BOTTLE_DYE = new ItemType(game.gh.localization.GetText2("bottle_dye"), "bottle_dye", game.gh.localization.GetText2("bottle_to_store").GetText(), TOOL_HAMMER);
            BOTTLE_DYE_GREEN = new ItemType(game.gh.localization.GetText2("dye_green"), "bottle_dye_green", game.gh.localization.GetText2("dye_green").GetText(), TOOL_SWORD).UsesOtherSlot("bottle_dye");
            BOTTLE_DYE_RED = new ItemType(game.gh.localization.GetText2("dye_red"), "bottle_dye_red", game.gh.localization.GetText2("dye_red").GetText(), TOOL_SWORD).UsesOtherSlot("bottle_dye");
            BOTTLE_DYE_BLUE = new ItemType(game.gh.localization.GetText2("dye_blue"), "bottle_dye_blue", game.gh.localization.GetText2("dye_blue").GetText(), TOOL_SWORD).UsesOtherSlot("bottle_dye");
            BOTTLE_DYE_YELLOW = new ItemType(game.gh.localization.GetText2("dye_yellow"), "bottle_dye_yellow", game.gh.localization.GetText2("dye_yellow").GetText(), TOOL_SWORD).UsesOtherSlot("bottle_dye");


            // Plant parts use the three-argument form. Only the tomato fruit is food, through the
            // seven-argument form with 25 regen.
            PLANT_BLUE_STEM = new ItemType(game.gh.localization.GetText2("blue_tulip_bulb"), "plant_blue_stem", game.gh.localization.GetText2("blue_tulip_bulb").GetText());
            PLANT_BLUE_FRUIT = new ItemType(game.gh.localization.GetText2("blue_tulip_flower"), "plant_blue_fruit", game.gh.localization.GetText2("blue_tulip_flower").GetText());
            PLANT_YELLOW_ROOT = new ItemType(game.gh.localization.GetText2("turmeric_root"), "plant_yellow_root", game.gh.localization.GetText2("turmeric_root").GetText());
            PLANT_TOMATO_STEM = new ItemType(game.gh.localization.GetText2("tomato_stem"), "plant_tomato_stem", game.gh.localization.GetText2("tomato_stem").GetText());
            PLANT_TOMATO_FRUIT = new ItemType(game.gh.localization.GetText2("tomato_fruit"), "plant_tomato_fruit", game.gh.localization.GetText2("tomato_fruit").GetText(), false, true, true, 25);
            PLANT_TOMATO_SEED = new ItemType(game.gh.localization.GetText2("tomato_seed"), "plant_tomato_seed", game.gh.localization.GetText2("tomato_seed").GetText());

            // The net carries TOOL_SWORD as req_type. The bugs keep defaults.
            NET = new ItemType(game.gh.localization.GetText2("net"), "item_net", game.gh.localization.GetText2("net").GetText(), TOOL_SWORD);
            BUG_GREEN = new ItemType(game.gh.localization.GetText2("bug_green"), "bug_green", game.gh.localization.GetText2("bug_green").GetText());
            BUG_BUTTERFLY = new ItemType(game.gh.localization.GetText2("bug_butterfly"), "bug_butterfly", game.gh.localization.GetText2("bug_butterfly").GetText());

            // Colour variant: the five brick types share the "stone_brick_C" image and differ only
            // in the stored color. Grey uses opaque white (1,1,1,1).
            STONE_BRICKS_GREY = new ItemType(game.gh.localization.GetText2("stone_brick_grey"), "stone_brick_C", game.gh.localization.GetText2("stone_brick_grey").GetText(), new Color(1.0F, 1.0F, 1.0F, 1.0F), TOOL_SWORD).UsesOtherSlot("dirt_C");
            STONE_BRICKS_GREEN = new ItemType(game.gh.localization.GetText2("stone_brick_grey"), "stone_brick_C", game.gh.localization.GetText2("stone_brick_grey").GetText(), Constants.COLOR_GREEN, TOOL_SWORD).UsesOtherSlot("dirt_C");
            STONE_BRICKS_BLUE = new ItemType(game.gh.localization.GetText2("stone_brick_blue"), "stone_brick_C", game.gh.localization.GetText2("stone_brick_blue").GetText(), Constants.COLOR_BLUE, TOOL_SWORD).UsesOtherSlot("dirt_C");
            STONE_BRICKS_RED = new ItemType(game.gh.localization.GetText2("stone_brick_red"), "stone_brick_C", game.gh.localization.GetText2("stone_brick_red").GetText(), Constants.COLOR_RED, TOOL_SWORD).UsesOtherSlot("dirt_C");
            STONE_BRICKS_YELLOW = new ItemType(game.gh.localization.GetText2("stone_brick_yellow"), "stone_brick_C", game.gh.localization.GetText2("stone_brick_yellow").GetText(), Constants.COLOR_YELLOW, TOOL_SWORD).UsesOtherSlot("dirt_C");

            // Carpets share one image and one description key, differ by color, and keep their own
            // slot because there is no UsesOtherSlot call.
            CARPET_GREY = new ItemType(game.gh.localization.GetText2("carpet"), "carpet_C", game.gh.localization.GetText2("carpet").GetText(), new Color(1.0F, 1.0F, 1.0F, 1.0F), TOOL_SWORD);
            CARPET_GREEN = new ItemType(game.gh.localization.GetText2("carpet_green"), "carpet_C", game.gh.localization.GetText2("carpet").GetText(), Constants.COLOR_GREEN, TOOL_SWORD);
            CARPET_BLUE = new ItemType(game.gh.localization.GetText2("carpet_blue"), "carpet_C", game.gh.localization.GetText2("carpet").GetText(), Constants.COLOR_BLUE, TOOL_SWORD);
            CARPET_RED = new ItemType(game.gh.localization.GetText2("carpet_red"), "carpet_C", game.gh.localization.GetText2("carpet").GetText(), Constants.COLOR_RED, TOOL_SWORD);
            CARPET_YELLOW = new ItemType(game.gh.localization.GetText2("carpet_yellow"), "carpet_C", game.gh.localization.GetText2("carpet").GetText(), Constants.COLOR_YELLOW, TOOL_SWORD);

            // Seven-argument form: req_type TOOL_SWORD, world item true, tool_type_req TOOL_AXE
            // (boxed to Byte), and a colour. All four coloured beds reuse the plain bed image.
            BED_BLUE = new ItemType(game.gh.localization.GetText2("bed_blue"), "item_bed", game.gh.localization.GetText2("sleep_in_it").GetText(), TOOL_SWORD, true, TOOL_AXE, Constants.COLOR_BLUE);
            BED_GREEN = new ItemType(game.gh.localization.GetText2("bed_green"), "item_bed", game.gh.localization.GetText2("sleep_in_it").GetText(), TOOL_SWORD, true, TOOL_AXE, Constants.COLOR_GREEN);
            BED_RED = new ItemType(game.gh.localization.GetText2("bed_red"), "item_bed", game.gh.localization.GetText2("sleep_in_it").GetText(), TOOL_SWORD, true, TOOL_AXE, Constants.COLOR_RED);
            BED_YELLOW = new ItemType(game.gh.localization.GetText2("bed_yellow"), "item_bed", game.gh.localization.GetText2("sleep_in_it").GetText(), TOOL_SWORD, true, TOOL_AXE, Constants.COLOR_YELLOW);
            BED_BLUE.is_bed = true;
            BED_GREEN.is_bed = true;
            BED_RED.is_bed = true;
            BED_YELLOW.is_bed = true;

            // Background brick walls mirror the foreground bricks: one shared image, tinted by
            // color, redirected to the dirt slot.
            STONE_BRICKS_BG_GREY = new ItemType(game.gh.localization.GetText2("grey_stone_wall"), "stone_brick_BG_C", game.gh.localization.GetText2("grey_stone_wall").GetText(), new Color(1.0F, 1.0F, 1.0F, 1.0F), TOOL_SWORD).UsesOtherSlot("dirt_C");
            STONE_BRICKS_BG_GREEN = new ItemType(game.gh.localization.GetText2("green_stone_wall"), "stone_brick_BG_C", game.gh.localization.GetText2("green_stone_wall").GetText(), Constants.COLOR_GREEN, TOOL_SWORD).UsesOtherSlot("dirt_C");
            STONE_BRICKS_BG_BLUE = new ItemType(game.gh.localization.GetText2("blue_stone_wall"), "stone_brick_BG_C", game.gh.localization.GetText2("blue_stone_wall").GetText(), Constants.COLOR_BLUE, TOOL_SWORD).UsesOtherSlot("dirt_C");
            STONE_BRICKS_BG_RED = new ItemType(game.gh.localization.GetText2("red_stone_wall"), "stone_brick_BG_C", game.gh.localization.GetText2("red_stone_wall").GetText(), Constants.COLOR_RED, TOOL_SWORD).UsesOtherSlot("dirt_C");
            STONE_BRICKS_BG_YELLOW = new ItemType(game.gh.localization.GetText2("yellow_stone_wall"), "stone_brick_BG_C", game.gh.localization.GetText2("yellow_stone_wall").GetText(), Constants.COLOR_YELLOW, TOOL_SWORD).UsesOtherSlot("dirt_C");

            // Both tar variants redirect to the plain tar slot created earlier.
            TAR_MUD = new ItemType(game.gh.localization.GetText2("tar_mud"), "item_tar_mud", game.gh.localization.GetText2("tar_mud").GetText()).UsesOtherSlot("item_tar");
            TAR_STONE = new ItemType(game.gh.localization.GetText2("tar_stone"), "item_tar_stone", game.gh.localization.GetText2("tar_stone").GetText()).UsesOtherSlot("item_tar");

            // The damage-decrease and instant-hit bottles are potions with no food value and use
            // the plain bottle slot.
            BOTTLE_DAMAGE_DEC_MUD = new ItemType(game.gh.localization.GetText2("potion_damage_decrease_brown"), "bottle_damage_decrease_brown", game.gh.localization.GetText2("potion_damage_decrease_brown").GetText(), TOOL_SWORD, true, false, false, 0).UsesOtherSlot("bottle");
            BOTTLE_DAMAGE_DEC_STONE = new ItemType(game.gh.localization.GetText2("potion_damage_decrease_stone"), "bottle_damage_decrease_stone", game.gh.localization.GetText2("potion_damage_decrease_stone").GetText(), TOOL_SWORD, true, false, false, 0).UsesOtherSlot("bottle");

            BOTTLE_INSTANT_HIT_MUD = new ItemType(game.gh.localization.GetText2("potion_instant_hit_dirt"), "bottle_instant_hit_dirt", game.gh.localization.GetText2("potion_instant_hit_dirt").GetText(), TOOL_SWORD, true, false, false, 0).UsesOtherSlot("bottle");
            BOTTLE_INSTANT_HIT_STONE = new ItemType(game.gh.localization.GetText2("potion_instant_hit_stone"), "bottle_instant_hit_stone", game.gh.localization.GetText2("potion_instant_hit_stone").GetText(), TOOL_SWORD, true, false, false, 0).UsesOtherSlot("bottle");

            // Water and lava exist as items so SetTileTypeGives can map them and the filled
            // buckets to the liquid tiles.
            WATER = new ItemType(game.gh.localization.GetText2("water"), "water_C", game.gh.localization.GetText2("water").GetText(), TOOL_NONE_REQ).UsesOtherSlot("dirt_C");
            LAVA = new ItemType(game.gh.localization.GetText2("lava"), "lava_C", game.gh.localization.GetText2("lava").GetText(), TOOL_NONE_REQ).UsesOtherSlot("dirt_C");
            BUCKET_EMPTY = new ItemType(game.gh.localization.GetText2("bucket"), "item_bucket_empty", game.gh.localization.GetText2("bucket").GetText(), TOOL_SWORD);
            // tool_type is set directly without SetupTool, so the empty bucket keeps category
            // CAT_CRAFTING_MATERIAL and zero damage and attack fields.
            BUCKET_EMPTY.tool_type = TOOL_BUCKET;
            BUCKET_WATER = new ItemType(game.gh.localization.GetText2("bucket_water"), "item_bucket_water", game.gh.localization.GetText2("bucket_filled_with").GetText(), TOOL_NONE_REQ);
            // Setting both fields by hand has the same effect as
            // UsesOtherSlot("item_bucket_empty"). Both filled buckets share the empty bucket's
            // slot.
            BUCKET_WATER.uses_other_slot_pos = true;
            BUCKET_WATER.uses_slot_pos = "item_bucket_empty";
            BUCKET_LAVA = new ItemType(game.gh.localization.GetText2("bucket_lava"), "item_bucket_lava", game.gh.localization.GetText2("bucket_filled_with1").GetText(), TOOL_NONE_REQ);
            BUCKET_LAVA.uses_other_slot_pos = true;
            BUCKET_LAVA.uses_slot_pos = "item_bucket_empty";

            // Cactus fruit and seed borrow the tomato fruit and tomato seed slots. The fruit is
            // regen-only food worth 25.
            TREE_CACTUS_FRUIT = new ItemType(game.gh.localization.GetText2("cactus_fruit"), "cactus_fruit", game.gh.localization.GetText2("cactus_fruit").GetText(), false, true, true, 25);
            TREE_CACTUS_FRUIT.uses_other_slot_pos = true;
            TREE_CACTUS_FRUIT.uses_slot_pos = "plant_tomato_fruit";
            TREE_CACTUS_SEED = new ItemType(game.gh.localization.GetText2("cactus_seed"), "cactus_seed", game.gh.localization.GetText2("cactus_seed").GetText());
            TREE_CACTUS_SEED.uses_other_slot_pos = true;
            TREE_CACTUS_SEED.uses_slot_pos = "plant_tomato_seed";
            // The trout items form a pair like the sheep meat, but here the cooked one redirects
            // to the raw slot.
            MEAT_TROUT_RAW = new ItemType(game.gh.localization.GetText2("meat_trout_raw"), "meat_trout_raw", game.gh.localization.GetText2("regain_health+2_or").GetText(), false, true, true, 25);
            MEAT_TROUT_COOKED = new ItemType(game.gh.localization.GetText2("meat_trout_cooked"), "meat_trout_cooked", game.gh.localization.GetText2("regain_health+5").GetText(), TOOL_HAMMER, false, true, true, 50).UsesOtherSlot("meat_trout_raw");

            // ranged_weapon is the only field that separates the crossbow from ordinary
            // TOOL_SWORD-requiring items. It has no SetupWeapon call, so its damage stays 0.
            CROSSBOW_WOOD = new ItemType(game.gh.localization.GetText2("crossbow_wooden"), "crossbow_wooden", game.gh.localization.GetText2("crossbow_bolt_stone").GetText(), TOOL_SWORD);
            CROSSBOW_WOOD.ranged_weapon = true;
            // The wooden bolt draws from the stone bolt's slot. SetPlayerDamageForTools gives both
            // bolts their damage.
            CROSSBOW_BOLT_WOOD = new ItemType(game.gh.localization.GetText2("crossbow_bolt_wooden"), "crossbow_bolt_wooden", game.gh.localization.GetText2("crossbow_bolt_stone").GetText(), TOOL_SWORD).UsesOtherSlot("crossbow_bolt_stone");
            CROSSBOW_BOLT_STONE = new ItemType(game.gh.localization.GetText2("crossbow_bolt_stone"), "crossbow_bolt_stone", game.gh.localization.GetText2("crossbow_bolt_stone").GetText(), TOOL_SWORD);
            // Nine-argument form carrying a slot name. The slot is recorded by the chained
            // UsesOtherSlot call, and the last four arguments make it regen-only food worth 25.
            MEAT_COW_RAW = new ItemType(game.gh.localization.GetText2("meat_cow_raw"), "meat_cow_raw", game.gh.localization.GetText2("meat_cow_raw").GetText(), TOOL_SWORD, "meat_sheep_cooked", false, true, true, 25).UsesOtherSlot("meat_sheep_cooked");
            MEAT_COW_COOKED = new ItemType(game.gh.localization.GetText2("meat_cow_cooked"), "meat_cow_cooked", game.gh.localization.GetText2("meat_cow_cooked").GetText(), TOOL_HAMMER, "meat_sheep_cooked", false, true, true, 50).UsesOtherSlot("meat_sheep_cooked");

            // The milk bottle is flagged both potion and food with 100 regen. The flying bottle is
            // a potion only.
            BOTTLE_MILK = new ItemType(game.gh.localization.GetText2("bottle_milk"), "bottle_milk", game.gh.localization.GetText2("drink_milk_and").GetText(), TOOL_SWORD, "bottle", true, false, true, 100).UsesOtherSlot("bottle");
            BOTTLE_FLYING = new ItemType(game.gh.localization.GetText2("potion_flying"), "bottle_flying", game.gh.localization.GetText2("temporar_fly_like").GetText(), TOOL_SWORD, "bottle", true, false, false, 0).UsesOtherSlot("bottle");

            // This five-argument form takes the slot name and sets uses_other_slot_pos itself, so
            // no UsesOtherSlot chain is needed for the decor blocks and walls.
            ORE_S_COPPER = new ItemType(game.gh.localization.GetText2("copper_decor_block"), "ore_S_copper", game.gh.localization.GetText2("copper_decor_block").GetText(), TOOL_HAMMER, "dirt_C");
            ORE_S_IRON = new ItemType(game.gh.localization.GetText2("iron_decor_block"), "ore_S_iron", game.gh.localization.GetText2("iron_decor_block").GetText(), TOOL_HAMMER, "dirt_C");
            ORE_S_SILVER = new ItemType(game.gh.localization.GetText2("silver_decor_block"), "ore_S_silver", game.gh.localization.GetText2("silver_decor_block").GetText(), TOOL_HAMMER, "dirt_C");
            ORE_S_GOLD = new ItemType(game.gh.localization.GetText2("gold_decor_block"), "ore_S_gold", game.gh.localization.GetText2("gold_decor_block").GetText(), TOOL_HAMMER, "dirt_C");
            ORE_S_COPPER_BG = new ItemType(game.gh.localization.GetText2("copper_decorati_wall"), "ore_S_copper_BG", game.gh.localization.GetText2("copper_decorati_wall").GetText(), TOOL_HAMMER, "dirt_C");
            ORE_S_IRON_BG = new ItemType(game.gh.localization.GetText2("iron_decorati_wall"), "ore_S_iron_BG", game.gh.localization.GetText2("iron_decorati_wall").GetText(), TOOL_HAMMER, "dirt_C");
            ORE_S_SILVER_BG = new ItemType(game.gh.localization.GetText2("silver_decorati_wall"), "ore_S_silver_BG", game.gh.localization.GetText2("silver_decorati_wall").GetText(), TOOL_HAMMER, "dirt_C");
            ORE_S_GOLD_BG = new ItemType(game.gh.localization.GetText2("gold_decorati_wall"), "ore_S_gold_BG", game.gh.localization.GetText2("gold_decorati_wall").GetText(), TOOL_HAMMER, "dirt_C");

            // The ladder uses the same slot-taking constructor and is linked to the ladder tile in
            // SetTileTypeGives.
            LADDER = new ItemType(game.gh.localization.GetText2("ladder"), "ladder", game.gh.localization.GetText2("ladder").GetText(), TOOL_SWORD, "dirt_C");

            // The pistol is marked ranged with TOOL_IMPOSSIBLE as req_type. Like the crossbow, it
            // has no SetupWeapon call.
            PISTOL = new ItemType(game.gh.localization.GetText2("pistol"), "pistol", game.gh.localization.GetText2("pistol").GetText(), TOOL_IMPOSSIBLE);
            PISTOL.ranged_weapon = true;

            // The bullet's player damage comes from SetPlayerDamageForTools.
            PISTOL_BULLET = new ItemType(game.gh.localization.GetText2("bullet_pistol"), "bullet_pistol", game.gh.localization.GetText2("bullet_pistol").GetText(), TOOL_HAMMER).UsesOtherSlot("dirt_C");

            // The basket keeps its own slot. The chicken items and the egg that follow redirect to
            // the cooked sheep meat slot.
            BASKET_EGGS = new ItemType(game.gh.localization.GetText2("basket"), "item_basket_empty", game.gh.localization.GetText2("collect_eggs!").GetText(), TOOL_SWORD);

            MEAT_CHICKEN_RAW = new ItemType(game.gh.localization.GetText2("meat_chicken_raw"), "meat_chicken_raw", game.gh.localization.GetText2("meat_chicken_raw").GetText(), TOOL_SWORD, "meat_sheep_cooked", false, true, true, 25).UsesOtherSlot("meat_sheep_cooked");
            MEAT_CHICKEN_COOKED = new ItemType(game.gh.localization.GetText2("meat_chicken_cooked"), "meat_chicken_cooked", game.gh.localization.GetText2("meat_chicken_cooked").GetText(), TOOL_HAMMER, "meat_sheep_cooked", false, true, true, 50).UsesOtherSlot("meat_sheep_cooked");
            // The egg is flagged regen-only food worth 50, the same as the cooked meats.
            EGG = new ItemType(game.gh.localization.GetText2("chicken_egg"), "item_chicken_egg", game.gh.localization.GetText2("chicken_egg").GetText(), TOOL_HAMMER, "meat_sheep_cooked", false, true, true, 50).UsesOtherSlot("meat_sheep_cooked");

            // Diagnostic output only: nothing below changes the registry.
            LOG.d("Item_old:INFO FOR LEGACY INFORMATION: ");

            //SET INFORMATION FOR LEGACY ITEMS - TESTING ONLY
            for (int i = 0; i < items.size(); i++) {
                String found_using_name = items.get(i).value;
                Items.Item_2015_30_04 new_item = game.gh.eam.GetItemByNameTESTING_ONLY(found_using_name);

                if (new_item == null) {
                    found_using_name = items.get(i).image;
                    new_item = game.gh.eam.GetItemByNameTESTING_ONLY(found_using_name);
                }

                //now we can display the information
                if (new_item != null) {
                    LOG.d("new LegacyItem(\"" + found_using_name + "\", " + items.get(i).id + "), //foundValue");
                } else {
                    LOG.d("new LegacyItem(\"" + found_using_name + "\", " + items.get(i).id + "), //NOTFOUND");
                }
            }

            // Runs last because it dereferences the tool tiers, both bolt types and the bullet,
            // which exist only after the creation lines above.
            SetPlayerDamageForTools();
        }

        /**
         * Sets damage_player and damage_player_strong for the tool tiers and projectiles. A tool
         * starts at 4 and a sword at 8, each tier adds 2, and the strong value doubles the normal
         * one. Wood tools get 4/8 and swords 8/16, stone 6/12 and 10/20, copper 8/16 and 12/24,
         * and so on up to diamond at 16/32 and 20/40. Types not listed keep the field defaults 5
         * and 10.
         */
        public static void SetPlayerDamageForTools() {
            float wood_tool_damage = 2.0f * 2.0f;
            float wood_sword_damage = 4.0f * 2.0f;
            float strong_multi = 2.0f;
            // Tier bonus, raised by 2 after each tier: 0 for wood, 2 for stone, 4 for copper, 6
            // for iron, 8 for silver, 10 for gold, 12 for diamond.
            int add = 0;

            // The cast binds before the addition, so the normal value is int arithmetic,
            // (short)4.0f + add. The strong value is computed in float, then cast: for the stone
            // pickaxe, 4 + 2 = 6 and (4 + 2) × 2 = 12.
            PICKAXE_WOOD.SetPlayerDamage((short)wood_tool_damage, (short)(wood_tool_damage * strong_multi));
            AXE_WOOD.SetPlayerDamage((short)wood_tool_damage, (short)(wood_tool_damage * strong_multi));
            HAMMER_WOOD.SetPlayerDamage((short)wood_tool_damage, (short)(wood_tool_damage * strong_multi));
            SWORD_WOOD.SetPlayerDamage((short)wood_sword_damage, (short)(wood_sword_damage * strong_multi));
            add += 2;

            PICKAXE_STONE.SetPlayerDamage((short)wood_tool_damage + add, (short)((wood_tool_damage + add) * strong_multi));
            AXE_STONE.SetPlayerDamage((short)wood_tool_damage + add, (short)((wood_tool_damage + add) * strong_multi));
            HAMMER_STONE.SetPlayerDamage((short)wood_tool_damage + add, (short)((wood_tool_damage + add) * strong_multi));
            SWORD_STONE.SetPlayerDamage((short)wood_sword_damage + add, (short)((wood_sword_damage + add) * strong_multi));
            add += 2;

            PICKAXE_COPPER.SetPlayerDamage((short)wood_tool_damage + add, (short)((wood_tool_damage + add) * strong_multi));
            AXE_COPPER.SetPlayerDamage((short)wood_tool_damage + add, (short)((wood_tool_damage + add) * strong_multi));
            HAMMER_COPPER.SetPlayerDamage((short)wood_tool_damage + add, (short)((wood_tool_damage + add) * strong_multi));
            SWORD_COPPER.SetPlayerDamage((short)wood_sword_damage + add, (short)((wood_sword_damage + add) * strong_multi));
            add += 2;

            PICKAXE_IRON.SetPlayerDamage((short)wood_tool_damage + add, (short)((wood_tool_damage + add) * strong_multi));
            AXE_IRON.SetPlayerDamage((short)wood_tool_damage + add, (short)((wood_tool_damage + add) * strong_multi));
            HAMMER_IRON.SetPlayerDamage((short)wood_tool_damage + add, (short)((wood_tool_damage + add) * strong_multi));
            SWORD_IRON.SetPlayerDamage((short)wood_sword_damage + add, (short)((wood_sword_damage + add) * strong_multi));
            add += 2;

            PICKAXE_SILVER.SetPlayerDamage((short)wood_tool_damage + add, (short)((wood_tool_damage + add) * strong_multi));
            AXE_SILVER.SetPlayerDamage((short)wood_tool_damage + add, (short)((wood_tool_damage + add) * strong_multi));
            HAMMER_SILVER.SetPlayerDamage((short)wood_tool_damage + add, (short)((wood_tool_damage + add) * strong_multi));
            SWORD_SILVER.SetPlayerDamage((short)wood_sword_damage + add, (short)((wood_sword_damage + add) * strong_multi));
            add += 2;

            PICKAXE_GOLD.SetPlayerDamage((short)wood_tool_damage + add, (short)((wood_tool_damage + add) * strong_multi));
            AXE_GOLD.SetPlayerDamage((short)wood_tool_damage + add, (short)((wood_tool_damage + add) * strong_multi));
            HAMMER_GOLD.SetPlayerDamage((short)wood_tool_damage + add, (short)((wood_tool_damage + add) * strong_multi));
            SWORD_GOLD.SetPlayerDamage((short)wood_sword_damage + add, (short)((wood_sword_damage + add) * strong_multi));
            add += 2;

            // Diamond runs with add = 12: tools get 16 and 32, the sword gets 20 and 40.
            PICKAXE_DIAMOND.SetPlayerDamage((short)wood_tool_damage + add, (short)((wood_tool_damage + add) * strong_multi));
            AXE_DIAMOND.SetPlayerDamage((short)wood_tool_damage + add, (short)((wood_tool_damage + add) * strong_multi));
            HAMMER_DIAMOND.SetPlayerDamage((short)wood_tool_damage + add, (short)((wood_tool_damage + add) * strong_multi));
            SWORD_DIAMOND.SetPlayerDamage((short)wood_sword_damage + add, (short)((wood_sword_damage + add) * strong_multi));

            // Projectile damage ignores add: the wooden bolt gets 4/8, the stone bolt 6/12 and the
            // bullet 8/16.
            CROSSBOW_BOLT_WOOD.SetPlayerDamage((short)wood_tool_damage , (short)((wood_tool_damage ) * strong_multi));
            CROSSBOW_BOLT_STONE.SetPlayerDamage((short)wood_tool_damage + 2, (short)((wood_tool_damage + 2) * strong_multi));
            PISTOL_BULLET.SetPlayerDamage((short)wood_tool_damage + 4, (short)((wood_tool_damage + 4) * strong_multi));
        }

        /**
         * Rebuilds name and desc for the 28 tool and sword types from the current
         * game.gh.localization. It can be run again after Init to refresh those texts. The
         * PICKAXE_WOOD check returns early when Init has not yet created the tools.
         */
        public static void ResetText() {
            if (PICKAXE_WOOD == null) {
                return;
            }

            //SWORDS DAMAGE SETUP
            int sword_damage_wood = 25;
            int sword_damage_stone = 35;
            int sword_damage_copper = 45;
            int sword_damage_iron = 55;
            int sword_damage_silver = 65;
            int sword_damage_gold = 75;
            int sword_damage_diamond = 100;

            //TOOL DAMAGE SETUP, only for attack damage
            int tool_damage_wood = 10;
            int tool_damage_stone = 20;
            int tool_damage_copper = 30;
            int tool_damage_iron = 40;
            int tool_damage_silver = 50;
            int tool_damage_gold = 60;
            int tool_damage_diamond = 70;

            //pickaxe mine damage
            int pickaxe_mine_dam_wood = 15;
            int pickaxe_mine_dam_stone = 30;
            int pickaxe_mine_dam_copper = 45;
            int pickaxe_mine_dam_iron = 60;
            int pickaxe_mine_dam_silver = 75;
            int pickaxe_mine_dam_gold = 90;
            int pickaxe_mine_dam_diamond = 100;

            //axe mine damage
            int axe_mine_dam_wood = 15;
            int axe_mine_dam_stone = 30;
            int axe_mine_dam_copper = 45;
            int axe_mine_dam_iron = 60;
            int axe_mine_dam_silver = 75;
            int axe_mine_dam_gold = 90;
            int axe_mine_dam_diamond = 100;

            //hammer mine damage
            int hammer_mine_dam_wood = 15;
            int hammer_mine_dam_stone = 30;
            int hammer_mine_dam_copper = 45;
            int hammer_mine_dam_iron = 60;
            int hammer_mine_dam_silver = 75;
            int hammer_mine_dam_gold = 90;
            int hammer_mine_dam_diamond = 100;

            int knockback = 10; //if its a hit type of thing
            int hit_speed = 85; //from 0 to 100! 0 is really slow, 100 is really fast (really delay apparently)
            int range = 48; //item hit range
            // Logs the localization table and the wood pickaxe reference before the first
            // dereference, for tracing calls made in a bad state.
            LOG.d("Item: game.gh.localization.texts: " + game.gh.localization.texts);
            LOG.d("PICKAXE_WOOD: " + PICKAXE_WOOD);
            // A tool description is the flavour text, a newline, the mine-damage label with its
            // number, a newline, and the damage label with its number. For the wood pickaxe those
            // numbers are 15 and 10.
            PICKAXE_WOOD.SetText(game.gh.localization.GetText2("pick_wood").GetText(), game.gh.localization.GetText2("pick_up_dirt").GetText() + "\n" + game.gh.localization.GetText2("mine_damage:") + " " + pickaxe_mine_dam_wood + "\n" + game.gh.localization.GetText2("damage:") + " " + tool_damage_wood);
            PICKAXE_STONE.SetText(game.gh.localization.GetText2("pick_stone").GetText(), game.gh.localization.GetText2("pick_up_dirt").GetText() + "\n" + game.gh.localization.GetText2("mine_damage:") + " " + pickaxe_mine_dam_stone + "\n" + game.gh.localization.GetText2("damage:") + " " + tool_damage_stone);
            PICKAXE_COPPER.SetText(game.gh.localization.GetText2("pick_copper").GetText(), game.gh.localization.GetText2("pick_up_dirt").GetText() + "\n" + game.gh.localization.GetText2("mine_damage:") + " " + pickaxe_mine_dam_copper + "\n" + game.gh.localization.GetText2("damage:") + " " + tool_damage_copper);
            PICKAXE_IRON.SetText(game.gh.localization.GetText2("pick_iron").GetText(), game.gh.localization.GetText2("pick_up_dirt").GetText() + "\n" + game.gh.localization.GetText2("mine_damage:") + " " + pickaxe_mine_dam_iron + "\n" + game.gh.localization.GetText2("damage:") + " " + tool_damage_iron);
            PICKAXE_SILVER.SetText(game.gh.localization.GetText2("pick_silver").GetText(), game.gh.localization.GetText2("pick_up_dirt").GetText() + "\n" + game.gh.localization.GetText2("mine_damage:") + " " + pickaxe_mine_dam_silver + "\n" + game.gh.localization.GetText2("damage:") + " " + tool_damage_silver);
            PICKAXE_GOLD.SetText(game.gh.localization.GetText2("pick_gold").GetText(), game.gh.localization.GetText2("pick_up_dirt").GetText() + "\n" + game.gh.localization.GetText2("mine_damage:") + " " + pickaxe_mine_dam_gold + "\n" + game.gh.localization.GetText2("damage:") + " " + tool_damage_gold);
            PICKAXE_DIAMOND.SetText(game.gh.localization.GetText2("pick_diamond").GetText(), game.gh.localization.GetText2("pick_up_dirt").GetText() + "\n" + game.gh.localization.GetText2("mine_damage:") + " " + pickaxe_mine_dam_diamond + "\n" + game.gh.localization.GetText2("damage:") + " " + tool_damage_diamond);

            // Axes follow the pickaxe layout with the "cut_up_trees" flavour key and the axe mine
            // values, for example 45 and 30 for copper.
            AXE_WOOD.SetText(game.gh.localization.GetText2("axe_wood").GetText(), game.gh.localization.GetText2("cut_up_trees").GetText() + "\n" + game.gh.localization.GetText2("mine_damage:") + " " + axe_mine_dam_wood + "\n" + game.gh.localization.GetText2("damage:") + " " + tool_damage_wood);
            AXE_STONE.SetText(game.gh.localization.GetText2("axe_stone").GetText(), game.gh.localization.GetText2("cut_up_trees").GetText() + "\n" + game.gh.localization.GetText2("mine_damage:") + " " + axe_mine_dam_stone + "\n" + game.gh.localization.GetText2("damage:") + " " + tool_damage_stone);
            AXE_COPPER.SetText(game.gh.localization.GetText2("axe_copper").GetText(), game.gh.localization.GetText2("cut_up_trees").GetText() + "\n" + game.gh.localization.GetText2("mine_damage:") + " " + axe_mine_dam_copper + "\n" + game.gh.localization.GetText2("damage:") + " " + tool_damage_copper);
            AXE_IRON.SetText(game.gh.localization.GetText2("axe_iron").GetText(), game.gh.localization.GetText2("cut_up_trees").GetText() + "\n" + game.gh.localization.GetText2("mine_damage:") + " " + axe_mine_dam_iron + "\n" + game.gh.localization.GetText2("damage:") + " " + tool_damage_iron);
            AXE_SILVER.SetText(game.gh.localization.GetText2("axe_silver").GetText(), game.gh.localization.GetText2("cut_up_trees").GetText() + "\n" + game.gh.localization.GetText2("mine_damage:") + " " + axe_mine_dam_silver + "\n" + game.gh.localization.GetText2("damage:") + " " + tool_damage_silver);
            AXE_GOLD.SetText(game.gh.localization.GetText2("axe_gold").GetText(), game.gh.localization.GetText2("cut_up_trees").GetText() + "\n" + game.gh.localization.GetText2("mine_damage:") + " " + axe_mine_dam_gold + "\n" + game.gh.localization.GetText2("damage:") + " " + tool_damage_gold);
            AXE_DIAMOND.SetText(game.gh.localization.GetText2("axe_diamond").GetText(), game.gh.localization.GetText2("cut_up_trees").GetText() + "\n" + game.gh.localization.GetText2("mine_damage:") + " " + axe_mine_dam_diamond + "\n" + game.gh.localization.GetText2("damage:") + " " + tool_damage_diamond);

            // Hammers use the "break_down_stuff" flavour key with the hammer mine values and the
            // shared tool damage.
            HAMMER_WOOD.SetText(game.gh.localization.GetText2("hammer_wood").GetText(), game.gh.localization.GetText2("break_down_stuff").GetText() + "\n" + game.gh.localization.GetText2("mine_damage:") + " " + hammer_mine_dam_wood + "\n" + game.gh.localization.GetText2("damage:") + " " + tool_damage_wood);
            HAMMER_STONE.SetText(game.gh.localization.GetText2("hammer_stone").GetText(), game.gh.localization.GetText2("break_down_stuff").GetText() + "\n" + game.gh.localization.GetText2("mine_damage:") + " " + hammer_mine_dam_stone + "\n" + game.gh.localization.GetText2("damage:") + " " + tool_damage_stone);
            HAMMER_COPPER.SetText(game.gh.localization.GetText2("hammer_copper").GetText(), game.gh.localization.GetText2("break_down_stuff").GetText() + "\n" + game.gh.localization.GetText2("mine_damage:") + " " + hammer_mine_dam_copper + "\n" + game.gh.localization.GetText2("damage:") + " " + tool_damage_copper);
            HAMMER_IRON.SetText(game.gh.localization.GetText2("hammer_iron").GetText(), game.gh.localization.GetText2("break_down_stuff").GetText() + "\n" + game.gh.localization.GetText2("mine_damage:") + " " + hammer_mine_dam_iron + "\n" + game.gh.localization.GetText2("damage:") + " " + tool_damage_iron);
            HAMMER_SILVER.SetText(game.gh.localization.GetText2("hammer_silver").GetText(), game.gh.localization.GetText2("break_down_stuff").GetText() + "\n" + game.gh.localization.GetText2("mine_damage:") + " " + hammer_mine_dam_silver + "\n" + game.gh.localization.GetText2("damage:") + " " + tool_damage_silver);
            HAMMER_GOLD.SetText(game.gh.localization.GetText2("hammer_gold").GetText(), game.gh.localization.GetText2("break_down_stuff").GetText() + "\n" + game.gh.localization.GetText2("mine_damage:") + " " + hammer_mine_dam_gold + "\n" + game.gh.localization.GetText2("damage:") + " " + tool_damage_gold);
            HAMMER_DIAMOND.SetText(game.gh.localization.GetText2("hammer_diamond").GetText(), game.gh.localization.GetText2("break_down_stuff").GetText() + "\n" + game.gh.localization.GetText2("mine_damage:") + " " + hammer_mine_dam_diamond + "\n" + game.gh.localization.GetText2("damage:") + " " + tool_damage_diamond);

            // Sword descriptions omit the mine-damage line and show only damage, for example 25
            // for wood and 100 for diamond.
            SWORD_WOOD.SetText(game.gh.localization.GetText2("sword_wood").GetText(), game.gh.localization.GetText2("cut_up_tars!").GetText() + "\n" + game.gh.localization.GetText2("damage:") + " " + sword_damage_wood);
            SWORD_STONE.SetText(game.gh.localization.GetText2("sword_stone").GetText(), game.gh.localization.GetText2("cut_up_tars!").GetText() + "\n" + game.gh.localization.GetText2("damage:") + " " + sword_damage_stone);
            SWORD_COPPER.SetText(game.gh.localization.GetText2("sword_copper").GetText(), game.gh.localization.GetText2("cut_up_tars!").GetText() + "\n" + "\n" + game.gh.localization.GetText2("damage:") + " " + sword_damage_copper);
            SWORD_IRON.SetText(game.gh.localization.GetText2("sword_iron").GetText(), game.gh.localization.GetText2("cut_up_tars!").GetText() + "\n" + game.gh.localization.GetText2("damage:") + " " + sword_damage_iron);
            SWORD_SILVER.SetText(game.gh.localization.GetText2("sword_silver").GetText(), game.gh.localization.GetText2("cut_up_tars!").GetText() + "\n" + game.gh.localization.GetText2("damage:") + " " + sword_damage_silver);
            SWORD_GOLD.SetText(game.gh.localization.GetText2("sword_gold").GetText(), game.gh.localization.GetText2("cut_up_tars!").GetText() + "\n" + game.gh.localization.GetText2("damage:") + " " + sword_damage_gold);
            SWORD_DIAMOND.SetText(game.gh.localization.GetText2("sword_diamond").GetText(), game.gh.localization.GetText2("cut_up_tars!").GetText() + "\n" + game.gh.localization.GetText2("damage:") + " " + sword_damage_diamond);

        }

        /**
         * Init does not call this. It has to run after Init, because every field dereferenced here
         * is null until then, and after Tile.TileType is ready.
         */
        public static void SetTileTypeGives() {
            // Types not named in this method keep tile_type_gives null.
            DIRT.SetTileTypeGives(Tile.TileType.DIRT);
            STONE.SetTileTypeGives(Tile.TileType.STONE);
            BG_DIRT.SetTileTypeGives(Tile.TileType.BG_DIRT);
            BG_STONE.SetTileTypeGives(Tile.TileType.BG_STONE);
            BG_WOOD.SetTileTypeGives(Tile.TileType.BG_WOOD);
            BG_WOOD_POPLAR.SetTileTypeGives(Tile.TileType.BG_WOOD_POPLAR);
            BG_WOOD_WALNUT.SetTileTypeGives(Tile.TileType.BG_WOOD_WALNUT);
            WOOD_CHERRY.SetTileTypeGives(Tile.TileType.WOOD_CHERRY);
            WOOD_POPLAR.SetTileTypeGives(Tile.TileType.WOOD_POPLAR);
            WOOD_WALNUT.SetTileTypeGives(Tile.TileType.WOOD_WALNUT);
            TREE_CHERRY.SetTileTypeGives(Tile.TileType.TREE_CHERRY);
            TREE_POPLAR.SetTileTypeGives(Tile.TileType.TREE_POPLAR);
            TREE_WALNUT.SetTileTypeGives(Tile.TileType.TREE_WALNUT);
            WOOD_PLATFORM.SetTileTypeGives(Tile.TileType.WOOD_PLATFORM);
            TORCH.SetTileTypeGives(Tile.TileType.TORCH);
            ORE_COPPER.SetTileTypeGives(Tile.TileType.ORE_COPPER);
            ORE_IRON.SetTileTypeGives(Tile.TileType.ORE_IRON);
            ORE_SILVER.SetTileTypeGives(Tile.TileType.ORE_SILVER);
            ORE_GOLD.SetTileTypeGives(Tile.TileType.ORE_GOLD);
            ORE_DIAMOND.SetTileTypeGives(Tile.TileType.ORE_DIAMOND);
            SAND.SetTileTypeGives(Tile.TileType.SAND);
            GLASS.SetTileTypeGives(Tile.TileType.GLASS);
            BG_GLASS.SetTileTypeGives(Tile.TileType.BG_GLASS);
            STONE_BRICKS_GREY.SetTileTypeGives(Tile.TileType.STONE_BRICKS_GREY);
            STONE_BRICKS_GREEN.SetTileTypeGives(Tile.TileType.STONE_BRICKS_GREEN);
            STONE_BRICKS_BLUE.SetTileTypeGives(Tile.TileType.STONE_BRICKS_BLUE);
            STONE_BRICKS_RED.SetTileTypeGives(Tile.TileType.STONE_BRICKS_RED);
            STONE_BRICKS_YELLOW.SetTileTypeGives(Tile.TileType.STONE_BRICKS_YELLOW);
            CARPET_GREY.SetTileTypeGives(Tile.TileType.CARPET_GREY);
            CARPET_GREEN.SetTileTypeGives(Tile.TileType.CARPET_GREEN);
            CARPET_BLUE.SetTileTypeGives(Tile.TileType.CARPET_BLUE);
            CARPET_RED.SetTileTypeGives(Tile.TileType.CARPET_RED);
            CARPET_YELLOW.SetTileTypeGives(Tile.TileType.CARPET_YELLOW);
            STONE_BRICKS_BG_GREY.SetTileTypeGives(Tile.TileType.STONE_BRICKS_BG_GREY);
            STONE_BRICKS_BG_GREEN.SetTileTypeGives(Tile.TileType.STONE_BRICKS_BG_GREEN);
            STONE_BRICKS_BG_BLUE.SetTileTypeGives(Tile.TileType.STONE_BRICKS_BG_BLUE);
            STONE_BRICKS_BG_RED.SetTileTypeGives(Tile.TileType.STONE_BRICKS_BG_RED);
            STONE_BRICKS_BG_YELLOW.SetTileTypeGives(Tile.TileType.STONE_BRICKS_BG_YELLOW);
            WATER.SetTileTypeGives(Tile.TileType.WATER);
            LAVA.SetTileTypeGives(Tile.TileType.LAVA);
            // The filled buckets give the same liquid tiles as the WATER and LAVA items.
            BUCKET_WATER.SetTileTypeGives(Tile.TileType.WATER);
            BUCKET_LAVA.SetTileTypeGives(Tile.TileType.LAVA);
            ORE_S_COPPER.SetTileTypeGives(Tile.TileType.ORE_S_COPPER);
            ORE_S_IRON.SetTileTypeGives(Tile.TileType.ORE_S_IRON);
            ORE_S_SILVER.SetTileTypeGives(Tile.TileType.ORE_S_SILVER);
            ORE_S_GOLD.SetTileTypeGives(Tile.TileType.ORE_S_GOLD);
            ORE_S_COPPER_BG.SetTileTypeGives(Tile.TileType.ORE_S_COPPER_BG);
            ORE_S_IRON_BG.SetTileTypeGives(Tile.TileType.ORE_S_IRON_BG);
            ORE_S_SILVER_BG.SetTileTypeGives(Tile.TileType.ORE_S_SILVER_BG);
            ORE_S_GOLD_BG.SetTileTypeGives(Tile.TileType.ORE_S_GOLD_BG);
            LADDER.SetTileTypeGives(Tile.TileType.LADDER);
        }

        /**the crafting station required to make this**/
        public byte req_type = TOOL_PICK;
        /**the tool type required to break this**/
        public byte tool_type_req = TOOL_AXE;
        /**the tile type this breaks into and "gives"**/
        public Tile.TileType tile_type_gives;
        /**if this is an item or a placeable tile*/
        public Boolean is_world_item = false;
        /**the type of tool this is
         *
         * values:
         *
         *     pickaxe: -128,
         *     axe: -127,
         *     sword: -126,
         *     hammer: -125,
         *     impossible_to_reach: -124,
         *
         * **/
        public byte tool_type = TOOL_NONE_REQ;
        /**how much breakdown this does if its a tool**/
        public short mine_damage;
        /**how much damage a mob takes if hit with this (also destruction)**/
        public short damage;
        /**
         * Defaults for every type. SetPlayerDamageForTools overwrites them only for the tool
         * tiers, the two bolts and the bullet.
         */
        public short damage_player = 5;
        /**
         * Defaults to twice damage_player, matching the strong_multi of 2 used when the values are
         * overwritten.
         */
        public short damage_player_strong = 10;
        /**how much knockback a player hit with this takes**/
        public short knockback;
        /**how long it takes between attacks, from 0 (long time) to 100 (being really fast)**/
        public short attack_speed;
        /**the max between attacks for like a sword**/
        public final static float attack_delay_max = 3f;
        /**
         * Divisor in SetupTool and SetupWeapon. Together with attack_delay_max of 3, an
         * attack_speed of 0 gives a delay of 3 and a speed of 100 gives 0.
         */
        public final static float attack_speed_max = 100f;
        /**the current attack delay**/
        public float attack_delay;
        /**how close an entity has to be to be hit with this item**/
        public short hit_range;
        /**
         * Skeleton slot references of the Spine runtime. This class declares them but does not
         * assign them.
         */
        public Slot slot;
        public Slot slot_m;
        public Slot slot_f;
        /**the color for this item**/
        public Color color;
        /**kind of a special case for beds**/
        public Boolean is_bed = false;
        /**if this uses the same SLOT as another item**/
        public Boolean uses_other_slot_pos = false;
        /**the image name of the item whose SLOT this uses**/
        public String uses_slot_pos = "";
        /**the item whose slot this uses**/
        public ItemType uses_slot;


        /**
         * Set by the seven-, eight- and nine-argument constructors. Every other type keeps false
         * and 0.
         */
        public Boolean potion = false;
        public Boolean food = false;
        public Boolean food_regen_only = false;
        /**
         * Amount restored when food_regen_only is set. In Init this is 25 for fruit and raw meat,
         * 50 for cooked meat and eggs, 100 for the small potion and milk, and 200 for the large
         * potion.
         */
        public int food_regen = 0;
        /**if its a ranged weapon*/
        public Boolean ranged_weapon = false;

        /*Category stuff*/
        public static final int CAT_EVERYTHING = 0;
        public static final int CAT_TOOLS = 1;
        public static final int CAT_WEAPONS = 2;
        public static final int CAT_ARMOR = 3;
        public static final int CAT_CRAFTING_MATERIAL = 4;

        /**
         * SetupTool changes this to CAT_TOOLS and SetupWeapon to CAT_WEAPONS. No code in this
         * class assigns CAT_ARMOR or CAT_EVERYTHING.
         */
        public int category = CAT_CRAFTING_MATERIAL;

        /**
         * These share the byte range -128 to -123 with the TOOL_ constants. For example,
         * REQ_CRAFT_TABLE and TOOL_SWORD are both -126, so a req_type holding a TOOL_ value
         * compares equal to the REQ_ constant with the same number.
         */
        public static final byte REQ_CANT_CRAFT = -128;
        public static final byte REQ_NOTHING = -127;
        public static final byte REQ_CRAFT_TABLE = -126;
        public static final byte REQ_FURNACE = -125;
        public static final byte REQ_ANVIL = -124;
        public static final byte REQ_PARTICLE_ACCEL = -123;

        /**
         * Each tool constant has its own value, from -128 up to -122 for TOOL_BUCKET.
         */
        public static final byte TOOL_PICK = -128;
        public static final byte TOOL_AXE = -127;
        public static final byte TOOL_SWORD = -126;
        public static final byte TOOL_HAMMER = -125;
        public static final byte TOOL_IMPOSSIBLE = -124;
        public static final byte TOOL_NONE_REQ = -123;
        /**filling bucket*/
        public static final byte TOOL_BUCKET = -122;

        /**
         * Assigned in Init and read again by ResetText.
         */
        public static Game game;

        /**
         * Assigned once by InitBasic from num_items. GetItemType depends on it staying equal to
         * Short.MIN_VALUE plus the list index.
         */
        public short id;
        public String name;
        /**
         * Holds "NAME_NULL_" + image for types built with a null LocalizationText. SetText does
         * not change it.
         */
        public String value; //the localization variable name
        public String desc;
        /**
         * Atlas region name. Coloured variants share one image, so the name alone does not
         * identify a type.
         */
        public String image;
        public String image2; //for another state
        /**
         * Resolved by LoadImages. It stays null before that call, for types without an image name,
         * or when the atlas has no region of that name, since TextureAtlas.findRegion returns null
         * then.
         */
        public TextureRegion tex;
        public TextureRegion tex2; //for another state

        //the nothing item, ladies and gentlemen
        public static ItemType NOTHING;

        /**
         * Created right after NOTHING, so it holds id -32767.
         */
        public static ItemType TRASH;

        //tools
        public static ItemType PICKAXE_WOOD;
        public static ItemType AXE_WOOD;
        public static ItemType HAMMER_WOOD;
        public static ItemType SWORD_WOOD;

        public static ItemType PICKAXE_STONE;
        public static ItemType AXE_STONE;
        public static ItemType HAMMER_STONE;
        public static ItemType SWORD_STONE;

        public static ItemType PICKAXE_COPPER;
        public static ItemType AXE_COPPER;
        public static ItemType HAMMER_COPPER;
        public static ItemType SWORD_COPPER;

        public static ItemType PICKAXE_IRON;
        public static ItemType AXE_IRON;
        public static ItemType HAMMER_IRON;

        public static ItemType SWORD_IRON;

        public static ItemType PICKAXE_SILVER;
        public static ItemType AXE_SILVER;
        public static ItemType HAMMER_SILVER;
        public static ItemType SWORD_SILVER;

        public static ItemType PICKAXE_GOLD;
        public static ItemType AXE_GOLD;
        public static ItemType HAMMER_GOLD;
        public static ItemType SWORD_GOLD;

        public static ItemType PICKAXE_DIAMOND;
        public static ItemType AXE_DIAMOND;
        public static ItemType HAMMER_DIAMOND;
        public static ItemType SWORD_DIAMOND;

        //materials
        public static ItemType DIRT;
        public static ItemType STONE;
        public static ItemType ORE_COPPER;
        public static ItemType ORE_IRON;
        public static ItemType ORE_SILVER;
        public static ItemType ORE_GOLD;
        public static ItemType ORE_DIAMOND;

        public static ItemType BAR_COPPER;
        public static ItemType BAR_IRON;
        public static ItemType BAR_SILVER;
        public static ItemType BAR_GOLD;
        public static ItemType BAR_DIAMOND;
        public static ItemType BG_DIRT;
        public static ItemType BG_STONE;
        public static ItemType BG_WOOD;
        public static ItemType BG_WOOD_WALNUT;
        public static ItemType BG_WOOD_POPLAR;
        public static ItemType WOOD_CHERRY;
        public static ItemType WOOD_WALNUT;
        public static ItemType WOOD_POPLAR;

        public static ItemType TREE_CHERRY;
        public static ItemType TREE_WALNUT;
        public static ItemType TREE_POPLAR;

        public static ItemType TREE_NUT_CHERRY;
        public static ItemType TREE_NUT_WALNUT;
        public static ItemType TREE_NUT_POPLAR;
        public static ItemType TREE_FRUIT_CHERRY;
        public static ItemType TREE_FRUIT_WALNUT;
        public static ItemType TREE_FRUIT_POPLAR;

        public static ItemType TAR;
        public static ItemType CRAFT_TABLE;
        public static ItemType DOOR_WOOD;
        public static ItemType WOOD_PLATFORM;
        public static ItemType TORCH;
        public static ItemType SAND;

        public static ItemType GLASS;
        public static ItemType BG_GLASS;
        public static ItemType FURNACE;
        public static ItemType ANVIL;
        public static ItemType BED;

        public static ItemType CHEST_BASIC;
        public static ItemType BACKER_HEARTHSTONE;

        public static ItemType BOTTLE;

        public static ItemType BOTTLE_HEALTH_SM;
        public static ItemType BOTTLE_HEALTH_LG;

        public static ItemType SHEEP_SHEARS;
        public static ItemType SHEEP_WOOL;
        public static ItemType SHEEP_WOOL_RUINED;

        public static ItemType MEAT_SHEEP_RAW;
        public static ItemType MEAT_SHEEP_COOKED;

        public static ItemType BOTTLE_FALL_DAMAGE;
        public static ItemType BAT_WING;
        public static ItemType BOTTLE_HEALTH_REGEN;

        public static ItemType BOTTLE_DYE;
        public static ItemType BOTTLE_DYE_GREEN;
        public static ItemType BOTTLE_DYE_RED;
        public static ItemType BOTTLE_DYE_BLUE;
        public static ItemType BOTTLE_DYE_YELLOW;

        public static ItemType PLANT_BLUE_STEM;
        public static ItemType PLANT_BLUE_FRUIT;
        public static ItemType PLANT_YELLOW_ROOT;

        public static ItemType PLANT_TOMATO_STEM;
        public static ItemType PLANT_TOMATO_FRUIT;
        public static ItemType PLANT_TOMATO_SEED;

        public static ItemType NET;
        public static ItemType BUG_GREEN;
        public static ItemType BUG_BUTTERFLY;

        public static ItemType STONE_BRICKS_GREY;
        public static ItemType STONE_BRICKS_GREEN;
        public static ItemType STONE_BRICKS_BLUE;
        public static ItemType STONE_BRICKS_YELLOW;
        public static ItemType STONE_BRICKS_RED;

        public static ItemType CARPET_GREY;
        public static ItemType CARPET_GREEN;
        public static ItemType CARPET_BLUE;
        public static ItemType CARPET_YELLOW;
        public static ItemType CARPET_RED;

        public static ItemType BED_GREEN;
        public static ItemType BED_BLUE;
        public static ItemType BED_RED;
        public static ItemType BED_YELLOW;

        public static ItemType STONE_BRICKS_BG_GREY;
        public static ItemType STONE_BRICKS_BG_GREEN;
        public static ItemType STONE_BRICKS_BG_BLUE;
        public static ItemType STONE_BRICKS_BG_YELLOW;
        public static ItemType STONE_BRICKS_BG_RED;

        public static ItemType TAR_MUD;
        public static ItemType TAR_STONE;

        public static ItemType BOTTLE_DAMAGE_DEC_MUD;
        public static ItemType BOTTLE_DAMAGE_DEC_STONE;

        public static ItemType BOTTLE_INSTANT_HIT_MUD;
        public static ItemType BOTTLE_INSTANT_HIT_STONE;

        public static ItemType WATER;
        public static ItemType LAVA;

        public static ItemType BUCKET_EMPTY;
        public static ItemType BUCKET_WATER;
        public static ItemType BUCKET_LAVA;

        public static ItemType TREE_CACTUS_FRUIT;
        public static ItemType TREE_CACTUS_SEED;

        public static ItemType MEAT_TROUT_RAW;
        public static ItemType MEAT_TROUT_COOKED;

        public static ItemType CROSSBOW_WOOD;
        public static ItemType CROSSBOW_BOLT_WOOD;
        public static ItemType CROSSBOW_BOLT_STONE;

        public static ItemType MEAT_COW_RAW;
        public static ItemType MEAT_COW_COOKED;

        public static ItemType BOTTLE_MILK;
        public static ItemType BOTTLE_FLYING;

        public static ItemType ORE_S_COPPER;
        public static ItemType ORE_S_IRON;
        public static ItemType ORE_S_SILVER;
        public static ItemType ORE_S_GOLD;

        public static ItemType ORE_S_COPPER_BG;
        public static ItemType ORE_S_IRON_BG;
        public static ItemType ORE_S_SILVER_BG;
        public static ItemType ORE_S_GOLD_BG;

        public static ItemType LADDER;

        public static ItemType PISTOL;
        public static ItemType PISTOL_BULLET;

        public static ItemType BASKET_EGGS;
        public static ItemType EGG;
        public static ItemType MEAT_CHICKEN_RAW;
        public static ItemType MEAT_CHICKEN_COOKED;

        /**
         * The only constructor that accepts a null LocalizationText. In that case both name and
         * value become "NAME_NULL_" + image, for example "NAME_NULL_item_pick_wood".
         */
        public ItemType(LocalizationText loc, String image, String desc) {
            InitBasic();

            if (loc != null) {
                this.name = loc.GetText();
                this.value = loc.GetVarName();
            } else {
                this.name = "NAME_NULL_" + image;
                this.value = "NAME_NULL_" + image;
            }
            this.image = image;
            this.desc = desc;
        }

        /**
         * Takes the current counter as the id, then increments it and registers the type.
         * num_items is a short, so a 65537th type would wrap the counter back to Short.MIN_VALUE
         * and hand out a duplicate id.
         */
        public void InitBasic() {
            id = ItemType.num_items;
            ItemType.num_items++;

            ItemType.items.add(this);
        }

        /**
         * Food and potion form without req_type, leaving the default TOOL_PICK. loc must not be
         * null because GetText is called on it directly.
         */
        public ItemType(LocalizationText loc, String image, String desc, Boolean potion, Boolean food, Boolean food_regen_only, int food_regen) {
            InitBasic();

            this.name = loc.GetText();
            this.value = loc.GetVarName();
            this.image = image;
            this.desc = desc;
            this.potion = potion;
            this.food = food;
            this.food_regen_only = food_regen_only;
            this.food_regen = food_regen;
        }

        /**
         * The same food and potion form with an explicit req_type.
         */
        public ItemType(LocalizationText loc, String image, String desc, byte req_type, Boolean potion, Boolean food, Boolean food_regen_only, int food_regen) {
            InitBasic();

            this.name = loc.GetText();
            this.value = loc.GetVarName();
            this.image = image;
            this.desc = desc;
            this.req_type = req_type;
            this.potion = potion;
            this.food = food;
            this.food_regen_only = food_regen_only;
            this.food_regen = food_regen;
        }

        /**
         * Food and potion form with a slot name. Callers in Init chain UsesOtherSlot to record the
         * redirection.
         */
        public ItemType(LocalizationText loc, String image, String desc, byte req_type, String uses_slot_pos, Boolean potion, Boolean food, Boolean food_regen_only, int food_regen) {
            InitBasic();

            this.name = loc.GetText();
            this.value = loc.GetVarName();
            this.image = image;
            this.desc = desc;
            this.req_type = req_type;
            this.potion = potion;
            this.food = food;
            this.food_regen_only = food_regen_only;
            this.food_regen = food_regen;
        }

        /**
         * Colour form without req_type. The colour is stored by reference.
         */
        public ItemType(LocalizationText loc, String image, String desc, Color color) {
            InitBasic();
            this.name = loc.GetText();
            this.value = loc.GetVarName();
            this.image = image;
            this.desc = desc;
            this.color = color;
        }

        /**
         * Colour form with req_type, used by the brick and carpet variants.
         */
        public ItemType(LocalizationText loc, String image, String desc, Color color, byte req_type) {
            InitBasic();
            this.name = loc.GetText();
            this.value = loc.GetVarName();
            this.image = image;
            this.desc = desc;
            this.color = color;
            this.req_type = req_type;
        }

        /**
         * Most common form: name, image, description and req_type, with every other field at its
         * default.
         */
        public ItemType(LocalizationText loc, String image, String desc, byte req_type) {
            InitBasic();
            this.name = loc.GetText();
            this.value = loc.GetVarName();
            this.image = image;
            this.desc = desc;
            this.req_type = req_type;
        }

        /**
         * Same as the req_type form, but it also marks the type as drawing from the named item's
         * slot, like calling UsesOtherSlot.
         */
        public ItemType(LocalizationText loc, String image, String desc, byte req_type, String uses_slot_pos) {
            InitBasic();
            this.name = loc.GetText();
            this.value = loc.GetVarName();
            this.image = image;
            this.desc = desc;
            this.req_type = req_type;
            this.uses_other_slot_pos = true;
            this.uses_slot_pos = uses_slot_pos;
        }

        /**
         * World-item form, used for the crafting table, door, furnace, anvil, bed and chest.
         */
        public ItemType(LocalizationText loc, String image, String desc, byte req_type, Boolean is_world_item) {
            InitBasic();
            this.name = loc.GetText();
            this.value = loc.GetVarName();
            this.image = image;
            this.desc = desc;
            this.req_type = req_type;
            this.is_world_item = is_world_item;
            this.tool_type_req = tool_type_req;
        }

        /**
         * Bed-style form. tool_type_req is a boxed Byte that is unboxed on assignment, so passing
         * null would throw NullPointerException.
         */
        public ItemType(LocalizationText loc, String image, String desc, byte req_type, Boolean is_world_item, Byte tool_type_req, Color color) {
            InitBasic();

            this.name = loc.GetText();
            this.value = loc.GetVarName();
            this.image = image;
            this.desc = desc;
            this.req_type = req_type;
            this.is_world_item = is_world_item;
            this.tool_type_req = tool_type_req;
            this.color = color;
        }

        /**
         * Only registers the type: every descriptive field stays null or at its default. Init uses
         * it for NOTHING and TRASH.
         */
        public ItemType() {
            InitBasic();
        }

        //marks this as drawn from another item's slot
        public ItemType UsesOtherSlot(String uses_slot_pos) {
            this.uses_other_slot_pos = true;
            this.uses_slot_pos = uses_slot_pos;
            return this;
        }

        /**
         * Called for block-like types from the static SetTileTypeGives after Tile.TileType is
         * available.
         */
        public void SetTileTypeGives(Tile.TileType tile_type_gives) {
            this.tile_type_gives = tile_type_gives;
        }

        /**
         * Fills the combat and mining fields of a tool and sets its category to CAT_TOOLS. The
         * attack delay is found in two steps: speed / 100 gives a fraction, and (1 − fraction) × 3
         * turns it into a delay. With speed 85 this gives 0.85, then 0.45. Integer arguments are
         * narrowed to short.
         */
        public void SetupTool(byte tool_type, int mine_damage, int damage, int knockback, int attack_speed, int hit_range, byte req_type) {
            this.tool_type = tool_type;
            this.mine_damage = (short) mine_damage;
            this.damage = (short) damage;
            this.knockback = (short) knockback;
            this.attack_speed = (short) attack_speed;
            this.attack_delay = this.attack_speed / ItemType.attack_speed_max;
            this.attack_delay = (1 - this.attack_delay) * ItemType.attack_delay_max;
            this.hit_range = (short) hit_range;
            this.req_type = req_type;

            this.category = CAT_TOOLS;
        }

        /**
         * Identical to SetupTool except that the category becomes CAT_WEAPONS. Keep the two in
         * step when the delay formula changes.
         */
        public void SetupWeapon(byte tool_type, int mine_damage, int damage, int knockback, int attack_speed, int hit_range, byte req_type) {
            this.tool_type = tool_type;
            this.mine_damage = (short) mine_damage;
            this.damage = (short) damage;
            this.knockback = (short) knockback;
            this.attack_speed = (short) attack_speed;
            this.attack_delay = this.attack_speed / ItemType.attack_speed_max;
            this.attack_delay = (1 - this.attack_delay) * ItemType.attack_delay_max;
            this.hit_range = (short) hit_range;
            this.req_type = req_type;

            this.category = CAT_WEAPONS;
        }

        /**
         * Replaces the display name and description only. value and image stay as they were.
         */
        public void SetText(String name, String desc) {
            this.name = name;
            this.desc = desc;
        }

        /**
         * Needs Init to have filled items. Types created later are not covered until this runs
         * again.
         */
        public static void LoadALLImages(TextureAtlas atlas) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).LoadImages(atlas);
            }
        }

        /**
         * Skips null or empty image names, which leaves tex or tex2 unchanged.
         */
        public void LoadImages(TextureAtlas atlas) {
            if (image != null && !image.isEmpty()) {
                tex = atlas.findRegion(image);
            }

            if (image2 != null && !image2.isEmpty()) {
                tex2 = atlas.findRegion(image2);
            }
        }

        /**
         * Converts an id to a list index by subtracting Short.MIN_VALUE in int arithmetic. For
         * example, id -32766 gives 2, which is DIRT. An id at or beyond the registered range makes
         * ArrayList.get throw IndexOutOfBoundsException.
         */
        public static ItemType GetItemType(short id) {
            return ItemType.items.get(id - Short.MIN_VALUE);
        }

        /**
         * Narrows both values to short.
         */
        public void SetPlayerDamage(int damage_player, int damage_player_strong) {
            this.damage_player = (short)damage_player;
            this.damage_player_strong = (short)damage_player_strong;
        }
    }

    /**
     * Stack form: sets type and count only. The world fields stay unset until InitInWorld.
     */
    public Item_old(ItemType item_type, int count) {
        this.type = item_type;
        this.count = count;
    }

    /**
     * Leaves type null and count 0.
     */
    public Item_old() {
    }

    /**
     * Hands out the next int, wrapping instead of overflowing. When the counter reaches
     * Integer.MAX_VALUE it is reset to Integer.MIN_VALUE and incremented, so the next call returns
     * Integer.MIN_VALUE + 1. MAX_VALUE itself is handed out once per cycle, and MIN_VALUE is never
     * handed out.
     */
    public static int GetUniqueID() {
        if (LAST_UNIQUE_ID > Integer.MAX_VALUE - 1) LAST_UNIQUE_ID = Integer.MIN_VALUE;

        LAST_UNIQUE_ID++;
        return LAST_UNIQUE_ID;
    }

    /**
     * World form: one item at the given raw position. InitInWorld later snaps that position to the
     * tile grid.
     */
    public Item_old(ItemType item_type, int id, float x_world, float y_world) {
        this.type = item_type;
        this.count = 1;
        this.id = id;

        this.x_world = x_world;
        this.y_world = y_world;
    }

    /**
     * Same as the world form, but with an explicit facing that CheckTilesFree callers may pass
     * along.
     */
    public Item_old(ItemType item_type, int id, float x_world, float y_world, Boolean dir) {
        this.type = item_type;
        this.count = 1;
        this.id = id;

        this.x_world = x_world;
        this.y_world = y_world;

        this.dir = dir;
    }

    /**
     * Builds a one-item stack of the type registered under id, with the same range rule as
     * GetItemType.
     */
    public static Item_old GetItem(short id) {
        return new Item_old(ItemType.GetItemType(id), 1);
    }

    //basic stuff
    public void InitInWorld(Chunk[][] chunks_in_grid) {
        // Must run before MouseDown, MouseUp, RemoveFromWorld or the debug draws, which
        // dereference the list and rectangles created here. Calling it again discards the
        // occupied-tile list.
        this.chunks_w_tiles_occupied = new ArrayList<ChunkWTiles>();

        //these are the bottom left coords of the item
        Vector2 tile_pos_exact = WorldNew.GetTilePixPos(x_world, y_world);

        // Replaces the raw position with the tile pixel origin returned by WorldNew.GetTilePixPos,
        // so the item sits on the grid.
        x_world = tile_pos_exact.x;
        y_world = tile_pos_exact.y;
        initialized = true;

        // Built after snapping, so both rectangles start at the grid-aligned corner.
        SetHitArea();
    }

    /**
     * Reports whether the touch lies over the item, after passing the touch x through
     * WorldNew.GetXWrapped with the item's x. It starts a press only on the first frame of a touch
     * and only when the item is not already held. A held item returns false, so a second finger
     * cannot take it over.
     */
    public Boolean MouseDown(float touch_point_x, float touch_point_y, int finger_num, Boolean first_frame_down) {
        Boolean over = false;

        if (!down && rect_hit_area.contains(WorldNew.GetXWrapped(x_world, touch_point_x), touch_point_y)) {
            over = true;

            // A finger dragged onto the item after its first frame still returns true but does not
            // start a press.
            if (first_frame_down) {
                this.down = true;
                this.finger_num = finger_num;
            }
        }

        return over;
    }

    /**
     * Only the finger recorded by MouseDown is handled. A release inside the hit area of a held
     * item sets clicked and frees the finger. A release outside clears down but leaves finger_num
     * set.
     */
    public void MouseUp(float touch_point_x, float touch_point_y, int finger_num) {
        if (finger_num == this.finger_num) {
            if (rect_hit_area.contains(WorldNew.GetXWrapped(x_world, touch_point_x), touch_point_y)) {
                if (down) {
                    this.clicked = true;
                    this.finger_num = -1;
                }
            }

            this.down = false;
        }
    }

    /**
     * Read-and-clear: a click is reported by one call, and later calls return false until another
     * press and release complete.
     */
    public Boolean Clicked() {
        Boolean clicked_old = clicked;
        clicked = false;
        return clicked_old;
    }

    //call this no matter what the type is
    //really the main function for removing the item from the grid and such
    public void RemoveFromWorld() {
        //BREAK UP THE TILES!
        for (int i = 0; i < chunks_w_tiles_occupied.size(); i++) {
            // Each entry pairs a chunk with local tile coordinates in that chunk. The list is not
            // emptied afterwards, so a second call writes air to the same cells again.
            for (int j = 0; j < chunks_w_tiles_occupied.get(i).tiles.size(); j++) {
                // Overwrites the stored tile id with the air id in the chunk's own tile array.
                // Whatever occupied the cell is replaced, not just the item's marker.
                chunks_w_tiles_occupied.get(i).chunk.tiles[chunks_w_tiles_occupied.get(i).tiles.get(j).x][chunks_w_tiles_occupied.get(i).tiles.get(j).y] = Tile.TileType.AIR.id;
            }
        }
    }

    //MAIN check functions
    /**returns if the item can be placed at that position**/
    public static Boolean CanPlace(float x, float y, int tile_width, int tile_height, Boolean dir, Chunk[][] chunks_in_grid, Boolean on_ground, ArrayList<Item_old> items) {
        //if its not valid, return none
        Boolean answer = true;

        // The free-space check decides first. The ground check below runs only when that passes
        // and on_ground is set.
        answer = CheckTilesFree(x, y, tile_width, tile_height, dir, chunks_in_grid, items);
        Chunk chunk;
        Vector2Int chunk_pos;
        Vector2Int tile_pos;

        //check if its not on a solid tile, you cannot stand on thin air
        if (on_ground && answer) {
            // Checks one cell under each column of the footprint and stops at the first failing
            // column. For a 2-wide item at x, the columns are at x and x + one tile.
            for (int x1 = 0; x1 < tile_width && answer; x1++) {
                // Samples one tile height below y, which is the row directly under the item's
                // bottom edge.
                chunk_pos = WorldNew.GetChunkForPos(x + (x1 * TheHinterLandsConstants.GetTileHeight()), y - (TheHinterLandsConstants.GetTileHeight()));
                chunk = Chunk.FindChunk(chunk_pos.x, chunk_pos.y, chunks_in_grid);

                // A row below that falls outside the loaded chunks counts as unsupported, so
                // placement fails.
                if (chunk == null) {
                    answer = false;
                } else {
                    // The tile under each column must have collision_type -128, the same value
                    // CheckTilesFree treats as blocking. Any other value, air included, rejects
                    // placement.
                    tile_pos = chunk.GetLocalTileNums(x + (x1 * TheHinterLandsConstants.GetTileHeight()), y - (TheHinterLandsConstants.GetTileHeight()));

                    //NON AIR - IT HAS TO BE PLACED ON GROUND
                    if (Tile.TileType.GetTileType(chunk.tiles[tile_pos.x][tile_pos.y]).collision_type != -128) {
                        answer = false;
                        LOG.d("ITEM: cant be placed because not on a solid tile!!!");
                    }
                }
            }
        }

        return answer;
    }

    /**
     * Samples one point per footprint cell, stepping one tile (GetTileHeight pixels) per cell. A
     * point fails if it lies inside another item's hit area, in no loaded chunk, or on a tile
     * whose collision_type is -128 or -126. Every item in the list needs a non-null rect_hit_area.
     */
    public static Boolean CheckTilesFree(float x, float y, int tile_width, int tile_height, Boolean dir, Chunk[][] chunks_in_grid, ArrayList<Item_old> items) {
        Boolean answer = true;

        //LEFT - the item extends to the left of x
        if (dir != RIGHT) {
            // Left-facing branch: columns run 0, −1, …, −(tile_width − 1), so a 2-wide item at x
            // checks x and x minus one tile.
            Chunk chunk;
            Vector2Int chunk_pos;
            Vector2Int tile_pos;

            // The row loop has no answer check, so after a failure the remaining rows are still
            // visited. The item loop is skipped for them, and nothing can set answer back to true.
            for (int y1 = 0; y1 < tile_height; y1++) {
                for (int x1 = 0; x1 > -tile_width; x1--) {
                    //check all other items for intersection
                    for (int i = 0; i < items.size() && answer; i++) {
                        // Hit areas are tested with a point, the bottom-left corner of the cell,
                        // so an overlapping item that does not cover that corner is not detected.
                        if (items.get(i).rect_hit_area.contains(x + (x1 * TheHinterLandsConstants.GetTileHeight()), y + (y1 * TheHinterLandsConstants.GetTileHeight()))) {
                            answer = false;
                        }
                    }

                    //this is all the code of the chunk stuff
                    chunk_pos = WorldNew.GetChunkForPos(x + (x1 * TheHinterLandsConstants.GetTileHeight()), y + (y1 * TheHinterLandsConstants.GetTileHeight()));
                    chunk = Chunk.FindChunk(chunk_pos.x, chunk_pos.y, chunks_in_grid);

                    // A cell in no loaded chunk fails placement.
                    if (chunk == null) {
                        answer = false;
                    } else {
                        tile_pos = chunk.GetLocalTileNums(x + (x1 * TheHinterLandsConstants.GetTileHeight()), y + (y1 * TheHinterLandsConstants.GetTileHeight()));

                        //blocking tile - not free to place
                        byte collis_type = Tile.TileType.GetTileType(chunk.tiles[tile_pos.x][tile_pos.y]).collision_type;
                        // The break leaves only the column loop. The row loop continues with
                        // answer already false.
                        if ((collis_type == -128 || collis_type == -126)) {
                            answer = false;
                            break;
                        }
                    }
                }
            }

        } else {
            // Right-facing branch: columns run 0 to tile_width − 1, and both loops stop as soon as
            // answer turns false.
            for (int y1 = 0; y1 < tile_height && answer; y1++) {
                for (int x1 = 0; x1 < tile_width && answer; x1++) {
                    //check all other items for intersection
                    for (int i = 0; i < items.size() && answer; i++) {
                        //if intersects, not valid!!!
                        if (items.get(i).rect_hit_area.contains(x + (x1 * TheHinterLandsConstants.GetTileHeight()), y + (y1 * TheHinterLandsConstants.GetTileHeight()))) {
                            answer = false;
                        }
                    }

                    Chunk chunk;
                    Vector2Int chunk_pos;
                    Vector2Int tile_pos;

                    //CHECK CHUNKS AND TILES TOO NOW
                    chunk_pos = WorldNew.GetChunkForPos(x + (x1 * TheHinterLandsConstants.GetTileHeight()), y + (y1 * TheHinterLandsConstants.GetTileHeight()));
                    chunk = Chunk.FindChunk(chunk_pos.x, chunk_pos.y, chunks_in_grid);

                    if (chunk == null) {
                        answer = false;
                    } else {
                        tile_pos = chunk.GetLocalTileNums(x + (x1 * TheHinterLandsConstants.GetTileHeight()), y + (y1 * TheHinterLandsConstants.GetTileHeight()));

                        //blocking tile - you cannot place it here
                        byte collis_type = Tile.TileType.GetTileType(chunk.tiles[tile_pos.x][tile_pos.y]).collision_type;

                        // Same blocking rule as the left branch, with a log line naming the chunk,
                        // local tile and tile type.
                        if ((collis_type == -128 || collis_type == -126)) {
                            LOG.d("Item: CheckTilesFree: item cannot be placed because the tiles arent free! cchunk: " + chunk + ", tilepos: " + tile_pos + ", tile type: " + Tile.TileType.GetTileType(chunk.tiles[tile_pos.x][tile_pos.y]).type);
                            answer = false;
                            break;
                        }
                    }
                }
            }
        }

        return answer;
    }

    //graphics stuff
    public void RenderInWorld(SpriteBatch batcher) {
        // Draws the world texture at the snapped position and pixel size. tex_world is not
        // assigned in this class.
        batcher.draw(this.tex_world, this.x_world, this.y_world, this.width, this.height);
    }

    public void RenderInWorldOffset(SpriteBatch batcher, float x_offset) {
        // Same draw, shifted horizontally by x_offset.
        batcher.draw(this.tex_world, this.x_world + x_offset, this.y_world, this.width, this.height);
    }

    /**
     * No-op here, so a subclass can add per-frame drawing.
     */
    public void Draw(SpriteBatch batcher, float deltaTime, PlayerNew my_char, Rectangle2 rect_draw_limits) {
        //can be overridden
    }

    public void DrawDebugPhysical(SpriteBatch batcher) {
        // SpriteBatch keeps this tint for later draws on the same batcher until the color is set
        // again.
        batcher.setColor(1, 0.5f, 0.5f, 0.5f);
        batcher.draw(this.tex_world, this.rect_phys_hit_area.x, this.rect_phys_hit_area.y, this.rect_phys_hit_area.width, this.rect_phys_hit_area.height);
    }

    public void DrawDebugHitArea(SpriteBatch batcher) {
        // Also leaves a tint on the batcher. Reset the colour before normal drawing resumes.
        batcher.setColor(1, 1, 0.5f, 0.5f);
        batcher.draw(this.tex_world, this.rect_hit_area.x, this.rect_hit_area.y, this.rect_hit_area.width, this.rect_hit_area.height);
    }

    public void BreakDown(int amount) {
        // No lower bound: health_breakdown can go negative, and nothing here checks for 0.
        this.health_breakdown -= amount;
    }

    //SETUP
    public void SetHitArea() {
        // Rectangle covering the footprint from the current position, tile_width by tile_height
        // tiles in pixels. It is rebuilt only when this method runs.
        this.rect_hit_area = new Rectangle2(x_world, y_world, tile_width * TheHinterLandsConstants.GetTileHeight(), tile_height * TheHinterLandsConstants.GetTileHeight());
        // The physics rectangle is rebuilt together with the hit area, so the two stay identical
        // unless something else replaces one of them.
        SetPhysCollisHitArea();
    }

    public void SetPhysCollisHitArea() {
        // Same origin and size as the hit area.
        this.rect_phys_hit_area = new Rectangle2(x_world, y_world, tile_width * TheHinterLandsConstants.GetTileHeight(), tile_height * TheHinterLandsConstants.GetTileHeight());
    }

    //class used for occupying chunks
    public static class ChunkWTiles {
        /**
         * One chunk and the local tile coordinates an item occupies in it. RemoveFromWorld reads
         * tiles as indices into chunk.tiles.
         */
        public Chunk chunk;
        public ArrayList<Vector2Int> tiles;

        public ChunkWTiles(Chunk chunk) {
            this.chunk = chunk;
            tiles = new ArrayList<Vector2Int>();
        }

        /**
         * Returns the existing entry for chunk, matched by equals, or appends and returns a new
         * empty one. Adding tiles for the same chunk twice therefore goes into one entry. The
         * search is linear in the list length.
         */
        public static ChunkWTiles AddChunkUnique(Chunk chunk, ArrayList<ChunkWTiles> chunks_w_tiles) {
            ChunkWTiles chunk_w_tile = null;

            for (int i = 0; i < chunks_w_tiles.size(); i++) {
                if (chunks_w_tiles.get(i).chunk.equals(chunk)) {
                    chunk_w_tile = chunks_w_tiles.get(i);
                    break;
                }
            }

            if (chunk_w_tile == null) {
                chunk_w_tile = new ChunkWTiles(chunk);
                chunks_w_tiles.add(chunk_w_tile);
            }

            return chunk_w_tile;
        }
    }
}
