/*
 * A FrameLayout that adds nothing but its own type; the advert test casts the content layout's
 * second child to it.
 */
package com.obtanor.Yesterday;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * FrameLayout that holds the AdWhirl banner; the advert loop posts through its handler once it is
 * attached to a window.
 */
public class HandledFrameLayout extends FrameLayout {
	public HandledFrameLayout(Context context) {
		super(context);
	}
}
