/*
 * Holds the game's current language, loads that language's strings into a shared array of
 * LocalizationText holders, and picks and loads a bitmap font that fits the language's script.
 * Start chooses how the text processor runs and then calls ChangeLanguage. ChangeLanguage loads
 * the new strings into the existing holders in place and then calls LoadFont. Because the holders
 * are reused, any reference to a LocalizationText shows the new language after a change. There are
 * two flag pickers: a sprite one driven by explicit Draw and mouse calls, and a UIElement overlay.
 * Both pickers end up in ChangeLanguage and save the choice.
 */
package com.gardevio.basics.tools;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.GameCommonHolder;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.basics.ui.Screen;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.entities.Sprite;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector3;

public class Localization
{
	/**
	 * When true, Start runs a LocalizationProcessor before the texts are loaded.
	 */
	public static Boolean PROCESS_TXT = false;
	/**
	 * Start recomputes this on every call, so a value assigned beforehand does not survive Start.
	 */
	public static Boolean CONVERT_XML_TO_BINARY = false;
	
	//Font files:
	public FontRef font;
	Boolean create_font = false;
	
	//Language values:
	public static final int ENG = 0, RUS = 1, THAI = 2, POL = 3, GER = 4, POR = 5, SPN = 6, CZK = 7, FRE = 8;
	
	/**
	 * Sizes the flag arrays and bounds the layout loops, so it must match the number of language
	 * constants and the length of langs_txt.
	 */
	public static int NUM_LANGS = 9;
	
	/**
	 * Indexed by the language constants, so the order must stay ENG, RUS, THAI and so on.
	 */
	public static String[] langs_txt = {"ENG", "RUS", "THAI", "POL", "GER", "POR", "SPN", "CZK", "FRE"};
	
	/**
	 * Current language index, kept in step with ChangeLanguage and the picker handlers.
	 */
	public int LANG = ENG;
	
	//UI Elements:
	public Sprite[] flags;
	public Sprite[] flags_txt;
	public Boolean open = false;
	public Rectangle2 sel_flag;
	
	Screen screen_main_menu;
	
	//Font files:
	public static int FONT_FILE1 = 0, FONT_FILE2 = 1, FONT_FILE3 = 2, FONT_FILE_DIST_ENG_RUSS = 3, FONT_FILE_DIST_THAI = 4;
	String font_file1 = "ttfs/helsinki.ttf", font_file2 = "ttfs/DroidSansThai-Bold.ttf";
	
	/**
	 * Base paths without extension; LoadFont appends ".fnt" and ".png".
	 */
	String font_file1_fnt = Game.ASSET_FOLDER + "fonts/ubuntu50pt_1px";
	String font_file2_fnt = Game.ASSET_FOLDER + "fonts/code2000";
	String font_file3_fnt = Game.ASSET_FOLDER + "fonts/ubuntu_russ";
	
	String font_file_distance_eng_russ = Game.ASSET_FOLDER + "fonts/open_sans16px_eng_russ";
	String font_file_distance_thai = Game.ASSET_FOLDER + "fonts/code2000_distance";
	
	public static int FONT_FILE_LOADED = -1;
	
	//Font requirements:
	public static final int ENG_REQ = 0, RUS_REQ = 2, THAI_REQ = 1;
	public static final int POL_REQ = ENG_REQ, GER_REQ = ENG_REQ, POR_REQ = ENG_REQ, SPN_REQ = ENG_REQ;
	public static final int CZK_REQ = ENG_REQ, FRE_REQ = ENG_REQ;
	
	String[] g_translate_files = {"txt_ENG", "txt_RUS", "txt_THAI", "txt_POL", "txt_GER", "txt_POR", "txt_SPN", "txt_CZK", "txt_FRE"};
	
	/**
	 * Cached index of the "text_not_found" entry, or -1 while it has not been found.
	 */
	public int text_not_found_pos = -1;
	
	ShaderProgram font_shader;
	
	/**
	 * Path without extension that LoadFont last chose; when an asset manager is passed, the font
	 * is only queued under this path plus ".fnt".
	 */
	public String font_file_req_txt;
	/**
	 * Raised when LoadFont queues the font on an asset manager; nothing here clears it.
	 */
	public Boolean asset_manager_loading_font = false;
	
	//Language specific sizes:
	public static final float edit_size_RUS = 0.6f;
	public static final float delete_size_RUS = 0.6f;
	public static final float ok_size_RUS = 0.6f;
	public static final float back_size_RUS = 0.6f;
	
	public static final Vector2Int edit_off_RUS = new Vector2Int(-20, 5);
	public static final Vector2Int delete_off_RUS = new Vector2Int(-40, 5);
	
	/**
	 * One holder per string, in the same order as all_texts.all_texts_for_lang; null until the
	 * first language is actually loaded.
	 */
	public LocalizationText[] texts = null;
	LocalizationProcessorToXML all_texts;	
	
	GameCommonHolder gh;
	
	/**
	 * Raised by ChangeLanguage and cleared by LanguageChanged.
	 */
	private Boolean lang_changed = false;
	
	public Localization()
	{
	}
	
	public Localization(GameCommonHolder gh)
	{
		this.gh = gh;
	}
	
	/**
	 * Runs Start at once using gh.SAVED_GAME_DATA, so gh must be non-null.
	 */
	public Localization(GameCommonHolder gh, Boolean dont_load_font)
	{
		this.gh = gh;
		
		Start(dont_load_font, gh.SAVED_GAME_DATA);
	}
	
	public void Start(Boolean dont_load_font, SavedGameData saved_game_data)
	{
		// Conversion runs only in a testing mode and never on Android.
		CONVERT_XML_TO_BINARY = (Game.testing != Game.TESTING_NOT && Gdx.app.getType() != Application.ApplicationType.Android);
		if(Game.IS_STANDALONE || Game.SKIP_LOADING)
			CONVERT_XML_TO_BINARY = false;
		
		if(PROCESS_TXT)
			new LocalizationProcessor();
		
		// CONVERT_XML_TO_BINARY is passed straight through to the processor, and all_texts is
		// rebuilt on each Start.
		if(CONVERT_XML_TO_BINARY)
			all_texts = new LocalizationProcessorToXML(true);
		else
		{
			all_texts = new LocalizationProcessorToXML(false);
			if(all_texts == null)
				throw new RuntimeException("Error: alltexts is null somehow!!!");
		}
		
		// With saved data, the saved language is applied, read through the static
		// SavedGameData.LANG_SELECTED. Without it, English texts are loaded and font loading is
		// skipped.
		if(saved_game_data != null)
		{
			ChangeLanguage(SavedGameData.LANG_SELECTED, dont_load_font);
			LOG.d("Localization: Changed language to: " + gh.SAVED_GAME_DATA.LANG_SELECTED);
		}
		else
		{
			ChangeLanguage(ENG, true);
		}
	}
	
	/** Loads the font needed to display the given language, either through the asset manager or directly. */
	public void LoadFont(int LANG, AssetManager asset_manager)
	{
		LOG.d("Localization: LoadFont: " + LANG);
		
		// Font selection only happens while create_font is false; the screen refresh at the end
		// runs either way.
		if(!create_font)
		{
			LOG.d("Localization: load font: loading font for lang: " + LANG);
			
			// Default choice; for example POL, GER or FRE keep FONT_FILE1, THAI switches to
			// FONT_FILE2 and RUS to FONT_FILE3.
			int font_file_req = FONT_FILE1;
			font_file_req_txt = font_file1_fnt;
			
			if(LANG == THAI)
			{
				font_file_req = FONT_FILE2;
				font_file_req_txt = font_file2_fnt;
			}
			else if(LANG == RUS)
			{
				font_file_req = FONT_FILE3;
				font_file_req_txt = font_file3_fnt;
			}
			
			// Distance-field fonts override the choice above: every non-Thai language, Russian
			// included, gets the shared eng_russ distance font.
			if(Constants.USE_DISTANCE_FIELD)
			{
				if(LANG != THAI)
				{
					font_file_req = FONT_FILE_DIST_ENG_RUSS;
					font_file_req_txt = font_file_distance_eng_russ;
				}
				else
				{
					font_file_req = FONT_FILE_DIST_THAI;
					font_file_req_txt = font_file_distance_thai;
				}
			}
			
			// Reloads when the required font id differs from FONT_FILE_LOADED or when no font
			// exists yet, for example after Dispose.
			if(FONT_FILE_LOADED != font_file_req || font == null)
			{
				// The old BitmapFont's resources are released first. In the direct-load branch
				// below, the same FontRef object is kept and refilled through SetFont.
				if(font != null)
				{
					font.dispose();
				}
				
				// Standalone builds load no font here.
				if(!Game.IS_STANDALONE)
				{
					// The asset-manager path only queues the .fnt file; the font field is not
					// assigned in this method.
					if(asset_manager != null)
					{
						asset_manager.load(font_file_req_txt + ".fnt", BitmapFont.class);
						
						asset_manager_loading_font = true;
					}
					else
					{
						if(font == null)
							font = FontRef.GetFontRef(new BitmapFont(Gdx.files.internal(font_file_req_txt + ".fnt"), Gdx.files.internal(font_file_req_txt + ".png"), false));
						else
							font.SetFont(new BitmapFont(Gdx.files.internal(font_file_req_txt + ".fnt"), Gdx.files.internal(font_file_req_txt + ".png"), false));
						
						// Linear filtering keeps text smooth when the font is drawn scaled.
						font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
					}
				}
			}
		}
		
		// Hands the current font to the main menu screen so it can relayout text.
		if(screen_main_menu != null)
		{
			screen_main_menu.font = font;

			screen_main_menu.FontChanged();
		}
	}
	
	/**
	 * Mutable holder for one name/value pair. ChangeLanguage swaps the pair inside it, and
	 * toString returns the value so a holder can be joined into strings directly.
	 */
	public static class LocalizationText
	{
		public LocalizationProcessorToXML.TextToOutputAsBytes text_name_value;
	
		public LocalizationText(LocalizationProcessorToXML.TextToOutputAsBytes text_name_value)
		{
			this.text_name_value = text_name_value;
		}
		
		public void SetText(LocalizationProcessorToXML.TextToOutputAsBytes text_name_value)
		{
			this.text_name_value = text_name_value;
		}
		
		@Override
		public String toString()
		{
			return GetText();
		}
		
		public String GetText()
		{
			return text_name_value.value;
		}
		
		public String GetVarName()
		{
			return text_name_value.name;
		}
	}
	
	/**
	 * Builds one flag sprite and one label sprite per language from atlas regions. The Thai label
	 * region is named "txt_THA", not "txt_THAI".
	 */
	public void SetupFromMainMenu(TextureAtlas atlas, Screen s, float SCREEN_HEIGHT)
	{
		screen_main_menu = s;
		
		flags = new Sprite[NUM_LANGS];
		flags_txt = new Sprite[NUM_LANGS];
		
		flags[ENG] = new Sprite(0, 0, atlas.findRegion("English"));
		flags[RUS] = new Sprite(0, 0, atlas.findRegion("Russia"));
		flags[THAI] = new Sprite(0, 0, atlas.findRegion("Thailand"));
		flags[POL] = new Sprite(0, 0, atlas.findRegion("Poland"));
		flags[GER] = new Sprite(0, 0, atlas.findRegion("Germany"));
		flags[POR] = new Sprite(0, 0, atlas.findRegion("Brazil"));
		flags[SPN] = new Sprite(0, 0, atlas.findRegion("Mexico"));
		flags[CZK] = new Sprite(0, 0, atlas.findRegion("Czech_Republic"));
		flags[FRE] = new Sprite(0, 0, atlas.findRegion("France"));
		
		flags_txt[ENG] = new Sprite(0, 0, atlas.findRegion("txt_ENG"));
		flags_txt[RUS] = new Sprite(0, 0, atlas.findRegion("txt_RUS"));
		flags_txt[THAI] = new Sprite(0, 0, atlas.findRegion("txt_THA"));
		flags_txt[POL] = new Sprite(0, 0, atlas.findRegion("txt_POL"));
		flags_txt[GER] = new Sprite(0, 0, atlas.findRegion("txt_GER"));
		flags_txt[POR] = new Sprite(0, 0, atlas.findRegion("txt_POR"));
		flags_txt[SPN] = new Sprite(0, 0, atlas.findRegion("txt_SPN"));
		flags_txt[CZK] = new Sprite(0, 0, atlas.findRegion("txt_CZK"));
		flags_txt[FRE] = new Sprite(0, 0, atlas.findRegion("txt_FRE"));

		// The closed-state button sits at (10, 50) and takes the English flag's region size.
		sel_flag = new Rectangle2(10, 50, flags[ENG].tex.getRegionWidth(), flags[ENG].tex.getRegionHeight());
		
		//Lay the flags out in a grid, each with its text label below it:
		final int cols = 4, rows = 3;
		final int start_x = 50;
		final int start_y = (int)(SCREEN_HEIGHT - 64 - 40);
		final int spacing_x = 180, spacing_y = 120;

		// Fills the grid row by row and stops at NUM_LANGS. With SCREEN_HEIGHT 800, start_y is
		// 696: ENG to GER sit at x = 50, 230, 410 and 590 on y = 696, POR to CZK on y = 576, and
		// FRE alone at (50, 456). Each label sits 32 below its flag.
		int count = 0;
		for(int j = 0; j < rows && count < NUM_LANGS; j++)
		{
			for(int i = 0; i < cols && count < NUM_LANGS; i++, count++)
			{
				flags[count].x = start_x + i*spacing_x;
				flags[count].y = start_y - j*spacing_y;
				
				flags_txt[count].x = start_x + i*spacing_x;
				flags_txt[count].y = start_y - j*spacing_y - 32;
			}
		}
	}
	
	/**
	 * Draws the current language's flag on the closed-state button; SetupFromMainMenu must have
	 * run first.
	 */
	public void Draw(SpriteBatch batcher)
	{
		batcher.draw(flags[LANG].tex, sel_flag.x, sel_flag.y);
	}
	
	/**
	 * Shows the full flag grid with labels only while the picker is open.
	 */
	public void DrawAfterFade(SpriteBatch batcher)
	{
		if(open)
		{
			for(int i = 0; i < flags.length; i++)
			{
				batcher.draw(flags[i].tex, flags[i].x, flags[i].y);
				
				batcher.draw(flags_txt[i].tex, flags_txt[i].x, flags_txt[i].y);
			}
		}
	}

	/**
	 * A press goes only to the widgets of the current state: the flags when open, otherwise the
	 * closed-state button.
	 */
	public void UpdateMouseDown(float deltaTime, Vector3 touchPoint)
	{
		if(open)
		{
			for(int i = 0; i < flags.length; i++)
				flags[i].MouseDown(touchPoint.x, touchPoint.y);
		}
		else
			sel_flag.MouseDown(touchPoint.x, touchPoint.y);
	}
	
	/**
	 * Choosing a different flag changes the language and saves it; choosing the current one only
	 * closes the picker. Either way the picker closes.
	 */
	public void UpdateMouseUp(float deltaTime, Vector3 touchPoint)
	{
		if(open)
		{
			for(int i = 0; i < flags.length; i++)
			{
				flags[i].MouseUp(touchPoint.x, touchPoint.y);
				if(flags[i].Clicked())
				{
					if(LANG != i)
					{
						ChangeLanguage(i, false);
						LANG = i;
	
						// Saving goes through gh, so this needs the constructor that sets it.
						gh.SAVED_GAME_DATA.SaveSavedGameData();
					}
					
					open = false;
				}
			}
		}
		else
		{
			sel_flag.MouseUp(touchPoint.x, touchPoint.y);
			if(sel_flag.Clicked())
				open = true;
		}
	}
	
	/**
	 * All language switches end here. After new strings are loaded, LanguageChanged reports the
	 * change once.
	 */
	public void ChangeLanguage(int LANG, Boolean dont_load_font)
	{
		LOG.d("Localization: ChangeLanguage: curr lang: " + all_texts.current_lang + ", new: " + LANG);
		
		// No-op when the language is already loaded, so lang_changed stays unset and the font is
		// not reloaded.
		if(LANG != all_texts.current_lang)
		{
			lang_changed = true;
			
			LOG.d("Localization: changing language texts to lang: " + LANG);
			
			all_texts.LoadLangTextFromBytes(LANG);
			
			// The first load creates the holders; later loads reuse them.
			if(texts == null)
			{
				texts = new LocalizationText[all_texts.all_texts_for_lang.length];
				
				for(int i = 0; i < texts.length; i++)
				{
					texts[i] = new LocalizationText(all_texts.all_texts_for_lang[i]);
				}
			}
			else
			{
				// Holders are matched to strings by index, so every language must supply the same
				// number of strings; a mismatch throws and reports both last entries.
				if(all_texts.all_texts_for_lang.length != texts.length)
					throw new RuntimeException("ERROR: Strings aren't the same length! L1: " + all_texts.all_texts_for_lang.length + ", L2: " + texts.length + ", last string1: " + all_texts.all_texts_for_lang[all_texts.all_texts_for_lang.length - 1] + ", string2: " + texts[texts.length - 1]);
				
				// Refills each holder in place so existing references pick up the new language.
				for(int i = 0; i < texts.length; i++)
				{
					texts[i].SetText(all_texts.all_texts_for_lang[i]);
				}
			}
									
			this.LANG = LANG;
			
			//Do this last so you have the texts:
			if(!dont_load_font)
				LoadFont(LANG, null);//TODO add asset manager
		}
	}
	
	/**
	 * Setting font to null makes the next LoadFont build a fresh font, since it reloads whenever
	 * font is null.
	 */
	public void Dispose()
	{
		if(font != null)
		{
			font.dispose();
			font = null;
		}
	}
	
	/**
	 * Full-screen overlay picker sized to the camera. Closed, it shows only sel_flag. Open, it
	 * shows a dimmed background and every flag with its label. Choosing one changes the language
	 * and closes the overlay.
	 */
	public static class LocalizationUIElement extends UIElement
	{
		public ButtonNew[] flags;
		public UIElement[] flags_txt;
		public Boolean open = false;
		public ButtonNew sel_flag;
		Localization localization;
		
		UIElement dark_texture;
		
		public LocalizationUIElement(TextureAtlas atlas, float x, float y, float width, float height, CameraAdvanced each_session_cam, Localization localization)
		{
			// The element itself covers the camera area; the x, y, width and height arguments are
			// used only for sel_flag.
			super(each_session_cam.x, each_session_cam.y, each_session_cam.width, each_session_cam.height);
			this.name = "LocalizationUIElement";
			
			this.localization = localization;
			
			//add dark texture to blend
			dark_texture = new UIElement(0, 0, this.width, this.height, atlas.findRegion("lighting"));
			// Black at 0.8 alpha dims whatever lies behind the open picker.
			dark_texture.SetColor(0, 0, 0, 0.8f);
			dark_texture.name = "DarkTextureFromLocalization";
			add(dark_texture);
			
			dark_texture.visible = false;
			
			//TODO: ONLY UPDATE CHILDREN OF THIS IF YOU CLICK ON THIS PARENT's AREA!!!!!!!!!!!!!
			ignore_only_children = true;
			
			flags = new ButtonNew[localization.NUM_LANGS];
			flags_txt = new UIElement[localization.NUM_LANGS];
			
			flags[localization.ENG] = new ButtonNew(0, 0, atlas.findRegion("English"));
			flags[localization.RUS] = new ButtonNew(0, 0, atlas.findRegion("Russia"));
			flags[localization.THAI] = new ButtonNew(0, 0, atlas.findRegion("Thailand"));
			flags[localization.POL] = new ButtonNew(0, 0, atlas.findRegion("Poland"));
			flags[localization.GER] = new ButtonNew(0, 0, atlas.findRegion("Germany"));
			flags[localization.POR] = new ButtonNew(0, 0, atlas.findRegion("Brazil"));
			flags[localization.SPN] = new ButtonNew(0, 0, atlas.findRegion("Mexico"));
			flags[localization.CZK] = new ButtonNew(0, 0, atlas.findRegion("Czech_Republic"));
			flags[localization.FRE] = new ButtonNew(0, 0, atlas.findRegion("France"));
			
			flags_txt[localization.ENG] = new UIElement(0, 0, atlas.findRegion("txt_ENG"));
			flags_txt[localization.RUS] = new UIElement(0, 0, atlas.findRegion("txt_RUS"));
			flags_txt[localization.THAI] = new UIElement(0, 0, atlas.findRegion("txt_THA"));
			flags_txt[localization.POL] = new UIElement(0, 0, atlas.findRegion("txt_POL"));
			flags_txt[localization.GER] = new UIElement(0, 0, atlas.findRegion("txt_GER"));
			flags_txt[localization.POR] = new UIElement(0, 0, atlas.findRegion("txt_POR"));
			flags_txt[localization.SPN] = new UIElement(0, 0, atlas.findRegion("txt_SPN"));
			flags_txt[localization.CZK] = new UIElement(0, 0, atlas.findRegion("txt_CZK"));
			flags_txt[localization.FRE] = new UIElement(0, 0, atlas.findRegion("txt_FRE"));
			
			TextureRegion tex_lighting = atlas.findRegion("lighting");
			
			// Shows the language current at construction; MouseUp swaps its texture after each
			// choice.
			sel_flag = new ButtonNew(x, y, width, height, flags[localization.LANG].tex);
			sel_flag.SetBorder(tex_lighting, 1);
			sel_flag.SetBorderColor(0.65f);
			sel_flag.name = "sel flag from localization";
			
			//Lay the flags out in a grid, each with its text label below it:
			final int cols = 4, rows = 3;
			final int start_x = 50;
			final int start_y = (int)(Game.ad_rectangle.y - 64 - 40);
			final int spacing_x = 180, spacing_y = 130;

			// The grid hangs below Game.ad_rectangle.y. For example, with y = 1000, start_y is 896
			// and FRE lands at (50, 636) with its label at y 596.
			int count = 0;
			for(int j = 0; j < rows && count < localization.NUM_LANGS; j++)
			{
				for(int i = 0; i < cols && count < localization.NUM_LANGS; i++, count++)
				{
					flags[count].x = start_x + i*spacing_x;
					flags[count].y = start_y - j*spacing_y;
					
					flags_txt[count].x = start_x + i*spacing_x;
					flags_txt[count].y = start_y - j*spacing_y - 40;
				}
			}
			
			// Labels are added before their flags, and all start hidden until sel_flag opens the
			// picker.
			for(int i = 0; i < flags_txt.length; i++)
			{
				add(flags_txt[i]);
				add(flags[i]);
				
				flags_txt[i].visible = false;
				flags[i].visible = false;

				flags_txt[i].SetDownScale(1.25f);
				flags[i].SetDownScale(1.25f);
				flags[i].SetBorder(tex_lighting, 1.0f);
				flags[i].SetBorderColor(0.65f);
				
				flags[i].name = "Flag " + i + ": " + flags_txt[i];
			}
			
			// sel_flag is added last, after the flags and labels.
			add(sel_flag);
			
			sel_flag.SetDownScale(1.25f);
		}
		
		@Override
		public void Render(SpriteBatch batcher, float deltaTime, float x_parent, float y_parent, CameraAdvanced cam)
		{
			super.Render(batcher, deltaTime, x_parent, y_parent, cam);
		}
		
		@Override
		public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent)
		{
			// Mirrors the pressed state so that pressing a label highlights its flag and pressing
			// a flag highlights its label; the flag wins when both are down.
			super.Update(keyboard, cam, deltaTime, x_parent, y_parent);
			
			//Keep each flag and its text label pressed together:
			for(int i = 0; i < flags_txt.length; i++)
			{
				if(flags[i].down)
				{
					flags_txt[i].SetDown(flags[i].finger_num_down_if_only_one);
				}
				else if(flags_txt[i].down)
				{
					flags[i].SetDown(flags_txt[i].finger_num_down_if_only_one);
				}
			}
		}
		
		@Override
		public void MouseDown(float x, float y, int finger_num)
		{
			super.MouseDown(x, y, finger_num);
		}
		
		@Override
		public void MouseUp(float x, float y, int finger_num)
		{
			// Children receive the release through super first, so Clicked below reflects this
			// release.
			super.MouseUp(x, y, finger_num);
			
			if(open)
			{
				for(int i = 0; i < flags.length; i++)
				{
					// A click on either the flag or its label selects that language.
					if(flags[i].Clicked() || flags_txt[i].Clicked())
					{
						if(localization.LANG != i)
						{
							localization.ChangeLanguage(i, false);
							localization.LoadFont(i, null);
							
							localization.LANG = i;

							// Logs a page view named from langs_txt, for example "btn_langGER" for
							// index 4.
							Game.ainterface.TrackPageView("btn_lang" + localization.langs_txt[i]);
							
							localization.gh.SAVED_GAME_DATA.SaveSavedGameData();
							
							LOG.d("localization UI: changed language to: " + localization.LANG);
						}
						
						// Closing hides the backdrop and every flag, and brings sel_flag back
						// showing the current language's flag.
						open = false;
						dark_texture.visible = false;
						
						for(int j = 0; j < flags_txt.length; j++)
						{
							flags_txt[j].visible = false;
							flags[j].visible = false;
						}

						sel_flag.visible = true;
						sel_flag.tex = flags[localization.LANG].tex;
					}
				}
			}
			else
			{
				sel_flag.MouseUp(x, y, finger_num);
				// Opening shows the backdrop and every flag and label, and hides sel_flag.
				if(sel_flag.Clicked())
				{
					Game.ainterface.TrackPageView("btn_sel_flag");
					
					open = true;
					dark_texture.visible = true;
					
					for(int i = 0; i < flags_txt.length; i++)
					{
						flags_txt[i].visible = true;
						flags[i].visible = true;
					}
					
					sel_flag.visible = false;
				}
			}
		}
	}
	
	/**
	 * Linear scan by name that returns the shared holder, so the result follows later language
	 * changes. A miss returns a new "OH_NO" holder that is not stored in texts and never changes.
	 */
	public LocalizationText GetText2(String name)
	{
		LocalizationText text = null;
		for(int i = 0; i < texts.length; i++)
		{
			if(texts[i].text_name_value.name.equals(name))
			{
				text = texts[i];
				
				break;
			}
		}
		
		if(text == null)
		{
			Boolean crash_on_text_not_found = false;
			if(crash_on_text_not_found)
			{
				for(int i = 0; i < texts.length; i++)
					LOG.d("texts[" + i + "]: " + texts[i].text_name_value.name);
				
				throw new RuntimeException("Could not find text variable name: " + name);
			}
			
			text = new LocalizationText(new LocalizationProcessorToXML.TextToOutputAsBytes("OH_NO", "OH_NO"));
		}
		
		return text;
	}
	
	/**
	 * Direct index into texts; texts must already be loaded, and an index outside its range throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String GetText(int num)
	{
		return texts[num].text_name_value.value;
	}
	
	/**
	 * Returns the first index whose name matches. Otherwise it returns text_not_found_pos, which
	 * is -1 when there is no "text_not_found" entry, and passing -1 to GetText throws.
	 */
	public int GetTextPos(String name)
	{
		GetTextNotFound();
		
		int pos = text_not_found_pos;
		
		for(int i = 0; i < texts.length; i++)
		{
			if(texts[i].text_name_value.name.equals(name))
			{
				pos = i;
				
				break;
			}
		}
		
		return pos;
	}
	
	/**
	 * Stores the index only once it is found; while it is still -1, every call scans texts again.
	 */
	public void GetTextNotFound()
	{
		if(text_not_found_pos == -1)
		{
			for(int i = 0; i < texts.length; i++)
			{
				if(texts[i].text_name_value.name.equals("text_not_found"))
				{
					text_not_found_pos = i;
					
					break;
				}
			}
		}
	}
	
	/** Returns the font shader for this font. Without Constants.USE_DISTANCE_FIELD the batch's own shader is used,
	 * otherwise the distance field font shader is created.
	 */
	public ShaderProgram GetFontShader(Batch batcher)
	{
		// Without distance fields, the batch's current shader is cached and the font texture gets
		// linear filtering, so font must already be loaded.
		if(!Constants.USE_DISTANCE_FIELD && font_shader == null)
		{
			font_shader = batcher.getShader();
			font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		
		// Reached only with distance fields enabled and no cached shader yet.
		if(font_shader == null)
		{
			LOG.d("Localization: GetFontShader: about to create new shader program");
			
			font_shader = new ShaderProgram(Gdx.files.internal(Game.ASSET_FOLDER + "data/shaders/fontshader.vert"), Gdx.files.internal(Game.ASSET_FOLDER + "data/shaders/fontshader.frag"));
			
			LOG.d("Localization: GetFontShader: created new shader program");
			
	        // A compile failure is logged, but the shader is still cached and returned.
	        if(!font_shader.isCompiled())
	        {
	        	LOG.d("Localization: GetFontShader: compilation failed:\n" + font_shader.getLog());
	        	
	            Gdx.app.error("font_shader", "compilation failed:\n" + font_shader.getLog());
	        }
		}
		
		return font_shader;
	}
	
	/**
	 * Read-and-clear: returns true once after each actual language change, then false until the
	 * next one.
	 */
	public Boolean LanguageChanged()
	{
		Boolean ans = lang_changed;
		
		lang_changed = false;
		
		return ans;
	}
}
