/*
 * Keeps hidden slots' attachments in one static map keyed by slot; a slot counts as hidden exactly
 * while it has an entry. SetVisible moves the attachment between the slot and the map, and
 * IsVisible only asks the map, which is how SpineImageBounds tells what is drawn.
 */
package com.gardevio.the_hinterlands.helpers;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;

/**
 * Hides a spine slot and shows it again. A hidden slot keeps no attachment, so it is not drawn; its
 * attachment is kept here and given back on show, unless another one has been set on it meanwhile.
 * The slot colour is left alone.
 */
public class SpineSlots {

	/**
	 * Weak keys let a slot that nothing else holds be collected along with its entry; the
	 * synchronized wrapper guards each single call.
	 */
	private static final Map<Slot, Attachment> hidden = Collections.synchronizedMap(new WeakHashMap<Slot, Attachment>());

	public static void SetVisible(Slot slot, boolean visible) {
		if (visible) {
			// remove returns null for a slot that was not hidden.
			Attachment attachment = hidden.remove(slot);
			// Only an empty slot gets the stored attachment back, so an attachment set meanwhile
			// wins; a shown slot with an attachment keeps it.
			if (slot.getAttachment() == null) slot.setAttachment(attachment);
		} else if (slot.getAttachment() != null || !hidden.containsKey(slot)) {
			// An attachment set while hidden (setup pose, timeline, code) is the one to show later.
			hidden.put(slot, slot.getAttachment());
			// Hiding an already hidden slot that is still empty skips this branch, so the stored
			// attachment is kept; a shown empty slot is stored with null.
			slot.setAttachment(null);
		}
	}

	public static boolean IsVisible(Slot slot) {
		return !hidden.containsKey(slot);
	}
}
