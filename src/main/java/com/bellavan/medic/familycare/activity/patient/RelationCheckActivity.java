/*
 * Shows a related person's name, birth date and avatar above a two-column grid of thirteen check
 * categories, and opens a detail screen for whichever tile is tapped. onCreate binds the views,
 * builds the grid from intent extras, attaches click handlers, then subscribes to two bus events.
 * The fields fileNo, userId, sex and age start from the intent or stay null. They are overwritten
 * whenever a bus event arrives, and every tap copies their current values into the extras it
 * sends. loadHead fetches the avatar through a web service call and hands the result to Glide.
 */
package com.bellavan.medic.familycare.activity.patient;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.activity.doctor.HealthRecordActivity;
import com.bellavan.medic.familycare.activity.doctor.PubDetailActivity;
import com.bellavan.medic.familycare.adapter.GridAdapter;
import com.bellavan.medic.familycare.event.GetFIrstItemInfoEvent;
import com.bellavan.medic.familycare.event.JumpJCFragEvent;
import com.bellavan.medic.familycare.model.GridModel;
import com.bellavan.medic.familycare.utils.MyUtils;
import com.bellavan.medic.familycare.utils.ProgressSubscriber;
import com.bellavan.medic.familycare.utils.RxBus;
import com.bellavan.medic.familycare.utils.WebService;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class RelationCheckActivity extends AppCompatActivity {

    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_date)
    TextView tv_date;
    @BindView(R.id.rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.rl_user)
    RelativeLayout rl_user;
    @BindView(R.id.iv)
    CircleImageView iv_header;

    /**
     * Subscription to JumpJCFragEvent, kept so onDestroy can stop delivery once the activity is
     * gone.
     */
    private Subscription jumpEvent;
    /**
     * Subscription to GetFIrstItemInfoEvent, also released in onDestroy.
     */
    private Subscription getFirstData;
    /**
     * fileNo is the record number sent as "id" with every tile tap and passed to loadHead to fetch
     * the avatar.
     */
    private String fileNo, userId;
    /**
     * Set only by GetFIrstItemInfoEvent and sent only by the tile at position 3, so that tile
     * sends null for both until such an event has arrived.
     */
    private String sex,age;


    private GridAdapter mGridAdapter;
    /**
     * Tile data in display order; the adapter position of a tap is used both as an index into this
     * list and as the switch value in setListener.
     */
    private List<GridModel> mGridModels = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relation_check);
        // Binding must come before initView, which writes to tv_name and mRecyclerView. initView
        // must come before setListener, because setListener calls into mGridAdapter, which stays
        // null until initView creates it.
        ButterKnife.bind(this);
        initView();
        setListener();
        initRxbus();
        laodData();

    }

    private void setListener() {
        rl_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Positions 0 to 12 match the thirteen models added in initView. Each case builds a fresh
        // Bundle with the current fileNo, the displayed name and the tapped tile's own title, and
        // marks the origin as "relation".
        mGridAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Any position outside 0–12 falls through to default and does nothing.
                switch (position) {
                    case 0:
                        Bundle bundle3 = new Bundle();

                        bundle3.putString("id", fileNo);
                        // The name is read from the TextView at tap time, so it reflects the
                        // latest bus event rather than only the intent extra.
                        bundle3.putString("name", tv_name.getText().toString());
                        bundle3.putString("title", mGridModels.get(position).getTitle());
                        bundle3.putString("from", "relation");
                        startActivity(new Intent(RelationCheckActivity.this, PubDetailActivity.class).putExtras(bundle3));
                        break;

                    case 1:
                        Bundle bundle6 = new Bundle();
                        bundle6.putString("id", fileNo);
                        bundle6.putString("title", mGridModels.get(position).getTitle());
                        bundle6.putString("name", tv_name.getText().toString());
                        bundle6.putString("from", "relation");
                        startActivity(new Intent(RelationCheckActivity.this, PubDetailActivity.class).putExtras(bundle6));
                        break;

                    case 2:
                        Bundle bundle9 = new Bundle();
                        bundle9.putString("id", fileNo);
                        bundle9.putString("title", mGridModels.get(position).getTitle());
                        bundle9.putString("name", tv_name.getText().toString());
                        bundle9.putString("from", "relation");
                        startActivity(new Intent(RelationCheckActivity.this, PubDetailActivity.class).putExtras(bundle9));
                        break;
                    case 3:
                        Bundle bundle12 = new Bundle();
                        bundle12.putString("id", fileNo);
                        bundle12.putString("title", mGridModels.get(position).getTitle());
                        bundle12.putString("name", tv_name.getText().toString());
                        // Position 3 is the only tile that also passes age and sex, both taken
                        // from the last GetFIrstItemInfoEvent. For example, a birthday for which
                        // getAge yields 42 is sent as "42".
                        bundle12.putString("age", age);
                        bundle12.putString("sex", sex);
                        bundle12.putString("from", "relation");
                        startActivity(new Intent(RelationCheckActivity.this, PubDetailActivity.class).putExtras(bundle12));
                        break;

                    case 4:
                        Bundle bundle15 = new Bundle();
                        bundle15.putString("id", fileNo);
                        bundle15.putString("title", mGridModels.get(position).getTitle());
                        bundle15.putString("name", tv_name.getText().toString());
                        bundle15.putString("from", "relation");
                        startActivity(new Intent(RelationCheckActivity.this, PubDetailActivity.class).putExtras(bundle15));
                        break;
                    case 5:
                        Bundle bundle18 = new Bundle();
                        bundle18.putString("id", fileNo);
                        bundle18.putString("title", mGridModels.get(position).getTitle());
                        bundle18.putString("name", tv_name.getText().toString());
                        bundle18.putString("from", "relation");
                        startActivity(new Intent(RelationCheckActivity.this, PubDetailActivity.class).putExtras(bundle18));
                        break;

                    case 6:
                        Bundle bundle21 = new Bundle();
                        bundle21.putString("id", fileNo);
                        bundle21.putString("title", mGridModels.get(position).getTitle());
                        bundle21.putString("name", tv_name.getText().toString());
                        bundle21.putString("from", "relation");
                        startActivity(new Intent(RelationCheckActivity.this, PubDetailActivity.class).putExtras(bundle21));

                        break;
                    case 7:
                        Bundle bundle24 = new Bundle();
                        bundle24.putString("id", fileNo);
                        bundle24.putString("title", mGridModels.get(position).getTitle());
                        bundle24.putString("name", tv_name.getText().toString());
                        bundle24.putString("from", "relation");
                        startActivity(new Intent(RelationCheckActivity.this, PubDetailActivity.class).putExtras(bundle24));

                        break;
                    case 8:
                        Bundle bundle27 = new Bundle();
                        bundle27.putString("id", fileNo);
                        bundle27.putString("title", mGridModels.get(position).getTitle());
                        bundle27.putString("name", tv_name.getText().toString());
                        bundle27.putString("from", "relation");
                        startActivity(new Intent(RelationCheckActivity.this, PubDetailActivity.class).putExtras(bundle27));

                        break;
                    case 9:
                        Bundle bundle30 = new Bundle();
                        bundle30.putString("id", fileNo);
                        bundle30.putString("title", mGridModels.get(position).getTitle());
                        bundle30.putString("name", tv_name.getText().toString());
                        bundle30.putString("from", "relation");
                        startActivity(new Intent(RelationCheckActivity.this, PubDetailActivity.class).putExtras(bundle30));

                        break;
                    case 10:
                        Bundle bundle33 = new Bundle();
                        bundle33.putString("id", fileNo);
                        bundle33.putString("title", mGridModels.get(position).getTitle());
                        bundle33.putString("name", tv_name.getText().toString());
                        bundle33.putString("from", "relation");
                        startActivity(new Intent(RelationCheckActivity.this, PubDetailActivity.class).putExtras(bundle33));
                        break;
                    case 11:

                        Bundle bundle36 = new Bundle();
                        bundle36.putString("id", fileNo);
                        bundle36.putString("title", mGridModels.get(position).getTitle());
                        bundle36.putString("name", tv_name.getText().toString());
                        bundle36.putString("from", "relation");
                        startActivity(new Intent(RelationCheckActivity.this, PubDetailActivity.class).putExtras(bundle36));
                        break;

                    // The last tile, position 12, opens HealthRecordActivity instead of
                    // PubDetailActivity and sends no title.
                    case 12:
                        Bundle bundle = new Bundle();
                        bundle.putString("id", fileNo);
                        bundle.putString("name", tv_name.getText().toString());
                        bundle.putString("from", "relation");
                        startActivity(new Intent(RelationCheckActivity.this, HealthRecordActivity.class)
                                .putExtras(bundle));
                        break;

                    default:
                        break;
                }
            }
        });

    }

    /**
     * Both subscriptions rewrite the header and the fileNo and userId fields. Whichever event came
     * last therefore decides which avatar is loaded and what the next tile tap sends.
     */
    private void initRxbus() {
        getFirstData = RxBus.getInstance().toObservable(GetFIrstItemInfoEvent.class)
                .subscribe(new Action1<GetFIrstItemInfoEvent>() {
                    @Override
                    public void call(GetFIrstItemInfoEvent getFIrstItemInfoEvent) {
                        tv_name.setText(getFIrstItemInfoEvent.getRowsBean().getName());
                        // The same birthday value is formatted for display here and also fed to
                        // getAge just below.
                        tv_date.setText(MyUtils.formatDate2(getFIrstItemInfoEvent.getRowsBean().getBirthday()));
                        fileNo = getFIrstItemInfoEvent.getRowsBean().getFileno();
                        sex = getFIrstItemInfoEvent.getRowsBean().getSex();
                        // Prefixing "" turns the getAge result into a String so it can go into the
                        // Bundle.
                        age = "" + MyUtils.getAge(getFIrstItemInfoEvent.getRowsBean().getBirthday());

                        userId = getFIrstItemInfoEvent.getRowsBean().getUserid();
                        // Reloads the avatar for the newly selected record number.
                        loadHead(getFIrstItemInfoEvent.getRowsBean().getFileno());

                    }
                });

        jumpEvent = RxBus.getInstance().toObservable(JumpJCFragEvent.class)
                .subscribe(new Action1<JumpJCFragEvent>() {
                    @Override
                    public void call(JumpJCFragEvent jumpJCFragEvent) {
                        // This event supplies name, date, record number and user id but no sex or
                        // age, so those keep the values from the last GetFIrstItemInfoEvent.
                        tv_name.setText(jumpJCFragEvent.getUsername());
                        tv_date.setText(MyUtils.formatDate2(jumpJCFragEvent.getDate()));
                        fileNo = jumpJCFragEvent.getFileNo();
                        userId = jumpJCFragEvent.getUserId();
                        loadHead(jumpJCFragEvent.getFileNo());

                    }
                });
    }

    /**
     * Calls the GetHeadImgByUsername web method with a single parameter named "username". Every
     * caller in this class passes a record number (fileNo) as that value, so the avatar is looked
     * up by record number.
     */
    private void loadHead(String username) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("username", username);
        WebService webService = new WebService();
        webService.getRxjava("http://203.0.113.10:8002/webservice/", "GetHeadImgByUsername",
                "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", map, new ProgressSubscriber(this) {
                    @Override
                    protected void _onNext(Object o) {
                        // The result is cast to String and given to Glide as the image source. The
                        // default header drawable shows while loading and also when loading fails.
                        Glide.with(RelationCheckActivity.this).load((String) o)
                                .apply(new RequestOptions().placeholder(R.drawable.iv_header_default)
                                        .error(R.drawable.iv_header_default))
                                .into(iv_header);
                    }

                    @Override
                    protected void _onError(String message) {

                    }
                });
    }


    private void laodData() {
    }


    private void initView() {
        fileNo = getIntent().getStringExtra("id");
        userId = getIntent().getStringExtra("userid");
        tv_name.setText(getIntent().getStringExtra("name"));
        // Every tile's subtitle is the current date in yyyy-MM-dd form, taken once here, so all
        // thirteen tiles show the same day.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        // The avatar request starts from the "id" extra before any bus event can replace fileNo.
        loadHead(fileNo);
        // With two columns, the 13 tiles fill six full rows and leave a single tile in a seventh.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));


        GridModel item1 = new GridModel(R.drawable.iv_xt, "血糖检测", simpleDateFormat.format(curDate));
        GridModel item4 = new GridModel(R.drawable.iv_xy, "血压检测", simpleDateFormat.format(curDate));
        GridModel item5 = new GridModel(R.drawable.iv_xybh, "血氧饱和度", simpleDateFormat.format(curDate));
        GridModel item7 = new GridModel(R.drawable.iv_xd, "心电检测", simpleDateFormat.format(curDate));

        GridModel item10 = new GridModel(R.drawable.iv_yongyao, "用药检测", simpleDateFormat.format(curDate));
        GridModel item12 = new GridModel(R.drawable.iv_food, "饮食检测", simpleDateFormat.format(curDate));
        GridModel item13 = new GridModel(R.drawable.iv_ncg, "尿常规检测", simpleDateFormat.format(curDate));
        GridModel item14 = new GridModel(R.drawable.iv_tw, "体温检测", simpleDateFormat.format(curDate));
        GridModel item15 = new GridModel(R.drawable.iv_ns, "尿酸检测", simpleDateFormat.format(curDate));
        GridModel item16 = new GridModel(R.drawable.iv_zdgc, "总胆固醇检测", simpleDateFormat.format(curDate));
        GridModel item17 = new GridModel(R.drawable.iv_tz, "体重检测", simpleDateFormat.format(curDate));
        GridModel item18 = new GridModel(R.drawable.iv_soprt, "运动检测", simpleDateFormat.format(curDate));

        GridModel item20 = new GridModel(R.drawable.iv_jkdan, "健康档案", simpleDateFormat.format(curDate));



        // The add order fixes the adapter positions that the switch in setListener relies on:
        // item1 is position 0 and item20 is position 12. Inserting or reordering here shifts every
        // case.
        mGridModels.add(item1);
        mGridModels.add(item4);
        mGridModels.add(item5);
        mGridModels.add(item7);
        mGridModels.add(item10);
        mGridModels.add(item12);
        mGridModels.add(item13);
        mGridModels.add(item14);
        mGridModels.add(item15);
        mGridModels.add(item16);
        mGridModels.add(item17);
        mGridModels.add(item18);
        mGridModels.add(item20);


        mGridAdapter = new GridAdapter(R.layout.item_grid_patient, mGridModels);
        mRecyclerView.setAdapter(mGridAdapter);
    }

    @Override
    public void onDestroy() {
        // Unsubscribing stops the bus from invoking handlers that touch this activity's views
        // after it is destroyed.
        super.onDestroy();
        if (!jumpEvent.isUnsubscribed()) {
            jumpEvent.unsubscribe();
        }
        if (getFirstData != null && !getFirstData.isUnsubscribed()) {
            getFirstData.unsubscribe();
        }
    }

}
