/*
 * Works out UI sizes in pixels from physical sizes in inches. It converts with a fixed 149 pixels
 * per inch multiplied by the libGDX density factor. Button sizes start from a size in inches, are
 * capped at a percentage of the screen height, and are raised to a minimum size in inches. Three
 * of these results are kept in static fields; 0 means not yet computed, so the screen_height
 * passed on the first call is fixed from then on. Font sizes are found by changing the scale on
 * the given FontRef in fixed steps and measuring with GlyphLayout. Each search leaves that font
 * set to the last scale it measured.
 */
package com.gardevio.basics.common;

import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.Text;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.utils.Align;

//UI sizes are all solved here
public class UISolver {


    /**
     * Static caches for the button sizes; 0 means not yet computed.
     */
    public static float max_easy_touch_size = 0;
    public static float best_in_game_btn_size = 0;
    public static float close_in_game_btn_size = 0;





    public static float GetLibGDXActualPPIUsed()
    {
        // One constant shared by both conversions, so converting inches to pixels and back returns
        // the starting value.
        float actual_value = 149.0f;
        return actual_value;
    }

    public static float GetInchesFromPX(float size_px)
    {
        // With density 2 there are 298 px per inch, so 149 px is 0.5 in.
        return size_px / (GetLibGDXActualPPIUsed() * Gdx.graphics.getDensity());
    }

    public static float GetPXFromInches(float size_inches)
    {
        return size_inches * (GetLibGDXActualPPIUsed() * Gdx.graphics.getDensity());
    }


    public static float GetMaxEasyTouchButtonSizeInches()
    {
        return 0.6f;
    }


    public static float GetMinEasyTouchButtonSizeInches()
    {
        float min_size = 0.0f;

        min_size = 0.2f;

        return min_size;
    }

    public static float GetSmallestPossibleButtonSizeInches()
    {
        float min_size = 0.0f;

        min_size = 0.2f;

        return min_size;
    }

    public static float GetMinEasyTouchButtonSizePX()
    {
        return GetPXFromInches(GetMinEasyTouchButtonSizeInches());
    }

    public static float GetSmallestPossibleButtonSizePX()
    {
        return GetPXFromInches(GetSmallestPossibleButtonSizeInches());
    }


    public static float GetEasyTouchBtnSizePx(float screen_height)
    {
        // Computed once and then reused. For example, with density 1, 0.6 in is 89.4 px; with
        // screen_height 1000 the 8% cap is 80; 80 px is above the 0.2 in (29.8 px) minimum, so the
        // result is 80.
        if (max_easy_touch_size == 0) {
            max_easy_touch_size = GetPXFromInches(GetMaxEasyTouchButtonSizeInches());
            max_easy_touch_size = MakeNoBiggerThanMaxScreenSize(0.08f, screen_height, max_easy_touch_size);
            max_easy_touch_size = MakeAtLeastMinEasilyTouchableSize(max_easy_touch_size);
        }

        return max_easy_touch_size;
    }


    public static float GetSizeMaxScreenSize(float percent, float screen_dim_total)
    {
        return screen_dim_total * percent;
    }


    public static float MakeAtLeastMinEasilyTouchableSize(float size_px)
    {
        // Converts to inches, raises the value to at least 0.2 in, then converts back to pixels.
        float size_in = GetInchesFromPX(size_px);
        if (size_in < GetMinEasyTouchButtonSizeInches())
        {
            size_in = GetMinEasyTouchButtonSizeInches();
        }

        return GetPXFromInches(size_in);
    }

    public static float MakeAtLeastMinPossibleTouchableSize(float size_px)
    {
        float size_in = GetInchesFromPX(size_px);
        if (size_in < GetSmallestPossibleButtonSizeInches())
        {
            size_in = GetSmallestPossibleButtonSizeInches();
        }

        return GetPXFromInches(size_in);
    }


    public static float MakeNoBiggerThanMaxScreenSize(float percent, float screen_dim_total, float size)
    {
        // Lowers size to the screen fraction if it is larger; a smaller size is returned
        // unchanged.
        if (size > screen_dim_total * percent)
        {
            size = screen_dim_total * percent;
        }

        return size;
    }



    /**
     * Same steps as GetEasyTouchBtnSizePx, but not cached and with the percentage as a parameter;
     * 0 selects 8%.
     */
    public static float GetMinComfortableTouchableSize(float screen_percent_max, float screen_height)
    {
        //given the percent of a screen, return a button comfortable to click on
        if (screen_percent_max == 0) screen_percent_max = 0.08f;
        float btn_size = GetPXFromInches(GetMaxEasyTouchButtonSizeInches());
        btn_size = MakeNoBiggerThanMaxScreenSize(screen_percent_max, screen_height, btn_size);
        btn_size = MakeAtLeastMinEasilyTouchableSize(btn_size);

        return btn_size;
    }


    /**
     * Differs from GetMinComfortableTouchableSize only in its lower bound. Both bound helpers
     * return 0.2 in, so the two give the same result.
     */
    public static float GetMinPossibleTouchableSize(float screen_percent_max, float screen_height)
    {
        //given the percent of a screen, return a button no smaller than the smallest possible size
        if (screen_percent_max == 0) screen_percent_max = 0.08f;
        float btn_size = GetPXFromInches(GetMaxEasyTouchButtonSizeInches());
        btn_size = MakeNoBiggerThanMaxScreenSize(screen_percent_max, screen_height, btn_size);
        btn_size = MakeAtLeastMinPossibleTouchableSize(btn_size);

        return btn_size;
    }





    /**
     * -1 means the search has not run yet.
     */
    private static float min_visible_font_size = -1;
    private static float min_visible_font_height = -1;

    public static float GetMinVisibleFontSize(FontRef font)
    {
        // Raises the scale from 0.05 in steps of 0.05 until "Lorem Ipsum" is at least 0.08 in
        // tall. The loop has no step limit. The result is cached, so it is measured with the font
        // passed on the first call.
        if (min_visible_font_size == -1)
        {
            //we first need to find out
            float height_final_inches = 0;
            float visible_size_inches = 0.08f;
            float font_size = 0.05f;
            float font_incr = 0.05f;
            Boolean visible = false;

            while(visible == false)
            {
               font.setScale(font_size);
               GlyphLayout layout = new GlyphLayout(font.GetFont(), "Lorem Ipsum");
               height_final_inches = UISolver.GetInchesFromPX(layout.height);

               if (height_final_inches >= visible_size_inches)
               {
                   visible = true;
               }
               else
               {
                   font_size += font_incr;
               }
            }

            //save font size
            min_visible_font_size = font_size;

            LOG.d("UISOlver: GetMinVisibleFontSize: font_size: " + font_size + ", height_final_inches: " +
                    height_final_inches + ", min_visible_font_size: " + min_visible_font_size);
        }

        return min_visible_font_size;
    }


    private static float med_visible_font_size = -1;

    /**
     * Starts at scale 0.1 and targets 0.125 in. The sample includes letters with ascenders and
     * descenders. The search runs on every call and stores its result in med_visible_font_size.
     */
    public static float GetMedVisibleFontSize(FontRef font)
    {
        float size = med_visible_font_size;

        //we first need to find out
        float height_final_inches = 0;
        float visible_size_inches = 0.125f;
        float font_size = 0.1f;
        float font_incr = 0.05f;
        Boolean visible = false;

        while (visible == false) {
            font.setScale(font_size);
            GlyphLayout layout = new GlyphLayout(font.GetFont(), "LoremyTij Ipsum");
            height_final_inches = UISolver.GetInchesFromPX(layout.height);

            if (height_final_inches >= visible_size_inches) {
                visible = true;
            } else {
                font_size += font_incr;
            }
        }

        size = font_size;
        med_visible_font_size = size;

        return size;
    }


    public static float GetFontSizeForPXHeight(FontRef font, float px_height, String text)
    {
        float size_start = 0.05f;
        float font_incr = 0.05f;
        Boolean correct_size_found = true;

        float height = 0;
        // Steps before measuring, so the smallest result is 0.1. It stops once the height reaches
        // 99% of px_height; width is not considered.
        while (height < px_height * 0.99f) {
            size_start += font_incr;
            font.setScale(size_start);
            GlyphLayout layout = new GlyphLayout(font.GetFont(), text);

            height = layout.height;
        }

        return size_start;
    }


    /**
     * Defaults of 100, 100 and 1 are what a null text returns.
     */
    public static class FontSizeWidthAndHeight
    {
        public float width = 100;
        public float height = 100;
        public float font_size = 1;

        public FontSizeWidthAndHeight()
        {
        }

        public FontSizeWidthAndHeight(float width, float height, float font_size)
        {
            Set(width, height, font_size);
        }

        public void Set(float width, float height, float font_size)
        {
            this.width = width;
            this.height = height;
            this.font_size = font_size;
        }
    }

    public static FontSizeWidthAndHeight GetFontSizeForPXHeightAndWidth(FontRef font, float px_height,
                                                                        float px_width, String text,
                                                                        int align, int wrapped_type)
    {
        FontSizeWidthAndHeight font_size_and_width= new FontSizeWidthAndHeight();

        if (text != null)
        {
            float size_start = 0.05f;
            float font_incr = 0.05f;
            Boolean correct_size_found = true;

            float height = 0;
            float width = 0;
            // Stops when either the height or the width reaches 99% of its target, so the tighter
            // dimension decides the size. The text wraps only when wrapped_type is Text.WRAPPED.
            while (height < px_height * 0.99f && width < px_width * 0.99f) {
                size_start += font_incr;
                font.setScale(size_start);

                GlyphLayout layout = new GlyphLayout(font.GetFont(), text,
                        Color.WHITE, px_width, align, wrapped_type == Text.WRAPPED);

                height = layout.height;
                width = layout.width;
            }
            font_size_and_width. Set(width, height, size_start);
        }
        else
        {
            LOG.d("Major error, the string is somehow null!!!");
        }

        return font_size_and_width;
    }


    public static float GetBestInGameButtonSize(float screen_height) {

        // The same steps as GetEasyTouchBtnSizePx, kept in a separate cache.
        if (best_in_game_btn_size == 0)
        {
            best_in_game_btn_size = GetPXFromInches(GetMaxEasyTouchButtonSizeInches());
            best_in_game_btn_size = MakeNoBiggerThanMaxScreenSize(0.08f, screen_height, best_in_game_btn_size);
            best_in_game_btn_size = MakeAtLeastMinEasilyTouchableSize(best_in_game_btn_size);
        }

        return best_in_game_btn_size;
    }


    public static float GetBestInGameButtonSize2(float screen_height) {
        float size = 10;

        //now set size in inches
        size = GetPXFromInches(0.25f);

        return size;
    }


    public static float GetCloseButtonSize(float screen_height) {
        // The 8% cap can lower the size, but the 0.2 in minimum then raises it back. The result is
        // therefore always 0.2 in converted to pixels.
        if (close_in_game_btn_size == 0) {
            close_in_game_btn_size = GetPXFromInches(0.2f);
            close_in_game_btn_size = MakeNoBiggerThanMaxScreenSize(0.08f, screen_height, close_in_game_btn_size);
            close_in_game_btn_size = MakeAtLeastMinEasilyTouchableSize(close_in_game_btn_size);
        }

        return close_in_game_btn_size;
    }


    public static float GetH1Size(FontRef font)
    {
        float size = 1.0f;

        // Uses the cached minimum visible size.
        size = GetMinVisibleFontSize(font);

        return size;
    }




    public static float GetFontSizeFitInWidthNoWrap(FontRef font, float width, String text) {
        //fit text in a width for no wrapping!!!
        float size = 2.0f;
        float increment = 0.1f;

        font.setScale(size);
        GlyphLayout layout = new GlyphLayout(font.GetFont(), text,
                Color.WHITE, width, Align.left, false);

        int count = 0;
        // Measures before each decrement, so the result is one step below the last size measured.
        // For example, if 2.0 is too wide, the loop measures 2.0 again, steps to 1.9, measures 1.9
        // (which fits) and returns 1.8, leaving the font at 1.9. The search stops after 100 steps.
        while(layout.width > width && count < 100)
        {
            font.setScale(size);
            layout.setText(font.GetFont(), text, Color.WHITE, width, Align.left, false);
            size = size - increment;
            count++;
        }

        return size;
    }


    public static float FontMakeSmallerToFitHeight(float width, float height, FontRef font, String text, float size) {
        //shrink the font until the text fits in the height
        float increment = 0.1f;

        font.setScale(size);
        GlyphLayout layout = new GlyphLayout(font.GetFont(), text,
                Color.WHITE, width, Align.left, false);

        int count = 0;
        // Uses the same measure-then-step pattern as GetFontSizeFitInWidthNoWrap, applied to
        // height at the given width. It also stops after 100 steps.
        while(layout.height > height && count < 100)
        {
            font.setScale(size);
            layout.setText(font.GetFont(), text, Color.WHITE, width, Align.left, false);
            size = size - increment;
            count++;
        }

        return size;
    }
}
