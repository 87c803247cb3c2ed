package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.UISolver;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.ScrollList;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.entities.NPC;
import com.gardevio.the_hinterlands.entities.NPC.Dialogue;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.ingame.GameUI;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.Random;

public class NPCDialogueUI extends UIElement
{
	TextureRegion
		tex_lighting;
	
	float
		height_player_responses,		/** this is from the bottom of the screen to the top of player_responses */
		y_player_responses,			 	/** where player responses UI begins */
		height_npc_dialogue,
		y_npc_dialogue,
		width_both;
	
	ScrollList
		player_responses;
		
	UIElement
		NPC_dialogue;
	
	float
		font_size,
		row_height_responses;
	
	public NPC
		npc;												/** the NPC that this dialogue is for */
	
	FontRef
		font;
	
	int
		npc_dialogue_current_char = 0;						/** where I'm at in the current NPC dialogue */
		
	
	float
		type_speed = 1.0f;									/** speed the text will be revealed, e.g. "Hello" */
		
	public
		float type_timer = 0.0f;		
		public
		float type_delay = 0.025f;	
		
	public boolean
		type_done = false;					/** true if text is finished being revealed */
	
	public float
		padding_responses = 10;
		
	float
		down_timer = 0;						/** how long the button has been down */
		
	float
		skip_delay = 0.5f;					/** delay for instantly skipping to the end of text if the mouse was down quickly enough */
		
	GameUI
		game_ui;
		
	Game
		game;
		
	String
		override_text = "";					/** dialogue from the NPC that will override whatever we were showing */
		
	boolean
		text_overridden = false;
	
	ArrayList<String>
		str_NPC_dialogue_pages;
		
	int
		npc_page = 0;					/** the current dialogue page the npc is currently on, e.g. page 0, page 1, page 2 */
		
	boolean
		npc_text_pause_for_next_page = false;		/** when the user clicks skip or next page, this is false. When true, needs a click */
		
	float
		page_height = 0;				/** used to know how big the npc dialogue is for this page */
		
	public NPCDialogueUI()
	{
	
	}
	
	public NPCDialogueUI(UIElement stage, TextureAtlas atlas_game, FontRef font, GameUI game_ui, Game game)
	{
		// Must run first: both Create methods read y_* and height_*. font_size and tex_lighting
		// must also be set before them.
		FigureOutSizes();

		this.font = font;
		this.game_ui = game_ui;
		this.game = game;
		
		str_NPC_dialogue_pages = new ArrayList<String>();
		
		font_size = UISolver.GetMedVisibleFontSize(font) * 1.0f;
		tex_lighting = atlas_game.findRegion("lighting");
		
		CreatePlayerResponseArea(atlas_game, font);
		CreateNPCDialogueArea(atlas_game, font);
		
		stage.addGroup(this, true);
		
		// Start hidden; only Open shows the panels.
		Close();
	}
	
	/** split screen into two parts: the top part is for the NPC action/info, the bottom part is for player responses */
	public void FigureOutSizes()
	{
		width_both = Game.SCREEN_WIDTH;
		
		/** split screen into top and bottom portions */
		float
			height_total = Game.SCREEN_HEIGHT * 0.66f;
			
		/** make the bottom 60% for player responses, top 40% for NPC text */
		height_npc_dialogue = height_total * 0.40f;
		// Worked example: SCREEN_HEIGHT 720 gives height_total 475.2, NPC panel 190.08 and
		// responses 285.12. The NPC panel then starts at y 285.12, and the top third of the screen
		// stays uncovered.
		height_player_responses = height_total * 0.60f;
		
		y_player_responses = 0;	
		y_npc_dialogue = y_player_responses + height_player_responses;
	}
	
	public void CreatePlayerResponseArea(TextureAtlas atlas_game, FontRef font)
	{
		font.setScale(font_size);
		GlyphLayout glyph = new GlyphLayout(font.GetFont(), "LoremyTij Ipsum");
		row_height_responses = glyph.height * 2;
		// Replaces the initial 10 with one sample line height.
		padding_responses = glyph.height * 1;
		
		player_responses = new ScrollList(0, y_player_responses, width_both, height_player_responses, tex_lighting);
		player_responses.name = "Scroll Items";
		player_responses.color = new Color(0, 0, 0.5f, 0.8f);
		player_responses.highlight_item = true;
		player_responses.highlight_color = new Color(0, 0.5f, 0, 1);
		player_responses.SetHighLightDims(player_responses.width, row_height_responses);
		player_responses.highlight_offset = new Vector2(0, 0);
		player_responses.padding = 0;
		
		player_responses.SetScrollBar(tex_lighting,
			player_responses.width * 0.05f,
			player_responses.height * 0.10f,
			new Color(0.7f, 0.7f, 0.7f, 1)
		);
				
		add(player_responses);
	}
	
	public void CreateNPCDialogueArea(TextureAtlas atlas_game, FontRef font)
	{
		NPC_dialogue = new UIElement(0, y_npc_dialogue, width_both, height_npc_dialogue, tex_lighting);
		NPC_dialogue.color = new Color(0.5f, 0.0f, 0.0f, 0.8f);
		add(NPC_dialogue);
		
		/** just initialize it to a default string, it will be replaced before being seen anyways */
		NPC_dialogue.textfield = new Text("NPC says what?", 0, 0, width_both, height_npc_dialogue, Align.left, font_size, font);
	}
	
	/**
	 * current_dialogue is not reset, so reopening resumes at whatever node this NPC was left on.
	 */
	public void Open(NPC n)
	{
		SetVisible(true);
		player_responses.SetVisible(true);		/** this is a ScrollList */
		NPC_dialogue.SetVisible(true);
		
		npc = n;		/** npc that this dialogue is for */
		
		/** start by showing the first part of the NPCs dialogue, which would be "say something/hello" */
		ShowDialogue();
	}
	
	/** starts showing the dialogue of the NPC; the player responses are added once the text is fully revealed */
	void ShowDialogue()
	{
		down_timer = 0;
		npc_dialogue_current_char = 0;
		type_done = false;
		type_speed = 1.0f;
		page_height = 0;
		
		SplitDialogueIntoPages();
		LOG.d("NPC dialogue text: " + NPC_dialogue.textfield.text);
		NPC_dialogue.textfield.text = "";
		
		// Responses are removed here and only added back in ShowResponses once the last page is
		// revealed.
		player_responses.Reset();
	}
	
	/** for every dialogue, the NPC will say something to the user through this text. This splits it up into pages */
	public void SplitDialogueIntoPages()
	{
		npc_page = 0;
		str_NPC_dialogue_pages.clear();
		
		String text = "";

		text = npc.dialogue.current_dialogue.NPC_dialogue;
		
		font.setScale(font_size);
		
		// The name is measured with the text, so it takes room only on the first page.
		NPC_dialogue.textfield.text = npc.name + ":\n" + text;
		
		GlyphLayout glyph = new GlyphLayout(font.GetFont(), NPC_dialogue.textfield.text, Color.WHITE, NPC_dialogue.textfield.width, Align.left, true);
		NPC_dialogue.textfield.height_text = 0.001f;
		
		/** the whole text fits on one page */
		if(glyph.height < NPC_dialogue.height)
		{
			/** add it as the only page */
			str_NPC_dialogue_pages.add(NPC_dialogue.textfield.text);
			NPC_dialogue.textfield.text = "";
			return;
		}

		/** pieces of "text", split by spaces so I dont cut off words on the line sometimes */
		String [] texts = NPC_dialogue.textfield.text.split(" ");
		
		/** the name of the NPC is part of the text, so it only ends up on the first page */
		
		/** start with first piece of text */
		int curr_page = 0;
		// Split only on spaces, so "Name:\nHello" stays one piece. Rejoined pages only lose the
		// space where one page breaks into the next.
		String page = texts[0];
		
		for(int i = 1; i < texts.length; i++)
		{
			/** try to see if the next word will fit, if it will, keep adding it */
			String page_temp = page + " " + texts[i];
			glyph.setText(font.GetFont(), page_temp, Color.WHITE, NPC_dialogue.textfield.width, Align.left, true);
			
			/** you went to far, next word won't fit, so start a new page with it */
			if(glyph.height > NPC_dialogue.height)
			{
				// The page that overflowed is stored without texts[i]. That word starts the next
				// page.
				str_NPC_dialogue_pages.add(page);
				page = texts[i];
				if(i == texts.length - 1)
					str_NPC_dialogue_pages.add(page);
			}
			/** can fit it, but is the last, so just add the final "page", one more time so that it at least gets done */
			else if(i == texts.length - 1)
			{
				/** page_temp is the last, smallest page */
				str_NPC_dialogue_pages.add(page_temp);
			}
			/** just put it on the string */
			else
				page += " " + texts[i];
		}
		
		LOG.d("NPCDIalogue: SplitDialogueIntoPages: pages: ");
		for(int i = 0; i < str_NPC_dialogue_pages.size(); i++)
			LOG.d("NPCDIalogue: SplitDialogueIntoPages: page(" + i + "): \n" + str_NPC_dialogue_pages.get(i));
		NPC_dialogue.textfield.text = "";
	}
	
	/** assuming that SplitDialogueIntoPages was called, this reveals the current page up to npc_dialogue_current_char */
	public void NPCTextShowNextChar()
	{
		// Uses > rather than >= so a full page stays on screen for one tick before moving on. For
		// the page "Hi": tick 1 shows "H", tick 2 shows "Hi", tick 3 pauses or finishes.
		if(npc_dialogue_current_char > str_NPC_dialogue_pages.get(npc_page).length())
		{
			/** check if there's more pages to move on to, so we don't set npc_page to bad value */
			if(str_NPC_dialogue_pages.size()-1 > npc_page)
			{
				/** stop drawing, we need to click first before we go to the next page */
				npc_text_pause_for_next_page = true;
				/** move to next page */
				npc_page++;
				npc_dialogue_current_char = 0;
				page_height = 0;
			}
			else
			{
				// type_done stops Update from advancing any further, so responses are added only
				// once per dialogue.
				type_done = true;
				ShowResponses();
			}
		}
		else
			NPC_dialogue.textfield.text = str_NPC_dialogue_pages.get(npc_page).substring(0, npc_dialogue_current_char);
		
		// Measure each page once. page_height is reset to 0 in ShowDialogue and whenever the page
		// advances.
		if(page_height == 0)
		{
			GlyphLayout glyph = new GlyphLayout(font.GetFont(), str_NPC_dialogue_pages.get(npc_page), Color.WHITE, NPC_dialogue.textfield.width, Align.left, true);
			NPC_dialogue.textfield.y = NPC_dialogue.height;
			page_height = glyph.height;
		}
	}
	
	public void NPCTextSHowNextPage()
	{
	
	}
	
	public void NPCTextSpeedUp()
	{
	
	}
	
	/**
	 * Types s through the override branch of Update instead of the pages. The responses of
	 * current_dialogue come back when typing ends.
	 */
	public void SetNPCTextDirectly(String s)
	{
		text_overridden = true;
		
		override_text = s;
		
		down_timer = 0;
		npc_dialogue_current_char = 0;
		type_done = false;
		type_speed = 1.0f;
		
		font.setScale(font_size);
		
		NPC_dialogue.textfield.text = npc.name + ":\n" + override_text;
		
		GlyphLayout glyph = new GlyphLayout(font.GetFont(), NPC_dialogue.textfield.text, Color.WHITE, NPC_dialogue.textfield.width, Align.left, true);
		NPC_dialogue.textfield.y = NPC_dialogue.height;
		NPC_dialogue.textfield.height_text = 0.001f;
		NPC_dialogue.textfield.text = "";
		
		/** start with just the name, the override text is typed out in Update */
		NPC_dialogue.textfield.text = npc.name + ":\n";
		
		// Old responses are removed so none can be clicked while the new text is typing.
		player_responses.Reset();
	}
	
	public void Close()
	{
		SetVisible(false);
		player_responses.SetVisible(false);
		NPC_dialogue.SetVisible(false);
	}
	
	/** Updates UI */
	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent)
	{
		super.Update(keyboard, cam, deltaTime, x_parent, y_parent);
		if(!visible)
			return;
		// npc stays null until the first Open.
		if(npc == null)
			return;
		
		
		if(!type_done)
		{ 
			/** advance the typing timer */
			type_timer += deltaTime;
		
			// One character per passing tick, at most one per frame: at type_delay 0.025 and speed
			// 1 that is 40 chars/s, and held at speed 3 about 0.0083s per char, so at 60 frames/s
			// it is capped near 60 chars/s.
			if(type_timer > type_delay / type_speed)
			{
				/** if text is preventing from drawing because theres a new page (on click), DONT MOVE ON TO THE NEXT CHAR. */
				if(npc_text_pause_for_next_page)
				{
					// The timer is not reset while paused, so the next character appears on the
					// first frame after the click.
					if(NPC_dialogue.Clicked() || player_responses.Clicked())
					{
						npc_text_pause_for_next_page = false;
						// Clear the press that ended the pause. Otherwise it counts as holding
						// (speed 3) and, on release, as a quick click that skips the new page.
						NPC_dialogue.down = false;
						player_responses.down = false;
						down_timer = 0.0f;
					}
				}
				else
				{
					type_timer = 0;
					npc_dialogue_current_char++;
					
					if(!text_overridden)
					{
						/** show the next character for the specified NPC dialogue */
						NPCTextShowNextChar();
					}
					else
					{
						// The index already went up this tick, so it starts at 1. For "abc": ticks
						// show "a", "ab", "abc", and once the index 3 exceeds 2 typing ends.
						NPC_dialogue.textfield.text = npc.name + ":\n" + override_text.substring(0, npc_dialogue_current_char);		
						if(npc_dialogue_current_char > override_text.length()-1)
						{
							text_overridden = false;
							type_done = true;
							ShowResponses();
						}
					}
				}
			}
		
			/** someone is pressing on the dialogue, so speed up the rate text is revealed */
			if(NPC_dialogue.down || player_responses.down)
			{
				type_speed = 3.0f;
				
				down_timer += deltaTime;
			}
			else
			{
				type_speed = 1.0f;
				
				/** a quick click skips to the end of the page */
				if(down_timer > 0 && down_timer < skip_delay)
				{
					// Fires once on release of a press shorter than skip_delay (0.5s). A longer
					// hold only speeds typing up.
					LOG.d("NPCDIalogue: skipping to the end of page");
					/** need -1, because then next time it will be at the current_page. if not, next time it will be of a new page */
					npc_dialogue_current_char = text_overridden ? override_text.length()-1 : str_NPC_dialogue_pages.get(npc_page).length()-1;
				}
				
				// Reset so one release cannot trigger the skip twice.
				down_timer = 0;
			}
		}

		/** check if any responses were clicked by the player */
		HandleResponse();
	}
	
	/** Renders UI */
	@Override
	public void Render(SpriteBatch batcher, float deltaTime, float x_parent, float y_parent, CameraAdvanced cam)
	{
		super.Render(batcher, deltaTime, x_parent, y_parent, cam);
		if(!visible)
			return;
		
		/** draw a slight overlap above NPC text */
		batcher.setColor(1, 1, 1, 0.20f);
		batcher.draw(
			tex_lighting,
			NPC_dialogue.x, NPC_dialogue.y + NPC_dialogue.textfield.height,
			NPC_dialogue.textfield.width, NPC_dialogue.textfield.height
		);
		// Restore the batch color so later draws are not drawn at 20% alpha.
		batcher.setColor(1, 1, 1, 1);
	}
	
	/** call after text has show for the NPC */
	private void ShowResponses()
	{
		for(int i = 0; i < npc.dialogue.current_dialogue.responses.length; i++)
		{
			GlyphLayout glyph = new GlyphLayout(font.GetFont(), npc.dialogue.current_dialogue.responses[i], Color.WHITE, width_both, Align.left, true);
			// Row is the wrapped text height plus padding above and below. With glyph 40 and
			// padding 20 the row is 80 and the text sits at y 20.
			UIElement new_response = new UIElement(0, 0, width_both, glyph.height + padding_responses * 2, tex_lighting);
			
			/** alternate the row background */
			if(i % 2 == 0)
				new_response.color = new Color(0, 0, 0, 0.25f);
			else
				new_response.color = new Color(1, 1, 1, 0.0f);
			
			new_response.textfield = new Text(npc.dialogue.current_dialogue.responses[i], 0, padding_responses, width_both, glyph.height, Align.left, font_size, font);
			
			player_responses.AddItem(new_response);
		}
	}
	
	/** determines if the user clicked one of the responses, and carries out the associated action.
	 * Called on Update()
	 ***/
	void HandleResponse()
	{
		// selected is -1 when no row is picked.
		if(player_responses.Clicked() && player_responses.selected != -1)
		{			
			/** make sure the NPC even has actions, in case I am messing up with one of the NPCs */
			if(npc.dialogue.current_dialogue.actions == null)
				throw new RuntimeException("Warning: Need to set actions for each dialogue, for dialogue: " + npc.dialogue.current_dialogue.NPC_dialogue);
			
			// actions is read at the same index as responses, so each dialogue needs at least as
			// many actions as responses.
			LOG.d("NPC Dialogue: player_responses clicked: " + player_responses.selected + ", action: " + npc.dialogue.current_dialogue.actions[player_responses.selected]);
			
			// Any action value that matches none of the three constants below is used as an index
			// into children. So every other entry must be a valid child index.
			if(npc.dialogue.current_dialogue.actions[player_responses.selected] == Dialogue.ACTION_BACK)
			{
				/** no parent dialogue to go back to, so just close the dialogue */
				if(npc.dialogue.current_dialogue.parent == null)
					Close();
				/** there was a parent, so move up the tree to that node */
				else
					GoUpOneDialogue();
			}
			else if(npc.dialogue.current_dialogue.actions[player_responses.selected] == Dialogue.ACTION_OPEN_STORE)
			{
				LOG.d("NPC Dialogue: player_responses going to open store interface!");
				// Hide this dialogue before the store opens over it.
				Close();
				game_ui.store_ui.Open(npc);
			}
			else if(npc.dialogue.current_dialogue.actions[player_responses.selected] == Dialogue.ACTION_DAILY_PRIZE)
			{
				int time = game.gh.SAVED_GAME_DATA.DailyRewardTimePassed();
				int delay = game.gh.SAVED_GAME_DATA.reward_delay;

				/** enough time has passed, so the player gets their prize */
				if(time >= delay)
				{
					// The reward is marked collected before the item is granted.
					game.gh.SAVED_GAME_DATA.DailyRewardCollected();
					
					Items.Item_2015_30_04 [] rewards = new Items.Item_2015_30_04[]{
						game.gh.eam.GetItemByName("ore_copper"), 
						game.gh.eam.GetItemByName("ore_iron"), 
						game.gh.eam.GetItemByName("ore_silver"),
						game.gh.eam.GetItemByName("ore_gold"),
						game.gh.eam.GetItemByName("ore_diamond")
					};
					Items.Item_2015_30_04 it;
					
					/** randomly give the player a prize */
					Random rand = new Random();
					// Uniform pick among the five ores. The amount is 1 to 3, since nextInt(3)
					// gives 0 to 2.
					it = rewards[rand.nextInt(rewards.length)];
					int amount = rand.nextInt(3) + 1;
					
					game_ui.my_char.items.AddItem(it.id, (short) amount);
					
					/** show something to the user, in the talk area */
					SetNPCTextDirectly(game.gh.strings.daily_reward_recieved.loc.GetText() + " " + it.name_localized.GetText() + " x" + amount);
				}
				else
				{
					/** show how much time the user has left */
					int seconds = game.gh.SAVED_GAME_DATA.reward_delay - game.gh.SAVED_GAME_DATA.DailyRewardTimePassed();
					
					SetNPCTextDirectly(game.gh.strings.daily_reward_time_left.loc.GetText() + ": " + seconds);
				}
			}
			/** the NPC likely said something else, so go down one branch in the dialogue tree */
			else
				SelectDialogue(npc.dialogue.current_dialogue.actions[player_responses.selected]);
		}
	}
	
	/** num must be an index into the children of the current NPC dialogue */
	void SelectDialogue(int num)
	{
		// num outside the children list makes get throw.
		npc.dialogue.current_dialogue = npc.dialogue.current_dialogue.children.get(num);
		
		/** now actually show the selected child dialogue */
		ShowDialogue();
	}
	
	void GoUpOneDialogue()
	{
		// HandleResponse only calls this when parent is non-null.
		npc.dialogue.current_dialogue = npc.dialogue.current_dialogue.parent;
		ShowDialogue();
	}
}
