/*
 * A single-line editable field built on Text that draws its content through an inner textfield and
 * shows a blinking trailing underscore as a cursor. The real value is kept in text_no_underdash,
 * while textfield.text holds that value with or without "_" as tracked by underdash_added. Text
 * arrives in two ways. A click in Update opens a dialog through input_generalized, and the
 * submitted result is truncated, validated, clamped in numeric mode and stored. Alternatively,
 * InputCharacter, RemoveCharacter and EnterEntered edit it key by key. EnterHit reports the enter
 * flag once and then clears it.
 */
package com.gardevio.basics.ui;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.TextInputHelper;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;

public class TextInput extends Text {
    /**
     * Seconds since the cursor last toggled; every toggle or edit resets it to 0, so the cursor
     * stays visible right after typing.
     */
    public float blink_timer = 0;
    public float blink_delay = .5f;
    /**
     * True while textfield.text is text_no_underdash plus "_"; Deactivate and the blink branch
     * rely on it to know whether to strip the underscore.
     */
    public Boolean underdash_added = false;
    public String text_no_underdash = "";
    public Boolean usable = true;
    public Boolean numeric_only = false;
    public int max_value = Integer.MAX_VALUE;
    public int min_value = Integer.MIN_VALUE;
    /**
     * SetMaxChars cuts dialog input to this many characters; InputCharacter accepts a key only
     * while length+1 < max_chars, so with the default 4 at most 3 characters can be typed.
     */
    public int max_chars = 4;
    /**
     * Set by a dialog submission or EnterEntered, and cleared when EnterHit reads it.
     */
    Boolean enter_entered = false;
    public float padding = 10;
    public TextInputHelper.InputGeneralized input_generalized;

    public TextInput(float x, float y, float width, float height, TextureRegion tex, FontRef font, float font_scale, TextureAtlas atlas_game, UIElement stage){
        super("", x, y, width, height, Align.left, font_scale, font);

        this.tex = tex;
        // The outer text is nulled and the content is drawn by textfield, offset padding units
        // from the left; padding is read only here, so changing it later does not move the text.
        text = null;
        textfield = new Text("FileName", padding, 0, width, height, Align.left, font_scale, font);

        Setup();

        input_generalized = new TextInputHelper.InputGeneralized(atlas_game, font, stage);
    }

    public Text SetForLangChange(float font_ideal_width, float font_ideal_height, float font_parent_height, Boolean font_center_vertically){
        return textfield.SetForLangChange(font_ideal_width, font_ideal_height, font_parent_height, font_center_vertically);
    }

    public void LanguageChanged(){
        textfield.LanguageChanged();
    }

    public void Setup(){
        textfield.color = new Color(0, 0, 0, 1);

        SetColorDown(.5f, .5f, .5f, 1);
    }

    /**
     * Clearing underdash_added makes the next blink append "_" to the new value rather than
     * restoring an old snapshot; LanguageChanged then re-lays out the inner text.
     */
    public void SetText(String new_txt){
        text_no_underdash = new_txt;
        textfield.text = new_txt;
        underdash_added = false;
        LanguageChanged();
    }

    /**
     * Strips a visible cursor so the stored text shows without "_", and stops both blinking and
     * Update handling until Activate.
     */
    public void Deactivate(){
        if(underdash_added){
            textfield.text = text_no_underdash;
        }
        blink_timer = 0;
        usable = false;
    }

    public void Activate(){
        usable = true;
    }

    public void Render(SpriteBatch batcher, float deltaTime, float x_parent, float y_parent, CameraAdvanced cam){
        super.Render(batcher, deltaTime, x_parent, y_parent, cam);
    }

    public void RenderText(SpriteBatch batcher, float deltaTime, float x_parent, float y_parent, CameraAdvanced cam){
        super.RenderText(batcher, deltaTime, x_parent, y_parent, cam);

        if(visible == false){
            return;
        }

        // Blink the trailing underscore cursor while the field is usable
        if(usable) {
            blink_timer += deltaTime;
            if (blink_timer > blink_delay) {

                // Turning the cursor on first snapshots the shown text as the value, and turning
                // it off restores that snapshot; with blink_delay .5, "12" becomes "12_" after
                // more than 0.5s and returns to "12" after another 0.5s.
                if (underdash_added == false) {
                    text_no_underdash = textfield.text;
                    textfield.text += "_";
                }
                else {
                    textfield.text = text_no_underdash;
                }

                underdash_added = !underdash_added;
                blink_timer = 0;
            }
        }

        textfield.RenderText(batcher, deltaTime, x + x_parent, y + y_parent, cam);
    }

    public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent){
        // While deactivated, neither clicks nor pending dialog results are processed.
        if (usable == false) {
            return;
        }

        super.Update(keyboard, cam, deltaTime, x_parent, y_parent);

        if (Clicked()) {
            LOG.d("TextInput: Clicked!");
            input_generalized.ShowInputBox("", text_no_underdash, "");
        }
        // Steps run as truncate, validate, clamp. For example, numeric with max_chars 4, min 1 and
        // max 100 turns "12345" into "1234", which is valid and clamped to "100". Rejected input
        // leaves the value unchanged. Only digits reach parseInt, so it cannot overflow while
        // max_chars is 9 or less.
        if (input_generalized.GetTextInputted()) {
            String input = input_generalized.GetTextAndClear();
            input = SetMaxChars(input);
            if(CheckValid(input)){
                if(numeric_only){
                    int num = Integer.parseInt(input);
                    if(num > max_value){
                        num = max_value;
                    }
                    else if(num < min_value){
                        num = min_value;
                    }
                    input = num + "";

                }
                LOG.d("checked if valid and true!!!, numeric_only: " + numeric_only);
                text_no_underdash = input;
                textfield.text = text_no_underdash + "_";
                underdash_added = true;
                blink_timer = 0;
                // A dialog submission also counts as Enter, so EnterHit reports it.
                enter_entered = true;
                LanguageChanged();
            }
        }
    }

    /**
     * Numeric mode ignores non-digit keys, including '-'; unlike dialog input, typed digits are
     * not clamped to min_value/max_value.
     */
    public void InputCharacter(char character){
        if(text_no_underdash.length()+1 < max_chars){
            Boolean valid = true;

            if(numeric_only){
                if (Character.isDigit(character))
                {
                    valid = true;
                }
                else {
                    valid = false;
                }
            }


            if(valid) {
                text_no_underdash += character;

                textfield.text = text_no_underdash + "_";
                underdash_added = true;
                blink_timer = 0;
            }
        }
        LOG.d("TextINput: key was typed!: " + character + ", textfield.text: " + textfield.text);
    }

    /**
     * On an empty value nothing is removed, but the cursor is still shown and the blink restarts.
     */
    public void RemoveCharacter(){
        if(text_no_underdash.length() > 0){
            text_no_underdash = text_no_underdash.substring(0, text_no_underdash.length()-1);
        }
        textfield.text = text_no_underdash + "_";
        underdash_added = true;
        blink_timer = 0;
    }

    public void EnterEntered(){
        LOG.d("TextINput: enter hit!!!");
        enter_entered = true;
    }

    public Boolean EnterHit(){
        Boolean ans = enter_entered;
        enter_entered = false;
        return ans;
    }

    /**
     * Text mode accepts anything, including the empty string. Numeric mode needs at least one
     * character, all of them digits, so "" and "-5" both fail.
     */
    public Boolean CheckValid(String input){
        Boolean valid = true;
        if(numeric_only){
            if(input.length() == 0){
                return false;
            }
            for (int i = 0; i < input.length(); i++) {
                char character = input.charAt(i);
                if (Character.isDigit(character))
                {
                    valid = true;
                }
                else {
                    valid = false;
                    return valid;
                }
            }
            return valid;
        }
        else{
            return valid;
        }
    }

    /**
     * Keeps the first max_chars characters, e.g. "abcdef" with 4 gives "abcd"; a max_chars of 0 or
     * less gives "".
     */
    public String SetMaxChars(String input){
        String new_text = "";
        for (int i = 0; i < input.length(); i++) {
            char character = input.charAt(i);
            if(new_text.length() >= max_chars){
                break;
            }

            new_text += character;
        }

        return new_text;
    }

    /**
     * The current text is not rechecked, so a non-numeric value set earlier stays until it is
     * replaced.
     */
    public void SetAsNumericOnly(int min_value, int max_value){
        numeric_only = true;
        this.min_value = min_value;
        this.max_value = max_value;
    }

    /**
     * Returns -1 outside numeric mode; in numeric mode an empty value makes parseInt throw
     * NumberFormatException.
     */
    public int GetValue(){
        int num = -1;
        if(numeric_only){
            num = Integer.parseInt(text_no_underdash);
        }
        return num;
    }
}
