/*
 * Fixed, word-wrapped text element. Whenever the text or width changes, it lays the string out
 * with a GlyphLayout at that width and alignment and takes its own height from the result.
 * Rendering draws the text wrapped to the same width and then passes its absolute position on to
 * child elements. font_scale is applied to the FontRef before every layout and draw, so measured
 * height and drawn text use this element's scale whatever scale the font was last left at.
 */
package com.gardevio.basics.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.tools.Localization;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

// Allows the writing of a constant text which can be wrapped
public class TextWrapped extends UIElement{
    public int align;
    public String text;
    private Localization.LocalizationText text_loc;
    public float font_scale;
    public FontRef font;
    /**
     * Only the height of this layout is read, to set the element's height.
     */
    GlyphLayout bounds;


    public TextWrapped(String text, float x, float y, float width, int align, float font_scale, FontRef font){
        this.text = text;
        this.x = x;
        this.y = y;
        this.width = width;
        this.align = align;
        this.font_scale = font_scale;

        color = new Color(1,1,1,1);
        this.visible = true;

        SetDefaults();

        this.font = font;

        font.setScale(font_scale);
        // The true wrap flag breaks lines at width, so height covers all wrapped lines.
        bounds = new GlyphLayout(font.font, text, Color.WHITE, width, align, true);
        this.height = bounds.height;

    }

    public TextWrapped(Localization.LocalizationText text_loc, float x, float y, float width, int align, float font_scale, FontRef font){
        this.text_loc = text_loc;
        // The text is copied from text_loc once, here.
        this.text = text_loc.GetText();
        this.x = x;
        this.y = y;
        this.width = width;
        this.align = align;
        this.font_scale = font_scale;

        color = new Color(1,1,1,1);
        this.visible = true;

        SetDefaults();

        this.font = font;

        font.setScale(font_scale);
        bounds = new GlyphLayout(font.font, text, Color.WHITE, width, align, true);
        this.height = bounds.height;

    }

    /**
     * Re-lays out so that height matches the new wrapping.
     */
    public void SetWidth(float width){
        this.width = width;
        font.setScale(font_scale);
        bounds = new GlyphLayout(font.font, text, Color.WHITE, width, align, true);
        this.height = bounds.height;
    }

    public void SetText(String text){
        this.text = text;
        font.setScale(font_scale);
        bounds = new GlyphLayout(font.font, text, Color.WHITE, width, align, true);
        this.height = bounds.height;
    }

    public void SetDefaults(){
        color = new Color(1, 1, 1, 1);

    }

    public void Render(SpriteBatch batcher, float deltaTime, float x_parent, float y_parent, CameraAdvanced cam){
        super.Render(batcher, deltaTime, x_parent, y_parent, cam);

    }

    public void RenderText(SpriteBatch batcher, float deltaTime, float x_parent, float y_parent, CameraAdvanced cam){
        if(visible == false){
            return;
        }

        float x_new = x + x_parent;
        float y_new = y + y_parent;

        font.setScale(font_scale);
        font.setColor(color_text);
        // drawWrapped takes the top of the text in y-up coordinates, so adding height puts the top
        // at y_new + height and the bottom at y_new; it uses color_text, not color.
        font.drawWrapped(batcher, text, x_new, y_new + height, width, align);

        for(int i = 0; i < elements.size(); i++){
            elements.get(i).RenderText(batcher, deltaTime, x_new, y_new, cam);
        }
    }


}
