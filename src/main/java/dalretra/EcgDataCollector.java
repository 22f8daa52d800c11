/*
 * Reassembles framed packets from an ECG device byte stream and acts on each complete one.
 * SetECGData runs a byte-at-a-time state machine whose state lives in fields, so a frame may
 * arrive split across calls. When a frame's checksum passes, handleCommand dispatches on the
 * command byte. Device-info replies are decoded into a shared DeviceInfoEntity and answered with
 * further commands through DeviceConnection. Sample frames go to the data callback or into a ring
 * buffer, and the first sample frame starts a Timer whose DrawTask sends a command at intervals
 * while drawing is enabled.
 */
package dalretra;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.nio.IntBuffer;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings({"unused"})
final class EcgDataCollector implements ECGDao {

    // Frame parser state: 0 waits for the header, 1 reads the command, 2 and 3 the length bytes, 4
    // the payload and 5 the checksum byte.
    private int parseState = 0;
    private int command = 0;
    // Running byte sum of the current frame; it is reduced modulo 256 only when the checksum byte
    // arrives.
    private int checksum = 0;
    private short dataLength = 0;
    // Payload of the latest frame as unsigned values 0 to 255, reallocated for every frame with a
    // nonzero length.
    private int[] dataBuffer = null;
    private int dataIndex = 0;
    // Ring-buffer slots per sample group, set to channel count plus one in storeSamples.
    private int stepSize = 0;
    private int sampleCount = 0;
    private byte fillValue = 0;
    // Read and write slots in ringBuffer; writeIndex wraps to 0 at bufferCapacity, and readIndex
    // is pushed ahead when the writer catches up with it.
    private int readIndex = 0;
    private int writeIndex = 0;
    // With 8 channels (stepSize 9), 96120 slots hold exactly 10680 groups.
    private int bufferCapacity = 96120;
    private IntBuffer ringBuffer = null;
    private Context context = null;
    private IGetInfoCallBack infoCallback = null;
    // Stays true until the first sample frame starts the draw timer; nothing in this class sets it
    // back.
    private boolean firstStart = true;
    // Progress counter for checkBattery: 0 looks for the first byte that is not 1, 1 reports the
    // next byte, and higher values ignore everything after.
    private int batteryStatus = 0;
    // Read by DrawTask on the timer thread and toggled by commands 0x36 and 0x37.
    private boolean drawEnabled = true;
    protected Timer timer = null;
    protected DrawTask drawTask = null;
    private byte tv;
    private byte versionNum = 0;
    private byte channelNum = 0;
    private byte adDataBits = 0;
    private short aDValue = 0;
    private short baseValue = 0;
    private short extraValue = 0;
    private short sampleRate = 0;
    private String serialNumber = null;
    private String extraString = null;
    // Position within the field sequence decoded by parseDeviceInfo.
    private int parseStep = 0;
    private DeviceInfoEntity deviceInfo = null;
    private char lastChar = '\0';
    private int lastAdValue;
    private IGetDataCallBack dataCallBack;

    // Private, so instances come only from within this class. It allocates the ring buffer and
    // registers as DeviceConnection's ecgDao so that incoming bytes reach SetECGData.
    private EcgDataCollector(Context context, IGetDataCallBack dataCallBack) {
        this.context = context;
        this.dataCallBack = dataCallBack;
        if (this.ringBuffer == null) {
            this.ringBuffer = IntBuffer.allocate(bufferCapacity);
        }
        DeviceConnection.getInstance().ecgDao = this;
    }

    // Empties the ring buffer logically by zeroing both indices and stops the draw timer. It also
    // drops the data callback, so later sample frames are routed to storeSamples instead.
    private void resetState() {
        this.readIndex = 0;
        this.writeIndex = 0;
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        if (this.drawTask != null) {
            this.drawTask = null;
        }
        if (this.dataCallBack != null) {
            this.dataCallBack = null;
        }
    }

    // Copies the first three bytes into headerByte0 to headerByte2; the array needs at least three
    // bytes or indexing throws ArrayIndexOutOfBoundsException.
    private void parseHeader(byte[] buffer) {
        LogUtil.log("Collect", "parseRecord received bytes:" + buffer.length);
        this.headerByte0 = buffer[0];
        this.headerByte1 = buffer[1];
        this.headerByte2 = buffer[2];
    }

    // Resets every device field and builds a fresh DeviceInfoEntity, then walks the payload. Bytes
    // before '.' are skipped, with two specific values logged. After it, tv, version, channel
    // count and AD bit width take one byte each; aDValue, baseValue, extraValue and sampleRate are
    // 16-bit little-endian; serial and extra string end with a 0 byte. A short payload leaves the
    // later fields at their reset values.
    private void parseDeviceInfo(int[] buffer) {
        this.tv = 0;
        this.versionNum = 0;
        this.channelNum = 0;
        this.adDataBits = 0;
        this.aDValue = 0;
        this.baseValue = 0;
        this.extraValue = 0;
        this.sampleRate = 0;
        this.serialNumber = "";
        this.extraString = "";
        this.deviceInfo = new DeviceInfoEntity();
        this.deviceInfo.setChannelMark("I II V1 V2 V3 V4 V5 V6 EVT");
        this.parseStep = 0;

        for (int index = 0; index < buffer.length; ++index) {
            switch (this.parseStep) {
                case 0:
                    if (buffer[index] == '.') {
                        ++this.parseStep;
                        break;
                    }
                    if (buffer[index] == 69) {
                        LogUtil.log("Collect", "cmd data type：error!");
                        break;
                    }
                    if (buffer[index] == 85) {
                        LogUtil.log("Collect", "System " + "dose not support！");
                    }
                    break;
                case 1:
                    this.tv = (byte) buffer[index];
                    this.deviceInfo.setTv(String.valueOf(this.tv));
                    ++this.parseStep;
                    break;
                case 2:
                    this.versionNum = (byte) buffer[index];
                    this.deviceInfo.setVn(String.valueOf(this.versionNum));
                    ++this.parseStep;
                    break;
                case 3:
                    this.channelNum = (byte) buffer[index];
                    ++this.parseStep;
                    this.deviceInfo.setChannelNum(String.valueOf(this.channelNum));
                    break;
                case 4:
                    this.adDataBits = (byte) buffer[index];
                    ++this.parseStep;
                    this.deviceInfo.setaDDataBite(String.valueOf(this.adDataBits));
                    break;
                case 5:
                    this.aDValue = (short) (buffer[index] & 0xFF);
                    ++this.parseStep;
                    break;
                case 6:
                    // Example: low byte 0x34 then high byte 0x12 gives 0x1234 (4660); a high byte
                    // of 0x80 or more makes the short negative.
                    this.aDValue = (short) (this.aDValue | (buffer[index] & 0xFF) << 8);
                    ++this.parseStep;
                    this.deviceInfo.setaDValue(String.valueOf(this.aDValue));
                    this.lastAdValue = this.aDValue;
                    break;
                case 7:
                    this.baseValue = (short) (buffer[index] & 0xFF);
                    ++this.parseStep;
                    break;
                case 8:
                    this.baseValue = (short) (this.baseValue | (buffer[index] & 0xFF) << 8);
                    ++this.parseStep;
                    this.deviceInfo.setBaseValue(String.valueOf(this.baseValue));
                    break;
                case 9:
                    this.extraValue = (short) (buffer[index] & 0xFF);
                    ++this.parseStep;
                    break;
                case 10:
                    this.extraValue = (short) (this.extraValue | (buffer[index] & 0xFF) << 8);
                    ++this.parseStep;
                    break;
                case 11:
                    this.sampleRate = (short) (buffer[index] & 0xFF);
                    ++this.parseStep;
                    break;
                case 12:
                    this.sampleRate = (short) (this.sampleRate | (buffer[index] & 0xFF) << 8);
                    ++this.parseStep;
                    this.bufferPos = 0;
                    this.deviceInfo.setSampleRate(String.valueOf(this.sampleRate));
                    break;
                case 13:
                    // A 0 byte ends the serial, and only then is it stored in deviceInfo, so a
                    // payload without the terminator leaves the entity's serial unset.
                    if (buffer[index] == 0) {
                        this.parseStep++;
                        this.deviceInfo.setSn(this.serialNumber);
                        break;
                    }
                    this.lastChar = (char) (buffer[index] & 0xFF);
                    this.serialNumber = this.serialNumber + String.valueOf(this.lastChar);
                    break;
                case 14:
                    if (buffer[index] == 0) {
                        // The step returns to 0 after the extra string, so a further '.' in the
                        // same payload starts the decoding over.
                        this.parseStep = 0;
                        break;
                    }
                    this.lastChar = (char) (buffer[index] & 0xFF);
                    this.extraString = this.extraString + String.valueOf(this.lastChar);
                    break;
            }

        }

    }

    // Reports the battery byte that follows the first byte other than 1. Example: values 1, 1, 0,
    // 2 skip both 1s, move the counter to 1 on the 0, and log "voltage too low" for the 2. Because
    // batteryStatus only grows, one report at most is made per instance.
    private void checkBattery(int[] buffer, int length) {
        for (int index = 0; index < length; ++index) {
            if (this.batteryStatus == 0) {
                if (buffer[index] == 1) {
                    continue;
                }
            } else {
                if (this.batteryStatus != 1) {
                    continue;
                }
                if (buffer[index] == 0) {
                    LogUtil.log("ECG", "电池电压正常");
                } else if (buffer[index] == 1) {
                    LogUtil.log("ECG", "电池欠压");
                } else if (buffer[index] == 2) {
                    LogUtil.log("ECG", "电池电压过低");
                }
            }
            this.batteryStatus++;
        }
    }

    private byte headerByte0;
    private byte headerByte1;
    private byte headerByte2;
    private String deviceType;
    private String deviceSerial;
    private String versionString;
    // Holds the 20 raw bytes that follow '.' in a recorder-info reply; they are not decoded
    // further here.
    private byte[] buffer;
    private int bufferPos;
    // Position within the sequence decoded by parseRecorderInfo.
    private int recordStep = 0;

    // Clears the recorder fields and reuses deviceInfo from parseDeviceInfo when present, so the
    // returned entity merges both replies, and a serial found here replaces the earlier one. After
    // '.', the layout is 20 raw bytes followed by type, serial and version strings, each ending
    // with a 0 byte.
    private DeviceInfoEntity parseRecorderInfo(int[] buffer) {
        LogUtil.log("Collect", "Cmd_Red_Recorder_Info_Pare received bytes:" + buffer.length);
        this.buffer = null;
        this.headerByte0 = 0;
        this.headerByte1 = 0;
        this.headerByte2 = 0;
        this.deviceType = "";
        this.deviceSerial = "";
        this.versionString = "";
        this.recordStep = 0;
        this.bufferPos = 0;
        if (this.deviceInfo == null) {
            this.deviceInfo = new DeviceInfoEntity();
        }

        for (int index = 0; index < buffer.length; ++index) {
            switch (this.recordStep) {
                case 0:
                    if (buffer[index] == '.') {
                        this.buffer = new byte[20];
                        ++this.recordStep;
                    }
                    break;
                case 1:
                    // Payload values are already 0 to 255, so the mask changes nothing before the
                    // narrowing cast.
                    this.buffer[this.bufferPos] = (byte) (buffer[index] & 0xFF);
                    ++this.bufferPos;
                    if (this.bufferPos == 20) {
                        ++this.recordStep;
                    }
                    break;
                case 2:
                    this.lastChar = (char) (buffer[index] & 0xFF);
                    if (buffer[index] == 0) {
                        ++this.recordStep;
                        this.deviceInfo.setTp(this.deviceType);
                    } else {
                        this.deviceType = this.deviceType + String.valueOf(this.lastChar);
                    }
                    break;
                case 3:
                    this.lastChar = (char) (buffer[index] & 0xFF);
                    if (buffer[index] == 0) {
                        ++this.recordStep;
                        this.deviceInfo.setSn(this.deviceSerial);
                    } else {
                        this.deviceSerial = this.deviceSerial + String.valueOf(this.lastChar);
                    }
                    break;
                case 4:
                    this.lastChar = (char) (buffer[index] & 0xFF);
                    if (buffer[index] == 0) {
                        this.recordStep = 0;
                        // The version also stays in versionString, which handleCommand checks to
                        // decide whether the reply was complete.
                        this.deviceInfo.setVn(this.versionString);
                    } else {
                        this.versionString = this.versionString + String.valueOf(this.lastChar);
                    }
            }
        }

        LogUtil.log("", this.toString());
        return this.deviceInfo;
    }

    // Acts on a frame whose checksum passed, using the command and dataBuffer left by SetECGData.
    // It runs on the thread that called SetECGData, so the sleeps below block further parsing.
    private void handleCommand() {
        switch (this.command) {
            case 0x10:
                this.parseDeviceInfo(this.dataBuffer);
                // A tv of 0 with an empty serial counts as no usable info: command A is sent again
                // and the thread pauses 2 s.
                if (this.tv == 0 && this.serialNumber.equals("")) {
                    DeviceConnection.getInstance().sendCommandA();
                    try {
                        Thread.sleep(2000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("com.bi.www.isBI"));
                    DeviceConnection.getInstance().sendCommandD();
                }
                break;
            case 0x11:
                if (this.dataCallBack != null) {
                    // The callback receives the whole payload, including the four leading values
                    // that storeSamples skips.
                    this.dataCallBack.GetDataCallBack(this.dataBuffer, this.dataLength, null);
                } else {
                    this.storeSamples(this.dataBuffer, this.dataLength);
                }

                if (this.firstStart) {
                    if (this.timer == null) {
                        this.timer = new Timer();
                    }

                    if (this.drawTask == null) {
                        this.drawTask = new DrawTask();
                    }

                    // The first run is immediate, then one every 8000 ms; the Timer thread runs
                    // DrawTask alongside parsing.
                    this.timer.schedule(this.drawTask, 0L, 8000L);
                    LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("ACTION_DRAW"));
                    this.firstStart = false;
                }
                break;
            case 0x30:
                DeviceInfoEntity deviceInfoEntity = this.parseRecorderInfo(this.dataBuffer);
                // An empty version means the recorder reply was incomplete, so command D is sent
                // again after which the thread pauses 1.5 s.
                if (!this.versionString.equals("")) {
                    if (this.infoCallback != null) {
                        this.infoCallback.GetDeviceInfo(deviceInfoEntity);
                    }

                    DeviceConnection.getInstance().sendCommandE();
                    // Uses context.sendBroadcast, a system-wide broadcast, unlike the
                    // LocalBroadcastManager calls elsewhere.
                    this.context.sendBroadcast(new Intent("com.bi.www.getSN"));
                } else {
                    DeviceConnection.getInstance().sendCommandD();

                    try {
                        Thread.sleep(1500L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 0x36:
                this.drawEnabled = false;
                break;
            case 0x37:
                this.drawEnabled = true;
                LocalBroadcastManager.getInstance(this.context).sendBroadcast(new Intent("com.bi.www.stop.answer"));
                break;
            case 0x3D:
                this.checkBattery(dataBuffer, this.dataLength);
                break;
            case 0x3B:
        }

    }

    // Copies payload values from index 4 onward into ringBuffer with absolute puts, so the
    // IntBuffer's position never moves. When the writer lands on the reader, the reader jumps one
    // group (channelNum plus one slots) ahead, dropping the oldest group instead of blocking.
    // Example with 8 channels: writeIndex 96119 wraps to 0, and a readIndex of 0 becomes 9.
    private void storeSamples(int[] samples, int sampleLength) {
        this.sampleCount = 0;
        this.stepSize = this.getChannelNum() + 1;


        for (int index = 4; index < sampleLength; ++index) {
            this.ringBuffer.put(this.writeIndex, samples[index]);
            ++this.writeIndex;
            if (this.writeIndex >= this.bufferCapacity) {
                this.writeIndex = 0;
            }

            if (this.readIndex == this.writeIndex) {
                this.readIndex += this.stepSize;
                if (this.readIndex > this.bufferCapacity) {
                    this.readIndex -= this.bufferCapacity;
                }
            }
            ++this.sampleCount;
            // every 8 samples a fill value is inserted into the ring buffer
            if (this.sampleCount % 8 == 0) {
                // sampleCount restarts at 0 on each call, so the count of 8 is per frame: a
                // 100-value payload stores 96 values plus 12 fill slots.
                this.ringBuffer.put(this.writeIndex, this.fillValue);
                ++this.writeIndex;
                if (this.writeIndex >= this.bufferCapacity) {
                    this.writeIndex = 0;
                }

                if (this.readIndex == this.writeIndex) {
                    this.readIndex += this.stepSize;
                    if (this.readIndex >= this.bufferCapacity) {
                        this.readIndex -= this.bufferCapacity;
                    }
                }
            }
        }
    }

    private byte getTv() {
        return tv;
    }

    private byte getChannelNum() {
        return channelNum;
    }

    private String getSerialNumber() {
        return serialNumber;
    }

    private String getVersion() {
        return versionString;
    }

    /**
     * Frame layout: 0x2A, command, 16-bit little-endian length, payload, checksum.
     * The sum of command, length, payload and checksum bytes must be 0 modulo 256.
     */
    @Override
    public final void SetECGData(byte[] in, int length) {
        byte header = 42;

        // Parser state persists across calls, so a frame split over several reads resumes where it
        // stopped; only the first length bytes of in are read.
        for (int index = 0; index < length; ++index) {
            switch (this.parseState) {
                case 0:
                    if (in[index] == header) {
                        this.checksum = 0; // a frame's sum starts at its header
                        ++this.parseState;
                        continue;
                    }
                    this.parseState = 0;
                    break;
                case 2:
                    this.dataLength = (short) (in[index] & 0xFF);
                    this.checksum += in[index] & 0xFF;
                    ++this.parseState;
                    break;
                case 1:
                    // The signed byte is kept, so command bytes of 0x80 and above become negative
                    // and match no case in handleCommand.
                    this.command = in[index];
                    this.checksum += in[index] & 0xFF;
                    ++this.parseState;
                    break;
                case 3:
                    this.dataLength = (short) (this.dataLength | (in[index] & 0xFF) << 8);
                    this.checksum += in[index] & 0xFF;
                    // Example: length bytes 0x02 0x00 give 2, so the next two bytes fill a fresh
                    // two-slot dataBuffer. A zero length goes straight to the checksum state and
                    // keeps the previous dataBuffer.
                    if (this.dataLength > 0) {
                        ++this.parseState;
                        this.dataBuffer = new int[this.dataLength];
                        this.dataIndex = 0;
                    } else {
                        this.parseState = 5;
                        if (this.dataBuffer == null) {
                            this.dataBuffer = new int[0];
                        }
                    }
                    break;
                case 4:
                    this.dataBuffer[this.dataIndex] = in[index] & 0xFF;
                    this.checksum += in[index] & 0xFF;
                    ++this.dataIndex;
                    if (this.dataIndex >= this.dataLength) {
                        ++this.parseState;
                    }
                    break;
                case 5:
                    this.checksum += in[index] & 0xFF;
                    // Worked sum: command 0x11, length 0x02 0x00 and payload 0x10 0x20 add to
                    // 0x43, so a checksum byte of 0xBD brings the total to 0x100, which masks to
                    // 0.
                    this.checksum = this.checksum & 0xFF;
                    if (this.checksum == 0) {
                        this.parseState = 0;
                        this.handleCommand();
                    } else {
                        LogUtil.log(" ", "校验失败");
                        this.parseState = 0;
                        // A frame with a bad sum is dropped without dispatch, and scanning resumes
                        // at the next header byte.
                        continue;
                    }
                default:
                    continue;
            }
        }

    }

    // Runs on the Timer's thread. Each tick sends command C only while drawEnabled is true, so
    // 0x36 pauses these requests and 0x37 resumes them without cancelling the timer.
    final class DrawTask extends TimerTask {
        @Override
        public final void run() {
            if (EcgDataCollector.this.drawEnabled) {
                DeviceConnection.getInstance().sendCommandC();
            }
        }
    }
}
