/*
 * On each update call, recomputes the world-space corners of every region attachment that is
 * drawn, and can fold them into one bounding box. Visibility comes from SpineSlots, so a slot
 * hidden there never counts even if it holds an image. The skeleton's world transforms must be
 * current before update, because the corners come from each slot's bone.
 */
package com.gardevio.the_hinterlands.helpers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.RegionAttachment;

/**
 * Like spine's SkeletonBounds, but over the image (region) attachments of the shown slots: one
 * polygon per attachment in world space and, when asked, their axis-aligned box. A polygon holds
 * the four corners with a stride of 5 floats (x, y at 0/1, 5/6, 10/11, 15/16), like drawn vertices.
 */
public class SpineImageBounds {

	/**
	 * The box from the last update with updateAabb true; updates without it leave these unchanged.
	 */
	private float minX, minY, maxX, maxY;
	/**
	 * Reused list, cleared at the start of every update.
	 */
	private final Array<FloatArray> polygons = new Array<FloatArray>();

	public void update(Skeleton skeleton, boolean updateAabb) {
		// Polygons from the previous update are dropped from the list.
		polygons.clear();
		Array<Slot> slots = skeleton.getSlots();
		for (int i = 0; i < slots.size; i++) {
			Slot slot = slots.get(i);
			if (slot.getAttachment() instanceof RegionAttachment && SpineSlots.IsVisible(slot)) {
				// A new 20-float array per drawn image: four corners at stride 5.
				FloatArray polygon = new FloatArray(20);
				((RegionAttachment) slot.getAttachment()).computeWorldVertices(slot.getBone(), polygon.setSize(20), 0, 5);
				polygons.add(polygon);
			}
		}
		// Without the box, the getters report the one from an earlier update.
		if (!updateAabb) return;
		// Starts at the extremes so the first corner replaces them.
		minX = minY = Float.MAX_VALUE;
		maxX = maxY = -Float.MAX_VALUE;
		for (int i = 0; i < polygons.size; i++) {
			float[] vertices = polygons.get(i).items;
			// Corners (0,0), (10,0), (10,4) and (0,4) give min (0,0), width 10 and height 4.
			for (int v = 0; v < 20; v += 5) {
				minX = Math.min(minX, vertices[v]);
				minY = Math.min(minY, vertices[v + 1]);
				maxX = Math.max(maxX, vertices[v]);
				maxY = Math.max(maxY, vertices[v + 1]);
			}
		}
		// No shown image: an empty box, so callers read a width and height of 0.
		if (polygons.size == 0) minX = minY = maxX = maxY = 0;
	}

	public float getMinX() {
		return minX;
	}

	public float getMinY() {
		return minY;
	}

	public float getWidth() {
		return maxX - minX;
	}

	public float getHeight() {
		return maxY - minY;
	}

	public Array<FloatArray> getPolygons() {
		// The live list; the next update clears and refills it.
		return polygons;
	}
}
