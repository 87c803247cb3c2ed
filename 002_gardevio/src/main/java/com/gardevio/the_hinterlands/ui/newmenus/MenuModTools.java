/*
 * A screen that lists each folder in the mods directory as a button and lets the user pick one or
 * create a new mod. CreateMenu builds the static parts once. Init calls LoadInMods each time,
 * which rebuilds the list from the directory. Update polls the buttons and the shared input box.
 * Picking a mod saves its listing index in MOD_SELECTED and switches to the pack screen, which
 * uses that index to find the folder again. Creating a mod takes a filtered name, makes a folder
 * for it, copies the RAW and atlases folders into it and then reloads the list.
 */
package com.gardevio.the_hinterlands.ui.newmenus;

import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Constants;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.common.TextInputHelper;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.ScrollList;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

public class MenuModTools extends Menu {

  AllMenus.ScreenChanger screen_changer;
  AllMenus all_menus;
  ButtonNew btn_back;
  ButtonNew btn_create_mod;
  /**
   * Holds only the per-mod buttons, not the create button; LoadInMods replaces the list, so Update
   * polls only the current buttons.
   */
  ArrayList<ButtonMod> btns_mods;
  ScrollList scroll_list;
  TextureRegion tex_lighting;
  float width_btn_multi;
  float height_btn_multi;
  UIElement top_bg_box;
  /**
   * The last accepted name, also offered as the first text in the input box.
   */
  String mod_name = "mod name";

  public static class ButtonMod extends ButtonNew
  {
    public FileHandle file_handle;
    public String mod_name = "";
    /**
     * Index within the full mods folder listing, files included; -1 until LoadInMods sets it.
     */
    public int mod_file_pos = -1;

    public ButtonMod(float x, float y, float width, float height, TextureRegion tex)
    {
      super(x, y, width, height, tex);
    }
  }

  public MenuModTools()
  {
    super();
  }
  public MenuModTools(float x, float y, float width, float height, AllMenus.ScreenChanger screen_changer, AllMenus all_menus)
  {
    super(x, y, width, height);
    this.screen_changer = screen_changer;
    this.all_menus = all_menus;
    btns_mods = new ArrayList<>();
    // Built here so Update can use it; the atlas_game, font and stage of all_menus must already be
    // set.
    this.input_generalized = new TextInputHelper.InputGeneralized(all_menus.atlas_game, all_menus.font, all_menus.stage);

  }

  public void CreateMenu(CameraAdvanced cam_world, CameraAdvanced cam_ui, TextureAtlas atlas_main_menu, TextureAtlas atlas_game, FontRef font, UIElement stage, NinePatch nine_btn_dark_square, int nine_patch_edge_size)
  {
    float text_width_max = 0.7f;
    this.btn_back = new ButtonNew(all_menus.spacing, all_menus.spacing, all_menus.size_btns_square, all_menus.size_btns_square, atlas_main_menu.findRegion("btn_square_flat_114x114glow"));
    this.btn_back.SetTexInside(atlas_main_menu.findRegion("icon_left_arrow"), 0.8f);
    this.btn_back.SetDownScale(all_menus.btn_down_scale);

    this.tex_lighting = atlas_main_menu.findRegion("lighting");

    this.width_btn_multi = all_menus.size_btns_square_nine_patch * 6.5f;
    this.height_btn_multi = all_menus.size_btns_square_nine_patch * 1.1f;

    int scroll_bar_width = 10;
    // Same centred layout as the pack screen: the width adds the scroll bar plus 2 pixels.
    this.scroll_list = new ScrollList(cam_ui.width * 0.5f - width_btn_multi * 0.5f, 20, width_btn_multi + scroll_bar_width + 2, 320, null);
    this.scroll_list.highlight_item = true;
    this.scroll_list.highlight_color = new Color(0.6f, 0.6f, 0.6f, 1.0f);
    this.scroll_list.highlight_color = new Color(1.0f, 0.0f, 0.0f, 1.0f);
    this.scroll_list.padding = 2;
    this.scroll_list.DONT_HANDLE_CLICKS = true;
    this.scroll_list.SetScrollBar(tex_lighting, scroll_bar_width, 100, new Color(0.2f, 0.2f, 0.2f, 1.0f));

    String[] btn_labels = {"Create Mod"};
    for (int i=0; i < btn_labels.length; i++)
    {
      ButtonNew btn = new ButtonNew(0, 0, this.width_btn_multi, this.height_btn_multi, tex_lighting);
      btn.color = new Color(0,0,0,1);
      btn.textfield = new Text(btn_labels[i], 0, all_menus.font_offset, btn.width, btn.height, Align.center, 0.5f, all_menus.game.gh.localization.font);
      btn.SetDownScale(all_menus.btn_down_big_scale);
      this.scroll_list.AddItem(btn);
      btn.textfield.SetForLangChange(btn.width * all_menus.text_max_width_per, btn.height * all_menus.text_max_height_per, btn.height, true);
      if (i == 0)
      {
        // Kept in a field because LoadInMods puts it back into the list after each reset.
        btn_create_mod = btn;
      }
    }

    this.add(btn_back);
    this.add(scroll_list);

    // The status text is 60% of the camera width and centred, e.g. a width of 800 gives 480 wide
    // at x 160, with y at 80% of the menu height.
    this.textfield = new Text("Polly shouldn't be!", cam_ui.width * 0.5f - (cam_ui.width * 0.60f) * 0.5f, height * 0.8f, cam_ui.width * 0.60f, cam_ui.height, Align.center, 1, font);

    stage.add(this);
    // On an array bounds error, a crash report is sent with the language, the text and the size
    // passed in.
    try { textfield.SetForLangChange(textfield.width * all_menus.text_max_width_per, textfield.height * all_menus.text_max_height_per, height, false); } catch (ArrayIndexOutOfBoundsException err) { Game.ainterface.SendCrashReport(err, "lang= " + all_menus.game.gh.SAVED_GAME_DATA.LANG_SELECTED + ", txt: " + textfield.GetText() + ", w: " + (textfield.width * all_menus.text_max_width_per) + ", h: " + (textfield.height * all_menus.text_max_height_per) + ", h2: " + height); }


    float bg_height = stage.height - (scroll_list.y + scroll_list.height);
    top_bg_box = new UIElement(0, stage.height - bg_height, cam_ui.width, bg_height, tex_lighting);
    top_bg_box.color = new Color(0,0,0,0.5f);
    this.add(top_bg_box);
  }

  /**
   * The reset empties the list, and the create button is added again first so it stays at the top.
   */
  public void LoadInMods()
  {
    this.scroll_list.Reset();
    this.scroll_list.AddItem(btn_create_mod);

    this.btns_mods = new ArrayList<>();

    FileHandle mod_loc_fh = Constants.GetMODFileHandle(Constants.GetMODFileLoc());
    // If the mods folder is missing, only the create button is listed.
    if (mod_loc_fh.exists())
    {
      FileHandle[] file_handles = mod_loc_fh.list();
      for(int i=0; i < file_handles.length; i++)
      {
        if (file_handles[i].isDirectory())
        {
          // add a new mod button
          ButtonMod btn = new ButtonMod(0, 0, this.width_btn_multi, this.height_btn_multi, tex_lighting);
          btn.color = new Color(0,0,0,1);
          btn.textfield = new Text(file_handles[i].nameWithoutExtension(), 0, all_menus.font_offset, btn.width, btn.height, Align.center, 0.5f, all_menus.game.gh.localization.font);
          btn.SetDownScale(all_menus.btn_down_big_scale);
          this.scroll_list.AddItem(btn);
          btn.textfield.SetForLangChange(btn.width * all_menus.text_max_width_per, btn.height * all_menus.text_max_height_per, btn.height, true);
          btn.mod_name = file_handles[i].nameWithoutExtension();
          btn.file_handle = file_handles[i];
          // Stores the raw listing index rather than a count of folders, e.g. a listing
          // [readme.txt, modA] gives modA the position 1.
          btn.mod_file_pos = i;
          this.btns_mods.add(btn);
        }
      }
    }
  }

  /**
   * Clears the feedback and rebuilds the list on each visit so it matches the folder as it is now.
   */
  public void Init(TextureAtlas atlas_game, CameraAdvanced cam_ui)
  {
    this.textfield.SetText("");

    LoadInMods();
  }

  public TextInputHelper.InputGeneralized input_generalized;

  @Override
  public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent)
  {
    if (!this.visible) { return; }

    super.Update(keyboard, cam, deltaTime, x_parent, y_parent);

    if (btn_back.Clicked() || Game.BackPressed())
    {
      // return back to menu
      if (input_generalized.Visible())
      {
        input_generalized.BackHit();
      }
      else
      {
        screen_changer.ChangeScreen(AllMenus.S_MODS_TYPE);
        all_menus.game.gh.SAVED_GAME_DATA.SaveSavedGameData();
      }
    }

    for(ButtonMod btn: btns_mods)
    {
      if (btn.Clicked())
      {
        // Saved before the switch because the pack screen reads MOD_SELECTED in its Init.
        all_menus.game.gh.SAVED_GAME_DATA.MOD_SELECTED = btn.mod_file_pos;
        all_menus.game.gh.SAVED_GAME_DATA.SaveSavedGameData();

        // switch to pack to create assets and reload
        screen_changer.ChangeScreen(AllMenus.S_MODS_PACKUP);
      }
    }

    // create mod
    if (btn_create_mod.Clicked())
    {
      // Uses the world-name localized string and the current mod_name for the box.
      input_generalized.ShowInputBox(all_menus.game.gh.strings.world_name.loc.GetText(), mod_name, "");
    }

    // Polled every frame; GetTextAndClear takes the text, so each entry is handled only once.
    if (input_generalized.GetTextInputted())
    {
      String text = input_generalized.GetTextAndClear();
      // The filtered name is cut to 32 characters, e.g. 40 become the first 32; if nothing is
      // left, the invalid input message is shown.
      text = Text.GetAlphaNumberic(text);
      if (text.length() > 32) { mod_name = text.substring(0, 32); }
      else { mod_name = text; }
      LOG.d("mod name: " + mod_name);
      if (mod_name.length() < 1) { SetFeedBackText(STR_INVALID_INPUT); }
      else { CreateMod(mod_name); }

    }
  }

  public void SetFeedBackText(String feedback)
  {
    this.textfield.SetText(feedback);
  }

  public static final String STR_INVALID_INPUT = "Invalid input";
  public static final String STR_CREATING_MOD = "Creating Mod";
  public static final String STR_FINISHED_CREATING_MOD = "Finished Creating Mod";
  public static final String STR_WORKING_W_MOD = "Working with mod: ";
  public static final String STR_FINISHED_PACKING = "Finished packing atlases and reloading for mod ";
  public static final String STR_NO_MODS = "No mods found. Go to the studio forums to find mods: http://forums.example/forum";
  public static final String STR_LOADED_MOD = "Loaded Mod ";

  /**
   * Makes sure the mods folder exists, refuses a name that is already taken, then creates the
   * folder and copies the assets into it.
   */
  public void CreateMod(String mod_name)
  {
    SetFeedBackText(STR_CREATING_MOD);
    FileHandle mod_loc_fh = Constants.GetMODFileHandle(Constants.GetMODFileLoc());
    mod_loc_fh.mkdirs();

    String mod_loc = Constants.GetMODFileLoc() + mod_name + "/";
    FileHandle mod_ours_loc = Constants.GetMODFileHandle(mod_loc);
    // An existing folder stops the process before anything is copied.
    if (mod_ours_loc.exists()) { SetFeedBackText(STR_INVALID_INPUT); return; }
    mod_ours_loc.mkdirs();

    LOG.d("created mod location!!");

    // copy the raw assets and atlases into the new mod (copyTo puts a folder inside the
    // destination folder: mods/<name>/RAW and mods/<name>/atlases)
    Gdx.files.local("RAW").copyTo(Gdx.files.local(mod_loc));
    Gdx.files.local(Game.ASSET_FOLDER + "atlases").copyTo(Gdx.files.local(mod_loc));
    SetFeedBackText(STR_FINISHED_CREATING_MOD);
    // Rebuilds the list so the new mod shows up as a button.
    LoadInMods();
  }

  public void LanguageChanged()
  {
  }
}
