/*
 * Provides a do-nothing implementation of the platform Interface, so the shared game code can run
 * where no platform services exist. Almost every method has an empty body or returns null, false
 * or zero, and callers get these defaults rather than an error. Opening a link is the one call
 * that reaches a real service, through libGDX's network module. The ad interface is the one piece
 * of state, and it is created on first request.
 */
package com.gardevio.basics.common;

import com.gardevio.basics.networking.ClientMultiplayerBase;
import com.gardevio.the_hinterlands.networking.PeersList;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.esotericsoftware.kryo.Kryo;

import java.util.ArrayList;

public class InterfaceBlank implements Interface {

	/**
	 * Cached dummy ad interface; null until GetAdInterface first runs, then reused for every later
	 * call.
	 */
	AdInterface.AdInterfaceDummy ad_interface;

	@Override
	public Object GetSVGImage() { return null; }

	@Override
	public Pixmap GetPixmap() { return null; }

	@Override
	public void SetPixmap(Pixmap pixmap) {}

	/**
	 * Delegates to libGDX, which opens the URI with whatever handler the running backend provides.
	 */
	@Override
	public void OpenLink(String url) { Gdx.net.openURI(url); }
	
	@Override
	public void DispatchAnalytics() {}
	
	@Override
	public void DisposeAnalytics() {}

	@Override
	public void TrackPageView(String page) { 
	}
	
	@Override
	public void TrackCustomVar(String var_name, int index, String value) { 
	}
	
	@Override
	public void GetDeviceInfo() {}
	
	@Override
	public void DestroyLoader() {}

	@Override
	public void OpenColorPicker() {}
	
	@Override
	public void ShowExitConf() {}
	
	/**
	 * Always false, so code that checks for a screenshot in progress never sees one.
	 */
	@Override
	public Boolean taking_screenshot() { return false; }

	@Override
	public void SaveScreenShot(String fileName, byte[] pixels) {}
	
	@Override
	public void Share(String fileName) {}

	@Override
	public void ShowDialog(int type, String message) {}
	
	@Override
	public void PrintAvailableMemory() {}
	
	@Override
	public void SetWakeLocked(Boolean stay_awake) {}
	
	@Override
	public void BeginUserInitiatedSignInPlayServices() {}
	
	@Override
	public void BeginUserInitiatedSignOutPlayServices() {}
	
	@Override
	public void PlayServicesQuickGame() {}
	
	@Override
	public void PlayServicesInviteFriends() {}

	@Override
	public void PlayServicesSeeInvites() {}
	
	@Override
	public void PlayServicesHostGame() {}
	
	@Override
	public void PlayServicesLeaveRoom() {}

	/**
	 * Returns null, so callers must cope with having no game controller.
	 */
	@Override
	public GameController ControllerSetup() { return null; }

	@Override
	public void SendCrashReport(Exception err, String extrainfo) {}

	@Override
	public void SendCrashReport(Exception err, String extrainfo, boolean fatal) {}

	@Override
	public void ShowAlert(String message, String btn_txt) {}

	/**
	 * Reports zero space and no card, matching the SD checks further down.
	 */
	@Override
	public double GetAvailableSDSpace() { return 0; }

	@Override
	public boolean GetSDCardAvailable() { return false; }

	@Override
	public void UnlockAchive(int achiev) {}

	@Override
	public void SubmitLeaderBoards(int type, int num) {}

	@Override
	public void ShowAchives() {}
	
	@Override
	public void ShowLeaderboard() {}

	@Override
	public int GetLanguage() {
		return 0;
	}

	@Override
	public ClientMultiplayerBase StartBluetooth(Kryo kryo, Object kryo_lock) { return null; }

	@Override
	public void BluetoothJoin() {}

	@Override
	public void BluetoothHost() {}

	@Override
	public ArrayList<String[]> BTGetPairedDevices() { return null; }

	@Override
	public ArrayList<String[]> BTGetDiscoverableDevices() { return null; }

	@Override
	public void BTInitiateConnJoin(String mac_address) {}

	/**
	 * Both SD checks report false, so storage code sees neither a read-only nor an available card.
	 */
	@Override
	public Boolean SDReadOnly() { return false; }

	@Override
	public Boolean SDAvailable() { return false; }

	@Override
	public void WifiP2PEnable() {}

	@Override
	public void WifiP2PDiscoverPeers() {}

	@Override
	public void WifiP2PConnectToDevice(String device_address) {}

	@Override
	public void WifiP2PSetPeerList(PeersList peer_info) {}

	@Override
	public PeersList WifiP2PGetPeerList() { return null; }

	@Override
	public ClientMultiplayerBase WifiP2PGetClient() { return null; }

	@Override
	public void PackResources(int type, FileHandle mod_folder) {}

	/**
	 * Creates the dummy on the first call and returns that same instance afterwards, so this never
	 * yields null, unlike the image, controller, Bluetooth and peer methods here.
	 */
	@Override
	public AdInterface GetAdInterface() { 
		if(ad_interface == null) {
			ad_interface = new AdInterface.AdInterfaceDummy();
		}
		return ad_interface;
	}

	@Override
	public void ChangeScreenSize(int size) {}

	@Override
	public void ClearIosInputBug() {}
}
