package com.gardevio.the_hinterlands.entities;

import com.gardevio.basics.common.Constants;
import com.gardevio.the_hinterlands.StringConstants;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.badlogic.gdx.graphics.Color;

import java.util.ArrayList;
import java.util.Random;

/**
 * The NPC class. See the JSON makers for more info, as all NPC creation and JSON should be there.
 */
public class NPC extends PlayerNew
{
	/**
	 * Inner class for holding NPCs JSON strings.
	 */
	public static class NPCJSON
	{
				
		// Name of this NPC, to be seen above their head.
		public String name;

		// The various clothing colors for an NPC.
		public Color color_skin, 
				color_eye, 
				color_hair, 
				color_shirt,
				color_pants,
				color_undershirt,
				color_shoes;
		
		// Hair selected for this NPC.
		public String hair_sel;
		
		// Sex of this NPC (male or female).
		public String sex;

		// Items held in each equipment slot.
		// Strings are picked up from GetItemByName() from ExternalAssetManager.
		public String feet_equipped,
				chest_equipped,
				legs_equipped,
				head_equipped;
		
		// Basically, determines if you can buy from them or not.
		public boolean merchant = false;
		
		// The JSON piecing together of the dialogue discussion.
		public Dialogue dialogue;
		
		// Items this NPC sells and buys from a player.
		// Strings are picked up from GetItemByName() from ExternalAssetManager.
		// These are stored as strings to make constructing JSON easier.
		public String[] items_sells, items_buys;
		
		// Percent, in decimal form, that this NPC gives as markup from a player selling items.
		public float markup_from_player = .3f;
	}
	
	/**
	 * Inner class that builds the NPC presets as JSON constructs and then creates the NPCs from them.
	 * 
	 * Keep in mind that this class loads all external assets, as required.
	 */
	public static class NPCLoaded
	{
		// The JSON constructs and the NPCs built from them.
		NPCJSON npc1_json;
		private NPC npc1;
		NPCJSON npc2_json;
		private NPC npc2;
		NPCJSON npc3_json;
		private NPC npc3;

		/**
		 * The master array of all loaded NPCs.
		 */
		NPC[] npcs;
		
		/**
		 * Call all NPCs JSON load functions
		 */
		public void LoadJSON()
		{
			// Each call fills only its own preset, so the order of these three calls does not
			// matter.
			CreateNPC1JSON();
			CreateNPC2JSON();
			CreateNPCMysteryJSON();
		}
		
		/**
		 * Call all NPCs create functions.
		 * @param eam - ExternalAssetManager that will pull stuff.
		 */
		public void CreateNPCs(ExternalAssetManager eam)
		{
			// NPC id bytes start at the bottom of the byte range.
			CreateNPC1(eam, (byte) -128);
			// Ids count up from the lowest byte value, one per NPC. The next NPC would take -126 +
			// 1 = -125.
			CreateNPC2(eam, (byte) -127);
			CreateNPCMystery(eam, (byte) -126);
			
			// Quick add into an array.
			npcs = new NPC[3];
			// Reads npc1..npc3, so CreateNPCs has to run after LoadJSON. Otherwise the CreateNPCx
			// methods read null presets and fail.
			npcs[0] = npc1;
			npcs[1] = npc2;
			npcs[2] = npc3;
		}
		
		/**
		 * Return the NPCs we add to our world if a new one is created.
		 * @return NPC[] of all NPCs available.
		 */
		public NPC[] GetNPCs()
		{
			// Null until CreateNPCs has run.
			return npcs;
		}
		
		/**
		 * See CreateNPC1 for more information.
		 */
		public void CreateNPC1JSON()
		{
			npc1_json = new NPCJSON();
			npc1_json.name = "Chris The Wizard";
			npc1_json.color_skin = PlayerNew.colors_skin[2];
			npc1_json.color_eye = PlayerNew.colors_eye[0];
			npc1_json.color_hair = PlayerNew.colors_hair[0];
			npc1_json.color_shirt = new Color(54 / 255f, 90 / 255f, 130 / 255f, 1);
			npc1_json.color_pants = new Color(81 / 255f, 68 / 255f, 59 / 255f, 1);
			npc1_json.color_undershirt = new Color(42 / 255f, 32 / 255f, 26 / 255f, 1);
			npc1_json.color_shoes = new Color(0, 0, 0, 1);
			npc1_json.hair_sel = "hair_beard_short";
			
			npc1_json.sex = "male";

			// Items equipped
			npc1_json.feet_equipped = "dress_shoes";
			npc1_json.chest_equipped = "dress_shirt";
			npc1_json.legs_equipped = "dress_pants";
			npc1_json.head_equipped = "hat_wizard";

			npc1_json.merchant = true;

			// Dialogue
			String npc_dialogue1 = "npc_welcome";
			String[] responses1 = { "npc_show_wares", "npc_what_to_do", "npc_who_are_you", "npc_daily_reward", "npc_leave" };
			// Each entry lines up with the response at the same position. 0 and 1 match the
			// children added below, in AddChild order: "npc_what_to_do" opens child1 and
			// "npc_who_are_you" opens child2. Negative values are the ACTION_ constants.
			// Reordering the AddChild calls changes which reply opens which node.
			int[] actions1 = new int[] { Dialogue.ACTION_OPEN_STORE, 0, 1, Dialogue.ACTION_DAILY_PRIZE, Dialogue.ACTION_BACK};
			
			String npc_dialogue2 = "npc_what_to_do_resp";
			String[] responses2 = { "npc_back"};
			int[] actions2 = new int[] { Dialogue.ACTION_BACK };
			
			String npc_dialogue3 = "npc_intro_chris";
			String[] responses3 = { "npc_tell_me_more", "npc_back"};
			// The 0 here is child2's own first child, child3, which is added below.
			int[] actions3 = new int[] { 0, Dialogue.ACTION_BACK };
			
			String npc_dialogue4 = "npc_hinterlands_reality";
			String[] responses4 = { "npc_back"};
			int[] actions4 = new int[] { Dialogue.ACTION_BACK };
			
			npc1_json.dialogue = new Dialogue(npc_dialogue1, responses1, actions1);
			Dialogue child1 = new Dialogue(npc_dialogue2, responses2, actions2);
			Dialogue child2 = new Dialogue(npc_dialogue3, responses3, actions3);
			Dialogue child3 = new Dialogue(npc_dialogue4, responses4, actions4);
			// The order of these AddChild calls fixes each child's index, which actions1 relies
			// on.
			npc1_json.dialogue.AddChild(child1);
			npc1_json.dialogue.AddChild(child2);
			// child3 hangs under child2, so actions3's 0 refers to child3 and not to the root's
			// first child.
			child2.AddChild(child3);
			
			String[] items_sells = { "angel_wings", "dragon_wings", "lamppost", "chair_wooden", "table_wooden", "chandelier", "concrete", "helmet_mining",
					"helmet_iron_t", "helmet_pac_rim", "helmet_cat", "helmet_dog", "helmet_dragon", "mask_shark", "mask_parrot", "hat_wizard", "hat_mystery",
					"ore_copper", "dagger_wood", "bo_wood", "armor_stone_helmet", "wig",
					"sign",
					"candy_charms", "candy_kat", "candy_charlie", "candy_now_issac", "candy_tony_bar",
					"radio", "tv", "bathtub", "fridge", "clock_grandfather", "oven", "toilet", "couch", "chair_comfy", "piano_grand", "microwave", "lamp_small", 
					"flowers_hanging", "flower_stand" };
			// clone gives items_buys its own array, so changing one list's entries leaves the
			// other alone. The String elements themselves are shared.
			String[] items_buys = items_sells.clone();
						
			npc1_json.items_sells = items_sells;
			npc1_json.items_buys = items_buys;
			// 0.3 is 30 percent in decimal form.
			npc1_json.markup_from_player = .3f;
		}
		
		/**
		 * Creates the first NPC from its JSON preset.
		 */
		public void CreateNPC1(ExternalAssetManager eam, byte id_byte)
		{
			// Starting ID
			npc1 = new NPC(eam, id_byte);
			
			// NPC Name
			npc1.name = npc1_json.name;

			// Colors / clothing / etc.
			npc1.colors_customization[0] = npc1_json.color_skin;
			npc1.colors_customization[1] = npc1_json.color_eye;
			npc1.colors_customization[2] = npc1_json.color_hair;
			npc1.colors_customization[3] = npc1_json.color_shirt;
			npc1.colors_customization[4] = npc1_json.color_pants;
			npc1.colors_customization[5] = npc1_json.color_undershirt;
			npc1.colors_customization[6] = npc1_json.color_shoes;
			npc1.hair_sel = Constants.FindStringInArray(npc1_json.hair_sel, PlayerNew.hairs);
			// -1 is the not-found result checked here. Unknown hair names fall back to the first
			// hair.
			if (npc1.hair_sel == -1)
				npc1.hair_sel = 0;
			
			// NPC sex (graphics 'n stuff)
			npc1.sex = Constants.FindStringInArray(npc1_json.sex, PlayerNew.SEXES);
			// An unknown sex string falls back to the first entry of SEXES before SetSex runs.
			if (npc1.sex == -1)
				npc1.sex = 0;
			// SetSex is called with the resolved index, never with -1.
			npc1.SetSex(npc1.sex);
			
			// Items equipped
			npc1.feet_equipped = eam.GetItemByName(npc1_json.feet_equipped);
			npc1.chest_equipped = eam.GetItemByName(npc1_json.chest_equipped);
			npc1.legs_equipped = eam.GetItemByName(npc1_json.legs_equipped);
			npc1.head_equipped = eam.GetItemByName(npc1_json.head_equipped);

			npc1.merchant = npc1_json.merchant;
			
			// Dialogue
			npc1.dialogue = Dialogue.GetDialogueFromStringConstants(npc1_json.dialogue, null);
			
			// Add items to inventory(?)
			npc1.items_buys = new Items.Item_2015_30_04[npc1_json.items_buys.length];
			// items_sells and items_sells_from_player are parallel lists. Every add to one needs a
			// matching add to the other so indexes stay paired.
			npc1.items_sells = new ArrayList<Items.Item_2015_30_04>();
			npc1.items_sells_from_player = new ArrayList<Boolean>();
			for (int i = 0; i < npc1_json.items_buys.length; i++)
			{				
				npc1.items_buys[i] = eam.GetItemByName(npc1_json.items_buys[i]);
			}
			
			for (int i = 0; i < npc1_json.items_sells.length; i++)
			{				
				npc1.items_sells.add( eam.GetItemByName( npc1_json.items_sells[i]));
				// false marks stock the NPC started with, as opposed to items a player sold in.
				npc1.items_sells_from_player.add(false);
			}
			npc1.markup_from_player = npc1_json.markup_from_player;
		}
		
		/**
		 * See CreateNPC1JSON for more information.
		 */
		public void CreateNPC2JSON()
		{
			npc2_json = new NPCJSON();
			npc2_json.name = "Megan The Mage";
			npc2_json.color_skin = PlayerNew.colors_skin[2];
			npc2_json.color_eye = PlayerNew.colors_eye[0];
			npc2_json.color_hair = new Color(0, 0, 0, 1);
			npc2_json.color_shirt = new Color(54 / 255f, 90 / 255f, 130 / 255f, 1);
			npc2_json.color_pants = new Color(81 / 255f, 68 / 255f, 59 / 255f, 1);
			npc2_json.color_undershirt = new Color(42 / 255f, 32 / 255f, 26 / 255f, 1);
			npc2_json.color_shoes = new Color(0, 0, 0, 1);
			npc2_json.hair_sel = "hair_pony_tail_short_bangs";
			
			npc2_json.sex = "female";

			// Items equipped
			npc2_json.feet_equipped = "dress_shoes";
			npc2_json.chest_equipped = "dress_shirt";
			npc2_json.legs_equipped = "dress_pants";
			npc2_json.head_equipped = "hat_wizard";

			npc2_json.merchant = true;

			// Dialogue
			String npc_dialogue1 = "npc_welcome";
			String[] responses1 = { "npc_show_wares", "npc_what_to_do", "npc_who_are_you", "npc_leave" };
			int[] actions1 = new int[] { Dialogue.ACTION_OPEN_STORE, 0, 1, Dialogue.ACTION_BACK};
			
			String npc_dialogue2 = "npc_what_to_do_resp";
			String[] responses2 = { "npc_back"};
			int[] actions2 = new int[] { Dialogue.ACTION_BACK };
			
			String npc_dialogue3 = "npc_intro_megan";
			String[] responses3 = { "npc_back"};
			int[] actions3 = new int[] { Dialogue.ACTION_BACK};
						
			npc2_json.dialogue = new Dialogue(npc_dialogue1, responses1, actions1);
			Dialogue child1 = new Dialogue(npc_dialogue2, responses2, actions2);
			Dialogue child2 = new Dialogue(npc_dialogue3, responses3, actions3);
			npc2_json.dialogue.AddChild(child1);
			npc2_json.dialogue.AddChild(child2);
			
			String[] items_sells = { "bottle", "small_health_potion", "potion_health_regen", "fall_damage_potion", "potion_flying",
					"potion_damage_decrease_brown", "potion_damage_decrease_stone", "potion_instant_hit_dirt", "potion_instant_hit_stone",
					"bottle_dye", "dye_green", "dye_red", "dye_blue", "dye_yellow"};
			String[] items_buys = { "bottle", "small_health_potion", "potion_health_regen", "fall_damage_potion", "potion_flying",
					"potion_damage_decrease_brown", "potion_damage_decrease_stone", "potion_instant_hit_dirt", "potion_instant_hit_stone",
					"bottle_dye", "dye_green", "dye_red", "dye_blue", "dye_yellow"};
			
			npc2_json.items_sells = items_sells;
			npc2_json.items_buys = items_buys;
			npc2_json.markup_from_player = .3f;
		}
		
		/**
		 * See CreateNPC1 for more information.
		 */
		public void CreateNPC2(ExternalAssetManager eam, byte id_byte)
		{
			// Starting ID
			npc2 = new NPC(eam, id_byte);
			
			// NPC Name
			npc2.name = npc2_json.name;

			// Colors / clothing / etc.
			npc2.colors_customization[0] = npc2_json.color_skin;
			npc2.colors_customization[1] = npc2_json.color_eye;
			npc2.colors_customization[2] = npc2_json.color_hair;
			npc2.colors_customization[3] = npc2_json.color_shirt;
			npc2.colors_customization[4] = npc2_json.color_pants;
			npc2.colors_customization[5] = npc2_json.color_undershirt;
			npc2.colors_customization[6] = npc2_json.color_shoes;
			npc2.hair_sel = Constants.FindStringInArray(npc2_json.hair_sel, PlayerNew.hairs);
			if (npc2.hair_sel == -1)
				npc2.hair_sel = 0;
			
			// NPC sex (graphics 'n stuff)
			npc2.sex = Constants.FindStringInArray(npc2_json.sex, PlayerNew.SEXES);
			if (npc2.sex == -1)
				npc2.sex = 0;
			npc2.SetSex(npc2.sex);

			// Items equipped
			npc2.feet_equipped = eam.GetItemByName(npc2_json.feet_equipped);
			npc2.chest_equipped = eam.GetItemByName(npc2_json.chest_equipped);
			npc2.legs_equipped = eam.GetItemByName(npc2_json.legs_equipped);
			npc2.head_equipped = eam.GetItemByName(npc2_json.head_equipped);

			npc2.merchant = npc2_json.merchant;
			
			// Dialogue
			npc2.dialogue = Dialogue.GetDialogueFromStringConstants(npc2_json.dialogue, null);
			
			// Add items to inventory(?)
			npc2.items_buys = new Items.Item_2015_30_04[npc2_json.items_buys.length];
			npc2.items_sells = new ArrayList<Items.Item_2015_30_04>();
			npc2.items_sells_from_player = new ArrayList<Boolean>();
			for (int i = 0; i < npc2_json.items_buys.length; i++)
			{				
				npc2.items_buys[i] = eam.GetItemByName(npc2_json.items_buys[i]);
			}
			
			for (int i = 0; i < npc2_json.items_sells.length; i++)
			{				
				npc2.items_sells.add( eam.GetItemByName( npc2_json.items_sells[i]));
				npc2.items_sells_from_player.add(false);
			}
			npc2.markup_from_player = npc2_json.markup_from_player;
		}
		
		/**
		 * Creates presets for a secret sword seller.
		 * Nothing major to say about this one, since it's just items buying/selling and really not much more.
		 */
		public void CreateNPCMysteryJSON()
		{
			npc3_json = new NPCJSON();
			npc3_json.name = "Tolentino the swordmaster";
			npc3_json.color_skin = new Color(0.8f, 0.7f, 0.9f, 1);
			npc3_json.color_eye = new Color(1, 0, 0, 1);
			npc3_json.color_hair = new Color(0, 0, 0, 1);
			npc3_json.color_pants = new Color(136 / 255f, 0 / 255f, 22 / 255f, 1);
			npc3_json.color_shirt = new Color(136 / 255f, 0 / 255f, 22 / 255f, 1);
			npc3_json.color_undershirt = new Color(0 / 255f, 0 / 255f, 0 / 255f, 1);
			npc3_json.color_shoes = new Color(136 / 255f, 0 / 255f, 22 / 255f, 1);
			npc3_json.hair_sel = "hair_goatee";
			
			npc3_json.sex = "male";

			// Items equipped
			npc3_json.feet_equipped = "dress_shoes";
			npc3_json.chest_equipped = "dress_shirt";
			npc3_json.legs_equipped = "dress_pants";
			npc3_json.head_equipped = "hat_mystery";

			npc3_json.merchant = true;

			// Dialogue
			String npc_dialogue1 = "npc_welcome";
			// This tree has no children, so only the negative action constants are used here.
			String[] responses1 = { "npc_show_wares", "npc_leave" };
			int[] actions1 = new int[] { Dialogue.ACTION_OPEN_STORE, Dialogue.ACTION_BACK};			
			npc3_json.dialogue = new Dialogue(npc_dialogue1, responses1, actions1);
			
			String[] items_sells = { "sword_tara1", "sword_tara2", "sword_tolen1", "sword_tolen2", "sword_tolen3",
					"sword_tolen4", "sword_tolen5", "sword_tolen6", "sword_tolen7", "sword_tolen8", "sword_tolen9",
					"sword_tolen10", "sword_tolen11", "sword_tolen12", "sword_tolen13"
					};
			// Same effect as clone: a separate array holding the same names.
			String[] items_buys = new String[items_sells.length];
			
			for (int i = 0; i < items_sells.length; i++)
				items_buys[i] = items_sells[i];
						
			npc3_json.items_sells = items_sells;
			npc3_json.items_buys = items_buys;
			npc3_json.markup_from_player = .3f;
		}
		
		/**
		 * Creates the secret sword seller from its JSON preset.
		 * Nothing major to say about this one, since it's just items buying/selling and really not much more.
		 */
		public void CreateNPCMystery(ExternalAssetManager eam, byte id_byte)
		{
			// Starting ID
			npc3 = new NPC(eam, id_byte);
			
			// NPC Name
			npc3.name = npc3_json.name;

			// Colors / clothing / etc.
			npc3.colors_customization[0] = npc3_json.color_skin;
			npc3.colors_customization[1] = npc3_json.color_eye;
			npc3.colors_customization[2] = npc3_json.color_hair;
			npc3.colors_customization[3] = npc3_json.color_shirt;
			npc3.colors_customization[4] = npc3_json.color_pants;
			npc3.colors_customization[5] = npc3_json.color_undershirt;
			npc3.colors_customization[6] = npc3_json.color_shoes;
			npc3.hair_sel = Constants.FindStringInArray(npc3_json.hair_sel, PlayerNew.hairs);
			if (npc3.hair_sel == -1)
				npc3.hair_sel = 0;
			
			// NPC sex (graphics 'n stuff)
			npc3.sex = Constants.FindStringInArray(npc3_json.sex, PlayerNew.SEXES);
			if (npc3.sex == -1)
				npc3.sex = 0;
			npc3.SetSex(npc3.sex);
			
			// Items equipped
			npc3.feet_equipped = eam.GetItemByName(npc3_json.feet_equipped);
			npc3.chest_equipped = eam.GetItemByName(npc3_json.chest_equipped);
			npc3.legs_equipped = eam.GetItemByName(npc3_json.legs_equipped);
			npc3.head_equipped = eam.GetItemByName(npc3_json.head_equipped);

			npc3.merchant = npc3_json.merchant;
			
			// Dialogue
			npc3.dialogue = Dialogue.GetDialogueFromStringConstants(npc3_json.dialogue, null);
			
			// Add items to inventory(?)
			npc3.items_buys = new Items.Item_2015_30_04[npc3_json.items_buys.length];
			npc3.items_sells = new ArrayList<Items.Item_2015_30_04>();
			npc3.items_sells_from_player = new ArrayList<Boolean>();
			for (int i = 0; i < npc3_json.items_buys.length; i++)
			{				
				npc3.items_buys[i] = eam.GetItemByName(npc3_json.items_buys[i]);
			}
			
			for (int i = 0; i < npc3_json.items_sells.length; i++)
			{				
				npc3.items_sells.add( eam.GetItemByName( npc3_json.items_sells[i]));
				npc3.items_sells_from_player.add(false);
			}
			npc3.markup_from_player = npc3_json.markup_from_player;
		}
	}
	
	/**
	 * Inner class holding a tree of NPC dialogue.
	 */
	public static class Dialogue
	{
		/**
		 * Dialogue NPC says.
		 */
		public String NPC_dialogue;
		
		/**
		 * Possible player responses.
		 */
		public String[] responses;
		
		/**
		 * Actions to take place if a certain child is selected.
		 * Default values of this class are:
		 * -1 - Walk away from NPC.
		 * -2 - Open merchant window.
		 * -3 - Daily prize.
		 */
		public int[] actions;
		/**
		 * These are negative so they never collide with a child index, which is 0 or more.
		 */
		public static int ACTION_BACK = -1;
		public static int ACTION_OPEN_STORE = -2;
		public static int ACTION_DAILY_PRIZE = -3;
		
		/**
		 * Possible other Dialogues to go to, based on clicking a responses.
		 */
		public ArrayList<Dialogue> children;
		
		/**
		 * Parent Dialogue.
		 */
		public Dialogue parent;
		
		/**
		 * Current dialogue shown.
		 */
		public Dialogue current_dialogue;
		
		/**
		 * Selected child interacted with.
		 */
		public int child_selected = -1;
		
		/**
		 * Generic dialogue constructor.
		 */
		public Dialogue()
		{
		}
		
		/**
		 * Dialogue basic constructor.
		 * @param NPC_dialogue - What the NPC says.
		 * @param responses - What the player can respond with.
		 */
		public Dialogue(String NPC_dialogue, String[] responses)
		{
			this.NPC_dialogue = NPC_dialogue;
			this.responses = responses;
			this.children = new ArrayList<NPC.Dialogue>();
			// A new node starts as its own current dialogue.
			this.current_dialogue = this;
		}
		
		/**
		 * Dialogue full constructor.
		 * @param NPC_dialogue - What the NPC says.
		 * @param responses - What the player can respond with.
		 * @param actions - Actions taken, by ID, per children.
		 */
		public Dialogue(String NPC_dialogue, String[] responses, int[] actions)
		{
			this.NPC_dialogue = NPC_dialogue;
			this.responses = responses;
			this.actions = actions;
			this.children = new ArrayList<NPC.Dialogue>();
			this.current_dialogue = this;
		}
		
		/**
		 * Adds children to the current dialogue.
		 * Sets the child's parent to this dialogue.
		 * NOTE: You have to submit responses as well.
		 * @param child - Child
		 */
		public void AddChild(Dialogue child)
		{
			// The position in children is the index that actions values refer to.
			this.children.add(child);
			child.parent = this;
		}
				
		/**
		 * Returns a dialogue with relative strings.
		 * @param dialogue - The client language Base Dialogue to grab from.
		 * @param parent - The parent to be set.
		 * @return Dialogue - The new localized dialogue.
		 */
		public static Dialogue GetDialogueFromStringConstants(Dialogue dialogue, Dialogue parent)
		{	
			// Requires a Dialogue with responses and children set. One built with the no-arg
			// constructor has both null and fails here.
			String[] responses = new String[dialogue.responses.length];
			
			// Grab our proper responses from the responses list.
			for (int i = 0; i < dialogue.responses.length; i++)
			{
				responses[i] = new StringConstants.StringWithLocalization(dialogue.responses[i]).loc.GetText();
			}
			
			// Build the Dialogue.
			Dialogue ret = new Dialogue(new StringConstants.StringWithLocalization(dialogue.NPC_dialogue).loc.GetText(), responses, dialogue.actions);			

			// Set the parent.
			if (parent != null)
				ret.parent = parent;
			
			// Set children recursively.
			for (int i = 0; i < dialogue.children.size(); i++)
			{
				// Passing ret as the parent makes the parent links of the copied tree point into
				// the copy, not into the source tree. The actions array is passed by reference, so
				// the copy and the source share it.
				ret.children.add( GetDialogueFromStringConstants(dialogue.children.get(i), ret));
			}
			
			return ret;
		}	
	}
	
	/**
	 * Whether this NPC can be traded with.
	 */
	public boolean merchant = false;
	
	/**
	 * Dialogue options.
	 */
	public Dialogue dialogue;
	
	/**
	 * Items this NPC currently has for sale.
	 */
	public ArrayList<Items.Item_2015_30_04> items_sells;
	
	/**
	 * Whenever a player "sells" something in the shop, we use this array to see who sold something.
	 */
	public ArrayList<Boolean> items_sells_from_player;
	
	/**
	 * Items this NPC purchases exclusively.
	 * You cannot sell an item that does not exist inside this list.
	 */
	public Items.Item_2015_30_04[] items_buys;
	
	/**
	 * Rate this NPC buys from players.
	 */
	public float markup_from_player = 0.3f;
	
	/**
	 * Updates TCP data for the NPC.
	 */
	public RegisterClassesForKryo.NPCUpdateTCP npc_update_tcp;
	
	/**
	 * Updates UDP data for the NPC.
	 */
	public RegisterClassesForKryo.NPCUpdateUDP npc_update_udp;
	
	/**
	 * Delay before the NPC wanders off again.
	 * random.next between min an max.
	 */
	public float npc_wander_delay_max = 20f;
	public float npc_wander_delay_min = 5f;
	public float npc_wander_delay = 0f;
	
	/**
	 * Distance that the NPC_wander will take place. I.e., 
	 * how far away from the spawn point that the NPC will trace.
	 */
	public float npc_wander_max_distance = 320f;
	
	/**
	 * Tracks the time since the NPC last changed its wandering.
	 */
	public float npc_wander_timer = 0;
	
	/**
	 * Determines maximum distance NPC can fall before they teleport back to their spawn.
	 */
	public float npc_fall_max_distance_x = 1280f;
	public float npc_fall_max_distance_y = 2560f;
	
	Random rand;
	
	public NPC()
	{
	}
	
	/**
	 * NPC constructor.
	 * @param id_byte Universal NPC ID_Byte.
	 */
	public NPC(ExternalAssetManager eam, byte id_byte)
	{
		super(eam);
		
		// id_byte is set before the update objects below are built from this NPC.
		this.id_byte = id_byte;

		this.npc_update_tcp = new RegisterClassesForKryo.NPCUpdateTCP(this);
		this.npc_update_udp = new RegisterClassesForKryo.NPCUpdateUDP(this);
		this.rand = new Random();
		
		// Random delay until the first wander
		this.npc_wander_delay = rand.nextFloat() * (npc_wander_delay_max - npc_wander_delay_min) + npc_wander_delay_min;
	}
	
	/**
	 * Same as PlayerNew.UpdateOnClient()
	 */
	@Override
	public void UpdateOnClient(float deltaTime)
	{
		// The client only works out the animation state. Wandering and respawn decisions are made
		// in UpdateOnServer.
		FigureOutState();
	}
	
	/**
	 * Same as PlayerNew.UpdateOnServer.
	 */
	@Override
	public void UpdateOnServer(float deltaTime)
	{
		npc_wander_timer += deltaTime;
		
		// All wander decisions below run only once per delay period, not every frame.
		if (npc_wander_timer > npc_wander_delay)
		{
			// Reset timers
			npc_wander_timer = 0;
			// A fresh random delay is drawn for every period, within the same [min, max) range.
			npc_wander_delay = rand.nextFloat() * (npc_wander_delay_max - npc_wander_delay_min) + npc_wander_delay_min;
			
			// Random direction
			if (rand.nextBoolean())
				dir = -1;
			else
				dir = 1;
			
			// Figure out if NPC fell too far and teleport it back.
			if ((y > spawn_y + npc_fall_max_distance_y) || (y < spawn_y - npc_fall_max_distance_y))
			{
				x = spawn_x;
				y = spawn_y;
			}
			
			// A walking NPC is stopped on this tick and may start again on the next. Moving and
			// standing therefore alternate from one period to the next.
			if (right_down || left_down)
			{
				// Reset wander ability
				RightStop();
				LeftStop();
				UpStop();
			}
			else
			{				
				// Check if NPC is too far from spawn
				if (spawn_x < x && ((x - spawn_x) > npc_wander_max_distance))
				{
					LeftStart();
				}
				else if (spawn_x > x && ((spawn_x - x) > npc_wander_max_distance))
				{
					RightStart();
				}
				// Random direction
				else if (rand.nextInt(2) == 0)
				{
					if (rand.nextBoolean())
						LeftStart();
					else
						RightStart();
				}
			}
			
			// Reset to the default values.
			left_down_percent = .5f;
			right_down_percent = .5f;
		}
		
		// No matter what, if the NPC is in water, they should hop and head back toward spawn.
		if (in_water)
		{
			UpStart();
			
			// When x equals spawn_x exactly, the NPC only jumps.
			if (spawn_x < x)
			{
				LeftStart();
			}
			else if (spawn_x > x)
			{
				RightStart();
			}
		}
	}
}
