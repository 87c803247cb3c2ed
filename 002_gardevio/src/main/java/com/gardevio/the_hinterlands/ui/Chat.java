/*
 * Implements the in-game chat panel: a slide-out window whose scrolling list shows each message as
 * a colour-marked wrapped-text row, plus an icon that blinks on new traffic and an unread-count
 * badge. Messages arrive through IN_Text2 or AddMessage, which caps the list and decides whether
 * to auto-scroll, blink or count the message as unread. Update runs every frame and handles
 * several inputs: dragging the tab or the resize icon to change the width, the emoticon buttons
 * that set the local character's state, and clicks on a message to toggle tracking of its sender.
 * Text the player types reaches HandleText, either from the desktop chatbox or from the platform
 * text-input dialog that ChatClicked opens. HandleText runs a slash command or filters the text
 * and sends it to everyone or to the PM recipients, echoing it locally. RenderText turns on font
 * markup for the colour tags and falls back in stages when markup parsing throws.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.UISolver;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.ScrollList;
import com.gardevio.basics.ui.TabClosed;
import com.gardevio.basics.ui.TextWrapped;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.basics.ui.Window;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.PlayerSpineRenderer;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.ingame.GameInstance;
import com.gardevio.the_hinterlands.ingame.GameScreen;
import com.gardevio.the_hinterlands.networking2.ClientNetworkHelper;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.ArrayList;

/**
 * Owns the chat UI tree and the state shared between Update, AddMessage and HandleText: PM
 * recipients, unread count, scroll and blink timers, and the finger currently resizing.
 */
public class Chat extends UIElement
{
	ExternalAssetManager eam;
	PlayerSpineRenderer player_spine_renderer;
	ClientNetworkHelper client_helper;
	GameInstance game_instance;
	GameScreen game_screen;
	/**
	 * Ids of the current PM recipients, filled by /pm and set back to null by /allchat or by a new
	 * /pm; HandleText sends a PM only while pming is true, and pming is only set true once this
	 * array is non-null.
	 */
	byte[] players_pming;
	/**
	 * Recipient names joined with ", " for the local echo of a PM, for example "Bob, Alice".
	 */
	String players_pming_names = "";
	boolean pming = false;
	/**
	 * Filled by ChatMessage.Setup with a fixed sample array; AddMessage never adds these to the
	 * list.
	 */
	public static ChatMessage[] test_messages;
	/**
	 * One row of the message list, holding a single TextWrapped child whose string carries the
	 * colour markup; the static fields are shared by every row and set through Setup and
	 * ChangeWidth.
	 */
	public static class ChatMessage extends UIElement
	{
		public static float font_size = .5f;
		public static FontRef font;
		public static TextureRegion tex_test;
		/**
		 * Wrap width given to each new message; ChangeWidth and Chat.Resize keep it equal to the
		 * list width minus the scroll bar, so rows added later match the existing ones.
		 */
		public static float all_widths = 0.0f;
		public TextWrapped text_wrapped;
		public String sender;
		public String message;
		public int sender_id;
		public boolean is_PM;
		
		/**
		 * Must be called before any ChatMessage is built, because the constructor reads font,
		 * font_size, tex_test and all_widths; SetupChatClose calls it before the scroll list
		 * exists.
		 */
		public static void Setup(FontRef font_arg, float font_size_arg, TextureRegion tex, float all_widths_arg)
		{
			font = font_arg;
			font_size = font_size_arg;
			all_widths = all_widths_arg;
			tex_test = tex;
			// This local array hides the static field of the same name and is only published
			// through the assignment to Chat.test_messages below.
			ChatMessage[] test_messages = {
					new ChatMessage("Steve", "Hey Guys,  whats up, this is sample_user77 and it's time to talk abotu a little thing I call, game programming.", 0, 0, false),
					new ChatMessage("Russian dude", "Wazzup people!!!", 0, 1, false),
					new ChatMessage("", "sample_user has disconnected", -1, 2, false),
					new ChatMessage("", "waddup", -1, 3, false),
					new ChatMessage("Russian dude2", "STFU noob. WTF you taking aboot? I don't even like pancakes. Ketchup is so much better with a little bit of peanut oil on the side. Mexicans are from mexico, lol", 1, 4, false),
					new ChatMessage("Trollyface07", "Whats that guy talking about? Is he hopped up on something?", 2, 5, false),
					new ChatMessage("Steve", "You can buy my game programming cd 'jims game programming cd', for as little as $9999, and a quart of your blood now!!", 0, 5, false)
			};
			Chat.test_messages = test_messages;
		}
		
		public ChatMessage(String sender, String message, int sender_id, int index, boolean is_PM_arg)
		{
			// Width comes from the shared all_widths; the height of 50 is only a starting value
			// and is replaced by the wrapped text's height further down.
			super(0, 0, all_widths, 50, ChatMessage.tex_test);
			this.sender = sender;
			this.message = message;
			this.sender_id = sender_id;
			this.is_PM = is_PM_arg;
			// The texture passed to super is dropped straight afterwards, so the row itself keeps
			// no texture and its visible content is the text child.
			tex = null;
			color = new Color(1.f, 0.0f, 0.0f, 1.0f);
			// Markup colour tags that libGDX reads only while markup is enabled on the font, which
			// Chat.RenderText switches on around its text pass.
			String color_green = "[#46fb4cFF]", 
				color_white = "[#FFFFFFFF]";
			String color_yellow = "[#fdfd3fFF]";
			String color_purple = "[#c177ffFF]";
			
			// A sender_id of -1 makes a line with no sender shown: only the message, tinted with
			// color_yellow. Any other id gets the sender name in color_green, or in color_purple
			// with a "(PM)" prefix, and then the message in color_white.
			if (sender_id != -1)
			{
				if (!is_PM)
					text_wrapped = new TextWrapped(color_green + sender + ": " + color_white + message, 0, 0, width, 8, font_size, font);
				else
					text_wrapped = new TextWrapped(color_purple +"(PM)"+ sender + ": " + color_white + message, 0, 0, width, 8, font_size, font);
			}
			else
				text_wrapped = new TextWrapped(color_yellow + message, 0, 0, width, 8, font_size, font);
			this.add(text_wrapped);
			// Rows take the height of their wrapped text, so a long message that wraps to three
			// lines is three lines tall in the scroll list.
			height = text_wrapped.height;
			type = 1;
			this.ignore_only_children = true;
		}
		/**
		 * Rewraps this row to a new width, recomputes its height and updates the shared all_widths
		 * as well; the caller must then tell the scroll list that heights changed, as Chat.Resize
		 * does through ElementHeightChanged.
		 */
		public void ChangeWidth(float width)
		{
			all_widths = width;
			this.width = width;
			text_wrapped.SetWidth(width);
			height = text_wrapped.height;
		}
		
		@Override
		public void Render(SpriteBatch batcher, float deltaTime, float x_parent, float y_parent, CameraAdvanced cam)
		{
			super.Render(batcher, deltaTime, x_parent, y_parent, cam);
		}
	}
	public Window window_left_chat;
	public TabClosed tab_chat;
	UIElement container_for_chat;
	/**
	 * Counts messages that arrived while the tab was closed; Update resets it to zero once the tab
	 * opens, and AddMessage leaves out sender ids -1 and -2.
	 */
	int unread_chat_messages = 0;
	UIElement unread_messages;
	ScrollList message_scroll_list;
	/**
	 * Upper bound on rows in the message list; AddMessage drops the oldest row before adding when
	 * the list is already full.
	 */
	public static final int max_messages = 256;
	UIElement btn_chat, resize_icon;
	/**
	 * Finger index last seen pressing the resize icon.
	 */
	public int resizing = -1;
	float scroll_bar_width = 5.0f;
	UIElement btn_emoticon;
	/**
	 * Index in the message list of the last clicked row, or -1 for none; clicking the same row
	 * again clears it.
	 */
	int scroll_selected_prev = -1;
	PlayerNew player_head;
	/**
	 * Finger that is dragging the open tab to resize the chat, or -1 when no tab drag is in
	 * progress.
	 */
	int chat_resizing_by_tab = -1;
	/**
	 * X position of that finger when the drag began; -1 means it has not been recorded yet.
	 */
	float chat_resizing_by_tab_x_start = -1.0f;
	/**
	 * Horizontal travel in pixels a tab drag must exceed before it counts as a resize rather than
	 * a tap.
	 */
	float chat_resizing_by_tab_x_diff = 10.0f;
	Boolean chat_tab_resized = false;
	TextureRegion tex_lighting;
	UIElement emoticon_window;
	FontRef font;
	PlayerNew my_char;
	/**
	 * Seconds since the message list was last pressed; AddMessage scrolls to the newest message
	 * only when this is above scrolled_last_delay (5 s), so a reader who is scrolling is not
	 * pulled to the bottom.
	 */
	float scrolled_last_timer = 0.0f, scrolled_last_delay = 5.0f;
	boolean tab_blinking = false;
	/**
	 * Blink timing: the tab icon toggles colour every blink_delay seconds and the blinking stops
	 * once blink_total_time seconds have passed.
	 */
	float blink_timer = 0.0f, blink_delay = .5f, blink_total_time = 2.0f, blink_total_timer = 0.0f;
	boolean blink_show_light = false;
	Color color_blink_light = new Color(0.0f, 1.0f, 0.0f, 1.0f);
	
	/**
	 * Saves the shared references and the vertical placement first, because SetupChatClose sizes
	 * the window from this.height and reads font, game_screen and the other fields set here.
	 */
	public Chat(TextureAtlas atlas_game, UIElement stage, float arg_y, float arg_height, Game game, PlayerNew my_char_arg, PlayerSpineRenderer player_spine_renderer_arg, ClientNetworkHelper client_helper_arg, GameInstance game_instance_arg, GameScreen game_screen_arg)
	{
		eam = game.gh.eam;
		font = game.gh.localization.font;
		my_char = my_char_arg;
		this.y = arg_y;
		this.height = arg_height;
		client_helper = client_helper_arg;
		game_instance = game_instance_arg;
		game_screen = game_screen_arg;
		player_spine_renderer = player_spine_renderer_arg;
		
		// Registers this element with the stage before its children are built.
		stage.addGroup(this, true);
		SetupChatClose(atlas_game);
		SetupChatOpen(atlas_game);
	}
	/**
	 * Builds the whole widget tree: the dark window, its container, the resize icon, the
	 * open/close tab with its unread badge, the chat button, the emoticons and the message scroll
	 * list.
	 */
	public void SetupChatClose(TextureAtlas atlas_game)
	{
		this.ignore_self_down = true;
		// The panel starts at 45% of the screen width, for example 576 px on a 1280 px wide
		// screen.
		width = Game.SCREEN_WIDTH * 0.45f;
		this.x = 0;
		tex_lighting = atlas_game.findRegion("lighting");
		
		float font_scale = Constants.GetDimMinFontHeight(font);
		float min_height = Constants.MIN_UI_SIZE_PX();
		window_left_chat = new Window(0, 0, width, height, tex_lighting);
		window_left_chat.color = new Color(0.0f, 0.0f, 0.0f, 0.7f);
		window_left_chat.moveable = false;
		window_left_chat.drop_shadow = false;
		
		container_for_chat = new UIElement(0, 0, width, window_left_chat.height);
		//add a resize icon
		TextureRegion tex_scale = atlas_game.findRegion("scale");
		// Square icon placed against the right edge of the container; Resize moves it so its right
		// edge stays on the chat's new width.
		resize_icon = new UIElement(width - min_height, 0, min_height, min_height, tex_scale);
		resize_icon.color = new Color(1.0f, 1.0f, 1.0f, 0.5f);
		container_for_chat.add(resize_icon);
		
		
		container_for_chat.add(window_left_chat);

		//add a chat open/close tab
		TextureRegion tex_chat = atlas_game.findRegion("icon_chat");
		TextureRegion tex_tab = atlas_game.findRegion("btn_tab");
		float min_btn_size = UISolver.GetBestInGameButtonSize(Game.SCREEN_HEIGHT);
		Vector2 tab_chat_dims = new Vector2(min_btn_size * 2, min_btn_size);
		Vector2 chat_dims = Constants.GetDimMaxSize(tab_chat_dims.y, tex_chat);
		
		// The tab sits just past the window's right edge, so it stays visible when the container
		// slides shut.
		tab_chat = new TabClosed(window_left_chat.width, chat_dims.y, tab_chat_dims.y, tab_chat_dims.x, tex_tab);
		tab_chat.child = container_for_chat;
		tab_chat.orientation = UIElement.Orientation.RIGHT;
		tab_chat.SetColorDown(0.0f, 0.0f, 0.7f,  1.0f);
		tab_chat.icon_orientation = UIElement.Orientation.LEFT;
		tab_chat.SetIcon(atlas_game.findRegion("icon_arrow_tab"));
		((TabClosed)tab_chat).visible = true;
		tab_chat.hides = false;
		tab_chat.flips_bg = false;
		// Open and closed positions for the tab are both pulled left by 15% of the tab's height;
		// Resize later sets these positions again without that offset.
		tab_chat.SetPosOpenClose(tab_chat.x - (tab_chat_dims.y * .15f), tab_chat.y,
				-tab_chat_dims.y * .15f, tab_chat.y, true, UIElement.Orientation.RIGHT, UIElement.Orientation.LEFT);
		tab_chat.SetOpen(false);
		
		this.add(tab_chat);
		this.add(container_for_chat);
		
		btn_chat = new UIElement(width, 0, chat_dims.x, chat_dims.y, tex_chat);
		btn_chat.SetColorDown(.5f, 0.5f, 0.5f, 1.0f);
		container_for_chat.add(btn_chat);
		
		// Must run after tab_chat and window_left_chat exist, because SetupEmoticons sizes from
		// tab_chat.width and copies window_left_chat.color.
		SetupEmoticons(atlas_game);
		//add some icons on the chat tab
		TextureRegion tex_btn_25 = atlas_game.findRegion("btn_square_blue25");
		// The unread badge is a square three quarters of the tab's width, set near the tab's
		// centre and upper part; it stays hidden until Update or AddMessage shows a count.
		this.unread_messages = new UIElement(tab_chat.width * .5f, tab_chat.height * .65f, tab_chat.width * .75f, tab_chat.width * .75f, tex_btn_25);
		unread_messages.textfield = new com.gardevio.basics.ui.Text("0", 0, 0, this.unread_messages.width, this.unread_messages.height, 1, font_scale, font);
		unread_messages.textfield.y += this.unread_messages.height * .40f;
		unread_messages.visible = false;
		tab_chat.add(this.unread_messages);
		//add the chat messages
		ChatMessage.Setup(font, font_scale, tex_lighting, this.width - scroll_bar_width);
		this.message_scroll_list = new ScrollList(scroll_bar_width, 0, window_left_chat.width - scroll_bar_width, window_left_chat.height, null);
		// The scale is set before getLineHeight is read, so the list padding matches the scaled
		// font that the messages use.
		font.setScale(font_scale);
		message_scroll_list.padding = font.getLineHeight();
		message_scroll_list.SetScrollBar(tex_lighting, scroll_bar_width, 100, new Color(.7f, .7f, .7f, 1.0f));
		// With top_aligned false the list is laid out from the bottom, and AddMessage and Resize
		// move it with GoToBottom to show the newest message.
		message_scroll_list.top_aligned = false;
		window_left_chat.add(this.message_scroll_list);
	}
	/**
	 * Adds the smiley button on the chat's right edge and a hidden row of emote buttons attached
	 * to it, which the button shows and hides.
	 */
	public void SetupEmoticons(TextureAtlas atlas_game)
	{
		//emoticon button with a hidden row of emote buttons attached to it
		TextureRegion tex_emoticon = atlas_game.findRegion("icon_smile");
		Vector2 emot_dims = Constants.GetDimMaxSize(tab_chat.width, tex_emoticon);
		btn_emoticon = new UIElement(width, height - emot_dims.y, emot_dims.x, emot_dims.y, tex_emoticon);
		btn_emoticon.SetColorDown(.5f, 0.5f, 0.5f, 1.0f);
		container_for_chat.add(btn_emoticon);
		
		// The row reserves one slot of 1.1 icon widths for each entry in EMOTICONS, and the
		// buttons below are spaced the same way, each at i times 1.1 icon widths.
		this.emoticon_window = new UIElement(btn_emoticon.width * 1.1f, 0, btn_emoticon.width * 1.1f * PlayerNew.EMOTICONS.length, btn_emoticon.height, tex_lighting);
		emoticon_window.color = window_left_chat.color;
		// Update reads these buttons by the indices EMOT_DANCE, EMOT_SIT and EMOT_SLEEP, so the
		// order of EMOTICONS_ICONS has to match those constants.
		for (int i = 0; i < PlayerNew.EMOTICONS_ICONS.length; i++)
		{
			UIElement btn = new UIElement(i * emot_dims.x * 1.1f, 0, emot_dims.x, emot_dims.y, atlas_game.findRegion(PlayerNew.EMOTICONS_ICONS[i]));
			btn.SetColorDown(.5f, 0.5f, 0.5f, 1.0f);
			this.emoticon_window.add(btn);
		}
		btn_emoticon.add(emoticon_window);
		this.emoticon_window.visible = false;
	}
	public void SetEmoticonPos()
	{
		//set the emoticon to always always just be at the right side
		btn_emoticon.x = width;
	}
	public void SetupChatOpen(TextureAtlas atlas_game)
	{
		
	}
	/**
	 * Appends one message and updates the auto-scroll, unread-badge and blink state; every
	 * incoming line goes through here, including the local echoes from IN_Text2.
	 */
	public void AddMessage(String name, String message, int sender_id, boolean is_PM)
	{
		 
		// With 256 rows present, adding a 257th first removes the oldest, so the list never holds
		// more than max_messages rows.
		if (message_scroll_list.elements.size() + 1 > Chat.max_messages)
		{
			message_scroll_list.RemoveFirstItem();
		}

		this.message_scroll_list.AddItem(new ChatMessage(name, message, sender_id, message_scroll_list.items.size(), is_PM));
		
		// The list jumps to the newest message only if the panel isn't being pressed and the list
		// hasn't been pressed in the last 5 s.
		if (!this.down && scrolled_last_timer > scrolled_last_delay)
		{
			message_scroll_list.GoToBottom();
			message_scroll_list.CorrectList();
		}
		
		// Ids -1 and -2 never raise the unread count, so lines with those ids don't light the
		// badge.
		if (!tab_chat.open && 
			sender_id != -1 && sender_id != -2)
		{
			unread_chat_messages ++;
			unread_messages.visible = true;
		}
		
		// The icon also blinks while the tab is open if the reader scrolled recently, because in
		// that case the list did not jump to the new message; restarting blink_total_timer makes
		// every new message blink for the full two seconds.
		if (!tab_chat.open || scrolled_last_timer < scrolled_last_delay)
		{
			tab_blinking = true;
			blink_total_timer = 0.0f;
		}
	}
	
	
	@Override
	public void Render(SpriteBatch batcher, float delta_time, float x_parent, float y_parent, CameraAdvanced cam)
	{
		super.Render(batcher, delta_time, x_parent, y_parent, cam);
		
		// player_head is only non-null together with a valid scroll_selected_prev; the figure is
		// drawn to the right of the selected row, 70 units above its top edge.
		if (this.player_head != null)
		{
			float x = this.message_scroll_list.elements.get(this.scroll_selected_prev).x + width;
			float y = this.message_scroll_list.elements.get(this.scroll_selected_prev).y + 70 +  this.message_scroll_list.elements.get(this.scroll_selected_prev).height;
			
			this.player_spine_renderer.DrawLocation(batcher, delta_time, this.player_head, x, y, 1.f);
		}
	}
	
	/**
	 * The colour tags in ChatMessage text need markup, so markup is enabled on the shared font
	 * only for this pass and turned off again on every path.
	 */
	@Override
	public void RenderText(SpriteBatch batcher, float deltaTime, float x_parent, float y_parent, CameraAdvanced cam)
	{
		ChatMessage.font.setMarkupEnabled(true);
		try
		{
			super.RenderText(batcher, deltaTime, x_parent, y_parent, cam);
		}
		catch (GdxRuntimeException LibGDXerdumb)
		{
			//sometimes there are accidental square brackets that libgdx incorrectly identifies as a color bracket
			LOG.d("ERROR:Libgdx found square brackets that it determined are not part of a color, and has decided to crash anyways");
			
			// Recovery pass: in every row, each '[' that is followed by something other than '#'
			// becomes '{', so only colour tags that start with "[#" stay as markup; a '[' in last
			// position is left as it is.
			for (int i = 0; i < this.message_scroll_list.elements.size(); i ++)
			{
				Chat.ChatMessage message = ((Chat.ChatMessage)(this.message_scroll_list.elements.get(i)));
				LOG.d("Chat:renderText: looking at message: " + message.text_wrapped.text);

				for (int j = 0; j < message.text_wrapped.text.length(); j ++)
				{
					//if theres an open bracket present and the next char after that is not #, that it is potentially an actual character
					//so replace [ with { so libgdx doesn't crash
					if (message.text_wrapped.text.charAt(j) == '[' && j + 1 < message.text_wrapped.text.length()
							&& message.text_wrapped.text.charAt(j+1) != '#')
					{
						LOG.d("Chat:renderText: Replacing text to: "+ message.text_wrapped.text.substring(0, j) + ", and: " + message.text_wrapped.text.substring(j+1, message.text_wrapped.text.length()));
						// Example: the text "hi [x]" becomes "hi {x]", which libGDX no longer
						// reads as the start of a tag.
						message.text_wrapped.text = (message.text_wrapped.text.substring(0, j) + "{" + message.text_wrapped.text.substring(j + 1, message.text_wrapped.text.length()));
						LOG.d("Chat:renderText: Replaced Text to: " + message.text_wrapped.text);
					}
				}
			}
			// The rows' text was rewritten above, so the render is tried again with markup still
			// on.
			try
			{
				super.RenderText(batcher, deltaTime, x_parent, y_parent, cam);
			}
			catch (GdxRuntimeException LibGDXerdumber)
			{
				// If it still throws, the render runs a third time with markup off, so the tags
				// appear as plain characters instead of colours.
				ChatMessage.font.setMarkupEnabled(false); //just disable it laziness lol
				super.RenderText(batcher, deltaTime, x_parent, y_parent, cam);
			}
			
		}
		ChatMessage.font.setMarkupEnabled(false);
	}
	
	/**
	 * Runs each frame while visible: timers and blinking, the badge, then the press handling for
	 * the window, the tab drag, the resize icon, the buttons and emoticons, and finally clicks on
	 * messages.
	 */
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent)
	{
		if (!visible)
			return;
		super.Update(keyboard, cam, deltaTime, x_parent, y_parent);
		scrolled_last_timer += deltaTime;
		// Any press on the list restarts the five-second window in which AddMessage won't
		// auto-scroll.
		if (message_scroll_list.down) scrolled_last_timer = 0.0f;
		// With blink_delay 0.5 and blink_total_time 2, the icon switches to the light colour after
		// just over 0.5 s, back to white after 1 s, and so on until just over 2 s, when it is
		// reset to white and blinking stops.
		if (tab_blinking)
		{
			blink_timer += deltaTime;
			blink_total_timer += deltaTime;
			if (blink_timer > blink_delay)
			{
				blink_timer = 0.0f;
				blink_show_light = !blink_show_light;
				if (blink_show_light)
					tab_chat.color_icon = this.color_blink_light;
				else
					tab_chat.color_icon = Color.WHITE;
			}
			if (blink_total_timer > blink_total_time)
			{
				blink_show_light = false;
				blink_timer = 0.0f;
				blink_total_timer = 0.0f;
				tab_blinking = false;
				tab_chat.color_icon = Color.WHITE;
			}
		}
		//the tab can't do the unread messages on its own, so tell it to on its behalf
		if (tab_chat.open)
		{
			// The tab has no unread logic of its own, so the count is cleared here once the tab is
			// open and shown in the badge while it is closed.
			unread_chat_messages = 0;
			unread_messages.visible = false;
		}
		else if (unread_chat_messages > 0)
		{
			unread_messages.visible = true;
			unread_messages.textfield.text = ""+unread_chat_messages;
		}
		// This element is released every frame and pressed again below only while one of its
		// children is held, so its down state follows those children.
		if (finger_num_down_if_only_one != -1)
			SetUp(finger_num_down_if_only_one);
		
		// A press on the window is copied onto this element, including the finger slots.
		if (window_left_chat.down && window_left_chat.finger_num_down_if_only_one != -1)
		{
			SetDown(window_left_chat.finger_num_down_if_only_one);
			finger_nums = window_left_chat.finger_nums;
		}
		else if (this.tab_chat.down)
		{
			if (tab_chat.finger_num_down_if_only_one != -1)
				SetDown(tab_chat.finger_num_down_if_only_one);
			if (tab_chat.open)
				chat_resizing_by_tab = GetFirstFingerDown();
			
			//make sure nothing is clicking the chatbox if we're clicking the tab opening/closing the chat
			this.game_screen.game_ui.chatbox.SetVisible(false); 
		}
			
		// The resize continues every frame while the finger that started it on the open tab stays
		// down, even if it leaves the tab.
		if (chat_resizing_by_tab != -1)
		{
			SetDown(chat_resizing_by_tab);
			float x_down = cam.GetTouchPointX(chat_resizing_by_tab);
			//if the player hasn't yet slid their finger at all, record their finger position for that possibility
			if (this.chat_resizing_by_tab_x_start == -1)
				chat_resizing_by_tab_x_start = x_down;
			//if the player has dragged their finger beyond the threshold, recognize the tab as being moved, and no movement should happen
			if (!chat_tab_resized && (chat_resizing_by_tab_x_start - x_down > chat_resizing_by_tab_x_diff || chat_resizing_by_tab_x_start - x_down < -chat_resizing_by_tab_x_diff))
			{
				// Once the finger moves more than 10 px from where it started, the tab's own press
				// is cleared and released, so the drag counts only as a resize.
				chat_tab_resized = true;
				((TabClosed) tab_chat).down = false;
				((UIElement)tab_chat).SetUp(tab_chat.finger_num_down_if_only_one);
			}
				
			// The new width puts the tab's centre under the finger, measured from the parent's
			// origin, for example a finger at x 500 with a 100 px tab and x_parent 0 gives a width
			// of 450.
			Resize(x_down - (this.tab_chat.width * 0.5f) - x_parent, height);
			// Lifting the finger ends the drag and resets the start position and the moved flag
			// for the next one.
			if (!cam.mouse_down[chat_resizing_by_tab])
			{
				chat_resizing_by_tab = -1;
				chat_resizing_by_tab_x_start = -1;
				chat_tab_resized = false;
			}
		}
		
		int finger_down_resize = resize_icon.GetFirstFingerDown();
		if (finger_down_resize != -1)
			resizing = finger_down_resize;
		
		if (finger_down_resize != -1)
		{
			SetDown(finger_down_resize);
			// The right edge follows the finger plus half the icon's width, so the icon stays
			// centred under the finger; Resize enforces the minimum width.
			Resize(cam.GetTouchPointX(finger_down_resize) + (this.resize_icon.width * .5f) - x_parent, height);
			if (!cam.mouse_down[finger_down_resize])
				SetUp(finger_down_resize);
		}
		
		// A held chat or emoticon button marks the panel down with that button's fingers.
		if (this.btn_chat.down)
			ThisDown(this.btn_chat);
		else if (this.btn_emoticon.down)
			ThisDown(this.btn_emoticon);
		
		if (btn_chat.Clicked())
		{
			ChatClicked();
		}
		if (this.btn_emoticon.Clicked())
		{
			emoticon_window.visible = !emoticon_window.visible;
		}
		//if an emoticon menu is open, check if it's being clicked
		if (this.emoticon_window.visible)
		{
			// Each emote button first marks the panel down while held, then sets the local
			// character's state when it is clicked.
			if (this.emoticon_window.elements.get(PlayerNew.EMOT_DANCE).down)
				ThisDown(emoticon_window.elements.get(PlayerNew.EMOT_DANCE));
			
			if (this.emoticon_window.elements.get(PlayerNew.EMOT_DANCE).Clicked())
			{
				//set the dance state
				this.my_char.SetState((byte) 9);
			}
			if (this.emoticon_window.elements.get(PlayerNew.EMOT_SIT).down)
				ThisDown(emoticon_window.elements.get(PlayerNew.EMOT_SIT));
			if (this.emoticon_window.elements.get(PlayerNew.EMOT_SIT).Clicked())
			{
				//set the sit state
				this.my_char.SetState((byte) 10);
				
			}
			if (this.emoticon_window.elements.get(PlayerNew.EMOT_SLEEP).down)
				ThisDown(emoticon_window.elements.get(PlayerNew.EMOT_SLEEP));
			if (this.emoticon_window.elements.get(PlayerNew.EMOT_SLEEP).Clicked())
			{
				//set the sleep state
				this.my_char.SetState((byte) 11);
			}
		}
		//clicking a message toggles tracking of the player who sent it
		if (message_scroll_list.Clicked())
		{
			LOG.d("Chat: scroll list clicked!!!");
			// Clicking empty space or the row already selected clears the selection and the drawn
			// head.
			if (message_scroll_list.selected == -1 || message_scroll_list.selected == scroll_selected_prev)
			{
				this.scroll_selected_prev = -1;
				this.player_head = null;
			}
			else
			{
				LOG.d("Chat: displaying a face");
				this.scroll_selected_prev = message_scroll_list.selected;
				
				ChatMessage message = (ChatMessage) message_scroll_list.elements.get(this.scroll_selected_prev);
				//find player by id
				for (int i = 0; i < game_instance.players.size(); i ++)
				{
					if (game_instance.players.get(i).id_byte == message.sender_id)
					{
						//if we clicked on someone, track them until someone else is clicked on or we click on the same person again
						if (
								this.game_screen.game_ui.tracking_player != null && 
								this.game_screen.game_ui.tracking_player.id_byte == game_instance.players.get(i).id_byte)
						{
							this.game_screen.game_ui.tracking_player = null;
						}
						else
						{
							this.game_screen.game_ui.tracking_player = game_instance.players.get(i);
						}
						
						return; 
					}
				}
			}
		}
	}
	
	/**
	 * Marks this element pressed and copies the child's finger slots into its own, index by index,
	 * so both arrays must have the same length.
	 */
	public void ThisDown(UIElement element)
	{
		this.down = true;
		for (int i = 0; i < element.finger_nums.length; i ++)
			finger_nums[i] = element.finger_nums[i];
	}
	
	/**
	 * On desktop the in-game chatbox is opened empty, or its visibility toggled if it is already
	 * showing; on other platforms a native text dialog is shown and the entered text is passed to
	 * HandleText.
	 */
	public void ChatClicked()
	{
		//add text if we're on android
		
		if (Gdx.app.getType() == Application.ApplicationType.Desktop)
		{
			if (!this.game_screen.game_ui.chatbox.visible)
				this.game_screen.game_ui.chatbox.Open(ChatBox.INPUT_CHAT, "");
			else
				this.game_screen.game_ui.chatbox.SetVisible(!this.game_screen.game_ui.chatbox.visible);
		}
		else
		{
			Input.TextInputListener listener = new Input.TextInputListener()
			{
				@Override
				public void input(String text)
				{
					// The callback is invoked by libGDX once the dialog is confirmed; cancelling
					// sends nothing.
					HandleText(text);
				}

				@Override
				public void canceled()
				{
				}

			};
			Gdx.input.getTextInput(listener, "Enter Message", "", "");
		}
	}
	
	/**
	 * Every typed line comes here: commands are checked in order and each returns at once after it
	 * runs; anything that is not a command is cleaned, filtered, capped and sent either as a PM or
	 * to everyone.
	 */
	public void HandleText(String text)
	{
		LOG.d("Chat: HandleText: " + text);
		// Any chat-input mode on the local character is ended once text comes back.
		if (this.game_screen.my_char.UI_open_type == PlayerNew.UI_OPEN_CHAT)
		{
			this.game_screen.my_char.UI_open_type = PlayerNew.UI_OPEN_NONE;
		}
		//clear out any null character errors caused by libgdx
		text = text.replace("\0", "");
		// Splitting on single spaces keeps empty tokens between repeated spaces; input made only
		// of spaces, such as " ", gives an empty array, which the next check turns into a single
		// empty token so parts[0] is always readable.
		String[] parts = text.split(" ");
		if (parts.length == 0)
			parts = new String[] { "" };
		String txt = "";
		
		final int items_per_line = 19;
		// Commands tested with text.equals must match the whole line exactly, so "/kill now" falls
		// through and is sent as normal chat; commands tested on parts[0] accept trailing words.
		if (text.equals("/collectables"))
		{
			client_helper.IN_Text2("num collectables: " + game_instance.collectables.size(), NetworkingOther.ID_SELF);
			if (Game.IS_HOST)
				client_helper.IN_Text2("num collectables_server: " + game_instance.collectables.size(), NetworkingOther.ID_SELF);
			return;
		}
		if (text.equals("/entities"))
		{
			txt += "enemies: "+ game_instance.enemies.size() +", "+ "livestock: "+ game_instance.live_stock.size() +", "+ "bugs: "+ game_instance.bugs.size() +", "+ "trout: "+ game_instance.trouts.size() +", "+ "projectiles: "+ game_instance.projectiles.size();
			client_helper.IN_Text2(txt, NetworkingOther.ID_SELF);
			return;
		}
		if (text.equals("/kill"))
		{
			// Damage of ten times current health, for example 1000 at 100 health.
			my_char.Damage(my_char.health * 10, (byte) -122);
			return;
		}
		// "/hurt 50" deals 50; a negative number deals 1; a missing or non-numeric argument deals
		// a quarter of health_max, 25 when the maximum is 100.
		if (parts[0].equals("/hurt"))
		{
			boolean hurt = false;
			if (parts.length > 1)
			{
				try
				{
					int num = Integer.parseInt(parts[1]);
					if (num < 0)
						num = 1;
					my_char.Damage(num, (byte) -122);
					hurt = true;
				}
				catch (NumberFormatException e)
				{
					
				}
			}
			if (!hurt)
			{
				my_char.Damage((int)(my_char.health_max * 0.25f), (byte) -122);
			}
			
			return;
		}
		if (text.equals("/bytes")) //number of kb of data sent and received in total
		{
			client_helper.IN_Text2("client kb sent: "+ client_helper.client.GetKBSent() + ", rec: " + client_helper.client.GetKBRec(), NetworkingOther.ID_SELF);
			if (Game.IS_HOST)
				client_helper.IN_Text2("server kb sent: "+ game_screen.server.GetKBSent() + ", rec: " + game_screen.server.GetKBRec(), NetworkingOther.ID_SELF);
			return;
		}
		if (text.equals("/players"))
		{
			for (int i = 0; i < game_instance.players.size(); i ++)
				client_helper.IN_Text2("* " + game_instance.players.get(i).GetName(), NetworkingOther.ID_SELF);
			return;
		}
		if (text.equals("/dance"))
		{
			my_char.SetState((byte) 9);
			LOG.d("Chat, set player state to dancing!!!");
			return;
		}
		if (parts[0].equals("/time"))
		{
			// Only the host can change the time; on other clients the command does nothing.
			if (Game.IS_HOST)
			{
				if (parts.length > 1)
				{
					try
					{
						int num = Integer.parseInt(parts[1]);
						if (num < 0)
							num = 0;
						else if (num > 24)
							num = 24;
						// The hour is clamped to 0..24, and time_world is that many hours in
						// minutes, so "/time 7" sets time_world to 420.
						this.game_screen.server_game.game_instance.world.time_world_hrs = (byte) num;
						this.game_screen.server_game.game_instance.world.time_world = num * 60;
					}
					catch (NumberFormatException e)
					{
						
					}
				}
			}
			return;
		}
		// "/items 2" lists the first 38 items (19 per line count times 2) as "<index>name", one
		// per line, capped at the item count.
		if (parts[0].equals("/items"))
		{
			if (parts.length > 1)
			{
				try
				{
					int num = Integer.parseInt(parts[1]);
					
					for (int i = 0; i < eam.items_array_list.size() && i < items_per_line * num; i ++)
					{
						txt += "<"+ i + ">" + eam.items_array_list.get(i).name_localized.GetText() + "\n";
					}
					client_helper.IN_Text2(txt, NetworkingOther.ID_SELF);
				}
				catch (NumberFormatException e)
				{
					
				}
			}
			return;
		}
		if (parts[0].equals("/help"))
		{
			txt = "'/kill' to kill yourself\n\n" +
					"'/hurt 50' to hurt yourself by 50 health(out of 100)" + 
					"'/hand' set nothing held" + 
					"\n\n'/players' see a list of players" +
					"\n\n'/pm name1 name2 name3' to private message one or more people" +
					"\n\n'/allchat' to stop private messaging" + 
					"\n\n'/alias player_name_current desired_alias_name' to set a player on the server to always have a certain alias(based on device id)" +
					"\n\n'/rmalias player_name' to remove the alias from that current playername" + 
					"\n\n'/aliases' to list currently stored aliases, and current server name" +
					"\n\n'/mute' to mute someone (or /unmute or ?mute)" +
					"\n\n'/block' to mute and remove someone from your game(or /unblock or ?block)";
			client_helper.IN_Text2(txt, NetworkingOther.ID_SELF);
			return;
		}
		// Each word after /pm picks the first player, in list order, whose upper-cased name
		// contains it; two words matching one player add that player twice.
		if (parts[0].equals("/pm"))
		{
			if (parts.length > 1)
			{
				// Any previous PM target is discarded before the new names are parsed, so a /pm
				// where no name matches leaves private messaging off.
				this.players_pming = null;
				pming = false;
				players_pming_names = "";
				ArrayList <Byte> player_ids = new ArrayList<Byte>();
				for (int i = 1; i < parts.length; i ++)
				{
					//search throug the players to find the player name that mostly matches whatever they entered
					String name_searching = parts[i].toUpperCase();
					boolean found = false;
					for (int j = 0; j < this.game_instance.players.size(); j ++)
					{
						String name_player = this.game_instance.players.get(j).GetName().toUpperCase();
						if (name_player.contains(name_searching))
						{
							player_ids.add(this.game_instance.players.get(j).id_byte);
							this.players_pming_names += this.game_instance.players.get(j).GetName() + ", ";
							found = true;
							break;
						}
					}
					if (!found)
					{
						client_helper.IN_Text2("Could not find player '"+ parts[i] +"' to PM", NetworkingOther.ID_SELF);
					}
				}
				if (player_ids.size() > 0)
				{
					this.players_pming = new byte[player_ids.size()];
					for (int i = 0; i < this.players_pming.length; i ++)
					{
						this.players_pming[i] = player_ids.get(i);
					}
				}
				// Removes the trailing ", ", for example "Bob, Alice, " becomes "Bob, Alice".
				if (this.players_pming_names.length() > 2)
					this.players_pming_names = this.players_pming_names.substring(0, this.players_pming_names.length() - 2);
				
				if (this.players_pming != null)
				{
					client_helper.IN_Text2("Started PM with players names: "+ this.players_pming_names, NetworkingOther.ID_SELF);
					this.pming = true;
				}
			}	
			else
				client_helper.IN_Text2("Error, can't pm nobody", NetworkingOther.ID_SELF);
			return;
		}
		// Returns to public chat by dropping the recipient ids.
		if (parts[0].equals("/allchat"))
		{
			this.players_pming = null;
			pming = false;
			client_helper.IN_Text2("Returned to all chat", NetworkingOther.ID_SELF);
			return;
		}
		if (parts[0].equals("/alias"))
		{
			HandleAlias(parts);
			return;
		}
		if (parts[0].equals("/rmalias"))
		{
			HandleAliasUndo(parts);
			return;
		}
		if (parts[0].equals("/aliases"))
		{
			HandleAliasHelp();
			return;
		}
		if (parts[0].equals("/mute"))
		{
			HandleMute(parts);
			return;
		}
		if (parts[0].equals("/unmute"))
		{
			HandleMuteUndo(parts);
			return;
		}
		if (parts[0].equals("?mute"))
		{
			HandleMuteHelp();
			return;
		}
		if (parts[0].equals("/block"))
		{
			HandleBlock(parts);
			return;
		}
		if (parts[0].equals("/unblock"))
		{
			HandleBlockUndo(parts);
			return;
		}
		if (parts[0].equals("?block"))
		{
			HandleBlockHelp();
			return;
		}
		if (parts[0].equals("/id"))
		{
			client_helper.IN_Text2("device id: "+ my_char.device_hashkey, NetworkingOther.ID_SELF);
			return;
		}
		if (parts[0].equals("/name"))
		{
			client_helper.IN_Text2("name: "+ my_char.name, NetworkingOther.ID_SELF);
			LOG.d("chat: my name is: "+ my_char.name);
			return;
		}
		if (parts[0].equals("/give"))
		{
			if (parts.length > 1)
			{
				try
				{
					int num = Integer.parseInt(parts[1].trim());
					// Item index must be above 1 and inside the item list; the item is added with
					// a quantity of 999.
					if (num > 1 && num < this.eam.items_array_list.size())
					{
						LOG.d("going to add item to inventory of type: " + num);
						LOG.d("going to add item to inventory of name: " + this.eam.items_array_list.get(num).name);
						
						if (this.eam.items_array_list.get(num).name != null)
							this.game_screen.game_ui.inventory_container.inventory_elder.AddItemToCharInventory(eam.items_array_list.get(num).id, (short)999);
					}
				}
				catch (NumberFormatException e)
				{
					//probably allright to ignore
				}
			}
			return;
		}
		// "/giveitem name 5" gives 5 of the first item whose name contains "name"; the count stays
		// 1 when missing or not a number, and later matches are only listed.
		if (parts[0].equals("/giveitem"))
		{
			if (parts.length > 1)
			{
				String item_name = parts[1].trim();
				boolean item_given = false;
				int count = 1;
				if (parts.length > 2)
				{
					try
					{
						count = Integer.parseInt(parts[2].trim());
					}
					catch (NumberFormatException e)
					{
						//probably allright to ignore
					}
				}
				
				for (int i = 0; i < this.eam.items_array_list.size(); i ++)
				{
					
					if (eam.items_array_list.get(i).name.contains(item_name) || item_name.equals(eam.items_array_list.get(i).name))
					{
						if (!item_given)
						{
							this.game_screen.game_ui.inventory_container.inventory_elder.AddItemToCharInventory(eam.items_array_list.get(i).id, (short)count);
							item_given = true;
							client_helper.IN_Text2("Giving item with name: "+ eam.items_array_list.get(i).name, (byte) -1);
						}
						else
						{
							client_helper.IN_Text2("Item found with name: '"+ eam.items_array_list.get(i).name +"'", (byte) -1);
						}
					}
				}
			}
			return;
		}
		// Adds one item found by the name "sword_tolen" followed by the number given; a number
		// with no such item adds nothing.
		if (parts[0].equals("/jdoe"))
		{
			if (parts.length > 1)
			{
				try
				{
					int num = Integer.parseInt(parts[1].trim());
					Items.Item_2015_30_04 item = eam.GetItemByName("sword_tolen"+num);
					if (item != null)
						this.game_screen.game_ui.inventory_container.inventory_elder.AddItemToCharInventory(item.id, (short) 1);
				}
				catch (NumberFormatException e)
				{
					//probably allright to ignore
				}
			}
			return;
		}
		if (parts[0].equals("/hand"))
		{
			//set nothing held - client will really, not the server
			this.game_screen.game_ui.inventory_elder.SetItemHeld(this.eam.GetItemNothing());
			return;
		}
		// Host only: world regeneration, with a message before and after.
		if (parts[0].equals("/regen"))
		{
			if (Game.IS_HOST)
			{
				client_helper.IN_Text2("Regenerating world", (byte) -1);
				this.game_screen.game_instance.RegenerateWorld();
				client_helper.IN_Text2("FInished Regenerating world", (byte) -1);
			}
			return;
		}
		//other
		text = text.replace("\\", ""); 
		text = text.replace("\"", ""); //strip backslashes and quotes
		
		LOG.d("ClientScreenUI: TExt entered: " + text);
		String final_text = text;
		
		//replace some swear words
		final_text = final_text.replace("rape", "stop being a douche bag");
		final_text = final_text.replace("fuck", "romance");
		final_text = final_text.replace("ass", "my posterior");
		final_text = final_text.replace("dick", "prince albert in a can");
		// Outgoing text is capped at 365 characters.
		if (final_text.length() > 365)
		final_text = final_text.substring(0, 365);
		// A PM goes only to the stored ids and is echoed locally prefixed with the recipient
		// names; the count of players matching the first id is only written to the log.
		if (pming)
		{
			LOG.d("Chat: Sending out PM! the people("+players_pming.length+") it is going to are: ");
			for (int i = 0; i < this.players_pming.length; i ++)
			{
				LOG.d("Chat: PM: (" + i +"): " + this.players_pming[i]);
			}
			int count_players = 0;
			for (int i = 0; i < this.game_instance.players.size(); i ++)
			{
				if (this.game_instance.players.get(i).id_byte == players_pming[0])
					count_players ++;
			}
			LOG.d("Chat: PM: number of players we're PMing: " + count_players);
			client_helper.OUT_TextPM(final_text, this.players_pming);
			client_helper.IN_TextPM("(" + this.players_pming_names + ") " + final_text, this.my_char.id_byte);
		}
		else
		{
			// Public chat is sent out and echoed locally under the player's own id.
			client_helper.OUT_Text2(final_text);
			client_helper.IN_Text2(final_text, my_char.id_byte);
		}
	}
	/**
	 * Joins every word after the command with single spaces and upper-cases the result, so "/mute
	 * jim bob" gives "JIM BOB"; a line with only the command gives an empty string.
	 */
	public String GetFullName(String[] parts)
	{
		String name = "";
		if (parts.length > 1)
		{
			for (int i = 1; i < parts.length; i ++)
			{
				
				name += parts[i];
				if (i + 1 < parts.length)
					name += " ";
			}
		}
		name = name.toUpperCase();
		return name;
	}
	/**
	 * Needs at least "/alias name alias": parts[1] finds the player, parts[2] is the stored alias
	 * keyed by that player's device_hashkey, and any further words are ignored.
	 */
	public void HandleAlias(String[] parts)
	{
		if (parts.length < 3)
		{
			client_helper.IN_Text2("Can't create alias without 3 strings seperated by a space, exp: '/alias jim_bob my_brother'", NetworkingOther.ID_SELF);
		}
		else
		{
			PlayerNew player_found = FindPlayer(parts[1]);
			if (player_found == null)
			{
				client_helper.IN_Text2("Could not find player with name: '" + parts[1] + "'", NetworkingOther.ID_SELF);
			}
			else
			{
				this.game_screen.game.gh.SAVED_GAME_DATA.json_prefs.AddAlias(player_found.device_hashkey, parts[2], this.game_instance.players);
				client_helper.IN_Text2("Added alias '"+ parts[2] + "' for player: '"+ parts[1] +"'", NetworkingOther.ID_SELF);
				this.game_screen.game_ui.window_social.UpdatePlayer(player_found);
			}
		}
	}
	/**
	 * Removes the stored alias for the first player whose name contains parts[1], then refreshes
	 * that player in the social window.
	 */
	public void HandleAliasUndo(String[] parts)
	{
		if (parts.length > 1)
		{
			PlayerNew player_found = FindPlayer(parts[1].toUpperCase());
			if (player_found == null)
			{
				client_helper.IN_Text2("Could not find player with name: '" + parts[1] + "'", NetworkingOther.ID_SELF);
			}
			else
			{
				this.game_screen.game.gh.SAVED_GAME_DATA.json_prefs.RemoveAlias(player_found.device_hashkey, this.game_instance.players);
				client_helper.IN_Text2("Removed alias for player: '"+ parts[1] +"'", NetworkingOther.ID_SELF);
				this.game_screen.game_ui.window_social.UpdatePlayer(player_found);
			}
		}
		else
		{
			client_helper.IN_Text2("No name provided for removing alias", NetworkingOther.ID_SELF);
		}
	}
	/**
	 * Sends the stored alias list to the local chat only.
	 */
	public void HandleAliasHelp()
	{
		//list the stored aliases
		client_helper.IN_Text2("Stored Aliases (alias, current server name) : \n" + this.game_screen.game.gh.SAVED_GAME_DATA.json_prefs.ListAliases(this.game_instance.players), NetworkingOther.ID_SELF);
	}
	/**
	 * Mutes the player whose name contains the full name after /mute, keyed by device_hashkey so
	 * the mute follows the device and not the name.
	 */
	public void HandleMute(String[] parts)
	{
		if (parts.length < 2)
		{
			client_helper.IN_Text2("Can't mute players without 2 strings seperated by a space, exp: '/mute jim_bob'", NetworkingOther.ID_SELF);
		}
		else
		{
			String name = GetFullName(parts);
			PlayerNew player_found = FindPlayer(name);
			if (player_found == null)
			{
				client_helper.IN_Text2("Could not find player with name: '" + name + "'", NetworkingOther.ID_SELF);
			}
			else
			{
				this.game_screen.game.gh.SAVED_GAME_DATA.json_prefs.AddMute(player_found.device_hashkey, player_found.name, this.game_instance.players);
				client_helper.IN_Text2("Added mute for player: '"+ player_found.name +"'", NetworkingOther.ID_SELF);
			}
		}
	}
	/**
	 * RemoveMute reports whether a mute existed, which picks between the success reply and the
	 * not-muted reply.
	 */
	public void HandleMuteUndo(String[] parts)
	{
		if (parts.length > 1)
		{
			String name = GetFullName(parts);
			PlayerNew player_found = FindPlayer(name);
			if (player_found == null)
			{
				client_helper.IN_Text2("Could not find player with name: '" + name + "'", NetworkingOther.ID_SELF);
			}
			else
			{
				boolean found = this.game_screen.game.gh.SAVED_GAME_DATA.json_prefs.RemoveMute(player_found.device_hashkey, this.game_instance.players);
				if (found)
					client_helper.IN_Text2("Removed mute for player: '"+ player_found.name +"'", NetworkingOther.ID_SELF);
				else
					client_helper.IN_Text2("Could not find muted player with name: '" + name + "'", NetworkingOther.ID_SELF);
			}
		}
		else
		{
			client_helper.IN_Text2("No name provided for removing mute", NetworkingOther.ID_SELF);
		}
	}
	public void HandleMuteHelp()
	{
		//list the muted players
		client_helper.IN_Text2(this.game_screen.game.gh.SAVED_GAME_DATA.json_prefs.ListMute(this.game_instance.players), NetworkingOther.ID_SELF);
	}
	/**
	 * Same flow as HandleMute but records a block through AddBlock.
	 */
	public void HandleBlock(String[] parts)
	{
		if (parts.length < 2)
		{
			client_helper.IN_Text2("Can't block without 2 strings seperated by a space, exp: '/block jim_bob my_brother'", NetworkingOther.ID_SELF);
		}
		else
		{
			String name = GetFullName(parts);
			
			PlayerNew player_found = FindPlayer(name);
			if (player_found == null)
			{
				client_helper.IN_Text2("Could not find player with name: '" + name + "'", NetworkingOther.ID_SELF);
			}
			else
			{
				this.game_screen.game.gh.SAVED_GAME_DATA.json_prefs.AddBlock(player_found.device_hashkey, player_found.name, this.game_instance.players);
				client_helper.IN_Text2("Added block for player: '"+ player_found.name +"'", NetworkingOther.ID_SELF);
			}
		}
	}
	/**
	 * Same flow as HandleMuteUndo, using RemoveBlock.
	 */
	public void HandleBlockUndo(String[] parts)
	{
		if (parts.length > 1)
		{
			String name = GetFullName(parts);
			PlayerNew player_found = FindPlayer(name);
			if (player_found == null)
			{
				client_helper.IN_Text2("Could not find player with name: '" + parts[1] + "'", NetworkingOther.ID_SELF);
			}
			else
			{
				boolean found = this.game_screen.game.gh.SAVED_GAME_DATA.json_prefs.RemoveBlock(player_found.device_hashkey, this.game_instance.players);
				if (found)
					client_helper.IN_Text2("Removed block for player: '"+ player_found.name +"'", NetworkingOther.ID_SELF);
				else
					client_helper.IN_Text2("Could not find player blocked with name: '" + name + "'", NetworkingOther.ID_SELF);
			}
		}
		else
		{
			client_helper.IN_Text2("No name provided for removing block", NetworkingOther.ID_SELF);
		}
	}
	public void HandleBlockHelp()
	{
		//list the blocked players
		client_helper.IN_Text2(this.game_screen.game.gh.SAVED_GAME_DATA.json_prefs.ListBlock(this.game_instance.players), NetworkingOther.ID_SELF);
	}
	/**
	 * Case-insensitive substring search returning the first player in list order whose name
	 * contains the text, or null; "BO" matches both "Bob" and "Bobby" but only the earlier one is
	 * returned.
	 */
	public PlayerNew FindPlayer(String name_searching)
	{
		name_searching = name_searching.toUpperCase();
		PlayerNew player_found = null;
		boolean found = false;
		for (int j = 0; j < this.game_instance.players.size() && !found; j ++)
		{
			String name_player = this.game_instance.players.get(j).GetName().toUpperCase();
			LOG.d("Chat: FindPlayer("+j+"): checking if "+name_player+" contains: "+ name_searching + ", their name: "+this.game_instance.players.get(j).name);
			if (name_player.contains(name_searching))
			{
				player_found = this.game_instance.players.get(j);
				found = true;
			}
		}
		return player_found;
	}
	/**
	 * Applies a new chat width to the window, container, tab, buttons and every message row, then
	 * scrolls to the newest message; the height argument is not applied here.
	 */
	public void Resize(float width, float height)
	{
		// Width never goes below three resize-icon widths, for example 120 px with a 40 px icon.
		if (width < resize_icon.width * 3) width = resize_icon.width * 3;
		resize_icon.x = width - resize_icon.width;
		this.width = width;
		this.window_left_chat.width = width;
		this.container_for_chat.width = width;
		this.tab_chat.x = window_left_chat.width;
		this.message_scroll_list.SetWidth(width);
		// Tab open and close positions are reset at the new right edge with no offset.
		tab_chat.SetPosOpenClose(tab_chat.x, tab_chat.y, 0, tab_chat.y, true, UIElement.Orientation.RIGHT, UIElement.Orientation.LEFT);
		this.btn_chat.x = width;
		this.SetEmoticonPos();
		ChatMessage.all_widths = width - this.scroll_bar_width;
		// Each row is rewrapped at the new width, so row heights change and the list has to re-lay
		// out, which ElementHeightChanged does next.
		for (int i = 0; i < this.message_scroll_list.elements.size(); i ++)
		{
			Chat.ChatMessage message = (Chat.ChatMessage) this.message_scroll_list.elements.get(i);
			message.ChangeWidth(width - this.scroll_bar_width);
		}
		this.message_scroll_list.ElementHeightChanged();
		
		game_screen.game_ui.chatbox.Resize();
		this.message_scroll_list.GoToBottom();
		this.message_scroll_list.CorrectList();
	}
	/**
	 * Looks up the sender's name by id_byte in the given list and adds the message as public chat;
	 * an id with no matching player gets an empty name.
	 */
	public void IN_Text2(String text, byte sender_id, ArrayList<PlayerNew> players)
	{
		String name = "";
		for (int i = 0; i < players.size(); i ++)
		{
			if (players.get(i).id_byte == sender_id)
			{
				name = players.get(i).GetName();
				 break;
			}
		}
		AddMessage(name, text, sender_id, false);
	}
}
