package com.gardevio.the_hinterlands.ui;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.NPC;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.PlayerSpineRenderer;
import com.gardevio.the_hinterlands.entities.Projectile;
import com.gardevio.the_hinterlands.entities.Sprite;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.entities.items.Anvil;
import com.gardevio.the_hinterlands.entities.items.Bed;
import com.gardevio.the_hinterlands.entities.items.Chest;
import com.gardevio.the_hinterlands.entities.items.CraftTable;
import com.gardevio.the_hinterlands.entities.items.Door;
import com.gardevio.the_hinterlands.entities.items.Furnace;
import com.gardevio.the_hinterlands.entities.items.Sign;
import com.gardevio.the_hinterlands.entities.mobs.LiveStock;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.externalfiles.Tiles;
import com.gardevio.the_hinterlands.ingame.GameInstance;
import com.gardevio.the_hinterlands.ingame.GameScreen;
import com.gardevio.the_hinterlands.ingame.GameUI;
import com.gardevio.the_hinterlands.networking.Networking;
import com.gardevio.the_hinterlands.networking2.ClientNetworkHelper;
import com.gardevio.the_hinterlands.particles.ParticleContainer;
import com.gardevio.the_hinterlands.particles.Particles;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.gardevio.the_hinterlands.ui.inventory.InventoryContainer;
import com.gardevio.the_hinterlands.world.ItemInWorld;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.gardevio.the_hinterlands.world.prebox2d.OwnedQuad;
import com.gardevio.the_hinterlands.world.prebox2d.Quad;
import com.gardevio.the_hinterlands.world.prebox2d.RectangleMaterial;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.esotericsoftware.spine.Animation;

import java.util.ArrayList;
import java.util.Random;

/**
 * Most fields below carry state from one UpdateInputInteractWorld call to the next and are cleared
 * when the swinging pointer lifts or StopCharSwing runs.
 */
public class InteractWithWorldUI {

	/**
	 * Scratch vector reused by every unproject call, so screen-to-world conversion allocates
	 * nothing per frame; its value is only meaningful right after the unproject that filled it.
	 */
	Vector3 touchPoint;
	
	/**
	 * Pointer index, 0 to 9, whose press owns the current swing, or -1 when none; release handling
	 * only resets the swing for this index.
	 */
	public int finger_num_swinging=-1;

	/**
	 * Minimum seconds between placement attempts; place_mine_timer adds frame deltas and PlaceTile
	 * and PlaceItem act only once it exceeds this.
	 */
	public float place_mine_delay=0.05f;
	/**
	 * Pushed to place_mine_delay + 1 on swing start, swing stop and pointer lift, so the first
	 * placement check of a new press passes at once instead of waiting a full delay.
	 */
	public float place_mine_timer=0.0f; 

	//Cursor/Crosshair
	public Sprite cursor;
	/**
	 * When true, touches aim through the cursor sprite instead of the raw touch point, and
	 * ResetCursorOffset derives cursor_max_offset from inches.
	 */
	public Boolean cursor_using_offset=true;
	public Sprite cursor_corner;
	/**
	 * Centre of the tile under the finger in world pixels, recomputed each frame while the cursor
	 * is unlocked.
	 */
	public Vector2 cursor_curr_pos;

	/**
	 * Finger travel in inches before the cursor locks; ResetCursorOffset turns it into pixels
	 * using the zoom.
	 */
	public float cursor_max_offset_inches=0.4f;
	/**
	 * Starting pixel threshold of two tile heights; construction overwrites it through
	 * ResetCursorOffset because cursor_using_offset starts true.
	 */
	float cursor_max_offset=2*TheHinterLandsConstants.GetTileHeight();

	/**
	 * True from the first frame a finger drives the cursor until release; the first
	 * UpdateCursorOffset call of a press snaps the cursor onto the touched tile.
	 */
	Boolean cursor_down=false;
	public Boolean cursor_visible=false;

	/**
	 * Once locked, the cursor keeps a fixed tile offset from the finger and moves tile by tile
	 * with it.
	 */
	Boolean cursor_locked=false;
	Vector2Int cursor_locked_my_char_pos;

	/**
	 * Pixel distance between the cursor centre and the centre of the finger's tile, last measured
	 * while unlocked.
	 */
	public float cursor_distance=0.0f;
	Vector2Int cursor_tile;
	Vector2Int cursor_offset_tile;

	public static final float cursor_offset_disabled=-1.0f;
	public static final float cursor_offset_inches4f=0.4f;
	public static final float cursor_offset_inches8f=0.8f;
	public static final float cursor_offset_inches12f=1.2f;

	/**
	 * Pointer index that pressed a world item, or -1; while set, food, tools, placement and mining
	 * are all skipped, and ItemsUp reacts only to the release of this pointer.
	 */
	public int item_down=-1;

	/**
	 * One flag per pointer, true until the first frame that pointer's touch is handled; it gates
	 * layer toggles, out-of-reach swings and the first-frame argument of item MouseDown.
	 */
	public Boolean first_frame_down[];

	//Tile within reach
	public Boolean tile_within_reach=false;

	//Carry on tile conversion across frames (FG to BG, BG to FG)
	Boolean converting_tile_BGToFG=false;	
	/**
	 * Set during a drag that converts same-type tiles between layers, so later frames of that drag
	 * keep converting, or add behind transparent tiles, rather than placing new ones.
	 * converting_tile_type holds the tile id of the running conversion, and a conversion continues
	 * only while the held item still gives that id.
	 */
	Boolean converting_tile_FGToBG=false;
	Byte converting_tile_type=(byte)-128;
	Tiles.Tile_2015_30_04 converting_tile;

	/**
	 * Projectile images loaded in Init, indexes 0 to 2 in the order of the atlas names there.
	 */
	public TextureRegion tex_bolts[];
	/**
	 * Crack overlay passed to tile_instance targets for tiles, trees and items being mined.
	 */
	public TextureRegion tex_tile_crack;

	//OTHER CLASSES
	Game game;
	/**
	 * Collaborators below are assigned by the constructor only after Init has run.
	 */
	InventoryContainer inventory_container;
	ParticleContainer particle_container;
	GameUI game_ui;	
	GameInstance game_instance;
	OrthographicCamera camera_game;
	PlayerNew my_char;
	PlayerSpineRenderer player_spine_renderer;	
	ClientNetworkHelper client_network_helper;
	GameScreen game_screen;

	/**
	 * True from the first PlaceItem call of a press until the swinging pointer lifts; only that
	 * first call sizes placing_item_valid_area.
	 */
	public boolean placing_item=false;
	/**
	 * Grid of flags sized to the held item's footprint, width by height in tiles, passed to
	 * ItemInWorld.CanPlace on each attempt.
	 */
	public boolean placing_item_valid_area[][];
	/**
	 * Pixel position of the footprint's bottom-left tile, compared with existing item x and y to
	 * reject stacking.
	 */
	public Vector2Int placing_item_bottom_left_tile; //Updated every frame of placement

	//QUAD OWNED
	public boolean in_quad_owned_cant_interact=false;
	/**
	 * Owned quad under the latest touch as reported by biome_current, passed to the denial popup.
	 */
	OwnedQuad quad_owned_interacting;

	/**
	 * Init runs before any collaborator field is assigned, so Init and the cursor setup it calls
	 * may use only the atlas and zoom; code added there that reads game, my_char or the other
	 * collaborators would see null.
	 */
	public InteractWithWorldUI(TextureAtlas game_atlas,  float zoom, Game game, 
			InventoryContainer inventory_container, GameUI game_ui, ParticleContainer particle_container, 
			OrthographicCamera camera_game, PlayerNew my_char, PlayerSpineRenderer player_spine_renderer, 
			GameInstance game_instance, ClientNetworkHelper client_network_helper, GameScreen game_screen){
		Init(game_atlas, zoom);

		this.game=game;
		this.inventory_container=inventory_container;
		this.game_ui=game_ui;
		this.particle_container=particle_container;
		this.camera_game=camera_game;
		this.my_char=my_char;
		this.player_spine_renderer=player_spine_renderer;
		this.game_instance=game_instance;
		this.client_network_helper=client_network_helper;
		this.game_screen=game_screen;

	}

	/**
	 * Builds the cursor sprites, projectile and crack textures from the atlas and marks all ten
	 * pointers as not yet pressed; it reads no collaborator fields.
	 */
	public void Init(TextureAtlas game_atlas, float zoom){
		touchPoint = new Vector3(0,0,0);	

		SetupCursorOffset(game_atlas, zoom);

		// Ten slots to match the ten pointers polled in UpdateInputInteractWorld; an index above 9
		// would throw.
		first_frame_down=new Boolean[10];
		for (int i=0; i<first_frame_down.length; i++){
			first_frame_down[i]=true;
		}

		tex_bolts=new TextureRegion[3];
		tex_bolts[0] = game_atlas.findRegion("crossbow_bolt_wooden");
		tex_bolts[1] = game_atlas.findRegion("crossbow_bolt_stone");
		tex_bolts[2] = game_atlas.findRegion("bullet_pistol");

		tex_tile_crack = game_atlas.findRegion("tile_crack");

	}

	////////////////////////////////////////
	/////CURSOR OFFSETS
	///////////////////////////////////
	public void SetupCursorOffset(TextureAtlas game_atlas, float zoom){
		//Cursor
		cursor = new Sprite(Float.MIN_NORMAL, Float.MIN_NORMAL, game_atlas.findRegion("cursor"));
		// Both cursor sprites are one tile square and start near the origin until the first touch
		// snaps the cursor to a tile.
		cursor.width=TheHinterLandsConstants.GetTileHeight();
		cursor.height=TheHinterLandsConstants.GetTileHeight();

		cursor_corner = new Sprite(Float.MIN_NORMAL, Float.MIN_NORMAL, game_atlas.findRegion("cursor_corner"));
		cursor_corner.width=TheHinterLandsConstants.GetTileHeight();
		cursor_corner.height=TheHinterLandsConstants.GetTileHeight();

		// UpdateCursorOffset later replaces cursor_curr_pos and cursor_tile with new instances but
		// updates cursor_offset_tile's fields in place.
		cursor_curr_pos=new Vector2();
		cursor_tile=new Vector2Int();
		cursor_offset_tile=new Vector2Int();

		// Must follow the sprite setup; turns cursor_max_offset_inches into pixels for this zoom,
		// replacing the two-tile default.
		ResetCursorOffset(zoom);

		cursor_locked_my_char_pos=new Vector2Int();

	}


	///////////////////////////////////////////
	//// INPUT FOR INTERACTING WITH THE WORLD
	/////////////////////////////////////
	public void UpdateInputInteractWorld(float deltaTime, Boolean UI_active[]){
		//If a UI is open, we close down all of our swinging activities
		if (!(my_char.UI_open_type==PlayerNew.UI_OPEN_NONE)){
			// Any open UI ends the swing and skips all pointer handling this frame, release
			// handling included, so first_frame_down and item_down keep their values until the UI
			// closes.
			StopCharSwing();
			return;
		}

		// Pointers that are up, or flagged in UI_active, take the release path below every frame;
		// UI_active needs at least ten entries.
		for (int i=0; i<10; i++){
			//if finger down, and wasn't clicking a button
			if ( Gdx.input.isTouched(i) && !UI_active[i]){
				// The last touched pointer in index order claims the swing; unproject converts
				// screen pixels to world pixels through the game camera.
				finger_num_swinging=i;
				camera_game.unproject(touchPoint.set(Gdx.input.getX(i), Gdx.input.getY(i), 0));

				//CURSOR OFFSETS: IF ON, we calculate each frame new offset for instrument hit points
				float touchPoint_corrected_x=touchPoint.x;
				float touchPoint_y=touchPoint.y;
				// With the offset cursor on, the aim point becomes the cursor's centre, which can
				// sit several tiles from the finger once the cursor has locked.
				if (cursor_using_offset){
					UpdateCursorOffset(touchPoint_corrected_x, touchPoint_y);
					touchPoint_corrected_x=cursor.x+cursor.width*0.5f;
					touchPoint_y=cursor.y+cursor.height*0.5f;
				}
				//IF the game is being played on the seam of the world we need to account for the touch point on the other side
				if (touchPoint_corrected_x<0){
					// Folds x back into the world width so touches past either seam hit the other
					// side: for a world width W, x = -10 becomes W - 10 and x = W + 5 becomes 5.
					// GetXWrapAroundItem then shifts it relative to the player's own position.
					touchPoint_corrected_x+=WorldNew.WIDTH_PX;
				}
				if (touchPoint_corrected_x>WorldNew.WIDTH_PX){
					touchPoint_corrected_x-=WorldNew.WIDTH_PX;
				}

				//Scale the touch point to account for our player's location relative to the world seam
				touchPoint_corrected_x=my_char.GetXWrapAroundItem(touchPoint_corrected_x);

				//Check whether the touched quad is owned and off limits to us
				quad_owned_interacting=game_instance.world.biome_current.QuadOwnedInteracting(touchPoint_corrected_x, touchPoint_y);
				// Ownership is recalculated for each touching pointer each frame; later placement,
				// mining and chest code reads it through InOwnedTileCantInteract.
				in_quad_owned_cant_interact=game_instance.world.biome_current.IsOwnedQuadCantInteract(quad_owned_interacting, my_char);
				
				//Flash the name of any touched player
				for (int j=0; j<game_instance.players.size(); j++){
					// Touching a player in game_instance.players restarts its name flash on every
					// frame the touch stays on it.
					if (game_instance.players.get(j).contains(touchPoint_corrected_x, touchPoint_y)){
						game_instance.players.get(j).txt_pop_name.SetTextFlashStart();
					}
				}
				
				//Toggle npc
				for (int j=0; j<game_instance.world.biome_current.npcs.size(); j++){
					// An NPC under the touch is marked down and records this pointer; an NPC not
					// under it is cleared only if it had a pointer recorded, so sliding off
					// cancels the dialogue that would open on release.
					NPC npc_curr=game_instance.world.biome_current.npcs.get(j);
					if (npc_curr.contains(touchPoint_corrected_x, touchPoint_y)){
						npc_curr.down=true;
						npc_curr.finger_num_down_if_only_one=i;
					}
					else
					{
						if (npc_curr.finger_num_down_if_only_one!=-1){
							npc_curr.down=false;
							npc_curr.finger_num_down_if_only_one=-1; 
						}
					}
				}

				//Face towards the touch point
				if (touchPoint_corrected_x < my_char.x+my_char.width*0.5f){
					// The player faces the aim point, judged against the player's horizontal
					// centre; ChangeDir is called only when the direction actually changes.
					if (my_char.dir!=-1){
						my_char.ChangeDir((byte)-1);
					}
				}
				else
				{
					if (my_char.dir!=1){
						my_char.ChangeDir((byte)1);
					}
				}

				// Middle mouse button or left Shift blocks instead of acting and outranks every
				// item use below; the cursor is hidden while blocking.
				if (Gdx.input.isButtonPressed(Input.Buttons.MIDDLE) ||Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT)){
					my_char.Block(game_ui.btn_block, game_ui.btn_block_enabled, game_ui.btn_block_disabled, deltaTime, i, Input.Buttons.MIDDLE);
					cursor_visible=false;
				}
				else 
				{

					// World items get first claim on the touch; when ItemDownUsing returns true,
					// or another pointer already holds an item down, nothing else below runs.
					Boolean interactingWithItem=ItemDownUsing(deltaTime, touchPoint_corrected_x, touchPoint_y, i);

					//We don't go into this when we have an item down
					if (!interactingWithItem && item_down==-1){
						
						//EATING
						if (my_char.GetItemHeld().type==Items.FOOD || my_char.GetItemHeld().type==Items.POTION){
							// Food and potions only start a swing here, with the cursor hidden; no
							// world change is made in this class.
							StartCharSwing(i, false);
						}
						else
						{
							//HEARTHSTONE
							if (my_char.GetItemHeld().id== game.gh.eam.GetItemByName("backer_hearthstone").id){
								// The hearthstone swings until mine_hit is set, then clears it and
								// teleports the player to spawn, so teleporting waits for mine_hit
								// instead of happening on the first touch.
								StartCharSwing(i,false);

								if (my_char.mine_hit){
									my_char.mine_hit=false;
									LOG.d("InteractWithWorld: Can teleport player now!");
									my_char.TeleportToSpawn();
								}
							}
							//RANGED WEAPON INTERACTION
							else 
							if (my_char.GetItemHeld().ranged_weapon){
								// Ranged aiming uses the raw unprojected touch, not the offset
								// cursor, folded into the world width but without the
								// player-relative seam shift applied above.
								float touchPoint_no_cursor_x=touchPoint.x;
								float touchPoint_no_cursor_y=touchPoint.y; 
								if (touchPoint_no_cursor_x<0){
									touchPoint_no_cursor_x+=WorldNew.WIDTH_PX;
								}
								if (touchPoint_no_cursor_x>WorldNew.WIDTH_PX){
									touchPoint_no_cursor_x-=WorldNew.WIDTH_PX;
								}
								UpdateRangedDown(deltaTime, touchPoint_no_cursor_x, touchPoint_no_cursor_y, i);
							}
							else
							if (Gdx.input.isButtonPressed(Input.Buttons.RIGHT)){
								// Right mouse button does a heavy attack with any item that
								// reached this point, that is, anything but food, potions, the
								// hearthstone and ranged weapons.
								my_char.AttackHeavy();
								cursor_visible=false;
							}
							else
							if (my_char.GetItemHeld().type==Items.SWORD){
								// Swords light-attack from here only when on-screen controls are
								// off; with them on, a sword touch does nothing in this method.
								if (!SavedGameData.controls_on_screen){
									Attack(i);
								}
							}
							else
							{
								//Tile within reach
								tile_within_reach=false;

								// Reach is a box around the player widened on each side by
								// max_reach tiles; creative mode uses the separate _creative reach
								// values.
								if (Game.GAME_PLAY_TYPE!=Game.GAME_PLAY_CREATIVE){
									// Bounds are exclusive: with, say, tile height 16, max_reach_x
									// 4 and WIDTH_TILES 2, a player at x 100 reaches x strictly
									// between 36 and 196; y is tested the same way with
									// max_reach_y and HEIGHT_TILES.
									if (touchPoint_corrected_x>my_char.x-TheHinterLandsConstants.GetTileHeight()*my_char.max_reach_x && touchPoint_corrected_x<my_char.x+TheHinterLandsConstants.GetTileHeight()*(my_char.max_reach_x+PlayerNew.WIDTH_TILES) && touchPoint_y>my_char.y-TheHinterLandsConstants.GetTileHeight()*my_char.max_reach_y && touchPoint_y<my_char.y+TheHinterLandsConstants.GetTileHeight()*(my_char.max_reach_y+PlayerNew.HEIGHT_TILES)){
										tile_within_reach=true;
									}
								}
								else
								{
									if (touchPoint_corrected_x>my_char.x-TheHinterLandsConstants.GetTileHeight()*my_char.max_reach_x_creative && touchPoint_corrected_x<my_char.x+TheHinterLandsConstants.GetTileHeight()*(my_char.max_reach_x_creative+PlayerNew.WIDTH_TILES) && touchPoint_y>my_char.y-TheHinterLandsConstants.GetTileHeight()*my_char.max_reach_y_creative && touchPoint_y<my_char.y+TheHinterLandsConstants.GetTileHeight()*(my_char.max_reach_y_creative+PlayerNew.HEIGHT_TILES)){
										tile_within_reach=true;
									}
								}

								//Place Tiles or Items (LAND FIRST)
								if (tile_within_reach){
									LOG.d("InteractWithWorld: PlaceTile: tile in reach, tile gives:  "+my_char.GetItemHeld().gives_tile+", name: "+my_char.GetItemHeld().name);
									// Items that give a tile always go to PlaceTile, and inside a
									// denied owned quad they do nothing; they never fall through
									// to trees, world items or mining.
									if (my_char.GetItemHeld().gives_tile!=null ){
										LOG.d("InteractWithWorld: PlaceTile: my_char.GetItemHeld().gives_tile !=null ");
										if (!InOwnedTileCantInteract()){
											PlaceTile(deltaTime, touchPoint_corrected_x, touchPoint_y, i);
										}
									}
									else
									{
										//TREE PLACEMENT (LAND ONLY)
										if (InOwnedTileCantInteract() || !(PlaceTree(touchPoint_corrected_x, touchPoint_y, deltaTime, i))){
											//ITEM PLACEMENT (LAND ONLY)
											if (my_char.GetItemHeld().is_world_item==true){
												// The ownership check runs first, so PlaceTree is
												// skipped inside an owned quad. The check or PlaceTree's
												// false result lets the touch fall
												// through to item placement or tool use.
												if (!InOwnedTileCantInteract()){
													PlaceItem(deltaTime, touchPoint_corrected_x, touchPoint_y, i);
												}
											}
											else
											if (my_char.GetItemHeld().id==game.gh.eam.GetItemSheepShears().id){
												// Shears, bottle, basket and net go straight to their
												// handlers; only shears check ownership, when harvesting.
												ShearItems(deltaTime, touchPoint_corrected_x, touchPoint_y, i);
											}
											else
											if (my_char.GetItemHeld().id==game.gh.eam.GetItemBottle().id){
												BottleItems(deltaTime, touchPoint_corrected_x, touchPoint_y, i);
											}
											else
											if (my_char.GetItemHeld().id==game.gh.eam.GetItemBasket().id){
												BasketItems(deltaTime, touchPoint_corrected_x, touchPoint_y, i);
											}
											else
											if (my_char.GetItemHeld().id==game.gh.eam.GetItemNet().id){
												NetItems(deltaTime, touchPoint_corrected_x, touchPoint_y, i);
											}
											else
											if (!InOwnedTileCantInteract()){
												// Mining path for every other held item outside a
												// denied owned quad; the pointer claims the swing
												// again here.
												finger_num_swinging=i;
												//MINING (LAND only)
												Quad interacting_quad=game_instance.world.biome_current.GetSmallestQuadAtPoint(touchPoint_corrected_x, touchPoint_y);

												if (interacting_quad!=null){

													// The foreground rect wins when it holds a non-air
													// tile; the background rect is only looked up
													// otherwise, so rect_bg is still null whenever is_FG
													// is true.
													RectangleMaterial rect_fg=interacting_quad.GetRectFGAtPoint(touchPoint_corrected_x, touchPoint_y);
													RectangleMaterial rect_bg=null;
													Boolean is_FG=false;
													Boolean is_BG=false;

													if (rect_fg!=null && rect_fg.tile.GetId()!=game.gh.eam.GetAir().GetId()){
														is_FG=true;
													}
													else
													{
														rect_bg=interacting_quad.GetRectBGAtPoint(touchPoint_corrected_x, touchPoint_y);
														if (rect_bg!=null && rect_bg.tile.GetId()!=game.gh.eam.GetAir().GetId()){
															is_BG=true;
														}
													}

													//WE START SWINGING ALL THE TIME!
													my_char.swinging=true;
													// swinging was set before any tool check, so the
													// character swings even when the held item cannot
													// mine the target.
													if (is_FG){
														Tiles.Tile_2015_30_04 tile_type=rect_fg.tile;
														Byte tool_req_for_tile=tile_type.tool_type_req;
														//If we have the required instrument, we can mine
														Boolean correct_tool=(my_char.GetItemHeld().type==tool_req_for_tile);
														
														boolean mining_water=false;
														boolean mining_lava=false;
														//Special case for water: only a bucket can take it
														if (tile_type.GetId()==game.gh.eam.GetWater().GetId()){
															// Water and lava override the tile's own tool
															// requirement: only the bucket counts as the correct
															// tool, whatever tool_type_req says.
															correct_tool=false;
															mining_water=true;
															if (my_char.GetItemHeld().id==game.gh.eam.GetItemBucket().id){
																correct_tool=true;
															}
														}
														
														//Special case for lava: only a bucket can take it
														if (tile_type.GetId()==game.gh.eam.GetLava().GetId()){
															correct_tool=false;
															mining_lava=true;
															if (my_char.GetItemHeld().id==game.gh.eam.GetItemBucket().id){
																correct_tool=true;
															}
														}
														//If the correct tool, we mine
														if (correct_tool){
															// Called with is_BG false, so MineBlock targets the
															// foreground rect and ignores the null rect_bg.
															MineBlock(interacting_quad, rect_fg, rect_bg, is_BG, i, deltaTime, touchPoint_corrected_x, touchPoint_y);
														}
														else
														if ((my_char.GetItemHeld().type==Items.AXE || my_char.GetItemHeld().type==Items.PICK || my_char.GetItemHeld().type==Items.HAMMER)){
															//if we can equip
															if (my_char.items.EquipBestToolType(tool_req_for_tile, my_char, inventory_container)){
																// Holding an axe, pick or hammer of the wrong type,
																// the player switches to the best owned tool of the
																// required type and mines on the same frame; any
																// other item only swings.
																MineBlock(interacting_quad, rect_fg, rect_bg, is_BG, i, deltaTime, touchPoint_corrected_x, touchPoint_y);
															}
														}//END IF WE CAN MINE
													}//END IF IS_FG
													else
													{//ELSE IS BG

														//If not FG, check for trees: tree ->isInRange -> mine
														if (!TreeDownUsing(deltaTime, touchPoint_corrected_x, touchPoint_y, i)){
															//Cannot mine FG, so we mine what else is selected!
															if (is_BG){
																// Reached when no non-air foreground exists and
																// TreeDownUsing found no tree under the touch;
																// background tiles are mined only with a hammer and
																// without auto-equip.
																Tiles.Tile_2015_30_04 tile_type=rect_bg.tile;
																Byte tool_req_for_tile=tile_type.tool_type_req;
																//Only a hammer mines background tiles
																if (my_char.GetItemHeld().type==Items.HAMMER){
																	// Passes is_BG true, so MineBlock targets rect_bg.
																	MineBlock(interacting_quad, rect_fg, rect_bg, is_BG, i, deltaTime, touchPoint_corrected_x, touchPoint_y);
																}
																else
																if ((my_char.GetItemHeld().type==Items.AXE || my_char.GetItemHeld().type==Items.PICK || my_char.GetItemHeld().type==Items.HAMMER)){

																	if (my_char.GetItemHeld().type==Items.HAMMER){
																		MineBlock(interacting_quad, rect_fg, rect_bg, is_BG, i, deltaTime, touchPoint_corrected_x, touchPoint_y);
																	}
																}//END IF WE CAN MINE
															}///END IF IS_BG
														}//END IF TREE_DOWN
													}//END IS_BG ELSE
												}//END IF INTERACTING_QUAD!=NULL
											}//END SELECT WHAT TO DO WITH TOUCH (TREE, ITEM, TILE PLACE, MINE)
										}

									}//END MINE TILES

								}
								else
								{
									//Out of reach: only swing
									if (first_frame_down[i]){
										// Out of reach only the first frame of a press acts: a
										// sword attacks, any other item swings with the cursor
										// shown; keeping the finger down does not repeat it.
										if (my_char.GetItemHeld().type==Items.SWORD){
											Attack(i);
										}
										else
										{
											StartCharSwing(i, true);
										}
									}
								}

							}//END IF MELEE ELSE
						}//END EATING IF ELSE			

					}//END IF (COULD START ITEM USE)
				}//END IF BLOCK BTN PRESSED

				// Cleared only after every handler ran, so all of them see true on the first frame
				// of a press.
				first_frame_down[i]=false;
			}
			else
			{
				// UnBlock runs for every pointer on the release path, every frame, not only on the
				// frame it lifts.
				my_char.UnBlock(game_ui.btn_block, game_ui.btn_block_enabled, game_ui.btn_block_disabled, deltaTime, i, Input.Buttons.MIDDLE);
				//Stop any swinging
				if (i==finger_num_swinging){
					// Only the pointer that owns the swing resets placement, layer conversion, the
					// timer and the cursor; other pointers lifting leave the swing running.
					placing_item=false;
					converting_tile_FGToBG=false;
					converting_tile_BGToFG=false;
					place_mine_timer=place_mine_delay+1.0f;
					cursor_down=cursor_locked=false;
					cursor_visible=false;
					// The swing stops once the current Spine animation has run past its duration
					// or has not started (anim_time 0); while it is still playing, this check
					// repeats on later frames until it ends. Idle or no animation stops at once.
					if (my_char.curr_anim!=-1 && my_char.curr_anim!=player_spine_renderer.ANIM_IDLE){
						if (my_char.anim_time>((Animation) player_spine_renderer.GetAnimations(my_char).get(my_char.curr_anim)).getDuration() || my_char.anim_time==0.0f){
							StopCharSwing();
						}
					}
					else
					{
						StopCharSwing();
					}
				}
				// Reset so the next press of this pointer counts as a first frame again.
				first_frame_down[i]=true;

				/////////////////////////
				//ITEMS UP LOGIC
				/////////////////////////
				ItemsUp(i);
				//If npc down, we open the NPC interface
				for (int j=0; j<game_instance.world.biome_current.npcs.size(); j++){
					NPC npc_curr=game_instance.world.biome_current.npcs.get(j);
					// Dialogue opens on release, and only for an NPC that this same pointer
					// pressed and never slid off.
					if (npc_curr.down && i==npc_curr.finger_num_down_if_only_one){
						npc_curr.down=false;
						LOG.d("NPC clicked on!");
						game_screen.game_ui.npc_dialogue_ui.Open(npc_curr);
					}
				}
			}
		}//num fingers
	}

	/**
	 * Shows the owned-quad popup on every call while denied, so one touch can raise it several
	 * times in a frame when several branches test ownership.
	 */
	public Boolean InOwnedTileCantInteract(){
		//We try to display our popup if denied interaction
		if (in_quad_owned_cant_interact){
			game_ui.TriedInteractingWithOwnedQuad(quad_owned_interacting);
		}
		return in_quad_owned_cant_interact;
	}

	/**
	 * Tile placement for an item with gives_tile, rate-limited by place_mine_timer. Depending on
	 * what already sits at the point, it places a new tile, moves a same-type tile between
	 * foreground and background, or adds a background tile behind a transparent foreground during
	 * a drag. The first three branches cover every null case, so the later branches always see
	 * both rects non-null.
	 */
	public void PlaceTile(float deltaTime, float touchPoint_corrected_x,float touchPoint_y,int i){
		//TILE PLACEMENT (LAND ONLY), we don't offset anything on placing
		//SPAM CLICK LOGIC
		place_mine_timer+=deltaTime;
		// At 60 frames per second each delta is about 0.0167 s, so with the 0.05 s delay a
		// placement fires about every third or fourth frame while dragging.
		if (place_mine_timer>place_mine_delay){
			place_mine_timer=0.0f;
			Quad interacting_quad=game_instance.world.biome_current.GetSmallestQuadAtPoint(touchPoint_corrected_x, touchPoint_y);
			if (interacting_quad!=null){
				LOG.d("InteractWithWorld: PlaceTile: could place tile!!! interacting_quad!=null");

				RectangleMaterial rect_fg=interacting_quad.GetRectFGAtPoint(touchPoint_corrected_x, touchPoint_y);
				RectangleMaterial rect_bg=interacting_quad.GetRectBGAtPoint(touchPoint_corrected_x, touchPoint_y);

				// Nothing in either layer here: a new tile is placed, on the background when a
				// FG-to-BG drag is running.
				if (rect_fg==null && rect_bg==null){
					//If both are null
					PlaceNewTileCurrent(touchPoint_corrected_x, touchPoint_y, interacting_quad);
				}
				else
				if (rect_fg!=null && rect_bg==null){
					//If same type, FG->BG
					if (rect_fg.tile.GetId()==my_char.GetItemHeld().gives_tile.GetId()){
						// A same-type foreground tile with no background rect moves to the
						// background only on the first frame of a press or during the same
						// FG-to-BG drag, so holding still does not flip it back on the next frame.
						if (first_frame_down[i] || (converting_tile_FGToBG && converting_tile_type==my_char.GetItemHeld().gives_tile.GetId())){
							LOG.d("InteractWithWorld: PlaceTile: converting FG to BG");
							converting_tile_FGToBG=true;
							converting_tile_type=my_char.GetItemHeld().gives_tile.GetId();
							converting_tile=my_char.GetItemHeld().gives_tile;
							interacting_quad.ToggleTileAtPoint(touchPoint_corrected_x, touchPoint_y, true, game.gh.eam, game_instance, true);
							//Tell server to change
							client_network_helper.OUT_ChangeBlockFGToBG((int)(touchPoint_corrected_x), (int)(touchPoint_y));

							my_char.StartPlacing(my_char.GetItemHeld().gives_tile.sound_placing);
						}
					}

					else
					if (rect_fg.tile.has_transparency){

						LOG.d("INTERACTWITHWROLD: PLACETILE: TRYING TO PLACE ON  TILE "+rect_fg.tile.name+", transparent? :"+rect_fg.tile.has_transparency);
						// Behind a transparent foreground of another type, a background tile is
						// added only while a FG-to-BG drag of the held tile is running.
						if (converting_tile_FGToBG && converting_tile_type==my_char.GetItemHeld().gives_tile.GetId()){
							interacting_quad.AddTileAtPoint(touchPoint_corrected_x, touchPoint_y, my_char.GetItemHeld().gives_tile, true, game.gh.eam, game_instance);
							client_network_helper.OUT_ChangeTile((int)(touchPoint_corrected_x), (int)(touchPoint_y), my_char.GetItemHeld().gives_tile.GetId(), true);
						}
					}
				}
				else
				if (rect_fg==null && rect_bg!=null){
					if (rect_bg.tile.GetId()==my_char.GetItemHeld().gives_tile.GetId()){
						// Mirror of the foreground case: a same-type background tile moves to the
						// foreground on the first press frame or during the same BG-to-FG drag;
						// any other background tile gets a new tile placed at the point.
						if (first_frame_down[i] || (converting_tile_BGToFG && converting_tile_type==my_char.GetItemHeld().gives_tile.GetId())){
							LOG.d("InteractWithWorld: PlaceTile: converting BG to FG");
							converting_tile_BGToFG=true;
							converting_tile_type=my_char.GetItemHeld().gives_tile.GetId();
							converting_tile=my_char.GetItemHeld().gives_tile;
							interacting_quad.ToggleTileAtPoint(touchPoint_corrected_x, touchPoint_y, false, game.gh.eam, game_instance, false);
							//Tell server to change
							client_network_helper.OUT_ChangeBlockBGToFG((int)(touchPoint_corrected_x), (int)(touchPoint_y));

							my_char.StartPlacing(my_char.GetItemHeld().gives_tile.sound_placing);
						}

					}
					else
					{
						PlaceNewTileCurrent(touchPoint_corrected_x, touchPoint_y, interacting_quad);
					}
				}
				else
				if (rect_fg.tile.GetId()==game.gh.eam.GetAir().GetId() && !converting_tile_FGToBG){
					//Add the fg to rect
					//Before placing make sure there isn't player entity in the area
					Boolean can_be_placed=true;
					// Only tiles whose collision_type equals -128 are tested against entities; the
					// test rect is the tile shrunk by one pixel per side so neighbours that merely
					// touch it do not block.
					if (my_char.GetItemHeld().gives_tile.collision_type==-128){
						//Lets check for collisions with our rect
						Vector2 tile_lower_left=WorldNew.GetTilePixPos(touchPoint_corrected_x, touchPoint_y);
						can_be_placed=RectCanBePlacedNoEntities(new Rectangle2(tile_lower_left.x+1, tile_lower_left.y+1, TheHinterLandsConstants.GetTileHeight()-2, TheHinterLandsConstants.GetTileHeight()-2));
					}
					if (can_be_placed){

						final Byte placing_tile_new=my_char.GetItemHeld().gives_tile.GetId();
						final Tiles.Tile_2015_30_04 placing_tile_new_tile=my_char.GetItemHeld().gives_tile;

						//Special case! Let's make torches smarter
						if (my_char.GetItemHeld().gives_tile.name.equals("torch")){
							// Torches need support: a non-air background at the point, or a
							// background tile one tile height below, left or right whose
							// collision_type is -128. Without any of these nothing is placed.
							can_be_placed=false;
							//Plopped down into a (background tile)
							if (rect_bg.tile.GetId()!=game.gh.eam.GetAir().GetId()){
								can_be_placed=true;
							}
							else
							{
								//CHECK BELOW
								RectangleMaterial rect_below=interacting_quad.GetRectBGAtPoint(touchPoint_corrected_x,touchPoint_y-TheHinterLandsConstants.GetTileHeight());
								if (rect_below!=null && rect_below.tile.collision_type==-128){
									can_be_placed=true;
								}
								else
								{
									//CHECK LEFT
									RectangleMaterial rect_left=interacting_quad.GetRectBGAtPoint(touchPoint_corrected_x-TheHinterLandsConstants.GetTileHeight(),touchPoint_y);
									if (rect_left!=null && rect_left.tile.collision_type==-128){
										can_be_placed=true;
									}
									else
									{
										//CHECK RIGHT
										RectangleMaterial rect_right=interacting_quad.GetRectBGAtPoint(touchPoint_corrected_x+TheHinterLandsConstants.GetTileHeight(),touchPoint_y);
										if (rect_right!=null && rect_right.tile.collision_type==-128){
											can_be_placed=true;
										}
									}
								}

							}

						}

						if (can_be_placed){

							// When the held tile equals the foreground rect's tile, the first
							// press frame or a running BG-to-FG drag clears the background and
							// writes the tile into the foreground.
							if (my_char.GetItemHeld().gives_tile.GetId()==rect_fg.tile.GetId()){
								if (first_frame_down[i] || (converting_tile_BGToFG && converting_tile_type==my_char.GetItemHeld().gives_tile.GetId())){
									converting_tile_BGToFG=true;
									converting_tile_type=my_char.GetItemHeld().gives_tile.GetId();
									converting_tile=my_char.GetItemHeld().gives_tile;

									interacting_quad.ChangeTileInRectAtPoint(rect_bg, touchPoint_corrected_x, touchPoint_y, game.gh.eam.GetAir());
									interacting_quad.ChangeTileInRectAtPoint(rect_fg, touchPoint_corrected_x, touchPoint_y, converting_tile);

									LOG.d("changing chunk to type: "+converting_tile_type);

									//Tell server to change
									client_network_helper.OUT_ChangeBlockBGToFG((int)(touchPoint_corrected_x), (int)(touchPoint_y));

									my_char.StartPlacing(my_char.GetItemHeld().gives_tile.sound_placing);
								}
							}
							else
							{ 
								//Place new tile 
								if (!converting_tile_BGToFG){
									// New foreground tile, skipped during a BG-to-FG drag; the
									// server message, sound and inventory removal happen only when
									// the quad reports the tile actually changed.
									boolean changed=interacting_quad.ChangeTileAtPoint(touchPoint_corrected_x, touchPoint_y, placing_tile_new_tile, false, game.gh.eam, game_instance, false, false).changed;

									if (changed){
										client_network_helper.OUT_ChangeTile((int)(touchPoint_corrected_x), (int)(touchPoint_y), placing_tile_new, false);

										my_char.StartPlacing(my_char.GetItemHeld().gives_tile.sound_placing);
										inventory_container.inventory_elder.RemoveNumberOfItemsFromChar(my_char.GetItemHeld().id, (short)1);
									}
								}

							}
						}//end if torch can be placed
					}//end if entity not in way

				}
				else
				if (rect_fg!=null && my_char.GetItemHeld().gives_tile.GetId()==rect_fg.tile.GetId() && rect_bg!=null && rect_bg.tile.GetId()==game.gh.eam.GetAir().GetId()){

					//Same Tile as FG with air behind, means we wanna convert FG to BG
					if (first_frame_down[i] || (converting_tile_FGToBG && converting_tile_type==my_char.GetItemHeld().gives_tile.GetId())){
						// Same tile in front with air behind: on the first press frame or during a
						// FG-to-BG drag, the foreground becomes air and the background gets the
						// tile.
						converting_tile_FGToBG=true;
						converting_tile_type=my_char.GetItemHeld().gives_tile.GetId();
						converting_tile=my_char.GetItemHeld().gives_tile;

						interacting_quad.ChangeTileInRectAtPoint(rect_fg, touchPoint_corrected_x, touchPoint_y, game.gh.eam.GetAir());
						interacting_quad.ChangeTileInRectAtPoint(rect_bg, touchPoint_corrected_x, touchPoint_y, converting_tile);

						//Tell server to change
						client_network_helper.OUT_ChangeBlockFGToBG((int)(touchPoint_corrected_x), (int)(touchPoint_y));

						my_char.StartPlacing(my_char.GetItemHeld().gives_tile.sound_placing);
					}
				}

				// The swing starts whenever a quad was found, even if no branch changed a tile.
				StartCharSwing(i,true);

			}//END IF INTERACTING QUAD!= null
		}
	}


	/**
	 * Places the held tile where nothing was, on the background while converting_tile_FGToBG is
	 * set and on the foreground otherwise. On success it tells the server with the same layer flag
	 * and removes one held item; no placing sound is started here.
	 */
	public void PlaceNewTileCurrent(float touchPoint_corrected_x, float touchPoint_y, Quad interacting_quad){
		LOG.d("InteractWithWorld: PlaceTile: going to place new rect woohoo!");
		boolean changed=false;
		if (converting_tile_FGToBG){
			//Adding BG tile at point
			changed=interacting_quad.ChangeTileAtPoint(touchPoint_corrected_x, touchPoint_y, my_char.GetItemHeld().gives_tile, true, game.gh.eam, game_instance, false, false).changed;
		}
		else
		{
			//Adding FG tile at point
			changed=interacting_quad.ChangeTileAtPoint(touchPoint_corrected_x, touchPoint_y, my_char.GetItemHeld().gives_tile, false, game.gh.eam, game_instance, false, false).changed;
		}
		if (changed){

			LOG.d("InteractWithWorld: PlaceNewTileCurrent: Tile was changed on our end");
			//When placing water or lava, we get a bucket back
			if (my_char.GetItemHeld().gives_tile!=null && (my_char.GetItemHeld().gives_tile.GetId()==game.gh.eam.GetWater().GetId() || my_char.GetItemHeld().gives_tile.GetId()==game.gh.eam.GetLava().GetId())){
				inventory_container.inventory_elder.AddItemToCharInventory(game.gh.eam.GetItemBucket().id, 1);
			}

			if (converting_tile_FGToBG){
				client_network_helper.OUT_ChangeTile((int)(touchPoint_corrected_x), (int)(touchPoint_y), my_char.GetItemHeld().gives_tile.GetId(), true);
			}
			else
			{
				client_network_helper.OUT_ChangeTile((int)(touchPoint_corrected_x), (int)(touchPoint_y), my_char.GetItemHeld().gives_tile.GetId(), false);
			}
			inventory_container.inventory_elder.RemoveNumberOfItemsFromChar(my_char.GetItemHeld().id, (short)1);

		}
	}


	/**
	 * Foreground-only placement with the same entity and torch checks as PlaceTile, except that a
	 * non-air background at the point itself never counts as torch support and no layer conversion
	 * is attempted.
	 */
	public void PlaceNewTile(float touchPoint_corrected_x, float touchPoint_y, Quad interacting_quad, int i){
		Boolean can_be_placed=true;
		if (my_char.GetItemHeld().gives_tile.collision_type==-128){
			//Lets check for collisions with our rect
			Vector2 tile_lower_left=WorldNew.GetTilePixPos(touchPoint_corrected_x, touchPoint_y);
			can_be_placed=RectCanBePlacedNoEntities(new Rectangle2(tile_lower_left.x+1, tile_lower_left.y+1, TheHinterLandsConstants.GetTileHeight()-2, TheHinterLandsConstants.GetTileHeight()-2));
		}
		if (can_be_placed){

			LOG.d("InteractWithWorld: PlaceNewTile: going to place new rect!");

			Byte placing_tile_new=my_char.GetItemHeld().gives_tile.GetId();
			final Tiles.Tile_2015_30_04 placing_tile_new_tile=my_char.GetItemHeld().gives_tile;

			//Special case! Let's make torches smarter
			if (my_char.GetItemHeld().gives_tile.name.equals("torch")){
				can_be_placed=false;
				//CHECK BELOW
				RectangleMaterial rect_below=interacting_quad.GetRectBGAtPoint(touchPoint_corrected_x,touchPoint_y-TheHinterLandsConstants.GetTileHeight());
				if (rect_below!=null && rect_below.tile.collision_type==-128){
					can_be_placed=true;
				}
				else
				{
					//CHECK LEFT
					RectangleMaterial rect_left=interacting_quad.GetRectBGAtPoint(touchPoint_corrected_x-TheHinterLandsConstants.GetTileHeight(),touchPoint_y);
					if (rect_left!=null && rect_left.tile.collision_type==-128){
						can_be_placed=true;
					}
					else
					{
						//CHECK RIGHT
						RectangleMaterial rect_right=interacting_quad.GetRectBGAtPoint(touchPoint_corrected_x+TheHinterLandsConstants.GetTileHeight(),touchPoint_y);
						if (rect_right!=null && rect_right.tile.collision_type==-128){
							can_be_placed=true;
						}
					}
				}
			}

			if (can_be_placed){
				boolean changed=interacting_quad.ChangeTileAtPoint(touchPoint_corrected_x, touchPoint_y, placing_tile_new_tile, false, game.gh.eam, game_instance, false, false).changed;				
								
				if (changed){
					client_network_helper.OUT_ChangeTile((int)(touchPoint_corrected_x), (int)(touchPoint_y), placing_tile_new, false);

					my_char.StartPlacing(my_char.GetItemHeld().gives_tile.sound_placing);
					inventory_container.inventory_elder.RemoveNumberOfItemsFromChar(my_char.GetItemHeld().id, (short)1);
				}
			}//end if torch can be placed
		}//end if entity not in way
	}
	public void PlaceTileSwitchFGToBG(){

	}

	public void PlaceTileSwitchBGToFG(){

	}

	/**
	 * Handles presses on world items in the biome. Returns true when an item is already held down
	 * or one became down in this call, which makes the caller skip every other action. When
	 * mine_hit is set it also damages each pressed item with an axe, pick or hammer, first
	 * switching to the best tool for the item's requirement.
	 */
	public Boolean ItemDownUsing(float deltaTime, float touchPoint_corrected_x, float touchPoint_y,int finger_num){
		Boolean using_item=false;

		//Tile within reach
		tile_within_reach=false;

		// Uses the normal reach values even in creative mode.
		if (touchPoint_corrected_x>my_char.x-TheHinterLandsConstants.GetTileHeight()*my_char.max_reach_x && 
				touchPoint_corrected_x<my_char.x+TheHinterLandsConstants.GetTileHeight()*(my_char.max_reach_x+PlayerNew.WIDTH_TILES) && 
				touchPoint_y>my_char.y-TheHinterLandsConstants.GetTileHeight()*my_char.max_reach_y && 
				touchPoint_y<my_char.y+TheHinterLandsConstants.GetTileHeight()*(my_char.max_reach_y+PlayerNew.HEIGHT_TILES)){
			tile_within_reach=true;
		}


		if (tile_within_reach){

			//If we haven't already picked an item to use
			if (item_down==-1){
				// Every item gets MouseDown, newest first, with no early exit, so overlapping
				// items can all end up down; item_down records only the pointer, not which item.
				for (int i=game_instance.world.biome_current.items_world.size()-1; i >  -1; i--){
					ItemInWorld item=game_instance.world.biome_current.items_world.get(i);

					item.MouseDown(touchPoint_corrected_x, touchPoint_y, finger_num, first_frame_down[finger_num]);
					if (item.down){
						StartCharSwing(finger_num,true);
						item_down=finger_num;
						using_item=true;
					}
				}//end for loop through items world
			}
			else{
				// An item is already down, possibly for another pointer, so this touch stays
				// claimed.
				using_item=true;
			}

			// mine_hit is cleared only when an item is down; otherwise it stays set for the tile,
			// tree or tool branches that run later this frame.
			if (my_char.mine_hit){
				if (item_down!=-1){
					my_char.mine_hit=false;
				}

				for (int i=game_instance.world.biome_current.items_world.size()-1; i >  -1; i--){
					ItemInWorld item=game_instance.world.biome_current.items_world.get(i);

					//MINING FURNACE, ANVIL, etc... DAMAGE
					
					if (item.down && !(InOwnedTileCantInteract()) && (my_char.GetItemHeld().type==Items.AXE || my_char.GetItemHeld().type==Items.PICK || my_char.GetItemHeld().type==Items.HAMMER)){
						// Does nothing when the player owns no tool of the item's required type.
						if (my_char.items.EquipBestToolType(game_instance.world.biome_current.items_world.get(i).type.tool_type_req, my_char, inventory_container)){
							my_char.StartMining(my_char.GetItemHeld().sound_mining);
							Boolean chest_empty=true;
							
							if (chest_empty){
								
								// Creative mode forces health to -1 so the removal branch below
								// runs on the first hit.
								if (Game.GAME_PLAY_TYPE==Game.GAME_PLAY_CREATIVE){
									item.health_breakdown=-1;
								}
								
								// Removal is sent only on a hit that finds health_breakdown
								// already at zero or below; a hit that brings it there only shows
								// debris. With health 2 and a BreakDown that lowers it by a damage
								// of 2, the first hit shows debris and the second sends
								// OUT_ItemRemove.
								if( item.health_breakdown > 0){
									LOG.d("INteractWithWorldUI: my char damaging item with tile health now: "+item.health_breakdown+"of item type: "+item.type.name);
									item.BreakDown(my_char.breakdown_damage);
		
									TextureRegion mining_particles=null;
									if (item.type.mining_particles!=null){
										mining_particles=item.type.mining_particles.images_m[0];
									}
									if (mining_particles==null){
										mining_particles=item.type.images_m[0];
									}
									float x_wrapped=WorldNew.GetXWrapped(my_char.x, item.x);
									particle_container.particle_emitters.add(new Particles(x_wrapped-particle_container.particle_halfwidth, item.y, mining_particles, new Vector2(-0.5f, -0.5f), new Vector2(0.5f, -1f), 10));				
								}
								else
								{
									LOG.d("INteractWithWorldUI: removing item: "+item.id);
									// Health is restored before the removal request is sent; the
									// item itself is not removed locally here.
									item.health_breakdown=item.health_max;
									inventory_container.OUT_ItemRemove(item.id);
								}
		
								// The crack overlay is refreshed after each hit with the item's
								// max and current health; Mine(0) adds no tile damage.
								my_char.tile_instance.SetTargetNotATile(tex_tile_crack, item.x, item.y, (short)item.health_max, (short)item.health_breakdown);
		
								my_char.tile_instance.Mine(0);
								
							}
							
						}//end if we can equip tool that is able to mine item
						

					}//end if item selected

				}//end for loop through items world
			}//end if mine hit
		}//end if tile within reach
		return using_item;
	}


	/**
	 * Runs on the release path and acts only when this pointer is the one that pressed a world
	 * item. It re-reads the pointer's position, applies the same cursor offset and seam fold as
	 * the press, sends MouseUp to every item and performs the action of each item that reports
	 * Clicked. item_down is cleared at the end whether or not anything was clicked.
	 */
	public void ItemsUp(int finger_num){
		if (item_down==finger_num){
			// Gdx.input keeps a pointer's last coordinates after it lifts, so this is where the
			// finger left the screen.
			camera_game.unproject(touchPoint.set(Gdx.input.getX(finger_num), Gdx.input.getY(finger_num), 0));
			float touchPoint_corrected_x=touchPoint.x;
			float touchPoint_y=touchPoint.y;

			//CURSOR OFFSETS: IF ON, we calculate each frame new offset for instrument hit points
			if (cursor_using_offset){
				UpdateCursorOffset(touchPoint_corrected_x, touchPoint_y);
				touchPoint_corrected_x=cursor.x+cursor.width*0.5f;
				touchPoint_y=cursor.y+cursor.height*0.5f;
			}

			//IF the game is being played on the seam of the world we need to account for the touch point on the other side
			if (touchPoint_corrected_x<0){
				touchPoint_corrected_x+=WorldNew.WIDTH_PX;
			}
			if (touchPoint_corrected_x>WorldNew.WIDTH_PX){
				touchPoint_corrected_x-=WorldNew.WIDTH_PX;
			}

			for (int i=game_instance.world.biome_current.items_world.size()-1; i >  -1; i--){
				ItemInWorld item=game_instance.world.biome_current.items_world.get(i);

				item.MouseUp(touchPoint_corrected_x, touchPoint_y, finger_num);
				// Each clicked item first stops the swing; an item decides from its own down and
				// up state whether it was clicked.
				if (item.Clicked()){

					StopCharSwing();

					LOG.d("InteractWithWorld: item was clicked!!!, finger_num: "+finger_num+", i: "+i+", x, y: "+item.x+", "+item.y+", id: "+item.id);
					final Items.Item_2015_30_04 item_type=item.type;

					// Doors are not toggled locally; the server is asked for the opposite of the
					// current open state, with RIGHT_BOOL when the player stands left of the
					// door's x and LEFT_BOOL otherwise.
					if (item_type.id==game.gh.eam.GetItemDoor().id){

						Door door=(Door)item;
						
						LOG.d("interactWithWorldUI: ItemsMouseUp: Door should be toggled!!! DOOR ID: "+item.id+", total doors: "+game_instance.world.biome_current.doors.size());
						Boolean dir=TheHinterLandsConstants.LEFT_BOOL;
						if (my_char.x<door.x){
							dir=TheHinterLandsConstants.RIGHT_BOOL;
						}
						client_network_helper.OUT_ToggleDoor(!door.open, dir, item.id);

					}

					else
					if (item_type.id==game.gh.eam.GetItemCraftTable().id){
						// Craft table, furnace and anvil each open the crafting window with their
						// own recipe requirement.
						inventory_container.crafting_window.Open(Items.CRAFT_REQ_CRAFT_TABLE);
						StopCharSwing();
					}
					else
					if (item_type.id==game.gh.eam.GetItemFurnace().id){
						inventory_container.crafting_window.Open(Items.CRAFT_REQ_FURNACE);
						StopCharSwing();
					}
					else
					if (item_type.id==game.gh.eam.GetItemAnvil().id){
						inventory_container.crafting_window.Open(Items.CRAFT_REQ_ANVIL);
						StopCharSwing();
					}

					//IF CLICKED ON BED
					else
					if (item_type.type==Items.BED){
						//Clicking a bed sets the spawn point
						if (item.x!=my_char.spawn_x || item.y!=my_char.spawn_y){
							// A bed at a new position becomes the spawn and the server is told by
							// item id; clicking the bed already set as spawn only shows the
							// current-spawn text.
							my_char.spawn_x=item.x;
							my_char.spawn_y=item.y;
							client_network_helper.OUT_SpawnSet(item.id);
							game_ui.txt_pop_center.SetTextFlashStart(game.gh.strings.spawn_changed.loc.GetText());
						}
						else
						{
							game_ui.txt_pop_center.SetTextFlashStart(game.gh.strings.current_spawn.loc.GetText());
						}

						//Sleeping switches between noon and midnight
						if (game_instance.bed_timer>game_instance.bed_delay){
							// bed_timer must exceed bed_delay between time changes. Hours 12 to 17
							// switch to 23 and any other hour to 12: clicking at hour 15 gives 23,
							// at hour 20 or hour 5 gives 12.
							game_instance.bed_timer=0.0f;
							Byte time_new=(byte)12;
							if (game_instance.world.time_world_hrs>11 && game_instance.world.time_world_hrs<18){
								time_new=(byte)23;
								LOG.d("CLientScreenUI: ItemsMouseUp: Changing time to MIDNIGHT!!!");
							}
							else
							{
								LOG.d("CLientScreenUI: ItemsMouseUp: Changing time to NOON!!!"+"cs.time_world_hrs: "+game_instance.world.time_world_hrs+", Constants.LIGHTING_NOON_TIME: "+12);
							}
							client_network_helper.OUT_TimeSet(time_new);	
						}


						//Lying down in the bed
						if (item_type.on_click==2){

							// Beds with on_click 2 also lay the player on them: state 11, position
							// from the item's tp offsets plus 10 px each way, mirrored from the
							// item's right edge when it faces right, and direction taken from the
							// item.
							my_char.SetPostionStandingCroughedProne((byte)2);
							float temp_offset_x=10;
							float temp_offset_y=10;
							my_char.state=11;
							my_char.x=item.x+item.type.tp_offset_x+temp_offset_x;
							if (item.dir==ItemInWorld.RIGHT){

								my_char.x=item.x+item.width-my_char.width-item.type.tp_offset_x-temp_offset_x;
								LOG.d("ITEM IN WORLD IS RIGHT");
							}
							else{
								LOG.d("ITEM IN WORLD IS LEFT");
							}
							my_char.y=item.y+item.type.tp_offset_y+temp_offset_y;
							((PlayerNew) my_char).dir=Constants.GetPlayerDirFromItemDir(item.dir);

						}

					}
					else
					if (item_type.id==game.gh.eam.GetItemChest().id){
						// Chest contents are requested only outside a denied owned quad; when
						// StopAll returns true the player is flagged for a server update.
						if (!InOwnedTileCantInteract()){
							client_network_helper.OUT_ChestReqItems(item.id);
							if (my_char.StopAll()){
								my_char.needs_server_update=true;
							}
						}
					}
					else
					if (item_type.id==game.gh.eam.GetItemSign().id){
						StopCharSwing();
						if (my_char.StopAll()){
							my_char.needs_server_update=true;
						}

						// Signs open even in a denied owned quad, with false passed as the second
						// argument instead of true.
						Sign sign=(Sign) item;
						if (!InOwnedTileCantInteract()){
							game_ui.OpenSign(sign, true);
						}
						else
						{
							game_ui.OpenSign(sign, false);
						}
					}//end if item type sign


					else
					{

						LOG.d("IneractWithWorldUI: ItemsUp: item type: "+item_type.name+", action: "+item_type.on_click);
						// on_click 1 seats the player: state 14, position from the item's tp
						// offsets, mirrored from the right edge when the item faces right; the
						// previous direction is saved for couches.
						if (item_type.on_click==1){

							float x_prior=my_char.x; 
							byte dir_prior= ((PlayerNew) my_char).dir;

							my_char.SetPostionStandingCroughedProne((byte)1);
							//We lock our reference and change our pos
							my_char.state=14;

							my_char.x=item.x+item.type.tp_offset_x;
							if (item.dir==ItemInWorld.RIGHT){
								my_char.x=item.x+item.width-my_char.width-item.type.tp_offset_x;
							}
							my_char.y=item.y+item.type.tp_offset_y;
							((PlayerNew) my_char).dir=Constants.GetPlayerDirFromItemDir(item.dir);

							//If it is a couch we offset our pos based on where we touched
							if (item_type.NameEquals("couch")){

								((PlayerNew) my_char).dir=dir_prior;

								LOG.d("INTERACTWITH WORLD: couch x: "+item.x+", my x: "+my_char.x);

								// Couches pick one of three seats from the release x: before
								// item.x + 54 the first, before item.x + 108 the second, else the
								// third, each 16 px further right when facing left. With a couch
								// at x 200 and the player facing right, a release at 230 seats at
								// 200, at 280 at 245, at 320 at 285.
								float offset=0;
								if (((PlayerNew) my_char).dir==-1){
									offset=16;
								}
								float first_pos=item.x+offset;
								float second_pos=item.x+45+offset;
								float third_pos=item.x+85+offset;

								if (touchPoint_corrected_x<item.x+108*0.5f){
									my_char.x=first_pos;
								}
								else
								if (touchPoint_corrected_x<item.x+108){
									my_char.x=second_pos;
								}
								else
								{
									my_char.x=third_pos;
								}
							}
							else
							{
								// Other seats except chair_wooden shift the player 16 px left when
								// facing right.
								if (!(item_type.NameEquals("chair_wooden"))){
									if (((PlayerNew) my_char).dir==1)
										my_char.x-=16;
								}
							}

							//Special Items
							if (item_type.NameEquals("toilet")){
								LOG.d("playing fart noise!!!!");
								// A new Random per click picks one sound from
								// game_screen.fart_sounds; an empty array would make nextInt
								// throw.
								Random rand = new Random();
								game_screen.fart_sounds[rand.nextInt(game_screen.fart_sounds.length)].play();
							}

						}
						else
						if (item_type.on_click==3){

							// on_click 3 places the player like on_click 1 but with state 15 and
							// none of the couch or chair adjustments.
							my_char.state=15;
							my_char.x=item.x+item.type.tp_offset_x;
							my_char.SetPostionStandingCroughedProne((byte)1);
							if (item.dir==ItemInWorld.RIGHT){
								my_char.x=item.x+item.width-my_char.width-item.type.tp_offset_x;
							}
							my_char.y=item.y+item.type.tp_offset_y;
							((PlayerNew) my_char).dir=Constants.GetPlayerDirFromItemDir(item.dir);
						}

					}//end else is some item type other than a few special items


				}//end if ITEM CLICKED
			}//END ITEM MOUSE UPS (ITEMS WORLD UPDATE)

			// Cleared even if nothing was clicked, so the next press can claim an item again.
			item_down=-1;
		}//end if we were the item to be down
	}

	/**
	 * Places a multi-tile world item with its bottom-left tile at the touch. Attempts are
	 * rate-limited and rejected when an item already starts at that tile or any entity overlaps
	 * the footprint; ItemInWorld.CanPlace then has the final say. Success adds the item locally
	 * with id -1, then sends OUT_ItemPlace and removes one from the inventory.
	 */
	public void PlaceItem(float deltaTime, float touchPoint_corrected_x, float touchPoint_y, int finger_num){

		//Start predicting placement bounds
		if (placing_item==false){
			placing_item=true;
			if (my_char.GetItemHeld().id==game.gh.eam.GetItemCraftTable().id){
				// Craft table, door, anvil, chest, bed and furnace use their class TILE_WIDTH and
				// TILE_HEIGHT; any other item uses tiles_width and tiles_height from its item
				// data.
				placing_item_valid_area=new boolean[CraftTable.TILE_WIDTH][CraftTable.TILE_HEIGHT];
			}
			else
			if (my_char.GetItemHeld().id==game.gh.eam.GetItemDoor().id){
				placing_item_valid_area=new boolean[Door.TILE_WIDTH][Door.TILE_HEIGHT];
			}
			else
			if (my_char.GetItemHeld().id==game.gh.eam.GetItemAnvil().id){
				placing_item_valid_area=new boolean[Anvil.TILE_WIDTH][Anvil.TILE_HEIGHT];
			}
			else
			if (my_char.GetItemHeld().id==game.gh.eam.GetItemChest().id){
				placing_item_valid_area=new boolean[Chest.TILE_WIDTH][Chest.TILE_HEIGHT];
			}
			else
			if (my_char.GetItemHeld().type==Items.BED){
				placing_item_valid_area=new boolean[Bed.TILE_WIDTH][Bed.TILE_HEIGHT];
			}
			else
			if (my_char.GetItemHeld().id==game.gh.eam.GetItemFurnace().id){
				placing_item_valid_area=new boolean[Furnace.TILE_WIDTH][Furnace.TILE_HEIGHT];
			}
			else
			{
				placing_item_valid_area=new boolean[my_char.GetItemHeld().tiles_width][my_char.GetItemHeld().tiles_height];
			}
			placing_item_bottom_left_tile=new Vector2Int(WorldNew.GetTilePixPos(touchPoint_corrected_x, touchPoint_y));	
		}
		else
		{
			// Every call recomputes the bottom-left tile from the current touch, so each attempt
			// follows the finger.
			placing_item_bottom_left_tile=new Vector2Int(WorldNew.GetTilePixPos(touchPoint_corrected_x, touchPoint_y));	
		}

		//SPAM CLICK LOGIC
		place_mine_timer+=deltaTime;
		// Same rate limit as PlaceTile; the footprint is tracked every frame but only tested when
		// the timer fires.
		if (place_mine_timer>place_mine_delay){
			place_mine_timer=0.0f;
			Quad interacting_quad=game_instance.world.biome_current.GetSmallestQuadAtPoint(touchPoint_corrected_x,touchPoint_y);
			if (interacting_quad!=null){

				// The swing starts before any check, so a rejected placement still swings.
				StartCharSwing(finger_num,true);
				RectangleMaterial rect_fg=interacting_quad.GetRectFGAtPoint(touchPoint_corrected_x,touchPoint_y);
				RectangleMaterial rect_bg=interacting_quad.GetRectFGAtPoint(touchPoint_corrected_x,touchPoint_y);

				Vector2 touched_tile=new Vector2(touchPoint_corrected_x, touchPoint_y);
				Boolean can_be_placed=true;

				// Rejected outright when an existing world item has exactly this bottom-left
				// position; the loop stops at the first match.
				for (int i=0; i<game_instance.world.biome_current.items_world.size() && can_be_placed; i++){
					if (game_instance.world.biome_current.items_world.get(i).x==placing_item_bottom_left_tile.x && game_instance.world.biome_current.items_world.get(i).y==placing_item_bottom_left_tile.y){
						can_be_placed=false;	
					}
				}

				if (can_be_placed){
					//check entities in world (use x,y of item placing item placement box
					Rectangle2 rect_place=new Rectangle2(placing_item_bottom_left_tile.x, placing_item_bottom_left_tile.y, TheHinterLandsConstants.GetTileHeight(), TheHinterLandsConstants.GetTileHeight());
					//Shrink the area by a pixel on each side so touching neighbours don't count as overlap
					if (my_char.GetItemHeld().id==game.gh.eam.GetItemCraftTable().id){
						// The footprint is shrunk by one pixel per side: with, say, tile height 16
						// and a two-tile-wide item at x 320, the test rect spans 321 to 351, so an
						// entity starting at 352 does not block.
						rect_place=new Rectangle2(placing_item_bottom_left_tile.x+1, placing_item_bottom_left_tile.y+1,CraftTable.TILE_WIDTH*TheHinterLandsConstants.GetTileHeight()-2, CraftTable.TILE_HEIGHT*TheHinterLandsConstants.GetTileHeight()-2);
						can_be_placed=RectCanBePlacedNoEntities(rect_place);
					}
					else
					if (my_char.GetItemHeld().id==game.gh.eam.GetItemDoor().id){
						rect_place=new Rectangle2(placing_item_bottom_left_tile.x+1, placing_item_bottom_left_tile.y+1,Door.TILE_WIDTH*TheHinterLandsConstants.GetTileHeight()-2, Door.TILE_HEIGHT*TheHinterLandsConstants.GetTileHeight()-2);
						can_be_placed=RectCanBePlacedNoEntities(rect_place);
					}
					else
					if (my_char.GetItemHeld().id==game.gh.eam.GetItemAnvil().id){
						rect_place=new Rectangle2(placing_item_bottom_left_tile.x+1, placing_item_bottom_left_tile.y+1,Anvil.TILE_WIDTH*TheHinterLandsConstants.GetTileHeight()-2, Anvil.TILE_HEIGHT*TheHinterLandsConstants.GetTileHeight()-2);
						can_be_placed=RectCanBePlacedNoEntities(rect_place);
					}
					else
					if (my_char.GetItemHeld().id==game.gh.eam.GetItemChest().id){
						rect_place=new Rectangle2(placing_item_bottom_left_tile.x+1, placing_item_bottom_left_tile.y+1,Chest.TILE_WIDTH*TheHinterLandsConstants.GetTileHeight()-2, Chest.TILE_HEIGHT*TheHinterLandsConstants.GetTileHeight()-2);
						can_be_placed=RectCanBePlacedNoEntities(rect_place);
					}
					else
					if (my_char.GetItemHeld().type==Items.BED){
						rect_place=new Rectangle2(placing_item_bottom_left_tile.x+1, placing_item_bottom_left_tile.y+1,Bed.TILE_WIDTH*TheHinterLandsConstants.GetTileHeight()-2, Bed.TILE_HEIGHT*TheHinterLandsConstants.GetTileHeight()-2);
						can_be_placed=RectCanBePlacedNoEntities(rect_place);
					}
					else
					{
						rect_place=new Rectangle2(placing_item_bottom_left_tile.x+1, placing_item_bottom_left_tile.y+1,my_char.GetItemHeld().tiles_width*TheHinterLandsConstants.GetTileHeight()-2, my_char.GetItemHeld().tiles_height*TheHinterLandsConstants.GetTileHeight()-2);
						can_be_placed=RectCanBePlacedNoEntities(rect_place);
					}
					if (!can_be_placed){
						LOG.d("InteractWithWorld: can't place item because on top of entity!!!");
					}
				}

				//If the entire area is clear
				if (can_be_placed){

					if (my_char.GetItemHeld().id==game.gh.eam.GetItemCraftTable().id){

						// When CanPlace passes, the item is added locally and the server is told
						// only if AddItemWorld accepts it; the achievement call below runs
						// whenever CanPlace passes.
						if (ItemInWorld.CanPlace(placing_item_bottom_left_tile.x, placing_item_bottom_left_tile.y, ItemInWorld.RIGHT, my_char.GetItemHeld(), game.gh.eam, game_instance.world, placing_item_valid_area)){
							LOG.d("InteractWithWorld: TEMP: Adding craft table to local client! with collectable_id= "+game_instance.world.biome_current.items_world.size());
							ItemInWorld item=new ItemInWorld(game.gh.eam.GetItemCraftTable(), -1, placing_item_bottom_left_tile.x, placing_item_bottom_left_tile.y, Constants.GetItemDirFromPlayerDir(((PlayerNew) my_char).dir));
							if (game_instance.world.biome_current.AddItemWorld(item, game_screen.atlas_game,false)){

								//Let server know that we've added the item for our client
								client_network_helper.OUT_ItemPlace(placing_item_bottom_left_tile.x, placing_item_bottom_left_tile.y, my_char.GetItemHeld().id, Constants.GetItemDirFromPlayerDir(((PlayerNew) my_char).dir));

								inventory_container.inventory_elder.RemoveNumberOfItemsFromChar(my_char.GetItemHeld().id, (short)1);
							}

							//FIRST ACHIEVE GOES TO CRAFTING TABLES
							Game.ainterface.UnlockAchive(1);
						}

					}

					else

					if (my_char.GetItemHeld().id==game.gh.eam.GetItemFurnace().id){

						LOG.d("InteractWithWorld: TRying to place furnace!!!!!");

						if (ItemInWorld.CanPlace(placing_item_bottom_left_tile.x, placing_item_bottom_left_tile.y, ItemInWorld.RIGHT, my_char.GetItemHeld(), game.gh.eam, game_instance.world, placing_item_valid_area)){
							LOG.d("InteractWithWorld: TEMP: Adding furnace to local client! with collectable_id= "+game_instance.world.biome_current.items_world.size());
							ItemInWorld item=new ItemInWorld(game.gh.eam.GetItemFurnace(), -1, placing_item_bottom_left_tile.x, placing_item_bottom_left_tile.y, Constants.GetItemDirFromPlayerDir(((PlayerNew) my_char).dir));
							if (game_instance.world.biome_current.AddItemWorld(item, game_screen.atlas_game, false)){

								//Let server know that we've added the item for our client
								client_network_helper.OUT_ItemPlace(placing_item_bottom_left_tile.x, placing_item_bottom_left_tile.y, my_char.GetItemHeld().id, Constants.GetItemDirFromPlayerDir(((PlayerNew) my_char).dir));

								inventory_container.inventory_elder.RemoveNumberOfItemsFromChar(my_char.GetItemHeld().id, (short)1);							
							}

						}

					}
					else

					if (my_char.GetItemHeld().id==game.gh.eam.GetItemDoor().id){

						// Doors are checked with LEFT while every other branch checks with RIGHT;
						// the created door still faces the player's direction.
						if (ItemInWorld.CanPlace(placing_item_bottom_left_tile.x, placing_item_bottom_left_tile.y, ItemInWorld.LEFT, my_char.GetItemHeld(), game.gh.eam, game_instance.world, placing_item_valid_area)){
							LOG.d("InteractWithWorld: TEMP: Adding door to local client! with collectable_id= "+game_instance.world.biome_current.items_world.size());
							ItemInWorld item=new ItemInWorld(game.gh.eam.GetItemDoor(), -1, placing_item_bottom_left_tile.x, placing_item_bottom_left_tile.y, Constants.GetItemDirFromPlayerDir(((PlayerNew) my_char).dir));
							if (game_instance.world.biome_current.AddItemWorld(item, game_screen.atlas_game,false)){

								//Let server know that we've added the item for our client
								client_network_helper.OUT_ItemPlace(placing_item_bottom_left_tile.x, placing_item_bottom_left_tile.y, my_char.GetItemHeld().id, Constants.GetItemDirFromPlayerDir(((PlayerNew) my_char).dir));

								inventory_container.inventory_elder.RemoveNumberOfItemsFromChar(my_char.GetItemHeld().id, (short)1);
							}

						}

					}
					else

					if (my_char.GetItemHeld().id==game.gh.eam.GetItemAnvil().id){

						LOG.d("InteractWithWorld: TRying to place ANVIL!!!!!");

						if (ItemInWorld.CanPlace(placing_item_bottom_left_tile.x, placing_item_bottom_left_tile.y, ItemInWorld.RIGHT, my_char.GetItemHeld(), game.gh.eam, game_instance.world, placing_item_valid_area)){
							LOG.d("InteractWithWorld: TEMP: Adding anvil to local client! with collectable_id= "+game_instance.world.biome_current.items_world.size());
							ItemInWorld item=new ItemInWorld(game.gh.eam.GetItemAnvil(), -1, placing_item_bottom_left_tile.x, placing_item_bottom_left_tile.y, Constants.GetItemDirFromPlayerDir(((PlayerNew) my_char).dir));
							if (game_instance.world.biome_current.AddItemWorld(item, game_screen.atlas_game,false)){

								//Let server know that we've added the item for our client
								client_network_helper.OUT_ItemPlace(placing_item_bottom_left_tile.x, placing_item_bottom_left_tile.y, my_char.GetItemHeld().id, Constants.GetItemDirFromPlayerDir(((PlayerNew) my_char).dir));

								inventory_container.inventory_elder.RemoveNumberOfItemsFromChar(my_char.GetItemHeld().id, (short)1);
							}

						}

					}
					else

					if (my_char.GetItemHeld().id==game.gh.eam.GetItemChest().id){

						if (ItemInWorld.CanPlace(placing_item_bottom_left_tile.x, placing_item_bottom_left_tile.y, ItemInWorld.RIGHT, my_char.GetItemHeld(), game.gh.eam, game_instance.world, placing_item_valid_area)){
							LOG.d("InteractWithWorld: TEMP: Adding Chest to local client! with collectable_id= "+game_instance.world.biome_current.items_world.size());
							ItemInWorld item=new ItemInWorld(game.gh.eam.GetItemChest(), -1, placing_item_bottom_left_tile.x, placing_item_bottom_left_tile.y, Constants.GetItemDirFromPlayerDir(((PlayerNew) my_char).dir));
							if (game_instance.world.biome_current.AddItemWorld(item, game_screen.atlas_game,false)){

								//Let server know that we've added the item for our client
								client_network_helper.OUT_ItemPlace(placing_item_bottom_left_tile.x, placing_item_bottom_left_tile.y, my_char.GetItemHeld().id, Constants.GetItemDirFromPlayerDir(((PlayerNew) my_char).dir));

								inventory_container.inventory_elder.RemoveNumberOfItemsFromChar(my_char.GetItemHeld().id, (short)1);
							}

						}

					}
					else

					if (my_char.GetItemHeld().type==Items.BED){

						LOG.d("InteractWithWorld: TRying to place Bed!!!!!");

						if (ItemInWorld.CanPlace(placing_item_bottom_left_tile.x, placing_item_bottom_left_tile.y, ItemInWorld.RIGHT, my_char.GetItemHeld(), game.gh.eam, game_instance.world, placing_item_valid_area)){
							LOG.d("InteractWithWorld: TEMP: Adding Bed to local client! with collectable_id= "+game_instance.world.biome_current.items_world.size());
							// Beds are matched by item type rather than id, so the held bed item
							// itself is placed.
							ItemInWorld item=new ItemInWorld(my_char.GetItemHeld(), -1, placing_item_bottom_left_tile.x, placing_item_bottom_left_tile.y, Constants.GetItemDirFromPlayerDir(((PlayerNew) my_char).dir));
							if (game_instance.world.biome_current.AddItemWorld(item, game_screen.atlas_game,false)){

								//Let server know that we've added the item for our client
								client_network_helper.OUT_ItemPlace(placing_item_bottom_left_tile.x, placing_item_bottom_left_tile.y, my_char.GetItemHeld().id, Constants.GetItemDirFromPlayerDir(((PlayerNew) my_char).dir));


								inventory_container.inventory_elder.RemoveNumberOfItemsFromChar(my_char.GetItemHeld().id, (short)1);
							}

						}

					}
					//World Item in General
					else
					{
						LOG.d("InteractWithWorld: TRying to place new type of world item: "+my_char.GetItemHeld().name);

						if (ItemInWorld.CanPlace(placing_item_bottom_left_tile.x, placing_item_bottom_left_tile.y, ItemInWorld.RIGHT, my_char.GetItemHeld(), game.gh.eam, game_instance.world, placing_item_valid_area)){
							LOG.d("InteractWithWorld: TEMP: Adding World item to local client! with id= "+game_instance.world.biome_current.items_world.size());
							ItemInWorld item=new ItemInWorld(my_char.GetItemHeld(), -1, placing_item_bottom_left_tile.x, placing_item_bottom_left_tile.y, Constants.GetItemDirFromPlayerDir(((PlayerNew) my_char).dir));
							if (game_instance.world.biome_current.AddItemWorld(item, game_screen.atlas_game,false)){

								//Let server know that we've added the item for our client
								client_network_helper.OUT_ItemPlace(placing_item_bottom_left_tile.x, placing_item_bottom_left_tile.y, my_char.GetItemHeld().id, Constants.GetItemDirFromPlayerDir(((PlayerNew) my_char).dir));

								inventory_container.inventory_elder.RemoveNumberOfItemsFromChar(my_char.GetItemHeld().id, (short)1);
							}

						}

					}

				}

			}
		}///End if placing_new_block
	}

	/**
	 * Targets the touched tile on the chosen layer on every call, then damages it on a call where
	 * mine_hit is set. The tile is changed locally, and on the server if the quad reports a
	 * change, when tile_instance health drops below 1, in creative mode, or with the dirt or stone
	 * instant-dig potion on a matching tile. Foreground grass becomes dirt; every other mined tile
	 * becomes air.
	 */
	public void MineBlock(Quad interacting_quad, RectangleMaterial rect_fg, RectangleMaterial rect_bg, Boolean is_BG, int finger_num, float deltaTime, float touchPoint_corrected_x, float touchPoint_y){
		StartCharSwing(finger_num,true);
		Boolean is_air=false;
		// AIR is cleared here and set in TreeDownUsing, which reads it to stop a tile's mining
		// sound once the touch moves to non-tile targets.
		my_char.tile_instance.AIR=false;
		Tiles.Tile_2015_30_04 tile_type;

		//TARGET THE SELECTED TILE
		if (!is_BG){
			Vector2 tile_pix=WorldNew.GetTilePixPos(touchPoint_corrected_x, touchPoint_y);
			my_char.tile_instance.SetTarget(rect_fg.tile, interacting_quad.x_quad_pos_min, interacting_quad.y_quad_pos_min, (int)rect_fg.x, (int) rect_fg.y, false, tile_pix.x, tile_pix.y, tex_tile_crack);

			if (rect_fg.tile.GetId()==game.gh.eam.GetAir().GetId()){
				is_air=true;
			}
			tile_type=rect_fg.tile;
		}
		else
		{
			Vector2 tile_pix=WorldNew.GetTilePixPos(touchPoint_corrected_x, touchPoint_y);
			my_char.tile_instance.SetTarget(rect_bg.tile, interacting_quad.x_quad_pos_min, interacting_quad.y_quad_pos_min, (int)rect_bg.x, (int) rect_bg.y, true, tile_pix.x, tile_pix.y, tex_tile_crack);
			if (rect_bg.tile.GetId()==game.gh.eam.GetAir().GetId()){
				is_air=true;
			}
			tile_type=rect_bg.tile;
		}

		// Air targets are never damaged, and mine_hit is cleared only when a real tile is hit.
		if (my_char.mine_hit && !is_air){

			LOG.d("mining FG!!!");

			my_char.mine_hit=false;

			my_char.tile_instance.Mine(my_char.GetItemHeld().mine_damage);
			my_char.StartMining(tile_type.sound_mining);

			//PARTICLES
			TextureRegion particle_tex=null;
			// The particle image falls back from the tile's mining_particles to images[0] and then
			// to images[1].
			if (tile_type.mining_particles!=null){
				particle_tex=tile_type.mining_particles.images_m[0];
			}
			if (particle_tex==null){
				particle_tex=tile_type.images[0];
			}
			if (particle_tex==null){
				particle_tex=tile_type.images[1];
			}

			Vector2 interacting_tile_pos=new Vector2(touchPoint_corrected_x, touchPoint_y);
			// Debris x goes through GetXWrapped against the player's x and is centred by
			// particle_halfwidth.
			float x_wrapped=WorldNew.GetXWrapped(my_char.x, touchPoint_corrected_x);
			particle_container.particle_emitters.add(new Particles(x_wrapped-particle_container.particle_halfwidth, interacting_tile_pos.y, particle_tex, new Vector2(-0.5f, -0.5f), new Vector2(0.5f, -1f), 10));

			// tile_instance health after this hit decides removal; below 1 means the tile is
			// broken.
			Boolean mine_tile_on_server=my_char.tile_instance.health < 1;

			//CREATIVE MINE
			if (Game.GAME_PLAY_TYPE==Game.GAME_PLAY_CREATIVE){
				mine_tile_on_server=true;
			}

			if (!is_BG){
				//CHECK FOR MAGICAL POTION EFFECTS FOR MINING
				if (my_char.potion_active_mud_inst_dig && tile_type.name.equals("dirt")){
					mine_tile_on_server=true;
				}
				if (my_char.potion_active_stone_inst_dig && tile_type.name.equals("stone")){
					mine_tile_on_server=true;
				}
				
				//Destroy tile on server (and locally for simpleness)
				if (mine_tile_on_server){
					//SPECIAL CASE: GRASS: Mined grass leaves dirt behind
					Tiles.Tile_2015_30_04 tile_type_to_change_to=game.gh.eam.GetAir();
					if (rect_fg.tile.GetId()==game.gh.eam.GetGrass().GetId()){
						tile_type_to_change_to=game.gh.eam.GetDirt();
					}
					else
					{
						tile_type_to_change_to=game.gh.eam.GetAir();
					}

					//If we could change the tile, tell the server
					boolean changed=interacting_quad.ChangeTileAtPoint(touchPoint_corrected_x, touchPoint_y, tile_type_to_change_to, is_BG, game.gh.eam, game_instance, false, false).changed;

					if (changed)
					{
						client_network_helper.OUT_ChangeTile((int)(interacting_tile_pos.x), (int)(interacting_tile_pos.y), tile_type_to_change_to.GetId(), is_BG);


						// Water and lava taken with a bucket go through the IN_ inventory
						// handlers, as if the server had sent them: one bucket removed and one of
						// the tile's gives_item_type added.
						if (tile_type.GetId()==game.gh.eam.GetWater().GetId()){
							//We take the water and get it
							client_network_helper.IN_InventoryRemoveItem(game.gh.eam.GetItemBucket().id, (short)1);
							client_network_helper.IN_InventoryAddItem(tile_type.gives_item_type.id, (short)1);
						}
						//Lava
						else
						if (tile_type.GetId()==game.gh.eam.GetLava().GetId()){
							client_network_helper.IN_InventoryRemoveItem(game.gh.eam.GetItemBucket().id, (short)1);
							client_network_helper.IN_InventoryAddItem(tile_type.gives_item_type.id, (short)1);
						}

					}

				}
			}
			else
			{
				//CHECK FOR MAGICAL POTION EFFECTS FOR MINING
				if (my_char.potion_active_mud_inst_dig && tile_type.name.equals("dirt")){
					mine_tile_on_server=true;
				}
				if (my_char.potion_active_stone_inst_dig && tile_type.name.equals("stone")){
					mine_tile_on_server=true;
				}
				
				// Background tiles always become air, grass included.
				if (mine_tile_on_server){
					//If we could change the tile, tell the server
					boolean changed=interacting_quad.ChangeTileAtPoint(touchPoint_corrected_x, touchPoint_y, game.gh.eam.GetAir(), is_BG, game.gh.eam, game_instance, false, false).changed;
					if (changed)
					{
						client_network_helper.OUT_ChangeTile((int)(interacting_tile_pos.x), (int)(interacting_tile_pos.y), game.gh.eam.GetAir().GetId(), is_BG);
					}
				}
			}

		}
	}
	//GO THROUGH TREES ON THE QUAD, AND MINE THEM IF MODIFIERS STAY INTACT
	public Boolean TreeDownUsing(float deltaTime, float touchPoint_corrected_x, float touchPoint_y,int finger_num){
		// Hits trees and plants with an axe or pick, switching to the right tool when needed.
		// Returns true when any tree is under the touch, which stops the caller from mining the
		// background there.
		Boolean tree_being_used=false;

		//Stop the tile mining sound when moving off a tile
		if (!(my_char.tile_instance.AIR) && my_char.sound_mining!=null){
			// If the previous target was a tile (AIR false), its mining sound is stopped before
			// trees are tested.
			my_char.sound_mining.stop();
		}

		my_char.tile_instance.AIR=true;

		//Only axes and picks work on trees and plants
		if (my_char.GetItemHeld().type==Items.AXE || my_char.GetItemHeld().type==Items.PICK){

			Boolean tree_used=false;

			// Trees come from the player's quads_needed, not only the quad under the touch, so
			// trees in neighbouring quads can be hit.
			for (Quad quad_visible: my_char.quads_needed){

				for (int i=quad_visible.trees.size()-1; i>-1; i--){
					Tree tree=quad_visible.trees.get(i);
					
					//CHECK FOR MINING TREE
					Boolean tree_was_down=tree.down;
					// down is reset and MouseDown gets true as first-frame, so each call tests the
					// current touch afresh; the MouseUp right after keeps the tree from staying
					// pressed.
					tree.down=false;
					tree.MouseDown(touchPoint_corrected_x, touchPoint_y, finger_num, true);
					if (tree.down){

						tree_being_used=true;
						
						tree.MouseUp(touchPoint_corrected_x, touchPoint_y, finger_num);
						
						LOG.d("InteractWithWorld: tree is down!!!");
						tree_used=true;

						// Trees need an axe and plants a pick; holding the other tool switches to
						// the best owned tool of the needed type, and nothing happens when none is
						// owned.
						if (!tree.is_plant){
							if (my_char.GetItemHeld().type==Items.AXE){
								//Chop the tree
								MineTree(tree,i,finger_num, touchPoint_corrected_x, touchPoint_y);
							}
							else
							{
								if (my_char.items.EquipBestToolType(Items.AXE, my_char, inventory_container)){
									MineTree(tree,i,finger_num, touchPoint_corrected_x, touchPoint_y);
								}
							}
						}
						//Dig up plant
						else
						{
							if (my_char.GetItemHeld().type==Items.PICK){
								//mine it up!
								MineTree(tree,i,finger_num, touchPoint_corrected_x, touchPoint_y);
							}
							else
							{
								if (my_char.items.EquipBestToolType(Items.PICK, my_char, inventory_container)){
									MineTree(tree,i,finger_num, touchPoint_corrected_x, touchPoint_y);
								}
							}
						}


					}//end if tree down
					else{
						// A tree pressed on the last call but not now stops the mining sound so it
						// does not loop after the touch leaves.
						if (tree_was_down){
							//STOP SOUND SPAM LOOP LIKE
							my_char.StopMining();
						}
					}
				}//END FOR LOOP THROUGH TREES

			}//END for loop through my_chars quads
		}//END if axe or pick currently equipped
		return tree_being_used;
	}


	/**
	 * On a call where mine_hit is set, damages one tree, shows debris and refreshes the crack
	 * overlay; when health_breakdown is below 1 it asks the server to remove the tree by tile
	 * position and unlocks achievement 0.
	 */
	public void MineTree(Tree tree, int index, int finger_num, float x_touch, float y_touch){
		StartCharSwing(finger_num, true);
		LOG.d("INteractWithWorld:MineTree!!!");

		if (my_char.mine_hit){

			//Crack shown at the middle of the trunk, capped by the player's middle
			float break_y=tree.hit_box_trunk.y+tree.hit_box_trunk.height*0.5f;

			// The crack sits at half the trunk height but never above the player's middle: a trunk
			// at y 100 with height 80 gives 140, which a player at y 100 with height 32 caps to
			// 116.
			if (break_y>my_char.y+my_char.height*0.5f){
				break_y=my_char.y+my_char.height*0.5f;
			}

			my_char.mine_hit=false;
			if (tree.gives_item!=null){
				LOG.d("INteractWithWorld: going to start mining with sound str: "+tree.gives_item.str_sound_mining+", tree givews item: "+tree.gives_item.name);
			}
			if (tree.gives_item!=null && tree.gives_item.gives_tile!=null){
				my_char.StartMining(tree.gives_item.gives_tile.sound_mining);
			}

			// Creative mode zeroes health, so the hit skips debris and goes straight to removal.
			if (Game.GAME_PLAY_TYPE==Game.GAME_PLAY_CREATIVE){
				tree.health_breakdown=0;
			}

			// Unlike world items, if BreakDown brings health below 1, the removal below is sent in
			// this same call because its check follows BreakDown.
			if( tree.health_breakdown > 0){
				tree.BreakDown(my_char.breakdown_damage);
				//DEBRIS

				float x_wrapped=WorldNew.GetXWrapped(my_char.x, tree.x);

				// Debris uses the tree's gives_item, or its fruit item when gives_item is null or
				// the nothing item.
				Items.Item_2015_30_04 item_for_particles=tree.gives_item;
				if (item_for_particles==null || item_for_particles.id==game.gh.eam.GetItemNothing().id){
					item_for_particles=tree.gives_fruit;
				}

				LOG.d("INteract with world: creating particles with item: "+item_for_particles);
				particle_container.particle_emitters.add(new Particles(x_wrapped-particle_container.particle_halfwidth, tree.y, item_for_particles, new Vector2(-0.5f, -0.5f), new Vector2(0.5f, -1f), 10));
			}

			//SERVER: tell server we broke down a tree 
			if (tree.health_breakdown<1){
				// Health is reset before the removal request; the tree is not removed locally
				// here.
				tree.health_breakdown=tree.health_max;
				//remove from server
				LOG.d("MineTree: NEED TO TELL SERVER TO remove tree!!!");
				client_network_helper.OUT_TreeRemove(tree.x_tile, tree.y_tile);
				//STOPPING SOUNDS FROM LOOPING
				my_char.StopMining();

				//UNLOCK ACHIVE! - CHOPPING A TREE HOORAY!
				Game.ainterface.UnlockAchive(0);
			}

			my_char.tile_instance.SetTargetNotATile(tex_tile_crack, tree.hit_box_trunk.x, break_y, (short)tree.health_max, (short)tree.health_breakdown);
			my_char.tile_instance.Mine(0);

		}

	}

	/**
	 * Swings with shears. On a call where mine_hit is set, it harvests fruit from pressed trees of
	 * the listed types outside denied owned quads, then asks the server about every unsheared
	 * sheep that overlaps the player's collect area.
	 */
	public void ShearItems(float deltaTime, float touchPoint_corrected_x, float touchPoint_y, int finger_num){
		StartCharSwing(finger_num,true);
		if (my_char.mine_hit){
			my_char.mine_hit=false;

			//Boxes for trees && live_stock
			my_char.UpdateCollectableBox();

			for (Quad quad_visible: my_char.quads_needed){

				for (int i=quad_visible.trees.size()-1; i>-1; i--){
					Tree tree=quad_visible.trees.get(i);

					tree.MouseDown(touchPoint_corrected_x, touchPoint_y, finger_num, true);
					if (tree.down){

						tree.MouseUp(touchPoint_corrected_x, touchPoint_y, finger_num);

						if (my_char.GetItemHeld().id==game.gh.eam.GetItemSheepShears().id){

							LOG.d("InteractWithWorld: ShearItems trying to shear tree "+tree.fruit_num);
							// Fruit is zeroed locally right after the request, so further hits on
							// the same tree do nothing until fruit_num changes again.
							if (tree.fruit_num>0 && (tree.type==Tree.TOMATO || tree.type==Tree.TULIP || tree.type==Tree.CHERRY  || tree.type==Tree.POPLAR || tree.type==Tree.WALNUT || tree.type==Tree.CACTUS) && !InOwnedTileCantInteract()){
								//Start picking noise (sound_mining for tree fruit item)
								my_char.StartMining(tree.gives_item.sound_mining);
								LOG.d("InteractWithWorld: HARVESTING TREE WITH FRUIT NUM: "+tree.fruit_num);

								client_network_helper.OUT_TreeHarvest(tree.x_tile, tree.y_tile);

								tree.fruit_num=0;

							}
						}
					}//end if tree was down
				}//end trees
			}

			//Shear sheep in reach
			for (int i=0; i<game_instance.live_stock.size(); i++){
				LiveStock sheep=game_instance.live_stock.get(i);

				if (sheep.type==LiveStock.SHEEP){
					//If the sheep is close enough to us we shear!
					if (my_char.rect_collect_area.OverlapsEither(sheep) && !sheep.sheared){
						// The request carries damage -1 and the SHEEP kind, with the mob's centre
						// as position.
						client_network_helper.OUT_MobDamage(sheep.id_byte, (short)-1, Networking.NetMobDamage.SHEEP, ((PlayerNew) my_char).dir, (int)(sheep.x+sheep.width*0.5f), (int)(sheep.y+sheep.height*0.5f));
					}

				}

			}
		}
	}

	/**
	 * Same pattern as shearing for cows in the collect area that are not sheared, sending the same
	 * OUT_MobDamage message with the SHEEP kind.
	 */
	public void BottleItems(float deltaTime, float touchPoint_corrected_x, float touchPoint_y, int finger_num){
		StartCharSwing(finger_num,true);
		if (my_char.mine_hit){
			my_char.mine_hit=false;

			//Boxes for trees && live_stock
			my_char.UpdateCollectableBox();

			for (int i=0; i<game_instance.live_stock.size(); i++){
				LiveStock sheep=game_instance.live_stock.get(i);
				if (sheep.type==LiveStock.COW){
					//If the animal is close enough to us we collect
					if (my_char.rect_collect_area.OverlapsEither(sheep) && !sheep.sheared){
						client_network_helper.OUT_MobDamage(sheep.id_byte, (short)-1, Networking.NetMobDamage.SHEEP, ((PlayerNew) my_char).dir, (int)(sheep.x+sheep.width*0.5f), (int)(sheep.y+sheep.height*0.5f));
					}

				}

			}
		}
	}

	/**
	 * Same pattern for chickens.
	 */
	public void BasketItems(float deltaTime, float touchPoint_corrected_x, float touchPoint_y, int finger_num){
		StartCharSwing(finger_num,true);
		if (my_char.mine_hit){
			my_char.mine_hit=false;

			//Boxes for trees && live_stock
			my_char.UpdateCollectableBox();

			for (int i=0; i<game_instance.live_stock.size(); i++){
				LiveStock sheep=game_instance.live_stock.get(i);
				if (sheep.type==LiveStock.CHICKEN){
					//If the animal is close enough to us we collect
					if (my_char.rect_collect_area.OverlapsEither(sheep) && !sheep.sheared){
						client_network_helper.OUT_MobDamage(sheep.id_byte, (short)-1, Networking.NetMobDamage.SHEEP, ((PlayerNew) my_char).dir, (int)(sheep.x+sheep.width*0.5f), (int)(sheep.y+sheep.height*0.5f));
					}

				}

			}
		}
	}
	/**
	 * The net only starts a swing.
	 */
	public void NetItems(float deltaTime, float touchPoint_corrected_x, float touchPoint_y, int finger_num){
		StartCharSwing(finger_num,true);
	}

	/**
	 * Starts a swing for any held item. On a call with mine_hit and a tree-planting item it clears
	 * the hit, checks that the foreground tile one tile below is in plant_req_tile and that
	 * Tree.SpotClear allows a sapling, then asks the server to add it at the touched tile. Returns
	 * true on each call that cleared a hit this way, even if nothing was planted; false lets the
	 * caller go on to world items and tools.
	 */
	public Boolean PlaceTree(float x_touch, float y_touch, float deltaTime, int finger_num){
		Boolean planting=false;
		StartCharSwing(finger_num,true);
		if (my_char.mine_hit && my_char.GetItemHeld().plants_tree){
			my_char.mine_hit=false;
			planting=true;
			Quad interacting_quad=game_instance.world.biome_current.GetSmallestQuadAtPoint(x_touch,y_touch-TheHinterLandsConstants.GetTileHeight());
			
			if (interacting_quad==null){
				// A missing quad below is sent as a crash report instead of thrown, and planting
				// is skipped.
				RuntimeException err = new RuntimeException ("InterActWithWorldUI: PlaceTree: interacting quad==null,x, y: "+x_touch+", "+(y_touch-TheHinterLandsConstants.GetTileHeight()));
				Game.ainterface.SendCrashReport(err, "");
			}
			else
			{
				RectangleMaterial rect_fg=interacting_quad.GetRectFGAtPoint(x_touch,y_touch-TheHinterLandsConstants.GetTileHeight());

				LOG.d("trying to plant tree, req tile needed: "+my_char.GetItemHeld().plant_req_tile);

				//The tile below must be one the plant can grow on
				Boolean correct_tile=false;
				if (rect_fg!=null)
				{
					// Every allowed tile id is checked and the tile below must match one; a null
					// rect below leaves correct_tile false.
					for (int j=0;j<my_char.GetItemHeld().plant_req_tile.length;j++){
						if (my_char.GetItemHeld().plant_req_tile[j].GetId()==rect_fg.tile.GetId()){
							correct_tile=true;
						}
					}
				}
				if (correct_tile){
					Byte type=my_char.GetItemHeld().plants_tree_type;

					LOG.d("InteractWithWorld: PLACING TREE!!! of type: "+my_char.GetItemHeld().name+", because ground below it or grass!");

					// The spot is tested only against the trees of the quad below; whether an item
					// is down is passed along as a flag.
					if(Tree.SpotClear(x_touch, y_touch, Tree.SAPPLING_WIDTH, Tree.SAPPLING_HEIGHT, interacting_quad.trees, item_down!=-1, type, game.gh.eam, game_instance.world)){

						//Ask server to add this sapling for us, using the tile location
						Vector2Int tile_pos=WorldNew.GetTileABSPos(x_touch, y_touch);

						LOG.d("InteractWithWorld: should be able to ask server to place tree!");

						client_network_helper.OUT_TreeAdd(tile_pos.x, tile_pos.y, type);

					}//END TREE CAN BE PLACED

				}//END IF ON CORRECT TILE

			}//END IF INTERACTING QUAD==NULL
		}//END IF MINING

		return planting;
	}

	/**
	 * Aims and fires the held ranged weapon. Each call turns the player toward the aim; a shot is
	 * fired only on a call where animation_shot is set, and that flag is cleared.
	 */
	public void UpdateRangedDown(float deltaTime, float touchPoint_corrected_x, float touchPoint_y, int finger_num){

		StartCharSwing(finger_num,false);

		// The aim origin is the player's right edge at 70% height, while the projectile spawns
		// from the horizontal centre.
		float x1=((PlayerNew) my_char).x+((PlayerNew) my_char).width;
		float y1=((PlayerNew) my_char).y+((PlayerNew) my_char).height*0.7f;
		float x=touchPoint_corrected_x;
		float y=touchPoint_y;

		//atan2 with swapped arguments, then shifted by 90 degrees
		float angle = (float)(Math.atan2(x - x1, y - y1));
		angle=(float) (Math.toDegrees(angle))-90.0f;

		// atan2(dx, dy) measures from straight up, so subtracting 90 and negating gives the usual
		// counter-clockwise angle from the right: aiming right gives 0, up 90, left 180, straight
		// down -90, and just left of straight down close to 270. The short cast drops the
		// fraction.
		my_char.shooting_angle=(short)-angle;

		//Turn the character towards the aim
		if (((PlayerNew) my_char).dir==1){
			// Facing right, angles 91 to 270 turn the player left; facing left, any angle below
			// 90, including negative ones right of straight down, turns it right.
			if (my_char.shooting_angle<271 && my_char.shooting_angle>90){
				my_char.ChangeDir((byte)-1);
			}
		}
		else
		{
			if (my_char.shooting_angle<90){
				my_char.ChangeDir((byte)1);
			}
		}

		if (my_char.animation_shot){
			my_char.animation_shot=false;

			//if equipped ammo is no good or equipped ammo is nothing
			Items.Item_2015_30_04 best_projectile=my_char.ammo_equipped;
			// Equipped ammo is kept only when it is not the nothing item and its item_req matches
			// the equipped ranged weapon; otherwise the best projectile in the inventory is found
			// and equipped, and with none found nothing fires.
			if (best_projectile!=null){
				if (best_projectile.id==game.gh.eam.GetItemNothing().id){
					best_projectile=null;
				}
				else
				{
					//if requested ammo doesn't work with equipped, then we set to null as well
					if (my_char.ranged_equipped.id!=my_char.ammo_equipped.item_req.id){
						best_projectile=null;
					}
				}
			}

			//if no projectile, we find the best one in the inventory
			if (best_projectile==null){
				best_projectile=Projectile.FindBestProjectile(my_char.items.GetItemNums(), my_char.GetItemHeld().id, game.gh.eam);
				//If we found in inventory, we equip it
				if (best_projectile!=null){
					inventory_container.inventory_elder.ArmorOrItemEquip(best_projectile);
				}
			}

			if (best_projectile!=null){
				//ADD PROJECTILE LOCALLY
				int x_pos=(int)(((PlayerNew) my_char).x+((PlayerNew) my_char).width*0.5f);
				// The local projectile and the server message share the same id, position, angle
				// and power 1.0, and one ammo is removed locally.
				int y_pos=(int)(((PlayerNew) my_char).y+((PlayerNew) my_char).height*0.7f);
				Projectile projectile=new Projectile(x_pos, y_pos, FindUniqueProjectileID(game_instance.projectiles), best_projectile , my_char.shooting_angle, 1.0f, my_char.id_byte, game.gh.eam);
				game_instance.projectiles.add(projectile);
				//we remove the ammo on our end and on the server
				inventory_container.inventory_elder.RemoveNumberOfItemsFromChar(projectile.item.id, (short)1);
				client_network_helper.OUT_ProjectileSpawn(projectile.item.id, my_char.shooting_angle, x_pos, y_pos, projectile.id_short, 1.0f, my_char.id_byte);

				LOG.d("InteractWithWorld: creating projectile with x,y: "+projectile.x+", "+projectile.y+", angle: "+projectile.angle+", power: "+1+", vel: "+projectile.vel+", id: "+projectile.id_short);
			}

		}

	}

	/**
	 * Returns a projectile id used by no local projectile. It takes Projectile.LAST_ID, advances
	 * LAST_ID by one, then tries the ids above until one is free: with LAST_ID 5 it returns 6 if
	 * free, else 7, and LAST_ID becomes 6 either way. id++ on a short wraps from 32767 to -32768.
	 */
	public short FindUniqueProjectileID(ArrayList<Projectile> projectiles){
		short id=Projectile.LAST_ID++;
		Boolean taken=true;

		while (taken){

			id++;
			taken=false;
			//check local 
			for (int j3=0; j3<projectiles.size(); j3++){
				if (projectiles.get(j3).id_short==id){
					taken=true;
					break;
				}
			}

		}

		return id;

	}

	public void Attack(int finger_num){
		cursor_visible=false;
		my_char.AttackLight();
	}


	/**
	 * Begins a swing only when the player has no action running: records the pointer, zeroes
	 * anim_time, flags a server update and pushes place_mine_timer past the delay. cursor_visible
	 * is set on every call, even mid-swing, so the latest caller decides whether the cursor shows.
	 */
	public void StartCharSwing(int finger_num, Boolean show_cursor){
		if (!my_char.action){
			//MULTIPLAYER UPDATES:PLAYER: SWINGING: START
			LOG.d("INTERACT WITH WORLD: STARTING CHARACTER SWING!!!");
			my_char.action=true;
			finger_num_swinging=finger_num;
			my_char.anim_time=0f;
			my_char.needs_server_update=true;
			my_char.swinging=true;
			place_mine_timer=place_mine_delay+1.0f;
		}
		cursor_visible=show_cursor;
	}

	/**
	 * Runs while an action is on or a pointer owns the swing. It clears the action, stops mining
	 * and placing sounds, drops any pending mine_hit so no handler can use it later, unlocks the
	 * cursor and flags a server update. Once both are cleared, further calls do nothing.
	 */
	public void StopCharSwing(){
		if (my_char.action || finger_num_swinging!=-1){
			//MULTIPLAYER UPDATES:PLAYER: NOT SWINGING
			LOG.d("INTERACT WITH WORLD: STOPPING CHARACTER SWING!!!");
			my_char.action=false;
			finger_num_swinging=-1;
			my_char.anim_time=0f;
			my_char.needs_server_update=true;
			//STOP SOUND
			my_char.StopMining();
			my_char.StopPlacing();
			my_char.mine_hit=false;
			my_char.swinging=false;
			finger_num_swinging=-1;
			place_mine_timer=place_mine_delay+1.0f;
			cursor_down=cursor_locked=false;
		}
	}


	/**
	 * Returns false when rect_place touches any player, any tree trunk in the quads covering the
	 * rect, any enemy, livestock or world item physics area, counting containment either way or
	 * overlap; checking stops at the first hit. Player, enemy and livestock entries are used
	 * directly as rectangles, and with nothing nearby the result is true.
	 */
	public Boolean RectCanBePlacedNoEntities(Rectangle2 rect_place){
		Boolean can_be_placed=true;

		//Check for player overlap (local or others)
		if (game_instance.players!=null){
			for (int j1=0; j1<game_instance.players.size() && can_be_placed; j1++){
				Rectangle2 rect=game_instance.players.get(j1);
				if (rect.ContainsEither(rect_place) || rect.OverlapsEither(rect_place) ){
					can_be_placed=false;
				}
			}
		}
		//If still good, check for tree overlap
		if (can_be_placed){
			// Only trees in the smallest quads covering the rect are tested.
			ArrayList<Quad> quads_corners=game_instance.world.biome_current.GetSmallestQuadsInRect(rect_place);	    		
			for (int j1=0; j1<quads_corners.size() && can_be_placed; j1++){
				for (int j4=0; j4<quads_corners.get(j1).trees.size() && can_be_placed; j4++){
					Rectangle2 rect=quads_corners.get(j1).trees.get(j4).hit_box_trunk;

					if (rect.ContainsEither(rect_place) || rect.OverlapsEither(rect_place)){
						can_be_placed=false;
					}
					if (!can_be_placed){
						LOG.d("Cant place because over tree!!!");
					}

				}
			}
		}

		//Enemy overlap check
		if (can_be_placed && game_instance.enemies!=null){
			for (int j1=0; j1<game_instance.enemies.size() && can_be_placed; j1++){
				Rectangle2 rect=game_instance.enemies.get(j1);
				if (rect.ContainsEither(rect_place) || rect.OverlapsEither(rect_place) ){
					can_be_placed=false;
				}
			}
		}

		//Check live stock
		if (can_be_placed && game_instance.live_stock!=null){
			for (int j1=0; j1<game_instance.live_stock.size() && can_be_placed; j1++){
				Rectangle2 rect=game_instance.live_stock.get(j1);
				if (rect.ContainsEither(rect_place) || rect.OverlapsEither(rect_place) ){
					can_be_placed=false;
				}
			}
		}

		//Check world items
		if (can_be_placed && game_instance.world.biome_current.items_world!=null){
			for (int j1=0; j1<game_instance.world.biome_current.items_world.size() && can_be_placed; j1++){
				Rectangle2 rect=game_instance.world.biome_current.items_world.get(j1).rect_phys_hit_area;
				if (rect.ContainsEither(rect_place) || rect.OverlapsEither(rect_place) ){
					can_be_placed=false;
				}
			}
		}

		return can_be_placed;
	}


	//CURSOR OFFSET
	public void UpdateCursorOffset(float x, float y){

		// On the first frame of a press, the cursor snaps to the tile under the finger, at tile
		// index times tile height.
		if (!cursor_down){
			cursor_down=true;
			Vector2Int tile_pos=WorldNew.GetTileABSPos(x, y);
			cursor.SetXY(new Vector2(tile_pos.x*TheHinterLandsConstants.GetTileHeight(), tile_pos.y*TheHinterLandsConstants.GetTileHeight()));
		}

		if (cursor_down){

			// Unlocked, the cursor stays where it snapped while the distance from its centre to
			// the centre of the finger's tile is measured; past cursor_max_offset it locks and
			// records its own tile and the finger's tile.
			if (!cursor_locked){
				Vector2Int tile_pos=WorldNew.GetTileABSPos(x, y);
				cursor_curr_pos=new Vector2(tile_pos.x*TheHinterLandsConstants.GetTileHeight(), tile_pos.y*TheHinterLandsConstants.GetTileHeight());

				//Since, the cursor_curr_pos has an x,y of the Lower left hand corner, we make it the center
				cursor_curr_pos.x+=TheHinterLandsConstants.GetTileHeight()*0.5f;
				cursor_curr_pos.y+=TheHinterLandsConstants.GetTileHeight()*0.5f;

				float dist_x=(cursor.x+cursor.width*0.5f) - cursor_curr_pos.x; 
				float dist_y=(cursor.y+cursor.height*0.5f) - cursor_curr_pos.y; 
				cursor_distance=(float) Math.sqrt((double) (dist_x*dist_x+dist_y*dist_y));	    			

				// With, say, tile height 16 and a 40 px threshold, moving the finger three tiles
				// right gives a distance of 48 and locks, leaving the cursor three tiles left of
				// the finger.
				if (cursor_distance>cursor_max_offset){
					cursor_locked=true;
					//lock to cursor tile pos
					cursor_tile=WorldNew.GetTileABSPos(cursor.x, cursor.y);
					cursor_offset_tile=WorldNew.GetTileABSPos(x, y);
				}
			}
			else
			{
				// Locked, the cursor moves by the same whole-tile change each time the finger
				// enters a new tile, keeping the offset fixed: a finger going from tile (10,5) to
				// (12,4) moves the cursor two tiles right and one down.
				Vector2Int cursor_offset_tile_new=WorldNew.GetTileABSPos(x, y);
				if (!cursor_offset_tile_new.equals(cursor_offset_tile)){// MOVING EACH TILE AT A TIME

					int change_x=cursor_offset_tile_new.x-cursor_offset_tile.x;
					int change_y=cursor_offset_tile_new.y-cursor_offset_tile.y;

					float cursor_pos_new_x=cursor.x+TheHinterLandsConstants.GetTileHeight()*change_x;
					float cursor_pos_new_y=cursor.y+TheHinterLandsConstants.GetTileHeight()*change_y;
					Boolean tile_within_reach_x=false;
					Boolean tile_within_reach_y=false;

					if (cursor_pos_new_x>my_char.x-TheHinterLandsConstants.GetTileHeight()*my_char.max_reach_x && 
							cursor_pos_new_x<my_char.x+TheHinterLandsConstants.GetTileHeight()*(my_char.max_reach_x+PlayerNew.WIDTH_TILES)){
						tile_within_reach_x=true;
					}
					if (cursor_pos_new_y>my_char.y-TheHinterLandsConstants.GetTileHeight()*my_char.max_reach_y && 
							cursor_pos_new_y<my_char.y+TheHinterLandsConstants.GetTileHeight()*(my_char.max_reach_y+PlayerNew.HEIGHT_TILES)){
						tile_within_reach_y=true;
					}

					cursor_curr_pos.x+=(float) (TheHinterLandsConstants.GetTileHeight()*change_x);
					cursor.x=cursor_pos_new_x;
					cursor_offset_tile.x=cursor_offset_tile_new.x;

					cursor_curr_pos.y+=(float) (TheHinterLandsConstants.GetTileHeight()*change_y);
					cursor.y=cursor_pos_new_y;
					cursor_offset_tile.y=cursor_offset_tile_new.y;

					cursor_tile=WorldNew.GetTileABSPos(cursor.x, cursor.y);

				}

			}//END IF CURSOR LOCKED

		}//END IF CURSOR DOWN

	}

	/**
	 * Recomputes the pixel threshold only when offsets are on; otherwise cursor_max_offset keeps
	 * its previous value.
	 */
	public void ResetCursorOffset(float zoom){
		if (cursor_using_offset){
			cursor_max_offset=Constants.GetPXFromInches(zoom, cursor_max_offset_inches);
		}
	}

}
