/*
 * Lists nearby Bluetooth devices so the player can pick one and join it. RenderText polls the
 * platform interface every half second, replacing the paired and discovered lists and dropping
 * discovered entries that are already paired, then draws one row per device, paired rows first. A
 * row is selected only when a press in UpdateMouseDown and the next release in UpdateMouseUp land
 * on the same row. That stores the device entry and shows OK, whose click starts a join to the
 * stored address. Once Game.BLUETOOTH_CONNECTED_TO_SERVER is true while OK is visible, the screen
 * moves on.
 */
package com.gardevio.the_hinterlands.ui.menus;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.ui.ButtonText;
import com.gardevio.the_hinterlands.ui.MainMenu;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

public class ScreenBTSelHost extends MainMenuScreenBase
{
	/**
	 * Indices into btns_txt, set in Init from the list size right after each add.
	 */
	public int BTN_BACK, BTN_OK;
	public ArrayList<ButtonText> btns_txt_devices;
	
	float btn_x = 0;
	float starting_y = Game.ad_rectangle.y - 20;
	float spacing_y = 50;
	
	float line_height = 50;
	
	Color color_faded    = new Color(0.8f, 0.8f, 0.8f, 1);
	Color color_normal   = new Color(1.0f, 1.0f, 1.0f, 1);
	
	/**
	 * Row pressed on mouse down and the list it belongs to (0 paired, 1 discovered, the same
	 * values as TYPE_PAIRED and TYPE_DISCOVERED); -1 until a row is pressed.
	 */
	int down_on = -1;
	int down_on_type = 0;
	
	/**
	 * Row index and list of the current selection, used only for the highlight; selected_dev holds
	 * the chosen entry itself, whose index 0 is the name and index 1 the address.
	 */
	int selected = -1;
	int selected_type = 0;
	String[] selected_dev;
	
	final int TYPE_PAIRED = 0;
	final int TYPE_DISCOVERED = 1;
	
	float check_delay = 0.5f;
	/**
	 * Starts at twice the delay, so the first RenderText call (1.0 > 0.5) polls devices at once
	 * instead of showing empty lists for half a second.
	 */
	float check_timer = check_delay * 2;
	
	/**
	 * Both lists are replaced, not edited, on every poll.
	 */
	ArrayList<String[]> paired_devs;
	ArrayList<String[]> discover_devs;
	
	public ScreenBTSelHost(MainMenu main_menu)
	{
		super(main_menu);
		Init();
		
		BTN_BACK = BTN_BACK;
		
		this.paired_devs = new ArrayList<String[]>();
		this.discover_devs = new ArrayList<String[]>();		
	}
	
	public void InitGameController()
	{
		if (Game.controller.UsingController())
		{
			controller_initialized = true;
			
			if (Game.SAVED_GAME_DATA.worlds.size() > 0)
			{
				btn_clicked = BTN_OK;
				btns_txt.get(BTN_OK).selected = true;
			}
		}
	}
	
	public void Init()
	{
		// list of buttons
		btns_txt =                new ArrayList<ButtonText>();
		
		int width   = 160;
		
		btn_x       = Game.ORIGINAL_SCREEN_WIDTH * 0.5f - width * 0.5f;
		
		btns_txt.add(new ButtonText(20, 20, width, Game.LOCALIZATION.texts[7], 0, main_menu.font_scale_ws, Align.center, MainMenu.font, true));
		BTN_BACK = btns_txt.size() - 1;
		
		btns_txt.add(new ButtonText(Game.ORIGINAL_SCREEN_WIDTH - width, 20, width, Game.LOCALIZATION.texts[8], 0, main_menu.font_scale_ws, Align.center, MainMenu.font, true));
		BTN_OK = btns_txt.size() - 1;
		// OK starts hidden; UpdateMouseUp shows it when a device row is selected.
		btns_txt.get(BTN_OK).visible = false;
				
		width   = 260;
		
		// The scale must be set before the line height is read, so the hit rectangles match the
		// size the rows are drawn at.
		Game.LOCALIZATION.font.setScale(main_menu.font_scale_ws);
		line_height = Game.LOCALIZATION.font.getLineHeight();
		
		InitGameController();
		
		// Recomputed from the scaled line height, replacing the field's initial value; rows are
		// laid out downward from this y.
		starting_y = Game.ad_rectangle.y - 20 - line_height;
		// Cleared on entry, so the check at the end of UpdateMouseUp fires only for a connection
		// made after this screen is set up.
		Game.BLUETOOTH_CONNECTED_TO_SERVER = false;
	}
	
	public void RenderText(SpriteBatch batcher, float deltaTime)
	{
		super.RenderText(batcher, deltaTime);
		
		// check for paired and discoverable Bluetooth devices
		check_timer += deltaTime;
		if (check_timer > check_delay)
		{
			check_timer = 0;
			CheckForBluetoothDevices();
		}
		
		Game.LOCALIZATION.font.setScale(main_menu.font_scale_ws);
		Game.LOCALIZATION.font.setColor(color_faded);
		
		int i;
		
		// Row i is drawn with its top at starting_y - spacing_y * i. With a spacing of 50, paired
		// row 2 sits 100 below starting_y, and discovered rows continue after the last paired row.
		for (i = 0; i < paired_devs.size(); i++)
		{
			// Only the selected row in its own list is drawn in full white; the faded color is
			// restored after each row.
			if (selected == i && selected_type == TYPE_PAIRED)
			{
				Game.LOCALIZATION.font.setColor(color_normal);
			}
			
			Game.LOCALIZATION.font.drawMultiLine(batcher, paired_devs.get(i)[0] + "(click to play with)", 0, starting_y - spacing_y * (i), Game.ORIGINAL_SCREEN_WIDTH, Align.center);
			Game.LOCALIZATION.font.setColor(color_faded);
		}
		
		for (i = 0; i < discover_devs.size(); i++)
		{
			if (selected == i && selected_type == TYPE_DISCOVERED)
			{
				Game.LOCALIZATION.font.setColor(color_normal);
			}
			
			Game.LOCALIZATION.font.drawMultiLine(batcher, discover_devs.get(i)[0] + "(click to connect to)", 0, starting_y - spacing_y * (paired_devs.size() + i), Game.ORIGINAL_SCREEN_WIDTH, Align.center);
			Game.LOCALIZATION.font.setColor(color_faded);
		}
		
		Game.LOCALIZATION.font.setColor(color_normal);
	}
	
	public void CheckForBluetoothDevices()
	{
		paired_devs = Game.ainterface.BTGetPairedDevices();
		discover_devs = Game.ainterface.BTGetDiscoverableDevices();
		
		// remove duplicate devices
		for (int i = 0; i < paired_devs.size(); i++)
		{
			for (int j = discover_devs.size() - 1; j > -1; j--)
			{
				if (discover_devs.get(j)[1].equals(paired_devs.get(i)[1]))
				{
					discover_devs.remove(j);
				}
			}
		}
	}
	
	public void UpdateMouseDown(float deltaTime, Boolean first_frame_down, Vector3 touchPoint)
	{
		super.UpdateMouseDown(deltaTime, first_frame_down, touchPoint);
		
		// One full-width rectangle, line_height tall, is moved to each row; its bottom edge sits
		// one spacing below the row's drawn top.
		Rectangle rect = new Rectangle(0, 0, Game.ORIGINAL_SCREEN_WIDTH, line_height);
		
		int i;
		
		for (i = 0; i < paired_devs.size(); i++)
		{
			rect.y = starting_y - spacing_y * (i + 1);
			
			if (rect.contains(touchPoint.x, touchPoint.y))
			{
				// A later matching row overwrites an earlier one, so where rectangles overlap the
				// last hit wins.
				down_on = i;
				down_on_type = 0;
			}
		}
		
		for (i = 0; i < discover_devs.size(); i++)
		{
			rect.y = starting_y - spacing_y * (paired_devs.size() + (i + 1));
			
			if (rect.contains(touchPoint.x, touchPoint.y))
			{
				down_on = i;
				down_on_type = 1;
			}
		}
	}
	
	/**
	 * Handles button clicks first, then completes a row selection, then checks whether a
	 * connection has finished.
	 */
	public void UpdateMouseUp(float deltaTime, Vector3 touchPoint)
	{
		UpdateGameController();
		
		int i;
		String name = "";
		String mac_address = "";
		
		for (i = 0; i < btns_txt.size(); i++)
		{
			btns_txt.get(i).UpdateMouseUp(touchPoint.x, touchPoint.y);
			
			if (btns_txt.get(i).Clicked())
			{
				// put pressed button callback code here
				if (i == BTN_BACK)
				{
					Back();
				}
				else if (i == BTN_OK)
				{
					// The device chosen, kept at selection, as the lists are replaced on each poll.
					name = selected_dev[0];
					mac_address = selected_dev[1];
					
					LOG.d("ScreenBTselect: trying to connectr to server with mac address: " + mac_address + ", name: " + name);
					// Only the address is passed. This screen reads the outcome only through
					// Game.BLUETOOTH_CONNECTED_TO_SERVER, checked below.
					Game.ainterface.BTInitiateConnJoin(mac_address);
				}
				else
				{
					// Any other button index also shows OK.
					btns_txt.get(BTN_OK).visible = true;
				}
			}
		}
		
		if (main_menu.back_pressed)
		{
			Back();
		}
		
		Rectangle rect = new Rectangle(0, 0, Game.ORIGINAL_SCREEN_WIDTH, line_height);
		
		for (i = 0; i < paired_devs.size(); i++)
		{
			rect.y = starting_y - spacing_y * (i + 1);
			
			if (rect.contains(touchPoint.x, touchPoint.y))
			{
				// Selection needs the release to land on the same row and list as the press
				// recorded in UpdateMouseDown.
				if (down_on == i && down_on_type == TYPE_PAIRED)
				{
					selected = i;
					selected_type = TYPE_PAIRED;
					selected_dev = paired_devs.get(i);
					btns_txt.get(BTN_OK).visible = true;
				}
			}
		}
		
		for (i = 0; i < discover_devs.size(); i++)
		{
			rect.y = starting_y - spacing_y * (paired_devs.size() + (i + 1));
			
			if (rect.contains(touchPoint.x, touchPoint.y))
			{
				if (down_on == i && down_on_type == TYPE_DISCOVERED)
				{
					selected = i;
					selected_type = TYPE_DISCOVERED;
					selected_dev = discover_devs.get(i);
					btns_txt.get(BTN_OK).visible = true;
				}
			}
		}
		
		// Checked on every release. Hiding OK before the switch keeps this branch from firing
		// again on the next release.
		if (Game.BLUETOOTH_CONNECTED_TO_SERVER && btns_txt.get(BTN_OK).visible)
		{
			btns_txt.get(BTN_OK).visible = false;
			main_menu.game.SetScreen(2);
		}
	}
	
	public void Back()
	{
		main_menu.FadeOutIn(0, 0, 0, 0, 1, 5, main_menu.SCRN_MP_HOST_OR_JOIN);
	}
}
