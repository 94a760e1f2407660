/** Stand-in for the old AdMob SDK's AdView: a grey banner placeholder reading "Reklama" (stubs/, not the real SDK). */
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.GRAY);
		setGravity(Gravity.CENTER);
		setText("Reklama");
	}
}
