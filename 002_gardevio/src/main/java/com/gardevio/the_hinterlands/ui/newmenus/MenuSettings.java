/*
 * Builds and drives a settings screen whose buttons each flip a saved preference for sound, music,
 * lighting, cursor offset or tar spawning, plus one that opens the controls screen. CreateMenu
 * must run first: it creates the back button and a scroll list of six setting buttons, registers
 * their labels with the shared language-change list and attaches the menu to the stage. Each frame
 * Update reads the buttons' clicks, writes the new value into the shared saved-game data, shows or
 * hides each button's cancel overlay and rebuilds every label through LanguageChanged. The data is
 * written to storage when the screen is left through the back button or the platform back action.
 */
package com.gardevio.the_hinterlands.ui.newmenus;

import com.gardevio.basics.common.Assets;
import com.gardevio.basics.common.CameraAdvanced;
import com.gardevio.basics.common.Game;
import com.gardevio.basics.common.KeyboardAdvanced;
import com.gardevio.basics.common.LOG;
import com.gardevio.basics.ui.ButtonNew;
import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.ScrollList;
import com.gardevio.basics.ui.Text;
import com.gardevio.basics.ui.UIElement;
import com.gardevio.the_hinterlands.tools.SavedGameData;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class MenuSettings extends Menu
{
	/**
	 * Switches the visible screen; used for the main menu and the controls screen.
	 */
	AllMenus.ScreenChanger screen_changer;
	/**
	 * Shared menu context that supplies sizes, colors, screen ids, the label list for language
	 * changes and the game holding the saved settings.
	 */
	AllMenus all_menus;

	ButtonNew btn_back;
	ButtonNew btn_music;
	ButtonNew btn_sound;
	ButtonNew btn_controls;
	ButtonNew btn_lighting;
	ButtonNew btn_cursor_offset;
	ButtonNew btn_tar_spawn;

	/**
	 * Refreshed as a side effect each time GetCursorOffsetSettingString runs, so it follows the
	 * saved cursor_offset after any label refresh.
	 */
	Boolean cursor_using_offset = true; // false once the cursor offset setting is off
	/**
	 * Keeps its last value when the offset is off (-1), since that branch does not assign it.
	 */
	float cursor_max_offset_inches = 0.4f;

	/**
	 * Leaves all_menus and screen_changer null, so CreateMenu and Update cannot run on an instance
	 * made this way.
	 */
	public MenuSettings()
	{

	}

	public MenuSettings(float x, float y, float width, float height, AllMenus.ScreenChanger screen_changer, AllMenus all_menus)
	{
		super(x, y, width, height);
		this.screen_changer = screen_changer;
		this.all_menus = all_menus;
	}

	/**
	 * Every button except back is built at (0, 0) because the scroll list places its items; the
	 * buttons must exist before Update, which reads them unguarded.
	 */
	public void CreateMenu(CameraAdvanced cam_world, CameraAdvanced cam_ui, TextureAtlas atlas_main_menu, FontRef font, UIElement stage, NinePatch nine_btn_dark_square, int nine_patch_edge_size, TextureAtlas atlas_game)
	{
		// Fraction of the usable label width a localized label may take, so the text leaves room
		// for the left-hand icon.
		float text_width_max = 0.7f;

		btn_back = new ButtonNew(all_menus.spacing, all_menus.spacing, all_menus.size_btns_square, all_menus.size_btns_square, atlas_main_menu.findRegion("btn_square_flat_114x114glow"));
		btn_back.SetTexInside(atlas_main_menu.findRegion("icon_left_arrow"), 0.8f);
		btn_back.SetDownScale(all_menus.btn_down_scale);

		TextureRegion tex_lighting = atlas_main_menu.findRegion("lighting");

		int scroll_bar_width = 10;
		// Centers a column one button wide on the UI camera and widens it by the scroll bar plus 2
		// pixels so the bar does not overlap the buttons; the list is 65% of the menu height.
		ScrollList scroll_list = new ScrollList(cam_ui.width*0.5f - all_menus.width_btn_multi*0.5f, y, all_menus.width_btn_multi + scroll_bar_width + 2, height*0.65f, null);
		scroll_list.name = "scroll list for settings";
		scroll_list.highlight_item = false;
		scroll_list.tex_highlight = null;
		scroll_list.padding = all_menus.spacing;
		// Clicks are read per button in Update through Clicked(), not by the list.
		scroll_list.DONT_HANDLE_CLICKS = true;
		scroll_list.SetScrollBar(tex_lighting, scroll_bar_width, 100, new Color(0.2f, 0.2f, 0.2f, 1));

		float icon_scale = 0.7f;
		float text_padding = all_menus.spacing;

		btn_sound = new ButtonNew(0, 0, all_menus.width_btn_multi, all_menus.height_btn_multi, tex_lighting);
		// Label reads the localized word for sound followed by the localized on or off for the
		// current saved value; its box uses btn_sound's width, which every setting button shares.
		btn_sound.textfield = new Text(all_menus.game.gh.strings.sound.loc + " " + (all_menus.game.gh.SAVED_GAME_DATA.sound ? all_menus.game.gh.strings.on.loc : all_menus.game.gh.strings.off.loc), 0, all_menus.font_offset, btn_sound.width - text_padding, btn_sound.height, 16, 0.5f, all_menus.game.gh.localization.font);
		// Caps the label at width * text_max_width_per * 0.7 and height * text_max_height_per so
		// longer translations are resized to fit.
		btn_sound.textfield.SetForLangChange(btn_sound.width*all_menus.text_max_width_per*text_width_max, btn_sound.height*all_menus.text_max_height_per, btn_sound.height, true);
		all_menus.text_fields_for_lang_change.add(btn_sound.textfield);

		btn_sound.SetTexInside(atlas_main_menu.findRegion("icon_sound"), icon_scale);
		btn_sound.SetTexInsideX(all_menus.spacing);
		btn_sound.SetTexInside2(atlas_main_menu.findRegion("icon_cancel"), icon_scale);
		btn_sound.SetTex2InsideX(all_menus.spacing);
		btn_sound.SetAsButton(all_menus.COLOR_UP, all_menus.COLOR_UP, all_menus.btn_down_scale);
		// The cancel icon sits over the sound icon while sound is off, so the icon and the label
		// both show the state.
		btn_sound.tex_inside2.visible = !all_menus.game.gh.SAVED_GAME_DATA.sound;

		btn_music = new ButtonNew(0, 0, all_menus.width_btn_multi, all_menus.height_btn_multi, tex_lighting);
		btn_music.textfield = new Text(all_menus.game.gh.strings.music.loc + " " + (all_menus.game.gh.SAVED_GAME_DATA.music ? all_menus.game.gh.strings.on.loc : all_menus.game.gh.strings.off.loc), 0, all_menus.font_offset, btn_sound.width - text_padding, btn_sound.height, 16, 0.5f, all_menus.game.gh.localization.font);
		btn_music.textfield.SetForLangChange(btn_music.width*all_menus.text_max_width_per*text_width_max, btn_music.height*all_menus.text_max_height_per, btn_music.height, true);
		all_menus.text_fields_for_lang_change.add(btn_music.textfield);

		btn_music.SetTexInside(atlas_main_menu.findRegion("icon_sound"), icon_scale);
		btn_music.SetTexInsideX(all_menus.spacing);
		btn_music.SetTexInside2(atlas_main_menu.findRegion("icon_cancel"), icon_scale);
		btn_music.SetTex2InsideX(all_menus.spacing);
		btn_music.SetAsButton(all_menus.COLOR_UP, all_menus.COLOR_UP, all_menus.btn_down_scale);
		btn_music.tex_inside2.visible = !all_menus.game.gh.SAVED_GAME_DATA.music;

		btn_controls = new ButtonNew(0, 0, all_menus.width_btn_multi, all_menus.height_btn_multi, tex_lighting);
		btn_controls.textfield = new Text(all_menus.game.gh.strings.controls.loc, 0, all_menus.font_offset, btn_sound.width - text_padding, btn_sound.height, 16, 0.5f, all_menus.game.gh.localization.font);
		btn_controls.SetTexInside(atlas_main_menu.findRegion("icon_controls"), icon_scale);
		btn_controls.SetTexInsideX(all_menus.spacing);
		btn_controls.SetAsButton(all_menus.COLOR_UP, all_menus.COLOR_UP, all_menus.btn_down_scale);
		btn_controls.textfield.SetForLangChange(btn_controls.width*all_menus.text_max_width_per*text_width_max, btn_controls.height*all_menus.text_max_height_per, btn_controls.height, true);
		all_menus.text_fields_for_lang_change.add(btn_controls.textfield);

		btn_lighting = new ButtonNew(0, 0, all_menus.width_btn_multi, all_menus.height_btn_multi, tex_lighting);
		btn_lighting.textfield = new Text(all_menus.game.gh.strings.lighting.loc + " " + (all_menus.game.gh.SAVED_GAME_DATA.lighting_enabled ? all_menus.game.gh.strings.on.loc : all_menus.game.gh.strings.off.loc), 0, all_menus.font_offset, btn_sound.width - text_padding, btn_sound.height, 16, 0.5f, all_menus.game.gh.localization.font);
		btn_lighting.SetTexInside(atlas_main_menu.findRegion("sun"), icon_scale);
		btn_lighting.SetTexInsideX(all_menus.spacing);
		btn_lighting.SetTexInside2(atlas_main_menu.findRegion("icon_cancel"), icon_scale);
		btn_lighting.SetTex2InsideX(all_menus.spacing);
		btn_lighting.SetAsButton(all_menus.COLOR_UP, all_menus.COLOR_UP, all_menus.btn_down_scale);
		btn_lighting.tex_inside2.visible = !all_menus.game.gh.SAVED_GAME_DATA.lighting_enabled;
		btn_lighting.textfield.SetForLangChange(btn_lighting.width*all_menus.text_max_width_per*text_width_max, btn_lighting.height*all_menus.text_max_height_per, btn_lighting.height, true);
		all_menus.text_fields_for_lang_change.add(btn_lighting.textfield);

		btn_cursor_offset = new ButtonNew(0, 0, all_menus.width_btn_multi, all_menus.height_btn_multi, tex_lighting);
		// The label comes from GetCursorOffsetSettingString, which also sets cursor_using_offset
		// and cursor_max_offset_inches from the saved value.
		btn_cursor_offset.textfield = new Text(GetCursorOffsetSettingString(), 0, all_menus.font_offset, btn_sound.width - text_padding, btn_sound.height, 16, 0.5f, all_menus.game.gh.localization.font);
		btn_cursor_offset.SetTexInside(atlas_main_menu.findRegion("cursor"), icon_scale);
		btn_cursor_offset.SetTexInsideX(all_menus.spacing);
		btn_cursor_offset.SetAsButton(all_menus.COLOR_UP, all_menus.COLOR_UP, all_menus.btn_down_scale);
		btn_cursor_offset.textfield.SetForLangChange(btn_cursor_offset.width*all_menus.text_max_width_per*text_width_max, btn_cursor_offset.height*all_menus.text_max_height_per, btn_cursor_offset.height, true);
		all_menus.text_fields_for_lang_change.add(btn_cursor_offset.textfield);

		btn_tar_spawn = new ButtonNew(0, 0, all_menus.width_btn_multi, all_menus.height_btn_multi, tex_lighting);
		// Tar spawning is stored as tars_off, so the meaning is inverted: true shows the off word
		// here.
		btn_tar_spawn.textfield = new Text(all_menus.game.gh.strings.tar_spawn.loc + " " + (all_menus.game.gh.SAVED_GAME_DATA.tars_off ? all_menus.game.gh.strings.off.loc : all_menus.game.gh.strings.on.loc), 0, all_menus.font_offset, btn_sound.width - text_padding, btn_sound.height, 16, 0.5f, all_menus.game.gh.localization.font);
		btn_tar_spawn.textfield.SetForLangChange(btn_tar_spawn.width*all_menus.text_max_width_per*text_width_max, btn_tar_spawn.height*all_menus.text_max_height_per, btn_tar_spawn.height, true);
		all_menus.text_fields_for_lang_change.add(btn_tar_spawn.textfield);

		btn_tar_spawn.SetTexInside(atlas_game.findRegion("item_tar"), icon_scale);
		btn_tar_spawn.SetTexInsideX(all_menus.spacing);
		btn_tar_spawn.SetTexInside2(atlas_main_menu.findRegion("icon_cancel"), icon_scale);
		btn_tar_spawn.SetTex2InsideX(all_menus.spacing);
		btn_tar_spawn.SetAsButton(all_menus.COLOR_UP, all_menus.COLOR_UP, all_menus.btn_down_scale);
		// Unlike the other toggles, no negation is applied, because tars_off true already means
		// the feature is disabled.
		btn_tar_spawn.tex_inside2.visible = all_menus.game.gh.SAVED_GAME_DATA.tars_off;



		this.add(btn_back);

		btn_sound.name = "btn_sound";
		btn_music.name = "btn_music";
		btn_controls.name = "btn_controls";
		btn_lighting.name = "btn_lighting";
		btn_cursor_offset.name = "btn_cursor_offset";
		btn_tar_spawn.name = "btn_tar_spawn";

		// The list is added to the menu before its items are filled; the back button stays outside
		// the list so it never scrolls away.
		this.add(scroll_list);
		scroll_list.AddItem(btn_sound);
		scroll_list.AddItem(btn_music);
		scroll_list.AddItem(btn_controls);
		scroll_list.AddItem(btn_lighting);
		scroll_list.AddItem(btn_cursor_offset);
		scroll_list.AddItem(btn_tar_spawn);

		// Attaches the finished menu to the UI root so it is updated with the rest of the stage.
		stage.add(this);
	}

	@Override
	public void Update(KeyboardAdvanced keyboard, CameraAdvanced cam, float deltaTime, float x_parent, float y_parent)
	{
		// A hidden menu skips both its children's updates and all click handling below.
		if(!visible)
		{
			return;
		}
		// Runs the base update first so that button click states are current before they are read.
		super.Update(keyboard, cam, deltaTime, x_parent, y_parent);

		// The chain is an else-if, so at most one action is handled per frame; back takes priority
		// over any other click in the same frame.
		if(btn_back.Clicked() || Game.BackPressed())
		{
			screen_changer.ChangeScreen(all_menus.S_MAIN_MENU);
			// The sole place this class persists settings, so toggles made here are kept in memory
			// until the player leaves the screen.
			all_menus.game.gh.SAVED_GAME_DATA.SaveSavedGameData();
		}
		else if(btn_sound.Clicked())
		{
			all_menus.game.gh.SAVED_GAME_DATA.sound = !all_menus.game.gh.SAVED_GAME_DATA.sound;
			btn_sound.tex_inside2.visible = !all_menus.game.gh.SAVED_GAME_DATA.sound;
			// Reused to refresh every label, not just after a language change, so the on or off
			// word follows the new value.
			LanguageChanged();
			LOG.d("ALLMENUS: BTN SOUND CLICKED!!!!: sound: " + all_menus.game.gh.SAVED_GAME_DATA.sound);
		}
		else if(btn_music.Clicked())
		{
			all_menus.game.gh.SAVED_GAME_DATA.music = !all_menus.game.gh.SAVED_GAME_DATA.music;
			btn_music.tex_inside2.visible = !all_menus.game.gh.SAVED_GAME_DATA.music;
			// Turning music off disposes the current track; turning it on starts the daytime
			// track, whatever track played before.
			if(!all_menus.game.gh.SAVED_GAME_DATA.music)
			{
				Game.ASSETS.DisposeMusic2016();
			}
			else
			{
				Game.ASSETS.PlayMusic2016(Assets.MusicType.DAYTIME);
			}
			LanguageChanged();
			LOG.d("ALLMENUS: BTN Music CLICKED!!!!");
		}
		else if(btn_controls.Clicked())
		{
			LOG.d("ALLMENUS: BTN Controls CLICKED!!!!");
			// No setting changes here, so no labels are refreshed.
			screen_changer.ChangeScreen(all_menus.S_CONTROLS);
		}
		else if(btn_lighting.Clicked())
		{
			all_menus.game.gh.SAVED_GAME_DATA.lighting_enabled = !all_menus.game.gh.SAVED_GAME_DATA.lighting_enabled;
			btn_lighting.tex_inside2.visible = !all_menus.game.gh.SAVED_GAME_DATA.lighting_enabled;
			LanguageChanged();
			LOG.d("ALLMENUS: BTN lighting CLICKED!!!!");
		}
		else if(btn_cursor_offset.Clicked())
		{
			// Steps the saved value first so the label rebuilt by LanguageChanged shows the new
			// offset.
			ChangeCursorOffset();
			LanguageChanged();
			LOG.d("ALLMENUS: BTN cursor_offset CLICKED!!!!");
		}
		else if(btn_tar_spawn.Clicked())
		{
			all_menus.game.gh.SAVED_GAME_DATA.tars_off = !all_menus.game.gh.SAVED_GAME_DATA.tars_off;
			// Overlay shows while tars_off is true, matching the inverted label.
			btn_tar_spawn.tex_inside2.visible = all_menus.game.gh.SAVED_GAME_DATA.tars_off;
			LanguageChanged();
			LOG.d("ALLMENUS: BTN tars_off CLICKED!!!! tars_off: " + all_menus.game.gh.SAVED_GAME_DATA.tars_off);
		}
	}

	/**
	 * Maps the saved cursor_offset to a label and updates the two cursor fields: -1 gives the off
	 * label, 0 gives 0.4, 1 gives 0.8 and 2 gives 1.2 inches, shown after a colon. Any other value
	 * leaves the fields unchanged and returns "none".
	 */
	public String GetCursorOffsetSettingString()
	{
		// Fallback returned when cursor_offset lies outside -1 to 2.
		String text = "none";
		if (all_menus.game.gh.SAVED_GAME_DATA.cursor_offset == -1 )
		{
			text = all_menus.game.gh.strings.cursor_offset.loc.GetText() + " " + all_menus.game.gh.strings.off.loc;
			cursor_using_offset = false;
		}
		else if(all_menus.game.gh.SAVED_GAME_DATA.cursor_offset == 0)
		{
			// The inch value is concatenated into the label, so changing it here changes the
			// displayed number too.
			cursor_max_offset_inches = 0.4f;
			cursor_using_offset = true;
			text = all_menus.game.gh.strings.cursor_offset.loc.GetText() + ": " + cursor_max_offset_inches;
		} else if(all_menus.game.gh.SAVED_GAME_DATA.cursor_offset == 1)
		{
			cursor_max_offset_inches = 0.8f;
			cursor_using_offset = true;
			text = all_menus.game.gh.strings.cursor_offset.loc.GetText() + ": " + cursor_max_offset_inches;
		} else if(all_menus.game.gh.SAVED_GAME_DATA.cursor_offset == 2)
		{
			cursor_max_offset_inches = 1.2f;
			cursor_using_offset = true;
			text = all_menus.game.gh.strings.cursor_offset.loc.GetText() + ": " + cursor_max_offset_inches;
		}
		return text;
	}

	public void ChangeCursorOffset()
	{
		// cycles -1 (off), 0, 1, 2, then back to -1
		all_menus.game.gh.SAVED_GAME_DATA.cursor_offset++;
		// Wraps after the largest step: 2 becomes 3 and is reset to -1, turning the offset off.
		if(all_menus.game.gh.SAVED_GAME_DATA.cursor_offset > 2)
		{
			all_menus.game.gh.SAVED_GAME_DATA.cursor_offset = -1;
		}
	}

	/**
	 * Rebuilds every setting label from the current localized strings and saved values; called
	 * after a language switch and after each toggle.
	 */
	public void LanguageChanged()
	{
		btn_sound.textfield.text = all_menus.game.gh.strings.sound.loc + " " + (all_menus.game.gh.SAVED_GAME_DATA.sound ? all_menus.game.gh.strings.on.loc : all_menus.game.gh.strings.off.loc);
		btn_music.textfield.text = all_menus.game.gh.strings.music.loc + " " + (all_menus.game.gh.SAVED_GAME_DATA.music ? all_menus.game.gh.strings.on.loc : all_menus.game.gh.strings.off.loc);
		// Controls has no state word, so only its localized caption is set, through SetText rather
		// than direct assignment.
		btn_controls.textfield.SetText(all_menus.game.gh.strings.controls.loc);
		btn_lighting.textfield.text = all_menus.game.gh.strings.lighting.loc + " " + (all_menus.game.gh.SAVED_GAME_DATA.lighting_enabled ? all_menus.game.gh.strings.on.loc : all_menus.game.gh.strings.off.loc);
		// Also refreshes cursor_using_offset and cursor_max_offset_inches as a side effect.
		btn_cursor_offset.textfield.text = GetCursorOffsetSettingString();
		// Uses the same inverted test as CreateMenu: tars_off true shows off.
		btn_tar_spawn.textfield.text = all_menus.game.gh.strings.tar_spawn.loc + " " + (all_menus.game.gh.SAVED_GAME_DATA.tars_off ? all_menus.game.gh.strings.off.loc : all_menus.game.gh.strings.on.loc);
	}
}
