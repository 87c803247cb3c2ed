/*
 * Builds the game's catalogue of tile and item definitions and answers lookups into it. Start
 * either parses the raw JSON files into intermediate JSON objects, writes them out as Kryo
 * binaries and reads those binaries back, or reads the existing binaries directly. After loading,
 * it localizes the items, turns the ids and names stored in each definition into object references
 * between items and tiles, resolves recipe ingredients, and then builds the legacy format helper
 * and the NPCs. The loaded lists and hashes are shared state read by every getter, so Start must
 * finish before any lookup, and SetTextures must run after Start to attach atlas images and
 * sounds.
 */
package com.gardevio.the_hinterlands.externalfiles;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.tools.Localization;
import com.gardevio.the_hinterlands.entities.NPC;
import com.gardevio.the_hinterlands.externalfiles.Items.ItemJSON_2015_30_04;
import com.gardevio.the_hinterlands.externalfiles.Items.Item_2015_30_04;
import com.gardevio.the_hinterlands.externalfiles.Tiles.TileJSON_2015_30_04;
import com.gardevio.the_hinterlands.externalfiles.Tiles.Tile_2015_30_04;
import com.gardevio.the_hinterlands.tools.SoundsManager;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class ExternalAssetManager{

    //THIS WILL LOAD ALL THE EXTERNAL FILES FOR ITEMS, TILES, ETC.

    public HashMap<Short, Item_2015_30_04> items_hash;
    /**
     * Filled by LoadTileAndItemsBytes from the binary array. When two items share a name, the
     * later one in the array replaces the earlier one here, while GetItemByNameSearch returns the
     * earlier one.
     */
    public HashMap<String, Item_2015_30_04> items_hash_by_name;

    /**
     * Filled alongside tiles_array_list by LoadTileAndItemsBytes. For duplicate tile names the
     * last one put wins, so GetTileByName and the name-scanning getters below can return different
     * tiles.
     */
    public HashMap<String, Tile_2015_30_04> tiles_hash_by_name;

    /**
     * Intermediate tile definitions built by LoadRawTiles. They are only assigned on the raw-JSON
     * path, so when Start loads binaries directly this keeps its earlier value, which is null on a
     * first Start, and that value is what LegacyFormatSystem receives.
     */
    ArrayList<TileJSON_2015_30_04> tiles_json;
    /**
     * Intermediate item definitions built by LoadRawItems, in file order. Like tiles_json, this is
     * only refreshed on the raw-JSON path of Start.
     */
    ArrayList<ItemJSON_2015_30_04> items_json;
    /**
     * Runtime items in the order of the binary array. The linear searches and the cached getters
     * scan this list, so the first entry with a given name wins for them.
     */
    public ArrayList<Item_2015_30_04> items_array_list;
    /**
     * Runtime tiles in binary order. GetTile and the cached tile getters scan this list, and
     * SetTextures walks it to give every tile its images and sounds.
     */
    public ArrayList<Tile_2015_30_04> tiles_array_list;

    /**
     * Created and filled at the end of Start, after all items and tiles have been resolved,
     * because CreateNPCs receives this manager.
     */
    public NPC.NPCLoaded npcs_loaded;

    /**
     * Built in Start from the two JSON lists, whether or not those lists were filled during that
     * call.
     */
    public LegacyFormatSystem legacy_format_system;

    /**
     * Start recomputes this on every call, so a value set on the field beforehand is overwritten.
     */
    public Boolean RECOMPILE_FROM_JSON = false;
    /**
     * Binaries are written through absolute file access and FileOutputStream, but read back
     * through internal file handles built from this same string.
     */
    String dest_binary = Game.ASSET_FOLDER+"data/bin/";
    /**
     * Read through internal file handles for tiles.json and items.json, and passed to the mob
     * loader.
     */
    String raw_json_folder = "RAW/data/final/";

    /**
     * Exact item names matched against the name fields. The gold and wood names feed the cached
     * getters at the end of the class.
     */
    public static final String STR_TORCH = "torch";
    public static final String STR_MINING_HELMET = "helmet_mining";
    public static final String STR_GOLD = "gold_coin";

    public static final String STR_WOOD_CHERRY = "wood_cherry";
    public static final String STR_WOOD_POPLAR = "wood_poplar";
    public static final String STR_WOOD_WALNUT = "wood_walnut";

    public static final String STR_ORE_COPPER = "ore_copper";
    public static final String STR_ORE_IRON = "ore_iron";
    public static final String STR_ORE_SILVER = "ore_silver";
    public static final String STR_ORE_GOLD = "ore_gold";
    public static final String STR_ORE_DIAMOND= "ore_diamond";

    /**
     * Caches filled lazily by the named getters. Each field stays null until its getter finds a
     * matching name, and a search that fails is repeated on every later call.
     */
    Tile_2015_30_04 AIR, DIRT, GRASS, WATER, LAVA, TORCH;
    Item_2015_30_04 ITEM_NOTHING, ITEM_SHEEP_SHEERS, ITEM_BOTTLE, ITEM_BASKET, ITEM_NET, ITEM_BUCKET, ITEM_CHEST, ITEM_DOOR,
    ITEM_CRAFT_TABLE, ITEM_FURNACE, ITEM_ANVIL, ITEM_BED, ITEM_BACKERS_REWARD, ITEM_GOLD, ITEM_SIGN;
    Item_2015_30_04 ITEM_WOOD_CHERRY, ITEM_WOOD_POPLAR, ITEM_WOOD_WALNUT;

    /**
     * When this is non-null, LoadRawItems parses items from this tree instead of reading
     * items.json. The tree must have an "items" child.
     */
    public JsonValue JSON_ITEMS_TO_USE_INSTEAD_OF_LOADING = null;

    Localization localization;
    SoundsManager sound_manager;

    /**
     * Created in the constructor so it already exists when LoadRawJson hands it the raw folder.
     */
    Mobs.MobExternalLoader mob_external_loader;

    /**
     * Only creates the mob loader. Every other piece of state stays empty until Start runs.
     */
    public ExternalAssetManager()
    {
        mob_external_loader = new Mobs.MobExternalLoader();
    }

    /**
     * Loads everything in a fixed order. The intermediate JSON pass, if it runs, must finish
     * before the binaries are read back. The final passes need the lists and hashes that the
     * binary load creates, and the NPCs are created last, once items and tiles are linked.
     */
    public void Start(Localization loc, SoundsManager snd_manager)
    {
        // Must be set before loading, because LoadTileAndItemsBytes compares each item against
        // localization.text_not_found_pos and both localization passes use this object.
        // sound_manager is only used later, by SetTextures.
        localization = loc;
        sound_manager = snd_manager;

        LOG.d("EXTERNAL ASSET MANAGER: WARNING: Need to also load textures whenever we re-do this using: SetTextures");

        //rebuild the binaries from the raw json only when testing on a non-android platform
        RECOMPILE_FROM_JSON = (Game.testing != Game.TESTING_NOT && Gdx.app.getType() != Application.ApplicationType.Android);
        // Standalone builds and skip-loading mode always use the existing binaries, even when
        // testing on a non-Android platform.
        if(Game.IS_STANDALONE || Game.SKIP_LOADING)
            RECOMPILE_FROM_JSON = false;
        // On the raw path, the links between items and tiles and the RAW localization are applied
        // to the JSON objects before ConvertJSONToObjects builds the saved objects from them. The
        // binaries it writes are then read back, so both branches end with in-memory state that
        // came from a binary file.
        if(RECOMPILE_FROM_JSON)
        {
            LoadRawJson();
            SetUpItemsAndTilesGivesRAW();
            SetLocalizationTextRAW();
            ConvertJSONToObjects();
            LoadTileAndItemsBytes();
            SetLocalizationTextFinal();
            SetUpItemsAndTilesGivesFinal();
            SetUpItemsRecipeFinal();
        }
        else
        {
            // The order matters here. Localization needs the loaded items; the gives pass needs
            // items_hash, tiles_array_list and the lava and water tiles; and recipes need the
            // complete items_array_list.
            LoadTileAndItemsBytes();
            SetLocalizationTextFinal();
            SetUpItemsAndTilesGivesFinal();
            SetUpItemsRecipeFinal();
        }

        // On the binary-only path these two arguments are whatever the JSON fields already held.
        legacy_format_system = new LegacyFormatSystem(tiles_json, items_json);

        npcs_loaded = new NPC.NPCLoaded();
        // The NPC definitions are loaded before CreateNPCs runs, and CreateNPCs is given this
        // manager so it can use the tiles and items that are already resolved.
        npcs_loaded.LoadJSON();
        npcs_loaded.CreateNPCs(this);
    }

    /**
     * Fills tiles_json and items_json from the raw folder, then lets the mob loader read its own
     * raw JSON from the same folder. Nothing here depends on tiles being read before items.
     */
    public void LoadRawJson()
    {
        LoadRawTiles();
        LoadRawItems();
        mob_external_loader.LoadRawJSON(raw_json_folder);
    }
    /**
     * Builds runtime objects through SetJSON in JSON order and writes them to the binary files.
     * These objects live only in local lists and are never added to tiles_array_list or
     * items_array_list; the live objects come from LoadTileAndItemsBytes reading the files back.
     */
    public void ConvertJSONToObjects()
    {
        ArrayList<Tile_2015_30_04> tiles_array = new ArrayList<Tile_2015_30_04>();
        ArrayList<Item_2015_30_04> items_array = new ArrayList<Item_2015_30_04>();

        for(int i=0; i<tiles_json.size(); i++)
        {
            Tile_2015_30_04 tile = new Tile_2015_30_04();
            tile.SetJSON(tiles_json.get(i));
            tiles_array.add(tile);
        }

        for(int i=0; i<items_json.size(); i++)
        {
            Item_2015_30_04 item = new Item_2015_30_04();
            item.SetJSON(items_json.get(i));
            items_array.add(item);
        }

        SaveObjectsToBytes(tiles_array, items_array);
    }
    /**
     * Parses the "tiles" array of tiles.json into TileJSON objects. Only "name" is required. The
     * libGDX JsonValue getters that look up a named child throw IllegalArgumentException when that
     * child is missing, so each optional key sits in its own try block, and a missing key leaves
     * the constructor's default in place.
     */
    public void LoadRawTiles()
    {
        tiles_json = new ArrayList<TileJSON_2015_30_04>();

        JsonReader json = new JsonReader();
        // root.get returns null when there is no "tiles" key, and the loop then dereferences it,
        // so the file must contain that array.
        JsonValue root = json.parse(Gdx.files.internal(raw_json_folder + "tiles" + ".json"));
        JsonValue tiles_in_json = root.get("tiles");

        Boolean debug = false;
        // Sequential number passed to each tile's constructor, in file order, starting at -128.
        // The first tile gets -128 and the tenth gets -119. Incrementing the boxed Byte past 127
        // wraps it back to -128, so 256 tiles use up the whole range.
        Byte byte_num = Byte.MIN_VALUE;
        for (JsonValue tile_in_json = tiles_in_json.child; tile_in_json != null; tile_in_json = tile_in_json.next)
        {
            String nameTile = tile_in_json.getString("name");
            TileJSON_2015_30_04 tile = new TileJSON_2015_30_04(nameTile, byte_num);
            byte_num++;

            if (debug) LOG.d("\nExternalAssetManager: loading tile named:" + tile.name);

            try {
                // Only the exact text "true" counts, which is also what getString returns for a
                // JSON boolean true. The tile then gets 13 image names, each made of "image", an
                // underscore and one IMAGE_PARTS suffix; for example "rock" becomes "rock_"
                // followed by each part in turn.
                if (tile_in_json.getString("contains_all_sides").equals("true")) {
                    tile.images = new String[13];
                    String image = tile_in_json.getString("image");
                    for (int i = 0; i < 13; i++) {
                        tile.images[i] = image + "_" + TileJSON_2015_30_04.IMAGE_PARTS[i];

                        if (debug)
                            LOG.d("ExternalAssetManager: tile " + tile.name + ", adding image: " + tile.images[i]);

                    }
                }
            }
            catch (IllegalArgumentException illegalArgumentException)
            {

            }



            try
            {
                // get returns null rather than throwing when the key is missing, so the null
                // check, not the catch, handles a non-animated tile. An animation list replaces
                // any 13-part list built above. "frames" must come with it, because the asInt call
                // on a missing child is not covered by the IllegalArgumentException catch.
                JsonValue all_images_anim = tile_in_json.get("images_anim");
                if(all_images_anim != null) {
                    tile.animated = true;
                    tile.frames = tile_in_json.get("frames").asInt();
                    tile.images = new String[all_images_anim.size];
                    int count = 0;
                    for (JsonValue cur_image = all_images_anim.child; cur_image != null; cur_image = cur_image.next) {
                        tile.images[count] = cur_image.asString();
                        count++;
                    }
                }
            }
            catch (IllegalArgumentException illegalArgumentException)
            {

            }



            //FOR REGULAR TILES (NON-CONTAINS_ALL_SIDES & NOT ANIMATED)
            if(tile.images == null)
            {
                // Reached only when neither form above produced images. If "image" is also
                // missing, the tile keeps a one-slot array holding null.
                tile.images = new String[1];
                try
                {
                    tile.images[0] = tile_in_json.getString("image");

                    if (debug)
                        LOG.d("ExternalAssetManager: tile " + tile.name + ", adding image: " + tile.images[0]);
                }
                catch (IllegalArgumentException illegalArgumentException)
                {

                }
            }




            try {
                // The remaining tile keys are copied one at a time as strings or booleans. Each is
                // optional, and a key that is absent leaves that field unchanged.
                tile.tool_type_req = tile_in_json.getString("tool_type_req");

                if (debug)
                    LOG.d("ExternalAssetManager: tile " + tile.name + ", tool_type_req: " + tile.tool_type_req);

            } catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                tile.collision_type = tile_in_json.getString("collision_type");

                if (debug)
                    LOG.d("ExternalAssetManager: tile " + tile.name + ", collision_type: " + tile.collision_type);

            } catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                // NumberFormatException is a subclass of IllegalArgumentException, so a
                // non-numeric value or one outside the short range, such as "40000", is silently
                // skipped and health keeps its default.
                tile.health = Short.parseShort(tile_in_json.getString("health"));

                if (debug)
                    LOG.d("ExternalAssetManager: tile " + tile.name + ", collision_type: " + tile.health);

            } catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                tile.color = tile_in_json.getString("color");

                if (debug)
                    LOG.d("ExternalAssetManager: tile " + tile.name + ", color: " + tile.color);

            } catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                // Only "true" sets the flag. Any other value leaves the default and never sets the
                // flag to false.
                if (tile_in_json.getString("has_transparency").equals("true"))
                    tile.has_transparency = true;

                if (debug)
                    LOG.d("ExternalAssetManager: tile " + tile.name + ", has_transparency");

            } catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                tile.gives_item_type = tile_in_json.getString("gives_item_type");

                if (debug)
                    LOG.d("ExternalAssetManager: tile " + tile.name + ", gives_item_type: " + tile.gives_item_type);

            } catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                tile.sound_walking = tile_in_json.getString("sound_walking");

                if (debug)
                    LOG.d("ExternalAssetManager: tile " + tile.name + ", sound_walking: " + tile.sound_walking);

            } catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                tile.sound_mining = tile_in_json.getString("sound_mining");

                if (debug)
                    LOG.d("ExternalAssetManager: tile " + tile.name + ", sound_mining: " + tile.sound_mining);

            } catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                tile.sound_placing = tile_in_json.getString("sound_placing");

                if (debug)
                    LOG.d("ExternalAssetManager: tile " + tile.name + ", sound_placing: " + tile.sound_placing);

            } catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
          		// getBoolean throws IllegalArgumentException when the key is missing, so tiles
          		// without the key keep the default value of FG_only.
          		tile.FG_only = tile_in_json.getBoolean("FG_only");
          	}
            catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                tile.lighting_type = tile_in_json.getString("lighting_type");
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }

            // Tiles are appended after all their keys have been read, so list index i holds the
            // tile numbered -128 + i, as long as there are no more than 256 tiles.
            tiles_json.add(tile);
        }
    }

    /**
     * Parses the "items" array into ItemJSON objects in file order and returns the root it parsed,
     * whether that root came from items.json or from JSON_ITEMS_TO_USE_INSTEAD_OF_LOADING. Later
     * keys deliberately overwrite earlier ones, so the order of the try blocks below decides which
     * key wins when several are present.
     */
    public JsonValue LoadRawItems()
    {
        items_json = new ArrayList<ItemJSON_2015_30_04>();

        JsonValue root;
        if(JSON_ITEMS_TO_USE_INSTEAD_OF_LOADING == null) {
            JsonReader json = new JsonReader();
            root = json.parse(Gdx.files.internal(raw_json_folder + "items" + ".json"));
        }
        else
            root = JSON_ITEMS_TO_USE_INSTEAD_OF_LOADING;

        JsonValue items_in_json = root.get("items");

        Boolean debug = false;

        // Item numbers start at -32768 and go up by one per item. The first item gets -32768 and
        // the third gets -32766.
        Short short_num = Short.MIN_VALUE;

        for (JsonValue item_in_json = items_in_json.child; item_in_json != null; item_in_json = item_in_json.next) {

            String name = item_in_json.getString("name");
            ItemJSON_2015_30_04 item = new ItemJSON_2015_30_04(name, short_num);
            short_num++;

            if(debug) LOG.d("\nExternalAssetManager: loading item named:" + item.name);

            try {
                // Plain text fields copied as they are. Localization is applied later, in
                // SetLocalizationTextRAW.
                item.text = item_in_json.getString("text");
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                item.desc = item_in_json.getString("desc");
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                // Image keys are applied in this order: "images", "images_m", "images_f", "image",
                // "image_m", "image_f". With only "image": "sword", both genders share the array
                // ["sword"]. With "images": [a, b] and "image": c, str_images_m becomes [c] and
                // str_images_f keeps [a, b].
                JsonValue images = item_in_json.get("images");
                if(images != null)
                {
                    item.str_images_m = new String[images.size];

                    int count = 0;
                    for(JsonValue image = images.child;  image != null; image = image.next)
                    {
                        item.str_images_m[count] = image.asString();
                        count++;
                        if(count >0 && debug) LOG.d("ExternalAssetManager: item " + item.name + ", adding image: " + item.str_images_m[count-1]);
                    }
                    // Both gender fields now refer to the same array object until a later key
                    // assigns a new array to one of them.
                    item.str_images_f = item.str_images_m;
                }
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }


            try {
                // Replaces only the male list. The female field keeps whatever "images" gave it,
                // or stays null if "images" was absent.
                JsonValue images = item_in_json.get("images_m");
                if(images != null)
                {
                    item.str_images_m = new String[images.size];

                    int count = 0;
                    for(JsonValue image = images.child;  image != null; image = image.next)
                    {
                        item.str_images_m[count] = image.asString();
                        count++;
                        if(count >0 && debug) LOG.d("ExternalAssetManager: item " + item.name + ", adding image: " + item.str_images_m[count-1]);
                    }
                }
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                // Replaces only the female list. This key cannot fill the male side.
                JsonValue images = item_in_json.get("images_f");
                if(images != null)
                {
                    item.str_images_f = new String[images.size];

                    int count = 0;
                    for(JsonValue image = images.child;  image != null; image = image.next)
                    {
                        item.str_images_f[count] = image.asString();
                        count++;
                        if(count >0 && debug) LOG.d("ExternalAssetManager: item " + item.name + ", adding image: " + item.str_images_f[count-1]);
                    }
                }
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }


            try {
                // A single image replaces the male list. The female list takes the same array only
                // when it is still null, so a female list set by "images" or "images_f" survives.
                String image = item_in_json.getString("image");

                item.str_images_m = new String[1];
                item.str_images_m[0] = image;
                if(item.str_images_f == null)
                    item.str_images_f = item.str_images_m;

                if(debug) LOG.d("ExternalAssetManager: item " + item.name + ", adding image: " + item.str_images_m[0]);
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                // Behaves like "image", but the key name shows that it targets the male side.
                String image = item_in_json.getString("image_m");

                item.str_images_m = new String[1];
                item.str_images_m[0] = image;

                if(item.str_images_f == null)
                    item.str_images_f = item.str_images_m;

                if(debug) LOG.d("ExternalAssetManager: item " + item.name + ", adding image: " + item.str_images_m[0]);
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                // The female counterpart of the single image. It fills the male side only when
                // nothing has set that side yet.
                String image = item_in_json.getString("image_f");

                item.str_images_f = new String[1];
                item.str_images_f[0] = image;

                if(item.str_images_m == null)
                    item.str_images_m = item.str_images_f;

                if(debug) LOG.d("ExternalAssetManager: item " + item.name + ", adding image: " + item.str_images_f[0]);
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                item.type = item_in_json.getString("type");

                if(debug) LOG.d("ExternalAssetManager: item " + item.name + ", adding type: " + item.type);
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                // Numeric combat and stat fields. A missing key leaves the default, and JSON
                // numbers are read with the requested width.
                item.mine_damage = item_in_json.getFloat("mine_damage");

                if(debug) LOG.d("ExternalAssetManager: item " + item.name + ", mine_damage: " + item.mine_damage);
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                item.damage = item_in_json.getShort("damage");

                if(debug) LOG.d("ExternalAssetManager: item " + item.name + ", damage: " + item.damage);
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                item.knockback = item_in_json.getFloat("knockback");

                if(debug) LOG.d("ExternalAssetManager: item " + item.name + ", knockback: " + item.knockback);
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                item.hit_speed = item_in_json.getFloat("hit_speed");

                if(debug) LOG.d("ExternalAssetManager: item " + item.name + ", hit_speed: " + item.hit_speed);
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                item.range = item_in_json.getFloat("range");

                if(debug) LOG.d("ExternalAssetManager: item " + item.name + ", range: " + item.range);
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                item.defense = item_in_json.getFloat("defense");

                if(debug) LOG.d("ExternalAssetManager: item " + item.name + ", defense: " + item.defense);
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                item.color = item_in_json.getString("color");

                if(debug) LOG.d("ExternalAssetManager: item " + item.name + ", color: " + item.color);
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                // Kept as a tile name string here. SetUpItemsAndTilesGivesRAW later matches it
                // against the tile names and stores the tile's number.
                item.gives_tile = item_in_json.getString("gives_tile");

                if(debug) LOG.d("ExternalAssetManager: item " + item.name + ", gives_tile: " + item.gives_tile);
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                // Writes slot 0 of body part arrays the item already holds, so the constructor
                // must have created them with at least one slot. The "body_parts" keys below
                // replace these arrays completely.
                item.body_parts_m[0] = item_in_json.getString("body_part");
                item.body_parts_f[0] = item_in_json.getString("body_part");

                if(debug) LOG.d("ExternalAssetManager: item " + item.name + ", body_part: " + item.body_parts_m);
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                // Searches only the items already added to items_json, so the named item must
                // appear earlier in the file; with no match, nothing is copied. The ten position
                // arrays are assigned by reference, so after this both items hold the very same
                // arrays.
                String uses_pos = item_in_json.getString("uses_pos");

                //CHANGE THIS TO USE A ITEM HASH????
                for(int i=0; i<items_json.size(); i++ ) {
                    ItemJSON_2015_30_04 item_existing = items_json.get(i);

                    if (item_existing.name.equals(uses_pos)) {
                        //WARNING: not copying over any above slot stuff!!! Needs to added in the future, require using above slot hash
                        item.x_m = item_existing.x_m;
                        item.y_m = item_existing.y_m;
                        item.scale_x_m = item_existing.scale_x_m;
                        item.scale_y_m = item_existing.scale_y_m;
                        item.rotation_m = item_existing.rotation_m;

                        item.x_f = item_existing.x_f;
                        item.y_f = item_existing.y_f;
                        item.scale_x_f = item_existing.scale_x_f;
                        item.scale_y_f = item_existing.scale_y_f;
                        item.rotation_f = item_existing.rotation_f;
                        break;
                    }
                }

                if(debug) LOG.d("ExternalAssetManager: item " + item.name + ", uses_pos: " + uses_pos);
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }


            try {
                // Sets slot 0 for both genders. If "body_parts" is present as well, the arrays are
                // recreated below and this flag is lost unless "below_skins" sets it again.
                item.below_skin_m[0] = item_in_json.getBoolean("below_skin");
                item.below_skin_f[0] = item_in_json.getBoolean("below_skin");

                if(debug) LOG.d("ExternalAssetManager: item " + item.below_skin_m + ", below_skin: " + item.below_skin_m);
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                item.testing = item_in_json.getBoolean("testing");

                if(debug) LOG.d("ExternalAssetManager: item " + item.testing + ", testing: " + item.testing);
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }



            try {
                // A shared "x" value fills slot 0 for both genders. The "x_m" and "x_f" keys below
                // then override each gender, so "x": 2 with "x_f": 3 gives x_m[0] = 2 and x_f[0] =
                // 3. The "xs_m" and "xs_f" lists replace the arrays entirely.
                item.x_m[0] = item_in_json.getFloat("x");
                item.x_f[0] = item.x_m[0];

                if(debug) LOG.d("ExternalAssetManager: item " + item.name + ", x: " + item.x_m);
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                item.y_m[0] = item_in_json.getFloat("y");
                item.y_f[0] = item.y_m[0];

                if(debug) LOG.d("ExternalAssetManager: item " + item.name + ", y: " + item.y_m);
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }
            try {
                item.scale_x_m[0] = item_in_json.getFloat("scale_x");
                item.scale_x_f[0] = item.scale_x_m[0];

                if(debug) LOG.d("ExternalAssetManager: item " + item.name + ", scale_x: " + item.scale_x_m[0]);
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }
            try {
                item.scale_y_m[0] = item_in_json.getFloat("scale_y");
                item.scale_y_f[0] = item.scale_y_m[0];

                if(debug) LOG.d("ExternalAssetManager: item " + item.name + ", scale_y: " + item.scale_y_m[0]);
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                item.rotation_m[0] = item_in_json.getFloat("rotation");
                item.rotation_f[0] = item.rotation_m[0];

                if(debug) LOG.d("ExternalAssetManager: item " + item.name + ", rotation: " + item.rotation_m[0]);
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }



            try {
                // Gender-specific single values run after the shared ones so they win for slot 0.
                // The whole-array keys further down can still replace the arrays.
                item.x_m[0] = item_in_json.getFloat("x_m");
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                item.y_m[0] = item_in_json.getFloat("y_m");
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                item.scale_x_m[0] = item_in_json.getFloat("scale_x_m");
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }
            try {
                item.scale_y_m[0] = item_in_json.getFloat("scale_y_m");
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                item.rotation_m[0] = item_in_json.getFloat("rotation_m");
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                item.x_f[0] = item_in_json.getFloat("x_f");
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                item.y_f[0] = item_in_json.getFloat("y_f");
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                item.scale_x_f[0] = item_in_json.getFloat("scale_x_f");
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }
            try {
                item.scale_y_f[0] = item_in_json.getFloat("scale_y_f");
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                item.rotation_f[0] = item_in_json.getFloat("rotation_f");
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }



            try {
                // The same part names go to both genders, and the below-skin flags are recreated
                // at the same length, all set to false. For example, "body_parts": [a, b] gives
                // below_skin_m = below_skin_f = [false, false], even if a single "below_skin" was
                // true.
                JsonValue body_parts = item_in_json.get("body_parts");

                if(body_parts != null)
                {
                    item.body_parts_m = new String[body_parts.size];
                    item.body_parts_f = new String[body_parts.size];

                    int count = 0;
                    for(JsonValue body_part = body_parts.child;  body_part != null; body_part = body_part.next)
                    {
                        item.body_parts_m[count] = body_part.asString();
                        item.body_parts_f[count] = body_part.asString();
                        count++;
                        if(count >0 && debug) LOG.d("ExternalAssetManager: item " + item.name + ", adding bodypart: " + item.body_parts_m[count-1]);
                    }
                    
                    // Flags must match the body part count one for one. The explicit "below_skins"
                    // keys below run later, so they can override these defaults.
                    item.below_skin_m = new Boolean[item.body_parts_m.length];
                    item.below_skin_f = new Boolean[item.body_parts_m.length];
                    
                    for(int i=0; i<item.below_skin_m.length; i++)
                    {
                        item.below_skin_m[i] = false;
                        item.below_skin_f[i] = false;
                    }
                }
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                // Replaces only the male parts and resets only the male below-skin flags to false
                // at the new length.
                JsonValue body_parts = item_in_json.get("body_parts_m");

                if(body_parts != null)
                {
                    item.body_parts_m = new String[body_parts.size];

                    int count = 0;
                    for(JsonValue body_part = body_parts.child;  body_part != null; body_part = body_part.next)
                    {
                        item.body_parts_m[count] = body_part.asString();
                        count++;
                        if(count >0 && debug) LOG.d("ExternalAssetManager: item " + item.name + ", adding bodypart: " + item.body_parts_m[count-1]);
                    }
                    item.below_skin_m = new Boolean[item.body_parts_m.length];
                    
                    for(int i=0; i<item.below_skin_m.length; i++)
                        item.below_skin_m[i] = false;
                }
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                // Replaces only the female parts and resets only the female flags.
                JsonValue body_parts = item_in_json.get("body_parts_f");

                if(body_parts != null)
                {
                    item.body_parts_f = new String[body_parts.size];

                    int count = 0;
                    for(JsonValue body_part = body_parts.child;  body_part != null; body_part = body_part.next)
                    {
                        item.body_parts_f[count] = body_part.asString();
                        count++;
                        if(count >0 && debug) LOG.d("ExternalAssetManager: item " + item.name + ", adding bodypart: " + item.body_parts_f[count-1]);
                    }
                    item.below_skin_f = new Boolean[item.body_parts_f.length];
                    
                    for(int i=0; i<item.below_skin_f.length; i++)
                        item.below_skin_f[i] = false;
                }
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }



            try {
                // Runs after every body part key, so explicit flags override the all-false
                // defaults. The arrays are sized by this list itself, not by the number of body
                // parts.
                JsonValue below_skins = item_in_json.get("below_skins");

                if(below_skins != null)
                {
                    item.below_skin_m = new Boolean[below_skins.size];
                    item.below_skin_f = new Boolean[below_skins.size];

                    int count = 0;
                    for(JsonValue below_skin = below_skins.child;  below_skin != null; below_skin = below_skin.next)
                    {
                        item.below_skin_m[count] = below_skin.asBoolean();
                        item.below_skin_f[count] = below_skin.asBoolean();

                        count++;
                        if(count >0 && debug) LOG.d("ExternalAssetManager: item " + item.name + ", adding below_skin: " + item.below_skin_m[count-1]);
                    }
                }
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                // Gender-specific flag lists run after the shared list and replace only their own
                // side.
                JsonValue below_skins = item_in_json.get("below_skins_m");

                if(below_skins != null)
                {
                    item.below_skin_m = new Boolean[below_skins.size];

                    int count = 0;
                    for(JsonValue below_skin = below_skins.child;  below_skin != null; below_skin = below_skin.next)
                    {
                        item.below_skin_m[count] = below_skin.asBoolean();
                        count++;
                        if(count >0 && debug) LOG.d("ExternalAssetManager: item " + item.name + ", adding below_skin: " + item.below_skin_m[count-1]);
                    }
                }
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                JsonValue below_skins = item_in_json.get("below_skins_f");

                if(below_skins != null)
                {
                    item.below_skin_f = new Boolean[below_skins.size];

                    int count = 0;
                    for(JsonValue below_skin = below_skins.child;  below_skin != null; below_skin = below_skin.next)
                    {
                        item.below_skin_f[count] = below_skin.asBoolean();
                        count++;
                        if(count >0 && debug) LOG.d("ExternalAssetManager: item " + item.name + ", adding below_skin: " + item.below_skin_f[count-1]);
                    }
                }
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                // Whole position arrays, one value per body part slot, run after the single-value
                // keys and replace those arrays completely. If "uses_pos" shared arrays with
                // another item, this assigns a fresh array and ends that sharing for this field.
                JsonValue xs = item_in_json.get("xs_m");
                if(xs != null)
                {
                    item.x_m = new float[xs.size];

                    int count = 0;
                    for(JsonValue x = xs.child;  x != null; x = x.next)
                    {
                        item.x_m[count] = x.asFloat();
                        count++;
                        if(count >0 && debug) LOG.d("ExternalAssetManager: item " + item.name + ", adding x: " + item.x_m[count-1]);
                    }
                }
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }


            try
            {
                JsonValue ys = item_in_json.get("ys_m");
                if(ys != null)
                {
                    item.y_m = new float[ys.size];

                    int count = 0;
                    for(JsonValue y = ys.child;  y != null; y = y.next)
                    {
                        item.y_m[count] = y.asFloat();
                        count++;
                        if(count >0 && debug) LOG.d("ExternalAssetManager: item " + item.name + ", adding y: " + item.y_m[count-1]);
                    }
                }
            }
            catch (IllegalArgumentException illegalArgumentException)
            {

            }


            try
            {
                JsonValue rotations = item_in_json.get("rotations_m");
                if(rotations != null)
                {
                    item.rotation_m = new float[rotations.size];

                    int count = 0;
                    for(JsonValue rotation = rotations.child;  rotation != null; rotation = rotation.next)
                    {
                        item.rotation_m[count] = rotation.asFloat();
                        count++;
                        if(count >0 && debug) LOG.d("ExternalAssetManager: item " + item.name + ", adding rotations: " + item.rotation_m[count-1]);
                    }
                }
            }
            catch (IllegalArgumentException illegalArgumentException)
            {

            }

            try {
                JsonValue scales = item_in_json.get("scale_xs_m");
                if(scales != null)
                {
                    item.scale_x_m = new float[scales.size];

                    int count = 0;
                    for(JsonValue x = scales.child;  x != null; x = x.next)
                    {
                        item.scale_x_m[count] = x.asFloat();
                        count++;
                        if(count >0 && debug) LOG.d("ExternalAssetManager: item " + item.name + ", adding scale_x: " + item.scale_x_m[count-1]);
                    }
                }
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                JsonValue scales = item_in_json.get("scale_ys_m");
                if(scales != null)
                {
                    item.scale_y_m = new float[scales.size];

                    int count = 0;
                    for(JsonValue x = scales.child;  x != null; x = x.next)
                    {
                        item.scale_y_m[count] = x.asFloat();
                        count++;
                        if(count >0 && debug) LOG.d("ExternalAssetManager: item " + item.name + ", adding scale_ys: " + item.scale_y_m[count-1]);
                    }
                }
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                JsonValue xs = item_in_json.get("xs_f");
                if(xs != null)
                {
                    item.x_f = new float[xs.size];

                    int count = 0;
                    for(JsonValue x = xs.child;  x != null; x = x.next)
                    {
                        item.x_f[count] = x.asFloat();
                        count++;
                        if(count >0 && debug) LOG.d("ExternalAssetManager: item " + item.name + ", adding x: " + item.x_f[count-1]);
                    }
                }
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }


            try {
                JsonValue ys = item_in_json.get("ys_f");
                if(ys != null)
                {
                    item.y_f = new float[ys.size];

                    int count = 0;
                    for(JsonValue y = ys.child;  y != null; y = y.next)
                    {
                        item.y_f[count] = y.asFloat();
                        count++;
                        if(count >0 && debug) LOG.d("ExternalAssetManager: item " + item.name + ", adding y: " + item.y_f[count-1]);
                    }
                }
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }


            try {
                JsonValue rotations = item_in_json.get("rotations_f");
                if(rotations != null)
                {
                    item.rotation_f = new float[rotations.size];

                    int count = 0;
                    for(JsonValue rotation = rotations.child;  rotation != null; rotation = rotation.next)
                    {
                        item.rotation_f[count] = rotation.asFloat();
                        count++;
                        if(count >0 && debug) LOG.d("ExternalAssetManager: item " + item.name + ", adding rotations: " + item.rotation_f[count-1]);
                    }
                }
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                JsonValue scales = item_in_json.get("scale_xs_f");
                if(scales != null)
                {
                    item.scale_x_f = new float[scales.size];

                    int count = 0;
                    for(JsonValue x = scales.child;  x != null; x = x.next)
                    {
                        item.scale_x_f[count] = x.asFloat();
                        count++;
                        if(count >0 && debug) LOG.d("ExternalAssetManager: item " + item.name + ", adding scale_x: " + item.scale_x_f[count-1]);
                    }
                }
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                JsonValue scales = item_in_json.get("scale_ys_f");
                if(scales != null)
                {
                    item.scale_y_f = new float[scales.size];

                    int count = 0;
                    for(JsonValue x = scales.child;  x != null; x = x.next)
                    {
                        item.scale_y_f[count] = x.asFloat();
                        count++;
                        if(count >0 && debug) LOG.d("ExternalAssetManager: item " + item.name + ", adding scale_ys: " + item.scale_y_f[count-1]);
                    }
                }
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }







            try {
                // Sound names stay strings here and are not looked up in this class.
                item.str_sound_mining = item_in_json.getString("sound_mining");
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                item.str_sound_swinging = item_in_json.getString("sound_swinging");
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }


            try {
                // Ingredient names stay strings at this stage. SetUpItemsRecipeFinal later turns
                // the binary-side names into item references.
                JsonValue items_req = item_in_json.get("crafting_items_req");

                if(items_req != null) {
                    item.crafting_items_req = new String[items_req.size];

                    int count = 0;
                    for (JsonValue item_req = items_req.child; item_req != null; item_req = item_req.next) {
                        item.crafting_items_req[count] = item_req.asString();
                        count++;
                    }
                }
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
            }



            try {
                // Stored as ints, in the order the list gives them.
                JsonValue items_req = item_in_json.get("crafting_num_req");

                if(items_req != null) {
                    item.crafting_num_req = new int[items_req.size];

                    int count = 0;
                    for (JsonValue item_req = items_req.child; item_req != null; item_req = item_req.next) {
                        item.crafting_num_req[count] = item_req.asInt();
                        count++;
                    }
                }
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
            }


            try {
                item.crafting_num_makes = item_in_json.getInt("crafting_num_makes");
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
            }

            try {
                item.crafting_req_tool = item_in_json.getString("crafting_req_tool");
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
            }


            try {
                // Optional flags and category strings, copied directly. Missing keys keep their
                // defaults.
                item.uses_generic_wood = item_in_json.getBoolean("uses_generic_wood");
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
            }
            
            
            try {
                item.cat_craft = item_in_json.getString("cat_craft");
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
            }

            try {
                item.inven_category = item_in_json.getString("inven_category");
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
            }

            try {
                item.food_heals = item_in_json.getInt("food_heals");
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
            }

            try {
                item.food_gives = item_in_json.getString("food_gives");
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
            }

            try {
                item.buff = item_in_json.getString("buff");
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
            }

            try {
                item.buff_insta_dig = item_in_json.getString("buff_insta_dig");
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
            }

            try {
                item.buff_damage_reduc = item_in_json.getFloat("buff_damage_reduc");
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
            }

            try {
                item.ranged_weapon = item_in_json.getBoolean("ranged_weapon");
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
            }


            try {
                item.is_world_item = item_in_json.getBoolean("is_world_item");
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
            }

            try {
                item.armor_equip_spot = item_in_json.getString("armor_equip_spot");
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
            }


            try {
                // Each entry is read with asByte, so the JSON values are narrowed to byte.
                JsonValue colors = item_in_json.get("custom_colors_m");
                if(colors != null)
                {
                    item.custom_colors_m = new Byte[colors.size];

                    int count = 0;
                    for(JsonValue color = colors.child;  color != null; color = color.next)
                    {
                        item.custom_colors_m[count] = color.asByte();
                        count++;
                        if(count >0 && debug) LOG.d("ExternalAssetManager: item " + item.name + ", adding custom_colors_m: " + item.custom_colors_m[count-1]);
                    }
                }
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }


            try {
                JsonValue colors = item_in_json.get("custom_colors_f");
                if(colors != null)
                {
                    item.custom_colors_f = new Byte[colors.size];

                    int count = 0;
                    for(JsonValue color = colors.child;  color != null; color = color.next)
                    {
                        item.custom_colors_f[count] = color.asByte();
                        count++;
                        if(count >0 && debug) LOG.d("ExternalAssetManager: item " + item.name + ", adding custom_colors_f: " + item.custom_colors_f[count-1]);
                    }
                }
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                // Slot names above the item, kept separately per gender. Neither side falls back
                // to the other.
                JsonValue slots = item_in_json.get("above_slot_m");

                if(slots != null) {
                    item.above_slot_m = new String[slots.size];

                    int count = 0;
                    for (JsonValue item_req = slots.child; item_req != null; item_req = item_req.next) {
                        item.above_slot_m[count] = item_req.asString();
                        count++;
                    }
                }
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
            }



            try {
                JsonValue slots = item_in_json.get("above_slot_f");

                if(slots != null) {
                    item.above_slot_f = new String[slots.size];

                    int count = 0;
                    for (JsonValue item_req = slots.child; item_req != null; item_req = item_req.next) {
                        item.above_slot_f[count] = item_req.asString();
                        count++;
                    }
                }
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
            }

            try {
                item.over_item = item_in_json.getString("over_item");
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
            }

            try {
                item.hand_equipped = item_in_json.getString("hand_equipped");
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
            }

            try {
                item.image_inventory = item_in_json.getString("image_inventory");
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
            }

            try {
                item.plants_tree = item_in_json.getString("plants_tree");
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
            }

            try {
                // Tile names stay strings here. SetUpItemsAndTilesGivesFinal matches them against
                // the loaded tiles.
                JsonValue tiles = item_in_json.get("plant_req_tile");
                if (tiles != null) {
                    item.plant_req_tile = new String[tiles.size];

                    int count = 0;
                    for (JsonValue tile = tiles.child; tile != null; tile = tile.next) {
                        item.plant_req_tile[count] = tile.asString();
                        count++;
                    }
                }
            }
            catch (IllegalArgumentException illegalArgumentException) {
            }

            try {
                item.item_req = item_in_json.getString("item_req");
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
            }


            try {
                item.cost = item_in_json.getInt("cost");
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
            }

            try
            {
                // Strings read in list order into an array sized to the list.
                JsonValue slots = item_in_json.get("spine_slots");
                if(slots != null) {
                    item.spine_slots = new String[slots.size];

                    int count = 0;
                    for(JsonValue slot = slots.child;  slot != null; slot = slot.next)
                    {
                        item.spine_slots[count] = slot.asString();
                        count++;
                    }
                }
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
            }

            try {
                item.tiles_width = item_in_json.getInt("tiles_width");
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
            }

            try {
                item.tiles_height = item_in_json.getInt("tiles_height");
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
            }

            try {
                // Light, collision and render offsets. Integer keys go through getInt and the
                // collision offsets through getFloat.
                item.emits_light = item_in_json.getBoolean("emits_light");
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
            }

            try {
                item.light_x = item_in_json.getInt("light_x");
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
            }

            try {
                item.light_y = item_in_json.getInt("light_y");
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
            }

            try {
                item.light_size_min = item_in_json.getInt("light_size_min");
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
            }

            try {
                item.light_size_max = item_in_json.getInt("light_size_max");
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
            }

            try {
                item.collis_type = item_in_json.getString("collis_type");
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
            }

            try {
                item.collis_dim_offset_x = item_in_json.getFloat("collis_dim_offset_x");
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
            }

            try {
                item.collis_dim_offset_y = item_in_json.getFloat("collis_dim_offset_y");
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
            }

            try {
                item.render_offset_x = item_in_json.getInt("render_offset_x");
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
            }

            try {
                item.render_offset_y = item_in_json.getInt("render_offset_y");
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
            }

            try {
                item.render_width = item_in_json.getInt("render_width");
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
            }

            try {
                item.render_height = item_in_json.getInt("render_height");
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
            }

            try {
                // The JSON key "on_click" feeds the field on_click_str.
                item.on_click_str = item_in_json.getString("on_click");
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
            }

            try {
                item.tp_offset_x = item_in_json.getInt("tp_offset_x");
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
            }

            try {
                item.tp_offset_y = item_in_json.getInt("tp_offset_y");
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
            }
            
            
            try {
                item.placement_req = item_in_json.getString("placement_req");
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
            }

            try {
                // The JSON key "invisible" feeds the field dont_render_on_player.
                item.dont_render_on_player = item_in_json.getBoolean("invisible");
            }
            catch (IllegalArgumentException illegalArgumentException)
            {
            }


            // Called once, after every key for this item has been applied and before the item
            // becomes visible to later "uses_pos" searches.
            item.FixNumberOfItems();

            items_json.add(item);
        }

        return root;
    }

    /**
     * Copies both lists into plain arrays, because LoadTileAndItemsBytes reads them back with
     * Tile_2015_30_04[].class and Item_2015_30_04[].class. Each array goes to its own file. A
     * FileNotFoundException is printed and that file is skipped, but the other file is still
     * written.
     */
    public void SaveObjectsToBytes(ArrayList<Tile_2015_30_04> tiles_arraylist, ArrayList<Item_2015_30_04> items_arraylist)
    {
        Tile_2015_30_04[] tile_array = new Tile_2015_30_04[tiles_arraylist.size()];
        Item_2015_30_04[] items_array = new Item_2015_30_04[items_arraylist.size()];
        int num=0;
        for(int j=0; j<tiles_arraylist.size(); j++)
        {
            tile_array[j] = tiles_arraylist.get(j);
        }
        num = 0;
        for(int j=0; j<items_arraylist.size(); j++)
        {
            items_array[j] = items_arraylist.get(j);
        }

        Kryo kryo = new Kryo();

        //SAVE THE BYTES!!!
        try {
            // The directory is created first so that FileOutputStream can open a file inside it.
            Gdx.files.absolute(dest_binary).mkdirs(); //this fixes directory not found
            Output output = new Output(new FileOutputStream(dest_binary+"tiles" +".bin"));
            // Closing the Output flushes its buffer to the stream, so close must follow each
            // write.
            kryo.writeObject(output, tile_array);
            output.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        //SAVE THE BYTES!!!
        try {
            Gdx.files.absolute(dest_binary).mkdirs(); //this fixes directory not found
            Output output = new Output(new FileOutputStream(dest_binary+"items" +".bin"));
            kryo.writeObject(output, items_array);
            output.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the tile array, then the item array, using one Kryo instance, and rebuilds every list
     * and hash from scratch. localization must already be set, because each item is checked
     * against its not-found marker.
     */
    public void LoadTileAndItemsBytes()
    {
        //LOAD TILES!!!
        FileHandle fh = Gdx.files.internal(dest_binary + "tiles" + ".bin");
        Input input = new Input(fh.read());
        Kryo kryo = new Kryo();
        Tile_2015_30_04[] tiles_array = kryo.readObject(input, Tile_2015_30_04[].class);
        input.close();


        tiles_array_list = new ArrayList<Tile_2015_30_04>();
        tiles_hash_by_name = new HashMap<String, Tile_2015_30_04>();
        for(int j=0; j< tiles_array.length; j++){

            // Rejects any tile whose id falls outside the signed byte range, which stops the whole
            // load with a RuntimeException.
            if(tiles_array[j].GetId() > 127 || tiles_array[j].GetId() < -128)
            {
                throw new RuntimeException("ExternalAssetManager: LoadTileAndItemsBytes: Error, a tile has an invalid value: " + tiles_array[j].GetId() +
                ", name: " + tiles_array[j].name);
            }

            tiles_array_list.add(tiles_array[j]);
            // Every tile goes into the list, but a tile with a duplicate name replaces the earlier
            // one in the hash.
            tiles_hash_by_name.put(tiles_array[j].name, tiles_array[j]);
        }

        //LOAD Items!!!
        fh = Gdx.files.internal(dest_binary + "items" +".bin");
        input = new Input(fh.read());

        Item_2015_30_04[] items_array = kryo.readObject(input, Item_2015_30_04[].class);
        input.close();


        items_array_list = new ArrayList<Item_2015_30_04>();
        items_hash = new HashMap<Short, Item_2015_30_04>();
        items_hash_by_name = new HashMap<String, Item_2015_30_04>();

        for(int j=0; j< items_array.length; j++){

            // This only logs. An item whose localized name was not found is still loaded and
            // stored like any other item.
            if(items_array[j].name_localized_num == localization.text_not_found_pos)
                LOG.d("ERROR: ExternalAssetManager: LoadTileAndItemsBytes: NAME NOT FOUND for item: " + items_array[j].name);

            // Keyed by the item's short id. Ids are sequential from LoadRawItems, so each key is
            // unique within a single load.
            items_hash.put(items_array[j].id, items_array[j]);
            items_array_list.add(items_array[j]);
            items_hash_by_name.put(items_array[j].name, items_array[j]);
        }
    }

    /**
     * Links each JSON item to a tile, in both directions, by name. With no "gives_tile", an item
     * named "dirt" links to the tile named "dirt": it stores that tile's id, and the tile stores
     * the item's name and id. Every item is compared with every tile, and when several items give
     * the same tile, the last item wins on the tile side.
     */
    public void SetUpItemsAndTilesGivesRAW()
    {
        for(int i=0; i<items_json.size(); i++)
        {
            ItemJSON_2015_30_04 item = items_json.get(i);
            String gives_tile = item.gives_tile;

            for(int j=0; j<tiles_json.size(); j++)
            {
                TileJSON_2015_30_04 tile = tiles_json.get(j);
                // An explicit tile name takes precedence. Only when it is null or empty does the
                // item's own name act as the tile name.
                if(gives_tile != null && gives_tile.length() > 0) {
                    if (tile.name.equals(gives_tile)) {
                        item.gives_tile = tile.name;
                        item.gives_tile_num = tile.id;

                        tile.gives_item_type = item.name;
                        tile.gives_item_type_num = item.id;
                    }
                }
                else
                {
                    if (tile.name.equals(item.name)) {
                        item.gives_tile = tile.name;
                        item.gives_tile_num = tile.id;

                        tile.gives_item_type = item.name;
                        tile.gives_item_type_num = item.id;
                    }
                }
            }
        }
    }
    /**
     * Turns the ids and names stored in the binaries into references, which is why it must run
     * after LoadTileAndItemsBytes. It also calls GetLava and GetWater, so tiles named "lava" and
     * "water" must exist.
     */
    public void SetUpItemsAndTilesGivesFinal() //Run this AFTER setting tiles and items
    {
        for(int i=0; i<items_array_list.size(); i++) {
            Item_2015_30_04 item = items_array_list.get(i);
            // The Byte is unboxed to byte for GetTile, so it must not be null. GetTile returns
            // null when no tile has that id.
            Byte gives_tile_id = item.gives_tile_id;
            item.gives_tile = GetTile(gives_tile_id);

            LOG.d("ExternalAssetManager: item: " + item.name + ", gives tile :" + item.gives_tile);

            //used to add food gives
            if(item.food_gives_str != null && item.food_gives_str.length() > 0)
                item.food_gives = items_hash_by_name.get(item.food_gives_str);

            // Matched by name against tiles_hash_by_name. An unknown name leaves null.
            if(item.buff_insta_dig_str != null && item.buff_insta_dig_str.length() > 0)
                item.buff_insta_dig = tiles_hash_by_name.get(item.buff_insta_dig_str);

            // Receives the whole item list so the item can find another item in it.
            item.SetupOverItem(items_array_list);

            // Each tile fills at most the first slot whose name matches it, because the break only
            // leaves the inner loop. A name with no matching tile, or a name listed twice, leaves
            // a null slot.
            if(item.plant_req_tile_str != null)
            {
                item.plant_req_tile = new Tile_2015_30_04[item.plant_req_tile_str.length];
                for(int j=0; j<tiles_array_list.size(); j++)
                {
                    for(int k=0; k<item.plant_req_tile.length; k++)
                    {
                        if(tiles_array_list.get(j).name.equals(item.plant_req_tile_str[k]))
                        {
                            item.plant_req_tile[k] = tiles_array_list.get(j);
                            break;
                        }
                    }
                }
            }

            // A name with no matching item gives null, because the hash is queried directly
            // without the fallback that GetItemByName uses.
            if(item.item_req_str != null && item.item_req_str.length() > 0)
                item.item_req = items_hash_by_name.get(item.item_req_str);
        }

        for(int i=0; i<tiles_array_list.size(); i++) {
            Tile_2015_30_04 tile = tiles_array_list.get(i);
            // The item number set by the RAW pass is looked up in items_hash. A tile that no item
            // gives gets null here.
            Short gives_item_num = tile.gives_item_type_num;
            tile.gives_item_type = items_hash.get(gives_item_num);
            tile.SetToolType();

            //MINING PARTICLES
            tile.mining_particles = tile.gives_item_type;
            // Lava and water get no mining particles. All other tiles use the item they give,
            // which may be null.
            if(tile.GetId() == GetLava().GetId() || tile.GetId() == GetWater().GetId())
                tile.mining_particles = null;
        }
    }

    /**
     * Replaces ingredient names with item references, in order. Unmatched names are skipped
     * without leaving a gap, so the found items move forward and null slots collect at the end;
     * for example, [wood_cherry, missing, ore_iron] becomes [cherry item, iron item, null].
     */
    public void SetUpItemsRecipeFinal() //Run this AFTER setting tiles and items
    {
        for(int i=0; i<items_array_list.size(); i++) {
            Item_2015_30_04 item = items_array_list.get(i);
            
            if(item.crafting_items_req_str != null) {
                item.crafting_items_req = new Item_2015_30_04[item.crafting_items_req_str.length];
                int count=0;
                for (int j=0; j<item.crafting_items_req_str.length; j++) {
                    for(int k=0; k<items_array_list.size(); k++)
                    {
                        if(items_array_list.get(k).name.equals(item.crafting_items_req_str[j]))
                        {
                            item.crafting_items_req[count] =  items_array_list.get(k);
                            count++;
                            break;
                        }
                    }
                }
            }
        }
    }
    /**
     * Localizes the intermediate JSON items. On the raw path this runs before ConvertJSONToObjects
     * builds the objects that get saved.
     */
    public void SetLocalizationTextRAW()
    {
        for(int i=0; i<items_json.size(); i++) {
            ItemJSON_2015_30_04 item = items_json.get(i);
            item.SetLocalization(localization);
        }
    }
    /**
     * Localizes the items loaded from the binary. Both branches of Start call this after
     * LoadTileAndItemsBytes.
     */
    public void SetLocalizationTextFinal()
    {
        for(int i=0; i<items_array_list.size(); i++) {
            Item_2015_30_04 item = items_array_list.get(i);
            item.SetLocalizationFinal(localization);
        }
    }

    /**
     * Needs the lists from Start and the sound manager it stored. Every tile in the list gets its
     * images and sounds, and every item in items_hash gets the same.
     */
    public void SetTextures(TextureAtlas game_atlas)
    {
        int num=0;
        for(Tile_2015_30_04 tile: tiles_array_list)
        {
            tile.SetImages(game_atlas);
            tile.SetSounds(sound_manager);
        }

        // Items are visited in HashMap order, which is unrelated to their order in
        // items_array_list.
        for(Item_2015_30_04 item: items_hash.values())
        {
            item.SetImages(game_atlas);
            item.SetSounds(sound_manager);
        }
    }

    /**
     * Returns null for an unknown id. A primitive short argument is autoboxed into the Short key.
     */
    public Item_2015_30_04 GetItem(Short id)
    {
        return items_hash.get(id);
    }

    /**
     * Scans tiles_array_list and returns the first tile whose id matches, or null if none does.
     */
    public Tile_2015_30_04 GetTile(byte id)
    {
        //IDS FOR TILES ARE ONLY ALLOWED TO BE 127 TO -128 (used with bytes)
        if(id > 127 || id < -128)
            throw new RuntimeException("ExternalAssetManager: GetTile: somehow the tile we are getting is invalid for a byte!!!: " + id);

        Tile_2015_30_04 tile = null;
        for(int i=0; i<tiles_array_list.size(); i++)
        {
            if(tiles_array_list.get(i).GetId() == id)
            {
                tile = tiles_array_list.get(i);
                break;
            }
        }
        return tile;
    }

    /**
     * An unknown name is logged and falls back to the item named "nothing", which is itself null
     * if no such item exists.
     */
    public Item_2015_30_04 GetItemByName(String n)
    {
        Item_2015_30_04 item =  items_hash_by_name.get(n);

        if(item == null)
        {
            LOG.d("EXTERNALASSETMANAGER: error, could not find item named: " + n);
            LOG.d("EXTERNALASSETMANAGER: error, could not find item named: " + n);
            item =  GetItemNothing();
        }

        return item;
    }


    /**
     * A plain hash lookup with no logging and no fallback, so an unknown name returns null.
     */
    public Item_2015_30_04 GetItemByNameTESTING_ONLY(String n)
    {
        Item_2015_30_04 item =  items_hash_by_name.get(n);

        return item;
    }

    //incase that the hash item doesnt exist for this string, USE THIS
    public Item_2015_30_04 GetItemByNameSearch(String n)
    {
        Item_2015_30_04 item =  null;

        for(int i=0; i< items_array_list.size(); i++)
        {
            if(items_array_list.get(i).name.equals(n))
            {
                item = items_array_list.get(i);
                break;
            }
        }

        return item;
    }

    /**
     * An unknown name is logged and falls back to the air tile, so callers get air rather than
     * null as long as an "air" tile exists.
     */
    public Tile_2015_30_04 GetTileByName(String n)
    {
        Tile_2015_30_04 tile =  tiles_hash_by_name.get(n);

        if(tile == null)
        {
            LOG.d("EXTERNALASSETMANAGER: error, could not find tile named: " + n);
            LOG.d("EXTERNALASSETMANAGER: error, could not find tile named: " + n);
            tile =  GetAir();
        }

        return tile;
    }

    /**
     * A plain hash lookup that returns null for an unknown name.
     */
    public Tile_2015_30_04 GetTileByNameTESTING_ONLY(String n)
    {
        Tile_2015_30_04 tile =  tiles_hash_by_name.get(n);

        return tile;
    }


    /**
     * Every cached getter follows the same pattern: the first call that finds the exact name
     * stores that object, and later calls return it without scanning again. Because the cache is
     * filled on first use, calling a getter before Start has built the lists fails on the null
     * list.
     */
    public Tile_2015_30_04 GetAir()
    {
        if(AIR ==null)
            for(int i=0; i<tiles_array_list.size(); i++)
            {
                if(tiles_array_list.get(i).name.equals("air"))
                {
                    AIR = tiles_array_list.get(i);
                    break;
                }
            }
        return AIR;
    }

    /**
     * Cached lookup of the tile named "dirt". SetDebugColors relies on it.
     */
    public Tile_2015_30_04 GetDirt()
    {
        if(DIRT ==null)
            for(int i=0; i<tiles_array_list.size(); i++)
            {
                if(tiles_array_list.get(i).name.equals("dirt"))
                {
                    DIRT = tiles_array_list.get(i);
                    break;
                }
            }
        return DIRT;
    }

    /**
     * Cached lookup of the tile named "grass". SetDebugColors relies on it.
     */
    public Tile_2015_30_04 GetGrass()
    {
        if(GRASS ==null)
            for(int i=0; i<tiles_array_list.size(); i++)
            {
                if(tiles_array_list.get(i).name.equals("grass"))
                {
                    GRASS = tiles_array_list.get(i);
                    break;
                }
            }
        return GRASS;
    }

    /**
     * Cached lookup of the tile named "water". SetUpItemsAndTilesGivesFinal uses it to clear
     * mining particles.
     */
    public Tile_2015_30_04 GetWater()
    {
        if(WATER ==null)
            for(int i=0; i<tiles_array_list.size(); i++)
            {
                if(tiles_array_list.get(i).name.equals("water"))
                {
                    WATER = tiles_array_list.get(i);
                    break;
                }
            }
        return WATER;
    }

    /**
     * Cached lookup of the tile named "lava". SetUpItemsAndTilesGivesFinal calls GetId on the
     * result, so that tile must exist.
     */
    public Tile_2015_30_04 GetLava()
    {
        if(LAVA ==null)
            for(int i=0; i<tiles_array_list.size(); i++)
            {
                if(tiles_array_list.get(i).name.equals("lava"))
                {
                    LAVA = tiles_array_list.get(i);
                    break;
                }
            }
        return LAVA;
    }

    /**
     * Matches the tile name "torch", the same text as STR_TORCH, which is used for items.
     */
    public Tile_2015_30_04 GetTorch()
    {
        if(TORCH ==null)
            for(int i=0; i<tiles_array_list.size(); i++)
            {
                if(tiles_array_list.get(i).name.equals("torch"))
                {
                    TORCH = tiles_array_list.get(i);
                    break;
                }
            }
        return TORCH;
    }

    /**
     * Also serves as the fallback for GetItemByName, so a missing "nothing" item makes that
     * fallback null as well.
     */
    public Item_2015_30_04 GetItemNothing()
    {
        if(ITEM_NOTHING ==null)
            for(int i=0; i<items_array_list.size(); i++)
            {
                if(items_array_list.get(i).name.equals("nothing"))
                {
                    ITEM_NOTHING = items_array_list.get(i);
                    break;
                }
            }
        return ITEM_NOTHING;
    }

    public Item_2015_30_04 GetItemSheepShears()
    {
        if(ITEM_SHEEP_SHEERS ==null)
            for(int i=0; i<items_array_list.size(); i++)
            {
                if(items_array_list.get(i).name.equals("sheep_shears"))
                {
                    ITEM_SHEEP_SHEERS = items_array_list.get(i);
                    break;
                }
            }
        return ITEM_SHEEP_SHEERS;
    }

    public Item_2015_30_04 GetItemBottle()
    {
        if(ITEM_BOTTLE ==null)
            for(int i=0; i<items_array_list.size(); i++)
            {
                if(items_array_list.get(i).name.equals("bottle"))
                {
                    ITEM_BOTTLE = items_array_list.get(i);
                    break;
                }
            }
        return ITEM_BOTTLE;
    }

    public Item_2015_30_04 GetItemBasket()
    {
        if(ITEM_BASKET ==null)
            for(int i=0; i<items_array_list.size(); i++)
            {
                if(items_array_list.get(i).name.equals("basket"))
                {
                    ITEM_BASKET = items_array_list.get(i);
                    break;
                }
            }
        return ITEM_BASKET;
    }

    public Item_2015_30_04 GetItemNet()
    {
        if(ITEM_NET ==null)
            for(int i=0; i<items_array_list.size(); i++)
            {
                if(items_array_list.get(i).name.equals("net"))
                {
                    ITEM_NET = items_array_list.get(i);
                    break;
                }
            }
        return ITEM_NET;
    }

    public Item_2015_30_04 GetItemBucket()
    {
        if(ITEM_BUCKET ==null)
            for(int i=0; i<items_array_list.size(); i++)
            {
                if(items_array_list.get(i).name.equals("bucket"))
                {
                    ITEM_BUCKET = items_array_list.get(i);
                    break;
                }
            }
        return ITEM_BUCKET;
    }

    /**
     * The name searched for is "chest_basic", not "chest".
     */
    public Item_2015_30_04 GetItemChest()
    {
        if(ITEM_CHEST ==null)
            for(int i=0; i<items_array_list.size(); i++)
            {
                if(items_array_list.get(i).name.equals("chest_basic"))
                {
                    ITEM_CHEST = items_array_list.get(i);
                    break;
                }
            }
        return ITEM_CHEST;
    }

    public Item_2015_30_04 GetItemSign()
    {
        if(ITEM_SIGN ==null)
            for(int i=0; i<items_array_list.size(); i++)
            {
                if(items_array_list.get(i).name.equals("sign"))
                {
                    ITEM_SIGN = items_array_list.get(i);
                    break;
                }
            }
        return ITEM_SIGN;
    }

    /**
     * The name searched for is "wooden_door".
     */
    public Item_2015_30_04 GetItemDoor()
    {
        if(ITEM_DOOR ==null)
            for(int i=0; i<items_array_list.size(); i++)
            {
                if(items_array_list.get(i).name.equals("wooden_door"))
                {
                    ITEM_DOOR = items_array_list.get(i);
                    break;
                }
            }
        return ITEM_DOOR;
    }
    public Item_2015_30_04 GetItemCraftTable()
    {
        if(ITEM_CRAFT_TABLE ==null)
            for(int i=0; i<items_array_list.size(); i++)
            {
                if(items_array_list.get(i).name.equals("craft_table"))
                {
                    ITEM_CRAFT_TABLE = items_array_list.get(i);
                    break;
                }
            }
        return ITEM_CRAFT_TABLE;
    }
    public Item_2015_30_04 GetItemFurnace()
    {
        if(ITEM_FURNACE ==null)
            for(int i=0; i<items_array_list.size(); i++)
            {
                if(items_array_list.get(i).name.equals("furnace"))
                {
                    ITEM_FURNACE = items_array_list.get(i);
                    break;
                }
            }
        return ITEM_FURNACE;
    }

    public Item_2015_30_04 GetItemAnvil()
    {
        if(ITEM_ANVIL ==null)
            for(int i=0; i<items_array_list.size(); i++)
            {
                if(items_array_list.get(i).name.equals("anvil"))
                {
                    ITEM_ANVIL = items_array_list.get(i);
                    break;
                }
            }
        return ITEM_ANVIL;
    }

    public Item_2015_30_04 GetItemBed()
    {
        if(ITEM_BED ==null)
            for(int i=0; i<items_array_list.size(); i++)
            {
                if(items_array_list.get(i).name.equals("bed"))
                {
                    ITEM_BED = items_array_list.get(i);
                    break;
                }
            }
        return ITEM_BED;
    }

    /**
     * Uses the linear search instead of the name hash, so with duplicate names the first item in
     * list order is cached.
     */
    public Item_2015_30_04 GetItemBackersReward()
    {
        if(ITEM_BACKERS_REWARD ==null) {
            ITEM_BACKERS_REWARD = GetItemByNameSearch("backer_hearthstone");
        }
        return ITEM_BACKERS_REWARD;
    }

    /**
     * Cached search for STR_GOLD. The three wood getters below use their STR_WOOD_ names the same
     * way.
     */
    public Item_2015_30_04 GetItemGold()
    {
        if(ITEM_GOLD ==null) {
            ITEM_GOLD = GetItemByNameSearch(STR_GOLD);
        }
        return ITEM_GOLD;
    }



    public Item_2015_30_04 GetItemWoodCherry()
    {
        if(ITEM_WOOD_CHERRY ==null) {
            ITEM_WOOD_CHERRY = GetItemByNameSearch(STR_WOOD_CHERRY);
        }
        return ITEM_WOOD_CHERRY;
    }
    public Item_2015_30_04 GetItemWoodPoplar()
    {
        if(ITEM_WOOD_POPLAR ==null) {
            ITEM_WOOD_POPLAR = GetItemByNameSearch(STR_WOOD_POPLAR);
        }
        return ITEM_WOOD_POPLAR;
    }
    public Item_2015_30_04 GetItemWoodWalnut()
    {
        if(ITEM_WOOD_WALNUT ==null) {
            ITEM_WOOD_WALNUT = GetItemByNameSearch(STR_WOOD_WALNUT);
        }
        return ITEM_WOOD_WALNUT;
    }

    /**
     * Set once the colours have been assigned, so later calls skip the work. It is never reset
     * here.
     */
    public Boolean debug_colors_set = false;
    /**
     * Assigns debug colours to six tiles, once. The named tiles go through GetTileByName, so a
     * missing name quietly colours the air tile instead. Dirt and grass use the cached getters,
     * which return null when those tiles are missing.
     */
    public void SetDebugColors()
    {
        if(!debug_colors_set) {
            GetDirt().color_debugging = new Color(0.38f, 0.30f, 0.23f, 1f);
            GetGrass().color_debugging = new Color(0.0f, 0.81f, 0.15f, 1f);
            GetTileByName("stone").color_debugging = new Color(0.60f, 0.60f, 0.60f, 1f);
            GetTileByName("water").color_debugging = new Color(0.4f, 0.35f, 0.96f, 1f);
            GetTileByName("lava").color_debugging = new Color(1f, 0.51f, 0.19f, 1f);
            GetTileByName("sand").color_debugging = new Color(0.91f, 0.89f, 0.36f, 1f);
            debug_colors_set = true;
        }
    }
}
