/*
 * Lets up to four matched players vote on which of them hosts. SetupPlayer puts the local player
 * at index 0 of players, and AddPlayer appends network players. AddVote and AddRandomVote map each
 * player's timestamp_secs back to a list index. Tapping a card broadcasts a tentative vote and
 * records it locally; the vote button does the same with a final one. Once every vote is final,
 * the most-voted index wins: index 0 sends this device to world selection, and any other index
 * sets load_game_as_client, which Render acts on. Ties reset the round, and after repeated ties a
 * random-number lottery decides.
 */
package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.networking.Networking;
import com.gardevio.the_hinterlands.servers.ServerBase;
import com.gardevio.the_hinterlands.ui.ButtonText;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.gardevio.the_hinterlands.ui.Text;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;
import java.util.Random;

public class ScreenMPGPlaySelHost extends MainMenuScreenBase
{
	Text txt_header; 
	
	public int BTN_BACK;
	public int BTN_VOTE;
	
	private ArrayList<PlayerNew> players;
	private ArrayList<Rectangle2> btns_rects;
	/**
	 * All four arrays are indexed by player position. voted_for[i] is the index player i chose (-1
	 * for none), votes_final[i] marks that choice final, votes_rand_final[i] is the lottery number
	 * (-1 until received) and player_num_votes[i] counts votes received. Sized for at most four
	 * players.
	 */
	int[] voted_for;
	Boolean[] votes_final;
	int[] votes_rand_final;
	int[] player_num_votes;
	
	float width_cs_players = 50;
	float height_cs_players = 120;
	float text_offset = 60;

	float scale_non_selected = 0.6f;
	float scale_sel = 0.8f;
	
	/**
	 * Index of the card this device chose, -1 for none; it drives the highlight scale in Render
	 * and RenderText.
	 */
	int selected = -1;
	
	float color_faded = 0.8f;

	/**
	 * Set by the vote handlers and consumed in Render, which performs the actual screen switch.
	 */
	public boolean load_game_as_client = false;
	
	/**
	 * num_votes counts tied rounds; my_guess is this device's lottery number.
	 */
	int num_votes = 0;
	int my_guess = 0;

	public ScreenMPGPlaySelHost(MainMenu main_menu) 
	{
		super(main_menu);

		if(MainMenu.game_client != null)
		{
			MainMenu.game_client.main_menu = main_menu;
			LOG.d("ScreenMPGPlaySelHost: Setup client with access to main menu!!!");
		}
		
		txt_header = new Text(Game.LOCALIZATION.texts[59], 0, Game.ad_rectangle.y - 20, Game.ORIGINAL_SCREEN_WIDTH, 0, Align.center, 0.8f);
		txts.add(txt_header);
		
		// Must follow the header creation, because Init reads txt_header.y and resets its text.
		Init();
		
		voted_for = new int[4];
		voted_for[0] = -1;
		voted_for[1] = -1;
		voted_for[2] = -1;
		voted_for[3] = -1;
		player_num_votes = new int[4];
		player_num_votes[0] = 0;
		player_num_votes[1] = 0;
		player_num_votes[2] = 0;
		player_num_votes[3] = 0;
		votes_final = new Boolean[4];
		votes_final[0] = false;
		votes_final[1] = false;
		votes_final[2] = false;
		votes_final[3] = false;
		
		votes_rand_final = new int[4];
		votes_rand_final[0] = -1;
		votes_rand_final[1] = -1;
		votes_rand_final[2] = -1;
		votes_rand_final[3] = -1;
		
		// Starts empty; SetupPlayer must run before voting, because the host decision treats index
		// 0 as this device.
		players = new ArrayList<PlayerNew>();
	}
	
	public void SetupPlayer()
	{
		players = new ArrayList<PlayerNew>();
		
		players.add(Game.SAVED_GAME_DATA.players.get(MainMenu.btn_cs_selected));
	}
	
	/**
	 * Synchronized with the vote methods, so appends to players never interleave with vote lookups
	 * over the same list.
	 */
	public synchronized void AddPlayer(PlayerNew player)
	{
		LOG.d("ScreenMPGPlaySelHost: Adding network player to list of players with name: " + player.name + ", size: " + players.size());
		players.add(player);
	}
	
	public synchronized void AddVote(float timestamp_player, float timestamp_voter, Boolean final_vote)
	{
		LOG.d("ScreenMPGPlaySelHost: Adding vote for player: " + timestamp_player + ", from player: " + timestamp_voter + ", final vote " + final_vote);
		
		int player_voting_for = -1;
		int player_voted = -1;
		
		// Timestamps act as player ids. An unknown target leaves player_voting_for at -1, and that
		// voter then counts as no vote in the tally.
		for(int i = 0; i < players.size(); i++)
		{
			if(players.get(i).timestamp_secs  == timestamp_player)
			{
				player_voting_for = i;
				break;
			}
		}
		
		for(int i = 0; i < players.size(); i++)
		{
			if(players.get(i).timestamp_secs == timestamp_voter)
			{
				voted_for[i] = player_voting_for;
				votes_final[i] = final_vote;
				
				player_voted = i;
				
				break;
			}
		}
		
		// The tally is recomputed from scratch, so a changed vote moves rather than doubles.
		// Example: players 0 and 1 both pick 1, voted_for = {1,1,-1,-1}, counts = {0,2,0,0}.
		player_num_votes[0] = 0;
		player_num_votes[1] = 0;
		player_num_votes[2] = 0;
		player_num_votes[3] = 0;
		for(int i = 0; i < voted_for.length; i++)
		{
			if(voted_for[i] != -1)
			{
				player_num_votes[voted_for[i]]++;
			}
		}
		
		LOG.d("ScreenMPGPlaySelHost: votes for player 0: " + player_num_votes[0] + ", for num1: " + player_num_votes[1] + " player_voting_for: " + player_voting_for + ", player_voted: " + player_voted);
		
		Boolean all_final = true;
		// Only the first players.size() slots are checked; unused slots cannot block the decision.
		for(int i = 0; i < players.size(); i++)
		{
			if(votes_final[i] == false)
			{
				all_final = false;
			}
		}
		
		if(all_final == true)
		{
			LOG.d("ScreenMPGPlaySelHost: All final votes in! deciding whether we are server or client, and starting game!");

			int server = -1; int server_votes = -1;
			// The strict > keeps the lowest index with the top count. With counts {1,1,0,0} server
			// is 0 with 1 vote, and the next loop then finds index 1 equal and reports a tie.
			for(int i = 0; i < player_num_votes.length; i++) 
			{
				if(player_num_votes[i] > server_votes)
				{
					server = i;
					server_votes = player_num_votes[i];
				}
			}

			Boolean tie_found = false;
			for(int i = 0; i < player_num_votes.length; i++) 
			{
				if(player_num_votes[i] == server_votes)
				{
					if(i != server)
					{
						tie_found = true;
						
						break;
					}
				}
			}
			

			// Each tie increments num_votes; on the fourth tied round it reaches 4 and the lottery
			// replaces another reset.
			if(tie_found == true)
			{
				num_votes++;
				
				if(num_votes > 3)
				{
					//lottery time
				    Random rand = new Random();
					// The number is kept in my_guess for the comparison in AddRandomVote, then
					// broadcast and recorded locally through the same path as remote numbers.
					my_guess = rand.nextInt(Integer.MAX_VALUE);
				    while(my_guess == -1)
				    {
				    	my_guess = rand.nextInt(Integer.MAX_VALUE);
				    }

				    MainMenu.game_client.SendMessageToEveryoneElseReliable(new Networking.NetGPlayVoteRandomServer(Game.SAVED_GAME_DATA.players.get(MainMenu.btn_cs_selected).timestamp_secs, my_guess));
				    AddRandomVote(Game.SAVED_GAME_DATA.players.get(MainMenu.btn_cs_selected).timestamp_secs, my_guess);
				    
				    return;
						
				}
				
				// Resets the round: the header text changes, and the vote button is re-enabled but
				// hidden until a card is tapped again. All vote arrays are cleared.
				selected = -1;
				txt_header.text_loc = Game.LOCALIZATION.texts[61];
				
				btns_txt.get(BTN_VOTE).disabled = false;
				btns_txt.get(BTN_VOTE).visible = false;
				
				voted_for[0] = -1;
				voted_for[1] = -1;
				voted_for[2] = -1;
				voted_for[3] = -1;
				player_num_votes[0] = 0;
				player_num_votes[1] = 0;
				player_num_votes[2] = 0;
				player_num_votes[3] = 0;
				votes_final[0] = false;
				votes_final[1] = false;
				votes_final[2] = false;
				votes_final[3] = false;
				
				return;
			}
			
			LOG.d("ScreenMPGPlaySelHost: fnial votes in, server selected as: " + server + ", " + players.get(server).name + ", with num votes: " + server_votes);
			
			// Index 0 is the local player, so winning the vote means this device hosts.
			if(server == 0)
			{
				Game.IS_HOST = true;
				main_menu.FadeOutIn(0, 0, 0, 0, 1, 5, main_menu.SCRN_WORLD_SEL);
			}
			else
			{
				LOG.d("ScreenMPGPlaySelHost: selected as client!!! going to change to game screen with message waiting for host");
				
				Game.IS_HOST = false;
				// Only sets the flag; Render switches screens on its next call.
				load_game_as_client = true;
			}
		}
	}
	
	public synchronized void AddRandomVote(float timestamp_voter, int guess)
	{
		for(int i = 0; i < players.size(); i++)
		{
			if(players.get(i).timestamp_secs == timestamp_voter)
			{
				votes_rand_final[i] = guess;
				
				break;
			}
		}
		
		int num_voted = 0;
		for(int i = 0; i < players.size(); i++)
		{
			if(votes_rand_final[i] != -1)
			{
				num_voted++;
			}
		}
		
		// The decision waits until every listed player's number has arrived; -1 marks a missing
		// one.
		if(num_voted == players.size())
		{
			//we are the server if our int is the biggest!
			Boolean is_server = true;

			// This device hosts when no recorded number, its own included, is strictly greater
			// than my_guess.
			for(int i = 0; i < players.size(); i++)
			{
				if(votes_rand_final[i] > my_guess)
				{
					is_server = false;
					
					break;
				}
			}

			if(is_server == true)
			{
				Game.IS_HOST = true;
				main_menu.FadeOutIn(0, 0, 0, 0, 1, 5, main_menu.SCRN_WORLD_SEL);
			}
			else
			{
				LOG.d("ScreenMPGPlaySelHost: selected as client!!! going to change to game screen with message waiting for host");
				
				Game.IS_HOST = false;
				load_game_as_client = true;
			}
		}
		
	}
	
	@Override
	public void Init()
	{
		this.btns_txt = new ArrayList<ButtonText>();

		txt_header.text_loc = Game.LOCALIZATION.texts[59];
    	
    	float btn_x = 50; int width = 160;
		//back button
    	this.btns_txt.add(new ButtonText(20, 20, width, Game.LOCALIZATION.texts[7], 0, main_menu.font_scale_ws, Align.center, MainMenu.font, true));
		BTN_BACK = this.btns_txt.size()-1;
		// Hidden until a card is selected in UpdateMouseUp.
		this.btns_txt.add(new ButtonText(600, 20, width, Game.LOCALIZATION.texts[58], 0, 0.8f, Align.center, MainMenu.font, true));
		BTN_VOTE = this.btns_txt.size()-1;
		this.btns_txt.get(BTN_VOTE).visible = false;
		
		float width_mm = 20;
		float spac_mm = 120;
		
		width = 360;

		btns_rects = new ArrayList<Rectangle2>();
		
		// Builds four cards in two columns. Indices 0 and 1 sit at x = 50, and 2 and 3 at x = 50 +
		// 360 = 410. Rows start 150 below the header and are 120 apart, so index i has its card at
		// btns_rects[i].
		for(int i = 0; i < 2; i++)
		{
			btns_rects.add(new Rectangle2(btn_x, txt_header.y - 150 - spac_mm*i, width, height_cs_players));
		}
		for(int i = 0; i < 2; i++)
		{
			btns_rects.add(new Rectangle2(btn_x + width, txt_header.y - 150 - spac_mm*i, width, height_cs_players));
		}
		
		super.BTN_BACK = BTN_BACK;
		
		LOG.d("ScreenMPGPlaySelHost: INit being called!!!");
	}
	
	@Override
	public void InitGameController()
	{
		Init();
		super.InitGameController();
	}
	
	@Override
	public void RenderText(SpriteBatch batcher, float deltaTime)
	{
		super.RenderText(batcher, deltaTime);

		// The shared font is set per name and restored afterwards. The selected player is drawn at
		// 0.8 scale in full colour, others at 0.7 and faded, and a " xN" suffix appears once a
		// player has votes.
		for(int i = 0; i < players.size(); i++)
		{
			if(i == selected)
			{
				MainMenu.font.setScale(0.8f);
			}
			else
			{
				MainMenu.font.setColor(color_faded, color_faded, color_faded, 1);
				MainMenu.font.setScale(0.7f);
			}
			
			String str_extra = "";
			if(player_num_votes[i] > 0)
			{
				str_extra = " x" + player_num_votes[i];
			}
			
			MainMenu.font.draw(batcher, players.get(i).name + str_extra, btns_rects.get(i).x + width_cs_players, btns_rects.get(i).y + text_offset);

			MainMenu.font.setColor(1,1,1,1);
		}
		
		MainMenu.font.setScale(1);
	}
	
	@Override
	public void Render(SpriteBatch batcher, float deltaTime)
	{
    	super.Render(batcher, deltaTime);
    	
    	for(int i = 0; i < players.size(); i++)
		{
    		if(i == selected)
    		{
    			players.get(i).scale = scale_sel;
    		}
    		else
    		{
    			players.get(i).scale = scale_non_selected;
    		}
    		
    		// Positions are copied from the card rectangles every frame, so player i is always
    		// drawn in card i.
    		players.get(i).x = btns_rects.get(i).x;
    		players.get(i).y = btns_rects.get(i).y;
    		
    		main_menu.DrawPlayer(deltaTime, players.get(i));
		}
    	
    	if(load_game_as_client)
    	{
    		// Clearing the flag before switching means the switch is requested only once.
    		load_game_as_client = false;
    		
    		// game screen
    		main_menu.game.SetScreen(2);
    	}
    	
		ServerBase.Message m = null;
		
		// Drains every queued message each frame and hands each to the client's handler;
		// MainMenu.game_client must be set by this point.
		while((m = MainMenu.game_client.message_queue.poll()) != null)
		{
			MainMenu.game_client.IN_HandleByteBuffer(m.message);
		}
	}
	
	@Override
	public void UpdateMouseDown(float deltaTime, Boolean first_frame_down, Vector3 touchPoint) 
	{
		super.UpdateMouseDown(deltaTime, first_frame_down, touchPoint);
		
		// Card presses register only while the vote button is enabled, that is, before this device
		// has sent its final vote.
		if(btns_txt.get(BTN_VOTE).disabled == false)
		{
			if(first_frame_down == true)
			{
				for(int i = 0; i < players.size(); i++)
				{
					btns_rects.get(i).MouseDown(touchPoint.x, touchPoint.y);
					
					if(btns_rects.get(i).down == true)
					{
						LOG.d("rectangle down!!!: " + i);
					}
				}
			}
			
			return;
		}
	}
	
	@Override
	public void UpdateMouseUp(float deltaTime, Vector3 touchPoint) 
	{
		UpdateGameController();

		for(int i = 0; i < players.size(); i++)
		{
			btns_rects.get(i).MouseUp(touchPoint.x, touchPoint.y);
			
			if(btns_rects.get(i).Clicked() == true)
			{
				LOG.d("rectangle clicked!!!: " + i);
				
				// Tapping a different card sends a tentative vote; tapping the same card again
				// sends nothing but still shows the vote button.
				if(selected != i)
				{
					LOG.d("ScreenMPGPlaySelHost: Sending out vote for player: " + players.get(i).timestamp_secs + ", from player: " + Game.SAVED_GAME_DATA.players.get(MainMenu.btn_cs_selected).timestamp_secs);
					
					MainMenu.game_client.SendMessageToEveryoneElseReliable(new Networking.NetGPlayVoteServer(players.get(i).timestamp_secs, Game.SAVED_GAME_DATA.players.get(MainMenu.btn_cs_selected).timestamp_secs, false));
					AddVote(players.get(i).timestamp_secs, Game.SAVED_GAME_DATA.players.get(MainMenu.btn_cs_selected).timestamp_secs, false);
				}
				
				selected = i;
				btns_txt.get(BTN_VOTE).visible = true;
			}
		}

		for(int i = 0; i < btns_txt.size(); i++)
		{
			btns_txt.get(i).UpdateMouseUp(touchPoint.x, touchPoint.y);
			
			if(btns_txt.get(i).Clicked() == true)
			{
				if(i==BTN_BACK)
				{
					Back();
				}
				else if(i==BTN_VOTE)
				{
					// Disabling the button locks the choice, so card presses stop registering. The
					// final vote for the selected card is then broadcast and recorded locally.
					txt_header.text_loc = Game.LOCALIZATION.texts[60];

					btns_txt.get(i).disabled = true;
					
					MainMenu.game_client.SendMessageToEveryoneElseReliable(new Networking.NetGPlayVoteServer(players.get(selected).timestamp_secs, Game.SAVED_GAME_DATA.players.get(MainMenu.btn_cs_selected).timestamp_secs, true));
					AddVote(players.get(selected).timestamp_secs, Game.SAVED_GAME_DATA.players.get(MainMenu.btn_cs_selected).timestamp_secs, true);
				}
			}
		}
		
		if(main_menu.back_pressed == true)
		{
			Back();
		}			
		
	}
	
	@Override
	public void Back()
	{
		// Leaving the room comes before returning to type selection, unlike the back action on the
		// previous screen.
		Game.ainterface.PlayServicesLeaveRoom();
		
		main_menu.FadeOutIn(0, 0, 0, 0, 1, 5, main_menu.SCRN_MP_TYPE_SEL);
	}	
	
}
