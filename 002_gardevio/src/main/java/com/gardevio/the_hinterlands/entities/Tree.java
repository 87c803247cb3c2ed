package com.gardevio.the_hinterlands.entities;

import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.Vector2Int;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.TheHinterLandsConstants;
import com.gardevio.the_hinterlands.externalfiles.ExternalAssetManager;
import com.gardevio.the_hinterlands.externalfiles.Items;
import com.gardevio.the_hinterlands.helpers.SpineSlots;
import com.gardevio.the_hinterlands.world.WorldNew;
import com.gardevio.the_hinterlands.world.prebox2d.Quad;
import com.gardevio.the_hinterlands.world.prebox2d.RectangleMaterial;
import com.gardevio.the_hinterlands.world.prebox2d.World_2015_07_26;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.util.ArrayList;
import java.util.Random;

public class Tree
{

	public float x = 0.0f, y = 0.0f, width = TheHinterLandsConstants.GetTileHeight();
	public int x_tile, y_tile;
	/**
	 * These are boxed Bytes compared with == throughout. That works only because autoboxing goes
	 * through Byte.valueOf, which caches every byte value. Keep them autoboxed and never create
	 * them with new Byte.
	 */
	public static final Byte POPLAR = 0, CHERRY = 1, WALNUT = 2, TOMATO = 3, TURMERIC = 4, TULIP = 5, CACTUS = 6;
	public static final Byte trees[]={POPLAR, CHERRY, WALNUT, TOMATO, TURMERIC, TULIP, CACTUS};
	public static final String trees_str[]={"poplar", "cherry", "walnut", "tomato", "turmeric", "tulip", "cactus"};
	static Items.Item_2015_30_04 gives_item_poplar, gives_item_walnut, gives_item_cherry;//types
	static Items.Item_2015_30_04 gives_seed_poplar, gives_seed_walnut, gives_seed_cherry, gives_seed_cactus, gives_seed_tomato, gives_seed_turmeric, gives_seed_tulip;//seeds
	static Items.Item_2015_30_04 gives_fruit_poplar, gives_fruit_walnut, gives_fruit_cherry, gives_fruit_cactus, gives_fruit_tomato, gives_fruit_turmeric, gives_fruit_tulip;//fruits
	static Items.Item_2015_30_04 gives_fruit_extra_tulip;
	static Items.Item_2015_30_04 nothing;
	
	public Boolean is_plant=false;
	
	public Byte type, height_tiles, height_max;//height after biome height taken into account
	public Byte age = 0;//store fruit age as well, for now: reuse fruit age as growth percentage over all heights
	public static final Byte AGE_MAX=12;

	public Byte fruit_age=0;
	public Byte fruit_num=0;
	
	public int FRUIT_MIN_HEIGHT=0;
	
	public static int FRUIT_TREE_MIN_HEIGHT=4;//minimum height for growing fruit, for trees
	public static int FRUIT_PLANT_MIN_HEIGHT=0;//minimum height for growing fruit for plants
	public int fruit_age_max=8;
	public static final int  FRUIT_MAX=6;//max number of fruit on a tree: 6 for trees, 3 for plants
	public static final int FRUIT_MAX_PLANT=3;//max number of fruit for plants
	public  int fruit_max=FRUIT_MAX;///MAX number of fruit that can make max height of tree/plant: lower if plant

	public int state=IDLE;
	public static final int IDLE=0;
	Bone root_bone;
	SkeletonData skeletonData;
	Skeleton skeleton;
	SkeletonRenderer renderer;
	float time_1=0;

	ArrayList<Animation> animations;
	public int ANIM_IDLE;

	public int ANIM_NONE=-1;

	int curr_anim;
	float anim_time;
	float scale=1.0f;//actual height scale of completed tree, set when intialize animatioN: because spine cannot recalcuate bounding box sizes: px
	public Rectangle2 hit_box_trunk, hit_box_canopy, hit_box_total;
	TextureRegion tex_bounding_box;
	/**
	 * Static and shared by all trees. It only increases here.
	 */
	public static int NUM_TREES_DRAWN=0;
	public Boolean down=false;

	public int health_breakdown=100, health_max=100;
	
	
	public static Byte SAPPLING_WIDTH=1, SAPPLING_HEIGHT=2;
	
	public static final int TREE_MIN_DISTANCE=3;
	public static final int TREE_CHANCE=5;
	public static final int TREE_MIN_HEIGHT = 4, TREE_MAX_HEIGHT = 15;

	public static Byte client_last_update_time=0;
	
	public Items.Item_2015_30_04 gives_item, gives_seed, gives_fruit, gives_fruit_extra;
	
	

	public float client_scale = 0.0f;
	float client_grow_speed = 0.125f;
	
	public Tree(){}
	
	public Tree(int x_tile, int y_tile, byte type, byte height_tiles, byte height_max, byte age, byte fruit_num)
	{
		this.x_tile = x_tile;
		this.y_tile = y_tile;
		this.type = type;
		is_plant = IsPlant(type);//plant code: defaults to false if cannot find type
		if(is_plant==false)
		{
			this.height_tiles = height_tiles;
			this.height_max = height_max;

			SetHeight(height_tiles);
		}
		else
		{
			SetPlantHeight();
		}
		//Todo store server growth start time, and age
		this.age = age;
		
		//plant code fix
		
		if(type==Tree.TURMERIC&&fruit_num<1)
		{
			fruit_num=1;
		}
		
		if(is_plant==false)
		{
			FRUIT_MIN_HEIGHT=FRUIT_TREE_MIN_HEIGHT;
		}
		else
		{
			// fruit_max has to be lowered before the clamp below, so a plant never keeps more than
			// 3 fruit.
			fruit_max= Tree.FRUIT_MAX_PLANT;
			FRUIT_MIN_HEIGHT=FRUIT_PLANT_MIN_HEIGHT;
		}

		this.fruit_num=fruit_num;
		if(fruit_num>fruit_max)
		{
			this.fruit_num = (byte)fruit_max;
		}

		y = y_tile*TheHinterLandsConstants.GetTileHeight();
		// x is the horizontal centre of the tile and y is its bottom edge. With tile height 16,
		// tile (3, 2) gives x=56, y=32.
		x = x_tile*TheHinterLandsConstants.GetTileHeight()+TheHinterLandsConstants.GetTileHeight()*0.5f;
		width = TheHinterLandsConstants.GetTileHeight();

		//Initialize the item tree gives
		
		SetUpEverythingTreeGives();
	}
	
	public static Vector2 GetPxFromTilePos(int x_tile, int y_tile)
	{
		float y = y_tile*TheHinterLandsConstants.GetTileHeight();
		float x = x_tile*TheHinterLandsConstants.GetTileHeight()+TheHinterLandsConstants.GetTileHeight()*0.5f;
		return new Vector2(x, y);
	}
	
	/**
	 * Must match the field order written by AddToByteArray and read by GetFromByteArray. That is
	 * 4+4 for the tile ints plus 6 single bytes, 14 bytes in all.
	 */
	public static int GetByteSize()
	{
		int total_bytes=0;
		total_bytes+=4;//x_tile
		total_bytes+=4;//y_tile
		total_bytes++;//type
		total_bytes++;//height tiles
		total_bytes++;//height_max
		total_bytes++;//age
		total_bytes++;//fruit_age
		total_bytes++;//fruit_num
		return total_bytes;
	}
	/**
	 * Writes the same 14 bytes, in the same order, that GetByteSize counts. Returns the position
	 * just past them.
	 */
	public int  AddToByteArray(byte[] buffer, int pos)
	{
		pos= Constants.AddIntToByteArray(buffer, pos, x_tile);
		pos=Constants.AddIntToByteArray(buffer, pos, y_tile);
		buffer[pos++]=type;
		buffer[pos++]=height_tiles;
		buffer[pos++]=height_max;
		buffer[pos++]=age;
		buffer[pos++]=fruit_age;
		buffer[pos++]=fruit_num;

		return pos;
	}

	/**
	 * Reads the layout written by AddToByteArray, then rebuilds the hit boxes and the given items
	 * from the loaded type and height.
	 */
	public int GetFromByteArray(byte[] buffer, int pos)
	{
		x_tile = Constants.GetIntFromByteArray(buffer, pos);
		pos+=4;
		y_tile = Constants.GetIntFromByteArray(buffer, pos);
		pos+=4;
		type=buffer[pos++];
		height_tiles = buffer[pos++];
		height_max = buffer[pos++];
		age=buffer[pos++];
		fruit_age=buffer[pos++];
		fruit_num=buffer[pos++];
		is_plant=IsPlant(type);
		SetHeight(height_tiles);
		
		SetUpEverythingTreeGives();
		return pos;
	}

	@Override
	public String toString()
	{
		return "Tree: ("+x_tile+", "+y_tile+"), "+type+", "+height_tiles+", "+height_max;
	}

	/**
	 * Must run before SetFruit or any Draw call, because those use the skeleton, animations and
	 * renderer created here. A type outside the seven constants leaves skeletonData unset.
	 */
	public void SetupAnimations(TextureAtlas atlas_game)
	{
		renderer = new SkeletonRenderer();
		SkeletonJson skelbinary = new SkeletonJson(atlas_game);

		if(type==POPLAR)
		{
			skeletonData=skelbinary.readSkeletonData(Gdx.files.internal(Game.ASSET_FOLDER+"animations/birch.json"));
		}
		else if(type==CHERRY)
		{
			skeletonData=skelbinary.readSkeletonData(Gdx.files.internal(Game.ASSET_FOLDER+"animations/cherry.json"));
		}
		else if(type==WALNUT)
		{
			skeletonData=skelbinary.readSkeletonData(Gdx.files.internal(Game.ASSET_FOLDER+"animations/walnut.json"));
		}
		else if(type==TOMATO)
		{
			skeletonData=skelbinary.readSkeletonData(Gdx.files.internal(Game.ASSET_FOLDER+"animations/plant_tomato.json"));
		}
		else if(type==TURMERIC)
		{
			skeletonData=skelbinary.readSkeletonData(Gdx.files.internal(Game.ASSET_FOLDER+"animations/plant_yellow.json"));
		}
		else if(type==TULIP)
		{
			skeletonData=skelbinary.readSkeletonData(Gdx.files.internal(Game.ASSET_FOLDER+"animations/plant_blue.json"));
		}
		else if(type==CACTUS)
		{
			skeletonData=skelbinary.readSkeletonData(Gdx.files.internal(Game.ASSET_FOLDER+"animations/cactus.json"));
		}
		skeleton=new com.esotericsoftware.spine.Skeleton(skeletonData);

		skeleton.setToSetupPose();
		root_bone=skeleton.getRootBone();

		animations=new ArrayList<Animation>();

		//add all the animations
		if(is_plant==false)
		{

			animations.add(skeletonData.findAnimation("breeze_light"));
			FRUIT_MIN_HEIGHT=FRUIT_TREE_MIN_HEIGHT;//just enforcing again
		}
		else//type plant
		{

			animations.add(skeletonData.findAnimation("animation"));
			fruit_max= Tree.FRUIT_MAX_PLANT;
			FRUIT_MIN_HEIGHT=FRUIT_PLANT_MIN_HEIGHT;
		}
		
		// Only one animation is added, so ANIM_IDLE is always index 0.
		ANIM_IDLE=animations.size()-1;
		skeleton.updateWorldTransform();

		state=IDLE;//default state
		curr_anim=ANIM_IDLE;

		//Lots of things to care about when you want to draw this (correct animation, skeleton, root position, correct size)
		skeleton.updateWorldTransform();

		x= x_tile*TheHinterLandsConstants.GetTileHeight()+TheHinterLandsConstants.GetTileHeight()*0.5f;
		y=y_tile*TheHinterLandsConstants.GetTileHeight();
		SetRootPositionToHelper(x, y);

		//each tree will initialize itself at a different spot in time, at random
		Random rand=new Random();
		// A random start point inside one loop keeps neighbouring trees from swaying in step.
		anim_time=animations.get(ANIM_IDLE).getDuration()*rand.nextFloat();//set the anim time to a random var between 0 and the duration of an entire cycle of the tree (this makes it seem 'random')

		SetHeight(height_tiles);
		tex_bounding_box=atlas_game.findRegion("sand_C");
		
		//Set the fruit var
		SetFruit(fruit_num);

	}


	public void SetHeight(Byte height_tiles)
	{
		this.height_tiles=height_tiles;
		//height affects everything - trees are like cubes, you get 5 blocks like in game
		if(is_plant==false)//leave it plain
		{

			float spine_tree_height = 290;//uncommented scale height in spine software (my assets)
			// The cast makes this float division, so age adds a fraction of a tile. With tile
			// height 16, height 5 and age 6: 80 + 16*6/12 = 88 px, scale 88/290 ≈ 0.30.
			float height_px=this.height_tiles*TheHinterLandsConstants.GetTileHeight()+(float)TheHinterLandsConstants.GetTileHeight()*age/AGE_MAX;//height = tile height total + (%age of child to adult)*numtiles

			// Spine cannot resize its bounding boxes, so the whole tree is drawn through this one
			// root scale.
			scale = height_px/spine_tree_height;//works with error of 40 px or so...

			//Step one: recalculate hit box with new scale with respect to root bone (0 on x, 0 on y, then add body part offsets and dimensions) -> pxs for now
			hit_box_trunk=new Rectangle2(x_tile*TheHinterLandsConstants.GetTileHeight(), y_tile*TheHinterLandsConstants.GetTileHeight(), TheHinterLandsConstants.GetTileHeight(), this.height_tiles*TheHinterLandsConstants.GetTileHeight());

			//Get the hit box of 'canopy' for walnuts (this is a huge 'hole' hit box, it will be the size of an entire tile)
			float canopy_width=230*this.scale;//230 is the spine width under scaling
			float canopy_height=170*this.scale;
			if(type==WALNUT)
			{
				canopy_width=400*this.scale;
				canopy_height=190*this.scale;
				hit_box_trunk.y=y_tile*TheHinterLandsConstants.GetTileHeight();//reset to base
				hit_box_canopy=new Rectangle2(x_tile*TheHinterLandsConstants.GetTileHeight()+TheHinterLandsConstants.GetTileHeight()*0.5f - canopy_width*0.5f, hit_box_trunk.y+hit_box_trunk.height, canopy_width, canopy_height);

				//Total width is line in spine projected onto this
				float extra_width=460*this.scale;//int spine across x and down y
				float extra_height=480*this.scale;
				float x_offset=-0;//any x offset in spine
				float root_height=50;//extra height added to the bottom to help match the root on spine to the actual lines meant to draw on
				hit_box_total=new Rectangle2(hit_box_trunk.x-extra_width*0.5f + x_offset, hit_box_trunk.y+2*this.scale - root_height, extra_width, extra_height+root_height);//using math from the debug renderer to get hitbox for actual 'lines' which have way larger width
			}
			else if(type==CHERRY)
			{
				canopy_width=450*this.scale;
				canopy_height=150*this.scale;
				hit_box_trunk.y=y_tile*TheHinterLandsConstants.GetTileHeight();//reset to base
				hit_box_canopy=new Rectangle2(x_tile*TheHinterLandsConstants.GetTileHeight()+TheHinterLandsConstants.GetTileHeight()*0.5f - canopy_width*0.5f, hit_box_trunk.y+hit_box_trunk.height, canopy_width, canopy_height);

				//Total width is line in spine projected onto this
				float extra_width=580*this.scale;//int spine across x and down y
				float extra_height=440*this.scale;
				float x_offset=30;//any x offset in spine
				float root_height=100;//extra height added to the bottom to help match the root on spine to the actual lines meant to draw on
				hit_box_total=new Rectangle2(hit_box_trunk.x-extra_width*0.5f + x_offset, hit_box_trunk.y+2*this.scale - root_height, extra_width, extra_height+root_height);//using math from the debug renderer to get hitbox for actual 'lines' which have way larger width
			}
			else if(type==POPLAR)//no canopy, default
			{
				//already got above: now add extra 1 tile_px to height
				hit_box_trunk.y=y_tile*TheHinterLandsConstants.GetTileHeight();//reset to base
				// The trunk is grown by one tile before the canopy is placed, so the canopy sits
				// above the taller trunk.
				hit_box_trunk.height+=TheHinterLandsConstants.GetTileHeight()*1;


				hit_box_canopy=new Rectangle2(x_tile*TheHinterLandsConstants.GetTileHeight()+TheHinterLandsConstants.GetTileHeight()*0.5f - canopy_width*0.5f, hit_box_trunk.y+hit_box_trunk.height, canopy_width, canopy_height);

				float extra_width=270*this.scale;//int spine across x and down y
				float extra_height=500*this.scale;
				float x_offset=10;//any x offset in spine
				float root_height=40;//extra height added to the bottom to help match the root on spine to the actual lines meant to draw on
				hit_box_total=new Rectangle2(hit_box_trunk.x-extra_width*0.5f + x_offset, hit_box_trunk.y+2*this.scale - root_height, extra_width, extra_height+root_height);//using math from the debug renderer to get hitbox for actual 'lines' which have way larger width
			}
			else if(type==CACTUS)
			{
				canopy_width=0*this.scale;
				canopy_height=0*this.scale;
				spine_tree_height=180;
				// The cactus art is a different height, so the scale is recomputed against 180 px
				// instead of 290 px.
				this.scale = height_px/spine_tree_height;
				//now scale up the hit box trunk to reflect the actual area in the game

				hit_box_trunk.width*=(this.scale);
				
				final float cactus_diff_width=10;
				//Add little to the sides of the cactus hitbox
				hit_box_trunk.width+=cactus_diff_width;
				hit_box_trunk.x=x_tile*TheHinterLandsConstants.GetTileHeight()-cactus_diff_width*this.scale;
				
				hit_box_canopy=new Rectangle2(x_tile*TheHinterLandsConstants.GetTileHeight()+TheHinterLandsConstants.GetTileHeight()*0.5f - canopy_width*0.5f, hit_box_trunk.y+hit_box_trunk.height, canopy_width, canopy_height);

				//Total width is line in spine projected onto this
				float extra_width=120*this.scale;//int spine across x and down y
				float extra_height=185*this.scale;
				float x_offset=15;//any x offset in spine
				hit_box_total=new Rectangle2(hit_box_trunk.x-extra_width*0.5f + x_offset, hit_box_trunk.y+2*this.scale, extra_width, extra_height);//using math from the debug renderer to get hitbox for actual 'lines' which have way larger width
			}
		
			
		}
		else//plant code, tomato, turmeric, tulip
		{
			//each plant type has its own set of variables; plants are not scaled
			scale=1.0f;
			
			// Plants are not scaled, so their hit box sizes come straight from tile counts.
			if(type==TURMERIC)
			{
				float width_tiles=fruit_num;
				width_tiles=3;
				this.height_tiles=2;//2 tiles high for turmeric
				
				if(fruit_num>fruit_max)
				{
					//reset plant to be as large as possible
					fruit_num=(byte)fruit_max;
				}
				
				//algorithm: say 1, use 1 tile width, each after that use .7
				final float tile_dim=TheHinterLandsConstants.GetTileHeight();
				// These locals shadow the scale, x and width fields, so the field scale stays 1.0
				// for plants.
				float scale=0.7f;
				if(fruit_num<2)
				{
					scale=1.0f;
				}
				// With 3 roots and tile height 16: 3*16*0.7 = 33.6 px, centred on the tile middle.
				// A single root gives one full tile. Zero roots gives a zero-width box.
				float width=fruit_num*tile_dim*scale;//size is representative of number of plants, capped at 3
				float x=x_tile*tile_dim + tile_dim*0.5f -width*0.5f;
				hit_box_trunk=new Rectangle2(x, y_tile*TheHinterLandsConstants.GetTileHeight(), width, this.height_tiles*TheHinterLandsConstants.GetTileHeight());
				// For plants both names refer to the same rectangle object, so changing one
				// changes the other.
				hit_box_total=hit_box_trunk;//does not matter
			}
			else if(type==TOMATO)
			{
				this.height_tiles=2;
				int width_tiles=1;
				hit_box_trunk=new Rectangle2(x_tile*TheHinterLandsConstants.GetTileHeight(), y_tile*TheHinterLandsConstants.GetTileHeight(), TheHinterLandsConstants.GetTileHeight()*width_tiles, this.height_tiles*TheHinterLandsConstants.GetTileHeight());
				hit_box_total=hit_box_trunk;//does not matter
			}
			else if(type==TULIP)
			{
				this.height_tiles=2;
				int width_tiles=1;
				hit_box_trunk=new Rectangle2(x_tile*TheHinterLandsConstants.GetTileHeight(), y_tile*TheHinterLandsConstants.GetTileHeight(), TheHinterLandsConstants.GetTileHeight()*width_tiles, this.height_tiles*TheHinterLandsConstants.GetTileHeight());
				hit_box_total=hit_box_trunk;//does not matter
			}

		}

		y=y_tile*TheHinterLandsConstants.GetTileHeight();
		x= x_tile*TheHinterLandsConstants.GetTileHeight()+TheHinterLandsConstants.GetTileHeight()*0.5f;
		width = TheHinterLandsConstants.GetTileHeight();
		
		// Seeded only on the first call. Later height changes leave client_scale behind, and Draw
		// grows it toward the new scale.
		if(client_scale==0.0f)
		{
			client_scale=scale;
		}
	}

	public void SetFruit(Byte fruit_num)
	{
		//Shows the fruit slots up to fruit_num and hides the rest
		this.fruit_num=fruit_num;
		// Slots are named fruit1 to fruitN with N = fruit_max, so each skeleton must contain all
		// of them. The first fruit_num slots are shown and the rest are hidden.
		for(int i=1; i<fruit_max+1; i++)
		{
			if(i>fruit_num)
			{
				SpineSlots.SetVisible(skeleton.findSlot("fruit"+i), false);
			}
			else
			{
				SpineSlots.SetVisible(skeleton.findSlot("fruit"+i), true);
			}
		}
	}

	/*
	 * Set the root position to a custom x,y
	 */
	public void SetRootPositionToHelper(float x, float y)
	{
		root_bone.setX(x);
		root_bone.setY(y);
	}
	
	public void SetRootPositionToHelper(float x, float y, float scale)
	{
		root_bone.setX(x);
		root_bone.setY(y);
		
		root_bone.setScaleX(scale);
		root_bone.setScaleY(scale);
	}

	public void Draw (SpriteBatch batcher, float deltaTime, float my_char_x, Rectangle2 rect_draw_limits)
	{
		// The world wraps horizontally, so the box is also tested one world width to the left and
		// to the right.
		if(rect_draw_limits.OverlapsEither(hit_box_total) || rect_draw_limits.OverlapsEitherXOffset(hit_box_total, WorldNew.WIDTH_PX) || rect_draw_limits.OverlapsEitherXOffset(hit_box_total, -WorldNew.WIDTH_PX))
		{
		//Lots of things to care about when you want to draw this (correct animation, skeleton, root position, correct size)
			float x_wrapped=WorldNew.GetXWrapped(my_char_x, x);
		NUM_TREES_DRAWN++;
		if(curr_anim!=ANIM_NONE&&curr_anim>-1)
		{
			anim_time+=deltaTime;
			//Apply a nice loop to the current animation
			animations.get(curr_anim).apply(skeleton, anim_time-deltaTime, anim_time, true, null, 1, Animation.MixPose.current, Animation.MixDirection.in);
		}
		else
		{
			skeleton.setBonesToSetupPose();
		}
		//Scale the root into place
		if(client_scale<scale)//scaling into view slowly, server does not actually see,
		{
			// Grows at 0.125 scale units per second. Going from 0.30 to 0.35 takes 0.4 s, and the
			// clamp below stops it at the target.
			client_scale+=client_grow_speed*deltaTime;
			if(client_scale>scale)
			{
				client_scale=scale;
			}
		}
		// Position and scale are reapplied every frame, before updateWorldTransform, so bone
		// transforms use them.
		SetRootPositionToHelper(x_wrapped, y, client_scale);
		skeleton.updateWorldTransform();
		skeleton.update(deltaTime); 
		//Draw the current skeleton onto the batcher
		renderer.draw(batcher, skeleton);
		}
		
	}
	public void Draw(SpriteBatch batcher, float deltaTime)
	{
		Draw(batcher, deltaTime, 0);
	}
	/**
	 * Draws with no visibility test. offset_quad_x shifts the root horizontally.
	 */
	public void Draw(SpriteBatch batcher, float deltaTime, float offset_quad_x)
	{
		NUM_TREES_DRAWN++;
		if(curr_anim!=ANIM_NONE&&curr_anim>-1)
		{
			anim_time+=deltaTime;
			//Apply a nice loop to the current animation
			animations.get(curr_anim).apply(skeleton, anim_time-deltaTime, anim_time, true, null, 1, Animation.MixPose.current, Animation.MixDirection.in);
		}
		else
		{
			skeleton.setBonesToSetupPose();
		}
		//Scale the root into place
		if(client_scale<scale)//scaling into view slowly, server does not actually see,
		{
			client_scale+=client_grow_speed*deltaTime;
			if(client_scale>scale)
			{
				client_scale=scale;
			}
		}
		SetRootPositionToHelper(x+offset_quad_x, y, client_scale);
		skeleton.updateWorldTransform();
		skeleton.update(deltaTime); 
		//Draw the current skeleton onto the batcher
		renderer.draw(batcher, skeleton);
	}

	public void DrawOutline(SpriteBatch batcher, TextureRegion tex_lighting)
	{
		Rectangle2 rect=hit_box_trunk;
		
		batcher.setColor(0.5f, 0.5f, 0.5f, 1);
		//Bottom
		batcher.draw(tex_lighting, rect.x, rect.y, rect.width, 1.0f);
		//Top
		batcher.draw(tex_lighting, rect.x, rect.y+rect.height, rect.width, 1.0f);
		//Left
		batcher.draw(tex_lighting, rect.x, rect.y, 1.0f, rect.height);
		//Right
		batcher.draw(tex_lighting, rect.x+rect.width, rect.y, 1.0f, rect.height);
		batcher.setColor(1, 1, 1, 1);
		
		//Draw a second rect if you want
		if(hit_box_canopy!=null)
		{
			rect=hit_box_canopy;
			batcher.setColor(0.5f, 0.5f, 0.0f, 1);
			batcher.draw(tex_lighting, rect.x, rect.y, rect.width, 1.0f);
			//Top
			batcher.draw(tex_lighting, rect.x, rect.y+rect.height, rect.width, 1.0f);
			//Left
			batcher.draw(tex_lighting, rect.x, rect.y, 1.0f, rect.height);
			//Right
			batcher.draw(tex_lighting, rect.x+rect.width, rect.y, 1.0f, rect.height);
			batcher.setColor(1, 1, 1, 1);
		}
		
		//Draw a third rect if you want
		if(hit_box_total!=null)
		{
			rect=hit_box_total;
			batcher.setColor(1, 0.0f, 0.0f, 1);
			batcher.draw(tex_lighting, rect.x, rect.y, rect.width, 1.0f);
			//Top
			batcher.draw(tex_lighting, rect.x, rect.y+rect.height, rect.width, 1.0f);
			//Left
			batcher.draw(tex_lighting, rect.x, rect.y, 1.0f, rect.height);
			//Right
			batcher.draw(tex_lighting, rect.x+rect.width, rect.y, 1.0f, rect.height);
			batcher.setColor(1, 1, 1, 1);
		}
	}

	public void DrawDebugWireFrame(SpriteBatch batcher, TextureRegion tex_lighting)
	{
		DrawOutline(batcher, tex_lighting);
	}

	public void MouseDown(float touch_point_x, float touch_point_y, int finger_num, Boolean first_frame_down)
	{
		// The touch x is wrapped relative to the tree, so touches across the world seam still hit.
		if(down==false&&hit_box_trunk.contains(WorldNew.GetXWrapped(x, touch_point_x), touch_point_y))
		{
			down=true;
		}
	}
	public void MouseUp(float touch_point_x, float touch_point_y, int finger_num)
	{
		down=false;
	}
	public void BreakDown(int amount)
	{
		// Health is not clamped here and can drop below zero.
		this.health_breakdown-=amount;
	}

	public static void SetUpEverythingALLTreesGives(ExternalAssetManager eam)
	{
		gives_item_poplar=eam.GetItemByName("tree_poplar");
		gives_item_walnut=eam.GetItemByName("tree_walnut");
		gives_item_cherry=eam.GetItemByName("tree_cherry");

		gives_seed_poplar=eam.GetItemByName("poplar_tree_seed");
		gives_seed_walnut=eam.GetItemByName("walnut_tree_seed");
		gives_seed_cherry=eam.GetItemByName("cherry_tree_seed");
		gives_seed_cactus=eam.GetItemByName("cactus_seed");
		gives_seed_tomato=eam.GetItemByName("tomato_seed");
		// The same turmeric_root item is used as both the turmeric seed and its fruit.
		gives_seed_turmeric=eam.GetItemByName("turmeric_root");
		gives_seed_tulip=eam.GetItemByName("blue_tulip_bulb");

		gives_fruit_poplar=eam.GetItemByName("fruit_poplar");
		gives_fruit_walnut=eam.GetItemByName("fruit_walnut");
		gives_fruit_cherry=eam.GetItemByName("fruit_cherry");
		gives_fruit_cactus=eam.GetItemByName("cactus_fruit");
		gives_fruit_tomato=eam.GetItemByName("tomato_fruit");
		gives_fruit_turmeric=eam.GetItemByName("turmeric_root");
		gives_fruit_tulip=eam.GetItemByName("blue_tulip_flower");
		gives_fruit_extra_tulip=eam.GetItemByName("blue_tulip_bulb");//addin tulip bulb
		
		nothing=eam.GetItemNothing();
	}
	/**
	 * Order matters here. The tomato branch swaps gives_item for its seed, and the final tulip
	 * block must run last so that its gives_item becomes the bulb.
	 */
	public void SetUpEverythingTreeGives()//sets up all the items each tree can server
	{
		//needs to be called after setting type
		if(gives_item_poplar==null)
		{
			throw new RuntimeException("Need to call the static function above this one to have the trees know what they can give!!!");
		}
		// Only poplar, walnut and cherry give a tree item. Every other type starts with the
		// nothing item.
		gives_item=nothing;
		if(type==POPLAR)
		{
			gives_item=gives_item_poplar;
		}
		else if(type==WALNUT)
		{
			gives_item=gives_item_walnut;
		}
		else if(type==CHERRY)
		{
			gives_item=gives_item_cherry;
		}
		
		if(type==POPLAR)
		{
			gives_seed=gives_seed_poplar;
		}
		else if(type==WALNUT)
		{
			gives_seed=gives_seed_walnut;
		}
		else if(type==CHERRY)
		{
			gives_seed=gives_seed_cherry;
		}
		else if(type==CACTUS)
		{
			gives_seed=gives_seed_cactus;
		}
		else if(type==TOMATO)
		{
			gives_seed=gives_seed_tomato;
		}
		else if(type==TURMERIC)
		{
			gives_seed=gives_seed_turmeric;
		}
		else if(type==TULIP)
		{
			gives_seed=gives_seed_tulip;
		}
		
		if(type==POPLAR)
		{
			gives_fruit=gives_fruit_poplar;
		}
		else if(type==WALNUT)
		{
			gives_fruit=gives_fruit_walnut;
		}
		else if(type==CHERRY)
		{
			gives_fruit=gives_fruit_cherry;
		}
		else if(type==CACTUS)
		{
			gives_fruit=gives_fruit_cactus;
		}
		else if(type==TOMATO)
		{
			gives_item=gives_seed_tomato;
			gives_fruit=gives_fruit_tomato;
		}
		else if(type==TURMERIC)
		{
			gives_fruit=gives_fruit_turmeric;
		}
		else if(type==TULIP)
		{
			gives_fruit=gives_fruit_tulip;
		}
		if(type==TULIP)
		{
			gives_item=gives_fruit_extra_tulip;
			gives_fruit_extra=gives_fruit_extra_tulip;
		}
	}
	
	
	/**
	 * x and y are pixel positions. The first failing check ends both loops and the tree scan.
	 */
	public static Boolean SpotClear(float x, float y, int width_tiles, int height_tiles, ArrayList<Tree> trees, Boolean item_world_down, Byte tree_type, ExternalAssetManager eam, World_2015_07_26 world)
	{
		//Return if spot is clear to plant a tree of this height and width
		Boolean ans=true;//clear by default, can make false
		//So trying to place, check if there is anything that is not a tree vs tree in the way
		Boolean is_plant = IsPlant(tree_type);
		if(item_world_down)
		{
			ans=false;
		}
		
		for(int x1=0; x1<width_tiles&&ans==true; x1++)
		{
			for(int y1=0; y1<height_tiles&&ans==true;y1++)
			{
				Quad interacting_quad=world.biome_current.GetSmallestQuadAtPoint(x+x1*TheHinterLandsConstants.GetTileHeight(), y+y1*TheHinterLandsConstants.GetTileHeight());
				RectangleMaterial rect_fg=interacting_quad.GetRectFGAtPoint(x+x1*TheHinterLandsConstants.GetTileHeight(), y+y1*TheHinterLandsConstants.GetTileHeight());
				//If there is a solid tile there, fail, otherwise pass
				if(rect_fg!=null&&rect_fg.tile.collision_type==-128)
				{
					LOG.d("Tree: SpotClear: spot is solid, cannot place here!!!");
					ans=false;
				}
			}
		}
		
		if(ans)
		{
			Rectangle2 rect=new Rectangle2(x, y, width_tiles*TheHinterLandsConstants.GetTileHeight(), height_tiles*TheHinterLandsConstants.GetTileHeight());
			for(int i=0; i<trees.size()&&ans; i++)//&& statement here for efficiency
			{
				//Get the hitbox of the current tree, test it against this hitbox, fail if overlap
				if(trees.get(i).hit_box_trunk==null)
				{
					// Trees that were never drawn or sized may still lack a hit box, so one is
					// built here first.
					trees.get(i).SetHeight(trees.get(i).height_tiles);
				}
				Rectangle2 rect_tree=null;
				Boolean is_plant_current=IsPlant(trees.get(i).type);
				
				if(is_plant==false)//player wants to place a tree
				{
					//player cannot place near a tree or on it
					rect_tree=new Rectangle2(trees.get(i).hit_box_trunk.x - TheHinterLandsConstants.GetTileHeight()*2, trees.get(i).hit_box_trunk.y, TheHinterLandsConstants.GetTileHeight()*5, trees.get(i).hit_box_trunk.height);
					if(rect_tree.OverlapsEither(rect))//basically full on contains each other
					{
						LOG.d("Tree: SpotClear: trying to place on tree, cannot place here!!!!");
						ans=false;
					}
				}
				else if(is_plant_current==false)//player wants to place a plant, located on a tree, no
				{
					//plants around a plant are fine, but a plant overlapping a tree is not
					rect_tree=new Rectangle2(trees.get(i).hit_box_trunk.x, trees.get(i).hit_box_trunk.y, trees.get(i).hit_box_trunk.width, trees.get(i).hit_box_trunk.height);
					if(rect_tree.OverlapsEither(rect))//basically full on contains each other
					{
						LOG.d("Tree: SpotClear2: trying to place on plant, cannot place here!!!!");
						ans=false;
					}
				}
				else//player wants to place a plant and a plant is in the way
				{
					//cannot place plant ontop of a plant: fail only if it is in the same tile
					Vector2Int tile_pos=WorldNew.GetTileABSPos(x, y);
					if(trees.get(i).x_tile==tile_pos.x&&trees.get(i).y_tile==tile_pos.y)//equal
					{
						ans=false;
					}
				}
			}
		}

		return ans;
	}

	public static byte GetHeightMax()
	{
		Random rand_tree=new Random();
		// nextInt(15-2) returns 0 to 12, so the result runs from 2 to 14. TREE_MAX_HEIGHT itself
		// is never returned.
		int height_max_heh=SAPPLING_HEIGHT+rand_tree.nextInt(TREE_MAX_HEIGHT-SAPPLING_HEIGHT);
		return (byte)height_max_heh;	    
	}

	/**
	 * One growth tick. Height rises by one tile every AGE_MAX (12) ticks, until height_max. Fruit
	 * is added every fruit_age_max (8) ticks, once height reaches FRUIT_MIN_HEIGHT and the count
	 * is below fruit_max. Returns true only when the height or the fruit count changed.
	 */
	public Boolean Grow()
	{
		Boolean ans=false;
		if(height_tiles<height_max)
		{
			age=(byte)(age+1);
			if(age>AGE_MAX-1)
			{
				height_tiles=(byte)(height_tiles+1);
				age=0;
				ans=true;
			}
		}

		// Being greater than FRUIT_MIN_HEIGHT-1 means height_tiles >= FRUIT_MIN_HEIGHT, which is 4
		// for trees and 0 for plants.
		if(fruit_num<fruit_max&&height_tiles>FRUIT_MIN_HEIGHT-1)
		{
			fruit_age=(byte)(fruit_age+1);
			if(fruit_age>fruit_age_max-1)
			{
				fruit_num=(byte)(fruit_num+1);
				fruit_age=0;
				ans=true;
			}
		}
		return ans;
	}

	/**
	 * Like Grow, but adds a whole tile on every call instead of every 12 ticks.
	 */
	public Boolean ForceGrow()//for testing out new tree
	{
		Boolean ans=false;
		if(height_tiles<height_max)
		{
			age=(byte)(age+1);

			height_tiles=(byte)(height_tiles+1);
			age=0;
			ans=true;
		}

		if(fruit_num<fruit_max&&height_tiles>FRUIT_MIN_HEIGHT-1)
		{
			fruit_age=(byte)(fruit_age+1);
			if(fruit_age>fruit_age_max-1)
			{
				fruit_num=(byte)(fruit_num+1);
				fruit_age=0;
				ans=true;
			}
		}
		return ans;
	}
	
	/**
	 * Ez static function to check if tree/plant
	 * @param tree_type input the tree/plant type (default will return false)
	 * @return - true if is plant, flase otherwise
	 */
	public static Boolean IsPlant(Byte tree_type)
	{
		Boolean ans=false;//default use tree
		if(tree_type==TURMERIC||tree_type==TOMATO||tree_type==TULIP)
		{
			ans=true;
		}
		return ans;
	}
	
	/**
	 * Every plant is 2 tiles high. height_max matches it, so Grow never adds height to a plant.
	 */
	public void SetPlantHeight()
	{
		if(type==TURMERIC)
		{
			height_tiles=2;
		}
		else if(type==TOMATO)
		{
			height_tiles=2;
		}
		else if(type==TULIP)
		{
			height_tiles=2;
		}
		height_max=height_tiles;
		
	}

	/**
	 * Compares tile position only, not type or height. This is separate from Object.equals.
	 */
	public boolean Equals(int x_tile, int y_tile)
	{
		if(this.x_tile==x_tile&&this.y_tile==y_tile)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

}
