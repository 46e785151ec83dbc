package com.ixrania.surfie.activities;

import android.content.Intent;
import android.os.Bundle;

import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.interfaces.IOnMapAnimation;
import com.ixrania.surfie.utils.Keys;
import com.ixrania.surfie.views.ExpandingRoundMapView;

/**
 * A child's location: the map grows from the point in the Keys.MapIntent extras to the whole
 * screen, and on back shrinks there again before the screen closes.
 */
public class ChildLocationActivity extends BaseActivity implements IOnMapAnimation {

    private ExpandingRoundMapView mMapView;

    private boolean mClosing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMapView = new ExpandingRoundMapView(this);
        // The map needs its lifecycle to draw.
        mMapView.onCreate(savedInstanceState);
        setContentView(mMapView);

        Intent intent = getIntent();
        mMapView.initMap(intent.getIntExtra(Keys.MapIntent.X_CENTER, 0), intent.getIntExtra(Keys.MapIntent.Y_CENTER, 0),
                intent.getIntExtra(Keys.MapIntent.WIDTH, 0), intent.getIntExtra(Keys.MapIntent.HEIGHT, 0));
        mMapView.setOnMapAnimationListener(this);
        // Posted before the view is attached, so it runs after the first layout, when the size is known.
        mMapView.post(new Runnable() {
            @Override
            public void run() {
                mMapView.startAnimation();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        mMapView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mMapView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (!mClosing) {
            mClosing = true;
            mMapView.endAnimation();
        }
    }

    @Override
    public void onMapIncreased() {
    }

    @Override
    public void onMapDecreased() {
        finish();
    }

    @Override
    protected String getActionBarTitle() {
        return ((ChildDataResponseEntity) getIntent().getSerializableExtra(Keys.CHILD_DATA)).getName();
    }

    @Override
    protected String getScreenName() {
        return "ChildLocation";
    }
}
