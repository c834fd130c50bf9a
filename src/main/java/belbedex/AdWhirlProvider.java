/*
 * Builds the AdWhirl banner view. It sets the SDK's timeout and targeting, creates an
 * AdWhirlLayout keyed by the "adwhirl_sdk_key" setting and caps its size by the screen density. It
 * then wraps the layout in a horizontally centred LinearLayout, which WidgetAdBanner adds to
 * itself.
 */
package belbedex;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlLayout.AdWhirlInterface;
import com.adwhirl.AdWhirlManager;
import com.adwhirl.AdWhirlTargeting;

import app.content2.ContentManager;

/**
 * Configures the AdWhirl SDK.
 */
public final class AdWhirlProvider extends AdProviderBase implements AdWhirlInterface {

  // ************************************************************************************
  public final View createView(final Activity activity, final ContentManager content, final float fDensityScale) {
    // These AdWhirlManager and AdWhirlTargeting calls are static, so their values are not tied to
    // the layout built below.
    AdWhirlManager.setConfigExpireTimeout(1000 * 60 * 5);                                         // Set the expire timeout to be five minutes.
    AdWhirlTargeting.setAge(23);                                                                  // Adjust target settings
    AdWhirlTargeting.setGender(AdWhirlTargeting.Gender.MALE);
    AdWhirlTargeting.setKeywords("online games gaming");
    AdWhirlTargeting.setPostalCode("94123");
    AdWhirlTargeting.setTestMode(false);
    // With no "adwhirl_sdk_key" setting the layout is still created, using the empty default as
    // its key.
    final String ADWHIRL_KEY = content.getSetting("adwhirl_sdk_key", "");
    final AdWhirlLayout adView = new AdWhirlLayout(activity, ADWHIRL_KEY);
    final RelativeLayout.LayoutParams lpNomadWidgetParams =  new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    adView.setAdWhirlInterface(this);
    // Scaled by the density, for example 320 * 1.5 = 480 pixels.
    adView.setMaxWidth(Math.round(320 * fDensityScale));
    // Height is capped the same way, for example 52 * 2.0 = 104 pixels; Math.round turns the float
    // product into an int pixel count.
    adView.setMaxHeight(Math.round(52 * fDensityScale));
    lpNomadWidgetParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    // The wrapper's horizontal gravity centres the ad within the banner's width.
    final LinearLayout layout = new LinearLayout(activity.getApplicationContext());
    layout.setGravity(Gravity.CENTER_HORIZONTAL);
    layout.addView(adView, lpNomadWidgetParams);
    return layout;
  }


  @Override
  public final void adWhirlGeneric() {
  }


}
