/*
 * Round-trips a synthetic tone through OpusEncoder and OpusDecoder, with each codec's output
 * collected from its OnCodecListener into a queue. encodeTone is public because NetSDKTest uses
 * its frames as room voice. The decoder test checks output sizes for normal and 2.5 ms frames and
 * that the decoded tone is not silent. It also checks that a one-byte damaged packet yields no
 * output while the next good frame still decodes.
 */
package com.norvirix.net.codec;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norvirix.net.bean.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpusCodecTest {

	/** Passes on a copy of each frame that the codec hands out. */
	static BlockingQueue<byte[]> listen(Codec codec) {
		final BlockingQueue<byte[]> out = new LinkedBlockingQueue<byte[]>();
		codec.setOnCodecListener(new Codec.OnCodecListener() {
			@Override
			public void onTransport(byte[] data, int start, int size) {
				// Copies only data[start, start+size), so each queued array holds just this one
				// frame.
				out.add(Arrays.copyOfRange(data, start, start + size));
			}
		});
		return out;
	}

	/** Frames of a 440 Hz tone, 160 samples (320 bytes) each, through OpusEncoder. */
	public static List<byte[]> encodeTone(int count) throws Exception {
		OpusEncoder encoder = new OpusEncoder();
		BlockingQueue<byte[]> out = listen(encoder);
		List<byte[]> frames = new ArrayList<byte[]>();
		short[] tone = new short[160];
		for (int frame = 0; frame < count; frame++) {
			for (int i = 0; i < tone.length; i++) {
				// The phase keeps running across frames (frame*160+i at 16000 samples a second),
				// so the frames join into one continuous tone with amplitude 8000.
				tone[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * (frame * 160 + i) / 16000));
			}
			// 320 bytes is 160 little-endian 16-bit samples.
			encoder.transport(Utils.shortArray2byteArray(tone, true), 0, 320);
			byte[] encoded = out.poll(5, SECONDS);
			assertNotNull("frame " + frame + " was not encoded", encoded);
			assertTrue(encoded.length > 0 && encoded.length <= 20);
			frames.add(encoded);
		}
		return frames;
	}

	@Test
	public void toneComesBackFromEncoderAndDecoderAs960ShortsAFrame() throws Exception {
		List<byte[]> frames = encodeTone(20);
		OpusDecoder decoder = new OpusDecoder();
		BlockingQueue<byte[]> out = listen(decoder);
		long loudness = 0;
		for (byte[] frame : frames) {
			decoder.transport(frame, 0, frame.length);
			byte[] pcm = out.poll(5, SECONDS);
			assertNotNull(pcm);
			assertEquals(960 * 2, pcm.length);
			for (short sample : Utils.byteArray2shortArray(pcm, true)) {
				loudness += Math.abs(sample);
			}
		}
		// The mean absolute sample must exceed 500. The input amplitude was 8000, so silence or
		// near-silence fails.
		assertTrue("decoded PCM is silence", loudness / (frames.size() * 960) > 500);

		byte[] shortFrame = {(byte) 0xE0, 0x12, 0x34, 0x56, 0x78}; // 2.5 ms: 120 samples a channel
		decoder.transport(shortFrame, 0, shortFrame.length);
		// 240 shorts means 120 samples for each of two channels, which is 480 bytes.
		assertEquals(240 * 2, out.poll(5, SECONDS).length);
		byte[] damaged = {(byte) 0xFF};
		// The damaged packet must produce nothing, and the final empty poll shows that only the
		// good frame after it produced output.
		decoder.transport(damaged, 0, damaged.length);
		decoder.transport(frames.get(0), 0, frames.get(0).length);
		assertEquals(960 * 2, out.poll(5, SECONDS).length);
		assertNull(out.poll(200, MILLISECONDS));
	}
}
