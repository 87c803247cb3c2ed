/*
 * Draws a Button into a SpriteBatch whose draw records each region with its x and y. The test
 * checks which main and extra texture are drawn, and where, before and after a press and release
 * inside the button.
 */
package com.gardevio.the_hinterlands.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import com.gardevio.HeadlessGame;
import com.gardevio.basics.common.Game;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import org.junit.jupiter.api.Test;

/** What a Button draws, recorded by the batch it is drawn with. */
class ButtonTest {
	@Test
	void TwoExtraTexturesSwitchOnClick() throws Exception {
		HeadlessGame.Backend(false);
		// A scale of 1 keeps the drawn positions equal to the numbers given to the button.
		Game.tex_scale = Game.tex_scale_y = 1;
		Texture texture = new Texture(new Pixmap(64, 64, Pixmap.Format.RGBA8888));
		TextureRegion tex = new TextureRegion(texture, 40, 40), tex_down = new TextureRegion(texture, 40, 40);
		TextureRegion tex_addit = new TextureRegion(texture, 20, 20), tex_addit2 = new TextureRegion(texture, 10, 10);
		List<Object> drawn = new ArrayList<Object>();
		SpriteBatch batch = new SpriteBatch() {
			@Override public void draw(TextureRegion region, float x, float y, float width, float height) { drawn.addAll(List.of(region, x, y)); }
		};
		Button button = new Button(100, 100, 40, 40, tex, tex_down, tex_addit, tex_addit2, "");

		button.RenderRegion(batch);
		// The 20×20 extra texture is centred in the 40×40 button: 100 + (40 - 20) / 2 = 110.
		assertEquals(List.of(tex, 100f, 100f, tex_addit, 110f, 110f), drawn);

		// The point (120, 120) lies inside the button's square from 100 to 140, and the offsets
		// are zero.
		button.UpdateMouseDownOffset(120, 120, 0, 0);
		button.UpdateMouseUpOffset(120, 120, 0, 0);
		drawn.clear();
		button.RenderRegion(batch);
		// After the click the down texture and the 10×10 extra are drawn, centred at 100 + (40 -
		// 10) / 2 = 115.
		assertEquals(List.of(tex_down, 100f, 100f, tex_addit2, 115f, 115f), drawn);
	}
}
