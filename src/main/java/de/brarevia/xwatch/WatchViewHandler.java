package de.brarevia.xwatch;

import android.content.Context;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

//
// The WatchViewHandler - holds and activates watch views
//

public class WatchViewHandler extends PagerAdapter implements ViewPager.OnPageChangeListener {

	private Context context;
    /**
     * Keyed by page position; holds only the pages the pager has currently instantiated.
     */
    private Hashtable<Integer, View> views = new Hashtable<Integer, View>();
    /**
     * Kept sorted ascending, which getDirectoryIndex's binary search relies on.
     */
    private ArrayList<String> directories = new ArrayList<String>();
    
	public WatchViewHandler(Context context) {
		
		super();
		
		this.context = context;

		// Check for updated asset files
		ResourceLoader.updateFiles();

		// Read configuration
		
		readConfig();
	}

	@Override
	public int getCount() {
		
		return directories.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		
		return view.equals(object);
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		
		View view;
		try {
			
			// On failure a TextView with the message takes the page, so page positions stay
			// aligned with directories.
			view = new WatchView(context, directories.get(position));
		}
		catch (Exception e) {
			
			// Something went wrong during the creation of the WatchView,
			// e.g. xml parsing or loading of sprite configurations or
			// bitmaps has issues, so show exception message.
			
			TextView textview = new TextView(context);
			textview.setText(e.getMessage());
			view = textview;
		}
		
		// Store view to be able to start activity when selected
		
		views.put(position, view);
		
		// Add view to container
		
		((ViewPager)collection).addView(view, 0);
		
		return view;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {

		// Remove view from container
		
		views.remove(position);
		((ViewPager)collection).removeView((View) view);
		
		// Call to garbage collector to clean up resources
		
        System.gc();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
		// Nothing to do here
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
		// Nothing to do here
	}

	@Override
	public void onPageSelected(int position) {

       	// Only instantiated watch pages are touched: the selected one is activated, all others
       	// have their physics reset.
       	for (int p : views.keySet()) {

       		View view = views.get(p);

			// Error pages show a text view instead of a watch view

       		if (!(view instanceof WatchView)) {
       			continue;
       		}

			// Activate or deactivate physics of watch view

    		if (p == position) {
    			
        		((WatchActivity)context).getEngine().startAction((WatchView) view);
    		}
    		else {
    			
        		((WatchActivity)context).getEngine().initPhysics((WatchView) view);
    		}
		}
	}
	
	/**
	 * Collects absolute paths of subdirectories of xwatch on external storage that contain an
	 * xwatch.xml; empty if the folder is missing.
	 */
	private ArrayList<String> readConfigExtern() {

		ArrayList<String> directories = new ArrayList<String>();

		// Get directory of external storage (sdcard)
		
		File dirSd = Environment.getExternalStorageDirectory();

		// Build file for xwatch directory
		
		File dirXwatch = new File (dirSd, "xwatch");
        if (dirXwatch.exists()) {
        	
    		// Read all watch directories

        	File[] listFile = dirXwatch.listFiles();
            // listFiles returns null on an I/O error, leaving the list empty.
            if (listFile != null) {

        		for (File directory : listFile) {

        			if (directory.isDirectory()) {

        				// Check, if watch directory contains a config xml 
        				
        				File fileXml = new File(directory, "xwatch.xml");
        	            if (fileXml.exists()) {
        	            
        	            	// Add the watch directory to the list
        	            	
        	            	directories.add(directory.getAbsolutePath());
        	            }
        			}
        		}
            }
        }
        
        // Sort watch directories in ascending order
        
        Collections.sort(directories);
        
        return directories;
	}
	
	/**
	 * Returns asset paths of the form xwatch/<name>, relative to the assets root.
	 */
	private ArrayList<String> readConfigIntern() {
		
		ArrayList<String> directories = new ArrayList<String>();

		// Get xwatch directory of the assets
		
		String dirXwatch = "xwatch";
		try {

			String[] listFile = ResourceLoader.assetManager.list(dirXwatch);
			for (String directory : listFile) {
				
				String path = dirXwatch + "/" + directory; 
				
				// Entries for which existsFile is false are treated as directories and checked for
				// a config file.
				if (!ResourceLoader.existsFile(path)) {
					
					// Check, if watch directory contains a config xml 
					
					if (ResourceLoader.existsFile(path + "/xwatch.xml")) {
						
						// Add the watch directory to the list
						
						directories.add(path);
					}
				}
			}
		}
		catch (IOException ioe) {
			
			// Nothing
		} 
        
        // Sort watch directories in ascending order
        
        Collections.sort(directories);
        
        return directories;
	}
	
	private void readConfig() {

		// Read watch directories from external storage (sdcard)
		
		directories = readConfigExtern();
		
		// External watches replace the built-in ones entirely; assets are read only when none were
		// found.
		if ( directories.size() == 0 ) {
			
			// Read watch directories from assets
			
			directories = readConfigIntern();
		}
	}

	public String getDirectory(int index) {

		return directories.get(index);
	}

	public int getDirectoryIndex(String lastDirectory) {
		
		// Negative when the directory is absent, including after switching between external and
		// asset sources.
		return Collections.binarySearch(directories, lastDirectory);
	}
}
