/*
 * Static helpers for an Android app: decoding bitmaps from assets and drawable resources, building
 * nine-patch drawables, rounding and scale-cropping bitmaps, converting dip to pixels, reading
 * text assets, decoding a few HTML entities and querying package and build state. The bitmap
 * helpers catch OutOfMemoryError and return null or the input instead of failing. loadNinePatch
 * reaches resources through the private loadDrawableBitmap. logDebug depends on isReleaseBuild,
 * which reads the application's debuggable flag.
 */
package app.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import app.assets.AssetStreams;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

//	########################################################################################################################
//	########################################################################################################################

public final class BitmapUtils
{
	//	----------------------------------------------------------------------------------------------------
	//	Public Static methods
	//	----------------------------------------------------------------------------------------------------

	public static Bitmap loadAssetBitmap(Context ctx, String uri)
	{
		// Returns null when the asset cannot be opened, cannot be decoded or exhausts memory; the
		// finally block closes the stream on every path.
		InputStream is = null;
		Bitmap bm = null;

		try
		{
			is = AssetStreams.openAsset(ctx, uri, false);
			bm = BitmapFactory.decodeStream(is);
		}
		catch (java.io.IOException ex)
		{
			ex.printStackTrace();
		}
		catch (OutOfMemoryError e)
		{
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (Exception ex)
				{
				}
			}
		}

		return bm;
	}

	//	----------------------------------------------------------------------------------------------------
	
	public static NinePatchDrawable loadNinePatch(Resources res, String ninePatchName,
	String packageName)
	{
		// Stays null unless the drawable exists, decodes and carries a valid nine-patch chunk; a
		// bitmap without one fails the chunk check.
		NinePatchDrawable result = null;
		
		try
		{
			Bitmap bitmap = loadDrawableBitmap(res, ninePatchName, packageName);
	
			if (bitmap != null)
			{
				byte[] chunk = bitmap.getNinePatchChunk();
	
				if (NinePatch.isNinePatchChunk(chunk))
				{
					// The empty Rect gives the drawable zero padding.
					result = new NinePatchDrawable(bitmap, chunk, new Rect(), null);
				}
			}
		}
		catch (OutOfMemoryError e)
		{
			return null;			
		}
		
		return result;
	}

	//	----------------------------------------------------------------------------------------------------
	
	public static NinePatchDrawable loadNinePatchFromPackage(Context ctx, String ninePatchName)
	{
		Resources res  = ctx.getResources();
		String package_ = ctx.getPackageName();
		
		return loadNinePatch(res, ninePatchName, package_);
	}

	//	----------------------------------------------------------------------------------------------------
	
	public static Bitmap roundCorners(Bitmap bitmap)
	{
		Bitmap result;	
		try
		{		
			// A new ARGB_8888 bitmap of the same size receives the result; on OutOfMemoryError the
			// input is returned unrounded.
			result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);
			
			final int color = 0xFF424242;
			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			final RectF rectF = new RectF(rect);
			final float corner = 7.0f;
	
			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			// The rounded rectangle, with a 7 pixel corner radius, acts as a mask; its colour
			// never reaches the output.
			canvas.drawRoundRect(rectF, corner, corner, paint);
	
			// SRC_IN keeps source pixels only where the mask is opaque, so the four corners end up
			// transparent.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);	
		}
		catch (OutOfMemoryError e)
		{
			return bitmap;
		}

		return result;
	}

	//	----------------------------------------------------------------------------------------------------
	
	public static Bitmap scaleAndCrop(Bitmap b, int maxWidth, int height)
	{
		// Scales b to the given height keeping its aspect ratio, then crops it centrally to
		// maxWidth. For example, a 200x100 bitmap with height 50 becomes 100x50, and with maxWidth
		// 80 it loses 10 pixels on each side. Returns null for a null b or when scaling runs out
		// of memory.
		Bitmap result  = null;
	
		if (b != null) 
		{
			int bHeight = b.getHeight();
			if (height != bHeight)
			{	
				float scale = ((float) height) / bHeight;
				int   width = (int)(scale *  b.getWidth());
			
				// try scale the bitmap down to the required size.
				try
				{
					Bitmap scaled = Bitmap.createScaledBitmap(b, width, height, true);
					result = scaled;
				}				
				catch (OutOfMemoryError e)
				{
				}
			}
			else
			{
				// No scaling needed, so the input bitmap itself is returned or cropped.
				result = b;
			}		
		}
		
		if (result != null)
		{
			int bWidth = result.getWidth();

			if (bWidth > maxWidth)
			{
				int delta  = bWidth - maxWidth;
				// Half the excess comes off the left; an odd excess leaves the extra pixel on the
				// right, e.g. 21 gives left 10 and 11 off the right.
				int left = delta / 2;
	
				try
				{
					// Using height here is valid because result now has exactly that height in
					// both branches above.
					Bitmap cropped = Bitmap.createBitmap(result, left, 0, maxWidth, height);
					result = cropped;					
				}
				catch (Exception e)
				{
					// it's not critical, we just don't crop the result
				}
			}
		}
	
		return result;
	}

	//	----------------------------------------------------------------------------------------------------
	
	public static int dipToPixels(Context context, int dip)
	{
		// Determine the screen's density factor
		Resources r = context.getResources();
		DisplayMetrics dm = r.getDisplayMetrics();

		// Multiplies dip by the display density and truncates, e.g. 7 dip at density 1.5 gives
		// 10.5, cast to 10.
		int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, dm); 

		return pixels;
	}

	//	----------------------------------------------------------------------------------------------------

	public static String readAssetText(AssetManager amgr, String filename)
	{
	    // Returns the empty string when neither location can be opened, and whatever was read
	    // before an IOException otherwise.
	    StringBuffer contents = new StringBuffer(5000);
	    InputStream is = null;
	    
	    // Try to load the text from the application directory.
	    try
	    {
	        is = amgr.open("application/" + filename);
	    }
	    catch (IOException ex)
	    {			
	    	// Ignore
	    }
	    
	    // Didn't load from the application directory.
	    // Try the platform directory.
	    if (is == null)
	    {
	    	// Reached only when the application copy is missing, so an application asset takes
	    	// priority over a platform asset of the same name.
	    	try
	    	{
	    		is = amgr.open("platform/" + filename);
	    	}
	    	catch (IOException ex)
	    	{
	    		// Ignore
	    	}
	    }
	    
	    if (is != null)
	    {
	    	try
	    	{			
	    		int ch;
	    		// Decodes as UTF-8 one char at a time; the later close acts on the underlying
	    		// stream.
	    		InputStreamReader reader = new InputStreamReader(is, "UTF-8");
	    		while ((ch = reader.read()) != -1)
	    			contents.append((char)ch);
	    	}
	    	catch (IOException ex)
	    	{
	    		// Ignore
	    	}
	    	
	    	try
	    	{	
	    		is.close();
	    	}	
	    	catch (IOException ex)
	    	{
	    		// Ignore
	    	}
	    }
	    
	    return contents.toString();
	}
	
	//	----------------------------------------------------------------------------------------------------

	public static String fixHtmlEntities(String s)
	{
		String result = s; 

		if (s != null)
		{
			// Only these six entities are decoded; any other, such as &quot;, is left as it
			// stands.
			result = s.replace("&#45;", "-");
			result = result.replace("&#8217;", "'");
			result = result.replace("&rsquo;", "'");
			result = result.replace("&ndash;", "-");
			result = result.replace("&apos;", "'");
			// Last, so an escaped "&amp;ndash;" stays the text "&ndash;".
			result = result.replace("&amp;", "&");
		}

		return result;
	}

	//	----------------------------------------------------------------------------------------------------

	public static String getAppVersion(Context ctx)
	{
		String result = null;		
		try
		{
			String packageName = ctx.getPackageName();
			PackageManager manager = ctx.getPackageManager();
			PackageInfo info = manager.getPackageInfo(packageName, 0);	
			// versionName may be null, and a missing package is ignored; both cases end as
			// 'Unknown'.
			result = info.versionName;
		}
		catch (PackageManager.NameNotFoundException ex)
		{
		}

		return (result == null) ?  "Unknown" : result;
	}

	//	----------------------------------------------------------------------------------------------------
	
	public static void logDebug(Context ctx, String tag, String msg)
	{
		// Logs only in debuggable builds; a null context drops the message without checking flags.
		if (ctx != null && !isReleaseBuild(ctx))
		{
			Log.d(tag, msg);
		}
	}

	//	----------------------------------------------------------------------------------------------------
	
	public static boolean isReleaseBuild(Context ctx)
	{
		// A clear FLAG_DEBUGGABLE bit counts as a release build.
		return (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
	}

	//	----------------------------------------------------------------------------------------------------
	
 	public static boolean isGoogleMapsAvailable()
 	{
 		boolean result = false;
 		try
 		{
 			// Succeeds only if the class can be loaded; any Exception leaves the result false.
 			Class.forName("com.google.android.maps.MapActivity");
 			result = true;
 		}
 		catch (Exception ex)
 		{
 			// not available
 		}
 		
 		return result;
 	}

 	//	----------------------------------------------------------------------------------------------------
 	//	loadDrawableBitmap
 	//	----------------------------------------------------------------------------------------------------
 	
 	private static Bitmap loadDrawableBitmap(Resources res, String name, String packageName)
 	{
 		Bitmap result = null;
 		// getIdentifier returns 0 for an unknown name, and opening id 0 throws, which the catch
 		// turns into a null result.
 		int id = res.getIdentifier("drawable/" + name, null, packageName);
 		InputStream is = null;

 		try
 		{
 			is = res.openRawResource(id);
 			result = BitmapFactory.decodeStream(is);
 		}
 		catch (Exception e)
 		{
 		}
 		catch (OutOfMemoryError e)
 		{
 		}
 		finally
 		{
 			if (is != null)
 			{
 				try
 				{
 					is.close();
 				}
 				catch (Exception ex)
 				{
 				}
 			}				
 		}

 		return result;
 	}
}
