/*
 * Loads mob definitions from a JSON file into plain records, and maps the file's type and movement
 * strings to byte codes. MobExternalLoader.LoadRawJSON reads "mobs.json" from an internal folder
 * and walks its "mobs" array, building one MobTypeJSON per entry. Each field goes through a helper
 * getter that catches IllegalArgumentException and returns a default instead: "", 0 or null.
 * GetType and GetMovement turn the strings into codes by scanning parallel arrays, and fall back
 * to BUG on no match. DoRaw must run before anything reads the mobs list, which stays null until
 * LoadRawJSON creates it.
 */
package com.gardevio.the_hinterlands.externalfiles;

import com.gardevio.basics.common.LOG;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;

/**
 * Mob information, as well as data about all mobs in the game
 *
 */
public class Mobs {
    /**
     * Type codes count up from Byte.MIN_VALUE, so BUG is -128 and WIMPY is -125. Each code sits at
     * the same index in TYPES as its name does in STR_TYPES, and GetType depends on that pairing.
     */
    public static final byte BUG         = Byte.MIN_VALUE + 0;   //here just incase
    public static final byte HOSTILE     = Byte.MIN_VALUE + 1;   //mob type
    public static final byte NEUTRAL     = Byte.MIN_VALUE + 2;
    public static final byte WIMPY       = Byte.MIN_VALUE + 3;

    public static final String STR_BUG         = "bug";
    public static final String STR_HOSTILE     = "hostile";
    public static final String STR_NEUTRAL     = "neutral";
    public static final String STR_WIMPY       = "wimpy";

    public static byte TYPES[] = {BUG, HOSTILE, NEUTRAL, WIMPY};

    public static String STR_TYPES[] = {STR_BUG, STR_HOSTILE, STR_NEUTRAL, STR_WIMPY};


    /**
     * Movement codes reuse the same values as the type codes, so WALKING and BUG are both -128.
     * MOVEMENTS and STR_MOVEMENTS are parallel by index for GetMovement.
     */
    public static final byte WALKING     = Byte.MIN_VALUE + 0;   //here just incase
    public static final byte JUMPING     = Byte.MIN_VALUE + 1;   //mob movement
    public static final byte FLYING      = Byte.MIN_VALUE + 2;
    public static final byte SWIMMING    = Byte.MIN_VALUE + 3;

    public static final String STR_WALKING     = "walking";
    public static final String STR_JUMPING     = "jumping";
    public static final String STR_FLYING      = "flying";
    public static final String STR_SWIMMING    = "swimming";

    public static byte MOVEMENTS[] = {WALKING, JUMPING, FLYING, SWIMMING};

    public static String STR_MOVEMENTS[] = {STR_WALKING, STR_JUMPING, STR_FLYING, STR_SWIMMING};


    /**
     * Holds one mob entry as read from the file. LoadRawJSON overwrites the HOSTILE and WALKING
     * defaults for every entry, with BUG when the string in the file doesn't match.
     */
    public static class MobTypeJSON {
        public String name;

        public byte type                = Mobs.HOSTILE;
        public byte movement            = Mobs.WALKING;
        public String[] gives_items_str;
        public short[] gives_items;

        //bugs don't really get this, only take all these things

        public float width, height;

        public String skeleton;
        public String anim_idle, anim_move, anim_attack, anim_death;

        public Color color;

        /**
         * These arrays stay null when the entry lacks the key, because the array getters return
         * null for an absent child.
         */
        public int[] healths;
        public int[] drops;
        public int[] sizes;
        public String[] slots_tint;
    }

    /**
     * Scans STR_TYPES with case-sensitive equals and stops at the first match. For example,
     * "neutral" matches index 2 and returns -126, while "Neutral", or the "" that GetString gives
     * for a missing key, returns BUG. A null argument throws NullPointerException.
     */
    public static byte GetType(String str_type) {
        byte type = BUG;

        for (int i = 0; i < STR_TYPES.length; i++) {
            if (str_type.equals(STR_TYPES[i])) {
                type = TYPES[i];
                break;
            }
        }
        return type;
    }

    /**
     * Uses the same scan over STR_MOVEMENTS. An unmatched string yields BUG, which has the same
     * value as WALKING, so the two cannot be told apart by value.
     */
    public static byte GetMovement(String movement_str) {
        byte type = BUG;

        for (int i = 0; i < STR_MOVEMENTS.length; i++) {
            if (movement_str.equals(STR_MOVEMENTS[i])) {
                type = MOVEMENTS[i];
                break;
            }
        }
        return type;
    }



    public static class MobExternalLoader {
        public ArrayList<MobTypeJSON> mobs;


        /**
         * LoadRawJSON must come first, because it creates the mobs list that
         * SetUpGivesTakesRawJSON iterates. Before that call, mobs is null.
         */
        public void DoRaw(String raw_json_folder, ArrayList<Items.ItemJSON_2015_30_04> items_json) {
            LoadRawJSON(raw_json_folder);
            SetUpGivesTakesRawJSON(items_json);
            ConvertJSONToObjects();
        }

        public void LoadRawJSON(String raw_json_folder) {
            // Each call builds a fresh list, so loading again replaces earlier entries rather than
            // appending to them.
            mobs = new ArrayList<MobTypeJSON>();

            // The folder string is joined directly with "mobs.json", so it needs a trailing
            // separator: "data/" gives "data/mobs.json". If the root has no "mobs" key, get
            // returns null and reading .child below throws NullPointerException.
            JsonValue root = new JsonReader().parse(Gdx.files.internal(raw_json_folder+"mobs.json"));
            JsonValue tiles_in_json = root.get("mobs");
            // Walks the array's children through their next links, adding mobs in file order.
            for (JsonValue entry = tiles_in_json.child; entry != null; entry = entry.next) {
                MobTypeJSON mob = new MobTypeJSON();

                mob.name = GetString("name", entry);
                mob.type = GetType(GetString("type", entry));
                mob.movement = GetMovement(GetString("movement", entry));

                mob.gives_items_str = GetStringArray("gives_items", entry);

                // Width and height are read as ints and then widened to float, so a fractional
                // value in the file is truncated, and a missing key gives 0.
                mob.width = GetInt("width", entry);
                mob.height = GetInt("height", entry);

                mob.skeleton = GetString("skeleton", entry);
                mob.anim_idle = GetString("anim_idle", entry);
                mob.anim_attack = GetString("anim_attack", entry);
                mob.anim_move = GetString("anim_move", entry);
                mob.anim_death = GetString("anim_death", entry);

                // The color array needs at least four numbers (r, g, b, a). A shorter array throws
                // an uncaught ArrayIndexOutOfBoundsException, while an absent key leaves mob.color
                // null.
                float[] color = GetFloatArray("color", entry);
                if (color != null) {
                    mob.color = new Color(color[0], color[1], color[2], color[3]);
                }

                mob.healths = GetIntArray("healths", entry);
                mob.drops = GetIntArray("drops", entry);
                mob.sizes = GetIntArray("sizes", entry);
                mob.slots_tint = GetStringArray("slots_tint", entry);

                if (mob.color != null) {
                    LOG.d("MobExternalLoader: found mob color: "+mob.color);
                }

                mobs.add(mob);
            }
        }

        public void SetUpGivesTakesRawJSON(ArrayList<Items.ItemJSON_2015_30_04> items_json) {
            for (MobTypeJSON json: mobs) {

            }
        }

        public void ConvertJSONToObjects() {

        }


        /**
         * Runs the final steps in a fixed order: bytes, then localization, then gives/takes.
         */
        public void DoFinal() {
            LoadBytes();
            SetupLocalization();
            SetUpGivesTakesFinal();
        }

        public void LoadBytes() {

        }

        public void SetupLocalization() {

        }

        public void SetUpGivesTakesFinal() {

        }


        /**
         * Returns "" for a missing key, because JsonValue.getString(name) throws
         * IllegalArgumentException when the child is absent and the catch keeps the default.
         */
        String GetString(String value_name, JsonValue entry) {
            String result = "";

            try {
                result = entry.getString(value_name);
            }
            catch (java.lang.IllegalArgumentException e) { }

            return result;
        }

        /**
         * Follows the same pattern as GetString, with 0 as the default for a missing key.
         */
        int GetInt(String value_name, JsonValue entry) {
            int result = 0;

            try {
                result = entry.getInt(value_name);
            }
            catch (java.lang.IllegalArgumentException e) {}

            return result;
        }

        /**
         * Returns null when the key is absent, since get(name) returns null rather than throwing.
         * array.size is the child count, so the result has one slot per element, in order. If an
         * IllegalArgumentException fires after the array is allocated, the partly filled array is
         * returned with zeros in the unfilled slots.
         */
        float[] GetFloatArray(String value_name, JsonValue entry) {
            float[] result = null;

            try {
                JsonValue array = entry.get(value_name);

                if (array != null) {
                    LOG.d("MobExternalLoader: GetFloatArray: value_name: "+value_name+", array: "+array);
                    result = new float[array.size];
                    int count = 0;

                    for (JsonValue element = array.child; element != null; element = element.next) {
                        result[count] = element.asFloat();
                        count++;
                    }
                }
            }
            catch (java.lang.IllegalArgumentException e) {}

            return result;
        }

        /**
         * Has the same shape as GetFloatArray but converts each element with asInt; for example,
         * [10, 20, 30] gives {10, 20, 30}.
         */
        int[] GetIntArray(String value_name, JsonValue entry) {
            int[] result = null;

            try {
                JsonValue array = entry.get(value_name);

                if (array != null) {
                    result = new int[array.size];
                    int count = 0;

                    for (JsonValue element = array.child; element != null; element = element.next) {
                        result[count] = element.asInt();
                        count++;
                    }
                }
            }
            catch (java.lang.IllegalArgumentException e) {}

            return result;
        }

        /**
         * Converts each element with asString, so numeric elements come back in their text form.
         */
        String[] GetStringArray(String value_name, JsonValue entry) {
            String[] result = null;

            try {
                JsonValue array = entry.get(value_name);

                if (array != null) {
                    result = new String[array.size];
                    int count = 0;

                    for (JsonValue element = array.child; element != null; element = element.next) {
                        result[count] = element.asString();
                        count++;
                    }
                }
            }
            catch (java.lang.IllegalArgumentException e) {}

            return result;
        }


    }

}
