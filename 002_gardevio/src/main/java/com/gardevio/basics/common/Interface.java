/*
 * Declares the services the shared game code calls on its host platform: image and pixmap
 * exchange, links, analytics, screenshots and sharing, dialogs, crash reports, storage checks,
 * achievements and leaderboards, Bluetooth and Wi-Fi Direct multiplayer, ads, texture repacking
 * and screen mode changes. Only constants and method signatures live here; each host supplies the
 * behaviour.
 */
package com.gardevio.basics.common;

import com.gardevio.basics.networking.ClientMultiplayerBase;
import com.gardevio.the_hinterlands.networking.PeersList;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.esotericsoftware.kryo.Kryo;

import java.util.ArrayList;

public interface Interface {
	
	/**texture packer repack options**/
	public static final int REPACK_ALL = 0,
			REPACK_GAME = 1,
			REPACK_MAIN_MENU = 2,
			REPACK_LOADING_SCREEN = 3;
			
	public static final int SCREEN_FULL = 0,SCREEN_WINDOWED = 1;
	
    public Object GetSVGImage();
    public Pixmap GetPixmap();
    public void SetPixmap(Pixmap pixmap);
    
    
    public void OpenLink(String link);
    
    public void DispatchAnalytics();
    public void DisposeAnalytics();

    public void TrackPageView(String page);
    public void TrackCustomVar(String name,int num,String value);
    
    public void GetDeviceInfo();
    
    public void DestroyLoader();
    public void OpenColorPicker();
    public void ShowExitConf();




    public Boolean taking_screenshot();
    public void SaveScreenShot(String path, byte[] pixels);
    public void Share(String message);
	public void ShowDialog(int dialog_type,String message);
	public void PrintAvailableMemory();
    public void SetWakeLocked(Boolean wake_locked);

    public void BeginUserInitiatedSignInPlayServices();
    public void BeginUserInitiatedSignOutPlayServices();

    public void PlayServicesQuickGame();
    public void PlayServicesInviteFriends();
    public void PlayServicesSeeInvites();
    public void PlayServicesHostGame();
    public void PlayServicesLeaveRoom();

    public GameController ControllerSetup();

    /**
     * The three-argument form also lets the caller mark the crash as fatal.
     */
    public void SendCrashReport(Exception e,String additional_info);
    public void SendCrashReport(Exception e,String additional_info,boolean fatal);

    public void ShowAlert(String message,String title);

    public double GetAvailableSDSpace();
    public boolean GetSDCardAvailable();

    public void UnlockAchive(int achievement);
    public void SubmitLeaderBoards(int leaderboard,int score);
    public void ShowAchives();
    public void ShowLeaderboard();

    public int GetLanguage();

    /**
     * Both multiplayer transports hand back a ClientMultiplayerBase, so game code drives Bluetooth
     * and Wi-Fi Direct sessions through one type.
     */
    public ClientMultiplayerBase StartBluetooth(Kryo client_kyro,Object client_multiplayer);
    public void BluetoothJoin();
    public void BluetoothHost();
    /**
     * Each device comes back as a string array; BTInitiateConnJoin takes a device address string.
     */
    public ArrayList<String[]> BTGetPairedDevices();
    public ArrayList<String[]>  BTGetDiscoverableDevices();
    public void BTInitiateConnJoin(String address);

    public Boolean SDReadOnly();
    public Boolean SDAvailable();

    public void WifiP2PEnable();
    public void WifiP2PDiscoverPeers();
    public void WifiP2PConnectToDevice(String address);
    public void WifiP2PSetPeerList(PeersList peers_list);
    public PeersList WifiP2PGetPeerList();
    public ClientMultiplayerBase WifiP2PGetClient();
    
    /**
     * type takes one of the REPACK_ texture packer options declared at the top of this interface.
     */
    public void PackResources(int type,FileHandle outputDir);
    public AdInterface GetAdInterface();

    public void ClearIosInputBug();

    public void ChangeScreenSize(int size);
}
