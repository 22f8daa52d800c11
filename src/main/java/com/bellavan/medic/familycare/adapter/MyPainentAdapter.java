/*
 * A RecyclerView adapter for patient rows: convert fills in each row's name, file number, sex and
 * age, and whether to show the "new" badge. It also registers the delete button and the row body
 * as child click targets. The list goes straight to BaseQuickAdapter, which calls convert once per
 * bound row.
 */
package com.bellavan.medic.familycare.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.model.MyPainentModel;
import com.bellavan.medic.familycare.utils.MyUtils;

import java.util.List;

public class MyPainentAdapter extends BaseQuickAdapter<MyPainentModel.RowsBean, BaseViewHolder> {


    public MyPainentAdapter(int layoutResId, @Nullable List<MyPainentModel.RowsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MyPainentModel.RowsBean bean) {
        holder.setText(R.id.tv_title, bean.getName()).setText(R.id.tv_username, bean.getFileno());
        // Sex "" shows an empty sex label, "0" shows 男 and "1" shows 女, with the age from
        // MyUtils.getAge(birthday) in each case. Any other code leaves tv_sex_age unchanged.
        if (bean.getSex().equals("")) {
            holder.setText(R.id.tv_sex_age, "性别：" + "  年龄：" + MyUtils.getAge(bean.getBirthday()));
        } else if (bean.getSex().equals("0")) {
            holder.setText(R.id.tv_sex_age, "性别：" + "男" + "  年龄：" + MyUtils.getAge(bean.getBirthday()));
        } else if (bean.getSex().equals("1")) {
            holder.setText(R.id.tv_sex_age, "性别：" + "女" + "  年龄：" + MyUtils.getAge(bean.getBirthday()));
        }
        // When state is null, iv_new keeps whatever visibility it had. Any value other than "0"
        // shows the badge.
        if (bean.getState() != null) {
            if (!bean.getState().equals("0")) {
                holder.setVisible(R.id.iv_new, true);
            } else {
                holder.setVisible(R.id.iv_new, false);
            }
        }

        // Taps on these two views reach the host's item-child-click listener rather than the
        // whole-item click listener.
        holder.addOnClickListener(R.id.btn_delete)
                .addOnClickListener(R.id.rl);

    }

}
