/*
 * Represents one crafting recipe as a list cell: the item it makes, its required source items with
 * counts, and the layout used to draw both. The constructor sets the cell bounds, and SetItem
 * builds the nine-patch background and fits the item icon to the cell's right side. SetProperties
 * fills the source lists, lays out their icons in the shared right_panel and counts the player's
 * holdings to set possible. Render and RenderText draw the cell. RenderRecipe and RenderRecipeText
 * draw the sources and the description inside right_panel, using rectangles and counts from the
 * earlier steps.
 */
package com.gardevio.the_hinterlands.ui.crafting;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.tools.Localization;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.Sprite;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

import java.util.ArrayList;

public class Recipe extends Sprite {
	public Localization.LocalizationText name,desc;
	
	public Items.Item_2015_30_04 item_type;
	public short item_count_creates;
	public ArrayList<Items.Item_2015_30_04> item_types_src;
	/**
	 * Required amount for each source item, parallel to item_types_src by index.
	 */
	public ArrayList<Integer> item_counts_src;
	public ArrayList<Items.Item_2015_30_04> item_types_gives;
	public ArrayList<Short> item_counts_gives;
	/**
	 * Fixed four slots for the player's current count of each source; UpdateSourceItemsCounts
	 * fills them, and RenderRecipeText reads them.
	 */
	int[] item_count_src;
	
	public TextureRegion tex_bg,tex_item;
	Rectangle rect_item;
	/**
	 * Screen-space rectangles for the source icons, parallel to item_types_src, built by
	 * SetupRightPanel.
	 */
	ArrayList<Rectangle> rect_items_src;
	
	public Boolean selected = false;
	/**
	 * Static and shared by all recipes; it must be assigned before SetProperties, because
	 * SetupRightPanel reads it.
	 */
	public static Rectangle right_panel;
	public float padding_per = 0.1f;
	public float padding = 20;
	/**
	 * Computed from the initial padding (20 gives 40 and 10); only ManuallyFixPadding recomputes
	 * it, so the later division in the constructor leaves both derived values unchanged.
	 */
	public float paddingx2 = padding*2;
	public float paddingd2 = padding*0.5f;
	
	NinePatch patch_bg;
	
	public int num_item_inven = 0;
	public Boolean possible = false;
	public Boolean needs_craft_table = false;
	public Boolean needs_furnace = false;
	public Boolean needs_anvil = false;
	public Boolean uses_generic_wood = false;
	
	PlayerNew my_char;
	
	public int category= 0;
	
	public static final int CAT_ALL = 0;
	public static final int CAT_BASIC = 1;
	public static final int CAT_TOOLS = 2;
	public static final int CAT_DYES = 3;
	
	public Recipe() 
	{
	}
	
	public Recipe(Items.Item_2015_30_04 item, TextureAtlas atlas_game, float x, float y, float width, float height, PlayerNew my_char, int id) 
	{
		item_types_src = new ArrayList<Items.Item_2015_30_04>();
		item_counts_src = new ArrayList<Integer>();
		
		item_types_gives = new ArrayList<Items.Item_2015_30_04>();
		item_counts_gives = new ArrayList<Short>();
		
		item_count_src = new int[4];
		
		this.x = x; this.y = y; this.width = width; this.height = height; this.id = id;
		
		this.my_char = my_char;
		
		// SetItem reads width and height, so the bounds must be assigned first.
		SetItem(item, atlas_game);
		
		// allow for fixed padding
		ManuallyFixPadding();

		this.padding = this.padding/Game.SCREEN_SCALE_X;
	}
	
	public void ManuallyFixPadding() {
		// Narrow screens scale padding by the screen-width ratio, with a floor of 5: a ratio of
		// 0.5 turns 20 into 10.
		if(Game.SCREEN_WIDTH < 600) {
			float percent = Game.SCREEN_WIDTH/Game.ORIGINAL_SCREEN_WIDTH;
			padding = padding*percent;
			if(padding < 5)
				padding = 5;
			paddingx2 = padding*2;
			paddingd2 = padding*0.5f;
		}
	}
	
	public void SetItem(Items.Item_2015_30_04 item, TextureAtlas atlas_game) 
	{
		tex_bg = atlas_game.findRegion("inventory_box");
		int edge_amount = 30;
		patch_bg = new NinePatch(
				tex_bg,edge_amount,edge_amount,edge_amount,edge_amount);
		
		// The border is scaled down by the screen scale and truncated to an int: a scale of 2
		// turns 30 into 15.
		int scaled_amount = (int)(edge_amount/Game.SCREEN_SCALE_X);
		
		patch_bg.setRightWidth(scaled_amount);
		patch_bg.setLeftWidth(scaled_amount);
		patch_bg.setTopHeight(scaled_amount);
		patch_bg.setBottomHeight(scaled_amount);
		
		name = item.name_localized;
		this.item_type = item;
		
		desc = item.desc_localized;
		
		tex_item = item.images_m[0];
		
		needs_craft_table = false;
		
		// needs_craft_table is reset first, but the furnace and anvil flags are only set true here
		// and never cleared.
		if(item.crafting_req_tool == Items.CRAFT_REQ_CRAFT_TABLE) {
			needs_craft_table = true;
		}
		if(item.crafting_req_tool == Items.CRAFT_REQ_FURNACE) {
			needs_furnace = true;
		}
		if(item.crafting_req_tool == Items.CRAFT_REQ_ANVIL) {
			needs_anvil = true;
		}
		
		float max_height = height*0.85f;
		float max_width = (width*0.25f);
		float scale = 1;
		rect_item = new Rectangle(0,0,tex_item.getRegionWidth(),tex_item.getRegionHeight());
		
		// A wide icon is fitted to 25% of the cell width and a tall or square one to 85% of its
		// height. For example, a 64x32 region in a 200-wide cell scales by 50/64 to 50x25.
		if(rect_item.width > rect_item.height) {
			scale = max_width/rect_item.width;
		}
		else {
			scale = max_height/rect_item.height;
		}
		
		rect_item.width = rect_item.width * scale;
		rect_item.height = rect_item.height * scale;
		
		// Right-aligned, paddingx2 in from the cell's right edge, and centred vertically.
		rect_item.x = width-rect_item.width - paddingx2;
		rect_item.y = height*0.5f-rect_item.height*0.5f;
	}
	
	public void SetProperties(Items.Item_2015_30_04[] items_required, int[] item_req_count, int num_creates, Boolean generic_wood, int category, ExternalAssetManager eam) 
	{
		// item_req_count must be at least as long as items_required, or this loop throws.
		for(int i = 0; i < items_required.length; ++i) {
			item_types_src.add(items_required[i]);
			item_counts_src.add(item_req_count[i]);
		}
		
		item_count_creates = (short) num_creates;
		uses_generic_wood = generic_wood;
		
		this.category = category;
		
		SetupRightPanel();
		
		UpdateSourceItemsCounts(eam);
	}
	
	public void SetItemTypeGives(Items.Item_2015_30_04[] items_given,  short[] item_given_count) 
	{
		for(int i = 0; i < items_given.length; ++i) {
			item_types_gives.add(items_given[i]);
			item_counts_gives.add(item_given_count[i]);
		}
	}
	
	public void UpdateSourceItemsCounts(ExternalAssetManager eam) 
	{
		possible = false;
		int num_src_valid = 0;
		
		// Count of the crafted item the player already holds, shown on the cell by RenderText.
		num_item_inven = my_char.GetTotalNumberOfItem(item_type.id);
		
		for(int i = 0; i < item_count_src.length; ++i) {
			if(item_types_src.size() > i) {
				
				Items.Item_2015_30_04 wood_cherry = eam.GetItemByName("wood_cherry");
				Items.Item_2015_30_04 wood_poplar = eam.GetItemByName("wood_poplar");
				Items.Item_2015_30_04 wood_walnut = eam.GetItemByName("wood_walnut");
				
				// When the recipe allows generic wood, a wood_cherry slot is satisfied by cherry,
				// poplar and walnut combined: 2 cherry, 3 poplar and 1 walnut count as 6.
				if(uses_generic_wood && 
						item_types_src.get(i).id == wood_cherry.id) 
				{
					int total = 0;
					
					// generic wood counts all three wood types together
					total += my_char.GetTotalNumberOfItem(wood_cherry.id);
					total += my_char.GetTotalNumberOfItem(wood_poplar.id);
					total += my_char.GetTotalNumberOfItem(wood_walnut.id);
					
					item_count_src[i] = total;				
				}
				else {
					
					item_count_src[i] = my_char.GetTotalNumberOfItem(item_types_src.get(i).id);
				
				}
				
				// For integers this means the count is at least the requirement: needing 3 and
				// holding 3 passes, because 3 > 2.
				if(item_count_src[i] > item_counts_src.get(i)-1) 
				{
					num_src_valid++;
				}
			}
		}
		
		// Every source must pass; a recipe with no sources is always possible, and one with more
		// than four can never be, since only four slots are checked.
		if(num_src_valid == item_types_src.size()) {
			possible = true;
		}
	}
	
	public void SetupRightPanel() 
	{
		// Each icon gets a quarter of the panel: half its width and half of its top half, less
		// padding, and then 75% of that.
		float max_height = ((right_panel.height*0.5f)-paddingx2)*0.5f;
		float max_width = (right_panel.width-paddingx2)*0.5f;
		float scale = 1;
		
		rect_items_src = new ArrayList<Rectangle>();
		
		for(int i = 0; i < item_types_src.size(); ++i) {
			scale = 1;
			Rectangle rect_item_src = new Rectangle(0,0,item_types_src.get(i).images_m[0].getRegionWidth(),item_types_src.get(i).images_m[0].getRegionHeight());
			
			if(rect_item_src.width > rect_item_src.height) {
				scale = (max_width*.75f)/rect_item_src.width;
			}
			else {
				scale = (max_height*.75f)/rect_item_src.height;
			}
			
			rect_item_src.width = rect_item_src.width * scale;
			rect_item_src.height = rect_item_src.height * scale;
			
			// Indices 0 and 2 are centred at 25% of the panel width and the rest at 75%; indices 0
			// and 1 form the top row. Any index from 4 up lands where index 3 does.
			if(i == 0 || i == 2) {
				rect_item_src.x = right_panel.x + ((right_panel.width*.25f) - rect_item_src.width*0.5f );
			}
			else {
				rect_item_src.x = right_panel.x + ((right_panel.width*.75f) - rect_item_src.width*0.5f );
			}
			
			if(i == 0 || i == 1) {
				// Screens wider than 480 px shift the rows down by an extra padding.
				if(Game.SCREEN_WIDTH > 480)
					rect_item_src.y = right_panel.y + right_panel.height*1 - padding - rect_item_src.height*1 - paddingd2;
				else
					rect_item_src.y = right_panel.y + right_panel.height*1 - rect_item_src.height*1 - paddingd2;
			}
			else {
				if(Game.SCREEN_WIDTH > 480) {
					rect_item_src.y = right_panel.y + right_panel.height*1 - padding - right_panel.height*0.5f + paddingx2 + paddingd2;
				}
				else {
					rect_item_src.y = right_panel.y + right_panel.height*1 - right_panel.height*0.5f + paddingd2;
				}
			}
			
			rect_items_src.add(rect_item_src);
		}
	}
	
	public void Render(SpriteBatch batcher, float deltaTime) 
	{
		if(!visible)
			return;

		// Unselected cells draw their background dimmed to 60% grey; the colour is reset to white
		// before the icon, so only the background is dimmed.
		if(!selected)
			batcher.setColor(0.6f,0.6f,0.6f,1f);
		
		patch_bg.draw(batcher, x,  y, width*1.001f, height);
		
		batcher.setColor(1,1,1,1f);
		
		// Tints the icon with the item's own colour when it has one.
		if(item_type.color != null) {
			batcher.setColor(item_type.color);
		}
		
		batcher.draw(tex_item, x+rect_item.x, y+rect_item.y, rect_item.width, rect_item.height);
		
		batcher.setColor(1,1,1,1f);
	}
	
	public void RenderText(SpriteBatch batcher, float deltaTime, FontRef font, float font_sz_title, float font_sz_num) {
		if(!visible)
			return;
		
		font.setScale(font_sz_title);
		
		// The title is centred on a line at 70% of the cell height.
		float y_center = y + height*0.7f + font.getLineHeight()*0.5f;
		
		font.drawWrapped(batcher, name.GetText(), x+padding, y_center, width-paddingx2-paddingx2, 
				8);
		
		
		font.setScale(font_sz_num);
		
		// The held count (num_item_inven) sits one line above the cell's bottom edge.
		float y_bottom = y+font.getLineHeight();
		font.drawMultiLine(batcher, String.valueOf(num_item_inven), x, y_bottom, width-paddingd2, 
				16);
	}
	
	public void RenderRecipe(SpriteBatch batcher, float deltaTime) 
	{
		for(int i = 0; i < item_types_src.size(); ++i) {
			batcher.draw(item_types_src.get(i).images_m[0], rect_items_src.get(i).x, rect_items_src.get(i).y, rect_items_src.get(i).width, rect_items_src.get(i).height);
		}
	}
	
	public void RenderRecipeText(SpriteBatch batcher, float deltaTime, FontRef font, float font_sz_num, float font_sz_desc)
	{
		font.setScale(font_sz_num);
		
		for(int i = 0; i < item_types_src.size(); ++i) 
		{
			// Draws "have/need" (for example "2/3") at each source icon's position, one line up;
			// the counts are only as current as the last UpdateSourceItemsCounts call.
			font.drawMultiLine(
					batcher, 
					item_count_src[i] + "/" + item_counts_src.get(i), 
					rect_items_src.get(i).x, rect_items_src.get(i).y + font.getLineHeight(), 
					width, 8);
		}
		
		font.setScale(font_sz_desc);
		// The description goes to the right of the cell, starting at the vertical middle of
		// right_panel.
		if(desc != null)
			font.drawWrapped(batcher, desc.GetText(), x+width+padding, right_panel.y + right_panel.height/2f, width-paddingx2, 8);
	}
}
