/*
 * A collapsible quick-select list for the inventory UI, holding one row button per item of one
 * category: tools and weapons, placeable items and tiles, or consumables. The constructor measures
 * the space available, builds rows from the player's equipped slots and inventory through
 * CreateBtns, then toggles itself closed with ClickedOn. Update forwards clicks to the rows, and
 * SelectBtn makes the clicked item the held item, tells the inventory container and moves that row
 * to the top. UpdateFromInventory keeps the rows in step with the inventory, and SizeChanged then
 * recomputes the open height and whether scrolling is needed. Rows are stacked one row height
 * apart from y = 0, and each layout step rewrites their y from their list index.
 */
package com.gardevio.the_hinterlands.ui.inventory;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.UISolver;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.Window;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;

public class QuickSelectButton extends Window
{	
	/**
	 * Category of the list, one of the three constants below. CreateBtns and UpdateFromInventory
	 * branch on it, and any other value leaves btns null.
	 */
	public int type;
	
	public final static int TOOLS_WEAPONS = 0;
	public final static int ITEMS_TILES = 1;
	public final static int CONSUMABLES = 2;
	
	 Game game;
	 InventoryContainer inventory_container;
	 PlayerNew my_char;
	
	 /**
	  * Closed size is a single row, and height_closed is also the height of every row button.
	  */
	 float width_closed = 10;
	 float height_closed = 10;

	 float width_open = 10;
	 float height_open = 10;

	 /**
	  * Space available when open, from this window's y up to max_y. With y = 100 and max_y = 400
	  * the cap is 300.
	  */
	 float width_open_max = 10;
	 float height_open_max = 10;

	public Boolean open = false;

	ArrayList<ButtonNew> btns;
	
	/**
	 * When true, ClickedOn still flips the open flag but skips Open and Close, so the size stays
	 * as it is.
	 */
	Boolean dragging_items = false;
	
	/**
	 * Reset at the start of every Update and set by SelectBtn when the held item really changes,
	 * so inside Update it is true for only that frame.
	 */
	public 	Boolean changed = false;
	
	/**
	 * Last item made the held item by SelectBtn.
	 */
	public 	Items.Item_2015_30_04 curr_item;

	public 	boolean border = false;
	public 	Color color_border;
	public 	int border_size = 1;
	public 	TextureRegion tex_border;
	public  TextureRegion tex_bg;
		
	public Color BG_color1 = new Color(0,0,0,0.5f);
	public Color BG_color2 = new Color(0.4f,0.4f,0.4f,0.5f);

	Items.Item_2015_30_04[] tools_weapons_prev;

	public QuickSelectButton(){};
		
	public QuickSelectButton(float x, float y, float width, float height,
				TextureRegion tex,
				PlayerNew my_char,
				int type,
				float max_y,
				Game game,
				InventoryContainer inventory_container) 
	{
		super(x, y, width, height, tex);
		 this.my_char = my_char;
		 this.type = type;
		 this.game = game;
		 this.inventory_container = inventory_container;
		 drop_shadow = false;
		 SetScrolls(true);
		 moveable = false;
		 
		 width_closed = width;
		 height_closed = height;
		
		 width_open = width;
		 // y has already been set by the Window constructor, so the open height is the distance
		 // from this window up to max_y.
		 height_open = max_y - this.y;
		
		 width_open_max = width;
		 height_open_max = height_open;
		 
		 // Marked open so that SizeChanged inside CreateBtns sizes the window for the open state;
		 // the following ClickedOn then flips it to closed. At that point open is false, so Close
		 // selects nothing.
		 open = true;
		 
		CreateBtns();
		
		ClickedOn();
		
		SetBorder(tex);
				
		// The texture passed in is kept for the border and background and cleared on the window
		// itself. Rows built after this point by CreateButton therefore get a null texture.
		tex_bg = tex;
		this.tex = null;		
	}
	
	/**
	 * Recomputes only the available open height after the window has moved. The current height
	 * changes on the next Open or SizeChanged.
	 */
	public void ChangedPos(float max_y)
	{
		height_open = max_y - y;
		height_open_max = height_open;
	}
	
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent)
	{		
		super.Update(keyboard, cam, deltaTime, x_parent, y_parent);		
		
		// Cleared every frame before the early return, so a hidden or disabled list never reports
		// a change.
		changed = false;

		if(!visible || disabled)
			return;
		
		// Clicks are ignored while scrolling, so dragging the list does not pick a row.
		if(Clicked() && !scrolling)
		{
			if(open && btns != null)
				for(int i = 0; i < btns.size(); i++)
				{
					// The click state is read both before and after the row updates, so a click
					// registered in either frame counts.
					Boolean clicked = btns.get(i).Clicked();
					btns.get(i).Update(keyboard, cam, deltaTime, x + x_parent, y + y_parent);
					if(btns.get(i).Clicked() || clicked)
					{
						LOG.d("QUickSelectButton: Update:  btn " + i + " clicked2!!!!");

						SelectBtn(i);
					}
				}
			
			// Every click on the window toggles it after the rows are handled. Clicking a row in
			// an open list selects it and then collapses the list, and Close's SelectBtn(0) then
			// finds that row already on top.
			ClickedOn();
		}
	}

	@Override
	public void Render(SpriteBatch batcher, float deltaTime, float x_parent, float y_parent, CameraAdvanced cam)
	{		
		if(!visible) return;

		// Tint reset to opaque white so a colour left by earlier draws does not tint the window.
		// The border is drawn afterwards so it sits on top.
		batcher.setColor(1,1,1,1);
		
		super.Render(batcher, deltaTime, x_parent, y_parent, cam);
		
		if(border) DrawBorder(batcher, deltaTime, x_parent, y_parent, cam);
	}
	
	public void ClickedOn()
	{
		// The target state is taken before CloseAll runs, so the toggle depends on this list's
		// state on entry and not on what CloseAll did to the flag.
		Boolean open_prior = !open;
		
		if(inventory_container.quick_select_btns != null)
			inventory_container.quick_select_btns.CloseAll();
		
		open = open_prior;
		
		if(dragging_items)
		{
			return;
		}

		if(open)
		{
			Open();
		}
		else
		{
			Close();
		}
	}

	public void Open()
	{
		// Uses the open height last computed by SizeChanged or ChangedPos; it does not recount the
		// rows for it.
		height = height_open;
		UpdateScrollRect();
		
		open = true;
		
		if(btns != null)
		{
			// Scrolling is enabled only when the rows overflow: 8 rows of 50 need 400, which is
			// more than a 300 cap.
			float height_needed = btns.size()*height_closed;
			
			if(height_needed > height_open_max)
				SetScrolls(true);
			else
				SetScrolls(false);
		}
	}

	public void Close()
	{
		// Collapsing selects the top row, so the held item always matches the row still visible
		// when closed.
		if(open)
			SelectBtn(0);
	
		height = height_closed;
		open = false;
		UpdateScrollRect();
		SetScrolls(false);
	}

	public void SelectBtn(int num)
	{
		// An index past the end is ignored.
		if(num >= btns.size())
			return;
		
		ButtonNew btn;
		
		// Rows store their item id in id_short_rects. The held item, the container notification,
		// changed and curr_item are updated only when that id differs from the current held item's
		// id.
		if(my_char.GetItemHeld().id != btns.get(num).id_short_rects)
		{
			my_char.SetItemHeld(game.gh.eam.GetItem(btns.get(num).id_short_rects));
			
			inventory_container.OUT_ItemHeldChanged(my_char.id_byte, my_char.GetItemHeld().id, PlayerNew.GetArmorPos(my_char.GetItemHeld()));
			changed = true;
			curr_item = my_char.GetItemHeld();
		}
		
		// The top row is already placed at y 0, so no restack is needed.
		if(num == 0 && btns.get(0).y == 0)
			return;
		
		//move the selected button to the top and restack the rest
		btn = btns.remove(num);
		btns.add(0, btn);
		
		// Example with rows A, B and C of height 50: selecting index 2 gives C, A, B at y 0, 50
		// and 100.
		int count = 0;
		for(int i = 0; i < btns.size(); i++)
		{
			btns.get(i).y = count*height_closed;
			count++;
		}
	}
	
	public void CreateBtns()
	{
		// Equipped slots come first in a fixed order (main hand, pick, axe, hammer, ranged),
		// skipping null slots and the "nothing" item. Inventory world tools and buckets follow.
		if(type == TOOLS_WEAPONS) //tools weapons
		{
			btns = new ArrayList<ButtonNew>();

			LOG.d("QuickSelectButton: is tool weapons!!! height_open_max: " + height_open_max);
			
			int count = 0;
			ButtonNew btn;
			
			if(my_char.mainhand_equipped != null  && my_char.mainhand_equipped.id != game.gh.eam.GetItemNothing().id)
			{
				btn = CreateButton(my_char.mainhand_equipped);
				btn.y = count*height_closed;
				count++;
			}
			
			if(my_char.pick_equipped != null && my_char.pick_equipped.id != game.gh.eam.GetItemNothing().id)
			{
				btn = CreateButton(my_char.pick_equipped);
				btn.y = count*height_closed;
				count++;
			}
			
			if(my_char.axe_equipped != null  && my_char.axe_equipped.id != game.gh.eam.GetItemNothing().id)
			{
				btn = CreateButton(my_char.axe_equipped);
				btn.y = count*height_closed;
				count++;
			}
			
			if(my_char.hammer_equipped != null && my_char.hammer_equipped.id != game.gh.eam.GetItemNothing().id)
			{
				btn = CreateButton(my_char.hammer_equipped);
				btn.y = count*height_closed;
				count++;
			}
			
			//for range, shows the ammo count
			if(my_char.ranged_equipped != null && my_char.ranged_equipped.id != game.gh.eam.GetItemNothing().id)
			{
				btn = CreateButton(my_char.ranged_equipped);
				// The ranged row shows the ammo total instead of its own count, capped at 999, so
				// 1500 arrows shows "999". With no ammo equipped it shows 0.
				int ammo_count = 0;
				if(my_char.ammo_equipped != null  && my_char.ammo_equipped.id != game.gh.eam.GetItemNothing().id)
				{
					ammo_count = my_char.items.GetTotalNumberOfItem(my_char.ammo_equipped.id);
					if(ammo_count > 999)
						ammo_count = 999;
				}
				btn.textfield = new Text(ammo_count+"", 0, 0, btn.width, btn.height, 8, UISolver.GetMinVisibleFontSize(game.gh.localization.font), game.gh.localization.font);
				btn.y = count*height_closed;
				count++;
			}

			for(int i = 0; i < my_char.items.GetItemNums().length; i++)
			{
				short item_num = my_char.items.GetItemNums()[i];
				Items.Item_2015_30_04 item = game.gh.eam.GetItem(item_num);
				
				if(item.type == Items.WORLD_TOOL || item.type == Items.BUCKET)
				{

					btn = CreateButton(item);
					
					btn.y = count*height_closed;
					count++;
					// Inventory rows show the stack count at the same index as the item number.
					btn.textfield = new Text(my_char.items.GetItemCounts()[i]+"", 0, 0, btn.width, btn.height, 8, UISolver.GetMinVisibleFontSize(game.gh.localization.font), game.gh.localization.font);
				}
			}
			
			SizeChanged();
		}		
		else if(type == CONSUMABLES) //consumables
		{
			btns = new ArrayList<ButtonNew>();

			LOG.d("QuickSelectButton: is CONSUMABLES!!! height_open_max: " + height_open_max);

			int count = 0;
			ButtonNew btn;
			
			for(int i = 0; i < my_char.items.GetItemNums().length; i++)
			{
				
				short item_num = my_char.items.GetItemNums()[i];
				Items.Item_2015_30_04 item = game.gh.eam.GetItem(item_num);
				
				// Consumables are potions, food and the single item returned by
				// GetItemBackersReward.
				if(	
					item.type == Items.POTION ||
					item.type == Items.FOOD	||
					item.id == game.gh.eam.GetItemBackersReward().id)
				{
					btn = CreateButton(item);
					
					btn.y = count*height_closed;
					count++;
					btn.textfield = new Text(my_char.items.GetItemCounts()[i]+"", 0, 0, btn.width, btn.height, 8, UISolver.GetMinVisibleFontSize(game.gh.localization.font), game.gh.localization.font);
				}
			}
			
			SizeChanged();
		}
		else if(type == ITEMS_TILES) //items and tiles
		{
			btns = new ArrayList<ButtonNew>();

			LOG.d("QuickSelectButton: is ITEMS_TILES!!! height_open_max: " + height_open_max);

			int count = 0;
			ButtonNew btn;
			
			for(int i = 0; i < my_char.items.GetItemNums().length; i++)
			{
				
				short item_num = my_char.items.GetItemNums()[i];
				Items.Item_2015_30_04 item = game.gh.eam.GetItem(item_num);
				
				// Placeable entries include world items, items that give a tile or plant a tree,
				// and also world tools and buckets, so these last two appear in both this list and
				// the tools list.
				if(	
					item.is_world_item ||
					item.gives_tile != null ||
					item.plants_tree ||
					item.type == Items.WORLD_TOOL ||
					item.type == Items.BUCKET)
				{
					btn = CreateButton(item);
					
					btn.y = count*height_closed;
					count++;
					btn.textfield = new Text(my_char.items.GetItemCounts()[i]+"", 0, 0, btn.width, btn.height, 8, UISolver.GetMinVisibleFontSize(game.gh.localization.font), game.gh.localization.font);
				}
			}
			
			SizeChanged();
		}
	}
	
	public void SizeChanged()
	{
		// Example with a 300 cap and rows of 50: 4 rows need 200, so the open height shrinks to
		// 200 with no scrolling. 8 rows need 400, so the open height is clamped to 300 and
		// scrolls. When the rows overflow while closed, the stored open height is left unchanged.
		float height_needed = btns.size()*height_closed;
		
		if(height_needed < height_open_max)
		{
			height_open = height_needed;
			SetScrolls(false);
		}
		else if(open)
		{
			height_open = height_open_max;
			SetScrolls(true);
		}
		
		if(open)
			height = height_open;
		else
			height = height_closed;
		
		UpdateScrollRect();
	}
	
	public ButtonNew CreateButton(Items.Item_2015_30_04 item)
	{
		// The caller positions the row, because it is always created at 0,0.
		ButtonNew btn = new ButtonNew(0, 0, width_closed, height_closed, tex);
		// Base colour alpha 0 hides the button background so that only the item image shows.
		btn.color.a = 0;
		btn.color_down = TheHinterLandsConstants.COLOR_MAIN_UI_DOWN;
		SetButtonTexture(item, btn);
		// The item id is stored on the button; SelectBtn, DoubleClickedItem and
		// UpdateFromInventory all match rows by this id.
		btn.id_short_rects = item.id;
		
		// Registered as a clipped child of the window and appended to the end of btns.
		AddElementClip(btn);
		btns.add(btn);

		return btn;
	}
	
	/**
	 * Removes the row from both the window and the list. Callers restack the rows that follow it.
	 */
	public void RemoveButton(int num)
	{
		RemoveElementClip(btns.get(num));
		btns.remove(num);		
	}
	
	public void DoubleClickedItem(Items.Item_2015_30_04 item_equipped)
	{	
		LOG.d("QuickSelectButton: DoubleClickedItem:  " + item_equipped + ", current held: " + my_char.GetItemHeld());

	    // Searches from the end, so if two rows hold the same item, the lower one is selected.
	    for (int i = btns.size() - 1; i > -1; i--)
	    {
	        if(btns.get(i).id_short_rects == item_equipped.id)
	        {
	        	LOG.d("QuickSelectButton: DoubleClickedItem: found the button with this item, button: " +  i);

	        	SelectBtn(i);
	            break;
	        }
	    }
	}
	
	public void UpdateFromInventory()
	{
		
		if(type == TOOLS_WEAPONS) //tools weapons
		{
			LOG.d("QuickSelectButton: UpdateFromInventory: tool or weapon, item held: " + my_char.GetItemHeld());
			
			Boolean btn_added_or_removed = false;

			Items.Item_2015_30_04[] tools_weapons =
			{
					my_char.mainhand_equipped,
					my_char.pick_equipped,
					my_char.axe_equipped,
					my_char.hammer_equipped,
					my_char.ranged_equipped,
			};

			// Index of the ranged slot in the array above; the ammo total replaces the count on
			// that row.
			final int RANGED_WEAPON = tools_weapons.length - 1;
			
			//gets rid of buttons who's items you no longer have
		    for (int i = btns.size() - 1; i > -1; i--)
		    {
		    	Boolean found = false;
		    	
		    	int total_num_in_inventory = my_char.items.GetTotalNumberOfItem(btns.get(i).id_short_rects);
		    	
		    	// A row is kept only while the inventory holds a positive total of its item.
		    	if(total_num_in_inventory > 0)
		    		found = true;
		    	
		        if(!found)
		        {
		        	RemoveButton(i);
		        	
		        	btn_added_or_removed = true;
		        	
		        	//updates rest of the list
					for(int j = i; j < btns.size(); j++)
					{
						// Rows from the removed index onward move up one place. Removing index 1
						// of A, B, C leaves A at 0 and C at 50.
						btns.get(j).y = j*height_closed;
					}		        	
		        }
		    }

			for(int j = 0; j < tools_weapons.length; j++)
			{
				//adds new ones
			    Boolean new_tool_or_weapon = true;
				ButtonNew btn;

				// A slot already shown only has its text refreshed, and that happens only for the
				// ranged slot. A slot with no row gets a new row appended at the bottom.
				for(int i = 0; i < btns.size(); i++)
				{
					//check if its already been added, if it has, break
					if(tools_weapons[j] != null  && tools_weapons[j].id != game.gh.eam.GetItemNothing().id &&
							btns.get(i).id_short_rects == tools_weapons[j].id)
					{
						if(j == RANGED_WEAPON)
						{
							int ammo_count = 0;
							if(my_char.ammo_equipped != null  && my_char.ammo_equipped.id != game.gh.eam.GetItemNothing().id)
							{
								ammo_count = my_char.items.GetTotalNumberOfItem(my_char.ammo_equipped.id);
								if(ammo_count > 999)
									ammo_count = 999;
							}
							
							btns.get(i).textfield = new Text(ammo_count + "", 0, 0, btns.get(i).width, btns.get(i).height, 8, UISolver.GetMinVisibleFontSize(game.gh.localization.font), game.gh.localization.font);
						}

						//nothing new to add, have this one
						new_tool_or_weapon = false;
						break;
					}
				}
				
				if(new_tool_or_weapon && tools_weapons[j] != null  && tools_weapons[j].id != game.gh.eam.GetItemNothing().id)
				{
					btn = CreateButton(tools_weapons[j]);
					// The ranged slot overwrites this count with its ammo total just below.
					btn.textfield = new Text(my_char.items.GetTotalNumberOfItem(tools_weapons[j].id)+"", 0, 0, btn.width, btn.height, 8, UISolver.GetMinVisibleFontSize(game.gh.localization.font), game.gh.localization.font);
					btn.y = (btns.size()-1)*height_closed;
					
					//for ranged weapon
					if(j == RANGED_WEAPON)
					{
						int ammo_count = 0;
						if(my_char.ammo_equipped != null  && my_char.ammo_equipped.id != game.gh.eam.GetItemNothing().id)
						{
							ammo_count = my_char.items.GetTotalNumberOfItem(my_char.ammo_equipped.id);
							if(ammo_count > 999)
								ammo_count = 999;
						}
						
						btn.textfield = new Text(ammo_count + "", 0, 0, btn.width, btn.height, 8, UISolver.GetMinVisibleFontSize(game.gh.localization.font), game.gh.localization.font);

					}
					
					btn_added_or_removed = true;
				}
			}
			
			// Inventory world tools and buckets have their counts refreshed, and those not yet
			// shown are appended.
			for(int j = 0; j < my_char.items.GetItemNums().length; j++)
			{
				
				Items.Item_2015_30_04 item = game.gh.eam.GetItem(my_char.items.GetItemNums()[j]);
				
				if(item.type == Items.WORLD_TOOL || item.type == Items.BUCKET)
				{
					Boolean new_item = true;
					for(int i = 0; i < btns.size(); i++)
					{
						ButtonNew btn = btns.get(i);

						//check if its already been added, if it has, break
						if(my_char.items.GetItemNums()[j] != game.gh.eam.GetItemNothing().id &&
								btns.get(i).id_short_rects == my_char.items.GetItemNums()[j])
						{
							//nothing new to add, have this one
							btns.get(i).textfield = new Text(my_char.items.GetItemCounts()[j] + "", 0, 0, btn.width, btn.height, 8, UISolver.GetMinVisibleFontSize(game.gh.localization.font), game.gh.localization.font);

							new_item = false;
							break;
						}
					}
					
					if(new_item && my_char.items.GetItemNums()[j] != game.gh.eam.GetItemNothing().id)
					{
						
						ButtonNew btn = CreateButton(game.gh.eam.GetItem(my_char.items.GetItemNums()[j]));
						btn.textfield = new Text(my_char.items.GetItemCounts()[j]+"", 0, 0, btn.width, btn.height, 8, UISolver.GetMinVisibleFontSize(game.gh.localization.font), game.gh.localization.font);
						btn.y = (btns.size()-1)*height_closed;

						btn_added_or_removed = true;
					}
					
				}
			}
			
			// The size is recomputed only when rows were added or removed.
			if(btn_added_or_removed)
				SizeChanged();			
		}		
		else if(type == CONSUMABLES) //consumables
		{
			Boolean btn_added_or_removed = false;
			ButtonNew btn;

			//gets rid of buttons who's items you no longer have
		    for (int i = btns.size() - 1; i > -1; i--)
		    {
		    	int total_num_in_inventory = my_char.items.GetTotalNumberOfItem(btns.get(i).id_short_rects);
		    	
				// The count is written to the existing text field. This depends on every
				// consumable row having one, which both CreateBtns and the adding loop below give
				// it.
				btns.get(i).textfield.text = total_num_in_inventory + "";
		    	
		        Boolean found = false;
		        if(total_num_in_inventory > 0)
		        	found = true;
		        
		        if(!found)
		        {
		        	RemoveButton(i);
		        	
		        	btn_added_or_removed = true;
		        	
					for(int j = i; j < btns.size(); j++)
					{
						btns.get(j).y = j*height_closed;
					}		        	
		        }

		    }
			
			for(int j = 0; j < my_char.items.GetItemNums().length; j++)
			{
				
				Items.Item_2015_30_04 item = game.gh.eam.GetItem(my_char.items.GetItemNums()[j]);
				
				if(item.type == Items.FOOD || item.type == Items.POTION || item.id == game.gh.eam.GetItemBackersReward().id)
				{
					Boolean new_item = true;
					for(int i = 0; i < btns.size(); i++)
					{
						//check if its already been added, if it has, break
						if(my_char.items.GetItemNums()[j] != game.gh.eam.GetItemNothing().id &&
								btns.get(i).id_short_rects == my_char.items.GetItemNums()[j])
						{
							//nothing new to add, have this one
							new_item = false;
							break;
						}
					}
					if(new_item && my_char.items.GetItemNums()[j] != game.gh.eam.GetItemNothing().id)
					{
						
						btn = CreateButton(game.gh.eam.GetItem(my_char.items.GetItemNums()[j]));
						btn.textfield = new Text(my_char.items.GetItemCounts()[j]+"", 0, 0, btn.width, btn.height, 8, UISolver.GetMinVisibleFontSize(game.gh.localization.font), game.gh.localization.font);
						btn.y = (btns.size()-1)*height_closed;

						btn_added_or_removed = true;
					}
					
				}
			}
						
			if(btn_added_or_removed)
				SizeChanged();			
		}
		
		else if(type == ITEMS_TILES) //items and tiles
		{
			Boolean btn_added_or_removed = false;
			ButtonNew btn;

			//gets rid of buttons who's items you no longer have
		    for (int i = btns.size() - 1; i > -1; i--)
		    {
		    	int total_num_in_inventory = my_char.items.GetTotalNumberOfItem(btns.get(i).id_short_rects);
		    	
				// Same pattern as the consumables branch: update the count, drop rows whose total
				// reaches zero and restack the rest.
				btns.get(i).textfield.text = total_num_in_inventory + "";
		    	
		        Boolean found = false;
		        if(total_num_in_inventory > 0)
		        	found = true;
		        
		        if(!found)
		        {
		        	RemoveButton(i);
		        	
		        	btn_added_or_removed = true;
		        	
					for(int j = i; j < btns.size(); j++)
					{
						btns.get(j).y = j*height_closed;
					}		        	
		        }

		    }
			
			for(int j = 0; j < my_char.items.GetItemNums().length; j++)
			{
				
				Items.Item_2015_30_04 item = game.gh.eam.GetItem(my_char.items.GetItemNums()[j]);
				
				if(item.is_world_item ||
					item.gives_tile != null ||
					item.plants_tree ||
					item.type == Items.WORLD_TOOL ||
					item.type == Items.BUCKET)
				{
					Boolean new_item = true;
					for(int i = 0; i < btns.size(); i++)
					{
						//check if its already been added, if it has, break
						if(my_char.items.GetItemNums()[j] != game.gh.eam.GetItemNothing().id &&
								btns.get(i).id_short_rects == my_char.items.GetItemNums()[j])
						{
							//nothing new to add, have this one
							new_item = false;
							break;
						}
					}
					if(new_item && my_char.items.GetItemNums()[j] != game.gh.eam.GetItemNothing().id)
					{
						
						btn = CreateButton(game.gh.eam.GetItem(my_char.items.GetItemNums()[j]));
						btn.textfield = new Text(my_char.items.GetItemCounts()[j]+"", 0, 0, btn.width, btn.height, 8, UISolver.GetMinVisibleFontSize(game.gh.localization.font), game.gh.localization.font);
						btn.y = (btns.size()-1)*height_closed;

						btn_added_or_removed = true;
					}
					
				}
			}
						
			if(btn_added_or_removed)
				SizeChanged();			
		}

	}
	
	public void SetButtonTexture(Items.Item_2015_30_04 item, ButtonNew btn)
	{
		//set the buttons inside texture
		btn.SetTexInside2(null, 1);
		// The inventory image comes first, then a Spine skeleton chosen by the character's sex (1
		// picks the female variant), then the first male image.
		if(item.image_inventory != null)
		{
			btn.skeleton_visible = false;
			btn.SetTexInside2(item.image_inventory, 0.9f);
		}
		else if(item.skeleton_m != null)
		{
			if(my_char.GetSex() == 1)
				btn.SetupSpineItem(item.skeleton_f, item.slot_f);
			else
				btn.SetupSpineItem(item.skeleton_m, item.slot_m);
		}
		else
		{
			btn.skeleton_visible = false;
			btn.SetTexInside2(item.images_m[0], 0.9f);
		}
		
		// The item's tint is applied only when an inner texture exists.
		if(item.color != null && btn.tex_inside2 != null)
		{
			btn.tex_inside2.color = item.color;
		}
	}
	
	public void DrawBorder(SpriteBatch batcher, float deltaTime, float x_parent, float y_parent, CameraAdvanced cam)
	{					
		if(!visible)
			return;

		float x_new = x + x_parent;
		float y_new = y + y_parent;
		
		// The border is hidden only when a pressed rectangle exists, the window is enabled and it
		// is pressed or toggled.
		if(down_scaled_rect == null || (!down && !toggled) || !enabled)
		{
			DrawBorderRect(batcher, x_new, y_new, width, height);
		}
	}
	
	public void DrawBorderRect(SpriteBatch batcher, float x, float y, float width, float height)
	{
		TextureRegion tex_lighting = tex_border;
		
		// Falls back to the window texture when no border texture was set.
		if(tex_lighting ==  null)
			tex_lighting = tex;
		
		batcher.setColor(color_border);
		// Four strips: bottom, top at y+height, left, and right. The right strip is one border
		// thicker so it fills the top-right corner; with height 50 and border 1 it is 51 tall.
		batcher.draw(tex_lighting,
						x,
						y,
						width, border_size);
		batcher.draw(tex_lighting,
						x,
						y+height,
						width, border_size);
		batcher.draw(tex_lighting,
						x,
						y,
						border_size, height);
		batcher.draw(tex_lighting,
						x+width,
						y,
						border_size, height+border_size);
		// The tint is restored to white so later draws are not coloured by the border.
		batcher.setColor(1,1,1,1);
	}
	
	public void SetBorder()
	{
		border = true;
		// The default border is one pixel of half-transparent white; the overloads below override
		// the texture and alpha.
		color_border = new Color(1,1,1,0.5f);
		border_size = 1;
	}
	
	public void SetBorder(TextureRegion tex)
	{
		tex_border = tex;
		SetBorder();
	}
	
	public void SetBorder(TextureRegion tex, float alpha)
	{
		SetBorder(tex);
		color_border.a = alpha;
	}
	
	/**
	 * Sets all three colour channels to one value, giving a grey border while keeping its alpha.
	 */
	public void SetBorderColor(float value)
	{
		color_border.r = value;
		color_border.g = value;
		color_border.b = value;
	}
	
	

}
