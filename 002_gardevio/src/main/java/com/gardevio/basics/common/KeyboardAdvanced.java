/*
 * Tracks keyboard state for the game by acting as libGDX's input processor. keyDown sets and keyUp
 * clears one flag per watched key, and the direction helpers combine the arrow keys with WASD.
 * Update must run once per frame: it zeroes the scroll amount and turns a held back or escape key
 * into a single first-press flag. While a TextInput is attached, typed characters, backspace and
 * enter are forwarded to it.
 */
package com.gardevio.basics.common;

import com.gardevio.basics.ui.TextInput;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;

public class KeyboardAdvanced implements InputProcessor {

	/**
	 * Boxed flags, each true from its key's keyDown until its keyUp.
	 */
	public Boolean MINUS_DOWN = false, PLUS_DOWN = false;
	public Boolean W_DOWN = false, A_DOWN = false, S_DOWN = false, D_DOWN = false;
	public Boolean UP_DOWN = false, DOWN_DOWN = false, LEFT_DOWN = false, RIGHT_DOWN = false;
	public Boolean SPACE = false, F1 = false;
	private int scrolled_amount = 0;

	public TextInput text_input_active;
	
	/**
	 * Registers this object as the only input processor, replacing whatever was set before, so a
	 * second instance takes input away from the first.
	 */
	public KeyboardAdvanced() {
		Gdx.input.setInputProcessor(this);
	}

	/**
	 * True only for the one Update in which back or escape became held; for example, released,
	 * held, held, released gives false, true, false, false.
	 */
	public boolean back_pressed_first_down = false;
	private boolean back_pressed = false;
	public void Update() {
		scrolled_amount = 0;
		
		if(Gdx.input.isKeyPressed(Keys.BACK) || Gdx.input.isKeyPressed(Keys.ESCAPE)) {
			back_pressed_first_down = false;
			if(back_pressed == false) {
				back_pressed_first_down = true;
			}
			back_pressed = true;
		} else {
			back_pressed = false;
			back_pressed_first_down = false;
		}
		
		if(Gdx.input.isKeyPressed(Keys.SHIFT_LEFT)) {
			LOG.d("SHIFT HELD DOWN!!!");
		}
	}
	
	/**
	 * Holds the last scrolled value only until the next Update resets it, so read it before
	 * calling Update.
	 */
	public int GetScroll() {
		int num = scrolled_amount;
		return num;
	}

	public boolean keyUp(int keycode) {
		if(keycode == Keys.MINUS) { MINUS_DOWN = false; }
		else if(keycode == Keys.PLUS) { PLUS_DOWN = false; }
		
		else if(keycode == Keys.UP) { UP_DOWN = false; }
		else if(keycode == Keys.DOWN) { DOWN_DOWN = false; }
		else if(keycode == Keys.LEFT) { LEFT_DOWN = false; }
		else if(keycode == Keys.RIGHT) { RIGHT_DOWN = false; }
		
		else if(keycode == Keys.W) { W_DOWN = false; }
		else if(keycode == Keys.A) { A_DOWN = false; }
		else if(keycode == Keys.S) { S_DOWN = false; }
		else if(keycode == Keys.D) { D_DOWN = false; }

		else if(keycode == Keys.SPACE) { SPACE = false; }
		
		else if(keycode == Keys.F1) { F1 = false; }
	
		// Backspace and enter reach the text input on key release, while characters arrive on
		// press through keyTyped.
		if(text_input_active != null) {
			if(keycode == Keys.BACKSPACE) {
				text_input_active.RemoveCharacter();
			} else if(keycode == Keys.ENTER) {
				text_input_active.EnterEntered();
			}
		}
		// Returning false leaves the event unhandled, as every handler here does.
		return false;
	}

	public boolean keyDown(int keycode) {
		if(keycode == Keys.MINUS) { MINUS_DOWN = true; }
		else if(keycode == Keys.PLUS) { PLUS_DOWN = true; }
		
		else if(keycode == Keys.UP) { UP_DOWN = true; }
		else if(keycode == Keys.DOWN) { DOWN_DOWN = true; }
		else if(keycode == Keys.LEFT) { LEFT_DOWN = true; }
		else if(keycode == Keys.RIGHT) { RIGHT_DOWN = true; }
		
		else if(keycode == Keys.W) { W_DOWN = true; }
		else if(keycode == Keys.A) { A_DOWN = true; }
		else if(keycode == Keys.S) { S_DOWN = true; }
		else if(keycode == Keys.D) { D_DOWN = true; }

		else if(keycode == Keys.SPACE) { SPACE = true; }
		
		else if(keycode == Keys.F1) { F1 = true; }
		
		return false;
	}

	public boolean keyTyped(char character) {
		if(text_input_active != null) {
			text_input_active.InputCharacter(character);
		}
		return false;
	}

	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		// Only vertical scroll is kept, truncated toward zero, so a fractional step such as 0.5
		// becomes 0.
		scrolled_amount = (int)amountY;
		return false;
	}
	
	public Boolean LeftDown() {
		if(LEFT_DOWN == true || A_DOWN == true)  {
			return true;
		} else {
			return false;
		}
	}
	
	public Boolean RightDown() {
		if(RIGHT_DOWN == true || D_DOWN == true)  {
			return true;
		} else {
			return false;
		}
	}
	
	public Boolean UpDown() {
		// Space counts as up, along with the up arrow and W.
		if(UP_DOWN == true || W_DOWN == true || SPACE == true)  {
			return true;
		} else {
			return false;
		}
	}
	
	public Boolean DownDown() {
		if(DOWN_DOWN == true || S_DOWN == true)  {
			return true;
		} else {
			return false;
		}
	}

	
}
