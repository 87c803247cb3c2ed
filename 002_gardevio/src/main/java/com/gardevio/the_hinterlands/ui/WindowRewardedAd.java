/*
 * Shows a modal window that offers a rewarded video ad and then shows the prize drawn for watching
 * it. The constructor builds a dimming backdrop, a top bar with a close button, the prize table
 * and two screens stacked in the same area. The first screen asks to watch the ad and lists the
 * possible prizes; the second shows what was received, and both use the same yes button. A
 * callback registered with the ad interface calls AdSuccessfullyWatched when an ad finishes, which
 * draws a prize, credits the inventory and switches screens. Update gives the yes button its
 * meaning from whichever screen is visible.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.AdInterface;
import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.UISolver;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.ScrollList;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.basics.ui.Window;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.ingame.GameUI;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.Random;

public class WindowRewardedAd extends Window	{

	UIElement stage;
	CameraAdvanced cam_ui;
	TextureAtlas atlas_game;
	GameUI game_ui;
	Game game;
	
	/**
	 * Default only; the constructor replaces it with the pause button's width, and both screens
	 * stop this far below the window top to leave room for the bar.
	 */
	float tab_height = 50;
	float padding = 10;
	
	float btn_size = 50;
	
	Color color_selected = new Color(0.6f, 0.6f, 0.6f, 1);
	Color color_unselected = new Color(0.1f, 0.1f, 0.1f, 1);
	Color color_down = new Color(0.3f, 0.3f, 0.3f, 1);
	
	Color color_btn = new Color(0.2f, 0.2f, 0.2f, 1);
	Color color_btn_down = new Color(0.4f, 0.4f, 0.4f, 1);
	
	/**
	 * Black strip along the top edge that holds the close button; after construction it is at
	 * least tab_height tall.
	 */
	UIElement bar;
	/**
	 * Translucent layer covering the whole stage; SetVisible shows and hides it together with the
	 * window.
	 */
	public UIElement bg;
	
	/**
	 * Pairs an item with the amounts it can be awarded in; a reward picks one entry of counts at
	 * random, and the prize list shows the first and last entries as a range.
	 */
	public static class PrizesWithCount	{
		public Items.Item_2015_30_04 prize;
		public int[] counts;
		
		public PrizesWithCount(Items.Item_2015_30_04 prize, int[] counts)	{
			this.prize = prize;
			this.counts = counts;
		}
	}
	
	/**
	 * Filled by SetupPrizes, which must run before AddWatchAdScreen because that method builds one
	 * list row per entry.
	 */
	PrizesWithCount[] prizes;
	/**
	 * A single button used by both screens; Update decides whether it starts the ad or closes the
	 * window by checking which screen is visible.
	 */
	ButtonNew btn_yes;
	
	UIElement screen_watch_ad;
	UIElement screen_get_reward;
	UIElement item_recieved_container;
	
	public WindowRewardedAd()	{
	}
	
	public WindowRewardedAd(TextureAtlas atlas_game, UIElement stage, CameraAdvanced cam_ui, GameUI game_ui, Game game)	{
		// Centres a window 45% as wide as the UI camera, using full height: with a camera width of
		// 1000, width is 450 and x = 500 - 225 = 275.
		super(cam_ui.width * 0.5f - cam_ui.width * 0.45f * 0.5f, 0, cam_ui.width * 0.45f, cam_ui.height, atlas_game.findRegion("lighting"));
		this.color = new Color(0.1f, 0.1f, 0.1f, 0.8f);
		this.stage = stage;
		this.cam_ui = cam_ui;
		this.atlas_game = atlas_game;
		this.game_ui = game_ui;
		this.game = game;
		
		// Sizes follow the pause button so the bar and buttons match the in-game HUD scale.
		tab_height = game_ui.btn_pause.width;
		btn_size = game_ui.btn_pause.width;
		// Padding is 5% of the window width, e.g. 22.5 for a 450-wide window.
		padding = this.width * 0.05f;
		
		bg = new UIElement(0, 0, stage.width, stage.height, tex);
		bg.color = new Color(0, 0, 0, 0.5f);
		bg.ignore_self_down = false;
		
		// The backdrop is added before the window so it sits underneath it.
		AddThisToStage(stage);
		
		this.moveable = false;
		
		AddCloseBtn();
		// Must come after AddCloseBtn and before the screens, which read bar-independent sizes but
		// iterate prizes.
		SetupPrizes();
		
		AddWatchAdScreen();
		AddGetRewardScreen();
		
		// Both screens start hidden; SetVisible(true) later reveals the watch screen.
		screen_watch_ad.SetVisible(false);
		screen_get_reward.SetVisible(false);
		
		// The close button can be shorter than tab_height, so the bar is stretched and pinned back
		// to the top edge to cover the strip the screens leave free.
		if (bar.height < tab_height)	{
			bar.height = tab_height;
			bar.y = this.height - bar.height;
		}
		
		AdInterface.AdRewardedCallBack callback = new AdInterface.AdRewardedCallBack()	{
			@Override
			public void GotResult(int result)	{
				// Only result 0 counts as a finished view; any other result gives no reward and
				// leaves the window as it is.
				if (result == 0)	{
					LOG.d("WindowReward: Ad successfully played! giving them their random reward");
					AdSuccessfullyWatched();
				}
			}
			
			@Override
			public void AdLoaded()	{
				WindowRewardedAd.this.game_ui.btn_rewarded_ad.SetVisible(true);
			}
		};
		
		Game.ainterface.GetAdInterface().SetRewardedAdCallBack(callback);
		LOG.d("WindowRewardedAd: Checking if Ad rewarded ad is loaded: " + Game.ainterface.GetAdInterface().RewardedAdLoaded() + ", should be making button visible/ not visible!");
		// The callback only reports loads from now on, so the button is synced here with the
		// current state.
		if (Game.ainterface.GetAdInterface().RewardedAdLoaded())	{
			game_ui.btn_rewarded_ad.SetVisible(true);
		}	else	{
			game_ui.btn_rewarded_ad.SetVisible(false);
		}
		
		// Goes through the override, so the backdrop is hidden too.
		SetVisible(false);
	}
	
	public void AddThisToStage(UIElement stage_t)	{
		stage = stage_t;
		stage.addGroup(bg, true);
		stage.addGroup(this, true);
	}
	
	public void AddCloseBtn()	{
		// This local size shadows the field; the close button uses a minimum comfortable touch
		// size based on 3% of the camera height.
		float btn_size = UISolver.GetMinComfortableTouchableSize(0.03f, cam_ui.height);
		TextureRegion tex_close = atlas_game.findRegion("icon_close_white");
		btn_close = new ButtonNew(0, 100, btn_size, btn_size, tex_close);
		
		// The bar starts with zero height; anchoring moves the button afterwards, so the bar's y
		// and height are recomputed after SetAnchor.
		bar = new UIElement(0, btn_close.y, width, 0, tex);
		bar.color = new Color(0, 0, 0, 1);
		this.add(bar);
		
		AddCloseBtn(btn_close);
		btn_close.SetAnchor(Anchor.RIGHT, Anchor.TOP, 0.025f, 0.01f);
		btn_close.SetDownScale(1.5f);
				
		// After the button is anchored to the top right, the bar spans from the button's bottom
		// edge to the window top.
		bar.y = btn_close.y;
		bar.height = this.height - btn_close.y;
	}
	
	/**
	 * prizes_str and prizes_counts are parallel arrays indexed together, so they need the same
	 * length; here there is one prize with eight possible amounts.
	 */
	public void SetupPrizes()	{
		String[] prizes_str = {
				"gold_coin"
		};
		
		int[][] prizes_counts = {
			{100, 250, 500, 1000, 2000, 4000, 8000, 10000}
		};
		
		prizes = new PrizesWithCount[prizes_str.length];
		for (int i = 0; i < prizes_str.length; i++)	{
			prizes[i] = new PrizesWithCount(game.gh.eam.GetItemByName(prizes_str[i]), prizes_counts[i]);
		}
	}
	
	public void AddWatchAdScreen()	{
		FontRef font = game.gh.localization.font;
		float font_size = UISolver.GetMedVisibleFontSize(game.gh.localization.font);
		
		screen_watch_ad = new UIElement(0, 0, this.width, this.height - tab_height);
		this.add(screen_watch_ad);
		
		// The text starts at the top edge minus padding and is then lowered by its measured
		// height, so its top sits one padding below the screen top.
		Text text = new Text(game.gh.strings.rewarded_ad_watch_the_movie.loc, padding, screen_watch_ad.height - padding, this.width - padding * 2, btn_size, 1, font_size, game.gh.localization.font);
		text.GetActualWidthHeight();
		text.y -= text.height_text + 0;
		screen_watch_ad.add(text);
		
		btn_yes = new ButtonNew(padding, 0, screen_watch_ad.width - padding * 2, btn_size, tex);
		btn_yes.color = TheHinterLandsConstants.COLOR_GRAY_40;
		btn_yes.SetTexInside(atlas_game.findRegion("icon_yes"), 0.8f);
		btn_yes.SetDownScale(1.1f);
		btn_yes.SetColorDown(TheHinterLandsConstants.COLOR_BTN_DARK_GRAY_DOWN);
		screen_watch_ad.add(btn_yes);
		
		// The list fills the gap between the yes button and the heading: bottom = btn_yes.y +
		// btn_yes.height + padding, height = text.y - bottom - padding.
		ScrollList scroll_list = new ScrollList(padding, btn_yes.y + btn_yes.height + padding, screen_watch_ad.width - padding * 2, text.y - (btn_yes.y + btn_yes.height + padding) - padding, tex);
		scroll_list.name = "scroll list for prizes";
		scroll_list.highlight_item = false;
		scroll_list.tex_highlight = null;
		scroll_list.color = TheHinterLandsConstants.COLOR_BTN_DARK_GRAY;
		scroll_list.padding = padding;
		// Rows are display-only; clicks on them are not handled.
		scroll_list.DONT_HANDLE_CLICKS = true;
		scroll_list.SetScrollBar(tex, 10, 100, new Color(0.2f, 0.2f, 0.2f, 1));
		
		float row_height = UISolver.GetMinComfortableTouchableSize(0.15f, cam_ui.height);
		
		int i = 0;
		for (PrizesWithCount prize : prizes)	{
			Items.Item_2015_30_04 item_type = prize.prize;
			
			// Row width leaves out the scroll bar so rows don't sit underneath it.
			UIElement row = new UIElement(0, 0, scroll_list.width - scroll_list.scroll_bar.width, row_height, (TextureRegion) null);
			row.color = new Color(0, 0, 0.8f, 0.5f);
			// Rows alternate colours: even indexes are purple, odd indexes blue.
			if (i % 2 == 0)	{
				row.color = new Color(0.4f, 0, 0.4f, 0.5f);
			}
			row.SetAnchor(Anchor.NONE, Anchor.NONE, 0, 0);
			
			UIElement row_image = null;
			// The image source is chosen in this order: the inventory image, else a Spine skeleton
			// slot, else the first entry of images_m.
			if (item_type.image_inventory != null)	{
				row_image = new UIElement(0, 0, row.height * 0.9f, row.height * 0.9f, item_type.image_inventory);
			}	else if (item_type.skeleton_m != null)	{
				row_image = new UIElement(0, 0, row.height * 0.9f, row.height * 0.9f, (TextureRegion) null);
				row_image.SetupSpineItem(item_type.skeleton_m, item_type.slot_m);
			}	else	{
				row_image = new UIElement(0, 0, row.height * 0.9f, row.height * 0.9f, item_type.images_m[0]);
			}
			row_image.SetAnchor(Anchor.LEFT, Anchor.CENTER, 0, 0, 
									row_image.width / row.width, row_image.height / row.height, true);
			// If anchoring left the image wider than the row is tall, it is scaled down uniformly
			// to fit and re-anchored with the new size fractions.
			if (row_image.width > row.height)	{
				float scale = row.height / row_image.width;
				row_image.width *= scale;
				row_image.height *= scale;
				row_image.SetAnchor(Anchor.LEFT, Anchor.CENTER, 0, 0, 
						row_image.width / row.width, row_image.height / row.height, true);
			}
			
			if (item_type.color != null)	{
				row_image.color = item_type.color;
			}
			
			row.add(row_image);
			
			Text text_field = null;
			String txt = "";
			// A single amount shows only the name; otherwise the range is shown, e.g. "<name> 100
			// - 10000" for the gold entry.
			if (prize.counts.length == 1)	{
				txt = item_type.name_localized.GetText();
			}	else	{
				txt = item_type.name_localized.GetText() + " " + prize.counts[0] + " - " + prize.counts[prize.counts.length - 1];
			}
			// The font scale is set before reading the cap height so vertical centring uses the
			// drawn size: y = row_height/2 - capHeight/2.
			font.setScale(font_size);
			float y_pos = row_height * 0.5f - font.getCapHeight() * 0.5f;
			// The text starts at x = row_height, just right of the image, which is at most one row
			// height wide.
			text_field = new Text(txt, row_height, y_pos, row.width - 50, row.height, 8, font_size, font);
			
			row.ignore_only_children = true;
			row.add(text_field);
			
			scroll_list.AddItem(row);
			
			i++;
		}
		
		screen_watch_ad.add(scroll_list);
	}
	
	public void AddGetRewardScreen()	{
		screen_get_reward = new UIElement(0, 0, this.width, this.height - tab_height);
		this.add(screen_get_reward);
		
		FontRef font = game.gh.localization.font;
		float font_size = UISolver.GetMedVisibleFontSize(game.gh.localization.font);
		
		screen_get_reward = new UIElement(0, 0, this.width, this.height - tab_height);
		this.add(screen_get_reward);
				
		Text text_movie_watched = new Text(game.gh.strings.rewarded_ad_movie_watched.loc, padding, screen_get_reward.height - padding, this.width - padding * 2, btn_size, 1, font_size, game.gh.localization.font);
		text_movie_watched.GetActualWidthHeight();
		text_movie_watched.y -= text_movie_watched.height_text + 0;
		screen_get_reward.add(text_movie_watched);
		
		// The shared yes button is placed on this screen too, keeping the position set in
		// AddWatchAdScreen.
		screen_get_reward.add(btn_yes);
		
		// Uses the same gap formula as the prize list: between the yes button and the heading,
		// with padding on each side.
		item_recieved_container = new UIElement(padding, btn_yes.y + btn_yes.height + padding, screen_get_reward.width - padding * 2, text_movie_watched.y - (btn_yes.y + btn_yes.height + padding) - padding, tex);
		item_recieved_container.color = TheHinterLandsConstants.COLOR_BTN_DARK_GRAY;
		screen_get_reward.add(item_recieved_container);
		
	}
	
	public void AdSuccessfullyWatched()	{
		Random rand = new Random();
		
		// pick random item
		// get random num coins
		// give them the item&coins
		// add the item to ui
		// change to other screen / or at least make other screen visible
		
		PrizesWithCount item_prize_recieved = prizes[rand.nextInt(prizes.length)];
		// The amount is drawn uniformly from the listed counts; drawing index 3 from the gold
		// entry gives 1000.
		int count = item_prize_recieved.counts[rand.nextInt(item_prize_recieved.counts.length)];
		
		SetPrizeRecieved(item_prize_recieved.prize, count);
		// The UI is filled before the inventory is credited, by item id with the drawn count.
		game_ui.inventory_elder.AddItemToCharInventory(item_prize_recieved.prize.id, count);
		
		ShowGetRewardScreen();
		
		game_ui.ad_timer = 300;
	}
	
	public void SetPrizeRecieved(Items.Item_2015_30_04 item_prize_recieved, int count)	{
		// Cleared first so only the latest prize is shown.
		item_recieved_container.RemoveAll();
		
		FontRef font = game.gh.localization.font;
		float font_size = UISolver.GetMedVisibleFontSize(game.gh.localization.font);
		
		// The label reads "<name> x<count>", e.g. "x250"; its initial y is overwritten so it sits
		// at the container bottom.
		Text text = new Text(item_prize_recieved.name_localized.GetText() + " x" + count, padding, screen_get_reward.height - padding, this.width - padding * 2, btn_size, 1, font_size, game.gh.localization.font);
		text.GetActualWidthHeight();
		text.y = padding;
		item_recieved_container.add(text);
		
		// The image gets the height left above the text, minus padding below and above it: for a
		// 300-high container, a 40-high text and a padding of 20, that is 220.
		float image_height = item_recieved_container.height - text.height_text - padding * 2;
		float image_width = item_recieved_container.width;
		UIElement image = null;
		
		if (item_prize_recieved.image_inventory != null)	{
			image = new UIElement(0, 0, image_width, image_height, item_prize_recieved.image_inventory);
		}	else if (item_prize_recieved.skeleton_m != null)	{
			image = new UIElement(0, 0, image_width, image_height, (TextureRegion) null);
			image.SetupSpineItem(item_prize_recieved.skeleton_m, item_prize_recieved.slot_m);
		}	else	{
			image = new UIElement(0, 0, image_width, image_height, item_prize_recieved.images_m[0]);
		}
		item_recieved_container.add(image);
		image.y = text.y + text.height_text + padding;
		// The aspect ratio is fixed keeping the height, then the image is recentred horizontally
		// using the new width.
		image.ForceAspectRatioKeepHeight();
		image.x = item_recieved_container.width * 0.5f - image.width * 0.5f;
		
		if (item_prize_recieved.color != null)	{
			image.color = item_prize_recieved.color;
		}
	}
	
	public void ShowWatchAdScreen()	{
		screen_watch_ad.SetVisible(true);
		screen_get_reward.SetVisible(false);
	}
	
	public void ShowGetRewardScreen()	{
		screen_watch_ad.SetVisible(false);
		screen_get_reward.SetVisible(true);
	}
	
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent) {
		// The base update runs even while hidden; button handling below only runs when the window
		// is visible.
		super.Update(keyboard, cam, deltaTime, x_parent, y_parent);
		
		if (!this.visible)	{
			return;
		}
		
		if (btn_yes.Clicked())	{
			if (screen_watch_ad.visible)	{
				// The game is saved before the ad starts.
				game_ui.SaveGame(true);
				
				game_ui.btn_rewarded_ad.SetVisible(true);
				Game.ainterface.GetAdInterface().ShowRewardedAd();
			}	else if (screen_get_reward.visible)	{
				// Closing from the reward screen hides the window, and the backdrop with it.
				screen_get_reward.SetVisible(false);
				this.SetVisible(false);
			}
		}
	}
	
	
	@Override
	public void SetVisible(Boolean visible_t) {
		super.SetVisible(visible_t);
		if (visible_t == false)	{
			bg.visible = false;
		}	else	{
			// Each opening resets to the watch screen, so a previous reward screen never
			// reappears.
			bg.visible = true;
			screen_get_reward.SetVisible(false);
			screen_watch_ad.SetVisible(true);
		}
		// Both are raised on every call, backdrop first, so the window ends up above its backdrop.
		bg.PlaceOnTopOfSiblings();
		this.PlaceOnTopOfSiblings();
		
	}
}
