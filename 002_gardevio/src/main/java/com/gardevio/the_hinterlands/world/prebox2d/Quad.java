/*
 * Builds a quadtree over a rectangular region of the world. The constructor splits the region into
 * four half-size children until both sides are at most max_size, and each leaf records its column
 * and row in the grid of leaves. Every node holds lists of foreground and background tile rects,
 * lights, trees and items. Tile edits go through ChangeTileAtPoint, AddTileAtPoint and
 * ForceNewTileAtPoint: the rect at the point is split into single tiles when one is there, one
 * tile is changed, and CombineRects merges equal neighbours again while the light lists are kept
 * in step. The other methods look up quads and rects by point, draw rects and debug outlines
 * culled to a viewport, and pack rects into size-limited network messages.
 */
package com.gardevio.the_hinterlands.world.prebox2d;

import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.Tree;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Tiles;
import com.gardevio.the_hinterlands.ingame.GameInstance;
import com.gardevio.the_hinterlands.lighting.Light;
import com.gardevio.the_hinterlands.networking2.RegisterClassesForKryo;
import com.gardevio.the_hinterlands.world.ItemInWorld;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.kryo.Kryo;

import java.util.ArrayList;

/**
 * A node has either four children or none; only nodes built by the full constructor have a
 * designation and non-null lists.
 */
public class Quad extends Rectangle2
{
	/**
	 * Null for the root; GetTopParent and the constructor's designation loop walk this chain
	 * upward.
	 */
	public Quad parent;
	/**
	 * Null on leaves, otherwise the four quads built by FindChildren; the recursive lookups stop
	 * where this is null.
	 */
	public Quad[] children;
	/**
	 * Largest side a quad may have without being split; passed unchanged to every child.
	 */
	public float max_size;
	/**
	 * Column of this leaf in the grid of smallest quads, counted from the root's x; stays -1 on
	 * nodes that have children. Being a byte, it only holds indices up to 127.
	 */
	public byte x_quad_pos_min = -1;
	public byte y_quad_pos_min = -1;
	public static int count = 0;
	
	/**
	 * Depth in the tree: 0 for the root, and the parent's value plus one for each child.
	 */
	public byte num_parents = 0;
	/**
	 * Index of this quad in its parent's children array, in the order of the TL, TR, BL and BR
	 * constants.
	 */
	public byte corner = 0;
	
	public static final byte BASE = -1;
	public static final byte TL = 0;
	public static final byte TR = 1;
	public static final byte BL = 2;
	public static final byte BR = 3;
	
	/**
	 * One row per level from the root down to this quad, each holding that level's num_parents and
	 * corner at columns index_parents and index_corner.
	 */
	public byte[][] designation;
	
	public final static byte index_parents = 0;
	public final static byte index_corner = 1;
	
	/**
	 * Static, so every quad shares the size of the most recently built leaf; leaf grid positions
	 * are derived by dividing by these.
	 */
	public static float width_smallest = 0f;
	public static float height_smallest = 0f;
	
	/**
	 * Foreground tile rects, each covering one or more tiles of one kind; CombineRects keeps
	 * neighbouring equal tiles merged into one rect.
	 */
	public ArrayList<RectangleMaterial> rects_fg;
	public ArrayList<RectangleMaterial> rects_bg;
	
	/**
	 * Set false by ClearQuadClientEnd; nothing here sets it back to true.
	 */
	public boolean initialized = true;
	
	public ArrayList<ItemInWorld> items_world;
	public ArrayList<Light> lights;
	public ArrayList<Light> lights_bg;
	public ArrayList<Tree> trees;
	
	/**
	 * Static counter raised once for each rect drawn by the viewport-culled draw methods; it is
	 * never reset here.
	 */
	public static int rects_rendered = 0;
	
	ExternalAssetManager eam;
	
	/**
	 * Leaves every list, the designation and eam null; only the full constructor sets them up.
	 */
	public Quad()
	{
		
	}
	
	public Quad(Rectangle rect)
	{
		super(rect);
	}

	/**
	 * Order matters here: lists are allocated and parent and corner assigned before FindChildren
	 * runs, because each child's constructor walks up through this quad's parent chain for its
	 * designation and grid position. Example: a 256 by 256 root with max_size 64 splits into four
	 * 128 quads, each into four 64 quads, giving 16 leaves at depth 2.
	 */
	public Quad(float x, float y, float width, float height, float max_size, byte num_parents, byte corner, Quad parent, ExternalAssetManager eam)
	{
		super(x, y, width, height);
		this.max_size = max_size;
		this.num_parents = num_parents;
		this.eam = eam;
		
		// Allocated on every node, not only on leaves.
		InitThingThatNeedToBeCleared();
		
		this.corner = corner;
		this.parent = parent;
		
		// The loop walks from this quad up to the root, filling rows from the last index back, so
		// row 0 ends up holding the root and the last row this quad; a depth-2 leaf gets three
		// rows.
		designation = new byte[num_parents + 1][2];
		
		int count = 1;
		//have to assign the array starting from the end
		Quad quad_desig = this;
		while (quad_desig != null)
		{
			designation[designation.length - count][0] = quad_desig.num_parents;
			designation[designation.length - count][1] = quad_desig.corner;
			quad_desig = quad_desig.parent;
			count ++;
		}
		count ++;
		
		// A side equal to max_size does not split, so splitting stops once both sides are at most
		// max_size.
		if (width > max_size || height > max_size)
		{
			FindChildren(max_size);
		}
		else
		{
			//setting the quad pos
			width_smallest = width;
			height_smallest = height;
			
			//get top parent (to find our position relative to the top parent)
			Quad top_parent = GetTopParent();
			
			//the quad pos is the offset from the top parent divided by the size of the smallest quads
			x_quad_pos_min = (byte)((x - top_parent.x) / width_smallest);
			y_quad_pos_min = (byte)((y - top_parent.y) / height_smallest);
		}
	}
	
	/**
	 * Joins every row, root first, into one string with no separator between rows.
	 */
	public String Designation()
	{
		String desig = "";
		for (int i = 0; i < designation.length; i++)
		{
			desig = desig + "num_parents: " + designation[i][0] + ", corner: " + designation[i][1]; 
		}
		return desig;
	}
	
	/**
	 * children.length / 2 is 2, so each child is half as wide and high. Child i is offset by the
	 * half width when i is odd and by the half height when i is 2 or 3. Each child's constructor
	 * recurses, so one call builds the whole subtree, replacing any earlier children.
	 */
	public void FindChildren(float max_size)
	{
		children = new Quad[4];
		
		float children_width = width / (children.length / 2);
		float children_height = height / (children.length / 2);
		float x = 0f;
		float y = 0f;
		for (int i = 0; i < children.length; i++)
		{
			//finding position of each child
			if (i == 0 || i == 2)
			{
				x = 0f;
			}
			else if (i == 1 || i == 3)
			{
				x = children_width;
			}
			if (i < 2)
			{
				y = 0f;
			}
			else
			{
				y = children_height;
			}
			
			children[i] = new Quad(this.x + x, this.y + y, children_width, children_height, max_size, (byte)(this.num_parents + 1), (byte)i, this, eam);
		}
	}
	
	/**
	 * Adds every quad on the path from this node down to the point's leaf, parent before child;
	 * nothing is added when this quad does not contain the point.
	 */
	public void GetQuads(float x, float y, ArrayList<Quad> quads)
	{
		if (contains(x, y))
		{
			quads.add(this);
			if (children != null)
			{
				for (int i = 0; i < children.length; i++)
				{
					children[i].GetQuads(x, y, quads);
				}
			}
		}
	}
	
	/**
	 * Returns the deepest quad containing the point, or null when this quad does not. Every child
	 * is tested, so when more than one child contains the point the last one in index order wins;
	 * a node whose children all miss the point yields null rather than itself.
	 */
	public Quad GetQuadSmallest(float x, float y)
	{
		Quad quad = null;
		if (contains(x, y))
		{
			if (children != null)
			{
				for (int i = 0; i < children.length; i++)
				{
					Quad quad_temp = children[i].GetQuadSmallest(x, y);
					//quad contains our point?
					if (quad_temp != null)
					{
						quad = quad_temp;
					}
				}
				return quad;
			}
			else
			{
				quad = this;
			}
		}
		return quad;
	}
	
	/**
	 * Linear search returning the first foreground rect that contains the point, or null.
	 */
	public RectangleMaterial GetRectFGAtPoint(float x, float y)
	{
		RectangleMaterial rect = null;
		for (RectangleMaterial rect_mat : rects_fg)
		{
			if (rect_mat.contains(x, y))
			{
				rect = rect_mat;
				break;
			}
		}
		return rect;
	}
	
	public RectangleMaterial GetRectBGAtPoint(float x, float y)
	{
		RectangleMaterial rect = null;
		for (RectangleMaterial rect_mat : rects_bg)
		{
			if (rect_mat.contains(x, y))
			{
				rect = rect_mat;
				break;
			}
		}
		return rect;
	}
	
	/**
	 * Same search as GetRectFGAtPoint but returns the list index, or -1 when none matches; callers
	 * use the index to read and remove the entry.
	 */
	public int GetRectFGIndexAtPoint(float x, float y)
	{
		int index = -1;
		for (int i = 0; i < rects_fg.size(); i++)
		{
			if (rects_fg.get(i).contains(x, y))
			{
				index = i;
				break;
			}
		}
		return index;
	}
	
	public int GetRectBGIndexAtPoint(float x, float y)
	{
		int index = -1;
		for (int i = 0; i < rects_bg.size(); i++)
		{
			if (rects_bg.get(i).contains(x, y))
			{
				index = i;
				break;
			}
		}
		return index;
	}
	
	public void ChangeTileInRectAtPoint(RectangleMaterial rect, float x_point, float y_point, Tiles.Tile_2015_30_04 tile_convert_to)
	{
		throw new RuntimeException("need to fill in the code to mine this rectangle at this point- splitting it into multiple peices");
	}
	
	/**
	 * Resolves material_type to a tile through eam and passes it to the tile-based overload.
	 */
	public void ChangeTileInRectAtPoint(RectangleMaterial rect, float x_point, float y_point, byte material_type, ExternalAssetManager eam)
	{
		ChangeTileInRectAtPoint(rect, x_point, y_point, eam.GetTile(material_type));
	}
	
	/**
	 * Snaps the point to the lower-left of its tile and appends a one-tile rect to the chosen
	 * layer without checking for an existing rect there. Callers must make sure the spot is empty
	 * in that layer, since the point lookups only return the first matching rect.
	 */
	public void ForceNewTileAtPoint(float x_point, float y_point, Tiles.Tile_2015_30_04 tile_type, boolean is_BG)
	{
		LOG.d("Quad: PlaceTileAtPoint: placing tile!!!");
		Vector2 tile_pos_abs = TheHinterLandsConstants.GetTileABSPosLowerLeft(x_point, y_point);
		
		if (!is_BG)
		{
			// The final argument is !is_BG, true for the foreground list; merging right after
			// keeps neighbouring equal tiles in one rect.
			rects_fg.add(new RectangleMaterial(tile_pos_abs.x, tile_pos_abs.y, TheHinterLandsConstants.GetTileWidth(), TheHinterLandsConstants.GetTileHeight(), tile_type, !is_BG));
			CombineRects(0);
		}
		else
		{
			rects_bg.add(new RectangleMaterial(tile_pos_abs.x, tile_pos_abs.y, TheHinterLandsConstants.GetTileWidth(), TheHinterLandsConstants.GetTileHeight(), tile_type, !is_BG));
			CombineRects(1);
		}
	
	}
	
	/**
	 * Moves the tile at the point from one layer to the other, only when the destination layer is
	 * empty there and the source layer has a rect, and returns whether it moved. rect_orig is read
	 * first because ChangeTileAtPoint with air splits and removes the source rect, while the saved
	 * object still holds the tile to place in the other layer.
	 */
	public Boolean ToggleTileAtPoint(float x_point, float y_point, Boolean changing_to_BG, ExternalAssetManager eam, GameInstance game_instance, boolean ignore_entities)
	{
		boolean changed = false;
		//check to make sure we wont overlay tiles
		if (changing_to_BG)
		{
			LOG.d("Quad: ToggleTileAtPoint: changing_to_BG!!!");
			int index = GetRectBGIndexAtPoint(x_point, y_point);
			if (index == -1)
			{
				LOG.d("Quad: ToggleTileAtPoint: changing_to_BG2!!!");
				RectangleMaterial rect_orig = GetRectFGAtPoint(x_point, y_point);
				if (rect_orig != null)
				{
					// Tiles flagged FG_only stay in the foreground.
					if (!rect_orig.tile.FG_only)
					{
						LOG.d("Quad: ToggleTileAtPoint: changing_to_BG3!!!");
						// Passing true for toggling keeps ChangeTileAtPoint from adding a
						// background light at the emptied cell, since the tile is placed in the
						// other layer right after.
						ChangeTileAtPoint(x_point, y_point, eam.GetAir(), !changing_to_BG, eam, game_instance, ignore_entities, true);
						ForceNewTileAtPoint(x_point, y_point, rect_orig.tile, changing_to_BG);
						changed = true;
					}
				}
			}
		}
		else
		{
			int index = GetRectFGIndexAtPoint(x_point, y_point);
			if (index == -1)
			{
				RectangleMaterial rect_orig = GetRectBGAtPoint(x_point, y_point);
				if (rect_orig != null)
				{
					// Moving from background to foreground has no FG_only check.
					ChangeTileAtPoint(x_point, y_point, eam.GetAir(), !changing_to_BG, eam, game_instance, ignore_entities, true);
					ForceNewTileAtPoint(x_point, y_point, rect_orig.tile, changing_to_BG);
					changed = true;
				}
			}
		}
		
		return changed;
	}

	/**
	 * Sets the tile at the point in one layer and returns what changed, with tile_was defaulting
	 * to air. With no rect there, a new one-tile rect is created; otherwise the rect is split into
	 * single tiles, the one at the point is replaced or, for air, removed, and the layer is merged
	 * again. Light lists are updated along the way.
	 */
	public Tiles.TileChanged ChangeTileAtPoint(float x_point, float y_point, Tiles.Tile_2015_30_04 tile_type, Boolean is_BG, ExternalAssetManager eam, GameInstance game_instance, boolean ignore_entities, boolean toggling)
	{
		Tiles.TileChanged tile_type_changed = new Tiles.TileChanged();
		tile_type_changed.tile_was = eam.GetAir();
		LOG.d("Quad: ChangeTileAtPoint: changing tile at point!!!");
		Vector2 pos_lower_left = TheHinterLandsConstants.GetTileABSPosLowerLeft(x_point, y_point);
		
		int index = 0;
		Boolean created_new = false;
		
		//simple if we're placing air
		if (tile_type == eam.GetAir())
		{
			ignore_entities = true;
		}
		//full tiles (and possibly no rect)
		else if (!is_BG)
		{
			index = GetRectFGIndexAtPoint(x_point, y_point);
			
			// No foreground rect at the point, so a new one-tile rect is made; with
			// ignore_entities false it goes through AddTileAtPoint's entity and torch checks,
			// otherwise it is forced in.
			if (index == -1)
			{
				//place tile (easy)
				created_new = true;
				if (!ignore_entities)
				{
					tile_type_changed.changed = this.AddTileAtPoint(x_point, y_point, tile_type, is_BG, eam, game_instance);
					if (tile_type_changed.changed == true)
					{
						// A lighting tile gets a light at its lower-left corner (AddLight itself
						// skips type 1), and any background light at that corner is removed unless
						// the lighting type is 1.
						if (tile_type.lighting_type != 0)
						{
							this.AddLight(pos_lower_left.x, pos_lower_left.y, tile_type.lighting_type);
						}
						if (tile_type.lighting_type != 1)
						{
							this.RemoveBGLight(pos_lower_left.x, pos_lower_left.y);
						}
					}
				}
				else
				{
					// Forced placement always counts as a change, so the same light updates
					// follow.
					this.ForceNewTileAtPoint(x_point, y_point, tile_type, is_BG);
					tile_type_changed.changed = true;
					if (tile_type_changed.changed == true)
					{
						if (tile_type.lighting_type != 0)
						{
							this.AddLight(pos_lower_left.x, pos_lower_left.y, tile_type.lighting_type);
						}
						if (tile_type.lighting_type != 1)
						{
							this.RemoveBGLight(pos_lower_left.x, pos_lower_left.y);
						}
					}
					
				}
			}
		}
		//bg tiles (and possibly a new one)
		else
		{
			// Same creation path as the foreground branch, applied to the background list.
			index = GetRectBGIndexAtPoint(x_point, y_point);
			if (index == -1)
			{
				//place tile (easy)
				created_new = true;
				if (!ignore_entities)
				{
					tile_type_changed.changed = this.AddTileAtPoint(x_point, y_point, tile_type, is_BG, eam, game_instance);
					if (tile_type_changed.changed == true)
					{
						if (tile_type.lighting_type != 0)
						{
							this.AddLight(pos_lower_left.x, pos_lower_left.y, tile_type.lighting_type);
						}
						if (tile_type.lighting_type != 1)
						{
							this.RemoveBGLight(pos_lower_left.x, pos_lower_left.y);
						}
					}
				}
				else
				{
					this.ForceNewTileAtPoint(x_point, y_point, tile_type, is_BG);
					tile_type_changed.changed = true;
					if (tile_type_changed.changed == true)
					{
						if (tile_type.lighting_type != 0)
						{
							this.AddLight(pos_lower_left.x, pos_lower_left.y, tile_type.lighting_type);
						}
						if (tile_type.lighting_type != 1)
						{
							this.RemoveBGLight(pos_lower_left.x, pos_lower_left.y);
						}
					}
					
				}
			}
		}
		
		// Reached when a rect already covers the point. Example: a rect three tiles wide and two
		// high becomes six single-tile rects, one of them is changed, and CombineRects merges the
		// rest back.
		if (!created_new)
		{
			//split the rect at the point into single tile rects
			ConvertRectIntoTileRects(x_point, y_point, is_BG, tile_type_changed);
			
			// ConvertRectIntoTileRects records a change through SetChanged only when it found a
			// rect at the point, so the edit is made only after that.
			if (tile_type_changed.changed == true)
			{
				//change tile type at point
				if (!is_BG)
				{
					// Looked up again because the split removed the old rect and appended the
					// single-tile rects at the end of the list.
					index = GetRectFGIndexAtPoint(x_point, y_point);
					Tiles.Tile_2015_30_04 tile_before = rects_fg.get(index).tile;
					
					//need to remove rect if air
					//CAN'T FIRST REMOVE THE RECT BUT THEN USE rects_fg.get(index) (will be out of bounds potentially)
					if (tile_type.GetId() == eam.GetAir().GetId())
					{
						// After the split the rect's corner is the tile's lower-left, which is
						// where AddLight put the light.
						if (tile_before.lighting_type != 0)
						{
							LOG.d("should be removing light on tile  at rect pos: " + rects_fg.get(index).x + ", " + rects_fg.get(index).y);
							RemoveLight(rects_fg.get(index).x, rects_fg.get(index).y);
						}
						rects_fg.remove(index);
						
						// An emptied cell with neither layer filled gets a background light,
						// except when toggling or when the removed tile had lighting type 1.
						if (!toggling)
						{
							if (this.GetRectBGAtPoint(x_point, y_point) == null)
							{
								if (tile_before.lighting_type != 1)
								{
									AddBGLight(pos_lower_left.x, pos_lower_left.y);
								}
							}
						}
					}
					else
					{
						rects_fg.get(index).tile = tile_type;
					}

					// Runs after a removal too, so the single tiles left by the split merge back
					// into larger rects.
					CombineRects(0);
				}
				else
				{
					//change tile type at point
					index = GetRectBGIndexAtPoint(x_point, y_point);
					// When no background rect is found nothing is changed, but the list is still
					// merged.
					if (index != -1)
					{
						Tiles.Tile_2015_30_04 tile_before = rects_bg.get(index).tile;

						if (tile_type.GetId() == eam.GetAir().GetId())
						{
							if (tile_before.lighting_type != 0)
							{
								RemoveLight(rects_bg.get(index).x, rects_bg.get(index).y);
							}
							rects_bg.remove(index);
							
							if (!toggling)
							{
								if (this.GetRectFGAtPoint(x_point, y_point) == null)
								{
									if (tile_before.lighting_type != 1)
									{
										AddBGLight(pos_lower_left.x, pos_lower_left.y);
									}
								}
							}
							
						}
						else
						{
							rects_bg.get(index).tile = tile_type;
						}
					}
					
					CombineRects(1);
				}
			}
		}
		
		return tile_type_changed;
	}
	
	/**
	 * Places a new one-tile rect only when the layer has no rect at the point, and returns whether
	 * it did. Foreground tiles with collision_type -128 must not overlap entities and a torch
	 * needs CheckTorchValid; torches are never placed in the background.
	 */
	public boolean AddTileAtPoint(float x_point, float y_point, Tiles.Tile_2015_30_04 tile_to_set_to, Boolean is_BG, ExternalAssetManager eam, GameInstance game_instance)
	{
		boolean placed = false;
		if (!is_BG)
		{
			RectangleMaterial rect_fg = GetRectFGAtPoint(x_point, y_point);
			if (rect_fg == null)
			{
				Boolean can_be_placed = true;
				//check if it's a solid object
				//and if it intersects any existing entities
				if (tile_to_set_to.collision_type == -128)
				{
					//verify that the entire rect to place isn't colliding with something
					Vector2 tile_lower_left = TheHinterLandsConstants.GetTileABSPosLowerLeft(x_point, y_point);
					// The test area is the tile shrunk by one unit on every side; GetTileHeight is
					// used for both sides, so square tiles are assumed.
					can_be_placed = game_instance.world.biome_current.RectCanBePlacedNoEntities(new Rectangle2(tile_lower_left.x + 1, tile_lower_left.y + 1, TheHinterLandsConstants.GetTileHeight() - 2, TheHinterLandsConstants.GetTileHeight() - 2), game_instance);
				}
				
				if (can_be_placed)
				{
					LOG.d("Quad: SetTile: going to place new rect! FG");
					byte placing_tile_id_new_tile = tile_to_set_to.GetId();
					Tiles.Tile_2015_30_04 placing_tile_new_tile = tile_to_set_to;
					
					//check if torch tile and placed in a valid place (unobstructed)
					if (tile_to_set_to.name.equals("torch"))
					{
						can_be_placed = game_instance.world.biome_current.CheckTorchValid(x_point, y_point, this);
					}
					
					// placed takes the last check result; ForceNewTileAtPoint does the insertion
					// and merging.
					placed = can_be_placed;
					
					//place this new rect on screen
					if (placed)
					{
						this.ForceNewTileAtPoint(x_point, y_point, placing_tile_new_tile, is_BG);
					}
				}
			}
		}
		else
		{
			RectangleMaterial rect_bg = GetRectBGAtPoint(x_point, y_point);
			if (rect_bg == null)
			{
				// Background tiles get no entity check; only the torch rule can refuse them.
				Boolean can_be_placed = true;
				if (can_be_placed)
				{
					LOG.d("Quad: SetTile: going to place new rect! BG");
					byte placing_tile_id_new_tile = tile_to_set_to.GetId();
					Tiles.Tile_2015_30_04 placing_tile_new_tile = tile_to_set_to;
					
					//torches can't be placed in the background
					if (tile_to_set_to.name.equals("torch"))
					{
						can_be_placed = false;
					}
					
					placed = can_be_placed;
					
					//place this new rect on screen
					if (placed)
					{
						this.ForceNewTileAtPoint(x_point, y_point, placing_tile_new_tile, is_BG);
					}
				}
			}
		}
		return placed;
	}
	
	//converts a rect of a single color into individual tile rects
	public void ConvertRectIntoTileRects(float x_point, float y_point, boolean is_BG, Tiles.TileChanged tile_type_changed)
	{
		LOG.d("Quad: converting rect into tile rect");
		// Removes the rect holding the point from the chosen layer, records its tile through
		// SetChanged, and appends one rect per whole tile it covered. When no rect holds the point
		// nothing changes, including tile_type_changed.
		if (!is_BG)
		{
			int index = GetRectFGIndexAtPoint(x_point, y_point);
			if (index != -1)
			{
				RectangleMaterial rect = rects_fg.get(index);
				rects_fg.remove(index);
				
				tile_type_changed.SetChanged(rect.tile);
				
				int tile_dim = TheHinterLandsConstants.GetTileWidth();
				//creates a bunch of 1x1 rects
				int tile_width = (int)(rect.width / tile_dim);
				int tile_height = (int)(rect.height / tile_dim);
				
				for (int x = 0; x < tile_width; x++)
				{
					for (int y = 0; y < tile_height; y++)
					{
						rects_fg.add(new RectangleMaterial(rect.x + (tile_dim * x), rect.y + (tile_dim * y), tile_dim, tile_dim, rect.tile, !is_BG));
					}
				}
			}
		}
		else
		{
			int index = GetRectBGIndexAtPoint(x_point, y_point);
			if (index != -1)
			{
				RectangleMaterial rect = rects_bg.get(index);
				rects_bg.remove(index);
				
				tile_type_changed.SetChanged(rect.tile);
				
				int tile_dim = TheHinterLandsConstants.GetTileWidth();
				//creates a bunch of 1x1 rects
				int tile_width = (int)(rect.width / tile_dim);
				int tile_height = (int)(rect.height / tile_dim);
				
				for (int x = 0; x < tile_width; x++)
				{
					for (int y = 0; y < tile_height; y++)
					{
						rects_bg.add(new RectangleMaterial(rect.x + (tile_dim * x), rect.y + (tile_dim * y), tile_dim, tile_dim, rect.tile, !is_BG));
					}
				}
			}
		}
	}

	//only for rects of the same tile
	public void CombineRects(int which_rects)
	{
		// which_rects 0 selects the foreground list, 1 the background list, and any other value
		// does nothing. Each pass searches all pairs for two rects of the same tile id sharing a
		// full edge, merges them and restarts; the loop ends after a pass with no merge. Example:
		// single tiles at x 0, 32 and 64 in one row become width 64, then 96.
		if (which_rects == 0)
		{
			Boolean combined_rects = true;
			while (combined_rects == true)
			{
				combined_rects = false;
				// The !combined_rects conditions leave both loops right after a merge, because the
				// removal has shifted the indices.
				for (int i = 0; i < rects_fg.size() && !combined_rects; i++)
				{
					RectangleMaterial rect1 = rects_fg.get(i);
					for (int j = 0; j < rects_fg.size() && !combined_rects; j++)
					{
						if (i != j)
						{
							RectangleMaterial rect2 = rects_fg.get(j);

							//check for combining identical tiles
							if (rect1.tile.GetId() == rect2.tile.GetId())
							{
								//stacked vertically
								//tiles of this collision type are never combined vertically
								if (rect1.tile.collision_type != -126)
								{
									// Positions and sizes must match exactly as floats, so only
									// rects on the same tile grid merge.
									if (rect1.width == rect2.width && rect1.x == rect2.x)
									{
										//rect1 on top of rect2?
										if (rect1.y + rect1.height == rect2.y)
										{
											// The rect lower in y grows and the other is removed,
											// so the merged rect keeps the lower position.
											rect1.ChangeHeight(rect1.height + rect2.height);
											rects_fg.remove(j);
											combined_rects = true;
										}
										//rect2 on top of rect1?
										else if (rect2.y + rect2.height == rect1.y)
										{
											rect2.ChangeHeight(rect2.height + rect1.height);
											rects_fg.remove(i);
											combined_rects = true;
										}
									}
								}
								
								// Horizontal merging is tried only when the vertical check did not
								// merge this pair.
								if (!combined_rects)
								{
									//stacked horizontally
									if (rect1.height == rect2.height && rect1.y == rect2.y)
									{
										//rect1 left of rect2?
										if (rect1.x + rect1.width == rect2.x)
										{
											// The left rect grows and the right one is removed.
											rect1.ChangeWidth(rect1.width + rect2.width);
											rects_fg.remove(j);
											combined_rects = true;
										}
										//rect2 left of rect1?
										else if (rect2.x + rect2.width == rect1.x)
										{
											rect2.ChangeWidth(rect2.width + rect1.width);
											rects_fg.remove(i);
											combined_rects = true;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		else if (which_rects == 1)
		{
			// Same procedure for the background list, except that every collision type may merge
			// vertically here.
			Boolean combined_rects = true;
			while (combined_rects == true)
			{
				combined_rects = false;
				for (int i = 0; i < rects_bg.size() && !combined_rects; i++)
				{
					RectangleMaterial rect1 = rects_bg.get(i);
					for (int j = 0; j < rects_bg.size() && !combined_rects; j++)
					{
						if (i != j)
						{
							RectangleMaterial rect2 = rects_bg.get(j);

							//check for combining identical tiles
							if (rect1.tile.GetId() == rect2.tile.GetId())
							{
								//stacked vertically
								if (rect1.width == rect2.width && rect1.x == rect2.x)
								{
									//rect1 on top of rect2?
									if (rect1.y + rect1.height == rect2.y)
									{
										rect1.ChangeHeight(rect1.height + rect2.height);
										rects_bg.remove(j);
										combined_rects = true;
									}
									//rect2 on top of rect1?
									else if (rect2.y + rect2.height == rect1.y)
									{
										rect2.ChangeHeight(rect2.height + rect1.height);
										rects_bg.remove(i);
										combined_rects = true;
									}
								}
								
								if (!combined_rects)
								{
									//stacked horizontally
									if (rect1.height == rect2.height && rect1.y == rect2.y)
									{
										//rect1 left of rect2?
										if (rect1.x + rect1.width == rect2.x)
										{
											rect1.ChangeWidth(rect1.width + rect2.width);
											rects_bg.remove(j);
											combined_rects = true;
										}
										//rect2 left of rect1?
										else if (rect2.x + rect2.width == rect1.x)
										{
											rect2.ChangeWidth(rect2.width + rect1.width);
											rects_bg.remove(i);
											combined_rects = true;
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	//finds the smallest quads and adds them to an arraylist
	public void GetSmallestQuads(ArrayList<Quad> quads)
	{
		// Leaves are added depth-first in child index order.
		if (children != null)
		{
			for (int i = 0; i < children.length; i++)
			{
				children[i].GetSmallestQuads(quads);
			}
		}
		else
		{
			quads.add(this);
		}
		
	}
	
	/**
	 * Follows parent links to the root; a root returns itself.
	 */
	private Quad GetTopParent()
	{
		Quad parent = this;
		while (parent.parent != null)
		{
			parent = parent.parent;
		}
		return parent;
	}
	
	/**
	 * Background rects are drawn first so foreground rects appear on top.
	 */
	public void DrawRectsDebugSolid(SpriteBatch batcher, TextureRegion tex_lighting, float scale_x, float scale_y, FontRef font)
	{
		Quad rect = this;
		if (rects_bg != null)
		{
			for (int i = 0; i < rects_bg.size(); i++)
			{
				rects_bg.get(i).DrawDebugSolid(batcher, tex_lighting, scale_x, scale_y);
			}
		}

		if (rects_fg != null)
		{
			for (int i = 0; i < rects_fg.size(); i++)
			{
				rects_fg.get(i).DrawDebugSolid(batcher, tex_lighting, scale_x, scale_y);
			}
		}
	}
	
	public void DrawRectsDebugWireFrameBG(SpriteBatch batcher, TextureRegion tex_lighting, float scale_x, float scale_y, FontRef font)
	{
		Quad rect = this;
		// Faint grey tint for background outlines; the colour is reset to white afterwards so
		// later draws are not tinted.
		batcher.setColor(.5f, .5f, .5f, 0.1f);
		if (rects_bg != null)
		{
			for (int i = 0; i < rects_bg.size(); i++)
			{
				rects_bg.get(i).DrawDebugWireFrame(batcher, tex_lighting, scale_x, scale_y);
			}
		}
		batcher.setColor(1f, 1f, 1f, 1f);
	}
	
	public void DrawRectsDebugWireFrameFG(SpriteBatch batcher, TextureRegion tex_lighting, float scale_x, float scale_y, FontRef font)
	{
		Quad rect = this;
		batcher.setColor(0f, 0f, 0f, 0.5f);
		if (rects_fg != null)
		{
			for (int i = 0; i < rects_fg.size(); i++)
			{
				rects_fg.get(i).DrawDebugWireFrame(batcher, tex_lighting, scale_x, scale_y);
			}
		}
		// Outlines the quad's own bounds in red; positions and lengths are scaled but the one-unit
		// line thickness is not.
		batcher.setColor(1f, 0f, 0f, 0.5f);
		batcher.draw(tex_lighting, rect.x * scale_x, rect.y * scale_y, rect.width * scale_x, 1f);
		batcher.draw(tex_lighting, rect.x * scale_x, (rect.y * scale_y) + (rect.height * scale_y), rect.width * scale_x, 1f);
		batcher.draw(tex_lighting, rect.x * scale_x, rect.y * scale_y, 1f, rect.height * scale_y);
		batcher.draw(tex_lighting, (rect.x * scale_x) + (rect.width * scale_x), rect.y * scale_y, 1f, rect.height * scale_y);
		batcher.setColor(1f, 1f, 1f, 1f);
	}
	
	/**
	 * Needs trees to be non-null, which only the full constructor provides.
	 */
	public void DrawRectsDebugWireFrameTrees(SpriteBatch batcher, TextureRegion tex_lighting)
	{
		for (int i = 0; i < trees.size(); i++)
		{
			trees.get(i).DrawDebugWireFrame(batcher, tex_lighting);
		}
	}

	/**
	 * Draws only rects overlapping the viewport, background before foreground, and counts each one
	 * in rects_rendered.
	 */
	public void DrawRectsColor(SpriteBatch batcher, TextureRegion tex_lighting, float scale_x, float scale_y, FontRef font, Rectangle2 rect_view_port)
	{
		Quad rect = this;

		if (rects_bg != null)
		{
			for (int i = 0; i < rects_bg.size(); i++)
			{
				if (rect_view_port.OverLapsAtAll(rects_bg.get(i)))
				{
					rects_bg.get(i).DrawColor(batcher, tex_lighting, scale_x, scale_y);
					rects_rendered++;
				}
			}
		}
		if (rects_fg != null)
		{
			for (int i = 0; i < rects_fg.size(); i++)
			{
				if (rect_view_port.OverLapsAtAll(rects_fg.get(i)))
				{
					rects_fg.get(i).DrawColor(batcher, tex_lighting, scale_x, scale_y);
					rects_rendered++;
				}
			}
		}
	}
	
	/**
	 * Delegates with a zero offset, which leaves the viewport untouched.
	 */
	public void DrawRectsTextureBG(SpriteBatch batcher, Rectangle2 rect_view_port, TextureRegion tex_lighting, float deltaTime)
	{
		DrawRectsTextureBG(batcher, rect_view_port, tex_lighting, 0f, deltaTime);
	}
	
	//render BG
	public void DrawRectsTextureBG(SpriteBatch batcher, Rectangle2 rect_view_port, TextureRegion tex_lighting, float offset_quad_x, float deltaTime)
	{
		// The viewport is shifted by the offset so culling compares against the rects' unshifted
		// positions, then shifted back because the caller's object is changed in place. Example:
		// with offset 1000, a viewport at x 1200 is tested as 200, then restored to 1200.
		if (offset_quad_x != 0)
		{
			rect_view_port.x -= offset_quad_x;
		}
		
		Quad rect = this;
		if (rects_bg != null)
		{
			for (int i = 0; i < rects_bg.size(); i++)
			{
				if (rect_view_port.OverLapsAtAll(rects_bg.get(i)))
				{
					rects_bg.get(i).DrawTexture(batcher, tex_lighting, offset_quad_x, deltaTime);
					rects_rendered++;
				}
			}
		}
		
		if (offset_quad_x != 0)
		{
			rect_view_port.x += offset_quad_x;
		}
	}
	
	/**
	 * Delegates with a zero offset, which leaves the viewport untouched.
	 */
	public void DrawRectsTextureFG(SpriteBatch batcher, Rectangle2 rect_view_port, TextureRegion tex_lighting, float deltaTime)
	{
		DrawRectsTextureFG(batcher, rect_view_port, tex_lighting, 0f, deltaTime);
	}
	
	/**
	 * Foreground counterpart of the offset background draw, with the same temporary viewport
	 * shift.
	 */
	public void DrawRectsTextureFG(SpriteBatch batcher, Rectangle2 rect_view_port, TextureRegion tex_lighting, float offset_quad_x, float deltaTime)
	{
		if (offset_quad_x != 0)
		{
			rect_view_port.x -= offset_quad_x;
		}
		Quad rect = this;

		if (rects_fg != null)
		{
			for (int i = 0; i < rects_fg.size(); i++)
			{
				if (rect_view_port.OverLapsAtAll(rects_fg.get(i)))
				{
					rects_fg.get(i).DrawTexture(batcher, tex_lighting, offset_quad_x, deltaTime);
					rects_rendered++;
				}
			}
		}
		if (offset_quad_x != 0)
		{
			rect_view_port.x += offset_quad_x;
		}
	}
	
	/**
	 * Children are drawn first, so each parent's outline goes over theirs. Depths 0 to 4 get their
	 * own colour and label size; deeper quads use the current colour and font scale.
	 */
	public void DrawDebugNoRects(SpriteBatch batcher, TextureRegion tex_lighting, float scale_x, float scale_y, FontRef font)
	{
		Quad rect = this;
		if (children != null)
		{
			for (int i = 0; i < children.length; i++)
			{
				children[i].DrawDebugNoRects(batcher, tex_lighting, scale_x, scale_y, font);
			}
		}
		
		float alpha = 0.5f;

		if (num_parents == 0)
		{
			batcher.setColor(1f, 0f, 0f, alpha);
		}
		else if (num_parents == 1)
		{
			batcher.setColor(0f, 1f, 0f, alpha);
		}
		else if (num_parents == 2)
		{
			batcher.setColor(0f, 0f, 1f, alpha);
		}
		else if (num_parents == 3)
		{
			batcher.setColor(1f, 1f, 0f, alpha);
		}
		else if (num_parents == 4)
		{
			batcher.setColor(0f, 1f, 1f, alpha);
		}
		
		batcher.draw(tex_lighting, rect.x * scale_x, rect.y * scale_y, rect.width * scale_x, 1f);
		batcher.draw(tex_lighting, rect.x * scale_x, (rect.y * scale_y) + (rect.height * scale_y), rect.width * scale_x, 1f);
		batcher.draw(tex_lighting, rect.x * scale_x, rect.y * scale_y, 1f, rect.height * scale_y);
		batcher.draw(tex_lighting, (rect.x * scale_x) + (rect.width * scale_x), rect.y * scale_y, 1f, rect.height * scale_y);
		
		if (num_parents == 0)
		{
			font.setScale(4f);
		}
		else if (num_parents == 1)
		{
			font.setScale(2f);
		}
		else if (num_parents == 2)
		{
			font.setScale(1f);
		}
		else if (num_parents == 3)
		{
			font.setScale(0.8f);
		}
		else if (num_parents == 4)
		{
			font.setScale(0.5f);
		}
		// Writes the depth number across the quad's scaled width, about halfway up, nudged by a
		// fraction of the font's line height.
		font.draw(batcher, String.valueOf(num_parents), (x * scale_x), (y * scale_y) + (height * 0.50f * scale_y) + (font.getLineHeight() * 0.35f), width * scale_x, 1);
		font.setScale(1f);
		
		batcher.setColor(1f, 1f, 1f, 1f);
	}
	
	/**
	 * Solid rects first, then quad outlines on top.
	 */
	public void DrawDebug(SpriteBatch batcher, TextureRegion tex_lighting, float scale_x, float scale_y, FontRef font)
	{
		DrawRectsDebugSolid(batcher, tex_lighting, scale_x, scale_y, font);
		DrawDebugNoRects(batcher, tex_lighting, scale_x, scale_y, font);
	}
	
	
	
	//networking code below
	
	public int GetQuadSizeBytes(Kryo kryo, Object kryo_lock)
	{
		// The estimate is 2 plus one network rect size for every foreground and background rect,
		// the size coming from RectangleMaterialNetwork.GetByteSize with the given kryo and lock.
		int total_size = 0;
		total_size++;
		total_size++;
		
		total_size += RegisterClassesForKryo.RectangleMaterialNetwork.GetByteSize(kryo, kryo_lock) * rects_fg.size();
		total_size += RegisterClassesForKryo.RectangleMaterialNetwork.GetByteSize(kryo, kryo_lock) * rects_bg.size();
		
		return total_size;
	}
	
	//splits the fg or bg rects of this quad into messages, each no bigger than max_size
	public ArrayList<ArrayList<RegisterClassesForKryo.RectangleMaterialNetwork>> GetRectsUnderMaxSize(int max_size, Kryo kryo, Object kryo_lock, boolean is_fg)
	{
		//rects get gathered into messages one by one until a message reaches the size max
		ArrayList<ArrayList<RegisterClassesForKryo.RectangleMaterialNetwork>> rects_all_messages = new ArrayList<ArrayList<RegisterClassesForKryo.RectangleMaterialNetwork>>();
		
		int basic_size = 0;
		basic_size++;
		basic_size++;
		
		// Every rect counts as the same fixed size, so each message takes as many as fit under
		// max_size. Example: max_size 100 and rect size 30 give 3 per message, so 7 rects become
		// messages of 3, 3 and 1.
		int rect_size = RegisterClassesForKryo.RectangleMaterialNetwork.GetByteSize(kryo, kryo_lock);
		ArrayList<RegisterClassesForKryo.RectangleMaterialNetwork> rects_in_message = new ArrayList<RegisterClassesForKryo.RectangleMaterialNetwork>();
		
		int size = 0;
		ArrayList<RectangleMaterial> rects = rects_fg;
		if (!is_fg)
		{
			rects = rects_bg;
		}
		for (int i = 0; i < rects.size(); i++)
		{
			// A message is closed before the next rect is added when that rect would push it past
			// max_size.
			if ((size + rect_size) > max_size)
			{
				size = 0;
				rects_all_messages.add(rects_in_message);
				rects_in_message = new ArrayList<RegisterClassesForKryo.RectangleMaterialNetwork>();
			}
			
			rects_in_message.add(new RegisterClassesForKryo.RectangleMaterialNetwork(rects.get(i)));
			size += rect_size;
		}
		
		// Keeps the last partial message; an empty rect list yields an empty outer list.
		if (rects_in_message.size() > 0)
		{
			rects_all_messages.add(rects_in_message);
		}
		
		return rects_all_messages;
	}
	
	/**
	 * Compares only the leaf grid position, so every non-leaf quad, still at -1 and -1, equals
	 * every other non-leaf quad.
	 */
	public Boolean Equals(Quad quad)
	{
		if (x_quad_pos_min == quad.x_quad_pos_min && y_quad_pos_min == quad.y_quad_pos_min)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * The byte fields are widened to float, so only whole-number arguments can match.
	 */
	public Boolean Equals(float x_quad_pos_min, float y_quad_pos_min)
	{
		if (this.x_quad_pos_min == x_quad_pos_min && this.y_quad_pos_min == y_quad_pos_min)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Gives this quad fresh empty lists; ClearQuadClientEnd empties them in place instead of
	 * replacing them.
	 */
	public void InitThingThatNeedToBeCleared()
	{
		rects_fg = new ArrayList<RectangleMaterial>();
		rects_bg = new ArrayList<RectangleMaterial>();
		items_world = new ArrayList<ItemInWorld>();
		trees = new ArrayList<Tree>();
		lights = new ArrayList<Light>();
		lights_bg = new ArrayList<Light>();
	}

	/**
	 * Items are passed to biome.ClearItemFromQuad one by one before items_world is emptied; then
	 * every list is cleared and initialized set false.
	 */
	public void ClearQuadClientEnd(Biome2016 biome)
	{
		for (ItemInWorld item: items_world)
		{
			biome.ClearItemFromQuad(item);
		}

		rects_fg.clear();
		rects_bg.clear();
		items_world.clear();
		trees.clear();
		lights.clear();
		
		lights_bg.clear();
		
		initialized = false;
	}
	
	/**
	 * Returns the first tree whose Equals matches the tile coordinates, or null.
	 */
	public Tree GetTree(int x_tile, int y_tile)
	{
		Tree tree = null;
		for (int i = 0; i < trees.size() && tree == null; i++)
		{
			if (trees.get(i).Equals(x_tile, y_tile))
			{
				tree = trees.get(i);
				break;
			}
		}
		return tree;
	}
	
	
	
	/**
	 * Type 1 adds no light. Any other type gets a torch-sized light with the given lower-left
	 * corner, set up as a torch and switched to lava for type 3, so types other than 2 and 3 also
	 * end up as torches.
	 */
	public void AddLight(float x, float y, byte light_type)
	{
		if (light_type != 1)
		{
			Light light = new Light(new Rectangle2(x, y, Light.SIZE_TORCH, Light.SIZE_TORCH));
			light.SetAsTorch();
			if (light_type == 2)
			{
				light.SetAsTorch();
			}
			else if (light_type == 3)
			{
				light.SetAsLava();
			}
			lights.add(light);
		}
	}
	
	/**
	 * Uses the torch size for the light's rect, then applies the given sizes through SetCustom.
	 */
	public void AddLightCustom(float x, float y, float size_min, float size_max)
	{
		Light light = new Light(new Rectangle2(x, y, Light.SIZE_TORCH, Light.SIZE_TORCH));
		light.SetCustom(size_min, size_max);
		lights.add(light);
	}

	/**
	 * Matches by exact float position and removes only the first match, so callers must pass the
	 * same corner used when the light was added.
	 */
	public void RemoveLight(float x, float y)
	{
		for (int i = 0; i < lights.size(); i++)
		{
			if ((lights.get(i).x == x) && (lights.get(i).y == y))
			{
				lights.remove(i);
				break;
			}
		}
	}
	
	/**
	 * Background lights use Light.SIZE_BG and no light type.
	 */
	private void AddBGLight(float x, float y)
	{
		lights_bg.add(new Light(new Rectangle2(x, y, Light.SIZE_BG, Light.SIZE_BG)));
	}
	
	/**
	 * Scans from the end, so of several lights at one corner the most recently added is removed.
	 */
	public void RemoveBGLight(float x, float y)
	{
		for (int i = lights_bg.size() - 1; i > -1; i--)
		{
			if ((lights_bg.get(i).x == x) && (lights_bg.get(i).y == y))
			{
				LOG.d("Quad: RemoveBGLight: Removed BG lower left!!!");
				lights_bg.remove(i);
				break;
			}
		}
	}
	
	/**
	 * On the client, adds a background light at the lower-left of every tile cell in the quad that
	 * has no rect in either layer; then, on either side, adds lights for every foreground rect
	 * with a nonzero lighting type. Lights are appended to the existing lists.
	 */
	public void FindAllLights(ExternalAssetManager eam, boolean is_client)
	{
		LOG.d("Quad: FindAllLights for quad running!!! quad: " + x_quad_pos_min + ", " + y_quad_pos_min);
		//need to add all solid light for the background
		if (is_client)
		{
			//check the middle of each tile for empty space
			float tile_dim = TheHinterLandsConstants.GetTileHeight();
			float tile_dim_half = tile_dim * 0.5f;
			float light_dim = Light.SIZE_BG;
			// Sampling at cell centres keeps each sample inside one cell; with 32-unit tiles a
			// 64-wide quad at x 0 is sampled at 16 and 48.
			for (float x = this.x + tile_dim_half; x < this.x + width; x += tile_dim)
			{
				for (float y = this.y + tile_dim_half; y < this.y + height; y += tile_dim)
				{
					RectangleMaterial rect_fg = GetRectFGAtPoint(x, y);
					RectangleMaterial rect_bg = GetRectBGAtPoint(x, y);
					if (rect_fg == null && rect_bg == null)
					{
						AddBGLight(x - tile_dim_half, y - tile_dim_half);
					}
				}
			}
		}
		
		ArrayList<RectangleMaterial> rects = rects_fg;
		RectangleMaterial rect;
		for (int i = 0; i < rects.size(); i++)
		{
			rect = rects.get(i);
			if (rects.get(i).tile.lighting_type != 0)
			{
				AddTileLights(rect, rect.tile.lighting_type);
			}
		}
	}
	
	/**
	 * When the rect's tile_width or tile_height is not 1, one light is added per tile, stepping by
	 * the tile size from its lower-left with GetTileHeight for both directions; otherwise a single
	 * light goes at its corner.
	 */
	private void AddTileLights(RectangleMaterial rect, byte light_type)
	{
		if (rect.tile_width != 1 || rect.tile_height != 1)
		{
			for (float x = rect.x; x < rect.x + rect.width; x += TheHinterLandsConstants.GetTileHeight())
			{
				for (float y = rect.y; y < rect.y + rect.height; y += TheHinterLandsConstants.GetTileHeight())
				{
					AddLight(x, y, light_type);
				}
			}
		}
		else
		{
			AddLight(rect.x, rect.y, light_type);
		}
	}
}
