/*
 * Runs a console-driven dedicated server. create loads the shared resources and saved worlds,
 * builds the master-server client and prints the world menu. After that, each render call reads
 * one line of standard input and dispatches it on the integer state field. The states lead from
 * world selection (with delete and create branches) through max players, name, password, port and
 * port opening to GAME_RUNNING, where lines become admin commands. Once the server starts, a
 * watcher thread checks every second that the server threads are alive and reconnects to the
 * master server, whose replies drive a shared reconnect delay. Exit saves, flushes the log and
 * stops the networking once, guarded by exited.
 */
package com.gardevio.the_hinterlands_dedicated;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.GameCommonHolder;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.networking.NetworkKryo;
import com.gardevio.basics.networking.NetworkingOther;
import com.gardevio.basics.networking.ServerMultiplayerBase;
import com.gardevio.desktop.DesktopInterface;
import com.gardevio.the_hinterlands.networking.PortMapper;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.gardevio.the_hinterlands.networking2.ServerGame;
import com.gardevio.the_hinterlands.world.prebox2d.WorldCreationStatusNew;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.esotericsoftware.kryo.KryoException;
import com.esotericsoftware.kryo.io.ByteBufferInput;
import com.esotericsoftware.kryonet.Client;
import com.esotericsoftware.kryonet.Connection;
import com.esotericsoftware.kryonet.FrameworkMessage;
import com.esotericsoftware.kryonet.Listener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;

/**
 * libGDX calls create once and then render repeatedly. render serves as the input loop, so its
 * blocking readLine holds each frame until a line is entered.
 */
public class GameServer implements ApplicationListener{

	// STATE MACHINE FOR PRE-SERVER MENU
	public int state = 0;
	/**
	 * Values for state. render maps each one to a Handle method, except WORLD_CREATING, which
	 * polls world-creation progress instead of reading input.
	 */
	public static final int WORLD_SELECT = 0;
	public static final int WORLD_DELETE = 1;
	public static final int WORLD_CREATE = 2;
	public static final int WORLD_CREATING = 3;
	public static final int SEL_PORT = 4;
	public static final int OPEN_PORT = 5;
	public static final int SEL_NUM_PLAYERS = 6;
	public static final int SEL_NAME = 7;
	public static final int SEL_PWD = 8;
	/**
	 * Final state: HandleGameRunning never changes state, so every later line is treated as a
	 * server command.
	 */
	public static final int GAME_RUNNING = 9;

	/**
	 * Set by HandleWorldCreate and read by render once creation reports FINISHED, to save the new
	 * world.
	 */
	WorldCreationStatusNew world_status;
	BufferedReader bufferedReader;
	Boolean can_render = false;
	/**
	 * Set by Exit and by the watcher thread. Once true, render returns at once, Exit does nothing
	 * and the watcher thread returns.
	 */
	Boolean exited = false;
	/**
	 * Zero-based index of the world picked for deletion or play. The menu numbers worlds from 1,
	 * so entering 3 stores 2.
	 */
	int world_sel = 0;

	// server object
	public ServerGame server_game;

	//client master is for being a public server, and registering with master server
	public Client client_master;
	/**
	 * While true, the disconnect listener and the watcher thread keep calling ConnectToMaster. It
	 * is cleared by answering n to port opening, an OLD_VERSION reply, closepublic, Exit or a dead
	 * server thread.
	 */
	Boolean stay_connect_to_master = true;
	/**
	 * Printed on every render in GAME_RUNNING alongside the master connection status.
	 */
	String str_reason_not_connected_to_master = "";

	/**
	 * Shown after Game.VERSION in the header of the world menu.
	 */
	public static final String SERVER_VERSION = ".01";

	PortMapper port_mapper;

	/**
	 * server_thread is copied from ServerGame after StartServer succeeds. server_thread_started
	 * gates the watcher thread's checks.
	 */
	public Thread server_thread;
	public Boolean server_thread_started = false;

	/**
	 * Backoff between master-server attempts, in seconds. Each PORT_NOT_OPEN reply adds 15 to the
	 * delay up to 300, and a GOOD reply resets it to 15. For example, three PORT_NOT_OPEN replies
	 * in a row give a delay of 60.
	 */
	public final float master_server_reconnect_delay_min = 15.0f;
	public final float master_server_reconnect_delay_max = 300.0f;
	public final float master_server_reconnect_delay_incr = 15.0f;
	public float master_server_reconnect_delay = master_server_reconnect_delay_min;
	public float master_server_reconnect_timer = master_server_reconnect_delay; 
	public float master_server_reconnect_times = 0;
	/**
	 * Starts at construction time, so a ConnectToMaster call less than
	 * master_server_reconnect_delay seconds after the object is built returns without connecting.
	 */
	public long master_server_connect_last_time = System.currentTimeMillis();
	/**
	 * True from the start of an attempt until the disconnected listener runs or the connect
	 * throws. It stays true while connected, and while it is true ConnectToMaster returns
	 * immediately, so attempts never overlap.
	 */
	public Boolean connecting_to_master = false;

	public GameCommonHolder gh;
	
	@Override
	public void create() {		
		// Global flags for a standalone run, set before the desktop interface, holder and
		// resources are built.
		Game.IS_STANDALONE = true;
		Game.LOG_OUT = false;
		
		Game.ainterface = new DesktopInterface();
		
		// The holder is registered through SetGH before anything else is given gh.
		gh = new GameCommonHolder();
		gh.SetGH(gh);

		LOG.s("GameServer: server_game being setup!");
		// Built before CreateClientMaster, which needs server_game.register_classes to register
		// the Kryo classes on the master client.
		server_game = new ServerGame();		

		// The loop below polls every 16 ms until the resources' state reaches 6, so create does
		// not return, and render never runs, until loading finishes. An interrupt only prints a
		// trace and the wait continues.
		Game.GameResources game_resources = new Game.GameResources(gh);
		
		// wait until the game resources have finished loading
		while(game_resources.state != 6){
			try {
				Thread.sleep(16);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		//load characters and worlds
		if(gh.SAVED_GAME_DATA.worlds.size() == 0){
			// Loads characters and worlds from storage only when the world list is still empty
			// after resource loading.
			gh.SAVED_GAME_DATA.LoadCharactersAndWorlds();
		}


		port_mapper = new PortMapper();

		// Builds the master client without connecting. The first connection attempt happens in
		// HandleOpenPort.
		CreateClientMaster();

		PrintIntro();

		PrintWorldOptions();

		// Created last. From here on, render reads one line per call from it.
		bufferedReader = new BufferedReader(new InputStreamReader(System.in));

		can_render = true;		
	}

	/** CLIENT MASTER CREATION AND MANAGEMENT **/

	// create master server client and add its listener
	public void CreateClientMaster(){
		// Returns early when a client already exists, so repeated calls keep the same client and
		// listener.
		if(client_master != null){
			return;
		}

		// Registering the same classes as the game networking lets Kryo on both ends map the
		// master-server message types to the same IDs.
		client_master = new Client(Game.ClientWriteBufferSize, Game.ObjectBufferSize);
		server_game.register_classes.register(client_master);

		client_master.addListener(new Listener(){
			@Override
			public void idle(Connection connection) {
			}

			@Override
			public void connected(Connection connection) {
				// On connect, the server's TCP port and version are sent so the master can test
				// whether the port is reachable. The reply arrives as NetMasterServServResp.
				LOG.s("Connected to master server. Sending port information to check if port is open on router, and can accept connections");

				// send out port to test if port is being forwarded/open
				RegisterClassesForKryo.NetMasterServServConn req = new RegisterClassesForKryo.NetMasterServServConn(NetworkKryo.TcpPort, Game.VERSION_FLOAT);
				connection.sendTCP(req);
			}

			@Override
			public void received(Connection connection, Object object) {
				// KeepAlive frames are ignored. Raw byte arrays may hold several Kryo objects and
				// are decoded by ReceivedFromMasterServer. Any other object was already
				// deserialised by KryoNet and goes straight to the handler.
				if(object instanceof FrameworkMessage.KeepAlive){}
				else if(object instanceof byte[]){					
					LOG.s("Recieved message from master server");					

					byte[] byte_array = (byte[])object;
					ReceivedFromMasterServer(byte_array);
				}else{
					HandleMessageFromMasterServer(object);
				}
			}

			@Override
			public void disconnected(Connection connection) {
				// Clearing the flag first lets the ConnectToMaster call below get past its guard.
				// That call still returns early if the backoff delay has not passed since the last
				// attempt.
				connecting_to_master = false;

				LOG.s("Disconnected from master server.");

				if(stay_connect_to_master){
					LOG.s("Reconnecting to master server.");
					ConnectToMaster();		    	
				}
			}
		});
	}

	// connect to master server, and setup reconnect delay
	public void ConnectToMaster(){		
		// Skips the call while an attempt is in progress or connected. After that, it only
		// proceeds when more than the current delay has passed since the last attempt.
		if(connecting_to_master){
			return;
		}

		if(client_master != null){
			// Elapsed time is computed in seconds from milliseconds. With a delay of 30 and the
			// last attempt 20 s ago, the call returns; at 31 s it records now as the last attempt
			// and continues.
			long curr_time = System.currentTimeMillis();
			float deltaTime_s = (float)(curr_time - master_server_connect_last_time)/1000.0f;
			if(deltaTime_s > master_server_reconnect_delay){
				// if its been long enough since last attempt, attempt to connect again

				LOG.s("Going to try to reconnect to master, time since last reconnect: "+deltaTime_s+"(s), delay: "+master_server_reconnect_delay);
				master_server_connect_last_time = curr_time;
			}else{
				return;
			}
		}

		connecting_to_master = true;

		LOG.s("Trying to connect to master server to register as a public server...");

		// close and stop shut down any earlier connection and update thread, and start then runs a
		// fresh update thread for the new connect.
		if(client_master!= null){
			client_master.close();
			client_master.stop();
		}

		client_master.start();

		// Client.connect blocks for up to the timeout, so it runs on its own thread and the caller
		// (render or the watcher) is not held up.
		Thread thd = new Thread("CLientMaster"){
			@Override()
			public void run() {
				try {						
					LOG.s("Connecting to public server....");
					connecting_to_master = true;

					//connect master server
					client_master.connect(NetworkKryo.TIME_OUT_MASTER_SERVER, NetworkKryo.ip_master_server, NetworkKryo.tcpPortMaster, NetworkKryo.udpPortMaster);					

				} catch (IOException exception) {							
					// On failure the server is marked non-public, the client is shut down and
					// connecting_to_master is reset, so a later watcher pass can retry once the
					// delay has passed.
					LOG.s(new Date().toString()+": Could not connect to master server. Maybe this computer is not connected to the internet, or the master server is temporarily down.");

					server_game.server.public_server = false;
					client_master.close();
					client_master.stop();
					connecting_to_master = false;															
				}				
			}			
		};
		thd.start();

	}

	//server sent message to client master
	public void ReceivedFromMasterServer(byte[] byte_array){
		// The whole decode loop holds kryo_lock because the Kryo instance belongs to
		// networking_other and may be used from other threads.
		ByteBufferInput input = new ByteBufferInput(byte_array);

		synchronized(server_game.networking_other.kryo_lock){

			Object object = null;
			try{
				object = server_game.networking_other.kryo.readClassAndObject(input);
			}catch(KryoException err){
				LOG.s("KRYOERROR: trying to read object- probably from old version of the game (before I started using kryo for identifying message types"+err.getMessage());
			}

			// Objects are read back to back from the same buffer. Any KryoException ends the loop,
			// and if the first read fails, object stays null and nothing is handled.
			while(object != null){
				try{			 
					HandleMessageFromMasterServer(object);

					object = server_game.networking_other.kryo.readClassAndObject(input);
				}catch(KryoException err){
					break;
				}
			}

		}

	}

	//handle message between server and client master
	void HandleMessageFromMasterServer(Object object){
		// Handles objects from the master server whether KryoNet delivered them directly or
		// ReceivedFromMasterServer decoded them from bytes.
		if(object instanceof RegisterClassesForKryo.NetMasterServServResp){ //port request response

			RegisterClassesForKryo.NetMasterServServResp message = (RegisterClassesForKryo.NetMasterServServResp)object;

			LOG.s("Recieved response from master server: ");

			// Reset first, so any response other than GOOD leaves the server non-public.
			server_game.server.public_server = false;

			// GOOD means the master reached the server's port. Only this reply sets public_server
			// and restores the minimum reconnect delay.
			if(message.response == RegisterClassesForKryo.NetMasterServServResp.GOOD){
				LOG.s("Server port is open and successfully connected to! Other people can now connect to this server.");

				server_game.server.public_server = true;		

				//reset reconnect delay if we connected successfully
				master_server_reconnect_delay = master_server_reconnect_delay_min;

			}else if(message.response == RegisterClassesForKryo.NetMasterServServResp.OLD_VERSION){
				// An outdated version stops all future reconnects because stay_connect_to_master
				// is cleared before the client is closed.
				LOG.s("Server is using out dated server version("+Game.VERSION_FLOAT+"). Please update the server to register as a public server("+message.server_version+")");
				stay_connect_to_master = false;
				str_reason_not_connected_to_master = "using old version";

				client_master.close();
				client_master.stop();
				
			}else if(message.response == RegisterClassesForKryo.NetMasterServServResp.PORT_NOT_OPEN){
				// The port is unreachable. The delay grows and the client closes; the disconnected
				// listener then calls ConnectToMaster, which returns early until the larger delay
				// has passed, and the watcher thread retries after that.
				LOG.s("Server port was not found to be open. Check the Wiki for information on port forwarding/ opening ports on your router: ");
				LOG.s("http://thehinterlands.gamepedia.com/How_multiplayer_works,_and_the_different_modes_available");

				//increase reconnect delay
				master_server_reconnect_delay += master_server_reconnect_delay_incr;
				// Clamp at the maximum. From 300, adding 15 gives 315, which is set back to 300.
				if(master_server_reconnect_delay > master_server_reconnect_delay_max){
					master_server_reconnect_delay = master_server_reconnect_delay_max;
				}

				str_reason_not_connected_to_master = "port not open";

				client_master.close();
				client_master.stop();
			}			
			
		}else if(object instanceof RegisterClassesForKryo.NetMasterServClientResp){
			// Reply to a listservers request. ips and ports are parallel arrays indexed by the
			// same i, so ports must be at least as long as ips.
			RegisterClassesForKryo.NetMasterServClientResp message = (RegisterClassesForKryo.NetMasterServClientResp)object;
			LOG.s("Recieved client response from master server, printing out list of servers connected: length of ips: "+message.ips.length);

			for(int i=0; i<message.ips.length; i++){
				LOG.s("<"+i+"> "+message.ips[i]+", port: "+message.ports[i]);
			}
		}else{
			// Unknown message types are only logged at debug level.
			LOG.d("ServerDedicated: got a message type WE AREN'T HANDLING of type: "+object.getClass());
		}
	}

	// request client info from master server
	public void ConnectToMasterAsClient(){
		// Sends the request only while the master client is connected; otherwise the call does
		// nothing. The list comes back as NetMasterServClientResp.
		if(client_master != null && client_master.isConnected()){
			LOG.s("requesting client info from master");

			RegisterClassesForKryo.NetMasterServClientConn req = new RegisterClassesForKryo.NetMasterServClientConn(Game.VERSION_FLOAT);
			client_master.sendTCP(req);
		}
	}

	/** BASIC APPLICATION CREATION **/
	
	@Override
	public void dispose() {
		// Delegates to Exit, whose exited guard keeps a second shutdown from repeating the save
		// and dispose.
		Exit();
	}

	@Override
	public void pause() {
	}

	@Override
	public void render() {	
		// After shutdown, render neither logs nor reads stdin.
		if(exited){
			return;
		}

		// Logged before the blocking read, so in GAME_RUNNING the status appears once per entered
		// command.
		if(client_master != null && state == GAME_RUNNING){
			if(client_master.isConnected()){
				LOG.s("client master is connected!!! r: "+str_reason_not_connected_to_master);
			}else{
				LOG.s("client master is not connected!!!r: "+str_reason_not_connected_to_master);
			}
		}
		
		try {
			String input = "";
			// During world creation no input is read. Each frame logs the static creation status,
			// and on FINISHED the world is saved, the list reloaded and the menu shown again.
			if(state == WORLD_CREATING){
				LOG.s(WorldCreationStatusNew.string_status[WorldCreationStatusNew.GetState()]);
				if(WorldCreationStatusNew.GetState() == WorldCreationStatusNew.FINISHED){
					
					//save out world we just created
					LOG.s("saving out world status world!!!"+world_status.world+", SAVED_GAME_DATA: "+gh.SAVED_GAME_DATA);
					gh.SAVED_GAME_DATA.SaveNewWorld(world_status.world);
					gh.SAVED_GAME_DATA.LoadWorlds();					
					clearConsole();
					PrintWorldOptions();
					state = WORLD_SELECT;
				}
			}else{			
				input = bufferedReader.readLine();
				// A null line means standard input has ended. render then returns with the state
				// unchanged on every later frame.
				if(input == null){
					return;
				}

				// Dispatches the line to the handler for the current state. Each handler sets the
				// next state itself, or leaves it unchanged to repeat the prompt.
				if(state == WORLD_SELECT){
					HandleWorldOptions(input);
				}else if(state == WORLD_DELETE){
					HandleWorldDelete(input);
				}else if(state == WORLD_CREATE){
					HandleWorldCreate(input);
				}else if(state == SEL_PORT){
					HandleSelPort(input);
				}else if(state == OPEN_PORT){
					HandleOpenPort(input);
				}else if(state == SEL_NUM_PLAYERS){
					HandleSetPlayers(input);
				}else if(state == SEL_NAME){
					HandleSetName(input);
				}else if(state == SEL_PWD){
					HandleSetPWD(input);
				}else if(state == GAME_RUNNING){
					HandleGameRunning(input);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void resume() {
	}


	/** OUTPUTTING AND READING STRING FROM CONSOLE BASED ON STATE **/

	// ascii logo
	public void PrintIntro(){
		// Logged once from create, between blank lines, before the world menu.
		String logo = "          11111010                                          \n"+
				"0000  00000010 0100000                                       \n"+
				"111   0110 010 0101111                                       \n"+
				"010    110 010 0111111                                       \n"+
				"010    110 111 0110111          01100                        \n"+
				"010    110 100 001 000           110                         \n"+
				"0100000110       0               110                         \n"+
				"0111111110111101101110 011111110 110   1110 110010110  0110  \n"+
				"011111111011111011111101110111111110    110 1110101010011010 \n"+
				"010    1101111101001001100111011 000    0000000000000000000  \n"+
				"010    1101111111 0101111101111  000  00000000000000 000000  \n"+
				"010    1101111011 01001100 11110 000000000000000000000000000 \n"+
				"010    1101111011 010 01111110110000000000000000000000000000 \n"+
				"010    1101111001 010  011011001100000000 00000000000  0000 0\n"+
				"0000  00000               0    011                           ";

		LOG.s("\n"+logo+"\n");

	}

	/**
	 * Worlds are numbered from 1 in list order, matching the numbers HandleWorldOptions and the d
	 * command accept.
	 */
	public void PrintWorldOptions(){
		LOG.s("The HinterLands Stand Alone Server v"+Game.VERSION+" s"+GameServer.SERVER_VERSION+"\n");

		for(int i=0; i<gh.SAVED_GAME_DATA.worlds.size(); i++){
			LOG.s((i+1)+" \t\t "+gh.SAVED_GAME_DATA.worlds.get(i).name);
		}

		// at most 6 worlds
		if(gh.SAVED_GAME_DATA.worlds.size() < 6){
			// The new-world option appears only below six worlds, the same limit
			// HandleWorldOptions checks before accepting n.
			LOG.s("n \t\t New World");
		}

		LOG.s("d <number>\t Delete World");
		LOG.s("exit\t\t Exit Server");

		// Uses print without a newline so the typed choice follows the prompt on the same line.
		System.out.print("Choose World:");
	}

	/**
	 * exit is matched exactly. The d and n branches depend on Constants.CharEquals at index 0, and
	 * any other line is read as a world number.
	 */
	public void HandleWorldOptions(String input){

		if(input.equals("exit")){
			Exit();
		}else if(Constants.CharEquals(input, 'd', 0)){

			// After removing the first character and trimming, only one digit is parsed, so "d 3"
			// and "d3" both pick world 3 and "d 12" picks world 1. A bare "d" leaves an empty
			// string, whose substring throws StringIndexOutOfBoundsException and is reported
			// below.
			String d_removed = input.substring(1, input.length());
			d_removed = d_removed.trim();

			try{
				int num = Integer.parseInt(d_removed.substring(0, 1));

				if(num >= 1 && num <= gh.SAVED_GAME_DATA.worlds.size()){
					//delete world
					world_sel = num - 1;
					LOG.s("Delete world "+gh.SAVED_GAME_DATA.worlds.get(num-1).name+" forever?\n(y/n)");
					state = WORLD_DELETE;
				}else{
					clearConsole();
					LOG.s("Sorry, the world: '"+d_removed + "' does not exist. Chose a world 1-"+gh.SAVED_GAME_DATA.worlds.size());
					PrintWorldOptions();
				}
			}catch(NumberFormatException err){
				clearConsole();
				LOG.s("Sorry, the world: '"+d_removed + "' is not a valid input. Chose a world 1-"+gh.SAVED_GAME_DATA.worlds.size());
				PrintWorldOptions();
			}catch(StringIndexOutOfBoundsException err){
				clearConsole();
				LOG.s("You must include a world number after 'd' to delete a world (1-"+gh.SAVED_GAME_DATA.worlds.size()+")");
				PrintWorldOptions();
			}

		}else if(Constants.CharEquals(input, 'n', 0)){
			// Repeats the six-world limit, since n can be typed even when the option is not shown.
			if(gh.SAVED_GAME_DATA.worlds.size() < 6){
				clearConsole();
				state = WORLD_CREATE;
				LOG.s("Enter new World name:");
			}else{
				clearConsole();
				LOG.s("Sorry, the world: '"+input + "' is not a valid input. Chose a world 1-"+gh.SAVED_GAME_DATA.worlds.size());
				PrintWorldOptions();	
			}
		}else{
			//select a world, based on input

			try{
				// Integer.MAX_VALUE makes empty input fail the range check and redisplay the menu.
				// Only the first character is parsed, so "2abc" selects world 2 and "12" selects
				// world 1.
				int num = Integer.MAX_VALUE;

				if(input.length() > 0){
					num = Integer.parseInt(input.substring(0, 1));
				}

				if(num >= 1 && num <= gh.SAVED_GAME_DATA.worlds.size()){
					// set world to the one they selected
					world_sel = num - 1;
					// The global selection is later used by HandleSetName to default the server
					// name to this world's name.
					Game.WORLD_SEL = world_sel;
					state = SEL_NUM_PLAYERS;
					clearConsole();
					LOG.s("What is the max players? (Enter for default "+ServerMultiplayerBase.MAX_PLAYERS+"): ");
				}else{
					clearConsole();
					LOG.s("Sorry, the world: '"+input + "' does not exist. Chose a world 1-"+gh.SAVED_GAME_DATA.worlds.size());
					PrintWorldOptions();
				}
			}catch(NumberFormatException err){
				clearConsole();
				LOG.s("Sorry, the world: '"+input + "' is not a valid input. Chose a world 1-"+gh.SAVED_GAME_DATA.worlds.size());
				PrintWorldOptions();
			}
		}
	}

	public void HandleWorldDelete(String input){
		// Only a line matching y deletes; any other answer, including empty, cancels and returns
		// to the menu.
		if(Constants.CharEquals(input, 'y', 0)){

			state = WORLD_SELECT;
			clearConsole();
			// The name is read through world_sel before DeleteWorld is called with the same entry.
			LOG.s("Deleted world: "+gh.SAVED_GAME_DATA.worlds.get(world_sel).name);
			gh.SAVED_GAME_DATA.DeleteWorld(gh.SAVED_GAME_DATA.worlds.get(world_sel));//delete world

			PrintWorldOptions();
		}else{
			state = WORLD_SELECT;
			clearConsole();
			LOG.s("Canceled deleting world: "+gh.SAVED_GAME_DATA.worlds.get(world_sel).name);
			PrintWorldOptions();
		}

	}

	public void HandleWorldCreate(String input){
		// Empty names re-prompt, and names longer than 16 characters are rejected, so exactly 16
		// is accepted.
		if(input.isEmpty()){
			clearConsole();
			LOG.s("Enter new World name:");
		}else if(input.length() > 16){
			clearConsole();
			LOG.s("The world name is too long. Try to keep under 16 characters");
			LOG.s("Enter new World name:");
		}else{
			LOG.s("Creating world name: "+input);
			String world_name = input;

			//start creating the world
			world_status = new WorldCreationStatusNew();
			// Creation is started with the item/entity data in gh.eam. render then polls
			// WorldCreationStatusNew's static state until FINISHED.
			world_status.Start(world_name,gh.eam);
			state = WORLD_CREATING;
		}
	}

	public void HandleSetPlayers(String input){

		try{
			// Empty input keeps the current static MAX_PLAYERS as the default.
			int num = ServerMultiplayerBase.MAX_PLAYERS;
			if(input.length() > 0){
				num = Integer.parseInt(input);
			}

			// Accepts 2 to 128 inclusive and writes the static limit. Otherwise the state is
			// unchanged, so the next line is tried again; for example, 200 is rejected.
			if(num >= 2 && num <= 128){
				// set num players
				ServerMultiplayerBase.MAX_PLAYERS = num;
				clearConsole();
				LOG.s("Enter Server name:");

				state = SEL_NAME;
			}else{
				clearConsole();
				LOG.s("Sorry, '"+input + "' is not a valid number of players. Chose between 2 to 128\n");
			}
		}catch(NumberFormatException err){
			clearConsole();
			LOG.s("Sorry, : '"+input + "' is not a valid number of players. It must be a number");
			LOG.s("What is the max players? (Enter for default "+ServerMultiplayerBase.MAX_PLAYERS+"): ");
		}
	}

	public void HandleSetName(String input){

		if(input.isEmpty()){

			clearConsole();
			// Empty input names the server after the world chosen through Game.WORLD_SEL.
			server_game.server.name = gh.SAVED_GAME_DATA.worlds.get(Game.WORLD_SEL).name;
			LOG.s("Server name is now '"+server_game.server.name+"'");
			state = SEL_PWD;

			clearConsole();
			LOG.s("What is the server password (Enter for default of no password): ");

		}else if(input.length() > 24){

			// More than 24 characters is rejected and the prompt repeats; 24 is accepted.
			clearConsole();
			LOG.s("The server name is too long. Try to keep under 24 characters");
			LOG.s("Enter Server name:");

		}else{
			server_game.server.name = input;
			LOG.s("Server name is now '"+server_game.server.name+"'");
			state = SEL_PWD;

			clearConsole();
			LOG.s("What is the server password (Enter for default of no password): ");
		}

	}

	public void HandleSetPWD(String input){
		if(input.isEmpty()){
			server_game.server.password = "";
		}
		// Up to 10 characters is accepted. An empty line falls through to the else branch and sets
		// an empty password.
		if(input.length() > 10){
			clearConsole();
			LOG.s("The password is too long. Try to keep under 10 characters");
			LOG.s("What is the server password (Enter for default of no password): ");
		}else{

			// The password is stored both globally and on the server object before StartServer
			// runs later.
			Game.SERVER_PWD = input;
			server_game.server.password = input;
			LOG.s("Password set");

			state = SEL_PORT;
			clearConsole();
			LOG.s("What Server Port? (Enter for default "+NetworkKryo.TcpPort+"): ");
		}		
	}

	public void HandleSelPort(String input){
		try{
			// Empty input keeps the current UDP port as the default.
			int num = NetworkKryo.UdpPort;
			if(input.length() > 0){
				num = Integer.parseInt(input);
			}

			if(num >= 0 && num <= 65535){
				// set port
				NetworkKryo.TcpPort = num;
				// One number becomes both the TCP and UDP port. Any value in 0 to 65535 passes;
				// for example, 70000 is rejected and the state stays SEL_PORT.
				NetworkKryo.UdpPort = num;
				LOG.s("Automatically try to open port? (y/n, Enter for y)");

				state = OPEN_PORT;
			}else{
				LOG.s("Sorry, : '"+input + "' is not a valid port. The port must be between 0 and 65535");
			}
		}catch(NumberFormatException err){
			clearConsole();
			LOG.s("Sorry, : '"+input + "' is not a valid port. The port must be a number");
			LOG.s("What Server Port? (Enter for default "+NetworkKryo.TcpPort+"): ");
		}
	}

	public void HandleOpenPort(String input){
		// Answering n skips TryToOpenPort and also turns off master-server registration. Any other
		// line, including empty, tries to open the port.
		if(Constants.CharEquals(input, 'n', 0)){
			stay_connect_to_master = false;
		}else{
			LOG.s("Trying to open port....");
			port_mapper.TryToOpenPort(NetworkKryo.UdpPort);
		}

		clearConsole();
		LOG.s("Starting game!");
		state = GAME_RUNNING;

		// These globals mark this process as the host loading an existing world, and are set
		// before StartServer runs.
		Game.GAME_TYPE = 1;
		Game.IS_HOST = true;
		Constants.CREATE_NEW_LEVEL = false; //want to load game instead

		server_game.StartServer(gh);		
		// If the server cannot start, Exit runs. It saves only when game_instance exists, then
		// disposes and exits the app.
		if(server_game.server.failed_to_start_server){
			LOG.s("Could not start the server on port "+NetworkKryo.TcpPort+", it may already be in use");
			Exit();
			return;
		}
		// Setting server_thread_started after a successful start lets the watcher thread begin its
		// checks.
		server_thread = server_game.thread_this;
		server_thread_started = true;

		if(stay_connect_to_master){
			ConnectToMaster();			
		}

		// create thread to check if server thread isAlive
		IsServerRunningThread is_server_running = new IsServerRunningThread(this);
		// The watcher runs on its own named thread so render can keep blocking on console input.
		Thread is_server_running_thread = new Thread(is_server_running);
		is_server_running_thread.setName("IsServerRunning");
		is_server_running_thread.start();

		PrintGameRunning();		
	}	

	/**
	 * Loops forever with one-second sleeps and does nothing until server_thread_started is set. It
	 * returns only on a pass that finds exited already true.
	 */
	public static class IsServerRunningThread implements Runnable{

		GameServer game_server;

		public IsServerRunningThread(GameServer game_server){
			this.game_server = game_server;
		}

		@Override
		public void run() {
			while(true){
				if(game_server.server_thread_started){
					if(game_server.exited){ // if exited - exit
						return;
					}

					// check if the server threads are still running
					for(Thread thread : game_server.server_game.threads_needed_to_run){
						// A dead thread triggers a shutdown here without calling Exit, so SaveGame
						// and ClosePort do not run on this path. exited is set, the for loop
						// breaks, and the next pass returns.
						if(!thread.isAlive()){
							LOG.s("Server Thread encountered error, exiting listening threads");

							// Clearing the flag first keeps the reconnect check below, and the
							// disconnected listener, from starting a new master attempt.
							game_server.stay_connect_to_master = false;
							game_server.str_reason_not_connected_to_master = "encountered errors, had to exit listeing thread";		

							if(game_server.client_master != null && game_server.client_master.isConnected()){
								game_server.client_master.stop();
							}
							game_server.exited = true;
							game_server.server_game.Dispose();	
							Gdx.app.exit();
							break;
						}
					}

					/** RECONNECT TO CLIENT MASTER **/
					if(game_server.client_master != null && !game_server.client_master.isConnected() && game_server.stay_connect_to_master == true){
						// Called every second while disconnected. ConnectToMaster's own guard and
						// backoff delay decide whether a real attempt happens.
						game_server.ConnectToMaster();
					}
				}

				//wait a second
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

	}


	/**
	 * Runs cls or clear according to os.name. Any exception is swallowed, so a failure never
	 * interrupts the menus.
	 */
	private static void clearConsole() {
		try {
			final String os = System.getProperty("os.name");

			if (os.contains("Windows")) {
				Runtime.getRuntime().exec("cls");
			} else {
				Runtime.getRuntime().exec("clear");
			}
		} catch (final Exception e){
		}
	}



	public void PrintGameRunning(){
		LOG.s("Type 'help' or '?' for list of commands");
	}

	/**
	 * Whole-word commands are compared with equals. kick, say and give are matched through
	 * Constants.StringSubEquals, and time by its first four characters; anything unmatched reaches
	 * the final else.
	 */
	public void HandleGameRunning(String input){
		
		/** SERVER COMMANDS **/
		
		if(input.equals("exit")){
			Exit();
		}else if(input.equals("log")){
			LOG.LOG_BUFFER_TO_FILE();
		}else if(input.equals("help") || input.equals("?")){
			if(!server_game.server.public_server){
				LOG.s("'public': to attempt to become a public server again");
			}
			LOG.s("'exit': save world, and exit server");
			LOG.s("'save': to save world");
			LOG.s("'players': to list currently connected players");
			LOG.s("'say XXX': to say something to everyone");
			LOG.s("'give player_name item_amount item_name(or number)': to give someone items");
			LOG.s("'items': to get a list of all item names");
			LOG.s("'time 12': to set the time to noon (1-24 hrs)");
			LOG.s("'perf': to get performance info");
			LOG.s("'perfreset': to reset performance info");
			LOG.s("'forcepublic': to try to connect to master server");
			LOG.s("'openport': to try to open the current port");
		}else if(!server_game.server.public_server && input.equals("public")){
			// public is recognised only while the server is not public; otherwise it falls through
			// to the invalid-response branch. forcepublic below skips that check, but both still
			// pass through ConnectToMaster's delay guard.
			ConnectToMaster();
		}else if(input.equals("forcepublic")){
			ConnectToMaster();
		}else if(input.equals("openport")){
			port_mapper.TryToOpenPort(NetworkKryo.UdpPort);
		}else if(input.equals("closepublic")){
			// The flag is cleared before close, so the disconnected listener does not reconnect.
			stay_connect_to_master = false;
			str_reason_not_connected_to_master = "used close public";

			client_master.close();
			client_master.stop();
			server_game.server.public_server = false;
		}else if(input.equals("listservers")){
			LOG.s("listservers called");
			// The server list is logged later, when the master's NetMasterServClientResp arrives.
			ConnectToMasterAsClient();
		}else if(input.equals("save")){
			LOG.s("Saving world!");
			server_game.game_instance.SaveGame();
			LOG.s("World saved!");
		}else if(input.equals("players")){
			// The printed index is the number that kick and give accept. Null slots are skipped
			// but still occupy an index.
			if(server_game.game_instance.players.size() > 0){
				for(int i=0; i<server_game.game_instance.players.size(); i++){
					if(server_game.game_instance.players.get(i) != null){
						LOG.s("<"+i+"> "+server_game.game_instance.players.get(i).name);
					}
				}
			}else{
				LOG.s("No players currently connected.");
			}
		}else if(Constants.StringSubEquals(input, "kick")){

			String[] parts = input.split(" ");
			if(parts.length > 1){
				try{
					// The second word is the player index. For example, "kick 5" with three
					// players is rejected, and a non-numeric word is reported.
					int num = Integer.parseInt(parts[1]);
					if(num < server_game.game_instance.players.size() && num > -1){
						// The player is removed by sending a ServerLoginResponse marked
						// SERVER_FULL to that player's id byte.
						server_game.server.OUT_SendReliable(new NetworkingOther.ServerLoginResponse(NetworkingOther.ServerLoginResponse.SERVER_FULL), server_game.game_instance.players.get(num).id_byte);
						LOG.s("Console: sent server full message to player: "+num);
					}else{
						LOG.s("Console: could not kick player, because number is invalid: "+num+", num players: "+server_game.game_instance.players.size());
					}
				}catch(NumberFormatException e){
					LOG.s("Console: could not kick player, because not a number: '"+parts[1]+"'");
				}
			}
		}else if(input.equals("crash")){ // crash server
			// Only sets the static flag that ServerMultiplayerBase reads.
			ServerMultiplayerBase.FORCE_CRASH = true;
		}else if(Constants.StringSubEquals(input, "say")){
			// Drops the first four characters ("say "). Math.min keeps a bare "say" from throwing
			// and gives an empty message.
			String text = "Console: "+input.substring(Math.min(4, input.length()), input.length());

			// The 255-character cap includes the "Console: " prefix.
			if(text.length() > 255){
				text = text.substring(0, 255);
			}

			server_game.server.OUT_SendUnReliableToAll(new RegisterClassesForKryo.NetText2(text,NetworkingOther.ID_SERVER));
			LOG.s(text);
		}else if(Constants.StringSubEquals(input,"give")){
			// Needs at least four space-separated words: command, player, count and item name
			// (which may contain spaces).
			String[] parts = input.split(" ");

			if(parts.length >= 4){

				for(int i=0; i<parts.length; i++){
					parts[i] = parts[i].trim();
				}

				//player name
				int player_num = -1;
				// The player is matched by case-insensitive name first. If no name matches, the
				// word is tried as a player index.
				String player_name = parts[1].toUpperCase();

				if(server_game.game_instance.players.size() > 0){
					for(int i=0; i<server_game.game_instance.players.size() && player_num == -1; i++){
						if(server_game.game_instance.players.get(i) != null && server_game.game_instance.players.get(i).name.toUpperCase().equals(player_name)){
							player_num = i;
						}
					}
				}

				if(player_num == -1){ // check to see if they entered the player number instead
					int player_num_temp = Integer.MIN_VALUE;

					try{
						// Parsed as long and cast to int. Integer.MIN_VALUE marks a failed parse
						// so it cannot pass the range check.
						player_num_temp = (int)Long.parseLong(player_name);
					}catch(NumberFormatException err){}

					if(player_num_temp != Integer.MIN_VALUE && player_num_temp > -1 && player_num_temp < server_game.game_instance.players.size()){
						player_num = (short)player_num_temp;
					}
				}

				if(player_num == -1){ //if still not found- error
					LOG.s("Could not find player name: "+parts[1]);
					return;
				}

				//item count
				short item_count = 1;
				try{
					// A count that does not parse defaults to 1, and anything below 1 is raised to
					// 1.
					item_count = (short)Long.parseLong(parts[2].trim());
				}catch(NumberFormatException err){
					LOG.s("Error: Item count was invalid format, defaulting to 1");
					item_count = 1;
				}

				if(item_count < 1){
					item_count = 1;
				}

				// item type
				short item_type = -1;
				// The item name is taken from the raw input after the first three words and their
				// three separating spaces. For "give steve 3 iron ore" the offset is 4+5+1+3 = 13,
				// giving "IRON ORE". This relies on single spaces between those words.
				String item_name = input.substring(parts[0].length() + + parts[1].length() + parts[2].length() + 3, input.length()).toUpperCase();
				// Names are compared uppercased and trimmed, and the first match wins. If none
				// matches, the name is tried as an index into items_array_list whose entry has a
				// non-null name.
				for(int i=0; i<gh.eam.items_array_list.size() && item_type == -1; i++){
					if(gh.eam.items_array_list.get(i).name != null && gh.eam.items_array_list.get(i).name.toUpperCase().trim().equals(item_name)){
						item_type = (short)i;
					}
				}

				if(item_type == -1){
					int item_num = Integer.MIN_VALUE;

					try{
						item_num = (int)Long.parseLong(item_name);
					}catch(NumberFormatException err){}

					if(item_num != Integer.MIN_VALUE && item_num > -1 && item_num < gh.eam.items_array_list.size()){
						if(gh.eam.items_array_list.get(item_num).name != null){
							item_type = (short)item_num;
						}
					}
				}

				if(item_type == -1){
					LOG.s("Could not find item name: "+item_name);
					return;
				}

				String output = "Console: Gave item: "+parts[3]+", count: "+item_count+", to player: "+parts[1];
				// The announcement goes unreliably to everyone. The item is sent reliably as
				// InventoryAdd using the item's id field, not its list index, to the chosen
				// player's id byte.
				LOG.s(output);

				//send text to all
				server_game.server.OUT_SendUnReliableToAll(new RegisterClassesForKryo.NetText2(output,NetworkingOther.ID_SERVER));
				//give to player
				server_game.server.OUT_SendReliable(new RegisterClassesForKryo.InventoryAdd(gh.eam.items_array_list.get(item_type).id, item_count), server_game.game_instance.players.get(player_num).id_byte);
			}else{
				LOG.s("Give statement was in incorrect format. Example: 'give Steve 2 torch' ");
			}
		}else if(input.equals("items")){
			for(int i=0; i<gh.eam.items_array_list.size(); i++){
				if(gh.eam.items_array_list.get(i).name != null){
					LOG.s("<"+i+"> "+gh.eam.items_array_list.get(i).name.trim());
				}
			}
		}else if(input.length() > 5 &&  input.substring(0,4).equals("time")){
			try{
				// The hour is parsed from the sixth character onward and clamped to 1 to 24. For
				// example, "time 16" sets 16 hours and time_world 960 (16*60), and "time 30"
				// becomes 24 and 1440.
				int time = (int)Long.parseLong(input.substring(5, input.length()));

				//error check
				if(time < 1) time = 1;
				else if(time > 24) time = 24;

				server_game.game_instance.world.time_world_hrs = (byte)time;
				server_game.game_instance.world.time_world = (int)(server_game.game_instance.world.time_world_hrs*60);
				LOG.s("Time changed to: "+server_game.game_instance.world.time_world_hrs);
			}catch(NumberFormatException err){
				LOG.s("Error: Time :"+input.substring(5, input.length())+" is invalid, you can only use 1 through 24, such as: 'time 16'");
			}
		}else if(input.length() > 3 &&  input.substring(0,4).equals("time")){
			// Reached by "time" or "time " (length 4 or 5), which only report the current hour.
			LOG.s("Time on the server: "+server_game.game_instance.world.time_world_hrs);
		}else if(input.equals("perf")){
			
		}else if(input.equals("perfreset")){
			LOG.s("Performance stats reset!");
		}else if(input.equals("bytes") || input.equals("mb")){
			
		}else if(input.equals("maxplayers")){
			
		}else if(input.equals("resetmaxplayers")){
			
		}else{
			// Unknown input, including "public" while already public, is reported and the help
			// hint repeats.
			LOG.s("Sorry, : '"+input + "' is not a valid response.");
			PrintGameRunning();
		}

	}

	// exit server
	public void Exit(){
		// Runs only once. The save and port close happen only if StartServer created a game
		// instance.
		if(!exited){

			// if server was started- close the port and save the world
			if(server_game.game_instance != null){
				//unmap port
				port_mapper.ClosePort();

				LOG.s("Saving world!");
				server_game.game_instance.SaveGame();
			}

			// The log buffer is written to file before the master client and server are shut down.
			LOG.LOG_BUFFER_TO_FILE();	

			// Cleared before closing the client so the disconnected listener does not start a
			// reconnect during shutdown.
			stay_connect_to_master = false;		
			str_reason_not_connected_to_master = "exit used";

			if(client_master != null && client_master.isConnected()){
				client_master.close();
				client_master.stop();
			}

			LOG.s("Server stopped!");

			// Set before Dispose and app exit so render, the watcher thread and later Exit calls
			// all stop acting.
			exited = true;	
			
			server_game.Dispose();
			Gdx.app.exit();
		}
	}
}
