package com.gardevio.the_hinterlands.entities;

import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.ingame.GameInstance;
import com.gardevio.the_hinterlands.lighting.Light;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.gardevio.the_hinterlands.tools.InventoryItems;
import com.gardevio.the_hinterlands.ui.inventory.InventoryContainer;
import com.gardevio.the_hinterlands.world.prebox2d.Quad;
import java.util.ArrayList;
import java.util.Iterator;

public class PlayerNew extends EntityNew{
	ExternalAssetManager eam;
	
	public String name;
	
	public InventoryItems items;

	public float spawn_x = 0f;
	public float spawn_y = 0f;
	
	// Inventory equipment
	public Items.Item_2015_30_04 head_equipped;
	public Items.Item_2015_30_04 neck_equipped;
	public Items.Item_2015_30_04 chest_equipped;
	public Items.Item_2015_30_04 shoulders_equipped;
	public Items.Item_2015_30_04 hands_equipped;
	public Items.Item_2015_30_04 waist_equipped;
	public Items.Item_2015_30_04 legs_equipped;
	public Items.Item_2015_30_04 feet_equipped;
	
	public Items.Item_2015_30_04 ring1_equipped;
	public Items.Item_2015_30_04 ring2_equipped;
	
	public Items.Item_2015_30_04 back_equipped;
	
	/**
	 * Private so that changes go through SetItemHeld and keep the light in step.
	 */
	private Items.Item_2015_30_04 item_held;

	public Items.Item_2015_30_04 mainhand_equipped; //swords
	public Items.Item_2015_30_04 offhand_equipped; //shields
	public Items.Item_2015_30_04 ranged_equipped; // Bow//guns
	public Items.Item_2015_30_04 pick_equipped; //pickaxe
	public Items.Item_2015_30_04 axe_equipped; //axe
	public Items.Item_2015_30_04 hammer_equipped; //hammer
	public Items.Item_2015_30_04 ammo_equipped;

	public Items.Item_2015_30_04 head_vanity;
	
	// Equipment Locations
	public static byte ARMOR_NONE =-1;
	public static byte ARMOR_HEAD =0;
	public static byte ARMOR_NECK =1;
	public static byte ARMOR_CHEST=2;
	public static byte ARMOR_SHOULDERS=3;
	public static byte ARMOR_HANDS=4;
	public static byte ARMOR_WAIST=5;
	public static byte ARMOR_LEGS=6;
	public static byte ARMOR_FEET=7;
	public static byte ARMOR_RING1=8;
	public static byte ARMOR_RING2=9;

	public static byte ARMOR_MAIN_HAND=10;//main hand
	public static byte ARMOR_OFF_HAND=11; //off hand

	public static byte ARMOR_RANGED=14;
	public static byte ARMOR_PICK=15;
	public static byte ARMOR_AXE=16;
	public static byte ARMOR_HAMMER=17;
	public static byte ARMOR_AMMO=25;

	public static byte ARMOR_BACK=26;//back, cape, wings
	
	public ArrayList<Quad> quads_needed;
	public ArrayList<Quad> quads_added;
	public ArrayList<Quad> quads_removed;
	public Rectangle2 rect_quads_needed;
	
	/**
	 * Float.MIN_VALUE is the smallest positive float, close to zero. The first recompute therefore
	 * happens only once the player is more than one tile height from the origin on either axis.
	 */
	public float x_last_quad_needed=Float.MIN_VALUE;
	public float y_last_quad_needed=Float.MIN_VALUE;
	
	
	public Light light;
	
	/**
	 * Slots match by item id alone. Returns ARMOR_NONE when nothing was cleared. Armor spots are
	 * tested before hand types, so an item with an armor spot never reaches the hand branches. The
	 * light is refreshed even when nothing changed.
	 */
	public Byte ArmorOoItemAlreadyEquippedSoRemove(Items.Item_2015_30_04 item_selected, int num_left_in_inventory){
		PlayerNew my_char = this;
		
		Byte spot_removed=ARMOR_NONE;
		
		LOG.d("PlayerNew: ArmorOoItemAlreadyEquippedSoRemove: item: "+item_selected.name+", type: "+item_selected.type);
		//double check and remove based off what is equipped
		if(item_selected.armor_equip_spot == Items.ARMOR_HEAD){
			if(my_char.head_equipped!=null && my_char.head_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_HEAD;my_char.head_equipped=null;}
		
		}else if(item_selected.armor_equip_spot == Items.ARMOR_CHEST){
			if(my_char.chest_equipped!=null && my_char.chest_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_CHEST;my_char.chest_equipped=null;}
		
		}else if(item_selected.armor_equip_spot == Items.ARMOR_BACK){
			if(my_char.back_equipped!=null && my_char.back_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_BACK;my_char.back_equipped=null;}
			
			
		}else if(item_selected.armor_equip_spot == Items.ARMOR_LEGS){
			if(my_char.legs_equipped!=null && my_char.legs_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_LEGS;my_char.legs_equipped=null;}
		
		}else if(item_selected.armor_equip_spot == Items.ARMOR_FEET){
			if(my_char.feet_equipped!=null && my_char.feet_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_FEET;my_char.feet_equipped=null;}
		
		}else if(item_selected.armor_equip_spot == Items.ARMOR_HANDS ){
			if(my_char.hands_equipped!=null && my_char.hands_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_HANDS;my_char.hands_equipped=null;}
		
		}else if(item_selected.armor_equip_spot == Items.ARMOR_NECK){
			if(my_char.neck_equipped!=null && my_char.neck_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_NECK;my_char.neck_equipped=null;}
			
		}else if(item_selected.armor_equip_spot == Items.ARMOR_RING){
			if(my_char.ring1_equipped!=null && my_char.ring1_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_RING1;my_char.ring1_equipped=null;}
			else if(my_char.ring2_equipped!=null && my_char.ring2_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_RING2;my_char.ring2_equipped=null;}

		}else if(item_selected.armor_equip_spot == Items.ARMOR_SHOULDERS){
			if(my_char.shoulders_equipped!=null && my_char.shoulders_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_SHOULDERS;my_char.shoulders_equipped=null;}
		
		}else if(item_selected.armor_equip_spot == Items.ARMOR_WAIST){
			if(my_char.waist_equipped!=null && my_char.waist_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_WAIST;my_char.waist_equipped=null;}
		
			
		}else if(item_selected.hand_equipped == Items.HANDS_MAIN){
			
			if(my_char.mainhand_equipped!=null && my_char.mainhand_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_MAIN_HAND;my_char.mainhand_equipped=null;}
		
		}else if(item_selected.hand_equipped == Items.HANDS_OFFHAND){
	
			if(my_char.offhand_equipped!=null && my_char.offhand_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_OFF_HAND;my_char.offhand_equipped=null;}
		
		}else if(item_selected.hand_equipped == Items.HANDS_EITHER){
			// none left: unequip from both hands; one left: unequip from only one hand
			if(num_left_in_inventory==0){
				if(my_char.mainhand_equipped!=null && my_char.mainhand_equipped.id == item_selected.id)
				{spot_removed = PlayerNew.ARMOR_MAIN_HAND;my_char.mainhand_equipped=null;}
				if(my_char.offhand_equipped!=null && my_char.offhand_equipped.id == item_selected.id)
				{spot_removed = PlayerNew.ARMOR_OFF_HAND;my_char.offhand_equipped=null;}
			}else if (num_left_in_inventory==1){
				if(my_char.mainhand_equipped!=null && my_char.mainhand_equipped.id == item_selected.id)
				{spot_removed = PlayerNew.ARMOR_MAIN_HAND;my_char.mainhand_equipped=null;}
				else
				if(my_char.offhand_equipped!=null && my_char.offhand_equipped.id == item_selected.id)
				{spot_removed = PlayerNew.ARMOR_OFF_HAND;my_char.offhand_equipped=null;}
			}
		}else if(item_selected.hand_equipped == Items.HANDS_BOTH){
			
			// If both hands hold the item, both are cleared and the off hand is reported.
			if(my_char.mainhand_equipped!=null && my_char.mainhand_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_MAIN_HAND;my_char.mainhand_equipped=null;}
			if(my_char.offhand_equipped!=null && my_char.offhand_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_OFF_HAND;my_char.offhand_equipped=null;} 
		
		}else if(item_selected.type == Items.AMMO){
			if(my_char.ammo_equipped!=null && my_char.ammo_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_AMMO;my_char.ammo_equipped=null;}
			
		}
		UpdateLight();
		
		return spot_removed;
	}
	/**
	 * Tool types are tested before hand types. A pick, axe, hammer, ranged or ammo item is
	 * therefore only checked against its own slot.
	 */
	public Boolean ArmorOrItemIsEquipped(Items.Item_2015_30_04 item_selected){
		PlayerNew my_char = this;
		
		Byte spot_removed=PlayerNew.ARMOR_NONE;
		LOG.d("PLayerNew: ArmorOrItemIsEquipped: item_selected: "+item_selected.name+"("+item_selected.id+")");
		Boolean testing = true;
		if(item_selected.armor_equip_spot == Items.ARMOR_HEAD){
			if(testing)LOG.d("PLayerNew: ArmorOrItemIsEquipped: head");
			if(my_char.head_equipped!=null && my_char.head_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_HEAD;}
		
		}else if(item_selected.armor_equip_spot == Items.ARMOR_CHEST){
			if(testing)LOG.d("PLayerNew: ArmorOrItemIsEquipped: chest");
			if(my_char.chest_equipped!=null && my_char.chest_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_CHEST;}
		
		}else if(item_selected.armor_equip_spot == Items.ARMOR_BACK){
			if(testing)LOG.d("PLayerNew: ArmorOrItemIsEquipped: back");
			if(my_char.back_equipped!=null && my_char.back_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_BACK;}
			
			
		}else if(item_selected.armor_equip_spot == Items.ARMOR_LEGS){
			if(testing)LOG.d("PLayerNew: ArmorOrItemIsEquipped: legs");
			if(my_char.legs_equipped!=null && my_char.legs_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_LEGS;}
		
		}else if(item_selected.armor_equip_spot == Items.ARMOR_FEET){
			if(testing)LOG.d("PLayerNew: ArmorOrItemIsEquipped: feet");
			if(my_char.feet_equipped!=null && my_char.feet_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_FEET;}
		
		}else if(item_selected.armor_equip_spot == Items.ARMOR_HANDS ){
			if(my_char.hands_equipped!=null && my_char.hands_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_HANDS;}
		
		}else if(item_selected.armor_equip_spot == Items.ARMOR_NECK){
			if(my_char.neck_equipped!=null && my_char.neck_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_NECK;}
			
		}else if(item_selected.armor_equip_spot == Items.ARMOR_RING){
			if(my_char.ring1_equipped!=null && my_char.ring1_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_RING1;}
			else if(my_char.ring2_equipped!=null && my_char.ring2_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_RING2;}

		}else if(item_selected.armor_equip_spot == Items.ARMOR_SHOULDERS){
			if(my_char.shoulders_equipped!=null && my_char.shoulders_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_SHOULDERS;}
		
		}else if(item_selected.armor_equip_spot == Items.ARMOR_WAIST){
			if(my_char.waist_equipped!=null && my_char.waist_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_WAIST;}
		
		}else if(item_selected.type == Items.PICK){
			LOG.d("PlayerNew: ArmorOrItemIsEquipped: looking at pick, seeing if it is already equipped: "+item_selected.name+
					", my_char.pick_equipped: "+my_char.pick_equipped);
			if(my_char.pick_equipped!=null && my_char.pick_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_PICK;}
			
		}else if(item_selected.type == Items.AXE){
			if(my_char.axe_equipped!=null && my_char.axe_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_AXE;}
			
		}else if(item_selected.type == Items.HAMMER){
			if(my_char.hammer_equipped!=null && my_char.hammer_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_HAMMER;}
			
		}else if(item_selected.type == Items.RANGED){
			if(my_char.ranged_equipped!=null && my_char.ranged_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_RANGED;}
			
		}else if(item_selected.type == Items.AMMO){
			if(my_char.ammo_equipped!=null && my_char.ammo_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_AMMO;}
			
		}else if(item_selected.hand_equipped == Items.HANDS_MAIN){
			
			if(my_char.mainhand_equipped!=null && my_char.mainhand_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_MAIN_HAND;}
		
		}else if(item_selected.hand_equipped == Items.HANDS_OFFHAND){
	
			if(my_char.offhand_equipped!=null && my_char.offhand_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_OFF_HAND;}
		
		}else if(item_selected.hand_equipped == Items.HANDS_EITHER){
			
			if(my_char.mainhand_equipped!=null && my_char.mainhand_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_MAIN_HAND;}
			else
			if(my_char.offhand_equipped!=null && my_char.offhand_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_OFF_HAND;}
			
		}else if(item_selected.hand_equipped == Items.HANDS_BOTH){
			if(my_char.offhand_equipped!=null && my_char.offhand_equipped.id == item_selected.id)
			{spot_removed = PlayerNew.ARMOR_MAIN_HAND;}
		}
		
		// spot_removed is unboxed here because ARMOR_NONE is a primitive byte, so this is a value
		// comparison.
		if(spot_removed!=PlayerNew.ARMOR_NONE)
			return true;
		
		return false;
	}
	/**
	 * Only armor and accessory slots are cleared. Hand, tool, ammo and vanity slots stay equipped.
	 */
	public void ArmorUnEquipAll(){
		head_equipped = 
		chest_equipped =
		back_equipped = 
		legs_equipped =
		feet_equipped = 
		hands_equipped =
		neck_equipped =
		ring1_equipped =
		ring2_equipped = 
		shoulders_equipped = 
		waist_equipped = null;
	}
	/**
	 * Fills a slot only when it is empty or holds the "nothing" item, so chosen equipment is never
	 * replaced. eam must be set before calling.
	 */
	public void EquipBestToolsWeapons(InventoryContainer inventory_container){
		if(axe_equipped==null || axe_equipped.id==eam.GetItemNothing().id)
			items.EquipBestToolType(Items.AXE, this, inventory_container);
		
		
		if(hammer_equipped==null || hammer_equipped.id==eam.GetItemNothing().id)
			items.EquipBestToolType(Items.HAMMER, this, inventory_container);
		
		
		if(mainhand_equipped==null || mainhand_equipped.id==eam.GetItemNothing().id)
			items.EquipBestToolType(Items.SWORD, this, inventory_container);
		
		
		if(pick_equipped==null || pick_equipped.id==eam.GetItemNothing().id)
			items.EquipBestToolType(Items.PICK, this, inventory_container);
		
		
		if(ranged_equipped==null || ranged_equipped.id==eam.GetItemNothing().id)
			items.EquipBestToolType(Items.RANGED, this, inventory_container);
		
		
		if(ammo_equipped==null || ammo_equipped.id==eam.GetItemNothing().id)
			items.EquipBestToolType(Items.AMMO, this, inventory_container);
		
		
	}
	
	
	/**
	 * A snapshot of the last position and direction sent. It is used to skip sending when nothing
	 * moved.
	 */
	public static class PlayerLastStateUDP{
		public float x,y;
		public byte dir;
		
		public PlayerLastStateUDP(PlayerNew player_new){
			SetState(player_new);
		}
		public boolean CheckStateChanged(PlayerNew player_new){
			// The exact float comparison means any movement at all counts as a change.
			return x!=player_new.x || y!=player_new.y || dir!=player_new.dir; 
		}
		public void SetState(PlayerNew player_new){
			x=player_new.x;
			y=player_new.y;
			dir=player_new.dir;
			
		}
	}
	/**
	 * Only the position is applied. Direction is left as it was.
	 */
	public void SetPlayerUpdate(RegisterClassesForKryo.PlayerUpdateUDP update){
		this.x = update.x;
		this.y = update.y;
	}
	
	
	
	public boolean GetQuadsNeededChanged(GameInstance game_instance, boolean is_server){
		boolean changed=false;
		
		// only recompute once the player has moved more than a tile since the last check
		if(x_last_quad_needed - x > TheHinterLandsConstants.GetTileHeight()
				|| x - x_last_quad_needed > TheHinterLandsConstants.GetTileHeight()
				|| y_last_quad_needed - y > TheHinterLandsConstants.GetTileHeight()
				|| y - y_last_quad_needed > TheHinterLandsConstants.GetTileHeight()){
			
			// The tile height is used as the threshold on both axes.
			this.x_last_quad_needed = this.x;
			this.y_last_quad_needed = this.y;
			
			// All four collections are created together, so later code can rely on the others
			// being non-null whenever quads_needed is.
			if(quads_needed==null){
				this.quads_needed = new ArrayList<Quad>();
				this.quads_added = new ArrayList<Quad>();
				this.quads_removed = new ArrayList<Quad>();
				rect_quads_needed = new Rectangle2();
			}
			// quads_added and quads_removed hold only the result of the latest recompute. When the
			// player has not moved far enough they keep the previous call's contents.
			this.quads_added.clear();
			this.quads_removed.clear();
			// The window is centred on the player, 1440 either side horizontally and 900
			// vertically. For a player at (5000, 2000) it spans x 3560 to 6440 and y 1100 to 2900.
			rect_quads_needed.Set(this.x-1440f,this.y-900f,
					2880f,1800f);
		

			ArrayList<Quad> quads_needed_new = game_instance.world.biome_current.GetSmallestQuadsInRect(rect_quads_needed);

				//go through all the quads and check if each is in each other
				//remove the old list
				//add in the new


				for(Quad quad_new : quads_needed_new){
					boolean found = false;
					//does it already exist in the old
					for(Quad quad_old : quads_needed){
						if(quad_new.Equals(quad_old)){
							found=true;
							break;
						}
					}
					if(!found){
						changed=true;
						quads_added.add(quad_new);
					}
				}
				
				//does it exist in new
				for(Quad quad_old : quads_needed){
					boolean found = false;
					for(Quad quad_new : quads_needed_new){
						if(quad_new.Equals(quad_old)){
							found=true;
							break;
						}
					}
					if(!found){
						changed=true;
						quads_removed.add(quad_old);
					}
				}
				
				
				// The new quads are copied into the existing list rather than swapping the
				// reference, so anyone holding quads_needed sees the new contents.
				quads_needed.clear();
				for(int i=0;i<quads_needed_new.size();i++)
					quads_needed.add(quads_needed_new.get(i));
				
			return changed;
		}
		
		// Returns false without touching any list when the player is still within a tile of the
		// last check.
		return changed;
	}
	
	/**
	 * Returns false until the first recompute has created quads_needed.
	 */
	public Boolean HasQuad(int x_quad, int y_quad){
		Boolean has = false;
		if(quads_needed!=null)
		for(Quad quad : quads_needed)
			if(quad.Equals(x_quad, y_quad)){
				has=true;
				break;
			}
		return has;
	}
	
	public void TeleportToSpawn(){
		this.x = this.spawn_x;
		this.y = this.spawn_y;
	}
	public void TeleportToPos(float x, float y){
		this.x=x;
		this.y=y;
	}
	
	public void SetSpawn(float x, float y){
		this.spawn_x=x;
		this.spawn_y=y;
	}
	/**
	 * The spawn is stored first, so the teleport lands on the new point.
	 */
	public void SetSpawnAndTeleport(float x, float y){
		SetSpawn(x, y);
		TeleportToSpawn();
	}
	/**
	 * A spawn of exactly (0, 0) is treated as not yet set up.
	 */
	public Boolean HasInitialSpawnSetup(){
		return (this.spawn_x!=0f || this.spawn_y!=0f);
	}
	
	/**
	 * Held items go through here rather than the field, so the light is refreshed when one exists.
	 */
	public void SetItemHeld(Items.Item_2015_30_04 item){
		item_held = item;
		if(light!=null)
		UpdateLight();
		GetTotalDamage();
	}
	public Items.Item_2015_30_04 GetItemHeld(){
		return item_held;
	}
	
	/**
	 * Creates and registers the light at most once. Repeated calls neither replace it nor add it
	 * to the list twice.
	 */
	public void CreateLight(ArrayList<Light> lights_on_screen){
		if(light==null){
		light = new Light();
		light.SetTarget(this);
		UpdateLight();
		lights_on_screen.add(light);
		}
	}
	public void UpdateLight(){
		if(light!=null){
			// item_held must be non-null whenever light exists. A held torch takes priority, then
			// a mining helmet in either the head or the vanity slot.
			if(item_held.id==eam.GetItemByName("torch").id){
				light.SetAsTorch();
			}
			else if((head_equipped!=null && head_equipped.id==eam.GetItemByName("helmet_mining").id)
					|| (head_vanity!=null && head_vanity.id==eam.GetItemByName("helmet_mining").id)){
				light.SetAsTorch();
			}else
				light.SetAsPlayer();
		}
	}
}
