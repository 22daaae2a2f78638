/*
 * Shows the user's shops in a swipeable pager, one shop per page. reloadData fetches the first
 * page and replaces the list. doPaging fetches the next page, using the last shop's modified time
 * as the cursor. The two requests are kept apart by checking the status of reloadTask and
 * pagingTask. The fragment also polls notifications on a one-minute timer to drive one badge. A
 * second badge follows a stored message flag, which is re-read on resume, on pause, on each pull
 * and when a "boleci_filter" broadcast arrives.
 */
package com.selroren.boleci.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.selroren.boleci.R;
import com.selroren.boleci.activity.MessageListActivity;
import com.selroren.boleci.activity.NotificationListActivity;
import com.selroren.boleci.adapter.ShopAdapter;
import com.selroren.boleci.data.BoleciUtil;
import com.selroren.boleci.model.Shop;
import com.selroren.boleci.sql.BoleciUtilSqlHelper;
import com.selroren.boleci.storage.NotificationStorage;
import com.selroren.boleci.storage.UserStorage;
import com.selroren.boleci.transport.HTTPGetLookUp;
import com.selroren.boleci.transport.HTTPGetLookupSatuan;
import com.selroren.boleci.transport.HTTPGetShop;
import com.selroren.boleci.transport.HTTPNotificationPull;
import com.selroren.transport.ServerException;
import com.selroren.transport.UiHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Display the List of Merchant.
 */
public class HomeFragment extends Fragment {

	private BoleciUtilSqlHelper utilSqlHelper;

	private static final String TAG = "HomeFragment";

	/**
	 * Each page shows one entry of merchantList through shopAdapter, and landing on the last page
	 * asks for the next one.
	 */
	private ViewPager pagerMerchant;

	/**
	 * messageMark follows the stored message flag in checkMessage. notificationMark follows the
	 * polled count in saveNotificationData and is hidden as soon as the notification list is
	 * opened.
	 */
	private View messageMark, notificationMark;

	@Override
	public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
							 @Nullable final Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View view = inflater.inflate(R.layout.fragment_home, container,
				false);

		messageMark = view.findViewById(R.id.message_flag);
		notificationMark = view.findViewById(R.id.notification_flag);

		btnRefresh = view.findViewById(R.id.btn_refresh);
		pbLoading = view.findViewById(R.id.pb_loading);

		pagerMerchant = (ViewPager) view.findViewById(R.id.vp_home_merchant);
		viewGuide = view.findViewById(R.id.view_guide);

		view.findViewById(R.id.btn_drawer_notification).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), NotificationListActivity.class);
				startActivity(intent);
				notificationMark.setVisibility(View.GONE);
			}
		});

		view.findViewById(R.id.btn_drawer_message).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MessageListActivity.class);
				startActivity(intent);
			}
		});
		
		btnRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When shops are loaded, the user picks between reloading only the shop on the
				// current page, through that page's ShopFragment, or reloading the whole list.
				// With an empty list, a full reload is the only action.
				if (merchantList.size() > 0) {
					final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							getActivity(), android.R.layout.simple_list_item_1);
					adapter.add("Current Shop");
					adapter.add("All");
					new AlertDialog.Builder(getActivity())
							.setTitle("Refresh")
							.setNegativeButton("Cancel",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									})
							.setAdapter(adapter,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The choice is matched by label text, so the strings
											// added to the adapter and the one tested here must
											// stay identical.
											if (adapter.getItem(which).equals(
													"Current Shop")) {
												// The cast assumes that the adapter's fragment at
												// the current pager index is a ShopFragment.
												ShopFragment f = (ShopFragment) shopAdapter
														.getFragment(pagerMerchant
																.getCurrentItem());
												f.reloadData();
											} else {
												reloadData();
											}
										}
									}).show();
				} else {
					reloadData();
				}

			}
		});

		view.findViewById(R.id.btn_close).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						viewGuide.setVisibility(View.GONE);

					}
				});

		// The spinner stays hidden until reloadData shows it. The guide stays hidden until
		// updateShopList decides this is the first non-empty load.
		pbLoading.setVisibility(View.INVISIBLE);
		viewGuide.setVisibility(View.GONE);

		// A load-more click from a shop page shows the placeholder, then requests the next page.
		shopAdapter = new ShopAdapter(getChildFragmentManager(),
				merchantList, new ShopFragment.OnLoadMoreClickListener() {

					@Override
					public void onLoadMore() {
						shopAdapter.showPlaceholder(true);
						doPaging();
					}
				});
		pagerMerchant.setAdapter(shopAdapter);

		pagerMerchant.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Swipes go through setCurrentItem, so reaching the last page by swiping also
				// triggers paging.
				setCurrentItem(position);

			}
		});

		// Startup order is: the first page of shops, then the one-minute notification timer, then
		// an immediate notification pull.
		reloadData();
		startLoadingCount();
		autoPullNotif();

		return view;
	}

	private void pullLookUp() {
		HTTPGetLookUp httpGetUtil = new HTTPGetLookUp("2");
		httpGetUtil.execute(getActivity(), new UiHandler() {

			@Override
			public void onChange(Type type, Object data) {
				if (type == Type.success && data instanceof JSONArray) {
					JSONArray array = (JSONArray) data;
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.optJSONObject(i);
						if (object != null) {
							String s = object.optString("nama");
							String t = object.optString("lookup_id");

							if (utilSqlHelper == null)
								utilSqlHelper = new BoleciUtilSqlHelper(
										getActivity());
							BoleciUtil boleciUtil = new BoleciUtil();
							boleciUtil.setIDUtil(t);
							boleciUtil.setDescriptionUtil(s);
							utilSqlHelper.InsertCategory("bolecicategory",
									boleciUtil);
						}
					}
				}

			}
		});

		HTTPGetLookupSatuan httpGetSatuan = new HTTPGetLookupSatuan("2");
		httpGetSatuan.execute(getActivity(), new UiHandler() {

			@Override
			public void onChange(Type type, Object data) {
				if (type == Type.success && data instanceof JSONArray) {
					JSONArray array = (JSONArray) data;
					for (int i = 0; i < array.length(); i++) {

						JSONObject object = array.optJSONObject(i);
						if (object != null) {
							String s = object.optString("nama_satuan");
							String t = object.optString("satuan_id");
							String satuan_unit = object.optString("parent");

							if (s != null) {
								if (utilSqlHelper == null)
									utilSqlHelper = new BoleciUtilSqlHelper(
											getActivity());
								BoleciUtil boleciUtil = new BoleciUtil();
								boleciUtil.setIDUtil(t);
								boleciUtil.setDescriptionUtil(s);
								boleciUtil.setIDParent(satuan_unit);
								utilSqlHelper.InsertSatuan(boleciUtil);

							}

						}
					}
				}

			}
		});

	}

	/**
	 * The guide overlay is shown once, when the first non-empty list arrives while the "showcase"
	 * preference is false. The close button hides it.
	 */
	private View viewGuide;

	/**
	 * Holds the loaded shops in memory and is handed to ShopAdapter at creation. Each append in
	 * updateShopList is followed by notifyDataSetChanged.
	 */
	private final List<Shop> merchantList = new ArrayList<Shop>();

	private ShopAdapter shopAdapter;

	/**
	 * The last full reload. While it is RUNNING, new reloads are ignored and paging is refused.
	 */
	private AsyncTask<?, ?, ?> reloadTask;

	private View btnRefresh, pbLoading;

	@Override
	public void onResume() {
		// Registering here and unregistering in onPause keeps the pair balanced, so the receiver
		// is active only while the fragment is resumed.
		getActivity().registerReceiver(mMessageReceiver,
				new IntentFilter("boleci_filter"));
		super.onResume();
		checkMessage();
	}

	@Override
	public void onPause() {
		getActivity().unregisterReceiver(mMessageReceiver);
		super.onPause();
		checkMessage();
	}

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("receiver catch", "balalalelel");
			checkMessage();
		}
	};

	private View btn_refresh_beacon;

	/**
	 * Set to true when paging gets a ServerException, which blocks doPaging. Only a successful
	 * reload sets it back to false.
	 */
	private boolean isDone;

	private AsyncTask<?, ?, ?> pagingTask;

	@Override
	public void onDestroy() {
		// Cancels any in-flight shop requests. Their callbacks also check isAdded before touching
		// the list.
		if (reloadTask != null)
			reloadTask.cancel(true);
		if (pagingTask != null)
			pagingTask.cancel(true);
		super.onDestroy();
	}

	private void setCurrentItem(int position) {
		try {
			pagerMerchant.setCurrentItem(position);
			// For example, with 10 shops, selecting position 9 equals size - 1, so the next page
			// is requested. If a request is already running, doPaging's own guards drop the call.
			if (pagerMerchant.getCurrentItem() == merchantList.size() - 1) {
				doPaging();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void checkMessage() {
		NotificationStorage notificationStorage = NotificationStorage.getStorage(getActivity());
		String isMessage = notificationStorage.getismessageexist();
		// Only "1", in any letter case, shows the badge; every other value hides it.
		if(isMessage.equalsIgnoreCase("1")){
			messageMark.setVisibility(View.VISIBLE);
		}else {
			messageMark.setVisibility(View.GONE);
		}
	}

	protected void reloadData() {
		// A running reload turns this call into a no-op. A running page request is cancelled so
		// its results are not appended to a list this reload is about to replace.
		if (reloadTask != null
				&& reloadTask.getStatus() == AsyncTask.Status.RUNNING)
			return;
		if (pagingTask != null
				&& pagingTask.getStatus() == AsyncTask.Status.RUNNING)
			pagingTask.cancel(true);

		btnRefresh.setVisibility(View.INVISIBLE);
		pbLoading.setVisibility(View.VISIBLE);
		reloadTask = new HTTPGetShop(getActivity(), new UiHandler() {

			@SuppressWarnings("unchecked")
			@Override
			public void onChange(Type type, final Object result) {

				// The button and spinner are restored for every finished outcome, even after
				// detach, so the screen never stays stuck in the loading state.
				if (type == Type.cancel || type == Type.success
						|| type == Type.error) {
					btnRefresh.setVisibility(View.VISIBLE);
					pbLoading.setVisibility(View.INVISIBLE);
				}

				// Once detached, getActivity may be null, and the steps below need it for toasts
				// and preferences.
				if (!isAdded()) {
					return;
				}

				if (type == Type.success) {
					try {
						// On success the list is replaced, the pager jumps to page 0, and isDone
						// is cleared so paging can resume.
						merchantList.clear();
						updateShopList((List<Shop>) result);
						setCurrentItem(0);
						isDone = false;
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(
								getActivity(),
								"Maaf, terdapat gangguan pada server. Silahkan dicoba kembali nanti",
								Toast.LENGTH_LONG).show();
					}
				} else if (type == Type.error) {
					// If the error result is an Exception, the toast shows its own message;
					// otherwise it shows the fixed server-trouble text.
					if (result instanceof Exception)
						Toast.makeText(getActivity(),
								((Exception) result).getMessage(),
								Toast.LENGTH_LONG).show();
					else
						Toast.makeText(
								getActivity(),
								"Maaf, terdapat gangguan pada server. Silahkan dicoba kembali nanti",
								Toast.LENGTH_LONG).show();
				}
			}
		}).execute();
	}

	/**
	 * Appends rather than replaces; a reload clears the list before calling this.
	 */
	protected void updateShopList(List<Shop> shopList) {
		merchantList.addAll(shopList);
		shopAdapter.notifyDataSetChanged();
		if (merchantList.size() > 0) {
			SharedPreferences sp = getActivity().getSharedPreferences("guide",
					Context.MODE_PRIVATE);
			// The "showcase" flag in the "guide" preferences records that the guide was shown, so
			// it appears on the first non-empty load only, until the preferences are cleared.
			boolean showcase = sp.getBoolean("showcase", false);
			if (!showcase) {
				viewGuide.setVisibility(View.VISIBLE);
				sp.edit().putBoolean("showcase", true).apply();
			}
			// Any non-empty list ends with the load-more placeholder shown in its active state.
			shopAdapter.showPlaceholder(true);
		}
	}

	protected void doPaging() {

		// Prevent paging & refresh in the same time
		if (pagingTask != null
				&& pagingTask.getStatus() == AsyncTask.Status.RUNNING)
			return;
		// Paging also waits until at least one reload has been started and has left the RUNNING
		// state.
		if (reloadTask == null
				|| reloadTask.getStatus() == AsyncTask.Status.RUNNING)
			return;

		// Terminate if last page reached
		if (isDone)
			return;

		// The cursor is the last shop's modifiedDateLong as a decimal string. On an empty list,
		// get(-1) throws, the error is logged, and the request is sent with a null timestamp.
		String timestamp = null;
		try {
			timestamp = String
					.valueOf(merchantList.get(merchantList.size() - 1).modifiedDateLong);
		} catch (Exception e) {
			Log.e(TAG, "doPaging - Can't get last Shop's timestamp");
		}
		pagingTask = new HTTPGetShop(getActivity(), timestamp, new UiHandler() {

			@SuppressWarnings("unchecked")
			@Override
			public void onChange(Type type, Object result) {

				if (!isAdded()) {
					return;
				}

				if (type == Type.success) {
					if (result instanceof List) {
						// A null last entry is removed before the new page is appended, so only
						// real shops come before the appended page.
						int lastIndex = merchantList.size() - 1;
						Shop tmp = merchantList.get(lastIndex);
						if (tmp == null)
							merchantList.remove(lastIndex);
						try {

							updateShopList((List<Shop>) result);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (type == Type.error) {
					// A ServerException is treated as the end of the data: the placeholder is
					// hidden and paging stops. Any other error calls showPlaceholder(false)
					// instead.
					if (result instanceof ServerException) {
						shopAdapter.hidePlaceholder();
						isDone = true;
					} else {
						shopAdapter.showPlaceholder(false);
					}
				}
			}
		}).execute();
	}

	private void startLoadingCount() {
		// One-shot 60-second timer whose ticks do nothing. When it ends, it pulls notifications
		// again if the fragment still has an activity, and otherwise cancels itself.
		new CountDownTimer(60000, 1000) {

			public void onTick(long millisUntilFinished) {

			}

			public void onFinish() {
				if (getActivity() != null) {
					autoPullNotif();

				} else {
					cancel();
				}
			}
		}.start();
	}

	private void autoPullNotif() {

		NotificationStorage notificationStorage = NotificationStorage.getStorage(getActivity());

		String last = notificationStorage.getLastUpdate();

		// When there is no stored last-update value, an empty string is sent instead.
		if (last == null) {
			last = "";
		}


		HTTPNotificationPull httpNotificationPull = new HTTPNotificationPull(
				UserStorage.getStorage(getActivity()).getUserID(), last);
		httpNotificationPull.execute(getActivity(), new UiHandler() {

			@Override
			public void onChange(Type type, Object value) {
				if (type == Type.success) {
					saveNotificationData(value);
				}
			}
		});

		// The message badge is refreshed right away, without waiting for the pull result.
		checkMessage();

	}

	private void saveNotificationData(Object value) {
		// The current epoch milliseconds are stored as the last update on every successful pull,
		// even if the payload is not a JSONObject.
		String key = new Date().getTime() + "";

		NotificationStorage notificationStorage = NotificationStorage.getStorage(getActivity());
		notificationStorage.setLastUpdate(key);
		if (value instanceof JSONObject) {

			JSONObject object = ((JSONObject) value).optJSONObject("data");
			if (object != null) {

				// A missing or non-numeric "jumlah" counts as zero;
				// a count of zero or less hides the mark.
				if (object.optInt("jumlah", 0) > 0) {
					notificationMark.setVisibility(View.VISIBLE);
				} else {
					notificationMark.setVisibility(View.INVISIBLE);
				}

				// This is the only place the timer restarts. Polling therefore continues only
				// while pulls succeed with a "data" object; one failed pull ends the chain until
				// the view is created again.
				startLoadingCount();
			}

		}
	}
}
