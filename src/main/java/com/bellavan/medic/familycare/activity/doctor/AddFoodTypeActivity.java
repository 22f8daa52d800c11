/*
 * Shows food items in five tabs. loadData calls a web service and parses the JSON reply with Gson
 * into a FoodTypeModel. initFragment then sorts its rows by food type into five lists and gives
 * each list to its own PubListFrag in a Bundle under the key "food". The fragments go into a view
 * pager whose pages 0 to 4 match the five tab layouts. A tab click marks only its own layout as
 * selected, setTextStyle repaints every icon and label from those flags, and the pager moves to
 * that tab's page.
 */
package com.bellavan.medic.familycare.activity.doctor;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.adapter.FragmentAdapter;
import com.bellavan.medic.familycare.fragment.doctor.PubListFrag;
import com.bellavan.medic.familycare.model.FoodTypeModel;
import com.bellavan.medic.familycare.utils.ProgressSubscriber;
import com.bellavan.medic.familycare.utils.WebService;
import com.bellavan.medic.familycare.weight.NoScrollViewPager;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AddFoodTypeActivity extends AppCompatActivity {

    FragmentAdapter mFragmentAdapter;
    /**
     * Pages for the pager, in tab order; filled only by initFragment once the service replies, so
     * the list is empty until then.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    @BindView(R.id.iv_back) ImageView iv_back;
    @BindView(R.id.vp) NoScrollViewPager mViewPager;
    @BindView(R.id.tv_title) TextView tv_title;

    @BindView(R.id.ll_meat) LinearLayout ll_meat;
    @BindView(R.id.iv_meat) ImageView iv_meat;
    @BindView(R.id.tv_meat) TextView tv_meat;

    @BindView(R.id.ll_friut) LinearLayout ll_friut;
    @BindView(R.id.iv_friut) ImageView iv_friut;
    @BindView(R.id.tv_friut) TextView tv_friut;

    @BindView(R.id.ll_staple) LinearLayout ll_staple;
    @BindView(R.id.iv_staple) ImageView iv_staple;
    @BindView(R.id.tv_staple) TextView tv_staple;

    @BindView(R.id.ll_vagetable) LinearLayout ll_vagetable;
    @BindView(R.id.iv_vagetable) ImageView iv_vagetable;
    @BindView(R.id.tv_vagetable) TextView tv_vagetable;

    @BindView(R.id.ll_other) LinearLayout ll_other;
    @BindView(R.id.iv_other) ImageView iv_other;
    @BindView(R.id.tv_other) TextView tv_other;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_food_type);
        // Binding must come before setListener and loadData, because both use the annotated view
        // fields, which stay null until bound.
        ButterKnife.bind(this);

        initData();
        setListener();
        // Runs last; its reply arrives later through the subscriber, and only then are the pages
        // built.
        loadData();

    }

    private void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Each tab listener takes the same three steps: select only its own layout, repaint
        // through setTextStyle, then show its page. The pages are meat 0, fruit 1, vegetable 2,
        // staple 3 and other 4, which matches the list order in initFragment.
        ll_meat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_meat.setSelected(true);
                ll_friut.setSelected(false);
                ll_vagetable.setSelected(false);
                ll_staple.setSelected(false);
                ll_other.setSelected(false);

                // Must follow the setSelected calls, because setTextStyle reads those flags
                // instead of taking the chosen tab as an argument.
                setTextStyle();
                mViewPager.setCurrentItem(0);

            }
        });

        ll_friut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_friut.setSelected(true);
                ll_meat.setSelected(false);
                ll_vagetable.setSelected(false);
                ll_staple.setSelected(false);
                ll_other.setSelected(false);
                setTextStyle();
                mViewPager.setCurrentItem(1);

            }
        });

        ll_vagetable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_vagetable.setSelected(true);
                ll_meat.setSelected(false);
                ll_friut.setSelected(false);
                ll_staple.setSelected(false);
                ll_other.setSelected(false);
                setTextStyle();
                mViewPager.setCurrentItem(2);
            }
        });

        ll_staple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_staple.setSelected(true);
                ll_meat.setSelected(false);
                ll_vagetable.setSelected(false);
                ll_friut.setSelected(false);
                ll_other.setSelected(false);
                setTextStyle();
                mViewPager.setCurrentItem(3);
            }
        });

        ll_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_other.setSelected(true);
                ll_meat.setSelected(false);
                ll_vagetable.setSelected(false);
                ll_staple.setSelected(false);
                ll_friut.setSelected(false);
                setTextStyle();
                mViewPager.setCurrentItem(4);
            }
        });

    }

    private void loadData() {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        WebService webService = new WebService();
        // The empty map means GetFoodName_Json is called with no parameters; the subscriber gets
        // this activity as its context.
        webService.getRxjava("http://203.0.113.10:8002/webservice/", "GetFoodName_Json", "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", map, new ProgressSubscriber(this) {
            @Override
            protected void _onNext(Object o) {
                // The reply is cast to String before parsing, so a reply of any other type throws
                // a ClassCastException here.
                FoodTypeModel foodTypeModel = new Gson().fromJson((String) o, FoodTypeModel.class);
                initFragment(foodTypeModel);
            }

            @Override
            protected void _onError(String message) {
                // On failure only a log entry is written. initFragment is never called, so no
                // adapter is set and the tab clicks have no pages to show.
                Log.e("err", message);
            }
        });
    }

    /**
     * Splits the parsed rows into five lists by food type, wraps each list in a PubListFrag,
     * attaches all five to the pager, and starts on the first tab.
     */
    private void initFragment(FoodTypeModel data) {
        List<FoodTypeModel.RowsBean> list1 = new ArrayList<>();
        List<FoodTypeModel.RowsBean> list2 = new ArrayList<>();
        List<FoodTypeModel.RowsBean> list3 = new ArrayList<>();
        List<FoodTypeModel.RowsBean> list4 = new ArrayList<>();
        List<FoodTypeModel.RowsBean> list5 = new ArrayList<>();
        // Each row is compared with five fixed category strings. The strings all differ, so a row
        // lands in at most one list, and a row that matches none is dropped. Example: two rows
        // that match the first string and one that matches the second give list1 size 2, list2
        // size 1 and three empty lists.
        for (int i = 0; i < data.getRows().size(); i++) {

            if (data.getRows().get(i).getFoodtype().equals("肉食")) {
                list1.add(data.getRows().get(i));
            }
            if (data.getRows().get(i).getFoodtype().equals("水果")) {
                list2.add(data.getRows().get(i));
            }
            if (data.getRows().get(i).getFoodtype().equals("蔬菜")) {
                list3.add(data.getRows().get(i));
            }
            if (data.getRows().get(i).getFoodtype().equals("主食")) {
                list4.add(data.getRows().get(i));
            }
            if (data.getRows().get(i).getFoodtype().equals("其他")) {
                list5.add(data.getRows().get(i));
            }
        }
        // Exactly five fragments are made, and index i takes list i+1. An empty list is still
        // passed, so every tab gets a page even when it has no rows.
        for (int i = 0; i < 5; i++) {
            PubListFrag foodFragment = new PubListFrag();
            Bundle bundle = new Bundle();
            if (i == 0) {
                // The cast holds because each list is an ArrayList, which implements Serializable.
                bundle.putSerializable("food", (Serializable) list1);
            } else if (i == 1) {
                bundle.putSerializable("food", (Serializable) list2);
            } else if (i == 2) {
                bundle.putSerializable("food", (Serializable) list3);
            } else if (i == 3) {
                bundle.putSerializable("food", (Serializable) list4);
            } else if (i == 4) {
                bundle.putSerializable("food", (Serializable) list5);
            }
            foodFragment.setArguments(bundle);
            mFragments.add(foodFragment);
        }
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragments);
        // Scrolling on the pager is set off, leaving the tab listeners' setCurrentItem calls to
        // choose the page.
        mViewPager.setScrollable(false);
        mViewPager.setAdapter(mFragmentAdapter);

        // Starts on the first tab and page so the selection flags, colors and visible page agree
        // before any tap.
        ll_meat.setSelected(true);
        ll_friut.setSelected(false);
        ll_staple.setSelected(false);
        ll_vagetable.setSelected(false);
        ll_other.setSelected(false);
        setTextStyle();
        mViewPager.setCurrentItem(0);
    }

    /**
     * Copies each tab layout's selected flag onto its icon's selected state and sets its label
     * color: white when selected, the secondary_text color resource otherwise. It rewrites all
     * five tabs on every call, so it runs after every change of selection.
     */
    private void setTextStyle() {

        if (ll_meat.isSelected()) {
            iv_meat.setSelected(true);
            tv_meat.setTextColor(Color.WHITE);
        } else {
            iv_meat.setSelected(false);
            tv_meat.setTextColor(this.getResources().getColor(R.color.secondary_text));
        }
        if (ll_friut.isSelected()) {
            iv_friut.setSelected(true);
            tv_friut.setTextColor(Color.WHITE);
        } else {
            iv_friut.setSelected(false);
            tv_friut.setTextColor(this.getResources().getColor(R.color.secondary_text));
        }
        if (ll_vagetable.isSelected()) {
            iv_vagetable.setSelected(true);
            tv_vagetable.setTextColor(Color.WHITE);
        } else {
            iv_vagetable.setSelected(false);
            tv_vagetable.setTextColor(this.getResources().getColor(R.color.secondary_text));
        }
        if (ll_staple.isSelected()) {
            iv_staple.setSelected(true);
            tv_staple.setTextColor(Color.WHITE);
        } else {
            iv_staple.setSelected(false);
            tv_staple.setTextColor(this.getResources().getColor(R.color.secondary_text));
        }
        if (ll_other.isSelected()) {
            iv_other.setSelected(true);
            tv_other.setTextColor(Color.WHITE);
        } else {
            iv_other.setSelected(false);
            tv_other.setTextColor(this.getResources().getColor(R.color.secondary_text));
        }

    }


    /**
     * Empty; onCreate still calls it between binding and listener setup.
     */
    private void initData() {

    }

}
