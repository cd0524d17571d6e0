/*
 * Hosts an indoor hospital map: it opens the map, builds one text layer and one image layer per
 * floor, shows search results as markers in a collapsible list, and lets the user plan and follow
 * a route to a chosen result. Start-up runs onCreate, then initViews, then initMapAndLocation,
 * then openMap, and the map callback onMapInitSuccess builds layers and starts the search
 * analyser. The list and route tools (initListAndNavi) start only when both the analyser and the
 * SearchLoader results are present. Indoor position readings arrive on the locate listener, are
 * turned into map coordinates and posted to locationHandler, which moves the user marker and
 * follows floors. Navigation runs either as a simulation driven by RouteAnimator callbacks
 * (onStep, onFinish) with spoken prompts, or as real navigation that pins live positions to the
 * planned route and replans when they stray.
 */
package com.brivavex.sdkmap.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norbetor.android.analysis.navi.FMNaviAnalyser;
import com.norbetor.android.analysis.navi.FMNaviDescriptionData;
import com.norbetor.android.analysis.search.FMSearchAnalyser;
import com.norbetor.android.data.OnFMDownloadProgressListener;
import com.norbetor.android.exception.FMObjectException;
import com.norbetor.android.map.FMGroupInfo;
import com.norbetor.android.map.FMMapInfo;
import com.norbetor.android.map.FMMapUpgradeInfo;
import com.norbetor.android.map.FMMapView;
import com.norbetor.android.map.FMViewMode;
import com.norbetor.android.map.animator.FMLinearInterpolator;
import com.norbetor.android.map.event.OnFMMapInitListener;
import com.norbetor.android.map.event.OnFMSwitchGroupListener;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.layer.FMImageLayer;
import com.norbetor.android.map.layer.FMLocationLayer;
import com.norbetor.android.map.layer.FMTextLayer;
import com.norbetor.android.map.marker.FMImageMarker;
import com.norbetor.android.map.marker.FMLocationMarker;
import com.norbetor.android.map.marker.FMModel;
import com.norbetor.android.map.marker.FMTextMarker;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.joysuch.sdk.IndoorLocateListener;
import com.joysuch.sdk.locate.JSLocateManager;
import com.joysuch.sdk.locate.JSPosition;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brivavex.sdkmap.R;
import com.brivavex.sdkmap.model.MapCoord;
import com.brivavex.sdkmap.model.MyModel;
import com.brivavex.sdkmap.model.VoiceItem;
import com.brivavex.sdkmap.util.CoordUtils;
import com.brivavex.sdkmap.util.DensityUtils;
import com.brivavex.sdkmap.util.MarkerFactory;
import com.brivavex.sdkmap.util.NaviUtils;
import com.brivavex.sdkmap.util.ResourceUtils;
import com.brivavex.sdkmap.util.RouteAnimator;
import com.brivavex.sdkmap.util.SearchHelper;
import com.brivavex.sdkmap.util.ToastUtils;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own gesture, touch, map-init, floor-switch, route-animator, search-result and
 * list-item listener, so callbacks from all these sources land on the shared fields below.
 */
public class MapMainActivity extends BaseActivity implements GestureDetector.OnGestureListener, View.OnTouchListener,
		OnFMMapInitListener, OnFMSwitchGroupListener, RouteAnimator.Listener, SearchLoader.SearchCallback,
		HistoryItemListener {

	private LinearLayout selectDownLayout;
	private LinearLayout selectUpLayout;

	private FloorGroupAdapter groupAdapter;// 楼层适配器
	private ListView groupListView;
	private FMMapInfo mapInfo;
	private List<FMGroupInfo> groups;

	private TextView feekTxt;
	private TextView keywordTxt;
	private LinearLayout btn3d;
	private ImageView image3d;
	private RelativeLayout daohanLayout;
	private RelativeLayout actionBtnLayout;
	private TextView quitTxt;
	private TextView startNaviTxt;
	private TextView allDistanceTxt;
	private TextView endPlaceTxt;
	private TextView closeDaohanTxt;

	private ListView navListView;// 导航listview
	private List<FMModel> fmModels;// 导航模型
	private List<MyModel> myModels;
	private LinearLayout contentLayout;// content
	private LinearLayout clickLayout;// 点击区域
	private ImageView actionImage;// action图标
	private TextView emptyTxt;// 空textview

	/**
	 * Read from the "fromtype" intent extra, default 0. The value -1 hides the search drawer,
	 * which in turn skips search loading, list set-up and the post-position logic that depends on
	 * loaded results.
	 */
	private int fromType;// 界面类型,当直接打开地图或者查看地点的时候，该界面会关闭功能按钮等
	private String title = "";// 标题

	/***
	 * 定位相关
	 */
	protected FMLocationLayer locationLayer;// 定位layer
	private FMLocationMarker userMarker;// usermarker
	private JSPosition position;// 定位位置
	private FMMapCoord currentCoord;// 当前地图坐标

	private ImageView floorAnimImage;
	private LinearLayout floorLayout;
	private TextView floorTipTxt;

	private AlertDialog exitDialog;
	private AnimationSet floorAnim;

	private LinearLayout showDaohanLine;
	private LinearLayout btnLocation;

	private FMSearchAnalyser searchAnalyser;

	private FMSearchAdapter fmModelAdapter;
	private SearchModelAdapter myModelAdapter;

	/**
	 * Focus floor saved in selectDestination and restored by stopNavigation, so leaving a route
	 * returns the map to the floor the user was viewing.
	 */
	private int originalGroupId;

	/***
	 * 滑动显示详情等
	 */
	private GestureDetector gestureDetector = null;// 手势识别
	private TextView locationTxt;
	private RelativeLayout drawerLayout;
	private LinearLayout drawer2;
	private LinearLayout groupFloorLayout;
	/**
	 * Tracks whether the result panel is open; it flips only at the end of each height animation,
	 * and contentHeight is the measured open height that both animations run between.
	 */
	private boolean contentExpanded = true;
	private int contentHeight = 0;

	private View loadingView;

	// 偏离路线达到该次数后重新规划路径
	private final int maxOffRouteCount = 5;

	/**
	 * hasMyModels picks which result source (SearchLoader models or map search models) every list,
	 * marker and destination path uses; modelsLoaded and listInitialized guard the one-time list
	 * set-up.
	 */
	private boolean hasMyModels = false;
	private boolean modelsLoaded = false;
	private boolean listInitialized = false;

	/**
	 * Last raw position handed to the route constraint; updateNavMarker and updateUserMarker
	 * overwrite it only after it has been used as the previous point.
	 */
	private FMMapCoord lastCoord;
	private FMLocationMarker navMarker;
	/**
	 * Route length still to walk, reset to routeLength when a route starts and reduced by
	 * decreaseRemaining; checkArrival reads it to decide arrival.
	 */
	private volatile double remainingDistance;
	private double routeLength;
	// 记录当前选中目的地的Marker
	private FMImageMarker selectedMarker = null;

	/**
	 * locationGroupId is the floor of the latest position reading, cachedFocusGroupId the floor
	 * the map was last switched to by this class, and pendingGroupId the floor the auto-follow
	 * logic in message 5 expects to be on; 0 means not yet known.
	 */
	private int locationGroupId = 0;// 初始化定位图层所处的楼层
	private int cachedFocusGroupId = 0;// 地图焦点楼层
	private int pendingGroupId = 0;// 待定的

	private String locationGroupName = "--";
	private String focusGroupName = "--";

	/**
	 * locateStarted is set once the map has been centered on the user; locateRestarting is set by
	 * the location button and consumed by the next position reading to re-center.
	 */
	private boolean locateStarted = false;
	private boolean locateRestarting = false;
	private boolean simulatedNavMode;
	private boolean realNavMode;
	private boolean routeRefreshing;

	/**
	 * 0 while the map is loading, 1 after onMapInitSuccess, -1 after a load or inflate failure;
	 * goBack ignores the back key only in state 0 while the loading view shows.
	 */
	private int initState;

	/**
	 * Every UI change driven by positioning, route progress or route completion is funnelled
	 * through this handler so it runs on the main thread, selected by msg.what.
	 */
	Handler locationHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Sent to re-center: switches to the located floor, then zooms to 20, tilts and
			// centers on the user, showing the location layer only when that floor is in view.
			case 111:
				if (currentCoord != null) {
					locateStarted = true;
					pendingGroupId = locationGroupId;
					focusGroupThen(locationGroupId, new Runnable() {

						@Override
						public void run() {
							mFMMap.setZoomLevel(20, false);
							mFMMap.setTiltAngle(90);
							mFMMap.moveToCenter(currentCoord, false);
							if (userMarker != null) {
								if (mFMMap.getFocusGroupId() == locationGroupId) {
									locationLayer.setVisible(true);
								} else {
									locationLayer.setVisible(false);
								}
							}
						}
					});
				}
				break;
			// Sent by the locate listener when a reading is missing or carries a non-zero error
			// code.
			case 222:
				locationTxt.setText("当前位置：" + "无");
				break;
			// Sent after a floor switch (afterGroupChanged) to refresh the position label from the
			// focused floor.
			case 1:
				onRouteUpdated();
				break;
			// Sent by decreaseRemaining with the step coordinate so arrival and floor-change
			// prompts are evaluated on the main thread.
			case 2:
				checkArrival((FMMapCoord) msg.obj);
				break;
			// Sent by onRouteComplete when the simulated route has finished.
			case 333:
				showExitDialog();
				break;
			// Sent for each valid position reading; readings are dropped while the activity is
			// paused or finishing, and in simulated navigation because resumed is false then.
			case 5:
				if (resumed && !isFinishing()) {
					// 收到新的定位结果，更新位置Marker
					if (locationGroupId == 0) {
						locationTxt.setText("当前位置：" + "无");
					} else {
						locationTxt.setText("当前位置：" + locationGroupName);
						locationFound = true;
						if (currentCoord != null) {
							// In real navigation len is the distance from previousCoord to the new
							// reading; updates are skipped while replanRoute has routeRefreshing
							// set so the marker is not placed on a half-built route.
							if (realNavMode) {// 真实导航模式
								if (!routeRefreshing) {
									if (previousCoord == null) {
										previousCoord = currentCoord.clone();
									}
									double len = CoordUtils.distance(previousCoord, currentCoord);
									updateUserMarker(currentCoord);
									decreaseRemaining(currentCoord, len);
								}
							} else { // 未进入导航模式
								// Outside navigation the first reading creates the user marker
								// with the negated heading, and later readings only move and
								// rotate it.
								if (userMarker == null) {
									userMarker = MarkerFactory.createLocationMarkerWithAngle(locationGroupId,
											currentCoord, -position.getAngle() * 1.0f);
									locationLayer.removeAll();
									locationLayer.addMarker(userMarker);
								} else {
									if (previousCoord == null) {
										previousCoord = currentCoord.clone();
									}
									CoordUtils.distance(previousCoord, currentCoord);
									userMarker.updateAngleAndPosition(locationGroupId, -position.getAngle(),
											currentCoord);
									previousCoord = currentCoord.clone();
								}
							}
							// In real navigation the focus follows the user's floor through
							// focusGroup, which also runs the arrival check.
							if (realNavMode) { // 进入了真实导航模式
								focusGroup(locationGroupId);
								if (mFMMap.getFocusGroupId() == locationGroupId) {
									locationLayer.setVisible(true);
								} else {
									locationLayer.setVisible(false);
								}
							} else { // 未进入导航模式
								if (mFMMap.getFocusGroupId() == locationGroupId) {
									locationLayer.setVisible(true);
								} else {
									locationLayer.setVisible(false);
								}
							}
							// With the search drawer in use, a restart request or a first reading
							// with nothing loaded triggers the re-center message 111; otherwise
							// the auto-follow logic below runs.
							if (fromType != -1) {
								if (locateRestarting) {
									locateRestarting = false;
									locationHandler.sendEmptyMessage(111);
								} else if (locateStarted || hasMyModels || fmModels != null && !fmModels.isEmpty()) {
									// Auto-follow only when the map is still on the floor it
									// expects: e.g. pending 3, cached 3 and the user walks to
									// floor 4, so focus moves to 4 and pending becomes 4; if the
									// user had browsed to floor 5 (cached 5), no switch happens
									// until they view floor 4 again, when pending is resynced.
									if (pendingGroupId == 0) {
										pendingGroupId = locationGroupId;
									}

									if (pendingGroupId == cachedFocusGroupId) {
										if (cachedFocusGroupId != locationGroupId) {
											focusGroupThen(locationGroupId, new Runnable() {

												@Override
												public void run() {
													pendingGroupId = locationGroupId;
													mFMMap.setZoomLevel(20, false);
													mFMMap.setTiltAngle(90);
													mFMMap.moveToCenter(currentCoord, false);
													if (userMarker != null) {
														if (mFMMap.getFocusGroupId() == locationGroupId) {
															locationLayer.setVisible(true);
														} else {
															locationLayer.setVisible(false);
														}
													}
												}
											});
										}
									} else {
										// When the user manually returns to the located floor,
										// pendingGroupId is resynced so following resumes on the
										// next reading.
										if (cachedFocusGroupId == locationGroupId) {
											pendingGroupId = locationGroupId;
										}
									}
								} else {
									locateRestarting = false;
									locationHandler.sendEmptyMessage(111);
								}
							} else {
								// Without the search drawer, auto-follow starts only after message
								// 111 has centered the map once; until then each reading requests
								// that re-center.
								if (locateStarted && !locateRestarting) {
									if (pendingGroupId == 0) {
										pendingGroupId = locationGroupId;
									}

									if (pendingGroupId == cachedFocusGroupId) {
										if (cachedFocusGroupId != locationGroupId) {
											focusGroupThen(locationGroupId, new Runnable() {

												@Override
												public void run() {
													pendingGroupId = locationGroupId;
													mFMMap.setZoomLevel(20, false);
													mFMMap.setTiltAngle(90);
													mFMMap.moveToCenter(currentCoord, false);
													if (userMarker != null) {
														if (mFMMap.getFocusGroupId() == locationGroupId) {
															locationLayer.setVisible(true);
														} else {
															locationLayer.setVisible(false);
														}
													}
												}
											});
										}
									} else {
										if (cachedFocusGroupId == locationGroupId) {
											pendingGroupId = locationGroupId;
										}
									}
								} else {
									locateRestarting = false;
									locationHandler.sendEmptyMessage(111);
								}
							}
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Re-adds SearchLoader result markers after the image layers were cleared, and moves the
	 * highlighted selection onto the new marker whose position matches exactly, so the highlight
	 * survives the rebuild.
	 */
	private void addMyModelMarkers() {
		if (myModels != null) {
			for (MyModel myModel : myModels) {
				if (myModel != null) {
					FMImageLayer l = imageLayers.get(myModel.getGroupId());
					if (l != null) {
						FMImageMarker marker = MarkerFactory.createImageMarker(getResources(),
								myModel.getCenterMapCoord());
						marker.setGroupId(myModel.getGroupId());
						l.addMarker(marker);
						if (selectedMarker != null && selectedMarker.getPosition().x == marker.getPosition().x
								&& selectedMarker.getPosition().y == marker.getPosition().y
								&& selectedMarker.getPosition().z == marker.getPosition().z) {
							selectedMarker = marker;
							marker.updateImage(BitmapFactory.decodeResource(getResources(), R.drawable.oldarrow));
						}
					}
				}
			}
		}
	}

	/**
	 * Places a marker for each map search result on its floor's image layer; size counts only
	 * markers placed, and the focus check runs while that count equals one, so the map moves to
	 * the floor of the first placed result; an empty or null list shows the empty text and reports
	 * the title as a failed search.
	 */
	private void addFmModelMarkersWithFocus() {
		int size = 0;
		if (fmModels != null && !fmModels.isEmpty()) {
			for (FMModel fmModel : fmModels) {
				if (fmModel != null) {
					FMImageLayer l = imageLayers.get(fmModel.getGroupId());
					if (l != null) {
						FMImageMarker marker = MarkerFactory.createImageMarker(getResources(),
								fmModel.getCenterMapCoord());
						marker.setGroupId(fmModel.getGroupId());
						l.addMarker(marker);
						size++;
					}
					if (size == 1) {
						int groupId = fmModel.getGroupId();
						if (groupId != mFMMap.getFocusGroupId()) {
							mFMMap.setFocusByGroupId(groupId, null);
						}
					}
				}
			}
		} else {
			emptyTxt.setVisibility(View.VISIBLE);
			reportFailedNavigation(title);
		}
	}

	/**
	 * Same as the map search version but for SearchLoader results, including the empty-list report
	 * of the title.
	 */
	private void addMyModelMarkersWithFocus() {
		int size = 0;
		if (myModels != null && !myModels.isEmpty()) {
			for (MyModel myModel : myModels) {
				if (myModel != null) {
					FMImageLayer l = imageLayers.get(myModel.getGroupId());
					if (l != null) {
						FMImageMarker marker = MarkerFactory.createImageMarker(getResources(),
								myModel.getCenterMapCoord());
						marker.setGroupId(myModel.getGroupId());
						l.addMarker(marker);
						size++;
					}

					if (size == 1) {
						int groupId = myModel.getGroupId();
						if (groupId != mFMMap.getFocusGroupId()) {
							mFMMap.setFocusByGroupId(groupId, null);
						}
					}
				}
			}
		} else {
			emptyTxt.setVisibility(View.VISIBLE);
			reportFailedNavigation(title);
		}

	}

	/**
	 * Switches between 2D and 3D and shows the icon for the mode just entered.
	 */
	private void toggleViewMode() {
		if (mFMMap.getCurrentFMViewMode() == FMViewMode.FMVIEW_MODE_2D) {
			mFMMap.setFMViewMode(FMViewMode.FMVIEW_MODE_3D);
			image3d.setImageResource(R.drawable.icon_3d_default);
		} else {
			mFMMap.setFMViewMode(FMViewMode.FMVIEW_MODE_2D);
			image3d.setImageResource(R.drawable.icon_2d_default);
		}
	}

	/**
	 * Stores the panel's measured height in contentHeight, which the click handler later reuses,
	 * then grows the layout height from 0 to that value over 500 ms.
	 */
	private void animateContentExpand() {
		contentHeight = contentLayout.getMeasuredHeight();
		ValueAnimator va = ValueAnimator.ofInt(0, contentHeight);
		va.setDuration(500);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator arg0) {
				int v = (Integer) arg0.getAnimatedValue();

				ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
				params.height = v;
				contentLayout.setLayoutParams(params);
			}
		});
		va.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				contentExpanded = true;
				actionImage.setImageResource(R.drawable.icon_down);
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});
		va.start();
	}

	private void refreshNavMarker() {
		if (locateRunning) {
			centerMapOn(lastCoord);
		}
	}

	/**
	 * Limits the navigation broadcast to one per destination; selectDestination clears it.
	 */
	private boolean navSending = false;

	/**
	 * Broadcasts the mode, destination name and start and end floors; the floor prefix built in
	 * selectDestination is cut at the first dash, e.g. "3楼-眼科" has the dash at index 2, so
	 * substring(3) gives "眼科".
	 */
	private synchronized void sendNavigationBroadcast() {
		if (!navSending) {
			navSending = true;
			Intent intent = new Intent(navigationActionFilter);
			String endPlace = endPlaceTxt.getText().toString();
			int pos = endPlace.indexOf("-");
			if (realNavMode) {
				intent.putExtra("navigation_type", "real");
			} else {
				intent.putExtra("navigation_type", "simulation");
			}
			if (pos != -1) {
				int thisPos = pos + 1;
				String subStr = endPlace.substring(thisPos, endPlace.length());
				intent.putExtra("end_address", subStr);
			} else {
				intent.putExtra("end_address", endPlace);
			}

			intent.putExtra("end_floor", String.valueOf(endCoord.getGroupId()));
			intent.putExtra("start_floor", String.valueOf(startCoord.getGroupId()));
			sendBroadcast(intent);
		}
	}

	private boolean isLocateActive() {
		return locateRunning || routeVisible;
	}

	/**
	 * Passing this as the listener makes afterGroupChanged post message 1, which refreshes the
	 * position label after the switch.
	 */
	private void focusLocationGroup() {
		if (locateRunning || routeVisible) {
			int groupId = routeHelper.getGroupId();
			if (mFMMap.getFocusGroupId() != groupId) {
				mFMMap.setFocusByGroupId(groupId, this);
			}

		}
	}

	/**
	 * Switches floors with animation and runs callback once the switch ends; if the floor is
	 * already in focus the callback runs at once. Both branches record the floor in
	 * cachedFocusGroupId and the "正在查看" label, and both name forms give the same text, e.g. 2
	 * becomes "2楼" and -1 becomes "-1楼".
	 */
	private void focusGroupThen(final int groupId, final Runnable callback) {
		if (groupId != mFMMap.getFocusGroupId()) {
			mFMMap.setFocusByGroupIdAnimated(groupId, new FMLinearInterpolator(), new OnFMSwitchGroupListener() {

				@Override
				public void beforeGroupChanged() {
					if (groupId > 0) {
						focusGroupName = String.valueOf(groupId) + "楼";
					} else {
						focusGroupName = groupId + "楼";
					}
					cachedFocusGroupId = groupId;
					feekTxt.setText("正在查看：" + focusGroupName);
				}

				@Override
				public void afterGroupChanged() {
					if (callback != null) {
						callback.run();
					}
				}
			});
		} else {
			if (groupId > 0) {
				focusGroupName = String.valueOf(groupId) + "楼";
			} else {
				focusGroupName = groupId + "楼";
			}
			cachedFocusGroupId = groupId;
			feekTxt.setText("正在查看：" + focusGroupName);
			if (callback != null) {
				callback.run();
			}
		}

	}

	private View popView;

	/**
	 * Shows a centered image popup; the content view is inflated once and reused, while a new
	 * PopupWindow wraps it on each call, focusable so it takes touches and the back key.
	 */
	private void showPopWindow(View v, int resourceId) {
		if (popView == null) {
			popView = LayoutInflater.from(this).inflate(R.layout.brivavex_pop_window, null);
		}
		// 宽度和高度是popup的宽度和高度
		final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		ImageView image = (ImageView) popView.findViewById(R.id.brivavex_popuback_img);
		image.setImageResource(resourceId);
		popView.findViewById(R.id.brivavex_closepoup_txt).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.setTouchable(true);
		// A background drawable is set because PopupWindow on older platform versions needs one
		// for outside taps and the back key to dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.showAtLocation(drawerLayout.getRootView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * Moves the simulated-navigation marker: the first call creates it unconstrained on the start
	 * floor, later calls pin the point to the route using the previous lastCoord, which is why
	 * lastCoord is overwritten only afterwards.
	 */
	private void updateNavMarker(FMMapCoord coord, double angle) {
		if (navMarker == null) {
			navMarker = MarkerFactory.createLocationMarker(startCoord.getGroupId(), coord);
			locationLayer.addMarker(navMarker);
		} else {
			FMMapCoord constrained = constrainToRoute(coord);
			// The map is rotated against the step heading only when a route is shown and the
			// heading is non-zero.
			if (routeVisible && angle != 0) {
				rotateMap((float) -angle);
			}
			navMarker.updateAngleAndPosition((float) angle, constrained);
		}

		updateLayerVisibility(mFMMap.getFocusGroupId());

		lastCoord = coord.clone();

		refreshNavMarker();
		focusLocationGroup();
	}

	/**
	 * Starts route preview to a chosen result: needs a current position, switches the bottom panel
	 * to route mode, builds start and end from the located floor and the result center, highlights
	 * the result marker and plans the route.
	 */
	private void selectDestination(final FMModel fmModel, final MyModel myModel) {
		originalGroupId = mFMMap.getFocusGroupId();
		if (currentCoord == null) {
			// The toast adds "or still locating" while a reading may still come, and drops it
			// after the out-of-scope toast has already shown with no reading found.
			if (locationFound || !outOfScopeShown) {
				ToastUtils.showToast("目前仅支持2号楼所有楼层或正在定位中", this);
			} else {
				ToastUtils.showToast("目前仅支持2号楼所有楼层", this);
			}
			return;
		}

		// The argument that must be set depends on the active result source; a mismatch leaves the
		// screen unchanged.
		if (hasMyModels && myModel == null || !hasMyModels && fmModel == null) {
			return;
		}

		feekTxt.setVisibility(View.GONE);
		groupFloorLayout.setVisibility(View.GONE);
		daohanLayout.setVisibility(View.VISIBLE);
		drawer2.setVisibility(View.GONE);
		// endPlaceTxt uses the "N楼-name" form, which sendNavigationBroadcast and checkArrival
		// split at the first dash to recover the name.
		startCoord = new MapCoord(locationGroupId, currentCoord);
		if (fmModel != null) {
			String text = fmModel.getGroupId() > 0 ? String.valueOf(fmModel.getGroupId()) + "楼-" : fmModel.getGroupId()
					+ "楼-";
			endPlaceTxt.setText(text + fmModel.getName());
			endCoord = new MapCoord(fmModel.getGroupId(), fmModel.getCenterMapCoord());
		} else {
			String text = myModel.getGroupId() > 0 ? String.valueOf(myModel.getGroupId()) + "楼-" : myModel.getGroupId()
					+ "楼-";
			endPlaceTxt.setText(text + myModel.getName());
			endCoord = new MapCoord(myModel.getGroupId(), myModel.getCenterMapCoord());
		}
		navSending = false;
		if (selectedMarker != null) {
			selectedMarker.updateImage(BitmapFactory.decodeResource(getResources(), R.drawable.ic_marker_blue));
		}
		FMImageLayer l = imageLayers.get(endCoord.getGroupId());
		if (l != null) {
			List<FMImageMarker> markers = l.getAll();
			if (markers != null) {
				for (FMImageMarker fmImageMarker : markers) {
					if (fmImageMarker.getPosition().x == endCoord.getMapCoord().x
							&& fmImageMarker.getPosition().y == endCoord.getMapCoord().y
							&& fmImageMarker.getPosition().z == endCoord.getMapCoord().z) {
						selectedMarker = fmImageMarker;
						fmImageMarker.updateImage(BitmapFactory.decodeResource(getResources(), R.drawable.oldarrow));
						break;
					}
				}
			}
		}
		// Focus goes to the user's floor and centers on the start point before planning so the
		// route is drawn in view.
		mFMMap.setFocusByGroupId(locationGroupId, new OnFMSwitchGroupListener() {

			@Override
			public void beforeGroupChanged() {
				if (userMarker != null) {
					if (mFMMap.getFocusGroupId() == locationGroupId) {
						locationLayer.setVisible(true);
					} else {
						locationLayer.setVisible(false);
					}
				}
				mFMMap.moveToCenter(startCoord.getMapCoord(), false);
			}

			@Override
			public void afterGroupChanged() {
			}
		});

		// A plan result of 1 counts as success and fixes routeLength for the remaining-distance
		// countdown; any other value stops navigation and reports the destination name without its
		// floor prefix.
		int result = planRoute(startCoord, endCoord);
		if (result == 1) {
			routeLength = naviAnalyser.getSceneRouteLength();
		} else {
			ToastUtils.showToast("暂时未有可行的路径规划", this);
			stopNavigation();

			String endPlace = endPlaceTxt.getText().toString();
			int pos = endPlace.indexOf("-");
			if (pos != -1) {
				int thisPos = pos + 1;
				String subStr = endPlace.substring(thisPos, endPlace.length());
				reportFailedNavigation(subStr);
			} else {
				reportFailedNavigation(endPlace);
			}
		}
	}

	/**
	 * Plays one prompt at a time: isSpeechEnabled works as a busy flag, so a prompt requested
	 * while another is playing is only kept in voiceItems, and onCompleted chains to the item
	 * after the finished one; e.g. with [A, B], B waits until A completes.
	 */
	private void speak(final VoiceItem voiceItem) {
		if (!isSpeechEnabled) {
			speechSynthesizer.startSpeaking(voiceItem.info, new SynthesizerListener() {

				@Override
				public void onSpeakResumed() {

				}

				@Override
				public void onSpeakProgress(int arg0, int arg1, int arg2) {

				}

				@Override
				public void onSpeakPaused() {

				}

				@Override
				public void onSpeakBegin() {

				}

				@Override
				public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {

				}

				@Override
				public void onCompleted(SpeechError arg0) {
					isSpeechEnabled = false;
					int pos = voiceItems.indexOf(voiceItem);
					if (pos != -1) {
						if (pos + 1 < voiceItems.size()) {
							speak(voiceItems.get(pos + 1));
							isSpeechEnabled = true;
						}
					}
				}

				@Override
				public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {

				}
			});
			isSpeechEnabled = true;
		}
	}

	private View popEndView;

	/**
	 * Same popup mechanics as showPopWindow, used for the arrival icon with its own layout and
	 * reused view.
	 */
	private void showEndPopWindow(View v, int resourceId) {
		if (popEndView == null) {
			popEndView = LayoutInflater.from(this).inflate(R.layout.brivavex_popend_window, null);
		}
		// 宽度和高度是popup的宽度和高度
		final PopupWindow popupWindow = new PopupWindow(popEndView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		ImageView image = (ImageView) popEndView.findViewById(R.id.brivavex_popuendback_img);
		image.setImageResource(resourceId);
		popEndView.findViewById(R.id.brivavex_closeendpoup_txt).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.showAtLocation(drawerLayout.getRootView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * Clamps the remaining distance at zero, e.g. 3.0 left minus a 4.5 step gives -1.5, stored as
	 * 0, then queues message 2 so checkArrival runs on the main thread.
	 */
	private void decreaseRemaining(FMMapCoord coord, double stepLen) {
		remainingDistance -= stepLen;
		if (remainingDistance <= 0.000000) {
			remainingDistance = 0;
		}
		Message msg = Message.obtain();
		msg.what = 2;
		msg.obj = coord;
		locationHandler.sendMessage(msg);
	}

	private FMMapCoord lastRouteCoord;

	/**
	 * The first call creates the marker at the raw point; later calls pin it to the route and
	 * return early when getRouteCoord replanned, leaving lastCoord unchanged for that reading.
	 */
	private void updateUserMarker(FMMapCoord coord) {
		if (userMarker == null) {
			userMarker = MarkerFactory.createLocationMarker(mFMMap.getFocusGroupId(), coord);
			locationLayer.removeAll();
			locationLayer.addMarker(userMarker);
		} else {
			FMMapCoord routeCoord = getRouteCoord(coord);
			if (routeCoord == null) { // 偏离路线时不更新位置
				return;
			}
			userMarker.updateAngleAndPosition(locationGroupId, -position.getAngle(), routeCoord);
		}
		lastCoord = coord.clone();
		// lastRouteCoord is the marker's route-pinned position, which the real-mode arrival check
		// in focusGroup measures from.
		lastRouteCoord = userMarker.getPosition().clone();
		centerMapOn(lastRouteCoord);
	}

	/**
	 * Request code 2 asks for storage, 400 for location and 300 for the phone identity permission;
	 * other codes give an empty message. The settings screen is opened with code 999 so
	 * onActivityResult restarts positioning on return.
	 */
	private void showPermissionDialog(int requestCode) {
		String permissionNeeded = "";
		if (requestCode == 2) {
			permissionNeeded = "请在设置-应用-权限中设置开启存储空间权限，拒绝会影响本应用部分功能使用";
		} else if (requestCode == 400) {
			permissionNeeded = "请在设置-应用-权限中设置开启定位权限，拒绝会影响本应用部分功能使用";
		} else if (requestCode == 300) {
			permissionNeeded = "请在设置-应用-权限中设置开启获取手机IMEI号权限，拒绝会影响本应用部分功能使用";
		}
		new AlertDialog.Builder(this).setTitle("系统提示").setMessage(permissionNeeded)
				.setPositiveButton("前去开启权限", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int i) {
						dialog.dismiss();
						Uri packageURI = Uri.parse("package:" + getPackageName());
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
						startActivityForResult(intent, 999);
					}
				}).setNegativeButton("任性地忽略", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create().show();
	}

	/**
	 * Sets the floor-step text for the floor in selectedIndex and the destination floor; when the
	 * route step names a lift, escalator or other connector, the matching format and floor tip
	 * replace the plain walking text.
	 */
	private void announceNavStep(FMMapCoord coord) {
		String namePoi = NaviUtils.getNaviTypeText(naviAnalyser.getNaviDescriptionData(), coord.clone(), selectedIndex);
		String text = String.format(getResources().getString(R.string.walk_format), selectedIndex, endCoord.getGroupId());
		if (!TextUtils.isEmpty(namePoi)) {
			if (namePoi.equals("直梯")) {
				text = String.format(getResources().getString(R.string.walk_format_zhiti), selectedIndex,
						endCoord.getGroupId());
				floorTipTxt.setText("请乘坐直梯到" + endCoord.getGroupId() + "楼");
			} else if (namePoi.equals("扶梯")) {
				text = String.format(getResources().getString(R.string.walk_format_futi), selectedIndex,
						endCoord.getGroupId());
				floorTipTxt.setText("请乘坐扶梯到" + endCoord.getGroupId() + "楼");
			} else {
				text = String.format(getResources().getString(R.string.walk_format_buxingti), selectedIndex,
						endCoord.getGroupId());
				floorTipTxt.setText("请走楼梯到" + endCoord.getGroupId() + "楼");
			}
		}
		allDistanceTxt.setText(text);
		// Speech is used only in simulated mode, and a prompt already in voiceItems is not queued
		// again.
		if (simulatedNavMode) {
			VoiceItem voiceItem = new VoiceItem(selectedIndex, text);
			if (!voiceItems.contains(voiceItem)) {
				voiceItems.add(voiceItem);
				speak(voiceItem);
			}
		}
	}

	/**
	 * The location layer is shown only while the map focus is the floor the route animator is on.
	 */
	private void updateLayerVisibility(int groupId) {
		boolean visible = (routeHelper.getGroupId() == groupId);
		locationLayer.setVisible(visible);
	}

	/**
	 * Chooses the prompt after each step: in simulation, on the destination floor the remaining
	 * distance decides between arrival (below 10) and "follow the route"; on other floors it
	 * announces each new route floor once and plays the floor-change animation near that floor's
	 * segment end.
	 */
	private void checkArrival(final FMMapCoord coord) {
		if (simulatedNavMode) {
			if (routeHelper.getGroupId() == endCoord.getGroupId()) {
				if (remainingDistance < 10) {
					allDistanceTxt.setText("您已到达目的地附近");
					// isNavigating makes the arrival popup appear once per simulation;
					// chooseNavMode resets it.
					if (!isNavigating) {
						isNavigating = true;
						String endPlace = endPlaceTxt.getText().toString();
						int pos = endPlace.indexOf("-");
						int realKeyWordId = -1;
						if (pos != -1) {
							int thisPos = pos + 1;
							String subStr = endPlace.substring(thisPos, endPlace.length());
							realKeyWordId = HomeMenuManager.getInstance().getKeywordIcon(subStr);
						} else {
							realKeyWordId = HomeMenuManager.getInstance().getKeywordIcon(endPlace);
						}
						if (realKeyWordId != -1) {
							showEndPopWindow(null, realKeyWordId);
						}
					}
					VoiceItem voiceItem = new VoiceItem(routeHelper.getGroupId(), "您已到达目的地附近");
					if (!voiceItems.contains(voiceItem)) {
						voiceItems.add(voiceItem);
						speak(voiceItem);
					}
				} else {
					allDistanceTxt.setText("请您顺着路线走");
					VoiceItem voiceItem = new VoiceItem(routeHelper.getGroupId(), "请您顺着路线走");
					if (!voiceItems.contains(voiceItem)) {
						voiceItems.add(voiceItem);
						speak(voiceItem);
					}
				}
			} else {
				// selectedIndex holds the last floor announced, -1 at the start of a run, so each
				// floor is announced only when the animator reaches it.
				if (selectedIndex == -1) {
					selectedIndex = routeHelper.getGroupId();
					announceNavStep(coord);
				} else {
					if (selectedIndex != routeHelper.getGroupId()) {
						selectedIndex = routeHelper.getGroupId();
						announceNavStep(coord);
					}
				}

				FMNaviDescriptionData naviDescriptionData = NaviUtils.findGroupDescription(
						naviAnalyser.getNaviDescriptionData(), coord.clone(), routeHelper.getGroupId());
				double dis = CoordUtils.distance(coord.clone(), naviDescriptionData.getEndCoord());
				// The floor-change animation waits until the step is within 0.6 of the end of the
				// current floor's route segment.
				if (dis > 0.6f) {
					return;
				}
				String namePoi = NaviUtils.mapNaviTypeText(naviDescriptionData.getEndDirection());
				if (!TextUtils.isEmpty(namePoi)) {
					// groupNames records floors whose connector animation already played, so it
					// runs once per floor; the animator is paused while it plays.
					if (!groupNames.containsKey(routeHelper.getGroupId())) {
						groupNames.put(routeHelper.getGroupId(), namePoi);
						if (namePoi.equals("直梯")) {
							floorAnimImage.setImageResource(R.drawable.icon_floor_dianti);
						} else if (namePoi.equals("扶梯")) {
							floorAnimImage.setImageResource(R.drawable.icon_floor_futi);
						} else {
							floorAnimImage.setImageResource(R.drawable.icon_floor_louti);
						}
						floorAnim.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
								floorAnimImage.setVisibility(View.VISIBLE);
								floorLayout.setVisibility(View.VISIBLE);
								if (routeHelper != null) {
									routeHelper.setPaused(true);
								}
							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								floorAnimImage.setVisibility(View.GONE);
								floorLayout.setVisibility(View.GONE);
								if (routeHelper != null) {
									routeHelper.setPaused(false);
								}
							}
						});
						floorAnimImage.startAnimation(floorAnim);
					}
				}
			}
		} else {
			// In real navigation only a floor other than the destination gets a step prompt, built
			// from the last route-pinned position.
			if (locationGroupId != endCoord.getGroupId()) { // 尚未到达目的楼层，提示换层方式
				selectedIndex = locationGroupId;
				announceNavStep(lastRouteCoord);
			}
		}
	}

	/**
	 * Pins a clone of the point to the animator's current floor polyline relative to lastCoord,
	 * leaving the caller's coordinate unchanged.
	 */
	private FMMapCoord constrainToRoute(FMMapCoord coord) {
		FMMapCoord usedCoord = coord.clone();
		int groupId = routeHelper.getGroupId();
		ArrayList<FMMapCoord> points = routeHelper.getPoints();
		naviAnalyser.naviConstraint(groupId, points, lastCoord, usedCoord);
		return usedCoord;
	}

	/**
	 * routeRefreshing is held while planning so message 5 skips marker moves; replanning only
	 * happens in real navigation, starting from the focused floor at the given point.
	 */
	private void replanRoute(FMMapCoord coord) {
		routeRefreshing = true;
		if (realNavMode) {
			startCoord = new MapCoord(mFMMap.getFocusGroupId(), coord);
			int result = planRoute(startCoord, endCoord);
			if (result == 1) {
				routeLength = naviAnalyser.getSceneRouteLength();
			} else {
				ToastUtils.showToast("暂时未有可行的路径规划", this);
			}
		}
		routeRefreshing = false;
	}

	/**
	 * Binds views and loads the floor animation; title comes from the intent and is normalized
	 * before it is shown or used as the search keyword.
	 */
	private void initViews() {
		mapView = (FMMapView) findViewById(R.id.brivavex_map_view);

		// 导航动画
		floorAnim = (AnimationSet) AnimationUtils.loadAnimation(MapMainActivity.this, R.anim.animation_floor_set);

		loadingView = findViewById(R.id.brivavex_loading_map);

		title = getIntent().getStringExtra(titleKey);
		locationTxt = (TextView) findViewById(R.id.brivavex_location_txt);

		feekTxt = (TextView) findViewById(R.id.brivavex_feek_txt);
		keywordTxt = (TextView) findViewById(R.id.brivavex_keyword_txt);

		btn3d = (LinearLayout) findViewById(R.id.brivavex_btn_3d);
		btnLocation = (LinearLayout) findViewById(R.id.brivavex_btn_location);
		emptyTxt = (TextView) findViewById(R.id.brivavex_empty_txt);
		actionImage = (ImageView) findViewById(R.id.brivavex_img_action);
		navListView = (ListView) findViewById(R.id.brivavex_navigation_listview);
		contentLayout = (LinearLayout) findViewById(R.id.brivavex_content_layout);
		clickLayout = (LinearLayout) findViewById(R.id.brivavex_click_layout);// 点击区域

		drawer2 = (LinearLayout) findViewById(R.id.brivavex_drawer2);
		drawerLayout = (RelativeLayout) findViewById(R.id.brivavex_mDrawerLayout);
		selectDownLayout = (LinearLayout) findViewById(R.id.brivavex_select_down);
		selectUpLayout = (LinearLayout) findViewById(R.id.brivavex_select_up);
		groupListView = (ListView) findViewById(R.id.brivavex_grouslistview);
		groupFloorLayout = (LinearLayout) findViewById(R.id.brivavex_groupFloor_layout);

		image3d = (ImageView) findViewById(R.id.brivavex_image_3d);
		daohanLayout = (RelativeLayout) findViewById(R.id.brivavex_daohan_layout);
		actionBtnLayout = (RelativeLayout) findViewById(R.id.brivavex_action_btn_layout);
		quitTxt = (TextView) findViewById(R.id.brivavex_quit_txt);
		startNaviTxt = (TextView) findViewById(R.id.brivavex_startnagvi_txt);
		allDistanceTxt = (TextView) findViewById(R.id.brivavex_all_distance_txt);
		endPlaceTxt = (TextView) findViewById(R.id.brivavex_endplace_txt);
		closeDaohanTxt = (TextView) findViewById(R.id.brivavex_close_daohan_txt);
		showDaohanLine = (LinearLayout) findViewById(R.id.brivavex_show_daohan_line);

		floorAnimImage = (ImageView) findViewById(R.id.brivavex_floor_animshow);
		floorLayout = (LinearLayout) findViewById(R.id.brivavex_floor_layout);
		floorTipTxt = (TextView) findViewById(R.id.brivavex_floor_tishi);

		normalizeTitle();

		// Without a search drawer (fromType -1) no keyword is shown, and the hidden drawer later
		// stops search loading and list set-up.
		if (fromType != -1) {
			keywordTxt.setText(title);
		} else {
			drawer2.setVisibility(View.GONE);
		}
	}

	/**
	 * openMap runs first so mFMMap exists when the locator is started with it and when map
	 * callbacks arrive.
	 */
	private void initMapAndLocation() {
		openMap();
		if (drawer2.getVisibility() == View.VISIBLE) {
			SearchLoader.getInstance().setCallback(this);
			SearchLoader.getInstance().search(this, title);
		}

		// Android versions below 4.3 get no positioning at all; the map and search still work.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			ToastUtils.showToast("对不起，您当前的手机系统版本低于4.3，暂无法使用定位功能！", this);
		} else {
			LocationHelper.getInstance().setLocateListener(new IndoorLocateListener() {
				@Override
				public void onReceivePosition(JSPosition jsPosition) {
					if (resumed) {
						// Readings are taken only while resumed, with map info loaded and error
						// code 0. Metres are mapped from the map's min X and max Y with Y flipped,
						// e.g. minX 100, maxY 500, xMeters 12, yMeters 30 give (112, 470), with
						// height fixed at 2.
						if (mapInfo != null && jsPosition != null && jsPosition.getErrorCode() == 0) {
							position = jsPosition;
							position.setAngle(azimuth);
							currentCoord = new FMMapCoord(mapInfo.getMinX() + position.getxMeters(), mapInfo.getMaxY()
									- position.getyMeters(), 2);
							Map<String, Object> map = LocationHelper.getInstance().buildLocationMap(
									position.getFloorID(), groups);
							locationGroupId = (Integer) map.get("locationGroupId");
							locationGroupName = (String) map.get("locationGroupName");
							Message msg = new Message();
							msg.what = 5;
							locationHandler.sendMessage(msg);
						} else {
							locationHandler.sendEmptyMessage(222);// 定位数据不可用
							// While no reading has succeeded, a single out-of-scope toast is shown
							// after 2.5 s; both flags are checked again when it fires so a late
							// reading suppresses it.
							if (!outOfScopeShown) {
								locationHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										if (!locationFound && !outOfScopeShown) {
											outOfScopeShown = true;
											ToastUtils.showToast("目前仅支持2号楼所有楼层", MapMainActivity.this);
										}
									}
								}, 2500);
							}
						}
					}
				}
			});
			LocationHelper.getInstance().checkAndStart(this, mFMMap);
		}

		// 自定义手势滑动识别
		gestureDetector = new GestureDetector(this);
		// Touches on the handle go through the gesture detector, whose onFling triggers the same
		// click, so both taps and vertical flings toggle the panel.
		clickLayout.setOnTouchListener(this);
		clickLayout.setFocusable(true);
		clickLayout.setClickable(true);
		clickLayout.setLongClickable(true);

		// 点击
		clickLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Collapses from the height stored by animateContentExpand to 0 or expands back;
				// contentExpanded and the arrow icon change only when an animation ends.
				if (contentExpanded) {// 向下
					ValueAnimator va = ValueAnimator.ofInt(contentHeight, 0);
					va.setDuration(500);
					va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

						@Override
						public void onAnimationUpdate(ValueAnimator arg0) {
							int v = (Integer) arg0.getAnimatedValue();

							ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
							params.height = v;
							contentLayout.setLayoutParams(params);
						}
					});
					va.addListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(Animator arg0) {

						}

						@Override
						public void onAnimationRepeat(Animator arg0) {
						}

						@Override
						public void onAnimationEnd(Animator arg0) {
							contentExpanded = false;
							actionImage.setImageResource(R.drawable.icon_up); // 改变
						}

						@Override
						public void onAnimationCancel(Animator arg0) {
						}
					});
					va.start();
				} else {
					ValueAnimator va = ValueAnimator.ofInt(0, contentHeight);
					va.setDuration(500);
					va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

						@Override
						public void onAnimationUpdate(ValueAnimator arg0) {
							int v = (Integer) arg0.getAnimatedValue();

							ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
							params.height = v;
							contentLayout.setLayoutParams(params);
						}
					});
					va.addListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(Animator arg0) {

						}

						@Override
						public void onAnimationRepeat(Animator arg0) {
						}

						@Override
						public void onAnimationEnd(Animator arg0) {
							contentExpanded = true; // 展开
							actionImage.setImageResource(R.drawable.icon_down); // 改变
						}

						@Override
						public void onAnimationCancel(Animator arg0) {
						}
					});
					va.start();
				}

			}
		});

		/***
		 * eventlistener
		 */
		btn3d.setOnClickListener(new ClickAction() {
			@Override
			protected void performAction(View v) {
				toggleViewMode();
			}
		});

		btnLocation.setOnClickListener(new ClickAction() {
			@Override
			protected void performAction(View v) {
				// 重新定位
				if (LocationHelper.getInstance().isLocating()) {
					if (!locateRestarting) {
						locateRestarting = true;
						resumed = true;
						JSLocateManager.getInstance().start();
					}
				} else {
					LocationHelper.getInstance().startLocating(MapMainActivity.this);
				}

			}
		});

		selectDownLayout.setOnClickListener(new ClickAction() {
			@Override
			protected void performAction(View v) {
				// Scrolls the floor list one row past the last visible one, e.g. rows 0–3 visible
				// of 6 puts row 4 at the top; nothing happens at the end.
				int lastItemPosition = groupListView.getLastVisiblePosition();
				if (lastItemPosition + 1 <= groupListView.getCount() - 1) {
					groupListView.setSelectionFromTop(lastItemPosition + 1, 0);
				}
			}
		});

		selectUpLayout.setOnClickListener(new ClickAction() {
			@Override
			protected void performAction(View v) {
				// Scrolls one row back from the first visible row, stopping at row 0.
				int firstItemPosition = groupListView.getFirstVisiblePosition();
				if (firstItemPosition - 1 >= 0) {
					groupListView.setSelectionFromTop(firstItemPosition - 1, 0);
				}

			}
		});

		quitTxt.setOnClickListener(new ClickAction() {
			@Override
			protected void performAction(View v) {
				showExitDialog();
			}
		});

		startNaviTxt.setOnClickListener(new ClickAction() {
			@Override
			protected void performAction(View v) {
				chooseNavMode();
			}
		});

		closeDaohanTxt.setOnClickListener(new ClickAction() {
			@Override
			protected void performAction(View v) {
				showExitDialog();
			}
		});

		LabelDataLoader.getInstance().loadModels(this);
	}

	/**
	 * Only one exit dialog exists at a time; opening it pauses a running simulation and its
	 * speech, and any dismissal resumes both.
	 */
	private void showExitDialog() {
		if (exitDialog == null || !exitDialog.isShowing()) {
			exitDialog = new AlertDialog.Builder(this).setTitle("确定退出此次导航?").setMessage("")
					.setNegativeButton("退出", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							stopNavigation();
						}
					}).setPositiveButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).create();
			exitDialog.show();
			if (simulatedNavMode && routeHelper != null) {
				routeHelper.setPaused(true);
				if (speechSynthesizer != null) {
					speechSynthesizer.pauseSpeaking();
				}
			}
			exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (routeHelper != null) {
						routeHelper.setPaused(false);
						if (speechSynthesizer != null) {
							speechSynthesizer.resumeSpeaking();
						}
					}
				}
			});
		}
	}

	/**
	 * Ends navigation or preview: removes markers, stops the animator and speech, clears route and
	 * result layers, then rebuilds the user marker and result markers on the saved floor and
	 * restores the search panel.
	 */
	private void stopNavigation() {
		if (userMarker != null) {
			locationLayer.removeAll();
			userMarker = null;
		}
		if (routeHelper != null) {
			routeHelper.setPaused(false);
		}
		if (routeHelper != null) {
			routeHelper.pause();
		}
		if (speechSynthesizer != null) {
			speechSynthesizer.stopSpeaking();
		}
		// Simulation set resumed to false to ignore live readings, so it is restored here before
		// simulatedNavMode is cleared.
		if (simulatedNavMode) {
			resumed = true;
		}
		simulatedNavMode = false;
		// routeRefreshing stays true after leaving real navigation so queued position messages do
		// not touch the route marker.
		routeRefreshing = true;
		realNavMode = false;
		clearLineLayer();
		clearImageLayers();
		mFMMap.setFocusByGroupId(originalGroupId, new OnFMSwitchGroupListener() {

			@Override
			public void beforeGroupChanged() {
				if (navMarker != null) {
					locationLayer.removeMarker(navMarker);
					navMarker = null;
				}
			}

			@Override
			public void afterGroupChanged() {
				// The user marker is rebuilt from the last reading's coordinate and heading, so
				// position must have been set by a reading before navigation started.
				if (userMarker == null) {
					userMarker = MarkerFactory.createLocationMarkerWithAngle(locationGroupId, currentCoord,
							-position.getAngle() * 1.0f);
					locationLayer.removeAll();
					locationLayer.addMarker(userMarker);
				} else {
					// 楼层变换的时候，更新angleMarker
					userMarker.updateAngleAndPosition(-position.getAngle(), currentCoord);
				}

				if (userMarker != null) {
					if (mFMMap.getFocusGroupId() == locationGroupId) {
						locationLayer.setVisible(true);
					} else {
						locationLayer.setVisible(false);
					}
					locationTxt.setText("当前位置：" + locationGroupName);
				}

				// Result markers are re-added after clearImageLayers, and addMyModelMarkers or
				// addFmModelMarkers moves the highlight onto the new matching marker.
				if (hasMyModels) {
					addMyModelMarkers();
				} else {
					addFmModelMarkers();
				}
				mFMMap.setZoomLevel(20, false);
				mFMMap.setTiltAngle(90);
				if (selectedMarker != null) {
					mFMMap.moveToCenter(selectedMarker.getPosition(), false);
				}

				if (mFMMap.getFocusGroupId() != 0) {
					if (mFMMap.getFocusGroupId() > 0) {
						cachedFocusGroupId = mFMMap.getFocusGroupId();
						focusGroupName = String.valueOf(mFMMap.getFocusGroupId()) + "楼";
					} else {
						cachedFocusGroupId = mFMMap.getFocusGroupId();
						focusGroupName = mFMMap.getFocusGroupId() + "楼";
					}
				}
				feekTxt.setText("正在查看：" + focusGroupName);
			}
		});

		feekTxt.setVisibility(View.VISIBLE);
		groupFloorLayout.setVisibility(View.VISIBLE);
		drawer2.setVisibility(View.VISIBLE);
		daohanLayout.setVisibility(View.GONE);
		actionBtnLayout.setVisibility(View.VISIBLE);
		showDaohanLine.setVisibility(View.GONE);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btn3d.getLayoutParams();
		// Moves the 3D button back to its normal margins once the route bar is hidden.
		params.setMargins(0, 0, DensityUtils.dp2px(10f), DensityUtils.dp2px(60f));
		btn3d.setLayoutParams(params);
		btn3d.invalidate(); // 刷新
	}

	/**
	 * Waits for one layout pass to measure the route bar, then lifts the 3D button to sit 20 dp
	 * above it; the listener removes itself first so it runs once.
	 */
	private void addLayoutListenerForButton() {
		final ViewTreeObserver obs = showDaohanLine.getViewTreeObserver();
		obs.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					obs.removeOnGlobalLayoutListener(this);
				} else {
					obs.removeGlobalOnLayoutListener(this);
				}
				int height = showDaohanLine.getMeasuredHeight();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btn3d.getLayoutParams();
				params.setMargins(0, 0, DensityUtils.dp2px(10f), height + DensityUtils.dp2px(20f));
				btn3d.setLayoutParams(params);
				btn3d.invalidate(); // 刷新
			}
		});
	}

	/**
	 * Both choices reset prompt state and clear the user marker before starting, so route start-up
	 * creates its own marker.
	 */
	private void chooseNavMode() {
		new AlertDialog.Builder(this).setTitle("请选择导航模式").setMessage("")
				.setNegativeButton("模拟导航", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();

						// Live readings are ignored for the simulation, and the speech engine is
						// configured before startRoute so the first prompt can play.
						resumed = false;// 停止定位
						simulatedNavMode = true;
						if (userMarker != null) {
							locationLayer.removeAll();
							userMarker = null;
						}
						speechSynthesizer = SpeechSynthesizer.createSynthesizer(MapMainActivity.this, null);// 初始化语音
						speechSynthesizer.setParameter("voice_name", "xiaoyan");// 设置发音人
						speechSynthesizer.setParameter("speed", "30");// 设置语速
						speechSynthesizer.setParameter("volume", "80");// 设置音量
						speechSynthesizer.setParameter("engine_type", "cloud");

						selectedIndex = -1;
						groupNames.clear();
						voiceItems.clear();
						isSpeechEnabled = false;
						isNavigating = false;

						showDaohanLine.setVisibility(View.VISIBLE);
						actionBtnLayout.setVisibility(View.GONE);
						realNavMode = false;

						addLayoutListenerForButton();
						startRoute();
					}
				}).setPositiveButton("真实导航", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();

						if (userMarker != null) {
							locationLayer.removeAll();
							userMarker = null;
						}
						selectedIndex = -1;
						groupNames.clear();
						voiceItems.clear();
						isSpeechEnabled = false;

						showDaohanLine.setVisibility(View.VISIBLE);
						actionBtnLayout.setVisibility(View.GONE);

						addLayoutListenerForButton();
						// startNavigation runs while realNavMode is still false; the flags are set
						// afterwards and the locator is restarted so live readings then drive the
						// route.
						startNavigation();

						realNavMode = true;
						routeRefreshing = false;

						resumed = true;
						JSLocateManager.getInstance().start();
					}
				}).create().show();
	}

	/**
	 * Map loading is asynchronous; results come back through onMapInitSuccess, onMapInitFailure or
	 * onUpgrade on this activity.
	 */
	private void openMap() {
		mFMMap = mapView.getFMMap();
		mFMMap.setOnFMMapInitListener(this);
		mFMMap.openMapById("people-hospital", true);
		Log.d("sdkmap-openMapById", "openMapById");
	}

	/**
	 * Adds a label for each loaded model on its floor's text layer; floors with no text layer are
	 * skipped.
	 */
	private void addTextMarkers() {
		HashMap<Integer, List<MyModel>> datas = LabelDataLoader.getInstance().getModels(this);
		if (datas != null) {
			Iterator<Integer> it = datas.keySet().iterator();
			while (it.hasNext()) {
				int key = it.next();
				FMTextLayer textLayer = textLayers.get(key);
				if (textLayer != null) {
					List<MyModel> markerArray = datas.get(key);
					for (MyModel myModel : markerArray) {
						FMTextMarker textMarker = new FMTextMarker(myModel.getCenterMapCoord(), myModel.name);
						textMarker.setTextFillColor(Color.parseColor("#c27ba0"));
						textMarker.setTextSize(22);
						textMarker.setFMTextMarkerOffsetMode(FMTextMarker.FMTextMarkerOffsetMode.FMNODE_CUSTOM_HEIGHT);
						textMarker.setCustomOffsetHeight(5);
						textLayer.addMarker(textMarker);
					}
				}
			}
		}
	}

	/**
	 * A failed analyser load leaves it null, so the list and route tools are never set up. Either
	 * this call or onResult can arrive second; each tries initListAndNavi at once and again after
	 * 200 ms, and listInitialized makes extra calls do nothing.
	 */
	private void initSearchAnalyser() {
		try {
			searchAnalyser = FMSearchAnalyser.getFMSearchAnalyserById("people-hospital");
		} catch (FMObjectException e1) {
			e1.printStackTrace();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		if (searchAnalyser != null) {
			if (modelsLoaded) {
				initListAndNavi();
			}
			locationHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (modelsLoaded)
						initListAndNavi();
				}
			}, 200);
		}
	}

	/**
	 * Runs once: prefers SearchLoader results when any exist, otherwise searches the map by title,
	 * then adds markers, wires the list, sizes it to two rows and creates the line layer, route
	 * analyser and animator that route planning relies on.
	 */
	private void initListAndNavi() {
		if (!listInitialized) {
			listInitialized = true;
			emptyTxt.setVisibility(View.GONE);
			if (myModels != null && !myModels.isEmpty()) {
				hasMyModels = true;
				myModelAdapter = new SearchModelAdapter(MapMainActivity.this, myModels);
			} else {
				hasMyModels = false;
				fmModels = SearchHelper.searchModels(mFMMap, searchAnalyser, title);
				fmModelAdapter = new FMSearchAdapter(MapMainActivity.this, fmModels);
			}
			if (hasMyModels) {
				addMyModelMarkersWithFocus();
				myModelAdapter.setListener(MapMainActivity.this);
			} else {
				addFmModelMarkersWithFocus();
				fmModelAdapter.setListener(this);
			}

			navListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
					if (!hasMyModels) {
						final FMModel model = fmModels.get(position);
						focusGroupThen(model.getGroupId(), new Runnable() {
							@Override
							public void run() {
								mFMMap.setZoomLevel(20, false);
								mFMMap.setTiltAngle(90);
								mFMMap.moveToCenter(model.getCenterMapCoord(), true);
								if (selectedMarker != null) {
									selectedMarker.updateImage(BitmapFactory.decodeResource(getResources(),
											R.drawable.ic_marker_blue));
								}
								FMImageLayer l = imageLayers.get(model.getGroupId());
								if (l != null) {
									List<FMImageMarker> markers = l.getAll();
									if (markers != null) {
										for (FMImageMarker fmImageMarker : markers) {
											if (fmImageMarker.getPosition().x == model.getCenterMapCoord().x
													&& fmImageMarker.getPosition().y == model.getCenterMapCoord().y
													&& fmImageMarker.getPosition().z == model.getCenterMapCoord().z) {
												selectedMarker = fmImageMarker;
												fmImageMarker.updateImage(BitmapFactory.decodeResource(getResources(),
														R.drawable.oldarrow));
												break;
											}
										}
									}
								}

								if (userMarker != null) {
									if (mFMMap.getFocusGroupId() == locationGroupId) {
										locationLayer.setVisible(true);
									} else {
										locationLayer.setVisible(false);
									}
								}
							}
						});
					} else {
						final MyModel myModel = myModels.get(position);
						focusGroupThen(myModel.getGroupId(), new Runnable() {
							@Override
							public void run() {
								mFMMap.setZoomLevel(20, false);
								mFMMap.setTiltAngle(90);
								mFMMap.moveToCenter(myModel.getCenterMapCoord(), true);
								if (selectedMarker != null) {
									selectedMarker.updateImage(BitmapFactory.decodeResource(getResources(),
											R.drawable.ic_marker_blue));
								}
								FMImageLayer l = imageLayers.get(myModel.getGroupId());
								if (l != null) {
									List<FMImageMarker> markers = l.getAll();
									if (markers != null) {
										for (FMImageMarker fmImageMarker : markers) {
											if (fmImageMarker.getPosition().x == myModel.getCenterMapCoord().x
													&& fmImageMarker.getPosition().y == myModel.getCenterMapCoord().y
													&& fmImageMarker.getPosition().z == myModel.getCenterMapCoord().z) {
												selectedMarker = fmImageMarker;
												fmImageMarker.updateImage(BitmapFactory.decodeResource(getResources(),
														R.drawable.oldarrow));
												break;
											}
										}
									}
								}
								if (userMarker != null) {
									if (mFMMap.getFocusGroupId() == locationGroupId) {
										locationLayer.setVisible(true);
									} else {
										locationLayer.setVisible(false);
									}
								}
							}
						});
					}
				}
			});

			if (hasMyModels) {
				navListView.setAdapter(myModelAdapter);
			} else {
				navListView.setAdapter(fmModelAdapter);
			}

			setListHeightAndAnimate(navListView, 2);

			Log.d("sdkmap-showlist", "showlist");

			if (mFMMap.getFocusGroupId() != 0) {
				if (mFMMap.getFocusGroupId() > 0) {
					cachedFocusGroupId = mFMMap.getFocusGroupId();
					focusGroupName = String.valueOf(mFMMap.getFocusGroupId()) + "楼";
				} else {
					cachedFocusGroupId = mFMMap.getFocusGroupId();
					focusGroupName = mFMMap.getFocusGroupId() + "楼";
				}
			}
			feekTxt.setText("正在查看：" + focusGroupName);
			lineLayer = mFMMap.getFMLayerProxy().getFMLineLayer();
			mFMMap.addLayer(lineLayer);
			try {
				naviAnalyser = FMNaviAnalyser.getFMNaviAnalyserById("people-hospital");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (FMObjectException e) {
				e.printStackTrace();
			}
			routeHelper = new RouteAnimator();
			routeHelper.setListener(this);
		}
	}

	/**
	 * Same rebuild as addMyModelMarkers for map search results, keeping the highlight on the
	 * marker whose position matches exactly.
	 */
	private void addFmModelMarkers() {
		if (fmModels != null) {
			for (FMModel fmModel : fmModels) {
				if (fmModel != null) {
					FMImageLayer l = imageLayers.get(fmModel.getGroupId());
					if (l != null) {
						FMImageMarker marker = MarkerFactory.createImageMarker(getResources(),
								fmModel.getCenterMapCoord());
						marker.setGroupId(fmModel.getGroupId());
						l.addMarker(marker);
						if (selectedMarker != null && selectedMarker.getPosition().x == marker.getPosition().x
								&& selectedMarker.getPosition().y == marker.getPosition().y
								&& selectedMarker.getPosition().z == marker.getPosition().z) {
							selectedMarker = marker;
							marker.updateImage(BitmapFactory.decodeResource(getResources(), R.drawable.oldarrow));
						}
					}
				}
			}
		}
	}

	/**
	 * Labels the position with the focused floor rather than the located one, e.g. focus -1 gives
	 * "当前位置：-1楼".
	 */
	@Override
	public void onRouteUpdated() {
		int groupId = mFMMap.getFocusGroupId();
		String group;
		if (groupId > 0) {
			group = String.valueOf(groupId) + "楼";
		} else {
			group = groupId + "楼";
		}
		locationTxt.setText("当前位置：" + group);
	}

	@Override
	protected void focusGroup(int groupId) {
		// In simulation the floor is switched only while isLocateActive holds, with this as
		// listener so the label refreshes, and the route for that floor is drawn.
		if (simulatedNavMode) {
			if (isLocateActive() && groupId != mFMMap.getFocusGroupId()) {
				mFMMap.setFocusByGroupId(groupId, this);
			}
			showGroupRoute(groupId);
		} else if (realNavMode) {
			if (groupId != mFMMap.getFocusGroupId()) {
				mFMMap.setFocusByGroupId(groupId, null);
				// handler is the base class handler, not locationHandler.
				handler.sendEmptyMessage(1);
			}
			// In real navigation arrival is judged from the route-pinned position: under 10 from
			// the end on the destination floor shows the arrival text and sends the broadcast
			// once.
			if (groupId == endCoord.getGroupId()) {
				if (CoordUtils.distance(lastRouteCoord, endCoord.getMapCoord()) < 10) {
					allDistanceTxt.setText("您已到达目的地附近");

					sendNavigationBroadcast();
				} else {
					allDistanceTxt.setText("请您顺着路线走");
				}
			}
		}
	}

	/**
	 * Type 0 picks a map search result and 1 a SearchLoader result as destination; 3 shows the
	 * icon popup for the item's prompt text; other types are ignored.
	 */
	@Override
	public void onItemAction(View v, int position, int type) {
		switch (type) {
		case 0:
			FMModel fmModel = fmModels.get(position);
			selectDestination(fmModel, null);
			break;
		case 1:
			MyModel myModel = myModels.get(position);
			selectDestination(null, myModel);
			break;
		case 3:
			MyModel icmyModel = myModels.get(position);
			int icon = HomeMenuManager.getInstance().getIconResByName(icmyModel.prompt);
			showPopWindow(v, icon);
			break;

		default:
			break;
		}

	}

	/**
	 * Sets the list height to its first size rows plus dividers for all items, e.g. 5 items, size
	 * 2, rows of 60 and divider 2 give 120 + 2 × 4 = 128; the panel opening animation is scheduled
	 * after the next layout even when the list is empty.
	 */
	public void setListHeightAndAnimate(ListView listView, int size) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int realCount = adapter.getCount();
		int pos = realCount <= size ? realCount : size;
		if (pos > 0) {
			int totalHeight = 0;
			for (int i = 0; i < pos; i++) {
				View view = adapter.getView(i, null, listView);
				view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				totalHeight += view.getMeasuredHeight();
			}
			listView.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
			listView.setLayoutParams(params);
		}
		final ViewTreeObserver obs = contentLayout.getViewTreeObserver();
		obs.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					obs.removeOnGlobalLayoutListener(this);
				} else {
					obs.removeGlobalOnLayoutListener(this);
				}
				animateContentExpand();
			}
		});
	}

	/**
	 * Each simulated step moves the navigation marker first, then reduces the remaining distance,
	 * which queues the arrival check.
	 */
	@Override
	public void onStep(FMMapCoord coord, double stepLen, double angle) {
		updateNavMarker(coord, angle);
		decreaseRemaining(coord, stepLen);
	}

	/**
	 * Posts the destination name to the report URL; replies are not used, and nothing is sent when
	 * httpClient is null.
	 */
	public void reportFailedNavigation(String destination) {
		if (httpClient != null) {
			RequestParams params = new RequestParams();
			params.put("destination", destination);
			httpClient.post(getString(R.string.brivavex_report_url), params,
					new JsonHttpResponseHandler() {

						@Override
						public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
							super.onFailure(arg0, arg1, arg2, arg3);
						};

						@Override
						public void onFailure(int arg0, Header[] arg1, Throwable arg2, JSONArray arg3) {
							super.onFailure(arg0, arg1, arg2, arg3);
						};

						@Override
						public void onFailure(int arg0, Header[] arg1, Throwable arg2, JSONObject arg3) {
							super.onFailure(arg0, arg1, arg2, arg3);
						};

						@Override
						public void onSuccess(int arg0, Header[] arg1, JSONObject arg2) {

						};

						@Override
						public void onSuccess(int arg0, Header[] arg1, JSONArray arg2) {

						};

						@Override
						public void onSuccess(int arg0, Header[] arg1, String arg2) {

						};
					});
		}
	}

	/**
	 * Stores SearchLoader results and runs the same now-or-after-200 ms hand-off as
	 * initSearchAnalyser.
	 */
	@Override
	public void onResult(List<MyModel> models) {
		myModels = models;
		modelsLoaded = true;
		if (searchAnalyser != null) {
			initListAndNavi();
		}
		locationHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (searchAnalyser != null)
					initListAndNavi();
			}
		}, 200);
	}

	/**
	 * True only for a non-empty array of zeros; since PERMISSION_GRANTED is 0 this means every
	 * permission was granted, and an empty result counts as not granted.
	 */
	public boolean allZero(int... numbers) {
		if (numbers.length != 0) {
			for (int number : numbers)
				if (number != 0)
					return false;
			return true;
		} else
			return false;
	}

	@Override
	public void beforeGroupChanged() {
	}

	/**
	 * Posts message 1 so the position label refreshes after any floor switch that used this
	 * listener.
	 */
	@Override
	public void afterGroupChanged() {
		locationHandler.sendEmptyMessage(1);
	}

	/**
	 * Returns the route-pinned point, or null after replanning: when the focused floor is not on
	 * the route at all, or when a constraint result above 10 has been counted five times since the
	 * last reset, e.g. five far readings in a row replan on the fifth.
	 */
	protected FMMapCoord getRouteCoord(FMMapCoord currentCoord) {
		FMMapCoord usedCoord = currentCoord.clone();
		int groupId = mFMMap.getFocusGroupId();
		boolean inNaviGroups = false;
		int[] naviGroupIds = naviAnalyser.getNaviGroupIds();
		if (naviGroupIds != null && naviGroupIds.length > 0) {
			for (int i = 0; i < naviGroupIds.length; i++) {
				if (groupId == naviGroupIds[i]) {
					inNaviGroups = true;
					break;
				}
			}
		}
		if (!inNaviGroups) {
			replanRoute(currentCoord.clone());
			usedCoord = null;
		} else {
			ArrayList<FMMapCoord> currentPoints = NaviUtils.collectGroupPoints(naviAnalyser.getNaviResults(), groupId);
			float[] constraintResult = naviAnalyser.naviConstraint(groupId, currentPoints, lastCoord, usedCoord);
			float dist = constraintResult[0];
			if (dist > 2.0f && dist > 10.0f) { // 偏离特别远，重新规划路径
				offRouteCount++;
				if (offRouteCount >= maxOffRouteCount) {
					offRouteCount = 0;
					replanRoute(currentCoord.clone());
					usedCoord = null;
				}
			}
		}
		return usedCoord;
	}

	/**
	 * Same height rule as setListHeightAndAnimate without the animation; the floor list uses 4
	 * rows.
	 */
	public void setListHeightFixed(ListView listView, int size) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int realCount = adapter.getCount();
		int pos = realCount <= size ? realCount : size;
		int totalHeight = 0;
		for (int i = 0; i < pos; i++) {
			View view = adapter.getView(i, null, listView);
			view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += view.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * 根据错误码返回详细的错误信息
	 */
	public String getMapErrorMessage(int errorCode) {
		// Unknown codes give null, which onMapInitFailure logs as "null".
		String message = null;
		switch (errorCode) {
		case 10:
			message = "没有找到地图资源。";
			break;
		case 11:
			message = "地图文件出错。";
			break;
		case 20:
			message = "主题文件出错。";
			break;
		case 21:
			message = "没有找到主题资源。";
			break;
		case 100:
			message = "网络连接失败，请检查网络或者重试";
			break;
		case 2062:
			message = "您配置的key值不正确，请联系管理员";
			break;
		case 2063:
			message = "您配置的地图ID不正确，请联系管理员";
			break;
		case 2064:
			message = "您没有权限访问此地图数据。";
			break;
		case 2065:
			message = "您的应用信息和key值不匹配，请联系管理员";
			break;
		case 2066:
			message = "地图不存在或尚未发布，请联系管理员";
			break;
		case 2069:
			message = "认证参数不对";
			break;
		default:
			break;
		}
		return message;
	}

	/**
	 * Called when the animator finishes a stretch: at the end of the whole route it broadcasts,
	 * queues the exit dialog and posts the final arrival prompt to the main thread; otherwise it
	 * moves focus to the next floor.
	 */
	@Override
	public void onFinish() {
		if (isRouteFinished()) {
			sendNavigationBroadcast();

			onRouteComplete();
			locationHandler.post(new Runnable() {
				@Override
				public void run() {
					allDistanceTxt.setText("您已抵达目的地");
					VoiceItem voiceItem = new VoiceItem(routeHelper.getGroupId(), "您已抵达目的地");
					if (!voiceItems.contains(voiceItem)) {
						voiceItems.add(voiceItem);
						speak(voiceItem);
					}
				}
			});
		} else {
			focusGroup(getCurrentGroupId());
		}
	}

	/**
	 * During navigation back asks to exit; while the map is still loading back does nothing;
	 * otherwise the map, animator, pending messages and locator are released before finishing.
	 */
	public void goBack(View view) {
		if (daohanLayout != null && daohanLayout.getVisibility() == View.VISIBLE) {
			showExitDialog();
		} else {
			if (initState == 0 && loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
				return;
			} else {
				if (routeHelper != null) {
					routeHelper.release();
				}
				if (mFMMap != null) {
					mFMMap.getAnimationFactory().clear();
					mFMMap.onDestroy();
					Log.d("sdkmap-mFMMaponDestroy", "mFMMap.onDestroy()");
				}
				resumed = false;
				locationHandler.removeCallbacksAndMessages(null);
				handler.removeCallbacksAndMessages(null);
				JSLocateManager.getInstance().stop();
				finish();
			}
		}
	}

	/**
	 * The remaining distance is reset before the base class starts stepping so the first step
	 * subtracts from the full length.
	 */
	@Override
	public void startRoute() {
		remainingDistance = routeLength;
		super.startRoute();
	}

	/**
	 * Runs the first point through onStep and updateUserMarker to place both markers, then resets
	 * lastRouteCoord for the arrival check and queues a zero-length check.
	 */
	@Override
	public void startNavigation() {
		remainingDistance = routeLength;
		super.startNavigation();
		onStep(routeHelper.getPoints().get(0), routeHelper.getStepLength(), anglesBetweenCoords[0]);

		lastCoord = routeHelper.getPoints().get(0).clone();
		lastRouteCoord = lastCoord;
		updateUserMarker(routeHelper.getPoints().get(0));
		decreaseRemaining(routeHelper.getPoints().get(0), 0.0);
	}

	@Override
	protected void onRouteComplete() {
		locationHandler.sendEmptyMessage(333);
	}

	/**
	 * Maps a free-text department to the search keyword after removing spaces; order matters, e.g.
	 * "泌尿外科门诊" matches "泌尿外科" before the broader "外科", and unmatched titles keep only the space
	 * removal.
	 */
	public void normalizeTitle() {
		if (!TextUtils.isEmpty(title)) {
			title = title.replace(" ", "");
			if (title.contains("内科")) {
				title = "内科诊疗区";
			} else if (title.contains("整形外科")) {
				title = "整形外科";
			} else if (title.contains("泌尿外科")) {
				title = "泌尿外科";
			} else if (title.contains("外科")) {
				title = "外科诊疗区";
			} else if (title.contains("急诊")) {
				title = "急诊";
			} else if (title.contains("4楼北面") || title.contains("四楼北面") || title.contains("眼科")) {
				title = "眼科";
			} else if (title.contains("专家中心")) {
				title = "专家中心";
			} else if (title.contains("口腔")) {
				title = "口腔科";
			} else if (title.contains("肛肠")) {
				title = "肛肠科";
			} else if (title.contains("生殖内分泌")) {
				title = "生殖内分泌科";
			} else if (title.contains("妇产")) {
				title = "妇产科";
			} else if (title.contains("整形美容")) {
				title = "整形美容中心";
			} else if (title.contains("耳鼻喉")) {
				title = "耳鼻喉科";
			} else if (title.contains("耳鼻咽喉")) {
				title = "耳鼻咽喉科";
			} else if (title.contains("儿科")) {
				title = "儿科";
			} else if (title.contains("名医")) {
				title = "国际医疗中心";
			} else if (title.contains("皮肤")) {
				title = "皮肤科";
			} else if (title.contains("体检中心")) {
				title = "体检中心";
			} else if (title.contains("针灸推拿")) {
				title = "针灸推拿科";
			} else if (title.contains("康复") || title.contains("康复医学")) {
				title = "康复";
			} else if (title.contains("泌尿")) {
				title = "泌尿";
			} else if (title.contains("333")) {
				title = "333";
			} else if (title.contains("546")) {
				title = "546";
			} else if (title.contains("325")) {
				title = "325";
			} else if (title.contains("553")) {
				title = "553";
			}
		}
	}

	/***
	 * 蓝牙开启请求或权限设置页面返回后重新开始定位
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 200 is the Bluetooth request; result 0 is RESULT_CANCELED, which only adds a
		// warning, and positioning starts either way.
		if (requestCode == 200) {
			switch (resultCode) {
			case 0:
				Toast.makeText(this, "您不打开蓝牙，影响定位", Toast.LENGTH_SHORT).show();
				LocationHelper.getInstance().startLocating(this);
				break;
			default:
				LocationHelper.getInstance().startLocating(this);
				break;
			}

		} else if (requestCode == 999) { // 进入权限设置页面返回的requestcode
			LocationHelper.getInstance().startLocating(this);
		}
	}

	/**
	 * fromType is read before initViews because view set-up and search loading depend on it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		fromType = getIntent().getIntExtra(fromTypeKey, valueZero);

		try {
			setContentView(R.layout.brivavex_activity_map_main);
			initViews();
			initMapAndLocation();
		} catch (Exception e) {
			// Inflate and argument errors mark the state failed so goBack finishes instead of
			// waiting on the loading view; other exceptions leave the activity open.
			if (e instanceof InflateException || e instanceof IllegalArgumentException) {
				initState = -1;
				ToastUtils.showToast("地图绘制异常,请重新打开", this);
				goBack(null);
			}

		}

	}

	/**
	 * Releases the animator and map, cancels pending report requests and stops the locator and
	 * both handlers so no late message touches released views.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (routeHelper != null) {
			routeHelper.release();
		}
		if (mFMMap != null) {
			mFMMap.getAnimationFactory().clear();
			mFMMap.onDestroy();
			Log.d("sdkmap-mFMMaponDestroy", "mFMMap.onDestroy()");
		}
		if (httpClient != null) {
			httpClient.cancelAllRequests(true);
		}
		resumed = false;
		locationHandler.removeCallbacksAndMessages(null);
		handler.removeCallbacksAndMessages(null);
		JSLocateManager.getInstance().stop();

	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	/**
	 * A vertical move of more than 50 px up or down toggles the panel, e.g. from y 400 to y 300 is
	 * 100 px up; horizontal velocity only needs to be non-zero.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1.getY() - e2.getY() > 50 && Math.abs(velocityX) > 0) {

			clickLayout.performClick();
		} else if (e2.getY() - e1.getY() > 50 && Math.abs(velocityX) > 0) {
			clickLayout.performClick();
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Back is always consumed and handled by goBack; other keys return false without the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			goBack(null);
			flag = true;
		}
		return flag;
	}

	/**
	 * locateRunning starts true, so refreshNavMarker and focusLocationGroup act during simulated
	 * steps; routeVisible gates map rotation and isLocateActive.
	 */
	private boolean locateRunning = true;
	private boolean routeVisible = false;

	/**
	 * Counts far-off readings in getRouteCoord and is cleared only when a replan runs.
	 */
	private int offRouteCount = 0;
	private boolean locationFound = false;
	private boolean outOfScopeShown = false;
	/**
	 * Intent action of the navigation broadcast from sendNavigationBroadcast.
	 */
	public final String navigationActionFilter = "navigation_action_filter";
	private final String fromTypeKey = "fromtype";
	private final String titleKey = "title";
	private final int valueOne = 1;
	private final int valueZero = 0;
	private final int valueNone = -1;
	/**
	 * Gate for position readings: cleared on pause and for simulation, set again on resume outside
	 * simulation and by the location button.
	 */
	private boolean resumed = true;
	private FMMapCoord previousCoord;

	/**
	 * Configures the loaded map, then creates per-floor text and image layers keyed by group id,
	 * which every marker method looks up; floors missing from these maps get no markers.
	 */
	@Override
	public void onMapInitSuccess(String path) {
		initState = 1;
		Log.d("sdkmap-onMapInitSuccess", path);
		loadingView.setVisibility(View.GONE);
		mFMMap.loadThemeByPath(ResourceUtils.getThemeAssetPath(this));
		mapInfo = mFMMap.getFMMapInfo();
		// 设置2D地图
		mFMMap.setFMViewMode(FMViewMode.FMVIEW_MODE_2D);
		mFMMap.showCompass();
		mFMMap.setZoomLevelRange(19, 22);
		mFMMap.setZoomLevel(20, false);
		mFMMap.setRotateAngle(-270);
		mFMMap.setAvoidancePriority(0x00000001);
		// 初始化定位图层 locationlayer 务必进行初始化
		locationLayer = mFMMap.getFMLayerProxy().getFMLocationLayer();
		mFMMap.addLayer(locationLayer);
		groups = mapInfo.getGroups();
		int size = groups == null ? 0 : groups.size();
		for (int i = 0; i < size; i++) {
			int groupId = groups.get(i).getGroupId();
			FMTextLayer textLayer = mFMMap.getFMLayerProxy().createFMTextLayer(groupId);
			mFMMap.addLayer(textLayer);
			textLayers.put(groupId, textLayer);
			FMImageLayer imageLayer = mFMMap.getFMLayerProxy().createFMImageLayer(groupId);
			mFMMap.addLayer(imageLayer);
			imageLayers.put(groupId, imageLayer);
		}
		groupAdapter = new FloorGroupAdapter(this, groups);

		groupListView.setAdapter(groupAdapter);
		groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				final int groupId = groups.get(position).getGroupId();
				focusGroupThen(groupId, new Runnable() {
					@Override
					public void run() {
						if (userMarker != null) {
							if (mFMMap.getFocusGroupId() == locationGroupId) {
								locationLayer.setVisible(true);
							} else {
								locationLayer.setVisible(false);
							}
						}
					}
				});
			}
		});

		// Fixes the floor list at four rows; the up and down arrows scroll the rest.
		setListHeightFixed(groupListView, 4);

		if (mFMMap.getFocusGroupId() != 0) {
			if (mFMMap.getFocusGroupId() > 0) {
				cachedFocusGroupId = mFMMap.getFocusGroupId();
				focusGroupName = String.valueOf(mFMMap.getFocusGroupId()) + "楼";
			} else {
				cachedFocusGroupId = mFMMap.getFocusGroupId();
				focusGroupName = mFMMap.getFocusGroupId() + "楼";
			}
		}
		feekTxt.setText("正在查看：" + focusGroupName);
		addTextMarkers();
		// Search starts only when the drawer is shown, i.e. fromType is not -1.
		if (drawer2.getVisibility() == View.VISIBLE) {
			initSearchAnalyser();
		}
	}

	@Override
	public void onMapInitFailure(String path, int errorCode) {
		String errorMsg = getMapErrorMessage(errorCode);
		Log.d("sdkmap-onMapInitFailure", String.valueOf(errorMsg));
		// The failure toast shows the mapped message and the state is set to -1 so goBack finishes
		// at once.
		initState = -1;
		ToastUtils.showToast(errorMsg, this);
		goBack(null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops taking position readings while hidden.
		resumed = false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Codes 300 and 400 start positioning once granted; other granted codes need nothing, and
		// any refusal shows the settings dialog.
		if (allZero(grantResults)) {
			switch (requestCode) {
			case 300:
				LocationHelper.getInstance().startLocating(this);
				break;
			case 400:
				LocationHelper.getInstance().startLocating(this);
				break;
			default:
				break;
			}
		} else {
			showPermissionDialog(requestCode);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// resumed stays false during simulation so live readings cannot move the simulated marker.
		if (simulatedNavMode) {
			resumed = false;
		} else {
			resumed = true;
		}
	}

	/**
	 * Tears down the map, animator, handlers and locator in the same way as onDestroy when
	 * persistent state is saved.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);
		if (routeHelper != null) {
			routeHelper.release();
		}
		if (mFMMap != null) {
			mFMMap.getAnimationFactory().clear();
			mFMMap.onDestroy();
			Log.d("sdkmap-mFMMaponDestroy", "mFMMap.onDestroy()");
		}
		resumed = false;
		locationHandler.removeCallbacksAndMessages(null);
		handler.removeCallbacksAndMessages(null);
		JSLocateManager.getInstance().stop();
	}

	/**
	 * Accepts every map upgrade by returning true and starting the download; only failures are
	 * logged.
	 */
	@Override
	public boolean onUpgrade(FMMapUpgradeInfo fmMapUpgradeInfo) {
		mFMMap.upgrade(fmMapUpgradeInfo, new OnFMDownloadProgressListener() {

			@Override
			public void onProgress(long currSize, long totalSize) {
			}

			@Override
			public void onFailure(String s, int i) {
				Log.e("onFailure", s);
			}

			@Override
			public void onCompleted(String s) {
			}
		});
		return true;
	}

}
