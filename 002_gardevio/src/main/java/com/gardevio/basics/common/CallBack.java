/*
 * Two callback forms; the boxed Boolean answer can also be null.
 */
package com.gardevio.basics.common;

/**
 * What a dialog calls when it closes: with no answer, or with the player's yes (true) or no (false).
 */
public interface CallBack {
	void CallBackFunction();

	void CallBackFunction(Boolean value);
}
