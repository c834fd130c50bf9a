/*
 * Resolves asset names against three roots in order and turns what it finds into streams, text and
 * bitmaps, giving null or empty results instead of I/O errors. findAsset is the one lookup: it
 * probes each root by opening and closing a stream. The AssetRef it returns carries the first path
 * that opened, and openStream, readText and the bitmap loaders reuse that path. The same object is
 * also the app's Notifier, writing messages to the Android log.
 */
package app.assets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import app.config.AppProperties;
import app.config.BitmapUtils;
import app.data.Notifier;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the app's assets: a name is looked up as given, then under "application/", then under
 * "platform/". Missing assets give null bitmaps and streams, never exceptions.
 */
public class AssetLoader implements AssetTextReader, Notifier {
    /**
     * Tried in this order, so a name found as given wins over application/, which wins over
     * platform/.
     */
    private static final String[] ROOTS = { "", "application/", "platform/" };

    private final Context context;

    public AssetLoader(Context context, AppProperties properties) {
        this.context = context;
    }

    public static InputStream openAssetStream(Context context, String name) {
        try {
            // Opens in buffer access mode; a missing asset surfaces as an IOException, and the
            // null returned here is how findAsset tells that a name is absent.
            return AssetStreams.openAsset(context, name, false);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public AssetRef findAsset(String name) {
        for (String root : ROOTS) {
            // For "img.png" the candidates are "img.png", "application/img.png" and
            // "platform/img.png"; the probe stream is closed at once because only existence
            // matters.
            InputStream in = openAssetStream(context, root + name);
            if (in != null) {
                close(in);
                return new AssetRef(root + name);
            }
        }
        return new AssetRef(null);
    }

    @Override
    public InputStream openStream(AssetRef ref) {
        return ref.exists() ? openAssetStream(context, ref.path) : null;
    }

    @Override
    public String readText(String name) {
        InputStream in = openStream(findAsset(name));
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies 4096-byte chunks until read stops returning data at end of stream; finally
            // closes the stream on success and on error alike.
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        } finally {
            close(in);
        }
    }

    public Bitmap loadArtwork(AssetRef ref) {
        return ref.exists() ? BitmapUtils.loadAssetBitmap(context, ref.path) : null;
    }

    public Bitmap loadCroppedBitmap(AssetRef ref) {
        return loadArtwork(ref);
    }

    public Bitmap loadTextureBitmap(String name) {
        return loadArtwork(findAsset(name));
    }

    /** The named image scaled to heightDips density-independent pixels high, cropped to the screen width. */
    public Bitmap loadBitmap(String name, Context ctx, int heightDips) {
        return BitmapUtils.scaleAndCrop(loadArtwork(findAsset(name)), getScreenWidth(), BitmapUtils.dipToPixels(ctx, heightDips));
    }

    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    public int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** The app's private data directory. */
    public String getDataDir() {
        return context.getApplicationInfo().dataDir;
    }

    private DisplayMetrics metrics() {
        return context.getResources().getDisplayMetrics();
    }

    private static void close(InputStream in) {
        try {
            in.close();
        } catch (IOException e) {
        }
    }

    @Override
    public void notifyInfo(String message) {
        // String.valueOf turns a null message into the text "null", so Log never gets null.
        Log.i("GuideApp", String.valueOf(message));
    }

    @Override
    public void notifyWarning(String message) {
        Log.w("GuideApp", String.valueOf(message));
    }

    @Override
    public void notifyError(String message) {
        Log.e("GuideApp", String.valueOf(message));
    }
}
