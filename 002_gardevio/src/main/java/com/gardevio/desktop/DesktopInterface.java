/*
 * Desktop answers to the platform interface that InterfaceBlank otherwise answers with do-nothing
 * defaults. Screen mode switches go through libGDX and PackResources goes through its
 * TexturePacker. Alerts go to the log and then to the render thread, while crash reports are only
 * printed. The save-space checks all look at the External files root, so they report on the folder
 * the saves use.
 */
package com.gardevio.desktop;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.GameController;
import com.gardevio.basics.common.InterfaceBlank;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.Alert;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.tools.texturepacker.TexturePacker;

import java.io.File;
import java.util.ArrayList;

/**
 * The desktop (and dedicated server) platform. What a PC has is done for real here: full screen
 * toggling, alerts, crash reports and save space; the phone services stay as
 * InterfaceBlank answers them. Nothing here touches graphics when built, so the headless server
 * can use it.
 */
public class DesktopInterface extends InterfaceBlank
{
	public DesktopInterface()
	{
		super();
	}
	
	@Override
	public void ChangeScreenSize(int size)
	{
		Game game=Game.GetInstance();
		// Any size other than full screen or windowed does nothing.
		if(size==SCREEN_FULL)
		{
			//remember the window so leaving full screen gives it back
			game.full_screen_prev_res_x=Gdx.graphics.getWidth();
			game.full_screen_prev_res_y=Gdx.graphics.getHeight();
			// Full screen uses the monitor's current display mode, so its resolution, not the
			// window's.
			Gdx.graphics.setFullscreenMode(Gdx.graphics.getDisplayMode());
		}
		else if(size==SCREEN_WINDOWED)
		{
			// Returns to the size stored at the last switch to full screen.
			Gdx.graphics.setWindowedMode(game.full_screen_prev_res_x, game.full_screen_prev_res_y);
		}
	}
	
	/**
	 * Printed, and shown in the game's alert box once a screen has set one up (the main menu and
	 * the game screen do). Callers may be on any thread, so the box is filled on the render thread.
	 */
	@Override
	public void ShowAlert(final String message, String title)
	{
		// Logged first, so the message survives even when no alert box can show it.
		LOG.s("ALERT: "+message);
		// Without a running application there is no render thread to post to, so only the log line
		// remains.
		if(Gdx.app==null)
			return;
		Gdx.app.postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				// A screen without an alert box drops the message here; the log line is all that
				// remains.
				if(Alert.IsInitialized())
					Alert.Show(message);
			}
		});
	}
	
	@Override
	public void SendCrashReport(Exception e, String additional_info)
	{
		// Non-fatal by default.
		SendCrashReport(e, additional_info, false);
	}
	
	@Override
	public void SendCrashReport(Exception e, String additional_info, boolean fatal)
	{
		// Only printed to standard error; fatal just adds a marker to the line.
		System.err.println("Crash report"+(fatal ? " (fatal)" : "")+": "+additional_info);
		e.printStackTrace();
	}
	
	/**
	 * Saves go to External files, the user's home folder on desktop.
	 */
	File SaveFolder()
	{
		// A new File on each call, built from libGDX's external root path.
		return new File(Gdx.files.getExternalStoragePath());
	}
	
	@Override
	public double GetAvailableSDSpace()
	{
		// Usable bytes on that volume, returned as a double.
		return SaveFolder().getUsableSpace();
	}
	
	@Override
	public boolean GetSDCardAvailable()
	{
		// False if the folder is missing or is not a directory.
		return SaveFolder().isDirectory();
	}
	
	@Override
	public Boolean SDAvailable()
	{
		return GetSDCardAvailable();
	}
	
	@Override
	public Boolean SDReadOnly()
	{
		// canWrite is also false for a missing folder, so that case reads as read-only.
		return !SaveFolder().canWrite();
	}
	
	/**
	 * Packs the images under RAW/images into the atlases the loading screen reads, each folder into
	 * the same folder under atlases: 800x480/in_game into in_game.atlas (game), main_menu into
	 * main_menu_ui.atlas (main menu), loading_screen into loading_screen.atlas (loading screen);
	 * REPACK_ALL packs all three. With a mod folder its own RAW and atlases are used, else the
	 * game's RAW and assets/atlases. TexturePacker makes no GL calls, so this runs on any thread.
	 */
	@Override
	public void PackResources(int type, FileHandle mod_folder)
	{
		// Without a mod folder both paths are local files, relative to the working directory.
		FileHandle raw = Gdx.files.local("RAW/images");
		FileHandle atlases = Gdx.files.local(Game.ASSET_FOLDER + "atlases");
		if(mod_folder != null)
		{
			raw = mod_folder.child("RAW/images");
			atlases = mod_folder.child("atlases");
		}
		// Three parallel arrays indexed alike: repack type, image folder and atlas name.
		int[] types = {REPACK_GAME, REPACK_MAIN_MENU, REPACK_LOADING_SCREEN};
		String[] folders = {"800x480/in_game", "main_menu", "loading_screen"};
		String[] names = {"in_game", "main_menu_ui", "loading_screen"};
		for(int i=0; i<types.length; i++)
		{
			// E.g. REPACK_MAIN_MENU matches only i = 1, so RAW/images/main_menu is packed into
			// atlases/main_menu as main_menu_ui.
			if(type == REPACK_ALL || type == types[i])
			{
				// Default packer settings each time; process takes the input folder, the output
				// folder and the pack file name.
				TexturePacker.process(new TexturePacker.Settings(), raw.child(folders[i]).file().getPath(), atlases.child(folders[i]).file().getPath(), names[i]);
			}
		}
	}
	
	@Override
	public GameController ControllerSetup()
	{
		// A new controller object on every call.
		return new GameControllerDesktop();
	}
	
	// Bluetooth is a phone device: on desktop it is a plain stand-in, with no devices and no
	// client (StartBluetooth answers null, as InterfaceBlank does).
	@Override
	public ArrayList<String[]> BTGetPairedDevices()
	{
		// A new empty list on each call, so callers may add to it.
		return new ArrayList<String[]>();
	}
	
	@Override
	public ArrayList<String[]> BTGetDiscoverableDevices()
	{
		return new ArrayList<String[]>();
	}
	
	// Wi-Fi P2P is a phone device too: the stand-in has no peers (a null list means unchanged)
	// and no client, as InterfaceBlank answers.
}
