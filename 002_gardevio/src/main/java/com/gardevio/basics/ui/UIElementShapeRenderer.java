/*
 * Draws filled gradient rectangles with a libGDX ShapeRenderer: a horizontal hue band, a
 * black-to-white ramp or a white-to-colour ramp. Render closes the SpriteBatch, draws the shape
 * chosen by shape_type with alpha blending in the camera's projection, then reopens the batch so
 * later batch drawing continues. shape_renderer is created in BasicSetup, so BasicSetup must have
 * run before Render.
 */
package com.gardevio.basics.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Constants;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;

public class UIElementShapeRenderer extends UIElement {
    /**
     * Only SHAPE_HUE_H, SHAPE_BRIGHTNESS and SHAPE_SATURATION have a branch in Render; any other
     * value, including the default 0, draws just the base element.
     */
    int shape_type = 0;
    public static final int SHAPE_BRIGHTNESS = 1;
    public static final int SHAPE_HUE_H = 2;
    public static final int SHAPE_SATURATION = 3;
    public static final int SHAPE_HUE_SAT = 4;

    ShapeRenderer shape_renderer;
    /**
     * Right-hand colour of the saturation ramp; red by default.
     */
    public Color color_special1 = new Color(1,0,0,1);

    public UIElementShapeRenderer(){
        super();
    }

    public UIElementShapeRenderer(Rectangle rect){
        super(rect);
    }

    public UIElementShapeRenderer(float x, float y, float width, float height){
        super(x,y,width,height);
    }

    public void BasicSetup(){
        super.BasicSetup();

        shape_renderer = new ShapeRenderer();
    }

    public void SetShapeType(int shape_type){
        this.shape_type = shape_type;
    }

    public void Render(SpriteBatch batcher, float deltaTime, float x_parent, float y_parent, CameraAdvanced cam){
        if(visible == false){
            return;
        }

        super.Render(batcher, deltaTime, x_parent, y_parent, cam);

        // The sprite batch has to be closed while the shape renderer draws
        batcher.end();

        // Uses the camera matrix so the shapes share the batch's coordinate space.
        shape_renderer.setProjectionMatrix(cam.camera_matrix);
        float x_new = x + x_parent;
        float y_new = y + y_parent;
        // Blending is enabled so the alpha of the gradient colours takes effect.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        shape_renderer.begin(ShapeRenderer.ShapeType.Filled);

        if(shape_type == SHAPE_HUE_H){
            DrawHorizontalHues(x_new, y_new, 40);
        }
        else if(shape_type == SHAPE_BRIGHTNESS){
            DrawHorizontalBrightness(x_new, y_new);
        }
        else if(shape_type == SHAPE_SATURATION){
            DrawHorizontalSaturation(x_new, y_new);
        }
        shape_renderer.end();

        batcher.begin();
    }

    /**
     * Band height is truncated to int, e.g. height 90 with 9 sections gives 10 per band. Corners
     * go bottom-left, bottom-right, top-right, top-left, so each band blends upward from its hue
     * to the next.
     */
    public void DrawVerticalHues(float x, float y, int sections){
        int i, height_indiv;

        height_indiv = (int)(height / sections);

        float hue = 0, sat = 1, bright = 1;
        float hue_incr = 360f / sections;
        Color color, color_next;
        for(i = 0; i < sections; i++){
            color = Constants.GetRGB(hue, sat, bright);
            color_next = Constants.GetRGB(hue + hue_incr, sat, bright);
            shape_renderer.rect(x, y+(height_indiv*i), width, height_indiv, color, color, color_next, color_next);
            hue += hue_incr;
        }
    }

    public void DrawHorizontalHues(float x, float y, int sections){
        int i;

        float width_indiv = width / sections;

        float hue = 0, sat = 1, bright = 1;
        // Hue advances 360/sections per band, e.g. 40 sections gives 9. Each band blends left to
        // right from its hue to the next, so together the bands sweep 0 to 360.
        float hue_incr = 360f / sections;
        Color color, color_next;
        for(i = 0; i < sections; i++){
            color = Constants.GetRGB(hue, sat, bright);
            color_next = Constants.GetRGB(hue + hue_incr, sat, bright);
            shape_renderer.rect(x + (width_indiv*i), y, width_indiv, height, color, color_next, color_next, color);
            hue += hue_incr;
        }
    }

    public void DrawHorizontalBrightness(float x, float y){
        // Black at the left edge fades to white at the right.
        shape_renderer.rect(x, y, width, height, Color.BLACK, Color.WHITE, Color.WHITE, Color.BLACK);
    }

    public void DrawHorizontalSaturation(float x, float y){
        shape_renderer.rect(x, y, width, height, Color.WHITE, color_special1, color_special1, Color.WHITE);
    }

    public void SliderChanged(float value){

    }
}
