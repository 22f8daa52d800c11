/*
 * AnalyseData calls these on its analysis thread as it decodes reply frames; onGetAllData comes
 * once, after a transfer's final packet.
 */
package com.fennolor.bc401;

import com.fennolor.base.IBaseCallBack;

import java.util.List;

public interface IBC401CallBack extends IBaseCallBack {
    void onDelDataSuccess();

    void onReadTime(String time);

    void onDevAck();

    void onSynTimeSuccess();

    void onException(String message);

    void onGetAllData(List<UIData> dataList);

    void onDevStartMeasure();

    void onGetOneData(UIData data);
}
