package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.networking.ClientMultiplayerBase;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.ingame.GameScreen;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.gardevio.the_hinterlands.ui.crafting.Recipe;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

/**
 * Crafting screen in three panels: category filter buttons on the left, a scrollable recipe list
 * in the centre, and the selected recipe with a Craft button on the right. Holding Craft repeats
 * creation, a little faster each time.
 */
public class CraftingWindow {
	ArrayList<Button> btns_left_panel; //list of filter buttons
	/**
	 * These are indices into btns_left_panel, set in add order (0 to 3). Render dims every button
	 * whose index differs from cat_sel, and UpdateMouseUp passes categories 0 to 3 in the same
	 * order, so button order must match category numbers.
	 */
	public int BTN_L_ALL_ITEMS, BTN_L_BASIC_ITEMS, BTN_L_TOOLS, BTN_L_DYES; //all, basic, tools, dyes category buttons
	public int cat_sel = 0; //default to all
	public float width_left_panel; //width of left panel
	
	//middle panel
	public ArrayList<Recipe> recipes;
	public ScrollableList list_center;
	public int selected = 0; //selected recipe
	public Button btn_create; //button to craft item
	
	//for holding down create to create multiple items
	//after a set time, it'll automatically create an item. Each further item comes a little faster
	public float create_timer = 0; //curr time this button is held down for
	public float create_delay = 0.50f; //how long held before it auto creates one
	public float create_incr_delay = 0.50f; //delay between automatically created items
	public float create_incr_delay_init = 0.50f; //the initial delay between created items (so we can reset it)
	/**
	 * Starting at 0.50 and shrinking 0.01 per auto-created item, the gap reaches 0 after 50 items.
	 * From then on one item is made per frame while held.
	 */
	public float create_faster_amount = 0.01f; //how much the delay shrinks after each created item
	public float create_incr_timer = 0;
	public Boolean creating_lots = false; //creating a bunch of repeatedly
	
	int BTN_BACK; //back to GAME button
	
	PlayerNew my_char;//player
	GameScreen game_screen;
	ClientMultiplayerBase client;
	public Boolean craft_table_nearby = false; //which crafting stations are nearby
	public Boolean furnace_nearby = false;
	public Boolean anvil_nearby = false;
	
	public float padding = 20.0f; //padding for right panel
	public float paddingx2 = padding * 2; //padding for create button
	float font_sz_rec_title = 0.45f;
	float font_sz_rec_num = 0.40f;
	float font_sz_rec_desc = 0.60f;
	float font_sz_craft_btn = 1.0f;
	
	public boolean dont_go_to_inventory = false;
	
	/**
	 * Order matters. The left panel sets width_left_panel, which the centre panel uses. The centre
	 * panel sets the static Recipe.right_panel, which CreateRightPanel and FixFontSizesFromArea
	 * read. my_char must be assigned before CreateCenterPanel because every Recipe receives it.
	 */
	public CraftingWindow(TextureAtlas atlas_game,PlayerNew my_char,GameScreen game_screen,ClientMultiplayerBase client,ExternalAssetManager eam)
	{
		this.game_screen = game_screen;
		this.client = client;
		
		craft_table_nearby = false;
		ManuallyFixPadding();
		
		CreateLeftPanel(atlas_game);
		this.my_char = my_char;
		CreateCenterPanel(atlas_game,eam);
		CreateRightPanel(atlas_game);
		
		FixFontSizesFromArea();
	}
	/**
	 * Below 600 px wide, padding is scaled by the screen width relative to ORIGINAL_SCREEN_WIDTH,
	 * with a 5 px floor. A ratio of 0.5 turns 20 into 10, and paddingx2 into 20.
	 */
	public void ManuallyFixPadding()
	{
		//hardcoded fix for different resolutions
		if(Game.SCREEN_WIDTH < 600)
		{
			//smaller than 600, needs fix!
			float percent = Game.SCREEN_WIDTH / Game.ORIGINAL_SCREEN_WIDTH;
			padding *= percent;
			if(padding < 5)
				padding = 5;
			paddingx2 = padding * 2;
		}
	}
	
	/**
	 * The four font scales are tuned for a 332.5 px right panel. A 665 px panel doubles each one,
	 * so the title goes from 0.45 to 0.90. Scales are multiplied in place, so every call
	 * compounds.
	 */
	public void FixFontSizesFromArea()
	{
		float recipe_width800x480 = 332.5f; //recipe width at 800x480
		float recipe_width = Recipe.right_panel.width;
		float percent = recipe_width / recipe_width800x480;
		font_sz_rec_title *= percent;
		font_sz_rec_num *= percent;
		font_sz_rec_desc *= percent;
		font_sz_craft_btn *= percent;
	}
	
	public void CreateLeftPanel(TextureAtlas atlas_game)
	{
		btns_left_panel = new ArrayList<Button>();
		// Usable height stops below the ad strip at the top of the screen.
		float top_most = Game.SCREEN_HEIGHT - GameScreen.ad_rectangle_ui.height;
		int btn_size = SavedGameData.btn_inven_size;
		int num_btns = 5;
		
		//check we have enough room
		if((btn_size + SavedGameData.btn_padding) * num_btns > top_most)
		{
			//needs to be resized
			btn_size = (int) ((top_most - (SavedGameData.btn_padding*num_btns))/num_btns);
		}
		
		
		// The button plus padding on both sides. The centre list starts at this x.
		width_left_panel = btn_size + (SavedGameData.btn_padding*2);
		
		TextureRegion tex_inventory_box = atlas_game.findRegion("inventory_box");
		
		TextureRegion tex_icon_all = atlas_game.findRegion("icon_rec_all");
		TextureRegion tex_icon_basic = atlas_game.findRegion("icon_rec_basic");
		TextureRegion tex_icon_tools = atlas_game.findRegion("icon_rec_tools");
		TextureRegion tex_icon_dyes = atlas_game.findRegion("bottle_dye");
		
		// Slot n's bottom edge sits at top_most - n*(btn_size + padding), so the column runs down
		// from the top.
		btns_left_panel.add(new Button(SavedGameData.btn_padding,top_most-((btn_size+SavedGameData.btn_padding) * 1),btn_size,btn_size,tex_inventory_box,tex_inventory_box,"",1.0f,new Rectangle(-2,-2,0.90f,0.90f),tex_icon_all,new Color(0.2f,0.2f,0.2f,1.0f),new Color(1.0f,1.0f,1.0f,1.0f)));
		BTN_L_ALL_ITEMS = btns_left_panel.size() - 1;
		btns_left_panel.add(new Button(SavedGameData.btn_padding,top_most-((btn_size+SavedGameData.btn_padding) * 2),btn_size,btn_size,tex_inventory_box,tex_inventory_box,"",1.0f,new Rectangle(-2,-2,0.90f,0.90f),tex_icon_basic,new Color(0.2f,0.2f,0.2f,1.0f),new Color(1.0f,1.0f,1.0f,1.0f)));
		BTN_L_BASIC_ITEMS = btns_left_panel.size() - 1;
		btns_left_panel.add(new Button(SavedGameData.btn_padding,top_most-((btn_size+SavedGameData.btn_padding) * 3),btn_size,btn_size,tex_inventory_box,tex_inventory_box,"",1.0f,new Rectangle(-2,-2,0.90f,0.90f),tex_icon_tools,new Color(0.2f,0.2f,0.2f,1.0f),new Color(1.0f,1.0f,1.0f,1.0f)));
		BTN_L_TOOLS = btns_left_panel.size() - 1;
		btns_left_panel.add(new Button(SavedGameData.btn_padding,top_most-((btn_size+SavedGameData.btn_padding) * 4),btn_size,btn_size,tex_inventory_box,tex_inventory_box,"",1.0f,new Rectangle(-2,-2,0.90f,0.90f),tex_icon_dyes,new Color(0.2f,0.2f,0.2f,1.0f),new Color(1.0f,1.0f,1.0f,1.0f)));
		BTN_L_DYES = btns_left_panel.size() - 1;
		
		//back button to game
		TextureRegion tex_btn_left = atlas_game.findRegion("icon_left_arrow");
		// Back is pinned to the bottom-left corner rather than continuing the column.
		btns_left_panel.add(new Button(SavedGameData.btn_padding,SavedGameData.btn_padding,btn_size,btn_size,tex_inventory_box,tex_inventory_box,"",1.0f,new Rectangle(-2,-2,0.90f,0.90f),tex_btn_left,new Color(0.2f,0.2f,0.2f,1.0f),new Color(1.0f,1.0f,1.0f,1.0f)));
		BTN_BACK = btns_left_panel.size() - 1;
		
	
	}
	
	public void CreateCenterPanel(TextureAtlas atlas_game,ExternalAssetManager eam)
	{
		float y = 0;
		// The centre list and right panel share the remaining width equally.
		float width = (Game.SCREEN_WIDTH - width_left_panel) * 0.5f;
		float height = 150;
		float top_most = Game.SCREEN_HEIGHT - GameScreen.ad_rectangle_ui.height;
		//how many recipes we want per screen
		int num_recipes_per_screen = 6;
		// Each recipe row is one sixth of the usable height.
		height = (top_most/num_recipes_per_screen);
		
		recipes = new ArrayList<Recipe>();
		
		// Static rectangle shared with Recipe: starts after the left panel and centre list, spans
		// the full usable height.
		Recipe.right_panel = new Rectangle(width_left_panel + width,y,width,top_most - y);
		for(int i=0;i<eam.items_array_list.size();i++)
		{
			Items.Item_2015_30_04 item = eam.items_array_list.get(i);
			
			
			// Only items with a crafting requirement list become recipes. The last constructor
			// argument is the recipe's position in recipes.
			if(item.crafting_items_req != null)
			{
				recipes.add(new Recipe(item,atlas_game,width_left_panel,top_most - (height*1),width,height,my_char,recipes.size()));
				recipes.get(recipes.size()-1).SetProperties(item.crafting_items_req,item.crafting_num_req,item.crafting_num_makes,item.uses_generic_wood,item.cat_craft,eam);
				// Repeated on every match so that the first recipe stays marked, matching selected
				// = 0.
				recipes.get(0).selected = true;//select first recipe
			}
			
		}
		
		list_center = new ScrollableList(width_left_panel,y,width,top_most);
		
		//open all possible recipes
		Open(craft_table_nearby,furnace_nearby,anvil_nearby,cat_sel);
	}
	
	public void CreateRightPanel(TextureAtlas atlas_game)
	{
		TextureRegion tex_bg = atlas_game.findRegion("inventory_box");
		
		int edge_amount = 30;
		
		nine_btn_big_create = new NinePatch(tex_bg,edge_amount,edge_amount,edge_amount,edge_amount);
		float top_most = Game.SCREEN_HEIGHT - GameScreen.ad_rectangle_ui.height;
		//crafting button fills the upper half of the right panel minus padding
		btn_create = new Button(Recipe.right_panel.x + padding,(Recipe.right_panel.height*0.5f) + padding,Recipe.right_panel.width - paddingx2,(Recipe.right_panel.height*0.5f) - paddingx2,tex_bg,new Color(0.5f,0.5f,0.5f,1.0f));
	}
	
	public NinePatch nine_btn_big_create;
	
	//opens the window so the player can craft some items
	//shows the recipes allowed by the nearby stations and the selected category
	public void Open(Boolean craft_table_nearby,Boolean furnace_nearby,Boolean anvil_nearby,int cat_sel)
	{
	
			//skip recreating unnesscary recipe list, if we can open the same way as before
			if(this.craft_table_nearby == craft_table_nearby && this.furnace_nearby == furnace_nearby && this.anvil_nearby == anvil_nearby && cat_sel == this.cat_sel && list_center.items.size() > 0)
				return;
			
				this.cat_sel = cat_sel;
			
		
		this.craft_table_nearby = craft_table_nearby;
		this.furnace_nearby = furnace_nearby;
		this.anvil_nearby = anvil_nearby;
		
		list_center.Reset();
		
		for(int i=0;i<recipes.size();i++)
		{
			Recipe recipe = recipes.get(i);
			
			// Every recipe starts hidden, so one that is now filtered out doesn't keep an earlier
			// visible flag.
			recipe.visible = false;
			
			Boolean add_recipe = false;
			
			if(recipe.needs_craft_table)
			{
				if(craft_table_nearby)
					add_recipe = true;
			}else if(recipe.needs_furnace)
			{
				if(furnace_nearby)
					add_recipe = true;
			}else if(recipe.needs_anvil)
			{
				if(anvil_nearby)
					add_recipe = true;
			}else
			{
				add_recipe = true;
			}
			
			//now we check the category filter (0 shows all)
			if(cat_sel != 0)
			{
				//we are filtering
				if(recipe.category != cat_sel)
					add_recipe = false;
			}
			
			
			
			if(add_recipe)
			{
				list_center.AddItem(recipe);
				recipe.visible = true;
			}
		}

	}
	
	public void Render(SpriteBatch batcher,float deltaTime)
	{
		
		//Draw button to create item
		if((btn_create.down == false && recipes.get(selected).possible == false) || (recipes.get(selected).possible == true && ((Button)btn_create).down))
			batcher.setColor(0.6f,0.6f,0.6f,1.0f);
		nine_btn_big_create.draw(batcher, btn_create.x, btn_create.y, btn_create.width, btn_create.height);
		batcher.setColor(1,1,1,1);
		
			
			//then draw left panel
			for(int i=0;i<btns_left_panel.size();i++)
			{
				// Only the button at index cat_sel draws opaque. Back, at index 4, is always half
				// transparent.
				if(i != cat_sel)
					batcher.setColor(1,1,1,0.5f);
				btns_left_panel.get(i).RenderRegion(batcher);
				batcher.setColor(1,1,1,1);
			}
			
			
			//draw the center crafting
			for(int i=0;i<recipes.size();i++)
			{
				Recipe recipe = recipes.get(i);
				
				recipes.get(i).Render(batcher, deltaTime);
			}
			
			//draw selected item
			if(selected > -1)
				recipes.get(selected).RenderRecipe(batcher,deltaTime);
				
	}
	
	public void RenderText(SpriteBatch batcher,float deltaTime,FontRef font)
	{
		for(int i=0;i<recipes.size();i++)
		{
			Recipe recipe = recipes.get(i);
			// The scale is reset to 1 after each recipe, so later text starts at the default
			// scale.
			font.setScale(font_sz_rec_title);
			recipes.get(i).RenderText(batcher, deltaTime,font,font_sz_rec_title,font_sz_rec_num);
			font.setScale(1.0f);
		}
		
		

		if(selected > -1)
		{
			recipes.get(selected).RenderRecipeText(batcher,deltaTime,font,font_sz_rec_num,font_sz_rec_desc);
		
			font.setColor(1,1,1,0.30f);//very transparent
			font.setScale(font_sz_craft_btn);
			// The baseline sits half a line height above the button's middle, which centres the
			// text vertically.
			font.drawWrapped(batcher,"Craft",btn_create.x,btn_create.y + (btn_create.height*0.5f) + (font.getLineHeight()*0.5f),btn_create.width,1);
			font.setColor(1,1,1,1);
			font.setScale(1.0f);
		}
			
	}
	
	Vector2 touch_point_UI = new Vector2();

	
	public void Update(float deltaTime,CameraAdvanced cam_UI,ExternalAssetManager eam)
	{
		if (Gdx.input.isTouched())
		{
			touch_point_UI.x = Gdx.input.getX();
			// Input Y runs top-down and UI Y runs bottom-up, so it is flipped against
			// SCREEN_HEIGHT.
			touch_point_UI.y = Game.SCREEN_HEIGHT - Gdx.input.getY();
			
			
			//touch down events
			UpdateMouseDown(deltaTime, touch_point_UI, 0,cam_UI.mouse_down_first,eam);
			
		}else
		{
			//touch up events
			UpdateMouseUp(deltaTime, touch_point_UI, 0,eam);
		}
		
		//update list general
		list_center.Update(deltaTime);
		
	}
	public void UpdateMouseDown(float deltaTime, Vector2 touch_point_UI, int finger_num,Boolean[] first_frame_down,ExternalAssetManager eam)
	{
		//first the button clicks for left hand panel
		for(int i=0;i<btns_left_panel.size();i++)
		{
			btns_left_panel.get(i).UpdateMouseDownMulti(touch_point_UI.x, touch_point_UI.y, finger_num);
		}
		
		list_center.UpdaterMouseDown(touch_point_UI,deltaTime);
		
		//are we dragging/down over create button?
		if(recipes.get(selected).possible)
		{
			// A press can only begin on the first frame of a touch. After that the button updates
			// only while already down, so dragging onto it from elsewhere doesn't press it.
			if(first_frame_down[finger_num] || ((Button)btn_create).down)
				btn_create.UpdateMouseDownMulti(touch_point_UI.x, touch_point_UI.y, finger_num);
			// Sliding off the button cancels the press.
			if(btn_create.contains(touch_point_UI.x, touch_point_UI.y) == false)
			{
				//clear down
				((Button)btn_create).down = false;
			}
			
			//check creation time
			if(((Button)btn_create).down)
			{
				create_timer += deltaTime;
				
				// Repeating starts once held beyond create_delay. The first auto item comes about
				// 1.0 s after the press (0.5 + 0.5), the next 0.49 s later.
				if(create_timer > create_delay)
				{
					//hold down event, create items repeatedly
					//first check how often we create
					create_incr_timer += deltaTime;
					if(create_incr_timer > create_incr_delay)
					{
						//create another of the selected item
						create_incr_timer = 0;
						
						
						CreateItem(eam);
						game_screen.game_ui.inventory_container.InventoryChanged();
						
						// Marks the hold so that the release click path doesn't add one more item.
						creating_lots = true;
						
						//now adjust how fast we are creating
						create_incr_delay -= create_faster_amount;
						//cap it
						if(create_incr_delay < 0)
							create_incr_delay = 0;

					}
				}
			}

		}
		
		
		
	}

	public void UpdateMouseUp(float deltaTime, Vector2 touch_point_UI, int finger_num,ExternalAssetManager eam)
	{
		//first the button clicks for left hand panel
		for(int i=0;i<btns_left_panel.size();i++)
		{
			btns_left_panel.get(i).UpdateMouseUpMulti(touch_point_UI.x, touch_point_UI.y, finger_num);
		}
		// Only one category is applied per release. The number passed is compared against
		// recipe.category.
		if(btns_left_panel.get(BTN_L_ALL_ITEMS).Clicked())
		{
			Open(craft_table_nearby,furnace_nearby,anvil_nearby,0);
		}else if(btns_left_panel.get(BTN_L_BASIC_ITEMS).Clicked())
		{
			Open(craft_table_nearby,furnace_nearby,anvil_nearby,1);
		}else if(btns_left_panel.get(BTN_L_TOOLS).Clicked())
		{
			Open(craft_table_nearby,furnace_nearby,anvil_nearby,2);
		}else if(btns_left_panel.get(BTN_L_DYES).Clicked())
		{
			Open(craft_table_nearby,furnace_nearby,anvil_nearby,3);
		}
		
		// With an empty filtered list, list selection is skipped, because items.get would throw.
		if(list_center.items.size() > 0)
		{
			list_center.UpdaterMouseUp(touch_point_UI,deltaTime);
			// list_center.selected indexes the filtered list. It is mapped back to a position in
			// recipes by matching id.
			if(list_center.items.get(list_center.selected).id != recipes.get(selected).id)
			{
				recipes.get(selected).selected = false;
				//select new item based on id
				for(int i=0;i<recipes.size();i++)
				{
					if(recipes.get(i).id == list_center.items.get(list_center.selected).id)
						selected = i;
				}
				
				recipes.get(selected).selected = true;
			}
		}
		
		btn_create.UpdateMouseUpMulti(touch_point_UI.x, touch_point_UI.y, finger_num);
		if(btn_create.Clicked())
		{
			//check if we are creating a bunch of these
			if(creating_lots == false)
			{
				CreateItem(eam);
				game_screen.game_ui.inventory_container.InventoryChanged();
			}
		}
		
		// After an auto-repeat run, the timers and delay go back to their initial values so the
		// next hold starts slow again.
		if(creating_lots)
		{
			creating_lots = false;
			create_incr_delay = create_incr_delay_init;
			create_incr_timer = 0;
			create_timer = 0;
		}
		
		if(btns_left_panel.get(BTN_BACK).Clicked())
			game_screen.state = 2;//Back to game state
		
	}
	
	//creates the item in the inventory by taking the necessary items and adding the new item
	public void CreateItem(ExternalAssetManager eam)
	{
		Items.Item_2015_30_04 wood_cherry = eam.GetItemByName("wood_cherry");
		Items.Item_2015_30_04 wood_walnut = eam.GetItemByName("wood_walnut");
		Items.Item_2015_30_04 wood_poplar = eam.GetItemByName("wood_poplar");
		
		// Products are added before ingredients are removed.
		LOG.d("CREATING ITEM!!!!!");
		//remove items from inventory, first we pickup our new items (so not to cause overflow)
		my_char.items.AddItemToInventory(recipes.get(selected).item_type.id, recipes.get(selected).item_count_creates, my_char, client);
		
		//pickup extra items that we create
		for(int i=0;i<recipes.get(selected).item_types_gives.size();i++)
		{
			my_char.items.AddItemToInventory(recipes.get(selected).item_types_gives.get(i).id, recipes.get(selected).item_counts_gives.get(i).shortValue(), my_char, client);
		}
		
		
		//TODO: make sure we can craft
		
		for(int i=0;i<recipes.get(selected).item_types_src.size();i++)
		{
			//for some recipes, it can be made from a generic item type
			if(!recipes.get(selected).uses_generic_wood)
			{
				//remove items from inventory
				my_char.items.RemoveNumberOfItem(recipes.get(selected).item_types_src.get(i).id, recipes.get(selected).item_counts_src.get(i).intValue());
			}else
			{
				//due to generic items, we now have to add all the possible woods to see if we have enough (cherry is master material/default)
				if(recipes.get(selected).item_types_src.get(i).id != wood_cherry.id)
				{
					//not generic!!!!
					my_char.items.RemoveNumberOfItem(recipes.get(selected).item_types_src.get(i).id, recipes.get(selected).item_counts_src.get(i).intValue());
				}else
				{
					//have to remove items from all possible types
					int total_cherry = my_char.items.GetTotalNumberOfItem(wood_cherry.id);
					// Greater than count - 1 means at least count: with count 10, cherry alone
					// covers it when there are 10 or more.
					if(total_cherry > recipes.get(selected).item_counts_src.get(i).intValue() - 1)
					{
						//we can remove all needed from cherry (top level of wood material)
						my_char.items.RemoveNumberOfItem(recipes.get(selected).item_types_src.get(i).id, recipes.get(selected).item_counts_src.get(i).intValue());
						
						
					}else
					{
						//not enough by itself, see what else we have to remove from
						int needed_to_remove = recipes.get(selected).item_counts_src.get(i).intValue();
						
						//firstly, anything that we can we delete from cherry
						if(total_cherry > 0)
						{
							needed_to_remove -= total_cherry;
							
							my_char.items.RemoveNumberOfItem(recipes.get(selected).item_types_src.get(i).id, total_cherry);
						}
						//next remove from wood walnut
						int total_walnut = my_char.items.GetTotalNumberOfItem(wood_walnut.id);
						if(total_walnut > 0)
						{
							//if we have more then needed, remove that
							if(total_walnut > needed_to_remove)
							{
								//remove what we need
								my_char.items.RemoveNumberOfItem(wood_walnut.id, needed_to_remove);
								needed_to_remove = 0;
							}else
							{
								//not enough here either, find more (WE CANT GO BELOW 0)
								needed_to_remove -= total_walnut;
								
								//remove what there is
								my_char.items.RemoveNumberOfItem(wood_walnut.id, total_walnut);
							}
						}
						
						//next remove from wood poplar
						if(needed_to_remove > 0)
						{
							int total_poplar = my_char.items.GetTotalNumberOfItem(wood_poplar.id);
							if(total_poplar > 0)
							{
								//if we have more then needed, remove that
								if(total_poplar > needed_to_remove)
								{
									//remove what we need
									my_char.items.RemoveNumberOfItem(wood_poplar.id, needed_to_remove);
									needed_to_remove = 0;
								}else
								{
									needed_to_remove -= total_walnut;
									
									//remove what there is
									my_char.items.RemoveNumberOfItem(wood_poplar.id, total_poplar);
								}
							}
						}
					}
				}
			}
			
		}
		
		//recalculate number of materials
		Init(eam);

	}
	
	//called to initialize the crafting window, based on what items are available to craft
	public void Init(ExternalAssetManager eam)
	{
		//reset options
		dont_go_to_inventory = false;
		//see what we can create (updates every item because its easist)
		for(int i=0;i<recipes.size();i++)
		{
			recipes.get(i).UpdateSourceItemsCounts(eam);
		}
	}
	
	//can forcfully set whether or not we go to selected item again. 
	public void Init(Boolean dont_go_to_inventory,ExternalAssetManager eam)
	{
		// Init(eam) resets the flag to false, so it must run before the assignment for the passed
		// value to win.
		Init(eam);
		this. dont_go_to_inventory = dont_go_to_inventory;
	}
}
