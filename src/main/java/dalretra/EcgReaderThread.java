/*
 * Takes raw bytes from a device link, splits them into frames with EcgFrameMerger and acts on each
 * frame by its command byte. Control replies become broadcasts or follow-up commands to
 * DeviceConnection; header and info replies are parsed as text into a DeviceInfoEntity; sample
 * frames are decoded into groups of nine values, flagged against a range and handed to
 * IGetDataCallBack. While running is true, frames pass through a 50-slot ring that run() drains on
 * this thread; once it is false, frames are dispatched on the thread that feeds the merger. The
 * range comes from the AD entry of a header reply, so until one arrives scaleFactor is 0 and every
 * nonzero value is flagged.
 */
package dalretra;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

final class EcgReaderThread extends Thread implements ECGDao {
    /**
     * Slot of the most recently stored packet in packetQueue; equal to readIndex when nothing is
     * waiting.
     */
    private volatile int writeIndex;
    /**
     * Slot of the most recently dispatched packet; only run() advances it.
     */
    private volatile int readIndex;
    /**
     * Fault bits for one group of nine values: bits 1 to 128 mark positions 0 to 7 out of range,
     * and 256 marks that exactly one of positions 1 and 2 is out.
     */
    int statusFlags = 0;
    int lead1Fault = 1;
    int lead2Fault = 2;
    int lead3Fault = 4;
    int lead4Fault = 8;
    int lead5Fault = 16;
    int lead6Fault = 32;
    int lead7Fault = 64;
    int lead8Fault = 128;
    int crossFault = 256;
    /**
     * Value of the AD header entry; the accepted range is plus or minus 400 times this value.
     */
    int scaleFactor = 0;
    int frameCount = 0;
    private int upperLimit = 0;
    private int lowerLimit = 0;
    private int[] flagResults = null;
    private int bufferSize = 5000;
    ByteBuffer directBuffer = ByteBuffer.allocateDirect(this.bufferSize);
    private int reserved1 = 0;
    private int reserved2 = 0;
    private int reserved3 = 0;
    int[] decodedSamples = null;
    int[] decodedSamplesAlt = null;
    private int reserved4 = 0;
    int sampleCount = 0;
    /**
     * Sequence number of the last sample frame; -1 means none has been seen, which suppresses the
     * gap check.
     */
    private int lastSequence = -1;
    /**
     * Read and write positions into intBuffer, wrapping at capacity; equal positions mean empty.
     */
    int writePos = 0;
    int readPos = 0;
    int capacity = 90000;
    IntBuffer intBuffer = IntBuffer.allocate(this.capacity);
    protected Context context = null;
    /**
     * Frames from the merger are queued for run() while the thread is running, and dispatched at
     * once, with errors logged, after stopRunning().
     */
    private EcgFrameMerger packetFramer = new EcgFrameMerger(new EcgFrameMerger.FrameListener() {
        @Override
        public final void onFrame(byte[] frame) {
            if (EcgReaderThread.this.running) {
                EcgReaderThread.this.enqueuePacket(frame);
                return;
            }
            try {
                EcgReaderThread.this.dispatchPacket(frame);
            } catch (Exception e) {
                LogUtil.logError(e);
            }
        }
    });
    IGetInfoCallBack infoCallback = null;
    boolean enabled = true;
    private int retryCount = 0;
    private boolean firstFrame = true;
    /**
     * Decode output reused by every sample frame; the callback receives this same array, and the
     * next frame overwrites it.
     */
    private int[] sampleValues = new int[1000];
    private int lead3Out = 0;
    private int lead2Out = 0;
    /**
     * Shared state of both text parsers: 0 waits for a dot, 1 reads a tag letter, 2 reads its
     * second letter, higher states collect a value.
     */
    private int parseState = 0;
    private DeviceInfoEntity deviceInfo = null;
    private String channelNumber = null;
    private String channelMark = null;
    private String adDataBite = null;
    private String adValue = null;
    private String gainValue = null;
    private String baseValue = null;
    private String sampleRate = null;
    private String recordTime = null;
    private String trValue = null;
    private String stValue = null;
    private String edValue = null;
    private char tagLetter = 0;
    private String tpValue = "";
    private String snValue = "";
    private String vnValue = "";
    private String tvValue = "";
    private String btValue = "";
    int reserved5 = 0;
    /**
     * Ring of framed packets between the framer callback and run(); one writer and one reader
     * exchange slots through the two volatile indices.
     */
    byte[][] packetQueue = new byte[50][];
    volatile boolean running = true;
    private IGetDataCallBack dataCallBack;

    /**
     * Registers this object as DeviceConnection's ecgDao, so the connection reaches it from the
     * moment it is built.
     */
    protected EcgReaderThread(Context context, IGetDataCallBack dataCallBack) {
        this.context = context;
        this.dataCallBack = dataCallBack;
        this.retryCount = 0;
        DeviceConnection.getInstance().ecgDao = this;
    }

    /**
     * Counts ints waiting between readPos and writePos, allowing for wrap; with capacity 90000,
     * readPos 89990 and writePos 10 it returns 10 plus 10, which is 20.
     */
    private int availableCount() {
        if (this.writePos == this.readPos) {
            return 0;
        }
        if (this.writePos > this.readPos) {
            return this.writePos - this.readPos;
        }
        return (this.capacity - this.readPos) + this.writePos;
    }

    private void setInfoCallback(IGetInfoCallBack infoCallback) {
        this.infoCallback = infoCallback;
    }

    /**
     * Frame layout: the command is byte 4 and the payload is bytes 7 up to but not including the
     * last byte; a 20-byte frame gives a 12-byte payload, and frames shorter than 8 bytes are
     * ignored.
     */
    private void dispatchPacket(byte[] frameData) {
        if (frameData == null || frameData.length < 8) {
            return;
        }
        int payloadLen = frameData.length - 8;
        byte[] payloadData = new byte[payloadLen];
        System.arraycopy(frameData, 7, payloadData, 0, payloadLen);
        switch (frameData[4] & 255) {
            case 16:
                this.retryCount = 0;
                // Sent through the global context broadcast, unlike most replies here, which go
                // through LocalBroadcastManager.
                this.context.sendBroadcast(new Intent("com.bi.www.stop"));
                return;
            case 17:
                if (payloadLen < 4) {
                    return;
                }
                // The first four payload bytes form a little-endian 32-bit sequence number;
                // payload bytes 1, 2, 3 and 4 give 67305985.
                int sequence = (payloadData[0] & 255) | ((payloadData[1] << 8) & 65280) | ((payloadData[2] << 16) & 16711680) | ((payloadData[3] << 24) & -16777216);
                int missCount = sequence - this.lastSequence;
                // The extra carries the plain difference: after sequence 5, a frame numbered 8
                // reports 3.
                if (this.lastSequence != -1 && missCount > 1) {
                    Intent intent = new Intent("ACTION_DATA_MISS");
                    intent.putExtra("dataMiss", missCount);
                    this.context.sendBroadcast(intent);
                }
                this.lastSequence = sequence;
                decodeSamples(payloadData, payloadLen);
                this.retryCount = 0;
                // ACTION_DRAW is sent for the first decoded sample frame only; reset() does not
                // restore firstFrame.
                if (this.firstFrame) {
                    LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("ACTION_DRAW"));
                    this.firstFrame = false;
                    return;
                }
                return;
            case 33:
                this.retryCount = 0;
                DeviceConnection.getInstance().sendCommandA();
                return;
            case 48:
                DeviceConnection.sessionTag = "qwertyuiop123";
                // parseDeviceInfo stores its values into the entity created by the most recent
                // header parse and returns that same object.
                DeviceInfoEntity info = parseDeviceInfo(payloadData);
                if (this.infoCallback != null) {
                    this.infoCallback.GetDeviceInfo(info);
                }
                DeviceConnection.getInstance().sendCommandE();
                return;
            case 49:
                parseDataHeader(payloadData);
                // getSampleRate() parses the SR text, so non-numeric text throws here; run() or
                // the framer callback catches and logs it.
                if (getSampleRate() > 500) {
                    if (DeviceType.UsbSerialPort == DeviceConnection.deviceType) {
                        LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("MESSAGE_DEVICE_CLOSE"));
                        return;
                    } else {
                        DeviceConnection.getInstance().sendCommandB();
                        return;
                    }
                } else if (getSampleRate() == 0 || getSampleRate() > 500) {
                    this.retryCount++;
                    if (this.retryCount < 3) {
                        DeviceConnection.getInstance().sendCommandA();
                        try {
                            // The two-second pause blocks whichever thread is dispatching, so
                            // queued frames wait behind it.
                            sleep(2000L);
                            return;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("MESSAGE_DEVICE_CLOSE"));
                    return;
                } else {
                    // A rate between 1 and 500 is accepted and answered with command D.
                    LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("com.bi.www.isBI"));
                    DeviceConnection.getInstance().sendCommandD();
                    return;
                }
            case 19:
                this.retryCount = 0;
                LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("com.bi.www.stop.answer"));
                return;
            default:
                return;
        }
    }

    /**
     * Performs the same gap check and decode as command 17, without resetting retryCount or
     * sending the first-frame broadcast.
     */
    private void handleDataPacket(byte[] dataBuff, int payloadLen) {
        int sequence = (dataBuff[0] & 255) | ((dataBuff[1] << 8) & 65280) | ((dataBuff[2] << 16) & 16711680) | ((dataBuff[3] << 24) & -16777216);
        int missCount = sequence - this.lastSequence;
        if (this.lastSequence != -1 && missCount > 1) {
            Intent intent = new Intent("ACTION_DATA_MISS");
            intent.putExtra("dataMiss", missCount);
            this.context.sendBroadcast(intent);
        }
        this.lastSequence = sequence;
        decodeSamples(dataBuff, payloadLen);
    }

    /**
     * Splits ecgData into whole groups of nine and flags positions 0 to 7 that lie outside the
     * range; position 8 is never checked and trailing values are dropped, so sampleLen 20 yields
     * two groups. With scaleFactor 10 the limits are plus or minus 4000, and a group with only
     * position 1 at 4001 gets 2 plus 256, which is 258. decodeSamples repeats this loop inline.
     */
    private int[] computeFlags(int[] ecgData, int sampleLen) {
        this.frameCount = sampleLen / 9;
        this.flagResults = new int[this.frameCount];
        this.upperLimit = this.scaleFactor * 400;
        this.lowerLimit = this.scaleFactor * (-400);
        for (int i = 0; i < this.frameCount; i++) {
            this.lead3Out = 0;
            this.lead2Out = 0;
            this.statusFlags = 0;
            int base = i * 9;
            if (ecgData[base + 0] > this.upperLimit || ecgData[base + 0] < this.lowerLimit) {
                this.statusFlags |= this.lead1Fault;
            }
            if (ecgData[base + 1] > this.upperLimit || ecgData[base + 1] < this.lowerLimit) {
                this.statusFlags |= this.lead2Fault;
                this.lead2Out = 1;
            }
            if (ecgData[base + 2] > this.upperLimit || ecgData[base + 2] < this.lowerLimit) {
                this.statusFlags |= this.lead3Fault;
                this.lead3Out = 1;
            }
            if (ecgData[base + 3] > this.upperLimit || ecgData[base + 3] < this.lowerLimit) {
                this.statusFlags |= this.lead4Fault;
            }
            if (ecgData[base + 4] > this.upperLimit || ecgData[base + 4] < this.lowerLimit) {
                this.statusFlags |= this.lead5Fault;
            }
            if (ecgData[base + 5] > this.upperLimit || ecgData[base + 5] < this.lowerLimit) {
                this.statusFlags |= this.lead6Fault;
            }
            if (ecgData[base + 6] > this.upperLimit || ecgData[base + 6] < this.lowerLimit) {
                this.statusFlags |= this.lead7Fault;
            }
            if (ecgData[base + 7] > this.upperLimit || ecgData[base + 7] < this.lowerLimit) {
                this.statusFlags |= this.lead8Fault;
            }
            // Set when exactly one of positions 1 and 2 is out of range, not when both or neither
            // are.
            if ((this.lead3Out == 1 && this.lead2Out != 1) || (this.lead2Out == 1 && this.lead3Out != 1)) {
                this.statusFlags |= this.crossFault;
            }
            this.flagResults[i] = this.statusFlags;
        }
        return this.flagResults;
    }

    /**
     * Empties the int ring and drops the decode arrays and the direct buffer; the packet queue,
     * lastSequence and firstFrame are left as they are.
     */
    private void reset() {
        if (this.intBuffer != null) {
            this.intBuffer.clear();
            this.readPos = 0;
            this.writePos = 0;
        }
        if (this.decodedSamples != null) {
            this.decodedSamples = null;
        }
        if (this.decodedSamplesAlt != null) {
            this.decodedSamplesAlt = null;
        }
        if (this.directBuffer != null) {
            this.directBuffer = null;
        }
        this.sampleCount = 0;
    }

    /**
     * Decodes one sample payload into sampleValues, skipping the four sequence bytes. Positions 0
     * to 7 of each group are either a 3-byte absolute value or a 2-byte signed delta added to the
     * same position one group earlier in this frame; position 8 is a plain 16-bit word. Decoding
     * stops when the bytes for the next value run out or 1000 values are filled.
     */
    private void decodeSamples(byte[] inputBuff, int dataLen) {
        int sampleIndex = 0;
        int byteIndex = 4;
        int limit = Math.min(dataLen, inputBuff.length);
        while (byteIndex < limit && sampleIndex < this.sampleValues.length) {
            int sample_no = sampleIndex;
            sampleIndex++;
            if (sampleIndex % 9 == 0) {
                // every ninth value is a plain 16-bit word
                if (byteIndex + 2 > limit) {
                    // Rolls the count back so a value cut off by the end of the payload is not
                    // reported.
                    sampleIndex = sample_no;
                    break;
                }
                int lowByte = inputBuff[byteIndex] & 255;
                byteIndex++;
                int plainWord = lowByte | ((inputBuff[byteIndex] & 255) << 8);
                this.sampleValues[sample_no] = plainWord;
                byteIndex++;
            } else {
                // bit 0 set (or first frame): 24-bit absolute value, else 16-bit delta to the previous frame
                int lowByte = inputBuff[byteIndex] & 255;
                // The first group has nothing earlier in this frame to add a delta to, so its
                // values are always read as three bytes.
                boolean fullSample = (lowByte & 1) == 1 || sample_no < 9;
                if (byteIndex + (fullSample ? 3 : 2) > limit) {
                    sampleIndex = sample_no;
                    break;
                }
                byteIndex++;
                int lowWord = lowByte | ((inputBuff[byteIndex] & 255) << 8);
                byteIndex++;
                if (fullSample) {
                    int fullValue = ((inputBuff[byteIndex] & 255) << 16) | lowWord;
                    byteIndex++;
                    // Sign-extends 24 bits: 16777215 has bit 23 set and becomes -((16777215 XOR
                    // 16777215) plus 1), which is -1.
                    if ((8388608 & fullValue) > 0) {
                        fullValue = -((16777215 ^ fullValue) + 1);
                    }
                    this.sampleValues[sample_no] = fullValue;
                } else {
                    // The short cast makes the delta signed: a previous value of 1000 with lowWord
                    // 65534 gives 1000 minus 2, which is 998.
                    this.sampleValues[sample_no] = this.sampleValues[sample_no - 9] + ((short) lowWord);
                }
            }
        }
        if (this.dataCallBack != null && sampleIndex != 0) {
            // Only whole groups are reported: 22 decoded values give 18, and the 1000-value cap
            // gives at most 999.
            int alignedCount = (sampleIndex / 9) * 9;
            int[] samples = this.sampleValues;
            this.frameCount = alignedCount / 9;
            this.flagResults = new int[this.frameCount];
            this.upperLimit = this.scaleFactor * 400;
            this.lowerLimit = this.scaleFactor * (-400);
            for (int i = 0; i < this.frameCount; i++) {
                this.lead3Out = 0;
                this.lead2Out = 0;
                this.statusFlags = 0;
                int base = i * 9;
                if (samples[base + 0] > this.upperLimit || samples[base + 0] < this.lowerLimit) {
                    this.statusFlags |= this.lead1Fault;
                }
                if (samples[base + 1] > this.upperLimit || samples[base + 1] < this.lowerLimit) {
                    this.statusFlags |= this.lead2Fault;
                    this.lead2Out = 1;
                }
                if (samples[base + 2] > this.upperLimit || samples[base + 2] < this.lowerLimit) {
                    this.statusFlags |= this.lead3Fault;
                    this.lead3Out = 1;
                }
                if (samples[base + 3] > this.upperLimit || samples[base + 3] < this.lowerLimit) {
                    this.statusFlags |= this.lead4Fault;
                }
                if (samples[base + 4] > this.upperLimit || samples[base + 4] < this.lowerLimit) {
                    this.statusFlags |= this.lead5Fault;
                }
                if (samples[base + 5] > this.upperLimit || samples[base + 5] < this.lowerLimit) {
                    this.statusFlags |= this.lead6Fault;
                }
                if (samples[base + 6] > this.upperLimit || samples[base + 6] < this.lowerLimit) {
                    this.statusFlags |= this.lead7Fault;
                }
                if (samples[base + 7] > this.upperLimit || samples[base + 7] < this.lowerLimit) {
                    this.statusFlags |= this.lead8Fault;
                }
                if ((this.lead3Out == 1 && this.lead2Out != 1) || (this.lead2Out == 1 && this.lead3Out != 1)) {
                    this.statusFlags |= this.crossFault;
                }
                this.flagResults[i] = this.statusFlags;
            }
            // The full 1000-entry array is passed with only the first alignedCount entries valid
            // for this frame.
            this.dataCallBack.GetDataCallBack(samples, alignedCount, this.flagResults);
        }
    }

    /**
     * Reads text entries made of a two-letter tag and a value ended by a newline, with each byte
     * taken as one char. CD, DL, AD, GN, BL, TR, SR, RT, ST, ED and CN are recognised; an unknown
     * pair stays in state 2, so the characters that follow keep being tested against the same tag
     * letter. The value fields are cleared first, and a new DeviceInfoEntity receives each value
     * that ends with a newline. The return value is always true.
     */
    private boolean parseDataHeader(byte[] headerData) {
        this.adDataBite = null;
        this.adValue = null;
        this.gainValue = null;
        this.baseValue = null;
        this.sampleRate = null;
        this.recordTime = null;
        this.trValue = null;
        this.channelNumber = null;
        this.channelMark = null;
        this.parseState = 0;
        this.deviceInfo = new DeviceInfoEntity();
        for (int i = 0; i < headerData.length; i++) {
            char readChar = (char) headerData[i];
            switch (this.parseState) {
                case 0:
                    // Text before the first dot is skipped.
                    if (readChar == '.') {
                        this.parseState = 1;
                        break;
                    } else {
                        break;
                    }
                case 1:
                    // After a value's newline the parser comes back here, so the very next
                    // character is taken as the next tag letter.
                    this.tagLetter = readChar;
                    this.parseState = 2;
                    break;
                case 2:
                    if (this.tagLetter == 'C' && readChar == 'D') {
                        this.parseState = 3;
                        break;
                    } else if (this.tagLetter == 'D' && readChar == 'L') {
                        this.parseState = 4;
                        break;
                    } else if (this.tagLetter == 'A' && readChar == 'D') {
                        this.parseState = 5;
                        break;
                    } else if (this.tagLetter == 'G' && readChar == 'N') {
                        this.parseState = 6;
                        break;
                    } else if (this.tagLetter == 'B' && readChar == 'L') {
                        this.parseState = 7;
                        break;
                    } else if (this.tagLetter != 'T' || readChar != 'R') {
                        if (this.tagLetter == 'S' && readChar == 'R') {
                            this.parseState = 9;
                            break;
                        } else if (this.tagLetter == 'R' && readChar == 'T') {
                            this.parseState = 10;
                            break;
                        } else if (this.tagLetter == 'S' && readChar == 'T') {
                            this.parseState = 11;
                            break;
                        } else if (this.tagLetter == 'E' && readChar == 'D') {
                            this.parseState = 12;
                            break;
                        } else if (this.tagLetter == 'C' && readChar == 'N') {
                            this.parseState = 13;
                            break;
                        } else {
                            break;
                        }
                    } else {
                        this.parseState = 8;
                        break;
                    }
                case 3:
                    // The first character of a value is stored without a newline test, so every
                    // value holds at least one character.
                    if (this.channelMark == null) {
                        this.channelMark = String.valueOf(readChar);
                        break;
                    } else if (readChar == '\n') {
                        this.deviceInfo.setChannelMark(this.channelMark);
                        this.parseState = 1;
                        break;
                    } else {
                        this.channelMark += String.valueOf(readChar);
                        break;
                    }
                case 4:
                    if (this.adDataBite == null) {
                        this.adDataBite = String.valueOf(readChar);
                        break;
                    } else if (readChar == '\n') {
                        this.deviceInfo.setaDDataBite(this.adDataBite);
                        this.parseState = 1;
                        break;
                    } else {
                        this.adDataBite += String.valueOf(readChar);
                        break;
                    }
                case 5:
                    if (this.adValue == null) {
                        this.adValue = String.valueOf(readChar);
                        break;
                    } else if (readChar == '\n') {
                        this.deviceInfo.setaDValue(this.adValue);
                        // The AD value is parsed as an integer here, so non-digit text throws and
                        // the range used by the flags stays as it was.
                        this.scaleFactor = Integer.valueOf(this.adValue).intValue();
                        this.parseState = 1;
                        break;
                    } else {
                        this.adValue += String.valueOf(readChar);
                        break;
                    }
                case 6:
                    if (this.gainValue == null) {
                        this.gainValue = String.valueOf(readChar);
                        break;
                    } else if (readChar == '\n') {
                        this.deviceInfo.setGainValue(this.gainValue);
                        this.parseState = 1;
                        break;
                    } else {
                        this.gainValue += String.valueOf(readChar);
                        break;
                    }
                case 7:
                    if (this.baseValue == null) {
                        this.baseValue = String.valueOf(readChar);
                        break;
                    } else if (readChar == '\n') {
                        this.deviceInfo.setBaseValue(this.baseValue);
                        this.parseState = 1;
                        break;
                    } else {
                        this.baseValue += String.valueOf(readChar);
                        break;
                    }
                case 8:
                    if (this.trValue == null) {
                        this.trValue = String.valueOf(readChar);
                        break;
                    } else if (readChar == '\n') {
                        this.deviceInfo.setTR(this.trValue);
                        this.parseState = 1;
                        break;
                    } else {
                        this.trValue += String.valueOf(readChar);
                        break;
                    }
                case 9:
                    // The field keeps partial text even when no newline follows, and
                    // getSampleRate() reads the field, not the entity.
                    if (this.sampleRate == null) {
                        this.sampleRate = String.valueOf(readChar);
                        break;
                    } else if (readChar == '\n') {
                        this.deviceInfo.setSampleRate(this.sampleRate);
                        LogUtil.logDebug(getClass().getName(), "采样率：" + this.sampleRate);
                        this.parseState = 1;
                        break;
                    } else {
                        this.sampleRate += String.valueOf(readChar);
                        break;
                    }
                case 10:
                    if (this.recordTime == null) {
                        this.recordTime = String.valueOf(readChar);
                        break;
                    } else if (readChar == '\n') {
                        this.deviceInfo.setRecordTime(this.recordTime);
                        this.parseState = 1;
                        break;
                    } else {
                        this.recordTime += String.valueOf(readChar);
                        break;
                    }
                case 11:
                    // ST and ED values are kept in fields only and never copied to the entity.
                    if (this.stValue == null) {
                        this.stValue = String.valueOf(readChar);
                        break;
                    } else if (readChar == '\n') {
                        this.parseState = 1;
                        break;
                    } else {
                        this.stValue += String.valueOf(readChar);
                        break;
                    }
                case 12:
                    if (this.edValue == null) {
                        this.edValue = String.valueOf(readChar);
                        break;
                    } else if (readChar == '\n') {
                        this.parseState = 1;
                        break;
                    } else {
                        this.edValue += String.valueOf(readChar);
                        break;
                    }
                case 13:
                    if (this.channelNumber == null) {
                        this.channelNumber = String.valueOf(readChar);
                        break;
                    } else if (readChar == '\n') {
                        this.deviceInfo.setChannelNum(this.channelNumber);
                        this.parseState = 1;
                        break;
                    } else {
                        this.channelNumber += String.valueOf(readChar);
                        break;
                    }
            }
        }
        // Leaves the shared state at 0 for parseDeviceInfo, which resets it again anyway.
        this.parseState = 0;
        return true;
    }

    /**
     * Returns 0 when no SR entry was read; otherwise the text must be a decimal integer or this
     * throws NumberFormatException.
     */
    private int getSampleRate() {
        if (this.sampleRate == null) {
            return 0;
        }
        return Integer.valueOf(this.sampleRate).intValue();
    }

    /**
     * Parses the info reply with the same scheme as parseDataHeader, recognising TP, SN, VN, TV
     * and BT. Each value, once ended by a newline, is stored in the entity left by the last header
     * parse. An empty string marks a value not yet started, so its first character is appended
     * without a newline test.
     */
    private DeviceInfoEntity parseDeviceInfo(byte[] infoData) {
        this.tpValue = "";
        this.snValue = "";
        this.vnValue = "";
        this.tvValue = "";
        this.btValue = "";
        this.parseState = 0;
        this.tagLetter = 0;
        for (int i = 0; i < infoData.length; i++) {
            char readChar = (char) infoData[i];
            switch (this.parseState) {
                case 0:
                    if (readChar == '.') {
                        this.parseState = 1;
                        break;
                    } else {
                        break;
                    }
                case 1:
                    this.tagLetter = readChar;
                    this.parseState = 2;
                    break;
                case 2:
                    if (this.tagLetter == 'T' && readChar == 'P') {
                        this.parseState = 3;
                        break;
                    } else if (this.tagLetter == 'S' && readChar == 'N') {
                        this.parseState = 4;
                        break;
                    } else if (this.tagLetter == 'V' && readChar == 'N') {
                        this.parseState = 5;
                        break;
                    } else if (this.tagLetter == 'T' && readChar == 'V') {
                        this.parseState = 6;
                        break;
                    } else if (this.tagLetter == 'B' && readChar == 'T') {
                        this.parseState = 7;
                        break;
                    }
                    // An unmatched pair keeps state 2, as in the header parser.
                    break;
                case 3:
                    if (!this.tpValue.equals("")) {
                        if (readChar == '\n') {
                            this.deviceInfo.setTp(this.tpValue);
                            this.parseState = 1;
                            break;
                        } else {
                            this.tpValue = new StringBuilder().append(this.tpValue).append(String.valueOf(readChar)).toString();
                            break;
                        }
                    } else {
                        this.tpValue = new StringBuilder().append(this.tpValue).append(String.valueOf(readChar)).toString();
                        break;
                    }
                case 4:
                    if (!this.snValue.equals("")) {
                        if (readChar == '\n') {
                            this.deviceInfo.setSn(this.snValue);
                            this.parseState = 1;
                            break;
                        } else {
                            this.snValue = new StringBuilder().append(this.snValue).append(String.valueOf(readChar)).toString();
                            break;
                        }
                    } else {
                        this.snValue = new StringBuilder().append(this.snValue).append(String.valueOf(readChar)).toString();
                        break;
                    }
                case 5:
                    if (!this.vnValue.equals("")) {
                        if (readChar == '\n') {
                            this.deviceInfo.setVn(this.vnValue);
                            this.parseState = 1;
                            break;
                        } else {
                            this.vnValue = new StringBuilder().append(this.vnValue).append(String.valueOf(readChar)).toString();
                            break;
                        }
                    } else {
                        this.vnValue = new StringBuilder().append(this.vnValue).append(String.valueOf(readChar)).toString();
                        break;
                    }
                case 6:
                    if (!this.tvValue.equals("")) {
                        if (readChar == '\n') {
                            this.deviceInfo.setTv(this.tvValue);
                            this.parseState = 1;
                            break;
                        } else {
                            this.tvValue = new StringBuilder().append(this.tvValue).append(String.valueOf(readChar)).toString();
                            break;
                        }
                    } else {
                        this.tvValue = new StringBuilder().append(this.tvValue).append(String.valueOf(readChar)).toString();
                        break;
                    }
                case 7:
                    if (!this.btValue.equals("")) {
                        if (readChar == '\n') {
                            this.deviceInfo.setBt(this.btValue);
                            this.parseState = 1;
                            break;
                        } else {
                            this.btValue = new StringBuilder().append(this.btValue).append(String.valueOf(readChar)).toString();
                            break;
                        }
                    } else {
                        this.btValue = new StringBuilder().append(this.btValue).append(String.valueOf(readChar)).toString();
                        break;
                    }
            }
        }
        return this.deviceInfo;
    }

    /**
     * After this, run() leaves its loop, packets still queued are not dispatched, and new frames
     * are handled directly on the framer callback's thread.
     */
    private void stopRunning() {
        this.running = false;
    }

    private void enqueuePacket(byte[] packetData) {
        // store the packet before publishing the new index to the reader thread
        int next = this.writeIndex + 1;
        // With 50 slots, writing after slot 49 wraps to slot 0.
        if (next == this.packetQueue.length) {
            next = 0;
        }
        this.packetQueue[next] = packetData;
        this.writeIndex = next;
    }

    @Override
    public final void SetECGData(byte[] ecgData, int dataLen) {
        this.packetFramer.feed(ecgData, dataLen);
    }

    @Override
    public final void run() {
        while (this.running) {
            try {
                if (this.writeIndex != this.readIndex) {
                    this.readIndex++;
                    if (this.readIndex == this.packetQueue.length) {
                        this.readIndex = 0;
                    }
                    dispatchPacket(this.packetQueue[this.readIndex]);
                } else {
                    sleep(2L);
                }
            } catch (Exception e) {
                LogUtil.logError(e);
            }
        }
    }
}
