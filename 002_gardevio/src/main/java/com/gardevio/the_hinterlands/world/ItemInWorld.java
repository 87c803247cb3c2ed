/*
 * Represents an item placed in the tile world as a rectangle that can be selected, collided with
 * and drawn. InitBasic takes size, render offsets and collision type from the item type, then runs
 * the chain SetHitArea, SetPhysCollisHitArea and SetRectMaterial. InitInWorld snaps the position
 * to a tile and rebuilds that chain. MouseDown, MouseUp and Clicked share the down, finger_num and
 * clicked fields to turn a press and release into one click. The static CanPlace and
 * CheckTilesFree test an area of tiles before placement, and RemoveFromWorld writes air back into
 * the tiles the item occupied.
 */
package com.gardevio.the_hinterlands.world;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.world.prebox2d.Quad;
import com.gardevio.the_hinterlands.world.prebox2d.RectangleMaterial;
import com.gardevio.the_hinterlands.world.prebox2d.World_2015_07_26;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

public class ItemInWorld extends Rectangle2
{
	/**
	 * Stays at this default until InitBasic copies the item type's collis_type; SetRectMaterial
	 * passes it on to the RectangleMaterial.
	 */
	public byte collision_type = -127;
	
	public Items.Item_2015_30_04 type;
	public int count;
	public static short MAX_STACK = 999;
	
	/**
	 * Class-wide counter shared by every instance; GetUniqueID advances it, so the first id handed
	 * out is Integer.MIN_VALUE + 1.
	 */
	public static int LAST_UNIQUE_ID = Integer.MIN_VALUE;
	public int id;//unique
	
	/**
	 * Direction is a Boolean where true means LEFT and false means RIGHT.
	 */
	public Boolean dir = RIGHT;
	public static final Boolean LEFT = true;
	public static final Boolean RIGHT = false;
	public static String DIR_TO_STRING(Boolean dir)
	{
		// This compares references, so any value that is not LEFT, null included, maps to "RIGHT".
		if (dir == LEFT)
			return "LEFT";
		return "RIGHT";
	}
	
	//var for item in world
	public int tile_width = 1;
	public int tile_height = 1;
	public Rectangle2 rect_hit_area;
	public Rectangle2 rect_phys_hit_area;
	public RectangleMaterial rect_material;
	public TextureRegion tex_world;
	
	/**
	 * Each entry pairs a chunk with the tile coordinates this item covers in it; it must be filled
	 * before RemoveFromWorld runs.
	 */
	public ArrayList<ChunkWTiles> chunks_w_tiles_occupied;
	
	/**
	 * Lowered by BreakDown; nothing in this class clamps it or compares it with health_max.
	 */
	public int health_breakdown = 100;
	public int health_max = 100;
	public Boolean down = false;
	public Boolean first_frame_down = true;
	public Boolean clicked = false;
	public int finger_num = -1;
	public Boolean initialized = false;
	
	//rendering stuff
	public int render_offset_x = 0;//by default, no offset, so we don't need to check to apply offset
	public int render_offset_y = 0;
	
	/**
	 * Leaves type null and id 0, so InitBasic must supply a type before any hit-area method runs.
	 */
	public ItemInWorld()
	{
		SetDefaults();
	}
	
	/**
	 * Sets no id, so id stays 0.
	 */
	public ItemInWorld(Items.Item_2015_30_04 item_type, int count)
	{
		this.type = item_type;
		this.count = count;
		SetDefaults();
	}
	
	/**
	 * Sets width and height to the size of a single tile
	 */
	public void SetDefaults()
	{
		// Both sizes start at one tile; InitBasic later scales them to the item's footprint.
		width = TheHinterLandsConstants.GetTileWidth();
		height = TheHinterLandsConstants.GetTileHeight();
	}
	
	/**
	 * Takes a fresh id from the shared counter.
	 */
	public ItemInWorld(Items.Item_2015_30_04 item_type, int x, int y, Boolean dir)
	{
		this.type = item_type;
		this.count = 1;
		this.id = GetUniqueID();
		
		this.x = x;
		this.y = y;
		this.dir = dir;
		SetDefaults();
	}
	
	/**
	 * Uses the id given by the caller instead of drawing a new one from the counter.
	 */
	public ItemInWorld(Items.Item_2015_30_04 item_type, int id, int x, int y, Boolean dir)
	{
		this.type = item_type;
		this.count = 1;
		this.id = id;
		
		this.x = x;
		this.y = y;
		this.dir = dir;
		SetDefaults();
	}
	
	/**
	 * Only id and position come from the given item; type and dir come from the parameters, and
	 * count is not copied, so it stays 0.
	 */
	public ItemInWorld(ItemInWorld item, ExternalAssetManager eam, Items.Item_2015_30_04 item_type, boolean dir)
	{
		this.id = item.id;
		this.x = item.x;
		this.y = item.y;
		this.dir = dir;
		SetDefaults();
		
		InitBasic(eam, item_type);
	}
	
	/**
	 * Width and height are both multiplied by the tile height, so tiles are treated as square. For
	 * example, tiles_width 2 with a 32-pixel tile gives width 64.
	 */
	public void InitBasic(ExternalAssetManager eam, Items.Item_2015_30_04 item_type)
	{
		type = item_type;
		tile_width = item_type.tiles_width;
		tile_height = item_type.tiles_height;
		width = tile_width * TheHinterLandsConstants.GetTileHeight();
		height = tile_height * TheHinterLandsConstants.GetTileHeight();
		render_offset_x = item_type.render_offset_x;
		render_offset_y = item_type.render_offset_y;
		collision_type = item_type.collis_type;
		
		// A render_width other than -1 replaces both draw sizes with the render sizes. The hit
		// areas still use the tile footprint, so the drawn size and the clickable size can differ.
		if (item_type.render_width != -1)
		{
			width = item_type.render_width;
			height = item_type.render_height;
		}
		
		LOG.d("ItemINWorld: INitBasic: item: " + item_type.name + ", render width: " + item_type.render_width);
		
		// Only the first image is used; if images_m is null, tex_world keeps its earlier value.
		if (type.images_m != null)
			tex_world = type.images_m[0];//get the image
		
		// Built at the current x,y; InitInWorld rebuilds it after snapping to a tile.
		SetHitArea();//hit area is used for selecting
	}
	
	public static int GetUniqueID()
	{
		// This is only true at Integer.MAX_VALUE. The counter resets to MIN_VALUE and the
		// increment below returns MIN_VALUE + 1, so there is no overflow, but ids repeat after a
		// wrap.
		if (LAST_UNIQUE_ID > Integer.MAX_VALUE - 1)
		{
			LAST_UNIQUE_ID = Integer.MIN_VALUE;
		}
		
		LAST_UNIQUE_ID += 1;
		return LAST_UNIQUE_ID;
	}
	
	/**
	 * Returns a one-count item without calling InitBasic, so it keeps the one-tile default size
	 * and has no hit area.
	 */
	public static ItemInWorld GetItem(short id, ExternalAssetManager eam)
	{
		ItemInWorld item_in_world = new ItemInWorld(eam.GetItem(Short.valueOf(id)), 1);
		
		return item_in_world;
	}
	
	public static Items.Item_2015_30_04 GetItemType(short id, ExternalAssetManager eam)
	{
		return eam.GetItem(id);
	}
	
	public void InitInWorld()
	{
		// Snaps the stored position to the pixel position of its tile, rounding each axis, so the
		// hit area and drawing line up with the grid.
		Vector2 tile_pos_exact = WorldNew.GetTilePixPos(x, y);
		x = Math.round(tile_pos_exact.x);
		y = Math.round(tile_pos_exact.y);

		initialized = true;

		SetHitArea();//hit area is used for selecting
	}
	
	/**
	 * Returns true when the touch lies inside the hit area, but only while the item is not already
	 * pressed. The press is latched, and the finger recorded, only on the first frame of the
	 * touch. The touch x goes through WorldNew.GetXWrapped with the item's x before the test.
	 */
	public Boolean MouseDown(float touch_point_x, float touch_point_y, int finger_num, Boolean first_frame_down)
	{
		Boolean over = false;
		
		if (!down)
		{
			if (rect_hit_area.contains(WorldNew.GetXWrapped(x, touch_point_x), touch_point_y))
			{
				over = true;
				
				if (first_frame_down == true)
				{
					down = true;
					this.finger_num = finger_num;
				}
			}
		}
		
		return over;
	}
	
	@Override
	public void MouseUp(float touch_point_x, float touch_point_y, int finger_num)
	{
		// Touches from other fingers are ignored, so a second finger cannot complete or cancel
		// this press.
		if (finger_num == this.finger_num)
		{
			// A click needs both a latched press and a release inside the hit area. finger_num is
			// reset only on this path.
			if (rect_hit_area.contains(WorldNew.GetXWrapped(x, touch_point_x), touch_point_y) && down)//we want to be down though
			{
				clicked = true;
				this.finger_num = -1;
			}
			
			// The press is cleared even when the release is outside, so a drag off the item
			// cancels the click.
			down = false;
		}
	}
	
	@Override
	public Boolean Clicked()
	{
		// Read-and-clear, so each click is reported exactly once.
		Boolean clicked_old = clicked;
		clicked = false;
		return clicked_old;
	}
	
	public void RemoveFromWorld(ExternalAssetManager eam)
	{
		// Writes the air tile id into every recorded chunk tile; the list itself is left as it
		// was.
		byte air_tile_id = eam.GetAir().GetId();
				
		for (int i = 0; i < chunks_w_tiles_occupied.size(); i++)
		{
			for (int j = 0; j < chunks_w_tiles_occupied.get(i).tiles.size(); j++)
			{
				chunks_w_tiles_occupied.get(i).chunk.tiles[chunks_w_tiles_occupied.get(i).tiles.get(j).x][chunks_w_tiles_occupied.get(i).tiles.get(j).y] = air_tile_id;
			}
		}
	}
	
	/**
	 * area_clear is indexed [column][row] of the item's footprint. It is reset to all true first,
	 * and cells are then marked false where placement is blocked. When placement_req is 0 (ground)
	 * or 1 (ceiling), every column also needs a supporting tile next to it, and one missing
	 * support marks the whole area false.
	 */
	public static Boolean CanPlace(float x_bottom_left, float y_bottom_left, Boolean dir, Items.Item_2015_30_04 item, ExternalAssetManager eam, World_2015_07_26 world, boolean area_clear[][])
	{
		Boolean answer = true;//set to false if not
		area_clear = Constants.Set2DBooleanArray(area_clear, true);
		/**
		 * Determines whether all tiles in this item in the world are free
		 */
		answer = CheckTilesFree(x_bottom_left, y_bottom_left, dir, eam, world, area_clear);
		
		LOG.d("ItemInWorld: CanPlace tiles free: " + answer);
		
		//placement requirement 0 is on the ground, 1 is on the ceiling
		if (answer && (item.placement_req == 0 || item.placement_req == 1))
		{
			int x1 = 0;
			// Ground items probe one pixel below their bottom edge.
			float y_pos = y_bottom_left - 1;
			
			if (item.placement_req == 1)
			{
				// Ceiling items probe one pixel above their top. For example, with tiles_height 2
				// and a 32-pixel tile, the probe is at y_bottom_left + 65.
				y_pos = y_bottom_left + item.tiles_height * TheHinterLandsConstants.GetTileHeight() + 1;
			}
			
			// The loop stops at the first column that fails, because the condition includes
			// answer.
			while (x1 < area_clear.length && answer)
			{
				// Facing left, the columns run leftward from the anchor. For example, with x 100,
				// a 32-pixel tile and 2 columns, RIGHT probes x 100 and 132, and LEFT probes x 100
				// and 68.
				Quad interacting_quad = world.biome_current.GetSmallestQuadAtPoint(x_bottom_left + (dir == LEFT ? -x1 : x1) * TheHinterLandsConstants.GetTileHeight(), y_pos);
								
				//just on the top row of tiles, to make sure there is land below the item
				if (interacting_quad == null)
				{
					answer = false;
					area_clear = Constants.Set2DBooleanArray(area_clear, false);
				}
				else
				{
					RectangleMaterial rect = interacting_quad.GetRectFGAtPoint(x_bottom_left + (dir == LEFT ? -x1 : x1) * TheHinterLandsConstants.GetTileHeight(), y_pos);
					
					if (rect != null && rect.tile != null)
					{
						// Only collision_type -128 counts as support; any other value rejects the
						// placement.
						if (rect.tile.collision_type != -128)//now must be fully collidable!
						{
							area_clear = Constants.Set2DBooleanArray(area_clear, false);
							answer = false;
							LOG.d("ITEM: cant be placed because not on a solid tile!!!");
						}
						else
						{
							LOG.d("ItemInWorld: CanPlace: should be placed on the ground fine according to this!");
						}
					}
					else
					{
						// A missing foreground rectangle or tile under a column also rejects the
						// placement.
						area_clear = Constants.Set2DBooleanArray(area_clear, false);
						answer = false;
						LOG.d("ItemInWorld: CanPlace: cant place because no rectangle below item");
					}
				}
				
				x1++;
			}
		}
		//else we have free placement, do nothing here
		
		LOG.d("ItemInWorld: Item is on ground/ceiling: " + answer + ", and item.placement_req: " + Items.PLACEMENT_REQS_STR[item.placement_req]);
		
		return answer;
	}
	
	//runs for every tile occupied by an item
	public static Boolean CheckTilesFree(float x_bottom_left, float y_bottom_left, Boolean dir, ExternalAssetManager eam, World_2015_07_26 world, boolean area_clear[][])
	{	
		Boolean answer = true;//set to false if not
		
		if (dir == RIGHT)
		{	
			for (int y = 0; y < area_clear[0].length; y++)
			{
				// Because this loop checks answer, no further cells are examined in any row once
				// one cell fails; the break below only leaves the current row.
				for (int x = 0; x < area_clear.length && answer; x++)
				{
					for (int i = 0; i < world.biome_current.items_world.size() && answer; i++)//dont put item if an old item in that place
					{
						if (world.biome_current.items_world.get(i).rect_hit_area
								.contains(x_bottom_left + x * TheHinterLandsConstants.GetTileHeight() + 1, y_bottom_left + y * TheHinterLandsConstants.GetTileHeight() + 1))
						{
							area_clear[x][y] = false;
							answer = false;
							LOG.d("ItemInWorld: CheckTilesFree Colliding with previous item, cannot place");
						}	
					}
					
					Quad interacting_quad = world.biome_current.GetSmallestQuadAtPoint(x_bottom_left + x * TheHinterLandsConstants.GetTileHeight() + 1, y_bottom_left + y * TheHinterLandsConstants.GetTileHeight() + 1);
					if (interacting_quad == null)
					{
						answer = false;
						area_clear = Constants.Set2DBooleanArray(area_clear, false);
					}
					else
					{
						RectangleMaterial rect = interacting_quad.GetRectFGAtPoint(x_bottom_left + x * TheHinterLandsConstants.GetTileHeight() + 1, y_bottom_left + y * TheHinterLandsConstants.GetTileHeight() + 1);
						
						if (rect != null && rect.tile != null)
						{
							if (rect.tile.collision_type == -128 || rect.tile.collision_type == -126)
							{
								LOG.d("ItemInWorld: CheckTilesFree: item cannot be placed because the tiles arent free!, " + x + ", " + y);
								area_clear[x][y] = false;
								answer = false;
								break;
							}
						}
					}
				}
			}
		}
		else
		{
			for (int y = 0; y < area_clear[0].length; y++)
			{
				//facing left, the item extends to the left of x_bottom_left
				for (int x = 0; x > -area_clear.length; x--)
				{
					// After the first failure this item-overlap check is skipped; the tile check
					// below still runs for the remaining cells, because this column loop does not
					// test answer.
					for (int i = 0; i < world.biome_current.items_world.size() && answer; i++)//dont put item if an old item in that place
					{
						if (world.biome_current.items_world.get(i).rect_hit_area
								.contains(x_bottom_left + x * TheHinterLandsConstants.GetTileHeight() + 1, y_bottom_left + y * TheHinterLandsConstants.GetTileHeight() + 1))
						{
							area_clear[-x][y] = false;
							answer = false;
							LOG.d("ItemInWorld: CheckTilesFree Colliding with previous item, cannot place");
						}
					}
					
					Quad interacting_quad = world.biome_current.GetSmallestQuadAtPoint(x_bottom_left + x * TheHinterLandsConstants.GetTileHeight() + 1, y_bottom_left + y * TheHinterLandsConstants.GetTileHeight() + 1);
					if (interacting_quad == null)
					{
						answer = false;
						area_clear = Constants.Set2DBooleanArray(area_clear, false);
					}
					else
					{
						RectangleMaterial rect = interacting_quad.GetRectFGAtPoint(x_bottom_left + x * TheHinterLandsConstants.GetTileHeight() + 1, y_bottom_left + y * TheHinterLandsConstants.GetTileHeight() + 1);
						if (rect != null && rect.tile != null)
						{
							if (rect.tile.collision_type == -128 || rect.tile.collision_type == -126)
							{
								area_clear[-x][y] = false;
								answer = false;
								break;
							}							
						}
					}
				}
			}
		}
		
		return answer;
	}
	
	/**
	 * Draws at position plus render offset, with no mirroring by direction.
	 */
	public void RenderInWorld(SpriteBatch batcher)
	{
		batcher.draw(tex_world, x + render_offset_x, y + render_offset_y, width, height);
	}
	
	public void RenderInWorldOffset(SpriteBatch batcher, float x_offset)
	{
		// Facing LEFT draws the texture as is.
		if (dir == LEFT)
			batcher.draw(tex_world, x + x_offset + render_offset_x, y + render_offset_y, width, height);
		else
			batcher.draw(tex_world, x + x_offset - render_offset_x + width, y + render_offset_y, -width, height);
	}
	
	public void Draw(SpriteBatch batcher, float deltaTime, PlayerNew my_char, Rectangle2 rect_draw_limits)
	{
		
	}
	
	public void DrawDebugPhysical(SpriteBatch batcher)
	{
		// Tints the batch a translucent red and draws the texture over the physics rectangle.
		batcher.setColor(1, .5f, .5f, .5f);
		batcher.draw(tex_world,  rect_phys_hit_area.x, rect_phys_hit_area.y, rect_phys_hit_area.width, rect_phys_hit_area.height);
	}
	
	public void DrawDebugHitArea(SpriteBatch batcher)
	{
		// Tints the batch a translucent yellow and draws the texture over the selection rectangle.
		batcher.setColor(1, 1, .5f, .5f);
		batcher.draw(tex_world,  rect_hit_area.x, rect_hit_area.y, rect_hit_area.width, rect_hit_area.height);
	}
	
	public void BreakDown(int amount)
	{
		// Not clamped, so health can go below zero.
		health_breakdown -= amount;
	}
	
	public void SetHitArea()
	{
		// The selection area is the tile footprint at the current x,y; it ignores render size and
		// render offsets.
		rect_hit_area = new Rectangle2(x, y, tile_width * TheHinterLandsConstants.GetTileHeight(), tile_height * TheHinterLandsConstants.GetTileHeight());
		SetPhysCollisHitArea();
	}
	
	public void SetPhysCollisHitArea()
	{
		// Keeps the same origin and adds the type's collision offsets to the size. For example, 2
		// tiles of 32 with offset -4 gives width 60. type must be set before this runs.
		rect_phys_hit_area = new Rectangle2(x, y,
				tile_width * TheHinterLandsConstants.GetTileHeight() + type.collis_dim_offset_x,
				tile_height * TheHinterLandsConstants.GetTileHeight() + type.collis_dim_offset_y);
		
		SetRectMaterial();
	}
	
	public void SetRectMaterial()
	{
		// After the first call, the same RectangleMaterial object is updated instead of replaced.
		if (this.rect_material == null)
		{
			this.rect_material = new RectangleMaterial(rect_phys_hit_area, collision_type);
		}
		else
		{
			this.rect_material.Set(rect_phys_hit_area, collision_type);
		}
	}
	
	/**
	 * Records which tiles of one chunk an item covers, so RemoveFromWorld can clear them.
	 */
	public static class ChunkWTiles
	{
		public Chunk chunk;
		public ArrayList<Vector2Int> tiles;
		
		public ChunkWTiles(Chunk chunk)
		{
			this.chunk = chunk;
			tiles = new ArrayList<Vector2Int>();
		}
		
		/**
		 * Finds the entry for this chunk by equals, or appends a new one, so each chunk appears
		 * once in the list. Tiles added to the returned entry are not checked for duplicates.
		 */
		public static ChunkWTiles AddChunkUnique(Chunk chunk, ArrayList<ChunkWTiles> chunks_w_tiles)
		{
			//scan array, find a chunk in there
			ChunkWTiles chunk_w_tile = null;
			
			for (int i = 0; i < chunks_w_tiles.size(); i++)
			{
				if (chunks_w_tiles.get(i).chunk.equals(chunk))
				{
					chunk_w_tile = chunks_w_tiles.get(i);
					break;
				}
			}
			
			if (chunk_w_tile == null)
			{
				chunk_w_tile = new ChunkWTiles(chunk);
				chunks_w_tiles.add(chunk_w_tile);
			}
			
			return chunk_w_tile;
		}
	}
}
