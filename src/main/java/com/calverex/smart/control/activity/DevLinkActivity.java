/*
 * Shows the links of one device as a swipeable list with a device header, and lets the user open,
 * delete or add links; it reloads the list after child screens return. The device id arrives as
 * the "devId" extra. mDevId keeps that id for loading and deleting. mMainId starts with the same
 * value but is replaced whenever updateHead is called, and it is the id passed to the header, the
 * settings screen and the choose screen. onCreate builds the list and adapter, adds the header,
 * then creates the presenter with itself as the IDevLinkView and requests data.
 */
package com.calverex.smart.control.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calverex.smart.businessinject.BusinessInjectManager;
import com.calverex.smart.businessinject.api.bean.SubSpaceBean;
import com.calverex.smart.control.R;
import com.calverex.smart.control.adapter.DevLinkListAdapter;
import com.calverex.smart.control.presenter.DevLinkPresenter;
import com.calverex.smart.control.view.IDevLinkView;
import com.calverex.smart.device.multicontrol.bean.DevLinkBean;
import com.calverex.smart.sdk.bean.DeviceBean;
import com.calverex.smart.uispecs.component.recyclerView.swipe.SwipeItemClickListener;
import com.calverex.smart.uispecs.component.recyclerView.swipe.SwipeMenu;
import com.calverex.smart.uispecs.component.recyclerView.swipe.SwipeMenuBridge;
import com.calverex.smart.uispecs.component.recyclerView.swipe.SwipeMenuCreator;
import com.calverex.smart.uispecs.component.recyclerView.swipe.SwipeMenuItem;
import com.calverex.smart.uispecs.component.recyclerView.swipe.SwipeMenuItemClickListener;
import com.calverex.smart.uispecs.component.recyclerView.swipe.SwipeMenuRecyclerView;
import com.calverex.smart.utils.ToastUtil;
import com.calverex.stencil.base.activity.BaseActivity;

import java.util.List;

public class DevLinkActivity extends BaseActivity implements IDevLinkView {

    private static final String TAG = "DevLinkActivity";

    private RelativeLayout mLinkEmpty;
    private TextView mAddLink;//添加联动
    private DevLinkPresenter mPresenter;
    private SwipeMenuRecyclerView mLinkList;
    private View mHeader;
    private SimpleDraweeView mHeadIcon;
    private TextView mHeadName;
    private TextView mHeadRoom;
    private DevLinkListAdapter mAdapter;

    /**
     * Id from the launching intent, used for getData and removeData and never reassigned after
     * initView.
     */
    private String mDevId;
    /**
     * Starts as the intent's id and then follows the latest updateHead argument.
     */
    private String mMainId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.panel_activity_dev_link);
        initToolbar();
        initView();
        addHeader();
        initPresenter();

    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setDisplayHomeAsUpEnabled();
        setTitle(R.string.menu_title_link);
    }

    private void initView() {
        // getExtras() is read directly, so this screen expects to be started with a "devId" extra,
        // as gotoDevLinkActivity does.
        mMainId = mDevId = getIntent().getExtras().getString("devId");
        mLinkEmpty = findViewById(R.id.rl_link_empty);
        mAddLink = findViewById(R.id.tv_btn_add_link);
        mLinkList = findViewById(R.id.rv_link_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(
                this, RecyclerView.VERTICAL, false);
        mLinkList.setLayoutManager(mLayoutManager);
        // The creator is a field initializer, so it already exists when it is registered here
        // during onCreate.
        mLinkList.setSwipeMenuCreator(mSwipeMenuCreator);
        setListener();
        mAdapter = new DevLinkListAdapter(this, 1);
        mLinkList.setAdapter(mAdapter);
    }

    private void addHeader() {
        mHeader = getLayoutInflater().inflate(R.layout.panel_link_list_header, mLinkList, false);
        mHeadIcon = mHeader.findViewById(R.id.sd_dev_icon);
        mHeadName = mHeader.findViewById(R.id.tv_dev_name);
        mHeadRoom = mHeader.findViewById(R.id.tv_dev_room);
        mLinkList.addHeaderView(mHeader); //给List添加头之前添加适配器
    }

    @Override
    public void updateHead(String devId) {
        mMainId = devId;
        // Header name and icon come from the cached device; if the device is not in the cache they
        // keep their previous contents.
        DeviceBean deviceBean = BusinessInjectManager.getInstance().getDeviceCoreCache().getDeviceBean(devId);
        if (deviceBean != null) {
            // The icon is only replaced when the device has a non-empty URL, and autoplay lets
            // animated images run.
            if (!TextUtils.isEmpty(deviceBean.getIconUrl())) {
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(deviceBean.getIconUrl()).setAutoPlayAnimations(true).build();
                mHeadIcon.setController(controller);
            }

            mHeadName.setText(deviceBean.getName());

        }

        // The room lookup uses mMainId, which was just set to devId; the room row is hidden unless
        // a space with a non-empty name is found.
        SubSpaceBean subSpaceBean = BusinessInjectManager.getInstance().getRelationCacheByGid().getSubSpaceByDevice(0l, mMainId);
        if (subSpaceBean != null && !TextUtils.isEmpty(subSpaceBean.getSpaceName())) {
            mHeadRoom.setVisibility(View.VISIBLE);
            mHeadRoom.setText(subSpaceBean.getSpaceName());
        } else {
            mHeadRoom.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        mLinkList.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The settings screen gets the name shown in the tapped row's text view, not a
                // value from the data list.
                TextView tv = itemView.findViewById(R.id.tv_dev_name);
                SettingLinkActivity.gotoSettingLinkActivity(DevLinkActivity.this, mMainId, mAdapter.getDevId(position),
                        tv.getText().toString());
            }
        });
        mLinkList.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                // Closes the swipe menu, then asks the presenter to delete the row at that adapter
                // position for mDevId.
                menuBridge.closeMenu();
                final int position = menuBridge.getAdapterPosition();
                mPresenter.removeData(position, mDevId);
            }
        });
        //添加联动
        mAddLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allows at most three links: when getLinkedNum() returns 2 the choose screen
                // opens, and when it returns 3 a limit toast is shown instead.
                if (mPresenter.getLinkedNum() < 3) {
                    ChooseLinkActivity.gotoChooseLinkActivity(DevLinkActivity.this, mMainId);
                } else {
                    ToastUtil.shortToast(DevLinkActivity.this, getString(R.string.link_limit));
                }

            }
        });
    }


    private void initPresenter() {
        mPresenter = new DevLinkPresenter(this, this);
        mPresenter.getData(mDevId);
    }

    /*
     * 刷新页面列表
     */
    public void updateData(List<DevLinkBean> data) {
        // Data is set even when the list is empty, so old rows are cleared before the list is
        // swapped for the empty layout.
        mAdapter.setData(data);
        if (data.size() > 0) {
            mLinkList.setVisibility(View.VISIBLE);
            mLinkEmpty.setVisibility(View.GONE);
        } else {
            mLinkList.setVisibility(View.GONE);
            mLinkEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the choose screen returned RESULT_OK and its result carries isUpdate
        // set to true.
        if (resultCode == RESULT_OK && requestCode == ChooseLinkActivity.CHOOSE_LINK_ACTIVITY) {
            boolean isUpdate = data.getBooleanExtra("isUpdate", false);
            if (isUpdate) {
                mPresenter.getData(mDevId);
            }
        }
        // This reload happens for any result code and does not read data.
        if (requestCode == DevMultiSmartDevicesActivity.ACTIVITY_REQUESTCODE) {
            mPresenter.getData(mDevId);
        }
    }

    /**
     * 右侧滑动删除菜单
     */
    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // Each row gets a single right-side delete item, as wide as a dimension resource and
            // matching the row height.
            int width = getResources().getDimensionPixelSize(R.dimen.thing_mg_68);
            //删除
            SwipeMenuItem deleteItem = new SwipeMenuItem(DevLinkActivity.this)
                    .setBackground(R.drawable.panel_shape_delete_red)
                    .setText(R.string.thing_delete)
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            swipeRightMenu.addMenuItem(deleteItem);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Presenter teardown runs after the base class's onDestroy.
        mPresenter.onDestroy();
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    public static void gotoDevLinkActivity(Activity activity, String devId) {
        Intent intent = new Intent(activity, DevLinkActivity.class);
        intent.putExtra("devId", devId);
        // Started without a result, unlike the choose screen.
        activity.startActivity(intent);
    }
}
