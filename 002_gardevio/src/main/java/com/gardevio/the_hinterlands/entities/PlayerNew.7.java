package com.gardevio.the_hinterlands.entities;

import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.ingame.GameInstance;
import com.gardevio.the_hinterlands.networking2.ClientNetworkHelper;
import com.gardevio.the_hinterlands.tools.InventoryItems;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.gardevio.the_hinterlands.world.prebox2d.RectangleMaterial;
import com.badlogic.gdx.graphics.Color;

public class PlayerNew extends EntityNew {

	public String name;
	public InventoryItems items;
	
	//Potion effects.
	public Boolean potion_active_flying =false;
	public float potion_timer_flying =0;
	
	/**
	 * Set by attack and block input. Nothing in this class clears it.
	 */
	public Boolean needs_server_update =false;
	
	public float shield_recharge_delay =3;
	public float shield_recharge_timer =0;
	
	ClientNetworkHelper client;
	GameInstance game_instance;
	
	public void PotionActivateFlying(ClientNetworkHelper client_helper){
		this.potion_active_flying =true;
		this.potion_timer_flying =0;
		// Re-activating while already active resets the timer to 0. client_helper must not be
		// null.
		client_helper.OUT_PlayerBuff((byte) -122, this.id_byte);
	}
	
	public void SetKeysStates(Boolean left, Boolean right, Boolean up, Boolean down, Boolean action){
		
		// Every call sets all four directions, so callers must pass the full key state. A null
		// argument throws on unboxing.
		if(left){
			LeftStart();
		}else{
			LeftStop();
		}
		
		if(right){
			RightStart();
		}else{
			RightStop();
		}
		
		if(up){
			UpStart();
		}else{
			UpStop();
		}
		
		if(down){
			DownStart();
		}else{
			DownStop();
		}
	}
	
	/**
	 * Figure out whether to run, jump, fall or idle.
	 */
	@Override
	public void FigureOutState(){
		
		if(climbing_over_edge){
			state =6;
		}
		else if(vel.x 	==0
			 && vel.y 	==0
			 && state	<9){
			SetState((byte) 0);
		}
		else if(vel.y <0 ){
			SetState((byte) 5);
		}
		else if(vel.y >0 ){
			SetState((byte) 2);
		}
		else if(vel.x !=0 ){
			SetState((byte) 1);
		}
		
	}
	
	public void AttackLight(){
		// -1 in attacking_heavy means no heavy attack. A light attack is refused during a heavy
		// one, or while a light one is already queued or playing.
		if(this.attacking_heavy==-1 && !this.attack_light_queued && !this.attack_light_anim_playing){
			LOG.d("PlayerNew: Light Attack hit!!!attack_light_queued: " + this.attack_light_queued + ", attack_light_anim_playing: " + this.attack_light_anim_playing);
			this.attack_light_queued =true;
			needs_server_update =true;
		}
	}
	
	public void AttackHeavy(){
		if(!this.attack_light_anim_playing && this.attacking_heavy==-1){
			LOG.d("PlayerNew: Heavy Attack hit!!!");
			// Leaving -1 marks a heavy attack in progress, which blocks light attacks and
			// blocking.
			this.attacking_heavy =0;
			needs_server_update =true;
		}
	}
	
	public void Block(ButtonNew btn_block, Color btn_block_enabled, Color btn_block_disabled, float deltaTime, int finger_num, int shield_source_type){
		if(!this.attack_light_anim_playing && this.attacking_heavy==-1){
			if(this.shield_blocking_size >0){
				this.shield_active_finger_num =finger_num;
				btn_block.color =btn_block_enabled;
				btn_block.enabled =true;
				
				if(this.shield_blocking_size <0){
					this.shield_blocking_size =0;
				}
				// shield_changed is set only on the transition to active. It stays set until
				// UnBlock clears it, so repeated calls keep requesting a server update.
				if(this.shield_active ==false){
					this.shield_changed =true;/*flag it actually changed state.*/
					this.shield_source_type =shield_source_type;
				}
				this.shield_active =true;
				this.shield_recharge_timer =0;
				if(this.shield_changed){
					needs_server_update =true;
				}
			}else{
				btn_block.color =btn_block_disabled;
				btn_block.enabled =false;
				if(this.shield_active){
					this.shield_changed =true;/*flag it actually changed state.*/
				}
				this.shield_active =false;
				// Recharge time builds up only while Block keeps being called with a depleted
				// shield. With the default delay of 3 and 1/60 s frames, the refill comes after
				// more than 180 frames.
				this.shield_recharge_timer +=deltaTime;
				if(this.shield_recharge_timer >this.shield_recharge_delay){
					this.shield_recharge_timer =0;
					this.shield_blocking_size =1;
					this.shield_health =this.shield_health_total;
				}
			}
		}
	}
	
	public void UnBlock(ButtonNew btn_block, Color btn_block_enabled, Color btn_block_disabled, float deltaTime, int finger_num, int shield_source_type){
		// Only the finger and source type that started the block can release it. Other touches are
		// ignored.
		if(finger_num ==this.shield_active_finger_num && this.shield_source_type ==shield_source_type){
			this.shield_active_finger_num =-1;
			
			if(this.shield_changed){
				needs_server_update =true;
				this.shield_changed =false;
			}
			
			this.shield_active =false;
			if(this.shield_blocking_size >0){
				btn_block.color =btn_block_enabled;
				btn_block.enabled =true;
			}
		}
	}

	@Override
	public RectangleMaterial CheckCustomCollision(){
		RectangleMaterial rect_intersect =null;
		// With no game instance there is no other player to collide with.
		if(this.game_instance ==null){
			return null;
		}
		float push_amount =6f;
		
		for(int i =0; i<game_instance.players.size();i++){
			if(game_instance.players.get(i).id_byte ==this.id_byte){
				continue;
			}
			
			if(game_instance.players.get(i).state !=3
			&& !game_instance.players.get(i).blocked
			&& this.shield_active
			&& this.OverlapsEither(game_instance.players.get(i))){
				
				rect_intersect =new RectangleMaterial(game_instance.players.get(i), (byte) -122);
				
				// A push happens only while this player moves horizontally and its y is below the
				// other player's y plus half that player's height.
				if(this.vel.x !=0 && this.y < game_instance.players.get(i).y +(game_instance.players.get(i).height *0.5f)){
				
					if(this.x < game_instance.players.get(i).x){
						game_instance.players.get(i).pushed_x =push_amount;
					}else{
						// The sign is flipped at most once, because the loop breaks after the
						// first overlapping player. The byte cast keeps 6 or -6 intact.
						push_amount =-push_amount;
						
						game_instance.players.get(i).pushed_x =push_amount;
					}
					
					// When there is no client, the push is applied locally but not sent.
					if(this.client !=null){
						this.client.OUT_PlayerPushed(game_instance.players.get(i).id_byte, (byte)push_amount);
					}
					
				}
				
				// Only the first overlapping player is handled. Its rectangle is returned even
				// when no push was applied.
				break;
			}
			
		}
		return rect_intersect;
	}
	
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
		
	private Items.Item_2015_30_04 item_held;
	public Items.Item_2015_30_04 mainhand_equipped;
	public Items.Item_2015_30_04 offhand_equipped;
	public Items.Item_2015_30_04 ranged_equipped;
	public Items.Item_2015_30_04 pick_equipped;
	public Items.Item_2015_30_04 axe_equipped;
	public Items.Item_2015_30_04 hammer_equipped;
	public Items.Item_2015_30_04 ammo_equipped;
	
	public Items.Item_2015_30_04 head_vanity;
	public Items.Item_2015_30_04 chest_vanity;
	public Items.Item_2015_30_04 shoulders_vanity;
	public Items.Item_2015_30_04 hands_vanity;
	public Items.Item_2015_30_04 legs_vanity;
	public Items.Item_2015_30_04 feet_vanity;
		
	public static byte ARMOR_NONE =-1;
	public static byte ARMOR_HEAD =0;
	public static byte ARMOR_NECK =1;
	public static byte ARMOR_CHEST =2;
	public static byte ARMOR_SHOULDERS =3;
	public static byte ARMOR_HANDS =4;
	public static byte ARMOR_WAIST =5;
	public static byte ARMOR_LEGS =6;
	public static byte ARMOR_FEET =7;
	public static byte ARMOR_RING1 =8;
	public static byte ARMOR_RING2 =9;
	public static byte ARMOR_MAIN_HAND =10;
	public static byte ARMOR_OFF_HAND =11;
	public static byte ARMOR_BOTH_HANDS =12;
	public static byte ARMOR_EITHER_HANDS =13;
	public static byte ARMOR_RANGED =14;
	public static byte ARMOR_PICK =15;
	public static byte ARMOR_AXE =16;
	public static byte ARMOR_HAMMER =17;
	public static byte ARMOR_HEAD_VAN =18;
	public static byte ARMOR_CHEST_VAN =19;
	public static byte ARMOR_SHOULDERS_VAN =20;
	public static byte ARMOR_HANDS_VAN =21;
	public static byte ARMOR_LEGS_VAN =23;
	public static byte ARMOR_FEET_VAN =24;
	public static byte ARMOR_AMMO =25;
	public static byte ARMOR_BACK =26;
	
	ExternalAssetManager eam;
	
	/**
	 * Equips the item into the slot given by armor_pos or by the item's type/hand.
	 * @return the ARMOR_ slot that changed, or ARMOR_NONE if nothing changed.
	 */
	public Byte ArmorEquipByPlayerPosID(Items.Item_2015_30_04 item_selected, byte armor_pos){
		PlayerNew my_char =this;
		// This stays ARMOR_NONE when the selected id already occupies the target slot, so
		// re-equipping the same item reports no change.
		Byte armor_spot_changed =ARMOR_NONE;
		LOG.d("PlayerNew: ArmorEquip: looking at item: " + item_selected.name + ", in pos: " + armor_pos + ", armor changed thus far: " + armor_spot_changed);
		
		// Items are matched by id, not by reference. The nothing item only becomes the held item,
		// no slot is touched, and ARMOR_NONE is returned.
		if(item_selected.id ==this.eam.GetItemNothing().id){
			SetItemHeld(item_selected);
		}
		
		else if(armor_pos ==PlayerNew.ARMOR_HEAD){
			if(my_char.head_equipped ==null
			|| my_char.head_equipped.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_HEAD;
				my_char.head_equipped =item_selected;
			}
		}else if(armor_pos ==PlayerNew.ARMOR_HEAD_VAN){
			LOG.d("PlayerNew: ArmorEquip: armor pos == ARMOR_HEAD_VAN");
			if(my_char.head_vanity ==null
			|| my_char.head_vanity.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_HEAD_VAN;
				my_char.head_vanity =item_selected;
				LOG.d("PlayerNew: ArmorEquip: armor head vanity changed, now: " + my_char.head_vanity);
			}
		}else if(armor_pos ==PlayerNew.ARMOR_CHEST){
			if(my_char.chest_equipped ==null
			|| my_char.chest_equipped.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_CHEST;
				my_char.chest_equipped =item_selected;
			}
		}else if(armor_pos ==PlayerNew.ARMOR_CHEST_VAN){
			if(my_char.chest_vanity ==null
			|| my_char.chest_vanity.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_CHEST_VAN;
				my_char.chest_vanity =item_selected;
			}
		}else if(armor_pos ==PlayerNew.ARMOR_BACK){
			if(my_char.back_equipped ==null
			|| my_char.back_equipped.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_BACK;
				my_char.back_equipped =item_selected;
			}
		}else if(armor_pos ==PlayerNew.ARMOR_LEGS){
			if(my_char.legs_equipped ==null
			|| my_char.legs_equipped.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_LEGS;
				my_char.legs_equipped =item_selected;
			}
		}else if(armor_pos ==PlayerNew.ARMOR_LEGS_VAN){
			if(my_char.legs_vanity ==null
			|| my_char.legs_vanity.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_LEGS_VAN;
				my_char.legs_vanity =item_selected;
			}
		}else if(armor_pos ==PlayerNew.ARMOR_FEET){
			if(my_char.feet_equipped ==null
			|| my_char.feet_equipped.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_FEET;
				my_char.feet_equipped =item_selected;
			}
		}else if(armor_pos ==PlayerNew.ARMOR_FEET_VAN){
			if(my_char.feet_vanity ==null
			|| my_char.feet_vanity.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_FEET_VAN;
				my_char.feet_vanity =item_selected;
			}
		}else if(armor_pos ==PlayerNew.ARMOR_HANDS){
			if(my_char.hands_equipped ==null
			|| my_char.hands_equipped.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_HANDS;
				my_char.hands_equipped =item_selected;
			}
		}else if(armor_pos ==PlayerNew.ARMOR_HANDS_VAN){
			if(my_char.hands_vanity ==null
			|| my_char.hands_vanity.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_HANDS_VAN;
				my_char.hands_vanity =item_selected;
			}
		}else if(armor_pos ==PlayerNew.ARMOR_NECK){
			if(my_char.neck_equipped ==null
			|| my_char.neck_equipped.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_NECK;
				my_char.neck_equipped =item_selected;
			}
			
		}else if(armor_pos ==PlayerNew.ARMOR_RING1){
			if(my_char.ring1_equipped ==null
			|| my_char.ring1_equipped.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_RING1;
			}
			// The slot is reassigned even when the ids match. An instance with the same id
			// replaces the old one, and ARMOR_NONE is still returned.
			my_char.ring1_equipped =item_selected;
		}else if(armor_pos ==PlayerNew.ARMOR_RING2){
			if(my_char.ring2_equipped ==null
			|| my_char.ring2_equipped.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_RING1;
			}
			my_char.ring2_equipped =item_selected;
		}else if(armor_pos ==PlayerNew.ARMOR_SHOULDERS){
			if(my_char.shoulders_equipped ==null
			|| my_char.shoulders_equipped.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_SHOULDERS;
			}
			my_char.shoulders_equipped =item_selected;
		}else if(armor_pos ==PlayerNew.ARMOR_SHOULDERS_VAN){
			if(my_char.shoulders_vanity ==null
			|| my_char.shoulders_vanity.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_SHOULDERS_VAN;
			}
			my_char.shoulders_vanity =item_selected;
		}else if(armor_pos ==PlayerNew.ARMOR_WAIST){
			if(my_char.waist_equipped ==null
			|| my_char.waist_equipped.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_WAIST;
			}
			my_char.waist_equipped =item_selected;
		}
		
		else if(armor_pos ==PlayerNew.ARMOR_MAIN_HAND &&
				item_selected.hand_equipped ==Items.HANDS_NONE){
			if(my_char.mainhand_equipped ==null
			|| my_char.mainhand_equipped.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_MAIN_HAND;
			}
			my_char.mainhand_equipped =item_selected;
			item_held =item_selected;
		}else if(armor_pos ==PlayerNew.ARMOR_OFF_HAND &
				item_selected.hand_equipped ==Items.HANDS_NONE){
			if(my_char.offhand_equipped ==null
			|| my_char.offhand_equipped.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_OFF_HAND;
			}
			my_char.offhand_equipped =item_selected;
			item_held =item_selected;
		}else if(item_selected.type ==Items.PICK){
			LOG.d("playernew: looking at item type pick: my_char.pick_equipped: " + my_char.pick_equipped);
			if(my_char.pick_equipped ==null
			|| my_char.pick_equipped.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_PICK;
			}
			my_char.pick_equipped =item_selected;
			item_held =item_selected;
			
		}else if(item_selected.type ==Items.AXE){
			if(my_char.axe_equipped ==null
			|| my_char.axe_equipped.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_AXE;
			}
			my_char.axe_equipped =item_selected;
			item_held =item_selected;
			
		}else if(item_selected.type ==Items.HAMMER){
			if(my_char.hammer_equipped ==null
			|| my_char.hammer_equipped.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_HAMMER;
			}
			my_char.hammer_equipped =item_selected;
			item_held =item_selected;
			
		}
		/*ranged and ammo*/
		else if(item_selected.type ==Items.RANGED){
			if(my_char.ranged_equipped ==null
			|| my_char.ranged_equipped.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_RANGED;
			}
			my_char.ranged_equipped =item_selected;
			item_held =item_selected;
			
		}else if(item_selected.type ==Items.AMMO){
			if(my_char.ammo_equipped ==null
			|| my_char.ammo_equipped.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_AMMO;
			}
			my_char.ammo_equipped =item_selected;
		}
		
		/*Equip into main hand, clearing a two-handed offhand item.*/
		else if(item_selected.hand_equipped ==Items.HANDS_MAIN){
			LOG.d("PlayerNew: ArmorEquipByPlayerPosID: Changing out hands main!!! offhand: " + my_char.offhand_equipped);
			if(my_char.mainhand_equipped ==null
			|| my_char.mainhand_equipped.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_MAIN_HAND;
			}
			
			// Example: the main-hand id is unchanged but a two-handed item sat in the offhand.
			// Only the offhand is cleared, so OFF_HAND is returned. If the main-hand id also
			// differed, BOTH_HANDS is returned instead.
			if(my_char.offhand_equipped !=null
			&& my_char.offhand_equipped.hand_equipped ==Items.HANDS_BOTH){
				my_char.offhand_equipped =this.eam.GetItemNothing();
				if(armor_spot_changed ==PlayerNew.ARMOR_MAIN_HAND){
					armor_spot_changed =PlayerNew.ARMOR_BOTH_HANDS;
				}else{
					armor_spot_changed =PlayerNew.ARMOR_OFF_HAND;
				}
			}
			
			my_char.mainhand_equipped =item_selected;
			item_held =item_selected;
		}
		
		/*equip into offhand, clearing a two-handed mainhand item, change item_held*/
		else if(item_selected.hand_equipped ==Items.HANDS_OFFHAND){
			if(my_char.offhand_equipped ==null
			|| my_char.offhand_equipped.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_OFF_HAND;
			}
			
			// Mirror of the main-hand case. Clearing a two-handed main-hand item reports
			// BOTH_HANDS when the offhand also changed, otherwise MAIN_HAND.
			if(my_char.mainhand_equipped !=null
			&& my_char.mainhand_equipped.hand_equipped ==Items.HANDS_BOTH){
				my_char.mainhand_equipped =this.eam.GetItemNothing();
				if(armor_spot_changed ==PlayerNew.ARMOR_OFF_HAND){
					armor_spot_changed =PlayerNew.ARMOR_BOTH_HANDS;
				}else{
					armor_spot_changed =PlayerNew.ARMOR_MAIN_HAND;
				}
			}
			
			my_char.offhand_equipped =item_selected;
			item_held =item_selected;
		}
		
		/*equip into either hand - by default, equip into mainhand, remove offhand only if both. */
		else if(item_selected.hand_equipped ==Items.HANDS_EITHER){
			LOG.d("PlayerNew: ArmorEquipByPlayerPosID: Trying to equip into hands either!!! armor_pos: " + armor_pos);
			// If armor_pos is none of the three hand positions, no hand slot changes and
			// ARMOR_NONE is returned. item_held is still set below.
			if(armor_pos ==PlayerNew.ARMOR_MAIN_HAND){
				if(my_char.mainhand_equipped ==null
				|| my_char.mainhand_equipped.id !=item_selected.id){
					armor_spot_changed =PlayerNew.ARMOR_MAIN_HAND;
					my_char.mainhand_equipped =item_selected;
				}
				
				// BOTH_HANDS is returned here even when the main-hand id did not change, because
				// the offhand was still cleared.
				if(my_char.offhand_equipped !=null
				&& my_char.offhand_equipped.hand_equipped ==Items.HANDS_BOTH){
					my_char.offhand_equipped =this.eam.GetItemNothing();
					armor_spot_changed =PlayerNew.ARMOR_BOTH_HANDS;
				}
				
			}else if(armor_pos ==PlayerNew.ARMOR_OFF_HAND){
				if(my_char.offhand_equipped ==null
				|| my_char.offhand_equipped.id !=item_selected.id){
					armor_spot_changed =PlayerNew.ARMOR_OFF_HAND;
					my_char.offhand_equipped =item_selected;
				}
				
				if(my_char.mainhand_equipped !=null
				&& my_char.mainhand_equipped.hand_equipped ==Items.HANDS_BOTH){
					my_char.mainhand_equipped =this.eam.GetItemNothing();
					armor_spot_changed =PlayerNew.ARMOR_BOTH_HANDS;
				}
				
			}else if(armor_pos ==PlayerNew.ARMOR_EITHER_HANDS){
				if(my_char.mainhand_equipped ==null
				|| my_char.mainhand_equipped.id !=item_selected.id){
					armor_spot_changed =PlayerNew.ARMOR_MAIN_HAND;
					my_char.mainhand_equipped =item_selected;					
				}
				
				if(my_char.offhand_equipped !=null
				&& my_char.offhand_equipped.hand_equipped ==Items.HANDS_BOTH){
					my_char.offhand_equipped =this.eam.GetItemNothing();
						armor_spot_changed =PlayerNew.ARMOR_BOTH_HANDS;
				}
			}
			
			item_held =item_selected;
		}
		
		/*equip into both hands*/
		else if(item_selected.hand_equipped ==Items.HANDS_BOTH){
			LOG.d("PlayerNew: Equipping thing on both hands!!!!");
			// The same item goes into both slots, but a change is detected only against the
			// offhand's id.
			if(my_char.offhand_equipped ==null
			|| my_char.offhand_equipped.id !=item_selected.id){
				armor_spot_changed =PlayerNew.ARMOR_BOTH_HANDS;
			}
			
			my_char.offhand_equipped =item_selected;
			my_char.mainhand_equipped =item_selected;
			item_held =item_selected;
		}

		// This runs on every path, including the nothing item and slots that did not change.
		this.UpdateLight();

		LOG.d("PlayerNew: ArmorEquip: done looking at item: " + item_selected.name + ", in pos: " + armor_pos + ", armor changed thus far: " + armor_spot_changed);
		return armor_spot_changed;
	}
	
	/**
	 * How many items you have.
	 * Count up all items with the same item_id; if count >Items.MAX_STACK,
	 * then return Items.MAX_STACK.
	 */
	public int GetTotalNumberOfItem(int item_num){
		int num =0;
		// The item ids and counts arrays are read in parallel by index. The result is 0 when
		// nothing matches. Summing stops early once the cap is reached.
		for(int i =0; i<this.items.GetItemNums().length;i++){
			if(this.items.GetItemNums()[i] ==item_num){
				num +=items.GetItemCounts()[i];
				if(num >Items.MAX_STACK){
					num =Items.MAX_STACK;
					break;
				}
			}
		}
		return num;
	}
	
	/*Shifts an item's x by one world width when the item and the player sit on opposite edges of the wrapping world.*/
	public float GetXWrapAroundItem(float x_item){
		// Example, if the world were 1000 px wide and a chunk 100 px wide: an item at 20 with the
		// player at 950 becomes 1020, which is 70 px away rather than 930. Values exactly on the
		// edge bounds are not shifted.
		float x_item_corrected =x_item;
		
		if(x_item_corrected <Chunk.WIDTH_PIX){		
			if(this.x >WorldNew.WIDTH_PX -Chunk.WIDTH_PIX){
				x_item_corrected +=WorldNew.WIDTH_PX;
			}
					
		}else if(x_item_corrected >WorldNew.WIDTH_PX -Chunk.WIDTH_PIX){
			if(this.x <Chunk.WIDTH_PIX){
				x_item_corrected -=WorldNew.WIDTH_PX;
			}
		}
		return x_item_corrected;
	}
}
