package com.gardevio.desktop;

import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.GameController;
import com.gardevio.basics.common.InterfaceBlank;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.Alert;
import com.badlogic.gdx.Gdx;

import java.io.File;
import java.util.ArrayList;

/**
 * The desktop (and dedicated server) platform. What a PC has is done for real here: full screen
 * toggling, alerts, crash reports, save space and the gamepad; the phone services stay as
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
		if(size==SCREEN_FULL)
		{
			//remember the window so leaving full screen gives it back
			game.full_screen_prev_res_x=Gdx.graphics.getWidth();
			game.full_screen_prev_res_y=Gdx.graphics.getHeight();
			Gdx.graphics.setFullscreenMode(Gdx.graphics.getDisplayMode());
		}
		else if(size==SCREEN_WINDOWED)
		{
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
		LOG.s("ALERT: "+message);
		if(Gdx.app==null)
			return;
		Gdx.app.postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				if(Alert.IsInitialized())
					Alert.Show(message);
			}
		});
	}
	
	@Override
	public void SendCrashReport(Exception e, String additional_info)
	{
		SendCrashReport(e, additional_info, false);
	}
	
	@Override
	public void SendCrashReport(Exception e, String additional_info, boolean fatal)
	{
		System.err.println("Crash report"+(fatal ? " (fatal)" : "")+": "+additional_info);
		e.printStackTrace();
	}
	
	/**
	 * Saves go to External files, the user's home folder on desktop.
	 */
	File SaveFolder()
	{
		return new File(Gdx.files.getExternalStoragePath());
	}
	
	@Override
	public double GetAvailableSDSpace()
	{
		return SaveFolder().getUsableSpace();
	}
	
	@Override
	public boolean GetSDCardAvailable()
	{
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
		return !SaveFolder().canWrite();
	}
	
	@Override
	public GameController ControllerSetup()
	{
		return new GameControllerDesktop();
	}
	
	// Bluetooth is a phone device: on desktop it is a plain stand-in, with no devices and no
	// client (StartBluetooth answers null, as InterfaceBlank does).
	@Override
	public ArrayList<String[]> BTGetPairedDevices()
	{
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
