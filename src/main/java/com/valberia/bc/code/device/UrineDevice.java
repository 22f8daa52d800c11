/*
 * Runs one session with a urine analyser over a communication manager. syncData sends the start
 * frame, and every incoming packet is appended to a byte queue. A receive thread, started by the
 * first packet, reads reply command bytes and answers each one with the next frame from
 * CommandBuilder. The version reply sets hasQuantitative and triggers a time sync, the time-sync
 * reply is acknowledged, and the count reply asks for the first record group. Records are then
 * gathered group by group into allRecords and allDetails. After the last record the session either
 * sends the delete frame or disconnects and reports index and data results as JSON through the
 * weakly held callback.
 */
package com.valberia.bc.code.device;

import android.util.Log;

import com.valberia.bc.code.base.CommunicateManager;
import com.valberia.bc.code.base.ValberiaDevice;
import com.valberia.bc.code.bean.DecodedRecord;
import com.valberia.bc.code.bean.RawRecord;
import com.valberia.bc.code.callback.CommunicateCallback;
import com.valberia.bc.code.callback.DeviceOperations;
import com.valberia.bc.code.connect.ValberiaSdk;
import com.valberia.bc.code.tools.ByteQueue;
import com.valberia.bc.code.tools.DataDecoder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UrineDevice extends ValberiaDevice implements DeviceOperations {
    private CommunicateManager communicationManager;
    /**
     * Held weakly so this device does not keep the caller's callback alive; it is set by connect,
     * and results reach the caller only after connect has run.
     */
    private WeakReference<CommunicateCallback> callbackRef;

    private String logTag = "BC401BT";
    /**
     * Gates the extra count and progress logs; nothing here assigns it after its declaration.
     */
    private boolean debugMode = false;
    private int totalCount = 0;
    private int notUploadCount = 0;
    /**
     * The expected sequence number within the current 10-record group. The value 10 marks the
     * start of a group and becomes 0 with the next record. seqGroupB does the same for 5-record
     * quantitative groups.
     */
    private int seqGroupA = 10;
    private int seqGroupB = 5;

    /**
     * The count entries go into the info arrays and the per-record objects into the data arrays.
     * The index pair and the plain pair are filled in step and sent by sendIndexResult and
     * sendDataResult.
     */
    private JSONArray indexInfoArray = new JSONArray();
    private JSONArray indexDataArray = new JSONArray();
    private JSONArray infoArray = new JSONArray();
    private JSONArray dataArray = new JSONArray();

    private ByteQueue byteQueue = new ByteQueue();
    /**
     * Records of the group being received. They move to allRecords and allDetails only when the
     * group or the transfer completes, and they are dropped when a group is asked for again.
     */
    public List<RawRecord> records = new ArrayList<RawRecord>();
    public List<DecodedRecord> details = new ArrayList<DecodedRecord>();

    public List<RawRecord> allRecords = new ArrayList<RawRecord>();
    public List<DecodedRecord> allDetails = new ArrayList<DecodedRecord>();
    /**
     * Set from the firmware version reply. It chooses the record request commands and adds the
     * value keys ending in 1 to each JSON record.
     */
    public boolean hasQuantitative = false; // 是否有定量信息
    public ReceiveThread receiveThread = null;

    /**
     * Turns every collected raw record into one JSON object, adding the keys ending in 1 only when
     * hasQuantitative is set. It appends the objects to indexDataArray and passes the wrapped
     * object to the callback as a string. A record whose conversion throws is left out, and the
     * remaining records are still added.
     */
    private void sendIndexResult() {
        for (int i = 0; i < allRecords.size(); i++) {
            JSONObject indexObj = new JSONObject();
            RawRecord r = allRecords.get(i);
            try {
                indexObj.put("Date", r.dateTime);
                indexObj.put("URO", r.uro);
                indexObj.put("BLD", r.bld);
                indexObj.put("BIL", r.bil);
                indexObj.put("KET", r.ket);
                indexObj.put("GLU", r.glu);
                indexObj.put("PRO", r.pro);
                indexObj.put("PH", r.ph);
                indexObj.put("NIT", r.nit);
                indexObj.put("LEU", r.leu);
                indexObj.put("SG", r.sg);
                indexObj.put("VC", r.vc);
                indexObj.put("MAL", r.mal);
                indexObj.put("CR", r.cr);
                indexObj.put("UCA", r.uca);

                if (hasQuantitative) {
                    indexObj.put("URO1", r.uroValue);
                    indexObj.put("BLD1", r.bldValue);
                    indexObj.put("BIL1", r.bilValue);
                    indexObj.put("KET1", r.ketValue);
                    indexObj.put("GLU1", r.gluValue);
                    indexObj.put("PRO1", r.proValue);
                    indexObj.put("PH1", r.phValue);
                    indexObj.put("NIT1", r.nitValue);
                    indexObj.put("LEU1", r.leuValue);
                    indexObj.put("SG1", r.sgValue);
                    indexObj.put("VC1", r.vcValue);
                    indexObj.put("MAL1", r.malValue);
                    indexObj.put("CR1", r.crValue);
                    indexObj.put("UCA1", r.ucaValue);
                }
                indexDataArray.put(indexObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject indexJson = new JSONObject();
        try {
            indexJson.put("IndexRoot", "IndexData Received");
            indexJson.put("IndexInfo", indexInfoArray);
            indexJson.put("IndexData", indexDataArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String indexResult = indexJson.toString();
        if (null != callbackRef) {
            callbackRef.get().onCommunicateIndexSuccess(indexResult);
        }
    }

    /**
     * Sleeps the calling thread. An interruption is only printed, and the caller goes on as if the
     * wait had finished.
     */
    private void pause(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * Compares the version as one number, major first: versions after 1.1.2 (1.1.3, 1.2.0, 2.0.0)
     * return true, while 1.1.2, 1.0.5 and 0.2.0 return false.
     */
    private boolean isNewFirmware(int v1, int v2, int v3) {
        if (v1 != 1) return v1 > 1;
        if (v2 != 1) return v2 > 1;
        if (v3 > 2) return true;
        return false;
    }

    /**
     * Does the same as sendIndexResult for the decoded records, using the Root, Info and Data
     * keys, and reports through onCommunicateSuccess. Every caller here calls both methods as a
     * pair, the index result first.
     */
    private void sendDataResult() {
        for (int i = 0; i < allDetails.size(); i++) {
            JSONObject dataObj = new JSONObject();
            DecodedRecord r = allDetails.get(i);
            try {
                dataObj.put("Date", r.dateTime);
                dataObj.put("URO", r.uro);
                dataObj.put("BLD", r.bld);
                dataObj.put("BIL", r.bil);
                dataObj.put("KET", r.ket);
                dataObj.put("GLU", r.glu);
                dataObj.put("PRO", r.pro);
                dataObj.put("PH", r.ph);
                dataObj.put("NIT", r.nit);
                dataObj.put("LEU", r.leu);
                dataObj.put("SG", r.sg);
                dataObj.put("VC", r.vc);
                dataObj.put("MAL", r.mal);
                dataObj.put("CR", r.cr);
                dataObj.put("UCA", r.uca);
                if (hasQuantitative) {
                    dataObj.put("URO1", r.uroValue);
                    dataObj.put("BLD1", r.bldValue);
                    dataObj.put("BIL1", r.bilValue);
                    dataObj.put("KET1", r.ketValue);
                    dataObj.put("GLU1", r.gluValue);
                    dataObj.put("PRO1", r.proValue);
                    dataObj.put("PH1", r.phValue);
                    dataObj.put("NIT1", r.nitValue);
                    dataObj.put("LEU1", r.leuValue);
                    dataObj.put("SG1", r.sgValue);
                    dataObj.put("VC1", r.vcValue);
                    dataObj.put("MAL1", r.malValue);
                    dataObj.put("CR1", r.crValue);
                    dataObj.put("UCA1", r.ucaValue);
                }
                dataArray.put(dataObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject finalJson = new JSONObject();
        try {
            finalJson.put("Root", "Data Received");
            finalJson.put("Info", infoArray);
            finalJson.put("Data", dataArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String result = finalJson.toString();

        if (null != callbackRef) {
            callbackRef.get().onCommunicateSuccess(result);
        }
    }

    /**
     * Signals the receive thread to leave its loop and forgets it, so the next onDataReceived
     * starts a new thread. When this is called from inside the thread, the current case still runs
     * to its end, so the results sent right after disconnect are not cut off.
     */
    private void stopReceiving() {
        if (null != receiveThread) {
            receiveThread.stopRunning();
            receiveThread = null;
        }
    }

    @Override
    public void connect(CommunicateCallback callback) {
        // Keeps only a weak reference for the result callbacks and also passes the callback on to
        // the manager.
        callbackRef = new WeakReference<>(callback);
        communicationManager.connect(getDevice(), callback);
    }

    @Override
    public void disconnect() {
        // The receive thread is stopped before the link is closed.
        stopReceiving();
        if (communicationManager != null) {
            communicationManager.disconnect();
        }
    }

    /**
     * Consumes the shared queue one command byte at a time. Each case waits for its fixed-length
     * body, except -13 and -16, which read it only if it is already queued.
     */
    public class ReceiveThread extends Thread {
        private ByteQueue queue;
        /**
         * Set in the constructor, so the loop runs as soon as start is called; stopRunning clears
         * it, and waitFor then gives up.
         */
        private boolean running = false;

        public ReceiveThread(ByteQueue queue) {
            this.queue = queue;
            running = true;
        }

        public void stopRunning() {
            running = false;
        }

        /**
         * Waits until n bytes are queued, since a reply's body may come in a later packet than
         * its command byte. False if the thread is stopped first.
         */
        private boolean waitFor(int n) {
            // Polls every 5 ms.
            while (running && queue.available() < n) {
                pause(5);
            }
            return queue.available() >= n;
        }

        @Override
        public void run() {
            // Spins while the queue is empty. Each pass reads one command byte, and the case
            // labels are those bytes as signed values, so -32 is 0xE0.
            while (running) {
                if (queue.available() > 0) {
                    byte cmd = queue.read();
                    switch (cmd) {
                        // Count reply 0xE0: after the counts are read, one TotalCount, one
                        // NotUpload and one isHaveQuantitative entry go into each of the two info
                        // arrays.
                        case -32: // 记录总数与未上传数
                            // Counts are two 7-bit bytes, low part first. Bytes 0x05 and 0x01 give
                            // 5 + (1 << 7) = 133, so the range is 0 to 16383. The 7 body bytes are
                            // waited for; only a stopped thread goes on with earlier values.
                            if (waitFor(7)) {
                                byte[] recordSumCmd = queue.read(7);
                                totalCount = (((recordSumCmd[2] & 0x7F) | ((recordSumCmd[3] & 0x7F) << 7)) & 0xFFFF);
                                notUploadCount = (((recordSumCmd[4] & 0x7F) | ((recordSumCmd[5] & 0x7F) << 7)) & 0xFFFF);
                            }
                            if (debugMode) {
                                Log.e(logTag, "一共有 " + totalCount);
                                Log.e(logTag, "未上传 " + notUploadCount);
                            }
                            JSONObject countObj = new JSONObject();
                            JSONObject indexCountObj = new JSONObject();
                            try {
                                countObj.put("TotalCount", totalCount);
                                infoArray.put(countObj);
                                indexCountObj.put("TotalCount", totalCount);
                                indexInfoArray.put(indexCountObj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            JSONObject notUploadObj = new JSONObject();
                            JSONObject indexNotUploadObj = new JSONObject();
                            try {
                                notUploadObj.put("NotUpload", notUploadCount);
                                infoArray.put(notUploadObj);
                                indexNotUploadObj.put("NotUpload", notUploadCount);
                                indexInfoArray.put(indexNotUploadObj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            JSONObject quantitativeObj = new JSONObject();
                            JSONObject indexQuantitativeObj = new JSONObject();
                            try {
                                if (hasQuantitative) {
                                    quantitativeObj.put("isHaveQuantitative", true);
                                    infoArray.put(quantitativeObj);
                                    indexQuantitativeObj.put("isHaveQuantitative", true);
                                    indexInfoArray.put(indexQuantitativeObj);
                                } else {
                                    quantitativeObj.put("isHaveQuantitative", false);
                                    infoArray.put(quantitativeObj);
                                    indexQuantitativeObj.put("isHaveQuantitative", false);
                                    indexInfoArray.put(indexQuantitativeObj);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // With records pending, the first group is requested with argument 0.
                            // The command depends on both hasQuantitative and ValberiaSdk.dataType,
                            // and a dataType other than 0 or 1 sends nothing. With none pending,
                            // the session ends at once with empty data arrays.
                            if (notUploadCount != 0) {
                                // The rest of this reply is dropped from the queue, and the first
                                // group is asked for 100 ms later.
                                queue.clear();
                                pause(100);
                                Log.e(logTag, "datatype = " + ValberiaSdk.dataType);
                                if (hasQuantitative) {
                                    if (ValberiaSdk.dataType == 0)
                                        sendData(CommandBuilder.buildRequestQuantitativeA(0));
                                    else if (ValberiaSdk.dataType == 1)
                                        sendData(CommandBuilder.buildRequestQuantitativeB(0));
                                } else {
                                    if (ValberiaSdk.dataType == 0)
                                        sendData(CommandBuilder.buildRequestGroupB(0));
                                    else if (ValberiaSdk.dataType == 1)
                                        sendData(CommandBuilder.buildRequestGroupA(0));
                                }
                            } else {
                                // Disconnecting stops the loop, but this same pass still sends the
                                // results with their empty data arrays.
                                queue.clear();
                                // 没有未上传的记录，直接结束
                                disconnect();
                                sendIndexResult();
                                sendDataResult();
                            }

                            break;

                        case -31:
                            // Each 16-byte record here is led by its own -31 byte, which the switch
                            // has just read; the next record's -31 comes back through the switch.
                            if (waitFor(16)) {
                                byte[] dataA = queue.read(16);
                                RawRecord rawRecord = DataDecoder.parseRawRecord(dataA);
                                DecodedRecord decodedRecord = DataDecoder.parseDecodedRecord(dataA);
                                records.add(rawRecord);
                                details.add(decodedRecord);

                                // Bit 0x40 of the record's second byte marks the last record. The
                                // transfer ends only when nothing else is queued behind it;
                                // otherwise the record waits in records for a later one.
                                if((dataA[1]&0x40) != 0 && queue.available() == 0){
                                    allRecords.addAll(records);
                                    allDetails.addAll(details);
                                    records.clear();
                                    details.clear();

                                    // With ValberiaSdk.isDelete set, the delete command is sent and
                                    // the session stays open. Otherwise the session ends here and
                                    // both results are sent.
                                    if (ValberiaSdk.isDelete) {
                                        sendData(CommandBuilder.buildDeleteCommand());
                                    } else {
                                        disconnect();
                                        sendIndexResult();
                                        sendDataResult();
                                    }
                                }
                            }
                            break;
                        case -30:
                            // Each 16-byte record here is led by its own -30 byte, which the switch
                            // has just read; the next record's -30 comes back through the switch.
                            if (waitFor(16)) {
                                byte[] dataB = queue.read(16);
                                RawRecord rawRecord = DataDecoder.parseRawRecord(dataB);
                                DecodedRecord decodedRecord = DataDecoder.parseDecodedRecord(dataB);
                                records.add(rawRecord);
                                details.add(decodedRecord);

                                // Worked case: records numbered 0 to 9 in their low nibble raise
                                // seqGroupA from 0 to 10. If the tenth lacks the 0x40 flag, the
                                // group is moved and the next one is asked for with argument 1. A
                                // record numbered 3 while 2 is expected drops the partial group
                                // and asks again with argument 2.
                                if (seqGroupA == 10) seqGroupA = 0;
                                if (seqGroupA == (dataB[1] & 0x0F)) {//包是否一样
                                    seqGroupA++;
                                    if (seqGroupA == 10 && ((dataB[1] & 0x40) == 0)) {// 本组10条已收完，且不是最后一条
                                        for (int i = 0; i < details.size(); i++) {
                                            allRecords.add(records.get(i));
                                            allDetails.add(details.get(i));
                                        }

                                        records.clear();
                                        details.clear();
                                        if(debugMode) Log.e(logTag, "请求下一组");
                                        queue.clear();
                                        sendData(CommandBuilder.buildRequestGroupB(1));

                                    } else if ((dataB[1] & 0x40) != 0 && queue.available() == 0) {
                                        for (int i = 0; i < details.size(); i++) {
                                            allRecords.add(records.get(i));
                                            allDetails.add(details.get(i));
                                        }
                                        records.clear();
                                        details.clear();
                                        queue.clear();
                                        if(debugMode) Log.e(logTag, "共有数据"+allDetails.size());

                                        if (ValberiaSdk.isDelete) {
                                            sendData(CommandBuilder.buildDeleteCommand());
                                        } else {
                                            disconnect();
                                            sendIndexResult();
                                            sendDataResult();
                                        }
                                    }
                                } else {
                                    // Reset to the group-start marker so the resent group is
                                    // counted again from 0.
                                    seqGroupA = 10;
                                    records.clear();
                                    details.clear();
                                    queue.clear();
                                    Log.e(logTag, "重发当前组");
                                    // Goes to the manager directly, which is the same path
                                    // sendData takes.
                                    communicationManager.sendData(CommandBuilder.buildRequestGroupB(2));//重发当前组
                                }
                            }
                            break;
                        // Reply 0xE3: its 3 body bytes are consumed, and the session closes and
                        // reports whatever has reached allRecords and allDetails.
                        case -29:
                            if (waitFor(3)) {
                                queue.read(3);
                                disconnect();
                                sendIndexResult();
                                sendDataResult();
                            }
                            break;
                        case -13: // 对时应答
                            if (queue.available() >= 3) {
                                byte[] timeSyncCmd = queue.read(3);
                                // A 0 in the second body byte means success; the outcome is only
                                // logged, and the acknowledge frame is sent either way.
                                if (timeSyncCmd[1] == 0x00) {
                                    Log.e(logTag, "对时成功");
                                } else {
                                    Log.e(logTag, "对时失败");
                                }
                            }
                            // Anything queued behind the reply is dropped and seqGroupA is reset,
                            // so the record exchange starts with a fresh group count.
                            queue.clear();
                            seqGroupA = 10;
                            sendData(CommandBuilder.buildAckDataCommand());
                            break;
                        case -14: // 版本号
                            if (waitFor(8)) {
                                byte[] versionCmd = queue.read(8);
                                // Version reply 0xF2: body bytes 4, 5 and 6 hold patch, minor and
                                // major. For example, 3, 1, 1 give 1.1.3, which sets
                                // hasQuantitative, and the time sync follows in every case.
                                int patch = versionCmd[4] & 0x7F;
                                int minor = versionCmd[5] & 0x7F;
                                int major = versionCmd[6] & 0x7F;
                                Log.e(logTag, "设备软件版本号 = " + major + "." + minor + "." + patch);
                                hasQuantitative = isNewFirmware(major, minor, patch);
                                sendData(CommandBuilder.buildTimeSyncCommand());
                            }
                            break;
                        // Reply 0xF0: its body is dropped along with everything else queued, the
                        // end frame is sent, and progress 4 is reported.
                        case -16:
                            if (queue.available() >= 2) {
                                queue.read(2);
                            }
                            queue.clear();
                            sendData(CommandBuilder.buildEndCommand());
                            if (null != callbackRef) {
                                callbackRef.get().onCommunicateProgress(4);
                            }
                            break;
                        case -28: {
                            // Cases -28 and -27 carry a 36-byte record, decoded with the full
                            // parsers; it spans two 20-byte packets, so its body is waited for.
                            int len = 36;
                            if (waitFor(len)) {
                                byte[] dataA = queue.read(len);
                                RawRecord rawRecord = DataDecoder.parseFullRawRecord(dataA);
                                DecodedRecord decodedRecord = DataDecoder.parseFullDecodedRecord(dataA);
                                records.add(rawRecord);
                                details.add(decodedRecord);

                                // As in case -31, the transfer ends with its last record.
                                if((dataA[1]&0x40) != 0 && queue.available() == 0){
                                    allRecords.addAll(records);
                                    allDetails.addAll(details);
                                    records.clear();
                                    details.clear();

                                    if (ValberiaSdk.isDelete) {
                                        sendData(CommandBuilder.buildDeleteCommand());
                                    } else {
                                        disconnect();
                                        sendIndexResult();
                                        sendDataResult();
                                    }
                                }
                                break;
                            }
                            break;
                        }
                        // Follows the same flow as case -30, but with 36-byte bodies and 5-record
                        // groups counted by seqGroupB. The next group, or a repeat of the current
                        // one, is asked for with buildRequestQuantitativeA.
                        case -27:
                            int len = 36;
                            if (waitFor(len)) {
                                byte[] dataB = queue.read(len);
                                RawRecord rawRecord = DataDecoder.parseFullRawRecord(dataB);
                                DecodedRecord decodedRecord = DataDecoder.parseFullDecodedRecord(dataB);
                                records.add(rawRecord);
                                details.add(decodedRecord);

                                // Records numbered 0 to 4 bring seqGroupB to 5. Without the 0x40
                                // flag, the fifth asks for the next group with argument 1, and a
                                // record numbered out of turn asks with argument 2.
                                if (seqGroupB == 5) seqGroupB = 0;
                                if (seqGroupB == (dataB[1] & 0x0F)) {//包是否一样
                                    seqGroupB++;
                                    if (seqGroupB == 5 && ((dataB[1] & 0x40) == 0)) {// 本组5条已收完，且不是最后一条
                                        for (int i = 0; i < details.size(); i++) {
                                            allRecords.add(records.get(i));
                                            allDetails.add(details.get(i));
                                        }
                                        records.clear();
                                        details.clear();
                                        if(debugMode) Log.e(logTag, "请求下一组");
                                        queue.clear();
                                        sendData(CommandBuilder.buildRequestQuantitativeA(1));
                                    } else if ((dataB[1] & 0x40) != 0 && queue.available() == 0) {
                                        for (int i = 0; i < details.size(); i++) {
                                            allRecords.add(records.get(i));
                                            allDetails.add(details.get(i));
                                        }
                                        records.clear();
                                        details.clear();
                                        queue.clear();
                                        if(debugMode) Log.e(logTag, "共有数据" + allDetails.size());
                                        if (ValberiaSdk.isDelete) {
                                            sendData(CommandBuilder.buildDeleteCommand());
                                        } else {
                                            disconnect();
                                            sendIndexResult();
                                            sendDataResult();
                                        }
                                    }
                                } else {
                                    seqGroupB = 5;
                                    records.clear();
                                    details.clear();
                                    queue.clear();
                                    Log.e(logTag, "重发当前组");
                                    communicationManager.sendData(CommandBuilder.buildRequestQuantitativeA(2));//重发当前组
                                }
                            }
                            break;
                        // Besides the unknown command byte already read, one more byte is taken
                        // from the queue.
                        default:
                            queue.read(1);
                            break;
                    }
                }
            }
        }
    }


    @Override
    public void onDataReceived(byte[] data) {
        // 将接收到的数据暂存
        byteQueue.append(data);
        if (null == receiveThread) {
            receiveThread = new ReceiveThread(byteQueue);
            receiveThread.start();
        }
    }

    @Override
    public void readtimeData() {
        Log.e(logTag, "不支持实时的设备");
    }

    @Override
    public void sendData(byte[] data) {
        // Every reply-driven frame from the receive thread goes out through here.
        communicationManager.sendData(data);
    }

    @Override
    public void setCommunicationManager(CommunicateManager communicateManager) {
        communicationManager = communicateManager;
    }

    @Override
    public void syncData() {
        // Starts the exchange by sending the start frame; everything after that is driven by
        // replies handled in the receive thread.
        Log.e(logTag, "发送复位命令");
        communicationManager.sendData(CommandBuilder.buildStartCommand());
    }
}
