/*
 * Ties one device session together. startState hands the Isender to SendCMDThread, stops any
 * earlier AnalyseData, and starts a new one on the Ireader, whose receiver begins reading at once;
 * stopState halts both of its loops.
 */
package com.fennolor.bc401;

import com.fennolor.base.Ireader;
import com.fennolor.base.Isender;

public class BC401 {
    private SendCMDThread mSendTh;
    private AnalyseData mAnalyseTh;
    private Ireader mReader;
    private Isender mSender;
    private IBC401CallBack mCallBack;


    public BC401(Ireader mReader, Isender mSender, IBC401CallBack mCallBack) {
        this.mReader = mReader;
        this.mSender = mSender;
        this.mCallBack = mCallBack;
    }


    public void startState() {

        // Created only for its constructor, which sets the static sender.
        mSendTh = new SendCMDThread(this.mSender);

        this.stopState();

        mAnalyseTh = new AnalyseData(this.mReader, this.mCallBack);
        mAnalyseTh.setName("analyse thread");
        mAnalyseTh.start();
    }

    public void stopState() {
        if (this.mAnalyseTh != null) {
            this.mAnalyseTh.closeAll();
            this.mAnalyseTh = null;
        }

    }

}
