/*
 * Shows one child's summary card: name, activity text, coloured marker, photo with placeholder
 * icons, an unread-alert badge and a family-time mask with a power button. setChildData is the
 * main entry point. It fills the text, picks placeholders from gender and install status and
 * starts the network photo load, which hides those placeholders once it succeeds. It then checks
 * the notification database for the badge, stores the profile id, sets the marker (animated ones
 * start after a random delay) and applies the family-time mode. Both click handlers cast the
 * view's context to FamilyOverviewActivity and hand it the stored profile id.
 */
package com.ixrania.surfie.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.activities.FamilyOverviewActivity;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.enums.ChildInstallStatus;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.db.NotificationDataContract;
import com.ixrania.surfie.db.NotificationDbHelper;
import com.ixrania.surfie.enums.FamilyTimeModes;
import com.ixrania.surfie.utils.CucumberFactory;
import com.ixrania.surfie.views.basic.FontedTextView;
import com.ixrania.surfie.views.basic.ObserverNetworkImageView;

import java.lang.ref.WeakReference;
import java.util.Random;

public class FamilyOverviewCardView extends RelativeLayout {

	private final String TAG = FamilyOverviewCardView.class.getSimpleName();
	private FontedTextView mNameTextView;
	private FontedTextView mStatusTextView;
	private ImageView mMarkerImageView;
	private ImageView mChildSexImageView;
	private ObserverNetworkImageView mPhotoImageView;
	private ImageView mSharedDeviceCompImageView;
	private ImageView mShareDeviceTabletImageView;
	private ImageView mHasAlertsImageView;
	/**
	 * Starts as "1" in the constructor until setChildData replaces it; the power button parses it
	 * with Integer.parseInt, so it must hold a numeric string by the time that button is tapped.
	 */
	private String mProfileId;
	private View mMask;
	private ImageView mPowerButton;

	public FamilyOverviewCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mProfileId = "1";
		// Inflating into this layout must come before the findViewById calls below, which look up
		// children of the inflated card.
		inflate(context, R.layout.family_overview_card, this);
		setBackgroundResource(R.drawable.card);
		mNameTextView = findViewById(R.id.family_overview_card_name);
		mStatusTextView = findViewById(R.id.family_overview_card_status);
		mMarkerImageView = findViewById(R.id.family_overview_card_marker);
		mChildSexImageView = findViewById(R.id.family_overview_card_child_sex_ImageView);
		mPhotoImageView = findViewById(R.id.family_overview_card_photo);
		mSharedDeviceCompImageView = findViewById(R.id.family_overview_card_device_comp_ImageView);
		mShareDeviceTabletImageView = findViewById(R.id.family_overview_card_device_tablet_ImageView);
		mHasAlertsImageView = findViewById(R.id.family_overview_card_alerts_ImageView);
		mMask = findViewById(R.id.mask);
		mPowerButton = findViewById(R.id.powerButton);
		// The equals check always holds because the listener is only set on this view; any
		// exception from the cast or the activity call is caught and dropped, so the tap then does
		// nothing.
		mHasAlertsImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.equals(mHasAlertsImageView)) {
					try {
						((FamilyOverviewActivity) v.getContext())
								.startChildNotificationActivity(mProfileId);
					} catch (Exception e) {
					}

				}
			}
		});

		// Nothing is caught here, so a context that is not FamilyOverviewActivity or a non-numeric
		// mProfileId throws out of the click.
		mPowerButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((FamilyOverviewActivity) v.getContext())
						.enableFamilyTimeForChild(Integer
								.parseInt(mProfileId));
			}
		});



		// The optional cardName and cardStatus XML attributes give preview text; setChildData
		// later overwrites both, and recycle returns the array once read.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.FamilyOverviewCardView);
		if (a != null) {
			mNameTextView.setText(a
					.getString(R.styleable.FamilyOverviewCardView_cardName));
			mStatusTextView
					.setText(a
							.getString(R.styleable.FamilyOverviewCardView_cardStatus));
			a.recycle();
		}
	}

	/**
	 * Shows the alert badge when the database holds any row for this profile with is_read equal to
	 * 0, for example two unread rows give a count of 2 and VISIBLE, zero rows give GONE. On an
	 * SQLiteException the badge keeps its previous visibility, and the finally block closes the
	 * cursor on every path.
	 */
	public void setAlarms(String profileId) {
		Cursor cursor = null;
		try {
			cursor = NotificationDbHelper
					.getInstance(getContext().getApplicationContext())
					.getDatabase()
					.rawQuery(
							"SELECT * FROM notifications_received_v3 WHERE "
									+ NotificationDataContract.NotificationEntry.COLUMN_PROFILE_ID
									+ "=?"
									+ " AND "
									+ NotificationDataContract.NotificationEntry.COLUMN_NAME_IS_READ
									+ "=0 ", new String[] { String.valueOf(profileId) });
			if (cursor.getCount() > 0) {
				mHasAlertsImageView.setVisibility(View.VISIBLE);
			} else {
				mHasAlertsImageView.setVisibility(View.GONE);
			}
		} catch (SQLiteException exception) {
			exception.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public void setChildData(ChildDataResponseEntity data) {

		setName(data.getName());
		// Placeholders are set before the photo load starts so they show until the observer's
		// onSuccess hides them.
		initDefaultImages(data.getGender(), data.getInstallStatus());
		mPhotoImageView
				.setResponseObserver(new ObserverNetworkImageView.ResponseObserver() {
					@Override
					public void onSuccess() {
						mChildSexImageView.setVisibility(View.GONE);
						mSharedDeviceCompImageView.setVisibility(View.GONE);
						mShareDeviceTabletImageView.setVisibility(View.GONE);
					}

					@Override
					public void onError() {
					}
				});

		mPhotoImageView.setImageUrl(data.getPicUrl(), Communicator.getInstance(
				getContext().getApplicationContext()).getImageLoader());

		setAlarms(data.getProfileId());

		// Updated after setAlarms, which takes the id as an argument, so only the click handlers
		// depend on this field.
		mProfileId = data.getProfileId();
		setCucumberDrawable(data);
		setChildActivity(data.getChildActivityDescription());
		setFamilyTimeMode(data.getFamilyTimeMode());

	}

	/**
	 * Open hides both overlays; block shows the mask plus the power button that calls
	 * enableFamilyTimeForChild; disable and any unrecognised key show the mask alone.
	 */
	private void setFamilyTimeMode(int familyTimeMode) {
		if (familyTimeMode == FamilyTimeModes.ACTION_OPEN.key()) {
			mMask.setVisibility(View.GONE);
			mPowerButton.setVisibility(View.GONE);
		} else if (familyTimeMode == FamilyTimeModes.ACTION_BLOCK.key()) {
			mMask.setVisibility(View.VISIBLE);
			mPowerButton.setVisibility(View.VISIBLE);
		} else if (familyTimeMode == FamilyTimeModes.ACTION_DISABLE.key()) {
			mMask.setVisibility(View.VISIBLE);
			mPowerButton.setVisibility(View.GONE);
		} else {
			mMask.setVisibility(View.VISIBLE);
			mPowerButton.setVisibility(View.GONE);
		}
	}

	private void initDefaultImages(Gender gender,
			ChildInstallStatus installStatus) {
		setDefaultBackground(gender);
		setDefaultImages(gender, installStatus);
	}

	/**
	 * The chosen drawable serves as both the default and the error image, so a boy card falls back
	 * to boy_back whether the URL is still loading or fails. Any gender other than BOY or GIRL
	 * gets device_back; switching on a null gender throws NullPointerException.
	 */
	private void setDefaultBackground(Gender gender) {
		int resId;
		switch (gender) {
		case BOY:
			resId = R.drawable.boy_back;
			break;
		case GIRL:
			resId = R.drawable.girl_back;
			break;
		default:
			resId = R.drawable.device_back;
			break;
		}

		mPhotoImageView.setVisibility(View.VISIBLE);
		mPhotoImageView.setDefaultImageResId(resId);
		mPhotoImageView.setErrorImageResId(resId);

	}

	/**
	 * All three icons are made visible first and each case then hides what it doesn't need. BOY
	 * and GIRL keep only the figure; every other gender hides the figure and lets install status
	 * decide the device icons.
	 */
	private void setDefaultImages(Gender gender, ChildInstallStatus installStatus) {

		mChildSexImageView.setVisibility(View.VISIBLE);
		mSharedDeviceCompImageView.setVisibility(View.VISIBLE);
		mShareDeviceTabletImageView.setVisibility(View.VISIBLE);

		switch (gender) {
		case BOY:
			mChildSexImageView.setImageResource(R.drawable.boy_fig);
			mSharedDeviceCompImageView.setVisibility(View.GONE);
			mShareDeviceTabletImageView.setVisibility(View.GONE);
			break;
		case GIRL:
			mChildSexImageView.setImageResource(R.drawable.girl_fig);
			mSharedDeviceCompImageView.setVisibility(View.GONE);
			mShareDeviceTabletImageView.setVisibility(View.GONE);
			break;
		case NA_AKA_IT:
			mChildSexImageView.setVisibility(View.GONE);
			showSharedDeviceImages(installStatus);
			break;
		case UNKNOWN:
			mChildSexImageView.setVisibility(View.GONE);
			showSharedDeviceImages(installStatus);
			break;
		default:
			mChildSexImageView.setVisibility(View.GONE);
			showSharedDeviceImages(installStatus);
			break;
		}
	}

	private void setChildActivity(String activity) {
		mStatusTextView.setText(activity);
	}

	public void setName(String name) {
		mNameTextView.setText(name);
	}

	public void setStatus(String status) {
		mStatusTextView.setText(status);
	}

	public void setMarkerImageResource(int resId) {
		mMarkerImageView.setImageResource(resId);
	}

	/**
	 * Both flags start false, so a null or unlisted status hides both device icons. For example
	 * INSTALLED_MOBILE sets only the tablet flag, giving tablet VISIBLE and computer GONE.
	 */
	private void showSharedDeviceImages(ChildInstallStatus installStatus) {

		boolean showSharedComputer = false;
		boolean showSharedTablet = false;

		if (installStatus != null) {
			switch (installStatus) {
			case INSTALLED_BOTH:
			case NOT_INSTALLED:
			case UNKNOWN:
				showSharedComputer = true;
				showSharedTablet = true;
				break;
			case INSTALLED_MOBILE:
				showSharedTablet = true;
				break;
			case INSTALLED_SHARED_DEVICE:
				showSharedComputer = true;
				break;
			default:
				break;
			}
		}

		if (showSharedComputer) {
			mSharedDeviceCompImageView.setVisibility(View.VISIBLE);
		} else {
			mSharedDeviceCompImageView.setVisibility(View.GONE);
		}

		if (showSharedTablet) {
			mShareDeviceTabletImageView.setVisibility(View.VISIBLE);
		} else {
			mShareDeviceTabletImageView.setVisibility(View.GONE);
		}

	}

	/**
	 * Green and red markers load animated drawables started after a random delay, giving each card
	 * its own start time; gray, NA and any other colour use a static image.
	 */
	private void setCucumberDrawable(ChildDataResponseEntity data) {
		// Clears both the image and background left by a previous call, so a reused card doesn't
		// keep the old marker.
		removeOldCucumberPicture();
		mMarkerImageView.setVisibility(View.VISIBLE);
		switch (data.getMarkerColor()) {
		case COLOR_GREEN:
			final int cucumberResource = CucumberFactory
					.getCucumberResourceWithAnim(data);
			mMarkerImageView.setImageDrawable(getResources().getDrawable(
					cucumberResource));
			// The cast assumes the factory returns an animation-list resource; a plain bitmap
			// would throw ClassCastException here.
			AnimationDrawable cucumberAnim = (AnimationDrawable) mMarkerImageView
					.getDrawable();

			if (cucumberAnim != null) {
				// Handler's no-argument constructor binds to the current thread's Looper, so this
				// must run on a thread that has one, such as the UI thread.
				CucumberAnimHandler cucumberAnimHandler = new CucumberAnimHandler(
						getContext(), cucumberAnim);
				cucumberAnimHandler.sendEmptyMessageDelayed(0,
						getRandomDelay());
			}
			break;

		case COLOR_RED:
			final int redCucumberResource = CucumberFactory
					.getRedCucumberResourceWithAnim(data);
			mMarkerImageView.setImageDrawable(getResources().getDrawable(
					redCucumberResource));
			AnimationDrawable redCucumberAnim = (AnimationDrawable) mMarkerImageView
					.getDrawable();

			if (redCucumberAnim != null) {
				CucumberAnimHandler cucumberAnimHandler = new CucumberAnimHandler(
						getContext(), redCucumberAnim);
				cucumberAnimHandler.sendEmptyMessageDelayed(0,
						getRandomDelay());
			}
			break;

		case COLOR_GRAY:
		case COLOR_NA:
			final int grayCucumber = CucumberFactory.getGrayCucumber(data);
			mMarkerImageView.setImageResource(grayCucumber);
			break;
		default:
			final int defCucumber = CucumberFactory.getGrayCucumber(data);
			mMarkerImageView.setImageResource(defCucumber);
			break;
		}
	}

	private void removeOldCucumberPicture() {
		// Resource id 0 clears the drawable instead of loading one.
		mMarkerImageView.setImageResource(0);
		mMarkerImageView.setBackgroundResource(0);
	}

	private int getRandomDelay() {
		// nextInt(3000) returns 0 to 2999, so animations start at most just under three seconds
		// after binding.
		return new Random().nextInt(3000);
	}

	/**
	 * Starts the marker animation when its delayed message arrives, as long as
	 * the context and the drawable are still alive.
	 */
	private static class CucumberAnimHandler extends Handler {

		/**
		 * Weak references let the context and drawable be collected while the delayed message is
		 * pending; if either is gone the message is ignored.
		 */
		WeakReference<Context> contextRef;
		WeakReference<AnimationDrawable> animationRef;

		public CucumberAnimHandler(Context context, AnimationDrawable animation) {
			contextRef = new WeakReference<>(context);
			animationRef = new WeakReference<>(animation);
		}

		@Override
		public void handleMessage(Message msg) {
			if (contextRef.get() != null && animationRef.get() != null) {
				animationRef.get().start();
			}
		}
	}

}
