/*
 * An inventory slot button drawn with libGDX: a frame texture, an optional background item icon
 * and an optional item icon with a stack count. SetItem and SetItemBG store the textures and fit
 * each icon into the slot, and Select grows or shrinks the slot about its centre and refits both
 * icons. RenderRegion and RenderText then draw from the stored rectangles, so they must run after
 * the item and selection state is set. Press and release state inherited from Sprite is read here,
 * and UpdateMouseUpMulti turns a release by the pressing finger into a click.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.the_hinterlands.entities.Item;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.Sprite;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

import java.util.ArrayList;

public class ButtonInventory extends Sprite 
{
	/**
	 * Growth factor applied to the slot's size while selected; it also multiplies the count text's
	 * font scale.
	 */
	public float scale = 1.2f;
	public float font_scale = 1;
	
	/**
	 * Id of the item in the slot; NOTHING, or any negative id passed to SetItem, means the slot is
	 * empty.
	 */
	public short item_num = Item.ItemType.NOTHING.id;
	public short item_count;
	
	public int item_num_bg = Item.ItemType.NOTHING.id;
	
	/**
	 * Set to false only by the six-argument constructor, which also creates item_pos and
	 * item_pos_bg; SetItem, SetItemBG and Select unbox and use these, so slots needing them should
	 * be built with that constructor.
	 */
	public Boolean selected;
	public Boolean visible = true;
	
	TextureRegion tex_item;
	TextureRegion tex_item_bg;
	
	Color item_color;
	
	//when rendering the item, we give a little room so it doesn't stick to the edges!
	Rectangle item_pos;
	Rectangle item_pos_bg;
	
	public Boolean dim_down = false;
	public float fade = 1; //if we don't want this to be drawn normally!
	
	public ButtonInventory()
	{
		
	}
	
	public ButtonInventory(Rectangle rect)
	{
		super(rect);
	}
	
	public ButtonInventory(float x, float y, float width, float height)
	{
		super(x, y, width, height);
	}
	
	public ButtonInventory(float x, float y, TextureRegion tex)
	{
		super(x, y, tex);
	}
	
	/**
	 * width_final and height_final are the unselected size; Select scales from them.
	 */
	public ButtonInventory(float x, float y, float width_final, float height_final, TextureRegion tex, float font_scale)
	{
		super(x, y, width_final, height_final);
		this.tex = tex;
		selected = false;
		item_pos = new Rectangle();
		item_pos_bg = new Rectangle();
		this.font_scale = font_scale;
	}
	
	public void SetItem(ArrayList<TextureRegion> tex_items, short item_num, short item_count)
	{
		// Same item id keeps the existing texture, tint and layout and only updates the count.
		if(item_num == this.item_num) //just switch up the item count!
		{
			this.item_count = item_count;
		}
		else if(item_num > -1)
		{
			// item_num is used directly as an index into tex_items, so the list must be ordered by
			// item id.
			SetItem(tex_items.get(item_num), item_num, item_count);
		}
		else //no item at all!
		{
			// An empty slot keeps its old tint; rendering skips the icon because the texture is
			// null.
			tex_item = null; //clear it!
			
			this.item_num = item_num;
			this.item_count = item_count;
		}
	}
	
	public void SetItem(TextureRegion tex_item, short item_num, short item_count)
	{
		this.tex_item = tex_item;
		this.item_num = item_num;
		this.item_count = item_count;
		
		// The item's type colour later tints the icon in RenderRegion.
		color = Item.ItemType.GetItemType(item_num).color;
		
		// Both branches fit the longer side of the region to 75% of the slot's current size and
		// centre it; since width and height already include any selection growth, one formula
		// serves both. Example: a 64x64 slot with a 32x16 region gives scale_fit 48/32 = 1.5, a
		// 48x24 icon, offset 8 right and 20 up.
		if(!selected)
		{
			//how much to scale it...
			float scale_fit = 1;
			
			if(tex_item.getRegionWidth() > tex_item.getRegionHeight())
			{
				scale_fit = (width * 0.75f) / tex_item.getRegionWidth();
			}
			else
			{
				scale_fit = (height * 0.75f) / tex_item.getRegionHeight();
			}

			item_pos.width = tex_item.getRegionWidth() * scale_fit;
			item_pos.height = tex_item.getRegionHeight() * scale_fit;
			
			item_pos.x = x + (width/2) - (item_pos.width * 0.5f);
			item_pos.y = y + (height/2) - (item_pos.height * 0.5f);
		}
		else
		{
			float scale_fit = 1;
			
			if(tex_item.getRegionWidth() > tex_item.getRegionHeight())
			{
				scale_fit = (width * 0.75f) / tex_item.getRegionWidth();
			}
			else
			{
				scale_fit = (height * 0.75f) / tex_item.getRegionHeight();
			}
			
			item_pos.width = tex_item.getRegionWidth() * scale_fit;
			item_pos.height = tex_item.getRegionHeight() * scale_fit;
			
			item_pos.x = x + (width/2) - (item_pos.width * 0.5f);
			item_pos.y = y + (height/2) - (item_pos.height * 0.5f);
		}
	}
	
	public void SetItemBG(TextureRegion tex_item_bg, int item_num_bg)
	{
		this.tex_item_bg = tex_item_bg;
		this.item_num_bg = item_num_bg;
		
		// A NOTHING background keeps the texture reference but leaves item_pos_bg at its previous
		// layout.
		if(item_num_bg == Item.ItemType.NOTHING.id)
		{
			return;
		}
		
		if(!selected)
		{
			//how much to scale it...
			float scale_fit = 1;
			
			if(tex_item_bg.getRegionWidth() > tex_item_bg.getRegionHeight())
			{
				scale_fit = (width * 0.75f) / tex_item_bg.getRegionWidth();
			}
			else
			{
				scale_fit = (height * 0.75f) / tex_item_bg.getRegionHeight();
			}

			item_pos_bg.width = tex_item_bg.getRegionWidth() * scale_fit;
			item_pos_bg.height = tex_item_bg.getRegionHeight() * scale_fit;
			
			item_pos_bg.x = x + (width/2) - (item_pos_bg.width * 0.5f);
			item_pos_bg.y = y + (height/2) - (item_pos_bg.height * 0.5f);
		}
		else
		{
			float scale_fit = 1;
			
			if(tex_item_bg.getRegionWidth() > tex_item_bg.getRegionHeight())
			{
				scale_fit = (width * 0.75f) / tex_item_bg.getRegionWidth();
			}
			else
			{
				scale_fit = (height * 0.75f) / tex_item_bg.getRegionHeight();
			}
			
			item_pos_bg.width = tex_item_bg.getRegionWidth() * scale_fit;
			item_pos_bg.height = tex_item_bg.getRegionHeight() * scale_fit;
			
			item_pos_bg.x = x + (width/2) - (item_pos_bg.width * 0.5f);
			item_pos_bg.y = y + (height/2) - (item_pos_bg.height * 0.5f);
		}
	}

	
	public void RemoveItem(int item_decrease)
	{
		// Counts that reach zero or go below it empty the slot and clamp the count at 0.
		item_count -= item_decrease;
		
		if(item_count < 1)
		{
			tex_item = null;
			item_num = Item.ItemType.NOTHING.id;
			item_count = 0;
		}
	}
	
	public void RemoveAllOfItem()
	{
		item_count = 0;
		tex_item = null;
		item_num = Item.ItemType.NOTHING.id;
	}
	
	/**
	 * Repeated calls with the same value do nothing, so the slot never grows or shrinks twice.
	 */
	public void Select(Boolean select)
	{
		if(select)
		{
			if(!selected)
			{
				selected = true;
				
				// Shifting by half the added size keeps the centre fixed. Example: width 64, scale
				// 1.2 moves x left by 6.4 and makes width 76.8.
				x -= (width  * (scale-1)) * 0.5f;
				y -= (height * (scale-1)) * 0.5f;
				width  = (width  * scale);
				height = (height * scale);
				
				if(tex_item != null)
				{
					float scale_fit = 1;
					
					if(tex_item.getRegionWidth() > tex_item.getRegionHeight())
					{
						scale_fit = (width * 0.75f) / tex_item.getRegionWidth();
					}
					else
					{
						scale_fit = (height * 0.75f) / tex_item.getRegionHeight();
					}

					item_pos.width = tex_item.getRegionWidth() * scale_fit;
					item_pos.height = tex_item.getRegionHeight() * scale_fit;
					
					item_pos.x = x + (width/2) - (item_pos.width * 0.5f);
					item_pos.y = y + (height/2) - (item_pos.height * 0.5f);
				}
				
				if(tex_item_bg != null)
				{
					// The background is sized from its raw region pixels times scale, not from the
					// 75% fit used by SetItemBG.
					item_pos_bg.width = tex_item_bg.getRegionWidth() * scale;
					item_pos_bg.height = tex_item_bg.getRegionHeight() * scale;
					
					item_pos_bg.x = x + (width/2) - (item_pos_bg.width * 0.5f);
					item_pos_bg.y = y + (height/2) - (item_pos_bg.height * 0.5f);
				}
			}
		}
		else
		{
			if(selected)
			{
				selected = false;
				
				// Size is restored first so the shift uses the unselected width, matching the one
				// applied when selecting: 76.8 back to 64, then x moves right by 6.4.
				width  = (width  / scale);
				height = (height / scale);
				
				x += (width  * (scale - 1)) * 0.5f;
				y += (height * (scale - 1)) * 0.5f;
				
				if(tex_item != null)
				{
					float scale_fit = 1;
					
					if(tex_item.getRegionWidth() > tex_item.getRegionHeight())
					{
						scale_fit = (width * 0.75f) / tex_item.getRegionWidth();
					}
					else
					{
						scale_fit = (height * 0.75f) / tex_item.getRegionHeight();
					}

					item_pos.width = tex_item.getRegionWidth() * scale_fit;
					item_pos.height = tex_item.getRegionHeight() * scale_fit;
					
					item_pos.x = x + (width/2) - (item_pos.width * 0.5f);
					item_pos.y = y + (height/2) - (item_pos.height * 0.5f);
				}
				
				if(tex_item_bg != null)
				{
					// On deselect the background returns to its raw region size.
					item_pos_bg.width = tex_item_bg.getRegionWidth();
					item_pos_bg.height = tex_item_bg.getRegionHeight();
					
					item_pos_bg.x = x + (width/2) - (item_pos_bg.width * 0.5f);
					item_pos_bg.y = y + (height/2) - (item_pos_bg.height * 0.5f);
				}
			}
		}
	}
	
	public void RenderRegion(SpriteBatch batcher, PlayerNew my_char)
	{
		if(!visible)
		{
			return;
		}
		
		// A pressed slot with dim_down set is darkened to 70% before the alpha change below, so
		// the dim carries into the frame and background draws.
		if(dim_down && down)
		{
			batcher.setColor(0.7f, 0.7f, 0.7f, 1);
		}
		
		Color curr_color = batcher.getColor();
		
		// Alpha only is replaced, keeping any dim tint: fade wins, otherwise a slot with a
		// background texture is drawn at 0.9.
		if(fade != 1)
		{
			batcher.setColor(curr_color.r, curr_color.g, curr_color.b, fade);
		}
		else if(tex_item_bg != null)
		{
			batcher.setColor(curr_color.r, curr_color.g, curr_color.b, 0.9f);
		}
		
		batcher.draw(tex, x, y, width, height);
		
		if(tex_item_bg != null)
		{
			batcher.draw(tex_item_bg, item_pos_bg.x, item_pos_bg.y, item_pos_bg.width, item_pos_bg.height);
		}
		
		if(tex_item != null)
		{	
			if(color != null)
			{
				batcher.setColor(color);
			}
			
			// The hearthstone item is greyed while the player's timer has not yet reached the
			// cooldown.
			if(item_num == Item.ItemType.BACKER_HEARTHSTONE.id
					&& my_char.hearth_stone_timer < my_char.hearth_stone_cooldown)
			{
				batcher.setColor(0.5f, 0.5f, 0.5f, 1);
			}
			
			batcher.draw(tex_item, item_pos.x, item_pos.y, item_pos.width, item_pos.height);
		}
		
			
		// The batch tint is shared by later draws, so it is reset to opaque white.
		batcher.setColor(1, 1, 1, 1);
	}
	
	@Override
	public void RenderText(SpriteBatch batcher, BitmapFont font)
	{
		if(!visible)
		{
			return;
		}
		
		// A single item shows no number; only stacks of two or more do.
		if(tex_item != null && item_count > 1)
		{
			if(fade != 1)
			{
				font.setColor(1, 1, 1, fade);
			}
			
			// The scale stays set on the font's data after this call, so other text drawn with the
			// same font should set its own scale.
			font.getData().setScale(scale * font_scale);
			// The y passed to font.draw is the top of the text, so adding one line height sets the
			// number at the icon's lower left.
			font.draw(batcher, item_count + "", item_pos.x, item_pos.y + font.getLineHeight());
			
			font.setColor(1, 1, 1, 1);
		}
	}
	
	public void RenderTextDebug(SpriteBatch batcher, BitmapFont font, int num)
	{
		if(fade != 1)
		{
			font.setColor(1, 1, 1, fade);
		}
		
		font.getData().setScale(scale * font_scale);
		// Places the number about 40% across and 30% up the slot, plus one line height.
		font.draw(batcher, num + "", x + (width * 0.40f), y + (height * 0.30f) + font.getLineHeight());
		
		font.setColor(1, 1, 1, 1);
	}
	
	//this is for when we are using multitouch!
	public void UpdateMouseUpMulti(float x, float y, int finger_num)
	{
		if(!visible)
		{
			return;
		}
		
		// Only the finger that pressed this button can release it; other fingers' releases are
		// ignored.
		if(this.finger_num_down_if_only_one == finger_num) //this it the finger controlling this button, so change it!
		{
			if(contains(x, y) && down)
			{
				clicked = true;
			}
			down = false;
			
			// -1 marks that no finger now holds the button.
			this.finger_num_down_if_only_one = -1;
		}
	}

}
