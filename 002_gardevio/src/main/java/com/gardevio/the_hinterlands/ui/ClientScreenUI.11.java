package com.gardevio.the_hinterlands.ui;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.tools.PerformanceProfiler;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.Tile;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import java.util.ArrayList;

/**
 * Per-frame input handling for the in-game client screen: developer world editing, touch and
 * keyboard movement, zoom, and the exit confirmation with its save options.
 */
public class ClientScreenUI
{
	ClientScreen cs;
	public InventoryNew inventory_new;
	
	Vector3 touchPointUI;
	Vector2 touch_point_UI;
	
	Button btn_exit_yes;
	Button btn_exit_no;
	Button btn_exit_save;
	
	Text txt_saved_conf;
	
	float saved_show_timer = 0;
	Boolean saved_show = false;
	
	int exit_btn_sel = -1;
	int exit_btn_CANCEL = 0, exit_btn_SAVE_AND_EXIT = 1, exit_btn_SAVE = 2;
	
	/**
	 * Touch input and keyboard movement are exclusive: keys W, A, S and D are read only while the
	 * screen is not touched.
	 */
	public void UpdateDebugInput(float delta)
	{
		if (Gdx.input.isTouched())
		{
			cs.camera_ui.unproject(touchPointUI.set(Gdx.input.getX(), Gdx.input.getY(), 0));
			
			//DEVELOPER INTERFACE
			if (cs.interface_developer)
			{
				boolean btn_down = false;
				for (int i = 0; i < btns_developer.size(); i++)
				{
					btns_developer.get(i).MouseDown(touchPointUI.x, touchPointUI.y);
					if (btns_developer.get(i).down) btn_down = true;
				}
				
				//Remove stuff
				if (!btn_down && cs.REMOVE_MODE != ClientScreen.NOTHING)
				{
					cs.camera.unproject(cs.touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
					Vector2Int chunk_pos = WorldNew.GetChunkForPos(cs.touchPoint.x, cs.touchPoint.y);
					LOG.d("ClientScreen: update: clicked on chunk: " + chunk_pos);
					
					Chunk chunk_clicked = cs.FindChunk(chunk_pos.x, chunk_pos.y);
					if (chunk_clicked != null)
					{
						//Mine the tile under the touch or add dirt there, depending on the mode
						Vector2Int tile_pos_loc = chunk_clicked.GetTilePosAtPx(cs.touchPoint.x, cs.touchPoint.y);
						if (tile_pos_loc != null)
						{
							if (cs.REMOVE_MODE == ClientScreen.TILES)
							{
								LOG.d("Client: update, mining tile at point: " + cs.touchPoint.x + ", " + cs.touchPoint.y);
								
								// Only tiles that are not AIR are sent, so clicks on empty space
								// send nothing.
								if (chunk_clicked.tiles[tile_pos_loc.x][tile_pos_loc.y] != Tile.TileType.AIR.id)
								{
									// The server is told first, then the tile is cleared locally
									// at once; images and collision rectangles must be rebuilt
									// after any change to tiles.
									cs.client.OUT_MineTile((int)cs.touchPoint.x, (int)cs.touchPoint.y);
									
									chunk_clicked.tiles[tile_pos_loc.x][tile_pos_loc.y] = Tile.TileType.AIR.id;
									chunk_clicked.FindImages();
									chunk_clicked.FindRectangles();
								}
							}
							else if (cs.REMOVE_MODE == ClientScreen.TILES_BG)
							{
								LOG.d("Client: update, mining tile at point: " + cs.touchPoint.x + ", " + cs.touchPoint.y);
								
								// Background mining only sends the request; the local chunk is
								// left for the server's reply to change.
								if (chunk_clicked.tiles_bg[tile_pos_loc.x][tile_pos_loc.y] != Tile.TileType.BG_AIR.id)
									cs.client.OUT_MineTileBG((int)cs.touchPoint.x, (int)cs.touchPoint.y);
							}
							else if (cs.REMOVE_MODE == ClientScreen.BOTH)
							{
								LOG.d("Client: update, mining tile at point: " + cs.touchPoint.x + ", " + cs.touchPoint.y);
								
								if (chunk_clicked.tiles[tile_pos_loc.x][tile_pos_loc.y] != Tile.TileType.AIR.id)
								{
									cs.client.OUT_MineTile((int)cs.touchPoint.x, (int)cs.touchPoint.y);
								}
								if (chunk_clicked.tiles_bg[tile_pos_loc.x][tile_pos_loc.y] != Tile.TileType.BG_AIR.id)
								{
									cs.client.OUT_MineTileBG((int)cs.touchPoint.x, (int)cs.touchPoint.y);
								}
							}
							else if (cs.REMOVE_MODE == ClientScreen.ADD_DIRT)
							{
								LOG.d("ClientScreen: update, adding dirt tile at point: " + cs.touchPoint.x + ", " + cs.touchPoint.y);
								
								// Adding dirt changes only the local chunk; no message is sent.
								chunk_clicked.tiles[tile_pos_loc.x][tile_pos_loc.y] = Tile.TileType.DIRT.id;
								
								chunk_clicked.FindImages();
								chunk_clicked.FindRectangles();
							}
						}
						else LOG.d("Client: update, trying to mine tile, but found tile_pos_loc to be null: " + cs.touchPoint.x + ", " + cs.touchPoint.y);
					}
				}
			}
			
			if (PerformanceProfiler.ENABLED)
				btn_reset_perf.MouseDown(touchPointUI.x, touchPointUI.y);
							
			// Direction and zoom touch areas only work when no remove mode is active, so editing
			// touches do not move the character.
			if (cs.REMOVE_MODE == ClientScreen.NOTHING)
			{
				if (rect_up.contains(touchPointUI.x, touchPointUI.y))
				{
					// Start and Stop run only when the held state changes, not on every frame
					// while held.
					if (!cs.up_down)
					{
						cs.up_down = true;
						cs.key_state_change = true;
						
						cs.my_char.UpStart();
					}
				}
				else if (cs.up_down)
				{
					cs.up_down = false;
					cs.key_state_change = true;
					
					cs.my_char.UpStop();
				}
				
				if (rect_down.contains(touchPointUI.x, touchPointUI.y))
				{
					if (!cs.down_down)
					{
						cs.down_down = true;
						cs.key_state_change = true;
						
						cs.my_char.DownStart();
					}
				}
				else if (cs.down_down)
				{
					cs.down_down = false;
					cs.key_state_change = true;
					
					cs.my_char.DownStop();
					LOG.d("CLIENTSCREEn: stopping character from moving!!!!");
				}
				
				if (rect_right.contains(touchPointUI.x, touchPointUI.y))
				{
					if (!cs.right_down)
					{
						cs.right_down = true;
						cs.key_state_change = true;
						
						cs.my_char.RightStart();
					}
				}
				else if (cs.right_down)
				{
					cs.right_down = false;
					cs.key_state_change = true;
					
					cs.my_char.RightStop();
				}
				
				if (rect_left.contains(touchPointUI.x, touchPointUI.y))
				{
					if (!cs.left_down)
					{
						cs.left_down = true;
						cs.key_state_change = true;
						
						cs.my_char.LeftStart();
					}
				}
				else if (cs.left_down)
				{
					cs.left_down = false;
					cs.key_state_change = true;
					
					cs.my_char.LeftStop();
				}
				
				//Zoom Controls
				if (rect_top_right.contains(touchPointUI.x, touchPointUI.y))
				{
					// cs.zoom is kept as the inverse of camera.zoom: 1.0 times 1.02 gives cs.zoom
					// 1.02 and camera.zoom about 0.98.
					cs.zoom *= 1.02f;
					cs.camera.zoom = 1.0f / cs.zoom;
				}
				if (rect_bottom_right.contains(touchPointUI.x, touchPointUI.y))
				{
					cs.zoom *= 0.98f;
					// The floor of 0.01 caps camera.zoom at 100 and keeps the division away from
					// zero.
					if (cs.zoom < .01f) cs.zoom = 0.01f;
					cs.camera.zoom = 1.0f / cs.zoom;
				}
			}
		}
		else
		{
			//DEVELOPER INTERFACE
			if (cs.interface_developer)
			{
				for (int i = 0; i < btns_developer.size(); i++)
				{
					// On release, touchPointUI still holds the point from the last touched frame,
					// so MouseUp is tested where the finger was lifted.
					btns_developer.get(i).MouseUp(touchPointUI.x, touchPointUI.y);
					if (btns_developer.get(i).Clicked())
					{
						btn_dev_sel = i;
						
						if (i == btn_dev_pick)
							cs.REMOVE_MODE = ClientScreen.TILES;
						else if (i == btn_dev_hammer)
							cs.REMOVE_MODE = ClientScreen.TILES_BG;
						else if (i == btn_dev_both)
							cs.REMOVE_MODE = ClientScreen.BOTH;
						else if (i == btn_dev_none)
							cs.REMOVE_MODE = ClientScreen.NOTHING;
						else if (i == btn_dev_add_dirt)
							cs.REMOVE_MODE = ClientScreen.ADD_DIRT;
					}
				}
			
			}
			
			if (PerformanceProfiler.ENABLED)
			{
				cs.camera_ui.unproject(touchPointUI.set(Gdx.input.getX(), Gdx.input.getY(), 0));
				btn_reset_perf.MouseUp(touchPointUI.x, touchPointUI.y);
				if (btn_reset_perf.Clicked())
				{
					LOG.d("CLIENT SCREEN: Resetting pwerformance!~!!!");
					PerformanceProfiler.Reset();
				}
			}
			
			if (Gdx.input.isKeyPressed(Keys.W))
			{
				if (!cs.up_down)
				{
					cs.up_down = true;
					cs.key_state_change = true;
					
					cs.my_char.UpStart();
				}
			}
			else if (cs.up_down)
			{
				cs.up_down = false;
				cs.key_state_change = true;
				
				cs.my_char.UpStop();
			}
			
			if (Gdx.input.isKeyPressed(Keys.S))
			{
				if (!cs.down_down)
				{
					cs.down_down = true;
					cs.key_state_change = true;
					
					cs.my_char.DownStart();
				}
			}
			else if (cs.down_down)
			{
				cs.down_down = false;
				cs.key_state_change = true;
				
				cs.my_char.DownStop();
				LOG.d("CLIENTSCREEn: stopping character from moving!!!!");
			}
			
			if (Gdx.input.isKeyPressed(Keys.D))
			{
				if (!cs.right_down)
				{
					cs.right_down = true;
					cs.key_state_change = true;
					
					cs.my_char.RightStart();
				}
			}
			else if (cs.right_down)
			{
				cs.right_down = false;
				cs.key_state_change = true;
				
				cs.my_char.RightStop();
			}
			
			if (Gdx.input.isKeyPressed(Keys.A))
			{
				if (!cs.left_down)
				{
					cs.left_down = true;
					cs.key_state_change = true;
					
					cs.my_char.LeftStart();
				}
			}
			else if (cs.left_down)
			{
				cs.left_down = false;
				cs.key_state_change = true;
				
				cs.my_char.LeftStop();
			}
		}
	
		if (cs.limit_zoom)
		{
			if (cs.camera.zoom > Game.ZOOM_MAX)
			{
				cs.camera.zoom = Game.ZOOM_MAX;
				// Both values are clamped together so cs.zoom stays the inverse of camera.zoom.
				cs.zoom = 1.0f / Game.ZOOM_MAX;
			}
		}
		
		//Remove key down
		if (cs.key_state_change)
		{
			cs.key_state_change = false;
		}

		//Key 1 cycles through the remove modes
		if (Gdx.input.isKeyPressed(Keys.NUM_1))
		{
			// num1_down makes one press advance the mode by one step, however long the key is
			// held.
			if (!cs.num1_down)
			{
				cs.num1_down = true;
				cs.REMOVE_MODE++;
				// Past BOTH the mode wraps back to 0.
				if (cs.REMOVE_MODE > ClientScreen.BOTH)
					cs.REMOVE_MODE = 0;
			}
		}
		else cs.num1_down = false;
	}
	
	Rectangle2 rect_up, rect_down, rect_left, rect_right, rect_top_right, rect_bottom_right;
	
	ButtonTextSimple btn_reset_perf;
    
    ArrayList<ButtonBasic> btns_developer;
    public int btn_dev_sel;
    public int btn_dev_pick, btn_dev_hammer, btn_dev_both, btn_dev_none, btn_dev_add_dirt;
    
	/**
	 * Handles the exit prompt by controller and by touch, then acts on the button that was
	 * clicked.
	 */
	public void UpdateExitConf(float delta)
	{
		if (Game.controller.using_controller)
		{
			if (Game.controller.Joystick1RightDelayed())
			{
				// Right cycles CANCEL, SAVE, SAVE_AND_EXIT and back to CANCEL, and left goes the
				// other way; the selected button is the one with toggled false.
				if (exit_btn_sel == exit_btn_CANCEL)
				{
					btn_exit_no.toggled = true;
					btn_exit_yes.toggled = true;
					btn_exit_save.toggled = false;
					
					exit_btn_sel = exit_btn_SAVE;
				}
				else if (exit_btn_sel == exit_btn_SAVE)
				{
					btn_exit_no.toggled = true;
					btn_exit_save.toggled = true;
					btn_exit_yes.toggled = false;
					
					exit_btn_sel = exit_btn_SAVE_AND_EXIT;
				}
				else if (exit_btn_sel == exit_btn_SAVE_AND_EXIT)
				{
					btn_exit_save.toggled = true;
					btn_exit_yes.toggled = true;
					btn_exit_no.toggled = false;
					
					exit_btn_sel = exit_btn_CANCEL;
				}
			}
			else if (Game.controller.Joystick1LeftDelayed())
			{
				if (exit_btn_sel == exit_btn_CANCEL)
				{
					btn_exit_no.toggled = true;
					btn_exit_save.toggled = true;
					btn_exit_yes.toggled = false;
					
					exit_btn_sel = exit_btn_SAVE_AND_EXIT;
				}
				else if (exit_btn_sel == exit_btn_SAVE)
				{
					btn_exit_save.toggled = true;
					btn_exit_yes.toggled = true;
					btn_exit_no.toggled = false;
					
					exit_btn_sel = exit_btn_CANCEL;
				}
				else if (exit_btn_sel == exit_btn_SAVE_AND_EXIT)
				{
					btn_exit_no.toggled = true;
					btn_exit_yes.toggled = true;
					btn_exit_save.toggled = false;
					
					exit_btn_sel = exit_btn_SAVE;
				}
			}
			
			if (Game.controller.BTN_A_CLICKED() || Game.controller.BTN_SELECT_CLICKED())
			{
				if (exit_btn_sel == exit_btn_CANCEL)
					btn_exit_no.clicked = true;
				else if (exit_btn_sel == exit_btn_SAVE)
					btn_exit_save.clicked = true;
				else if (exit_btn_sel == exit_btn_SAVE_AND_EXIT)
					btn_exit_yes.clicked = true;
			}
			if (Game.controller.BTN_Y_CLICKED() || Game.controller.BTN_B_CLICKED())
				btn_exit_no.clicked = true;
		}
		
		if (Gdx.input.isTouched())
		{
			touch_point_UI.x = Gdx.input.getX();
			// Screen y grows downward but UI y grows upward, so it is flipped: with a height of
			// 720, getY 100 becomes 620.
			touch_point_UI.y = Game.SCREEN_HEIGHT - Gdx.input.getY();
			
			// Buttons take a press only on the first frame of a touch, so dragging onto a button
			// from elsewhere does not press it.
			if (cs.first_frame_down[0])
			{
				btn_exit_yes.UpdateMouseDownMulti(touch_point_UI.x, touch_point_UI.y, 0);
				btn_exit_no.UpdateMouseDownMulti(touch_point_UI.x, touch_point_UI.y, 0);
				btn_exit_save.UpdateMouseDownMulti(touch_point_UI.x, touch_point_UI.y, 0);
			}
			
			cs.first_frame_down[0] = false;
		}
		else
		{
			cs.first_frame_down[0] = true;
		
			btn_exit_yes.UpdateMouseUpMulti(touch_point_UI.x, touch_point_UI.y, 0);
			btn_exit_no.UpdateMouseUpMulti(touch_point_UI.x, touch_point_UI.y, 0);
			// Release is tested at the last touched point, because the point is not refreshed
			// while nothing is touched.
			btn_exit_save.UpdateMouseUpMulti(touch_point_UI.x, touch_point_UI.y, 0);
			
			if (btn_exit_no.Clicked())
				cs.FadeIn(0, 0, 0, 0.8f, 0.0f, 5.0f, 2);
			else if (btn_exit_yes.Clicked())
			{
				// The player is prepared before the character is saved, and the minutes are added
				// before SaveSavedGameData, so the stored file and the leaderboards include this
				// session.
				inventory_new.PreparePlayerForSaving();
				Game.SAVED_GAME_DATA.SaveExistingCharacter(cs.my_char);
				
				// Only the host writes the world.
				if (Game.IS_HOST)
				{
					Game.SAVED_GAME_DATA.SaveExistingWorld(cs.server.world);
				}
				
				// Seconds become minutes, so 90 seconds adds 1.5.
				Game.SAVED_GAME_DATA.leader_minutes_played += cs.time_played_seconds / 60.0f;
				LOG.d("ClientScreenUI: leader_minutes_played: " + Game.SAVED_GAME_DATA.leader_minutes_played + ", cs.time_played_seconds: " + cs.time_played_seconds);
				
				Game.SAVED_GAME_DATA.SaveSavedGameData();
				Game.ainterface.SubmitLeaderBoards(0, Game.SAVED_GAME_DATA.leader_enemies_killed);
				Game.ainterface.SubmitLeaderBoards(1, Game.SAVED_GAME_DATA.leader_minutes_played);
				
				Game.RequestInterstitial = true;
				
				cs.game.SetScreen(1);
			}
			else if (btn_exit_save.Clicked())
				SaveGame();
		}
	}

	/**
	 * Saves without leaving the screen, then shows the saved text in txt_saved_conf and through
	 * IN_Text2.
	 */
	public void SaveGame()
	{
		inventory_new.PreparePlayerForSaving();
		Game.SAVED_GAME_DATA.SaveExistingCharacter(cs.my_char);
		
		Game.SAVED_GAME_DATA.leader_minutes_played += cs.time_played_seconds / 60.0f;
		LOG.d("ClientScreenUI: leader_minutes_played: " + Game.SAVED_GAME_DATA.leader_minutes_played + ", cs.time_played_seconds: " + cs.time_played_seconds);
		
		Game.SAVED_GAME_DATA.SaveSavedGameData();
		Game.ainterface.SubmitLeaderBoards(0, Game.SAVED_GAME_DATA.leader_enemies_killed);
		Game.ainterface.SubmitLeaderBoards(1, Game.SAVED_GAME_DATA.leader_minutes_played);
		
		if (Game.IS_HOST)
		{
			Game.SAVED_GAME_DATA.SaveExistingWorld(cs.server.world);
		}
		
		cs.FadeIn(0, 0, 0, 0.8f, 0.0f, 5.0f, 2);
		
		txt_saved_conf.text = Game.LOCALIZATION.texts[69].text;
		saved_show = true;

		// Setting the timer back to 0 restarts the display even if the text is already showing.
		saved_show_timer = 0;
		
		cs.IN_Text2(Game.LOCALIZATION.texts[69].text, -2);
	}
}
