package com.pelverel.templateapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TryRecorderTest {
	@Test
	public void recordsOneFrameAfterInitAndThenReleases() {
		final List<Integer> reads = new ArrayList<Integer>();
		// Each read records the size it asked for and reports that many shorts filled.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
				reads.add(sizeInShorts);
				return sizeInShorts;
			}
		});
		TryRecorder recorder = new TryRecorder();

		assertTrue(recorder.init());
		// A stop before any record, then two records and a stop, give exactly one read of 160
		// shorts.
		recorder.stop();
		recorder.record();
		recorder.record();
		recorder.stop();

		assertEquals(1, reads.size());
		assertEquals(160, (int) reads.get(0));
	}
}
