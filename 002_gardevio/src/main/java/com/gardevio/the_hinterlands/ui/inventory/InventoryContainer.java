/*
 * Holds the inventory-related UI panels, the network client and the local player, and ties them
 * together. InventoryChanged refreshes each panel after the player's items change. The OUT_
 * methods wrap item, chest and world-item events in network messages and send them reliably.
 * SetEverything stores every reference these methods read, so it has to run before any of them.
 */
package com.gardevio.the_hinterlands.ui.inventory;

import com.gardevio.basics.common.LOG;
import com.gardevio.basics.networking.ClientMultiplayerBase;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;

public class InventoryContainer
{
	ClientMultiplayerBase client;
	ExternalAssetManager eam;
	public InventoryElderScrolls inventory_elder;
	public InventoryCharacterEquip   inventory_char_equip;
	public QuickSelectButtons 		 quick_select_btns;
	public CraftingWindowElderScrolls 		 crafting_window;
	
	PlayerNew my_char;
	

	/**
	 * Keeps the given references as they are; any of them left null here will fail later in the
	 * methods that read it.
	 */
	public void SetEverything(ExternalAssetManager eam_, 					
							  InventoryElderScrolls inventory_elder_, 					
							  InventoryCharacterEquip   inventory_char_equip_, 					
							  QuickSelectButtons 		quick_select_btns_,
							  ClientMultiplayerBase client_,
							  CraftingWindowElderScrolls crafting_window_,
							  PlayerNew my_char_    )
	{
		this.client = client_;
		this.eam = eam_;
		inventory_elder = inventory_elder_;
		inventory_char_equip = inventory_char_equip_;
		quick_select_btns = quick_select_btns_;
		crafting_window = crafting_window_;
		my_char = my_char_;
	}
	
	/**
	 * Hidden panels are skipped and rebuilt only when shown, but the quick-select buttons are
	 * updated on every call whether or not they are visible.
	 */
	public void InventoryChanged()
	{
		if (inventory_elder.visible) inventory_elder.SetupFromChar(eam);
		if (inventory_char_equip.visible) inventory_char_equip.ItemEquipped();
		quick_select_btns.UpdateFromInventory();
		if (crafting_window.visible) crafting_window.InventoryChanged();
	}
	
	/**
	 * player_id is narrowed to a byte, so ids outside -128..127 wrap around (300 becomes 44). The
	 * message goes to everyone or the server, and nothing is sent when there is no client.
	 */
	public void OUT_ItemHeldChanged(int player_id, short item_held, byte armor_pos)
	{
		if (client != null){
			LOG.d("INventoryContainer: OUT_ItemHeldChanged: changing item for our player id: " + (byte)player_id + ", mychar id: " + my_char.id_byte);
			client.OUT_SendReliable( new RegisterClassesForKryo.ItemHeldChanged((byte)player_id, item_held, armor_pos), NetworkingOther.ID_EVERYONE_OR_SERVER );
		}
	}
	
	/**
	 * The drop carries the local player's current height along with the item, direction, position
	 * and count.
	 */
	public void OUT_CollectableDropped(short item_type, Boolean dir, int x, int y, int count )
	{
		client.OUT_SendReliable( new RegisterClassesForKryo.CollectableSpawn().OUT_CollectableDropped(item_type, dir, x, y, count, my_char.height), NetworkingOther.ID_EVERYONE_OR_SERVER );
	}
	
	/**
	 * Addressed to the server only, unlike the item-held change, which goes to everyone or the
	 * server.
	 */
	public void OUT_ChestReqItems(int chest_id)
	{
		client.OUT_SendReliable( new RegisterClassesForKryo.ChestRequestItems( chest_id ), NetworkingOther.ID_SERVER );
	}
	
	public void OUT_ItemRemove(int id)
	{
		client.OUT_SendReliable( new RegisterClassesForKryo.WorldItemRemove(id), NetworkingOther.ID_SERVER );
	}
}
