package com.gardevio.the_hinterlands.ui;

import static org.junit.jupiter.api.Assertions.*;

import com.gardevio.basics.common.Game;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.world.prebox2d.Biome2016;
import com.gardevio.the_hinterlands.world.prebox2d.OwnedQuad;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Survival: planting a sapling, its growth on the server, harvesting its fruit with shears and
 * chopping it with an axe, by touches on the world (InteractWithWorldUI), checked on the client and
 * on the server world. The player first walks left from the beach to the grass.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TreesTest {
	static WorldPlayer p;
	static final float T = WorldPlayer.T;
	/** Tiles of the planted tree and plant. */
	static int[] tree, plant;
	/** Fruit held before the harvest. */
	static int fruit_had;

	@BeforeAll
	static void Start() throws Exception {
		p = new WorldPlayer(Game.GAME_PLAY_SURVIVAL);
	}

	static Tree TreeAt(Biome2016 biome, int[] tile) {
		return biome.GetTreeFromWorld(tile[0], tile[1]);
	}

	/** Drops of an item still lying in the server's world. */
	static long Dropped(String name) {
		return new java.util.ArrayList<>(p.gs.server_game.game_instance.collectables).stream().filter(c -> c.item_type.name.equals(name)).count();
	}

	/** Plants a seed at a free spot; returns its tile. */
	static int[] Plant(String seed, byte type) {
		float[] spot = p.PlantSpot(type);
		assertNotNull(spot, "a place to plant");
		int[] tile = {(int) Math.floor(spot[0] / T), (int) Math.floor(spot[1] / T)};
		p.Give(seed, 1);
		int seeds = p.Count(seed);
		p.Hold(seed);
		assertTrue(p.TouchWorld(spot[0], spot[1], () -> TreeAt(p.Client(), tile) != null, 10), "planted");
		assertTrue(p.Wait(() -> TreeAt(p.ServerWorld(), tile) != null && p.Count(seed) == seeds - 1, 10), "planted on the server, the seed used");
		assertEquals(type, TreeAt(p.Client(), tile).type);
		return tile;
	}

	@Test
	@Order(1)
	void NoTreeOnSand() {
		Vector2 spot = p.FreeSpot(5, 2, false);
		float x = spot.x + 2.5f * T, y = spot.y + T * 0.5f;
		assertEquals("sand", WorldPlayer.Tile(p.Client(), x, y - T, false));
		p.Give("cherry_tree_seed", 1);
		p.Hold("cherry_tree_seed");
		assertFalse(p.TouchWorld(x, y, () -> p.Client().GetTreeFromWorld((int) Math.floor(x / T), (int) Math.floor(y / T)) != null, 2));
		assertEquals(1, p.Count("cherry_tree_seed"));
		// on to the grass, left of the beach
		float y_beach = p.me.y;
		assertTrue(p.Walk(Keys.A, () -> p.me.y < y_beach - T, 10));
		p.Land();
	}

	@Test
	@Order(2)
	void PlantATreeAndAPlant() {
		tree = Plant("cherry_tree_seed", Tree.CHERRY);
		assertEquals((int) Tree.SAPPLING_HEIGHT, (int) TreeAt(p.ServerWorld(), tree).height_tiles);
		plant = Plant("tomato_seed", Tree.TOMATO);
		assertEquals(0, (int) TreeAt(p.ServerWorld(), plant).fruit_num);
	}

	@Test
	@Order(3)
	void APlantReadFromItsRecordIsAPlant() {
		Tree server_plant = TreeAt(p.ServerWorld(), plant);
		byte[] record = new byte[Tree.GetByteSize()];
		server_plant.AddToByteArray(record, 0);
		Tree read = new Tree(); // as a saved world or a tree message is read
		read.GetFromByteArray(record, 0);
		assertSame(read.hit_box_trunk, read.hit_box_total);
		assertEquals(1.0f, read.client_scale);
	}

	@Test
	@Order(3)
	void TheyGrowOnTheServer() {
		Tree server = TreeAt(p.ServerWorld(), tree), client = TreeAt(p.Client(), tree);
		Tree server_plant = TreeAt(p.ServerWorld(), plant), client_plant = TreeAt(p.Client(), plant);
		for (int i = 0; i < Tree.AGE_MAX * Tree.TREE_MAX_HEIGHT; i++)
			p.gs.server_game.GrowTrees(); // what the server runs every minute
		assertEquals((int) server.height_max, (int) server.height_tiles);
		assertTrue(server_plant.fruit_num > 0);
		assertTrue(p.Wait(() -> client.height_tiles == server.height_tiles && client.fruit_num == server.fruit_num && client_plant.fruit_num == server_plant.fruit_num, 10), "the client sees them grow");
	}

	@Test
	@Order(4)
	void HarvestFruitWithShears() {
		Tree server = TreeAt(p.ServerWorld(), plant), client = TreeAt(p.Client(), plant);
		int fruit = server.fruit_num;
		int had = fruit_had = p.Count("tomato_fruit");
		long before = had + Dropped("tomato_fruit");
		p.Give("sheep_shears", 1);
		p.Hold("sheep_shears");
		assertTrue(p.TouchWorld(client.hit_box_trunk.x + client.hit_box_trunk.width * 0.5f, client.hit_box_trunk.y + T * 0.5f, () -> client.fruit_num == 0, 10));
		assertTrue(p.Wait(() -> server.fruit_num == 0, 10));
		assertTrue(p.Wait(() -> p.Count("tomato_fruit") + Dropped("tomato_fruit") == before + fruit, 10), "the fruit dropped");
		// picked up after the chop: fruit flown off a ledge takes the player down, out of the tree's reach
	}

	@Test
	@Order(5)
	void ChopTheTreeWithAnAxe() {
		Tree server = TreeAt(p.ServerWorld(), tree);
		int height = server.height_tiles;
		int had = p.Count("tree_cherry");
		long before = had + Dropped("tree_cherry");
		assertTrue(p.Chop(TreeAt(p.Client(), tree)));
		// one log per tile of height, dropped for the player to pick up
		assertTrue(p.Wait(() -> p.Count("tree_cherry") + Dropped("tree_cherry") == before + height, 10), "the wood dropped");
		assertTrue(p.PickUp("tree_cherry", had + 1), "wood picked up");
		assertTrue(p.PickUp("tomato_fruit", fruit_had + 1), "fruit picked up");
	}

	@Test
	@Order(6)
	void NoTreeInSomeoneElsesLand() {
		float[] spot = p.PlantSpot(Tree.CHERRY);
		int[] tile = {(int) Math.floor(spot[0] / T), (int) Math.floor(spot[1] / T)};
		OwnedQuad quad = p.ServerWorld().QuadOwnedInteracting(spot[0], spot[1]);
		PlayerNew other = new PlayerNew(p.h.game.gh.eam);
		other.device_hashkey = "another device";
		quad.SetOwnerOnline(other);
		p.gs.server_game.server.OUT_SendReliable(new OwnedQuad.OwnedQuadNetwork(quad, p.Server()), p.me.id_byte);
		assertTrue(p.Wait(() -> p.Client().QuadOwnedInteracting(spot[0], spot[1]).owner_info == OwnedQuad.OWNED_TAKEN, 10));
		p.Give("cherry_tree_seed", 1);
		p.Hold("cherry_tree_seed");
		assertFalse(p.TouchWorld(spot[0], spot[1], () -> TreeAt(p.Client(), tile) != null, 3), "planted in someone else's land");
		assertNull(TreeAt(p.ServerWorld(), tile));
	}
}
