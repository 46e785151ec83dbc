/*
 * Drives the parent's main screen: a list of child cards, a drawer with per-child actions and
 * account options, a family-wide power button, and the dialogs and tutorial that lead into the
 * action-bar add button. On creation it shows what it already has, from the local child_data table
 * and a cached children-list response. Once an account token exists it loads the children list
 * from the server, and each good response rewrites the table and re-reads it into the cards.
 * Drawer tabs, card clicks and menu items either queue server requests, most of them tagged with
 * the screen's Volley tag, or hand off to the application's flow manager. A purchase process
 * recorded as open in preferences disables the screen until its success callback runs.
 */
package com.ixrania.surfie.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActionBar;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.naranya.npay.NPay;
import com.naranya.npay.interfaces.OnSubscriptionCancel;
import com.naranya.npay.models.datasets.SubscriptionCancelResponse;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.enums.ChildContentScreen;
import com.ixrania.surfie.comm.enums.ChildInstallStatus;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.comm.enums.LicenseStatus;
import com.ixrania.surfie.comm.requests.BaseRequest.UrlPrefix;
import com.ixrania.surfie.comm.requests.DeleteDeviceRequest;
import com.ixrania.surfie.comm.requests.DeleteProfileRequest;
import com.ixrania.surfie.comm.requests.GenerateTinyUrlRequest;
import com.ixrania.surfie.comm.requests.GetChildrenListRequest;
import com.ixrania.surfie.comm.requests.GetDeviceListRequest;
import com.ixrania.surfie.comm.requests.GetNPayDataForUnsubscribeRequest;
import com.ixrania.surfie.comm.requests.GetSetReviewData;
import com.ixrania.surfie.comm.requests.SetFamilyTimeModeRequest;
import com.ixrania.surfie.comm.requests.UnsubscribeNpayRequest;
import com.ixrania.surfie.comm.requests.UploadPurchaseDataRequest;
import com.ixrania.surfie.comm.requests.ValidateAccountRequest;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.comm.responseentities.DeviceDataResponseEntity;
import com.ixrania.surfie.comm.responseentities.NPayDataForUnsubscribeResponseEntity;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.BaseResponse;
import com.ixrania.surfie.comm.responses.ChildrenListResponse;
import com.ixrania.surfie.comm.responses.DeleteDeviceResponse;
import com.ixrania.surfie.comm.responses.DeleteProfileResponse;
import com.ixrania.surfie.comm.responses.DeviceListResponse;
import com.ixrania.surfie.comm.responses.FeedbackResponseListener;
import com.ixrania.surfie.comm.responses.GenerateTinyUrlResponse;
import com.ixrania.surfie.comm.responses.NPayDataForUnsubscribeResponse;
import com.ixrania.surfie.comm.responses.SetReviewDataResponse;
import com.ixrania.surfie.comm.responses.UploadChildImageResponse;
import com.ixrania.surfie.comm.responses.ValidateAccountResponse;
import com.ixrania.surfie.db.ChildDataDbHelper;
import com.ixrania.surfie.db.SessionManager;
import com.ixrania.surfie.dialogs.AllDevicesOfflineDialog;
import com.ixrania.surfie.dialogs.FirstChildAddedDialog;
import com.ixrania.surfie.dialogs.MessageOfflineDialog;
import com.ixrania.surfie.dialogs.MommyTimeFeatureActivity;
import com.ixrania.surfie.enums.DrawerFamilyOverviewTabs;
import com.ixrania.surfie.enums.FamilyTimeModes;
import com.ixrania.surfie.enums.NotificationActions;
import com.ixrania.surfie.flow.AppFlowManager;
import com.ixrania.surfie.flow.IxraniaAccountManager;
import com.ixrania.surfie.gcm.GcmUtils;
import com.ixrania.surfie.gcm.RegisterGcmIdService;
import com.ixrania.surfie.interfaces.IOfflineModeCallback;
import com.ixrania.surfie.interfaces.IOnDrawerExpandableListClickListener;
import com.ixrania.surfie.interfaces.IOnDrawerFamilyOverviewTabClicked;
import com.ixrania.surfie.interfaces.IOnProfilePictureImagePathChanged;
import com.ixrania.surfie.utils.Authentication;
import com.ixrania.surfie.utils.ChildExpandableListAdapter;
import com.ixrania.surfie.utils.CustomString;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.Entry;
import com.ixrania.surfie.utils.InternalStorage;
import com.ixrania.surfie.utils.Keys;
import com.ixrania.surfie.utils.Logger;
import com.ixrania.surfie.utils.NPayPurchaseObj;
import com.ixrania.surfie.utils.PersistentHashtable;
import com.ixrania.surfie.utils.ProfilePictureHelper;
import com.ixrania.surfie.utils.IxraNiaApplication;
import com.ixrania.surfie.utils.SmartLinkHelper;
import com.ixrania.surfie.utils.Utility;
import com.ixrania.surfie.utils.cacheUtils;
import com.ixrania.surfie.views.DrawerFamilyOverview;
import com.ixrania.surfie.views.FamilyOverviewCardView;
import com.ixrania.surfie.views.IgnoreBackPressDrawerLayout;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.Cipher;

/**
 * Activity in which a summary of each child, status update,
 * and configuration options are presented to the parent<br/>
 * The management, and communication and basically all of the business logic is done in this class
 * 
 */
public class FamilyOverviewActivity extends BaseActivity implements
		IOnDrawerFamilyOverviewTabClicked, IOnDrawerExpandableListClickListener, IOnProfilePictureImagePathChanged {
		
	private static final String TAG = "FamilyOverviewActivity";

	/**
	 * Request code for the mommy time tutorial. Its result marks the account as migrated and may
	 * start the add-button animation.
	 */
	private static final int MOMMY_TIME_REQUEST_CODE = 130;
	// child id used to set the family time mode for all children
	private static final int ACTION_ALL_CHILDREN = -1;
	/**
	 * One hour in milliseconds (60 × 60 × 1000 = 3,600,000), used as the repeat interval of the
	 * registration alarm.
	 */
	private static final long HOUR_IN_MILLISEC = 3600000L;
	/**
	 * Request codes double as bits: phone state is 1 and storage is 2, so OR-ing both into
	 * mPermissionsAsked gives 3.
	 */
	private static final int PHONE_STATE_REQUEST_CODE = 1;
	private static final int EXTERNAL_STORAGE_REQUEST_CODE = 2;

	/**
	 * Four padding values and an x/y pair for the alarm menu item. getMenuItemPosition fills them,
	 * and they are passed to the notifications screen.
	 */
	private int[] mAlarmMenuItemPadding;
	private int[] mAlarmMenuItemPosition;

	private ListView mCardsListView;
	private IgnoreBackPressDrawerLayout mDrawerLayout;
	private DrawerFamilyOverview mDrawer;
	private ActionBarDrawerToggle mDrawerToggle;
	private TextView mActionBarTitle;
	/**
	 * Static so it outlives recreate(). It is set before a language change recreates the screen,
	 * then read and reset once by the new instance's initDrawer, which starts with the title
	 * hidden.
	 */
	private static boolean hideToolbarTitle =false;
	/**
	 * Options menu stored in onCreateOptionsMenu. The drawer callbacks show and hide its add and
	 * alarm items.
	 */
	private Menu menu;
	private ProgressBar mProgressBar;
	private ProgressBar mDevicesProgressBar;
	private ProgressBar mSpouseLinkProgressBar;
	private ProgressBar mFriendLinkProgressBar;
	private LinearLayout mNoProfilesLayout;
	private ImageButton mAddProtectionImageButton;
	private ImageButton btnPower;
	/**
	 * Family time mode from the last good children-list response. managePowerButtonUI picks the
	 * power icon from it, and getFamilyTimeModeDependingOnState derives the opposite mode from it.
	 */
	private int familyTimeMode;
	private SharedPreferences mPreferences;
	/**
	 * Sign-out confirmation. It always logs out through the flow manager and finishes the screen;
	 * an integer resource decides whether account data and local files are wiped as well.
	 */
	public View.OnClickListener dlgBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
        	((IxraNiaApplication) getApplication()).getAppFlowManager().logOut(
					FamilyOverviewActivity.this);

			if(getResources().getInteger(R.integer.clear_data_on_logout)==1) {
				// deleteDevice reads the account and server device id while building its request,
				// so it must run before the account manager is cleared below.
				deleteDevice();
				((IxraNiaApplication) getApplication()).signOut();


				// When the user may choose a language, the stored language is read before clearing
				// and written back afterwards, so it survives sign-out.
				if (getResources().getBoolean(R.bool.can_choose_language)) {
					//Keep language preference
					String preferredLanguage = mPreferences.getString(
							"language",
							"ka");
					IxraniaAccountManager.getInstance().clear();
					//put the language back to where it was
					mPreferences.edit().putString("language", preferredLanguage).commit();
				} else {
					IxraniaAccountManager.getInstance().clear();
				}

				// Deletes everything under the app data directory except lib; fresh ids are then
				// generated for the next sign-in.
				clearApplicationData();
				//generate new Ids
				getIxraNiaApplication().generateIds();
			}
			FamilyOverviewActivity.this.finish();

		}

	};
	/**
	 * Cancel button of the sign-out dialog; closing the dialog is all that happens.
	 */
	public View.OnClickListener dlgBtn2Click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};

	/**
	 * Registered only between onResume and onPause. Each broadcast it receives re-reads the cards
	 * from the database.
	 */
	private NewNotificationArrivedReceiver mNotificationReceiver = new NewNotificationArrivedReceiver();

	private FamilyOverviewCursorAdapter mAdapter;
	private ChildDataDbHelper mDbHelper;
	/**
	 * False while a DB read or the server children-list load is pending. onSuccess hides the
	 * progress bar only when this is true.
	 */
	private boolean childListDataDone = true;

	private ArrayList<DeviceDataResponseEntity> deviceList = new ArrayList<>();
	private boolean deviceDrawerClosed = true;
	private NotificationActions lastAction = NotificationActions.ACTION_NO_ACTION;
	private BroadcastReceiver mLogoutReceiver;
	private BroadcastReceiver mStartReceiver;
	/**
	 * Created in onCreate only when preferences record a purchase process as open.
	 */
	private NPayPurchaseObj mNPayObj = null;
	/**
	 * True while that purchase process is open. The add button, card clicks and menu items are
	 * ignored until onSuccess clears it.
	 */
	private boolean disableScreen = false;
	/**
	 * Read from an integer resource. Nonzero means an empty children list shows the empty-state
	 * layout instead of going straight to the add-child flow.
	 */
	private boolean showWelcomeScreen = false;
	/**
	 * Stays true until the first refresh(). Together with showWelcomeScreen it decides whether
	 * progress shows during DB reads and what an empty server list does.
	 */
	private boolean firstTimeInFamilyOverview = true;
	private boolean mCanAskForPermissions = false;
	/**
	 * Bitmask of permission request codes that got a result; a value of 3 means both permissions
	 * were asked.
	 */
	private int mPermissionsAsked = 0;
	/**
	 * Number of permission results so far. At 10 the settings explanation is shown even if the
	 * mask has not reached 3.
	 */
	private int mPermissionsAskedCount = 0;
	/**
	 * Callbacks of the dialog shown after the first child is added. Cancel leads into the tutorial
	 * or the animation; confirm starts adding another child.
	 */
	public FirstChildAddedDialog.OnFirstChildAddedCallback onFirstChildAddedCallback = new FirstChildAddedDialog.OnFirstChildAddedCallback() {
		// When the flag is false, the tutorial is launched first and the flag is set to true, so
		// its result in onActivityResult runs the animation instead. Example: the first branch of
		// checkAndDisplayFirstChildAddedDialog sets the flag to false; cancel then opens the
		// tutorial, and returning from it animates the button.
		@Override
		public void onCancel() {
			// Set as migrated to the mommy time flow
			if (animateAfterMommyTimeTip) {
				sessionManager.setPrefMigratedToMommyTime(true);
				// Clone the button from family overview and set to visible (this imitates the real button)
				ImageButton button =  findViewById(R.id.family_overview_add_Button_copy);
				CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinator);
				coordinatorLayout.bringToFront();
				animateView(button);
			}
			else {
				animateAfterMommyTimeTip = true;
				Intent intent = new Intent(FamilyOverviewActivity.this, MommyTimeFeatureActivity.class);
				startActivityForResult(intent, MOMMY_TIME_REQUEST_CODE);
			}

		}

		// Setting the first-time flag again lets checkAndDisplayFirstChildAddedDialog choose the
		// dialog or tutorial once the new child appears in the list.
		@Override
		public void onConfirm() {
			// Start the flow of adding a child
			sessionManager.setPrefFirstTimeMommyTime(true);
			// Set as not migrated, to trigger animation after tutorial is finished
			sessionManager.setPrefMigratedToMommyTime(false);
			// Runs the same add-child flow as the add button, including its purchase-process
			// check.
			onAddButtonClick(null);

		}
	};
	private SessionManager sessionManager;
	/**
	 * Decides whether closing the first-child dialog or returning from the tutorial animates the
	 * add button into the action bar; the default is true.
	 */
	private boolean animateAfterMommyTimeTip = true;


	/**
	 * Add button click listener
	 *
	 * @param view
	 */
	public void onAddButtonClick(View view) {
		// A pending purchase process blocks adding a child.
		if (disableScreen) {
			return;
		}

		getIxraNiaApplication().getAppFlowManager().addChild(
				FamilyOverviewActivity.this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		setContentView(R.layout.family_overview_activity);
        // Main-thread handler. The token polling below needs it, and it is created before
        // startCheckingTokenTask is called.
        mHandler=new Handler();


		mPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		// The helper reports each chosen image path back through onProfilePictureImagePathChanged.
		mProfilePictureHelper = new ProfilePictureHelper();
		mProfilePictureHelper.setOnProfilePictureImagePathChanged(this);

		mCardsListView = findViewById(R.id.family_overview_ListView);
		mCardsListView.setAdapter(mAdapter);

        mProgressBar = findViewById(R.id.family_overview_progressbar);
		mAddProtectionImageButton = findViewById(R.id.family_overview_add_Button);
		btnPower = findViewById(R.id.family_time_Button);
        // Toggles family time for every child. The button is disabled at once. It is re-enabled by
        // a failed request, by a cancelled dialog, or by managePowerButtonUI after the refresh
        // that follows a good response.
        btnPower.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnPower.setEnabled(false);
				// The mode sent is the opposite of the current one. Opening is sent straight away;
				// blocking may first ask in a dialog that can also offer a message.
				FamilyTimeModes newMode = getFamilyTimeModeDependingOnState();
				if(newMode== FamilyTimeModes.ACTION_OPEN)
					setFamilyTimeMode(ACTION_ALL_CHILDREN, getFamilyTimeModeDependingOnState(), null);
				else if(newMode== FamilyTimeModes.ACTION_BLOCK) {

					// The dialog's do-not-show-again choice is saved by offlineModeCallback, so
					// later blocks skip the dialog and go straight to the request.
					if(sessionManager.shouldShowPowerOffAllDevicesDialog()) {
						AllDevicesOfflineDialog dialog = new AllDevicesOfflineDialog(FamilyOverviewActivity.this,offlineModeCallback,null);
						dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						dialog.show();
					}
					else setFamilyTimeMode(ACTION_ALL_CHILDREN, getFamilyTimeModeDependingOnState(), null);
				}
			}
		});

		// Without a welcome screen, the progress bar stays up and the add button stays unclickable
		// until the server children-list request answers, good or bad.
		showWelcomeScreen=(getResources().getInteger(R.integer.show_welcome_screen)!=0);
		if(!showWelcomeScreen) {
			mProgressBar.setVisibility(View.VISIBLE);
			mAddProtectionImageButton.setClickable(false);
		}

		// A zero integer resource hides the center add button.
		if(getResources().getInteger(R.integer.display_add_child_button)==0) mAddProtectionImageButton.setVisibility(View.GONE);



		mNoProfilesLayout = findViewById(R.id.family_overview_no_profiles_layout);
		mDevicesProgressBar = findViewById(R.id.family_drawer_overview_progressbar);
		mSpouseLinkProgressBar = findViewById(R.id.spouse_wait);
		mFriendLinkProgressBar = findViewById(R.id.friend_wait);


		// A stored value of 1 means a purchase process was left open. The screen stays disabled,
		// with progress shown, until onSuccess writes 0.
		if(mPreferences.getInt("openNpayProcess", 0)==1) {
			disableScreen= true;
			mProgressBar.setVisibility(View.VISIBLE);
			mNPayObj = new NPayPurchaseObj(this);
		}
		final String languageId = getString(R.string.language_id);
		// For these two language ids the empty-state layout is right-aligned.
		if (languageId.equals("13")	|| languageId.equals("1"))
			mNoProfilesLayout.setGravity(Gravity.RIGHT);
		// Starts with the empty-state layout faded out. sessionManager is still null here, so
		// toggleNoProfilesViews leaves the heartbeat animation alone.
		toggleNoProfilesViews(false);
		mDbHelper = ChildDataDbHelper.getInstance(getApplicationContext());

		initActionBar();


		// Captured now so notification screens can be started from the alarm item's position.
		getAlarmMenuItemPosition();

		initDrawer();

		// Without both permissions, the explanation dialog leads into the requests, and
		// registration waits for onRequestPermissionsResult. With both, the device registers at
		// once.
		if(!hasPermissions() ){
			mCanAskForPermissions=true;
			initialExplain();
		}else{

			registerDeviceOnServer();
		}



		// Loading order: the drawer and the cards are read from the database on background
		// threads, the cached response fills the drawer synchronously, and the server load starts
		// once a token exists. Whichever result arrives last sets the drawer. The alarm scheduling
		// at the end also creates sessionManager, which later callbacks rely on.
		setDrawerAdapterFromDb();
		validateAccount();
		getDataFromDb();
		setCachedData();
		startCheckingTokenTask();
		registerLogoutAction();
		registerStartAction();
		registerGcmIdServiceEvery24h();


	}
	/**
	 * Polls every 5 seconds until the account manager holds a token, then stops polling and loads
	 * the children list.
	 */
	Runnable tokenChecker = new Runnable() {
		@Override
		public void run() {
			if(!IxraniaAccountManager.getInstance().getToken().isEmpty()) {
				stopCheckingTokenTask();
				getDataFromServer();
			}
			else {

				mHandler.postDelayed(tokenChecker,5000);
			}
		}
	};
	/**
	 * Loads at once when a token is already there. Otherwise it runs the checker now, and the
	 * checker reschedules itself.
	 */
	void startCheckingTokenTask() {

		if(IxraniaAccountManager.getInstance().getToken().isEmpty()) {
			tokenChecker.run();

		}
		else {

			getDataFromServer();
		}
	}
	void stopCheckingTokenTask() {
		// Removes any pending check, so the checker runs again only if startCheckingTokenTask is
		// called.
		mHandler.removeCallbacks(tokenChecker);
	}

	private void registerDeviceOnServer()
	{
		GcmUtils gcmUtils= new GcmUtils();
		gcmUtils.initGCM(this);
	}

	/**
	 * Schedules the registration service once. The session flag records that the alarm exists, so
	 * later creations skip scheduling. The alarm first fires now and then repeats every
	 * HOUR_IN_MILLISEC.
	 */
	private void registerGcmIdServiceEvery24h() {

		// sessionManager is first created here during onCreate, so callbacks that arrive after
		// onCreate can use it.
		if (sessionManager == null) {
			sessionManager = new SessionManager(getApplicationContext());
		}
		if (!sessionManager.isGoogleKeyAlarmScheduled()) {
			Intent intent = new Intent(this, RegisterGcmIdService.class);
			PendingIntent pendingIntent = PendingIntent.getService(this, 0,
					intent, 0);

			AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis(), HOUR_IN_MILLISEC,
					pendingIntent);
			sessionManager.setGoogleKeyAlarmAsScheduled(true);

		}

	}


	/**
	 * While this screen exists, each ACTION_START broadcast it receives is marked absorbed in its
	 * result extras. getResultExtras(true) creates the bundle when the broadcast carried none.
	 */
	private void registerStartAction() {
		IntentFilter startIntentFilter = new IntentFilter();
		startIntentFilter.addAction(Keys.ACTION_START);

		mStartReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				final Bundle resultExtras = getResultExtras(true);
				resultExtras.putBoolean(Keys.ACTION_START_ABSORBED, true);          // absorb the intent
			}
		};
		FamilyOverviewActivity.this.registerReceiver(mStartReceiver,
				startIntentFilter);    // register start receiver
	}

	/**
	 * Opens the child screen named by the notification that launched this screen. The action and
	 * child profile id come from the launch intent. A null children array, a missing profile id or
	 * an unknown profile id opens nothing. It is called with the cached list and again with the
	 * server list.
	 */
	private void handleNotificationAction(
			ChildDataResponseEntity[] childrenArray) {
     	NotificationActions action = NotificationActions.fromKey(getIntent()
				.getIntExtra(Keys.NotificationAction.NEW_NOTIFICATION_ACTION,
						NotificationActions.ACTION_NO_ACTION.key()));
		Bundle extras = getIntent().getExtras();
		String data = "";
		// Only the social screens receive this extra data; the others get an empty string.
		if (extras != null) {
			data = extras.getString(Keys.NOTIFICATION_DATA);
		}
		switch (action) {
		case ACTION_DISPLAY_WEB_SCREEN:
		case ACTION_DISPLAY_MOBILE_SCREEN:
		case ACTION_DISPLAY_TIME_SCREEN:
		case ACTION_DISPLAY_LOCATION_SCREEN:
		case ACTION_DISPLAY_SOCIAL_SCREEN:
		case ACTION_DISPLAY_SUMMERY_SCREEN:
		case ACTION_DISPLAY_SOCIAL_INSTALL_SCREEN:
		case ACTION_DISPLAY_SOCIAL_SCREEN_FOR_ENTITY:

			if (childrenArray == null) {
				break;
			}

			String profileId = getIntent().getStringExtra(
					Keys.NotificationAction.NEW_NOTIFICATION_CHILD_PROFILE_ID);
			if (profileId == null) {
				break;
			}
			ChildDataResponseEntity childData = getChildData(childrenArray,
					profileId);
			if (childData == null) {
				break;
			}
			// Each display action maps to one ChildContentScreen; the two social actions share
			// SOCIAL.
			if (action == NotificationActions.ACTION_DISPLAY_WEB_SCREEN) {
				getIxraNiaApplication().getAppFlowManager()
						.familyOverviewChildCardClickScreen(this, childData,
								ChildContentScreen.WEB, "");
			} else if (action == NotificationActions.ACTION_DISPLAY_SOCIAL_INSTALL_SCREEN) {
				getIxraNiaApplication().getAppFlowManager()
						.familyOverviewChildCardClickScreen(this, childData,
								ChildContentScreen.INSTALL_SOCIAL, "");
			} else if (action == NotificationActions.ACTION_DISPLAY_MOBILE_SCREEN) {

				getIxraNiaApplication().getAppFlowManager()
						.familyOverviewChildCardClickScreen(this, childData,
								ChildContentScreen.MOBILE, "");
			} else if (action == NotificationActions.ACTION_DISPLAY_TIME_SCREEN) {

				getIxraNiaApplication().getAppFlowManager()
						.familyOverviewChildCardClickScreen(this, childData,
								ChildContentScreen.TIME, "");
			} else if (action == NotificationActions.ACTION_DISPLAY_LOCATION_SCREEN) {
				getIxraNiaApplication().getAppFlowManager()
						.familyOverviewChildCardClickScreen(this, childData,
								ChildContentScreen.LOCATION, "");
			} else if (action == NotificationActions.ACTION_DISPLAY_SOCIAL_SCREEN
					|| action == NotificationActions.ACTION_DISPLAY_SOCIAL_SCREEN_FOR_ENTITY) {
				getIxraNiaApplication().getAppFlowManager()
						.familyOverviewChildCardClickScreen(this, childData,
								ChildContentScreen.SOCIAL, data);
			}
			else if (action == NotificationActions.ACTION_DISPLAY_SUMMERY_SCREEN) {
				getIxraNiaApplication().getAppFlowManager()
						.familyOverviewChildCardClickScreen(this, childData,
								ChildContentScreen.SUMMARY, "");
			} else {

				getIxraNiaApplication().getAppFlowManager()
						.familyOverviewChildCardClickScreen(this, childData,
								ChildContentScreen.SUMMARY, "");
			}
			break;
		default:
			break;
		}

		// reset the action
		getIntent().replaceExtras(new Bundle());
		// The reset runs on every path, including when the child was not found. The first list
		// that reaches this method therefore consumes the action, and later calls, such as the
		// server response after the cached one, see ACTION_NO_ACTION.
		getIntent().setAction("");
		getIntent().setData(null);
		getIntent().setFlags(0);
	}

	/**
	 * Linear search by profile id. It returns null when no entity matches, which the caller treats
	 * as nothing to open.
	 */
	private ChildDataResponseEntity getChildData(
			ChildDataResponseEntity[] entities, String profileId) {
		for (ChildDataResponseEntity childDataResponseEntity : entities) {
			if (childDataResponseEntity.getProfileId().contentEquals(profileId)) {
				return childDataResponseEntity;
			}
		}

		return null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so notifications reload cards only while the
		// screen is in the foreground.
		unregisterReceiver(mNotificationReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Geo flags are cleared each time the screen returns to the foreground, and bound cards
		// are redrawn.
		IxraniaAccountManager.getInstance().setHasGeoFlag(false);
		IxraniaAccountManager.getInstance().setClearGeoFlag(false);
		if(mAdapter!=null) mAdapter.notifyDataSetChanged();

		registerReceiver(mNotificationReceiver, new IntentFilter(
				NewNotificationArrivedReceiver.NOTIFICATION_INTENT));
	}

	/**
	 * Allocates the two arrays and lets getMenuItemPosition fill them for the alarm item.
	 */
	private void getAlarmMenuItemPosition() {
		mAlarmMenuItemPosition = new int[2];
		mAlarmMenuItemPadding = new int[4];
		getMenuItemPosition(R.id.menu_family_overview_alarm,
				mAlarmMenuItemPosition, mAlarmMenuItemPadding);

	}

	/**
	 * Finishes this screen whenever an ACTION_LOG_OUT broadcast arrives. The receiver is created
	 * once and unregistered in onDestroy.
	 */
	private void registerLogoutAction() {

		IntentFilter logoutIntentFilter = new IntentFilter();
		logoutIntentFilter.addAction(Keys.ACTION_LOG_OUT);

		if (mLogoutReceiver == null) {
			mLogoutReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					FamilyOverviewActivity.this.finish();
				}
			};
		}
		FamilyOverviewActivity.this.registerReceiver(mLogoutReceiver,
				logoutIntentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A token that never came must not start the server load on a closed screen.
		stopCheckingTokenTask();
		if (mLogoutReceiver != null) {
			FamilyOverviewActivity.this.unregisterReceiver(mLogoutReceiver);
		}
		if (mStartReceiver != null) {
			FamilyOverviewActivity.this.unregisterReceiver(mStartReceiver);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Aligns the drawer toggle icon with the drawer's open or closed state once creation is
		// complete.
		mDrawerToggle.syncState();
	}

	// ********************************************************************

	private ActionBar mActionBar;

	/**
	 * Styles the platform action bar title. Its view id is looked up by name in the android
	 * package, and the font file comes from assets/fonts/ under a name taken from a string
	 * resource.
	 */
	private void initActionBar() {
		mActionBar = getActionBar();
		if (mActionBar != null) {
			mActionBar.setHomeButtonEnabled(true);
		}

		int titleId = getResources().getIdentifier("action_bar_title", "id", "android");

		mActionBarTitle = findViewById(titleId);
		String fontName = getString(R.string.font_action_bar_titles);
		Typeface reshaimTypeFace = Typeface.createFromAsset(getAssets(),
				"fonts/" + fontName);
		mActionBarTitle.setTypeface(reshaimTypeFace);
        mActionBarTitle.setTextColor(getResources().getColor(R.color.family_overview_action_bar_text_color));
	}

	@Override
	protected String getActionBarTitle() {
		return getResources().getString(R.string.action_bar_title_family_overview);
	}

	/**
	 * A null profile id opens notifications for all children. Both variants pass the alarm item's
	 * stored position and padding.
	 */
	public void startNotificationActivity() {

		getIxraNiaApplication().getAppFlowManager().startNotificationsActivity(this, null,mAlarmMenuItemPosition,mAlarmMenuItemPadding);
	}

	public void startChildNotificationActivity(String profileId) {
		getIxraNiaApplication().getAppFlowManager().startNotificationsActivity(this,profileId , mAlarmMenuItemPosition,mAlarmMenuItemPadding);
	}

	/**
	 * Sends ACTION_OPEN for a single profile id instead of ACTION_ALL_CHILDREN.
	 */
	public void enableFamilyTimeForChild(int profileId) {
		setFamilyTimeMode(profileId, FamilyTimeModes.ACTION_OPEN, null);
	}

	/**
	 * Sets the drawer's account name and tab listener, and adds a toggle that fades the action bar
	 * title as the drawer opens.
	 */
	private void initDrawer() {
		final String productFullName = IxraniaAccountManager.getInstance()
				.getSignedUsername();

		mDrawer = findViewById(R.id.family_overview_drawer);
		mDrawer.setAccountName(productFullName);
		mDrawer.setOnDrawerFamilyOverviewTabClicked(this);

		mDrawerLayout = findViewById(R.id.family_overview_DrawerLayout);
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
				R.string.drawer_open, R.string.drawer_close) {

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				super.onDrawerSlide(drawerView, slideOffset);
				// Title alpha follows the slide: half open (0.5) gives alpha 0.5, fully open gives
				// 0. The add and alarm items hide during any slide.
				mActionBarTitle.setAlpha(1 - slideOffset);
				menu.findItem(R.id.menu_family_overview_add_child).setVisible(false);
				menu.findItem(R.id.menu_family_overview_alarm).setVisible(false);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				menu.findItem(R.id.menu_family_overview_add_child).setVisible(true);
				menu.findItem(R.id.menu_family_overview_alarm).setVisible(true);
				// Language changes made in the drawer take effect only when it closes, by
				// recreating the screen.
				if(getResources().getBoolean(R.bool.can_choose_language) && mDrawer.hasLanguageChanges ) {
					mDrawer.hasLanguageChanges = false;
					recreate();
				}
			}
		};
		mDrawerLayout.addDrawerListener(mDrawerToggle);

		if(hideToolbarTitle){
			hideToolbarTitle = false;
			mActionBarTitle.setAlpha(0);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.family_overview_menu, menu);
		// Stored for the drawer callbacks before initMommyTime reads it.
		this.menu = menu;

		initMommyTime();

		return true;
	}

	/**
	 * initializes mommy time: enables the add item in the action bar once migrated,
	 * otherwise shows the center add button
	 */
	private void initMommyTime(){
		// Creates sessionManager if needed, since the menu may be built before it exists.
		if (sessionManager == null) {
			sessionManager = new SessionManager(getApplicationContext());
		}
		// Migrated accounts use the action-bar add item, enabled with the grey icon; other
		// accounts see the center add button.
		if (sessionManager.hasMigratedToMommyTime()){
			if (menu!=null) {
				MenuItem addMember = menu.findItem(R.id.menu_family_overview_add_child);
				addMember.setIcon(R.drawable.ic_add_grey);
				addMember.setEnabled(true);
			}
		}
		else {
			try {
				ImageView addMember =  findViewById(R.id.family_overview_add_Button);
				addMember.setVisibility(View.VISIBLE);
			}catch (NullPointerException e){
				e.printStackTrace();
			}
		}

	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// During a pending purchase process, every menu tap is consumed and ignored.
		if(disableScreen) return true;

		if (item.getItemId() == android.R.id.home) {
			// With the drawer open, the drawer's own back handling goes first. The toggle closes
			// the drawer only when that handling returns false.
			if (mDrawerLayout.isDrawerOpen(mDrawer)) {
				if (!mDrawer.onBackPressed()) {
					mDrawerToggle.onOptionsItemSelected(item);
				}

			} else {
				mDrawerToggle.onOptionsItemSelected(item);
			}

			return true;
		}

		// Handle item selection
		switch (item.getItemId()) {

			// Add and alarm fall through to the superclass after acting; refresh returns at once.
			case R.id.menu_family_overview_add_child:
				onAddButtonClick(null);
				break;

			case R.id.menu_family_overview_alarm:
				startNotificationActivity();
				break;

			case R.id.menu_family_overview_refresh:
				refresh();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		Logger.d("back",getClass().getSimpleName()+" onBackPressed");
		// The drawer may consume back itself. Otherwise an open drawer closes, and a closed one
		// sends the user to the home screen, so this screen stays alive.
		if (mDrawer.onBackPressed()) {
			return;
		}
		if (mDrawerLayout.isDrawerOpen(mDrawer)) {
			mDrawerLayout.closeDrawer(mDrawer);
		} else {

			// go to the home screen instead of closing the activity
			final Intent homeIntent = new Intent(Intent.ACTION_MAIN);
			homeIntent.addCategory(Intent.CATEGORY_HOME);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(homeIntent);
		}

	}

	/**
	 * refresh the family overview screen from server and cache
	 */
	private void refresh() {
		// Forces a full reload. It marks the screen as past its first visit and empties the
		// request queue's cache so the list comes from the network. It then shows the cached
		// response and requests the server list.
		firstTimeInFamilyOverview= false;
		mCommunicator.getRequestQueue().getCache().clear();
		setCachedData();
		getDataFromServer();
	}

	/**
	 * Set the feedback data to the server
	 *
	 * @param resultEmail      the account email to send the feedback
	 * @param resultReviewId   the review id
	 * @param resultReviewText feedback text
	 * @param resultStars      stars amount
	 */
	private void sendFeedbackDataToServer(String resultEmail,
			int resultReviewId, int resultReviewState, int resultStars,
			String resultReviewText) {
		// The server's answer to the feedback upload is not acted on; network errors go to the
		// error-dialog listener.
		FeedbackResponseListener<SetReviewDataResponse> responseListener = new FeedbackResponseListener<SetReviewDataResponse>() {

			@Override
			public void onGoodResponse(SetReviewDataResponse response) {

			}

			@Override
			public void onBadResponse(SetReviewDataResponse response) {

			}
		};
		ErrorDialogVolleyErrorListener errorListener = new ErrorDialogVolleyErrorListener(
				this);

		IxraNiaApplication app = getIxraNiaApplication();

		String emailToSend = resultEmail;
		// An empty email falls back to the signed-in account.
		if (resultEmail.isEmpty()) {
			emailToSend = IxraniaAccountManager.getInstance().getAccount();
		}
		// The review text is sent Base64-encoded, built from its bytes in the platform's default
		// charset.
		String reviewText = Base64.encodeToString(resultReviewText.getBytes(),
				Base64.DEFAULT);
		String secondType = "1";
		String appVersion = Utility.getAppVersion(getApplicationContext());
		String androidVersion = Utility.getAndroidVersion();
		String deviceModel = Utility.getDeviceName();

		GetSetReviewData<SetReviewDataResponse> g = new GetSetReviewData<>(SetReviewDataResponse.class, responseListener, errorListener, app, UrlPrefix.DEV);
		g.setData(
				IxraniaAccountManager.getInstance().getAccountId(),
				app.getProductId(),
				IxraniaAccountManager.getInstance().getPsDeviceId(),
				IxraniaAccountManager.getInstance().getToken(),
				Utility.getCurrentDate(),
				resultReviewId, resultReviewState,
				resultStars,
				reviewText,
				secondType,
				appVersion,
				androidVersion,
				deviceModel,
				emailToSend,
				ErrorCodes.OK.key()).setTag(getVolleyTag());
		mCommunicator.addToRequestQueue(g.getRequest());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from device activation, whether completed or cancelled, shows the almost-done
		// message for the child stored by onActivateNewDevice.
		if (requestCode == AppFlowManager.ACTIVATE_NEW_DEVICE_REQUEST_CODE) {
			if ((resultCode == Activity.RESULT_OK)
					|| (resultCode == Activity.RESULT_CANCELED)) {
				if (mSendLinkChild != null) {
                    SmartLinkHelper.displayAlmostDone(this, null,
							mSendLinkChild.getName(),
							mSendLinkChild.getProfileId(),
							mSendLinkChild.getGender());
				}
			}
		}
		else if(requestCode == MOMMY_TIME_REQUEST_CODE){
			// Sign to the sessionManager that user completed the MommyTime process
			sessionManager.setPrefMigratedToMommyTime(true);
			// Returning from the tutorial always marks the account as migrated; the add button
			// animates only when the flag allows it.
			if (animateAfterMommyTimeTip) {
				ImageButton button =  findViewById(R.id.family_overview_add_Button_copy);
				CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinator);
				coordinatorLayout.bringToFront();
				animateView(button);
			}
			return;
		}
		else if (requestCode == FeedbackActivity.REQUEST_CODE) {
			// feedback result
			if (resultCode == Activity.RESULT_OK) {
				// Result extras from the feedback screen. A missing review id defaults to -1;
				// missing state and stars default to 0.
				String resultEmail = data.getStringExtra("resultEmail");
				int resultReviewId = data.getIntExtra("resultReviewId", -1);
				String resultReviewText = data
						.getStringExtra("resultReviewText");
				int resultReviewState = data
						.getIntExtra("resultReviewState", 0);
				int resultStars = data.getIntExtra("resultStars", 0);

				sendFeedbackDataToServer(resultEmail, resultReviewId,
						resultReviewState, resultStars, resultReviewText);
			}
			return;
		}
		else if(requestCode == AppFlowManager.ADD_CHILD_REQUEST_CODE || requestCode == AppFlowManager.CHILD_SCREEN_REQUEST_CODE){
			// After adding a child or leaving a child screen, the list reloads. The result then
			// also reaches the profile picture helper, like any request code not handled above.
			refresh();
		}
		mProfilePictureHelper.onActivityResult(this, requestCode, resultCode,
				data);
	}


	/**
	 * The heartbeat is touched only before migration to mommy time, and it is skipped while
	 * sessionManager does not exist yet.
	 */
	private void toggleNoProfilesViews(boolean show) {
		if (sessionManager != null && !sessionManager.hasMigratedToMommyTime()) {
			toggleHeartBeatAnimation(show);
		}
		toggleNoProfilesText(show);
	}

	/**
	 * starts or stops the heart beat animation of the add button
	 */
	private void toggleHeartBeatAnimation(boolean show) {
		if (show) {
			Animation heartBeatAnim = AnimationUtils.loadAnimation(this,
					R.anim.heart_beat_anim);
			mAddProtectionImageButton.startAnimation(heartBeatAnim);
		} else {
			mAddProtectionImageButton.clearAnimation();
		}
	}

	/**
	 * fades the no profiles layout in or out
	 * @param show
	 */
	private void toggleNoProfilesText(boolean show) {
		// Fades over 300 ms. Showing makes the layout visible when the fade starts; hiding sets it
		// to GONE when the fade ends, so the faded layout takes no space.
		float alpha = 1;
		AnimatorListenerAdapter animatorListener;
		if (show)
		{
			alpha = 1;
			animatorListener = new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					mNoProfilesLayout.setVisibility(View.VISIBLE);
				}
			};

		} else {
			alpha = 0;
			animatorListener = new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					mNoProfilesLayout.setVisibility(View.GONE);
				}
			};
		}

		long durationInMs = 300;
		mNoProfilesLayout.animate().alpha(alpha).setDuration(durationInMs)
				.setListener(animatorListener).start();
	}

	/**
	 * Reads child_data on a background thread and rebuilds the cards adapter on the main thread.
	 * An empty or failed read keeps the current adapter.
	 */
	private void getDataFromDb() {
		childListDataDone = false;
		// On a first visit without a welcome screen, the progress bar is already up from onCreate
		// and stays under the server load's control.
		if(showWelcomeScreen || !firstTimeInFamilyOverview) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
		new AsyncTask<Void, Void, Cursor>() {

			@Override
			protected Cursor doInBackground(Void... params) {
				return FamilyOverviewActivity.this.readFromDb();
			}

			protected void onPostExecute(Cursor cursor) {
				childListDataDone = true;
				// The bar hides only when no purchase process is open, under the same visit
				// condition as above.
				if(hideNpayProgressBar() && ( showWelcomeScreen || !firstTimeInFamilyOverview))
                mProgressBar.setVisibility(View.GONE);
				if ((cursor == null) || (cursor.getCount() <= 0)) {
					if (cursor != null) {
						cursor.close();
					}
					return;
				}

				toggleNoProfilesViews(false);
				// The cards' previous cursor is closed as the new one replaces it.
				if (mAdapter != null) {
					// changeCursor(null) closes the old adapter's cursor before the new adapter
					// takes the new one.
					mAdapter.changeCursor(null);
				}

				mAdapter = new FamilyOverviewCursorAdapter(
						FamilyOverviewActivity.this, cursor, 0);

				mCardsListView.setAdapter(mAdapter);

			}

		}.execute();
	}

	/**
	 * Fills the drawer from child_data. The cursor is opened here in the background and handed to
	 * getAdapterFromDB, which converts and closes it.
	 */
	private void setDrawerAdapterFromDb() {
		new AsyncTask<Void, Void, Cursor>() {

			@Override
			protected Cursor doInBackground(Void... params) {
				return FamilyOverviewActivity.this.readFromDb();
			}

			protected void onPostExecute(Cursor cursor) {

				if (cursor != null) {
					getAdapterFromDB(cursor);
				}
			}

		}.execute();

	}

	/**
	 * Returns a cursor over all child_data rows, or null when the database cannot be opened; the
	 * caller must close it.
	 */
	private Cursor readFromDb() {
		Cursor cursor = null;
		try {
			cursor = mDbHelper.getDatabase().rawQuery(
					"SELECT * FROM child_data", null);
		} catch (Exception e) {
			Logger.ex("TAG", "readFromDb: DB cannot be opened", e);
		}
		return cursor;

	}

	/**
	 * Child whose new device is being activated. onActivateNewDevice sets it, and it is read when
	 * activation returns.
	 */
	private ChildDataResponseEntity mSendLinkChild;

	/**
	 * delete the selected child profile
	 * 
	 * @param profileId
	 *            the id of the profile to delete
	 */
	private void deleteProfile(String profileId) {

		// A result of "0" counts as deleted and triggers a full refresh. Any other result, or a
		// bad status, shows an error. Both paths hide the progress bar shown by onDeleteProfile.
		ResponseListener<DeleteProfileResponse> responseListener = new ResponseListener<DeleteProfileResponse>() {

			@Override
			public void onGoodResponse(DeleteProfileResponse response) {
				if (response.getData().getResult().equals("0")) {
					mProgressBar.setVisibility(View.GONE);
					refresh();
				} else {
					mProgressBar.setVisibility(View.GONE);
					DialogCreator.showErrorDialog(FamilyOverviewActivity.this,
							"error");
				}
			}

			@Override
			public void onBadResponse(StatusResponseEntity response) {
				mProgressBar.setVisibility(View.GONE);
				DialogCreator.showErrorDialog(FamilyOverviewActivity.this,
						response.getString(FamilyOverviewActivity.this));
			}

		};
		ErrorDialogVolleyErrorListener errorListener = new ErrorDialogVolleyErrorListener(
				this);
		IxraNiaApplication app = getIxraNiaApplication();

		DeleteProfileRequest<DeleteProfileResponse> r = new DeleteProfileRequest.Builder<>(
				DeleteProfileResponse.class, responseListener, errorListener, app, UrlPrefix.DEV)
				.account(IxraniaAccountManager.getInstance().getAccountId())
				.profileId(profileId).productId(app.getProductId()).build();
		mCommunicator.addToRequestQueue(r.getRequest());

	}

	/**
	 * Shows the drawer's progress bar, loads the account's device list, and opens
	 * DeviceListActivity with the list as the deviceArray extra.
	 */
	private void GetDeviceDataFromServer(){

		mDevicesProgressBar.setVisibility(View.VISIBLE);
		ResponseListener<DeviceListResponse> responseListener = new ResponseListener<DeviceListResponse>() {
			@Override
			public void onGoodResponse(DeviceListResponse response) {
				mDevicesProgressBar.setVisibility(View.GONE);
				Intent i = new Intent(getApplicationContext(),DeviceListActivity.class);
				ArrayList<DeviceDataResponseEntity> list = new ArrayList<>(Arrays.asList(response.getDeviceArray()));
				i.putExtra("deviceArray",list);
				startActivity(i);


			}

			@Override
			public void onBadResponse(StatusResponseEntity response) {
				mDevicesProgressBar.setVisibility(View.GONE);
				DialogCreator
						.showErrorDialog(FamilyOverviewActivity.this,
								response.getString(FamilyOverviewActivity.this));
			}

		};
		ErrorDialogVolleyErrorListener errorListener = new ErrorDialogVolleyErrorListener(
				this);
		IxraNiaApplication app = getIxraNiaApplication();
		GetDeviceListRequest<DeviceListResponse> g = new GetDeviceListRequest<>(DeviceListResponse.class, responseListener,
				errorListener, app, UrlPrefix.DEV);
		g.setData(
				app.getProductId(),
				IxraniaAccountManager.getInstance().getAccountId(),
				ErrorCodes.OK.key()
		).setTag(getVolleyTag());
		mCommunicator.addToRequestQueue(g.getRequest());
	}

	// ********************************************************************
	// Networking
	// ********************************************************************

	private void getDataFromServer() {
		// Marks a load as pending and shows progress until one of the listeners runs.
		childListDataDone = false;
		mProgressBar.setVisibility(View.VISIBLE);
		ResponseListener<ChildrenListResponse> listener = new ResponseListener<ChildrenListResponse>() {

			@Override
			public void onGoodResponse(ChildrenListResponse response) {
				mProgressBar.setVisibility(View.GONE);
				mAddProtectionImageButton.setClickable(true);
				childListDataDone = true;
				// The shared table of per-profile flags is emptied here and refilled from this
				// response.
				PersistentHashtable.clearTable();

				if(childListDataDone)
				{
					if(hideNpayProgressBar()) {
						mProgressBar.setVisibility(View.GONE);
					}
				}

				if(response != null)
				{
					// The account-wide whatsappActive value is kept both in preferences and in the
					// hashtable; a bad response sets both to 0.
					mPreferences.edit().putInt("whatsappActive", response.getWhatsappActive()).commit();
					PersistentHashtable.setEntry("whatsappActive",response.getWhatsappActive());
				}

				if ((response == null)
						|| (response.getChildrenArray() == null)
						|| (response.getChildrenArray().length <= 0)) {
					// An empty list shows empty adapters and the empty-state layout on a
					// welcome-screen build or after a refresh. On the first visit of a build
					// without a welcome screen, it goes straight to the add-child flow.
					if (showWelcomeScreen || !firstTimeInFamilyOverview) {

						mDrawer.setExpandableListAdapter(new ChildExpandableListAdapter(
								getApplicationContext(),
								new ChildDataResponseEntity[]{}, getLayoutInflater(),
								FamilyOverviewActivity.this));

						toggleNoProfilesViews(true);

						mAdapter = new FamilyOverviewCursorAdapter(
								FamilyOverviewActivity.this, null, 0);

						mCardsListView.setAdapter(mAdapter);
					} else {
						getIxraNiaApplication().getAppFlowManager().addChild(FamilyOverviewActivity.this);
					}
				} else {

					updatePersistentHashtable(response.getChildrenArray());
					toggleNoProfilesViews(false);
					mDrawer.setExpandableListAdapter(new ChildExpandableListAdapter(
							getApplicationContext(), response
									.getChildrenArray(), getLayoutInflater(),
							FamilyOverviewActivity.this));

					handleNotificationAction(response.getChildrenArray());
				}

				// Rewrites child_data from this response and re-reads it into the cards. A null
				// response leaves the table as it is but still triggers the re-read.
				keepChildDataInDB(response);

				// -1 means the server device id is not known yet, so the account is validated
				// again to get it.
				if (IxraniaAccountManager.getInstance().getPsDeviceId() == -1) {
					validateAccount();
				}

				// The mode is stored before the dialog check and the power button read it.
				familyTimeMode = response.getFamilyTimeMode();
				checkAndDisplayFirstChildAddedDialog(response.getChildrenArray());

				// The power button appears only for accounts migrated to mommy time.
				if (sessionManager.hasMigratedToMommyTime()){
					managePowerButtonUI();
				}


			}
			@Override
			public void onBadResponse(StatusResponseEntity response) {
				// A failed load re-enables the power button, which a pending family time toggle
				// may have disabled.
				if(btnPower!=null) {
					btnPower.setEnabled(true);
				}
				mProgressBar.setVisibility(View.GONE);
				mAddProtectionImageButton.setClickable(true);
				childListDataDone = true;
				if(hideNpayProgressBar()) {
					mProgressBar.setVisibility(View.GONE);
				}
				mPreferences.edit().putInt("whatsappActive", 0).commit();
				PersistentHashtable.setEntry("whatsappActive", 0);
				DialogCreator
						.showErrorDialog(FamilyOverviewActivity.this,
								response.getString(FamilyOverviewActivity.this));
			}
		};
		ErrorDialogVolleyErrorListener errorListener = new ErrorDialogVolleyErrorListener(this);
		IxraNiaApplication app = getIxraNiaApplication();

		GetChildrenListRequest<ChildrenListResponse> request = new GetChildrenListRequest<>(ChildrenListResponse.class, listener,
				errorListener, app, UrlPrefix.DEV);
		request.setData(
				app.getProductId(),
				IxraniaAccountManager.getInstance().getAccountId(),
				app.getImageSize(),
				app.getLanguage(),
				ErrorCodes.OK.key()
		).setTag(getVolleyTag());
		mCommunicator.addToRequestQueue(request.getRequest());

	}

	/**
	 * Maps each profile id to its show-whatsapp value in the shared hashtable.
	 */
	public void updatePersistentHashtable(ChildDataResponseEntity[] cd)
	{

		for(int i=0;i<cd.length;i++)
		{
			PersistentHashtable.setEntry(cd[i].getProfileId(),cd[i].getShowWhatsapp());
		}
	}
	/**
	 * Writes the response to child_data in the background, then reloads the cards on the main
	 * thread. An IllegalStateException from the database is printed, and the reload still runs.
	 */
	private void keepChildDataInDB(final ChildrenListResponse response) {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					FamilyOverviewActivity.this.addChildDataToDb(response);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				return null;
			}

			protected void onPostExecute(Void result) {
				FamilyOverviewActivity.this.getDataFromDb();
			}

		}.execute();

	}

	/**
	 * read the children list from db and set it as the drawer list
	 * 
	 * @param cursor
	 *            the cursor to get the data from
	 */
	private void getAdapterFromDB(final Cursor cursor) {
		// Converts each row with fromDb into an array sized by the cursor count, closes the
		// cursor, and sets the array as the drawer list. This task owns the cursor passed in.
		new AsyncTask<Void, Void, ChildDataResponseEntity[]>() {

			@Override
			protected ChildDataResponseEntity[] doInBackground(Void... params) {
				ChildDataResponseEntity[] children = null;

				if (cursor == null) {
					return null;
				}
				children = new ChildDataResponseEntity[cursor.getCount()];
				int i = 0;
				while (cursor.moveToNext()) {
					ChildDataResponseEntity childData = ChildDataResponseEntity
							.fromDb(cursor);
					children[i++] = childData;
				}
				cursor.close();

				return children;
			}

			@Override
			protected void onPostExecute(
					ChildDataResponseEntity[] childrenArray) {
				if (childrenArray != null) {
					mDrawer.setExpandableListAdapter(new ChildExpandableListAdapter(
							getApplicationContext(), childrenArray,
							getLayoutInflater(), FamilyOverviewActivity.this));
				}
			}

		}.execute();
	}

	private void addChildDataToDb(ChildrenListResponse response) {
		if (response == null) {
			return;
		}
		// Deletes every row, then inserts each child with replace, so the table mirrors the latest
		// response. A failed delete is logged, and the inserts still run.
		SQLiteDatabase db = mDbHelper.getDatabase();
		try {
			db.delete("child_data", null, null);
		} catch (Exception e) {
			Logger.ex("addChildDataToDb:", "addChildDataToDb delete db", e);
		}
		final ChildDataResponseEntity[] childrenArray = response
				.getChildrenArray();
		// An account without children may come with no array: the table stays empty.
		if (childrenArray == null) {
			return;
		}
		for (ChildDataResponseEntity childInDbObject : childrenArray) {
			ContentValues c = childInDbObject.toContentValue();
			db.replace("child_data", null, c);
		}
	}

	/**
	 * Binds one card per child_data row. Each card keeps its child entity as its tag, so a click
	 * can hand that entity to the flow manager.
	 */
	private class FamilyOverviewCursorAdapter extends CursorAdapter implements
			View.OnClickListener {

		public FamilyOverviewCursorAdapter(Context context, Cursor c, int flags) {
			super(context, c, flags);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {

			FamilyOverviewCardView card = new FamilyOverviewCardView(context,
					null);
			// Each card gets full width and the fixed height from the card dimension resource.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					(int) getResources().getDimension(
							R.dimen.family_overview_card_height));
			card.setLayoutParams(params);

			card.setOnClickListener(this);

			return card;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			ChildDataResponseEntity childData = ChildDataResponseEntity
					.fromDb(cursor);
			((FamilyOverviewCardView) view).setChildData(childData);

			view.setTag(childData);
		}

		@Override
		public void onClick(View v) {
			// Card clicks are ignored while a purchase process is open.
			if(disableScreen) {
			    return;
            }
			ChildDataResponseEntity childData = (ChildDataResponseEntity) v
					.getTag();
			getIxraNiaApplication().getAppFlowManager()
					.familyOverviewChildCardClick(FamilyOverviewActivity.this,
							childData);
		}

	}

	/**
	 * Routes drawer tabs. Some open screens or links; three only show a toast with the tab's name.
	 * Sign out asks for confirmation through dlgBtnClick, and device deactivation first loads the
	 * device list.
	 */
	@Override
	public void onDrawerTabClicked(DrawerFamilyOverviewTabs tab) {
		switch (tab) {
		case ABOUT:
			about();
			break;
		case FEEDBACK:
			FeedbackActivity.startForResult(this, -1);
			break;

		case CHANGE_PARENT_PASSWORD:
			Toast.makeText(this, "CHANGE_PARENT_PASSWORD", Toast.LENGTH_SHORT)
					.show();
			break;
		case CHANGE_PASSCODE:
			Toast.makeText(this, "CHANGE_PASSCODE", Toast.LENGTH_SHORT).show();
			break;
		case SELECT_PARENT_MODE:
			Toast.makeText(this, "SELECT_PARENT_MODE", Toast.LENGTH_SHORT)
					.show();
			break;
		case SHARE_WITH_FRIEND:
			shareWithFriend();
			break;
		case SHARE_WITH_SPOUSE:
			shareWithSpouse();
			break;
		case SIGN_OUT:
			DialogCreator.showGeneralMessageDialog(
					this,
					getResources().getString(R.string.sign_out_question),

					getResources().getString(R.string.yes),
					getResources().getString(R.string.mobile_dialog_cancel),
					dlgBtnClick, dlgBtn2Click);
			break;
		case INAPP_PURCHASE:
			startActivity(new Intent(this,PurchaseScreen.class));
			break;
		case MACHON_ADLER:
			openMachonAdlerWebsite();
			break;
		case PRIVACY_TERMS:
			openPrivacyTerms();
			break;
		case CONTACT_SUPPORT:
			contactSupport();
			break;
		case DEACIVATE_DEVICE:
			GetDeviceDataFromServer();
			break;
		case NPAY_UNSUBSCRIBE:
			startNPayUnsubscribeProcess();
				break;
		default:
			break;
		}
	}

	@Override
	public void onLanguageSettingChanged() {
		// The flag survives recreate() because it is static.
		hideToolbarTitle = true;
		this.recreate();
	}




    /**
     * Passes every entry beside the cache directory in the app's data directory, except lib, to
     * deleteFile.
     */
    public void clearApplicationData() {
        File cache = getCacheDir();
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                if (!s.equals("lib")) {
                    deleteFile(new File(appDir, s));
                }
            }
        }
    }

    /**
     * Recursive delete. For a directory it deletes each child and keeps going after a failure; the
     * result is true only if every file delete succeeded. A directory entry itself is not deleted,
     * only what lies beneath it. Example: a folder holding files a and b, where deleting b fails,
     * returns false, but a is gone.
     */
    public static boolean deleteFile(File file) {
        boolean deletedAll = true;
        if (file != null) {
            if (file.isDirectory()) {
                String[] children = file.list();
                for (int i = 0; i < children.length; i++) {
                    deletedAll = deleteFile(new File(file, children[i])) && deletedAll;
                }
            } else {
                deletedAll = file.delete();
            }
        }

        return deletedAll;
    }
	/**
	 * Asks the server for the service and subscription ids. When a service id is present, the
	 * payment library runs its cancel flow, and after it reports the cancellation the same ids are
	 * sent to the server. The other library callbacks and a bad first response do nothing.
	 */
	private void startNPayUnsubscribeProcess(){
		ResponseListener<NPayDataForUnsubscribeResponse> listener = new ResponseListener<NPayDataForUnsubscribeResponse>() {
			@Override
			public void onGoodResponse(NPayDataForUnsubscribeResponse response) {

				NPayDataForUnsubscribeResponseEntity data = response.getNpayUnsubscribeData();
				// Without a service id, nothing is cancelled.
				if(data.getIdService()!=null) {
					NPay.NPayBuilder n = new NPay.NPayBuilder();
					n.cancelSubscription(FamilyOverviewActivity.this, data.getIdService(), data.getIdSubscription(), new OnSubscriptionCancel() {
						@Override
						public void onError(int statusCode, Header[] headers, String responseString, Throwable throwable) {

						}

						@Override
						public void onDialogAccept() {

						}

						@Override
						public void onDialogCancel() {

						}

						@Override
						public void onSubscriptionCancelResponse(SubscriptionCancelResponse subscriptionResponse, String productId) {

							ErrorDialogVolleyErrorListener errorListener = new ErrorDialogVolleyErrorListener(FamilyOverviewActivity.this){
								@Override
								public void onErrorResponse(VolleyError error) {
									super.onErrorResponse(error);
								}
							};

							ResponseListener<BaseResponse>
									listener = new ResponseListener<BaseResponse>() {
								@Override
								public void onGoodResponse(BaseResponse response) {

								}

								@Override
								public void onBadResponse(StatusResponseEntity response) {

								}
							};

							UnsubscribeNpayRequest<BaseResponse> baseRequest = new UnsubscribeNpayRequest<>(BaseResponse.class, listener, errorListener,
                                    getApplicationContext(), UrlPrefix.DEV);
							IxraNiaApplication app = (IxraNiaApplication) getApplication();
							Object tag = getVolleyTag();
							baseRequest.setData(app.getProductId()
									, IxraniaAccountManager.getInstance().getAccountId(), data.getIdService(), data.getIdSubscription()).
									setTag(tag);
                            Communicator.getInstance(getApplicationContext()).addToRequestQueue(baseRequest.getRequest());
                        }
					});


				}
			}

			@Override
			public void onBadResponse(StatusResponseEntity response) {

			}
		};

		ErrorDialogVolleyErrorListener error = new ErrorDialogVolleyErrorListener(this);
		IxraNiaApplication app = getIxraNiaApplication();
		GetNPayDataForUnsubscribeRequest<NPayDataForUnsubscribeResponse> g = new GetNPayDataForUnsubscribeRequest<>(
				NPayDataForUnsubscribeResponse.class,listener,error, app, UrlPrefix.DEV
		);
		g.setData(app.getProductId(),
				IxraniaAccountManager.getInstance().getAccountId())
				.setTag(getVolleyTag());
		mCommunicator.addToRequestQueue(g.getRequest());
	}
	/**
	 * The support URL is customized for the application before it opens in a browser.
	 */
	private void contactSupport() {
		final String url = CustomString.customize(
				Utility.getSupportUrl(FamilyOverviewActivity.this),
				getApplication());
		Intent browserIntent = new Intent(Intent.ACTION_VIEW);
		browserIntent.setData(Uri.parse(url));
		startActivity(browserIntent);

	}
/**
 * Opens the customized URL from a string resource in a browser.
 */
private void openMachonAdlerWebsite(){
	final String url = CustomString.customize(getString(R.string.adler_hamburger_link),
			getApplication());
	Intent browserIntent = new Intent(Intent.ACTION_VIEW);
	browserIntent.setData(Uri.parse(url));
	startActivity(browserIntent);

}
	private void openPrivacyTerms() {
		startActivity(new Intent(Intent.ACTION_VIEW)
				.setData(Uri.parse(getString(R.string.link_privacy_policy))));
	}
	/**
	 * Builds the about dialog. The version message is formatted with the package's versionName, or
	 * replaced by the unknown-error text when the package cannot be found. The local device id and
	 * the server device id follow.
	 */
	private void about() {
		String appVersion = getString(R.string.about_version_message);
		try {
			appVersion = String.format(appVersion, getPackageManager()
					.getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			appVersion = getString(R.string.error_message_unknown_error);
		}

		String deviceId = IxraniaAccountManager.getInstance().getDeviceId(this);

		int ixraNiaId = IxraniaAccountManager.getInstance().getPsDeviceId();
		DialogCreator.showAboutDialog(this, appVersion, "Device: " + deviceId, "DeviceId: " + ixraNiaId);
	}

	/**
	 * Builds a share link that carries the account and the current time in seconds, encrypted. The
	 * link is then shortened through the server and shared.
	 */
	private void shareWithSpouse() {
		final String message = getString(R.string.link_share_company_with_spouse);
		final String account = IxraniaAccountManager.getInstance().getAccount();
		final String TEMP_TIME = "#";
		int size = 32;       //encrypted account must have an 8 multiply length

		// The token is account#seconds. Example: a 5-character account, plus #, plus a 10-digit
		// time gives 16 characters, which %-32s pads with trailing spaces to 32. A token of 32 or
		// more characters is left as it is.
		String[] keysTemp = new String[]{account,(System.currentTimeMillis()/1000) + "" };
		String concatTemp = TextUtils.join(TEMP_TIME, keysTemp);
		int tempLength = concatTemp.length();

		if(tempLength < size){
			concatTemp = String.format("%-"+size+"s",concatTemp);
		}

		// If encryption or encoding throws, the literal Failed goes into the link in place of the
		// token.
		String encryptedTemp = "Failed";
		try {
			byte[] cryptTemp = Utility.cryptFunc(concatTemp,Cipher.ENCRYPT_MODE,3,getApplicationContext());
			// Base64.DEFAULT ends its output with a newline, which URLEncoder turns into %0A along
			// with the other reserved characters.
			encryptedTemp = URLEncoder.encode(Base64.encodeToString(cryptTemp, Base64.DEFAULT), "utf-8");
		} catch (Exception e) {
		}
		// The message resource is formatted with the encoded token first and the account second.
		final String link = String.format(message, encryptedTemp, account);
		Log.e("test_tag", "spouse link " + link);
		mSpouseLinkProgressBar.setVisibility(View.VISIBLE);
		// shorten the link, fall back to the full link on error
		ResponseListener<GenerateTinyUrlResponse> responseListener = new ResponseListener<GenerateTinyUrlResponse>() {

			@Override
			public void onGoodResponse(GenerateTinyUrlResponse response) {
				mSpouseLinkProgressBar.setVisibility(View.GONE);
				final String tinyLink = response.getUrl();

				sendSpouseLink(tinyLink);
			}

			@Override
			public void onBadResponse(StatusResponseEntity response) {
				mSpouseLinkProgressBar.setVisibility(View.GONE);
				sendSpouseLink(link);
			}
		};
		// A network error also falls back to the full link; this override replaces the base
		// listener's handling.
		ErrorDialogVolleyErrorListener errorListener = new ErrorDialogVolleyErrorListener(
				this) {

			@SuppressWarnings("static-access")
			@Override
			public void onErrorResponse(VolleyError error) {
				mSpouseLinkProgressBar.setVisibility(View.GONE);
				sendSpouseLink(link);
			}
		};
		IxraNiaApplication app = getIxraNiaApplication();


	GenerateTinyUrlRequest<GenerateTinyUrlResponse> g = new GenerateTinyUrlRequest<>(GenerateTinyUrlResponse.class, responseListener,
					errorListener, app, UrlPrefix.DEV);
		g.setData(
				app.getProductId(),

				link, ErrorCodes.OK.key()).setTag(getVolleyTag());

		mCommunicator.addToRequestQueue(g.getRequest());
	}
	
	/**
	 * Shares text containing the link through the app chooser; the subject is formatted with the
	 * brand name resource.
	 */
	private void sendSpouseLink(String tinyLink) {
		Log.e("test_tag", "link: " + tinyLink);
		final String textInMail = getString(
				R.string.share_company_with_spouse_message_text, tinyLink);
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, textInMail);
		sharingIntent
				.putExtra(
						android.content.Intent.EXTRA_SUBJECT,
						getString(
								R.string.share_company_with_spouse_email_subject,
								getString(R.string.brand_product_name)));

		startActivity(Intent
				.createChooser(
						sharingIntent,
						CustomString
								.customize(
										getString(R.string.share_company_with_spouse_app_chooser_title),
										getApplicationContext())));
	}

	/**
	 * Works like sendSpouseLink but with the friend texts; here the subject takes no arguments.
	 */
	private void sendFriendLink(String tinyLink) {
		final String textInMail = getString(
				R.string.share_company_with_friend_message_text, tinyLink);
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, textInMail);
		sharingIntent
				.putExtra(
						android.content.Intent.EXTRA_SUBJECT,
						getString(R.string.share_company_with_friend_email_subject));

		startActivity(Intent
				.createChooser(
						sharingIntent,
						CustomString
								.customize(
										getString(R.string.share_company_with_friend_app_chooser_title),
										getApplicationContext())));
	}
	/**
	 * Shortens the fixed friend link from resources and shares it. A bad response or network error
	 * shares the unshortened link instead.
	 */
	@SuppressLint("NewApi")
	private void shareWithFriend() {
		final String link = getString(R.string.link_share_company_with_friend);
		mFriendLinkProgressBar.setVisibility(View.VISIBLE);
		// shorten the link, fall back to the full link on error
		ResponseListener<GenerateTinyUrlResponse> responseListener = new ResponseListener<GenerateTinyUrlResponse>() {

			@Override
			public void onGoodResponse(GenerateTinyUrlResponse response) {
				mFriendLinkProgressBar.setVisibility(View.GONE);
				final String tinyLink = response.getUrl();
				sendFriendLink(tinyLink);
			}

			@Override
			public void onBadResponse(StatusResponseEntity response) {
				mFriendLinkProgressBar.setVisibility(View.GONE);
				sendFriendLink(link);

			}
		};
		ErrorDialogVolleyErrorListener errorListener = new ErrorDialogVolleyErrorListener(
				this) {

			@SuppressWarnings("static-access")
			@Override
			public void onErrorResponse(VolleyError error) {
				mFriendLinkProgressBar.setVisibility(View.GONE);
				sendFriendLink(link);

			}
		};
		IxraNiaApplication app = getIxraNiaApplication();

		GenerateTinyUrlRequest<GenerateTinyUrlResponse> g =new GenerateTinyUrlRequest<>(GenerateTinyUrlResponse.class,responseListener,errorListener,app,UrlPrefix.DEV);
		g.setData(
				app.getProductId(),
				link, ErrorCodes.OK.key()).setTag(getVolleyTag());


		mCommunicator.addToRequestQueue(g.getRequest());

	}

	/**
	 * Profile whose picture is being changed, kept between onChangeProfilePicture and the path
	 * callback.
	 */
	private String mProfilePictureTempProfileId;

	private ProfilePictureHelper mProfilePictureHelper;
	private Handler mHandler;

	@Override
	public void onChangeProfilePicture(ChildDataResponseEntity childData) {
		// The id is stored first because the helper reports the chosen path later, through
		// onProfilePictureImagePathChanged.
		mProfilePictureTempProfileId = childData.getProfileId();
		mProfilePictureHelper.addPicture(this);
	}

	@Override
	public void onActivateNewDevice(ChildDataResponseEntity childData) {
		// Remembered so the activation result can show the almost-done message for this child.
		mSendLinkChild = childData;
		((IxraNiaApplication) getApplication()).getAppFlowManager().activateNewDevice(this, childData);
	}

	@Override
	public void onAddWhatsappProtection(ChildDataResponseEntity childData) {
		// Opens WhatsappActivity with the child's name, its id and the whole entity as extras.
		Intent intent=new Intent(this,WhatsappActivity.class);
		intent.putExtra("profName",childData.getName());
		intent.putExtra("profId",childData.getProfileId());
		intent.putExtra(Keys.CHILD_DATA, childData);

		startActivity(intent);
	}

	@Override
	public void onProfilePictureImagePathChanged(String imagePath) {
		// Progress stays visible until the helper reports success or failure through the two
		// callbacks below.
		mProgressBar.setVisibility(View.VISIBLE);
		mProfilePictureHelper.uploadPicture(this,
				mProfilePictureTempProfileId, imagePath);
	}

	@Override
	public void onChangeSettings(ChildDataResponseEntity childData) {
		mDrawerLayout.closeDrawer(mDrawer);
		mProgressBar.setVisibility(View.VISIBLE);
		final String portalLinkString = getResources().getString(
				R.string.portal_link);
		String url = portalLinkString;
		if (!portalLinkString.contains("http")) {
			url = "http://" + url;
		}
		url = url + "&" + "e="
				+ Uri.encode(IxraniaAccountManager.getInstance().getAccount());
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(browserIntent);
	}

	@Override
	public void onDeleteProfile(ChildDataResponseEntity childData) {
		// Closes the drawer and shows progress; deleteProfile's listener hides it again.
		mDrawerLayout.closeDrawer(mDrawer);
		mProgressBar.setVisibility(View.VISIBLE);

		deleteProfile(childData.getProfileId());
	}

	// ********************************************************************
	// Profile picture change
	// ********************************************************************

	@Override
	public void onProfilePictureChangeSuccess(UploadChildImageResponse response) {
		// A new picture reloads the children list, so the cards and the drawer show it.
		mProgressBar.setVisibility(View.GONE);
		getDataFromServer();
	}

	@Override
	public void onProfilePictureChangeFailure(StatusResponseEntity response) {
		mProgressBar.setVisibility(View.GONE);
	}


	 /**
	   * show the cached children list, if there is one
	   */

	protected void setCachedData() {
		// Shows the last cached children-list response. The entry stored under getChildrenList
		// holds the JSON as its name, and Gson parses it. A failed read ignores the cache, and an
		// empty or missing list changes nothing.
		Gson gson = cacheUtils.getGsonObject();
		Entry entry = null;
		try {
			entry = (Entry) InternalStorage.readObject(this, "getChildrenList");
		} catch (Exception e) {
			Logger.ex(TAG,	"Failed to read cache object (ignoring cache)", e);
			return ;
		}

		ChildrenListResponse cachedResponse = gson.fromJson(entry.getName(),ChildrenListResponse.class);


		if ((cachedResponse != null)
				&& (cachedResponse.getChildrenArray() != null)
				&& (cachedResponse.getChildrenArray().length > 0)) {

			toggleNoProfilesViews(false);

			mDrawer.setExpandableListAdapter(new ChildExpandableListAdapter(
					getApplicationContext(), cachedResponse
							.getChildrenArray(), getLayoutInflater(),
					FamilyOverviewActivity.this));

			handleNotificationAction(cachedResponse.getChildrenArray());
		}

	}

	public void setProgressBar(boolean show) {
		if(!show)
			mProgressBar.setVisibility(View.GONE);
		else
			mProgressBar.setVisibility(View.VISIBLE);
	}

    /**
     * Runs when the purchase process succeeds. It marks the process closed in preferences, hides
     * progress if the child list is done, re-enables the screen and uploads the purchase data.
     */
    @Override
    public void onSuccess() {

		mPreferences.edit().putInt("openNpayProcess", 0).commit();
		if(childListDataDone)
			mProgressBar.setVisibility(View.GONE);

		disableScreen=false;
		setNpayPurchaseData();

    }

    /**
     * True when no purchase process is open, meaning the stored value is 0 or absent.
     */
    public boolean hideNpayProgressBar() {
        return mPreferences.getInt("openNpayProcess", 0)==0;
    }

    /**
     * Only a stored status of success marks an upload as pending and sends it.
     */
    public void setNpayPurchaseData() {
	String state =mPreferences.getString("nPay_process_status","");

	    if(state.equals("success")) {
	   		mPreferences.edit().putString("purchaseUpdatePending", "1").commit();
			uploadPurchaseData();
        }

    }



    /**
     * Uploads the purchase details saved in preferences. The pending flag becomes 0 only on a good
     * response with status key 0. A bad response or network error keeps it at 1 and sets
     * accountState to 2.
     */
    public void uploadPurchaseData() {

        ErrorDialogVolleyErrorListener error = new ErrorDialogVolleyErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {

            DialogCreator.showErrorDialog(FamilyOverviewActivity.this,"volley error");

            super.onErrorResponse(error);
                mPreferences.edit().putString("purchaseUpdatePending", "1").commit();
                mPreferences.edit().putString("accountState", "2").commit();
            }
        };
        ResponseListener< BaseResponse> mResponseListener = new ResponseListener<BaseResponse>() {
            @Override
            public void onGoodResponse(BaseResponse response) {
                if (response.getStatus().getStatus().key() == 0) {
                    mPreferences.edit().putString("purchaseUpdatePending", "0").commit();

                }

            }

            @Override
            public void onBadResponse(StatusResponseEntity response) {

                mPreferences.edit().putString("purchaseUpdatePending", "1").commit();
                mPreferences.edit().putString("accountState", "2").commit();
            }
        };

    	UploadPurchaseDataRequest<BaseResponse> g = new UploadPurchaseDataRequest<>(BaseResponse.class, mResponseListener,
				error, getApplicationContext(), UrlPrefix.DEV);

		IxraNiaApplication app = (IxraNiaApplication) getApplication();
        Object tag = getVolleyTag();
        g.setData(app.getProductId(),
        		1,
        		mPreferences.getString("purchaseUser",""),
        		mPreferences.getString("purchaseProductId",""),
        		mPreferences.getString("orderId",""),
        		mPreferences.getString("orderId",""),
        		mPreferences.getString("purchaseTime",""),
        		mPreferences.getString("purchaseUserTypeId",""),
        		"",
        		"2",
        			mPreferences.getString("purchaseToken","")).setTag(tag);
        Communicator.getInstance(getApplicationContext()).addToRequestQueue(g.getRequest());
    }

    /**
     * Asks the server to remove this device, using the account and server device id read at this
     * moment. Progress hides on every outcome; only a bad response shows an error.
     */
    public void deleteDevice() {
        mProgressBar.setVisibility(View.VISIBLE);
        ErrorDialogVolleyErrorListener error = new ErrorDialogVolleyErrorListener(FamilyOverviewActivity.this) {
            @SuppressWarnings("static-access")
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                mProgressBar.setVisibility(View.GONE);
            }
        };
        ResponseListener<DeleteDeviceResponse> mResponseListener = new ResponseListener<DeleteDeviceResponse>() {
            @Override
            public void onGoodResponse(DeleteDeviceResponse response) {
                mProgressBar.setVisibility(View.GONE);

                if (response.getStatus().getStatus().key() == 0) {
                }

            }

            @Override
            public void onBadResponse(StatusResponseEntity response) {
                mProgressBar.setVisibility(View.GONE);
                DialogCreator
                        .showErrorDialog(FamilyOverviewActivity.this,
                                response.getString(FamilyOverviewActivity.this));
            }
        };

        DeleteDeviceRequest<DeleteDeviceResponse> g = new DeleteDeviceRequest<>(DeleteDeviceResponse.class, mResponseListener,
        		error, getApplicationContext(), UrlPrefix.DEV);

        IxraNiaApplication app = (IxraNiaApplication) getApplication();
        Object tag = getVolleyTag();

        g.setData(app.getProductId(),
									    					IxraniaAccountManager.getInstance().getAccount(),
        		                                            IxraniaAccountManager.getInstance().getPsDeviceId())
                .setTag(tag);

        Communicator.getInstance(getApplicationContext()).addToRequestQueue(g.getRequest());
    }

    /**
     * Checks the account on the server. A good answer stores the server device id unless it is -1,
     * and sends a stay-signed-in user with an inactive license back to login. It also starts
     * authentication when no token exists yet, which the token checker waits for. A bad answer
     * clears the saved password and returns to login. No network error listener is passed.
     */
    private void validateAccount()
	{
		ResponseListener<ValidateAccountResponse> responseListener = new ResponseListener<ValidateAccountResponse>() {
			
			@Override
			public void onGoodResponse(ValidateAccountResponse response) {
				if(response.getData().getIxraNiaDeviceId()!=-1) IxraniaAccountManager.getInstance().setPsDeviceId(response.getData().getIxraNiaDeviceId());
				if(IxraniaAccountManager.getInstance().getStaySignedIn())
				{
					if(response.getData().getLicenseStatus() != LicenseStatus.ACTIVE)
					{
						getIxraNiaApplication().getAppFlowManager().reLogin(FamilyOverviewActivity.this);
						finish();

					}
				}
				if (IxraniaAccountManager.getInstance().getToken().isEmpty()) {
					Authentication.getInstance().runAuthProcess(true);
				}
			}

			@Override
			public void onBadResponse(StatusResponseEntity response) {

				IxraniaAccountManager.getInstance().setUserNameAndPassword(
						IxraniaAccountManager.getInstance().getAccount(), "");
				getIxraNiaApplication().getAppFlowManager().reLogin(FamilyOverviewActivity.this);
				finish();
			}
		};

        IxraNiaApplication app = (IxraNiaApplication) getApplication();

		ValidateAccountRequest<ValidateAccountResponse> r = new ValidateAccountRequest.Builder
				<>(ValidateAccountResponse.class, responseListener, null, app, UrlPrefix.DEV)
				.account(IxraniaAccountManager.getInstance().getAccount())
				.deviceId(IxraniaAccountManager.getInstance().getDeviceId(getApplicationContext()))
				.productId(app.getProductId())
				.accountId(IxraniaAccountManager.getInstance().getAccountId())
				.build();
		Communicator.getInstance(this).addToRequestQueue(r.getRequest());
	}
	
	/**
	 * True only when both phone state and external storage are granted.
	 */
	private boolean hasPermissions(){
		if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ) {
			return true;
		}
	
		return false;
	}
	
	/**
	 * Asks for one permission at a time, phone state first; storage is asked for only once phone
	 * state is granted.
	 */
	private void RequestPermission()
	{
		if (ContextCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			askForPermission(Manifest.permission.READ_PHONE_STATE, PHONE_STATE_REQUEST_CODE);
		}
		else if (ContextCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE	, EXTERNAL_STORAGE_REQUEST_CODE);	
		}
	
	}
	
	private void askForPermission(String permission, int requestCode) {
	    ActivityCompat.requestPermissions(	this, new String[]{permission}, requestCode);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty result, such as an interrupted request, simply asks again.
		if(grantResults.length < 1){
			RequestPermission();
			return;
		}
	// Example: phone state answered (1), then storage (2), gives a mask of 3. If approval is still
	// missing, that leads to the settings explanation; ten results in total lead there too.
	mPermissionsAsked |= requestCode;
	mPermissionsAskedCount += 1;
	    switch (requestCode) {
	        case PHONE_STATE_REQUEST_CODE: {
	            //If permission is granted returning true
	            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
	            	getIxraNiaApplication().getDeviceId_2();
	        }
	    }
	    // Until approval, the next missing permission is requested again, unless the mask or count
	    // limit sends the user to settings.
	    if(!IG_PermissionsUtils.isApprovedPermission(getApplicationContext()) ) {
	    	if(mPermissionsAsked==3 || mPermissionsAskedCount >= 10)
	    	{
	    		explainAndSettings();	    		
	    	}
	    	else{
	    			RequestPermission();
	    
	    	}
	    		
	    }
		// Once approved, the device registers on the server, just as onCreate does when the
		// permissions are already held.
		if(IG_PermissionsUtils.isApprovedPermission(getApplicationContext() )){

			registerDeviceOnServer();

		}
	}
	
	/**
	 * Explains the permissions, then requests them when the user taps the button. Nothing is shown
	 * when they are already approved.
	 */
	private void initialExplain() {
		
		if(IG_PermissionsUtils.isApprovedPermission(getApplicationContext())) return;
		DialogCreator.showNotificationDialogOnClick(
				this,
				getString(R.string.permissions_explanation_title),
				this.getString(R.string.permissions_explanation),
				this.getString(R.string.ok_got_it), new View.OnClickListener()
			{

				@Override
				public void onClick(View v) {
					RequestPermission();

				}
			}
				
		);
	}
	
	/**
	 * Cancel finishes the screen. OK opens this app's system settings page, where the user can
	 * grant the permissions.
	 */
	private void explainAndSettings() {
		
		DialogCreator.showNotificationDialogGlobalListener(
				this,
				getString(R.string.permissions_explanation_title),
				this.getString(R.string.discard_permission_explanation),
				this.getString(R.string.multiple_facebook_accounts_tip_got_it), new View.OnClickListener()
			{

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.error_dialog_cancel:
						finish();
						break;
					case R.id.error_dialog_ok:
						Intent intent = new Intent(
								Settings.ACTION_APPLICATION_DETAILS_SETTINGS,	Uri.parse("package:" + getApplicationContext().getPackageName()));
						startActivity(intent);
                        mCanAskForPermissions=true;
                        break;
					}

				}
			}
				
		);

		}

	/**
	 * Shows the first-child dialog with onFirstChildAddedCallback as its callbacks.
	 */
	private void showFirstChildAddedDialog(String childName) {
		FirstChildAddedDialog firstChildAddedDialog = new FirstChildAddedDialog(this, childName, onFirstChildAddedCallback);
		firstChildAddedDialog.show();
	}

	/**
	 * This method shows the mommy time tutorial
	 */
	private void showMommyTimeFeatureDialog() {
		//set flag for shown
		if( null != sessionManager){
			// Records the tip as shown before launching the tutorial for a result.
			sessionManager.setMommyTimeTip(false);
		}
		Intent intent = new Intent(this, MommyTimeFeatureActivity.class);
		startActivityForResult(intent, MOMMY_TIME_REQUEST_CODE);
	}

	/**
	 * checks if the first-child-added-dialog and mommyTime-dialog need to be displayed
	 * @param childrenArray
	 */
	private void checkAndDisplayFirstChildAddedDialog(ChildDataResponseEntity[] childrenArray) {
		// A null list shows nothing.
		if (childrenArray == null) {
			return;
		}
		// True if any child's install status is neither NOT_INSTALLED nor UNKNOWN.
		boolean installed = false;

		for (ChildDataResponseEntity childDataResponseEntity : childrenArray) {
			if (childDataResponseEntity.getInstallStatus() != ChildInstallStatus.NOT_INSTALLED
					&& childDataResponseEntity.getInstallStatus() != ChildInstallStatus.UNKNOWN)
				installed = true; // Check if already installed for non-mommytime flow
		}

		// Before migration, the branches are checked in order. Exactly one child on the first
		// visit shows the dialog, deferring the animation until after the tutorial when the child
		// is installed. One installed child otherwise gets the tutorial only. Two or more children
		// on the first visit, with one installed, get the tutorial and then the animation; a
		// single child would already have matched the first branch.
		if (!sessionManager.hasMigratedToMommyTime()) {
			if (childrenArray.length == 1 &&
					sessionManager.isFirstTimeMommyTime() && installed) {
				animateAfterMommyTimeTip = false;
				sessionManager.setPrefFirstTimeMommyTime(false);
				showFirstChildAddedDialog(
						childrenArray[0].getName());
			}
			else if (childrenArray.length == 1 &&
					sessionManager.isFirstTimeMommyTime()){
				sessionManager.setPrefFirstTimeMommyTime(false);
				showFirstChildAddedDialog(
						childrenArray[0].getName());
			}
			else if (childrenArray.length == 1 && installed){
				sessionManager.setPrefFirstTimeMommyTime(false);
				showMommyTimeFeatureDialog();
			}
			else if (childrenArray.length >= 1 &&
					sessionManager.isFirstTimeMommyTime() && installed){
				animateAfterMommyTimeTip = true;
				sessionManager.setPrefFirstTimeMommyTime(false);
				showMommyTimeFeatureDialog();
			}
		} else {
			// Hide add child button
			ImageButton button =  findViewById(R.id.family_overview_add_Button);
			button.setVisibility(View.GONE);
			// Show tutorial if the relevant flag set
			if(sessionManager.shouldShowMommyTimeTip() && installed) {
				animateAfterMommyTimeTip = false;
				showMommyTimeFeatureDialog();
			}
		}
	}

	/**
	 * Shows the power button and picks its icon from familyTimeMode: 0 shows the enabled icon, 1
	 * to 3 the disabled icon, and any other value hides and disables the button.
	 */
	private void managePowerButtonUI(){

		if(btnPower == null) return;
		btnPower.setVisibility(View.VISIBLE);
		btnPower.setEnabled(true);

		switch (familyTimeMode) {
			case 0:
				btnPower.setImageDrawable(getResources().getDrawable(R.drawable.power_enabled));
				break;
			case 1:
				btnPower.setImageDrawable(getResources().getDrawable(R.drawable.power_disabled));
				break;
			case 2:
				btnPower.setImageDrawable(getResources().getDrawable(R.drawable.power_disabled));
				break;
			case 3:
				btnPower.setImageDrawable(getResources().getDrawable(R.drawable.power_disabled));
				break;
			default:
				// For other devices
				btnPower.setEnabled(false);
				btnPower.setVisibility(View.GONE);
				break;
		}

	}

	/**
	 * get the add child menu item position
	 * @return
	 */
	private int[] getItemLocation() {
		// Reads the add item's window position; x moves left by half the item's start padding, and
		// y is set to 0. Example: x of 900 with a start padding of 24 gives 888.
		View alertButton = findViewById(R.id.menu_family_overview_add_child);
		int[] location = new int[2];
		alertButton.getLocationInWindow(location);

		// Shift x left by half the start padding, keep y at the top
		int x = location[0] - alertButton.getPaddingStart() / 2;
		int y = 0;

		location[0] = x;
		location[1] = y;
		return location;
	}


	/**
	 * This method animates the add child button from the family overview screen to action bar<br/>
	 * After the animation, it fades out
	 * @param view - view to animate
	 */
	private void animateView(View view){
		float xAnim,yAnim;
		// Swaps the center button for its copy, then moves the given view over one second to the
		// add item's position less 25 on x. Example: 888 from getItemLocation becomes 863.
		ImageButton button =  findViewById(R.id.family_overview_add_Button);
		button.setVisibility(View.GONE);
		ImageButton buttonReal =  findViewById(R.id.family_overview_add_Button_copy);
		buttonReal.setVisibility(View.VISIBLE);

		int[] location = getItemLocation(); //Item location
		xAnim = location[0] - 25; // x
		yAnim = location[1]; //y
		view.animate()
				.x(xAnim)
				.y(yAnim)
				.setDuration(1000)
				.withEndAction(new Runnable() {
					@Override
					public void run() {
						//Remove tutorial
						CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinator);
						IgnoreBackPressDrawerLayout mDrawerLayout = findViewById(
								R.id.family_overview_DrawerLayout);
						// After the move, the coordinator layout is removed from the drawer
						// layout. initMommyTime then enables the action-bar add item, since the
						// account is migrated by now; the moved view fades, and the power button
						// updates.
						mDrawerLayout.removeView(coordinatorLayout);
						//Init mommyTime in ActionBar
						initMommyTime();
						//Fade out the view
						fadeOutView(view);
						managePowerButtonUI();
					}
				})
				.start();
	}

	private void fadeOutView(final View view) {
		// Fades to transparent in 200 ms, then sets the view to GONE. A ViewPropertyAnimator
		// starts on its own without start().
		view.animate()
				.alpha(0f)
				.setDuration(200)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						view.setVisibility(View.GONE);
					}
				});
	}

	private FamilyTimeModes getFamilyTimeModeDependingOnState(){
		// When the current mode equals ACTION_OPEN's key, the next request blocks; any other mode
		// leads to opening.
		return familyTimeMode == FamilyTimeModes.ACTION_OPEN.key() ? FamilyTimeModes.ACTION_BLOCK : FamilyTimeModes.ACTION_OPEN;
	}

	/**
	 * Sends a family time mode for one child id, or ACTION_ALL_CHILDREN (-1) for all children,
	 * with an optional message. A good response refreshes the list, which re-enables the power
	 * button through managePowerButtonUI for migrated accounts. A bad response or network error
	 * re-enables it directly.
	 */
	private void setFamilyTimeMode(int childId, FamilyTimeModes modeToSend, String message){

		ResponseListener<BaseResponse> responseListener = new ResponseListener<BaseResponse>() {

			@Override
			public void onGoodResponse(BaseResponse response) {
				if (response != null){
					Log.e("test_tag", "status" + response.getStatus().getStatus());
					refresh();
				}
			}

			@Override
			public void onBadResponse(StatusResponseEntity response) {
				btnPower.setEnabled(true);
				DialogCreator.showErrorDialog(FamilyOverviewActivity.this, response.getString(FamilyOverviewActivity.this));
			}
		};

		ErrorDialogVolleyErrorListener errorListener = new ErrorDialogVolleyErrorListener(this) {
			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				btnPower.setEnabled(true);
			}
		};

		IxraNiaApplication app = getIxraNiaApplication();
		SetFamilyTimeModeRequest<BaseResponse> request = new SetFamilyTimeModeRequest<>(BaseResponse.class, responseListener, errorListener, app, UrlPrefix.DEV);
		request.setData(childId,modeToSend.key(),message,ErrorCodes.OK.key()).setTag(getVolleyTag());
		mCommunicator.addToRequestQueue(request.getRequest());
	}

	@Override
	protected String getScreenName() {
		return "Family overview screen";
	}

	/**
	 * Listens for the notification broadcast while the screen is resumed and reloads the cards
	 * from child_data.
	 */
	private class NewNotificationArrivedReceiver extends BroadcastReceiver {
		public final static String NOTIFICATION_INTENT = Keys.NotificationAction.NEW_NOTIFICATION_ACTION;

		@Override
		public void onReceive(Context context, Intent intent) {
			getDataFromDb();

		}
	}

	/*****offline mode pop up dialog options*****/
	private final IOfflineModeCallback offlineModeCallback = new IOfflineModeCallback() {
		@Override
		public void onConfirm(boolean doNotShowAgain) {
			// Saves the do-not-show-again choice, then toggles family time for all children
			// without a message.
			sessionManager.setPowerOffAllDevicesDialog(doNotShowAgain);
			setFamilyTimeMode(ACTION_ALL_CHILDREN, getFamilyTimeModeDependingOnState(), null);
		}

		@Override
		public void onConfirmWithMessage(boolean doNotShowAgain) { // pick a message before turning the devices off
			sessionManager.setPowerOffAllDevicesDialog(doNotShowAgain);
			// The message dialog gets this same callback, so the user's choice comes back through
			// onMessageSelected.
			MessageOfflineDialog dialog = new MessageOfflineDialog(FamilyOverviewActivity.this,this);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.show();
			}

		@Override
		public void onMessageSelected(String message) { // Selected the message
 		setFamilyTimeMode(ACTION_ALL_CHILDREN, getFamilyTimeModeDependingOnState(), message);
		}

		@Override
		public void onCancel() {
			// Cancelling re-enables the power button that the click disabled.
			btnPower.setEnabled(true);
		}
	};
}
