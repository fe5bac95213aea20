package wxsh.storeshare.util.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads push messages aloud with the system's text-to-speech engine (Chinese). Text given
 * before the engine is ready is spoken once it is.
 */
public class TtsPlayer {

	private static TextToSpeech tts;
	private static boolean ready;
	private static final List<String> pending = new ArrayList<String>();

	/** Starts the engine once; later calls keep the running one. */
	public static synchronized void init(Context context) {
		if (tts != null) {
			return;
		}
		tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				synchronized (TtsPlayer.class) {
					ready = status == TextToSpeech.SUCCESS;
					if (ready) {
						tts.setLanguage(Locale.CHINA);
						for (String text : pending) {
							tts.speak(text, TextToSpeech.QUEUE_ADD, null, String.valueOf(text.hashCode()));
						}
					}
					pending.clear();
				}
			}
		});
	}

	/** Queues the text after what is being spoken; the listener (may be null) follows it. */
	public static synchronized void speak(String text, UtteranceProgressListener listener) {
		if (tts == null || text == null || text.isEmpty()) {
			return;
		}
		if (listener != null) {
			tts.setOnUtteranceProgressListener(listener);
		}
		if (ready) {
			tts.speak(text, TextToSpeech.QUEUE_ADD, null, String.valueOf(text.hashCode()));
		} else {
			pending.add(text);
		}
	}
}
