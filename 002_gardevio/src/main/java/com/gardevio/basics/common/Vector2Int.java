/*
 * Mutable int pair whose equals and hashCode both read only x and y, so changing either while the
 * object keys a HashMap leaves the entry under the old hash.
 */
package com.gardevio.basics.common;

import com.badlogic.gdx.math.Vector2;

/**
 * A pair of ints: tile, chunk and quad positions. Equal by value, so it can key a HashMap.
 */
public class Vector2Int {
	public int x;
	public int y;

	public Vector2Int() {
	}

	public Vector2Int(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public Vector2Int(Vector2 vec) {
		// Casts truncate toward zero: (-1.5, 2.7) becomes (-1, 2), not (-2, 2).
		this((int)vec.x, (int)vec.y);
	}

	public boolean equals(int x, int y) {
		return this.x == x && this.y == y;
	}

	@Override
	public boolean equals(Object obj) {
		// Only a Vector2Int, or a subclass of it, with the same x and y is equal.
		return obj instanceof Vector2Int && equals(((Vector2Int)obj).x, ((Vector2Int)obj).y);
	}

	@Override
	public int hashCode() {
		// (2, 3) hashes to 65; (0, 31) and (1, 0) both hash to 31 but stay unequal.
		return 31 * x + y;
	}
}
