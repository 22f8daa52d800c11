/*
 * Wraps one MyPainentModel.RowsBean; CheckFrag receives it through RxBus and copies the row's
 * name, birthday, file number, sex and user id.
 */
package com.bellavan.medic.familycare.event;

import com.bellavan.medic.familycare.model.MyPainentModel;

public class GetFIrstItemInfoEvent {
    private MyPainentModel.RowsBean mRowsBean;

    public GetFIrstItemInfoEvent(MyPainentModel.RowsBean rowsBean) {
        mRowsBean = rowsBean;
    }

    public MyPainentModel.RowsBean getRowsBean() {
        return mRowsBean;
    }

    public void setRowsBean(MyPainentModel.RowsBean rowsBean) {
        mRowsBean = rowsBean;
    }
}
