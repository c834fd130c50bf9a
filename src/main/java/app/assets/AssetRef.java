package app.assets;

/**
 * A resolved asset name; exists() tells whether the name was found under any of the asset roots.
 */
public final class AssetRef {
    /**
     * Null when no root held the name; package-private, so only the assets package builds refs.
     */
    final String path;

    AssetRef(String path) {
        this.path = path;
    }

    public boolean exists() {
        return path != null;
    }
}
