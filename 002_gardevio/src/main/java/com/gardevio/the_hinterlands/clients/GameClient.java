/*
 * Contract for a game client covering connection, login, world chunk exchange and player
 * synchronisation; the OUT_/Out_ prefixes mark the sending side and IN_/In_ the receiving side, as
 * ClientKryo's own comment describes for IN_.
 */
package com.gardevio.the_hinterlands.clients;

import com.gardevio.basics.common.Vector2Int;
import com.gardevio.the_hinterlands.entities.Player;
import com.gardevio.the_hinterlands.networking.Networking;
import com.gardevio.the_hinterlands.ui.ClientScreen;
import com.gardevio.the_hinterlands.world.Chunk;

import java.util.ArrayList;

public interface GameClient {
	public void Connect( String host_address, String password );
	
	public void OUT_SendLogin(Player my_character);

	public void AddChunks(ArrayList<Chunk> new_chunks);

	public Boolean Connected();
	
	public Boolean HasNewChunks();
	
	public ArrayList<Chunk> GetNewChunks();

	public void UpdateCharacterOnClient(float x, float y, int state);

	public void SetClientScreen(ClientScreen client_screen);

	public Player GetMyChar();

	/**
	 * Takes integer coordinates, while UpdateCharacterOnClient takes floats.
	 */
	void UpdateCharacterOnServer(int x, int y, int state);	
	
	public void In_SetIsHost( Boolean is_host );

	void In_InitiateServer();

	void Out_ServerInitiated();

	public void Out_RequestToBeAdded();
	
	public void OUT_Send_player_To_Others(Player player);

	public String toString() ;

	/**
	 * Asks for one chunk by tile position; OUT_RequestChunksFromServer below sends several
	 * positions in one call.
	 */
	void OUT_RequestChunkFromServer(Vector2Int tile_pos);
	
	public void OUT_RequestChunksFromServer( ArrayList<Vector2Int> tile_positions );
	
	void In_AddChunkFromServer(Chunk chunk);
	
	void OUT_SendChunkToPlayer(Chunk chunk, int to_player_id);
	
	/**
	 * Input state is passed as four boxed flags, one per control.
	 */
	public void OUT_SendKeysToServer(Boolean left, Boolean right, Boolean jump, Boolean beam);

	void IN_AddPlayer(Player player);

	public void IN_UpdatePlayer(Networking.NetPlayerUpdate update_player);
}
