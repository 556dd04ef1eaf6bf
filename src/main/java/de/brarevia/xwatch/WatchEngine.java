package de.brarevia.xwatch;

import java.util.Vector;

//
// The Watch Engine - handles drawing, physics and animation of active WatchViews
//

public class WatchEngine {

	/**
	 * A new thread is created on every start and cleared on stop; null while stopped.
	 */
	private EngineThread thread;
	/**
	 * Every access, including the draw loop, locks this vector, so views added or removed from the
	 * UI thread never change it during a frame.
	 */
	private Vector<WatchView> views = new Vector<WatchView>();

	class EngineThread extends Thread {
		
		/**
		 * Set before the thread starts and cleared by end() from the calling thread to leave the
		 * draw loop.
		 */
		private volatile boolean running = true;
		
		@Override
		public void run() {

			// Start action in all views
			
			synchronized (views) {

				final long currentTime = System.currentTimeMillis();
				for (WatchView watchView : views) {
				
					watchView.startAction(currentTime);

					// Initial draw

					watchView.doDraw();
				}
			}

			// Draw loop
			
			while (running) {

				synchronized (views) {

					final long currentTime = System.currentTimeMillis();
					for (WatchView watchView : views) {
					
						// Update physics of watch view
						
						if (watchView.updatePhysics(currentTime)) {
							
							// Draw new content of watch view
							
							watchView.doDraw();
						}
					}
				}
				
				// Sleep, to allow other threads to do their work
				// and draw without flickering
				
				try {

					// At most about 25 loop passes per second (1000 / 40).
					Thread.sleep(40);
				}
				catch (InterruptedException e) {

					// Nothing
				}
			}
		}
		
		/**
		 * Blocks until run() has returned; interrupts are swallowed and join is retried, so the
		 * caller always waits for the loop to finish.
		 */
		public void end() {
			
			running = false;
			boolean retry = true;
			while (retry) {
				
				try {
					
					join();
					retry = false;
				}
				catch (InterruptedException ie) {
					
					// Nothing
				}
			}
		}
	}

	public void start() {
		
		thread = new EngineThread();
		thread.start();
	}
	
	public void stop() {
		
		// Calling stop without a running thread does nothing.
		if (thread != null) {
		
			thread.end();
			thread = null;
		}
	}
	
	public void addView(WatchView watchView) {
		
		synchronized (views) {
			
		    // Set initial time

			final long currentTime = System.currentTimeMillis();
		    watchView.initPhysics(currentTime);
		
			// Only a view added to an empty engine is activated here; later views are activated
			// through startAction when their page is selected.
			if (views.size() == 0) {
			
				watchView.startAction(currentTime);
			}
			
			// Draw content of new watch view

			watchView.doDraw();
			
			// Drawn before it joins the list, so its first frame appears even if the loop has not
			// run yet.
			views.add(watchView);
		}
	}
	
	public void removeView(WatchView watchView) {
		
		synchronized (views) {
		
			views.remove(watchView);
		}
	}

	/**
	 * Holds the views lock so activation never interleaves with a frame.
	 */
	public void startAction(WatchView view) {

		synchronized (views) {
			
			// Activate

			final long currentTime = System.currentTimeMillis();
			view.startAction(currentTime);
		}
    }

    public void initPhysics(WatchView view) {

		synchronized (views) {
			
		    // Deactivate

			final long currentTime = System.currentTimeMillis();
			view.initPhysics(currentTime);
		}
    }
    
}
