package app.assets;

import android.content.Context;
import android.content.res.AssetManager;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens an asset by its full name inside the package's assets.
 */
public final class AssetStreams {
    private AssetStreams() {}

    /**
     * streaming selects ACCESS_STREAMING, else ACCESS_BUFFER. The AssetManager throws IOException
     * for a missing name, which callers rely on.
     */
    public static InputStream openAsset(Context ctx, String name, boolean streaming) throws IOException {
        return ctx.getAssets().open(name, streaming ? AssetManager.ACCESS_STREAMING : AssetManager.ACCESS_BUFFER);
    }
}
