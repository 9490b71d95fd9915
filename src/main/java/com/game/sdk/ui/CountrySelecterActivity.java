/*
 * Runs a country-code picker. It fetches frequent and full country lists from the service and
 * flattens them into one list: a header row, the frequent entries tagged for the top of the index,
 * then every country. That list is shared by the adapter, the sticky-header decoration and the
 * side index bar. Typing in the search box rebuilds a filtered list and points all three at it.
 * Picking a row is handled by CountryAdapter, which sets the result and closes this screen.
 */
package com.game.sdk.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.game.sdk.domain.CountryBean;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.bz.devieceinfomod.http.utils.TCallback;
import com.game.sdk.view.indexbar.CityBean;
import com.game.sdk.view.indexbar.DividerItemDecoration;
import com.game.sdk.view.indexbar.IndexBar;
import com.game.sdk.view.indexbar.SuspensionDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CountrySelecterActivity extends Activity {

    private RecyclerView mRecyclerView;
    private CountryAdapter mAdapter;
    private IndexBar mIndexBar;
    private TextView mTvHintBar;
    private View linBack;
    /**
     * The full list is passed by reference to both the adapter and the decoration, so the in-place
     * refills in getData reach them without a new assignment.
     */
    private List<CityBean> mDatas = new ArrayList<>();
    private LinearLayoutManager mLayoutManager;
    private SuspensionDecoration mDecoration;
    private TextView mTvSideBarHint;
    private EditText editText;
    private ImageView ivDelete;
    /**
     * Holds the filter result. It is reused, being cleared and refilled on each text change.
     */
    private List<CityBean> searchList = new ArrayList<>();
    /**
     * Index tag given to the header and the frequent rows, so the index bar groups them under one
     * top entry.
     */
    private static final String INDEX_STRING_TOP = "↑";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources resources = super.getResources();
        // A fresh Configuration reset to default values replaces the current one before the layout
        // is inflated. The screen is therefore built with defaults, such as a font scale of 1, not
        // the device's settings.
        Configuration config = new Configuration();
        config.setToDefaults();
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        setContentView(MResource.getIdByName(this, "layout", "activity_country_code_selecter"));

        initView();
        // The page view is reported to AppLog with a one-key JSON payload naming this screen.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("onCountrySelecterActivity", "CountrySelecterActivity");
        } catch (JSONException e) {
        }
        AppLog.trackPage(this, jsonObject);
    }

    private void initView() {
        linBack = findViewById(MResource.getIdByName(this, "id", "lin_country_code_back"));
        mRecyclerView = (RecyclerView) findViewById(MResource.getIdByName(this, "id", "countryRecycleView"));
        mIndexBar = (IndexBar) findViewById(MResource.getIdByName(this, "id", "indexBar"));
        mTvHintBar = (TextView) findViewById(MResource.getIdByName(this, "id", "tvSideBarHint"));
        editText = (EditText) findViewById(MResource.getIdByName(this, "id", "country_search_edit"));
        ivDelete = (ImageView) findViewById(MResource.getIdByName(this, "id", "country_search_delete"));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The delete icon is hidden before each edit and shown again in onTextChanged, so
                // it ends up visible after any change.
                ivDelete.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchList.clear();
                ivDelete.setVisibility(View.VISIBLE);
                // Filtering is a case-sensitive substring match on the country name over the full
                // list. An empty query matches every entry, so clearing the box brings back all
                // rows, header included. For example, from entries A, B and AB, typing B keeps B
                // and AB.
                CharSequence string = s.toString();
                for (int i = 0; i < mDatas.size(); i++) {
                    String country = mDatas.get(i).getCountry();
                    if (country.contains(string)) {
                        searchList.add(mDatas.get(i));
                    }
                }
                // The index bar, the decoration and the adapter are all pointed at searchList, so
                // the letter index, the sticky headers and the rows stay in step.
                mIndexBar.setmSourceDatas(searchList).invalidate();
                mDecoration.setmDatas(searchList);
                mRecyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                mAdapter.setData(searchList);
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // The delete listener is reattached after every change. Clearing the Editable
                // fires onTextChanged again, which refills the full list. Hiding the icon
                // afterwards overrides the visibility that onTextChanged just set.
                ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        s.clear();
                        ivDelete.setVisibility(View.GONE);
                    }
                });
            }
        });
        linBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new CountryAdapter(this, mDatas);

        // Decorations are drawn in the order they are added. This one sees the same mDatas as the
        // adapter.
        mDecoration = new SuspensionDecoration(this, mDatas);
        //如果add两个，那么按照先后顺序，依次渲染。
        mRecyclerView.addItemDecoration(mDecoration);

        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        mTvSideBarHint = (TextView) findViewById(MResource.getIdByName(this, "id", "tvSideBarHint"));
        // The index bar scrolls the list through the shared layout manager and shows the pressed
        // letter in the hint view.
        mIndexBar.setmPressedShowTextView(mTvSideBarHint)
                .setNeedRealIndex(true)
                .setmLayoutManager(mLayoutManager);

        getData();
    }

    private void getData() {
        mDatas.clear();
        Map<String, Object> param = new HashMap<>();
        // Sends a GET request with an empty parameter map. The callback receives the body parsed
        // into CountryBean.
        OkhttpRequestUtil.get(this, ServiceInterface.getMessageGcc, param, new TCallback<CountryBean>(this, CountryBean.class) {
            @Override
            public void onFaild(int errorId, String msg) {
                // String concatenation turns a null message into the text "null" instead of
                // failing.
                Util.toastText(CountrySelecterActivity.this, msg + "");
            }

            @Override
            public void onSuccess(CountryBean result, int id) {
                if (result != null) {
                    mDatas.clear();
                    // When all_code is empty nothing is shown, because mDatas was just cleared.
                    if (result.getAll_code().size() > 0) {
                        if (result.getOften_code().size() > 0) {
                            // The header row uses prefix 0 so that the adapter ignores taps on it.
                            CityBean cityBean = new CityBean("常用国家", "", 0);
                            cityBean.setTop(true).setBaseIndexTag(INDEX_STRING_TOP);
                            mDatas.add(cityBean);
                            // Marks row 0, the header, for the flat grey highlight.
                            mAdapter.setBgColorIndex(0);
                            for (int i = 0; i < result.getOften_code().size(); i++) {
                                CountryBean.OftenCodeBean oftenCodeBean = result.getOften_code().get(i);
                                cityBean = new CityBean(oftenCodeBean.getCountry(), oftenCodeBean.getEnglish_country(), oftenCodeBean.getMobile_prefix());
                                cityBean.setTop(true).setBaseIndexTag(INDEX_STRING_TOP);
                                mDatas.add(cityBean);
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // Without frequent entries the header is still added, but it is
                            // neither marked top nor tagged.
                            CityBean cityBean = new CityBean("常用国家", "", 0);
                            mDatas.add(cityBean);
                            mAdapter.notifyDataSetChanged();
                        }
                        List<CountryBean.AllCodeBean> datas = result.getAll_code();
                        for (int i = 0; i < datas.size(); i++) {
                            // All codes follow. For example, 3 frequent and 200 total codes give 1
                            // + 3 + 200 = 204 rows, in the order header, frequent, all.
                            CityBean cityBean = new CityBean(datas.get(i).getCountry(), datas.get(i).getEnglish_country(), datas.get(i).getMobile_prefix());
                            mDatas.add(cityBean);
                        }
                        // The index bar and the decoration are refreshed, and the adapter
                        // reattached, only once the list is complete.
                        mIndexBar.setmSourceDatas(mDatas).invalidate();
                        mDecoration.setmDatas(mDatas);
                        mRecyclerView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();

                    }
                }
            }
        });
    }
}
