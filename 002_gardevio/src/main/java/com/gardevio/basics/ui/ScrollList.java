/*
 * A vertical, touch-driven scroll list that stacks UIElement rows downward from its top edge and
 * moves them together as the finger drags. Each frame, Update runs the base update and handles row
 * clicks, long-press item dragging and the optional scroll bar. While pressed, it shifts every row
 * by the finger's per-frame movement; after release, it derives an inertial velocity and calls
 * Update(deltaTime) to coast. Row positions are y values relative to the list, and nearly every
 * move ends in CorrectList, which clamps the rows to the view, syncs the scroll bar thumb and
 * refreshes row visibility. Render and RenderText wrap drawing in a scissor rectangle so rows
 * outside the list are clipped.
 */
package com.gardevio.basics.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

import java.util.ArrayList;

public class ScrollList extends UIElement {
    //a vertical scroll list

    public float down_start = 																	-1; 	//start mouse pos of scrolling
    /**
     * Touch y where the current press began, or -1. It is used to judge whether the finger moved
     * too far for the press to count as a row click.
     */
    public float down_original;
    /**
     * Set once the press has travelled more than the first row's height, so the rows' down flags
     * are cleared only once per press.
     */
    public Boolean canceled_items_down  = false;
    public float prev_mod;
    /**
     * Finger index from the last frame the list was down. After release it is still used to read
     * the final touch y for click distance and release velocity, until ResetMouseStuff sets it
     * back to -1.
     */
    public int finger_num_last =  																-1;
    /**
     * Per-call y offset applied to every row during inertial scrolling. It decays by friction each
     * call and snaps to 0 once its magnitude drops below 1.
     */
    public float vel;
    /**
     * Multiplier applied to vel each inertial step, so 10 becomes 9.8, then 9.604, and so on.
     */
    public float friction  = 																	0.98f;
    public float last_mouse_pos; 																//used for inertial scrolling
    /**
     * Sampling interval in seconds for last_mouse_pos, so the release velocity reflects roughly
     * the last 0.2 seconds of finger movement.
     */
    public float last_mouse_pos_delay = 														0.2f;
    public float last_mouse_pos_timer;
    /**
     * Index into items of the selected row, or -1 when nothing is selected.
     */
    public int selected = 																		-1;
    /**
     * Index of the last double-clicked row. It is held until DoubleClickedElement reads it and
     * resets it to -1.
     */
    public int double_clicked_element =  														-1;
    int item_down; 																				//item in scroll list that is down
    float item_down_start;

    /**
     * Gap between stacked rows and margin at the list's top and bottom. The float constructors
     * rescale it by Game.SCREEN_SCALE_Y.
     */
    public float padding = 																		5f;
    /**
     * Drawn under the selected row by Render, only when highlight_item is false and
     * highlight_color is set.
     */
    public TextureRegion tex_highlight;
    public Color highlight_color; 																//whether the selected element is highlighted by a color change
    /**
     * Added to the selected row's position when tex_highlight is drawn, so it must be non-null
     * once that drawing path is enabled.
     */
    public Vector2 highlight_offset;
    /**
     * Size of the drawn highlight. It is set by SetHighlight or SetHighLightDims and rescaled in
     * Resize.
     */
    private Vector2 highlight_dims;
    /**
     * Highlight size as a fraction of the list's width and height, kept so Resize can rescale it.
     */
    public Vector2 highlight_dims_percent;
    public Boolean highlight_item = false; 														//use an external uielement instead
    /**
     * The selected row's color from before highlight_color replaced it. It is written back to that
     * row when the selection moves away.
     */
    public Color highlight_color_original;

    /**
     * The thumb element, placed in list-local coordinates on the right edge. Its y runs from 0
     * (content scrolled to the end) to height minus its own height (content at the top).
     */
    public UIElement scroll_bar;
    /**
     * Only when true is the thumb updated, dragged, synced by CorrectList and rendered. It is set
     * whenever the content is taller than the list.
     */
    public Boolean scroll_bar_active = 															false;
    float x_parent = 																			0f;
    float y_parent = 																			0f;

    Vector3 touchPoint;
    /**
     * When true, CorrectList snaps a list whose content is shorter than the view to the top rather
     * than to the bottom.
     */
    public Boolean top_aligned = 																true;

    /**
     * Distance from the top edge of the first row down to the y of the last row. It is recomputed
     * on add, remove and resize and compared with height to decide whether the scroll bar is
     * needed.
     */
    float total_element_height = 																0f;

    /**
     * When true, an accepted click sets the row's clicked flag so that the containing code can act
     * on it.
     */
    public Boolean DONT_HANDLE_CLICKS = 														false;

    /**
     * Thumb width as a fraction of list width. It is set by SetScrollBar and reapplied by Resize.
     */
    float scroll_bar_width_percent = 															0.1f;


    /**
     * Touch y when the hold on a row started, or -1 when no hold is being timed.
     */
    public float item_drag_y_start = 															-1;
    /**
     * Seconds a row must be held nearly still before it becomes dragging_item.
     */
    public static final float item_drag_delay = 												0.5f;
    public float item_drag_timer = 															0f;
    /**
     * Index of the row whose hold passed item_drag_delay, or -1. ResetMouseStuff clears it on
     * release.
     */
    public int dragging_item = 																	-1;
    /**
     * Fraction of a row's height the finger may drift during a hold before dragging is abandoned
     * as a scroll.
     */
    public float dragging_cancel_row_percent = 													0.25f;
    /**
     * Cached on first use from the held row, for example 0.25 × 80 = 20 pixels, and reused
     * afterwards while it is not -1.
     */
    public float dragging_cancel_row_amnt = 													-1f;
    /**
     * Becomes false once a drag triggers or is abandoned, and is true again only after
     * ResetMouseStuff, so each press yields at most one drag decision.
     */
    public Boolean can_drag = 																	true;


    public UIElement highlight;																	//if we want to set up a highlight via highlight element,  doesn't become visible in the list



    /**
     * Cleared at the start of each Update and set when a click or SelectItem changes the selected
     * index.
     */
    public Boolean selection_changed = 															false;
    public Boolean item_clicked = 																false;

    /**
     * Rows in display order, with index 0 at the top. Rows are also registered with the base
     * element lists through add or addGroup.
     */
    public ArrayList<UIElement> items;

    /**
     * Creates the highlight element and stores its size both absolutely and as a fraction of the
     * list's size, so width and height must already be nonzero.
     */
    public void SetHighlight(TextureRegion tex, Color color, float highlight_width, float highlight_height){
        highlight = new UIElement(0, 0, highlight_width, highlight_height, tex);
        highlight.color = color;
        highlight_dims = new Vector2(highlight_width, highlight_height);
        highlight_dims_percent = new Vector2(highlight_width / width, highlight_height / height);
    }

    /**
     * Unlike the float constructors, this one does not call Reset, and touchPoint stays null.
     */
    public ScrollList(){
        super();
    }

    public ScrollList(Rectangle rect){
        super(rect);
    }

    /**
     * Padding becomes 5 divided by the vertical screen scale; for example, a scale of 2 gives 2.5.
     * Reset then creates empty items and elements lists.
     */
    public ScrollList(float x, float y, float width, float height){
        super(x, y, width, height);
        moveable = false;
        padding = 5;
        padding = padding / Game.SCREEN_SCALE_Y;
        Reset();
        touchPoint = new Vector3();
    }

    public ScrollList(float x, float y, float width, float height, TextureRegion tex){
        super(x, y, width, height, tex);
        moveable = false;
        padding = 5;
        padding = padding / Game.SCREEN_SCALE_Y;
        Reset();
        touchPoint = new Vector3();
    }

    /**
     * Places the thumb at the top-right corner, which matches content scrolled to the top. If no
     * rows exist yet, it is activated later by AddItem, once a row lands below y 0.
     */
    public void SetScrollBar(TextureRegion tex_scroll_bar, float width, float height, Color color){
        scroll_bar = new UIElement(this.width - width, this.height - height, width, height, tex_scroll_bar);
        scroll_bar.color = color;
        scroll_bar.name = "ScrollList: scroll bar";
        if (items.size() > 0){
            scroll_bar_active = true;
        }
        scroll_bar_width_percent = width / this.width;
    }

    /**
     * Creates the row list after the base setup has run.
     */
    public void BasicSetup(){
        super.BasicSetup();
        items = new ArrayList<UIElement>();
    }

    /**
     * Keeps the thumb flush with the new right edge and re-decides whether the bar is needed from
     * the last computed total_element_height.
     */
    public void SetWidth(float width){
        this.width = width;
        if (scroll_bar != null){
            scroll_bar.x = this.width - scroll_bar.width;
        }
        scroll_bar_active = false;
        if (total_element_height > height){
            scroll_bar_active = true;
        }
    }

    /**
     * Drops all rows and child elements and clears the press and selection state. vel and
     * total_element_height are left unchanged.
     */
    public void Reset(){
        items = new ArrayList<UIElement>();
        elements = new ArrayList<UIElement>();
        down_start = -1;
        down_original = -1;
        prev_mod = -1;
        selected = -1;
        last_mouse_pos_timer = last_mouse_pos_delay;
        scroll_bar_active = false;
        ignore_only_children = true;

        dragging_item = -1;
    }

    /**
     * Clears all per-press state. It is called on release and from RemoveItem.
     */
    public void ResetMouseStuff(){
        active = false;
        down = false;
        down_start = -1;
        down_original = -1;
        canceled_items_down = false;
        finger_num_last = -1;
        last_mouse_pos_timer = 0;
        last_mouse_pos = 0;

        dragging_item = -1;
        item_drag_timer = 0;
        can_drag = true;
        item_drag_y_start = -1;
    }

    /**
     * Per-frame input and scrolling, using x_parent and y_parent as the list's parent origin. Row
     * clicks are judged using finger_num_last from the previous pressed frame, so a tap is
     * accepted only if it ended near where it began.
     */
    public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent){

        if (disabled == true){
            return;
        }

        selection_changed = 																	false; 	//item_clicked isn't always true when selection_chagned is
        item_clicked = 																			false;
        // Captured before the base update so that a fresh press can be detected by comparing with
        // the down state afterwards.
        Boolean down_before = 																	down;
        super.Update(keyboard, cam, deltaTime, x_parent, y_parent);

        if (down == true && down_before == false){
            //just clicked, we don't want to include clicks that are not inside of our clipping bounds
            int finger_num = 																	GetFirstFingerDown();
            // Touch converted to the parent's coordinates and compared against the list's own
            // rectangle at x, y.
            float touchPoint_x = 																cam.GetTouchPointX(finger_num)-x_parent;
            float touchPoint_y = 																cam.GetTouchPointY(finger_num)-y_parent;
            Rectangle clip_bounds = 															new Rectangle(x, y, width, height);
            if (clip_bounds.contains(touchPoint_x, touchPoint_y) == false){
                down = 																			false;
            }
        }
        this.x_parent = x_parent;
        this.y_parent = y_parent;

        int old_selected = 																		-1; //whether the selected element changes

        for (int i = 0; i < items.size(); i++){
            if (items.get(i).DoubleClicked()){
                LOG.d("Scroll list: double clicked on element :"+i);
                double_clicked_element = 														i; //return this to the containing class
            }
            // The finger must end within a quarter of the row's height of down_original; for an
            // 80-high row that is within ±20.
            if (items.get(i).Clicked() && finger_num_last != -1){
                //only handle click if we are not still swiping up or down
                float diff = 																	down_original - cam.GetTouchPointY(finger_num_last);
                float height4th = 																items.get(i).height * 0.25f;
                LOG.d("Element on scroll list diff: " + diff + ", height: " + items.get(i).height + ", down_start: " + down_start);
                if (diff < height4th && diff > -height4th){
                    old_selected = 																selected;
                    item_down = 																i;
                    LOG.d("Element on scroll list clicked: " + i);
                    if (DONT_HANDLE_CLICKS == true){
                        items.get(i).clicked = true; 											//manually set to clicked if wanting to be handled by the containing class
                    }
                    item_clicked = true;
                    // Clicking the row that is already selected leaves selection_changed false but
                    // still sets item_clicked.
                    if (item_down != selected){
                        if (selected > -1 && selected < items.size()){
                            items.get(selected).selected = 										false;
                        }
                        selected = 																item_down;
                        selection_changed = 													true;
                        items.get(selected).selected = 											true;
                    }
                    // Rows of type 2 are cast to ExpandableElement. Every other type-2 row is
                    // closed quickly before the clicked one receives OnClicked.
                    if (items.get(selected).type == 2){
                        //we clicked a dropdown menu
                        for (int j = 0; j < items.size(); j++){
                            if (items.get(j).type == 2 && j != selected){
                                ((ExpandableElement)items.get(j)).CloseQuick();
                            }
                        }
                        ((ExpandableElement)items.get(selected)).OnClicked();
                    }
                    // The first selection gets highlight_color here. Later selection changes are
                    // recolored after the loop, once old_selected is known.
                    if (old_selected == -1){
                        if (highlight_color != null){
                            highlight_color_original = 											items.get(selected).color;
                            items.get(selected).color = 										highlight_color;
                        }
                    }
                }
            }

            if (can_drag == true && items.get(i).down == true){
                //an element is moved down, are we trying to drag it?
                int finger_num_elements_container = 											items.get(i).GetFirstFingerDown();
                // Touch in list-local coordinates, the same space the rows' positions use.
                float touchPoint_x = 															cam.GetTouchPointX(finger_num_elements_container)-x_parent-x;
                float touchPoint_y = 															cam.GetTouchPointY(finger_num_elements_container)-y_parent-y;
                Boolean not_over_list_first_down = 												false;
                if(cam.mouse_down_first[finger_num_elements_container] == true && contains(touchPoint_x+x, touchPoint_y+y) == false){
                    //moused down first was not over this element, don't allow mouse down to be handled by it
                    not_over_list_first_down = 													true;
                    items.get(i).down = 														false;
                }
                if (not_over_list_first_down == false && items.get(i).contains(touchPoint_x, touchPoint_y) == true){
                    //add to item_drag_timer
                    if (item_drag_y_start == -1){
                        item_drag_y_start = 													cam.GetTouchPointY(finger_num_elements_container);
                    }

                    // Vertical drift of the finger since the hold started, compared against
                    // dragging_cancel_row_amnt in both directions.
                    float diff = 																item_drag_y_start - cam.GetTouchPointY(finger_num_elements_container);
                    if (dragging_cancel_row_amnt == -1){
                        dragging_cancel_row_amnt = 												dragging_cancel_row_percent * items.get(i).height;
                    }
                    if (diff > dragging_cancel_row_amnt || diff < -dragging_cancel_row_amnt){
                        //could be scrolling, don't allow for dragging
                        can_drag = 																false;
                    }else{
                        // Hold time builds only while the row stays down under the finger within
                        // the drift limit; at 60 frames per second, about 31 frames pass the 0.5
                        // second delay.
                        item_drag_timer += 														deltaTime;
                        if (item_drag_timer > item_drag_delay){
                            //item drag has triggered
                            dragging_item = 													i; //dragged item
                            can_drag = 															false;
                        }
                    }
                }
            }

            if (items.get(i).dims_changed == true){
                //some item inside of this list has has their dimensions changed
                ElementHeightChanged();
            }
        }

        // Runs only after an accepted click. It restores the previous row's saved color, then
        // saves the newly selected row's color before applying the highlight.
        if (old_selected != -1){
            if (highlight_color != null){
                if (highlight_color_original != null){
                    items.get(old_selected).color = 											highlight_color_original;
                }
                highlight_color_original = 														items.get(selected).color;
                items.get(selected).color = 													highlight_color;
            }
        }

        // Set while the thumb is dragged, so the same finger does not also scroll the rows
        // directly.
        Boolean dont_scroll = 																	false;

        if (scroll_bar_active == true){
            // The thumb is updated with the list's absolute origin as its parent.
            scroll_bar.Update(keyboard, cam, deltaTime, x + x_parent, y + y_parent);
            if (scroll_bar.down){
                //only need to check this if we know the down is happening inside our bounds, don't take a scroll bar click error
                //that might happen outside our scroll bar width
                scroll_bar.active = true;
                if (scroll_bar.active){
                    dont_scroll = true;
                    // The touch is converted into list-local coordinates before being handed to
                    // ScrollBarActive.
                    float x_new = x+x_parent;
                    float y_new = y+y_parent;
                    ScrollBarActive(cam.GetTouchPointX(scroll_bar.finger_num_down_if_only_one)-x_new, cam.GetTouchPointY(scroll_bar.finger_num_down_if_only_one)-y_new);
                }else{
                    ScrollBarInActive();
                }
            }
        }

        if (down == true){

            // Saved so that the release branch can still read this finger's final position.
            finger_num_last = 																		GetFirstFingerDown();

            int finger_num = 																		GetFirstFingerDown();
            if (scroll_bar != null && scroll_bar.down == false){
                //reset last pos if scrolling item down
                ScrollBarInActive();
            }
            if (dont_scroll == false){
                // Rows follow the finger. For example, with a previous y of 300 and a current y of
                // 310, diff is -10 and every row's y grows by 10.
                if (down_start != -1){
                    float diff = 																	down_start - cam.GetTouchPointY(finger_num);

                    for (int i = 0; i < items.size(); i++){
                        items.get(i).y -= 															diff;
                    }
                }
                // Becomes the reference for the next frame's delta.
                down_start = cam.GetTouchPointY(finger_num);
                if (down_original == -1){
                    down_original = down_start;
                }
                // Once the press has travelled more than the first row's height from where it
                // began, every row's down flag is cleared so none can register as a click.
                if (items.size() > 0 && canceled_items_down == false){
                    float diff = down_original - cam.GetTouchPointY(finger_num);
                    if (diff > items.get(0).height || diff < -items.get(0).height){ 				//don't allow elements to be selected if they move the mouse too much
                        canceled_items_down = 														true;
                        for (int i = 0; i < items.size(); i++){
                            items.get(i).down = 													false;
                        }
                    }
                }
                // Samples the finger position every last_mouse_pos_delay seconds. Paths that set
                // the timer past the delay make the next pressed frame sample immediately.
                if (last_mouse_pos_timer > last_mouse_pos_delay){
                    last_mouse_pos = 																down_start;
                    last_mouse_pos_timer = 															0;
                }else{
                    last_mouse_pos_timer += 														deltaTime;
                }
            }
            // Visibility is refreshed here because this branch does not call CorrectList.
            SetElementsVisible();

        }else{
            // On release after a drag, the rows are clamped first. Velocity is the movement since
            // the last sample divided by 12, so 120 pixels gives 10 per call. It is skipped when
            // last_mouse_pos is still 0.
            if (down_start != -1){
                CorrectList();
                float diff_y = cam.GetTouchPointY(finger_num_last) - last_mouse_pos; 				//get velocity for inertial scrolling
                LOG.d("Diff Y: "+diff_y);
                if (last_mouse_pos != 0){
                    vel = 																		diff_y / 12;
                }
            }
            // Press state is cleared, then the inertial step runs. This happens on every frame the
            // list is not pressed.
            ResetMouseStuff();
            Update(deltaTime);
        }
    }

    /**
     * i must be a valid index. Unlike the click path, this always sets selection_changed and
     * reapplies the highlight, even when i is already selected.
     */
    public void SelectItem(int i){
        //allow for an item to be selected externally
        int old_selected = 																selected;
        if (old_selected > -1 && old_selected < items.size()){
            items.get(old_selected).selected = 										false;
            if (highlight_color != null && highlight_color_original != null){
                items.get(old_selected).color = 										highlight_color_original;
            }
        }
        selected = 																		i;
        items.get(selected).selected = 											true;
        selection_changed = 															true;
        if (highlight_color != null){
            highlight_color_original = 													items.get(selected).color;
            items.get(selected).color = 												highlight_color;
        }
    }

    /**
     * The row's color is restored and its selected flag cleared only when highlight_color is set;
     * otherwise only the index is reset.
     */
    public void UnselectItems(){
        if (selected != -1){
            if (highlight_color != null){
                items.get(selected).color = 											highlight_color_original;
                items.get(selected).selected = 											false;
            }
        }
        selected = 																		-1;
    }

    /**
     * Centers the thumb on the touch, clamps it to [0, height − thumb height] and maps its
     * position to a scroll fraction that is 0 at the top and 1 at the bottom. The rows are
     * restacked from that fraction. For example, with height 400, content 1000 and a first row 50
     * high, a thumb at the bottom puts the first row at y 950, so the last row sits at about 0.
     * Drag and inertia state are reset so the thumb drag does not carry over into finger
     * scrolling.
     */
    public void ScrollBarActive(float touchPoint_x, float touchPoint_y){
        float half_height = 															scroll_bar.height * 0.5f;
        scroll_bar.y = 																	touchPoint_y - half_height;
        if (scroll_bar.y < 0){
            scroll_bar.y = 																0;
        }else if (scroll_bar.y + scroll_bar.height > height){
            scroll_bar.y = 																height - scroll_bar.height;
        }
        float max_pos = 																height - scroll_bar.height;
        float min_pos = 																0;
        float percent = 																1f - (scroll_bar.y / max_pos);
        prev_mod = 																		-1;
        down_start = 																	-1;
        vel = 																			0;
        last_mouse_pos_timer = 															last_mouse_pos_delay + 1f;
        float last_pos_diff = 															height - total_element_height;
        float temp_padding = 															padding;
        for (int i = 0; i < items.size(); i++){
            if (i == 0){
                items.get(i).y = 														height - items.get(i).height - (last_pos_diff * percent);
            }else{
                //we have something under us, ugh
                items.get(i).y = 														items.get(i-1).GetY() - temp_padding - items.get(i).height;
            }
        }
        CorrectList();
    }

    /**
     * The inverse of ScrollBarActive: it derives the fraction from the first row's offset above
     * its top slot, clamps it to [0, 1] and places the thumb. With the numbers above, a first row
     * at y 950 gives (950 − 350) / 600 = 1, so the fraction is 0 and the thumb sits at y 0. It
     * requires scroll_bar to exist.
     */
    public void ScrollBarInActive(){
        if (items.size() > 0){
            float percent = 1f - ((items.get(0).y-(height-items.get(0).height)) / (total_element_height-height));
            if (percent > 1){
                percent = 1;
            }else if (percent < 0){
                percent = 0;
            }
            scroll_bar.y = percent * (height-scroll_bar.height);
        }
    }

    /**
     * Moves the rows by vel once per call; deltaTime is not used, so the decay is per frame. A
     * velocity of 10 falls below 1 after about 114 calls, or stops as soon as CorrectList has to
     * clamp.
     */
    public void Update(float deltaTime){
        //inertial scrolling
        if (vel != 0){

            for (int i = 0; i < items.size(); i++){
                items.get(i).y += 														vel;
            }
            vel *= 																		friction;

            if (vel < 1 && vel > -1){
                vel = 0;
            }

            if (CorrectList() == true){
                vel = 																	0;
            }
        }
    }

    /**
     * A row is hidden when its y exceeds y + height − padding, or when its top edge (y +
     * GetHeight()) is at or below 0; every other row is marked visible.
     */
    public void SetElementsVisible(){
        //check if any elements are in visible, set their visiblity and don't render them
        for (int i = 0; i < items.size(); i++){
            items.get(i).visible = 													true;
            if (items.get(i).y > y + height - padding){
                items.get(i).visible = 													false;
            }else if (items.get(i).y + items.get(i).GetHeight() <= 0){
                items.get(i).visible = 													false;
            }
        }
    }

    /**
     * Appends a row below the last one, or at the top slot if it is the first. For example, with
     * height 400, rows 50 high and padding 5, the rows land at 350, 295 and 240, giving
     * total_element_height 400 − 240 = 160. Setting ui_type to NORMAL makes the removal methods
     * search the elements list.
     */
    public void AddItem(UIElement sprite){
        ui_type = 																		UIType.NORMAL;
        if (items.size() == 0){
            down_start = 																-1;
            vel = 0;
            last_mouse_pos_timer = 														last_mouse_pos_delay + 1f;
        }

        float temp_padding = padding;

        if (items.size() == 0){
            sprite.y = height - sprite.height;
        }else {
            sprite.y = items.get(items.size()-1).y - temp_padding - sprite.height;
        }
        if (scroll_bar != null){
            if (sprite.y < 0){
                scroll_bar_active = 												true;
            }
        }
        add(sprite);
        items.add(sprite);

        if (items.size() > 0){
            total_element_height = 													items.get(0).y + items.get(0).height - items.get(items.size() - 1).y;
        }

        CorrectList();
    }

    /**
     * Same layout as AddItem, but the row is registered through addGroup and ui_type becomes
     * GROUP, so removals search elements_group.
     */
    public void AddItemGroup(UIElement sprite){
        ui_type = 																		UIType.GROUP;
        if (items.size() == 0){
            down_start = 																-1;
            vel = 0;
            last_mouse_pos_timer = 														last_mouse_pos_delay + 1f;
        }

        float temp_padding = padding;

        if (items.size() == 0){
            sprite.y = height - sprite.height;
        }else {
            sprite.y = items.get(items.size()-1).y - temp_padding - sprite.height;
        }
        if (scroll_bar != null){
            if (sprite.y < 0){
                scroll_bar_active = 												true;
            }
        }
        addGroup(sprite, true);
        items.add(sprite);

        if (items.size() > 0){
            total_element_height = 													items.get(0).y + items.get(0).height - items.get(items.size() - 1).y;
        }

        CorrectList();
    }

    /**
     * Tags the top row with the -999 marker, then removes the last tagged entry from the element
     * list that matches ui_type. The remaining rows are not shifted; CorrectList clamps them back
     * into the view.
     */
    public void RemoveFirstItem(){
        //quickly removes the top item in the list
        if (items.size() > 0){
            items.get(0).id_int_rects = 												-999;
            if (ui_type == UIType.NORMAL){
                for (int i = elements.size()-1; i > -1; i--){
                    if (elements.get(i).id_int_rects == -999){
                        elements.remove(i);
                        break;
                    }
                }
            }else if (ui_type == UIType.GROUP){
                for (int i = elements_group.size()-1; i > -1; i--){
                    if (elements_group.get(i).id_int_rects == -999){
                        elements_group.remove(i);
                        break;
                    }
                }
            }
            items.remove(0);

            if (items.size() > 0){
                total_element_height = 													items.get(0).y + items.get(0).height - items.get(items.size() - 1).y;
                CorrectList();
            }
        }
    }

    /**
     * Empties the row and element lists and resets the selection and total height.
     * scroll_bar_active is left as it was.
     */
    public void RemoveAll(){
        for (int i = items.size()-1; i > -1; i--){
            items.remove(i);
        }
        for (int i = elements.size()-1; i > -1; i--){
            elements.remove(i);
        }
        if (ui_type == UIType.GROUP){
            for (int i = elements_group.size()-1; i > -1; i--){
                elements_group.remove(i);
            }
        }
        selected = 																		-1;
        total_element_height = 															0;
    }

    /**
     * Keeps selected pointing at the same row; for example, with selected at 4, removing row 2
     * makes it 3. The remaining rows are restacked, and the removed row is tagged with -999 so its
     * entry can be found and dropped from the matching element list.
     */
    public UIElement RemoveItem(int num){
        if (num == selected){
            selected = 																	-1;
        }else if (num < selected){
            selected--;
        }
        ResetMouseStuff();
        LOG.d("ScrollList elements_container.size: " + items.size());
        UIElement element_removed = 													items.remove(num);
        if (items.size() > 0){
            total_element_height = 														items.get(0).y + items.get(0).height - items.get(items.size() - 1).y;
            FixListPositioning();
        }
        //we need to remove elements from the element array so that they aren't updated or rendered
        element_removed.id_int_rects = 													-999;
        if (ui_type == UIType.NORMAL) {
            for (int i = elements.size() - 1; i > -1; i--) {
                if (elements.get(i).id_int_rects == -999){
                    elements.remove(i);
                    return element_removed;
                }
            }
            return element_removed;
        } else if (ui_type == UIType.GROUP){
            for (int i = elements_group.size() - 1; i > -1; i--){
                if (elements_group.get(i).id_int_rects == -999){
                    elements_group.remove(i);
                    return element_removed;
                }
            }
            return element_removed;
        }else{
            return element_removed;
        }
    }

    /**
     * Inserts at the same index in items and elements, so it assumes both lists share one order.
     * The selection index shifts when the insertion point is at or before it, and
     * FixListPositioning then restacks the rows.
     */
    public void AddItem(UIElement element, int pos){
        items.add(pos, element);
        elements.add(pos, element);
        if (pos <= selected){
            selected++;
        }

        total_element_height = 															items.get(0).y + items.get(0).height - items.get(items.size() - 1).y;
        FixListPositioning();
    }

    /**
     * Clamps the rows to the view and returns true if any rows were moved by the clamp. A top row
     * whose top plus padding is below the view's top is pulled up; for example, y 300 + 50 + 5 <
     * 400. If the last row sits above the bottom margin, the list snaps to the top or the bottom.
     * Otherwise, rows are shifted down by any positive poslast_diff. The thumb and visibility are
     * refreshed either way.
     */
    public Boolean CorrectList(){
        if (items.size() < 1){
            return false;
        }
        Boolean corrected = 																false;
        if (items.get(0).y + items.get(0).height + padding < height){
            //we don't fill the screen, fix it
            GoToTop();
            corrected = 																	true;
            LOG.d("ScrollList: items lower than the bottom!!!");
        }

        if (items.get(items.size()-1).GetY() > padding){
            //if the top and bottom of the list are both visible (everything is fit in) then go to top or bottom (if the top of the container is further up than the top of the list)
            if (items.get(0).y + items.get(0).height > height){
                //make the top of the scroll list always take precedence
                if (top_aligned == true && items.get(0).y + items.get(0).height - items.get(items.size()-1).y < height){
                    //the list fits entirely on the screen, top align
                    GoToTop();
                }else{
                    GoToBottom();
                }
                corrected = 																true;
            }
        }else{
            //bottom is on screen, don't allow go down more
            float poslast_diff = 															items.get(items.size()-1).y + items.get(0).height - height;
            if (poslast_diff > 0){
                for (int i = 0; i < items.size(); i++){
                    items.get(i).y -= 														poslast_diff;
                }
                corrected = 																true;
            }
        }

        if (scroll_bar_active == true){
            ScrollBarInActive();
        }

        SetElementsVisible();

        return 																				corrected;
    }

    /**
     * Restacks every row below the first using each predecessor's GetY, so a row that changed
     * height pushes the rows beneath it. The first row keeps its position.
     */
    public void ElementHeightChanged(){
        //a container we are in has changed height, reposition our elements
        for (int i = 0; i < items.size(); i++){
            if (i > 0){
                items.get(i).y = items.get(i-1).GetY() - (items.get(i).height + padding);
            }
        }
        if (items.size() > 0){
            total_element_height = 														items.get(0).GetY() + items.get(0).GetHeight() - items.get(items.size() - 1).GetY();
        }
        CorrectList();
    }

    /**
     * Recomputes the content height and enables the bar only when the content is taller than the
     * list.
     */
    public void CheckIfNeedScrollBar(){
        //check to see if we need a scroll bar
        if (items.size() > 0){
        total_element_height = 														items.get(0).GetY() + items.get(0).GetHeight() - items.get(items.size() - 1).GetY();
        }
        scroll_bar_active = 															false;
        if (total_element_height > height){
            scroll_bar_active = 														true;
        }
    }

    /**
     * Walks upward from the last row. The term GetY() − y cancels whatever GetY adds to y, so the
     * last row's GetY lands at padding and each row above sits one padding gap over its successor.
     */
    public void GoToBottom(){
        for (int i = items.size()-1; i > -1; i--){
            if (i == items.size()-1){
                items.get(i).y = 														padding - (items.get(i).GetY() - items.get(i).y);
            }else{
                items.get(i).y = 														items.get(i+1).GetY() + items.get(i+1).GetHeight() + padding - (items.get(i).GetY() - items.get(i).y);
            }
        }
    }

    /**
     * Puts the first row's top at height − padding and stacks the rest beneath it.
     */
    public void GoToTop(){
        for (int i = 0; i < items.size(); i++){
            if (i == 0){
                items.get(i).y = 														height - padding - items.get(i).height;
            }else{
                items.get(i).y = 														items.get(i-1).GetY() - items.get(i).height - padding;
            }
        }
    }

    /**
     * Needs at least one row. If the first row has dropped below its top slot, the whole list
     * snaps to the top; otherwise the first row keeps its y and the others are restacked beneath
     * it.
     */
    public void FixListPositioning(){
        //check to see if things are positioned correctly and if not fix their positions
        if (items.get(0).y < height - padding - items.get(0).height){
            //top item is below the top
            GoToTop();
        }else{
            if (items.size() > 1){
                for(int i = 1; i < items.size(); i++){
                    items.get(i).y = 													items.get(i-1).y - items.get(i).height - padding;
                }
            }
        }
    }

    /**
     * Raises every row's y by its own height, which is one row step when all rows share a height,
     * then clamps.
     */
    public void MoveDown(){
        for (int i = 0; i < items.size(); i++){
            items.get(i).y += 															items.get(i).height;
        }
        CorrectList();
    }

    /**
     * Lowers every row's y by its own height, then clamps.
     */
    public void MoveUp(){
        for (int i = 0; i < items.size(); i++){
            items.get(i).y -= 															items.get(i).height;
        }
        CorrectList();
    }

    /**
     * Returns the first row's y, or 0 when the list is empty. The value can be fed back to
     * SetScrollOffset.
     */
    public float GetScrollOffset(){
        float offset = 																	0;
        if (items.size() > 0){
            offset = 																	items.get(0).y;
        }
        return 																			offset;
    }

    /**
     * Places the first row at offset, raised if needed so its top reaches the view's top, and
     * stacks the rest beneath it. When rows exist, scroll_bar must also exist.
     */
    public void SetScrollOffset(float offset){
        if (items.size() > 0){
            if (offset + items.get(0).height < height){
                //we don't have enough item to be able to scroll that far down, don't break our rules
                offset = 																height - items.get(0).height;
            }
            items.get(0).y = 															offset;
            for (int i = 1; i < items.size(); i++){
                items.get(i).y = 														items.get(i-1).y - (items.get(i).height + padding);
            }
            ScrollBarInActive();
        }

        SetElementsVisible();
    }

    /**
     * Flushing before pushing the scissor keeps earlier batched sprites unclipped, and flushing
     * before popping makes the clipped sprites draw inside it. The highlight texture is drawn
     * before the rows so that it appears beneath them, and the batch color is reset to white
     * afterwards. An IllegalStateException from popping is swallowed.
     */
    public void Render(SpriteBatch batcher, float deltaTime, float x_parent, float y_parent, CameraAdvanced cam){

        if (visible == false){
            return;
        }

        float x_new = 																	x + x_parent;
        float y_new = 																	y + y_parent;

        Boolean disable_clipping = 														false;

        if (disable_clipping == false){
            // commit rendering
            batcher.flush();

            Rectangle clip_bounds = new Rectangle(x_new, y_new, width, height);
            Rectangle scissors = new Rectangle();
            ScissorStack.calculateScissors(cam.camera, 0, 0, Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT, batcher.getTransformMatrix(), clip_bounds, scissors);
            ScissorStack.pushScissors(scissors);
        }

        if (highlight_item == false && highlight_color != null && tex_highlight != null && items.size() > 0 && selected != -1){
            //render a generic highlighting element (just a texture) - highlight_offset can be used as padding to create a slightly larger square under the element
            batcher.setColor(highlight_color);
            batcher.draw(
                    tex_highlight, x+x_parent+items.get(selected).x+highlight_offset.x, y+y_parent+items.get(selected).y+highlight_offset.y, highlight_dims.x, highlight_dims.y);
            batcher.setColor(1f, 1f, 1f, 1f);															//reset back to original color values
        }

        super.Render(batcher, deltaTime, x_parent, y_parent, cam);
        if (scroll_bar_active == true){
            scroll_bar.Render(batcher, deltaTime, x_new, y_new, cam);
        }

        if (disable_clipping == false){
            batcher.flush();
            try{
                ScissorStack.popScissors();
            }catch (IllegalStateException ex){

            }
        }
    }

    /**
     * Applies the same scissor clipping as Render, this time around the text pass, with the same
     * flushes and the same swallowed exception.
     */
    public void RenderText(SpriteBatch batcher, float deltaTime, float x_parent, float y_parent, CameraAdvanced cam){
        batcher.flush();

        Rectangle clip_bounds = new Rectangle(x_parent + x, y_parent + y, width, height);
        Rectangle scissors = new Rectangle();
        ScissorStack.calculateScissors(cam.camera, 0, 0, Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT, batcher.getTransformMatrix(), clip_bounds, scissors);
        ScissorStack.pushScissors(scissors);

        super.RenderText(batcher, deltaTime, x_parent, y_parent, cam);

        batcher.flush();
        try{
            ScissorStack.popScissors();
        }catch (IllegalStateException ex){
            //NFI, not sure why this exception happens sometimes :(
        }
    }

    /**
     * Forwards unchanged to the base anchoring.
     */
    public void SetAnchor(Anchor anchor_x, Anchor anchor_y, float parent_per_x, float parent_per_y, float parent_scale_x, float parent_scale_y){
        super.SetAnchor(anchor_x, anchor_y, parent_per_x, parent_per_y, parent_scale_x, parent_scale_y);
    }

    /**
     * Rescales the thumb width and the highlight size to the new list size. The highlight height
     * is then replaced by the first row's height if any rows exist. Finally the rows are restacked
     * and the need for a scroll bar is rechecked.
     */
    public void Resize(){
        super.Resize();
        if (scroll_bar != null){
            //set dims of scroll bar
            scroll_bar.width = 																width * scroll_bar_width_percent;
            scroll_bar.x = 																	width - scroll_bar.width;
        }
        if (highlight_dims != null){
            highlight_dims.x = 																width * highlight_dims_percent.x;
            highlight_dims.y = 																width * highlight_dims_percent.y;
            if (items.size() > 0){
                highlight_dims.y = 															items.get(0).height;
            }
        }
        ElementHeightChanged();
        CheckIfNeedScrollBar();
    }

    /**
     * Clearing down_start means the next pressed frame applies no movement and only re-samples,
     * and a release before then skips the clamp and the velocity.
     */
    public void DisableScrollingFromSubElement(){
        down_start = 																	-1;
    }

    public void EnableScrollingFromSubElement(){
        //dont need to do much
    }

    /**
     * Stores the size and its fraction of the list's width and height, so the list must already
     * have a nonzero size.
     */
    public void SetHighLightDims(float width, float height){
        highlight_dims = 																new Vector2(width, height);
        highlight_dims_percent = 														new Vector2(width / this.width, height / this.height);
    }

    /**
     * Read-and-clear accessor: each double click is reported once, and -1 is returned otherwise.
     */
    public int DoubleClickedElement(){
        //check if any elements were double clicked by the user
        int ans = -1;
        if (double_clicked_element != -1){
            ans = 																		double_clicked_element;
            double_clicked_element = 													-1;
        }
        return 																			ans;
    }
}
