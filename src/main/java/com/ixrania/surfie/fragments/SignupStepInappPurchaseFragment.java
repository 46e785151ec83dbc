/*
 * Runs a sign-up step that lists purchasable products and starts a Google Play billing purchase
 * for the chosen one. On creation it sends the app's server a product request that includes the
 * device's network operator name and codes. A good response fills a sub-header area and, if any
 * products came back, binds to the Play in-app billing service. Once the service connects, the
 * products are copied into mProdArray, priced and titled from the store on a worker thread the
 * callback waits for, and shown in a selectable list. The next button starts the buy flow for the
 * selected row.
 */
package com.ixrania.surfie.fragments;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.vending.billing.IInAppBillingService;
import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.ErrorDialogVolleyErrorListener;
import com.ixrania.surfie.comm.ResponseListener;
import com.ixrania.surfie.comm.requests.BaseRequest;
import com.ixrania.surfie.comm.requests.GetProductsIdRequest;
import com.ixrania.surfie.comm.responseentities.ProductEntity;
import com.ixrania.surfie.comm.responseentities.ProductsIdListResponseEntity;
import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.ProductsIdListResponse;
import com.ixrania.surfie.listItems.ProductSubHeaderListItem;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.ProductListAdapter;
import com.ixrania.surfie.utils.Utility;
import com.ixrania.surfie.views.basic.FontedButton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SignupStepInappPurchaseFragment extends SignUpBaseFragment {
	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected; startPurchase does nothing
	 * while it is null.
	 */
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	private TelephonyManager mTm;

	/**
	 * Each query bundle is built only when at least one product of its kind exists, so null means
	 * that store query is skipped.
	 */
	private Bundle querySubSkus;
	private Bundle queryRegSkus;

	private ProductListAdapter mProductListAdapter;
	private ListView mProductListView;

	/**
	 * Button handler for the empty-products dialog; it leaves this step through the activity's
	 * back handling.
	 */
	public View.OnClickListener dlgBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			getActivity().onBackPressed();
		}
	};

	public static SignupStepInappPurchaseFragment getInstance() {
		return new SignupStepInappPurchaseFragment();
	}

	private ViewGroup mProductSubHeaderGroup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The product request starts in onCreate; its response callbacks use the sub-header group,
		// list view and progress bar that onCreateView assigns.
		getProducts();
	}

	private Context mContext;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The application context is used for every bind, unbind and package-name lookup, so
		// binding and unbinding go through the same context.
		mContext = activity.getApplicationContext();
	}

	private SharedPreferences mPreferences;

	private ArrayList<ProductEntity> mProdArray = new ArrayList<>();
	/**
	 * Row index into mProdArray; it starts at 0 and is replaced by the server's one-based default
	 * when billing connects, so a default of 2 selects row 1.
	 */
	private int mSelectedIndex = 0;

	private ProgressBar mProgressBar;
	private FontedButton mNextButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.inapp_purchase, container, false);
		mProductSubHeaderGroup = v.findViewById(R.id.productsSubstringView);
		mProductListView = v.findViewById(R.id.productsList);

		mProductListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

				// Moves the adapter's highlight to the tapped row and redraws it; mSelectedIndex
				// then tells startPurchase which product to buy.
				ProductListAdapter selectedAdapter = (ProductListAdapter) adapterView.getAdapter();
				selectedAdapter.updateSelectionIndex(i);
				selectedAdapter.notifyDataSetChanged();

				mSelectedIndex = i;
				ProductEntity mProd = mProdArray.get(mSelectedIndex);
			}
		});
		mProgressBar = v.findViewById(R.id.products_wait);

		mNextButton = v.findViewById(R.id.sign_up_steps_in_app_next_Button);
		mNextButton.setOnClickListener(new PurchaseNextButtonClick());

		return v;
	}

	private class PurchaseNextButtonClick implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			startPurchase();
		}
	}

	/**
	 * Chooses the billing type from autoRenew: "1" buys a "subs" item with payload userType plus
	 * "-1", anything else buys an "inapp" item with "-0", so user type "3" on a subscription sends
	 * "3-1". Only response code 0 launches the buy intent, through the activity with request code
	 * 101, so the result reaches the activity rather than this fragment; other codes and
	 * exceptions leave the screen unchanged.
	 */
	public void startPurchase() {
		if (mService != null) {
			ProductEntity obj = mProdArray.get(mSelectedIndex);
			mPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
			if (obj.getAutoRenew().equals("1")) {
				try {
					String devPayLoad = obj.getUserType() + "-1";
					buyIntentBundle = mService.getBuyIntent(
							3,
							mContext.getPackageName(), obj.getProductid(), "subs", devPayLoad);
					int code1 = buyIntentBundle.getInt("RESPONSE_CODE");
					if (code1 == 0) {
						PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
						getActivity().startIntentSenderForResult(pendingIntent.getIntentSender(),
								101, new Intent(), 0, 0, 0);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (IntentSender.SendIntentException e) {
					e.printStackTrace();
				}
			} else {
				try {
					String devPayLoad = obj.getUserType() + "-0";
					buyIntentBundle = mService.getBuyIntent(
							3,
							mContext.getPackageName(), obj.getProductid(), "inapp", devPayLoad);
					int code1 = buyIntentBundle.getInt("RESPONSE_CODE");
					if (code1 == 0) {
						PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
						getActivity().startIntentSenderForResult(pendingIntent.getIntentSender(),
								101, new Intent(), 0, 0, 0);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (IntentSender.SendIntentException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected int getMenuOptionStringResource() {
		return 0;
	}

	private Bundle buyIntentBundle;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}


	/**
	 * Builds the response listener, reads the operator details and queues a single product request
	 * through mCommunicator, tagged with this fragment's Volley tag.
	 */
	public void getProducts() {

		ResponseListener<ProductsIdListResponse> mListener = new ResponseListener<ProductsIdListResponse>() {
			@Override
			public void onGoodResponse(ProductsIdListResponse response) {

				ProductsIdListResponseEntity entity = response.getProductsArray();
				// An empty popup message means there is nothing to show, so no dialog opens.
				if (!entity.getPopupMsg().equals("")) {
					DialogCreator.showMessageDialog(getActivity(), entity.getPopupMsg(), getString(R.string.attention));
				}

				// Each subtitle becomes its own item view appended to the group; with no subtitles
				// the group is hidden entirely.
				String tempSubStringArray[] = entity.getSubTitlesList();
				if (tempSubStringArray.length > 0) {

					for (int i = 0; i < tempSubStringArray.length; i++) {
						ProductSubHeaderListItem item = new ProductSubHeaderListItem(mContext);
						item.setText(tempSubStringArray[i]);
						mProductSubHeaderGroup.addView(item);
					}
					mProductSubHeaderGroup.setVisibility(View.VISIBLE);
				} else {
					mProductSubHeaderGroup.setVisibility(View.GONE);
				}
				// The billing service is bound only when the server returned at least one product;
				// otherwise the error dialog's button takes the user back.
				if (entity.getProductList().length > 0) {
					getGoogleProducts(entity);
				} else {
					// The format string gets an opening anchor to the support link and its closing
					// tag as arguments, and newlines become <br/> so Html.fromHtml keeps the line
					// breaks.
					String message = String.format(getResources().getString(R.string.ErrorCodes_EmptyPurchaseProducts),
							"<a href=\"" + getResources().getString(R.string.support_link) + "\">",
							"</a>").replaceAll("\n", "<br/>");
					DialogCreator.showLinkedErrorOnClickListener(getActivity(), Html.fromHtml(message), dlgBtnClick);
				}
			}

			@Override
			public void onBadResponse(StatusResponseEntity response) {
				DialogCreator.showErrorDialog(getActivity(), response.getString(getActivity()));
			}
		};
		mTm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		String carrier = mTm.getNetworkOperatorName();
		String deviceMCC = "";
		String deviceMNC = "";
		String carrId = mTm.getNetworkOperator();
		// The operator string is MCC followed by MNC, so "310260" gives MCC "310" and MNC "260";
		// strings of three characters or fewer leave both codes empty.
		if(carrId != "" && carrId.length()>3) {
			deviceMCC = carrId.substring(0, 3);
			deviceMNC = carrId.substring(3);
		}

		GetProductsIdRequest<ProductsIdListResponse> request = new GetProductsIdRequest<>(
				ProductsIdListResponse.class,
				mListener,
				new ErrorDialogVolleyErrorListener(getActivity()),
				getActivity().getApplicationContext(),
				BaseRequest.UrlPrefix.DEV);
		String productId = getIxraNiaApplication().getProductId();
		request.setData("1", "1", "-1", getIxraNiaApplication().getLanguage(), productId, carrier, deviceMCC, deviceMNC, 1).setTag(getVolleyFragmentTag());
		mCommunicator.addToRequestQueue(request.getRequest());
	}

	/**
	 * Binding is asynchronous, so all product setup happens in onServiceConnected; the entity is
	 * captured for use there.
	 */
	public void getGoogleProducts(final ProductsIdListResponseEntity entity) {
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name,
										   IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				ArrayList<String> sku = new ArrayList<>();
				ArrayList<String> subSku = new ArrayList<>();
				ProductEntity[] tempProdArray = entity.getProductList();
				ProductEntity prodObj;
				mSelectedIndex = entity.getDefaultIndex() - 1;
				for (int i = 0; i < tempProdArray.length; i++) {
					// Copies the server fields into a new entity; description and price are filled
					// later from store data.
					prodObj = new ProductEntity();
					prodObj.setDuration(tempProdArray[i].getDuration());
					prodObj.setLicense(tempProdArray[i].getLicense());
					prodObj.setUserType(tempProdArray[i].getUserType());
					prodObj.setProductId(tempProdArray[i].getProductid());
					prodObj.setTitle(tempProdArray[i].getTitle());
					prodObj.setAutorenew(tempProdArray[i].getAutoRenew());
					// autoRenew "0" sends the ID to the one-time "inapp" query and any other value
					// to the subscription query.
					if (tempProdArray[i].getAutoRenew().equals("0")) {
						sku.add(tempProdArray[i].getProductid());
					} else {
						subSku.add(tempProdArray[i].getProductid());
					}
					mProdArray.add(prodObj);
				}
				if (sku.size() > 0) {
					queryRegSkus = new Bundle();
					queryRegSkus.putStringArrayList("ITEM_ID_LIST", sku);
				}
				if (subSku.size() > 0) {
					querySubSkus = new Bundle();
					querySubSkus.putStringArrayList("ITEM_ID_LIST", subSku);
				}
				// The store queries are remote calls made on a worker thread, and join makes the
				// callback wait so the adapter built below already sees store prices and titles; a
				// RemoteException there is rethrown as a RuntimeException on the worker thread.
				Thread tr = new Thread(new Runnable() {
					@Override
					public void run() {
						if (mProdArray.size() > 0) {
							if (queryRegSkus != null) {
								try {
									skuDetails = mService.getSkuDetails(3, mContext.getPackageName(), "inapp", queryRegSkus);
								} catch (RemoteException e) {
									throw new RuntimeException("Remote exception while refreshing inventory");
								}
								// A response code of 0 means DETAILS_LIST holds results to merge
								// into mProdArray.
								int response = skuDetails.getInt("RESPONSE_CODE");
								if (response == 0) {
									setProdDataFromGoogle();
								}
							}
							if (querySubSkus != null) {
								try {
									skuDetails = mService.getSkuDetails(3, mContext.getPackageName(), "subs", querySubSkus);
								} catch (RemoteException e) {
									throw new RuntimeException("Remote exception while refreshing inventory");
								}
								int response = skuDetails.getInt("RESPONSE_CODE");
								if (response == 0) {
									setProdDataFromGoogle();
								}
							}
						}
					}
				});
				tr.start();
				try {
					tr.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The adapter starts with mSelectedIndex highlighted; the list height is then
				// sized from its children and the progress bar is hidden.
				mProductListAdapter = new ProductListAdapter(mContext, mProdArray, mSelectedIndex);
				mProductListView.setAdapter(mProductListAdapter);
				Utility.setListViewHeightBasedOnChildren(mProductListView);
				mProgressBar.setVisibility(View.GONE);
			}
		};
		Intent serviceIntent =
				new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Restricting the intent to the Play Store package limits the bind to that app's billing
		// service.
		serviceIntent.setPackage("com.android.vending");
		mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
	}


	private Bundle skuDetails;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unbinds only while connected; after a disconnect or a bind that never connected,
		// mService is null and no unbind happens.
		if (mService != null) {
			mContext.unbindService(mServiceConn);
		}
	}

	/**
	 * Linear search by product ID returning the first match, or -1 when no product has that ID.
	 */
	private int findObjIndex(String prodId) {
		for (int i = 0; i < mProdArray.size(); i++) {
			ProductEntity obj = mProdArray.get(i);
			if (obj.getProductid().equals(prodId)) {
				return i;
			}
		}
		return -1;
	}

	private void setProdDataFromGoogle() {
		// Each entry is a JSON string carrying productId, title, description and price, matched to
		// a local product by ID; unknown IDs are ignored.
		ArrayList<String> lst = skuDetails.getStringArrayList("DETAILS_LIST");
		for (String res : lst) {
			JSONObject obj;
			try {
				obj = new JSONObject(res);
				int indx = findObjIndex(obj.getString("productId"));
				if (indx != -1) {
					ProductEntity objToChange = mProdArray.get(indx);
					// Store title and description are used only when the server sent an empty
					// title, while price is always taken from the store; a store title "Gold (My
					// App)" is cut before its last "(" to "Gold ".
					if (objToChange.getTitle().equals("")) {
						String title = obj.getString("title");
						String desc = obj.getString("description");
						// drop the trailing "(...)" part of the store title
						int nindex = title.lastIndexOf("(");
						if (nindex != -1) {
							title = title.substring(0, nindex);
						}
						objToChange.setTitle(title);
						objToChange.setDescription(desc);
					}
					objToChange.setPrice(obj.getString("price"));
					// Removing and re-inserting at the same index keeps the list order.
					mProdArray.remove(indx);
					mProdArray.add(indx, objToChange);
				}
			} catch (JSONException e) {
				// A malformed entry is skipped and the remaining entries are still processed.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Consumes the purchase with this token on a worker thread while the caller waits for it to
	 * finish; a RemoteException is only printed, and the call needs a connected mService.
	 */
	public void consumePurchase(final String purchaseToken) {
		Thread tr = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mService.consumePurchase(3, mContext.getPackageName(), purchaseToken);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
		tr.start();
		try {
			tr.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

}
