package com.gardevio.the_hinterlands.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.gardevio.basics.common.Game;
import com.gardevio.the_hinterlands.entities.items.Door;
import com.gardevio.the_hinterlands.world.ItemInWorld;
import com.gardevio.the_hinterlands.world.prebox2d.Biome2016;
import com.badlogic.gdx.math.Vector2;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Survival: world items placed, used and broken by touches on the world (InteractWithWorldUI),
 * checked on the client and on the server world.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WorldItemsTest {
	static WorldPlayer p;

	@BeforeAll
	static void Start() throws Exception {
		p = new WorldPlayer(Game.GAME_PLAY_SURVIVAL);
	}

	static ItemInWorld At(Biome2016 biome, String name, float x, float y) {
		for (ItemInWorld item : biome.items_world)
			if (item.type.name.equals(name) && item.rect_hit_area.contains(x, y))
				return item;
		return null;
	}

	/** Places a held item at a point; returns the server's copy. */
	ItemInWorld Place(String name, float x, float y) {
		p.Give(name, 1);
		p.Hold(name);
		assertTrue(p.TouchWorld(x, y, () -> At(p.Client(), name, x, y) != null, 10), "placed on the client");
		assertTrue(p.Wait(() -> At(p.ServerWorld(), name, x, y) != null && At(p.Client(), name, x, y).id != -1, 10), "placed on the server");
		assertEquals(0, p.Count(name));
		return At(p.ServerWorld(), name, x, y);
	}

	@Test
	@Order(1)
	void PlaceADoorAndOpenAndCloseIt() {
		Vector2 spot = p.FreeSpot(1, 3, false);
		float x = spot.x + WorldPlayer.T * 0.5f, y = spot.y + WorldPlayer.T * 0.5f;
		Door server = (Door) Place("wooden_door", x, y);
		Door client = (Door) At(p.Client(), "wooden_door", x, y);
		assertFalse(client.open);
		p.Hold("pick_wood");
		p.TapWorld(x, y);
		assertTrue(p.Wait(() -> client.open && server.open, 10));
		p.TapWorld(x, y);
		assertTrue(p.Wait(() -> !client.open && !server.open, 10));
	}
}
