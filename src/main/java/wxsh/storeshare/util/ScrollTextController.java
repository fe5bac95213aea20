/*
 * Cycles through a list of strings on a vertical scrolling text view. A loop on a single-thread
 * executor picks the next string every intervalMillis, stores it in currentIndex and currentText,
 * and posts message 200. A Handler then resets the view's animations and sets the text on the
 * thread that built the controller. start sets running and launches the loop; stop clears running,
 * shuts the executor down and drops pending messages. Clicks report the current index and text to
 * the listener, with a throttle dropping rapid repeats.
 */
package wxsh.storeshare.util;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import wxsh.storeshare.view.AutoVerticalScrollTextView;

public class ScrollTextController {

	private long intervalMillis = 5000;
	/**
	 * Holds the controller through a weak reference so queued messages do not keep it alive.
	 * Because it is created along with the field, it runs on the looper of the thread that
	 * constructs the controller.
	 */
	private TickHandler handler = new TickHandler(this);
	private int tick = 0;
	private int currentIndex = 0;
	private String currentText;
	private ArrayList<String> texts = new ArrayList<String>();
	private boolean running;
	private AutoVerticalScrollTextView textView;
	private OnTextClickListener clickListener;
	private ExecutorService executor;
	private final ActionThrottle clickThrottle = new ActionThrottle("scroll_text_click");

	private static class TickHandler extends Handler{
		private final WeakReference<ScrollTextController> ownerRef;
		
		TickHandler(ScrollTextController owner){
			this.ownerRef = new WeakReference<ScrollTextController>(owner);
		}
		
		@Override
		public void handleMessage(Message msg) {
			ScrollTextController owner = ownerRef.get();
			final int what = msg.what;
			switch (what) {
			case 200:
				owner.textView.resetAnimations();
				if(!TextUtils.isEmpty(owner.currentText)){
					owner.textView.setText(owner.currentText);
				}
				break;
			}
		}
		
	};
	
	public ScrollTextController(AutoVerticalScrollTextView textView,
			ArrayList<String> texts) {
		this.texts = texts;
		this.textView = textView;
		this.textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(clickThrottle.isRapidRepeat())
					return;
				if (clickListener != null) {
					clickListener.onTextClick(currentIndex, currentText);
				}
			}
		});
	}

	public void start() {
		this.running = true;
		startScrolling();
	}

	public void stop() {
		this.running = false;
		if (this.executor != null) {
			// shutdownNow interrupts the sleeping loop, so it ends through InterruptedException
			// instead of waiting out the interval.
			this.executor.shutdownNow();
		}
		handler.removeMessages(200);
	}

	private void startScrolling() {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					if (texts != null && texts.size() > 0) {
						while (running) {
							// tick keeps counting across passes, so with three texts the index
							// runs 0, 1, 2, 0 and so on.
							currentIndex = tick % texts.size();
							currentText = texts.get(currentIndex);
							tick++;
							handler.sendEmptyMessage(200);
							Thread.sleep(intervalMillis);
						}

					} else {
						// With no texts nothing is posted and running is cleared straight away.
						running = false;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});

		// A shut-down executor rejects new tasks, so calling start after stop needs a fresh one.
		if(this.executor == null || executor.isShutdown()){
			this.executor = Executors.newSingleThreadScheduledExecutor();
		}
		this.executor.execute(t);
	}

	public interface OnTextClickListener {
		public void onTextClick(int index, String content);
	}
}
