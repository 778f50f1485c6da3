// Stand-in for the ad consent library, which no registry serves: only what the app calls. The
// form is a plain dialog listing the options the builder asked for.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ConsentForm {
	private final Builder builder;

	private ConsentForm(Builder builder) {
		this.builder = builder;
	}

	/**
	 * This stub reports the form loaded at once, where the library first loads its web form and
	 * calls back later.
	 */
	public void load() {
		builder.listener.onConsentFormLoaded();
	}

	public void show() {
		final List<String> labels = new ArrayList<String>();
		// null stands for the ad-free option
		final List<ConsentStatus> choices = new ArrayList<ConsentStatus>();
		if (builder.personalized) {
			labels.add("Personalized ads");
			choices.add(ConsentStatus.PERSONALIZED);
		}
		if (builder.nonPersonalized) {
			labels.add("Non-personalized ads");
			choices.add(ConsentStatus.NON_PERSONALIZED);
		}
		if (builder.adFree) {
			labels.add("Ad-free version");
			choices.add(null);
		}
		new AlertDialog.Builder(builder.context).setTitle("Ad consent")
				.setCancelable(false)
				.setItems(labels.toArray(new String[0]),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								boolean adFree = choices.get(which) == null;
								ConsentStatus status = adFree ? ConsentStatus.UNKNOWN
										: choices.get(which);
								ConsentInformation.getInstance(builder.context).store(status);
								builder.listener.onConsentFormClosed(status, adFree);
							}
						}).show();
		builder.listener.onConsentFormOpened();
	}

	public static class Builder {
		private final Context context;
		private ConsentFormListener listener;
		private boolean personalized, nonPersonalized, adFree;

		/**
		 * privacyUrl is ignored here, while the library's form links to that privacy policy.
		 */
		public Builder(Context context, URL privacyUrl) {
			this.context = context;
		}

		public Builder withListener(ConsentFormListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder withPersonalizedAdsOption() {
			personalized = true;
			return this;
		}

		public Builder withNonPersonalizedAdsOption() {
			nonPersonalized = true;
			return this;
		}

		public Builder withAdFreeOption() {
			adFree = true;
			return this;
		}

		public ConsentForm build() {
			return new ConsentForm(this);
		}
	}
}
