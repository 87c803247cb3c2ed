/*
 * Declares the calls a world uses to drive a server: advance it by elapsed time, add players, read
 * the players, and set one player's four key states by id.
 */
package com.gardevio.the_hinterlands.servers;

import com.gardevio.the_hinterlands.entities.Player;
import com.gardevio.the_hinterlands.entities.PlayerNew;

import java.util.ArrayList;

/*
 * Interface between world and server
 */
public interface GameServer
{
	public void Update(float deltatime);
	
	public void AddPlayer(Player player);
	public ArrayList<PlayerNew> GetPlayers();
	
	public void SetPlayerKeyStrokes(int id, Boolean up, Boolean down, Boolean left, Boolean right);
}
