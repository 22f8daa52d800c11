/*
 * Turns the raw byte stream from an Ireader into device events. The constructor starts ReceiveTh,
 * which polls the reader and appends each byte it reads to the shared mRecvBuffer. Once started,
 * run waits until more than six bytes are buffered and then calls analyse. analyse asks Verifier
 * how many complete frames sit at the head of the buffer, removes each one byte by byte, and
 * dispatches on its type byte to IBC401CallBack. Record payloads are unpacked by getOneRecord, and
 * closeAll stops both loops and empties the buffer.
 */
package com.fennolor.bc401;

import android.util.Log;

import com.fennolor.base.BaseThread;
import com.fennolor.base.Ireader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class AnalyseData extends BaseThread {
    private static final String TAG = "frf";
    /**
     * Set by closeRecvTh to end ReceiveTh's loop; nothing here clears it again.
     */
    private boolean isStopRecv;
    private ReceiveTh receiveTh;
    private Verifier mVerifier;
    /**
     * Records gathered across the packets of one type 5 transfer; handed to onGetAllData and
     * emptied after the final packet.
     */
    private List<UIData> mUiList = new ArrayList<>();
    private Ireader is;
    /**
     * Filled at the tail by ReceiveTh and consumed from index 0 by analyse and Verifier; the
     * receiver appends without taking this object's lock, so only Vector's own per-call locking
     * orders its adds against the removals here.
     */
    private Vector<Byte> mRecvBuffer = new Vector<>();
    /**
     * Chunk of up to 64 bytes for each read, used only by ReceiveTh.
     */
    private byte[] buff = new byte[0x40];
    private IBC401CallBack mCallBack;

    public AnalyseData(Ireader is, IBC401CallBack mCallBack) {
        this.is = is;
        this.mCallBack = mCallBack;
        this.mVerifier = new Verifier();
        // The receiver starts here, before start() is called on this thread, so bytes arriving in
        // between are already buffered.
        this.startReceiveData();
    }

    @Override
    public void run() {
        super.run();

        try {
            // stop comes from BaseThread and is set by closeAll. Any exception, such as remove(0)
            // on an emptied Vector, ends this loop for good and the thread exits after logging.
            while (!stop) {
                synchronized (this) {
                    // Verifier only tests a frame that has at least seven bytes from its start, so
                    // six or fewer are left to accumulate.
                    if (this.mRecvBuffer == null || this.mRecvBuffer.size() <= 6) {
                        Thread.sleep(50L);
                    } else {
                        this.analyse();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "bc401 AnalyseData Exception:" + e.getMessage());
        } finally {
            Log.d(TAG, "--bc401 AnalyseData exit --");
        }

    }

    private void startReceiveData() {
        // Stops any earlier receiver and clears leftover bytes so the new receiver fills an empty
        // buffer.
        this.closeRecvTh();
        this.receiveTh = new ReceiveTh();
        this.receiveTh.start();
    }

    private void closeRecvTh() {
        if (this.receiveTh != null) {
            // The thread is not joined; it leaves its loop the next time it checks the flag.
            this.isStopRecv = true;
            this.receiveTh = null;
        }

        if (this.mRecvBuffer != null) {
            this.mRecvBuffer.clear();
        }

    }

    protected void closeAll() {
        // run ends after its current pass; closeRecvTh also empties the buffer.
        this.stop = true;
        this.closeRecvTh();
    }

    public void analyse() throws Exception {
        // The counted frames lie back to back from index 0 because Verifier has already deleted
        // stray bytes and failed frames.
        int count = this.mVerifier.checkIntactCnt(this.mRecvBuffer);

        // Each pass takes one frame from index 0: the five bytes before the type (two header
        // bytes, length and two more), the type, then whatever payload its case reads.
        for (int i = 0; i < count; ++i) {
            this.mRecvBuffer.remove(0);
            this.mRecvBuffer.remove(0);
            this.mRecvBuffer.remove(0);
            this.mRecvBuffer.remove(0);
            this.mRecvBuffer.remove(0);
            Byte type = this.mRecvBuffer.remove(0);

            int year;
            switch (type) {
                // Type 0 carries one payload byte, which is discarded.
                case 0:
                    this.mRecvBuffer.remove(0);
                    break;
                case 1:
                    this.mCallBack.onDevAck();
                    break;
                case 2:
                    this.mCallBack.onSynTimeSuccess();
                    break;
                // Six payload bytes give the year offset from 2000, then month, day, hour, minute
                // and second, and each part below 10 gets a leading zero, so 24, 7, 5, 9, 3, 0
                // becomes 2024-07-05 09:03:00.
                case 3:
                    //读取时间
                    year = this.mRecvBuffer.remove(0);
                    String yearStr = String.valueOf(year + 2000);
                    byte month = this.mRecvBuffer.remove(0);
                    String monthStr = String.valueOf(month);
                    if (month < 10) {
                        monthStr = "0" + month;
                    }

                    byte day = this.mRecvBuffer.remove(0);
                    String dayStr = String.valueOf(day);
                    if (day < 10) {
                        dayStr = "0" + day;
                    }

                    byte hour = this.mRecvBuffer.remove(0);
                    String hourStr = String.valueOf(hour);
                    if (hour < 10) {
                        hourStr = "0" + hour;
                    }

                    byte minute = this.mRecvBuffer.remove(0);
                    String minuteStr = String.valueOf(minute);
                    if (minute < 10) {
                        minuteStr = "0" + minute;
                    }

                    byte second = this.mRecvBuffer.remove(0);
                    String secondStr = String.valueOf(second);
                    if (second < 10) {
                        secondStr = "0" + second;
                    }

                    String time = yearStr + "-" + monthStr + "-" + dayStr + " " + hourStr + ":" + minuteStr + ":" + secondStr;
                    this.mCallBack.onReadTime(time);
                    break;
                // The payload is one 14-byte record; if getOneRecord finds it empty or rejects it,
                // onGetOneData receives null.
                case 4:
                    //获取单条
                    this.mCallBack.onGetOneData(this.getOneRecord());
                    break;
                // The payload starts with the total packet count, this packet's zero-based index
                // and its record count, followed by that many 14-byte records.
                case 5:
                    //获取所有数据
                    int totalPackets = this.mRecvBuffer.remove(0);
                    int packetIndex = this.mRecvBuffer.remove(0);
                    int recordCount = this.mRecvBuffer.remove(0);

                    for (int j = 0; j < recordCount && !this.mRecvBuffer.isEmpty(); ++j) {
                        UIData record = this.getOneRecord();
                        // Empty or rejected records come back null and are skipped, so the list
                        // can hold fewer entries than recordCount.
                        if (record != null) {
                            this.mUiList.add(record);
                        }
                    }

                    // With 3 packets, indexes 0 and 1 only add to mUiList and index 2 delivers
                    // everything; the callback gets this same list, which is cleared as soon as it
                    // returns, so a receiver that keeps it must copy it.
                    if (packetIndex == totalPackets - 1) {
                        this.mCallBack.onGetAllData(this.mUiList);
                        this.mUiList.clear();
                    }
                    break;
                case 6:
                    //删除数据
                    this.mCallBack.onDelDataSuccess();
                    break;
                case 11:
                    //开始测量
                    this.mCallBack.onDevStartMeasure();
            }
            // The frame's trailing checksum byte, so the next frame starts at index 0.
            this.mRecvBuffer.remove(0);
        }

    }

    /**
     * Removes exactly 14 bytes from the front of the buffer in every case and returns a record, or
     * null when the record is marked empty or one of its coded results is out of range.
     */
    private UIData getOneRecord() {
        //数据序号
        int serialLow = this.mRecvBuffer.remove(0) & 255;
        int serialHigh = this.mRecvBuffer.remove(0) & 255;
        // The serial is 10 bits, the first byte plus bits 0-1 of the second, and bits 2-6 of the
        // second are kept as userBits; 0x05 then 0x0E gives serial 2*256 + 5 = 517 and userBits 3.
        int serial = ((serialHigh & 3) << 8) + serialLow;
        //代表着其中的5个Bit
        int userBits = serialHigh >>> 2 & 31;
        int yearByte = this.mRecvBuffer.remove(0) & 255;
        // 0xFF marks an empty record; its other eleven bytes are taken too, so the next record
        // starts at index 0.
        if (yearByte == 255) {
            for (int i = 0; i < 11; ++i) {
                this.mRecvBuffer.remove(0);
            }
            return null;
        } else {
            // The year is in bits 0-6 of yearByte. Month bit 0 is yearByte's bit 7 and month bits
            // 1-3 are the next byte's bits 0-2, while day is that byte's bits 3-7, so 0x98 then
            // 0x7B decodes to 2024, month 1 + 3*2 = 7, day 15.
            int year = (yearByte & 127) + 2000;
            int packed = this.mRecvBuffer.remove(0) & 255;
            int month = (yearByte >>> 7 & 1) + ((packed & 7) << 1);
            int day = packed >>> 3 & 31;
            packed = this.mRecvBuffer.remove(0) & 255;
            // Hour is bits 0-4 of this byte. Minute takes its low three bits from bits 5-7 here
            // and its high three from bits 0-2 of the next byte, so 0x6E then 0x05 gives hour 14
            // and minute 5*8 + 3 = 43.
            int hour = packed & 31;
            int minute = (this.mRecvBuffer.remove(0) & 7) << 3;
            int minuteLow = packed >>> 5 & 7;
            minute += minuteLow;
            // Only bits 0-6 count, and masking after the Byte is widened to int also drops its
            // sign extension.
            int second = this.mRecvBuffer.remove(0);
            second &= 127;
            String monthStr = "";
            if (month < 10) {
                monthStr = "0" + month;
            } else {
                monthStr = String.valueOf(month);
            }

            String dayStr = "";
            if (day < 10) {
                dayStr = "0" + day;
            } else {
                dayStr = String.valueOf(day);
            }

            String hourStr = "";
            if (hour < 10) {
                hourStr = "0" + hour;
            } else {
                hourStr = String.valueOf(hour);
            }

            String minuteStr = "";
            if (minute < 10) {
                minuteStr = "0" + minute;
            } else {
                minuteStr = String.valueOf(minute);
            }

            String secondStr = "";
            if (second < 10) {
                secondStr = "0" + second;
            } else {
                secondStr = String.valueOf(second);
            }

            String time = year + "-" + monthStr + "-" + dayStr + " " + hourStr + ":" + minuteStr + ":" + secondStr;
            // This byte is consumed and not used.
            this.mRecvBuffer.remove(0);
            int valueLow = this.mRecvBuffer.remove(0) & 255;
            int field1 = this.mRecvBuffer.remove(0) & 255;
            int field2 = this.mRecvBuffer.remove(0) & 255;
            int field3 = this.mRecvBuffer.remove(0) & 255;
            int field4 = this.mRecvBuffer.remove(0) & 255;
            int field5 = this.mRecvBuffer.remove(0) & 255;
            // The 3-bit fields below index these tables; an index past a table's end, such as 4 to
            // 7 for levels4 or 2 to 7 for signs, makes valueAt return null and drops the whole
            // record.
            String[] levels6 = new String[]{"-", "+-", "1+", "2+", "3+", "4+"};
            String[] levels4 = new String[]{"-", "1+", "2+", "3+"};
            String[] signs = new String[]{"-", "+"};
            String[] phValues = new String[]{"5", "6", "7", "8", "9"};
            String[] sgValues = new String[]{"1.005", "1.010", "1.015", "1.020", "1.025", "1.030"};
            // Fields by byte: field1 bits 3-5; field2 bits 0-2 and 3-5, plus bits 6-7 joined with
            // field3 bit 0 as a third bit; field3 bits 1-3 and 4-6; field4 the same way with
            // field5 bit 0; field5 bits 1-3 and 4-6. field2 0xC0 with field3 bit 0 clear gives
            // index 3, "3+", and with it set gives index 7, which is out of range.
            String[] items = new String[]{
                    valueAt(levels4, field1 >>> 3 & 7),
                    valueAt(levels6, field2 & 7),
                    valueAt(levels4, field2 >>> 3 & 7),
                    valueAt(levels4, (field2 >>> 6 & 3) + ((field3 & 1) << 2)),
                    valueAt(levels6, field3 >>> 1 & 7),
                    valueAt(levels6, field3 >>> 4 & 7),
                    valueAt(phValues, field4 & 7),
                    valueAt(signs, field4 >>> 3 & 7),
                    valueAt(levels6, (field4 >>> 6 & 3) + ((field5 & 1) << 2)),
                    valueAt(sgValues, field5 >>> 1 & 7),
                    valueAt(levels6, field5 >>> 4 & 7)
            };
            for (String item : items) {
                if (item == null) {
                    return null;
                }
            }
            // Bits 0-2 of field1 are the value's bits 8-10: 0x09 after 0xC8 gives 256 + 200 = 456.
            UIData data = new UIData(serial,
                    userBits,
                    time,
                    ((field1 & 7) << 8) + valueLow,
                    items[0],
                    items[1],
                    items[2],
                    items[3],
                    items[4],
                    items[5],
                    items[6],
                    items[7],
                    items[8],
                    items[9],
                    items[10]
            );
            return data;
        }
    }

    /**
     * Returns null for any out-of-range index and never throws, so getOneRecord can reject a
     * record after consuming all of its bytes.
     */
    private static String valueAt(String[] values, int index) {
        if (index < 0 || index >= values.length) {
            return null;
        }
        return values[index];
    }

    /**
     * Polls the reader with no pause while the stop flag is clear and both the buffer and the
     * reader are present.
     */
    class ReceiveTh extends Thread {
        ReceiveTh() {
        }

        @Override
        public void run() {
            while (!AnalyseData.this.isStopRecv && AnalyseData.this.mRecvBuffer != null && AnalyseData.this.is != null) {
                try {
                    if (AnalyseData.this.is.available() > 0) {
                        // read may return fewer than 64 bytes, and only that many are copied; a
                        // result of 0 or -1 adds nothing.
                        int read = AnalyseData.this.is.read(AnalyseData.this.buff);

                        for (int i = 0; i < read; ++i) {
                            AnalyseData.this.mRecvBuffer.add(AnalyseData.this.buff[i]);
                        }
                    }
                } catch (IOException e) {
                    // An IOException is printed and polling goes on.
                    e.printStackTrace();
                }
            }
            Log.d(TAG, "sdk --> ReceiveTh exit");
        }
    }
}
