package com.gardevio.the_hinterlands.entities;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.externalfiles.LegacyValues;
import com.gardevio.the_hinterlands.tools.InventoryItems;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.badlogic.gdx.graphics.Color;

public class PlayerNew extends EntityNew
{

	public static Byte CHAR_TYPE_CREATIVE = 1;
	private int chest_sel;
	public int COLORS_TOTAL = 7;
	
	public InventoryItems items;
	
	public Rectangle2 rect_attack_area;
	
	public Items.Item_2015_30_04 mainhand_equipped;
	public Items.Item_2015_30_04 offhand_equipped;
	public Items.Item_2015_30_04 ranged_equipped;
	public Items.Item_2015_30_04 pick_equipped;
	public Items.Item_2015_30_04 axe_equipped;
	public Items.Item_2015_30_04 hammer_equipped;
	public Items.Item_2015_30_04 ammo_equipped;
	
	Boolean dead_sound_needed = false;
	
	public Boolean potion_active_fall_damage = false;
	public float potion_timer_fall_damage = 0.0f;
	public Boolean potion_active_health_regen = false;
	public float potion_timer_health_regen = 0.0f;
	public Boolean potion_active_mud_decr_dam = false;
	public float potion_timer_mud_decr_dam = 0.0f;
	public Boolean potion_active_stone_decr_dam = false;
	public float potion_timer_stone_decr_dam = 0.0f;
	public Boolean potion_active_mud_inst_dig = false;
	public float potion_timer_mud_inst_dig = 0.0f;
	public Boolean potion_active_stone_inst_dig = false;
	public float potion_timer_stone_inst_dig = 0.0f;
	
	public int hair_sel;
	
	public static final Color[][] colors_all = new Color[][] {PlayerNew.colors_skin,
																PlayerNew.colors_eye,
																PlayerNew.colors_hair,
			                  									PlayerNew.colors_shirt,
			                  									PlayerNew.colors_pants,
			                  									PlayerNew.colors_undershirt,
			                  									PlayerNew.colors_shoes,
																};


	Boolean animation_hit_light = false;
	Boolean animation_hit_strong = false;
	public Boolean animation_shot = false;
	public Boolean mine_hit = false;

	public String name;
	public boolean paid_version = false;
	public int file_num = 0;
	public int file_version = 0;

	public Color[] colors_customization;
	
	public int quick_sel_active = 0;
	
	public float timestamp_secs;
	
	public int money = 0;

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
	
	public Items.Item_2015_30_04	head_vanity ;
	public Items.Item_2015_30_04	chest_vanity ;
	public Items.Item_2015_30_04	shoulders_vanity ;
	public Items.Item_2015_30_04	hands_vanity ;
	public Items.Item_2015_30_04	waist_vanity ;
	public Items.Item_2015_30_04	legs_vanity ;
	public Items.Item_2015_30_04	feet_vanity ;


	
	public Byte char_type = PlayerNew.CHAR_TYPE_NORMAL; //1 is a creative character
	
	ExternalAssetManager eam;
	
	
	public void ReadPlayerFromByteArray(byte[] input_buffer, int file_vers)
	{
		
		Boolean crashed_reading_in = false;
		
		int position = 0;
		
		file_version = file_vers;
		
		LOG.d("PLAYER: ReadPlayerFromByteArray: file version: " + file_version);

		//first read get the name of the character (needs a length delimiter so we know how long the name text is)
		byte name_length = input_buffer[position++];
		byte[] name_bytes = new byte[name_length];
		for(int i=0; i<name_bytes.length; i++)
		{
			name_bytes[i] = input_buffer[position++];
		}
		name = Constants.ConvertByteArrayToString(name_bytes);
		LOG.d("PLAYER: ReadPlayerFromByteArray: char name: " + name);
		
		//second read, get the id
		id_byte = (byte) Constants.GetIntFromByteArray(input_buffer, position);
		position += 4;
		LOG.d("PLAYER: ReadPlayerFromByteArray: file id: " + id_byte);
		
		//third read, identify the customization choices
		hair_sel = Constants.GetIntFromByteArray(input_buffer, position);
		position += 4;
		LOG.d("PLAYER: ReadPlayerFromByteArray: file hair_sel: " + hair_sel);
		
		SetChestSel( Constants.GetIntFromByteArray(input_buffer, position) );
		position += 4;
		LOG.d("PLAYER: ReadPlayerFromByteArray: file chest_sel: " + chest_sel);

		if(file_version > 5)
		{
			int num_colors = Constants.GetIntFromByteArray(input_buffer, position);
			position += 4;
			
			COLORS_TOTAL = num_colors;
			colors_customization = new Color[COLORS_TOTAL];
			for(int i=0; i<colors_customization.length; i++)
			{
				colors_customization[i] = SavedGameData.GetColorFromInt( Constants.GetIntFromByteArray(input_buffer, position) );
				position += 4;
			}
		}
		else
		{
			int num_colors_before = 5;
			
			colors_customization = new Color[COLORS_TOTAL];
			for(int i=0; i<colors_customization.length; i++)
			{
				if(i<num_colors_before)
				{
					colors_customization[i] = SavedGameData.GetColorFromInt( Constants.GetIntFromByteArray(input_buffer, position) );
					position += 4;
				}
				else
				{
					colors_customization[i] = colors_all[i][0];
				}
			}
		}
		
		short item_nums_length = 0;//necessary for older file versions
		
		if(file_version > 4)
		{
			item_nums_length = Constants.GetShortFromByteArray(input_buffer, position);
			position += 2;
			
			LOG.d("PlayerNews items being setup: " + items);
			items.SetupSize(item_nums_length);
			
			char_type = input_buffer[position++];
		}
		
		LOG.d("PlayerNew: item_nums: " + items.GetItemNums().length + "(" + item_nums_length + ")" + ", input_buffer.length: " + input_buffer.length + ", position: " + position + ", file_version: " + file_version);
		
		try {
			for(int i=0; i<items.GetItemNums().length; i++)
			{
				short item_num = Constants.GetShortFromByteArray(input_buffer, position);
				position += 2;
				
				short item_count = Constants.GetShortFromByteArray(input_buffer, position);
				position += 2;
				
				items.SetItem(i, item_num, item_count);
			}
		} catch (ArrayIndexOutOfBoundsException err) {
			//the inventory data is cut short, fall back to the default gear
			if(char_type != CHAR_TYPE_CREATIVE)
			{
				SetDefaultGear();
			}
			else
			{
				SetDefaultGearCreative();
			}
			
			crashed_reading_in = true;
		}
		
		if(char_type != CHAR_TYPE_CREATIVE)
		{
			LOG.d("PlayerNew: ReadPlayerFromByteArray WARNING: making it so that the inventory will load unlimited number of items, instead of constraining it to a max, preset number");
			int real_inven_size = GetInventorySize();
			real_inven_size = items.GetItemNums().length;
			if(items.GetItemNums().length > real_inven_size)
			{
				short[] item_nums_tmp = new short[real_inven_size];
				short[] item_count_tmp = new short[real_inven_size];

				for(int i=0; i<item_nums_tmp.length; i++)
				{
					item_nums_tmp[i] = this.items.GetItemNums()[i];
					item_count_tmp[i] = this.items.GetItemCounts()[i];
				}
				items.SetItemNums(item_nums_tmp);
				items.SetItemCounts(item_count_tmp);
			}
			else if(items.GetItemNums().length < real_inven_size)
			{
				short[] item_nums_tmp = new short[real_inven_size];
				short[] item_count_tmp = new short[real_inven_size];

				for(int i=0; i<item_nums_tmp.length; i++)
				{
					if(i < this.items.GetItemNums().length)
					{
						item_nums_tmp[i] = this.items.GetItemNums()[i];
						item_count_tmp[i] = this.items.GetItemCounts()[i];
					}
					else
					{
						item_count_tmp[i] = 1;
						item_nums_tmp[i] = eam.GetItemNothing().id;
					}
				}
				items.SetItemNums(item_nums_tmp);
				items.SetItemCounts(item_count_tmp);
			}
		}
		
		
		if(file_version < 7)//old files used in-code item ids, map them to the current ones
		{
			items.SetItemNums( LegacyValues.UpdateInventoryItems(items.GetItemNums(), eam, file_version) );
		}
		
		if(file_version < 7)//old system
		{
			if(!crashed_reading_in)
			{
				quick_sel_active = input_buffer[position++];
			}
			if(quick_sel_active < 0)
			{
				quick_sel_active = 0;
			}
			else if(quick_sel_active > items.GetItemNums().length-1)
			{
				quick_sel_active = 0;
			}
			
			item_held = eam.GetItem(items.GetItemNums()[quick_sel_active]);
		}
		
		if(file_version > 3)
		{
			if(!crashed_reading_in)
			{
				timestamp_secs = Constants.GetFloatFromByteArray(input_buffer, position);
				position += 4;
			}
			else
			{
				SetTimeStampCreation();
			}
		}
		else
		{
			SetTimeStampCreation();
		}
		
		if(file_version > 6)
		{
			//equipped items, then the saved names of the items so their ids can be remapped
			head_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			neck_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			chest_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			shoulders_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			hands_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			waist_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			legs_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			feet_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			ring1_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			ring2_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			
			item_held = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			mainhand_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			offhand_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			ranged_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			pick_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			axe_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			hammer_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			ammo_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			
			head_vanity = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			chest_vanity = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			shoulders_vanity = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			hands_vanity = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			waist_vanity = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			legs_vanity = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			feet_vanity = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
			
			short num_items = Constants.GetShortFromByteArray(input_buffer, position);
			position += 2;
			Items.ItemBasic[] items_old = new Items.ItemBasic[num_items];
			
			LOG.d("PlayerNEw: ReadPlayerFromByteArray: number of items old: " + num_items + ", number of items new: " + eam.items_array_list.size());
			
			for(int i=0; i<num_items; i++)
			{
				short item_id = Constants.GetShortFromByteArray(input_buffer, position);
				position += 2;
				
				short string_length = Constants.GetShortFromByteArray(input_buffer, position);
				position += 2;
				
				byte[] string_bytes = new byte[string_length];
				for(int j=0; j<string_bytes.length; j++)
				{
					string_bytes[j] = input_buffer[position++];
				}
				String item_name = Constants.ConvertByteArrayToString(string_bytes);
				
				items_old[i] = new Items.ItemBasic(item_name, item_id);
			}
			
			UpdateOldItemsByName(items_old);
			
			DisplayEquipped();
		}
		else//older files have no equipped items, give the default gear
		{
			feet_equipped = eam.GetItemByName("dress_shoes");
			items.AddItem(feet_equipped.id, (short) 1);
			
			chest_equipped = (eam.GetItemByName("dress_shirt"));
			items.AddItem(chest_equipped.id, (short) 1);
			
			legs_equipped = (eam.GetItemByName("dress_pants"));
			items.AddItem(legs_equipped.id, (short) 1);
		}
		
		if(file_version > 7)
		{
			money = Constants.GetIntFromByteArray(input_buffer, position);
			position += 4;
			
			LOG.d("PlayerNew: Loaded player: " + name + ", with money: " + money);
		}
		
		if(file_version > 8)
		{
			back_equipped = eam.GetItem(Constants.GetShortFromByteArray(input_buffer, position));
			position += 2;
		}
	}

	public void UpdateOldItemsByName(Items.ItemBasic[] items_old) 
	{
		//compare the saved items to the current item list by name, and note their new ids
		short[] player_item_nums_old = items.GetItemNums();
		short[] player_item_nums_new = items.GetItemNums();
		
		for(int i=0; i<items_old.length; i++)
		{
			Items.Item_2015_30_04 item_old = eam.GetItemByNameTESTING_ONLY(items_old[i].name);
			if(item_old == null)
			{
				item_old = eam.GetItemNothing();
				items_old[i].UpdateID( item_old.id );
				LOG.d("PLAYERNEW: UpdateOldItemsByName: PROBLEM: couldnt find an old item in the new items- must have got rid of item named: " + items_old[i].name);
			}
			if(item_old.id != items_old[i].id_old)
			{
				items_old[i].UpdateID( item_old.id );
			}
		}
		
		//go through the list and update the player's items based on the saved ItemBasic array list, comparing
		for(int i=0; i<items_old.length; i++)
		{
			if(items_old[i].updated)
			{
				for(int j=0; j<player_item_nums_old.length; j++)
				{
					if(player_item_nums_old[j] == items_old[i].id_old)
					{
						player_item_nums_new[j] = items_old[i].id_new;
					}
				}
			}
		}
		
		items.SetItemNums(player_item_nums_new);
	}

	
	@Override
	public PlayerNew Clone()
	{
		PlayerNew player = new PlayerNew(this.hair_sel, this.chest_sel, this.colors_customization, this.eam);
		
		player.id_byte = id_byte;
		player.paid_version = paid_version;
		player.name = name;
		player.file_num = file_num;
		player.file_version = file_version;
		
		player.items.SetItemNums(items.GetItemNums());
		player.items.SetItemCounts(items.GetItemCounts());
		player.item_held = item_held;
		player.quick_sel_active = this.quick_sel_active;
		
		player.timestamp_secs = timestamp_secs;
		
		player.hair_sel = hair_sel;
		player.SetChestSel(GetChestSel());
		for(int i=0; i<this.colors_customization.length; i++)
		{
			player.colors_customization[i] = this.colors_customization[i].cpy();
		}
		
		player.head_equipped = head_equipped;
		player.neck_equipped = neck_equipped;
		player.chest_equipped = chest_equipped;
		player.back_equipped = back_equipped;
		player.shoulders_equipped = shoulders_equipped;
		player.hands_equipped = hands_equipped;
		
		player.waist_equipped = waist_equipped;
		player.legs_equipped = legs_equipped ;
		player.feet_equipped = feet_equipped ;

		player.ring1_equipped = ring1_equipped ;
		player.ring2_equipped = ring2_equipped ;

		player.mainhand_equipped = mainhand_equipped ;
		player.offhand_equipped = offhand_equipped ;

		player.ranged_equipped = ranged_equipped ;
		player.ammo_equipped = ammo_equipped ;

		player.pick_equipped = pick_equipped ;
		player.axe_equipped = axe_equipped ;
		player.hammer_equipped = hammer_equipped ;


    		
		player.head_vanity = head_vanity ;
		player.chest_vanity = chest_vanity ;
		player.shoulders_vanity = shoulders_vanity ;
		player.hands_vanity = hands_vanity ;
		player.waist_vanity = waist_vanity ;
		player.legs_vanity = legs_vanity ;
		player.feet_vanity = feet_vanity ;

		LOG.d("PlayerNew: CLone: Cloning character from main menu, need to grab everything from them....");
		
		player.money = this.money;
		
		return player;
	}
	
	/**
	 * Copies the data of the given player into this one.
	 */
	public void SetClone(PlayerNew player)
	{
		this.id_byte = player.id_byte;
		this.name = player.name;
		this.file_num = player.file_num;
		this.file_version = player.file_version;
		
		this.items.SetItemNums(player.items.GetItemNums());
		this.items.SetItemCounts(player.items.GetItemCounts());
		this.item_held = player.item_held;
		this.quick_sel_active = player.quick_sel_active;
		
		this.timestamp_secs = player.timestamp_secs;
		
		this.hair_sel = player.hair_sel;
		this.SetChestSel(player.GetChestSel());
		for(int i=0; i<player.colors_customization.length; i++)
		{
			this.colors_customization[i] = player.colors_customization[i].cpy();
		}
		
		this.head_equipped = player.head_equipped;
		this.neck_equipped = player.neck_equipped;
		this.chest_equipped = player.chest_equipped;
		this.back_equipped = player.back_equipped;
		this.shoulders_equipped = player.shoulders_equipped;
		this.hands_equipped = player.hands_equipped;
		
		this.waist_equipped = player.waist_equipped;
		this.legs_equipped = player.legs_equipped ;
		this.feet_equipped = player.feet_equipped ;

		this.ring1_equipped = player.ring1_equipped ;
		this.ring2_equipped = player.ring2_equipped ;

		this.mainhand_equipped = player.mainhand_equipped ;
		this.offhand_equipped = player.offhand_equipped ;

		this.ranged_equipped = player.ranged_equipped ;
		this.ammo_equipped = player.ammo_equipped ;

		this.pick_equipped = player.pick_equipped ;
		this.axe_equipped = player.axe_equipped ;
		this.hammer_equipped = player.hammer_equipped ;


    		
		this.head_vanity = player.head_vanity ;
		this.chest_vanity = player.chest_vanity ;
		this.shoulders_vanity = player.shoulders_vanity ;
		this.hands_vanity = player.hands_vanity ;
		this.waist_vanity = player.waist_vanity ;
		this.legs_vanity = player.legs_vanity ;
		this.feet_vanity = player.feet_vanity ;
	}
	
	public PlayerNew(PlayerNew player)
	{
		//needs to put in the current eam from the player
		SetDefaults(player.eam);
		this.x = player.x;
		this.y = player.y;
		this.id_byte = player.id_byte;
		this.name = player.name;
		
		this.hair_sel = 0;
		SetChestSel(0);
		
		for(int i=0; i<player.colors_customization.length; i++)
		{
			this.colors_customization[i] = player.colors_customization[i].cpy();
		}
		this.item_held = player.item_held;
		this.quick_sel_active = player.quick_sel_active;
		
		this.timestamp_secs = player.timestamp_secs;
		
		SetClone(player);
	}



	public Rectangle2 GetAttackArea() 
	{
		rect_attack_area.y = y;
		
		if(item_held != null)
		{
			rect_attack_area.width = width+item_held.range;
			rect_attack_area.height = height+item_held.range*0.75f;
			if(dir == -1)
			{
				rect_attack_area.x = x-item_held.range;
			}
			else
			{
				rect_attack_area.x = x;
			}
		}
		
		return rect_attack_area;
	}
	
	public void AnimationHitLight()
	{
		LOG.d("PlayerNew: A hit has happened from spine!!!!");
		
		animation_hit_light = true;
	}
	
	public void AnimationHitStrong()
	{
		LOG.d("PlayerNew: A strong hit has happened from spine!!!!");
		
		animation_hit_strong = true;
	}

	
	public void AnimationShot()
	{
		LOG.d("PlayerNew: shot arrow happened from spine!!!!");
		
		animation_shot = true;
	}
	
	public void AnimationMineHit()
	{
		LOG.d("PlayerNew: mine hit happened from spine!!!!");
		
		mine_hit = true;
	}
	
	public Boolean DeadSoundNeeded()
	{
		Boolean dead_sound_needed_new = dead_sound_needed;
		dead_sound_needed = false;
		return dead_sound_needed_new;
	}

	
	public void PotionActivateFallDamage()
	{
		potion_active_fall_damage = true;
		potion_timer_fall_damage = 0.0f;
	}

	public void PotionActivateHealthRegen()
	{
		potion_active_health_regen = true;
		potion_timer_health_regen = 0.0f;
	}

	public void PotionActivateDamDecrMud()
	{
		potion_active_mud_decr_dam = true;
		potion_timer_mud_decr_dam = 0.0f;
	}

	public void PotionActivateDamDecrStone()
	{
		potion_active_stone_decr_dam = true;
		potion_timer_stone_decr_dam = 0.0f;
	}

	
	public void PotionActivateInstDigStone()
	{
		potion_active_stone_inst_dig = true;
		potion_timer_stone_inst_dig = 0.0f;
	}

	public void PotionActivateInstDigMud()
	{
		potion_active_mud_inst_dig = true;
		potion_timer_mud_inst_dig = 0.0f;
	}

}
