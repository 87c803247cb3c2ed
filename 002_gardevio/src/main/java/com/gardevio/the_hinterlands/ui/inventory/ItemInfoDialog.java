/*
 * Shows a popup with an item's name, optional description and type-specific stat lines, placed
 * next to the inventory window near the chosen item. Open sizes and positions the dialog relative
 * to the inventory window and then shifts it to absolute coordinates. It then derives padding from
 * the new width and rebuilds the content. The content is stacked from the top downward: each
 * add-method places its element below prev_y and then moves prev_y to that element. Update does
 * nothing while the dialog is hidden.
 */
package com.gardevio.the_hinterlands.ui.inventory;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.UISolver;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.basics.ui.Window;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

public class ItemInfoDialog extends Window
{
	Game game;

	FontRef font;
	
	/**
	 * Both scales default to 1 and are replaced in the constructor with sizes computed from the
	 * font.
	 */
	float font_scale_med = 1f;
	float font_scale_min = 1f;
	
	/**
	 * Overwritten in Open with 5% of the dialog width, for example 16.8 for a width of 336.
	 */
	float padding = 10f;
	
	Text name;	
	Text desc;
	
	/** Y of the last element added to the content */
	float prev_y = 0f;
	
	UIElement hr_top;
	
	public Items.Item_2015_30_04 item_opened;
	
	UIElement item_image;
	
	public ItemInfoDialog()
	{
	}
	
	public ItemInfoDialog(TextureRegion tex, FontRef font_, Game game_, TextureAtlas atlas)
	{
		// The 500x500 size is only a starting value; Open replaces both dimensions each time the
		// dialog is shown.
		super(0f, 0f, 500f, 500f, tex);
		this.game = game_;
		
		SetColor(0f, 0.2f, 0f, 0.9f);//green transparent
		
		drop_shadow = false;
		
		font = font_;
		font_scale_med = UISolver.GetMedVisibleFontSize(font_);
		font_scale_min = UISolver.GetMinVisibleFontSize(font_);
		
		visible = false;
		SetScrolls(true);
		
		TextureRegion tex_hr = atlas.findRegion("separator_inventory");
		// The separator gets its width from the 500-pixel starting width here, and Open resizes it
		// to fit inside the padding.
		hr_top = new UIElement(width*0.05f, 0f, width*0.90f, tex_hr.getRegionHeight(), tex_hr);
		hr_top.ignore_self_down = true;
	}
	
	public void Open(Items.Item_2015_30_04 item, Rectangle2 inventory_window, UIElement item_dont_go_over, float offset_y, CameraAdvanced cam_ui, PlayerNew my_char)
	{
		item_opened = item;
		visible = true;
		
		FigureOutSizeAndPositioning(item, inventory_window, item_dont_go_over, offset_y, cam_ui);
		
		// FigureOutSizeAndPositioning produces x and y relative to the inventory window, so adding
		// the window origin turns them into absolute coordinates.
		x += inventory_window.x;
		y += inventory_window.y;
		
		SetScrollsRect(0f, 0f);
		
		// Padding is set only after the final width is known, because the separator and all text
		// widths are computed from it.
		padding = width*0.05f;
		
		hr_top.width = width-padding*2f;
		hr_top.x = padding;
		
		AddInContent(item, inventory_window, item_dont_go_over, offset_y, cam_ui, my_char);
	}
	
	/**
	 * Sizes the dialog and places it above or below the item, whichever has more room,
	 * and to the left or right of the inventory window if there is space.
	 */
	public void FigureOutSizeAndPositioning(Items.Item_2015_30_04 item, Rectangle2 inventory_window, UIElement item_dont_go_over, float offset_y, CameraAdvanced cam_ui)
	{	
		// Uses the item's y plus the scroll offset, relative to the inventory window, while the
		// room above and below is measured from the item's absolute y.
		float item_y = offset_y + item_dont_go_over.y;
		
		x = 0f;
		width = inventory_window.width;
		height = inventory_window.height*0.25f;
		
		// Caps the width at 3.5 inches; the height is capped at 3 inches in whichever branch is
		// chosen below.
		float width_max_inch = UISolver.GetPXFromInches(3.5f);
		if (width > width_max_inch) width = width_max_inch;
		
		float height_max_inch = UISolver.GetPXFromInches(3f);
		
		// Example: with a camera height of 1080 and an item at absolute y 300 with height 80, the
		// room above is 700 and below is 300, so the dialog opens above the item. A tie picks the
		// space below.
		float height_above_item = cam_ui.height-(item_dont_go_over.GetAbsoluteY()+item_dont_go_over.height);
		float height_below_item = item_dont_go_over.GetAbsoluteY();
		LOG.d("height above item: " + height_above_item + ", below: " + height_below_item);
		
		if (height_above_item > height_below_item)
		{
			height = height_above_item;
			if (height > height_max_inch) height = height_max_inch;
			y = item_y+item_dont_go_over.height;
		}
		else
		{
			height = height_below_item;
			if (height > height_max_inch) height = height_max_inch;
			y = item_y-height;
		}
		
		// The left side is used only if the dialog fits there and it has more room than the right.
		// Otherwise the right side is used if the dialog fits. If neither fits, x stays 0 and the
		// dialog sits over the inventory window's left edge.
		float width_left = inventory_window.x;
		float width_right = cam_ui.width - (inventory_window.x+inventory_window.width);
		
		if (width_left > width && width_left > width_right) 
			x = -width;
		else if (width_right > width)
			x = inventory_window.width;
	}
	
	@Override
	public void Update(KeyboardAdvanced keyboard,
		      			CameraAdvanced cam,
		      			float deltaTime,
		      			float x_parent,
		      			float y_parent 	)
	{
		if (!visible) return;
		super.Update(keyboard, cam, deltaTime, x_parent, y_parent);
	}
	
	public void AddInContent(Items.Item_2015_30_04 item, Rectangle2 inventory_window, UIElement item_dont_go_over, float offset_y, CameraAdvanced cam_ui, PlayerNew my_char)
	{
		// Clears the previous item's elements before new ones are stacked in.
		RemoveAllClip();
		
		AddTextsForNameAndDescOnly(item, inventory_window, item_dont_go_over, offset_y, cam_ui);
		
		// Axe, pick and hammer share the tool lines. Any other type shows only the name and
		// description.
		if (item.type == Items.AXE || item.type == Items.PICK || item.type == Items.HAMMER)
		{
			AddTextsForTools(item, inventory_window, item_dont_go_over, offset_y, cam_ui);
		}
		else if (item.type == Items.ARMOR)
		{
			AddTextsForArmor(item);
		}
		else if (item.type == Items.SWORD)
		{
			AddTextsForSword(item);
		}
		else if (item.type == Items.AMMO)
		{
			AddTextsForAmmo(item);
		}
		else if (item.type == Items.RANGED)
		{
			AddTextsForRanged(item);
		}
	}
	
	public void AddTextsForNameAndDescOnly(Items.Item_2015_30_04 item, Rectangle2 inventory_window, UIElement item_dont_go_over, float offset_y, CameraAdvanced cam_ui)
	{
		// Resets the stacking position so content starts again from the top edge.
		prev_y = 0f;
		
		name = null;
		desc = null;
		
		// The name starts at y = height and is pulled down by its text height plus padding. With
		// height 300, text height 40 and padding 15, name.y is 245 and its top is at 285.
		name = new Text(item.name_localized.GetText(), padding, height, width-padding*2f, height, Align.center, font_scale_med, font);
		name.ignore_self_down = true;
		Vector2 dims = name.GetTextDims();
		name.y -= dims.y+padding;
		name.height = dims.y;
		AddElementClip(name);
		prev_y = name.y;
		
		// The separator goes one padding below the name.
		hr_top.y = prev_y-hr_top.height-padding;
		AddElementClip(hr_top);
		prev_y = hr_top.y;
		
		// The description block is skipped when the description is null or empty, so the stat
		// lines then follow right after the separator.
		if (item.desc_localized != null && item.desc_localized.GetText().length() > 0)
		{
			desc = new Text(item.desc_localized.GetText(), padding, height, width-padding*2f, height, Align.center, font_scale_min, font);
			desc.ignore_self_down = true;
			Vector2 dims2 = desc.GetTextDims();
			desc.y = prev_y - dims2.y-padding;
			desc.height = dims2.y;
			AddElementClip(desc);
			prev_y = desc.y;
		}
	}
	
	public void AddImage(Items.Item_2015_30_04 item, PlayerNew my_char)
	{
		// Image choice: the inventory image first, otherwise the Spine skeleton (female when the
		// player's sex is 1, male otherwise, including when there is no player), otherwise the
		// first male image. Each starts as a square whose side is the name's height.
		if (item.image_inventory != null)
		{
			item_image = new UIElement(padding, name.y, name.height, name.height, item.image_inventory);
		}
		else
		{
			if (item.skeleton_m != null)
			{
				TextureRegion null_reg = null;
				item_image = new UIElement(padding, name.y, name.height, name.height, null_reg);
				if (my_char != null && my_char.GetSex() == 1)
				{
					item_image.SetupSpineItem(item.skeleton_f, item.slot_f);
				}
				else
				{
					item_image.SetupSpineItem(item.skeleton_m, item.slot_m);
				}
			}
			else
			{
				item_image = new UIElement(padding, name.y, name.height, name.height, item.images_m[0]);
			}
		}
		// Both sides are multiplied by height/width; for 80x40 the scale is 0.5, which gives
		// 40x20.
		if (item_image.width > item_image.height)
		{
			float scale = item_image.height / item_image.width;
			item_image.width *= scale;
			item_image.height *= scale;
		}
		// The anchor size is given as fractions of the dialog size, so the image is laid out
		// relative to the dialog.
		item_image.SetAnchor(UIElement.Anchor.LEFT, UIElement.Anchor.TOP, 0f, 0f, item_image.width/width, item_image.height/height, true);
		AddElementClip(item_image);
	}
	
	public void AddTextsForTools(Items.Item_2015_30_04 item, Rectangle2 inventory_window, UIElement item_dont_go_over, float offset_y, CameraAdvanced cam_ui)
	{
		// Values are appended to localized labels unformatted, one line each, in the order mining
		// damage, hit speed, range.
		AddText( game.gh.strings.mining_damage.loc + ": " + item.mine_damage );
		AddText( game.gh.strings.hit_speed.loc + ": " + item.hit_speed );
		AddText( game.gh.strings.range.loc + ": " + item.range );
	}
	
	public void AddTextsForArmor(Items.Item_2015_30_04 item)
	{
		AddText( game.gh.strings.armor.loc + ": " + item.defense );
	}
	
	public void AddTextsForSword(Items.Item_2015_30_04 item)
	{
		AddText( game.gh.strings.damage.loc + ": " + item.damage );
		AddText( game.gh.strings.hit_speed.loc + ": " + item.hit_speed );
		AddText( game.gh.strings.range.loc + ": " + item.range );
	}
	
	public void AddTextsForAmmo(Items.Item_2015_30_04 item)
	{
		AddText( game.gh.strings.damage.loc + ": " + item.damage );
	}
	
	public void AddTextsForRanged(Items.Item_2015_30_04 item)
	{
		AddText( game.gh.strings.damage.loc + ": " + item.damage );
		AddText( game.gh.strings.hit_speed.loc + ": " + item.hit_speed );
		AddText( game.gh.strings.range.loc + ": " + item.range );
	}
	
	/** Adds a line of text below the previously added element. */
	public void AddText(String text)
	{
		Text new_text; 
		
		new_text = new Text(text, 
				padding, 
				prev_y, 
				width-padding*2f, 
				height, 
				Align.left, 
				font_scale_med, 
				font);
		
		new_text.ignore_self_down = true;
		Vector2 dims = new_text.GetTextDims();
		new_text.y -= dims.y+padding;
		new_text.height = dims.y;
		
		AddElementClip(new_text);
		prev_y = new_text.y;
	}
}
