package compat;

import android.media.AudioAttributes;
import android.media.AudioManager;

/**
 * The API 29 audio call made at start, kept apart so older devices never load it.
 */
public final class AudioSetup {
	public static void apply(AudioManager audioManager) {
		audioManager.setAllowedCapturePolicy(AudioAttributes.ALLOW_CAPTURE_BY_ALL);
	}
}
