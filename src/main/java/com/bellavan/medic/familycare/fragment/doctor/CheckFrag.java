/*
 * Shows a two-column grid of fourteen check and service tiles under a header with a person's name,
 * date and avatar. initView fills the tile list and, for patient users, takes fileNo from stored
 * preferences; setListener depends on the adapter that initView creates. Two RxBus subscriptions
 * replace the header text and the shared identity fields fileNo, userId, age and sex whenever
 * another screen announces a person, and each then calls loadHead, which fetches an avatar URL
 * from a web service into img. Tile clicks forward those fields to detail, record or chat
 * activities, and onDestroyView drops both subscriptions.
 */
package com.bellavan.medic.familycare.fragment.doctor;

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
import com.bellavan.medic.familycare.activity.doctor.ChangeUserInfoPaintientActivity;
import com.bellavan.medic.familycare.activity.doctor.ChattingDetailActivity;
import com.bellavan.medic.familycare.activity.doctor.HealthRecordActivity;
import com.bellavan.medic.familycare.activity.doctor.PubDetailActivity;
import com.bellavan.medic.familycare.activity.patient.ChatDetailPatientActivity;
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
 * 检查界面
 */

public class CheckFrag extends Fragment {

    /**
     * Shows the current person's name; its text at click time is what every tile sends as the
     * "name" extra, so the header and the forwarded name always match.
     */
    @BindView(R.id.tv_name)
    TextView tv_name;
    /**
     * Only the two RxBus handlers fill this, with a formatted birthday; initView leaves it as the
     * layout defines it.
     */
    @BindView(R.id.tv_date)
    TextView tv_date;
    @BindView(R.id.rv)
    RecyclerView mRecyclerView;
    /**
     * Header row; tapping it opens the profile editor, but only for users stored with type
     * "Patient".
     */
    @BindView(R.id.rl_user)
    RelativeLayout rl_user;
    /**
     * Avatar view that loadHead fills, falling back to the default head image while loading or on
     * a load error.
     */
    @BindView(R.id.iv)
    CircleImageView iv_header;

    /**
     * Tile order in this list fixes the positions 0 to 13 that the click switch in setListener
     * relies on, so reordering tiles changes which screen each tap opens.
     */
    private List<GridModel> mGridModels = new ArrayList<>();
    private GridAdapter mGridAdapter;
    /**
     * Kept so onDestroyView can end the GetFIrstItemInfoEvent subscription; it is non-null only
     * after initRxbus has run.
     */
    private Subscription getFirstData;
    /**
     * Kept so onDestroyView can end the JumpJCFragEvent subscription.
     */
    private Subscription jumpEvent;
    /**
     * Identifier of the person on screen, sent as "id" to detail screens, as "username" to chat
     * screens and as the username in loadHead; it stays null for non-patient users until an event
     * arrives.
     */
    private String fileNo;
    /**
     * Sent only by tile 3; it is null before any event and again after a JumpJCFragEvent.
     */
    private String sex;
    /**
     * Age as text, produced by concatenating MyUtils.getAge's result with an empty string, so a
     * result of 42 is stored as "42".
     */
    private String age;
    /**
     * User id forwarded as "id" to the chat activities.
     */
    private String userId;
    /**
     * Avatar URL from the last successful loadHead, forwarded as "head" to chat screens; it stays
     * null until a fetch succeeds.
     */
    private String img;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.frag_check,container,false);
        // Binding must come before initView and setListener, which read and change the bound
        // views.
        ButterKnife.bind(this,view);

        // Order matters: initView creates mGridAdapter, and setListener calls a method on it, so
        // swapping the two would fail with a NullPointerException.
        initView();
        setListener();
        initRxbus();
        laodData();

        return view;
    }

    private void setListener() {
        rl_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored type must equal "Patient" exactly; a missing type reads as an empty
                // string, so the tap does nothing.
                if(getActivity().getSharedPreferences("user",Context.MODE_PRIVATE).getString("type","").equals("Patient")){
                    startActivity(new Intent(getActivity(),ChangeUserInfoPaintientActivity.class));
                }
            }
        });

        // The adapter passes the tapped tile's position, which is mapped to a screen by its index
        // in mGridModels.
        mGridAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions with no case do nothing; with the fourteen tiles from initView every
                // position 0 to 13 is handled.
                switch (position){
                    case 0:
                        // Tiles 0 to 11 all open PubDetailActivity with id, name and the tapped
                        // tile's title; only tile 3 adds more extras.
                        Bundle bundle = new Bundle();
                        bundle.putString("id",fileNo);
                        bundle.putString("name",tv_name.getText().toString());
                        bundle.putString("title",mGridModels.get(position).getTitle());
                        startActivity(new Intent(getActivity(),PubDetailActivity.class).putExtras(bundle));
                        break;
                    case 1:
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("id",fileNo);
                        bundle1.putString("title",mGridModels.get(position).getTitle());
                        bundle1.putString("name",tv_name.getText().toString());
                        startActivity(new Intent(getActivity(),PubDetailActivity.class).putExtras(bundle1));
                        break;
                    case 2:
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("id",fileNo);
                        bundle2.putString("title",mGridModels.get(position).getTitle());
                        bundle2.putString("name",tv_name.getText().toString());
                        startActivity(new Intent(getActivity(),PubDetailActivity.class).putExtras(bundle2));
                        break;
                    case 3:
                        Bundle bundle3 = new Bundle();
                        bundle3.putString("id",fileNo);
                        bundle3.putString("title",mGridModels.get(position).getTitle());
                        bundle3.putString("name",tv_name.getText().toString());
                        // Tile 3 also sends age and sex; sex may be null here, after a
                        // JumpJCFragEvent or before any event.
                        bundle3.putString("age",age);
                        bundle3.putString("sex",sex);
                        startActivity(new Intent(getActivity(),PubDetailActivity.class).putExtras(bundle3));
                        break;
                    case 4:
                        Bundle bundle4 = new Bundle();
                        bundle4.putString("id",fileNo);
                        bundle4.putString("title",mGridModels.get(position).getTitle());
                        bundle4.putString("name",tv_name.getText().toString());
                        startActivity(new Intent(getActivity(),PubDetailActivity.class).putExtras(bundle4));
                        break;
                    case 5:
                        Bundle bundle5 = new Bundle();
                        bundle5.putString("id",fileNo);
                        bundle5.putString("title",mGridModels.get(position).getTitle());
                        bundle5.putString("name",tv_name.getText().toString());
                        startActivity(new Intent(getActivity(),PubDetailActivity.class).putExtras(bundle5));
                        break;
                    case 6:
                        Bundle bundle6 = new Bundle();
                        bundle6.putString("id",fileNo);
                        bundle6.putString("title",mGridModels.get(position).getTitle());
                        bundle6.putString("name",tv_name.getText().toString());
                        startActivity(new Intent(getActivity(),PubDetailActivity.class).putExtras(bundle6));
                        break;
                    case 7:
                        Bundle bundle7 = new Bundle();
                        bundle7.putString("id",fileNo);
                        bundle7.putString("title",mGridModels.get(position).getTitle());
                        bundle7.putString("name",tv_name.getText().toString());
                        startActivity(new Intent(getActivity(),PubDetailActivity.class).putExtras(bundle7));
                        break;
                    case 8:
                        Bundle bundle8 = new Bundle();
                        bundle8.putString("id",fileNo);
                        bundle8.putString("title",mGridModels.get(position).getTitle());
                        bundle8.putString("name",tv_name.getText().toString());
                        startActivity(new Intent(getActivity(),PubDetailActivity.class).putExtras(bundle8));
                        break;
                    case 9:
                        Bundle bundle9 = new Bundle();
                        bundle9.putString("id",fileNo);
                        bundle9.putString("title",mGridModels.get(position).getTitle());
                        bundle9.putString("name",tv_name.getText().toString());
                        startActivity(new Intent(getActivity(),PubDetailActivity.class).putExtras(bundle9));
                        break;
                    case 10:
                        Bundle bundle10 = new Bundle();
                        bundle10.putString("id",fileNo);
                        bundle10.putString("title",mGridModels.get(position).getTitle());
                        bundle10.putString("name",tv_name.getText().toString());
                        startActivity(new Intent(getActivity(),PubDetailActivity.class).putExtras(bundle10));
                        break;
                    case 11:
                        Bundle bundle11 = new Bundle();
                        bundle11.putString("id",fileNo);
                        bundle11.putString("title",mGridModels.get(position).getTitle());
                        bundle11.putString("name",tv_name.getText().toString());
                        startActivity(new Intent(getActivity(),PubDetailActivity.class).putExtras(bundle11));
                        break;
                    case 12:
                        Bundle bundle12 = new Bundle();
                        bundle12.putString("id",fileNo);
                        bundle12.putString("name",tv_name.getText().toString());
                        // Tile 12 opens HealthRecordActivity with only id and name, without a
                        // title.
                        startActivity(new Intent(getActivity(),HealthRecordActivity.class).putExtras(bundle12));
                        break;
                    case 13:
                        // This test is against lowercase "doctor", so any other stored type,
                        // including a missing one, opens the patient chat screen instead.
                        if(getActivity().getSharedPreferences("user",Context.MODE_PRIVATE).getString("type","").equals("doctor")){
                            Intent intent = new Intent(getActivity(), ChattingDetailActivity.class);
                            // Both chat branches send the same four extras; head is null if no
                            // avatar has been fetched yet.
                            intent.putExtra("id",userId);
                            intent.putExtra("name",tv_name.getText().toString());
                            // The fileNo value goes out as "username", the same key loadHead uses
                            // to look up the avatar.
                            intent.putExtra("username",fileNo);
                            intent.putExtra("head",img);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(getActivity(), ChatDetailPatientActivity.class);
                            intent.putExtra("id",userId);
                            intent.putExtra("name",tv_name.getText().toString());
                            intent.putExtra("username",fileNo);
                            intent.putExtra("head",img);
                            startActivity(intent);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Subscribes to the two events that can change whose data is shown; each handler overwrites
     * every identity field, so the most recent event wins.
     */
    private void initRxbus() {
        getFirstData = RxBus.getInstance().toObservable(GetFIrstItemInfoEvent.class)
                .subscribe(new Action1<GetFIrstItemInfoEvent>() {
                    @Override
                    public void call(GetFIrstItemInfoEvent getFIrstItemInfoEvent) {
                        // All values come from the posted row; a null row would throw here, inside
                        // the subscriber.
                        tv_name.setText(getFIrstItemInfoEvent.getRowsBean().getName());
                        tv_date.setText(MyUtils.formatDate2(getFIrstItemInfoEvent.getRowsBean().getBirthday()));
                        fileNo = getFIrstItemInfoEvent.getRowsBean().getFileno();
                        sex = getFIrstItemInfoEvent.getRowsBean().getSex();
                        // The birthday drives both the shown date and the age, so the two always
                        // describe the same person.
                        age = MyUtils.getAge(getFIrstItemInfoEvent.getRowsBean().getBirthday()) + "";
                        userId = getFIrstItemInfoEvent.getRowsBean().getUserid();
                        // Starts a new avatar fetch for the new person; img keeps the previous URL
                        // until that fetch succeeds.
                        loadHead(getFIrstItemInfoEvent.getRowsBean().getFileno());
                    }
                });
            // The second subscription handles JumpJCFragEvent, which sets name, date, fileNo and
            // userId from its own getters.
            jumpEvent = RxBus.getInstance().toObservable(JumpJCFragEvent.class)
                    .subscribe(new Action1<JumpJCFragEvent>() {
                        @Override
                        public void call(JumpJCFragEvent jumpJCFragEvent) {
                            tv_name.setText(jumpJCFragEvent.getUsername());
                            tv_date.setText(MyUtils.formatDate2(jumpJCFragEvent.getDate()));
                            fileNo = jumpJCFragEvent.getFileNo();
                            userId = jumpJCFragEvent.getUserId();
                            // Age comes from the same date shown in tv_date, as in the first
                            // handler.
                            age = MyUtils.getAge(jumpJCFragEvent.getDate()) + "";
                            // Clearing sex keeps a value left by an earlier GetFIrstItemInfoEvent
                            // from being sent with this person on tile 3.
                            sex = null;
                            loadHead(jumpJCFragEvent.getFileNo());
                        }
                    });
    }

    /**
     * Asks the web service method GetHeadImgByUsername for the avatar of one username and shows
     * the result in the header.
     */
    private void loadHead(String fileNo) {
        // A LinkedHashMap keeps the parameters in insertion order; here it holds just the
        // username.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("username", fileNo);
        WebService webService = new WebService();
        webService.getRxjava("http://203.0.113.10:8002/webservice/", "GetHeadImgByUsername",
                "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", map, new ProgressSubscriber(getActivity()) {
                    @Override
                    protected void _onNext(Object o) {
                        // The result is cast to String, so a non-String result throws
                        // ClassCastException before img changes.
                        img = (String) o;
                        // The same default image serves as placeholder while loading and as the
                        // error image if the URL fails to load.
                        Glide.with(getActivity()).load(img)
                                .apply(new RequestOptions().placeholder(R.drawable.iv_header_default)
                                        .error(R.drawable.iv_header_default)).into(iv_header);
                    }

                    // On failure img and the avatar keep whatever they held before.
                    @Override
                    protected void _onError(String message) {

                    }
                });
    }

    /**
     * For patients the fragment shows the logged-in user, so fileNo is read from preferences
     * instead of waiting for an event.
     */
    private void initView() {
        if(getActivity().getSharedPreferences("user",Context.MODE_PRIVATE).getString("type","").equals("Patient")){
            // This value comes from the separate "user_save" preference file under "user_name",
            // not from the "user" file the type is read from.
            fileNo =  getActivity().getSharedPreferences("user_save",Context.MODE_PRIVATE).getString("user_name","");
        }
        // The header name starts as the logged-in user's real name; an empty string is shown if
        // none is stored.
        tv_name.setText(getActivity().getSharedPreferences("user",Context.MODE_PRIVATE).getString("realname",""));
        // One date, the current time formatted as yyyy-MM-dd, is shared by all fourteen tiles.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());
        // Two columns, so the fourteen tiles fill seven rows.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        // Tiles 0 to 11 are measurement checks, 12 is the health record and 13 is online
        // consultation, matching the cases in setListener.
        GridModel gridModel = new GridModel(R.drawable.iv_xt, "血糖检测", simpleDateFormat.format(date));
        GridModel gridModel1 = new GridModel(R.drawable.iv_xy, "血压检测", simpleDateFormat.format(date));
        GridModel gridModel2 = new GridModel(R.drawable.iv_xybh, "血氧饱和度", simpleDateFormat.format(date));
        GridModel gridModel3 = new GridModel(R.drawable.iv_xd, "心电检测", simpleDateFormat.format(date));
        GridModel gridModel4 = new GridModel(R.drawable.iv_yongyao, "用药检测", simpleDateFormat.format(date));
        GridModel gridModel5 = new GridModel(R.drawable.iv_food, "饮食检测", simpleDateFormat.format(date));
        GridModel gridModel6 = new GridModel(R.drawable.iv_ncg, "尿常规检测", simpleDateFormat.format(date));
        GridModel gridModel7 = new GridModel(R.drawable.iv_tw, "体温检测", simpleDateFormat.format(date));
        GridModel gridModel8 = new GridModel(R.drawable.iv_ns, "尿酸检测", simpleDateFormat.format(date));
        GridModel gridModel9 = new GridModel(R.drawable.iv_zdgc, "总胆固醇检测", simpleDateFormat.format(date));
        GridModel gridModel10 = new GridModel(R.drawable.iv_tz, "体重检测", simpleDateFormat.format(date));
        GridModel gridModel11 = new GridModel(R.drawable.iv_soprt, "运动检测", simpleDateFormat.format(date));
        GridModel gridModel12 = new GridModel(R.drawable.iv_jkdan, "健康档案", simpleDateFormat.format(date));
        GridModel gridModel13 = new GridModel(R.drawable.iv_zxwz, "在线问诊", simpleDateFormat.format(date));

        // The list field outlives the view, so without this clear a second onCreateView would
        // append another fourteen tiles and the grid would show 28.
        mGridModels.clear();
        mGridModels.add(gridModel);
        mGridModels.add(gridModel1);
        mGridModels.add(gridModel2);
        mGridModels.add(gridModel3);
        mGridModels.add(gridModel4);
        mGridModels.add(gridModel5);
        mGridModels.add(gridModel6);
        mGridModels.add(gridModel7);
        mGridModels.add(gridModel8);
        mGridModels.add(gridModel9);
        mGridModels.add(gridModel10);
        mGridModels.add(gridModel11);
        mGridModels.add(gridModel12);
        mGridModels.add(gridModel13);

        // The adapter is created anew on every view creation and shows the tiles with
        // item_grid_patient.
        mGridAdapter = new GridAdapter(R.layout.item_grid_patient, mGridModels);
        mRecyclerView.setAdapter(mGridAdapter);
    }

    /**
     * Ends both subscriptions with the view, so later events cannot update views that no longer
     * exist; the next onCreateView subscribes again through initRxbus.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each subscription is ended only if it is still active.
        if(!jumpEvent.isUnsubscribed()){
            jumpEvent.unsubscribe();
        }
        if(!getFirstData.isUnsubscribed()){
            getFirstData.unsubscribe();
        }
    }

    private void laodData() {
    }
}
