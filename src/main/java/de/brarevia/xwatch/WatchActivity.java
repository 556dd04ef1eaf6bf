package de.brarevia.xwatch;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

//
// The WatchActivity - main activity
//

public class WatchActivity extends Activity {

    /**
     * Stores a watch directory path rather than a page index, so a saved choice still resolves
     * after the directory list changes.
     */
    private static final String PREFERENCE_LAST_WATCH = "LastWatch";
	
    private WatchEngine engine;
    private WatchViewHandler handler;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);

        // Set full screen

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features must be requested before setContentView, which is why this comes first.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	
        // Init resource loader
        
        ResourceLoader.assetManager = getAssets();
        
        // Create engine and view handler
        
        engine = new WatchEngine();
        // Must follow the asset manager assignment, because the handler's constructor may list
        // watch directories from the assets.
        handler = new WatchViewHandler(this);
        
        // Create view pager to handle multiple watches
        
        pager = new ViewPager(this);
        pager.setAdapter(handler);
        // The same handler object is both the adapter and the page listener, so the views it
        // created are the ones it activates.
        pager.setOnPageChangeListener(handler);
        // Gap between pages in pixels.
        pager.setPageMargin(2);
        
        // Load state
        
        loadState();
    	
        // Set view pager as content view
        
        setContentView(pager);
    }

    /**
     * The engine thread runs only between resume and pause, so nothing draws while the activity is
     * hidden.
     */
    @Override
    protected void onResume() {
    	
        super.onResume();

        // Start engine
        
        engine.start();
    }
    
    @Override
    protected void onPause() {
    	
        super.onPause();

        // Stop engine
        
        engine.stop();
	 }
    
    @Override
    protected void onStop() {
    
    	super.onStop();
    	
    	// Save state
    	
    	saveState();
    }
    
    public WatchEngine getEngine() {

    	return engine;
    }
    
    private void saveState() {
    	
        // Save view pager state
        
    	SharedPreferences preferences = getPreferences(MODE_PRIVATE);
	    SharedPreferences.Editor editor = preferences.edit();
	    
	    // Store last watch directory
	    
	    String directory = handler.getDirectory(pager.getCurrentItem());
	    editor.putString(PREFERENCE_LAST_WATCH, directory);
	    // commit writes synchronously before onStop returns.
	    editor.commit();
    }
    
    /**
     * Must run after the adapter is set, since setCurrentItem works on its pages.
     */
    private void loadState() {
    	
        // Restore view pager state
        
    	SharedPreferences preferences = getPreferences(MODE_PRIVATE);

    	// Restore last watch directory
    	
	    String directory = preferences.getString(PREFERENCE_LAST_WATCH, null);
	    
	    // Default first watch
	    
	    int index = -1;
	    // index stays -1 when nothing was saved; a saved path no longer in the sorted list also
	    // gives a negative binary search result.
	    if (directory != null) {
	    	
		    // Try to restore last watched item
	    	 
	    	index = handler.getDirectoryIndex(directory);
	    }
	    
	    // No directory restored or the directory does not exists anymore...
	    
	    if (index < 0) {
	    	
	    	// Set to first item

	    	pager.setCurrentItem(0);
	    }
	    else {
	    	
	    	// Set to last watched item
	    	
	    	pager.setCurrentItem(index);
	    }
    }
}
