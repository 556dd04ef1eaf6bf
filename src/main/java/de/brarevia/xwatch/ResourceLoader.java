/*
 * Loads bitmaps and streams from the app assets, or from the file system when the path starts with
 * '/', and copies the "xwatch" asset folder to external storage. All methods share the static
 * assetManager, which must be assigned before any asset path is used.
 */
package de.brarevia.xwatch;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceLoader 
{
	static AssetManager assetManager;
	
	/** Lädt ein Bitmap aus den Assets oder, bei absolutem Pfad, aus dem Dateisystem*/
	public static Bitmap loadBitmap(String filename)
	{	
		InputStream inp;

		Bitmap bitmap = null;
		try
		{
			// An empty name has no leading '/', so it is looked up in the assets.
			if(filename.length()>0 && filename.charAt(0) == '/')
			{
				File file = new File(filename);
				
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			}
			else
			{
				inp = assetManager.open(filename);
				bitmap = BitmapFactory.decodeStream(inp);
				inp.close();
			}
		} 
		catch (IOException e) {
			Log.e("ResourceLoader", "Error while loading bitmap '"+filename+"':"+e.getMessage());
		}

		return bitmap;
	}


	/**
	 * The caller must close the returned stream, and unlike loadBitmap this method throws on
	 * errors.
	 */
	public static InputStream loadFile(String path) throws IOException
	{
		InputStream inp = null;
		if(path.length()>0 && path.charAt(0) == '/')
		{	
			inp = new BufferedInputStream(new FileInputStream(path));
		}
		else
		{
			inp = assetManager.open(path);				
		}

		return inp;
	}
	
	/** Kopiert die Resourcen aus den Assets nach xwatch auf dem externen Speicher*/
	static public void updateFiles()
	{
		// Top-level files are copied only when missing, so existing copies are never overwritten.
		// A subdirectory is filled only when it is created in this call, and only one level deep.
		File dirSd = Environment.getExternalStorageDirectory();
		String name = "xwatch";
		File dir = new File(dirSd, name);
		Log.d("dirXwatch", "Path:"+dir.getAbsolutePath());
		if(!dir.exists())
		{
			boolean rc = dir.mkdir();
			Log.d("mkdir", "rc:"+rc);
		}
		if(dir.exists())
		{
			try {
				String[] list = assetManager.list(name);
				for (String subName : list) 
				{
					String fullSubName = name+"/"+subName;
					
					// assetManager.list gives no type, so a successful open is what tells a file
					// from a directory.
					boolean fileExists = ResourceLoader.existsFile(fullSubName);

					if(fileExists)
					{
						File file = new File(dir, subName);
						if (!file.exists()) 
							copyFile(file, name+"/"+subName);
					}
					else
					{
						File subDir = new File(dir, subName);
						if(!subDir.exists()) 
						if(subDir.mkdir()) 
						{
							String[] subList = assetManager.list(fullSubName);
							
							for (String subFileName : subList) 
							{								
								File subFile = new File(subDir, subFileName);
								copyFile(subFile, fullSubName+"/"+subFileName);
							}
							

						}

					}
				
				}				
			} catch (IOException e) {
				Log.e("ResourceLoader", "Error while coping Resources:"+e.getMessage());
			}
		}
	}
	
	private static void copyFile(File file, String filename) throws IOException
	{
		file.createNewFile();
		
		BufferedInputStream in = null;
		
		BufferedOutputStream out = null;		
		try
		{
			in = new BufferedInputStream(assetManager.open(filename));
			out = new BufferedOutputStream(new FileOutputStream(file));

			// Copies in 1024-byte chunks until read reports the end of the stream.
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0){
				out.write(buf, 0, len);
			}
		}
		finally
		{
			if(in!= null)
				in.close();
			if(out!= null)
				out.close();
		}
	}
	
	public static boolean existsFile(String path)
	{
		boolean fileExists = false;
		
		try {
			// Opening succeeds only for a file, and the stream is closed at once because only
			// success matters.
			assetManager.open(path, AssetManager.ACCESS_UNKNOWN).close();
			fileExists = true;
		} catch (IOException e) {			
			// keine Datei, z.B. ein Verzeichnis
		}
		
		return fileExists;
	}
}
