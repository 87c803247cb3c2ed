/*
 * Defines the ad operations the game calls: interstitials, rewarded ads, refresh, and a callback
 * that receives rewarded-ad results and load notices. AdInterfaceDummy implements every operation
 * locally without showing anything. Showing a rewarded ad in the dummy immediately reports success
 * to whatever callback was registered.
 */
package com.gardevio.basics.common;

public interface AdInterface {

	public void StartAd();
	public void StopAd();
	public void ShowInterstitial();
	
	public void LoadRewardedAd();
	public void ShowRewardedAd();
	public void SetRewardedAdLoaded(boolean rewarded_ad_loaded);
	public boolean RewardedAdLoaded();
	public void AdSuccessfullyPlayed();
	
	public void RefreshAd(float timer_total);
	
	public void SetRewardedAdCallBack(AdRewardedCallBack callback);
	/**
	 * Receives GotResult with AD_SUCCESSFULLY_PLAYED or AD_SKIPPED, NONE being the value outside
	 * both, and AdLoaded when the loaded flag is set.
	 */
	public interface AdRewardedCallBack {
		public static final int NONE = -1;
		public static final int AD_SUCCESSFULLY_PLAYED = 0;
		public static final int AD_SKIPPED = 1;
		public void GotResult(int result);
		public void AdLoaded();
	}
	public static class AdInterfaceDummy implements AdInterface {
		
		
		public boolean rewarded_ad_loaded = false;
		//TEST VARIABLES
		public static final boolean TEST_REWARDED = false;
		
		public AdRewardedCallBack callback;

		@Override
		public void StartAd() {
			
		}

		@Override
		public void StopAd() {
			
		}

		@Override
		public void ShowInterstitial() {
			
		}

		@Override
		public void LoadRewardedAd() {
			rewarded_ad_loaded = false;
		}

		@Override
		public void ShowRewardedAd() {
			LOG.d ("AdINterface: AdINterfaceDummy: ShowRewardedAd!");
			//now pretend like an ad was showed, and let the callback know
			LOG.d ("AdINterface: AdInterfaceDummy: Pretending like an ad was showed, and letting the callback know(if we created one)! callback: " + callback);
			
			// There is no real ad to wait for, so success goes straight to the callback in the
			// same call.
			AdSuccessfullyPlayed();
		}

		@Override
		public void RefreshAd(float timer_total) {
			
		}
		
		@Override
		public void AdSuccessfullyPlayed() {
			
			
			//now send a message back if a callback exists
			if (callback != null) {
				
				
				callback.GotResult(AdRewardedCallBack.AD_SUCCESSFULLY_PLAYED);
			}
		}

		@Override
		public void SetRewardedAdCallBack(AdRewardedCallBack callback) {
			
			this.callback = callback;
		}

		@Override
		public boolean RewardedAdLoaded() {
			// The flag is cleared before it is returned, so this reports false whatever
			// SetRewardedAdLoaded stored.
			rewarded_ad_loaded = false;
			return rewarded_ad_loaded;
		}

		@Override
		public void SetRewardedAdLoaded(boolean rewarded_ad_loaded) {
			this.rewarded_ad_loaded = rewarded_ad_loaded;
			// A registered callback is told on every call, whether the flag is set to true or
			// false.
			if (callback != null) {
				callback.AdLoaded();
			}
		}

	}
}
