/*
 * Clips a Google MapView to a circle that grows from a given point until it covers the whole view,
 * and can shrink back again. initMap must run first to set the centre and starting radius. After
 * that, startAnimation and endAnimation drive a Handler loop that redraws every 16 ms and changes
 * the radius by 50 px per step, and dispatchDraw clips each frame to the current circle. The
 * listener is told when growth reaches the view's diagonal and when shrinking gets back to the
 * starting radius.
 */
package com.ixrania.surfie.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;

import com.google.android.gms.maps.MapView;
import com.ixrania.surfie.interfaces.IOnMapAnimation;

public class ExpandingRoundMapView extends MapView {

	private final int INVALIDATE_RATE = 16;
	private final int INCREASE_RADIUS_RATE = 50;

	private boolean isDecreasing;

	/**
	 * Diagonal of the view, computed in startAnimation; a circle this large covers the whole view
	 * from any centre inside it.
	 */
	private double mCanvasMaxSize;
	private int mRadius;
	private int mInitRadius;
	private float mInitialXPosition;
	private float mInitialYPosition;

	private Path mCirclePath = new Path();

	private Handler mHandler = new Handler();

	private IOnMapAnimation mMapAnimationListener;

	public ExpandingRoundMapView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ExpandingRoundMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandingRoundMapView(Context context) {
		super(context);
	}

	public void initMap(int x, int y, int drawableWidth, int drawableHeight) {

		setDrawingCacheEnabled(true);
		mCirclePath.setFillType(Path.FillType.WINDING);
		// The starting radius is half the larger drawable side, so a 40 by 60 drawable starts at
		// 30.
		mRadius = Math.max(drawableWidth / 2, drawableHeight / 2);
		mInitRadius = mRadius;
		mInitialXPosition = x;
		mInitialYPosition = y;
	}

	public void startAnimation() {
		isDecreasing = false;
		mCanvasMaxSize = Math.sqrt(Math.pow(getWidth(), 2) + Math.pow(getHeight(), 2));
		// A shrink may have left its inverse fill and circles in the path: grow from an empty one.
		mCirclePath.rewind();
		mCirclePath.setFillType(Path.FillType.WINDING);
		// Both runnables are removed first, so only one loop runs even if the calls overlap.
		mHandler.removeCallbacks(mIncreaseMapRunnable);
		mHandler.removeCallbacks(mDecreaseMapRunnable);
		mHandler.post(mIncreaseMapRunnable);
	}

	public void endAnimation() {
		isDecreasing = true;
		mCirclePath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
		mHandler.removeCallbacks(mIncreaseMapRunnable);
		mHandler.removeCallbacks(mDecreaseMapRunnable);
		mHandler.post(mDecreaseMapRunnable);
	}

	public void setOnMapAnimationListener(IOnMapAnimation mapAnimationListener) {
		mMapAnimationListener = mapAnimationListener;
	}

	private Runnable mIncreaseMapRunnable = new Runnable() {

		@Override
		public void run() {
			invalidate();
			// The check sees the radius before the increment below. With a start of 30 and a
			// diagonal of 1000, the checks see 30, 80, ..., 980, and then 1030 ends the loop and
			// calls onMapIncreased.
			if (mRadius < mCanvasMaxSize)
				mHandler.postDelayed(this, INVALIDATE_RATE);
			else {
				if (mMapAnimationListener != null) {
					mMapAnimationListener.onMapIncreased();
				}
			}
			mRadius += INCREASE_RADIUS_RATE;
		}
	};

	private Runnable mDecreaseMapRunnable = new Runnable() {

		@Override
		public void run() {
			invalidate();
			// Stops once the radius is back at or below the initial one, then calls
			// onMapDecreased.
			if (mRadius > mInitRadius)
				mHandler.postDelayed(this, INVALIDATE_RATE);
			else {
				if (mMapAnimationListener != null)
					mMapAnimationListener.onMapDecreased();
			}
			mRadius -= INCREASE_RADIUS_RATE;
		}
	};

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (!isDecreasing) {

			// The path is not reset while growing, so each frame adds another circle; with the
			// winding fill their union is the largest one, the current circle.
			mCirclePath.addCircle(mInitialXPosition, mInitialYPosition, mRadius, Path.Direction.CW);
			canvas.clipPath(mCirclePath);
			super.dispatchDraw(canvas);
		} else {
			// While shrinking, the path is the full circle and the current one: with the inverse
			// even-odd fill the clip is the disc inside the current circle.
			mCirclePath.rewind();
			mCirclePath.addCircle(mInitialXPosition, mInitialYPosition, (float) mCanvasMaxSize, Path.Direction.CW);
			mCirclePath.addCircle(mInitialXPosition, mInitialYPosition, mRadius, Path.Direction.CW);
			canvas.clipPath(mCirclePath);
			super.dispatchDraw(canvas);
		}
	}
}
