package com.gardevio.the_hinterlands.entities;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.helpers.SoundSmart;
import com.gardevio.the_hinterlands.lighting.Light;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.gardevio.the_hinterlands.tools.SoundsManager;
import com.gardevio.the_hinterlands.world.prebox2d.Quad;
import java.util.ArrayList;

public class PlayerNew extends EntityNew{
	///------------------------ name & stats
	public String name;
	/**
	 * Must not be null: GetName calls length() on it. An empty alias makes GetName fall back to
	 * name.
	 */
	private String alias = "";
	
	public boolean paid_version = false;
	byte sex = 0;
	
	public float damage_total_mainhand = 0f;
	public float damage_total_current = 0f;
	
	public float armor_total = 0f;
	
	///------------------------ draw vars
	public ArrayList<Quad> quads_added;
	public ArrayList<Quad> quads_removed;
	public Rectangle2 rect_quads_needed;
	/**
	 * Float.MIN_VALUE is the smallest positive float, not the most negative one, so these start
	 * just above 0.
	 */
	public float x_last_quad_needed = Float.MIN_VALUE, y_last_quad_needed = Float.MIN_VALUE;
	
	public Light light;
		
	public static byte UI_OPEN_NONE = (byte)0;
	public static byte UI_OPEN_OTHER = (byte)1;
	public static byte UI_OPEN_CHAT = (byte)2;
	public byte UI_open_type = UI_OPEN_NONE;
	
	private short mins_played = 0;
	/**
	 * 4320 minutes is 72 hours and 1440 is 24 hours. Both fit in the short mins_played.
	 */
	private static final int MINUTES_MAX_PAID = 4320;
	private static final int MINUTES_MAX_FREE = 1440;
	
	///------------------------ status
	public Boolean animation_finished [];
	
	///------------------------ sounds
	public SoundSmart sound_walking;
	public SoundSmart sound_mining;
	public SoundSmart sound_placing;
	public SoundSmart sound_jump;
	public SoundSmart sound_hurt;
	public SoundSmart sound_dead;
	
	PlayerNew main_char;
	ExternalAssetManager eam;
		
	///------------------------ Registered class UDP
	public PlayerLastStateUDP last_state_udp;
	
	///------------------------ Registered class TCP
	public RegisterClassesForKryo.PlayerUpdateTCP last_state_tcp;
	
	public String GetName(){
		String this_name = name;
		if(alias.length() >0)
			this_name = alias;
		return this_name;
	}
	
	public void SetAlias(String alias){
		this.alias = alias;
	}
	
	/**
	 * Re-applies the cap before returning, so the stored value follows the current paid_version. A
	 * paid player at 3000 minutes who is later marked free reads back 1440.
	 */
	public Short GetMinsPlayed(){
		SetMinsPlayed(mins_played);
		
		return this.mins_played;
	}
	
	//caps the minutes played at the limit for the paid or free version
	public void SetMinsPlayed(int mins_played){
		// Only the upper bound is capped; a negative value is stored as given. After capping, any
		// positive value fits in a short, e.g. 5000 minutes on the free version is stored as 1440.
		if(paid_version){
			if(mins_played > MINUTES_MAX_PAID)
				mins_played = MINUTES_MAX_PAID;
		} else {
			if(mins_played > MINUTES_MAX_FREE)
				mins_played = MINUTES_MAX_FREE;
		}
		
		LOG.d("PlayereNew: SetMinsPlayed: paid_version: " + paid_version + ", max_paid: " + MINUTES_MAX_PAID + ", mins_played: "+ mins_played);
		
		this.mins_played = (short) mins_played;
	}
	
	//for registered class UDP
	public static class PlayerLastStateUDP{
		public float x, y;
		public byte dir;
		
		public PlayerLastStateUDP (PlayerNew player_new){
			SetState(player_new);
		}
		/**
		 * Exact float comparison, so any difference in position, however small, counts as a
		 * change. It keeps reporting true until SetState copies the current values.
		 */
		public boolean CheckStateChanged(PlayerNew player_new){
			return (this.x != player_new.x || this.y != player_new.y || this.dir != player_new.dir);
		}
		public void SetState(PlayerNew player_new){
			this.x = player_new.x;
			this.y = player_new.y;
			this.dir = player_new.dir;
		}
	}	
	
	public static byte ARMOR_HEAD = 0;
	public static byte ARMOR_NECK = 1;
	public static byte ARMOR_CHEST = 2;
	public static byte ARMOR_SHOULDERS = 3;
	public static byte ARMOR_HANDS = 4;
	public static byte ARMOR_WAIST = 5;
	public static byte ARMOR_LEGS = 6;
	public static byte ARMOR_FEET = 7;
	public static byte ARMOR_RING1 = 8;
	public static byte ARMOR_RING2 = 9;
	public static byte ARMOR_MAIN_HAND = 10;
	public static byte ARMOR_OFF_HAND = 11;
	public static byte ARMOR_BOTH_HANDS = 12;
	public static byte ARMOR_EITHER_HANDS = 13;
	public static byte ARMOR_RANGED = 14;
	public static byte ARMOR_PICK = 15;
	public static byte ARMOR_AXE = 16;
	public static byte ARMOR_HAMMER = 17;
	
	public static byte ARMOR_HEAD_VAN = 18; //Vanity Armor
	public static byte ARMOR_CHEST_VAN = 19;
	public static byte ARMOR_SHOULDERS_VAN = 20;
	public static byte ARMOR_HANDS_VAN = 21;
	public static byte ARMOR_WAIST_VAN = 22;
	public static byte ARMOR_LEGS_VAN = 23;
	public static byte ARMOR_FEET_VAN = 24;
	
	public static byte ARMOR_AMMO = 25;
	public static byte ARMOR_BACK = 26;
	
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
	
	//vanity armor
	public Items.Item_2015_30_04 head_vanity;
	public Items.Item_2015_30_04 chest_vanity;
	public Items.Item_2015_30_04 shoulders_vanity;
	public Items.Item_2015_30_04 hands_vanity;
	public Items.Item_2015_30_04 waist_vanity;
	public Items.Item_2015_30_04 legs_vanity;
	public Items.Item_2015_30_04 feet_vanity;
	
	/**
	 * new Boolean[] starts filled with null, so every entry is set to false. The whole array is
	 * replaced, dropping any earlier state.
	 */
	public void SetupAnimationFinished(int num){
		int total = num;
		
		Boolean animation_finished[] = new Boolean[total];
		
		for(int i = 0; i < animation_finished.length; i++){
			animation_finished[i] = false;
		}
		
		this.animation_finished = animation_finished;
	}
	
	/**
	 * Expects a non-null item. Anything unmatched maps to ARMOR_MAIN_HAND, including armor whose
	 * spot has no branch. Hand checks run before type checks, so an off-hand pick maps to
	 * ARMOR_OFF_HAND, not ARMOR_PICK.
	 */
	public static byte GetArmorPos(Items.Item_2015_30_04 item){
		byte pos = PlayerNew.ARMOR_MAIN_HAND;
		
		if(item.type == Items.ARMOR){
			if(item.armor_equip_spot == Items.ARMOR_HEAD) pos = PlayerNew.ARMOR_HEAD;
			else if(item.armor_equip_spot == Items.ARMOR_NECK) pos = PlayerNew.ARMOR_NECK;
			else if(item.armor_equip_spot == Items.ARMOR_CHEST) pos = PlayerNew.ARMOR_CHEST;
			else if(item.armor_equip_spot == Items.ARMOR_BACK) pos = PlayerNew.ARMOR_BACK;
			else if(item.armor_equip_spot == Items.ARMOR_SHOULDERS) pos = PlayerNew.ARMOR_SHOULDERS;
			else if(item.armor_equip_spot == Items.ARMOR_HANDS) pos = PlayerNew.ARMOR_HANDS;
			else if(item.armor_equip_spot == Items.ARMOR_WAIST) pos = PlayerNew.ARMOR_WAIST;
			else if(item.armor_equip_spot == Items.ARMOR_LEGS) pos = PlayerNew.ARMOR_LEGS;
			else if(item.armor_equip_spot == Items.ARMOR_FEET) pos = PlayerNew.ARMOR_FEET;
			else if(item.armor_equip_spot == Items.ARMOR_RING) pos = PlayerNew.ARMOR_RING1;
		} else if(item.hand_equipped == Items.HANDS_OFFHAND){
			pos = PlayerNew.ARMOR_OFF_HAND;
		} else if(item.hand_equipped == Items.HANDS_EITHER){
			pos = PlayerNew.ARMOR_EITHER_HANDS;
		} else if(item.hand_equipped == Items.HANDS_BOTH){
			pos = PlayerNew.ARMOR_BOTH_HANDS;
		} else if(item.type == Items.PICK){
			pos = PlayerNew.ARMOR_PICK;
		} else if(item.type == Items.AXE){
			pos = PlayerNew.ARMOR_AXE;
		} else if(item.type == Items.HAMMER){
			pos = PlayerNew.ARMOR_HAMMER;
		} else if(item.type == Items.RANGED){
			pos = PlayerNew.ARMOR_RANGED;
		} else if(item.type == Items.AMMO){
			pos = PlayerNew.ARMOR_AMMO;
		}
		
		LOG.d("PlayerNew: GetArmorPos: armor pos found to be: " + pos);

		return pos;
	}
	
	/**
	 * A null item clears the slot. A null armor_type throws when it is unboxed. Values with no
	 * branch here, such as ARMOR_BOTH_HANDS and ARMOR_EITHER_HANDS, change no slot.
	 */
	public void SetArmorPos(Byte armor_type, Items.Item_2015_30_04 item){
		if(armor_type == ARMOR_HEAD) head_equipped = item;
		else if(armor_type == ARMOR_NECK) neck_equipped = item;
		else if(armor_type == ARMOR_CHEST) chest_equipped = item;
		else if(armor_type == ARMOR_BACK) back_equipped = item;
		else if(armor_type == ARMOR_SHOULDERS) shoulders_equipped = item;
		else if(armor_type == ARMOR_HANDS) hands_equipped = item;
		else if(armor_type == ARMOR_WAIST) waist_equipped = item;
		else if(armor_type == ARMOR_LEGS) legs_equipped = item;
		else if(armor_type == ARMOR_FEET) feet_equipped = item;
		else if(armor_type == ARMOR_RING1) ring1_equipped = item;
		else if(armor_type == ARMOR_RING2) ring2_equipped = item;
		else if(armor_type == ARMOR_MAIN_HAND) mainhand_equipped = item;
		else if(armor_type == ARMOR_OFF_HAND) offhand_equipped = item;
		else if(armor_type == ARMOR_RANGED) ranged_equipped = item;
		else if(armor_type == ARMOR_AMMO) ammo_equipped = item;
		else if(armor_type == ARMOR_PICK) pick_equipped = item;
		else if(armor_type == ARMOR_AXE) axe_equipped = item;
		else if(armor_type == ARMOR_HAMMER) hammer_equipped = item;
		else if(armor_type == ARMOR_HEAD_VAN) head_vanity = item;
		else if(armor_type == ARMOR_CHEST_VAN) chest_vanity = item;
		else if(armor_type == ARMOR_SHOULDERS_VAN) shoulders_vanity = item;
		else if(armor_type == ARMOR_HANDS_VAN) hands_vanity = item;
		else if(armor_type == ARMOR_WAIST_VAN) waist_vanity = item;
		else if(armor_type == ARMOR_LEGS_VAN) legs_vanity = item;
		else if(armor_type == ARMOR_FEET_VAN) feet_vanity = item;
	}
	
	//vanity items are shown over the equipped ones when set
	public Items.Item_2015_30_04 GetArmorShown(Byte armor_equip_spot){
		// Used for drawing: a vanity item wins over the equipped one. Spots without a branch, such
		// as the rings, give the nothing item.
		Items.Item_2015_30_04 item = null;
		
		if(armor_equip_spot == ARMOR_HEAD){
			// A vanity item counts only if it is non-null and its id does not resolve to the
			// nothing item; otherwise the equipped item is shown.
			if(head_vanity != null && eam.GetItem(head_vanity.id).id != eam.GetItemNothing().id)
				item = head_vanity;
			else
				item = head_equipped;
		} else if(armor_equip_spot == ARMOR_NECK){
			item = neck_equipped;
		} else if(armor_equip_spot == ARMOR_CHEST){
			if(chest_vanity != null && eam.GetItem(chest_vanity.id).id != eam.GetItemNothing().id)
				item = chest_vanity;
			else
				item = chest_equipped;
		} else if(armor_equip_spot == ARMOR_BACK){
			item = back_equipped;
		} else if(armor_equip_spot == ARMOR_SHOULDERS){
			if(shoulders_vanity != null && eam.GetItem(shoulders_vanity.id).id != eam.GetItemNothing().id)
				item = shoulders_vanity;
			else
				item = shoulders_equipped;
		} else if(armor_equip_spot == ARMOR_HANDS){
			if(hands_vanity != null && eam.GetItem(hands_vanity.id).id != eam.GetItemNothing().id)
				item = hands_vanity;
			else
				item = hands_equipped;
		} else if(armor_equip_spot == ARMOR_WAIST){
			if(waist_vanity != null && eam.GetItem(waist_vanity.id).id != eam.GetItemNothing().id)
				item = waist_vanity;
			else
				item = waist_equipped;
		} else if(armor_equip_spot == ARMOR_LEGS){
			if(legs_vanity != null && eam.GetItem(legs_vanity.id).id != eam.GetItemNothing().id)
				item = legs_vanity;
			else
				item = legs_equipped;
		} else if(armor_equip_spot == ARMOR_FEET){
			if(feet_vanity != null && eam.GetItem(feet_vanity.id).id != eam.GetItemNothing().id)
				item = feet_vanity;
			else
				item = feet_equipped;
		} else if(armor_equip_spot == ARMOR_MAIN_HAND){
			item = mainhand_equipped;
		} else if(armor_equip_spot == ARMOR_OFF_HAND){
			item = offhand_equipped;
		}
		
		// Never returns null, so callers can read fields of the result directly.
		if(item == null)
			item = eam.GetItemNothing();
		
		return item;
	}
	
	/**
	 * This is the reverse of GetArmorShown: the equipped item wins and vanity is only the
	 * fallback. The check compares ids directly, without a GetItem lookup.
	 */
	public Items.Item_2015_30_04 GetArmorInUse(Byte armor_equip_spot){
		Items.Item_2015_30_04 item = null;
		
		if(armor_equip_spot == ARMOR_HEAD){
			if(head_equipped != null && head_equipped.id != eam.GetItemNothing().id)
				item = head_equipped;
			else
				item = head_vanity;
		} else if(armor_equip_spot == ARMOR_HEAD_VAN){
			item = head_vanity;
		} else if(armor_equip_spot == ARMOR_NECK){
			item = neck_equipped;
		} else if(armor_equip_spot == ARMOR_CHEST){
			if(chest_equipped != null && chest_equipped.id != eam.GetItemNothing().id)
				item = chest_equipped;
			else
				item = chest_vanity;
		} else if(armor_equip_spot == ARMOR_CHEST_VAN){
			item = chest_vanity;
		} else if(armor_equip_spot == ARMOR_BACK){
			item = back_equipped;
		} else if(armor_equip_spot == ARMOR_SHOULDERS){
			if(shoulders_equipped != null && shoulders_equipped.id != eam.GetItemNothing().id)
				item = shoulders_equipped;
			else
				item = shoulders_vanity;
		} else if(armor_equip_spot == ARMOR_SHOULDERS_VAN){
			item = shoulders_vanity;
		} else if(armor_equip_spot == ARMOR_HANDS){
			if(hands_equipped != null && hands_equipped.id != eam.GetItemNothing().id)
				item = hands_equipped;
			else
				item = hands_vanity;
		} else if(armor_equip_spot == ARMOR_HANDS_VAN){
			item = hands_vanity;
		} else if(armor_equip_spot == ARMOR_WAIST){
			if(waist_equipped != null && waist_equipped.id != eam.GetItemNothing().id)
				item = waist_equipped;
			else
				item = waist_vanity;
		} else if(armor_equip_spot == ARMOR_LEGS){
			if(legs_equipped != null && legs_equipped.id != eam.GetItemNothing().id)
				item = legs_equipped;
			else
				item = legs_vanity;
		} else if(armor_equip_spot == ARMOR_LEGS_VAN){
			item = legs_vanity;
		} else if(armor_equip_spot == ARMOR_FEET){
			if(feet_equipped != null && feet_equipped.id != eam.GetItemNothing().id)
				item = feet_equipped;
			else
				item = feet_vanity;
		} else if(armor_equip_spot == ARMOR_FEET_VAN){
			item = feet_vanity;
		} else if(armor_equip_spot == ARMOR_MAIN_HAND){
			item = mainhand_equipped;
		} else if(armor_equip_spot == ARMOR_OFF_HAND){
			item = offhand_equipped;
		} else if(armor_equip_spot == ARMOR_RING1){
			item = ring1_equipped;
		} else if(armor_equip_spot == ARMOR_RING2){
			item = ring2_equipped;
		} else if(armor_equip_spot == ARMOR_NECK){
			item = neck_equipped;
		}
		
		// Spots without a branch, or empty slots with no fallback, give the nothing item rather
		// than null.
		if(item == null)
			item = eam.GetItemNothing();
		
		return item;
	}
	
	/**
	 * Recomputes from zero on each call, so calling it again does not add up. Through
	 * GetArmorInUse, a slot with nothing equipped contributes its vanity item's defense.
	 */
	public void GetTotalArmor(){
		armor_total = 0;

		Byte [] to_edit = {ARMOR_HEAD, ARMOR_NECK, ARMOR_CHEST, ARMOR_SHOULDERS, ARMOR_HANDS, ARMOR_WAIST, ARMOR_LEGS, ARMOR_FEET, ARMOR_RING1, ARMOR_RING2, ARMOR_NECK };

		for(int i = 0; i < to_edit.length; i++){
			Items.Item_2015_30_04 armor = GetArmorInUse(to_edit[i]);

				armor_total += armor.defense;
		}
		
		// The off-hand is added outside the loop because GetArmorInUse is not asked for
		// ARMOR_OFF_HAND here.
		if(offhand_equipped != null )
			armor_total += offhand_equipped.defense;
			
		LOG.d("PlayerNew: GetTotalArmor: armor_total: " + armor_total);
	}
	
	/**
	 * Both totals start at 1 when nothing is equipped. damage_total_current stays 1 unless the
	 * held item has the main-hand id. For example, main hand 5 and off-hand 3 give a main-hand
	 * total of 8; the current total is 8 while holding the main-hand item and 1 otherwise.
	 */
	public void GetTotalDamage(){
		damage_total_current = 1;
		damage_total_mainhand = 1;
		
		if(mainhand_equipped != null) {
			damage_total_mainhand = mainhand_equipped.damage;
			if(item_held != null && item_held.id == mainhand_equipped.id)
							damage_total_current = damage_total_mainhand;
		}
		
		// A two-handed off-hand item adds no damage.
		if(offhand_equipped != null && offhand_equipped.hand_equipped != Items.HANDS_BOTH){
			damage_total_mainhand += offhand_equipped.damage;
			if(item_held != null && mainhand_equipped != null &&  item_held.id == mainhand_equipped.id)
				damage_total_current = damage_total_mainhand;
		}
		
		LOG.d("PlayerNew: GetTotalDamage: current damage set to: " + damage_total_current);
	}
	
	public void StopWalking(){
		if(sound_walking != null)
			sound_walking.stop();
	}
	
	public void StopMining(){
		if(sound_mining != null)
			sound_mining.stop();
	}
	
	public void StopPlacing(){
		if(sound_placing != null)
			sound_placing.stop();
	}
	
	/**
	 * A null sound is ignored and leaves the current walking sound playing. The previous sound is
	 * stopped only when its id differs; loop() is called either way.
	 */
	public void StartWalking(final SoundSmart sound){
		if(sound ==null)
			return;
		
		if(sound_walking != null && sound_walking.id != sound.id)
			sound_walking.stop();
		
		sound_walking = sound;
		
		sound_walking.loop();
		
	}
	
	public void StartMining(final SoundSmart sound){
		if(sound ==null)
			return;
		
		if(sound_mining != null && sound_mining.id != sound.id)
			sound_mining.stop();
		
		sound_mining = sound;
		
		sound_mining.loop();
		
	}
	
	public void StartPlacing(final SoundSmart sound){
		if(sound ==null)
			return;
		
		if(sound_placing != null && sound_placing.id != sound.id)
			sound_placing.stop();
		
		sound_placing = sound;
		
		sound_placing.loop();
		
	}
	
	public void SetSoundJump(final SoundSmart sound_jump){
		this.sound_jump = sound_jump;
	}
	
	public void SetSoundHurt(final SoundSmart sound_hurt){
		this.sound_hurt = sound_hurt;
	}
	
	public void SetSoundDead(final SoundSmart sound_dead){
		this.sound_dead = sound_dead;
	}
	
	/**
	 * Must run before PlayDead, which reads main_char and sound_dead.
	 */
	public void SetupSounds(final SoundsManager sound_manager, final PlayerNew main_char){
		this.main_char = main_char;
		
		// A sex of 0 picks the "_m" key; any other value picks "_f".
		if(sex == 0)
			SetSoundHurt(sound_manager.GetSound("damage_player_m"));
		else
			SetSoundHurt(sound_manager.GetSound("damage_player_f"));
		
		SetSoundJump(sound_manager.GetSound("jump_player_old"));
		SetSoundDead(sound_manager.GetSound("death_player"));
	}
	
	public void PlayHurt(final Rectangle2 rect_draw_limits){
		PlaySound(sound_hurt, rect_draw_limits);
	}
	
	public void PlayJump(final Rectangle2 rect_draw_limits){
		PlaySound(sound_jump, rect_draw_limits); 
	}

	//only the main character hears its own death sound
	public void PlayDead(final Rectangle2 rect_draw_limits){
		// Compares id_byte, not object identity, so a copy of the main character with the same id
		// also plays the sound.
		if(this.main_char.id_byte == this.id_byte)
			sound_dead.play();
	}
}
