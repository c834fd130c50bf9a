/*
 * Builds the ad banner widget. When the "show_ads" setting is "yes" in any case, the
 * "use_ad_provider" setting chooses AdWhirl, AdMob or DFP. The chosen provider's view is wrapped
 * in a horizontally centred LinearLayout and added to this widget. An unknown provider type is
 * reported as a warning through the content manager's asset loader, when it has one, and nothing
 * is added. A DFP setup with no ad unit id is reported the same way, but its empty layout is still
 * added. The (Context, AttributeSet) constructor only calls the superclass and shows no ad.
 */
package belbedex;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.doubleclick.DfpAdView;
import com.zenvevik.android.sccvc.Defaults;

import app.content2.ContentManager;

import app.data.Notifier;

import widgets.WidgetAbstractSuperClass;

public class WidgetAdBanner extends WidgetAbstractSuperClass {

  // ************************************************************************************
  public WidgetAdBanner(final Context context, AttributeSet attrs) {
    super(context, attrs);
  }


  // ************************************************************************************
  public WidgetAdBanner(Context context, final Activity activity, final ContentManager content) {
    super(context);
    // Any other value, or a missing setting with its "no" default, leaves the widget without an ad
    // view.
    if (content.getSetting("show_ads", "no").equalsIgnoreCase("yes")) {                               // Check to see if ads are enbled

      View view = null;
      // Matched case-insensitively, so "AdMob" and "admob" both pick AdMob; with no setting the
      // default matches no provider and reaches the warning branch.
      final String sAdProviderType = content.getSetting("use_ad_provider", "");
      // AdWhirl sizes are scaled by this value.
      final float fDensityScale = getResources().getDisplayMetrics().density;
      if (sAdProviderType.equalsIgnoreCase("adwhirl")) {                                              // Check to see what type of ads
        view = new AdWhirlProvider().createView(activity, content, fDensityScale);
      }
      else if (sAdProviderType.equalsIgnoreCase("admob")) {
        AdMobProvider adMobProvider = new AdMobProvider();
        final String admobPublisherId = content.getSetting("admob_pub_id", "");
        // The publisher id comes from "admob_pub_id", and the ad request is sent as soon as the
        // view is created, before it is attached.
        AdView adMobView = new AdView(activity, AdSize.BANNER, admobPublisherId);
        adMobView.loadAd(new AdRequest());
        final RelativeLayout.LayoutParams lpNomadWidgetParams =  new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpNomadWidgetParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        final LinearLayout layout = new LinearLayout(activity.getApplicationContext());        
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.addView(adMobView, lpNomadWidgetParams);
        view = layout;
      } 
      else if (sAdProviderType.equalsIgnoreCase("dfp")) {
        DfpProvider dfpProvider = new DfpProvider();
        final RelativeLayout.LayoutParams lpNomadWidgetParams =  new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpNomadWidgetParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        final LinearLayout layout = new LinearLayout(activity.getApplicationContext());
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // The view is set before the ad unit check, so the layout is added even when it stays
        // empty.
        view = layout;
        // NO_DFP_AD_UNIT_ID is passed as the default, and the check below treats it as meaning
        // that no id was configured.
        final String dfpAdUnitId = content.getSetting("dfp_ad_unit_id", Defaults.NO_DFP_AD_UNIT_ID);
        if (dfpAdUnitId != Defaults.NO_DFP_AD_UNIT_ID) {
          DfpAdView dfpView = new DfpAdView(activity, AdSize.BANNER, dfpAdUnitId);
          dfpView.loadAd(new AdRequest());
          layout.addView(dfpView, lpNomadWidgetParams);
        } else {
          // The asset loader can be null, and then the warning is dropped.
          final Notifier errorManager = content.getAssetLoader();                                       // Get the error reporter
          if (errorManager != null) errorManager.notifyWarning("Could not find DFP ad unit id in configuration using \"dfp_ad_unit_id\"");
        }               
      } else {
        final Notifier errorManager = content.getAssetLoader();                                       // Get the error reporter
        if (errorManager != null) errorManager.notifyWarning("Could not find ad provider type in configuration using \"use_ad_provider\"");
      }
      // The view stays null only in the unknown-provider branch, so nothing is added there.
      if (view != null) addView(view);
    }
  }


}   // End of WidgetAdBanner class.
