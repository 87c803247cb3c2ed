/*
 * Implements a retained-mode UI node that draws itself and its children with a SpriteBatch, routes
 * multi-finger touch input through a tree of elements, and lays itself out relative to its parent.
 * Each frame a caller drives Update from the root and then Render and RenderText with the parent's
 * absolute offset, and every level adds its own x and y before recursing. Children live in three
 * lists: plain elements, compartments and groups. Groups are updated from last to first so that a
 * pressed group can block touches to the groups beneath it. An element can also draw a Spine
 * skeleton, scaled to fit its box, or an animated player figure, optionally clipped to its bounds.
 */
package com.gardevio.basics.ui;

import aurelienribon.tweenengine.TweenAccessor;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.the_hinterlands.entities.PlayerNew;
import com.gardevio.the_hinterlands.entities.PlayerSpineRenderer;
import com.gardevio.the_hinterlands.helpers.SpineImageBounds;
import com.gardevio.the_hinterlands.helpers.SpineSlots;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Slot;

import java.util.ArrayList;

public class UIElement extends Rectangle2 {
	
	/**
	 * Corner kept fixed by SetSizeInches when the size changes; only BL and TR are acted on there.
	 */
	public enum Alignment {
		BL, BR, TR, TL
	}
	
	/**
	 * How Resize places the element inside its parent on each axis; NONE, or any value not handled
	 * for that axis, leaves that coordinate untouched.
	 */
	public enum Anchor {
		BOTTOM, TOP, LEFT, RIGHT, CENTER, NONE
	}
	
	/**
	 * Direction the texture or nine-patch is drawn in by Render; UP draws it as is, and the other
	 * values flip or rotate it while keeping it inside the same box.
	 */
	public enum Orientation {
		UP, DOWN, LEFT, RIGHT
	}

	//FOR TWEENING
	public static class UIElementTweenAccessor implements TweenAccessor<UIElement> {
		/**
		 * Tween type ids passed to the tween engine, which hands them back to getValues and
		 * setValues to choose which field to read or write.
		 */
		public static final int POSITION_X = 1;
		public static final int POSITION_Y = 2;
		public static final int POSITION_XY = 3;
		public static final int ALPHA = 4;


		/**
		 * Copies the current values of the chosen property into returnValues and returns how many
		 * slots it filled (1 for a single axis or alpha, 2 for POSITION_XY), which tells the
		 * engine how many values to interpolate.
		 */
		public int getValues(UIElement target, int tweenType, float[] returnValues) {
			switch (tweenType) {
			case POSITION_X:
				returnValues[0] = target.x;
				return 1;
			case POSITION_Y:
				returnValues[0] = target.y;
				return 1;
			case POSITION_XY:
				returnValues[0] = target.x;
				returnValues[1] = target.y;
				return 2;
			case ALPHA:
				// Alpha is read from the element's color object, so a tween fades whatever Color
				// instance the element currently holds.
				returnValues[0] = target.color.a;
				return 1;
			default:
				assert false;
				return -1;
			}
		}

		/**
		 * Writes interpolated values back; the slot order must match getValues, with x in slot 0
		 * and y in slot 1 for POSITION_XY.
		 */
		public void setValues(UIElement target, int tweenType, float[] newValues) {
			switch (tweenType)
			{
			case POSITION_X:
				target.x = newValues[0];
				break;
			case POSITION_Y: target.y = newValues[0];
			break;
			case POSITION_XY: target.x = newValues[0]; target.y = newValues[1]; break;

			case ALPHA: target.color.a = newValues[0]; break;
			default:
				assert false;
				break;
			}
		}
	};

	public enum UIType {
		NORMAL, COMPARTMENT, GROUP
	}
	
	public static int RESERVED_ID_ALERT = 9976;
	/**
	 * Position of this element in its parent's plain elements list, kept in step by add, remove
	 * and RemoveByID; -1 while detached or when held in a compartment or group.
	 */
	public int indexed_id = -1;
	
	public TextureRegion tex;
	public NinePatch nine_patch;
	public Color color = new Color(1f, 1f, 1f, 1f);
	/**
	 * Tint used in place of color while the element is down or toggled and enabled; null means the
	 * tint never changes on press.
	 */
	public Color color_down;
	Color color_text = new Color(1f, 1f, 1f, 1f);
	Color color_text_down;
	
	/**
	 * When true, pressing the element and moving the finger drags it, which Update does by moving
	 * x and y.
	 */
	public Boolean moveable = false;
	/**
	 * Touch point at the start of a drag, in parent-local coordinates.
	 */
	Vector2 mouse_down_first_pos;
	/**
	 * Element position at the start of a drag; the new position is this plus how far the touch has
	 * moved since mouse_down_first_pos.
	 */
	Vector2 mouse_down_this_pos;
	public Boolean dragging = false;
	/**
	 * Set while this element or one of its children is handling a press; a parent reads it to stop
	 * its own touch handling while a child is in use.
	 */
	public Boolean active = false;
	public Boolean disabled = false;
	/**
	 * Plain children: drawn by Render, drawn separately by RenderText, resized by Resize and
	 * updated first in Update.
	 */
	public ArrayList <UIElement> elements;

    /**
     * Children that draw both image and text inside Render, and are updated after the plain
     * children.
     */
    public ArrayList <UIElement> elements_compartmented;
    /**
     * Layered children, drawn in list order so the last one is on top and updated in reverse so
     * the top one sees touches first.
     */
    public ArrayList <UIElement> elements_group;
    public Orientation orientation = Orientation.UP;
    /**
     * Reused in each Update to collect pressed groups that block touches to the groups below them.
     */
    ArrayList <UIElement> elements_used;
    
	public Text textfield;
	public int value;

    public Boolean in_focus = false;

    /**
     * Lets this element keep handling touches even while one of its children is active.
     */
    public Boolean ignore_only_children = false;
    /**
     * Shift applied to the text while the element is pressed, used only when color_text_down is
     * set.
     */
    public float down_offset_x = 0;
    public float down_offset_y = 0;
    /**
     * Factor applied to the drawn size, the text scale and the player scale while pressed; 1 means
     * no change.
     */
    public float down_scale = 1;

    /**
     * Centered rectangle, relative to this element's origin, that the image is drawn into while
     * pressed; built by SetDownScale.
     */
    public Rectangle2 down_scaled_rect;
    public int type = -1;

    public static final int CHATMESSAGE = 1;
    public static final int EXPANDABLE = 2;

    /* a camera that you can override for the element */
    public CameraAdvanced camera_custom;

    /**
     * Camera passed to Update, kept while camera_custom stands in for it during touch projection.
     */
    public CameraAdvanced camera_original;

    public Bone root_bone;
    public SkeletonData skeletonData;
    public Skeleton skeleton;
    public SkeletonRenderer renderer;
    public Slot[] slots;
    /**
     * When true, RenderSpine shows only the slots in slots and hides every other slot of the
     * skeleton.
     */
    public Boolean skeleton_is_for_item = false;
    public SpineImageBounds spine_image_bounds;
    /**
     * Height used for the last bounds measurement; -1 forces GetSpineBounds to measure again.
     */
    float spine_last_height = -1;
    Boolean spine_aligned = false;
    byte spine_align_h;
    byte spine_align_v;

    ShapeRenderer shape_renderer;

    Array<FloatArray> polygons;
    /**
     * When true, GetSpineBounds keeps the bounding polygons and RenderSpine outlines them in
     * green.
     */
    Boolean TESTING_BOUNDING_BOXES = false;
    public ArrayList<Animation> animations;
    /**
     * Index into animations of the clip that RenderSpine applies, with anim_time as its running
     * clock.
     */
    public int curr_anim = 0;
    public float anim_time = 0;
    public Boolean skeleton_visible = false;
    /**
     * Offset of the skeleton's root bone from this element's absolute position, set by ResizeSpine
     * to center the skeleton.
     */
    public Vector2 spine_pos;
    float spine_scale = 1;
    /**
     * Starts at the smallest positive float so that it differs from spine_scale on the first
     * GetSpineBounds call and the bounds are measured.
     */
    float spine_scale_last = Float.MIN_VALUE;

    public PlayerSpineRenderer player_spine_renderer;
    public PlayerNew player;
    /**
     * Turned on by SetPlayer; makes Render call RenderPlayer each frame.
     */
    public Boolean player_rendering = false;
    public Vector2 player_pos;
    public float player_scale = 1;
    public float player_down_offset_x = 0;
    public float player_down_offset_y = 0;

    public Boolean dont_animate_player = false;

    /**
     * When true, RenderPlayer clips the player to this element's box with a scissor rectangle.
     */
    public Boolean crop_player = false;

    public byte id_byte;
    public float id_float;
    public long id_long;
    public String name;
    /**
     * Set by add, addCompartment and addGroup; its width and height drive anchoring, and Update
     * marks it down when this element is pressed.
     */
    public UIElement parent;
    public Anchor anchor_y;
    public Anchor anchor_x;
    /**
     * Margin from the anchored edge as a fraction of the parent's size; with parent width 800 and
     * 0.1 the margin is 80 px.
     */
    public float parent_per_x = .1f;
    public float parent_per_y = .1f;
    /**
     * Fraction of the parent's width this element takes in Resize; -1 keeps the current width, and
     * parent_scale_y does the same for height.
     */
    public float parent_scale_x = -1;
    public float parent_scale_y = -1;

    /**
     * Make Resize re-apply the texture's aspect ratio after parent scaling; force_aspect_height
     * keeps the height and force_aspect_width keeps the width.
     */
    Boolean force_aspect_height = false;
    Boolean force_aspect_width = false;

    /**
     * A cursor element follows any finger held down, centered on the touch point.
     */
    public Boolean is_cursor = false;
    /**
     * A toggled element is drawn with the pressed tint and size even when no finger is on it.
     */
    public Boolean toggled = false;
    public Boolean selected = false;
    public UIElement selected_ui;

    public float angle = 0;
    public Boolean rotates = false;
    public float originX = 0;
    public float originY = 0;

    public Boolean dims_changed = false;

    private Boolean double_clicked = false;
    /**
     * Seconds since the first click of a possible double click; once it passes double_click_delay
     * the count resets.
     */
    public float double_click_timer = 0;
    public float double_click_delay = .5f;
    public int double_click_count = 0;

    /**
     * When true, a new press on this element is not passed to MouseDown, although its children
     * still get it.
     */
    public Boolean ignore_self_down = false;
    /**
     * Another element whose pressed and clicked state this one mirrors at the start of each
     * Update.
     */
    public UIElement copy_cat_from;

    /**
     * Records that down was set by mirroring, so only a press that came from copy_cat_from is
     * released when it lets go.
     */
    public Boolean copy_cat_down = false;
    /**
     * Which of the parent's three lists holds this element; set by add, addCompartment and
     * addGroup.
     */
    UIType ui_type = UIType.NORMAL;

    /**
     * When true and this group is pressed, the groups drawn beneath it in the same parent ignore
     * touches that land on them.
     */
    public Boolean ignore_groups_below = true;
	
	/**
	 * Starts at position zero with zero size and empty child lists.
	 */
	public UIElement() {
        BasicSetup();
	}
	
	/**
	 * Copies the bounds of the given rectangle through the superclass constructor.
	 */
	public UIElement(Rectangle rect) {
		super(rect);
	}
	
	public UIElement(float x, float y, float width, float height) {
		super(x, y, width, height);
		BasicSetup();
	}
	
	public UIElement(float x, float y, float width, float height, TextureRegion tex) {
		super(x, y, width, height);
		this.tex = tex;
		BasicSetup();
	}
	
	public UIElement(float x, float y, float width, float height, NinePatch nine_patch) {
		super(x, y, width, height);
		this.nine_patch = nine_patch;
		BasicSetup();
	}
	
	public UIElement(float x, float y, TextureRegion tex) {
		// Width and height are taken from the region's pixel size.
		super(x, y, tex.getRegionWidth(), tex.getRegionHeight());
		this.tex = tex;
		BasicSetup();
	}
	
	/**
	 * Moves and resizes without calling Resize, so anchored children keep their old layout until
	 * Resize is called.
	 */
	public void Set(float x, float y, float width, float height, TextureRegion tex) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.tex = tex;
	}
	
	public void Set(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	
	/**
	 * Creates the three child lists and the drag vectors; Render, Update and Resize iterate these
	 * lists.
	 */
	public void BasicSetup() {
		color = new Color(1f, 1f, 1f, 1f);
		mouse_down_first_pos = new Vector2();
		mouse_down_this_pos = new Vector2();
		elements = new ArrayList <UIElement> ();
        elements_compartmented = new ArrayList <UIElement> ();
        elements_group = new ArrayList <UIElement> ();
	}
	
	/**
	 * Converts inches to pixels through Constants; with TR, x and y shift by the growth so the
	 * top-right corner stays fixed, while BL and the other alignments leave x and y as they are
	 * and the element grows up and to the right.
	 */
	public void SetSizeInches(float width_inches, float height_inches, Alignment align) {
		float width_new = Constants.GetPXFromInches(1f, width_inches);
		float height_new = Constants.GetPXFromInches(1f, height_inches);
		if (align == Alignment.BL) {
			
		}
		else if (align == Alignment.TR) {
			x -= (width_new - width);
			y -= (height_new - height);
		}
		width = width_new;
		height = height_new;
	}
	
	/**
	 * Uses an offset only for the pressed look; it leaves down_scaled_rect as it was.
	 */
	public void SetAsButton(Color color_up, Color color_down, float down_offset_x, float down_offset_y) {
		this.color = color_up;
		this.color_down = color_down;
		this.down_offset_x = down_offset_x;
		this.down_offset_y = down_offset_y;
	}
	
	/**
	 * The offsets are set to 0 and the pressed look comes only from scaling.
	 */
	public void SetAsButton(Color color_up, Color color_down, float down_scale) {
		SetAsButton(color_up, color_down, 0, 0);
		SetDownScale(down_scale);
	}
	
	/**
	 * The setters return this so calls can be chained.
	 */
	public UIElement SetColor(float r, float g, float b, float a) {
		color = new Color(r, g, b, a);
        return this;
	}

    public UIElement SetColor(Color color) {
        this.color = color;
        return this;
    }
	
	public UIElement SetColorDown(float r, float g, float b, float a) {
		this.color_down = new Color(r, g, b, a);
        return this;
	}
	
	public UIElement SetColorDown(Color color) {
		this.color_down = color;
        return this;
	}
	
	public UIElement SetDownOffset(float down_offset_x, float down_offset_y) {
		this.down_offset_x = down_offset_x;
		this.down_offset_y = down_offset_y;
        return this;
	}
	
	/**
	 * Width 100, height 50 and scale 0.9 give a 90 by 45 rectangle at (5, 2.5), centered in the
	 * element; the rectangle is only as current as the size at call time, which is why Resize
	 * calls this again.
	 */
	public UIElement SetDownScale(float down_scale) {
		this.down_scale = down_scale;
		down_scaled_rect = new Rectangle2(0, 0, width * down_scale, height * down_scale);
		down_scaled_rect.x = width * .5f - down_scaled_rect.width * .5f;
		down_scaled_rect.y = height * .5f - down_scaled_rect.height * .5f;
        return this;
	}
	
	/**
	 * Text colors used by RenderText, the second while the element is down; a null second color
	 * turns off the pressed offset for the text.
	 */
	public void SetTextColor(Color color_text, Color color_text_down) {
		this.color_text = color_text;
		this.color_text_down = color_text_down;
	}

    /* sets a resize anchor - will resize when the parent resizes
    * until parent is used, or parent has been set, this function is useless
    * */
    public void SetAnchor(Anchor anchor_h, Anchor anchor_v, float parent_per_x, float parent_per_y) {
        this.anchor_x = anchor_h;
        this.anchor_y = anchor_v;
        this.parent_per_x = parent_per_x;
        this.parent_per_y = parent_per_y;
        /* resize to match parent dims if parent has been set already */
        Resize();
    }

    /* definition same as above, except there is now scaling for height and width */
    public void SetAnchor(Anchor anchor_x, Anchor anchor_y, float parent_per_x, float parent_per_y, float parent_scale_x, float parent_scale_y) {
        this.anchor_x = anchor_x;
        this.anchor_y = anchor_y;
        this.parent_per_x = parent_per_x;
        this.parent_per_y = parent_per_y;
        this.parent_scale_x = parent_scale_x;
        this.parent_scale_y = parent_scale_y;
        /* resize to match parent dims if parent has been set already */
        Resize();
    }

    /**
     * Same as the six-argument form, but can lock the aspect ratio first so that later calls to
     * Resize keep the texture's width-to-height ratio.
     */
    public void SetAnchor(Anchor anchor_x, Anchor anchor_y, float parent_per_x, float parent_per_y, float parent_scale_x, float parent_scale_y, Boolean force_aspect_height) {
        this.anchor_x = anchor_x;
        this.anchor_y = anchor_y;
        this.parent_per_x = parent_per_x;
        this.parent_per_y = parent_per_y;
        this.parent_scale_x = parent_scale_x;
        this.parent_scale_y = parent_scale_y;
        /* forces aspect ratio */
        if (force_aspect_height) {
            ForceAspectRatioKeepHeight();
        }
        /* resize to match parent dims if parent has been set already */
        Resize();
    }


    /**
     * Changes only the margin fraction and re-lays out with the anchors already set.
     */
    public void SetAnchorX(float parent_per_x) {
        this.parent_per_x = parent_per_x;
        /* resize to match parent dims if parent has been set already */
        Resize();
    }

    /* Forces the DY/DX ratio to be maintained -
     * call Resize at least once after changing one dimension
     * or calling any of the scales, as this is the port of
     * these changes into UIElement's.x and UIElement.y
     * */
    public void ForceAspectRatioKeepHeight() {
        // With a 64 by 32 texture and height 50 the width becomes 100; without a texture the width
        // divided by the height is applied, which leaves the size unchanged.
        float ratio = 1;
        if(tex != null)
            ratio = (float)tex.getRegionWidth()/(float)tex.getRegionHeight();
        // without a texture, keep the element's current ratio
        else {
            ratio = this.width / this.height;
        }
        width = height * ratio;
        force_aspect_height = true;
    }

    /**
     * Height becomes width times the texture's height over width; a texture must be set.
     */
    public void ForceAspectRatioKeepWidth() {
        float ratio = (float)tex.getRegionHeight()/(float)tex.getRegionWidth();
        height = width * ratio;
        force_aspect_width = true;
    }

    /**
     * Shrinks both sides by the same factor when taller than height_max, so height 200 with a
     * maximum of 100 halves both; it clears both aspect flags so that Resize won't recompute the
     * size afterwards.
     */
    public void ForceHeight(float height_max) {
        if(height > height_max) {
            float ratio = height_max/height;
            height *= ratio;
            width *= ratio;
            force_aspect_width = false;
            force_aspect_height = false;
        }
    }
	
	/**
	 * Builds a new skeleton in setup pose from skeletonData and looks up each named animation in
	 * order, so curr_anim indexes str_animations; the skeleton starts 100 px right of and above
	 * the element's origin.
	 */
	public void SetupSpine(	TextureAtlas atlas_char, String anim_name, String []str_animations, SkeletonJson skelbinary, SkeletonData skeletonData) {
        renderer = new SkeletonRenderer();
        skeleton = new Skeleton(skeletonData);
        skeleton.setToSetupPose();
		root_bone = skeleton.getRootBone();
		animations = new ArrayList <Animation> ();
		for (int i = 0; i < str_animations.length; i++) {
			animations.add(skeletonData.findAnimation(str_animations[i]));
		}
		skeleton_visible = true;
		spine_pos = new Vector2(100, 100);
	}

	/**
	 * Uses a skeleton supplied by the caller and shows only the given slots; resetting
	 * spine_last_height makes the next bounds call measure again, and Resize then scales and
	 * centers the item when a parent and anchors exist.
	 */
	public void SetupSpineItem(Skeleton skeleton, Slot[] slots) {
		renderer = new SkeletonRenderer();
		if(this.skeleton != null) spine_image_bounds = null;
		this.skeleton = skeleton;
		this.root_bone = skeleton.getRootBone();
		this.skeleton_is_for_item = true;
		this.slots = slots;
		skeleton_visible = true;
		spine_pos = new Vector2(0, 0);
		spine_last_height = -1;
		spine_image_bounds = GetSpineBounds();
		Resize();
		LOG.d("UiELEMENT: SetupSpineItem: bounds of spine object: " + spine_image_bounds.getWidth() + ", " + spine_image_bounds.getHeight() + ", scale: " + spine_scale);
	}

	/**
	 * Renderer used by RenderPlayer; it has to be set before SetPlayer turns player drawing on.
	 */
	public void SetupSpinePlayer(PlayerSpineRenderer player_spine_renderer) {
		this.player_spine_renderer = player_spine_renderer;
	}

	/**
	 * Zeroes the player's position because RenderPlayer sets it afresh every frame from player_pos
	 * and this element's absolute position.
	 */
	public void SetPlayer(PlayerNew player) {
		this.player = player;
		player_rendering = true;
		player.x = 0;
		player.y = 0;
		player_pos = new Vector2(0, 0);
	}
	
	public void ModXY(float x, float y) {
		this.x += x;
		this.y += y;
	}
	
	/**
	 * Draws this element's texture, then its nine-patch, then plain children, compartments,
	 * groups, Spine skeleton and player, so each later layer appears on top; x_parent and y_parent
	 * are the parent's absolute position.
	 */
	public void Render(SpriteBatch batcher, float deltaTime, float x_parent, float y_parent, CameraAdvanced cam) {
		if(!visible) { return; }

        // A custom camera replaces the projection for this subtree and is swapped back at the end
        // of this method.
        if(camera_custom != null)
            batcher.setProjectionMatrix(camera_custom.camera.combined);

		float x_new = x + x_parent;
		float y_new = y + y_parent;
		
		// A texture is drawn pressed (the down tint, into down_scaled_rect) when the element is
		// down or toggled and enabled.
		if (tex != null) {
			
			if (color == null) {
				throw new RuntimeException("UIELEMENT ERROR because element doesn't have a color!!! name: " + name + ", parent.name: " + ((UIElement)parent).name);
			}
			batcher.setColor(color);
			if (color_down != null) {
				if ((down || toggled) && enabled) {
					batcher.setColor(color_down);
				}
			}
			
			// The pressed rectangle is drawn without rotation or orientation.
			if (down_scaled_rect != null) {
				if ((down || toggled) && enabled) {
					batcher.draw(tex, x_new + down_scaled_rect.x, y_new + down_scaled_rect.y, down_scaled_rect.width, down_scaled_rect.height);
				}
				else {
					// A non-zero angle rotates about the center and overrides orientation.
					if(angle != 0f) {
						batcher.draw(tex, x_new, y_new, width * .5f, height * .5f, width, height, 1, 1, angle);
					}
					else {

                        if(orientation == Orientation.UP)
						    batcher.draw(tex, x_new, y_new, width, height);
                        else if(orientation == Orientation.DOWN) {
                            // A negative height starting from the top edge flips the image
                            // vertically.
                            batcher.draw(tex, x_new, y_new + height, width, -height);
                        }
                        else if(orientation == Orientation.LEFT) {
                            // Rotating 90 degrees about the bottom-left corner placed at the right
                            // edge, with width and height swapped, makes the turned quad cover
                            // exactly the element's box.
                            batcher.draw(tex, x_new + width, y_new, 0, 0, height, width, 1, 1, 90);
                        }
                        else if(orientation == Orientation.RIGHT) {
                            // Rotating -90 degrees from the top-left corner with swapped sides
                            // likewise fills the box.
                            batcher.draw(tex, x_new, y_new + height, 0, 0, height, width, 1, 1, -90);
                        }

                    }
				}
			}
			else {
				if(angle != 0f) {
					batcher.draw(tex, x_new, y_new, width * .5f, height * .5f, width, height, 1, 1, angle);
				}
				else {
                    if(orientation == Orientation.UP)
                        batcher.draw(tex, x_new, y_new, width, height);
                    else if(orientation == Orientation.DOWN) {
                        batcher.draw(tex, x_new, y_new + height, width, -height);
                    }
                    else if(orientation == Orientation.LEFT) {
                        batcher.draw(tex, x_new + width, y_new, 0, 0, height, width, 1, 1, 90);
                    }
                    else if(orientation == Orientation.RIGHT) {
                        batcher.draw(tex, x_new, y_new + height, 0, 0, height, width, 1, 1, -90);
                    }			}
			}
		}
		// The nine-patch follows the same pressed rules as the texture; LEFT and RIGHT draw it the
		// same as UP.
		if(nine_patch != null) {
			batcher.setColor(color);
			if (color_down != null) {
				if ((down || toggled) && enabled) {
					batcher.setColor(color_down);
				}
			}
			
			if (down_scaled_rect != null) {
				if ((down || toggled) && enabled) {
					nine_patch.draw(batcher, x_new + down_scaled_rect.x, y_new + down_scaled_rect.y, down_scaled_rect.width, down_scaled_rect.height);
				}
				else {
                    if(orientation == Orientation.UP)
						nine_patch.draw(batcher, x_new, y_new, width, height);
                    else if(orientation == Orientation.DOWN) {
                        nine_patch.draw(batcher, x_new, y_new + height, width, -height);
                    }
                    else if(orientation == Orientation.LEFT) {
                        nine_patch.draw(batcher, x_new, y_new, width, height);
                    }
                    else if(orientation == Orientation.RIGHT) {
                        nine_patch.draw(batcher, x_new, y_new, width, height);
                    }
                }
			}
			else {
                if(orientation == Orientation.UP)
                    nine_patch.draw(batcher, x_new, y_new, width, height);
                else if(orientation == Orientation.DOWN) {
                    nine_patch.draw(batcher, x_new, y_new + height, width, -height);
                }
                else if(orientation == Orientation.LEFT) {
                    nine_patch.draw(batcher, x_new, y_new, width, height);
                }
                else if(orientation == Orientation.RIGHT) {
                    nine_patch.draw(batcher, x_new, y_new, width, height);
                }
			}
		}
		
		// Resets the tint so children and later draws in the batch aren't colored by this element.
		batcher.setColor(1, 1, 1, 1);	
		
		/* render each child element */
		for (int i = 0; i < elements.size(); i++) {
			// Plain children draw only their images here; their text comes from RenderText.
			elements.get(i).Render(batcher, deltaTime, x_new, y_new, cam);
		}


        // Compartments and groups draw their text along with their images, so it appears in the
        // right layer.
        RenderCompartments(batcher, deltaTime, x_new, y_new, cam);

        RenderGroup(batcher, deltaTime, x_new, y_new, cam);

        if(skeleton_visible) {
            RenderSpine(batcher, deltaTime, x_new, y_new, cam);
        }

        if(player_rendering) {
            RenderPlayer(batcher, deltaTime, x_new, y_new, cam);
        }
        // Restores the caller's camera projection.
        if(camera_custom != null) {
            batcher.setProjectionMatrix(cam.camera.combined);
        }
	}

	/**
	 * Draws the text of this element and then of its plain children, using the same absolute
	 * offsets as Render; Render must come first or images would cover the text.
	 */
	public void RenderText(SpriteBatch batcher, float deltaTime, float x_parent, float y_parent, CameraAdvanced cam) {
		if(!visible) { return; }
		float x_new = x + x_parent;
		float y_new = y + y_parent;
		if (textfield != null) {
			// With a pressed text color the text moves by down_offset while down, and shrinks by
			// down_scale when a pressed rectangle exists and the element is enabled.
			if (color_text_down != null) {
				if (down) {
					textfield.color = color_text_down;
					if (down_scaled_rect != null && enabled) {
						float font_scale = textfield.font_scale;
						// The font scale is changed only for this draw and put back afterwards, so
						// the scaling doesn't build up across frames.
						textfield.font_scale *= down_scale;
						LOG.d("font scaled when down!!!");
						textfield.RenderText(batcher, deltaTime, x_new + down_offset_x, y_new + down_offset_y, cam);
						textfield.font_scale = font_scale;
					}
					else {
						textfield.RenderText(batcher, deltaTime, x_new + down_offset_x, y_new + down_offset_y, cam);
					}
				}
				else {
					textfield.color = color_text;
					textfield.RenderText(batcher, deltaTime, x_new, y_new, cam);
				}
			}
			else {
				// Without a pressed text color the text is only scaled while pressed, never moved.
				if (down_scaled_rect != null && enabled && down) {
					float font_scale = textfield.font_scale;
					textfield.font_scale *= down_scale;
					textfield.RenderText(batcher, deltaTime, x_new, y_new, cam);
					textfield.font_scale = font_scale;
				}
				else {
					textfield.RenderText(batcher, deltaTime, x_new, y_new, cam);
				}
			}
		}
		/* render each child element's text */
		for (int i = 0; i < elements.size(); i++) {
			elements.get(i).RenderText(batcher, deltaTime, x_new, y_new, cam);
		}
	}

	/**
	 * Draws the compartments at this element's absolute position, each one's image and then its
	 * text.
	 */
	public void RenderCompartments(SpriteBatch batcher, float deltaTime, float x_parent, float y_parent, CameraAdvanced cam) {
		if(!visible) { return; }
		float x_new = x + x_parent;
		float y_new = y + y_parent;
		for (int i = 0; i < elements_compartmented.size(); i++) {
            elements_compartmented.get(i).Render(batcher, deltaTime, x_new, y_new, cam);
            elements_compartmented.get(i).RenderText(batcher, deltaTime, x_new, y_new, cam);
        }
	}

	/**
	 * Draws the groups in list order, so the last group in the list is on top.
	 */
	public void RenderGroup(SpriteBatch batcher, float deltaTime, float x_parent, float y_parent, CameraAdvanced cam) {
		if(!visible) { return; }
		float x_new = x + x_parent;
		float y_new = y + y_parent;
		for (int i = 0; i < elements_group.size(); i++) {
            elements_group.get(i).Render(batcher, deltaTime, x_new, y_new, cam);
            elements_group.get(i).RenderText(batcher, deltaTime, x_new, y_new, cam);
        }
	}

    /**
     * x_new and y_new are this element's absolute position; the skeleton is posed, placed and
     * drawn, then item slots are hidden again.
     */
    public void RenderSpine(SpriteBatch batcher, float deltaTime, float x_new, float y_new, CameraAdvanced cam) {

        // Item mode resets the pose and shows only this item's slots before each draw.
        if(skeleton_is_for_item) {
            SpineShowOnlyItemSlots();
        }

        if(animations != null) {
            anim_time += deltaTime;
            // Advances the clip from the last time to the new one with looping on, so events and
            // keys in that span are applied.
            animations.get(curr_anim).apply(skeleton, anim_time - deltaTime, anim_time, true, null, 1, Animation.MixPose.current, Animation.MixDirection.in);
        }

        // Places the root bone at the element's absolute position plus the centering offset, at
        // the fitted scale.
        root_bone.setPosition(x_new + spine_pos.x, y_new + spine_pos.y);
        root_bone.setScale(spine_scale);

        skeleton.updateWorldTransform();
        renderer.draw(batcher, skeleton);

        // Hides the item slots again, leaving the skeleton in its hidden state after this draw.
        ResetSpineForRendering();

        // Debug outline: the batch is ended so the ShapeRenderer can draw, and begun again at the
        // end.
        if(TESTING_BOUNDING_BOXES && polygons != null) {
            batcher.end();
            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

            if (shape_renderer == null) {
                shape_renderer = new ShapeRenderer();
            }

            shape_renderer.setProjectionMatrix(cam.camera.combined.cpy());
            shape_renderer.begin(ShapeRenderer.ShapeType.Line);
            shape_renderer.setColor(0, 1, 0, 1);

            float x_offset = x_new + spine_pos.x;
            float y_offset = y_new + spine_pos.y;
            for (int i = 0; i < polygons.size; i++) {

                // The code reads x values at indexes 0, 5, 10 and 15 and y values at 1, 6, 11 and
                // 16 as four corners, shifts them to screen position, draws them, then shifts them
                // back so the stored polygons keep their local coordinates.
                FloatArray pg = polygons.get(i);
                pg.items[0] += x_offset;
                pg.items[5] += x_offset;
                pg.items[10] += x_offset;
                pg.items[15] += x_offset;

                pg.items[1] += y_offset;
                pg.items[6] += y_offset;
                pg.items[11] += y_offset;
                pg.items[16] += y_offset;

                float vertices[] = {pg.items[0], pg.items[1], pg.items[5], pg.items[6],
                        pg.items[10], pg.items[11], pg.items[15], pg.items[16]};
                shape_renderer.polygon(vertices);

                pg.items[0] -= x_offset;
                pg.items[5] -= x_offset;
                pg.items[10] -= x_offset;
                pg.items[15] -= x_offset;

                pg.items[1] -= y_offset;
                pg.items[6] -= y_offset;
                pg.items[11] -= y_offset;
                pg.items[16] -= y_offset;

            }

            shape_renderer.end();
            batcher.begin();
        }
    }

    /**
     * Resets the skeleton to its setup pose, hides every slot, then shows only this item's slots,
     * unflipped.
     */
    public void SpineShowOnlyItemSlots() {
        skeleton.setToSetupPose();

        for (int i = 0; i < skeleton.getSlots().size; i++) {
            // turn off the slot
            SpineSlots.SetVisible(skeleton.getSlots().get(i), false);
        }

        /* turn on the slots for this item/clothe */
        for (int i = 0; i < slots.length; i++) {
            SpineSlots.SetVisible(slots[i], true);
        }

        skeleton.setFlipX(false);
    }

    /**
     * Shows the item slots and applies the fitted scale so that a bounds measurement sees the item
     * as it will be drawn.
     */
    public void SetupSpineForRendering() {
        if(skeleton_is_for_item) {
            SpineShowOnlyItemSlots();
        }
        root_bone.setScale(spine_scale);
        skeleton.updateWorldTransform();
    }

    /**
     * Undoes the slot showing done for item rendering; it does nothing when the skeleton isn't an
     * item.
     */
    public void ResetSpineForRendering() {
        if(skeleton_is_for_item) {
            /* turn off the slots for this clothing piece */
            for (int i = 0; i < slots.length; i++) {
                SpineSlots.SetVisible(slots[i], false);
            }
        }
    }

    /**
     * Draws the player at player_pos relative to this element; when crop_player is set, the player
     * is clipped to the element's box, or to the pressed rectangle while down.
     */
    public void RenderPlayer(SpriteBatch batcher, float deltaTime, float x_new, float y_new, CameraAdvanced cam) {

        if (crop_player) {
            // Flushing first keeps sprites already batched from being clipped by the new scissor.
            batcher.flush();
            Rectangle clip_bounds;
            if (down) {
                if (down_scaled_rect != null) {
                    clip_bounds = new Rectangle(x_new + down_scaled_rect.x, y_new + down_scaled_rect.y, down_scaled_rect.width, down_scaled_rect.height);
                } else {
                    clip_bounds = new Rectangle(x_new, y_new, width, height);
                }
            } else {
                clip_bounds = new Rectangle(x_new, y_new, width, height);
            }
            Rectangle scissors = new Rectangle();
            // Turns the clip box into screen-space scissors using the full game screen as the
            // viewport.
            ScissorStack.calculateScissors(cam.camera, 0, 0, Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT, batcher.getTransformMatrix(), clip_bounds, scissors);
            ScissorStack.pushScissors(scissors);
        }
        player.x = player_pos.x + x_new;
        player.y = player_pos.y + y_new + 5;
        player.scale = player_scale;
        // While pressed, the player moves by its own offsets and shrinks by down_scale.
        if (down) {
            player.x += player_down_offset_x;
            player.y += player_down_offset_y;
            player.scale *= down_scale;
        }
        player_spine_renderer.Draw(batcher, deltaTime, player, true, dont_animate_player, null, null, 0, null);
        // Flushes again so the player's sprites are drawn while the scissor still applies, then
        // removes it.
        if (crop_player) {
            batcher.flush();
            ScissorStack.popScissors();
        }

    }
	
	/**
	 * Updates a group only when none of the already pressed groups above it has its finger inside
	 * this group's box.
	 */
	public void UpdateGroup(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent, ArrayList <UIElement> elements_down) {
		Boolean disabled_before = disabled;

        if(elements_down != null && elements_down.size() > 0) {
            for (int i = 0; i < elements_down.size(); i++) {
                // A negative finger index falls back to finger 0.
                int element_first_finger_down = elements_down.get(i).GetFirstFingerDown();
                if (element_first_finger_down < 0) {
                    element_first_finger_down = 0;
                }
                /* project the touch up */
                float touchPoint_x = cam.GetTouchPointX(element_first_finger_down) - x_parent;
                // Touch points are brought into parent-local coordinates, the same space as this
                // element's x and y.
                float touchPoint_y = cam.GetTouchPointY(element_first_finger_down) - y_parent;

                if (contains(touchPoint_x, touchPoint_y)) {
                    disabled = true;
                }
            }
        }
		if(!disabled) {
			Update(keyboard, cam, deltaTime, x_parent, y_parent);
		}
		// The temporary disable is undone, so the block lasts for this frame only.
		disabled = disabled_before;
	}
	
	/**
	 * Runs once per frame before drawing; the clicked and double-click flags are cleared first, so
	 * they can be read only until the next Update.
	 */
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent) {
        clicked = false;
        double_clicked = false;
		if(!visible) { return; }
		if(!enabled) { return; }

        // Mirroring happens before touch handling so the copied state can be handled like a real
        // press.
        if(copy_cat_from != null) {
            UpdateCopyCat(keyboard, cam, deltaTime, x_parent, y_parent);
        }

        if(camera_custom != null) {
            camera_original = cam;
            cam = camera_custom;
        }

		Boolean using_element = false;

        // Children are updated before this element's own touch handling, so an active child can
        // suppress it; while dragging, children get no updates at all.
        if(dragging == false) {
            /* update each element's position function */
            for (int i = 0; i < elements.size(); i++) {
                elements.get(i).Update(keyboard, cam, deltaTime, x + x_parent, y + y_parent);
                if (elements.get(i).active == true) {
                    using_element = true;
                    active = true;
                }
            }

            for (int i = 0; i < elements_compartmented.size(); i++) {
                elements_compartmented.get(i).Update(keyboard, cam, deltaTime, x + x_parent, y + y_parent);
                if (elements_compartmented.get(i).active == true) {
                    using_element = true;
                    active = true;
                }
            }

            // Groups pressed this frame are collected here and passed down the stack so groups
            // beneath can skip touches they cover.
            if(elements_used == null) {
                elements_used = new ArrayList<UIElement>();
            }
            else {
                elements_used.clear();
            }

            // Walks from the top group down, matching the draw order in RenderGroup.
            for (int i = elements_group.size() - 1; i > -1; i--) {
                elements_group.get(i).UpdateGroup(keyboard, cam, deltaTime, x + x_parent, y + y_parent, elements_used);
                if (elements_group.get(i).active == true) {
                    using_element = true;
                    active = true;
                }
                if(elements_group.get(i).down && elements_group.get(i).ignore_groups_below) {
                    elements_used.add(elements_group.get(i));
                }
            }
        }

		// First finger holding this element from an earlier frame; stored but not read later in
		// this method.
		int down_prev = -1;
        /* will save the first finger down if this object is already down */
        if (down) {
            down_prev = GetFirstFingerDown();
        }

		if(!disabled) {
            // Checks ten finger slots each frame.
            for (int f = 0; f < 10; f++) {
                /* project the touch up */
                float touchPoint_x = cam.GetTouchPointX(f) - x_parent;
                float touchPoint_y = cam.GetTouchPointY(f) - y_parent;

                // Touch is handled only if no child is active, unless ignore_only_children is set.
                if ((using_element == false) || ignore_only_children) {
                    if (cam.mouse_down[f]) {
                        // Only the first frame of a press starts MouseDown, so sliding onto the
                        // element while a finger is already held doesn't press it.
                        if (cam.mouse_down_first[f]) {
                            if(!ignore_self_down) {
                                MouseDown(touchPoint_x, touchPoint_y, f);
                                if (id_int_rects == 312) {
                                    LOG.d("UIElement: stage down!!! ignore self down: " + ignore_self_down);
                                }
                            }
                        }
                        // A cursor stays down and centers itself on the touch point.
                        if (is_cursor) {
                            down = true;
                            finger_nums[f] = true;
                            x = touchPoint_x - width * .5f;
                            y = touchPoint_y - height * .5f;
                        }

                        if (down && cam.mouse_down_first[f]) {
                            active = true;
                        }

                        /* if this element is able to be 'dragged around' the screen */
                        if (moveable == true) {
                            // A drag starts on the first frame of a press and stores the start
                            // touch and start position; later frames move by how far the touch has
                            // moved, then call Resize to re-lay out children.
                            if (down && cam.mouse_down_first[f]) {
                                active = true;
                                mouse_down_first_pos.x = touchPoint_x;
                                mouse_down_first_pos.y = touchPoint_y;
                                mouse_down_this_pos.x = x;
                                mouse_down_this_pos.y = y;

                                dragging = true;
                            }
                            if (dragging == true) {
                                x = mouse_down_this_pos.x + (touchPoint_x - mouse_down_first_pos.x);
                                y = mouse_down_this_pos.y + (touchPoint_y - mouse_down_first_pos.y);
                                Resize();
                            }
                        }
                    } else {
                        // A finger that isn't down goes to MouseUp; once nothing holds the
                        // element, dragging and active end.
                        MouseUp(touchPoint_x, touchPoint_y, f);

                        if (down == false) {
                            dragging = false;
                            active = false;
                        }
                    }
                }
            }
		}
		/* if this element is a child and is currently being pressed */
		if (down && parent != null) {
			((UIElement)parent).down = true;
			// Copies this element's fingers to the parent, so the parent also counts as down while
			// this child is pressed.
			for (int i = 0; i < finger_nums.length; i++) {
				if (finger_nums[i]) {
					parent.finger_nums[i] = true;
				}
			}
		}

        if(camera_custom != null) {
            cam = camera_original;
        }

        // Two clicks count as a double click if the second arrives before the timer passes
        // double_click_delay; with a delay of 0.5, clicks 0.3 s apart qualify and clicks 0.6 s
        // apart don't.
        if(Clicked()) {
            double_click_count++;
            if(double_click_count == 2) {
                LOG.d("double clicked!!! double_click_timer: " + double_click_timer);
                double_click_count = 0;
                double_click_timer = 0;
                double_clicked = true;
            }
        }

        if(double_click_count > 0) {
            double_click_timer+= deltaTime;
            if(double_click_timer > double_click_delay) {
                double_click_count = 0;
                double_click_timer = 0;
            }
        }
    }

    /**
     * Copies the source's down and clicked state; down is cleared only if it was set by copying,
     * so a press of this element's own isn't overwritten.
     */
    public void UpdateCopyCat(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent) {
        if(((UIElement)copy_cat_from).down) {
            down = true;
            copy_cat_down = true;
        }
        else if(copy_cat_down) {
            down = false;
            copy_cat_down = false;
        }

        if(((UIElement)copy_cat_from).clicked) {
            clicked = true;
        }
    }

	/**
	 * Appends to the top of the group stack and marks the element as a group child of this one.
	 */
	public void addGroup(UIElement element, Boolean ignore_groups_below) {
		elements_group.add(element);
		element.parent = this;
		element.ui_type = UIType.GROUP;
        element.ignore_groups_below = ignore_groups_below;
	}

    /**
     * Inserts at pos; lower indexes are drawn lower and updated later.
     */
    public void addGroup(UIElement element, Boolean ignore_groups_below, int pos) {
        elements_group.add(pos, element);
        element.parent = this;
        element.ui_type = UIType.GROUP;
        element.ignore_groups_below = ignore_groups_below;
    }

    public void addCompartment(UIElement element) {
		elements_compartmented.add(element);
		element.parent = this;
		element.ui_type = UIType.COMPARTMENT;
	}
	
	/**
	 * indexed_id becomes the new last index.
	 */
	public void add(UIElement element) {
		elements.add(element);
		element.parent = this;
		element.ui_type = UIType.NORMAL;
		element.indexed_id = elements.size() - 1;
	}

    /**
     * Inserting shifts later elements, so every index is renumbered.
     */
    public void add(UIElement element, int index) {
        elements.add(index, element);
        element.parent = this;
        element.ui_type = UIType.NORMAL;
        element.indexed_id = index;
        for(int i = 0; i < elements.size(); i++) {
            elements.get(i).indexed_id = i;
        }
    }

	/**
	 * Detaches the element and renumbers the remaining elements so each indexed_id matches its
	 * list position again.
	 */
	public void remove(UIElement element) {
		elements.remove(element);
		element.parent = null;
		element.ui_type = UIType.NORMAL;
        element.indexed_id = -1;
        for(int i = 0; i < elements.size(); i++) {
            elements.get(i).indexed_id = i;
        }
	}

    public void RemoveByID(UIElement element) {
        RemoveByID(element.indexed_id);
    }

    /**
     * Removes by list position, which stays equal to indexed_id because of the renumbering.
     */
    public void RemoveByID(int indexed_id) {
        UIElement element = elements.remove(indexed_id);
        element.parent = null;
        element.ui_type = UIType.NORMAL;
        element.indexed_id = -1;
        for(int i = 0; i < elements.size(); i++) {
            elements.get(i).indexed_id = i;
        }
    }

    /**
     * Matches by indexed_id rather than by reference, so an element whose indexed_id equals a
     * listed element's index is reported at that index; -1 when none match.
     */
    public int GetElementIndex(UIElement element) {
        int ans = -1;
        for(int i = 0; i < elements.size(); i++) {
            if(elements.get(i).indexed_id == element.indexed_id) {
                ans = i;
                break;
            }
        }
        return ans;
    }
	
	/**
	 * Only clears parent; ui_type and indexed_id are left as they were.
	 */
	public void RemoveCompartment(UIElement element) {
		elements_compartmented.remove(element);
		element.parent = null;
	}

    public void RemoveGroup(UIElement element) {
		elements_group.remove(element);
		element.parent = null;
	}
	
	public void RemoveGroup(int index) {
		UIElement element = elements_group.remove(index);
		element.parent = null;
	}

    /**
     * Moving the element to the end makes it drawn last and updated first among the groups.
     */
    public void PlaceOnTopOfGroup(UIElement element) {
        elements_group.remove(element);
        elements_group.add(element);
    }

    /**
     * Detaches plain children only; compartments and groups are kept.
     */
    public void RemoveAll() {
        for(int i = 0; i < elements.size(); i++) {
            elements.get(i).parent = null;
        }
        elements.clear();
    }

    /**
     * Scales the element and centers it in this one; unlike add, it sets no parent, ui_type or
     * indexed_id.
     */
    public void addCentered(UIElement element, float scale) {
		element.width *= scale;
		element.height *= scale;
		element.x = width * .5f - element.width * .5f;
		element.y = height * .5f - element.height * .5f;
		this.elements.add(element);
	}
	
	/**
	 * Sets the bounds directly without anchoring or resizing children.
	 */
	public void Resize(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

    /**
     * Re-lays this element out against its parent, with the size from parent scale and aspect lock
     * first and then the position from the anchors, and then resizes its plain children so each
     * layer uses its parent's new size.
     */
    @Override
	public void Resize() {
        super.Resize();

        if(parent != null) {
            if(anchor_x != null) {

                // -1 means no parent-relative scaling on that axis.
                if(parent_scale_x != -1) {
                    width = parent_scale_x * parent.width;
                }
                if(parent_scale_y != -1) {
                    height = parent_scale_y * parent.height;
                }
                // The aspect lock runs after parent scaling, so it can override the width or
                // height just set.
                if(force_aspect_height) {
                    ForceAspectRatioKeepHeight();
                }
                else if(force_aspect_width) {
                    ForceAspectRatioKeepWidth();
                }
                /* horizontal */
                if(anchor_x == Anchor.LEFT) {
                    // With parent width 800, width 100 and 0.1: LEFT gives x = 80, RIGHT gives 800
                    // - 100 - 80 = 620, and CENTER gives 400 - 50 + 80 = 430.
                    x = parent_per_x * parent.width;
                }
                else if(anchor_x == Anchor.RIGHT) {
                    x = parent.width - width - parent_per_x * parent.width;
                }
                else if(anchor_x == Anchor.CENTER) {
                    x = parent.width * .5f - width * .5f + parent_per_x * parent.width;
                }
                /* vertical */
                if(anchor_y == Anchor.TOP) {
                    // TOP measures the margin down from the parent's top edge, and BOTTOM up from
                    // y = 0.
                    y = parent.height - height - parent_per_y * parent.height;
                }
                else if(anchor_y == Anchor.BOTTOM) {
                    y = parent_per_y * parent.height;
                }
                else if(anchor_y == Anchor.CENTER) {
                    y = parent.height * .5f - height * .5f + parent_per_y * parent.height;
                }

                /* recompute the pressed-state rect for the new size */
                if(down_scaled_rect != null) {
                    // The pressed rectangle depends on width and height, so it is rebuilt after
                    // the size changes.
                    SetDownScale(down_scale);
                }
                if(skeleton != null) {
                    /* resize spine */
                    ResizeSpine();
                }
            }
            else {
                /* resize the spine within this element, if exists */
                if(skeleton != null) {
                    ResizeSpine();
                }
            }
        }
		for (int i = 0; i < elements.size(); i++) {
			elements.get(i).Resize();
		}
	}

    /**
     * Measures the skeleton at scale 1, scales it so its larger side fills the matching side of
     * this element, then centers it with spine_pos.
     */
    public void ResizeSpine() {
        spine_scale = 1;
        skeleton.getRootBone().setScale(spine_scale);

        /* get the spine image's dims, so we can scale it to the size of this UIElement */
        SpineImageBounds image_bounds = GetSpineBounds();
        float spine_width = image_bounds.getWidth();
        float spine_height = image_bounds.getHeight();

        // A skeleton 200 wide and 100 tall in a 50 by 50 element fits by width, giving scale 0.25.
        float main_dim_spine = spine_height;
        float main_dim_this = height;
        if(spine_width > spine_height) {
            main_dim_spine = spine_width;
            main_dim_this = width;
        }

        float this_height = height;

        LOG.d("UIElement this spine_height: " + spine_height + ", spine scale: " + spine_scale + ", this height: " + height);

        // A zero-height skeleton keeps scale 1.
        if(spine_height != 0) {
            spine_scale = main_dim_this/main_dim_spine;
        }

        LOG.d("UIElement ResizeSpine spine scale calculated to be: " + spine_scale);

        // Measures again because the scale changed, which makes GetSpineBounds recompute; the
        // result lands in spine_image_bounds, which the next lines read.
        image_bounds = GetSpineBounds();
        // Subtracting the minimum corner cancels the skeleton's offset from its root, so the
        // bounds box ends up centered in the element.
        spine_pos.x = width * .5f - spine_image_bounds.getWidth() * .5f - spine_image_bounds.getMinX();
        spine_pos.y = height * .5f - spine_image_bounds.getHeight() * .5f - spine_image_bounds.getMinY();
    }

    /**
     * Turns an absolute point into this element's parent-local space by subtracting every
     * ancestor's x and y, then tests it against this element's bounds.
     */
    public boolean ContainsWithParentsOffset(float x, float y) {
        float touchPoint_x = x;
        float touchPoint_y = y;
        if(parent != null) {
            UIElement a_parent = parent;
            while(a_parent != null) {
                touchPoint_x -= a_parent.x;
                touchPoint_y -= a_parent.y;
                a_parent = a_parent.parent;
            }
        }
        return super.contains(touchPoint_x, touchPoint_y);
    }

	/**
	 * Adds every ancestor's offset to build the box in absolute coordinates; x 10 inside a parent
	 * at 100 inside a root at 20 gives 130.
	 */
	public Rectangle2 GetAbsoluteRect() {
		Rectangle2 rect = new Rectangle2(x, y, width, height);
		if(parent != null) {
			UIElement a_parent = parent;
			while(a_parent != null) {
				rect.x += a_parent.x;
				rect.y += a_parent.y;
				a_parent = a_parent.parent;
			}
			return rect;
		}
		else {
			return rect;
		}
	}
	
	/**
	 * Sums y up the parent chain to get the absolute y.
	 */
	public float GetAbsoluteY() {
		float this_y = y;
		if(parent != null) {
			UIElement a_parent = parent;
			while(a_parent != null) {
				this_y += a_parent.y;
				a_parent = a_parent.parent;
			}
			return this_y;
		}
		else {
			return this_y;
		}
	}
	
	/**
	 * Sums x and y up the parent chain to get the absolute position.
	 */
	public Vector2 GetAbsoluteXY() {
		Vector2 pos = new Vector2(x, y);
		if(parent != null) {
			UIElement a_parent = parent;
			while(a_parent != null) {
				pos.x += a_parent.x;
				pos.y += a_parent.y;
				a_parent = a_parent.parent;
			}
			return pos;
		}
		else {
			return pos;
		}
	}
	
	/**
	 * Copies layout and anchor settings into clone and deep-copies the plain children through
	 * Clone and add.
	 */
	public void CloneTo(UIElement clone) {
		clone.x = x;
		clone.y = y;
		clone.width = width;
		clone.height = height;
		// Texture, nine-patch and color are shared, not copied, so tinting or fading one element
		// changes the other too.
		clone.tex = tex;
		clone.nine_patch = nine_patch;
		if(textfield != null) {
			clone.textfield = textfield.Clone();
		}
		clone.color = color;

        // The pressed rectangle is rebuilt only for a non-default scale, from the clone's copied
        // size.
        if(down_scale != 1) {
            clone.SetDownScale(down_scale);
        }
		clone.parent = parent;
        // The finger array is shared, so a finger pressed on one shows on the other.
        clone.finger_nums = finger_nums;
        clone.anchor_x = anchor_x;
        clone.anchor_y = anchor_y;
        clone.parent_per_x = parent_per_x;
        clone.parent_per_y = parent_per_y;
        clone.parent_scale_x = parent_scale_x;
        clone.parent_scale_y = parent_scale_y;
        clone.force_aspect_height = force_aspect_height;
        clone.force_aspect_width = force_aspect_width;

		/* clone elements - maybe some code will need to be edited
		 * to get cloned items to work with their original parent's indices, code-wise
		 * */
		for (int i = 0; i < elements.size(); i++) {
			// add sets each cloned child's parent to the clone, not to the original.
			clone.add(elements.get(i).Clone());
		}
	}
	
	public UIElement Clone() {
		UIElement clone = new UIElement();
		CloneTo(clone);
		return clone;
	}
	
	public float GetHeight() {
		return height;
	}
	
	public float GetY() {
		return y;
	}

    /**
     * True only during the frame whose Update detected the second click.
     */
    public Boolean DoubleClicked() {
        if(double_clicked) {
            LOG.d("UIElement: doubleclicked: " + double_clicked);
        }
        Boolean answer = double_clicked;
        return answer;
    }
	
	/**
	 * Valid until the next Update clears it.
	 */
	@Override
	public Boolean Clicked() {
		Boolean answer = clicked;
		return answer;
	}
	
	public void SetVisible(Boolean visible) {
		this.visible = visible;
	}

    /**
     * Prefixes the element's name when it has one.
     */
    public String toString() {
        String return_info = "";
        if(name != null)
            return_info = "UIELEMENT: " + name + ": " + super.toString();
        else
            return_info = super.toString();
        return return_info;
    }

    /**
     * Lazily measures the skeleton's bounds and caches them until the height or spine_scale
     * changes, showing the item slots just for the measurement.
     */
    public SpineImageBounds GetSpineBounds() {
        if(spine_image_bounds == null) {
            spine_image_bounds = new SpineImageBounds();
        }
        // A -1 height, a new height or a new scale each trigger a measurement.
        if(spine_last_height != height || spine_last_height == -1 || spine_scale != spine_scale_last) {
            LOG.d("UIElement: re-calculating spine height because of resizing!!");
            spine_last_height = height;
            spine_scale_last = spine_scale;
            // The item slots are shown only for the measurement and hidden again afterwards.
            SetupSpineForRendering();
            spine_image_bounds.update(skeleton, true);
            if(TESTING_BOUNDING_BOXES) {
                polygons = spine_image_bounds.getPolygons();
            }
            ResetSpineForRendering();
        }

        return spine_image_bounds;
    }

    /**
     * Brings this group to the top of its parent's stack; it must have a parent.
     */
    public void PlaceOnTopOfSiblings() {
        parent.PlaceOnTopOfGroup(this);
    }
	
}
