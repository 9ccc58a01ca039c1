package com.adwhirl;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for the AdWhirl ad service's banner view: a solid-colour banner of a fixed size that
 * fetches no ad.
 */
public class AdWhirlLayout extends View {
	public interface AdWhirlInterface {
		void adWhirlGeneric();
	}

	private AdWhirlInterface adWhirlInterface = null;

	public AdWhirlLayout(Activity activity, String key) {
		super(activity);
		setBackgroundColor(Color.rgb(255, 140, 0));
	}

	public void setAdWhirlInterface(AdWhirlInterface i) {
		adWhirlInterface = i;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(320, 50);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The real layout calls this only when serving a generic-network ad, not on attach.
		if (adWhirlInterface != null) adWhirlInterface.adWhirlGeneric();
	}
}
