/*
 * Shows one promotion, loaded by the ids in the extras extra_activity_detail_id and
 * extra_activity_type, and for type "1" offers a button that leads to payment. onCreate hides the
 * content and requests the details. A failed request closes the screen; on success the response is
 * stored in detailBean and refresh fills the views. The progress dialog and the hidden content
 * wait until the background image loads, fails or is cancelled, or end at once when there is no
 * background image. The join button reads its product fields from detailBean, so it works only
 * after refresh has run.
 */
package com.fentetix.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.fentetix.jiawo.R;
import com.fentetix.manager.ImageOptionsManager;
import com.fentetix.task.base.TaskKey;
import com.fentetix.task.bean.ActivityDetailBean;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.utility.Print;

/**
 * 促销页
 * 
 */
public class SaleActivity extends BaseTaskActivity implements View.OnClickListener
{

    private static final String TAG = "SaleActivity";

    private ImageView imgBanner, imgSaleBg;
    private TextView txtSaleTitle, txtSalePrice, txtDuration, txtSaleExplanation, txtSaleOldMoney,
            txtSaleNewMoney;
    private View layoutSalePacks, layoutSaleDetail;
    private Button btnJoin;

    /**
     * Required; onCreate closes the screen if this or activityType is empty.
     */
    private String activityDetailId;

    /**
     * Only the value "1" enables the join button and the payment step.
     */
    private String activityType;

    /**
     * Set only from a successful response; refresh does nothing while it is null.
     */
    private ActivityDetailBean detailBean;

    private void findData() {
        showProgressDialog();
        // Both ids are sent, and the result returns under ACTIVITY_GET_SALE in onTaskResult.
        requestAsync(TaskKey.ACTIVITY_GET_SALE, "activity/get-activity-sale.do",
                ActivityDetailBean.class, "activityDetailId", activityDetailId, "activityType",
                activityType);
    }

    private void findViews() {
        imgBanner = (ImageView) findViewById(R.id.imgBanner);
        imgSaleBg = (ImageView) findViewById(R.id.imgSaleBg);
        layoutSalePacks = findViewById(R.id.layoutSalePacks);
        txtSaleTitle = (TextView) findViewById(R.id.txtSaleTitle);
        txtSalePrice = (TextView) findViewById(R.id.txtSalePrice);
        txtDuration = (TextView) findViewById(R.id.txtDuration);
        txtSaleExplanation = (TextView) findViewById(R.id.txtSaleExplanation);
        txtSaleOldMoney = (TextView) findViewById(R.id.txtSaleOldMoney);
        txtSaleNewMoney = (TextView) findViewById(R.id.txtSaleNewMoney);
        btnJoin = (Button) findViewById(R.id.btnJoin);
        layoutSaleDetail = findViewById(R.id.layoutSaleDetail);
    }

    private void refresh() {
        // Null means there has been no successful response yet, so no view is touched.
        if (detailBean != null) {
            if (!TextUtils.isEmpty(detailBean.getData().getActivityDetailBgImg())) {
                DisplayImageOptions options = getImageOptions(ImageOptionsManager.ImageOptionsStyle.COMMON_IMAGE);
                // The cancel, complete and fail callbacks each dismiss the dialog and show the
                // content, so a background image that cannot load still reveals the page.
                getImageLoader().displayImage(detailBean.getData().getActivityDetailBgImg(), imgSaleBg, options,
                        new ImageLoadingListener() {

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                dismissProgressDialog();
                                setContentViewVisible(true);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // The progress dialog and the hidden content wait for the
                                // background image to load, fail or be cancelled.
                                dismissProgressDialog();
                                setContentViewVisible(true);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                dismissProgressDialog();
                                setContentViewVisible(true);
                            }

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }
                        });
            } else {
                // Without a background image there is nothing to wait for, so the content is shown
                // right away.
                dismissProgressDialog();
                setContentViewVisible(true);
            }
            if (!TextUtils.isEmpty(detailBean.getData().getActivityDetailImg())) {
                DisplayImageOptions options = getImageOptions(ImageOptionsManager.ImageOptionsStyle.COMMON_IMAGE);
                // The banner view is made visible only when its image loads; a failed or cancelled
                // load leaves its visibility unchanged.
                getImageLoader().displayImage(detailBean.getData().getActivityDetailImg(), imgBanner, options,
                        new ImageLoadingListener() {

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                view.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }
                        });
            }
            // The title bar, set empty in onCreate, takes the promotion title here.
            setTitleText(detailBean.getData().getActivityTitle());
            // Missing texts are shown as empty strings instead of null.
            txtSaleTitle.setText(TextUtils.isEmpty(detailBean.getData().getDescription())
                    ? ""
                    : detailBean.getData().getDescription());
            // The price and explanation views are hidden when their text is empty, while the other
            // texts stay visible even when blank.
            txtSalePrice
                    .setVisibility(TextUtils.isEmpty(detailBean.getData().getHongbaoMoney()) ? View.GONE : View.VISIBLE);
            txtSalePrice.setText(TextUtils.isEmpty(detailBean.getData().getHongbaoMoney())
                    ? ""
                    : detailBean.getData().getHongbaoMoney());
            txtDuration.setText(TextUtils.isEmpty(detailBean.getData().getEndDate())
                    ? ""
                    : detailBean.getData().getEndDate());
            txtSaleExplanation.setVisibility(TextUtils.isEmpty(detailBean.getData().getFunction())
                    ? View.GONE
                    : View.VISIBLE);
            txtSaleExplanation.setText(TextUtils.isEmpty(detailBean.getData().getFunction())
                    ? ""
                    : detailBean.getData().getFunction());
            txtSaleOldMoney.setText(TextUtils.isEmpty(detailBean.getData().getOldMoneyTxt())
                    ? ""
                    : detailBean.getData().getOldMoneyTxt());
            txtSaleNewMoney.setText(TextUtils.isEmpty(detailBean.getData().getMoneyTxt())
                    ? ""
                    : detailBean.getData().getMoneyTxt());

            // The join button is hidden by default and appears only for type "1" with a product
            // id, a product name and money above zero; for example, money 0 keeps it hidden.
            btnJoin.setVisibility(View.GONE);
            if ("1".equals(activityType)) {
                if (!TextUtils.isEmpty(detailBean.getData().getProductId())
                        && !TextUtils.isEmpty(detailBean.getData().getProductName())
                        && detailBean.getData().getMoney() > 0) {
                    btnJoin.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    private void setListeners() {
        btnJoin.setOnClickListener(this);
    }

    @Override
    protected boolean isActivityCheckLogin() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnJoin:
                // Payment opens only for type "1", while the click event below is logged for any
                // type.
                if ("1".equals(activityType)) {
                    // Every payment parameter comes from detailBean, which refresh has already
                    // shown.
                    gotoActivity(ServicePayActivity.getServicePayIntent(this, detailBean.getData().getProductId(),
                            detailBean.getData().getProductName(), detailBean.getData().getMoney(), detailBean
                                    .getData().getYuandianCount(), detailBean.getData().getServiceType(), detailBean
                                    .getData().getPaySale()), ActivityAnim.ENTER_LEFT);
                }
                MobclickAgent.onEvent(this, "v2SalePageClick");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sale_activity);
        visibleTitleBar();
        setLeftBackButton(true);
        setTitleText("");
        activityDetailId = getIntent().getStringExtra("extra_activity_detail_id");
        activityType = getIntent().getStringExtra("extra_activity_type");
        // Without both ids the screen logs them and closes before any view or request is set up.
        if (TextUtils.isEmpty(activityDetailId) || TextUtils.isEmpty(activityType)) {
            Print.e(TAG, "activityDetailId=" + activityDetailId + ", activityType=" + activityType);
            finish(ActivityAnim.EXIT_RIGHT);
            return;
        }
        findViews();
        setListeners();
        // The content stays hidden until refresh reveals it after the background image settles.
        setContentViewVisible(false);
        findData();
        MobclickAgent.onEvent(this, "v2SalePageShow");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onTaskResult(int taskTag, BaseBean bean) {
        super.onTaskResult(taskTag, bean);
        switch (taskTag) {
            case TaskKey.ACTIVITY_GET_SALE:
                // On success the break is taken inside the if, so the dismiss and finish below run
                // only on failure; on success, refresh dismisses the dialog.
                if (bean.isStatusSuccess()) {
                    detailBean = (ActivityDetailBean) bean;
                    refresh();
                    break;
                }
                dismissProgressDialog();
                finish(ActivityAnim.EXIT_RIGHT);
                break;

            default:
                break;
        }
    }
}
