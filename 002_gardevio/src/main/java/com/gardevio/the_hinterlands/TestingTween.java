/*
 * Loads a texture from the given path, gives it a mutable x/y position and animates that position
 * with the Universal Tween Engine. The constructor registers TextureTweener as the accessor for
 * TexPlusPos and then starts one tween on the manager. Update must be called every frame, because
 * the tween only moves when the manager is advanced by the frame's delta time.
 */
package com.gardevio.the_hinterlands;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenAccessor;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Bounce;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;

public class TestingTween {
	public TexPlusPos tex_test;

	TweenManager manager;

	/**
	 * Basic structure for holding a texture and a position:
	 */
	public static class TexPlusPos
	{
		public Texture tex;
		public float x = 0, y = 0;

		public TexPlusPos(Texture tex)
		{
			this.tex = tex;
		}

		public void setX(float x)
		{
			this.x = x;
		}

		public void setY(float y)
		{
			this.y = y;
		}

	}

	/**
	 * Basic structure outlining TexPlusPos" texture slide tweenings in x, y, and/ or xy:
	 */
	public static class TextureTweener implements TweenAccessor<TexPlusPos>
	{
		/**
		 * Tween type codes passed by Tween.to. getValues returns how many floats it wrote: 1 for X
		 * or Y, 2 for XY.
		 */
		public static final int X = 0, Y = 1, XY = 2;

		@Override
		public int getValues(TexPlusPos target, int tweenType, float[] returnValues) {
			switch (tweenType)
			{
				case X: returnValues[0] = target.x; return 1;
				case Y: returnValues[0] = target.y; return 1;
				case XY:
					returnValues[0] = target.x;
					returnValues[1] = target.y;
					return 2;

				default: assert false; return -1;
			}
		}

		@Override
		public void setValues(TexPlusPos target, int tweenType, float[] newValues) {
			switch (tweenType)
			{
				case X: target.setX(newValues[0]); break;
				case Y: target.setY(newValues[0]); break;
				case XY:
					target.setX(newValues[0]);
					target.setY(newValues[1]);
					break;

				default: assert false; break;
			}
		}

	}

	public TestingTween(String image_loc)
	{
		tex_test = new TexPlusPos(new Texture(image_loc));

		Tween.registerAccessor(TexPlusPos.class, new TextureTweener());

		manager = new TweenManager();

		// Tweens from (0,0) to the point where the texture's top-right corner meets the screen's
		// top-right corner. It starts after 0.2 s and runs for 1.5 s with a bounce. A repeat count
		// of -1 makes it yoyo forever, with 0.5 s between legs.
		Tween.to(tex_test, TextureTweener.XY, 1.5f).target(Gdx.graphics.getWidth() - tex_test.tex.getWidth(), Gdx.graphics.getHeight() - tex_test.tex.getHeight())
		.ease(Bounce.OUT).delay(0.2f).repeatYoyo(-1, 0.5f)
		.start(manager);
	}

	public void Update()
	{
		manager.update(Gdx.graphics.getDeltaTime());
	}
}
