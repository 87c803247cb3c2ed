/*
 * Single-line text entry bar shared by chat and sign editing. Create sizes it from the font,
 * builds an inner Text field, adds it to the stage and hides it. SetVisible installs a
 * ChatInputProcessor while the bar is open and restores the processor captured in Create when it
 * closes. Typed characters flow through ChatInputProcessor into AddText, which edits text, lets
 * CheckWidth hide leading characters until the tail fits, and refreshes a blinking underscore
 * cursor. Enter sends the finished string to the chat or sign window picked by input_using, then
 * clears and hides the bar.
 */
package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.UISolver;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.ingame.GameUI;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Clipboard;

public class ChatBox extends UIElement
{
	GameUI game_ui;

	public ChatInputProcessor chat_input_processor;
	/**
	 * Captured once in Create and restored on every close, so any processor installed after Create
	 * is replaced when the bar closes.
	 */
	InputProcessor prev_input_processor;
	boolean cursor_visible=false;
	float cursor_timer=0, cursor_delay=.5F;
	String text="";
	/**
	 * Number of leading characters of text hidden so that the visible tail fits the width;
	 * CheckWidth writes it and RemoveChar lowers it.
	 */
	int truncated_first_char=0;

	/**
	 * Chooses which window EnterHit hands the text to, and on desktop whether SetVisible narrows
	 * the bar to the chat panel.
	 */
	public int input_using=0;
	public static int INPUT_CHAT=0;
	public static int INPUT_EDIT_SIGN=1;
	
	public ChatBox() {
		super();
	}
	public ChatBox(Rectangle rect) {
		super(rect);
	}
	public ChatBox(float x, float y, float width, float height) {
		super(x, y, width, height);
	}
	public ChatBox(float x, float y, float width, float height,
			TextureRegion tex) {
		super(x, y, width, height, tex);
	}
	public ChatBox(float x, float y, float width, float height,
			NinePatch nine_patch) {
		super(x, y, width, height, nine_patch);
	}
	public ChatBox(float x, float y, TextureRegion tex) {
		super(x, y, tex);
	}

	public ChatBox(TextureAtlas atlas_game, FontRef font, UIElement stage, GameUI ui)
	{
		Create(atlas_game, font, stage, ui);
	}
	
	public void Create(TextureAtlas atlas_game, FontRef font, UIElement stage, GameUI ui)
	{
		game_ui = ui;
		tex=atlas_game.findRegion("lighting");
		
		width=Game.SCREEN_WIDTH;
		
		float font_size = UISolver.GetMedVisibleFontSize(font);
		font.setScale(font_size);
		
		// Measures a fixed line of mixed-case letters, so the bar's height does not depend on what
		// is typed later.
		GlyphLayout layout = new GlyphLayout(font.GetFont(), "qwertyuiopasdfghjklzxcvbnmQWERTYUIPOASDFGHJKLZXCVBNM", Color.WHITE, width, Align.left, false);
		
		height = layout.height;
		// Adds 30% of the text height as padding above and below; for example, a 20-unit line
		// gives padding 6 and a bar 32 high.
		float text_padding = height*.3F;
		height += text_padding*2;
		
		// sits at 60% of the screen to stay above an on-screen keyboard
		x=0;y=Game.SCREEN_HEIGHT*.6F;
		
		// On desktop the bar takes the chat panel's width and vertical position instead of the
		// full-width, 60%-height placement.
		if (Gdx.app.getType()==Application.ApplicationType.Desktop)
		{
			width = ui.chat.width;
			y = ui.chat.y;
		}
		
		textfield = new com.gardevio.basics.ui.Text(
			"qwertyuiopasdfghjklzxcvbnmQWERT", text_padding, text_padding,
			width, 0.001F, 
			8, font_size, font);
		SetText("qwertyuiopasdfghjklzxcvbnmQWERT");
		textfield.color = Color.BLACK;

		stage.addGroup(this, true);
		
		chat_input_processor = new ChatInputProcessor(this);
		prev_input_processor = Gdx.input.getInputProcessor();
		
		SetVisible(false);
		ClearText();
	}
	
	@Override
	public void SetVisible(Boolean visible)
	{
		// Width is recomputed on every open because input_using may have changed. Sign editing
		// always uses the full screen width, and only chat on desktop narrows to the chat panel.
		if (visible)
		{
			width=Game.SCREEN_WIDTH;
			if (Gdx.app.getType()==Application.ApplicationType.Desktop)
			{
				if (input_using==INPUT_CHAT)
					width = game_ui.chat.width;
			}
			textfield.width = this.width;
		}
		
		super.SetVisible(visible);
		if (visible)
		{
			OpenTextInput();
			PlaceOnTopOfSiblings();
		}
		else
			CloseTextInput();	
	}
	
	private void OpenTextInput()
	{
		// Claims the player's open-UI slot only when no other UI holds it. CloseTextInput releases
		// the slot only if it still says chat, so another window's claim survives.
		if (game_ui.my_char.UI_open_type==PlayerNew.UI_OPEN_NONE)
			game_ui.my_char.UI_open_type=PlayerNew.UI_OPEN_CHAT;
				
		Gdx.input.setInputProcessor(chat_input_processor);
		Gdx.input.setOnscreenKeyboardVisible(true);
	}
	private void CloseTextInput()
	{
		if (game_ui.my_char.UI_open_type==PlayerNew.UI_OPEN_CHAT)
			game_ui.my_char.UI_open_type=PlayerNew.UI_OPEN_NONE;
		
		Gdx.input.setInputProcessor(prev_input_processor);
		Gdx.input.setOnscreenKeyboardVisible(false);
		ClearText();
	}
	/**
	 * input_using must be set before SetVisible(true), because SetVisible reads it to choose the
	 * width.
	 */
	public void Open(int input_using, String text_in_box)
	{
		SetText(text_in_box);
		this.input_using=input_using;
		SetVisible(true);
	}
	
	@Override
	public void Resize()
	{
		super.Resize(); 
		if (Gdx.app.getType()==Application.ApplicationType.Desktop)
		{
			width = game_ui.chat.width;
			textfield.width = this.width;
		}
		else
		{
			width = Game.SCREEN_WIDTH;
			textfield.width = this.width;
		}
	}
	
	public void SetText(String text)
	{
		this.text=text;
		textfield.text=text;
		CheckWidth();
		AddCursor();
	}
	public void AddText(String text)
	{
		this.text+=text;
		textfield.text=this.text;
		CheckWidth();
		AddCursor();
	}
	public void AddText(Character text)
	{
		int char_code=(int)text;
		if (text==8)							// backspace
			RemoveChar();
		else if (text=='\n'||text=='\r')		// Return
			EnterHit();
		else if (char_code==127)				// [del]
			ClearText();
		else
		{
			String text_str = ""+text;
			if (char_code==22)					// Ctrl+V
			{
				Clipboard clipboard = Gdx.app.getClipboard();
				// An empty or non-text clipboard yields null here, which becomes an empty paste.
				text_str = clipboard.getContents();
				if (text_str==null)
					text_str="";
			}
			this.text+=text_str;
			// Caps the buffer at 365 characters after appending, so an overlong paste is cut off
			// at the end rather than refused.
			if (this.text.length()>365)
				this.text = this.text.substring(0, 365);
			textfield.text=this.text;
			CheckWidth();
			AddCursor();
		}
	}
	/**
	 * Lowers the hidden-prefix count first, stopping at zero, so one more leading character
	 * scrolls back into view as the last one is removed. A text of one character or none becomes
	 * empty.
	 */
	public void RemoveChar()
	{
		truncated_first_char--;
		if (truncated_first_char<0)
			truncated_first_char=0;
		if (text.length()>1)
		{
			text = text.substring(0, text.length()-1);
			textfield.text=GetTruncatedText();
		}
		else
			text="";
		AddCursor();
	}
	/**
	 * Rebuilds the displayed string from the visible tail each time. It appends "_" while
	 * cursor_visible is false and omits it while true; Update flips that flag every cursor_delay
	 * seconds.
	 */
	void AddCursor()
	{
		if (!cursor_visible)
			textfield.text=GetTruncatedText()+"_";
		else
			textfield.text=GetTruncatedText();
	}
	public String GetTruncatedText()
	{
		return text.substring(truncated_first_char, text.length());
	}
	/**
	 * Measures textfield.text at the field's own scale. While the measured width is too wide, it
	 * hides one more leading character of text, re-adds the "_" cursor and measures again. The
	 * final count goes into truncated_first_char, which GetTruncatedText and AddCursor then use.
	 */
	void CheckWidth()
	{
		// measure with the text field's own font scale
		textfield.font.setScale(this.textfield.font_scale);		
		
		int first_char = 0;
		
		GlyphLayout layout = new GlyphLayout(textfield.font.GetFont(), textfield.text, Color.WHITE, width, Align.left, false);
		// drop leading characters until the text fits the box
		while (layout.width>width)
		{
			first_char++;
			textfield.text=text.substring(first_char, text.length());
			textfield.text+="_";
			layout.setText(textfield.font.GetFont(), textfield.text, Color.WHITE, width, Align.left, false);
		}
		truncated_first_char=first_char;
	}
	public void EnterHit()
	{
		// NUL characters are stripped before the text is handed to its receiver.
		text = text.replace("\0", "");
		if (input_using==INPUT_CHAT)
			game_ui.chat.HandleText(text);
		else if (input_using==INPUT_EDIT_SIGN)
			game_ui.window_sign.HandleText(text);
		
		ClearText();
		SetVisible(false);
	}
	void ClearText()
	{
		SetText("");
	}

	public void KeyTyped(char character) 
	{
		AddText(Character.valueOf(character));
	}
	public void KeyUp(int keycode) 
	{
	}
	
	/**
	 * Forwards keyTyped and keyUp to the chat bar, then returns InputAdapter's default result of
	 * false.
	 */
	public static class ChatInputProcessor extends InputAdapter
	{
		ChatBox chatbox;
		public ChatInputProcessor(ChatBox chatbox)
		{
			this.chatbox = chatbox;
		}
		@Override
		public boolean keyTyped(char character) 
		{
			chatbox.KeyTyped(character);
			return super.keyTyped(character);
		}
		
		@Override
		public boolean keyUp(int keycode)
		{
			chatbox.KeyUp(keycode);
			return super.keyUp(keycode);
		}
	}
	
	/**
	 * The cursor blinks only while the bar is visible. When Clicked() reports true while the bar
	 * is open, SetVisible(true) runs again, which re-installs the processor and on-screen keyboard
	 * and refreshes the width.
	 */
	@Override public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent)
	{
		super.Update(keyboard, cam, deltaTime, x_parent, y_parent);
		if (!visible)	return;	  
		cursor_timer+=deltaTime;
		if (cursor_timer>cursor_delay)
		{
			cursor_visible=!cursor_visible;
			cursor_timer=0;
			AddCursor();
		}

		if (Clicked())
			SetVisible(true);
	}	
}
