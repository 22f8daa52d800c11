/*
 * Hosts the patient home screen: a ViewPager of four fragments driven by a bottom tab bar, plus a
 * listener that closes the screen when an ExitEvent arrives. Tab clicks only move the pager. The
 * pager's page-selected callback is the one place that marks a tab icon selected, and setTextStyle
 * then colors each tab label from its icon's selected state. The bus subscription is opened in
 * onCreate and released in onDestroy.
 */
package com.bellavan.medic.familycare.activity.patient;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.adapter.FragmentAdapter;
import com.bellavan.medic.familycare.event.ExitEvent;
import com.bellavan.medic.familycare.fragment.doctor.MeFrag;
import com.bellavan.medic.familycare.fragment.doctor.MsgFrag;
import com.bellavan.medic.familycare.fragment.doctor.SyFrag;
import com.bellavan.medic.familycare.fragment.doctor.WebViewFrag;
import com.bellavan.medic.familycare.fragment.patient.CheckFragPatient;
import com.bellavan.medic.familycare.utils.RxBus;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class MainPatientActivity extends AppCompatActivity {
    private static final int REQUEST_CODE_SETTING = 1;
    /**
     * The order of this list sets the page indices: 0 CheckFragPatient, 1 MsgFrag, 2 WebViewFrag,
     * 3 MeFrag. The tab listeners and the onPageSelected switch depend on these numbers.
     */
    List<Fragment> mFragments = new ArrayList<>();
    FragmentAdapter mFragmentAdapter;
    /**
     * Static, so other classes can read it without a reference to this activity; onResume sets it
     * before calling the superclass.
     */
    public static boolean isForeground = false;
    private MsgFrag mConversationListFragment;
    private SyFrag mSYFrag;
    private MeFrag mMeFrag;
    private WebViewFrag mWebViewFrag;
    private CheckFragPatient mCheckFrag;
    private boolean mInitActionFlag = false;
    /**
     * Held so that onDestroy can cancel the bus subscription opened in initRxbus.
     */
    Subscription exitEvent;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.tab_sy)
    LinearLayout sy;
    @BindView(R.id.tab_sy_iv)
    ImageView sy_iv;
    @BindView(R.id.tab_sy_text)
    TextView sy_tv;
    @BindView(R.id.tab_pic)
    FrameLayout pic;
    @BindView(R.id.tab_pic_iv)
    ImageView pic_iv;
    @BindView(R.id.tab_pic_text)
    TextView pic_tv;
    @BindView(R.id.tab_video)
    LinearLayout video;
    @BindView(R.id.tab_video_iv)
    ImageView video_iv;
    @BindView(R.id.tab_video_text)
    TextView video_tv;
    @BindView(R.id.tab_zq)
    LinearLayout zq;
    @BindView(R.id.tab_tab_zq_iv)
    ImageView zq_iv;
    @BindView(R.id.tab_tab_zq_text)
    TextView zq_tv;
    @BindView(R.id.tv_unread_msg_number)
    TextView tvUnreadMsgNumber;
    @BindView(R.id.tab_jc)
    LinearLayout jc;
    @BindView(R.id.tab_jc_iv)
    ImageView jc_iv;
    @BindView(R.id.tab_jc_text)
    TextView jc_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_patient);
        // Binding has to come before initViews and setListener, both of which use the bound views.
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_color), 0);
        initViews();
        setListener();
        // Selects the first page before the tabs are styled; setTextStyle below reads the icons'
        // selected flags as they stand at this point.
        mViewPager.setCurrentItem(0);
        jc.setSelected(true);
        setTextStyle();
        initRxbus();
    }

    private void setListener() {
        // The sy and jc tabs both lead to page 0, but only jc has its icon highlighted by case 0
        // in onPageSelected.
        sy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewPager.setCurrentItem(0);
            }
        });
        jc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewPager.setCurrentItem(0);
            }
        });
        pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewPager.setCurrentItem(1);
            }
        });
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewPager.setCurrentItem(2);
            }
        });
        zq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewPager.setCurrentItem(3);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each case selects exactly one of the four icons and clears the rest before
                // restyling. For example, swiping to position 2 leaves only video_iv selected, so
                // video_tv turns text_select while the pic, zq and jc labels turn gray_text.
                // Positions outside 0 to 3 change nothing.
                switch (position) {
                    case 0:
                        jc_iv.setSelected(true);
                        pic_iv.setSelected(false);
                        video_iv.setSelected(false);
                        zq_iv.setSelected(false);
                        setTextStyle();
                        break;
                    case 1:
                        jc_iv.setSelected(false);
                        pic_iv.setSelected(true);
                        video_iv.setSelected(false);
                        zq_iv.setSelected(false);
                        setTextStyle();
                        break;
                    case 2:
                        pic_iv.setSelected(false);
                        jc_iv.setSelected(false);
                        video_iv.setSelected(true);
                        zq_iv.setSelected(false);
                        setTextStyle();
                        break;
                    case 3:
                        video_iv.setSelected(false);
                        jc_iv.setSelected(false);
                        pic_iv.setSelected(false);
                        zq_iv.setSelected(true);
                        setTextStyle();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initViews() {
        mSYFrag = new SyFrag();
        mCheckFrag = new CheckFragPatient();
        mConversationListFragment = new MsgFrag();
        mWebViewFrag = new WebViewFrag();
        mMeFrag = new MeFrag();
        mFragments.add(mCheckFrag);
        mFragments.add(mConversationListFragment);
        mFragments.add(mWebViewFrag);
        mFragments.add(mMeFrag);
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mFragmentAdapter);
        // A limit of 5 exceeds the four pages, so all fragments are kept alive rather than
        // destroyed and recreated as the user switches tabs.
        mViewPager.setOffscreenPageLimit(5);
    }

    /**
     * Reads state only from the icons' selected flags, so it must run after those flags change;
     * sy_tv is not restyled here.
     */
    public void setTextStyle() {
        if (pic_iv.isSelected()) {
            pic_tv.setTextColor(getResources().getColor(R.color.text_select));
        } else {
            pic_tv.setTextColor(getResources().getColor(R.color.gray_text));
        }
        if (video_iv.isSelected()) {
            video_tv.setTextColor(getResources().getColor(R.color.text_select));
        } else {
            video_tv.setTextColor(getResources().getColor(R.color.gray_text));
        }
        if (zq_iv.isSelected()) {
            zq_tv.setTextColor(getResources().getColor(R.color.text_select));
        } else {
            zq_tv.setTextColor(getResources().getColor(R.color.gray_text));
        }
        if (jc_iv.isSelected()) {
            jc_tv.setTextColor(getResources().getColor(R.color.text_select));
        } else {
            jc_tv.setTextColor(getResources().getColor(R.color.gray_text));
        }
    }

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
    }

    private void initRxbus() {
        // Any ExitEvent posted on the shared bus finishes this activity, whichever screen posted
        // it.
        exitEvent = RxBus.getInstance().toObservable(ExitEvent.class).subscribe(new Action1<ExitEvent>() {
            @Override
            public void call(ExitEvent exitEvent) {
                MainPatientActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the subscription so the bus stops holding this activity and cannot call finish
        // on it after destruction.
        if (!exitEvent.isUnsubscribed())
            exitEvent.unsubscribe();
    }

    private void setCostomMsg(String msg) {
        Log.e("msg", msg);
    }
}
