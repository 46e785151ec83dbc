/*
 * Builds a settings drawer from one layout whose ViewFlipper holds a main menu page and further
 * pages for child settings and, when language choice is enabled, languages. The constructor looks
 * up each menu row and wires most of them to this view's onClick, which maps the tapped row to a
 * DrawerFamilyOverviewTabs value and forwards it to the listener given to
 * setOnDrawerFamilyOverviewTabClicked. The child-profile and language rows go to
 * SwitchViewClickListener instead, which flips pages and records mLayoutType. Language choices
 * change the locale, store it in the default shared preferences and set hasLanguageChanges, which
 * onBackPressed reports to the listener when leaving the language page.
 */
package com.ixrania.surfie.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.enums.DrawerFamilyOverviewTabs;
import com.ixrania.surfie.interfaces.IOnDrawerFamilyOverviewTabClicked;
import com.ixrania.surfie.utils.Utility;

import java.util.Locale;

public class DrawerFamilyOverview extends LinearLayout implements android.view.View.OnClickListener {

	/**
	 * Default shared preferences of the context; a chosen language code is stored here under the
	 * key "language".
	 */
	SharedPreferences mPreferences;

	/**
	 * Records which flipper page SwitchViewClickListener last opened; the constructor starts it at
	 * NORMAL.
	 */
	private enum LayoutType {
		NORMAL, CHILD_SETTINGS, LANGUAGE_SETTINGS
	}; 

	private ViewFlipper mViewFlipper;

	private LayoutType mLayoutType;
	private IOnDrawerFamilyOverviewTabClicked mOnDrawerFamilyOverviewTabClicked;

	private TextView mAccountName;
	private TextView mSelectParentMode;
	private TextView mChangeParentPassword;
	private TextView mChangePasscode;
	private TextView mSignOut;
	private TextView mShareWithSpouse;
	private TextView mShareWithFriend;
	private TextView mAbout;
	private TextView mFeedback;
	private TextView mContactSupport;
	private TextView mChildProfileSettings;
	private TextView mDevicesDrawer;
	private LinearLayout mPurchaseView;
	private TextView mPurchaseDrawer;
	private TextView mNPayUnsubscribe;
	private RelativeLayout mMachonAdler;
	private TextView mPrivacyTerms;
	private TextView mLanguage;
	/**
	 * Rows on the language page, looked up only when can_choose_language is true, so they stay
	 * null otherwise and initLanguageLayout may only run in that case.
	 */
	private LinearLayout enLayout;
	private LinearLayout kaLayout;

	private ExpandableListView mExpandableListView;

	/**
	 * Shared by the child-profile and language rows, so those two switch pages instead of
	 * reporting a tab.
	 */
	private SwitchViewClickListener mSwitchClickListener = new SwitchViewClickListener();

	/**
	 * Set by languageClickListener only when the locale really changes, and read by onBackPressed
	 * when leaving the language page; nothing in this class clears it.
	 */
	public boolean hasLanguageChanges = false;

	public DrawerFamilyOverview(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Inflates the layout into this LinearLayout itself, so every findViewById below searches
		// the inflated children.
		inflate(context, R.layout.drawer_family_overview, this);

		mPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

		mViewFlipper = findViewById(R.id.drawer_family_overview_viewFlipper);

		mLayoutType = LayoutType.NORMAL;

		mAccountName = findViewById(R.id.drawer_family_overview_account_name);
		mSelectParentMode = findViewById(R.id.drawer_family_overview_select_parent_mode);
		mChangeParentPassword = findViewById(R.id.drawer_family_overview_change_parent_password);
		mChangePasscode = findViewById(R.id.drawer_family_overview_change_passcode);
		mSignOut = findViewById(R.id.drawer_family_overview_sign_out);
		mShareWithSpouse = findViewById(R.id.drawer_family_overview_share_with_spouse);
		mShareWithFriend = findViewById(R.id.drawer_family_overview_share_with_friend);
		mAbout = findViewById(R.id.drawer_family_overview_about);
		mFeedback = findViewById(R.id.drawer_family_overview_feedback);
		mContactSupport = findViewById(R.id.drawer_family_overview_contact_support);
		mChildProfileSettings = findViewById(R.id.drawer_family_overview_child_profiles_settings);
		mDevicesDrawer = findViewById(R.id.drawer_family_overview_deactivate_devices);
		mPurchaseView = findViewById(R.id.drawer_family_overview_purchase);
		mPurchaseDrawer = findViewById(R.id.drawer_family_overview_purchase_drawer);
		mNPayUnsubscribe = findViewById(R.id.drawer_family_overview_nPay_unsubscribe);
		mMachonAdler = findViewById(R.id.drawer_family_overview_machon_adler);
		mPrivacyTerms = findViewById(R.id.drawer_family_overview_privacy_terms);

		mChangeParentPassword.setOnClickListener(this);
		mSelectParentMode.setOnClickListener(this);
		mChangePasscode.setOnClickListener(this);
		mSignOut.setOnClickListener(this);
		mShareWithSpouse.setOnClickListener(this);
		mShareWithFriend.setOnClickListener(this);
		mAbout.setOnClickListener(this);
		mFeedback.setOnClickListener(this);
		mContactSupport.setOnClickListener(this);
		mChildProfileSettings.setOnClickListener(mSwitchClickListener);
		mDevicesDrawer.setOnClickListener(this);
		mPrivacyTerms.setOnClickListener(this);

		// Optional rows are shown only when their integer resource is 1; the Machon Adler row also
		// gets its click listener only then.
		if (getResources().getInteger(R.integer.show_machon_adler) == 1) {
			mMachonAdler.setVisibility(View.VISIBLE);
			mMachonAdler.setOnClickListener(this);
		}

		// The purchase row needs in-app purchase on and the nPay SDK off, while the nPay
		// unsubscribe row below needs the SDK on, so the two are never shown together.
		if (getResources().getInteger(R.integer.show_inapp_purchase) == 1 && getResources().getInteger(R.integer.use_nPay_sdk) == 0) {
			mPurchaseView.setVisibility(View.VISIBLE);
			mPurchaseDrawer.setOnClickListener(this);
		}

		// mSignOut already got this listener above, so this block only makes the row visible.
		if (getResources().getInteger(R.integer.add_logout_option) == 1) {
			mSignOut.setVisibility(View.VISIBLE);
			mSignOut.setOnClickListener(this);
		}

		if (getResources().getInteger(R.integer.use_nPay_sdk) == 1) {
			mNPayUnsubscribe.setVisibility(View.VISIBLE);
			mNPayUnsubscribe.setOnClickListener(this);
		}
		
		// The language row flips to the language page, while each of the two choice rows changes
		// the locale directly.
		if (getResources().getBoolean(R.bool.can_choose_language)) {
			mLanguage = findViewById(R.id.drawer_family_overview_language);
			enLayout = findViewById(R.id.enLayout);
			kaLayout = findViewById(R.id.kaLayout);
			mLanguage.setVisibility(View.VISIBLE);
			mLanguage.setOnClickListener(mSwitchClickListener);
			enLayout.setOnClickListener(languageClickListener);
			kaLayout.setOnClickListener(languageClickListener);
		}

		mExpandableListView = findViewById(R.id.family_overview_drawer_expandable_list);

		// Adds 90 px of right padding to the child title when the language_id string resource is
		// "13" or "1".
		String languageId = context.getString(R.string.language_id);
		if (languageId.equals("13") || languageId.equals("1")) {
			findViewById(R.id.drawer_family_overview_child_title).setPadding(0, 0, 90, 0);
		}
	}

	/**
	 * The same listener receives tab taps from onClick and the language-change notice from
	 * onBackPressed.
	 */
	public void setOnDrawerFamilyOverviewTabClicked(IOnDrawerFamilyOverviewTabClicked onDrawerTabClicked) {
		mOnDrawerFamilyOverviewTabClicked = onDrawerTabClicked;
	}

	public void setAccountName(String username) {
		mAccountName.setText(username);
	}

	/**
	 * With language choice on, pages are picked by index (1 for child settings, 2 for languages);
	 * without it the child-profile row is the only one using this listener, so showNext steps
	 * forward from the current page.
	 */
	private class SwitchViewClickListener implements OnClickListener {

		@Override
		public void onClick(View view) {

			// The fade-in is set before each switch so it applies to the page about to appear.
			mViewFlipper.setInAnimation(getContext(), android.R.anim.fade_in);
			if (getResources().getBoolean(R.bool.can_choose_language)) {
			int id = view.getId();
			
				if (id == R.id.drawer_family_overview_child_profiles_settings) {	
					mViewFlipper.setDisplayedChild(1);
					mLayoutType = LayoutType.CHILD_SETTINGS;
				} else if (id == R.id.drawer_family_overview_language) {
					
					// Refreshes the highlight before the page shows, since the locale may have
					// changed since the last visit.
					initLanguageLayout();

					mViewFlipper.setDisplayedChild(2);
					mLayoutType = LayoutType.LANGUAGE_SETTINGS;
				}
			} else {	
				mViewFlipper.showNext();
				mLayoutType = LayoutType.CHILD_SETTINGS;
			}
		}
	}

	/**
	 * Finds the tapped row by identity; a view that matches no row leaves navigateTo null, and
	 * that null is still forwarded to the listener.
	 */
	@Override
	public void onClick(View v) {

		DrawerFamilyOverviewTabs navigateTo = null;

		if (v == mSelectParentMode) {
			navigateTo = DrawerFamilyOverviewTabs.SELECT_PARENT_MODE;
		} else if (v == mChangeParentPassword) {
			navigateTo = DrawerFamilyOverviewTabs.CHANGE_PARENT_PASSWORD;
		} else if (v == mChangePasscode) {
			navigateTo = DrawerFamilyOverviewTabs.CHANGE_PASSCODE;
		} else if (v == mSignOut) {
			navigateTo = DrawerFamilyOverviewTabs.SIGN_OUT;
		} else if (v == mShareWithSpouse) {
			navigateTo = DrawerFamilyOverviewTabs.SHARE_WITH_SPOUSE;
		} else if (v == mShareWithFriend) {
			navigateTo = DrawerFamilyOverviewTabs.SHARE_WITH_FRIEND;
		} else if (v == mAbout) {
			navigateTo = DrawerFamilyOverviewTabs.ABOUT;
		} else if (v == mFeedback) {
			navigateTo = DrawerFamilyOverviewTabs.FEEDBACK;
		} else if (v == mContactSupport) {
			navigateTo = DrawerFamilyOverviewTabs.CONTACT_SUPPORT;
		} else if (v == mDevicesDrawer) {
			navigateTo = DrawerFamilyOverviewTabs.DEACIVATE_DEVICE;
		} else if (v == mPurchaseDrawer) {
			navigateTo = DrawerFamilyOverviewTabs.INAPP_PURCHASE;
		} else if (v == mNPayUnsubscribe) {
			navigateTo = DrawerFamilyOverviewTabs.NPAY_UNSUBSCRIBE;
		} else if (v == mMachonAdler) {
			navigateTo = DrawerFamilyOverviewTabs.MACHON_ADLER;
		} else if (v == mPrivacyTerms) {
			navigateTo = DrawerFamilyOverviewTabs.PRIVACY_TERMS;
		}

		// Taps are dropped while no listener is set.
		if (mOnDrawerFamilyOverviewTabClicked != null) {
			mOnDrawerFamilyOverviewTabClicked.onDrawerTabClicked(navigateTo);
		}
	}

	/**
	 * A null adapter is ignored, so any adapter already set is kept.
	 */
	public void setExpandableListAdapter(ExpandableListAdapter adapter) {
		if (adapter != null) {
			mExpandableListView.setAdapter(adapter);
		}
	}

	public boolean onBackPressed() { // returns true if it handles the event, handles only child and language navigation.
		if (mViewFlipper != null) {
			// The tag of the displayed page decides the action: "child" steps back one page,
			// "language" jumps to the menu at index 0, and any other or missing tag returns false
			// so the caller handles back itself.
			if (mViewFlipper.getChildAt(mViewFlipper.getDisplayedChild()) != null) {
				if (mViewFlipper.getChildAt(mViewFlipper.getDisplayedChild()).getTag() != null) {
					if (mViewFlipper.getChildAt(mViewFlipper.getDisplayedChild()).getTag().equals("child")) {
						mViewFlipper.showPrevious();
						return true;
					} else if (mViewFlipper.getChildAt(mViewFlipper.getDisplayedChild()).getTag().equals("language")) {
						mViewFlipper.setDisplayedChild(0);
						// The listener hears of a language change only if a choice actually
						// switched the locale.
						if (hasLanguageChanges) {
							mOnDrawerFamilyOverviewTabClicked.onLanguageSettingChanged();
						}
						return true;
					}
				}
			}
		}
		return false;
	}
	/**
	 * Tapping the language that is already current does nothing; otherwise, for example with
	 * English current and kaLayout tapped, the locale becomes "ka", the highlight is redrawn, the
	 * change is flagged for onBackPressed and "ka" is saved at once with commit.
	 */
	private final OnClickListener languageClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {

			if (getResources().getBoolean(R.bool.can_choose_language)) {

				Locale loc = Utility.getCurrentLocale(getContext());

				if (view.getId() == R.id.enLayout) {
					if (!loc.getLanguage().equalsIgnoreCase("en")) {
						Utility.setLocale(getContext(), "en");
						initLanguageLayout();
						hasLanguageChanges = true;
						mPreferences.edit().putString("language", "en").commit();
					}
				} else if (view.getId() == R.id.kaLayout) {
					if (!loc.getLanguage().equalsIgnoreCase("ka")) {
						Utility.setLocale(getContext(), "ka");
						initLanguageLayout();
						hasLanguageChanges = true;
						mPreferences.edit().putString("language", "ka").commit();
					}
				}
			}
		}
	};
	/**
	 * Highlights en when the current locale's language is en and ka for every other language, so a
	 * third locale such as "fr" would also show ka as selected.
	 */
	private void initLanguageLayout() {

		Locale loc = Utility.getCurrentLocale(getContext());
		// highlight the currently selected language
		if (loc.getLanguage().equalsIgnoreCase("en")) {
			enLayout.setBackgroundColor(getResources().getColor(R.color.aqua_haze));
			kaLayout.setBackgroundColor(getResources().getColor(R.color.white));

		} else {
			kaLayout.setBackgroundColor(getResources().getColor(R.color.aqua_haze));
			enLayout.setBackgroundColor(getResources().getColor(R.color.white));
		}
	}
}
