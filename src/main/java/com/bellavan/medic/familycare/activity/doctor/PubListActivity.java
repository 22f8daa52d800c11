/*
 * Fetches a list of drug entries for one patient from a SOAP web service and lets the user pick
 * one. onCreate binds views, and initData then reads the patient number from the intent, attaches
 * the adapter to the shared mDrugList and starts loadData. The response XML is parsed into
 * AddDrugListModel objects and shown; if there are none, an empty view appears instead. Tapping an
 * item posts it on RxBus as a DrugEvent and closes the screen, so the choice travels through the
 * bus rather than as an activity result.
 */
package com.bellavan.medic.familycare.activity.doctor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.adapter.AddDrugAdapter;
import com.bellavan.medic.familycare.event.DrugEvent;
import com.bellavan.medic.familycare.model.AddDrugListModel;
import com.bellavan.medic.familycare.utils.ProgressSubscriber;
import com.bellavan.medic.familycare.utils.RxBus;
import com.bellavan.medic.familycare.utils.WebService;
import com.bellavan.medic.familycare.utils.WrapContentLinearLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PubListActivity extends AppCompatActivity {


    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.smartrefresh)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.rl_check)
    RelativeLayout rl_check;

    private AddDrugAdapter mDrugAdapter;
    /**
     * Backing list shared with the adapter; item clicks index into it, so it must match what the
     * adapter shows.
     */
    private List<AddDrugListModel> mDrugList = new ArrayList<>();
    /**
     * Patient number from the intent extra "id"; null if the extra is missing, and put into the
     * request unchanged.
     */
    private String fileNo;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pub_list);
        // Must run before initData, which uses the bound RecyclerView.
        ButterKnife.bind(this);
        initData();
        setListener();
    }


    private void initData() {
        fileNo = getIntent().getStringExtra("id");
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayout.VERTICAL, false));
        mDrugAdapter = new AddDrugAdapter(R.layout.item_add_drug, mDrugList);
        mRecyclerView.setAdapter(mDrugAdapter);
        loadData();
    }

    private void loadData() {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("FileNO", fileNo);//患者ID
        WebService webService = new WebService();
        // Calls the GetNewDrug method with the map entries as parameters; the result arrives in
        // one of the two overrides below.
        webService.getRxjava("http://203.0.113.10:8002/webservice/", "GetNewDrug", "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", linkedHashMap, new ProgressSubscriber(PubListActivity.this) {
            @Override
            protected void _onNext(Object o) {
                // Both outcomes stop the refresh animation and hide the progress bar, so neither
                // path leaves the spinner running.
                mSmartRefreshLayout.finishRefresh();
                mProgressBar.setVisibility(View.GONE);
                try {
                    // Records are appended to mDrugList, and that same list is handed back to the
                    // adapter.
                    if (ParseXml((String) o).size() > 0) {
                        mDrugList.addAll(ParseXml((String) o));
                        mDrugAdapter.setNewData(mDrugList);
                    } else {
                        // No records: the adapter shows the empty layout in place of rows.
                        setEmptyView(mDrugAdapter);
                    }

                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void _onError(String message) {
                mSmartRefreshLayout.finishRefresh();
                mProgressBar.setVisibility(View.GONE);
                Log.e("err", message);
            }
        });
    }

    /**
     * Walks the XML events once and builds one model per record. An IID start tag creates a new
     * model, later known tags fill that model from their text, and each closing ds tag adds it to
     * the result. Each record must therefore begin with IID and close with ds. For example,
     * <ds><IID>7</IID><Name>x</Name></ds> yields one model with IID "7" and Name "x". Unknown tags
     * are ignored.
     */
    private List<AddDrugListModel> ParseXml(String result) throws XmlPullParserException, IOException {
        List<AddDrugListModel> addDrugListModels = new ArrayList<>();
        AddDrugListModel drugModel = null;
        XmlPullParser xmlPullParser = Xml.newPullParser();
        xmlPullParser.setInput(new StringReader(result));
        int eventType = xmlPullParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String name = xmlPullParser.getName();
                    if (name.equals("IID")) {
                        drugModel = new AddDrugListModel();
                        // nextText reads the element's text and leaves the parser on its end tag,
                        // so next() below steps past it and these field end tags never reach the
                        // END_TAG case.
                        drugModel.setIID(xmlPullParser.nextText());
                    }
                    if (name.equals("FileNO")) {
                        drugModel.setFileNO(xmlPullParser.nextText());
                    }
                    if (name.equals("Name")) {
                        drugModel.setName(xmlPullParser.nextText());
                    }
                    if (name.equals("UseDate")) {
                        drugModel.setUseDate(xmlPullParser.nextText());
                    }
                    if (name.equals("UseDateType")) {
                        drugModel.setUseDateType(xmlPullParser.nextText());
                    }
                    if (name.equals("UseFeel")) {
                        drugModel.setUseFeel(xmlPullParser.nextText());
                    }
                    if (name.equals("DrugName")) {
                        drugModel.setDrugName(xmlPullParser.nextText());
                    }
                    if (name.equals("DrugAmount")) {
                        drugModel.setDrugAmount(xmlPullParser.nextText());
                    }
                    if (name.equals("DrugUnit")) {
                        drugModel.setDrugUnit(xmlPullParser.nextText());
                    }
                    if (name.equals("DrugRem")) {
                        drugModel.setDrugRem(xmlPullParser.nextText());
                    }


                    break;
                case XmlPullParser.END_TAG:
                    if (xmlPullParser.getName().equals("ds")) {
                        // A record ends at ds; the model built since the last IID is added here.
                        addDrugListModels.add(drugModel);
                    }
                    break;
                default:
                    break;
            }
            eventType = xmlPullParser.next();
        }
        return addDrugListModels;
    }


    private void setListener() {
        mDrugAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes mDrugList directly, which holds because the adapter was given
                // this same list.
                RxBus.getInstance().post(new DrugEvent(mDrugList.get(position)));
                // The choice leaves only through the event; this screen sets no result.
                finish();
            }
        });
    }
    /**
     * 设置空布局
     *
     * @param adapter
     */
    private void setEmptyView(BaseQuickAdapter adapter) {
        // Inflated with the list as parent for its layout params but not attached; the adapter
        // places it.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_view, mRecyclerView, false);
        adapter.setEmptyView(emptyView);
    }
}
