/*
 * Shows a grid of recommended users' avatars to the logged-in account and lets it greet every user
 * in the current batch at once. The intent extra EXTRA_NEW_REC_TYPE picks the mode: normal mode
 * pages through batches with the title bar's right button, while register mode adds isAfterReg=1
 * to the request and its right button closes the screen. findData requests the page at
 * mCurrentPageIndex, and onTaskResult replaces list with the returned batch and advances the
 * index. The adapter draws its rows from list. The greeting request sends the ids in list and, on
 * success, loads the next batch or closes the screen, depending on the mode.
 */
package com.fentetix.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fentetix.jiawo.R;
import com.fentetix.manager.ImageOptionsManager;
import com.fentetix.system.FenteTix;
import com.fentetix.task.base.TaskKey;
import com.fentetix.task.bean.AccountLoginBean;
import com.fentetix.task.bean.BaseBean;
import com.fentetix.task.bean.RectNewBean;
import com.fentetix.utility.StringTool;
import com.fentetix.utility.UrlTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 新用户推荐页
 * 
 */
public class RecNewActivity extends BaseTaskActivity implements View.OnClickListener
{
    private static final boolean DEBUG = false;
    private static final String TAG = "RecNewActivity";

    /**
     * Overwritten in onCreate: it is true only when the extra equals NEW_REC_TYPE_NORMAL, so a
     * missing extra or any other value selects register mode.
     */
    private boolean mIsNormal = true;
    /**
     * Word for the opposite gender of the logged-in account, filled in onCreate and used in the
     * button text and the register-mode greeting.
     */
    private String thirdPerson;

    public static final String EXTRA_NEW_REC_TYPE = "extra_new_rec_type";
    public static final String NEW_REC_TYPE_NORMAL = "new_rec_type_normal";
    public static final String NEW_REC_TYPE_REIGSTER = "new_rec_type_reigster";

    private UserRecListAdapter adapter;
    /**
     * 1-based number of the next page to request; it grows by one only after a page arrives with
     * at least one user, so a failed request asks for the same page again.
     */
    private int mCurrentPageIndex = 1;
    /**
     * Set by an end-page or empty status or by the data's last-page flag, and never reset; once it
     * is set, the right button is hidden.
     */
    private boolean isLastPage = false;
    /**
     * Holds only the current batch, not every page seen so far; the adapter reads it, and the
     * greeting button collects its user ids.
     */
    private List<RectNewBean.Item> list = new ArrayList<RectNewBean.Item>();

    private TextView txtHello;
    private Button btnSayHi;
    private GridView gridView;

    private void findData() {
        showProgressDialog();
        // Parameters are flat key/value pairs; for example, page 2 in register mode sends
        // pageIndex=2 and isAfterReg=1.
        String[] params = (mIsNormal
                ? new String[] { "pageIndex", String.valueOf(mCurrentPageIndex) }
                : new String[] { "pageIndex", String.valueOf(mCurrentPageIndex), "isAfterReg",
                        String.valueOf(1) });
        // The key must match the case in onTaskResult that handles the recommendation page.
        requestAsync(TaskKey.NEW_RECT, "recommend/home-recommend.do",
                RectNewBean.class, params);
    }

    private void findViews() {
        txtHello = (TextView) findViewById(R.id.txtHello);
        btnSayHi = (Button) findViewById(R.id.btnSayHi);
        gridView = (GridView) findViewById(R.id.gridView);
        // adapter must already exist at this point, which is why onCreate creates it before
        // calling findViews.
        gridView.setAdapter(adapter);

        btnSayHi.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSayHi:
                // A comma follows each id, so users 12 and 34 give "12,34," with the trailing
                // comma included.
                StringBuilder userIds = new StringBuilder();
                try {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        userIds.append(list.get(i).getUserId());
                        userIds.append(",");
                    }
                } catch (Exception e) {
                }

                // An empty list leaves the builder empty, so no request is sent and a toast says
                // the page has no users.
                if (TextUtils.isEmpty(userIds.toString())) {
                    showToast(R.string.txt_currentpage_no_user);
                    return;
                }

                showProgressDialog();
                // The key must match the say-hi case in onTaskResult.
                requestAsync(TaskKey.BATCH_SAY_HI_V12, "email/say-batch-hi.do", BaseBean.class,
                        "objMemberIds", userIds.toString());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a logged-in account nothing below runs, so the layout, views and first request
        // are never set up.
        if (isAccountLogin()) {
            setContentView(R.layout.rec_new_activity);

            visibleTitleBar();
            setLeftBackButton(true);
            setTitleText(R.string.txt_rec_new);
            mIsNormal = NEW_REC_TYPE_NORMAL.equals(
                    getIntent().getStringExtra(EXTRA_NEW_REC_TYPE));
            // In normal mode the right button loads the next batch; in register mode it closes the
            // screen.
            setRightButton((mIsNormal ? R.string.btn_swap_bat : R.string.btn_jump),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mIsNormal) {
                                findData();
                            } else {
                                finish(ActivityAnim.EXIT_RIGHT);
                            }
                        }

                    });

            // The adapter is built before findViews attaches it to the grid, and the first request
            // follows once the views exist.
            adapter = new UserRecListAdapter();
            findViews();
            findData();

            // The label uses the opposite gender: male maps to female, anything else maps to male.
            thirdPerson = StringTool.getThirdPerson(FenteTix.loginAccount.getGender() == AccountLoginBean.Data.GENDER_MALE
                    ? AccountLoginBean.Data.GENDER_FEMALE : AccountLoginBean.Data.GENDER_MALE);
            btnSayHi.setText(getString(R.string.txt_rec_new_say_hi_unit, thirdPerson));

            // Normal mode shows a fixed greeting; register mode shows one that names thirdPerson.
            if (mIsNormal) {
                txtHello.setText(R.string.txt_rec_new_hello_normal);
            } else {
                txtHello.setText(getString(R.string.txt_rec_new_hello_register_unit, thirdPerson));
            }
        }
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
            case TaskKey.NEW_RECT:
                // End-page and empty statuses both mark the last page and show the no-more-data
                // toast; an end page may still carry users, which the next block handles.
                if (bean.isStatusEndPage() || bean.isStatusEmpty()) {
                    showToast(R.string.alert_no_data_more);
                    isLastPage = true;
                }

                if (bean.isStatusSuccess() || bean.isStatusEndPage()) {
                    RectNewBean page = (RectNewBean) bean;
                    if (page.getData() != null) {

                        if (page.getData().isLastPage()) {
                            isLastPage = true;
                        }

                        // A page with no users closes the screen outright, and break leaves the
                        // switch at this point.
                        if (page.getData().getList() == null || page.getData().getList().size() == 0) {
                            finish();
                            break;
                        }

                        if (page.getData().getList() != null && page.getData().getList().size() > 0) {
                            // A non-empty batch advances the page, for example from 1 to 2, and
                            // replaces the grid contents instead of appending to them.
                            mCurrentPageIndex += 1;
                            if (gridView.getVisibility() != View.VISIBLE) {
                                gridView.setVisibility(View.VISIBLE);
                            }
                            list.clear();
                            list.addAll(page.getData().getList());
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                if (isLastPage) {
                    // 到尾页了，隐藏右上角按钮
                    setRightButtonVisible(false);
                }
                dismissProgressDialog();
                break;

            case TaskKey.BATCH_SAY_HI_V12:
                dismissProgressDialog();
                // Only a successful greeting moves on; a failure just dismisses the dialog and
                // keeps the current batch.
                if (bean.isStatusSuccess()) {
                    showToast(R.drawable.ic_toast_success, R.string.txt_sayhi_success);
                    // The event name depends on the logged-in user's own gender, not on the
                    // recipients' genders.
                    MobclickAgent.onEvent(RecNewActivity.this,
                            StringTool.isMale(FenteTix.loginAccount.getGender())
                                    ? "v2BatSayHiMale"
                                    : "v2BatSayHiFemale");
                    // After greeting, normal mode fetches the next page and register mode exits.
                    if (mIsNormal) {
                        findData();
                    } else {
                        finish(ActivityAnim.EXIT_RIGHT);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the avatar view of each recycled row, so getView does not look it up again.
     */
    static class ViewHolder {
        ImageView imgAvatar;
    }

    /**
     * Grid adapter over list; each item id is simply its position.
     */
    private class UserRecListAdapter extends BaseAdapter
    {
        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view; otherwise the holder
            // stored in the view's tag is reused.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.rec_new_list_item, null);

                holder = new ViewHolder();
                holder.imgAvatar = (ImageView) convertView.findViewById(R.id.imgAvatar);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            RectNewBean.Item item = list.get(position);

            // An empty avatar URL, or one that UrlTool treats as a default image, shows a local
            // placeholder chosen by gender instead of loading from the network.
            if (TextUtils.isEmpty(item.getAvatar())
                    || UrlTool.isDefaultAvatar(item.getAvatar())) {
                holder.imgAvatar.setImageResource(UrlTool.getDefaultAvatar1FormGender(item
                        .getGender()));
            } else {
                // Real avatars load at the avatarType50 size with a round style chosen by the
                // item's gender.
                getImageLoader().displayImage(
                        UrlTool.transformUrl(item.getAvatar(), FenteTix.avatarType50),
                        holder.imgAvatar,
                        getImageOptions(StringTool.isMale(item.getGender())
                                ? ImageOptionsManager.ImageOptionsStyle.ROUND_AVATAR_MALE
                                : ImageOptionsManager.ImageOptionsStyle.ROUND_AVATAR_FEMALE));
            }
            return convertView;
        }
    }
}
