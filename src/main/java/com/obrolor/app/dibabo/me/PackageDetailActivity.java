/*
 * Shows the details of one package. open() passes the package id as an Intent extra, onCreate
 * reads it back, and initData sends it to PackageDetailAPI. On success the callback stores the
 * result in model, fills the header text views from it, and builds a PackageDetailAdapter over the
 * model's item list for the ListView. On failure only the error message is toasted. onResume and
 * onPause report the page to Umeng analytics under one page name.
 */
package com.obrolor.app.dibabo.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.obrolor.app.dibabo.BaseActivity;
import com.obrolor.app.dibabo.R;
import com.obrolor.app.dibabo.api.PackageDetailAPI;
import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.model.me.PackageDetailModel;
import com.umeng.analytics.MobclickAgent;

import org.android.study.util.DateUtils;

/**
 *
 * 套餐详情
 */
public class PackageDetailActivity extends BaseActivity {

    /**
     * open() and onCreate must both use this key for the id to arrive.
     */
    public static final String EXTRA_PACKAGE_MODEL_ID = "packageModelId";
    private String packageId;

    private PackageDetailAdapter mAdapter;
    private PackageDetailModel model;

    private PackageDetailAPI packageDetailAPI;
    private ListView lv_packageItem;

    public static void open(Context context, String packageId) {
        Intent intent = new Intent(context, PackageDetailActivity.class);
        intent.putExtra(EXTRA_PACKAGE_MODEL_ID, packageId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_package);

        packageId = getIntent().getStringExtra(EXTRA_PACKAGE_MODEL_ID);

        // initView must run first because it creates packageDetailAPI and finds the ListView that
        // initData's callback uses.
        initView();
        initData();
    }

    private void initView() {
        bindReturnButton();
        setPageTitle("我的套餐");

        packageDetailAPI = new PackageDetailAPI();
        lv_packageItem = (ListView) findViewById(R.id.lv_packageItem);
    }

    private void initData() {
        packageDetailAPI.setRequestParams(packageId);
        packageDetailAPI.invoke(new HttpAPI.OnSuccessCallback() {
            @Override
            public void onSuccess(HttpAPI api) {
                // model is set only here, so setupPackageDetail and the adapter can run only after
                // a successful response.
                model = packageDetailAPI.getLastResult();
                setupPackageDetail();
                mAdapter = new PackageDetailAdapter(PackageDetailActivity.this,
                        model.getItems(), R.layout.item_packageitem);
                lv_packageItem.setAdapter(mAdapter);
            }
        },new HttpAPI.OnFailureCallback(){
            @Override
            public void onFailure(HttpAPI api, Throwable error, String errorMsg) {
                toastMessage(errorMsg);
            }
        });
    }

    private void setupPackageDetail() {
        setTextView(R.id.me_package_name, model.getTitle());
        setTextView(R.id.me_package_createTime, "购买日期 :"+DateUtils.formatTimestamp(model.getCreateTime(),"yyyy-MM-dd"));
        // A fixed ".00" is appended to the price, so a price of 30 shows as ￥30.00.
        setTextView(R.id.me_package_price, "￥" + model.getPrice() + ".00");
        setTextView(R.id.me_package_validTime, "有效期至"+ DateUtils.formatTimestamp(model.getValidTime(), "yyyy-MM-dd"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one given to onPageEnd so that start and end are paired.
        MobclickAgent.onPageStart("套餐详情");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("套餐详情");
        MobclickAgent.onPause(this);
    }
}
