/*
 * Shows a list of food types passed in through the fragment's arguments and hands back the one
 * tapped. initView reads the list under "food", so the arguments must be set before the view is
 * created. setListener must run after initView because it registers on the adapter that initView
 * creates. A tap posts AddFoodEvent with the chosen row on RxBus and then finishes the host
 * activity, so the choice reaches RxBus subscribers rather than being returned as an activity
 * result.
 */
package com.bellavan.medic.familycare.fragment.doctor;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.adapter.AddFoodTypeAdapter;
import com.bellavan.medic.familycare.event.AddFoodEvent;
import com.bellavan.medic.familycare.model.FoodTypeModel;
import com.bellavan.medic.familycare.utils.RxBus;
import com.bellavan.medic.familycare.utils.WrapContentLinearLayoutManager;

import java.util.List;

public class PubListFrag extends Fragment {


    private AddFoodTypeAdapter mAddFoodTypeAdapter;
    @BindView(R.id.rv)
    RecyclerView mRecyclerView;
    /**
     * This is the same list the adapter displays, so a tapped position indexes straight into it.
     */
    private List<FoodTypeModel.RowsBean> mList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.frag_rv, container, false);
        ButterKnife.bind(this, view);
        initView();
        setListener();
        initRxbus();
        laodData();
        return view;
    }

    private void laodData() {

    }

    private void setListener() {
        mAddFoodTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Sends the chosen row itself on RxBus, then closes the host activity.
                RxBus.getInstance().post(new AddFoodEvent(mList.get(position)));
                getActivity().finish();
            }
        });
    }

    private void initView() {
        // The "food" argument must hold a List of FoodTypeModel.RowsBean; the cast is not checked
        // element by element.
        mList = (List<FoodTypeModel.RowsBean>) getArguments().getSerializable("food");
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mAddFoodTypeAdapter = new AddFoodTypeAdapter(R.layout.item_add_food_type, mList);
        // Rows fade in with the ALPHAIN animation as they appear.
        mAddFoodTypeAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mRecyclerView.setAdapter(mAddFoodTypeAdapter);
        mAddFoodTypeAdapter.setNewData(mList);
    }

    private void initRxbus() {

    }
}
