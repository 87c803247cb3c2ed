/*
 * Provides one text-entry request that works on every platform. On desktop, InputGeneralized
 * builds a TextInputHelper box; while the box is shown it installs its own input processor. Update
 * then polls that processor once per frame and adds the typed character to the box text. Backspace
 * deletes and Enter or Return hands the text back to InputGeneralized. On other platforms the
 * libGDX text input dialog is shown, and its listener fills the same text and text_input fields.
 * Callers poll GetTextInputted, then call GetTextAndClear. The box shows only the tail of the text
 * that fits its width, plus a blinking underscore cursor.
 */
package com.gardevio.basics.common;

import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Align;

/**
 * A text input box. On desktop a custom box is drawn and fed by its own input processor,
 * elsewhere the platform text input dialog is used.
 */
public class TextInputHelper extends ButtonNew {


    /**
     * Holds only the most recent typed character and a flag. key_typed is overwritten on each
     * keyTyped, so if several keys arrive between two polls, only the last one is kept.
     */
    public static class TextInputProcessor extends InputAdapter
    {
        public char key_typed;
        public boolean key_was_typed = false;

        @Override
        public boolean keyTyped(char character )
        {
            key_typed = character;
            key_was_typed = true;
            // InputAdapter's default returns false, so the event is reported as not handled.
            return super.keyTyped(character);
        }


        public boolean KeyWasTyped()
        {
            return key_was_typed;
        }

        /**
         * Clears the flag before returning. The stored character stays in key_typed but is ignored
         * until the next keyTyped sets the flag again.
         */
        public char GetCharAndClear()
        {
            key_was_typed = false;
            return key_typed;
        }

    }



    /**
     * Holds the result of one request. text and text_input are written either by the platform
     * dialog's listener or by the desktop box's EnterHitInternally.
     */
    public static class InputGeneralized
    {
        boolean text_input = false;
        String text = "";

        //only if on desktop, otherwise null
        TextInputHelper custom_text_input;

        public int type;


        public InputGeneralized(TextureAtlas atlas_game, FontRef font, UIElement stage)
        {
            Init(atlas_game, font, stage);
        }

        /**
         * custom_text_input is created only on desktop and stays null elsewhere. ShowInputBox,
         * BackHit and Visible therefore touch it only inside the same desktop check.
         */
        public void Init(TextureAtlas atlas_game, FontRef font, UIElement stage)
        {
            if (Gdx.app.getType() == Application.ApplicationType.Desktop)
            {
                custom_text_input = new TextInputHelper(atlas_game, font, stage, this);
            }

        }

        public boolean GetTextInputted()
        {
            return text_input;
        }


        /**
         * Resets both fields so a result is reported only once. Call it after GetTextInputted
         * returns true.
         */
        public String GetTextAndClear()
        {
            String text_tmp = text;
            text_input = false;
            text = "";

            return text_tmp;
        }

        /**
         * On desktop, title and hint are not used: the box shows initial_text and SetVisible(true)
         * takes over keyboard input. A cancelled dialog leaves text_input false, so no result is
         * reported.
         */
        public void ShowInputBox(String title, String initial_text, String hint )
        {
            if (Gdx.app.getType() == Application.ApplicationType.Desktop)
            {
                custom_text_input.SetText(initial_text);
                custom_text_input.SetVisible(true);
            }
            else
            {
                Input.TextInputListener listener = new Input.TextInputListener() {
                    @Override
                    public void input (String input) {
                        text = input;
                        text_input = true;
                    }

                    @Override
                    public void canceled () {
                    }
                };
                Gdx.input.getTextInput(listener, title, initial_text, hint);
            }

        }

        /**
         * Stores type after showing the box so the caller can read it back. Nothing in this class
         * reads it.
         */
        public void ShowInputBox(String title, String initial_text, String hint, int type )
        {
            ShowInputBox(title, initial_text, hint);
            this.type = type;
        }

        //func for back button
        public void BackHit()
        {
            if (Gdx.app.getType() == Application.ApplicationType.Desktop)
            {
                custom_text_input.BackHit();
            }
        }

        /**
         * Returns false on every non-desktop platform because the platform dialog is not tracked
         * here.
         */
        public boolean Visible()
        {
            boolean ans = false;
            if (Gdx.app.getType() == Application.ApplicationType.Desktop)
            {
                ans = custom_text_input.visible;
            }
            return ans;
        }
    }





    TextInputProcessor text_input_processor;
    /**
     * Holds the processor that was active when Create ran. That processor is what gets restored
     * each time the box is hidden.
     */
    InputProcessor prev_input_processor;

    /**
     * cursor_visible flips every cursor_delay seconds. AddCursor draws the underscore while the
     * flag is false.
     */
    boolean cursor_visible = false;
    float cursor_timer = 0.0f;
    float cursor_delay = 0.5f;

    String text = "";
    /**
     * Counts the leading characters of text that are hidden so the tail fits the box width.
     * CheckWidth sets it.
     */
    int truncated_first_char = 0;

    public boolean enter_hit = false;
    InputGeneralized input_generalized;

    public TextInputHelper() {
    }


    public TextInputHelper(TextureAtlas atlas_game, FontRef font, UIElement stage, InputGeneralized input_generalized) {
        Create(atlas_game, font, stage);
        this.input_generalized = input_generalized;
    }

    public void Create(TextureAtlas atlas_game, FontRef font, UIElement stage) {

        //background texture of the box
        tex = atlas_game.findRegion("lighting");

        width = stage.width;
        float font_size = UISolver.GetMedVisibleFontSize(font);
        font.setScale(font_size);


        //now find the height of the text
        GlyphLayout layout = new GlyphLayout(font.GetFont(), "qwertyuiopasdfghjklzxcvbnmQWERTYUIPOASDFGHJKLZXCVBNM",
                Color.WHITE, width, Align.left, false);
        // Box height is the height of a mixed-case alphabet plus 30% padding on each side. For
        // example, a text height of 20 gives padding 6 and a box height of 32.
        height = layout.height;
        float text_padding = height * 0.3f;
        height += text_padding * 2;

        x = 0;

        y = stage.height * 0.6f;


        if (Gdx.app.getType() == Application.ApplicationType.Desktop)
        {
            width = stage.width * 0.5f;
            // On desktop the box is half the stage width and centred; for example, stage width 800
            // gives width 400 at x 200. Elsewhere it spans the full width.
            x = stage.width * 0.5f - width * 0.5f;
        }


        //now the text that will show when you type
        textfield = new Text("qwertyuiopasdfghjklzxcvbnmQWERT", text_padding, text_padding, width, 0.001f, Align.left, font_size, font);
        // The sample string is only placeholder content; ClearText below empties it.
        SetText("qwertyuiopasdfghjklzxcvbnmQWERT");
        textfield.color = Color.BLACK;


        stage.addGroup(this, true);





        text_input_processor = new TextInputProcessor();
        // This must run before SetVisible(false), because hiding installs prev_input_processor.
        prev_input_processor = Gdx.input.getInputProcessor();

        SetVisible(false);


        ClearText();

        SetBorder();
        color_border = new Color(0.2f, 0.2f, 0.2f, 1.0f);
        border_size = 2;
    }


    @Override
    public void SetVisible(Boolean visible) {
        super.SetVisible(visible);

        if (visible)
        {
            //set the input processor
            Gdx.input.setInputProcessor(text_input_processor);
            Gdx.input.setOnscreenKeyboardVisible(true);
            PlaceOnTopOfSiblings();
        }
        else
        {
            //set it back basically
            Gdx.input.setInputProcessor(prev_input_processor);
            Gdx.input.setOnscreenKeyboardVisible(false);

            ClearText();
        }

    }

    @Override
    public void Resize() {
        super.Resize();
    }


    /**
     * Applies no length cap; only the single-character AddText cuts the text to 365 characters.
     */
    public void SetText(String text)
    {
        this.text = text;
        textfield.text = text;

        CheckWidth();
        AddCursor();
    }


    public void AddText(String text)
    {
            this.text = this.text + text;
            textfield.text = this.text;

            CheckWidth();
            AddCursor();
    }



    //function to add a char
    public void AddText(Character text )
    {
        // 8 is backspace; 10 and 13 are line feed and carriage return, which both submit the text.
        if (text == 8)
        {
            RemoveChar();
        }
        else if (text == 10 || text == 13)
        {
            EnterHitInternally();
        }
        else
        {
            this.text = this.text + text;

            //no more than 365
            if (this.text.length() > 365)
            {
                this.text = this.text.substring(0, 365);
            }
            textfield.text = this.text;

            CheckWidth();
            AddCursor();
        }

    }


    public void RemoveChar()
    {
        // Shrinks the hidden prefix by one instead of measuring again, and never lets it go below
        // 0. For example, with 3 hidden characters, one backspace leaves 2.
        truncated_first_char = truncated_first_char - 1;
        if (truncated_first_char < 0)
        {
            truncated_first_char = 0;
        }

        if (text.length() > 1)
        {
            this.text = this.text.substring(0, text.length()-1);
            textfield.text = GetTruncatedText();
        }
        else
        {
            // Text of length 0 or 1 becomes empty. AddCursor below then rewrites textfield.text
            // from it.
            this.text = "";
        }

        AddCursor();


    }


    /**
     * Rebuilds the displayed string from text and truncated_first_char. It must run after
     * CheckWidth so the offset matches the current text.
     */
    void AddCursor()
    {
        if (cursor_visible == false)
        {
            textfield.text = GetTruncatedText() + "_";
        }
        else
        {
            textfield.text = GetTruncatedText();
        }
    }


    public String GetTruncatedText()
    {
        // Needs truncated_first_char to be no larger than text.length().
        return text.substring(truncated_first_char, text.length() );
    }


    /* checks if the width was capped or not, and skips leading characters if needed */
    void CheckWidth()
    {
        // Reapplies the field's scale before measuring, because other code, such as UISolver's
        // size searches, calls setScale on FontRef objects.
        textfield.font.setScale(textfield.font_scale);
        GlyphLayout layout = new GlyphLayout(textfield.font.GetFont(), textfield.text,
                Color.WHITE, width, Align.left, false);

        int first_char = 0;
        // Drops one more leading character at a time and measures again with "_" appended, leaving
        // room for the cursor. For example, if "abcdef" is too wide, it tries "bcdef_", then
        // "cdef_". The number of characters dropped becomes the offset, which is 0 when the text
        // fits.
        while (layout.width > width)
        {
            first_char++;
            //cutting a string
            textfield.text = text.substring(first_char, text.length());
            textfield.text = textfield.text + "_";
            layout.setText(textfield.font.GetFont(), textfield.text, Color.WHITE, width, Align.left, false);
        }

        //set how many characters to skip
        truncated_first_char = first_char;

    }


    private void EnterHitInternally()
    {
        enter_hit = true;
        // GetTextAndClear hides the box and returns the text. Storing it in input_generalized is
        // what lets InputGeneralized.GetTextInputted report it.
        input_generalized.text = GetTextAndClear();
        input_generalized.text_input = true;
    }




    public boolean EnterWasHit()
    {
        return enter_hit;
    }

    public String GetTextAndClear()
    {
        enter_hit = false;

        // The text is copied before ClearText empties it. SetVisible(false) then restores the
        // earlier input processor.
        String text_tmp = text;

        ClearText();

        SetVisible(false);

        return text_tmp;
    }

    void ClearText()
    {
        SetText("");
    }


    public void KeyTyped(char character) {
        AddText(character);
    }


    @Override
    public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent) {
        super.Update(keyboard, cam, deltaTime, x_parent, y_parent);

        // A hidden box neither blinks nor reads keys.
        if (visible == false) return;


        //now do the cursor blinking
        cursor_timer += deltaTime;
        if (cursor_timer > cursor_delay)
        {
                cursor_visible = !cursor_visible;
                // The timer resets to zero rather than subtracting cursor_delay, so any time over
                // 0.5 s is dropped.
                cursor_timer = 0.0f;
                AddCursor();
        }


        //text input stuff
        if (text_input_processor.KeyWasTyped())
        {
            // Handles at most one character per frame, the one the processor kept last.
            KeyTyped(text_input_processor.GetCharAndClear());
        }

    }

    @Override
    public void Render(SpriteBatch batcher, float deltaTime, float x_parent, float y_parent, CameraAdvanced cam) {
        super.Render(batcher, deltaTime, x_parent, y_parent, cam);
    }

    //func for back button
    public void BackHit()
    {
            // Hides the box and discards its text. No result reaches input_generalized, so the
            // request counts as cancelled.
            SetVisible(false);
    }

}
