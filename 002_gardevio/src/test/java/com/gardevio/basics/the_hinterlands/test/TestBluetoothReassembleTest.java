package com.gardevio.basics.the_hinterlands.test;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * CheckIfMesageFinished rebuilding messages from a byte stream cut into chunks at any point: each
 * message is handed on once, whole, without its terminator.
 */
class TestBluetoothReassembleTest {
	static final String STREAM = "hello" + TestBluetoothReassemble.BYTE_TERMINATOR + "world!" + TestBluetoothReassemble.BYTE_TERMINATOR;

	/** Feeds the stream cut at the given offsets and returns the messages handed on. */
	static List<String> Reassemble(int... cuts) {
		List<String> messages = new ArrayList<String>();
		TestBluetoothReassemble reassemble = new TestBluetoothReassemble() {
			@Override public void GotTerminator(int socket_hash_tag, byte[] byte_array_string, byte[] output_buffer) {
				messages.add(new String(output_buffer, StandardCharsets.UTF_8));
			}
		};
		byte[] stream = STREAM.getBytes(StandardCharsets.UTF_8);
		int start = 0;
		for (int cut : cuts) {
			reassemble.CheckIfMesageFinished(0, Arrays.copyOfRange(stream, start, cut));
			start = cut;
		}
		reassemble.CheckIfMesageFinished(0, Arrays.copyOfRange(stream, start, stream.length));
		return messages;
	}

	@Test
	void MessagesInOneChunk() {
		assertEquals(List.of("hello", "world!"), Reassemble());
	}

	@Test
	void TerminatorSplitAcrossChunks() {
		assertEquals(List.of("hello", "world!"), Reassemble("hello~\n".length()));
	}
}
