/*
 * Holds tile data at two stages: TileJSON_2015_30_04 carries the raw strings and numbers for a
 * tile, and Tile_2015_30_04 is the runtime form built from it. The runtime form needs its calls in
 * order. SetJSON copies the fields and converts collision, color and lighting. tool_type_req stays
 * Items.PICK until the no-argument SetToolType runs. SetImages and SetSounds then resolve image
 * names and sound names against an atlas and a SoundsManager. The IMG_ constants index a tile's
 * image slots, and TileChanged records the tile a cell held before it changed.
 */
package com.gardevio.the_hinterlands.externalfiles;

import com.gardevio.basics.common.Constants;
import com.gardevio.the_hinterlands.helpers.SoundSmart;
import com.gardevio.the_hinterlands.tools.SoundsManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class Tiles {
    /*
     * This class is for helping manage external information for making/creating tiles,
     * helps separate different data types
     */

    /*
     * constants for images
     */

    public static final int IMG_C    = 0;
    /**
     * Together with IMG_C, these index image slots 0 through 12 in the same order as
     * TileJSON_2015_30_04.IMAGE_PARTS; for example, IMG_TL is 5 and IMAGE_PARTS[5] is "TL".
     */
    public static final int IMG_L    = 1;
    public static final int IMG_R    = 2;
    public static final int IMG_B    = 3;
    public static final int IMG_T    = 4;
    public static final int IMG_TL   = 5;
    public static final int IMG_TR   = 6;
    public static final int IMG_BL   = 7;
    public static final int IMG_BR   = 8;
    public static final int IMG_TLI  = 9;
    public static final int IMG_TRI  = 10;
    public static final int IMG_BLI  = 11;
    public static final int IMG_BRI  = 12;

    /**
     * Equals the number of slots and the length of IMAGE_PARTS.
     */
    public static final int IMG_TOTAL = 13;



    //for loading the tiles from an external file
    public static class TileJSON_2015_30_04 {
        /**
         * Unless these fields are overwritten, the initializers describe a "pick", "not_solid"
         * tile with health 1, dirt sounds and "solid" lighting.
         */
        public String name;
        public byte id;

        public String[] images;
            /**
             * When animated is true, only the first name in images is used, as the base for
             * numbered frame regions (see SetImages).
             */
            public boolean animated = false;
            public int frames = 1;

        public String tool_type_req = "pick";
        public String collision_type = "not_solid";
        public short health = 1;

        public String color;

        public Boolean has_transparency = false;    //transparency = light can go through block

        public String gives_item_type;
        /**
         * SetJSON copies only this number; it does not copy the gives_item_type string.
         */
        public short gives_item_type_num;

        //sounds
        public String sound_walking = "walking_dirt";
        public String sound_mining = "mining_dirt";
            public String sound_placing = "placing_dirt";

        /**
         * Lists one name per IMG_ slot, in index order.
         */
        public static final String[] IMAGE_PARTS = {"C", "L", "R", "B", "T", "TL", "TR", "BL", "BR",
                "TLI", "TRI", "BLI", "BRI"};

        public static final String IMAGE_NOT_FOUND = "not_found";

        //graphics options
        public boolean FG_only = false;
        /**
         * Defaults to "solid", which is LIGHTING_TYPES_STR[0].
         */
        public String lighting_type = Tile_2015_30_04.LIGHTING_TYPES_STR[0];

        public TileJSON_2015_30_04() {}

        public TileJSON_2015_30_04(String name, byte id) {
            this.name = name;
            this.id = id;
        }

        @Override
        public String toString() {
            // Reads images[0], so it throws unless images is non-null and non-empty.
            String string = "TileJSON: "+name+"("+id+"), image: "+images[0]+", num images: "+images.length+", tool_type_req: "+tool_type_req+", collision_type"+collision_type+", health: "+health+", color: "+color+", has_transparency: "+has_transparency;
            return string;
        }
    }


    /**
     * The no-argument constructor leaves changed false and tile_was null. The other constructor
     * and SetChanged both set changed to true and store the previous tile.
     */
    public static class TileChanged {   //for saving a tile
        public boolean changed = false;
        public Tile_2015_30_04 tile_was;

        public TileChanged() {}

        public TileChanged(Tile_2015_30_04 tile_was) {
            this.changed = true;
            this.tile_was = tile_was;
        }

        public void SetChanged(Tile_2015_30_04 tile_was) {
            this.changed = true;
            this.tile_was = tile_was;
        }
    }

    public static class Tile_2015_30_04 {
        /*
         * This is for holding game specific stuff
         */

        //general tile data
        public static final byte COLLIS_SOLID = Byte.MIN_VALUE + 0;         //solid
        /**
         * Together with COLLIS_SOLID, these codes run from -128 to -122. Each one sits at the same
         * index in collis_types as its name in collis_types_str; for example, "water" is at index
         * 3, which is COLLIS_WATER, -125.
         */
        public static final byte COLLIS_NOT_SOLID = Byte.MIN_VALUE + 1;     //not solid
        public static final byte COLLIS_DOUBLE_SIDED = Byte.MIN_VALUE + 2;  //double sided, for later, just here
        public static final byte COLLIS_WATER = Byte.MIN_VALUE + 3;         //water
        public static final byte COLLIS_LAVA  = Byte.MIN_VALUE + 4;         //lava
        public static final byte COLLIS_LADDER  = Byte.MIN_VALUE + 5;       //ladder
        public static final byte COLLIS_ENTITY  = Byte.MIN_VALUE + 6;       //targetable by a mob, attackable

        //string version of it
        public static final String collis_types_str[] = {
                "solid", "not_solid", "double_sided", "water", "lava", "ladder", "entity"
        };

        public static final byte collis_types[] = {
                COLLIS_SOLID, COLLIS_NOT_SOLID, COLLIS_DOUBLE_SIDED, COLLIS_WATER, COLLIS_LAVA, COLLIS_LADDER, COLLIS_ENTITY
        };

        //for crafting, what type of block is required to craft it
        public static final byte REQ_CANT_CRAFT       = Byte.MIN_VALUE + 0;
        /**
         * Together with REQ_CANT_CRAFT, these craft requirement codes run from -128 to -123.
         */
        public static final byte REQ_NOTHING          = Byte.MIN_VALUE + 1;   //hand craftable
        public static final byte REQ_CRAFT_TABLE      = Byte.MIN_VALUE + 2;
        public static final byte REQ_FURNACE          = Byte.MIN_VALUE + 3;
        public static final byte REQ_ANVIL            = Byte.MIN_VALUE + 4;
        public static final byte REQ_PARTICLE_ACCEL   = Byte.MIN_VALUE + 5;  //particle accelerator

        public String name;

        //id's and images
        private byte id;

        public byte GetId() {
            return id;
        }

        public void SetID(byte id) {
            if ((id < Byte.MIN_VALUE) || (id > Byte.MAX_VALUE)) {
                throw new RuntimeException("TIles: Error setting tile ID, invalid number!");
            }
            else {
                this.id = id;
            }
        }

        /**
         * SetImages fills images; SetJSON sets images_str.
         */
        public TextureRegion[] images;
            public String[] images_str;

        /**
         * Changing tool_type_str does not update tool_type_req; only the no-argument SetToolType
         * converts the string into the byte.
         */
        public byte tool_type_req = Items.PICK;
        public String tool_type_str = "pick";
        public static final String tool_types_str[] = {
                "pick", "axe", "sword", "hammer", "bucket"
        };
        /**
         * Parallel to tool_types_str by index; for example, "hammer" at index 3 maps to
         * Items.HAMMER.
         */
        public byte tool_types_items[] = {
                Items.PICK, Items.AXE, Items.SWORD, Items.HAMMER, Items.BUCKET
        };

        /**
         * Rebuilds the item array in its fixed order before the lookup, so the index pairing holds
         * even if the public array was replaced. An unknown string leaves tool_type_req unchanged.
         */
        public void SetToolType() {
            tool_types_items = new byte[] {
                    Items.PICK, Items.AXE, Items.SWORD, Items.HAMMER, Items.BUCKET
            };

            for (int i = 0; i < tool_types_str.length; i++) {
                if (tool_type_str.equals(tool_types_str[i])) {
                    tool_type_req = tool_types_items[i];
                    break;
                }
            }
        }
        /**
         * Only stores the string; call SetToolType() afterwards to set tool_type_req.
         */
        public void SetToolType(String tool_type_str) {
            this.tool_type_str = tool_type_str;
        }

        public byte collision_type = COLLIS_NOT_SOLID;
        /**
         * An unmatched string leaves collision_type as it was: COLLIS_NOT_SOLID by default, or the
         * value passed to the constructor.
         */
        public void SetCollis(String str) {
            for (int i = 0; i < Tile_2015_30_04.collis_types_str.length; i++) {
                if (str.equals(collis_types_str[i])) {
                    collision_type = collis_types[i];
                    break;
                }
            }
        }

        public short health = 1;

        public Color color;
        /**
         * color and color_fg end up referring to the same Color object. The background is a new
         * Color with each channel scaled by bg_color_tint, so a foreground of (0.8, 0.4, 0.2)
         * gives a background of (0.4, 0.2, 0.1, 1). A null string leaves the white foreground and
         * grey background defaults.
         */
        public void SetColor(String str) {
            if (str != null) {
                color = Constants.GetColorFromString(str);
                color_fg = color;
                color_bg = new Color(color_fg.r*bg_color_tint, color_fg.g*bg_color_tint,
                        color_fg.b*bg_color_tint, 1);
            }
        }

        public Color color_debugging = new Color(1.0f, 1.0f, 1.0f, 1.0f);

        public Color color_fg = new Color(1.0f, 1.0f, 1.0f, 1.0f);
        public Color color_bg = new Color(0.5f, 0.5f, 0.5f, 1f);
        /**
         * Field initializers run before any method, so SetColor sees 0.5 here even though the
         * field is declared after it. A later change only affects later SetColor calls.
         */
        public float bg_color_tint = 0.5f;

        public Boolean has_transparency = false;    //transparency = light can go through block

            public short gives_item_type_num;
            public Items.Item_2015_30_04 gives_item_type;

            //sounds
            public String str_sound_walking = "walking_dirt";
            public String str_sound_mining = "mining_dirt";
            public String str_sound_placing = "placing_dirt";

            /**
             * These stay null until SetSounds runs.
             */
            public SoundSmart sound_walking = null; //sound to use if walking on tile
            public SoundSmart sound_mining = null;  //sound to use if mining blocks
            public SoundSmart sound_placing = null; //sound to use if placing blocks

            public Items.Item_2015_30_04 mining_particles;   //particles to use if mining blocks

        public boolean animated = false;
        public int frames = 1;

        //options for graphics
        public boolean FG_only = false;

        //here constants for the lighting type of this tile
        public static final byte LIGHTING_SOLID = 0;
        /**
         * Together with LIGHTING_SOLID, these values 0 to 3 equal their indices in LIGHTING_TYPES
         * and LIGHTING_TYPES_STR; for example, "torch" is at index 2, and LIGHTING_TORCH is 2.
         */
        public static final byte LIGHTING_TRANSPARENT = 1;
        public static final byte LIGHTING_TORCH = 2;
        public static final byte LIGHTING_LAVA = 3;

        public static final byte LIGHTING_TYPES[] = {
                LIGHTING_SOLID,
                LIGHTING_TRANSPARENT,
                LIGHTING_TORCH,
                LIGHTING_LAVA
        };

        public static final String LIGHTING_TYPES_STR[] = {
                "solid",
                "transparent",
                "torch",
                "lava"
        };

        public byte lighting_type = LIGHTING_SOLID;


        public Tile_2015_30_04() { }

        /**
         * Sets only the collision code; every other field keeps its initializer value.
         */
        public Tile_2015_30_04(byte TILE_COLLIS_TYPE) {
            collision_type = TILE_COLLIS_TYPE;
        }

        /**
         * Copies the file data into this tile. Afterwards, SetToolType() is needed to convert the
         * tool string, and SetImages and SetSounds are needed to resolve the stored names.
         */
        public void SetJSON(TileJSON_2015_30_04 tile_json) {
            name = tile_json.name;
            SetID(tile_json.id);
            images_str = tile_json.images;  //regions are looked up later in SetImages
            // Stores only the tool string; tool_type_req is not converted here.
            SetToolType(tile_json.tool_type_req);
            SetCollis(tile_json.collision_type);
            health = tile_json.health;

            SetColor(tile_json.color);
            has_transparency = tile_json.has_transparency;

            gives_item_type_num = tile_json.gives_item_type_num;

            //sounds
            str_sound_walking = tile_json.sound_walking;
            str_sound_mining = tile_json.sound_mining;
            str_sound_placing = tile_json.sound_placing;

            this.animated = tile_json.animated;
            frames = tile_json.frames;

            //graphics options
            FG_only = tile_json.FG_only;

            //lighting
            lighting_type = Constants.FindStringInArray(tile_json.lighting_type, LIGHTING_TYPES_STR);

        }

        /**
         * Requires images_str, which SetJSON sets.
         */
        public void SetImages(TextureAtlas game_atlas) {
            // Gives one region per name, in order. A name the atlas lacks is stored as null
            // without a check.
            if (animated == false) {
                images = new TextureRegion[images_str.length];
                for (int i = 0; i < images_str.length; i++) {
                    images[i] = game_atlas.findRegion(images_str[i]);
                }
            }
            else {  //animated
                // Looks up frames by name plus a 1-based index, so frames = 4 asks for indices 1
                // to 4 of the first name and throws on the first missing one.
                images = new TextureRegion[frames];
                for (int i = 0; i < images.length; i++) {
                    images[i] = game_atlas.findRegion(images_str[0], i+1);  //first = 1
                    if (images[i] == null) {
                        throw new RuntimeException("ERROR: couldn't load tile image: "+images_str[0]+", "+(i+1));
                    }
                }
            }
        }

        /**
         * Call after SetJSON so the stored names come from the file rather than the dirt defaults.
         */
        public void SetSounds(SoundsManager sounds_manager) {
            sound_walking = sounds_manager.GetSound(str_sound_walking);
            sound_mining = sounds_manager.GetSound(str_sound_mining);
            sound_placing = sounds_manager.GetSound(str_sound_placing);
        }

        @Override
        public String toString() {
            // The count comes from images, but the listed names come from images_str. An animated
            // tile with 4 frames and one name therefore prints "num images: 4, images: " followed
            // by that single name.
            String images_str_here = "no images";
            if (images != null) {
                images_str_here = "num images: "+images.length;
                if (images.length > 0) {
                    images_str_here = images_str_here + ", images: ";

                    for (int i = 0; i < images_str.length; i++) {
                        images_str_here = images_str_here + images_str[i];
                        if (i < images_str.length-1) {
                            images_str_here = images_str_here + ", ";
                        }
                    }
                }
            }


            String string = "Tile: "+ name+ "(" +GetId()+"), "+images_str_here+", tool_type_req: "+tool_type_req+
                    ", collision_type"+ collision_type +", health: "+health+", color: "+color+
                    ", has_transparency: "+has_transparency;
            return string;
        }







    }


}
