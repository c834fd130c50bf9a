package belbedex;

/**
 * Ad provider type for AdMob.
 */
public final class AdMobProvider extends AdProviderBase {

}
