package app.assets;

import java.io.InputStream;

/**
 * Finds assets by name and reads them as streams or text.
 */
public interface AssetTextReader {
    /**
     * Returns a ref whose exists() tells whether the name was found.
     */
    AssetRef findAsset(String name);

    InputStream openStream(AssetRef ref);

    /** The whole asset as text, or "" when it is missing. */
    String readText(String name);
}
