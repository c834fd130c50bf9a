package belbedex;

/**
 * Base class for ad providers.
 */
public class AdProviderBase {
}
