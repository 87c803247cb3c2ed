package com.gardevio.the_hinterlands.ui;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.the_hinterlands.entities.Item;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.Projectile;
import com.gardevio.the_hinterlands.entities.Sprite;
import com.gardevio.the_hinterlands.entities.items.CraftTable;
import com.gardevio.the_hinterlands.entities.items.Door;
import com.gardevio.the_hinterlands.networking.Networking;
import com.gardevio.the_hinterlands.world.Chunk;
import com.gardevio.the_hinterlands.world.Tile;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.Animation;
import java.util.ArrayList;

/**
 * Turns touch and mouse input on the client screen into world actions: placing tiles and items,
 * swinging tools and aiming the crossbow.
 */
public class ClientScreenUI {

	public JoyStick joystick_L;
	Button btn_inventory;
	Button btn_settings;
	public InventoryNew inventory_new;
	ClientScreen cs;
	Sprite cursor;
	Boolean controller_action_down = false;
	ArrayList<Animation> animations;
	public int ANIM_MINING;
	Chunk interacting_chunk = null;
	Vector2Int interacting_tile_num = null;
	Byte interacting_tile = null;
	Boolean interacting_tile_BG = false;
	Vector2 interacting_tile_pos = null;
	public Boolean item_down = false;
	public ArrayList<Item> items_world;
	public Boolean placed_item = false;
	public ArrayList<Projectile> projectiles;
	Byte placing_tile_dest;
	Byte placing_tile_new;
	Boolean placing_BG = false;
	ButtonNew btn_attack_light;
	ButtonNew btn_attack_heavy;
	ButtonNew btn_block;
	ButtonNew btn_jump;
	Chat chat;
	public InteractWithWorldUI interact_with_world_UI;

	/* Player Methods */

	public void UpdateInputInteractWorld(float deltaTime) {
		float touchPoint_corrected_x = cs.touchPoint.x,
				touchPoint_y = cs.touchPoint.y;

		for(int finger_num = 0; finger_num < 10; finger_num++) {
			if(Gdx.input.isTouched(finger_num)) {
				cs.camera.unproject(cs.touchPoint.set(Gdx.input.getX(finger_num),
						Gdx.input.getY(finger_num),
						0
				));

				touchPoint_corrected_x = cs.touchPoint.x;
				touchPoint_y = cs.touchPoint.y;
				// The world wraps horizontally, so a touch left of 0 moves forward one world width
				// (-40 becomes WIDTH_PX - 40). Only one width is folded on each side.
				if(touchPoint_corrected_x < 0) {
					touchPoint_corrected_x += WorldNew.WIDTH_PX;
				}
				if(touchPoint_corrected_x > WorldNew.WIDTH_PX) {
					touchPoint_corrected_x -= WorldNew.WIDTH_PX;
				}

				Boolean tile_within_reach = false;
				// Reach box at 32 px per tile. With max_reach_x = 4 and WIDTH_TILES = 2 it spans x
				// - 128 to x + 192. The bounds are strict, so a touch exactly on the edge is out
				// of reach.
				if(touchPoint_corrected_x > cs.my_char.x - (32 * cs.my_char.max_reach_x) &&
						touchPoint_corrected_x < cs.my_char.x + (32 * (cs.my_char.max_reach_x + PlayerNew.WIDTH_TILES)) &&
						touchPoint_y > cs.my_char.y - (32 * cs.my_char.max_reach_y) &&
						touchPoint_y < cs.my_char.y + (32 * (cs.my_char.max_reach_y + PlayerNew.HEIGHT_TILES))) {
					tile_within_reach = true;
				}

				// Cleared for every touched finger so a target left by an earlier finger or frame
				// is never reused.
				interacting_chunk = null;
				interacting_tile_num = null;
				interacting_tile = null;
				interacting_tile_pos = null;
				if(tile_within_reach) {
					//first check placing of a new block
					if(inventory_new.item_selected.tile_type_gives != null) {
						Vector2Int chunk_pos = WorldNew.GetChunkForPos(touchPoint_corrected_x, touchPoint_y);
						interacting_chunk = Chunk.FindChunk(chunk_pos.x, chunk_pos.y, ClientScreen.chunks_in_grid);
						if(interacting_chunk != null) {
							interacting_tile_num = interacting_chunk.GetLocalTileNums(touchPoint_corrected_x, touchPoint_y);

							if(inventory_new.item_selected.tile_type_gives.is_BG) {
								interacting_tile = interacting_chunk.tiles_bg[interacting_tile_num.x][interacting_tile_num.y];

								interacting_tile_BG = true;
								// For background tiles the target is set before the air check, so
								// it follows the touch even when nothing is placed.
								cs.my_char.tile_instance.SetTarget(interacting_tile, interacting_chunk.GetABSLocX(), interacting_chunk.GetABSLocY(),
										interacting_tile_num.x, interacting_tile_num.y, interacting_tile_BG);

								if(interacting_tile == Tile.TileType.BG_AIR.id) {//if its background

									placing_tile_dest = interacting_tile;
									placing_tile_new = inventory_new.item_selected.tile_type_gives.id;

									placing_BG = true;

									// The local chunk changes at once, before the server is told,
									// so the new tile shows without waiting.
									interacting_chunk.tiles_bg[interacting_tile_num.x][interacting_tile_num.y] = placing_tile_new;

									cs.client.OUT_PlaceBGBlock((int) touchPoint_corrected_x, (int) touchPoint_y, placing_tile_new);
									Game.ASSETS.PlaySoundPlacing(inventory_new.item_selected.tile_type_gives);
								}

							} else {
								interacting_tile = interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y];

								interacting_tile_BG = false;
								if(interacting_tile == Tile.TileType.AIR.id && TileFGCanBePlaced(touchPoint_corrected_x, touchPoint_y)) {//if its air
									cs.my_char.tile_instance.SetTarget(interacting_tile, interacting_chunk.GetABSLocX(), interacting_chunk.GetABSLocY(),
											interacting_tile_num.x, interacting_tile_num.y, interacting_tile_BG);

									placing_tile_dest = interacting_tile;
									placing_tile_new = inventory_new.item_selected.tile_type_gives.id;

									placing_BG = false;

									interacting_chunk.tiles[interacting_tile_num.x][interacting_tile_num.y] = placing_tile_new;

									cs.client.OUT_PlaceBlock((int) touchPoint_corrected_x, (int) touchPoint_y, placing_tile_new);
									Game.ASSETS.PlaySoundPlacing(inventory_new.item_selected.tile_type_gives);
								}

							}

							// The swing starts whenever a chunk was found, even if no tile was
							// placed.
							StartCharSwing(finger_num);
						}
					} else if(inventory_new.item_selected.is_world_item) {
						if(!placed_item) { //must lift mouse up to place another item
							Vector2Int chunk_pos = WorldNew.GetChunkForPos(touchPoint_corrected_x, touchPoint_y);
							interacting_chunk = Chunk.FindChunk(chunk_pos.x, chunk_pos.y, ClientScreen.chunks_in_grid);
							if(interacting_chunk != null) {
								StartCharSwing(finger_num);

								interacting_tile_num = interacting_chunk.GetLocalTileNums(touchPoint_corrected_x, touchPoint_y);
								interacting_tile = interacting_chunk.tiles_bg[interacting_tile_num.x][interacting_tile_num.y];
								interacting_tile_pos = new Vector2(touchPoint_corrected_x, touchPoint_y);
								Vector2 interacting_tile_pos_exact = WorldNew.GetTilePixPos(interacting_tile_pos.x, interacting_tile_pos.y);
								LOG.d("GAMESCREEN: TRYING TO PLACE OBJECT OF NAME: " + inventory_new.item_selected.name + " to the server!!!");

								// The item faces away from the player: left when the touch is left
								// of the player's x.
								Boolean dir = Item.RIGHT;
								if(touchPoint_corrected_x < cs.my_char.x) {
									dir = Item.LEFT;
								}

								if(inventory_new.item_selected.id == Item.ItemType.CRAFT_TABLE.id) {
									if(Item.CanPlace(interacting_tile_pos_exact.x, interacting_tile_pos_exact.y, CraftTable.TILE_WIDTH, CraftTable.TILE_HEIGHT, false, ClientScreen.chunks_in_grid, true, items_world)) {
										LOG.d("ClientScreen: TEMP: Adding craft table to local client! with collectable_id= " + items_world.size());
										// The collectable id is the current size of items_world.
										new Item(Item.ItemType.CRAFT_TABLE, items_world.size(), interacting_tile_pos_exact.x, interacting_tile_pos_exact.y);
										cs.client.OUT_ItemPlace((int) touchPoint_corrected_x, (int) touchPoint_y, inventory_new.item_selected.id);
										placed_item = true;
									}
								} else if(inventory_new.item_selected.id == Item.ItemType.WOOD_PLATFORM.id) {
									if(Item.CanPlace(interacting_tile_pos_exact.x, interacting_tile_pos_exact.y, 1, 1, false, ClientScreen.chunks_in_grid, false, items_world)) {
										LOG.d("ClientScreen: TEMP: Adding double sided platform to local client! with collectable_id= " + items_world.size());
										new Item(Item.ItemType.WOOD_PLATFORM, items_world.size(), interacting_tile_pos_exact.x, interacting_tile_pos_exact.y);
										cs.client.OUT_ItemPlace((int) touchPoint_corrected_x, (int) touchPoint_y, inventory_new.item_selected.id);
										placed_item = true;
									}
								} else if(inventory_new.item_selected.id == Item.ItemType.DOOR_WOOD.id) {
									if(Item.CanPlace(interacting_tile_pos_exact.x, interacting_tile_pos_exact.y, Door.TILE_WIDTH, Door.TILE_HEIGHT, dir, ClientScreen.chunks_in_grid, true, items_world)) {
										LOG.d("ClientScreen: TEMP: Adding door to local client! with collectable_id= " + items_world.size());
										Item item = new Item(Item.ItemType.DOOR_WOOD, items_world.size(), interacting_tile_pos_exact.x, interacting_tile_pos_exact.y);
										item.dir = dir;
										// Doors send the snapped tile position, while the other
										// items send the raw touch point.
										cs.client.OUT_ItemPlace((int) interacting_tile_pos_exact.x,
												(int) interacting_tile_pos_exact.y, inventory_new.item_selected.id);
										placed_item = true;
									}
								}
							}
						}
					}
				}
			} else {//mouse up
				// Only the finger that started the swing ends it on release.
				if(finger_num == interact_with_world_UI.finger_num_swinging) {
					ItemsMouseUp(touchPoint_corrected_x, touchPoint_y, finger_num);
					TreesMouseUp(touchPoint_corrected_x, touchPoint_y, finger_num);

					if(cs.my_char.action) {
						if(interact_with_world_UI.finger_num_swinging == finger_num) {
							interact_with_world_UI.cursor_down = interact_with_world_UI.cursor_locked = false;
							// Mining stops only once the animation has run past its full length or
							// has not started. Otherwise it plays out.
							if(cs.my_char.anim_time > animations.get(ANIM_MINING).getDuration() || cs.my_char.anim_time == 0) {
								StopMine();
							}

							UpdateCrossBowUp(deltaTime);
						}
					}
					((ClientScreen) cs).first_frame_down[finger_num] = true;

					if(cs.my_char.item_held.id == Item.ItemType.CROSSBOW_WOOD.id) {
						cs.my_char.shot_last_fired_timer += deltaTime;
					}
				}
			}
		}
	}


	public void UpdateInputInteractWorldOld(float deltaTime) {
		float touchPoint_corrected_x = cs.touchPoint.x,
				touchPoint_y = cs.touchPoint.y;

		// A pending crossbow shot is handled first, aimed with pointer 0, before any finger is
		// read.
		if(cs.my_char.animation_shot) {
			if(cs.my_char.item_held.id == Item.ItemType.CROSSBOW_WOOD.id) {
				cs.camera.unproject(cs.touchPoint.set(Gdx.input.getX(0),
						Gdx.input.getY(0),
						0
				));

				touchPoint_corrected_x = cs.touchPoint.x;
				touchPoint_y = cs.touchPoint.y;
				if(touchPoint_corrected_x < 0) {
					touchPoint_corrected_x += WorldNew.WIDTH_PX;
				}
				if(touchPoint_corrected_x > WorldNew.WIDTH_PX) {
					touchPoint_corrected_x -= WorldNew.WIDTH_PX;
				}

				cs.touchPoint.x = touchPoint_corrected_x;
				cs.touchPoint.y = touchPoint_y;

				UpdateCrossBowDown(deltaTime);
			}
		}

		for(int finger_num = 0; finger_num < 10; finger_num++) {
			if(Gdx.input.isTouched(finger_num)) {//if mouse down
				cs.camera.unproject(cs.touchPoint.set(Gdx.input.getX(finger_num),
						Gdx.input.getY(finger_num),
						0
				));

				// A right click skips world input. A middle click holds block and skips the rest
				// for this finger.
				if(!Gdx.input.isButtonPressed(Buttons.RIGHT)) {//left mouse button
					if(Gdx.input.isButtonPressed(Buttons.MIDDLE)) {
						btn_block.down = true;
						continue;
					}
					// tool type -126 picks up items and attacks with the light attack
					if(cs.my_char.item_held.tool_type == -126) {
						touchPoint_corrected_x = cs.touchPoint.x;
						touchPoint_y = cs.touchPoint.y;
						if(touchPoint_corrected_x < 0) {
							touchPoint_corrected_x += WorldNew.WIDTH_PX;
						}
						if(touchPoint_corrected_x > WorldNew.WIDTH_PX) {
							touchPoint_corrected_x -= WorldNew.WIDTH_PX;
						}

						ItemsMouseDown(touchPoint_corrected_x, cs.touchPoint.y, finger_num, ((ClientScreen) cs).first_frame_down[finger_num]);

						// The light attack takes this finger only if no other control owns it and
						// the attack button is free or already held by it.
						if(!item_down &&
								joystick_L.finger_num != finger_num &&
								btn_jump.finger_num != finger_num &&
								inventory_new.finger_num_quick_sel != finger_num &&
								btn_inventory.finger_num != finger_num &&
								btn_settings.finger_num != finger_num &&
								btn_attack_heavy.finger_num != finger_num &&
								btn_jump.finger_num != finger_num &&
								btn_block.finger_num != finger_num &&
								(btn_attack_light.finger_num == -1 || btn_attack_light.finger_num == finger_num)) {
							btn_attack_light.finger_num = finger_num;
							btn_attack_light.down = true;
							btn_attack_light.clicked = true;
						}
					}

					// Touches that belong to an on-screen control never reach the world.
					if(joystick_L.finger_num != finger_num &&
							btn_jump.finger_num != finger_num &&
							inventory_new.finger_num_quick_sel != finger_num &&
							btn_inventory.finger_num != finger_num &&
							btn_settings.finger_num != finger_num &&
							btn_attack_light.finger_num != finger_num &&
							btn_attack_heavy.finger_num != finger_num &&
							btn_jump.finger_num != finger_num &&
							btn_block.finger_num != finger_num &&
							chat.finger_num != finger_num) {
						touchPoint_corrected_x = cs.touchPoint.x;
						touchPoint_y = cs.touchPoint.y;
						if(touchPoint_corrected_x < 0) {
							touchPoint_corrected_x += WorldNew.WIDTH_PX;
						}
						if(touchPoint_corrected_x > WorldNew.WIDTH_PX) {
							touchPoint_corrected_x -= WorldNew.WIDTH_PX;
						}

						if(cs.my_char.item_held.id == Item.ItemType.CROSSBOW_WOOD.id) {
							cs.touchPoint.x = touchPoint_corrected_x;
							cs.touchPoint.y = touchPoint_y;

							UpdateCrossBowDown(deltaTime);

						} else if(interact_with_world_UI.cursor_using_offset) {
							interact_with_world_UI.UpdateCursorOffset(cs.touchPoint.x, touchPoint_y, cs.my_char);
							// With the cursor offset on, the aim point is the cursor's centre, not
							// the finger.
							touchPoint_corrected_x = (cursor.x + cursor.width * 0.5f);
							touchPoint_y = (cursor.y + cursor.height * 0.5f);

							cs.touchPoint.x = touchPoint_corrected_x;
							cs.touchPoint.y = touchPoint_y;
						}

						Boolean tile_within_reach = false;
						if(touchPoint_corrected_x > cs.my_char.x - (32 * cs.my_char.max_reach_x) &&
								touchPoint_corrected_x < cs.my_char.x + (32 * (cs.my_char.max_reach_x + PlayerNew.WIDTH_TILES)) &&
								touchPoint_y > cs.my_char.y - (32 * cs.my_char.max_reach_y) &&
								touchPoint_y < cs.my_char.y + (32 * (cs.my_char.max_reach_y + PlayerNew.HEIGHT_TILES))) {
							tile_within_reach = true;
						}

						interacting_chunk = null;
						interacting_tile_num = null;
						interacting_tile = null;
						interacting_tile_pos = null;
						Boolean interacted_with_tile = false;
						// Creative play ignores reach.
						if(tile_within_reach || Game.GAME_PLAY_TYPE == Game.GAME_PLAY_CREATIVE) {
							//first check placing of a new block
							if(InteractWithTileWithinReach(touchPoint_corrected_x, touchPoint_y, finger_num,
									deltaTime)) {
								interacted_with_tile = true;
							} else {
								InteractWithTileOutsideReach(touchPoint_corrected_x, touchPoint_y, finger_num);
							}
						}

						// Runs whatever the reach.
						if(InteractWithTile(deltaTime, touchPoint_corrected_x, touchPoint_y)) {
							interacted_with_tile = true;
						}

						//ATTAKCING!!
						if(!interacted_with_tile && !cs.my_char.item_held.is_world_item) {
							LOG.d("ATTACKING< SHOULD NOT BE SWINGING!!!");
							// A light attack starts only when no swing is already running.
							if(interact_with_world_UI.finger_num_swinging == -1) {
								interact_with_world_UI.cursor_down = interact_with_world_UI.cursor_locked = false;
								if(cs.my_char.item_held.tool_type == -128 ||
										cs.my_char.item_held.tool_type == -127
										|| cs.my_char.item_held.tool_type == -125) {
									btn_attack_light.finger_num = finger_num;
									btn_attack_light.down = true;
									btn_attack_light.clicked = true;
								}
							}
						} else {
							StartCharSwing(finger_num);
							btn_attack_light.down = false;
						}

					}
					if(interact_with_world_UI.finger_num_swinging != -1) {
						if(joystick_L.finger_num == interact_with_world_UI.finger_num_swinging) {
							if(cs.my_char.anim_time > animations.get(ANIM_MINING).getDuration() || cs.my_char.anim_time == 0) {
								StopMine();
							}
						}
					}

					((ClientScreen) cs).first_frame_down[finger_num] = false;
				}
			} else if(Game.controller.using_controller) {
				// While the controller action button is held, release handling is held back.
				if(!controller_action_down) {
					//do something if mouse up
					StopInteractingWithTile(touchPoint_corrected_x, touchPoint_y, finger_num, deltaTime);
				}
			} else {
				//do something if mouse up
				StopInteractingWithTile(touchPoint_corrected_x, touchPoint_y, finger_num, deltaTime);
			}


		}
	}


	public void UpdateCrossBowDown(float deltaTime) {
		float tip_pos_center_x = cs.my_char.x + cs.my_char.width,
				tip_pos_center_y = cs.my_char.y + cs.my_char.height * 0.7f,
				mouse_pos_x = cs.touchPoint.x,
				mouse_pos_y = cs.touchPoint.y;

		// atan2 is given (dx, dy), so the result is measured from +y. Subtracting 90 and negating
		// gives the usual angle from +x, counterclockwise, in [-90, 270]. Right is 0, up is 90,
		// left is 180, down is -90.
		float angle = (float) (Math.atan2(mouse_pos_x - tip_pos_center_x, mouse_pos_y - tip_pos_center_y));
		angle = (float) Math.toDegrees(angle);
		angle -= 90;
		cs.my_char.shooting_angle = (short) -angle;
		if(((PlayerNew)cs.my_char).dir == PlayerNew.RIGHT) {
			// Aiming into the left half turns a right-facing player. Straight up (90) turns
			// neither way.
			if(cs.my_char.shooting_angle < 271 && cs.my_char.shooting_angle > 90) {
				((PlayerNew)cs.my_char).ChangeDir(PlayerNew.LEFT);
			}
		} else {
			if(cs.my_char.shooting_angle < 90) {
				((PlayerNew)cs.my_char).ChangeDir(PlayerNew.RIGHT);
			}
		}
		LOG.d("shooting_angle: " + cs.my_char.shooting_angle);

		// Mirrors the angle for a left-facing player so upward tilt has the same sign on both
		// sides. Aiming up-left at 45 degrees: -135 + 180 = 45, negated to -45, stored as 45.
		if(((PlayerNew)cs.my_char).dir == PlayerNew.LEFT) {
			angle += 180;
			angle = -angle;
		}
		// The back tilt is clamped to ±45 degrees.
		if(angle < -45) {
			angle = -45;
		} else if(angle > 45) {
			angle = 45;
		}

		cs.my_char.back_angle = (short) -angle;

		if(cs.my_char.animation_shot) {
			// One-shot flag, cleared so each shot animation spawns at most one bolt.
			cs.my_char.animation_shot = false;

			Item.ItemType best_projectile = Projectile.FindBestProjectile(cs.my_char.item_nums, cs.my_char.item_held.id);
			byte type = Projectile.GetTypeFromItem(best_projectile);

			if(best_projectile != null) {
				// The bolt spawns at the horizontal centre, 70% up the body, while the aim above
				// is measured from the front edge.
				float x_pos = (cs.my_char.x + cs.my_char.width * 0.5f);
				float y_pos = (cs.my_char.y + cs.my_char.height * 0.7f);
				Projectile projectile = new Projectile((int) x_pos, (int) y_pos, FindUniqueProjectileID(),
						type, interact_with_world_UI.tex_bolts, cs.my_char.shooting_angle, 1, cs.my_char.id);
				projectiles.add(projectile);
				// Each spawned bolt uses up one ammo item. The queued message carries the same
				// type, angle, position and id as the local projectile.
				inventory_new.RemoveNumberOfItem(projectile.GetItemType().id, 1);
				cs.client.messages.add(new Networking.NetProjectileSpawn(projectile.type,
						cs.my_char.shooting_angle, (int) x_pos, (int) y_pos,
						projectile.id, 1, cs.my_char.id));
			}
		}

	}

	public void UpdateCrossBowUp(float deltaTime) {
	}

	public void StartCharSwing(int finger_num) {
		// A swing needs a real item selected, no item held down and no action running. The finger
		// is recorded so only its release ends the swing.
		if(inventory_new.item_selected.id > Item.ItemType.NOTHING.id && !item_down && !cs.my_char.action) {
			cs.my_char.action = true;
			interact_with_world_UI.finger_num_swinging = finger_num;
			cs.my_char.anim_time = 0;
			cs.my_char.needs_server_update = true;
		}
	}
}
