/*
 * Keeps a fixed-size inventory as two parallel short arrays, one of item ids and one of per-slot
 * counts. An empty slot holds the id of eam.GetItemNothing() with a count of 1. Several mutators
 * keep filled slots packed toward the front by calling CompressItems, which rebuilds both arrays.
 * Adding goes first to an existing same-id stack that stays within Items.MAX_STACK, then to an
 * empty slot. AddItemToInventory works on the player's own InventoryItems and, when nothing fits,
 * sends a message to drop the item as a collectable instead.
 */
package com.gardevio.the_hinterlands.tools;

import com.gardevio.basics.common.LOG;
import com.gardevio.basics.networking.ClientMultiplayerBase;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.gardevio.the_hinterlands.ui.inventory.InventoryContainer;

public class InventoryItems {
	/**
	 * item_nums[i] and item_count[i] describe the same slot, so the two arrays must keep the same
	 * length; every loop indexes item_count with item_nums' indices.
	 */
	private short[] item_nums;
	private short[] item_count;
	ExternalAssetManager eam;

	public InventoryItems(int num_items, ExternalAssetManager eam) {
		this.eam = eam;
		SetupSize(num_items);		
	}

	public void SetupSize(int num_items) {
		item_nums = new short[num_items];
		item_count = new short[num_items];
		
		//Value each ID with the ItemNothingID
		for(int i = 0; i < item_nums.length; i++) {
			// Every slot starts empty as the nothing id with a count of 1, the same pairing that
			// CompressItems and EmptyOut use.
			item_nums[i] = eam.GetItemNothing().id;
			item_count[i] = 1;
		}
	}

	/**
	 * Sums the counts of every slot holding item_num but caps the total at Items.MAX_STACK. For
	 * example, two stacks whose counts together exceed MAX_STACK return MAX_STACK itself.
	 */
	public int GetTotalNumberOfItem(short item_num) {
		int num = 0;
		for(int i = 0; i < item_nums.length; i++) {
			if(item_nums[i] == item_num) {
				num += item_count[i];
				if(num > Items.MAX_STACK) {
					num = Items.MAX_STACK;
					break;
				}
			}
		}

		return num;
	}

	/**
	 * Takes count from matching stacks in slot order, and when a stack runs out the shortfall
	 * carries to the next matching stack. For example, stacks of 3 and 5 with count 4: the first
	 * becomes -1, is cleared, and count becomes 1; the second becomes 4 and the loop stops. A
	 * cleared slot's count of 0 becomes 1 when CompressItems rebuilds the arrays.
	 */
	public void RemoveNumberOfItem(short item_num, int count) {
		int num_removed = 0;

		for(int i = 0; i < item_nums.length; i++) {
			if(item_nums[i] == item_num) {
				item_count[i] -= count;
				
				if(item_count[i] < 1) {
					//Remove more of it.
					count = -item_count[i];
					item_count[i] = 0;
					
					item_nums[i] = eam.GetItemNothing().id;
				} else {
					break; //Otherwise we don't need to check anymore
				}
			}
		}
		
		CompressItems();
	}

	/**
	 * Merges the item into the first same-id stack that stays within MAX_STACK. Otherwise it
	 * places the item at pos, either filling an empty slot or shifting pos and every later slot
	 * right by one. Unlike AddItem, it does not compress afterward. The parameter item_count
	 * shadows the field, so the field is reached as this.item_count.
	 */
	public void InsertIntoItems(short item_num, short item_count, int pos) {
		//First check if any other positions
		Boolean item_added = false;
		int pos_added = -1;

		//Find the one that holds the same type, and add to that one
		for(int i = 0; i < item_nums.length; i++) {
			if(item_nums[i] == item_num) {
				if(this.item_count[i] + item_count < Items.MAX_STACK + 1) {
					this.item_count[i] += item_count;

					item_added = true;
					pos_added = i;
					LOG.d("InventoryItems: ADDED ITEM TO EXISTING STACK, pos: " + i + ", pos type: " + item_nums[i] + ", this type: " + item_num);
					break;
				}
			}
		}

		//Item hasn't been inserted so we'll do the unique algorithm!
		if(item_added == false) {
			//Then add to, if it is nothing
			if(item_nums[pos] == eam.GetItemNothing().id) {
				item_nums[pos] = item_num;
				this.item_count[pos] = item_count;

			} else {
				//Now if it isn't the same type, and it isn't nothing, then shift the rest to the right, and add to this spot
				//make sure there is a place to move that last item
				if(item_nums[item_nums.length - 1] == eam.GetItemNothing().id) {
					// Copies from the back so no slot is overwritten before it has moved. For
					// example, with length 5 and pos 1, slots 3→4, 2→3 and 1→2 are copied, and
					// then slot 1 takes the new item.
					for(int i = item_nums.length - 2; i > pos - 1; i--) {
						item_nums[i + 1] = item_nums[i];
						this.item_count[i + 1] = this.item_count[i];
					}
					item_nums[pos] = item_num;
					this.item_count[pos] = item_count;

				} else {
					// Shifting would push the last slot's item out of the array, so a filled last
					// slot ends in this exception.
					throw new RuntimeException("ERROR: cannnot create space for the item, because the last item is filled, no place to move them!");
				}
			}
		}

	}

	/**
	 * Compressing moves every later slot forward one index, so positions held by callers shift.
	 */
	public void RemoveItem(int pos) {
		item_nums[pos] = eam.GetItemNothing().id;
		item_count[pos] = 1;
		CompressItems();
	}

	/**
	 * Packs every non-empty slot to the front, in its original order, into fresh arrays. For
	 * example, ids [A, nothing, B] become [A, B, nothing]. Both fields are replaced, so arrays
	 * taken earlier from GetItemNums or GetItemCounts no longer track the inventory.
	 */
	public void CompressItems() {
		short[] temp_inven_nums = new short[item_nums.length];
		short[] temp_inven_count = new short[item_nums.length];
		
		//Value each ID with the ItemNothingID
		for(int i = 0; i < item_nums.length; i++) {
			temp_inven_nums[i] = eam.GetItemNothing().id;
			temp_inven_count[i] = 1;
		}
		
		int count = 0;

		for(int i = 0; i < item_nums.length; i++) {
			if(item_nums[i] != eam.GetItemNothing().id) {
				temp_inven_nums[count] = item_nums[i];
				temp_inven_count[count] = item_count[i];
				count++;
			}
		}
		//set te items now
		item_nums = temp_inven_nums;
		item_count = temp_inven_count;
	}

	public Boolean IsEmpty() {
		Boolean ans = true;

		for(int i = 0; i < item_nums.length; i++) {
			if(item_nums[i] != eam.GetItemNothing().id) {
				ans = false;
				break;
			}
		}

		return ans;
	}

	/**
	 * Clears the slots in place without allocating, so arrays returned by the getters still show
	 * the result.
	 */
	public void EmptyOut() {
		for(int i = 0; i < item_nums.length; i++) {
			item_nums[i] = eam.GetItemNothing().id;
			item_count[i] = 1;
		}
	}

	/**
	 * Edits the arrays of my_char.items rather than this instance's arrays, using the same
	 * stack-first, then empty-slot order as AddItem but without compressing.
	 */
	public void AddItemToInventory(short item_num, short count, PlayerNew my_char, ClientMultiplayerBase client) {
		if(item_num > eam.items_array_list.size()) {
			LOG.d("ERROR: INventoryNew: AddItemToInventory, item type cannot be added of type: " + item_num + ", total items: " + eam.items_array_list.size());
			return;
		}
		
		Boolean item_added = false;
		int pos_added = -1;

		//First check if any other positions have the same type of item
		for(int i = 0; i < my_char.items.item_nums.length; i++) {
			if(my_char.items.item_nums[i] == item_num) {

				if(my_char.items.item_count[i] + count < Items.MAX_STACK + 1) {
					my_char.items.item_count[i] += count;

					item_added = true;
					pos_added = i;
					LOG.d("InventoryItems: ADDED ITEM TO EXISTING STACK, pos: " + i + ", pos type: " + my_char.items.item_nums[i] + ", this type: " + item_num);
					break;
				}
			}
		}

		//Place the item in the inventory, if it wasn't added
		if(!item_added) {
			//Not found, so add to one of the other buckets
			for(int i = 0; i < my_char.items.item_nums.length; i++) {
				if(my_char.items.item_nums[i] == eam.GetItemNothing().id) {
					my_char.items.item_count[i] = count;
					my_char.items.item_nums[i] = item_num;
					
					item_added = true;
					pos_added = i;
					LOG.d("InventoryItems: ADDED ITEM TO NEW STACK, pos: " + i + ", item num: " + my_char.items.item_nums[i]);
					break;
				}
			}
		}
		
		//Drop collectable!
		if(!item_added) {
			// The drop direction follows the player's facing: dir -1 gives LEFT_BOOL, and any
			// other value gives RIGHT_BOOL.
			Boolean dir = TheHinterLandsConstants.RIGHT_BOOL;
			if(my_char.dir == -1) {
				dir = TheHinterLandsConstants.LEFT_BOOL;
			}
			
			//Not found any position to add the item, so drop it.
			client.OUT_SendReliable(new RegisterClassesForKryo.CollectableSpawn().OUT_CollectableDropped(item_num, dir, (int) my_char.x, (int) my_char.y, count, my_char.height), NetworkingOther.ID_EVERYONE_OR_SERVER);
			LOG.d("InventoryItems: Dropping collectable of type: " + item_num);
		}

		LOG.d("InventoryItems: ADDING ITEM TO INVENTORY NUM: " + item_num + ",count: " + count + " item added: " + item_added + ", to button: " + pos_added);
	}

	/**
	 * Picks the item with the highest mine_damage for AXE, HAMMER or PICK, or the highest damage
	 * for SWORD, RANGED or AMMO; the sword search also accepts HANDS_EITHER and HANDS_BOTH. The
	 * comparison is strict and starts from 0, so items valued 0 or less are never chosen and ties
	 * keep the earliest slot. It returns true only when an item was equipped.
	 */
	public Boolean EquipBestToolType(Byte tool_type, PlayerNew my_char, InventoryContainer inventory_container) {
		Boolean found = false;
		int num = -1;
		float highest_mine_damage = 0;
		Items.Item_2015_30_04 item_type_best = null;

		if(tool_type == Items.AXE || tool_type == Items.HAMMER || tool_type == Items.PICK) {
			//Mining check
			for(int i = 0; i < my_char.items.item_nums.length; i++) {
				Items.Item_2015_30_04 item_type = eam.GetItem(my_char.items.item_nums[i]);
				if(item_type.type == tool_type) {
					if(item_type.mine_damage > highest_mine_damage) {
						highest_mine_damage = item_type.mine_damage;
						item_type_best = item_type;
					}
				}
			}

			//Swords
		} else if(tool_type == Items.SWORD) {
			for(int i = 0; i < my_char.items.item_nums.length; i++) {
				Items.Item_2015_30_04 item_type = eam.GetItem(my_char.items.item_nums[i]);
				if(item_type.type == tool_type || item_type.type == Items.HANDS_EITHER|| item_type.type == Items.HANDS_BOTH) {
					if(item_type.damage > highest_mine_damage) {
						highest_mine_damage = item_type.damage;
						item_type_best = item_type;
					}
				}
			}

			//Ranged
		} else if(tool_type == Items.RANGED) {
			for(int i = 0; i < my_char.items.item_nums.length; i++) {
				Items.Item_2015_30_04 item_type = eam.GetItem(my_char.items.item_nums[i]);
				if(item_type.type == tool_type) {
					if(item_type.damage > highest_mine_damage) {
						highest_mine_damage = item_type.damage;
						item_type_best = item_type;
					}
				}
			}

			//Ammo
		} else if(tool_type == Items.AMMO) {
			for(int i = 0; i < my_char.items.item_nums.length; i++) {
				Items.Item_2015_30_04 item_type = eam.GetItem(my_char.items.item_nums[i]);
				if(item_type.type == tool_type) {
					if(item_type.damage > highest_mine_damage) {
						highest_mine_damage = item_type.damage;
						item_type_best = item_type;
					}
				}
			}
		}

		if(item_type_best != null) {
			found = true;

			Items.Item_2015_30_04 item_held_before = my_char.GetItemHeld();

			my_char.ArmorEquipByPlayerPosID(item_type_best, PlayerNew.GetArmorPos(item_type_best));

			//Send an update if the item held has been changed
			if(item_held_before.id != my_char.GetItemHeld().id) {
				LOG.d("InventoryItems: EquipBestToolType: changed item held for best equipped!");
				inventory_container.OUT_ItemHeldChanged(my_char.id_byte, item_type_best.id, PlayerNew.GetArmorPos(item_type_best));
			}
		}

		return found;
	}

	/**
	 * Returns the live array, so writes through it change the inventory until a CompressItems call
	 * replaces the array.
	 */
	public short[] GetItemNums() {
		return item_nums;
	}

	public short[] GetItemCounts() {
		return item_count;
	}
	
	public void SetItemNums(short[] item_nums) {
		this.item_nums = item_nums;
	}

	public void SetItemCounts(short[] item_count) {
		this.item_count = item_count;
	}

	/**
	 * Adopts the given arrays directly; they must have the same length.
	 */
	public void SetBoth(short[] item_nums, short[] item_count) {
		this.item_nums = item_nums;
		this.item_count = item_count;
	}

	/**
	 * Removing and compressing happen before the insert, so pos_dest refers to the compressed
	 * layout. For example, moving 0 to 2 in [A, B, C, D] gives [B, C, A, D]. If another A stack
	 * has room, the item merges there instead.
	 */
	public void MoveItem(int pos_src, int pos_dest) {
		short item_removed_num = 0;
		short item_removed_count = 0;

		item_removed_num = item_nums[pos_src];
		item_removed_count = item_count[pos_src];

		//Remove the item from src inventory
		item_nums[pos_src] = eam.GetItemNothing().id;
		item_count[pos_src] = 1;
		CompressItems();

		//Insert the item & cnt, into the dest inventory
		InsertIntoItems(item_removed_num, item_removed_count, pos_dest);
	}

	/**
	 * Compresses only when the slot is set to the nothing id, so an emptied slot closes up while a
	 * slot set to a real item keeps its place.
	 */
	public void SetItem(int pos, short type, short count) {
		item_nums[pos] = type;
		item_count[pos] = count;
		
		if(type == eam.GetItemNothing().id) {
			CompressItems();
		}
	}

	public void SetItemNoCompress(int pos, short type, short count) {
		item_nums[pos] = type;
		item_count[pos] = count;
	}

	/**
	 * Compresses only after using a new slot. If neither an existing stack nor an empty slot fits,
	 * nothing is added and nothing is reported.
	 */
	public void AddItem(short type, short count) {
		boolean added = false;

		//See if you can add it to an existing stack
		for(int i = 0; i < item_nums.length; i++) {
			if(item_nums[i] == type) {
				if(item_count[i] + count < Items.MAX_STACK + 1) {
					item_count[i] += count;
					added = true;
					break;
				}
			}
		}

		//Add to a new bucket, if you were unable to add it above
		if(added == false) {
			for(int i = 0; i < item_nums.length; i++) {
				if(item_nums[i] == eam.GetItemNothing().id) {
					item_nums[i] = type;
					item_count[i] = count;
					added = true;
					CompressItems();
					return;
				}
			}
		}
	}

	/**
	 * Scans in slot order and answers true at the first empty slot, or at the first same-id stack
	 * with room for count.
	 */
	public boolean CanAddItem(short type, short count) {
		boolean ans = false;

		//See if you can add it to an existing stack
		for(int i = 0; i < item_nums.length; i++) {
			if(item_nums[i] == eam.GetItemNothing().id) {
				ans = true;
				break;
			} else if(item_nums[i] == type) {
				if(item_count[i] + count < Items.MAX_STACK + 1) {
					ans = true; 
					break;
				}
			}
		}

		return ans;
	}

	@Override
	public String toString() {
		String items = "";

		for(int i = 0; i < item_nums.length; i++) {
			items += item_nums[i] + ", ";
		}

		return items;
	}

	/**
	 * A newline follows every column_width + 1 listed entries, because count resets only after it
	 * exceeds column_width; for example, a column_width of 2 breaks after every third entry. When
	 * ignore_empty is false, empty slots are listed too.
	 */
	public String toString(ExternalAssetManager eam, int column_width, Boolean ignore_empty) {
		String items = "";
		int count = 0;

		for(int i = 0; i < item_nums.length; i++) {

			Items.Item_2015_30_04 item_type = eam.GetItem(item_nums[i]);

			if(ignore_empty == false || item_type.id != eam.GetItemNothing().id) {
				String item = "[" + item_type.name + ":" + item_count[i] + "], ";
				items += item;

				count++;
				if(count > column_width) {
					items += "\n";
					count = 0;
				}

			}
		}
		return items;
	}

	/**
	 * Returns item_nums.length when no slot is empty.
	 */
	public short GetFirstEmpty() {
		short num = (short) item_nums.length;

		for(int i = 0; i < item_nums.length; i++) {
			if(item_nums[i] == eam.GetItemNothing().id) {
				num = (short) i;
				break;
			}
		}
		return num;
	}
}
