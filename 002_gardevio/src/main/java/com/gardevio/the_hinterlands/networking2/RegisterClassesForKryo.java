/*
 * Registers the networking message classes with Kryo and defines them as small public-field data
 * classes that client and server exchange. A RegisterClassesForKryo instance registers the list
 * once on the Kryo owned by NetworkingOther when it is built, and again on each KryoNet EndPoint
 * passed to register, after NetworkingOther's own shared classes. Most message classes are filled
 * from a live game object by a constructor or a SetState/SetData method and copied back onto the
 * receiving object by an Update method. The UDP variants carry position and direction, the TCP
 * variants carry state, health, animation or velocity, and CheckStateChanged compares a held
 * snapshot with the live object. Every message class keeps a public no-argument constructor, which
 * Kryo's default instantiation uses when it reads an object off the wire.
 */
package com.gardevio.the_hinterlands.networking2;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.the_hinterlands.entities.Collectable;
import com.gardevio.the_hinterlands.entities.EntityNew;
import com.gardevio.the_hinterlands.entities.NPC;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.entities.items.Chest;
import com.gardevio.the_hinterlands.entities.items.Sign;
import com.gardevio.the_hinterlands.entities.mobs.LiveStock;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.gardevio.the_hinterlands.world.ItemInWorld;
import com.gardevio.the_hinterlands.world.prebox2d.OwnedQuad;
import com.gardevio.the_hinterlands.world.prebox2d.Quad;
import com.gardevio.the_hinterlands.world.prebox2d.RectangleMaterial;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.ByteBufferOutput;
import com.esotericsoftware.kryonet.EndPoint;

import java.util.ArrayList;

/**
 * Holds the NetworkingOther helper, whose RegisterClassForKryo is called once for each message
 * class and each array or container type those messages use as fields.
 */
public class RegisterClassesForKryo
{
	/**
	 * The Kryo taken from NetworkingOther at construction; only the constructor's registration
	 * pass uses it, while register(EndPoint) works on the endpoint's own Kryo.
	 */
	Kryo kryo;
	NetworkingOther networking_other;
	
	public RegisterClassesForKryo(NetworkingOther networking_other_in)
	{
		// Both fields must be set before RegisterClasses runs, because RegisterClasses calls
		// through networking_other; with the order swapped it would throw a NullPointerException.
		kryo = networking_other_in.kryo;
		networking_other = networking_other_in;
		RegisterClasses(kryo);
		
	}

    /**
     * Byte-array-only setup: the endpoint's Kryo gets byte[] and nothing else, so every payload
     * sent through such an endpoint has to be serialized to bytes first.
     */
    public static void register(EndPoint endPoint, boolean needs_to_send_non_byte_arrays)
    {
        // Passing true always throws, because this path never registers the message classes.
        if(needs_to_send_non_byte_arrays) throw new RuntimeException("Error: if I need to send anything that is not a byte array, need to register the server/ client differently");

        Kryo kryo = endPoint.getKryo();
        kryo.register(byte[].class);
    }

	/**
	 * Full setup for a KryoNet client or server: NetworkingOther's shared classes come first, then
	 * this file's message list.
	 */
	public void register (EndPoint endPoint)
	{
		Kryo kryo = endPoint.getKryo();
		
		//these are for class registration
        networking_other.RegisterAllUsedClasses(kryo);
        // KryoNet needs the same classes registered on both ends of a connection, so a server and
        // a client must both go through this method, or through an equivalent registration in the
        // same order.
        RegisterClasses(kryo);
	}
	
	/**
	 * If the helper uses Kryo's default id assignment, ids follow call order, so inserting or
	 * removing a line here changes the ids of every class after it, and both ends must be rebuilt
	 * together.
	 */
	void RegisterClasses(Kryo kryo)
	{
		//These are classes I am making up for the networking (required for kryo)
        networking_other.RegisterClassForKryo(kryo, PlayerPosInitial.class);
		networking_other.RegisterClassForKryo(kryo, QuadTreeDef.class);
		networking_other.RegisterClassForKryo(kryo, QuadWithRects.class);
		networking_other.RegisterClassForKryo(kryo, RectangleMaterialNetwork.class);
		// Registered because QuadWithRects.rectangles is a RectangleMaterialNetwork array, and
		// Kryo needs the array type registered as well as the element type.
		networking_other.RegisterClassForKryo(kryo, RectangleMaterialNetwork[].class);
		networking_other.RegisterClassForKryo(kryo, TreeNetwork.class);
        networking_other.RegisterClassForKryo(kryo, TreeUpdate.class);
        networking_other.RegisterClassForKryo(kryo, PlayerInitial.class);
        networking_other.RegisterClassForKryo(kryo, PlayerDisconnect.class);

        // Container and primitive array types used as message fields: int[] for PlayerInitial
        // colours and master-server ports, short[] for ChestSendItems, String[] for master-server
        // addresses, and byte[] for NetTextPM recipients.
        networking_other.RegisterClassForKryo(kryo, ArrayList.class);
        networking_other.RegisterClassForKryo(kryo, byte[].class);
        networking_other.RegisterClassForKryo(kryo, int[].class);
        networking_other.RegisterClassForKryo(kryo, short[].class);
        networking_other.RegisterClassForKryo(kryo, String[].class);

		// Entity messages come in groups of spawn, remove, UDP update and TCP update for enemies,
		// livestock and trout.
		networking_other.RegisterClassForKryo(kryo, Finished.class);
		networking_other.RegisterClassForKryo(kryo, EnemySpawned.class);
		networking_other.RegisterClassForKryo(kryo, EnemyRemoved.class);
		networking_other.RegisterClassForKryo(kryo, EnemyUpdateUDP.class);
		networking_other.RegisterClassForKryo(kryo, EnemyUpdateTCP.class);
        networking_other.RegisterClassForKryo(kryo, LiveStockSpawned.class);
        networking_other.RegisterClassForKryo(kryo, LiveStockRemoved.class);
        networking_other.RegisterClassForKryo(kryo, LiveStockUpdateUDP.class);
        networking_other.RegisterClassForKryo(kryo, LiveStockUpdateTCP.class);
        networking_other.RegisterClassForKryo(kryo, TroutSpawned.class);
        networking_other.RegisterClassForKryo(kryo, TroutRemoved.class);
        networking_other.RegisterClassForKryo(kryo, TroutUpdateUDP.class);
        networking_other.RegisterClassForKryo(kryo, TroutUpdateTCP.class);
		networking_other.RegisterClassForKryo(kryo, CollectableSpawn.class);
		networking_other.RegisterClassForKryo(kryo, CollectableRemoved.class);
		networking_other.RegisterClassForKryo(kryo, CollectableCollected.class);
		networking_other.RegisterClassForKryo(kryo, ChestRequestItems.class);
		networking_other.RegisterClassForKryo(kryo, ChestSendItems.class);
		networking_other.RegisterClassForKryo(kryo, ChestDoneUsing.class);
		networking_other.RegisterClassForKryo(kryo, ChestAddItem.class);
        networking_other.RegisterClassForKryo(kryo, ChestRemoveItem.class);
        networking_other.RegisterClassForKryo(kryo, ChestRemoveAll.class);
        networking_other.RegisterClassForKryo(kryo, ChestRemoveItemCount.class);
        networking_other.RegisterClassForKryo(kryo, ChestMoveItem.class);
		networking_other.RegisterClassForKryo(kryo, ItemHeldChanged.class);
		networking_other.RegisterClassForKryo(kryo, WorldItemRemove.class);
		networking_other.RegisterClassForKryo(kryo, TileBGToFG.class);
        networking_other.RegisterClassForKryo(kryo, TileFGToBG.class);
		networking_other.RegisterClassForKryo(kryo, TileSetTypeFG.class);
		networking_other.RegisterClassForKryo(kryo, TileSetTypeBG.class);
		networking_other.RegisterClassForKryo(kryo, TreeRemove.class);
		networking_other.RegisterClassForKryo(kryo, TreeAdd.class);
		networking_other.RegisterClassForKryo(kryo, TreeHarvest.class);
		networking_other.RegisterClassForKryo(kryo, DoorInteract.class);
        networking_other.RegisterClassForKryo(kryo, SpawnSet.class);
		networking_other.RegisterClassForKryo(kryo, TimeSet.class);
		networking_other.RegisterClassForKryo(kryo, MobDamage.class);
        networking_other.RegisterClassForKryo(kryo, ProjectileSpawnReq.class);
		networking_other.RegisterClassForKryo(kryo, ProjectileSpawn.class);
		networking_other.RegisterClassForKryo(kryo, ProjectileRemove.class);
        networking_other.RegisterClassForKryo(kryo, PlayerUpdateUDP.class);
		networking_other.RegisterClassForKryo(kryo, PlayerUpdateTCP.class);
        networking_other.RegisterClassForKryo(kryo, PlayerDied.class);
        networking_other.RegisterClassForKryo(kryo, PlayerBuff.class);
		networking_other.RegisterClassForKryo(kryo, PlayerTeamChange.class);
        networking_other.RegisterClassForKryo(kryo, PlayerPushed.class);
        networking_other.RegisterClassForKryo(kryo, PlayerPVPDamage.class);
		networking_other.RegisterClassForKryo(kryo, PlayerStats.class);
        networking_other.RegisterClassForKryo(kryo, NetText2.class);
        networking_other.RegisterClassForKryo(kryo, InventoryRemove.class);
        networking_other.RegisterClassForKryo(kryo, InventoryAdd.class);
        networking_other.RegisterClassForKryo(kryo, ServerTime.class);

        // Placed-item messages pair with WorldItemRemove further up, which removes by world id
        // only.
        networking_other.RegisterClassForKryo(kryo, ItemPlaceInWorld.class);
        networking_other.RegisterClassForKryo(kryo, ItemRemoveFromWorld.class);

        networking_other.RegisterClassForKryo(kryo, BugSpawned.class);
        networking_other.RegisterClassForKryo(kryo, BugRemove.class);

        // Handshake messages for the master server: server connect and response, client connect
        // and response.
        networking_other.RegisterClassForKryo(kryo, NetMasterServServConn.class);
        networking_other.RegisterClassForKryo(kryo, NetMasterServClientConn.class);
        networking_other.RegisterClassForKryo(kryo, NetMasterServServResp.class);
        networking_other.RegisterClassForKryo(kryo, NetMasterServClientResp.class);

        // Pre-connection query: an empty request and the reply with name, player counts and
        // password flag.
        networking_other.RegisterClassForKryo(kryo, NetServBasicInfoReq.class);
        networking_other.RegisterClassForKryo(kryo, NetServBasicInfo.class);

        networking_other.RegisterClassForKryo(kryo, NPCInitial.class);
        networking_other.RegisterClassForKryo(kryo, NPCUpdateTCP.class);
        networking_other.RegisterClassForKryo(kryo, NPCUpdateUDP.class);

        // Nested types of NPC and OwnedQuad are registered together with their array forms,
        // because a field may hold either.
        networking_other.RegisterClassForKryo(kryo, NPC.Dialogue.class);
        networking_other.RegisterClassForKryo(kryo, NPC.Dialogue[].class);

        networking_other.RegisterClassForKryo(kryo, QuadOwnedDefNetwork.class);
        networking_other.RegisterClassForKryo(kryo, OwnedQuad.OwnedQuadNetwork.class);

        networking_other.RegisterClassForKryo(kryo, QuadOwnClaim.class);
        networking_other.RegisterClassForKryo(kryo, QuadOwnRelease.class);
        networking_other.RegisterClassForKryo(kryo, QuadOwnChangeAccess.class);
        networking_other.RegisterClassForKryo(kryo, QuadOwnedUpdate.class);

		// The OwnedQuadNetwork array is registered separately from its element type further up;
		// both are needed.
		networking_other.RegisterClassForKryo(kryo, OwnedQuad.OwnedQuadNetwork[].class);

        networking_other.RegisterClassForKryo(kryo, NetTextPM.class);

        networking_other.RegisterClassForKryo(kryo, SignText.class);
		
		// Logged only after every registration call returns, so a missing log line means one of
		// the calls above failed.
		LOG.s("RegisterClassesforKryo1: finished registering classes");
	}

	//We need these classes to Register for Kryo
	
	public static class QuadTreeDef
	{
		/**
		 * World size and maximum quad size sent as floats, set only by the three-argument
		 * constructor.
		 */
		public float width;
		public float height;
		public float max_size;
		
		/**
		 * Empty constructor kept so Kryo can create the object before filling its public fields
		 * from the stream.
		 */
		public QuadTreeDef(){}
		
		public QuadTreeDef(float width_in, float height_in, float max_size_in)
		{
			width = width_in;
			height = height_in;
			max_size = max_size_in;
		}
	}
	
	/**
	 * One layer (foreground or background) of one quad, identified by the quad's minimum x/y
	 * position and carrying its rectangles in flattened form.
	 */
	public static class QuadWithRects
	{
		/**
		 * Copied from Quad.x_quad_pos_min and y_quad_pos_min as bytes, so the grid position has to
		 * fit in -128..127.
		 */
		public byte quad_min_x;
		public byte quad_min_y;
		public RectangleMaterialNetwork[] rectangles;
		/**
		 * Tells the receiver which of the quad's two rectangle lists these rectangles belong to.
		 */
		public boolean is_fg;
		
		/**
		 * So we know if this is/isn't the last one for a specific quad
		 */
		public boolean last_for_quad = false;
		
		public QuadWithRects() {}
		
		/**
		 * Used when all of a quad layer's rectangles fit in one message: each RectangleMaterial is
		 * converted with the RectangleMaterialNetwork constructor.
		 */
		public void SetQuadUnderMaxSize(Quad quad, boolean is_fg_in)
		{
			quad_min_x = quad.x_quad_pos_min;
			quad_min_y = quad.y_quad_pos_min;
			is_fg = is_fg_in;
			
			// Starts from the foreground list and switches to the background list only when
			// is_fg_in is false, so the choice matches the is_fg flag sent along with it.
			ArrayList<RectangleMaterial> rects = quad.rects_fg;
			if(is_fg_in == false)
			{
				rects = quad.rects_bg;
			}
			
			// The array is sized exactly to the list; an empty layer yields a zero-length array,
			// not null.
			rectangles = new RectangleMaterialNetwork[rects.size()];
			int count = 0;
			for(RectangleMaterial rect : rects)
			{
				rectangles[count] = new RectangleMaterialNetwork(rect);
				count++;
			}
		}
		
		/**
		 * Used when the caller has already split a large layer into chunks: the given
		 * RectangleMaterialNetwork objects go into the array as the same references, not copies.
		 */
		public void SetQuadOverMaxSize(Quad quad, ArrayList<RectangleMaterialNetwork> rects_net, boolean is_fg_in)
		{
			quad_min_x = quad.x_quad_pos_min;
			quad_min_y = quad.y_quad_pos_min;
			is_fg = is_fg_in;
			
			// Sizes the array from rects_net, so an empty chunk sends zero rectangles.
			rectangles = new RectangleMaterialNetwork[rects_net.size()];
			int count = 0;
			for(RectangleMaterialNetwork rect : rects_net)
			{		
				rectangles[count] = rect;	
				count++;
			}
		}
		
		@Override
		public String toString()
		{
			// Reads rectangles.length, so call SetQuadUnderMaxSize or SetQuadOverMaxSize first; on
			// an instance straight from the empty constructor rectangles is still null.
			return "RegisterCLassesForKryo: QuadWithRects: ("+quad_min_x+", "+quad_min_y+"): num rects: "+rectangles.length;
		}

        public int GetBytes()
        {
            //Rough, probably underestimate
            return 80085;
        }
	}
	
	/**
	 * Flattened form of a RectangleMaterial: four float bounds and a one-byte material id, so no
	 * world objects are serialized.
	 */
	public static class RectangleMaterialNetwork
	{
		public float x;
		public float y;
		public float width;
		public float height;
		public byte material_type;
		
		public RectangleMaterialNetwork() {}
		
		public RectangleMaterialNetwork(RectangleMaterial rect)
		{
			x = rect.x;
			y = rect.y;
			width = rect.width;
			height = rect.height;
			// The material is sent as the byte id returned by the rectangle's tile GetId.
			material_type = rect.tile.GetId();
		}

        /**
		 * Our own estimate of the serialized size; the first call also measures Kryo's actual size for comparison
		 */
		public static int GetByteSize(Kryo kryo, Object kryo_lock)
		{
			// Counts one byte for the material plus four 4-byte floats, so the returned estimate
			// is always 17; the Kryo measurement below is only logged and cached, never returned.
			int total_size = 0;
			
			//byte type
			total_size += 1;
			
			//4 floats
			total_size += 4; total_size += 4; total_size += 4; total_size += 4;
			
			//Check the byte size of the kryo class, compare against the one we calc above
			if(basic_size_kryo == 0)
			{
                // Builds a throwaway rectangle with Float.MAX_VALUE coordinates to measure a
                // full-sized object; it is never sent.
                RectangleMaterial rect_test1 = new RectangleMaterial(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, true, true);
				RectangleMaterialNetwork rect_test = new RectangleMaterialNetwork(rect_test1);
				
				// Kryo instances are not thread-safe, so the trial write holds the lock that
				// callers sharing this Kryo are expected to use too.
				synchronized(kryo_lock)
				{
					// A fresh scratch buffer, ten times the reliable buffer size, far larger than
					// one rectangle needs.
					ByteBufferOutput byte_output_one_object = new ByteBufferOutput(NetworkingOther.OUR_BUFFER_SIZE_RELIABLE * 10);
					// writeClassAndObject writes the class id before the fields, so the measured
					// size includes that overhead as well as the 17 data bytes.
					kryo.writeClassAndObject(byte_output_one_object, rect_test);
					int object_size = (int) byte_output_one_object.total();
					
					LOG.d("RectangleMaterial: GetByteSize: Kryo byte size found to be: "+object_size+", whereas ours is: "+total_size+", difference: "+((float)object_size/(float)total_size));
					
					// Caching a non-zero size stops the trial write from running on later calls.
					basic_size_kryo = object_size;
				}
			}
			
			
			return total_size;
		}

		/**
		 * Used for debugging, save it so dont have to calrculate
		 */
		public static int basic_size_kryo = 0;
	}

    /**
     * Full tree snapshot, keyed by tile position, sent so the receiver can build an equivalent
     * Tree.
     */
    public static class TreeNetwork
    {
        public int x_tile;
        public int y_tile;
        public byte type;
        public byte height_tiles;
        /**
         * When we get to this height, we stop growing
         */
        public byte height_max;
        /**
         * Age counters and the fruit count travel as single bytes, so each value must fit in
         * -128..127.
         */
        public byte age;
        public byte fruit_age;
        /**
         * Current number of fruit on a tree
         */
        public byte fruit_num;

        public TreeNetwork(){}

        /**
         * Copies all eight values from the Tree through SetVars, which both value constructors
         * share.
         */
        public TreeNetwork(Tree tree)
        {
            SetVars(tree.x_tile, tree.y_tile, tree.type, tree.height_tiles, tree.height_max, tree.age, tree.fruit_age, tree.fruit_num);
        }

        public TreeNetwork(int x_tile_in, int y_tile_in, byte type_in, byte height_tiles_in, byte height_max_in, byte age_in, byte fruit_age_in, byte fruit_num_in)
        {
            SetVars(x_tile_in, y_tile_in, type_in, height_tiles_in, height_max_in, age_in, fruit_age_in, fruit_num_in);
        }

        public void SetVars(int x_tile_in, int y_tile_in, byte type_in, byte height_tiles_in, byte height_max_in, byte age_in, byte fruit_age_in, byte fruit_num_in)
        {
            x_tile = x_tile_in;
            y_tile = y_tile_in;
            type = type_in;
            height_tiles = height_tiles_in;
            height_max = height_max_in;
            age = age_in;
            fruit_age = fruit_age_in;
            fruit_num = fruit_num_in;
        }

        /**
         * Builds a new Tree from the tile position, type, heights, age and fruit count, then sets
         * up its animations from the given atlas before returning it, so this needs a loaded
         * TextureAtlas.
         */
        public Tree GetTree(TextureAtlas atlas_game)
        {
            Tree tree = new Tree(x_tile, y_tile, type, height_tiles, height_max, age, fruit_num);
            tree.SetupAnimations(atlas_game);
            return tree;
        }
    }

    /**
     * Partial tree update keyed by tile position, carrying only height and fruit count.
     */
    public static class TreeUpdate
    {
        public int x_tile;
        public int y_tile;
        /**
         * Boxed Byte fields, so either one can be null in a message; Kryo writes null for object
         * fields, unlike primitive bytes, which always carry a value.
         */
        public Byte height_tiles;
        public Byte fruit_num;

        public TreeUpdate(){}

        public TreeUpdate(int x_tile_in, int y_tile_in, Byte height_tiles_in, Byte fruit_num_in)
        {
            x_tile = x_tile_in;
            y_tile = y_tile_in;
            height_tiles = height_tiles_in;
            fruit_num = fruit_num_in;
        }
    }
	
	/**
	 * This is what is sent when first player joins (first time when the server sends player over)
	 */
	public static class PlayerInitial
	{
		/**
		 * Position is stored as float but BasicSetup takes ints, so a player at x = 12.7 arrives
		 * as 12.0.
		 */
		public float x;
		public float y;
		public byte id;
		/**
		 * Per-device key copied straight from the player; the QuadOwn messages also carry one.
		 */
		public String device_hashkey;
		
		/**
         * Customization color info
         */
        public int hair_sel;
        /**
         * Selection indices for the hair and chest appearance choices.
         */
        public int chest_sel;
        /**
         * Customization colours packed as ints with SavedGameData.GetIntFromColor, so no libGDX
         * Color objects are sent; the receiving side unpacks them with GetColorFromInt.
         */
        public int[] colors_customization;
        public String name;
        /**
         * Each slot carries the id of the item shown in that armor slot; receivers turn ids back
         * into items with ExternalAssetManager.GetItem.
         */
        public short mainhand_equipped;
        public short offhand_equipped;
        public short head_equipped;
        public short neck_equipped;
        public short chest_equipped;
        public short back_equipped;
        public short shoulders_equipped;
        public short hands_equipped;
        public short waist_equipped;
        public short legs_equipped;
        public short feet_equipped;
        
        /**
         * Current engine time
         */
        public float timestamp_secs;
        
        /**
         * Boxed flag that is not taken from the player: it comes from the constructor's paid
         * argument and is kept by Update.
         */
        public Boolean paid_version = false;

        /**
         * Holds PlayerBuff.POTION_FLYING or POTION_FLYING_EXPIRED, encoding the flying potion as a
         * byte.
         */
        public byte wings_equipped;
		public byte team;
		/**
		 * Total kills/ deaths
		 */
		public short kills;
		/**
		 * Kill and death totals as shorts, so they wrap past 32767.
		 */
		public short deaths;
        /**
		 * How many minutes they have played
		 */
		public short mins_played;
        
        /**
         * Left empty for Kryo; a message built this way has null name, colours and key until a
         * receive fills them.
         */
        public PlayerInitial() {};
        
        /**
         * Sends the held item id in the main-hand slot when the player holds something, otherwise
         * the main-hand armor id, then fills every field through BasicSetup.
         */
        public PlayerInitial(PlayerNew playerToSet_in, Boolean paid)
		{
            short item_held = playerToSet_in.GetArmorShown(PlayerNew.ARMOR_MAIN_HAND).id;
            // An item being held overrides the main-hand armor id; a null held item keeps the
            // armor value read just above.
            if(playerToSet_in.GetItemHeld() != null) { item_held = playerToSet_in.GetItemHeld().id; };

            // Only an alias for this, used to call BasicSetup on the object being built.
            PlayerInitial player_initial = this;
            player_initial.BasicSetup((int)playerToSet_in.x, (int)playerToSet_in.y, playerToSet_in.id_byte, playerToSet_in.hair_sel, playerToSet_in.GetChestSel(), playerToSet_in.colors_customization, playerToSet_in.name, playerToSet_in.timestamp_secs, paid,
                    item_held,
                    playerToSet_in.GetArmorShown(PlayerNew.ARMOR_OFF_HAND).id,
                    playerToSet_in.GetArmorShown(PlayerNew.ARMOR_HEAD).id,
                    playerToSet_in.GetArmorShown(PlayerNew.ARMOR_NECK).id,
                    playerToSet_in.GetArmorShown(PlayerNew.ARMOR_CHEST).id,
                    playerToSet_in.GetArmorShown(PlayerNew.ARMOR_BACK).id,
                    playerToSet_in.GetArmorShown(PlayerNew.ARMOR_SHOULDERS).id,
                    playerToSet_in.GetArmorShown(PlayerNew.ARMOR_HANDS).id,
                    playerToSet_in.GetArmorShown(PlayerNew.ARMOR_WAIST).id,
                    playerToSet_in.GetArmorShown(PlayerNew.ARMOR_LEGS).id,
                    playerToSet_in.GetArmorShown(PlayerNew.ARMOR_FEET).id,
                    playerToSet_in.potion_active_flying,
                    playerToSet_in.team,
                    playerToSet_in.kills,
                    playerToSet_in.deaths,
                    playerToSet_in.device_hashkey,
                    playerToSet_in.GetMinsPlayed());
		}

        /**
         * Refreshes an existing message from the player with the same mapping as the constructor,
         * but passes paid_version back in so the paid flag set at construction stays as it was.
         */
        public void Update(PlayerNew playerToSet_in)
        {
            short item_held = playerToSet_in.GetArmorShown(PlayerNew.ARMOR_MAIN_HAND).id;
            if(playerToSet_in.GetItemHeld() != null) { item_held = playerToSet_in.GetItemHeld().id; };

            PlayerInitial player_initial = this;
            player_initial.BasicSetup((int)playerToSet_in.x, (int)playerToSet_in.y, playerToSet_in.id_byte, playerToSet_in.hair_sel, playerToSet_in.GetChestSel(), playerToSet_in.colors_customization, playerToSet_in.name, playerToSet_in.timestamp_secs, paid_version,
                    item_held,
                    playerToSet_in.GetArmorShown(PlayerNew.ARMOR_OFF_HAND).id,
                    playerToSet_in.GetArmorShown(PlayerNew.ARMOR_HEAD).id,
                    playerToSet_in.GetArmorShown(PlayerNew.ARMOR_NECK).id,
                    playerToSet_in.GetArmorShown(PlayerNew.ARMOR_CHEST).id,
                    playerToSet_in.GetArmorShown(PlayerNew.ARMOR_BACK).id,
                    playerToSet_in.GetArmorShown(PlayerNew.ARMOR_SHOULDERS).id,
                    playerToSet_in.GetArmorShown(PlayerNew.ARMOR_HANDS).id,
                    playerToSet_in.GetArmorShown(PlayerNew.ARMOR_WAIST).id,
                    playerToSet_in.GetArmorShown(PlayerNew.ARMOR_LEGS).id,
                    playerToSet_in.GetArmorShown(PlayerNew.ARMOR_FEET).id,
                    playerToSet_in.potion_active_flying,
                    playerToSet_in.team,
                    playerToSet_in.kills,
                    playerToSet_in.deaths,
                    playerToSet_in.device_hashkey,
                    playerToSet_in.GetMinsPlayed());
        }

        /**
         * Single place where the fields are assigned: it packs colours to ints, stores item ids as
         * shorts and maps the flying boolean to a PlayerBuff byte.
         */
        public void BasicSetup(int x_in, int y_in, byte id_in, int hair_sel_in, int chest_sel_in, Color[] colors_customization_in, String name_in,
                           float timestamp_secs_in, Boolean paid_in,
                           short mainhand_equipped_in,
                           short offhand_equipped_in,
                           short head_equipped_in,
                           short neck_equipped_in,
                           short chest_equipped_in,
                           short back_equipped_in,
                           short shoulders_equipped_in,
                           short hands_equipped_in,
                           short waist_equipped_in,
                           short legs_equipped_in,
                           short feet_equipped_in,
                           boolean bat_wings_active,
                           byte team_in,
                           short kills_in,
                           short deaths_in,
                           String device_hashkey_in,
						   short mins_played_in)
        {
            x = x_in;
            y = y_in;
            id = id_in;
            //ImageComboSel
            hair_sel = hair_sel_in;
            chest_sel = chest_sel_in;
            //Player customization colors (ints sorry)
            colors_customization = new int[colors_customization_in.length];
            for(int i = 0; i < colors_customization_in.length; i++)
            {
                colors_customization[i] = SavedGameData.GetIntFromColor(colors_customization_in[i]);
            }
            //Name
            name = name_in;
            //Armor stuff
            mainhand_equipped = mainhand_equipped_in;
            offhand_equipped = offhand_equipped_in;
            head_equipped = head_equipped_in;
            neck_equipped = neck_equipped_in;
            chest_equipped = chest_equipped_in;
            back_equipped = back_equipped_in;
            shoulders_equipped = shoulders_equipped_in;
            hands_equipped = hands_equipped_in;
            waist_equipped = waist_equipped_in;
            legs_equipped = legs_equipped_in;
            feet_equipped = feet_equipped_in;
            //Engine timestamp
            timestamp_secs = timestamp_secs_in;

            paid_version = paid_in;

            // Defaults to the expired code and switches to POTION_FLYING only when
            // bat_wings_active is true, so the byte always holds one of the two values.
            wings_equipped = PlayerBuff.POTION_FLYING_EXPIRED;
            if(bat_wings_active == true)
            {
                wings_equipped = PlayerBuff.POTION_FLYING;
            }

            //Player's team they are on...
            team = team_in;

            kills = kills_in;
            deaths = deaths_in;

            device_hashkey = device_hashkey_in;
			
			mins_played = mins_played_in;
        }
        
        /**
         * Writes the message onto an existing player and returns that same object; armor slots are
         * resolved to items by id but nothing is equipped through ArmorEquipByPlayerPosID, unlike
         * GetPlayer.
         */
        public PlayerNew SetPlayerToUpdate(PlayerNew playerToSet_in, ExternalAssetManager eam)
		{
			playerToSet_in.x = x;
			playerToSet_in.y = y;
			playerToSet_in.id_byte = id;

            //ImageComboSel
            playerToSet_in.hair_sel = hair_sel;
            playerToSet_in.SetChestSel(chest_sel);
            //Player customization colors (ints sorry)
            playerToSet_in.colors_customization = new Color[colors_customization.length];
            for(int i = 0; i < colors_customization.length; i++)
            {
                playerToSet_in.colors_customization[i] = SavedGameData.GetColorFromInt(colors_customization[i]);
            }
            //Name
            playerToSet_in.name = name;
            //Armor stuff
            playerToSet_in.mainhand_equipped = eam.GetItem(mainhand_equipped);
            playerToSet_in.offhand_equipped = eam.GetItem(offhand_equipped);
            playerToSet_in.head_equipped = eam.GetItem(head_equipped);
            playerToSet_in.neck_equipped = eam.GetItem(neck_equipped);
            playerToSet_in.chest_equipped = eam.GetItem(chest_equipped);
            playerToSet_in.back_equipped = eam.GetItem(back_equipped);
            playerToSet_in.shoulders_equipped = eam.GetItem(shoulders_equipped);
            playerToSet_in.hands_equipped = eam.GetItem(hands_equipped);
            playerToSet_in.waist_equipped = eam.GetItem(waist_equipped);
            playerToSet_in.legs_equipped = eam.GetItem(legs_equipped);
            playerToSet_in.feet_equipped = eam.GetItem(feet_equipped);
            //Engine timestamp
			playerToSet_in.timestamp_secs = timestamp_secs;

            playerToSet_in.paid_version = paid_version;

            // Any wings byte other than the two flying codes leaves potion_active_flying
            // unchanged.
            if(wings_equipped == PlayerBuff.POTION_FLYING_EXPIRED)
			{
				playerToSet_in.potion_active_flying = false;
			}
			else if(wings_equipped == PlayerBuff.POTION_FLYING)
			{
				playerToSet_in.potion_active_flying = true;
			}

            //Player's team they are on...
            playerToSet_in.team = team;

            playerToSet_in.kills = kills;
            playerToSet_in.deaths = deaths;

            playerToSet_in.device_hashkey = device_hashkey;
			
			// Minutes played goes through the setter, not a field write.
			playerToSet_in.SetMinsPlayed(mins_played);
			
			return playerToSet_in;
		}
        
        /**
         * Builds a new PlayerNew, sets the same fields as SetPlayerToUpdate, and also equips the
         * off-hand and main-hand items into their armor positions.
         */
        public PlayerNew GetPlayer(ExternalAssetManager eam)
        {
            PlayerNew player_new = new PlayerNew(eam);

            player_new.x = x;
            player_new.y = y;
            player_new.id_byte = id;

            //ImageComboSel
            player_new.hair_sel = hair_sel;
            player_new.SetChestSel(chest_sel);
            //Player customization colors (ints sorry)
            player_new.colors_customization = new Color[colors_customization.length];
            for(int i = 0; i < colors_customization.length; i++)
            {
                player_new.colors_customization[i] = SavedGameData.GetColorFromInt(colors_customization[i]);
            }
            //Name
            player_new.name = name;
            //Armor stuff
            player_new.mainhand_equipped = eam.GetItem(mainhand_equipped);
            player_new.offhand_equipped = eam.GetItem(offhand_equipped);
            player_new.head_equipped = eam.GetItem(head_equipped);
            player_new.neck_equipped = eam.GetItem(neck_equipped);
            player_new.chest_equipped = eam.GetItem(chest_equipped);
            player_new.back_equipped = eam.GetItem(back_equipped);
            player_new.shoulders_equipped = eam.GetItem(shoulders_equipped);
            player_new.hands_equipped = eam.GetItem(hands_equipped);
            player_new.waist_equipped = eam.GetItem(waist_equipped);
            player_new.legs_equipped = eam.GetItem(legs_equipped);
            player_new.feet_equipped = eam.GetItem(feet_equipped);
            //Engine timestamp
            player_new.timestamp_secs = timestamp_secs;

            player_new.paid_version = paid_version;

            // Both items are looked up again by id for the equip calls below.
            Items.Item_2015_30_04 item_offhand = eam.GetItem(offhand_equipped);
            Items.Item_2015_30_04 item_main = eam.GetItem(mainhand_equipped);
            // Reads item_main.name, so this path assumes GetItem found an item for the main-hand
            // id.
            LOG.d("RegisterCLasses: PlayerINitial: mainhand equipped on player sent over: "+item_main.name+", into item pos: "+item_main.armor_equip_spot);
            // The off-hand item is equipped before the main-hand one, each into the position
            // reported by PlayerNew.GetArmorPos.
            player_new.ArmorEquipByPlayerPosID(item_offhand, PlayerNew.GetArmorPos(item_offhand));
            player_new.ArmorEquipByPlayerPosID(item_main, PlayerNew.GetArmorPos(item_main));

            if(wings_equipped == PlayerBuff.POTION_FLYING_EXPIRED)
            {
                player_new.potion_active_flying = false;
            }
            else if(wings_equipped == PlayerBuff.POTION_FLYING)
            {
                player_new.potion_active_flying = true;
            }

            //Player's team they are on...
            player_new.team = team;

            player_new.kills = kills;
            player_new.deaths = deaths;

            player_new.device_hashkey = device_hashkey;
			
			player_new.SetMinsPlayed(mins_played);

            return player_new;
        }
	}
	
	/**
	 * Sent with the byte id of the player who left.
	 */
	public static class PlayerDisconnect
	{
		public byte player_id;
		
		public PlayerDisconnect(){}
		
		public PlayerDisconnect(byte player_id_in)
		{
			player_id = player_id_in;
		}
	}
	
	/**
	 * Enemy spawn: position, byte id, state, size and a short type.
	 */
	public static class EnemySpawned
	{
		public float x;
		public float y;
		public byte id;
		public byte state;
		public byte size;
		public short type;
		
		public EnemySpawned() {}
		
		/**
		 * state_in and size_in are boxed Bytes unboxed into primitive fields, so passing null
		 * throws a NullPointerException.
		 */
		public EnemySpawned(float x_in, float y_in, byte id_in, Byte state_in, Byte size_in, short type_in)
		{
			x = x_in;
			y = y_in;
			id = id_in;
			state = state_in;
			size = size_in;
			type = type_in;
		}
	}
	
	public static class EnemyRemoved
	{
		public byte enemy_id;
		
		public EnemyRemoved(){}
		
		public EnemyRemoved(byte enemy_id_in)
		{
			enemy_id = enemy_id_in;
		}
	}
	
	/**
	 * Frequent enemy movement update, carrying position and facing only.
	 */
	public static class EnemyUpdateUDP
	{
		public byte id_entity;
		public float x;
		public float y;
		public byte dir;

		public EnemyUpdateUDP(){}
		
		public EnemyUpdateUDP(EntityNew entity_in)
		{
			SetState(entity_in);
		}
		
		/**
		 * Copies the id as well as the movement fields, so the message names the entity it
		 * describes.
		 */
		public void SetState(EntityNew entity_in)
		{
			id_entity = entity_in.id_byte;
			x = entity_in.x;
			y = entity_in.y;
			dir = entity_in.dir;
		}
		
		/**
		 * Writes position and direction but not the id; the caller must already have matched the
		 * entity by id_entity.
		 */
		public void UpdateEntity(EntityNew entity_in)
		{		
			entity_in.x = x;
			entity_in.y = y;
			entity_in.dir = dir;
		}
		
		/**
		 * Returns true if one of the fields from the enemy state has changed
		 * @param entity_in
		 */
		public boolean CheckStateChanged(EntityNew entity_in)
		{
			// Uses exact float comparison, so even a 0.001 move counts as a change, and a NaN
			// coordinate always reads as changed.
			return (x != entity_in.x || y != entity_in.y || dir != entity_in.dir);
		}
	}

	/**
	 * Enemy update for state and health, the values that change less often than position.
	 */
	public static class EnemyUpdateTCP
	{
		public byte id_entity;
		public byte state;
		public short health;

		public EnemyUpdateTCP(){}

		public EnemyUpdateTCP(EntityNew entity_in)
		{
			SetState(entity_in);
		}

		public void SetState(EntityNew entity_in)
		{
			id_entity = entity_in.id_byte;
			state = entity_in.state;
			health = entity_in.health;
		}

		public void UpdateEntity(EntityNew entity_in)
		{
			entity_in.state = state;
			entity_in.health = health;
		}

		/**
		 * Returns true if one of the fields from the enemy state has changed
		 * @param entity_in
		 */
		public Boolean CheckStateChanged(EntityNew entity_in)
		{
			// True when either state or health differs from the entity; position is not looked at
			// here.
			boolean changed = false;
			if(state != entity_in.state||
					health != entity_in.health)
			{
				changed = true;
			}
			return changed;
		}
	}
	
	/**
	 * Livestock spawn; unlike EnemySpawned the type is a byte, not a short.
	 */
	public static class LiveStockSpawned
	{
		public float x;
		public float y;
		public byte id;
		public byte state;
		public byte size;
		public byte type;
		
		public LiveStockSpawned() {}
		
		/**
		 * state_in and size_in are unboxed, so null values throw.
		 */
		public LiveStockSpawned(float x_in, float y_in, byte id_in, Byte state_in, Byte size_in, byte type_in)
		{
			x = x_in;
			y = y_in;
			id = id_in;
			state = state_in;
			size = size_in;
			type = type_in;
		}
	}

	/**
	 * Livestock removal by byte id, with the field named id_byte.
	 */
	public static class LiveStockRemoved
	{
		public byte id_byte;
		
		public LiveStockRemoved(){}
		
		public LiveStockRemoved(byte enemy_id_in)
		{
			id_byte = enemy_id_in;
		}
	}
	
	/**
	 * Livestock movement update with the same layout and checks as EnemyUpdateUDP.
	 */
	public static class LiveStockUpdateUDP
	{
		public byte id_entity;
		public float x;
		public float y;
		public byte dir;

		public LiveStockUpdateUDP(){}
		
		public LiveStockUpdateUDP(EntityNew entity_in)
		{
			SetState(entity_in);
		}
		
		public void SetState(EntityNew entity_in)
		{
			id_entity = entity_in.id_byte;
			x = entity_in.x;
			y = entity_in.y;
			dir = entity_in.dir;
		}
		
		public void UpdateEntity(EntityNew entity_in)
		{		
			entity_in.x = x;
			entity_in.y = y;
			entity_in.dir = dir;
		}
		
		/**
		 * Returns true if one of the fields from the livestock state has changed
		 * @param entity_in
		 */
		public boolean CheckStateChanged(EntityNew entity_in)
		{
			return (x != entity_in.x || y != entity_in.y || dir != entity_in.dir);
		}
	}
	
	/**
	 * Livestock state update, which adds the sheared flag to state and health.
	 */
	public static class LiveStockUpdateTCP
	{
		public byte id_entity;
		public byte state;
		public short health;
		public boolean sheared;
		
		public LiveStockUpdateTCP(){}
		public LiveStockUpdateTCP(LiveStock entity_in)
		{
			SetState(entity_in);
		}
		
		public void SetState(LiveStock entity_in)
		{
			id_entity = entity_in.id_byte;
			state = entity_in.state;
			health = entity_in.health;
			// entity_in.sheared is a Boolean (its booleanValue is called below), so it is unboxed
			// here and must not be null.
			sheared = entity_in.sheared;
		}
		
		public void UpdateEntity(LiveStock entity_in)
		{
			entity_in.state = state;
			entity_in.health = health;
			// The primitive is boxed back into the entity's Boolean field.
			entity_in.sheared = sheared;
		}
		
		/**
		 * Returns true if one of the fields from the livestock state has changed
		 * @param entity_in
		 */
		public Boolean CheckStateChanged(LiveStock entity_in)
		{
			boolean changed = false;
			// A change in state, health or sheared is enough; sheared is compared by value through
			// booleanValue.
			if(state != entity_in.state || 
					health != entity_in.health || 
					sheared != entity_in.sheared.booleanValue())
			{
				changed = true;
			}
			return changed;
		}
	}
	
	/**
	 * Trout spawn carries no type field, unlike the enemy and livestock spawns.
	 */
	public static class TroutSpawned
	{
		public float x;
		public float y;
		public byte id_byte;
		public byte state;
		public byte size;
		
		public TroutSpawned() {}
		
		public TroutSpawned(float x_in, float y_in, byte id_in, Byte state_in, Byte size_in)
		{
			x = x_in;
			y = y_in;
			id_byte = id_in;
			state = state_in;
			size = size_in;
		}
	}
	
	public static class TroutRemoved
	{
		public byte id_byte;
		
		public TroutRemoved(){}
		
		public TroutRemoved(byte id_in)
		{
			id_byte = id_in;
		}
	}
	
	/**
	 * Trout movement update; its id field is id_byte rather than id_entity.
	 */
	public static class TroutUpdateUDP
	{
		public byte id_byte;
		public float x;
		public float y;
		public byte dir;

		public TroutUpdateUDP(){}
		
		public TroutUpdateUDP(EntityNew entity_in)
		{
			SetState(entity_in);
		}
		
		public void SetState(EntityNew entity_in)
		{
			id_byte = entity_in.id_byte;
			x = entity_in.x;
			y = entity_in.y;
			dir = entity_in.dir;
		}
		
		public void UpdateEntity(EntityNew entity_in)
		{		
			entity_in.x = x;
			entity_in.y = y;
			entity_in.dir = dir;
		}
		
		/**
		 * Returns true if one of the fields from the trout state has changed
		 * @param entity_in
		 */
		public boolean CheckStateChanged(EntityNew entity_in)
		{
			return (x != entity_in.x || y != entity_in.y || dir != entity_in.dir);
		}
	}
	
	/**
	 * Trout state and health update, built like EnemyUpdateTCP.
	 */
	public static class TroutUpdateTCP
	{
		public byte id_entity;
		public byte state;
		public short health;

		public TroutUpdateTCP(){}
		
		public TroutUpdateTCP(EntityNew entity_in)
		{
			SetState(entity_in);
		}
		
		public void SetState(EntityNew entity_in)
		{
			id_entity = entity_in.id_byte;
			state = entity_in.state;
			health = entity_in.health;
		}
		
		public void UpdateEntity(EntityNew entity_in)
		{
			entity_in.state = state;
			entity_in.health = health;
		}
		
		/**
		 * Returns true if one of the fields from the trout state has changed
		 * @param entity_in
		 */
		public Boolean CheckStateChanged(EntityNew entity_in)
		{
			boolean changed = false;
			if(state != entity_in.state||
					health != entity_in.health)
			{
				changed = true;
			}
			return changed;
		}
	}
	
	/**
	 * Marker message whose byte type says what has finished.
	 */
	public static class Finished
	{
		public byte type;
		
		/**
		 * Static fields are not serialized by Kryo's field serializer, so this value only matters
		 * as a constant both sides compile in; it is -128.
		 */
		public static byte PLAYER_NEEDED_INITIAL = Byte.MIN_VALUE;
		
		public Finished() {}
		
		public Finished(byte type_in)
		{
			type = type_in;
		}
	}

	/**
	 * Sets a foreground tile type at a float position; the background version below has the same
	 * layout.
	 */
	public static class TileSetTypeFG
	{
		public float x;
		public float y;
		public byte type;

		public TileSetTypeFG() {}

		public TileSetTypeFG(float x_in, float y_in, byte type_in)
		{
			x = x_in;
			y = y_in;
			type = type_in;
		}
	}

	public static class TileSetTypeBG
	{
		public float x;
		public float y;
		public byte type;

		public TileSetTypeBG() {}

		public TileSetTypeBG(float x_in, float y_in, byte type_in)
		{
			x = x_in;
			y = y_in;
			type = type_in;
		}
	}

	/**
	 * Moves the tile at integer x/y from background to foreground; TileFGToBG does the reverse.
	 */
	public static class TileBGToFG
	{
		public int x;
		public int y;

		public TileBGToFG(){}

		public TileBGToFG(int x_in, int y_in)
		{
			x = x_in;
			y = y_in;
		}
	}

    public static class TileFGToBG
    {
        public int x;
        public int y;

        public TileFGToBG(){}

        public TileFGToBG(int x_in, int y_in)
        {
            x = x_in;
            y = y_in;
        }
    }
	
	/**
	 * Spawns a dropped collectable with item type, sideways start speed, stack count, position, id
	 * and angle.
	 */
	public static class CollectableSpawn
	{
		/**
		 * Item we are spawning
		 */
		public short item_type;
		/**
		 * Initial velocity of the collectable (x)
		 */
		public short vel_init;
		/**
		 * Stack count is a short, so callers must keep counts within -32768..32767.
		 */
		public short count;
		public int x;
		public int y;
		
		/**
		 * Every collectable has an id so we can know which colelctable to destroy
		 */
		public short collectable_id;

		/**
		 * The angle (only some items need this)
		 */
		public short angle = 0;
		
		public CollectableSpawn(){}
		
		public CollectableSpawn(short item_type_in, short vel_init_in, short count_in, int x_in, int y_in, short collectable_id_in, short angle_in)
		{
			SetVars(item_type_in, vel_init_in, count_in, x_in, y_in, collectable_id_in, angle_in);
		}
		
		/**
		 * Single place where all seven fields are set, shared by the value constructor and
		 * OUT_CollectableDropped.
		 */
		public void SetVars(short item_type_in, short vel_init_in, short count_in, int x_in, int y_in, short collectable_id_in, short angle_in)
		{
			item_type = item_type_in;
			vel_init = vel_init_in;
			count = count_in;
			x = x_in;
			y = y_in;
			collectable_id = collectable_id_in;
			angle = angle_in;
		}
		
		/**
		 * Fills this message for an item a player drops: the fourth entry of
		 * Collectable.vel_initials is used as the speed, negated when facing left, and the start
		 * height is raised by three quarters of the character height.
		 */
		public CollectableSpawn OUT_CollectableDropped(short item_type_in, Boolean dir_in, int x_in, int y_in, int count_in, float my_char_height)
		{
			//Just throw it in the direction they face
			short vel = Collectable.vel_initials[3];
			if(dir_in == Constants.LEFT)
			{
				// Negation happens in int arithmetic and is cast back, so a speed of 40 becomes
				// -40.
				vel = (short) (0 - vel);
			}
			
			// Example: y_in = 100 and my_char_height = 32 gives y = 124; a count of 40000 becomes
			// -25536 when cast to short; id and angle are both sent as zero.
			SetVars(item_type_in, (short) vel, (short)count_in, x_in, (int) (y_in + my_char_height*0.75f), (short) 0, (short) 0);
			
			// Returns this so the filled message can be sent directly.
			return this;
		}
	}
	
	/**
	 * Removes a collectable by the id given in CollectableSpawn.
	 */
	public static class CollectableRemoved
	{
		public short collectable_id;
		
		public CollectableRemoved() {}
		
		public CollectableRemoved(short collectable_id_in)
		{
			collectable_id = collectable_id_in;
		}
	}
	
	/**
	 * Reports which player collected which collectable, by collectable id and player byte id.
	 */
	public static class CollectableCollected
	{
		public short collectable_id;
		public byte player_id;
		
		public CollectableCollected()
		{
			
		}
		
		public CollectableCollected(short collectable_id_in, byte player_id_in)
		{
			collectable_id = collectable_id_in;
			player_id = player_id_in;
		}
	}
	
	/**
	 * Clears every item from the chest with the given id.
	 */
	public static class ChestRemoveAll
	{
		public int chest_id;
		
		public ChestRemoveAll(){}
		
		public ChestRemoveAll(int chest_id_in)
		{
			chest_id = chest_id_in;
		}
	}
	
	/**
	 * Puts item_count of item_num into slot chest_pos of the chest.
	 */
	public static class ChestAddItem
	{
		public int chest_id;
		public short chest_pos;
		public short item_num;
		public short item_count;
		
		public ChestAddItem(){}
		
		public ChestAddItem(int chest_id_in, short chest_pos_in, short item_num_in, short item_count_in)
		{
			chest_id = chest_id_in;
			chest_pos = chest_pos_in;
			item_num = item_num_in;
			item_count = item_count_in;
		}
	}
	
	/**
	 * Removes whatever is in one slot, chosen by position rather than by item.
	 */
	public static class ChestRemoveItem
	{
		public int chest_id;
		public short chest_pos;
		
		public ChestRemoveItem(){}
		
		public ChestRemoveItem(int chest_id_in, short chest_pos_in)
		{
			chest_id = chest_id_in;
			chest_pos = chest_pos_in;
		}
	}
	
	/**
	 * Removes by item number and count rather than by slot.
	 */
	public static class ChestRemoveItemCount
	{
		public int chest_id;
		public short item_num;
		public short item_count;
		
		public ChestRemoveItemCount(){}
		
		public ChestRemoveItemCount(int chest_id_in, short item_num_in, short item_count_in)
		{
			chest_id = chest_id_in;
			item_num = item_num_in;
			item_count = item_count_in;
		}
	}

	/**
	 * Move item from one spot in a chest to another
	 */
	public static class ChestMoveItem
	{
		public int chest_id;
		public short src_pos;
		public short dest_pos;
		
		public ChestMoveItem(){}
		
		public ChestMoveItem(int chest_id_in, short src_pos_in, short dest_pos_in)
		{
			chest_id = chest_id_in;
			src_pos = src_pos_in;
			dest_pos = dest_pos_in;
		}
	}

	/**
	 * You->Server: you request items in a chest
	 */
	public static class ChestRequestItems
	{
		public int chest_id;

		public ChestRequestItems() {}

		public ChestRequestItems(int chest_id_in)
		{
			chest_id = chest_id_in;
		}
	}

	/**
	 * Server->You: the server sends the chest items back to you
	 */
	public static class ChestSendItems
	{
		/**
		 * Chest contents travel as two short arrays, so only short[] needs registering instead of
		 * an item class.
		 */
		public int chest_id;
		public short[] item_nums;
		public short[] item_count;

		public ChestSendItems() {}

		/**
		 * Both arrays are stored exactly as the chest's item container returns them.
		 */
		public ChestSendItems(Chest chest_in)
		{
			chest_id = chest_in.id;
			item_nums = chest_in.items.GetItemNums();
			item_count = chest_in.items.GetItemCounts();
		}
	}

	/**
	 * Client->Server: if you close a chest on your end, need to tell server
	 */
	public static class ChestDoneUsing
	{
		public int chest_id;

		public ChestDoneUsing() {}

		public ChestDoneUsing(int chest_id_in)
		{
			chest_id = chest_id_in;
		}
	}

    /**
     * Sign text keyed by sign id, built from a Sign or from raw values.
     */
    public static class SignText
    {
        public int sign_id;
        public String text = "";

        public SignText() {}

        public SignText(Sign sign)
        {
            sign_id = sign.id;
            text = sign.text;
        }

        public SignText(int sign_id_in, String text_in)
        {
            sign_id = sign_id_in;
            text = text_in;
        }
    }
	
	/**
	 * Changes what a player shows in one armor position, with armor_pos naming the slot.
	 */
	public static class ItemHeldChanged
	{
		public byte player_id;
		public short item_held;
		/**
		 * The armor position if what we are changing<br>
		 * ex: PlayerNew.ARMOR_HEAD
		 */
		public byte armor_pos;
		
		public ItemHeldChanged() {}

		public ItemHeldChanged(byte player_id_in, short item_held_in, byte armor_pos_in)
		{
			player_id = player_id_in;
			item_held = item_held_in;
			armor_pos = armor_pos_in;
		}
	}
	
	/**
	 * Remove a specific item from the world
	 */
	public static class WorldItemRemove
	{
		/**
		 * World id of the item to remove.
		 */
		public int id;
		
		public WorldItemRemove() {}
		
		public WorldItemRemove(int world_id)
		{
			id = world_id;
		}
	}
	
	/**
	 * Tree messages address trees by integer tile position, matching TreeNetwork and TreeUpdate.
	 */
	public static class TreeRemove
	{
		public int x_tile;
		public int y_tile;
		
		public TreeRemove(){}
		
		public TreeRemove(int x, int y)
		{
			x_tile = x;
			y_tile = y;
		}
	}
	
	/**
	 * Adds a tree of the given type at a tile; growth and fruit fields are not included.
	 */
	public static class TreeAdd
	{
		public int x_tile;
		public int y_tile;
		/** the type of tree */
		public byte type;
		
		public TreeAdd(){}
		
		public TreeAdd(int x_tile_in, int y_tile_in, byte type_in)
		{
			x_tile = x_tile_in;
			y_tile = y_tile_in;
			type = type_in;
		}
	}

	/**
	 * Harvest request or notice for the tree at a tile.
	 */
	public static class TreeHarvest
	{
		public int x_tile;
		public int y_tile;

		public TreeHarvest() {}

		public TreeHarvest(int x_tile_in, int y_tile_in)
		{
			x_tile = x_tile_in;
			y_tile = y_tile_in;
		}
	}

    public static class DoorInteract
    {
        /**
         * If not open, then closed
         */
        public Boolean open;
        /**
         * Boxed like open, so either field can be null in a message.
         */
        public Boolean dir;
        public int id;

        public DoorInteract() {}

        public DoorInteract(Boolean open_in, Boolean dir_in, int id_in)
        {
            open = open_in;
            dir = dir_in;
            id = id_in;
        }
    }

    public static class SpawnSet
    {
        /**
         * Chooses a respawn point by bed id.
         */
        public int bed_id;

        public SpawnSet() {}

        public SpawnSet(int bed_id_in)
        {
            bed_id = bed_id_in;
        }
    }

    public static class TimeSet
    {
        /**
         * New time value carried as a single byte.
         */
        public byte new_time;

        public TimeSet() {}

        public TimeSet(byte new_time_in)
        {
            new_time = new_time_in;
        }
    }
	
	/**
	 * When we get hit by a mob for whatever reason
	 */
	public static class MobDamage
	{
		/**
		 * So we know what mob hit us
		 */
		public byte id;
		/**
		 * Damage dealt
		 */
		public short damage;
		/**
		 * The type so we know whether it's an enemy or a sheep
		 */
		public Byte type;
		
		/**
		 * The constructor takes primitive bytes, which are boxed into the Byte fields type and
		 * dir.
		 */
		public Byte dir;
		
		/**
		 * Static constants, so Kryo never sends them; type is compared against them after a
		 * message arrives.
		 */
		public static final Byte ENEMY = 0;
		public static final Byte SHEEP = 1;
		public static final Byte FISH = 2;
		
		/**
		 * Integer position that goes with the hit.
		 */
		public int x;
		public int y;
		
		public MobDamage(){}
		
		public MobDamage(byte id_in, short damage_in, byte type_in, byte dir_in, int x_in, int y_in)
		{
			id = id_in;
			damage = damage_in;
			type = type_in;
			dir = dir_in;
			x = x_in;
			y = y_in;
		}
	}
	
	/**
	 * Request to spawn a projectile, with the owner id as an int; the ProjectileSpawn that follows
	 * carries a short id and a byte owner.
	 */
	public static class ProjectileSpawnReq
	{
		public short type;
		public short angle;
		public int x;
		public int y;
		/**
		 * Power of the throw (in the direction of the angle)
		 */
		public byte power;
		/**
		 * So we know who shot this bullet
		 */
		public int owner_id;
		
		public ProjectileSpawnReq() {}
		
		public ProjectileSpawnReq(short type_in, short angle_in, int x_in, int y_in, byte power_in, int owner_id_in)
		{
			type = type_in;
			angle = angle_in;
			x = x_in;
			y = y_in;
			power = power_in;
			owner_id = owner_id_in;
		}
	}
	
	public static class ProjectileSpawn
	{
		public short type;
		public short angle;
		public int x;
		public int y;
        public short id;
        /**
         * Power packed into a byte by SetPower; GetPower turns it back into a float.
         */
        public byte power;
        public byte owner_id;

		public ProjectileSpawn() {}
		
		/**
		 * Takes power as a float and packs it with SetPower before storing it.
		 */
		public ProjectileSpawn(short type_in, short angle_in, int x_in, int y_in, short id_in, float power_in, byte owner_id_in)
		{
			type = type_in;
			angle = angle_in;
			x = x_in;
			y = y_in;
            id = id_in;
			power = SetPower(power_in);
			owner_id = owner_id_in;
		}

		public static byte SetPower(float power)
		{
			// Scales by 127 and truncates: 0.5 gives 63 and 1.0 gives 127; past about 1.008 the
			// narrowing cast wraps, so 2.0 gives -2.
			return (byte) (power*127f);
		}

		public float GetPower()
		{
			// Divides by Byte.MAX_VALUE, so a stored 63 reads as about 0.496, slightly below the
			// 0.5 that was packed.
			return (float)power/(float)Byte.MAX_VALUE;
		}
	}
	
	public static class ProjectileRemove
	{
		/**
		 * Projectile removal keyed by projectile id together with its owner.
		 */
		public short id;
		public byte owner_id;
		
		public ProjectileRemove() {}
		
		public ProjectileRemove(short id_in, byte owner_id_in)
		{
			id = id_in;
			owner_id = owner_id_in;
		}
	}
	
	/**
	 * Just x and y initial position of the player (will be used to calculate other stuff)
	 *
	 */
	public static class PlayerPosInitial
	{
		/**
		 * Float position only.
		 */
		public float x;
		public float y;
		
		public PlayerPosInitial() {}
		
		public PlayerPosInitial(float x_in, float y_in)
		{
			x = x_in;
			y = y_in;
		}
		public String toString()
		{
			return "x: "+x+", y: "+y;
		}
	}
	
	/**
	 * The player class that is the update (less data)
	 *
	 */
	public static class PlayerUpdateUDP
	{
		/**
		 * Player movement update carrying byte id, float position and facing.
		 */
		public byte id_player;
		public float x;
		public float y;
		public byte dir;
		
		public PlayerUpdateUDP(){}
		
		public PlayerUpdateUDP(PlayerNew player_new)
		{
			id_player = player_new.id_byte;
			x = player_new.x;
			y = player_new.y;
			dir = player_new.dir;
		}
		
		/**
		 * Apply this update to the given player
		 * @param player_new
		 */
		public void UpdatePlayer(PlayerNew player_new)
		{
			// Copies position and direction only; the caller must already have matched the player
			// by id_player.
			player_new.x = x;
			player_new.y = y;
			player_new.dir = dir;
		}

		/**
		 * Returns true if one of the fields from the player state has changed
		 * @param player_new
		 */
		public boolean CheckStateChanged(PlayerNew player_new)
		{
			boolean changed = false;
			
			// Exact float comparison, as in the entity UDP updates, so any movement at all counts
			// as a change.
			if(		x != player_new.x || 
					y != player_new.y ||
					dir != player_new.dir)
			{
				changed = true;
			}
			
			return changed;
		}
	}
	
	/**
	 * Sent over TCP, only when the set of animations updates
	 */
	public static class PlayerUpdateTCP
	{
		/**
		 * Animation and display state with the starting values set in the field initializers.
		 */
		public byte id_player;
		public byte curr_anim;
		public byte curr_anim_track2;
		public short shooting_angle;
        /**
         * Boxed, with -128 as the starting value before SetData runs.
         */
        public Byte shield_size = (byte) -128;
        public byte UI_open_type = PlayerNew.UI_OPEN_NONE;
        /**
         * If their nicktname/ chat is blinking
         */
        public boolean blink_on = false;
        /**
         * Neither SetData nor UpdatePlayerFromMessage reads or writes this field.
         */
        public boolean chat_open = false;
        
        public PlayerUpdateTCP() {}

        public PlayerUpdateTCP(PlayerNew player_new)
		{
			SetData(player_new);
		}

		/**
		 * Copies the player's state into this message, including the byte id.
		 */
		public void SetData(PlayerNew player_new)
		{
			id_player = player_new.id_byte;
			// Animation indices are cast to byte, so they must fit in -128..127.
			curr_anim = (byte)player_new.curr_anim;
			curr_anim_track2 = (byte)player_new.curr_anim_track2;
            shield_size = player_new.GetShield();
			shooting_angle = player_new.shooting_angle;
            UI_open_type = player_new.UI_open_type;
            // blink_on on the player is a Boolean and is unboxed here, so it must not be null.
            blink_on = player_new.blink_on.booleanValue();
		}
		
		/**
		 * Applies every field except id_player back onto the matched player, with the shield set
		 * through SetShield.
		 */
		public void UpdatePlayerFromMessage(PlayerNew player_new)
		{
			player_new.curr_anim = curr_anim;
			player_new.curr_anim_track2 = curr_anim_track2;
            player_new.SetShield(shield_size);
            player_new.shooting_angle = shooting_angle;
            player_new.UI_open_type = UI_open_type;
            player_new.blink_on = blink_on;
		}
		
		/**
		 * Returns true if one of the fields from the player state has changed
		 * @param player_new
		 */
		public Boolean CheckStateChanged(PlayerNew player_new)
		{
			boolean changed = false;
			// Any single differing field counts as a change, but the aim angle only counts once it
			// is more than 10 off.
			if(	curr_anim != player_new.curr_anim || 
					curr_anim_track2 != player_new.curr_anim_track2 || 
                    shield_size.byteValue() != player_new.GetShield() ||
                    BackAngleChangedSignificantly(player_new) ||
                    UI_open_type != player_new.UI_open_type ||
					blink_on != player_new.blink_on.booleanValue())
			{
				changed = true;
			}
			return changed;
		}
		
		/**
		 * Only update the angle if it's more than ten degrees off
		 * @param player_new
		 */
		public boolean BackAngleChangedSignificantly(PlayerNew player_new)
		{
			boolean ans = false;
			// Changes of 10 or less either way are ignored: stored 30 vs live 40 gives -10 and
			// does not count, while live 41 gives -11 and does.
			short max_diff = 10;
			// Plain subtraction with no wrap-around handling, so stored 355 and live 5 differ by
			// 350 and count as a change.
			int diff = shooting_angle - player_new.shooting_angle;
			if(diff > max_diff || diff < -max_diff)
			{
				ans = true;
			}
			return ans;
		}
	}
	
	public static class PlayerDied
	{
		/**
		 * cause_of_death is boxed and may be null; id_damager is the byte id of whoever dealt the
		 * fatal damage.
		 */
		public byte id;
		public Byte cause_of_death;
		public byte id_damager;
		
		public PlayerDied() {}
		
		public PlayerDied(byte id_in, Byte cause_of_death_in, byte id_damager_in)
		{
			id = id_in;
			cause_of_death = cause_of_death_in;
			id_damager = id_damager_in;
		}
	}
	
	/**
	 * Potion buffs applied to a player
	 *
	 */
	public static class PlayerBuff
	{
		/**
		 * Buff codes count up from -128, so POTION_FLYING is -122 and POTION_FLYING_EXPIRED is
		 * -121; PlayerInitial reuses the two flying codes.
		 */
		public static final byte POTION_FALL_DAMAGE = Byte.MIN_VALUE;
		public static final byte POTION_HEALTH_REGEN = Byte.MIN_VALUE + 1;
		public static final byte POTION_STONE_DAM_DECR = Byte.MIN_VALUE + 2;
		public static final byte POTION_MUD_DAM_DECR = Byte.MIN_VALUE + 3;
		public static final byte POTION_STONE_INST_DIG = Byte.MIN_VALUE + 4;
		public static final byte POTION_MUD_INST_DIG = Byte.MIN_VALUE + 5;
        public static final byte POTION_FLYING = Byte.MIN_VALUE + 6;
        public static final byte POTION_FLYING_EXPIRED = Byte.MIN_VALUE + 7;
		
		public byte char_id;
		public byte type;
		
		public PlayerBuff() {}
		
		public PlayerBuff(byte type_in, byte char_id_in)
		{
			type = type_in;
			char_id = char_id_in;
		}
		
		/**
		 * Only the two flying codes change the player here; all other buff types leave it
		 * untouched in this method.
		 */
		public void UpdatePlayer(PlayerNew player_new)
		{
			if(type == POTION_FLYING)
			{
				player_new.potion_active_flying = true;
			}
			else if(type == POTION_FLYING_EXPIRED)
			{
				player_new.potion_active_flying = false;
			}
		}
	}
	
	/**
	 * Switching team on/ off
	 *
	 */
	public static class PlayerTeamChange
	{
		public byte id;
		/**
		 * The constructor takes a primitive byte, which is boxed into this field.
		 */
		public Byte new_team;
		
		public PlayerTeamChange() {}
		
		public PlayerTeamChange(byte id_in, byte new_team_in)
		{
			id = id_in;
			new_team = new_team_in;
		}
	}
	
	/**
	 * Player got pushed from a tree or something
	 *
	 */
	public static class PlayerPushed
	{
		public byte id;
		/**
		 * Push amount along x as a boxed byte.
		 */
		public Byte pushed_x;
		
		public PlayerPushed(){}
		
		public PlayerPushed(byte id_in, Byte pushed_x_in)
		{
			id = id_in;
			pushed_x = pushed_x_in;
		}
	}
	
	public static class PlayerPVPDamage
	{
		/**
		 * PvP hit carrying the victim id, the damage, a boxed direction and the damager's id.
		 */
		public byte id;
		public short damage;
		public Byte dir;
		public byte id_damager;
		
		public PlayerPVPDamage() {}
		
		public PlayerPVPDamage(byte id_in, short damage_in, byte dir_in, byte id_damager_in)
		{
			id = id_in;
			damage = damage_in;
			dir = dir_in;
			id_damager = id_damager_in;
		}
	}
	
	/**
	 * Player health, breath and hunger
	 *
	 */
	public static class PlayerStats
	{
		/**
		 * Player vitals sent together; health is a short while breath and hunger are bytes.
		 */
		public byte id;
		public short health;
		public byte breath;
        public byte hunger;
		
		public PlayerStats(){}
		
		public PlayerStats(byte id_in, short health_in, byte breath_in, byte hunger_in)
		{
			id = id_in;
			health = health_in;
			breath = breath_in;
            hunger = hunger_in;
		}
		
		/**
		 * Writes health, breath and hunger but leaves the id alone; the caller selects the player
		 * by id.
		 */
		public void UpdatePlayer(PlayerNew player_new)
		{
			player_new.health = health;
			player_new.breath = breath;
            player_new.hunger = hunger;
		}
		
		public String toString()
		{
			return "PlayerStats: id: "+id+", health: "+health+", breath: "+breath+", hunger: "+hunger;
		}
	}
	
	/**
	 * Text sent over the network
	 *
	 */
	public static class NetText2
	{
		/**
		 * A static constant, so it is not sent; the constructor stores msg as given without
		 * checking its length against it.
		 */
		public static final short MAX_CHAR_COUNT = 365;
		public String text;
		//If this is sent over from a player, this is the id of the player
		public byte id;
		
		public NetText2() {}
		
		public NetText2(String msg, byte id_player)
		{
			id = id_player;
			text = msg;
		}
	}

    /**
     * Private message handeling
     */
    public static class NetTextPM
    {
        public static final short MAX_CHAR_COUNT = 365;
        public String text;
        //If this is sent over from a player, this is the id of the player
        public byte id;
        /**
         * Recipient player ids, sent as the byte[] type registered earlier.
         */
        public byte[] ids_recepients;

        public NetTextPM() { }

        public NetTextPM(String msg, byte id_player, byte[] ids_recepients_in)
        {
            id = id_player;
            text = msg;
            ids_recepients = ids_recepients_in;
        }
    }
	
	public static class InventoryRemove
	{
		/**
		 * Removes item_count of item_type from the inventory.
		 */
		public short item_type;
		public short item_count;
		
		public InventoryRemove(){}
		
		public InventoryRemove(short item_type_in, short item_count_in)
		{
			item_type = item_type_in;
			item_count = item_count_in;
		}
	}
	
	public static class InventoryAdd
	{
		/**
		 * Adds item_count of item_type to the inventory.
		 */
		public short item_type;
		public short item_count;
		
		public InventoryAdd(){}
		
		public InventoryAdd(short item_type_in, short item_count_in)
		{
			item_type = item_type_in;
			item_count = item_count_in;
		}
	}
	
	public static class ServerTime
	{
		/**
		 * Server clock in minutes as a short.
		 */
		public short time_mins;
		
		public ServerTime(){}
		
		public ServerTime(short time_mins_in)
		{
			time_mins = time_mins_in;
		}
	}
	
	public static class ItemPlaceInWorld
	{
		/**
		 * Item placed in the world at integer x/y, with item type id, world id and facing.
		 */
		public int x;
		public int y;
		public short type;
        public int id;
        /**
         * Starts as ItemInWorld.RIGHT so a message made with the empty constructor still has a
         * facing.
         */
        public boolean dir = ItemInWorld.RIGHT;
		
		public ItemPlaceInWorld() {}
		
		/**
		 * The world position comes from the arguments, not from item_in; item_in only supplies
		 * type id, world id and facing.
		 */
		public ItemPlaceInWorld(ItemInWorld item_in, int x_world, int y_world)
		{
			SetValues(x_world, y_world, item_in.type.id, item_in.id, item_in.dir);
		}

        public ItemPlaceInWorld(int x_in, int y_in, short type_in, int id_in, boolean dir_in)
        {
            SetValues(x_in, y_in, type_in, id_in, dir_in);
        }
		
		public void SetValues(int x_in, int y_in, short type_in, int id_in, boolean dir_in)
		{
			x = x_in;
			y = y_in;
			type = type_in;
            id = id_in;
            dir = dir_in;
		}

        public ItemInWorld GetBasicItem(ExternalAssetManager eam)
        {
            // Resolves the type id to an item through the asset manager, boxing the short and the
            // boolean as the ItemInWorld constructor expects.
            return new ItemInWorld(eam.GetItem(Short.valueOf(type)), id, x, y, Boolean.valueOf(dir));
        }
	}
	
	public static class ItemRemoveFromWorld
	{
		/**
		 * So you can do special functions on the server for each item
		 */
		public short type;
		/**
		 * The same id of the itemInWWorld that you got from ItemPlace
		 */
		public int id;
		
		public ItemRemoveFromWorld() {}
		
		public ItemRemoveFromWorld(short type_in, int id_in)
		{
			type = type_in;
			id = id_in;
		}
	}

	public static class BugSpawned
	{
		/**
		 * Bug spawn with float position, byte id and byte type.
		 */
		public float x;
		public float y;
		public byte id;
		public byte type;
		
		public BugSpawned(){}
		
		/**
		 * type_in is boxed and unboxed into the primitive field, so null throws.
		 */
		public BugSpawned(float x_in, float y_in, byte id_in, Byte type_in)
		{
			x = x_in;
			y = y_in;
			type = type_in;
			id = id_in;
		}
	}
	
	public static class BugRemove
	{
		public byte id;
		/**
		 * Set to one of the four static reasons below, which run from -128 to -125.
		 */
		public Byte reason;
		
		public static final Byte OUT_OF_RANGE = Byte.MIN_VALUE;
		public static final Byte CAUGHT = Byte.MIN_VALUE + 1;
		public static final Byte CAUGHT_BY_YOU = Byte.MIN_VALUE + 2;
		public static final Byte SPOOKED = Byte.MIN_VALUE + 3;
		
		public BugRemove(){}
		
		public BugRemove(byte id_in, Byte reason_in)
		{
			reason = reason_in;
			id = id_in;
		}
	}
	////////////////////////////////////////////////////////
	//To communicate with the master serv
	////////////////////////////////////////////////////////
	
	public static class NetMasterServServConn
	{
		/**
		 * Port and version a game server reports when it connects to the master server.
		 */
		public int port;
		public float version;
		
		public NetMasterServServConn() {}
		
		public NetMasterServServConn(int port_in, float version_in)
		{
			port = port_in;
			version = version_in;
		}
	}
	
	public static class NetMasterServClientConn
	{
		/**
		 * Version a client reports to the master server.
		 */
		public float version;
		public NetMasterServClientConn() {}
		
		public NetMasterServClientConn(float client_version_in)
		{
			version = client_version_in;
		}
	}
	
	public static class NetMasterServServResp
	{
		/**
		 * A primitive byte, compared against the boxed static codes below, which unbox for the
		 * comparison.
		 */
		public byte response;
		
		public static final Byte GOOD = Byte.MIN_VALUE;
		public static final Byte OLD_VERSION = Byte.MIN_VALUE + 1;
		public static final Byte PORT_NOT_OPEN = Byte.MIN_VALUE + 2;
		
		/**
		 * Version reported back with the response, alongside codes such as OLD_VERSION.
		 */
		public float server_version;
		
		public NetMasterServServResp() {}
		
		public NetMasterServServResp(byte response_in, float server_version_in)
		{
			response = response_in;
			server_version = server_version_in;
		}
	}
	
	public static class NetMasterServClientResp
	{
		public byte response;
		
		public static final Byte GOOD = Byte.MIN_VALUE;
		public static final Byte OLD_VERSION = Byte.MIN_VALUE + 1;
		/**
		 * Server addresses and ports stored exactly as given in the constructor; nothing here
		 * checks that the two arrays are the same length.
		 */
		public String[] ips;
		public int[] ports;
		public NetMasterServClientResp() {}
		
		public NetMasterServClientResp(byte response_in, String[] ips_in, int[] ports_in)
		{
			response = response_in;
			ips = ips_in;
			ports = ports_in;
		}
	}

	////////////////////////////////////////////////////////
	//======Server Basic info before connecting===========//
	////////////////////////////////////////////////////////
	
	public static class NetServBasicInfoReq
	{
		/**
		 * Has no fields, so the class itself is the request.
		 */
		public NetServBasicInfoReq(){};
	}
	
	public static class NetServBasicInfo
	{
		public String name;
		public int num_players;
		public int max_players;
		/**
		 * Boxed flag saying whether the server needs a password.
		 */
		public Boolean pwd;
		
		public NetServBasicInfo(){}
		
		public NetServBasicInfo(String name_in, int num_players_in, int max_players_in, Boolean pwd_in)
		{
			name = name_in;
			num_players = num_players_in;
			max_players = max_players_in;
			pwd = pwd_in;
		}
	}

    public static class NPCInitial
    {
        /**
         * Float position and byte id, used to place or find an NPC.
         */
        public float x;
        public float y;
        public byte id;

        public NPCInitial() {}

        public NPCInitial(NPC entity)
        {
            id = entity.id_byte;
            x = entity.x;
            y = entity.y;
        }

        /**
         * Refreshes the same three fields as the constructor.
         */
        public void Update(NPC entity)
        {
            id = entity.id_byte;
            x = entity.x;
            y = entity.y;
        }

        /**
         * Writes position and id onto the NPC and returns it typed as PlayerNew, which compiles
         * only because NPC is assignable to PlayerNew; eam is not read.
         */
        public PlayerNew SetNPCToUpdate(NPC entity_in, ExternalAssetManager eam)
        {
            entity_in.x = x;
            entity_in.y = y;
            entity_in.id_byte = id;

            return entity_in;
        }

        /**
         * Linear search of the asset manager's loaded NPCs for the first one whose id_byte
         * matches; returns null when none match.
         */
        public NPC GetNPC(ExternalAssetManager eam)
        {
            NPC entity = null;
            for(NPC entity_compare : eam.npcs_loaded.GetNPCs())
            {
                if(this.id == entity_compare.id_byte)
                {
                    entity = entity_compare;
                    break;
                }
            }

            return entity;
        }
    }

    public static class NPCUpdateUDP
    {
        /**
         * NPC movement update with an exact-comparison CheckStateChanged, like the other UDP
         * updates.
         */
        public float x;
        public float y;
        public byte dir;
        public byte id;

        public NPCUpdateUDP(){}

        public NPCUpdateUDP(NPC entity_in)
        {
            SetState(entity_in);
        }

        /**
         * Returns true if one of the fields from the NPC state has changed
         * @param npc_in
         */
        public boolean CheckStateChanged(NPC npc_in)
        {
            return (x != npc_in.x || y != npc_in.y || dir != npc_in.dir);
        }

        public void SetState(NPC npc_in)
        {
            x = npc_in.x;
            y = npc_in.y;
            dir = npc_in.dir;
            id = npc_in.id_byte;
        }

        /**
         * Applies position and direction but not id.
         */
        public void UpdateFromMessage(NPC entity)
        {
            entity.x = x;
            entity.y = y;
            entity.dir = dir;
        }
    }

    public static class NPCUpdateTCP
    {
        /**
         * NPC velocity update, keyed by id_npc.
         */
        public byte id_npc;
        public float vel_x;
        public float vel_y;

        public NPCUpdateTCP(){}

        public NPCUpdateTCP(NPC npc_in)
        {
            SetData(npc_in);
        }

        public void SetData(NPC npc_in)
        {
            id_npc = npc_in.id_byte;
            vel_x = npc_in.vel.x;
            vel_y = npc_in.vel.y;
        }

        /**
         * Writes the velocity components straight into npc_in.vel, so the NPC's vel must not be
         * null.
         */
        public void UpdateNPCFromMessage(NPC npc_in)
        {
            npc_in.vel.x = vel_x;
            npc_in.vel.y = vel_y;
        }

        /**
         * Returns true if one of the fields from the NPC state has changed
         * @param npc_in
         */
        public Boolean CheckStateChanged(NPC npc_in)
        {
            boolean changed = false;
            // Any exact difference in either velocity component counts as a change.
            if(vel_x != npc_in.vel.x ||
                    vel_y != npc_in.vel.y)
            {
                changed = true;
            }
            return changed;
        }
    }

    public static class QuadOwnedDefNetwork
    {
        /**
         * How finely it chunks up the quads
         */
        public int quad_owned_width;
        /**
         * The ownership grid size is sent as a width and height pair.
         */
        public int quad_owned_height;

        public QuadOwnedDefNetwork(){};

        public QuadOwnedDefNetwork(int quad_owned_width_in, int quad_owned_height_in)
        {
            quad_owned_width = quad_owned_width_in;
            quad_owned_height = quad_owned_height_in;
        }
    }

    /**
     * Claim a building for yourself
     */
    public static class QuadOwnClaim
    {
        /**
         * A claim names the device key and the building's integer position; QuadOwnRelease has the
         * same layout.
         */
        public String device_hashkey;
        public int x_pos;
        public int y_pos;

        public QuadOwnClaim() {}

        public QuadOwnClaim(String device_hashkey_in, int x_pos_in, int y_pos_in)
        {
            device_hashkey = device_hashkey_in;
            x_pos = x_pos_in;
            y_pos = y_pos_in;
        }
    }

    /**
     * If you want to break a lease you have on a building
     */
    public static class QuadOwnRelease
    {
        public String device_hashkey;
        public int x_pos;
        public int y_pos;

        public QuadOwnRelease() {}

        public QuadOwnRelease(String device_hashkey_in, int x_pos_in, int y_pos_in)
        {
            device_hashkey = device_hashkey_in;
            x_pos = x_pos_in;
            y_pos = y_pos_in;
        }
    }

    /**
     * The owner wants to allow/ deny other players from being able to build there
     */
    public static class QuadOwnChangeAccess
    {
        /**
         * The user that should have this access to build
         */
        public String device_hashkey_user;
        /**
         * Position of the owned quad whose access list changes.
         */
        public int x_pos;
        public int y_pos;

        /**
         * Add/ remove access
         */
        public byte request_type;
        /**
         * Allowed values for request_type.
         */
        public static final byte REQUEST_ADD = 0;
        public static final byte REQUEST_REMOVE = 1;

        public QuadOwnChangeAccess() {}

        public QuadOwnChangeAccess(String device_hashkey_user_in, int x_pos_in, int y_pos_in, byte request_type_in)
        {
            device_hashkey_user = device_hashkey_user_in;
            x_pos = x_pos_in;
            y_pos = y_pos_in;
            request_type = request_type_in;
        }
    }

    public static class QuadOwnedUpdate
    {
        /**
         * Ownership state for the quad at x_pos/y_pos.
         */
        public int x_pos;
        public int y_pos;
        /**
         * If nonzero, this prop is now owned by this many minutes to come
         */
        public short minutes_till_free = 0;
        /**
         * Resets the OwnedQuad of the prop, tells client to remove this quads ownerhsip
         */
        public boolean reset = false;

        public QuadOwnedUpdate() {};

        public QuadOwnedUpdate(int x_pos_in, int y_pos_in, short minutes_till_free_in, boolean reset_in)
        {
            x_pos = x_pos_in;
            y_pos = y_pos_in;
            minutes_till_free = minutes_till_free_in;
            reset = reset_in;
        }
    }
}
