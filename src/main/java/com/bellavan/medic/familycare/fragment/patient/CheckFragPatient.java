/*
 * Builds a two-column grid of fourteen fixed tiles for one health archive and sends each tap to a
 * detail screen, the health record screen, or chat. onCreateView binds the views, then initView
 * reads the stored role and name, fills the list and requests the header image. setListener must
 * run after initView because it attaches to the adapter that initView creates. Two bus
 * subscriptions later overwrite the shown name, date and archive fields and fetch the matching
 * header image, and tile clicks read those fields at the moment of the tap.
 */
package com.bellavan.medic.familycare.fragment.patient;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.activity.doctor.ChattingDetailActivity;
import com.bellavan.medic.familycare.activity.doctor.DoctorListActivity;
import com.bellavan.medic.familycare.activity.doctor.HealthRecordActivity;
import com.bellavan.medic.familycare.activity.doctor.PubDetailActivity;
import com.bellavan.medic.familycare.activity.patient.PatientSettingActivity;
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

/**
 * Shows the check-item grid for one health archive. The archive comes first from stored login data
 * and is then replaced by bus events. fileNo, userId, sex and age hold whatever the latest
 * source set, and stay null until something sets them.
 */
public class CheckFragPatient extends Fragment {

    /**
     * Filled by initView in tile order. Click handlers look up a tile's title by the clicked
     * position in this list.
     */
    private List<GridModel> mGridModels = new ArrayList<>();
    /**
     * Created in initRxbus and ended in onDestroyView.
     */
    private Subscription getFirstData,jumpEvent;
    /**
     * Archive number. It is sent as "id" to every detail screen, as "username" to chat, and as the
     * key of the header image request. If the stored type is not "Patient", it is still null when
     * initView requests the header image.
     */
    private String fileNo;
    private String sex;
    private String age;
    private String userId;

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public CheckFragPatient() {
    }

    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_date)
    TextView tv_date;
    @BindView(R.id.rv)
    RecyclerView mRecyclerView;
    /**
     * Created in initView. setListener calls a method on it, so initView has to run first.
     */
    private GridAdapter mGridAdapter;
    @BindView(R.id.rl_user)
    RelativeLayout rl_user;
    @BindView(R.id.iv)
    CircleImageView iv_header;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false because the fragment manager attaches the
        // returned view itself.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.frag_check, container,false);
        // Binding comes first because initView and setListener write to the bound view fields at
        // once.
        ButterKnife.bind(this, v);
        // The order matters: initView creates the adapter that setListener needs, and initRxbus
        // subscribes only after the views exist for its handlers to write to.
        initView();
        setListener();
        initRxbus();
        laodData();
        return v;
    }


    private void setListener() {
        rl_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The role is read again on every tap. Only the exact value "Patient" opens
                // settings; any other value, or a missing one, does nothing.
                String type = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("type", "");
                if (type.equals("Patient")){
                    startActivity(new Intent(getActivity(), PatientSettingActivity.class));
                }
            }
        });
        //项目类别item点击事件
        mGridAdapter.setOnItemClickListener(new  BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // i is the index into mGridModels. Positions 0 to 11 all open PubDetailActivity
                // with the archive number, the shown name and that tile's title. Example: tapping
                // the fourth tile gives i = 3, which sends the title "心电检测" plus age and sex.
                switch (i) {
                    case 0://血糖
                        Bundle b = new Bundle();
                        b.putString("id", fileNo);
                        // The name is taken from the text view at tap time, so it shows the latest
                        // event or, before any event, the stored realname.
                        b.putString("name", tv_name.getText().toString());
                        b.putString("title", mGridModels.get(i).getTitle());
                        startActivity(new Intent(getActivity(), PubDetailActivity.class).putExtras(b));
                        break;
                    case 1://血压
                        Bundle b2 = new Bundle();
                        b2.putString("id", fileNo);
                        b2.putString("title", mGridModels.get(i).getTitle());
                        b2.putString("name", tv_name.getText().toString());
                        startActivity(new Intent(getActivity(), PubDetailActivity.class).putExtras(b2));
                        break;
                    case 2://血氧饱和度
                        Bundle b3 = new Bundle();
                        b3.putString("id", fileNo);
                        b3.putString("title", mGridModels.get(i).getTitle());
                        b3.putString("name", tv_name.getText().toString());
                        startActivity(new Intent(getActivity(), PubDetailActivity.class).putExtras(b3));
                        break;
                    case 3://心电
                        // Only this item also passes age and sex. Both are filled by
                        // GetFIrstItemInfoEvent (age also by JumpJCFragEvent) and are null if no
                        // such event has arrived.
                        Bundle b4 = new Bundle();
                        b4.putString("id", fileNo);
                        b4.putString("title", mGridModels.get(i).getTitle());
                        b4.putString("name", tv_name.getText().toString());
                        b4.putString("age",age);
                        b4.putString("sex",sex);
                        startActivity(new Intent(getActivity(), PubDetailActivity.class).putExtras(b4));
                        break;
                    case 4://用药
                        Bundle b5 = new Bundle();
                        b5.putString("id", fileNo);
                        b5.putString("title", mGridModels.get(i).getTitle());
                        b5.putString("name", tv_name.getText().toString());
                        startActivity(new Intent(getActivity(), PubDetailActivity.class).putExtras(b5));
                        break;
                    case 5://饮食
                        Bundle b6 = new Bundle();
                        b6.putString("id", fileNo);
                        b6.putString("title", mGridModels.get(i).getTitle());
                        b6.putString("name", tv_name.getText().toString());
                        startActivity(new Intent(getActivity(), PubDetailActivity.class).putExtras(b6));
                        break;
                    case 6://尿常规
                        Bundle b7 = new Bundle();
                        b7.putString("id", fileNo);
                        b7.putString("title", mGridModels.get(i).getTitle());
                        b7.putString("name", tv_name.getText().toString());
                        startActivity(new Intent(getActivity(), PubDetailActivity.class).putExtras(b7));
                        break;
                    case 7://体温
                        Bundle b8 = new Bundle();
                        b8.putString("id", fileNo);
                        b8.putString("title", mGridModels.get(i).getTitle());
                        b8.putString("name", tv_name.getText().toString());
                        startActivity(new Intent(getActivity(), PubDetailActivity.class).putExtras(b8));
                        break;
                    case 8:
                        Bundle b9 = new Bundle();
                        b9.putString("id", fileNo);
                        b9.putString("title", mGridModels.get(i).getTitle());
                        b9.putString("name", tv_name.getText().toString());
                        startActivity(new Intent(getActivity(), PubDetailActivity.class).putExtras(b9));
                        break;
                    case 9:
                        Bundle b10 = new Bundle();
                        b10.putString("id", fileNo);
                        b10.putString("title", mGridModels.get(i).getTitle());
                        b10.putString("name", tv_name.getText().toString());
                        startActivity(new Intent(getActivity(), PubDetailActivity.class).putExtras(b10));
                        break;
                    case 10:
                        Bundle b11 = new Bundle();
                        b11.putString("id", fileNo);
                        b11.putString("title", mGridModels.get(i).getTitle());
                        b11.putString("name", tv_name.getText().toString());
                        startActivity(new Intent(getActivity(), PubDetailActivity.class).putExtras(b11));
                        break;
                    case 11:
                        Bundle b12 = new Bundle();
                        b12.putString("id", fileNo);
                        b12.putString("title", mGridModels.get(i).getTitle());
                        b12.putString("name", tv_name.getText().toString());
                        startActivity(new Intent(getActivity(), PubDetailActivity.class).putExtras(b12));
                        break;
                    case 12:
                        // The health record screen gets only id and name, with no title.
                        Bundle b14 = new Bundle();
                        b14.putString("id", fileNo);
                        b14.putString("name", tv_name.getText().toString());
                        startActivity(new Intent(getActivity(), HealthRecordActivity.class).putExtras(b14));
                        break;
                    case 13:

                        // Only the exact value "doctor" opens the doctor chat. Any other type,
                        // including a missing one, takes the patient path: his doctors' list, where
                        // he picks the doctor to write to.
                        String type = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("type", "");
                        if (type.equals("doctor")){
                            Intent intent = new Intent(getActivity(), ChattingDetailActivity.class);
                            // userId is set only by the bus events, so before any event this extra
                            // is null.
                            intent.putExtra("id", userId);
                            intent.putExtra("name", tv_name.getText().toString());
                            intent.putExtra("username",fileNo);
                            startActivity(intent);
                        }else {
                            startActivity(new Intent(getActivity(), DoctorListActivity.class));
                        }
                        break;

                    // The list holds exactly fourteen tiles, so no position reaches here.
                    default:

                        break;
                }


            }
        });


    }

    /**
     * Both subscriptions are kept in fields so onDestroyView can end them; a new view makes new ones.
     */
    private void initRxbus() {
        getFirstData = RxBus.getInstance().toObservable(GetFIrstItemInfoEvent.class)
                .subscribe(new Action1<GetFIrstItemInfoEvent>() {
                    @Override
                    public void call(GetFIrstItemInfoEvent getFIrstItemInfoEvent) {
                        // Every field comes from the event's rows bean. The age is computed from
                        // the birthday and turned into text by concatenating an empty string, so a
                        // result of 42 is stored as "42".
                        tv_name.setText(getFIrstItemInfoEvent.getRowsBean().getName());
                        tv_date.setText(MyUtils.formatDate2(getFIrstItemInfoEvent.getRowsBean().getBirthday()));
                        fileNo = getFIrstItemInfoEvent.getRowsBean().getFileno();
                        sex = getFIrstItemInfoEvent.getRowsBean().getSex();
                        age = MyUtils.getAge(getFIrstItemInfoEvent.getRowsBean().getBirthday())+"";
                        userId = getFIrstItemInfoEvent.getRowsBean().getUserid();
                        // The header image is fetched again for the new archive number, so the
                        // picture follows the selected archive.
                        loadHead(getFIrstItemInfoEvent.getRowsBean().getFileno());
                    }
                });

        jumpEvent=  RxBus.getInstance().toObservable(JumpJCFragEvent.class)
                .subscribe(new Action1<JumpJCFragEvent>() {
                    @Override
                    public void call(JumpJCFragEvent jumpJCFragEvent) {
                        tv_name.setText(jumpJCFragEvent.getUsername());
                        tv_date.setText(MyUtils.formatDate2(jumpJCFragEvent.getDate()));
                        // This event replaces the name, date, archive number and user id, and the
                        // age from the date; it carries no sex, so the previous one is dropped.
                        fileNo = jumpJCFragEvent.getFileNo();
                        userId=jumpJCFragEvent.getUserId();
                        // The age is derived from the same date that is shown in tv_date.
                        age = MyUtils.getAge(jumpJCFragEvent.getDate())+"";
                        sex = null;
                        loadHead(jumpJCFragEvent.getFileNo());
                    }
                });
    }

    private void loadHead(String username) {
        // Sends the single parameter username, set to the given archive number, to the service
        // operation GetHeadImgByUsername.
        LinkedHashMap<String, String> map = new LinkedHashMap();
        map.put("username",username);
        // The result arrives in _onNext as the image address string.
        new WebService().getRxjava("http://203.0.113.10:8002/webservice/", "GetHeadImgByUsername", "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", map, new ProgressSubscriber(getActivity()) {
            @Override
            protected void _onNext(Object o) {

                // The default header drawable shows while loading and also when the image fails to
                // load.
                Glide.with(getActivity()).load((String) o).apply(new RequestOptions().placeholder(R.drawable.iv_header_default).error(R.drawable.iv_header_default)).into(iv_header);

            }

            @Override
            protected void _onError(String message) {

            }
        });
    }


    private void initView() {
        // For "Patient", the archive number is the user_name from the user_save store, or "" if
        // that value is absent.
        String type = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("type", "");
        if (type.equals("Patient")){
            fileNo = getActivity().getSharedPreferences("user_save", Context.MODE_PRIVATE).getString("user_name", "");//档案号
        }
        // Starts with the stored realname, or empty text if none is stored. Bus events replace it
        // later.
        tv_name.setText(getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("realname", ""));
        // Every tile is labelled with today's date in year-month-day form, computed once here.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date currentTime = new Date(System.currentTimeMillis());

        // The request runs before the grid is built and uses whatever fileNo holds at this point.
        loadHead(fileNo);
        // Two columns, so the fourteen tiles form seven rows.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        GridModel model1 = new GridModel(R.drawable.iv_xt, "血糖检测", sdf.format(currentTime));
        GridModel model2 = new GridModel(R.drawable.iv_xy, "血压检测", sdf.format(currentTime));
        GridModel model3 = new GridModel(R.drawable.iv_xybh, "血氧饱和度", sdf.format(currentTime));
        GridModel model4 = new GridModel(R.drawable.iv_xd, "心电检测", sdf.format(currentTime));
        GridModel model5 = new GridModel(R.drawable.iv_yongyao, "用药检测", sdf.format(currentTime));
        GridModel model6 = new GridModel(R.drawable.iv_food, "饮食检测", sdf.format(currentTime));
        GridModel model7 = new GridModel(R.drawable.iv_ncg, "尿常规检测", sdf.format(currentTime));
        GridModel model8 = new GridModel(R.drawable.iv_tw, "体温检测", sdf.format(currentTime));
        GridModel model9 = new GridModel(R.drawable.iv_ns, "尿酸检测", sdf.format(currentTime));
        GridModel model10 = new GridModel(R.drawable.iv_zdgc, "总胆固醇检测", sdf.format(currentTime));
        GridModel model11 = new GridModel(R.drawable.iv_tz, "体重检测", sdf.format(currentTime));
        GridModel model12 = new GridModel(R.drawable.iv_soprt, "运动检测", sdf.format(currentTime));
        GridModel model13 = new GridModel(R.drawable.iv_jkdan, "健康档案", sdf.format(currentTime));
        GridModel model14 = new GridModel(R.drawable.iv_zxwz, "在线问诊", sdf.format(currentTime));
        // This order fixes the click positions handled in setListener. A new view starts the list
        // again.
        mGridModels.clear();
        mGridModels.add(model1);
        mGridModels.add(model2);
        mGridModels.add(model3);
        mGridModels.add(model4);
        mGridModels.add(model5);
        mGridModels.add(model6);
        mGridModels.add(model7);
        mGridModels.add(model8);
        mGridModels.add(model9);
        mGridModels.add(model10);
        mGridModels.add(model11);
        mGridModels.add(model12);
        mGridModels.add(model13);
        mGridModels.add(model14);
        // The adapter is built over the list just filled, using the patient grid item layout.
        mGridAdapter = new GridAdapter(R.layout.item_grid_patient, mGridModels);
        mRecyclerView.setAdapter(mGridAdapter);
    }

    private void laodData() {


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView subscribes again for every new view, so ending both here stops old handlers
        // from writing to views that are being released.
        if (!jumpEvent.isUnsubscribed()){
            jumpEvent.unsubscribe();
        }
        if (getFirstData != null && !getFirstData.isUnsubscribed()){
            getFirstData.unsubscribe();
        }
    }
}
