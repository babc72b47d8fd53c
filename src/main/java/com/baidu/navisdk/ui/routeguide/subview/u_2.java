/*
 * Shows a point-picking layer over the route guidance map and turns the chosen point into a
 * via-point or end-point call. The constructor puts the layout and the pick-point widget's view
 * into the container, then wires the back button to f() and the confirm button to g(). d() shows
 * the layout and registers mapObserver, e() hides it, and c() removes the layout and unregisters
 * the observer. A tap passed to a(MotionEvent) places the widget's popup and sets pickPending,
 * which h() checks before calling g(). The popup text and the branch taken in g() both depend on
 * RGCacheStatus.sPickPointType.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.ui.routeguide.a.a;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 * 功能：选点界面
 */
public class u_2 extends h implements View.OnClickListener {

	private ViewGroup container;
	private Activity activity;
	/**
	 * Set to null by c(), which is why d() and e() check it before changing its visibility.
	 */
	private View pickPointView;
	private com.baidu.navisdk.ui.routeguide.subview.widget.b pickPointWidget;
	private RelativeLayout titleLayout;
	private TextView titleText;
	private ImageButton backButton;
	private ImageButton confirmButton;
	/**
	 * Set by a(MotionEvent); h() calls g() only once this is true.
	 */
	private boolean pickPending = false;
	
	public u_2(Activity activity, ViewGroup container, b actionListener) {
		this.activity = activity;
		a_3 = actionListener;
		this.container = container;
		pickPointView = JarUtils.inflate(this.activity, R.layout.nsdk_layout_rg_selectpt_view, null);
		
		// The layout is inflated without a parent, so it joins the container here; the
		// findViewById calls below search the container and only find these views after this step.
		this.container.addView(pickPointView);
		pickPointWidget = new com.baidu.navisdk.ui.routeguide.subview.widget.b(activity);
		pickPointWidget.a(false);
		pickPointWidget.a(BNMapController.getInstance().getMapController());
		// Added after the layout, so by default the container draws the widget's view on top of
		// it.
		this.container.addView(pickPointWidget.d());
		titleLayout = (RelativeLayout) this.container.findViewById(R.id.pickpoint_title_layout);
		titleText = (TextView) this.container.findViewById(R.id.pickpoint_title_tv);
		backButton = (ImageButton) this.container.findViewById(R.id.btn_pickpoint_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				f();
			}
		});
		confirmButton = (ImageButton) this.container.findViewById(R.id.btn_confirm_pickpoint);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				g();
			}
		});
	}
	
	@Override
	protected void d() {
		super.d();
		// Paired with deleteObserver in c().
		BNMapController.getInstance().addObserver(mapObserver);
		if (pickPointView != null) {
			pickPointView.setVisibility(View.VISIBLE);
		}
		a.b().b(4);
	}
	
	@Override
	protected void e() {
		super.e();
		if (pickPointView != null) {
			pickPointView.setVisibility(View.INVISIBLE);
		}
		a.b().b(3);
	}

	public void c() {
		if (container != null && pickPointView != null) {
			container.removeView(pickPointView);
			pickPointView = null;
		}
		BNMapController.getInstance().deleteObserver(mapObserver);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Switches the title and button styling between day (true) and night (false), and changes
	 * nothing if any of the four views is missing. The back button, the confirm button and the
	 * title bar all use the same pair of card backgrounds.
	 */
	public void a(boolean dayStyle) {
		if (backButton != null && confirmButton != null && titleLayout != null
				&& titleText != null) {
			// 设置标题     day: 黑色  night:白色
			titleText.setTextColor(
					dayStyle ? 0xFF333333 : 0xFFB2BDC1);
			// 设置按钮背景
			backButton.setBackgroundDrawable(JarUtils.getResources().getDrawable(
					dayStyle ? R.drawable.nsdk_drawable_common_bg_prj_card_selector
							: R.drawable.nsdk_drawable_common_bg_prj_card_night));
			// 设置返回按钮图标
			backButton.setImageDrawable(JarUtils.getResources().getDrawable(
					dayStyle ? R.drawable.nsdk_drawable_common_ic_map_back
							: R.drawable.nsdk_drawable_common_ic_map_back_night));
			// 设置确定按钮背景
			confirmButton.setBackgroundDrawable(JarUtils.getResources().getDrawable(
					dayStyle ? R.drawable.nsdk_drawable_common_bg_prj_card_selector
							: R.drawable.nsdk_drawable_common_bg_prj_card_night));
			// 设置布局背景
			titleLayout.setBackgroundDrawable(JarUtils.getResources().getDrawable(
					dayStyle ? R.drawable.nsdk_drawable_common_bg_prj_card_selector
					: R.drawable.nsdk_drawable_common_bg_prj_card_night));
		}
	}
	
	private void a(MotionEvent event) {
		LogUtil.e("RouteGuide", "handleSingleClick START");
		// Converts the touch position in pixels to a map coordinate; the int casts drop fractions,
		// e.g. x 120.7 becomes 120.
		GeoPoint geoPt = BNMapController.getInstance().getGeoPosByScreenPos((int) event.getX(), (int) event.getY());
		RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
		routePlanModel.getPointSelectNode().setFrom(4);
		String strPopupText = JarUtils.getResources().getString(R.string.nsdk_string_rg_pick_point);
		// Type 1 selects the via-point text and type 2 the end-point text; any other value keeps
		// the generic pick text loaded just above.
		if (RGCacheStatus.sPickPointType == 1) {
			strPopupText = JarUtils.getResources().getString(R.string.nsdk_string_rg_pick_via_point);
		} else if (RGCacheStatus.sPickPointType == 2) {
			strPopupText = JarUtils.getResources().getString(R.string.nsdk_string_rg_pick_end_point);
		}
		if (pickPointWidget != null) {
			pickPointWidget.a(geoPt, strPopupText, null, 0, true, null);
		}
		// Set even when the widget is null, so a later h() still calls g(), which then finds no
		// widget and does nothing.
		pickPending = true;
	}
	
	final void g() {
		LogUtil.e("RouteGuide", "BNPoiSearcherObserver");
		// Proceeds only when the widget exists and its b() returns true; the widget's c() is
		// called before its point is read.
		if (pickPointWidget != null && pickPointWidget.b()) {
			pickPointWidget.c();
			GeoPoint geoPt = pickPointWidget.a();
			// Uses the same type value as the popup text: 1 goes to a(geoPt), 2 goes to b(geoPt),
			// and any other value drops the point.
			switch (RGCacheStatus.sPickPointType) {
			case 1: // PICK_VIA_POINT:
				com.baidu.navisdk.ui.routeguide.a.b.a().a(geoPt);
				LogUtil.e("RouteGuide", "PICK_VIA_POINT");
				break;
			case 2: // PICK_END_POINT:
				com.baidu.navisdk.ui.routeguide.a.b.a().b(geoPt);
				LogUtil.e("RouteGuide", "PICK_END_POINT ");
				break;
			default:
				break;
			}
		}
	}
	
	final void h() {
		if (pickPending) {
			g();
		}
	}
	
	/**
	 * Runs the guidance state machine with the back-button event first, then the two calls on
	 * c.a(), and only then calls the widget's c() under the same condition that g() uses.
	 */
	public void f() {
		// 触发返回按钮点击事件
		RouteGuideFSM.getInstance().run(
				"[返回]按钮点击");

		com.baidu.navisdk.ui.routeguide.a.c.a().l();
		com.baidu.navisdk.ui.routeguide.a.c.a().m();

		if (pickPointWidget != null && pickPointWidget.b()) {
			pickPointWidget.c();
		}
	}
	
	/**
	 * Each screen builds its own observer from x with itself; d() adds it and c() removes it.
	 */
	private BNMapObserver mapObserver = new x(this);
}
