package belbedex;

/**
 * Ad provider type for Google DFP.
 */
public final class DfpProvider extends AdProviderBase {

}
